/*
 * Collects a star rating and a text comment for one order, posts them to the server, then usually
 * returns to MainActivity depending on the result code. The save button calls saveComment, which
 * takes the order number from the no_order intent extra, sends it with the rating and comment, and
 * reads sukses from the JSON response.
 */
package customer.emc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import customer.emc.network.JSONParserG;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Comment extends Activity {

	private static final String url_add_comment = "http://203.0.113.10:8081/myerp/json/EMC/add/add_comment_order.php";
	private static final String TAG_SUKSES = "sukses";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.comment);
		// add button listener
		Button save = (Button) findViewById(R.id.save);
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				saveComment();
			}
		});
	}

	/**
	 * Runs the request on the thread that handled the click and waits for the response before
	 * reacting. The rating is sent as a float string, so three and a half stars become "3.5".
	 */
	public void saveComment() {
		Intent i = getIntent();
		String nd = i.getStringExtra("no_order");
		TextView td = (TextView) findViewById(R.id.nd);
		// The order number appears in nd only once save is pressed.
		td.setText(nd);
		RatingBar ratingbar = (RatingBar) findViewById(R.id.ratingBar);
		EditText comment = (EditText) findViewById(R.id.comment);
		String ratingbars = String.valueOf(ratingbar.getRating());
		String comments = comment.getText().toString();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("no_order", nd));
		params.add(new BasicNameValuePair("ratingbars", ratingbars));
		params.add(new BasicNameValuePair("comments", comments));
		JSONParserG jsonParser = new JSONParserG();
		JSONObject json = jsonParser.makeHttpRequest(url_add_comment, "POST",
				params);
		Log.d("Respon Sp", params.toString());
		try {
			// Codes 1, 2 and 3 each show a message and return to MainActivity; any other value
			// leaves the screen open with no message.
			int sukses = json.getInt(TAG_SUKSES);
			if (sukses == 1) {// berhasil
				Toast.makeText(this, "Success Save", Toast.LENGTH_SHORT).show();
				Toast.makeText(getBaseContext(), nd, Toast.LENGTH_SHORT).show();
				Intent in = new Intent(getApplicationContext(),
						MainActivity.class);
				startActivity(in);
				finish();

			} else if (sukses == 2) {
				Toast.makeText(this, "Data ada yg error", Toast.LENGTH_SHORT)
						.show();
				Intent in = new Intent(getApplicationContext(),
						MainActivity.class);
				startActivity(in);
				finish();
			} else if (sukses == 3) {
				Toast.makeText(this, "Gagal Simpan", Toast.LENGTH_SHORT).show();
				Intent in = new Intent(getApplicationContext(),
						MainActivity.class);
				startActivity(in);
				finish();
				Toast.makeText(getApplicationContext(), "Gagal Simpan", Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(this, "Gagal Simpan", Toast.LENGTH_SHORT).show();
		}
	}

}
