// Stand-in for the Android Processing core's PFont: a Typeface loaded from the assets (textFont
// gives the size each time it is used).
package processing.core;

import android.graphics.Typeface;

/**
 * Unlike Processing's PFont, this keeps no size; real PFont reports one through getSize.
 */
public class PFont {
	public final Typeface typeface;

	public PFont(Typeface typeface) {
		this.typeface = typeface;
	}
}
