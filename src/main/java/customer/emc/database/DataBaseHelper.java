/*
 * Creates the schema the first time a database file is opened. The four LoginDataBaseAdapter
 * tables are always made; EMCdb's tables are added only when the file's name is EMCdb's.
 */
package customer.emc.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

/** Creates the app's tables: LOGIN, CHAT, ALAMAT and ORDERS; in EMC.db also EMCdb's CUSTOMER, ADDRESS and ORDER. */
public class DataBaseHelper extends SQLiteOpenHelper {

	public DataBaseHelper(Context context, String name, CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase _db) {
		_db.execSQL(LoginDataBaseAdapter.DATABASE_CREATE);
		_db.execSQL(LoginDataBaseAdapter.CREATE_CHAT);
		_db.execSQL(LoginDataBaseAdapter.CREATE_ALAMAT);
		_db.execSQL(LoginDataBaseAdapter.CREATE_ORDER);
		if (EMCdb.DATABASE_NAME.equals(getDatabaseName())) {
			// EMCdb's script is one string split on "; ", because execSQL runs one statement at a
			// time. A separator without the trailing space would stay unsplit.
			for (String create : EMCdb.DATABASE_CREATE.split("; ")) {
				_db.execSQL(create);
			}
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase _db, int _oldVersion, int _newVersion) {
	}
}
