package com.teldavo.widgets.viewpager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.e_2;

public class ViewPagerFragment extends e_2
{
	@Override
	public final void r(Bundle savedInstanceState)
	{
		D = true;

		// throw null raises a NullPointerException, which the catch prints, so this method still
		// returns normally.
		try
        {
			throw null;
        }
		catch (Exception e)
        {
	        e.printStackTrace();
        }
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		throw null;
	}
}
