/*
 * Shows the customer's saved delivery addresses, fetched as JSON from the server, as a list with
 * each one's distance from the device. onCreate checks GPS and Play services and registers for
 * location updates. It then reads the customer record from the local database and starts the
 * ListAlamat task. That task fills the shared bList in the background, and its onPostExecute binds
 * bList to the list through a SimpleAdapter. When a started screen returns a chosen address under
 * request code 1 or 2, onActivityResult passes it back to the caller and closes.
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
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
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
import customer.emc.network.JSONParserz;
import customer.emc.network.cekupdate;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the LocationListener, so onDestroy must remove it from the LocationManager
 * before the activity goes away.
 */
public class sAddress extends ListActivity implements LocationListener {

	String icust = null;
	/**
	 * Filled once in onCreate from the local database; id_mcust is the value sent as the idcust
	 * query parameter on every address request.
	 */
	private String id_cust,id_mcust,emailt, usernmaet,phonet,passwordt,fotot;
	ListView list;

	String qaddress,qkab,qkec,qkota,qsid;
	/**
	 * lat1/lon1 and lat2/lon2 are overwritten for each row inside the background loop, so they
	 * only hold the last row's points after a load.
	 */
	double lat1,lon1,lat2,lon2,latitude,longitude;
	String addressc,kabc,kecamatanc,kotac,nourut;

	// Array List untuk Adapter
	ArrayList<HashMap<String, String>> bList = new ArrayList<HashMap<String, String>>();
	/**
	 * Built with this at field initialisation but opened only in onCreate, so no getter may be
	 * called before db.open().
	 */
	LoginDataBaseAdapter db=new LoginDataBaseAdapter(this);

	/**
	 * Base address of the address-list endpoint; the callers append the customer id as ?idcust=.
	 */
	private static String link_alamat = "http://203.0.113.10:8081/myerp/json/EMC/list/alamat.php";
	
	
	// JSON Node names
	private static final String ARRAY_SUKSES = "sukses";
	/**
	 * Keys used both to read each JSON address object and to store the values in the row maps that
	 * SimpleAdapter binds.
	 */
	private static final String ARRAY_IDALAMAT = "id";
	private static final String ARRAY_ALAMAT = "ALAMAT";
	private static final String ARRAY_ALAMATS = "alamat";
	private static final String ARRAY_KALAMAT = "kota";
	private static final String ARRAY_PALAMAT = "pic";
	private static final String ARRAY_TPALAMAT = "tpic";
	private static final String ARRAY_LAT = "lat";
	private static final String ARRAY_LON = "lon";
	/**
	 * Row-map key for the distance text, which is either "" or a whole number followed by "KM".
	 */
	String ARRAY_JARAK = "jarak";
	String ARRAY_LATLON;
	
	
	JSONArray member = null;
	protected ListAdapter adapter;
	
	/**
	 * Both request codes are handled the same way: the g-prefixed extras are copied back under
	 * unprefixed names (gaddress becomes address, gids becomes ids, LatLong stays), then the
	 * result is set and the screen finishes. Other request codes and cancelled results are
	 * ignored, and the list stays open.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == 1)
		{
			if(resultCode == RESULT_OK)
			{
				String wdorigins=data.getStringExtra("gdorigins");
				String wporigins=data.getStringExtra("gporigins");
				String wtorigins=data.getStringExtra("gtorigins");
				String waddress=data.getStringExtra("gaddress");
				String wkec=data.getStringExtra("gkec");
				String wkab=data.getStringExtra("gkab");
				String wkota=data.getStringExtra("gkota");
				String wLatLong=data.getStringExtra("LatLong");
				String wids=data.getStringExtra("gids");
				Intent i=new Intent();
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
		else if (requestCode == 2)
		{
			if(resultCode == RESULT_OK)
			{
				String wdorigins=data.getStringExtra("gdorigins");
				String wporigins=data.getStringExtra("gporigins");
				String wtorigins=data.getStringExtra("gtorigins");
				String waddress=data.getStringExtra("gaddress");
				String wkec=data.getStringExtra("gkec");
				String wkab=data.getStringExtra("gkab");
				String wkota=data.getStringExtra("gkota");
				String wLatLong=data.getStringExtra("LatLong");
				String wids=data.getStringExtra("gids");
				Intent i=new Intent();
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
	 * Order matters: db.open() must come before the getters, and the list task reads id_mcust, so
	 * it is started last.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.saddress);
		// Called before the content is used, so the GPS prompt can appear over the list while
		// addresses load.
		CekGPS();
		
		db.open();
		id_cust=db.getIDCust();
		id_mcust=db.getIDMCust();
		emailt = db.getEmail();
		usernmaet = db.getUsername();
		phonet = db.getPhone();
		passwordt= db.getPassword();
		fotot = db.getFoto();
		
		Log.d("SqLite", "Customer data loaded");
		
		ImageButton dcurrents = (ImageButton)findViewById(R.id.onmap);
	    dcurrents.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			    Intent i = new Intent(sAddress.this, MapAddress.class);
			    // Forwards qsid under the key "id". It is started with startActivity, so no result
			    // comes back from this screen through onActivityResult.
			    i.putExtra("id", qsid);
			    startActivity(i);
			}
		});	    
		
		// Each run appends to bList without clearing it, so starting the task twice would show
		// every address twice.
		new ListAlamat().execute();
	}
	
	/**
	 * Prompts the user to turn on GPS when that provider is off, then subscribes to location
	 * updates only if Google Play services reports SUCCESS. Any failure in either step is
	 * swallowed, so the screen still loads without location.
	 */
	public void CekGPS(){
		try {
			LocationManager lManager;
			lManager = (LocationManager) getSystemService(LOCATION_SERVICE);
			if (!lManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				android.app.AlertDialog.Builder gpsDialog = new AlertDialog.Builder(this);
				gpsDialog.setMessage("GPS is disabled in your device. \n Would you like to enable it?");
				gpsDialog.setPositiveButton("Settings",new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
							Intent settings = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
							startActivity(settings);
					}
				});
				gpsDialog.setNegativeButton("Cancel",new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,	int which) {
							dialog.dismiss();
					}
				});
				AlertDialog alert = gpsDialog.create();
				alert.show();
			}
		} catch (Exception e) {
		}
		int status=GooglePlayServicesUtil.isGooglePlayServicesAvailable(getBaseContext());
		// An unavailable or outdated Play services shows the library's own error dialog, and no
		// location updates are registered.
		if(status!=ConnectionResult.SUCCESS){ int requestCode=10;
		Dialog dialog=GooglePlayServicesUtil.getErrorDialog(status, this, requestCode);
		dialog.show();

		}else{
			try {
				LocationManager gpllocationManager;
				String gpsprovidered;
				gpllocationManager = (LocationManager)getSystemService(LOCATION_SERVICE);
				// The network provider updates at most every 400 ms and only after 1000 m of
				// movement; the best enabled provider is registered below with 5000 ms and no
				// distance limit.
				gpllocationManager.requestLocationUpdates( 
						LocationManager.NETWORK_PROVIDER, 400, 1000, this);
				Criteria criteria = new Criteria();
				gpsprovidered= gpllocationManager.getBestProvider(criteria,true);
				// A cached fix is handed straight to onLocationChanged, but distances are read
				// separately through getCurrentLocation.
				Location location = gpllocationManager.getLastKnownLocation(gpsprovidered);
				if(location!=null){
					onLocationChanged(location);
				}
				gpllocationManager.requestLocationUpdates(gpsprovidered, 5000, 0, this);
			} catch (Exception e) {
			}

		}

	}

	/**
	 * Removing updates here releases the two registrations made in CekGPS; the database is closed
	 * after that.
	 */
	@Override
	protected void onDestroy() {
		((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(this);
		db.close();
		super.onDestroy();
	}

	/**
	 * Left empty: row distances come from getCurrentLocation's last known fix, not from these
	 * callbacks.
	 */
	public void onLocationChanged(Location arg0) {		
	}

	public void onProviderDisabled(String provider) {		
	}

	public void onProviderEnabled(String provider) {		
	}

	public void onStatusChanged(String provider, int status, Bundle extras) {		
	}

		/**
		 * Callback-based loader built on AsyncHttpClient. The handler's json field is fetched
		 * through cekSP when the handler is constructed, and onSuccess parses that object instead
		 * of the response bytes.
		 */
		public void ListAlamat() {
			AsyncHttpClient client = new AsyncHttpClient();
			client.get(link_alamat+"?idcust="+id_mcust, new AsyncHttpResponseHandler() {
			cekupdate cekUpdate = new cekupdate();
			JSONObject json = cekUpdate.cekSP(link_alamat+"?idcust="+id_mcust);
			
			// 404 and 500 get their own messages; every other failure status, including 0, is
			// reported as no internet connection.
			@Override
			public void onFailure(int statuscode, Header[] headers, byte[] bytes,Throwable error) {
				if(statuscode == 404){
					Toast.makeText(getBaseContext(), "Requested resource not found", Toast.LENGTH_LONG).show(); 
				}else if(statuscode == 500){
					Toast.makeText(getBaseContext(), "Internal Server Error", Toast.LENGTH_LONG).show(); 
				}else{
					Toast.makeText(getBaseContext(), "Device not connected to Internet", Toast.LENGTH_LONG).show();
				}
			}
			
			// Builds rows in the same way as ListAlamat.doInBackground, then binds the five
			// display columns right away on the callback's thread.
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				try {
					 int sukses = json.getInt(ARRAY_SUKSES);
	                 if (sukses == 1) {
	                	 JSONArray memberObj = json.getJSONArray(ARRAY_ALAMAT);
	                	 Log.d("Alamat", memberObj.length() + " alamat");
	                	 
	                     for (int ii = 0; ii < memberObj.length(); ii++) {
		                	 JSONObject ar = memberObj.getJSONObject(ii);
		                	 String id = ar.getString(ARRAY_IDALAMAT);
		                	 String alamat = ar.getString(ARRAY_ALAMATS);
		                	 String kalamat = ar.getString(ARRAY_KALAMAT);
		                	 String pic = ar.getString(ARRAY_PALAMAT);
		                	 String tpic = ar.getString(ARRAY_TPALAMAT);
		                	 String lat = ar.getString(ARRAY_LAT);
		                	 String lon = ar.getString(ARRAY_LON);
	                		 HashMap<String, String> map = new HashMap<String, String>();
	               		 	try {
		              			 	DecimalFormat newFormat = new DecimalFormat("####");
									LatLng here = getCurrentLocation(getBaseContext());
									map.put(ARRAY_JARAK, "");	// the distance only when this place is known
									if (here != null) {
									lat1 = here.latitude;
									lon1 = here.longitude;
									
									lat2 = Double.parseDouble(lat);
									lon2 = Double.parseDouble(lon);
									
									LatLng point1 = new LatLng(lat1, lon1);
									LatLng point2 = new LatLng(lat2, lon2); 
									
									Double jarak = CalculationByDistance(point1, point2);   
									int kms = Integer.valueOf(newFormat.format(jarak));
									Log.i("Radius Value" + point1 + "=" + point2 , kms+"KM");
									  
									map.put(ARRAY_JARAK, kms+"KM");	
									}
										
									map.put(ARRAY_IDALAMAT, id);
									map.put(ARRAY_ALAMATS, alamat);
									map.put(ARRAY_KALAMAT, kalamat);
									map.put(ARRAY_PALAMAT, pic);
									map.put(ARRAY_TPALAMAT, tpic);
									map.put(ARRAY_LAT, lat);
									map.put(ARRAY_LON, lon);
									map.put(ARRAY_LATLON, lat+","+lon);
									
									bList.add(map);
								} catch (NullPointerException e) {		
					           		Log.e("Current Location", "Current Lat Lng is Null" );
					           } catch (Exception e) {
									Log.e("Kesalahan  : ", e.getMessage());
								}
						}	
	                    
	                String[] froms = { ARRAY_ALAMATS, ARRAY_KALAMAT, ARRAY_PALAMAT, ARRAY_TPALAMAT, ARRAY_JARAK};
	                adapter = new SimpleAdapter(sAddress.this, bList, R.layout.list_alamat,
	                		froms, new int[]{ R.id.alamat, R.id.kota, R.id.pic, R.id.phone, R.id.km});
	                setListAdapter(adapter);
	                  
					}
				} catch (JSONException e) {
					Log.e("Kesalahan  : ", e.getMessage());
				}
				
			}
		});
	  }

	/**
	 * Returns the last known position, or null when no provider is enabled or no fix is cached. A
	 * null location reaches location.getLatitude(), and the NullPointerException catch turns that
	 * into null.
	 */
	public LatLng getCurrentLocation(Context context) {
	       
	       LatLng latlng;
		
		try
		{
		    LocationManager locMgr = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		    Criteria criteria = new Criteria();
		    String locProvider = locMgr.getBestProvider(criteria, false);
		    Location location = locMgr.getLastKnownLocation(locProvider);
	
		    boolean isNWEnabled = locMgr.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		    boolean isGPSEnabled = locMgr.isProviderEnabled(LocationManager.GPS_PROVIDER);
		   
		    // Example: with network enabled and GPS disabled, the network's cached fix replaces
		    // the best-provider fix, even when that cached fix is null.
		    if (!isGPSEnabled && !isNWEnabled) {
		        latlng = null;
		    } else {
		           if (isNWEnabled) {
		               if (locMgr != null) {
		                   location = locMgr.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		               }
		           }
		           // GPS is consulted only when no network fix was found, so a stale network fix
		           // wins over a fresher GPS one.
		           if (isGPSEnabled) {
		               if (location == null) {
		                   if (locMgr != null) {
		                       location = locMgr.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		                   }
		               }
		           }
		           latlng = new LatLng(location.getLatitude(), location.getLongitude());
		       }
		   } catch (NullPointerException e){
		       Log.e("Current Location", "Current Lat Lng is Null" );
		       latlng = null;
		    }
		  catch (Exception e)
		    {
		        e.printStackTrace();
				latlng = null;	
		    }
		    return latlng;
		}
	
	/**
	 * Haversine great-circle distance on a sphere of radius 6371 km, returned in kilometres
	 * without rounding. Example: two points one degree of latitude apart give dLat ≈ 0.017453 rad,
	 * a ≈ 7.615e-5, and c ≈ 0.017453, so the result is about 111.19 km.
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
	    // asin(sqrt(a)) equals the atan2 form for a in [0,1]; floating error pushing a slightly
	    // above 1 would make asin return NaN.
	    double c = 2 * Math.asin(Math.sqrt(a));
	    double valueResult= Radius*c;
	    double km=valueResult/1;
	    DecimalFormat newFormat = new DecimalFormat("####");
	    int kmInDec =  Integer.valueOf(newFormat.format(km));
	    double meter=valueResult%1000;
	    int meterInDec= Integer.valueOf(newFormat.format(meter));
	    
	    // Only Radius * c is returned, so callers do their own rounding.
	    return Radius * c;
	}

	
	
	// Asynctask Data JSON
	class AmbilDataJson extends AsyncTask<String, String, String> {


		/**
		 * Reads the icus extra into icust and fetches addresses through JSONParserz with idcust as
		 * a GET parameter. These rows carry no coordinates or distance.
		 */
		@Override
		protected String doInBackground(String... args) {
			Intent i = getIntent();
			icust = i.getStringExtra("icus");

			JSONParserz jsonParser = new JSONParserz();
			// Variable Array
			List<NameValuePair> params1 = new ArrayList<NameValuePair>();

			params1.add(new BasicNameValuePair("idcust", id_mcust));
			JSONObject json = jsonParser.makeHttpRequest(link_alamat,
					"GET", params1);
			Log.d("ID", params1.toString());

			try {
				// Untuk Mendapatkan nilai sukses dari JSON
				int sukses = json.getInt(ARRAY_SUKSES);
				// Any value of sukses other than 1 adds no rows, and the list is still bound,
				// empty.
				if (sukses == 1) {
					JSONArray memberObj = json.getJSONArray(ARRAY_ALAMAT);
					Log.d("Alamat", memberObj.length() + " alamat");
					for (int ii = 0; ii < memberObj.length(); ii++) {
						JSONObject ar = memberObj.getJSONObject(ii);
						String id = ar.getString(ARRAY_IDALAMAT);
						String alamat = ar.getString(ARRAY_ALAMATS);
						String kalamat = ar.getString(ARRAY_KALAMAT);
						String pic = ar.getString(ARRAY_PALAMAT);
						String tpic = ar.getString(ARRAY_TPALAMAT);
						HashMap<String, String> map = new HashMap<String, String>();
						map.put(ARRAY_IDALAMAT, id);
						map.put(ARRAY_ALAMATS, alamat);
						map.put(ARRAY_KALAMAT, kalamat);
						map.put(ARRAY_PALAMAT, pic);
						map.put(ARRAY_TPALAMAT, tpic);
						bList.add(map);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}
		
		/**
		 * onPostExecute already runs on the UI thread, so runOnUiThread runs the Runnable at once.
		 */
		@Override
		protected void onPostExecute(String file_url) {
			// Pembaruan UI
				runOnUiThread(new Runnable() {
				public void run() {
					String[] froms = { ARRAY_ALAMATS, ARRAY_KALAMAT, ARRAY_PALAMAT };
					int[] tos = { R.id.alamat, R.id.kota, R.id.pic };
					// Sesuaikan ListAdapter
					adapter = new SimpleAdapter(
							sAddress.this, bList,
							R.layout.list_alamat, froms, tos);

					// MengUpdate listview
					setListAdapter(adapter);

					// Filter the list while the user types
					EditText inputSearch = (EditText) findViewById(R.id.inputSearch);
					// Each keystroke asks SimpleAdapter's built-in filter to narrow the rows
					// against the bound column values; the filter applies asynchronously.
					inputSearch.addTextChangedListener(new TextWatcher() {

						@Override
						public void onTextChanged(CharSequence cs, int arg1,
								int arg2, int arg3) {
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

					ListView lv = getListView();

				}
			});
		}
	}
	
	/**
	 * Main loader started from onCreate. It does the network fetch and the location and distance
	 * work off the UI thread, and only touches views in onPostExecute.
	 */
	class ListAlamat extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			cekupdate cekUpdate = new cekupdate();
			// The URL carries idcust in the query string, so an id_mcust value that is null is
			// sent as the literal text null.
			JSONObject json = cekUpdate.cekSP(link_alamat+"?idcust="+id_mcust);
			
			try {
				 int sukses = json.getInt(ARRAY_SUKSES);
                 if (sukses == 1) {
                	 JSONArray memberObj = json.getJSONArray(ARRAY_ALAMAT);
                	 Log.d("Alamat", memberObj.length() + " alamat");
                	 
                     // A getString failure on any of the seven keys is a JSONException outside the
                     // per-row try. It reaches the outer catch and stops the loop, but rows
                     // already added stay in bList.
                     for (int ii = 0; ii < memberObj.length(); ii++) {
	                	 JSONObject ar = memberObj.getJSONObject(ii);
	                	 String id = ar.getString(ARRAY_IDALAMAT);
	                	 String alamat = ar.getString(ARRAY_ALAMATS);
	                	 String kalamat = ar.getString(ARRAY_KALAMAT);
	                	 String pic = ar.getString(ARRAY_PALAMAT);
	                	 String tpic = ar.getString(ARRAY_TPALAMAT);
	                	 String lat = ar.getString(ARRAY_LAT);
	                	 String lon = ar.getString(ARRAY_LON);
                		 HashMap<String, String> map = new HashMap<String, String>();
	               		 // Failures in this block, such as a lat or lon that Double.parseDouble
	               		 // rejects, skip only this row, because bList.add is its last step.
	               		 try {
	              			 	DecimalFormat newFormat = new DecimalFormat("####");
								LatLng here = getCurrentLocation(getBaseContext());
								// Set to empty first, so rows without a current location show a
								// blank distance instead of no value.
								map.put(ARRAY_JARAK, "");	// the distance only when this place is known
								if (here != null) {
								lat1 = here.latitude;
								lon1 = here.longitude;
								
								lat2 = Double.parseDouble(lat);
								lon2 = Double.parseDouble(lon);
								
								LatLng point1 = new LatLng(lat1, lon1);
								LatLng point2 = new LatLng(lat2, lon2); 
								
								Double jarak = CalculationByDistance(point1, point2);   
								// DecimalFormat "####" keeps no fraction digits and rounds
								// half-even, so 111.19 becomes 111 and 2.5 becomes 2;
								// Integer.valueOf then parses that text.
								int kms = Integer.valueOf(newFormat.format(jarak));
								Log.i("Radius Value" + point1 + "=" + point2 , kms+"KM");
								  
								map.put(ARRAY_JARAK, kms+"KM");	
								}
									
								map.put(ARRAY_IDALAMAT, id);
								map.put(ARRAY_ALAMATS, alamat);
								map.put(ARRAY_KALAMAT, kalamat);
								map.put(ARRAY_PALAMAT, pic);
								map.put(ARRAY_TPALAMAT, tpic);
								map.put(ARRAY_LAT, lat);
								map.put(ARRAY_LON, lon);
								map.put(ARRAY_LATLON, lat+","+lon);
								
								bList.add(map);
							} catch (NullPointerException e) {		
				           		Log.e("Current Location", "Current Lat Lng is Null" );
				           } catch (Exception e) {
								Log.e("Kesalahan  : ", e.getMessage());
							}
					}	
				}
			} catch (JSONException e) {
				Log.e("Kesalahan  : ", e.getMessage());
			}

			return null;
		}

		/**
		 * Runs on the UI thread after doInBackground, so bList is complete and safe to bind here.
		 */
		@Override
		protected void onPostExecute(final String file_url) {
					
			// The five keys map, in order, to the alamat, kota, pic, phone and km views of
			// list_alamat; the two arrays must stay the same length and order.
			String[] froms = { ARRAY_ALAMATS, ARRAY_KALAMAT, ARRAY_PALAMAT, ARRAY_TPALAMAT, ARRAY_JARAK};
			adapter = new SimpleAdapter(sAddress.this, bList, R.layout.list_alamat,
					froms, new int[]{ R.id.alamat, R.id.kota, R.id.pic, R.id.phone, R.id.km});

			// updating listview
			setListAdapter(adapter);
		}
	}

}
