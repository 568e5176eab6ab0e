/*
 * Keeps serializable cookies in a map keyed by cookie name, so adding a cookie whose name is
 * already stored replaces the earlier one. getCookies copies the stored values into a new list in
 * the map's unspecified iteration order.
 */
package com.jalviren.androidutils.net;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Cookie可序列化存储器
 */
public class CookieStoreSerializable implements Serializable {

    private static final long serialVersionUID = 7246096608126405286L;

    private HashMap<String, CookieSerializable> cookies = new HashMap<String, CookieSerializable>();

    public void add(CookieSerializable cookie) {
        // Null cookies are ignored rather than stored under a null key.
        if (cookie != null) {
            cookies.put(cookie.getName(), cookie);
        }
    }

    public void removeCookie(String cookieName) {
        cookies.remove(cookieName);
    }

    /**
     * Matches on the whole cookie using its equals method, unlike containsName, which looks only
     * at the name key.
     */
    public Boolean contains(CookieSerializable cookie) {
        return cookies.containsValue(cookie);
    }

    public Boolean containsName(String name) {
        return cookies.containsKey(name);
    }

    public void clear() {
        cookies.clear();
    }

    /**
     * Builds a fresh list on each call, so adding to or removing from the returned list leaves the
     * store unchanged.
     */
    public List<CookieSerializable> getCookies() {
        Iterator<Map.Entry<String, CookieSerializable>> iter = cookies.entrySet()
                .iterator();
        List<CookieSerializable> cookieList = new ArrayList<CookieSerializable>();
        while (iter.hasNext()) {
            Map.Entry<String, CookieSerializable> ent = iter.next();
            cookieList.add(ent.getValue());
        }
        return cookieList;
    }
}
