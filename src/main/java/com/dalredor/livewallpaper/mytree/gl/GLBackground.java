/*
 * A single 1920 by 1408 quad centred on its origin. V is 1 at the bottom corners and 0 at the top,
 * so texture row zero lands on the top edge.
 */
package com.dalredor.livewallpaper.mytree.gl;

public class GLBackground extends GLSprites {

    public GLBackground() {
        setSize(1920, 1408);
        mGrid = new Grid(2, 2, false);
        float sizeWHalf = mWidth / 2;
        float sizeHHalf = mHeight / 2;

        mGrid.set(0, 0, -sizeWHalf, -sizeHHalf, 0.0f, 0.0f, 1.0f, null);
        mGrid.set(1, 0, sizeWHalf, -sizeHHalf, 0.0f, 1.0f, 1.0f, null);
        mGrid.set(0, 1, -sizeWHalf, sizeHHalf, 0.0f, 0.0f, 0.0f, null);
        mGrid.set(1, 1, sizeWHalf, sizeHHalf, 0.0f, 1.0f, 0.0f, null);
    }
}
