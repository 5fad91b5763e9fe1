/*
 * Static helpers shared by the app's screens. Dialog builders configure a CustomDialog from a
 * layout, register the listed view ids with the given listener, and return the dialog unshown and
 * non-cancelable, so the caller must show it and dismiss it from the listener. Lookup methods scan
 * device lists cached in a DataManager under "id_getDeviceList" or "id_getDeviceInfo", then log
 * and swallow any exception and return a fallback value. The class also holds process-wide flags
 * and a default PIN, plus a hex/XOR string codec, device classification and small I/O and path
 * helpers.
 */
package com.drarano.mydlink.lite20;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.drarano.mydlinkplus.R;
import com.drarano.mydlink.lite20.a.LiteConfig;

import app.logging.Logger;
import app.dcp.device.DeviceInfo;
import app.offline.model.ContentRecord;
import app.offline.model.ErrorInfo;
import app.ui.base.BaseActivity;
import app.ui.base.DataManager;
import app.ui.dialog.CustomDialog;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LiteUtils {
	/**
	 * Process-wide flags, each starting false and holding only the last value passed to its
	 * setter; every caller shares the same copy.
	 */
	private static boolean rememberFlag = false;
	private static boolean notifyFlag = false;
	private static boolean reminderFlag = false;
	
	/**
	 * Returned by getDefaultPin until setDefaultPin replaces it for the rest of the process.
	 */
	private static String	defaultPin		= "12345678";
	
	/**
	 * Builds a titled list dialog over adapter with one button; the list and the button are the
	 * ids registered for listener, while the title is only filled in.
	 */
	public static CustomDialog showListDialog(Context mContext, String sBtntext, String sTitle,  ListAdapter adapter, CustomDialog.ViewListener listener) {
		
		CustomDialog.DialogConfig config = new CustomDialog.DialogConfig();
		config.setLayoutId(R.layout.custom_list_dialog2);
        List<Integer> ids = new ArrayList<Integer>();
        ids.add(R.id.list);
        ids.add(R.id.dismissbtn);
        config.setViewIds(ids);
        CustomDialog dialog = new CustomDialog(mContext, config);
        dialog.bindListeners(listener);
        
        TextView txtTitle = (TextView)dialog.findViewById(R.id.txtTitle);
        ListView list = (ListView) dialog.findViewById(R.id.list);
        list.setAdapter(adapter);
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        Button button = (Button)dialog.findViewById(R.id.dismissbtn);
        txtTitle.setText(sTitle);
        button.setText(sBtntext);
        // Back presses and outside touches do not close the dialog, so the listener has to call
        // dismiss.
        dialog.setCancelable(false);
        return dialog;
	}
	
	/**
	 * Builds a dialog with a title, an optional message, one text input and two buttons; the input
	 * and both buttons are the ids registered for listener.
	 */
	public static CustomDialog showTwoButtonInputDialog(Context mContext, String sLeftBtntext, String sRightBtntext, String sTitle, String sMessage, CustomDialog.ViewListener listener) {
		
		CustomDialog.DialogConfig config = new CustomDialog.DialogConfig();
		config.setLayoutId(R.layout.custom_twobtn_input_dialog2);
        List<Integer> ids = new ArrayList<Integer>();
        ids.add(R.id.editInput);
        ids.add(R.id.buttonL);
        ids.add(R.id.buttonR);
        config.setViewIds(ids);
        CustomDialog dialog = new CustomDialog(mContext, config);
        dialog.bindListeners(listener);
        
        TextView txtTitle = (TextView)dialog.findViewById(R.id.txtTitle);
        TextView txtMessage = (TextView)dialog.findViewById(R.id.txtMessage);
        EditText editInput = (EditText)dialog.findViewById(R.id.editInput);
        
        Button buttonL = (Button)dialog.findViewById(R.id.buttonL);
        Button buttonR = (Button)dialog.findViewById(R.id.buttonR);
        
        txtTitle.setText(sTitle);
        // A null or empty message hides the message view with GONE, so it takes no space and only
        // the title, input and buttons remain.
        if (sMessage != null && sMessage.length() > 0)
        	txtMessage.setText(sMessage);
        else
        	txtMessage.setVisibility(View.GONE);
        
        buttonL.setText(sLeftBtntext);
        buttonR.setText(sRightBtntext);
        dialog.setCancelable(false);
        return dialog;
	}
	
	
	
	/**
	 * Returns the MAC of the first cached entry whose device id equals sMydinkId ignoring case, so
	 * "abc1" matches "ABC1". Returns "" when the list is absent or empty, nothing matches,
	 * sMydinkId is null, or any exception occurs, such as a cast failure on an element.
	 */
	public static String getMacByMydlinkId(DataManager dataManager, String sMydinkId) {
		try {
			List<ErrorInfo> data = (List<ErrorInfo>) dataManager.getValue(
					"id_getDeviceList");

			if (data != null && data.size() > 0) {
				for (int i = 0; i < data.size(); i++) {
					ErrorInfo pData = data.get(i);
					String mydlinkid = pData.getDeviceId();
					if (sMydinkId != null && mydlinkid != null
							&& sMydinkId.equalsIgnoreCase(mydlinkid)) {
						return pData.getMac();
					}
				}
			}
		} catch(
				Exception e)
				{
				Logger.error("LiteUtils", "getMacByMydlinkId",
				"getMacByMydlinkId exception, msg=");
				Logger.error("LiteUtils", "getMacByMydlinkId", e.getMessage());
				e.printStackTrace();
				}

		return "";
	}
	
	/**
	 * Turns a hex string back into text. After a charset reinterpretation and the conditional
	 * encodeString pass, each pair of hex digits becomes one value, which is XORed with the next
	 * key character.
	 */
	public static String decodeString(String sDecode)
	{
		StringBuilder decStr = new StringBuilder();
		try {	
			// Taking each char's low byte via ISO-8859-1 and decoding the bytes as UTF-8 restores
			// UTF-8 text that was carried as Latin-1 chars; plain ASCII passes through unchanged.
			sDecode = new String(sDecode.getBytes("ISO-8859-1"),"UTF-8");
			
			if(!sDecode.matches(""))
			{
				sDecode = encodeString(sDecode);
			}
			char[] sDecode_char_array = sDecode.toCharArray();		
			String str_key = "";
			char[] key_char_array = str_key.toCharArray();
			int loop_mod_len = 61;
	
			char[] tmp_ary = new char[2];
			// Reads two chars per step and caps input at 512 chars, so at most 256 chars come out.
			// The loop stops at the end, at a NUL, or at a lone last char: with 7 chars, the pairs
			// at 0, 2 and 4 are decoded, and at i = 6 the missing partner ends the loop.
			for(int i=0, j=0; i < 512; i = i + 2)
			{
				if(!(i < sDecode.length()) || '\0' == sDecode_char_array[i])
				{
					break;
				}			
				char str1, str2;
				str1 = sDecode_char_array[i];
				str2 = (((i+1 < sDecode.length())?sDecode_char_array[i+1]:'\0'));
				if('\0' == str2)
				{
					break;
				}			
				tmp_ary[0] = str1;
				tmp_ary[1] = str2;			
				String str_tmp = String.valueOf(tmp_ary);		
				// Parses the pair in base 16, so "4a" gives 74. A non-hex pair throws
				// NumberFormatException, which the catch below does not handle, so it reaches the
				// caller.
				int tmp = Integer.parseInt(str_tmp, 16);
	
			    decStr.append((char) (tmp ^ key_char_array[j]));
			    // The key index wraps modulo 61, so the 62nd pair reuses key position 0.
			    j = (j + 1) % loop_mod_len;			
			}
		}catch (UnsupportedEncodingException e) {
			Logger.error("LiteUtils", "showString", "showString exception, msg=");
			Logger.error("LiteUtils", "showString", e.getMessage());
			e.printStackTrace();
		}
	    
		return decStr.toString();	
	}

	public static boolean getNotifyFlag() {
		return notifyFlag;
	}

	public static void setNotifyFlag(boolean notifyFlag) {
		LiteUtils.notifyFlag = notifyFlag;
	}
	
	public static void setDefaultPin(String sPin) {
		defaultPin = sPin;
	}
	
	/**
	 * Builds a one-button password dialog with the input and the done button registered for
	 * listener; as in showTwoButtonInputDialog, the message view is hidden when sMessage is null
	 * or empty.
	 */
	public static CustomDialog showPasswordDialog(Context mContext, String sBtntext, String sTitle, String sMessage, CustomDialog.ViewListener listener) {
		
		CustomDialog.DialogConfig config = new CustomDialog.DialogConfig();
		config.setLayoutId(R.layout.custom_password_dialog2);
        List<Integer> ids = new ArrayList<Integer>();
        ids.add(R.id.editInput);
        ids.add(R.id.btnDone);
        config.setViewIds(ids);
        CustomDialog dialog = new CustomDialog(mContext, config);
        dialog.bindListeners(listener);
        
        TextView txtTitle = (TextView)dialog.findViewById(R.id.txtTitle);
        TextView txtMessage = (TextView)dialog.findViewById(R.id.txtMessage);
        EditText editInput = (EditText)dialog.findViewById(R.id.editInput);
        Button	btnDone = (Button)dialog.findViewById(R.id.btnDone);
        txtTitle.setText(sTitle);
        
        if (sMessage != null && sMessage.length() > 0)
        	txtMessage.setText(sMessage);
        else
        	txtMessage.setVisibility(View.GONE);
        
        
        // This only changes how the typed characters are drawn (as dots); getText still returns
        // what was typed.
        editInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        
        btnDone.setText(sBtntext);
        dialog.setCancelable(false);
        return dialog;
	}
	
	/**
	 * Reverse of getMacByMydlinkId: colons are stripped from both sides before a case-insensitive
	 * compare, so "00:1a:2b" matches "001A2B", and the first match's device id is returned. A null
	 * sMac, or an entry with a null MAC, throws inside the try and ends the whole scan with "",
	 * without checking later entries.
	 */
	public static String getMydlinkIdByMac(DataManager dataManager, String sMac) {
		try {
			List<ErrorInfo> data = (List<ErrorInfo>) dataManager.getValue(
					"id_getDeviceList");
			sMac = sMac.replaceAll(":", "");
			if (data != null && data.size() > 0) {
				for (int i = 0; i < data.size(); i++) {
					ErrorInfo pData = data.get(i);
					String mac = pData.getMac();
					mac = mac.replaceAll(":", "");
					if (sMac != null && mac != null
							&& sMac.equalsIgnoreCase(mac)) {
						return pData.getDeviceId();
					}
				}
			}
		} catch(
				Exception e)
				{
				Logger.error("LiteUtils", "getMydlinkIdByMac",
				"getMydlinkIdByMac exception, msg=");
				Logger.error("LiteUtils", "getMydlinkIdByMac", e.getMessage());
				e.printStackTrace();
				}

		return "";
	}
	
	/**
	 * Builds a two-button device-password dialog. The registered ids include rememberPassword and
	 * both editInput and input_device_password, but only input_device_password is masked, and only
	 * the title and the buttons get text.
	 */
	public static CustomDialog showDevicePasswordDialog(Context mContext, String sLeftBtntext, String sRightBtntext, String sTitle, CustomDialog.ViewListener listener) {
		
		CustomDialog.DialogConfig config = new CustomDialog.DialogConfig();
		config.setLayoutId(R.layout.custom_two_button_input_devicepwd_dialog2);
        List<Integer> ids = new ArrayList<Integer>();
        ids.add(R.id.input_device_password);
        ids.add(R.id.editInput);
        ids.add(R.id.rememberPassword);
        ids.add(R.id.buttonL);
        ids.add(R.id.buttonR);
        config.setViewIds(ids);
        CustomDialog dialog = new CustomDialog(mContext, config);
        dialog.bindListeners(listener);
        
        TextView txtTitle = (TextView)dialog.findViewById(R.id.txtTitle);
        EditText editInput = (EditText)dialog.findViewById(R.id.input_device_password);
        
        Button buttonL = (Button)dialog.findViewById(R.id.buttonL);
        Button buttonR = (Button)dialog.findViewById(R.id.buttonR);
        
        txtTitle.setText(sTitle);
        editInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        buttonL.setText(sLeftBtntext);
        buttonR.setText(sRightBtntext);
        dialog.setCancelable(false);
        return dialog;
	}

	public static boolean getReminderFlag() {
		return reminderFlag;
	}

	public static void setReminderFlag(boolean reminderFlag) {
		LiteUtils.reminderFlag = reminderFlag;
	}
	
	/**
	 * Builds a two-button reminder dialog with remind_me_check registered for listener. Unlike the
	 * other builders it uses customTitle and customMessage, and it sets the message even when it
	 * is empty.
	 */
	public static CustomDialog showReminderDialog(Context context, String leftButtonStr, String rightButtonStr,
    		String title, String content, CustomDialog.ViewListener listener) {
		
		CustomDialog.DialogConfig config = new CustomDialog.DialogConfig();
		config.setLayoutId(R.layout.custom_reminder_dialog2);
        List<Integer> ids = new ArrayList<Integer>();
        ids.add(R.id.buttonL);
        ids.add(R.id.buttonR);
        ids.add(R.id.remind_me_check);
        config.setViewIds(ids);
        CustomDialog dialog = new CustomDialog(context, config);
        dialog.bindListeners(listener);

        TextView messageTextView=(TextView)dialog.findViewById(R.id.customMessage);
        TextView titleTextView=(TextView)dialog.findViewById(R.id.customTitle);
        Button leftButton = (Button)dialog.findViewById(R.id.buttonL);
        Button rightButton = (Button)dialog.findViewById(R.id.buttonR);
        
        leftButton.setText(leftButtonStr);
        rightButton.setText(rightButtonStr);

        titleTextView.setText(title);
        messageTextView.setText(content);

        dialog.setCancelable(false);
        return dialog;
	}
	
	/**
	 * Masks screenLayout to its size bits: LARGE or XLARGE gives true, while SMALL, NORMAL or
	 * undefined gives false. Any exception, such as one from a null context, is printed and gives
	 * false.
	 */
	public static boolean isLargeScreen(Context context)
	{
		boolean isLargeScreen = false;
		try {
			boolean isXLargeTablet = (context.getResources().getConfiguration().screenLayout
				            & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE;
			boolean isLargeTablet = (context.getResources().getConfiguration().screenLayout
				            & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE;

			isLargeScreen = (isXLargeTablet || isLargeTablet);
		} catch (Exception e) {	
			e.printStackTrace();
		}

		return isLargeScreen;
	}
	
	/**
	 * Branches are tried in order and the first passing test decides the type, so a string that
	 * LiteConfig.isCamera accepts is a camera even if it also contains "dns". A null argument
	 * gives UNKNOWN_DEVICE.
	 */
	public static DeviceType classifyDevice(String sDeviceType) {
		DeviceType devicetype = DeviceType.UNKNOWN_DEVICE;
		if (sDeviceType != null) {

			// The lowercased copy is used only for the substring tests; the LiteConfig calls get
			// the original string.
			String sDeviceKind = sDeviceType.toLowerCase();

			if (LiteConfig.isCamera(sDeviceType)) {
				if (LiteConfig.isCamera(sDeviceType))
					devicetype = DeviceType.CAMERA_DEVICE;
				else
					devicetype = DeviceType.UNSUPPORT_DEVICE;
			}
			else if (sDeviceKind.contains("dns")) {
				// A type containing "dns" in any case, such as "ABC-DNS1", is a NAS only if
				// LiteConfig.isNas accepts it; otherwise it is UNSUPPORT_DEVICE, and later
				// branches are never tried for it.
				if (LiteConfig.isNas(sDeviceType))
					devicetype = DeviceType.NAS_DEVICE;
				else
					devicetype = DeviceType.UNSUPPORT_DEVICE;
			}
			else if (LiteConfig.isNvr(sDeviceType)) {
				if (LiteConfig.isNvr(sDeviceType))
					devicetype = DeviceType.NVR_DEVICE;
				else
					devicetype = DeviceType.UNSUPPORT_DEVICE;
			}
			else if (sDeviceKind.contains("dir")
					|| sDeviceKind.contains("")
					|| sDeviceKind.contains("")) {
				if (LiteConfig.isRouter(sDeviceType))
					devicetype = DeviceType.ROUTER_DEVICE;
				else
					devicetype = DeviceType.UNSUPPORT_DEVICE;
			}
			else if (sDeviceKind.contains("")) {
				devicetype = DeviceType.GATEWAY_DEVICE;
			}
			else if (sDeviceKind.contains("")) {
				devicetype = DeviceType.SMARTPLUG_DEVICE;
			}
			else if (sDeviceKind.contains("")) {
				devicetype = DeviceType.SENSOR_DEVICE;
			} else if (LiteConfig.isOther(sDeviceType))
				devicetype = DeviceType.UNSUPPORT_DEVICE;
			else
				devicetype = DeviceType.UNKNOWN_DEVICE;
		}
		return devicetype;
	}
	
	
	/**
	 * Encodes up to 512 chars. After the same ISO-8859-1 to UTF-8 reinterpretation as
	 * decodeString, each char is XORed with the key char at j, passed through String.format and
	 * appended. The loop stops at the end of the string or at a NUL char.
	 */
	public static String encodeString(String sEncode)
	{
		StringBuilder encStr = new StringBuilder();
		try {	
			sEncode = new String(sEncode.getBytes("ISO-8859-1"),"UTF-8");
			char[] sEncode_char_array = sEncode.toCharArray();		
			String str_key = "";
			char[] key_char_array = str_key.toCharArray();
			int loop_mod_len = 61;
			
			for(int i=0, j=0; i < 512; i++)
			{
				if(!(i < sEncode.length()) || '\0' == sEncode_char_array[i])
				{
					break;
				}			
				char str1;
				str1 = sEncode_char_array[i];			
	
				encStr.append(String.format("", (int) (char) ((int)str1 ^ (int)key_char_array[j])));
				// The key position cycles every 61 chars, as in decodeString.
				j = (j + 1) % loop_mod_len;			
			}
		}catch (UnsupportedEncodingException e) {
			Logger.error("LiteUtils", "encString", "encString exception, msg=");
			Logger.error("LiteUtils", "encString", e.getMessage());
			e.printStackTrace();
		}
	    
		return encStr.toString();	
	}
	
	/**
	 * Finds the LiteConfig entry for sCategory and sModel, then picks its tablet-app list or its
	 * phone-app list by which of two names sPackageName contains. It returns the list's first
	 * name, or "" when the list also names the running app: with {"A","B"} and running app "B" the
	 * result is "", and with {"A"} it is "A". A missing entry, an empty list or a null package
	 * name throws, is printed, and gives "".
	 */
	public static String getPreferredDeviceName(String sCategory, String sModel, String sPackageName)
	{	
		String sPreferred_Name = "";
		try{		
			String sWhichApp = "mydlink Lite";
			String [] devicelist_array = null;
			
			LiteConfig.DeviceEntry device_entry = LiteConfig.findDevice(sCategory, sModel);
			if(sPackageName.contains("com.drarano.mydlinkplus"))
			{
				sWhichApp = "mydlink+";
				devicelist_array = device_entry.gTabletApps;
			}
			else if(sPackageName.contains("com.drarano.mydlinkbaby"))
			{
				sWhichApp = "mydlinkBaby";
				devicelist_array = device_entry.gPhoneApps;
			}
			else
			{
				devicelist_array = device_entry.gPhoneApps;
			}
				
			sPreferred_Name = devicelist_array[0];
			for(String appname : devicelist_array) {
				if(appname.equals(sWhichApp))
				{
					sPreferred_Name= "";
					break;
				}
			}

		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return sPreferred_Name;
	}
	
	/**
	 * Returns the first non-null cached record whose device id equals sMydlinkId exactly, so case
	 * matters here, unlike getMacByMydlinkId. Returns null when nothing matches, the list is
	 * absent, or an exception occurs, for example a null sMydlinkId once a non-null record is
	 * reached.
	 */
	public static ContentRecord getDeviceInfoByMydlinkId(DataManager dataManager, String sMydlinkId)
	{
		try
		{
			List<ContentRecord> data = (List<ContentRecord>)dataManager.getValue("id_getDeviceInfo");

			if (data != null && data.size() > 0)
			{
				for (int i = 0; i < data.size(); i++) {

					ContentRecord record = data.get(i);
					if(record != null)
					{
						if(sMydlinkId.equals(record.getDeviceId()))
						{
							return record;
						}
					}
				}
			}
		}catch(Exception e) {
			Logger.error("LiteUtils", "getDeviceInfoByMydlinkId", "getDeviceInfoByMydlinkId exception, msg=");
			Logger.error("LiteUtils", "getDeviceInfoByMydlinkId", e.getMessage());
			e.printStackTrace();
		}

		return null;
	}
	
	/**
	 * Decodes a bundled drawable named after the model. The model is lowercased, hyphens become
	 * underscores and spaces are dropped, so "AB-12 X" looks for "ab_12x".
	 */
	public static Bitmap getDeviceDefaultImage(Context context, String sModel)
	{
		Bitmap bitmap = null;
		try
		{
		    sModel = sModel.toLowerCase().replace("-", "_").replace(" ", "");

		    int descImgResIDEx = context.getResources().getIdentifier(sModel, "drawable", context.getPackageName());

		    	
		    // getIdentifier returns 0 when no such drawable exists, which leaves the result null;
		    // a null model throws, is logged, and also gives null.
		    if(descImgResIDEx != 0)
		    {
		    	bitmap = BitmapFactory.decodeResource(context.getResources(), descImgResIDEx);
		    }
		}catch(Exception e) {
			Logger.error("LiteUtils", "getDeviceDefaultImage", "getDeviceDefaultImage exception, msg=");
			Logger.error("LiteUtils", "getDeviceDefaultImage", e.getMessage());
			e.printStackTrace();
		}
		
		return bitmap;
	}
	
	public static boolean getRememberFlag() {
		return rememberFlag;
	}

	public static void setRememberFlag(boolean rememberFlag) {
		LiteUtils.rememberFlag = rememberFlag;
	}
	
	/**
	 * Returns getLanguage of the first record whose device id equals sMydinkId case-sensitively.
	 * The fallback is the literal "unknow", returned when nothing matches, the list is absent, or
	 * any exception occurs, including a null record or a null sMydinkId; callers testing for it
	 * must use that exact spelling.
	 */
	public static String getDescByMydlinkId(DataManager dataManager, String sMydinkId) {
		try {
			List<ContentRecord> data = (List<ContentRecord>) dataManager.getValue(
					"id_getDeviceInfo");

			if (data != null && data.size() > 0)
			{
				for (int i = 0; i < data.size(); i++) {
					ContentRecord contentrecord = data.get(i);
					String mydlinkid = contentrecord.getDeviceId();
				    
					if (sMydinkId.equals(mydlinkid)) {
						return contentrecord.getLanguage();
					}
				}
			}
		} catch(
				Exception e)
				{
				Logger.error("LiteUtils", "getDescByMydlinkID",
				"getDescByMydlinkID exception, msg=");
				Logger.error("LiteUtils", "getDescByMydlinkID", e.getMessage());
				e.printStackTrace();
				}
		return "unknow";
	}
	
	/**
	 * The MAC is compared only on large screens, so other screens always give false. Colons are
	 * removed from sMacAddress, and the result is compared ignoring case with
	 * AppBroadcasts.getLocalMac() as is, so a match needs the colon-free form. A null sMacAddress
	 * on a large screen throws, since nothing here catches it.
	 */
	public static boolean isMacOfThisDevice(Context context, String sMacAddress)
	{
		if(isLargeScreen(context))
		{
			String sMac = AppBroadcasts.getLocalMac();
			if(sMacAddress.replace(":", "").equalsIgnoreCase(sMac))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Compares device's MAC with each cached entry's MAC, with colons stripped and case ignored,
	 * and writes the outcome back into device. Every matching entry reached sets device's pin code
	 * to that entry's device id. The first matching entry with getRetryable() true also marks
	 * device registered and returns true: entries [match, not retryable, id X] then [match,
	 * retryable, id Y] leave pin code Y and return true. Otherwise, or on any exception, device is
	 * marked unregistered and false is returned.
	 */
	public static boolean isDcpDeviceSignedInAccount(DataManager dataManager, DeviceInfo device) {
		try {
			List<ErrorInfo> data = (List<ErrorInfo>) dataManager.getValue(
					"id_getDeviceList");

			String sMac = device.getMac();
			sMac = sMac.replaceAll(":", "");
			if (data != null && data.size() > 0) {
				for (int i = 0; i < data.size(); i++) {
					ErrorInfo pData = data.get(i);
					String mac = pData.getMac();
					mac = mac.replaceAll(":", "");

					if (sMac != null && mac != null) {
						if (sMac.equalsIgnoreCase(mac)) {
							device.setPinCode(pData.getDeviceId());
						}

						if (sMac.equalsIgnoreCase(mac) && pData.getRetryable()) {
							device.setRegistered(true);
							return true;
						}
					}
				}
			}
		} catch(
				Exception e)
				{
				Logger.error("LiteUtils", "isDcpDeviceSignedInAccount",
				"isDcpDeviceSignedInAccount exception, msg=");
				Logger.error("LiteUtils", "isDcpDeviceSignedInAccount", e.getMessage());
				e.printStackTrace();
				}
		
		device.setRegistered(false);
		return false;
	}
	
	/**
	 * Both branches append the same subpath, so for either value of bExternal the result is the
	 * external storage root plus that subpath.
	 */
	public static String getPictureDirectory(boolean bExternal)
	{
	      String path = Environment.getExternalStorageDirectory().getPath();
	      if(bExternal)
	    	  path += ("/Pictures/mydlink"); 
	      else
	    	  path += ("/Pictures/mydlink"); 

	      
	      return path;
	}
	
	/**
	 * Copies the announcement stored under "id_announcement" in dataManager into activity's own
	 * data under the same key, and does nothing when none is stored; activity must be a
	 * BaseActivity, or the cast throws.
	 */
	public static void forwardAnnouncement(DataManager dataManager, Activity activity)
	{
		NewsFetchTask.NewsMessage newsMessage = (NewsFetchTask.NewsMessage) dataManager.getValue("id_announcement");
		
		if(newsMessage != null)
		{
			((BaseActivity)activity).putData("id_announcement", newsMessage);
		}
	}

	public static String getDefaultPin() {
		return defaultPin;
	}

	/**
	 * Reads the whole body and joins its lines with no separator, so the lines "a" and "b" become
	 * "ab", decoding bytes with the platform default charset. Any failure, including the
	 * IOException that getInputStream throws for an error status, is printed and gives null.
	 * Closing bis in finally also releases the reader wrapped around it.
	 */
	public static String readResponseBody(HttpURLConnection conn)	{
		StringBuffer buff = new StringBuffer();
		String str = null;
		BufferedInputStream bis = null;
		try {
			bis = new BufferedInputStream(conn.getInputStream());
			BufferedReader buffReader = new BufferedReader(new InputStreamReader(bis));
			String line;
			while ((line = buffReader.readLine()) != null)
				buff.append(line);
			str = buff.toString();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if (bis != null) {
				try {
					bis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return str;
	}
	
	/**
	 * Returns the path of a Log folder inside the app's internal files directory, with a trailing
	 * slash so a file name can be appended; a null context gives "". The folder is not created
	 * here.
	 */
	public static String getLogDirectory(Context context)
	{	
		if(context==null)
		{
			return "";
		}
		String str = context.getFilesDir().getPath();
	      
	    return str + "/Log/"; 
	}
	
	/**
	 * Keys the map by the second CSV column, with the first as value: "x,y" stores y to x, a later
	 * line with the same second column overwrites it, and further columns are ignored. A line
	 * without a comma throws ArrayIndexOutOfBoundsException to the caller, though finally still
	 * closes the stream. A null stream gives an empty map.
	 */
	public static HashMap<String, String> readCsvToMap(InputStream inputstream) {
		HashMap<String, String> csvMap = new HashMap<String, String>();
		if(inputstream==null)
			return csvMap;
		
		BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputstream));

		try {
			String line = null;
			String[] tempArr;
			while ((line = bufferedReader.readLine()) != null) {
				tempArr = line.split(",");
				csvMap.put(tempArr[1], tempArr[0]);
				Logger.debug("LiteUtils", "getDataFromCSVFile", "Key= "+tempArr[0]+" Value= "+tempArr[1]);
			}

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				inputstream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return csvMap;
	}
	
}
