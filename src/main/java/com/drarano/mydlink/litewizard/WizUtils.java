/*
 * Static helpers for the wizard screens. The dialog builders cast the given Context to
 * BaseActivity and hand off to its create methods; any exception, a failed cast included, is
 * printed and null is returned. The other helpers read the wizard data stored under
 * WizardLIBDataDef, format IP addresses and build a readable device name.
 */
package com.drarano.mydlink.litewizard;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.math.BigInteger;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.ByteOrder;

import app.ui.base.BaseActivity;
import app.ui.base.DataManager;
import app.ui.dialog.CustomDialog;
import app.ui.dialog.CustomDialog.ViewListener;
import app.ui.dialog.DialogController;
import app.ui.dialog.LoadingDialogHelper;
import app.logging.Logger;

public class WizUtils {
    /**
     * Passes keep as false; startRequestWithFlag is the variant where the caller chooses it.
     */
    public static CustomDialog startRequest(Context context, String section, String id, String title, String subTitle, ViewListener viewListener) {
	    CustomDialog mMoreInfoDialog = null;
	    try {
	        boolean keep = false;
	        BaseActivity activity = (BaseActivity) context;
	        mMoreInfoDialog = activity.createItemWithSubtitle(section, id, title, subTitle, viewListener, keep);

	    } catch(Exception e) {
	        e.printStackTrace();
	    }
	    return mMoreInfoDialog;
	}
    
    /**
     * Returns null when the activity has no data manager or nothing is stored under the key; a
     * stored value must be a CameraSelection.
     */
    protected static CameraSelection.SetupSettings getWizardData(BaseActivity activity){
    	DataManager dataManager;
    	CameraSelection wizardDataDef;
    	
    	dataManager = activity.getDataManager();
    	if (dataManager != null){
    		wizardDataDef = (CameraSelection) dataManager.getValue("WizardLIBDataDef");
        	if (wizardDataDef != null) return wizardDataDef.getSettings();
    	}

    	return null;
    }
    
 public static CustomDialog startRequest(Context context, String section, String id, String title, ViewListener viewListener) {
	    CustomDialog mMoreInfoDialog = null;
	    try {
	        boolean keep = false;
	        BaseActivity activity = (BaseActivity) context;
	        mMoreInfoDialog = activity.createItem(section, id, title, viewListener, keep);

	    } catch(Exception e) {
	        e.printStackTrace();
	    }
	    return mMoreInfoDialog;
	}
 
 protected static CameraSelection getDataDef(BaseActivity activity){
 	DataManager dataManager;
 	
 	dataManager = activity.getDataManager();
 	if (dataManager != null) return (CameraSelection) dataManager.getValue("WizardLIBDataDef");

 	return null;
 }
 
 public static CustomDialog startRequestWithFlag(Context context, String section, 
    		String id, String title, String subTitle, String strFlag, ViewListener viewListener, boolean keep) {
	    CustomDialog mMoreInfoDialog = null;
	    try {
	        BaseActivity activity = (BaseActivity) context;
	        mMoreInfoDialog = activity.createItemFull(section, id, title, subTitle, strFlag, viewListener, keep);
	    } catch(Exception e) {
	        e.printStackTrace();
	    }
	    return mMoreInfoDialog;
	}
 
 public static DialogController startRequestByCode(Context context, String strTitle,int id, LoadingDialogHelper.Callback callback) {
	 DialogController mMoreInfoDialog = null;
	    try {
	        BaseActivity activity = (BaseActivity) context;
	        mMoreInfoDialog = activity.createSectionByIndex(strTitle, id, callback);
	    } catch(Exception e) {
	        e.printStackTrace();
	    }
	    return mMoreInfoDialog;
	}
    
	/**
	 * On little-endian hardware the bytes are reversed before BigInteger.toByteArray splits them.
	 * Example: 0x0100A8C0 becomes 0xC0A80001, bytes C0 A8 00 01, giving 192.168.0.1. An int of 0
	 * gives a one-byte array, which getByAddress rejects, so the result is an empty string.
	 */
	public static String intToIp(int i) {
	    byte[] bytes = BigInteger.valueOf(
	        java.nio.ByteOrder.nativeOrder().equals(ByteOrder.LITTLE_ENDIAN) ?
	            Integer.reverseBytes(i) : i ).toByteArray();

	    try {
	        InetAddress internetAddress = InetAddress.getByAddress(bytes);
	        return internetAddress.getHostAddress();
	    } catch(UnknownHostException e) {
			Logger.error("WizUtils", "WIFIIP", "Unable to get host address.");
	        return "";
	    }
	}
	
	/* get device model name */
	public static String getDeviceName() {
		// Avoids repeating the maker when the model already starts with it: manufacturer abc with
		// model abc x1 gives Abc X1, while model x1 gives Abc x1.
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		if (model.startsWith(manufacturer)) return capitalizeWords(model);
		else return capitalizeWords(manufacturer) + " " + model;
	}
	/* Make the first letter of each word an uppercase letter */
	private static String capitalizeWords(String s){
	  // Null or empty input is returned unchanged.
	  if(TextUtils.isEmpty(s)) return s;

	  char[] arr = s.toCharArray();
	  boolean capitalizeNext = true;
	  String result = "";

	  for (char c : arr) {
	     // Only the first letter after whitespace is raised; other characters such as digits pass
	     // through without resetting the flag, so 2nd gen becomes 2Nd Gen.
	     if (capitalizeNext && Character.isLetter(c)) {
	        result += Character.toUpperCase(c);
	        capitalizeNext = false;
	        continue;
	     } else if (Character.isWhitespace(c)) {
	         capitalizeNext = true;
	     }
	    result += c;
	  }
	  return result;
	}
	
}
