/*
 * Shows the confirmation screen for a mover order whose details all arrive as string extras on the
 * launching Intent, and submits that order to the server. onCreate copies the extras into labels,
 * works out the insurance fee and wires the payment spinner and save button. Each payment choice
 * triggers onItemSelected, which recomputes the shown total and writes the credit amount into the
 * zcredit label. saveOrder later reads that label back, rereads the extras, adds the device
 * location and POSTs everything. On a "sukses" value of 1 it returns to MainActivity.
 */
package customer.emc;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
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

public class DetailMover extends Activity implements AdapterView.OnItemSelectedListener {

	/**
	 * Summary labels bound once in onCreate; onItemSelected looks up its own pcredit and total
	 * views instead of using these fields.
	 */
	TextView itemdeliver,weight,service,origin,dorigin,pengirim,tlppengirim,
	destinations,ddestinations,penerima,tlppenerima,datepickup,instructions,prices,pcredits,
	pinsurances,total;
	
	private Spinner pay;
	
	/**
	 * Spinner labels; onItemSelected compares the selection against "EMC Credit", and saveOrder
	 * sends the chosen label text as the pay parameter.
	 */
	private String[] pays = { 
			"Cash", 
			"EMC Credit" };
	
	private static final String url_add_order = "http://203.0.113.10:8081/myerp/json/EMC/add/add_order_cust.php";

	/**
	 * Key of the integer status in the server's JSON reply; only the value 1 counts as a
	 * successful save.
	 */
	private static final String TAG_SUKSES = "sukses";
public static String session;
	double latitude;
	double longitude;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_mover);
		
		origin=(TextView) findViewById(R.id.origin);
		dorigin=(TextView) findViewById(R.id.dorigins);
		pengirim=(TextView) findViewById(R.id.pengirim);
		tlppengirim=(TextView) findViewById(R.id.tlppengirim);
		datepickup=(TextView) findViewById(R.id.datepickup);
		destinations=(TextView) findViewById(R.id.destination);
		ddestinations=(TextView) findViewById(R.id.ddestinations);
		penerima=(TextView) findViewById(R.id.penerima);
		tlppenerima=(TextView) findViewById(R.id.tlppenerima);
		itemdeliver=(TextView) findViewById(R.id.itemdeliver);
		weight=(TextView) findViewById(R.id.weight);
		service=(TextView) findViewById(R.id.service);
		datepickup=(TextView) findViewById(R.id.datepickup);
		instructions=(TextView) findViewById(R.id.instructions);
		Switch insurance=(Switch) findViewById(R.id.insurance);
		Switch packing=(Switch) findViewById(R.id.tpacking);
		prices = (TextView) findViewById(R.id.price);
		pcredits = (TextView) findViewById(R.id.pcredit);
		pinsurances = (TextView) findViewById(R.id.pinsurance);
		total = (TextView) findViewById(R.id.total);
		
			Intent it =getIntent();
			String gdorigins=it.getStringExtra("gdorigins");
			String gsdoriginc=it.getStringExtra("gsdoriginc");
			String gporiginc=it.getStringExtra("gporiginc");
			// The pengirim label joins the gporiginc and gtoriginc extras with one space; the
			// receiver label below uses two spaces.
			gporiginc+=" "+it.getStringExtra("gtoriginc");
       		String gdatepickup=it.getStringExtra("gdatepickup");
       		
       		String gdestinations=it.getStringExtra("gdestinations");
       		String gddestinationsc=it.getStringExtra("gddestinationsc");
       		String gpdestinationsc=it.getStringExtra("gpdestinationsc");
       		gpdestinationsc+="  "+it.getStringExtra("gtdestinationsc");
       		String ginstructionsc=it.getStringExtra("ginstructionsc");
       		String gitemsc=it.getStringExtra("gitemsc");
       		DecimalFormat tprice = new DecimalFormat("#,###,###");
      		
      		String gservicec=it.getStringExtra("gservicec");
      		
      		String ginsurancec=it.getStringExtra("ginsurancec");
      		
      		String rsdpcredits = pcredits.getText().toString();
      		Integer.parseInt(rsdpcredits);
           		
      		String ginsurancecs=it.getStringExtra("gpinsurancec");
      		String gpackingc=it.getStringExtra("gpackingc");
			
			RelativeLayout Layout3=(RelativeLayout) findViewById(R.id.rins);
			
			// Requires the gpinsurancec extra to be present; a non-blank value marks an insured
			// order and shows the insurance fee row.
			if(ginsurancecs !="" &&ginsurancecs.trim().length() !=0  ){
	    			// insurance fee is 0.2% of the item value
	    			int apinsurances=Integer.parseInt(ginsurancecs);
					// Integer 0.2% fee: 1,500,000 doubles to 3,000,000 and divides to 3,000, with
					// any fraction truncated. Values above about 1.07 billion exceed int range
					// when doubled.
					int bpinsurances=apinsurances*2;
					int cpinsurances=bpinsurances/1000;
					
					String spins=tprice.format(cpinsurances);				
				
				Layout3.setVisibility(View.VISIBLE);
				pinsurances.setText(spins);
			}else{
				Layout3.setVisibility(View.GONE);
			}
			
       		origin.setText(gdorigins);
       		dorigin.setText(gsdoriginc);
       		pengirim.setText(gporiginc);
       		datepickup.setText(gdatepickup);
       		destinations.setText(gdestinations);
       		ddestinations.setText(gddestinationsc);
       		penerima.setText(gpdestinationsc);
       		instructions.setText(ginstructionsc);
       		itemdeliver.setText(gitemsc);
       		service.setText(gservicec);
       		RelativeLayout Layout1=(RelativeLayout) findViewById(R.id.rinsurance);
       		RelativeLayout Layout11=(RelativeLayout) findViewById(R.id.rdinsurance);
       		RelativeLayout Layout2=(RelativeLayout) findViewById(R.id.rpacking);
       			TextView epinsurance=(TextView) findViewById(R.id.priceinsurance);
	    			// When insurance was chosen earlier, the switch is shown checked but locked,
	    			// and the row shows the raw item value rather than the fee.
	    			if(ginsurancec.equals("Y")){
	    			insurance.setChecked(true);
	    			insurance.setEnabled(false);
	    			Layout1.setVisibility(View.VISIBLE);
	    			Layout11.setVisibility(View.VISIBLE);
	    			epinsurance.setText(ginsurancecs);
    			}
	    			// Packing follows the same rule: a "Y" extra locks the switch on and shows its
	    			// row.
	    			if(gpackingc.equals("Y")){
	    				packing.setChecked(true);
	        			packing.setEnabled(false);
						Layout2.setVisibility(View.VISIBLE);
			}
	    			
	    			pay = (Spinner) findViewById(R.id.pay);
	    			
	    			ArrayAdapter<String> adapter_state = new ArrayAdapter<String>(this,
	    					android.R.layout.simple_spinner_item, pays);
	    			adapter_state
	    					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    			pay.setAdapter(adapter_state);
	    			// Registering this listener lets the spinner report its initial selection, so
	    			// the total and credit labels get filled without any user action.
	    			pay.setOnItemSelectedListener(this);
	    			
	    			Button save=(Button) findViewById(R.id.save);
			             save.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								saveOrder();
							}
						});
								  
	}//Close Oncreate
	

	public void saveOrder() {
		AppLocationService appLocationService = new AppLocationService(
				this);
		// A missing network fix leaves nwLocation null; the coordinates then become 0, and empty
		// strings are sent instead of them.
		Location nwLocation = appLocationService.getLocation(LocationManager.NETWORK_PROVIDER);
						
						double latitude = nwLocation == null ? 0 : nwLocation.getLatitude();
						double longitude = nwLocation == null ? 0 : nwLocation.getLongitude();
		
		Toast.makeText(getBaseContext(), "TERSIMPAN", Toast.LENGTH_SHORT).show();
		
		Intent it =getIntent();
		String id_origins=it.getStringExtra("gidoriginc");
		String no_order="EMC16007";
		// The customer id comes from the locally stored login record, not from the Intent.
		String id_customer=new LoginDataBaseAdapter(this).open().getIDCust();
		String origins=it.getStringExtra("gdorigins");
		// The origins parameter is the gdorigins extra followed by ", " and the gsdoriginc
		// sub-location.
		origins=origins+",  "+it.getStringExtra("gsdoriginc");
		String korigins=it.getStringExtra("gkdoriginc");
		String dorigins=it.getStringExtra("gsdoriginc");
		String porigins=it.getStringExtra("gporiginc");
		String torigins=it.getStringExtra("gtoriginc");
		String id_destinations=it.getStringExtra("giddestinations");
		String kdestinations=it.getStringExtra("gdestinations");
   		// The destinations parameter likewise joins gdestinations and gddestinationsc. The
   		// kdestinations parameter carries the separate gkdestinationsc extra held in
   		// dkestinations.
   		kdestinations=kdestinations+",  "+it.getStringExtra("gddestinationsc");
   		String dkestinations=it.getStringExtra("gkdestinationsc");
   		String ddestinations=it.getStringExtra("gddestinationsc");
   		String pdestinations=it.getStringExtra("gpdestinationsc");
   		String tdestinations=it.getStringExtra("gtdestinationsc");
   		String memo=it.getStringExtra("ginstructionsc");
   		String items=it.getStringExtra("gitemsc");
   		String weight=it.getStringExtra("gweightc");
   		
   		String service=it.getStringExtra("gservicec");
   		
   		String packing=it.getStringExtra("gpackingc");
   		
   		String insurance=it.getStringExtra("ginsurancec");
   		
   		String items_value=it.getStringExtra("gpinsurancec");
   		
   		String date_pickup=it.getStringExtra("gdatepickup");
   		
   		Spinner payz = (Spinner) findViewById(R.id.pay);
   		  
   		  // The selected label text, either "Cash" or "EMC Credit", is sent unchanged as pay.
   		  String spayz = payz.getSelectedItem().toString();
   		
   		  TextView zcredits =(TextView) findViewById(R.id.zcredit);
   		  String apcredits = zcredits.getText().toString();
   		  // onItemSelected writes zcredit: "50,000" under EMC Credit becomes "50000", and Cash
   		  // leaves it empty. That makes credit_amount depend on the spinner having already fired.
   		  String credit_amount = apcredits.replace(",", "");
   		
   		List < NameValuePair > params = new ArrayList < NameValuePair >();
		params.add(new BasicNameValuePair("no_order", no_order));
		params.add(new BasicNameValuePair("id_customer", id_customer));
		params.add(new BasicNameValuePair("id_origins", id_origins));
		params.add(new BasicNameValuePair("origins", origins));
		params.add(new BasicNameValuePair("dorigins", dorigins));
		params.add(new BasicNameValuePair("korigins", korigins));
		params.add(new BasicNameValuePair("porigins", porigins));
		params.add(new BasicNameValuePair("torigins", torigins));
		params.add(new BasicNameValuePair("id_destinations", id_destinations));
		params.add(new BasicNameValuePair("destinations", kdestinations));
		params.add(new BasicNameValuePair("ddestinations", ddestinations));
		params.add(new BasicNameValuePair("kdestinations", dkestinations));
		params.add(new BasicNameValuePair("pdestinations", pdestinations));
		params.add(new BasicNameValuePair("tdestinations", tdestinations));
		params.add(new BasicNameValuePair("memo", memo));
		params.add(new BasicNameValuePair("items", items));
		// Weight, service and price are sent as fixed values here, whatever the gweightc and
		// gservicec extras hold.
		params.add(new BasicNameValuePair("weight", "0"));
		
		params.add(new BasicNameValuePair("service", "Mover"));
		
		params.add(new BasicNameValuePair("price", "0"));
		
		params.add(new BasicNameValuePair("packing", packing));
		
		params.add(new BasicNameValuePair("pay", spayz));
		
		params.add(new BasicNameValuePair("credit_amount", credit_amount));
		
		params.add(new BasicNameValuePair("date_pickup", date_pickup));
		
		params.add(new BasicNameValuePair("lat", nwLocation == null ? "" : Double.toString(latitude)));
		params.add(new BasicNameValuePair("lon", nwLocation == null ? "" : Double.toString(longitude)));
		
		// With an item value, the insurance flag comes from the extras and the fee uses the same
		// truncating 0.2% rule as onCreate. Without one, insurance is forced to "N" and all
		// amounts to "0".
		if(items_value !="" &&items_value.trim().length() !=0  ){
        			
	    			// insurance fee is 0.2% of the item value
	    			int ipinsurances=Integer.parseInt(items_value);
					int bpinsurances=ipinsurances*2;
					int insurance_fee=bpinsurances/1000;
					
					params.add(new BasicNameValuePair("insurance", insurance));
					params.add(new BasicNameValuePair("items_value", items_value));
					params.add(new BasicNameValuePair("insurance_fee", Integer.toString(insurance_fee)));
					params.add(new BasicNameValuePair("total", "0"));
		
		}else{
			params.add(new BasicNameValuePair("insurance", "N"));
			params.add(new BasicNameValuePair("items_value", "0"));
			params.add(new BasicNameValuePair("insurance_fee", "0"));
			params.add(new BasicNameValuePair("total", "0"));
		}
		
		
		JSONParserG jsonParser = new JSONParserG();
		// The request blocks until the reply arrives; json is dereferenced directly below, so the
		// parser is expected to return an object.
		JSONObject json = jsonParser.makeHttpRequest(
				url_add_order, "POST", params);
		
		Log.d("Respon Sp", params.toString());
		Log.d("Respon Sp", json.toString());
		
		try {
			// A missing or non-integer sukses key throws JSONException, which leads to the same
			// failure toast as any value other than 1.
			int suksess = json.getInt(TAG_SUKSES);
			if (suksess == 1) {
				
				Toast.makeText(this,
						"Success Save", Toast.LENGTH_SHORT)
						.show();
		
				
				// Success opens MainActivity and finishes this screen, so back navigation cannot
				// resubmit the order.
				Intent i = new Intent(getApplicationContext(),
						MainActivity.class);
				startActivity(i);
				finish();
			} else {
				Toast.makeText(this, "Gagal Simpan", Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(this, "Gagal Simpan", Toast.LENGTH_SHORT).show();
		}
		
		
	}


	@Override
	public void onItemSelected(AdapterView<?> parent, View v, int position,
			long id) {
		// Recomputes every price label from the Intent extras each time the payment method
		// changes; gweightc and gtarifc must parse as integers in both branches.
		pay.setSelection(position);
		String selState = (String) pay.getSelectedItem();
		
		RelativeLayout Layout3=(RelativeLayout) findViewById(R.id.ecredit);
		TextView pcredits = (TextView) findViewById(R.id.pcredit);
		TextView zcredits = (TextView) findViewById(R.id.zcredit);
		TextView total = (TextView) findViewById(R.id.total);
		
		DecimalFormat tprice = new DecimalFormat("#,###,###");
		
		Intent it =getIntent();
   		String gpinsurancec=it.getStringExtra("gpinsurancec");
      		
   		// Same non-blank test as onCreate: an item value adds an insurance fee to the total.
   		if(gpinsurancec!="" &&gpinsurancec.trim().length() !=0  ){
   			
   			int gweightc=Integer.parseInt(it.getStringExtra("gweightc"));
   			int gtarif=Integer.parseInt(it.getStringExtra("gtarifc"));
   			// The base price is weight times tariff, e.g. 10 × 8,000 = 80,000.
   			int ipricetot2=gweightc*gtarif;
   			// This fee uses double arithmetic, unlike the truncating integer fee elsewhere:
   			// 1,000,000 gives 2,000.0. DecimalFormat rounds the formatted sum to whole units.
   			Double dpins=0.002*Integer.parseInt(it.getStringExtra("gpinsurancec"));
   			String pcre = tprice.format(50000);
   			String zcre = tprice.format(50000);
   	   		// Paying by EMC Credit always deducts a fixed 50,000, which is the amount shown in
   	   		// both credit labels.
   	   		int kcre=Integer.parseInt("50000");
   	   		
   			if (selState.equals("EMC Credit")){
				
				Layout3.setVisibility(View.VISIBLE);
				
			   // Example: 80,000 − 50,000 + 2,000 = 32,000, displayed as "32,000".
			   Double stotal=ipricetot2-kcre+dpins;
				
				String stotal1 = tprice.format(stotal);
				
				pcredits.setText(pcre);
				zcredits.setText(zcre);
				total.setText(stotal1);
				
				
			}else{

				Layout3.setVisibility(View.GONE);
				// Clearing zcredit under Cash makes saveOrder send an empty credit_amount.
				zcredits.setText("");
				   // The cash total is the base price plus the fee, e.g. 82,000.
				   Double stotal=ipricetot2+dpins;
				String stotal1 = tprice.format(stotal);
				
				total.setText(stotal1);
				
			}
   		}else{
   			
   			int gweightc=Integer.parseInt(it.getStringExtra("gweightc"));
   			int gtarif=Integer.parseInt(it.getStringExtra("gtarifc"));
   			int ipricetot2=gweightc*gtarif;
   			String pcre = tprice.format(50000);
   	   		int kcre=Integer.parseInt("50000");
   	   		
   			if (selState.equals("EMC Credit")){
				
				Layout3.setVisibility(View.VISIBLE);
				
			   // Nothing stops this from going negative: a 30,000 base price shows "-20,000".
			   int stotal=ipricetot2-kcre;
				
				String stotal1 = tprice.format(stotal);
				
				pcredits.setText(pcre);
				zcredits.setText(pcre);
				total.setText(stotal1);
				
				
			}else{

				Layout3.setVisibility(View.GONE);
				zcredits.setText("");
				   // Without insurance or credit, the total is just the base price.
				   int stotal=ipricetot2;
				String stotal1 = tprice.format(stotal);
				
				total.setText(stotal1);
				
			}
   		}
   		
	}


	/**
	 * Required by the listener interface; it leaves the labels as they were last computed.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}

}
