/*
 * Owns 300 GLSnow flakes. While effects are enabled, it turns the shared GLDrawItems.sRotate tilt
 * into a per-frame sideways shift, then shifts, bounds, refreshes and draws each live flake. shake
 * revives the next block of 60 flakes with init.
 */
package com.dalredor.livewallpaper.mytree.gl;

import com.dalredor.livewallpaper.mytree.utils.MyFloatMath;

import javax.microedition.khronos.opengles.GL10;

public class GLSnowItem extends GLDrawItem {
    private GLSnow[] mSnows = new GLSnow[300];
    private float mAlphaBound = 0f;

    private float mSensorRotate = 0f;
    private float mSensorMove = 0;
    private int mShakeTimes = 0;

    public GLSnowItem() {
        super();
        for (int i = 0; i < mSnows.length; i++) {
            // Indices 180 to 299 are type 2 and start dead. Below 180, i % 5 of 2 to 4 gives 108
            // type 0 flakes, and 0 or 1 gives 72 type 1 flakes.
            if (i >= 180) {
                mSnows[i] = new GLSnow(i, 2, false);
            } else if (i % 5 > 1) {
                mSnows[i] = new GLSnow(i, 0, true);
            } else {
                mSnows[i] = new GLSnow(i, 1, true);
            }
        }
    }

    public void draw(GL10 gl, int resource) {
        if (GLDrawItems.isDrawEffect()) {
            sensorMove();
            for (int i = 0; i < mSnows.length; i++) {
                if (mSnows[i].mAlive) {
                    mSnows[i].setTexture(resource);
                    mSnows[i].setXPosMove(mSensorMove);
                    mSnows[i].setAlphaBound(mAlphaBound);
                    mSnows[i].refreshPosition();
                    mSnows[i].draw(gl);
                } else if (mSnows[i].mSnowType != 2) {
                    mSnows[i].mAlive = true;
                }

            }
        }
    }

    private void sensorMove() {
        // Tilt is clamped to ±1.5 radians, then its tangent to ±3; the second clamp applies from
        // about 1.25 radians.
        mSensorRotate = MyFloatMath.bound(GLDrawItems.sRotate, -1.5f, 1.5f);
        mSensorMove = (float) Math.tan(mSensorRotate);
        mSensorMove = MyFloatMath.bound(mSensorMove, -3, 3);
    }

    public void shake() {
        // Successive calls cover indices 120 to 179, 180 to 239 and 240 to 299, then wrap.
        for (int i = 120 + mShakeTimes * 60; i < 120 + (mShakeTimes + 1) * 60; i++) {
            mSnows[i].mAlive = true;
            mSnows[i].init();
        }
        mShakeTimes = (mShakeTimes + 1) % 3;

    }

    public void setAlphaBound(float alphaBound) {
        mAlphaBound = alphaBound;
    }
}
