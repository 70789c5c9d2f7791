// Stand-in for the ad SDK's AdView: no network, no ads served. Once loadAd is called it shows a
// plain banner placeholder of its AdSize with the word "Ad".
package com.google.ads;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public class AdView extends View {
	private final AdSize size;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean loaded;

	public AdView(Activity activity, AdSize size, String publisherId) {
		super(activity);
		this.size = size;
	}

	/**
	 * Fetches nothing, unlike the ad SDK, which requests an ad.
	 */
	public void loadAd(AdRequest request) {
		loaded = true;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension((int) (size.width * density), (int) (size.height * density));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!loaded)
			return;
		paint.setColor(0xFFE0E0E0);
		canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
		paint.setColor(0xFF202020);
		paint.setTextSize(getHeight() / 2f);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText("Ad", getWidth() / 2f, getHeight() * 0.68f, paint);
	}
}
