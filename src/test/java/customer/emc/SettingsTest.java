/*
 * Robolectric tests that walk the customer app's settings screens: the home menu leads to
 * Settings, credit information, addresses, users and invites. Every test calls login() first and
 * then starts each activity with the intent the previous screen fired, so each step checks
 * navigation as well as content. Lists fill in the background, so each test waits for an adapter
 * before counting rows. Row counts, names, phones and distances are fixed expectations, so they
 * must change together with the account data the app loads.
 */
package customer.emc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import customer.emc.database.LoginDataBaseAdapter;
import customer.emc.image.RoundImage;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends AppTest {

	/**
	 * Only the target class name of the intent's component is compared; extras and action are not
	 * checked. An intent without a component would throw NullPointerException instead of failing
	 * the assertion.
	 */
	static void assertStarts(Class<?> type, Intent intent) {
		assertEquals(type.getName(), intent.getComponent().getClassName());
	}

	/**
	 * Throws ClassCastException if the view with this id is not a TextView, and
	 * NullPointerException if the row has no such id.
	 */
	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Starts sUsers and waits until its list holds the account's users. */
	static ListView users(int count) {
		ListView list = start(sUsers.class).getListView();
		// The adapter is set only once loading finishes, so counting before this wait would meet a
		// null adapter.
		waitUntil(() -> list.getAdapter() != null);
		assertEquals(count, list.getAdapter().getCount());
		return list;
	}

	@Test
	public void homeMenuSettingsLeadsToAddressesUsersAndLogout() {
		login();
		MainActivity home = start(MainActivity.class);
		// The menu click makes Home fire an intent; next(home) hands that intent to start, so
		// Setting is launched the way Home asked for it.
		shadowOf(home).clickMenuItem(R.id.settings);
		Setting setting = start(Setting.class, next(home));

		setting.findViewById(R.id.myaddress).performClick();
		assertStarts(sAddress.class, next(setting));
		setting.findViewById(R.id.users).performClick();
		assertStarts(sUsers.class, next(setting));
		// Logout must both open the login form and finish Settings, so the back button cannot
		// return to a logged-out Settings screen.
		setting.findViewById(R.id.logout).performClick();
		assertStarts(LoginFormActivity.class, next(setting));
		assertTrue(setting.isFinishing());
		// After logout the stored customer id reads as the four-letter string "NULL", not a Java
		// null.
		assertEquals("NULL", new LoginDataBaseAdapter(context()).open().getIDCust());
	}

	@Test
	public void homeMenuEmcCreditShowsItsInformation() {
		login();
		MainActivity home = start(MainActivity.class);
		shadowOf(home).clickMenuItem(R.id.emccredit);
		EmcCredit credit = start(EmcCredit.class, next(home));
		ArrayList<View> found = new ArrayList<View>();
		// FIND_VIEWS_WITH_TEXT matches any view whose text contains the phrase, ignoring case, so
		// exactly one such view may appear on the credit screen.
		credit.getWindow().getDecorView().findViewsWithText(found, "prepaid balance", View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, found.size());
	}

	@Test
	public void myAddressesListsDistancesFromHereAndMapButtonOpensMap() {
		login();
		// The GPS provider is enabled and given a last known fix before sAddress starts, so the
		// screen sees a location as soon as it loads its list.
		LocationManager lm = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(-6.2088);
		here.setLongitude(106.8456);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

		sAddress addresses = start(sAddress.class);
		ListView list = addresses.getListView();
		waitUntil(() -> list.getAdapter() != null);
		assertEquals(3, list.getAdapter().getCount());
		// Distances are expected in adapter order as whole kilometres with a KM suffix; reordering
		// the addresses changes which label each row must show.
		String[] km = { "0KM", "116KM", "403KM" };
		for (int i = 0; i < 3; i++) {
			assertEquals(km[i], text(list.getAdapter().getView(i, null, list), R.id.km));
		}
		View row = list.getAdapter().getView(1, null, list);
		// The second row's address, city, contact and phone fields are joined with single spaces
		// and compared as one string.
		assertEquals("Jl. Asia Afrika No. 5 Bandung Sari 0822222222",
				text(row, R.id.alamat) + " " + text(row, R.id.kota) + " " + text(row, R.id.pic) + " " + text(row, R.id.phone));

		// The map button must open MapAddress from this same screen.
		addresses.findViewById(R.id.onmap).performClick();
		assertStarts(MapAddress.class, next(addresses));
	}

	@Test
	public void usersListWithAvatarDetailCallAndDelete() {
		login();
		// The account starts with two users: the logged-in one first, then Budi.
		ListView list = users(2);
		View demo = list.getAdapter().getView(0, null, list);
		View budi = list.getAdapter().getView(1, null, list);
		assertEquals("Budi budi@emc.example 081300000008", text(budi, R.id.username) + " " + text(budi, R.id.pic) + " " + text(budi, R.id.phone));
		ImageView avatar = (ImageView) demo.findViewById(R.id.avatar);
		// The avatar arrives after a background load and is then drawn as a RoundImage, so the
		// test waits for that drawable type.
		waitUntil(() -> avatar.getDrawable() instanceof RoundImage);

		// The row's click area opens a detail dialog, and getLatestDialog returns the most
		// recently shown one.
		budi.findViewById(R.id.bclick).performClick();
		Dialog detail = ShadowDialog.getLatestDialog();
		assertEquals("Budi", ((TextView) detail.findViewById(R.id.username)).getText().toString());
		detail.findViewById(R.id.call).performClick();
		// The list's context is the sUsers activity, which fires the intents started from its
		// dialogs and rows.
		Activity screen = (Activity) list.getContext();
		Intent call = next(screen);
		// A direct ACTION_CALL intent with a tel: URI built from Budi's phone, not a dial screen.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:081300000008", call.getDataString());

		// Deleting asks for confirmation first, and the message must name the user.
		budi.findViewById(R.id.delete_user).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are you sure you want to delete Budi in users list ?", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the work posted after the positive button, including the restart of sUsers.
		shadowOf(getMainLooper()).idle();
		assertStarts(sUsers.class, next(screen));
		// sUsers reloads by starting itself anew and finishing the old screen, so the list then
		// holds only one user.
		assertTrue(screen.isFinishing());
		users(1);

		// the stale row again: the server has no such user any more
		budi.findViewById(R.id.delete_user).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The stale row still carries Budi's data; idling lets the failure toast appear before it
		// is read.
		shadowOf(getMainLooper()).idle();
		assertEquals("Gagal Simpan", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void inviteByEmailAddsUserAndReturnsToList() {
		login();
		sUsers users = start(sUsers.class);
		// The e-mail invite button passes TAG "email", and InviteUser uses that tag to pick which
		// input it shows.
		users.findViewById(R.id.invite_email).performClick();
		Intent intent = next(users);
		assertEquals("email", intent.getStringExtra("TAG"));
		InviteUser invite = start(InviteUser.class, intent);
		// Only the e-mail field is visible for this tag; the pin and phone fields are GONE.
		assertEquals(View.VISIBLE, invite.findViewById(R.id.email).getVisibility());
		assertEquals(View.GONE, invite.findViewById(R.id.pin).getVisibility());
		assertEquals(View.GONE, invite.findViewById(R.id.phone).getVisibility());

		((EditText) invite.findViewById(R.id.email_user)).setText("sari@emc.example");
		// A successful send shows "Invite Success" and returns to sUsers instead of staying on the
		// form.
		invite.findViewById(R.id.send).performClick();
		assertEquals("Invite Success", ShadowToast.getTextOfLatestToast());
		assertStarts(sUsers.class, next(invite));
		// The invited user is appended last; the contact column of row 2 shows the invited
		// address.
		ListView list = users(3);
		assertEquals("sari@emc.example", text(list.getAdapter().getView(2, null, list), R.id.pic));
	}

	@Test
	public void inviteWithoutEmailOrPhoneIsRefused() {
		login();
		// InviteUser is started directly with TAG "phone", which shows the phone field.
		InviteUser invite = start(InviteUser.class, new Intent(context(), InviteUser.class).putExtra("TAG", "phone"));
		assertEquals(View.VISIBLE, invite.findViewById(R.id.phone).getVisibility());
		invite.findViewById(R.id.send).performClick();
		// The toast text is matched exactly as the app writes it, and a refused invite starts no
		// other activity.
		assertEquals("Invite Filed", ShadowToast.getTextOfLatestToast());
		assertEquals(null, next(invite));
	}

	@Test
	public void myAddressesAreListedWithoutDistanceWhenLocationIsOff() {
		login();
		// With location off, all three addresses are still listed, but the distance field of a row
		// is empty.
		OrderTest.locationOff();
		ListView list = start(sAddress.class).getListView();
		waitUntil(() -> list.getAdapter() != null);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("", text(list.getAdapter().getView(1, null, list), R.id.km));
	}
}
