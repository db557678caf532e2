/*
 * Drives a whole engine through WallpaperHost with text events (offset, tap, shake, tilt, rotate)
 * and checks the camera, alpha, quad counts and scene rotation that the touch and sensor paths
 * produce.
 */
package com.dalredor.livewallpaper.mytree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalredor.livewallpaper.mytree.gl.GLDrawItems;
import com.dalredor.livewallpaper.mytree.utils.MyFloatMath;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class InteractionTest {
    private final WallpaperHost host = new WallpaperHost();

    private static float rotate() {
        return ReflectionHelpers.getStaticField(GLDrawItems.class, "sRotate");
    }

    @Test
    public void scrollingTheHomeScreenPansTheView() throws Exception {
        host.attachStill(0);
        // Starting at the centre and moving to offset 0 gives (-50, -50), which after a second
        // settles at x -350 and y -40.
        host.event("offset 0.5 0.5");
        host.event("offset 0 0");
        host.runFor(1000);
        assertEquals(-350f, host.engine.mDraw.mLookAtX, 1e-3f);
        assertEquals(-40f, host.engine.mDraw.mLookAtY, 1e-3f);
        host.event("offset 1 0");
        host.runFor(1000);
        assertEquals(350f, host.engine.mDraw.mLookAtX, 1e-3f);
        host.event("offset 0.5 0.5");
        host.runFor(1000);
        assertEquals(0f, host.engine.mDraw.mLookAtX, 1e-3f);
        assertEquals(0f, host.engine.mDraw.mLookAtY, 1e-3f);
    }

    @Test
    public void aTouchFadesTheMistOut() throws Exception {
        host.attachStill(4);
        assertTrue(host.recorder.alpha.values().iterator().next() >= 0.4f);
        // Scene 4's mist starts at alpha 0.4 or more, and a tap must take it to 0 within 100
        // frames.
        host.event("tap");
        float least = 1;
        for (int frame = 0; frame < 100; frame++) {
            host.frame();
            least = Math.min(least, host.recorder.alpha.values().iterator().next());
        }
        assertTrue(least <= 0.0f);
    }

    @Test
    public void shakingAddsABatchOfSnow() throws Exception {
        host.attachStill(3);
        assertEquals(180, (int) host.quads().get("snow"));
        // The second shake comes 1100 ms after the first, beyond the 1000 ms interval, so the snow
        // quad count is expected to go from 180 to 240.
        host.event("shake");
        host.runFor(1100);
        host.event("shake");
        host.runFor(100);
        assertEquals(240, (int) host.quads().get("snow"));
    }

    @Test
    public void tiltingTurnsTheScene() throws Exception {
        host.attachStill(3);
        assertEquals(0.0f, rotate(), 0f);
        // A tilt to 90 degrees should be fully turned within a second.
        host.event("tilt 90");
        host.runFor(1000);
        assertEquals(MyFloatMath.toRadians(90), rotate(), 1e-4f);
    }

    @Test
    public void aScreenRotationResyncsTheScene() throws Exception {
        host.attachStill(3);
        host.event("tilt 90");
        host.runFor(1000);
        // Rotation 3 becomes (360 - 270) % 360 = 90, which matches the sensor's 90, so the scene's
        // turn returns to 0.
        host.event("rotate 3");
        host.runFor(100);
        assertEquals(90, host.engine.mDraw.mScreen.mScreenRotation);
        assertEquals(0.0f, rotate(), 0f);
    }
}
