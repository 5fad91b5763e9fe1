/*
 * Finds Bluetooth LE devices that advertise a fixed service UUID and reports them to one
 * DeviceListener. init must run first to get the adapter and, on Lollipop and later, the
 * BluetoothLeScanner. startScan then uses either the legacy onLeScan callback or a filtered
 * ScanCallbackHandler, depending on the API level. Both paths end in onDeviceFound, which fills
 * the shared devices list or connectedDevice and posts listener tasks to the main thread.
 */
package app.ble;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;
import android.util.Log;

import app.logging.Logger;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BleManager implements BluetoothAdapter.LeScanCallback {

    private static BleManager instance = new BleManager();
    private static String TAG = "BLEManager";

    private BluetoothAdapter adapter;

    public interface DeviceListener {
        void onScanDevice(BleDevice device);
        void onUpdateDevices(ArrayList<BleDevice> devices);
    }

    /**
     * Bound to the main looper, so ApListTask and WifiSettingTask run on the UI thread even when
     * scan callbacks arrive on another thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private UUID targetUuid;
    private boolean scanning;
    ArrayList<BleDevice> devices = new ArrayList<>();
    private ScanCallbackHandler scanCallback;
    DeviceListener listener;
    BleDevice connectedDevice;

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] advertisementData) {
        List<UUID> uuids = parseUuids(advertisementData);
        // Legacy scans see every advertiser, so the parsed UUIDs are matched here by hand:
        // targetUuid first, then the fixed service UUID.
        if (targetUuid != null && uuids.contains(targetUuid)) {
            onDeviceFound(device);
        } else if (uuids.contains(serviceUuid())) {
            onDeviceFound(device);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    class ScanCallbackHandler extends ScanCallback {

        @Override
        public void onScanResult(int callbackType, android.bluetooth.le.ScanResult result) {
            // The scan is already filtered on the service UUID in startLollipopScan, so each
            // result is accepted without parsing.
            BluetoothDevice device = result.getDevice();
            onDeviceFound(device);
        }

        @Override
        public void onBatchScanResults(List<android.bluetooth.le.ScanResult> results) {
            for (ScanResult scanResult : results) {
                BluetoothDevice device = scanResult.getDevice();
                onDeviceFound(device);
            }
        }

        @Override
        public void onScanFailed(int error){
            // Failures are only logged; scanning stays true and the listener is not told.
            Log.d(TAG, "Error Code: " + error);
            switch (error) {
                case ScanCallback.SCAN_FAILED_ALREADY_STARTED:
                    Log.d(TAG, "Fails to start scan as BLE scan with the same settings is already started by the app.");
                    break;
                case ScanCallback.SCAN_FAILED_APPLICATION_REGISTRATION_FAILED:
                    Log.d(TAG, "Fails to start scan as app cannot be registered.");
                    break;
                case ScanCallback.SCAN_FAILED_INTERNAL_ERROR:
                    Log.d(TAG, "Fails to start scan due an internal error.");
                    break;
                case ScanCallback.SCAN_FAILED_FEATURE_UNSUPPORTED:
                    Log.d(TAG, "Fails to start power optimized scan as this feature is not supported.");
                    break;
            }
        }
    }

    private BluetoothLeScanner scanner;

    public void startScan() {

        // Clearing first keeps devices from an earlier session from suppressing new reports
        // through the address check.
        scanning = true;
        synchronized (devices) {
            devices.clear();
        }
        targetUuid = null;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // the service filter is not passed here; onLeScan checks the advertised uuids instead
            UUID[] serviceUuids = new UUID[]{serviceUuid()};
            adapter.startLeScan(this);
        } else {
            startLollipopScan();
        }

    }

    public void stopScan() {

        scanning = false;
        synchronized (devices) {
            devices.clear();
        }
        targetUuid = null;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            adapter.stopLeScan(this);
        } else {
            if (scanner != null) {
                scanner.stopScan(scanCallback);
            }
        }
    }

    public static synchronized BleManager getInstance() {
        return instance;
    }

    /**
     * Only one listener is held; null stops all notifications, since onDeviceFound checks it
     * before posting.
     */
    public void setListener(DeviceListener listener) {
        this.listener = listener;
    }

    /**
     * Must run before scanning, because adapter and scanner are set only here. On Lollipop and
     * later, success means a scanner was obtained, and Android gives none while Bluetooth is off.
     * On Jelly Bean MR2 to KitKat, success means the adapter is enabled.
     */
    public boolean init(Context context) {
        BluetoothManager btManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = btManager.getAdapter();

        if (adapter == null) {
            Log.e(TAG, "Create Bluetooth Failed!");
            return false;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            initScanner();
            return scanner != null;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return adapter.isEnabled();
        }

        return true;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void initScanner() {
        scanner = adapter.getBluetoothLeScanner();
        // The same callback instance goes to both startScan and stopScan; Android stops a scan
        // only for the callback it was started with.
        scanCallback = new ScanCallbackHandler();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void startLollipopScan() {
        List<ScanFilter> filters = new ArrayList<>();
        // The Bluetooth stack does the filtering, so ScanCallbackHandler never checks targetUuid.
        filters.add(new ScanFilter.Builder().setServiceUuid(new ParcelUuid(serviceUuid())).build());

        ScanSettings settings = new ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_POWER)
                .build();

        if (scanner != null) {
            scanner.startScan(filters, settings, scanCallback);
        }
    }

    private UUID serviceUuid() {
        String uuidStr = formatUuid("2f897f10-a749-24a0-2641-44cd0a4f23eb");
        return UUID.fromString(uuidStr);
    }

    /**
     * Removes the dashes, reverses the byte pairs with reverseHex, and re-inserts dashes in the
     * 8-4-4-4-12 layout. Each insert position counts the dashes already added, so 13 is 8 + 1 + 4.
     */
    private String formatUuid(String uuid) {

        uuid = uuid.replace("-", "");
        uuid = reverseHex(uuid);

        StringBuilder builder = new StringBuilder(uuid);
        builder.insert(8, '-');
        builder.insert(13, '-');
        builder.insert(18, '-');
        builder.insert(23, '-');

        return builder.toString();
    }

    /**
     * With targetUuid set, every hit replaces connectedDevice and posts an ApListTask. Otherwise a
     * device is added, and a WifiSettingTask is posted, only if its address is not already in
     * devices.
     */
    private void onDeviceFound(BluetoothDevice device) {
        if (targetUuid != null) {
            connectedDevice = new BleDevice(device);
            if (listener != null) {
                handler.post(new ApListTask(this));
            }
        } else {
            synchronized (devices) {
                boolean exists = false;
                for (BleDevice dev : devices) {
                    if (dev.getAddress().equals(device.getAddress())) {
                        exists = true;
                        break;
                    }
                }

                if (!exists) {
                    BleDevice bleDevice = new BleDevice(device);
                    devices.add(bleDevice);
                    Log.i(TAG, "Scanned new device - " + bleDevice);
                    if (listener != null) {
                        handler.post(new WifiSettingTask(this, bleDevice));
                    }
                }
            }
        }
    }

    /**
     * Walks the advertisement as Bluetooth AD structures: a length byte, a type byte, then
     * length-1 data bytes. It stops at a zero length, which marks the padding, or at a structure
     * that would run past the array.
     */
    private List<UUID> parseUuids(byte[] advertisedData) {
        List<UUID> uuids = new ArrayList<>();

        int offset = 0;
        while (offset < (advertisedData.length - 2)) {
            int len = advertisedData[offset++] & 0xFF;
            if (len == 0) {
                break;
            }
            if (offset + len > advertisedData.length) {
                break;
            }

            int type = advertisedData[offset++];
            switch (type) {
                // Types 0x02 and 0x03 are 16-bit service UUID lists, with two little-endian bytes
                // each, placed into the Bluetooth base UUID. Bytes 0x0F 0x18 give
                // 0000180f-0000-1000-8000-00805f9b34fb. With len 5, two UUIDs are read and len
                // ends at 1, so nothing more is skipped.
                case 0x02:
                case 0x03:
                    while (len > 2) {
                        int uuid16 = (advertisedData[offset++] & 0xFF) + ((advertisedData[offset++] & 0xFF) << 8);
                        len -= 2;
                        uuids.add(UUID.fromString(String.format("%08x-0000-1000-8000-00805f9b34fb", uuid16)));
                    }
                    offset += (len - 1);
                    break;
                // Types 0x06 and 0x07 are 128-bit lists. The first eight bytes, read
                // little-endian, become the low 64 bits and the next eight the high bits, so the
                // UUID is the 16 bytes reversed. offset++ plus 15 advances 16 even if the wrap
                // throws.
                case 0x06:
                case 0x07:
                    while (len > 16) {
                        try {
                            ByteBuffer buffer = ByteBuffer.wrap(advertisedData, offset++, 16).order(ByteOrder.LITTLE_ENDIAN);
                            long mostSigBits = buffer.getLong();
                            long leastSigBits = buffer.getLong();
                            uuids.add(new UUID(leastSigBits, mostSigBits));
                        } catch (IndexOutOfBoundsException e) {
                            Logger.error(TAG, "BLEDEvice", e.toString());
                        } finally {
                            offset += 15;
                            len -= 16;
                        }
                    }
                    offset += (len - 1);
                    break;
                default:
                    offset += (len - 1);
                    break;
            }
        }

        return uuids;
    }

    /**
     * Reverses the order of two-character groups but keeps each group intact: "ab12cd" becomes
     * "cd12ab". Odd lengths and lengths under two return null.
     */
    private String reverseHex(String original) {
        int len = original.length();

        if (len >= 2 && len % 2 != 1) {
            char key[] = new char[original.toCharArray().length];
            int keyIndex = 0;

            char[] chars = original.toCharArray();

            for (int i = chars.length - 2; i >= 0; i -= 2) {
                key[keyIndex] = chars[i];
                key[keyIndex + 1] = chars[i + 1];

                keyIndex += 2;
            }
            return new String(key);
        } else {
            return null;
        }
    }
}
