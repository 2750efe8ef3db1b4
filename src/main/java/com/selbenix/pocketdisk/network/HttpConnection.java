package com.selbenix.pocketdisk.network;

import android.os.Handler;
import android.os.Message;

import com.selbenix.pocketdisk.model.ErrorInfo;
import com.selbenix.pocketdisk.util.AppConfig;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * One HTTP POST on a worker thread. The outcome goes to the handler as
 * what=2 with the body (String, UTF-8) or what=1 with an ErrorInfo. After cancel() nothing
 * is delivered.
 */
public class HttpConnection {

	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 30000;
	private static final String FORM_TYPE = "application/x-www-form-urlencoded";

	private final Handler handler;
	private final Object lock = new Object();
	private boolean cancelled = false;
	private HttpURLConnection connection;
	private int sentWhat;
	private Object sentObj;

	public HttpConnection(Handler handler) {
		this.handler = handler;
	}

	/** POST with the query already in url; params (null at every caller) go as a form body. */
	public void post(String url, List<NameValuePair> params) {
		post(url, params, false);
	}

	/**
	 * POST of params as an application/x-www-form-urlencoded body. encoded: the values are
	 * already URL-encoded and are joined as they are.
	 */
	public void post(String url, List<NameValuePair> params, boolean encoded) {
		byte[] body = null;
		try {
			body = params == null ? null : joinParams(params, encoded).getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
		start(url, body, FORM_TYPE);
	}

	/** POST of raw bytes (the query is already in url; params are not used). */
	public void post(String url, List<NameValuePair> params, byte[] data) {
		start(url, data, "application/octet-stream");
	}

	/** Stops delivery of this request's result; safe to call at any time. */
	public void cancel() {
		HttpURLConnection conn;
		synchronized (lock) {
			cancelled = true;
			if (sentObj != null) {
				handler.removeMessages(sentWhat, sentObj);
			}
			conn = connection;
		}
		if (conn != null) {
			try {
				conn.disconnect();
			} catch (Exception e) {
			}
		}
	}

	private static String joinParams(List<NameValuePair> params, boolean encoded) {
		StringBuilder sb = new StringBuilder();
		for (NameValuePair p : params) {
			if (p.getValue() == null) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append('&');
			}
			String value = p.getValue();
			if (!encoded) {
				try {
					value = URLEncoder.encode(value, "UTF-8");
				} catch (Exception e) {
				}
			}
			sb.append(p.getName()).append('=').append(value);
		}
		return sb.toString();
	}

	private void start(final String url, final byte[] body, final String contentType) {
		Thread t = new Thread("HttpConnection") {
			@Override
			public void run() {
				execute(url, body, contentType);
			}
		};
		t.setDaemon(true);
		t.start();
	}

	private void execute(String url, byte[] body, String contentType) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			synchronized (lock) {
				if (cancelled) {
					return;
				}
				connection = conn;
			}
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setUseCaches(false);
			conn.setDoOutput(true);
			byte[] data = body == null ? new byte[0] : body;
			if (data.length > 0) {
				conn.setRequestProperty("Content-Type", contentType);
			}
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();

			int status = conn.getResponseCode();
			if (status < 200 || status >= 300) {
				deliver(1, error(status, "服务器错误(" + status + ")"));
				return;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) != -1) {
				buf.write(b, 0, n);
			}
			in.close();
			deliver(2, new String(buf.toByteArray(), "UTF-8"));
		} catch (Exception e) {
			deliver(1, error(AppConfig.ERROR_CODE_CONNECT_FAILED, "网络连接失败"));
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static ErrorInfo error(int code, String msg) {
		ErrorInfo ei = new ErrorInfo();
		ei.setErrorCode(code);
		ei.setErrorMsg(msg);
		return ei;
	}

	private void deliver(int what, Object obj) {
		synchronized (lock) {
			if (cancelled) {
				return;
			}
			sentWhat = what;
			sentObj = obj;
			handler.sendMessage(Message.obtain(handler, what, obj));
		}
	}
}
