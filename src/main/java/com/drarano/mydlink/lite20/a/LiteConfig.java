/*
 * Holds an app-wide configuration parsed from JSON in static fields and answers lookups on it.
 * loadConfig parses the main document into configMap. Then, each only while still null, it builds
 * the device list from the Device categories, the phone and tablet app lists from 3RDApp, and the
 * Settings2 object. parseConfig separately fills parsedConfig, which is read through
 * getConfigValue and getParsedConfig. Lookups walk dotted paths through nested maps with
 * getNested, and the model helpers map a model name and hardware version to a DeviceEntry and its
 * feature list.
 */
package com.drarano.mydlink.lite20.a;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import app.logging.Logger;
import app.http.client.JsonConverter;

import com.drarano.mydlink.lite20.LiteUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LiteConfig implements Serializable {
    /**
     * Created on the first getInstance call; the private constructor means loadConfig and
     * parseConfig run on this object.
     */
    private static LiteConfig instance = null;
    /**
     * Root map of the main document from loadConfig; getValue, hasDeviceType and the parse methods
     * read it.
     */
    private static HashMap<String, Object> configMap;
    private static Object json;
    /**
     * Root map from parseConfig, kept apart from configMap; a failed or null parse leaves the
     * previous map in place.
     */
    private static HashMap<String, Object> parsedConfig;
    /**
     * The load methods do not change this flag; it changes only through setReady.
     */
    public static boolean ready = false;
    public static Settings2 settings;
    /**
     * Built once by parse3RDApps. containsApp and findApp choose between the phone and tablet
     * lists by a screen-size check.
     */
    public static ArrayList<AppEntry> phoneApps;
    public static ArrayList<AppEntry> tabletApps;
    /**
     * Holds one entry per model and hardware key, in the order the maps iterate; filled by
     * parseDevices.
     */
    public static ArrayList<DeviceEntry> devices;
    private final String tag = "LiteCfg";
    private String key;

    private LiteConfig() {
    }

    /**
     * One hardware revision of a model. model is the key under the category, and hardwareKey is
     * the key under that model's Hardware map. The five app and coming-soon arrays are the same
     * objects for every revision of one model.
     */
    public class DeviceEntry {
        public final String category;
        public final String hardwareKey;
        public final String hdpiImage;
        public final String mdpiImage;
        public final String xhdpiImage;

        public final String model;
        public final String[] comingSoonApps;
        public final String[] gPhoneApps;
        public final String[] gTabletApps;
        public final String[] iPadApps;
        public final String[] iPhoneApps;

        public final Map<String, String[]> setupMap;

        /**
         * Keyed by the lower-cased hardware version or "default", as getModeList reads it;
         * getModeList checks the values as ArrayList.
         */
        public final Map<String, Integer[]> featureMap;
        public final String pushSub;

        public DeviceEntry(String category, String model, String[] comingsoon, String[] iphone, String[] ipad, String[] gphone, String[] gtablet, String ihk, String xhdpi, String hdpi, String mdpi, Map<String, String[]> qigs, Map<String, Integer[]> ftrs, String pushSub) {
            this.category = category;
            this.model = model;
            this.comingSoonApps = comingsoon;
            this.iPhoneApps = iphone;
            this.iPadApps = ipad;
            this.gPhoneApps = gphone;
            this.gTabletApps = gtablet;
            this.hardwareKey = ihk;
            this.xhdpiImage = xhdpi;
            this.hdpiImage = hdpi;
            this.mdpiImage = mdpi;
            this.setupMap = qigs;
            this.featureMap = ftrs;
            this.pushSub = pushSub;
        }
    }

    /**
     * Every list and map starts empty; applySettings replaces webPages and uapConfig when the
     * document has them.
     */
    public class Settings2 {
        public List<Integer> featureIds = new ArrayList();
        public List<Integer> modeIds = new ArrayList();
        public List<Object> comingSoonPages = new ArrayList();
        public List<Object> introPages = new ArrayList();
        public List<Object> supportList = new ArrayList();
        public AppLayout appLayout = new AppLayout();
        public DeviceLayout deviceLayout = new DeviceLayout();
        public SectionLayout layout = new SectionLayout();
        public HashMap<String, Object> uapConfig = new HashMap();
        public HashMap<String, Object> webPages = new HashMap();

        public class SectionLayout {
            public List<Integer> ids = new ArrayList();
        }

        public class AppLayout {
            public List<Integer> ids = new ArrayList();
        }

        public class DeviceLayout {
            public List<Integer> portraitIds = new ArrayList();
            public List<Integer> landscapeIds = new ArrayList();
        }
    }

    /**
     * Launch data for one app. appId receives the app's key name from the config map, and lid
     * receives its LID value, which containsApp and findApp compare against.
     */
    public class AppEntry {
        public final String action;
        public final String appId;
        public final String className;
        public final String component;
        public final String hdpiIcon;
        public final String[] introPages;
        public final String lid;
        public final String mdpiIcon;
        public final String xhdpiIcon;

        public AppEntry(String name, String component, String className, String action, String xhdpi, String hdpi, String mdpi, String[] introPages, String appId) {
            this.appId = name;
            this.component = component;
            this.className = className;
            this.action = action;
            this.xhdpiIcon = xhdpi;
            this.hdpiIcon = hdpi;
            this.mdpiIcon = mdpi;
            this.introPages = introPages;
            this.lid = appId;
        }
    }

    // resolves a dotted path such as "Device.Camera" through nested maps
    private static Object getNested(HashMap<String, Object> source, String path) {
        if (source == null || path == null) {
            return null;
        }
        // Splits at the first dot and recurses on the rest; for "Device.Camera" it gets "Device",
        // then looks up "Camera" in that map. A missing level returns null through the null check,
        // while a non-map value at an inner level throws ClassCastException.
        if (path.contains(".")) {
            String tag = path.substring(0, path.indexOf("."));
            path = path.substring(path.indexOf(".") + 1);
            return getNested((HashMap) source.get(tag), path);
        }
        return source.get(path);
    }

    /**
     * Looks in parsedConfig, not the map that loadConfig fills; returns null until parseConfig has
     * stored a map.
     */
    public static Object getConfigValue(String reference) {
        if (parsedConfig == null) {
            return null;
        }
        if (reference == null) {
            return null;
        }
        return getNested(parsedConfig, reference);
    }

    public static LiteConfig getInstance() {
        if (instance == null) {
            instance = new LiteConfig();
        }
        return instance;
    }

    /**
     * Compares the model name case-insensitively with the keys of the map at the given path;
     * returns false before loading or when the path is absent.
     */
    private static boolean hasDeviceType(String modelName, String deviceType) {
        if (configMap == null) {
            return false;
        }
        Object map = getNested(configMap, deviceType);
        if (map == null) {
            return false;
        }
        HashMap<String, Object> cats = (HashMap) map;
        if (cats == null) {
            return false;
        }
        for (String key : cats.keySet()) {
            if (key.equalsIgnoreCase(modelName)) {
                return true;
            }
        }
        return false;
    }

    public static HashMap<String, Object> getParsedConfig() {
        return parsedConfig;
    }

    public static boolean isNas(String modelName) {
        return hasDeviceType(modelName, "Device.NAS");
    }

    public static boolean isNvr(String modelName) {
        return hasDeviceType(modelName, "Device.NVR");
    }

    public static boolean isOther(String modelName) {
        return hasDeviceType(modelName, "Device.OTHER");
    }

    public static boolean isRouter(String modelName) {
        return hasDeviceType(modelName, "Device.Router");
    }

    /**
     * Only this check normalizes the name first, so a listed B1 revision matches its base model
     * key.
     */
    public static boolean isCamera(String modelName) {
        return hasDeviceType(normalizeModel(modelName), "Device.Camera");
    }

    public static ArrayList<AppEntry> getPhoneApps() {
        return phoneApps;
    }

    public static ArrayList<AppEntry> getTabletApps() {
        return tabletApps;
    }

    public static ArrayList<DeviceEntry> getDevices() {
        return devices;
    }

    /**
     * Does the same dotted lookup as getConfigValue, but on configMap; most reads in this class go
     * through here.
     */
    public static Object getValue(String reference) {
        if (configMap == null) {
            return null;
        }
        if (reference == null) {
            return null;
        }
        return getNested(configMap, reference);
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * The family checks below compare the exact, case-sensitive name against a fixed list and need
     * a non-null name; three names match here.
     */
    public static boolean isDcs931Family(String Model) {
        if (Model.equals("DCS-931L")) {
            return true;
        }
        if (Model.equals("DCS-933L")) {
            return true;
        }
        if (!Model.equals("DCS-5020L")) {
            return false;
        }
        return true;
    }

    /**
     * Three names match, and all three also satisfy isDcs942Family.
     */
    public static boolean isDcs5222Family(String Model) {
        if (Model.equals("DCS-5222L")) {
            return true;
        }
        if (Model.equals("DCS-5211L")) {
            return true;
        }
        if (!Model.equals("DCS-942L")) {
            return false;
        }
        return true;
    }

    /**
     * Six names match: the plain and L-suffixed forms of three models.
     */
    public static boolean isDcs1100Family(String Model) {
        if (Model.equals("DCS-1100")) {
            return true;
        }
        if (Model.equals("DCS-1100L")) {
            return true;
        }
        if (Model.equals("DCS-1130")) {
            return true;
        }
        if (Model.equals("DCS-1130L")) {
            return true;
        }
        if (Model.equals("DCS-5230")) {
            return true;
        }
        if (!Model.equals("DCS-5230L")) {
            return false;
        }
        return true;
    }

    public static boolean isDcs940L(String Model) {
        if (Model.equals("DCS-940L")) {
            return true;
        }
        return false;
    }

    public static boolean isDcs942Family(String Model) {
        if (Model.equals("DCS-942L")) {
            return true;
        }
        if (Model.equals("DCS-5211L")) {
            return true;
        }
        if (Model.equals("DCS-5222L")) {
            return true;
        }
        if (Model.equals("DCS-6004L")) {
            return true;
        }
        if (!Model.equals("DCS-942LB1")) {
            return false;
        }
        return true;
    }

    /**
     * Returns true for any name except five exact names; four of them are in isDcs1100Family and
     * the fifth is the isDcs940L name.
     */
    public static boolean isNotLegacyModel(String Model) {
        if (Model.equals("DCS-1100")) {
            return false;
        }
        if (Model.equals("DCS-1100L")) {
            return false;
        }
        if (Model.equals("DCS-1130")) {
            return false;
        }
        if (Model.equals("DCS-1130L")) {
            return false;
        }
        if (!Model.equals("DCS-940L")) {
            return true;
        }
        return false;
    }

    /**
     * Strips the B1 suffix from six listed revisions. The check is on the upper-cased name, so any
     * casing of a listed name returns the upper-cased base name, while any other name comes back
     * unchanged in its original case.
     */
    public static String normalizeModel(String Model) {
        String ModelNameUpperCase = Model.toUpperCase();
        if (ModelNameUpperCase.equals("DCS-930LB1")) {
            return ModelNameUpperCase.replace("B1", "");
        }
        if (ModelNameUpperCase.equals("DCS-932LB1")) {
            return ModelNameUpperCase.replace("B1", "");
        }
        if (ModelNameUpperCase.equals("DCS-942LB1")) {
            return ModelNameUpperCase.replace("B1", "");
        }
        if (ModelNameUpperCase.equals("DCS-2132LB1")) {
            return ModelNameUpperCase.replace("B1", "");
        }
        if (ModelNameUpperCase.equals("DCS-5222LB1")) {
            return ModelNameUpperCase.replace("B1", "");
        }
        if (!ModelNameUpperCase.equals("DCS-936LB1")) {
            return Model;
        }
        return ModelNameUpperCase.replace("B1", "");
    }

    /**
     * Reduces a hardware version to its upper-cased first character, with null, empty and
     * "default" all treated as "A"; for example, "b2" gives "B".
     */
    private static String initialOf(String hwVer) {
        if (hwVer == null) {
            return "A";
        }
        if (hwVer.equals("")) {
            return "A";
        }
        if (hwVer.equals("default")) {
            return "A";
        }
        return hwVer.toUpperCase().substring(0, 1);
    }

    /**
     * Turns a hardware version into a featureMap key: the text after the first '=', if any,
     * lower-cased, or "default" for null and empty; "HW=A1" gives "a1".
     */
    private static String normalizeKey(String key) {
        if (key == null) {
            return "default";
        }
        if (key.equals("")) {
            return "default";
        }
        int i = key.indexOf("=");
        if (i >= 0) {
            key = key.substring(i + 1);
        }
        return key.toLowerCase();
    }

    public void setReady(boolean ready) {
        LiteConfig.ready = ready;
    }

    /**
     * Picks the tablet list on large screens and the phone list otherwise, then compares each
     * entry's lid exactly. Returns false for an empty lid or an unloaded list.
     */
    public static boolean containsApp(Context context, String lid) {
        if (TextUtils.isEmpty(lid)) {
            return false;
        }
        List<AppEntry> list = null;
        if (LiteUtils.isLargeScreen(context)) {
            list = getTabletApps();
        } else {
            list = getPhoneApps();
        }
        if (list == null) {
            return false;
        }
        for (AppEntry app : list) {
            if (app.lid.equals(lid)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the same list choice and comparison as containsApp, returning the first matching entry
     * or null.
     */
    public static AppEntry findApp(Context context, String lid) {
        if (TextUtils.isEmpty(lid)) {
            return null;
        }
        List<AppEntry> list = null;
        if (LiteUtils.isLargeScreen(context)) {
            list = getTabletApps();
        } else {
            list = getPhoneApps();
        }
        if (list == null) {
            return null;
        }
        for (AppEntry app : list) {
            if (app.lid.equals(lid)) {
                return app;
            }
        }
        return null;
    }

    /**
     * Revisions match on their first letter only, so "A1" and "a2" count as the same here.
     */
    private static boolean matchesInitial(DeviceEntry de, String hwVer) {
        if (initialOf(hwVer).equals(initialOf(de.hardwareKey))) {
            return true;
        }
        return false;
    }

    /**
     * Needs devices loaded, since it iterates the list without a null check. The name is
     * normalized and then compared exactly with each entry's model; the first pass also requires a
     * matching hardware initial.
     */
    public static DeviceEntry findDevice(String model, String hwVer) {
        String ModelNameUpperCase = normalizeModel(model);
        DeviceEntry match = null;
        Iterator iterator = devices.iterator();
        while (iterator.hasNext()) {
            DeviceEntry de = (DeviceEntry) iterator.next();
            // For example, hardware "B2" matches an entry keyed "B1", and a null hwVer matches an
            // entry keyed "default" or starting with "A".
            if (ModelNameUpperCase.equals(de.model) && matchesInitial(de, hwVer)) {
                match = de;
                break;
            }
        }
        // no entry for this hardware revision: take the first entry of the model
        if (match == null) {
            Iterator fallbackIterator = devices.iterator();
            while (true) {
                if (!fallbackIterator.hasNext()) {
                    break;
                }
                DeviceEntry de = (DeviceEntry) fallbackIterator.next();
                if (ModelNameUpperCase.equals(de.model)) {
                    match = de;
                    break;
                }
            }
        }
        // Null when the model has no entry at all.
        return match;
    }

    public static Object getUnsupportedHome() {
        return getValue("Unsupported.mydlink Home");
    }

    public static Object getUnsupportedMydlink() {
        return getValue("Unsupported.mydlink");
    }

    public static Settings2 getSettings() {
        return settings;
    }

    /**
     * Returns null when the entry has no features. Otherwise it returns the list under the
     * normalized hardware key, falling back to the "default" key, and null if neither holds an
     * ArrayList.
     */
    public static List<Integer> getModeList(DeviceEntry de, String hwVer) {
        if (de.featureMap == null || de.featureMap.size() == 0) {
            return null;
        }
        List<Integer> list = null;
        String key = normalizeKey(hwVer);
        Object value = de.featureMap.get(key);
        if (value instanceof ArrayList) {
            list = (ArrayList) value;
        }
        if (list == null) {
            value = de.featureMap.get("default");
            if (value instanceof ArrayList) {
                list = (ArrayList) value;
            }
        }
        return list;
    }

    /**
     * Runs right after settings is created in loadConfig; values absent from the document keep the
     * empty defaults.
     */
    void applySettings() {
        if (settings == null) {
            return;
        }
        HashMap<String, Object> tmp = (HashMap) getValue("Config.web_pages");
        if (tmp != null) {
            settings.webPages = tmp;
        }
        HashMap<String, Object> uap = (HashMap) getValue("Config.uap");
        if (uap != null) {
            settings.uapConfig = uap;
        }
    }

    /**
     * Stores the parsed value in parsedConfig only when it is a non-null map. A parse error
     * returns null, while a non-map value is returned unstored after the cast fails.
     */
    public Object parseConfig(String json) {
        Object parsedJson = null;
        try {
            parsedJson = JsonConverter.parseJson(json);
            if (parsedJson != null) {
                parsedConfig = (HashMap) parsedJson;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return parsedJson;
    }

    /**
     * The static fields json and configMap are written through instance, so the whole class sees
     * the new document. Each derived structure is built only while it is still null, so a second
     * call replaces configMap for lookups but keeps the devices, apps and settings built from the
     * first document.
     */
    public Object loadConfig(String json) {
        instance.key = json;
        Object parsedJson = null;
        try {
            parsedJson = JsonConverter.parseJson(json);
            instance.json = parsedJson;
            if (instance.json != null) {
                instance.configMap = (HashMap) instance.json;
            }
            if (configMap != null) {
                // devices is created before parsing, so if a parse step throws, the partly filled
                // list stays and is not rebuilt on a later call.
                if (devices == null) {
                    devices = new ArrayList();
                    // Categories are parsed in this order, so the first-match scans in findDevice
                    // see Camera entries first.
                    parseDevices("Camera");
                    parseDevices("Router");
                    parseDevices("NAS");
                    parseDevices("NVR");
                    parseDevices("OTHER");
                }
                // Both app lists are built together by one parse3RDApps call.
                if (phoneApps == null && tabletApps == null) {
                    phoneApps = new ArrayList();
                    tabletApps = new ArrayList();
                    parse3RDApps();
                }
                if (settings == null) {
                    settings = new Settings2();
                    applySettings();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return parsedJson;
    }

    /**
     * Reads each child of 3RDApp whose key is Gphone_app or Gtablet_app, in any case. Each child
     * key is an app name whose component, class, action, icons, IntroPage list and LID are read by
     * dotted path; the IntroPage list must be present for the toArray call.
     */
    void parse3RDApps() {
        HashMap<String, Object> apps = (HashMap) getValue("3RDApp");
        if (apps != null) {
            for (String type : apps.keySet()) {
                if (type.equalsIgnoreCase("Gphone_app") || type.equalsIgnoreCase("Gtablet_app")) {
                    HashMap<String, Object> sub = (HashMap) getValue("3RDApp." + type);
                    for (String appName : sub.keySet()) {
                        String prefix = "3RDApp." + type + "." + appName + ".";
                        String component = (String) getValue(String.valueOf(prefix) + "component");
                        String className = (String) getValue(String.valueOf(prefix) + "class");
                        String action = (String) getValue(String.valueOf(prefix) + "action");
                        String xhdpi = (String) getValue(String.valueOf(prefix) + "xhdpi");
                        String hdpi = (String) getValue(String.valueOf(prefix) + "hdpi");
                        String mdpi = (String) getValue(String.valueOf(prefix) + "mdpi");
                        ArrayList<String> intros = (ArrayList) getValue(String.valueOf(prefix) + "IntroPage");
                        String[] introPages = intros.toArray(new String[intros.size()]);
                        String lid = (String) getValue(String.valueOf(prefix) + "LID");
                        if (type.equalsIgnoreCase("Gphone_app")) {
                            phoneApps.add(new AppEntry(appName, component, className, action, xhdpi, hdpi, mdpi, introPages, lid));
                        } else if (type.equalsIgnoreCase("Gtablet_app")) {
                            tabletApps.add(new AppEntry(appName, component, className, action, xhdpi, hdpi, mdpi, introPages, lid));
                        }
                    }
                }
            }
            // Both log lines report the tablet list size.
            Logger.info("LiteCfg", "parse3RDApp", "3RD AppList size=" + tabletApps.size());
            Log.i("tag", "3RD AppList size=" + tabletApps.size());
        }
    }

    /**
     * For each model key under Device.<category>, reads the five app lists from its Config map
     * once, then adds one DeviceEntry per key of its Hardware map with that revision's icons,
     * Setup_qig, Feature and Push_sub. The five lists and the Hardware map must all be present.
     * The logged size is the running total over all categories parsed so far.
     */
    void parseDevices(String category) {
        String root = "Device." + category;
        HashMap<String, Object> dict = (HashMap) getValue(root);
        if (dict != null) {
            for (String key : dict.keySet()) {
                String comingseep = String.valueOf(root) + "." + key + ".Config";
                ArrayList<String> comingSoonArrayList = (ArrayList) getValue(String.valueOf(comingseep) + ".aOSComingSoon");
                String[] comingSoonPages = comingSoonArrayList.toArray(new String[comingSoonArrayList.size()]);
                ArrayList<String> iphoneArrayList = (ArrayList) getValue(String.valueOf(comingseep) + ".iPhone_app");
                String[] iPhoneApps = iphoneArrayList.toArray(new String[iphoneArrayList.size()]);
                ArrayList<String> ipadArrayList = (ArrayList) getValue(String.valueOf(comingseep) + ".iPad_app");
                String[] iPadApps = ipadArrayList.toArray(new String[ipadArrayList.size()]);
                ArrayList<String> gphoneArrayList = (ArrayList) getValue(String.valueOf(comingseep) + ".Gphone_app");
                String[] gPhoneApps = gphoneArrayList.toArray(new String[gphoneArrayList.size()]);
                ArrayList<String> gTabletArrayList = (ArrayList) getValue(String.valueOf(comingseep) + ".Gtablet_app");
                String[] gTabletApps = gTabletArrayList.toArray(new String[gTabletArrayList.size()]);
                String comingseepConfig = String.valueOf(root) + "." + key + ".Hardware";
                HashMap<String, Object> hwDict = (HashMap) getValue(comingseepConfig);
                for (String hwVer : hwDict.keySet()) {
                    String hwSection = String.valueOf(comingseepConfig) + "." + hwVer + ".";
                    String xhdpi = (String) getValue(String.valueOf(hwSection) + "xhdpi");
                    String hdpi = (String) getValue(String.valueOf(hwSection) + "hdpi");
                    String mdpi = (String) getValue(String.valueOf(hwSection) + "mdpi");
                    Map<String, String[]> qigs = (Map) getValue(String.valueOf(hwSection) + "Setup_qig");
                    Map<String, Integer[]> ftrs = (Map) getValue(String.valueOf(hwSection) + "Feature");
                    String pushSub = (String) getValue(String.valueOf(hwSection) + "Push_sub");
                    DeviceEntry de = new DeviceEntry(category, key, comingSoonPages, iPhoneApps, iPadApps, gPhoneApps, gTabletApps, hwVer, xhdpi, hdpi, mdpi, qigs, ftrs, pushSub);
                    devices.add(de);
                }
            }
            Log.i("tag", "category=" + category + " device total count=" + devices.size());
            Logger.info("LiteCfg", "parseDevice", "category=" + category + " device total count=" + devices.size());
        }
    }
}
