/* Stand-in for Google Play services (not served at a version with these calls): the result code the app compares with. */
package com.google.android.gms.common;

public class ConnectionResult {
	public static final int SUCCESS = 0;
}
