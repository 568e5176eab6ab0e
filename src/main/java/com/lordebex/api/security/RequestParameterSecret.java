/*
 * Signs and encrypts a request's parameters in place before sending. secret sorts the parameter
 * list with KancartParameterComparator and drops any earlier sign entry. It then joins each name
 * with its value in sorted order, hashes that string with MD5 and stores the hash as sign. Finally
 * it replaces app_key with its AES-encrypted form and logs every pair.
 */
package com.lordebex.api.security;

import com.jalviren.androidutils.AES;
import com.jalviren.androidutils.IO.LogCat;
import com.jalviren.androidutils.MD5;
import com.jalviren.androidutils.net.RequestParameter;

import java.security.InvalidKeyException;
import java.util.Collections;

import org.apache.http.NameValuePair;

public class RequestParameterSecret {

	public static synchronized void secret(RequestParameter requestParameter) {
		sortParameterList(requestParameter);

		// 若重复调用，则需要去除sign
		String signKey = "sign";
		requestParameter.removeParam(signKey);

		StringBuilder buf = new StringBuilder();
		// Example: the sorted pairs a=1 and b=2 build the string a1b2; any entry with a null name
		// adds nothing.
		for (NameValuePair one : requestParameter.getParameterList()) {
			if (one.getName() == null)
				continue;
			if (one.getName().equals(signKey))
				continue;

			buf.append(one.getName());
			buf.append(one.getValue());
		}
		buf.append("");

		String sign = MD5.encrypt(buf.toString());
		requestParameter.put(signKey, sign);

		// This runs after signing, so the sign is computed over the plain app_key value.
		String param = requestParameter.getParam("app_key");
		try {
			param = AES.encrypt(param, "");
		} catch (InvalidKeyException e) {
			param = "";
			LogCat.d("sec", "");
		}
		requestParameter.removeParam("app_key");
		requestParameter.put("app_key", param);

		for (NameValuePair nvp : requestParameter.getParameterList()) {
			LogCat.d("REQUEST", nvp.getName() + "=" + nvp.getValue());
		}
	}

	private static synchronized void sortParameterList(RequestParameter requestParameter) {
		Collections.sort(requestParameter.getParameterList(), new KancartParameterComparator());
	}

}
