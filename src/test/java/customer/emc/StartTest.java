/*
 * Checks that the launcher intent resolves to PromoActivity and that tapping its banner starts
 * nothing at first. After three seconds of main-looper time, the same tap opens the login form.
 */
package customer.emc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;

public class StartTest extends AppTest {

	@Test
	public void launcherShowsBannerThatLeadsToLogin() {
		Intent launch = context().getPackageManager().getLaunchIntentForPackage("customer.emc");
		assertEquals(PromoActivity.class.getName(), launch.getComponent().getClassName());
		PromoActivity promo = start(PromoActivity.class, launch);

		promo.findViewById(R.id.banner).performClick();
		assertNull(next(promo));

		// Advances the main looper's clock by three seconds, running work posted for that span, so
		// the banner becomes active.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		promo.findViewById(R.id.banner).performClick();
		assertEquals(LoginFormActivity.class.getName(), next(promo).getComponent().getClassName());
	}
}
