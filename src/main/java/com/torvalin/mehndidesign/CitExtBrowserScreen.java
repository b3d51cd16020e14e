package com.torvalin.mehndidesign;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.teldavo.screennavigation.CITCoreFragment;

public class CitExtBrowserScreen extends CITCoreFragment
{
	public View rootView;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		// A non-null root view is reused and only detached from its old parent, since a view that still
		// has a parent cannot be added to a new container.
		rootView = super.rootView;
		super.onCreateView(inflater, container, savedInstanceState);
		if (rootView == null)
		{
			rootView = inflater.inflate(R.layout.cit_ext_browser_screen,
			                            container, false);

			setRootView(rootView);
		}
		else
		{

			ViewGroup parentViewGroup = (ViewGroup) rootView.getParent();
			if (parentViewGroup != null)
			{
				parentViewGroup.removeView(rootView);
			}
		}

		return rootView;
	}
}
