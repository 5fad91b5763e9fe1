/*
 * Turns the result of saving temperature detection settings into a handler message. A null map
 * posts SAVE_FAIL with what 0, and any non-null map, even an empty one, posts SAVE_SUCCESS with
 * what 1. The map's contents are never read.
 */
package app.camera.ui;

import java.util.Map;

import app.obtevel.control.ThermalController;
import app.camera.model.PlayerEvent;
import app.logging.Logger;

class TempDetectionCallback2 implements ThermalController.ThermalResultListener
{
  final TemperatureDetectionFragment owner;

  TempDetectionCallback2( TemperatureDetectionFragment outer )
  {
    owner = outer;
  }


  @Override
  public void onThermalResult( Map<String, String> map )
  {
    if( map == null )
    {
      Logger.d( TemperatureDetectionFragment.TAG, "setTempDetection", "return null" );
      owner.handler.sendMessage( owner.handler.obtainMessage( 0, PlayerEvent.SAVE_FAIL ) );
    }
    else
      owner.handler.sendMessage( owner.handler.obtainMessage( 1, PlayerEvent.SAVE_SUCCESS ) );
  }
}
