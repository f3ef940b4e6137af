/*
 * Holds one chat message's fields as plain strings, with a getter and setter for each field and a
 * readable toString.
 */
package customer.emc.database;

public class LChat {
	
	/**
	 * Neither constructor assigns id_chat; it stays null until setId_chat is called.
	 */
	private String id_chat;
	private String id_cust;
	private String id_sales;
	private String schat;
	private String user;
	private String status;
	private String tgl_chat;
	
	/**
	 * Lets callers create an empty message and fill it through the setters.
	 */
	public LChat() {
		
	}

	public LChat(String id_cust, String id_sales, String schat, String user, String status, String tgl_chat) {
		
		this.id_cust = id_cust;
		this.id_sales = id_sales;
		this.schat = schat;
		this.user = user;
		this.status = status;
		this.tgl_chat =tgl_chat;
	}

	public String getId_chat() {
		return id_chat;
	}

	public void setId_chat(String id_chat) {
		this.id_chat = id_chat;
	}

	public String getId_cust() {
		return id_cust;
	}

	public void setId_cust(String id_cust) {
		this.id_cust = id_cust;
	}

	public String getId_sales() {
		return id_sales;
	}

	public void setId_sales(String id_sales) {
		this.id_sales = id_sales;
	}

	public String getSchat() {
		return schat;
	}

	public void setSchat(String schat) {
		this.schat = schat;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTgl_chat() {
		return tgl_chat;
	}

	public void setTgl_chat(String tgl_chat) {
		this.tgl_chat = tgl_chat;
	}

	/**
	 * Prints all seven fields, showing null for any that were never set.
	 */
	@Override
	public String toString() {
		return "Chats [id_chat=" + id_chat + ", id_cust=" + id_cust + ", id_sales=" + id_sales + ", schat=" + schat + ", user=" + user + ", status=" + status + ", tgl_chat=" + tgl_chat + "]";
	}

	
	

}
