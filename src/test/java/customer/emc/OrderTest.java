/*
 * Drives courier and mover orders end to end. The Courier3 or Mover3 form picks addresses from
 * ListsAlmuat, which can go on to MapAddress, PlacesActivity and contact. Each finished child's
 * result is handed back to its parent by answer, just as Android does on return. here() logs in
 * and fixes the device at one network location that the DeviceGeocoder shadow knows, so distance,
 * map and current-location checks all start from the same point. Detail screens compute price,
 * insurance fee, credit and total, and every save is checked both by its toast and by reading the
 * server's order lists back.
 */
package customer.emc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;

import customer.emc.map.PlacesActivity;
import customer.emc.network.JSONParserG;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Courier and mover orders, their addresses from the list, the map, places and contacts. */
@Config(shadows = OrderTest.DeviceGeocoder.class)
public class OrderTest extends AppTest {
	/** The device's geocoder: knows the places a test gives it. */
	@Implements(Geocoder.class)
	public static class DeviceGeocoder {
		/**
		 * A shared static list; here() clears it before each test, so places added by one test do
		 * not leak into the next.
		 */
		static List<Address> places = new ArrayList<>();

		@Implementation
		protected List<Address> getFromLocation(double lat, double lon, int max) {
			List<Address> found = new ArrayList<>();
			// Matches exact coordinates only, so a point that is even slightly off gets an empty
			// list, as an unknown place would.
			for (Address a : places) if (a.getLatitude() == lat && a.getLongitude() == lon) found.add(a);
			return found;
		}

		@Implementation
		protected List<Address> getFromLocationName(String name, int max) {
			List<Address> found = new ArrayList<>();
			// Prefix match on the feature name, which is what place search relies on.
			for (Address a : places) if (a.getFeatureName().startsWith(name)) found.add(a);
			return found;
		}
	}

	/** The phone's contacts: Rina. */
	public static class Contacts extends ContentProvider {
		public boolean onCreate() { return true; }
		/**
		 * Ignores the query and always returns the same single row, so the requested projection
		 * must have exactly three columns or MatrixCursor's addRow throws.
		 */
		public Cursor query(Uri u, String[] columns, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(columns);
			c.addRow(new Object[] { 1, "Rina", "0855555555" });
			return c;
		}
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	static void place(String feature, String line, double lat, double lon) {
		// Every place shares locality, areas, country and postal code, so only the feature name,
		// first address line and coordinates tell places apart.
		Address a = new Address(Locale.ROOT);
		a.setFeatureName(feature);
		a.setAddressLine(0, line);
		a.setLocality("Menteng");
		a.setSubAdminArea("Jakarta Pusat");
		a.setAdminArea("DKI Jakarta");
		a.setCountryName("Indonesia");
		a.setPostalCode("10310");
		a.setLatitude(lat);
		a.setLongitude(lon);
		DeviceGeocoder.places.add(a);
	}

	/** The demo customer, on a device at address 1 (Jl. Sudirman No. 1). */
	@Before
	public void here() {
		login();
		LocationManager lm = device();
		Location l = new Location(LocationManager.NETWORK_PROVIDER);
		l.setLatitude(-6.2088);
		l.setLongitude(106.8456);
		// Both providers are enabled but only the network provider has a last known location, so
		// the device's position comes from that provider.
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, l);
		DeviceGeocoder.places.clear();
		// Registers the device's own point so that reverse geocoding at the fix finds an address.
		place("Here", "Jl. Thamrin 1", -6.2088, 106.8456);
	}

	/** Starts the screen the app asked for, checking it is that screen. */
	static <T extends Activity> T open(Class<T> type, Intent asked) {
		// Fails when the app asked for a different screen than the one the test is about to start.
		assertEquals(type.getName(), asked.getComponent().getClassName());
		return start(type, asked);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** Hands the finished child's result back to the parent. */
	static void answer(Activity parent, Intent asked, Activity child) {
		// Only a finishing child has a result to give; receiveResult matches asked to the parent's
		// earlier request and delivers the child's result code and intent.
		assertTrue(child.isFinishing());
		shadowOf(parent).receiveResult(asked, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	static ListsAlmuat addresses(Intent asked) {
		ListsAlmuat list = open(ListsAlmuat.class, asked);
		// The address list loads in the background; the tests expect exactly three addresses for
		// the logged-in customer.
		waitUntil(() -> list.getListAdapter() != null && list.getListAdapter().getCount() == 3);
		return list;
	}

	/** Picks listed address number row as origin (1) or destination (2) of the form. */
	static void pick(Courier3 form, int n, int row) {
		// 1 picks the origin field, and any other value picks the destination.
		click(form, n == 1 ? R.id.origin : R.id.destination);
		Intent asked = next(form);
		ListsAlmuat list = addresses(asked);
		// Clicks by position only, with no row view, which is enough for the list's item listener.
		list.getListView().performItemClick(null, row, row);
		answer(form, asked, list);
	}

	/** Types weight, service and (when given) the insured item value, then Next. */
	static Intent fill(Courier3 form, String weight, int service, String value) {
		type(form, R.id.weight, weight);
		((Spinner) form.findViewById(R.id.service)).setSelection(service);
		// Null skips insurance altogether; any value ticks insurance and types that item value.
		if (value != null) {
			click(form, R.id.insurance);
			type(form, R.id.priceinsurance, value);
		}
		click(form, R.id.next);
		// Returns the intent started by Next, or null when validation keeps the form open.
		return next(form);
	}

	static void payByCredit(Activity detail) {
		((Spinner) detail.findViewById(R.id.pay)).setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String message() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** A list page of the server, as the app reads it. */
	static String server(String page) {
		// A GET with no form parameters, so any query must already be in page.
		return new JSONParserG().makeHttpRequest("http://203.0.113.10:8081/myerp/json/EMC/list/" + page, "GET",
				new ArrayList<>()).toString();
	}

	void saveGoesHome(Activity detail) {
		click(detail, R.id.save);
		// A save counts only when the toast says so and the screen then starts the home screen.
		assertEquals("Success Save", ShadowToast.getTextOfLatestToast());
		assertEquals(MainActivity.class.getName(), next(detail).getComponent().getClassName());
	}

	@Test
	public void courierOrderFromHomeIsStoredForTheCustomer() {
		MainActivity home = start(MainActivity.class);
		click(home, R.id.courier);
		Courier3 form = open(Courier3.class, next(home));
		// Origin is row 0 and destination row 2 of the address list.
		pick(form, 1, 0);
		pick(form, 2, 2);
		assertEquals("Jl. Pemuda No. 10", text(form, R.id.destination));
		DetailCourier detail = open(DetailCourier.class, fill(form, "2", 0, null));
		// With no insurance and no credit, the total equals the price.
		assertEquals("18,000", text(detail, R.id.price));
		assertEquals("18,000", text(detail, R.id.total));
		saveGoesHome(detail);
		String stored = server("inprogress.php?idc=7");
		// The saved order must show as in progress for customer 7, carrying both addresses.
		assertTrue(stored, stored.contains("\"sp\":\"EMC16002\"") && stored.contains("\"al_muat\":\"Jl. Sudirman No. 1\"")
				&& stored.contains("\"al_bongkar\":\"Jl. Pemuda No. 10\""));
	}

	@Test
	public void moverOrderFromHereIsStoredForTheCustomer() {
		MainActivity home = start(MainActivity.class);
		click(home, R.id.mover);
		Mover3 form = open(Mover3.class, next(home));
		click(form, R.id.origin);
		Intent asked = next(form);
		ListsAlmuat list = addresses(asked);
		// Current location returns the device's coordinates as "lat,lon" text instead of a listed
		// address.
		click(list, R.id.current_location);
		answer(form, asked, list);
		assertEquals("-6.2088,106.8456", text(form, R.id.origin));
		pick(form, 2, 1);
		// Service index 2 shows as "Movers Truck"; an insured value of 500000 adds a 1,000 fee,
		// and that fee is part of the 13,000 total.
		DetailMover detail = open(DetailMover.class, fill(form, "3", 2, "500000"));
		assertEquals("Movers Truck", text(detail, R.id.service));
		assertEquals("1,000", text(detail, R.id.pinsurance));
		assertEquals("13,000", text(detail, R.id.total));
		saveGoesHome(detail);
		String stored = server("inprogress.php?idc=7");
		assertTrue(stored, stored.contains("\"sp\":\"EMC16002\"") && stored.contains("\"service\":\"Mover\"")
				&& stored.contains("Jl. Asia Afrika No. 5"));
	}

	@Test
	public void formSaysWhatIsMissingAndStays() {
		Courier3 form = start(Courier3.class);
		click(form, R.id.next);
		// Each missing field stops Next with an alert naming it, in order: origin, then
		// destination, then weight.
		assertEquals("Please input origin", message());
		pick(form, 1, 0);
		click(form, R.id.next);
		assertEquals("Please input destination", message());
		pick(form, 2, 1);
		// A weight of a single space counts as missing, so no detail screen is started.
		assertNull(fill(form, " ", 0, null));
		assertEquals("Please input weight", message());
	}

	@Test
	public void insuranceFeeIsAddedAndCreditDeducted() {
		Courier3 form = start(Courier3.class);
		pick(form, 1, 0);
		pick(form, 2, 1);
		// Weight 10 on service 1 is priced at 150,000, and an insured value of 1,000,000 adds
		// 2,000, so the total is 152,000.
		DetailCourier detail = open(DetailCourier.class, fill(form, "10", 1, "1000000"));
		assertEquals("150,000", text(detail, R.id.price));
		assertEquals("2,000", text(detail, R.id.pinsurance));
		assertEquals("152,000", text(detail, R.id.total));
		payByCredit(detail);
		// Credit takes 50,000 off the total: 152,000 - 50,000 = 102,000.
		assertEquals("50,000", text(detail, R.id.pcredit));
		assertEquals("102,000", text(detail, R.id.total));
	}

	@SuppressWarnings("unchecked")
	@Test
	public void creditWithoutInsuranceIsDeductedAndStored() {
		// Each entry holds the form class, the detail class and the total expected after credit;
		// Mover3 can be started as a Courier3 because pick accepts a Mover3 form.
		Object[][] kinds = { { Courier3.class, DetailCourier.class, "250,000" }, { Mover3.class, DetailMover.class, "10,000" } };
		for (Object[] kind : kinds) {
			Courier3 form = start((Class<? extends Courier3>) kind[0]);
			pick(form, 1, 0);
			pick(form, 2, 1);
			Activity detail = open((Class<? extends Activity>) kind[1], fill(form, "20", 1, null));
			// Without insurance the insurance row is hidden.
			assertEquals(View.GONE, detail.findViewById(R.id.rins).getVisibility());
			payByCredit(detail);
			assertEquals(kind[2], text(detail, R.id.total));
			saveGoesHome(detail);
		}
		String stored = server("allorder.php?from=7");
		// Splitting on the credit marker gives one more piece than it has matches, so 3 pieces
		// means two orders paid with 50000 credit, one from each loop pass.
		assertEquals(stored, 3, stored.split("\"pay\":\"EMC Credit\",\"credit_amount\":\"50000\"").length);
	}

	@Test
	public void addressesShowDistanceFilterWhileTypingAndReturnThePick() {
		ListsAlmuat list = addresses(new Intent(context(), ListsAlmuat.class).putExtra("id", "2"));
		View row = list.getListAdapter().getView(1, null, list.getListView());
		// Distance from the device's fix to the second listed address, shown as whole kilometres
		// with a KM suffix.
		assertEquals("116KM", ((TextView) row.findViewById(R.id.km)).getText().toString());
		type(list, R.id.inputSearch, "Sem");
		// Filtering runs asynchronously, so the test waits until only the one matching address is
		// left.
		waitUntil(() -> list.getListAdapter().getCount() == 1);
		list.getListView().performItemClick(null, 0, 0);
		Intent back = shadowOf(list).getResultIntent();
		assertEquals("3", back.getStringExtra("idalamat"));
		assertEquals("Jl. Pemuda No. 10", back.getStringExtra("alamats"));
	}

	@Test
	public void mapAddressGoesThroughTheListToTheForm() {
		// Registers the fake provider under the contacts authority so that the contact screen
		// reads its single row.
		Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
		Courier3 form = start(Courier3.class);
		click(form, R.id.origin);
		Intent toList = next(form);
		ListsAlmuat list = addresses(toList);
		click(list, R.id.onmap);
		Intent toMap = next(list);
		MapAddress map = open(MapAddress.class, toMap);
		shadowOf(Looper.getMainLooper()).idle();
		// Address, city and state are built from the geocoded place at the device's fix.
		assertEquals("Jl. Thamrin 1, Menteng, Jakarta Pusat, DKI Jakarta", text(map, R.id.address));
		assertEquals("Menteng, Jakarta Pusat", text(map, R.id.city));
		assertEquals("DKI Jakarta\nIndonesia,10310", text(map, R.id.state));
		click(map, R.id.set);
		// Set refuses until the location details are filled, and then until a name is filled.
		assertEquals("Please input location details", message());
		type(map, R.id.origindetails, "Lobby");
		click(map, R.id.set);
		assertEquals("Please input name", message());
		click(map, R.id.next);
		click(map, R.id.contact1);
		Intent toContacts = next(map);
		contact contacts = open(contact.class, toContacts);
		contacts.getListView().performItemClick(null, 0, 0);
		answer(map, toContacts, contacts);
		click(map, R.id.set);
		// Results travel back in the reverse order the screens were opened: map to list, then list
		// to form.
		answer(list, toMap, map);
		answer(form, toList, list);
		// The form's origin fields take the street line, the typed details and the picked
		// contact's name and number.
		assertEquals("Jl. Thamrin 1", text(form, R.id.origin));
		assertEquals("Lobby", text(form, R.id.dorigins));
		assertEquals("Rina", text(form, R.id.porigins));
		assertEquals("0855555555", text(form, R.id.torigins));
	}

	@Test
	public void placeSearchMovesTheMapThere() {
		// "Mon" matches only this place by prefix, so the first search result is unambiguous.
		place("Monas", "Jl. Medan Merdeka", -6.1754, 106.8272);
		MapAddress map = start(MapAddress.class, new Intent(context(), MapAddress.class).putExtra("id", "1"));
		click(map, R.id.search);
		Intent toPlaces = next(map);
		PlacesActivity places = open(PlacesActivity.class, toPlaces);
		type(places, R.id.place, "Mon");
		click(places, R.id.find);
		places.getListView().performItemClick(null, 0, 0);
		answer(map, toPlaces, places);
		shadowOf(Looper.getMainLooper()).idle();
		// The place's feature name goes into the details field and its address into the address
		// text.
		assertEquals("Monas", text(map, R.id.origindetails));
		assertEquals("Jl. Medan Merdeka, Menteng, Jakarta Pusat, DKI Jakarta", text(map, R.id.address));
	}

	@Test
	public void saveWithoutLocationFixIsStoredAndUnreachableServerIsNoSuccess() throws Exception {
		LocationManager lm = device();
		// Network provider off: the courier order must still save, with empty coordinates.
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		Courier3 form = start(Courier3.class);
		pick(form, 1, 0);
		pick(form, 2, 1);
		DetailCourier courier = open(DetailCourier.class, fill(form, "2", 0, null));
		payByCredit(courier);
		((Spinner) courier.findViewById(R.id.pay)).setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		saveGoesHome(courier);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		// Provider on but no fix: the mover order must also save with empty coordinates.
		shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, null);
		Mover3 mform = start(Mover3.class);
		pick(mform, 1, 0);
		pick(mform, 2, 1);
		DetailMover mover = open(DetailMover.class, fill(mform, "3", 2, null));
		String port = System.getProperty("http.proxyPort");
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		try {
			click(mover, R.id.save);
		} finally {
			System.setProperty("http.proxyPort", port);
		}
		// A refused connection shows a failure toast and starts no home screen, leaving the detail
		// screen open.
		assertEquals("Gagal Simpan", ShadowToast.getTextOfLatestToast());
		assertNull(next(mover));
		// Once the proxy port is restored, saving the same screen again succeeds.
		saveGoesHome(mover);
		String stored = server("allorder.php?from=7");
		// 3 pieces means two cash orders without credit and two orders without coordinates.
		assertEquals(stored, 3, stored.split("\"pay\":\"Cash\",\"credit_amount\":\"\"").length);
		assertEquals(stored, 3, stored.split("\"lat\":\"\",\"lon\":\"\"").length);
	}

	static LocationManager device() {
		return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
	}

	static void locationOff() {
		// Both providers are turned off, so neither a fix nor updates are available.
		shadowOf(device()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		shadowOf(device()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
	}

	static String km(ListsAlmuat list) {
		// Distance text of the second row, the row the distance tests read.
		return ((TextView) list.getListAdapter().getView(1, null, list.getListView()).findViewById(R.id.km)).getText().toString();
	}

	@Test
	public void addressesAreListedWithoutDistanceWhileThisPlaceIsUnknown() {
		// With no last known fix the address list still loads, but the distance is blank.
		shadowOf(device()).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, null);
		ListsAlmuat noFix = addresses(new Intent(context(), ListsAlmuat.class).putExtra("id", "1"));
		assertEquals("", km(noFix));
		locationOff();
		ListsAlmuat off = addresses(new Intent(context(), ListsAlmuat.class).putExtra("id", "1"));
		assertEquals("", km(off));
		type(off, R.id.inputSearch, "Sem");
		waitUntil(() -> off.getListAdapter().getCount() == 1);
		// With location off, current location shows a toast and the list stays open instead of
		// returning a result.
		click(off, R.id.current_location);
		assertEquals("Current location is not available", ShadowToast.getTextOfLatestToast());
		assertFalse(off.isFinishing());
	}

	@Test
	public void addressScreensListenForLocationOnlyWhileOpen() {
		for (Class<? extends Activity> type : List.of(ListsAlmuat.class, MapAddress.class)) {
			ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, new Intent(context(), type).putExtra("id", "1")).setup();
			// The screen itself is the registered listener, so it is added on setup and must be
			// gone after destroy.
			assertTrue(shadowOf(device()).getLocationUpdateListeners().contains(screen.get()));
			screen.destroy();
			assertFalse(shadowOf(device()).getLocationUpdateListeners().contains(screen.get()));
		}
	}

	/** The user moves the map: here without a fix, then to a point the geocoder knows nothing of. */
	@Test
	public void mapFillsWhereItIsMovedWithoutAFixAndClearsAnUnknownPoint() {
		locationOff();
		MapAddress map = start(MapAddress.class, new Intent(context(), MapAddress.class).putExtra("id", "1"));
		click(map, R.id.next);
		// Moving the camera onto the registered point fills the address from the geocoder even
		// without a fix.
		map.googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(-6.2088, 106.8456), 15));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Jl. Thamrin 1, Menteng, Jakarta Pusat, DKI Jakarta", text(map, R.id.address));
		assertEquals(View.VISIBLE, map.findViewById(R.id.next).getVisibility());
		// A point the geocoder does not know clears the address, but Set still returns the map
		// centre as LatLong.
		map.googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(-6.5, 106.5), 15));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", text(map, R.id.address));
		type(map, R.id.origindetails, "Gate");
		type(map, R.id.porigins, "Rina");
		click(map, R.id.set);
		assertEquals("-6.5,106.5", shadowOf(map).getResultIntent().getStringExtra("LatLong"));
	}
}
