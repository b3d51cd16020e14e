/*
 * Shows a grid of map rows in a RecyclerView inside a RelativeLayout and keeps it in step with API
 * responses. The constructor only records raw attribute values. attachToCore resolves them, builds
 * the recycler view, the layout manager and an optional pull-to-refresh wrapper, and wires the
 * CITListAdapter, so it must run before any data arrives. Responses enter through
 * handleApiResponse or handleControlData and pass through applyResponseData, loadMoreData or
 * pullRefreshData, then setData or appendData, and finally rebuildGrid. originalDataList holds the
 * sorted unfiltered rows, listData the search-filtered rows, and displayList what the adapter
 * draws, including marker strings and section header maps.
 */
package com.renmetra.lib.uicontrols;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.core.view.NestedScrollingChild;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.widget.factory.ComponentViewFactory;

import app.list.ListDataObserver;
import app.listadapter.CITListAdapter;
import app.listadapter.ItemSpaceDecoration;

import utils.MapUtils;
import common.StringUtils;

import app.recycler.PagedRecyclerView;

import com.teldavo.navigation.CITActivity;
import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.screennavigation.CITCoreFragment;
import com.teldavo.widgets.citlistview.stickyheader.LayoutManager;

import logging.Logger;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.melrolin.AttributeParser;
import app.melrolin.ControlDetails;
import app.melrolin.ControlRegistry;
import app.melrolin.GridRowSelectionHandler;
import app.melrolin.GridSpanLookup;
import app.melrolin.HbControl;
import app.melrolin.HbControlConfig;
import app.melrolin.ListItemListener;
import app.melrolin.SearchBar;
import app.melrolin.ControlHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.MapKeyComparator;

import app.config.CitConstants;
import app.config.ControlUtils;

import app.download.ControlTypeChecks;
import app.download.ResourceUtils;

/**
 * The grid listens to its own SwipeRefreshLayout through onRefresh and, in single-item mode, to
 * its PagedRecyclerView through onPageChanged; attachToCore registers both.
 */
public final class HbGridView extends RelativeLayout
		implements SelectableListControl, SwipeRefreshLayout.OnRefreshListener, PagedRecyclerView.PageChangeListener {
	/**
	 * Not read from attributes: setPageTokenID turns it on only when a page token key is set and
	 * single-item paging is off. It decides whether "page_tye" markers are added.
	 */
	public boolean loadMoreEnabled;
	public String noRecordsViewId;
	public String headerViewId;
	public String multipleSelectionSessionKey;
	public String footerViewId;
	public ArrayList<String> multiSelectionKeysList;
	public String selectionViewKeyNameToData;
	/**
	 * Key looked up in firstDataMap. updatePageMarker adds a "page_tye" marker only when the value
	 * under it is "1", and an empty grid shows one when the value is present and not "0".
	 */
	public String pageTokenId;
	public String cellLayoutName;
	public String dataSourceKey;
	public ArrayList<String> selectedKeysList;
	public String singleSelectionViewId;
	public String multipleSelectionViewId;
	public String multipleSelectionKey;
	/**
	 * Exists only for vertical, non-paged grids; it stays null otherwise, which is why callers
	 * check it before stopping the spinner.
	 */
	public SwipeRefreshLayout refreshLayout;
	public String selectedKeyForOutput;
	public boolean sortingEnabled;
	public String sortingKey;
	public int noOfColumns;
	public AnimationType animationType;
	public boolean sectionHeader;
	public String sectionHeaderViewId;
	public Object apiResponse;
	public boolean fixedHeader;
	public int cellId;
	public String sectionHeaderBgImage;
	public String cellViewId;
	public String sectionKey;
	public boolean sectionHeaderSingleCharacter;
	public String deleteButtonImage;
	/**
	 * When set, applyLayoutTransform filters every incoming page through it; when null, rows pass
	 * through unchanged.
	 */
	public SearchBar searchBar;
	public int deleteButtonImageRes;
	public float deleteXOffset;
	public float deleteYOffset;
	public boolean deleteButtonEnabled;
	public boolean deleteButtonOfAllEnabled;
	public boolean horizontalGrid;
	public Context context;
	public boolean singleItemScrollable;
	public int itemSpace;
	public int loadMoreBackgroundColor;
	public int sectionHeaderBgImageRes;
	public int sectionHeaderBgColor;
	/**
	 * Null until attachToCore creates either a plain RecyclerView or a PagedRecyclerView,
	 * depending on singleItemScrollable.
	 */
	public RecyclerView recyclerView;
	/**
	 * Row keys currently selected, each mapped to TRUE. rebuildGrid refills it from the session
	 * value, and updateSelectionSession adds the rows whose selection flag is set.
	 */
	public LinkedHashMap<String, Boolean> selectedRows;
	public RecyclerView.LayoutManager layoutManager;
	public CITCoreActivity coreActivity;
	public CITCoreFragment coreFragment;
	public String headerViewKeyToDataSource;
	public String footerViewKeyToDataSource;
	public boolean animateToBack;
	/**
	 * Set through setSelectedRowItemPosition; onItemSelected uses it as the display position for
	 * modes 0 and 1.
	 */
	public int selectedRowItemPosition;
	public boolean animateToRight;
	public boolean sortingOrderAscending;
	/**
	 * One-shot sort key. When it is non-blank, the next setData sorts by it in the order given by
	 * sortingOrderAscending and then blanks it, so later loads fall back to sectionKey or
	 * sortingKey.
	 */
	public String changeTablePropertySortingKey;
	public boolean initialLoad = false;
	public View emptyView = null;
	public String[] selectedKeysForOutput = null;
	/**
	 * Passed only to the PagedRecyclerView of a single-item grid.
	 */
	public int visibleChildCount = 1;
	/**
	 * Set by loadNextPage so that a second request is not sent while one is outstanding; setData
	 * and loadMoreData clear it when a page arrives.
	 */
	public boolean initialLoadPending = false;
	public boolean pageLoadInProgress = false;
	/**
	 * Last page index reported to onPageChanged; it stays -1 until the paged recycler view first
	 * reports a change.
	 */
	public int currentPage = -1;
	public PagedRecyclerView.PageChangeListener pageChangeListener = null;
	/**
	 * Copy of the first row of the latest data, including merged paging keys. loadNextPage sends
	 * it as the request input, and updatePageMarker reads the page token from it.
	 */
	public LinkedHashMap<String, Object> firstDataMap = new LinkedHashMap<String, Object>();
	/**
	 * Cell layout name mapped to layout resource id. attachToCore registers the default cell,
	 * rebuildGrid adds any layout named by cellLayoutName, and each entry is inflated once into
	 * the adapter's cellConfigsById.
	 */
	public final LinkedHashMap<String, Integer> mapCellId = new LinkedHashMap<String, Integer>();
	/**
	 * Sent by loadNextPage in place of firstDataMap when no row has been received yet.
	 */
	public final LinkedHashMap<String, Object> defaultDataMap = new LinkedHashMap<String, Object>();
	/**
	 * Sorted rows before search filtering. clearSelection filters it again, and
	 * applyLayoutTransform copies the page-level keys from its first row.
	 */
	public final ArrayList<Object> originalDataList = new ArrayList<Object>();
	/**
	 * Keys present in the first row but not in the second. rebuildGrid fills it once and it is
	 * kept afterwards; these keys are treated as page-level fields and carried onto the first row
	 * of each new or filtered page.
	 */
	public final LinkedHashMap<String, Object> dataMap = new LinkedHashMap<String, Object>();
	/**
	 * Navigation buttons whose enabled state updateButtonStates sets from the paged position; each
	 * button's forwardNavButton flag gives its direction.
	 */
	public final ArrayList<HBButton> deleteButtons = new ArrayList<HBButton>();
	public final ControlDetails commonHbControlDetails;
	public final ControlHelper controlManager;
	/**
	 * The adapter's items: row maps tagged with "item/type" and position keys, section header
	 * maps, and the marker strings "header_type", "footer_type", "page_tye" and "empty_type".
	 */
	public ArrayList displayList;
	/**
	 * Search-filtered data rows in data order, without markers; the "position/of/item/data" values
	 * index into this list.
	 */
	public List listData;
	public CITListAdapter gridAdapter;
	/**
	 * The fields from here through sectionKeyName hold raw attribute strings from the constructor.
	 * attachToCore resolves each one through ResourceUtils and passes it to the matching setter.
	 */
	public String cellViewIdName;
	public String noRecordsViewIdName;
	public String headerViewIdName;
	public String footerViewIdName;
	public String pageTokenIdName;
	public String multipleSelectionKeysName;
	public String singleSelectionViewIdName;
	public String multipleSelectionViewIdName;
	public String multipleSelectionSessionKeyAttr;
	public String loadMoreBackgroundColorName;
	public String selectedKeyForOutputName;
	public String sortingKeyName;
	public String sectionHeaderViewIdName;
	public String sectionHeaderBgImageName;
	public String sectionHeaderBgColorName;
	public String sectionKeyName;
	/**
	 * Resource ids of integer or dimension values, or -1 when the attribute is not a resource
	 * reference. attachToCore then falls back to 1 column, 0 spacing and a visible count of 1.
	 */
	public int numColumnsAttr;
	public int itemSpacingAttr;
	public int visibleChildCountAttr;
	/**
	 * Dimension resource ids, 0 when absent. attachToCore turns them into pixel offsets and keeps
	 * 0 when the lookup fails.
	 */
	public int tileDeleteButtonXOffset;
	public int tileDeleteButtonYOffset;
	public boolean dynamicHeight;

	/**
	 * The constructor maps hbRowAnimationType values 3, 4, 5, 8, 9, 10 and 12 to these constants;
	 * any other value leaves animationType null.
	 */
	public enum AnimationType {
		/**
		 * This is the enum value for tile animation type Curl.
		 */
		ANIMATION_TYPE_CURL,
		/**
		 * This is the enum value for tile animation type Fade.
		 */
		ANIMATION_TYPE_FADE,
		/**
		 * This is the enum value for tile animation type Fan.
		 */
		ANIMATION_TYPE_FAN,
		/**
		 * This is the enum value for tile animation type Flip.
		 */
		ANIMATION_TYPE_FLIP,
		/**
		 * This is the enum value for tile animation type helix.
		 */
		ANIMATION_TYPE_HELIX,
		/**
		 * This is the enum value for tile animation type Tilt.
		 */
		ANIMATION_TYPE_TILT,
		/**
		 * This is the enum value for tile animation type Wave.
		 */
		ANIMATION_TYPE_WAVE;
	}


	public HbGridView(Context context) {
		this(context, null);
	}

	/**
	 * Only records attribute values. Names that need the activity's resources stay raw until
	 * attachToCore resolves them.
	 */
	public HbGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A grid built in code has no attributes; it reads an empty set instead.
		if (attrs == null) attrs = Xml.asAttributeSet(Xml.newPullParser());

		AttributeParser helper = new AttributeParser(context, attrs);
		// The resource entry name is looked up only when the view has a positive id; a grid
		// without an id gets an empty name.
		commonHbControlDetails = helper.buildDetails(getId(), 113, getId() > 0 ? context.getResources().getResourceEntryName(getId()) : "");

		controlManager = new ControlHelper(context, this, 113, commonHbControlDetails);

		setDataSourceKey(ResourceUtils.resolveString(context, attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "hbDataSourceKey")));
		displayList=new ArrayList();
		listData=new ArrayList<>();
		// The adapter is created ahead of the attribute setters below because many of them, such
		// as the animation, delete-image and interaction setters, write straight into it.
		gridAdapter=new CITListAdapter(this);
		gridAdapter.dataBinder=commonHbControlDetails;
		cellViewIdName = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "hbCellViewId");
		noRecordsViewIdName = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "hbNoRecordsViewId");

		// Horizontal scrolling is the inverse of showsVerticalScrollIndicator, as judged by
		// ControlUtils.isTrue.
		setHorizontalGrid(!ControlUtils.isTrue(attrs.getAttributeValue("http://schemas.android.com/apk/res-auto",  "showsVerticalScrollIndicator")));

		// Turning single-item scrolling on also turns off section headers and load more, and
		// attachToCore later builds a PagedRecyclerView for it.
		setSingleItemScrollable(attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "isSingleItemScrollable", false));
		String name =  attrs.getAttributeValue("http://schemas.android.com/apk/res-auto",  "animateToBack");
		// animateToBack and animateToRight are true only for the string "YES" in any letter case;
		// any other value, or no value, gives false.
		setAnimateToBack(name);
		String name1 =  attrs.getAttributeValue("http://schemas.android.com/apk/res-auto",  "animateToRight");
		setAnimateToRight(name1);


		headerViewIdName = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "hbHeaderViewId");
		footerViewIdName = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "hbFooterViewId");
		pageTokenIdName = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "hbPageTokenId");
		// Stored only on the adapter, as isPageLoadMore.
		setInteractionNeedForPageLoad(attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "isInteractionNeedForPageLoad", false));
		multipleSelectionKeysName = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "hbMultipleSelectionKeys");  // for output
		singleSelectionViewIdName = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "hbSingleSeletionViewId"); //for imageview selection
		multipleSelectionViewIdName=attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "hbMutipleSeletionViewId"); // for multiselect
		multipleSelectionSessionKeyAttr=attrs.getAttributeValue("http://schemas.android.com/apk/res-auto","hbMultipleSelectionSessionKey"); // for multiselect
		loadMoreBackgroundColorName=attrs.getAttributeValue("http://schemas.android.com/apk/res-auto","setLoadMoreBackgroundColor");
		selectedKeyForOutputName=attrs.getAttributeValue("http://schemas.android.com/apk/res-auto","setSelectedKeyForOutput");
		// The attribute is phrased as a negative, so sorting stays on unless isSortingNotRequired
		// is true.
		this.setSortingEnable(!attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "isSortingNotRequired", false));
		sortingKeyName=attrs.getAttributeValue("http://schemas.android.com/apk/res-auto","hbSortingKey");
		setSectionHeader(attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "isSectionHeader", false));
		sectionHeaderViewIdName=attrs.getAttributeValue("http://schemas.android.com/apk/res-auto","hbSectionHeaderViewId");
		setFixedHeader(attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "isFixedHeader", false));
		sectionHeaderBgImageName=attrs.getAttributeValue("http://schemas.android.com/apk/res-auto","hbSectionalHeadBGImage");
		sectionHeaderBgColorName=attrs.getAttributeValue("http://schemas.android.com/apk/res-auto","hbSectionalHeadColor");
		sectionKeyName=attrs.getAttributeValue("http://schemas.android.com/apk/res-auto","hbSectionKey");
		setSectionHeaderSingleCharacter(attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto",  "hbSectionHeadSingle", false));

		// getAttributeResourceValue returns the default -1 when the attribute is missing or holds
		// a literal instead of a resource reference, and attachToCore treats -1 as not set.
		numColumnsAttr = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "numColumns", -1);
		itemSpacingAttr = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "hbItemSpacing", -1);
		String numColumns = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto",  "numColumns");
		visibleChildCountAttr = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "visibleChildCount", -1);


		//For Animation:

		setAnimationRequired(attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "isAnimationRequired", false));

		// Only the seven listed values pick an animation. The default 0, and every other value,
		// falls to the empty default branch.
		int rowAnimationType =  attrs.getAttributeIntValue("http://schemas.android.com/apk/res-auto","hbRowAnimationType",0);


		switch (rowAnimationType) {

			case 3:
				setAnimationType(AnimationType.ANIMATION_TYPE_CURL);
				break;

			case 4:
				setAnimationType(AnimationType.ANIMATION_TYPE_WAVE);
				break;

			case 5:
				setAnimationType(AnimationType.ANIMATION_TYPE_FLIP);
				break;

			case 8:
				setAnimationType(AnimationType.ANIMATION_TYPE_HELIX);
				break;

			case 9:
				setAnimationType(AnimationType.ANIMATION_TYPE_FAN);
				break;

			case 10:
				setAnimationType(AnimationType.ANIMATION_TYPE_TILT);
				break;

			case 12:
				setAnimationType(AnimationType.ANIMATION_TYPE_FADE);
				break;

			default:
				break;

		}


		// Given in seconds; setAnimationDuration stores milliseconds on the adapter, so 0.5
		// becomes 500.
		float rowAnimationTime = attrs.getAttributeFloatValue("http://schemas.android.com/apk/res-auto", "hbAnimationDuration", 0);
		setAnimationDuration(rowAnimationTime);
		// -1 when no drawable is referenced; the value goes straight to the adapter's
		// deleteButtonBackground.
		setDeleteButtonImageRes(attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "hbDeleteButtonImage", -1));
		setDeleteButtonEnabled(attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "enableDeletionOnLongPress", false));
		setDeleteButtonOfAllEnabled(attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "enableDeletionOfAllTilesOnLongPress", false));
		// For deletion
		tileDeleteButtonXOffset = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "tileDeleteButtonXOffset", 0);
		// Both delete offsets are dimension resource ids, 0 when absent, and attachToCore resolves
		// them to pixels.
		tileDeleteButtonYOffset = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "tileDeleteButtonYOffset", 0);
		// A dynamic-height grid is added without the refresh wrapper and has nested scrolling
		// turned off.
		dynamicHeight = attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "isDynamicHeight", false);

	}

	/**
	 * Replaces the grid contents and needs attachToCore to have run, since it uses recyclerView.
	 * Null or empty data keeps the current rows, and data whose item count is "0" is ignored. The
	 * grid is rebuilt in every case.
	 */
	public void setData(ArrayList<Object> data) {

		// On this path nothing is sorted or copied; a null listData is replaced with an empty
		// list, and the rebuild below redraws whatever rows remain.
		if (data == null || data.isEmpty()) {
			if (listData == null)
				listData = new ArrayList();
		} else {

			if (!"0".equalsIgnoreCase(ControlTypeChecks.getItemCountValue(data))) {

				// With no off-screen view cache, every row view is rebound from the new data
				// instead of a view bound to an old row being reused.
				recyclerView.setItemViewCacheSize(0);
				// A page has arrived, so loadNextPage may send the next request.
				initialLoadPending = false;

				// Sorting happens in place on the caller's list, before it is copied. A pending
				// change-table key takes priority. Otherwise sectionKey is used, so rows of one
				// section end up together, and sortingKey only when no section key is set. With
				// sorting disabled, the data keeps its order.
				if(CITActivity.isBlank(getChangeTablePropertySortingKey()))
				{
					if (sortingEnabled && !CITActivity.isBlank(sectionKey))
						Collections.sort(data, new MapKeyComparator(sectionKey, true));
					else if (sortingEnabled && !CITActivity.isBlank(sortingKey))
						Collections.sort(data, new MapKeyComparator(sortingKey, true));
				}
				else
				{
					if(getSortingOrderAscending())
						Collections.sort(data, new MapKeyComparator(changeTablePropertySortingKey, true));
					else
						Collections.sort(data, Collections.reverseOrder(new MapKeyComparator(changeTablePropertySortingKey, true)));
					setChangeTablePropertySortingKey("");
				}

				// originalDataList keeps the sorted, unfiltered rows, and listData gets the
				// search-filtered ones. clearSelection filters again from originalDataList.
				originalDataList.clear();
				originalDataList.addAll(data);

				// The filtered rows; when a search bar is set, the page-level keys are carried
				// onto the first one.
				ArrayList<Object> items = applyLayoutTransform(data);

				// When listData already holds rows, it is cleared and refilled, so the same list
				// instance returned by getListCollectionData sees the new rows. An empty list is
				// replaced by a shallow clone of items.
				if(listData==null) {
					listData = new ArrayList(items);
				}
				else if(listData.size()==0)
					listData = (List) items.clone();
				else
				{
					listData.clear();
					listData.addAll(items);
				}
				// firstDataMap now comes from the filtered first row, replacing the copy that
				// applyResponseData or pullRefreshData made from the unfiltered rows.
				setFirstData(items);
			}
		}

		// The rebuild runs even when the data was ignored, so the header, footer and empty-state
		// markers follow the current settings.
		rebuildGrid();
	}


	/**
	 * Turns listData into displayList and pushes it to the adapter. Selections are restored from
	 * the session first. Rows are then either grouped into sections or copied flat, each one
	 * tagged with position keys, and the header, footer and page markers are added last. Needs
	 * attachToCore to have run, since it uses coreFragment and, for paged grids, recyclerView.
	 */
	public final void rebuildGrid() {

		// On the first call the map is only created. On later calls it is rebuilt from the
		// multiple-selection session value, a comma list of row keys, so "7,9" gives {7=TRUE,
		// 9=TRUE}; updateSelectionSession then adds the rows flagged as selected.
		if (selectedRows == null) {
			selectedRows = new LinkedHashMap<String, Boolean>();
		} else {
			selectedRows.clear();
			String multipleSelectionSessionValue = coreFragment
					.getSessionHelper().getValue(getMultipleSelectionSessionKey());
			ArrayList multiSlectionKeyString = null;
			if (!CITActivity.isBlank(multipleSelectionSessionValue)) {
				multiSlectionKeyString = new ArrayList<>(
						Arrays.asList(StringUtils.split(",",
								multipleSelectionSessionValue)));
			} else {
				multiSlectionKeyString = new ArrayList();
			}
			if (multiSlectionKeyString.size() > 0) {

				for (Iterator iterator = multiSlectionKeyString.iterator(); iterator
						.hasNext();) {
					Object multiselectVal = iterator.next();
					selectedRows.put((String) multiselectVal, Boolean.TRUE);
				}

			}
		}
		// With no rows, displayList holds only markers. A "page_tye" marker is appended after any
		// footer marker when load more is on and the token exists and is not "0"; otherwise the
		// empty state is shown.
		if (listData == null || listData.isEmpty()) {
			displayList.clear();
			updateHeaderFooterMarkers();
			updatePageMarker();
			setVisibility(VISIBLE);

			if (loadMoreEnabled && firstDataMap != null
					&& firstDataMap.get(pageTokenId) != null
					&& !"0".equalsIgnoreCase((String) firstDataMap
					.get(pageTokenId)))
				displayList.add("page_tye");
			else if (this.emptyView != null) {
				// The last raw response, if there is one, lets setEmptyViewData show its first row
				// as an empty-state row.
				setEmptyViewData(apiResponse == null ? new ArrayList() : (ArrayList) apiResponse);
			}
			// The adapter takes the displayList instance itself, not a copy, so later edits to
			// displayList reach it on the next notify.
			gridAdapter.items = displayList;
			gridAdapter.restoreSelectedItems();
			gridAdapter.loadColors();
			gridAdapter.notifyDataSetChanged();

		} else {
			displayList.clear();
			displayList.clear();
			// dataMap is filled only once, and only when there are at least two rows: keys in row
			// 0 but not in row 1 are taken as page-level. For row 0 {id, name, next} and row 1
			// {id, name}, dataMap becomes {next=""}.
			ArrayList origArray = (ArrayList) listData;

			// collect keys that only the first row carries
			if (dataMap.size() <= 0 && origArray.size() >= 2) {
				LinkedHashMap rowMap1 = (LinkedHashMap) origArray.get(0);
				AbstractMap rowMap2 = (LinkedHashMap) origArray.get(1);
				for (String key : (Set<String>) rowMap1.keySet()) {
					if (!rowMap2.containsKey(key)) {
						dataMap.put(key, "");
					}
				}
			}

			LinkedHashMap rowMap = (LinkedHashMap) listData
					.get(0);
			// Page-level values from ControlUtils.mergeDefaultData are merged into the first row
			// before the display rows are built from it.
			if (loadMoreEnabled) {
				LinkedHashMap<String, Object> pageInputDataMap = ControlUtils.mergeDefaultData(rowMap, listData);

				((LinkedHashMap) listData.get(0)).putAll(pageInputDataMap);
			}

			// Reset so that no stale highlighted position carries over into the new rows.
			gridAdapter.lastSelectedPosition = -1;
			int sectionPosition;
			// Sections are built only when section headers are on and a section key is set.
			if (sectionHeader && !CITActivity.isBlank(sectionKey)) {

				LinkedHashMap sectionedMap = new LinkedHashMap();

				// Each row passes through updateSelectionSession, which may set the adapter's
				// selected position and add the row to selectedRows.
				String emptyMultiSelectionData = coreFragment.getSessionHelper().getValue(getMultipleSelectionSessionKey());

				for (int i = 0; i < listData.size(); i++) {
					LinkedHashMap listRowMap = (LinkedHashMap) listData.get(i);

					emptyMultiSelectionData = updateSelectionSession(i,
							emptyMultiSelectionData);

					// Rows are grouped by the text value of the section key, in order of first
					// appearance, and a missing or blank value goes to "#". With single-character
					// headers only the first character counts, upper-cased when it is a letter, so
					// "apple", "Avocado" and "42" give group A with 2 rows and group # with 1 row.
					if (listRowMap.get(sectionKey) != null
							&& !CITActivity.isBlank(String.valueOf(listRowMap
									.get(sectionKey)))) {
						String keyValue = String.valueOf(listRowMap
								.get(sectionKey));
						if (sectionHeaderSingleCharacter) {
							char c = keyValue.charAt(0);
							keyValue = String
									.valueOf(Character.isLetter(c) ? Character
											.toUpperCase(c) : '#');
						}
						if (sectionedMap.containsKey(keyValue)) {
							((List) sectionedMap.get(keyValue)).add(listRowMap);
						} else {
							ArrayList keysList = new ArrayList();
							keysList.add(listRowMap);
							sectionedMap.put(keyValue, keysList);
						}
					} else if (sectionedMap.containsKey("#")) {
						((List) sectionedMap.get("#")).add(listRowMap);
					} else {
						ArrayList keysList = new ArrayList();
						keysList.add(listRowMap);
						sectionedMap.put("#", keysList);
					}

					// In this path the listData rows themselves are tagged, not clones, so these
					// keys stay on the data rows. "position/of/item/data" is the row's index in
					// listData.
					listRowMap.put("cit_cell_load_getview_position",
							String.valueOf(i));
					listRowMap.put("cit_cell_id", cellId); // default
					listRowMap.put("cit_cell_layout_name", cellLayoutName); // default
					listRowMap.put("position/of/item/data", i);
					ArrayList newItems = new ArrayList();
					newItems.add(listRowMap);
					// A cellLayoutName set through applyProperty overrides the default cell; its
					// layout id is looked up once and cached in mapCellId.
					if (!CITActivity.isBlank(cellLayoutName)) {
						if (!mapCellId.containsKey(cellLayoutName)) {
							int layoutId = ResourceUtils.getLayoutId(
									this.coreActivity, cellLayoutName);
							mapCellId.put(cellLayoutName, layoutId);
						}
						listRowMap.put("cit_cell_id",
								mapCellId.get(cellLayoutName));
						listRowMap.put("cit_cell_layout_name", cellLayoutName);
					}
				}
				// Second pass: each section contributes a header map followed by clones of its
				// rows.
				sectionPosition = 0;
				int itemPosition = 0;
				LinkedHashMap headerMap;
				for (String tempKey : (Set<String>) sectionedMap.keySet()) {
					// When a section header layout is set, the header is a clone of the section's
					// first row so the header cell can bind row fields; otherwise it carries only
					// the section keys set below.
					if(!CITActivity.isBlank(sectionHeaderViewId))
						headerMap=(LinkedHashMap)((LinkedHashMap) ((List)sectionedMap.get(tempKey)).get(0)).clone();
					else
						headerMap=new LinkedHashMap();
					headerMap.put("sectionKey", tempKey);
					headerMap.put("item/type", "section/item");
					// The header's index in displayList at build time, before any "header_type"
					// marker is inserted. For two sections of 2 and 3 rows, the headers get 0 and
					// 3, and their rows get "position/in/section" 0 to 1 and 0 to 2.
					headerMap.put("position/of/section", sectionPosition);
					displayList.add(headerMap);

					for (int sectionItemPos=0; sectionItemPos< ((List) sectionedMap.get(tempKey))
							.size(); sectionItemPos++) {
						AbstractMap listRowMap=(LinkedHashMap)((LinkedHashMap) ((List)sectionedMap.get(tempKey)).get(sectionItemPos)).clone();
						// "position/of/item" counts rows across all sections, so it is smaller
						// than the display index by the number of headers before the row.
						listRowMap.put("position/of/item", itemPosition);
						listRowMap.put("position/of/section", sectionPosition);
						listRowMap.put("position/in/section", sectionItemPos);
						listRowMap.put("item/type", "list/item");

						itemPosition++;
						displayList.add(listRowMap);
					}
					// After the last section this holds the size of displayList, which becomes the
					// adapter's lastHeaderPosition.
					sectionPosition = displayList.size();
				}
			} else {

				// Flat path: rows are cloned before tagging, so the tag keys stay out of listData,
				// and "position/of/item" equals "position/of/item/data".
				String emptyMultiSelectionData = coreFragment.getSessionHelper().getValue(getMultipleSelectionSessionKey());
				for (int i = 0; i < listData.size(); i++) {

					AbstractMap listRowMap = (LinkedHashMap) ((LinkedHashMap) listData
							.get(i)).clone();
					emptyMultiSelectionData = updateSelectionSession(i,
							emptyMultiSelectionData);

					listRowMap.put("position/of/item", i);
					listRowMap.put("item/type", "list/item");
					listRowMap.put("cit_cell_load_getview_position",
							String.valueOf(i));
					listRowMap.put("cit_cell_id", cellId); // default
					listRowMap.put("cit_cell_layout_name", cellLayoutName); // default
					listRowMap.put("position/of/item/data", i);
					ArrayList newItems = new ArrayList();
					newItems.add(listRowMap);
					if (!CITActivity.isBlank(cellLayoutName)) {
						Logger.log("cellWillLoadId", String.valueOf(cellLayoutName));
						if (!mapCellId.containsKey(cellLayoutName)) {
							int layoutId = ResourceUtils.getLayoutId(
									this.coreActivity, cellLayoutName);
							mapCellId.put(cellLayoutName, layoutId);
						}
						listRowMap.put("cit_cell_id",	mapCellId.get(cellLayoutName));
						listRowMap.put("cit_cell_layout_name", cellLayoutName);
					}
					displayList.add(listRowMap);
				}
				sectionPosition = 0;
			}
			// Rows exist, so the no-records view is hidden.
			if (emptyView != null)
				emptyView.setVisibility(View.GONE);

			// inflate and cache one view per registered cell layout
			CITListAdapter adapter = gridAdapter;
			// listConfig is the grid that owns the adapter. Each layout in mapCellId is inflated
			// once, and its ComponentViewFactory result is cached by layout id, so later rebuilds
			// skip it. A failure is logged and the rebuild continues.
			HbGridView owner = adapter.listConfig;
			try {
				LinkedHashMap<String, Integer> cellIds = owner.getMapCellId();
				if (cellIds != null && cellIds.size() > 0) {
					for (String layoutName : cellIds.keySet()) {
						int layoutId = cellIds.get(layoutName).intValue();
						if (!adapter.cellConfigsById.containsKey(layoutId)) {
							ComponentViewFactory factory = new ComponentViewFactory(adapter.activity, adapter.fragment);
							factory.currentType = owner.getCommonHbControlDetails().resourceName;
							View view = LayoutInflater.from(adapter.activity).inflate(layoutId, null);
							adapter.cellConfigsById.put(layoutId, factory.inflateView(layoutName, view, adapter.fragment));
						}
					}
				}
			} catch (Exception e) {
				Logger.error("CITGridViewAdapter", e.getMessage());
			}

			// Markers are added after the rows, so "header_type" lands at index 0 and
			// "footer_type" at the end, and updatePageMarker can then place "page_tye" relative to
			// the footer.
			updateHeaderFooterMarkers();
			updatePageMarker();
			gridAdapter.lastHeaderPosition = sectionPosition;
			this.setVisibility(VISIBLE);
			gridAdapter.items = displayList;
			gridAdapter.restoreSelectedItems();
			gridAdapter.loadColors();
			// A paged grid has the adapter set again before the notify; other grids are only
			// notified.
			if(recyclerView instanceof PagedRecyclerView)
				recyclerView.setAdapter(gridAdapter);
			gridAdapter.notifyDataSetChanged();
		}

		if (!pageLoadInProgress) {
			pageLoadInProgress = false;
			coreFragment
					.getControlByName(getCommonHbControlDetails().resourceName);
		}
	}


	/**
	 * Adds one more page. A blank item count, or one other than "0", appends the rows. A count of
	 * "0" appends only when load more is on and rows exist, after copying the dataMap keys from
	 * the new page's first row onto the existing first row. Null or empty data does nothing. Any
	 * exception is logged and dropped, which can leave a page half applied.
	 */
	public final void appendData(ArrayList<Object> data) {
		// The item-count marker read from the page decides which branch runs below.
		String sTokenMarker = null;
		try {
			if (data == null || data.isEmpty()) {
				return;
			}

			sTokenMarker = ControlTypeChecks.getItemCountValue(data);
			boolean isEndPage = CITActivity.isBlank(sTokenMarker);

			if (isEndPage || !"0".equalsIgnoreCase(sTokenMarker)) {

				// With a multiple-selection view, only the latest page is kept in the unfiltered
				// list; otherwise pages accumulate in originalDataList.
				if (getMultiSelectionViewId() != null) {
					originalDataList.clear();
				}
				originalDataList.addAll(data);
				// New rows are filtered and appended after the existing rows, so earlier rows keep
				// their positions.
				listData.addAll(applyLayoutTransform(data));


			} else {

				if (loadMoreEnabled && listData.size() > 0) {

					LinkedHashMap paginatedData = (LinkedHashMap) originalDataList
							.get(0);
					LinkedHashMap pageData = (LinkedHashMap) listData
							.get(0);
					LinkedHashMap pageInputDataMap = (LinkedHashMap) data
							.get(0);
					// Each dataMap key is written onto the existing first rows. originalDataList's
					// row gets the key only when the new page has it, while listData's row always
					// gets the new page's value, which is null when absent. With dataMap {next}
					// and a page without "next", listData's row 0 ends with next=null while the
					// unfiltered row keeps its old value.
					if (dataMap != null && dataMap.size() > 0) {
						Iterator iterator = dataMap.keySet().iterator();
						do {
							if (!iterator.hasNext()) {
								break;

							}
							String key = (String) iterator
									.next();
							if (pageInputDataMap
									.containsKey(key)) {

								paginatedData.put(key,
										pageInputDataMap.get(key));
							}
							pageData.put(key,
									pageInputDataMap.get(key));
						} while (true);
					}

					originalDataList.set(0, paginatedData);

					listData.set(0, pageData);
					listData.addAll(applyLayoutTransform(data));
				}
			}
		} catch (Exception ex) {
			Logger.error("com.renmetra.lib.uicontrols.b", ex.getMessage());

		}
	}

	/**
	 * Returns response unchanged when there is no search bar. Otherwise it filters the rows and
	 * carries the page-level fields of originalDataList's first row onto the first filtered row.
	 * An empty originalDataList carries no page-level fields.
	 */
	public final ArrayList<Object> applyLayoutTransform(ArrayList<Object> response) {
		// The first filtered row object itself receives the page-level keys.
		if (this.searchBar != null && response != null) {
			ArrayList<Object> output = searchBar
					.getFilterData(response);
			LinkedHashMap firstMap = originalDataList.isEmpty() ? new LinkedHashMap()
					: (LinkedHashMap) originalDataList.get(0);

			AbstractMap newFirstMap = new LinkedHashMap();
			if (output.size() > 0) {
				newFirstMap = (LinkedHashMap) output
						.get(0);
			}

			// Only the dataMap keys present in originalDataList's first row are copied. When the
			// filter matches nothing, the keys go into a fresh map that is never added, so the
			// result stays empty.
			if (dataMap != null && dataMap.size() > 0) {
				Iterator iterator = dataMap.keySet().iterator();
				do {
					if (!iterator.hasNext()) {
						break;
					}
					String key = (String) iterator.next();
					if (firstMap.containsKey(key)) {
						newFirstMap.put(key, firstMap.get(key));
					}
				} while (true);
			} else if (output.size() > 0) {
				// Without dataMap keys, the page data comes from ControlUtils.mergeDefaultData
				// instead. An empty filter result with no dataMap gives a new empty list.
				LinkedHashMap<String, Object> pageInputDataMap = ControlUtils
						.mergeDefaultData(firstMap, output);
				if (pageInputDataMap != null) {
					newFirstMap.putAll(pageInputDataMap);
				}
				output.set(0, newFirstMap);
			} else {
				output = new ArrayList<>();
				return output;
			}
			return output;
		} else {
			return response;
		}
	}

	/**
	 * Sets the header and footer data from the raw data and clears pageLoadInProgress before
	 * applying it. The rows are applied when the grid has a blank name, when calleeControl equals
	 * the grid's name ignoring case, or when ControlTypeChecks.isInsideListRow reports that the
	 * grid is not inside a list row.
	 */
	@Override
	public final void handleControlData(Object responseData, String calleeControl,
								  boolean sendMultiple, String strMultiResponse) {

		Object tableData = responseData;

		setHeaderData(tableData);
		setFooterData(tableData);

		pageLoadInProgress = false;

		String controlName = getCommonHbControlDetails().resourceName;
		if (!CITActivity.isBlank(controlName)
				&& !controlName.equalsIgnoreCase(calleeControl)) {
			if (!ControlTypeChecks.isInsideListRow(controlName,
							getCoreFragment())) {
				applyResponseData(tableData);
			}
		} else {
			applyResponseData(tableData);
		}

	}



	/**
	 * Returns the number of rows the control holds.
	 *
	 * @return the row count as a String, "0" when there is no data.
	 */
	@Override
	public String getData() {


		String count = "0";
		if (listData != null && !listData.isEmpty()) {

			count =	String.valueOf(listData.size());

		}
		else {
			count = "0";
		}
		return count;
	}

	@Override
	public Object getControlObject() {
		return this;
	}

	/**
	 * This method is called while building the core process to attach the environment.
	 *
	 * @param activity   unit CITCoreActivity encompassing the Core
	 * @param fragment the CITCoreFragment this control is attached to
	 */
	@Override
	public final void attachToCore(CITCoreActivity activity,
							 CITCoreFragment fragment) {
		this.coreActivity = activity;
		this.coreFragment = fragment;
		// The layout id is looked up from the raw attribute name, before it is resolved and
		// trimmed below. A missing cell is only logged, and cellId stays 0.
		cellId = ResourceUtils.getLayoutId(activity, cellViewIdName);

		if (CITActivity.isBlank(cellViewIdName)) {
			Logger.error("HbGridView", String.format(
					"GridCell is not configured for GridView %s.",
					getCommonHbControlDetails().resourceName));
		} else if (cellId == 0) {
			Logger.error("HbGridView", String.format(
					"GridleCell %s resource not found for GridView %s.",
					cellViewIdName,
					getCommonHbControlDetails().resourceName));
		}
		// context must be set before the resolves below, several of which read it.
		this.context = activity;
		setCellViewID(ResourceUtils.resolveString(this.context,cellViewIdName));
		setNoRecordsViewId(ResourceUtils.resolveString(this.context,noRecordsViewIdName));
		setHeaderViewId(ResourceUtils.resolveString(this.context,headerViewIdName));
		setFooterViewId(ResourceUtils.resolveString(this.context, footerViewIdName));
		// setPageTokenID reads singleItemScrollable, which the constructor has already set, to
		// decide loadMoreEnabled.
		setPageTokenID(ResourceUtils.resolveString(this.context,pageTokenIdName));
		setMultipleSelectionKey(ResourceUtils.resolveString(this.context, multipleSelectionKeysName));	//for output json
		setMultipleSelectionSessionKey(ResourceUtils.resolveString(this.context, multipleSelectionSessionKeyAttr)); //for multiselection
		setSingleSelectionViewId(ResourceUtils.resolveString(this.context,singleSelectionViewIdName));
		setMultipleSelectionViewId(ResourceUtils.resolveString(this.context,multipleSelectionViewIdName));

		// A leading "@" is stripped so that the color lookup gets a bare resource name.
		if(loadMoreBackgroundColorName != null){
			if(loadMoreBackgroundColorName.startsWith("@"))
				loadMoreBackgroundColorName=loadMoreBackgroundColorName.substring(1);
		}
		int lbgcolor=Color.parseColor("#00000000");
		int loadBgColor=lbgcolor;
		try {
			// A lookup that throws leaves the default color that was passed in.
			loadBgColor=ResourceUtils.getColorOrDefault(this.context,lbgcolor,loadMoreBackgroundColorName);
		} catch (Exception e) {
		}
		setLoadMoreBackgroundColor(loadBgColor);
		setSelectedKeyForOutput(ResourceUtils.resolveString(this.context,selectedKeyForOutputName));
		setSortingKey(ResourceUtils.resolveString(this.context,sortingKeyName));
		setSectionHeaderViewID(ResourceUtils.resolveString(this.context,sectionHeaderViewIdName));
		setSectionHeaderBgImage(ResourceUtils.resolveString(this.context,sectionHeaderBgImageName));
		if(sectionHeaderBgColorName != null){
			if(sectionHeaderBgColorName.startsWith("@"))
				sectionHeaderBgColorName=sectionHeaderBgColorName.substring(1);
		}
		// The same pattern for the section header color, with its own default.
		int color=Color.parseColor("#FF010F2D");
		int color1=color;
		try {
			color1=ResourceUtils.getColorOrDefault(this.context,color,sectionHeaderBgColorName);
		} catch (Exception e) {
		}
		setSectionHeaderBgColor(color1);
		setSectionKey(ResourceUtils.resolveString(this.context,sectionKeyName));
		// getDimension returns pixels as a float, which is truncated to int. An id of 0, or any
		// other lookup failure, leaves the offset at 0.
		int xOffset = 0;
		try {
			xOffset = (int) this.context.getResources().getDimension(
					tileDeleteButtonXOffset);
		} catch (Exception e) {
		}
		setDeleteXOffset(xOffset);
		int yOffset = 0;
		try {
			yOffset = (int) this.context.getResources().getDimension(
					tileDeleteButtonYOffset);
		} catch (Exception e) {
		}
		setDeleteYOffset(yOffset);

		// Columns, spacing and visible count fall back to 1, 0 and 1 when their attributes were
		// not resource references.
		if (numColumnsAttr != -1) {
			setNoOfColumns(this.context.getResources().getInteger(numColumnsAttr));
		} else {
			setNoOfColumns(1);
		}
		if (itemSpacingAttr != -1) {
			setItemSpacing((int)context.getResources().getDimension(itemSpacingAttr));
		} else {
			setItemSpacing(0);
		}
		if (visibleChildCountAttr != -1) {
			setVisibleChildCount(context.getResources().getInteger(visibleChildCountAttr));
		}else {
			setVisibleChildCount(1);
		}


		gridAdapter.context = context;


		// multipleSelectionKey has already been set above. Its current value is split on commas
		// into selectedKeysList and multiSelectionKeysList, which then share one list, and the
		// first entry becomes the selection key; a key of "id" gives both lists ["id"] and the key
		// "id".
		if (!TextUtils.isEmpty(getMultiSelectionKeysJSON())) {
			try {
				String[] temp = getMultiSelectionKeysJSON().trim().split(",");
				ArrayList list = new ArrayList(Arrays.asList(temp));
				selectedKeysList=list;
				multiSelectionKeysList=selectedKeysList;
				setMultiSelectionKeysJSON((String) list.get(0));
			} catch (Exception e) {
			}
		}

		gridAdapter.packageName = context.getPackageName();

		// Single-item grids use a full-size PagedRecyclerView that reports page changes to
		// onPageChanged. They get no refresh wrapper and no spacing decoration.
		if(singleItemScrollable) {
			PagedRecyclerView pagedView = new PagedRecyclerView(context);
			recyclerView = pagedView;
			pagedView.setPageChangeListener(this);
			recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			if (horizontalGrid) {
				layoutManager = new GridLayoutManager(context, noOfColumns, GridLayoutManager.HORIZONTAL, false);
			} else {
				layoutManager = new GridLayoutManager(context, noOfColumns, GridLayoutManager.VERTICAL, false);
			}
			this.addView(recyclerView);
			((PagedRecyclerView) recyclerView).setVisibleChildCount(visibleChildCount);
		}
		else{
			// Other grids wrap their width to the content; horizontal ones sit directly in this
			// layout, with no pull-to-refresh.
			recyclerView = new RecyclerView(context);
			recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

			if (horizontalGrid) {
				layoutManager = new GridLayoutManager(context, noOfColumns, GridLayoutManager.HORIZONTAL, false);
				this.addView(recyclerView);
			} else {
				refreshLayout = new SwipeRefreshLayout(context);
				refreshLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				refreshLayout.setColorSchemeColors(
						Color.BLACK, Color.RED, Color.BLUE, Color.GREEN, Color.GRAY, Color.MAGENTA
				);
				refreshLayout.setOnRefreshListener(this);
				// The sticky-header LayoutManager is used only when fixed headers are on over real
				// sections; otherwise a vertical GridLayoutManager with GridSpanLookup is used.
				if(fixedHeader && sectionHeader && !CITActivity.isBlank(sectionKey))
					layoutManager = new LayoutManager(this.context);
				else {
					GridLayoutManager manager = new GridLayoutManager(context, noOfColumns, GridLayoutManager.VERTICAL, false);
					layoutManager = manager;
					manager.setSpanSizeLookup(new GridSpanLookup(this));
				}

				// Pull-to-refresh starts disabled even though its listener is set;
				// setPullRefreshEnable turns it on.
				setPullRefreshEnable(false);
				// The refresh layout wraps the grid so a pull on it refreshes; a grid of dynamic
				// height is measured by its scrolling parent instead.
				if (dynamicHeight) {
					this.addView(recyclerView);
				} else {
					refreshLayout.addView(recyclerView);
					this.addView(refreshLayout);
				}
			}

			// Item spacing in pixels, from the hbItemSpacing dimension, applied to every non-paged
			// grid.
			ItemSpaceDecoration decoration = new ItemSpaceDecoration(itemSpace);
			recyclerView.addItemDecoration(decoration);
		}

		recyclerView.setLayoutManager(layoutManager);

		if (dynamicHeight) {
			// turn off nested scrolling so the grid measures its full height
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				recyclerView.setNestedScrollingEnabled(false);
			} else if (recyclerView instanceof NestedScrollingChild) {
				recyclerView.setNestedScrollingEnabled(false);
			}
		}

		// The adapter is set up with the activity and fragment, and given the recycler view and
		// the span count, before it is attached.
		gridAdapter.setup(coreActivity, coreFragment);
		gridAdapter.recyclerView=recyclerView;
		gridAdapter.registerAdapterDataObserver(new ListDataObserver(gridAdapter));
		gridAdapter.spanSize=noOfColumns;
		recyclerView.setAdapter(gridAdapter);


		// The default cell is registered under its trimmed name, so rebuildGrid inflates it
		// together with any layouts named later.
		mapCellId.put(cellViewId, cellId);

		// Row clicks go to a GridRowSelectionHandler built from this grid's control config, looked
		// up by the grid's resource name.
		HbControlConfig controlConfig=coreFragment
				.getControlByName(getCommonHbControlDetails().resourceName);
		GridRowSelectionHandler listenerHandler=new GridRowSelectionHandler(this,controlConfig);

		getGridAdapter().itemClickListener = listenerHandler;

	}

	public String getKeyNameToDataSource() {
		return null;
	}

	/**
	 * Returns the keyNameToData value of the control.
	 *
	 * @return keyNameToData value of the control.
	 */
	@Override
	public String getKeyNameToData() {
		return getCommonHbControlDetails().keyNameToData;
	}

	@Override
	public final void applyStyle(ColorStateList textColor,
						   StateListDrawable backGroundStateColors,
						   String backgroundImageName, String backgroundImageHAlign,
						   String backgroundImageVAlign) {
		controlManager.applyTheme(textColor, backGroundStateColors);

	}

	@Override
	public Drawable getBgDrawable() {
		return null;
	}

	/**
	 * @param propertyName
	 * @param value
	 */
	@Override
	public final void applyProperty(CitConstants.PropertyName propertyName, Object value) {

		// cases are the ordinals of the handled PropertyName constants
		switch (propertyName.ordinal()) {
			// Sets the cell layout for rows built by the next rebuildGrid; existing rows keep
			// theirs until then.
			case 0: {
				cellLayoutName = String.valueOf(value);
				break;
			}

			case 21:{
				// The value "0" freezes the layout, which stops layout passes and scrolling; any
				// other string unfreezes it. The value must be a String.
				recyclerView.setLayoutFrozen(((String) value).equalsIgnoreCase("0"));
				break;
			}

			case 20:{
				// The color is resolved by name and applied to both this layout and the recycler
				// view.
				int color=ResourceUtils.getColor(this.coreActivity, (String)value);
				this.setBackgroundColor(color);
				recyclerView.setBackgroundColor(color);
				this.setBackgroundColor(color);


				break;
			}

			case 26:{
				getCommonHbControlDetails().keyNameToData = (String) value;
				break;
			}

			case 48:
			{
				controlManager.showControl(this, null);
				break;
			}

			default:
				// Any other property is handed to the control manager. The value is cast to
				// String, so a non-string value throws here.
				controlManager.changeObjectProperty(propertyName, (String)value);
				break;
		}
	}

	@Override
	public final boolean appliesThemeBorderColor() {
		return getCommonHbControlDetails().applyThemeBorderColor;

	}

	/**
	 * This method processes an API response received from a subprocess.
	 *
	 * @param response          the data response from the API
	 * @param eventType    the eventType that generated the message
	 * @param calleeControl     the target/name of the control.
	 */
	@Override
	public final void handleApiResponse(Object response,
								  CitConstants.EventType eventType, String calleeControl) {

		boolean sendMultiple = false;
		try {
			// Row-selection, table-loaded and timer events are ignored before apiResponse is
			// touched.
			if (eventType == CitConstants.EventType.TABLE_SELECT_ROW
					|| eventType == CitConstants.EventType.TABLE_LOADED_SUSSCESSFULLY
					|| eventType == CitConstants.EventType.TIMER_FIRED) {
				return;
			}
			// Kept so that an empty grid can later show the response in its empty state. A
			// response that is not an ArrayList fails the cast below, and the error is only
			// logged.
			apiResponse = response;
			ArrayList tableData = (ArrayList) response;
			boolean isTable = ControlTypeChecks.hasItems(tableData);

			// A response without items, unless it is a next page, goes through handleControlData
			// as an empty list under the grid's own name. With no data source key set, that clears
			// listData and rebuilds an empty grid.
			if (!isTable && eventType!=CitConstants.EventType.TABLE_LOAD_NEXT_PAGE && eventType!=CitConstants.EventType.TABLE_SELECT_ROW) {
				handleControlData(new ArrayList(), getCommonHbControlDetails().resourceName, sendMultiple,
						"");
				return;
			}
			// A next page keeps the header and footer data from the earlier load.
			if (eventType!=CitConstants.EventType.TABLE_LOAD_NEXT_PAGE) {
				setHeaderData(tableData);
				setFooterData(tableData);
			}

			pageLoadInProgress = false;

			// Next pages are appended, pull-to-refresh replaces the rows, and every other event
			// replaces them through applyResponseData.
			if (eventType==CitConstants.EventType.TABLE_LOAD_NEXT_PAGE) {
				loadMoreData(response);
			}  else {

				if (eventType == CitConstants.EventType.TABLE_PULL_REFRESH) {
					pullRefreshData(response);
				} else {
					if (eventType == CitConstants.EventType.LOAD) {

						applyResponseData(response);
					} else {
						applyResponseData(response);
					}
				}
			}

		} catch (Exception ex) {
			Logger.error("com.renmetra.lib.uicontrols.b"
					.concat("#handleApiResponse"), ex.getMessage());
		}

	}

	/**
	 * Replaces all rows with a response. When a data source key is set, the rows are taken from
	 * under it. If the raw response is a list and the first row is a map, paging values from
	 * ControlUtils.extractPagingData over dataMap are merged onto that first row, so they reach
	 * firstDataMap. listData is emptied before setData, so setData takes a shallow clone of the
	 * new rows.
	 */
	public final void applyResponseData(Object response) {
		Object receivedData = response;
		if (!CITActivity.isBlank(getKeyToDataSource())) {
			receivedData = ControlUtils.getValue(response, getKeyToDataSource(),
					ArrayList.class);
		}

		if (receivedData instanceof ArrayList) {
			ArrayList receivedDataList = (ArrayList) receivedData;

			if (receivedDataList.size() > 0) {

				if (receivedDataList.get(0) instanceof LinkedHashMap) {
					LinkedHashMap pageData = (LinkedHashMap) receivedDataList.get(0);
					if (response instanceof ArrayList) {
						LinkedHashMap<String, Object> dynamicDataMap = ControlUtils.extractPagingData(
								dataMap, (ArrayList) response);
						pageData.putAll(dynamicDataMap);
					}
				}
			}
		}

		setFirstData(receivedData);
		// Stops any pull-to-refresh spinner.
		if (refreshLayout != null) {
			refreshLayout.setRefreshing(false);
		}

		if (getListCollectionData() != null) {
			getListCollectionData().clear();
		}

		setData((ArrayList) receivedData);
	}

	/**
	 * Adds the next page. Paging values are merged onto the first row of the page: the rows under
	 * the data source key when one is set, otherwise the response itself. firstDataMap is taken
	 * from the new page before appendData, so the newest page token decides whether another
	 * "page_tye" marker appears after the rebuild.
	 */
	public final void loadMoreData(Object response) {

		LinkedHashMap<String, Object> pageData;
		Object receivedData = response;

		try {
			boolean keyEscaped = CITActivity.isBlank(getKeyToDataSource());

			if (!keyEscaped) {
				receivedData = ControlUtils.getValue(response, getKeyToDataSource(), ArrayList.class);

				if (receivedData != null
						&& receivedData instanceof ArrayList
						&& ((ArrayList) receivedData).size() > 0) {
					pageData = ControlUtils.extractPagingData(dataMap, (ArrayList) response);

					((LinkedHashMap) ((ArrayList) receivedData).get(0)).putAll(pageData);

				}
			} else {
				if (response != null
						&& response instanceof ArrayList
						&& ((ArrayList) response).size() > 0) {

					pageData = ControlUtils.extractPagingData(dataMap, (ArrayList) response);

					((LinkedHashMap) ((ArrayList) response).get(0)).putAll(pageData);

				}
			}

			setFirstData(receivedData);
			// Lets loadNextPage request the following page.
			initialLoadPending = false;

			if (listData == null) {
				listData = new ArrayList();
			}
			appendData((ArrayList) receivedData);

			rebuildGrid();
		} catch (Exception ex) {
			Logger.error("com.renmetra.lib.uicontrols.b"
							.concat("#handleLoadMorePagingData"), ex.getMessage());
		}

	}


	/**
	 * Works like applyResponseData, except that paging values are merged only when a data source
	 * key is set and the value under it is a non-empty list.
	 */
	public final void pullRefreshData(Object response) {
		Object receivedData = response;
		if (!CITActivity.isBlank(getKeyToDataSource())) {
			receivedData = ControlUtils.getValue(response, getKeyToDataSource(),
					ArrayList.class);

			if (receivedData != null && receivedData instanceof ArrayList) {

				ArrayList receivedDataList = (ArrayList) receivedData;
				if (receivedDataList.size() > 0) {

					LinkedHashMap<String, Object> pageResponseMap = ControlUtils.extractPagingData(
							dataMap, (ArrayList) response);

					((LinkedHashMap) receivedDataList.get(0))
							.putAll(pageResponseMap);

				}
			}
		}

		setFirstData(receivedData);
		if (refreshLayout != null) {
			refreshLayout.setRefreshing(false);
		}

		if (getListCollectionData() != null) {
			getListCollectionData().clear();
		}

		setData((ArrayList) receivedData);
	}

	/**
	 * Stores the copy that MapUtils.deepCopy makes of the first row. An empty list gives an empty
	 * map, and null or a non-list leaves firstDataMap unchanged.
	 */
	private void setFirstData(Object dataObject) {
		if (dataObject != null && dataObject instanceof ArrayList) {
			ArrayList firstDataList = (ArrayList) dataObject;
			if (firstDataList.size() > 0) {
				firstDataMap = (LinkedHashMap) MapUtils
						.deepCopy(firstDataList.get(0));
			} else {
				firstDataMap = new LinkedHashMap<>();
			}
		}
	}

	/**
	 * With a header view and a header key, the value under that key becomes headerData, reduced to
	 * its first element when it is a non-empty list; an empty table leaves headerData unchanged.
	 * Otherwise headerData is the table's first element, or the table itself when it is not a
	 * non-empty list.
	 */
	public final void setHeaderData(Object tableData) {

		if (!CITActivity.isBlank(this.headerViewId) && headerViewKeyToDataSource != null && !CITActivity.isBlank(headerViewKeyToDataSource)) {

			if (tableData != null && !((ArrayList) tableData).isEmpty()) {
				Object receivedData = ControlUtils.getValue(tableData,
						headerViewKeyToDataSource);

				if (receivedData != null && receivedData instanceof ArrayList) {
					ArrayList headerDataList = (ArrayList) receivedData;
					if (headerDataList.size() > 0) {
						receivedData = headerDataList.get(0);

					}
				}
				gridAdapter.headerData = receivedData;
			}
		} else {
			Object headerData = tableData;
			if (headerData != null && headerData instanceof ArrayList) {
				ArrayList headerDataList = (ArrayList) headerData;
				if (headerDataList.size() > 0) {
					headerData = headerDataList.get(0);
				}
			}
			gridAdapter.headerData = headerData;
		}
	}

	/**
	 * Mirrors setHeaderData, using the footer view, the footer key and footerData.
	 */
	public final void setFooterData(Object tableData) {

		if (!CITActivity.isBlank(this.footerViewId) && footerViewKeyToDataSource != null && !CITActivity.isBlank(footerViewKeyToDataSource)) {

			if (tableData != null && !((ArrayList) tableData).isEmpty()) {
				Object receivedData = ControlUtils.getValue(tableData,
						footerViewKeyToDataSource);

				if (receivedData != null && receivedData instanceof ArrayList) {
					ArrayList footerDataList = (ArrayList) receivedData;
					if (footerDataList.size() > 0) {
						receivedData = footerDataList.get(0);

					}
				}
				gridAdapter.footerData = receivedData;
			}
		} else {
			Object footerData = tableData;
			if (footerData != null && footerData instanceof ArrayList) {
				ArrayList footerDataList = (ArrayList) footerData;
				if (footerDataList.size() > 0) {
					footerData = footerDataList.get(0);
				}
			}
			gridAdapter.footerData = footerData;
		}
	}


	/**
	 * Adds or removes one "page_tye" marker at the end of displayList, placed before a trailing
	 * "footer_type" when there is one. Nothing changes unless there are rows, a page token key is
	 * set, and firstDataMap holds "1", in any case, under that key.
	 */
	public final void updatePageMarker() {
		if (listData == null || listData.isEmpty() || CITActivity.isBlank(pageTokenId)) {
			return;
		}

		String sMarker = firstDataMap.get(pageTokenId) == null ? null
				: (String) firstDataMap.get(pageTokenId);
		if (sMarker == null || CITActivity.isBlank(sMarker) || !sMarker.equalsIgnoreCase("1")) {
			return;
		}

		if (loadMoreEnabled) {
			try {
				Object returndata = this.displayList
						.get(this.displayList.size() - 1);
				// With load more on, [header_type, r0, r1, footer_type] becomes [header_type, r0,
				// r1, page_tye, footer_type], and a list that already ends in the marker is left
				// alone.
				if ((returndata instanceof String)&&(returndata.toString().equals("footer_type"))
						&& !this.displayList.get(this.displayList.size() - 2).toString()
						.equalsIgnoreCase("page_tye"))
				{
					this.displayList.add(this.displayList.size() - 1,"page_tye");
				}
				else if (!this.displayList.get(this.displayList.size() - 1).toString()
						.equalsIgnoreCase("page_tye")) {
					if(this.displayList.size()>1&&!this.displayList.get(this.displayList.size() - 2).toString()
							.equalsIgnoreCase("page_tye"))
						this.displayList.add("page_tye");
					else
						this.displayList.add("page_tye");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// With load more off, a trailing marker is removed, or else the one just before the
			// footer. Any exception here is printed and ignored.
			try {
				if(this.displayList.isEmpty())
					return;
				Object returndata = this.displayList
						.get(this.displayList.size() - 1);
				if (returndata instanceof String) {

					String data = (String) this.displayList
							.get(this.displayList.size() - 1);
					if (data.equalsIgnoreCase("page_tye")) {
						this.displayList.remove(this.displayList.size() - 1);
					}
					else if(data.equalsIgnoreCase("footer_type")&&this.displayList
							.get(this.displayList.size() - 2).toString()
							.equalsIgnoreCase("page_tye"))
					{
						this.displayList.remove(this.displayList.size() - 2);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	@Override
	public final void onRefresh() {
		// Gives the network helper this grid's refresh layout, then sends an empty input list with
		// the grid's control flags and key name.
		coreFragment.getNetworkHelper().refreshLayout = this.refreshLayout;

		ArrayList<Object> newItems = new ArrayList<>();

		HbControlConfig gridConfig = coreFragment.getControlByName(getCommonHbControlDetails().resourceName);
		// The screen reloads the grid's data; the next response stops the refresh spinner.
		coreFragment.loadPage(gridConfig.controlFlags, gridConfig.keyName, newItems);
	}


	@Override
	public String getKeyToDataSource() {

		return dataSourceKey;
	}

	/**
	 * A header marker is inserted only when index 0 is not already one, and a footer marker is
	 * appended only when the last entry is not already one. A null id removes its marker, while an
	 * empty-string id still counts as set, because the test is only for null.
	 */
	public final void updateHeaderFooterMarkers() {

		try {
			if (headerViewId != null) {

				if (displayList.isEmpty()
						|| !displayList.get(0).toString()
						.equalsIgnoreCase("header_type")) {
					displayList.add(0, "header_type");
				}
			} else {
				if (!displayList.isEmpty()
						&& displayList.get(0).toString()
						.equalsIgnoreCase("header_type")) {
					displayList.remove(0);
				}
			}

			if (footerViewId != null) {
				if (displayList.isEmpty()
						|| !displayList.get(displayList.size() - 1).toString()
						.equalsIgnoreCase("footer_type")) {
					displayList.add("footer_type");
				}
			} else {
				if (!displayList.isEmpty()
						&& displayList.get(displayList.size() - 1).toString()
						.equalsIgnoreCase("footer_type")) {
					displayList.remove(displayList.size() - 1);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns listData itself, so clearing it, as applyResponseData does, empties the grid's rows.
	 */
	@Override
	public ArrayList<Object> getListCollectionData() {
		return (ArrayList<Object>) listData;
	}

	/**
	 * Creates the adapter only when it is missing; getListAdapter below returns the same instance.
	 */
	public CITListAdapter getGridAdapter() {
		if (this.gridAdapter == null) {
			this.gridAdapter = new CITListAdapter(this);
		}
		return this.gridAdapter;
	}

	public CITListAdapter getListAdapter() {
		if (this.gridAdapter == null) {
			this.gridAdapter = new CITListAdapter(this);
		}
		return this.gridAdapter;
	}

	public void setGridViewPageChangeListener(
			PagedRecyclerView.PageChangeListener listener) {
		this.pageChangeListener = listener;
	}


	/**
	 * Maps a view inside a row to its data index: "position/of/item/data" in sectioned grids,
	 * whose display positions include headers, and "position/of/item" otherwise. Returns -1 when
	 * the view is not in a bound row or its holder has no adapter position.
	 */
	public final int getPositionForImage(HBImageView image) {
		RecyclerView.ViewHolder viewHolder = recyclerView.findContainingViewHolder(image);
		int itemPos = -1;
		if(viewHolder != null) {
			itemPos = viewHolder.getAdapterPosition();
			if(itemPos != -1) {
				LinkedHashMap dataHashMap = (LinkedHashMap) getGridAdapter().items
						.get(itemPos);
				if (sectionHeader && !CITActivity.isBlank(getSectionKey())) {
					return (Integer) dataHashMap.get("position/of/item/data");
				}
				return (Integer) dataHashMap.get("position/of/item");
			}
		}
		return itemPos;
	}

	public void setSelectView(int position) {

	}

	public void setSelectViewByKey(String keyValue) {
	}

	/**
	 * Resolves markers to their data: "header_type" at index 0 gives headerData, and "footer_type"
	 * at any index gives footerData. Other entries, including "page_tye", are returned as stored,
	 * and positions at or beyond the item count give null.
	 */
	@Override
	public final Object getItem(int position) {
		if(this.gridAdapter != null) {
			if(this.gridAdapter.items != null && this.gridAdapter.items.size() > position) {
				if(position == 0 && this.gridAdapter.items.get(position) instanceof String
						&& ((String)this.gridAdapter.items.get(position)).equalsIgnoreCase("header_type")){
					return this.gridAdapter.headerData;
				}
				else if (this.gridAdapter.items.get(position) instanceof String
						&& ((String)this.gridAdapter.items.get(position)).equalsIgnoreCase("footer_type")){
					return this.gridAdapter.footerData;
				}
				return this.gridAdapter.items.get(position);
			}
		}
		return null;
	}

	@Override
	public String getJSONData() {
		return getSelectedOutputData();
	}

	/**
	 * Builds the grid's output value. Keys in selectedKeysList are trimmed, values that are null
	 * or empty text are skipped, and a row left with no values adds nothing.
	 */
	public String getSelectedOutputData() {
		JSONArray selectedArray = new JSONArray();
		try {
			if (selectedKeysList != null && !selectedKeysList.isEmpty()) {

				// With a selection view, only rows whose selectionViewKeyNameToData value is true
				// by ControlUtils.isTrue are output, projected to the selected keys; an empty
				// selectedRows gives "[]".
				if (singleSelectionViewId != null || multipleSelectionViewId != null) {

					if (selectedRows == null || selectedRows.isEmpty()) {
						return selectedArray.toString();
					}
					for (int i = 0; i < listData.size(); i++) {

						Map listRowMap = (Map) listData.get(i);
						JSONObject obj = new JSONObject();
						if (selectionViewKeyNameToData != null
								&& listRowMap
								.containsKey(selectionViewKeyNameToData)
								&& ControlUtils
								.isTrue(listRowMap
										.get(selectionViewKeyNameToData).toString())) {

							for (String key : selectedKeysList) {

								key = key.trim();

								if (null != listRowMap.get(key)
										&& !listRowMap.get(key)
										.toString()
										.equalsIgnoreCase("")) {
									obj.put(key, listRowMap.get(key));
								}
							}

							if (obj.length() != 0) {
								selectedArray.put(obj);
							}
						}
					}

				} else if (selectedKeysList.size() > 1) {
					// With two or more keys and no selection view, every row is projected to those
					// keys.
					for (int i = 0; i < listData.size(); i++) {
						Map listRowMap = (Map) listData.get(i);
						JSONObject obj = new JSONObject();
						for (String key : selectedKeysList) {

							key = key.trim();

							if (null != listRowMap.get(key)
									&& !listRowMap.get(key).toString()
									.equalsIgnoreCase("")) {
								obj.put(key, listRowMap.get(key));
							}
						}
						if (obj.length() != 0) {
							selectedArray.put(obj);
						}
					}

				} else {

					// With a single key, the values are joined with commas across rows, so ids "a"
					// and "b" give "a,b", and no values give "". Each value is cast to String.
					String commaSeparatedString = "";
					for (int i = 0; i < listData.size(); i++) {

						Map listRowMap = (Map) listData.get(i);
						for (String key : selectedKeysList) {

							key = key.trim();

							if (listRowMap.get(key) != null
									&& !listRowMap.get(key).toString()
									.equalsIgnoreCase("")) {
								commaSeparatedString += ((String) listRowMap
										.get(key)) + ",";
							}
						}
					}

					if (commaSeparatedString.isEmpty()) {
						return commaSeparatedString;
					}
					return commaSeparatedString.substring(0,
							commaSeparatedString.length() - 1);
				}
			}

			else if (singleSelectionViewId != null || multipleSelectionViewId != null) {
				// A selection view with no output keys yields "[]".
				return selectedArray.toString();
			} else {
				// With neither keys nor selection views, every row is output with all of its
				// non-empty fields.
				for (int i = 0; i < listData.size(); i++) {

					Map listRowMap = (Map) listData.get(i);
					JSONObject obj = new JSONObject();

					for (Object keys : listRowMap.keySet()) {

						String key = (String) keys;

						if (listRowMap.get(key) != null
								&& !listRowMap.get(key).toString()
								.equalsIgnoreCase("")) {
							obj.put(key, listRowMap.get(key));
						}
					}
					if (obj.length() != 0) {
						selectedArray.put(obj);
					}

				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return selectedArray.toString();

	}

	public String getMultiSelectionKeysJSON() {
		return this.getMultipleSelectionKey();
	}

	/**
	 * Keeps the grid's selection key and the adapter's selection key equal.
	 */
	public void setMultiSelectionKeysJSON(String multi) {
		multipleSelectionKey=multi;
		gridAdapter.selectedItemKey=multi;
	}

	/**
	 * Blank input clears both forms. Otherwise " id , name " gives selectedKeyForOutput "id ,
	 * name" and selectedKeysForOutput ["id", "name"].
	 */
	public void setSelectedKeyForOutput(String _selectedKeyForOutput) {

		if(_selectedKeyForOutput!=null) {
			_selectedKeyForOutput = _selectedKeyForOutput.trim();
		}
		this.selectedKeyForOutput = _selectedKeyForOutput;
		if(!CITActivity.isBlank(selectedKeyForOutput)) {
			selectedKeysForOutput = selectedKeyForOutput.split(",");

			for (int i = 0; i < selectedKeysForOutput.length; i++) {
				selectedKeysForOutput[i] = selectedKeysForOutput[i].trim();
			}
		}
		else{
			selectedKeysForOutput=null;
		}

	}
	public String getSelectedKeyForOutput() {

		return selectedKeyForOutput;
	}

	public String[] getSelectedKeysForOutput() {

		return selectedKeysForOutput;
	}

	public void setItemSpacing(int spacing) {
		this.itemSpace = spacing;
	}

	public int getItemSpace() {
		return itemSpace;
	}

	/**
	 * The adapter position counts marker and section header entries, so it indexes displayList,
	 * not listData.
	 */
	@Override
	public final int getPositionOf(View imageView) {
		RecyclerView.ViewHolder viewHolder = recyclerView.findContainingViewHolder(imageView);
		return viewHolder != null ? viewHolder.getAdapterPosition() : -1;
	}

	/**
	 * Only rows currently bound to a view holder are found; rows scrolled off screen, and position
	 * -1, give null.
	 */
	@Override
	public final View getViewAt(int position, String viewName) {
		if (position != -1) {
			try {
				RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(position);
				if (viewHolder != null) {
					View itemView = viewHolder.itemView;
					return itemView.findViewById(ResourceUtils.getViewId(coreActivity, viewName));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public void setAnimateToBack(String value) {
		if (!CITActivity.isBlank(value) && value.equalsIgnoreCase("YES")) {
			animateToBack=true;
		} else{
			animateToBack=false;
		}
	}

	public void setAnimateToRight(String value) {
		if (!CITActivity.isBlank(value) && value.equalsIgnoreCase("YES")) {
			animateToRight=true;
		} else{
			animateToRight=false;
		}
	}

	@Override
	public final void onValidationError(String error) {

	}

	@Override
	public final boolean appliesThemeTextColor() {
		return false;
	}

	/**
	 * Rebuilds the rows from the original data, passing it through the search filter again.
	 */
	@Override
	public final void clearSelection() {
		// With a null listData nothing happens.
		if (listData != null) {
			listData.clear();
			// Without a search bar, listData becomes a copy of originalDataList.
			List list = new ArrayList<Object>(applyLayoutTransform(originalDataList));
			// A new list replaces listData, so a list fetched earlier through
			// getListCollectionData no longer follows the grid.
			listData = list;
			if (list != null && list.size() > 0) {
				if (emptyView != null) {
					emptyView.setVisibility(View.GONE);
					setVisibility(VISIBLE);
				}
			}
			rebuildGrid();
		}
	}

	@Override
	public ControlDetails getCommonHbControlDetails() {
		return commonHbControlDetails;
	}

	@Override
	public CITCoreActivity getCoreActivity() {
		return coreActivity;
	}

	@Override
	public CITCoreFragment getCoreFragment() {
		return coreFragment;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public String getDataSourceKey() {
		return dataSourceKey;
	}

	/**
	 * Leading and trailing spaces are removed; null stays null.
	 */
	public void setDataSourceKey(String dataSourceKey) {
		this.dataSourceKey = dataSourceKey != null ? dataSourceKey.trim() : null;
	}

	@Override
	public LinkedHashMap<String, Object> getMapData() {
		return null;
	}

	public void setMapData(LinkedHashMap<String, Object> map) {

	}

	public LinkedHashMap<String, Integer> getMapCellId() {
		return mapCellId;
	}

	public ArrayList<Object> getOriginalDataList() {
		return originalDataList;
	}

	public String getNoRecordsViewId() {
		return noRecordsViewId;
	}

	/**
	 * The view is looked up only once coreActivity is set, that is, during or after attachToCore.
	 * A failed lookup leaves emptyView null, and a found view starts hidden. The adapter always
	 * receives the current emptyView, which may be null.
	 */
	public void setNoRecordsViewId(String noRecordsViewId) {
		if(noRecordsViewId!=null) {
			noRecordsViewId = noRecordsViewId.trim();
		}
		this.noRecordsViewId = noRecordsViewId;
		if (coreActivity !=null && noRecordsViewId != null) {
			try {
				emptyView = coreFragment.findControlView(noRecordsViewId);
				if (emptyView != null) {
					emptyView.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
				emptyView = null;
			}
		}
		gridAdapter.setEmptyView(emptyView);

	}

	public String getPageTokenID() {
		return pageTokenId;
	}

	public void setPageTokenID(String pageTokenId) {
		this.pageTokenId = pageTokenId;
		// Load more is on exactly when a page token key is set and single-item paging is off.
		if (!CITActivity.isBlank(pageTokenId) && !singleItemScrollable) {
			setLoadMoreEnable(true);
		} else {
			setLoadMoreEnable(false);
		}
	}

	/**
	 * Only stores the flag; setPageTokenID is what normally decides it.
	 */
	public void setLoadMoreEnable(boolean enable) {
		loadMoreEnabled = enable;
	}

	public String getFooterViewName() {
		return footerViewId;
	}
	/**
	 * The header and footer setters also set the adapter's layout names. Their values are not
	 * trimmed, and updateHeaderFooterMarkers adds a marker for any non-null id.
	 */
	public void setFooterViewId(String footerViewId) {
		this.footerViewId = footerViewId;
		gridAdapter.footerLayoutName=footerViewId;
	}
	public String getHeaderViewName() {
		return headerViewId;
	}

	public void setHeaderViewId(String headerViewId) {
		this.headerViewId = headerViewId;
		gridAdapter.headerLayoutName=headerViewId;
	}
	/**
	 * Trims the name and hands it to the adapter as its cell layout name. It does not change
	 * cellId, which attachToCore computed from the raw name.
	 */
	public void setCellViewID(String cellViewID) {
		if(cellViewID!=null) {
			cellViewID = cellViewID.trim();
		}
		this.cellViewId = cellViewID;
		gridAdapter.cellLayoutName=cellViewID;
	}
	public String getCellViewID() {
		return cellViewId;
	}
	public int getNoOfColumns() {
		return noOfColumns;
	}

	public void setNoOfColumns(int noOfColumns) {
		this.noOfColumns = noOfColumns;
	}
	/**
	 * Needs context to be set, since the package name comes from it. The result is -1 for a null
	 * name or a failed lookup, 0 when getIdentifier finds no drawable of that name, and otherwise
	 * the drawable id; the adapter gets the same value.
	 */
	public void setSectionHeaderBgImage(String bgImage) {
		if(bgImage!=null) {
			bgImage = bgImage.trim();
		}
		this.sectionHeaderBgImage = bgImage;
		try {
			if(sectionHeaderBgImage!=null) {
				sectionHeaderBgImageRes = getResources().getIdentifier(
						sectionHeaderBgImage, "drawable",
						this.context.getPackageName());
			}
			else{
				sectionHeaderBgImageRes=-1;
			}
		} catch (Exception e) {
			sectionHeaderBgImageRes=-1;
		}
		gridAdapter.sectionBackgroundRes=sectionHeaderBgImageRes;

	}

	public String getSectionHeaderBgImage() {
		return sectionHeaderBgImage;
	}

	public int getSectionHeaderBgImageRes() {
		return sectionHeaderBgImageRes;
	}

	public void setSectionHeaderBgColor(int bgColor) {
		this.sectionHeaderBgColor = bgColor;
	}

	public int getSectionHeaderBgColor() {
		return sectionHeaderBgColor;
	}
	public void setLoadMoreBackgroundColor(int loadMoreBackgroundColor) {
		this.loadMoreBackgroundColor = loadMoreBackgroundColor;
		gridAdapter.loadMoreBackgroundColor=loadMoreBackgroundColor;
	}

	public int getLoadMoreBackgroundColor() {
		return loadMoreBackgroundColor;
	}
	/**
	 * The trimmed name becomes the adapter's section layout name. rebuildGrid also reads it to
	 * decide whether section headers clone row data.
	 */
	public void setSectionHeaderViewID(String headerViewID) {
		if(headerViewID!=null) {
			headerViewID = headerViewID.trim();
		}
		this.sectionHeaderViewId = headerViewID;
		gridAdapter.sectionLayoutName=headerViewID;
	}

	public String getSectionHeaderViewID() {
		return sectionHeaderViewId;
	}

	public String getSingleSelectionViewId() {
		return singleSelectionViewId;
	}

	/**
	 * A non-null id resets selectedRows to a new empty map through the adapter's owning grid.
	 */
	public void setSingleSelectionViewId(String singleSelectionViewId) {

		this.singleSelectionViewId = singleSelectionViewId != null ? singleSelectionViewId.trim() : null;
		gridAdapter.selectionViewKey=singleSelectionViewId;
		if(singleSelectionViewId!=null)
			gridAdapter.listConfig.selectedRows=new LinkedHashMap<>();
	}

	public String getMultipleSelectionKey() {
		return multipleSelectionKey;
	}

	public String getSortingKey() {
		return sortingKey;
	}

	public void setSortingKey(String sortingKey) {
		if(sortingKey!=null) {
			sortingKey = sortingKey.trim();
		}
		this.sortingKey = sortingKey;
	}
	/**
	 * The flag is stored as sortingEnabled; the constructor passes the negation of
	 * isSortingNotRequired.
	 */
	public void setSortingEnable(boolean sortingNotRequired) {
		this.sortingEnabled=sortingNotRequired;
	}

	/**
	 * Has effect only on vertical, non-paged grids, the only ones with a refresh layout, and does
	 * nothing before attachToCore.
	 */
	public void setPullRefreshEnable(boolean enable) {
		if(!horizontalGrid && refreshLayout != null)
			refreshLayout.setEnabled(enable);
	}

	public void setInitialLoad(boolean initialLoad) {
		this.initialLoad = false;
	}

	public void setInteractionNeedForPageLoad(
			boolean interactionNeedForPageLoad) {
		gridAdapter.isPageLoadMore = interactionNeedForPageLoad;
	}

	/**
	 * A comma list sets selectedKeysList to all of its entries and the key to the trimmed first
	 * entry: "id, name" gives ["id", " name"] and the key "id", and getSelectedOutputData trims
	 * each entry when it uses it. A single key is stored trimmed on the grid, and the adapter
	 * receives it as passed.
	 */
	public void setMultipleSelectionKey(String multipleSelectionKey) {
		String trimmedKey = multipleSelectionKey;
		if(trimmedKey!=null) {
			trimmedKey = trimmedKey.trim();
		}
		this.multipleSelectionKey = trimmedKey;
		if (!TextUtils.isEmpty(trimmedKey)&&this.multipleSelectionKey.contains(","))  //for output json
		{
			try {
				String[] temp = this.multipleSelectionKey.trim().split(",");
				ArrayList list = new ArrayList(Arrays.asList(temp));
				selectedKeysList=list;
				setMultiSelectionKeysJSON(((String) list.get(0)).trim());
			} catch (Exception e) {
			}
		}
		else{
			gridAdapter.selectedItemKey=multipleSelectionKey;
		}
	}

	public String getMultiSelectionViewId() {
		return multipleSelectionViewId;
	}

	/**
	 * Works like the single-selection setter, for the multi-select view.
	 */
	public void setMultipleSelectionViewId(String multipleSelectionViewId) {
		this.multipleSelectionViewId = multipleSelectionViewId != null ? multipleSelectionViewId.trim() : null;
		gridAdapter.multiSelectViewKey=multipleSelectionViewId;
		if(multipleSelectionViewId!=null)
			gridAdapter.listConfig.selectedRows=new LinkedHashMap<>();
	}

	public String getMultipleSelectionSessionKey() {
		return multipleSelectionSessionKey;
	}

	public String getHbMultipleSelectionSessionKey() {
		return getMultipleSelectionSessionKey();
	}

	/**
	 * Stored as given, without trimming; with a null key, saveMultipleSelection writes nothing.
	 */
	public void setMultipleSelectionSessionKey(String attribute) {

		this.multipleSelectionSessionKey = attribute;
	}

	public String getSectionKey() {
		return sectionKey;
	}

	public void setSectionKey(String sectionKey) {
		if(sectionKey!=null) {
			sectionKey = sectionKey.trim();
		}
		this.sectionKey = sectionKey;
	}

	@Override
	public final boolean appliesThemeBgColor() {
		return getCommonHbControlDetails().applyThemeBgColor;
	}

	public boolean getAttrAnimateToBack() {
		return animateToBack;
	}

	public boolean getAttrAnimateToRight() {
		return animateToRight;
	}

	@Override
	public void setSelectedRowItemPosition(int selectedRowItemPosition) {
		this.selectedRowItemPosition = selectedRowItemPosition;
	}

	/**
	 * Writes value into the selected display row, under key and under the keyNameToData of each
	 * target control, then redraws that row.
	 */
	@Override
	public final void onItemSelected(String key, String value, String targets,
							   int mode, View view) {
		int position =-1;
		// Modes 0 and 1 use the position stored by setSelectedRowItemPosition; any other mode
		// finds the row from the view.
		if(mode==1)
			position=getSelectedRowItemPosition();
		else if(mode==0)
			position=getSelectedRowItemPosition();
		else
			position=getPositionOf(view);
		if(position != -1 && gridAdapter != null && gridAdapter.items != null) {
			LinkedHashMap dataObject = (LinkedHashMap) gridAdapter.items.get(position);
			if (!CITActivity.isBlank(targets)) {
				// A single target name gets the "|||" separator appended so the split below yields
				// it; empty pieces are skipped.
				if (!targets.contains("|||")) {
					targets = targets.concat("|||");
				}

				String controlsToUpdate[] = StringUtils.split("|||", targets);
				if (controlsToUpdate.length > 0) {
					for (String controlName : controlsToUpdate) {
						if (!TextUtils.isEmpty(controlName)) {
							HbControlConfig controlConfig = this.coreFragment
									.getControlByName(controlName);

							// Only targets whose config value is an HbControl with a non-blank
							// keyNameToData take part.
							if (controlConfig != null
									&& controlConfig.value instanceof  HbControl) {
								HbControl hbControl = (HbControl) controlConfig.value;

								if (!CITActivity.isBlank(hbControl
										.getKeyNameToData())) {
									dataObject.put(
											hbControl.getKeyNameToData(),
											value);
									// The value is written to both the display row and its
									// listData row, found by "position/of/item/data", so it survives
									// the next rebuild. position must point at a data row, not a
									// marker.
									int dataListPosition=(Integer)dataObject.get("position/of/item/data");
									LinkedHashMap dataObject1 = (LinkedHashMap) getListCollectionData().get(dataListPosition);
									dataObject1.put(
											hbControl.getKeyNameToData(),
											value);

								}
							}
						}
					}
				}
			}
			if (!CITActivity.isBlank(key)) {
				dataObject.put(key, value);
				// The same write to both rows, for the key itself.
				int dataListPosition=(Integer)dataObject.get("position/of/item/data");
				LinkedHashMap dataObject1 = (LinkedHashMap) getListCollectionData().get(dataListPosition);
				dataObject1.put(
						key,
						value);
			}
			// Only the changed row is rebound.
			gridAdapter.notifyItemChanged(position);
		}
	}

	public int getVisibleChildCount() {
		return visibleChildCount;
	}

	public void setVisibleChildCount(int visibleChildCount) {
		this.visibleChildCount = visibleChildCount;
	}

	/**
	 * Requests the next page at most once until a page arrives, since only setData and
	 * loadMoreData clear initialLoadPending. The input row is firstDataMap, which carries the
	 * previous response's paging keys, or defaultDataMap when no row exists yet.
	 */
	public final void loadNextPage() {
		if(!initialLoadPending) {
			initialLoadPending=true;
			ArrayList list = new ArrayList();
			if(firstDataMap.size()>0)
				list.add(firstDataMap);
			else
				list.add(defaultDataMap);

			HbControlConfig gridConfig = coreFragment.getControlByName(getCommonHbControlDetails().resourceName);
			// The screen loads the next page; the first row carries the paging keys.
			coreFragment.loadPage(gridConfig.controlFlags, gridConfig.keyName, list);
		}
	}

	/**
	 * Only paged grids with navigation buttons are updated. A backward button is disabled on the
	 * first item and a forward button on the last, so with 5 items at position 4 the forward
	 * button is off and the backward one is on.
	 */
	public final void updateButtonStates(){
		if(recyclerView != null){
			if(!singleItemScrollable || deleteButtons.size() <= 0){
				return;
			} else {
				int currentPosition = ((PagedRecyclerView)recyclerView).getCurrentPosition();
				int itemCount = 0;
				if(recyclerView.getAdapter() != null) {
					itemCount = recyclerView.getAdapter().getItemCount();
				}
				Iterator<HBButton> it = deleteButtons.iterator();
				while (it.hasNext()) {
					HBButton button = it.next();
					if (currentPosition == 0
							&& !button.forwardNavButton) {
						button.setEnabled(false);
					} else if (currentPosition == (itemCount - 1)
							&& button.forwardNavButton) {
						button.setEnabled(false);
					} else {
						button.setEnabled(true);
					}
				}
			}
		}
	}
	/**
	 * Records the page, refreshes the button states, then forwards the call to the listener set by
	 * setGridViewPageChangeListener, if there is one.
	 */
	@Override
	public final void onPageChanged(int newPosition) {
		currentPage = newPosition;
		updateButtonStates();
		if(pageChangeListener != null){
			pageChangeListener.onPageChanged(newPosition);
		}
	}

	public void setSelectedPosition(int position) {

	}

	public AnimationType getAnimationType() {
		return this.animationType;
	}


	public ControlRegistry getRowControlDetails() {
		return null;
	}

	public void setRowControlDetails(ControlRegistry rowControlDetails) {

	}

	public ListItemListener getListItemControlListner() {
		return null;
	}

	public void setListItemControlListner(ListItemListener listener) {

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

	/**
	 * Decides whether row i is selected. Returns the session value rebuilt from selectedRows when
	 * the row is selected, and storedMultiSelect unchanged otherwise.
	 */
	public final String updateSelectionSession(int i, String storedMultiSelect) {
		// When a session key and multi-selection keys exist, a row counts as selected if its flag
		// is true by ControlUtils.isTrue, or if the value of its first multi-selection key appears
		// in the session's comma list. With session "7,9" and key "id", a row with id 9 is
		// selected; rows not selected get their flag set to false in listData.
		if (selectionViewKeyNameToData != null
				&& multipleSelectionKey != null
				&& getMultipleSelectionSessionKey() != null
				&& !getMultipleSelectionSessionKey().isEmpty() && multiSelectionKeysList!=null && multiSelectionKeysList.size()>0) {
			String keyValue = String.valueOf(((LinkedHashMap) listData
					.get(i)).get(selectionViewKeyNameToData));
			String multipleSelectionSessionValue = coreFragment
					.getSessionHelper().getValue(this.getMultipleSelectionSessionKey());
			String multiSelectionKeys = String
					.valueOf(((LinkedHashMap) listData
							.get(i)).get(multiSelectionKeysList.get(0)));
			ArrayList multiselectionKeyString = null;
			if (!CITActivity.isBlank(multipleSelectionSessionValue)) {
				multiselectionKeyString = new ArrayList<>(
						Arrays.asList(StringUtils.split(",",
								multipleSelectionSessionValue)));

			} else {
				multiselectionKeyString = new ArrayList();
			}

			if (ControlUtils.isTrue(keyValue) || multiselectionKeyString.contains(multiSelectionKeys)) {
				if (selectedRows == null)
					selectedRows = new LinkedHashMap<>();
				// For single selection, earlier entries are cleared, so the last selected row
				// wins. Its adapter position is one higher when a header marker takes index 0.
				if (singleSelectionViewId != null) {
					if (headerViewId != null)
						gridAdapter.selectedRowPosition = i + 1;
					else
						gridAdapter.selectedRowPosition = i;
					selectedRows.clear();
				}
				// selectedRows is keyed by the row's multipleSelectionKey value, and
				// ControlUtils.toSessionValue turns the map into the returned value.
				selectedRows.put(String
								.valueOf(((LinkedHashMap) listData
										.get(i))
										.get(multipleSelectionKey)),
						Boolean.TRUE);
				storedMultiSelect = ControlUtils.toSessionValue(selectedRows);
			} else
				((LinkedHashMap) listData.get(i)).put(
						selectionViewKeyNameToData, false);

		} else if (!TextUtils.isEmpty(selectionViewKeyNameToData)
				&& !TextUtils.isEmpty(multipleSelectionKey)) {

			// Without session data, only the row's own flag decides.
			String keyValue = String.valueOf(((LinkedHashMap) listData
					.get(i)).get(selectionViewKeyNameToData));
			if (ControlUtils.isTrue(keyValue)) {

				if (selectedRows == null)
					selectedRows = new LinkedHashMap<>();
				if (singleSelectionViewId != null) {
					if (headerViewId != null)
						gridAdapter.selectedRowPosition = i + 1;
					else
						gridAdapter.selectedRowPosition = i;
					selectedRows.clear();
				}
				selectedRows.put(String
								.valueOf(((LinkedHashMap) listData
										.get(i))
										.get(multipleSelectionKey)), Boolean.TRUE);
				storedMultiSelect = ControlUtils.toSessionValue(selectedRows);
			} else
				((LinkedHashMap) listData.get(i)).put(
						selectionViewKeyNameToData, false);
		}

		return storedMultiSelect;

	}

	/**
	 * Writes the value to the session under the multiple-selection key, where rebuildGrid reads it
	 * back on the next rebuild; nothing is written when there is no key.
	 */
	public final void saveMultipleSelection(String value) {
		if (getMultipleSelectionSessionKey() != null) {
			coreFragment.setSessionValue(getMultipleSelectionSessionKey(), value);
		}
	}

	public void setSectionHeaderSingleCharacter(
			boolean sectionHeaderSingleCharacter) {
		this.sectionHeaderSingleCharacter = sectionHeaderSingleCharacter;

	}

	public void setDeleteXOffset(float deleteXOffset) {
		this.deleteXOffset = deleteXOffset;
	}

	public void setDeleteYOffset(float deleteYOffset) {
		this.deleteYOffset = deleteYOffset;
	}

	public float getDeleteXOffset() {
		return deleteXOffset;
	}

	public float getDeleteYOffset() {
		return deleteYOffset;
	}

	public void setFixedHeader(boolean fixedHeader) {
		this.fixedHeader = fixedHeader;
	}
	public void setSectionHeader(boolean sectionHeader) {
		this.sectionHeader = sectionHeader;
		// Horizontal and single-item paged grids never show sections. The constructor sets
		// horizontalGrid and singleItemScrollable first so this check sees them.
		if(horizontalGrid || singleItemScrollable)
			this.sectionHeader=false;
	}
	public void setHorizontalGrid(boolean value) {
		this.horizontalGrid=value;
	}

	public void setDeleteButtonEnabled(boolean deleteButtonEnabled) {
		this.deleteButtonEnabled = deleteButtonEnabled;
	}

	public void setDeleteButtonOfAllEnabled(
			boolean deleteButtonOfAllEnabled) {
		this.deleteButtonOfAllEnabled = deleteButtonOfAllEnabled;
	}

	public String getDeleteButtonImage() {
		return deleteButtonImage;
	}

	/**
	 * @param deleteButtonImage the deleteButtonImage to set
	 */
	public void setDeleteButtonImage(String deleteButtonImage) {
		// Needs context for the drawable lookup, so it belongs after attachToCore.
		if(deleteButtonImage!=null) {
			deleteButtonImage = deleteButtonImage.trim();
		}
		this.deleteButtonImage = deleteButtonImage;
		setDeleteButtonImageRes(ResourceUtils.getDrawableId(this.context,
				deleteButtonImage));
	}

	public int getDeleteButtonImageRes() {
		return deleteButtonImageRes;
	}

	/**
	 * @param deleteButtonImageRes the deleteButtonImageRes to set
	 */
	public void setDeleteButtonImageRes(int deleteButtonImageRes) {
		this.deleteButtonImageRes = deleteButtonImageRes;
		gridAdapter.deleteButtonBackground=deleteButtonImageRes;
	}


	/**
	 * Converts seconds to milliseconds and drops the fraction: 0.25 gives 250, and 0.0005 gives 0.
	 */
	public void setAnimationDuration(float rowAnimationTime) {
		gridAdapter.animationDuration=(long)(rowAnimationTime * 1000);
	}


	public void setAnimationRequired(boolean value) {
		gridAdapter.animationEnabled=value;
	}

	public void setAnimationType(
			AnimationType animationType) {
		this.animationType = animationType;
		gridAdapter.animationType=animationType;
	}

	public void setHeaderViewKeyToDataSource(
			String headerViewKeyToDataSource) {
		this.headerViewKeyToDataSource = headerViewKeyToDataSource;
	}

	public void setFooterViewKeyToDataSource(
			String footerViewKeyToDataSource) {
		this.footerViewKeyToDataSource = footerViewKeyToDataSource;
	}

	public void setSingleItemScrollable(boolean singleItemScrollable) {
		this.singleItemScrollable = singleItemScrollable;
		// Turning single-item scrolling on clears sectionHeader and load more directly; turning it
		// off restores neither.
		if (singleItemScrollable) {
			sectionHeader = false;
			setLoadMoreEnable(false);
		}
	}

	@Override
	public void setSearchBar(SearchBar searchBar) {
		this.searchBar = searchBar;
	}

	private void setSortingOrderAscending(boolean sortingOrderAscending) {
		this.sortingOrderAscending = sortingOrderAscending;
	}
	private boolean getSortingOrderAscending() {
		return sortingOrderAscending;
	}
	private void setChangeTablePropertySortingKey(String changeTablePropertySortingKey) {
		this.changeTablePropertySortingKey = changeTablePropertySortingKey;
	}
	private String getChangeTablePropertySortingKey() {
		return changeTablePropertySortingKey;
	}

	private void setEmptyViewData(ArrayList response) {

		// With a header or footer view, the empty state stays inside the grid. The response's
		// first row is tagged "empty_type" in place and added. When a no-records view exists, a
		// bare "empty_type" marker is added if nothing else was.
		if (!CITActivity.isBlank(headerViewId)
				|| !CITActivity.isBlank(footerViewId)) {

			if (response != null && !response.isEmpty()
					&& response.get(0) != null) {
				LinkedHashMap dataMap = (LinkedHashMap) response.get(0);
				dataMap.put("item/type", "empty_type");
				displayList.add(dataMap);
			}
			if (this.emptyView != null) {

				if (displayList.isEmpty()) {
					displayList.add("empty_type");
				}

				updateHeaderFooterMarkers();
				// The no-records view is taken out of its parent and made visible, and the adapter
				// is refreshed with the marker list.
				View parentLayout = (View) this.emptyView.getParent();

				((ViewGroup) parentLayout).removeView(this.emptyView);

				this.emptyView.setVisibility(View.VISIBLE);
				this.setVisibility(View.VISIBLE);

				CITListAdapter emptyAdapter = gridAdapter;
				emptyAdapter.items = displayList;

				emptyAdapter
						.restoreSelectedItems();
				emptyAdapter.loadColors();
				emptyAdapter.notifyDataSetChanged();
			}
		} else {
			// Without a header or footer, the grid hides itself and shows the no-records view.
			// rebuildGrid makes the grid visible just before calling this, so the swap happens on
			// each empty rebuild.
			if (this.getVisibility() == View.VISIBLE) {
				if (this.emptyView != null)
					this.emptyView.setVisibility(View.VISIBLE);
				this.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public int getSelectedRowItemPosition() {
		return this.selectedRowItemPosition;
	}

	@Override
	public void setData(String strData) {


	}
	public void setSelectionViewKeyNameToData(
			String selectionViewKeyNameToData) {
		this.selectionViewKeyNameToData = selectionViewKeyNameToData;
	}
	/**
	 * Moves one item forward or back in a paged grid, clamped to the adapter range: with 3 items
	 * at position 2, moving forward stays at 2. The jump uses scrollToPosition, then the button
	 * states are refreshed; other grids ignore the call.
	 */
	@Override
	public void setSelectionNavigation(boolean isForward){
		if(singleItemScrollable){
			int currentPosition = ((PagedRecyclerView)recyclerView).getCurrentPosition();
			if(isForward){
				currentPosition++;
			} else {
				currentPosition--;
			}
			PagerSnapHelper pager = ((PagedRecyclerView)recyclerView).getRecyclerViewPagerHelper();

			int itemCount = recyclerView.getAdapter().getItemCount();
			if(currentPosition < 0){
				currentPosition = 0;
			} else if(currentPosition >= itemCount){
				currentPosition = itemCount - 1;
			}

			recyclerView.scrollToPosition(currentPosition);

			updateButtonStates();
		}
	}

}
