/*
 * Tests a heading jitter filter made with argument 1 by feeding it readings in turn and checking
 * single outputs.
 */
package com.dalredor.livewallpaper.mytree.listener;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GSensorJitterFilterTest {

    private static int[] watch(int... readings) {
        MyGSensorListener.GSensorJitterFilter filter = new MyGSensorListener.GSensorJitterFilter(1);
        int[] out = new int[readings.length];
        for (int i = 0; i < readings.length; i++) {
            out[i] = filter.watch(readings[i]);
        }
        return out;
    }

    @Test
    public void aReversalWithinTheThresholdIsHeld() {
        // After rising from 10 to 12, a step back of one is held at 12, while a step back of three
        // or a further rise passes through.
        assertEquals(12, watch(10, 12, 11)[2]);
        assertEquals(9, watch(10, 12, 9)[2]);
        assertEquals(13, watch(10, 12, 13)[2]);
    }

    @Test
    public void readingsAcrossZeroDegreesKeepTheirDirection() {
        // 355 -> 359 -> 1 rises through north; a step back by one is then jitter.
        int[] out = watch(355, 359, 1, 0);
        assertEquals(1, out[2]);
        assertEquals(1, out[3]);
    }

    @Test
    public void anUnknownReadingResetsTheFilter() {
        assertEquals(-1, watch(10, 12, -1)[2]);
    }
}
