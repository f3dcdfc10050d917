/*
 * Watches two kinds of line inputs, chosen by mode. Mode 0 works in onTextChanged on a batch row:
 * it stores the trimmed batch text on the ProductType and marks a duplicate on the row's field.
 * Every other mode works in afterTextChanged on a spot discount field. There it marks the screen
 * as changed, checks the entry against the configured maximum, and either stores the entry on the
 * OrderLine2 or clears the field.
 */
package app.ui2;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.data.LocationSettings;
import app.model.OrderLine2;
import app.model2.ProductType;
import com.evdenor.xnapppresales.forms.ReturnsDamagesBatchDetails;
import com.evdenor.xnappsales.R;
import app.util4.MessageBuilder;

import java.io.Serializable;

public final class ReturnsInputWatcher implements TextWatcher{
    public final int mode;
    public final Object target;
    public final Serializable data;
    public final Object holder;

    /**
     * target, data and holder are cast per mode. Mode 0 expects a BatchDetailsAdapter, a
     * ProductType and an EditHolder; other modes expect a SpotDiscountAdapter, an OrderLine2 and
     * an EditText.
     */
    public ReturnsInputWatcher(Object target, Serializable data, Object holder, int mode) {
        this.mode = mode;
        this.target = target;
        this.data = data;
        this.holder = holder;
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        switch (this.mode) {
            // Batch number entry
            case 0:
                String updatedBatch = s.toString().trim();
                ((ProductType) this.data).group = updatedBatch;

                ReturnsDamagesBatchDetails batchDetails = ((BatchDetailsAdapter) this.target).detailsScreen;
                EditHolder h = (EditHolder) this.holder;

                boolean duplicate =
                        batchDetails.isDuplicateBatch(h.getAdapterPosition(), updatedBatch);

                // The trimmed batch is stored on the line whether or not it is a duplicate; only
                // the field's error shows the result.
                if (duplicate) {
                    h.batchField.setError("Duplicate batch number");
                } else {
                    h.batchField.setError(null); // clear error
                }

            break;
            default:
                break;
        }
    }
    @Override
    public void afterTextChanged(Editable s) {
        switch (this.mode) {
            case 0:
                break;
            // Spot Discount
            default:
                SpotDiscountAdapter adapter = (SpotDiscountAdapter) target;
                // The changed flag is set on every edit, including edits that are later rejected
                // or empty.
                adapter.discount.discountChanged = true;
                OrderLine2 record = (OrderLine2) data;

                if (s.toString().length() > 0) {
                    AppCompatActivity activity = adapter.discount;
                    TextView editText = (EditText) holder;
                    boolean exceeded;

                    // Discount type 0 is checked as a percentage of the net amount. The entry is
                    // used as is for fixed amounts and divided by unitFactor otherwise, then
                    // multiplied by 100 and divided by gross minus other discount. For example,
                    // gross 200, other discount 0 and a fixed entry of 30 give 15, which exceeds a
                    // maximum of 10.
                    if (record.discountType == 0) {
                        double discount;
                        try {
                            discount = adapter.discount.isFixedAmount ? Double.parseDouble(s.toString()) : (Double.parseDouble(s.toString())/record.unitFactor);
                        } catch (NumberFormatException e) {
                            // An incomplete entry such as "." or "-" counts as no spot discount yet.
                            record.spotDiscount = 0.0;
                            break;
                        }
                        // When gross equals the other discount, a positive entry gives Infinity,
                        // which counts as exceeded, while zero gives NaN, which does not.
                        exceeded = discount * 100d/(record.grossAmount - record.otherDiscount) > LocationSettings.maxSpotDiscount;
                    } else {
                        try {
                            // Any other discount type compares the entry itself with the maximum.
                            exceeded = Double.parseDouble(s.toString()) > LocationSettings.maxSpotDiscount;
                        } catch (NumberFormatException e) {
                            record.spotDiscount = 0.0;
                            break;
                        }
                    }

                    if (exceeded) {
                        MessageBuilder.create(activity, 0, 3,
                                activity.getResources().getString(R.string.Msg_Spot_discount_exceed)).show();
                        // Clearing the text fires this watcher again with empty text, which sets
                        // spotDiscount to 0.
                        editText.setText("");
                    } else {
                        // The stored value is the entry as typed, not the value divided by
                        // unitFactor.
                        record.spotDiscount = Double.valueOf(s.toString());
                    }
                } else {
                    record.spotDiscount = 0.0;
                }
                break;
        }
    }
}
