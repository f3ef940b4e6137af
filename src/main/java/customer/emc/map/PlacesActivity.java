/*
 * Looks places up by name. Find asks the Geocoder for up to five matches and lists each as its
 * feature name over its first address line. A tap returns that match's name, address and "lat,lon"
 * to the caller as the result.
 */
package customer.emc.map;

import android.app.ListActivity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import customer.emc.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Searches a place by name; the pick returns its name, address and "lat,lon". */
public class PlacesActivity extends ListActivity {
	/**
	 * Shared by the search and the tap. Rows are built from it in the same order, so a row's
	 * position indexes the matching Address.
	 */
	List<Address> places = new ArrayList<Address>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.places);
		final EditText place = (EditText) findViewById(R.id.place);
		Button find = (Button) findViewById(R.id.find);
		find.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// A lookup failure resets places to empty, so the list clears and the
					// not-found toast shows instead of stale rows.
					places = new Geocoder(PlacesActivity.this).getFromLocationName(place.getText().toString(), 5);
				} catch (IOException e) {
					Log.e("Places", e.toString());
					places = new ArrayList<Address>();
				}
				List<String> rows = new ArrayList<String>();
				for (Address a : places) {
					rows.add(a.getFeatureName() + "\n" + a.getAddressLine(0));
				}
				setListAdapter(new ArrayAdapter<String>(PlacesActivity.this, android.R.layout.simple_list_item_1, rows));
				if (rows.isEmpty()) {
					Toast.makeText(PlacesActivity.this, "Place not found", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Address a = places.get(position);
		Intent i = new Intent();
		i.putExtra("name", a.getFeatureName());
		i.putExtra("address", a.getAddressLine(0));
		// Plain concatenation of the two doubles, so latitude -6.2 and longitude 106.8 give
		// "-6.2,106.8".
		i.putExtra("latlon", a.getLatitude() + "," + a.getLongitude());
		setResult(RESULT_OK, i);
		finish();
	}
}
