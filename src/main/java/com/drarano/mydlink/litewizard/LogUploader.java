/*
 * Records wizard activity as timestamped lines, one file per calendar day, and later uploads those
 * files to the server in batches. Each log call ends in writeLog, which adds the time and appends
 * the line to the day's file chosen by getLogFilePath. sendPendingLogs opens the first file whose
 * name starts with log_ and calls sendNextLog, which sends up to maxLinesPerSend lines per request
 * with event id 1052. onEvent, registered as a listener in init, calls sendNextLog again on each
 * 200 reply, so only one batch is in flight at a time, and a fully read file is deleted before the
 * next one is opened.
 */
package com.drarano.mydlink.litewizard;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import app.ble.BleDevice;
import app.dcp.device.DcpController;
import app.openapi.EventListener2;
import app.openapi.OpenApiHelper;
import app.offline.model.Contact2;
import app.offline.model.Request;
import app.offline.model.Url;
import app.openapi.OpenApiUtils.ApiResult;
import app.ui.base.BaseActivity;
import app.logging.Logger;

public class LogUploader implements EventListener2 {
	
    /**
     * Created by the first getInstance call that has a non-null context; later calls ignore their
     * arguments and get this same object, while a first call with a null context returns null.
     */
    private static LogUploader instance = null;
    /**
     * Request of the batch now in flight; onEvent ignores replies whose task is not this one.
     */
    private AsyncTask<?, ?, ?> sendTask;
    final String logTag = "SetupLoggingMech";
    /**
     * Stays open between batches, so each sendNextLog call resumes at the line after the last one
     * sent.
     */
    BufferedReader reader;
    OpenApiHelper requestManager;
    SimpleDateFormat dateFormat;
    Context context;
    String appName = "aLite";
    String deviceName = "Phone";
    String logDir = "";
    String currentLogPath;
    /**
     * Listing taken by sendPendingLogs; sendNextLog walks this same snapshot when a file ends, so
     * files created later wait for the next run.
     */
    String[] logFiles;
    /**
     * Counts non-empty lines per request; empty lines are skipped and do not count.
     */
    int maxLinesPerSend = 50;
    boolean sending = false;
    boolean stopped;

	public static LogUploader getInstance(Context context,OpenApiHelper requestManager,String logPath){
		if ((instance == null) && (context != null)){
			instance = new LogUploader(context  ,requestManager, logPath);
		}
		return instance;
	}
	
	public LogUploader(Context context,OpenApiHelper requestManager,String logPath){
	    dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss:SSS", Locale.getDefault());
	    // init dereferences both arguments, so it runs only when both are given; otherwise
	    // context, requestManager and logDir keep their defaults until init is called directly.
	    if ((requestManager != null) && (context != null)) init(context  ,requestManager,logPath);
	}
	
	private void closeAndDeleteCurrentLog(){
		try{
			reader.close();
			new File(currentLogPath).delete();
		}catch(Exception e){
			e.printStackTrace();
		}

	}
	private String getAppVersion(){
		String version = "";
		
		if (context == null) return "";
    	try {
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			Logger.error(logTag,"getAppVersion", "getPackageInfo exception");
		}
    	return version;
	}
	private String getCarrierName(){
		TelephonyManager manager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        
        String carrierName = manager.getNetworkOperatorName();
        
        if (carrierName != null) return carrierName;
        
        return "";
	}
	private String getCountryName(){
		if (context != null){
			return context.getResources().getConfiguration().locale.getDisplayCountry();
		} else return "";
	}
	private String getWifiIp() {
		WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiMgr != null && wifiMgr.isWifiEnabled()) {
            int ip = wifiMgr.getConnectionInfo().getIpAddress();
            return WizUtils.intToIp(ip);
        } else {
        	return "";
        }       
    }
	private String getLanguageName(){
		if (context != null){
			return context.getResources().getConfiguration().locale.getDisplayLanguage();
		} else return "";
	}
	/**
	 * Each batch gets a fresh envelope: a new random UUID token, fixed platform and locale values,
	 * app and OS versions, and the network state read at that moment; sendNextLog then adds the
	 * log text as the log_data extra.
	 */
	private Request buildRequest() {
        Request request = new Request();
        request.setToken(generateUuid());
        request.setPlatform("android");
        request.setLocale("1");
        Contact2 meta = new Contact2();
        
        meta.setAppVersion(getAppVersion());//Version
        meta.setOsVersion(getOsVersion());//os
        meta.setAddress("");
        meta.setCity("");
        Url payload = new Url();
        payload.setWifiIp(getWifiIp());
        payload.setCountry(getCountryName());
        payload.setLanguage(getLanguageName());
        payload.setWifiEnabled(isWifiEnabled());
        payload.setMobileDataEnabled(isMobileDataEnabled());
        payload.setCarrier(getCarrierName());        
        request.setMeta(meta);
        request.setPayload(payload);

        return request;
    }
	private String generateUuid() {
        return UUID.randomUUID().toString();
    }
	private boolean isMobileDataEnabled(){
	        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	        boolean mobileDataEnabled = false; // Assume disabled
	        try {
	            // Reflection reaches the hidden getMobileDataEnabled method of the manager's
	            // runtime class; if it is absent or the call fails, false is reported.
	            Class<?> cmClass = Class.forName(cm.getClass().getName());
	            Method method = cmClass.getDeclaredMethod("getMobileDataEnabled");
	            method.setAccessible(true);
	            mobileDataEnabled = (Boolean) method.invoke(cm);
	        } catch (Exception e) {
	            e.printStackTrace();
				Logger.error(logTag,"ismobileNet", " ");
	        }
	    return mobileDataEnabled;
	}
	private boolean isWifiEnabled() {
        WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        boolean wifiEnabled = false;
        
        if (wifiMgr != null) wifiEnabled = wifiMgr.isWifiEnabled();
        
        return wifiEnabled;
    }
	private void sendNextLog() {
		// With nothing to read the chain ends here, so isSending turns false.
		if ((logFiles == null) || (logFiles.length == 0) || (reader == null)) {sending = false; return;}
		String line;
		try {		
			line = reader.readLine();
			if (line == null){//close log and remove sent log file
			  closeAndDeleteCurrentLog();
			  // The current file is at its end and deleted; the loop looks through the snapshot
			  // for the next log_ file holding at least one line, deleting empty ones. The file
			  // just deleted is still listed, so opening it fails and the loop moves on. If no
			  // file yields a line, line stays null and nothing is sent.
			  String[] loglist = logFiles;
			  for(String filename:loglist){
				  try{
					if (filename.indexOf("log_") != 0) continue;;
					currentLogPath = logDir + "/" + filename;
					reader = new BufferedReader(new FileReader(currentLogPath));
					Logger.info(logTag, "sendNextLogToServer", "read path ==> " + currentLogPath);
					line = reader.readLine();
					if (line != null) break; //found and exit
					//if the file is empty, continue next file
					closeAndDeleteCurrentLog();
				  }catch(Exception e){
					e.printStackTrace();
					sending = false;
				 } 
			    }
			}
		
			String data = "";
		    int line_count = 0;
		    try{
			    if ((line != null) && (!line.isEmpty())) {
			    	data += line + "\n";
			    	++line_count;
			    }
			    while (line != null){//line will null for last line
			    	if (stopped) return;
			    	line = reader.readLine();
					Logger.info(logTag, "readLogTosend", "-send-" + line);
					if ((line != null) && (!line.isEmpty())) {
						data += line + "\n"; 
						++line_count;
					}
					if ((line_count == maxLinesPerSend) || (line == null)){
						Request request = buildRequest();
						HashMap<String,Object> extras = new  HashMap<String,Object>();
						extras.put("log_data", data);
						request.setExtras(extras);
						sending = true;
				        // The reply comes back through onEvent with event id 1052, which either
				        // reads the next batch or ends the chain.
				        sendTask = requestManager.sessionLogging(request, 1052);
						return;
					}
			    }
			}catch(Exception e){
				e.printStackTrace();
				sending = false;
			}
		}catch(Exception e){
			e.printStackTrace();
			sending = false;
			Logger.error(logTag, "SendLogToServer","  ");
		}	
	}
	/**
	 * Both arguments must be non-null. Registers this object for request replies, picks the app
	 * name from the package name with aLite as the default, and resolves the log directory,
	 * falling back to a Log folder under external storage.
	 */
	public void init(Context context,OpenApiHelper requestManager,String logPath){
		sending = false;
		stopped = false;
		this.context = context;
		this.requestManager = requestManager;
		requestManager.addListener(this);	
        String packageName = context.getPackageName();
        if (packageName.compareToIgnoreCase("com.drarano.mydlinkplus") == 0) appName = "aPlus";
        if (packageName.compareToIgnoreCase("com.drarano.mydlinkbaby") == 0) appName = "aBaby";
        deviceName = WizUtils.getDeviceName();
        logDir = logPath;
		if ((logDir == null) || logDir.length() == 0){ //default	
		        	logDir = Environment.getExternalStorageDirectory().getPath();		
		    		logDir += "/Log/";
		    }
		    File folder = new File(logDir);
		    if(!folder.exists()){
		        // mkdir creates only the last path level; while the folder is absent,
		        // getLogFilePath returns an empty path and nothing is written.
		        folder.mkdir();
		    }
	}
	public void logText(String text) {
		logResponse(text, false);
    }
	public void logDeviceInfo(){
		String command = ":I[";
		command += appName; 	//App name
		command += "][" + deviceName + "]";	//Device name 
        writeLog(command);
    }
	/**
	 * Starts an upload run: takes the directory listing, opens the first log_ file in listing
	 * order (File.list sets no order) and sends its first batch. If the directory cannot be
	 * listed, the loop throws on the null array and the error is only logged.
	 */
	public void sendPendingLogs(){
		if ((logDir == null) || logDir.isEmpty()) return;
		try {
		    logFiles = new File(logDir).list();
		    for(String filename:logFiles){
		    	try{
		    		if (filename.indexOf("log_") != 0) continue;;
		    		currentLogPath = logDir + "/" + filename;
		    		reader = new BufferedReader(new FileReader(currentLogPath));
		    		break;
		    	}catch(Exception e){
		    		e.printStackTrace();
		    	}	
		    }
		    
		}catch(Exception e){
			e.printStackTrace();
			Logger.error(logTag, "SendLogToServer","  ");
		}	
		if (reader != null) sendNextLog();
	}
	public void logEventLists(DcpController dcpController){
		// Names from getDeviceNamesFromLink are stored as :C[...] command lines and those from
		// getDeviceNames as :R[...] text lines.
		List<String> response = dcpController.getDeviceNamesFromLink();
		List<String> command = dcpController.getDeviceNames();
		for(String item:response){
			logCommand(item);
		}
		for(String item:command){
			logText(item);
		}
	}
	public void logBleScan(List<BleDevice> list){
		for(BleDevice item:list){
			logText("BLE scan:name=" + item.getName() + " mac=" + item.getAddress());
		}
	}
	public void logPort(int port){
        writeLog(":P[" + port + "]");
    }
	public void logCommand(String command) {
        writeLog(":C[" + command + "]");
    }
	
	public void logResponse(String response, boolean urlEncode) {
		// Encoding keeps raw spaces and brackets out of the line, so a b] becomes a+b%5D; if
		// encoding throws, the text is written as given.
		if (urlEncode){
			try {
				response = URLEncoder.encode(response, "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
        writeLog(":R[" + response + "]");
    }
	
	/**
	 * Opens the day's file in append mode on every call and closes it afterwards; an empty path
	 * from getLogFilePath means the line is not stored.
	 */
	private void saveLogToFile(long time, String msg) {
		String fullPath = getLogFilePath(time);
		if (fullPath.isEmpty()) return;
	    BufferedWriter bw = null;
	    try {
	        bw = new BufferedWriter(new FileWriter(fullPath,true));
	        //newLine will cause a blank line
	        bw.newLine();
	        bw.write(msg);
	    } catch (Exception e) {
	        e.printStackTrace();
			Logger.error(logTag, "saveLogToFile","  ");
	    }
	    if (bw != null) try {
	        // Close the writer regardless of what happens...
	        bw.flush();
	        bw.close();
	    } catch (Exception e) {
	    	e.printStackTrace();	
	    }
	}
	public void writeLog(String msg) {	
        long curTime = System.currentTimeMillis();
        Date date = new Date(curTime);
        String message = dateFormat.format(date) + " " + msg;
    	Logger.error(logTag, "writeLog", message);
    	
		saveLogToFile(curTime, message);
    }
	int step = 0;

	/**
	 * Starts a new wizard run: the step goes back to 0.
	 */
	public void reset() {
		step = 0;
	}

	/**
	 * Records the wizard step the user has reached.
	 */
	public void setStep(int step) {
		this.step = step;
		writeLog("step=" + step);
	}

	public boolean isSending(){
		return sending;
	}
	
	/**
	 * Picks the file for the calendar day of time: each name is split on _ and its second part
	 * read as epoch milliseconds, skipping names without one, and year, month and day are compared
	 * in the default time zone. With no match a new name is made, so time 5000 gives
	 * logDir/log_5000, which later calls on the same day then reuse.
	 */
	private String getLogFilePath(long time){
		String fullPath = "";
		Calendar calendar = Calendar.getInstance();
		Calendar fileDate = Calendar.getInstance();
	 	calendar.setTimeInMillis(time);
		try{
			String[] loglist = new File(logDir).list();
			  if (loglist == null) return "";
			  for(String item:loglist){
				  	String[] para = item.split("_");
				  	if (para.length > 1){
				  		//extract timestamp
				  		try{
				  			fileDate.setTimeInMillis(Long.parseLong(para[1]));
				  		}catch(NumberFormatException e){
				  			continue;
				  		}
						Logger.info(logTag, "getFilePath","calendar ==> " + calendar.get(Calendar.YEAR) + 
																		"/" + calendar.get(Calendar.MONTH) +
																		"/" + calendar.get(Calendar.DATE));
						Logger.info(logTag, "getFilePath","file calendar1 ==> " + fileDate.get(Calendar.YEAR) + 
								"/" + fileDate.get(Calendar.MONTH) +
								"/" + fileDate.get(Calendar.DATE));
				  		
				  		if ((calendar.get(Calendar.YEAR) == fileDate.get(Calendar.YEAR)) &&
							(calendar.get(Calendar.MONTH) == fileDate.get(Calendar.MONTH)) &&
							(calendar.get(Calendar.DATE) == fileDate.get(Calendar.DATE))){
								fullPath = logDir + "/" + item;
								break;
						}
				    }
			    }
				if (fullPath.isEmpty()){
					  fullPath = logDir + "/log_" + time;					
				}
		
		}catch(Exception e){
			e.printStackTrace();
			Logger.error(logTag, "getFilePath","  ");
		}
		return fullPath;
    }
	
	public String getOsVersion() {
        String release = "";

        try {
            release = android.os.Build.VERSION.RELEASE;
            release = "" + release;
        } catch (NumberFormatException nfe) {
        	nfe.printStackTrace();
        	Logger.error(logTag, "error retriving api version","");
        }

        return release;
    }
	
	@Override
	public void onEvent(int eventId, Object data) {
		ApiResult apiResult = (ApiResult) data;
        
        // server maintenance status
        if (apiResult != null && apiResult.getStatus() == 533) {
            // This check runs before the task match, so a 533 reply to any request this listener
            // hears sends the activity to maintenance; context must be a BaseActivity here.
            BaseActivity activity = (BaseActivity) context;
    		activity.sendData("id_maintenance", null);
    		return;
        }
        
        // Replies to other requests, or replies arriving before any batch was sent, are ignored.
        if (data == null || sendTask == null || !sendTask.equals(apiResult.getTask())) {
            return;
        }
        
        if (eventId == 1052) {
        	if (apiResult.getStatus() == 200){ 
	            sendNextLog();
	            Logger.info(logTag, "onOpenApiRcv", "send ==> " + apiResult.getUrl());
	            Logger.info(logTag, "onOpenApiRcv", "recv ==> " + apiResult.getBody());
        	}else{	
        		// Any other status ends the chain and closes the reader without deleting the file,
        		// so a later sendPendingLogs call reopens it from its first line.
        		sending = false;
	            try{
	            	reader.close();
	            }catch(Exception e){
	            	e.printStackTrace();
	            }
	            Logger.info(logTag, "onOpenApiRcv", "send ==> " + apiResult.getUrl());
	            Logger.info(logTag, "onOpenApiRcv", "recv ==> " + apiResult.getBody());
        	}
        }
	}
	
}
