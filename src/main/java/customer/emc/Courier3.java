/*
 * Collects a courier order. Tapping the origin or destination text opens ListsAlmuat with request
 * code 1 or 2, and onActivityResult fills that slot of the parallel arrays from the returned
 * extras. Next checks that origin, destination and weight are filled, then order() packs every
 * field, the chosen service and its tariff into an Intent for the details screen. The detail,
 * services and tariffs fields are read during onCreate and order(), so a subclass can swap them
 * before calling super.onCreate, as Mover3 does. An intent carrying ysp prefills items, weight,
 * quantity and destination.
 */
package customer.emc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

/**
 * The courier order form: origin and destination come from ListsAlmuat (request 1 and 2), the rest
 * is typed; Next leads to the order's details with every value as a g* extra.
 */
public class Courier3 extends Activity {

	/**
	 * The screen order() opens; a subclass replaces it before super.onCreate runs.
	 */
	Class<?> detail = DetailCourier.class;
	/**
	 * Array of service names whose indexes must line up with tariffs, because order() reads both
	 * at the spinner's one position.
	 */
	int services = R.array.services;
	int tariffs = R.array.tariffs;

	/**
	 * Index 1 is the origin and 2 the destination, matching request codes 1 and 2; index 0 is
	 * never set or read.
	 */
	TextView[] place = new TextView[3];
	EditText[] details = new EditText[3], names = new EditText[3], phones = new EditText[3];
	/**
	 * These start as empty strings, so order() sends "" for a slot no pick has touched.
	 */
	String[] ids = { "", "", "" }, cities = { "", "", "" };
	EditText datepickup, instructions, items, weight, qty, itemvalue;
	Spinner service;
	Switch insurance, packing;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.courier3);

		place[1] = (TextView) findViewById(R.id.origin);
		details[1] = (EditText) findViewById(R.id.dorigins);
		names[1] = (EditText) findViewById(R.id.porigins);
		phones[1] = (EditText) findViewById(R.id.torigins);
		place[2] = (TextView) findViewById(R.id.destination);
		details[2] = (EditText) findViewById(R.id.ddestinations);
		names[2] = (EditText) findViewById(R.id.pdestinations);
		phones[2] = (EditText) findViewById(R.id.tdestinations);
		datepickup = (EditText) findViewById(R.id.datepickup);
		instructions = (EditText) findViewById(R.id.instructions);
		items = (EditText) findViewById(R.id.itemdeliver);
		weight = (EditText) findViewById(R.id.weight);
		qty = (EditText) findViewById(R.id.qty);
		itemvalue = (EditText) findViewById(R.id.priceinsurance);
		insurance = (Switch) findViewById(R.id.insurance);
		packing = (Switch) findViewById(R.id.tpacking);

		service = (Spinner) findViewById(R.id.service);
		// The spinner rows come from the same services array that order() indexes, so a row's
		// position is also its tariff index.
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, services, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		service.setAdapter(adapter);

		// One listener per slot, each capturing its own final id. For example, n=2 sends extra id
		// "2" and request code 2, which onActivityResult maps back to the destination slot.
		for (int n = 1; n <= 2; n++) {
			final String id = String.valueOf(n);
			place[n].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(Courier3.this, ListsAlmuat.class);
					i.putExtra("id", id);
					startActivityForResult(i, Integer.parseInt(id));
				}
			});
		}

		// an order's destination chosen in SPDetails
		Intent it = getIntent();
		// Only the presence of ysp is tested, never its value. The destination text, city and name
		// are filled, but ids[2] stays empty.
		if (it.getStringExtra("ysp") != null) {
			items.setText(it.getStringExtra("iditems"));
			weight.setText(it.getStringExtra("idberat"));
			qty.setText(it.getStringExtra("idqty"));
			place[2].setText(it.getStringExtra("iabongkar"));
			cities[2] = it.getStringExtra("ikbongkar");
			names[2].setText(it.getStringExtra("ipbongkar"));
		}

		Button next = (Button) findViewById(R.id.next);
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checks run in this order and only the first missing value is reported.
				// Weight is trimmed, so spaces alone count as empty, while origin and destination
				// are checked by length only.
				if (place[1].getText().length() == 0) {
					alert("Please input origin");
				} else if (place[2].getText().length() == 0) {
					alert("Please input destination");
				} else if (weight.getText().toString().trim().length() == 0) {
					alert("Please input weight");
				} else {
					startActivity(order());
				}
			}
		});
	}

	/** The order's values as the details screen reads them. */
	Intent order() {
		// One position indexes both arrays. For example, position 2 sends the third service name
		// and the third tariff, turned into a string.
		int position = service.getSelectedItemPosition();
		Intent i = new Intent(this, detail);
		i.putExtra("gidoriginc", ids[1]);
		i.putExtra("gdorigins", place[1].getText().toString());
		i.putExtra("gsdoriginc", details[1].getText().toString());
		i.putExtra("gkdoriginc", cities[1]);
		i.putExtra("gporiginc", names[1].getText().toString());
		i.putExtra("gtoriginc", phones[1].getText().toString());
		i.putExtra("giddestinations", ids[2]);
		i.putExtra("gdestinations", place[2].getText().toString());
		i.putExtra("gddestinationsc", details[2].getText().toString());
		i.putExtra("gkdestinationsc", cities[2]);
		i.putExtra("gpdestinationsc", names[2].getText().toString());
		i.putExtra("gtdestinationsc", phones[2].getText().toString());
		i.putExtra("gdatepickup", datepickup.getText().toString());
		i.putExtra("ginstructionsc", instructions.getText().toString());
		i.putExtra("gitemsc", items.getText().toString());
		// Weight is trimmed, as in the Next check, while the other typed fields go as entered.
		i.putExtra("gweightc", weight.getText().toString().trim());
		i.putExtra("gservicec", getResources().getStringArray(services)[position]);
		i.putExtra("gtarifc", String.valueOf(getResources().getIntArray(tariffs)[position]));
		i.putExtra("ginsurancec", insurance.isChecked() ? "Y" : "N");
		// The item value goes only with insurance switched on; otherwise the extra is an empty
		// string.
		i.putExtra("gpinsurancec", insurance.isChecked() ? itemvalue.getText().toString().trim() : "");
		i.putExtra("gpackingc", packing.isChecked() ? "Y" : "N");
		return i;
	}

	/**
	 * Shows a message with a single OK button. setCancelable(false) means back or an outside tap
	 * won't close it; only OK does.
	 */
	void alert(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message)
				.setCancelable(false)
				.setNegativeButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		builder.create().show();
	}

	/** The address picked in ListsAlmuat: a listed one, one set on the map, or the current location. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks and any other request code are ignored, which also keeps n at 1 or 2 for
		// the arrays below.
		if (resultCode != RESULT_OK || (requestCode != 1 && requestCode != 2)) {
			return;
		}
		int n = requestCode;
		// The alamats extra marks a saved address, which brings its own id, city, name and phone.
		if (data.hasExtra("alamats")) {
			ids[n] = data.getStringExtra("idalamat");
			place[n].setText(data.getStringExtra("alamats"));
			cities[n] = data.getStringExtra("kalamat");
			names[n].setText(data.getStringExtra("palamat"));
			phones[n].setText(data.getStringExtra("talamat"));
		} else {
			// A map or current-location pick has no saved id, so the old one is cleared. The text
			// falls back to LatLong when there is no address, and the city falls back to an empty
			// string.
			ids[n] = "";
			String address = data.getStringExtra("address");
			place[n].setText(address != null ? address : data.getStringExtra("LatLong"));
			cities[n] = data.getStringExtra("kab") != null ? data.getStringExtra("kab") : "";
			// Detail, name and phone are replaced only when dorigins is present, for either slot;
			// otherwise what was typed stays.
			if (data.getStringExtra("dorigins") != null) {
				details[n].setText(data.getStringExtra("dorigins"));
				names[n].setText(data.getStringExtra("porigins"));
				phones[n].setText(data.getStringExtra("torigins"));
			}
		}
	}
}
