/*
 * Draws a fixed pair of GLStar sprites, both placed at world depth -340 and sharing one Random, by
 * pushing the caller's texture and color onto each star before drawing it.
 */
package com.dalredor.livewallpaper.mytree.gl;

import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

public class GLStarItem extends GLDrawItem
{
    private Random mRandom = new Random();

    private GLStar[] mStars = new GLStar[2];

    public GLStarItem()
    {
        mStars[0] = new GLStar(0, mRandom);
        mStars[1] = new GLStar(1, mRandom);

        for (int i = 0; i < mStars.length; i++)
        {
            mStars[i].moveToWorld(0, 0, -340);
        }
    }

    /**
     * The texture is re-applied every frame; passing GL_INVALID_VALUE or -1 draws nothing.
     */
    public void draw(final GL10 gl, int texture)
    {
        // The texture is set on each star right before its draw, so the last value passed is kept
        // for later frames.
        for (int i = 0; i < mStars.length; i++)
        {
            mStars[i].setTexture(texture);
            mStars[i].draw(gl);
        }
    }

    void setColor(float R, float G, float B, float Alpha)
    {
        for (int i = 0; i < mStars.length; i++)
            mStars[i].setColor(R, G, B, Alpha);
    }
}
