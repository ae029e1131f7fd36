/*
 * Carries a message string, optionally with a time string and an integer progress, as a plain
 * value holder.
 */
package com.normedor.bassbooster.booster.object;

public class MessageEvent {

	public String mMessage;
	public String mCurrentTime;
	public int progress;

 

	/**
	 * This form leaves mCurrentTime null and progress 0.
	 */
	public MessageEvent(String message) {
	  this.mMessage = message;
	}

 

	public String getMessage() {
	  return mMessage;
	}
	
	public MessageEvent(String message,String currentTime,int progress) {
		  this.mMessage = message;
		  this.mCurrentTime = currentTime;
		  this.progress = progress;
		}
	public String getmCurrentTime() {
		  return mCurrentTime;
		}
	public int getmProgress() {
		  return progress;
		}
}
