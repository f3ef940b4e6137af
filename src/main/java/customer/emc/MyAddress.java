/*
 * Lets the user choose an address to return to the calling screen. It shows the address
 * reverse-geocoded from the network location, offers a map screen, and loads the customer's saved
 * addresses from the server into a list that can be filtered. onCreate calls CekGPS, which prompts
 * about GPS and registers location updates. It then calls Map, which geocodes the location, copies
 * the intent extras, wires the map button and starts AmbilDataJson. Every exit sets a RESULT_OK
 * intent and finishes: cAddress returns the current position, onActivityResult forwards the map
 * screen's result, and a list tap returns a saved address.
 */
package customer.emc;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import customer.emc.database.LoginDataBaseAdapter;
import customer.emc.network.AppLocationService;
import customer.emc.network.JSONParserz;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements LocationListener only so CekGPS can register this activity for updates. The callbacks
 * do nothing, and onDestroy unregisters the activity.
 */
public class MyAddress extends ListActivity implements LocationListener {

	ListView list;
	protected ListAdapter adapter;
	/**
	 * AmbilDataJson queries this endpoint with a GET request that carries the customer id as
	 * idcust.
	 */
	private static String link_alamat = "http://203.0.113.10:8081/myerp/json/autocomplete/alamat.php";
	// JSON keys
	private static final String ARRAY_ALAMATS = "alamat";
	private static final String ARRAY_SUKSES = "sukses";
	/**
	 * Key of the array in the response. It differs from ARRAY_ALAMATS, which is the address field
	 * inside each item and also the map key that the list binds to.
	 */
	private static final String ARRAY_ALAMAT = "ALAMAT";
	private static final String ARRAY_IDALAMAT = "id";
	private static final String ARRAY_KALAMAT = "kota";
	private static final String ARRAY_PALAMAT = "pic";
	private static final String ARRAY_TPALAMAT = "tpic";
	/**
	 * addressc, kecamatanc, kabc and kotac hold the reverse-geocoded current address and stay null
	 * when geocoding fails. The q-prefixed fields and nourut are copies of the launching intent's
	 * extras.
	 */
	String icust = null, addressc, kecamatanc, kabc, kotac, nourut, qaddress,
			qkec, qkab, qkota, qsid;

	/**
	 * AmbilDataJson fills these rows on its background thread, and onPostExecute binds them to the
	 * list. Each map uses the ARRAY_* constants as its keys.
	 */
	ArrayList<HashMap<String, String>> bList = new ArrayList<HashMap<String, String>>();
	JSONArray member = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.alutama);
		CekGPS();
		Map();
	}

	public void Map() {
		AppLocationService appLocationService = new AppLocationService(
				MyAddress.this);
		Location nwLocation = appLocationService
				.getLocation(LocationManager.NETWORK_PROVIDER);
		// Geocoder results are requested in the Indonesian (id) locale.
		Locale mLocale = new Locale("id");
		Geocoder geo = new Geocoder(getApplicationContext(), mLocale);

		// Any exception in this block is caught and leaves the four address fields null. That
		// includes a null location and an empty result list (get(0) throws on it).
		try {
			List<Address> addresses = geo.getFromLocation(
					nwLocation.getLatitude(), nwLocation.getLongitude(), 1);
			addressc = addresses.get(0).getAddressLine(0);
			kecamatanc = addresses.get(0).getLocality();
			kabc = addresses.get(0).getSubAdminArea();
			kotac = addresses.get(0).getAdminArea();
		} catch (Exception e) {
			e.printStackTrace(); // getFromLocation() may sometimes fail
		}
		Intent i = getIntent();
		qaddress = i.getStringExtra("address");
		qkec = i.getStringExtra("kec");
		qkab = i.getStringExtra("kab");
		qkota = i.getStringExtra("kota");
		icust = i.getStringExtra("icus");
		nourut = i.getStringExtra("bongkar_no");
		qsid = i.getStringExtra("id");
		// qsid must be a decimal integer string, because parseInt throws NumberFormatException on
		// null or non-numeric text. The parsed value becomes the request code for the map screen.
		int id = Integer.parseInt(qsid);

		TextView addresscurrent = (TextView) findViewById(R.id.addresscurrent);

		// Shown as "line , locality", then the sub-admin and admin areas on separate lines. A part
		// that is still null prints as the word null.
		addresscurrent.setText(addressc + " , " + kecamatanc + "\n" + kabc
				+ "\n" + kotac);

		Button dcurrents = (Button) findViewById(R.id.onmap);

		dcurrents.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent i = new Intent(MyAddress.this, MapAddress.class);
				i.putExtra("id", qsid);
				// onActivityResult acts only on request codes 1 and 2, so for any other id the map
				// screen's result is ignored and this screen stays open.
				startActivityForResult(i, id);
			}

		});
		// Started after the views are set up, because onPostExecute looks up the list and the
		// search field.
		new AmbilDataJson().execute();

	}

	/**
	 * Returns a fresh network fix as LatLong together with the address parts that Map geocoded
	 * earlier, which may be null or may describe an older fix. With no fix it only shows a toast
	 * and stays open.
	 */
	public void cAddress(View v) {
		AppLocationService appLocationService = new AppLocationService(
				MyAddress.this);
		Location nwLocation = appLocationService
				.getLocation(LocationManager.NETWORK_PROVIDER);
		if (nwLocation == null) {
			Toast.makeText(getBaseContext(), "Current location is not available", Toast.LENGTH_LONG).show();
			return;
		}
		// Uses Java's default double text, e.g. latitude -6.2 and longitude 106.8 give
		// "-6.2,106.8".
		String latlng = (nwLocation.getLatitude()) + "," + nwLocation.getLongitude();
		Intent intent = new Intent();
		intent.putExtra("address", addressc);
		intent.putExtra("kec", kecamatanc);
		intent.putExtra("kab", kabc);
		intent.putExtra("kota", kotac);
		intent.putExtra("LatLong", latlng);
		intent.putExtra("ids", qsid);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both accepted request codes do the same mapping. The map screen's g-prefixed extras are
		// renamed without the prefix (gaddress to address, gids to ids), LatLong is copied
		// unchanged, and the activity finishes with RESULT_OK. A non-OK result leaves this screen
		// open.
		String wdorigins, wporigins, wtorigins, waddress, wLatLong, wids, wkab, wkec, wkota;

		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				wdorigins = data.getStringExtra("gdorigins");
				wporigins = data.getStringExtra("gporigins");
				wtorigins = data.getStringExtra("gtorigins");
				waddress = data.getStringExtra("gaddress");
				wkec = data.getStringExtra("gkec");
				wkab = data.getStringExtra("gkab");
				wkota = data.getStringExtra("gkota");
				wLatLong = data.getStringExtra("LatLong");
				wids = data.getStringExtra("gids");

				Intent i = new Intent();
				i.putExtra("dorigins", wdorigins);
				i.putExtra("porigins", wporigins);
				i.putExtra("torigins", wtorigins);
				i.putExtra("address", waddress);
				i.putExtra("kec", wkec);
				i.putExtra("kab", wkab);
				i.putExtra("kota", wkota);
				i.putExtra("LatLong", wLatLong);
				i.putExtra("ids", wids);
				setResult(RESULT_OK, i);
				finish();
			}
		} else if (requestCode == 2) {
			if (resultCode == RESULT_OK) {
				wdorigins = data.getStringExtra("gdorigins");
				wporigins = data.getStringExtra("gporigins");
				wtorigins = data.getStringExtra("gtorigins");
				waddress = data.getStringExtra("gaddress");
				wkec = data.getStringExtra("gkec");
				wkab = data.getStringExtra("gkab");
				wkota = data.getStringExtra("gkota");
				wLatLong = data.getStringExtra("LatLong");
				wids = data.getStringExtra("gids");

				Intent i = new Intent();
				i.putExtra("dorigins", wdorigins);
				i.putExtra("porigins", wporigins);
				i.putExtra("torigins", wtorigins);
				i.putExtra("address", waddress);
				i.putExtra("kec", wkec);
				i.putExtra("kab", wkab);
				i.putExtra("kota", wkota);
				i.putExtra("LatLong", wLatLong);
				i.putExtra("ids", wids);
				setResult(RESULT_OK, i);
				finish();
			}
		}
	}

	/**
	 * If GPS is off, it shows a dialog offering the system location settings. The dialog does not
	 * block, so the method carries on to the Play services check.
	 */
	public void CekGPS() {
		try {
			/* Check GPS ---- Start */
			LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			boolean gps_enabled = lm
					.isProviderEnabled(LocationManager.GPS_PROVIDER);
			if (!gps_enabled) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("Info");
				builder.setMessage("Anda akan mengaktifkan GPS?");
				builder.setPositiveButton("Ya",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent i = new Intent(
										Settings.ACTION_LOCATION_SOURCE_SETTINGS);
								startActivity(i);
							}
						});
				builder.setNegativeButton("Tidak",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});

				AlertDialog alertDialog = builder.create();
				alertDialog.show();
			}
			/* Check GPS ---- End */
		} catch (Exception e) {

		}
		int status = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(getBaseContext());
		/* Jika Service Map error */
		if (status != ConnectionResult.SUCCESS) {
			// Request code for the error dialog's resolution screen. onActivityResult has no
			// branch for 10.
			int requestCode = 10;
			Dialog dialog = GooglePlayServicesUtil.getErrorDialog(status,
					this, requestCode);
			dialog.show();
		} else {
			try {
				// Only when Play services report SUCCESS: registers for network updates at most
				// every 400 ms or 1000 m, passes the best enabled provider's last known fix to
				// onLocationChanged, then registers that provider every 5000 ms with no distance
				// minimum. Any exception ends the setup silently.
				LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
				locationManager.requestLocationUpdates(
						LocationManager.NETWORK_PROVIDER, 400, 1000,
						this);

				Criteria criteria = new Criteria();
				String provider = locationManager.getBestProvider(criteria,
						true);
				Location location = locationManager
						.getLastKnownLocation(provider);
				if (location != null)
					onLocationChanged(location);
				locationManager.requestLocationUpdates(provider, 5000, 0,
						this);

			} catch (Exception e) {
			}
		}

	}

	@Override
	protected void onDestroy() {
		((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
		super.onDestroy();
	}

	// Location callbacks, intentionally empty
	public void onLocationChanged(Location arg0) {

	}

	public void onProviderDisabled(String provider) {

	}

	public void onProviderEnabled(String provider) {

	}

	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	/**
	 * Loads the saved addresses into bList off the UI thread. onPostExecute then binds them and
	 * installs the search and click handlers.
	 */
	class AmbilDataJson extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... args) {

			Intent i = getIntent();
			icust = i.getStringExtra("icus");

			JSONParserz jsonParser = new JSONParserz();

			List<NameValuePair> params1 = new ArrayList<NameValuePair>();
			// idcust comes from the local login database, not from the icus extra. The database is
			// opened only for this single read and then closed.
			LoginDataBaseAdapter db = new LoginDataBaseAdapter(MyAddress.this).open();
			params1.add(new BasicNameValuePair("idcust", db.getIDMCust()));
			db.close();

			// getting JSON string from URL
			JSONObject json = jsonParser.makeHttpRequest(link_alamat, "GET",
					params1);
			Log.d("ID", params1.toString());

			try {

				// Checking for SUCCESS TAG
				int sukses = json.getInt(ARRAY_SUKSES);

				// Rows are added only when sukses is 1. Any other value, or a JSONException from a
				// missing key, leaves bList unchanged and the list shows whatever it already held.
				if (sukses == 1) {
					// successfully received address list
					JSONArray memberObj = json.getJSONArray(ARRAY_ALAMAT); // JSON
																				// Array
					Log.d("Alamat", json.toString());

					// getString throws on the first missing field. Rows added before that point
					// stay, and the remaining items are skipped.
					for (int ii = 0; ii < memberObj.length(); ii++) {
						JSONObject ar = memberObj.getJSONObject(ii);

						// Storing each json item in variable
						String id = ar.getString(ARRAY_IDALAMAT);
						String alamat = ar
								.getString(ARRAY_ALAMATS);
						String kalamat = ar
								.getString(ARRAY_KALAMAT);
						String pic = ar
								.getString(ARRAY_PALAMAT);
						String tpic = ar
								.getString(ARRAY_TPALAMAT);

						// creating new HashMap
						HashMap<String, String> map = new HashMap<String, String>();

						// adding each child node to HashMap key => value
						map.put(ARRAY_IDALAMAT, id);
						map.put(ARRAY_ALAMATS,
								alamat);
						map.put(ARRAY_KALAMAT,
								kalamat);
						map.put(ARRAY_PALAMAT, pic);
						map.put(ARRAY_TPALAMAT, tpic);

						// adding HashList to ArrayList
						bList.add(map);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return null;
		}

		/**
		 * onPostExecute already runs on the UI thread, so the runnable executes straight away.
		 */
		protected void onPostExecute(String file_url) {

			// updating UI from Background Thread
			runOnUiThread(new Runnable() {
				public void run() {
					/*
					 * Updating parsed JSON data into ListView
					 */

					String[] from = { ARRAY_ALAMATS, ARRAY_KALAMAT,
							ARRAY_PALAMAT };

					// Only the address, kota and pic fields are displayed. id and tpic stay in
					// each map so the click handler can return them.
					int[] to = { R.id.alamat, R.id.kota, R.id.pic };

					// Kept in the field so the search watcher can reach the adapter's filter.
					adapter = new SimpleAdapter(MyAddress.this, bList,
							R.layout.list_alamat, from, to);

					setListAdapter(adapter);

					// Filter the list by the search text
					EditText inputSearch = (EditText) findViewById(R.id.inputSearch);

					inputSearch.addTextChangedListener(new TextWatcher() {

						// SimpleAdapter's filter keeps rows in which a word of a bound field
						// starts with the typed text, ignoring case. Filtering runs
						// asynchronously.
						@Override
						public void onTextChanged(CharSequence cs, int arg1,
								int arg2, int arg3) {
							// When user changed the Text
							((SimpleAdapter) adapter).getFilter().filter(cs);
						}

						@Override
						public void beforeTextChanged(CharSequence arg0,
								int arg1, int arg2, int arg3) {

						}

						@Override
						public void afterTextChanged(Editable arg0) {
						}
					});

					// selecting single ListView item
					ListView lv = getListView();

					lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@SuppressWarnings("unchecked")
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {

							// getting values from selected ListItem
							HashMap<String, String> hm = (HashMap<String, String>) parent
									.getAdapter().getItem(position);
							Intent i = getIntent();
							// no_urut is copied unchanged from the launching intent's bongkar_no
							// extra.
							String nor = i.getStringExtra("bongkar_no");

							Intent intent = new Intent();
							// returning the selected address to the caller
							intent.putExtra("idalamat", hm.get(ARRAY_IDALAMAT));
							intent.putExtra("alamats", hm.get(ARRAY_ALAMATS));
							intent.putExtra("kalamat", hm.get(ARRAY_KALAMAT));
							intent.putExtra("palamat", hm.get(ARRAY_PALAMAT));
							intent.putExtra("talamat", hm.get(ARRAY_TPALAMAT));
							intent.putExtra("no_urut", nor);
							setResult(RESULT_OK, intent);
							finish();
						}
					});
				}
			});

		}

	}

}
