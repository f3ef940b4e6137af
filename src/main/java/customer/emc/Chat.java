/*
 * Shows the conversation between the logged-in customer and one sales contact, lets the customer
 * send messages, and polls the server for replies. onCreate loads the customer profile from
 * SQLite, wires up the call-center dialog and calls viewChat, which posts the customer and sales
 * ids to url_u_chat, fills parallel lists from the local chat table and binds them to the list
 * adapter. Sending stores the message locally with status "0", refreshes the list and hands the
 * text to SaveChat for upload. A MyCounter countdown fires DataChat, which stores any new reply
 * with status "1", raises a notification and restarts the countdown, so polling repeats until
 * onDestroy cancels it.
 */
package customer.emc;

import android.app.Dialog;
import android.app.ListActivity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.StrictMode;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import customer.emc.chat.MySimpleArrayAdapter;
import customer.emc.database.LChat;
import customer.emc.database.LoginDataBaseAdapter;
import customer.emc.network.JSONParserG;
import customer.emc.network.cekupdate;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/************ Chat.java ***********
 * Chat Activity shows all chats from the database and polls the server for new chats
 */
public class Chat extends ListActivity {
	ListView list;
	private static final String ARRAY_ID = "id";
	private static final String ARRAY_AFROM = "afrom";
	private static final String ARRAY_ATO = "ato";
	private static final String ARRAY_UFROM = "ufrom";
	private static final String ARRAY_CHAT = "chat";
	private static final String ARRAY_MSM = "mchat";
	private static final String ARRAY_FFROM = "ffrom";
	private static final String ARRAY_FTO = "fto";
	private static final String ARRAY_NFROM = "nfrom";
	private static final String ARRAY_NTO = "nto";
	private static final String ARRAY_DATE = "date";
	/**
	 * Key of the result field in server responses; viewChat reads it as a string and SaveChat
	 * reads it as an int.
	 */
	private static final String ARRAY_SUKSES = "sukses";
	private static final String url_add_chat = "http://203.0.113.10:8081/myerp/json/EMC/add/add_chat.php";
	private static final String url_u_chat = "http://203.0.113.10:8081/myerp/json/EMC/update/u_chat_sales.php";
	/**
	 * Length of one polling countdown in seconds; onCreate multiplies it by 1000, so the value 2
	 * gives a 2000 ms MyCounter whose onFinish launches DataChat.
	 */
	int jumlahWaktu = 2;
	ArrayList<HashMap<String, String>> bList = new ArrayList<HashMap<String, String>>();
	ArrayList<HashMap<String, String>> bList2 = new ArrayList<HashMap<String, String>>();
	/**
	 * Parallel column lists filled by index from listx, so position n in each list describes the
	 * same chat row; only listc, listd and listf (text, sender, date) become arrays for the
	 * adapter.
	 */
	ArrayList<String> lista = new ArrayList<String>();
	ArrayList<String> listb = new ArrayList<String>();
	ArrayList<String> listc = new ArrayList<String>();
	ArrayList<String> listd = new ArrayList<String>();
	ArrayList<String> liste = new ArrayList<String>();
	ArrayList<String> listf = new ArrayList<String>();
	ArrayList<String> listg = new ArrayList<String>();
	Button savechat, call;
	EditText mchat;
	private MySimpleArrayAdapter adapter;
	private String status;
	/**
	 * Customer profile read from SQLite in onCreate; id_cust keys every chat query and request,
	 * while id_sales comes from the id_sales intent extra.
	 */
	private String phonet,  id_cust, usernmaet, emailt, passwordt, fotot, schat, user, id_sales, tgl_chat,id_chat;
	public static String session;
	/****************** SQLITE **************/
	LoginDataBaseAdapter db = new LoginDataBaseAdapter(this);
	List<LChat> listx;
	private NotificationManager mManager;
	/**
	 * Drives the polling loop; onDestroy cancels it and sets it to null so that a DataChat
	 * finishing afterwards does not restart it.
	 */
	MyCounter timer;
	LinearLayout llStats;
	TextView txtPlayCount, txtEarned; 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Permitting all operations on the main thread lets viewChat run its HTTP request
		// synchronously during onCreate.
		StrictMode.ThreadPolicy policy = 
				new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		setContentView(R.layout.mychat);
		/** get Data from sqlite **/
		db.open();
		id_cust = db.getIDCust();
		emailt = db.getEmail();
		usernmaet = db.getUsername();
		phonet = db.getPhone();
		passwordt = db.getPassword();
		fotot = db.getFoto();
		Log.e("SqLite", id_cust + "," + emailt + "," + usernmaet + "," + phonet + "," + fotot);
		mchat = (EditText) findViewById(R.id.chat);
		savechat = (Button) findViewById(R.id.savechat);
		call = (Button) findViewById(R.id.call_center);
		 // Opens a contact dialog in which each image button starts a direct ACTION_CALL to a
		 // fixed number and then dismisses the dialog.
		 call.setOnClickListener(new View.OnClickListener() 
		 {
		  @Override
		  public void onClick(View arg0) 
		  {
		       final Dialog dialog = new Dialog(Chat.this);
		       dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		       dialog.setContentView(R.layout.contact_us);
		       dialog.setTitle("Contact us EMC");
		       ImageView  dialogButton = (ImageView) dialog.findViewById(R.id.call_center);
		       // each button calls a number and closes the dialog
		       dialogButton.setOnClickListener(new View.OnClickListener() {
		        @Override
		        public void onClick(View v) {
		        	String number="02100000001";
		      	  Intent intent = new Intent(Intent.ACTION_CALL);
		      	  intent.setData(Uri.parse("tel:"+number));
		      	  startActivity(intent);
		      	  dialog.dismiss();
		         }
		       });
		       ImageView   dialogButton2 = (ImageView) dialog.findViewById(R.id.mcall);
	       dialogButton2.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	String number="081200000002";
	      	  Intent intent = new Intent(Intent.ACTION_CALL);
	      	  intent.setData(Uri.parse("tel:"+number));
	      	  startActivity(intent);
	      	  dialog.dismiss();
	         }
	       });  
	       ImageView dialogButton3 = (ImageView) dialog.findViewById(R.id.mcall2);
	       dialogButton3.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	String number="0812 0000 0003";
	      	  Intent intent = new Intent(Intent.ACTION_CALL);
	      	  intent.setData(Uri.parse("tel:"+number));
	      	  startActivity(intent);
	      	  dialog.dismiss();
	         }
	       });
	       ImageView dialogButton5 = (ImageView) dialog.findViewById(R.id.mcall3);
	       dialogButton5.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	String number="081200000004";
	      	  Intent intent = new Intent(Intent.ACTION_CALL);
	      	  intent.setData(Uri.parse("tel:"+number));
	      	  startActivity(intent);
	      	  dialog.dismiss();
	         }
	       });
	       ImageView dialogButton6 = (ImageView) dialog.findViewById(R.id.mcall4);
	       dialogButton6.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	String number="08100000005";
	      	  Intent intent = new Intent(Intent.ACTION_CALL);
	      	  intent.setData(Uri.parse("tel:"+number));
	      	  startActivity(intent);
	      	  dialog.dismiss();
	         }
	       });
	       
	       // Unlike the call buttons, this one leaves the dialog showing while MyChat starts.
	       ImageView dialogButton4 = (ImageView) dialog.findViewById(R.id.mychat);
	       dialogButton4.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	 Intent i = new Intent(getApplicationContext(),MyChat.class);
				 startActivity(i);
	         }
	       });
		       dialog.show();
		    }
		 });
		// The initial list is built first; the first poll follows jumlahWaktu seconds later, with
		// a one-second tick interval that does no work.
		viewChat();
		timer = new MyCounter(jumlahWaktu *1000,1000);
		timer.start();
	}
	/**
	 * Reads id_sales from the launching intent, posts the ids to url_u_chat on the calling thread,
	 * then rebuilds the list from the local chat table for this customer and sales pair and
	 * installs the send-button listener. The server result is only logged, and the local table is
	 * read whatever it returns.
	 */
	public void viewChat(){
		Intent i = getIntent();
		id_sales = i.getStringExtra("id_sales");
		// Building Parameters
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("from", id_cust));
		params.add(new BasicNameValuePair("to", id_sales));
		params.add(new BasicNameValuePair("id_cust", id_cust));
		JSONParserG jsonParser = new JSONParserG();
		JSONObject json = jsonParser.makeHttpRequest(url_u_chat, "POST", params);
		list = (ListView) findViewById(R.id.list);
		Log.d("Respon Sp", params.toString());
		Log.d("Respon Sp", json.toString());
		/************ checking sukses **************/
		String sukses;
		// A missing sukses key is caught and logged, so rendering continues.
		try {
			sukses = json.getString(ARRAY_SUKSES);
			Log.e("SUSKES", sukses);
			Log.e("ID_SALES", id_sales);
			Log.e("ID_CUSTOMER", id_cust);
		} catch (JSONException e1) {
			e1.printStackTrace();
		} 
		// Only locally stored chats are shown; replies saved by DataChat appear here the next time
		// the list is rebuilt.
		listx = db.getAllChats(id_sales, id_cust);
		try {
			// hasil ke array
			for (int iii = 0; iii < listx.size(); iii++) {
				lista.add(iii, listx.get(iii).getId_cust());
				listb.add(iii, listx.get(iii).getId_sales());
				listc.add(iii, listx.get(iii).getSchat());
				listd.add(iii, listx.get(iii).getUser());
				liste.add(iii, listx.get(iii).getStatus());
				listf.add(iii, listx.get(iii).getTgl_chat());
				listg.add(iii, listx.get(iii).getId_chat());
				Log.e("ListALLCHATinSQ", listg.toString() + "," + lista.toString() + "," + listb.toString() + "," + listc.toString() + "," + listd.toString() + "," + liste.toString() + "," + listf.toString());
			}
			// Presized toArray calls give three arrays of equal length, keeping chat text, date
			// and sender aligned by position in the adapter.
			String[] schatz = listc.toArray(new String[listc.size()]);
			String[] sfrom = listd.toArray(new String[listd.size()]);
			String[] sdate = listf.toArray(new String[listf.size()]);
			adapter = new MySimpleArrayAdapter(this, schatz, sdate, sfrom);
			setListAdapter(adapter);
			// On send, the handler clears the three displayed columns and deletes rows through
			// deleteChatNull and deleteChatDNull for this customer. It then stores the typed text
			// as a customer message with status "0" and the current time, reloads and rebinds the
			// list, starts SaveChat with the same text and empties the input.
			savechat.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					listc.clear();
					listd.clear();
					listf.clear();
					db.deleteChatNull(id_cust);				
					db.deleteChatDNull(id_cust);				
					// Day-month-year with 24-hour time and seconds, the same string stored in the
					// chat row and shown as the date column.
					SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
					String tgl_chat = sdf.format(new Date());
					schat = mchat.getText().toString();
					user = "customer";
					status = "0";
					// The local insert comes before the upload, so the message is listed even if
					// SaveChat's request fails.
					db.insertChat(id_cust, id_sales, schat, user, status, tgl_chat);
					listx = db.getAllChats(id_sales, id_cust);
					try {
						// hasil ke array
						for (int iii = 0; iii < listx.size(); iii++) {
							lista.add(iii, listx.get(iii).getId_cust());
							listb.add(iii, listx.get(iii).getId_sales());
							listc.add(iii, listx.get(iii).getSchat());
							listd.add(iii, listx.get(iii).getUser());
							liste.add(iii, listx.get(iii).getStatus());
							listf.add(iii, listx.get(iii).getTgl_chat());
							Log.e("ListSR", lista.toString() + "," + listb.toString() + "," + listc.toString() + "," + listd.toString() + "," + liste.toString() + "," + listf.toString());
						}
						String[] schatz = listc.toArray(new String[listc.size()]);
						String[] sfrom = listd.toArray(new String[listd.size()]);
						String[] sdate = listf.toArray(new String[listf.size()]);
						adapter = new MySimpleArrayAdapter(Chat.this, schatz, sdate, sfrom);
						setListAdapter(adapter);
						// The text is passed as the task argument and read as params[0] in
						// doInBackground.
						new SaveChat().execute(schat);
						mchat.setText("");	
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**************** BACK BUTTON ********************/
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			Intent intent = new Intent(this, MainActivity.class);
			finish();
			startActivity(intent);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onDestroy() {
		// stop polling for new chats
		timer.cancel();
		timer = null;
		db.close();
		super.onDestroy();
	}
	/************** Send chat to server *************/
	class SaveChat extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... params) {
			// Re-reads id_sales from the intent into the shared field, so it holds the same value
			// viewChat stored.
			Intent it = getIntent();
			id_sales = it.getStringExtra("id_sales");
			// Building Parameters
			List<NameValuePair> paramz = new ArrayList<NameValuePair>();
			paramz.add(new BasicNameValuePair("from", id_cust));
			paramz.add(new BasicNameValuePair("to", id_sales));
			paramz.add(new BasicNameValuePair("ufrom", "customer"));
			paramz.add(new BasicNameValuePair("chat", params[0]));
			JSONParserG json = new JSONParserG();
			JSONObject obj = json.makeHttpRequest(url_add_chat, "POST", paramz);
			int sukses;
			try {
				sukses = obj.getInt(ARRAY_SUKSES);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(String file_url) {
		}
	}
	/*********** check for new chat from sales ************/
	class DataChat extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... args) {
			String urlc = "http://203.0.113.10:8081/myerp/json/EMC/cek/chat_sales.php?ids="+ id_cust;
			cekupdate cekonline = new cekupdate();
			JSONObject json = cekonline.cekSP(urlc);
			try {
				/********* checking online update save data to sql ***********/
				if (json.getString("success") != null) {
					String res = json.getString("success");
					String ato = json.getString("ato");
					String id_sales = json.getString("ato");
					String chat = json.getString("chat");
					String schat = json.getString("chat");
					String user = json.getString("user");
					String tgl_chat = json.getString("tgl_chat");					
					String status = "1";
					if (Integer.parseInt(res) == 1) {
						Log.e("NEW Chat", res);
						try {
							db.insertChat(id_cust, id_sales, schat, user, status, tgl_chat);
							// After storing the reply, posts id_cust to url_u_chat, the same
							// endpoint viewChat calls.
							List<NameValuePair> params2 = new ArrayList<NameValuePair>();
							params2.add(new BasicNameValuePair("id_cust", id_cust));
							JSONParserG jsonParser = new JSONParserG();
							 JSONObject json2 = jsonParser.makeHttpRequest(url_u_chat, "POST", params2);
							Uri sound = RingtoneManager
									.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
							mManager = (NotificationManager) getApplicationContext().getSystemService(getApplicationContext().NOTIFICATION_SERVICE);
							// The notification reopens Chat for the replying sales id. CLEAR_TOP
							// with SINGLE_TOP reuses an existing Chat at the top of the task
							// instead of stacking a new one, and FLAG_UPDATE_CURRENT refreshes the
							// extras of an earlier pending intent with request code 0.
							Intent intent2 = new Intent(getApplicationContext(), Chat.class);
							intent2.putExtra("id_sales", ato);
							Notification.Builder builder = new Notification.Builder(getApplicationContext()).setSmallIcon(R.drawable.logo_emc72).setTicker("MyChat - "+chat).setWhen(System.currentTimeMillis());
							intent2.addFlags(
									Intent.FLAG_ACTIVITY_CLEAR_TOP |
									Intent.FLAG_ACTIVITY_SINGLE_TOP);
							PendingIntent pendingNotificationIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent2, PendingIntent.FLAG_UPDATE_CURRENT);
							Notification n = builder.setContentTitle("MyChat " ).setContentText(""+chat+" - EMC").setContentIntent(pendingNotificationIntent).build();
							n.flags |= Notification.FLAG_AUTO_CANCEL;
							n.sound = sound;
							n.audioStreamType = AudioManager.STREAM_NOTIFICATION;
							n.flags |= Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONGOING_EVENT;
							// The notification id is fixed at 0, so each new reply replaces the
							// previous notification rather than adding another.
							mManager.notify(0, n);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				System.out.println("Kesalahan  : " + e.getMessage());
				// a Toast must be shown on the UI thread
				Chat.this.runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(Chat.this, "Please cek your device connection", Toast.LENGTH_LONG).show();
					}
				});
			}
			return null;
		}
		@Override
		protected void onPostExecute(String file_url) {
			// onPostExecute already runs on the UI thread; the null check prevents a restart after
			// onDestroy has set timer to null.
			Chat.this.runOnUiThread(new Runnable() {
				public void run() {
					if (timer != null) timer.start();
				}
			});
		}
	}
	/*********
	--------------- TIME COUNTER ------------- **********/
	public class MyCounter extends CountDownTimer {
		public MyCounter(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onFinish() {
			new DataChat().execute();
		}
		@Override
		public void onTick(long millisUntilFinished) {
		}
	}
	
}
