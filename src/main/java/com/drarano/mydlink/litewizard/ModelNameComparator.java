package com.drarano.mydlink.litewizard;

import java.util.Comparator;
import java.util.HashMap;

/**
 * Orders maps by "modelname". Maps that lack that key sort before those that have it.
 */
public class ModelNameComparator implements Comparator<HashMap<String, Object>>{

	@Override
	public int compare(HashMap<String, Object> o1, HashMap<String, Object> o2) {
		String name0 = (String)o1.get("modelname");
		String name1 = (String)o2.get("modelname");
		if(name0 == null) {
			return name1 == null ? 0 : -1;
		}
		if(name1 == null) {
			return 1;
		}
		return name0.compareTo(name1);
	}
}
