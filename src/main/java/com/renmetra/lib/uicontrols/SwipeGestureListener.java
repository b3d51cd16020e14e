/*
 * Turns touch gestures into swipe and tap callbacks. filterTouch feeds each event to a
 * GestureDetector that calls back into this class. onFling reports qualifying flings to the
 * SwipeListener, and onSingleTapConfirmed passes confirmed taps to tapListener when one is set.
 */
package com.renmetra.lib.uicontrols;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {

	public final GestureDetector gestureDetector;
	public final SwipeListener swipeListener;
	/**
	 * A fling counts when movement along one axis exceeds 150 and the speed on that axis exceeds
	 * 100, while movement on both axes stays at or under 550. For example, 200 pixels right at 300
	 * per second is a horizontal swipe, but 600 pixels is rejected.
	 */
	public final int minDistance = 150;
	public final int maxFlingDistance = 550;
	public final int minVelocity = 100;
	public final int swipeMode = 2;
	public final boolean enabled = true;
	public final View view;
	public HBRelativeLayout.OnSingleTapListener tapListener;

	public SwipeGestureListener(Context context, SwipeListener listener, View view) {
		this.gestureDetector = new GestureDetector(context, this);
		this.swipeListener = listener;
		this.view = view;
	}

	public final void filterTouch(MotionEvent motionEvent) {
		if (!this.enabled)
			return;
		boolean result = this.gestureDetector.onTouchEvent(motionEvent);
		// swipeMode is fixed at 2, so an event the detector handled is rewritten to ACTION_CANCEL
		// for whatever processes it next.
		if (this.swipeMode == 1) {
			motionEvent.setAction(MotionEvent.ACTION_CANCEL);
		} else if (this.swipeMode == 2) {
			if (motionEvent.getAction() == -13) {
				motionEvent.setAction(MotionEvent.ACTION_UP);
			} else if (result) {
				motionEvent.setAction(MotionEvent.ACTION_CANCEL);
			}
		}
	}

	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		float xDistance = Math.abs(e1.getX() - e2.getX());
		float yDistance = Math.abs(e1.getY() - e2.getY());
		if (xDistance > this.maxFlingDistance || yDistance > this.maxFlingDistance)
			return false;
		velocityX = Math.abs(velocityX);
		velocityY = Math.abs(velocityY);
		boolean result = false;
		// Horizontal movement is checked first, and either direction calls the same onSwipe.
		if (velocityX > this.minVelocity && xDistance > this.minDistance) {
			if (e1.getX() > e2.getX())
				swipeListener.onSwipe();
			else
				swipeListener.onSwipe();
			result = true;
		} else if (velocityY > this.minVelocity && yDistance > this.minDistance) {
			if (e1.getY() > e2.getY())
				swipeListener.onSwipe();
			else
				swipeListener.onSwipe();
			result = true;
		}

		return result;
	}

	@Override
	public final boolean onSingleTapConfirmed(MotionEvent e) {

		if (tapListener != null) {
			tapListener.onSingleTap(view);
		}
		return super.onSingleTapConfirmed(e);
	}

	public interface SwipeListener {
		void onSwipe();

	}

}
