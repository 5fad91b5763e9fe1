/*
 * Parcelable creator for TunnelInfo: rebuilds an instance through TunnelInfo's parcel constructor
 * and allocates typed arrays.
 */
package app.tunnel;

import android.os.Parcel;
import android.os.Parcelable;

final class TunnelInfoCreator implements Parcelable.Creator<TunnelManager.TunnelInfo> {
    @Override
    public TunnelManager.TunnelInfo createFromParcel(Parcel in) {
        return new TunnelManager.TunnelInfo(in);
    }

    @Override
    public TunnelManager.TunnelInfo[] newArray(int size) {
        return new TunnelManager.TunnelInfo[size];
    }
}
