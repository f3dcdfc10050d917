package com.mirivo.fiscalprinter.bgr;

import com.mirivo.fiscalprinter.FPBase;
import com.mirivo.fiscalprinter.FiscalPrinterException;
import com.mirivo.fiscalprinter.FiscalResponse;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FMP10BG extends FPBase {
private int countryCode;
private String defaultOpCode;
private String defaultOpPass;
private String defaultTillNumber;
private int deviceDealerCode;
private String deviceName;
private int deviceType;
private boolean isOldDevice;
private int modelType;
private int oBuildNumber;
private int oMajorVersion;
private String serialNumber;

public FMP10BG(InputStream input, OutputStream output)
throws IOException {
    // Code page 1251 is handed to the base class. Checks are off and auto-cut is on until INIT is
    // called again.
    super(input, output, 1251);
    try {
        INIT(false, true);
    } catch (IOException e) {
        close();
        throw e;
    }
}

/**
 * Identifies the printer in two steps: command 90 with "1", then command 90 with "#". Model and
 * defaults chosen later depend on the fields set here.
 */
private FiscalResponse detectDevice()  throws IOException{
isOldDevice = false;
FiscalResponse fr = new FiscalResponse(8);
String response = "";
try {
    response = customCommand(90, "1");
} catch (FiscalPrinterException e) {
// Status byte 0 bits 1 and 0 (invalid command code, syntax error) mean the device rejects the
// query, so it is treated as old. Any other printer error is rethrown.
if ((e.getStatusBytes()[0] & 2) > 0) {
isOldDevice = true;
} else if ((e.getStatusBytes()[0] & 1) > 0) {
isOldDevice = true;
} else {
throw e;
}
} catch (IOException e) {
    close();
    throw e;
}
// The first reply is split on both commas and spaces. A short reply just leaves the later keys
// unset.
String[] messages = split(response, new String[] {",", " "});
try {
fr.put("DeviceName", messages[0]);
fr.put("FwRev", messages[1]);
fr.put("FwDate", messages[2]);
fr.put("FwTime", messages[3]);
fr.put("Chk", messages[4]);
fr.put("Sw", messages[5]);
fr.put("Serial", messages[6]);
} catch (ArrayIndexOutOfBoundsException a) { }
modelType = -1;
deviceType = -1;
countryCode = -1;
deviceName = fr.get("DeviceName");
deviceDealerCode = -1;
oMajorVersion = -1;
oBuildNumber = -1;
serialNumber = fr.get("Serial");
// The match is by substring and "DP" is tested second, so a name containing both ends with the DP
// values.
if (deviceName.contains("FMP")){
modelType = 200001;
deviceType = 2;
}
if (deviceName.contains("DP")){
modelType = 100002;
deviceType = 2;
}
try {
    response =customCommand(90, "#");
} catch (FiscalPrinterException e) {
    if ((e.getStatusBytes()[0] & 2) > 0) {
        isOldDevice = true;
    } else if ((e.getStatusBytes()[0] & 1) > 0) {
        isOldDevice = true;
    } else {
        throw e;
    }
} catch (IOException e) {
    close();
    throw e;
}
// Old devices do not answer the extended "#" query
if (this.isOldDevice ) {
    return fr;
}
// The "#" reply is comma-separated with at least eight fields. Field 6 is not read, and the serial
// comes from field 7.
messages = split(response, new String[] {","});
deviceType = toInt(messages[0]);
countryCode = toInt(messages[1]);
deviceName = messages[2];
deviceDealerCode = toInt(messages[3]);
oMajorVersion = toInt(messages[4]);
oBuildNumber = toInt(messages[5]);
serialNumber = messages[7];
// The value is reset here, so only an exact name match under country code 25 or 26 sets a model.
// Otherwise it stays -1.
modelType = -1;
switch (this.deviceType) {
case 1:
if ((this.countryCode == 25) || (this.countryCode == 26)) {
        if (deviceName.equals("DP-05 KL")) {
            modelType = 100001;
        }
        if (deviceName.equals("DP-15 KL")) {
            modelType = 100002;
        }
        if (deviceName.equals("DP-25 KL")) {
            modelType = 100003;
        }
        if (deviceName.equals("DP-35 KL")) {
            modelType = 100004;
        }
        if (deviceName.equals("DP-45 KL")) {
            modelType = 100005;
        }
        if (deviceName.equals("DP-50 KL")) {
            modelType = 100006;
        }
        if (deviceName.equals("DP-55 KL")) {
            modelType = 100007;
        }
        if (deviceName.equals("MP-55 KL")) {
            modelType = 100008;
        }
        if (deviceName.equals("DP-500 Plus KL")) {
            modelType = 100009;
        }
    }
    break;
case 2:
    if ((this.countryCode == 25) || (this.countryCode == 26)) {
    	if (deviceName.equals("FMP10KL")) {
            modelType = 200001;
        }
        if (deviceName.equals("FMP350KL")) {
            modelType = 200002;
        }
        if (deviceName.equals("FP60KL")) {
            modelType = 200003;
        }
        if (deviceName.equals("FP550KL")) {
            modelType = 200004;
        }
        if (deviceName.equals("FP550KL-RE")) {
            modelType = 200005;
        }
        if (deviceName.equals("FP1000KL")) {
            modelType = 200006;
        }
        if (deviceName.equals("FP3550KL")) {
            modelType = 200007;
        }
        if (deviceName.equals("FP3550KL-RE")) {
            modelType = 200008;
        }
        if (deviceName.equals("FP2000KL")) {
            modelType = 200009;
        }
    	if (deviceName.equals("FP-700KL")) {
            modelType = 2000010;
        }
        if (deviceName.equals("SK1-31FKL")) {
            modelType = 2000011;
        }
        if (deviceName.equals("SK1-21FKL")) {
            modelType = 2000012;
        }
        if (deviceName.equals("FP550DV")) {
            modelType = 2000013;
        }
        if (deviceName.equals("FP3530DV")) {
            modelType = 2000014;
        }
        if (deviceName.equals("FP60DV")) {
            modelType = 2000015;
        }
        if (deviceName.equals("FP300DV")) {
            modelType = 2000016;
        }
        if (deviceName.equals("FP1000DV")) {
            modelType = 2000017;
        }
        if (deviceName.equals("IBM4610DV")) {
            modelType = 2000018;
        }
    }
    break;
}
return fr;
}

/**
 * This uses the operator code, password and till number set in setModelRestrictions. For models
 * not handled there, these fields are never assigned.
 */
private FiscalResponse openFiscalCheck() throws IOException {
String str = "";
str = str + this.defaultOpCode + ",";
str = str + this.defaultOpPass + ",";
str = str + this.defaultTillNumber;
String[] messages = split(customCommand(48 , str), new String[] {","});
FiscalResponse fr = new FiscalResponse(2);
fr.put("Allreceipt", messages[0]);
fr.put("FiscReceipt", messages[1]);

return fr;
}

/**
 * Registers one sale line with command 49. For example, price "1.50", n "2", BS "Milk", groupnum
 * "A" gives "1.50 x 2 Milk\tA3.00".
 */
private FiscalResponse sellThis(String BS, String groupnum,
String n, String price)
throws IOException { 
// Limits are enforced only when input checking is on: text up to 30 chars, a one-char group, and
// quantity and price at most 99999999.
if (getChkInputParams()) {
    if (BS == null) {
    throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
    }
    if (BS.length() == 0) {
    throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
    }
    if (BS.length() > 30) {
    throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
    }
    if (groupnum == null) {
    throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
    }
    if (groupnum.length() == 0) {
    throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
    }
    if (groupnum.length() > 1) {
    throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
   }
    if (n == null) {
    throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
    }
    if (n.length() == 0) {
    throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
    }
    if (toDouble(n) > 99999999.0D) {
    throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
   }
    if (price == null) {
    throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
    }
   if (price.length() == 0) {
    throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
    }
   if (toDouble(price) > 99999999.0D) {
    throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
   }
}
String data = "" + price + " x " + n + " ";
String tmp = "";
// With auto-cut, text over 30 chars and a group over 1 char are truncated instead of rejected.
if (getAutoCutInputParams()) {
if (BS.length() > 30) {
    tmp= BS.substring(0, 30);
} else {
    tmp = BS;
}
data = data.concat(tmp);
} else {
data = data + BS;
}
data = data.concat("\t");
tmp = "";
if (getAutoCutInputParams()) {
if (groupnum.length() > 1) {
    tmp= groupnum.substring(0, 1);
} else {
    tmp = groupnum;
}
data = data.concat(tmp);
} else {
data = data + groupnum;
}
double total = toDouble(n) * toDouble(price);
// The total is formatted with the default locale, so its decimal separator follows that locale.
data = data.concat(String.format("%.2f", total));
customCommand(49, data);

FiscalResponse fr = new FiscalResponse(0);
return fr;
}

@Override
public void CHECK_STATUS()throws FiscalPrinterException{
// Device type 0 reports only the command-code and syntax bits. Models not listed below raise
// nothing here.
if (getDeviceType() == 0) {
    if ((this.mSB[0] & 0x2) > 0) {
    throw new FiscalPrinterException("Code of incoming command is invalid", mSB);
    }
    if ((this.mSB[0] & 0x1) > 0) {
    throw new FiscalPrinterException("Incoming data has syntax error.", mSB);
    }
} else {
    switch (modelType) {
    case 200001:
// Checks run in this order, so when several bits are set, only the first matching message is
// thrown.
if ((this.mSB[0] & 0x40) > 0) {
    throw new FiscalPrinterException("Printer cover is opened", mSB);
}
if ((this.mSB[0] & 0x20) > 0) {
    throw new FiscalPrinterException("General error OR of all errors marked with ‘#’", mSB);
}
if ((this.mSB[0] & 0x10) > 0) {
    throw new FiscalPrinterException("Failure in printing mechanism", mSB);
}
if ((this.mSB[0] & 0x4) > 0) {
    throw new FiscalPrinterException("The clock needs setting", mSB);
}
if ((this.mSB[0] & 0x2) > 0) {
    throw new FiscalPrinterException("Code of incoming command is invalid", mSB);
}
if ((this.mSB[0] & 0x1) > 0) {
    throw new FiscalPrinterException("Incoming data has syntax error.", mSB);
}
if ((this.mSB[1] & 0x40) > 0) {
    throw new FiscalPrinterException("The internal tax terminal does not respond", mSB);
}
if ((this.mSB[1] & 0x10) > 0) {
    throw new FiscalPrinterException("RAM failure after switch ON", mSB);
} if ((this.mSB[1] & 0x4) > 0) {
    throw new FiscalPrinterException("Operational memory was cleared", mSB);
} if ((this.mSB[1] & 0x2) > 0) {
    throw new FiscalPrinterException("If command cannot be performed in the current fiscal mode", mSB);
} if ((this.mSB[1] & 0x1) > 0) {
    throw new FiscalPrinterException("If during command some of the fields for the sums overflow", mSB);
} if ((this.mSB[2] & 0x4) > 0) {
    throw new FiscalPrinterException("End of KLEN", mSB);
} if ((this.mSB[2] & 0x1) > 0) {
    throw new FiscalPrinterException("No paper", mSB);
} if ((this.mSB[4] & 0x20) > 0) {
    throw new FiscalPrinterException("OR of all mistakes marked by ‘*’ from bytes 4 and 5", mSB);
} if ((this.mSB[4] & 0x10) > 0) {
    throw new FiscalPrinterException("Fiscal memory is fully engaged", mSB);
} if ((this.mSB[4] & 0x1) > 0) {
    throw new FiscalPrinterException("There is an error during entry in the fiscal memory", mSB);
} if ((this.mSB[5] & 0x20) > 0) {
    throw new FiscalPrinterException("Error during reading from the fiscal memory", mSB);
} if ((this.mSB[5] & 0x4) > 0) {
    throw new FiscalPrinterException("The last record in the fiscal memory is not successful", mSB);
} if ((this.mSB[5] & 0x1) > 0) {
    throw new FiscalPrinterException("The fiscal memory is in the “readonly” mode", mSB);
}
    break;
   case 100001:
    case 100002:
    case 100003:
    case 100004:
    case 100005:
    case 100006:
    case 100007:
   case 100008:
   case 100009:
if ((this.mSB[0] & 0x20) > 0) {
    throw new FiscalPrinterException("General error OR of all errors marked with ‘#’", mSB);
}
if ((this.mSB[0] & 0x2) > 0) {
    throw new FiscalPrinterException("Code of incoming command is invalid", mSB);
}
if ((this.mSB[0] & 0x1) > 0) {
    throw new FiscalPrinterException("Incoming data has syntax error", mSB);
}
if ((this.mSB[1] & 0x40) > 0) {
    throw new FiscalPrinterException("The internal tax terminal does not respond", mSB);
}
if ((this.mSB[1] & 0x2) > 0) {
    throw new FiscalPrinterException("If command cannot be performed in the current fiscal mode", mSB);
}
if ((this.mSB[1] & 0x1) > 0) {
    throw new FiscalPrinterException("If during command some of the fields for the sums overflow.", mSB);
}
if ((this.mSB[2] & 0x4) > 0) {
    throw new FiscalPrinterException("End of KLEN (less than 1 MB of KLEN free)", mSB);
}
if ((this.mSB[2] & 0x1) > 0) {
    throw new FiscalPrinterException("No paper.", mSB);
}
if ((this.mSB[4] & 0x20) > 0) {
    throw new FiscalPrinterException("OR of all mistakes marked by ‘*’ from bytes 4 and 5", mSB);
}
if ((this.mSB[4] & 0x10) > 0) {
    throw new FiscalPrinterException("Fiscal memory is full.", mSB);
}
    break;
}
}
}
@Override
public void INIT(boolean checkFlag, boolean autocutFlag) throws IOException{
    // Both flags are set before detection, because detection already sends commands.
    this.setAutoCutInputParams(autocutFlag);
    this.setChkInputParams(checkFlag);
    this.setLanguageIndex(0);
    detectDevice();
// Without a recognised model, the operator defaults are left unchanged.
if (this.modelType > 0)
{
    setModelRestrictions();
}

}

private void setModelRestrictions () {
switch (modelType)  {
// The FMP model uses password "0000", while the DP models use "1".
case 200001:
this.defaultOpCode = "1";
this.defaultOpPass = "0000";
this.defaultTillNumber = "1";
break;
case 100001:
case 100002:
    case 100003:
    case 100004:
    case 100005:
    case 100006:
    case 100007:
   case 100008:
case 100009:
this.defaultOpCode = "1";
this.defaultOpPass = "1";
this.defaultTillNumber = "1";
break;
    }
    }
    private FiscalResponse totalInCash() throws IOException{
        // Command 53 with only a tab pays the whole amount in the default tender. The first
        // character of the reply is taken as PaidCode and the rest as Amount_Out.
        String str = "\t";
        String[] messages = split(customCommand(53, str),
                                                            new String[] {","});
        FiscalResponse fr = new FiscalResponse(2);
        fr.put("PaidCode", messages[0].substring(0, 1));
        fr.put("Amount_Out", messages[0].substring(1));

        return fr;
    
    }
/**
 * Reads the receipt state with command 76 "T". If a receipt is open, this tries to finish a
 * pending storno or concealed state. Returns true if a resolving step ran.
 */
public boolean checkAndResolve() throws IOException {
String[] messages = split(customCommand(76, "T"), new String[] {","});
FiscalResponse fr = new FiscalResponse(4);
fr.put("FT_Opened", messages[0]);
fr.put("Sales_Num", messages[1]);
fr.put("Amount", messages[2]);
fr.put("Tender", messages[3]);
boolean opened = false;
boolean storno = false;
boolean conceal = false;
boolean flag = false;
// Storno and conceal flags are read from status byte 2, bits 3 and 5. The 2000xx models listed
// below never resolve anything.
if (toInt(fr.get("FT_Opened")) == 1) {
    opened = true;
    switch (modelType)  {
    case 200001:
        storno = getStatusBitBol(2, 3);
        conceal = getStatusBitBol(2, 5);
        break;
    case 200002:
    case 200003:
    case 200004:
    case 200005:
    case 200006:
    case 200007:
    case 200008:
    case 200009:
    case 200010:
    case 200011:
    case 200012:
    case 200013:
    case 200014:
    case 200015:
    case 200016:
    case 200017:
    case 200018:
storno = false;
conceal = false;
        break;
        case 100001:
    case 100002:
    case 100003:
    case 100004:
    case 100005:
    case 100006:
    case 100007:
   case 100008:
   case 100009:
         storno = getStatusBitBol(2, 3);
        conceal = getStatusBitBol(2, 5);
        break;
    default:
        storno = getStatusBitBol(2, 3);
        conceal = getStatusBitBol(2, 5);
}
}
if (opened) {
    if (storno) {
        try {
            // If this command fails, the receipt is paid in cash and closed instead. The flag is
            // set either way, but an exception from that fallback still propagates.
            cmd60v0b0();
        } catch (FiscalPrinterException e) {
        totalInCash();
        closeFiscalCheck();
        } finally {
        flag = true;
        }
    }
    if (conceal) {
        // A failure here is ignored, and the flag is set only when the command succeeds.
        try {
        cmd39v0b0();
        flag = true;
        }catch (FiscalPrinterException e) { }
    }
}
    

return flag;
}


/**
 * Command 56 takes an empty payload and returns two comma-separated counters.
 */
public FiscalResponse closeFiscalCheck() throws IOException {
String[] messages = split(customCommand(56 , ""), new String[] {","});
FiscalResponse fr = new FiscalResponse(2);
fr.put("Allreceipt", messages[0]);
fr.put("FiscReceipt", messages[1]);
return fr;
}

public FiscalResponse cmd101v0b0(String LogoNum, String Line1, String Line2) throws IOException {
    if (getChkInputParams()) {	
        if (LogoNum == null) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
        if (LogoNum.length() == 0) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
        if (toInt(LogoNum) > 16) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
        }
        if (toInt(LogoNum) < 1) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
        }
        if (Line1 == null) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
        if (Line1.length() == 0) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
        if (Line1.length() > 8) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
        }
        if (Line1.length() < 4) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10503)");
        }
        if (Line2 == null) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
        if (Line2.length() == 0) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
        if (Line2.length() > 8) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
        }
        if (Line2.length() < 4) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10503)");
        }
   }
String str = "";
str = str + LogoNum + ",";
String tmp = "";
// Auto-cut only shortens a line to 8 chars. Lines under 4 chars are sent unchanged when checks are
// off.
if (getAutoCutInputParams()) {
if (Line1.length() > 8) {
    tmp= Line1.substring(0, 8);
} else {
    tmp = Line1;
}
str = str.concat(tmp);
} else {
str = str + Line1;
}
str = str.concat(",");
tmp = "";
if (getAutoCutInputParams()) {
if (Line2.length() > 8) {
    tmp= Line2.substring(0, 8);
} else {
    tmp = Line2;
}
str = str.concat(tmp);
} else {
str = str + Line2;
}
customCommand(101 , str);
return new FiscalResponse(0);
}
}
