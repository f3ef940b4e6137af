/*
 * Shows a login screen that first checks the local login database and goes straight to
 * MainActivity when a stored email exists. Otherwise the login button starts CekProfile, which
 * sends the typed email and password to UserFunctions.loginUser on a background thread. It saves
 * the returned customer fields through the same database adapter and opens MainActivity. The other
 * buttons open the forgot-password and sign-up screens, and two eye icons switch the password
 * field between hidden and plain text. The adapter opened in onCreate stays open so CekProfile can
 * write to it later.
 */
package customer.emc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import customer.emc.database.LoginDataBaseAdapter;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ShowToast")
public class LoginFormActivity extends Activity implements View.OnClickListener {
	Button login,register, forgot;
	EditText email, pwd, user;
	TextView error;
	/**
	 * Built with this activity as its context when the field is initialised, but only opened in
	 * onCreate, so it cannot be used before then.
	 */
	LoginDataBaseAdapter loginDataBaseAdapter = new LoginDataBaseAdapter(this);
	/**
	 * Filled from the stored login record in onCreate; emailt decides whether login is skipped and
	 * is also the value CekProfile returns.
	 */
	private String pint;
	private String idt;
	private String usernmaet;
	private String phonet;
	private String emailt , emails;
	private String fotot;
	private String passwordt;
	// Progress dialog
	private ProgressDialog pDialog;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Replaces this thread's StrictMode policy with one that permits every operation, so disk
		// and network access on the main thread are not reported.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		// requestWindowFeature must run before setContentView or Android throws; removing the
		// title and setting the fullscreen flag both apply to the login layout set below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.login);
		loginDataBaseAdapter.open();
		  
		  	pint = loginDataBaseAdapter.getPin();
		  	emailt = loginDataBaseAdapter.getEmail();
		  	usernmaet = loginDataBaseAdapter.getUsername();
		  	passwordt= loginDataBaseAdapter.getPassword();		  	
	        // Any stored email other than the literal text "NULL" counts as an existing session.
	        // finish() does not end onCreate, so the rest of the setup below still runs before the
	        // activity closes.
	        if(!emailt.equals("NULL"))
	        {
	        	finish();
           	 	Intent login = new Intent(LoginFormActivity.this, MainActivity.class);
                startActivity(login);
	        }
           
		// The first adapter is closed and replaced by a newly opened one, which stays open for the
		// life of the screen so CekProfile can insert into it.
		loginDataBaseAdapter.close();
		loginDataBaseAdapter = new LoginDataBaseAdapter(this);
		loginDataBaseAdapter = loginDataBaseAdapter.open();
		
		 login = (Button) findViewById(R.id.login);
			login.setOnClickListener(this);
			
			
		register = (Button) findViewById(R.id.btn2);
		register.setOnClickListener(this);
		
		forgot = (Button) findViewById(R.id.btn3);
		forgot.setOnClickListener(this);

		/* inisiasi password dan username */
		email = (EditText) findViewById(R.id.edit1);
		// Read right after the view is inflated, so this holds only the layout's initial text;
		// CekProfile reads the field again when the task runs.
		emails = email.getText().toString();
		pwd = (EditText) findViewById(R.id.edit2);
		final ImageView show = (ImageView) findViewById(R.id.show);
		final ImageView hide = (ImageView) findViewById(R.id.hide);

	     // show and hide overlap and exactly one is visible at a time; each click swaps them and
	     // sets the transformation, where null means the password is shown as plain text.
	     show.setOnClickListener(new View.OnClickListener() {
	         @Override
	         public void onClick(View v) {
	        	 pwd.setTransformationMethod(null);
	        	 hide.setVisibility(View.VISIBLE);
	        	 show.setVisibility(View.GONE);
	         }
	     });
	     
	     
	     hide.setOnClickListener(new View.OnClickListener() {
	         @Override
	         public void onClick(View v) {
	        	 pwd.setTransformationMethod(new PasswordTransformationMethod());
	        	 hide.setVisibility(View.GONE);
	        	 show.setVisibility(View.VISIBLE);
	         }
	     });
	}

	/* aksi ketika menekan button */
	public void onClick(View v) {

		// btn3 and btn2 open ForgotPassword and SignUPActivity on top of this screen without
		// finishing it, so Back returns here.
		switch (v.getId()) {
		
		case R.id.login:
		
		// A new task object is created on every press because an AsyncTask instance can execute
		// only once; a second press while one is running starts a second request.
		new CekProfile().execute();
			
		break;

		case R.id.btn3:
			Intent forgot = new Intent(LoginFormActivity.this,
					ForgotPassword.class);
			startActivity(forgot);

			break;

		case R.id.btn2:
			 Intent register = new Intent(LoginFormActivity.this, SignUPActivity.class);
             startActivity(register);
			break;
		default:
			break;
		}
	}
	
	/*override method dari phone untuk menhandel event button phone*/
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
         switch (keyCode) {
         // Back closes this activity directly and reports the key as consumed, so the default
         // handling is skipped.
         case KeyEvent.KEYCODE_BACK:
             finish();
             result = true;
             break;
         
         default:
        	 result = super.onKeyDown(keyCode, event);
             break;
         }
        
         return result;
     }
	
	/**
	 * onPreExecute shows a cancelable progress dialog, doInBackground runs the request and any
	 * navigation, and onPostExecute dismisses the dialog. pDialog is the shared activity field, so
	 * each run overwrites it.
	 */
	class CekProfile extends AsyncTask<String, String, String> {
		 
        /**
         * Before starting background thread Show Progress Dialog
         * */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(LoginFormActivity.this);
            pDialog.setMessage("Cek Profile..");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();
        }
 
        /**
         * Log in with the entered email and password
         * */
        protected String doInBackground(String... args) {
        	  
			// ambil data ke server login

            UserFunctions userFunction = new UserFunctions();
            // The field text is read when the task starts, so it reflects what is typed at the
            // moment of the click.
            JSONObject json = userFunction.loginUser(email.getText().toString(), pwd.getText().toString());
            
            try {
                // Checking isi json
                if (json.getString("success") != null) {
                    String res = json.getString("success");
                    Log.e(res,res);
                    // Only the value 1 counts as success; any other number shows the mismatch
                    // toast.
                    if(Integer.parseInt(res) == 1){
                        // user sukses login
                         
                        String id_cust = json.getString("id_customer");
                        String id_mcust = json.getString("id_mcustomer");
                        String pins = json.getString("pin");
                        String emails = json.getString("email");
                        String names = json.getString("user");
                        String phones = json.getString("phone");
                        String passwords = json.getString("password");
                        
                        Log.d("Respon Sp",id_cust+","+id_mcust+","+emails+","+names);
                        // Saves the server's customer record, including pin and password, through
                        // the adapter left open in onCreate.
                        loginDataBaseAdapter.insertEntry(id_cust, id_mcust, pins,emails,names,phones,passwords);
                        
                        // buat peralihan dan menghesk ke mainactivity
                        Intent login = new Intent(LoginFormActivity.this,MainActivity.class);
                        
                        finish();
                        
                        // FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing
                        // MainActivity in the task instead of stacking another copy on top.
                        login.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(login);
                        
                    }else{
                        // user gagal login
                    	runOnUiThread (new Runnable()
                        {
                          @Override
                          public void run()
                          {
                        	  Toast.makeText(getApplicationContext(), "User Name or Password does not match", Toast.LENGTH_SHORT).show();
                          }
                        });
                    }
                }else {
                     // user tidak ada di server
                	runOnUiThread (new Runnable()
                    {
                      @Override
                      public void run()
                      {
                    	  Toast.makeText(getApplicationContext(), "User Name or Password does not match", Toast.LENGTH_SHORT).show();
                      }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
                runOnUiThread (new Runnable()
                {
                  @Override
                  public void run()
                  {
                	  Toast.makeText(getApplicationContext(), "User Name or Password does not match", Toast.LENGTH_SHORT).show();
                  }
                });
            }
        	
        	// The stored email read in onCreate is passed on to onPostExecute, which does not use
        	// it.
        	return emailt;
            
        }
 
        /**
         * After completing background task Dismiss Progress Dialog
         * **/
        protected void onPostExecute(String file_url) {
            
            // Runs on the UI thread after every outcome, including success, where the activity has
            // already been finished.
            pDialog.dismiss();
       
        }
    }

}
