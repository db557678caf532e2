/*
 * Tests GLDrawItems directly with a RecordingGL that counts quads and alpha per texture id.
 * Texture ids 11 to 13 go into slots 1 to 3, so recorder id 10 + slot identifies a slot, and slot
 * 0 holds -1. The static tick is reset, or set, before each draw so that effects from earlier
 * draws do not carry over.
 */
package com.dalredor.livewallpaper.mytree.gl;

import static org.junit.Assert.assertEquals;

import com.dalredor.livewallpaper.mytree.RecordingGL;

import org.junit.Test;

public class GLDrawItemsTest {

    @Test
    public void eachStateDrawsItsSpritesWithItsOwnTextures() {
        // state: quads of slots 1, 2 and 3 (stars, fireflies, meteor in state 2)
        int[][] quads = { { 15, 0, 0 }, { 6, 8, 0 }, { 2, 60, 1 }, { 180, 0, 0 }, { 2, 0, 0 } };
        for (int state = 0; state < quads.length; state++) {
            RecordingGL recorder = new RecordingGL();
            GLDrawItems items = new GLDrawItems();
            GLDrawItems.resetTick();
            // Slot 0 is empty (-1), so its id must never be drawn.
            items.setTextures(new int[] { -1, 11, 12, 13 });
            items.setState(state);
            items.draw(recorder.gl);
            for (int slot = 1; slot <= 3; slot++) {
                assertEquals("state " + state + " slot " + slot, quads[state][slot - 1],
                        recorder.quads(10 + slot));
            }
            assertEquals(0, recorder.quads(-1));
        }
    }

    @Test
    public void fadeDrawsThePreviousSceneUntilItsValueReachesZero() {
        RecordingGL recorder = new RecordingGL();
        GLDrawItems items = new GLDrawItems();
        GLDrawItems.resetTick();
        // Setting state 2 with id 11 and then state 0 with id 21 makes scene 2 the previous scene.
        items.setTextures(new int[] { -1, 11, -1, -1 });
        items.setState(2);
        items.setTextures(new int[] { -1, 21, -1, -1 });
        items.setState(0);

        // A fade-out of 0.5 draws the previous scene's 2 quads at alpha 0.5; at 0 they are not
        // drawn.
        items.setFadeValue(1.0f, 0.5f);
        items.draw(recorder.gl);
        assertEquals(15, recorder.quads(21));
        assertEquals(2, recorder.quads(11));
        assertEquals(0.5f, recorder.alpha.get(11), 0f);

        recorder.clear();
        items.setFadeValue(1.0f, 0.0f);
        items.draw(recorder.gl);
        assertEquals(15, recorder.quads(21));
        assertEquals(0, recorder.quads(11));
    }

    @Test
    public void effectsStopAfterSixtySecondsUntilATouch() {
        RecordingGL recorder = new RecordingGL();
        GLDrawItems items = new GLDrawItems();
        items.setTextures(new int[] { -1, 11, -1, -1 });
        items.setState(4);
        // At EFFECT_TIME the effect sprites stop, and a touch brings them back.
        GLDrawItems.sTick = GLDrawItems.EFFECT_TIME;
        items.draw(recorder.gl);
        assertEquals(0, recorder.quads(11));

        items.touch();
        items.draw(recorder.gl);
        assertEquals(2, recorder.quads(11));
    }
}
