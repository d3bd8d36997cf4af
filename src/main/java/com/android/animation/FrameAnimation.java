package com.android.animation;

import android.graphics.drawable.AnimationDrawable;
import android.os.SystemClock;

/**
 * AnimationDrawable subclass which runs a completion callback once the last
 * frame has been shown for its duration.
 */
public final class FrameAnimation extends AnimationDrawable {

	private int frameIndex = -1;
	private Runnable completionCallback = null;

	/**
	 * Creates a FrameAnimation by copying the frames and durations from an
	 * AnimationDrawable.
	 * 
	 * @param toCopy
	 *            The source AnimationDrawable from which to copy the frames and
	 *            durations for this FrameAnimation.
	 */
	public FrameAnimation(AnimationDrawable toCopy) {
		if (toCopy != null) {
			for (int i = 0; i < toCopy.getNumberOfFrames(); i++) {
				this.addFrame(toCopy.getFrame(i), toCopy.getDuration(i));
			}
		}
	}

	/**
	 * Sets a callback to be run when the animation completes.
	 * 
	 * @param newValue
	 *            The callback to be run.
	 */
	public final void setCompletionCallback(Runnable newValue) {
		this.completionCallback = newValue;
	}

	@Override
	public final void run() {
		super.run();
		frameIndex += 1;
		if (frameIndex == getNumberOfFrames() - 1) {
			if (completionCallback != null) {
				scheduleSelf(completionCallback, SystemClock.uptimeMillis()
						+ getDuration(frameIndex));
			}
		}
	}

	@Override
	public final void stop() {
		super.stop();
		frameIndex = -1;
	}
}
