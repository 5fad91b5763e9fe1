/*
 * Converts between the Resolution enum and the pixel heights 240, 480, 720 and 1080. It also saves
 * each camera's chosen height in the "CAMDATA" preferences under separate local and remote keys.
 * Those keys are built from the lowercased MAC with colons removed, so a camera can keep a
 * different resolution per connection kind.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.camera.model.PlaybackState;
import app.rentefen.model.DeviceInfo;
import app.tunnel2.TunnelWorker;

import java.util.ArrayList;

public class ResolutionStore {
   //----------------------------------------------
   public static boolean containsResolution(int resoId, ArrayList<DeviceInfo.Resolution> list) {
      String idStr = "" + resoId;
      if(TextUtils.isEmpty(idStr)) return false;
      if (list != null){
         for (DeviceInfo.Resolution item : list) {
            // Compares the raw id against each item's height, so 720 matches P720. An unmapped
            // item converts to 0, so an id of 0 matches it.
            if (resoId == toPixelValue(item)) {
               return true;
            }
         }
      }
      return false;
   }//containsResolution

   //----------------------------------------------
   public static DeviceInfo.Resolution toResolutionEnum(int val) {
      DeviceInfo.Resolution reso;
      // Any value other than the four heights falls back to P240; for example, 360 gives P240.
      reso = DeviceInfo.Resolution.P240;
      if (val == 240) reso = DeviceInfo.Resolution.P240;
      else if (val == 480) reso = DeviceInfo.Resolution.P480;
      else if (val == 720) reso = DeviceInfo.Resolution.P720;
      else if (val == 1080) reso = DeviceInfo.Resolution.P1080;
      return reso;
   }//toResolutionEnum

   //----------------------------------------------
   public static int toPixelValue(DeviceInfo.Resolution val) {
      int reso;
      // null and any unlisted constant give 0.
      reso = 0;
      if (val == DeviceInfo.Resolution.P240) reso = 240;
      else if (val == DeviceInfo.Resolution.P480) reso = 480;
      else if (val == DeviceInfo.Resolution.P720) reso = 720;
      else if (val == DeviceInfo.Resolution.P1080) reso = 1080;
      return reso;
   }//toPixelValue


   //----------------------------------------------
   public static int loadResolution(Context ctx, PlaybackState device) {
      SharedPreferences prefs = ctx.getSharedPreferences("CAMDATA", ctx.MODE_PRIVATE);
      String uid = device.getMac().replace(":","").toLowerCase();
      int val = 0;
      // The local key is used when the device is flagged local or its tunnel type is local, e.g.
      // "resolutionlocal" + "aabbccddeeff". All other cases read the remote key. A camera never
      // saved reads 0.
      if(device.isLocal() || device.getConnType() == TunnelWorker.TunnelConnType.TUNNEL_CONN_TYPE_LOCAL){
         val = prefs.getInt("resolutionlocal" + uid, 0);
      }else{
         val = prefs.getInt("resolutionremote" + uid, 0);
      }
      return val;
   }//loadResolution

   //----------------------------------------------
   public static void saveResolution(Context ctx, PlaybackState device) {
      SharedPreferences prefs = ctx.getSharedPreferences("CAMDATA", ctx.MODE_PRIVATE);
      String uid = device.getMac().replace(":","").toLowerCase();
      // Stores the pixel height, or 0 when the enum is unmapped, under the same local-or-remote
      // rule as loadResolution.
      int val = toPixelValue(device.getResolution());
      if(device.isLocal() || device.getConnType() == TunnelWorker.TunnelConnType.TUNNEL_CONN_TYPE_LOCAL){
         prefs.edit().putInt("resolutionlocal" + uid, val).commit();
      }else{
         prefs.edit().putInt("resolutionremote" + uid, val).commit();
      }
   }//saveResolution
}//ResolutionStore
