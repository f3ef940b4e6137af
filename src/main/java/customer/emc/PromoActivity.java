/*
 * Full-screen promo screen. After a 3-second delay it loads the image named by the banner extra
 * from Pictures/EMC/Promo on external storage and sets it as the banner layout's background. It
 * then makes a tap on the banner finish this screen and open LoginFormActivity.
 */
package customer.emc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import java.io.File;

public class PromoActivity extends Activity{
	private NotificationManager mManager; 
	/**
	 * Delay in milliseconds before the banner image is loaded. Until it runs, tapping does
	 * nothing.
	 */
	private static int SPLASH_TIME_OUT = 3000;
	RelativeLayout rbanner;
	String banner;
	
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//hide title bar of the activity
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//full screen
        // permitAll turns off StrictMode's checks for this thread, so disk access on the main
        // thread is not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        setContentView(R.layout.activity_promo);
        // Must be read before cek() posts its runnable, because the runnable builds the file path
        // from it.
        banner  = getIntent().getStringExtra("banner");
        cek();
        
        
        RelativeLayout layout =(RelativeLayout) findViewById(R.id.banner);
        
     
   }

	public void cek() {
	        try {
	                // The Handler is bound to the UI thread's looper, so the runnable runs there
	                // and can change views.
	                new Handler().postDelayed(new Runnable() {
	 
	                       /*
	                        * Showing the promo banner with a timer.
	                        */
	 
	                        @Override
	                        public void run() {
	                                // This method will be executed once the timer is over
					        	String path= Environment.getExternalStorageDirectory()+"/Pictures/EMC/Promo/"+banner;
								File imgFile=new  File(path);			 
								// decodeFile returns null when the file is missing or cannot be
								// decoded, and the drawable is then built without a bitmap.
								Bitmap bm = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
								Drawable de =new BitmapDrawable(getResources(),bm);
								rbanner=(RelativeLayout) findViewById(R.id.banner);
								rbanner.setBackground(de);
						        rbanner.setOnClickListener(new View.OnClickListener() {
						            public void onClick(View view) {
						            	 // Finishing before starting the login screen means Back
						            	 // does not return to the promo.
						            	 finish();
						            	Intent i = new Intent(PromoActivity.this,
												LoginFormActivity.class);
										startActivity(i);
						            }
						        });
							}
	 
	                }, SPLASH_TIME_OUT);
	        } catch (Exception e) {
	                // Only exceptions thrown while posting are caught here. Errors inside the
	                // delayed runnable happen later, outside this try.
	                e.printStackTrace();
	                System.out.println("Kesalahan  : " + e.getMessage());
	        }
	    }

}
