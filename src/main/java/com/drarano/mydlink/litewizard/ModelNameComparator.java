package com.drarano.mydlink.litewizard;

import java.util.Comparator;
import java.util.HashMap;

/**
 * Orders maps by "modelname". If the first map lacks that key, the pair counts as equal.
 */
public class ModelNameComparator implements Comparator<HashMap<String, Object>>{

	@Override
	public int compare(HashMap<String, Object> arg0, HashMap<String, Object> arg1) {
		if(arg0.containsKey("modelname")) {
			String name0 = (String)arg0.get("modelname");
			
			return name0.compareTo((String)arg1.get("modelname"));
		}
		return 0;
	}
}
