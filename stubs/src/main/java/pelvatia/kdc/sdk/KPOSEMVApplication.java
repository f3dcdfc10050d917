// Stand-in for the KDC reader SDK's KPOSEMVApplication (the SDK is bundled with the app, but this class of it is
// missing): only the fields this project reads and writes, carried through a Parcel as the Bundle that
// KdcParcelCreator(5) reads back.
package pelvatia.kdc.sdk;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class KPOSEMVApplication implements Parcelable {

    public static final Parcelable.Creator<KPOSEMVApplication> CREATOR = new KdcParcelCreator(5);

    public short index;
    public short priority;
    public byte[] name;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Bundle bundle = new Bundle();
        bundle.putShort("_index", index);
        bundle.putShort("_priority", priority);
        bundle.putByteArray("_name", name);
        dest.writeBundle(bundle);
    }
}
