package com.dalredor.livewallpaper.mytree.gl;

import javax.microedition.khronos.opengles.GL10;

/**
 * The base class for drawing through OpenGL method glDrawElements.
 * A graphic element consists of one {@link com.dalredor.livewallpaper.mytree.gl.Grid} object which
 * contains vertices, texture coord, indexs for the graphic. It also has methods
 * for location processing.
 */
abstract public class GLSprites
{
    float mAngle2D;  // rotation in degrees around the z axis
    float mWidth, mHeight;
    float mX, mY, mZ;
    float mWorldX, mWorldY, mWorldZ;
    /**
     * A z scale of 0 flattens the grid onto the z = 0 plane of the sprite; subclasses pass 1 when
     * they need depth kept.
     */
    float mScaleX = 1.0f, mScaleY = 1.0f, mScaleZ = 0.0f;
    /**
     * Both GL_INVALID_VALUE and -1 mean "no texture": draw() returns early for either, so a
     * sprite stays invisible until setTexture() is given another value.
     */
    int mTexture = GL10.GL_INVALID_VALUE;
    Grid mGrid;
    float mR = 1.0f, mG = 1.0f, mB = 1.0f, mA = 1.0f;

    void draw(final GL10 gl)
    {
        draw(gl, mTexture);
    }

    // note, world position is first, then rotation, then relative position, then scale
    void draw(final GL10 gl, final int texture)
    {
        if ((mGrid == null)||(
                texture == GL10.GL_INVALID_VALUE)||(texture == -1))
            return;

        gl.glBindTexture(GL10.GL_TEXTURE_2D, texture);
        gl.glColor4f(mR, mG, mB, mA);

        // Push/pop keeps this sprite's transforms from leaking into whatever is drawn next.
        gl.glPushMatrix();

        gl.glTranslatef(mWorldX, mWorldY, mWorldZ);
        // Because OpenGL applies these to vertices in reverse, the relative offset (mX, mY, mZ) is
        // rotated too, so a non-zero offset swings around the world point by mAngle2D.
        gl.glRotatef(mAngle2D, 0.0f, 0.0f, 1.0f);
        gl.glTranslatef(mX, mY, mZ);
        gl.glScalef(mScaleX, mScaleY, mScaleZ);

        mGrid.draw(gl, true, false);

        gl.glPopMatrix();
    }

    void setSize(float w, float h)
    {
        mWidth = w;
        mHeight = h;
    }

    void setTexture(int name)
    {
        mTexture = name;
    }

    void moveToWorld(float x, float y, float z)
    {
        mWorldX = x;
        mWorldY = y;
        mWorldZ = z;
    }

    void moveTo(float x, float y, float z, float angle2D)
    {
        mX = x;
        mY = y;
        mZ = z;
        mAngle2D = angle2D;
    }

    void scale(float x, float y, float z)
    {
        mScaleX = x;
        mScaleY = y;
        mScaleZ = z;
    }

    void setColor(float r, float g, float b, float a)
    {
        mR = r;
        mG = g;
        mB = b;
        mA = a;
    }

}
