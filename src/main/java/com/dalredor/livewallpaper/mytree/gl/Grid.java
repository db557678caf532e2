package com.dalredor.livewallpaper.mytree.gl;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * A mesh of vertsAcross x vertsDown vertices, each with a position, a texture coordinate and, when
 * the grid is made with colours, an RGBA colour. Every cell between four neighbouring vertices is
 * drawn as two triangles with glDrawElements; a 2x2 grid is one quad.
 */
public class Grid {
    private final int mVertsAcross;
    private final FloatBuffer mVertexBuffer;
    private final FloatBuffer mTexCoordBuffer;
    private final FloatBuffer mColorBuffer;
    private final ShortBuffer mIndexBuffer;
    private final int mIndexCount;

    public Grid(int vertsAcross, int vertsDown, boolean useColors) {
        mVertsAcross = vertsAcross;
        int vertexCount = vertsAcross * vertsDown;
        mVertexBuffer = floatBuffer(vertexCount * 3);
        mTexCoordBuffer = floatBuffer(vertexCount * 2);
        mColorBuffer = useColors ? floatBuffer(vertexCount * 4) : null;

        mIndexCount = (vertsAcross - 1) * (vertsDown - 1) * 6;
        mIndexBuffer = ByteBuffer.allocateDirect(mIndexCount * 2)
                .order(ByteOrder.nativeOrder()).asShortBuffer();
        for (int j = 0; j < vertsDown - 1; j++) {
            for (int i = 0; i < vertsAcross - 1; i++) {
                short a = (short) (j * vertsAcross + i);
                short b = (short) (a + 1);
                short c = (short) (a + vertsAcross);
                short d = (short) (c + 1);
                mIndexBuffer.put(a).put(b).put(c).put(b).put(d).put(c);
            }
        }
        mIndexBuffer.position(0);
    }

    private static FloatBuffer floatBuffer(int floats) {
        return ByteBuffer.allocateDirect(floats * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }

    /**
     * Sets the vertex at column i, row j; color is ignored when null or when the grid has no
     * colours.
     */
    public void set(int i, int j, float x, float y, float z, float u, float v, float[] color) {
        int index = j * mVertsAcross + i;
        mVertexBuffer.put(index * 3, x).put(index * 3 + 1, y).put(index * 3 + 2, z);
        mTexCoordBuffer.put(index * 2, u).put(index * 2 + 1, v);
        if (color != null && mColorBuffer != null) {
            for (int k = 0; k < 4; k++) {
                mColorBuffer.put(index * 4 + k, color[k]);
            }
        }
    }

    /**
     * Needs the client arrays that beginDrawing enabled with the same flags.
     */
    public void draw(GL10 gl, boolean useTexture, boolean useColor) {
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mVertexBuffer);
        if (useTexture) {
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTexCoordBuffer);
        }
        if (useColor && mColorBuffer != null) {
            gl.glColorPointer(4, GL10.GL_FLOAT, 0, mColorBuffer);
        }
        gl.glDrawElements(GL10.GL_TRIANGLES, mIndexCount, GL10.GL_UNSIGNED_SHORT, mIndexBuffer);
    }

    public static void beginDrawing(GL10 gl, boolean useTexture, boolean useColor) {
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        if (useTexture) {
            gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            gl.glEnable(GL10.GL_TEXTURE_2D);
        } else {
            gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            gl.glDisable(GL10.GL_TEXTURE_2D);
        }
        if (useColor) {
            gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
        } else {
            gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
        }
    }

    public static void endDrawing(GL10 gl) {
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
        gl.glDisable(GL10.GL_TEXTURE_2D);
    }
}
