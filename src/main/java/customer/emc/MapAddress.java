/*
 * Lets the user pick a location on a Google map and returns it to the calling activity. On start
 * it checks GPS and Play Services, starts location updates, and centres the map on the last known
 * position. After every camera move it reverse-geocodes the map centre into the address fields and
 * rebinds the Set button to return those values. Set requires the detail and name fields, then
 * finishes with RESULT_OK and an intent carrying the address parts, contact fields, a "lat,lng"
 * string and the caller's id extra. Place search and contact picking come back through
 * onActivityResult with request codes 3 and 1.
 */
package customer.emc;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import customer.emc.map.PlacesActivity;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class MapAddress extends FragmentActivity implements LocationListener, View.OnClickListener  {

    
    /**
     * Updated by onLocationChanged and stays 0 until the first fix.
     */
    double latitude;
    double longitude;
    String sid;
    Location locationCt;
    /**
     * Assigned in Map() and reused by onActivityResult and onClick to move the camera.
     */
    GoogleMap googleMap;
    //Button untuk dapatkan posisi dari lat lon
    Button koordinat;
    Button posisi_user;
    Marker marker;

  
       @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.addaddress);
        try {
            // When Play Services are available, CekGPS calls Map() itself, so on that path Map()
            // runs twice and the camera listener is installed again.
            CekGPS();
            Map();
           
            // Tapping the search field opens PlacesActivity with request code 3. It also hides the
            // contact panel and shows Next, the same state a camera move leaves.
            final EditText dcurrents = (EditText) findViewById(R.id.search);
    	     dcurrents.setOnClickListener(new View.OnClickListener() 
    	     {
    	  		   @Override
    	  		   public void onClick(View v) 
    	  		   {
    	  			 Intent intent = new Intent(MapAddress.this, PlacesActivity.class);
    	   			 startActivityForResult(intent, 3);
    	   			 LinearLayout slycontact = (LinearLayout) findViewById(R.id.lycontact);
    	   			 slycontact.setVisibility(View.GONE);
    	   			 findViewById(R.id.next).setVisibility(View.VISIBLE);
    	  		   }
    	    });
    	     
    	     
    	     final Button next = (Button) findViewById(R.id.next);
 		     // Next reverses that state: it shows the contact panel and hides itself, so only one
 		     // of the two is visible at a time.
 		     next.setOnClickListener(new View.OnClickListener() 
     	     {
     	  		   @Override
     	  		   public void onClick(View v) 
     	  		   {
     	  			 LinearLayout slycontact = (LinearLayout) findViewById(R.id.lycontact);
	   			 	 slycontact.setVisibility(View.VISIBLE);
	   			 	 next.setVisibility(View.GONE); 
	   			 	 
     	  			 
     	  		   }
     	    });
  	     
          
        } catch (Exception e1) {
            // Any exception during setup is only printed, so the screen can be left partly wired.
            e1.printStackTrace();
        }


    }
    
    /**
     * Binds googleMap from the map fragment, centres it on the current location, and installs the
     * camera listener that does all address lookup and Set wiring.
     */
    public void Map()
    {
    	try {
			/* Loading Map*/
			
	        SupportMapFragment fm = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
	        googleMap = fm.getMap();
	        googleMap.setMyLocationEnabled(true);
	        
	         LatLng user = getCurrentLocation(getBaseContext());
	         if (googleMap != null) { // memeriksa nilai align dari Map tidak sama dengan null
	             googleMap.setMyLocationEnabled(true);
	             if (user != null) { // without a fix the map stays where it is until the user moves it
	             
	       // zoom UI
	             Toast.makeText(getApplicationContext(), "Latitude : "+user.latitude+" Longitude : "+user.longitude, Toast.LENGTH_LONG).show();
	             // newLatLngZoom sets the target and zoom level 15 in a single animation.
	             googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(user, 15));
	             }
	             
	          // fill in the address of the camera target whenever the map moves
	             googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
	           	  
	           	    @Override
	                public void onCameraChange(CameraPosition cameraPosition) {
	           	 	   
	           	  	// Addresses are requested in the Indonesian locale.
	           	  	Locale mLocale = new Locale("id");
	           	 		
		           	    Geocoder geo = new Geocoder(getApplicationContext(),mLocale);
		                try {
		              	  // Asks for at most one match. An IOException from the lookup jumps to
		              	  // the catch below, which leaves the fields and the Set binding from the
		              	  // previous position.
		              	  List<Address> addresses = geo.getFromLocation(cameraPosition.target.latitude, cameraPosition.target.longitude, 1);
		              	  boolean known = !addresses.isEmpty(); // no address here: blank fields, and Set returns the point
		              	  if (!known) addresses = Collections.singletonList(new Address(mLocale));
		              	  
		              	 final LinearLayout slycontact = (LinearLayout) findViewById(R.id.lycontact);
		              	  // Every move hides the contact panel and shows Next, so the user
		              	  // confirms the new spot before entering contact details.
		              	  slycontact.setVisibility(View.GONE);
		              	  findViewById(R.id.next).setVisibility(View.VISIBLE);
		              	  EditText adds = (EditText) findViewById(R.id.address);
		                 TextView city = (TextView) findViewById(R.id.city);
		                 TextView states = (TextView) findViewById(R.id.state);
		                 final EditText fdorigins = (EditText) findViewById(R.id.origindetails);
		                 final EditText fporigins = (EditText) findViewById(R.id.porigins);
		                 
		                 // With address line L, locality K, sub-admin S and admin A this gives "L,
		                 // K, S, A"; parts the geocoder leaves out appear as the text "null"
		                 // through string concatenation.
		                 final String address = !known ? "" : addresses.get(0).getAddressLine(0) + ", " + addresses.get(0).getLocality() + ", " + addresses.get(0).getSubAdminArea() + ", "+ addresses.get(0).getAdminArea();
		                 String cities = !known ? "" : addresses.get(0).getLocality() + ", " + addresses.get(0).getSubAdminArea();
		                 final String state = !known ? "" : addresses.get(0).getAdminArea() +"\n"+ addresses.get(0).getCountryName() + "," +addresses.get(0).getPostalCode();
		                 adds.setText(address);
		                 city.setText(cities);
		                 states.setText(state);
		                     
		                   // Captured as finals for the Set listener; with the blank placeholder
		                   // address these are null and go into the result extras as null.
		                   final  String alamat = addresses.get(0).getAddressLine(0);
		                   final  String kec = addresses.get(0).getLocality();
		                   final  String kab = addresses.get(0).getSubAdminArea();
		                   String adminarea = addresses.get(0).getAdminArea();
		                   final  String kota = addresses.get(0).getAdminArea() +"\n"+ addresses.get(0).getCountryName() + "," +addresses.get(0).getPostalCode();
		                
			                Intent i = getIntent();
				            sid = i.getStringExtra("id");
				            // The caller must pass an "id" extra holding an integer; if it is
				            // missing or not numeric, parseInt throws and the catch skips the Set
				            // and Contacts binding for this move.
				            final int ids = Integer.parseInt(sid);
	                   
	                   // The centre as text, for example 1.5 and 2.25 give "1.5,2.25", the same
	                   // format split when request code 3 returns.
	                   final String latlng = String.valueOf(cameraPosition.target.latitude) + ","+String.valueOf(cameraPosition.target.longitude);
	                  Button sets = (Button) findViewById(R.id.set);
	                 // The listener is replaced after each camera move, so Set always returns the
	                 // values from the latest lookup; before the first lookup it has no listener.
	                 sets.setOnClickListener(new View.OnClickListener() 
	                {
					   @Override
					   public void onClick(View v) 
						{
	
							
							String gdorigins = fdorigins.getText().toString();
							String gpdorigins = fporigins.getText().toString();
							// Text that is only whitespace counts as empty. The detail field is
							// checked before the name, so at most one dialog shows per click.
							if ((gdorigins != null) && (gdorigins.trim().length() == 0)){
	
								AlertDialog.Builder builder = new AlertDialog.Builder(MapAddress.this);
								builder.setMessage("Please input location details")
										.setCancelable(false)
										.setNegativeButton("OK",new DialogInterface.OnClickListener() 
										{
											public void onClick(DialogInterface dialog,int id) 
											{
												dialog.cancel();
											}
										});
								AlertDialog alert = builder.create();
								alert.show();
							}

							else if ((gpdorigins != null)&& (gpdorigins.trim().length() == 0)){

								AlertDialog.Builder builder = new AlertDialog.Builder(MapAddress.this);
								builder.setMessage("Please input name")
										.setCancelable(false)
										.setNegativeButton("OK",new DialogInterface.OnClickListener() 
										{
											public void onClick(DialogInterface dialog,int id) 
											{
												dialog.cancel();
											}
										});
								AlertDialog alert = builder.create();
								alert.show();
							}
							else {

				            	
				            	// These are the same detail and name views validated above;
				            	// torigins is not checked and may be empty.
				            	final EditText dorigins = (EditText) findViewById(R.id.origindetails);
				            	final EditText porigins = (EditText) findViewById(R.id.porigins);
				            	final EditText torigins = (EditText) findViewById(R.id.torigins);
				                
							            String sdorigins = dorigins.getText().toString();
				            		    String sporigins = porigins.getText().toString();
				            		    String storigins = torigins.getText().toString();
				                        
						            // setResult hands this intent to the activity that started
						            // this one for a result, and finish() returns there. gkota
						            // carries the formatted state text and gids the raw id string.
						            Intent i = new Intent(MapAddress.this, Courier3.class);
						            i.putExtra("gdorigins", sdorigins);
						            i.putExtra("gporigins", sporigins);
						            i.putExtra("gtorigins", storigins);
						            i.putExtra("gaddress", alamat);
						            i.putExtra("gkec", kec);
						            i.putExtra("gkab", kab);
						            i.putExtra("gkota",state);
						            i.putExtra("LatLong",latlng);
						            i.putExtra("gids", sid);
						            setResult(RESULT_OK, i);
						            finish();
							}
						}
	              
	                });
	                
	                // Rebound after every camera move; the name and phone picked in contact come
	                // back under request code 1 and fill porigins and torigins.
	                Button ocontact = (Button) findViewById(R.id.contact1);
	                 ocontact.setOnClickListener(new View.OnClickListener() 
	                 {
	  					@Override
	                	public void onClick(View v) 
	  					{
	  					 Intent intent = new Intent(MapAddress.this, contact.class);
	  		  			  startActivityForResult(intent, 1);// Activity is started with requestCode 1
	  					    
	  					}
	                    
	                });
	                
		            
		            
		                } catch (Exception e) {
		            	    e.printStackTrace();
		            	}
	           	     
	           }
	           
	   	    
				private String getStringExtra(String string) {
					return null;
				}
	           
	       });
	         }
	      
          
			
		} catch (Exception e1) {
			e1.printStackTrace();
			}
  	  
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
    	     // Check which request we're responding to
    	    if (requestCode == 1) {
    	        // Make sure the request was successful
    	        if (resultCode == RESULT_OK) {
    	        	
    	        	final EditText porigins = (EditText) findViewById(R.id.porigins);
	    	         final EditText torigins = (EditText) findViewById(R.id.torigins);
	    	        	String sname = data.getStringExtra("name");
	    	        	String sphone = data.getStringExtra("phone");
	    	        
	    	        	porigins.setText(sname);
	    	        	torigins.setText(sphone);
    	        	
    	        
    	        	
    	        	}
    	        }
    	    else if (requestCode == 2) {
    	        // Make sure the request was successful
    	        if (resultCode == RESULT_OK) {
    	        	final EditText pdestinations = (EditText) findViewById(R.id.pdestinations);
	    	         final EditText tdestinations = (EditText) findViewById(R.id.tdestinations);
	    	        	String sname = data.getStringExtra("name");
	    	        	String sphone = data.getStringExtra("phone");
	    	        
	    	        	pdestinations.setText(sname);
	    	        	tdestinations.setText(sphone);
    	        	
    	        	}
    	        }
    	    else if (requestCode == 3) {
    	        // Make sure the request was successful
    	        if (resultCode == RESULT_OK) {
    	        	final EditText name = (EditText) findViewById(R.id.origindetails);
    	        	final EditText address = (EditText) findViewById(R.id.address);
	    	        	String sname = data.getStringExtra("name");
	    	        	String saddress = data.getStringExtra("address");
	    	        
	    	        	name.setText(sname);
	    	        	address.setText(saddress);
	    	        	
	    	        	// "latlon" must be "lat,lng" with both parts numeric, so "1.5,2.25" gives
	    	        	// 1.5 and 2.25. The camera move that follows fires onCameraChange, which
	    	        	// geocodes again and overwrites the address text set above.
	    	        	String[] slatlon = data.getStringExtra("latlon").split(",");
	    	        	double dlatitude = Double.parseDouble(slatlon[0]);
	    	        	double dlongitude = Double.parseDouble(slatlon[1]);
	    	        	
	    	        	LatLng user = new LatLng(dlatitude, dlongitude);
	    	            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(user, 15));
	    	        	
    	        	}
    	        }

    	}

    @Override
    protected void onDestroy() {
        ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
        super.onDestroy();
    }

    @Override
    public void onLocationChanged(Location location) {
        // pdpt latitude longitude.
        latitude = location.getLatitude();
        // Only stores the coordinates; the camera is not moved, so the map follows the user only
        // through the initial centring.
        longitude = location.getLongitude();
    }

    /**
     * Required by LocationListener; provider and status changes have no effect here.
     */
    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

   
    @Override
    public void onClick(View v) {
        // memulai triger kejadian berdasarkan tombol
        if (v == koordinat) { // ketika tombol koordinat ditekan

            if (latitude != 0) {

            }

        }
        else if (v == posisi_user) {

            // new position
            LatLng user = new LatLng(latitude, longitude);
            // Centres on the last stored fix at zoom 12, wider than the 15 used elsewhere; with no
            // fix yet this is 0,0.
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom( user, 12));

        }

    }


    /**
     * Offers to open location settings when GPS is off. It then either shows the Play Services
     * error dialog or starts location updates and calls Map().
     */
    public void CekGPS()
    {
    	try {
			  	  LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			  	  // getting GPS status
			  	  boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			 
			  	  // The dialog does not block, so the method goes on at once and starts updates
			  	  // with whichever providers are on.
			  	  if (!isGPSEnabled) {
			  	   
			  	   AlertDialog.Builder builder = new AlertDialog.Builder(this);
			  	   builder.setTitle("Info");
			  	   builder.setMessage("Anda akan mengaktifkan GPS?");
			  	   builder.setPositiveButton("Ya",new DialogInterface.OnClickListener() {
			 
			  	    @Override
			  	    public void onClick(DialogInterface dialog, int which) {
			  	     Intent i=new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			  	     startActivity(i);
			  	    }
			  	   });
			  	   builder.setNegativeButton("Tidak",new DialogInterface.OnClickListener() {

			  	    public void onClick(DialogInterface dialog, int which) {
			  	     dialog.dismiss();
			  	    }
			  	   });
			  	   AlertDialog alert = builder.create();
			  	   alert.show();
			  	  }
			  	 } catch (Exception e) {
			  	 }
			 
			  	 int isAvailabe = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getBaseContext());
			 
			  	 // A non-success code shows the Play Services resolution dialog, tagged with
			  	 // request code 10, and skips location setup and the second Map() call.
			  	 if(isAvailabe != ConnectionResult.SUCCESS)
			  	 {
			  	  int requestCode = 10;
			  	  Dialog dialog = GooglePlayServicesUtil.getErrorDialog(isAvailabe, this, requestCode);
			  	  dialog.show();
			  	 }
			  	 else
			  	 {
			  		try {
			  	     // Membuat objek locationManager, bagian untuk ambil lokasi
			  	     LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			 
			  	     //membuat LocationListener
			  	     locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 400, 1000, this);
			 
			  	     //mengambil criteria untuk menentukan provider
			  	     Criteria criteria = new Criteria();
			 
			  	     // return provider terbaik
			  	     String bestProvider = locationManager.getBestProvider(criteria, true);
			 
			  	     // task memperoleh posisi
			  	     Location locationtop = locationManager.getLastKnownLocation(bestProvider);
			 
			  	     // Seeds latitude and longitude from the cached fix so they are set before any
			  	     // update arrives.
			  	     if (locationtop != null) {
			  	      onLocationChanged(locationtop);
			  	     }
			 
			  	     // A second registration on the best provider, every 5 s with no distance
			  	     // threshold; both registrations feed onLocationChanged.
			  	     locationManager.requestLocationUpdates(bestProvider, 5000, 0, this);
			 
			  	     Map();
			  	 } catch (Exception e) {
			  	 }
			  	  }
    }
    
    /**
     * Returns the last known position or null, preferring the network provider's fix and falling
     * back to GPS.
     */
    public LatLng getCurrentLocation(Context context){
	     LatLng latlong;
	          try{
	      final LocationManager locMgr = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
	      final Criteria c = new Criteria();
	      // Passing false allows a disabled provider. Its fix survives only when network is off
	      // and GPS is on with no cached GPS fix, or, if GPS has none either, is replaced by null.
	      String prov = locMgr.getBestProvider(c, false);
	   
	      Location currLocation = locMgr.getLastKnownLocation(prov);
	      boolean isNWEnabled = locMgr.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	      final boolean isGPSEnabled = locMgr
	              .isProviderEnabled(LocationManager.GPS_PROVIDER);
	        // With neither provider enabled, the result is null at once and the cached fixes are
	        // not consulted.
	        if (!isNWEnabled && !isGPSEnabled) {
	         latlong = null;
	        } else {
	            if (isNWEnabled&&(locMgr != null)) {
	                currLocation = locMgr
	                        .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
	            }
	            if ((isGPSEnabled && (currLocation == null))&&(locMgr != null)) {
	                currLocation = locMgr
	                        .getLastKnownLocation(LocationManager.GPS_PROVIDER);
	            }
	   
	            // A null currLocation throws NullPointerException here; the catch below turns it
	            // into a null result, which Map() treats as having no fix.
	            latlong = new LatLng(currLocation.getLatitude(), currLocation.getLongitude());
	        }
	    }catch(NullPointerException e){
	     Log.e("Current Location","Current Lat Lng is Null");
	     latlong = null;
	    }catch(Exception e){
	     e.printStackTrace();
	        latlong = null;
	       }
	      return latlong;
	    }


}
