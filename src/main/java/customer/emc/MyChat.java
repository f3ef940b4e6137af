/*
 * Syncs the customer's chat history and then opens the chat screen. onCreate reads the profile
 * from the local login database and deletes that customer's stored chats. It then requests every
 * chat from the server inside onCreate itself, inserts each message into the database and starts
 * Chat with a fixed id_sales. The options menu opens the settings or credit screen, or asks for
 * confirmation before finishing.
 */
package customer.emc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import customer.emc.database.LoginDataBaseAdapter;
import customer.emc.network.JSONParserz;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyChat extends Activity {
	LinearLayout llStats;
	TextView txtPlayCount;
	TextView txtEarned;
	private String id_cust, id_sales, schat, user, status, tgl_chat, emailt,
			phonet, passwordt, fotot, usernmaet;
	public static String session;
	/**
	 * Created with the activity as context when the field is initialized. onCreate opens it and
	 * uses it for the profile reads and the chat rewrite.
	 */
	LoginDataBaseAdapter db = new LoginDataBaseAdapter(this);

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.contact_us_chat);

		db.open();
		id_cust = db.getIDCust();
		emailt = db.getEmail();
		usernmaet = db.getUsername();
		phonet = db.getPhone();
		passwordt = db.getPassword();
		fotot = db.getFoto();

		// Clears the stored chats first, so the rows inserted below replace them instead of being
		// added a second time.
		db.deleteChat(id_cust);

		Log.e("SqLite", id_cust + "," + emailt + "," + usernmaet + ","
				+ phonet + "," + fotot);

		String LINK = "http://203.0.113.10:8081/myerp/json/EMC/list/allchat.php";

		JSONParserz jsonParser = new JSONParserz();

		List<NameValuePair> params1 = new ArrayList<NameValuePair>();
		// The server request is keyed by the customer id, sent as from.
		params1.add(new BasicNameValuePair("from", id_cust));

		// getting JSON string from URL
		JSONObject json = jsonParser.makeHttpRequest(LINK, "GET", params1);
		Log.d("ID", params1.toString());

		try {

			// Checking for SUCCESS TAG
			int sukses = json.getInt(ARRAY_SUKSES);

			// Messages are inserted only when sukses is 1. A JSONException from a missing key
			// skips the inserts and also skips starting Chat.
			if (sukses == 1) {
				// successfully received chat messages
				JSONArray memberObj = json.getJSONArray(ARRAY_MSM); // JSON
																	// Array
				Log.d("Chat", json.toString());

				for (int ii = 0; ii < memberObj.length(); ii++) {
					JSONObject ar = memberObj.getJSONObject(ii);

					// Storing each json item in variable

					String idc = id_cust;
					// Each stored row holds the customer id, the ato field, the text, ufrom as the
					// user, a status fixed at "0" and the date field.
					String ida = ar.getString(ARRAY_ATO);
					String chat = ar.getString(ARRAY_CHAT);
					String userz = ar.getString(ARRAY_UFROM);
					String st = "0";
					String tglz = ar.getString(ARRAY_DATE);

					// A failed insert is logged and skipped, so the remaining messages are still
					// stored.
					try {
						Log.e("AmbilDataJson", idc + "," + ida + "," + chat
								+ "," + userz + "," + st + "," + tglz);
						db.insertChat(idc, ida, chat, userz, st, tglz);
						Log.e("insertChat", idc + "," + ida + "," + chat + ","
								+ userz + "," + st + "," + tglz);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			// Chat starts whenever the response parsed, even when sukses is not 1. id_sales is
			// always "29".
			Intent i = new Intent(getApplicationContext(),
					Chat.class);
			i.putExtra("id_sales", "29");
			startActivity(i);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// JSON keys
	private static final String ARRAY_SUKSES = "sukses";
	private static final String ARRAY_CHAT = "chat";
	private static final String ARRAY_MSM = "mchat";
	private static final String ARRAY_ID = "id";
	private static final String ARRAY_FFROM = "ffrom";
	private static final String ARRAY_FTO = "fto";
	private static final String ARRAY_NFROM = "nfrom";
	private static final String ARRAY_NTO = "nto";
	private static final String ARRAY_AFROM = "afrom";
	private static final String ARRAY_ATO = "ato";
	private static final String ARRAY_DATE = "date";
	private static final String ARRAY_UFROM = "ufrom";

	// Create Menu
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		// Handled items return true. Any other item goes to the superclass, and its return value
		// is passed on.
		switch (item.getItemId()) {
		case R.id.settings:
			Intent i = new Intent(getApplicationContext(), Setting.class);
			startActivity(i);
			break;
		/* program untuk keluar */
		case R.id.exit:
			keluar();
			break;

		case R.id.emccredit:
			Intent ii = new Intent(getApplicationContext(), EmcCredit.class);
			startActivity(ii);
			break;

		default:
			ret = super.onOptionsItemSelected(item);
			break;
		}
		return ret;

	}

	/**
	 * The dialog cannot be cancelled by the user. Only the positive button finishes this activity;
	 * the negative button just closes the dialog.
	 */
	public void keluar() {
		new AlertDialog.Builder(this)
				.setMessage("Apakah Anda Ingin keluar?")
				.setCancelable(false)
				.setPositiveButton("Ya",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								MyChat.this.finish();
							}
						})
				.setNegativeButton("Tidak",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						}).show();
	}

}
