/*
 * Animates one drifting streak of light as a textured quad. init scatters it inside a horizontal
 * band chosen by mLightType, and each refreshPosition call steers it with a random walk and varies
 * its alpha. draw applies scale, colour and position before handing off to GLSprites. The owner
 * sets the alpha bound before refreshPosition, because the clamp reads mAlphaBound. Once the
 * shared GLDrawItems.sTick passes FLY_TIME, init no longer revives the light and refreshPosition
 * fades it out.
 */
package com.dalredor.livewallpaper.mytree.gl;

import com.dalredor.livewallpaper.mytree.utils.MyFloatMath;

import javax.microedition.khronos.opengles.GL10;

public class GLLight extends GLSprites {
    /**
     * Ten seconds' worth of frames before the effect ends; after this tick lights fade and cannot
     * be reinitialised.
     */
    private static final int FLY_TIME = GLDrawItems.EFFECT_TIME - GLDrawItems.FRAME_PER_SEC * 10;
    private static final int TICK_DELTA_X = GLDrawItems.FRAME_PER_SEC;
    public int mLightType;
    public boolean mAlive;
    private int mId;
    private int mTime;
    private float mXPos, mYPos, mZPos;
    private float mFlyX, mFlyWidth;
    private float mRotate;
    private float mDeltaX, mDeltaY;
    private float mAlpha, mDeltaAlpha, mAlphaBound;
    private float mScaleX, mScaleY;

    private int mTick;

    public GLLight(int id, int lightType, boolean alive) {
        setSize(128f, 8f);
        mGrid = new Grid(2, 2, false);

        float halfWidth = mWidth / 2;
        float halfHeight = mHeight / 2;

        // The corners sit half the sprite size from the origin, so scaling and rotation act about
        // the centre.
        mGrid.set(0, 0, -halfWidth, -halfHeight, 0f, 0f, 1f, null);
        mGrid.set(1, 0, halfWidth, -halfHeight, 0f, 1f, 1f, null);
        mGrid.set(0, 1, -halfWidth, halfHeight, 0f, 0f, 0f, null);
        mGrid.set(1, 1, halfWidth, halfHeight, 0f, 1f, 0f, null);

        mId = id;
        mLightType = lightType;
        mAlive = alive;
        if (mAlive)
            init();
    }

    public void init() {
        if (GLDrawItems.sTick > FLY_TIME) {
            mAlive = false;
            return;
        }

        switch (mLightType) {
            case 0:
                mFlyX = -150;
                mFlyWidth = 400f;
                mXPos = mFlyX + MyFloatMath.random(-mFlyWidth / 2, mFlyWidth / 2);
                mYPos = -50f + MyFloatMath.random(-20, 20);
                mScaleX = MyFloatMath.random(4f, 4.5f);
                mScaleY = MyFloatMath.random(8f, 12f);
                break;
            case 1:
                mFlyX = 150;
                mFlyWidth = 300f;
                mXPos = mFlyX + MyFloatMath.random(-mFlyWidth / 2, mFlyWidth / 2);
                // Type 1 ties height and width to the offset from the band's left edge, which runs
                // 0 to 300. At mXPos 100 the offset is 100, giving mYPos 40 and mScaleX 2.2; at
                // the right edge they become 120 and 0.6.
                mYPos = 0f + (mXPos - (mFlyX - mFlyWidth / 2)) * 0.4f;
                mScaleX = 3f - 0.008f * (mXPos - (mFlyX - mFlyWidth / 2));
                mScaleY = MyFloatMath.random(8f, 12f);
                break;
        }
        mZPos = -370f;
        mDeltaX = MyFloatMath.random(-0.4f, 0.4f);
        mDeltaY = 0f;
        mAlpha = MyFloatMath.random(0f, 0.3f);
        mDeltaAlpha = 0f;
        mRotate = -50f;
        mTime = 0;
        mTick = 0;
    }


    @Override
    public void draw(GL10 gl) {
        scale(mScaleX, mScaleY, 1f);
        setColor(mAlpha, mAlpha, mAlpha, mAlpha);
        moveToWorld(mXPos, mYPos, mZPos);
        moveTo(mX, mY, mZ, mRotate);

        super.draw(gl);
    }

    public void refreshPosition() {

        // Every TICK_DELTA_X ticks, starting at tick 0, the velocity is nudged. Within 20 units of
        // a band edge it is pushed inward by 0.7, otherwise it takes a random step. For type 0 the
        // band is -350 to 50, so a light at -340 gets +0.7.
        if (mTick % TICK_DELTA_X == 0) {
            if (mXPos < (mFlyX - mFlyWidth / 2 + 20)) {
                mDeltaX += 0.7f;
            } else if (mXPos > (mFlyX + mFlyWidth / 2 - 20)) {
                mDeltaX += -0.7f;
            } else {
                mDeltaX += MyFloatMath.random(-0.4f, 0.4f);
            }
        }
        mXPos = mXPos + mDeltaX * 1.2f;
        mXPos = MyFloatMath.bound(mXPos, mFlyX - mFlyWidth / 2, mFlyX + mFlyWidth / 2);

        if (mLightType == 1) {
            mScaleX = 3f - 0.008f * (mXPos - (mFlyX - mFlyWidth / 2));
            mYPos = 0f + (mXPos - (mFlyX - mFlyWidth / 2)) * 0.4f;
        }

        // After FLY_TIME alpha falls 0.01 per frame; before it, the alpha rate itself random-walks
        // by up to 0.03 per frame.
        if (GLDrawItems.sTick > FLY_TIME) {
            if (mAlpha > 0)
                mDeltaAlpha = -0.01f;
        } else {
            mDeltaAlpha = mDeltaAlpha + MyFloatMath.random(-0.03f, 0.03f);
        }


        mAlpha = mAlpha + mDeltaAlpha;
        // Alpha ends at the lower of 0.3 and the owner's bound.
        mAlpha = MyFloatMath.bound(mAlpha, 0f, 0.3f);
        mAlpha = MyFloatMath.bound(mAlpha, 0f, mAlphaBound);

        mTick++;
    }

    public void setAlphaBound(float alphaBound) {
        mAlphaBound = alphaBound;
    }
}
