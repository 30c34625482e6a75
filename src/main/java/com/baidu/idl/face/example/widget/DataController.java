/*
 * Wraps one shared Volley request queue for HTTP calls, plus a blocking HttpURLConnection helper.
 * getInstance creates a single instance whose queue is built from the application context. The
 * post helpers turn their input into a form-field map and pass it to volleyPostCall, while
 * volleyGetCall sends a GET. Both Volley paths use a 20 second timeout and the same error
 * handling, which dismisses the caller's progress dialog and shows a toast; success goes straight
 * to the caller's listener.
 */
package com.baidu.idl.face.example.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DataController {

	private static DataController mInstance;
	/**
	 * Static and set only by the first getInstance call; contexts passed to later calls are
	 * ignored because the instance already exists.
	 */
	private static Context context;

	/**
	 * Built once; every Volley request from this class is added to this queue.
	 */
	private RequestQueue queue;

	private DataController(Context context) {
		DataController.context = context;
		queue = getRequestQueue();
	}

	/**
	 * Synchronized so that two threads cannot both see null and build two instances.
	 */
	public static synchronized DataController getInstance(Context context) {
		if (mInstance == null)
			mInstance = new DataController(context);
		return mInstance;
	}

	public RequestQueue getRequestQueue() {
		if (queue == null)
			queue = Volley.newRequestQueue(context.getApplicationContext());
		return queue;
	}

	public void setUpIP(String ip, String winCode, final Response.Listener<String> listen,
			final ProgressDialog pDialog) {
	}

	/**
	 * The JSON object is sent as one form field named "params"; postParamCall uses the key "param"
	 * instead.
	 */
	public void postCall(String url, JSONObject jsonObject,
			final Response.Listener<String> listen, final ProgressDialog pDialog) {

		final Map<String, String> map = new HashMap<String, String>();
		map.put("params", jsonObject.toString());

		volleyPostCall(url, listen, pDialog, map);

	}

	/**
	 * Same as postCall, but sends the raw string under the key "param".
	 */
	public void postParamCall(String url, final String param, Response.Listener<String> listen,
			final ProgressDialog pDialog) {

		final Map<String, String> map = new HashMap<String, String>();
		map.put("param", param);

		volleyPostCall(url, listen, pDialog, map);

	}

	/**
	 * The map becomes the form body as is, so its keys and values must be strings.
	 */
	public void postMapCall(String url, Map map, Response.Listener<String> listen,
			final ProgressDialog pDialog) {

		volleyPostCall(url, listen, pDialog, map);
	}

	/**
	 * Blocking I/O on the calling thread; Android throws NetworkOnMainThreadException if this runs
	 * on the main thread. No body is sent, so the request method stays as given. Lines
	 * are joined without separators, and any exception yields an empty string.
	 */
	public String httpClientCall(String httpServerUrl, String method) {
		String resultStr = "";
		try {
			URL restURL = new URL(httpServerUrl);
			HttpURLConnection conn = (HttpURLConnection) restURL
					.openConnection();
			conn.setRequestMethod(method);
			conn.setDoOutput(false);
			conn.setAllowUserInteraction(false);

			BufferedReader bReader = new BufferedReader(new InputStreamReader(
					conn.getInputStream(), "utf-8"));

			String str = "";
			while ((str = bReader.readLine()) != null) {
				resultStr += str;
			}
			bReader.close();
			conn.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultStr;
	}

	public void volleyGetCall(String url, Response.Listener<String> listen,
			final ProgressDialog pDialog) {

		// This three-argument constructor issues a GET.
		StringRequest myReq = new StringRequest(url, listen,
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// pDialog must not be null: this error path dismisses it, and on success
						// dismissing it is left to the caller's listener.
						pDialog.dismiss();
						Toast.makeText(context, "\u8bf7\u6c42\u51fa\u9519,\u8bf7\u91cd\u65b0\u5c1d\u8bd5",
								Toast.LENGTH_SHORT).show();
					}
				});

		// Each attempt has a 20 000 ms timeout, and a backoff multiplier of 1.0 keeps it at 20 s
		// on every retry instead of letting it grow.
		myReq.setRetryPolicy(new DefaultRetryPolicy(20 * 1000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));

		queue.add(myReq);
	}

	public void volleyPostCall(String url,
			Response.Listener<String> listen, final ProgressDialog pDialog,
			final Map<String, String> map) {

		// getParams below supplies the map as the form-encoded body.
		StringRequest myReq = new StringRequest(Request.Method.POST, url, listen,
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						pDialog.dismiss();
						Toast.makeText(context, "\u8bf7\u6c42\u51fa\u9519,\u8bf7\u91cd\u65b0\u5c1d\u8bd5",
								Toast.LENGTH_SHORT).show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return map;
			}
		};

		myReq.setRetryPolicy(new DefaultRetryPolicy(20 * 1000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));

		queue.add(myReq);
	}

}
