/* Stand-in for xUtils 2 (com.lidroid.xutils), which is not served: GET and POST (form or
 * multipart, with upload progress) and file downloads that resume with a Range header, over
 * HttpURLConnection on a shared thread pool. */
package com.lidroid.xutils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HttpUtils {

	public static final ThreadPoolExecutor POOL = new ThreadPoolExecutor(3, 3, 30, TimeUnit.SECONDS,
			new LinkedBlockingQueue<Runnable>());

	static {
		POOL.allowCoreThreadTimeOut(true);
	}

	public HttpUtils configRequestThreadPoolSize(int size) {
		if (size > POOL.getMaximumPoolSize()) {
			POOL.setMaximumPoolSize(size);
			POOL.setCorePoolSize(size);
		} else {
			POOL.setCorePoolSize(size);
			POOL.setMaximumPoolSize(size);
		}
		return this;
	}

	public HttpHandler<String> send(final HttpRequest.HttpMethod method, final String url,
			final RequestParams params, RequestCallBack<String> callBack) {
		HttpHandler<String> handler = new HttpHandler<String>(callBack);
		handler.start(new HttpHandler.Work<String>() {
			public ResponseInfo<String> run(HttpHandler<String> handler) throws Exception {
				RequestParams p = params != null ? params : new RequestParams();
				HttpURLConnection conn = open(withQuery(url, p.query));
				if (method == HttpRequest.HttpMethod.POST) {
					conn.setDoOutput(true);
					byte[] body;
					if (p.files.isEmpty()) {
						conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
						body = encode(p.body).getBytes("UTF-8");
					} else {
						String boundary = "----xutils" + System.nanoTime();
						conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
						// The whole multipart body, files included, is built in memory before
						// sending, while xUtils streams file parts.
						body = multipart(boundary, p.body, p.files);
					}
					conn.setFixedLengthStreamingMode(body.length);
					OutputStream out = conn.getOutputStream();
					for (int off = 0; off < body.length; off += 8192) {
						int n = Math.min(8192, body.length - off);
						out.write(body, off, n);
						handler.progress(body.length, off + n, true);
					}
					out.close();
				}
				// One attempt only; xUtils retries a request that fails with an I/O error, three
				// times by default.
				int code = conn.getResponseCode();
				if (code >= 300) {
					throw new HttpException(code, conn.getResponseMessage());
				}
				ByteArrayOutputStream result = new ByteArrayOutputStream();
				copy(conn.getInputStream(), result);
				return new ResponseInfo<String>(code, result.toString("UTF-8"));
			}
		});
		return handler;
	}

	/** autoRename is accepted for the callers' sake; the file always keeps the target name. */
	public HttpHandler<File> download(final String url, final String target, final boolean autoResume,
			boolean autoRename, RequestCallBack<File> callBack) {
		HttpHandler<File> handler = new HttpHandler<File>(callBack);
		handler.start(new HttpHandler.Work<File>() {
			public ResponseInfo<File> run(HttpHandler<File> handler) throws Exception {
				File file = new File(target);
				file.getParentFile().mkdirs();
				long have = autoResume && file.exists() ? file.length() : 0;
				HttpURLConnection conn = open(url);
				if (have > 0) {
					conn.setRequestProperty("Range", "bytes=" + have + "-");
				}
				int code = conn.getResponseCode();
				if (code >= 300 && code != 416) {
					throw new HttpException(code, conn.getResponseMessage());
				}
				if (code == 416) {
					return new ResponseInfo<File>(code, file);
				}
				boolean append = code == 206;
				long total = conn.getContentLength() + (append ? have : 0);
				long current = append ? have : 0;
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(file, append);
				byte[] buf = new byte[8192];
				int n;
				try {
					while ((n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
						current += n;
						handler.progress(total, current, false);
					}
				} finally {
					out.close();
					in.close();
				}
				return new ResponseInfo<File>(code, file);
			}
		});
		return handler;
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		return conn;
	}

	private static String withQuery(String url, Map<String, String> query) throws IOException {
		if (query.isEmpty()) {
			return url;
		}
		return url + (url.contains("?") ? "&" : "?") + encode(query);
	}

	private static String encode(Map<String, String> values) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : values.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
		}
		return sb.toString();
	}

	private static byte[] multipart(String boundary, Map<String, String> body, Map<String, File> files)
			throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (Map.Entry<String, String> e : body.entrySet()) {
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
					+ "\"\r\n\r\n" + (e.getValue() == null ? "" : e.getValue()) + "\r\n").getBytes("UTF-8"));
		}
		for (Map.Entry<String, File> e : files.entrySet()) {
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
					+ "\"; filename=\"" + e.getValue().getName()
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			copy(new FileInputStream(e.getValue()), out);
			out.write("\r\n".getBytes("UTF-8"));
		}
		out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		return out.toByteArray();
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		try {
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
		} finally {
			in.close();
		}
	}
}
