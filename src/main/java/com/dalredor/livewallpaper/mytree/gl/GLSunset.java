/*
 * Animates one light ray that swings through an arc while its brightness fades and flickers. init
 * picks the start angle, width scale and swing speed by ray type; refreshPosition advances angle,
 * position, height and alpha once per frame; draw copies them into the base transform. Alpha stays
 * zero until setAlphaBound gives a positive cap.
 */
package com.dalredor.livewallpaper.mytree.gl;

import com.dalredor.livewallpaper.mytree.utils.MyFloatMath;

import javax.microedition.khronos.opengles.GL10;

public class GLSunset extends GLSprites
{
    /**
     * After this tick, init marks the ray dead and refreshPosition only fades it out.
     */
    static final int          FLY_TIME      = GLDrawItems.EFFECT_TIME - 3 * GLDrawItems.FRAME_PER_SEC;

    private float mXPos, mYPos, mZPos;

    public boolean mAlive;
    private float mAlpha, mDeltaAlpha;
    private float mAlphaBound;
    /**
     * These hide the base class scale fields, so draw has to pass them through scale() for them to
     * take effect.
     */
    private float mScaleX, mScaleY;

    private float mRotate, mDeltaRotate;

    private float mDeltaX, mDeltaY;
    private int mTick;
    private int mTime;
    public int mSunsetType;
    private int mId;

    public GLSunset(int id, int sunsetType, boolean alive)
    {
        setSize(32, 256);

        mGrid = new Grid(2, 2, false);

        final float width2 = mWidth / 2;
        final float height2 = mHeight / 2;

        // set vertex data

        mGrid.set(0, 0, -width2, -height2, 0, 0.0f, 1.0f, null);
        mGrid.set(1, 0, width2, -height2, 0, 1.0f, 1.0f, null);
        mGrid.set(0, 1, -width2, 0, 0, 0.0f, 0.0f, null);
        mGrid.set(1, 1, width2, 0, 0, 1.0f, 0.0f, null);

        mId = id;
        mSunsetType = sunsetType;

        mAlive = alive;
        if( mAlive )
            init();
    }

    public void init()
    {
        if( GLDrawItems.sTick > FLY_TIME )
        {
            mAlive = false;
            return;
        }

        switch( mSunsetType )
        {
            case 0:
                mRotate = MyFloatMath.random(-60, 60); 
                mScaleX = MyFloatMath.random(3, 4);
                mDeltaRotate = MyFloatMath.random(0.2f, 0.4f);
                break;
            case 1:
                mRotate = MyFloatMath.random(-10, 60); 
                mScaleX = MyFloatMath.random(1, 2);
                mDeltaRotate = MyFloatMath.random(0.3f, 0.4f);
                break;
        }

        // Example: mRotate 30 gives sin 0.5, so mXPos is -175 and mScaleY is 4; at 0 degrees the
        // ray sits at -190 with height scale 3.
        mXPos = -190 + (float) Math.sin(MyFloatMath.toRadians(mRotate)) * 30;
        mYPos = -235;
        mZPos = -370;

        mScaleY = 3 + (float) Math.abs(Math.sin(MyFloatMath.toRadians(mRotate))) * 2;

        mDeltaX = 0f; 
        mDeltaY = 0f;
        mAlpha = 0f;
        mDeltaAlpha = 0f;

        // Only the random value is cast, so the time is a whole multiple of FRAME_PER_SEC.
        mTime = (int) MyFloatMath.random(2, 10) * GLDrawItems.FRAME_PER_SEC;
        mTick = 0;
    }

    @Override
    public void draw(final GL10 gl)
    {
        scale(mScaleX, mScaleY, 1);
        setColor(mAlpha, mAlpha, mAlpha, mAlpha);
        moveToWorld(mXPos, mYPos, mZPos);
        moveTo(mX, mY, mZ, mRotate);

        super.draw(gl);
    }

    public void refreshPosition()
    {
        mRotate += 1 * mDeltaRotate;

        mRotate = MyFloatMath.bound(mRotate, -60, 60);

        mXPos = -190 + (float) Math.sin(MyFloatMath.toRadians(mRotate)) * 30;
        mScaleY = 3 + (float) Math.abs(Math.sin(MyFloatMath.toRadians(mRotate))) * 2;

        // Once the ray has swung past 35 degrees and fully faded, it restarts from its type's
        // starting angle.
        if( mRotate > 35 && mAlpha == 0 )
        {
            if( mSunsetType == 0 )
                mRotate = -60;
            else
                mRotate = -10;
        }

        // Past FLY_TIME only lit rays fade; otherwise a ray fades beyond 40 degrees, builds up its
        // fade-in rate while dim, and else jitters that rate every tenth tick.
        if( GLDrawItems.sTick > FLY_TIME )
        {
            if( mAlpha > 0 )
                mDeltaAlpha = -0.01f;
        }
        else if( mRotate > 40 )
        {
            mDeltaAlpha = -0.01f;
        }
        else if( mRotate > -15 && mAlpha < 0.2 )
        {
            mDeltaAlpha += 0.0005;
        }
        else if( mRotate < -15 && mAlpha < 0.1 )
        {
            mDeltaAlpha += 0.001;
        }
        else if( mTick % 10 == 0 )
        {
            mDeltaAlpha += MyFloatMath.random(-0.02f, 0.02f);
        }

        mAlpha += mDeltaAlpha;

        // Rays on the far left are held to half the brightness of the rest, then all are capped by
        // mAlphaBound.
        if( mRotate < -15 )
            mAlpha = MyFloatMath.bound(mAlpha, 0, 0.2f);
        else
            mAlpha = MyFloatMath.bound(mAlpha, 0, 0.4f);

        mAlpha = MyFloatMath.bound(mAlpha, 0, mAlphaBound);

        mTick += 1;
    }

    public void setAlphaBound(float alpha)
    {
        mAlphaBound = alpha;
    }
}
