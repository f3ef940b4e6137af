/*
 * Draws its bitmap cut to a circle. The shader paints bitmap pixels inside a circle measured in
 * bitmap coordinates, and the canvas is scaled so that the bitmap maps onto the bounds.
 */
package customer.emc.image;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;

/** Draws a bitmap in a circle (user avatars); getBitmap() still gives the whole bitmap. */
public class RoundImage extends BitmapDrawable {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RoundImage(Bitmap bitmap) {
		super(bitmap);
		paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
	}

	@Override
	public void draw(Canvas canvas) {
		Rect b = getBounds();
		Bitmap bitmap = getBitmap();
		// save and restore undo the translate and scale, so later drawing on the same canvas is
		// unaffected.
		canvas.save();
		canvas.translate(b.left, b.top);
		// For example, a 200x200 bitmap in 100x100 bounds scales by 0.5, so the radius-100 circle
		// at (100,100) lands as radius 50, centred in the bounds.
		canvas.scale((float) b.width() / bitmap.getWidth(), (float) b.height() / bitmap.getHeight());
		canvas.drawCircle(bitmap.getWidth() / 2f, bitmap.getHeight() / 2f, Math.min(bitmap.getWidth(), bitmap.getHeight()) / 2f, paint);
		canvas.restore();
	}
}
