/*
 * Owns two GLMist sprites: a randomly placed type 0 and a fixed type 1. While effects are enabled,
 * it pushes the shared alpha bound to each and then refreshes and draws it every frame.
 */
package com.dalredor.livewallpaper.mytree.gl;

import javax.microedition.khronos.opengles.GL10;

public class GLMistItem extends GLDrawItem {
    private GLMist[] mMists = new GLMist[2];
    private float mAlphaBound = 0f;

    public GLMistItem() {
        super();
        for (int i = 0; i < mMists.length; i++) {
            if (i < 1) {
                mMists[i] = new GLMist(i, 0);
            } else {
                mMists[i] = new GLMist(i, 1);
            }
        }
    }

    public void draw(GL10 gl, int resource) {
        if (GLDrawItems.isDrawEffect()) {
            for (int i = 0; i < mMists.length; i++) {
                if (mMists[i].mAlive) {
                    mMists[i].setTexture(resource);
                    mMists[i].setAlphaBound(mAlphaBound);
                    mMists[i].refreshPosition();
                    mMists[i].draw(gl);
                } else {
                    mMists[i].mAlive = true;
                }
            }
        }
    }

    /**
     * Sends every mist into its fade-out branch. Each then loses 0.01 alpha per frame, so one at
     * 0.6 is gone after 60 frames, and fades back in once mFadeOut clears.
     */
    public void touch() {
        for (int i = 0; i < mMists.length; i++)
            mMists[i].mFadeOut = true;
    }

    public void setAlphaBound(float alphaBound) {
        mAlphaBound = alphaBound;
    }
}
