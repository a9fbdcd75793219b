/* Stand-in for xUtils 2 (com.lidroid.xutils), which is not served: query, form and multipart values. */
package com.lidroid.xutils.http;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A repeated name overwrites the earlier value here; xUtils 2 keeps both in a list.
 */
public class RequestParams {
	public final Map<String, String> query = new LinkedHashMap<String, String>();
	public final Map<String, String> body = new LinkedHashMap<String, String>();
	public final Map<String, File> files = new LinkedHashMap<String, File>();

	public void addQueryStringParameter(String name, String value) {
		query.put(name, value);
	}

	public void addBodyParameter(String name, String value) {
		body.put(name, value);
	}

	public void addBodyParameter(String name, File file) {
		files.put(name, file);
	}
}
