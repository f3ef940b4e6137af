/*
 * Displays the credit layout and has no logic of its own.
 */
package customer.emc;

import android.app.Activity;
import android.os.Bundle;

public class EmcCredit extends Activity  {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.credit);
	}

}
