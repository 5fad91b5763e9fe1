/*
 * Loads the device configuration JSON into the LiteConfig singleton. It prefers a cfg_devices.json
 * copy under the app's external files folder and falls back to the bundled asset of the same name
 * when that copy is absent or fails to parse as a JSON object. The loader is a lazily created
 * singleton with no state of its own, so each call reads the file again.
 */
package com.drarano.mydlink.gui;

import android.content.Context;
import android.os.Environment;

import app.analytics.ActivityUtil;

import com.drarano.mydlink.lite20.a.LiteConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceConfigLoader {

    private static DeviceConfigLoader m_inst = null;

    private DeviceConfigLoader() {
    }

    /**
     * Synchronized so that two threads asking at the same moment cannot each create their own
     * instance.
     */
    public static synchronized DeviceConfigLoader getInstance() {

        if(m_inst == null)
            m_inst = new DeviceConfigLoader();

        return m_inst;
    }

    /**
     * Builds <external storage>/Android/data/<package>/files/ by joining path strings. Nothing is
     * created here, so the folder may not exist yet.
     */
    private File getDeviceDir(Context context) {

        File mOutputVideoFolder = new File(
                Environment.getExternalStorageDirectory(),
                "/Android/data/" + context.getPackageName() + "/files/");

        return mOutputVideoFolder;

    }

    public boolean loadDeviceConfig(Context context) {

        boolean ret = false;
        String jsonString = null;

        File dstFile = new File(getDeviceDir(context), "cfg_devices.json");

        if(dstFile.exists()) {

            try {
                String line;
                StringBuilder sb = new StringBuilder();
                BufferedReader br = new BufferedReader(new FileReader(dstFile));
                String sp = System.getProperty("line.seperator");
                // readLine strips line terminators, and the lines are joined with nothing between
                // them.
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
                jsonString = sb.toString();
                br.close();

            } catch (Exception e) {
                e.printStackTrace();
            }

            // The parse is only a validity test and the parsed object is discarded. Any exception
            // here, including one caused by a failed read above, switches to the bundled asset.
            try{
                JSONObject obj = new JSONObject(jsonString);

            }
            catch(Exception e) {
                jsonString = ActivityUtil.readAsset("cfg_devices.json", context);
            }

        } else {
            // 未下載cfg_devices.json, 拿來源檔
            jsonString = ActivityUtil.readAsset("cfg_devices.json", context);
        }


        // A true result only means some text was handed to LiteConfig.loadConfig. It is false only
        // when the fallback asset read also returned null.
        if(jsonString != null) {
            LiteConfig inst = LiteConfig.getInstance();
            inst.loadConfig(jsonString);

            ret = true;
        }

        return ret;

    }


}
