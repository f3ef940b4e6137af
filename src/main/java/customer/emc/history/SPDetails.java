/*
 * Shows the details of one SP order, whose id arrives as the "ysp" intent extra, together with the
 * list of its unloading addresses. AmbilDetailSP requests the detail record on a background
 * thread. It then posts a runnable to the main thread that fills the header TextViews, requests
 * the address list and appends one map per address to memberList. onPostExecute binds memberList
 * to the ListView through a SimpleAdapter. Tapping an address row opens Courier3 with that row's
 * values, a result code of 100 from it restarts this activity, and the rate button opens Comment
 * for the same order.
 */
package customer.emc.history;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import customer.emc.Comment;
import customer.emc.Courier3;
import customer.emc.R;
import customer.emc.network.JSONParserz;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SPDetails extends ListActivity {
	// JSON parser class
			JSONParserz jsonParser = new JSONParserz();
			JSONParserz jParser = new JSONParserz();

			// Progress Dialog
			private ProgressDialog pDialog;

			// URLs of the SP detail and the SP address list
			private static final String url_detail_anggota = "http://203.0.113.10:8081/myerp/json/operasional/sp/detailsp.php";	
			/**
			 * Both endpoints are called with GET and the order id as the idmem parameter: the
			 * first returns the order's detail, the second its unloading addresses.
			 */
			private static final String url_detail_alamat = "http://203.0.113.10:8081/myerp/json/operasional/sp/alamatsp.php";							
		
			// JSON Property
			private static final String ARRAY_MSM = "order";
			/**
			 * Keys of both replies: sukses is the status flag, checked only on the detail reply,
			 * and order names the array in both. The rest are fields of each element and also
			 * serve as keys of the row maps read back in onItemClick.
			 */
			private static final String ARRAY_SUKSES = "sukses";
			private static final String ARRAY_CUSTOMER = "customer";
			private static final String ARRAY_KMUAT = "kota_muat";
			private static final String ARRAY_AMUAT = "alamat_muat";
			private static final String ARRAY_ABONGKAR = "alamat_bongkar";
			private static final String ARRAY_KBONGKAR = "kota_bongkar";
			private static final String ARRAY_ID = "id";
			private static final String ARRAY_SP = "sp";
			private static final String ARRAY_IDMPD = "idmpd";
			private static final String ARRAY_TMUAT = "tglmuat";
			private static final String ARRAY_SALES = "sales";
			private static final String ARRAY_PBONGKAR = "picbongkar";
			private static final String ARRAY_JBARANG = "barang";
			private static final String ARRAY_PMUAT = "picmuat";
			private static final String ARRAY_QTY = "qty";
			private static final String ARRAY_BERAT = "berat";
		
			/**
			 * Both hold the same "ysp" extra: idmem is sent to the server and passed to Comment,
			 * while gha is shown only in the toast.
			 */
			String gha, idmem;
			
			JSONArray member = null;
			/**
			 * Holds the address array from the second request.
			 */
			JSONArray members = null;

			// Hashmap for ListView
			private ArrayList<HashMap<String, String>> memberList;
			
	
			
			ListAdapter adapter;
			
			/** Called when the activity is first created. */
		    public void onCreate(Bundle savedInstanceState) {
		    	super.onCreate(savedInstanceState);
		    	setContentView(R.layout.spdetails);
		    	
		    	
		        // permitAll lets the address request inside AmbilDetailSP's main-thread runnable
		        // do network I/O on the main thread.
		        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		       StrictMode.setThreadPolicy(policy);
		        // Get the intent
		        Intent i = getIntent();
		        idmem = i.getStringExtra("ysp");
		        gha = i.getStringExtra("ysp");
		        Toast.makeText(SPDetails.this, "Detail SP " + gha, Toast.LENGTH_LONG).show();
		       

		        // Displaying all values on the screen
				new AmbilDetailSP().execute();

				// rating this order
				Button rate = (Button) findViewById(R.id.rate);
				// The rate button passes idmem under "no_order", the same id the detail requests
				// use.
				rate.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent in = new Intent(getApplicationContext(), Comment.class);
						in.putExtra("no_order", idmem);
						startActivity(in);
					}
				});

		       
				// Assigned after the task is started, but the task's runnable and onPostExecute
				// run on the main thread only after onCreate returns, so memberList is set before
				// they touch it.
				memberList = new ArrayList<HashMap<String, String>>();
				
				ListView lv = getListView();

				// Listview on item click listener
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						
						
						// getting values from selected ListItem
						String sp = ((TextView) view.findViewById(R.id.id))
								.getText().toString();
						
						// The adapter is the SimpleAdapter built in onPostExecute, so getItem
						// returns that row's map from memberList. The map holds every field of the
						// address, not only the three displayed.
						@SuppressWarnings("unchecked")
						HashMap<String, String> hm = (HashMap<String, String>) parent
								.getAdapter().getItem(position);
						// This local gha, the row's sp value, shadows the field of the same name.
						String gha = hm.get(ARRAY_SP);
						String gidmpd = hm.get(ARRAY_IDMPD);
						String icustomer = hm.get(ARRAY_CUSTOMER);
						String idmuat =hm.get(ARRAY_TMUAT);
						String iditem = hm.get(ARRAY_JBARANG);
						String idberat = hm.get(ARRAY_BERAT);
						String idqty = hm.get(ARRAY_QTY);
						String iabongkar = hm.get(ARRAY_ABONGKAR);
						String ikbongkar = hm.get(ARRAY_KBONGKAR);
						String ipbongkar = hm.get(ARRAY_PBONGKAR);
						

						// Sending the selected address details to Courier3
						Intent in = new Intent(getApplicationContext(),Courier3.class);
						in.putExtra("ysp", gha);
						in.putExtra("idmpd", gidmpd);
						in.putExtra("icustomer", icustomer);
						in.putExtra("idmuat", idmuat);
						in.putExtra("iditems", iditem);
						in.putExtra("idberat", idberat);
						in.putExtra("idqty", idqty);
						in.putExtra("iabongkar", iabongkar);
						in.putExtra("ikbongkar", ikbongkar);
						in.putExtra("ipbongkar", ipbongkar);
						// Request code 100 is not checked: onActivityResult tests only the result
						// code.
						startActivityForResult(in, 100);
						
					}

				});		
					
		    }
		    @Override
			protected void onActivityResult(int requestCode, int resultCode,
					Intent data) {

				// A result code of 100 from the started activity reloads this screen. finish
				// followed by startActivity with the same intent keeps the "ysp" extra, so the
				// detail and address requests run again from empty lists.
				super.onActivityResult(requestCode, resultCode, data);
				// if result code is 100
				if (resultCode == 100) {
					// refresh this activity
					Intent intent = getIntent();
					// finish current activity
					finish();
					// staring activity again

					startActivity(intent);

				}
			
			}
	

		/**
		 * Background Async Task to Get complete SP details
		 * */
		class AmbilDetailSP extends AsyncTask<String, String, String> {

			/**
			 * Before starting background thread Show Progress Dialog
			 * */
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// Cancelable, so the user can close the dialog while the requests continue.
				pDialog = new ProgressDialog(SPDetails.this);
				pDialog.setMessage("Please wait while connecting SP");
				pDialog.setIndeterminate(false);
				pDialog.setCancelable(true);
				pDialog.show();
			}

			/**
			 * Getting SP details in background thread
			 * */
			protected String doInBackground(String... params) {
				// Only JSONException is caught; parsing stops at the first missing key, and the
				// screen keeps whatever was already set.
				try {

					// Building Parameters
					List<NameValuePair> params1 = new ArrayList<NameValuePair>();
					params1.add(new BasicNameValuePair("idmem", idmem));

					// getting JSON string from URL
					JSONObject json = jsonParser.makeHttpRequest(
							url_detail_anggota, "GET", params1);

					// Check your log cat for JSON reponse
					Log.d("ID", params1.toString());
					Log.d("Anggota Detail", json.toString());

					
						// success
						int sukses = json.getInt(ARRAY_SUKSES);
						// Any status other than 1 skips the runnable, so the header views and
						// memberList stay empty and the list shows no rows.
						if (sukses==1) {
							// Only the first element of the order array is shown; this local
							// member shadows the field and is captured by the runnable below.
							JSONObject member = json
									.getJSONArray(ARRAY_MSM).getJSONObject(0);

							// TextViews may only be changed on the main thread, so the work is
							// posted here. The runnable is queued before doInBackground returns,
							// which lets memberList be filled before onPostExecute builds the
							// adapter from it.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// Displaying all values on the screen
									
									TextView n_sp = (TextView) findViewById(R.id.dsp);
									TextView dtgl_muat = (TextView) findViewById(R.id.tmuats);
									TextView tcustomer = (TextView) findViewById(R.id.dcustomer);
									TextView ditems = (TextView) findViewById(R.id.ditems);
									TextView berats = (TextView) findViewById(R.id.berat);
									TextView qtys = (TextView) findViewById(R.id.qty);
									TextView origins = (TextView) findViewById(R.id.origin);
									TextView picmuats = (TextView) findViewById(R.id.picmuat);
									
									try {
										

										String sp_d = member.getString(ARRAY_SP);
										String tmuat_d = member.getString(ARRAY_TMUAT);
										String cust_d = member.getString(ARRAY_CUSTOMER);
										String iditems = member.getString(ARRAY_JBARANG);
										String iberats = member.getString(ARRAY_BERAT);
										String iqtys = member.getString(ARRAY_QTY);
										String iorigins = member.getString(ARRAY_AMUAT);
										String ipicmuats = member.getString(ARRAY_PMUAT);
										
										
										n_sp.setText(sp_d);
										dtgl_muat.setText(tmuat_d);
										tcustomer.setText(cust_d);
										ditems.setText(iditems);
										berats.setText(iberats);
										qtys.setText(iqtys);
										origins.setText(iorigins);
										picmuats.setText(ipicmuats);
										
										// Building Parameters
										List<NameValuePair> params = new ArrayList<NameValuePair>();
										// This second request runs inside the main-thread runnable
										// after the header text is set; if it fails, the header
										// stays filled but the address list is empty.
										params.add(new BasicNameValuePair("idmem", idmem));

										// getting the address list from url
										JSONObject jsons = jsonParser.makeHttpRequest(url_detail_alamat,
												"GET", params);

										// Check your log cat for JSON reponse
										Log.d("Detail List", jsons.toString());

										try {

											// Each address element becomes one map in memberList.
											// All getString calls come before the map is added, so
											// a missing key ends the loop with only the earlier
											// addresses kept. For example, 3 addresses where the
											// second lacks picbongkar give one row.
											members = jsons.getJSONArray(ARRAY_MSM);

											for (int i = 0; i < members.length(); i++) {
												JSONObject c = members.getJSONObject(i);

												// Storing each json item in
												// variable

												String sp = c.getString(ARRAY_SP);
												String idmpd = c.getString(ARRAY_IDMPD);
												String icustomer = c.getString(ARRAY_CUSTOMER);
												String idmuat =c.getString(ARRAY_TMUAT);
												String iditem = c.getString(ARRAY_JBARANG);
												String idberat = c.getString(ARRAY_BERAT);
												String idqty = c.getString(ARRAY_QTY);
												String abongkar = c.getString(ARRAY_ABONGKAR);
												String pbongkar = c.getString(ARRAY_PBONGKAR);
												String kota_bongkar = c.getString(ARRAY_KBONGKAR);
												
												// creating new HashMap
												HashMap<String, String> map = new HashMap<String, String>();

												
												// The map carries all ten fields so onItemClick can
												// forward them to Courier3; only alamat_bongkar,
												// picbongkar and kota_bongkar are displayed.
												map.put(ARRAY_SP, sp);
												map.put(ARRAY_CUSTOMER, icustomer);
												map.put(ARRAY_IDMPD, idmpd);
												map.put(ARRAY_TMUAT, idmuat);
												map.put(ARRAY_JBARANG, iditem);
												map.put(ARRAY_BERAT, idberat);
												map.put(ARRAY_QTY, idqty);
												map.put(ARRAY_ABONGKAR, abongkar);
												map.put(ARRAY_PBONGKAR, pbongkar);
												map.put(ARRAY_KBONGKAR, kota_bongkar);

												// adding HashList to ArrayList
												memberList.add(map);
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
										
														
									}catch (JSONException e) {
										e.printStackTrace();
									}
									
									
								}
							});

				} 

				} catch (JSONException e) {
					e.printStackTrace();
				}

				return null;
			}

			/**
			 * After completing background task Dismiss the progress dialog
			 * **/
			protected void onPostExecute(String file_url) {
				// dismiss the dialog once got all details
				pDialog.dismiss();
				// onPostExecute already runs on the main thread, so runOnUiThread runs this
				// binding at once rather than queuing it.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						/**
						 * Updating parsed JSON data into ListView
						 * */
						adapter = new SimpleAdapter(
								SPDetails.this, memberList,
								R.layout.list_addresssp, new String[] {ARRAY_ABONGKAR,ARRAY_PBONGKAR,ARRAY_KBONGKAR}
								 , new int[] {
										R.id.abongkar,R.id.picbongkar,R.id.kbongkar});
						// updating listview
						setListAdapter(adapter);

					}
				});

			}

		}
		
}
