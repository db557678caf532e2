/*
 * One firefly sprite that wanders by random walk within a band near the bottom of the scene, on
 * one of three depth layers. refreshPosition jitters velocity, scale and alpha, and keeps the
 * position inside the band. draw then applies them. The owning GLFireflyItem supplies a shared
 * Random and the alpha cap.
 */
package com.dalredor.livewallpaper.mytree.gl;

import com.dalredor.livewallpaper.mytree.utils.MyFloatMath;

import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

public class GLFirefly extends GLSprites {
    public boolean mAlive;

    private int mId;
    private int mTick;
    private Random mRandom;
    private float mXPos, mYPos, mZPos;
    private float mDeltaX, mDeltaY;
    private float mScale, mAlpha, mAlphaBound, mSize, mRotate;

    /**
     * Unlike GLBackground, u runs along the quad's vertical axis and v along its horizontal one,
     * so the texture is laid on transposed.
     */
    public GLFirefly(int id, Random r) {
        setSize(32, 32);
        mGrid = new Grid(2, 2, false);

        float sizeWHalf = mWidth / 2;
        float sizeHHalf = mHeight / 2;
        mGrid.set(0, 0, -sizeWHalf, -sizeHHalf, 0.0f, 0.0f, 0.0f, null);
        mGrid.set(1, 0, sizeWHalf, -sizeHHalf, 0.0f, 0.0f, 1.0f, null);
        mGrid.set(0, 1, -sizeWHalf, sizeHHalf, 0.0f, 1.0f, 0.0f, null);
        mGrid.set(1, 1, sizeWHalf, sizeHHalf, 0.0f, 1.0f, 1.0f, null);

        mId = id;
        mRandom = r;
        init();
    }

    private void init() {
        mAlive = true;
        mXPos = MyFloatMath.random(-800.0f, 800.0f);
        mYPos = MyFloatMath.random(-250.0f, -100.0f);
        // The id picks a depth layer: -270, -230 or -190.
        mZPos = -270.0f + (mId % 3) * 40.0f;
        // Velocities start in [0, 1), before the random walk takes over.
        mDeltaX = mRandom.nextFloat();
        mDeltaY = mRandom.nextFloat();
        mAlpha = mRandom.nextFloat();
        mRotate = mRandom.nextFloat() * 360.0f;
        mTick = 0;
    }

    @Override
    public void draw(GL10 gl) {
        setColor(mAlpha, mAlpha, mAlpha, mAlpha);
        setSize(mSize, mSize);
        moveToWorld(mXPos, mYPos, mZPos);
        moveTo(mX, mY, mZ, mRotate);
        scale(mScale, mScale, 1.0f);
        super.draw(gl);
    }

    public void refreshPosition() {
        // Every tenth tick adds an extra kick, on top of the per-tick jitter below.
        if (mTick % 10 == 0) {
            // Taking consideration of last-time
            mDeltaX += MyFloatMath.random(-1.0f, 1.0f);
            mDeltaY += MyFloatMath.random(-1.0f, 1.0f);
        }

        mDeltaX += MyFloatMath.random(-1.0f, 1.0f);
        // With the clamp at ±3 and a 0.3 step factor, the firefly moves at most 0.9 units per tick
        // on each axis.
        mDeltaX = MyFloatMath.bound(mDeltaX, -3.0f, 3.0f);
        mDeltaY += MyFloatMath.random(-1.0f, 1.0f);
        mDeltaY = MyFloatMath.bound(mDeltaY, -3.0f, 3.0f);

        mXPos += mDeltaX * 0.3f;
        mYPos += mDeltaY * 0.3f;

        // Horizontal bounce just past 820 either side; the velocity is turned back inward, the
        // position is left as is.
        if (mXPos > 820.0f || mXPos < -820.0f) {
            mDeltaX = -Math.signum(mXPos) * Math.abs(mDeltaX);
        }

        // Above -120 the firefly turns downward at half speed, and above -100 it snaps back to
        // -105. Below -270 it turns upward, which keeps it roughly within -270 to -100.
        if (mYPos > -120.0f) {
            mDeltaY = -Math.abs(mDeltaY * 0.5f);
            if (mYPos > -100.0f) {
                mYPos = -105.0f;
            }
        } else if (mYPos < -270.0f) {
            mDeltaY = Math.abs(mDeltaY);
        }

        mScale += MyFloatMath.random(-0.05f, 0.05f);
        // mScale starts at zero, and the first refresh lifts it to the 0.25 floor.
        mScale = MyFloatMath.bound(mScale, 0.25f, 0.45f);
        mAlpha += MyFloatMath.random(-0.1f, 0.1f);
        mAlpha = MyFloatMath.bound(mAlpha, 0.4f, 1.5f);
        // The second clamp applies the scene fade: with a bound of 1.0, an alpha of 1.3 becomes
        // 1.0.
        mAlpha = MyFloatMath.bound(mAlpha, 0.0f, mAlphaBound);
        mTick++;
    }

    public void setAlphaBound(float a) {
        mAlphaBound = a;
    }
}
