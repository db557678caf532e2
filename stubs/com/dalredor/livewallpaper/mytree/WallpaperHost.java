package com.dalredor.livewallpaper.mytree;

import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperColors;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.service.wallpaper.IWallpaperConnection;
import android.service.wallpaper.IWallpaperEngine;
import android.service.wallpaper.IWallpaperService;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.IRotationWatcher;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.dalredor.livewallpaper.mytree.gl.GLDrawItems;
import com.dalredor.livewallpaper.mytree.utils.AsyncBitmapLoader;
import com.dalredor.livewallpaper.mytree.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Calendar;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.TreeMap;

/**
 * Stand-in for the Android system, which can't run here: on Robolectric it binds and attaches
 * MyTreeService as the system does, shows its engine, and calls the engine's renderer frame by
 * frame on a RecordingGL while the clock advances by the configured frame time, letting the main
 * looper and the bitmap loader's thread deliver between frames. It prints one line a second of
 * wallpaper time, and the texture names deleted in it. Options (-D): seconds, preview, time (local
 * HH:mm or HH:mm:ss at the start, then moving with the wallpaper's clock), display_mode,
 * time_interval, still_wallpaper (stored as the settings screen stores them), any debug.little.*
 * device property, and events, e.g. "2:offset 0.5 0;4:tap;6:shake;8:tilt 90;10:rotate 1".
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperHost {
    public final RecordingGL recorder = new RecordingGL();
    public MyTreeService.MyTreeEngine engine;
    private IWallpaperService mSystem;
    private final Binder mToken = new Binder();
    private long mStart;
    private int mWidth, mHeight;

    private static long sLocalTime = -1;
    private static long sLocalTimeSet;

    /**
     * Sets the device's local clock to time ("21:00" or "16:59:30") now; from then on it moves
     * with the wallpaper's clock (SystemClock), which the frames advance.
     */
    public static void setLocalTime(String time) {
        String[] hms = (time + ":0").split(":");
        sLocalTime = ((Integer.parseInt(hms[0]) * 60 + Integer.parseInt(hms[1])) * 60
                + Integer.parseInt(hms[2])) * 1000L;
        sLocalTimeSet = SystemClock.elapsedRealtime();
        syncLocalTime();
    }

    /** Sets the device's time zone so that its local clock reads the set time plus the time since. */
    private static void syncLocalTime() {
        if (sLocalTime < 0) {
            return;
        }
        long day = 24 * 3600000L;
        long wanted = sLocalTime + SystemClock.elapsedRealtime() - sLocalTimeSet;
        long offset = Math.floorMod(wanted - System.currentTimeMillis(), day);
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset),
                "Host"));
    }

    /** Stores a preference as a string, as the settings screen's ListPreference does. */
    public static void putPreference(String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(key, value).commit();
    }

    /** Binds and attaches the service as the system does, in a fresh process, and shows it. */
    public void attach(boolean preview) throws Exception {
        ReflectionHelpers.setStaticField(ConfigLoader.class, "sConfigLoader", null);
        ReflectionHelpers.setStaticField(AsyncBitmapLoader.class, "sBitmapLoader", null);
        Utils.System.RotationWatcher.sSelf = null;
        GLDrawItems.resetTick();
        SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));

        MyTreeService service = Robolectric.setupService(MyTreeService.class);
        mSystem = IWallpaperService.Stub.asInterface(
                service.onBind(new Intent(WallpaperService.SERVICE_INTERFACE)));
        final IWallpaperEngine[] attached = new IWallpaperEngine[1];
        IWallpaperConnection connection = new IWallpaperConnection.Stub() {
            public void attachEngine(IWallpaperEngine e, int displayId) { attached[0] = e; }
            public void engineShown(IWallpaperEngine e) {}
            public ParcelFileDescriptor setWallpaper(String name) { return null; }
            public void onWallpaperColorsChanged(WallpaperColors c, int displayId) {}
            public void onLocalWallpaperColorsChanged(RectF a, WallpaperColors c, int d) {}
        };
        DisplayMetrics dm = service.getResources().getDisplayMetrics();
        mWidth = dm.widthPixels;
        mHeight = dm.heightPixels;
        mSystem.attach(connection, mToken, WindowManager.LayoutParams.TYPE_WALLPAPER, preview,
                mWidth, mHeight, new Rect(), Display.DEFAULT_DISPLAY, WallpaperManager.FLAG_SYSTEM,
                null);
        idle();
        engine = ReflectionHelpers.getField(attached[0], "mEngine");
        engine.onVisibilityChanged(true);
        engine.mRenderer.onSurfaceCreated(recorder.gl, null);
        engine.mRenderer.onSurfaceChanged(recorder.gl, mWidth, mHeight);
        mStart = SystemClock.elapsedRealtime();
    }

    /** Attaches in display mode 2 showing the given scene, and runs its first second. */
    public void attachStill(int scene) throws Exception {
        putPreference("display_mode", "2");
        putPreference("still_wallpaper", String.valueOf(scene));
        attach(false);
        runFor(1000);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Advances one frame time, lets the loader's replies in, and draws one frame. */
    public void frame() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(
                Duration.ofMillis(ConfigLoader.getInstance().mFixSecPerFrame));
        for (int i = 0; i < 5000 && engine.mRenderer.mLoading > engine.mRenderer.mReplies.size(); i++) {
            Thread.sleep(1);
            idle();
        }
        syncLocalTime();
        recorder.clear();
        engine.mRenderer.onDrawFrame(recorder.gl);
    }

    /** Runs frames until ms of wallpaper time have passed since the last call. */
    public void runFor(long ms) throws InterruptedException {
        long end = SystemClock.elapsedRealtime() + ms;
        while (SystemClock.elapsedRealtime() < end) {
            frame();
        }
    }

    public int scene() {
        return engine.mDraw.getCurrentState();
    }

    /** Quads of the last frame by drawable name, the fading scene's too. */
    public Map<String, Integer> quads() {
        GLDrawItems items = ReflectionHelpers.getField(engine.mDraw, "mGLDrawItems");
        Map<String, Integer> byName = new TreeMap<String, Integer>();
        putQuads(byName, items.mState, items.mTextures);
        putQuads(byName, items.mStatePrevious, items.mTexturesPrevious);
        return byName;
    }

    private void putQuads(Map<String, Integer> byName, int state, int[] textures) {
        for (int slot = 0; state >= 0 && slot < textures.length; slot++) {
            if (textures[slot] > 0 && recorder.quads(textures[slot]) > 0) {
                byName.put(RuntimeEnvironment.getApplication().getResources()
                        .getResourceEntryName(Resource.DRAWABLE[state][slot]),
                        recorder.quads(textures[slot]));
            }
        }
    }

    /** Delivers one event as the system would: offset x y, tap, shake, tilt deg, rotate r. */
    public void event(String event) throws Exception {
        String[] a = event.trim().split("\\s+");
        float g = SensorManager.GRAVITY_EARTH;
        switch (a[0]) {
            case "offset":
                engine.onOffsetsChanged(Float.parseFloat(a[1]), Float.parseFloat(a[2]), 0, 0, 0, 0);
                break;
            case "tap":
                long now = SystemClock.uptimeMillis();
                for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
                    engine.onTouchEvent(MotionEvent.obtain(now, now, action, mWidth / 2, mHeight / 2, 0));
                }
                break;
            case "shake":
                accelerometer(0, 3 * g, 0);
                break;
            case "tilt":
                double rad = Math.toRadians(Double.parseDouble(a[1]));
                accelerometer((float) (-g * Math.sin(rad)), (float) (g * Math.cos(rad)), 0);
                break;
            case "rotate":
                IRotationWatcher watcher = ReflectionHelpers.getField(
                        Utils.System.RotationWatcher.getInstance(), "mRemoteWatcher");
                watcher.onRotationChanged(Integer.parseInt(a[1]));
                break;
            default:
                throw new IllegalArgumentException("unknown event: " + event);
        }
    }

    private static void accelerometer(float x, float y, float z) {
        SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[] { x, y, z }).build());
    }

    private String line() {
        GLDrawItems items = ReflectionHelpers.getField(engine.mDraw, "mGLDrawItems");
        float in = ReflectionHelpers.getField(items, "mFadeInValue");
        float out = ReflectionHelpers.getField(items, "mFadeOutValue");
        float rotate = ReflectionHelpers.getStaticField(GLDrawItems.class, "sRotate");
        syncLocalTime();
        Calendar now = Calendar.getInstance();
        return String.format(
                "%3ds %02d:%02d:%02d scene=%d fade=%.2f/%.2f look=%.1f,%.1f rotate=%.2f quads %s",
                (SystemClock.elapsedRealtime() - mStart) / 1000, now.get(Calendar.HOUR_OF_DAY),
                now.get(Calendar.MINUTE), now.get(Calendar.SECOND), scene(), in, out,
                engine.mDraw.mLookAtX + 0f, engine.mDraw.mLookAtY + 0f, rotate, quads());
    }

    @Test
    public void run() throws Exception {
        setLocalTime(System.getProperty("time", String.format("%tT", Calendar.getInstance())));
        for (String key : new String[] { "display_mode", "time_interval", "still_wallpaper" }) {
            if (System.getProperty(key) != null) {
                putPreference(key, System.getProperty(key));
            }
        }
        for (String key : System.getProperties().stringPropertyNames()) {
            if (key.startsWith("debug.little.")) {
                ShadowSystemProperties.override(key, System.getProperty(key));
            }
        }
        Map<Integer, String> events = new TreeMap<Integer, String>();
        for (String e : System.getProperty("events", "").split(";")) {
            if (!e.trim().isEmpty()) {
                String[] at = e.split(":", 2);
                events.merge(Integer.parseInt(at[0].trim()), at[1], (x, y) -> x + ";" + y);
            }
        }

        attach(Boolean.parseBoolean(System.getProperty("preview", "false")));
        int seconds = Integer.parseInt(System.getProperty("seconds", "10"));
        for (int s = 0; s < seconds; s++) {
            for (String e : events.getOrDefault(s, "").split(";")) {
                if (!e.isEmpty()) {
                    event(e);
                    System.out.println("      event: " + e.trim());
                }
            }
            runFor(1000);
            System.out.println(line());
            recorder.deleted.removeIf(name -> name <= 0);
            if (!recorder.deleted.isEmpty()) {
                System.out.println("      textures deleted: " + recorder.deleted);
                recorder.deleted.clear();
            }
        }
        mSystem.detach(mToken);
        idle();
    }
}
