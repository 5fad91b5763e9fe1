/*
 * Handles timeout messages for RouterStatusFragment2. Only code 99 is acted on, other codes are
 * ignored, and any exception is logged rather than thrown.
 */
package app.router.status;

import android.os.Handler;
import android.os.Message;

import app.logging.Logger;

class TimeoutHandler extends Handler {
    final RouterStatusFragment2 fragment;
 
    TimeoutHandler(RouterStatusFragment2 fragment){
    	this.fragment=fragment;    	
    }
 
	@Override
	public void handleMessage(Message msg) {		
		 super.handleMessage(msg);
		 try{
			 switch(msg.what){
		 		case 99: 
		 			Logger.debug(fragment.logTag, "handleMessage",
	                       "Trace: ### Received COMMAND_CHECK_TIMEOUT");
			 		// Acts only while the loading dialog exists and is active: it cancels the
			 		// pending timeout runnable, dismisses the dialog and shows the timeout. A 99
			 		// arriving after the dialog closed is dropped.
			 		if((fragment.loadingDialog != null)&&(fragment.loadingDialog.isActive())){
			 			fragment.timerHandler.removeCallbacks(fragment.timeoutRunnable);
			 			fragment.dismissLoadingDialog();
			 			fragment.showConnectionTimeout();
			 			Logger.warn(fragment.logTag, "handleMessage",
			                       "Trace: Command timeout, do reconnect or not");
			 		}
	 				break;
			 }  
			 
		 }catch(Exception e){
			 e.printStackTrace();
			 Logger.error(fragment.logTag,"handleMessage",e.getMessage());
		 }
	}
   
}
