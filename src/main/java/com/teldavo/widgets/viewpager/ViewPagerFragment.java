/*
 * Fragment whose two overrides both end in throw null, which Java raises as a
 * NullPointerException: onActivityCreated catches and prints its own, while onCreateView lets it
 * reach its caller.
 */
package com.teldavo.widgets.viewpager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class ViewPagerFragment extends Fragment
{
	@Override
	public final void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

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
