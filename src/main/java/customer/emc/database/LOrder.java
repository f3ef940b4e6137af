/*
 * Holds one delivery order's details as plain strings, with a getter and setter per field and a
 * toString for logging. Nothing is parsed or checked, so weights, quantities, prices and dates all
 * stay as text exactly as given.
 */
package customer.emc.database;

/**
 * Compared with the ORDER table in EMCdb, this class adds origins, destinations, items_img, total
 * and status, and has no TYPE_PACKING, LAT or LON.
 */
public class LOrder {
	
	private String no_order;
	private String id_cust;
	/**
	 * id_origins and origins are stored side by side and set independently, and nothing here keeps
	 * them consistent; the same holds for id_destinations and destinations.
	 */
	private String id_origins;
	private String origins;
	private String id_destinations;
	private String destinations;
	private String memo;
	private String items;
	private String items_values;
	private String items_img;
	/**
	 * weight, qty, price, cost, total, insurance_fee and credit_amount are all strings, so any
	 * arithmetic needs the caller to parse them and to handle blank or null values.
	 */
	private String weight;
	private String qty;
	private String service;
	private String price;
	private String cost;
	private String total;
	private String packing;
	private String insurance;
	private String insurance_fee;
	private String pay;
	private String credit_amount;
	private String date_pickup;
	private String date_order;
	private String status;
	
	/**
	 * Creates an empty order to be filled field by field through the setters.
	 */
	public LOrder() {
		
	}

	/**
	 * status comes first in the parameter list even though it is declared last among the fields.
	 * All 24 parameters are Strings, so a swapped argument still compiles and lands in the wrong
	 * field.
	 */
	public LOrder(String status, String no_order, String id_cust, String id_origins, String origins, String id_destinations,
			String destinations, String memo, String items, String items_values,String items_img, String weight, String qty, String service, String price,
			String cost, String total, String packing, String insurance, String insurance_fee, String pay, String credit_amount,
			String date_pickup, String date_order) 
			{
		
		this.no_order = no_order;
		this.id_cust = id_cust;
		this.id_origins = id_origins;
		this.origins = origins;
		this.id_destinations = id_destinations;
		this.destinations = destinations;
		this.memo = memo;
		this.items = items;
		this.items_values = items_values;
		this.items_img = items_img;
		this.weight = weight;
		this.qty = qty;
		this.service = service;
		this.price =price;
		this.cost =cost;
		this.total =total;
		this.packing =packing;
		this.insurance =insurance;
		this.insurance_fee =insurance_fee;
		this.pay =pay;
		this.credit_amount =credit_amount;
		this.date_pickup =date_pickup;
		this.date_order =date_order;
		this.status =status;
	}

	public String getNo_order() {
		return no_order;
	}

	public void setNo_order(String no_order) {
		this.no_order = no_order;
	}

	public String getId_cust() {
		return id_cust;
	}

	public void setId_cust(String id_cust) {
		this.id_cust = id_cust;
	}

	public String getId_origins() {
		return id_origins;
	}

	public void setId_origins(String id_origins) {
		this.id_origins = id_origins;
	}

	/**
	 * From here on most accessors use lowercase names such as getorigins and setweight, so callers
	 * must match these exact spellings.
	 */
	public String getorigins() {
		return origins;
	}

	public void setorigins(String origins) {
		this.origins = origins;
	}

	public String getId_destinations() {
		return id_destinations;
	}

	public void setId_destinations(String id_destinations) {
		this.id_destinations = id_destinations;
	}

	public String getdestinations() {
		return destinations;
	}

	public void setdestinations(String destinations) {
		this.destinations = destinations;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}
	
	public String getitems() {
		return items;
	}

	public void setitems(String items) {
		this.items = items;
	}
	
	public String getitems_values() {
		return items_values;
	}

	public void setitems_values(String items_values) {
		this.items_values = items_values;
	}
	
	public String getitems_img() {
		return items_img;
	}

	public void setitems_img(String items_img) {
		this.items_img = items_img;
	}
	
	public String getweight() {
		return weight;
	}

	public void setweight(String weight) {
		this.weight = weight;
	}
	
	public String getqty() {
		return qty;
	}

	public void setqty(String qty) {
		this.qty = qty;
	}
	
	public String getservice() {
		return service;
	}

	public void setservice(String service) {
		this.service = service;
	}
	
	public String getprice() {
		return price;
	}

	public void setprice(String price) {
		this.price = price;
	}
	
	public String getcost() {
		return cost;
	}

	public void setcost(String cost) {
		this.cost = cost;
	}
	
	public String gettotal() {
		return total;
	}

	public void settotal(String total) {
		this.total = total;
	}
	
	public String getpacking() {
		return packing;
	}

	public void setpacking(String packing) {
		this.packing = packing;
	}
	
	public String getinsurance() {
		return insurance;
	}

	public void setinsurance(String insurance) {
		this.insurance = insurance;
	}
	
	public String getinsurance_fee() {
		return insurance_fee;
	}

	public void setinsurance_fee(String insurance_fee) {
		this.insurance_fee = insurance_fee;
	}
	
	public String getpay() {
		return pay;
	}

	public void setpay(String pay) {
		this.pay = pay;
	}
	
	public String getcredit_amount() {
		return credit_amount;
	}

	public void setcredit_amount(String credit_amount) {
		this.credit_amount = credit_amount;
	}
	
	public String getdate_pickup() {
		return date_pickup;
	}

	public void setdate_pickup(String date_pickup) {
		this.date_pickup = date_pickup;
	}
	
	public String getdate_order() {
		return date_order;
	}

	public void setdate_order(String date_order) {
		this.date_order = date_order;
	}
	
	/**
	 * status is a free-form string; this class gives its values no meaning.
	 */
	public String getstatus() {
		return status;
	}

	public void setstatus(String status) {
		this.status = status;
	}

	/**
	 * Joins the fields into a single line for logging; fields that were never set print as null.
	 */
	@Override
	public String toString() {
		return "Chats [no_order=" + no_order + ", id_cust=" + id_cust + ", id_origins=" + id_origins
				+ ",id_destinations=" + id_destinations + ", destinations=" + destinations
						+ ", memo=" + memo +", items=" + items+"items_values=" + items_values + ", items_img=" + items_img + ", weight=" + weight
						+", qty=" + qty +"service=" + service + ", price=" + price + ", cost=" + cost 
						+", total=" + total +"packing=" + packing + ", insurance=" + insurance + ", insurance_fee=" + insurance_fee 
						+", pay=" + pay +"credit_amount=" + credit_amount + ", date_pickup=" + date_pickup + ", date_order=" + date_order 
						+", status=" + status +"]";
	}
	

}
