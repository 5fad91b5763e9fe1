/*
 * Describes a stream profile by type, URL and a resolution string, and orders profiles first by
 * the height in that resolution and then by type.
 */
package app.rentefen.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ProfileInfo implements Comparable<ProfileInfo>, Parcelable {
    private String profileType;
    private String profileUrl;
    private String profileRes;

    public String getProfileRes() {
        return profileRes;
    }


    public String getProfileType() {
        return profileType;
    }

    public String getProfileUrl() {
        return profileUrl;
    }


    @Override
    public String toString() {
        return "ProfileInfo [profileType=" + profileType + ", profileUrl="
                + profileUrl + ", profileRes=" + profileRes + "]";
    }


    public void setProfileRes(String profileRes) {
        this.profileRes = profileRes;
    }


    public void setProfileType(String profileType) {
        this.profileType = profileType;
    }


    public void setProfileUrl(String profileUrl) {
        this.profileUrl = profileUrl;
    }


    /**
     * profileRes must look like "WxH", because the number after "x" is parsed. When resolutions
     * differ, a taller profile returns 1, as with "1920x1080" against "1280x720". Any other
     * difference returns -1, even an equal height with a different width. With equal resolutions
     * and different types, a profile above 720 lines returns 1 if it is MJPEG and -1 otherwise. At
     * 720 lines or below, it returns 1 if it is H264 and -1 otherwise.
     */
    @Override
    public int compareTo(ProfileInfo other) {
        int i;
        if (this.profileRes.equals(other.profileRes)) {
            if (this.profileType.equals(other.profileType))
                return 0;
            else
                i = -2;

            int j = Integer.valueOf(this.profileRes.split("x")[1]).intValue();
            if (j > 720) {
                if (!this.profileType.equals("MJPEG"))
                    return -1;
            } else {
                if (j > 720)
                    return i;
                if (!this.profileType.equals("H264"))
                    return -1;
            }
            i = 1;
        } else {
            if (Integer.valueOf(this.profileRes.split("x")[1])
                    .intValue() > Integer
                    .valueOf(other.profileRes.split("x")[1])
                    .intValue())
                return 1;

            i = -1;
        }
        return i;
    }


    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel parcel, int flags) {

    }

}
