/*
 * Decodes drawable resources into bitmaps and uploads bitmaps as OpenGL ES 1.x textures with
 * linear filtering, edge clamping and modulate mode. The resource paths can round each dimension
 * to the nearest power of two by rescaling, which resizedBitmap performs while recycling the
 * source. Upload errors are logged from glGetError rather than thrown, and a null bitmap yields
 * texture name 0.
 */
package com.dalredor.livewallpaper.mytree.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;
import android.util.Log;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

public class MyGLUtils {

    /**
     * One shared default options object is passed to every decode.
     */
    private static BitmapFactory.Options sBitmapOptions = new BitmapFactory.Options();

    /**
     * The source bitmap is recycled, so callers must use only the returned bitmap afterwards.
     */
    public static Bitmap resizedBitmap(Bitmap bm, int newWidth, int newHeight, boolean filter) {

        Bitmap resizedBitmap;

        resizedBitmap = Bitmap.createScaledBitmap(bm, newWidth, newHeight, filter);

        bm.recycle();

        return resizedBitmap;
    }

    // when check is set, the bitmap is scaled to the nearest power-of-2 size
    public static int LoadTexture(GL10 gl10, Context ctx, int resId, boolean check) {

        GL11 gl = (GL11) gl10;
        int[] texture = new int[1];

        // decodeResource returns null when decoding fails, which skips all GL work below.
        Bitmap bitmap = BitmapFactory.decodeResource(
                ctx.getResources(), resId, sBitmapOptions);
        // The crop rectangle starts at the bottom row with a negative height, which flips the
        // image vertically for GL_TEXTURE_CROP_RECT_OES. It is built from the decoded size and
        // applied only when check is false, when no resize has happened.
        int crop[] = (bitmap == null) ? null
                : new int[] { 0, bitmap.getHeight(), bitmap.getWidth(), -bitmap.getHeight() };

        if (check && bitmap != null) {

            int width = bitmap.getWidth(), height = bitmap.getHeight();
            // highestOneBit gives the power of two at or below each side, and the next step
            // doubles it only when the upper power is strictly closer. So 300 stays 256, 400
            // becomes 512, and a tie such as 384 rounds down to 256.
            int lo2w = Integer.highestOneBit(width), lo2h = Integer.highestOneBit(height);

            if (width - lo2w > (lo2w << 1) - width) lo2w <<= 1;
            if (height - lo2h > (lo2h << 1) - height) lo2h <<= 1;

            if (lo2w != width || lo2h != height)
                bitmap = resizedBitmap(bitmap, lo2w, lo2h, true);
        }

        if (bitmap != null) {
            gl.glGenTextures(1, texture, 0);
            gl.glBindTexture(GL10.GL_TEXTURE_2D, texture[0]);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
            gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
            gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
            gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
            GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);

            // The crop rect is what the draw-texture extension reads when drawing; textures loaded
            // with check skip it.
            if (!check)
                gl.glTexParameteriv(GL11.GL_TEXTURE_2D, GL11Ext.GL_TEXTURE_CROP_RECT_OES, crop, 0);
            int error = gl.glGetError();
            // GL keeps its own copy after texImage2D, so the bitmap is recycled here whether or
            // not an error was reported.
            bitmap.recycle();

            if (error == GL10.GL_OUT_OF_MEMORY) {
                Log.e("MyTreeService", "Texture creation : out of memory");
            }

            if (error != GL10.GL_NO_ERROR){
                Log.e("MyTreeService", "Texture creation fail, glError " + error);
            }

        } else {
            Log.e("MyTreeService", "bitmap is null ");
        }

        // texture[0] stays 0 when no bitmap was decoded, because glGenTextures is never called.
        return texture[0];
    }

    // the bitmap is not recycled; crop_not_needed skips setting the crop rect
    public static int LoadTexture(GL10 gl10, Bitmap bitmap, boolean crop_not_needed) {

        GL11 gl = (GL11) gl10;
        int[] texture = new int[1];

        // Built from the bitmap's current size, which always matches the uploaded image because
        // this overload never rescales.
        int crop[] = (bitmap == null) ? null
                : new int[] { 0, bitmap.getHeight(), bitmap.getWidth(), -bitmap.getHeight() };

        if (bitmap != null) {
            int error;

            gl.glGenTextures(1, texture, 0);
            gl.glBindTexture(GL10.GL_TEXTURE_2D, texture[0]);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
            gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
            gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
            gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
            GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);

            if (!crop_not_needed)
                gl.glTexParameteriv(GL11.GL_TEXTURE_2D, GL11Ext.GL_TEXTURE_CROP_RECT_OES, crop, 0);
            error = gl.glGetError();

            if (error == GL10.GL_OUT_OF_MEMORY) {
                Log.e("MyTreeService", "Texture creation : out of memory");
            }

            if (error != GL10.GL_NO_ERROR) {
                Log.e("MyTreeService", "Texture creation fail, glError " + error);
            }

        } else {
            Log.e("MyTreeService", "bitmap is null ");
        }

        return texture[0];
    }

    /**
     * Same decode and power-of-two rounding as the resource LoadTexture, without any GL work. It
     * returns null when decoding fails, and with check it may return a new scaled copy in place of
     * the decoded bitmap.
     */
    public static Bitmap loadBitmap(Context context, int resId, boolean check) {

        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
                resId, sBitmapOptions);

        if (check && bitmap != null) {
            int width = bitmap.getWidth(), height = bitmap.getHeight();
            int lo2w = Integer.highestOneBit(width), lo2h = Integer.highestOneBit(height);


            if (width - lo2w > (lo2w << 1) - width)
                lo2w <<= 1;
            if (height - lo2h > (lo2h << 1) - height)
                lo2h <<= 1;

            if (lo2w != width || lo2h != height)
                bitmap = resizedBitmap(bitmap, lo2w, lo2h, true);
        }
        return bitmap;
    }
}
