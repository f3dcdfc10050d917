/*
 * Catalogues each supported KDC reader model with a model code, a display name and fourteen
 * capability flags. Each constant passes its values positionally to the constructor, which copies
 * them into fields that the getters return unchanged. For example, KDC470LD reports NFC, UHF,
 * passport and fingerprint support, while UNKNOWN reports no capability at all. The display name
 * can differ from the constant name, as "KDC470L/D" does for KDC470LD.
 */
package pelvatia.kdc.sdk;

public enum KdcModel
{
	/**
	 * Flag columns follow the constructor's order; KDC100, for example, sets only Disp and
	 * Barcode.
	 */
	KDC100("2", "KDC100"   , false, false, false, false, false, false, false, false, false, true, true, false, false, false),         // kdc100
	KDC200("3", "KDC200"   , false, false, false, false, false, false, false, false, false, true, true, false, false, false),         // kdc200
	KDC250("7", "KDC250"   , false, false, true , false, false, false, false, false, false, true, true, false, false, false),         // kdc250
	KDC300("5", "KDC300"   , true , false, false, false, false, false, false, false, false, true, true, false, false, false),         // kdc300
	KDC410("8", "KDC410"   , false, false, false, false, false, false, false, false, false, false, true, false, false, false),         // kdc410
	KDC420("9", "KDC420"   , true , false, false, false, false, false, false, false, false, false, true, false, false, false),         // kdc420
	KDC415("A", "KDC415"   , false, true , false, false, false, false, false, false, false, false, true, false, false, false),         // kdc415
	KDC425("B", "KDC425"   , true , true , false, false, false, false, false, false, false, false, true, false, false, false),         // kdc425
	/**
	 * KDC430, KDC500 and UNKNOWN are the only constants with IsBarcode() false.
	 */
	KDC430("C", "KDC430"   , false, true , false, false, false, false, false, false, false, false, false, false, false, false),         // kdc430
	KDC350L("E", "KDC350L" , false, false, true , true , false, false, false, true , true , true, true, false, false, false),         // kdc350 L
	KDC350C("F", "KDC350C" , true , false, true , true , false, false, false, true , true , true, true, false, false, false),         // kdc350 C
	KDC450("G", "KDC450"   , true , false, false, true , false, false, false, false, false, false, true, false, false, false),         // kdc450
	KDC350L2("J", "KDC350L2",false, false, true , true , false, false, false, true , true , true, true, false, false, false),         // kdc350 L2
	KDC350C2("K", "KDC350C2",true , false, true , true , false, false, false, true , true , true, true, false, false, false),         // kdc350 C2
	KDC415R2("L", "KDC415R2",false, true , false, true , false, false, false, false, false, false, true, false, false, false),         // kdc415 R2
	KDC425R2("M", "KDC425R2",true , true , false, true , false, false, false, false, false, false, true, false, false, false),         // kdc425 R2
	KDC411("N", "KDC411",false, false , false, false , false, false, false, false, false, false, true, false, false, false),           // kdc411
	KDC421("O", "KDC421",true, false , false, false , false, false, false, false, false, false, true, false, false, false),            // kdc421
	KDC350C2KT("P", "KDC350C2KT", true , false, false, false, false, false, false, false, true , true, true, false, false, false),
	KDC20("Q", "KDC20"     , false, false, false, false, false, false, false, false, true , false, true, false, false, false),
	KDC20i("R", "KDC20i"   , false, false, false, false, false, false, false, false, true , false, true, false, false, false),
	KDC30("S", "KDC30"     ,  true, false, false, false, false, false, false, false, true , false, true, false, false, false),
	KDC30i("T", "KDC30i"   , true , false, false, false, false, false, false, false, true , false, true, false, false, false),
	KBMXP67("U", "KBMXP67"   , false , false, false, false, false, false, false, false, false , false, true, false, false, false),
	KDC450UHF("V", "KDC450UHF"   , true , false, false, false, true, false, false, false, false , false, true, false, false, false),
	KDC350C2CDMA("W", "KDC350C2CDMA"   , true , false, false, true, false, true, false, false, true , true, true, false, false, false),
	KDC350C2WiFi("X", "KDC350C2WiFi"   , true , false, false, true, false, false, true, true, true , true, true, false, false, false),
	KDC350L2CDMA("Y", "KDC350L2CDMA"   , false, false, false, true, false, true, false, false, true , true, true, false, false, false),
	KDC350L2WiFi("Z", "KDC350L2WiFi"   , false, false, false, true, false, false, true, true, true , true, true, false, false, false),
	/**
	 * KDC500, KDC500L and KDC500C are the only constants with IsPOS() true.
	 */
	KDC500("a", "KDC500"   , false, true, false, true, false, false, false, false, true , false, false, true, false, false), // POS
	KDC500L("b", "KDC500L" , false, true, false, true, false, false, false, false, true , false, true, true, false, false), // POS
	KDC500C("c", "KDC500C" , true, true, false, true, false, false, false, false, true , false, true, true, false, false), // POS
	KDC20D("d", "KDC20D"   , false, false, false, false, false, false, false, false, true , false, true, false, false, false),
	KDC350D2("e", "KDC350D2", false, false, true , true , false, false, false, false, true, true, true, false, false, false), // kdc350D2
	/**
	 * KDC470LD and KDC470C are the only models with the passport and fingerprint flags set, and
	 * together with KDC450UHF the only ones with IsUHF() true.
	 */
	KDC470LD("f", "KDC470L/D"   , false, false, false, true,true, false, false, false, false,false, true, false, true,true),
	KDC470C("g", "KDC470C"   , true, false, false, true,true, false, false, false, false, false, true, false, true,true),
	KDC270LD("h", "KDC270L/D"  , false, false, false, false,false, false, false, false, true,true, true, false, false,false),
	KDC270C("i", "KDC270C"   , true, false, false, false,false, false, false, false, true, true, true, false, false,false),
	KDC280LD("j", "KDC280L/D"  , false, false, false, false,false, false, false, false, true,true, true, false, false,false),
	KDC280C("k", "KDC280C"   , true, false, false, false,false, false, false, false, true, true, true, false, false,false),
	/**
	 * Every flag is false, so each capability getter returns false for UNKNOWN.
	 */
	UNKNOWN("", "Unknown"   , false, false, false, false, false, false, false, false, false, false, false, false, false, false);

	/**
	 * Holds the first constructor argument, a single character for each known model, such as "G"
	 * for KDC450; no two constants share one.
	 */
	String _modelNumber;
	String _modelName;
	boolean _is2D;
	boolean _isMSR;
	boolean _isGPS;
	boolean _isNFC;
	boolean _isUHF;
	boolean _isCDMA;
	boolean _isWiFi;
	boolean _isKeypad;
	boolean _isVib;
	boolean _isDisp;
	boolean _isBarcode;
	boolean _isPOS;
	boolean _isPassport;
	boolean _isFingerPrint;

	/**
	 * Arguments are positional and all but the first two are booleans, so a value shifted by one
	 * column silently moves a capability to a neighbouring flag. After the name, the order is 2D,
	 * MSR, GPS, NFC, UHF, CDMA, WiFi, Keypad, Vib, Disp, Barcode, POS, Passport, FingerPrint.
	 */
	KdcModel(String modelNumber, String modelName, boolean is2D, boolean isMSR, boolean isGPS, boolean isNFC, boolean isUHF, boolean isCDMA, boolean isWiFi, boolean isKeypad, boolean isVib, boolean isDisp,boolean isBarcode, boolean isPOS, boolean isPassport, boolean isFingerPrint)
	{
		_modelNumber = modelNumber;
		_modelName = modelName;
		_is2D = is2D;
		_isMSR = isMSR;
		_isGPS = isGPS;
		_isNFC = isNFC;
		_isUHF = isUHF;
		_isCDMA = isCDMA;
		_isWiFi = isWiFi;
		_isKeypad = isKeypad;
		_isVib = isVib;
		_isDisp = isDisp;
		_isBarcode = isBarcode;
		_isPOS = isPOS;
		_isPassport = isPassport;
		_isFingerPrint = isFingerPrint;
	}

	/**
	 * Returns the display name, which differs from the constant name for KDC470LD, KDC270LD and
	 * KDC280LD because of the slash.
	 */
	public String GetModelName()
	{
		return _modelName;
	}

	public String GetModelNumber()
	{
		return _modelNumber;
	}

	public boolean Is2DModel()
	{
		return _is2D;
	}

	public boolean IsBarcode()
	{
		return _isBarcode;
	}

	/**
	 * True only for KDC350C2CDMA and KDC350L2CDMA.
	 */
	public boolean IsCDMA()
	{
		return _isCDMA;
	}

	public boolean IsDisp()
	{
		return _isDisp;
	}

	public boolean IsFingerPrint()
	{
		return _isFingerPrint;
	}

	/**
	 * True only for KDC250, KDC350L, KDC350C, KDC350L2, KDC350C2 and KDC350D2.
	 */
	public boolean IsGPS()
	{
		return _isGPS;
	}

	/**
	 * True only for KDC350L, KDC350C, KDC350L2, KDC350C2, KDC350C2WiFi and KDC350L2WiFi.
	 */
	public boolean IsKeypad()
	{
		return _isKeypad;
	}

	/**
	 * True only for KDC415, KDC425, KDC430, KDC415R2, KDC425R2, KDC500, KDC500L and KDC500C.
	 */
	public boolean IsMSR()
	{
		return _isMSR;
	}

	public boolean IsNFC()
	{
		return _isNFC;
	}

	public boolean IsPOS()
	{
		return _isPOS;
	}

	public boolean IsPassport()
	{
		return _isPassport;
	}

	public boolean IsUHF()
	{
		return _isUHF;
	}

	public boolean IsVib()
	{
		return _isVib;
	}

	/**
	 * True only for KDC350C2WiFi and KDC350L2WiFi.
	 */
	public boolean IsWiFi()
	{
		return _isWiFi;
	}
}
