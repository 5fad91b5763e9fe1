/*
 * Keeps the wizard's list of camera models and its shared setup settings, and answers per-model
 * questions about setup methods and feature codes. loadCameras takes a nested String-to-Object
 * map, reads the "Camera" subtree and flattens it into one CameraEntry per camera key and hardware
 * model. Each entry copies that model's "Setup_qig" and "Feature" maps. The setup screens then
 * query an entry with hasBle, hasWps, hasDirect, hasEthernet or hasPlc for an op mode, and with
 * the supportsN methods for a region. getNestedValue resolves dotted paths one segment at a time.
 * setSettings copies values into the held SetupSettings object, so a reference taken earlier from
 * getSettings sees the new values.
 */
package com.drarano.mydlink.litewizard;

import app.rentefen.model.CameraModel;
import app.openapi.OpenApiHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class CameraSelection {
   /**
    * Public and refilled in place by loadCameras, which clears it only after a "Camera" subtree
    * has been found.
    */
   public List<CameraEntry> cameras = new ArrayList<CameraEntry>();
   private OpenApiHelper device;
   private SetupSettings settings = new SetupSettings();
   private boolean enabled = false;
   private String modelName = "";
   
   public OpenApiHelper getDevice() {
      return device;
   }
   
   public void setDevice(OpenApiHelper device) {
      this.device = device;
   }

   /**
    * The phone the wizard runs on, as the device list hands it over.
    */
   public static class DeviceConfig {
      public boolean largeScreen;
   }

   private DeviceConfig deviceConfig = new DeviceConfig();

   /**
    * Overload of setDevice taking a DeviceConfig; it replaces deviceConfig and leaves the
    * OpenApiHelper in device untouched.
    */
   public void setDevice(DeviceConfig deviceConfig) {
      this.deviceConfig = deviceConfig;
   }
   
   public boolean isEnabled() {
      return enabled;
   }
   
   public SetupSettings getSettings() {
      return settings;
   }
   
   public String getModelName(){
	   return modelName;
   }
   
   public void setModelName(String modelName) {
      // A null or empty name is ignored and the previous value stays, so the field never holds
      // null.
      if (modelName != null && modelName.length() != 0)
         this.modelName = modelName;
   }
   
   public void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }
   
   public void loadCameras(HashMap<String, Object> setupParams){
      try {
         // On null params or a missing "Camera" entry the method returns early and the existing
         // list is left as it was.
         if (setupParams == null)
            return;
         
         Object cameraMap = getNestedValue(setupParams, "Camera");
         if (cameraMap == null)
            return;
         
         HashMap<String, Object> cameraList = (HashMap<String, Object>)cameraMap;
         Set<String> cameraKeyList = cameraList.keySet();
         // Cleared only at this point; if a later step throws, the entries added before the
         // failure stay in the list.
         cameras.clear();
         for(String key : cameraKeyList){
            Object hardwares = getNestedValue(cameraList, key + ".Hardware");
            // A camera key without a "Hardware" map makes hardwares null, and keySet throws; the
            // catch below ends the whole load.
            Set<String> modelList = ((HashMap<String, Object>)hardwares).keySet();
            for(String model : modelList){
               CameraEntry cameraEntry = new CameraEntry();
               cameraEntry.setKey(key);
               cameraEntry.setType("Camera");
               cameraEntry.setModel(model);
               // setSetupQig and setFeature skip null, so a model without "Setup_qig" or "Feature"
               // keeps its empty default map.
               Object setup_qigMap = getNestedValue((HashMap<String, Object>)hardwares, model + ".Setup_qig");
               cameraEntry.setSetupQig((HashMap<String, Object>)setup_qigMap);
               Object featureMap = getNestedValue((HashMap<String, Object>)hardwares, model + ".Feature");
               cameraEntry.setFeature((HashMap<String, Object>)featureMap);
                
               cameras.add(cameraEntry);
            }
         }
         
      } catch (Exception e) {
         e.printStackTrace();
      } 
   }
   
   @SuppressWarnings("unchecked")
   public static Object getNestedValue(HashMap<String, Object> items, String key){
      if(items == null || key == null)
         return null;
      
      if(!key.contains(".")){
         return items.get(key);
      }
      else{
         String parent = key.substring(0, key.indexOf("."));
         String child = key.replace(parent + ".", "");
         
         return getNestedValue((HashMap<String, Object>)items.get(parent), child);
      }
   }
   
   public void setSettings(SetupSettings settings) {
      // Copies field by field into the existing instance rather than keeping the argument, so
      // callers holding getSettings() are unaffected by identity changes.
      this.settings.firmware = settings.firmware;
      this.settings.code = settings.code;
      this.settings.summary = settings.summary;
      this.settings.language = settings.language;
      this.settings.name = settings.name;
      this.settings.region = settings.region;
      this.settings.modelName = settings.modelName;
      this.settings.sortOrder = settings.sortOrder;
      this.settings.hidden = settings.hidden;
      this.settings.productLine = settings.productLine;
      this.settings.stage = settings.stage;
      this.settings.ready = settings.ready;
   }

   public static class SetupSettings {
      public String firmware = ""; 
      public String code = ""; 
      public String summary = ""; 
      public String language = "";
      public String name = "";
      public String region = "";
      public String modelName = "";
      public boolean hidden = false;
      
      /**
       * Defaults for a fresh wizard run: sort position 1, retail product line, alpha stage, not
       * ready.
       */
      public int sortOrder = 1;
      public OpenApiHelper.ServerType productLine = OpenApiHelper.ServerType.LITE_RETAIL;
      public CameraModel stage = CameraModel.ALPHA;
      public boolean ready = false;
   }
   
   public static class CameraEntry {
	  private String tag = "";
      public HashMap<String, Object> hardware = new HashMap<String, Object>();
      public HashMap<String, Object> feature = new HashMap<String, Object>();
      public HashMap<String, Object> setup_qig = new HashMap<String, Object>();
      public String model = "";
      public String key = "";
      public String type = "";
      
      public void setType(String type){
         this.type = type;
      }
      public void setTag(String tag){
          // A null tag is ignored, and tag keeps its "" default.
          if(tag != null)
        	  this.tag = tag;
      }
      public void setKey(String key){
         this.key = key;
      }
      
      public void setModel(String model){
         this.model = model;
      }
      
      public void setFeature(HashMap<String, Object> feature){
         if(feature == null)
            return;
         this.feature = new HashMap<String, Object>(feature);
      }
      
      public void setSetupQig(HashMap<String, Object> qig){
         if(qig == null)
            return;
         this.setup_qig = new HashMap<String, Object>(qig);
      }
      
      // Looks up the feature list of the first key contained in the region ("default" if none) and checks for the code
      @SuppressWarnings("unchecked")
      private boolean hasFeatureCode(String region, int code) {
         String featureKey = "default";
         if (region == null || region.length() == 0)
            region = "default";
          
         try {
            // Inside the loop the String variable feature shadows the map field; at the lookup
            // below, feature is the map again.
            Set<String> features = feature.keySet();
            for (String feature : features) {
               // A key matches when it is a substring of region. If several keys match, the one
               // that comes first in HashMap iteration order wins. For example, region "EU-west"
               // with keys "EU" and "default" selects "EU".
               if (region.contains(feature)) {
                  featureKey = feature;
                  break;
               }
            }

            // If the chosen key is absent, get returns null and contains throws; the catch turns
            // that into false. The int code is autoboxed, so the stored list must hold Integers.
            if (((List<Integer>) feature.get(featureKey)).contains(code))
               return true;
         } catch (Exception e) {
            e.printStackTrace();
         }
         
         return false;
      }

      public String getPrefix(String region, String type){
         // The region argument is not read. Null, "" and "default" map to "A"; any other type maps
         // to its first letter in upper case, so "beta" gives "B".
         if(type == null || type.equals("") || type.equals("default"))
        	 return "A";
      
         return type.toUpperCase().substring(0, 1);
      }

      public boolean sameRegion(String region, String modelType) {
         // Compares the first letter of this entry's model with that of modelType. For example,
         // model "dome1" and modelType "Dome" both give "D", so the result is true.
         return(getPrefix(region, model).equals(getPrefix(region, modelType))); 
      }

      public CameraEntry filterModel(String region, String type, CameraEntry cameraEntry) {
         // Only for these five fixed region strings can an entry come back: the given entry is
         // returned when the region contains its key and its model contains type. Every other
         // region yields null.
         if(region.equals("DCS-930LB1") || region.equals("DCS-932LB1") || region.equals("DCS-942LB1") 
        		 || region.equals("DCS-2132LB1") || region.equals("DCS-5222LB1")){
        	 if(region.contains(cameraEntry.key) && cameraEntry.model.contains(type))
        		 return cameraEntry;
        	 else
        		 return null;
         }
         return null;
      }

      public boolean hasEthernet(String opMode) {
    	// Only entries of type "Camera" are checked; loadCameras sets that type on every entry it
    	// creates.
    	if(this.type.equals("Camera") && opMode != null){
	        @SuppressWarnings("unchecked")
	        List<String> entry = (ArrayList<String>)setup_qig.get(opMode);
	        if(entry != null && entry.contains("ethernet"))
				return true;
    	}
        return false;
      }
      
      public boolean hasPlc(String opMode) {
    	if(this.type.equals("Camera") && opMode != null){
	        @SuppressWarnings("unchecked")
	        List<String> entry = (ArrayList<String>)setup_qig.get(opMode);
	        if(entry != null && entry.contains("plc"))
				return true;
    	}
        return false;
      }

      public boolean hasWps() {
    	  // Unlike the other checks, WPS does not depend on the op mode; only the presence of a
    	  // "wps" key counts.
    	  return this.type.equals("Camera") && setup_qig.containsKey("wps");
      }

      public boolean hasDirect(String opMode) {
    	if(this.type.equals("Camera") && opMode != null){
	        @SuppressWarnings("unchecked")
	        List<String> entry = (ArrayList<String>)setup_qig.get(opMode);
	        if(entry != null && entry.contains("direct"))
				return true;
    	}
        return false;
      }

      public boolean hasBle(String opMode) {
    	if(this.type.equals("Camera") && opMode != null){	  
	    	@SuppressWarnings("unchecked")
	        List<String> entry = (ArrayList<String>)setup_qig.get(opMode);
	        if(entry != null &&  entry.contains("ble"))
	            return true;
    	}
    	  
    	return false;
      }

      public boolean supports3(String region) {
         // Thin wrappers over hasFeatureCode for codes 3, 302, 303 and 304, each resolved through
         // the same region-to-key selection.
         return hasFeatureCode(region, 3);
      }
      
      public boolean supports302(String region) {
          return hasFeatureCode(region, 302);
       }
      
      public boolean supports303(String region) {
         return hasFeatureCode(region, 303);
      }
      
      public boolean supports304(String region) {
         return hasFeatureCode(region, 304);
      }

   }
}
