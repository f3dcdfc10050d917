// Stand-in for the KDC reader SDK's KPOSCardDataEncSpec2 (the SDK is bundled with the app, but this class of it is
// missing): only the fields this project reads and writes, carried through a Parcel as the Bundle that
// KdcParcelCreator(0) reads back.
package pelvatia.kdc.sdk;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class KPOSCardDataEncSpec2 implements Parcelable {

    public static final Parcelable.Creator<KPOSCardDataEncSpec2> CREATOR = new KdcParcelCreator(0);

    public String encrypted;
    public byte[] rawData;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Bundle bundle = new Bundle();
        bundle.putString("_isEncrypted", encrypted);
        bundle.putByteArray("_rawData", rawData);
        dest.writeBundle(bundle);
    }
}
