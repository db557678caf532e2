/*
 * Pins MyFloatMath's angle wrapping and increment clamping with exact values.
 */
package com.dalredor.livewallpaper.mytree.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MyFloatMathTest {

    @Test
    public void degreesWrapOntoTheCircle() {
        // Degrees are expected to land in (0, 360], so 0 and 720 give 360; differences wrap into
        // (-180, 180], so 190 minus 0 gives -170.
        assertEquals(330f, MyFloatMath.normalizedDegree(-30), 0f);
        assertEquals(360f, MyFloatMath.normalizedDegree(0), 0f);
        assertEquals(360f, MyFloatMath.normalizedDegree(720), 0f);
        assertEquals(20f, MyFloatMath.getCircleDegreeDiffer(10, 350), 0f);
        assertEquals(-20f, MyFloatMath.getCircleDegreeDiffer(350, 10), 0f);
        assertEquals(180f, MyFloatMath.getCircleDegreeDiffer(180, 0), 0f);
        assertEquals(-170f, MyFloatMath.getCircleDegreeDiffer(190, 0), 0f);
    }

    @Test
    public void theIncrementKeepsItsSignWithinItsBounds() {
        // Expected result: the first argument times the fourth, its size held between the third
        // and the second; for example, -90 × 0.13 = -11.7 becomes -10.
        assertEquals(-0.5f, MyFloatMath.getAppropriateIncValue(-2, 1, 0.5f, 0.1f), 0f);
        assertEquals(0.5f, MyFloatMath.getAppropriateIncValue(2, 1, 0.5f, 0.1f), 0f);
        assertEquals(-10f, MyFloatMath.getAppropriateIncValue(-90, 10, 0.5f, 0.13f), 0f);
        assertEquals(2.6f, MyFloatMath.getAppropriateIncValue(20, 10, 0.5f, 0.13f), 1e-6f);
    }
}
