/*
 * Encodes the pairs once as a URL-encoded query, then writes it as a POST body or, for any other
 * method, appends it to the URL. It reads the whole response and parses it as one JSON object.
 * Connection, HTTP and parse errors are logged with separate messages and never thrown to the
 * caller.
 */
package customer.emc.network;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a request to the server and parses its answer as a JSON object. When the server can't be
 * reached or answers no JSON the object is empty, so the callers' JSONException paths run.
 */
public class JSONParserG {

	public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params) {
		try {
			StringBuilder query = new StringBuilder();
			for (NameValuePair p : params) {
				// Pairs are joined with &, and null values become empty. For example, name "a b"
				// and a null phone give name=a+b&phone=.
				if (query.length() > 0) query.append('&');
				query.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), "UTF-8"));
			}
			// Only the exact string "POST" sends a body; any other method leaves the connection's
			// default GET.
			boolean post = method.equals("POST");
			if (!post && query.length() > 0) {
				// Uses & when the URL already has a query, so existing parameters stay.
				url += (url.contains("?") ? "&" : "?") + query;
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (post) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream os = conn.getOutputStream();
				os.write(query.toString().getBytes("UTF-8"));
				os.close();
			}
			// An HTTP error status makes getInputStream throw, which the generic catch turns into
			// an empty object.
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// Bytes are collected before decoding, so a multi-byte UTF-8 character split across
			// two 4096-byte reads still decodes whole.
			for (int n; (n = is.read(buf)) > 0; ) body.write(buf, 0, n);
			is.close();
			return new JSONObject(body.toString("UTF-8"));
		} catch (JSONException e) {
			Log.e("JSON Parser", "Error parsing data " + e.toString());
		} catch (Exception e) {
			Log.e("JSON Parser", "Error connecting " + e.toString());
		}
		return new JSONObject();
	}
}
