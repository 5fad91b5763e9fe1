/*
 * Turns GATT stack events into BleDevice state and listener calls. A connection sets
 * device.connected, posts a notify task and starts service discovery, whose success posts
 * ServicesDiscoveredTask so the listener hears onReady. Reads go to device.onCharacteristicData
 * after up to three attempts, and writes end in onSuccess with the current action or in a failure
 * status.
 */
package app.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.util.Log;

/**
 * Gatt callbacks arrive off the main thread. Most listener calls are posted to device.handler, but
 * onSuccess in onCharacteristicWrite runs directly on the callback thread.
 */
class GattCallback extends BluetoothGattCallback {
    /**
     * Shared with every posted task, which reach the device and its listener through this field.
     */
    final BleDevice device;

    GattCallback(BleDevice parent) {
        device = parent;
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        Log.i("BLEDevice", device.getAddress() + " onCharacteristicRead - status = " + status);
        if (status == BluetoothGatt.GATT_SUCCESS) {
            Log.i("BLEDevice", device.getAddress() + "Read - " + characteristic.getValue().length + " bytes");
            // A success clears the shared counter, so the next characteristic starts with a full
            // set of attempts.
            device.attemptCount = 0;
            device.onCharacteristicData(characteristic);
        } else {
            device.attemptCount++;
            // Three attempts in total: the first failure gives 1 and a re-read, the second 2 and a
            // re-read, the third 3, which stops and reports the last status.
            if (device.attemptCount < 3) {
                Log.e("BLEDevice", "Retry time = " + device.attemptCount + ", " + characteristic);
                device.gatt.readCharacteristic(characteristic);
            } else {
                Log.e("BLEDevice", "Retry failed...");
                device.attemptCount = 0;
                device.onCharacteristicFailure(status);
            }
        }
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        Log.i("BLEDevice", device.getAddress() + " onCharacteristicWrite - status = " + status);
        if (status == BluetoothGatt.GATT_SUCCESS) {
            Log.i("BLEDevice", "write success");
            if (device.listener != null) {
                // Fires once per accepted write, with whatever action was set when the write was
                // sent.
                device.listener.onSuccess(device.action);
            }
        } else {
            Log.i("BLEDevice", "onCharacteristicWrite fail");
            device.onCharacteristicFailure(status);
        }
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        Log.i("BLEDevice", device.getAddress() + " onConnectionStateChange - status = " + status + " , newState = " + newState);
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            Log.i("BLEDevice", device.getAddress() + " - connected");
            // Set before any task is posted, so ensureConnected already passes when
            // ConnectedNotifyTask runs.
            device.connected = true;
            device.handler.post(new ConnectedNotifyTask(this));
            // Characteristic lookups need discovery to finish; its result arrives in
            // onServicesDiscovered.
            device.gatt.discoverServices();
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            Log.i("BLEDevice", device.getAddress() + " - disconnected");
            device.connected = false;
            // The flag is cleared first, so requests made from the disconnect task fail in
            // ensureConnected.
            device.gatt.disconnect();
            device.handler.post(new DisconnectedNotifyTask(this));
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        Log.i("BLEDevice", device.getAddress() + " onServicesDiscovered - status = " + status);
        if (status == BluetoothGatt.GATT_SUCCESS) {
            device.handler.post(new ServicesDiscoveredTask(this));
        } else {
            // A failed discovery is only logged and never reaches the listener, so onReady does
            // not fire.
            Log.e("BLEDevice", device.getAddress() + " service discover failed - " + status);
        }
    }
}
