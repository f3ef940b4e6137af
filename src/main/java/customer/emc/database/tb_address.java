/*
 * Keeps the stored customer session in the local SQLite file EMC.db. The constructor builds a
 * DataBaseHelper, and open() gets a writable handle in db and a readable one in db2. Every write
 * goes through db and every getter queries db2. The current customer is whichever CUSTOMER row has
 * STATUS 1: insertEntry creates one, Logout clears STATUS on all rows, and each getter reads one
 * column of the first such row. open() must be called before any other method, and because Logout
 * and Foto close db, a later write needs open() again.
 */
package customer.emc.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class tb_address {

    /**
     * Holds two create statements, one for CUSTOMER and one for ADDRESS. The getters below depend
     * on the CUSTOMER column names ID_CUSTOMER, EMAIL, USERNAME, PHONE, PASSWORD, STATUS and FOTO.
     */
    static final String DATABASE_CREATE = "create table CUSTOMER( ID integer primary key autoincrement,ID_CUSTOMER integer,EMAIL  text,USERNAME  text,PHONE  text,PASSWORD text,STATUS text, FOTO text); create table ADDRESS( ID integer primary key autoincrement,ID_CUSTOMER integer,PIC  text,PHONE  text,EMAIL  text,ALAMAT text,ALAMAT_DETAIL text,KOTA text, LAT text,LON text); ";
    static final String DATABASE_NAME = "EMC.db";
    static final int DATABASE_VERSION = 1;
    public static final int NAME_COLUMN = 1;
    // Variable to hold the database instance
    public  SQLiteDatabase db;
    /**
     * Readable handle used only by the getters; close(), Logout and Foto close db, never this
     * field.
     */
    public  SQLiteDatabase db2;
    // Context of the application using the database.
    private final Context context;
    // Database open/upgrade helper
    private DataBaseHelper dbHelper;
    /**
     * Only builds the helper; nothing is opened until open() runs, so db and db2 stay null until
     * then.
     */
    public tb_address(Context _context) {
        context = _context;
        dbHelper = new DataBaseHelper(context,DATABASE_NAME,
                null,DATABASE_VERSION);
    }

    /**
     * Must run before any insert, update or getter. A SQLException from the helper reaches the
     * caller, and returning this lets construction and opening be chained.
     */
    public tb_address open() throws SQLException {
        db = dbHelper.getWritableDatabase();
        db2 = dbHelper.getReadableDatabase();
        return this;
    }

    public void close() {
        db.close();
    }

    public  SQLiteDatabase getDatabaseInstance() {
        return db;
    }

    /**
     * Every new row gets STATUS 1, which is what the getters select on, so the inserted customer
     * becomes the current one. PASSWORD stores whatever LoginDataBaseAdapter.hashPassword returns,
     * not the raw argument. Earlier rows with STATUS 1 are left unchanged, and the getters take
     * the first row the query returns.
     */
    public void insertEntry(String id_cust,String emails,String names, String phones,String passwords) {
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
     * Removes every CUSTOMER row whose EMAIL equals the argument and returns how many were
     * removed; 0 means no row matched.
     */
    public int deleteEntry(String emails) {
        String where="EMAIL=?";
        int numberOFEntriesDeleted= db.delete("CUSTOMER", where, new String[]{emails}) ;
        return numberOFEntriesDeleted;
    }

    /**
     * Rows are matched by the same email that is written back, so EMAIL never changes here. Only
     * USERNAME and the hashed PASSWORD are replaced, on every row with that email.
     */
    public void updateEntry(String emails,String names, String passwords) {
        // Define the updated row content.
        ContentValues updatedValues = new ContentValues();
        // Assign values for each row.
        updatedValues.put("EMAIL", emails);
        updatedValues.put("USERNAME", names);
        updatedValues.put("PASSWORD", LoginDataBaseAdapter.hashPassword(passwords));

        String where="EMAIL = ?";
        db.update("CUSTOMER",updatedValues, where, new String[]{emails});

    }
    /**
     * As in updateEntry, the EMAIL written equals the one matched, so only FOTO actually changes.
     */
    public void updateFoto(String fotos,String emails) {
        // Define the updated row content.
        ContentValues updatedValues = new ContentValues();
        // Assign values for each row.
        updatedValues.put("FOTO", fotos);
        updatedValues.put("EMAIL", emails);

        String where="EMAIL = ?";
        db.update("CUSTOMER",updatedValues, where, new String[]{emails});

    }
    /**
     * Matches on ID_CUSTOMER and writes the same id back, so the key stays put while email, name
     * and phone are replaced on every row with that id.
     */
    public void updateProfile(String id_customer,String bemail,String bname, String bphone) {
        // Define the updated row content.
        ContentValues updatedValues = new ContentValues();
        // Assign values for each row.
        updatedValues.put("ID_CUSTOMER", id_customer);
        updatedValues.put("EMAIL", bemail);
        updatedValues.put("USERNAME", bname);
        updatedValues.put("PHONE", bphone);

        String where="ID_CUSTOMER = ?";
        db.update("CUSTOMER",updatedValues, where, new String[]{id_customer});

    }
    /**
     * With no where clause, STATUS becomes 0 on every CUSTOMER row, so all getters return "NULL"
     * until a row with STATUS 1 exists again. The return value is the number of rows changed. db
     * is closed afterwards, so open() is needed before another write.
     */
    public int Logout() {
        // Define the updated row content.
        ContentValues updatedValues = new ContentValues();
        updatedValues.put("STATUS", "0");
        int i = db.update("CUSTOMER", updatedValues, null, null);
        db.close();
        return i;
    }
    /**
     * Sets FOTO to avatarEMC.jpg on every row, not just the current customer, then closes db like
     * Logout.
     */
    public int Foto() {
        // Define the updated row content.
        ContentValues updatedValues = new ContentValues();
        updatedValues.put("FOTO", "avatarEMC.jpg");
        int i = db.update("CUSTOMER", updatedValues, null, null);
        db.close();
        return i;
    }
    /**
     * Takes ID_CUSTOMER from the first row with STATUS 1. With no such row it returns the
     * four-letter string "NULL", not a null reference, so callers must compare against that text.
     * The getters below follow the same pattern for their own column.
     */
    public String getIDCust() {
        String query = "SELECT  * FROM  CUSTOMER WHERE STATUS=1";
        Cursor cursor = db2.rawQuery(query, null);
        String idcust ="";
        if (cursor.getCount() < 1) {
            cursor.close();
            idcust = "NULL";
        }else{
            cursor.moveToFirst();
            idcust = cursor.getString(cursor.getColumnIndex("ID_CUSTOMER"));
            cursor.close();
        }
        return idcust;
    }
    public String getEmail() {
        String query = "SELECT  * FROM  CUSTOMER WHERE STATUS=1";
        Cursor cursor = db2.rawQuery(query, null);
        String email ="";
        if (cursor.getCount() < 1) {
            cursor.close();
            email = "NULL";
        }else{
            cursor.moveToFirst();
            email = cursor.getString(cursor.getColumnIndex("EMAIL"));
            cursor.close();
        }
        return email;
    }
    public String getUsername() {
        String query = "SELECT  * FROM  CUSTOMER WHERE STATUS=1";
        Cursor cursor = db2.rawQuery(query, null);
        String name ="";
        if (cursor.getCount() < 1) {
            cursor.close();
            name = "NULL";
        }else{
            cursor.moveToFirst();
            name = cursor.getString(cursor.getColumnIndex("USERNAME"));
            cursor.close();
        }
        return name;
    }

    public String getPhone() {
        String query = "SELECT  * FROM  CUSTOMER WHERE STATUS=1";
        Cursor cursor = db2.rawQuery(query, null);
        String phone ="";
        if (cursor.getCount() < 1) {
            cursor.close();
            phone = "NULL";
        }else{
            cursor.moveToFirst();
            phone = cursor.getString(cursor.getColumnIndex("PHONE"));
            cursor.close();
        }
        return phone;
    }
    public String getPassword() {
        String query = "SELECT  * FROM  CUSTOMER WHERE STATUS=1";
        Cursor cursor = db2.rawQuery(query, null);
        String password ="";
        if (cursor.getCount() < 1) {
            cursor.close();
            password = "NULL";
        }else{
            cursor.moveToFirst();
            password = cursor.getString(cursor.getColumnIndex("PASSWORD"));
            cursor.close();
        }
        return password;
    }

    /**
     * FOTO is only filled by updateFoto or Foto. For a row created by insertEntry and never
     * updated, getString yields a null reference here, which is different from the "NULL" string
     * returned when no current row exists.
     */
    public String getFoto() {
        String query = "SELECT  * FROM  CUSTOMER WHERE STATUS=1";
        Cursor cursor = db2.rawQuery(query, null);
        String foto ="";
        if (cursor.getCount() < 1) {
            cursor.close();
            foto = "NULL";
        }else{
            cursor.moveToFirst();
            foto = cursor.getString(cursor.getColumnIndex("FOTO"));
            cursor.close();
        }
        return foto;
    }
}
