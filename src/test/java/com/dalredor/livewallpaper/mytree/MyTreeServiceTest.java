/*
 * Checks the service end to end through WallpaperHost: which scene the clock, random, still and
 * preview modes show, the fade and texture deletion of a scene change, the path of a preference
 * change to a running wallpaper, and the boundaries of getDayTimeState with its test stepping.
 */
package com.dalredor.livewallpaper.mytree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.dalredor.livewallpaper.mytree.gl.GLDrawItems;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyTreeServiceTest {
    private final WallpaperHost host = new WallpaperHost();

    private float fadeOut() {
        GLDrawItems items = ReflectionHelpers.getField(host.engine.mDraw, "mGLDrawItems");
        return ReflectionHelpers.getField(items, "mFadeOutValue");
    }

    @Test
    public void drawsTheSceneOfTheTimeOfDay() throws Exception {
        // At noon only state 0's 15 light quads are drawn; a second host attached at 21:00 draws
        // state 2 with 2 star layers.
        WallpaperHost.setLocalTime("12:00");
        host.attach(false);
        host.runFor(1000);
        assertEquals(0, host.scene());
        assertEquals(Collections.singletonMap("light", 15), host.quads());

        WallpaperHost.setLocalTime("21:00");
        WallpaperHost night = new WallpaperHost();
        night.attach(false);
        night.runFor(1000);
        assertEquals(2, night.scene());
        assertEquals(2, (int) night.quads().get("stars_all"));
    }

    @Test
    public void randomModeChangesSceneAfterTheIntervalWithAFadeThenFreesTheOldOne()
            throws Exception {
        WallpaperHost.putPreference("display_mode", "1");
        // With a 10000 ms interval, the first scene holds at 9000 ms and another is shown by 10500
        // ms with the old one half faded. By 14500 ms the 4000 ms fade is over.
        WallpaperHost.putPreference("time_interval", "10000");
        host.attach(false);
        host.runFor(9000);
        int first = host.scene();
        GLDrawItems items = ReflectionHelpers.getField(host.engine.mDraw, "mGLDrawItems");
        // The first scene's texture ids are kept so they can be checked after the switch.
        int[] replaced = items.mTextures;
        host.runFor(1500);
        assertNotEquals(first, host.scene());
        assertTrue(fadeOut() > 0.5f);
        host.runFor(4000);
        assertEquals(0f, fadeOut(), 0f);
        List<Integer> deleted = host.recorder.deleted;
        assertTrue(replaced[1] > 0);
        for (int slot = 0; slot < 4; slot++) {
            // Every id of the old scene must be deleted or be a negative, empty slot, and no live
            // id of the new scene may have been deleted.
            assertTrue(replaced[slot] < 0 || deleted.contains(replaced[slot]));
            assertFalse(items.mTextures[slot] > 0 && deleted.contains(items.mTextures[slot]));
        }
    }

    @Test
    public void stillModeShowsTheChosenScene() throws Exception {
        host.attachStill(3);
        host.runFor(34000);
        assertEquals(3, host.scene());
        assertEquals(180, (int) host.quads().get("snow"));
    }

    @Test
    public void previewStepsThroughTheTimesOfDayThenStops() throws Exception {
        WallpaperHost.setLocalTime("12:00");
        // The preview at noon must step 0, 1, 2 and back to 0 within 30 seconds, then leave
        // preview mode.
        host.attach(true);
        List<Integer> shown = new ArrayList<Integer>();
        for (int s = 0; s < 30; s++) {
            host.runFor(1000);
            if (shown.isEmpty() || shown.get(shown.size() - 1) != host.scene()) {
                shown.add(host.scene());
            }
        }
        assertEquals(List.of(0, 1, 2, 0), shown);
        assertFalse(host.engine.mDraw.mIsPreview);
    }

    @Test
    public void aPreferenceChangeReachesTheRunningWallpaper() throws Exception {
        host.attachStill(1);
        assertEquals(1, host.scene());

        // Writing the preference reaches the engine through its listener, which flags the change
        // to scene 4.
        WallpaperHost.putPreference("still_wallpaper", "4");
        host.runFor(1000);
        assertEquals(4, host.scene());
    }

    @Test
    public void theTimeOfDayHasItsBoundariesAndATestStepping() {
        String[] times = { "05:59", "06:00", "16:59", "17:00", "18:59", "19:00" };
        int[] states = { 2, 0, 0, 1, 1, 2 };
        for (int i = 0; i < times.length; i++) {
            WallpaperHost.setLocalTime(times[i]);
            assertEquals(times[i], states[i], MyTreeService.getDayTimeState());
        }

        // Reloading the config after overriding the system properties turns on the stepping; each
        // 1000 ms advance adds one, modulo 3.
        ShadowSystemProperties.override("debug.little.test_twilight", "true");
        ShadowSystemProperties.override("debug.little.twilight_interval", "1000");
        ConfigLoader.getInstance().loadConfig(RuntimeEnvironment.getApplication());
        int first = MyTreeService.getDayTimeState();
        for (int step = 1; step <= 3; step++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(1000));
            assertEquals((first + step) % 3, MyTreeService.getDayTimeState());
        }
    }
}
