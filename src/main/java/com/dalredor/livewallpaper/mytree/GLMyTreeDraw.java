/*
 * Animates and renders a live-wallpaper scene through GLDrawItems: each frame run() advances the
 * state, and drawFrame() then renders with the camera position that run() left behind. run() eases
 * a rotation angle toward the sensor orientation, smooths the horizontal scroll offset fed by
 * moveBackGroundPosition, and updates cross-fade alpha while a previous state is still shown.
 * State switches go through mNextTreeState: initTreeState or doChangeTexture choose it, and
 * loadTextures passes it with mNextTreeTextures to GLDrawItems and restarts the mStartTime timer.
 * currentTime, read by doChangeTexture, fadeEffect and setFadeDisable, changes only in
 * setCurrentTime, which isDrawTexture calls, so that call must come first for current values.
 */
package com.dalredor.livewallpaper.mytree;

import android.opengl.GLU;
import android.os.SystemClock;
import android.util.Log;

import com.dalredor.livewallpaper.mytree.gl.GLDrawItems;
import com.dalredor.livewallpaper.mytree.gl.Grid;
import com.dalredor.livewallpaper.mytree.utils.MyFloatMath;

import javax.microedition.khronos.opengles.GL10;

public class GLMyTreeDraw {

	private final static boolean DEBUGV = MyTreeService.DEBUGV;
	private final static String TAG = "MyTreeDraw";

	private static float BACKGROUND_POSITION_ADJUSTMENT_X = -10.0f;
	private static float BACKGROUND_POSITION_ADJUSTMENT_Y = 0.0f;

	public static Integer RESOURCE[];
	
	boolean mInit = false;

	public float mAspect;
	public float mAngle;
	public float mLookAtX = 0.0f;
	public float mLookAtY = 0.0f;
	public float mXOffsetRatio = 0.0f;
	public float mYOffsetRatio = 0.0f;

	public int mNextTreeState = -1;
	/**
	 * Texture names for the state queued in mNextTreeState; loadTextures hands this array to
	 * GLDrawItems, and -1 in a slot means no texture.
	 */
	public int[] mNextTreeTextures = new int[4];
	public boolean mDeleteTexture = false;
	public boolean mChangeTexture = false;
	private float mBackGroundX = 0.0f;
	private float mBackGroundY = 0.0f;
	/**
	 * -200 marks that no background position has arrived yet; moveBackGroundPosition stores the
	 * first x and y here instead of in mBackGroundX/Y.
	 */
	private float mBackGroundXOffset = -200f;
	private float mBackGroundYOffset = -200f;

	private long currentTime;
	private long mStartTime;
	private float mOffsetXCurrent = 0;
	private float mOffsetYCurrent = 0;
	private float mOffsetXLast = 0;
	public boolean mEnableFade = true;
	public int mDisplayMode = -1;
	public boolean mChangeMode = false;
	public boolean mIsPreview = false;

	public int mComputedNightMode = -1;
	public int mPreviewNightMode = -1;

	protected DeviceEnvironment mScreen = new DeviceEnvironment();

    /** Time of the current run() call */
    private long mCurrentTime = 1;
    /** Time of run() was last called */
    private long mPreviousTime = 0;
    private float mFPS = 0;

    private final static int S_DEFAULT = 0;
    private final static int S_SENSOR = 1;
    private final static int S_ROTATE_LEFT = 2;
    private final static int S_ROTATE_RIGHT = 3;
    private final static int S_LAST = 4;

	/**
	 * Rotation state machine: S_DEFAULT right after a screen rotation, S_LAST when idle, and
	 * S_ROTATE_LEFT/RIGHT while the angle eases toward the sensor; all transitions go through
	 * changeState.
	 */
	private int mCurState = S_DEFAULT;

	private float mDegree = 0;
	private float mDegreeIncrease = 0.0f;
	private GLDrawItems mGLDrawItems = null;

	/**
	 * Both texture arrays start filled with -1, the empty marker that releaseTextures and
	 * isDrawTexture test in slot 1.
	 */
	public GLMyTreeDraw(MyTreeService mtws) {
		mGLDrawItems = new GLDrawItems();	
		this.initTextures(this.mNextTreeTextures);
		this.initTextures(mGLDrawItems.mTextures);
	}

	/**
	 * Resets the projection matrix on the first call only, guarded by mInit.
	 */
	protected void init(GL10 gl) {
		if (!mInit) {
			gl.glMatrixMode(GL10.GL_PROJECTION);
			gl.glLoadIdentity();

			mInit = true;
		}
	}
	
	/**
	 * Chooses camera and scroll settings by aspect ratio: wider than tall gets a 90° field of view
	 * and offset ratios 3.2/2.4, otherwise 116° and 7.0/0.8. For example, 1080x1920 gives aspect
	 * 0.5625 and the portrait values.
	 */
	protected void resize(GL10 gl, int width, int height) {
		gl.glClearColor(0f, 0f, 0f, 0f);
		gl.glDisable(GL10.GL_DITHER);
		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);

		gl.glViewport(0, 0, width, height);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		mAspect = (float) width / height;

		mAngle = mAspect > 1 ? 90f : 116.0f;
		mXOffsetRatio = mAspect > 1 ? 3.2f : 7.0f;
		mYOffsetRatio = mAspect > 1 ? 2.4f : 0.8f;
	
		GLU.gluPerspective(gl, mAngle, mAspect, 1f, 1000f);		
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
	}	
	
    /**
     * Elapsed time is forced to at least 1 ms, so the divisions below never divide by zero. The
     * frame-speed quotient is computed in long arithmetic before it becomes a float, then it is
     * clamped to 1..6. Example: 70 ms since the last call at 33 ms per frame gives 70/33 = 2, so
     * rotation steps twice as far, and mFPS = 1000/70 = 14.
     */
    public void run(long currentime)
    {
        if (currentime <= mPreviousTime)
        {
            currentime = mPreviousTime + 1;
        }
        
        int nToFPS = ConfigLoader.getInstance().mFixSecPerFrame;

        float fFrameSpeed = (currentime - mPreviousTime) / nToFPS;
        if (fFrameSpeed > 6.0f)
            fFrameSpeed = 6.0f;

        if (fFrameSpeed < 1.0f)
            fFrameSpeed = 1.0f;

        mCurrentTime = currentime;

		mFPS = 1000 / (currentime - mPreviousTime);
		
		float fDegree = 0.0f;
		float fTheta = 0;
		// In S_DEFAULT the angle stays 0 for this frame; otherwise it is eased and then made
		// relative to the screen rotation.
		if (mCurState != S_DEFAULT) {
			fDegree = this.increaseDegree(fFrameSpeed);
			fDegree = mScreen.eraseScreenOrientation(fDegree);
		}
		fTheta = MyFloatMath.toRadians(fDegree);

        // S_DEFAULT lasts one frame before moving to idle; the rotate states return to idle once
        // increaseDegree reports no remaining step.
        switch (mCurState) {
            case S_DEFAULT:
                changeState(S_LAST);
                break;
            case S_ROTATE_LEFT:
                if (mDegreeIncrease == 0)
                {
                    changeState(S_LAST);
                }
                
                break;

            case S_ROTATE_RIGHT:
                if (mDegreeIncrease == 0)
                {
                    changeState(S_LAST);
                }
                
                break;
        }

		// Offset and rotation are set on the GLDrawItems class itself, not through mGLDrawItems;
		// the background depth is fixed at -370.
		offsetSmooth(mBackGroundX, mBackGroundY);
		GLDrawItems.setOffset(mOffsetXCurrent);
		GLDrawItems.setRotate(fTheta);
		mGLDrawItems.moveBackground(
				 	BACKGROUND_POSITION_ADJUSTMENT_X, 
					BACKGROUND_POSITION_ADJUSTMENT_Y, 
					-370);	

		// Fade values are updated only while GLDrawItems still holds a previous state to fade out.
		if (mEnableFade) {
			if (mGLDrawItems.mStatePrevious != -1) {
				this.fadeEffect();
			}
		}

		// The camera moves opposite to the smoothed scroll offset on x; drawFrame reads these
		// values.
		mLookAtX = -mOffsetXCurrent;
		mLookAtY = mOffsetYCurrent;
		mPreviousTime = currentime;
        
    }
    
	/**
	 * Uses the look-at position from the latest run(); the camera sits at z 0, looks down -z and
	 * keeps y up.
	 */
	public void drawFrame(GL10 gl) {
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

		Grid.beginDrawing(gl, true, false);

		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		GLU.gluLookAt(gl, mLookAtX, mLookAtY, 0, mLookAtX, mLookAtY, -1, 0, 1, 0);
		
		// premultiplied-alpha blending
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		mGLDrawItems.draw(gl);
		
		gl.glDisable(GL10.GL_BLEND);
		
		Grid.endDrawing(gl);
	}

	/**
	 * -1 is the empty marker for a texture slot.
	 */
	public void initTextures(int[] textures) {
		for (int i = 0; i < textures.length; i++) {
			textures[i] = -1;
		}
	}

	/**
	 * Picks the first state to show: mode 0 takes the given state, mode 1 a random one, and mode 2
	 * the still-wallpaper setting. Other modes leave mNextTreeState unchanged. The interval timer
	 * restarts in every case.
	 */
	public void initTreeState(int state) {
		switch (mDisplayMode) {

		case 0:
			mNextTreeState = state;
			break;
		case 1:
			mNextTreeState = getRandomTreeState();
			break;
		case 2:
			mNextTreeState = ConfigLoader.getInstance().mStillWallpaper;
		}
		this.setStartTime();
	}

	/**
	 * Also refreshes currentTime. Modes 0 and 1 return true during the fade window or a pending
	 * change, and mode 1 also once the change interval has passed; otherwise, after the fade, the
	 * previous texture set is freed once. Example in mode 1 with fade 4000 and interval 30000: at
	 * 2000 ms it returns true; at 10000 it frees the old set and returns false; at 31000 it
	 * returns true. Any other mode returns false.
	 */
	public boolean isDrawTexture(GL10 gl) {
		boolean drawTexture = false;

		this.setCurrentTime();
		float ninterval = this.currentTime - this.mStartTime;
		int fade_time = ConfigLoader.getInstance().mFadeTime;
		int timeInterval = this.mIsPreview ? ConfigLoader.getInstance().mPreviewInterval
				: ConfigLoader.getInstance().mTimeInterval;

		switch (this.mDisplayMode) {
		case 0:

			if (ninterval <= fade_time || this.mChangeTexture) {
				drawTexture = true;
			} else if (ninterval > fade_time) {
				if (mGLDrawItems.mTexturesPrevious[1] > -1) {
					releaseTextures(gl, mGLDrawItems.mTexturesPrevious);
					initTextures(mGLDrawItems.mTexturesPrevious);
				}
			}
			break;
		case 1:
			if (ninterval <= fade_time || ninterval > timeInterval
					|| mChangeTexture) {
				drawTexture = true;
			} else if (ninterval > fade_time) {
				if (mGLDrawItems.mTexturesPrevious[1] > -1) {
					releaseTextures(gl, mGLDrawItems.mTexturesPrevious);
					initTextures(mGLDrawItems.mTexturesPrevious);
				}
			}
			break;
		}

		return drawTexture;
	}

	/**
	 * Frees the current set and sets the state to -1, which makes doChangeTexture do nothing until
	 * loadTextures installs a new state.
	 */
	public void resetTexture(GL10 gl) {
		releaseTextures(gl, mGLDrawItems.mTextures);
		initTextures(mGLDrawItems.mTextures);

		mGLDrawItems.mState = -1;
	}

	/**
	 * Returns true when it queued a new state, and does nothing while no state is loaded or one is
	 * already queued. Outside preview, mode 0 switches to the computed state only when
	 * updateTreeState has set the flag. In preview, mode 0 steps the preview cycle each preview
	 * interval. Mode 1 picks a random state each interval. Elapsed time uses currentTime from the
	 * last isDrawTexture call.
	 */
	public boolean doChangeTexture() {
		boolean changed = false;

		if (mGLDrawItems.mState == -1 || mNextTreeState != -1) {
			return changed;
		}

		int interval = this.mIsPreview ? ConfigLoader.getInstance().mPreviewInterval
				: ConfigLoader.getInstance().mTimeInterval;

		switch (this.mDisplayMode) {
		case 0:
			if (!this.mIsPreview) {
				if (mComputedNightMode != -1 && mChangeTexture) {
					mNextTreeState = mComputedNightMode;
					mChangeTexture = false;
					changed = true;
				}
			} else if (currentTime - mStartTime > interval || mChangeTexture) {
				mNextTreeState = getNightModePreviewTreeState();
				mChangeTexture = false;
				changed = true;
			}
			break;
		case 1:
			if (currentTime - mStartTime > interval || mChangeTexture) {
				mNextTreeState = getRandomTreeState();
				mChangeTexture = false;
				changed = true;
			}
			break;
		}

		return changed;
	}

	/**
	 * Frees the old previous set before handing the queued textures and state to GLDrawItems. It
	 * then clears the queue, restarts the timer and turns fading back on, so run() computes fade
	 * values again.
	 */
	public void loadTextures(GL10 gl) {
		if (DEBUGV)
			Log.d(TAG, "loadTextures():  mNextTreeState " + mNextTreeState);

		releaseTextures(gl, mGLDrawItems.mTexturesPrevious);

		mGLDrawItems.setTextures(mNextTreeTextures);
		mGLDrawItems.setState(mNextTreeState);

		mNextTreeState = -1;
		this.setStartTime();
		mChangeTexture = false;
		mEnableFade = true;
	}

	/**
	 * Only slot 1, which every state fills, is checked, so a set is treated as either all
	 * allocated or all empty.
	 */
	public void releaseTextures(GL10 gl, int[] treeTextures) {
		if (treeTextures[1] >= 0) {
			if (DEBUGV)
				Log.d(TAG, "releaseTextures():  " + treeTextures);
			gl.glDeleteTextures(treeTextures.length, treeTextures, 0);
		}
	}

	/**
	 * Accepts the target unless it is blocked: S_LAST is refused from S_SENSOR or S_LAST, S_SENSOR
	 * is accepted only from S_LAST, and the rotate states are always accepted. S_DEFAULT also
	 * snaps the angle and the sensor value to the screen rotation.
	 */
	private void changeState(int dstState) {
		switch (dstState) {
        case S_DEFAULT:
            mDegree = mScreen.mScreenRotation;
            mScreen.mSensorOrientation = mScreen.mScreenRotation;
            break;
        case S_LAST:
            if (mCurState == S_SENSOR)
            {
                return;
            }
            else if (mCurState == S_LAST) {
                return;
            }
            break;
        case S_SENSOR:
            if (mCurState != S_LAST)
            {
                return;
            }
            break;
		}

		mCurState = dstState;
	}

	public int getCurrentState() {
		return mGLDrawItems.mState;
	}
    
    /**
     * Draws 0 to 4 until the result differs from the current state, so a random change never picks
     * the state already shown; with no state loaded, the first draw is kept.
     */
    private int getRandomTreeState() {
        int state = 0;
        boolean matched = false;

        do {
            state = (int) (Math.random() * 5);
            if (mGLDrawItems.mState == -1 || state != mGLDrawItems.mState) {
                matched = true;
            }
        } while (matched == false);

        return state;
    }
    
    /**
     * Steps mPreviewNightMode from -1 up to mComputedNightMode + 3 and returns the counter modulo
     * 3. Example with computed state 1: successive calls return 0, 1, 2, 0, 1, ending on the
     * computed state, and the last call resets the counter to -1 and clears mIsPreview.
     */
    private int getNightModePreviewTreeState() {
        int state = 0;

        if (mPreviewNightMode < mComputedNightMode + 3) {
            mPreviewNightMode++;
            state = mPreviewNightMode % 3;

            if (mPreviewNightMode == mComputedNightMode + 3) // play complete
            {
                mPreviewNightMode = -1;
                mIsPreview = false;
            }
        }

        return state;
    }

	/**
	 * The flag set here is consumed by doChangeTexture on a later frame.
	 */
	public void updateTreeState(int dayTime) {
		if (this.mDisplayMode != 0) // only the default display mode follows the computed state
		{
			return;
		}

		this.mComputedNightMode = dayTime;

		// set mChangeTexture flag
		if (this.mComputedNightMode != mGLDrawItems.mState) {
			mChangeTexture = true;
		}
	}

	/**
	 * mChangeMode is raised on a real mode change, and also in mode 2 whenever the shown state
	 * differs from the still-wallpaper setting, even when the mode itself is unchanged.
	 */
	public void setDisplayMode(int mode) {
		if (mode != this.mDisplayMode) {
			if (DEBUGV)
				Log.d(TAG, "setDisplayMode():" + this.mDisplayMode + "  ->  "
						+ mode);
			this.mDisplayMode = mode;
			this.mChangeMode = true;
		}

		if ((this.mDisplayMode == 2)
				&& (ConfigLoader.getInstance().mStillWallpaper != mGLDrawItems.mState)) {
			this.mChangeMode = true;
		}
	}

	/**
	 * The first x and y are stored as offsets and leave mBackGroundX/Y as they were. Every call
	 * then negates the stored x and scales it by mXOffsetRatio, and scales y by mYOffsetRatio.
	 * Example in landscape after the first call: x 0.5 gives -1.6, and y 0.5 gives 1.2.
	 */
	public void moveBackGroundPosition(float x, float y) {

		if (this.mBackGroundXOffset <= -200f) {
			this.mBackGroundXOffset = x;
		} else {
			this.mBackGroundX = x;
		}
		if (this.mBackGroundYOffset <= -200f) {
			this.mBackGroundYOffset = y;
		} else {
			this.mBackGroundY = y;
		}
		this.mBackGroundX = -this.mBackGroundX * mXOffsetRatio;
		this.mBackGroundY = this.mBackGroundY * mYOffsetRatio;
	}

	/**
	 * While y is unchanged, x is blended with the previous raw input and limited to 30 units per
	 * frame; any change in y snaps both axes at once. Example: previous input 0, new -10 and
	 * current 0 give filtered -6 and current -6; a new input of -100 gives filtered -60, clamped
	 * to current -30.
	 */
	private void offsetSmooth(float newX, float newY) {
		if (mOffsetYCurrent == newY) {
			float filterX = this.offsetSmoothFilter(newX);
			this.mOffsetXCurrent = this.offsetSmoothProcess(filterX,
					mOffsetXCurrent);
			this.mOffsetXLast = newX;
		} else {
			this.mOffsetXCurrent = newX;
			this.mOffsetYCurrent = newY;
		}
	}

	private float offsetSmoothFilter(float axisNew) {
		float axisLast = this.mOffsetXLast;

		return (axisLast * 4.0f + axisNew * 6.0f) / 10.0f;
	}

	private float offsetSmoothProcess(float axisNew, float axisCur) {
		if (axisNew - axisCur >= 30f)
			return axisCur + 30f;
		if (axisCur - axisNew >= 30f)
			return axisCur - 30f;
		return axisNew;
	}

	/**
	 * Keeps the new layer at full alpha and fades the previous one linearly over mFadeTime; for
	 * example, 1000 ms into a 4000 ms fade gives 0.75. Uses currentTime from the last
	 * isDrawTexture call.
	 */
	public void fadeEffect() {
		float fAlpha = 0;
		float fBetaAlpha = 0;

		float ninterval = this.currentTime - this.mStartTime;

		if (ninterval <= 0.0f) {
			fAlpha = 0.0f;
			fBetaAlpha = 1.0f;
		} else if (ninterval > 0.0f
				&& ninterval <= ConfigLoader.getInstance().mFadeTime) {
			fAlpha = 1.0f;
			fBetaAlpha = 1.0f - (ninterval / ConfigLoader.getInstance().mFadeTime);
		} else {
			fAlpha = 1.0f;
			fBetaAlpha = 0.0f;
		}

		mGLDrawItems.setFadeValue(fAlpha, fBetaAlpha);
	}

	/**
	 * Stops run() from updating fade values and hides the previous layer.
	 */
	public void resetFadeEffect() {
		this.mEnableFade = false;
		mGLDrawItems.setFadeValue(1.0f, 0.0f);
	}

	/**
	 * Acts only once the fade window has passed, so a fade in progress is not cut short.
	 */
	public void setFadeDisable() {
		if (this.currentTime - this.mStartTime > ConfigLoader.getInstance().mFadeTime) {
			this.resetFadeEffect();
		}
	}

	/**
	 * elapsedRealtime counts from boot, including sleep, so wall-clock changes do not affect the
	 * intervals.
	 */
	public void setStartTime() {
		this.mStartTime = SystemClock.elapsedRealtime();
	}

	public void setCurrentTime() {
		this.currentTime = SystemClock.elapsedRealtime();
	}

	/**
	 * Moves mDegree toward the sensor orientation by the frame count times a step from
	 * MyFloatMath. When the remaining difference is no larger than that step, it snaps to the
	 * target. A zero mDegreeIncrease tells run() the rotation has finished.
	 */
	private float increaseDegree(float nToFrames) {
		float nDiff;
		float nInc = 0.13f;
		float nHighTH = 0.5f;

		float nBigMax = 10.0f;

		if (mScreen.mSensorOrientation != mDegree) {
			nDiff = MyFloatMath.getCircleDegreeDiffer(mScreen.mSensorOrientation, mDegree);

			mDegreeIncrease = MyFloatMath.getAppropriateIncValue(nDiff, nBigMax, nHighTH, nInc);

			float nDegreeinc = nToFrames * mDegreeIncrease;
			if (Math.abs(nDiff) <= Math.abs(nDegreeinc)) {
				mDegree = mScreen.mSensorOrientation;
			} else {
				mDegree += nDegreeinc;
			}
		} else {
			mDegreeIncrease = 0.0f;
		}

		return mDegree;
	}

	public void onShake() {
		mGLDrawItems.shake();
	}

	public void onTouch() {
		mGLDrawItems.touch();
	}
	
    /**
     * Non-static inner class: its callbacks update the enclosing drawer's mDegree and state
     * machine directly.
     */
    class DeviceEnvironment {
        int mHeight = 480;
        int mWidth = 320;
        int mStatusbarHeight = 25;

        int mScreenRotation = 0;

        int mSensorOrientation = 0;

        /** called at surface creation */
        final void onSurfaceCreated(int orientation)
        {
            // Aligns the screen, sensor and drawn angle, so no rotation animates at startup.
            mScreenRotation = orientation;
            mSensorOrientation = orientation;
            mDegree = orientation;
        }
        
        /** called back at surface changed */
        final void onSurfaceChanged(int width, int height, int orientation, int statusbarHeight)
        {
            mHeight = height;
            mWidth = width;
            mScreenRotation = orientation;
            mStatusbarHeight = statusbarHeight;
        }
        
        /** Called when screen orientation changes*/
        final void onScreenRotationChanged(int orientation) {
            // Resets the state machine through S_DEFAULT, which snaps the angle to the new screen
            // rotation.
            mScreenRotation = orientation;
            changeState(S_DEFAULT);
        }

        /** Called when sensor orientation changes*/
        final void onSensorOrientationChanged(int orientation) {
            // An orientation of -1, or rotation turned off, falls back to the screen rotation.
            // While idle or in S_SENSOR, changes of 2 degrees or less return early. Otherwise a
            // positive difference from the drawn angle starts a left rotation and a negative one a
            // right rotation, except during S_DEFAULT.
            if (orientation != -1 && ConfigLoader.getInstance().enable_rotation) {
                if (mCurState == S_SENSOR || mCurState == S_LAST)
                {
                    float nVariance = MyFloatMath.getCircleDegreeDiffer(mSensorOrientation, orientation);
                    // ignore changes below the threshold
                    if (Math.abs(nVariance) <= 2)
                    {
                        return;
                    }
                }
                mSensorOrientation = orientation;
            } else {
                mSensorOrientation = mScreenRotation;
            }
            
            float incr = MyFloatMath.getCircleDegreeDiffer(orientation, mDegree);
            
            if (mCurState != S_DEFAULT) {
                if (incr > 0) {
                    changeState(S_ROTATE_LEFT);
                } else if (incr < 0) {
                    changeState(S_ROTATE_RIGHT);
                }
            }
        }
        
        /**
         * Erases the current screen orientation on the passed orientation, so that the returned
         * orientation can expresses the differente betwen the passed orientation and the screen's
         * orientation
         */
        final float eraseScreenOrientation(float orientation) {
            // Example: a drawn angle of 100 with screen rotation 90 returns 10.
            return (orientation - mScreenRotation);
        }

    }

}
