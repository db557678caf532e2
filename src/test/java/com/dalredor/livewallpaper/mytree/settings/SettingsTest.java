/*
 * Drives the real settings screens on Robolectric through SettingsHost, opening a header, clicking
 * preferences and picking dialog items, then checks summaries, enabled states and stored values.
 * PreferenceSettings is also called directly, to check that values are stored as strings and that
 * ConfigLoader supplies the defaults.
 */
package com.dalredor.livewallpaper.mytree.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.dalredor.livewallpaper.mytree.ConfigLoader;
import com.dalredor.livewallpaper.mytree.R;
import com.dalredor.livewallpaper.mytree.SettingsHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Drops the ConfigLoader singleton so each test builds a fresh one; the last test changes
        // its time interval, which would otherwise carry into the other tests.
        ReflectionHelpers.setStaticField(ConfigLoader.class, "sConfigLoader", null);
    }

    private static String state(PreferenceFragment f, String key) {
        Preference p = f.findPreference(key);
        // Appends " (disabled)" when the preference is off, so one string checks both the summary
        // and the enabled state.
        return p.getSummary() + (p.isEnabled() ? "" : " (disabled)");
    }

    private static void pick(int item) {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        // Runs the main looper's queued work so the click's listeners have updated summaries and
        // storage before the test reads them.
        SettingsHost.idle();
    }

    @Test
    public void theModeEnablesTheIntervalOrTheStillWallpaper() throws Exception {
        PreferenceFragment f = SettingsHost.openHeader(SettingsHost.openSettings(), 0);
        // Mode 0 disables both dependent preferences; picking 1 enables only the interval, and
        // picking 2 enables only the still wallpaper.
        assertEquals("Time of day", state(f, "display_mode"));
        assertEquals("30 seconds (disabled)", state(f, "time_interval"));
        assertEquals("Light (disabled)", state(f, "still_wallpaper"));

        SettingsHost.click(f, "display_mode");
        pick(1);
        assertEquals("Random", state(f, "display_mode"));
        assertEquals("30 seconds", state(f, "time_interval"));
        assertEquals("Light (disabled)", state(f, "still_wallpaper"));
        assertEquals(1, PreferenceSettings.getDisplayMode(ctx));

        SettingsHost.click(f, "display_mode");
        pick(2);
        assertEquals("30 seconds (disabled)", state(f, "time_interval"));
        assertEquals("Light", state(f, "still_wallpaper"));
    }

    @Test
    public void theChooserStoresThePickedStillWallpaper() throws Exception {
        // These values are stored before the screen opens, so it shows scene 1 and the dialog
        // starts with item 1 checked.
        PreferenceSettings.setDisplayMode(ctx, 2);
        PreferenceSettings.setStillWallpaper(ctx, 1);
        PreferenceFragment f = SettingsHost.openHeader(SettingsHost.openSettings(), 0);
        assertEquals("Birds and sunset", state(f, "still_wallpaper"));

        SettingsHost.click(f, "still_wallpaper");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog is expected to list the still_wallpapers_value array as its items.
        assertEquals(Arrays.asList(ctx.getResources().getStringArray(R.array.still_wallpapers_value)),
                Arrays.asList(shadowOf(dialog).getItems()));
        assertEquals(1, dialog.getListView().getCheckedItemPosition());
        pick(3);
        // Picking an item is expected to close the dialog as well as store the item's index.
        assertFalse(dialog.isShowing());
        assertEquals(3, PreferenceSettings.getStillWallpaper(ctx));
        assertEquals("Snow", state(f, "still_wallpaper"));
    }

    @Test
    public void theAboutScreenShowsTheVersionAndTheLegalInfo() throws Exception {
        PreferenceFragment f = SettingsHost.openHeader(SettingsHost.openSettings(), 1);
        assertEquals("V" + ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName,
                f.findPreference("version").getSummary());

        SettingsHost.click(f, "legal_info");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        TextView legal = (TextView) shadowOf(dialog).getView();
        assertEquals(ctx.getString(R.string.legal_text), legal.getText().toString());
    }

    @Test
    public void storedValuesAreStringsThatDefaultToTheConfig() {
        ConfigLoader.getInstance().mTimeInterval = 60000;
        // With nothing stored, the config's value is returned; a null context is expected to give
        // 0.
        assertEquals(60000, PreferenceSettings.getTimeInterval(ctx));
        assertEquals(0, PreferenceSettings.getDisplayMode(null));

        PreferenceSettings.setDisplayMode(ctx, 2);
        // The value is kept as the string "2", as a ListPreference stores it.
        assertEquals("2", PreferenceManager.getDefaultSharedPreferences(ctx)
                .getString("display_mode", null));
        ConfigLoader.getInstance().loadSettings(ctx);
        // loadSettings is expected to take the stored mode but leave the interval, which was never
        // stored, at 60000.
        assertEquals(2, ConfigLoader.getInstance().mDisplayMode);
        assertEquals(60000, ConfigLoader.getInstance().mTimeInterval);
    }
}
