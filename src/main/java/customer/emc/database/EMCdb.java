/*
 * Wraps a second SQLite database, EMC.db, holding the customer account; its create script also
 * defines ADDRESS and ORDER, with ORDER quoted because it is an SQL keyword. open() must run
 * first, since it sets db for writes and db2 for reads and every other method uses one of them.
 * Writes go through insert, update and delete on CUSTOMER. Every getter reads the first CUSTOMER
 * row whose STATUS is 1 (set by insertEntry, cleared by Logout) and returns the text "NULL" when
 * there is none.
 */
package customer.emc.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class EMCdb {

	/**
	 * Database creation sql statement
	 */
	static final String DATABASE_CREATE = "create table CUSTOMER( ID integer primary key autoincrement,"
			+ "ID_CUSTOMER integer,"
			+ "EMAIL  text," + "USERNAME  text," + "PHONE  text,"
			+ "PASSWORD text," + "STATUS text, FOTO text); "

			+ "create table ADDRESS( ID integer primary key autoincrement,"
			+ "ID_CUSTOMER integer,"
			+ "PIC  text," + "PHONE  text," + "EMAIL  text,"
			+ "ALAMAT text," + "ALAMAT_DETAIL text,"
			+ "KOTA text, LAT text,"
			+ "LON text); "

			+ 
			
			"create table \"ORDER\"( ID integer primary key autoincrement,"
			+ "NO_ORDER  text," + "ID_CUSTOMER integer,"
			+ "ID_ORIGINS  text," + "ID_DESTINATIONS  text," + "MEMO  text,"
			+ "ITEMS text," + "ITEMS_VALUE text," + "WEIGHT text, QTY  text," + "SERVICE text,"
			+ "PRICE  text," + "COST text,"
			+ "PACKING  text," + "TYPE_PACKING text,"+ "INSURANCE  text," + "INSURANCE_FEE text,"
			+ "PAY  text," + "CREDIT_AMOUNT text," + "DATE_PICKUP  text," + "DATE_ORDER text,"
			+ "LAT text,"
			+ "LON text); ";
	

	/**
	 * Read handle used by every getter; it is set only by open().
	 */
	public SQLiteDatabase db2;
	/**
	 * Write handle for inserts, updates and deletes; Logout and Foto close it after writing.
	 */
	public SQLiteDatabase db;

	private final Context context;

	private DataBaseHelper dbHelper;

	/**
	 * Only builds the helper; no connection exists until open().
	 */
	public EMCdb(Context _context) {
		context = _context;
		dbHelper = new DataBaseHelper(context, DATABASE_NAME, null,
				DATABASE_VERSION);
	}

	/**
	 * db and db2 stay null until this runs. An SQLException from opening propagates to the caller.
	 */
	public EMCdb open() throws SQLException {
		db = dbHelper.getWritableDatabase();
		db2 = dbHelper.getReadableDatabase();
		return this;
	}

	/**
	 * Closes db, which is the same connection as db2. Logout and Foto also close it, so call open()
	 * again before further reads or writes.
	 */
	public void close() {
		db.close();
	}

	public SQLiteDatabase getDatabaseInstance() {
		return db;
	}

	/**
	 * STATUS "1" marks the new row as the active customer that all getters read. The password goes
	 * through LoginDataBaseAdapter.hashPassword before it is stored.
	 */
	public void insertEntry(String id_cust, String emails, String names, String phones, String passwords) {
		ContentValues newValues = new ContentValues();
		// Assign values for each row.
		newValues.put("ID_CUSTOMER", id_cust);
		newValues.put("EMAIL", emails);
		newValues.put("USERNAME", names);
		newValues.put("PHONE", phones);
		newValues.put("PASSWORD", LoginDataBaseAdapter.hashPassword(passwords));
		newValues.put("STATUS", "1");

		// Insert the row into your table
		db.insert("CUSTOMER", null, newValues);
	}

	/**
	 * Returns how many CUSTOMER rows had exactly this email, or 0 when none did.
	 */
	public int deleteEntry(String emails) {
		String where = "EMAIL=?";
		int numberOFEntriesDeleted = db.delete("CUSTOMER", where,
				new String[] { emails });
		return numberOFEntriesDeleted;
	}

	/**
	 * The email is both the match key and a written value, so it cannot be changed here;
	 * updateProfile changes it by matching ID_CUSTOMER instead.
	 */
	public void updateEntry(String emails, String names, String passwords) {
		ContentValues updatedValues = new ContentValues();
		// Assign values for each row.
		updatedValues.put("EMAIL", emails);
		updatedValues.put("USERNAME", names);
		updatedValues.put("PASSWORD", LoginDataBaseAdapter.hashPassword(passwords));

		String where = "EMAIL = ?";
		db.update("CUSTOMER", updatedValues, where, new String[] { emails });
	}
	
	/**
	 * Only rows with this email get the new FOTO value; writing EMAIL back leaves it as it was.
	 */
	public void updateFoto(String fotos, String emails) {
		ContentValues updatedValues = new ContentValues();
		// Assign values for each row.
		updatedValues.put("FOTO", fotos);
		updatedValues.put("EMAIL", emails);

		String where = "EMAIL = ?";
		db.update("CUSTOMER", updatedValues, where, new String[] { emails });
	}
	
	/**
	 * Matches on the customer id, so a changed email is stored too.
	 */
	public void updateProfile(String id_customer,String bemail,String bname, String bphone) {
		ContentValues updatedValues = new ContentValues();
		// Assign values for each row.
		updatedValues.put("ID_CUSTOMER", id_customer);
		updatedValues.put("EMAIL", bemail);
		updatedValues.put("USERNAME", bname);
		updatedValues.put("PHONE", bphone);

		String where = "ID_CUSTOMER = ?";
		db.update("CUSTOMER", updatedValues, where, new String[] { id_customer });
	}

	/**
	 * There is no WHERE clause, so every CUSTOMER row gets STATUS 0. Afterwards every getter
	 * returns "NULL" until insertEntry adds a row with STATUS 1. Returns the number of rows
	 * changed.
	 */
	public int Logout() {
		ContentValues updatedValues = new ContentValues();
		// Assign values for each row.
		updatedValues.put("STATUS", "0");
		int i = db.update("CUSTOMER", updatedValues, null, null);
		db.close();
		return i;
	}
	/**
	 * Sets FOTO to the fixed name avatarEMC.jpg in every row and returns the number of rows
	 * changed.
	 */
	public int Foto() {
		ContentValues updatedValues = new ContentValues();
		// Assign values for each row.
		updatedValues.put("FOTO", "avatarEMC.jpg");
		int i = db.update("CUSTOMER", updatedValues, null, null);
		db.close();
		return i;
	}

	public static final int NAME_COLUMN = 1;

	public String getIDCust() {

		String idCust = "NULL";
		// Select All Query
		String query = "SELECT  * FROM  CUSTOMER WHERE STATUS=1";
		// STATUS=1 selects the active row. If several rows qualify, only the first one returned is
		// read.
		Cursor cursor = db2.rawQuery(query, null);

		// The literal text "NULL", not a null reference, is what signals that no active customer
		// exists; callers must compare against that string.
		if (cursor.getCount() < 1){
			// No Data
			cursor.close();
			return idCust;
		}

		cursor.moveToFirst();
		// Cursor Start Position
		idCust = cursor.getString(cursor
				.getColumnIndex("ID_CUSTOMER"));
		cursor.close();

		return idCust;
	}

	public String getEmail() {

		String emailid = "NULL";
		// Select All Query
		String query = "SELECT  * FROM  CUSTOMER WHERE STATUS=1";
		Cursor cursor = db2.rawQuery(query, null);

		if (cursor.getCount() < 1){
			// No Data
			cursor.close();
			return emailid;
		}

		cursor.moveToFirst();
		// Cursor Start Position
		emailid = cursor.getString(cursor
				.getColumnIndex("EMAIL"));
		cursor.close();

		return emailid;
	}
	
	public String getUsername() {

		String username = "NULL";
		// Select All Query
		String query = "SELECT  * FROM  CUSTOMER WHERE STATUS=1";
		Cursor cursor = db2.rawQuery(query, null);

		if (cursor.getCount() < 1){
			// No Data
			cursor.close();
			return username;
		}

		cursor.moveToFirst();
		// Cursor Start Position
		username = cursor.getString(cursor
				.getColumnIndex("USERNAME"));
		cursor.close();

		return username;
	}
	
	public String getPhone() {

		String phone = "NULL";
		// Select All Query
		String query = "SELECT  * FROM  CUSTOMER WHERE STATUS=1";
		Cursor cursor = db2.rawQuery(query, null);

		if (cursor.getCount() < 1){
			// No Data
			cursor.close();
			return phone;
		}

		cursor.moveToFirst();
		// Cursor Start Position
		phone = cursor.getString(cursor
				.getColumnIndex("PHONE"));
		cursor.close();

		return phone;
	}
	
	/**
	 * Returns the stored hashPassword output written by insertEntry or updateEntry, not the
	 * password as typed.
	 */
	public String getPassword() {

		String password = "NULL";
		// Select All Query
		String query = "SELECT  * FROM  CUSTOMER WHERE STATUS=1";
		Cursor cursor = db2.rawQuery(query, null);

		if (cursor.getCount() < 1){
			// No Data
			cursor.close();
			return password;
		}

		cursor.moveToFirst();
		// Cursor Start Position
		password = cursor.getString(cursor
				.getColumnIndex("PASSWORD"));
		cursor.close();

		return password;
	}
	
/**
 * FOTO holds nothing until updateFoto or Foto writes it, since insertEntry does not set it.
 */
public String getFoto() {

		String foto = "NULL";
		// Select All Query
		String query = "SELECT  * FROM  CUSTOMER WHERE STATUS=1";
		Cursor cursor = db2.rawQuery(query, null);

		if (cursor.getCount() < 1){
			// No Data
			cursor.close();
			return foto;
		}

		cursor.moveToFirst();
		// Cursor Start Position
		foto = cursor.getString(cursor
				.getColumnIndex("FOTO"));
		cursor.close();

		return foto;
	}
	

	/**
	 * Constant fields
	 */
	static final String DATABASE_NAME = "EMC.db";
	static final int DATABASE_VERSION = 1;

}
