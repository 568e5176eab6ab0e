/*
 * Pulls a query parameter from a URL by splitting on ? and & and matching the name
 * case-insensitively. For example, getParam("a?Id=5&x=1", "id") returns "5".
 */
package com.jalviren.androidutils.net;

import com.jalviren.androidutils.StringUtil;

/**
 * URI 处理工具类
 */
public class URIUtil {

    public static String getParam(String url, String key) {
        if (StringUtil.isEmptyOrNull(url)) {
            return null;
        }
        key = key.toLowerCase();
        String[] ps = url.split("[?&]");
        for (String p : ps) {
            if (p.toLowerCase().startsWith(key + "=")) {
                return p.substring(key.length() + 1);
            }
        }
        return null;
    }

}
