/*
 * Lets a customer invite another user by PIN, email or phone: it shows one input section and posts
 * the entered values to the add-user endpoint. onCreate opens the local login database, caches the
 * logged-in account's fields, and toggles the section named by the TAG extra. saveInvite sends
 * id_mcust with the three input fields and, on status 1, opens sUsers. The database adapter lives
 * as long as the activity and is closed in onDestroy.
 */
package customer.emc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import customer.emc.database.LoginDataBaseAdapter;
import customer.emc.network.JSONParserG;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class InviteUser extends Activity {

	/**
	 * The adapter is constructed with this before onCreate but only opened in onCreate, so no
	 * query may run earlier.
	 */
	LoginDataBaseAdapter db = new LoginDataBaseAdapter(this);

	private String tag, id_cust, id_mcust, pint, emailt, usernmaet, phonet,
			passwordt, fotot;
	private String id_sales, user, schat, tgl_chat, status;
	private static final String ARRAY_SUKSES = "sukses";
	private static final String url_add_user = "http://203.0.113.10:8081/myerp/json/EMC/add/add_user.php";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Permits all operations on the main thread, which lets saveInvite's HTTP request run
		// directly inside the click handler.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.invite);
		db.open();

		// Values are read once per creation; later changes to the stored account are not seen
		// until the activity is recreated.
		id_cust = db.getIDCust();
		id_mcust = db.getIDMCust();
		pint = db.getPin();
		emailt = db.getEmail();
		usernmaet = db.getUsername();
		phonet = db.getPhone();
		passwordt = db.getPassword();
		fotot = db.getFoto();
		Log.e("SqLite", id_cust + "," + emailt + "," + usernmaet + ","
				+ phonet + "," + fotot);

		// TAG must be present, because a null extra throws at tag.equals below. Values other than
		// pin, email or phone leave all three sections as laid out.
		tag = getIntent().getStringExtra("TAG");

		RelativeLayout mpin = (RelativeLayout) findViewById(R.id.pin);
		RelativeLayout memail = (RelativeLayout) findViewById(R.id.email);
		RelativeLayout mphone = (RelativeLayout) findViewById(R.id.phone);

		if (tag.equals("pin")) {
			// Flips the section between VISIBLE and GONE; a section that is INVISIBLE is left
			// unchanged.
			if (mpin.getVisibility() == View.VISIBLE) {
				mpin.setVisibility(View.GONE);
			} else if (mpin.getVisibility() == View.GONE) {
				mpin.setVisibility(View.VISIBLE);
			}
		} else if (tag.equals("email")) {
			if (memail.getVisibility() == View.VISIBLE) {
				memail.setVisibility(View.GONE);
			} else if (memail.getVisibility() == View.GONE) {
				memail.setVisibility(View.VISIBLE);
			}
		} else if (tag.equals("phone")) {
			if (mphone.getVisibility() == View.VISIBLE) {
				mphone.setVisibility(View.GONE);
			} else if (mphone.getVisibility() == View.GONE) {
				mphone.setVisibility(View.VISIBLE);
			}
		}

		Button save = (Button) findViewById(R.id.send);
		save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				saveInvite();
			}
		});
	}

	public void saveInvite() {
		EditText pins = (EditText) findViewById(R.id.pin_user);
		EditText emails = (EditText) findViewById(R.id.email_user);
		EditText phone = (EditText) findViewById(R.id.phone_number);

		String bpins = pins.getText().toString();
		String bemails = emails.getText().toString();
		String bphone = phone.getText().toString();

		// Only id_mcust comes from the cached account. All three inputs are sent even when one is
		// empty or its section is hidden.
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("id_mcust", id_mcust));
		params.add(new BasicNameValuePair("pin", bpins));
		params.add(new BasicNameValuePair("email", bemails));
		params.add(new BasicNameValuePair("phone", bphone));

		JSONParserG jsonParser = new JSONParserG();
		JSONObject json = jsonParser.makeHttpRequest(url_add_user, "POST",
				params);
		
		Log.e("Respon Invite",params.toString());	
		// json.toString runs before the try, so a null reply throws here instead of reaching the
		// catch.
		Log.d("Respon Invite",json.toString());

		try {
			int sukses = json.getInt(ARRAY_SUKSES);
			// On success sUsers is started and this activity stays underneath it in the back
			// stack; any other status only shows a toast.
			if (sukses == 1){
					Intent i = new Intent(getApplicationContext(),
							sUsers.class);
					startActivity(i);
					Toast.makeText(InviteUser.this, "Invite Success", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(InviteUser.this, "Invite Filed", Toast.LENGTH_SHORT).show();
			}	
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		// Closes the adapter opened in onCreate, before the superclass teardown.
		db.close();
		super.onDestroy();
	}
}
