/*
 * Sends an HTTP POST with optional headers and a text body through Apache HttpClient, reads the
 * whole reply as text, and turns it into either a returned string or an HttpException. postJson
 * and postJsonWithType serialize a JSONObject and pass it to postString, which builds a new client
 * on each call. A 200 reply yields its "data" field or the raw body. A 401 reply is thrown with
 * code 401 added to its JSON. Other codes raise the "meta" object, the body, or a fixed message
 * chosen by status, and network failures map to codes 600 and 480.
 */
package com.obvotor.pad.http;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

import com.obvotor.pad.util.Log2;

public final class HttpPoster {

	/**
	 * Only 400 through 409 get specific messages; any other code, including every 5xx, gets the
	 * generic fallback.
	 */
	private static String getStatusMessage(int code) {
		switch (code) {
		case 400:
			return "请求失败";
		case 401:
			return "需要认证";
		case 403:
			return "无权限";
		case 404:
			return "请求资源不存在";
		case 405:
			return "不支持的方法";
		case 406:
			return "请求不被接受";
		case 407:
			return "认证错误";
		case 408:
			return "认证过期";
		case 409:
			return "未名错误";
		}
		return "错误";
	}

	static public String postString(String url, String string, HashMap<String, String> headers, String contentType, String charset) throws HttpException {
		Log2.debug(url);

		BufferedReader in = null;
		try {
			HttpPost post = new HttpPost(url);
			
			BasicHttpParams httpParams = new BasicHttpParams(); 
			HttpClientParams.setRedirecting(httpParams, true);
			HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
			// A read that stalls longer than 60000 ms raises SocketTimeoutException, which the
			// catch below reports as code 480.
			HttpConnectionParams.setSoTimeout(httpParams, 60000);
			
			HttpClient client = new DefaultHttpClient(httpParams);
			if (headers != null) {
				// HashMap iteration order is unspecified, so the order of the sent headers may
				// differ from the order they were put in.
				for (String name : headers.keySet()) {
					post.addHeader(name, headers.get(name));
				}
			}
			// With a null body the POST carries no entity, so contentType and charset go unused.
			if (string != null) {
				StringEntity se = new StringEntity(string, charset);
				Log2.debug(string);
				se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, contentType));
				// The charset name is used to encode the string and is also sent as the
				// Content-Encoding header.
				se.setContentEncoding(new BasicHeader(HTTP.CONTENT_ENCODING, charset));
				post.setEntity(se);
			}

			final HttpResponse response = client.execute(post);
			final int responseCode = response.getStatusLine().getStatusCode();
			in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));

			final StringBuilder buffer = new StringBuilder();
			final String newline = System.getProperty("line.separator");
			String line = null;
			while ((line = in.readLine()) != null) {
				// Every line, including the last, gets the platform separator appended, so the
				// text always ends with one when the body is non-empty.
				buffer.append(line).append(newline);
			}
			in.close();
			JSONObject metaObject = null;
			final String responseBody = buffer.toString();
			Log2.debug(responseCode + ": " + responseBody);
			if (responseCode == HttpStatus.SC_OK) {
				// On success return the "data" field, or the whole body if it is missing
				String result = null;
				try {
					final JSONObject jsonObject = new JSONObject(responseBody);
					// For example, the body {"data":{"id":1}} returns the text {"id":1}, while a
					// body that is not JSON or lacks "data" is logged and returned whole.
					if (jsonObject.has("data")) {
						result = jsonObject.getString("data");
					}
				} catch (Exception e) {
					Log2.error(e.toString());
				}
				if (result == null) {
					result = responseBody;
				}
				return result;
			} else if (responseCode == HttpStatus.SC_UNAUTHORIZED) {
				// This parse is not guarded, so a 401 body that is not JSON throws JSONException,
				// which the generic catch wraps.
				final JSONObject jsonObject = new JSONObject(responseBody);
				jsonObject.put("code", HttpStatus.SC_UNAUTHORIZED);
				throw new HttpException(jsonObject);
			}

			try {
				final JSONObject jsonObject = new JSONObject(responseBody);
				if (jsonObject.has("meta")) {
					metaObject = jsonObject.getJSONObject("meta");
				}
			} catch (Exception e) {
				Log2.error(e.toString());
			}
			if (metaObject != null) {
				throw new HttpException(metaObject);
			}
			// An empty reply gives "" and falls through to the status message; "x" plus a
			// one-character separator has length 2 and falls through as well.
			if (responseBody != null && responseBody.length() > 2) {
				throw new HttpException(responseCode, responseBody);
			}
			throw new HttpException(responseCode, getStatusMessage(responseCode));
		} catch (SocketException e) {
			// An unreachable network and an unresolvable host both map to code 600.
			throw new HttpException(600, "网络不通");
		} catch (UnknownHostException e) {
			throw new HttpException(600, "网络不通");
		} catch (SocketTimeoutException e) {
			throw new HttpException(480, "连接超时");
		} catch (HttpException e) {
			throw e;
		} catch (Exception e) {
			throw new HttpException(e);
		} finally {
			// Covers exits before the close after the loop, and a second close of the same reader
			// has no effect.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	static public String postJson(String url, JSONObject jsonObject, HashMap<String, String> headers) throws HttpException {
		// Defaults the body to application/json encoded as UTF-8.
		return postJsonWithType(url, jsonObject, headers, "application/json", "UTF-8");
	}
	
	static public String postJsonWithType(String url, JSONObject jsonObject, HashMap<String, String> headers, String contentType, String charset) throws HttpException {
		// A null JSONObject posts with no body.
		return postString(url, jsonObject == null ? null : jsonObject.toString(), headers, contentType, charset);
	}
}
