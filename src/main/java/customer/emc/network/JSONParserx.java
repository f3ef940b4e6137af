/*
 * Fetches a URL with GET and no parameters through JSONParserG, so any failure gives an empty
 * object.
 */
package customer.emc.network;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/** Gets a URL and returns its JSON object (empty when there is none). */
public class JSONParserx {

	public JSONObject AmbilJsonUrl(String url) {
		return new JSONParserG().makeHttpRequest(url, "GET", new ArrayList<NameValuePair>());
	}
}
