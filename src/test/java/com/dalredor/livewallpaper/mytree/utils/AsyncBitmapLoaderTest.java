/*
 * Tests AsyncBitmapLoader on Robolectric: requests go to the loader's own thread, and its replies
 * arrive as messages on a main-looper handler that collects them in order. Each later reply is
 * expected only after processNext is called for the previous one.
 */
package com.dalredor.livewallpaper.mytree.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AsyncBitmapLoaderTest {
    private final List<AsyncBitmapLoader.Reply> mReplies = new ArrayList<AsyncBitmapLoader.Reply>();
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            mReplies.add((AsyncBitmapLoader.Reply) msg.obj);
        }
    };

    private AsyncBitmapLoader loader() {
        // Clears the singleton so each test gets a fresh loader and queue.
        ReflectionHelpers.setStaticField(AsyncBitmapLoader.class, "sBitmapLoader", null);
        return AsyncBitmapLoader.getInstance(RuntimeEnvironment.getApplication(),
                RuntimeEnvironment.getApplication());
    }

    /** Lets the loader's thread run, and delivers what it sent, until count replies are in. */
    private void awaitReplies(int count) throws InterruptedException {
        // Polls for up to about 5000 ms, delivering queued messages each millisecond, because
        // replies come from another thread.
        for (int i = 0; i < 5000 && mReplies.size() < count; i++) {
            Thread.sleep(1);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A final wait and delivery means an extra reply that arrives too early makes the exact
        // count fail.
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(count, mReplies.size());
    }

    @Test
    public void repliesInOrderOneAtATimeAfterEachProcessNext() throws Exception {
        AsyncBitmapLoader loader = loader();
        for (int id = 1; id <= 3; id++) {
            loader.addRequest(7, 2, id, mHandler);
        }
        for (int id = 1; id <= 3; id++) {
            awaitReplies(id);
            AsyncBitmapLoader.Reply reply = mReplies.get(id - 1);
            // The reply carries the request's second argument as its state and its third as its
            // id.
            assertEquals(2, reply.state);
            assertEquals(id, reply.id);
            assertNotNull(reply.bitmap);
            loader.processNext();
        }
    }

    @Test
    public void removeRequestDropsTheHandlersPendingRequests() throws Exception {
        AsyncBitmapLoader loader = loader();
        loader.addRequest(7, 1, 1, mHandler);
        loader.addRequest(7, 1, 2, mHandler);
        loader.addRequest(8, 2, 1, mHandler);
        loader.addRequest(7, 3, 1, mHandler);
        awaitReplies(1);
        // After the first reply, requests (7,1,2), (8,2,1) and (7,3,1) are still queued; dropping
        // those with 7 leaves (8,2,1), so the next reply has state 2.
        loader.removeRequest(mHandler, 7);
        loader.processNext();
        awaitReplies(2);
        assertEquals(2, mReplies.get(1).state);
        loader.processNext();
    }
}
