package com.dalredor.livewallpaper.mytree.gl;

import java.util.Random;

/**
 * One layer of the night sky: a quad the size of the background, textured with the whole star
 * map. The id sets the layer's depth, 20 units nearer per id; the shared Random turns each layer
 * by 0 or 180 degrees, so the layers' stars seldom line up.
 */
public class GLStar extends GLSprites {

    public GLStar(int id, Random r) {
        setSize(1920, 1408);
        mGrid = new Grid(2, 2, false);
        float sizeWHalf = mWidth / 2;
        float sizeHHalf = mHeight / 2;

        mGrid.set(0, 0, -sizeWHalf, -sizeHHalf, 0.0f, 0.0f, 1.0f, null);
        mGrid.set(1, 0, sizeWHalf, -sizeHHalf, 0.0f, 1.0f, 1.0f, null);
        mGrid.set(0, 1, -sizeWHalf, sizeHHalf, 0.0f, 0.0f, 0.0f, null);
        mGrid.set(1, 1, sizeWHalf, sizeHHalf, 0.0f, 1.0f, 0.0f, null);

        moveTo(0, 0, id * 20.0f, r.nextInt(2) * 180);
    }
}
