/*
 * Counts launch messages on the handler's thread and runs the runnable exactly once, when the
 * count reaches counterMax. Any later messages only push the counter further.
 */
package com.app.eye_candy.component;

import android.os.Handler;
import android.os.Message;

public class Handler4Run extends Handler {

    private static final int C_MESSAGE_4_LAUNCH = 1;

    private int mCounter = 0;
    private int mCounterMax = 0;

    private Runnable mRunnable = null;

    public Handler4Run(int counterMax,Runnable runnable){
        mCounterMax = counterMax;
        mRunnable = runnable;
    }

    public void sendMessage4Launch(){
        sendEmptyMessage(C_MESSAGE_4_LAUNCH);
    }

    @Override
    public void dispatchMessage(Message msg) {
        // The base dispatch runs first, so any message callback or handleMessage override still
        // runs before the counting.
        super.dispatchMessage(msg);

        try {

            switch (msg.what){
                case C_MESSAGE_4_LAUNCH:
                    mCounter++;
                    // The check is for equality. With counterMax 3 the runnable runs on the third
                    // message only, and with 0 or a negative value it never runs.
                    if(mCounter == mCounterMax)
                        mRunnable.run();
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
