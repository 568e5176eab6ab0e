/*
 * Sends GET, form POST and multipart upload requests through Apache HttpClient and returns the
 * response body as a string. Each call builds a fresh client and an empty per-request cookie
 * store, and has cookieUtil add the locally cached cookies to the request before sending. After
 * the body has been read, any cookies the server set are merged into a store that is serialized
 * into the app's cache directory. Upload bodies are wrapped so that every write reports the bytes
 * sent against the entity's length.
 */
package com.jalviren.androidutils.net;

import android.content.Context;

import com.jalviren.androidutils.IO.CookieUtil;
import com.jalviren.androidutils.IO.LogCat;
import com.jalviren.androidutils.IO.ObjectStreamIO;

import java.io.File;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import org.apache.http.Consts;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.util.EntityUtils;

/** 
* HTTP 请求类
* 请求时带上本地缓存的cookie, 并把服务端设置的cookie保存到本地缓存
*/ 
public class Request {

	private final String TAG = "REQUEST";

	private Context context;

	private CookieUtil cookieUtil = new CookieUtil();

	public Request(Context context) {
		this.context = context;
	}

	/**
	 * GET请求, 参数拼接到url后
	 */
	public Response doGet(String url, RequestParameter parameter) throws IOException {
		// parameter must not be null. An empty list formats to an empty string and leaves the URL
		// unchanged; otherwise the query joins with & when the URL already has a ?, so /a?x=1 plus
		// y=2 becomes /a?x=1&y=2.
		String query = URLEncodedUtils.format(parameter.getParameterList(), Consts.UTF_8);
		if (query.length() > 0)
			url += (url.contains("?") ? "&" : "?") + query;
		LogCat.d(TAG, "[GET]:" + url);
		HttpGet get = new HttpGet(url);
		cookieUtil.setCookie(context, get);
		return new Response(execute(get));
	}

	/**
	 * POST请求, 参数以表单提交
	 */
	public Response doPost(String url, RequestParameter parameter) throws IOException {
		LogCat.d(TAG, "[POST]:" + url);
		HttpPost post = new HttpPost(url);
		// The form body is encoded as UTF-8, so non-ASCII values reach the server as
		// percent-encoded UTF-8 bytes.
		post.setEntity(new UrlEncodedFormEntity(parameter.getParameterList(), Consts.UTF_8));
		cookieUtil.setCookie(context, post);
		return new Response(execute(post));
	}

	/**
	 * 以multipart表单上传文件, 文件的字段名为fileField
	 * @return 服务端返回的内容
	 */
	public String doPost(String url, Parameter parameter, String fileField, File file,
			final FileUploadProgressListener fileUploadProgressListener) throws IOException {
		LogCat.d(TAG, "[POST FILE]:" + url + " " + file.getPath());
		MultipartEntityBuilder builder = MultipartEntityBuilder.create();
		// Text fields are tagged text/plain with UTF-8, so multipart parts keep their non-ASCII
		// characters.
		ContentType text = ContentType.create("text/plain", Consts.UTF_8);
		for (NameValuePair nvp : parameter.getParameterList()) {
			builder.addTextBody(nvp.getName(), nvp.getValue(), text);
		}
		builder.addBinaryBody(fileField, file);
		HttpPost post = new HttpPost(url);
		// The wrapper only intercepts writeTo; length and content type still come from the built
		// multipart entity, so the listener's total is the size of the whole body, fields
		// included, not just the file.
		post.setEntity(new HttpEntityWrapper(builder.build()) {
			@Override
			public void writeTo(OutputStream out) throws IOException {
				super.writeTo(new ProgressOutputStream(out, getContentLength(), fileUploadProgressListener));
			}
		});
		cookieUtil.setCookie(context, post);
		// Unlike the other two calls, this returns the raw body string and not a Response.
		return execute(post);
	}

	private String execute(HttpUriRequest request) throws IOException {
		// A new client on every call means connections are not reused between requests;
		// useSystemProperties applies the JVM's proxy and SSL settings.
		CloseableHttpClient client = HttpClientBuilder.create().useSystemProperties().build();
		HttpClientContext httpContext = HttpClientContext.create();
		// The store starts empty, so afterwards it holds only the cookies the server set during
		// this exchange.
		httpContext.setCookieStore(new BasicCookieStore());
		try {
			CloseableHttpResponse response = client.execute(request, httpContext);
			try {
				HttpEntity entity = response.getEntity();
				// A response without an entity yields an empty string; the body is read in full
				// before the response is closed.
				String body = entity == null ? "" : EntityUtils.toString(entity, Consts.UTF_8);
				// Cookies are saved only after the body has been read, so a failure while reading
				// leaves the cache unchanged.
				keepCookies(context, httpContext.getCookieStore().getCookies());
				return body;
			} finally {
				// The nested finally blocks close the response and then the client, even when
				// reading or saving throws.
				response.close();
			}
		} finally {
			client.close();
		}
	}

	/**
	 * 把服务端设置的cookie加入本地缓存的cookie
	 */
	private static synchronized void keepCookies(Context context, List<Cookie> cookies) throws IOException {
		// Static and synchronized, so concurrent requests don't interleave their read-modify-write
		// of the shared cookie file and lose each other's cookies; nothing is written when the
		// server set no cookies.
		if (cookies.isEmpty())
			return;
		CookieStoreSerializable cookieStore = new CookieUtil().getCookieStoreSerializable(context);
		// A null result starts an empty store.
		if (cookieStore == null)
			cookieStore = new CookieStoreSerializable();
		for (Cookie cookie : cookies) {
			// Only name and value are kept; domain, path and expiry are dropped.
			cookieStore.add(new CookieSerializable(cookie.getName(), cookie.getValue()));
		}
		// Written under the store class's simple name in the app cache directory, replacing the
		// previous file.
		ObjectStreamIO.output(context.getCacheDir().getPath(), cookieStore,
				CookieStoreSerializable.class.getSimpleName());
	}

	/**
	 * 统计已发送的字节数, 回调上传进度
	 */
	private static class ProgressOutputStream extends FilterOutputStream {

		/**
		 * The entity's content length, taken when writing began; this is the denominator reported
		 * to the listener.
		 */
		private long total;

		private long transferred = 0;

		private FileUploadProgressListener listener;

		ProgressOutputStream(OutputStream out, long total, FileUploadProgressListener listener) {
			super(out);
			this.total = total;
			this.listener = listener;
		}

		@Override
		public void write(byte[] b, int off, int len) throws IOException {
			// Overriding the array write matters: FilterOutputStream's default forwards byte by
			// byte through write(int), which would report once per byte.
			out.write(b, off, len);
			transferred += len;
			// The listener runs on the sending thread after each chunk; for example, a 10000-byte
			// body written in 4096-byte chunks reports 4096, 8192 and 10000.
			if (listener != null)
				listener.transferred(transferred, total);
		}

		@Override
		public void write(int b) throws IOException {
			out.write(b);
			transferred++;
			if (listener != null)
				listener.transferred(transferred, total);
		}
	}
}
