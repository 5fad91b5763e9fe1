/*
 * Verifies a timezone change by finding the timezone key in the camera's returned lines and
 * comparing its value with the expected entry's index. A match records the entry as selected in
 * TimezoneUtil and posts SAVE_SUCCESS. A mismatch or a missing key posts VERIFY_FAIL, and a null
 * or empty reply posts SAVE_FAIL. Every outcome is posted to the owner's handler with what 0.
 */
package app.camera.ui;

import app.obtevel.control.DateTimeController;
import app.camera.model.PlayerEvent;
import app.logging.Logger;
import app.rentefen.model.CameraModel;

import com.drarano.mydlink.common.TimezoneUtil;

import java.util.List;

class TimezoneResponseCallback implements DateTimeController.ListCallback {
   final CamTimezoneFragment owner;
   final TimezoneUtil.TimezoneEntry expectedTimezone;

   TimezoneResponseCallback(CamTimezoneFragment owner, TimezoneUtil.TimezoneEntry expectedTimezone) {
      this.owner = owner;
      this.expectedTimezone = expectedTimezone;
   }

   @Override
   public void onResult(List<String> lines) {
      if(lines != null && lines.size() != 0) {
         int index = 0;

         while(index < lines.size()) {
            String offset = lines.get(index).toLowerCase();
            // Lines are lowercased before matching. ALPHA cameras use "timezoneindex" and other
            // models use "timezone". Because "timezoneindex" also contains "timezone", the first
            // line for other models that has the key and "=" is the one used.
            if(!offset.contains(this.owner.camera.getModel() == CameraModel.ALPHA ? "timezoneindex" : "timezone") || !offset.contains("=")) {
               ++index;
               continue;
            }

            // For example, "TimeZone=21" becomes "timezone=21", and parts[1] is "21", which must
            // equal expectedTimezone.index exactly.
            String[] parts = offset.split("=");
            if(!this.expectedTimezone.index.equals(parts[1])) {
               this.owner.handler.sendMessage(this.owner.handler.obtainMessage(0, PlayerEvent.VERIFY_FAIL));
               return;
            }

            TimezoneUtil.getInstance().setSelectedTimezone(this.expectedTimezone);
            break;
         }

         // If the loop ran off the end without breaking, no line carried the key, and the save
         // counts as failed.
         if(index >= lines.size()) {
            this.owner.handler.sendMessage(this.owner.handler.obtainMessage(0, PlayerEvent.VERIFY_FAIL));
            return;
         }

         this.owner.handler.sendMessage(this.owner.handler.obtainMessage(0, PlayerEvent.SAVE_SUCCESS));
      } else {
         Logger.error(CamTimezoneFragment.TAG, "setCameraDatetime", "failed");
         this.owner.handler.sendMessage(this.owner.handler.obtainMessage(0, PlayerEvent.SAVE_FAIL));
      }

   }
}
