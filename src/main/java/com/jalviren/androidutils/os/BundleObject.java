/*
 * Stores arbitrary values under string keys in a HashMap and reads them back either raw or as
 * text. The typed getters parse the stored value's toString text into a primitive. They return the
 * caller's default when the key is missing, the value is null or parsing throws. The class is
 * Serializable, but serializing it succeeds only when every stored value is serializable too.
 */
package com.jalviren.androidutils.os;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class BundleObject implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private Map<String, Object> objs = new HashMap<String, Object>();
	
	public void put(String key, Object obj) {
		objs.put(key, obj);
	}
	
	public Object get(String key) {
		return objs.get(key);
	}
	
	public String getString(String key) {
		return objs.get(key) != null ? objs
				.get(key).toString() : null;
	}
	
	public String getString(String key, String defaultResult) {
		return objs.get(key) != null ? objs
				.get(key).toString() : defaultResult;
	}
	
	/**
	 * A missing key or null value makes get(key).toString() throw, which selects the default.
	 * parseBoolean itself never throws and gives false for any text other than true in any case,
	 * so "yes" yields false, not the default.
	 */
	public Boolean getBoolean(String key, Boolean defaultResult) {
		Boolean b;
		try {
			b = Boolean.parseBoolean(get(key).toString().toLowerCase());
		} catch (Exception e) {
			b = defaultResult;
		}
		return b;
	}
	
	/**
	 * parseInt throws NumberFormatException on text such as "12.5", "" or "3000000000" (beyond int
	 * range), so those cases return defaultResult, just like a missing key.
	 */
	public int getInt(String key, int defaultResult) {
		int result;
		try {
			result = Integer.parseInt(get(key).toString().toLowerCase());
		} catch (Exception e) {
			result = defaultResult;
		}
		return result;
	}
	
	public double getDouble(String key, double defaultResult) {
		double result;
		try {
			result = Double.parseDouble(get(key).toString().toLowerCase());
		} catch (Exception e) {
			result = defaultResult;
		}
		return result;
	}
	
	public float getFloat(String key, float defaultResult) {
		float result;
		try {
			result = Float.parseFloat(get(key).toString().toLowerCase());
		} catch (Exception e) {
			result = defaultResult;
		}
		return result;
	}
	
	public long getLong(String key, long defaultResult) {
		long result;
		try {
			result = Long.parseLong(get(key).toString().toLowerCase());
		} catch (Exception e) {
			result = defaultResult;
		}
		return result;
	}

	@Override
	public String toString() {
		Iterator<Map.Entry<String, Object>> iter = objs.entrySet().iterator();
		String result = "";
		while(iter.hasNext()) {
			Map.Entry<String, Object> en = iter.next();
			result += "[" + en.getKey() + " = " + en.getValue() + "] ";
		}
		// An empty map prints as Object's class-and-hash form rather than an empty string.
		// Otherwise each entry adds "[key = value] " in HashMap iteration order.
		if(result.equals("")) {
			result = super.toString();
		}
		return result;
	}
	
}
