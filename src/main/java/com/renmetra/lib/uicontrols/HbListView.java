/*
 * Displays row maps in a RecyclerView, grouped into sections by a section key, with optional
 * header, footer, load-more and empty rows, a side fast scroller and pull-to-refresh. The
 * constructor records attribute strings; attachToCore stores the screen's activity and fragment
 * and runs setupViews, which resolves them, builds the child views and prepares the
 * SectionListAdapter, so data may only arrive afterwards. Responses come in through
 * handleApiResponse or handleControlData, pass prepareData for header and footer data, then go to
 * setData or appendPagingData, which both finish in rebuildDisplayList. ScrollVisibilityObserver
 * and ScrollVisibilityTask then decide whether the fast scroller shows.
 */
package com.renmetra.lib.uicontrols;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teldavo.navigation.CITActivity;
import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.screennavigation.CITCoreFragment;
import com.teldavo.widgets.citlistview.SwipeListenerHost;
import com.teldavo.widgets.citlistview.stickyheader.LayoutManager;

import common.StringUtils;

import app.util.MapKeyComparator;

import app.config.CitConstants;
import app.config.ControlUtils;

import decoration.DividerDecoration;

import app.melrolin.AttributeParser;
import app.melrolin.ControlDetails;
import app.melrolin.ControlRegistry;
import app.melrolin.HbControl;
import app.melrolin.HbControlConfig;
import app.melrolin.ListItemListener;
import app.melrolin.ListRowSelectionHandler;
import app.melrolin.SearchBar;
import app.melrolin.ControlHelper;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.list.ListDataObserver;
import app.list.BundleFactory;
import app.list.FadeItemAnimator;
import app.list.RotateItemAnimator;
import app.list.RotateXItemAnimator;
import app.list.RotateYItemAnimator;
import app.list.RotateYSlideItemAnimator;
import app.list.ScaleItemAnimator;
import app.list.SectionListAdapter;
import app.list.SlideItemAnimator;
import app.list.SwipeScrollListener;

import logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.download.ControlTypeChecks;
import app.download.ResourceUtils;

import app.widget.factory.ComponentViewFactory;

/**
 * Hosts a RecyclerView and a side fast scroller, and keeps a SwipeRefreshLayout for
 * pull-to-refresh. The constructor only stores raw attribute strings; those naming resources are
 * resolved in setupViews, which needs the activity from attachToCore. originalData holds the last
 * unfiltered rows and listCollectionData the filtered ones. displayItems is the flat adapter list:
 * section maps, row maps and the marker strings "header_type", "footer_type", "page_tye" and
 * "empty_type".
 */
public final class HbListView extends RelativeLayout implements
		SelectableListControl,
		SwipeRefreshLayout.OnRefreshListener 
		{

	/**
	 * Shared control helper built with this view and its details; applyStyle, the default case of
	 * applyProperty and its show case delegate theming and property changes to it.
	 */
	public final ControlHelper eventDispatcher;
	/**
	 * Details parsed from this view's attributes. Its resourceName is the key every fragment
	 * lookup of this list's HbControlConfig uses, and its keyNameToData is what getKeyNameToData
	 * returns and applyProperty can replace.
	 */
	public ControlDetails commonHbControlDetails;


	/**
	 * Set by attachToCore. The resource lookups in the setters use coreActivity, so anything
	 * resolved before attachToCore sees null here; activity holds the same object, stored again by
	 * setupViews.
	 */
	public CITCoreActivity coreActivity;
	public CITCoreFragment coreFragment;
	public CITCoreActivity activity;
	public SwipeRefreshLayout swipeRefreshLayout;
	/**
	 * Assigned to the SwipeRefreshLayout in setupViews; the fast scroller's ALIGN_TOP rule points
	 * at this id.
	 */
	public final int recyclerViewId = 1001;
	/**
	 * Layout id resolved from the raw cell attribute in attachToCore, then stored in cellIdMap
	 * under the resolved cell view name.
	 */
	public int cellLayoutResId;
	public boolean attrIsMultipleExpandable;

	/**
	 * Side scroller bound to recyclerView in setupViews; it starts hidden and ScrollVisibilityTask
	 * makes it visible when the content overflows.
	 */
	public SwipeListenerHost fastScroller;
	/**
	 * Either the sticky-header LayoutManager or a vertical LinearLayoutManager, chosen in
	 * setupViews; ScrollVisibilityTask handles exactly these two types.
	 */
	public RecyclerView.LayoutManager layoutManager;

	public String changeTablePropertySortingKey;
	public boolean sortingEnabled;
	public String sortingKeyAttr;
	public boolean sortingOrderAscending;
	public String multipleSelectionKey;
	public String singleSelectionViewId = null;
	/**
	 * Fields ending in Attr keep the raw attribute text read in the constructor; setupViews
	 * resolves each through ResourceUtils and passes it to the setter that fills the matching
	 * field and the adapter.
	 */
	public String singleSelectionViewIdAttr;
	public String multiSelectionViewId;
	public String multipleSelectionViewIdAttr;
	public String cellViewId;
	public String cellViewIdAttr;

	/**
	 * -1 means no alternating color was given; setupViews overwrites it only when the matching
	 * attribute exists, using white if resolution throws.
	 */
	public int oddNumberTableCellBackgroundColor = -1;
	public int evenNumberTableCellBackgroundColor = -1;

	public String oddRowBgColorAttr;
	public String evenRowBgColorAttr;
	/**
	 * Drawable resource ids for alternating rows, -1 when no image name was given.
	 */
	public int oddNumberTableCellBackgroundImage = -1;
	public int evenNumberTableCellBackgroundImage = -1;
	public String oddRowBgImageAttr;
	public String evenRowBgImageAttr;
	public boolean alternateCellBackground;
	public String noRecordsViewId;
	public String noRecordsViewIdAttr;
	/**
	 * Blocks requestNextPage from sending a second request while one is pending; appendPagingData
	 * clears it, and so does setData when it receives rows.
	 */
	public boolean pageLoadInProgress = false;
	/**
	 * Row last reported through setSelectedRowItemPosition, -1 when none; onItemSelected uses it
	 * for by-key and by-point selections and when no view is given.
	 */
	public int selectedRowItemPosition = -1;
	public String headerViewName;
	public String headerViewIdAttr;
	public String footerViewIdAttr;
	/**
	 * Key read from the header layout in setupViews; prepareData uses it to pull the header's data
	 * out of each response.
	 */
	public String headerViewKeyToDataSource;
	public String footerViewName;
	/**
	 * Same role as headerViewKeyToDataSource, for the footer.
	 */
	public String footerViewKeyToDataSource;
	/**
	 * Key of the row list inside a response, trimmed; applyLoadedData, the pull-refresh path and
	 * appendPagingData extract the rows with it, and a blank key uses the response itself.
	 */
	public String dataSourceKey;
	public boolean fastScrolling = false;
	/**
	 * Row key whose value in the first row decides in updatePageTypeRow whether a load-more row
	 * shows; a non-blank key also turns loadMoreEnabled on.
	 */
	public String pageTokenId;
	public String pageTokenIdAttr;
	public boolean loadMoreEnabled;
	public String multipleSelectionSessionKey;
	public String multipleSelectionSessionKeyAttr;
	public int fastScrollerTrackResId;
	public int fastScrollerBubbleResId;
	public View emptyView = null;
	/**
	 * Read from the isSectionHeader attribute; together with isFixedHeader and a section key it
	 * selects the sticky-header layout manager.
	 */
	public boolean sectionHeaderEnabled;
	public String sectionHeaderViewId;
	public String sectionHeaderViewIdAttr;
	public String sectionIndexHighlightedBarColorAttr;
	public String sectionIndexBackgroundColorAttr;
	public String sectionIndexTextColorAttr;
	public String sectionKey;
	public String sectionKeyAttr;
	public String sectionHeadColorAttr;
	public String sectionHeadBgImageAttr;
	/**
	 * When true, sections are named by the first character of the section value, upper-cased, with
	 * non-letters under "#".
	 */
	public boolean sectionHeaderSingleCharacter;
	public boolean fixedHeader;
	public String interactionButtonId;
	public String interactionButtonIdAttr;
	/**
	 * Index of the section that rebuildDisplayList opens with its rows shown; -1, the attribute
	 * default, opens none.
	 */
	public int defaultOpenSectionIndex;

	/**
	 * indexing and fastScrolling are copied from indexingAttr and fastScrollAttr in setupViews;
	 * fast scrolling, or indexing with a section key, makes the fast scroller's visibility follow
	 * the content.
	 */
	public boolean indexing;
	public boolean indexingAttr;
	public boolean fastScrollAttr;
	public int sectionIndexHighlightedBarColor;
	public int sectionIndexBackgroundColor;
	public int sectionIndexTextColor;
	public String pageLoadInteractionViewId;
	public String loadMoreBackgroundColorAttr;
	public int sectionHeaderBgImageResId;
	/**
	 * Any value other than 1 makes setupViews read the divider attributes and install a
	 * DividerDecoration; the inset setters also rebuild it only then.
	 */
	public int dividerStyle = 1;
	public String dividerDrawableAttr;
	/**
	 * Dimension resource ids, 0 when absent; setupViews converts non-zero ones to pixels into
	 * dividerHeight and the insets.
	 */
	public int dividerHeightAttr;
	public int dividerInsetLeftAttr;
	public int dividerInsetRightAttr;
	public boolean animationRequired = false;
	public int animationType;
	/**
	 * Milliseconds; setAnimationDuration converts the attribute's seconds, so 0.25 becomes 250.
	 */
	public long animationDuration;
	public String deleteConfirmationTitle;
	public String swipeDeleteEnableKey;
	public boolean dynamicHeight;
	/**
	 * When non-empty, filterListData and appendData copy only these keys from an original or new
	 * first row into the filtered first row; when empty, filterListData merges ControlUtils
	 * default data instead.
	 */
	public final LinkedHashMap<String, Object> keysToCopy = new LinkedHashMap<>();
	/**
	 * Cell layout name to layout id; rebuildDisplayList inflates and caches a control registry for
	 * each id the adapter has not cached yet.
	 */
	public final LinkedHashMap<String, Integer> cellIdMap = new LinkedHashMap<>();
	/**
	 * Created empty in attachToCore and given to the adapter as cellConfigs; rebuildDisplayList
	 * builds cell registries only while it is not empty.
	 */
	public LinkedHashMap<String, Object> cellWillLoadConfiguration;
	public String multipleSelectionKeysAttr;
	/**
	 * Replaced with a new map on the adapter's list control whenever a single or multiple
	 * selection view id is set; in selection mode getSelectedOutputData returns an empty JSON
	 * array while this is null or empty.
	 */
	public LinkedHashMap selectionMap;
	/**
	 * Row key whose true value marks a row as selected; setupViews takes it from the selection
	 * control's keyName, or "is_muliple_selected_key" when that is blank.
	 */
	public String selectionViewKeyNameToData;
	/**
	 * Keys split from the comma list of hbMultipleSelectionKeys, untrimmed; getSelectedOutputData
	 * trims each before reading its values.
	 */
	public ArrayList<String> multiSelectionKeysList;
	public SectionListAdapter listAdapter;
	/**
	 * Last unfiltered rows; setData replaces them, appendData adds to them, and filterListData
	 * reads the first one, so it must hold a row before filtering with a search bar.
	 */
	public final ArrayList<Object> originalData = new ArrayList<Object>();
	/**
	 * Filtered rows the sections are built from; rebuildDisplayList reorders it in place and adds
	 * per-row keys, and onItemSelected writes values into its maps.
	 */
	public List listCollectionData;
	/**
	 * Sent as the only row by requestNextPage when there are no rows to take paging keys from.
	 */
	public final LinkedHashMap<String, Object> emptyRowData = new LinkedHashMap<String, Object>();
	public ArrayList displayItems;
	public SearchBar searchBar;
	/**
	 * Raw response last passed to handleApiResponse; when no rows show and an empty view exists,
	 * its first row becomes the empty row.
	 */
	public Object lastResponse;

	public int swipeHeight;
	/**
	 * Pixel values and color for DividerDecoration, all 0 until setupViews reads the divider
	 * attributes.
	 */
	public int dividerHeight = 0;
	public int dividerInsetLeft=0;
	public int dividerInsetRight=0;
	public int dividerColor=0;

	public RecyclerView recyclerView;
	public LinkedHashMap<String, Object> pickerDataInList;
	/**
	 * Raw attribute value, default 8, rescaled once in setupViews by the screen's xdpi.
	 */
	public int fastScrollerMargin;

	public HbListView(Context context) {
		this(context, null);
	}

	public HbListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A list built in code has no attributes; it reads an empty set instead.
		if (attrs == null) attrs = Xml.asAttributeSet(Xml.newPullParser());
		// The id's entry name is looked up only for a positive id, since getResourceEntryName
		// throws for an id with no resource; the same 109 is passed to ControlHelper below.
		commonHbControlDetails = new AttributeParser(context, attrs).buildDetails(getId(), 109,
				getId() > 0 ? context.getResources().getResourceEntryName(getId()) : "");

		eventDispatcher = new ControlHelper(context, this,
				109, commonHbControlDetails);

		// The only attribute resolved in the constructor, through the plain Context; the others
		// wait for setupViews.
		setDataSourceKey(ResourceUtils.resolveString(context, attrs.getAttributeValue(
				"http://schemas.android.com/apk/res-auto", "hbDataSourceKey")));
		// Created before the setters below, several of which write straight into the adapter.
		listAdapter = new SectionListAdapter(this);
		listAdapter.dataBinder = commonHbControlDetails;
		displayItems = new ArrayList();

		sectionIndexHighlightedBarColorAttr = attrs
				.getAttributeValue("http://schemas.android.com/apk/res-auto",
						"setSectionIndexBarColor");
		sectionIndexBackgroundColorAttr = attrs.getAttributeValue(
				"http://schemas.android.com/apk/res-auto",
				"sectionIndexBackgroundColor");
		sectionIndexTextColorAttr = attrs.getAttributeValue(
				"http://schemas.android.com/apk/res-auto",
				"setSectionIndexTextColor");
		// Default -1, so no section opens unless the attribute sets one.
		defaultOpenSectionIndex = attrs.getAttributeIntValue(
				"http://schemas.android.com/apk/res-auto",
				"hbDefaultOpenSectionIndex", -1);
		String tempIsMultipleExpandable = attrs
				.getAttributeValue("http://schemas.android.com/apk/res-auto",
						"isMultipleExpandable");

		// Only the text "YES", in any case, turns this on; a missing or other value leaves it off.
		if ("YES".equalsIgnoreCase(tempIsMultipleExpandable)) {
			setAttrIsMultipleExpandable(true);
		} else {
			setAttrIsMultipleExpandable(false);
		}

		alternateCellBackground = attrs.getAttributeBooleanValue(
				"http://schemas.android.com/apk/res-auto",
				"isAlternateCellBG", false);
		oddRowBgImageAttr = attrs.getAttributeValue(
				"http://schemas.android.com/apk/res-auto", "hbOddRowBgImage");
		evenRowBgImageAttr = attrs.getAttributeValue(
				"http://schemas.android.com/apk/res-auto", "hbEvenRowBgImage");
		oddRowBgColorAttr = attrs.getAttributeValue(
				"http://schemas.android.com/apk/res-auto", "hbOddRowBgColor");
		evenRowBgColorAttr = attrs.getAttributeValue(
				"http://schemas.android.com/apk/res-auto", "hbEvenRowBgColor");

		pageLoadInteractionViewId = attrs.getAttributeValue(
				"http://schemas.android.com/apk/res-auto", "hbPageLoadViewId");
		cellViewIdAttr = attrs.getAttributeValue(
				"http://schemas.android.com/apk/res-auto", "hbCellViewId");
		noRecordsViewIdAttr = attrs.getAttributeValue(
				"http://schemas.android.com/apk/res-auto", "hbNoRecordsViewId");
		pageTokenIdAttr = attrs.getAttributeValue(
				"http://schemas.android.com/apk/res-auto", "hbPageTokenId");

		// Writes the adapter's own loadMoreEnabled flag, which is separate from this view's
		// loadMoreEnabled that setPageTokenID sets.
		setInteractionNeedForPageLoad(attrs.getAttributeBooleanValue(
				"http://schemas.android.com/apk/res-auto",
				"isInteractionNeedForPageLoad", false));
		multipleSelectionKeysAttr = attrs.getAttributeValue(
				"http://schemas.android.com/apk/res-auto",
				"hbMultipleSelectionKeys");

		singleSelectionViewIdAttr = attrs.getAttributeValue(
				"http://schemas.android.com/apk/res-auto",
				"hbSingleSeletionViewId");
		multipleSelectionViewIdAttr = attrs.getAttributeValue(
				"http://schemas.android.com/apk/res-auto",
				"hbMutipleSeletionViewId");
		loadMoreBackgroundColorAttr = attrs.getAttributeValue(
				"http://schemas.android.com/apk/res-auto",
				"setLoadMoreBackgroundColor");
		// Sorting stays on unless isSortingNotRequired is true.
		setSortingEnable(!attrs.getAttributeBooleanValue(
				"http://schemas.android.com/apk/res-auto",
				"isSortingNotRequired", false));
		sortingKeyAttr = attrs.getAttributeValue(
				"http://schemas.android.com/apk/res-auto", "hbSortingKey");
		setSectionHeader(attrs.getAttributeBooleanValue(
				"http://schemas.android.com/apk/res-auto", "isSectionHeader",
				false));
		sectionHeaderViewIdAttr = attrs.getAttributeValue(
				"http://schemas.android.com/apk/res-auto",
				"hbSectionHeaderViewId");
		interactionButtonIdAttr = attrs.getAttributeValue(
				"http://schemas.android.com/apk/res-auto", "hbInteractionButtonId");

		setFixedHeader(attrs.getAttributeBooleanValue(
				"http://schemas.android.com/apk/res-auto", "isFixedHeader",
				false));
		sectionHeadBgImageAttr = attrs.getAttributeValue(
				"http://schemas.android.com/apk/res-auto",
				"hbSectionalHeadBGImage");
		sectionHeadColorAttr = attrs.getAttributeValue(
				"http://schemas.android.com/apk/res-auto",
				"hbSectionalHeadColor");
		sectionKeyAttr = attrs.getAttributeValue(
				"http://schemas.android.com/apk/res-auto", "hbSectionKey");
		setSectionHeaderSingleCharacter(attrs
				.getAttributeBooleanValue(
						"http://schemas.android.com/apk/res-auto",
						"hbSectionHeadSingle", false));
		indexingAttr = attrs.getAttributeBooleanValue(
				"http://schemas.android.com/apk/res-auto", "isIndexing", false);
		fastScrollAttr = attrs.getAttributeBooleanValue(
				"http://schemas.android.com/apk/res-auto", "isFastScroll",
				false);
		multipleSelectionSessionKeyAttr = attrs.getAttributeValue(
				"http://schemas.android.com/apk/res-auto",
				"hbMultipleSelectionSessionKey");
		headerViewIdAttr = attrs.getAttributeValue(
				"http://schemas.android.com/apk/res-auto", "hbHeaderViewId");
		footerViewIdAttr = attrs.getAttributeValue(
				"http://schemas.android.com/apk/res-auto", "hbFooterViewId");

		// Default 1, which installs no divider decoration.
		dividerStyle = attrs.getAttributeIntValue(
				"http://schemas.android.com/apk/res-auto", "dividerStyle", 1);
		dividerDrawableAttr = attrs.getAttributeValue(
				"http://schemas.android.com/apk/res/android", "divider");
		// Resource ids rather than values, 0 when missing; the conversion to pixels happens in
		// setupViews.
		dividerHeightAttr = attrs.getAttributeResourceValue(
				"http://schemas.android.com/apk/res/android", "dividerHeight",
				0);
		dividerInsetLeftAttr = attrs.getAttributeResourceValue(
				"http://schemas.android.com/apk/res-auto", "dividerInsetLeft",
				0);
		dividerInsetRightAttr = attrs.getAttributeResourceValue(
				"http://schemas.android.com/apk/res-auto", "dividerInsetRight",
				0);

		// Default 8 when absent; setupViews scales it by screen density before using it as the
		// scroller's right margin.
		fastScrollerMargin = attrs.getAttributeIntValue(
				"http://schemas.android.com/apk/res-auto",
				"hbAnimationDuration", 8);

		setAnimationRequired(attrs.getAttributeBooleanValue(
				"http://schemas.android.com/apk/res-auto",
				"isAnimationRequired", false));
		setAnimationType(attrs.getAttributeIntValue(
				"http://schemas.android.com/apk/res-auto",
				"hbRowAnimationType", 0));
		// Read as seconds and stored as milliseconds by setAnimationDuration.
		setAnimationDuration(attrs.getAttributeFloatValue(
				"http://schemas.android.com/apk/res-auto",
				"hbAnimationDuration", 0.0f));
		setHbDeleteConfirmationTitle(attrs.getAttributeValue(
				"http://schemas.android.com/apk/res-auto",
				"hbDeleteConfirmationTitle"));
		setHbSwipeDeleteEnableKey(attrs.getAttributeValue(
				"http://schemas.android.com/apk/res-auto",
				"hbSwipeDeleteEnableKey"));
		setDynamicHeight(attrs.getAttributeBooleanValue(
				"http://schemas.android.com/apk/res-auto",
				"isDynamicHeight", false));
	}

	private String getChangeTablePropertySortingKey() {
		return changeTablePropertySortingKey;
	}

	private boolean getSortingOrderAscending() {
		return sortingOrderAscending;
	}

	private void setAnimationType(int animationType) {
		this.animationType = animationType;
	}

	/**
	 * The cell view name also becomes the adapter's emptyLayoutName, which setupViews inflates as
	 * the cell layout.
	 */
	private void setCellViewID(String cellViewId) {
		if (cellViewId != null) {
			cellViewId = cellViewId.trim();
		}
		this.cellViewId = cellViewId;
		listAdapter.emptyLayoutName = cellViewId;
	}

	private void setChangeTablePropertySortingKey(
			String changeTablePropertySortingKey) {
		this.changeTablePropertySortingKey = changeTablePropertySortingKey;
	}

	private void setDataSourceKey(String dataSourceKey) {
		if (dataSourceKey != null) {
			dataSourceKey = dataSourceKey.trim();
		}
		this.dataSourceKey = dataSourceKey;
	}

	private void setFooterViewName(String footerViewName) {
		if (footerViewName != null) {
			footerViewName = footerViewName.trim();
		}
		this.footerViewName = footerViewName;
		listAdapter.footerLayoutName = footerViewName;
	}

	/**
	 * A blank key leaves the adapter's previous swipe key in place.
	 */
	private void setHbSwipeDeleteEnableKey(String swipeDeleteEnableKey) {
		this.swipeDeleteEnableKey = swipeDeleteEnableKey;
		if (!CITActivity.isBlank(swipeDeleteEnableKey)) {
			listAdapter.swipeKey = HbListView.this.swipeDeleteEnableKey;
		}
	}

	/**
	 * Notifies the adapter at once so a visible load-more row repaints with the new color.
	 */
	private void setLoadMoreBackgroundColor(int loadMoreBackgroundColor) {
		listAdapter.backgroundColor = loadMoreBackgroundColor;
		listAdapter.notifyDataSetChanged();
	}

	private void setIndexing(boolean indexing) {
		this.indexing = indexing;
	}

	private void setInteractionButtonID(String interactionButtonId) {
		if (interactionButtonId != null) {
			interactionButtonId = interactionButtonId.trim();
		}
		this.interactionButtonId = interactionButtonId;
		listAdapter.expandButtonName = interactionButtonId;
	}

	private void setInteractionNeedForPageLoad(
			boolean isInteractionNeedForPageLoad) {
		listAdapter.loadMoreEnabled = isInteractionNeedForPageLoad;
	}

	/**
	 * Sets both the stored key and the adapter's valueKey; setupViews passes the first of the
	 * split keys, so afterwards getMultiSelectionKeysJSON returns only that first key.
	 */
	private void setMultiSelectionKeysJSON(String multiSelectionKeyJSON) {
		this.multipleSelectionKey = multiSelectionKeyJSON;
		listAdapter.valueKey = multiSelectionKeyJSON;
	}

	private void setMultipleSelectionKey(String multipleSelectionKey) {
		if (multipleSelectionKey != null) {
			multipleSelectionKey = multipleSelectionKey.trim();
		}
		this.multipleSelectionKey = multipleSelectionKey;
	}

	private void setMultipleSelectionSessionKey(
			String multipleSelectionSessionKey) {
		this.multipleSelectionSessionKey = multipleSelectionSessionKey;
	}

	/**
	 * The field keeps the raw value while the adapter receives it trimmed; any non-null id starts
	 * a fresh selection map, dropping earlier selections.
	 */
	private void setMultipleSelectionViewId(String multiSelectionViewId) {
		this.multiSelectionViewId = multiSelectionViewId;
		String buttonName = multiSelectionViewId != null ? multiSelectionViewId
				.trim() : null;
		listAdapter.secondaryButtonName = buttonName;
		if (buttonName != null) {
			listAdapter.listControl.selectionMap = new LinkedHashMap();
		}
	}

	/**
	 * The lookup runs only after attachToCore has set coreActivity. The view starts hidden, and
	 * setEmptyViewData shows it later. If the lookup throws, emptyView is null, so
	 * rebuildDisplayList takes the branch that has no empty view.
	 */
	private void setNoRecordsViewId(String noRecordsViewId) {
		if (noRecordsViewId != null) {
			noRecordsViewId = noRecordsViewId.trim();
		}
		this.noRecordsViewId = noRecordsViewId;
		if (coreActivity != null && noRecordsViewId != null) {
			try {
				emptyView = coreFragment.findControlView(noRecordsViewId);
				if (emptyView != null) {
					emptyView.setVisibility(View.GONE);
				}
			} catch (Exception he) {
				he.printStackTrace();
				emptyView = null;
			}
		}
		listAdapter.setEmptyView(emptyView);
	}

	/**
	 * Load-more is on exactly when a page token key is given: a non-blank key enables it, and null
	 * or blank disables it.
	 */
	private void setPageTokenID(String pageTokenID) {
		this.pageTokenId = pageTokenID;
		if (!CITActivity.isBlank(pageTokenId)) {
			setLoadMoreEnable(true);
		} else {
			setLoadMoreEnable(false);
		}
	}

	/**
	 * setupViews calls this with false, so pull-to-refresh starts disabled even though the
	 * listener is registered.
	 */
	private void setPullRefreshEnable(boolean isPullRefreshEnable) {
		swipeRefreshLayout.setEnabled(isPullRefreshEnable);
	}

	private void setSectionHeader(boolean sectionHeader) {
		this.sectionHeaderEnabled = sectionHeader;
	}

	/**
	 * Falls back to -1 when the name is null or the drawable lookup throws; the adapter gets the
	 * result either way.
	 */
	private void setSectionHeaderBgImage(String sectionHeaderBgImage) {
		if (sectionHeaderBgImage != null) {
			sectionHeaderBgImage = sectionHeaderBgImage.trim();
		}
		try {
			if (sectionHeaderBgImage != null) {
				sectionHeaderBgImageResId = ResourceUtils.getDrawableId(coreActivity, sectionHeaderBgImage);
			} else {
				sectionHeaderBgImageResId = -1;
			}
		} catch (Exception ex) {
			sectionHeaderBgImageResId = -1;
		}
		listAdapter.sectionBackground = sectionHeaderBgImageResId;
	}

	private void setSectionHeaderSingleCharacter(
			boolean sectionHeaderSingleCharacter) {
		this.sectionHeaderSingleCharacter = sectionHeaderSingleCharacter;
	}

	private void setSectionHeaderViewID(String sectionHeaderViewId) {
		if (sectionHeaderViewId != null) {
			sectionHeaderViewId = sectionHeaderViewId.trim();
		}
		this.sectionHeaderViewId = sectionHeaderViewId;
		listAdapter.sectionLayoutName = sectionHeaderViewId;
	}

	private void setSectionKey(String sectionKey) {
		if (sectionKey != null) {
			sectionKey = sectionKey.trim();
		}
		this.sectionKey = sectionKey;
	}

	private void setSingleSelectionViewId(String singleSelectionViewId) {
		this.singleSelectionViewId = singleSelectionViewId;
		String buttonName = singleSelectionViewId != null ? singleSelectionViewId
				.trim() : null;
		listAdapter.primaryButtonName = buttonName;
		if (buttonName != null) {
			listAdapter.listControl.selectionMap = new LinkedHashMap();
		}
	}

	private void setSortingEnable(boolean enableSorting) {
		this.sortingEnabled = enableSorting;
	}

	private void setSortingKey(String sortingKey) {
	}

	private void setSortingOrderAscending(boolean sortingOrderAscending) {
		this.sortingOrderAscending = sortingOrderAscending;
	}

	private void setFastScrolling(boolean fastScrolling) {
		this.fastScrolling = fastScrolling;
	}

	/**
	 * Pixels; the decoration is rebuilt only when a divider style other than 1 is active,
	 * otherwise the value waits for a later rebuild.
	 */
	public void setDividerInsetLeft(int dividerInsetLeft) {
		this.dividerInsetLeft = dividerInsetLeft;
		if (dividerStyle != 1) {
			updateDividerDecoration();
		}
	}

	public void setDividerInsetRight(int dividerInsetRight) {
		this.dividerInsetRight = dividerInsetRight;
		if (dividerStyle != 1) {
			updateDividerDecoration();
		}
	}

	public void setAnimationRequired(boolean animationRequired) {
		this.animationRequired = animationRequired;
	}

	/**
	 * Called from rebuildDisplayList only when emptyView exists. With neither header nor footer,
	 * the empty view is shown and this whole control hidden. Otherwise the empty state becomes a
	 * row between the header and footer markers: the response's first map tagged "empty_type", or
	 * the bare marker when there is no such map.
	 */
	private void setEmptyViewData(ArrayList<Object> data) {
		if (CITActivity.isBlank(headerViewName) && CITActivity.isBlank(footerViewName)) {
			emptyView.setVisibility(View.VISIBLE);
			setVisibility(View.GONE);
		} else {
			displayItems.clear();
			if (null != data && !data.isEmpty()) {
				if (data.get(0) != null) {
					LinkedHashMap<String, Object> map = (LinkedHashMap<String, Object>) data
							.get(0);
					// Tags the response's own map in place rather than a copy.
					map.put("item/type", "empty_type");
					displayItems.add(map);
				}
			}
			if (emptyView != null) {
				// Always true here, since the first branch took the case with neither name.
				if (!CITActivity.isBlank(headerViewName)
						|| !CITActivity.isBlank(footerViewName)) {
					if (displayItems.isEmpty()) {
						displayItems.add("empty_type");
					}
					updateHeaderAndFooterRows();
					// Detaches the empty view from its current parent, as Android allows a view
					// only one parent at a time.
					if (emptyView.getParent() != null) {
						((ViewGroup) emptyView.getParent()).removeView(emptyView);
					}
					emptyView.setVisibility(View.VISIBLE);
					setVisibility(View.VISIBLE);
					listAdapter.setItems(displayItems);
					setNotify(true);
					listAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	public void onRefresh() {
		coreFragment.getNetworkHelper().refreshLayout = swipeRefreshLayout;
		// The reload sends an empty key list, while requestNextPage sends the first row.
		ArrayList<Object> dataKeyArrayList = new ArrayList<>();
		HbControlConfig listConfig = coreFragment.getControlByName(getCommonHbControlDetails().resourceName);
		// The screen reloads the list's data; the next response stops the refresh spinner.
		coreFragment.loadPage(listConfig.controlFlags, listConfig.keyName, dataKeyArrayList);
	}

	@Override
	public boolean appliesThemeBgColor() {
		return getCommonHbControlDetails().applyThemeBgColor;
	}

	@Override
	public void applyProperty(CitConstants.PropertyName propertyName, Object value) {
		// Cases match on the enum's ordinal, so reordering CitConstants.PropertyName changes which
		// branch runs; unmatched ordinals go to ControlHelper with the value cast to String.
		int ordinal = propertyName.ordinal();
		switch (ordinal) {
			case 0:
				String.valueOf(value);
				break;
			case 20:
				// The value is a color name resolved through resources, and the same color is set
				// on this view, the list and the refresh layout.
				int color = ResourceUtils.getColor(coreActivity, (String) value);
				setBackgroundColor(color);
				recyclerView.setBackgroundColor(color);
				swipeRefreshLayout.setBackgroundColor(color);
				break;
			case 21:
				// The text "0" freezes the list's layout and disables the fast scroller; any other
				// text undoes both, and a non-String value throws ClassCastException.
				if (((String) value).equalsIgnoreCase("0")) {
					recyclerView.setLayoutFrozen(true);
					fastScroller.setDisabled(true);
				} else {
					recyclerView.setLayoutFrozen(false);
					fastScroller.setDisabled(false);
				}
				break;
			case 26:
				// Changes the key that getKeyNameToData reports for this list.
				getCommonHbControlDetails().keyNameToData = (String) value;
				break;
			case 48:
				// Shows this control through ControlHelper; the value is not used.
				eventDispatcher.showControl(this, null);
				break;
			default:
				eventDispatcher.changeObjectProperty(propertyName, (String) value);
				break;
		}
	}

	@Override
	public Object getControlObject() {
		return HbListView.this;
	}

	@Override
	public boolean appliesThemeBorderColor() {
		return getCommonHbControlDetails().applyThemeBorderColor;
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
	public String getData()
	{
		// Counts filtered rows, so an active search lowers the count; for example three filtered
		// rows give "3", and no data gives "0".
		if(getListCollectionData()!=null && !getListCollectionData().isEmpty())
		{
			return String.valueOf(getListCollectionData().size());
		}
		else
		{
			return "0";
		}
	}

	@Override
	public void setData(String value) {

	}

	public void setLoadMoreEnable(boolean isLoadMorePageEnable) {
		loadMoreEnabled = isLoadMorePageEnable;
	}

	public void setChildControlRowItem(int rowData) {

	}

	@Override
	public boolean appliesThemeTextColor() {
		return false;
	}

	@Override
	public void setSelectionNavigation(boolean isSelectionNavigation) {

	}

	@Override
	public void setSearchBar(SearchBar searchBar) {
		this.searchBar = searchBar;
	}

	/**
	 * Without a search bar or data the input is returned as is, so the result may be the same list
	 * object. Otherwise the search bar filters the rows and the first filtered row takes values
	 * from the original first row: only keysToCopy when that map has keys, else the result of
	 * ControlUtils.mergeDefaultData, in which case an empty filter result gives a new empty list.
	 */
	public final ArrayList<Object> filterListData(ArrayList<Object> dataList) {
		if (searchBar == null || dataList == null) {
			return dataList;
		}
		ArrayList<Object> filteredList = searchBar.getFilterData(dataList);
		// Needs originalData to hold a row; setData and appendData fill it before calling here.
		final LinkedHashMap<String, Object> originalMap = (LinkedHashMap<String, Object>) originalData
				.get(0);
		// Starts as a detached map and becomes the first filtered row when one exists, so later
		// puts change that row in place.
		LinkedHashMap<String, Object> filteredMap = new LinkedHashMap();
		if (filteredList.size() > 0) {
			filteredMap = (LinkedHashMap<String, Object>) filteredList.get(0);
		}
		LinkedHashMap keys = keysToCopy;
		if (keys != null && keys.size() > 0) {
			Set<String> keysSet = keys.keySet();
			for (String key : keysSet) {
				if (originalMap.containsKey(key)) {
					filteredMap.put(key, originalMap.get(key));
				}
			}
		} else {
			if (filteredList.size() > 0) {
				filteredMap.putAll(
						ControlUtils.mergeDefaultData(originalMap, filteredList));
				// Puts the merged map back at index 0 of the filtered list.
				filteredList.set(0, filteredMap);
			} else {
				return new ArrayList<Object>();
			}
		}
		return filteredList;
	}

	@Override
	public ArrayList<Object> getListCollectionData() {

		return (ArrayList<Object>) listCollectionData;
	}

	@Override
	public void clearSelection() {
		// Does nothing before the first data arrives.
		if (this.listCollectionData != null) {
			// Clearing first also empties the old list object, which adapter.expandableItems still
			// refers to until rebuildDisplayList assigns the new one.
			this.listCollectionData.clear();
			// Rebuilds the rows from originalData through the current search filter.
			this.listCollectionData = new ArrayList<Object>(filterListData(originalData));
			rebuildDisplayList();
		}
	}

	@Override
	public String getJSONData() {
		return getSelectedOutputData();
	}

	@Override
	public String getKeyNameToData() {
		return getCommonHbControlDetails().keyNameToData;
	}

	public String getKeyNameToDataSource() {
		return null;
	}

	@Override
	public String getKeyToDataSource() {
		return dataSourceKey;
	}

	@Override
	public void onValidationError(String errorMessage) {
	}

	@Override
	public void applyStyle(ColorStateList colorStateList, StateListDrawable drawable,
									 String normalColor, String selectedColor, String disabledColor) {
		eventDispatcher.applyTheme(colorStateList, drawable);
	}

	@Override
	public void handleControlData(Object objData, String compName, boolean loadNextPage, String EventName) {
		// prepareData runs on every call, so header and footer data follow each response even when
		// the rows are not replaced. Rows are applied when this list has no resource name, when
		// compName names it, or when ControlTypeChecks.isInsideListRow is false for it.
		prepareData(objData);
		String HbListViewResourceName = getCommonHbControlDetails().resourceName;
		if (CITActivity.isBlank(HbListViewResourceName) || HbListViewResourceName.equalsIgnoreCase(compName)) {
			applyLoadedData(objData);

		} else {
			if (!ControlTypeChecks.isInsideListRow(HbListViewResourceName, getCoreFragment())) {
				applyLoadedData(objData);
			}
		}
	}

	/**
	 * Stops the refresh spinner and clears the current rows before setData, so a response with no
	 * rows, or a data source key that finds nothing, leaves the list empty and shows the empty
	 * state.
	 */
	public final void applyLoadedData(final Object objData) {
		Object data = objData;
		if (!CITActivity.isBlank(getKeyToDataSource())) {
			data = ControlUtils.getValue(objData, getKeyToDataSource(), ArrayList.class);
		}
		swipeRefreshLayout.setRefreshing(false);
		if (getListCollectionData() != null) {
			getListCollectionData().clear();
		}
		setData((ArrayList<Object>) data);
	}

	public final void appendPagingData(final Object objData) {
		try {
			Object data = objData;

			if (!CITActivity.isBlank(getKeyToDataSource())) {
				data = ControlUtils.getValue(objData, getKeyToDataSource(), ArrayList.class);
			}
			// Cleared before appending so requestNextPage can send again.
			pageLoadInProgress = false;

			// appendData adds to listCollectionData, so it must exist even when no first page
			// arrived.
			if (listCollectionData == null) {
				listCollectionData = new ArrayList<>();
			}

			appendData((ArrayList<Object>) data);

			rebuildDisplayList();
		} catch (Exception ex) {
			// Failures are logged and swallowed; rebuildDisplayList is then skipped.
			Logger.error("com.renmetra.lib.uicontrols.a" + "#handleLoadMorePagingData",
					ex.getMessage());
		}
	}

	public final void requestNextPage() {
		// One request at a time: the flag stays set until appendPagingData, or setData with rows,
		// clears it.
		if (!pageLoadInProgress) {
			pageLoadInProgress=true;
			ArrayList<Object> filterList = new ArrayList<Object>();
			// Needs listCollectionData to exist; an empty list sends emptyRowData instead of a
			// real row.
			if (listCollectionData.size() > 0) {
				filterList.add(listCollectionData.get(0));
			} else {
				filterList.add(emptyRowData);
			}
			final HbControlConfig tableForNext = coreFragment
					.getControlByName(getCommonHbControlDetails().resourceName);
			// The screen loads the next page; the first row carries the paging keys.
			coreFragment.loadPage(tableForNext.controlFlags, tableForNext.keyName, filterList);
		}
	}



	/**
	 * Acts only when rows exist, a page token key is set and the first row's value under that key
	 * is "1" in any case. With load-more on, a "page_tye" marker is inserted just before a
	 * trailing "footer_type" or appended at the end; with it off, a marker at the end or just
	 * before the footer is removed. Callers clear displayItems before building, so any other value
	 * leaves no marker.
	 */
	public final void updatePageTypeRow() {
		if (null != listCollectionData
				&& !listCollectionData.isEmpty()
				&& !CITActivity.isBlank(pageTokenId)) {
			final String pageTypeValue = (String) ((LinkedHashMap<String, Object>) listCollectionData
					.get(0)).get(pageTokenId);
			if (null != pageTypeValue && !CITActivity.isBlank(pageTypeValue)
					&& pageTypeValue.equalsIgnoreCase("1")) {
				if (loadMoreEnabled) {
					try {
						if (displayItems
								.get(displayItems.size() - 1) instanceof String
								&& displayItems
								.get(displayItems.size() - 1)
								.toString()
								.equals("footer_type")
								&& !displayItems
								.get(displayItems.size() - 2)
								.toString()
								.equalsIgnoreCase("page_tye")) {
							// Example: [header_type, A, B, footer_type] becomes [header_type, A,
							// B, page_tye, footer_type].
							displayItems.add(displayItems.size() - 1,
									"page_tye");
						} else if (!displayItems
								.get(displayItems.size() - 1)
								.toString()
								.equalsIgnoreCase("page_tye")) {
							// Otherwise the marker is appended at the end when the last item is
							// not already one.
							displayItems.add("page_tye");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					try {
						if (!displayItems.isEmpty()) {
							if (displayItems
									.get(displayItems.size() - 1) instanceof String) {
								String indicatorString = (String) displayItems
										.get(displayItems.size() - 1);
								// Removes the marker at the end, or the one just before a trailing
								// footer.
								if (indicatorString
										.equalsIgnoreCase("page_tye")) {
									displayItems
											.remove(displayItems.size() - 1);
								} else if (indicatorString
										.equalsIgnoreCase("footer_type")) {
									if (displayItems
											.get(displayItems.size() - 2)
											.toString()
											.equalsIgnoreCase("page_tye")) {
										displayItems
												.remove(displayItems.size() - 2);
									}
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}


	public final void updateDividerDecoration() {
		// Does nothing before setupViews creates the list.
		if (recyclerView == null) {
			return;
		}
		// Walks backwards so removing a decoration does not shift the indexes still to visit;
		// afterwards exactly one DividerDecoration remains, built from the current height, insets
		// and color.
		for (int i = recyclerView.getItemDecorationCount() - 1; i >= 0; i--) {
			if (recyclerView.getItemDecorationAt(i) instanceof DividerDecoration) {
				recyclerView.removeItemDecorationAt(i);
			}
		}
		recyclerView.addItemDecoration(new DividerDecoration(dividerHeight, dividerInsetLeft, dividerInsetRight, dividerColor));
	}


	@Override
	public int getPositionOf(final android.view.View view) {
		// Stays -1 when the view is not inside a row of this list.
		int position = -1;
		final RecyclerView.ViewHolder view1 = recyclerView.findContainingViewHolder(view);
		if (view1 != null) {
			position = view1.getAdapterPosition();
		}
		return position;
	}

	@Override
	public Drawable getBgDrawable() {
		return null;
	}

	@Override
	public Object getItem(int position) {
		// Reads the adapter's current items; returns null when the adapter holds no list or the
		// position is past its end.
		if (listAdapter != null && listAdapter.items != null
				&& listAdapter.items.size() > position) {
			return listAdapter.items.get(position);
		}
		return null;
	}




	/**
	 * By-key (1) and by-point (0) selections use the stored selected row. Other types use the
	 * view's row and fall back to the stored one. A header or footer marker row writes into the
	 * first map of its own data. A value is written into the display item and, when that item
	 * has "position/of/item", into the same index of listCollectionData, so both copies agree.
	 */
	@Override
	public void onItemSelected(String key, String value, String keyList,
							   int selectionType, View view) {
		int position = -1;
		if (selectionType == 1 /* TYPE_BYKEY */|| selectionType == 0 /* TYPE_BYPOINT */) {
			position = getSelectedRowItemPosition();
		} else {
			if (view != null) {
				position = getPositionOf(view);
			}else{
				position = getSelectedRowItemPosition();
			}
		}

		if (position != -1 && listAdapter != null && listAdapter.items != null) {
			LinkedHashMap<String, Object> item;

			if (listAdapter.items.get(position) instanceof String
					&& BundleFactory.itemEqualsIgnoreCase(listAdapter.items, position,
					"header_type")) {
				// Header data may be a list, whose first map is used, or a single map; anything
				// else leaves item null.
				Object headerLoadedData = listAdapter.headerData;
				if (headerLoadedData instanceof ArrayList<?>) {
					ArrayList<LinkedHashMap<String, Object>> headerItems = (ArrayList<LinkedHashMap<String, Object>>) headerLoadedData;
					item = headerItems.get(0);
				} else if (headerLoadedData instanceof LinkedHashMap<?, ?>) {
					item = (LinkedHashMap<String, Object>) headerLoadedData;
				} else {
					item = null;
				}
			} else if (listAdapter.items.get(position) instanceof String
					&& BundleFactory.itemEqualsIgnoreCase(listAdapter.items, position,
					"footer_type")) {
				// Footer data follows the same rules as header data.
				Object footerLoadedData = listAdapter.footerData;
				if (footerLoadedData instanceof ArrayList<?>) {
					ArrayList<LinkedHashMap<String, Object>> footerItems = (ArrayList<LinkedHashMap<String, Object>>) footerLoadedData;
					item = footerItems.get(0);
				} else if (footerLoadedData instanceof LinkedHashMap<?, ?>) {
					item = (LinkedHashMap<String, Object>) footerLoadedData;
				} else {
					item = null;
				}
			} else {
				// Any other display item is taken as a row or section map.
				item = (LinkedHashMap<String, Object>) listAdapter.items
						.get(position);
			}
			// keyList holds control names joined by "|||"; a single name gets the separator
			// appended before splitting, and empty parts are skipped below.
			if (!CITActivity.isBlank(keyList)) {
				if (!keyList.contains("|||")) {
					keyList = keyList.concat("|||");
				}
				String[] multiKey = StringUtils.split(
						"|||", keyList);
				if (multiKey.length > 0) {
					for (String key1 : multiKey) {
						if (!TextUtils.isEmpty(key1)) {
							final HbControlConfig hbControlConfig = coreFragment
									.getControlByName(key1);
							// Only named controls that are HbControl instances with a data key
							// receive the value, stored under that control's key.
							if (hbControlConfig != null && HbControl.class.isInstance(hbControlConfig.value)) {
								HbControl control = (HbControl)hbControlConfig.value;
								if (!CITActivity.isBlank(control.getKeyNameToData())) {
									item.put(control.getKeyNameToData(), value);
									if (item.containsKey("position/of/item")) {
										int itemPosition = (int) item.get("position/of/item");
										((LinkedHashMap<String, Object>) getListCollectionData().get(itemPosition)).put(control.getKeyNameToData(), value);
									}
								}
							}
						}
					}
				}
			}
			if (!CITActivity.isBlank(key)) {
				item.put(key, value);
				if(item.containsKey("position/of/item")){
					int itemPosition = (int)item.get("position/of/item");
					((LinkedHashMap<String, Object>)getListCollectionData().get(itemPosition)).put(key, value);
				}
			}
			// Redraws only the changed display position.
			listAdapter.notifyItemChanged(position);
		}
	}

	@Override
	public void attachToCore(CITCoreActivity coreActivity, CITCoreFragment coreFragment) {
		// The order matters: setupViews needs coreFragment and an existing
		// cellWillLoadConfiguration, cellIdMap needs the cell name that setupViews resolves, and
		// the click handler is built last from this list's config.
		this.coreActivity = coreActivity;
		this.coreFragment = coreFragment;
		String resourceName = getCommonHbControlDetails().resourceName;
		cellWillLoadConfiguration = new LinkedHashMap<>();
		// Resolved from the raw attribute, while setupViews later resolves the same attribute into
		// cellViewId.
		cellLayoutResId = ResourceUtils.getLayoutId(coreActivity, cellViewIdAttr);
		setupViews(coreActivity, this.coreFragment);
		cellIdMap.put(cellViewId, cellLayoutResId);
		HbControlConfig controlConfig = this.coreFragment.getControlByName(getCommonHbControlDetails().resourceName);
		getListAdapter().itemClickListener = new ListRowSelectionHandler(this, controlConfig);
	}


	public final void setupViews(final CITCoreActivity coreActivity, final CITCoreFragment coreFragment) {
		this.activity = coreActivity;
		// Created even with dynamic height, where it never joins the view tree;
		// setPullRefreshEnable, applyLoadedData and the pull-refresh path call it without a null
		// check.
		swipeRefreshLayout = new SwipeRefreshLayout(this.activity);

		swipeRefreshLayout.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		swipeRefreshLayout.setId(recyclerViewId);

		swipeRefreshLayout.setColorSchemeColors(
				Color.BLACK,
				Color.RED,
				Color.BLUE,
				Color.GREEN,
				Color.GRAY,
				Color.MAGENTA
		);
		swipeRefreshLayout.setOnRefreshListener(this);
		recyclerView = new RecyclerView(this.activity);
		// A dynamic-height list wraps its content and leaves scrolling to its parent; onMeasure
		// then grows this view to the full height.
		if (dynamicHeight) {
			recyclerView.setLayoutParams(new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			recyclerView.setNestedScrollingEnabled(false);
		} else {
			recyclerView.setLayoutParams(new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}

		// The refresh layout wraps the list so a pull on it refreshes; a list of dynamic height
		// is measured by its scrolling parent instead.
		if (dynamicHeight) {
			addView(recyclerView);
		} else {
			swipeRefreshLayout.addView(recyclerView);
			addView(swipeRefreshLayout);
		}
		recyclerView.setClickable(true);
		recyclerView.setFocusable(true);
		recyclerView.setFocusableInTouchMode(true);
		// FOCUS_AFTER_DESCENDANTS lets controls inside rows take focus before the list itself.
		recyclerView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

		fastScroller = new SwipeListenerHost(this.activity);
		// A full-height strip pinned to the right edge, its top aligned with the refresh layout.
		LayoutParams layoutParams = new LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		layoutParams.addRule(ALIGN_PARENT_RIGHT);
		layoutParams.addRule(ALIGN_TOP, recyclerViewId);
		// Divides by xdpi / 160, so 8 on a 480 xdpi screen becomes round(8 / 3) = 3.
		fastScrollerMargin = Math.round(fastScrollerMargin / (this.activity.getResources().getDisplayMetrics().xdpi / 160.0f));
		// Top and bottom margins use the same scaling: 10 at 320 xdpi gives 5.
		int top = Math.round(10 / (this.activity.getResources().getDisplayMetrics().xdpi / 160.0f));
		int bottom = top;
		layoutParams.setMargins(0, top, fastScrollerMargin, bottom);

		addView(fastScroller, layoutParams);
		fastScroller.setRecyclerView(recyclerView);

		// The track layout and the bubble and handle drawables are looked up by fixed resource
		// names.
		fastScrollerTrackResId = ResourceUtils.getLayoutId(coreActivity, "recyclerview_fast_scroller");
		fastScrollerBubbleResId = ResourceUtils.getDrawableId(this.activity, "fastscroller_bubble");
		int handleResId = ResourceUtils.getDrawableId(this.activity,  "fastscroller_handle");
		fastScroller.setLayoutResources(fastScrollerTrackResId, fastScrollerBubbleResId, handleResId, coreActivity);
		// Each section-index color is set only when its attribute exists, falling back to white
		// when resolution throws; a missing attribute leaves the field at 0, and setColors below
		// receives that 0.
		if (sectionIndexHighlightedBarColorAttr != null) {
			int color = Color.WHITE;
			try {
				color = ResourceUtils.getColorOrDefault(
						this.activity, Color.WHITE, sectionIndexHighlightedBarColorAttr);
			} catch (Exception ex) {
			}
			setSectionIndexHighlightedBarColor(color);
		}

		if (sectionIndexBackgroundColorAttr != null) {
			int color = Color.WHITE;
			try {
				color = ResourceUtils.getColorOrDefault(
						this.activity, Color.WHITE, sectionIndexBackgroundColorAttr);
			} catch (Exception ex) {
			}
			setSectionIndexBackgroundColor(color);
		}

		if (sectionIndexTextColorAttr != null) {
			int color = Color.WHITE;
			try {
				color = ResourceUtils.getColorOrDefault(
						this.activity, Color.WHITE, sectionIndexTextColorAttr);
			} catch (Exception ex) {
			}
			setSectionIndexTextColor(color);
		}

		fastScroller.setColors(getSectionIndexHighlightedBarColor(),
				getSectionIndexTextColor(),
				getSectionIndexBackgroundColor());
		// Alternating row colors likewise fall back to white when resolution throws, and stay -1
		// when their attribute is missing.
		if (oddRowBgColorAttr != null) {
			int color = Color.WHITE;
			try {
				color = ResourceUtils.getColorOrDefault(this.activity, Color.WHITE, oddRowBgColorAttr);
			} catch (Exception ex) {
			}
			setmOddNumberTableCellBackgroundColor(color);
		}
		if (evenRowBgColorAttr != null) {
			int color = Color.WHITE;
			try {
				color = ResourceUtils.getColorOrDefault(this.activity, Color.WHITE, evenRowBgColorAttr);
			} catch (Exception ex) {
			}
			setmEvenNumberTableCellBackgroundColor(color);
		}
		// Image names are resolved, then turned into drawable ids.
		if (oddRowBgImageAttr != null) {
			setmOddNumberTableCellBackgroundImage(ResourceUtils.resolveString(this.activity, oddRowBgImageAttr));
		}
		if (evenRowBgImageAttr != null) {
			setmEvenNumberTableCellBackgroundImage(ResourceUtils.resolveString(this.activity, evenRowBgImageAttr));
		}
		// Resolution order: setNoRecordsViewId needs coreFragment from attachToCore, and
		// setPageTokenID sets loadMoreEnabled before any data arrives.
		setCellViewID(ResourceUtils.resolveString(this.activity, cellViewIdAttr));
		setNoRecordsViewId(ResourceUtils.resolveString(this.activity, noRecordsViewIdAttr));
		setPullRefreshEnable(false);
		setHeaderViewName(ResourceUtils.resolveString(this.activity, headerViewIdAttr));
		setFooterViewName(ResourceUtils.resolveString(this.activity, footerViewIdAttr));
		setPageTokenID(ResourceUtils.resolveString(this.activity, pageTokenIdAttr));
		setMultipleSelectionKey(ResourceUtils.resolveString(this.activity, multipleSelectionKeysAttr));
		setMultipleSelectionSessionKey(ResourceUtils.resolveString(this.activity, multipleSelectionSessionKeyAttr));
		setSingleSelectionViewId(ResourceUtils.resolveString(this.activity, singleSelectionViewIdAttr));
		setMultipleSelectionViewId(ResourceUtils.resolveString(this.activity, multipleSelectionViewIdAttr));
		// A leading "@" is dropped before lookup, and the color stays fully transparent when
		// resolution throws.
		if (loadMoreBackgroundColorAttr != null
				&& loadMoreBackgroundColorAttr.startsWith("@")) {
			loadMoreBackgroundColorAttr = loadMoreBackgroundColorAttr.substring(1);
		}
		int loadMoreBackgroundColor = Color.parseColor("#00000000");
		try {
			loadMoreBackgroundColor = ResourceUtils.getColorOrDefault(this.activity, loadMoreBackgroundColor, loadMoreBackgroundColorAttr);
		} catch (Exception ex) {
		}
		setLoadMoreBackgroundColor(loadMoreBackgroundColor);
		setSortingKey(ResourceUtils.resolveString(this.activity, sortingKeyAttr));
		setSectionHeaderViewID(ResourceUtils.resolveString(this.activity, sectionHeaderViewIdAttr));
		setInteractionButtonID(ResourceUtils.resolveString(this.activity, interactionButtonIdAttr));
		setSectionHeaderBgImage(ResourceUtils.resolveString(this.activity, sectionHeadBgImageAttr));
		if (sectionHeadColorAttr != null && sectionHeadColorAttr.startsWith("@")) {
			sectionHeadColorAttr = sectionHeadColorAttr.substring(1);
		}
		setSectionKey(ResourceUtils.resolveString(this.activity, sectionKeyAttr));


		setIndexing(indexingAttr);
		setFastScrolling(fastScrollAttr);

		// Dividers are read only for a style other than 1: dimension ids become pixels through
		// getDimension, truncated to int, and the android:divider value is resolved as a color, 0
		// if that throws.
		if (dividerStyle != 1) {
			if (dividerHeightAttr != 0) {
				dividerHeight = (int) getResources().getDimension(dividerHeightAttr);
			}

			if (dividerInsetLeftAttr != 0) {
				dividerInsetLeft = (int) getResources().getDimension(dividerInsetLeftAttr);
			}

			if (dividerInsetRightAttr != 0) {
				dividerInsetRight = (int) getResources().getDimension(dividerInsetRightAttr);
			}

			if (dividerDrawableAttr!=null && dividerDrawableAttr.startsWith("@")) {
				dividerDrawableAttr = dividerDrawableAttr.substring(1);
			}
			int color = 0;
			try {
				color = ResourceUtils.getColorOrDefault(this.activity, 0, dividerDrawableAttr);
			} catch (Exception ex) {
			}
			dividerColor = color;
			updateDividerDecoration();
		}

		// Splits the key list on commas without trimming, then keeps the first key as the
		// selection key. Example: "id, name" gives ["id", " name"], and multipleSelectionKey
		// becomes "id".
		if (!TextUtils.isEmpty(getMultiSelectionKeysJSON())) {
			try {
				String tempMultiSelectionKeysJSON = getMultiSelectionKeysJSON();
				tempMultiSelectionKeysJSON = tempMultiSelectionKeysJSON
						.trim();
				String[] editArray = tempMultiSelectionKeysJSON.split(",");
				multiSelectionKeysList = new ArrayList<String>(Arrays.asList(editArray));
				setMultiSelectionKeysJSON(multiSelectionKeysList.get(0));
			} catch (Exception ex) {
			}
		}
		// The getIdentifier lookups below need the package name.
		listAdapter.packageName = this.activity.getPackageName();

		// Prepare the adapter: cell, section, header, footer and empty layouts
		SectionListAdapter adapter = listAdapter;
		adapter.hostActivity = coreActivity;
		adapter.activity = coreActivity;
		adapter.fragment = coreFragment;
		HbListView owner = adapter.listControl;
		HbControlConfig controlConfig = coreFragment.getControlByName(owner.getCommonHbControlDetails().resourceName);
		if (controlConfig != null) {
			AbstractMap events = controlConfig.data;
			if (events != null && events.containsKey("TABLE_SWIPE_DELETE")) {
				LinkedHashMap swipeDeleteEvent = (LinkedHashMap) controlConfig.data.get("TABLE_SWIPE_DELETE");
				new LinkedHashMap<>().put("CLICK", swipeDeleteEvent);
			}
		}
		adapter.cellConfigs = owner.getCellWillLoadConfiguration();
		// The cell layout is found by adapter.emptyLayoutName, which setCellViewID set to the cell
		// view name; getIdentifier returns 0 for an unknown name and inflating 0 throws, so a
		// valid cell view id is required.
		int cellLayoutId = adapter.hostActivity.getResources().getIdentifier(adapter.emptyLayoutName, "layout", adapter.packageName);
		View cellView = LayoutInflater.from(adapter.hostActivity).inflate(cellLayoutId, null, false);
		ComponentViewFactory cellFactory = new ComponentViewFactory(adapter.activity, adapter.fragment);
		cellFactory.currentType = owner.getCommonHbControlDetails().resourceName;
		adapter.currentCell = cellFactory.inflateView(adapter.emptyLayoutName, cellView, adapter.fragment);
		// Cached by layout id so rebuildDisplayList does not inflate this cell again.
		adapter.cellConfigsById.put(cellLayoutId, adapter.currentCell);
		// The single-selection button takes precedence over the multiple one; the chosen control's
		// keyName, or "is_muliple_selected_key" when blank, becomes the row key for selection
		// flags.
		String primaryButtonName = adapter.primaryButtonName;
		if (primaryButtonName != null && !CITActivity.isBlank(primaryButtonName)) {
			HbControlConfig selectionConfig = adapter.currentCell.controlsByName.get(adapter.primaryButtonName);
			if (selectionConfig != null) {
				String selectionKeyName = selectionConfig.keyName;
				if (selectionKeyName != null && !CITActivity.isBlank(selectionKeyName)) {
					adapter.selectedKey = selectionKeyName;
				} else {
					adapter.selectedKey = "is_muliple_selected_key";
				}
				owner.setSelectionViewKeyNameToData(adapter.selectedKey);
			}
		} else {
			String secondaryButtonName = adapter.secondaryButtonName;
			if (secondaryButtonName != null && !CITActivity.isBlank(secondaryButtonName)) {
				HbControlConfig selectionConfig = adapter.currentCell.controlsByName.get(adapter.secondaryButtonName);
				if (selectionConfig != null) {
					String selectionKeyName = selectionConfig.keyName;
					if (selectionKeyName != null && !CITActivity.isBlank(selectionKeyName)) {
						adapter.selectedKey = selectionKeyName;
					} else {
						adapter.selectedKey = "is_muliple_selected_key";
					}
					owner.setSelectionViewKeyNameToData(adapter.selectedKey);
				}
			}
		}
		// A section layout is inflated only when both a section layout name and a section key are
		// set.
		if (!CITActivity.isBlank(adapter.sectionLayoutName) && !CITActivity.isBlank(owner.getSectionKey())) {
			int sectionLayoutId = adapter.hostActivity.getResources().getIdentifier(adapter.sectionLayoutName, "layout", adapter.packageName);
			View sectionView = LayoutInflater.from(adapter.hostActivity).inflate(sectionLayoutId, null, false);
			ComponentViewFactory sectionFactory = new ComponentViewFactory(adapter.activity, adapter.fragment);
			sectionFactory.currentType = owner.getCommonHbControlDetails().resourceName;
			adapter.sectionConfig = sectionFactory.inflateView(adapter.sectionLayoutName, sectionView, adapter.fragment);
		}
		if (!CITActivity.isBlank(adapter.headerLayoutName)) {
			int headerLayoutId = adapter.hostActivity.getResources().getIdentifier(adapter.headerLayoutName, "layout", adapter.packageName);
			View headerView = LayoutInflater.from(adapter.hostActivity).inflate(headerLayoutId, null, false);
			// The header's data source key is read from the raw layout so prepareData can take
			// header data from responses.
			owner.setHeaderViewKeyToDataSource(ControlTypeChecks.getKeyToDataSource(headerView));
			ComponentViewFactory headerFactory = new ComponentViewFactory(adapter.activity, adapter.fragment);
			headerFactory.currentType = owner.getCommonHbControlDetails().resourceName;
			adapter.headerConfig = headerFactory.inflateView(adapter.headerLayoutName, headerView, adapter.fragment);
		}
		if (!CITActivity.isBlank(adapter.footerLayoutName)) {
			int footerLayoutId = adapter.hostActivity.getResources().getIdentifier(adapter.footerLayoutName, "layout", adapter.packageName);
			View footerView = LayoutInflater.from(adapter.hostActivity).inflate(footerLayoutId, null, false);
			owner.setFooterViewKeyToDataSource(ControlTypeChecks.getKeyToDataSource(footerView));
			ComponentViewFactory footerFactory = new ComponentViewFactory(adapter.activity, adapter.fragment);
			footerFactory.currentType = owner.getCommonHbControlDetails().resourceName;
			adapter.footerConfig = footerFactory.inflateView(adapter.footerLayoutName, footerView, adapter.fragment);
		}
		// A ViewGroup empty view has its child controls registered; a single view is registered on
		// its own under the no-records id with the fragment's config for it.
		if (adapter.emptyView != null) {
			ComponentViewFactory emptyFactory = new ComponentViewFactory(adapter.activity, adapter.fragment);
			emptyFactory.currentType = owner.getCommonHbControlDetails().resourceName;
			View adapterEmptyView = adapter.emptyView;
			if (adapterEmptyView instanceof ViewGroup) {
				adapter.emptyConfig = emptyFactory.inflateGroup((ViewGroup) adapterEmptyView);
			} else {
				adapter.emptyConfig = new ControlRegistry();
				HbControlConfig emptyConfig = adapter.fragment.getControlByName(owner.getNoRecordsViewId());
				ControlRegistry emptyRegistry = adapter.emptyConfig;
				String emptyViewName = owner.getNoRecordsViewId();
				if (emptyRegistry.controlsByName == null) {
					emptyRegistry.controlsByName = new LinkedHashMap<>();
				}
				emptyRegistry.controlsByName.put(emptyViewName, emptyConfig);
				ControlRegistry registry = adapter.emptyConfig;
				if (registry.controls == null) {
					registry.controls = new ArrayList<>();
				}
				registry.controls.add(emptyConfig);
			}
		}

		// Tells RecyclerView that adapter changes do not change its own size.
		recyclerView.setHasFixedSize(true);

		// The sticky-header layout manager needs a fixed header, section headers and a section
		// key; every other case gets a vertical LinearLayoutManager.
		if (fixedHeader && sectionHeaderEnabled && !CITActivity.isBlank(sectionKey)) {
			layoutManager = new LayoutManager(this.activity);
		} else {
			int vertical = LinearLayoutManager.VERTICAL;

			layoutManager = new LinearLayoutManager(this.activity, vertical, false);
		}
		recyclerView.setLayoutManager(layoutManager);

		fastScroller.setIndexing(indexing);

		listAdapter.recyclerView = recyclerView;
		listAdapter.registerAdapterDataObserver(new ListDataObserver(this.listAdapter));
		listAdapter.recyclerView.addOnScrollListener(new SwipeScrollListener(listAdapter));

		// Default animator with 5 ms add and remove, so rows appear almost at once; the animation
		// attributes below can replace it.
		recyclerView.setItemAnimator(new FadeItemAnimator());
		recyclerView.getItemAnimator().setAddDuration(5);
		recyclerView.getItemAnimator().setRemoveDuration(5);
		this.recyclerView.setAdapter(listAdapter);

		// Starts hidden; only with fast scrolling, or indexing plus a section key, does
		// ScrollVisibilityObserver show it when content overflows.
		fastScroller.setVisibility(View.GONE);
		if (fastScrolling || (indexing && !CITActivity.isBlank(sectionKey))) {
			this.recyclerView.getAdapter().registerAdapterDataObserver(new ScrollVisibilityObserver(this));
		}

		if (animationRequired) {
			long duration = animationDuration;
			// Types without a case keep the fade animator; the configured duration replaces the
			// add duration either way, while a new animator keeps its own remove duration.
			switch (getAnimationType()) {
				case 3:
					recyclerView.setItemAnimator(new RotateYSlideItemAnimator());
					break;
				case 4:
					recyclerView.setItemAnimator(new SlideItemAnimator());
					break;

				case 5:
					recyclerView.setItemAnimator(new RotateXItemAnimator());
					break;
				case 8:
					recyclerView.setItemAnimator(new RotateYItemAnimator());
					break;
				case 9:
					recyclerView.setItemAnimator(new RotateItemAnimator());
					break;
				case 10:
					recyclerView.setItemAnimator(new ScaleItemAnimator());
					break;
				case 12:
					recyclerView.setItemAnimator(new FadeItemAnimator());
					break;
				default:
					break;
			}
			recyclerView.getItemAnimator().setAddDuration(duration);
		}
	}

	@Override
	public View getViewAt(final int position, final String controlName) {
		// Finds a control by name inside a row that is currently laid out; a row scrolled away, a
		// -1 position or a failed lookup gives null.
		try {
			if (position != -1) {
				RecyclerView.ViewHolder viewHolder = recyclerView
						.findViewHolderForAdapterPosition(position);
				if (viewHolder != null) {
					return viewHolder.itemView.findViewById(ResourceUtils.getViewId(coreActivity, controlName));
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	@Override
	public LinkedHashMap<String, Object> getMapData() {
		return null;
	}

	public void setMapData(LinkedHashMap<String, Object> mapData) {
	}

	public void setRowControlDetails(ControlRegistry rowControlDetails) {
	}

	public void setSelectView(final int position) {
	}

	@Override
	public void setSelectedRowItemPosition(int position) {
		selectedRowItemPosition = position;
	}

	public void setSelectedPosition(int position) {
	}

	public void setSelectViewByKey(final String selectViewByKey) {
	}

	public void setPositionForPickerInList(int position) {
	}

	public void setPickerDatainList(Object pickerDataInList) {
		// Each call replaces the map, wrapping the value under one fixed key.
		this.pickerDataInList = new LinkedHashMap<String, Object>();
		this.pickerDataInList.put("cit_datasourcekey_pickername",
				pickerDataInList);
	}

	public void setPositionForMultiSelectionPickerInList(int position) {
	}

	public ControlRegistry getRowControlDetails() {
		return null;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Runs for every touch event, so scrolling parents cannot take over a gesture that starts
		// inside a fixed-height list; with dynamic height the parent is allowed to scroll.
		if (!dynamicHeight) {
			// Keep the parent from intercepting the touch events
			requestDisallowInterceptTouchEvent(true);
		}
		return super.dispatchTouchEvent(ev);
	}

	public LinkedHashMap<String, Object> getPickerDataInList() {
		return pickerDataInList;
	}

	public void setInitialLoad(boolean isInitialLoad) {
	}

	public void setData(final ArrayList<Object> collection) {
		// Replaces rows only when the collection has items and its item count is not "0";
		// otherwise the current rows stay and only the display is rebuilt. applyLoadedData and the
		// pull-refresh path clear the rows first, so there an empty response shows the empty
		// state.
		if (collection != null && !collection.isEmpty()
				&& !"0".equalsIgnoreCase(ControlTypeChecks.getItemCountValue(collection))) {
			// Keeps no off-screen row views cached, so each row coming back into view is bound
			// again from the current data.
			recyclerView.setItemViewCacheSize(0);
			pageLoadInProgress = false;
			originalData.clear();
			originalData.addAll(collection);
			// The filtered copy is what the sections are built from; originalData keeps the
			// unfiltered rows for clearSelection and later filters.
			final ArrayList<Object> list = filterListData(collection);
			if (listCollectionData == null) {
				listCollectionData = new ArrayList<Object>(list);
			} else {
				// An empty list is replaced by a shallow copy of the filtered rows; a non-empty
				// one is refilled in place.
				if (listCollectionData.size() == 0) {
					listCollectionData = (List<Object>) list.clone();
				} else {
					listCollectionData.clear();
					listCollectionData.addAll(list);
				}
			}
		}
		rebuildDisplayList();
	}

	public final void rebuildDisplayList() {
		// Rows appear only as sections: with no rows or no section key, the else branch shows just
		// the header, footer, page and empty rows. In the section case each section map goes into
		// displayItems, followed by its rows only for the default open section, and the section
		// maps record where their rows start in listCollectionData.
		if (null != listCollectionData && !listCollectionData.isEmpty()
				&& !CITActivity.isBlank(sectionKey)) {
			displayItems.clear();
			// Rows are sorted ascending by section key unless sorting is turned off.
			if (sortingEnabled) {
				Collections.sort(listCollectionData, (new MapKeyComparator(
						sectionKey, true)));
			}
			// Unsorted rows are grouped by the first character of the first remaining row, keeping
			// their order. Example: [Apple, Bob, Avocado] becomes [Apple, Avocado, Bob]. Every row
			// needs a non-empty section key here.
			if (sectionHeaderSingleCharacter && !sortingEnabled) {
				ArrayList<LinkedHashMap<String, Object>> temp = new ArrayList<LinkedHashMap<String, Object>>();
				while (listCollectionData.size() > 0) {
					String tempSectionKey = ((LinkedHashMap<String, Object>) listCollectionData
							.get(0)).get(sectionKey).toString()
							.substring(0, 1);
					for (int i = 0; i < listCollectionData.size(); i++) {
						String sectionName = ((LinkedHashMap<String, Object>) listCollectionData
								.get(i)).get(sectionKey).toString();
						if (sectionName.startsWith(tempSectionKey)) {
							temp
									.add((LinkedHashMap<String, Object>) listCollectionData
											.get(i));
							// Stepping back after the removal keeps the next row, which moved into
							// index i, from being skipped.
							listCollectionData.remove(i);
							i--;
						}
					}
				}
				// The rows return in grouped order.
				listCollectionData.addAll(temp);
				temp.clear();
			}
			// First pass: one entry per section name in first-seen order, holding its first row
			// index, row count and a closed state, while each row with a section value gets its
			// index inside the section. Example with single characters and rows Ann, Bob, Bill: A
			// is {first 0, count 1}, B is {first 1, count 2}, and Bill gets 1. Rows of one section
			// must be adjacent, since later steps read count rows from the first index.
			int itemPosition = 0;
			LinkedHashMap<String, Object> singleItemMap = null;
			LinkedHashMap<String, Object> headerDataMap = new LinkedHashMap();
			for (int i = 0; i < listCollectionData.size(); i++) {
				singleItemMap = (LinkedHashMap<String, Object>) listCollectionData
						.get(i);
				if (singleItemMap.get(sectionKey) != null
						&& !CITActivity.isBlank(String
						.valueOf(singleItemMap.get(sectionKey)))) {
					String subMapName = String.valueOf(singleItemMap
							.get(sectionKey));
					if (sectionHeaderSingleCharacter) {
						// Non-letters go under "#" and letters are upper-cased: "42nd" gives "#"
						// and "zoe" gives "Z".
						char firstChar = subMapName.charAt(0);
						if (!Character.isLetter(firstChar)) {
							firstChar = '#';
						} else {
							firstChar = Character.toUpperCase(firstChar);
						}
						subMapName = String.valueOf(firstChar);
					}
					if (headerDataMap.containsKey(subMapName)) {
						// Stored maps are LinkedHashMap, a subclass of HashMap, so this cast
						// holds.
						Map<String, Object> tempSubMap = (HashMap<String, Object>) headerDataMap
								.get(subMapName);
						int itemsCount = (Integer) tempSubMap
								.get("child/count");
						tempSubMap.put("child/count", itemsCount + 1);
						singleItemMap.put("item/pos/in/section", itemsCount);
					} else {
						Map<String, Object> tempSubMap = new LinkedHashMap();
						tempSubMap.put("section/first/item", i);
						tempSubMap.put("child/count", 1);
						tempSubMap.put("isExpand", false);
						headerDataMap.put(subMapName, tempSubMap);
						itemPosition = i;
						singleItemMap.put("item/pos/in/section",
								(int) tempSubMap.get("child/count") - 1);
					}
				} else {
					// Rows with no section value are counted under "#", sharing that section with
					// non-letter names, and get no position inside it.
					if (headerDataMap.containsKey("#")) {
						Map<String, Object> tempSubMap = (HashMap<String, Object>) headerDataMap
								.get("#");
						int itemsCount = (Integer) tempSubMap
								.get("child/count");
						tempSubMap.put("child/count", itemsCount + 1);
					}else{
						Map<String, Object> tempSubMap = new LinkedHashMap();
						tempSubMap.put("section/first/item", i);
						tempSubMap.put("child/count", 1);
						tempSubMap.put("isExpand", false);
						headerDataMap.put("#", tempSubMap);
						itemPosition = i;
					}

				}
			}
			// Index of the first row of the last section created in the first pass.
			int headerOffset = itemPosition;
			String key;
			Map value;
			int listPosition = 0;

			for (Iterator iterator = headerDataMap.keySet().iterator(); iterator
					.hasNext();) {
				key = (String) iterator.next();
				value = (Map) headerDataMap.get(key);
				int itemCountTemp = (Integer) value.get("child/count");
				int position = (Integer) value.get("section/first/item");
				// Each pass overwrites "custom_header_data", so it ends as the section's last row;
				// section B above would hold Bill.
				if (!CITActivity.isBlank(getSectionHeaderViewID())) {
					for (int sectionItemPosition = 0; sectionItemPosition < itemCountTemp; sectionItemPosition++) {
						value
								.put("custom_header_data",
										listCollectionData
												.get(position
														+ sectionItemPosition));
					}
				}
				value.put("item/type", "section/item");
				value.put("sectionKey", key);

				/* Show Default Section expand at Setup */
				displayItems.add(value);
				// Example: with sections A and B and a default index of 1, displayItems becomes
				// [A, B, Bob, Bill]. The adapter gets the section index, not the display position,
				// and the row count.
				if (listPosition == defaultOpenSectionIndex) {
					value.put("isExpand", true);
					for (int j = 0; j < itemCountTemp; j++) {
						displayItems.add(listCollectionData.get(position + j));
					}
					listAdapter.expandedPosition = defaultOpenSectionIndex;
					listAdapter.expandedChildCount = itemCountTemp;
				}
				listPosition++;
			}
			// Rows exist here, so the no-records view is hidden.
			if (emptyView != null) {
				emptyView.setVisibility(View.GONE);
			}

			// Build and cache the control registry of each cell layout not yet cached
			SectionListAdapter adapter = listAdapter;
			HbListView owner = adapter.listControl;
			try {
				if (!adapter.cellConfigs.isEmpty()) {
					LinkedHashMap<String, Integer> mapCellId = owner.getMapCellId();
					Iterator<String> cellIterator = mapCellId.keySet().iterator();
					while (cellIterator.hasNext()) {
						String cellName = cellIterator.next();
						int cellLayoutId = mapCellId.get(cellName).intValue();
						AbstractMap registryCache = adapter.cellConfigsById;
						// Each layout is inflated once; a newly built registry's controls are also
						// added to the fragment.
						if (!registryCache.containsKey(cellLayoutId)) {
							ComponentViewFactory cellFactory = new ComponentViewFactory(adapter.activity, adapter.fragment);
							cellFactory.currentType = owner.getCommonHbControlDetails().resourceName;
							CITCoreActivity cellActivity = adapter.activity;
							ControlRegistry cellRegistry = cellFactory.inflateView(cellName,
									LayoutInflater.from(cellActivity).inflate(cellLayoutId, null), adapter.fragment);
							registryCache.put(cellLayoutId, cellRegistry);
							CITCoreFragment cellFragment = adapter.fragment;
							if (cellFragment != null && cellRegistry != null) {
								cellFragment.addControls(cellRegistry.controlsByName);
							}
						}
					}
				}
			} catch (Exception ex) {
				Logger.error("CITExpandableListViewAdapter", ex.getMessage());
			}
			// Header and footer go in first, because updatePageTypeRow places its marker before a
			// trailing footer.
			updateHeaderAndFooterRows();
			updatePageTypeRow();
			headerDataMap = null;
			listAdapter.headerOffset = headerOffset;
			setVisibility(View.VISIBLE);
			listAdapter.setItems(displayItems);
			// The adapter keeps listCollectionData itself, the list the section maps index into.
			listAdapter.expandableItems = listCollectionData;
			listAdapter.notifyDataSetChanged();

		} else {
			if (emptyView != null) {
				ArrayList rowData;
				// lastResponse comes from handleApiResponse; while it is null, the empty view gets
				// an empty list and no data row.
				if (lastResponse == null) {
					rowData = new ArrayList();
				} else {
					rowData = (ArrayList) lastResponse;
				}
				setEmptyViewData(rowData);
			} else {
				displayItems.clear();
				updateHeaderAndFooterRows();
				updatePageTypeRow();
				setVisibility(View.VISIBLE);
				listAdapter.setItems(displayItems);
				setNotify(true);
				listAdapter.notifyDataSetChanged();
			}
		}
	}

	public final void prepareData(final Object objData) {

		// With a header layout and header data key, the header data is taken from the response
		// under that key, and an empty or null response keeps the previous value; otherwise the
		// whole response becomes the header data. The footer follows the same rules. A non-null
		// response must be an ArrayList for the cast.
		if (!CITActivity.isBlank(headerViewName)
				&& headerViewKeyToDataSource != null
				&& !CITActivity.isBlank(headerViewKeyToDataSource)) {
			if (objData != null && !((ArrayList<?>) objData).isEmpty()) {
				listAdapter.headerData = ControlUtils
						.getValue(objData,
								headerViewKeyToDataSource);
			}
		} else {
			listAdapter.headerData = objData;
		}

		if (!CITActivity.isBlank(footerViewName)
				&& footerViewKeyToDataSource != null
				&& !CITActivity.isBlank(footerViewKeyToDataSource)) {
			if (objData != null && !((ArrayList<?>) objData).isEmpty()) {
				listAdapter.footerData = ControlUtils
						.getValue(objData,
								footerViewKeyToDataSource);
			}
		} else {
			listAdapter.footerData = objData;
		}
	}


	public final void updateHeaderAndFooterRows() {
		// Keeps a "header_type" marker at index 0 and a "footer_type" marker at the end while the
		// names are non-null, and removes them when the names are null; calling it twice adds
		// nothing more. The tests are for null, not blank.
		try {
			if (headerViewName != null) {
				if (displayItems.isEmpty()
						|| !displayItems.get(0).toString()
						.equalsIgnoreCase("header_type")) {
					displayItems.add(0, "header_type");
				}
			} else if (!displayItems.isEmpty()
					&& displayItems.get(0).toString()
					.equalsIgnoreCase("header_type")) {
				displayItems.remove(0);
			}
			if (footerViewName != null) {
				if (!displayItems.isEmpty()
						&& displayItems
						.get(displayItems.size() - 1)
						.toString()
						.equalsIgnoreCase("footer_type")) {
					// Already there is footer
				} else {
					displayItems.add("footer_type");
				}
			} else if (!displayItems.isEmpty()
					&& displayItems
					.get(displayItems.size() - 1)
					.toString()
					.equalsIgnoreCase("footer_type")) {
				displayItems.remove(displayItems.size() - 1);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void setHeaderViewName(String headerViewName) {
		if (headerViewName != null) {
			headerViewName = headerViewName.trim();
		}
		this.headerViewName = headerViewName;
		listAdapter.headerLayoutName = headerViewName;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (dynamicHeight) {
			// Calculate entire height by providing a very large height hint.
			// View.MEASURED_SIZE_MASK represents the largest height possible.
			int expandSpec = MeasureSpec.makeMeasureSpec(
					MEASURED_SIZE_MASK, MeasureSpec.AT_MOST);
			super.onMeasure(widthMeasureSpec, expandSpec);

			// The measured full height is written into the layout params so the parent lays this
			// view out at that height; the view must already have layout params.
			ViewGroup.LayoutParams params = getLayoutParams();
			params.height = getMeasuredHeight();
			setLayoutParams(params);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!dynamicHeight) {
			// Keep the parent from intercepting the touch events
			requestDisallowInterceptTouchEvent(true);
		}
		return super.onTouchEvent(ev);
	}

	public int getAnimationType() {
		return this.animationType;
	}

	public boolean getAttrIsMultipleExpandable() {
		return attrIsMultipleExpandable;
	}

	public String getCellViewId() {
		return cellViewId;
	}

	public LinkedHashMap<String, Object> getCellWillLoadConfiguration() {
		return cellWillLoadConfiguration;
	}

	@Override
	public ControlDetails getCommonHbControlDetails() {
		return commonHbControlDetails;
	}

	public String getDataSourceKey() {
		return dataSourceKey;
	}

	public int getDividerInsetLeft() {
		return 0;
	}

	public int getDividerInsetRight() {
		return 0;
	}

	public String getHbDeleteConfirmationTitle() {
		return deleteConfirmationTitle;
	}

	public String getHbMultipleSelectionSessionKey() {
		return null;
	}

	public String getHbSwipeDeleteEnableKey() {
		return swipeDeleteEnableKey;
	}

	public String getInteractionbuttonId() {
		return interactionButtonId;
	}

	public SectionListAdapter getListAdapter() {
		// The constructor already creates the adapter, so this branch runs only if listAdapter has
		// been set to null.
		if (this.listAdapter == null) {
			this.listAdapter = new SectionListAdapter(HbListView.this);
		}
		return listAdapter;
	}

	public ListItemListener getListItemControlListner() {
		return null;
	}

	public CITListView.SelectionMode getListSelectionType() {
		return null;
	}

	public String getListSelectionViewId() {
		return null;
	}

	public String getListSelectionViewKey() {
		return null;
	}

	public HbListView getListView() {
		return this;
	}

	public LinkedHashMap<String, Integer> getMapCellId() {
		return cellIdMap;
	}

	public String getMultiSelectionKeysJSON() {
		return getMultipleSelectionKey();
	}

	public String getMultiSelectionViewId() {
		return multiSelectionViewId;
	}

	public String getMultipleSelectionKey() {
		return multipleSelectionKey;
	}

	public String getMultipleSelectionSessionKey() {
		return multipleSelectionSessionKey;
	}

	public String getNoRecordsViewId() {
		return noRecordsViewId;
	}

	public RecyclerView getRecyclerView() {
		return recyclerView;
	}

	public String getSectionHeaderViewID() {
		return sectionHeaderViewId;
	}

	public int getSectionIndexBackgroundColor() {
		return sectionIndexBackgroundColor;
	}

	public int getSectionIndexHighlightedBarColor() {
		return sectionIndexHighlightedBarColor;
	}

	public int getSectionIndexTextColor() {
		return sectionIndexTextColor;
	}

	public String getSectionKey() {
		return sectionKey;
	}

	public String getSelectedOutputData() {
		// Works on the filtered rows in listCollectionData, so rows hidden by a search are not
		// exported. With selection keys and a selection view, only rows flagged true under
		// selectionViewKeyNameToData export their listed keys. With selection keys and no
		// selection view, one key gives a comma-joined string and several give a JSON array. With
		// no keys, a selection view gives "[]" and otherwise every non-empty entry of every row is
		// exported.
		JSONArray jsonArray = new JSONArray();
		try {
			if (multiSelectionKeysList != null
					&& !multiSelectionKeysList.isEmpty()) {
				if (singleSelectionViewId != null
						|| multiSelectionViewId != null) {
					// An empty selection map means nothing is selected, so "[]" is returned.
					if (selectionMap == null || selectionMap.isEmpty()) {
						return jsonArray.toString();
					}
					for (int i = 0; i < listCollectionData.size(); i++) {
						Map<String, Object> map = (Map<String, Object>) listCollectionData
								.get(i);
						JSONObject jsonObject = new JSONObject();
						if (selectionViewKeyNameToData != null
								&& map.containsKey(selectionViewKeyNameToData)) {
							if (ControlUtils.isTrue(map.get(
									selectionViewKeyNameToData).toString())) {
								for (String dataKey : multiSelectionKeysList) {
									dataKey = dataKey.trim();
									if (map.get(dataKey) != null
											&& !map.get(dataKey).toString()
											.equalsIgnoreCase("")) {
										jsonObject.put(dataKey,
												map.get(dataKey));
									}
								}
								// Rows with none of the listed keys filled add no object.
								if (jsonObject.length() != 0) {
									jsonArray.put(jsonObject);
								}
							}
						}
					}
				} else {
					// One key returns a plain string, not JSON: ids 4 and 7 give "4,7" once the
					// trailing comma is trimmed below.
					if (multiSelectionKeysList.size() == 1) {
						String tempData = "";
						for (int i = 0; i < listCollectionData.size(); i++) {
							Map<String, Object> map = (Map<String, Object>) listCollectionData
									.get(i);
							JSONObject jsonObject = new JSONObject();
							for (String dataKey : multiSelectionKeysList) {
								dataKey = dataKey.trim();
								if (map.get(dataKey) != null
										&& !map.get(dataKey).toString()
										.equalsIgnoreCase("")) {
									tempData = tempData
											+ (String) map.get(dataKey) + ",";
								}
							}
						}
						if (tempData.length() > 0) {
							tempData = tempData.substring(0, tempData.length() - 1);
						}
						return tempData;
					} else {
						for (int i = 0; i < listCollectionData.size(); i++) {
							Map<String, Object> map = (Map<String, Object>) listCollectionData
									.get(i);
							JSONObject jsonObject = new JSONObject();
							for (String dataKey : multiSelectionKeysList) {
								dataKey = dataKey.trim();
								if (map.get(dataKey) != null
										&& !map.get(dataKey).toString()
										.equalsIgnoreCase("")) {
									jsonObject.put(dataKey, map.get(dataKey));
								}
							}
							if (jsonObject.length() != 0) {
								jsonArray.put(jsonObject);
							}
						}
					}
				}
			} else {
				if (singleSelectionViewId != null
						|| multiSelectionViewId != null) {
					return jsonArray.toString();
				}
				for (int i = 0; i < listCollectionData.size(); i++) {
					Map<String, Object> map = (Map<String, Object>) listCollectionData
							.get(i);
					JSONObject jsonObject = new JSONObject();
					Set<String> keys = map.keySet();
					// Every key with a non-empty value is exported, including keys this class
					// writes into rows, such as "item/pos/in/section".
					for (String key : keys) {
						if (map.get(key) != null
								&& !map.get(key).toString()
								.equalsIgnoreCase("")) {
							jsonObject.put(key, map.get(key));
						}
					}
					if (jsonObject.length() != 0) {
						jsonArray.put(jsonObject);
					}
				}
			}
		} catch (JSONException e) {
			// Only JSONException is caught; other exceptions reach the caller.
			e.printStackTrace();
		}
		return jsonArray.toString();
	}

	@Override
	public int getSelectedRowItemPosition() {
		return selectedRowItemPosition;
	}

	public String getSingleSelectionViewId() {
		return singleSelectionViewId;
	}

	public int getSwipeHeight() {
		return swipeHeight;
	}

	public int getmAttrHbDefaultOpenSectionIndex() {
		return defaultOpenSectionIndex;
	}

	public int getmEvenNumberTableCellBackgroundColor() {
		return evenNumberTableCellBackgroundColor;
	}

	public int getmEvenNumberTableCellBackgroundImage() {
		return evenNumberTableCellBackgroundImage;
	}

	public int getmOddNumberTableCellBackgroundColor() {
		return oddNumberTableCellBackgroundColor;
	}

	public int getmOddNumberTableCellBackgroundImage() {
		return oddNumberTableCellBackgroundImage;
	}


	public void setListItemControlListner(ListItemListener listItemControlListener) {
	}

	public void setNotify(boolean notifyDataSetCalled) {
	}

	public void setSelectionViewKeyNameToData(String controlKeyName) {
		this.selectionViewKeyNameToData = controlKeyName;
	}

	public void setSwipeHeight(int swipeHeight) {
		this.swipeHeight = swipeHeight;
	}

	public void setAttrIsMultipleExpandable(boolean isMultipleExpandable) {
		this.attrIsMultipleExpandable = isMultipleExpandable;
	}

	public void setCommonHbControlDetails(
			ControlDetails commonHbControlDetails) {
		this.commonHbControlDetails = commonHbControlDetails;
	}

	public void setDynamicHeight(boolean dynamicHeight) {
		this.dynamicHeight = dynamicHeight;
	}

	public void setFixedHeader(boolean fixedHeader) {
		this.fixedHeader = fixedHeader;
	}

	public void setFooterViewKeyToDataSource(String footerViewKeyToDataSource1) {
		this.footerViewKeyToDataSource = footerViewKeyToDataSource1;
	}

	public void setHbDeleteConfirmationTitle(String hbDeleteConfirmationTitle) {
		if (hbDeleteConfirmationTitle != null) {
			hbDeleteConfirmationTitle = hbDeleteConfirmationTitle.trim();
		}
		this.deleteConfirmationTitle = hbDeleteConfirmationTitle;
		CITActivity.isBlank(hbDeleteConfirmationTitle);
	}

	public void setHeaderViewKeyToDataSource(String headerViewKeyToDataSource) {
		this.headerViewKeyToDataSource = headerViewKeyToDataSource;
	}

	public void setSectionIndexBackgroundColor(int attrSectionIndexBackgroundColor) {
		this.sectionIndexBackgroundColor = attrSectionIndexBackgroundColor;
	}

	public void setSectionIndexHighlightedBarColor(int attrSectionIndexHighlightedBarColor) {
		this.sectionIndexHighlightedBarColor = attrSectionIndexHighlightedBarColor;
	}

	public void setSectionIndexTextColor(int attrSectionIndexTextColor) {
		this.sectionIndexTextColor = attrSectionIndexTextColor;
	}

	public void setmAttrHbDefaultOpenSectionIndex(
			int hbDefaultOpenSectionIndex) {
		this.defaultOpenSectionIndex = hbDefaultOpenSectionIndex;
	}

	public void setmEvenNumberTableCellBackgroundColor(
			int evenNumberTableCellBackgroundColor) {
		this.evenNumberTableCellBackgroundColor = evenNumberTableCellBackgroundColor;
	}

	public void setmEvenNumberTableCellBackgroundImage(
			String evenNumberTableCellBackgroundImage) {
		if (evenNumberTableCellBackgroundImage != null) {
			// Needs coreActivity for the drawable lookup, so it works only after attachToCore;
			// setupViews calls it then.
			this.evenNumberTableCellBackgroundImage = ResourceUtils.getDrawableId(coreActivity, evenNumberTableCellBackgroundImage);
		} else {
			this.evenNumberTableCellBackgroundImage = -1;
		}
	}

	public void setmOddNumberTableCellBackgroundColor(
			int oddNumberTableCellBackgroundColor) {
		this.oddNumberTableCellBackgroundColor = oddNumberTableCellBackgroundColor;
	}

	public void setmOddNumberTableCellBackgroundImage(
			String oddNumberTableCellBackgroundImage) {
		if (oddNumberTableCellBackgroundImage != null) {
			this.oddNumberTableCellBackgroundImage = ResourceUtils.getDrawableId(coreActivity, oddNumberTableCellBackgroundImage);
		} else {
			this.oddNumberTableCellBackgroundImage = -1;
		}
	}

	public String getmPageLoadInteractionViewId() {
		return pageLoadInteractionViewId;
	}

	public void setAnimationDuration(float animationDuration) {
		this.animationDuration = (long) (animationDuration * 1000);
	}

	public final void appendData(ArrayList<Object> collection) {
		try {
			// Rows are appended, raw to originalData and filtered to listCollectionData, when the
			// item count is blank or not "0". A count of "0", with load-more on and rows present,
			// first copies keysToCopy from the new first item into the stored first rows, then
			// appends the filtered new rows. Errors are logged and swallowed.
			if (collection != null && !collection.isEmpty()) {
				String numItems = ControlTypeChecks
						.getItemCountValue(collection);
				if (CITActivity.isBlank(numItems) || !"0".equalsIgnoreCase(numItems)) {
					originalData.addAll(collection);
					listCollectionData.addAll(filterListData(collection));
				} else {
					if (loadMoreEnabled) {
						if (listCollectionData.size() > 0) {
							LinkedHashMap<String, Object> originalMap = (LinkedHashMap<String, Object>) originalData
									.get(0);
							LinkedHashMap<String, Object> filteredMap = (LinkedHashMap<String, Object>) listCollectionData
									.get(0);
							LinkedHashMap<String, Object> newItem = (LinkedHashMap<String, Object>) collection
									.get(0);
							LinkedHashMap keys = keysToCopy;
							if (keys != null && keys.size() > 0) {
								Set<String> keysSet = keys.keySet();
								for (String key : keysSet) {
									if (newItem.containsKey(key)) {
										originalMap.put(key, newItem.get(key));
									}
									// The filtered row gets every listed key, null when the new
									// item lacks it, while the original row only takes keys the
									// new item has.
									filteredMap.put(key, newItem.get(key));
								}
							}
							originalData.set(0, originalMap);
							listCollectionData.set(0, filteredMap);
							listCollectionData.addAll(filterListData(collection));
						}
					}
				}
			}
		} catch (Exception ex) {
			Logger.error("com.renmetra.lib.uicontrols.a", ex.getMessage());
		}
	}

	@Override
	public void handleApiResponse(final Object loadedData, final CitConstants.EventType eventName, String label) {
		try {
			// Kept for the empty view, whose row data comes from the first map of this response.
			lastResponse = loadedData;
			// A response that is not an ArrayList throws here and is only logged.
			ArrayList<Object> objArrData = (ArrayList<Object>) loadedData;
			boolean success = ControlTypeChecks.hasItems(objArrData);
			// Next-page and select-row events continue even without items; any other event with no
			// items is treated as an empty load through handleControlData, which clears the rows.
			if (success || eventName == CitConstants.EventType.TABLE_LOAD_NEXT_PAGE || eventName == CitConstants.EventType.TABLE_SELECT_ROW) {
				// prepareData runs for every accepted event; select row and any other event not
				// handled below stop after it, changing only header and footer data.
				prepareData(objArrData);
				Object data1 = loadedData;
				if (eventName == CitConstants.EventType.TABLE_LOAD_NEXT_PAGE) {
					if (getListCollectionData() != null) {
						if (!getListCollectionData().isEmpty()) {
							// Next-page rows are first matched against the current rows by
							// ControlUtils.matchRows, but only when rows exist.
							data1 = ControlUtils.matchRows(loadedData, getListCollectionData());
						}
					}
				}
				if (eventName == CitConstants.EventType.TABLE_LOAD_NEXT_PAGE) {
					appendPagingData(data1);
				} else if (eventName == CitConstants.EventType.TABLE_PULL_REFRESH) {
					// Pull refresh repeats applyLoadedData's steps: extract the rows, stop the
					// spinner, clear the current rows and set the new ones.
					Object data = loadedData;
					if (!CITActivity.isBlank(getKeyToDataSource())) {
						data = ControlUtils.getValue(loadedData, getKeyToDataSource(), ArrayList.class);
					}
					swipeRefreshLayout.setRefreshing(false);
					if (getListCollectionData() != null) {
						getListCollectionData().clear();
					}
					setData((ArrayList<Object>) data);
				} else if (eventName == CitConstants.EventType.LOAD) {
					applyLoadedData(data1);
				}
			} else {
				ArrayList<Object> emptyData = new ArrayList<>();
				handleControlData(emptyData,getCommonHbControlDetails().resourceName,false,"");
			}
		} catch (Exception ex) {
			Logger.error("com.renmetra.lib.uicontrols.a" + "#handleApiResponse",
					ex.getMessage());
		}
	}
}
