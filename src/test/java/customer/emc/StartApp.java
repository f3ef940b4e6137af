/*
 * Captures the launch path to PNG files under Robolectric's native graphics mode, which is needed
 * for views to render real pixels. It resolves the launcher intent, starts PromoActivity, and
 * saves the splash screen. It then advances the main looper by three seconds, because the banner
 * only leads on after that delay, as StartTest checks. Finally it taps the banner and saves the
 * login screen it opens.
 */
package customer.emc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (mvn test -Dtest=StartApp): starts the server stand-in, opens the
 * launcher activity under Robolectric, taps the banner and saves each screen under target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

	@Test
	public void run() throws IOException {
		Intent launch = context().getPackageManager().getLaunchIntentForPackage("customer.emc");
		PromoActivity promo = start(PromoActivity.class, launch);
		save(promo, "1-splash");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		promo.findViewById(R.id.banner).performClick();
		save(start(LoginFormActivity.class, next(promo)), "2-login");
	}

	static void save(Activity activity, String name) throws IOException {
		View view = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size; a zero width or height would make
		// createBitmap throw IllegalArgumentException.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		// The result of mkdirs is ignored; if the folder cannot be made, FileOutputStream throws
		// FileNotFoundException.
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			// PNG is lossless, so the quality argument of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("saved " + new File(dir, name + ".png"));
	}
}
