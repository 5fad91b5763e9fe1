/*
 * Converts between JSON text and plain Java collections using org.json. parseJson turns a
 * top-level JSON object into nested HashMap, ArrayList and boxed values through the recursive
 * convertJsonValue. toJsonString writes a HashMap tree back out through a single JSONStringer that
 * writeMap recurses into. Either direction returns null instead of throwing when the input cannot
 * be handled.
 */
package app.http.client;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;
import org.json.JSONTokener;

public class JsonConverter {
	/**
	 * Only a HashMap root is written; any other root gives null. A failure inside writeMap arrives
	 * as a RuntimeException and also gives null.
	 */
	public static JSONStringer toJsonString(Object o) {
		JSONStringer st;
		st = null;
		try {
			if (o != null && HashMap.class.isInstance(o)) {
				st = new JSONStringer();
				st = writeMap(o, null);
			}
		} catch(Exception ex) {
			ex.printStackTrace();
			st = null;
		}
		return st;
	}
	
	/**
	 * Null or empty text, a top-level array, a bare value or a parse error all give null.
	 */
	public static Object parseJson(String jsonString) {
		Object ret = null;
		if(jsonString == null || jsonString.length() == 0)
			return ret;
		try {
			Object json = new JSONTokener(jsonString).nextValue();
			if(json != null && JSONObject.class.isInstance(json)) {
				ret = convertJsonValue(json);
			}
		} catch(JSONException ex) {
			ex.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * Arrays become ArrayLists and objects become HashMaps, converted recursively. Strings,
	 * Integer, Long, Boolean and Double pass through unchanged. Any other value, such as
	 * JSONObject.NULL, becomes null. Key order is not kept.
	 */
	private static Object convertJsonValue(Object v) {
		Object obj = null;
		try {
			if(JSONArray.class.isInstance(v)) {
				JSONArray json = (JSONArray)v;
				if(json == null)
					return obj;
				else {
					List<Object> ls = new ArrayList<Object>();
					final int length = json.length();
			        for (int i = 0; i < length; ++i) {
			        	Object nv = json.get(i);
			        	Object ret = convertJsonValue(nv);
			        	ls.add(ret);
			        }
			        obj = ls;
				}
			} else if(JSONObject.class.isInstance(v)) {
				JSONObject json = (JSONObject)v;
				if(json == null)
					return obj;
				else {
					HashMap<String, Object> ls = new HashMap<String, Object>();
					JSONArray names = json.names();
					if(names != null) {
						final int length = names.length();
						for(int i = 0; i < length; ++i) {
							Object key = names.get(i);
							// Only String names are copied into the map.
							if(String.class.isInstance(key)) {
								Object nv = json.get(key.toString());
								Object ret = convertJsonValue(nv);
								ls.put(key.toString(), ret);
							}
						}
					}
					obj = ls;
				}
			} else if(String.class.isInstance(v)) {
				obj = v.toString();
			} else if(Integer.class.isInstance(v)) {
				obj = (Integer)v;
			} else if(Long.class.isInstance(v)) {
				obj = (Long)v;
			} else if(Boolean.class.isInstance(v)) {
				obj = (Boolean)v;
			} else if(Double.class.isInstance(v)) {
				obj = (Double)v;
			}
		} catch(JSONException ex) {
			ex.printStackTrace();
		}
		return obj;
	}
	
	/**
	 * Appends one object to st, creating the stringer on the outermost call, and recurses into the
	 * same stringer for nested maps. Keys are cast to String, so a non-String key fails and is
	 * rethrown as a RuntimeException.
	 */
	private static JSONStringer writeMap(Object o, JSONStringer st) {
		if(st == null)
			st = new JSONStringer();
		HashMap<Object, Object> intMap = null;
		try {
			intMap = (HashMap<Object, Object>)o;
			st.object();
			Iterator<Object> keys = intMap.keySet().iterator();
			while (keys.hasNext()) {
				Object name = keys.next();
				Object mapV = intMap.get(name);
				if (HashMap.class.isInstance(mapV)) {
					st.key((String) name);
					writeMap(mapV, st);
				} else if (List.class.isInstance(mapV)) {
					st.key((String) name);
					st.array();
					List<Object> lt = (List<Object>)mapV;
					for(Object ls: lt) {
						// Maps inside a list are written as nested objects; every other element
						// goes through st.value.
						if(HashMap.class.isInstance(ls))
							writeMap(ls, st);
						else
							st.value(ls);
					}
					st.endArray();
				} else {
					st.key((String) name);
					st.value(mapV);
				}
			}
			st.endObject();
		} catch(Exception ex) {
			throw new RuntimeException(ex);
		}
		return st;
	}
}
