/*
 * Handles the snapshot result for the camera settings screen, which it reaches through the click
 * listener's owner. A non-null bitmap is saved and SNAPSHOT_SUCCESS is posted; a null bitmap or a
 * failure posts SNAPSHOT_FAIL.
 */
package app.camera.ui;

import android.graphics.Bitmap;

import app.camera.model.PlayerEvent;
import app.http.client.ImageLoader;
import app.obtevel.control.BitmapController;
import app.logging.Logger;

class SnapshotCallback implements BitmapController.ThumbnailListener {
  final SettingsLoadClickListener owner;
  
  SnapshotCallback(SettingsLoadClickListener fragment) {
    owner = fragment;
  }
  
  @Override
  public void onThumbnailLoaded(Bitmap bmp) {
      Logger.d(CameraSettingsFragment.LOG_TAG, "getBitmap", "GetBitmapSuccess");

      if (bmp != null) {
          // The file name is the MAC without colons, lowercased; e.g. "00:1A:2B" becomes "001a2b".
          String fileName = owner.owner.deviceInfo.getMac().replace(":", "").toLowerCase();
          ImageLoader.getInstance(owner.owner.getActivity()).saveBitmap(fileName, bmp);
          owner.owner.actionHandler.sendMessage(owner.owner.actionHandler.obtainMessage(0, PlayerEvent.SNAPSHOT_SUCCESS));
      } else {
        owner.owner.actionHandler.sendMessage(owner.owner.actionHandler.obtainMessage(0, PlayerEvent.SNAPSHOT_FAIL));
      }
       
      // The photo dialog is dismissed on both branches, whether or not a bitmap arrived.
      owner.owner.photoDialog.dismiss();  
  }
  
  @Override
  public void onThumbnailFailed() {
    Logger.d(CameraSettingsFragment.LOG_TAG, "getBitmap", "GetBitmapFail");
    owner.owner.actionHandler.sendMessage(owner.owner.actionHandler.obtainMessage(0, PlayerEvent.SNAPSHOT_FAIL));
    owner.owner.photoDialog.dismiss();
  }


}
