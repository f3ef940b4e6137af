/*
 * Base for the app tests. It starts one EmcServer per JVM on the proxy port, resets it before each
 * test, and after each test waits for queued AsyncTasks. Helpers start activities through
 * Robolectric, pump the main looper until a condition holds, and read the next started intent.
 */
package customer.emc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import customer.emc.database.LoginDataBaseAdapter;

import emc.server.EmcServer;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Runs the app under Robolectric against the server stand-in, reached through the JVM's proxy setting. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	static EmcServer server;

	@Before
	public void startServer() {
		// Static, so the server starts once for the whole test JVM and later tests only reset its
		// data.
		if (server == null) {
			server = EmcServer.start(Integer.getInteger("http.proxyPort"));
		}
		server.reset();
	}

	/** Lets the background tasks a test started end before the next test resets the server. */
	@After
	public void finishBackgroundTasks() throws Exception {
		// SERIAL_EXECUTOR runs tasks one at a time in order, so this empty task completes only
		// after every task queued before it. get throws TimeoutException after 20 seconds.
		FutureTask<Void> last = new FutureTask<Void>(() -> null);
		AsyncTask.SERIAL_EXECUTOR.execute(last);
		last.get(20, TimeUnit.SECONDS);
	}

	Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Stores the demo customer's session as the login does. */
	LoginDataBaseAdapter login() {
		LoginDataBaseAdapter db = new LoginDataBaseAdapter(context()).open();
		// Stores the same demo account that loginStoresSessionInItsColumnsAndOpensHome expects a
		// real login to store.
		db.insertEntry("7", "7", "70707", "demo@emc.example", "Demo Customer", "081234567890", "demo123");
		return db;
	}

	static <T extends Activity> T start(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent);
		// setup() takes the activity through create, start, resume and visible, so its onCreate
		// work is done when this returns.
		return controller.setup().get();
	}

	static <T extends Activity> T start(Class<T> type) {
		return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
	}

	/** Runs the main looper until the condition holds (background tasks run on real threads). */
	static void waitUntil(BooleanSupplier condition) {
		// Polls every 20 ms for up to 10 seconds. Idling the main looper runs the callbacks and
		// toasts that background threads posted.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	static Intent next(Activity activity) {
		// Returns and removes the oldest intent the activity started, or null when it started
		// none.
		return shadowOf(activity).getNextStartedActivity();
	}
}
