package com.dalredor.livewallpaper.mytree;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.WallpaperInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.service.wallpaper.WallpaperService;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Stand-in for the wallpaper chooser and the user, which can't run here: on Robolectric it opens
 * the settings activity that the wallpaper's meta-data names, as the chooser's "Settings" button
 * does, prints each shown preference's title, summary and enabled state, and writes a PNG of each
 * screen and dialog under target/settings-host. Options (-D): header (its position), click (a
 * preference's key; several, comma-separated, are clicked in turn), pick (the item to pick in
 * the dialog that each click opens, comma-separated in the same order).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsHost {
    private int mShots = 0;

    /** Opens the settings activity named by the wallpaper's meta-data, as the chooser does. */
    public static PreferenceActivity openSettings() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Takes only the first service that answers the wallpaper intent, whereas the system's
        // chooser lists every installed live wallpaper.
        ResolveInfo service = app.getPackageManager().queryIntentServices(
                new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA).get(0);
        WallpaperInfo info = new WallpaperInfo(app, service);
        Intent intent = new Intent(Intent.ACTION_MAIN).setComponent(
                new ComponentName(info.getPackageName(), info.getSettingsActivity()));
        @SuppressWarnings("unchecked")
        Class<? extends PreferenceActivity> type = (Class<? extends PreferenceActivity>)
                Class.forName(intent.getComponent().getClassName());
        PreferenceActivity activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }


    /** Clicks the header at position, and returns the preference screen that it shows. */
    public static PreferenceFragment openHeader(PreferenceActivity headers, int position) {
        shadowOf(headers.getListView()).performItemClick(position);
        idle();
        return fragment(headers);
    }

    private static PreferenceFragment fragment(Activity activity) {
        for (Fragment f : activity.getFragmentManager().getFragments()) {
            if (f instanceof PreferenceFragment) {
                return (PreferenceFragment) f;
            }
        }
        return null;
    }

    /** Clicks the preference as a user's tap does. */
    public static void click(PreferenceFragment fragment, String key) {
        // Calls the preference's click handling directly, with no touch events or hit-testing,
        // unlike a real tap.
        fragment.findPreference(key).performClick(fragment.getPreferenceScreen());
        idle();
    }

    public static void idle() {
        // Runs only the main-looper tasks already due and does not advance the clock, so delayed
        // work keeps waiting.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void print(PreferenceFragment fragment) {
        PreferenceScreen screen = fragment.getPreferenceScreen();
        for (int i = 0; i < screen.getPreferenceCount(); i++) {
            Preference p = screen.getPreference(i);
            System.out.println("  " + p.getTitle() + " | " + p.getSummary() + " | "
                    + (p.isEnabled() ? "enabled" : "disabled"));
        }
    }

    private void png(View view, String name) throws Exception {
        if (view.getWidth() == 0) {
            int w = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels;
            view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target/settings-host", (++mShots) + "-" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  (" + file + ")");
    }

    @Test
    public void run() throws Exception {
        PreferenceActivity activity = openSettings();
        System.out.println("settings headers:");
        for (int i = 0; i < activity.getListAdapter().getCount(); i++) {
            System.out.println("  " + i + ": "
                    + ((PreferenceActivity.Header) activity.getListAdapter().getItem(i))
                            .getTitle(activity.getResources()));
        }
        png(activity.getWindow().getDecorView(), "headers");
        if (System.getProperty("header") == null) {
            return;
        }
        PreferenceFragment fragment = openHeader(activity,
                Integer.parseInt(System.getProperty("header")));
        System.out.println(activity.getTitle() + ":");
        print(fragment);
        png(activity.getWindow().getDecorView(), "screen");

        String[] clicks = System.getProperty("click", "").split(",");
        String[] picks = System.getProperty("pick", "").split(",");
        for (int i = 0; i < clicks.length; i++) {
            if (!clicks[i].isEmpty()) {
                click(fragment, clicks[i]);
                dialog(clicks[i], i < picks.length ? picks[i] : "", fragment, activity);
            }
        }
    }

    private void dialog(String key, String pick, PreferenceFragment fragment, Activity activity)
            throws Exception {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog == null || !dialog.isShowing()) {
            System.out.println("clicked " + key + ", no dialog");
            return;
        }
        System.out.println("clicked " + key + ", dialog " + shadowOf(dialog).getTitle() + ":");
        CharSequence[] items = dialog.getListView() == null ? null : shadowOf(dialog).getItems();
        for (int i = 0; items != null && i < items.length; i++) {
            System.out.println("  " + i + ": " + items[i]);
        }
        png(dialog.getWindow().getDecorView(), "dialog");
        if (!pick.isEmpty()) {
            shadowOf(dialog).clickOnItem(Integer.parseInt(pick));
            idle();
            System.out.println("picked " + pick + "; " + activity.getTitle() + ":");
            print(fragment);
            png(activity.getWindow().getDecorView(), "after");
        }
    }
}
