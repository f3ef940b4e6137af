/*
 * Wraps one SQLite database file for the app's local login, address, order and chat data. The
 * constructor only builds a DataBaseHelper. open() must run before any insert, update, delete or
 * getter that uses the db and db2 fields; the list queries fetch a writable handle from the helper
 * themselves. Writes go through ContentValues on db, lookups of the current user read the first
 * LOGIN row whose STATUS is 1, and Logout() sets every row to 0. Every column except the
 * autoincrement keys is text, so numbers and timestamps are stored and compared as strings.
 */
package customer.emc.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.security.MessageDigest;
import java.util.LinkedList;
import java.util.List;

public class LoginDataBaseAdapter {
    /**
     * Used by the chat queries only; the other methods spell table names inline, so a rename must
     * touch both the constants and those literals.
     */
    private static final String table_LOGIN = "LOGIN";
    private static final String table_CHAT = "CHAT";
    static final String DATABASE_NAME = "user.db";
    static final int DATABASE_VERSION = 1;
    public static final int NAME_COLUMN = 1;
    /**
     * Schema of LOGIN. STATUS holds "1" for the active login and "0" after Logout(), and the
     * getters select on it. PASSWORD holds the hex digest from hashPassword. These DDL strings are
     * package-visible; nothing in this class executes them.
     */
    static final String DATABASE_CREATE = "create table " + "LOGIN"
            + "( " + "ID" + "  integer primary key autoincrement,"
            + "ID_CUSTOMER text,"
            + "ID_MCUSTOMER text,"
            + "PIN text,"
            + "EMAIL  text,"
            + "USERNAME  text,"
            + "PHONE  text,"
            + "PASSWORD text,"
            + "STATUS text, "
            + "FOTO text); ";
    /**
     * Column order here fixes the cursor indices 0 (ID_CHAT) to 6 (DATE_CHAT) that getAllChats,
     * getAllChatu and getAllChat read through SELECT *, so reordering columns would shift every
     * setter.
     */
    static final String CREATE_CHAT = "create table " + "CHAT"
            + "( " + "ID_CHAT" + "  integer primary key autoincrement,"
            + "ID_CUSTOMER text,"
            + "ID_SALES  text,"
            + "CHAT text,"
            + "USER text,"
            + "STATUS text,"
            + "DATE_CHAT text ); ";
    static final String CREATE_ALAMAT = "create table " + "ALAMAT"
            + "( " + "ID_ALAMAT" + "  integer primary key autoincrement,"
            + "ID_CUSTOMER text,"
            + "ID_MCUSTOMER text,"
            + "PIN  text,"
            + "PIC  text,"
            + "PHONE  text,"
            + "EMAIL  text,"
            + "ALAMAT  text,"
            + "ALAMAT_DETAIL  text,"
            + "KOTA text,"
            + "LAT text, "
            + "LON text); ";
    /**
     * ORDERS keeps every amount, count and timestamp as text. getAllOrderComplete selects rows
     * whose STATUS is the text '2'.
     */
    static final String CREATE_ORDER = "create table " + "ORDERS"
            + "( " + "ID_ORDER" + "  integer primary key autoincrement,"
            + "NO_ORDER text,"
            + "ID_CUSTOMER text,"
            + "ID_ORIGIN  text,"
            + "ORIGIN  text,"
            + "ID_DESTINATION  text,"
            + "DESTINATION  text,"
            + "MEMO  text,"
            + "ITEMS  text,"
            + "ITEMS_VALUES  text,"
            + "ITEMS_IMG text,"
            + "WEIGHT text, "
            + "QTY text,"
            + "SERVICE  text,"
            + "PRICE  text,"
            + "COST  text,"
            + "TOTAL  text,"
            + "PACKING text,"
            + "INSURANCE  text,"
            + "INSURANCE_FEE  text,"
            + "PAY  text,"
            + "CREDIT_AMOUNT  text,"
            + "DATE_PICKUP text,"
            + "DATE_ORDER text,"
            + "STATUS text ); ";
    /**
     * Writable handle set by open(). Every insert, update and delete uses it, and Logout() and
     * Foto() close it.
     */
    public SQLiteDatabase db;
    /**
     * Read handle set by open(). The count methods, getStatChat and the LOGIN getters query it.
     */
    public SQLiteDatabase db2;
    private final Context context;

    private DataBaseHelper dbHelper;

    /**
     * Builds the helper only; no database is opened until open() or one of the list queries runs.
     */
    public LoginDataBaseAdapter(Context _context) {
        context = _context;
        dbHelper = new DataBaseHelper(context, DATABASE_NAME, null, DATABASE_VERSION);

    }

    /**
     * Must precede any method that uses db or db2, otherwise those fields are null. Returns this
     * so a caller can chain new LoginDataBaseAdapter(ctx).open().
     */
    public LoginDataBaseAdapter open() throws SQLException {
        db = dbHelper.getWritableDatabase();
        db2 = dbHelper.getReadableDatabase();
        return this;
    }

    /**
     * Closes only db; db2 is not closed here.
     */
    public void close() {
        db.close();
    }

    public SQLiteDatabase getDatabaseInstance() {
        return db;
    }

    // One-way SHA-256 (hex) of a password: the PASSWORD columns keep this, never the password itself.
    public static String hashPassword(String password) {
        try {
            StringBuilder hex = new StringBuilder();
            // Each of the 32 digest bytes becomes two lowercase hex digits, so the result is
            // always 64 characters. %02x on a negative byte gives its unsigned value: -1 becomes
            // ff, and 10 becomes 0a.
            for (byte b : MessageDigest.getInstance("SHA-256").digest(password.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // A null password throws NullPointerException inside the try, so it also surfaces as
            // IllegalStateException.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Adds a LOGIN row marked active (STATUS "1") and stores the hash of the password. Existing
     * active rows are left as they are. The row id from insert, -1 on failure, is not returned.
     */
    public void insertEntry(String id_cust, String id_mcust,String pins, String emails, String names,
                            String phones, String passwords) {
        ContentValues newValues = new ContentValues();
        newValues.put("ID_CUSTOMER", id_cust);
        newValues.put("ID_MCUSTOMER", id_mcust);
        newValues.put("PIN", pins);
        newValues.put("EMAIL", emails);
        newValues.put("USERNAME", names);
        newValues.put("PHONE", phones);
        newValues.put("PASSWORD", hashPassword(passwords));
        newValues.put("STATUS", "1");
        db.insert("LOGIN", null, newValues);
    }

    /**
     * Adds an ALAMAT row. The PIN and KOTA columns are not filled, so they stay SQL NULL.
     */
    public void insertAddress(String id_cust, String id_mcust,String pic, String phones, String emails,
                            String alamat, String dalamat, String lat, String lon) {
        ContentValues newValues = new ContentValues();
        newValues.put("ID_CUSTOMER", id_cust);
        newValues.put("ID_MCUSTOMER", id_mcust);
        newValues.put("PIC", pic);
        newValues.put("PHONE", phones);
        newValues.put("EMAIL", emails);
        newValues.put("ALAMAT", alamat);
        newValues.put("ALAMAT_DETAIL", dalamat);
        newValues.put("LAT", lat);
        newValues.put("LON", lon);
        db.insert("ALAMAT", null, newValues);
    }

    /**
     * Copies the 24 arguments one to one into ORDERS. The status argument later decides whether
     * getAllOrderComplete returns the row.
     */
    public void insertOrders(String no_order, String id_cust, String id_origins,String origins,
                            String id_destinations, String destinations, String memo, String items, String items_values,String items_img,
                             String weight, String qty, String service, String price, String cost, String total,
                             String packing, String insurance, String insurance_fee,String pay,String credit_amount,String date_pickup,String date_order,String status) {
        ContentValues newValues = new ContentValues();
        newValues.put("NO_ORDER", no_order);
        newValues.put("ID_CUSTOMER", id_cust);
        newValues.put("ID_ORIGIN", id_origins);
        newValues.put("ORIGIN", origins);
        newValues.put("ID_DESTINATION", id_destinations);
        newValues.put("DESTINATION", destinations);
        newValues.put("MEMO", memo);
        newValues.put("ITEMS", items);
        newValues.put("ITEMS_VALUES", items_values);
        newValues.put("ITEMS_IMG", items_img);
        newValues.put("WEIGHT", weight);
        newValues.put("QTY", qty);
        newValues.put("SERVICE", service);
        newValues.put("PRICE", price);
        newValues.put("COST", cost);
        newValues.put("TOTAL", total);
        newValues.put("PACKING", packing);
        newValues.put("INSURANCE", insurance);
        newValues.put("INSURANCE_FEE", insurance_fee);
        newValues.put("PAY", pay);
        newValues.put("CREDIT_AMOUNT", credit_amount);
        newValues.put("DATE_PICKUP", date_pickup);
        newValues.put("DATE_ORDER", date_order);
        newValues.put("STATUS", status);
        db.insert("ORDERS", null, newValues);
    }

    /**
     * Adds a CHAT row with status written as given; updateStatChat and updateChat later set it to
     * "1".
     */
    public void insertChat(String id_cust, String id_sales, String schat,
                           String user, String status, String tgl_chat) {

        ContentValues newValues = new ContentValues();
        newValues.put("ID_CUSTOMER", id_cust);
        newValues.put("ID_SALES", id_sales);
        newValues.put("CHAT", schat);
        newValues.put("USER", user);
        newValues.put("STATUS", status);
        newValues.put("DATE_CHAT", tgl_chat);
        db.insert("CHAT", null, newValues);
    }

    public int getChatCount() {
        // Counts by running SELECT * and taking the cursor's row count, so every row is fetched to
        // produce the number.
        String countQuery = "SELECT * FROM " + table_CHAT;
        SQLiteDatabase db = db2;
        Cursor cursor = db.rawQuery(countQuery, null);
        int cnt = cursor.getCount();
        cursor.close();
        return cnt;
    }
    /**
     * String.valueOf on a null id gives the text "null". That text is bound and matched like any
     * other value instead of failing.
     */
    public int getOrderCountUser(String id_cust) {
        String countQuery = "SELECT * FROM ORDERS Where ID_CUSTOMER=?";
        SQLiteDatabase db = db2;
        Cursor cursor = db.rawQuery(countQuery, new String[]{String.valueOf(id_cust)});
        int cnt = cursor.getCount();
        cursor.close();
        return cnt;
    }
    public int getChatCountUser(String id_cust) {
        String countQuery = "SELECT * FROM CHAT Where ID_CUSTOMER=?";
        SQLiteDatabase db = db2;
        Cursor cursor = db.rawQuery(countQuery, new String[]{String.valueOf(id_cust)});
        int cnt = cursor.getCount();
        cursor.close();
        return cnt;
    }

    /**
     * Returns every chat row of the customer in ID_CHAT order as LChat objects, or an empty list
     * when there are none.
     */
    public List<LChat> getAllChats(String id_sales, String id_cust) {
        List<LChat> chatz = new LinkedList<LChat>();
        String query = "SELECT  * FROM " + table_CHAT + " " + "where ID_CUSTOMER=?" + " Order by ID_CHAT ASC";
        // Fetches its own writable handle from the helper, so this works even before open().
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(id_cust)});
        LChat chats = null;

        // moveToFirst is false on an empty result, which skips the loop and leaves the list empty.
        if (cursor.moveToFirst()) {
            do {
                chats = new LChat();
                chats.setId_chat(cursor.getString(0));
                chats.setId_cust(cursor.getString(1));
                chats.setId_sales(cursor.getString(2));
                chats.setSchat(cursor.getString(3));
                chats.setUser(cursor.getString(4));
                chats.setStatus(cursor.getString(5));
                chats.setTgl_chat(cursor.getString(6));

                chatz.add(chats);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return chatz;
    }

    /**
     * Reads only four columns, so the other LOrder fields are not set here. Indices 0 to 3 follow
     * the SELECT list, not the table layout.
     */
    public List<LOrder> getAllOrder(String id_cust) {
        List<LOrder> orderz = new LinkedList<LOrder>();
        String query = "SELECT NO_ORDER, DATE_PICKUP, DESTINATION, SERVICE FROM ORDERS " + "where ID_CUSTOMER=?" + " Order by ID_ORDER ASC";
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(id_cust)});
        LOrder orders = null;

        if (cursor.moveToFirst()) {
            do {
                orders = new LOrder();
                orders.setNo_order(cursor.getString(0));
                orders.setdate_pickup(cursor.getString(1));
                orders.setdestinations(cursor.getString(2));
                orders.setservice(cursor.getString(3));
                orderz.add(orders);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return orderz;
    }

    public List<LOrder> getAllOrderComplete(String id_cust) {
        List<LOrder> chatz = new LinkedList<LOrder>();
        // Columns are listed explicitly, so indices 0 to 23 follow this list. A new column must be
        // added here and to the setters at the same position.
        String query = "SELECT NO_ORDER, ID_CUSTOMER, ID_ORIGIN, ORIGIN, ID_DESTINATION, DESTINATION, MEMO, ITEMS, ITEMS_VALUES,"
                + " ITEMS_IMG, WEIGHT, QTY, SERVICE, PRICE, COST, TOTAL, PACKING, INSURANCE, INSURANCE_FEE, PAY, CREDIT_AMOUNT,"
                + " DATE_PICKUP, DATE_ORDER, STATUS FROM ORDERS " + "where ID_CUSTOMER=?" + " AND STATUS='2' Order by ID_ORDER ASC";
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(id_cust)});
        LOrder chats = null;

        if (cursor.moveToFirst()) {
            do {
                chats = new LOrder();
                chats.setNo_order(cursor.getString(0));
                chats.setId_cust(cursor.getString(1));
                chats.setId_origins(cursor.getString(2));
                chats.setorigins(cursor.getString(3));
                chats.setId_destinations(cursor.getString(4));
                chats.setdestinations(cursor.getString(5));
                chats.setMemo(cursor.getString(6));
                chats.setitems(cursor.getString(7));
                chats.setitems_values(cursor.getString(8));
                chats.setitems_img(cursor.getString(9));
                chats.setweight(cursor.getString(10));
                chats.setqty(cursor.getString(11));
                chats.setservice(cursor.getString(12));
                chats.setprice(cursor.getString(13));
                chats.setcost(cursor.getString(14));
                chats.settotal(cursor.getString(15));
                chats.setpacking(cursor.getString(16));
                chats.setinsurance(cursor.getString(17));
                chats.setinsurance_fee(cursor.getString(18));
                chats.setpay(cursor.getString(19));
                chats.setcredit_amount(cursor.getString(20));
                chats.setdate_pickup(cursor.getString(21));
                chats.setdate_order(cursor.getString(22));
                chats.setstatus(cursor.getString(23));
                chatz.add(chats);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return chatz;
    }

    /**
     * Returns the chats between one sales id and one customer, sorted by DATE_CHAT. That column is
     * text, so the order is character by character: "9" sorts after "10". It matches time order
     * only if the stored format sorts that way.
     */
    public List<LChat> getAllChatu(String id_sales, String id_cust) {
        List<LChat> chatz = new LinkedList<LChat>();
        String query = "SELECT  * FROM " + table_CHAT + " " + "where ID_SALES=?" + " AND ID_CUSTOMER=?" + "  Order by DATE_CHAT ASC";
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(id_sales), String.valueOf(id_cust)});
        LChat chats = null;

        if (cursor.moveToFirst()) {
            do {
                chats = new LChat();
                chats.setId_chat(cursor.getString(0));
                chats.setId_cust(cursor.getString(1));
                chats.setId_sales(cursor.getString(2));
                chats.setSchat(cursor.getString(3));
                chats.setUser(cursor.getString(4));
                chats.setStatus(cursor.getString(5));
                chats.setTgl_chat(cursor.getString(6));
                chatz.add(chats);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return chatz;
    }

    public List<LChat> getAllChat(String id_sales) {
        List<LChat> chatz = new LinkedList<LChat>();
        // LIMIT 1 makes the list hold at most one chat: the one with the smallest DATE_CHAT text
        // for that sales id.
        String query = "SELECT  * FROM " + table_CHAT + " " + "where ID_SALES=?" + " Order by DATE_CHAT ASC LIMIT 1";
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(id_sales)});
        LChat chats = null;

        if (cursor.moveToFirst()) {
            do {
                chats = new LChat();
                chats.setId_chat(cursor.getString(0));
                chats.setId_cust(cursor.getString(1));
                chats.setId_sales(cursor.getString(2));
                chats.setSchat(cursor.getString(3));
                chats.setUser(cursor.getString(4));
                chats.setStatus(cursor.getString(5));
                chats.setTgl_chat(cursor.getString(6));
                chatz.add(chats);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return chatz;
    }


    /**
     * Returns how many rows were removed, or 0 when the customer has none.
     */
    public int deleteChat(String id_cust) {
        String where = "ID_CUSTOMER=?";
        int numberOFEntriesDeleted = db.delete("CHAT", where, new String[]{id_cust});
        return numberOFEntriesDeleted;
    }

    public int deleteChatNull(String id_cust) {
        // Matches a CHAT equal to the empty text only; rows whose CHAT is SQL NULL are not
        // removed.
        String where = "CHAT='' AND ID_CUSTOMER=?";
        int numberOFEntriesDeleted = db.delete("CHAT", where, new String[]{id_cust});
        return numberOFEntriesDeleted;
    }

    public int deleteChatDNull(String id_cust) {
        // Matches the four-letter text 'null', not SQL NULL.
        String where = "DATE_CHAT='null' AND ID_CUSTOMER=?";
        int numberOFEntriesDeleted = db.delete("CHAT", where, new String[]{id_cust});
        return numberOFEntriesDeleted;
    }

    public int deleteChatDNull2(String id_cust) {
        // Matches only a DATE_CHAT exactly equal to this literal text for the customer; any other
        // formatting of the value is left in place.
        String where = "DATE_CHAT='01-01-1970 07:00' AND ID_CUSTOMER=?";
        int numberOFEntriesDeleted = db.delete("CHAT", where, new String[]{id_cust});
        return numberOFEntriesDeleted;
    }

    /**
     * Removes every LOGIN row with that email and returns the count.
     */
    public int deleteEntry(String emails) {
        String where = "EMAIL=?";
        int numberOFEntriesDeleted = db.delete("LOGIN", where, new String[]{emails});
        return numberOFEntriesDeleted;
    }

    // Status of the most recent chat of the customer, or "NULL" when there is none.
    public String getStatChat(String id_cust) {

        // Ordering by ID_CHAT descending makes the first row the newest insert, whatever its
        // DATE_CHAT says. STATUS is then looked up by name, so this does not depend on column
        // positions.
        String selectQuery = "SELECT  * FROM  CHAT WHERE ID_CUSTOMER=?  ORDER BY ID_CHAT DESC LIMIT 1";
        String sreturn;
        Cursor cursor = db2.rawQuery(selectQuery, new String[]{String.valueOf(id_cust)});
        if (cursor.getCount() < 1) {
            cursor.close();
            return "NULL";
        } else {
            cursor.moveToFirst();
            sreturn = cursor.getString(cursor.getColumnIndex("STATUS"));
            cursor.close();
        }
        return sreturn;

    }

    /**
     * Rows are matched on the same email that is written back, so EMAIL itself never changes; only
     * USERNAME and the password hash do. Nothing happens if no row has that email.
     */
    public void updateEntry(String emails, String names,
                            String passwords) {

        ContentValues updatedValues = new ContentValues();
        updatedValues.put("EMAIL", emails);
        updatedValues.put("USERNAME", names);
        updatedValues.put("PASSWORD", hashPassword(passwords));

        String where = "EMAIL = ?";
        db.update("LOGIN", updatedValues, where, new String[]{emails});

    }

    /**
     * Sets STATUS to "1" on all chats of the customer regardless of sales id; updateChat narrows
     * this to one sales id.
     */
    public void updateStatChat(String id_cust) {

        ContentValues updatedValues = new ContentValues();
        updatedValues.put("STATUS", "1");

        String where = "ID_CUSTOMER=?";
        db.update("CHAT", updatedValues, where, new String[]{String.valueOf(id_cust)});

    }

    public void updateChat(String id_sales, String id_cust) {

        ContentValues updatedValues = new ContentValues();
        updatedValues.put("STATUS", "1");

        String where = "ID_SALES=?" + " AND ID_CUSTOMER=?";
        db.update("CHAT", updatedValues, where, new String[]{String.valueOf(id_sales), String.valueOf(id_cust)});

    }

    /**
     * As in updateEntry, the match and the written EMAIL are the same value, so only FOTO changes.
     */
    public void updateFoto(String fotos, String emails) {

        ContentValues updatedValues = new ContentValues();
        updatedValues.put("FOTO", fotos);
        updatedValues.put("EMAIL", emails);

        String where = "EMAIL = ?";
        db.update("LOGIN", updatedValues, where, new String[]{emails});

    }

    /**
     * Keyed on ID_CUSTOMER, so EMAIL can change here, unlike in updateEntry and updateFoto.
     */
    public void updateProfile(String id_customer, String bemail, String bname, String bphone, String bfoto) {

        ContentValues updatedValues = new ContentValues();
        updatedValues.put("ID_CUSTOMER", id_customer);
        updatedValues.put("EMAIL", bemail);
        updatedValues.put("USERNAME", bname);
        updatedValues.put("PHONE", bphone);
        updatedValues.put("FOTO", bfoto);

        String where = "ID_CUSTOMER = ?";
        db.update("LOGIN", updatedValues, where, new String[]{id_customer});

    }

    /**
     * Stores the hash of npass for every row with that email. The row is matched on the plain
     * email.
     */
    public void updatePassword(String email, String npass) {
        ContentValues updatedValues = new ContentValues();
        updatedValues.put("PASSWORD", hashPassword(npass));
        String where = "EMAIL = ?";
        db.update("LOGIN", updatedValues, where, new String[]{email});

    }
    // Marks every login row as logged out and closes the database.
    public int Logout() {
        ContentValues updatedValues = new ContentValues();
        updatedValues.put("STATUS", "0");

        // A null where clause updates every row, so no login stays active and the getters return
        // "NULL" until insertEntry adds one. After db.close(), open() must run again before any
        // write.
        int i = db.update("LOGIN", updatedValues, null, null);
        db.close();

        return i;

    }
    // Resets the photo of every login row to the default avatar and closes the database.
    public int Foto() {
        ContentValues updatedValues = new ContentValues();
        updatedValues.put("FOTO", "avatarEMC.jpg");

        // Returns the number of rows changed. Like Logout(), it leaves db closed, so open() must
        // be called before the next write.
        int i = db.update("LOGIN", updatedValues, null, null);
        db.close();

        return i;

    }


    public String getIDCHAT() {
        String sreturn;
        String selectQuery = "SELECT  * FROM  LOGIN WHERE STATUS=1";
        Cursor cursor = db2.rawQuery(selectQuery, null);
        if (cursor.getCount() < 1) {
            cursor.close();
            return "NULL";
        } else {
            cursor.moveToFirst();
            sreturn = cursor.getString(cursor.getColumnIndex("ID_CHAT"));
            cursor.close();
        }
        return sreturn;
    }
    /**
     * The LOGIN getters share one pattern: take the first row with STATUS 1, return one named
     * column, or return the text "NULL" when no row is active.
     */
    public String getIDCust() {
        String sreturn;
        // STATUS is a text column, and SQLite gives the literal 1 that column's text affinity. It
        // therefore matches the "1" from insertEntry and not the "0" from Logout(). With no ORDER
        // BY, SQLite decides which active row comes first.
        String selectQuery = "SELECT  * FROM  LOGIN WHERE STATUS=1";
        Cursor cursor = db2.rawQuery(selectQuery, null);
        if (cursor.getCount() < 1) {
            cursor.close();
            return "NULL";
        } else {
            cursor.moveToFirst();
            sreturn = cursor.getString(cursor.getColumnIndex("ID_CUSTOMER"));
            cursor.close();
        }
        return sreturn;
    }

    public String getIDMCust() {
        String sreturn;
        String selectQuery = "SELECT  * FROM  LOGIN WHERE STATUS=1";
        Cursor cursor = db2.rawQuery(selectQuery, null);
        if (cursor.getCount() < 1) {
            cursor.close();
            return "NULL";
        } else {
            cursor.moveToFirst();
            sreturn = cursor.getString(cursor.getColumnIndex("ID_MCUSTOMER"));
            cursor.close();
        }
        return sreturn;
    }

    public String getPin() {
        String sreturn;
        String selectQuery = "SELECT  * FROM  LOGIN WHERE STATUS=1";
        Cursor cursor = db2.rawQuery(selectQuery, null);
        if (cursor.getCount() < 1) {
            cursor.close();
            return "NULL";
        } else {
            cursor.moveToFirst();
            sreturn = cursor.getString(cursor.getColumnIndex("PIN"));
            cursor.close();
        }
        return sreturn;
    }

    public String getEmail() {
        String sreturn;
        String selectQuery = "SELECT  * FROM  LOGIN WHERE STATUS=1";
        Cursor cursor = db2.rawQuery(selectQuery, null);
        if (cursor.getCount() < 1) {
            cursor.close();
            return "NULL";
        } else {
            cursor.moveToFirst();
            sreturn = cursor.getString(cursor.getColumnIndex("EMAIL"));
            cursor.close();
        }
        return sreturn;
    }

    public String getUsername() {
        String sreturn;
        String selectQuery = "SELECT  * FROM  LOGIN WHERE STATUS=1";
        Cursor cursor = db2.rawQuery(selectQuery, null);
        if (cursor.getCount() < 1) {
            cursor.close();
            return "NULL";
        } else {
            cursor.moveToFirst();
            sreturn = cursor.getString(cursor.getColumnIndex("USERNAME"));
            cursor.close();
        }
        return sreturn;
    }

    public String getPhone() {
        String sreturn;
        String selectQuery = "SELECT  * FROM  LOGIN WHERE STATUS=1";
        Cursor cursor = db2.rawQuery(selectQuery, null);
        if (cursor.getCount() < 1) {
            cursor.close();
            return "NULL";
        } else {
            cursor.moveToFirst();
            sreturn = cursor.getString(cursor.getColumnIndex("PHONE"));
            cursor.close();
        }
        return sreturn;
    }

    /**
     * Returns the stored hex digest, since every write of PASSWORD in this class goes through
     * hashPassword. To check a password, compare the result with hashPassword(input), not with the
     * plain input.
     */
    public String getPassword() {
        String sreturn;
        String selectQuery = "SELECT  * FROM  LOGIN WHERE STATUS=1";
        Cursor cursor = db2.rawQuery(selectQuery, null);
        if (cursor.getCount() < 1) {
            cursor.close();
            return "NULL";
        } else {
            cursor.moveToFirst();
            sreturn = cursor.getString(cursor.getColumnIndex("PASSWORD"));
            cursor.close();
        }
        return sreturn;
    }

    public String getFoto() {
        String sreturn;
        String selectQuery = "SELECT  * FROM  LOGIN WHERE STATUS=1";
        Cursor cursor = db2.rawQuery(selectQuery, null);
        if (cursor.getCount() < 1) {
            cursor.close();
            return "NULL";
        } else {
            // getString returns null (not "NULL") when the active row's FOTO was never set,
            // because insertEntry does not fill that column.
            cursor.moveToFirst();
            sreturn = cursor.getString(cursor.getColumnIndex("FOTO"));
            cursor.close();
        }
        return sreturn;
    }
}
