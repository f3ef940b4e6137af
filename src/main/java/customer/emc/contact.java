/*
 * Lists every phone number in the device's contacts, sorted by display name, and returns the
 * tapped row's name and number to the caller as the activity result.
 */
package customer.emc;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

/** Lists the phone's contacts; the pick returns its "name" and "phone". */
public class contact extends ListActivity {
	Cursor cursor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Projection order matters: onListItemClick reads the name at index 1 and the number at
		// index 2. _ID is included because SimpleCursorAdapter needs an _id column.
		cursor = getContentResolver().query(Phone.CONTENT_URI,
				new String[] { Phone._ID, Phone.DISPLAY_NAME, Phone.NUMBER }, null, null, Phone.DISPLAY_NAME + " ASC");
		setListAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_2, cursor,
				new String[] { Phone.DISPLAY_NAME, Phone.NUMBER }, new int[] { android.R.id.text1, android.R.id.text2 }, 0));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// List positions are cursor rows in the query's sort order, so moving to the position
		// reads the tapped entry.
		cursor.moveToPosition(position);
		Intent i = new Intent();
		i.putExtra("name", cursor.getString(1));
		i.putExtra("phone", cursor.getString(2));
		setResult(RESULT_OK, i);
		finish();
	}
}
