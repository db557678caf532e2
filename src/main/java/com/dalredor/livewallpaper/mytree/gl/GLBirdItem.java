/*
 * Holds six birds and drives them only while GLDrawItems.isDrawEffect holds. Every index is below
 * six, so all six are built as type 0. Each frame, live birds get the texture and alpha cap,
 * advance, then draw.
 */
package com.dalredor.livewallpaper.mytree.gl;

import javax.microedition.khronos.opengles.GL10;

public class GLBirdItem extends GLDrawItem {
    private GLBird[] mBirds;
    private float mAlphaBound;

    public GLBirdItem() {
        mBirds = new GLBird[6];
        mAlphaBound = 0.0f;

        for (int i = 0; i < mBirds.length; i++) {
            mBirds[i] = (i < 6) ? new GLBird(i, 0, true)
                                : new GLBird(i, 1, true);
        }
    }

    public void draw(GL10 gl, int texture) {
        if (GLDrawItems.isDrawEffect()) {
            for (int i = 0; i < mBirds.length; i++) {
                if (mBirds[i].mAlive) {
                    mBirds[i].setTexture(texture);
                    mBirds[i].setAlphaBound(mAlphaBound);
                    mBirds[i].refreshPosition();
                    mBirds[i].draw(gl);
                } else {
                    // A bird revived here skips init, so it resumes next frame from its previous
                    // position and fade.
                    mBirds[i].mAlive = true;
                }
            }
        }
    }

    public void setAlphaBound(float a) {
        mAlphaBound = a;
    }
}
