/*
 * Animates one bank of mist drifting rightward across a wide strip and wrapping from 800 back to
 * -800. refreshPosition moves it and drives its alpha: it fades in toward the owner's bound, then
 * wanders between 0.4 and 0.9. Whenever mFadeOut is set (by passing x 600, or from outside) or the
 * shared tick passes FLY_TIME, it fades to zero instead. The owner calls setAlphaBound and
 * refreshPosition before draw each frame.
 */
package com.dalredor.livewallpaper.mytree.gl;

import com.dalredor.livewallpaper.mytree.utils.MyFloatMath;

import javax.microedition.khronos.opengles.GL10;

public class GLMist extends GLSprites {

    private static final int FLY_TIME = GLDrawItems.EFFECT_TIME - GLDrawItems.FRAME_PER_SEC * 10;
    private static final int TICK_DELTA_ALPHA = GLDrawItems.FRAME_PER_SEC * 10;

    public int mMistType;
    public boolean mAlive;
    private int mId;
    private float mXPos, mYPos, mZPos;
    private float mRotate;
    private float mDeltaX;
    private float mScaleX, mScaleY;
    private float mAlpha, mDeltaAlpha, mAlphaBound;

    private int mTick;
    private int mFadeOutTime;
    public boolean mFadeOut;

    public GLMist(int id, int mistType) {
        setSize(128f, 128f);
        mGrid = new Grid(2, 2, false);

        float halfWidth = mWidth / 2;
        float halfHeight = mHeight / 2;

        mGrid.set(0, 0, -halfWidth, -halfHeight, 0f, 0f, 1f, null);
        mGrid.set(1, 0, halfWidth, -halfHeight, 0f, 1f, 1f, null);
        mGrid.set(0, 1, -halfWidth, halfHeight, 0f, 0f, 0f, null);
        mGrid.set(1, 1, halfWidth, halfHeight, 0f, 1f, 0f, null);

        mId = id;
        mMistType = mistType;
        init();
    }

    private void init() {
        mAlive = true;
        mAlpha = MyFloatMath.random(0.4f, 0.9f);
        mAlphaBound = 0f;
        mDeltaAlpha = 0f;
        // (int)(random(1f) * 2) gives 0 or 1 for values below 1, so the texture is either upright
        // or turned 180 degrees.
        mRotate = ((int) (MyFloatMath.random(1f) * 2) * 180);
        mFadeOutTime = GLDrawItems.FRAME_PER_SEC * 3;
        mTick = 0;

        switch (mMistType) {
            case 0:
                mXPos = 0f + MyFloatMath.random(-800f, 800f);
                mYPos = -200f + MyFloatMath.random(-50f, 50f);
                mZPos = -260f;
                mScaleX = MyFloatMath.random(8f, 10f);
                mScaleY = MyFloatMath.random(5f, 6f);
                mDeltaX = 1.5f;
                break;
            case 1:
                mXPos = -400f;
                mYPos = -200f;
                mZPos = -260f;
                mScaleX = 12;
                mScaleY = 6f;
                mDeltaX = 0.8f;
                break;
        }
    }

    @Override
    public void draw(GL10 gl) {
        setColor(mAlpha, mAlpha, mAlpha, mAlpha);
        moveToWorld(mXPos, mYPos, mZPos);
        moveTo(mX, mY, mZ, mRotate);
        scale(mScaleX, mScaleY, 1f);
        super.draw(gl);
    }

    public void refreshPosition() {
        // Per-frame drift is 1.2 for type 0 and 0.64 for type 1.
        mXPos = mXPos + mDeltaX * 0.8f;

        if (mXPos > 600)
            mFadeOut = true;
        if (mXPos > 800)
            mXPos = -800;

        if (GLDrawItems.sTick <= FLY_TIME && !mFadeOut) {
            // Fade-in adds 0.005 per frame while alpha is below both 0.4 and the bound; for
            // example, 0.2 takes 40 frames to reach 0.4.
            if (mAlpha < 0.4f && mAlpha < mAlphaBound) {
                mAlpha = (float) (mAlpha + 0.005);
            } else {
                // Once faded in, a new random rate is drawn every TICK_DELTA_ALPHA ticks,
                // including tick 0.
                if (mTick % TICK_DELTA_ALPHA == 0)
                    mDeltaAlpha = MyFloatMath.random(-0.008f, 0.008f);
                mAlpha = mAlpha + mDeltaAlpha;
                mAlpha = MyFloatMath.bound(mAlpha, 0.4f, 0.9f);
                mAlpha = MyFloatMath.bound(mAlpha, 0f, mAlphaBound);
            }
        } else {
            if (mAlpha > 0)
                mAlpha = (float) (mAlpha - 0.01);
            else if (GLDrawItems.sTick > mFadeOutTime)
                mFadeOut = false;
        }

        mTick++;
    }

    public void setAlphaBound(float alpha) {
        mAlphaBound = alpha;
    }
}
