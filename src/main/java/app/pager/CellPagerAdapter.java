/*
 * Pager adapter that builds one page per row map: it inflates a named layout, optionally with a
 * caption overlay, binds the row's values into its controls and registers those controls with the
 * owning fragment. The constructor resolves the layout and builds the control registry that
 * bindCellView fills with views found on each page. instantiateItem wraps each bound page in a
 * FrameLayout and caches it by position, and destroyItem drops it. Because one registry is shared
 * by all pages, refreshCurrentPage re-points it at the cached view of the current item and stores
 * that position in the session.
 */
package app.pager;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.screennavigation.CITCoreFragment;
import com.renmetra.lib.uicontrols.HBImageView;
import com.renmetra.lib.uicontrols.HBRelativeLayout;
import com.renmetra.lib.uicontrols.HBViewPager;
import com.renmetra.lib.uicontrols.HbSwipeLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import app.download.ControlTypeChecks;
import app.download.ResourceUtils;
import app.melrolin.ControlRegistry;
import app.melrolin.HbControl;
import app.melrolin.HbControlConfig;

import logging.Logger;

import response.ResponseData;

/**
 * Adapter used by {@link HBViewPager} to show cells
 */
public final class CellPagerAdapter extends androidx.viewpager.widget.PagerAdapter implements View.OnClickListener {

    /**
     * Resolved from the layout name in the constructor; it is never 0 once construction succeeds.
     */
    public final int layoutResId;
    /**
     * True only when the layout name is hbimageView_detail_cell in any case; it turns on the
     * caption overlay and the image-id match in bindCellView.
     */
    public final boolean useCaptionView;
    public final HBViewPager pager;
    public final CITCoreActivity activity;
    public final CITCoreFragment fragment;
    public final ArrayList<Object> rows;
    public final ControlRegistry rowData;
    /**
     * Resolved only in caption mode; otherwise it stays 0.
     */
    public int imageViewId;
    /**
     * When set, page frames get a PagerItemClickListener, which casts this value to
     * HBViewPager.PageClickHandler.
     */
    public HBViewPager.PageItemClickListener itemListener;
    /**
     * Replaced by each inflateWithCaption call, so it always refers to the caption of the page
     * built last.
     */
    public View captionView;
    /**
     * Built once, from the first caption view, and shared by every later page.
     */
    public ControlRegistry captionData;
    /**
     * Key name of the pager's own control config, passed to both registry builds; it stays null if
     * the fragment has no config for the pager.
     */
    public String cellKey;
    /**
     * Filled by instantiateItem and cleared by destroyItem; refreshCurrentPage looks up the
     * current item here.
     */
    public final LinkedHashMap<Integer, View> cachedViews = new LinkedHashMap();

    /**
     * Throws when the layout name is empty or resolves to no resource, so a constructed adapter
     * always has a usable layout. The row-layout registry is built here once and reused for every
     * page.
     */
    public CellPagerAdapter(CITCoreActivity activity, CITCoreFragment fragment, ArrayList<Object> rows, String layoutName, HBViewPager pager) throws Exception {
        if (TextUtils.isEmpty(layoutName)) {
            throw new Exception("Listview row layout is not specified in ListView(TableView)");
        }
        layoutResId = ResourceUtils.getLayoutId(activity, layoutName);
        if (layoutResId == 0) {
            throw new Exception("Listview row layout is not specified in ListView(TableView)");
        }
        useCaptionView = "hbimageView_detail_cell".equalsIgnoreCase(layoutName);
        if (useCaptionView) {
            imageViewId = ResourceUtils.getViewId(activity, "hbimageView_detailView_cell_image");
        }
        this.activity = activity;
        this.fragment = fragment;
        this.pager = pager;
        this.rows = rows;
        HbControlConfig pagerConfig = fragment.getControlByName(pager.getCommonHbControlDetails().resourceName);
        if (pagerConfig != null) {
            cellKey = pagerConfig.keyName;
        }
        // Built after cellKey is assigned so that the registry receives the pager's key name.
        rowData = fragment.getNavigationHelper().build(layoutName, null, false, cellKey);
        if (!TextUtils.isEmpty(pager.getHbDetailData()) && pager.getHbCaptionViewResourceId() != 0) {
            Bundle arguments = fragment.arguments;
            if (arguments.containsKey("my_response_data")) {
                ((ResponseData) arguments.getSerializable("my_response_data")).getClass();
            }
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the FrameLayout returned by instantiateItem, so the cast holds; dropping
        // the cache entry keeps refreshCurrentPage from rebinding to a removed page.
        container.removeView((FrameLayout) object);
        cachedViews.remove(Integer.valueOf(position));
    }

    @Override
    public int getCount() {
        // A null row list counts as zero pages.
        return rows != null ? rows.size() : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup pagerView, int position) {
        final androidx.viewpager.widget.ViewPager pager = this.pager;
        final FrameLayout frameLayout = new FrameLayout(activity);
        frameLayout.setId(ResourceUtils.getViewId(activity, "cit_gallery_parentView"));
        try {
            try {
                frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                View cellView = bindCellView(position, pagerView);
                cachedViews.put(position, cellView);
                frameLayout.addView(cellView);
                // Blocking descendant focus makes focus land on the frame rather than on controls
                // inside the cell.
                frameLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                // With an item listener, frame clicks go through PagerItemClickListener; otherwise
                // the adapter's own onClick receives them.
                if (itemListener != null) {
                    frameLayout.setOnClickListener(new PagerItemClickListener(this, position, cellView));
                } else {
                    frameLayout.setOnClickListener(this);
                }
                // The tag carries the position, e.g. pager_frame3 for position 3, since every
                // frame gets the same view id.
                frameLayout.setTag("pager_frame" + position);
                pagerView.addView(frameLayout);
                cellView.setOnClickListener(new PagerRowClickListener(this, position));
            } catch (final Exception e) {
                Logger.error("CellPagerAdapter", e.getMessage());
            }
        } finally {
            // This runs even when binding failed. Binding a page re-points the shared registry at
            // that page's views, so when the new page is a neighbour of the current item (current
            // 2, position 1 or 3) or the current item is the last page, the current page is
            // rebound to point the registry back at the visible views.
            int curr = pager.getCurrentItem();
            if ((curr + 1) == position || (curr - 1) == position || (curr + 1) == getCount()) {
                refreshCurrentPage();
            }
        }
        return frameLayout;
    }

    public void d() {}

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void startUpdate(View container) {

    }

    @Override
    public void finishUpdate(View container) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    public void i(Object object) {
        View view = (View) object;
    }

    /**
     * Wraps the current item's row map in a one-element list after stamping its position under
     * cit_cell_load_getview_position. A null row becomes a new empty map; otherwise the stamp is
     * written into the map held in rows.
     */
    public final ArrayList<Object> currentRowItems() {
        final androidx.viewpager.widget.ViewPager pager = this.pager;
        int currentPos = pager.getCurrentItem();
        LinkedHashMap object = (LinkedHashMap) rows.get(currentPos);
        if (object == null) {
            object = new LinkedHashMap<>();
        }
        object.put("cit_cell_load_getview_position", String.valueOf(pager.getCurrentItem()));
        final ArrayList<Object> rowData = new ArrayList<>();
        rowData.add(object);
        return rowData;
    }

    @Override
    public void onClick(View v) {


    }

    /**
     * Wraps the inflated layout in a FrameLayout and places the caption view, inside a swipe
     * layout, along its bottom edge at full width and wrap-content height. If inflation gives
     * null, null is returned. The caption registry is built from the first caption view only.
     */
    public final View inflateWithCaption(int layoutResId) {
        View view_to_return = null;
        final View mainLayout = LayoutInflater.from(activity).inflate(layoutResId, null);
        if (mainLayout != null) {
            FrameLayout cellLayout = new FrameLayout(activity);
            cellLayout.addView(mainLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            captionView = LayoutInflater.from(activity).inflate(pager.getHbCaptionViewResourceId(), null);
            if (captionData == null) {
                captionData = fragment.getNavigationHelper().build(null, (ViewGroup) captionView, true, cellKey);
            }
            HbSwipeLayout cellMainLayout = new HbSwipeLayout(activity);
            cellMainLayout.setId(ResourceUtils.getViewId(activity, "captionview_main_frame_show_hide"));
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.BOTTOM;
            cellMainLayout.addView(captionView, layoutParams);
            // The same layout params are reused, so the swipe layout is bottom-aligned as well.
            cellLayout.addView(cellMainLayout, layoutParams);
            view_to_return = cellLayout;
        }
        return (view_to_return == null ? mainLayout : view_to_return);
    }

    /**
     * Inflates one page, then fills it in passes: it points each row and caption control config at
     * its view in the page and registers it with the fragment, loads data for data-type controls
     * using the row map, and finally hands the row map to the page root and caption view when they
     * are controls. Because the registries are shared, every call re-points them at the latest
     * page. Any exception is printed and the view built so far is returned.
     */
    public final View bindCellView(int position, ViewGroup parent) {
        final HBViewPager hbViewPager = this.pager;
        boolean isCaptionView = useCaptionView;
        final ControlRegistry tableRowControl = rowData;
        CITCoreActivity coreActivity = activity;
        View view_to_return = null;
        try {
            int resId = layoutResId;
            // Caption mode needs both the special layout name and a caption resource on the pager.
            if (this.useCaptionView && hbViewPager.getHbCaptionViewResourceId() != 0) {
                view_to_return = inflateWithCaption(resId);
            } else {
                view_to_return = activity.getInflater().inflate(resId, parent, false);
            }
            ArrayList<Object> rows = this.rows;

            // Without rows, the page is returned inflated but unbound.
            if (rows == null) {
                return view_to_return;
            }
            else if (rows.isEmpty()) {
                return view_to_return;
            }
            // The row is cast to LinkedHashMap<String, String> and mutated in place by the
            // position stamp; a null row is bound as an empty map holding only that stamp.
            LinkedHashMap<String, String> rowMap = (LinkedHashMap<String, String>) this.rows.get(position);
            if (rowMap == null) {
                rowMap = new LinkedHashMap<>();
            }
            rowMap.put("cit_cell_load_getview_position", String.valueOf(position));
            int levelCtrlListSize = tableRowControl.controls.size();
            for (int ctr = 0; ctr < levelCtrlListSize; ctr++) {
                HbControlConfig config = tableRowControl.controls.get(ctr);
                if (config != null) {
                    // controlFlags serves as the view id for this lookup and as the level type
                    // passed to loadPage below.
                    config.value = view_to_return.findViewById(config.controlFlags);
                    final CITCoreFragment coreFragment = fragment;
                    if (HbControl.class.isInstance(config.value)) {
                        HbControl ctrl = ((HbControl) config.value);
                        ctrl.attachToCore(coreActivity, coreFragment);
                        // For control type 129 the page root is cast to HBRelativeLayout so that
                        // it lets descendants take focus first; any other root type throws, and
                        // the outer catch ends binding.
                        if (config.controlType == 129) {
                            ((HBRelativeLayout) view_to_return).setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
                        }
                        tableRowControl.controls.set(ctr, config);
                    }
                    // Registration happens whether or not the found view is an HbControl.
                    fragment.registerControl(config.keyName, config);
                }
            }
            // Caption controls are looked up in the whole page, which in caption mode contains the
            // caption overlay.
            if (captionData != null && captionData.controls != null) {
                int captionControlTableSize = captionData.controls.size();
                for (int ctr = 0; ctr < captionControlTableSize; ctr++) {
                    HbControlConfig config = captionData.controls.get(ctr);
                    if (config != null) {
                        config.value = view_to_return.findViewById(config.controlFlags);
                        final CITCoreFragment coreFragment = fragment;
                        if (HbControl.class.isInstance(config.value)) {
                            HbControl ctrl = ((HbControl) config.value);
                            ctrl.attachToCore(coreActivity, coreFragment);
                            if (config.controlType == 129) {
                                ((HBRelativeLayout) view_to_return).setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
                            }
                            captionData.controls.set(ctr, config);
                        }
                        fragment.registerControl(config.keyName, config);
                    }
                }
            }
            // Every data control of the page receives this same one-element list holding the row
            // map.
            ArrayList<Object> rowData = new ArrayList<>();
            rowData.add(rowMap);
            int contentControltableLoadSize = tableRowControl.controls.size();
            for (int ctr = 0; ctr < contentControltableLoadSize; ctr++) {
                HbControlConfig config = tableRowControl.controls.get(ctr);
                if (config != null) {
                    String key = config.keyName;
                    // The image's tag records its page position.
                    if (isCaptionView && hbViewPager.getHbCaptionViewResourceId() != 0) {
                        if ("hbimageView_detailView_cell_image".equalsIgnoreCase(key)) {
                            if (config.value != null && HBImageView.class.isInstance(config.value)) {
                                HBImageView view = (HBImageView) config.value;
                                view.setTag(Integer.valueOf(position));
                                view.getPhotoViewAttacher().update();
                            }
                        }
                    }
                    final View controlObject = (View) config.value;

                    // In caption mode, the image control is recognised by view id and fed the row
                    // value under the pager's detail key; other data controls load through the
                    // fragment.
                    if (isCaptionView && (controlObject.getId() == imageViewId)) {
                        if (HBImageView.class.isInstance(controlObject)) {
                            HBImageView cell_image = (HBImageView) controlObject;
                            cell_image.getCommonHbControlDetails().keyNameToData = hbViewPager.getHbDetailData();
                            config.dataSource = hbViewPager.getHbDetailData();

                            {
                                try {
                                    // The image is set only when the row has an entry under the
                                    // detail key, and a failure here skips just this control.
                                    if (rowMap.containsKey(hbViewPager.getHbDetailData())) {
                                        String image = rowMap.get(hbViewPager.getHbDetailData());
                                        cell_image.setData(image);
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    continue;
                                }
                            }
                        }
                    } else if (ControlTypeChecks.isDataControl(config.controlType)) {
                        final CITCoreFragment coreFragment = fragment;
                        {
                            HbControlConfig ctrlCont = config;
                            int levelType = ctrlCont.controlFlags;
                            String controlDataName = key;
                            {
                                coreFragment.loadPage(levelType, controlDataName, rowData);
                            }
                        }
                    }
                }
            }
            // Caption data controls load with the same row list as the page controls.
            if (this.captionData != null && this.captionData.controls != null) {
                int captionControlListSize = captionData.controls.size();
                for (int ctr = 0; ctr < captionControlListSize; ctr++) {
                    HbControlConfig config = captionData.controls.get(ctr);
                    if (config != null) {
                        final View controlObject = (View) config.value;
                        String key = config.keyName;
                        if (ControlTypeChecks.isDataControl(config.controlType)) {
                            final CITCoreFragment coreFragment = fragment;
                            {
                                HbControlConfig ctrlCont = config;
                                int levelType = ctrlCont.controlFlags;
                                String controlDataName = key;
                                {
                                    coreFragment.loadPage(levelType, controlDataName, rowData);

                                }
                            }
                        }
                    }
                }
            }

            // The instanceof check already excludes null; the root receives the row map as its
            // data.
            if (view_to_return != null && view_to_return instanceof HbControl) {
                HbControl control = (HbControl) view_to_return;
                control.handleControlData(rowMap, control.getCommonHbControlDetails().resourceName, true, "");
            }

            // captionView is assigned only by inflateWithCaption, so outside caption mode it is
            // null and this step does nothing.
            if (captionView != null && captionView instanceof HbControl) {
                HbControl control = (HbControl) captionView;
                control.handleControlData(rowMap, control.getCommonHbControlDetails().resourceName, true, "");
            }

            return view_to_return;
        } catch (Exception e) {
            // The partly bound view is returned, or null if inflation itself failed.
            e.printStackTrace();
        }
        return view_to_return;
    }

    /**
     * When the pager has a fragment, stores the current position in the session under
     * citgalleryposition_ plus the pager's resource name, e.g. citgalleryposition_gallery set to
     * "2". If the current page is cached, it then re-points both registries at that page's views
     * and registers them again, and finally passes each row control to the fragment's
     * onScreenPrepared.
     */
    public final void refreshCurrentPage() {
        HBViewPager pager = this.pager;

        if (pager.getCITCoreFragment() != null) {
            CITCoreActivity.saveSessionValue(pager.getCoreActivity(), "citgalleryposition_" + pager.getCommonHbControlDetails().resourceName, "" + pager.getCurrentItem(), true);

        }

        int currentPos = pager.getCurrentItem();
        // A current page that has not been instantiated yet is skipped, and the registries keep
        // their previous views.
        if (cachedViews.containsKey(currentPos))
        {
            View view_to_return = cachedViews.get(currentPos);
            {
                ControlRegistry tableRowControl = rowData;
                final CITCoreFragment coreFragment = fragment;
                int levelCtrlListSize = tableRowControl.controls.size();
                for (int ctr = 0; ctr < levelCtrlListSize; ctr++) {
                    HbControlConfig config = tableRowControl.controls.get(ctr);
                    if (config != null) {
                        config.value = view_to_return.findViewById(config.controlFlags);
                        tableRowControl.controls.set(ctr, config);
                        coreFragment.registerControl(config.keyName, config);
                    }
                }
                if (captionData != null && captionData.controls != null) {
                    int captionControlListSize = captionData.controls.size();
                    for (int ctr = 0; ctr < captionControlListSize; ctr++) {
                        HbControlConfig config = captionData.controls.get(ctr);
                        if (config != null) {
                            config.value = view_to_return.findViewById(config.controlFlags);
                            captionData.controls.set(ctr, config);
                            coreFragment.registerControl(config.keyName, config);
                        }
                    }
                }
            }
        }

        // Works through the adapter held in pager.hbAdapter; exceptions in this pass are printed
        // and the method carries on.
        try {
            pager.hbAdapter.currentRowItems();
            int levelCtrlListSize = pager.hbAdapter.rowData.controls.size();
            for (int k1 = 0; k1 < levelCtrlListSize; k1++) {
                HbControlConfig ctrlCont = pager.hbAdapter.rowData.controls.get(k1);
                if (ctrlCont != null) {
                    pager.coreFragment.onScreenPrepared(ctrlCont);
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        pager.coreFragment.getControlByName(pager.getCommonHbControlDetails().resourceName);

        pager.hbAdapter.currentRowItems();

        pager.coreFragment.getClass();
    }

}
