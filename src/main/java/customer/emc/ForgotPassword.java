/*
 * Posts an entered email to the password-reset endpoint and reports the outcome. The request runs
 * inside the button's click handler. Status 1 opens a dialog whose button moves to
 * LoginFormActivity and finishes this screen. Any other status shows a not-registered message.
 */
package customer.emc;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import customer.emc.network.JSONParserG;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ForgotPassword extends Activity {

	Button btnSend;
	private static final String TAG_SUKSES = "sukses";
	private static final String url_forgot = "http://203.0.113.10:8081/myerp/json/EMC/update/u_forgot_password.php";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.forgot_password);
		
		btnSend = (Button)this.findViewById(R.id.send);

		btnSend.setOnClickListener(new View.OnClickListener() {

			
			public void onClick(View v) {
				EditText email = (EditText) findViewById(R.id.email);

				// The text is sent as typed, with no trimming or format check, so an empty field
				// still produces a request.
				String semail = email.getText().toString();

				List<NameValuePair> params = new ArrayList<NameValuePair>();

				params.add(new BasicNameValuePair("email", semail));

				JSONParserG jsonParser = new JSONParserG();
				JSONObject json = jsonParser.makeHttpRequest(url_forgot, "POST",
						params);
				Log.d("Respon Sp", params.toString());

				try {
					// A null reply throws here and lands in the NullPointerException branch, which
					// only logs. A reply missing the key falls to the generic catch. In both cases
					// the user sees nothing.
					int sukses = json.getInt(TAG_SUKSES);

					if (sukses == 1) {
						final Dialog dialog = new Dialog(ForgotPassword.this);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setContentView(R.layout.dialog_forgot_password);

						Button dialogButton = (Button) dialog
								.findViewById(R.id.oke);
						// go back to the login screen
						dialogButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent i = new Intent(getApplicationContext(),
										LoginFormActivity.class);
								startActivity(i);
								// finish removes this screen from the back stack, so pressing Back
								// on the login screen does not return here.
								finish();
							}
						});

						dialog.show();
					} else {
						Toast.makeText(ForgotPassword.this, "Email is not registered", Toast.LENGTH_SHORT).show();
					}
				} catch (NullPointerException e) {
					Log.e("Current Location", "Current Lat Lng is Null");
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
	}	

}
