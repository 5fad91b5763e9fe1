/*
 * Callback carrying an integer result code and a result of any type.
 */
package app.ble;

public interface BleResultListener {

     void onResult(int code, Object result);
}
