// Stand-in for the KDC reader SDK's KPOSICCashAccount (the SDK is bundled with the app, but this class of it is
// missing): only the fields this project reads and writes, carried through a Parcel as the Bundle that
// KdcParcelCreator(7) reads back.
package pelvatia.kdc.sdk;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class KPOSICCashAccount implements Parcelable {

    public static final Parcelable.Creator<KPOSICCashAccount> CREATOR = new KdcParcelCreator(7);

    public short index;
    public byte[] info;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Bundle bundle = new Bundle();
        bundle.putShort("_index", index);
        bundle.putByteArray("_info", info);
        dest.writeBundle(bundle);
    }
}
