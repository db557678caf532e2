/*
 * Holds tuning values in one shared instance that is created lazily by getInstance(). loadConfig
 * overwrites frame timing, fade length and test switches from system properties. loadSettings
 * copies the display mode, change interval and still-wallpaper choice from PreferenceSettings.
 * GLMyTreeDraw reads these fields through getInstance() whenever it needs them, so a load takes
 * effect on the next read.
 */
package com.dalredor.livewallpaper.mytree;

import android.content.Context;
import android.os.SystemProperties;
import android.util.Log;

import com.dalredor.livewallpaper.mytree.settings.PreferenceSettings;

public class ConfigLoader {

	private final static String TAG = "ConfigLoader";
	private static ConfigLoader sConfigLoader;

	/**
	 * milliseconds per frame used to scale the animation speed
	 */
	public int mFixSecPerFrame = 30 + 3;

	public int mFadeTime = 4000;
	public int mPreviewInterval = 5000;

	public boolean enable_rotation = true;
	public int mDisplayMode = 0;
	public int mTimeInterval = 30000;

	public int mStillWallpaper = 0;

	public boolean mTestShowFramerate = false;

	public boolean mTestTwilight = false;
	public int mTestTwilightInterval = -1;

	public boolean mTestLocation = false;
	public int mTestLocationInterval = 1;

	public static ConfigLoader getInstance() {
		if (sConfigLoader == null) {
			sConfigLoader = new ConfigLoader();
		}
		return sConfigLoader;
	}

	public void loadConfig(Context ctx) {

		Log.v(TAG, "density=" + ctx.getResources().getDisplayMetrics().density);
		Log.v(TAG, "dpi=" + ctx.getResources().getDisplayMetrics().densityDpi);

		// The default of 33 ms per frame matches the field initializer; run() divides elapsed time
		// by this value to get its frame-speed multiplier.
		mFixSecPerFrame = (int) SystemProperties.getLong(
				"debug.little.fix_secframe", 33);
		mFadeTime = (int) SystemProperties.getLong("debug.little.fade_time",
				4000);

		mTestShowFramerate = SystemProperties.getBoolean(
				"debug.little.framerate", false);
		mTestTwilight = SystemProperties.getBoolean(
				"debug.little.test_twilight", false);
		mTestTwilightInterval = (int) SystemProperties.getLong(
				"debug.little.twilight_interval", 15000);

		// The location interval is read in minutes and converted, so the default of 2 becomes
		// 120000 ms; the int cast happens before the multiplication.
		mTestLocation = SystemProperties.getBoolean(
				"debug.little.test_location", false);
		// change minute to millisecond
		mTestLocationInterval = (int) SystemProperties.getLong(
				"debug.little.location_interval", 2) * 60000;

	}

	public void loadSettings(Context ctx) {

		// Only these three fields come from preferences; fade and preview timing keep the values
		// from loadConfig or the initializers.
		mDisplayMode = PreferenceSettings.getDisplayMode(ctx);
		mTimeInterval = PreferenceSettings.getTimeInterval(ctx);
		mStillWallpaper = PreferenceSettings.getStillWallpaper(ctx);

	}

}
