package com.dalredor.livewallpaper.mytree.gl;

import java.util.Random;

/**
 * One layer of the night sky: a quad the size of the background, textured with the whole star
 * map. The id sets the layer's depth, 20 units nearer per id; the shared Random turns each layer
 * by 0 or 180 degrees, so the layers' stars seldom line up.
 */
public class GLStar extends GLBackground {

    public GLStar(int id, Random r) {
        moveTo(0, 0, id * 20.0f, r.nextInt(2) * 180);
    }
}
