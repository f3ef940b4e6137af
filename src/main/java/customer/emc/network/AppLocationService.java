/*
 * Wraps LocationManager for one provider at a time. getLocation registers this object for updates
 * on the main looper, then returns at once the cached last fix for that provider.
 */
package customer.emc.network;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/** The device's location from one provider: requests updates and returns the last known fix. */
public class AppLocationService implements LocationListener {
	/**
	 * Updates need at least 10 metres of movement and at least 1000*60*2 = 120000 ms, two minutes,
	 * between them.
	 */
	private static final long MIN_DISTANCE_FOR_UPDATE = 10;
	private static final long MIN_TIME_FOR_UPDATE = 1000 * 60 * 2;
	protected LocationManager locationManager;

	public AppLocationService(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	/** The last known fix of that provider, or null when the provider is off. */
	public Location getLocation(String provider) {
		if (!locationManager.isProviderEnabled(provider)) {
			return null;
		}
		// Passing the main looper means callbacks go to the main thread whichever thread calls
		// this.
		locationManager.requestLocationUpdates(provider, MIN_TIME_FOR_UPDATE, MIN_DISTANCE_FOR_UPDATE, this, Looper.getMainLooper());
		// This doesn't wait for the update just requested, so the result can be null or old even
		// when the provider is on.
		return locationManager.getLastKnownLocation(provider);
	}

	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
}
