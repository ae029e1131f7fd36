/*
 * Carries a text message, optionally with a time string and an integer progress value; the
 * one-argument constructor leaves the time null and progress zero.
 */
package com.lanrilor.bassbooster.visualizer.object;

public class MessageEvent {
    public String mMessage;
    public String mCurrentTime;
    public int progress;
    public MessageEvent(String message) {
        mMessage = message;
    }

    public String  getMessage() {
        return mMessage;
    }
    public MessageEvent(String message, String currentTime, int progress) {
        mMessage = message;
        mCurrentTime = currentTime;
        this.progress = progress;
    }

    public String getmCurrentTime() {
        return mCurrentTime;
    }
    public int getmProgress() {
        return progress;
    }
}
