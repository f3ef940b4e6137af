/*
 * Shows a customer's saved delivery addresses in a list and returns the picked one to the calling
 * activity. onCreate reads the customer record from the local database and the request extras,
 * checks GPS and Play services, then starts the ListAlamat task. That task's background step
 * fetches the address JSON into bList, and its post step binds bList to a filterable
 * SimpleAdapter; ListsAlamat does the same fetch and binding through an asynchronous HTTP
 * callback. Every exit path (a list tap, cAddress, a forwarded MapAddress result) ends with
 * setResult(RESULT_OK, ...) then finish(), and onDestroy releases the location registrations and
 * the database opened in onCreate.
 */
package customer.emc;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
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
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.model.LatLng;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import customer.emc.database.LoginDataBaseAdapter;
import customer.emc.network.cekupdate;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as a LocationListener by CekGPS, but its callbacks are empty; the positions used for
 * distances come from getLastKnownLocation in getCurrentLocation instead.
 */
public class ListsAlmuat extends ListActivity implements LocationListener {
	
	// URL to get address list JSON
	private static String link_alamat = "http://203.0.113.10:8081/myerp/json/list/alamat.php";
			

	/**
	 * Assigned in the post-load step, and the search TextWatcher that casts it to SimpleAdapter is
	 * attached in the same block, only after the assignment.
	 */
	protected ListAdapter adapter;

	/**
	 * Each ARRAY_ key is used twice: to read a value from a JSON row and to store that value in
	 * the row's HashMap, so the SimpleAdapter "from" array and the click handlers reuse the same
	 * names. ARRAY_ALAMAT names the array in the response and ARRAY_SUKSES its status flag, where
	 * 1 means the rows are parsed.
	 */
	private static final String ARRAY_ALAMAT = "ALAMAT";
	private static final String ARRAY_SUKSES = "sukses";
	private static final String ARRAY_ALAMATS = "alamat";
	private static final String ARRAY_KALAMAT = "kota";
	private static final String ARRAY_PALAMAT = "pic";
	private static final String ARRAY_TPALAMAT = "tpic";
	private static final String ARRAY_LAT = "lat";
	private static final String ARRAY_LON = "lon";
	private static final String ARRAY_IDALAMAT = "id";
	/**
	 * Map key for the distance text, for example "111KM", or an empty string when no current
	 * position is known.
	 */
	String ARRAY_JARAK = "jarak";
	String ARRAY_LATLON;
	
	ListView list;
	String icust = null;
	/**
	 * Row storage shared by both loaders and the adapter; each parsed address becomes one map, and
	 * the loaders only ever append to it.
	 */
	ArrayList<HashMap<String, String>> bList =  new ArrayList<HashMap<String, String>>();
	// JSONArray kosong
	JSONArray member = null;
	String nourut;
	/**
	 * Built with this activity as context; open() is called in onCreate and close() in onDestroy,
	 * and all the getters below run between the two.
	 */
	LoginDataBaseAdapter db = new LoginDataBaseAdapter(this);
	private String id_cust;
	private String id_mcust;
	private String emailt;
	private String usernmaet;
	private String phonet;
	private String passwordt;
	private String fotot;
	private String bemail;
	private String idt;
	
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		
		
		// Allow network calls on the main thread
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
		.detectAll().permitAll().build();

		StrictMode.setThreadPolicy(policy); 
	    
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alutama);
		
		// Runs right after the layout is set and before the database is opened, so any
		// GPS-settings or Play services dialog appears over this screen.
		CekGPS();
		
		
        //Open Database
        db.open();
        
		// id_mcust is the value both loaders send as the idcust query parameter.
		id_cust = db.getIDCust();
		id_mcust = db.getIDMCust();
		emailt = db.getEmail();
		usernmaet = db.getUsername();
		phonet = db.getPhone();
		passwordt = db.getPassword();
		fotot = db.getFoto();
		
		Intent i = getIntent();

		// The address parts passed in are handed back unchanged by cAddress, and qsid is returned
		// with them as "ids".
		qaddress = i.getStringExtra("address");
		qkec = i.getStringExtra("kec");
		qkab = i.getStringExtra("kab");
		qkota = i.getStringExtra("kota");
		icust = i.getStringExtra("icus");
		nourut = i.getStringExtra("bongkar_no");
		qsid = i.getStringExtra("id");

		
		// A missing or non-numeric "id" extra makes parseInt throw NumberFormatException here,
		// before the list task starts. The parsed value becomes the request code of the map
		// button.
		final int ids = Integer.parseInt(qsid);
		
		// Calling async task to get json
        new ListAlamat().execute();
	
		
		/**hubungin ke map*/
        Button dcurrents = (Button) findViewById(R.id.onmap);
        dcurrents.setOnClickListener(new View.OnClickListener() {
        	@Override
            public void onClick(View v) {
        		Intent i = new Intent(ListsAlmuat.this, MapAddress.class);
        		
        		i.putExtra("id", qsid);
                // The request code is ids, and onActivityResult relays only codes 1 and 2. A
                // MapAddress result is therefore passed on to this activity's caller only when the
                // id is 1 or 2.
                startActivityForResult(i, ids);
            }
        });
     
		
	}
	
	String addressc, kecamatanc, kabc, kotac, qaddress, qkec, qkab, qkota, qsid;
	String gha;
	
	 /**
	  * Returns the caller's own address parts with the device position attached, without picking a
	  * list entry.
	  */
	 public void cAddress(View v){
			
			// getCurrentLocation yields null when no provider is enabled or no fix is known; the
			// toast then leaves the activity open with no result set.
			LatLng here = getCurrentLocation(getBaseContext());
			if (here == null) {
				Toast.makeText(getBaseContext(), "Current location is not available", Toast.LENGTH_LONG).show();
				return;
			}
			double ltd = here.latitude;
			double lgt = here.longitude;		
			// The position is sent as one "lat,lng" string, so latitude -6.2 and longitude 106.8
			// give "-6.2,106.8".
			String latlng = ltd+","+lgt;

					Intent intent = new Intent();
					intent.putExtra("address", qaddress);
					intent.putExtra("kec", qkec);
					intent.putExtra("kab", qkab);
					intent.putExtra("kota", qkota);				
					intent.putExtra("LatLong", latlng);
					intent.putExtra("ids", qsid);
					//Set Result
					setResult(RESULT_OK,intent);
					//Finish Current Activity
					finish();
						
			
		}
	 
	 
		/**
		 * Relays a result from a started activity to this activity's caller. The "g"-prefixed
		 * extras are renamed (gaddress becomes address, gids becomes ids), LatLong keeps its name,
		 * and this activity finishes. Codes 1 and 2 run identical steps, and any other code, such
		 * as 10 from the Play services dialog, is ignored.
		 */
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			
			if(requestCode==1){
				
					// data is read only for RESULT_OK, so a cancelled child, which may return no
					// Intent, skips this branch and leaves the activity open.
					if(resultCode==RESULT_OK){
						
					//Get String Data from Intent
					String wdorigins = data.getStringExtra("gdorigins");
					String wporigins = data.getStringExtra("gporigins");
					String wtorigins = data.getStringExtra("gtorigins");
					String waddress = data.getStringExtra("gaddress");
					String wkec = data.getStringExtra("gkec");
					String wkab = data.getStringExtra("gkab");
					String wkota = data.getStringExtra("gkota");
					String wLatLong = data.getStringExtra("LatLong");
					String wids = data.getStringExtra("gids");
					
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
					
					//Set Result
					setResult(RESULT_OK,i);
					//Finish Current Activity
					finish();
						
					}
			}else if(requestCode==2){
				
				if(resultCode==RESULT_OK){
					
				//Get String Data from Intent
				String wdorigins = data.getStringExtra("gdorigins");
				String wporigins = data.getStringExtra("gporigins");
				String wtorigins = data.getStringExtra("gtorigins");
				String waddress = data.getStringExtra("gaddress");
				String wkec = data.getStringExtra("gkec");
				String wkab = data.getStringExtra("gkab");
				String wkota = data.getStringExtra("gkota");
				String wLatLong = data.getStringExtra("LatLong");
				String wids = data.getStringExtra("gids");
				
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
				
				//Set Result
				setResult(RESULT_OK,i);
				//Finish Current Activity
				finish();
					
				}
		}
			
		}
		
		/**
		 * Scratch coordinates written for every row by both loaders: 1 holds the device position
		 * and 2 the address.
		 */
		double lat1,lat2,lon1,lon2;
		
		//alert gps
		public void CekGPS() {
			// When GPS is off, offers a shortcut to the system location settings. Any exception in
			// this check is swallowed, so the Play services check below still runs.
			try {
				LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
				if (!locationManager
						.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setMessage("GPS is disabled in your device. \n Would you like to enable it?");
					builder.setPositiveButton("Settings",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									Intent i = new Intent(
											Settings.ACTION_LOCATION_SOURCE_SETTINGS);
									startActivity(i);
								}
							});
					builder.create().show();
				}
			} catch (Exception e) {
			}

			// Location updates are registered only when Play services reports SUCCESS; otherwise
			// its error dialog is shown with request code 10.
			int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getBaseContext());
			if (status != ConnectionResult.SUCCESS) { 
				int requestCode = 10;
				Dialog dialog = GooglePlayServicesUtil.getErrorDialog(status, this,
						requestCode);
				dialog.show();
			} else {
				try {

					LocationManager locationManager = (LocationManager) this
							.getSystemService(Context.LOCATION_SERVICE);
					// Two registrations go to this listener: the network provider every 400 ms or
					// 1000 m, then the best enabled provider every 5000 ms with no distance
					// threshold. onDestroy removes both with one removeUpdates call.
					locationManager.requestLocationUpdates(
							LocationManager.NETWORK_PROVIDER, 400, 1000, this);
					Criteria criteria = new Criteria();
					String provider = locationManager.getBestProvider(criteria,
							true);
					// getBestProvider(criteria, true) returns only an enabled provider. With none
					// enabled it returns null, the lookup throws, and the empty catch below ends
					// setup silently.
					Location location = locationManager.getLastKnownLocation(provider);
					if (location != null) {
						onLocationChanged(location);
					}


					locationManager.requestLocationUpdates(provider, 5000, 0,
							this);

				} catch (Exception e) {

				}

			}
		}

		/**
		 * Tears down in reverse order of setup: first the location registrations from CekGPS, then
		 * the database opened in onCreate, and only then the superclass.
		 */
		@Override
		protected void onDestroy() {
			((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
			db.close();
			super.onDestroy();
		}

		/**
		 * Empty, because distances are computed from last known fixes when rows are parsed, so an
		 * update here does not change the list.
		 */
		public void onLocationChanged(Location location) {

		}

		public void onProviderDisabled(String provider) {

		}

		public void onProviderEnabled(String provider) {

		}

		public void onStatusChanged(String provider, int status, Bundle extras) {

		}

		/*Request Alamat*/
		public void ListsAlamat() {

			// Alternative loader that uses an asynchronous HTTP GET; one of the two handlers below
			// runs when the request completes.
			AsyncHttpClient client = new AsyncHttpClient();
			client.get(link_alamat+"?idcust="+id_mcust, new AsyncHttpResponseHandler() {
				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {

					// Any status other than 404 or 500, including 0 when no response arrived,
					// shows the no-connection message.
					if (statusCode == 404) {
						Toast.makeText(getBaseContext(),
								"Requested resource not found",
								Toast.LENGTH_LONG).show();
					}
					// When Http response code is '500'
					else if (statusCode == 500) {
						Toast.makeText(getBaseContext(),
								"Internal Server Error",
								Toast.LENGTH_LONG).show();
					}
					// When Http response code other than 404, 500
					else {
						Toast.makeText(
								getBaseContext(),
								"Device not connected to Internet",
								Toast.LENGTH_LONG).show();
					}

				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {

					// responseBody is not parsed. The rows come from a cekSP call on the same URL
					// made inside this callback, and the list is built only when its sukses field
					// is 1.
					try {
						JSONObject json;
				           
				           cekupdate cekUpdate =  new cekupdate();     
				           json = cekUpdate.cekSP(link_alamat+"?idcust="+id_mcust);
				            
				           int sukses = json.getInt(ARRAY_SUKSES);
				          if(sukses == 1){
						JSONArray memberObj = json.getJSONArray(ARRAY_ALAMAT);

						Log.d("Alamat",
								json.toString());

						// One map per array element. The steps per row are explained here and
						// repeated in ListAlamat.doInBackground.
						for (int ii = 0; ii < memberObj.length(); ii++) {
							
							JSONObject ar = memberObj.getJSONObject(ii);

							
							String id = ar.getString(ARRAY_IDALAMAT);

							String alamat = ar.getString(ARRAY_ALAMATS);
							String kalamat = ar.getString(ARRAY_KALAMAT);
							String pic = ar.getString(ARRAY_PALAMAT);
							String tpic = ar.getString(ARRAY_TPALAMAT);
							String lat = ar.getString(ARRAY_LAT);
							String lon = ar.getString(ARRAY_LON);
														
							
							
							// HashMap for ListView
							HashMap<String, String> map = new HashMap<String, String>();							
							Double jarak;
							
				                try{				                	
				       
				            DecimalFormat newFormat = new DecimalFormat("####");  
							// Calculating the distance in km, when this place is known
							
						LatLng here = getCurrentLocation(getBaseContext());
						// The distance defaults to an empty string, so the km column stays blank
						// when no current position exists.
						map.put(ARRAY_JARAK, "");
						if (here != null) {
						lat1 = here.latitude;
						lon1 = here.longitude;
					
						// A non-numeric lat or lon throws NumberFormatException, which the generic
						// catch below handles; the whole row is then dropped, because bList.add
						// sits inside this try.
						lat2 = Double.parseDouble(lat);
						lon2 = Double.parseDouble(lon);
						
				 LatLng point1 = new LatLng(lat1,lon1);
				 LatLng point2 = new LatLng(lat2,lon2);
				 jarak = CalculationByDistance(point1,point2);
				 
				 // The "####" pattern rounds to a whole number with no grouping, so 111.19 km
				 // becomes "111" and the row shows "111KM".
				 int kms = Integer.valueOf(newFormat.format(jarak));
					Log.i("Radius Value"+point1+"="+point2
			                + "", kms+"KM");
					
									
						map.put(ARRAY_JARAK, String.valueOf(kms)+"KM");
						}
						map.put(ARRAY_IDALAMAT, id);
						map.put(ARRAY_ALAMATS, alamat);
						map.put(ARRAY_KALAMAT, kalamat);
						map.put(ARRAY_PALAMAT, pic);
						map.put(ARRAY_TPALAMAT, tpic);
						map.put(ARRAY_LAT, lat);
						map.put(ARRAY_LON, lon);
						map.put(ARRAY_LATLON, lat+","+lon);
						
						// adding HashList to ArrayList
						bList.add(map);
				                }
				                catch(NullPointerException e){
				                	  // Either catch skips only the current row; the loop goes on
				                	  // with the next element.
				                	  Log.e("Current Location","Current Lat Lng is Null");
				                }
				                catch(Exception e){
				                	 Log.e("Kesalahan  : ", e.getMessage());
				                }				              
				                        
				                  
						}

						

						// Updating parsed JSON data into ListView
						String[] from = { ARRAY_ALAMATS, 
								ARRAY_KALAMAT, ARRAY_PALAMAT, ARRAY_TPALAMAT, ARRAY_JARAK, ARRAY_LATLON };
						Log.e("FROM", from.toString());
						// Binds the map keys to the views in list_alamat by position: address,
						// city, pic, phone, km and the lat/lon view.
						adapter = new SimpleAdapter(
								ListsAlmuat.this,
								bList,
								R.layout.list_alamat,
								from,
								new int[] { R.id.alamat, R.id.kota, R.id.pic, R.id.phone, R.id.km, R.id.lalon });

						setListAdapter(adapter);

						// Filter the list while typing
						final EditText inputSearch = (EditText) findViewById(R.id.inputSearch);
						// The SimpleAdapter filter matches the typed text against the rows held by
						// the adapter. The visible list shrinks to the matches until the text is
						// cleared.
						inputSearch.addTextChangedListener(new TextWatcher() {
							
							@Override
							public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
								
								((SimpleAdapter) ListsAlmuat.this.adapter).getFilter().filter(cs);
							}
							
							
							@Override
							public void beforeTextChanged(CharSequence arg0, int arg1,
									int arg2, int arg3) {
								
							}
							@Override
							public void afterTextChanged(Editable arg0) {
							}
						});	
						
						// selecting single ListView item
						ListView lv = getListView();

						// listening to single listitem click
						lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							// Reads the row from the adapter rather than from bList, so the
							// position stays correct while the search filter hides rows.
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// getting values from selected ListItem
								
								@SuppressWarnings("unchecked")
								HashMap<String, String> hm = (HashMap<String, String>) parent
							                .getAdapter().getItem(position);
								
								// The "bongkar_no" extra received at start is handed back as
								// no_urut, together with the chosen address fields.
								String nor = getIntent().getStringExtra("bongkar_no");
								
								// Return the selected address
								Intent i = new Intent();
								i.putExtra("idalamat", hm.get(ARRAY_IDALAMAT));
								i.putExtra("alamats", hm.get(ARRAY_ALAMATS));
								i.putExtra("kalamat", hm.get(ARRAY_KALAMAT));
								i.putExtra("palamat", hm.get(ARRAY_PALAMAT));
								i.putExtra("talamat", hm.get(ARRAY_TPALAMAT));
								i.putExtra("Lat", hm.get(ARRAY_LAT));
								i.putExtra("Lon", hm.get(ARRAY_LON));
								i.putExtra("LatLongs", hm.get(ARRAY_LATLON));	
								
								i.putExtra("no_urut", nor);
								
								//Set Result
								setResult(RESULT_OK,i);
								//Finish Current Activity
								finish();
								
							}
						});				          							
						}      
					}
			  
					catch (JSONException e) {
						Log.e("Kesalahan  : ", e.getMessage());
					}
				}

			});
		}
		
	/**
	 * Great-circle distance in km by the haversine formula with an earth radius of 6371 km.
	 * Example: (0,0) to (0,1) gives dLon 0.01745 rad, a about 0.0000762 and c about 0.01745, so
	 * the result is about 111.19 km.
	 */
	public double CalculationByDistance(LatLng StartP, LatLng EndP) {
		int Radius=6371;//radius of earth in Km
		double lat1 = StartP.latitude;
		double lat2 = EndP.latitude;
		double lon1 = StartP.longitude;
		double lon2 = EndP.longitude;
		double dLat = Math.toRadians(lat2-lat1);
		double dLon = Math.toRadians(lon2-lon1);
		double a = Math.sin(dLat/2) * Math.sin(dLat/2) +
			Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) *
			Math.sin(dLon/2) * Math.sin(dLon/2);
		// asin of the square root gives half the central angle; doubled, it is the angle c in
		// radians that the radius is multiplied by.
		double c = 2 * Math.asin(Math.sqrt(a));
		double valueResult= Radius*c;
		double km = valueResult/1;
		DecimalFormat newFormat = new DecimalFormat("####");
		Integer.valueOf(newFormat.format(km));
		double meter=valueResult%1000;
		Integer.valueOf(newFormat.format(meter));
		
		return Radius * c;
		}

		/**
		 * Picks a last known position without waiting for a new fix. It starts from the best
		 * provider's fix, replaces it with the network fix when that provider is enabled, and then
		 * takes the GPS fix only if nothing was found yet.
		 */
		public  LatLng getCurrentLocation(Context context) {
			
			 LatLng lt = null;
			        try {
			        	LocationManager locMgr = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
						String locProvider;
						Location location;

			        	
						Criteria criteria = new Criteria();
						locProvider = locMgr.getBestProvider(criteria, false);
						location = locMgr.getLastKnownLocation(locProvider);
						
						boolean isNWEnabled = locMgr    
							    .isProviderEnabled(LocationManager.NETWORK_PROVIDER);

						
						boolean isGPSEnabled = locMgr
								.isProviderEnabled(LocationManager.GPS_PROVIDER);

				        

				        // With neither provider enabled there is no position, and lt stays null.
				        if (isGPSEnabled == false && isNWEnabled == false){
				        	 
				            lt = null;  
				        }
				        else{

				      
				        // The network lookup replaces the earlier value even when it returns null,
				        // which is what lets the GPS step below run.
				        if(isNWEnabled == true){
				        	  
				        	
				        	if (locMgr != null) {
				        	
				                location = locMgr  
				                .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

				        	}
				        }
				         

				        if (isGPSEnabled == true){
				        	
				        	if (location == null) {

				        	if (locMgr != null) {

				                location = locMgr  
				                .getLastKnownLocation(LocationManager.GPS_PROVIDER);

				        	}
				        }
				       }
				        	// A location still null here throws NullPointerException, and the
				        	// catch below turns that into a null result.
				        	lt= new LatLng(location.getLatitude(),location.getLongitude());
				   	 
				}	}
				        catch(NullPointerException e){
				        	Log.e("Current Location","Current Lat Lng is Null");
				        	lt = null;
				        }
				        catch(Exception e){
				        	e.printStackTrace();
				        	lt = null;
				        }
				    
				
			    // Returns null in every failure case; both callers check for null before using it.
			    return lt;
			
		}
	
	   /**
     * Background task that loads the customer's addresses
     */
    
    
	
    class ListAlamat extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
 			super.onPreExecute();
 			
 		}
    	
    	
    	
    	/**
    	 * Runs on a worker thread, so the network calls and parsing happen off the main thread. It
    	 * returns null and only fills the shared bList and lat/lon fields for onPostExecute.
    	 */
    	@Override
        protected String doInBackground(String... params) {
    		JSONObject json;            
            cekupdate cekUpdate =  new cekupdate();
			json = cekUpdate.cekSP(link_alamat+"?idcust="+id_mcust);
            try {            
            	 JSONObject jsons;
				
				cekupdate cekUpdates = new cekupdate();     
				jsons = cekUpdates.cekSP(link_alamat+"?idcust="+id_mcust); 
		            int sukses = jsons.getInt(ARRAY_SUKSES);
				   
		          // Rows are parsed only when sukses is 1; otherwise bList is left as it is, and
		          // onPostExecute still binds it.
		          if(sukses == 1){
						JSONArray memberObj = json.getJSONArray(ARRAY_ALAMAT);

						Log.d("Alamat",
								jsons.toString());

						// Same steps per row as in ListsAlamat: an empty distance by default, a
						// rounded km value when the position is known, and a dropped row on any
						// parse failure.
						for (int ii = 0; ii < memberObj.length(); ii++) {
							
							JSONObject ar = memberObj.getJSONObject(ii);

							
							String id = ar.getString(ARRAY_IDALAMAT);

							String alamat = ar.getString(ARRAY_ALAMATS);
							String kalamat = ar.getString(ARRAY_KALAMAT);
							String pic = ar.getString(ARRAY_PALAMAT);
							String tpic = ar.getString(ARRAY_TPALAMAT);
							String lat = ar.getString(ARRAY_LAT);
							String lon = ar.getString(ARRAY_LON);
							
														
							
							
							// HashMap for ListView
							HashMap<String, String> map = new HashMap<String, String>();							
							Double jarak;
							
				                try{				                	
				       
				            DecimalFormat newFormat = new DecimalFormat("####");  
							// Calculating the distance in km, when this place is known
							
						LatLng here = getCurrentLocation(getBaseContext());
						map.put(ARRAY_JARAK, "");
						if (here != null) {
						lat1 = here.latitude;
						lon1 = here.longitude;
					
						lat2 = Double.parseDouble(lat);
						lon2 = Double.parseDouble(lon);
						
				 LatLng point1 = new LatLng(lat1,lon1);
				 LatLng point2 = new LatLng(lat2,lon2);
				 jarak = CalculationByDistance(point1,point2);
				 
				 int kms = Integer.valueOf(newFormat.format(jarak));
					Log.i("Radius Value"+point1+"="+point2
			                + "", kms+"KM");
					
									
						map.put(ARRAY_JARAK, String.valueOf(kms)+"KM");
						}
						map.put(ARRAY_IDALAMAT, id);
						map.put(ARRAY_ALAMATS, alamat);
						map.put(ARRAY_KALAMAT, kalamat);
						map.put(ARRAY_PALAMAT, pic);
						map.put(ARRAY_TPALAMAT, tpic);
						map.put(ARRAY_LAT, lat);
						map.put(ARRAY_LON, lon);
						map.put(ARRAY_LATLON, lat+","+lon);
						
						// adding HashList to ArrayList
						bList.add(map);
				                }
				                catch(NullPointerException e){
				                	  Log.e("Current Location","Current Lat Lng is Null");
				                }
				                catch(Exception e){
				                	 Log.e("Kesalahan  : ", e.getMessage());
				                }
						}
				           }}
			  
			catch (JSONException e) {
				Log.e("Kesalahan  : ", e.getMessage());
			}
    		return null;             
        }	



        /**
         * Shows the loaded addresses in the list
         **/
        @Override
        protected void onPostExecute(String file_url) {

 			 			
     // Updating parsed JSON data into ListView
 			String[] from = { ARRAY_ALAMATS, 
 					ARRAY_KALAMAT, ARRAY_PALAMAT, ARRAY_TPALAMAT, ARRAY_JARAK, ARRAY_LATLON };
 			Log.e("FROM", from.toString());
 			
 			// Runs on the main thread after doInBackground returns, so the adapter and views are
 			// built here from the filled bList, not in the background step.
 			adapter = new SimpleAdapter(
 					ListsAlmuat.this,
 					bList,
 					R.layout.list_alamat,
 					from,
 		      new int[] { R.id.alamat, R.id.kota, R.id.pic, R.id.phone, R.id.km, R.id.lalon }); 	

 			setListAdapter(adapter);

 			// Filter the list while typing
 			final EditText inputSearch = (EditText) findViewById(R.id.inputSearch);
 			// The watcher reads the adapter field at each keystroke, so it filters whichever
 			// adapter was assigned last.
 			inputSearch.addTextChangedListener(new TextWatcher() {
 				
 				@Override
 				public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
 					
 					((SimpleAdapter) ListsAlmuat.this.adapter).getFilter().filter(cs);
 				}
 				
 				
 				@Override
 				public void beforeTextChanged(CharSequence arg0, int arg1,
 						int arg2, int arg3) {
 					
 				}
 				@Override
 				public void afterTextChanged(Editable arg0) {
 				  	
 				}
 			});	
 			
 			// selecting single ListView item
 			ListView lv = getListView();

 			// listening to single listitem click
 			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
 				// Returns the same reply as the ListsAlamat handler: the chosen row's fields go
 				// back under idalamat, alamats, kalamat, palamat, talamat, Lat, Lon and LatLongs.
 				@Override
 				public void onItemClick(AdapterView<?> parent,
 						View view, int position, long id) {
 					// getting values from selected ListItem
 					
 					@SuppressWarnings("unchecked")
 					HashMap<String, String> hm = (HashMap<String, String>) parent
 				                .getAdapter().getItem(position);
 					
 					String nor = getIntent().getStringExtra("bongkar_no");
 					
 					// Return the selected address
 					Intent i = new Intent();
 					i.putExtra("idalamat", hm.get(ARRAY_IDALAMAT));
					i.putExtra("alamats", hm.get(ARRAY_ALAMATS));
					i.putExtra("kalamat", hm.get(ARRAY_KALAMAT));
					i.putExtra("palamat", hm.get(ARRAY_PALAMAT));
					i.putExtra("talamat", hm.get(ARRAY_TPALAMAT));
					i.putExtra("Lat", hm.get(ARRAY_LAT));
					i.putExtra("Lon", hm.get(ARRAY_LON));
					i.putExtra("LatLongs", hm.get(ARRAY_LATLON));	
					
					// setResult comes before finish, so the caller receives RESULT_OK with these
					// extras when this activity closes.
					i.putExtra("no_urut", nor);
					//Set Result
					setResult(RESULT_OK,i);
					//Finish Current Activity
					finish();
 					
 				}
 			});				          							

        }
 }	
 
	}
