package com.hello.octopus.db;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

/**
 * The database worker thread: each message's object is an Execute, run in the order sent.
 */
public class DBThread extends HandlerThread {

    public Handler handler;

    public DBThread() {
        super("netbar-db");
    }

    @Override
    public synchronized void start() {
        super.start();
        // getLooper() waits until the thread has prepared its Looper.
        handler = new Handler(getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                ((Execute) msg.obj).doExecute();
            }
        };
    }

    public interface Execute {
        void doExecute();
    }
}
