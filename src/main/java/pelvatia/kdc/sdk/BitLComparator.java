/*
 * Orders Symbology constants by ascending GetBitL(), equal values comparing as 0; a non-Symbology
 * argument throws ClassCastException.
 */
package pelvatia.kdc.sdk;

import java.util.Comparator;

public final class BitLComparator implements Comparator
{
	@Override
	public final int compare(Object symbology1, Object symbology2)
	{
		return ((Symbology) symbology1).GetBitL() < ((Symbology) symbology2).GetBitL()
			   ? -1
			   : ((Symbology) symbology1).GetBitL() == ((Symbology) symbology2).GetBitL()
				 ? 0
				 : 1;
	}
}
