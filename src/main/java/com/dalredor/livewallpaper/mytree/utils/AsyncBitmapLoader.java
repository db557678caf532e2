package com.dalredor.livewallpaper.mytree.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dalredor.livewallpaper.mytree.Resource;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.NoSuchElementException;
import java.util.Queue;

//
// Asynchronous bitmap loader
//
// the main thread can enqueue a request to get a bitmap asynchronously.
// when the loading is done and the bitmap is obtained, a message will be
// send to the handler. 
//
// only one loading thread is created and it exits whenever no request in
// the queue.
public class AsyncBitmapLoader {

    public class Reply {
        public int state;
        public int id;
        public Bitmap bitmap;
    }

    private class Request {
        int state;
        int id;
        Handler handler;
        int returnMsg;
    }

    private static Object sRequestLock = new Object();
    private static AsyncBitmapLoader sBitmapLoader;
    private static Context sCtx, sCtxLauncher;

    /**
     * Only the first call stores the contexts. Later calls return the same loader and ignore their
     * arguments.
     */
    public static AsyncBitmapLoader getInstance(Context ctx, Context ctxLauncher) {
        if (sBitmapLoader == null) {
            sBitmapLoader = new AsyncBitmapLoader();
            sCtx = ctx;
            sCtxLauncher = ctxLauncher;
        }
        return sBitmapLoader;
    }

    /**
     * Requests are served first in, first out. The queue is only touched while holding
     * sRequestLock.
     */
    private Queue<Request> mRequests = new LinkedList<Request>();

    private static Thread sLoadingThread = null;

    public boolean isLoading() {
        return sLoadingThread != null && sLoadingThread.isAlive();
    }

    // process next asynchronous request
    public synchronized void processNext() {
        Log.d("AsyncBitmapLoader", "notify to process next request");
        notify();
    }

    /**
     * After posting the reply, the loading thread blocks in wait() until processNext() is called.
     * The handler therefore must call processNext() once it has consumed each reply, or no further
     * request is processed.
     */
    private synchronized void processRequest(Request request) {
        Bitmap bitmap;
        bitmap = MyGLUtils
                .loadBitmap(
                        (request.id == 0) ? sCtxLauncher : AsyncBitmapLoader.sCtx,
                        Resource.DRAWABLE[request.state][request.id],
                        false);

        Message msg = request.handler.obtainMessage(request.returnMsg);
        Reply reply = new Reply();
        reply.state = request.state;
        reply.id = request.id;
        reply.bitmap = bitmap;
        msg.obj = reply;
        request.handler.sendMessage(msg);

        Log.d("AsyncBitmapLoader", "processRequest sendMessage - handler ="
                + request.handler + " state=" + request.state + " id="
                + request.id);

        try {
            Log.d("AsyncBitmapLoader",
                    "processRequest - wait for the handler finish processing the feedback");
            wait();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addRequest(int msg, int state, int id, Handler handler) {
        Request request = new Request();
        request.state = state;
        request.id = id;
        request.handler = handler;
        request.returnMsg = msg;
        synchronized (sRequestLock) {
            mRequests.add(request);

            // A new thread starts only when none is alive. The thread ends on its own once it
            // finds the queue empty, and clears sLoadingThread under the same lock.
            if (sLoadingThread == null || !sLoadingThread.isAlive()) {
                sLoadingThread = new LoadingThread();
                sLoadingThread.start();
            }
        }
    }

    /**
     * Returns null on an empty queue, and that null ends the loading thread, which is no longer
     * counted as alive.
     */
    private Request getNextRequest() {
        Request request = null;

        synchronized (sRequestLock) {
            try {
                request = mRequests.remove();
            } catch (NoSuchElementException e) {
                request = null;
                sLoadingThread = null;
            }
        }

        return request;
    }

    /**
     * Drops every pending request that matches both the handler and the message. A request already
     * being processed is unaffected.
     */
    public void removeRequest(Handler handler, int msg) {
        synchronized (sRequestLock) {
            Iterator<Request> it = mRequests.iterator();

            while (it.hasNext()) {
                Request request = it.next();
                if (request.handler.equals(handler) && request.returnMsg == msg) {
                    mRequests.remove(request);
                    // The iterator is recreated because removing through the queue invalidates the
                    // old one.
                    it = mRequests.iterator();
                }
            }
        }
    }

    public class LoadingThread extends Thread {
        public void run() {
            while (true) {
                Request request = getNextRequest();
                if (request == null) {
                    Log.d("AsyncBitmapLoader",
                            "LoadingThread - no request");
                    break;
                }

                processRequest(request);
            }

        }
    }
}
