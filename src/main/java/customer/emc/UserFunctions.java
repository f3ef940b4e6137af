/*
 * Posts an email and password to the login page through JSONParserG and returns the parsed answer.
 * The answer is an empty object when the server can't be reached or doesn't send JSON.
 */
package customer.emc;

import customer.emc.network.JSONParserG;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class UserFunctions {
	private static final String loginURL = "http://203.0.113.10:8081/myerp/json/EMC/cek/login.php";

	/** Asks the server to log in; its answer has success and the customer's data. */
	public JSONObject loginUser(String email, String password) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("email", email));
		params.add(new BasicNameValuePair("password", password));
		return new JSONParserG().makeHttpRequest(loginURL, "POST", params);
	}
}
