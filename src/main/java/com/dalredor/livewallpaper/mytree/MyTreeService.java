/*
 * Runs a live wallpaper whose engine draws a shared GLMyTreeDraw scene through a GLSurfaceView
 * that is pointed at the wallpaper surface. The engine passes touches, home-screen offsets,
 * accelerometer shakes, sensor orientation, screen rotation and preference changes into that draw
 * object, while the renderer updates and draws it on the GL thread. To change scene, each frame
 * the renderer takes the draw object's next state and requests that state's bitmaps from
 * AsyncBitmapLoader. The replies come through a main-thread handler into a concurrent queue and
 * are uploaded as textures, and the new scene takes over only when the count of awaited textures
 * falls to zero. onCreate must run before any visibility change, because it builds the orientation
 * listener and the view that those callbacks use.
 */
package com.dalredor.livewallpaper.mytree;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.dalredor.livewallpaper.mytree.listener.MyGSensorListener;
import com.dalredor.livewallpaper.mytree.utils.AsyncBitmapLoader;
import com.dalredor.livewallpaper.mytree.utils.MyGLUtils;
import com.dalredor.livewallpaper.mytree.utils.Utils;

import java.util.Calendar;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MyTreeService extends WallpaperService {

    public final static boolean DEBUGV = false;
    private final static String TAG = "MyTreeService";

    /**
     * The what-code of every bitmap request, and the code that onDestroy uses to withdraw requests
     * still pending for the renderer's handler.
     */
    private final static int MSG_BITMAP_LOADED = 1;
    /** A reading of more than twice the gravity is a shake; one shake a second at most. */
    private final static float SHAKE_THRESHOLD = 2.0f * SensorManager.GRAVITY_EARTH;
    /**
     * In milliseconds, compared against SystemClock.elapsedRealtime differences.
     */
    private final static long SHAKE_INTERVAL = 1000;

    @Override
    public Engine onCreateEngine() {
        return new MyTreeEngine();
    }

    /** A Surface.ROTATION_* value in degrees as the orientation sensor measures them. */
    static int toOrientation(int rotation) {
        // The modulo maps ROTATION_0 to 0 rather than 360; ROTATION_90 (1) gives 360 - 90 = 270
        // and ROTATION_270 (3) gives 90.
        return (360 - rotation * 90) % 360;
    }

    /**
     * The state of the time of day: 0 day from 06:00 to 16:59, 1 dusk until 18:59, 2 night. With
     * debug.little.test_twilight it steps 0, 1, 2 every debug.little.twilight_interval ms instead.
     */
    static int getDayTimeState() {
        ConfigLoader config = ConfigLoader.getInstance();
        if (config.mTestTwilight) {
            // / and % bind left to right, so this is (elapsed / interval) % 3: with an interval of
            // 1000, 7500 ms gives 7 % 3 = 1. The interval must be positive.
            return (int) (SystemClock.elapsedRealtime() / config.mTestTwilightInterval % 3);
        }
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Only the hour counts, so minutes are ignored: 05:59 (hour 5) gives 2, 06:00 gives 0,
        // 17:00 gives 1 and 19:00 gives 2.
        return (hour >= 6 && hour < 17) ? 0 : (hour >= 17 && hour < 19) ? 1 : 2;
    }

    /**
     * Holds the draw state, the GL view and the renderer for one wallpaper instance, and is itself
     * the preference, accelerometer and rotation listener that it registers.
     */
    class MyTreeEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener,
            SensorEventListener, Utils.System.RotationWatcher.ILocalRotationWatcher {

        final GLMyTreeDraw mDraw = new GLMyTreeDraw(MyTreeService.this);
        private final AsyncBitmapLoader mLoader =
                AsyncBitmapLoader.getInstance(MyTreeService.this, MyTreeService.this);
        final MyTreeRenderer mRenderer = new MyTreeRenderer();
        private WallpaperGLSurfaceView mGLSurfaceView;
        private MyGSensorListener mOrientationListener;
        /**
         * An elapsedRealtime value; it starts at 0, so a shake is accepted only once more than
         * SHAKE_INTERVAL has passed since boot.
         */
        private long mLastShake;

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            ConfigLoader config = ConfigLoader.getInstance();
            // Settings are loaded before setDisplayMode reads mDisplayMode.
            config.loadConfig(MyTreeService.this);
            config.loadSettings(MyTreeService.this);

            // Read once, so both night-mode fields and the first tree state begin from the same
            // value.
            int state = getDayTimeState();
            mDraw.mIsPreview = isPreview();
            // The preview steps on from the state of the time of day and ends on it.
            mDraw.mComputedNightMode = state;
            mDraw.mPreviewNightMode = state;
            // The display mode is set before initTreeState because the state that is picked
            // depends on the mode; in still mode it is the chosen scene.
            mDraw.setDisplayMode(config.mDisplayMode);
            mDraw.initTreeState(state);

            // Unregistered in onDestroy; any key change calls onSharedPreferenceChanged.
            PreferenceManager.getDefaultSharedPreferences(MyTreeService.this)
                    .registerOnSharedPreferenceChangeListener(this);
            Utils.System.RotationWatcher.getInstance().enable(this);
            // Created here but enabled only while the wallpaper is visible, through
            // setSensorsEnabled.
            mOrientationListener = new MyGSensorListener(MyTreeService.this) {
                @Override
                public void onOrientationChangedWithFilter(int orientation) {
                    mDraw.mScreen.onSensorOrientationChanged(orientation);
                }
            };
            setTouchEventsEnabled(true);

            // The GL view is built after super.onCreate, so getSurfaceHolder is ready for its
            // getHolder override. setRenderer starts the GL thread.
            mGLSurfaceView = new WallpaperGLSurfaceView(MyTreeService.this);
            mGLSurfaceView.setRenderer(mRenderer);
        }

        @Override
        public void onDestroy() {
            // Sensors and watchers go first, then pending bitmap requests are removed so no reply
            // reaches the handler after teardown, then the GL thread is stopped.
            setSensorsEnabled(false);
            Utils.System.RotationWatcher.getInstance().disable(this);
            PreferenceManager.getDefaultSharedPreferences(MyTreeService.this)
                    .unregisterOnSharedPreferenceChangeListener(this);
            mLoader.removeRequest(mRenderer.mHandler, MSG_BITMAP_LOADED);
            mGLSurfaceView.onDestroy();
            super.onDestroy();
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            if (visible) {
                // Pausing the GL view stops frames, including their sleep and uploads, while the
                // wallpaper is hidden.
                mGLSurfaceView.onResume();
            } else {
                mGLSurfaceView.onPause();
            }
            setSensorsEnabled(visible);
        }

        private void setSensorsEnabled(boolean enabled) {
            // Both the orientation listener and the accelerometer follow the same flag;
            // unregisterListener(this) drops every sensor registered for this engine.
            SensorManager sm = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
            if (enabled) {
                mOrientationListener.enable();
                sm.registerListener(this, sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                        SensorManager.SENSOR_DELAY_UI);
            } else {
                mOrientationListener.disable();
                sm.unregisterListener(this);
            }
        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep,
                float yOffsetStep, int xPixelOffset, int yPixelOffset) {
            // Offsets in 0..1 become -50..50 around the centre: xOffset 0 gives -50, 0.5 gives 0
            // and 1 gives 50.
            mDraw.moveBackGroundPosition((xOffset - 0.5f) * 100, (yOffset - 0.5f) * 100);
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            // Only ACTION_DOWN counts, so a whole gesture triggers onTouch once.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mDraw.onTouch();
            }
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            // Accelerometer values include gravity, in m/s².
            float x = event.values[0], y = event.values[1], z = event.values[2];
            long now = SystemClock.elapsedRealtime();
            // Squared magnitudes are compared, so no square root is needed: the threshold is about
            // 19.61, squared about 384.7, while a device at rest gives about 96.2. The interval
            // test is strict, so a shake exactly 1000 ms after the last one is ignored.
            if (x * x + y * y + z * z > SHAKE_THRESHOLD * SHAKE_THRESHOLD
                    && now - mLastShake > SHAKE_INTERVAL) {
                mLastShake = now;
                mDraw.onShake();
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        @Override
        public void onRotationChanged(int rotation) {
            // Turns the Surface.ROTATION_* value into degrees in the sensor's sense before handing
            // it to the screen state.
            mDraw.mScreen.onScreenRotationChanged(toOrientation(rotation));
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
            ConfigLoader config = ConfigLoader.getInstance();
            // Every setting is reloaded whatever key changed. setDisplayMode is then reapplied,
            // and in still mode it flags a change when the chosen scene differs from the one
            // shown.
            config.loadSettings(MyTreeService.this);
            mDraw.setDisplayMode(config.mDisplayMode);
        }

        /** A GLSurfaceView that draws on the engine's surface instead of a window's. */
        class WallpaperGLSurfaceView extends GLSurfaceView {
            /**
             * Built with the service as context; the view is never added to a window.
             */
            WallpaperGLSurfaceView(Context context) {
                super(context);
            }

            @Override
            public SurfaceHolder getHolder() {
                // GLSurfaceView registers its surface callback on the holder that getHolder
                // returns. Returning the engine's holder makes the wallpaper surface drive the GL
                // thread.
                return getSurfaceHolder();
            }

            void onDestroy() {
                // No window ever detaches this view, so calling onDetachedFromWindow by hand is
                // what ends its GL thread.
                super.onDetachedFromWindow();
            }
        }

        /**
         * Draws mDraw on the GL thread. The textures of a pending state come from the
         * AsyncBitmapLoader; its replies reach the main thread's handler and are uploaded at the
         * start of the next frame.
         */
        class MyTreeRenderer implements GLSurfaceView.Renderer {
            /**
             * Written on the main thread by mHandler and drained on the GL thread by
             * uploadTextures.
             */
            final ConcurrentLinkedQueue<AsyncBitmapLoader.Reply> mReplies =
                    new ConcurrentLinkedQueue<AsyncBitmapLoader.Reply>();
            /**
             * Each reply is queued before processNext lets the loader carry on.
             */
            final Handler mHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    mReplies.add((AsyncBitmapLoader.Reply) msg.obj);
                    mLoader.processNext();
                }
            };
            /** Textures still awaited for the pending state; 0 when none is being loaded. */
            int mLoading = 0;
            /**
             * Start time of the last frame; 0 at first, so the first frame does not wait.
             */
            private long mLastFrame = 0;

            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
                mDraw.init(gl);
                mDraw.mScreen.onSurfaceCreated(
                        toOrientation(Utils.System.getWindowOrientation(MyTreeService.this)));
                // A new GL context holds none of the textures shown so far.
                mDraw.resetTexture(gl);
                // Makes the next frame with no load pending run initTreeState again. That picks a
                // next state, and the whole texture set is then reloaded into the new context.
                mDraw.mChangeMode = true;
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {
                mDraw.resize(gl, width, height);
                mDraw.mScreen.onSurfaceChanged(width, height,
                        toOrientation(Utils.System.getWindowOrientation(MyTreeService.this)),
                        Utils.System.getStatusBarHeight(MyTreeService.this));
            }

            @Override
            public void onDrawFrame(GL10 gl) {
                // Paces frames to mFixSecPerFrame ms on the GL thread: with 33, a last frame at
                // 1000 and now 1010, it sleeps 23 ms, and a late frame does not sleep.
                long wait = mLastFrame + ConfigLoader.getInstance().mFixSecPerFrame
                        - SystemClock.elapsedRealtime();
                if (wait > 0) {
                    SystemClock.sleep(wait);
                }
                mLastFrame = SystemClock.elapsedRealtime();

                // Uploads come first, so a scene whose last texture has just arrived is loaded
                // before the checks below.
                uploadTextures(gl);
                // Re-initialising waits until no batch is loading, so a batch that is half filled
                // is never cleared.
                if (mDraw.mChangeMode && mLoading == 0) {
                    mDraw.mChangeMode = false;
                    mDraw.initTreeState(getDayTimeState());
                }
                // Mode 0 follows the clock on each frame; the preview does not.
                if (mDraw.mDisplayMode == 0 && !mDraw.mIsPreview) {
                    mDraw.updateTreeState(getDayTimeState());
                }
                // When isDrawTexture reports nothing to change, setFadeDisable can end a fade
                // whose time has passed.
                if (!mDraw.isDrawTexture(gl)) {
                    mDraw.setFadeDisable();
                }
                // May set mNextTreeState to a new scene, which the next check then requests.
                mDraw.doChangeTexture();
                // A nonzero mLoading holds back a second batch until the current one is complete.
                if (mDraw.mNextTreeState != -1 && mLoading == 0) {
                    requestTextures(mDraw.mNextTreeState);
                }

                mDraw.run(SystemClock.elapsedRealtime());
                mDraw.drawFrame(gl);
            }

            private void requestTextures(int state) {
                if (DEBUGV)
                    Log.d(TAG, "requestTextures(): state " + state);
                // Clears the pending slots before a new batch fills them.
                mDraw.initTextures(mDraw.mNextTreeTextures);
                // A -1 entry marks a slot with no drawable; it is neither requested nor counted. A
                // row of four entries with one -1 raises mLoading by 3.
                for (int id = 0; id < Resource.DRAWABLE[state].length; id++) {
                    if (Resource.DRAWABLE[state][id] != -1) {
                        mLoading++;
                        mLoader.addRequest(MSG_BITMAP_LOADED, state, id, mHandler);
                    }
                }
            }

            private void uploadTextures(GL10 gl) {
                AsyncBitmapLoader.Reply reply;
                // Drains every reply that arrived since the last frame.
                while ((reply = mReplies.poll()) != null) {
                    // Each texture lands in the slot the reply names. Its bitmap is recycled right
                    // after the upload because nothing reads it again.
                    mDraw.mNextTreeTextures[reply.id] = MyGLUtils.LoadTexture(gl, reply.bitmap, true);
                    if (reply.bitmap != null) {
                        reply.bitmap.recycle();
                    }
                    // When the last awaited reply arrives, loadTextures swaps the pending scene
                    // in: with 3 requested, the third reply takes mLoading from 1 to 0.
                    if (--mLoading == 0) {
                        mDraw.loadTextures(gl);
                    }
                }
            }
        }
    }
}
