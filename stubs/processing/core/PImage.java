// Stand-in for the Android Processing core's PImage: a decoded Bitmap, which knows its own size.
package processing.core;

import android.graphics.Bitmap;

/**
 * Unlike Processing's PImage, there are no width or height fields; only the bitmap has them.
 */
public class PImage {
	public final Bitmap bitmap;

	public PImage(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
