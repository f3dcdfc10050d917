// Stand-in for the KDC reader SDK's KPOSEMVTagList (the SDK is bundled with the app, but this class of it is
// missing): only the fields this project reads and writes, carried through a Parcel as the Bundle that
// KdcParcelCreator(6) reads back.
package pelvatia.kdc.sdk;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class KPOSEMVTagList implements Parcelable {

    public static final Parcelable.Creator<KPOSEMVTagList> CREATOR = new KdcParcelCreator(6);

    public short tlvsLength;
    public byte[] tlvs;
    public char cardBrand;

    public KPOSEMVTagList() {
    }

    /** The first length bytes of tlvs, as received. */
    public KPOSEMVTagList(byte[] tlvs, int length) {
        this.tlvsLength = (short) length;
        this.tlvs = tlvs;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Bundle bundle = new Bundle();
        bundle.putShort("_tlvsLength", tlvsLength);
        bundle.putByteArray("_tlvs", tlvs);
        bundle.putChar("_cardBrand", cardBrand);
        dest.writeBundle(bundle);
    }
}
