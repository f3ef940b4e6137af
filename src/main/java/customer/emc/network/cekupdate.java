/*
 * Passes the URL to JSONParserx's GET and returns the parsed answer.
 */
package customer.emc.network;

import org.json.JSONObject;

/** Gets a check page of the server and returns its JSON object (empty when there is none). */
public class cekupdate {

	public JSONObject cekSP(String url) {
		return new JSONParserx().AmbilJsonUrl(url);
	}
}
