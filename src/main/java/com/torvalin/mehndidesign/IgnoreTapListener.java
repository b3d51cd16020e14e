/*
 * Single-tap listener that does nothing on a tap; Home attaches it to IMAGE_VIEW98.
 */
package com.torvalin.mehndidesign;

import android.view.View;

import com.teldavo.screennavigation.CITCoreActivity;

import app.gesture.SingleTapTouchListener;

public final class IgnoreTapListener extends SingleTapTouchListener
{

	public IgnoreTapListener(CITCoreActivity ca)
	{
		super(ca);
	}

	@Override
	public void singleFingerTap(View v)
	{

	}
}
