package com.drarano.framework.protocol.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ProfileInfo implements Parcelable,Comparable{

	private String profileType;
	private String profileUrl;
	private String profileRes;
	
	
	
	@Override
	public int compareTo(Object another) {
		return compareProfile((ProfileInfo)another);
	}

	
	public ProfileInfo() {
		super();
	}



	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}

	public String getProfileType() {
		return profileType;
	}

	public void setProfileType(String profileType) {
		this.profileType = profileType;
	}

	public String getProfileUrl() {
		return profileUrl;
	}

	public void setProfileUrl(String profileUrl) {
		this.profileUrl = profileUrl;
	}

	public String getProfileRes() {
		return profileRes;
	}

	public void setProfileRes(String profileRes) {
		this.profileRes = profileRes;
	}

	@Override
	public String toString() {
		return "ProfileInfo [profileType=" + profileType + ", profileUrl="
				+ profileUrl + ", profileRes=" + profileRes + "]";
	}


	/**
	 * Orders by the height after the "x" in profileRes, so "1280x720" against "640x480" returns 1
	 * because 720 > 480. Both profileRes values need an "x" followed by an integer. profileType
	 * must be non-null. Unequal strings with the same height are ordered by the profileRes string.
	 */
	public int compareProfile(ProfileInfo profileInfo){
		int ret=-2;
		if(this.profileRes.equals(profileInfo.profileRes)){
			
			if(this.profileType.equals(profileInfo.profileType)){
				return 0;
			}
			
			// the height part of a "WIDTHxHEIGHT" resolution
			int o1 = Integer.valueOf(this.profileRes.split("x")[1]);

			
			// At the same resolution, MJPEG ranks higher above 720 lines and H264 ranks higher at
			// or below it. Other types rank below it and equal to each other.
			if(o1>720){
				if(this.profileType.equals("MJPEG"))
					ret=1;
				else if("MJPEG".equals(profileInfo.profileType))
					ret=-1;
				else
					ret=0;
			}
			else if(o1<=720){
				if(this.profileType.equals("H264"))
					ret=1;
				else if("H264".equals(profileInfo.profileType))
					ret=-1;
				else
					ret=0;
			}
		}else{
			int o1 = Integer.valueOf(this.profileRes.split("x")[1]);
			int o2 = Integer.valueOf(profileInfo.profileRes.split("x")[1]);
			if(o1>o2){
				ret = 1;
			}else if(o1<o2){
				ret = -1;
			}else{
				ret = this.profileRes.compareTo(profileInfo.profileRes);
			}
		}
		return ret;
	}
	
	

	
}
