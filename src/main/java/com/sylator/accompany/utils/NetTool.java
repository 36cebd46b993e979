/*
 * Posts to a URL with the stored session id sent as a PHPSESSID cookie and returns the response
 * body as text, or an empty string when the request fails or the status is not 200. Each call
 * builds and then shuts down its own HTTP client, so no connection state is kept between calls.
 */
package com.sylator.accompany.utils;

import com.sylator.accompany.base.EGApplication;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class NetTool {
	public static String readTxtFileWithSessionid(String urlStr, String encoding,
			int timeout) {
		HttpClient client = new DefaultHttpClient();
		HttpParams httpParams = client.getParams();
		HttpPost post = new HttpPost(urlStr);
		BufferedReader reader = null;
		HttpContext localContext = new BasicHttpContext();
		StringBuffer sb = new StringBuffer();
		try {
			// The same timeout, in milliseconds, limits both connecting and waiting for data.
			HttpConnectionParams.setConnectionTimeout(httpParams, timeout);
			HttpConnectionParams.setSoTimeout(httpParams, timeout);

			String sessID = EGApplication.getSessionCookie();
			post.setHeader("Cookie", "PHPSESSID=" + sessID);

			HttpResponse response = client.execute(post, localContext);
			// A non-200 status returns an empty string, which callers cannot tell apart from an
			// empty body.
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
				return sb.toString();
			HttpEntity entity = response.getEntity();
			if (entity == null)
				return sb.toString();
			reader = new BufferedReader(new InputStreamReader(
					entity.getContent(), encoding), 8192);
			String line = null;
			// Each line gets a trailing newline, so a two-line body "a", "b" comes back as
			// "a\nb\n".
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
			reader.close();
		} catch (Exception e) {
			// Errors are only printed, so text read before a mid-stream failure is still returned
			// as if complete.
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Runs on every path, releasing the connection opened by this call's client.
			client.getConnectionManager().shutdown();
		}
		return sb.toString();
	}
}
