/*
 * Keeps the signed-in user's profile in a single SQLite table, er_user, inside elmo_db.db.
 * SQLiteOpenHelper creates the table on first open, and on a version change it drops and recreates
 * the table, losing every row. add_user inserts a row and del_user empties the table. Each getter
 * opens the database, reads one column from the first row and closes it again.
 */
package customer.emc.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBHelper extends SQLiteOpenHelper{ 
	public static final String TABLE_USER = "er_user"; 
	public static final String TU_COLUMN_ID_USER = "id_user"; 
	public static final String TU_COLUMN_PASS = "pass";
	public static final String TU_COLUMN_USERNAME = "username";  
	public static final String TU_COLUMN_EMAIL = "email";
	public static final String TU_COLUMN_NAMA = "nama"; 
	public static final String TU_COLUMN_LEVEL = "level";
	public static final String TU_COLUMN_DIVISI = "divisi"; 
	public static final String TU_COLUMN_KODE_CABANG = "kode_cabang"; 
	public static final String TU_COLUMN_KETERANGAN1 = "keterangan1"; 
	public static final String TU_COLUMN_KETERANGAN2 = "keterangan2"; 
	private static final String db_name = "elmo_db.db"; 
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade, which wipes er_user.
	 */
	private static final int db_version = 1; 
	private SQLiteDatabase myDataBase;
	/**
	 * id_user, level, divisi, kode_cabang and the two keterangan columns accept null (add_user has
	 * no value for them). Every other column is NOT NULL with no default.
	 */
	private static final String db_create_user = "create table "+
			TABLE_USER+
			"("+
	        TU_COLUMN_ID_USER +" varchar(40), "+
			TU_COLUMN_USERNAME+" varchar(100) not null, "+
	        TU_COLUMN_NAMA+" varchar(150) not null, "+
			TU_COLUMN_EMAIL+" varchar(100) not null, "+
			TU_COLUMN_PASS+" varchar(100) not null, "+
			TU_COLUMN_LEVEL+" varchar(100), "+ 
			TU_COLUMN_DIVISI+" varchar(100), "+
			TU_COLUMN_KODE_CABANG+" varchar(50), "+ 
			TU_COLUMN_KETERANGAN1 + " TEXT, "+
			TU_COLUMN_KETERANGAN2 + " TEXT ); "+
	        "";

	/**
	 * Nothing is opened yet; the file is created or opened on the first getReadableDatabase or
	 * getWritableDatabase call.
	 */
	public DBHelper(Context applicationcontext) {
		super(applicationcontext, db_name, null, db_version); 
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		database.execSQL(db_create_user); 
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int version_old, int current_version) {
		Log.w(DBHelper.class.getName(),
				"Upgrading database from version " + version_old + " to " + current_version + ", which will destroy all old data");
		// The drop must come before onCreate, because the create statement has no IF NOT EXISTS
		// and would fail on an existing table.
		database.execSQL("DROP TABLE IF EXISTS " + TABLE_USER);
		onCreate(database);
	}

	/**
	 * names is written to both username and nama, and the password as its one-way hash. All values
	 * are bound as parameters rather than pasted into the SQL.
	 */
	public void add_user(String emails, String names, String passwords){ 
		// Earlier rows are not removed, so calling add_user twice leaves two rows, and the getters
		// keep reading whichever comes first.
		SQLiteDatabase db = this.getWritableDatabase(); 
		db.execSQL("insert into "+TABLE_USER+" ( "+TU_COLUMN_USERNAME+", "+TU_COLUMN_NAMA+", "+TU_COLUMN_EMAIL+", "+TU_COLUMN_PASS+") " +
				" values( ?, ?, ?, ?);", new Object[] { names, names, emails, LoginDataBaseAdapter.hashPassword(passwords) }); 
		db.close();
	}
	/**
	 * Removes every row but keeps the table, so the getters afterwards return the empty string.
	 */
	public void del_user(){
		SQLiteDatabase db = this.getReadableDatabase();
		db.execSQL("DELETE FROM "+ TABLE_USER);
		db.close();
	}
	public String getIdUser() {

		 
		 
		String idUser = ""; 
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = null;

		try {
			
			// There is no WHERE or ORDER BY, so when several rows exist, which one counts as first
			// is left to SQLite.
			cursor = db.rawQuery("SELECT * FROM " + TABLE_USER, new String[] {});

			// The default "" is returned only when the table is empty; otherwise the stored
			// id_user value is returned as it is.
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				int id = cursor.getColumnIndex(TU_COLUMN_ID_USER);
				idUser = cursor.getString(id);
			}
			cursor.close();
			db.close();
		} finally {
			cursor.close();
		}

		return idUser;
	}
	/**
	 * Uses the same first-row read as getIdUser. add_user writes names into both username and
	 * nama, so this and getNama agree for rows it inserted.
	 */
	public String getUsername() {

		 
		 
		String nama = ""; 
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = null;

		try {
			
			cursor = db.rawQuery("SELECT * FROM " + TABLE_USER, new String[] {});

			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				int id = cursor.getColumnIndex(TU_COLUMN_USERNAME);
				nama = cursor.getString(id);
			}
			cursor.close();
			db.close();
		} finally {
			cursor.close();
		}

		return nama;
	}
	/**
	 * Uses the same first-row read as getIdUser, on the nama column.
	 */
	public String getNama() {

		 
		 
		String nama = ""; 
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = null;

		try {
			
			cursor = db.rawQuery("SELECT * FROM " + TABLE_USER, new String[] {});

			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				int id = cursor.getColumnIndex(TU_COLUMN_NAMA);
				nama = cursor.getString(id);
			}
			cursor.close();
			db.close();
		} finally {
			cursor.close();
		}

		return nama;
	}
	/**
	 * Uses the same first-row read as getIdUser. add_user writes no divisi, so rows it inserted
	 * hold null in this column.
	 */
	public String getDivisi() {

		 
		 
		String divisi = ""; 
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = null;

		try {
			
			cursor = db.rawQuery("SELECT * FROM " + TABLE_USER, new String[] {});

			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				int id = cursor.getColumnIndex(TU_COLUMN_DIVISI);
				divisi = cursor.getString(id);
			}
			cursor.close();
			db.close();
		} finally {
			cursor.close();
		}

		return divisi;
	}
	/**
	 * Uses the same first-row read as getIdUser, on kode_cabang, which add_user also leaves unset.
	 */
	public String getKodeCabang() {

		 
		 
		String kodeCabang = ""; 
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = null;

		try {
			
			cursor = db.rawQuery("SELECT * FROM " + TABLE_USER, new String[] {});

			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				int id = cursor.getColumnIndex(TU_COLUMN_KODE_CABANG);
				kodeCabang = cursor.getString(id);
			}
			cursor.close();
			db.close();
		} finally {
			cursor.close();
		}

		return kodeCabang;
	}
	/**
	 * Closes myDataBase when it is set, then lets SQLiteOpenHelper close the connection it cached.
	 */
	@Override
	public synchronized void close() {

		if (myDataBase != null)
			myDataBase.close();

		super.close();

	}

}
