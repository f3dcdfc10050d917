// Stand-in for the KDC reader SDK's KPOSKeyCheckValue (the SDK is bundled with the app, but this class of it is
// missing): only the fields this project reads and writes, carried through a Parcel as the Bundle that
// KdcParcelCreator(9) reads back.
package pelvatia.kdc.sdk;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class KPOSKeyCheckValue implements Parcelable {

    public static final Parcelable.Creator<KPOSKeyCheckValue> CREATOR = new KdcParcelCreator(9);

    public short slotNumber;
    public byte[] kcv;
    public byte[] vanCode;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Bundle bundle = new Bundle();
        bundle.putShort("_slotNumber", slotNumber);
        bundle.putByteArray("_kcv", kcv);
        bundle.putByteArray("_vanCode", vanCode);
        dest.writeBundle(bundle);
    }
}
