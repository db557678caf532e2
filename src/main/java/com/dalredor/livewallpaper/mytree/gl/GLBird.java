/*
 * One animated bird sprite that flies from a side of the scene into the distance and cycles
 * through seven 60-pixel frames of a sprite strip. GLBirdItem calls setAlphaBound, then
 * refreshPosition, then draw each frame. refreshPosition advances the position, the fade and the
 * tick counter that draw uses to step the animation. init respawns the bird while the shared
 * GLDrawItems.sTick is below FLY_TIME, so new flights stop ten seconds before the effect window
 * ends.
 */
package com.dalredor.livewallpaper.mytree.gl;

import com.dalredor.livewallpaper.mytree.utils.MyFloatMath;

import javax.microedition.khronos.opengles.GL10;

public class GLBird extends GLSprites {
    public boolean mAlive;
    public int mBirdType;

    private int mId;
    private int mTick;
    private int mFrame;
    private int mTime;
    private int mDelay;
    private float mXPos, mYPos, mZPos;
    private float mDeltaX, mDeltaY, mDeltaZ;
    private float mScale, mAlpha, mDeltaAlpha, mAlphaBound, mRotate;

    /**
     * Each row is one frame: u from column 0 to column 1 (an eighth of the width), and v from
     * column 2 to column 3.
     */
    private static final float[][] UV_COORD =
       { { 0.000f, 0.125f, 0.000f, 1.000f },
         { 0.125f, 0.250f, 0.000f, 1.000f },
         { 0.250f, 0.375f, 0.000f, 1.000f },
         { 0.375f, 0.500f, 0.000f, 1.000f },
         { 0.500f, 0.625f, 0.000f, 1.000f },
         { 0.625f, 0.750f, 0.000f, 1.000f },
         { 0.750f, 0.875f, 0.000f, 1.000f } };

    /**
     * For example, at 30 frames per second: 1800 minus 300 gives 1500 ticks.
     */
    private static final int FLY_TIME =
        GLDrawItems.EFFECT_TIME - GLDrawItems.FRAME_PER_SEC * 10;
    /**
     * The cast truncates, so at 30 frames per second 3.6 becomes 3, and the frame changes every
     * third tick.
     */
    private static final int TICK_FRAME =
        (int)(GLDrawItems.FRAME_PER_SEC * 0.12);

    public GLBird(int id, int type, boolean alive) {
        setSize(60, 60);
        mGrid = new Grid(2, 2, false);
        mId = id;
        mBirdType = type;
        mAlive = alive;
        if (mAlive) init();
    }

    public void init() {
        // Late in the window the bird is only marked dead, and its position and fade are left as
        // they were.
        if (GLDrawItems.sTick > FLY_TIME) {
            mAlive = false;
            return;
        }
        switch (mBirdType) {
            case 0:
                // Type 0 enters near x = -700 and drifts right, down and away, waiting five
                // seconds before it respawns. Type 1 mirrors this from the right, faster.
                mXPos = MyFloatMath.random(-100.0f, 100.0f) - 700.0f;
                mYPos = MyFloatMath.random(-50.0f, 50.0f) + 100.0f;
                mDeltaX = 0.5f;
                mDeltaY = -0.2f;
                mDeltaZ = -0.2f;
                mDelay = GLDrawItems.FRAME_PER_SEC * 5;
                break;
            case 1:
                mXPos = MyFloatMath.random(-100.0f, 100.0f) + 700.0f;
                mYPos = MyFloatMath.random(-50.0f, 50.0f) + 100.0f;
                mDeltaX = -0.8f;
                mDeltaY = 0.1f;
                mDeltaZ = -0.4f;
                mDelay = GLDrawItems.FRAME_PER_SEC * 3;
                break;
        }
        mZPos = -120.0f;
        mScale = MyFloatMath.random(0.20f, 0.40f);
        // The starting alpha is 0.7 to 0.9, but refreshPosition then caps it at the scene's fade
        // bound.
        mAlpha = mScale + 0.5f;
        mDeltaAlpha = 0.0f;
        mRotate = 1.0f;

        mTime = 0;
        mTick = 0;
        // Starts on a random frame so birds do not flap in step.
        mFrame = (int)MyFloatMath.random(UV_COORD.length);
    }

    @Override
    public void draw(GL10 gl) {
        float sizeWHalf = mWidth / 2;
        float sizeHHalf = mHeight / 2;

        // The quad's UVs are rebuilt only on frame-change ticks. mTick advances in
        // refreshPosition, so the animation rate depends on that call happening each frame.
        if (mTick % TICK_FRAME == 0) {
            int f = mFrame % UV_COORD.length;
            mGrid.set(0, 0, -sizeWHalf, -sizeHHalf, 0.0f,
                    UV_COORD[f][0], UV_COORD[f][3], null);
            mGrid.set(1, 0, sizeWHalf, -sizeHHalf, 0.0f,
                    UV_COORD[f][1], UV_COORD[f][3], null);
            mGrid.set(0, 1, -sizeWHalf, sizeHHalf, 0.0f,
                    UV_COORD[f][0], UV_COORD[f][2], null);
            mGrid.set(1, 1, sizeWHalf, sizeHHalf, 0.0f,
                    UV_COORD[f][1], UV_COORD[f][2], null);
            mFrame++;
        }

        scale(mScale, mScale, 1.0f);
        setColor(mAlpha, mAlpha, mAlpha, mAlpha);
        moveToWorld(mXPos, mYPos, mZPos);
        moveTo(mX, mY, mZ, mRotate);
        super.draw(gl);
    }

    public void refreshPosition() {

        mXPos += mDeltaX * 1.0f;
        mYPos += mDeltaY * 1.0f;
        mZPos += mDeltaZ * 1.0f;

        // Starting at z = -120 with a step of -0.2, the fade begins after 750 ticks. At -0.005 per
        // tick, an alpha of 0.8 reaches zero in 160 ticks.
        if (mZPos < -270.0f || GLDrawItems.sTick > FLY_TIME) {
            if (mAlpha > 0.0f) {
                mDeltaAlpha = -0.005f;
            }
        }

        // Past z = -370 (1250 ticks for type 0), mDelay counts down before init starts a new
        // flight.
        if (mZPos < -370.0f) {
            mDelay--;
            if (mDelay < 0 && GLDrawItems.sTick < FLY_TIME) init();
        }

        mAlpha += mDeltaAlpha;
        // The clamp applies every tick, so a scene fade-out can dim the bird even while
        // mDeltaAlpha is zero.
        mAlpha = MyFloatMath.bound(mAlpha, 0.0f, mAlphaBound);

        mTick++;
    }

    public void setAlphaBound(float a) {
        mAlphaBound = a;
    }
}
