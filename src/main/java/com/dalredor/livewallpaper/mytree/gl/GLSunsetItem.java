/*
 * Holds eight rays, five of type 0 and three of type 1, and animates and draws each live one per
 * frame while GLDrawItems allows effects.
 */
package com.dalredor.livewallpaper.mytree.gl;

import javax.microedition.khronos.opengles.GL10;

public class GLSunsetItem extends GLDrawItem
{
    private GLSunset[] mSunset = new GLSunset[8];
    private float         mAlphaBound = 0f;

    public GLSunsetItem()
    {

        for (int i = 0; i < mSunset.length; i++)
        {
            if (i < 5)
                mSunset[i] = new GLSunset(i, 0/*type 0*/, true);
            else
                mSunset[i] = new GLSunset(i, 1/*type 1*/, true);
        }
    }

    public void draw(final GL10 gl, int texture)
    {
        if( GLDrawItems.isDrawEffect() )
        {
            for (int i = 0; i < mSunset.length; i++)
            {
                // A dead ray is skipped this frame and only flagged alive again; init is not
                // rerun.
                if( mSunset[i].mAlive )
                {
                    mSunset[i].setTexture(texture);
                    // The cap is set before refreshPosition so this frame's alpha clamp already
                    // uses it.
                    mSunset[i].setAlphaBound(mAlphaBound);

                    mSunset[i].refreshPosition();

                    mSunset[i].draw(gl);
                }
                else
                    mSunset[i].mAlive = true;
            }
        }
    }

    public void setAlphaBound(float alphaBound)
    {
        mAlphaBound = alphaBound;
    }
}
