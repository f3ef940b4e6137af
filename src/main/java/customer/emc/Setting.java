/*
 * Settings menu. Two buttons open the address and users screens, and Logout clears the stored
 * session through LoginDataBaseAdapter, then restarts at the login screen.
 */
package customer.emc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import customer.emc.database.LoginDataBaseAdapter;

public class Setting extends Activity {
	LoginDataBaseAdapter db = new LoginDataBaseAdapter(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);

		Button myaddress = (Button) findViewById(R.id.myaddress);
		myaddress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), sAddress.class));
			}
		});

		Button users = (Button) findViewById(R.id.users);
		users.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), sUsers.class));
			}
		});

		Button logout = (Button) findViewById(R.id.logout);
		logout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The adapter must be opened before Logout. The new-task and clear-task flags drop
				// every activity below, so back can't return into the logged-in screens.
				db.open();
				db.Logout();
				Intent i = new Intent(getApplicationContext(), LoginFormActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(i);
				finish();
			}
		});
	}
}
