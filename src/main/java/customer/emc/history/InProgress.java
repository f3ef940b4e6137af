/*
 * Shows the logged-in customer's in-progress orders as a list. onCreateView reads the customer id
 * and profile values from the local login store, then starts DataOrder. DataOrder fetches the
 * server's order list for that id on a background thread and fills four parallel string lists (sp,
 * pickup date, unloading address, service) plus a list of per-order maps. Its onPostExecute turns
 * the four lists into arrays and binds a HistoryArrayAdapter to the fragment's list. Cek repeats
 * the same parse and bind through an asynchronous HTTP client, and LoadOrder fills the same lists
 * from the local order table instead. All three share the list fields, so whichever finishes last
 * decides what is shown.
 */
package customer.emc.history;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import customer.emc.MainActivity;
import customer.emc.R;
import customer.emc.database.LOrder;
import customer.emc.database.LoginDataBaseAdapter;
import customer.emc.network.JSONParserx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InProgress extends ListFragment {

	// JSON Property
	private static final String ARRAY_SUKSES = "sukses";
	/**
	 * Keys read from the server reply: ARRAY_SUKSES, declared above, is the status flag, and only
	 * the value 1 means the ARRAY_MSM array holds orders; the rest are field names inside each
	 * order object, and some also serve as keys of the per-order maps.
	 */
	private static final String ARRAY_CUSTOMER = "customer";
	/**
	 * ARRAY_KMUAT and ARRAY_KBONGKAR are used only as map keys; the values stored under them are
	 * read from each order with ARRAY_ALMUAT and ARRAY_ALBONGKAR.
	 */
	private static final String ARRAY_KMUAT = "kota_muat";
	private static final String ARRAY_ALMUAT = "al_muat";
	private static final String ARRAY_ALBONGKAR = "al_bongkar";
	private static final String ARRAY_KBONGKAR = "kota_bongkar";
	private static final String ARRAY_ID = "id";
	private static final String ARRAY_SP = "sp";
	private static final String ARRAY_TMUAT = "tglmuat";
	private static final String ARRAY_MSM = "order";
	private static final String ARRAY_SALES = "sales";
	private static final String ARRAY_SERVICE = "service";
	
	
	private String id_cust;
	private String id_mcust;
	private String schat;
	private String tgl_chat;
	private String id_sales;
	private String id_chat;
	private String user;
	private String status;
	protected static final Context Context = null;
	
	// Progress Dialog
		private ProgressDialog pDialog;
		
	/**
	 * Parallel lists: index i of lista, listb, listc and listd describes the same order (sp,
	 * pickup date, unloading address, service). They must stay the same length because each
	 * becomes one argument array of HistoryArrayAdapter, which reads row i from all four.
	 */
	ArrayList<String> lista = new ArrayList<String>();
	ArrayList<String> listb = new ArrayList<String>();
	ArrayList<String> listc = new ArrayList<String>();
	ArrayList<String> listd = new ArrayList<String>();
	ArrayList<String> liste = new ArrayList<String>();
	ArrayList<String> listf = new ArrayList<String>();
	ArrayList<String> listg = new ArrayList<String>();
	ArrayList<String> listh = new ArrayList<String>();
	ArrayList<String> listi = new ArrayList<String>();
	ArrayList<String> listj = new ArrayList<String>();
	ArrayList<String> listk = new ArrayList<String>();
	ArrayList<String> listl = new ArrayList<String>();
	ArrayList<String> listm = new ArrayList<String>();
	ArrayList<String> listn = new ArrayList<String>();
	ArrayList<String> listo = new ArrayList<String>();
	ArrayList<String> listp = new ArrayList<String>();
	ArrayList<String> listq = new ArrayList<String>();
	ArrayList<String> listr = new ArrayList<String>();
	ArrayList<String> lists = new ArrayList<String>();
	ArrayList<String> listt = new ArrayList<String>();
	ArrayList<String> listu = new ArrayList<String>();
	private String usernmaet;
	private String phonet;
	private String passwordt;
	private String fotot;
	private String emailt;
	private String pint;
	private static final String link_url = "http://203.0.113.10:8081/myerp/json/EMC/list/inprogress.php";							
	
	/**
	 * Holds one map per order, keyed by the ARRAY_ constants; it is filled alongside the parallel
	 * lists and cleared with them in DataOrder.onPreExecute.
	 */
	ArrayList<HashMap<String, String>> daftar_member = new ArrayList<HashMap<String, String>>();
	
	JSONArray member = null;

		List<LOrder> listx;
		View view;
		private HistoryArrayAdapter adapter;
		ListView list;

		LoginDataBaseAdapter db = new LoginDataBaseAdapter(getActivity());
		@Override
		public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
			// detectAll switches every check on, but permitAll attaches no penalty, so disk and
			// network work on the main thread are allowed from here on.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectAll().permitAll().build();
	        StrictMode.setThreadPolicy(policy); 
			View rootView = inflater.inflate(R.layout.history, container, false);
			setHasOptionsMenu(true);	
			
			

			// ambil
			LoginDataBaseAdapter db = new LoginDataBaseAdapter(rootView.getContext());
			// The local db declared just above shadows the field of the same name; it is opened,
			// read and closed here, and the id_cust it returns becomes the idc query parameter of
			// every later request.
			db.open();
			id_cust = db.getIDCust();
			id_mcust = db.getIDMCust();
			pint = db.getPin();
			emailt = db.getEmail();
			usernmaet = db.getUsername();
			phonet = db.getPhone();
			passwordt = db.getPassword();
			fotot = db.getFoto();
			db.close();
			Log.e("SqLite",id_cust+","+id_mcust+","+emailt+","+usernmaet+","+phonet+","+fotot);
					
				// The task runs asynchronously, so onCreateView returns before any order arrives;
				// rows appear only when DataOrder.onPostExecute binds the adapter.
				new DataOrder().execute();
				
			
			list = (ListView) rootView.findViewById(R.id.list);
			
			
			// The add button opens MainActivity on top of this fragment's activity.
			final ImageButton btnadd = (ImageButton) rootView.findViewById(R.id.btnaddsp);
			btnadd.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent ii = new Intent(getActivity(),MainActivity.class);
					startActivity(ii);
				}
			});
			
				
	        return rootView;
	        
		}

		/**
		 * Fetches the same order list through AsyncHttpClient and binds it on the callbacks. It
		 * does not clear the shared lists first, so each call appends after whatever rows are
		 * already there.
		 */
		public void Cek() {
			
			AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
			final String url = "http://203.0.113.10:8081/myerp/json/EMC/list/inprogress.php?idc="
						+ id_cust;

			Log.e("IDCUST", url);
			client.get(url, new AsyncHttpResponseHandler() {
				// These two handler fields are set while the handler is being built, inside Cek
				// and before client.get sends anything. json is therefore whatever
				// AmbilJsonUrl(url) returns at that moment, and onSuccess parses that object
				// rather than the response bytes.
				JSONParserx jParser = new JSONParserx();
				JSONObject json = jParser.AmbilJsonUrl(url);

				
				@Override
				public void onFailure(int statusCode, Header[] arg1,
						byte[] arg2, Throwable arg3) {
					// 404 and 500 get a short toast; any other status code gets the dialog below.
					if (statusCode == 404) {
						Toast.makeText(getActivity(),
								"Requested resource not found",
								Toast.LENGTH_LONG).show();
					} else if (statusCode == 500) {
						Toast.makeText(getActivity(),
								"Internal Server Error", Toast.LENGTH_LONG)
								.show();
					} else {
						
						AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
	    				builder.setMessage("Oops, please check your internet connection");
	    				builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
	    				    public void onClick(DialogInterface dialog, int id) {
	    				    	// Retry does not resend the request; it opens the system Settings
	    				    	// screen.
	    				    	Intent i = new Intent(android.provider.Settings.ACTION_SETTINGS);
		    					startActivity(i);
	    		
	    				    }
	    				});
	    				builder.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
	    				    public void onClick(DialogInterface dialog, int id) {
	    				        dialog.dismiss();
	    				    }
	    				});
	    				AlertDialog dialogx = builder.create();
	    				dialogx.show();
					}
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] response) {
					
					try {

						// getInt throws JSONException if the key is missing; any value other than
						// 1 only logs and leaves the lists unchanged.
						int sukses = json.getInt(ARRAY_SUKSES);
						if (sukses==1) {
						member = json
								.getJSONArray(ARRAY_MSM);

						for (int i = 0; i < member.length(); i++) {

							JSONObject c = member.getJSONObject(i);

							
							
							String id = c.getString(ARRAY_ID);
							String sp = c.getString(ARRAY_SP);
							String customer = c.getString(ARRAY_CUSTOMER);
							String sales = c.getString(ARRAY_SALES);
							String service = c.getString(ARRAY_SERVICE);
							String tglmuat = c.getString(ARRAY_TMUAT);

							String kota_muat = c.getString(ARRAY_ALMUAT);
							String kota_bongkar = c.getString(ARRAY_ALBONGKAR);
							
							lista.add(sp);
							listb.add(tglmuat);
							listc.add(kota_bongkar);
							listd.add(service);
							
							HashMap<String, String> map = new HashMap<String, String>();
							
							map.put(ARRAY_ID, id);
							map.put(ARRAY_SP, sp);
							map.put(ARRAY_CUSTOMER, customer);
							map.put(ARRAY_SALES, sales);
							map.put(ARRAY_TMUAT, tglmuat);
							map.put(ARRAY_KMUAT, kota_muat);
							map.put(ARRAY_KBONGKAR, kota_bongkar);

							daftar_member.add(map);

							Log.e("ORDERS", daftar_member.toString());
						}
						} else {
							Log.e("ORDERS", "null");
						} 
									
					} catch (JSONException e) {
					
						e.printStackTrace();
						System.out.println("Kesalahan  : " + e.getMessage());
					}
				}

				@Override
				public void onFinish() {

					 try {
						 // onFinish runs after either callback, so the adapter is rebuilt even
						 // after a failure, showing whatever the lists already held.
						 String[] ssp = lista.toArray(new String[] {});
							String[] sdate = listb.toArray(new String[] {});
							String[] sfrom = listc.toArray(new String[] {});
							String[] sservice = listd.toArray(new String[] {});
							
						// Pass the results into HistoryArrayAdapter
						adapter = new HistoryArrayAdapter(getActivity(), ssp, sdate, sfrom, sservice);
					 
						// Binds the Adapter to the ListView
						setListAdapter(adapter);
					   
					 } catch (Exception e) {
							e.printStackTrace();
							System.out.println("Kesalahan  : " + e.getMessage());
						}
				}	
				
			});
		}
	
		class DataOrder extends AsyncTask<String, String, String> {

	        /**
	         * Before starting background thread Show Progress Dialog
	         * */
	        @Override
	        protected void onPreExecute() {
	            super.onPreExecute();
	            // The dialog is cancelable, so the user can close it while the fetch keeps
	            // running; onPostExecute still calls dismiss.
	            pDialog = new ProgressDialog(getActivity());
	            pDialog.setMessage("Loading Data!");
	            pDialog.setIndeterminate(false);
	            pDialog.setCancelable(true);
	            pDialog.show();
	            // Clearing here, on the main thread before doInBackground starts, keeps a repeated
	            // run from appending to the previous run's rows.
	            lista.clear();
	            listb.clear();
	            listc.clear();
	            listd.clear();
	            daftar_member.clear();
	        }

	        /**
	         * getting the orders in progress from url
	         * */
	        protected String doInBackground(String... args) {
	        	// The customer id is concatenated as is into the idc parameter; a null id_cust
	        	// becomes the text "null".
	        	final String url = "http://203.0.113.10:8081/myerp/json/EMC/list/inprogress.php?idc="
						+ id_cust;

	        	 // Unlike in Cek, AmbilJsonUrl is called here on the background thread.
	        	 JSONParserx jParser = new JSONParserx();
		            JSONObject json = jParser.AmbilJsonUrl(url);
	          
	                
	                try {
	    				// Only sukses == 1 fills the lists; any other value logs "null" and leaves
	    				// them empty, so the adapter shows no rows.
	    				int sukses = json.getInt(ARRAY_SUKSES);
						if (sukses==1) {
						member = json
								.getJSONArray(ARRAY_MSM);

						// Each order adds exactly one entry to each of the four lists and one map,
						// so 3 orders give 3 items in every list. All getString calls come before
						// the first add, so a missing key throws before anything is added for that
						// order. For example, if the second of 3 orders lacks "service", the loop
						// ends with only the first order kept, and the lists stay equal in length.
						for (int i = 0; i < member.length(); i++) {

							JSONObject c = member.getJSONObject(i);

							
							
							String id = c.getString(ARRAY_ID);
							String sp = c.getString(ARRAY_SP);
							String customer = c.getString(ARRAY_CUSTOMER);
							String sales = c.getString(ARRAY_SALES);
							String service = c.getString(ARRAY_SERVICE);
							String tglmuat = c.getString(ARRAY_TMUAT);

							String kota_muat = c.getString(ARRAY_ALMUAT);
							String kota_bongkar = c.getString(ARRAY_ALBONGKAR);
							
							lista.add(sp);
							listb.add(tglmuat);
							listc.add(kota_bongkar);
							listd.add(service);
							
							HashMap<String, String> map = new HashMap<String, String>();
							
							map.put(ARRAY_ID, id);
							map.put(ARRAY_SP, sp);
							map.put(ARRAY_CUSTOMER, customer);
							map.put(ARRAY_SALES, sales);
							map.put(ARRAY_TMUAT, tglmuat);
							map.put(ARRAY_KMUAT, kota_muat);
							map.put(ARRAY_KBONGKAR, kota_bongkar);

							daftar_member.add(map);

							Log.e("ORDERS", daftar_member.toString());
						}
						} else {
							Log.e("ORDERS", "null");
						} 
	    				
	               
	                }catch (JSONException e) {

						e.printStackTrace();
						System.out.println("Kesalahan  : " + e.getMessage());
					}
	            

	            return url;
	        }

	        /**
	         * After completing background task Dismiss the progress dialog
	         * **/
	        protected void onPostExecute(String file_url) {
	            try {
	            	 // toArray with an empty array returns new arrays sized to each list; because
	            	 // the lists have equal length, adapter row i lines up across all four arrays.
	            	 String[] ssp = lista.toArray(new String[] {});
						String[] sdate = listb.toArray(new String[] {});
						String[] sfrom = listc.toArray(new String[] {});
						String[] sservice = listd.toArray(new String[] {});
						
					// Pass the results into HistoryArrayAdapter
						adapter = new HistoryArrayAdapter(getActivity(), ssp, sdate, sfrom, sservice);
				 
					// Binds the Adapter to the ListView
					setListAdapter(adapter);
					// Dismissed only after the adapter is bound, so the dialog stays up until the
					// rows are set.
					pDialog.dismiss();
               
	            } catch (Exception e) {
					e.printStackTrace();
					System.out.println("Kesalahan  : " + e.getMessage());
				}
	            
	        }

	    }
	
	/**
	 * Fills the same four lists from the local order table for id_cust instead of from the server,
	 * behind a progress dialog the user cannot cancel.
	 */
	class LoadOrder extends AsyncTask<String, String, String> {

        /**
         * Before starting background thread Show Progress Dialog
         * */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Loading Data!");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        /**
         * getting the orders from the local database
         * */
        protected String doInBackground(String... args) {
        	
        	
        	// OrderCount is only logged.
        	int OrderCount = db.getOrderCountUser(id_cust);
			Log.e("order InProgress",OrderCount+"ID_CUSTOMER"+id_cust);
			
			listx = db.getAllOrder(id_cust);
			
			
			             
            try {
               
                // add(iii, ...) inserts at position iii. On empty lists this is a plain append,
                // but the lists are not cleared here, so existing rows are pushed back. For
                // example, 2 rows already shown plus 1 local order puts the local order at index 0
                // and the old rows at 1 and 2.
                for (int iii=0;iii<listx.size();iii++) {
                	lista.add(iii, listx.get(iii).getNo_order());
                	listb.add(iii, listx.get(iii).getdate_pickup());
                	listc.add(iii, listx.get(iii).getdestinations());
                	listd.add(iii, listx.get(iii).getservice());
                
                	Log.e("ListALLCHATinSQ", listg.toString()+","+lista.toString()+","+listb.toString()+","+listc.toString()+","+listd.toString()+","+liste.toString()+","+listf.toString());
                }   
            } catch (Exception e) {
				e.printStackTrace();
				System.out.println("Kesalahan  : " + e.getMessage());
			}
            
            
            // The null result reaches onPostExecute, which builds the adapter from the lists and
            // ignores its argument.
            return null;
        }

        /**
         * After completing background task show the orders in the list
         * **/
        protected void onPostExecute(String file_url) {
            try {
            	 String[] ssp = lista.toArray(new String[] {});
					String[] sdate = listb.toArray(new String[] {});
					String[] sfrom = listc.toArray(new String[] {});
					String[] sservice = listd.toArray(new String[] {});
					
				// Pass the results into HistoryArrayAdapter
					adapter = new HistoryArrayAdapter(getActivity(), ssp, sdate, sfrom, sservice);
			 
				// Binds the Adapter to the ListView
				setListAdapter(adapter);
           
            } catch (Exception e) {
				e.printStackTrace();
				System.out.println("Kesalahan  : " + e.getMessage());
			}
            
        }

    }

	}
