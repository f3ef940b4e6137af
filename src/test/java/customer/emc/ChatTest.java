/*
 * Exercises the customer-to-sales chat under Robolectric. Each test seeds the local database
 * through login() and insertChat, and can post messages to the test server with say. It then
 * drives Chat, MyChat or MainActivity and reads back both the stored chats (stored) and the
 * rendered balloons (rows). Timing runs through the main looper: idleFor advances the clock so
 * polling fires, waitUntil waits for background results, and finishBackgroundTasks drains pending
 * work. Sales id 29 and customer id 7 are the only pair used, so every database or server check
 * looks at that one conversation.
 */
package customer.emc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import customer.emc.database.LChat;
import customer.emc.database.LoginDataBaseAdapter;
import customer.emc.network.JSONParserG;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The chat with sales, reloading it from the server, and the chat parts of the home screen. */
public class ChatTest extends AppTest {

	/**
	 * Posts the arguments, read as key/value pairs two at a time, to a page of the test server and
	 * returns the parsed JSON reply; an odd number of arguments throws on the missing value.
	 */
	static JSONObject server(String page, String... kv) {
		List<NameValuePair> p = new ArrayList<NameValuePair>();
		for (int i = 0; i < kv.length; i += 2) p.add(new BasicNameValuePair(kv[i], kv[i + 1]));
		return new JSONParserG().makeHttpRequest("http://203.0.113.10:8081/myerp/json/EMC/" + page, "POST", p);
	}

	/** Posts a chat as the sales side (29) or the customer (7) does. */
	static void say(String ufrom, String chat) {
		// Any ufrom other than "sales" is posted as the customer, so from and to swap: sales posts
		// 29 to 7, anyone else posts 7 to 29.
		boolean sales = ufrom.equals("sales");
		server("add/add_chat.php", "from", sales ? "29" : "7", "to", sales ? "7" : "29", "ufrom", ufrom, "chat", chat);
	}

	/**
	 * Opens the chat screen for sales id 29, the same id that stored() and the server chats use.
	 */
	Chat chat() {
		return start(Chat.class, new Intent(context(), Chat.class).putExtra("id_sales", "29"));
	}

	/** "user:chat" of each stored chat of the demo customer. */
	static String stored(LoginDataBaseAdapter db) {
		StringBuilder s = new StringBuilder();
		// getAllChats takes the sales id first and the customer id second; trimming drops the
		// trailing space, so an empty conversation gives "".
		for (LChat c : db.getAllChats("29", "7")) s.append(c.getUser()).append(':').append(c.getSchat()).append(' ');
		return s.toString().trim();
	}

	/** "sales"/"customer" by the balloon of each row, with its text. */
	static String rows(Chat chat) {
		ListView list = chat.getListView();
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// The sender is judged by the resource the balloon background was created from, not by
			// the text, so a row with any other background prints "?:" and fails the comparison.
			int balloon = shadowOf(row.findViewById(R.id.s2).getBackground()).getCreatedFromResId();
			s.append(balloon == R.drawable.balloon_b ? "sales:" : balloon == R.drawable.balloon_a ? "customer:" : "?:")
					.append(((TextView) row.findViewById(R.id.singleMessage)).getText()).append(' ');
		}
		return s.toString().trim();
	}

	static Notification notification(Context context) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notifications appear only after background work finishes, so this waits for at least one
		// and then returns the first posted.
		waitUntil(() -> shadowOf(nm).size() > 0);
		return shadowOf(nm).getAllNotifications().get(0);
	}

	static void assertOpensChat(Notification n, String text) {
		assertEquals(text, n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The notification's pending intent must open Chat for sales 29, so that tapping it lands
		// in this conversation.
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(Chat.class.getName(), open.getComponent().getClassName());
		assertEquals("29", open.getStringExtra("id_sales"));
	}

	@Test
	public void chatShowsSendsAndReceivesSalesReply() {
		LoginDataBaseAdapter db = login();
		db.insertChat("7", "29", "Selamat", "sales", "1", "01-01-2026 10:00:00");
		Chat chat = chat();
		// The seeded greeting must render as a sales balloon before anything is sent.
		assertEquals("sales:Selamat", rows(chat));

		((EditText) chat.findViewById(R.id.chat)).setText("Halo");
		chat.findViewById(R.id.savechat).performClick();
		// The sent text shows as a customer row at once, before the server round trip that the
		// next line waits for.
		assertEquals("sales:Selamat customer:Halo", rows(chat));
		waitUntil(() -> server("list/allchat.php", "from", "7").toString().contains("\"chat\":\"Halo\",\"ufrom\":\"customer\""));

		say("sales", "Siap");
		// Advancing the clock two seconds lets the screen's polling fetch the reply posted just
		// before.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertOpensChat(notification(context()), "Siap - EMC");
		// The reply is stored locally after the sent message, so the stored order follows the
		// conversation.
		assertEquals("sales:Selamat customer:Halo sales:Siap", stored(db));
	}

	@Test
	public void chatSendsEachOfTwoQuickMessages() throws Exception {
		login();
		Chat chat = chat();
		// the second is sent while the first still waits for the background
		CountDownLatch busy = new CountDownLatch(1);
		// Parks a task on AsyncTask's serial executor until busy is counted down, so both sends
		// are queued behind it when the second click happens.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> { try { busy.await(); } catch (InterruptedException e) { } });
		for (String text : new String[] {"Satu", "Dua"}) {
			((EditText) chat.findViewById(R.id.chat)).setText(text);
			chat.findViewById(R.id.savechat).performClick();
		}
		busy.countDown();
		finishBackgroundTasks();
		// Both texts must reach the server, with the first before the second.
		assertTrue(server("list/allchat.php", "from", "7").toString().matches(".*\"Satu\".*\"Dua\".*"));
	}

	@Test
	public void chatStopsPollingWhenClosed() throws Exception {
		login();
		// setup runs the full start of the lifecycle and destroy its end, so anything the screen
		// scheduled must be cancelled by destroy.
		Robolectric.buildActivity(Chat.class, new Intent(context(), Chat.class).putExtra("id_sales", "29")).setup().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		finishBackgroundTasks();
		// The next scheduled time is zero only when nothing is queued on the main looper, so a
		// poll that keeps rescheduling itself fails here.
		assertEquals("no timer left", Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
	}

	@Test
	public void contactUsCallsItsNumbersAndOpensMyChat() {
		login();
		Chat chat = chat();
		int[] buttons = {R.id.call_center, R.id.mcall, R.id.mcall2, R.id.mcall3, R.id.mcall4};
		// The nth button must dial the nth number exactly as written, spaces included.
		String[] numbers = {"02100000001", "081200000002", "0812 0000 0003", "081200000004", "08100000005"};
		for (int i = 0; i < buttons.length; i++) {
			// The call-center dialog is opened again each round before the next button is clicked.
			chat.findViewById(R.id.call_center).performClick();
			ShadowDialog.getLatestDialog().findViewById(buttons[i]).performClick();
			Intent call = next(chat);
			assertEquals(Intent.ACTION_CALL, call.getAction());
			assertEquals("tel:" + numbers[i], call.getDataString());
		}
		chat.findViewById(R.id.call_center).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.mychat).performClick();
		assertEquals(MyChat.class.getName(), next(chat).getComponent().getClassName());
	}

	@Test
	public void myChatReloadsConversationFromServerThenOpensChatOnce() {
		LoginDataBaseAdapter db = login();
		// A stale local chat is stored first to show that MyChat replaces the local conversation
		// with the server's instead of adding to it.
		db.insertChat("7", "29", "lama", "customer", "0", "01-01-2026 10:00:00");
		say("customer", "Halo");
		say("sales", "Siap");
		MyChat myChat = start(MyChat.class);
		assertEquals("customer:Halo sales:Siap", stored(db));
		assertEquals("29", next(myChat).getStringExtra("id_sales"));
		// A second queued intent would mean Chat was started twice.
		assertNull(next(myChat));
	}

	@Test
	public void emptyConversationOpensChatWithNoRows() {
		LoginDataBaseAdapter db = login();
		// With nothing on the server, the stale local chat must still be removed and Chat must
		// open with no rows.
		db.insertChat("7", "29", "lama", "customer", "0", "01-01-2026 10:00:00");
		MyChat myChat = start(MyChat.class);
		assertEquals("", stored(db));
		assertEquals(Chat.class.getName(), next(myChat).getComponent().getClassName());
		assertEquals("", rows(chat()));
	}

	@Test
	public void homeWelcomesCustomerWithoutChat() {
		LoginDataBaseAdapter db = login();
		// a wifi-only tablet has no mobile network
		shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		start(MainActivity.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		// With no conversation at all, the home screen stores a greeting as if sales had sent it.
		assertEquals("sales:Selamat bergabung di EMC Delivery, ada yang bisa kami bantu?", stored(db));
	}

	@Test
	public void homeStoresAndNotifiesSalesReplyAndMarksChatsRead() {
		LoginDataBaseAdapter db = login();
		// The local copy starts with the customer's message at status "0"; after the home screen's
		// check it must hold the server's two chats, with the first marked "1".
		db.insertChat("7", "29", "Halo", "customer", "0", "01-01-2026 10:00:00");
		say("customer", "Halo");
		say("sales", "Siap");
		start(MainActivity.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertOpensChat(notification(context()), "Siap - EMC");
		waitUntil(() -> db.getAllChats("29", "7").size() == 2 && db.getAllChats("29", "7").get(0).getStatus().equals("1"));
		assertEquals("customer:Halo sales:Siap", stored(db));
	}

	@Test
	public void homeKeepsPollingForSalesRepliesUntilClosed() throws Exception {
		LoginDataBaseAdapter db = login();
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// finishBackgroundTasks completes the first poll, which found nothing; idle then delivers
		// its result on the main thread before the reply is posted.
		finishBackgroundTasks(); // the first check found nothing
		shadowOf(Looper.getMainLooper()).idle();
		say("sales", "Siap");
		// The next poll two seconds later is the one that must find the reply.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertOpensChat(notification(context()), "Siap - EMC");

		home.destroy();
		// Destroying home must also remove its location update listeners.
		assertEquals(0, shadowOf((LocationManager) home.get().getSystemService(Context.LOCATION_SERVICE)).getLocationUpdateListeners().size());
		say("sales", "Lagi");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		finishBackgroundTasks();
		// Only the reply posted before destroy is stored, which shows polling stopped with the
		// screen.
		assertEquals("sales:Siap", stored(db));
	}

	@Test
	public void unreachableServerKeepsSentChatAndSaysSo() throws Exception {
		LoginDataBaseAdapter db = login();
		String port = System.getProperty("http.proxyPort");
		// Binding port 0 takes a free port and closing the socket leaves nothing listening there,
		// so routing HTTP through that proxy port makes every request fail to connect.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		try {
			Chat chat = chat();
			((EditText) chat.findViewById(R.id.chat)).setText("Halo");
			chat.findViewById(R.id.savechat).performClick();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			waitUntil(() -> "Please cek your device connection".equals(ShadowToast.getTextOfLatestToast()));
			// The sent chat stays stored locally even though the send failed.
			assertEquals("customer:Halo", stored(db));
		} finally {
			// The proxy port is a JVM-wide system property, so it is restored even when an
			// assertion fails, keeping later tests on the working server.
			System.setProperty("http.proxyPort", port);
		}
	}
}
