/*
 * Owns fifteen GLLight sprites, twelve of type 0 and three of type 1. While
 * GLDrawItems.isDrawEffect is true, it updates and draws each one every frame with a shared
 * texture and alpha bound.
 */
package com.dalredor.livewallpaper.mytree.gl;

import javax.microedition.khronos.opengles.GL10;

public class GLLightItem extends GLDrawItem {
    private GLLight[] mLights = new GLLight[15];
    private float mAlphaBound = 0f;

    public GLLightItem() {
        for (int i = 0; i < mLights.length; i++) {
            if (i < 12) {
                mLights[i] = new GLLight(i, 0, true);
            } else {
                mLights[i] = new GLLight(i, 1, true);
            }
        }
    }

    public void draw(GL10 gl, int resource) {
        if (GLDrawItems.isDrawEffect()) {
            for (int i = 0; i < mLights.length; i++) {
                if (mLights[i].mAlive) {
                    mLights[i].setTexture(resource);
                    // The bound is set before refreshPosition so that the same frame's clamp uses
                    // it.
                    mLights[i].setAlphaBound(mAlphaBound);
                    mLights[i].refreshPosition();
                    mLights[i].draw(gl);
                } else {
                    // A dead light only gets its flag set here and skips this frame; init is not
                    // rerun.
                    mLights[i].mAlive = true;
                }
            }
        }
    }

    public void setAlphaBound(float alphaBound) {
        mAlphaBound = alphaBound;
    }


}
