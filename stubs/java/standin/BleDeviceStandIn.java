package standin;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;
import android.os.SystemClock;

import app.http.engine.CryptoUtil;

import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for a camera's Bluetooth LE setup service, run in-process on Robolectric's Bluetooth
 * shadows (the adapter, the LE scanner and BluetoothGatt). It advertises the service the app scans
 * for and answers the GATT reads and writes of service D001 in the app's "k=v;k=v" text:
 * - A001: a read hands out a new challenge "C=..."; a write "M=0;K=key" unlocks when the key is the
 *   first 16 Base64 characters of the app's app.openapi.CryptoUtil.encrypt(name + PIN + challenge), else
 *   the write fails; "M=1" locks.
 * - A100: its Wi-Fi networks, paged "N=pages;P=page;" with entries "L=I=ssid,M=,C=,S=,E=,P=" each ending in "&".
 * - A101: takes "I=ssid;M=;S=;E=;K=key". A102: "C=1" joins that network: it joins when the network is
 *   one it sees and the key is that network's key (open networks need none).
 * - A103: "S=1" once joined, "S=0" otherwise. A200: its info N,P,T,Z,F,H,M (its MAC),V.
 * Every characteristic but A001 answers only while unlocked. It shares the MAC of the CameraStandIn it
 * belongs to, so once it has joined the router the app finds the same camera over DCP.
 * A test wires it to the shadows: the scan result from advertisement(), and for the connection made to
 * device(): gatt's discoverable service(), and link(gatt, app callback) as gatt's callback.
 */
public class BleDeviceStandIn {
    public String name;
    public String mac;
    public String pin = "246810";
    public String firmware = "2.01.03";
    public String hardware = "A1";
    public String agentVersion = "2.0.18";
    public String timeZone = "0";
    /** The networks the camera sees: ssid to {security, encryption, channel, signal, key}. */
    public final Map<String, String[]> networks = new LinkedHashMap<String, String[]>();
    /** Entries per A100 page. */
    public int pageSize = 2;
    public boolean unlocked;
    public String wifiSsid = "";
    public String wifiKey = "";
    public boolean joined;

    private String challenge = "";
    private int page;
    private BluetoothDevice device;
    private final BluetoothGattService service =
            new BluetoothGattService(uuidOf("D001"), BluetoothGattService.SERVICE_TYPE_PRIMARY);

    public BleDeviceStandIn(String model, String mac) {
        this.mac = mac;
        this.name = model + "-" + mac.replace(":", "").substring(8);
        for (String c : new String[]{"A001", "A100", "A101", "A102", "A103", "A200"}) {
            BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(uuidOf(c),
                    BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE,
                    BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
            characteristic.setValue(new byte[0]);
            service.addCharacteristic(characteristic);
        }
    }

    static UUID uuidOf(String shortUuid) {
        return UUID.fromString("0000" + shortUuid + "-0000-1000-8000-00805f9b34fb");
    }

    /** A network the camera can see; key "" for an open one. */
    public BleDeviceStandIn addNetwork(String ssid, String security, String encryption, int signal, String key) {
        networks.put(ssid, new String[]{security, encryption, "6", String.valueOf(signal), key});
        return this;
    }

    public BluetoothDevice device() {
        if (device == null) {
            device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        }
        return device;
    }

    public BluetoothGattService service() {
        return service;
    }

    /** Its advertisement: flags, the 128-bit service the scanner looks for, and its name. */
    public ScanResult advertisement(ParcelUuid serviceUuid) {
        ByteArrayOutputStream adv = new ByteArrayOutputStream();
        adv.write(2);
        adv.write(0x01);
        adv.write(0x06);
        ByteBuffer uuid = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN);
        uuid.putLong(serviceUuid.getUuid().getLeastSignificantBits());
        uuid.putLong(serviceUuid.getUuid().getMostSignificantBits());
        adv.write(17);
        adv.write(0x07);
        adv.write(uuid.array(), 0, 16);
        byte[] n = name.getBytes();
        adv.write(n.length + 1);
        adv.write(0x09);
        adv.write(n, 0, n.length);
        return new ScanResult(device(), ScanRecord.parseFromBytes(adv.toByteArray()), -48,
                SystemClock.elapsedRealtimeNanos());
    }

    /**
     * The device's end of the link: answers reads and writes, then hands each result to the app's
     * callback. The connection comes up on the main looper, as a radio link does, after connectGatt
     * has returned.
     */
    public BluetoothGattCallback link(final BluetoothGatt gatt, final BluetoothGattCallback app) {
        unlocked = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                gatt.connect();
            }
        });
        return new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                app.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                String answer = read(shortUuid(c));
                if (answer == null) {
                    app.onCharacteristicRead(g, c, BluetoothGatt.GATT_INSUFFICIENT_AUTHENTICATION);
                } else {
                    c.setValue(answer);
                    app.onCharacteristicRead(g, c, BluetoothGatt.GATT_SUCCESS);
                }
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                boolean done = write(shortUuid(c), new String(c.getValue()));
                app.onCharacteristicWrite(g, c, done ? BluetoothGatt.GATT_SUCCESS
                        : BluetoothGatt.GATT_INSUFFICIENT_AUTHENTICATION);
            }
        };
    }

    private static String shortUuid(BluetoothGattCharacteristic c) {
        return c.getUuid().toString().substring(4, 8).toUpperCase();
    }

    /** The answer to a read, or null when the read is refused. */
    String read(String c) {
        if (c.equals("A001")) {
            challenge = CryptoUtil.randomHex(4);
            return "C=" + challenge;
        }
        if (!unlocked) {
            return null;
        }
        if (c.equals("A100")) {
            List<String> entries = new ArrayList<String>();
            for (Map.Entry<String, String[]> n : networks.entrySet()) {
                String[] v = n.getValue();
                entries.add("L=I=" + encode(n.getKey()) + ",M=0,C=" + v[2] + ",S=" + v[0] + ",E=" + v[1] + ",P=" + v[3]);
            }
            int pages = (entries.size() + pageSize - 1) / pageSize;
            if (pages == 0) {
                return "N=0;P=0;";
            }
            page = page % pages + 1;
            List<String> part = entries.subList((page - 1) * pageSize, Math.min(entries.size(), page * pageSize));
            return "N=" + pages + ";P=" + page + ";" + String.join("&", part) + "&";
        }
        if (c.equals("A103")) {
            return "S=" + (joined ? 1 : 0);
        }
        if (c.equals("A200")) {
            return "N=" + encode(name) + ";P=1;T=" + (System.currentTimeMillis() / 1000) + ";Z=" + timeZone
                    + ";F=" + encode(firmware) + ";H=" + encode(hardware) + ";M=" + encode(mac) + ";V=" + encode(agentVersion);
        }
        return null;
    }

    /** Takes a write; false refuses it. */
    boolean write(String c, String text) {
        Map<String, String> fields = fields(text);
        if (c.equals("A001")) {
            if ("1".equals(fields.get("M"))) {
                unlocked = false;
                return true;
            }
            byte[] sealed = app.openapi.CryptoUtil.encrypt(name + pin + challenge);
            String key = Base64.getEncoder().encodeToString(sealed).substring(0, 16);
            unlocked = key.equals(fields.get("K"));
            return unlocked;
        }
        if (!unlocked) {
            return false;
        }
        if (c.equals("A101")) {
            wifiSsid = decode(fields.get("I"));
            wifiKey = decode(fields.get("K"));
            joined = false;
            return true;
        }
        if (c.equals("A102")) {
            String[] network = networks.get(wifiSsid);
            joined = network != null && (network[0].equals("0") || network[4].equals(wifiKey));
            return true;
        }
        return false;
    }

    private static Map<String, String> fields(String text) {
        Map<String, String> fields = new HashMap<String, String>();
        for (String pair : text.split(";")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return fields;
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "utf-8").replace("+", "%20");
        } catch (Exception e) {
            return s;
        }
    }

    private static String decode(String s) {
        try {
            return s == null ? "" : URLDecoder.decode(s, "utf-8");
        } catch (Exception e) {
            return s;
        }
    }
}
