/*
 * Advances a ProcessButton from 0 to 100 in steps of 10, each step after a random delay under one
 * second, then resets the counter and calls the listener.
 */
package com.ixdelor.aircleaner.mobile.utils;

import android.os.Handler;

import com.dd.processbutton.ProcessButton;

import java.util.Random;

public class ProgressGenerator {
	public interface OnCompleteListener {
		public void onComplete();
	}

	private OnCompleteListener mListener;
	private int mProgress;

	public ProgressGenerator(OnCompleteListener listener) {
		mListener = listener;
	}

	public void start(final ProcessButton button) {
		// Handler() binds to the calling thread's Looper, so start must run on a thread that has
		// one; mProgress is shared, so overlapping starts advance one counter.
		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mProgress += 10;
				button.setProgress(mProgress);

				if (mProgress < 100) {
					handler.postDelayed(this, generateDelay());
				} else {
					mProgress = 0;
					mListener.onComplete();
				}
			}
		}, generateDelay());
	}

	private Random random = new Random();

	private int generateDelay() {
		return random.nextInt(1000);
	}
}
