/*
 * Runs the customer's home screen and keeps the local database in step with a remote chat and
 * order service by polling. onCreate checks connectivity and location, reads the stored profile
 * through db, and starts three CountDownTimers. Their onFinish callbacks launch AsyncTasks that
 * fetch JSON, write rows through db and post notifications. In onPostExecute those tasks start a
 * new MyCounter or restart timer2, so polling keeps cycling. Shared state lives in fields: id_cust
 * keys every request, the chat fields and six string lists are written by several paths, and
 * onDestroy nulls timer2 to end the chat loop.
 */
package customer.emc;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.StrictMode;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import customer.emc.database.LChat;
import customer.emc.database.LoginDataBaseAdapter;
import customer.emc.history.MyOrder;
import customer.emc.network.JSONParserG;
import customer.emc.network.JSONParserz;
import customer.emc.network.cekupdate;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The date pattern in MyCounter is built without a Locale, and this annotation silences the lint
 * warning about that.
 */
@SuppressLint("SimpleDateFormat")
public class MainActivity extends Activity implements LocationListener {
	
    /**
     * Fetched from the system service each time a notification is about to be posted, so it stays
     * null until the first one.
     */
    private NotificationManager mManager;
	ProgressDialog pDialog;
	public static String session;
	TextView txtPlayCount, txtEarned;
	LinearLayout llStats;
	ListView list;	
    /**
     * Profile values copied from db in onCreate; id_cust is appended to every server request.
     * tgl_chat, schat, user, status and id_sales are also overwritten by MyCounter and StatCHat
     * when their timers finish.
     */
    private String id_cust,emailt, usernmaet,tgl_chat,schat,user,status,phonet,passwordt,fotot,id_sales,pint;
	/**
	 * Seconds before a MyCounter fires. It is multiplied by 1000 for the timer, so 5 gives a 5000
	 * ms countdown with 1000 ms ticks.
	 */
	int jumlahWaktu = 5;
	/**
	 * Seconds for the NewChat and StatCHat countdowns: 2 × 1000 = 2000 ms.
	 */
	int newchat_timer = 2;
	/**
	 * Kept as a field, unlike the other timers, so DataChat can restart it and onDestroy can
	 * cancel it.
	 */
	NewChat timer2;
	/**
	 * Created while the activity is constructed, before onCreate. Every query depends on db.open()
	 * being called first in onCreate.
	 */
	LoginDataBaseAdapter db = new LoginDataBaseAdapter(this);
	/**
	 * Holds the latest result of getAllChatu for one customer and sales id pair.
	 */
	List<LChat> listx;
	/**
	 * POST target that receives each locally stored chat row after a new message arrives.
	 */
	private static final String url_add_chat = "http://203.0.113.10:8081/myerp/json/EMC/add/add_chat.php";
	/**
	 * POST target that is given the customer id after DataChat stores a new sales message.
	 */
	private static final String url_u_chat = "http://203.0.113.10:8081/myerp/json/EMC/update/u_chat_sales.php";
	/**
	 * Keys of the list responses read by OrderDB and ChatDB. ARRAY_SUKSES holds the integer
	 * success flag and ARRAY_MSM the array of rows.
	 */
	private static final String ARRAY_SUKSES = "sukses";
	private static final String ARRAY_ID = "id";
	private static final String ARRAY_AFROM = "afrom";
	private static final String ARRAY_NFROM = "nfrom";
	private static final String ARRAY_UFROM = "ufrom";
	private static final String ARRAY_FFROM = "ffrom";
	private static final String ARRAY_ATO = "ato";
	private static final String ARRAY_NTO = "nto";
	private static final String ARRAY_FTO = "fto";
	private static final String ARRAY_CHAT = "chat";
	private static final String ARRAY_MSM = "mchat";
	private static final String ARRAY_DATE = "date";	
	/**
	 * Parallel columns of listx: customer id, sales id, text, sender, status and date. They are
	 * fields and nothing here clears them, so each run of the copy loops inserts more entries.
	 */
	ArrayList<String> lista = new ArrayList<String>();
	ArrayList<String> listb = new ArrayList<String>();
	ArrayList<String> listc = new ArrayList<String>();
	ArrayList<String> listd = new ArrayList<String>();
	ArrayList<String> liste = new ArrayList<String>();
	ArrayList<String> listf = new ArrayList<String>();
	
	@SuppressLint("NewApi")
	@Override
    protected void onCreate(Bundle savedInstanceState){
        // permitAll() after detectAll() turns the detections back off. The resulting policy
        // therefore allows disk and network work on the main thread, which the db queries in the
        // timer callbacks run under.
        StrictMode.ThreadPolicy policy = 
		new StrictMode.ThreadPolicy.Builder()
           .detectAll()
           .penaltyDialog()
           .permitAll()
           .build();
		StrictMode.setThreadPolicy(policy);
        super.onCreate(savedInstanceState);
        
        
        setContentView(R.layout.home2);
        // Shows a retry dialog when no link is up; onCreate continues either way.
        this.isInternetOn();
        // May open the location settings and registers this activity for location updates, which
        // onDestroy removes.
        this.CekGPS();

		 
        
        // Must run before any of the db getters below.
        db.open();
        pint = db.getPin(); 
        id_cust = db.getIDCust();
        emailt = db.getEmail();
        Log.e("emailt", emailt);
        usernmaet = db.getUsername();
        phonet = db.getPhone();
        passwordt = db.getPassword();
        fotot = db.getFoto();
        
		//cek session user
        if(emailt.equals("NULL")){
    	    	// finish() only schedules the close. The rest of onCreate, including starting the
    	    	// timers, still runs before the login screen takes over.
    	    	finish();
    	    	Intent ix = new Intent(getApplicationContext(),LoginFormActivity.class);
    	    	startActivity(ix);
        }
        
		// One-shot 5 s timer. Its onFinish seeds a welcome chat when the local chat table is
		// empty.
		MyCounter timer = new MyCounter(jumlahWaktu*1000, 1000); timer.start();
		// 2 s timer that starts DataChat. DataChat restarts it when done, so new-chat polling
		// repeats until onDestroy nulls timer2.
		timer2 = new NewChat(newchat_timer*1000, 1000); timer2.start();
		// Held in a local variable, so this instance fires once per onCreate. It starts
		// CekreadChat only if the stored chat status is "0".
		StatCHat timer31 = new StatCHat(newchat_timer*1000, 1000); timer31.start();

        //view action bar
        setUI();
        // Compares order counts with the server and may copy the order list into db.
        new CekCountOrder().execute();
        list = (ListView) findViewById(R.id.list);
        
       
    }
	      	
	@SuppressWarnings("deprecation")
	
	//action bar
	private void setUI() {
		// Any failure here, such as a missing action bar or view, is printed and leaves the
		// remaining icons without listeners.
		try {
			ActionBar abar = getActionBar();
            
            View viewActionBar = getLayoutInflater().inflate(R.layout.action_bar, null);
            // The custom view is centred and fills the bar's height while keeping its own width.
            ActionBar.LayoutParams params = new ActionBar.LayoutParams(  ActionBar.LayoutParams.WRAP_CONTENT,  ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
            abar.setIcon(R.drawable.list3);
            abar.setCustomView(viewActionBar, params);
            abar.setDisplayShowCustomEnabled(true);
            abar.setDisplayShowTitleEnabled(false);
            abar.setDisplayUseLogoEnabled(false);
            abar.setDisplayShowHomeEnabled(false);
            
            // The courier and mover icons only start their screens and pass no extras.
            ImageView couriers = (ImageView) findViewById(R.id.courier);
            couriers.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(getApplicationContext(), Courier3.class));
				}
			});		
            
            ImageView movers = (ImageView) findViewById(R.id.mover);
            movers.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(getApplicationContext(), Mover3.class));
				}
			});

            ImageView mychats = (ImageView) findViewById(R.id.mychat);
            mychats.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent aa = new Intent(getApplicationContext(), Chat.class);
	                // Chat is opened for sales id "29", the same id MyCounter uses when it seeds
	                // the welcome message.
	                aa.putExtra("id_sales", "29");
	                startActivity(aa); 
				}
			});		
        } catch (Exception e) {
        	e.printStackTrace();
        }		
			
		}
	
	
		
	/**
	 * Asynchronous variant of the new-chat check. The handler's field initialisers call cekSP on
	 * the thread that calls setData, and onSuccess acts on that JSON rather than on responseBody.
	 */
	private void setData(){
		AsyncHttpClient client = new AsyncHttpClient();
        // ids carries the customer id as a query parameter.
        String url = "http://203.0.113.10:8081/myerp/json/EMC/cek/chat.php?ids="+id_cust;
        client.get(url, new AsyncHttpResponseHandler(){
            cekupdate cekUpdate = new cekupdate();
            JSONObject json = cekUpdate.cekSP(url);

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Only 404 and 500 get a toast; every other failure status raises the connection
                // dialog instead.
                if(statusCode == 404){
                    Toast.makeText(MainActivity.this, "Requested resource not found", Toast.LENGTH_LONG).show();
                }else if(statusCode == 500){
                    Toast.makeText(MainActivity.this, "Internal Server Error", Toast.LENGTH_LONG).show();
                }else{
                     AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
					    builder.setMessage("Oops, please check your internet connection");
					    builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
									
							@Override
							public void onClick(DialogInterface dialog, int which) 
							{
								// Retry opens the system settings screen rather than repeating the
								// request.
								Intent dialogIntent = new Intent(android.provider.Settings.ACTION_SETTINGS);
				    			startActivity(dialogIntent);
							}
						});
					   
					    builder.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
							@Override
							public void onClick (DialogInterface dialog, int which){
							dialog.dismiss();
							}
						});
					    
					    AlertDialog alert = builder.create();
					    alert.show();
                }
            }
            

			@Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {

                  // getString throws JSONException when a key is absent, which jumps to the catch
                  // below and shows the connection toast.
                  if(json.getString("success") != null){
                      String res = json.getString("success");
                      String ato = json.getString("ato");
                      String id_sales = json.getString("ato");
                      String chat = json.getString("chat");
                      String schat = json.getString("chat");
                      String user = json.getString("user");
                      String tgl_chat = json.getString("tgl_chat");
                      // Messages stored from a poll get status "1", while rows imported by ChatDB
                      // get "0".
                      String status = "1";
                      
                      // success 1 means a new message is waiting. Any other number posts the
                      // "Connected" notification instead.
                      if(Integer.parseInt(res) == 1)
                      {
                      	try {
            			      final Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            			      mManager = (NotificationManager)getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            			  try {

                                // The message is stored before the notification is built, so Chat
                                // already finds it when opened from the notification.
                                db.insertChat(id_cust, id_sales,schat,user,status,tgl_chat);
                          	  	
                          	    final Intent dialogIntent = new Intent(getApplicationContext(), Chat.class);
                          	    // Tapping the notification reopens Chat for the sales id that sent
                          	    // the message.
                          	    dialogIntent.putExtra("id_sales", ato);
                            	    
                          	    Notification.Builder builder = new Notification.Builder(getApplicationContext()).setSmallIcon(R.drawable.wemc).setTicker("MyChat").setWhen(System.currentTimeMillis());
                                // CLEAR_TOP together with SINGLE_TOP reuses an existing Chat
                                // instance instead of stacking another one.
                                dialogIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                           		
                                // Request code 0 with FLAG_UPDATE_CURRENT means every notification
                                // here shares one PendingIntent whose extras are replaced, so a
                                // tap opens the latest sender.
                                PendingIntent pendingNotificationIntent = PendingIntent.getActivity( getApplicationContext(),0, dialogIntent,PendingIntent.FLAG_UPDATE_CURRENT);
                             	    Notification notification = builder.setContentTitle("MyChat").setContentText(chat+" - EMC").setContentIntent(pendingNotificationIntent).build();
                                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                              	notification.sound = sound;
                              	notification.audioStreamType= AudioManager.STREAM_NOTIFICATION;
                               	notification.flags |= Notification.FLAG_AUTO_CANCEL;
                                // ONGOING_EVENT keeps the notification from being swiped away,
                                // while AUTO_CANCEL still removes it when tapped.
                                notification.flags |= Notification.FLAG_ONGOING_EVENT;

                            	// Every notification in this class uses id 0, so a new one
                            	// replaces the previous one instead of adding another entry.
                            	mManager.notify(0, notification);
                          	    
                          	Log.e("insertChat", id_cust+","+id_sales+","+schat+","+user+","+status+","+tgl_chat);
                          	// Reapplies a permit-all thread policy before the database and network
                          	// calls that follow.
                          	StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                          	StrictMode.setThreadPolicy(policy);
                          	// Reloads every stored chat for this customer and sales id, including
                          	// the one just inserted.
                          	listx = db.getAllChatu(id_cust, id_sales);
                          	 	try {
                          	 	    // For each stored row, the loop copies the row into the six
                          	 	    // lists, sends one POST to the add-chat endpoint and calls
                          	 	    // updateChat. With three stored rows, that is three POSTs and
                          	 	    // three updateChat calls.
                          	 	    for (int i = 0; i < listx.size(); i++) {
                              	 	lista.add(i, listx.get(i).getId_cust());
                              	    listb.add(i, listx.get(i).getId_sales());
                              	    listc.add(i, listx.get(i).getSchat());
                              	    listd.add(i, listx.get(i).getUser());
                              	    liste.add(i, listx.get(i).getStatus());
                              	    listf.add(i, listx.get(i).getTgl_chat());
                        		    Log.e("ListSQ", lista.toString()+","+listb.toString()+","+listc.toString()+","+listd.toString()+","+liste.toString()+","+listf.toString());
                              	    String[] sto = listb.toArray(new String[0]);
                              	    String[] schatz = listc.toArray(new String[0]); 
                              	    String[] sfrom = listd.toArray(new String[0]);
                              	    String[] ss = listf.toArray(new String[0]);
                              	    
                                	 	List<NameValuePair> params = new ArrayList<NameValuePair>();
                          	        params.add(new BasicNameValuePair("from", sfrom.toString()));
                                	 	params.add(new BasicNameValuePair("to", sto.toString()));
                          	        params.add(new BasicNameValuePair("ufrom","customer"));
                                	 	params.add(new BasicNameValuePair("chat", schatz.toString()));
                       	 
                       		        JSONParserG jsonParser = new JSONParserG();
                       		     
                                       jsonParser.makeHttpRequest(url_add_chat, "POST", params);
                       	         
                                         db.updateChat(id_cust, id_sales);
                              	}		  		
                          	 	} 
                          	 	catch (Exception e) {
                          			e.printStackTrace();
                          		}
            			  } catch (Exception e) {
            					e.printStackTrace();
            				}		  		
            		  } catch (Exception e) {
            				e.printStackTrace();
            			} 
                      }
                      else {
       				  	Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
       					mManager = (NotificationManager)getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
       					// The fallback notification opens this activity and reuses it through the
       					// same flags.
       					final Intent dialogIntent = new Intent(getApplicationContext(), MainActivity.class);
					                      	    
					    Notification.Builder builder = new Notification.Builder(getApplicationContext()).setSmallIcon(R.drawable.wemc).setTicker("EMC Connected").setWhen(System.currentTimeMillis());
                             	dialogIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                PendingIntent pendingNotificationIntent = PendingIntent.getActivity( getApplicationContext(),0, dialogIntent,PendingIntent.FLAG_UPDATE_CURRENT);
                             	Notification notification = builder.setContentTitle("EMC").setContentText("Connected").setContentIntent(pendingNotificationIntent).build();
                                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                                notification.flags |= Notification.FLAG_ONGOING_EVENT;
                                mManager.notify(0, notification);
                             		   
                      }
                      
                  }
            } catch (JSONException e) {
                e.printStackTrace();
                System.out.println("Kesalahan  : "+ e.getMessage());
                Toast.makeText(MainActivity.this, "Please cek your device connection", Toast.LENGTH_LONG).show();
			}
            }
        });
    }
	
	
	
	/**
	 * Polls for one new sales message on a background thread, stores it, notifies the user and
	 * then restarts timer2, which makes up the repeating new-chat loop.
	 */
	class DataChat extends AsyncTask<String, String, String> {
		 
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
 
        /**
         * Retrieving  details in background thread
         * */
        protected String doInBackground(String... args) {
        	// Runs synchronously inside doInBackground, so cekSP's network call stays off the UI
        	// thread.
        	String url = "http://203.0.113.10:8081/myerp/json/EMC/cek/chat_sales.php?ids="+id_cust;
            cekupdate cekUpdate = new cekupdate();
            JSONObject json = cekUpdate.cekSP(url);

                try {
                    if(json.getString("success") != null){
                        String res = json.getString("success");
                        final String ato = json.getString("ato");
                        String id_sales = json.getString("ato");
                        String chat = json.getString("chat");
                        String schat = json.getString("chat");
                        String user = json.getString("user");
                        String tgl_chat = json.getString("tgl_chat");
                        String status = "1";
                        
                        // Only success 1 stores anything. Other values fall through, and
                        // onPostExecute still restarts timer2.
                        if(Integer.parseInt(res) == 1)
                        {
                        	Log.e(	"NEW Chat", res);
                        	try {
                        		// The insert, server update and notification share one try, so if
                        		// the insert throws, the POST and the notification are both
                        		// skipped.
                        		db.insertChat(id_cust, id_sales,schat,user,status,tgl_chat);
                        		List<NameValuePair> params2 = new ArrayList<NameValuePair>();
    	  		        		params2.add(new BasicNameValuePair("id_cust", id_cust));
    	  		        		
    	  		        		JSONParserG jsonParser2 = new JSONParserG();
    	                        // Reports the customer id to the update endpoint after the local
    	                        // insert.
    	                        jsonParser2.makeHttpRequest(url_u_chat, "POST", params2);
    								
                        		final Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                        		mManager = (NotificationManager)getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                        		final Intent dialogIntent = new Intent(getApplicationContext(), Chat.class);
                            	dialogIntent.putExtra("id_sales", ato);
                                	    
                                // Same notification shape as in setData but with the logo_emc72
                                // icon. Id 0 again replaces any earlier notification.
                                Notification.Builder builder = new Notification.Builder(getApplicationContext()).setSmallIcon(R.drawable.logo_emc72).setTicker("MyChat").setWhen(System.currentTimeMillis());
                                dialogIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                           		
                                PendingIntent pendingNotificationIntent = PendingIntent.getActivity( getApplicationContext(),0, dialogIntent,PendingIntent.FLAG_UPDATE_CURRENT);
                             	    Notification notification = builder.setContentTitle("MyChat").setContentText(chat+" - EMC").setContentIntent(pendingNotificationIntent).build();
                                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                              	notification.sound = sound;
                              	notification.audioStreamType= AudioManager.STREAM_NOTIFICATION;
                               	notification.flags |= Notification.FLAG_AUTO_CANCEL;
                                notification.flags |= Notification.FLAG_ONGOING_EVENT;

                            	mManager.notify(0, notification);
                          	    
                          	Log.e("insertChat", id_cust+","+id_sales+","+schat+","+user+","+status+","+tgl_chat);
                          	// Same copy-and-post loop as in setData: one POST and one updateChat
                          	// per stored row for this pair.
                          	listx = db.getAllChatu(id_cust, id_sales);
                          	 	try {
                          	 	    for (int i = 0; i < listx.size(); i++) {
                              	 	lista.add(i, listx.get(i).getId_cust());
                              	    listb.add(i, listx.get(i).getId_sales());
                              	    listc.add(i, listx.get(i).getSchat());
                              	    listd.add(i, listx.get(i).getUser());
                              	    liste.add(i, listx.get(i).getStatus());
                              	    listf.add(i, listx.get(i).getTgl_chat());
                        		    Log.e("ListSQ", lista.toString()+","+listb.toString()+","+listc.toString()+","+listd.toString()+","+liste.toString()+","+listf.toString());
                              	    String[] sto = listb.toArray(new String[0]);
                              	    String[] schatz = listc.toArray(new String[0]); 
                              	    String[] sfrom = listd.toArray(new String[0]);
                              	    String[] ss = listf.toArray(new String[0]);
                              	    
                                	 	List<NameValuePair> params = new ArrayList<NameValuePair>();
                          	        params.add(new BasicNameValuePair("from", sfrom.toString()));
                                	 	params.add(new BasicNameValuePair("to", sto.toString()));
                          	        params.add(new BasicNameValuePair("ufrom","customer"));
                                	 	params.add(new BasicNameValuePair("chat", schatz.toString()));
                       	 
                       		        JSONParserG jsonP = new JSONParserG();
                       		     
                                       jsonP.makeHttpRequest(url_add_chat, "POST", params);
                       	            
                                       db.updateChat(id_cust, id_sales);
                              	}		  		
                          	 	} 
                          	 	catch (Exception e) {
                          			e.printStackTrace();
                          		}
                        	} catch (Exception e) {
                				e.printStackTrace();
                			} 
                    }
                        
                      }
                } catch (JSONException e) {
                    e.printStackTrace();
                    System.out.println("Kesalahan  : "+ e.getMessage());
                    // Toasts must be shown on the UI thread, so the background catch posts one
                    // there.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(MainActivity.this, "Please cek your device connection", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            
            return null;
        }
 
        /**
         * After completing background task restart the counter
         * **/
        @SuppressLint("NewApi")
		@Override
        protected void onPostExecute(String file_url) {
        	// onPostExecute already runs on the UI thread. The null check stops the loop once
        	// onDestroy has cleared timer2.
        	runOnUiThread(new Runnable() {
        		public void run() {
        			// menjalankan counter
        			if (timer2 != null) timer2.start();
        		}
        	});
        }
    }	


	/**
	 * Checks how many orders the server holds for this customer and starts OrderDB when the local
	 * count does not exceed it.
	 */
	class CekCountOrder extends AsyncTask<String, String, String> {
		 
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
 
        /**
         * Retrieving  details in background thread
         * */
        protected String doInBackground(String... args) {
        	// The response must carry both success and countz, and countz is parsed as an int.
        	String url = "http://203.0.113.10:8081/myerp/json/EMC/cek/count_order.php?ids="+id_cust;
            cekupdate cekUpdate = new cekupdate();
            JSONObject json = cekUpdate.cekSP(url);

                try {
                    if(json.getString("success") != null){
                        String res = json.getString("success");
                        String countf = json.getString("countz");
                        int countz = Integer.parseInt(countf);
                        Log.e(	"countOrder", countf);
                        Log.e(	"resOrder", res);
                        
                        if(Integer.parseInt(res) == 1)
                        {
                        	try {
                        		
                        	// Local order count for this customer, compared with the server count
                        	// below.
                        	int OrderCount = db.getOrderCountUser(id_cust);
                        	Log.e("ccOrder", ""+OrderCount);
                        	// Equal counts still trigger a download. Local 3 against server 3 runs
                        	// OrderDB, while local 4 against server 3 does nothing.
                        	if (OrderCount <= countz) {
                        		Log.e("IFOrder",OrderCount+"<="+countz);
                        		// OrderDB is executed on the UI thread, where AsyncTask.execute is
                        		// meant to be called.
                        		runOnUiThread(new Runnable() {
        	                        public void run() {
                        	        	new OrderDB().execute();
                        			}
                        		});
                        	}
                        		else {
                        			runOnUiThread(new Runnable() {
                        				public void run() {
                        			
                        				}
                        			});
                        		}
                        
                        	} catch (Exception e) {
                				e.printStackTrace();
                			} 
                    }
                        
                      }
                } catch (JSONException e) {
                    e.printStackTrace();
                    System.out.println("Kesalahan  : "+ e.getMessage());
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(MainActivity.this, "Please cek your device connection", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            
            return null;
        }
 
        /**
         * After completing background task restart the counter
         * **/
        @SuppressLint("NewApi")
		@Override
        protected void onPostExecute(String file_url) {
        	// Starts a fresh 5 s MyCounter; each finishing task creates its own.
        	runOnUiThread(new Runnable() {
        		public void run() {
        			// menjalankan counter
        			MyCounter timer = new MyCounter(jumlahWaktu*1000, 1000);
        			timer.start();
        		}
        	});
        }
    }	
		


class OrderDB extends AsyncTask<String, String, String> {
	// JSON Node names
			private static final String ARRAY_NO_ORDER = "no_order";
			private static final String ARRAY_ID_ORIGINS = "id_origins";
			private static final String ARRAY_ORIGINS = "origins";
			private static final String ARRAY_ID_DESTINATIONS = "id_destinations";
			private static final String ARRAY_DESTINATIONS = "destinations";
			private static final String ARRAY_MEMO = "memo";
			private static final String ARRAY_ITEM = "items";
			private static final String ARRAY_ITEM_VALUES = "items_values";
			private static final String ARRAY_ITEM_IMG = "items_img";
			private static final String ARRAY_WEIGHT = "weight";
			private static final String ARRAY_QTY = "qty";
			private static final String ARRAY_SERVICE = "service";
			private static final String ARRAY_PRICE = "price";
			private static final String ARRAY_COST = "cost";
			private static final String ARRAY_TOTAL = "total";
			private static final String ARRAY_PACKING = "packing";
			private static final String ARRAY_INSURANCE = "insurance";
			private static final String ARRAY_INSURANCE_FEE = "insurance_fee";
			private static final String ARRAY_PAY = "pay";
			private static final String ARRAY_CREDIT_AMOUNT = "credit_amount";
			private static final String ARRAY_DATE_PICKUP = "date_pickup";
			private static final String ARRAY_DATE_ORDER = "date_order";
			private static final String ARRAY_LAT = "lat";
			private static final String ARRAY_LON = "lon";
			private static final String ARRAY_STATUS = "status";
  
	      @Override
	      protected void onPreExecute() {
	            super.onPreExecute();
	      }
		/**
	     * Retrieving  details in background thread
	     * */
			
			protected String doInBackground(String... args) {
				// Downloads the customer's full order list, with the customer id sent as the from
				// parameter, and inserts each order into db.
				String url_all_chat = "http://203.0.113.10:8081/myerp/json/EMC/list/allorder.php";
	            
				String id_from = id_cust;
		        
		        // Creating JSON Parser instance
		        JSONParserz jsonParser = new JSONParserz();

		        List<NameValuePair> params1 = new ArrayList<NameValuePair>();
		        params1.add(new BasicNameValuePair("from", id_from));
		        // Getting JSON from URL
		        JSONObject json = jsonParser.makeHttpRequest(url_all_chat, "GET", params1); 
		        Log.d("ID", params1.toString());
		        try{
			        // getInt throws JSONException if sukses is missing or not numeric, which leads
			        // to the retry dialog.
			        int success = json.getInt(ARRAY_SUKSES);
			        if(success == 1){
			        	// The rows sit under the mchat key, just as they do in the chat list.
			        	JSONArray memberObj = json.getJSONArray(ARRAY_MSM);
		            	Log.d("Chat", json.toString());
		              
		            	// Each order in the array is passed to insertOrders. A row whose insert
		            	// throws is logged, and the loop moves on to the next row.
		            	for (int i = 0; i < memberObj.length(); i++){
				            JSONObject ar = memberObj.getJSONObject(i);
				            String no_order = ar.getString(ARRAY_NO_ORDER); 
				            // Shadows the field with the same value, so each stored order is keyed
				            // to the customer who requested it.
				            String id_cust = id_from;
				            String id_origins = ar.getString(ARRAY_ID_ORIGINS); 
				            String origins = ar.getString(ARRAY_ORIGINS);
				            String id_destinations = ar.getString(ARRAY_ID_DESTINATIONS); 
				            String destinations = ar.getString(ARRAY_DESTINATIONS);
				            String memo = ar.getString(ARRAY_MEMO);
				            String items = ar.getString(ARRAY_ITEM);
				            String items_values = ar.getString(ARRAY_ITEM_VALUES);
				            String items_img = ar.getString(ARRAY_ITEM_IMG);
				            String weight = ar.getString(ARRAY_WEIGHT);		              
				            String qty = ar.getString(ARRAY_QTY);
				            String service = ar.getString(ARRAY_SERVICE);
				            String price = ar.getString(ARRAY_PRICE); 
				            String cost = ar.getString(ARRAY_COST);
				            String total = ar.getString(ARRAY_TOTAL);
				            String packing = ar.getString(ARRAY_PACKING); 
				            String insurance = ar.getString(ARRAY_INSURANCE);
				            String insurance_fee = ar.getString(ARRAY_INSURANCE_FEE);
				            String pay = ar.getString(ARRAY_PAY); 
				            String credit_amount = ar.getString(ARRAY_CREDIT_AMOUNT);
				            String date_pickup = ar.getString(ARRAY_DATE_PICKUP);
				            String date_order = ar.getString(ARRAY_DATE_ORDER);
				            String lat = ar.getString(ARRAY_LAT);
				            String lon = ar.getString(ARRAY_LON);
				            String status = ar.getString(ARRAY_STATUS);
				            
				            
				            try {
			                    db.insertOrders(no_order,id_cust,id_origins,origins,id_destinations,destinations,memo,items,items_values,items_img,weight,qty,service,price,cost,total,packing,insurance,insurance_fee,pay,credit_amount,date_pickup,date_order,status);
			                    Log.e("insertOrders", no_order+","+id_cust+","+id_origins+","+origins+","+id_destinations+","+destinations+","+memo+","+items+","+items_values+","+items_img+","+weight+","+qty+","+service+","+price+","+cost+","+total+","+packing+","+insurance+","+insurance_fee+","+pay+","+credit_amount+","+date_pickup+","+date_order+","+status);
				            } catch (Exception e) {
				            	e.printStackTrace();
				            	Log.e("ERROR INSERT ORDER KE SQL", "ERROR INSERT ORDER KE SQL");
				            } 
						  		
		            	}
		            	
		            	
			        }
		        } catch (JSONException e) {
		            e.printStackTrace();
		            
		            runOnUiThread(new Runnable() {
	                    public void run() {
	                 	   AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
						    builder.setMessage("Oops, please check your internet connection");
						    builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
										
								@Override
								public void onClick(DialogInterface dialog, int which) 
								{
									// Retry relaunches this activity with the intent that
									// originally started it.
									startActivity(getIntent());
								}
							});
						    
						    AlertDialog alert = builder.create();
						    alert.show();
	                    }
	                 });
		        }
		        return null;
			}
			
			/**
	         * After completing background task restart the counter
	         * **/
	        @Override
	        protected void onPostExecute(String file_url) {
	        	runOnUiThread(new Runnable() {
	        		public void run() {
	        			// menjalankan counter
	        			MyCounter timer = new MyCounter(jumlahWaktu*1000, 1000);
	        			timer.start();
	        		}
	        	});
	        }
	    }	
		

//database
class ChatDB extends AsyncTask<String, String, String> {
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
    
    
    
/**
     * Retrieving  details in background thread
     * */
		
		protected String doInBackground(String... args) {
			// Downloads this customer's whole chat history and stores each message locally.
			String url_all_chat = "http://203.0.113.10:8081/myerp/json/EMC/list/allchat.php";
            
			String id_from = id_cust;
	        
	        // Creating JSON Parser instance
	        JSONParserz jsonParser = new JSONParserz();

	        List<NameValuePair> params1 = new ArrayList<NameValuePair>();
	        params1.add(new BasicNameValuePair("from", id_from));
	        // Getting JSON from URL
	        JSONObject json = jsonParser.makeHttpRequest(url_all_chat, "GET", params1); 
	        Log.d("ID", params1.toString());
	        try{
		        // Same sukses and mchat layout as OrderDB; a parse error shows the retry dialog.
		        int success = json.getInt(ARRAY_SUKSES);
		        if(success == 1){
		        	JSONArray memberObj = json.getJSONArray(ARRAY_MSM);
	            	Log.d("Chat", json.toString());
	              
	            	for (int i = 0; i < memberObj.length(); i++){
			            JSONObject ar = memberObj.getJSONObject(i);
			            String id_cust = id_from;
		              
			            // Each row maps ato to the sales id, ufrom to the sender and date to the
			            // timestamp.
			            String id_sales = ar.getString(ARRAY_ATO); 
		              	
			            String schat = ar.getString(ARRAY_CHAT); 
			            
			            String user = ar.getString(ARRAY_UFROM); 
			            // Imported history is stored with status "0", unlike freshly polled
			            // messages, which get "1".
			            String status = "0";
			            String tgl_chat = ar.getString(ARRAY_DATE);
			            
			            
			            // A failed insert is printed, and the remaining rows are still stored.
			            try {
		                    db.insertChat(id_cust, id_sales, schat, user, status, tgl_chat);
		                    
		                    Log.e("insertChatSqLite", id_cust+","+id_sales+","+schat+","+user+","+status+","+tgl_chat);
			            } catch (Exception e) {
			            	e.printStackTrace();
			            }
	
			  		
	            	}
		        }
	      } catch (JSONException e) {
	            e.printStackTrace();
	            
	            runOnUiThread(new Runnable() {
                    public void run() {
                 	   AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
					    builder.setMessage("Oops, please check your internet connection");
					    builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
									
							@Override
							public void onClick(DialogInterface dialog, int which) 
							{
								startActivity(getIntent());
							}
						});
					    
					    AlertDialog alert = builder.create();
					    alert.show();
                    }
                 });
	        }
	        

			
			
	        return null;
		}
		
		/**
         * After completing background task Dismiss the progress dialog
         * **/
        @Override
        protected void onPostExecute(String file_url) {
            // dismiss the dialog
            pDialog.dismiss();
            // updating UI from Background Thread
            runOnUiThread(new Runnable() {
                // Restarts the 5 s MyCounter, which seeds a welcome chat only if the table is
                // still empty.
                public void run() {
                	
        			// menjalankan counter
        			MyCounter timer = new MyCounter(jumlahWaktu*1000, 1000);
        			timer.start();
                }
            });
        }
    }	
	
	

	/**
	 * Compares the local chat count with the server's and downloads the history through ChatDB
	 * when the local count is not larger.
	 */
	class CekCountChat extends AsyncTask<String, String, String> {
		 
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
 
        /**
         * Retrieving  details in background thread
         * */
        protected String doInBackground(String... args) {
        	String url = "http://203.0.113.10:8081/myerp/json/EMC/cek/count_chat.php?ids="+id_cust;
            cekupdate cekUpdate = new cekupdate();
            // Any key missing from the response throws into the catch, which toasts on the UI
            // thread.
            JSONObject json = cekUpdate.cekSP(url);

                try {
                    if(json.getString("success") != null){
                        String res = json.getString("success");
                        String countf = json.getString("countz");
                        int countz = Integer.parseInt(countf);
                        Log.e("count", countf);
                        Log.e(	"res", res);
                        
                        if(Integer.parseInt(res) == 1)
                        {
                        	try {
                        		
                        	// Unlike the order check, this local count is requested without a
                        	// customer id.
                        	int ChatCount = db.getChatCount();
                        	Log.e("cc", ""+ChatCount);
                        	// Local 0 against server 5 runs ChatDB; local 6 against server 5 only
                        	// logs.
                        	if (ChatCount <= countz) {
                        		Log.e("IF",ChatCount+"<="+countz);
                        		runOnUiThread(new Runnable() {
        	                        public void run() {
                        	        	new ChatDB().execute();
                        			}
                        		});
                        	}
                        		else {
                        			runOnUiThread(new Runnable() {
                        				public void run() {
                        					Log.e(	"deleteChat", "deleteChat");
                        			}
                        		
                        		});
                        	}
                        
                        	} catch (Exception e) {
                				e.printStackTrace();
                			} 
                    }
                        
                      }
                } catch (JSONException e) {
                    e.printStackTrace();
                    System.out.println("Kesalahan  : "+ e.getMessage());
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(MainActivity.this, "Please cek your device connection", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            
            return null;
        }
 
        /**
         * After completing background task restart the counter
         * **/
        @SuppressLint("NewApi")
		@Override
        protected void onPostExecute(String file_url) {
        	runOnUiThread(new Runnable() {
        		public void run() {
        			// menjalankan counter
        			MyCounter timer = new MyCounter(jumlahWaktu*1000, 1000);
        			timer.start();
        		}
        	});
        }
    }	
	
	/**
	 * Asks the server whether this customer's chats have been read. On success 1, it updates the
	 * stored status through updateStatChat.
	 */
	class CekreadChat extends AsyncTask<String, String, String> {
		 
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
 
        /**
         * Retrieving  details in background thread
         * */
        protected String doInBackground(String... args) {
        	// The id is sent as id_cust here, not as ids like in the other checks.
        	String url = "http://203.0.113.10:8081/myerp/json/EMC/cek/statchat_cust.php?id_cust="+id_cust;
            cekupdate cekUpdate = new cekupdate();
            JSONObject json = cekUpdate.cekSP(url);

                try {
                    if(json.getString("success") != null){
                        String res = json.getString("success");
                        if(Integer.parseInt(res) == 1)
                        {
                        	Log.e("NEW Chat", res);
                    		try {
                    		// Only the local status changes; nothing is written to the server
                    		// here.
                    		db.updateStatChat(id_cust);
                    		
                    	} catch (Exception e) {
                    			e.printStackTrace();
                    	} 
                    
                        }
                        	
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    System.out.println("Kesalahan  : "+ e.getMessage());
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(MainActivity.this, "Please cek your device connection", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            
            return null;
        }
 
        /**
         * After completing background task restart the counter
         * **/
        @SuppressLint("NewApi")
		@Override
        protected void onPostExecute(String file_url) {
        	runOnUiThread(new Runnable() {
        		public void run() {
        			// menjalankan counter
        			MyCounter timer = new MyCounter(jumlahWaktu*1000, 1000);
        			timer.start();
        		}
        	});
        }
    }	
		
			
	/**
	 * Checks mobile first, then Wi-Fi. CONNECTING counts as online, so a link that is still being
	 * set up returns true.
	 */
	public final boolean isInternetOn() {
    	boolean lok=false;
    	ConnectivityManager connec =  (ConnectivityManager)getBaseContext().getSystemService(getBaseContext().CONNECTIVITY_SERVICE);
             	 if ( connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && (connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == android.net.NetworkInfo.State.CONNECTED ||
                  connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == android.net.NetworkInfo.State.CONNECTING) ||
                  connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == android.net.NetworkInfo.State.CONNECTING ||
                  connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == android.net.NetworkInfo.State.CONNECTED ) {
            lok=true;
         
             } else if (connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == android.net.NetworkInfo.State.DISCONNECTED  ||
                  connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == android.net.NetworkInfo.State.DISCONNECTED  )  {
            lok=false;
            
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
		    builder.setMessage("Oops, please check your internet connection");
		    builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
						
				@Override
				public void onClick(DialogInterface dialog, int which) 
				{
					// Retry starts this activity again with the intent that launched it.
					startActivity(getIntent());
				}
			});
		    
		    AlertDialog alert = builder.create();
		    alert.show();
		 
        }
        return lok;
    }
	
	 /**
	  * Asks the user to enable GPS, then checks Play services before subscribing to location
	  * updates. Both steps swallow their exceptions.
	  */
	 public void CekGPS(){
	           try {
	               LocationManager service = (LocationManager) getSystemService(LOCATION_SERVICE);
	               boolean enabled = service.isProviderEnabled(LocationManager.GPS_PROVIDER);
	               // A disabled GPS provider opens the location settings screen, and the method
	               // continues without waiting for the user.
	               if(!enabled){
	                   Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
	                   startActivity(intent);

	               }
	             } catch (Exception e) {

	              }

	       int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getBaseContext());
	       // Without usable Play services, only the error dialog is shown and no location updates
	       // are requested.
	       if(status != ConnectionResult.SUCCESS){
	           int requestCode = 10;
	           Dialog dialog = GooglePlayServicesUtil.getErrorDialog(status, this, requestCode);
	           dialog.show();
	           
	       }else {

	           try {
	               LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
	               LocationListener locationListener = this;
	               // Network-provider updates arrive at least 400 ms and 1000 m apart.
	               locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 400, 1000, locationListener);
	               Criteria criteria = new Criteria();
	               // Passing true restricts the choice to providers that are currently enabled.
	               String bestProvider = locationManager.getBestProvider(criteria, true);
	               Location location = locationManager.getLastKnownLocation(bestProvider);
	               if(location!=null){
	                   // Delivers the cached fix through the same callback used for live updates.
	                   onLocationChanged(location);
	               }
	               // A second subscription on the best provider every 5000 ms with no distance
	               // limit. Both subscriptions use this listener, so the single removeUpdates in
	               // onDestroy ends them.
	               locationManager.requestLocationUpdates(bestProvider,5000,0, this);

	           }catch (Exception e){

	           }
	       }
	   }

    
	@Override
	public void onLocationChanged(Location arg0) {
		
	}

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
	public boolean onCreateOptionsMenu(Menu menu) {
	     MenuInflater menuInflater = getMenuInflater();
	     menuInflater.inflate(R.menu.menu, menu);
	     return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	     // Each item opens its own screen, and exit asks for confirmation. Handled items return
	     // true, and unknown ids go to the superclass.
	     switch(item.getItemId())
	     {
	     case R.id.order:
	    	 Intent iii = new Intent(getApplicationContext(), MyOrder.class); startActivity(iii);
		 	 break;
	     
	     case R.id.settings:
		    Intent i = new Intent(getApplicationContext(), Setting.class);startActivity(i);
		    break;
	     
	     case R.id.exit:
	        this.keluar();
	        break;
	        
	      case R.id.emccredit:
		     Intent ii = new Intent(getApplicationContext(), EmcCredit.class);startActivity(ii);
			 break;
			 
				
	     default:
	    	 return super.onOptionsItemSelected(item);
	     }
	     
	     return true;
	     
					
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event)  {
		// Back closes this activity directly and consumes the event; other keys keep their default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			this.finish();
				
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	@Override
	protected void onDestroy() {
		// stop polling for new chats and the location updates asked in CekGPS
		timer2.cancel();
		// Clearing the field makes DataChat's onPostExecute skip the restart if a request is still
		// running.
		timer2 = null;
		((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(this);
		super.onDestroy();
	}
	
	public void out(){this.finish();}
	
	/**
	 * The dialog cannot be dismissed with back or an outside tap. The positive button finishes the
	 * activity, and the negative one only closes the dialog.
	 */
	public void keluar(){

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Apakah Anda Ingin keluar?")
			   .setCancelable(false)
			   .setPositiveButton("Ya", new DialogInterface.OnClickListener(){
				   @Override
				   public void onClick(DialogInterface dialog, int id){
					   finish();
				   }
			   })
               .setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                   }
               });
		
		AlertDialog alert = builder.create();
        alert.show();
	}
//counter
    public class MyCounter extends CountDownTimer{             
        /**
         * onTick is empty, so only onFinish matters. Each instance fires once, and each task's
         * onPostExecute creates a new one.
         */
        public MyCounter(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);}
         @Override
        public void onFinish() {

        	 //mengecek identitas user sebelumnya
        	 	 int cc = db.getChatCount();
	         	 // oc is only logged.
	         	 int oc = db.getOrderCountUser(id_cust);
	         	 Log.e("SqLite", ""+cc+","+id_cust+","+emailt+","+usernmaet+","+phonet+","+fotot);
	         // An empty chat table gets one welcome message from "sales" under sales id "29" with
	         // status "1", so Chat has something to show on first use.
	         if (cc == 0) {
	         	//mendapatkan time anroid device
	             Calendar c1 = Calendar.getInstance();
	             // h is the 12-hour field and the pattern has no am/pm marker, so morning and
	             // evening times format alike; d and M are not zero-padded.
	             SimpleDateFormat sdf1 = new SimpleDateFormat("d-M-yyyy h:mm");
	             tgl_chat = sdf1.format(c1.getTime());
	             //end mendapatkan time android device

	         	//insert auto chat_sales
	             schat = "Selamat bergabung di EMC Delivery, ada yang bisa kami bantu?";
	         	user = "sales";
	         	status = "1";
	         	id_sales = "29";
	             // Writes through the fields schat, user, status and id_sales, which StatCHat and
	             // other paths also use.
	             db.insertChat(id_cust, id_sales, schat, user, status, tgl_chat);
	             Log.e("INSERT CHAT", ""+cc);
	         }
	         else {
	         	Log.e("ChatCount >1", ""+cc);	
	         	Log.e("order InProgress", oc+"ID_CUSTOMER"+id_cust);	
	         }
     
        }
         @Override
        public void onTick(long millisUntilFinished) {
        
        }
   
    }
    
    public class NewChat extends CountDownTimer{             
        /**
         * When it finishes it starts DataChat, whose onPostExecute calls start() on this same
         * instance again, giving a poll about two seconds after each request completes.
         */
        public NewChat(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);}
         @Override
        public void onFinish() {

        	
        	Log.e("Cek New Chat", "new chat");

         	// A new AsyncTask is created each time, since one instance can be executed only once.
         	new DataChat().execute(); 

        	
        }
         @Override
        public void onTick(long millisUntilFinished) {
        
        }
   
    } 
    
	public class StatCHat extends CountDownTimer{             
        /**
         * Reads the stored read status for this customer and, when it is "0", asks the server
         * through CekreadChat.
         */
        public StatCHat(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);}
         @Override
        public void onFinish() {

	         	// Overwrites the shared status field that MyCounter also sets.
	         	status = db.getStatChat(id_cust);
	         	if (status.equals("0")) {
	         		Log.e("STATUSCEK", "0");
	         		new CekreadChat().execute();
	         	}
     
        }
         @Override
        public void onTick(long millisUntilFinished) {
        
        }
   
    }
	
}
