/*
 * Applies the camera's reported timezone to the settings fragment. The index comes from the
 * "timezone" key, or from "TimeZoneIndex" when the first is absent. The first entry in
 * timezoneList with an equal index becomes both the fragment's selected timezone and the shared
 * TimezoneUtil selection. TIMEZONE is then posted to the action handler.
 */
package app.camera.ui;

import java.util.Map;

import app.obtevel.control.DateTimeController;
import app.camera.model.PlayerEvent;
import app.logging.Logger;
import com.drarano.mydlink.common.TimezoneUtil;

class TimezoneCallback implements DateTimeController.MapCallback
{
  final CameraSettingsFragment owner;

  TimezoneCallback( CameraSettingsFragment outer )
  {
    owner = outer;
  }


  @Override
  public void onResult( Map<String, String> map )
  {
    Logger.d( CameraSettingsFragment.LOG_TAG, "getCameraDatetime", "return " + map );
    // A null map is only logged; no selection changes and no message is posted.
    if( map == null )
    {
      Logger.d( CameraSettingsFragment.LOG_TAG, "getCameraDatetime", "return null" );
      return;
    }
    String tz = map.get( "timezone" );
    if( tz == null )
      tz = map.get( "TimeZoneIndex" );
    if( tz != null )
    {
      // If no entry's index matches, selectedTimezone keeps its old value, yet TIMEZONE is still
      // posted below.
      for( TimezoneUtil.TimezoneEntry entry : owner.timezoneList )
      {
        if( entry.index.equals( tz ) )
        {
          owner.selectedTimezone = entry;
          TimezoneUtil.getInstance().setSelectedTimezone( entry );
          break;
        }
      }
      // Posted whenever either key was present, so the fragment is told even when no entry
      // matched.
      owner.actionHandler.sendMessage( owner.actionHandler.obtainMessage( 0, PlayerEvent.TIMEZONE ) );
    }
  }
}
