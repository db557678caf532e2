/*
 * Float helpers for degree and radian conversion, angle wrapping and signed differences, clamping,
 * and random values drawn from one shared Random.
 */
package com.dalredor.livewallpaper.mytree.utils;

import java.util.Random;

public class MyFloatMath {
    /**
     * This method implements DEGREE to RADIANS conversion.
     *
     * @param angdeg ANGle in DEGree
     *
     * @return ANGle in RADians
     */
    public static float toRadians(float angdeg) {
        return angdeg / 180 * 3.1415927F;
    }

    public static float toDegrees(float angrad) {
        return 180 * angrad / 3.1415927F;
    }

    /**
     * The remainder keeps the sign of deg, so negative values get 360 added: -30 gives 330.
     * Results lie in (0, 360], and 0 or 720 come back as 360.
     */
    public static final float normalizedDegree(float deg) {     //we don't reqire deg ~ [0, 360].
        deg = deg % 360; //Note : the remainder value have the signal of deg
        return (deg > 0) ? deg : (deg + 360);
    }

    /**
     * Shortest signed turn from 'from' to 'to', in (-180, 180]. With to=10 and from=350 the
     * difference is -340, which normalizes to 20. With to=350 and from=10 it is 340, returned as
     * -20.
     */
    public static final float getCircleDegreeDiffer(float to, float from) {
        float differ = normalizedDegree(to - from);
        return (differ <= 180) ? differ : (differ - 360);
    }

    public static final float bound(float v, float lower, float upper) {
        return (v < lower) ? lower : ((v > upper) ? upper : v);
    }

    /**
     * Scales now by factor and clamps the magnitude into [lower, upper] while keeping the sign of
     * now. For example, now=-2, factor=0.1, lower=0.5 and upper=1 give -0.2, which is pushed to
     * -0.5.
     */
    public static float getAppropriateIncValue(float now, float upper, float lower, float factor) {
        float ret = now * factor;
        if (now >= 0) {
            if (ret > upper) {
                ret = upper;
            } else if (ret < lower) {
                ret = lower;
            }
        } else {
            if (ret < -upper) {
                ret = -upper;
            } else if (ret > -lower) {
                ret = -lower;
            }
        }
        return ret;
    }

    private static final Random sRandom = new Random();

    public static float random(float higherbound) {
        return sRandom.nextFloat() * (higherbound);
    }

    /**
     * An empty or inverted range returns lowerbound instead of sampling.
     */
    public static float random(float lowerbound, float higherbound) {
        return (lowerbound >= higherbound) ? lowerbound : (lowerbound + sRandom
                .nextFloat() * (higherbound - lowerbound));
    }
}
