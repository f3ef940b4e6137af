/*
 * Shows a summary of a courier order passed in through Intent extras, prices it, and posts it to
 * the order endpoint when the user saves. onCreate reads the extras, computes weight times rate
 * plus an optional insurance fee, and fills the views. onItemSelected recomputes the displayed
 * total whenever the payment spinner changes, and writes the credit amount into the zcredit view.
 * saveOrder rereads the same extras, recomputes the amounts without looking at the screen except
 * for zcredit, and sends everything as form fields. The Intent extras are the only shared input,
 * so the three methods agree only while they parse the same keys the same way.
 */
package customer.emc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import customer.emc.database.LoginDataBaseAdapter;
import customer.emc.network.AppLocationService;
import customer.emc.network.JSONParserG;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to its own payment spinner, so every selection change calls back into onItemSelected
 * below.
 */
public class DetailOrder extends Activity implements AdapterView.OnItemSelectedListener{
	
	double latitude;
	double longitude;

	/**
	 * Key of the integer status code in the server's JSON reply, read by saveOrder.
	 */
	private static final String TAG_SUKSES = "sukses";

	/**
	 * Target of the form POST built in saveOrder.
	 */
	private static final String url_add_order = "http://203.0.113.10:8081/myerp/json/EMC/add/add_order_cust.php";
	
	public static String session;
	
	TextView origin,dorigin,pengirim,tlppengirim,datepickup,destinations,ddestinations,penerima,tlppenerima,itemdeliver,weight,service,instructions;
	
	TextView prices,pcredits,pinsurances,total;
	private Spinner pay;
	/**
	 * Order matters: index 0, "Cash", is the spinner's default. onItemSelected compares the label
	 * text, so renaming "EMC Credit" changes both the total shown and the pay value that saveOrder
	 * sends.
	 */
	private String[] pays = {"Cash", "EMC Credit" };
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.detail_courier);
		
		origin = (TextView) findViewById(R.id.origin);
		dorigin = (TextView) findViewById(R.id.dorigins);
		pengirim = (TextView) findViewById(R.id.pengirim);
		tlppengirim = (TextView) findViewById(R.id.tlppengirim);
		datepickup = (TextView) findViewById(R.id.datepickup);
		destinations = (TextView) findViewById(R.id.destination);
		ddestinations = (TextView) findViewById(R.id.ddestinations);
		penerima = (TextView) findViewById(R.id.penerima);
		tlppenerima = (TextView) findViewById(R.id.tlppenerima);
		itemdeliver = (TextView) findViewById(R.id.itemdeliver);
		weight = (TextView) findViewById(R.id.weight);
		service = (TextView) findViewById(R.id.service);
		datepickup = (TextView) findViewById(R.id.datepickup);
		instructions = (TextView) findViewById(R.id.instructions);
		Switch insurance,packing;
		insurance = (Switch) findViewById(R.id.insurance);
		packing = (Switch) findViewById(R.id.tpacking);
		prices =(TextView) findViewById(R.id.price);
		pcredits =(TextView) findViewById(R.id.pcredit);
		pinsurances =(TextView) findViewById(R.id.pinsurance);
		total =(TextView) findViewById(R.id.total);
		
		Intent it = getIntent();
	
		final String originz = it.getStringExtra("gdorigins");
		final String doriginz = it.getStringExtra("gsdoriginc");
		String pengirimz = it.getStringExtra("gporiginc");
		// The sender line joins the two extras with a single space; a missing extra appears as the
		// text null.
		pengirimz=pengirimz+" "+it.getStringExtra("gtoriginc");
		
		final String datepickupz = it.getStringExtra("gdatepickup");
		final String destinationz = it.getStringExtra("gdestinations");
		final String ddestinationz = it.getStringExtra("gddestinationsc");
		String penerimaz = it.getStringExtra("gpdestinationsc");
		penerimaz=penerimaz+"  "+it.getStringExtra("gtdestinationsc");
		
		final String instructionz = it.getStringExtra("ginstructionsc");
		final String itemsz = it.getStringExtra("gitemsc");
		final String weightz = it.getStringExtra("gweightc");
		// Weight and rate must be whole-number strings; anything else, or a missing extra, makes
		// parseInt throw and the activity fails to start.
		int berat = Integer.parseInt(it.getStringExtra("gweightc"));
		int tarif = Integer.parseInt(it.getStringExtra("gtarifc"));
		// Base price, e.g. weight 3 and rate 20000 give 60000, shown as 60,000 where the locale
		// groups with commas.
		int price = berat * tarif;
		
		// The pattern groups thousands and keeps no decimals, so any double passed in is rounded
		// half-even to a whole number.
		DecimalFormat tprice =  new DecimalFormat("#,###,###");
		
		Double dprice = Double.parseDouble(""+price); 
		String priceText = tprice.format(dprice);
		
		String hservice = tprice.format(tarif);
		String serviceText = it.getStringExtra("gservicec");
		// The formatted rate is appended in brackets, e.g. rate 20000 adds " (Rp 20,000)".
		serviceText = serviceText+" (Rp "+hservice+")";
		final String insurancez = it.getStringExtra("ginsurancec");
		String pcredit = pcredits.getText().toString();
		Integer.parseInt(pcredit);
		final String finsurances =it.getStringExtra("gpinsurancec");
		final String packingz = it.getStringExtra("gpackingc");
		
		RelativeLayout  Layout1,Layout11,Layout2,Layout3;
		// Row holding the insurance fee; it is shown only when a declared item value was passed.
		Layout3 = (RelativeLayout) findViewById(R.id.rins);
		// Blank and whitespace-only values both count as no insurance; a non-numeric value makes
		// parseInt throw.
		if(finsurances!="" && finsurances.trim().length()!=0){
			int pinsurancec = Integer.parseInt(finsurances);
			// insurance fee: 0.2% of the declared item value
			int dpins = (pinsurancec *2)/1000;

			// Integer division truncates the fee, e.g. value 1,250,750 gives 2,501,500 / 1000 =
			// 2501 and a total of 60000 + 2501 = 62,501. The doubling is int arithmetic, so values
			// above 1,073,741,823 overflow.
			Double dtotals = (double) (price + dpins);
			String stotals = tprice.format(dtotals);
			
			String spins = tprice.format(dpins);
			
			Layout3.setVisibility(View.VISIBLE);
			pinsurances.setText(spins);
			total.setText(stotals);
		}else{
			// Without insurance the total equals the base price.
			Layout3.setVisibility(View.GONE);
			Double dtotals = (double) price;
			String stotals = tprice.format(dtotals);
			total.setText(stotals);
		}
		
		origin.setText(originz);
		dorigin.setText(doriginz);
		pengirim.setText(pengirimz);
		datepickup.setText(datepickupz);
		destinations.setText(destinationz);
		ddestinations.setText(ddestinationz);
		penerima.setText(penerimaz);
		instructions.setText(instructionz);
		itemdeliver.setText(itemsz);
		weight.setText(weightz);
		service.setText(serviceText);
		prices.setText(priceText);
		
		Layout1 = (RelativeLayout) findViewById(R.id.rinsurance);
		Layout11 = (RelativeLayout) findViewById(R.id.rdinsurance); 
		Layout2 = (RelativeLayout) findViewById(R.id.rpacking);
		TextView epinsurance = (TextView) findViewById(R.id.priceinsurance);
		
		// The switches only mirror choices made earlier: they are checked and locked when the
		// extra is "Y" and left as laid out otherwise. A missing extra throws here.
		if (insurancez.equals("Y")) {
        	insurance.setChecked(true);
        	insurance.setEnabled(false);
        	// This row shows the raw declared value string, unformatted, while the fee row above
        	// shows the computed fee.
        	epinsurance.setText(finsurances);
        	Layout1.setVisibility(View.VISIBLE);
        	Layout11.setVisibility(View.VISIBLE);
            }
		
        if (packingz.equals("Y")) {
        	packing.setChecked(true);
        	packing.setEnabled(false);
        	Layout2.setVisibility(View.VISIBLE);
            }
        
        pay = (Spinner) findViewById(R.id.pay);
		
		ArrayAdapter<String> adapter_state = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,pays);
		adapter_state
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		pay.setAdapter(adapter_state);
		// A Spinner also reports its initial selection, so onItemSelected runs once after layout
		// and overwrites the total set above.
		pay.setOnItemSelectedListener(this);
		
		Button save = (Button)findViewById(R.id.save);
		save.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				saveOrder();
			}
		});
	}

	/**
	 * Builds and sends the order from the click handler, then routes by the reply's status code.
	 * Amounts are recomputed from the extras rather than read from the screen, except
	 * credit_amount, which comes from the zcredit text that onItemSelected writes.
	 */
	public void saveOrder(){
		
		AppLocationService appLocationService = new AppLocationService(DetailOrder.this);
		Location nwLocation = appLocationService
				.getLocation("network");

		// Without a network fix the local coordinates are 0, but lat and lon are later sent as
		// empty strings rather than 0.
		double latitude = nwLocation == null ? 0 : nwLocation.getLatitude();
		double longitude = nwLocation == null ? 0 : nwLocation.getLongitude();
		Intent it = getIntent();
		it.getStringExtra("gdorigins");
		final String id_origins = it.getStringExtra("gidoriginc");
		final String origins = it.getStringExtra("gdorigins");
		final String dorigins = it.getStringExtra("gsdoriginc");
		final String korigins = it.getStringExtra("gkdoriginc");
		final String porigins = it.getStringExtra("gporiginc");
		final String torigins = it.getStringExtra("gtoriginc");
		final String id_destinations = it.getStringExtra("giddestinations");
		final String destinations = it.getStringExtra("gdestinations");
		final String ddestinations = it.getStringExtra("gddestinationsc");
		final String dkestinations = it.getStringExtra("gkdestinationsc");
		final String pdestinations = it.getStringExtra("gpdestinationsc");
		final String tdestinations = it.getStringExtra("gtdestinationsc");
		final String memo = it.getStringExtra("ginstructionsc");
		final String items= it.getStringExtra("gitemsc");
		final String weight = it.getStringExtra("gweightc");
		final String service = it.getStringExtra("gservicec");
		final String price = it.getStringExtra("gtarifc");
		int berat = Integer.parseInt(it.getStringExtra("gweightc"));
		int tarif = Integer.parseInt(it.getStringExtra("gtarifc"));
		int cost = berat * tarif;
		final String packing = it.getStringExtra("gpackingc");
		final String insurance = it.getStringExtra("ginsurancec");
		final String items_value =it.getStringExtra("gpinsurancec");
		final String date_pickup = it.getStringExtra("gdatepickup");
		Spinner payz = (Spinner)findViewById(R.id.pay);	
		// Sends the visible label, so the server receives either Cash or EMC Credit.
		final String spayz = payz.getSelectedItem().toString();
		
		TextView zcredits = (TextView) findViewById(R.id.zcredit);
		String apcredits = zcredits.getText().toString();
		// Only commas are stripped, e.g. 50,000 becomes 50000. With Cash selected the view holds
		// an empty string, which is sent as is.
		String credit_amount = apcredits.replace(",","");
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The order number is sent as this fixed value on every save.
		params.add(new BasicNameValuePair("no_order", "EMC16008"));
		// The customer id comes from the local login database.
		params.add(new BasicNameValuePair("id_customer", new LoginDataBaseAdapter(this).open().getIDCust()));

		// An empty origin id is sent as 0; the destination id below follows the same rule.
		if (id_origins.equals(""))
			params.add(new BasicNameValuePair("id_origins", "0"));
		else
			params.add(new BasicNameValuePair("id_origins", id_origins));
		params.add(new BasicNameValuePair("origins", origins));
		params.add(new BasicNameValuePair("dorigins", dorigins));
		params.add(new BasicNameValuePair("korigins", korigins));
		params.add(new BasicNameValuePair("porigins", porigins));
		params.add(new BasicNameValuePair("torigins", torigins));
		if (id_destinations.equals(""))
			params.add(new BasicNameValuePair("id_destinations", "0"));
		else
			params.add(new BasicNameValuePair("id_destinations", id_destinations));
		params.add(new BasicNameValuePair("destinations", destinations));
		
		params.add(new BasicNameValuePair("ddestinations", ddestinations));
		params.add(new BasicNameValuePair("kdestinations", dkestinations));
		params.add(new BasicNameValuePair("pdestinations", pdestinations));
		params.add(new BasicNameValuePair("tdestinations", tdestinations));
		params.add(new BasicNameValuePair("memo", memo));
		params.add(new BasicNameValuePair("items", items));
		params.add(new BasicNameValuePair("weight", weight));
		params.add(new BasicNameValuePair("service", service));
		// price carries the per-unit rate string, not weight times rate; the product only reaches
		// the server inside total.
		params.add(new BasicNameValuePair("price", price));
		params.add(new BasicNameValuePair("packing", packing));
		
		params.add(new BasicNameValuePair("pay", spayz));
		params.add(new BasicNameValuePair("credit_amount", credit_amount));
		params.add(new BasicNameValuePair("date_pickup", date_pickup));
		
		params.add(new BasicNameValuePair("lat", nwLocation == null ? "" : Double.toString(latitude)));
		params.add(new BasicNameValuePair("lon", nwLocation == null ? "" : Double.toString(longitude)));

		// Same insurance test and truncating fee rule as onCreate, so the sent insurance_fee
		// matches the fee row on screen. The insurance flag comes from its extra here and is
		// forced to N otherwise.
		if(items_value!="" && items_value.trim().length()!=0){
			int pinsurancec = Integer.parseInt(items_value);
			int insurance_fee = (pinsurancec *2)/1000;
			int dtotals = cost + insurance_fee;
			params.add(new BasicNameValuePair("insurance", insurance));
			params.add(new BasicNameValuePair("items_value", items_value));

			params.add(new BasicNameValuePair("insurance_fee", Integer.toString(insurance_fee)));
			
			// total is cost plus fee and never includes the credit deduction shown on screen; the
			// credit travels separately in credit_amount.
			params.add(new BasicNameValuePair("total", Integer.toString(dtotals)));
			
		}else{
			int dtotals = cost;
			params.add(new BasicNameValuePair("insurance", "N"));
			params.add(new BasicNameValuePair("items_value", "0"));
			params.add(new BasicNameValuePair("insurance_fee", "0"));
			
			params.add(new BasicNameValuePair("total", Integer.toString(dtotals)));
		}
		

		JSONParserG jsonParser = new JSONParserG();
		JSONObject json = jsonParser.makeHttpRequest(url_add_order,"POST", params);
		// Logs the request fields, not the reply.
		Log.d("Respon Sp", params.toString());

		try {
			// Codes 1, 2 and 3 each show a message and return to MainActivity. Any other code
			// leaves this screen open with no message. A reply without the key lands in the
			// JSONException branch.
			int sukses = json.getInt(TAG_SUKSES);
			if (sukses == 1){
				Toast.makeText(DetailOrder.this, "Success Save",
						Toast.LENGTH_SHORT).show();
				Context applicationContext = getApplicationContext();
				Intent i = new Intent(applicationContext,
						MainActivity.class);
				startActivity(i);
				finish();
			} else if (sukses == 2){
				Toast.makeText(DetailOrder.this, "Data ada yg error",
						Toast.LENGTH_SHORT).show();
				Context applicationContext = getApplicationContext();
				Intent i = new Intent(applicationContext,
						MainActivity.class);
				startActivity(i);
				finish();
			} else if (sukses == 3) {
				Toast.makeText(DetailOrder.this, "Gagal Simpan",
						Toast.LENGTH_SHORT).show();
				Context applicationContext = getApplicationContext();
				Intent i = new Intent(applicationContext,
						MainActivity.class);
				startActivity(i);
				finish();
				Toast.makeText(getApplicationContext(),"Gagal Simpan",Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(DetailOrder.this, "Gagal Simpan", Toast.LENGTH_SHORT).show();
		}	
	}
    
	/**
	 * Recomputes the displayed total for the chosen payment method from the extras, not from the
	 * views filled earlier. With EMC Credit a fixed 50000 is shown in both credit views and
	 * subtracted from the total. With Cash the credit row is hidden and zcredit is cleared, and
	 * that cleared value is what saveOrder later reads.
	 */
	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int position,
			long id) {
		// Re-selects the reported position, then reads the selected label back by its text.
		pay.setSelection(position);    
		String selState = (String) pay.getSelectedItem();
		
		RelativeLayout Layout3 = (RelativeLayout) findViewById(R.id.ecredit); 
		TextView pcredits = (TextView) findViewById(R.id.pcredit);
		TextView zcredits = (TextView) findViewById(R.id.zcredit);
		TextView total = (TextView) findViewById(R.id.total);
		Intent it = getIntent();	
		DecimalFormat tprice =  new DecimalFormat("#,###,###");
		
		String finsurances =it.getStringExtra("gpinsurancec");
		if(finsurances!="" && finsurances.trim().length()!=0){
			
			int berat = Integer.parseInt(it.getStringExtra("gweightc"));
			int tarif = Integer.parseInt(it.getStringExtra("gtarifc"));
			int price = berat * tarif;
			// Here the fee is a double and is not truncated: value 1,250,750 gives 2501.5, so a
			// Cash total of 62501.5 rounds half-even to 62,502, one more than onCreate's 62,501.
			Double dpins =(0.002*Integer.parseInt(it.getStringExtra("gpinsurancec")));
			
			String pcre = tprice.format(50000);
			String zcre = tprice.format(50000);
			int icre = Integer.parseInt("50000");
			if(selState.equals("EMC Credit")){
				Layout3.setVisibility(View.VISIBLE);
				// Example: price 60000 with fee 2501.5 gives 60000 - 50000 + 2501.5 = 12501.5,
				// shown as 12,502. A price under 50000 yields a negative total.
				Double stotal = (price - icre) + dpins ;
				String stotals = tprice.format(stotal);
				pcredits.setText(pcre);
				zcredits.setText(zcre);
				total.setText(stotals);
				}else{
					Layout3.setVisibility(View.GONE);
					zcredits.setText("");
					Double  stotal = price + dpins ;
					String stotals = tprice.format(stotal);
					total.setText(stotals);
				}
		}else{
			int berat = Integer.parseInt(it.getStringExtra("gweightc"));
			int tarif = Integer.parseInt(it.getStringExtra("gtarifc"));
			int price = berat * tarif;

			String pcre = tprice.format(50000);
			int icre = Integer.parseInt("50000");
			if(selState.equals("EMC Credit")){
				Layout3.setVisibility(View.VISIBLE);
				// Without insurance, e.g. price 60000 shows 10,000 with EMC Credit and 60,000 with
				// Cash.
				String stotals = tprice.format(price - icre);
				pcredits.setText(pcre);
				zcredits.setText(pcre);
				total.setText(stotals);
				
			}else{
				Layout3.setVisibility(View.GONE);
				zcredits.setText("");
				int stotal = price;
				String stotals = tprice.format(stotal);
				total.setText(stotals);
			}
		}
	}
	
	/**
	 * Left empty: losing the selection keeps the last total shown.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		
	}

}
