/*
 * Checks the order-history side of the app: the home screen copying the customer's server orders
 * into the local ORDERS table, MyOrder's in-progress and completed tabs, SPDetails and the Comment
 * rating screen. Tab fragments are found by the tag FragmentPagerAdapter gives them
 * ("android:switcher:" + pager id + ":" + position). Each helper waits for a fragment's list
 * adapter because the lists load in the background. Navigation is checked through the intents a
 * screen started, taken one at a time with next.
 */
package customer.emc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import customer.emc.database.LoginDataBaseAdapter;
import customer.emc.history.MyOrder;
import customer.emc.history.SPDetails;
import customer.emc.network.JSONParserG;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** My Order, order details, rating, and the order sync of the home screen. */
public class OrdersTest extends AppTest {

	@Test
	public void homeCopiesOrdersIntoOrdersTableAndMenuOpensMyOrder() {
		LoginDataBaseAdapter db = login();
		MainActivity home = start(MainActivity.class);
		waitUntil(() -> db.getOrderCountUser("7") > 0);
		// Reads the first row's eight columns in a fixed order, so a single array comparison
		// checks the whole copy.
		Cursor c = db.db.rawQuery("SELECT NO_ORDER, ORIGIN, DESTINATION, ITEMS, WEIGHT, SERVICE, DATE_PICKUP, STATUS FROM ORDERS", null);
		c.moveToFirst();
		String[] row = new String[8];
		for (int i = 0; i < 8; i++) {
			row[i] = c.getString(i);
		}
		assertEquals("[EMC16001, Jl. Sudirman No. 1, Jl. Asia Afrika No. 5, Dokumen, 2, Regular, 2026-11-20, 2]",
				Arrays.toString(row));

		// lastStarted drains every intent started so far, so the home screen's earlier starts do
		// not hide the one from the menu.
		shadowOf(home).clickMenuItem(R.id.order);
		assertEquals(MyOrder.class.getName(), lastStarted(home).getComponent().getClassName());
	}

	@Test
	public void myOrderListsPlacedOrderInProgressAndFinishedOneCompleteAndOpensDetails() {
		login();
		List<NameValuePair> p = new ArrayList<NameValuePair>();
		for (String kv : new String[] { "id_customer=7", "origins=Jl. Sudirman No. 1", "destinations=Jl. Pemuda No. 10",
				"service=Movers Engkel", "weight=3", "price=5000", "total=15000", "date_pickup=2026-12-01" }) {
			// Each pair is split on '=', so a value containing '=' would be cut short.
			p.add(new BasicNameValuePair(kv.split("=")[0], kv.split("=")[1]));
		}
		// Places a mover order for customer 7 on the server before MyOrder opens, so the
		// in-progress tab has a row.
		new JSONParserG().makeHttpRequest("http://203.0.113.10:8081/myerp/json/EMC/add/add_order_cust.php", "POST", p);

		MyOrder my = start(MyOrder.class);
		assertEquals(2, my.getActionBar().getTabCount());
		View moving = row(my, 0, 0);
		assertEquals("EMC16002 2026-12-01 Jl. Pemuda No. 10", texts(moving));
		assertIcon(R.drawable.mover_icon, moving);
		// Tab 1 lists finished orders; the order already on the server is the completed one, with
		// the courier icon.
		View done = row(my, 1, 0);
		assertEquals("EMC16001 2026-11-20 Jl. Asia Afrika No. 5", texts(done));
		assertIcon(R.drawable.courier_icon, done);

		// Clicking the finished row opens SPDetails for that order number.
		done.findViewById(R.id.singlerow).performClick();
		Intent details = next(my);
		assertEquals(SPDetails.class.getName(), details.getComponent().getClassName());
		assertEquals("EMC16001", details.getStringExtra("ysp"));

		for (int t = 0; t < 2; t++) {
			ListFragment list = tab(my, t);
			Object shown = list.getListAdapter();
			// Detaching and reattaching each tab must reload its list: the test waits for a
			// different adapter object and expects the one order again.
			my.getSupportFragmentManager().beginTransaction().detach(list).commit();
			my.getSupportFragmentManager().executePendingTransactions();
			my.getSupportFragmentManager().beginTransaction().attach(list).commit();
			my.getSupportFragmentManager().executePendingTransactions();
			waitUntil(() -> list.getListAdapter() != shown);
			assertEquals(1, list.getListAdapter().getCount());
		}
	}

	@Test
	public void myOrderShowsEmptyTabsForCustomerWithoutOrders() {
		// Stores a login whose customer has no orders on the server, so both tabs must come up
		// empty.
		new LoginDataBaseAdapter(context()).open().insertEntry("8", "7", "80808", "budi@emc.example", "Budi", "081300000008", "budi123");
		MyOrder my = start(MyOrder.class);
		for (int tab = 0; tab < 2; tab++) {
			ListFragment list = tab(my, tab);
			assertEquals(0, list.getListAdapter().getCount());
			// An empty list must show its empty view instead.
			assertEquals(View.VISIBLE, list.getListView().getEmptyView().getVisibility());
		}
	}

	@Test
	public void orderDetailsShowOrderAndLeadToCourierFormAndRating() {
		login();
		SPDetails sp = start(SPDetails.class, new Intent(context(), SPDetails.class).putExtra("ysp", "EMC16001"));
		waitUntil(() -> sp.getListAdapter() != null);
		assertEquals("EMC16001 2026-11-20 Dokumen 2 Jl. Sudirman No. 1 Andi", text(sp, R.id.dsp) + " " + text(sp, R.id.tmuats)
				+ " " + text(sp, R.id.ditems) + " " + text(sp, R.id.berat) + " " + text(sp, R.id.origin) + " " + text(sp, R.id.picmuat));
		ListView lv = sp.getListView();
		View destination = sp.getListAdapter().getView(0, null, lv);
		// The first destination row shows the address, its contact and the city.
		assertEquals("Jl. Asia Afrika No. 5 Sari Bandung", texts(destination));

		sp.findViewById(R.id.rate).performClick();
		Intent rate = next(sp);
		assertEquals(Comment.class.getName(), rate.getComponent().getClassName());
		assertEquals("EMC16001", rate.getStringExtra("no_order"));

		// Clicking the destination starts exactly one Courier3, prefilled with the order's item,
		// weight, destination and its contact.
		lv.performItemClick(destination, 0, 0);
		Courier3 form = start(Courier3.class, next(sp));
		assertNull(next(sp));
		assertEquals("Dokumen", text(form, R.id.itemdeliver));
		assertEquals("2", text(form, R.id.weight));
		assertEquals("Jl. Asia Afrika No. 5", text(form, R.id.destination));
		assertEquals("Sari", text(form, R.id.pdestinations));
	}

	@Test
	public void commentSavesRatingAndGoesHome() {
		Comment rate = comment("EMC16001");
		// showedToast looks at every toast shown, not just the latest one.
		assertTrue(ShadowToast.showedToast("Success Save"));
		assertEquals(MainActivity.class.getName(), next(rate).getComponent().getClassName());
		assertTrue(rate.isFinishing());
	}

	@Test
	public void commentOnUnknownOrderShowsRefusal() {
		Comment rate = comment("EMC99999");
		assertTrue(ShadowToast.showedToast("Data ada yg error"));
		assertFalse(ShadowToast.showedToast("Success Save"));
	}

	private Comment comment(String order) {
		login();
		Comment rate = start(Comment.class, new Intent(context(), Comment.class).putExtra("no_order", order));
		((RatingBar) rate.findViewById(R.id.ratingBar)).setRating(4);
		((TextView) rate.findViewById(R.id.comment)).setText("Cepat");
		rate.findViewById(R.id.save).performClick();
		return rate;
	}

	private static ListFragment tab(MyOrder my, int position) {
		shadowOf(Looper.getMainLooper()).idle();
		// FragmentPagerAdapter tags each page with the pager's id and the position, which is how a
		// tab's fragment is found without the adapter.
		ListFragment list = (ListFragment) my.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
		waitUntil(() -> list.getListAdapter() != null);
		return list;
	}

	private static View row(MyOrder my, int tab, int position) {
		ListFragment list = tab(my, tab);
		return list.getListAdapter().getView(position, null, list.getListView());
	}

	/** The texts of a view tree, in order, joined by spaces. */
	private static String texts(View v) {
		// A TextView ends the recursion; empty texts are skipped so that blank labels add no extra
		// spaces.
		if (v instanceof TextView) {
			return ((TextView) v).getText().toString();
		}
		StringBuilder sb = new StringBuilder();
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				String t = texts(g.getChildAt(i));
				if (!t.isEmpty()) {
					sb.append(sb.length() == 0 ? "" : " ").append(t);
				}
			}
		}
		return sb.toString();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private void assertIcon(int drawable, View row) {
		BitmapDrawable icon = (BitmapDrawable) ((ImageView) row.findViewById(R.id.service)).getBackground();
		// Pixels are compared instead of drawables, since the view holds its own drawable
		// instance.
		assertTrue(icon.getBitmap().sameAs(((BitmapDrawable) context().getDrawable(drawable)).getBitmap()));
	}

	private static Intent lastStarted(Activity a) {
		Intent last = null;
		// next removes one started intent per call; the loop drains them all and keeps the last,
		// or null if none was started.
		for (Intent i = next(a); i != null; i = next(a)) {
			last = i;
		}
		return last;
	}
}
