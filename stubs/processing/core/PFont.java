// Stand-in for the Android Processing core's PFont: a Typeface loaded from the assets and its size.
package processing.core;

import android.graphics.Typeface;

public class PFont {
	public final Typeface typeface;
	public final float size;

	public PFont(Typeface typeface, float size) {
		this.typeface = typeface;
		this.size = size;
	}
}
