/*
 * Animates one snowflake sprite. init places it by mSnowType and randomises its speed, size, spin,
 * brightness and lifetime, and refreshPosition moves it down and left and manages its fade. After
 * its lifetime the fade speeds up until alpha hits zero. Types 0 and 1 are then recycled by reset,
 * while type 2 is marked dead. After the shared tick passes FLY_TIME, flakes fade out and init no
 * longer revives them.
 */
package com.dalredor.livewallpaper.mytree.gl;

import com.dalredor.livewallpaper.mytree.ConfigLoader;
import com.dalredor.livewallpaper.mytree.utils.MyFloatMath;

import javax.microedition.khronos.opengles.GL10;

public class GLSnow extends GLSprites {
    private static final int FLY_TIME = GLDrawItems.EFFECT_TIME - GLDrawItems.FRAME_PER_SEC * 5;
    private static final int TICK_DELTA_X = GLDrawItems.FRAME_PER_SEC * 2;
    public int mSnowType;
    public boolean mAlive;
    private int mId;
    private int mTime;
    private float mXPos, mYPos, mZPos;
    private float mRotate;
    private float mDeltaX, mDeltaY;
    private float mScale;
    private float mAlpha, mDeltaAlpha, mAlphaBound;

    private int mTick;

    public GLSnow(int id, int snowType, boolean alive) {
        setSize(32f, 32f);
        mGrid = new Grid(2, 2, false);

        float halfWidth = mWidth / 2;
        float halfHeight = mHeight / 2;

        mGrid.set(0, 0, -halfWidth, -halfHeight, 0f, 0f, 1f, null);
        mGrid.set(1, 0, halfWidth, -halfHeight, 0f, 1f, 1f, null);
        mGrid.set(0, 1, -halfWidth, halfHeight, 0f, 0f, 0f, null);
        mGrid.set(1, 1, halfWidth, halfHeight, 0f, 1f, 0f, null);

        mId = id;
        mSnowType = snowType;
        mAlive = alive;
        if (mAlive)
            init();
    }

    public void init() {
        if (GLDrawItems.sTick > FLY_TIME) {
            mAlive = false;
            return;
        }

        switch (mSnowType) {
            case 0:
                mXPos = 100 + MyFloatMath.random(-750f, 750f);
                mYPos = MyFloatMath.random(0f, 500f);
                break;
            case 1:
                // Types 1 and 2 are shifted left by GLDrawItems.sOffset; type 0 covers x -650 to
                // 850 and y 0 to 500.
                mXPos = 100 + MyFloatMath.random(-300f, 300f) - GLDrawItems.sOffset;
                mYPos = 500f + MyFloatMath.random(-150f, 150f);
                break;
            case 2:
                mXPos = 100 + MyFloatMath.random(-300f, 300f) - GLDrawItems.sOffset;
                mYPos = 350f + MyFloatMath.random(-50f, 50f);
                break;
        }
        // When mId % 4 is 0 or 1, the depth is -360, -300 or -240 (id 5 gives 5 % 3 = 2, so -240);
        // all other ids stay at -360.
        mZPos = mId % 4 <= 1 ? -360 + (mId % 3) * 60 : -360f;
        mDeltaX = MyFloatMath.random(-0.5f, 0f);
        mDeltaY = MyFloatMath.random(-2f, -1f);
        mScale = MyFloatMath.random(0.1f, 0.6f);
        // Starting alpha can exceed 1, but refreshPosition clamps it to the owner's bound.
        mAlpha = MyFloatMath.random(0.6f, 2f);
        mAlphaBound = 0f;
        mDeltaAlpha = 0f;
        mRotate = ((float) Math.random()) * 360f;
        // Lifetime in ticks is a whole number of seconds from 6 up, times 1000, divided by
        // mFixSecPerFrame; with 40 there, 8 seconds gives 200 ticks.
        mTime = (int) MyFloatMath.random(6, 12) * 1000 / ConfigLoader.getInstance().mFixSecPerFrame;
        mTick = 0;
    }

    /**
     * Sends a faded flake back to the top band and keeps its depth, scale, spin and lifetime.
     */
    private void reset() {
        switch (mSnowType) {
            case 0:
                mXPos = 100 + MyFloatMath.random(-750f, 750f);
                mYPos = 500f + MyFloatMath.random(-150f, 150f);
                break;
            case 1:
                mXPos = 100 + MyFloatMath.random(-300f, 300f) - GLDrawItems.sOffset;
                mYPos = 500f + MyFloatMath.random(-150f, 150f);
                break;
        }
        mDeltaX = MyFloatMath.random(-0.5f, 0f);
        mDeltaY = MyFloatMath.random(-2f, -1f);
        mAlpha = MyFloatMath.random(0.6f, 2f);
        mDeltaAlpha = 0f;
        mTick = 0;
    }

    @Override
    public void draw(GL10 gl) {
        scale(mScale, mScale, 1f);
        setColor(mAlpha, mAlpha, mAlpha, mAlpha);
        moveToWorld(mXPos, mYPos, mZPos);
        moveTo(mX, mY, mZ, mRotate);

        super.draw(gl);
    }

    public void refreshPosition() {
        if (mTick % TICK_DELTA_X == 0) {
            mDeltaX += MyFloatMath.random(-0.1f, 0f);
        }
        mXPos = mXPos + mDeltaX * 1.2f;
        mYPos = mYPos + mDeltaY * 1.2f;

        if (GLDrawItems.sTick > FLY_TIME) {
            if (mAlpha > 0)
                mDeltaAlpha = -0.01f;
        } else if (mAlpha == 0) {
            if (mSnowType != 2) {
                mAlive = true;
                reset();
            } else
                mAlive = false;
        } else if (mTick > mTime)
            mDeltaAlpha -= 0.001f;

        mAlpha = mAlpha + mDeltaAlpha;
        mAlpha = MyFloatMath.bound(mAlpha, 0f, mAlphaBound);

        mTick++;
    }

    public void setXPosMove(float xMove) {
        mXPos += xMove;
    }

    public void setAlphaBound(float alphaBound) {
        mAlphaBound = alphaBound;
    }
}
