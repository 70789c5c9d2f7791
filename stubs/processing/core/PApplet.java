// Stand-in for the Android Processing core's PApplet (an Activity), with only the members the
// sketch uses: a frame loop on the main looper and a plain renderer onto a Canvas over a Bitmap.
package processing.core;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.List;
import java.util.Random;
import java.util.regex.Pattern;

public class PApplet extends Activity {
	public static final int LEFT = 37, RIGHT = 39, CENTER = 3;

	public int screenWidth, screenHeight;

	private final long startMillis = SystemClock.uptimeMillis();
	private final Random randomizer = new Random();
	private final Handler frames = new Handler(Looper.getMainLooper());
	private boolean looping, setupCalled;
	private Bitmap bitmap;
	private Canvas canvas;
	private View surface;
	private final Paint fillPaint = new Paint(), strokePaint = new Paint(), imagePaint = new Paint();
	private boolean doFill = true, doStroke = true;
	private int textAlign = LEFT;

	private final Runnable frame = new Runnable() {
		public void run() {
			if (!looping)
				return;
			if (!setupCalled) {
				setupCalled = true;
				setup();
			}
			int saved = canvas.save();
			draw();
			canvas.restoreToCount(saved);
			surface.invalidate();
			frames.postDelayed(this, 1000 / 60);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		super.onCreate(savedInstanceState);
		fillPaint.setColor(0xFFFFFFFF);
		strokePaint.setColor(0xFF000000);
		strokePaint.setStyle(Paint.Style.STROKE);
		bitmap = Bitmap.createBitmap(sketchWidth(), sketchHeight(), Bitmap.Config.ARGB_8888);
		canvas = new Canvas(bitmap);
		surface = new View(this) {
			@Override
			protected void onDraw(Canvas screen) {
				screen.drawBitmap(bitmap, 0, 0, null);
			}

			@Override
			public boolean onTouchEvent(MotionEvent event) {
				return surfaceTouchEvent(event);
			}
		};
		setContentView(surface);
	}

	@Override
	protected void onResume() {
		super.onResume();
		looping = true;
		frames.removeCallbacks(frame);
		frames.post(frame);
	}

	@Override
	protected void onPause() {
		looping = false;
		frames.removeCallbacks(frame);
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int code, KeyEvent event) {
		return surfaceKeyDown(code, event);
	}

	/**
	 * Only returns true here, whereas Processing's version turns the touch into its mouse
	 * variables and mouse callbacks, so in this stub a sketch sees touches only by overriding this
	 * method.
	 */
	public boolean surfaceTouchEvent(MotionEvent event) {
		return true;
	}

	public boolean surfaceKeyDown(int code, KeyEvent event) {
		return super.onKeyDown(code, event);
	}

	public void setup() {
	}

	public void draw() {
	}

	public void stop() {
	}

	public void exit() {
		finish();
	}

	public int sketchWidth() {
		return screenWidth;
	}

	public int sketchHeight() {
		return screenHeight;
	}

	public String sketchRenderer() {
		return "processing.core.PGraphicsAndroid2D";
	}

	// Drawing

	public void background(int gray) {
		canvas.drawColor(color(gray, 255));
	}

	public void background(float r, float g, float b) {
		canvas.drawColor(color(r, g, b, 255));
	}

	/** Gray 0..255 when no alpha bits are set, otherwise an ARGB value from color(). */
	private static int argb(int c) {
		return (c & 0xFF000000) == 0 && c >= 0 && c <= 255 ? color(c, 255) : c;
	}

	public void fill(int c) {
		doFill = true;
		fillPaint.setColor(argb(c));
	}

	public void fill(float gray, float alpha) {
		fill(color(gray, alpha));
	}

	public void fill(float r, float g, float b) {
		fill(color(r, g, b, 255));
	}

	public void fill(float r, float g, float b, float a) {
		fill(color(r, g, b, a));
	}

	public void noFill() {
		doFill = false;
	}

	public void stroke(int c) {
		doStroke = true;
		strokePaint.setColor(argb(c));
	}

	public void noStroke() {
		doStroke = false;
	}

	public static int color(float gray, float alpha) {
		return color(gray, gray, gray, alpha);
	}

	public static int color(float r, float g, float b, float a) {
		return clamp(a) << 24 | clamp(r) << 16 | clamp(g) << 8 | clamp(b);
	}

	private static int clamp(float part) {
		return Math.max(0, Math.min(255, (int) part));
	}

	public void tint(float gray) {
		tint(gray, 255);
	}

	public void tint(float gray, float alpha) {
		int g = clamp(gray);
		imagePaint.setColorFilter(new LightingColorFilter(0xFF000000 | g << 16 | g << 8 | g, 0));
		imagePaint.setAlpha(clamp(alpha));
	}

	public void noTint() {
		imagePaint.setColorFilter(null);
		imagePaint.setAlpha(255);
	}

	public void smooth() {
		fillPaint.setAntiAlias(true);
		strokePaint.setAntiAlias(true);
		imagePaint.setFilterBitmap(true);
	}

	public void rect(float x, float y, float w, float h) {
		if (doFill)
			canvas.drawRect(x, y, x + w, y + h, fillPaint);
		if (doStroke)
			canvas.drawRect(x, y, x + w, y + h, strokePaint);
	}

	public void ellipse(float x, float y, float w, float h) {
		if (doFill)
			canvas.drawOval(x - w / 2, y - h / 2, x + w / 2, y + h / 2, fillPaint);
		if (doStroke)
			canvas.drawOval(x - w / 2, y - h / 2, x + w / 2, y + h / 2, strokePaint);
	}

	public void image(PImage img, float x, float y) {
		canvas.drawBitmap(img.bitmap, x, y, imagePaint);
	}

	public void textFont(PFont font, float size) {
		fillPaint.setTypeface(font.typeface);
		fillPaint.setTextSize(size);
	}

	public void textAlign(int align) {
		textAlign = align;
	}

	public void text(int number, float x, float y) {
		text(String.valueOf(number), x, y);
	}

	public void text(String str, float x, float y) {
		fillPaint.setTextAlign(textAlign == RIGHT ? Paint.Align.RIGHT : textAlign == CENTER ? Paint.Align.CENTER : Paint.Align.LEFT);
		for (String line : str.split("\n", -1)) {
			canvas.drawText(line, x, y, fillPaint);
			y += fillPaint.getFontSpacing();
		}
	}

	public void pushMatrix() {
		canvas.save();
	}

	public void popMatrix() {
		canvas.restore();
	}

	public void scale(float s) {
		canvas.scale(s, s);
	}

	public void translate(float x, float y) {
		canvas.translate(x, y);
	}

	// Assets and files

	public PImage loadImage(String path) {
		// A missing image throws here, while Processing prints an error and returns null.
		try (InputStream in = getAssets().open(path)) {
			return new PImage(BitmapFactory.decodeStream(in));
		} catch (IOException e) {
			throw new RuntimeException("No image " + path, e);
		}
	}

	public PFont createFont(String name, float size, boolean smooth) {
		// The size and smooth arguments are ignored here, whereas Processing builds the font at
		// that size; in this stub text size comes only from textFont.
		return new PFont(Typeface.createFromAsset(getAssets(), name));
	}

	public String[] loadStrings(String name) {
		File file = new File(getFilesDir(), name);
		if (!file.exists())
			return null;
		try {
			List<String> lines = Files.readAllLines(file.toPath());
			return lines.toArray(new String[0]);
		} catch (IOException e) {
			return null;
		}
	}

	public void saveStrings(String name, String[] lines) {
		try (FileWriter out = new FileWriter(new File(getFilesDir(), name))) {
			for (String line : lines)
				out.write(line + "\n");
		} catch (IOException e) {
			throw new RuntimeException("Cannot save " + name, e);
		}
	}

	public void link(String url) {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	public static void println(String what) {
		System.out.println(what);
	}

	// Data and maths

	public static int parseInt(String what) {
		try {
			return Integer.parseInt(what);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static int parseInt(float what) {
		return (int) what;
	}

	public static float parseFloat(int what) {
		return what;
	}

	public static String[] split(String what, char delim) {
		return what.split(Pattern.quote(String.valueOf(delim)), -1);
	}

	public static Object subset(Object array, int start, int count) {
		Object out = Array.newInstance(array.getClass().getComponentType(), count);
		System.arraycopy(array, start, out, 0, count);
		return out;
	}

	public static Object append(Object array, Object value) {
		int length = Array.getLength(array);
		Object out = Array.newInstance(array.getClass().getComponentType(), length + 1);
		System.arraycopy(array, 0, out, 0, length);
		Array.set(out, length, value);
		return out;
	}

	public static Object concat(Object a, Object b) {
		int la = Array.getLength(a), lb = Array.getLength(b);
		Object out = Array.newInstance(a.getClass().getComponentType(), la + lb);
		System.arraycopy(a, 0, out, 0, la);
		System.arraycopy(b, 0, out, la, lb);
		return out;
	}

	public static String nfc(int number) {
		return String.format("%,d", number);
	}

	public static String hex(int value, int digits) {
		String all = String.format("%08X", value);
		// Asking for more than 8 digits throws here, while Processing caps digits at 8.
		return all.substring(8 - digits);
	}

	public float random(float high) {
		float r;
		do
			r = randomizer.nextFloat() * high;
		while (r == high && high != 0);
		return r;
	}

	public int millis() {
		return (int) (SystemClock.uptimeMillis() - startMillis);
	}

	public static int day() {
		return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
	}

	public static int month() {
		return Calendar.getInstance().get(Calendar.MONTH) + 1;
	}

	public static int year() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}

	public static float sin(float angle) {
		return (float) Math.sin(angle);
	}

	public static float cos(float angle) {
		return (float) Math.cos(angle);
	}

	public static float radians(float degrees) {
		return degrees * (float) Math.PI / 180;
	}
}
