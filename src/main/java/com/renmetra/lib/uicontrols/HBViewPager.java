/*
 * Shows a swipeable gallery of pages, one per row of a list, and can run a timed slideshow over
 * them. The constructor reads the XML attributes into fields. Data comes in through
 * handleApiResponse or handleControlData, then loadData and setData; setData builds a
 * CellPagerAdapter for the rows and installs it, and setAdapter then starts or restores the
 * slideshow. The page listener, the slideshow runnable and initGallerySlideShow all read and write
 * currentPagePosition. Each selected page is also saved as an activity session value keyed by the
 * control's resource name. attachToCore must run before any data arrives, because loading looks
 * controls up through the core fragment.
 */
package com.renmetra.lib.uicontrols;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.config.CitConstants;
import app.config.ControlUtils;
import app.download.ControlTypeChecks;
import app.download.ResourceUtils;
import app.melrolin.AttributeParser;
import app.melrolin.ControlDetails;
import app.melrolin.ControlRegistry;
import app.melrolin.HbControlConfig;
import app.melrolin.HbPageTransformer;
import app.melrolin.ListItemListener;
import app.melrolin.PageChangeCallback;
import app.melrolin.PagerLoadItemListener;
import app.melrolin.SearchBar;
import app.melrolin.ControlHelper;
import app.indicator.CirclePagerIndicator;
import logging.Logger;
import app.pager.CellPagerAdapter;
import com.teldavo.navigation.CITActivity;
import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.screennavigation.CITCoreFragment;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;

public class HBViewPager extends ViewPager implements SelectableListControl {

    public static final int ZERO_VALUE = 0;
    /**
     * HBButtons whose enabled state follows the current page. A button's forwardNavButton flag
     * decides whether it is disabled on the last page (true) or on the first page (false).
     */
    public final ArrayList<HBButton> navigationButtons = new ArrayList<>();
    public ControlHelper controlHandler;
    public String hbDetailData;
    public ControlDetails commonHbControlDetails;
    public HbControlConfig control;
    public CITCoreActivity coreActivity;
    public CITCoreFragment coreFragment;
    public String hbCellViewId;
    /**
     * Stays -1 unless the cacheIntervalMinutes attribute gives a value.
     */
    public int cacheIntervalInMinutes = -1;
    public CirclePagerIndicator circlePagerIndicator;
    public CellPagerAdapter hbAdapter;
    public String hbPagerIndicator;
    /**
     * slideShowCount is copied from the adapter's page count in initGallerySlideShow and bounds
     * the slideshow runnable.
     */
    public int presetImageDrawable = 0, slideShowCount = 0;
    public String dataSourceKey;
    public CitConstants.ValueSource sourceType;
    public String keyNameToData;
    public ArrayList<Object> listData;
    /**
     * When hbCellViewId matches this id, ignoring case, each selected page is also saved under
     * selectedPageSessionKey.
     */
    public final String detailCellViewId = "hbimageview_detail_cell";
    public boolean slideShow = false, slideShowRepeat = false;
    public CitConstants.TransitionType animationOnPageTransform;
    public boolean pageChangeOnSwipe = false;
    public GestureDetector gestureDetector;
    public Object apiResponseData;
    public int hbCaptionViewResourceId;
    public LinkedHashMap<String, Object> mapData;
    public String noRecordsViewId = "";
    public ControlRegistry rowControlDetails;
    public View emptyView;
    public final String selectedPageSessionKey = "session_detailView_SelectedPage";
    /**
     * Made when the view is built, so it belongs to that thread's looper; it only carries the
     * slideshow ticks.
     */
    public final Handler handler = new Handler();
    /**
     * Set by every onPageScrolled call and cleared only after the edge-page refresh in
     * onPageScrollStateChanged.
     */
    public boolean scrolledSinceIdle;
    /**
     * A value of -1 means no preset page: setData then keeps the pager's current item. The
     * constructor sets -1 when setCurrentSelectedPage is absent.
     */
    public int selectedRowItemPosition = 0;
    public PagerSnapHelper helper;
    
    /**
     * Advances the slideshow one page per tick and reposts itself with the current interval.
     * Without repeat it stops reposting once currentPagePosition reaches slideShowCount - 1. With a
     * count of 3 and repeat on, the positions run 0, 1, 2, then wrap to -1 and step straight
     * back to 0.
     */
    public final Runnable slideShowRunnable = new Runnable() {

        @Override
        public void run() {
            try {
                // With repeat on, the last page resets the position to -1 so the check below
                // passes and the next step lands on 0.
                if ((currentPagePosition == slideShowCount - 1) && slideShowRepeat) {
                    currentPagePosition = -1;
                }
                if (currentPagePosition < slideShowCount - 1) {
                    currentPagePosition += 1;
                    // The wrap back to page 0 jumps without animation, so the pager does not
                    // scroll back through every page. All other steps animate.
                    if (currentPagePosition == 0) {
                        setCurrentItem(currentPagePosition, false);
                    } else {
                        setCurrentItem(currentPagePosition);
                    }
                    // The interval is read again on every tick, so a changed interval takes effect
                    // from the next page.
                    handler.postDelayed(slideShowRunnable, getSlideShowIntervalInMillis());
                }

            } catch (Exception e) {
                Logger.error("com.renmetra.lib.uicontrols.HBViewPager slidShowRunnable run() ", e.getMessage());
            }
        }
    };
    /**
     * Page index shared by the listener, the slideshow runnable, initGallerySlideShow and the
     * VIEWPAGER_PREVIOUS/NEXT properties. It may be one below the visible page while a slideshow
     * is waiting for its first tick.
     */
    public int currentPagePosition;
    public final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int state) {

            // Refreshes only when a scroll has settled on the first or last page and there are at
            // least two pages. With 4 pages, settling on page 3 refreshes it, and settling on page
            // 1 leaves the flag set.
            if (state == ViewPager.SCROLL_STATE_IDLE && scrolledSinceIdle) {
                if ((getCurrentItem() == 0 || getCurrentItem() + 1 == hbAdapter.getCount()) && hbAdapter.getCount() > 1) {
                    hbAdapter.refreshCurrentPage();
                    scrolledSinceIdle = false;
                }
            }

            // The indicator, when one is set, gets every scroll state change after the pager's own
            // handling.
            if (circlePagerIndicator != null)
                circlePagerIndicator.onPageScrollStateChanged(state);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            scrolledSinceIdle = true;
            if (circlePagerIndicator != null)
                circlePagerIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);

        }

        @Override
        public void onPageSelected(final int position) {
            // Writes the position into the first row's map, so the selected page travels with the
            // data list.
            applyPageState(position, HBViewPager.this);

            if (!CITActivity.isBlank(getHbCellViewId())) {
                if (getHbCellViewId().equalsIgnoreCase(detailCellViewId))
                    CITCoreActivity.saveSessionValue(getCoreActivity(), selectedPageSessionKey, "" + position, false);
            }

            currentPagePosition = position;
            if (getCoreActivity() != null) {
                // The key is per control, e.g. resource name gallery1 gives
                // citgalleryposition_gallery1, and the value is the position as text.
                String itemKey = "citgalleryposition_" + getCommonHbControlDetails().resourceName;
                CITCoreActivity.saveSessionValue(getCoreActivity(), itemKey, "" + position, true);
            }

            if (circlePagerIndicator != null) {
                circlePagerIndicator.onPageSelected(position);
            }

            if (coreFragment != null) {
                ArrayList<Object> dataList = new ArrayList<Object>();
                if (listData != null && listData.size() > 0)
                    dataList.add(listData.get(position));

            }

            // Runs after every selection so the back and next buttons match the new page.
            updateNavigationButtons();
        }
    };
    public HBViewPager.PageItemClickListener pageItemClickListener = new PageClickHandler(this);

    /**
     * Static entry point that writes the page position into the given pager's first data row.
     */
    public static void applyPageState(int position, HBViewPager gallery) {
        gallery.setPageState(position);
    }

    private int getPageState() {
        int pagePosition = 0;
        if (listData.size() > 0) {
            LinkedHashMap<String, Object> map = (LinkedHashMap<String, Object>) listData.get(0);
            if (map.containsKey("CIT_VIEWPAGER_POSITION_#")) {
                pagePosition = (int) map.get("CIT_VIEWPAGER_POSITION_#");
            }
        }
        return pagePosition;
    }

    private void setEmptyView(boolean isVisible) {
        if (!TextUtils.isEmpty(getHbNoRecordsViewId()) && getCoreFragment() != null) {
            HbControlConfig config = getCoreFragment().getControlByName(getHbNoRecordsViewId());
            if (config != null) {
                emptyView = (View) config.value;
                if (emptyView == null) {
                    emptyView = getCoreFragment().rootView.findViewById(config.controlFlags);
                }
                config.value = emptyView;

            }

            if (emptyView != null) {
                if (isVisible) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
                getCoreFragment().registerControl(getHbNoRecordsViewId(), config);
            }

        }
    }

    /**
     * listData must be non-null here. With an empty list nothing is stored, and only the first
     * row's map ever holds the position.
     */
    private void setPageState(int position) {
        if (listData.size() > 0) {
            LinkedHashMap<String, Object> map = (LinkedHashMap<String, Object>) listData.get(0);
            map.put("CIT_VIEWPAGER_POSITION_#", position);
        }
    }

    public CirclePagerIndicator getCirclePagerIndicator() {
        return circlePagerIndicator;
    }

    /**
     * With 3 pages and page 2 shown, forward buttons are disabled and back buttons enabled. With a
     * single page both kinds are disabled, since index 0 is also the last index.
     */
    public final void updateNavigationButtons() {
        if (hbAdapter != null && navigationButtons.size() > 0) {
            int index = getCurrentItem();
            int countItem = hbAdapter.getCount();

            for (HBButton btn : navigationButtons) {
                if (index == 0 && btn.forwardNavButton == false) {
                    // on first slide - disable BACK button
                    btn.setEnabled(false);
                } else if (index == countItem - 1 && btn.forwardNavButton) {
                    // on last slide - disable NEXT button
                    btn.setEnabled(false);
                } else
                    btn.setEnabled(true);
            }
        }
    }

    public String getHbDetailData() {
        return hbDetailData;
    }

    public void setHbDetailData(String hbDetailData) {
        this.hbDetailData = hbDetailData;
    }

    /**
     * When a key is set, the list is pulled out of the result by that key. Any result that is not
     * an ArrayList becomes an empty list, so setData always gets a non-null list.
     */
    public final void loadData(Object resultData) {

        if (!CITActivity.isBlank(getKeyToDataSource())) {
            resultData = ControlUtils.getValue(resultData, getKeyToDataSource(), ArrayList.class);
        }

        ArrayList<Object> list = new ArrayList<Object>();

        if (ArrayList.class.isInstance(resultData)) {
            list = (ArrayList<Object>) resultData;
        }

        setData(list);

    }

    public int getHbCaptionViewResourceId() {
        return hbCaptionViewResourceId;
    }

    @Override
    public String getJSONData() {
        return "";
    }

    /**
     * Every setAdapter call comes through here. Both branches install pageChangeListener, and
     * exceptions such as a missing fragment or adapter are logged rather than thrown.
     */
    public final void initGallerySlideShow() {
        try {
            if (slideShow) {
                setOnPageChangeListener(pageChangeListener);
                // Moves the position one below the target so the runnable's first +1 lands on it.
                // Position 2 becomes 1 and the first tick shows 2; position -1 becomes 0, then -1,
                // and the first tick shows 0.
                if (currentPagePosition == -1) {
                    currentPagePosition += 1;
                }
                currentPagePosition -= 1;
                try {
                    // Removing pending ticks first keeps a single chain running when this is
                    // called again.
                    handler.removeCallbacks(slideShowRunnable);
                    handler.postDelayed(slideShowRunnable, getSlideShowIntervalInMillis());
                } catch (Exception e) {
                    Logger.error("com.renmetra.lib.uicontrols.HBViewPager showSlideShow ", e.getMessage());
                }
                if (hbAdapter != null) {
                    // Set after posting, which is safe because the runnable reads the count only
                    // when it fires after the delay.
                    slideShowCount = hbAdapter.getCount();
                }

            } else {
                setOnPageChangeListener(pageChangeListener);
                // Without a slideshow the pager just moves to the stored position. On page 0 the
                // adapter's currentRowItems is called, because no page change will be reported for
                // it.
                setCurrentItem(currentPagePosition);
                if (currentPagePosition == 0) {
                    String resourceName = getCommonHbControlDetails().resourceName;
                    HbControlConfig config = coreFragment.getControlByName(resourceName);
                    hbAdapter.currentRowItems();
                }
            }

        } catch (Exception e) {
            Logger.error("com.renmetra.lib.uicontrols.HBViewPager initGallerySlideShow ", e.getMessage());
        }

    }

    public String getKeyNameToDataSource() {
        return null;
    }

    public void setHbCaptionViewResourceId(int hbCaptionViewResourceId) {
        this.hbCaptionViewResourceId = hbCaptionViewResourceId;
    }

    @Override
    public LinkedHashMap<String, Object> getMapData() {
        return mapData;
    }

    public void setMapData(LinkedHashMap<String, Object> mapData) {
        this.mapData = mapData;
    }

    public int getPresetImageDrawable() {
        return presetImageDrawable;
    }

    public void setPresetImageDrawable(int presetImageDrawable) {
        this.presetImageDrawable = presetImageDrawable;
    }

    public String getHbNoRecordsViewId() {
        return noRecordsViewId;
    }

    public void setHbNoRecordsViewId(String noRecordsViewId) {
        this.noRecordsViewId = noRecordsViewId;
    }

    public ControlRegistry getRowControlDetails() {
        return rowControlDetails;
    }

    public void setRowControlDetails(ControlRegistry actionDetails) {
        this.rowControlDetails = actionDetails;
    }

    public void setSlideShowRepeat(boolean slideShowRepeat) {
        this.slideShowRepeat = slideShowRepeat;
    }

    @Override
    public String getKeyToDataSource() {
        return dataSourceKey;
    }

    public void setDataFileName(String dataFile) {
        this.dataSourceKey = dataFile;
    }

    public CitConstants.ValueSource getSourceType() {
        return sourceType;
    }

    public void setSourceType(CitConstants.ValueSource sourceType) {
        this.sourceType = sourceType;
    }

    @Override
    public String getKeyNameToData() {
        return keyNameToData;
    }

    public void setSlideShow(boolean slideShow) {
        this.slideShow = slideShow;
    }

    public CitConstants.TransitionType getAnimationOnPageTransform() {
        return animationOnPageTransform;
    }

    public void setAnimationOnPageTransform(CitConstants.TransitionType animation) {
        this.animationOnPageTransform = animation;
    }

    public void setPageChangeOnSwipe(boolean isPageChange) {
        this.pageChangeOnSwipe = isPageChange;
    }

    public void setCacheIntervalInMinutes(int cacheIntervalInMinutes) {
        this.cacheIntervalInMinutes = cacheIntervalInMinutes;
    }

    public String getHbCellViewId() {
        return hbCellViewId;
    }

    public void setHbCellViewId(String hbRowLayoutResourceId) {
        this.hbCellViewId = hbRowLayoutResourceId;
    }

    public String getHbPagerIndicator() {
        return hbPagerIndicator;
    }

    public void setHbPagerIndicator(String hbPagerIndirator) {
        this.hbPagerIndicator = hbPagerIndirator;
    }

    /* (non-Javadoc)
     * @see android.view.ViewGroup#onInterceptTouchEvent(android.view.MotionEvent)
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // With swiping off this returns false without asking the superclass, so touches reach the
        // child views. Exceptions also give false.
        try {
            return pageChangeOnSwipe && super.onInterceptTouchEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /* (non-Javadoc)
     * @see android.view.View#onTouchEvent(android.view.MotionEvent)
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            if (pageChangeOnSwipe) {
                // The detector sees the event first so ScrollGestureListener can stop parents from
                // intercepting once a drag starts.
                gestureDetector.onTouchEvent(ev);
                return super.onTouchEvent(ev);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // ViewPager's single-listener setter replaces the previous listener, so repeated
        // initGallerySlideShow calls do not stack listeners.
        super.setOnPageChangeListener(listener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the tick chain when the view returns to a window, removing any pending tick
        // first so only one chain runs.
        if (slideShow && hbAdapter != null) {
            handler.removeCallbacks(slideShowRunnable);
            handler.postDelayed(slideShowRunnable, getSlideShowIntervalInMillis());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops ticks so the runnable does not keep paging a view that is no longer attached.
        handler.removeCallbacks(slideShowRunnable);
        super.onDetachedFromWindow();
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        // The superclass must take the adapter first so the indicator binds to the new page count
        // before the slideshow reads it.
        super.setAdapter(adapter);
        try {
            if (circlePagerIndicator != null) {
                circlePagerIndicator.setViewPager(this);
            }
            initGallerySlideShow();
        } catch (Exception e) {
            Logger.error("com.renmetra.lib.uicontrols.HBViewPager setAdapter ", e.getMessage());
        }

    }

    public void setData(ArrayList<Object> dataList) {

        try {
            if (circlePagerIndicator != null) {
                circlePagerIndicator.setViewPager(this);
            }
            // Requires attachToCore to have run. Without a fragment this throws, and the catch
            // below logs it before any adapter is built.
            control = getCoreFragment().getControlByName(getCommonHbControlDetails().resourceName);
            hbAdapter = new CellPagerAdapter(getCoreActivity(), getCoreFragment(), dataList, getHbCellViewId(), this);
            hbAdapter.itemListener = pageItemClickListener;
            if (hbAdapter.getCount() > 0) {
                String itemKey = "citgalleryposition_" + getCommonHbControlDetails().resourceName;
                // Resets the stored gallery position to 0 whenever there are rows, before any
                // preset page is applied.
                CITCoreActivity.saveSessionValue(getCoreActivity(), itemKey, "0", true);
            }
            // setAdapter runs initGallerySlideShow while listData and currentPagePosition still
            // hold their previous values.
            setAdapter(hbAdapter);
            listData = dataList;
            // With setCurrentSelectedPage set to 2, the pager scrolls to page 2 with animation and
            // the session value becomes 2. With -1 it keeps whatever getCurrentItem returns.
            currentPagePosition = selectedRowItemPosition > -1 ? selectedRowItemPosition : getCurrentItem();
            if (selectedRowItemPosition > -1) {
                setCurrentItem(currentPagePosition, true);
                if (hbAdapter.getCount() > 0) {
                    String itemKey = "citgalleryposition_" + getCommonHbControlDetails().resourceName;
                    CITCoreActivity.saveSessionValue(getCoreActivity(), itemKey, "" + selectedRowItemPosition, true);
                }
            }

        } catch (Exception e) {
            Logger.error("com.renmetra.lib.uicontrols.HBViewPager setData ", e.getMessage());
        }
    }

    @Override
    public void setData(String jsonString) {
    }

    public void setListItemControlListner(ListItemListener listItemlistner) {
    }

    /**
     * Updates the live adapter too; an adapter created later picks the listener up in setData.
     */
    public void setPageItemClick(HBViewPager.PageItemClickListener listener) {
        this.pageItemClickListener = listener;

        if (hbAdapter != null)
            hbAdapter.itemListener = listener;
    }

    public void setOnSwipeListener(SwipeGestureListener.SwipeListener swipeListener) {
    }

    public void setOnPagerItemLoadListner(PagerLoadItemListener itemLoadListener) {
    }

    public void setSwipeable(boolean isSwipeable) {
    }

    @Override
    public void setSelectedRowItemPosition(int position) {
        this.selectedRowItemPosition = position;
    }

    /**
     * Sets the same field as setSelectedRowItemPosition.
     */
    public void setSelectedPosition(int position) {
        this.selectedRowItemPosition = position;
    }

    @Override
    public void setSelectionNavigation(boolean next) {
        // On page 0, moving back gives -1, which is rejected, so nothing happens.
        int pos = next ? this.getCurrentItem() + 1 : this.getCurrentItem() - 1;

        if (pos > -1 && pos <= this.getBaseAdapter().getCount()) {
            this.setCurrentItem(pos);
        }
    }

    public CellPagerAdapter getHBAdapter() {
        return hbAdapter;
    }

    /**
     * Read at every post of slideShowRunnable.
     */
    public int getSlideShowIntervalInMillis() {
        return slideShowIntervalInMillis;
    }

    public void setSlideShowIntervalInMillis(int slideShowIntervalInMillis) {
        this.slideShowIntervalInMillis = slideShowIntervalInMillis;
    }

    /**
     * Holds seconds until the two-argument constructor multiplies it by 1000, so the default of 3
     * becomes 3000 ms.
     */
    public int slideShowIntervalInMillis = 3;

    public void setCurrentPagePosition(int currentPagePosition) {
        this.currentPagePosition = currentPagePosition;
    }

    public int getCurrentPagePosition() {
        return currentPagePosition;
    }

    /**
     * Reads no attributes, so gestureDetector, commonHbControlDetails and controlHandler stay null
     * and the field initializers supply every default.
     */
    public HBViewPager(Context context) {
        super(context);
    }

    public HBViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Any exception is logged and the remaining setup steps are skipped, leaving later fields
        // at their defaults.
        try {
            gestureDetector = new GestureDetector(context, new ScrollGestureListener());
            // A view without an id gets an empty resource name.
            setCommonHbControlDetails(new AttributeParser(context, attrs)
                    .buildDetails(getId(), 126, getId() > 0 ? context.getResources().getResourceEntryName(getId()) : ""));
            keyNameToData = getCommonHbControlDetails().keyNameToData;
            setCacheEnabled(attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "enableCache",
                    false));
            int presetDrawable;
            // An absent presetImageDrawable gives 0. A value that does not name a resource is read
            // as a plain int. A resource reference is read as an integer resource, and a lookup
            // failure gives 0.
            if (!TextUtils.isEmpty(attrs.getAttributeValue("http://schemas.android.com/apk/res-auto",
                    "presetImageDrawable"))) {
                if (TextUtils.isEmpty(ResourceUtils.getResourceName(context,
                        attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "presetImageDrawable",
                                -1)))) {
                    presetDrawable = attrs.getAttributeIntValue("http://schemas.android.com/apk/res-auto",
                            "presetImageDrawable", 0);
                } else {
                    int resourceId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto",
                            "presetImageDrawable", -1);
                    if (resourceId != 0) {
                        try {
                            presetDrawable = context.getResources().getInteger(resourceId);
                        } catch (Exception e) {
                            presetDrawable = 0;
                        }
                    } else {
                        presetDrawable = 0;
                    }
                }
            } else {
                presetDrawable = 0;
            }
            setPresetImageDrawable(presetDrawable);
            setSlideShowRepeat(attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto",
                    "repeatSlideShow", false));
            setSlideShow(attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "slideShow", false));
            setZoomEnabled(attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "isZoomEnable", true));
            // Reads the interval in seconds with 3 as the default; the next line turns 3 into 3000
            // ms.
            setSlideShowIntervalInMillis(attrs.getAttributeIntValue("http://schemas.android.com/apk/res-auto",
                    "slideShowIntervalInMillis", slideShowIntervalInMillis));
            // the attribute is given in seconds
            setSlideShowIntervalInMillis(getSlideShowIntervalInMillis() * 1000);
            // The attribute is a 0-based index into TransitionType, defaulting to 8. An index past
            // the end throws and ends the constructor through the catch.
            setAnimationOnPageTransform(CitConstants.TransitionType.values()[attrs.getAttributeIntValue(
                    "http://schemas.android.com/apk/res-auto", "animationType", 8)]);
            setHbNoRecordsViewId(ResourceUtils.resolveString(context,
                    ResourceUtils.getAttributeValue(context, attrs, "http://schemas.android.com/apk/res-auto", "hbNoRecordsViewId")));
            setCacheIntervalInMinutes(attrs.getAttributeIntValue("http://schemas.android.com/apk/res-auto",
                    "cacheIntervalMinutes", cacheIntervalInMinutes));
            setHbCellViewId(ResourceUtils.getAttributeValue(context, attrs, "http://schemas.android.com/apk/res-auto", "hbCellViewId"));
            setPageChangeOnSwipe(attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto",
                    "isPageChangeOnSwipe", true));
            setHbPagerIndicator(ResourceUtils.getAttributeValue(context, attrs, "http://schemas.android.com/apk/res-auto", "hbPagerIndicator"));
            // The attribute is 1-based, so the default 1 selects ValueSource.values()[0]. A value
            // of 0 throws and ends the constructor through the catch.
            setSourceType(CitConstants.ValueSource.values()[attrs.getAttributeIntValue(
                    "http://schemas.android.com/apk/res-auto", "hbDataSourceType", 1) - 1]);
            setDataFileName(ResourceUtils.resolveString(context,
                    ResourceUtils.getAttributeValue(context, attrs, "http://schemas.android.com/apk/res-auto", "hbDataSourceKey")));
            // -1 means no preset page; see setData.
            setSelectedPosition(attrs.getAttributeIntValue("http://schemas.android.com/apk/res-auto",
                    "setCurrentSelectedPage", -1));
            controlHandler = new ControlHelper(context, this, 126, commonHbControlDetails);
            helper = new PagerSnapHelper();
            // installs the page transformer with forward drawing order
            HbPageTransformer transformer = new HbPageTransformer(this);
            setPageTransformer(false, transformer);
            // Disables the edge glow when the user drags past the first or last page.
            setOverScrollMode(View.OVER_SCROLL_NEVER);
        } catch (Exception e) {
            Logger.error("com.renmetra.lib.uicontrols.HBViewPager HBViewPager ", e.getMessage());
        }
    }

    @Override
    public Object getControlObject() {
        return this;
    }

    public void setPagechangeListner(PageChangeCallback pagechangeListner) {
    }

    public PageChangeCallback getPagechangeListner() {
        return null;
    }

    public void setSelectView(int position) {
    }

    public void setSelectViewByKey(String key) {
    }

    public String getHbMultipleSelectionSessionKey() {
        return "";
    }

    public String getListSelectionViewKey() {
        return null;
    }

    public String getMultiSelectionKeysJSON() {
        return "";
    }

    public CITListView.SelectionMode getListSelectionType() {
        return null;
    }

    @Override
    public String getData() {
        // Returns the row count as text, e.g. 4 rows give "4"; a null or empty list gives an empty
        // string.
        if (listData != null && !listData.isEmpty())
            return String.valueOf(listData.size());
        return "";
    }

    public String getListSelectionViewId() {
        return null;
    }

    @Override
    public Drawable getBgDrawable() {
        return null;
    }

    public PagerLoadItemListener getPagerLoadItemViewEvent() {
        return null;
    }

    @Override
    public boolean appliesThemeBgColor() {
        // Both theme flags come straight from the parsed control details, which must be set by the
        // two-argument constructor.
        return getCommonHbControlDetails().applyThemeBgColor;
    }

    @Override
    public boolean appliesThemeBorderColor() {
        return getCommonHbControlDetails().applyThemeBorderColor;
    }

    @Override
    public boolean appliesThemeTextColor() {
        return false;
    }

    @Override
    public void onValidationError(String errorMsg) {
    }

    @Override
    public void setSearchBar(SearchBar searchBar) {
    }

    @Override
    public void onItemSelected(String selectedValue, String selectedDisplay, String objectData, int clickedPosition, View v) {
    }

    @Override
    public View getViewAt(int itemPosition, String key) {
        return null;
    }

    /**
     * Loads when this control has no resource name or matches controlId, ignoring case, or when it
     * does not sit in a list row. Otherwise the data is ignored.
     */
    @Override
    public void handleControlData(Object resultData, String controlId, boolean isStartDate, String formattingDate) {
        String resourceName = getCommonHbControlDetails().resourceName;
        if (CITActivity.isBlank(resourceName) || resourceName.equalsIgnoreCase(controlId)) {
            loadData(resultData);
        } else if (!ControlTypeChecks.isInsideListRow(resourceName, getCoreFragment())) {
            loadData(resultData);
        }

    }

    @Override
    public void applyProperty(CitConstants.PropertyName propertyName, Object value) {
        // Page-related values arrive as Strings and are cast before use. A value of another type
        // throws ClassCastException, which is not caught here.
        switch (propertyName) {
            case CURRENTPAGE:
            case CURRENT_PAGE:
            case SCROLL_TO_INDEX:
                if (getCoreActivity() != null) {
                    String itemKey = "citgalleryposition_" + getCommonHbControlDetails().resourceName;
                    // The session value is saved before parsing, so a non-numeric value is still
                    // stored even though the parse below throws.
                    CITCoreActivity.saveSessionValue(getCoreActivity(), itemKey, (String) value, true);
                }
                setCurrentItem(Integer.parseInt((String) value), true);
                break;

            case GALLERY_SLIDESHOW_START:
                initGallerySlideShow();
                break;

            case GALLERY_SLIDESHOW_TIME_INTERVAL:
                try {
                    // Parsed with the default locale, so in an English locale "1.5" becomes 1.5,
                    // intValue gives 1, and the interval is 1000 ms. Unparseable text is logged
                    // and the interval is kept.
                    NumberFormat nf = NumberFormat.getInstance(Locale.getDefault());
                    Number number = nf.parse((String) value);
                    setSlideShowIntervalInMillis(number.intValue() * 1000);
                } catch (ParseException e) {
                    Logger.error("com.renmetra.lib.uicontrols.HBViewPager", e.getMessage() + "");
                }
                break;

            case VIEWPAGER_PREVIOUS:
                int count = getAdapter().getCount();
                // This local hides the field and takes the listener-tracked position, not
                // getCurrentItem. From page 2 it moves to 1; on page 0 nothing happens.
                int currentPagePosition = getCurrentPagePosition();
                if (currentPagePosition > 0)
                    // Only scroll when not on the first page and the adapter has more than one page
                    if (count > 1)
                        setCurrentItem(currentPagePosition - 1, true);
                break;

            case VIEWPAGER_NEXT:
                int pagerAdapterCount = getAdapter().getCount();
                int currentPagePos = getCurrentPagePosition();
                // With 3 pages, position 1 moves to 2, while position 2 or a single page leaves
                // the pager where it is.
                if ((currentPagePos >= 0) && (currentPagePos < pagerAdapterCount - 1) && pagerAdapterCount > 1)  // Only scroll when not on the last page and the adapter has more than one page
                    setCurrentItem(currentPagePos + 1, true);
                break;
            case RELOAD_VIEW:
                // The value must be the row list; it is handed to the control helper for the
                // reload.
                controlHandler.showControl(this, (ArrayList<Object>) value);
                break;

            case HBDATA:
                // Updates both copies of the key so the details and this field stay in sync.
                getCommonHbControlDetails().keyNameToData = (String) value;
                keyNameToData = (String) value;
                break;
            default:
                // Every other property is forwarded as a String to the control helper.
                controlHandler.changeObjectProperty(propertyName, (String) value);
                break;
        }
    }

    @Override
    public void applyStyle(ColorStateList colorStateList, StateListDrawable backgroundDrawable, String fontStyle, String fontSize, String fontColourNormal) {
        controlHandler.applyTheme(colorStateList, backgroundDrawable);
    }

    @Override
    public int getSelectedRowItemPosition() {
        return selectedRowItemPosition;
    }

    @Override
    public ArrayList<Object> getListCollectionData() {
        return listData;
    }

    public ListItemListener getListItemControlListner() {
        return null;
    }

    @Override
    public void handleApiResponse(Object resultData, CitConstants.EventType eventType, String sessionKey) {
        try {
            // Row-selection events are ignored and leave the current data and empty view
            // untouched.
            if (eventType != CitConstants.EventType.TABLE_SELECT_ROW) {
                apiResponseData = resultData;
                ArrayList<Object> dataObjects = (ArrayList<Object>) resultData;
                // A null or empty result shows the no-records view and loads an empty list, so the
                // pager is cleared rather than left with old pages.
                if (!ControlTypeChecks.hasItems(dataObjects)) {
                    setEmptyView(true);
                    dataObjects = new ArrayList<Object>();
                } else {
                    setEmptyView(false);
                }
                // Passes its own resource name as the control id, so handleControlData always
                // reaches loadData. A blank name also loads.
                handleControlData(dataObjects, getCommonHbControlDetails().resourceName, false, "");
            }
        } catch (Exception e) {
            Logger.error("com.renmetra.lib.uicontrols.HBViewPager#handleApiResponse", e.getMessage());
        }
    }

    @Override
    public int getPositionOf(View v) {
        // Ignores the view and returns the tracked page index.
        return currentPagePosition;
    }

    @Override
    public CITCoreActivity getCoreActivity() {
        return coreActivity;
    }

    @Override
    public CITCoreFragment getCoreFragment() {
        return coreFragment;
    }

    @Override
    public void attachToCore(CITCoreActivity coreActivity, CITCoreFragment coreFragment) {
        this.coreActivity = coreActivity;
        this.coreFragment = coreFragment;
        // The fragment must be non-null; the config found here is the same lookup setData repeats.
        control = getCoreFragment().getControlByName(getCommonHbControlDetails().resourceName);
    }

    public CITCoreFragment getCITCoreFragment() {
        return coreFragment;
    }

    public CellPagerAdapter getBaseAdapter() {
        return hbAdapter;
    }

    @Override
    public ControlDetails getCommonHbControlDetails() {
        return commonHbControlDetails;
    }

    public void setCommonHbControlDetails(ControlDetails commonHbControlDetails) {
        this.commonHbControlDetails = commonHbControlDetails;
    }

    public HbControlConfig getControl() {
        return control;
    }

    public int getCacheIntervalInMinutes() {
        return cacheIntervalInMinutes;
    }

    public void setCirclePagerIndicator(CirclePagerIndicator circlePagerIndicator) {
        this.circlePagerIndicator = circlePagerIndicator;
    }

    public ArrayList<Object> getListData() {
        return listData;
    }

    public void setZoomEnabled(boolean isZoomable) {

    }

    public void setCacheEnabled(boolean isCache) {
    }

    @Override
    public Object getItem(int position) {
        // position must be within the adapter's rows. An index outside them throws from the list
        // rather than returning null.
        if (getHBAdapter() != null && getHBAdapter().rows != null) {
            return getHBAdapter().rows.get(position);
        }
        return null;
    }

    @Override
    public void clearSelection() {

    }

    public final class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {

        // once a scroll starts, keep parents from taking over the touch stream
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            HBViewPager.this.requestDisallowInterceptTouchEvent(true);
            // Returns false so the gesture is not consumed and ViewPager's own drag handling still
            // runs.
            return false;
        }
    }

    /**
     * Declares no methods; instances are handed to the adapter through its itemListener field.
     */
    public interface PageItemClickListener {

    }

    /**
     * The pager's own item click listener; PagerItemClickListener reads the pager from it.
     */
    public static final class PageClickHandler implements PageItemClickListener {
        public final HBViewPager viewPager;

        public PageClickHandler(HBViewPager viewPager) {
            this.viewPager = viewPager;
        }
    }

}
