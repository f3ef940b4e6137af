/*
 * Shows a summary of a courier order taken from Intent extras, prices it and posts it to a server.
 * The shipping price is weight times rate, plus an insurance fee of 0.2% of the declared item
 * value when one is given. onCreate fills the labels and a first total. onItemSelected recomputes
 * the total whenever the payment spinner changes: for the "EMC Credit" choice it shows a credit
 * row and subtracts a fixed 50000. saveOrder re-reads the same extras, reads the credit text that
 * onItemSelected wrote, adds a network location and POSTs the order, so the spinner callback must
 * run before save for credit_amount to be filled.
 */
package customer.emc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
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
 * Registers itself as the payment spinner's listener, so selection changes arrive in
 * onItemSelected below rather than in a separate listener object.
 */
public class DetailCourier extends Activity implements OnItemSelectedListener{
	
	public static String session;
	private static final String url_add_order = "http://203.0.113.10:8081/myerp/json/EMC/add/add_order_cust.php";
	/**
	 * Key of the integer status in the server's JSON reply. saveOrder handles the values 1, 2 and
	 * 3.
	 */
	private static final String TAG_SUKSES = "sukses";
	
	/**
	 * Spinner entries in display order. The literal "EMC Credit" must stay identical to the string
	 * compared in onItemSelected, or the credit branch is never taken.
	 */
	private String[] pays = {"Cash","EMC Credit"};
	private Spinner pay;
	TextView origin,dorigin,pengirim,tlppengirim,datepickup,destinations,ddestinations,
	penerima,tlppenerima,instructions,itemdeliver,weight,service,
	prices, pcredits, pinsurances,total;
	
	double latitude;
	double longitude;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_courier);
		
		this.origin			=(TextView)findViewById(R.id.origin);
        this.dorigin		=(TextView)findViewById(R.id.dorigins);
        this.pengirim		=(TextView)findViewById(R.id.pengirim);
        this.tlppengirim	=(TextView)findViewById(R.id.tlppengirim);
        this.datepickup		=(TextView)findViewById(R.id.datepickup);
        this.destinations	=(TextView)findViewById(R.id.destination);
        this.ddestinations	=(TextView)findViewById(R.id.ddestinations);
        this.penerima		=(TextView)findViewById(R.id.penerima);
        this.tlppenerima	=(TextView)findViewById(R.id.tlppenerima);
        this.itemdeliver 	=(TextView)findViewById(R.id.itemdeliver);
        this.weight			=(TextView)findViewById(R.id.weight);
        this.service		=(TextView)findViewById(R.id.service);
        this.datepickup		=(TextView)findViewById(R.id.datepickup);
        this.instructions	=(TextView)findViewById(R.id.instructions);
        
        Switch insurance	= (Switch)findViewById(R.id.insurance);
        Switch packing		= (Switch)findViewById(R.id.tpacking);
        
        this.prices			=(TextView)findViewById(R.id.price);
        this.pcredits		=(TextView)findViewById(R.id.pcredit);
        this.pinsurances	=(TextView)findViewById(R.id.pinsurance);
        this.total			=(TextView)findViewById(R.id.total);
        
        Intent it = getIntent();
        
        String originz		= it.getStringExtra("gdorigins");
        String doriginz		= it.getStringExtra("gsdoriginc");
        String pengirimz	= it.getStringExtra("gporiginc");
        	pengirimz	+= " "+it.getStringExtra("gtoriginc");
        String datepickupz	= it.getStringExtra("gdatepickup");
        String destinationz	= it.getStringExtra("gdestinations");
        String ddestinationz= it.getStringExtra("gddestinationsc");
        String penerimaz	= it.getStringExtra("gpdestinationsc");
        	penerimaz		+= "  "+it.getStringExtra("gtdestinationsc");
        String instructionz	= it.getStringExtra("ginstructionsc");
        String itemsz		= it.getStringExtra("gitemsc");
        String weightz		= it.getStringExtra("gweightc");
        // Integer.parseInt throws NumberFormatException if gweightc or gtarifc is missing or not a
        // whole number, so this screen requires both extras as digit strings.
        int berat			= Integer.parseInt(it.getStringExtra("gweightc"));
        int tarif			= Integer.parseInt(it.getStringExtra("gtarifc"));
        // int product: weight 3 at rate 12000 gives 36000. A product beyond Integer.MAX_VALUE
        // wraps silently.
        int price			= (berat * tarif);
        // Groups thousands with no decimal digits, using the default locale's symbols: 36000
        // becomes "36,000" where the grouping separator is a comma.
        DecimalFormat tprice	= new DecimalFormat("#,###,###");
        Double priceValue	= Double.parseDouble(price+"");
        String priceText	= tprice.format(priceValue);
        String hservice		= tprice.format(tarif);
        String serviceText	= it.getStringExtra("gservicec");
        	// The label becomes the service extra followed by the formatted rate, e.g. " (Rp
        	// 12,000)" for a rate of 12000.
        	serviceText		+= " (Rp "+hservice+")";
        
        
        String insurancez	= it.getStringExtra("ginsurancec");
        String packingz		= it.getStringExtra("gpackingc");
        
        String pcredit 		= pcredits.getText().toString();
        // Requires the pcredit view's initial layout text to parse as an integer, otherwise
        // onCreate throws here.
        Integer.parseInt(pcredit);
        
        String pinsurancez	= it.getStringExtra("gpinsurancec");
        
        
        RelativeLayout Layout3 = (RelativeLayout) findViewById(R.id.rins);
        // An empty or blank declared value hides the insurance-fee row and makes the total equal
        // the price. A null extra is not equal to "" and reaches trim(), which throws.
        if(pinsurancez == "" || pinsurancez.trim().length() == 0) {
        	
        	Layout3.setVisibility(View.GONE);
        	double dtotal	= (price);
        	String stotal	= tprice.format(dtotal);
        	
        	total.setText(stotal);
        	
        	
        } else {
        	// insurance fee is 0.2% of the declared item value
        	int pinsurancec	= Integer.parseInt(pinsurancez);
            // Integer arithmetic truncates: a value of 1,250,000 gives 2,500,000 / 1000 = 2500,
            // and a value of 400 gives 800 / 1000 = 0.
            int dpins		= (pinsurancec * 2 / 1000);
            // With price 36000 and fee 2500 the total shown is "38,500". onItemSelected may later
            // overwrite this label.
            int dtotals		= price+dpins;
        	String stotals	= tprice.format(dtotals);
        	String spins	= tprice.format(dpins);
        	
        	Layout3.setVisibility(View.VISIBLE);
        	pinsurances.setText(spins);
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

        RelativeLayout Layout1 = (RelativeLayout) findViewById(R.id.rinsurance);
        RelativeLayout Layout11 = (RelativeLayout) findViewById(R.id.rdinsurance);
        RelativeLayout Layout2 = (RelativeLayout) findViewById(R.id.rpacking);
        TextView epinsurance	= (TextView) findViewById(R.id.priceinsurance);
        // "Y" turns the switch on and disables it, so it only displays the chosen option. Any
        // other value leaves the rows hidden by default; a null extra throws on equals.
        if(insurancez.equals("Y")) {
        	insurance.setChecked(true);
        	insurance.setEnabled(false);
        	epinsurance.setText(pinsurancez);
        	Layout1.setVisibility(View.VISIBLE);
        	Layout11.setVisibility(View.VISIBLE);
        }
       
        // Same display-only handling for packing; no packing amount is added to any total in this
        // class.
        if(packingz.equals("Y")) {
        	packing.setChecked(true);
        	packing.setEnabled(false);
        	Layout2.setVisibility(View.VISIBLE);
        }
        
     // Payment
        
        this.pay = (Spinner)findViewById(R.id.pay);
        ArrayAdapter<String> adapter_state = new ArrayAdapter<String> (this,android.R.layout.simple_spinner_item, pays);
        adapter_state.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        pay.setAdapter(adapter_state);
        // A Spinner normally reports its initial selection, so onItemSelected runs once after
        // layout with "Cash" and recomputes the total label set above.
        pay.setOnItemSelectedListener(this);
        
        Button save	= (Button) findViewById(R.id.save);

		save.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				saveOrder();
		
			}
		});
        
        
	}

	/**
	 * Builds the order parameters from the Intent extras and the current screen state, sends them
	 * with JSONParserG, and on a recognised status returns to MainActivity and closes this screen.
	 */
	public void saveOrder(){
		AppLocationService appLocationService = new AppLocationService(DetailCourier.this);
		
		// May return null when no network location is available. The coordinates then become 0
		// here, and empty strings are sent for lat and lon below.
		Location nwLocation = appLocationService.getLocation(LocationManager.NETWORK_PROVIDER);
		
		double latitude	= nwLocation == null ? 0 : nwLocation.getLatitude();
		double longitude= nwLocation == null ? 0 : nwLocation.getLongitude();
		
		Intent it = getIntent();
		
		it.getStringExtra("gdorigins");
    	String id_origins	= it.getStringExtra("gidoriginc");
        String origins		= it.getStringExtra("gdorigins");
        String dorigins		= it.getStringExtra("gsdoriginc");
        String korigins		= it.getStringExtra("gkdoriginc");
        String porigins		= it.getStringExtra("gporiginc");
        String torigins		= it.getStringExtra("gtoriginc");
        String id_destinations    = it.getStringExtra("giddestinations");
        String destinations		= it.getStringExtra("gdestinations");
        String ddestinations	= it.getStringExtra("gddestinationsc");
        String dkestinations	= it.getStringExtra("gkdestinationsc");
        String pdestinations	= it.getStringExtra("gpdestinationsc");
        String tdestinations	= it.getStringExtra("gtdestinationsc");
        String memo				= it.getStringExtra("ginstructionsc");
        String items			= it.getStringExtra("gitemsc");
        String weight			= it.getStringExtra("gweightc");
        
        String service			= it.getStringExtra("gservicec");
        String price			= it.getStringExtra("gtarifc");
        int berat				= Integer.parseInt(it.getStringExtra("gweightc"));
        int tarif				= Integer.parseInt(it.getStringExtra("gtarifc"));
        int cost				= (berat * tarif);
        String packing			= it.getStringExtra("gpackingc");
        String insurance		= it.getStringExtra("ginsurancec");
        String items_value		= it.getStringExtra("gpinsurancec");
        String date_pickup		= it.getStringExtra("gdatepickup");
        
    	Spinner payz			= (Spinner)findViewById(R.id.pay);
        // Yields "Cash" or "EMC Credit", which is sent as the pay parameter.
        String spayz			= payz.getSelectedItem().toString();
        
        TextView zcredits		= (TextView)findViewById(R.id.zcredit);
        String apcredits		= zcredits.getText().toString();
        // zcredit holds "50,000" after the credit option is chosen and "" after the cash option.
        // Removing commas turns the first into "50000"; the second is sent empty.
        String credit_amount	= apcredits.replace(",", "");
        
        List<NameValuePair> params = new ArrayList<NameValuePair>();
    	
    	params.add(new BasicNameValuePair("no_order", "EMC16008"));
    	// Customer id comes from the local login database, not from the Intent.
    	params.add(new BasicNameValuePair("id_customer", new LoginDataBaseAdapter(this).open().getIDCust()));
    	// An empty origin id is sent as "0". A null extra throws on equals.
    	if(id_origins.equals("")){
    		params.add(new BasicNameValuePair("id_origins", "0")); 
    	}else{
    		params.add(new BasicNameValuePair("id_origins", id_origins));
    	}
        params.add(new BasicNameValuePair("origins", origins));
        params.add(new BasicNameValuePair("dorigins", dorigins));
        params.add(new BasicNameValuePair("korigins", korigins));
        params.add(new BasicNameValuePair("porigins", porigins));
        params.add(new BasicNameValuePair("torigins", torigins));
        if(id_destinations.equals("")){
        	  	params.add(new BasicNameValuePair("id_destinations", "0"));
        }else{
        		params.add(new BasicNameValuePair("id_destinations", id_destinations));
        }
        params.add(new BasicNameValuePair("destinations", destinations));
        params.add(new BasicNameValuePair("ddestinations", ddestinations));
        params.add(new BasicNameValuePair("kdestinations", dkestinations));
        params.add(new BasicNameValuePair("pdestinations", pdestinations));
        params.add(new BasicNameValuePair("tdestinations", tdestinations));
        params.add(new BasicNameValuePair("memo", memo));
        params.add(new BasicNameValuePair("items", items));
        params.add(new BasicNameValuePair("weight", weight));
        params.add(new BasicNameValuePair("service", service));
        // price is the per-unit rate from gtarifc, not the weight times rate product; that product
        // is used only in total below.
        params.add(new BasicNameValuePair("price", price));
        params.add(new BasicNameValuePair("packing", packing));
        params.add(new BasicNameValuePair("pay", spayz));
        params.add(new BasicNameValuePair("credit_amount", credit_amount));
        params.add(new BasicNameValuePair("date_pickup", date_pickup));
        String latitudex = nwLocation == null ? "" : Double.toString(latitude); 
        params.add(new BasicNameValuePair("lat", latitudex));
        String longitudex = nwLocation == null ? "" : Double.toString(longitude); 
        params.add(new BasicNameValuePair("lon", longitudex));
           
        // Mirrors onCreate's test: a blank declared value sends insurance "N", items_value "0",
        // fee "0" and total equal to the cost. Otherwise the insurance flag comes from the extra
        // as given.
        if (items_value == ""  || items_value.trim().length() == 0) {
        	int dtotals		= cost;
        	params.add(new BasicNameValuePair("insurance", "N"));
        	params.add(new BasicNameValuePair("items_value", "0"));
        	
        	String insurance_fee = Integer.toString(0);
        	params.add(new BasicNameValuePair("insurance_fee", insurance_fee));
        	
        	String total = Integer.toString(dtotals);
        	params.add(new BasicNameValuePair("total", total));
        	
        } else {
        	int pinsurancec	= Integer.parseInt(items_value);
            // Same truncating 0.2% as onCreate: 1,250,000 gives 2500.
            int insurance_fee = (pinsurancec * 2 / 1000);
            // The total sent never subtracts the credit; credit_amount travels as its own
            // parameter, unlike the on-screen total for the credit option.
            int dtotals		= cost+insurance_fee;
            
            params.add(new BasicNameValuePair("insurance", insurance));
        	params.add(new BasicNameValuePair("items_value", items_value));
        	
        	String insurance_fees = Integer.toString(insurance_fee);
        	params.add(new BasicNameValuePair("insurance_fee", insurance_fees));
        	
        	String total = Integer.toString(dtotals);
        	params.add(new BasicNameValuePair("total", total));
        	
        }
        
      
         
        JSONParserG jsonParser = new JSONParserG();
		JSONObject json = jsonParser.makeHttpRequest(url_add_order, "POST", params);
		
		Log.d("Respon Sp", params.toString());
		

		try {
			// getInt throws JSONException when the key is missing or not numeric; the catch below
			// then shows a failure toast and keeps the screen open.
			int sukses = json.getInt(TAG_SUKSES);

			// Statuses 1, 2 and 3 each show a toast, start MainActivity and finish this activity.
			// Any other status does nothing, leaving the user on this screen.
			if (sukses == 1) {
				
				 Toast.makeText(DetailCourier.this, "Success Save", Toast.LENGTH_SHORT).show();
				 Context context = getApplicationContext();
                 Intent i = new Intent(context, MainActivity.class);
                 startActivity(i);
                 finish();
	            
							
							
			}else if (sukses == 2){
				
				Toast.makeText(DetailCourier.this, "Data ada yg error", Toast.LENGTH_SHORT).show();
				
				Context context = getApplicationContext();
                Intent i = new Intent(context, MainActivity.class);
                startActivity(i);
                finish();
				
			}else if (sukses == 3){
				
				Toast.makeText(DetailCourier.this, "Gagal Simpan", Toast.LENGTH_SHORT).show();
				
				Context context = getApplicationContext();
                Intent i = new Intent(context, MainActivity.class);
                startActivity(i);
                finish();
                
                
                 Toast.makeText(getApplicationContext(), "Gagal Simpan", Toast.LENGTH_SHORT).show();
                                          
			}
			
		} catch (JSONException e) {

			// Only JSON parsing failures land here; the activity stays open so the user can press
			// save again.
			e.printStackTrace();
			Toast.makeText(DetailCourier.this, "Gagal Simpan", Toast.LENGTH_SHORT).show();
		}
        
        
	}

	/**
	 * Recomputes the on-screen total for the chosen payment method. It also writes the zcredit
	 * text that saveOrder reads as credit_amount.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
		pay.setSelection(position);
		String selState = (String) pay.getSelectedItem();
		
		RelativeLayout Layout3 = (RelativeLayout) findViewById(R.id.ecredit);
        TextView pcredits		= (TextView) findViewById(R.id.pcredit);
        TextView zcredits		= (TextView) findViewById(R.id.zcredit);
        TextView total			= (TextView) findViewById(R.id.total);
        
        Intent it = getIntent();
        
        DecimalFormat tprice	= new DecimalFormat("#,###,###");
        
    
        String pinsurancez	= it.getStringExtra("gpinsurancec");
        // Same blank test as onCreate decides whether an insurance fee is added to the recomputed
        // total.
        if(pinsurancez != "" && pinsurancez.trim().length() != 0) {
        	int berat			= Integer.parseInt(it.getStringExtra("gweightc"));
            int tarif			= Integer.parseInt(it.getStringExtra("gtarifc"));
            int price			= (berat * tarif);
            // Fee is computed in double here: 1,250,000 × 0.002 = 2500.0. DecimalFormat drops any
            // fraction when the total is formatted.
            double dpins		= Integer.parseInt(it.getStringExtra("gpinsurancec")) * 0.002;
            String pcre 		= tprice.format(50000);
            String zcre 		= tprice.format(50000);
            
            // The credit is the fixed amount 50000, used both for display and for subtraction.
            int icre			= Integer.parseInt("50000");
            if (selState.equals("EMC Credit")){
            	Layout3.setVisibility(View.VISIBLE);
            	
            	// With price 120000 and fee 2500, the total is 120000 − 50000 + 2500 = 72500,
            	// shown as "72,500".
            	double stotal	= (price - icre) + dpins;
    			
    			String stotals	= tprice.format(stotal);
            	
            	pcredits.setText(pcre);
            	zcredits.setText(zcre);
            	total.setText(stotals);
            	
            }else{
            	// Hiding the credit row and clearing zcredit makes saveOrder send an empty
            	// credit_amount for cash.
            	Layout3.setVisibility(View.GONE);
            	zcredits.setText("");
            	
            	double stotal	= (price + dpins);
    			
    			String stotals	= tprice.format(stotal);
            	total.setText(stotals);
            	
            }
        } else {
        	int berat			= Integer.parseInt(it.getStringExtra("gweightc"));
            int tarif			= Integer.parseInt(it.getStringExtra("gtarifc"));
            int price			= (berat * tarif);
            
        	String pcres 		= tprice.format(50000);
            
            int icre			= Integer.parseInt("50000");
            if (selState.equals("EMC Credit")){
            	Layout3.setVisibility(View.VISIBLE);
            	
            	// Without insurance, price 120000 gives 70000 under credit. A price below 50000
            	// yields a negative total, which is formatted with a minus sign.
            	int stotal	= price - icre;
    			
    			String stotals	= tprice.format(stotal);
    			pcredits.setText(pcres);
    			zcredits.setText(pcres);
    			
            	total.setText(stotals);
            	
            }else{
            	Layout3.setVisibility(View.GONE);
            	zcredits.setText("");
            	
            	// Cash without insurance shows the plain weight times rate product, matching the
            	// total onCreate set.
            	int stotal	= (price);
    			
    			String stotals	= tprice.format(stotal);
            	total.setText(stotals);
            	
            }
        }
        
	}

	/**
	 * Nothing is recomputed, so the total and zcredit keep the values from the last selection.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		
	}

}
