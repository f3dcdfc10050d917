/*
 * Defines the symbologies the SDK knows, each with a bitC and a bitL position, a display name and
 * a type code. A position of -1 means the symbology has no place in that numbering. The static
 * lookups scan values() in declaration order and return the first match, or null. The two list
 * builders keep only constants whose bitC or bitL is not -1, and the bitL list is sorted with
 * BitLComparator.
 */
package pelvatia.kdc.sdk;

import java.util.ArrayList;
import java.util.Collections;

public enum Symbology
{
    // symbology type: 1 = barcode, 2 = 2D barcode, 3 = postal barcode, 4 = OCR
    UPCE(-1, 3, "UPCE", 1),
    /**
     * Together with the other bitL entries, this group fills bitL positions 0 to 19, each exactly
     * once.
     */
    CODE35(-1, 11, "Code 35", 1),
    BOOKLANDEAN(-1, 12, "BooklandEAN", 1),
    EAN13WADDON(-1, 13, "EAN13wAddon", 1),
    EAN8WADDON(-1, 14, "EAN8wAddon", 1),
    UPCAWADDON(-1, 15, "UPCAwAddon", 1),
    UPCEWADDON(-1, 16, "UPCEwAddon", 1),
    GS1128(-1, 9, "GS1-128", 1),
    ITF14(-1, 5, "ITF 14", 1),

    CODABAR(0x0, 8, "Codabar", 1),
    CODE11(0x1, -1, "Code 11", 1),
    CODE32(0x2, -1, "Code 32", 1),
    CODE39(0x3, 4, "Code 39", 1),
    CODE93(0x4, 10, "Code 93", 1),
    CODE128(0x5, 6, "Code 128", 1),
    EAN8(0x6, 1, "EAN-8", 1),
    EAN13(0x7, 0, "EAN-13", 1),
    GS1_COMPOSIT(0x8, -1, "GS1 Composit", 1),
    I2OF5(0x9, 7, "I2of5", 1),
    MATRIX2OF5(0xA, -1, "Matrix 2of5", 1),
    MSI(0xB, -1, "MSI", 1),
    PLESSEY_CODE(0xC, -1, "Plessey", 1),
    POSICODE(0xD, -1, "PosiCode", 1),

    GS1_OMNI(0xE, 17, "GS1 Omni", 1),
    GS1_LIMITED(0xF, 18, "GS1 Limited", 1),
    GS1_EXPANDED(0x10, 19, "GS1 Expanded", 1),

    S2OF5IND(0x11, -1, "S2of5 Ind", 1),
    S2OF5IATA(0x12, -1, "S20f5 IATA", 1),
    TLC39(0x13, -1, "TLC39", 1),
    TELEPEN(0x14, -1, "Telepen", 1),
    TRIOPTIC(0x15, -1, "Trioptic", 1),
    UPCA(0x16, 2, "UPCA", 1),
    UPCE0(0x17, -1, "UPCE0", 1),
    UPCE1(0x18, -1, "UPCE1", 1),

    AZTEC_CODE(0x20, -1, "Aztec Code", 2),
    AZTEC_RUNES(0x21, -1, "Aztec Runes", 2),
    CODABLOCK_F(0x22, -1, "Codablock F", 2),
    CODE16K(0x23, -1, "Code 16K", 2),
    CODE49(0x24, -1, "Code 49", 2),
    DATA_MATRIX(0x25, -1, "Data Matrix", 2),
    MAXICODE(0x26, -1, "Maxi Code", 2),
    MICROPDF417(0x27, -1, "MicroPDF417", 2),
    PDF417(0x28, -1, "PDF417", 2),
    QR_CODE(0x29, -1, "QR Code", 2),
    HANXIN(0x2A, -1, "HanXin Code", 2),

    POSTNET(0x2C, -1, "Postnet", 3),
    PLANET_CODE(0x2D, -1, "Planet Code", 3),
    BRITISH_POST(0x2E, -1, "UK Post", 3),
    CANADIAN_POST(0x2F, -1, "Canada Post", 3),
    KIX_POST(0x30, -1, "KIX Post", 3),
    AUSTRALIAN_POST(0x31, -1, "Aus Post", 3),
    JAPANESE_POST(0x32, -1, "Japan Post", 3),
    CHINA_POST(0x33, -1, "China Post", 3),
    KOREA_POST(0x34, -1, "Korea Post", 3),

    OCR_OFF(0x38, -1, "OCR Off", 4),
    OCR_A(0x39, -1, "OCR A", 4),
    OCR_B(0x3A, -1, "OCR B", 4),
    OCR_US_CURRENCY(0x3B, -1, "OCR USC", 4),
    OCR_MICR_E13B(0x3C, -1, "OCR MICR", 4),
    OCR_SEMI_FONT(0x3D, -1, "OCR SEMI", 4),

    // defines for all other symbology values
    UNDEFINED(-1, -1, "UNDEFINED", 1),
    /**
     * OCR has type 1, not the type 4 of the OCR_ constants, so filtering on GetType() == 4 leaves
     * it out.
     */
    OCR(-1, -1, "OCR", 1),
    VERICODE(-1, -1, "VeriCode", 1),
    GS1_DATABAR(-1, -1, "GS1 Databar", 1),
    NO_READ(-1, -1, "No Read", 1),
    DRIVER_LICENSE(-1, -1, "Driver License", 1 );

	private int _bitC, _bitL, _type;
	private String _name;

	Symbology(int bitC, int bitL, String name, int type)
	{
		_bitC = bitC;
		_bitL = bitL;
		_name = name;
		_type = type;
	}

	public int GetBitC()
	{
		return _bitC;
	}

	public int GetBitL()
	{
		return _bitL;
	}

	public String GetName()
	{
		return _name;
	}

	public int GetType()
	{
		return _type;
	}

	/**
	 * Counts all 66 constants, including the ones with no position, against 51 entries in the bitC
	 * list and 20 in the bitL list.
	 */
	public static int Count()
	{
		return values().length;
	}

	/**
	 * Matching is case-insensitive on the display name, so "code 128" finds CODE128, while
	 * "CODE128" or a null name returns null.
	 */
	public static Symbology GetSymbology(String name)
	{
		Symbology[] symbologies = values();

		for (Symbology symbology : symbologies)
		{
			// compare with name
			if (symbology.GetName().equalsIgnoreCase(name))
				return symbology;
		}

		return null;
	}

	/**
	 * Many constants share -1, so passing -1 returns UPCE, the first one declared; any other value
	 * matches at most one constant.
	 */
	public static Symbology GetSymbologyBitC(int byteC)
	{
		Symbology[] symbologies = values();

		for (Symbology symbology : symbologies)
		{
			if (symbology.GetBitC() == byteC)
				return symbology;
		}

		return null;
	}

	/**
	 * Likewise, passing -1 returns CODE11, the first constant without a bitL position.
	 */
	public static Symbology GetSymbologyBitL(int bitL)
	{
		Symbology[] symbologies = values();

		for (Symbology symbology : symbologies)
		{
			if (symbology.GetBitL() == bitL)
				return symbology;
		}

		return null;
	}

	// Get all symbologies by bitC number
	public static ArrayList<Symbology> GetAllSymbologiesBitC()
	{
		ArrayList<Symbology> symbologyArrayList = new ArrayList<>();

		// The list keeps declaration order, and bitC rises with it but has gaps, so index equals
		// bitC only up to UPCE1 (0x18); AZTEC_CODE (0x20) sits at index 25.
		for (Symbology symbology : Symbology.values())
		{
			if (symbology.GetBitC() != -1)
				symbologyArrayList.add(symbology);
		}

		return symbologyArrayList;
	}

	// Get all symbologies by bitL number, sorted by bitL
	public static ArrayList<Symbology> GetAllSymbologiesBitL()
	{
		ArrayList<Symbology> symbologyArrayList = new ArrayList<>();

		for (Symbology symbology : Symbology.values())
		{
			if (symbology.GetBitL() != -1)
				symbologyArrayList.add(symbology);
		}
		// After sorting, the 20 entries hold bitL 0 to 19 once each, so index i holds the
		// symbology with bitL i; for example, index 6 is CODE128.
		Collections.sort(symbologyArrayList, new BitLComparator());
		return symbologyArrayList;
	}
}
