/*
 * Animates one shooting star. init places it around (300, 300) with a leftward, slightly downward
 * velocity. refreshPosition moves it and fades it once it is past its end point or low on screen,
 * and draw renders it at depth -360 while effects are enabled. After fading, it waits a random
 * delay before init respawns it, unless the shared tick has passed FLY_TIME.
 */
package com.dalredor.livewallpaper.mytree.gl;

import com.dalredor.livewallpaper.mytree.utils.MyFloatMath;

import javax.microedition.khronos.opengles.GL10;

public class GLMeteor extends GLSprites {
    private static final int FLY_TIME = GLDrawItems.EFFECT_TIME - GLDrawItems.FRAME_PER_SEC * 5;
    public boolean mAlive;
    private float mXPos, mYPos;
    private float mXEnd;
    private float mRotate;
    private float mDeltaX, mDeltaY;
    private float mAlpha, mAlphaBound;
    private float mScale;

    private int mTick;
    private int mDelay;

    public GLMeteor() {
        setSize(128f, 128f);
        mGrid = new Grid(2, 2, false);

        float halfWidth = mWidth / 2;
        float halfHeight = mHeight / 2;

        mGrid.set(0, 0, -halfWidth, -halfHeight, 0f, 0f, 1f, null);
        mGrid.set(1, 0, halfWidth, -halfHeight, 0f, 1f, 1f, null);
        mGrid.set(0, 1, -halfWidth, halfHeight, 0f, 0f, 0f, null);
        mGrid.set(1, 1, halfWidth, halfHeight, 0f, 1f, 0f, null);

        init();
    }

    private void init() {

        if (GLDrawItems.sTick > FLY_TIME)
            mAlive = false;
        else {
            mAlive = true;
            mXPos = 300 + MyFloatMath.random(-200f, 200f);
            mYPos = 300 + MyFloatMath.random(-50f, 50f);
            mDeltaX = MyFloatMath.random(-8f, -5f);
            mDeltaY = MyFloatMath.random(-2f, -1f);
            mXEnd = mXPos - MyFloatMath.random(200f, 400f);
            mAlpha = 1f;
            // Turns the texture to follow the velocity: for delta (-6, -1.5), atan2 gives about
            // -166 degrees, so mRotate is about -391.
            mRotate = MyFloatMath.toDegrees((float) Math.atan2(mDeltaY, mDeltaX)) - 225f;
            mScale = MyFloatMath.random(0.5f, 0.7f);
            // The random value is truncated to whole seconds before being converted to frames.
            mDelay = (int) MyFloatMath.random(5, 10) * GLDrawItems.FRAME_PER_SEC;
            mTick = 0;
        }
    }

    public void draw(GL10 gl) {
        if (GLDrawItems.isDrawEffect()) {
            refreshPosition();
            scale(mScale, mScale, 1f);
            setColor(mAlpha, mAlpha, mAlpha, mAlpha);
            moveToWorld(mXPos, mYPos, -360f);
            moveTo(mX, mY, mZ, mRotate);
            super.draw(gl);
        }
    }

    public void refreshPosition() {
        mXPos = mXPos + mDeltaX * 1.5f;
        if (mXPos < mXEnd) {
            mAlpha -= 0.03f;
        }
        mYPos = mYPos + mDeltaY * 1.5f;
        if (mYPos < 60) {
            mAlpha -= 0.03f;
        }

        // mTick counts frames in which alpha dipped below zero. Respawn happens once it exceeds
        // mDelay, or at once when the shared tick is 0.
        if (mAlpha < 0) {
            if (mTick > mDelay || GLDrawItems.sTick == 0)
                init();
            mTick++;
        }

        // init sets alpha to 1, so the owner's bound is what caps the visible brightness.
        mAlpha = MyFloatMath.bound(mAlpha, 0f, mAlphaBound);
    }

    public void setAlphaBound(float alphaBound) {
        mAlphaBound = alphaBound;
    }

}
