/*
 * Registers a customer. Register collects name, email, phone and password, posts them as form
 * fields to the add-customer page through JSONParserG, and reacts to the parsed answer. On sukses
 * 1 it shows a toast, opens the login screen and finishes; otherwise it shows the server's message
 * and stays.
 */
package customer.emc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import customer.emc.network.JSONParserG;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SignUPActivity extends Activity {
	private static final String TAG_SUKSES = "sukses";
	private static final String url_add_customer = "http://203.0.113.10:8081/myerp/json/EMC/add/add_customer.php";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		setContentView(R.layout.signup);

		Button register = (Button) findViewById(R.id.register);
		register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				register();
			}
		});
	}

	public void register() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("name", ((EditText) findViewById(R.id.name)).getText().toString()));
		params.add(new BasicNameValuePair("email", ((EditText) findViewById(R.id.email)).getText().toString()));
		params.add(new BasicNameValuePair("phone", ((EditText) findViewById(R.id.phone)).getText().toString()));
		params.add(new BasicNameValuePair("password", ((EditText) findViewById(R.id.password)).getText().toString()));

		// The request runs on the calling thread, so the screen waits for the answer or for
		// JSONParserG's 10-second connect and read timeouts.
		JSONObject json = new JSONParserG().makeHttpRequest(url_add_customer, "POST", params);
		Log.d("Respon SignUp", json.toString());
		try {
			// An unreachable server gives an empty object, so getInt throws and the connection
			// toast shows. A failure answer without a message field lands there too.
			if (json.getInt(TAG_SUKSES) == 1) {
				Toast.makeText(this, "Register Success", Toast.LENGTH_SHORT).show();
				startActivity(new Intent(getApplicationContext(), LoginFormActivity.class));
				finish();
			} else {
				Toast.makeText(this, json.getString("message"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(this, "Please cek your device connection", Toast.LENGTH_LONG).show();
		}
	}
}
