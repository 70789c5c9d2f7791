// Stand-in for the Android Processing core's PImage: a decoded Bitmap and its size.
package processing.core;

import android.graphics.Bitmap;

public class PImage {
	public final Bitmap bitmap;
	public final int width, height;

	public PImage(Bitmap bitmap) {
		this.bitmap = bitmap;
		this.width = bitmap.getWidth();
		this.height = bitmap.getHeight();
	}
}
