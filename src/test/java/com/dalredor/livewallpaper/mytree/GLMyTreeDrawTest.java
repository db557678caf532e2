/*
 * Tests GLMyTreeDraw's scene switching, fading, panning and rotation under Robolectric, with a
 * recording GL and the shadow system clock. Each test starts from a fresh ConfigLoader and a draw
 * object built with a null context. Helpers act out a finished texture load and read private fade
 * values by reflection.
 */
package com.dalredor.livewallpaper.mytree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import com.dalredor.livewallpaper.mytree.gl.GLDrawItems;
import com.dalredor.livewallpaper.mytree.utils.MyFloatMath;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GLMyTreeDrawTest {
    private final RecordingGL recorder = new RecordingGL();
    private GLMyTreeDraw draw;

    @Before
    public void setUp() {
        // Clearing the singleton keeps a value set by one test, such as mTimeInterval or
        // enable_rotation, out of the next.
        ReflectionHelpers.setStaticField(ConfigLoader.class, "sConfigLoader", null);
        draw = new GLMyTreeDraw(null);
    }

    /**
     * Acts out the renderer's end of a load: the pending state is set, then loadTextures swaps it
     * in.
     */
    private void show(int state) {
        draw.mNextTreeState = state;
        draw.loadTextures(recorder.gl);
    }

    private float fade(String field) {
        GLDrawItems items = ReflectionHelpers.getField(draw, "mGLDrawItems");
        return ReflectionHelpers.getField(items, field);
    }

    @Test
    public void theOutgoingSceneFadesLinearlyOverTheFadeTime() {
        draw.setDisplayMode(0);
        // Showing 0 and then 1 makes scene 0 the outgoing scene of a fade.
        show(0);
        show(1);
        // A fade-out of 0.75 after 1000 ms means 1 - 1000/4000, a 4000 ms fade; the later 3001 ms
        // step brings the total to 4001 ms and passes its end.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1000));
        assertTrue(draw.isDrawTexture(recorder.gl));
        draw.fadeEffect();
        assertEquals(1.0f, fade("mFadeInValue"), 0f);
        assertEquals(0.75f, fade("mFadeOutValue"), 1e-6f);

        draw.setFadeDisable();
        assertTrue(draw.mEnableFade);
        ShadowSystemClock.advanceBy(Duration.ofMillis(3001));
        // setCurrentTime refreshes the draw object's clock, so the second setFadeDisable sees the
        // elapsed time.
        draw.setCurrentTime();
        draw.setFadeDisable();
        assertFalse(draw.mEnableFade);
        assertEquals(0.0f, fade("mFadeOutValue"), 0f);
    }

    @Test
    public void timeOfDayModeChangesOnlyToADifferentComputedState() {
        draw.setDisplayMode(0);
        // Nothing is shown yet, so nothing changes.
        assertFalse(draw.doChangeTexture());
        show(0);
        draw.updateTreeState(0);
        assertFalse(draw.doChangeTexture());

        // The computed state 2 differs from the shown 0, but a pending state of 1 blocks the
        // change until it is cleared to -1.
        draw.updateTreeState(2);
        draw.mNextTreeState = 1;
        assertFalse(draw.doChangeTexture());
        draw.mNextTreeState = -1;
        assertTrue(draw.doChangeTexture());
        assertEquals(2, draw.mNextTreeState);

        // In random mode the clock state flags no change.
        draw.setDisplayMode(1);
        draw.mNextTreeState = -1;
        draw.updateTreeState(0);
        assertFalse(draw.mChangeTexture);
    }

    @Test
    public void randomModeNeverPicksTheShownSceneAgain() {
        draw.setDisplayMode(1);
        show(3);
        // Each forced pick in 50 rounds must differ from the current scene; showing it makes it
        // current for the next round.
        for (int i = 0; i < 50; i++) {
            draw.mChangeTexture = true;
            assertTrue(draw.doChangeTexture());
            assertNotEquals(draw.getCurrentState(), draw.mNextTreeState);
            show(draw.mNextTreeState);
        }
    }

    @Test
    public void randomModeIsDueOnceTheIntervalHasPassed() {
        // With a 10000 ms interval, nothing is due at 9000 ms and a change is due at 10001 ms.
        ConfigLoader.getInstance().mTimeInterval = 10000;
        draw.setDisplayMode(1);
        show(0);
        ShadowSystemClock.advanceBy(Duration.ofMillis(9000));
        assertFalse(draw.isDrawTexture(recorder.gl));
        assertFalse(draw.doChangeTexture());
        ShadowSystemClock.advanceBy(Duration.ofMillis(1001));
        assertTrue(draw.isDrawTexture(recorder.gl));
        assertTrue(draw.doChangeTexture());
    }

    @Test
    public void stillModeFlagsAChangeWhenThePreferenceDiffersFromTheShownScene() {
        // Still mode starts on the chosen scene 3; a repeated setDisplayMode flags a change only
        // once the preference moves to 4.
        ConfigLoader.getInstance().mStillWallpaper = 3;
        draw.setDisplayMode(2);
        draw.initTreeState(0);
        assertEquals(3, draw.mNextTreeState);
        show(3);
        draw.mChangeMode = false;
        draw.setDisplayMode(2);
        assertFalse(draw.mChangeMode);
        ConfigLoader.getInstance().mStillWallpaper = 4;
        draw.setDisplayMode(2);
        assertTrue(draw.mChangeMode);
    }

    @Test
    public void panningIsRateLimitedUntilTheRowChanges() {
        // Changes in x alone move mLookAtX 30 per 33 ms step (30, then 60). A change in y jumps
        // straight to the target, where x is scaled by 7 (100 gives 700) and y by 0.8 (1 gives
        // 0.8).
        draw.resize(recorder.gl, 320, 480);
        long t = SystemClock.elapsedRealtime();
        draw.moveBackGroundPosition(0, 0);
        draw.moveBackGroundPosition(100, 0);
        draw.run(t += 33);
        assertEquals(30f, draw.mLookAtX, 1e-4f);
        draw.run(t += 33);
        assertEquals(60f, draw.mLookAtX, 1e-4f);

        draw.moveBackGroundPosition(100, 1);
        draw.run(t += 33);
        assertEquals(700f, draw.mLookAtX, 1e-4f);
        assertEquals(0.8f, draw.mLookAtY, 1e-4f);
    }

    @Test
    public void theSceneTurnsTowardTheSensorInStepsAndIgnoresJitter() {
        // A sensor turn to 90 moves the scene 10 degrees in the first step and reaches 90 within
        // 61 steps. A 2-degree change is ignored, enable_rotation off resets the sensor
        // orientation to 0, and a matching screen rotation of 90 turns the scene back to 0.
        draw.resize(recorder.gl, 320, 480);
        draw.mScreen.onSurfaceCreated(0);
        long t = SystemClock.elapsedRealtime();
        draw.run(t += 33);
        draw.mScreen.onSensorOrientationChanged(90);
        draw.run(t += 33);
        assertEquals(MyFloatMath.toRadians(10), rotate(), 1e-5f);
        for (int i = 0; i < 60; i++) {
            draw.run(t += 33);
        }
        assertEquals(MyFloatMath.toRadians(90), rotate(), 1e-5f);

        draw.mScreen.onSensorOrientationChanged(92);
        assertEquals(90, draw.mScreen.mSensorOrientation);
        ConfigLoader.getInstance().enable_rotation = false;
        draw.mScreen.onSensorOrientationChanged(180);
        assertEquals(0, draw.mScreen.mSensorOrientation);

        draw.mScreen.onScreenRotationChanged(90);
        draw.run(t += 33);
        assertEquals(0f, rotate(), 0f);
    }

    private static float rotate() {
        return ReflectionHelpers.getStaticField(GLDrawItems.class, "sRotate");
    }
}
