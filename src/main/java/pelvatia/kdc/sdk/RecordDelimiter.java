/*
 * Converts an ordinal to its delimiter: 0 gives NONE, 4 gives CRnLF, and anything else gives null.
 */
package pelvatia.kdc.sdk;

public enum RecordDelimiter
{
	NONE,
	LF,
	CR,
	TAB,
	CRnLF;

	public static RecordDelimiter GetRecordDelimiter(int RecordDelimiter)
	{
		for(RecordDelimiter delimiter : values())
		{
			if (delimiter.ordinal() == RecordDelimiter)
				return delimiter;
		}
		return null;
	}
}
