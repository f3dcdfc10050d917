// Stand-in for the KDC reader SDK's KPOSICCashCard (the SDK is bundled with the app, but this class of it is
// missing): only the fields this project reads and writes, carried through a Parcel as the Bundle that
// KdcParcelCreator(8) reads back.
package pelvatia.kdc.sdk;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class KPOSICCashCard implements Parcelable {

    public static final Parcelable.Creator<KPOSICCashCard> CREATOR = new KdcParcelCreator(8);

    public byte[] issuerCode;
    public byte[] track3Data;
    public byte[] cardSerialNumber;
    public byte[] bypassPIN;
    public byte[] encryptedData;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Bundle bundle = new Bundle();
        bundle.putByteArray("issuerCode", issuerCode);
        bundle.putByteArray("track3Data", track3Data);
        bundle.putByteArray("cardSerialNumber", cardSerialNumber);
        bundle.putByteArray("bypassPIN", bypassPIN);
        bundle.putByteArray("encryptedData", encryptedData);
        dest.writeBundle(bundle);
    }
}
