/*
 * Settings screen for the live wallpaper that keeps three list-style values in the default
 * SharedPreferences, stored as numeric strings. Static getters and setters read and write those
 * values from any Context, and fall back to ConfigLoader defaults when a key is absent. The
 * fragment loads the preference XML, mirrors the stored values into summaries, and enables the
 * time-interval or still-wallpaper entry according to the display mode. Tapping the
 * still-wallpaper entry opens a chooser dialog targeted back at this fragment, and its result
 * makes the fragment reread the stored index to refresh the summary.
 */
package com.dalredor.livewallpaper.mytree.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.util.Log;

import com.dalredor.livewallpaper.mytree.ConfigLoader;
import com.dalredor.livewallpaper.mytree.MyTreeService;
import com.dalredor.livewallpaper.mytree.R;
import com.dalredor.livewallpaper.mytree.fragment.WallpaperChooserDialogFragment;

public class PreferenceSettings extends PreferenceFragment implements Preference.OnPreferenceChangeListener {

    private static final String TAG = "PreferenceSettings";
    /**
     * Verbose logging in this class follows the service's debug flag.
     */
    private static final boolean DBG = MyTreeService.DEBUGV;

    /**
     * findPreference in onCreate resolves these keys against the preference XML, so they must
     * equal the keys declared there, and the static accessors use the same keys directly in
     * SharedPreferences.
     */
    private static final String KEY_DISPLAY_MODE = "display_mode";
    private static final String KEY_TIME_INTERVAL = "time_interval";
    private static final String KEY_STILL_WALLPAPER = "still_wallpaper";

    private ListPreference mDisplayModePref;
    private ListPreference mTimeIntervalPref;
    private Preference mStillWallpaperPref;

    /**
     * Request code given to setTargetFragment for the chooser dialog and matched again in
     * onActivityResult.
     */
    public static final int KEY_WALLPAPER_CHOOSER = 0;

    /**
     * Application context captured in onCreate so that onActivityResult can read preferences
     * later.
     */
    private Context ctx;

    /**
     * The value is stored as a string, the form ListPreference writes, so it is parsed back to
     * int. A missing key uses the ConfigLoader default, turned into a string and parsed, and a
     * null context yields 0. A non-numeric stored string makes Integer.valueOf throw
     * NumberFormatException.
     */
    public static int getDisplayMode(Context context){
        int displayMode = 0;

        if (context != null) {
            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            if (prefs != null)
                displayMode = Integer.valueOf(prefs.getString(KEY_DISPLAY_MODE,
                        String.valueOf(ConfigLoader.getInstance().mDisplayMode)));
            if (DBG) {
                Log.d(TAG, "getDisplayMode():Display Mode=" + displayMode);
            }
        }

        return displayMode;
    }

    /**
     * Same lookup as getDisplayMode, for the interval key with ConfigLoader's interval as the
     * default.
     */
    public static int getTimeInterval(Context context){
        int timeInterval = 0;

        if (context != null) {
            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            if (prefs != null)
                timeInterval = Integer.valueOf(prefs.getString(KEY_TIME_INTERVAL,
                        String.valueOf(ConfigLoader.getInstance().mTimeInterval)));
            if (DBG) {
                Log.d(TAG, "getTimeInterval():Time Interval=" + timeInterval);
            }
        }

        return timeInterval;
    }

    /**
     * The result is used directly as an index into R.array.still_wallpapers_value by onCreate and
     * onActivityResult, so a stored value outside that array's range would throw there.
     */
    public static int getStillWallpaper(Context context){
        int stillWallpaper = 0;

        if (context != null) {
            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            if (prefs != null)
                stillWallpaper = Integer.valueOf(prefs.getString(KEY_STILL_WALLPAPER,
                        String.valueOf(ConfigLoader.getInstance().mStillWallpaper)));
            if (DBG) {
                Log.d(TAG, "getStillWallpaper():Still Wallpaper=" + stillWallpaper);
            }
        }

        return stillWallpaper;
    }

    /**
     * Written as a string so that ListPreference and getDisplayMode read the same form; apply()
     * commits to disk asynchronously, but later reads through SharedPreferences see the new value
     * at once.
     */
    public static void setDisplayMode(Context context, int displayMode){
        if (context != null) {
            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            prefs.edit().putString(KEY_DISPLAY_MODE, String.valueOf(displayMode)).apply();
            if (DBG) {
                Log.d(TAG, "setDisplayMode():Display Mode=" + displayMode);
            }
        }
    }

    /**
     * Stores the chosen index in the same string form that getStillWallpaper parses.
     */
    public static void setStillWallpaper(Context context, int stillWallpaper){
        if (context != null) {
            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            prefs.edit().putString(KEY_STILL_WALLPAPER, String.valueOf(stillWallpaper)).apply();
            if (DBG) {
                Log.d(TAG, "setStillWallpaper():Still Wallpaper=" + stillWallpaper);
            }
        }
    }

    @Override
    public void onCreate(final Bundle icicle) {
        super.onCreate(icicle);

        getActivity().getActionBar().setDisplayShowHomeEnabled(false);
        ctx = getActivity().getApplicationContext();
        // The XML must be inflated before any findPreference call below, which would otherwise
        // return null.
        addPreferencesFromResource(R.xml.mytree_preference_prefs);

        mDisplayModePref = (ListPreference) findPreference(KEY_DISPLAY_MODE);
        int displayMode = getDisplayMode(ctx);
        // The value is set before the summary because getEntry() returns the entry for the current
        // value, so the reverse order would show a stale label.
        mDisplayModePref.setValue(Integer.toString(displayMode));
        mDisplayModePref.setSummary(mDisplayModePref.getEntry());
        mDisplayModePref.setOnPreferenceChangeListener(this);

        mTimeIntervalPref = (ListPreference) findPreference(KEY_TIME_INTERVAL);
        int timeInterval = getTimeInterval(ctx);
        mTimeIntervalPref.setValue(Integer.toString(timeInterval));
        mTimeIntervalPref.setSummary(mTimeIntervalPref.getEntry());
        mTimeIntervalPref.setOnPreferenceChangeListener(this);
        // Must run after mTimeIntervalPref is assigned, because setEnableTimeInterval uses it.
        setEnableTimeInterval(displayMode);

        mStillWallpaperPref = findPreference(KEY_STILL_WALLPAPER);
        int stillWallpaper = getStillWallpaper(ctx);
        // The still-wallpaper entry is a plain Preference, so its summary is taken from the string
        // array at the stored index rather than from a list entry.
        mStillWallpaperPref.setSummary(
                getResources().getStringArray(R.array.still_wallpapers_value)[stillWallpaper]);
        setEnableStillWallpaper(displayMode);

    }

    @Override
    public boolean onPreferenceTreeClick(final PreferenceScreen preferenceScreen, final Preference preference) {

        // Only the still-wallpaper entry opens the chooser, and every click, including this one,
        // still reaches the superclass.
        if (preference.getKey().equals(KEY_STILL_WALLPAPER)){
            WallpaperChooserDialogFragment dialog = WallpaperChooserDialogFragment.newInstance();
            dialog.setTargetFragment(this, KEY_WALLPAPER_CHOOSER);
            dialog.show(getFragmentManager(), "dialog");
        }
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

    /**
     * The wallpaper chooser reports a stored pick here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode and data are not read; the summary is rebuilt from whatever index is stored
        // at this point.
        if (requestCode == KEY_WALLPAPER_CHOOSER) {
            mStillWallpaperPref.setSummary(getResources().getStringArray(
                    R.array.still_wallpapers_value)[getStillWallpaper(ctx)]);
        }
    }

    @Override
    public boolean onPreferenceChange(final Preference preference, final Object newValue) {

        // Returning true below lets the framework persist newValue. setValue and setSummary update
        // the visible label at once, and a new display mode immediately re-evaluates which
        // dependent entries are enabled.
        if (preference.getKey().equals(KEY_DISPLAY_MODE)) {
            int displayMode = Integer.parseInt((String) newValue);
            mDisplayModePref.setValue((String) newValue);
            mDisplayModePref.setSummary(mDisplayModePref.getEntry());
            setEnableTimeInterval(displayMode);
            setEnableStillWallpaper(displayMode);

            if (DBG) {
                Log.d(TAG, "onPreferenceChange():DISPLAY MODE newValue=" + newValue);
            }

        } else if (preference.getKey().equals(KEY_TIME_INTERVAL)) {
            mTimeIntervalPref.setValue((String) newValue);
            mTimeIntervalPref.setSummary(mTimeIntervalPref.getEntry());

            if (DBG) {
                Log.d(TAG, "onPreferenceChange():TIME INTERVAL newValue=" + newValue);
            }
        }

        return true;
    }

    private void setEnableTimeInterval(int displayMode){
        // Only display mode 1 enables the interval list; every other mode disables it.
        mTimeIntervalPref.setEnabled(displayMode == 1);
    }

    private void setEnableStillWallpaper(int displayMode){
        // Only display mode 2 enables the still-wallpaper picker, so at most one of the two
        // dependent entries is enabled at a time.
        mStillWallpaperPref.setEnabled(displayMode == 2);
    }

}
