/*
 * Shares the constant one hundred, as a BigDecimal, with every implementing class.
 */
package bluetooth.chat;

import java.math.BigDecimal;

public interface AmountConstants {
	public static final BigDecimal ONE_HUNDRED = new BigDecimal(100);
}
