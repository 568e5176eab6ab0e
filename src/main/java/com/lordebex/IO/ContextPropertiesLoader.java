/*
 * Loads one raw properties resource into a static table and serves typed lookups over it.
 * getInstance must be called first: it builds the singleton and does the only load, so later
 * Context arguments are ignored. Typed getters route through get, which returns the caller's
 * default for absent keys.
 */
package com.lordebex.IO;

import android.content.Context;

import com.jalviren.androidutils.IO.LogCat;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class ContextPropertiesLoader {

    private static ContextPropertiesLoader instance;

    private Context context ;

    private ContextPropertiesLoader(Context context) {
        this.context = context ;
    }

    private static Properties p = new Properties();

    private static Map<String, Integer> propertiesMapping = new HashMap<String, Integer>();

    public static ContextPropertiesLoader getInstance(Context context) {
        if(instance == null) {
            instance = new ContextPropertiesLoader(context) ;

            try {
                propertiesMapping.put("kancart", context.getResources().getIdentifier("kancart", "raw", context.getPackageName()));
                // An unknown name yields identifier 0, so openRawResource throws; the catch leaves
                // the table empty and all lookups default.
                p.load(context.getResources().openRawResource(propertiesMapping.get("kancart")));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return instance;
    }

    public Object get(String key , Object defaultValue) {
        Object value = defaultValue ;
        try{
            String property = p.getProperty(key);
            if (property != null) {
                value = property;
            }
        }catch(Exception e){
            LogCat.e(e.toString());
        }
        return value ;
    }

    public String getString(String key , String defaultValue) {

        String value = defaultValue ;
        try {
            // Properties.load reads bytes as ISO-8859-1; re-decoding them as UTF-8 restores
            // multi-byte text.
            value = new String(get(key , defaultValue).toString().getBytes("ISO-8859-1"), "UTF-8");
        } catch (Exception e) {
            value = defaultValue ;
        }

        return value ;
    }

    public int getInteger(String key , int defaultValue) {
        // For an absent key, a default of 5 becomes "5" and parses back to 5; non-numeric stored
        // text throws NumberFormatException.
        return Integer.parseInt(get(key , defaultValue).toString());
    }

    public long getLong(String key , long defaultValue) {
        return Long.parseLong(get(key , defaultValue).toString());
    }

    public double getDouble(String key , double defaultValue) {
        return Double.parseDouble(get(key , defaultValue).toString()) ;
    }

    public boolean getBoolean(String key , boolean defaultValue) {
        // Only "true", ignoring case, yields true.
        return Boolean.valueOf(get(key, defaultValue).toString());
    }

}
