/*
 * Lists the users tied to the stored customer id. onCreate reads idmcust from the login database,
 * wires three invite buttons to InviteUser with a TAG of pin, email or phone, and starts
 * ListUsers. ListUsers fetches the users on a background thread into four lists and hands them to
 * CustomListAdapter on the main thread.
 */
package customer.emc;

import android.app.ListActivity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import customer.emc.database.LoginDataBaseAdapter;
import customer.emc.network.CustomListAdapter;
import customer.emc.network.JSONParserG;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The users of the customer's account, with the invitations by PIN, email or phone. */
public class sUsers extends ListActivity {
	private static final String url_users = "http://203.0.113.10:8081/myerp/json/EMC/list/users.php";
	LoginDataBaseAdapter db = new LoginDataBaseAdapter(this);
	private String id_mcust;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		setContentView(R.layout.susers);
		db.open();
		// Read once here, after open(); ListUsers sends this value as idmcust.
		id_mcust = db.getIDMCust();

		invite(R.id.invite_pin, "pin");
		invite(R.id.invite_email, "email");
		invite(R.id.invite_phone, "phone");

		new ListUsers().execute();
	}

	/**
	 * Each button's listener captures its own final tag, so the three buttons open the same screen
	 * with different TAG values.
	 */
	private void invite(int button, final String tag) {
		Button invite = (Button) findViewById(button);
		invite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(), InviteUser.class);
				i.putExtra("TAG", tag);
				startActivity(i);
			}
		});
	}

	/**
	 * The four lists are filled together for each user, so index i in each list refers to the same
	 * user. They are written in doInBackground and read only in onPostExecute, which runs after
	 * it.
	 */
	class ListUsers extends AsyncTask<String, String, String> {
		List<String> username = new ArrayList<String>();
		List<String> email = new ArrayList<String>();
		List<String> phone = new ArrayList<String>();
		List<String> foto = new ArrayList<String>();

		@Override
		protected String doInBackground(String... args) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("idmcust", id_mcust));
			JSONObject json = new JSONParserG().makeHttpRequest(url_users, "GET", params);
			try {
				// A failed request gives an empty object, so getInt throws and nothing is added.
				// Any JSON error ends the reading, and users read before it stay in the lists.
				if (json.getInt("sukses") == 1) {
					JSONArray users = json.getJSONArray("users");
					for (int i = 0; i < users.length(); i++) {
						JSONObject u = users.getJSONObject(i);
						username.add(u.getString("username"));
						email.add(u.getString("email"));
						phone.add(u.getString("phone"));
						foto.add(u.getString("foto"));
					}
				}
			} catch (JSONException e) {
				Log.e("Users", e.toString());
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on the main thread. With no users the adapter gets empty arrays and the list
			// shows nothing.
			setListAdapter(new CustomListAdapter(sUsers.this, username.toArray(new String[0]), email.toArray(new String[0]),
					phone.toArray(new String[0]), foto.toArray(new String[0])));
		}
	}
}
