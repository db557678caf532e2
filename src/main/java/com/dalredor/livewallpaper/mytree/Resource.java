/*
 * Lists four drawable IDs in each of five rows; -1 marks an empty slot, and every row fills slot
 * 1.
 */
package com.dalredor.livewallpaper.mytree;

public class Resource {

    public static int[][] DRAWABLE = {
        //light
        {-1, R.drawable.light, -1, -1},

        //bird
        {-1, R.drawable.bird, R.drawable.sunset, -1},

        //stars
        {-1, R.drawable.stars_all, R.drawable.firefly, R.drawable.meteor},

        //snow
        {-1, R.drawable.snow, -1, -1},

        // cloud
        {-1, R.drawable.cloud, -1, -1}

    };
}
