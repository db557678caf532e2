/*
 * Smooths orientation readings before passing them on: each raw angle goes through a jitter
 * filter, and subclasses override onOrientationChangedWithFilter to get the result. The filter
 * remembers the direction of the last turn and lets a reversal through only when it exceeds the
 * threshold, so one-degree back-and-forth noise holds the last output. enable clears the filter so
 * a stale output is not reported.
 */
package com.dalredor.livewallpaper.mytree.listener;

import android.content.Context;
import android.util.Log;
import android.view.OrientationEventListener;

public class MyGSensorListener extends OrientationEventListener
{
    static String TAG = "MyGSensorListenner";

    static boolean DEBUG_ORIENTATION = false;

    GSensorJitterFilter mGSensorNoiseFilter = new GSensorJitterFilter(1);

    public MyGSensorListener(Context context)
    {
        super(context);
    }

    public MyGSensorListener(Context context, int rate)
    {
        super(context, rate);
    }

    /**
     * Empty hook; subclasses override it to receive the filtered angle, or -1 while the
     * orientation is unknown.
     */
    public void onOrientationChangedWithFilter(int orientation)
    {
    }

    @Override
    public void onOrientationChanged(int orientation)
    {
        orientation = mGSensorNoiseFilter.watch(orientation);
        onOrientationChangedWithFilter(orientation);
    }

    @Override
    public void enable()
    {
        super.enable();
        mGSensorNoiseFilter.reset();
    }

    @Override
    public void disable()
    {
        super.disable();
    }

    public static class GSensorJitterFilter
    {
        private int mJitterThreshold = 1;
        /**
         * Direction of the last change: -1 decreasing, 0 none, 1 increasing.
         */
        private int mTurn            = 0;

        private int mLastOrientation = -1;
        private int mCurOrientation  = -1;

        /**
         * Signed shortest turn from one angle to the other, in (-180, 180]; e.g. to 10 from 350
         * gives -340, plus 360 is 20, and to 350 from 10 gives 340, minus 360 is -20.
         */
        static final int getCircleDegreeDiffer(int to, int from )
        {
            int differ = (to - from ) % 360;
            if (differ <= 0) differ += 360;
            if (differ > 180 ) differ -= 360;

            return differ;
        }

        GSensorJitterFilter()
        {
        }

        GSensorJitterFilter(int threshold)
        {
            mJitterThreshold = threshold;
        } 

        public int watch(final int orientation_p)
        {
            // -1 is the listener's unknown-orientation value; it clears the filter and reports -1.
            if( orientation_p == -1 )
            {
                reset();
                return mCurOrientation;
            }

            final int cur = getCircleDegreeDiffer( orientation_p, mLastOrientation );
            mLastOrientation = orientation_p;

            boolean isjitter = (cur >= -mJitterThreshold) && (cur <= mJitterThreshold);

            // With threshold 1: 100 to 101 sets turn 1 and outputs 101; back to 100 is a
            // one-degree reversal, so the output stays 101 and turn becomes -1; a return to 101 is
            // again held.
            switch( mTurn )
            {
                case -1:
                    if( cur < 0 )
                    {
                        mCurOrientation = orientation_p;
                    }
                    else if( cur > 0 )
                    {
                        if( !isjitter )
                            mCurOrientation = orientation_p;

                        mTurn = 1;
                    }
                    else
                        mTurn = 0;
                    break;
                // With no known direction, an unchanged reading is taken as the output, which sets
                // a value again right after reset.
                case 0:
                    if( cur > 0 )
                    {
                        if( !isjitter )
                            mCurOrientation = orientation_p;

                        mTurn = 1;
                    }
                    else if( cur < 0 )
                    {
                        if( !isjitter )
                            mCurOrientation = orientation_p;

                        mTurn = -1;
                    }
                    else
                        mCurOrientation = orientation_p;
                    break;
                case 1:
                    if( cur > 0 )
                    {
                        mCurOrientation = orientation_p;
                    }
                    else if( cur < 0 )
                    {
                        if (!isjitter)
                            mCurOrientation = orientation_p;

                        mTurn = -1;
                    }
                    else
                        mTurn = 0;
                    break;
            }

            if( DEBUG_ORIENTATION )
                Log.v(TAG, "watch = " + mTurn + "," + mLastOrientation + ","
                        + mCurOrientation);

            return mCurOrientation;
        }

        public void reset()
        {
            mCurOrientation = -1;
            mTurn = 0;
        }

    };
}
