package com.dalredor.livewallpaper.mytree;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * Stand-in for the device's OpenGL ES 1.x renderer, which can't run here: a GL10 and GL11 that
 * hands out texture names from 1 up and records, per texture, the quads drawn (glDrawElements,
 * six indices a quad) and the last colour's alpha, and the names passed to glDeleteTextures. Every
 * other call does nothing and returns 0.
 */
public class RecordingGL implements InvocationHandler {
    public final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
            new Class<?>[] { GL10.class, GL11.class }, this);
    /** Quads drawn per texture name since the last clear(). */
    public final Map<Integer, Integer> quads = new TreeMap<Integer, Integer>();
    /** The alpha of the last glColor4f before a quad of that texture. */
    public final Map<Integer, Float> alpha = new TreeMap<Integer, Float>();
    /** Names passed to glDeleteTextures, in order; clear() keeps them. */
    public final List<Integer> deleted = new ArrayList<Integer>();
    private int mNextName = 1;
    private int mBound;
    private float mAlpha = 1f;

    public void clear() {
        quads.clear();
        alpha.clear();
    }

    public int quads(int texture) {
        Integer n = quads.get(texture);
        return n == null ? 0 : n;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        switch (method.getName()) {
            case "glGenTextures":
                int[] names = (int[]) args[1];
                for (int i = 0; i < (Integer) args[0]; i++) {
                    names[(Integer) args[2] + i] = mNextName++;
                }
                break;
            case "glDeleteTextures":
                int[] gone = (int[]) args[1];
                for (int i = 0; i < (Integer) args[0]; i++) {
                    deleted.add(gone[(Integer) args[2] + i]);
                }
                break;
            case "glBindTexture":
                mBound = (Integer) args[1];
                break;
            case "glColor4f":
                mAlpha = (Float) args[3];
                break;
            case "glDrawElements":
                quads.put(mBound, quads(mBound) + (Integer) args[1] / 6);
                alpha.put(mBound, mAlpha);
                break;
        }
        Class<?> type = method.getReturnType();
        if (type == int.class) return 0;
        if (type == boolean.class) return false;
        if (type == float.class) return 0f;
        return null;
    }
}
