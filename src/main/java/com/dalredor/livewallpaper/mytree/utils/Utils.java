/*
 * Small system helpers: a status bar height with a fixed fallback, the default display's rotation,
 * and a rotation-watcher singleton. RotationWatcher registers one IRotationWatcher with the window
 * manager service on the first successful enable. It fans each rotation callback out to every
 * local listener that callers added with enable and have not dropped with disable.
 */
package com.dalredor.livewallpaper.mytree.utils;

import android.content.Context;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.Log;
import android.view.Display;
import android.view.IRotationWatcher;
import android.view.IWindowManager;
import android.view.WindowManager;

import com.dalredor.livewallpaper.mytree.MyTreeService;
import com.dalredor.livewallpaper.mytree.R;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Utils {
    static final boolean DEBUGV = MyTreeService.DEBUGV;

    public static final class System {

        public static final int getStatusBarHeight(Context ctx) {
            // fall back to the default height when getDimensionPixelSize() fails to resolve the resource
            int barHeightCal = 25;
            try {
                barHeightCal = ctx.getResources().getDimensionPixelSize(R.dimen.status_bar_height);
            } catch (Exception e) {

            }
            return barHeightCal;
        }

        public static final int getWindowOrientation(Context ctx) {
            WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
            // getRotation returns one of the Surface.ROTATION_* constants (0 to 3), relative to
            // the display's natural orientation.
            return wm.getDefaultDisplay().getRotation();
        }

        public static final class RotationWatcher {
            public static RotationWatcher sSelf = null;
            private IRotationWatcher mRemoteWatcher = null;
            /**
             * Copy-on-write, so the binder callback can iterate while enable or disable changes
             * the list on another thread.
             */
            private List<ILocalRotationWatcher> mLocalWatchers = new CopyOnWriteArrayList<ILocalRotationWatcher>();

            public static RotationWatcher getInstance() {
                // Lazily creates the single shared instance on the first call.
                return (sSelf == null) ? (sSelf = new RotationWatcher()) : sSelf;
            }

            public void enable(ILocalRotationWatcher watcher) {
                if (DEBUGV) {
                    Log.v("RotationWatcher", "enable: [" + watcher + "]");
                }
                // The listener is added before registering, so it receives callbacks from the
                // moment watchRotation succeeds.
                mLocalWatchers.add(watcher);

                // Only the first successful enable registers with the window manager; later calls
                // just join the local list.
                if (mRemoteWatcher == null) {

                    try {
                        mRemoteWatcher = new IRotationWatcher.Stub() {

                            @Override
                            public void onRotationChanged(int rotation)
                                    throws RemoteException {
                                Iterator<ILocalRotationWatcher> iter = mLocalWatchers.iterator();
                                while (iter.hasNext()) {
                                    ILocalRotationWatcher w = iter.next();
                                    w.onRotationChanged(rotation);
                                }
                            }
                        };

                        // Uses the hidden ServiceManager and IWindowManager binder interfaces to
                        // watch rotation on the default display.
                        IWindowManager wm = IWindowManager.Stub.asInterface(ServiceManager
                                .getService(Context.WINDOW_SERVICE));
                        wm.watchRotation(mRemoteWatcher, Display.DEFAULT_DISPLAY);
                    } catch (Exception e) {
                        Log.w("RotationWatcher", "Fail to register rotation watcher:" + e.toString());
                        // Clearing the stub lets a later enable retry the registration, and
                        // removing the listener keeps one that would never be called out of the
                        // list.
                        mRemoteWatcher = null;
                        mLocalWatchers.remove(watcher);
                    }
                }
            }

            public void disable(ILocalRotationWatcher watcher) {
                if (DEBUGV) {
                    Log.v("RotationWatcher", "disable: [" + watcher + "]");
                }
                // Only the local listener is removed; the remote registration stays, so a later
                // enable reuses it without registering again.
                mLocalWatchers.remove(watcher);
            }

            public interface ILocalRotationWatcher {
                public void onRotationChanged(int rotation);
            }
        }

    }

}
