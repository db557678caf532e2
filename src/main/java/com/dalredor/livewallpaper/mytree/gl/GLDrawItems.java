/*
 * Draws the whole scene: a background quad plus one of five effect sets, chosen by the state
 * number. It cross-fades from the previous state by drawing that state again with its own
 * background and fade value. The static sTick counts frames across all effects, and each effect
 * runs only during the first EFFECT_TIME ticks after the last reset. Callers pair setState with
 * setTextures, because each one shifts the current value into the previous slot.
 */
package com.dalredor.livewallpaper.mytree.gl;

import com.dalredor.livewallpaper.mytree.ConfigLoader;
import com.dalredor.livewallpaper.mytree.utils.MyFloatMath;

import javax.microedition.khronos.opengles.GL10;

public class GLDrawItems extends GLSprites {
    public int mState;
    public int mStatePrevious;
    public int[] mTextures;
    public int[] mTexturesPrevious;

    private float mFadeInValue;
    private float mFadeOutValue;
    private GLBackground mBackground;
    private GLBackground mBackgroundPrevious;
    private GLStarItem mStarItem;
    private GLFireflyItem mFireflyItem;
    private GLMeteor mMeteor;
    private GLSnowItem mSnowItem;
    private GLMistItem mMistItem;
    private GLLightItem mLightItem;
    private GLBirdItem mBirdItem;
    private GLSunsetItem mSunsetItem;

    /**
     * Advanced once per draw and read by the effect classes in this package; shake and touch reset
     * it to restart the effect window.
     */
    static int sTick;
    static float sOffset;
    static float sRotate;

    /**
     * Uses integer division: for example, a value of 33 gives 1000 / 33 = 30 frames per second.
     */
    static final int FRAME_PER_SEC =
        (1000 / ConfigLoader.getInstance().mFixSecPerFrame);
    /**
     * Sixty seconds of frames, for example 1800 at 30 frames per second.
     */
    static final int EFFECT_TIME = FRAME_PER_SEC * 60;

    public static boolean isDrawEffect() {
        return sTick < GLDrawItems.EFFECT_TIME;
    }

    public static void resetTick() {
        sTick = 0;
    }

    public static void setOffset(float o) {
        sOffset = o;
    }

    public static void setRotate(float r) {
        // Folds angles above pi into the negative range, for example 270 degrees (4.712) becomes
        // -90 degrees (-1.571).
        sRotate = (r > MyFloatMath.toRadians(180)) ?
                   r - MyFloatMath.toRadians(360) : r;
    }

    public GLDrawItems() {
        // -1 matches no case in drawItems, so only the background draws until setState is called.
        mState = mStatePrevious = -1;
        mTextures = new int[4];
        mTexturesPrevious = new int[4];
        // These starting values show the current scene fully and skip the previous-scene pass.
        mFadeInValue = 1.0f;
        mFadeOutValue = 0.0f;
        mBackground = new GLBackground();
        mBackgroundPrevious = new GLBackground();
        mStarItem = new GLStarItem();
        mFireflyItem = new GLFireflyItem();
        mMeteor = new GLMeteor();
        mSnowItem = new GLSnowItem();
        mMistItem = new GLMistItem();
        mLightItem = new GLLightItem();
        mBirdItem = new GLBirdItem();
        mSunsetItem = new GLSunsetItem();
    }

    @Override
    public void draw(GL10 gl) {
        // Background
        mBackground.setColor(mFadeInValue, mFadeInValue,
                             mFadeInValue, mFadeInValue);
        mBackground.setTexture(mTextures[0]);
        mBackground.draw(gl);
        // DrawItems
        drawItems(gl, mState, mTextures, mFadeInValue);

        // The previous scene is drawn after the current one, and only while its fade value is
        // positive.
        if (mFadeOutValue > 0.0f) {
            // Background
            mBackgroundPrevious.setColor(mFadeOutValue, mFadeOutValue,
                                         mFadeOutValue, mFadeOutValue);
            mBackgroundPrevious.setTexture(mTexturesPrevious[0]);
            mBackgroundPrevious.draw(gl);
            // DrawItems
            drawItems(gl, mStatePrevious, mTexturesPrevious, mFadeOutValue);
        }
        // The tick advances after both passes, so both passes see the same value in a frame.
        sTick++;
    }

    /**
     * s chooses the effect set, t[1] to t[3] are that set's textures (t[0] is the background), and
     * a caps its alpha. The item objects are shared, so a state drawn in both passes advances its
     * particles twice that frame.
     */
    private void drawItems(GL10 gl, int s, int[] t, float a) {
        switch (s) {
            case 0:
                mLightItem.setAlphaBound(a);
                mLightItem.draw(gl, t[1]);
                break;
            case 1:
                mBirdItem.setAlphaBound(a);
                mBirdItem.draw(gl, t[1]);
                mSunsetItem.setAlphaBound(a);
                mSunsetItem.draw(gl, t[2]);
                break;
            case 2:
                mStarItem.setColor(a, a, a, a);
                mStarItem.draw(gl, t[1]);
                mFireflyItem.setAlphaBound(a);
                mFireflyItem.draw(gl, t[2]);
                mMeteor.setAlphaBound(a);
                mMeteor.setTexture(t[3]);
                mMeteor.draw(gl);
                break;
            case 3:
                mSnowItem.setAlphaBound(a);
                mSnowItem.draw(gl, t[1]);
                break;
            case 4:
                mMistItem.setAlphaBound(a);
                mMistItem.draw(gl, t[1]);
                break;
        }
    }

    // Setter
    public void setTextures(int[] t) {
        // Both arrays are cloned, so later changes to the caller's array do not reach the
        // renderer.
        mTexturesPrevious = mTextures.clone();
        mTextures = t.clone();
    }

    public void setFadeValue(float in, float out) {
        mFadeInValue = in;
        mFadeOutValue = out;
    }

    public void setState(int s) {
        mStatePrevious = mState;
        mState = s;
    }

    public void moveBackground(float x, float y, float z) {
        // Both backgrounds move together so the cross-faded layers stay aligned.
        mBackground.mWorldX = x;
        mBackground.mWorldY = y;
        mBackground.mWorldZ = z;
        mBackgroundPrevious.mWorldX = x;
        mBackgroundPrevious.mWorldY = y;
        mBackgroundPrevious.mWorldZ = z;
    }

    public void shake() {
        // Only the snow state reacts to a shake; touch restarts the effect window in every state.
        if (mState == 3) {
            resetTick();
            mSnowItem.shake();
        }
    }

    public void touch() {
        resetTick();
        if (mState == 4) {
            mMistItem.touch();
        }
    }
}
