/*
 * Left sliding panel wrapper that shows a white FrameLayout with id cit_left_slide_container. The
 * first time its view is created, it places a plain CITFragment inside that frame through the
 * child fragment manager. The inner fragment gets the container's own arguments, marked as
 * left-slide-content, so it inflates the same layout. The inner fragment then becomes the host's
 * left fragment and receives the screen listener set on the container beforehand.
 */
package com.teldavo.navigation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentTransaction;

import com.torvalin.mehndidesign.R;

import navigator.ContainerNavigator;

import screens.SidePanelConfig;

public class CITLeftSlideContainer extends CITFragment {
    
    public FrameLayout container;
    public ContainerNavigator hostCallback;
    public SidePanelConfig pendingListener;
    public CITFragment innerFragment;
    /**
     * Guards onViewCreated so the inner fragment is created and committed once per container
     * instance, even if the view is created again.
     */
    public boolean initialized;
    
    public CITLeftSlideContainer() {
        this.initialized = false;
    }
    
    @Override
    public final void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!this.initialized) {
            this.initialized = true;
            this.hostCallback = (ContainerNavigator)this.getActivity();
            final Bundle arguments = this.getArguments();
            // These writes go into the container's own argument bundle, which is then handed to
            // the inner fragment.
            arguments.putString("cit-screen-type", "left-slide-content");
            arguments.putString("layout_name", this.getPageName());
            if (this.hostCallback != null) {
                if (this.innerFragment == null) {
                    this.innerFragment = new CITFragment();
                }
                // Only a listener set before this point reaches the inner fragment; later
                // setScreenListener calls change pendingListener alone.
                this.innerFragment.setScreenListener(this.pendingListener);
                this.innerFragment.setArguments(arguments);
                final FragmentTransaction transaction = this.getChildFragmentManager().beginTransaction();
                transaction.replace(R.id.cit_left_slide_container, this.innerFragment, this.getPageName());
                transaction.commit();
                // commit is asynchronous, so the left slot is set here before the inner fragment
                // is attached; the inner fragment's own onCreate sets it again.
                this.hostCallback.setLeftFragment(this.innerFragment);
            }
        }
    }
    
    @Override
    public final SidePanelConfig getScreenListener() {
        // Returns the inherited field, which setScreenListener below never writes.
        return this.screenListener;
    }
    
    @Override
    public final void setScreenListener(final SidePanelConfig screenListener) {
        this.pendingListener = screenListener;
    }
    
    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        if (this.container == null) {
            (this.container = new FrameLayout(this.getActivity())).setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            this.container.setBackgroundColor(-1);
            this.container.setId(R.id.cit_left_slide_container);
        }
        return (View)this.container;
    }
}
