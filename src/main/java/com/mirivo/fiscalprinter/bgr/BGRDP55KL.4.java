package com.mirivo.fiscalprinter.bgr;

import androidx.appcompat.app.m0_2;

import com.mirivo.fiscalprinter.FPBase;
import com.mirivo.fiscalprinter.FiscalResponse;

import java.io.IOException;

import app.error.ViewUtils2;

/**
 * Builds the data for command 49 in several layouts; each method name gives its layout. The public
 * methods share the same field limits: text up to 30 characters, single-character fields of
 * exactly 1, and amounts no greater than 99,999,999.
 */
public class BGRDP55KL extends FPBase
{

	//region command 49
	// Each variant checks its arguments when input checking is on, cuts text fields to their
	// maximum length when auto cut is on, joins the fields with their separators and hands the
	// data on with command code 49.
	public FiscalResponse cmd49v0b2(String label1, String label2, String label3, String label4, String label5) throws IOException
	{
		// Input checks run only when enabled. When they are off, a null text field reaches
		// label.length() in the auto cut branch and throws NullPointerException. Without auto cut,
		// StringBuilder.append(null) adds the text "null" instead.
		if (getChkInputParams()) {
			// Null is tested before length so that length() is never called on null. Null and
			// empty both report -10500.
			if (null == label1)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (0 == label1.length())
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (label1.length() > 30)
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");

			if (null == label2)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (0 == label2.length())
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (label2.length() > 1)
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");

			if (null == label3)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (0 == label3.length())
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			// 9.9999999E7 is 99,999,999, so "99999999" passes and "100000000" is rejected. No
			// lower bound is checked, so negative amounts pass.
			if (toDouble(label3) > 9.9999999E7d)
				throw new IllegalArgumentException("Wrong input data. Error number(-10506)");

			if (null == label4)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (0 == label4.length())
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			// This is the same bound as the field above, but it reports -10508 rather than -10506,
			// so callers can tell the two amounts apart.
			if (toDouble(label4) > 9.9999999E7d)
				throw new IllegalArgumentException("Wrong input data. Error number(-10508)");

			if (null == label5)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (0 == label5.length())
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			// This field is bounded on both sides: above 99 gives -10506 and below -99 gives
			// -10507. Both 99 and -99 themselves pass.
			if (toDouble(label5) > 99.0d)
				throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
			if (toDouble(label5) < -99.0d)
				throw new IllegalArgumentException("Wrong input data. Error number(-10507)");

		}

		// In this layout the data starts with a line break before the first text field.
		String s = "\n";


		// The cut limits match the check limits. With input checks on, an over-long field has
		// already thrown, so the cut branch only matters when checks are off. With both flags off,
		// over-long text goes out unchanged.
		if (getAutoCutInputParams()) {
			if (label1.length() > 30) {
				label1 = m0_2.q(label1, 0, 30, new StringBuilder().append(s));
			} else {
				label1 = new StringBuilder().append(s).append(label1).toString();
			}
		} else {
			label1 = new StringBuilder().append(s).append(label1).toString();
		}

		// Up to here, label1="Milk" and label2="A" give "\nMilk\tA". The tab goes between the text
		// and the single-character field.
		label1 = new StringBuilder().append(label1).append("\t").toString();


		if (getAutoCutInputParams()) {
			if (label2.length() > 1) {
				label1 = m0_2.q(label2, 0, 1, new StringBuilder().append(label1));
			} else {
				label1 = new StringBuilder().append(label1).append(label2).toString();
			}
		} else {
			label1 = new StringBuilder().append(label1).append(label2).toString();
		}


		// '*' is passed as the separator for the first amount.
		label1 = ViewUtils2.appendAndConcat(new StringBuilder().append(label1), label3, "*");


		// This variant passes ',' for the second amount. cmd49v1b2 has the same layout but passes
		// ';', and its last field gets a number check instead of a range check.
		label1 = ViewUtils2.appendAndConcat(new StringBuilder().append(label1), label4, ",");


		// The final field goes to the command helper separately from the joined prefix, with
		// command code 49.
		return ViewUtils2.bgrCustomCommandResponse(new StringBuilder().append(label1), label5, this, 49, 0);
	}
	/**
	 * Layout: label1, line break, label2, tab, label3, then two amounts and a final numeric field.
	 * For example, "Milk", "1L", "B" gives "Milk\n1L\tB" before the amounts.
	 */
	public FiscalResponse cmd49v1b0(String label1, String label2, String label3, String label4, String label5, String label6) throws IOException
	{
		if (getChkInputParams()) {
			if (null == label1)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (0 == label1.length())
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (label1.length() > 30)
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");

			if (null == label2)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (0 == label2.length())
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (label2.length() > 30)
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");

			if (null == label3)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (0 == label3.length())
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (label3.length() > 1)
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");

			if (null == label4)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (0 == label4.length())
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (toDouble(label4) > 9.9999999E7d)
				throw new IllegalArgumentException("Wrong input data. Error number(-10506)");

			if (null == label5)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (0 == label5.length())
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (toDouble(label5) > 9.9999999E7d)
				throw new IllegalArgumentException("Wrong input data. Error number(-10508)");

			if (null == label6)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (0 == label6.length())
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			// The last field only has to pass notDbl; it has no range bound.
			if (notDbl(label6))
				throw new IllegalArgumentException("Wrong input data. Error number(-10505)");

		}

		// With auto cut on and label1 at 30 characters or fewer, label1 is used exactly as given.
		if (getAutoCutInputParams()) {
			if (label1.length() > 30) {
				label1 = m0_2.q(label1, 0, 30, new StringBuilder(""));
			}
		} else {
			label1 = ViewUtils2.concatTwo("", label1);
		}

		// This line break separates the two text fields; there is no leading line break in this
		// layout.
		String s = new StringBuilder().append(label1).append("\n").toString();


		if (getAutoCutInputParams()) {
			if (label2.length() > 30) {
				s = m0_2.q(label2, 0, 30, new StringBuilder().append(s));
			} else {
				s = new StringBuilder().append(s).append(label2).toString();
			}
		} else {
			s = new StringBuilder().append(s).append(label2).toString();
		}

		// The tab always comes right before the single-character field.
		s = new StringBuilder().append(s).append("\t").toString();


		if (getAutoCutInputParams()) {
			if (label3.length() > 1) {
				s = m0_2.q(label3, 0, 1, new StringBuilder().append(s));
			} else {
				s = new StringBuilder().append(s).append(label3).toString();
			}
		} else {
			s = new StringBuilder().append(s).append(label3).toString();
		}


		s = ViewUtils2.appendAndConcat(new StringBuilder().append(s), label4, "*");


		// ';' is passed as the separator for the second amount in this layout.
		s = ViewUtils2.appendAndConcat(new StringBuilder().append(s), label5, ";");


		return ViewUtils2.bgrCustomCommandResponse(new StringBuilder().append(s), label6, this, 49, 0);
	}
	/**
	 * Layout: label1, tab, label2, then two amounts and a numeric last field, with no line break.
	 * For example, "Milk", "A" gives "Milk\tA" before the amounts.
	 */
	public FiscalResponse cmd49v1b1(String label1, String label2, String label3, String label4, String label5) throws IOException
	{
		if (getChkInputParams()) {
			if (null == label1)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (0 == label1.length())
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (label1.length() > 30)
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");

			if (null == label2)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (0 == label2.length())
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (label2.length() > 1)
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");

			if (null == label3)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (0 == label3.length())
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (toDouble(label3) > 9.9999999E7d)
				throw new IllegalArgumentException("Wrong input data. Error number(-10506)");

			if (null == label4)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (0 == label4.length())
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (toDouble(label4) > 9.9999999E7d)
				throw new IllegalArgumentException("Wrong input data. Error number(-10508)");

			if (null == label5)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (0 == label5.length())
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (notDbl(label5))
				throw new IllegalArgumentException("Wrong input data. Error number(-10505)");

		}

		// The first text field is cut to the same 30-character limit that the check applies.
		if (getAutoCutInputParams()) {
			if (label1.length() > 30) {
				label1 = m0_2.q(label1, 0, 30, new StringBuilder(""));
			}
		} else {
			label1 = ViewUtils2.concatTwo("", label1);
		}

		String s = new StringBuilder().append(label1).append("\t").toString();


		if (getAutoCutInputParams()) {
			if (label2.length() > 1) {
				s = m0_2.q(label2, 0, 1, new StringBuilder().append(s));
			} else {
				s = new StringBuilder().append(s).append(label2).toString();
			}
		} else {
			s = new StringBuilder().append(s).append(label2).toString();
		}


		s = ViewUtils2.appendAndConcat(new StringBuilder().append(s), label3, "*");


		s = ViewUtils2.appendAndConcat(new StringBuilder().append(s), label4, ";");


		return ViewUtils2.bgrCustomCommandResponse(new StringBuilder().append(s), label5, this, 49, 0);
	}
	/**
	 * This matches cmd49v0b2 except that the second amount is passed with ';' and the last field
	 * is checked with notDbl. For example, "Milk", "A" gives "\nMilk\tA".
	 */
	public FiscalResponse cmd49v1b2(String label1, String label2, String label3, String label4, String label5) throws IOException
	{
		if (getChkInputParams()) {
			if (null == label1)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (0 == label1.length())
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (label1.length() > 30)
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");

			if (null == label2)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (0 == label2.length())
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (label2.length() > 1)
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");

			if (null == label3)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (0 == label3.length())
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (toDouble(label3) > 9.9999999E7d)
				throw new IllegalArgumentException("Wrong input data. Error number(-10506)");

			if (null == label4)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (0 == label4.length())
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (toDouble(label4) > 9.9999999E7d)
				throw new IllegalArgumentException("Wrong input data. Error number(-10508)");

			if (null == label5)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (0 == label5.length())
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (notDbl(label5))
				throw new IllegalArgumentException("Wrong input data. Error number(-10505)");

		}

		String s = "\n";


		if (getAutoCutInputParams()) {
			if (label1.length() > 30) {
				label1 = m0_2.q(label1, 0, 30, new StringBuilder().append(s));
			} else {
				label1 = new StringBuilder().append(s).append(label1).toString();
			}
		} else {
			label1 = new StringBuilder().append(s).append(label1).toString();
		}

		label1 = new StringBuilder().append(label1).append("\t").toString();


		if (getAutoCutInputParams()) {
			if (label2.length() > 1) {
				label1 = m0_2.q(label2, 0, 1, new StringBuilder().append(label1));
			} else {
				label1 = new StringBuilder().append(label1).append(label2).toString();
			}
		} else {
			label1 = new StringBuilder().append(label1).append(label2).toString();
		}


		label1 = ViewUtils2.appendAndConcat(new StringBuilder().append(label1), label3, "*");


		label1 = ViewUtils2.appendAndConcat(new StringBuilder().append(label1), label4, ";");


		return ViewUtils2.bgrCustomCommandResponse(new StringBuilder().append(label1), label5, this, 49, 0);
	}
	/**
	 * Same text layout as cmd49v1b0, but it carries only one amount ('*') before the final field,
	 * and the final field gets an upper bound instead of a number check.
	 */
	public FiscalResponse cmd49v2b0(String label1, String label2, String label3, String label4, String label5) throws IOException
	{
		if (getChkInputParams()) {
			if (null == label1)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (0 == label1.length())
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (label1.length() > 30)
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");

			if (null == label2)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (0 == label2.length())
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (label2.length() > 30)
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");

			if (null == label3)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (0 == label3.length())
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (label3.length() > 1)
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");

			if (null == label4)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (0 == label4.length())
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (toDouble(label4) > 9.9999999E7d)
				throw new IllegalArgumentException("Wrong input data. Error number(-10506)");

			if (null == label5)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (0 == label5.length())
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			// The final field shares the 99,999,999 bound but reports -10508.
			if (toDouble(label5) > 9.9999999E7d)
				throw new IllegalArgumentException("Wrong input data. Error number(-10508)");

		}

		if (getAutoCutInputParams()) {
			if (label1.length() > 30) {
				label1 = m0_2.q(label1, 0, 30, new StringBuilder(""));
			}
		} else {
			label1 = ViewUtils2.concatTwo("", label1);
		}

		String s = new StringBuilder().append(label1).append("\n").toString();


		if (getAutoCutInputParams()) {
			if (label2.length() > 30) {
				s = m0_2.q(label2, 0, 30, new StringBuilder().append(s));
			} else {
				s = new StringBuilder().append(s).append(label2).toString();
			}
		} else {
			s = new StringBuilder().append(s).append(label2).toString();
		}

		s = new StringBuilder().append(s).append("\t").toString();


		if (getAutoCutInputParams()) {
			if (label3.length() > 1) {
				s = m0_2.q(label3, 0, 1, new StringBuilder().append(s));
			} else {
				s = new StringBuilder().append(s).append(label3).toString();
			}
		} else {
			s = new StringBuilder().append(s).append(label3).toString();
		}


		s = ViewUtils2.appendAndConcat(new StringBuilder().append(s), label4, "*");


		// Here label5 is the final field handed to the helper, not a second joined amount.
		return ViewUtils2.bgrCustomCommandResponse(new StringBuilder().append(s), label5, this, 49, 0);
	}
	/**
	 * Layout: label1, tab, label2, one amount with '*', then the final field. For example, "Milk",
	 * "A" gives "Milk\tA" before the amount.
	 */
	public FiscalResponse cmd49v2b1(String label1, String label2, String label3, String label4) throws IOException
	{
		if (getChkInputParams()) {
			if (null == label1)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (0 == label1.length())
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (label1.length() > 30)
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");

			if (null == label2)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (0 == label2.length())
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (label2.length() > 1)
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");

			if (null == label3)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (0 == label3.length())
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (toDouble(label3) > 9.9999999E7d)
				throw new IllegalArgumentException("Wrong input data. Error number(-10506)");

			if (null == label4)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (0 == label4.length())
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (toDouble(label4) > 9.9999999E7d)
				throw new IllegalArgumentException("Wrong input data. Error number(-10508)");

		}

		if (getAutoCutInputParams()) {
			if (label1.length() > 30) {
				label1 = m0_2.q(label1, 0, 30, new StringBuilder(""));
			}
		} else {
			label1 = ViewUtils2.concatTwo("", label1);
		}

		String s = new StringBuilder().append(label1).append("\t").toString();


		if (getAutoCutInputParams()) {
			if (label2.length() > 1) {
				s = m0_2.q(label2, 0, 1, new StringBuilder().append(s));
			} else {
				s = new StringBuilder().append(s).append(label2).toString();
			}
		} else {
			s = new StringBuilder().append(s).append(label2).toString();
		}


		s = ViewUtils2.appendAndConcat(new StringBuilder().append(s), label3, "*");


		return ViewUtils2.bgrCustomCommandResponse(new StringBuilder().append(s), label4, this, 49, 0);
	}
	/**
	 * Same as cmd49v2b1 but with a leading line break. For example, "Milk", "A" gives "\nMilk\tA"
	 * before the amount.
	 */
	public FiscalResponse cmd49v2b2(String label1, String label2, String label3, String label4) throws IOException
	{
		if (getChkInputParams()) {
			if (null == label1)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (0 == label1.length())
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (label1.length() > 30)
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");

			if (null == label2)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (0 == label2.length())
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (label2.length() > 1)
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");

			if (null == label3)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (0 == label3.length())
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (toDouble(label3) > 9.9999999E7d)
				throw new IllegalArgumentException("Wrong input data. Error number(-10506)");

			if (null == label4)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (0 == label4.length())
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (toDouble(label4) > 9.9999999E7d)
				throw new IllegalArgumentException("Wrong input data. Error number(-10508)");

		}

		// The leading line break is prepended before any cut, so it survives cutting. Only
		// label1's own characters count toward the 30-character limit.
		String s = "\n";


		if (getAutoCutInputParams()) {
			if (label1.length() > 30) {
				label1 = m0_2.q(label1, 0, 30, new StringBuilder().append(s));
			} else {
				label1 = new StringBuilder().append(s).append(label1).toString();
			}
		} else {
			label1 = new StringBuilder().append(s).append(label1).toString();
		}

		label1 = new StringBuilder().append(label1).append("\t").toString();


		if (getAutoCutInputParams()) {
			if (label2.length() > 1) {
				label1 = m0_2.q(label2, 0, 1, new StringBuilder().append(label1));
			} else {
				label1 = new StringBuilder().append(label1).append(label2).toString();
			}
		} else {
			label1 = new StringBuilder().append(label1).append(label2).toString();
		}


		label1 = ViewUtils2.appendAndConcat(new StringBuilder().append(label1), label3, "*");


		return ViewUtils2.bgrCustomCommandResponse(new StringBuilder().append(label1), label4, this, 49, 0);
	}
	//endregion

}
