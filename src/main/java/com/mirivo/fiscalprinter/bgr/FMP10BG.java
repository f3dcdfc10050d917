package com.mirivo.fiscalprinter.bgr;

import com.mirivo.fiscalprinter.FPBase;
import com.mirivo.fiscalprinter.FiscalPrinterException;
import com.mirivo.fiscalprinter.FiscalResponse;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;
import app.error.ViewUtils2;
import androidx.appcompat.app.m0_2;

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
// The total is formatted with Locale.ROOT, so its decimal separator is always a point.
data = data.concat(String.format(Locale.ROOT, "%.2f", total));
customCommand(49, data);

return new FiscalResponse(0);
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

/**
 * Sends data with opcode and returns an empty response sized for fieldCount fields.
 */
private FiscalResponse fmp10CustomCommandResponse(String data, int opcode, int fieldCount) throws IOException {
    customCommand(opcode, data);
    return new FiscalResponse(fieldCount);
}

    // ---- moved from FMP10BG.2.java ----
    /**
     * Builds the request strings for commands 102 to 108 and maps the comma-separated replies to named
     * fields. Input checks run only when getChkInputParams() is true. Each failed check throws
     * IllegalArgumentException, and the message carries a code: -10500 for null or empty, -10502 too
     * long, -10503 too short, -10504 value not allowed, -10505 not a decimal, -10506 price above
     * limit, -10510 not an integer, -10511 above the upper bound and -10512 below the lower bound.
     * Replies are read by fixed position, so a reply with fewer fields than expected throws
     * ArrayIndexOutOfBoundsException.
     */
  /**
     * Sends command 102 with the three values separated by commas.
     * 
     * @return FiscalResponse
     * 
     * @throws IOException
     *             if an I/O error occurs.
     */
  public FiscalResponse cmd102v0b0(String ta1, String ta2, String ta3 ) throws IOException
  {
    
    // Null and empty values are rejected before any toInt or length test, so those tests never see
    // a null string. ta1 must be 1 to 16, ta2 4 to 8 characters and ta3 at most 24 characters, all
    // bounds inclusive.
    if(getChkInputParams()){
        if (ta1 == null)
        {
      throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
        if(ta1.length()==0)
        {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        } 
        if (toInt(ta1) > 16)
        {
            throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
        }
        if (toInt(ta1) < 1)
        {
            throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
        }

        if (ta2 == null)
        {
      throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
        if(ta2.length()==0)
        {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        } 
        // ta2 length has both a lower and an upper bound, so a 3-character value fails with -10503
        // and a 9-character value fails with -10502.
        if (ta2.length() > 8)
        {
      throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
        }
        if (ta2.length() < 4)
        {
      throw new IllegalArgumentException("Wrong input data. Error number(-10503)");
        }

        if (ta3 == null)
        {
      throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
        if(ta3.length()==0)
        {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        } 
        if (ta3.length() > 24)
        {
      throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
        }
    }
    
    // The helper is given a comma as the separator for ta1; ta2 and ta3 are joined by the explicit
    // comma appended below.
    String request = "";
    request = ViewUtils2.concatThree(request ,ta1 ,",");    
    
    
    // With checks on, an over-long ta2 has already thrown, so this cut only takes effect when
    // checks are off and auto-cut is on. A 10-character ta2 then goes out as its first 8
    // characters.
    String convStrLen = getAutoCutInputParams() && ta2.length() > 8 ? ta2.substring(0, 8) : ta2;
    request = request + convStrLen;
    request = request.concat(",");
    // ta3 follows the same rule at 24 characters, matching the check above.
    convStrLen = getAutoCutInputParams() && ta3.length() > 24 ? ta3.substring(0, 24) : ta3;
    request = request + convStrLen;    
    customCommand( 102, request );

    // The reply to command 102 is not parsed; the returned response holds no fields.
    return new FiscalResponse( 0 );
  }
  
  /**
     * Sends command 103 and returns the eleven comma-separated reply fields.
     * 
     * @return FiscalResponse
     * 
     * @throws IOException
     *             if an I/O error occurs.
     */
  public FiscalResponse cmd103v0b0( ) throws IOException
  {
        // The reply must hold at least 11 fields in this fixed order; extra fields are ignored.
        String[] array = split( customCommand( 103, "" ), new String[] { "," } );
        final int CanVd = 0;
        final int TaxA= 1;
        final int TaxB= 2;
        final int TaxC = 3;
        final int TaxD = 4;
        final int TaxE = 5;
        final int TaxF = 6;
        final int TaxG = 7;
        final int TaxH = 8;
        final int Inv = 9;
        final int InvNmb = 10;
        final FiscalResponse response = new FiscalResponse( 11 );
        response.put( "CanVd", array[CanVd]);
        response.put( "TaxA", array[TaxA]);
        response.put( "TaxB", array[TaxB]);
        response.put( "TaxC",array[TaxC ]);
        response.put( "TaxD",array[TaxD]);
        response.put( "TaxE",array[TaxE]);
        response.put( "TaxF", array[TaxF]);
        response.put( "TaxG", array[TaxG]);
        response.put( "TaxH", array[TaxH]);
        response.put( "Inv", array[Inv]);        
        response.put( "InvNmb",array[InvNmb]  );
        
        return response;
  }
  
  /**
   * Sends command 105 with no data and discards the reply; the returned response holds no fields.
   */
  public FiscalResponse cmd105v0b0() throws IOException
  {    
      customCommand( 105, "" );
      return new FiscalResponse( 0 );
  }  
    /**
     * Sends command 106 with a value in the range 0-100.
     * 
     * @return FiscalResponse
     * 
     * @throws IOException
     *             if an I/O error occurs.
     */
  public FiscalResponse cmd106v0b0(String nst) throws IOException
  {
        if(getChkInputParams()) {
            if (nst == null)
            {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if(nst.length()==0)
            {
            throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            // The accepted range is 0 to 100 inclusive, so zero is valid here, unlike the ranges
            // starting at 1 elsewhere in this class.
            if (toInt(nst) > 100)
            {
          throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }
            if (toInt(nst) < 0)
            {
          throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }

        }
      
      
      // The value is sent as given, with no prefix or separator.
      String request = "";
      request = request + nst;
  
      customCommand( 106, request );
  
      return new FiscalResponse( 0 );
  }
    
    
  /**
     * Sends command 107 with the "I" option.
     * 
     * @return FiscalResponse
     * 
     * @throws IOException
     *             if an I/O error occurs.
     */
  public FiscalResponse cmd107v0b0( ) throws IOException
  {
        // Reply fields are read by position: error code, total, progr, len.
        String[] array = split( customCommand( 107, "I" ), new String[] { "," } );
        final int ErrorCode = 0;
        final int Total = 1;
        final int Progr= 2;
        final int Len= 3;            
        final FiscalResponse response = new FiscalResponse( 4 );
        response.put( "ErrorCode", array[ErrorCode]);
        response.put( "Total", array[Total] );
        response.put( "Progr", array[Progr]);
        response.put( "Len", array[Len]);
      
        return response;
  }
  
     /**
     * Sends command 107 with the "l" option and the given number.
     * 
     * @return FiscalResponse
     * 
     * @throws IOException
     *             if an I/O error occurs.
     */
    public FiscalResponse cmd107v10b0( String number) throws IOException
    { 
        if(getChkInputParams()) {
            if (number == null)
            {
            throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if(number.length()==0)
            {
            throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }

            // notInt runs before the range tests, so toInt only sees integer text. The upper bound
            // 999999999 has nine digits and fits in an int.
            if (notInt(number ))
            {
          throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }

            if (toInt(number ) > 999999999)
            {
          throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }
            if (toInt(number ) < 1)
            {
          throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }
        }

        // The option letter is followed directly by the number, so number "25" produces the
        // request "l25".
        String request = "l";

        request = request + number;

        // The "l", "n", "L", "N" and "f" variants all read the same nine reply fields, with the
        // error code and ANSWER_PLU in separate fields.
        String[] array = split(customCommand( 107, request ), new String[] { "," });
        final int ErrorCode = 0;
        final int ANSWER_PLU = 1;
        final int TaxGr = 2;
        final int Group = 3;
        final int SPrice = 4;
        final int Total= 5;
        final int Sold= 6;
        final int Available = 7;
        final int ItemName  = 8;
      final FiscalResponse response = new FiscalResponse(9);
      response.put( "ErrorCode", array[ErrorCode]);
      response.put( "ANSWER_PLU", array[ANSWER_PLU]);
        response.put( "TaxGr", array[TaxGr]);
        response.put( "Group", array[Group]);
        response.put( "SPrice", array[SPrice]);
        response.put( "Total", array[Total]);
        response.put( "Sold", array[Sold]);
        response.put( "Available", array[Available]);
        response.put( "ItemName",array[ItemName]);
      return response;
    }
    
     /**
     * Sends command 107 with the "n" option.
     * 
     * @return FiscalResponse
     * @throws IOException
     *             if an I/O error occurs.
     */
    public FiscalResponse cmd107v11b0( ) throws IOException
    {
        // The reply layout is the same nine fields as in cmd107v10b0.
        String[] array = split(customCommand( 107, "n" ), new String[] { "," });
        final int ErrorCode = 0;
        final int ANSWER_PLU = 1;
        final int TaxGr = 2;
        final int Group = 3;
        final int SPrice = 4;
        final int Total= 5;
        final int Sold= 6;
        final int Available = 7;
        final int ItemName  = 8;
      final FiscalResponse response = new FiscalResponse(9);
      response.put( "ErrorCode", array[ErrorCode]);
      response.put( "ANSWER_PLU", array[ANSWER_PLU]);
        response.put( "TaxGr", array[TaxGr]);
        response.put( "Group", array[Group]);
        response.put( "SPrice", array[SPrice]);
        response.put( "Total", array[Total]);
        response.put( "Sold", array[Sold]);
        response.put( "Available", array[Available]);
        response.put( "ItemName",array[ItemName]);
      return response;
    }
    
     /**
     * Sends command 107 with the "X" option and the given number.
     * 
     * @return FiscalResponse
     * 
     * @throws IOException
     *             if an I/O error occurs.
     */
    public FiscalResponse cmd107v12b0( String number) throws IOException
    { 
        if(getChkInputParams()) {
            if (number == null)
            {
            throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if(number.length()==0)
            {
            throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }

            if (notInt(number ))
            {
          throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }

            if (toInt(number ) > 999999999)
            {
          throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }
            if (toInt(number ) < 1)
            {
          throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }
        }

        // "X" here and "x" in cmd107v12b1 are distinct options that differ only in letter case.
        String request = "X";

        request = request + number;

        // Only the first two reply fields are read; any further fields are ignored.
        String[] array = split(customCommand( 107, request ), new String[] { "," });
        final int ErrorCode = 0;
        final int ANSWER_PLU = 1;
      final FiscalResponse response = new FiscalResponse(2);
      response.put( "ErrorCode", array[ErrorCode]);
      response.put( "ANSWER_PLU", array[ANSWER_PLU]);
      return response;
    }
    
     /**
     * Sends command 107 with the "x" option and the given number.
     * 
     * @return FiscalResponse
     * 
     * @throws IOException
     *             if an I/O error occurs.
     */
    public FiscalResponse cmd107v12b1( String number) throws IOException
    { 
        if(getChkInputParams()) {
            if (number == null)
            {
            throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if(number.length()==0)
            {
            throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }

            if (notInt(number ))
            {
          throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }

            if (toInt(number ) > 999999999)
            {
          throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }
            if (toInt(number ) < 1)
            {
          throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }
        }

        String request = "x";

        request = request + number;

        String[] array = split(customCommand( 107, request ), new String[] { "," });
        final int ErrorCode = 0;
        final int ANSWER_PLU = 1;
      final FiscalResponse response = new FiscalResponse(2);
      response.put( "ErrorCode", array[ErrorCode]);
      response.put( "ANSWER_PLU", array[ANSWER_PLU]);
      return response;
    }
  
    /**
     * Sends command 107 with the "P" option and the seven values.
     * 
     * @return FiscalResponse
     * 
     * @throws IOException
     *             if an I/O error occurs.
     */
  public FiscalResponse cmd107v1b0( String fin,  String pu,String tl,String pr,String n1,String ttl,String item) throws IOException
  {      
      // fin and n1 are single characters. n1 may be empty, since only lengths above one are
      // rejected. pu is 1 to 999999999 and tl is 1 to 99. pr is at most 999999.99, ttl must parse
      // as a decimal and item is 1 to 36 characters.
      if(getChkInputParams()) {
          if (fin == null)
          {
            throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
          }
          if(fin.length()==0)
          {
            throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
          }
          if(fin.length()>1)
          {
        throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
          }
          if (pu  == null)
          {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
          }
          if(pu.length()==0)
          {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
          }
          if (toInt(pu) > 999999999)
          {
        throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
          }
          if (toInt(pu) < 1)
          {
        throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
          }
          if (tl  == null)
          {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
          }
          if(tl.length()==0)
          {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
          }
          if (toInt(tl) > 99)
          {
        throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
          }
          if (toInt(tl) < 1)
          {
        throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
          }
          if (pr  == null)
          {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
          }
          if(pr.length()==0)
          {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
          }
          // Only an upper limit is applied to pr.
          if (toDouble(pr) > 999999.99)
          {
        throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
          }

            if(n1.length() > 1 ) {
          throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }

            if (ttl  == null)
            {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if(ttl.length()==0)
            {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notDbl(ttl))
            {
          throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
            }

            if(item == null )
            {
            throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
          }

            if(item.length() == 0 )
            {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if(item.length() > 36 ) {
          throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
        }

        // The request fields go in this order: "P", fin, pu, tl, pr, n1, ttl, item. fin follows
        // "P" directly. n1 and item are appended right after the preceding appendWithSeparator
        // result, with no comma added here.
        String request = "P";
        // The single-character cut for fin, and below for n1, only matters with checks off, since
        // longer values have already thrown above.
        String convStrInd = getAutoCutInputParams() && fin.length() > 1 ? fin.substring(0, 1) : fin;
        request = request + convStrInd;

        
        request = ViewUtils2.appendTwo( new StringBuilder(request) ,pu ,",");
        request = ViewUtils2.appendTwo( new StringBuilder(request) ,tl ,",");
        request = ViewUtils2.appendTwo( new StringBuilder(request) ,pr,",");
        
        
        convStrInd = getAutoCutInputParams() && n1.length() > 1 ? n1.substring(0, 1) : n1;
        request = request + convStrInd;      
        request = ViewUtils2.appendTwo(new StringBuilder(request) ,ttl ,",");
        
        // Under auto-cut, item is cut to 36 characters, the same limit the check enforces.
        String convStrLen = getAutoCutInputParams() && item.length() > 36 ? item.substring(0, 36) : item;
        request = request + convStrLen;        
      
        // Only the error code is taken from the reply, as a one-field response.
        return ViewUtils2.newFiscalResponseWithField(1, "ErrorCode", customCommand( 107, request ));
      
  }
  
    /**
     * Sends command 107 with the "A" option and the two values.
     * 
     * @return FiscalResponse
     * 
     * @throws IOException
     *             if an I/O error occurs.
     */
  
  public FiscalResponse cmd107v2b0( String ln,  String item) throws IOException
  {
        if(getChkInputParams()) {
            if (ln == null)
            {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if(ln.length()==0)
            {
            throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }

            // ln uses the same 1 to 999999999 range as the number arguments of the other 107
            // options. item must parse as a decimal.
            if (toInt(ln) > 999999999)
            {
          throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }
            if (toInt(ln) < 1)
            {
          throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }
            if(item == null )
            {
            throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
          }

            if(item.length() == 0 )
            {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if(notDbl(item))
            {
          throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
            }
        }

        String request = "A";

        request = ViewUtils2.appendTwo( new StringBuilder(request) ,ln  ,",");
        

      
      // item is appended after the separator added to ln, giving "A", ln, then item.
      return ViewUtils2.newFiscalResponseWithField(1, "ErrorCode", customCommand( 107, request + item  ));
      
  }
  
  /**
     * Sends command 107 with the "DA" option.
     * 
     * @return FiscalResponse
     * 
     * @throws IOException
     *             if an I/O error occurs.
     */
  
  public FiscalResponse cmd107v4b0( ) throws IOException
  {
      // The request is exactly the two characters "DA", with no further data.
      return ViewUtils2.newFiscalResponseWithField(1, "ErrorCode", customCommand( 107, "D" + "A" ));
  }
  
  /**
     * Sends command 107 with the "D" option and one line number.
     * 
     * @return FiscalResponse
     * 
     * @throws IOException
     *             if an I/O error occurs.
     */
  public FiscalResponse cmd107v4b1( String type) throws IOException
  {
        if(getChkInputParams()) {
            if (type == null)
            {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if(type.length()==0)
            {
            throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }

            // type is only required to be an integer; no range is tested.
            if (notInt(type))
            {
          throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
            
        }
        return ViewUtils2.newFiscalResponseWithField(1, "ErrorCode", customCommand( 107, "D" + type ));
  }
  
  /**
     * Sends command 107 with the "D" option and a from-to line range.
     * 
     * @return FiscalResponse
     * 
     * @throws IOException
     *             if an I/O error occurs.
     */
  public FiscalResponse cmd107v4b2( String from, String to) throws IOException
  {
        if(getChkInputParams()) {
            if (from  == null)
            {
            throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if(from.length()==0)
            {
            throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }

            // from and to are each checked as integers only; their order relative to each other is
            // not tested.
            if (notInt(from))
            {
          throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
            if(to == null )
            {
            throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
          }

            if(to.length() == 0 ) {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }

            if (notInt(to))
            {
          throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
        }

        String request = "D";

        request = ViewUtils2.appendTwo( new StringBuilder(request) ,from ,",");

        // to follows the separator added after from.
        return ViewUtils2.newFiscalResponseWithField(1, "ErrorCode", customCommand( 107, request + to ));
  }
  
 /** 
   * Sends command 107 with the "R" option; the first reply field holds the
   * one-character error code directly followed by ANSWER_PLU.
   * 
   * @return FiscalResponse
   * 
   * @throws IOException
   *             if an I/O error occurs.
   */
 
   public FiscalResponse cmd107v5b0( String itm) throws IOException
    {
      if(getChkInputParams()) {
          if (itm == null)
          {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
          }
          if(itm.length()==0)
          {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
          }

          if (notInt(itm))
          {
        throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
          }

          if (toInt(itm) > 999999999)
          {
        throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
          }
          if (toInt(itm) < 1)
          {
        throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
          }
      }

        // Unlike "l" and "L", this reply packs the one-character error code and ANSWER_PLU into
        // the first field. Both are therefore read from index 0, and every later field sits one
        // position lower. A first field "P25" yields ErrorCode "P" and ANSWER_PLU "25". An empty
        // first field makes substring(0,1) throw StringIndexOutOfBoundsException.
        String[] array = split( customCommand( 107, "R" + itm ), new String[] { "," } );
        final int ErrorCode = 0;
        final int ANSWER_PLU = 0;
        final int TaxGr = 1;
        final int Group = 2;
        final int SPrice = 3;
        final int Total= 4;
        final int Sold= 5;
        final int Available = 6;
        final int ItemName  = 7;
      // Capacity is 9 although only eight reply fields are read, because the first field yields
      // two entries.
      final FiscalResponse response = new FiscalResponse(9);
      response.put( "ErrorCode", array[ErrorCode].substring(0,1));
      response.put( "ANSWER_PLU", array[ANSWER_PLU].substring(1));
        // substring(0) returns the whole field unchanged.
        response.put( "TaxGr", array[TaxGr].substring(0));
        response.put( "Group", array[Group].substring(0));
        response.put( "SPrice", array[SPrice].substring(0));
        response.put( "Total", array[Total].substring(0));
        response.put( "Sold", array[Sold].substring(0));
        response.put( "Available", array[Available].substring(0));
        response.put( "ItemName",array[ItemName].substring(0));
      
      return response;
      
    }
  
     /**
     * Sends command 107 with the "F" option; the first reply field holds the
     * one-character error code directly followed by ANSWER_PLU.
     * 
     * @return FiscalResponse
     * 
     * @throws IOException
     *             if an I/O error occurs.
     */
    public FiscalResponse cmd107v6b0( String pointer) throws IOException
    { 
        if(getChkInputParams()) {
            if (pointer == null)
            {
            throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if(pointer.length()==0)
            {
            throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }

            if (notInt(pointer ))
            {
          throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }

            if (toInt(pointer ) > 999999999)
            {
          throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }
            if (toInt(pointer ) < 1)
            {
          throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }
        }

        String request = "F";

        request = request + pointer;
        

      
        // The reply uses the same packed first field as cmd107v5b0: one error-code character
        // directly followed by ANSWER_PLU, with the remaining fields shifted down by one.
        String[] array = split(customCommand( 107, request ), new String[] { "," } );
        final int ErrorCode = 0;
        final int ANSWER_PLU = 0;
        final int TaxGr = 1;
        final int Group = 2;
        final int SPrice = 3;
        final int Total= 4;
        final int Sold= 5;
        final int Available = 6;
        final int ItemName  = 7;
      final FiscalResponse response = new FiscalResponse(9);
      response.put( "ErrorCode", array[ErrorCode].substring(0,1));
      response.put( "ANSWER_PLU", array[ANSWER_PLU].substring(1));
        response.put( "TaxGr", array[TaxGr].substring(0));
        response.put( "Group", array[Group].substring(0));
        response.put( "SPrice", array[SPrice].substring(0));
        response.put( "Total", array[Total].substring(0));
        response.put( "Sold", array[Sold].substring(0));
        response.put( "Available", array[Available].substring(0));
        response.put( "ItemName",array[ItemName].substring(0));  
      
      return response;
      
    }
    
    
     /**
     * Sends command 107 with the "L" option and the given number.
     * 
     * @return FiscalResponse
     * 
     * @throws IOException
     *             if an I/O error occurs.
     */
    public FiscalResponse cmd107v7b0( String lpointer) throws IOException
    { 
      if(getChkInputParams()) {
          if (lpointer == null)
          {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
          }
          if(lpointer.length()==0)
          {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
          }

          if (notInt(lpointer ))
          {
        throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
          }

          if (toInt(lpointer ) > 999999999)
          {
        throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
          }
          if (toInt(lpointer ) < 1)
          {
        throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
          }
      }

        String request = "L";

        request = request + lpointer;
        

      
        // Here the error code and ANSWER_PLU arrive as separate fields, unlike the "R" and "F"
        // replies.
        String[] array = split(customCommand( 107, request ), new String[] { "," });
        final int ErrorCode = 0;
        final int ANSWER_PLU = 1;
        final int TaxGr = 2;
        final int Group = 3;
        final int SPrice = 4;
        final int Total= 5;
        final int Sold= 6;
        final int Available = 7;
        final int ItemName  = 8;
      final FiscalResponse response = new FiscalResponse(9);
      response.put( "ErrorCode", array[ErrorCode]);
      response.put( "ANSWER_PLU", array[ANSWER_PLU]);
        response.put( "TaxGr", array[TaxGr]);
        response.put( "Group", array[Group]);
        response.put( "SPrice", array[SPrice]);
        response.put( "Total", array[Total]);
        response.put( "Sold", array[Sold]);
        response.put( "Available", array[Available]);
        response.put( "ItemName",array[ItemName]);
      
      return response;
      
    }
    
     /**
     * Sends command 107 with the "N" option.
     * 
     * @return FiscalResponse
     * @throws IOException
     *             if an I/O error occurs.
     */
    public FiscalResponse cmd107v8b0( ) throws IOException
    {

      
        String[] array = split(customCommand( 107, "N" ), new String[] { "," });
        final int ErrorCode = 0;
        final int ANSWER_PLU = 1;
        final int TaxGr = 2;
        final int Group = 3;
        final int SPrice = 4;
        final int Total= 5;
        final int Sold= 6;
        final int Available = 7;
        final int ItemName  = 8;
      final FiscalResponse response = new FiscalResponse(9);
      response.put( "ErrorCode", array[ErrorCode]);
      response.put( "ANSWER_PLU", array[ANSWER_PLU]);
        response.put( "TaxGr", array[TaxGr]);
        response.put( "Group", array[Group]);
        response.put( "SPrice", array[SPrice]);
        response.put( "Total", array[Total]);
        response.put( "Sold", array[Sold]);
        response.put( "Available", array[Available]);
        response.put( "ItemName",array[ItemName]);
      
      return response;
      
    }
    
     /**
     * Sends command 107 with the "f" option and the given number.
     * 
     * @return FiscalResponse
     * 
     * @throws IOException
     *             if an I/O error occurs.
     */
    public FiscalResponse cmd107v9b0( String ppointer) throws IOException
    { 
        if(getChkInputParams()) {
            if (ppointer == null)
            {
            throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if(ppointer.length()==0)
            {
            throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }

            if (notInt(ppointer ))
            {
          throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }

            if (toInt(ppointer ) > 999999999)
            {
          throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }
            if (toInt(ppointer ) < 1)
            {
          throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }
        }

        String request = "f";

        request = request + ppointer;
        

      
        String[] array = split(customCommand( 107, request ), new String[] { "," });
        final int ErrorCode = 0;
        final int ANSWER_PLU = 1;
        final int TaxGr = 2;
        final int Group = 3;
        final int SPrice = 4;
        final int Total= 5;
        final int Sold= 6;
        final int Available = 7;
        final int ItemName  = 8;
      final FiscalResponse response = new FiscalResponse(9);
      response.put( "ErrorCode", array[ErrorCode]);
      response.put( "ANSWER_PLU", array[ANSWER_PLU]);
        response.put( "TaxGr", array[TaxGr]);
        response.put( "Group", array[Group]);
        response.put( "SPrice", array[SPrice]);
        response.put( "Total", array[Total]);
        response.put( "Sold", array[Sold]);
        response.put( "Available", array[Available]);
        response.put( "ItemName",array[ItemName]);
      return response;
    }
    
      /**
     * Sends command 108 with mode "0" followed by the password.
     * 
     * @return FiscalResponse
     * 
     * @throws IOException
     *             if an I/O error occurs.
     */
  public FiscalResponse cmd108v0b0( String nst, String pass ) throws IOException
  {
        if(getChkInputParams()) {
            if (nst == null)
            {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if(nst.length()==0)
            {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }

            // With checks on, "0" is the only accepted mode and anything else throws -10504. With
            // checks off, nst is passed through without any test.
            String[] modes = new String[] {  "0" };
            if (!modes[0].equals(nst))
            {
        throw new IllegalArgumentException("Wrong input data. Error number(-10504)");
            }
    }
  String nnst = ViewUtils2.concatTwo("", nst);

    // The mode is followed directly by pass with no separator, so mode "0" and pass "123" produce
    // "0123". pass itself is never checked.
    String[] array = split( customCommand( 108, nnst + pass ), new String[] { "," } );

    // The reply must hold at least ten fields: the closure, the FM total, then totals A to H in
    // order.
    final int Closure = 0;
    final int FM_Total = 1;
    final int TotA = 2;
    final int TotB = 3;
    final int TotC = 4;
    final int TotD = 5;
    final int TotE = 6;
    final int TotF = 7;
    final int TotG = 8;
    final int TotH = 9;

    final FiscalResponse response = new FiscalResponse( 10 );
    response.put( "Closure", array[Closure]);
    response.put( "FM_Total", array[FM_Total]);
    response.put( "TotA", array[TotA]);
    response.put( "TotB",array[TotB] );
    response.put( "TotC",array[TotC] );
    response.put( "TotD",array[TotD] );
    response.put( "TotE",array[TotE] );
    response.put( "TotF",array[TotF] );
    response.put( "TotG",array[TotG]  );
    response.put( "TotH",array[TotH]  );

    return response;
  }

    // ---- moved from FMP10BG.3.java ----
    /**
     * Each method builds the parameter text for one numbered printer command, sends it through
     * customCommand, and maps the reply fields by position into a FiscalResponse. The field order in
     * each method is the contract. Reordering the put calls changes which value each key gets.
     */
    
    /**
     * Both bounds on activate are checked, so only a value that toInt reads as exactly 1 passes.
     * The reply is discarded, and the caller always gets an empty FiscalResponse(0).
     */
    public FiscalResponse cmd109v0b0(String activate) throws IOException{
        // Validation runs only when getChkInputParams() is true. When it is off, any value is sent
        // as given. A null parameter goes out as the text "null" through String.valueOf.
        if (getChkInputParams()) {
            // Checking param activate; value(1)
            if ((activate == null))
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if ((activate.length() == 0))
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if ((toInt(activate) > 1))
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            if ((toInt(activate) < 1))
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
        }


        String command = String.valueOf("");
        command = command.concat(String.valueOf(activate));

        customCommand(109, command);
        return new FiscalResponse(0);
    }
    
    /**
     * The reply must hold at least ten comma-separated fields in this order. With fewer, o[i++]
     * throws ArrayIndexOutOfBoundsException before anything is returned. Any extra fields are
     * ignored.
     */
    public FiscalResponse cmd110v0b0() throws IOException{
        String command = String.valueOf("");

        String[] o = split(customCommand(110, command), new String[]{","});
        FiscalResponse fiscalresponse = new FiscalResponse(10);
        int i = 0;
        
        fiscalresponse.put("Cash"    , o[i++]);
        fiscalresponse.put("Credit"  , o[i++]);
        fiscalresponse.put("Debit"   , o[i++]);
        fiscalresponse.put("Cheque"  , o[i++]);
        fiscalresponse.put("Pay1"    , o[i++]);
        fiscalresponse.put("Pay2"    , o[i++]);
        fiscalresponse.put("Pay3"    , o[i++]);
        fiscalresponse.put("Pay4"    , o[i++]);
        fiscalresponse.put("Closure" , o[i++]);
        fiscalresponse.put("Receipt" , o[i++]);
        
        return fiscalresponse;
    }
    
    /**
     * Sends command 111 as the option letter followed directly by the receipt number, then a comma
     * and the total. For example, "S", "12", "1500" gives "S12,1500". The raw reply is returned
     * unsplit under ErrorCode.
     */
    public FiscalResponse cmd111v0b0(String option, String numReceipt, String total) throws IOException{
        if (getChkInputParams()) {
            // Checking param option; value(S)
            if ((option == null))
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if ((option.length() == 0))
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            // With checks on, only the single letter "S" is accepted. Longer values fail here,
            // before the auto-cut branch below.
            if ((option.length() > 1))
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            String options[] = {"S"};
            if ((!options[0].equals(option)))
                throw new IllegalArgumentException("Wrong input data. Error number(-10504)");

            // Checking param numReceipt; range(1..)
            if ((numReceipt == null))
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if ((numReceipt.length() == 0))
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (notInt(numReceipt))
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            if ((toInt(numReceipt) < 1))
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");

            // Checking param total; range(..999 999 999)
            if ((total == null))
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if ((total.length() == 0))
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (notInt(total))
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            // Only an upper bound of 999999999 is checked for total. Zero is accepted.
            if ((toInt(total) > 999999999))
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
        }


        String command = String.valueOf("");
        // Auto-cut keeps only the first character of option. With checks on, longer values have
        // already been rejected, so the cut only takes effect when checks are off. A null option
        // throws NullPointerException here, because length() is called on it.
        if (getAutoCutInputParams()) {
            if (option.length() > 1) option = option.substring(0, 0 + 1);
            command = (new StringBuilder(String.valueOf(command))).append(option).toString();
        }
        else
        {
            command = String.valueOf(command).concat(String.valueOf(option));
        }
        // No separator goes between the option letter and the receipt number. The comma appears
        // only before the total.
        command = String.valueOf(command).concat(String.valueOf(numReceipt));
        command = String.valueOf(command).concat(",");
        command = String.valueOf(command).concat(String.valueOf(total));

        FiscalResponse fiscalresponse = new FiscalResponse(1);
        fiscalresponse.put("ErrorCode", customCommand(111, command));
        return fiscalresponse;
    }
    
    /**
     * Same command 111 as cmd111v0b0, with a payment type appended as a third field. For example,
     * "S", "12", "1500", "2" gives "S12,1500,2". The payment type must lie in 1..99 when checks
     * are on.
     */
    public FiscalResponse cmd111v1b0(String cmd, String receiptNumber, String amount, String paymentType) throws IOException {
        if (getChkInputParams()) {
            // Checking param cmd; value(S)
            if ((cmd == null))
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if ((cmd.length() == 0))
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if ((cmd.length() > 1))
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            String options[] = {"S"};
            if ((!options[0].equals(cmd)))
                throw new IllegalArgumentException("Wrong input data. Error number(-10504)");

            // Checking param receiptNumber; range(1..)
            if ((receiptNumber == null))
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if ((receiptNumber.length() == 0))
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (notInt(receiptNumber))
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            if ((toInt(receiptNumber) < 1))
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");

            // Checking param amount; range(..999 999 999)
            if ((amount == null))
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if ((amount.length() == 0))
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (notInt(amount))
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            if ((toInt(amount) > 999999999))
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");

            // Checking param paymentType; range(1..99)
            if ((paymentType == null))
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if ((paymentType.length() == 0))
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if ((toInt(paymentType) > 99))
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            if ((toInt(paymentType) < 1))
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
        }


        String command = String.valueOf("");
        if (getAutoCutInputParams()) {
            // As in cmd111v0b0, the cut only matters with checks off. A null cmd throws
            // NullPointerException here.
            if (cmd.length() > 1) cmd = cmd.substring(0, 0 + 1);
            command = (new StringBuilder(String.valueOf(command))).append(cmd).toString();
        }
        else
        {
            command = String.valueOf(command).concat(String.valueOf(cmd));
        }
        command = String.valueOf(command).concat(String.valueOf(receiptNumber));
        command = String.valueOf(command).concat(",");
        command = String.valueOf(command).concat(String.valueOf(amount));
        command = String.valueOf(command).concat(",");
        // The payment type is always the last field. A receipt number or amount containing a comma
        // would shift the fields the printer sees.
        command = String.valueOf(command).concat(String.valueOf(paymentType));

        FiscalResponse fiscalresponse = new FiscalResponse(1);
        fiscalresponse.put("ErrorCode", customCommand(111, command));
        return fiscalresponse;
    }

    /**
     * Sends command 111 with just the single letter "S" and no further fields. The raw reply is
     * returned under ErrorCode.
     */
    public FiscalResponse cmd111v2b0(String operator) throws IOException {

        if (getChkInputParams()) {
            // Checking param operator; value(S)
            if ((operator == null))
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if ((operator.length() == 0))
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if ((operator.length() > 1))
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            String options[] = {"S"};
            if ((!options[0].equals(operator)))
                throw new IllegalArgumentException("Wrong input data. Error number(-10504)");
        }


        String command = String.valueOf("");
        if (getAutoCutInputParams()) {
            // The cut to one character only matters with checks off. A null operator throws
            // NullPointerException here.
            if (operator.length() > 1) operator = operator.substring(0, 0 + 1);
            command = (new StringBuilder(String.valueOf(command))).append(operator).toString();
        }
        else
        {
            command = String.valueOf(command).concat(String.valueOf(operator));
        }

        FiscalResponse fiscalresponse = new FiscalResponse(1);
        fiscalresponse.put("ErrorCode", customCommand(111, command));
        return fiscalresponse;
    }   
    
    /**
     * The receipt number is limited to 1..16 here, narrower than the 1.. range used by command
     * 111.
     */
    public FiscalResponse cmd112v0b0(String receiptNumber) throws IOException{
        // Total

        if (getChkInputParams()) {
            // Checking param receiptNumber; range(1..16)
            if ((receiptNumber == null))
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if ((receiptNumber.length() == 0))
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (notInt(receiptNumber))
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            if ((toInt(receiptNumber) > 16))
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            if ((toInt(receiptNumber) < 1))
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
        }


        String command = String.valueOf("");
        command = String.valueOf(command).concat(String.valueOf(receiptNumber));

        // The reply is split on both "," and ";". Eleven fields are read whichever separator the
        // printer uses between them. Fewer than eleven throws ArrayIndexOutOfBoundsException.
        String[] o = split(customCommand(112, command), new String[]{",", ";"});
        FiscalResponse fiscalresponse = new FiscalResponse(11);
        int i = 0;
        // Keys follow the reply order. ReceiptsNumber is the first field, and OperatorPassword the
        // eleventh.
        fiscalresponse.put("ReceiptsNumber", o[i++]);
        fiscalresponse.put("RegisteredSalesNumber", o[i++]);
        fiscalresponse.put("TotalAccumulatedSum", o[i++]);
        fiscalresponse.put("DiscountsNumber", o[i++]);
        fiscalresponse.put("TotalDiscounts", o[i++]);
        fiscalresponse.put("SurchargeNumber", o[i++]);
        fiscalresponse.put("TotalSurcharge", o[i++]);
        fiscalresponse.put("VoidsNumber", o[i++]);
        fiscalresponse.put("VoidsTotal", o[i++]);
        fiscalresponse.put("OperatorName", o[i++]);
        fiscalresponse.put("OperatorPassword", o[i++]);
        return fiscalresponse;
    }
    
    /**
     * Command 113 takes no parameters. The whole reply is stored unsplit under DocNum.
     */
    public FiscalResponse cmd113v0b0() throws IOException{
        String command = String.valueOf("");

        FiscalResponse fiscalresponse = new FiscalResponse(1);
        fiscalresponse.put("DocNum", customCommand(113, command));
        return fiscalresponse;
    }

    /**
     * All cmd114 methods send "<blocks>,<mode>", where the literal mode 0..6 picks the reply
     * layout. For example, blocks "3" in mode 0 sends "3,0". Each method parses only the layout of
     * its own mode.
     */
    public FiscalResponse cmd114v0b0(String bloksNumber) throws IOException{
        String command = String.valueOf("");
        if (getChkInputParams()) {
            // bloksNumber must be a non-empty integer, but no range is checked.
            if ((bloksNumber == null))
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if ((bloksNumber.length() == 0))
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (notInt(bloksNumber))
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
        }
        command = command.concat(String.valueOf(bloksNumber));
        command = command.concat(",");
        command = command.concat("0");  // Readout mode

        // Mode 0 must return at least thirteen fields. ErrorCode comes first, and the date and
        // time come last.
        String[] o = split(customCommand(114, command), new String[]{","});
        FiscalResponse f = new FiscalResponse(13);
        int i = 0;
        f.put("ErrorCode"     , o[i++]); // Error Code
        f.put("DecRec"        , o[i++]);
        f.put("DecimalsCount" , o[i++]);
        f.put("VATEnabled"    , o[i++]); // VAT enable / disable
        f.put("PercA"         , o[i++]); // % on A Group
        f.put("PercB"         , o[i++]); // % on B Group
        f.put("PercC"         , o[i++]); // % on C Group
        f.put("PercD"         , o[i++]); // % on D Group
        f.put("PercE"         , o[i++]); // % on E Group
        f.put("PercF"         , o[i++]); // % on F Group
        f.put("PercG"         , o[i++]); // % on G Group
        f.put("PercH"         , o[i++]); // % on H Group
        f.put("DT"            , o[i++]); // Date and time
        return f;
    }
    
    /**
     * Mode 1 returns the closure number, the receipt count and totals for groups A to H. That is
     * eleven fields.
     */
    public FiscalResponse cmd114v1b0(String bloksNumber) throws IOException{
        String command = String.valueOf("");
        if (getChkInputParams()) {
            if ((bloksNumber == null))
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if ((bloksNumber.length() == 0))
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (notInt(bloksNumber))
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
        }
        command = command.concat(String.valueOf(bloksNumber));
        command = command.concat(",");
        command = command.concat("1");  // Readout mode

        String[] o = split(customCommand(114, command), new String[]{","});
        FiscalResponse f = new FiscalResponse(11);
        int i = 0;
        // ErrorCode is the first field in every mode. The remaining fields shift if it is missing.
        f.put("ErrorCode"  , o[i++]); // Error Code
        f.put("Closure"    , o[i++]); // Closure number
        f.put("Receipts"   , o[i++]); // Receipts
        f.put("TotA"       , o[i++]); // Totals A
        f.put("TotB"       , o[i++]); // Totals B
        f.put("TotC"       , o[i++]); // Totals C
        f.put("TotD"       , o[i++]); // Totals D
        f.put("TotE"       , o[i++]); // Totals E
        f.put("TotF"       , o[i++]); // Totals F
        f.put("TotG"       , o[i++]); // Totals G
        f.put("TotH"       , o[i++]); // Totals H
        return f;
    }
    
    /**
     * Same reply layout as cmd114v1b0. The closure number is sent as a third field, for example
     * "3,1,7".
     */
    public FiscalResponse cmd114v1b1(String bloksNumber, String closureNumber) throws IOException{
        String command = String.valueOf("");
        if (getChkInputParams()) {
            if ((bloksNumber == null))
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if ((bloksNumber.length() == 0))
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (notInt(bloksNumber))
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            // The closure number gets the same checks as bloksNumber: non-null, non-empty,
            // integer, with no range.
            if ((closureNumber == null))
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if ((closureNumber.length() == 0))
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (notInt(closureNumber))
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
        }
        command = command.concat(String.valueOf(bloksNumber));
        command = command.concat(",");
        command = command.concat("1");  // Readout mode
        command = command.concat(",");
        command = command.concat(String.valueOf(closureNumber));  // Closure number

        String[] o = split(customCommand(114, command), new String[]{","});
        FiscalResponse f = new FiscalResponse(11);
        int i = 0;
        f.put("ErrorCode"  , o[i++]); // Error Code
        f.put("Closure"    , o[i++]); // Closure number
        f.put("Receipts"   , o[i++]); // Receipts
        f.put("TotA"       , o[i++]); // Totals A
        f.put("TotB"       , o[i++]); // Totals B
        f.put("TotC"       , o[i++]); // Totals C
        f.put("TotD"       , o[i++]); // Totals D
        f.put("TotE"       , o[i++]); // Totals E
        f.put("TotF"       , o[i++]); // Totals F
        f.put("TotG"       , o[i++]); // Totals G
        f.put("TotH"       , o[i++]); // Totals H
        return f;
    }
    
    /**
     * Mode 2 returns the closure number, the receipt count and net amounts for groups A to H. That
     * is eleven fields.
     */
    public FiscalResponse cmd114v2b0(String bloksNumber) throws IOException{
        String command = String.valueOf("");
        if (getChkInputParams()) {
            if ((bloksNumber == null))
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if ((bloksNumber.length() == 0))
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (notInt(bloksNumber))
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
        }
        command = command.concat(String.valueOf(bloksNumber));
        command = command.concat(",");
        command = command.concat("2");  // Readout mode

        String[] o = split(customCommand(114, command), new String[]{","});
        FiscalResponse f = new FiscalResponse(11);
        int i = 0;
        f.put("ErrorCode"  , o[i++]); // Error Code
        f.put("Closure"    , o[i++]); // Closure number
        f.put("Receipts"   , o[i++]); // Receipts
        f.put("NetA"       , o[i++]); // Net A
        f.put("NetB"       , o[i++]); // Net B
        f.put("NetC"       , o[i++]); // Net C
        f.put("NetD"       , o[i++]); // Net D
        f.put("NetE"       , o[i++]); // Net E
        f.put("NetF"       , o[i++]); // Net F
        f.put("NetG"       , o[i++]); // Net G
        f.put("NetH"       , o[i++]); // Net H
        return f;
    }
    
    /**
     * Same reply layout as cmd114v2b0, with the closure number as a third field, for example
     * "3,2,7".
     */
    public FiscalResponse cmd114v2b1(String bloksNumber, String closureNumber) throws IOException{
        String command = String.valueOf("");
        if (getChkInputParams()) {
            if ((bloksNumber == null))
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if ((bloksNumber.length() == 0))
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (notInt(bloksNumber))
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            if ((closureNumber == null))
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if ((closureNumber.length() == 0))
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (notInt(closureNumber))
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
        }
        command = command.concat(String.valueOf(bloksNumber));
        command = command.concat(",");
        command = command.concat("2");  // Readout mode
        command = command.concat(",");
        command = command.concat(String.valueOf(closureNumber));  // Closure number

        String[] o = split(customCommand(114, command), new String[]{","});
        FiscalResponse f = new FiscalResponse(11);
        int i = 0;
        f.put("ErrorCode"  , o[i++]); // Error Code
        f.put("Closure"    , o[i++]); // Closure number
        f.put("Receipts"   , o[i++]); // Receipts
        f.put("NetA"       , o[i++]); // Net A
        f.put("NetB"       , o[i++]); // Net B
        f.put("NetC"       , o[i++]); // Net C
        f.put("NetD"       , o[i++]); // Net D
        f.put("NetE"       , o[i++]); // Net E
        f.put("NetF"       , o[i++]); // Net F
        f.put("NetG"       , o[i++]); // Net G
        f.put("NetH"       , o[i++]); // Net H
        return f;
    }
    
    /**
     * Mode 3 returns the closure number, the receipt count and tax amounts for groups A to H. That
     * is eleven fields.
     */
    public FiscalResponse cmd114v3b0(String bloksNumber) throws IOException{
        String command = String.valueOf("");
        if (getChkInputParams()) {
            if ((bloksNumber == null))
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if ((bloksNumber.length() == 0))
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (notInt(bloksNumber))
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
        }
        command = command.concat(String.valueOf(bloksNumber));
        command = command.concat(",");
        command = command.concat("3");  // Readout mode

        String[] o = split(customCommand(114, command), new String[]{","});
        FiscalResponse f = new FiscalResponse(11);
        int i = 0;
        f.put("ErrorCode"  , o[i++]); // Error Code
        f.put("Closure"    , o[i++]); // Closure number
        f.put("Receipts"   , o[i++]); // Receipts
        f.put("TaxA"       , o[i++]); // Tax A
        f.put("TaxB"       , o[i++]); // Tax B
        f.put("TaxC"       , o[i++]); // Tax C
        f.put("TaxD"       , o[i++]); // Tax D
        f.put("TaxE"       , o[i++]); // Tax E
        f.put("TaxF"       , o[i++]); // Tax F
        f.put("TaxG"       , o[i++]); // Tax G
        f.put("TaxH"       , o[i++]); // Tax H
        return f;
    }
    
    /**
     * Same reply layout as cmd114v3b0, with the closure number as a third field, for example
     * "3,3,7".
     */
    public FiscalResponse cmd114v3b1(String bloksNumber, String closureNumber) throws IOException{
        String command = String.valueOf("");
        if (getChkInputParams()) {
            if ((bloksNumber == null))
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if ((bloksNumber.length() == 0))
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (notInt(bloksNumber))
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            if ((closureNumber == null))
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if ((closureNumber.length() == 0))
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (notInt(closureNumber))
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
        }
        command = command.concat(String.valueOf(bloksNumber));
        command = command.concat(",");
        command = command.concat("3");  // Readout mode
        command = command.concat(",");
        command = command.concat(String.valueOf(closureNumber));  // Closure number

        String[] o = split(customCommand(114, command), new String[]{","});
        FiscalResponse f = new FiscalResponse(11);
        int i = 0;
        f.put("ErrorCode"  , o[i++]); // Error Code
        f.put("Closure"    , o[i++]); // Closure number
        f.put("Receipts"   , o[i++]); // Receipts
        f.put("TaxA"       , o[i++]); // Tax A
        f.put("TaxB"       , o[i++]); // Tax B
        f.put("TaxC"       , o[i++]); // Tax C
        f.put("TaxD"       , o[i++]); // Tax D
        f.put("TaxE"       , o[i++]); // Tax E
        f.put("TaxF"       , o[i++]); // Tax F
        f.put("TaxG"       , o[i++]); // Tax G
        f.put("TaxH"       , o[i++]); // Tax H
        return f;
    }
    
    /**
     * Mode 4 returns six fields, with the date and time last.
     */
    public FiscalResponse cmd114v4b0(String bloksNumber) throws IOException{
        String command = String.valueOf("");
        if (getChkInputParams()) {
            if ((bloksNumber == null))
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if ((bloksNumber.length() == 0))
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (notInt(bloksNumber))
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
        }
        command = command.concat(String.valueOf(bloksNumber));
        command = command.concat(",");
        command = command.concat("4");  // Readout mode

        String[] o = split(customCommand(114, command), new String[]{","});
        FiscalResponse f = new FiscalResponse(6);
        int i = 0;
        f.put("ErrorCode"  , o[i++]); // Error Code
        f.put("Closure"    , o[i++]); // Closure number
        f.put("DecRec"     , o[i++]); // Decimal Rec
        f.put("ResetRec"   , o[i++]); // Reset Rec
        f.put("KLEN_NUM"   , o[i++]);
        f.put("DT"         , o[i++]); // Date and time
        return f;
    }
    
    /**
     * Mode 5 carries percentages for groups A to D only. A reply with groups E to H would leave DT
     * holding the E value.
     */
    public FiscalResponse cmd114v5b0(String bloksNumber) throws IOException{
        String command = String.valueOf("");
        if (getChkInputParams()) {
            if ((bloksNumber == null))
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if ((bloksNumber.length() == 0))
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (notInt(bloksNumber))
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
        }
        command = command.concat(String.valueOf(bloksNumber));
        command = command.concat(",");
        command = command.concat("5");  // Readout mode

        String[] o = split(customCommand(114, command), new String[]{","});
        FiscalResponse f = new FiscalResponse(8);
        int i = 0;
        f.put("ErrorCode"      , o[i++]); // Error Code
        f.put("DecimalsCount"  , o[i++]);
        f.put("VATEnabled"     , o[i++]); // VAT enable / disable
        f.put("PercA"          , o[i++]); // % on A Group
        f.put("PercB"          , o[i++]); // % on B Group
        f.put("PercC"          , o[i++]); // % on C Group
        f.put("PercD"          , o[i++]); // % on D Group
        f.put("DT"             , o[i++]); // Date and time
        return f;
    }
    
    /**
     * Mode 6 returns only the error code and the date and time.
     */
    public FiscalResponse cmd114v6b0(String bloksNumber) throws IOException{
        String command = String.valueOf("");
        if (getChkInputParams()) {
            if ((bloksNumber == null))
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if ((bloksNumber.length() == 0))
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (notInt(bloksNumber))
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
        }
        command = command.concat(String.valueOf(bloksNumber));
        command = command.concat(",");
        command = command.concat("6");  // Readout mode

        String[] o = split(customCommand(114, command), new String[]{","});
        FiscalResponse f = new FiscalResponse(2);
        int i = 0;
        f.put("ErrorCode"  , o[i++]); // Error Code
        f.put("DT"         , o[i++]); // Date and time
        return f;
    }

    /**
     * Sends command 115 as "<receiptNumber>,<text>", for example "5,Hello". The reply is
     * discarded. The text is appended unchanged, and only emptiness is checked, not length.
     */
    public FiscalResponse cmd115v0b0(String receiptNumber, String text) throws IOException{

        if (getChkInputParams()) {
            // Checking param receiptNumber; range(0..95)
            if ((receiptNumber == null))
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if ((receiptNumber.length() == 0))
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            // The receipt number must lie in 0..95 when checks are on. Zero is allowed here,
            // unlike command 111.
            if ((toInt(receiptNumber) > 95))
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
             if ((toInt(receiptNumber) < 0))
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");

            // Checking param text; not empty
            if ((text == null))
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if ((text.length() == 0))
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }


        String command = String.valueOf("");
        // The receipt number comes first and the text last. Any commas inside the text therefore
        // stay after the first separator.
        command = String.valueOf(command).concat(String.valueOf(receiptNumber));
        command = String.valueOf(command).concat(",");
        command = String.valueOf(command).concat(String.valueOf(text));

        customCommand(115, command);
        return new FiscalResponse(0);
    }
    
    /**
     * Sends command 115 with a leading "R" before the receipt number, for example "R5". That
     * prefix is the only difference from the text form in cmd115v0b0. The reply is returned
     * unsplit under RowData.
     */
    public FiscalResponse cmd115v1b0(String receiptNumber) throws IOException{

        if (getChkInputParams()) {
            // Checking param receiptNumber; range(0..95)
            if ((receiptNumber == null))
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if ((receiptNumber.length() == 0))
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            // The same 0..95 bounds as cmd115v0b0 apply.
            if ((toInt(receiptNumber) > 95))
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
             if ((toInt(receiptNumber) < 0))
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
        }


        // The "R" must stay directly in front of the number, with no comma between them.
        String command = "R";
        command = String.valueOf(command).concat(String.valueOf(receiptNumber));
        
        FiscalResponse fiscalresponse = new FiscalResponse(1);
        fiscalresponse.put("RowData", customCommand(115, command));
        return fiscalresponse;
    }


    // ---- moved from FMP10BG.4.java ----
    /**
     * Wraps numbered device commands (36, 117 to 124) as typed methods. Each one optionally checks its
     * inputs, builds a comma-separated parameter string, and maps the comma-split reply to named
     * fields of a FiscalResponse. When getChkInputParams() is false, every check is skipped and null
     * or malformed arguments go straight into the string building.
     */

  /**
   * Closure must be exactly "0" when checks are on. The reply must have at least 10
   * comma-separated fields, or indexing s[9] throws ArrayIndexOutOfBoundsException.
   */
  public FiscalResponse cmd117v0b0( String Closure, String sCom) throws IOException {

    if  ( this.getChkInputParams() )
    {

      if  (  Closure == null  ) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      if  (  Closure.length() == 0  ) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      
      String s[] = { "0" };
      
      // The one-element array is the whole allowed set, so any Closure other than "0", including
      // "00" or " 0", is rejected with -10504.
      if  ( !s[0].equals(Closure) ) throw new IllegalArgumentException("Wrong input data. Error number(-10504)");

    }

    // With checks off, a null Closure becomes the text "null" here rather than failing.
    String sTot=""+Closure;

    String S =   ViewUtils2.fmp10CustomCommand(  new StringBuilder(String.valueOf(sTot)) , sCom , this ,   117 );  

    // Fields are taken by position, so the reply's field order fixes the key mapping below. Extra
    // fields beyond index 9 are ignored.
    String s[] = split(S, new String[] {","});

    FiscalResponse response = new FiscalResponse(10);

    response.put("Closure", (s[0]));
    response.put("FM_Total", (s[1]));
    response.put("TotA", (s[2]));
    response.put("TotB", (s[3]));
    response.put("TotC", (s[4]));
    response.put("TotD", (s[5]));
    response.put("TotE", (s[6]));
    response.put("TotF", (s[7]));
    response.put("TotG", (s[8]));
    response.put("TotH", (s[9]));

    return response;       
  }


  /**
   * Same parameter rules and reply layout as cmd117v0b0; only the command number 118 differs.
   */
  public FiscalResponse cmd118v0b0( String Closure, String sCom) throws IOException {

    if  ( this.getChkInputParams() )
    {

      if  (  Closure == null  ) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      if  (  Closure.length() == 0  ) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");

      String s[] = { "0" };

      if  ( !s[0].equals(Closure) ) throw new IllegalArgumentException("Wrong input data. Error number(-10504)");

    }

    String sTot=""+Closure;

    String S =   ViewUtils2.fmp10CustomCommand(  new StringBuilder(String.valueOf(sTot)) , sCom , this ,   118 );  

    String s[] = split(S, new String[] {","});

    FiscalResponse response = new FiscalResponse(10);

    response.put("Closure", (s[0]));
    response.put("FM_Total", (s[1]));
    response.put("TotA", (s[2]));
    response.put("TotB", (s[3]));
    response.put("TotC", (s[4]));
    response.put("TotD", (s[5]));
    response.put("TotE", (s[6]));
    response.put("TotF", (s[7]));
    response.put("TotG", (s[8]));
    response.put("TotH", (s[9]));

    return response;       
  }


  /**
   * Sends the fixed parameters "C,P" and discards the reply, returning an empty response.
   */
  public FiscalResponse cmd119v0b0() throws IOException {

    String _0="" ;

    _0+="C";
    _0+=",";
    _0+="P";

    customCommand(119, _0);  

    return new FiscalResponse(0);

  }


  /**
   * Prefix "C,R" with doc_num passed as the separate argument. The reply needs at least 4 fields.
   */
  public FiscalResponse cmd119v0b1( String doc_num) throws IOException {

    if  ( this.getChkInputParams() )
    {

      if  (  doc_num == null  ) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      if  (  doc_num.length() == 0  ) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      if ( this.notInt(doc_num) ) throw new IllegalArgumentException("Wrong input data. Error number(-10510)");

    }

    String _0="" ;

    _0+="C";
    _0+=",";
    _0+="R";


    String S =   ViewUtils2.fmp10CustomCommand(  new StringBuilder(String.valueOf(_0)) , doc_num , this ,   119 );  

    String s[] = split(S, new String[] {","});

    FiscalResponse response = new FiscalResponse(4);

    response.put("F_RESULT", (s[0]));
    response.put("FDocs", (s[1]));
    response.put("DT", (s[2]));
    response.put("SK", (s[3]));

    return response;       
  }


  /**
   * Same as cmd119v0b1 except the prefix is "C,Z", and field 1 is stored as Doc_Num instead of
   * FDocs.
   */
  public FiscalResponse cmd119v0b2( String doc_num) throws IOException {

    if  ( this.getChkInputParams() )
    {

      if  (  doc_num == null  ) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      if  (  doc_num.length() == 0  ) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      if ( this.notInt(doc_num) ) throw new IllegalArgumentException("Wrong input data. Error number(-10510)");

    }

    String _0="" ;

    _0+="C";
    _0+=",";
    _0+="Z";


    String S =   ViewUtils2.fmp10CustomCommand(  new StringBuilder(String.valueOf(_0)) , doc_num , this ,   119 );  

    String s[] = split(S, new String[] {","});

    FiscalResponse response = new FiscalResponse(4);

    response.put("F_RESULT", (s[0]));
    response.put("Doc_Num", (s[1]));
    response.put("DT", (s[2]));
    response.put("SK", (s[3]));

    return response;       
  }


  /**
   * Parameter is just "I". The reply must carry 7 fields or s[6] throws.
   */
  public FiscalResponse cmd119v1b0() throws IOException {

    String S =   customCommand(119, "I" );  

    String s[] = split(S, new String[] {","});

    FiscalResponse response = new FiscalResponse(7);

    response.put("F_RESULT", (s[0]));
    response.put("Tot_Size", (s[1]));
    response.put("Used_Size", (s[2]));
    response.put("C1", (s[3]));
    response.put("C2", (s[4]));
    response.put("D1", (s[5]));
    response.put("D2", (s[6]));

    return response;       
  } 


  public FiscalResponse cmd119v2b0( String X, String INFO) throws IOException {

    if  ( this.getChkInputParams() )
    {

      if  (  X == null  ) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      if  (  X.length() == 0  ) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      if ( this.notInt(X) ) throw new IllegalArgumentException("Wrong input data. Error number(-10510)");

      if  (  INFO == null  ) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      if  (  INFO.length() == 0  ) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      if ( this.notInt(INFO) ) throw new IllegalArgumentException("Wrong input data. Error number(-10510)");

    }

    // Builds "R,<X>,"; for X = "3" the prefix is "R,3,", and INFO goes as the separate argument.
    String _0="" ;

    _0+="R";
    _0+=",";

    _0+=X + "," ;

    String S =   ViewUtils2.fmp10CustomCommand(  new StringBuilder(String.valueOf(_0)) , INFO , this ,   119 );  

    String s[] = split(S, new String[] {","});

    FiscalResponse response = new FiscalResponse(2);

    // Only the text before the first comma is used. Its first character is F_RESULT, index 1 is
    // skipped, and the rest from index 2 is THE_TEXT. For example, "P_abc" gives "P" and "abc". A
    // first field of length 1 or 0 makes substring throw StringIndexOutOfBoundsException.
    response.put("F_RESULT", ""+(s[0]).substring(0,1));
    response.put("THE_TEXT", ""+(s[0]).substring(2));

    return response;       
  } 


  public FiscalResponse cmd119v2b1( String i_Text, String ToPos, String Symbol) throws IOException {

    if  ( this.getChkInputParams() )
    {

      if  (  i_Text == null  ) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      if  (  i_Text.length() == 0  ) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      if ( this.notInt(i_Text) ) throw new IllegalArgumentException("Wrong input data. Error number(-10510)");

      if  (  ToPos == null  ) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      if  (  ToPos.length() == 0  ) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      if ( this.notInt(ToPos) ) throw new IllegalArgumentException("Wrong input data. Error number(-10510)");

      if  (  Symbol == null  ) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      if  (  Symbol.length() == 0  ) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      if ( this.notInt(Symbol) ) throw new IllegalArgumentException("Wrong input data. Error number(-10510)");

    }

    // i_Text and ToPos are joined with no separator between them. For i_Text = "12" and ToPos =
    // "5", the prefix is "R,*125,". The device therefore sees the same string for ("1", "25") and
    // ("12", "5").
    String _0="" ;

    _0+="R";
    _0+=",";

    _0+="*";

    _0+=i_Text;

    _0+=ToPos + "," ;

    String S =   ViewUtils2.fmp10CustomCommand(  new StringBuilder(String.valueOf(_0)) , Symbol , this ,   119 );  

    String s[] = split(S, new String[] {","});

    FiscalResponse response = new FiscalResponse(2);

    response.put("F_RESULT", ""+(s[0]).substring(0,1));
    response.put("THE_TEXT", ""+(s[0]).substring(2));

    return response;       
  } 


  public FiscalResponse cmd119v2b2( String nNum) throws IOException {

    if  ( this.getChkInputParams() )
    {

      if  (  nNum == null  ) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      if  (  nNum.length() == 0  ) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      if ( this.notInt(nNum) ) throw new IllegalArgumentException("Wrong input data. Error number(-10510)");

    }

    // The prefix is only "R,*", with nNum as the separate argument. The reply is parsed like the
    // other R variants.
    String _0="" ;

    _0+="R";
    _0+=",";

    _0+="*";


    String S =   ViewUtils2.fmp10CustomCommand(  new StringBuilder(String.valueOf(_0)) , nNum , this ,   119 );  

    String s[] = split(S, new String[] {","});

    FiscalResponse response = new FiscalResponse(2);

    response.put("F_RESULT", ""+(s[0]).substring(0,1));
    response.put("THE_TEXT", ""+(s[0]).substring(2));

    return response;       
  } 


  public FiscalResponse cmd119v2b3( String X, String n, String str) throws IOException {

    if  ( this.getChkInputParams() )
    {

      if  (  X == null  ) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      if  (  X.length() == 0  ) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      // X must be one of these six letters. The loop bound 6 must match the array length if the
      // set changes.
      String[] cXCAR =  { "A", "F", "N", "R", "S" , "X" };

      boolean isLegal=false;
      for (int idx=0; idx<6; idx++) 
      {

        if( cXCAR[idx].equals(X) ) { isLegal=true; break; }  

      } 
      if(!isLegal) throw new IllegalArgumentException("Wrong input data. Error number(-10504)");

      // n and str are only checked for non-empty; they are not checked to be integers.
      if  (  n == null  ) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      if  (  n.length() == 0  ) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");

      if  (  str == null  ) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      if  (  str.length() == 0  ) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");

    }

    String _0="" ;

    _0+="R";
    _0+=",";

    // X and n are joined without a comma. For X = "A" and n = "3", the prefix is "R,A3,".
    _0+=X;


    _0+=n + "," ;

    String S =   ViewUtils2.fmp10CustomCommand(  new StringBuilder(String.valueOf(_0)) , str , this ,   119 );  

    String s[] = split(S, new String[] {","});

    FiscalResponse response = new FiscalResponse(2);

    response.put("F_RESULT", ""+(s[0]).substring(0,1));
    response.put("THE_TEXT", ""+(s[0]).substring(2));

    return response;       
  }  


  public FiscalResponse cmd119v3b0() throws IOException {

    // Sends "N" alone; the first reply field is split into result and text as in the R variants.
    String _0 = "N";

    String S =   customCommand(119, _0);  

    String s[] = split(S, new String[] {","});

    FiscalResponse response = new FiscalResponse(2);

    response.put("F_RESULT", ""+(s[0]).substring(0,1));
    response.put("THE_TEXT", ""+(s[0]).substring(2));

    return response;       
  }


  /**
   * Prefix "P,<ID>," with StDt passed separately. The whole raw reply is stored as the single
   * field PrintedCount, without splitting.
   */
  public FiscalResponse cmd119v4b0( String ID, String StDt) throws IOException {

    if  ( this.getChkInputParams() )
    {

      if  (  ID == null  ) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      if  (  ID.length() == 0  ) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      if ( this.notInt(ID) ) throw new IllegalArgumentException("Wrong input data. Error number(-10510)");


      if  (  StDt == null  ) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      if  (  StDt.length() == 0  ) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      if ( this.notInt(StDt) ) throw new IllegalArgumentException("Wrong input data. Error number(-10510)");

    }

    String _0="" ;

    _0+="P";
    _0+=",";

    _0+=ID + "," ;

    String S =   ViewUtils2.fmp10CustomCommand(  new StringBuilder(String.valueOf(_0)) , StDt , this ,   119 );  


    return ViewUtils2.newFiscalResponseWithField(1 , "PrintedCount" , S);  

  }


  public FiscalResponse cmd119v4b1( String ID, String StDt) throws IOException {

    if  ( this.getChkInputParams() )
    {

      if  (  ID == null  ) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      if  (  ID.length() == 0  ) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      if ( this.notInt(ID) ) throw new IllegalArgumentException("Wrong input data. Error number(-10510)");


      if  (  StDt == null  ) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      if  (  StDt.length() == 0  ) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      if ( this.notInt(StDt) ) throw new IllegalArgumentException("Wrong input data. Error number(-10510)");

    }

    // Differs from cmd119v4b0 only by the "<" after "P,". For ID = "5", the prefix is "P,<5,".
    String _0="" ;

    _0+="P";
    _0+=",";

    _0+="<";


    _0+=ID + "," ;

    String S =   ViewUtils2.fmp10CustomCommand(  new StringBuilder(String.valueOf(_0)) , StDt , this ,   119 );  


    return ViewUtils2.newFiscalResponseWithField(1 , "PrintedCount" , S);  

  }


  public FiscalResponse cmd119v4b2( String ID, String StDt, String n) throws IOException {

    if  ( this.getChkInputParams() )
    {

      if  (  ID == null  ) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      if  (  ID.length() == 0  ) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      if ( this.notInt(ID) ) throw new IllegalArgumentException("Wrong input data. Error number(-10510)");


      if  (  StDt == null  ) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      if  (  StDt.length() == 0  ) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      if ( this.notInt(StDt) ) throw new IllegalArgumentException("Wrong input data. Error number(-10510)");

      if  (  n == null  ) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      if  (  n.length() == 0  ) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      if ( this.notInt(n) ) throw new IllegalArgumentException("Wrong input data. Error number(-10510)");

    }

    // ID and StDt are joined without a separator. For ID = "5" and StDt = "10", the prefix is
    // "P,*510,", and n is passed separately.
    String _0="" ;

    _0+="P";
    _0+=",";

    _0+="*";

    _0+=ID;

    _0+=StDt + "," ;

    String S =   ViewUtils2.fmp10CustomCommand(  new StringBuilder(String.valueOf(_0)) , n , this ,   119 );  


    return ViewUtils2.newFiscalResponseWithField(1 , "PrintedCount" , S);  

  }


  public FiscalResponse cmd119v4b3( String ID, String StDt, String n) throws IOException {

    if  ( this.getChkInputParams() )
    {

      if  (  ID == null  ) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      if  (  ID.length() == 0  ) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      if ( this.notInt(ID) ) throw new IllegalArgumentException("Wrong input data. Error number(-10510)");


      if  (  StDt == null  ) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      if  (  StDt.length() == 0  ) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      if ( this.notInt(StDt) ) throw new IllegalArgumentException("Wrong input data. Error number(-10510)");

      if  (  n == null  ) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      if  (  n.length() == 0  ) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      if ( this.notInt(n) ) throw new IllegalArgumentException("Wrong input data. Error number(-10510)");

    }

    // Same as cmd119v4b2 with "<" before "*". For ID = "5" and StDt = "10", the prefix is
    // "P,<*510,".
    String _0="" ;

    _0+="P";
    _0+=",";

    _0+="<";
    _0+="*";

    _0+=ID;

    _0+=StDt + "," ;

    String S =   ViewUtils2.fmp10CustomCommand(  new StringBuilder(String.valueOf(_0)) , n , this ,   119 );  


    return ViewUtils2.newFiscalResponseWithField(1 , "PrintedCount" , S);  
  } 


  public FiscalResponse cmd119v4b4( String ID) throws IOException {

    if  ( this.getChkInputParams() )
    {  

      if  (  ID == null  ) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      if  (  ID.length() == 0  ) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      if ( this.notInt(ID) ) throw new IllegalArgumentException("Wrong input data. Error number(-10510)");

    }

    // Prefix "P,*" with ID as the separate argument. cmd119v4b5 is the same with "P,<*".
    String _0="" ;

    _0+="P";
    _0+=",";

    _0+="*";


    String S =   ViewUtils2.fmp10CustomCommand(  new StringBuilder(String.valueOf(_0)) , ID , this ,   119 );  


    return ViewUtils2.newFiscalResponseWithField(1 , "PrintedCount" , S);  
  }


  public FiscalResponse cmd119v4b5( String ID) throws IOException {

    if  ( this.getChkInputParams() )
    {  

      if  (  ID == null  ) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      if  (  ID.length() == 0  ) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      if ( this.notInt(ID) ) throw new IllegalArgumentException("Wrong input data. Error number(-10510)");

    }

    String _0="" ;

    _0+="P";
    _0+=",";

    _0+="<";
    _0+="*";

    String S =   ViewUtils2.fmp10CustomCommand(  new StringBuilder(String.valueOf(_0)) , ID , this ,   119 );  


    return ViewUtils2.newFiscalResponseWithField(1 , "PrintedCount" , S);  

  } 


  /**
   * Here ID is a letter from the fixed set, not an integer, and StDt and n are only checked for
   * non-empty. For ID = "A" and StDt = "x", the prefix is "P,A,x,".
   */
  public FiscalResponse cmd119v4b6( String ID, String StDt, String n) throws IOException {

    if  ( this.getChkInputParams() )
    {  

      if  (  ID == null  ) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      if  (  ID.length() == 0  ) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      String[] cXCAR =  { "A", "F", "N", "R", "S" , "X" };  
      boolean isLegal=false;
      for (int idx=0; idx<6; idx++) 
      {

        if( cXCAR[idx].equals(ID) ) { isLegal=true; break; }  

      } 
      if(!isLegal) throw new IllegalArgumentException("Wrong input data. Error number(-10504)");


      if  (  StDt == null  ) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      if  (  StDt.length() == 0  ) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");

      if  (  n == null  ) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      if  (  n.length() == 0  ) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");

    }

    String _0="" ;

    _0+="P";
    _0+=",";

    _0+=ID + "," ;

    _0+=StDt + "," ;

    String S =   ViewUtils2.fmp10CustomCommand(  new StringBuilder(String.valueOf(_0)) , n , this ,   119 );  

    return ViewUtils2.newFiscalResponseWithField(1 , "PrintedCount" , S);  
  } 


  /**
   * Same as cmd119v4b6 with "<" after "P,". For example, "P,<A,x,".
   */
  public FiscalResponse cmd119v4b7( String ID, String StDt, String n) throws IOException {

    if  ( this.getChkInputParams() )
    {  

      if  (  ID == null  ) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      if  (  ID.length() == 0  ) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      String[] cXCAR =  { "A", "F", "N", "R", "S" , "X" };  

      boolean isLegal=false;
      for (int idx=0; idx<6; idx++) 
      {

        if( cXCAR[idx].equals(ID) ) { isLegal=true; break; }  

      } 
      if(!isLegal) throw new IllegalArgumentException("Wrong input data. Error number(-10504)");


      if  (  StDt == null  ) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      if  (  StDt.length() == 0  ) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");

      if  (  n == null  ) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      if  (  n.length() == 0  ) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");

    }

    String _0="" ;

    _0+="P";
    _0+=",";

    _0+="<";


    _0+=ID + "," ;

    _0+=StDt + "," ;

    String S =   ViewUtils2.fmp10CustomCommand(  new StringBuilder(String.valueOf(_0)) , n , this ,   119 );  

    return ViewUtils2.newFiscalResponseWithField(1 , "PrintedCount" , S);  

  }


  /**
   * No input checks at all. A null str_P is sent as the text "null", and the reply is discarded.
   */
  public FiscalResponse cmd120v0b0( String str_P) throws IOException {

    customCommand(120, "" + str_P);  

    return new FiscalResponse(0);

  }


  /**
   * The raw reply is returned whole as RotRec. cmd124v0b0 does the same with command 124.
   */
  public FiscalResponse cmd122v0b0() throws IOException {  

    String S =   customCommand(122, "" );  


    return ViewUtils2.newFiscalResponseWithField(1 , "RotRec" , S);  

  }


  public FiscalResponse cmd123v0b0( String Info_P) throws IOException {

    if  ( this.getChkInputParams() )
    {  

      if  (  Info_P == null  ) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      if  (  Info_P.length() == 0  ) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      // With checks on, text longer than 100 characters is rejected with -10502 before auto-cut is
      // reached.
      if  (  Info_P.length() > 100  ) throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
    }

    // Auto-cut applies only when checks did not already reject the text, so it matters mostly with
    // checks off. There, a null Info_P throws NullPointerException at length().
    if  ( this.getAutoCutInputParams() ) 
    {

      if  (  Info_P.length() > 100  )
        Info_P = Info_P.substring(0, 100);      

    }
    else 
    { 

      // Without auto-cut the text is passed on unchanged apart from null becoming "null"; text
      // over 100 characters is not shortened.
      String _0="" ;
      _0 += Info_P;
      Info_P = _0;

    }   

    customCommand(123, Info_P);  

    return new FiscalResponse(0);

  }


  public FiscalResponse cmd124v0b0() throws IOException {  

    String S =   customCommand(124, "" );  


    return ViewUtils2.newFiscalResponseWithField(1 , "RotRec" , S);  

  } 


  /**
   * The reply must have at least 4 comma-separated fields, mapped by position to Left, RegDtTm,
   * EndDate and EIK.
   */
  public FiscalResponse cmd36v0b0() throws IOException {

    String S =   customCommand(36, "" );  

    String s[] = split(S, new String[] {","});

    FiscalResponse response = new FiscalResponse(4);

    response.put("Left", (s[0]));  
    response.put("RegDtTm", (s[1]));
    response.put("EndDate", (s[2]));
    response.put("EIK", (s[3]));
    return response;       
  }

    // ---- moved from FMP10BG.5.java ----
    /**
     * Thin wrappers over numbered commands sent through customCommand. When getChkInputParams() is on,
     * arguments are checked before anything is sent, and the first failing check sets the code: -10500
     * null or empty, -10502 too long, -10511 above the maximum, -10512 below the minimum, -10506
     * amount or discount above the maximum, -10507 discount below the minimum, -10508 quantity above
     * the maximum.
     */

    public FiscalResponse cmd36v0b1() throws IOException {
        // The reply must split into at least four comma-separated fields. A shorter reply makes
        // split2[3] throw ArrayIndexOutOfBoundsException before anything is returned.
        String split2[] = split(customCommand(36, "P"), new String[]{","});
        FiscalResponse r = new FiscalResponse(4);
        r.put("Left", split2[0]);
        r.put("RegDtTm", split2[1]);
        r.put("EndDate", split2[2]);
        r.put("EIK", split2[3]);
        return r;
    }

    public FiscalResponse cmd38v0b0() throws IOException {
        // Needs at least two comma-separated fields in the reply, or split[1] throws
        // ArrayIndexOutOfBoundsException.
        String split[] = split(customCommand(38, ""), new String[]{","});
        FiscalResponse r = new FiscalResponse(2);
        r.put("Allreceipt", split[0]);
        r.put("ErrCode", split[1]);
        return r;
    }

    public FiscalResponse cmd39v0b0() throws IOException {
        return ViewUtils2.newFiscalResponseWithField(1, "AllReceipt\t", customCommand(39, ""));
    }

    public FiscalResponse cmd41v0b0(String Zone) throws IOException {
        // Over 8 characters is an error only when checking is on. Otherwise, with auto-cut on, a
        // longer zone goes through m0_2.q with bounds 0 and 8 below.
        if (getChkInputParams() && Zone.length() > 8) {
            throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
        } else {
            if (getAutoCutInputParams()) {
                if (Zone.length() > 8) {
                    Zone = m0_2.q(Zone, 0, 8, new StringBuilder(""));
                }
            } else {
                Zone = ViewUtils2.concatTwo("", Zone);
            }
            // The reply of command 41 is not read; the response carries no fields.
            customCommand(41, Zone);
            return new FiscalResponse(0);
        }
    }

    public FiscalResponse cmd41v0b1() throws IOException {
        // Sends command 41 with an empty payload and ignores the reply.
        customCommand(41, "");
        return new FiscalResponse(0);
    }

    public FiscalResponse cmd42v0b0(String Txt) throws IOException {
        // Null and empty text are rejected only while input checking is on. With it off, nothing
        // in this method stops them.
        if (getChkInputParams()) {
            if (Txt == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (Txt.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (Txt.length() > 30) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
        }
        // The check above already throws for text over 30 characters while checking is on. So this
        // cut path only changes the text when checking is off.
        if (getAutoCutInputParams()) {
            if (Txt.length() > 30) {
                Txt = m0_2.q(Txt, 0, 30, new StringBuilder(""));
            }
        } else {
            Txt = ViewUtils2.concatTwo("", Txt);
        }
        customCommand(42, Txt);
        return new FiscalResponse(0);
    }

    public FiscalResponse cmd43v0b0(String Font, String Txt) throws IOException {
        if (getChkInputParams()) {
            if (Font == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (Font.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
        }
        // Only Font is checked; Txt is passed on with no check of its own.
        String Font2 = ViewUtils2.concatTwo("", Font);
        return ViewUtils2.fmp10CustomCommandResponse(new StringBuilder(String.valueOf(Font2)), Txt, this, 43, 0);
    }

    public FiscalResponse cmd43v0b1(String Txt) throws IOException {
        if (getChkInputParams()) {
            if (Txt == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (Txt.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
        }
        // Uses a fixed "I" where cmd43v0b0 takes a caller font, and keeps the reply under
        // OUTP_STR.
        return ViewUtils2.newFiscalResponseWithField(1, "OUTP_STR", ViewUtils2.fmp10CustomCommand(new StringBuilder(String.valueOf("I")), Txt, this, 43));
    }

    public FiscalResponse cmd44v0b0(String Nzad) throws IOException {
        if (getChkInputParams()) {
            if (Nzad == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (Nzad.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (toInt(Nzad) > 99) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            } else if (toInt(Nzad) < 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }
        }
        customCommand(44, "" + Nzad);
        return new FiscalResponse(0);
    }

    public FiscalResponse cmd48v0b0(String UNP, String UNS, String UID) throws IOException {
        if (getChkInputParams()) {
            if (UNP == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (UNP.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (toInt(UNP) > 16) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            } else if (toInt(UNP) < 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            } else if (UNS == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (UNS.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (toInt(UNS) > 99999999) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            } else if (UID == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (UID.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (toInt(UID) > 99999) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }
        }
        String Txt = ViewUtils2.concatWithBuilderThree("", UNP, ",");
        String Txt2 = ViewUtils2.appendAndConcat(new StringBuilder(String.valueOf(Txt)), UNS, ",");
        // The reply needs at least two comma-separated fields for the two puts below.
        String split[] = split(ViewUtils2.fmp10CustomCommand(new StringBuilder(String.valueOf(Txt2)), UID, this, 48), new String[]{","});
        FiscalResponse r = new FiscalResponse(2);
        r.put("Allreceipt", split[0]);
        r.put("FiscReceipt", split[1]);
        return r;
    }

    public FiscalResponse cmd48v0b1(String UNP, String UNS, String UID) throws IOException {
        if (getChkInputParams()) {
            if (UNP == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (UNP.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (toInt(UNP) > 16) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            } else if (toInt(UNP) < 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            } else if (UNS == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (UNS.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (toInt(UNS) > 99999999) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            } else if (UID == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (UID.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (toInt(UID) > 99999) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }
        }
        String Txt = ViewUtils2.concatWithBuilderThree("", UNP, ",");
        String Txt2 = ViewUtils2.appendAndConcat(new StringBuilder(String.valueOf(Txt)), UNS, ",");
        // Same prefix as cmd48v0b0, but built inline, with UID and then ",I" appended after Txt2.
        String split[] = split(customCommand(48,
                String.valueOf(new StringBuilder(String.valueOf(Txt2)).append(UID).toString()).concat(",I")),
                new String[]{","});
        FiscalResponse r = new FiscalResponse(2);
        r.put("Allreceipt", split[0]);
        r.put("FiscReceipt", split[1]);
        return r;
    }

    public FiscalResponse cmd49v0b0(String Desc, String Desc1, String NAlt, String Amt, String Qtty, String DiscSur) throws IOException {
        if (getChkInputParams()) {
            if (Desc == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (Desc.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (Desc.length() > 30) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            } else if (Desc1 == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (Desc1.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (Desc1.length() > 30) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            } else if (NAlt == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (NAlt.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (NAlt.length() > 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            } else if (Amt == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (Amt.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (toDouble(Amt) > 9.9999999E7d) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            } else if (Qtty == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (Qtty.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (toDouble(Qtty) > 9.9999999E7d) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
            } else if (DiscSur == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (DiscSur.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (toDouble(DiscSur) > 99.0d) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            } else if (toDouble(DiscSur) < -99.0d) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10507)");
            }
        }
        if (getAutoCutInputParams()) {
            // Only text over 30 characters goes through m0_2.q. Shorter text is kept as it is.
            if (Desc.length() > 30) {
                Desc = m0_2.q(Desc, 0, 30, new StringBuilder(""));
            }
        } else {
            Desc = ViewUtils2.concatTwo("", Desc);
        }
        // Desc and Desc1 are joined by "\n", then "\t" comes before NAlt. The payload order is
        // Desc, Desc1, NAlt, Amt, Qtty, DiscSur.
        String Txt = String.valueOf(Desc).concat("\n");
        if (getAutoCutInputParams()) {
            if (Desc1.length() > 30) {
                // Here Txt is passed in as the starting builder, so Desc1 lands after the "\n",
                // unlike Desc, which starts from an empty builder.
                Txt = m0_2.q(Desc1, 0, 30, new StringBuilder(String.valueOf(Txt)));
            } else {
                Txt = String.valueOf(Txt).concat(Desc1);
            }
        } else {
            Txt = new StringBuilder(String.valueOf(Txt)).append(Desc1).toString();
        }
        Txt = String.valueOf(Txt).concat("\t");
        if (getAutoCutInputParams()) {
            if (NAlt.length() > 1) {
                Txt = m0_2.q(NAlt, 0, 1, new StringBuilder(String.valueOf(Txt)));
            } else {
                Txt = String.valueOf(Txt).concat(NAlt);
            }
        } else {
            Txt = new StringBuilder(String.valueOf(Txt)).append(NAlt).toString();
        }
        // Amt and Qtty are added in this order after NAlt, and DiscSur is added last by the call
        // below.
        String Txt2 = ViewUtils2.appendAndConcat(new StringBuilder(String.valueOf(Txt)), Amt, "*");
        String Txt3 = ViewUtils2.appendAndConcat(new StringBuilder(String.valueOf(Txt2)), Qtty, ",");
        return ViewUtils2.fmp10CustomCommandResponse(new StringBuilder(String.valueOf(Txt3)), DiscSur, this, 49, 0);
    }

    public FiscalResponse cmd49v0b1(String Desc, String NAlt, String Amt, String Qtty, String DiscSur) throws IOException {
        if (getChkInputParams()) {
            if (Desc == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (Desc.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (Desc.length() > 30) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            } else if (NAlt == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (NAlt.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (NAlt.length() > 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            } else if (Amt == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (Amt.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (toDouble(Amt) > 9.9999999E7d) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            } else if (Qtty == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (Qtty.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (toDouble(Qtty) > 9.9999999E7d) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
            } else if (DiscSur == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (DiscSur.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (toDouble(DiscSur) > 99.0d) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            } else if (toDouble(DiscSur) < -99.0d) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10507)");
            }
        }
        if (getAutoCutInputParams()) {
            if (Desc.length() > 30) {
                Desc = m0_2.q(Desc, 0, 30, new StringBuilder(""));
            }
        } else {
            Desc = ViewUtils2.concatTwo("", Desc);
        }
        // A single description line, then "\t" and NAlt. Amt, Qtty and DiscSur follow as in
        // cmd49v0b0.
        String Txt = String.valueOf(Desc).concat("\t");
        if (getAutoCutInputParams()) {
            if (NAlt.length() > 1) {
                Txt = m0_2.q(NAlt, 0, 1, new StringBuilder(String.valueOf(Txt)));
            } else {
                Txt = String.valueOf(Txt).concat(NAlt);
            }
        } else {
            Txt = new StringBuilder(String.valueOf(Txt)).append(NAlt).toString();
        }
        String Txt2 = ViewUtils2.appendAndConcat(new StringBuilder(String.valueOf(Txt)), Amt, "*");
        String Txt3 = ViewUtils2.appendAndConcat(new StringBuilder(String.valueOf(Txt2)), Qtty, ",");
        return ViewUtils2.fmp10CustomCommandResponse(new StringBuilder(String.valueOf(Txt3)), DiscSur, this, 49, 0);
    }

    public FiscalResponse cmd49v0b2(String Desc, String NAlt, String Amt, String Qtty, String DiscSur) throws IOException {
        if (getChkInputParams()) {
            if (Desc == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (Desc.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (Desc.length() > 30) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            } else if (NAlt == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (NAlt.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (NAlt.length() > 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            } else if (Amt == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (Amt.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (toDouble(Amt) > 9.9999999E7d) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            } else if (Qtty == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (Qtty.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (toDouble(Qtty) > 9.9999999E7d) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
            } else if (DiscSur == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (DiscSur.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (toDouble(DiscSur) > 99.0d) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            } else if (toDouble(DiscSur) < -99.0d) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10507)");
            }
        }
        String Txt;
        if (getAutoCutInputParams()) {
            if (Desc.length() > 30) {
                // The payload starts with "\n" before Desc, unlike cmd49v0b1, which starts with
                // Desc itself.
                Txt = m0_2.q(Desc, 0, 30, new StringBuilder(String.valueOf("\n")));
            } else {
                Txt = String.valueOf("\n").concat(Desc);
            }
        } else {
            Txt = new StringBuilder(String.valueOf("\n")).append(Desc).toString();
        }
        Txt = String.valueOf(Txt).concat("\t");
        if (getAutoCutInputParams()) {
            if (NAlt.length() > 1) {
                Txt = m0_2.q(NAlt, 0, 1, new StringBuilder(String.valueOf(Txt)));
            } else {
                Txt = String.valueOf(Txt).concat(NAlt);
            }
        } else {
            Txt = new StringBuilder(String.valueOf(Txt)).append(NAlt).toString();
        }
        String Txt2 = ViewUtils2.appendAndConcat(new StringBuilder(String.valueOf(Txt)), Amt, "*");
        String Txt3 = ViewUtils2.appendAndConcat(new StringBuilder(String.valueOf(Txt2)), Qtty, ",");
        return ViewUtils2.fmp10CustomCommandResponse(new StringBuilder(String.valueOf(Txt3)), DiscSur, this, 49, 0);
    }

    public FiscalResponse cmd49v0b3(String NAlt, String Amt, String Qtty, String DiscSur) throws IOException {
        if (getChkInputParams()) {
            if (NAlt == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (NAlt.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (NAlt.length() > 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            } else if (Amt == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (Amt.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (toDouble(Amt) > 9.9999999E7d) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            } else if (Qtty == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (Qtty.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (toDouble(Qtty) > 9.9999999E7d) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
            } else if (DiscSur == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (DiscSur.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (toDouble(DiscSur) > 99.0d) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            } else if (toDouble(DiscSur) < -99.0d) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10507)");
            }
        }
        String Txt;
        // No description at all; the payload starts with "\t" followed by NAlt.
        if (getAutoCutInputParams()) {
            if (NAlt.length() > 1) {
                Txt = m0_2.q(NAlt, 0, 1, new StringBuilder(String.valueOf("\t")));
            } else {
                Txt = String.valueOf("\t").concat(NAlt);
            }
        } else {
            Txt = new StringBuilder(String.valueOf("\t")).append(NAlt).toString();
        }
        String Txt2 = ViewUtils2.appendAndConcat(new StringBuilder(String.valueOf(Txt)), Amt, "*");
        String Txt3 = ViewUtils2.appendAndConcat(new StringBuilder(String.valueOf(Txt2)), Qtty, ",");
        return ViewUtils2.fmp10CustomCommandResponse(new StringBuilder(String.valueOf(Txt3)), DiscSur, this, 49, 0);
    }

    // ---- moved from FMP10BG.6.java ----
    /**
     * Every method builds command 49 text. The variants differ only in which text lines they include,
     * the Quantity check and the separator passed with Price.
     */

	/**
	 * Full form with two text lines, tax group, price and quantity. With checks on, both text
	 * fields must be 1 to 30 characters long.
	 */
	public FiscalResponse cmd49v10b0(String NamePriceQuantity , String IntAndFracFormat , String TaxGroup , String Price , String Quantity) throws IOException {

		// These checks run only when getChkInputParams() is true; otherwise none of the limits
		// below is enforced here.
		if(getChkInputParams()) {
			// Each field's null test comes before its length test, so length() is never called on
			// null while checks are on.
			if(NamePriceQuantity == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(NamePriceQuantity.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(NamePriceQuantity.length() > 30) throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			if(IntAndFracFormat == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(IntAndFracFormat.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(IntAndFracFormat.length() > 30) throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			if(TaxGroup == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(TaxGroup.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			// TaxGroup must be a whole number from 1 to 60; above 60 gives -10511, below 1 gives
			// -10512.
			if(toInt(TaxGroup) > 60) throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
			if(toInt(TaxGroup) < 1) throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
			if(Price == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(Price.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			// 9.9999999E07 is 99,999,999, so "99999999" passes and "100000000" fails; Price has no
			// lower bound check.
			if(toDouble(Price) > 9.9999999E07) throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
			if(Quantity == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(Quantity.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			// Quantity must lie between -99.0 and 99.0 inclusive, so "99" passes and "99.5" fails
			// with -10506.
			if(toDouble(Quantity) > 99.0) throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
			if(toDouble(Quantity) < -99.0) throw new IllegalArgumentException("Wrong input data. Error number(-10507)");
		}
		// With auto-cut on, text fields longer than 30 characters are truncated
		if(getAutoCutInputParams()) {
			// Only strings over 30 characters are cut; shorter ones are left as they are.
			if(NamePriceQuantity.length() > 30)
				NamePriceQuantity = m0_2.q(NamePriceQuantity, 0, 30, new StringBuilder(""));
		} else
			NamePriceQuantity = ViewUtils2.concatTwo("", NamePriceQuantity);
		// The first text line ends in "\n" so IntAndFracFormat lands on a second line; the b1
		// variants end it in "\t" instead, as no second line follows.
		String firstLine = String.valueOf(NamePriceQuantity).concat("\n");
		// With auto-cut off, IntAndFracFormat is appended at any length; only the input check
		// keeps it to 30 characters.
		String secondLine = String.valueOf(getAutoCutInputParams()
				? IntAndFracFormat.length() > 30 ? m0_2.q(IntAndFracFormat, 0, 30, new StringBuilder(String.valueOf(firstLine)))
				: String.valueOf(firstLine).concat(IntAndFracFormat) : new StringBuilder(String.valueOf(firstLine)).append(IntAndFracFormat).toString())
				.concat("\t");
		// Each step wraps the previous result, so the field order is fixed: text, TaxGroup, Price,
		// then Quantity; reordering these calls changes the command text.
		String withTaxGroup = ViewUtils2.appendTwo(new StringBuilder(String.valueOf(secondLine)), TaxGroup, "\t");
		String withPrice = ViewUtils2.appendTwo(new StringBuilder(String.valueOf(withTaxGroup)), Price, ",");
		return ViewUtils2.fmp10CustomCommandResponse(new StringBuilder(String.valueOf(withPrice)), Quantity, this, 49, 0);
	}

	/**
	 * Same as cmd49v10b0 without the second text line; the single text line is followed directly
	 * by "\t".
	 */
	public FiscalResponse cmd49v10b1(String NamePriceQuantity , String TaxGroup , String Price , String Quantity) throws IOException {

		if(getChkInputParams()) {
			if(NamePriceQuantity == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(NamePriceQuantity.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(NamePriceQuantity.length() > 30) throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			if(TaxGroup == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(TaxGroup.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(toInt(TaxGroup) > 60) throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
			if(toInt(TaxGroup) < 1) throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
			if(Price == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(Price.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(toDouble(Price) > 9.9999999E07) throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
			if(Quantity == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(Quantity.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(toDouble(Quantity) > 99.0) throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
			if(toDouble(Quantity) < -99.0) throw new IllegalArgumentException("Wrong input data. Error number(-10507)");
		}
		if(getAutoCutInputParams()) {
			if(NamePriceQuantity.length() > 30)
				NamePriceQuantity = m0_2.q(NamePriceQuantity, 0, 30, new StringBuilder(""));
		} else
			NamePriceQuantity = ViewUtils2.concatTwo("", NamePriceQuantity);
		// "\t" rather than "\n" here, because TaxGroup follows straight after the only text line.
		String firstLine = String.valueOf(NamePriceQuantity).concat("\t");
		String withTaxGroup = ViewUtils2.appendTwo(new StringBuilder(String.valueOf(firstLine)), TaxGroup, "\t");
		String withPrice = ViewUtils2.appendTwo(new StringBuilder(String.valueOf(withTaxGroup)), Price, ",");
		return ViewUtils2.fmp10CustomCommandResponse(new StringBuilder(String.valueOf(withPrice)), Quantity, this, 49, 0);
	}

	/**
	 * Same checks as cmd49v10b0, minus NamePriceQuantity.
	 */
	public FiscalResponse cmd49v10b2(String IntAndFracFormat , String TaxGroup , String Price , String Quantity) throws IOException {

		if(getChkInputParams()) {
			if(IntAndFracFormat == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(IntAndFracFormat.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(IntAndFracFormat.length() > 30) throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			if(TaxGroup == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(TaxGroup.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(toInt(TaxGroup) > 60) throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
			if(toInt(TaxGroup) < 1) throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
			if(Price == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(Price.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(toDouble(Price) > 9.9999999E07) throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
			if(Quantity == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(Quantity.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(toDouble(Quantity) > 99.0) throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
			if(toDouble(Quantity) < -99.0) throw new IllegalArgumentException("Wrong input data. Error number(-10507)");
		}
		// Only the second text line is sent, after an empty first line
		String secondLine = String.valueOf(getAutoCutInputParams()
				? IntAndFracFormat.length() > 30 ? m0_2.q(IntAndFracFormat, 0, 30, new StringBuilder(String.valueOf("\n")))
				: String.valueOf("\n").concat(IntAndFracFormat) : new StringBuilder(String.valueOf("\n")).append(IntAndFracFormat).toString())
				.concat("\t");
		String withTaxGroup = ViewUtils2.appendTwo(new StringBuilder(String.valueOf(secondLine)), TaxGroup, "\t");
		String withPrice = ViewUtils2.appendTwo(new StringBuilder(String.valueOf(withTaxGroup)), Price, ",");
		return ViewUtils2.fmp10CustomCommandResponse(new StringBuilder(String.valueOf(withPrice)), Quantity, this, 49, 0);
	}

	/**
	 * No text lines at all: the command text starts with "\t" and then carries tax group, price
	 * and quantity.
	 */
	public FiscalResponse cmd49v10b3(String TaxGroup , String Price , String Quantity) throws IOException {
		if(getChkInputParams()) {
			if(TaxGroup == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(TaxGroup.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(toInt(TaxGroup) > 60) throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
			if(toInt(TaxGroup) < 1) throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
			if(Price == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(Price.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(toDouble(Price) > 9.9999999E07) throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
			if(Quantity == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(Quantity.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(toDouble(Quantity) > 99.0) throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
			if(toDouble(Quantity) < -99.0) throw new IllegalArgumentException("Wrong input data. Error number(-10507)");
		}
		// The leading "\t" keeps TaxGroup in the same position it has when a text line comes
		// before it.
		String withTaxGroup = ViewUtils2.appendTwo(new StringBuilder(String.valueOf("\t")), TaxGroup, "\t");
		String withPrice = ViewUtils2.appendTwo(new StringBuilder(String.valueOf(withTaxGroup)), Price, ",");
		return ViewUtils2.fmp10CustomCommandResponse(new StringBuilder(String.valueOf(withPrice)), Quantity, this, 49, 0);
	}

	/**
	 * Same text checks and layout as cmd49v10b0; differs only in the Quantity check and the ";"
	 * passed with Price.
	 */
	public FiscalResponse cmd49v11b0( String NamePriceQuantity , String IntAndFracFormat , String TaxGroup , String Price , String Quantity) throws IOException {

		if(getChkInputParams()) {
			if(NamePriceQuantity == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(NamePriceQuantity.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(NamePriceQuantity.length() > 30) throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			if(IntAndFracFormat == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(IntAndFracFormat.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(IntAndFracFormat.length() > 30) throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			if(TaxGroup == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(TaxGroup.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(toInt(TaxGroup) > 60) throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
			if(toInt(TaxGroup) < 1) throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
			if(Price == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(Price.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(toDouble(Price) > 9.9999999E07) throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
			if(Quantity == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(Quantity.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			// Unlike the v10 variants, Quantity here only has to parse as a number; no range of
			// -99 to 99 is applied.
			if(notDbl(Quantity)) throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
		}
		if(getAutoCutInputParams()) {
			if(NamePriceQuantity.length() > 30)
				NamePriceQuantity = m0_2.q(NamePriceQuantity, 0, 30, new StringBuilder(""));
		} else
			NamePriceQuantity = ViewUtils2.concatTwo("", NamePriceQuantity);
		String firstLine = String.valueOf(NamePriceQuantity).concat("\n");
		String secondLine = String.valueOf(getAutoCutInputParams()
				? IntAndFracFormat.length() > 30 ? m0_2.q(IntAndFracFormat, 0, 30, new StringBuilder(String.valueOf(firstLine)))
				: String.valueOf(firstLine).concat(IntAndFracFormat) : new StringBuilder(String.valueOf(firstLine)).append(IntAndFracFormat).toString())
				.concat("\t");
		String withTaxGroup = ViewUtils2.appendTwo(new StringBuilder(String.valueOf(secondLine)), TaxGroup, "\t");
		// The v11 variants pass ";" with Price where the v10 variants pass ","; the rest of the
		// layout matches cmd49v10b0.
		String withPrice = ViewUtils2.appendTwo(new StringBuilder(String.valueOf(withTaxGroup)), Price, ";");
		return ViewUtils2.fmp10CustomCommandResponse(new StringBuilder(String.valueOf(withPrice)), Quantity, this, 49, 0);
	}

	/**
	 * Counterpart of cmd49v10b1, with the v11 Quantity check and ";" with Price.
	 */
	public FiscalResponse cmd49v11b1( String NamePriceQuantity , String TaxGroup , String Price , String Quantity) throws IOException {

		if(getChkInputParams()) {
			if(NamePriceQuantity == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(NamePriceQuantity.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(NamePriceQuantity.length() > 30) throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			if(TaxGroup == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(TaxGroup.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(toInt(TaxGroup) > 60) throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
			if(toInt(TaxGroup) < 1) throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
			if(Price == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(Price.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(toDouble(Price) > 9.9999999E07) throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
			if(Quantity == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(Quantity.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(notDbl(Quantity)) throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
		}
		if(getAutoCutInputParams()) {
			if(NamePriceQuantity.length() > 30)
				NamePriceQuantity = m0_2.q(NamePriceQuantity, 0, 30, new StringBuilder(""));
		} else
			NamePriceQuantity = ViewUtils2.concatTwo("", NamePriceQuantity);
		String firstLine = String.valueOf(NamePriceQuantity).concat("\t");
		String withTaxGroup = ViewUtils2.appendTwo(new StringBuilder(String.valueOf(firstLine)), TaxGroup, "\t");
		String withPrice = ViewUtils2.appendTwo(new StringBuilder(String.valueOf(withTaxGroup)), Price, ";");
		return ViewUtils2.fmp10CustomCommandResponse(new StringBuilder(String.valueOf(withPrice)), Quantity, this, 49, 0);
	}

	/**
	 * Counterpart of cmd49v10b2, with the v11 Quantity check and ";" with Price.
	 */
	public FiscalResponse cmd49v11b2( String IntAndFracFormat , String TaxGroup , String Price , String Quantity) throws IOException {

		if(getChkInputParams()) {
			if(IntAndFracFormat == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(IntAndFracFormat.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(IntAndFracFormat.length() > 30) throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			if(TaxGroup == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(TaxGroup.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(toInt(TaxGroup) > 60) throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
			if(toInt(TaxGroup) < 1) throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
			if(Price == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(Price.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(toDouble(Price) > 9.9999999E07) throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
			if(Quantity == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(Quantity.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(notDbl(Quantity)) throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
		}
		String secondLine = String.valueOf(getAutoCutInputParams()
				? IntAndFracFormat.length() > 30 ? m0_2.q(IntAndFracFormat, 0, 30, new StringBuilder(String.valueOf("\n")))
				: String.valueOf("\n").concat(IntAndFracFormat) : new StringBuilder(String.valueOf("\n")).append(IntAndFracFormat).toString())
				.concat("\t");
		String withTaxGroup = ViewUtils2.appendTwo(new StringBuilder(String.valueOf(secondLine)), TaxGroup, "\t");
		String withPrice = ViewUtils2.appendTwo(new StringBuilder(String.valueOf(withTaxGroup)), Price, ";");
		return ViewUtils2.fmp10CustomCommandResponse(new StringBuilder(String.valueOf(withPrice)), Quantity, this, 49, 0);
	}

	/**
	 * Counterpart of cmd49v10b3, with the v11 Quantity check and ";" with Price.
	 */
	public FiscalResponse cmd49v11b3( String TaxGroup , String Price , String Quantity) throws IOException {

		if(getChkInputParams()) {
			if(TaxGroup == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(TaxGroup.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(toInt(TaxGroup) > 60) throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
			if(toInt(TaxGroup) < 1) throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
			if(Price == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(Price.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(toDouble(Price) > 9.9999999E07) throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
			if(Quantity == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(Quantity.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(notDbl(Quantity)) throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
		}
		String withTaxGroup = ViewUtils2.appendTwo(new StringBuilder(String.valueOf("\t")), TaxGroup, "\t");
		String withPrice = ViewUtils2.appendTwo(new StringBuilder(String.valueOf(withTaxGroup)), Price, ";");
		return ViewUtils2.fmp10CustomCommandResponse(new StringBuilder(String.valueOf(withPrice)), Quantity, this, 49, 0);
	}

	/**
	 * Variant with PLU and IsDepartment in place of TaxGroup. Separators "*" and ";" are passed
	 * with IsDepartment and Price.
	 */
	public FiscalResponse cmd49v1b0( String NamePriceQuantity , String IntAndFracFormat , String PLU , String IsDepartment , String Price , String Quantity) throws IOException {

		if(getChkInputParams()) {
			if(NamePriceQuantity == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(NamePriceQuantity.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(NamePriceQuantity.length() > 30) throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			if(IntAndFracFormat == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(IntAndFracFormat.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(IntAndFracFormat.length() > 30) throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			if(PLU == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(PLU.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			// With checks on, PLU must be exactly one character long.
			if(PLU.length() > 1) throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			if(IsDepartment == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(IsDepartment.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			// IsDepartment is tested as a number up to 99,999,999 and reports -10506, the code
			// other variants use for Price.
			if(toDouble(IsDepartment) > 9.9999999E07) throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
			if(Price == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(Price.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			// Here an over-large Price reports -10508, not -10506, because this method already
			// uses -10506 for IsDepartment.
			if(toDouble(Price) > 9.9999999E07) throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
			if(Quantity == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(Quantity.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(notDbl(Quantity)) throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
		}
		if(getAutoCutInputParams()) {
			if(NamePriceQuantity.length() > 30)
				NamePriceQuantity = m0_2.q(NamePriceQuantity, 0, 30, new StringBuilder(""));
		} else
			NamePriceQuantity = ViewUtils2.concatTwo("", NamePriceQuantity);
		String firstLine = String.valueOf(NamePriceQuantity).concat("\n");
		String secondLine = String.valueOf(getAutoCutInputParams()
				? IntAndFracFormat.length() > 30 ? m0_2.q(IntAndFracFormat, 0, 30, new StringBuilder(String.valueOf(firstLine)))
				: String.valueOf(firstLine).concat(IntAndFracFormat) : new StringBuilder(String.valueOf(firstLine)).append(IntAndFracFormat).toString())
				.concat("\t");
		// The single-character field is cut to one character when auto-cut is on
		String withPlu = getAutoCutInputParams()
				? PLU.length() > 1 ? m0_2.q(PLU, 0, 1, new StringBuilder(String.valueOf(secondLine)))
				: String.valueOf(secondLine).concat(PLU) : new StringBuilder(String.valueOf(secondLine)).append(PLU).toString();
		// PLU sits right after the "\t" that ends the text part, with no separator of its own
		// before it.
		String withDepartment = ViewUtils2.appendTwo(new StringBuilder(String.valueOf(withPlu)), IsDepartment, "*");
		String withPrice = ViewUtils2.appendTwo(new StringBuilder(String.valueOf(withDepartment)), Price, ";");
		return ViewUtils2.fmp10CustomCommandResponse(new StringBuilder(String.valueOf(withPrice)), Quantity, this, 49, 0);
	}


    // ---- moved from FMP10BG.7.java ----
    /**
     * Builds the text fields of one fixed command per method. Each value is checked, optionally cut,
     * and joined onto a growing string whose separators decide where the field lands. The result goes
     * out through the shared response helper.
     */


	
/**
 * Output is numKD, a tab, chkNumKD, then password, barcode and rateCD joined with "*" and ";".
 * With auto-cut off, numKD "12" and chkNumKD "A" give "12\tA" before the helper calls.
 */
public FiscalResponse cmd49v1b1(String numKD, String chkNumKD, String password, String barcode, String rateCD) throws IOException {
		// The checks run only when input checking is on. With it off, a null argument reaches the
		// auto-cut length test and throws NullPointerException there.
		if (this.getChkInputParams() == true) {
			if(numKD == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (numKD.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (numKD.length() > 30)
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			
			if(chkNumKD == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (chkNumKD.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (chkNumKD.length() > 1)
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			
			if(password == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (password.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (toDouble(password) > 99999999.00)
				throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
			
			
			if(barcode == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (barcode.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (toDouble(barcode) > 99999999.00)
				throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
		
			if(rateCD == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (rateCD.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (notDbl(rateCD))
				throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
		}
		// An empty prefix means this variant starts directly with numKD and has no leading
		// separator.
		String sProp = "";
		// With auto-cut on, over-long values are cut to the field's maximum length
		if (this.getAutoCutInputParams() == true) {
			// A value of 30 characters or fewer is left as it is. Concatenating with the empty
			// prefix would not change it anyway.
			if (numKD.length() > 30)
				 numKD = m0_2.q(numKD, 0, 30, new StringBuilder(sProp));
		} else {
			 numKD = ViewUtils2.concatTwo(sProp, numKD);
		}
		 numKD += "\t";
		// The cut call's builder is seeded with the text built so far, so chkNumKD becomes the
		// whole prefix plus its own value. Every later step appends to it.
		if (this.getAutoCutInputParams() == true) {
			if (chkNumKD.length() > 1)
				chkNumKD = m0_2.q(chkNumKD, 0, 1, new StringBuilder(numKD));
			else
				chkNumKD = numKD + chkNumKD;
		} else {
			chkNumKD = numKD + chkNumKD;
		}
		// Password and barcode are added in this order, each with its own separator. Swapping the
		// calls changes the field order in the sent string.
		chkNumKD = ViewUtils2.appendAndConcat(new StringBuilder(chkNumKD),  password, "*");
		chkNumKD = ViewUtils2.appendAndConcat(new StringBuilder(chkNumKD),  barcode, ";");
		// Every variant passes 49 and 0 here. Only the built string and the last value tell the
		// variants apart.
		return ViewUtils2.fmp10CustomCommandResponse(new StringBuilder(chkNumKD),  rateCD,  this,  49,  0);
	}

	/**
	 * Same layout as cmd49v1b1, except the string opens with a newline. With auto-cut off, Price
	 * "5" and NamePLU "A" give "\n5\tA".
	 */
	public FiscalResponse cmd49v1b2(String Price, String NamePLU, String Department, String DiscAddit, String Auxiliary) throws IOException {
		if (this.getChkInputParams() == true) {
			if(Price == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (Price.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (Price.length() > 30)
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			
			// NamePLU may be exactly one character, the same limit chkNumKD has in the other
			// variants.
			if(NamePLU == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (NamePLU.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (NamePLU.length() > 1)
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			
			if(Department == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (Department.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (toDouble(Department) > 99999999.00)
				throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
			
			
			if(DiscAddit == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (DiscAddit.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (toDouble(DiscAddit) > 99999999.00)
				throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
		
			if(Auxiliary == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (Auxiliary.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (notDbl(Auxiliary))
				throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
		}
		// The leading newline is kept in every branch, including the cut path, where it seeds the
		// builder.
		String sProp = "\n";
		if (this.getAutoCutInputParams() == true) {
			if (Price.length() > 30)
				 Price = m0_2.q(Price, 0, 30, new StringBuilder(sProp));
			else
				 Price = sProp + Price;
		} else {
			 Price = sProp + Price;
		}
		 // The tab goes after Price whether or not Price was cut, so NamePLU always follows a tab.
		 Price += "\t";
		if (this.getAutoCutInputParams() == true) {
			if (NamePLU.length() > 1)
				NamePLU = m0_2.q(NamePLU, 0, 1, new StringBuilder(Price));
			else
				NamePLU = Price + NamePLU;
		} else {
			NamePLU = Price + NamePLU;
		}
		NamePLU = ViewUtils2.appendAndConcat(new StringBuilder(NamePLU),  Department, "*");
		NamePLU = ViewUtils2.appendAndConcat(new StringBuilder(NamePLU),  DiscAddit, ";");
		return ViewUtils2.fmp10CustomCommandResponse(new StringBuilder(NamePLU),  Auxiliary,  this,  49,  0);
	}

	/**
	 * Starts with a tab and no first field, so NamePLU "A" gives "\tA" before Department and
	 * DiscAddit are added.
	 */
	public FiscalResponse cmd49v1b3(String NamePLU, String Department, String DiscAddit, String Auxiliary) throws IOException {
		if (this.getChkInputParams() == true) {
			if(NamePLU == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (NamePLU.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (NamePLU.length() > 1)
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			
			if(Department == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (Department.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (toDouble(Department) > 99999999.00)
				throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
			
			
			if(DiscAddit == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (DiscAddit.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (toDouble(DiscAddit) > 99999999.00)
				throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
		
			if(Auxiliary == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (Auxiliary.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (notDbl(Auxiliary))
				throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
		}
		// With auto-cut on and a one-character NamePLU, the result is the tab plus the value, the
		// same as with auto-cut off.
		String sProp = "\t";
		if (this.getAutoCutInputParams() == true) {
			if (NamePLU.length() > 1)
				NamePLU = m0_2.q(NamePLU, 0, 1, new StringBuilder(sProp));
			else
				NamePLU = sProp + NamePLU;
		} else {
			NamePLU = sProp + NamePLU;
		}
		NamePLU = ViewUtils2.appendAndConcat(new StringBuilder(NamePLU),  Department, "*");
		NamePLU = ViewUtils2.appendAndConcat(new StringBuilder(NamePLU),  DiscAddit, ";");
		return ViewUtils2.fmp10CustomCommandResponse(new StringBuilder(NamePLU),  Auxiliary,  this,  49,  0);
	}

	/**
	 * Two leading fields separated by a newline, then a tab. With auto-cut off, numKD "12", numKKM
	 * "34" and chkNumKD "A" give "12\n34\tA" before password and barcode.
	 */
	public FiscalResponse cmd49v2b0(String numKD, String numKKM, String chkNumKD, String password, String barcode) throws IOException {
		if (this.getChkInputParams() == true) {
			if(numKD == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (numKD.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (numKD.length() > 30)
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			
			if(numKKM == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (numKKM.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (numKKM.length() > 30)
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			
			if(chkNumKD == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (chkNumKD.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (chkNumKD.length() > 1)
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			
			if(password == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (password.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (toDouble(password) > 99999999.00)
				throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
		
			if(barcode == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (barcode.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (toDouble(barcode) > 99999999.00)
				throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
		}
		String sProp = "";
		if (this.getAutoCutInputParams() == true) {
			if (numKD.length() > 30)
				 numKD = m0_2.q(numKD, 0, 30, new StringBuilder(sProp));
		} else {
			 numKD = ViewUtils2.concatTwo(sProp, numKD);
		}
		 // This newline separates numKD from numKKM. It is added after any cut, so the
		 // 30-character limit applies to the value alone.
		 numKD += "\n";
		// From here on, sProp holds everything built so far. Each following field is prefixed with
		// it rather than with a bare separator.
		sProp = numKD;
		if (this.getAutoCutInputParams() == true) {
			if (numKKM.length() > 30)
				 numKKM = m0_2.q(numKKM, 0, 30, new StringBuilder(sProp));
			else
				 numKKM = sProp + numKKM;
		} else {
			 numKKM = sProp + numKKM;
		}
		 numKKM += "\t";
		sProp = numKKM;
		if (this.getAutoCutInputParams() == true) {
			if (chkNumKD.length() > 1)
				chkNumKD = m0_2.q(chkNumKD, 0, 1, new StringBuilder(sProp));
			else
				chkNumKD = sProp + chkNumKD;
		} else {
			chkNumKD = sProp + chkNumKD;
		}
		chkNumKD = ViewUtils2.appendAndConcat(new StringBuilder(chkNumKD),  password, "*");
		return ViewUtils2.fmp10CustomCommandResponse(new StringBuilder(chkNumKD),  barcode,  this,  49,  0);
	}

	/**
	 * Like cmd49v2b0 without numKKM, so numKD is followed directly by a tab.
	 */
	public FiscalResponse cmd49v2b1(String numKD, String chkNumKD, String password, String barcode) throws IOException {
		if (this.getChkInputParams() == true) {
			if(numKD == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (numKD.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (numKD.length() > 30)
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			
			if(chkNumKD == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (chkNumKD.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (chkNumKD.length() > 1)
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			
			if(password == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (password.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (toDouble(password) > 99999999.00)
				throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
		
			if(barcode == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (barcode.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (toDouble(barcode) > 99999999.00)
				throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
		}
		String sProp = "";
		if (this.getAutoCutInputParams() == true) {
			if (numKD.length() > 30)
				 numKD = m0_2.q(numKD, 0, 30, new StringBuilder(sProp));
		} else {
			 numKD = ViewUtils2.concatTwo(sProp, numKD);
		}
		 numKD += "\t";
		sProp = numKD;
		if (this.getAutoCutInputParams() == true) {
			if (chkNumKD.length() > 1)
				chkNumKD = m0_2.q(chkNumKD, 0, 1, new StringBuilder(sProp));
			else
				chkNumKD = sProp + chkNumKD;
		} else {
			chkNumKD = sProp + chkNumKD;
		}
		chkNumKD = ViewUtils2.appendAndConcat(new StringBuilder(chkNumKD),  password, "*");
		return ViewUtils2.fmp10CustomCommandResponse(new StringBuilder(chkNumKD),  barcode,  this,  49,  0);
	}

	/**
	 * Like cmd49v2b0 without numKD. The leading newline keeps numKKM in the position it has when
	 * numKD is present.
	 */
	public FiscalResponse cmd49v2b2(String numKKM, String chkNumKD, String password, String barcode) throws IOException {
		if (this.getChkInputParams() == true) {
			if(numKKM == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (numKKM.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (numKKM.length() > 30)
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			
			if(chkNumKD == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (chkNumKD.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (chkNumKD.length() > 1)
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			
			if(password == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (password.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (toDouble(password) > 99999999.00)
				throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
		
			if(barcode == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (barcode.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (toDouble(barcode) > 99999999.00)
				throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
		}
		String sProp = "\n";
		if (this.getAutoCutInputParams() == true) {
			if (numKKM.length() > 30)
				 numKKM = m0_2.q(numKKM, 0, 30, new StringBuilder(sProp));
			else
				 numKKM = sProp + numKKM;
		} else {
			 numKKM = sProp + numKKM;
		}
		 numKKM += "\t";
		sProp = numKKM;
		if (this.getAutoCutInputParams() == true) {
			if (chkNumKD.length() > 1)
				chkNumKD = m0_2.q(chkNumKD, 0, 1, new StringBuilder(sProp));
			else
				chkNumKD = sProp + chkNumKD;
		} else {
			chkNumKD = sProp + chkNumKD;
		}
		chkNumKD = ViewUtils2.appendAndConcat(new StringBuilder(chkNumKD),  password, "*");
		return ViewUtils2.fmp10CustomCommandResponse(new StringBuilder(chkNumKD),  barcode,  this,  49,  0);
	}

	/**
	 * Only the tab prefix remains. chkNumKD "A" gives "\tA" before password and barcode are added.
	 */
	public FiscalResponse cmd49v2b3(String chkNumKD, String password, String barcode) throws IOException {
		if (this.getChkInputParams() == true) {
			if(chkNumKD == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (chkNumKD.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (chkNumKD.length() > 1)
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			
			if(password == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (password.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (toDouble(password) > 99999999.00)
				throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
		
			if(barcode == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (barcode.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (toDouble(barcode) > 99999999.00)
				throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
		}
		String sProp = "\t";
		if (this.getAutoCutInputParams() == true) {
			if (chkNumKD.length() > 1)
				chkNumKD = m0_2.q(chkNumKD, 0, 1, new StringBuilder(sProp));
			else
				chkNumKD = sProp + chkNumKD;
		} else {
			chkNumKD = sProp + chkNumKD;
		}
		chkNumKD = ViewUtils2.appendAndConcat(new StringBuilder(chkNumKD),  password, "*");
		return ViewUtils2.fmp10CustomCommandResponse(new StringBuilder(chkNumKD),  barcode,  this,  49,  0);
	}

	/**
	 * Unlike the other variants, chkNumKD here is a number rather than a single character. Barcode
	 * is joined with "," instead of ";".
	 */
	public FiscalResponse cmd49v3b0(String numKD, String numKKM, String chkNumKD, String password, String barcode, String rateCD) throws IOException {
		if (this.getChkInputParams() == true) {
			if(numKD == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (numKD.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (numKD.length() > 30)
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			
			if(numKKM == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (numKKM.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (numKKM.length() > 30)
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			
			// Range is 1 to 60 inclusive, so "60" and "1" pass. The length is not checked, and the
			// value is never cut, even with auto-cut on.
			if(chkNumKD == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (chkNumKD.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (toInt(chkNumKD) > 60)
				throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
			else if (toInt(chkNumKD) < 1)
				throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
			
			if(password == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (password.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (toDouble(password) > 99999999.00)
				throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
		
			if(barcode == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (barcode.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (toDouble(barcode) > 99999999.00)
				throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
			
			// Accepted range is -99 to 99 inclusive. Values above give -10506 and values below
			// give -10507.
			if(rateCD == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (rateCD.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (toDouble(rateCD) > 99.00)
				throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
			else if (toDouble(rateCD) < -99.00)
				throw new IllegalArgumentException("Wrong input data. Error number(-10507)");
		}
		String sProp = "";
		if (this.getAutoCutInputParams() == true) {
			if (numKD.length() > 30)
				 numKD = m0_2.q(numKD, 0, 30, new StringBuilder(sProp));
		} else {
			 numKD = ViewUtils2.concatTwo(sProp, numKD);
		}
		 numKD += "\n";
		sProp = numKD;
		if (this.getAutoCutInputParams() == true) {
			if (numKKM.length() > 30)
				 numKKM = m0_2.q(numKKM, 0, 30, new StringBuilder(sProp));
			else
				 numKKM = sProp + numKKM;
		} else {
			 numKKM = sProp + numKKM;
		}
		 numKKM += "\t";
		sProp = numKKM;
		// chkNumKD is appended uncut with its tab. The earlier range check is its only limit, and
		// it runs only when input checking is on.
		sProp = ViewUtils2.appendAndConcat(new StringBuilder(sProp),  chkNumKD,  "\t");
		sProp = ViewUtils2.appendAndConcat(new StringBuilder(sProp),  password, "*");
		// The comma marks the barcode field in this variant. The other variants use ";" at this
		// point.
		sProp = ViewUtils2.appendAndConcat(new StringBuilder(sProp),  barcode, ",");
		return ViewUtils2.fmp10CustomCommandResponse(new StringBuilder(sProp),  rateCD,  this,  49,  0);
	}


    // ---- moved from FMP10BG.8.java ----
    /**
     * Each method checks its string arguments when checking is enabled, builds the text part of
     * command 49 and sends it with this instance through ViewUtils2.fmp10CustomCommandResponse. Error
     * numbers: -10500 null or empty, -10502 text over 30 symbols, -10511 and -10512 quantity out of
     * range, -10506 and -10508 price and sum over the limit, -10505 and -10507 tax group.
     */

	/**
	 * Checks the arguments and sends command 49 with the article text and values.
	 * <br>
	 * 
	 * <br>
	 * Опция: $ChkParams / $AutoCut
	 * <br>
	 * 
	 * @param sArticleText - Text to print. (if $ChkParams = Yes, not to exceed 30 symbols). 
	 * @param sItemCount - Quantity. 
	 * @param sItemPrice - Price. 
	 * @param sItemSum - Amount. 
	 * @param sTaxBit - Tax group. 
	 * <br>
	 * @return Returns the printer response.
	 * @throws IOException
	 */
	public FiscalResponse cmd49v3b1(String sArticleText, String sItemCount, String sItemPrice, String sItemSum, String sTaxBit) throws IOException{
		if(getChkInputParams()) {
			if (sArticleText == null) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (sArticleText.length() == 0) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (sArticleText.length() > 30) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");

			if (sItemCount == null) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (sItemCount.length() == 0) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			// Quantity must be 1..60 inclusive: above 60 gives -10511, below 1 gives -10512.
			if (toInt(sItemCount) > 60) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
			if (toInt(sItemCount) < 1) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10512)");

			if (sItemPrice == null) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (sItemPrice.length() == 0) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			// Price and sum get only an upper limit of 99999999.0, so zero and negative values
			// pass.
			if (toDouble(sItemPrice) > 99999999.0) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10506)");

			if (sItemSum == null) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (sItemSum.length() == 0) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (toDouble(sItemSum) > 99999999.0) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10508)");

			if (sTaxBit == null) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (sTaxBit.length() == 0) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			// The tax group must lie in -99..99 inclusive. Code -10506 is shared with the
			// price-limit error, so the code alone does not tell which argument failed.
			if (toDouble(sTaxBit) > 99) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
			if (toDouble(sTaxBit) < -99) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10507)");

		}
		// When checks are on, a text over 30 symbols has already thrown -10502, so the cut only
		// changes anything when checks are off. It keeps the first 30 characters: a 35-symbol text
		// loses its last 5.
		if(getAutoCutInputParams()) {
			if (sArticleText.length() > 30) 
				sArticleText = sArticleText.substring(0, 30); 
		} else {
			// Without AutoCut the text is sent at full length, so a text over 30 symbols reaches
			// the printer only when checks are also off.
			sArticleText = "" + sArticleText;
		}

// Payload layout is text, tab, quantity, tab, price, "*", sum, ",". For "Bread", "2", "1.50",
// "3.00" this gives "Bread\t2\t1.50*3.00,".
sArticleText += "\t";
		sArticleText += sItemCount;
		sArticleText += "\t";
		sArticleText += sItemPrice;
		sArticleText += "*";
		sArticleText += sItemSum;
		sArticleText += ",";

		// Only the text part goes in the StringBuilder. The tax group is passed separately, and
		// every method here passes command code 49 and 0 as the last two arguments.
		return ViewUtils2.fmp10CustomCommandResponse(new StringBuilder(sArticleText), sTaxBit, this, 49, 0);
	}

	/**
	 * Checks the arguments and sends command 49 with the article text, preceded by a line feed, and values.
	 * <br>
	 * 
	 * <br>
	 * Опция: $ChkParams / $AutoCut
	 * <br>
	 * 
	 * @param sArticleText - Text to print. (if $ChkParams = Yes, not to exceed 30 symbols). 
	 * @param sItemCount - Quantity. 
	 * @param sItemPrice - Price. 
	 * @param sItemSum - Amount. 
	 * @param sTaxBit - Tax group. 
	 * <br>
	 * @return Returns the printer response.
	 * @throws IOException
	 */
	public FiscalResponse cmd49v3b2(String sArticleText, String sItemCount, String sItemPrice, String sItemSum, String sTaxBit) throws IOException{
		if(getChkInputParams()) {
			if (sArticleText == null) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (sArticleText.length() == 0) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (sArticleText.length() > 30) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");

			if (sItemCount == null) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (sItemCount.length() == 0) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (toInt(sItemCount) > 60) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
			if (toInt(sItemCount) < 1) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10512)");

			if (sItemPrice == null) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (sItemPrice.length() == 0) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (toDouble(sItemPrice) > 99999999.0) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10506)");

			if (sItemSum == null) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (sItemSum.length() == 0) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (toDouble(sItemSum) > 99999999.0) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10508)");

			if (sTaxBit == null) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (sTaxBit.length() == 0) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (toDouble(sTaxBit) > 99) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
			if (toDouble(sTaxBit) < -99) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10507)");

		}
		// In both branches the text part starts with "\n" before the article text. "Bread" with
		// "2", "1.50", "3.00" gives "\nBread\t2\t1.50*3.00,".
		String prefixedText = "";

		if(getAutoCutInputParams()) {
			String lineFeed = "\n";
			if (sArticleText.length() > 30) 
				prefixedText = lineFeed + sArticleText.substring(0, 30); 
else
 prefixedText = lineFeed + sArticleText;

		} else {
			prefixedText = "\n" + sArticleText;
		}
		sArticleText = prefixedText;
		sArticleText += "\t";
		sArticleText += sItemCount;
		sArticleText += "\t";
		sArticleText += sItemPrice;
		sArticleText += "*";
		sArticleText += sItemSum;
		sArticleText += ",";

		return ViewUtils2.fmp10CustomCommandResponse(new StringBuilder(sArticleText), sTaxBit, this, 49, 0);
	}

	/**
	 * Checks the arguments and sends command 49 without article text.
	 * <br>
	 * 
	 * <br>
	 * Опция: $ChkParams
	 * <br>
	 * 
	 * @param sItemCount - Quantity. 
	 * @param sItemPrice - Price. 
	 * @param sItemSum - Amount. 
	 * @param sTaxBit - Tax group. 
	 * <br>
	 * @return Returns the printer response.
	 * @throws IOException
	 */
	public FiscalResponse cmd49v3b3(String sItemCount, String sItemPrice, String sItemSum, String sTaxBit) throws IOException{
		if(getChkInputParams()) {

			if (sItemCount == null) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (sItemCount.length() == 0) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (toInt(sItemCount) > 60) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
			if (toInt(sItemCount) < 1) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10512)");

			if (sItemPrice == null) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (sItemPrice.length() == 0) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (toDouble(sItemPrice) > 99999999.0) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10506)");

			if (sItemSum == null) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (sItemSum.length() == 0) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (toDouble(sItemSum) > 99999999.0) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10508)");

			if (sTaxBit == null) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (sTaxBit.length() == 0) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (toDouble(sTaxBit) > 99) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
			if (toDouble(sTaxBit) < -99) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10507)");

		}
		// This variant has no article text, so the payload starts with the tab, e.g.
		// "\t2\t1.50*3.00,".
		String prefixedText = "";

		String sArticleText = prefixedText;
		sArticleText += "\t";
		sArticleText += sItemCount;
		sArticleText += "\t";
		sArticleText += sItemPrice;
		sArticleText += "*";
		sArticleText += sItemSum;
		sArticleText += ",";

		return ViewUtils2.fmp10CustomCommandResponse(new StringBuilder(sArticleText), sTaxBit, this, 49, 0);
	}

	/**
	 * Checks the arguments and sends command 49 with two lines of article text and values.
	 * <br>
	 * 
	 * <br>
	 * Опция: $ChkParams / $AutoCut
	 * <br>
	 * 
	 * @param sArticleText - Text to print. (if $ChkParams = Yes, not to exceed 30 symbols). 
	 * @param sArticleText2 - Additional text to print. 
	 * @param sItemCount - Quantity. 
	 * @param sItemPrice - Price. 
	 * @param sItemSum - Amount. 
	 * @param sTaxBit - Tax group. 
	 * <br>
	 * @return Returns the printer response.
	 * @throws IOException
	 */
	public FiscalResponse cmd49v4b0(String sArticleText, String sArticleText2, String sItemCount, String sItemPrice, String sItemSum, String sTaxBit) throws IOException{
		if(getChkInputParams()) {
			if (sArticleText == null) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (sArticleText.length() == 0) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (sArticleText.length() > 30) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			// The second text must meet the same rules as the first: not null, not empty, at most
			// 30 symbols.
			if (sArticleText2 == null) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (sArticleText2.length() == 0) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (sArticleText2.length() > 30) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");

			if (sItemCount == null) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (sItemCount.length() == 0) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (toInt(sItemCount) > 60) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
			if (toInt(sItemCount) < 1) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10512)");

			if (sItemPrice == null) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (sItemPrice.length() == 0) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (toDouble(sItemPrice) > 99999999.0) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10506)");

			if (sItemSum == null) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (sItemSum.length() == 0) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (toDouble(sItemSum) > 99999999.0) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10508)");

			if (sTaxBit == null) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (sTaxBit.length() == 0) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			// Unlike the v3 checks, the tax group here is only tested by notDbl (error -10505). No
			// range of -99 to 99 is applied.
			if (notDbl(sTaxBit)) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10505)");

		}
		if(getAutoCutInputParams()) {
			if (sArticleText.length() > 30) 
				sArticleText = sArticleText.substring(0, 30); 
		} else {
			sArticleText = "" + sArticleText;
		}

		// The two texts are joined by one line feed. Under AutoCut each is cut to 30 symbols on
		// its own, so the joined text can reach 61 characters. "Bread" and "Milk" with "2",
		// "1.50", "3.00" give "Bread\nMilk\t2\t1.50*3.00;".
		sArticleText += "\n";
		if(getAutoCutInputParams()) {
			if (sArticleText2.length() > 30) 
				sArticleText += sArticleText2.substring(0, 30); 
else
 sArticleText += sArticleText2;

		} else {
			sArticleText += sArticleText2;
		}
		sArticleText += "\t";
		sArticleText += sItemCount;
		sArticleText += "\t";
		sArticleText += sItemPrice;
		sArticleText += "*";
		sArticleText += sItemSum;
		// The v4 methods close the item with ";" where the v3 methods use ",". Keep the terminator
		// matched to the method family when copying code between them.
		sArticleText += ";";

		return ViewUtils2.fmp10CustomCommandResponse(new StringBuilder(sArticleText), sTaxBit, this, 49, 0);
	}

	/**
	 * Checks the arguments and sends command 49 with the article text and values.
	 * <br>
	 * 
	 * <br>
	 * Опция: $ChkParams / $AutoCut
	 * <br>
	 * 
	 * @param sArticleText - Text to print. (if $ChkParams = Yes, not to exceed 30 symbols). 
	 * @param sItemCount - Quantity. 
	 * @param sItemPrice - Price. 
	 * @param sItemSum - Amount. 
	 * @param sTaxBit - Tax group. 
	 * <br>
	 * @return Returns the printer response.
	 * @throws IOException
	 */
	public FiscalResponse cmd49v4b1(String sArticleText, String sItemCount, String sItemPrice, String sItemSum, String sTaxBit) throws IOException{
		if(getChkInputParams()) {
			if (sArticleText == null) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (sArticleText.length() == 0) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (sArticleText.length() > 30) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");

			if (sItemCount == null) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (sItemCount.length() == 0) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (toInt(sItemCount) > 60) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
			if (toInt(sItemCount) < 1) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10512)");

			if (sItemPrice == null) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (sItemPrice.length() == 0) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (toDouble(sItemPrice) > 99999999.0) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10506)");

			if (sItemSum == null) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (sItemSum.length() == 0) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (toDouble(sItemSum) > 99999999.0) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10508)");

			if (sTaxBit == null) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (sTaxBit.length() == 0) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (notDbl(sTaxBit)) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10505)");

		}
		if(getAutoCutInputParams()) {
			if (sArticleText.length() > 30) 
				sArticleText = sArticleText.substring(0, 30); 
		} else {
			sArticleText = "" + sArticleText;
		}

		// Same layout as cmd49v3b1 except for the closing ";": "Bread\t2\t1.50*3.00;".
		sArticleText += "\t";
		sArticleText += sItemCount;
		sArticleText += "\t";
		sArticleText += sItemPrice;
		sArticleText += "*";
		sArticleText += sItemSum;
		sArticleText += ";";

		return ViewUtils2.fmp10CustomCommandResponse(new StringBuilder(sArticleText), sTaxBit, this, 49, 0);
	}

	/**
	 * Checks the arguments and sends command 49 with the article text, preceded by a line feed, and values.
	 * <br>
	 * 
	 * <br>
	 * Опция: $ChkParams / $AutoCut
	 * <br>
	 * 
	 * @param sArticleText - Text to print. (if $ChkParams = Yes, not to exceed 30 symbols). 
	 * @param sItemCount - Quantity. 
	 * @param sItemPrice - Price. 
	 * @param sItemSum - Amount. 
	 * @param sTaxBit - Tax group. 
	 * <br>
	 * @return Returns the printer response.
	 * @throws IOException
	 */
	public FiscalResponse cmd49v4b2(String sArticleText, String sItemCount, String sItemPrice, String sItemSum, String sTaxBit) throws IOException{
		if(getChkInputParams()) {
			if (sArticleText == null) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (sArticleText.length() == 0) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (sArticleText.length() > 30) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");

			if (sItemCount == null) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (sItemCount.length() == 0) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (toInt(sItemCount) > 60) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
			if (toInt(sItemCount) < 1) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10512)");

			if (sItemPrice == null) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (sItemPrice.length() == 0) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (toDouble(sItemPrice) > 99999999.0) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10506)");

			if (sItemSum == null) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (sItemSum.length() == 0) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (toDouble(sItemSum) > 99999999.0) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10508)");

			if (sTaxBit == null) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (sTaxBit.length() == 0) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (notDbl(sTaxBit)) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10505)");

		}
		// Same prefixing as cmd49v3b2, closed with ";": "\nBread\t2\t1.50*3.00;".
		String prefixedText = "";

		if(getAutoCutInputParams()) {
			String lineFeed = "\n";
			if (sArticleText.length() > 30) 
				prefixedText = lineFeed + sArticleText.substring(0, 30); 
else
 prefixedText = lineFeed + sArticleText;

		} else {
			prefixedText = "\n" + sArticleText;
		}
		sArticleText = prefixedText;
		sArticleText += "\t";
		sArticleText += sItemCount;
		sArticleText += "\t";
		sArticleText += sItemPrice;
		sArticleText += "*";
		sArticleText += sItemSum;
		sArticleText += ";";

		return ViewUtils2.fmp10CustomCommandResponse(new StringBuilder(sArticleText), sTaxBit, this, 49, 0);
	}

	/**
	 * Checks the arguments and sends command 49 without article text.
	 * <br>
	 * 
	 * <br>
	 * Опция: $ChkParams
	 * <br>
	 * 
	 * @param sItemCount - Quantity. 
	 * @param sItemPrice - Price. 
	 * @param sItemSum - Amount. 
	 * @param sTaxBit - Tax group. 
	 * <br>
	 * @return Returns the printer response.
	 * @throws IOException
	 */
	public FiscalResponse cmd49v4b3(String sItemCount, String sItemPrice, String sItemSum, String sTaxBit) throws IOException{
		if(getChkInputParams()) {

			if (sItemCount == null) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (sItemCount.length() == 0) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (toInt(sItemCount) > 60) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
			if (toInt(sItemCount) < 1) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10512)");

			if (sItemPrice == null) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (sItemPrice.length() == 0) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (toDouble(sItemPrice) > 99999999.0) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10506)");

			if (sItemSum == null) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (sItemSum.length() == 0) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (toDouble(sItemSum) > 99999999.0) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10508)");

			if (sTaxBit == null) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (sTaxBit.length() == 0) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (notDbl(sTaxBit)) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10505)");

		}
		// No article text, so the payload starts with the tab, e.g. "\t2\t1.50*3.00;".
		String prefixedText = "";

		String sArticleText = prefixedText;
		sArticleText += "\t";
		sArticleText += sItemCount;
		sArticleText += "\t";
		sArticleText += sItemPrice;
		sArticleText += "*";
		sArticleText += sItemSum;
		sArticleText += ";";

		return ViewUtils2.fmp10CustomCommandResponse(new StringBuilder(sArticleText), sTaxBit, this, 49, 0);
	}

	/**
	 * Checks the arguments and sends command 49 with two lines of article text and values.
	 * <br>
	 * 
	 * <br>
	 * Опция: $ChkParams / $AutoCut
	 * <br>
	 * 
	 * @param sArticleText - Text to print. (if $ChkParams = Yes, not to exceed 30 symbols). 
	 * @param sArticleText2 - Additional text to print. 
	 * @param sItemCount - Quantity. 
	 * @param sItemPrice - Price. 
	 * @param sItemSum - Amount. 
	 * <br>
	 * @return Returns the printer response.
	 * @throws IOException
	 */
	public FiscalResponse cmd49v5b0(String sArticleText, String sArticleText2, String sItemCount, String sItemPrice, String sItemSum) throws IOException{
		if(getChkInputParams()) {
			if (sArticleText == null) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (sArticleText.length() == 0) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (sArticleText.length() > 30) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			if (sArticleText2 == null) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (sArticleText2.length() == 0) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (sArticleText2.length() > 30) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");

			if (sItemCount == null) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (sItemCount.length() == 0) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (toInt(sItemCount) > 60) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
			if (toInt(sItemCount) < 1) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10512)");

			if (sItemPrice == null) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (sItemPrice.length() == 0) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (toDouble(sItemPrice) > 99999999.0) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10506)");

			if (sItemSum == null) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (sItemSum.length() == 0) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			// This variant takes no tax group, so the checks stop at the sum.
			if (toDouble(sItemSum) > 99999999.0) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10508)");

		}
		if(getAutoCutInputParams()) {
			if (sArticleText.length() > 30) 
				sArticleText = sArticleText.substring(0, 30); 
		} else {
			sArticleText = "" + sArticleText;
		}

		sArticleText += "\n";
		if(getAutoCutInputParams()) {
			if (sArticleText2.length() > 30) 
				sArticleText += sArticleText2.substring(0, 30); 
else
 sArticleText += sArticleText2;

		} else {
			sArticleText += sArticleText2;
		}
		sArticleText += "\t";
		sArticleText += sItemCount;
		sArticleText += "\t";
		sArticleText += sItemPrice;
		sArticleText += "*";

		// In this variant the sum is not placed in the text. The payload ends at "*", and sItemSum
		// goes as the separate argument that the other variants use for sTaxBit. For "Bread",
		// "Milk", "2", "1.50", "3.00" the text is "Bread\nMilk\t2\t1.50*".
		return ViewUtils2.fmp10CustomCommandResponse(new StringBuilder(sArticleText), sItemSum, this, 49, 0);
	}


    // ---- moved from FMP10BG.9.java ----
    /**
     * Builds and sends the variants of command 49. Each method optionally validates its string
     * arguments and joins them with the separators listed in its header comment. It then passes the
     * text to fmp10CustomCommandResponse with command number 49. Values are sent as given, with no
     * number formatting here.
     */

    // CMD 49v5b1: Name TAB QuantForm TAB QuantTo '*' PluPrice
    public  FiscalResponse cmd49v5b1(String sName,String sQuantForm,String sQuantTo,String sPluPrice) throws IOException
    {
        // All checks sit inside this block. With input checking off, nothing below is validated,
        // and any argument, including null, goes straight into the assembly code. A rejected
        // argument throws IllegalArgumentException before anything is sent.
        if (getChkInputParams())
        {
            // In every field, null is tested before length() so the length test cannot throw
            // NullPointerException. Null and empty both report -10500.
            if (sName == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (sName.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            // Over-long text reports -10502. With checks on, a name longer than 30 characters
            // never reaches the auto-cut branch below.
            if (sName.length() > 30)
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            if (sQuantForm == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (sQuantForm.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            // This is parsed twice, once per bound, and the accepted range is 1 to 60 inclusive. A
            // value above the range reports -10511 and one below reports -10512. The empty test
            // above must run first so toInt never sees an empty string.
            if (toInt(sQuantForm) > 60)
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            if (toInt(sQuantForm) < 1)
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            if (sQuantTo == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (sQuantTo.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            // Only an upper bound is applied to quantity and price, so zero and negative values
            // pass. 99999999.0 itself is accepted.
            if (toDouble(sQuantTo) > 99999999.0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            if (sPluPrice == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (sPluPrice.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            // The price limit reports -10508, unlike the -10506 used for the quantity above.
            if (toDouble(sPluPrice) > 99999999.0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
        }

        String cmdParams = "";
        // Cutting to 30 characters only changes anything when checks are off, because with checks
        // on a longer name has already thrown. With auto-cut on, sName must not be null, or
        // length() throws NullPointerException.
        if (getAutoCutInputParams())
        {
            // Assigning here instead of appending is correct only because cmdParams is still
            // empty.
            if (sName.length() > 30)
                cmdParams = sName.substring(0,30);
            else cmdParams = sName;
        }
        else
        {
            cmdParams = cmdParams + sName;
        }
        // Example: "Bread", "2", "1.000", "1.50" yields "Bread\t2\t1.000*1.50".
        cmdParams = cmdParams + '\t';

        cmdParams = cmdParams + sQuantForm;
        cmdParams = cmdParams + '\t';

        cmdParams = cmdParams + sQuantTo;
        cmdParams = cmdParams + '*';

        cmdParams = cmdParams + sPluPrice;

        return fmp10CustomCommandResponse (cmdParams, 49, 0);
    }

    // CMD 49v5b2: LF Name TAB QuantForm TAB QuantTo '*' PluPrice
    public  FiscalResponse cmd49v5b2(String sName,String sQuantForm,String sQuantTo, String sPluPrice) throws IOException
    {
        if (getChkInputParams())
        {
            if (sName == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (sName.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (sName.length() > 30)
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            if (sQuantForm == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (sQuantForm.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (toInt(sQuantForm) > 60)
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            if (toInt(sQuantForm) < 1)
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            if (sQuantTo == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (sQuantTo.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (toDouble(sQuantTo) > 99999999.0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            if (sPluPrice == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (sPluPrice.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (toDouble(sPluPrice) > 99999999.0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
        }

        // The leading LF is the only difference from the cmd49v5b1 layout. Everything after it is
        // built the same way.
        String cmdParams = "\n";
        if (getAutoCutInputParams())
        {
            // Both branches append so the leading LF is kept.
            if (sName.length() > 30)
                cmdParams = cmdParams + sName.substring(0,30);
            else cmdParams =cmdParams + sName;
        }
        else
        {
            cmdParams = cmdParams + sName;
        }
        // Example: "Bread", "2", "1.000", "1.50" yields "\nBread\t2\t1.000*1.50".
        cmdParams = cmdParams + '\t';

        cmdParams = cmdParams + sQuantForm;
        cmdParams = cmdParams + '\t';

        cmdParams = cmdParams + sQuantTo;
        cmdParams = cmdParams + '*';

        cmdParams = cmdParams + sPluPrice;

        return fmp10CustomCommandResponse (cmdParams, 49, 0);
    }

    // CMD 49v5b3: TAB DepNo TAB QuantTo '*' PluPrice
    public  FiscalResponse cmd49v5b3(String sDepNo,String sQuantTo,String sPluPrice) throws IOException
    {
        if (getChkInputParams())
        {
            if (sDepNo == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (sDepNo.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            // The department number uses the same 1 to 60 range and error codes as the QuantForm
            // field of the other 49v5 variants.
            if (toInt(sDepNo) > 60)
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            if (toInt(sDepNo) < 1)
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            if (sQuantTo == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (sQuantTo.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (toDouble(sQuantTo) > 99999999.0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            if (sPluPrice == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (sPluPrice.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (toDouble(sPluPrice) > 99999999.0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
        }

        // This layout starts with a TAB and has no name field. Example: "3", "1.000", "1.50"
        // yields "\t3\t1.000*1.50".
        String cmdParams = "\t";

        cmdParams = cmdParams + sDepNo;
        cmdParams = cmdParams + '\t';

        cmdParams = cmdParams + sQuantTo;
        cmdParams = cmdParams + '*';

        cmdParams = cmdParams +sPluPrice;

        return fmp10CustomCommandResponse (cmdParams, 49, 0);
    }

    // CMD 49v6b0: Name LF TypeOfAct TAB OptionChar DiscountPrice
    public  FiscalResponse cmd49v6b0(String sName,String sTypeOfAct,String sOptionChar, String sDiscountPrice) throws IOException
    {
        if (getChkInputParams())
        {
            if (sName == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (sName.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (sName.length() > 30)
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            if (sTypeOfAct == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (sTypeOfAct.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            // The second text field has the same 30-character limit and error code as the name.
            if (sTypeOfAct.length() > 30)
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            if (sOptionChar == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (sOptionChar.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            // The option must be exactly one character because it is written directly in front of
            // the discount with no separator between them.
            if (sOptionChar.length() > 1)
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            if (sDiscountPrice == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (sDiscountPrice.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            // A discount over the limit reports -10506, not the -10508 used for prices in the 49v5
            // variants.
            if (toDouble(sDiscountPrice) > 99999999.0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
        }

        String cmdParams = "";
        if (getAutoCutInputParams())
        {
            if (sName.length() > 30)
                cmdParams = sName.substring(0,30);
            else cmdParams = sName;
        }
        else
        {
            cmdParams = cmdParams + sName;
        }
        cmdParams = cmdParams + '\n';

        // Each text field is cut separately, so the name and the second field can each reach 30
        // characters.
        if (getAutoCutInputParams())
        {
            if (sTypeOfAct.length() > 30)
                cmdParams = cmdParams + sTypeOfAct.substring(0,30);
            else cmdParams = cmdParams + sTypeOfAct;
        }
        else
        {
            cmdParams = cmdParams + sTypeOfAct;
        }
        cmdParams = cmdParams + '\t';

        // Cutting to one character keeps extra option characters out of the discount. Without it,
        // with checks off, "ab" and "2.00" would be sent as "ab2.00".
        if (getAutoCutInputParams())
        {
            if (sOptionChar.length() > 1)
                cmdParams = cmdParams + sOptionChar.substring(0,1);
            else cmdParams = cmdParams + sOptionChar;
        }
        else
        {
            cmdParams = cmdParams + sOptionChar;
        }

        // Example: "Bread", "Act", "X", "2.00" yields "Bread\nAct\tX2.00".
        cmdParams = cmdParams + sDiscountPrice;

        return fmp10CustomCommandResponse (cmdParams, 49, 0);
    }

    // CMD 49v6b1: Name TAB OptionChar DiscountPrice
    public  FiscalResponse cmd49v6b1(String sName,String sOptionChar, String sDiscountPrice) throws IOException
    {
        if (getChkInputParams())
        {
            if (sName == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (sName.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (sName.length() > 30)
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            if (sOptionChar == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (sOptionChar.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (sOptionChar.length() > 1)
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            if (sDiscountPrice == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (sDiscountPrice.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (toDouble(sDiscountPrice) > 99999999.0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
        }

        String cmdParams = "";
        if (getAutoCutInputParams())
        {
            if (sName.length() > 30)
                cmdParams = sName.substring(0,30);
            else cmdParams = sName;
        }
        else
        {
            cmdParams = cmdParams + sName;
        }
        cmdParams = cmdParams + '\t';

        if (getAutoCutInputParams())
        {
            if (sOptionChar.length() > 1)
                cmdParams = cmdParams + sOptionChar.substring(0,1);
            else cmdParams = cmdParams + sOptionChar;
        }
        else
        {
            cmdParams = cmdParams + sOptionChar;
        }

        // Example: "Bread", "X", "2.00" yields "Bread\tX2.00".
        cmdParams = cmdParams + sDiscountPrice;

        return fmp10CustomCommandResponse (cmdParams, 49, 0);
    }

    // CMD 49v6b2: LF Name TAB OptionChar DiscountPrice
    public  FiscalResponse cmd49v6b2(String sName,String sOptionChar, String sDiscountPrice) throws IOException
    {
        if (getChkInputParams())
        {
            if (sName == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (sName.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (sName.length() > 30)
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            if (sOptionChar == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (sOptionChar.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (sOptionChar.length() > 1)
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            if (sDiscountPrice == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (sDiscountPrice.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (toDouble(sDiscountPrice) > 99999999.0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
        }

        // The leading LF is the only difference from the cmd49v6b1 layout.
        String cmdParams = "\n";
        if (getAutoCutInputParams())
        {
            // Both branches append so the leading LF is kept.
            if (sName.length() > 30)
                cmdParams = cmdParams + sName.substring(0,30);
            else cmdParams =cmdParams + sName;
        }
        else
        {
            cmdParams = cmdParams + sName;
        }
        cmdParams = cmdParams + '\t';

        if (getAutoCutInputParams())
        {
            if (sOptionChar.length() > 1)
                cmdParams = cmdParams + sOptionChar.substring(0,1);
            else cmdParams = cmdParams + sOptionChar;
        }
        else
        {
            cmdParams = cmdParams + sOptionChar;
        }

        // Example: "Bread", "X", "2.00" yields "\nBread\tX2.00".
        cmdParams = cmdParams + sDiscountPrice;

        return fmp10CustomCommandResponse (cmdParams, 49, 0);
    }

    // CMD 49v6b3: TAB OptionChar DiscountPrice
    public  FiscalResponse cmd49v6b3(String sOptionChar, String sDiscountPrice) throws IOException
    {
        if (getChkInputParams())
        {
            if (sOptionChar == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (sOptionChar.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (sOptionChar.length() > 1)
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            if (sDiscountPrice == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (sDiscountPrice.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (toDouble(sDiscountPrice) > 99999999.0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
        }

        // No name is sent; only the TAB precedes the option. Example: "X", "2.00" yields
        // "\tX2.00".
        String cmdParams = "\t";
        if (getAutoCutInputParams())
        {
            if (sOptionChar.length() > 1)
                cmdParams = cmdParams + sOptionChar.substring(0,1);
            else cmdParams = cmdParams + sOptionChar;
        }
        else
        {
            cmdParams = cmdParams + sOptionChar;
        }

        cmdParams = cmdParams + sDiscountPrice;

        return fmp10CustomCommandResponse (cmdParams, 49, 0);
    }

    // CMD 49v7b0: Name LF TypeOfAct TAB OptionChar DiscountPrice ',' TaxNo
    public  FiscalResponse cmd49v7b0(String sName,String sTypeOfAct,String sOptionChar, String sDiscountPrice, String sTaxNo) throws IOException
    {
        if (getChkInputParams())
        {
            if (sName == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (sName.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (sName.length() > 30)
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            if (sTypeOfAct == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (sTypeOfAct.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (sTypeOfAct.length() > 30)
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            if (sOptionChar == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (sOptionChar.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (sOptionChar.length() > 1)
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            if (sDiscountPrice == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (sDiscountPrice.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (toDouble(sDiscountPrice) > 99999999.0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            if (sTaxNo == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (sTaxNo.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            // The tax number is accepted from -99 to 99 inclusive. A value above reports -10506
            // and one below reports -10507, both compared as doubles.
            if (toDouble(sTaxNo) > 99.0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            if (toDouble(sTaxNo) < -99.0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10507)");
        }

        String cmdParams = "";
        if (getAutoCutInputParams())
        {
            if (sName.length() > 30)
                cmdParams = sName.substring(0,30);
            else cmdParams = sName;
        }
        else
        {
            cmdParams = cmdParams + sName;
        }
        cmdParams = cmdParams + '\n';

        if (getAutoCutInputParams())
        {
            if (sTypeOfAct.length() > 30)
                cmdParams = cmdParams + sTypeOfAct.substring(0,30);
            else cmdParams = cmdParams + sTypeOfAct;
        }
        else
        {
            cmdParams = cmdParams + sTypeOfAct;
        }
        cmdParams = cmdParams + '\t';

        if (getAutoCutInputParams())
        {
            if (sOptionChar.length() > 1)
                cmdParams = cmdParams + sOptionChar.substring(0,1);
            else cmdParams = cmdParams + sOptionChar;
        }
        else
        {
            cmdParams = cmdParams + sOptionChar;
        }

        cmdParams = cmdParams + sDiscountPrice;
        // This comma is the only separator between the discount and the tax number, since the
        // option and discount run together. Example: "Bread", "Act", "X", "2.00", "1" yields
        // "Bread\nAct\tX2.00,1".
        cmdParams = cmdParams + ',';

        cmdParams = cmdParams + sTaxNo;

        return fmp10CustomCommandResponse (cmdParams, 49, 0);
    }

    // CMD 49v7b1: Name TAB OptionChar DiscountPrice ',' TaxNo
    public  FiscalResponse cmd49v7b1(String sName,String sOptionChar, String sDiscountPrice, String sTaxNo) throws IOException
    {
        if (getChkInputParams())
        {
            if (sName == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (sName.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (sName.length() > 30)
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            if (sOptionChar == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (sOptionChar.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (sOptionChar.length() > 1)
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            if (sDiscountPrice == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (sDiscountPrice.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (toDouble(sDiscountPrice) > 99999999.0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            if (sTaxNo == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (sTaxNo.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (toDouble(sTaxNo) > 99.0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            if (toDouble(sTaxNo) < -99.0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10507)");
        }

        String cmdParams = "";
        if (getAutoCutInputParams())
        {
            if (sName.length() > 30)
                cmdParams = sName.substring(0,30);
            else cmdParams = sName;
        }
        else
        {
            cmdParams = cmdParams + sName;
        }
        cmdParams = cmdParams + '\t';

        if (getAutoCutInputParams())
        {
            if (sOptionChar.length() > 1)
                cmdParams = cmdParams + sOptionChar.substring(0,1);
            else cmdParams = cmdParams + sOptionChar;
        }
        else
        {
            cmdParams = cmdParams + sOptionChar;
        }

        cmdParams = cmdParams + sDiscountPrice;
        // Example: "Bread", "X", "2.00", "1" yields "Bread\tX2.00,1".
        cmdParams = cmdParams + ',';

        cmdParams = cmdParams + sTaxNo;

        return fmp10CustomCommandResponse (cmdParams, 49, 0);
    }

    // CMD 49v7b2: LF Name TAB OptionChar DiscountPrice ',' TaxNo
    public  FiscalResponse cmd49v7b2(String sName,String sOptionChar, String sDiscountPrice, String sTaxNo) throws IOException
    {
        if (getChkInputParams())
        {
            if (sName == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (sName.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (sName.length() > 30)
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            if (sOptionChar == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (sOptionChar.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (sOptionChar.length() > 1)
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            if (sDiscountPrice == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (sDiscountPrice.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (toDouble(sDiscountPrice) > 99999999.0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            if (sTaxNo == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (sTaxNo.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (toDouble(sTaxNo) > 99.0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            if (toDouble(sTaxNo) < -99.0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10507)");
        }

        // The leading LF is the only difference from the cmd49v7b1 layout.
        String cmdParams = "\n";
        if (getAutoCutInputParams())
        {
            // Both branches append so the leading LF is kept.
            if (sName.length() > 30)
                cmdParams = cmdParams + sName.substring(0,30);
            else cmdParams = cmdParams + sName;
        }
        else
        {
            cmdParams = cmdParams + sName;
        }
        cmdParams = cmdParams + '\t';

        if (getAutoCutInputParams())
        {
            if (sOptionChar.length() > 1)
                cmdParams = cmdParams +  sOptionChar.substring(0,1);
            else cmdParams = cmdParams + sOptionChar;
        }
        else
        {
            cmdParams = cmdParams + sOptionChar;
        }

        cmdParams = cmdParams +  sDiscountPrice;
        cmdParams = cmdParams + ',';

        // Example: "Bread", "X", "2.00", "1" yields "\nBread\tX2.00,1".
        cmdParams = cmdParams + sTaxNo;

        return fmp10CustomCommandResponse (cmdParams, 49, 0);
    }

    // ---- moved from FMP10BG.10.java ----
    /**
     * Builds parameter text for printer commands 49, 50 and 51. Every method checks its inputs only
     * when getChkInputParams() is on and takes the auto-cut branch only when getAutoCutInputParams()
     * is on. It then joins the fields in a fixed order using tabs, newlines, commas or semicolons.
     */
    @SuppressWarnings("unused")

    /**
     * Sends command 49 built from "\t", the one-character TBDT1, AAA1 joined with ",", then AAA2.
     */
    public FiscalResponse cmd49v7b3(String TBDT1, String AAA1, String AAA2) throws IOException {
        // The checks run only when getChkInputParams() is on. With them off, a null TBDT1 throws
        // NullPointerException at length() if auto-cut is on, and is appended as the text "null"
        // if auto-cut is off.
        if (getChkInputParams()) {
            // Each null test must come before its length test, because length() on null throws.
            // -10500 means missing or empty, -10502 too long, -10506 above the maximum and -10507
            // below the minimum.
            if(TBDT1==null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if(TBDT1.length()==0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            // TBDT1 must be exactly one character.
            if(TBDT1.length()>1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }

            if(AAA1==null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if(AAA1.length()==0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            // The bound is inclusive: 99999999 passes and 99999999.01 is rejected. No lower bound
            // is checked for this amount.
            if(toDouble(AAA1)>99999999.00000) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            }

            if(AAA2==null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if(AAA2.length()==0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            // AAA2 must lie between -99 and 99 inclusive. 99 and -99 pass; 99.5 and -99.5 fail.
            if(toDouble(AAA2)>99) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            }
            if(toDouble(AAA2)<-99) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10507)");
            }
        }

        // TBDT1
        String params = getAutoCutInputParams()
                ? TBDT1.length() > 1 ? m0_2.q(TBDT1, 0, 1, new StringBuilder("\t"))
                : "\t".concat(TBDT1) : new StringBuilder("\t").append(TBDT1).toString();

        // AAA1
        params = ViewUtils2.appendTwo(new StringBuilder(String.valueOf(params)), AAA1, ",");

        // AAA2
        return ViewUtils2.fmp10CustomCommandResponse(new StringBuilder(String.valueOf(params)), AAA2, this, 49, 0);
    }

    /**
     * Builds TBDT1, "\n", TBDT2, "\t", TBDT3, then TBDT4 joined with ";" and finally TBDT5, and
     * sends it as command 49. For TBDT1 "A", TBDT2 "B" and TBDT3 "1", the text before TBDT4 is
     * "A\nB\t1".
     */
    public FiscalResponse cmd49v8b0(String TBDT1,String TBDT2,String TBDT3,String TBDT4,String TBDT5) throws IOException {

        if (getChkInputParams()) 
        {
            if(TBDT1==null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(TBDT1.length()==0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(TBDT1.length()>30)
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
    
            if(TBDT2==null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(TBDT2.length()==0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(TBDT2.length()>30)
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
    
            if(TBDT3==null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(TBDT3.length()==0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(TBDT3.length()>1)
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
    
            if(TBDT4==null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(TBDT4.length()==0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(toDouble(TBDT4)>99999999.00000)
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
    
            if(TBDT5==null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(TBDT5.length()==0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            // TBDT5 is only tested for being numeric. Unlike TBDT4, it has no upper bound.
            if(notDbl(TBDT5))
                throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
        }

        // TBDT1
        if (getAutoCutInputParams()) {
            // With checks on, a TBDT1 longer than 30 characters has already been rejected, so this
            // branch only changes the value when getChkInputParams() is off.
            if(TBDT1.length()>30) {
                TBDT1 = m0_2.q(TBDT1, 0, 30, new StringBuilder(""));
            }
        }
        else {
            TBDT1 = ViewUtils2.concatTwo("", TBDT1);
        }

        // TBDT2
        String params = String.valueOf(TBDT1).concat("\n");
        // The "\t" is added after TBDT2 in every branch, so TBDT3 always follows a tab.
        params = String.valueOf(getAutoCutInputParams()
                ? TBDT2.length() > 30 ? m0_2.q(TBDT2, 0, 30, new StringBuilder(params))
                : params.concat(TBDT2) : new StringBuilder(params).append(TBDT2).toString())
                .concat("\t");

        // TBDT3
        params = getAutoCutInputParams()
                ? TBDT3.length() > 1 ? m0_2.q(TBDT3, 0, 1, new StringBuilder(params))
                : params.concat(TBDT3) : new StringBuilder(params).append(TBDT3).toString();

        // TBDT4
        params = ViewUtils2.appendTwo(new StringBuilder(String.valueOf(params)), TBDT4, ";");

        // TBDT5
        return ViewUtils2.fmp10CustomCommandResponse(new StringBuilder(String.valueOf(params)), TBDT5, this, 49, 0);
    }

    /**
     * Layout: TBDT1, "\t", the one-character TBDT2, TBDT3 joined with ";", then AAA1. Unlike
     * cmd49v8b0, there is no "\n" field.
     */
    public FiscalResponse cmd49v8b1(String TBDT1,String TBDT2,String TBDT3,String AAA1) throws IOException {
        if (getChkInputParams()) 
        {
            if(TBDT1==null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }

            if(TBDT1.length()==0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }

            if(TBDT1.length()>30) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }

            if(TBDT2==null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }

            if(TBDT2.length()==0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }

            if(TBDT2.length()>1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }

            if(TBDT3==null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }

            if(TBDT3.length()==0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }

            if(toDouble(TBDT3)>99999999.00000) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            }

            if(AAA1==null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }

            if(AAA1.length()==0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }

            if(notDbl(AAA1)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
            }

        }

        // TBDT1
        if (getAutoCutInputParams()) {
            if(TBDT1.length()>30) {
                TBDT1 = m0_2.q(TBDT1, 0, 30, new StringBuilder(""));
            }
        }
        else {
            TBDT1 = ViewUtils2.concatTwo("", TBDT1);
        }

        // TBDT2
        String params = String.valueOf(TBDT1).concat("\t");
        params = getAutoCutInputParams()
                ? TBDT2.length() > 1 ? m0_2.q(TBDT2, 0, 1, new StringBuilder(params))
                : params.concat(TBDT2) : new StringBuilder(params).append(TBDT2).toString();

        // TBDT3
        params = ViewUtils2.appendTwo(new StringBuilder(String.valueOf(params)), TBDT3, ";");

        // AAA1
        return ViewUtils2.fmp10CustomCommandResponse(new StringBuilder(String.valueOf(params)), AAA1, this, 49, 0);
    }

    /**
     * There is no TBDT1, but the text still begins with "\n", so TBDT2 follows the same separator
     * as in cmd49v8b0. For TBDT2 "B" and TBDT3 "1", the text before TBDT4 is "\nB\t1".
     */
    public FiscalResponse cmd49v8b2(String TBDT2,String TBDT3,String TBDT4,String AAA1) throws IOException {

        if (getChkInputParams()) 
        {
            if(TBDT2==null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }

            if(TBDT2.length()==0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }

            if(TBDT2.length()>30) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }

            if(TBDT3==null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }

            if(TBDT3.length()==0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }

            if(TBDT3.length()>1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }

            if(TBDT4==null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }

            if(TBDT4.length()==0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }

            if(toDouble(TBDT4)>99999999.00000) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            }

            if(AAA1==null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }

            if(AAA1.length()==0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }

            if(notDbl(AAA1)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
            }

        }

        // TBDT2
        String params = String.valueOf(getAutoCutInputParams()
                ? TBDT2.length() > 30 ? m0_2.q(TBDT2, 0, 30, new StringBuilder("\n"))
                : "\n".concat(TBDT2) : new StringBuilder("\n").append(TBDT2).toString())
                .concat("\t");

        // TBDT3
        params = getAutoCutInputParams()
                ? TBDT3.length() > 1 ? m0_2.q(TBDT3, 0, 1, new StringBuilder(params))
                : params.concat(TBDT3) : new StringBuilder(params).append(TBDT3).toString();

        // TBDT4
        params = ViewUtils2.appendTwo(new StringBuilder(String.valueOf(params)), TBDT4, ";");

        // AAA1
        return ViewUtils2.fmp10CustomCommandResponse(new StringBuilder(String.valueOf(params)), AAA1, this, 49, 0);
    }

    /**
     * Starts with "\t" and has neither the "\n" nor the 30-character fields: "\t", the
     * one-character TBDT3, TBDT4 joined with ";", then AAA1.
     */
    public FiscalResponse cmd49v8b3(String TBDT3,String TBDT4,String AAA1) throws IOException {
        if (getChkInputParams()) 
        {
            if(TBDT3==null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }

            if(TBDT3.length()==0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }

            if(TBDT3.length()>1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }

            if(TBDT4==null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }

            if(TBDT4.length()==0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }

            if(toDouble(TBDT4)>99999999.00000) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            }

            if(AAA1==null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }

            if(AAA1.length()==0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }

            if(notDbl(AAA1)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
            }

        }

        // TBDT3
        String params = getAutoCutInputParams()
                ? TBDT3.length() > 1 ? m0_2.q(TBDT3, 0, 1, new StringBuilder("\t"))
                : "\t".concat(TBDT3) : new StringBuilder("\t").append(TBDT3).toString();

        // TBDT4
        params = ViewUtils2.appendTwo(new StringBuilder(String.valueOf(params)), TBDT4, ";");

        // AAA1
        return ViewUtils2.fmp10CustomCommandResponse(new StringBuilder(String.valueOf(params)), AAA1, this, 49, 0);
    }

    /**
     * Layout: TBDT1, "\n", TBDT2, "\t", then TBDT3 and AAA1 joined with "\t" instead of the ";"
     * used by the 8 variants.
     */
    public FiscalResponse cmd49v9b0(String TBDT1,String TBDT2,String TBDT3,String AAA1) throws IOException {
        if (getChkInputParams()) 
        {
            if(TBDT1==null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }

            if(TBDT1.length()==0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }

            if(TBDT1.length()>30) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }

            if(TBDT2==null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }

            if(TBDT2.length()==0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }

            if(TBDT2.length()>30) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }

            if(TBDT3==null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }

            if(TBDT3.length()==0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }

            // TBDT3 must be a whole number from 1 to 60 inclusive. -10511 marks a value above the
            // range and -10512 a value below it.
            if(toInt(TBDT3)>60) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }

            if(toInt(TBDT3)<1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }

            if(AAA1==null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }

            if(AAA1.length()==0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }

            if(toDouble(AAA1)>99999999.00000) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            }

        }

        // TBDT1
        if (getAutoCutInputParams()) {
            if(TBDT1.length()>30) {
                TBDT1 = m0_2.q(TBDT1, 0, 30, new StringBuilder(""));
            }
        }
        else {
            TBDT1 = ViewUtils2.concatTwo("", TBDT1);
        }

        // TBDT2
        String params = String.valueOf(TBDT1).concat("\n");
        params = String.valueOf(getAutoCutInputParams()
                ? TBDT2.length() > 30 ? m0_2.q(TBDT2, 0, 30, new StringBuilder(params))
                : params.concat(TBDT2) : new StringBuilder(params).append(TBDT2).toString())
                .concat("\t");

        // TBDT3
        params = ViewUtils2.appendTwo(new StringBuilder(String.valueOf(params)), TBDT3, "\t");

        // AAA1
        return ViewUtils2.fmp10CustomCommandResponse(new StringBuilder(String.valueOf(params)), AAA1, this, 49, 0);
    }

    /**
     * Same as cmd49v9b0 without TBDT2 and its "\n": TBDT1, "\t", TBDT3, then AAA1.
     */
    public FiscalResponse cmd49v9b1(String TBDT1,String TBDT3,String AAA1) throws IOException {
        if (getChkInputParams()) 
        {
            if(TBDT1==null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }

            if(TBDT1.length()==0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }

            if(TBDT1.length()>30) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }

            if(TBDT3==null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }

            if(TBDT3.length()==0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }

            if(toInt(TBDT3)>60) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }

            if(toInt(TBDT3)<1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }

            if(AAA1==null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }

            if(AAA1.length()==0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }

            if(toDouble(AAA1)>99999999.00000) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            }

        }

        // TBDT1
        if (getAutoCutInputParams()) {
            if(TBDT1.length()>30) {
                TBDT1 = m0_2.q(TBDT1, 0, 30, new StringBuilder(""));
            }
        }
        else {
            TBDT1 = ViewUtils2.concatTwo("", TBDT1);
        }

        // TBDT3
        String params = String.valueOf(TBDT1).concat("\t");
        params = ViewUtils2.appendTwo(new StringBuilder(String.valueOf(params)), TBDT3, "\t");

        // AAA1
        return ViewUtils2.fmp10CustomCommandResponse(new StringBuilder(String.valueOf(params)), AAA1, this, 49, 0);
    }

    /**
     * There is no TBDT1, but the text still starts with "\n" before TBDT2, matching cmd49v9b0.
     */
    public FiscalResponse cmd49v9b2(String TBDT2,String TBDT3,String AAA1) throws IOException {
        if (getChkInputParams()) 
        {
            if(TBDT2==null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }

            if(TBDT2.length()==0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }

            if(TBDT2.length()>30) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }

            if(TBDT3==null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }

            if(TBDT3.length()==0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }

            if(toInt(TBDT3)>60) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }

            if(toInt(TBDT3)<1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }

            if(AAA1==null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }

            if(AAA1.length()==0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }

            if(toDouble(AAA1)>99999999.00000) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            }

        }

        // TBDT2
        String params = String.valueOf(getAutoCutInputParams()
                ? TBDT2.length() > 30 ? m0_2.q(TBDT2, 0, 30, new StringBuilder("\n"))
                : "\n".concat(TBDT2) : new StringBuilder("\n").append(TBDT2).toString())
                .concat("\t");

        // TBDT3
        params = ViewUtils2.appendTwo(new StringBuilder(String.valueOf(params)), TBDT3, "\t");

        // AAA1
        return ViewUtils2.fmp10CustomCommandResponse(new StringBuilder(String.valueOf(params)), AAA1, this, 49, 0);
    }

    /**
     * Carries only TBDT3 and AAA1. The text starts with "\t" and has neither the "\n" nor any text
     * field.
     */
    public FiscalResponse cmd49v9b3(String TBDT3,String AAA1) throws IOException {
        if (getChkInputParams()) 
        {
            if(TBDT3==null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }

            if(TBDT3.length()==0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }

            if(toInt(TBDT3)>60) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }

            if(toInt(TBDT3)<1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }

            if(AAA1==null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }

            if(AAA1.length()==0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }

            if(toDouble(AAA1)>99999999.00000) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            }

        }

        // TBDT3
        String params = ViewUtils2.appendTwo(new StringBuilder("\t"), TBDT3, "\t");

        // AAA1
        return ViewUtils2.fmp10CustomCommandResponse(new StringBuilder(String.valueOf(params)), AAA1, this, 49, 0);
    }

    /**
     * Command 50,0.
     *
     * @return FiscalResponse containing the keys F_RESULT, AA, BB, CC, DD, EE, FF, GG, HH and DDMMYY
     */
    public FiscalResponse cmd50v0b0(String AAAAAA,String BBBBBB) throws IOException {

        // Each field accepts 1 to 6 characters, and the two are sent joined by ",". Nothing here
        // checks their content beyond length.
        if (getChkInputParams()) 
        {
            if(AAAAAA==null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }

            if(AAAAAA.length()==0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }

            if(AAAAAA.length()>6) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }

            if(BBBBBB==null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }

            if(BBBBBB.length()==0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }

            if(BBBBBB.length()>6) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }

        }

        // AAAAAA
        if (getAutoCutInputParams()) {
            if(AAAAAA.length()>6) {
                AAAAAA = m0_2.q(AAAAAA, 0, 6, new StringBuilder(""));
            }
        }
        else {
            AAAAAA = ViewUtils2.concatTwo("", AAAAAA);
        }

        // BBBBBB
        String params = String.valueOf(AAAAAA).concat(",");
        // Unlike the command 49 methods, this sends through customCommand and parses the reply
        // text into named fields.
        String[] droperation = split(customCommand(50,
                getAutoCutInputParams()
                ? BBBBBB.length() > 6 ? m0_2.q(BBBBBB, 0, 6, new StringBuilder(params))
                : params.concat(BBBBBB) : new StringBuilder(params).append(BBBBBB).toString()),
                new String[]{","});

        // The reply must split into at least nine comma-separated parts, and the first part must
        // not be empty. Otherwise the indexing below throws ArrayIndexOutOfBoundsException or
        // StringIndexOutOfBoundsException and no response is returned.
        FiscalResponse response = new FiscalResponse(10);
        // The first part holds two values: its first character becomes F_RESULT and the rest
        // becomes AA. For example, a first part "P1234" gives F_RESULT "P" and AA "1234".
        response.put("F_RESULT", droperation[0].substring(0,1));
        response.put("AA", droperation[0].substring(1));
        response.put("BB", droperation[1].substring(0));
        response.put("CC", droperation[2].substring(0));
        response.put("DD", droperation[3].substring(0));
        response.put("EE", droperation[4].substring(0));
        response.put("FF", droperation[5].substring(0));
        response.put("GG", droperation[6].substring(0));
        response.put("HH", droperation[7].substring(0));
        response.put("DDMMYY", droperation[8].substring(0));

        return response;
    }

    /**
     * Command 51,0.
     *
     * @return FiscalResponse containing the keys SubTotal and TaxA to TaxH
     */
    public FiscalResponse cmd51v0b0(String AAA1,String BBB2) throws IOException {
        if (getChkInputParams()) 
        {
            if(AAA1==null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }

            if(AAA1.length()==0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }

            // Only an upper bound of 1 is checked: 0 and 1 pass, 2 fails, and no lower bound is
            // tested.
            if(toInt(AAA1)>1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }

            if(BBB2==null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }

            if(BBB2.length()==0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }

            if(toInt(BBB2)>1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }

        }

        // AAA1
        String params = ViewUtils2.concatTwo("", AAA1);
        // BBB2
        String[] droperation = split(ViewUtils2.fmp10CustomCommand(new StringBuilder(String.valueOf(params)), BBB2, this, 51),
                new String[]{","});

        // Fields map by position: part 0 is SubTotal and parts 1 to 8 are TaxA to TaxH. A reply
        // with fewer than nine parts throws ArrayIndexOutOfBoundsException.
        FiscalResponse response = new FiscalResponse(9);
        response.put("SubTotal", droperation[0]);
        response.put("TaxA", droperation[1]);
        response.put("TaxB", droperation[2]);
        response.put("TaxC", droperation[3]);
        response.put("TaxD", droperation[4]);
        response.put("TaxE", droperation[5]);
        response.put("TaxF", droperation[6]);
        response.put("TaxG", droperation[7]);
        response.put("TaxH", droperation[8]);
        return response;
    }

    // ---- moved from FMP10BG.11.java ----
    /**
     * Wrappers for printer commands 51, 53, 54, 56, 57 and 58. Each validates its arguments when input
     * checking is on, builds the command text, sends it and maps the comma-separated reply into a
     * FiscalResponse. Error codes in the messages are: -10500 null or empty, -10502 too long, -10503
     * too short, -10504 not an allowed value, -10505 not a number, -10506 or -10511 above the upper
     * limit, -10507 below the lower limit, -10510 not an integer, and -10512 below 1.
     */
    /**
     * Option and Type may not exceed 1, and Amount only has to be non-empty. Returns SubTotal
     * followed by TaxA to TaxH.
     */
    public FiscalResponse cmd51v0b1(String Option, String Type, String Amount) throws IOException {
        // All checks below run only when getChkInputParams() is true. When it is false, the
        // arguments go into the command unchecked, and a null reaching the string building below
        // throws NullPointerException.
        if (getChkInputParams()) {
            if (Option == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (Option.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            // Only values above 1 are rejected. Option and Type have no lower bound here.
            if (toInt(Option) > 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }
            if (Type == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (Type.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (toInt(Type) > 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }
            if (Amount == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (Amount.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
        }
        String inputInfo = ViewUtils2.concatTwo("", Option);
        inputInfo = ViewUtils2.appendAndConcat((new StringBuilder(String.valueOf(inputInfo))), Type, ",");
        inputInfo = ViewUtils2.fmp10CustomCommand((new StringBuilder(String.valueOf(inputInfo))), Amount, this, 51);
        // The reply must hold at least nine comma-separated fields. With fewer, reading fields[8]
        // throws ArrayIndexOutOfBoundsException and nothing is returned.
        String fields[] = split(inputInfo, new String[]{","});
        FiscalResponse fiscalRes = new FiscalResponse(9);
        fiscalRes.put("SubTotal", fields[0]);
        fiscalRes.put("TaxA", fields[1]);
        fiscalRes.put("TaxB", fields[2]);
        fiscalRes.put("TaxC", fields[3]);
        fiscalRes.put("TaxD", fields[4]);
        fiscalRes.put("TaxE", fields[5]);
        fiscalRes.put("TaxF", fields[6]);
        fiscalRes.put("TaxG", fields[7]);
        fiscalRes.put("TaxH", fields[8]);
        return fiscalRes;
    }

     public FiscalResponse cmd51v0b2(String Option, String Type, String Amount) throws IOException {
        if (getChkInputParams()) {
            if (Option == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (Option.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (toInt(Option) > 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }
            if (Type == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (Type.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (toInt(Type) > 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }
            if (Amount == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (Amount.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
        }
        String inputInfo = ViewUtils2.concatTwo("", Option);
        // The only difference from cmd51v0b1 is the ";" passed here instead of ",". The reply is
        // still split on "," below.
        inputInfo = ViewUtils2.appendAndConcat((new StringBuilder(String.valueOf(inputInfo))), Type, ";");
        inputInfo = ViewUtils2.fmp10CustomCommand((new StringBuilder(String.valueOf(inputInfo))), Amount, this, 51);
        String fields[] = split(inputInfo, new String[]{","});
        FiscalResponse fiscalRes = new FiscalResponse(9);
        fiscalRes.put("SubTotal", fields[0]);
        fiscalRes.put("TaxA", fields[1]);
        fiscalRes.put("TaxB", fields[2]);
        fiscalRes.put("TaxC", fields[3]);
        fiscalRes.put("TaxD", fields[4]);
        fiscalRes.put("TaxE", fields[5]);
        fiscalRes.put("TaxF", fields[6]);
        fiscalRes.put("TaxG", fields[7]);
        fiscalRes.put("TaxH", fields[8]);
        return fiscalRes;
    }

    /**
     * Command 53 with a payer name and a second name line ahead of the payment type and amount.
     * Returns PaidCode and Amount_Out.
     */
    public FiscalResponse cmd53v0b0(String PaidName, String HVTypeName, String TypePay, String PaidAmount) throws IOException {
         if (getChkInputParams()) {
            // PaidName and HVTypeName must be non-null, since length() throws NullPointerException
            // on null. Empty names pass.
            if (PaidName.length() > 36) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            if (HVTypeName.length() > 36) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            if (TypePay == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (TypePay.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            // TypePay must equal one of these single letters exactly. Matching is case-sensitive,
            // so "p" is rejected with -10504.
            String[] param = {"P", "N", "C", "D", "I", "J", "K"};
            boolean found = false;
            for (int i = 0; i < param.length; i++) {
                if (param[i].equals(TypePay)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10504)");
            }
            if (PaidAmount == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (PaidAmount.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (toDouble(PaidAmount) > 999999999L) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            }
            if (notDbl(PaidAmount)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
            }
        }
        String inputParam = "";
        String input = "";
        // With checks on, a name over 36 characters has already been rejected. So the m0_2.q
        // branch is reached only when checks are off and auto-cut is on.
        if (getAutoCutInputParams()) {
            if (PaidName.length() > 36) {
                input = m0_2.q(PaidName, 0, 36, new StringBuilder(inputParam));
                // The "\n" ends the first name line. The second name follows directly and is
                // closed by the tab before TypePay, so keep this order.
                input = (new StringBuilder(input)).append("\n").toString();
            } else {
                input = (new StringBuilder(input)).append(PaidName).append("\n").toString();
            }
        } else {
            input = ViewUtils2.concatTwo(inputParam, PaidName);
            input = (new StringBuilder(input)).append("\n").toString();
        }
        if (getAutoCutInputParams()) {
            if (HVTypeName.length() > 36) {
                input = m0_2.q(HVTypeName, 0, 36, new StringBuilder(input));
            } else {
               input = (new StringBuilder(input)).append(HVTypeName).toString();
            }
        } else {
            input = (new StringBuilder(input)).append(HVTypeName).toString();
        }
        input = (new StringBuilder(input)).append("\t").toString();
        input = ViewUtils2.appendAndConcat((new StringBuilder(String.valueOf(input))), TypePay, "+");
        String output = ViewUtils2.fmp10CustomCommand((new StringBuilder(String.valueOf(input))), PaidAmount, this, 53);
        String fields[] = split(output, new String[]{","});
        FiscalResponse fiscalRes = new FiscalResponse(2);
        // The first reply field carries the paid code in its first character and the amount in the
        // rest, e.g. "P12.50" gives PaidCode "P" and Amount_Out "12.50". An empty first field
        // makes substring(0, 1) throw StringIndexOutOfBoundsException.
        fiscalRes.put("PaidCode", fields[0].substring(0, 1));
        fiscalRes.put("Amount_Out", fields[0].substring(1));
        return fiscalRes;
    }

     /**
      * Command 53 without the two name lines: only TypePay and PaidAmount are sent.
      */
     public FiscalResponse cmd53v0b1(String TypePay, String PaidAmount) throws IOException {
        if (getChkInputParams()) {
            if (TypePay == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (TypePay.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            String[] param = {"P", "N", "C", "D", "I", "J", "K"};
            boolean found = false;
            for (int i = 0; i < param.length; i++) {
                if (param[i].equals(TypePay)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10504)");
            }
            if (PaidAmount == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (PaidAmount.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (toDouble(PaidAmount) > 999999999L) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            }
            if (notDbl(PaidAmount)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
            }
        }
        String input = "";
       // input is empty at this point, so after this line it holds a single tab, and TypePay
       // follows it with no name fields in front.
       input += (new StringBuilder(String.valueOf(input))).append("\t").toString();
        input = ViewUtils2.appendAndConcat((new StringBuilder(String.valueOf(input))), TypePay, "+");
        String output = ViewUtils2.fmp10CustomCommand((new StringBuilder(String.valueOf(input))), PaidAmount, this, 53);
        String fields[] = split(output, new String[]{","});
        FiscalResponse fiscalRes = new FiscalResponse(2);
        // Same split as cmd53v0b0: the first character is PaidCode and the rest is Amount_Out. An
        // empty first field throws StringIndexOutOfBoundsException.
        fiscalRes.put("PaidCode", fields[0].substring(0, 1));
        fiscalRes.put("Amount_Out", fields[0].substring(1));
        return fiscalRes;
    }

     public FiscalResponse cmd54v0b0(String s) throws IOException {
        String inputParam = "";
         if (getChkInputParams()) {
            if (s == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (s.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            // With checks on, the text must be 1 to 30 characters.
            if (s.length() > 30) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
        }
        // Text over 30 characters is rejected when checks are on, so the m0_2.q branch is reached
        // only when checks are off.
        if (getAutoCutInputParams()) {
            if (s.length() > 30) {
                inputParam = m0_2.q(s, 0, 30, new StringBuilder(inputParam));
            } else {
                inputParam = (new StringBuilder(inputParam)).append(s).toString();
            }
        } else {
            inputParam = ViewUtils2.concatTwo(inputParam, s);
        }
        // The reply is not read, and the returned FiscalResponse is empty.
        customCommand(54, inputParam);
        return new FiscalResponse(0);
    }

    public FiscalResponse cmd56v0b0() throws IOException {
        // Takes no input. The reply must have at least two comma-separated fields, or fields[1]
        // throws ArrayIndexOutOfBoundsException.
        String output = customCommand(56, "");
        String fields[] = split(output, new String[]{","});
        FiscalResponse fiscalRes = new FiscalResponse(2);
        fiscalRes.put("Allreceipt", fields[0]);
        fiscalRes.put("FiscReceipt", fields[1]);
        return fiscalRes;
    }

    public FiscalResponse cmd57v0b0(String ID, String HVOwner, String HVPOAddress, String HVPostCode, String HVPOName, String HVCountry, String OfficeAddress) throws IOException {
        String inputParam = "";
         if (getChkInputParams()) {
            if (ID == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (ID.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            // ID must be 9 to 14 characters long: 8 characters gives -10503 and 15 gives -10502.
            if (ID.length() > 14) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            if (ID.length() < 9) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10503)");
            }
            if (HVOwner == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (HVOwner.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (HVPOAddress == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (HVPOAddress.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (HVPostCode == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (HVPostCode.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (HVPOName == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (HVPOName.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (HVCountry == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (HVCountry.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (OfficeAddress == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (OfficeAddress.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
        }
        if (getAutoCutInputParams()) {
            if (ID.length() > 14) {
                inputParam = m0_2.q(ID, 0, 14, new StringBuilder(inputParam));
            } else {
                inputParam = (new StringBuilder(inputParam)).append(ID).toString();
            }
        } else {
            inputParam = ViewUtils2.concatTwo(inputParam, ID);
        }
        // The fields go in this order, separated by tabs. HVCountry is followed by "\n", and
        // OfficeAddress comes last.
        String input = (new StringBuilder(String.valueOf(inputParam))).append("\t").toString();
        input = ViewUtils2.appendAndConcat((new StringBuilder(String.valueOf(input))), HVOwner, "\t");
        input = ViewUtils2.appendAndConcat((new StringBuilder(String.valueOf(input))), HVPOAddress, "\t");
        input = ViewUtils2.appendAndConcat((new StringBuilder(String.valueOf(input))), HVPostCode, "\t");
        input = ViewUtils2.appendAndConcat((new StringBuilder(String.valueOf(input))), HVPOName, "\t");
        input = ViewUtils2.appendAndConcat((new StringBuilder(String.valueOf(input))), HVCountry, "\n");
        return ViewUtils2.fmp10CustomCommandResponse((new StringBuilder(String.valueOf(input))), OfficeAddress, this, 57, 0);
    }

     public FiscalResponse cmd57v0b1(String ID) throws IOException {
        String inputParam = "";
         if (getChkInputParams()) {
            if (ID == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (ID.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (ID.length() > 14) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            if (ID.length() < 9) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10503)");
            }
        }
        if (getAutoCutInputParams()) {
            if (ID.length() > 14) {
                inputParam = m0_2.q(ID, 0, 14, new StringBuilder(inputParam));
            } else {
                inputParam = (new StringBuilder(inputParam)).append(ID).toString();
            }
        } else {
            inputParam = ViewUtils2.concatTwo(inputParam, ID);
        }
        // Sends only the ID. The reply is not read, and the returned FiscalResponse is empty.
        customCommand(57, inputParam);
        return new FiscalResponse(0);
    }

    /**
     * Command 58 with Discount sent after Price behind ",". When checks are on, Name, Quantity,
     * Price and Discount are validated as numbers.
     */
    public FiscalResponse cmd58v0b0(String TaxGroup, String Name, String Quantity, String Price, String Discount) throws IOException {
        if (getChkInputParams() == true) {
            // TaxGroup may be empty but not longer than one character. A null TaxGroup throws
            // NullPointerException at length().
            if (TaxGroup.length() > 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            if (Name == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (Name.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            // Name must parse as an integer from 1 to 999999999.
            if (notInt(Name)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
            if (toInt(Name) < 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }
            if (toInt(Name) > 999999999) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }
            if (Quantity == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (Quantity.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notInt(Quantity)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
            // Quantity must be an integer from 1 to 60, so "0" gives -10512 and "61" gives -10511.
            if (toInt(Quantity) < 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }
            if (toInt(Quantity) > 60) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }
            if (Price == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (Price.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notDbl(Price)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
            }
            if (Discount == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (Discount.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notDbl(Discount)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
            }
            // Discount is limited to -99 through 99 inclusive. "-99" and "99" pass, while "99.5"
            // is rejected with -10506.
            if (toDouble(Discount) < -99) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10507)");
            }
            if (toDouble(Discount) > 99) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            }
        }
        String input = "";
        if (getAutoCutInputParams()) {
            if (TaxGroup.length() > 1) {
                input = m0_2.q(TaxGroup, 0, 1, new StringBuilder("D"));
            } else {
                // The command text starts with "D" followed by the tax group. An empty TaxGroup
                // leaves just "D".
                input = (new StringBuilder("D")).append(TaxGroup).toString();
            }
        } else {
            input = (new StringBuilder("D")).append(TaxGroup).toString();
        }
        input = ViewUtils2.appendAndConcat((new StringBuilder(String.valueOf(input))), Name, "\t");
        // Quantity is appended directly, then a tab and "*" come before Price, so keep this order.
        input = (new StringBuilder(input)).append(Quantity).toString();
        input = (new StringBuilder(input)).append("\t").toString();
        input = (new StringBuilder(input)).append("*").toString();
        // cmd58v0b0 passes "," before Discount and cmd58v0b1 passes ";". The rest of the layout is
        // the same.
        input = ViewUtils2.appendAndConcat((new StringBuilder(String.valueOf(input))), Price, ",");
        return ViewUtils2.fmp10CustomCommandResponse((new StringBuilder(String.valueOf(input))), Discount, this, 58, 0);
    }

    public FiscalResponse cmd58v0b1(String TaxGroup, String Name, String Quantity, String Price, String Discount) throws IOException {
         if (getChkInputParams()) {
            if (TaxGroup.length() > 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            if (Name == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (Name.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notInt(Name)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
            if (toInt(Name) < 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }
            if (toInt(Name) > 999999999) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }
            if (Quantity == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (Quantity.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notInt(Quantity)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
            if (toInt(Quantity) < 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }
            if (toInt(Quantity) > 60) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }
            if (Price == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (Price.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notDbl(Price)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
            }
            if (Discount == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (Discount.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notDbl(Discount)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
            }
        }
        String input = "";
        if (getAutoCutInputParams()) {
            if (TaxGroup.length() > 1) {
                input = m0_2.q(TaxGroup, 0, 1, new StringBuilder("D"));
            } else {
              input = (new StringBuilder("D")).append(TaxGroup).toString();
            }
        } else {
           input = (new StringBuilder("D")).append(TaxGroup).toString();
        }
        input = ViewUtils2.appendAndConcat((new StringBuilder(String.valueOf(input))), Name, "\t");
        input = (new StringBuilder(input)).append(Quantity).toString();
        input = (new StringBuilder(input)).append("\t").toString();
        input = (new StringBuilder(input)).append("*").toString();
        // The ";" here sets this variant apart from cmd58v0b0. Discount has only a number-format
        // check in this variant, with no range limit.
        input = ViewUtils2.appendAndConcat((new StringBuilder(String.valueOf(input))), Price, ";");
        return ViewUtils2.fmp10CustomCommandResponse((new StringBuilder(String.valueOf(input))), Discount, this, 58, 0);
    }

    /**
     * Same layout as cmd58v0b0 but without Discount. Price is validated only for format.
     */
    public FiscalResponse cmd58v0b2(String TaxGroup, String Name, String Quantity, String Price) throws IOException {
         if (getChkInputParams()) {
            if (TaxGroup.length() > 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            if (Name == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (Name.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notInt(Name)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
            if (toInt(Name) < 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }
            if (toInt(Name) > 999999999) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }
            if (Quantity == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (Quantity.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notInt(Quantity)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
            if (toInt(Quantity) < 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }
            if (toInt(Quantity) > 60) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }
            if (Price == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (Price.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notDbl(Price)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
            }
        }
        String input = "";
         if (getAutoCutInputParams()) {
            if (TaxGroup.length() > 1) {
                input = m0_2.q(TaxGroup, 0, 1, new StringBuilder("D"));
            } else {
               input = (new StringBuilder("D")).append(TaxGroup).toString();
            }
        } else {
            input = (new StringBuilder("D")).append(TaxGroup).toString();
        }
        input = ViewUtils2.appendAndConcat((new StringBuilder(String.valueOf(input))), Name, "\t");
        input = (new StringBuilder(input)).append(Quantity).toString();
        input = (new StringBuilder(input)).append("\t").toString();
       input = (new StringBuilder(input)).append("*").toString();
        // Price is the last field in this variant.
        return ViewUtils2.fmp10CustomCommandResponse((new StringBuilder(String.valueOf(input))), Price, this, 58, 0);
    }

    // ---- moved from FMP10BG.12.java ----
    /**
     * Builds the parameter strings for commands 58, 60, 61 and 62 and sends them through customCommand
     * or the ViewUtils2 helpers. The cmd58 variants differ only in which fields they take and which
     * separators go between them.
     */

    /**
     * Command 58 with a "D" prefix, a serial number, an NRA value and a VAT value. NRA goes in
     * between with "," after it, and VATNumber is passed on separately.
     */
    public FiscalResponse cmd58v1b0(String writeOnceSymbol, String serialNumber, String NRA, String VATNumber) throws IOException {
        // Validation runs only when getChkInputParams() is true; otherwise every value below is
        // sent as given. Error codes used here: -10500 missing or empty, -10502 too long, -10505
        // not a number, -10506/-10507 above/below the decimal limit, -10510 not an integer,
        // -10511/-10512 above/below the integer limit.
        if (getChkInputParams()) {
            // An empty symbol passes this check. Only lengths of two or more are rejected, so the
            // symbol is zero or one character.
            if (writeOnceSymbol.length() > 1){//maxlenlimit
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            if (serialNumber == null){//isdef
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (serialNumber.length() == 0){//mustnotempty
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            // notInt runs before the two toInt range checks, so they only ever see text that
            // passed the integer test.
            if (notInt(serialNumber)){ //int
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
            // The allowed range is 1 to 999999999 inclusive, at most nine digits, which stays
            // inside the int range.
            if (toInt(serialNumber) < 1){ //min
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }
            if (toInt(serialNumber) > 999999999){ //max
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }
            if (NRA == null){//isdef
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (NRA.length() == 0){//mustnotempty
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notDbl(NRA)){ //dbl
                throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
            }
            if (VATNumber == null){//isdef
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (VATNumber.length() == 0){//mustnotempty
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notDbl(VATNumber)){ //dbl
                throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
            }
            // The VAT value must lie between -99 and 99 inclusive. Only the b0 variants apply this
            // range; b1 and b2 check only that the value is numeric.
            if (toDouble(VATNumber) < -99){ //min
                throw new IllegalArgumentException("Wrong input data. Error number(-10507)");
            }
            if (toDouble(VATNumber) > 99){ //max
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            }
        }
        // Every path here puts "D" in front of the symbol, so the string always begins with "D".
        if (getAutoCutInputParams()) {
            // With checking on, a symbol longer than one character has already been rejected
            // above, so this branch only takes effect when checking is off.
            if (writeOnceSymbol.length() > 1) {
                writeOnceSymbol = m0_2.q(writeOnceSymbol, 0, 1, new StringBuilder("D"));
            } else {
                // For example, "" becomes "D" and "A" becomes "DA".
                writeOnceSymbol = "D".concat(writeOnceSymbol);
            }
        } else {
            writeOnceSymbol = "D" + writeOnceSymbol;
        }
        // The order of these calls sets the order of the fields: the prefixed symbol, then
        // serialNumber with "*", then NRA with ",".
        writeOnceSymbol = ViewUtils2.appendAndConcat(new StringBuilder(String.valueOf(writeOnceSymbol)), serialNumber, "*");
        writeOnceSymbol = ViewUtils2.appendAndConcat(new StringBuilder(String.valueOf(writeOnceSymbol)), NRA, ",");
        // The same command number, 58, is used by all nine cmd58 variants; only the assembled text
        // and VATNumber differ.
        return ViewUtils2.fmp10CustomCommandResponse(new StringBuilder(String.valueOf(writeOnceSymbol)), VATNumber, this, 58, 0);
    }
    /**
     * Same as cmd58v1b0, except that zFreports takes NRA's place with ";" in place of ",", and
     * VATNumber has no range limit.
     */
    public FiscalResponse cmd58v1b1(String writeOnceSymbol, String serialNumber, String zFreports, String VATNumber) throws IOException {
        if (getChkInputParams()) {
            if (writeOnceSymbol.length() > 1){//maxlenlimit
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            if (serialNumber == null){//isdef
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (serialNumber.length() == 0){//mustnotempty
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notInt(serialNumber)){ //int
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
            if (toInt(serialNumber) < 1){ //min
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }
            if (toInt(serialNumber) > 999999999){ //max
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }
            if (zFreports == null){//isdef
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (zFreports.length() == 0){//mustnotempty
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            // zFreports only has to parse as a decimal; no minimum or maximum is applied.
            if (notDbl(zFreports)){ //dbl
                throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
            }
            if (VATNumber == null){//isdef
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (VATNumber.length() == 0){//mustnotempty
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            // Here VATNumber is only checked to be numeric, with no -99..99 range.
            if (notDbl(VATNumber)){ //dbl
                throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
            }
        }
        if (getAutoCutInputParams()) {
            if (writeOnceSymbol.length() > 1) {
                writeOnceSymbol = m0_2.q(writeOnceSymbol, 0, 1, new StringBuilder("D"));
            } else {
                writeOnceSymbol = "D".concat(writeOnceSymbol);
            }
        } else {
            writeOnceSymbol = "D" + writeOnceSymbol;
        }
        writeOnceSymbol = ViewUtils2.appendAndConcat(new StringBuilder(String.valueOf(writeOnceSymbol)), serialNumber, "*");
        writeOnceSymbol = ViewUtils2.appendAndConcat(new StringBuilder(String.valueOf(writeOnceSymbol)), zFreports, ";");
        return ViewUtils2.fmp10CustomCommandResponse(new StringBuilder(String.valueOf(writeOnceSymbol)), VATNumber, this, 58, 0);
    }
    /**
     * Same as cmd58v1b0 but with no field between the serial number's "*" and VATNumber, and no
     * VAT range check.
     */
    public FiscalResponse cmd58v1b2(String writeOnceSymbol, String serialNumber, String VATNumber) throws IOException {
        if (getChkInputParams()) {
            if (writeOnceSymbol.length() > 1){//maxlenlimit
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            if (serialNumber == null){//isdef
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (serialNumber.length() == 0){//mustnotempty
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notInt(serialNumber)){ //int
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
            if (toInt(serialNumber) < 1){ //min
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }
            if (toInt(serialNumber) > 999999999){ //max
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }
            if (VATNumber == null){//isdef
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (VATNumber.length() == 0){//mustnotempty
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notDbl(VATNumber)){ //dbl
                throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
            }
        }
        if (getAutoCutInputParams()) {
            if (writeOnceSymbol.length() > 1) {
                writeOnceSymbol = m0_2.q(writeOnceSymbol, 0, 1, new StringBuilder("D"));
            } else {
                writeOnceSymbol = "D".concat(writeOnceSymbol);
            }
        } else {
            writeOnceSymbol = "D" + writeOnceSymbol;
        }
        writeOnceSymbol = ViewUtils2.appendAndConcat(new StringBuilder(String.valueOf(writeOnceSymbol)), serialNumber, "*");

        return ViewUtils2.fmp10CustomCommandResponse(new StringBuilder(String.valueOf(writeOnceSymbol)), VATNumber, this, 58, 0);
    }
    /**
     * Command 58 without the "D" prefix. name and address are separated by tabs, then "*", then
     * NRA with ",", and VATNumber is passed separately.
     */
    public FiscalResponse cmd58v2b0(String writeOnceSymbol, String name, String address, String NRA, String VATNumber) throws IOException {
        if (getChkInputParams()) {
            if (writeOnceSymbol.length() > 1){//maxlenlimit
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            if (name == null){//isdef
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (name.length() == 0){//mustnotempty
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            // Despite its name, name must be an integer string from 1 to 999999999.
            if (notInt(name)){ //int
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
            if (toInt(name) < 1){ //min
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }
            if (toInt(name) > 999999999){ //max
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }
            if (address == null){//isdef
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (address.length() == 0){//mustnotempty
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notInt(address)){ //int
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
            if (toInt(address) < 1){ //min
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }
            // address must be an integer from 1 to 60 inclusive.
            if (toInt(address) > 60){ //max
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }
            if (NRA == null){//isdef
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (NRA.length() == 0){//mustnotempty
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notDbl(NRA)){ //dbl
                throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
            }
            if (VATNumber == null){//isdef
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (VATNumber.length() == 0){//mustnotempty
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notDbl(VATNumber)){ //dbl
                throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
            }
            if (toDouble(VATNumber) < -99){ //min
                throw new IllegalArgumentException("Wrong input data. Error number(-10507)");
            }
            if (toDouble(VATNumber) > 99){ //max
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            }
        }
        // No prefix is added in any path. A symbol of zero or one character is left exactly as
        // given when auto-cut is on.
        if (getAutoCutInputParams()) {
            // With checking on, a symbol longer than one character has already thrown, so this
            // only matters when checking is off.
            if (writeOnceSymbol.length() > 1) {
                writeOnceSymbol = m0_2.q(writeOnceSymbol, 0, 1, new StringBuilder(""));
            } 
        } else {
            writeOnceSymbol = ViewUtils2.concatTwo("", writeOnceSymbol);
        }
        writeOnceSymbol = ViewUtils2.appendAndConcat(new StringBuilder(String.valueOf(writeOnceSymbol)), name, "\t");
        // address is joined with plain string concatenation after the name and its tab, so it is
        // sent as the caller wrote it.
        writeOnceSymbol = writeOnceSymbol + address;
        writeOnceSymbol = writeOnceSymbol + "\t";
        // The "*" follows the tab after address. This puts a tab on both sides of address.
        writeOnceSymbol = writeOnceSymbol + "*";
        writeOnceSymbol = ViewUtils2.appendAndConcat(new StringBuilder(String.valueOf(writeOnceSymbol)), NRA, ",");

        return ViewUtils2.fmp10CustomCommandResponse(new StringBuilder(String.valueOf(writeOnceSymbol)), VATNumber, this, 58, 0);
    }

    /**
     * Same layout as cmd58v2b0, except that zeroFP with ";" replaces NRA with ",", and VATNumber
     * has no range limit.
     */
    public FiscalResponse cmd58v2b1(String writeOnceSymbol, String name, String address, String zeroFP, String VATNumber) throws IOException {
        if (getChkInputParams()) {
            if (writeOnceSymbol.length() > 1){//maxlenlimit
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            if (name == null){//isdef
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (name.length() == 0){//mustnotempty
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notInt(name)){ //int
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
            if (toInt(name) < 1){ //min
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }
            if (toInt(name) > 999999999){ //max
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }
            if (address == null){//isdef
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (address.length() == 0){//mustnotempty
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notInt(address)){ //int
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
            if (toInt(address) < 1){ //min
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }
            if (toInt(address) > 60){ //max
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }
            if (zeroFP == null){//isdef
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (zeroFP.length() == 0){//mustnotempty
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            // zeroFP only has to parse as a decimal, with no range.
            if (notDbl(zeroFP)){ //dbl
                throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
            }
            if (VATNumber == null){//isdef
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (VATNumber.length() == 0){//mustnotempty
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notDbl(VATNumber)){ //dbl
                throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
            }
        }
        if (getAutoCutInputParams()) {
            if (writeOnceSymbol.length() > 1) {
                writeOnceSymbol = m0_2.q(writeOnceSymbol, 0, 1, new StringBuilder(""));
            } 
        } else {
            writeOnceSymbol = ViewUtils2.concatTwo("", writeOnceSymbol);
        }
        writeOnceSymbol = ViewUtils2.appendAndConcat(new StringBuilder(String.valueOf(writeOnceSymbol)), name, "\t");
        writeOnceSymbol = writeOnceSymbol + address;
        writeOnceSymbol = writeOnceSymbol + "\t";
        writeOnceSymbol = writeOnceSymbol + "*";
        writeOnceSymbol = ViewUtils2.appendAndConcat(new StringBuilder(String.valueOf(writeOnceSymbol)), zeroFP, ";");


        return ViewUtils2.fmp10CustomCommandResponse(new StringBuilder(String.valueOf(writeOnceSymbol)), VATNumber, this, 58, 0);
    }
    /**
     * Same layout as cmd58v2b0, but nothing follows the "*" before VATNumber, and there is no VAT
     * range check.
     */
    public FiscalResponse cmd58v2b2(String writeOnceSymbol, String name, String address, String VATNumber) throws IOException {
        if (getChkInputParams()) {
            if (writeOnceSymbol.length() > 1){//maxlenlimit
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            if (name == null){//isdef
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (name.length() == 0){//mustnotempty
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notInt(name)){ //int
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
            if (toInt(name) < 1){ //min
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }
            if (toInt(name) > 999999999){ //max
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }
            if (address == null){//isdef
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (address.length() == 0){//mustnotempty
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notInt(address)){ //int
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
            if (toInt(address) < 1){ //min
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }
            if (toInt(address) > 60){ //max
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }
            if (VATNumber == null){//isdef
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (VATNumber.length() == 0){//mustnotempty
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notDbl(VATNumber)){ //dbl
                throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
            }
        }
        if (getAutoCutInputParams()) {
            if (writeOnceSymbol.length() > 1) {
                writeOnceSymbol = m0_2.q(writeOnceSymbol, 0, 1, new StringBuilder(""));
            } 
        } else {
            writeOnceSymbol = ViewUtils2.concatTwo("", writeOnceSymbol);
        }
        writeOnceSymbol = ViewUtils2.appendAndConcat(new StringBuilder(String.valueOf(writeOnceSymbol)), name, "\t");
        writeOnceSymbol = writeOnceSymbol + address;
        writeOnceSymbol = writeOnceSymbol + "\t";
        writeOnceSymbol = writeOnceSymbol + "*";


        return ViewUtils2.fmp10CustomCommandResponse(new StringBuilder(String.valueOf(writeOnceSymbol)), VATNumber, this, 58, 0);
    }
    /**
     * Command 58 without a prefix and without the tab fields. name is followed by "*", then NRA
     * with ",", and VATNumber is passed separately.
     */
    public FiscalResponse cmd58v3b0(String writeOnceSymbol, String name, String NRA, String VATNumber) throws IOException {
        if (getChkInputParams()) {
            if (writeOnceSymbol.length() > 1){//maxlenlimit
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            if (name == null){//isdef
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (name.length() == 0){//mustnotempty
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notInt(name)){ //int
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
            if (toInt(name) < 1){ //min
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }
            if (toInt(name) > 999999999){ //max
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }
            if (NRA == null){//isdef
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (NRA.length() == 0){//mustnotempty
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notDbl(NRA)){ //dbl
                throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
            }
            if (VATNumber == null){//isdef
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (VATNumber.length() == 0){//mustnotempty
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notDbl(VATNumber)){ //dbl
                throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
            }
            if (toDouble(VATNumber) < -99){ //min
                throw new IllegalArgumentException("Wrong input data. Error number(-10507)");
            }
            if (toDouble(VATNumber) > 99){ //max
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            }
        }
        if (getAutoCutInputParams()) {
            if (writeOnceSymbol.length() > 1) {
                writeOnceSymbol = m0_2.q(writeOnceSymbol, 0, 1, new StringBuilder(""));
            } 
        } else {
            writeOnceSymbol = ViewUtils2.concatTwo("", writeOnceSymbol);
        }
        // In the v3 variants, name carries the "*" directly; there is no address field in between.
        writeOnceSymbol = ViewUtils2.appendAndConcat(new StringBuilder(String.valueOf(writeOnceSymbol)), name, "*");
        writeOnceSymbol = ViewUtils2.appendAndConcat(new StringBuilder(String.valueOf(writeOnceSymbol)), NRA, ",");

        return ViewUtils2.fmp10CustomCommandResponse(new StringBuilder(String.valueOf(writeOnceSymbol)), VATNumber, this, 58, 0);
    }
    /**
     * Same as cmd58v3b0, except that zeroFP with ";" replaces NRA with ",", and VATNumber is only
     * checked to be numeric.
     */
    public FiscalResponse cmd58v3b1(String writeOnceSymbol, String name, String zeroFP, String VATNumber) throws IOException {
        if (getChkInputParams()) {
            if (writeOnceSymbol.length() > 1){//maxlenlimit
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            if (name == null){//isdef
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (name.length() == 0){//mustnotempty
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notInt(name)){ //int
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
            if (toInt(name) < 1){ //min
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }
            if (toInt(name) > 999999999){ //max
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }
            if (zeroFP == null){//isdef
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (zeroFP.length() == 0){//mustnotempty
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notDbl(zeroFP)){ //dbl
                throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
            }
            if (VATNumber == null){//isdef
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (VATNumber.length() == 0){//mustnotempty
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notDbl(VATNumber)){ //dbl
                throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
            }
        }
        if (getAutoCutInputParams()) {
            if (writeOnceSymbol.length() > 1) {
                writeOnceSymbol = m0_2.q(writeOnceSymbol, 0, 1, new StringBuilder(""));
            } 
        } else {
            writeOnceSymbol = ViewUtils2.concatTwo("", writeOnceSymbol);
        }
        writeOnceSymbol = ViewUtils2.appendAndConcat(new StringBuilder(String.valueOf(writeOnceSymbol)), name, "*");
        writeOnceSymbol = ViewUtils2.appendAndConcat(new StringBuilder(String.valueOf(writeOnceSymbol)), zeroFP, ";");


        return ViewUtils2.fmp10CustomCommandResponse(new StringBuilder(String.valueOf(writeOnceSymbol)), VATNumber, this, 58, 0);
    }
    /**
     * Same as cmd58v3b0 with nothing between name's "*" and VATNumber, and no VAT range check.
     */
    public FiscalResponse cmd58v3b2(String writeOnceSymbol, String name, String VATNumber) throws IOException {
        if (getChkInputParams()) {
            if (writeOnceSymbol.length() > 1){//maxlenlimit
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            if (name == null){//isdef
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (name.length() == 0){//mustnotempty
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notInt(name)){ //int
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
            if (toInt(name) < 1){ //min
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }
            if (toInt(name) > 999999999){ //max
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }
            if (VATNumber == null){//isdef
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (VATNumber.length() == 0){//mustnotempty
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notDbl(VATNumber)){ //dbl
                throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
            }
        }
        if (getAutoCutInputParams()) {
            if (writeOnceSymbol.length() > 1) {
                writeOnceSymbol = m0_2.q(writeOnceSymbol, 0, 1, new StringBuilder(""));
            } 
        } else {
            writeOnceSymbol = ViewUtils2.concatTwo("", writeOnceSymbol);
        }
        writeOnceSymbol = ViewUtils2.appendAndConcat(new StringBuilder(String.valueOf(writeOnceSymbol)), name, "*");


        return ViewUtils2.fmp10CustomCommandResponse(new StringBuilder(String.valueOf(writeOnceSymbol)), VATNumber, this, 58, 0);
    }
    /**
     * Sends command 60 with empty data. Whatever customCommand returns is dropped, and the result
     * is always a FiscalResponse built from 0.
     */
    public FiscalResponse cmd60v0b0() throws IOException {
        customCommand(60, "");
        return new FiscalResponse(0);
    }
    /**
     * Sends command 61 with index and graphicLogoString joined by one space. Both must be 1 to 8
     * characters when checking is on.
     */
    public FiscalResponse cmd61v0b0(String index, String graphicLogoString) throws IOException {
        if (getChkInputParams()) {
            if (index == null){//isdef
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (index.length() == 0){//mustnotempty
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            // The 8-character limit matches the auto-cut length used below for index.
            if (index.length() > 8){//maxlenlimit
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            if (graphicLogoString == null){//isdef
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (graphicLogoString.length() == 0){//mustnotempty
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (graphicLogoString.length() > 8){//maxlenlimit
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
        }
        if (getAutoCutInputParams()) {
            // With checking on, an index over 8 characters has already thrown, so this branch only
            // acts when checking is off.
            if (index.length() > 8) {
                index = m0_2.q(index, 0, 8, new StringBuilder(""));
            } 
        } else {
            index = ViewUtils2.concatTwo("", index);
        }
        // Exactly one space separates the two values. For example, with auto-cut on, index "3" and
        // logo "ABCD" give "3 ABCD".
        String inc = index + " ";
        if (getAutoCutInputParams()) {
            // As with index, this branch is only reached with checking off, because longer values
            // are rejected above.
            if (graphicLogoString.length() > 8) {
                inc = m0_2.q(graphicLogoString, 0, 8, new StringBuilder(inc));
            } else {
                inc = inc.concat(graphicLogoString);
            } 
        } else {
            inc = inc + graphicLogoString;
        }
        
        // The reply from customCommand is not used. The method always returns a FiscalResponse
        // built from 0.
        customCommand(61, inc);

        return new FiscalResponse(0);
    }
    /**
     * Sends command 62 with empty data and, unlike cmd60 and cmd61, returns its reply, stored
     * under the field name "FP_ANSWER".
     */
    public FiscalResponse cmd62v0b0() throws IOException {
        return ViewUtils2.newFiscalResponseWithField(
            1,
            "FP_ANSWER",
            customCommand(62, "")
        );
    }

    // ---- moved from FMP10BG.13.java ----
    /**
     * FMP10 BG fiscal printer implementation class.
     *
     */

    /**
     * Read date and time
     *
     * @return response.
     * @throws IOException in case of I/O errors.
     */
    public FiscalResponse cmd62v0b1() throws IOException {

        String resp = customCommand(62, "");



        // Only the first field of the reply is used; any others are ignored.
        String[] fields = split(resp, new String[]{","});

        FiscalResponse fr = new FiscalResponse(6);


        // The first reply field is cut at fixed character offsets: two characters per part, with
        // one skipped character between parts (0-1, 3-4, 6-7, 9-10, 12-13, 15-16). The field must
        // be at least 17 characters long, or substring throws StringIndexOutOfBoundsException. For
        // "ab/cd/ef gh:ij:kl", DD is "ab", MM "cd", YY "ef", HH "gh", MMM "ij" and SS "kl".
        fr.put("DD",
                fields[0].substring(0, 2));
        fr.put("MM",
                fields[0].substring(3, 5));
        fr.put("YY",
                fields[0].substring(6, 8));
        fr.put("HH",
                fields[0].substring(9, 11));
        fr.put("MMM",
                fields[0].substring(12, 14));
        fr.put("SS",
                fields[0].substring(15, 17));

        return fr;
    }


    /**
     * Read last fiscal closure data
     *
     * @return response.
     * @throws IOException in case of I/O errors.
     */
    public FiscalResponse cmd64v0b0() throws IOException {

        String resp = customCommand(64, "");

        String[] fields = split(resp, new String[]{","});

        FiscalResponse fr = new FiscalResponse(11);


        // The first field holds two values. Its first character goes to ErrCode and the rest goes
        // to LastFiscNum, so "X1234" gives ErrCode "X" and LastFiscNum "1234". An empty first
        // field makes substring(0, 1) throw. Ten fields are read, up to ClosureDate at index 9.
        fr.put("ErrCode",
                fields[0].substring(
                        0, 1));
        fr.put("LastFiscNum",
                fields[0].substring(
                        1));
        // substring(0) returns the whole field, so TotA through ClosureDate are copied unchanged.
        fr.put("TotA",
                fields[1].substring(
                        0));
        fr.put("TotB",
                fields[2].substring(
                        0));
        fr.put("TotC",
                fields[3].substring(
                        0));
        fr.put("TotD",
                fields[4].substring(
                        0));
        fr.put("TotE",
                fields[5].substring(
                        0));
        fr.put("TotF",
                fields[6].substring(
                        0));
        fr.put("TaxG",
                fields[7].substring(
                        0));
        fr.put("TaxH",
                fields[8].substring(
                        0));
        fr.put("ClosureDate",
                fields[9].substring(
                        0));
        return fr;
    }


    /**
     * Taxes report
     *
     * @param ZNum zreport number
     * @return response.
     * @throws IOException in case of I/O errors.
     */
    public FiscalResponse cmd65v0b0(String ZNum) throws IOException {

        // The checks below run only when getChkInputParams() is true; otherwise ZNum is sent
        // unchanged. Each rule has a fixed error number: -10500 for null or empty, -10502 for too
        // long, -10504 for a value outside the allowed list, -10505 for a non-decimal number and
        // -10510 for a non-integer.
        if (getChkInputParams()) {
            if (ZNum == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");

            if (ZNum.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");

            // The only report number accepted is the exact string "0". Any other value, including
            // "00" or "1", fails with -10504.
            final String[] lstSucc = {
                    "0"
            };
            boolean chkSec = false;
            for (int i = 0; i < lstSucc.length; i++)
                if (lstSucc[i].equals(ZNum)) {
                    chkSec = true;
                    break;
                }

            if (!chkSec)
                throw new IllegalArgumentException("Wrong input data. Error number(-10504)");
        }

        String resp = customCommand(65, "" + ZNum);

        // Unlike command 64, this reply starts directly with TotA, with no error code or closure
        // number before it. At least eight fields are read.
        String[] fields = split(resp, new String[]{","});

        FiscalResponse fr = new FiscalResponse(8);


        fr.put("TotA",
                fields[0]);
        fr.put("TotB",
                fields[1]);
        fr.put("TotC",
                fields[2]);
        fr.put("TotD",
                fields[3]);
        fr.put("TotE",
                fields[4]);
        fr.put("TotF",
                fields[5]);
        fr.put("TaxG",
                fields[6]);

        fr.put("TaxH",
                fields[7]);


        return fr;
    }

    /**
     * Command 66 with two integer parameters
     *
     * @param date1 first parameter
     * @param date2 second parameter
     * @return response.
     * @throws IOException in case of I/O errors.
     */
    public FiscalResponse cmd66v0b0(String date1, String date2) throws IOException {

        if (getChkInputParams()) {
            if (date1 == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");

            if (date1.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");

            if (notInt(date1))
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");


            if (date2 == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (date2.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (notInt(date2))
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");

        }

        StringBuilder sb;
        String args;


        sb = new StringBuilder("");

        sb.append(date1);
        sb.append(",");


        args = sb.toString();

        // The data is "date1,date2". With checks on, both must be integers. The reply is not read,
        // so the returned response holds no values.
        customCommand(66, args + date2);

        FiscalResponse fr = new FiscalResponse(0);


        return fr;
    }

    /**
     * Fiscal reading
     *
     * @return response.
     * @throws IOException in case of I/O errors.
     */
    public FiscalResponse cmd66v0b1() throws IOException {

        // With empty data, command 66 returns three values. cmd66v0b0 sends data with the same
        // command and ignores the reply.
        String resp = customCommand(66, "");



        String[] fields = split(resp, new String[]{","});

        FiscalResponse fr = new FiscalResponse(3);


        fr.put("START_NUM",
                fields[0]);
        fr.put("END_NUM",
                fields[1]);
        fr.put("CURRENT",
                fields[2]);
        return fr;
    }

    /**
     * Device check
     *
     * @return response.
     * @throws IOException in case of I/O errors.
     */
    public FiscalResponse cmd68v0b0() throws IOException {

        String resp = customCommand(68, "");

        FiscalResponse fr = new FiscalResponse(1);
        fr.put("Logical", resp);
        return fr;
    }


    /**
     * VAT rates and closure data
     *
     * @param ZNum Zreport number
     * @param fiscMemory value appended to the command data
     * @return response.
     * @throws IOException in case of I/O errors.
     */
    public FiscalResponse cmd69v0b0(String ZNum, final String fiscMemory) throws IOException {

        if (getChkInputParams()) {
            if (ZNum == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");

            if (ZNum.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");

            // Same rule as cmd65v0b0: with checks on, only the exact string "0" passes.
            final String[] lstSucc = {
                    "0"
            };
            boolean chkSec = false;
            for (int i = 0; i < lstSucc.length; i++)
                if (lstSucc[i].equals(ZNum)) {
                    chkSec = true;
                    break;
                }

            if (!chkSec)
                throw new IllegalArgumentException("Wrong input data. Error number(-10504)");
        }

        StringBuilder sb;
        String args;


        sb = new StringBuilder("");

        sb.append(ZNum);


        args = sb.toString();

        // ZNum and fiscMemory are joined with no separator, so ZNum "0" and fiscMemory "M" send
        // "0M". fiscMemory is never checked, even when input checks are on.
        final String resp = customCommand(69, args + fiscMemory);

        // The reply must carry at least ten fields: Closure, FM_Total and the eight totals A to H.
        String[] fields = split(resp, new String[]{","});

        FiscalResponse fr = new FiscalResponse(10);


        fr.put("Closure",
                fields[0]);
        fr.put("FM_Total",
                fields[1]);
        fr.put("TotA",
                fields[2]);
        fr.put("TotB",
                fields[3]);
        fr.put("TotC",
                fields[4]);
        fr.put("TotD",
                fields[5]);
        fr.put("TotE",
                fields[6]);
        fr.put("TotF",
                fields[7]);
        fr.put("TotG",
                fields[8]);
        fr.put("TotH",
                fields[9]);
        return fr;
    }


    /**
     * Set Exit Code
     *
     * @param ExitCode code to set
     * @return response.
     * @throws IOException in case of I/O errors.
     */
    public FiscalResponse cmd70v0b0(String ExitCode) throws IOException {

        if (getChkInputParams()) {
            // Only the decimal-number check runs here. Unlike the other parameters in this class,
            // ExitCode has no null or empty check.
            if (notDbl(ExitCode))
                throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
        }

        String resp = customCommand(70, "" + ExitCode);

        String[] fields = split(resp, new String[]{","});

        FiscalResponse fr = new FiscalResponse(4);


        fr.put("ExitCode",
                fields[0]);
        fr.put("CashSum",
                fields[1]);
        fr.put("ServIn",
                fields[2]);
        fr.put("ServOut",
                fields[3]);
        return fr;
    }


    /**
     * Clear the custom EXIT_CODE field
     *
     * @return response.
     * @throws IOException in case of I/O errors.
     */
    public FiscalResponse cmd71v0b0() throws IOException {


        customCommand(71, "");
        FiscalResponse fr = new FiscalResponse(0);


        return fr;
    }

    /**
     * Command 73 with two integer parameters
     *
     * @param Num1 first parameter
     * @param Num2 second parameter
     * @return response.
     * @throws IOException in case of I/O errors.
     */
    public FiscalResponse cmd73v0b0(String Num1, String Num2) throws IOException {

        if (getChkInputParams()) {
            if (Num1 == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");

            if (Num1.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");

            if (notInt(Num1))
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");


            if (Num2 == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (Num2.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (notInt(Num2))
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");

        }

        StringBuilder sb;
        String args;


        sb = new StringBuilder("");

        sb.append(Num1);
        sb.append(",");


        args = sb.toString();

        // The layout matches cmd66v0b0: "Num1,Num2" is sent and the reply is discarded.
        customCommand(73, args + Num2);

        FiscalResponse fr = new FiscalResponse(0);


        return fr;
    }

    /**
     * Fiscal transaction status
     *
     * @return response.
     * @throws IOException in case of I/O errors.
     */
    public FiscalResponse cmd76v0b0() throws IOException {

        // The data is always the single letter "T". The reply must hold at least four fields.
        String resp = customCommand(76, "T");

        String[] fields = split(resp, new String[]{","});

        FiscalResponse fr = new FiscalResponse(4);


        fr.put("FT_Opened",
                fields[0]);
        fr.put("Sales_Num",
                fields[1]);
        fr.put("Amount",
                fields[2]);
        fr.put("Tender",
                fields[3]);
        return fr;
    }

    /**
     * Set seller and client ID numbers for factura
     *
     * @param field1 seller ID
     * @param field2 client ID
     * @return response.
     * @throws IOException in case of I/O errors.
     */
    public FiscalResponse cmd79v0b0(String field1, String field2) throws IOException {

        if (getChkInputParams()) {
            if (field1 == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (field1.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (field1.length() > 6)
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");


            if (field2 == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (field2.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (field2.length() > 6)
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");

        }

        StringBuilder sb;
        String args;


        sb = new StringBuilder("");
        if (getAutoCutInputParams()) {
            sb = (field1.length() > 6) ? sb.append(field1.substring(0, 6)) : sb.append(field1);

        } else
            sb.append(field1);

        sb.append(",");

        field1 = sb.toString();
        {
            sb = new StringBuilder(field1);
            // Truncation to six characters happens only when auto-cut is on. With input checks
            // also on, a longer value has already failed with -10502, so truncation matters only
            // when checks are off. For example, "ABCDEFGH" is sent as "ABCDEF".
            sb = (getAutoCutInputParams()) ? ((field2.length() > 6) ? sb.append(field2.substring(0, 6)) : sb.append(field2)) : sb.append(field2);
            args = sb.toString();
        }

        customCommand(79, args);

        FiscalResponse fr = new FiscalResponse(0);


        return fr;
    }

    /**
     * Set name and address for factura
     *
     * @param field name
     * @return response.
     * @throws IOException in case of I/O errors.
     */
    public FiscalResponse cmd80v0b0(String field) throws IOException {


        // The text is sent as given, with no validation or length limit in this method.
        customCommand(80, "" + field);

        FiscalResponse fr = new FiscalResponse(0);


        return fr;
    }

    /**
     * Set multiplier, decimals, currency, enabled tax groups and tax rates
     *
     * @param field1  multiplier 0 .. 3
     * @param field2  decimals
     * @param field3  currency, up to 6 characters
     * @param field4  enabled tax groups, up to 8 characters
     * @param field5  tax rate A
     * @param field6  tax rate B
     * @param field7  tax rate C
     * @param field8  tax rate D
     * @param field9  tax rate E
     * @param field10 tax rate F
     * @param field11 tax rate G
     * @param field12 tax rate H
     * @return response.
     * @throws IOException in case of I/O errors.
     */
    public FiscalResponse cmd83v0b0(String field1, String field2, String field3, String field4, String field5, String field6, String field7, String field8, String field9, String field10, String field11, String field12) throws IOException {

        if (getChkInputParams()) {
            if (field1 == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (field1.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            // The multiplier must convert to an integer from 0 to 3 inclusive. Below 0 it fails
            // with -10512, above 3 with -10511.
            if (toInt(field1) < 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            if (toInt(field1) > 3)
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");


            if (field2 == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (field2.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            // Decimals is accepted only as the exact string "0", so "00" or " 0" fail with -10504.
            final String[] lstSucc = {
                    "0"
            };
            boolean chkSec = false;
            for (int i = 0; i < lstSucc.length; i++)
                if (lstSucc[i].equals(field2)) {
                    chkSec = true;
                    break;
                }

            if (!chkSec)
                throw new IllegalArgumentException("Wrong input data. Error number(-10504)");


            if (field3 == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (field3.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (field3.length() > 6)
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");


            if (field4 == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (field4.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (field4.length() > 8)
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");


            if (field5 == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (field5.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (notDbl(field5))
                throw new IllegalArgumentException("Wrong input data. Error number(-10505)");


            if (field6 == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (field6.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (notDbl(field6))
                throw new IllegalArgumentException("Wrong input data. Error number(-10505)");


            if (field7 == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (field7.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (notDbl(field7))
                throw new IllegalArgumentException("Wrong input data. Error number(-10505)");


            if (field8 == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (field8.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (notDbl(field8))
                throw new IllegalArgumentException("Wrong input data. Error number(-10505)");


            if (field9 == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (field9.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (notDbl(field9))
                throw new IllegalArgumentException("Wrong input data. Error number(-10505)");


            if (field10 == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (field10.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (notDbl(field10))
                throw new IllegalArgumentException("Wrong input data. Error number(-10505)");


            if (field11 == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (field11.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (notDbl(field11))
                throw new IllegalArgumentException("Wrong input data. Error number(-10505)");


            if (field12 == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (field12.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (notDbl(field12))
                throw new IllegalArgumentException("Wrong input data. Error number(-10505)");

        }

        StringBuilder sb;
        String args;


        sb = new StringBuilder("");

        sb.append(field1);
        sb.append(",");

        // From here on, field1 no longer holds the caller's value. It is reused for the text built
        // so far, "field1,". Each block below copies the accumulated text into a new
        // StringBuilder, appends one value and one comma, and stores the result back in args.
        field1 = sb.toString();
        {
            sb = new StringBuilder(field1);
            sb.append(field2);
            sb.append(",");
            args = sb.toString();
        }

        sb = new StringBuilder(args);
        // Auto-cut truncates only the currency and the enabled tax groups, to 6 and 8 characters.
        // The multiplier, decimals and rates are sent exactly as given.
        sb = (getAutoCutInputParams()) ? ((field3.length() > 6) ? sb.append(field3.substring(0, 6)) : sb.append(field3)) : sb.append(field3);
        sb.append(",");

        args = sb.toString();
        {
            sb = new StringBuilder(args);
            sb = (getAutoCutInputParams()) ? ((field4.length() > 8) ? sb.append(field4.substring(0, 8)) : sb.append(field4)) : sb.append(field4);
            sb.append(",");
            args = sb.toString();
        }

        {
            sb = new StringBuilder(args);
            sb.append(field5);
            sb.append(",");
            args = sb.toString();
        }

        {
            sb = new StringBuilder(args);
            sb.append(field6);
            sb.append(",");
            args = sb.toString();
        }

        {
            sb = new StringBuilder(args);
            sb.append(field7);
            sb.append(",");
            args = sb.toString();
        }

        {
            sb = new StringBuilder(args);
            sb.append(field8);
            sb.append(",");
            args = sb.toString();
        }

        {
            sb = new StringBuilder(args);
            sb.append(field9);
            sb.append(",");
            args = sb.toString();
        }

        {
            sb = new StringBuilder(args);
            sb.append(field10);
            sb.append(",");
            args = sb.toString();
        }

        {
            sb = new StringBuilder(args);
            sb.append(field11);
            sb.append(",");
            args = sb.toString();
        }

        // The command data is all twelve values in parameter order, separated by commas, with no
        // comma after field12. An example is "0,0,XYZ,AB,20,9,0,0,0,0,0,0".
        final String resp = customCommand(83, args + field12);
        String[] fields = split(resp, new String[]{","});

        FiscalResponse fr = new FiscalResponse(12);


        // The reply is read by position in parameter order, so it must hold at least twelve fields
        // or indexing throws ArrayIndexOutOfBoundsException.
        fr.put("OUTPUT_Multiplier",
                fields[0]);
        fr.put("OUTPUT_Decimals",
                fields[1]);
        fr.put("OUTPUT_Currency",
                fields[2]);
        fr.put("OUTPUT_EnabledT",
                fields[3]);
        fr.put("OUTPUT_TaxA",
                fields[4]);
        fr.put("OUTPUT_TaxB",
                fields[5]);
        fr.put("OUTPUT_TaxC",
                fields[6]);
        fr.put("OUTPUT_TaxD",
                fields[7]);
        fr.put("OUTPUT_TaxE",
                fields[8]);
        fr.put("OUTPUT_TaxF",
                fields[9]);
        fr.put("OUTPUT_TaxG",
                fields[10]);
        fr.put("OUTPUT_TaxH",
                fields[11]);
        return fr;
    }


    /**
     * Read multiplier, decimals, currency, enabled tax groups and tax rates
     *
     * @return response.
     * @throws IOException in case of I/O errors.
     */
    public FiscalResponse cmd83v0b1() throws IOException {

        // The same command 83 with empty data only reads the current settings back. The reply
        // layout and keys match cmd83v0b0.
        String resp = customCommand(83, "");



        String[] fields = split(resp, new String[]{","});

        FiscalResponse fr = new FiscalResponse(12);


        fr.put("OUTPUT_Multiplier",
                fields[0]);
        fr.put("OUTPUT_Decimals",
                fields[1]);
        fr.put("OUTPUT_Currency",
                fields[2]);
        fr.put("OUTPUT_EnabledT",
                fields[3]);
        fr.put("OUTPUT_TaxA",
                fields[4]);
        fr.put("OUTPUT_TaxB",
                fields[5]);
        fr.put("OUTPUT_TaxC",
                fields[6]);
        fr.put("OUTPUT_TaxD",
                fields[7]);
        fr.put("OUTPUT_TaxE",
                fields[8]);
        fr.put("OUTPUT_TaxF",
                fields[9]);
        fr.put("OUTPUT_TaxG",
                fields[10]);
        fr.put("OUTPUT_TaxH",
                fields[11]);
        return fr;
    }

    /**
     * Set Currency symbol
     *
     * @param field1        sign 1 .. 4
     * @param FirOpInvoice1 text, up to 32 characters
     * @return response.
     * @throws IOException in case of I/O errors.
     */
    public FiscalResponse cmd84v0b0(String field1, String FirOpInvoice1) throws IOException {

        if (getChkInputParams()) {
            if (field1 == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");

            if (field1.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");

            if (field1.length() > 1)
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");

            // field1 must be exactly one of "1" to "4". The length check above rejects longer
            // values before this list is searched.
            final String[] lstSucc = {
                    "1",
                    "2",
                    "3",
                    "4"
            };
            boolean chkSec = false;
            for (int i = 0; i < lstSucc.length; i++)
                if (lstSucc[i].equals(field1)) {
                    chkSec = true;
                    break;
                }

            if (!chkSec)
                throw new IllegalArgumentException("Wrong input data. Error number(-10504)");


            if (FirOpInvoice1 == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");

            if (FirOpInvoice1.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");

            if (FirOpInvoice1.length() > 32)
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");

        }

        StringBuilder sb;
        String args;


        sb = new StringBuilder("");
        if (getAutoCutInputParams()) {
            sb = (field1.length() > 1) ? sb.append(field1.substring(0, 1)) : sb.append(field1);

        } else
            sb.append(field1);

        sb.append(",");

        field1 = sb.toString();
        {
            sb = new StringBuilder(field1);
            // The text is truncated to 32 characters only under auto-cut. With checks on, longer
            // text has already failed with -10502.
            sb = (getAutoCutInputParams()) ? ((FirOpInvoice1.length() > 32) ? sb.append(FirOpInvoice1.substring(0, 32)) : sb.append(FirOpInvoice1)) : sb.append(FirOpInvoice1);
            args = sb.toString();
        }

        customCommand(84, args);

        FiscalResponse fr = new FiscalResponse(0);


        return fr;
    }

    /**
     * Set Currency symbol, separated by a semicolon
     *
     * @param field1        sign 1 .. 4
     * @param FirOpInvoice1 text, up to 32 characters
     * @return response.
     * @throws IOException in case of I/O errors.
     */
    public FiscalResponse cmd84v0b1(String field1, String FirOpInvoice1) throws IOException {

        if (getChkInputParams()) {
            if (field1 == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");

            if (field1.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");

            if (field1.length() > 1)
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");

            final String[] lstSucc = {
                    "1",
                    "2",
                    "3",
                    "4"
            };
            boolean chkSec = false;
            for (int i = 0; i < lstSucc.length; i++)
                if (lstSucc[i].equals(field1)) {
                    chkSec = true;
                    break;
                }

            if (!chkSec)
                throw new IllegalArgumentException("Wrong input data. Error number(-10504)");


            if (FirOpInvoice1 == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");

            if (FirOpInvoice1.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");

            if (FirOpInvoice1.length() > 32)
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");

        }

        StringBuilder sb;
        String args;


        sb = new StringBuilder("");
        if (getAutoCutInputParams()) {
            sb = (field1.length() > 1) ? sb.append(field1.substring(0, 1)) : sb.append(field1);

        } else
            sb.append(field1);

        // This differs from cmd84v0b0 only in the separator. Field1 "2" and text "abc" send
        // "2;abc" here and "2,abc" there.
        sb.append(";");

        field1 = sb.toString();
        {
            sb = new StringBuilder(field1);
            sb = (getAutoCutInputParams()) ? ((FirOpInvoice1.length() > 32) ? sb.append(FirOpInvoice1.substring(0, 32)) : sb.append(FirOpInvoice1)) : sb.append(FirOpInvoice1);
            args = sb.toString();
        }

        customCommand(84, args);

        FiscalResponse fr = new FiscalResponse(0);


        return fr;
    }

    /**
     * Operator password modification
     *
     * @param field1        operation I, J or K
     * @param FirOpInvoice1 password, up to 24 characters
     * @return response.
     * @throws IOException in case of I/O errors.
     */
    public FiscalResponse cmd85v0b0(String field1, String FirOpInvoice1) throws IOException {

        if (getChkInputParams()) {
            if (field1 == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");

            if (field1.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");

            if (field1.length() > 1)
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");

            // The operation must be the single upper-case letter I, J or K; lower-case letters
            // fail with -10504.
            final String[] lstSucc = {
                    "I",
                    "J",
                    "K"
            };
            boolean chkSec = false;
            for (int i = 0; i < lstSucc.length; i++)
                if (lstSucc[i].equals(field1)) {
                    chkSec = true;
                    break;
                }

            if (!chkSec)
                throw new IllegalArgumentException("Wrong input data. Error number(-10504)");


            if (FirOpInvoice1 == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");

            if (FirOpInvoice1.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");

            if (FirOpInvoice1.length() > 24)
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");

        }

        StringBuilder sb;
        String args;


        sb = new StringBuilder("");
        if (getAutoCutInputParams()) {
            sb = (field1.length() > 1) ? sb.append(field1.substring(0, 1)) : sb.append(field1);

        } else
            sb.append(field1);

        sb.append(",");

        field1 = sb.toString();
        {
            sb = new StringBuilder(field1);
            // The password is truncated to 24 characters only under auto-cut. With checks on, a
            // longer password has already failed with -10502.
            sb = (getAutoCutInputParams()) ? ((FirOpInvoice1.length() > 24) ? sb.append(FirOpInvoice1.substring(0, 24)) : sb.append(FirOpInvoice1)) : sb.append(FirOpInvoice1);
            args = sb.toString();
        }

        String resp = customCommand(85, args);
        String[] fields = split(resp, new String[]{","});

        FiscalResponse fr = new FiscalResponse(1);

        // Only the first character of the first reply field is returned. An empty first field
        // makes substring(0, 1) throw StringIndexOutOfBoundsException.
        fr.put("FP_RESULT",
                fields[0].substring(
                        0, 1));
        return fr;
    }


    // ---- moved from FMP10BG.14.java ----
    /**
     * Printer-specific commands built on FPBase. Each cmd method checks its arguments only while
     * getChkInputParams() is on, and trims them only while getAutoCutInputParams() is on. It then
     * joins the arguments with commas into the single payload string given to customCommand. Error
     * numbers used here: -10500 null or empty, -10502 too long, -10504 not an allowed value, -10510
     * not an integer, -10511 above the maximum, -10512 below the minimum.
     */


    public int getDealerCode() {
        return deviceDealerCode;
    }

    public int getCountryCode() {
        return countryCode;
    }

    public int getModelType() {
        return modelType;
    }

    public int getOMajorVersion() {
        return oMajorVersion;
    }

    public int getOBuildNumber() {
        return oBuildNumber;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public int getDeviceType() {
        return deviceType;
    }


    /**
     *  Command code: 85
     *  Version: 0
     *  Bit: 1
     */
    public FiscalResponse cmd85v0b1(String pause) throws IOException{
        //   pause = one of I, J, K

        if (getChkInputParams()) {
            // pause must be exactly one character and one of I, J or K.
            if (pause == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (pause.length()==0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (pause.length() > 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            } else {
                String pauseArray[] ={"I","J", "K"};
                boolean found = false;
                for(String currentPause:pauseArray)
                {
                    if (currentPause.equals(pause)){
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10504)");
                }
            }
        }
        // Auto-cut keeps only the first character of a longer value.
        if(getAutoCutInputParams()){
            if(pause.length()>1)
                pause = pause.substring(0,1);
        } else {
            pause = "" + pause;
        }


        // The raw reply is returned unparsed under a single key.
        FiscalResponse response = new FiscalResponse(1);
        response.put("OUTPUT_NAME", customCommand(85, pause));

        return response;
    }

    /**
     *  Command code: 86
     *  Description: Check Date/Time
     *  Version: 0
     *  Bit: 0
     */
    public FiscalResponse cmd86v0b0() throws IOException{

        String code = "T";

        // The raw date/time reply is returned unparsed; cmd86v0b1 splits it into fields.
        FiscalResponse response = new FiscalResponse(1);
        response.put("LFMR_DT", customCommand(86, code));

        return response;
    }

    /**
     *  Command code: 86
     *  Description: Check Date/Time
     *  Version: 0
     *  Bit: 1
     */
    public FiscalResponse cmd86v0b1() throws IOException{

        String code = "T";

        String tmpS[] = split(customCommand(86, code),new String[]{","});

        FiscalResponse response = new FiscalResponse(6);

        // The reply's first comma field is read by fixed offsets, so it must be at least 19
        // characters in the layout DD?MM?YYYY?HH?MM?SS. The characters at offsets 2, 5, 10, 13 and
        // 16 are separators and are skipped. A shorter field throws
        // StringIndexOutOfBoundsException.
        response.put("DD", tmpS[0].substring(0,2));
        response.put("MM", tmpS[0].substring(3,5));
        response.put("YYYY", tmpS[0].substring(6,10));
        response.put("HH", tmpS[0].substring(11,13));
        response.put("MMM", tmpS[0].substring(14,16));
        response.put("SS", tmpS[0].substring(17,19));

        return response;
    }

    /**
     *  Command code: 87
     *  Version: 0
     *  Bit: 0
     */
    public FiscalResponse cmd87v0b0(String cashierNumber, String password, String firstLine, String secondLine)throws IOException {
        // cashierNumber = 1..60
        // firstLine = Up to 28 symbols
        // secondLine = Up to 34 symbols

        if (getChkInputParams()) {
            if (cashierNumber == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (cashierNumber.length()==0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (notInt(cashierNumber)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            } else if (toInt(cashierNumber)<1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }else if (toInt(cashierNumber)>60) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }else
            if (password== null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (password.length()==0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (firstLine == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (firstLine.length()==0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (firstLine.length() > 28) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            } else if (secondLine == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (secondLine.length()==0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (secondLine.length() > 34) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
        }
        // Each variable is reused to hold everything built so far, so the order of these steps
        // fixes the payload order. With cashier "5", password "0000", lines "A" and "B", the
        // payload becomes "5,0000,A\nB".
        cashierNumber = "" + cashierNumber;
        cashierNumber = cashierNumber + ",";


        password = cashierNumber + password;
        password = password + ",";

        // The cut branch can only trim when input checks are off, because with checks on a line
        // longer than 28 has already been rejected.
        if(getAutoCutInputParams()){
            if(firstLine.length() > 28)
                firstLine = password + firstLine.substring(0,28);
            else firstLine = password + firstLine;
        } else{
            firstLine = password + firstLine;
        }

        // The newline divides the two text lines inside one payload; cmd87v0b1 sends only the
        // first line and has no newline.
        firstLine = firstLine + "\n";

        // Same rule as above with a limit of 34: trimming only happens when checks are off.
        if(getAutoCutInputParams()){
            if(secondLine.length() > 34)
                secondLine = firstLine + secondLine.substring(0,34);
            else secondLine = firstLine + secondLine;
        } else{
            secondLine = firstLine + secondLine;
        }


        // The reply is ignored; an empty response is returned.
        customCommand(87, secondLine);

        return new FiscalResponse(0);
    }

    /**
     *  Command code: 87
     *  Version: 0
     *  Bit: 1
     */
    public FiscalResponse cmd87v0b1(String cashierNumber, String password, String firstLine)throws IOException {
        // cashierNumber = 1..60
        // firstLine = Up to 28 symbols

        if (getChkInputParams()) {
            if (cashierNumber == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (cashierNumber.length()==0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (notInt(cashierNumber)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            } else if (toInt(cashierNumber)<1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }else if (toInt(cashierNumber)>60) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            } else
            if (password== null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (password.length()==0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (firstLine == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (firstLine.length()==0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (firstLine.length() > 28) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
        }

        // Payload is "cashier,password,firstLine"; for example "5,0000,A".
        cashierNumber = "" + cashierNumber;
        cashierNumber = cashierNumber + ",";


        password = cashierNumber + password;
        password = password + ",";

        if(getAutoCutInputParams()){
            if(firstLine.length() > 28)
                firstLine = password + firstLine.substring(0,28);
            else
                firstLine = password + firstLine;
        } else{
            firstLine = password + firstLine;
        }


        customCommand(87, firstLine);

        return new FiscalResponse(0);
    }

    /**
     *  Command code: 88
     *  Version: 0
     *  Bit: 0
     */
    public FiscalResponse cmd88v0b0(String typeQRCode) throws IOException{

        if (getChkInputParams()) {
            // typeQRCode must be non-empty and fall in 1..60.
            if (typeQRCode == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (typeQRCode.length()==0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (toInt(typeQRCode)<1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }else if (toInt(typeQRCode)>60) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }
        }


        typeQRCode = "" + typeQRCode;

        // The reply is split on both "," and "#10". At least seven fields are needed or indexing
        // throws ArrayIndexOutOfBoundsException.
        String tmpS[] = split(customCommand(88, typeQRCode),new String[]{",","#10"});

        FiscalResponse response = new FiscalResponse(8);          //put 8 fields in map

        // The first field packs two values: its first character is the exit code and the remainder
        // is the tax group.
        response.put("ExitCode", tmpS[0].substring(0,1));
        response.put("TaxGr", tmpS[0].substring(1));
        response.put("RecSales", tmpS[1].substring(0));
        response.put("RecSum", tmpS[2].substring(0));
        response.put("TotSales", tmpS[3].substring(0));
        response.put("TotSum", tmpS[4].substring(0));
        response.put("Line1", tmpS[5].substring(0));
        response.put("Line2", tmpS[6].substring(0));

        return response;
    }

    /**
     *  Command code: 90
     *  Version: 0
     *  Bit: 0
     */
    public FiscalResponse cmd90v0b0()throws IOException {

        // The command always sends the fixed parameter "1".
        String usedParameter = "1";

        // Splitting on both comma and space means the reply must yield at least eight tokens; any
        // extra space inside a value shifts every later field.
        String[] tmpS = split(customCommand(90, usedParameter),new String[]{",", " "});

        FiscalResponse response = new FiscalResponse(8);          //put 8 fields in map

        response.put("PrinterName", tmpS[0]);
        response.put("FwRev", tmpS[1]);
        response.put("FwDate", tmpS[2]);
        response.put("FwTime", tmpS[3]);
        response.put("Chk", tmpS[4]);
        response.put("Sw", tmpS[5]);
        response.put("Serial", tmpS[6]);
        response.put("FM", tmpS[7]);

        return response;

    }

    /**
     *  Command code: 92
     *  Version: 0
     *  Bit: 0
     */
    public FiscalResponse cmd92v0b0(String receiptType) throws IOException{
       // receiptType - 1 or 2

        if (getChkInputParams()) {
            // receiptType must be exactly "1" or "2"; anything else fails with -10504.
            if (receiptType == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (receiptType.length()==0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else {
                String pauseArray[] ={"1","2"};
                boolean found = false;
                for(String currentStr:pauseArray)
                {
                    if (currentStr.equals(receiptType)){
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10504)");
                }
            }
        }

        // The value is sent as given and the reply is ignored.
        customCommand(92, "" + receiptType);

        return new FiscalResponse(0);
    }

    /**
     *  Command code: 94
     *  Version: 0
     *  Bit: 0
     */
    public FiscalResponse cmd94v0b0(String number, String sum) throws IOException{

        if (getChkInputParams()) {
            // number and sum must each be 1..6 characters; only length is checked, not content.
            if (number == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (number.length()==0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (number.length() > 6) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }else
            if (sum == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (sum.length()==0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (sum.length() > 6) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
        }

        // As elsewhere, cutting to 6 characters matters only when checks are off.
        if(getAutoCutInputParams()){
            if(number.length()>6)
                number = "" + number.substring(0, 6);
        } else{
                number = "" + number;
        }
        // Payload is "number,sum"; for example number "12" and sum "500" give "12,500".
        number = number + ",";

        if(getAutoCutInputParams()){
            if(sum.length()>6)
                sum = number + sum.substring(0, 6);
            else
                sum = number + sum;
        } else{
            sum = number + sum;
        }


        // The reply is ignored; an empty response is returned.
        customCommand(94, sum);

        return new FiscalResponse(0);
    }

    /**
     *  Command code: 95
     *  Version: 0
     *  Bit: 0
     */
    public FiscalResponse cmd95v0b0(String z, String sum)throws IOException{

        if (getChkInputParams()) {
            // Both z and sum must be non-empty integers; no range is enforced.
            if (z == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (z.length()==0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (notInt(z)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            } else if (sum == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (sum.length()==0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (notInt(sum)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
        }

        // Payload is "z,sum"; sum is appended without trimming.
        z = "" + z;
        z = z + ",";

        // The reply is ignored; an empty response is returned.
        customCommand(95, z + sum);

        return new FiscalResponse(0);
    }

    /**
     *  Command code: 97
     *  Description: Available taxes A
     *  Version: 0
     *  Bit: 0
     */
    public FiscalResponse cmd97v0b0()throws IOException {

        // The eight comma-separated reply values map in order to TaxA..TaxH; fewer than eight
        // throws ArrayIndexOutOfBoundsException.
        String[] tmpS = split(customCommand(97, ""),new String[]{","});

        FiscalResponse response = new FiscalResponse(8);          //put 8 fields in map

        response.put("TaxA", tmpS[0]);
        response.put("TaxB", tmpS[1]);
        response.put("TaxC", tmpS[2]);
        response.put("TaxD", tmpS[3]);
        response.put("TaxE", tmpS[4]);
        response.put("TaxF", tmpS[5]);
        response.put("TaxG", tmpS[6]);
        response.put("TaxH", tmpS[7]);

        return response;
    }

    /**
     *  Command code: 99
     *  Description: EIK
     *  Version: 0
     *  Bit: 0
     */
    public FiscalResponse cmd99v0b0()throws IOException {

        // The reply needs at least two comma-separated fields, mapped in order to EIK_Text and
        // EIK_Name.
        String[] tmpS = split(customCommand(99, ""),new String[]{","});

        FiscalResponse response = new FiscalResponse(2);          //put 2 fields in map

        response.put("EIK_Text", tmpS[0]);
        response.put("EIK_Name", tmpS[1]);

        return response;
    }

    /**
     *  Command code: 48
     *  Description: Open a fiscal check
     *  Version: 0
     *  Bit: 0
     */
    private FiscalResponse openFiscalCheck(String operator, String password, String tillNmb)throws IOException {

        // Limits: operator 1..16, password at most 99999999, till number at most 99999. Fields are
        // checked in that order, and the first failure throws.
        if (getChkInputParams()) {
            if (operator==null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (operator.length()==0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else
            if(toInt(operator) > 16){
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }else
            if(toInt(operator) < 1){
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            } else if (password==null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (password.length()==0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }else
            if(toInt(password) > 99999999){
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            } else if (tillNmb==null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (tillNmb.length()==0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }else
            if(toInt(tillNmb) > 99999){
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }
        }

        // Payload is "operator,password,till"; for example "1,0000,1".
        operator = "" + operator;
        operator = operator + ",";


        password = operator + password;
        password = password + ",";

        String opFisCh = customCommand(48, password + tillNmb);

        // The first two comma-separated reply fields are returned as Allreceipt and FiscReceipt.
        String tmpS[] = split(opFisCh,new String[]{","});

        FiscalResponse response = new FiscalResponse(2);

        response.put("Allreceipt", tmpS[0]);
        response.put("FiscReceipt", tmpS[1]);

        return response;
    }

    /**
     * Translates a the status byte into a readable status bit description
     *
     * @param byteIndex the status byte number
     * @param bitIndex the status bit number
     * @return status bit description
     */
    public String getStatusBitEnStr(int byteIndex, int bitIndex) {
        // An empty string is returned for every bit of byte 6 and for any byteIndex outside 0..6
        // or bitIndex outside 0..7.
        String outStr = "";

        switch (byteIndex) {
            case 0 : {
                switch(bitIndex) {
                    case 0 : {
                        outStr = "Incoming data has syntax error.";
                        break;
                    }
                    case 1 : {
                        outStr = "Code of incoming command is invalid.";
                        break;
                    }
                    case 2 : {
                        outStr = "The clock needs setting.";
                        break;
                    }
                    case 3 : {
                        outStr = "Not used.";
                        break;
                    }
                    case 4 : {
                        outStr = "Failure in printing mechanism.";
                        break;
                    }
                    case 5 : {
                        // Byte 0 bit 5 is an aggregate of the other byte 0 errors, so it is set
                        // whenever any of them is set.
                        outStr = "General error OR of all errors marked with ‘#’.";
                        break;
                    }
                    case 6 : {
                        outStr = "Printer cover is opened.";
                        break;
                    }
                    case 7 : {
                        outStr = "Reserved.";
                        break;
                    }
                }
                break;
            }
            case 1 : {
                switch(bitIndex) {
                    case 0 : {
                        outStr = "If during command some of the fields for the sums overflow";
                        break;
                    }
                    case 1 : {
                        outStr = "If command cannot be performed in the current fiscal mode";
                        break;
                    }
                    case 2 : {
                        outStr = "Operational memory was cleared";
                        break;
                    }
                    case 3 : {
                        outStr = "Low battery (the clock is in reset state)";
                        break;
                    }
                    case 4 : {
                        outStr = "RAM failure after switch ON";
                        break;
                    }
                    case 5 : {
                        outStr = "It is opened an official receipt with 90 degree rotated text";
                        break;
                    }
                    case 6 : {
                        outStr = "The internal tax terminal does not respond";
                        break;
                    }
                    case 7 : {
                        outStr = "Reserved";
                        break;
                    }
                }
                break;
            }
            case 2 : {
                switch(bitIndex) {
                    case 0 : {
                        outStr = "No paper";
                        break;
                    }
                    case 1 : {
                        outStr = "Not enough paper";
                        break;
                    }
                    case 2 : {
                        outStr = "End of KLEN";
                        break;
                    }
                    case 3 : {
                        outStr = "A fiscal receipt is opened";
                        break;
                    }
                    case 4 : {
                        outStr = "Coming end of KLEN (10MB free)";
                        break;
                    }
                    case 5 : {
                        outStr = "A non fiscal receipt is opened";
                        break;
                    }
                    case 6 : {
                        outStr = "Not used";
                        break;
                    }
                    case 7 : {
                        outStr = "Reserved";
                        break;
                    }
                }
                break;
            }
            case 3 : {
                switch(bitIndex) {
                    case 0 : {
                        // Byte 3 reports switch positions, not errors.
                        outStr = "SW1 state";
                        break;
                    }
                    case 1 : {
                        outStr = "SW2 state";
                        break;
                    }
                    case 2 : {
                        outStr = "SW3 state";
                        break;
                    }
                    case 3 : {
                        outStr = "SW4 state";
                        break;
                    }
                    case 4 : {
                        outStr = "SW5 state";
                        break;
                    }
                    case 5 : {
                        outStr = "SW6 state";
                        break;
                    }
                    case 6 : {
                        outStr = "SW7 state";
                        break;
                    }
                    case 7 : {
                        outStr = "Reserved";
                        break;
                    }
                }
                break;
            }
            case 4 : {
                switch(bitIndex) {
                    case 0 : {
                        outStr = "There is an error during entry in the fiscal memory";
                        break;
                    }
                    case 1 : {
                        outStr = "EIK (Unified Identification Code) is set";
                        break;
                    }
                    case 2 : {
                        outStr = "An individual number and number of the printer's fiscal memory are set.";
                        break;
                    }
                    case 3 : {
                        outStr = "If there is space for not more than 50 entries in the FM";
                        break;
                    }
                    case 4 : {
                        outStr = "Fiscal memory is fully engaged";
                        break;
                    }
                    case 5 : {
                        // Byte 4 bit 5 is an aggregate of the fiscal memory errors in bytes 4 and
                        // 5.
                        outStr = "OR of all mistakes marked by ‘*’ from bytes 4 and 5";
                        break;
                    }
                    case 6 : {
                        outStr = "Not used";
                        break;
                    }
                    case 7 : {
                        outStr = "Reserved";
                        break;
                    }
                }
                break;
            }
            case 5 : {
                switch(bitIndex) {
                    case 0 : {
                        outStr = "The fiscal memory is in the “readonly” mode";
                        break;
                    }
                    case 1 : {
                        outStr = "The fiscal memory is formatted";
                        break;
                    }
                    case 2 : {
                        outStr = "The last record in the fiscal memory is not successful";
                        break;
                    }
                    case 3 : {
                        outStr = "The printer is in a fiscal mode";
                        break;
                    }
                    case 4 : {
                        outStr = "Tax rates have been entered at least once";
                        break;
                    }
                    case 5 : {
                        outStr = "Error during reading from the fiscal memory";
                        break;
                    }
                    case 6 : {
                        outStr = "Not used";
                        break;
                    }
                    case 7 : {
                        outStr = "Reserved";
                        break;
                    }
                }
                break;
            }
            case 6 : {
                switch(bitIndex) {
                    case 0 : {
                        // Byte 6 has no descriptions; every bit yields an empty string.
                        outStr = "";
                        break;
                    }
                    case 1 : {
                        outStr = "";
                        break;
                    }
                    case 2 : {
                        outStr = "";
                        break;
                    }
                    case 3 : {
                        outStr = "";
                        break;
                    }
                    case 4 : {
                        outStr = "";
                        break;
                    }
                    case 5 : {
                        outStr = "";
                        break;
                    }
                    case 6 : {
                        outStr = "";
                        break;
                    }
                    case 7 : {
                        outStr = "";
                        break;
                    }
                }
                break;
            }
        }
        return outStr;
    }
}
