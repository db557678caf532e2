/*
 * Runs 60 fireflies that share one Random, while the effect window is open. Near the end they go
 * dark in two-second batches chosen by index; after a tick reset, dark ones return in batches. A
 * revived firefly keeps its previous state, because GLFirefly.init only runs in the constructor.
 */
package com.dalredor.livewallpaper.mytree.gl;

import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

public class GLFireflyItem extends GLDrawItem {
    private Random mRandom;
    private GLFirefly[] mFireflys;
    private float mAlphaBound;

    static final int FLY_BATCH_TIME = GLDrawItems.FRAME_PER_SEC * 2;
    /**
     * At 30 frames per second the batch is 60 ticks and FLY_TIME is 1800 - 360 = 1440.
     */
    static final int FLY_TIME =
        GLDrawItems.EFFECT_TIME - FLY_BATCH_TIME * 6;

    public GLFireflyItem() {
        mRandom = new Random();
        mFireflys = new GLFirefly[60];
        mAlphaBound = 0.0f;
        for (int i = 0; i < mFireflys.length; i++) {
            mFireflys[i] = new GLFirefly(i, mRandom);
        }
    }

    public void draw(GL10 gl, int texture) {
        if (GLDrawItems.isDrawEffect()) {
            for (int i = 0; i < mFireflys.length; i++) {
                if (mFireflys[i].mAlive) {
                    mFireflys[i].setTexture(texture);
                    mFireflys[i].setAlphaBound(mAlphaBound);
                    mFireflys[i].refreshPosition();
                    mFireflys[i].draw(gl);

                    // For example, at sTick 1500, 1500 / 60 = 25 and 25 % 6 = 1, so ids 1, 7, 13
                    // and so on go dark.
                    if (GLDrawItems.sTick > FLY_TIME
                       && GLDrawItems.sTick / FLY_BATCH_TIME % 6 == i % 6) {
                        mFireflys[i].mAlive = false;
                    }
                } else {
                    // Revival uses i % 3, so half the ids share each window, and revival stops
                    // once sTick reaches FLY_TIME.
                    if (GLDrawItems.sTick < FLY_TIME
                       && GLDrawItems.sTick / FLY_BATCH_TIME % 3 == i % 3) {
                        mFireflys[i].mAlive = true;
                    }
                }
            }
        }
    }

    public void setAlphaBound(float a) {
        mAlphaBound = a;
    }
}
