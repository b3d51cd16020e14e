/*
 * Shows rows of key-value maps from API responses in a RecyclerView, with an optional header,
 * footer, section headers, paging row, pull to refresh and row selection. The constructor only
 * stores XML attributes. attachToCore must run next, because it sets the activity, fragment,
 * refresh layout, RecyclerView, fast scroller and adapter wiring that every data path uses.
 * handleApiResponse and handleControlData route responses to setListData, appendPagingData or
 * refreshPagingData, which fill originalDataList with raw rows and listCollectionData with
 * search-filtered rows. refreshAdapterData then sorts those rows and rebuilds adapterItems from
 * row clones and string markers, while onItemSelected writes row edits back into the source rows.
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.teldavo.navigation.CITActivity;
import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.screennavigation.CITCoreFragment;
import com.teldavo.widgets.citlistview.CITListAdapter;
import com.teldavo.widgets.citlistview.SwipeListenerHost;
import com.teldavo.widgets.citlistview.stickyheader.LayoutManager;

import utils.MapUtils;
import common.StringUtils;
import app.config.CitConstants;
import app.config.ControlUtils;
import decoration.DividerDecoration;
import decoration.ListScrollListener;
import app.widget.factory.ComponentViewFactory;
import app.melrolin.AttributeParser;
import app.melrolin.CitListRowSelectionHandler;
import app.melrolin.ControlDetails;
import app.melrolin.ControlRegistry;
import app.melrolin.HbControl;
import app.melrolin.DatePickerButton;
import app.melrolin.HbCheckBox;
import app.melrolin.HbControlConfig;
import app.melrolin.HbTextInputLayout;
import app.melrolin.ListDataObserver;
import app.melrolin.ListItemListener;
import app.melrolin.SearchBar;
import app.melrolin.ControlHelper;
import app.list.BundleFactory;
import logging.Logger;
import ui.picker.SingleSelectionPicker;
import app.util.MapKeyComparator;
import app.download.ControlTypeChecks;
import app.download.ResourceUtils;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CITListView extends RelativeLayout implements SelectableListControl, SwipeRefreshLayout.OnRefreshListener {
	/**
	 * Shared by every instance and replaced by each constructor. Its keys name the values that
	 * ControlUtils.extractPagingData takes from a whole response. setListData, appendPagingData
	 * and refreshPagingData merge that result into the first row, and loadNextPage later sends
	 * them back through firstData.
	 */
	public static LinkedHashMap<String, Object> defaultPagingKeys;
	public SwipeListenerHost fastScroller;
	public CITCoreActivity activity;
	public SwipeRefreshLayout refreshLayout;
	public int fastScrollerLayoutId;
	public int fastScrollerBubbleId;
	public boolean loadMoreEnable;
	public String changeTablePropertySortingKey;
	public String hbSwipeDeleteEnableKey;
	public boolean sortingOrderAscending;
	public String multipleSelectionSessionKey;
	public ArrayList<String> multiSelectionKeys;
	public ArrayList<String> sessionSelectionKeys;
	public String headerViewKeyToDataSource;
	public String footerViewKeyToDataSource;
	public String cellLayoutName;
	public int cellLayoutId;
	public AnimationType animationType;
	public String cellViewId;
	public String hbDeleteConfirmationTitle;
	public String noRecordsViewId;
	public String headerViewName;
	/**
	 * Raw response of the last handleApiResponse call that was not an ignored event. When no rows
	 * remain, refreshAdapterData passes it to setEmptyViewData, which may show its first row as
	 * the empty item.
	 */
	public Object lastResponse;
	public String selectionViewKeyNameToData;
	public String footerViewName;
	/**
	 * Key whose value in firstData decides paging: a value of "1" makes updatePageToken add the
	 * paging row. setPageTokenID turns loadMoreEnable on exactly when this key is non-blank.
	 */
	public String pageTokenId;
	public String multipleSelectionViewId;
	public String dataSourceKey;
	public SearchBar searchBar;
	public String multipleSelectionKey;
	public boolean sortingEnable;
	public String sortingKey;
	public boolean dynamicHeight;
	public boolean sectionHeader;
	public String sectionHeaderViewId;
	public boolean animateToBack;
	public boolean fixedHeader;
	public boolean animateToRight;
	public String sectionKey;
	public boolean sectionHeaderSingleCharacter;
	public boolean indexing;
	public int sectionIndexHighlightedBarColor;
	public int sectionHeaderBgImage;
	public int sectionIndexBackgroundColor;
	public int sectionIndexTextColor;
	public LinkedHashMap<String, Object> pickerDataInList;
	/**
	 * Rows after the search filter, in the order refreshAdapterData sorted them. onItemSelected
	 * writes edited values back into these maps through their "position/of/item/data" index.
	 */
	public List listCollectionData;
	public CITCoreActivity coreActivity;
	public int swipeHeight;
	public CITCoreFragment coreFragment;
	public RecyclerView recyclerView;
	public RecyclerView.LayoutManager layoutManager;
	/**
	 * Keys of selected rows mapped to Boolean.TRUE. refreshAdapterData refills it from the session
	 * value, getMultiSelectionValue adds to it row by row, and the selection view setters replace
	 * it with a new empty map.
	 */
	public LinkedHashMap selectedValues;
	/**
	 * Visibility at the end of construction; handleControlData reveals the list when data arrives
	 * unless it started as GONE.
	 */
	public int initialVisibility;
	public boolean initialLoad = false;
	public final int refreshLayoutId;
	public String singleSelectionViewId;
	/**
	 * Deep copy of the first row of the latest data. Its pageTokenId value drives the paging row,
	 * and loadNextPage sends it as the request's only row.
	 */
	public LinkedHashMap<String, Object> firstData;
	public int oddRowBackgroundColor;
	public int evenRowBackgroundColor;
	public int oddRowBackgroundImage;
	public int evenRowBackgroundImage;
	/**
	 * Set by loadNextPage and cleared by appendPagingData or setData, so repeated load-more
	 * triggers send one request until a page arrives.
	 */
	public boolean pageLoading;
	/**
	 * Set through setSelectedRowItemPosition; onItemSelected uses it for selection types 0, 1 and
	 * 2, and does nothing while it is -1.
	 */
	public int selectedRowItemPosition;
	public boolean fastScrolling;
	public View noRecordsView;
	/**
	 * Style 1 means no divider decoration. For any other value attachToCore and the inset setters
	 * call updateDividerDecoration with the height, insets and color below.
	 */
	public int dividerStyle;
	public int dividerHeight;
	public int dividerInsetLeft;
	public int dividerInsetRight;
	public int dividerColor;
	// keys present in the first row but missing in the second one (paging keys)
	public final LinkedHashMap<String, Object> firstRowOnlyKeys;
	/**
	 * Layout name to layout resource id, so each name is looked up once. refreshAdapterData also
	 * walks it to inflate a control registry for each layout.
	 */
	public final LinkedHashMap<String, Integer> mapCellId;
	/**
	 * Unfiltered rows of the current data. applySearchFilter reads its first row for paging
	 * values, so callers fill it before filtering, and clearSelection re-runs the filter over it.
	 */
	public final ArrayList<Object> originalDataList;
	/**
	 * Sent as the request row by loadNextPage whenever firstData is empty.
	 */
	public final LinkedHashMap<String, Object> emptyPageData;
	public ControlDetails commonHbControlDetails;
	public final ControlHelper controlHelper;
	public CITListAdapter listAdapter;
	/**
	 * Items handed to the adapter: clones of row maps, section header maps, and the string markers
	 * "header_type", "footer_type", "page_tye" and "empty_type".
	 */
	public ArrayList adapterItems;
	/**
	 * Raw attribute strings kept from the constructor. attachToCore resolves them, since names of
	 * colors, drawables and layouts need the activity's resources.
	 */
	public String sectionIndexBarColorAttr;
	public String sectionIndexBackgroundColorAttr;
	public String sectionIndexTextColorAttr;
	public boolean alternateCellBg;
	public String oddRowBgImageAttr;
	public String evenRowBgImageAttr;
	public String oddRowBgColorAttr;
	public String evenRowBgColorAttr;
	public String pageLoadViewId;
	public String cellViewIdAttr;
	public String noRecordsViewIdAttr;
	public String pageTokenIdAttr;
	public String multipleSelectionKeysAttr;
	public String singleSelectionViewIdAttr;
	public String multipleSelectionViewIdAttr;
	public String loadMoreBackgroundColorAttr;
	public String sortingKeyAttr;
	public String sectionHeaderViewIdAttr;
	public String sectionHeaderBgImageAttr;
	public String sectionHeaderColorAttr;
	public String sectionKeyAttr;
	public boolean indexingAttr;
	public boolean fastScrollAttr;
	public String multipleSelectionSessionKeyAttr;
	public String headerViewIdAttr;
	public String footerViewIdAttr;
	public String dividerAttr;
	public int dividerHeightRes;
	public int dividerInsetLeftRes;
	public int dividerInsetRightRes;
	/**
	 * Read as an int in the constructor, then divided by xdpi / 160 in attachToCore before it
	 * becomes the fast scroller's right margin.
	 */
	public int indexBarMargin;

	/**
	 * For lists built in code; the two-argument constructor then reads an empty attribute set.
	 */
	public CITListView(Context context) {
		this(context, null);
		initialVisibility = getVisibility();
	}

	/**
	 * Stores attributes only: anything needing the activity or fragment stays a raw string until
	 * attachToCore. Most attributes come from the app namespace; divider and dividerHeight come
	 * from the android namespace.
	 */
	public CITListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A list built in code has no attributes; it reads an empty set instead.
		if (attrs == null) attrs = Xml.asAttributeSet(Xml.newPullParser());
		// Fixed view id that attachToCore gives the refresh layout, so the fast scroller's
		// ALIGN_TOP rule can refer to it.
		refreshLayoutId = 1001;
		singleSelectionViewId = null;
		firstData = new LinkedHashMap<>();
		// -1 marks row colors and images as unset until attachToCore's setters overwrite them.
		oddRowBackgroundColor = -1;
		evenRowBackgroundColor = -1;
		oddRowBackgroundImage = -1;
		evenRowBackgroundImage = -1;
		pageLoading = false;
		selectedRowItemPosition = -1;
		fastScrolling = false;
		noRecordsView = null;
		dividerStyle = 1;
		dividerHeight = 0;
		dividerInsetLeft = 0;
		dividerInsetRight = 0;
		dividerColor = 0;
		initialVisibility = 0;
		firstRowOnlyKeys = new LinkedHashMap<>();
		mapCellId = new LinkedHashMap<>();
		originalDataList = new ArrayList<>();
		emptyPageData = new LinkedHashMap<>();
		// A view without an id gets an empty entry name.
		commonHbControlDetails = new AttributeParser(context, attrs).buildDetails(getId(), 107,
				getId() > 0 ? context.getResources().getResourceEntryName(getId()) : "");
		controlHelper = new ControlHelper(context, this, 107, commonHbControlDetails);
		setDataSourceKey(ResourceUtils.resolveString(context,
				attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "hbDataSourceKey")));
		defaultPagingKeys = new LinkedHashMap<>();
		defaultPagingKeys.put("per_page", "");
		defaultPagingKeys.put("count", "");
		defaultPagingKeys.put("curr_page", "");
		defaultPagingKeys.put("prev_page", "");
		defaultPagingKeys.put("next_page", "");
		defaultPagingKeys.put("success", "");
		// The adapter must exist before the setters below, which write swipe-delete, load-more and
		// animation settings straight into it.
		listAdapter = new CITListAdapter(this);
		listAdapter.commonDetails = commonHbControlDetails;
		adapterItems = new ArrayList<>();
		sectionIndexBarColorAttr = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "setSectionIndexBarColor");
		sectionIndexBackgroundColorAttr = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "sectionIndexBackgroundColor");
		sectionIndexTextColorAttr = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "setSectionIndexTextColor");
		alternateCellBg = attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "isAlternateCellBG", false);
		oddRowBgImageAttr = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "hbOddRowBgImage");
		evenRowBgImageAttr = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "hbEvenRowBgImage");
		oddRowBgColorAttr = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "hbOddRowBgColor");
		evenRowBgColorAttr = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "hbEvenRowBgColor");
		pageLoadViewId = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "hbPageLoadViewId");
		setAnimateToBack(attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "animateToBack"));
		setAnimateToRight(attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "animateToRight"));
		cellViewIdAttr = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "hbCellViewId");
		noRecordsViewIdAttr = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "hbNoRecordsViewId");
		pageTokenIdAttr = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "hbPageTokenId");
		setInteractionNeedForPageLoad(attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto",
				"isInteractionNeedForPageLoad", false));
		multipleSelectionKeysAttr = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "hbMultipleSelectionKeys");
		singleSelectionViewIdAttr = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "hbSingleSeletionViewId");
		multipleSelectionViewIdAttr = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "hbMutipleSeletionViewId");
		loadMoreBackgroundColorAttr = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "setLoadMoreBackgroundColor");
		// The attribute is a negative flag, so sorting stays on unless isSortingNotRequired is
		// true.
		setSortingEnable(!attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto",
				"isSortingNotRequired", false));
		attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "scrollEnabled");
		sortingKeyAttr = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "hbSortingKey");
		setSectionHeader(attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "isSectionHeader",
				false));
		sectionHeaderViewIdAttr = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "hbSectionHeaderViewId");
		setFixedHeader(attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "isFixedHeader", false));
		sectionHeaderBgImageAttr = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "hbSectionalHeadBGImage");
		sectionHeaderColorAttr = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "hbSectionalHeadColor");
		sectionKeyAttr = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "hbSectionKey");
		setSectionHeaderSingleCharacter(attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto",
				"hbSectionHeadSingle", false));
		indexingAttr = attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "isIndexing", false);
		fastScrollAttr = attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "isFastScroll", false);
		multipleSelectionSessionKeyAttr = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "hbMultipleSelectionSessionKey");
		headerViewIdAttr = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "hbHeaderViewId");
		footerViewIdAttr = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "hbFooterViewId");
		dividerStyle = attrs.getAttributeIntValue("http://schemas.android.com/apk/res-auto", "dividerStyle", 1);
		dividerAttr = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "divider");
		dividerHeightRes = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "dividerHeight", 0);
		dividerInsetLeftRes = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "dividerInsetLeft", 0);
		dividerInsetRightRes = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "dividerInsetRight", 0);
		indexBarMargin = attrs.getAttributeIntValue("http://schemas.android.com/apk/res-auto", "hbAnimationDuration", 8);
		setAnimationRequired(attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto",
				"isAnimationRequired", false));
		// Maps the numeric row animation attribute to an AnimationType, e.g. 4 gives
		// ANIMATION_TYPE_WAVE; 0 or any value not listed leaves animationType null.
		switch (attrs.getAttributeIntValue("http://schemas.android.com/apk/res-auto", "hbRowAnimationType", 0)) {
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
		// Read in seconds; setAnimationDuration stores milliseconds in the adapter, so 0.5 becomes
		// 500.
		setAnimationDuration(attrs.getAttributeFloatValue("http://schemas.android.com/apk/res-auto",
				"hbAnimationDuration", 0.0F));
		setHbDeleteConfirmationTitle(attrs.getAttributeValue("http://schemas.android.com/apk/res-auto",
				"hbDeleteConfirmationTitle"));
		setHbSwipeDeleteEnableKey(attrs.getAttributeValue("http://schemas.android.com/apk/res-auto",
				"hbSwipeDeleteEnableKey"));
		setDynamicHeight(attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "isDynamicHeight",
				false));
		initialVisibility = getVisibility();
	}

	/**
	 * Puts the comma separated values of inputVal under the comma separated keys of outputVal.
	 */
	public static void putSplitPairs(String inputVal, String outputVal, LinkedHashMap cb) {
		// Pairs the two lists by index: the i-th part of inputVal, with braces removed, becomes
		// the key and the i-th part of outputVal its value. For inputVal "{id},{name}" and
		// outputVal "7,Ann" the map gets id=7 and name=Ann. Extra parts on either side are
		// dropped, and an empty inputVal adds nothing.
		String[] outputIds = outputVal.split(",");
		String[] inputIds;
		if (!TextUtils.isEmpty(inputVal)) {
			inputIds = inputVal.split(",");
		} else {
			inputIds = null;
		}
		for (int i = 0; inputIds != null && i < inputIds.length; i++) {
			if (outputIds.length > i) {
				String key = inputIds[i];
				if (key != null) {
					key = key.replaceAll("\\{", "").replaceAll("\\}", "");
				}
				cb.put(key, outputIds[i]);
			}
		}
	}

	private String getChangeTablePropertySortingKey() {
		return changeTablePropertySortingKey;
	}

	private boolean getSortingOrderAscending() {
		return sortingOrderAscending;
	}

	private void setChangeTablePropertySortingKey(String value) {
		changeTablePropertySortingKey = value;
	}

	private void setEmptyViewData(ArrayList list) {
		// Without a header or footer, the no-records view takes the place of this list, but only
		// while the list is visible.
		if (CITActivity.isBlank(headerViewName) && CITActivity.isBlank(footerViewName)) {
			if (getVisibility() == View.VISIBLE) {
				noRecordsView.setVisibility(View.VISIBLE);
				setVisibility(View.GONE);
			}
		} else {
			// With a header or footer the list stays visible so they still show. The response's
			// first row, tagged "empty_type", becomes an item, and a bare "empty_type" marker is
			// used when nothing was added.
			if (list != null && !list.isEmpty() && list.get(0) != null) {
				AbstractMap linkedHashMap = (LinkedHashMap) list.get(0);
				linkedHashMap.put("item/type", "empty_type");
				adapterItems.add(linkedHashMap);
			}
			if (noRecordsView != null && (!CITActivity.isBlank(headerViewName) || !CITActivity.isBlank(footerViewName))) {
				if (adapterItems.isEmpty()) {
					adapterItems.add("empty_type");
				}
				// updateHeaderFooterTypes places the markers around the empty item. The no-records
				// view is then detached from its layout parent, since a view can have only one
				// parent and setNoRecordsViewId gave it to the adapter as its empty view.
				updateHeaderFooterTypes();
				((ViewGroup) noRecordsView.getParent()).removeView(noRecordsView);
				noRecordsView.setVisibility(View.VISIBLE);
				setVisibility(View.VISIBLE);
				listAdapter.dataList = adapterItems;
				listAdapter.loadSelectedValues();
				setNotify(true);
				listAdapter.notifyDataSetChanged();
			}
		}
	}

	private void setFastScrolling(boolean fastScrolling) {
		this.fastScrolling = fastScrolling;
	}

	private void setFirstData(Object data) {
		// Only list data changes firstData. A non-empty list sets it from MapUtils.deepCopy of the
		// first row, an empty list resets it to an empty map, and anything else leaves it as it
		// was.
		if (data != null && data instanceof ArrayList) {
			ArrayList list = (ArrayList) data;
			if (list.size() > 0) {
				firstData = (LinkedHashMap) MapUtils.deepCopy(list.get(0));
			} else {
				firstData = new LinkedHashMap<>();
			}
		}
	}

	private void setHbSwipeDeleteEnableKey(String hbSwipeDeleteEnableKey) {
		this.hbSwipeDeleteEnableKey = hbSwipeDeleteEnableKey;
		// A blank key leaves any swipe-delete key already in the adapter in place.
		if (!CITActivity.isBlank(hbSwipeDeleteEnableKey)) {
			listAdapter.swipeDeleteKey = this.hbSwipeDeleteEnableKey;
		}
	}

	private void setIndexing(boolean indexing) {
		this.indexing = indexing;
	}

	private void setLoadMoreBackgroundColor(int color) {
		listAdapter.loadMoreBgColor = color;
		listAdapter.notifyDataSetChanged();
	}

	private void setMultiSelectionKeysJSON(String multipleSelectionKeysJson) {
		this.multipleSelectionKey = multipleSelectionKeysJson;
		listAdapter.selectionKeyName = multipleSelectionKeysJson;
	}

	private void setMultipleSelectionKey(String multipleSelectionKey) {
		this.multipleSelectionKey = multipleSelectionKey != null ? multipleSelectionKey.trim() : null;
	}

	private void setMultipleSelectionSessionKey(String multipleSelectionSessionKey) {
		this.multipleSelectionSessionKey = multipleSelectionSessionKey;
	}

	private void setMultipleSelectionViewId(String multipleSelectionViewId) {
		this.multipleSelectionViewId = multipleSelectionViewId;
		CITListAdapter adapter = listAdapter;
		String viewId;
		// The adapter gets the trimmed name while the field above keeps it as passed. A non-null
		// name gives the adapter's listView a fresh, empty selectedValues map.
		if (multipleSelectionViewId != null) {
			viewId = multipleSelectionViewId.trim();
		} else {
			viewId = null;
		}
		adapter.multiSelectionViewName = viewId;
		if (viewId != null) {
			LinkedHashMap map = new LinkedHashMap<>();
			adapter.listView.selectedValues = map;
		}
	}

	private void setSectionHeader(boolean sectionHeader) {
		this.sectionHeader = sectionHeader;
	}

	private void setSectionHeaderBgImage(String sectionHeaderBgImage) {
		String imageName;
		if (sectionHeaderBgImage != null) {
			imageName = sectionHeaderBgImage.trim();
		} else {
			imageName = null;
		}
		// Any lookup failure stores -1, and the adapter receives the same value. It needs
		// coreActivity, which attachToCore sets before calling this.
		try {
			if (imageName != null) {
				this.sectionHeaderBgImage = ResourceUtils.getDrawableId(coreActivity, imageName);
			} else {
				this.sectionHeaderBgImage = -1;
			}
		} catch (Exception e) {
			this.sectionHeaderBgImage = -1;
		}
		listAdapter.sectionBackgroundRes = this.sectionHeaderBgImage;
	}

	private void setSectionHeaderSingleCharacter(boolean sectionHeaderSingleCharacter) {
		this.sectionHeaderSingleCharacter = sectionHeaderSingleCharacter;
	}

	private void setSectionHeaderViewID(String sectionHeaderViewID) {
		String viewId;
		if (sectionHeaderViewID != null) {
			viewId = sectionHeaderViewID.trim();
		} else {
			viewId = null;
		}
		sectionHeaderViewId = viewId;
		listAdapter.sectionHeaderLayoutName = viewId;
	}

	private void setSectionKey(String sectionKey) {
		this.sectionKey = sectionKey != null ? sectionKey.trim() : null;
	}

	private void setSingleSelectionViewId(String singleSelectionViewId) {
		this.singleSelectionViewId = singleSelectionViewId;
		CITListAdapter adapter = listAdapter;
		String viewId;
		if (singleSelectionViewId != null) {
			viewId = singleSelectionViewId.trim();
		} else {
			viewId = null;
		}
		adapter.singleSelectionViewName = viewId;
		if (viewId != null) {
			LinkedHashMap map = new LinkedHashMap<>();
			adapter.listView.selectedValues = map;
		}
	}

	private void setSortingEnable(boolean sortingEnable) {
		this.sortingEnable = sortingEnable;
	}

	private void setSortingKey(String sortingKey) {
		this.sortingKey = sortingKey != null ? sortingKey.trim() : null;
	}

	private void setSortingOrderAscending(boolean value) {
		sortingOrderAscending = value;
	}

	/**
	 * Adds or removes the paging row depending on the page token of the first data row.
	 */
	public final void updatePageToken() {
		List data = listCollectionData;
		// Acts only with rows, a page token key, and "1" (any case) under that key in firstData.
		// With load more on, a "page_tye" marker goes just before a trailing "footer_type", or at
		// the end, unless the last two items already hold one: [header, row, footer] becomes
		// [header, row, page_tye, footer]. With load more off, a marker at the end or just before
		// the footer is removed.
		if (data != null && !data.isEmpty() && !CITActivity.isBlank(pageTokenId)) {
			String pageToken;
			if (firstData.get(pageTokenId) == null) {
				pageToken = null;
			} else {
				pageToken = String.valueOf(firstData.get(pageTokenId));
			}
			if (pageToken != null && !CITActivity.isBlank(pageToken) && pageToken.equalsIgnoreCase("1")) {
				if (loadMoreEnable) {
					try {
						Object object = adapterItems.get(adapterItems.size() - 1);
						if (object instanceof String && object.toString().equals("footer_type")) {
							if (!adapterItems.get(adapterItems.size() - 2).toString().equalsIgnoreCase("page_tye")) {
								adapterItems.add(adapterItems.size() - 1, "page_tye");
								return;
							}
						}
						if (!adapterItems.get(adapterItems.size() - 1).toString().equalsIgnoreCase("page_tye")) {
							if (adapterItems.size() > 1) {
								if (!adapterItems.get(adapterItems.size() - 2).toString().equalsIgnoreCase("page_tye")) {
									adapterItems.add("page_tye");
									return;
								}
							}
							adapterItems.add("page_tye");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					try {
						if (adapterItems.isEmpty()) {
							return;
						}
						if (adapterItems.get(adapterItems.size() - 1) instanceof String) {
							String lastItem = String.valueOf(adapterItems.get(adapterItems.size() - 1));
							if (lastItem.equalsIgnoreCase("page_tye")) {
								adapterItems.remove(adapterItems.size() - 1);
							} else if (lastItem.equalsIgnoreCase("footer_type")) {
								if (adapterItems.get(adapterItems.size() - 2).toString().equalsIgnoreCase("page_tye")) {
									adapterItems.remove(adapterItems.size() - 2);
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

	/**
	 * Rebuilds adapterItems from listCollectionData: refills the selection, sorts, tags each row
	 * with its positions and cell layout, groups rows into sections when configured, adds the
	 * header, footer and paging markers, and notifies the adapter.
	 */
	public final void refreshAdapterData() {
		LinkedHashMap selected = selectedValues;
		// The first call only creates selectedValues. Later calls refill it from the session,
		// where a value such as "3,7" under the multiple selection session key yields 3 and 7
		// mapped to TRUE.
		if (selected == null) {
			selectedValues = new LinkedHashMap<>();
		} else {
			selected.clear();
			String previousRecord = coreFragment.getSessionHelper().getValue(getMultipleSelectionSessionKey());
			ArrayList multipleSelectedValues;
			if (!CITActivity.isBlank(previousRecord)) {
				multipleSelectedValues = new ArrayList<>(Arrays.asList(StringUtils.split(",", previousRecord)));
			} else {
				multipleSelectedValues = new ArrayList<>();
			}
			if (multipleSelectedValues.size() > 0) {
				for (String value : (ArrayList<String>) multipleSelectedValues) {
					selectedValues.put(value, Boolean.TRUE);
				}
			}
		}
		List data = listCollectionData;
		if (data != null && !data.isEmpty()) {
			adapterItems.clear();
			adapterItems.clear();
			// Reattaches the RecyclerView to the fast scroller when it has none and indexing or
			// fast scrolling is on.
			if (fastScroller != null && fastScroller.getRecycleView() == null && (indexing || fastScrolling)) {
				fastScroller.setRecyclerView(recyclerView);
			}
			ArrayList rows = (ArrayList) listCollectionData;
			AbstractMap keysToKeep = firstRowOnlyKeys;
			// Computed once, from the first two rows: keys in row 0 but not in row 1 are taken as
			// paging keys. Rows {id, name, curr_page} and {id, name} give {curr_page}. With fewer
			// than two rows it stays empty.
			if (keysToKeep.size() <= 0 && rows.size() >= 2) {
				LinkedHashMap firstRow = (LinkedHashMap) rows.get(0);
				AbstractMap secondRow = (LinkedHashMap) rows.get(1);
				for (String key : (Set<String>) firstRow.keySet()) {
					if (!secondRow.containsKey(key)) {
						keysToKeep.put(key, "");
					}
				}
			}
			// Taken before sorting so that, with load more on, the defaults of the old first row
			// can be merged onto whichever row sorts first.
			LinkedHashMap rowDefaultData = (LinkedHashMap) listCollectionData.get(0);
			// A table-property sorting key wins and is applied ascending or reversed. Otherwise
			// the section key is used when sorting or indexing is on, then the sorting key when
			// sorting is on; with none of these the rows keep their order.
			if (CITActivity.isBlank(getChangeTablePropertySortingKey())) {
				if (sortingEnable && !CITActivity.isBlank(sectionKey)) {
					Collections.sort(listCollectionData, new MapKeyComparator(sectionKey, true));
				} else if (indexing && !CITActivity.isBlank(sectionKey)) {
					Collections.sort(listCollectionData, new MapKeyComparator(sectionKey, true));
				} else if (sortingEnable && !CITActivity.isBlank(sortingKey)) {
					Collections.sort(listCollectionData, new MapKeyComparator(sortingKey, true));
				} else if (fastScrolling && sortingEnable && !CITActivity.isBlank(sortingKey)) {
					Collections.sort(listCollectionData, new MapKeyComparator(sortingKey, true));
				}
			} else {
				if (getSortingOrderAscending()) {
					Collections.sort(listCollectionData, new MapKeyComparator(changeTablePropertySortingKey, false));
				} else {
					Collections.sort(listCollectionData,
							Collections.reverseOrder(new MapKeyComparator(changeTablePropertySortingKey, false)));
				}
				// Clearing the key makes a table-property sort apply to this rebuild only.
				setChangeTablePropertySortingKey("");
			}
			if (loadMoreEnable) {
				LinkedHashMap<String, Object> mergedData = ControlUtils.mergeDefaultData(rowDefaultData, listCollectionData);
				((LinkedHashMap) listCollectionData.get(0)).putAll(mergedData);
			}
			int lastSectionPosition;
			// Section mode groups rows by the value under sectionKey, in sorted order, and the
			// LinkedHashMap keeps sections in order of first appearance. With single-character
			// headers, "apple" and "Avocado" both go under "A" and "42" under "#"; a missing or
			// blank value also goes under "#".
			if (sectionHeader && !CITActivity.isBlank(sectionKey)) {
				LinkedHashMap sectionRows = new LinkedHashMap<>();
				String previousRecord = coreFragment.getSessionHelper().getValue(getMultipleSelectionSessionKey());
				for (int i = 0; i < listCollectionData.size(); i++) {
					LinkedHashMap rowData = (LinkedHashMap) listCollectionData.get(i);
					// Updates this row's selection flag and selectedValues; the returned string is
					// only carried through the loop.
					previousRecord = getMultiSelectionValue(i, previousRecord);
					cellLayoutName = null;
					if (rowData.get(sectionKey) != null && !CITActivity.isBlank(String.valueOf(rowData.get(sectionKey)))) {
						String sectionName = String.valueOf(rowData.get(sectionKey));
						if (sectionHeaderSingleCharacter) {
							char character = sectionName.charAt(0);
							sectionName = String.valueOf(Character.isLetter(character) ? Character.toUpperCase(character) : '#');
						}
						if (sectionRows.containsKey(sectionName)) {
							((List) sectionRows.get(sectionName)).add(rowData);
						} else {
							ArrayList sameSectionRows = new ArrayList<>();
							sameSectionRows.add(rowData);
							sectionRows.put(sectionName, sameSectionRows);
						}
					} else if (sectionRows.containsKey("#")) {
						((List) sectionRows.get("#")).add(rowData);
					} else {
						ArrayList sameSectionRows = new ArrayList<>();
						sameSectionRows.add(rowData);
						sectionRows.put("#", sameSectionRows);
					}
					// In section mode these tags go onto the source rows in listCollectionData, so
					// they also appear in getSelectedOutputData. position/of/item/data is the
					// row's index in listCollectionData.
					rowData.put("cit_cell_load_getview_position", String.valueOf(i));
					rowData.put("cit_cell_id", cellLayoutId);
					rowData.put("cit_cell_layout_name", cellLayoutName);
					rowData.put("position/of/item/data", i);
					new ArrayList<>().add(rowData);
					if (!CITActivity.isBlank(cellLayoutName)) {
						if (!mapCellId.containsKey(cellLayoutName)) {
							int layoutRes = ResourceUtils.getLayoutId(coreActivity, cellLayoutName);
							if (layoutRes == 0) {
								Logger.error("CITListView", String.format("TableCell %s resource not found for TableView %s.", cellLayoutName,
										getCommonHbControlDetails().resourceName));
							}
							mapCellId.put(cellLayoutName, layoutRes);
						}
						rowData.put("cit_cell_id", mapCellId.get(cellLayoutName));
						rowData.put("cit_cell_layout_name", cellLayoutName);
					}
				}
				// Second pass: each section adds a header item and then clones of its rows.
				// position/of/item counts rows across sections; position/of/section is the adapter
				// index of the section header. Sections A with 2 rows and B with 1 give A at 0,
				// its rows at 1 and 2, then B at 3 and its row at 4.
				lastSectionPosition = 0;
				int positionOfItem = 0;
				for (String sectionName : (Set<String>) sectionRows.keySet()) {
					AbstractMap sectionRowData;
					if (CITActivity.isBlank(sectionHeaderViewId)) {
						sectionRowData = new LinkedHashMap<>();
					} else {
						if (ResourceUtils.getLayoutId(coreActivity, sectionHeaderViewId) == 0) {
							Logger.error("CITListView", String.format("Section header view %s resource not found for %s.", cellLayoutName,
									getCommonHbControlDetails().resourceName));
						}
						// With a section header view, the header item starts as a clone of the
						// section's first row so the header layout can bind its fields.
						sectionRowData = (LinkedHashMap) ((LinkedHashMap) ((List) sectionRows.get(sectionName)).get(0)).clone();
					}
					sectionRowData.put("sectionKey", sectionName);
					sectionRowData.put("section/data", sectionName.charAt(0));
					sectionRowData.put("item/type", "section/item");
					sectionRowData.put("position/of/section", lastSectionPosition);
					adapterItems.add(sectionRowData);
					for (int i = 0; i < ((List) sectionRows.get(sectionName)).size(); i++) {
						AbstractMap rowData = (LinkedHashMap) ((LinkedHashMap) ((List) sectionRows.get(sectionName)).get(i)).clone();
						rowData.put("position/of/item", positionOfItem);
						rowData.put("position/of/section", lastSectionPosition);
						rowData.put("section/data", sectionName.charAt(0));
						rowData.put("item/type", "list/item");
						positionOfItem++;
						adapterItems.add(rowData);
					}
					// Ends as the total item count, which becomes the adapter's headerOffset; 5 in
					// the example above.
					lastSectionPosition = adapterItems.size();
				}
			} else {
				// Flat mode clones every row, so the markers stay out of listCollectionData.
				// position/of/item and position/of/item/data both equal the source index.
				String previousRecord = coreFragment.getSessionHelper().getValue(getMultipleSelectionSessionKey());
				for (int i = 0; i < listCollectionData.size(); i++) {
					LinkedHashMap rowData = (LinkedHashMap) ((LinkedHashMap) listCollectionData.get(i)).clone();
					previousRecord = getMultiSelectionValue(i, previousRecord);
					cellLayoutName = null;
					rowData.put("position/of/item", i);
					rowData.put("item/type", "list/item");
					rowData.put("cit_cell_load_getview_position", String.valueOf(i));
					rowData.put("cit_cell_id", cellLayoutId);
					rowData.put("cit_cell_layout_name", cellLayoutName);
					rowData.put("position/of/item/data", i);
					new ArrayList<>().add(rowData);
					if (!CITActivity.isBlank(cellLayoutName)) {
						Logger.log("cellWillLoadId", String.valueOf(cellLayoutName));
						if (!mapCellId.containsKey(cellLayoutName)) {
							int layoutRes = ResourceUtils.getLayoutId(coreActivity, cellLayoutName);
							mapCellId.put(cellLayoutName, layoutRes);
						}
						rowData.put("cit_cell_id", mapCellId.get(cellLayoutName));
						rowData.put("cit_cell_layout_name", cellLayoutName);
					}
					// With indexing, section/data holds the first character of the section value,
					// or "#" when it is missing or blank, for the fast scroller's index.
					if (indexing && !CITActivity.isBlank(sectionKey)) {
						if (rowData.get(sectionKey) != null && !CITActivity.isBlank(String.valueOf(rowData.get(sectionKey)))) {
							rowData.put("section/data", String.valueOf(rowData.get(sectionKey)).charAt(0));
						} else {
							rowData.put("section/data", "#");
						}
					}
					adapterItems.add(rowData);
				}
				lastSectionPosition = 0;
			}
			// Rows exist, so the no-records view is hidden; if it was showing, the list becomes
			// visible again.
			View view = noRecordsView;
			if (view != null) {
				if (view.getVisibility() == View.VISIBLE) {
					setVisibility(View.VISIBLE);
				}
				view.setVisibility(View.GONE);
			}
			// inflate the control registry of every cell layout not inflated yet
			CITListAdapter adapter = listAdapter;
			CITListView listView = adapter.listView;
			// registriesByCellId is keyed by layout resource id, so each layout is inflated once
			// per adapter, and its controls are registered with the fragment. A failure is logged
			// and ends this pass.
			try {
				LinkedHashMap<String, Integer> cellIds = listView.getMapCellId();
				for (String layoutName : cellIds.keySet()) {
					int layoutRes = cellIds.get(layoutName).intValue();
					AbstractMap inflatedViews = adapter.registriesByCellId;
					if (!inflatedViews.containsKey(layoutRes)) {
						ComponentViewFactory builder = new ComponentViewFactory(adapter.coreActivity, adapter.currentFragment);
						builder.currentType = listView.getCommonHbControlDetails().resourceName;
						ControlRegistry registry = builder.inflateView(layoutName,
								LayoutInflater.from(adapter.coreActivity).inflate(layoutRes, null), adapter.currentFragment);
						inflatedViews.put(layoutRes, registry);
						CITCoreFragment fragment = adapter.currentFragment;
						if (fragment != null && registry != null) {
							fragment.addControls(registry.controlsByName);
						}
					}
				}
			} catch (Exception e) {
				Logger.error("CITListViewAdapter", e.getMessage());
			}
			// Header and footer markers go in before updatePageToken so the paging row can be
			// placed just before the footer.
			updateHeaderFooterTypes();
			updatePageToken();
			listAdapter.headerOffset = lastSectionPosition;
			listAdapter.dataList = adapterItems;
			listAdapter.loadSelectedValues();
			setNotify(true);
			listAdapter.notifyDataSetChanged();
		} else {
			// No rows: only the markers remain. With load more on and a page token other than "0"
			// (for example "2") a paging row lets the user fetch more; otherwise the no-records
			// handling runs with the last response.
			adapterItems.clear();
			updateHeaderFooterTypes();
			updatePageToken();
			if (loadMoreEnable && firstData != null && firstData.get(pageTokenId) != null
					&& !"0".equalsIgnoreCase(String.valueOf(firstData.get(pageTokenId)))) {
				adapterItems.add("page_tye");
			} else if (noRecordsView != null) {
				setEmptyViewData(lastResponse == null ? new ArrayList<>() : (ArrayList) lastResponse);
			}
			listAdapter.dataList = adapterItems;
			listAdapter.loadSelectedValues();
			setNotify(true);
			listAdapter.notifyDataSetChanged();
		}
		coreFragment.getControlByName(getCommonHbControlDetails().resourceName);
	}

	/**
	 * Appends the records of a loaded page to the list data.
	 */
	public final void appendRecords(ArrayList<Object> list) {
		try {
			if (list == null || list.isEmpty()) {
				return;
			}
			// An item count of exactly "0" takes the merge path below. Any other count, or none,
			// appends the page at once. When a multiple selection view is set, originalDataList is
			// emptied first, so it holds only the latest page.
			String status = ControlTypeChecks.getItemCountValue(list);
			if (CITActivity.isBlank(status) || !"0".equalsIgnoreCase(status)) {
				if (multipleSelectionViewId != null) {
					originalDataList.clear();
				}
				originalDataList.addAll(list);
				listCollectionData.addAll(applySearchFilter(list));
				return;
			}
			// The merge path needs load more and existing rows. Values of the first-row-only keys
			// are copied from the new page's first row onto the first rows of originalDataList and
			// listCollectionData, e.g. curr_page 3 replaces curr_page 2. Only the filtered rows of
			// the new page are appended.
			if (!loadMoreEnable || listCollectionData.size() <= 0) {
				return;
			}
			AbstractMap oldHeaderData = (LinkedHashMap) originalDataList.get(0);
			AbstractMap oldData = (LinkedHashMap) listCollectionData.get(0);
			LinkedHashMap newHeaderData = (LinkedHashMap) list.get(0);
			LinkedHashMap<String, Object> keysToKeep = firstRowOnlyKeys;
			if (keysToKeep != null && keysToKeep.size() > 0) {
				for (String key : keysToKeep.keySet()) {
					if (newHeaderData.containsKey(key)) {
						oldHeaderData.put(key, newHeaderData.get(key));
					}
					// Unlike the line above, this copy runs even when the new page lacks the key,
					// storing null.
					oldData.put(key, newHeaderData.get(key));
				}
			}
			originalDataList.set(0, oldHeaderData);
			listCollectionData.set(0, oldData);
			listCollectionData.addAll(applySearchFilter(list));
		} catch (Exception e) {
			Logger.error("com.renmetra.lib.uicontrols.CITListView", e.getMessage());
		}
	}

	@Override
	public final void onRefresh() {
		// Unlike loadNextPage, an empty row list is passed, so no paging values from firstData go
		// with the request.
		coreFragment.getNetworkHelper().refreshLayout = refreshLayout;
		HbControlConfig listConfig = coreFragment.getControlByName(getCommonHbControlDetails().resourceName);
		// The screen reloads the list's data; the next response stops the refresh spinner.
		coreFragment.loadPage(listConfig.controlFlags, listConfig.keyName, new ArrayList<>());
	}

	@Override
	public final boolean appliesThemeBgColor() {
		return getCommonHbControlDetails().applyThemeBgColor;
	}

	@Override
	public final void onItemSelected(String keyToData, String data, String childControlNames, int selectionTypeId, View childView) {
		// Selection types 0, 1 and 2, or a missing child view, use the stored selected row; any
		// other type finds the row that contains the child view. A SingleSelectionPicker also
		// names a display key that receives the same data.
		String dataDisplayKey = "";
		int position;
		if (selectionTypeId != 1 && selectionTypeId != 0 && selectionTypeId != 2 && childView != null) {
			position = getPositionOf(childView);
		} else {
			if (childView != null && childView instanceof SingleSelectionPicker) {
				dataDisplayKey = ((SingleSelectionPicker) childView).getKeyNameToDataDisplay();
			}
			position = getSelectedRowItemPosition();
		}
		if (position != -1) {
			// A marker item for the header or the footer resolves to listAdapter.headerData, or
			// its first element when it is a list; any other item is the row map itself.
			if (listAdapter != null) {
				List dataList = listAdapter.dataList;
				if (dataList != null) {
					LinkedHashMap linkedHashMap;
					if (dataList.get(position) instanceof String
							&& BundleFactory.itemEqualsIgnoreCase(listAdapter.dataList, position, "header_type")) {
						Object headerData = listAdapter.headerData;
						if (headerData instanceof ArrayList) {
							linkedHashMap = (LinkedHashMap) ((ArrayList) headerData).get(0);
						} else if (headerData instanceof LinkedHashMap) {
							linkedHashMap = (LinkedHashMap) headerData;
						} else {
							linkedHashMap = null;
						}
					} else if (!(listAdapter.dataList.get(position) instanceof String)
							|| !BundleFactory.itemEqualsIgnoreCase(listAdapter.dataList, position, "footer_type")) {
						linkedHashMap = (LinkedHashMap) listAdapter.dataList.get(position);
					} else {
						Object headerData = listAdapter.headerData;
						if (headerData instanceof ArrayList) {
							linkedHashMap = (LinkedHashMap) ((ArrayList) headerData).get(0);
						} else if (headerData instanceof LinkedHashMap) {
							linkedHashMap = (LinkedHashMap) headerData;
						} else {
							linkedHashMap = null;
						}
					}
					// Child control names are separated by "|||"; a single name gets a trailing
					// separator before splitting. Each named control that has a data key gets the
					// value written into the row.
					if (!CITActivity.isBlank(childControlNames)) {
						String[] controlNames = StringUtils.split("|||",
								!childControlNames.contains("|||") ? childControlNames.concat("|||") : childControlNames);
						if (controlNames.length > 0) {
							for (String controlName : controlNames) {
								if (!TextUtils.isEmpty(controlName)) {
									HbControlConfig controlConfig = coreFragment.getControlByName(controlName);
									if (controlConfig != null && HbControl.class.isInstance(controlConfig.value)) {
										HbControl control = (HbControl) controlConfig.value;
										if (!CITActivity.isBlank(control.getKeyNameToData())) {
											linkedHashMap.put(control.getKeyNameToData(), data);
											// Adapter rows are clones, so the value is also
											// written into the source row of listCollectionData at
											// position/of/item/data. Otherwise the next refresh
											// would restore the old value.
											if (linkedHashMap.containsKey("position/of/item")) {
												int itemPosition = (Integer) linkedHashMap.get("position/of/item/data");
												((LinkedHashMap) getListCollectionData().get(itemPosition))
														.put(control.getKeyNameToData(), data);
											}
										}
									}
								}
							}
						}
					}
					// Selection type 2 writes several pairs through putSplitPairs; other types
					// write one value. List rows carry position/of/item, so the same write is
					// mirrored into the source row at position/of/item/data.
					if (!CITActivity.isBlank(keyToData)) {
						if (selectionTypeId == 2) {
							putSplitPairs(data, keyToData, linkedHashMap);
						} else {
							linkedHashMap.put(keyToData, data);
						}
						if (linkedHashMap != null && linkedHashMap.containsKey("position/of/item")) {
							int itemPosition = (Integer) linkedHashMap.get("position/of/item/data");
							LinkedHashMap sourceRow = (LinkedHashMap) getListCollectionData().get(itemPosition);
							if (selectionTypeId == 2) {
								putSplitPairs(data, keyToData, sourceRow);
							} else {
								sourceRow.put(keyToData, data);
							}
						}
					}
					// The picker's display key is written the same way, into the row and its
					// source row.
					if (!CITActivity.isBlank(dataDisplayKey)) {
						if (selectionTypeId == 2) {
							putSplitPairs(data, dataDisplayKey, linkedHashMap);
						} else {
							linkedHashMap.put(dataDisplayKey, data);
						}
						if (linkedHashMap != null && linkedHashMap.containsKey("position/of/item")) {
							int itemPosition = (Integer) linkedHashMap.get("position/of/item/data");
							LinkedHashMap sourceRow = (LinkedHashMap) getListCollectionData().get(itemPosition);
							if (selectionTypeId == 2) {
								putSplitPairs(data, dataDisplayKey, sourceRow);
							} else {
								sourceRow.put(dataDisplayKey, data);
							}
						}
					}
					// Changes from check boxes and text inputs do not rebind the row; every other
					// change redraws it through notifyItemChanged.
					if (!(childView instanceof HbCheckBox) && !(childView instanceof HbTextInputLayout)) {
						listAdapter.notifyItemChanged(position);
					}
				}
			}
		}
	}

	@Override
	public final View getViewAt(int position, String childControlName) {
		// Only rows laid out on screen have a view holder; otherwise this returns null. The child
		// id is resolved from the control name through the activity's resources.
		if (position != -1) {
			try {
				RecyclerView.ViewHolder childViewHolder = recyclerView.findViewHolderForAdapterPosition(position);
				if (childViewHolder != null) {
					View childView = childViewHolder.itemView;
					return childView.findViewById(ResourceUtils.getViewId(coreActivity, childControlName));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public final String getRowValue(View childView, int position, String childControlName) {
		if (listAdapter != null) {
			List dataList = listAdapter.dataList;
			if (dataList != null) {
				LinkedHashMap linkedHashMap;
				if (dataList.get(position) instanceof String
						&& BundleFactory.itemEqualsIgnoreCase(listAdapter.dataList, position, "header_type")) {
					Object headerData = listAdapter.headerData;
					if (headerData instanceof ArrayList) {
						linkedHashMap = (LinkedHashMap) ((ArrayList) headerData).get(0);
					} else if (headerData instanceof LinkedHashMap) {
						linkedHashMap = (LinkedHashMap) headerData;
					} else {
						linkedHashMap = null;
					}
				} else if (!(listAdapter.dataList.get(position) instanceof String)
						|| !BundleFactory.itemEqualsIgnoreCase(listAdapter.dataList, position, "footer_type")) {
					linkedHashMap = (LinkedHashMap) listAdapter.dataList.get(position);
				} else {
					Object headerData = listAdapter.headerData;
					if (headerData instanceof ArrayList) {
						linkedHashMap = (LinkedHashMap) ((ArrayList) headerData).get(0);
					} else if (headerData instanceof LinkedHashMap) {
						linkedHashMap = (LinkedHashMap) headerData;
					} else {
						linkedHashMap = null;
					}
				}
				// With a control name, returns the row's value under the first named control's
				// data key. Without one, a DatePickerButton returns its own data. In all other
				// cases the result is "".
				if (linkedHashMap != null) {
					// if a control name was passed then return the data of that control
					if (!TextUtils.isEmpty(childControlName)) {
						String[] controls = StringUtils.split("|||",
								!childControlName.contains("|||") ? childControlName.concat("|||") : childControlName);
						if (controls.length > 0 && !TextUtils.isEmpty(controls[0])) {
							HbControlConfig controlConfig = coreFragment.getControlByName(controls[0]);
							if (controlConfig != null && HbControl.class.isInstance(controlConfig.value)) {
								HbControl control = (HbControl) controlConfig.value;
								if (!CITActivity.isBlank(control.getKeyNameToData())
										&& linkedHashMap.containsKey(control.getKeyNameToData())) {
									return String.valueOf(linkedHashMap.get(control.getKeyNameToData()));
								}
							}
						}
					} else if (childView != null && childView instanceof DatePickerButton) {
						DatePickerButton datePicker = (DatePickerButton) childView;
						if (!TextUtils.isEmpty(datePicker.getData())) {
							return datePicker.getData().toString();
						}
					}
				}
			}
		}
		return "";
	}

	@Override
	public final void handleControlData(Object data, String controlName, boolean isLoaded, String viewId) {
		// Header and footer data come from the whole response first, since setFooterData also sets
		// the header data.
		setFooterData(data);
		String name = getCommonHbControlDetails().resourceName;
		// Data addressed to another control name loads here only when this list is not inside a
		// list row; data for this list's own name, or a list without a name, loads at once.
		if (!CITActivity.isBlank(name) && !name.equalsIgnoreCase(controlName)) {
			if (!ControlTypeChecks.isInsideListRow(name, getCoreFragment())) {
				if (initialVisibility != View.GONE) {
					setVisibility(View.VISIBLE);
				}
				setListData(data);
			}
		} else {
			setListData(data);
		}
	}

	@Override
	public final int getPositionOf(View view) {
		RecyclerView.ViewHolder containingViewHolder = recyclerView.findContainingViewHolder(view);
		// -1 when the view is not inside a row of this list.
		return containingViewHolder != null ? containingViewHolder.getAdapterPosition() : -1;
	}

	public AnimationType getAnimationType() {
		return animationType;
	}

	public boolean getAttrAnimateToBack() {
		return animateToBack;
	}

	public boolean getAttrAnimateToRight() {
		return animateToRight;
	}

	@Override
	public Drawable getBgDrawable() {
		return null;
	}

	public String getCellViewId() {
		return cellViewId;
	}

	@Override
	public ControlDetails getCommonHbControlDetails() {
		return commonHbControlDetails;
	}

	@Override
	public Object getControlObject() {
		return this;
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
	public String getData() {
		// Reports the row count after filtering, e.g. "12", or "0" when there is no data.
		if (getListCollectionData() != null && !getListCollectionData().isEmpty()) {
			return String.valueOf(getListCollectionData().size());
		}
		return "0";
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

	public String getFooterViewName() {
		return footerViewName;
	}

	public String getHbDeleteConfirmationTitle() {
		return hbDeleteConfirmationTitle;
	}

	public String getHbMultipleSelectionSessionKey() {
		return null;
	}

	public String getHbSwipeDeleteEnableKey() {
		return hbSwipeDeleteEnableKey;
	}

	public String getHeaderViewName() {
		return headerViewName;
	}

	@Override
	public final Object getItem(int position) {
		if (listAdapter != null) {
			List dataList = listAdapter.dataList;
			// A header marker is recognized only at index 0 and a footer marker anywhere; both
			// return the adapter's header or footer data instead of the marker. Out-of-range
			// positions return null.
			if (dataList != null && dataList.size() > position) {
				if (position == 0 && listAdapter.dataList.get(position) instanceof String
						&& String.valueOf(listAdapter.dataList.get(position)).equalsIgnoreCase("header_type")) {
					return listAdapter.headerData;
				}
				if (listAdapter.dataList.get(position) instanceof String
						&& String.valueOf(listAdapter.dataList.get(position)).equalsIgnoreCase("footer_type")) {
					return listAdapter.footerData;
				}
				return listAdapter.dataList.get(position);
			}
		}
		return null;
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

	public CITListAdapter getListAdapter() {
		if (listAdapter == null) {
			listAdapter = new CITListAdapter(this);
		}
		return listAdapter;
	}

	@Override
	public ArrayList<Object> getListCollectionData() {
		return (ArrayList) listCollectionData;
	}

	public ListItemListener getListItemControlListner() {
		return null;
	}

	public SelectionMode getListSelectionType() {
		return null;
	}

	public String getListSelectionViewId() {
		return null;
	}

	public String getListSelectionViewKey() {
		return null;
	}

	public CITListView getListView() {
		return this;
	}

	public LinkedHashMap<String, Integer> getMapCellId() {
		return mapCellId;
	}

	@Override
	public LinkedHashMap<String, Object> getMapData() {
		return null;
	}

	public String getMultiSelectionKeysJSON() {
		return getMultipleSelectionKey();
	}

	public String getMultiSelectionViewId() {
		return multipleSelectionViewId;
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

	public ArrayList<Object> getOriginalDataList() {
		return originalDataList;
	}

	public LinkedHashMap<String, Object> getPickerDataInList() {
		return pickerDataInList;
	}

	public RecyclerView getRecyclerView() {
		return recyclerView;
	}

	public ControlRegistry getRowControlDetails() {
		return null;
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
		// Builds the selection output from listCollectionData. Fields that are null or an empty
		// string are skipped, and a row that ends with no fields is left out.
		JSONArray jsonArray = new JSONArray();
		try {
			ArrayList<String> keys = multiSelectionKeys;
			int i = 0;
			if (keys != null && !keys.isEmpty()) {
				// With keys and no selection view, a single key gives a comma list: key [id] over
				// rows with id 4 and 9 returns "4,9", and no values returns "". Several keys give
				// a JSON array with one object per row.
				if (singleSelectionViewId == null && multipleSelectionViewId == null) {
					if (multiSelectionKeys.size() <= 1) {
						String value = "";
						for (int j = 0; j < listCollectionData.size(); j++) {
							Map itemData = (Map) listCollectionData.get(j);
							new JSONObject();
							for (String jsonKey : multiSelectionKeys) {
								String key = jsonKey.trim();
								if (itemData.get(key) != null && !itemData.get(key).toString().equalsIgnoreCase("")) {
									value = value + itemData.get(key) + ",";
								}
							}
						}
						if (value.isEmpty()) {
							return value;
						}
						return value.substring(0, value.length() - 1);
					}
					for (; i < listCollectionData.size(); i++) {
						Map itemData = (Map) listCollectionData.get(i);
						JSONObject jsonObject = new JSONObject();
						for (String jsonKey : multiSelectionKeys) {
							String key = jsonKey.trim();
							if (itemData.get(key) != null && !itemData.get(key).toString().equalsIgnoreCase("")) {
								jsonObject.put(key, itemData.get(key));
							}
						}
						if (jsonObject.length() != 0) {
							jsonArray.put(jsonObject);
						}
					}
				} else {
					// With a selection view, only rows whose selection flag is true count, and an
					// empty selectedValues returns "[]".
					Map selected = selectedValues;
					if (selected == null || selected.isEmpty()) {
						return jsonArray.toString();
					}
					for (; i < listCollectionData.size(); i++) {
						Map itemData = (Map) listCollectionData.get(i);
						JSONObject jsonObject = new JSONObject();
						String selectionKey = selectionViewKeyNameToData;
						if (selectionKey != null && itemData.containsKey(selectionKey)
								&& ControlUtils.isTrue(itemData.get(selectionViewKeyNameToData).toString())) {
							for (String jsonKey : multiSelectionKeys) {
								String key = jsonKey.trim();
								if (itemData.get(key) != null && !itemData.get(key).toString().equalsIgnoreCase("")) {
									jsonObject.put(key, itemData.get(key));
								}
							}
							if (jsonObject.length() != 0) {
								jsonArray.put(jsonObject);
							}
						}
					}
				}
			} else {
				// Without keys, a selection view returns "[]"; otherwise each row is output with
				// all its fields, including any position and cell tags added in section mode.
				if (singleSelectionViewId != null || multipleSelectionViewId != null) {
					return jsonArray.toString();
				}
				for (; i < listCollectionData.size(); i++) {
					Map itemData = (Map) listCollectionData.get(i);
					JSONObject jsonObject = new JSONObject();
					for (String key : (Set<String>) itemData.keySet()) {
						if (itemData.get(key) != null && !itemData.get(key).toString().equalsIgnoreCase("")) {
							jsonObject.put(key, itemData.get(key));
						}
					}
					if (jsonObject.length() != 0) {
						jsonArray.put(jsonObject);
					}
				}
			}
		} catch (JSONException e) {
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

	public int getmEvenNumberTableCellBackgroundColor() {
		return evenRowBackgroundColor;
	}

	public int getmEvenNumberTableCellBackgroundImage() {
		return evenRowBackgroundImage;
	}

	public int getmOddNumberTableCellBackgroundColor() {
		return oddRowBackgroundColor;
	}

	public int getmOddNumberTableCellBackgroundImage() {
		return oddRowBackgroundImage;
	}

	public String getmPageLoadInteractionViewId() {
		return pageLoadViewId;
	}

	@Override
	public final boolean appliesThemeBorderColor() {
		return getCommonHbControlDetails().applyThemeBorderColor;
	}

	@Override
	public final void applyProperty(CitConstants.PropertyName property, Object value) {
		// Dispatches on the property's ordinal, so reordering CitConstants.PropertyName changes which
		// branch runs. Unhandled properties go to the shared attribute applier.
		switch (property.ordinal()) {
		// Case 0 stores the cell layout name after resolving session values in it.
		case 0:
			String layoutName = cellLayoutName = String.valueOf(value);
			cellLayoutName = CITCoreActivity.resolveSessionValues(coreActivity, layoutName);
			break;
		case 26:
			getCommonHbControlDetails().keyNameToData = String.valueOf(value);
			break;
		case 48:
			controlHelper.showControl(this, null);
			break;
		// Colors the layout, the RecyclerView and the refresh layout, so it needs attachToCore to
		// have run.
		case 20:
			int color = ResourceUtils.getColor(coreActivity, String.valueOf(value));
			setBackgroundColor(color);
			recyclerView.setBackgroundColor(color);
			refreshLayout.setBackgroundColor(color);
			break;
		// "0" freezes the list's layout and disables the fast scroller; any other value undoes
		// both.
		case 21:
			if (String.valueOf(value).equalsIgnoreCase("0")) {
				recyclerView.setLayoutFrozen(true);
				fastScroller.setDisabled(true);
			} else {
				recyclerView.setLayoutFrozen(false);
				fastScroller.setDisabled(false);
			}
			break;
		default:
			controlHelper.changeObjectProperty(property, String.valueOf(value));
			break;
		}
	}

	@Override
	public final void handleApiResponse(Object response, CitConstants.EventType eventType, String viewId) {
		try {
			// Selection, loaded and timer events carry no list data and change nothing.
			if (eventType == CitConstants.EventType.TABLE_SELECT_ROW
					|| eventType == CitConstants.EventType.TABLE_LOADED_SUSSCESSFULLY
					|| eventType == CitConstants.EventType.TIMER_FIRED) {
				return;
			}
			lastResponse = response;
			ArrayList lstRecord = (ArrayList) response;
			boolean isValid = ControlTypeChecks.hasItems(lstRecord);
			// A response without items clears the list through handleControlData, except for a
			// next-page load, which keeps the rows already shown.
			if (!isValid && eventType != CitConstants.EventType.TABLE_LOAD_NEXT_PAGE
					&& eventType != CitConstants.EventType.TABLE_SELECT_ROW) {
				handleControlData(new ArrayList<>(), getCommonHbControlDetails().resourceName, false, "");
				return;
			}
			// A next-page response keeps the current header and footer data; other responses
			// replace it.
			if (eventType != CitConstants.EventType.TABLE_LOAD_NEXT_PAGE) {
				setFooterData(lstRecord);
			}
			// Next-page data is appended, pull-to-refresh data replaces the rows with paging
			// values added, and every other event replaces the rows through setListData. A cast
			// failure is logged.
			if (eventType == CitConstants.EventType.TABLE_LOAD_NEXT_PAGE) {
				appendPagingData(response);
				return;
			}
			if (eventType == CitConstants.EventType.TABLE_PULL_REFRESH) {
				refreshPagingData(response);
				return;
			}
			if (eventType == CitConstants.EventType.LOAD) {
				setListData(response);
				return;
			}
			setListData(response);
		} catch (Exception e) {
			Logger.error("com.renmetra.lib.uicontrols.CITListView#handleApiResponse", e.getMessage());
		}
	}

	@Override
	public final void attachToCore(CITCoreActivity context, CITCoreFragment fragment) {
		// coreActivity and coreFragment are set first; the resource and view setters below read
		// them.
		this.coreActivity = context;
		this.coreFragment = fragment;
		cellLayoutId = ResourceUtils.getLayoutId(context, cellViewIdAttr);
		activity = context;
		SwipeRefreshLayout pullRefreshLayout = refreshLayout = new SwipeRefreshLayout(activity);
		int color = -1;
		pullRefreshLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		View view = refreshLayout;
		int layoutId = refreshLayoutId;
		view.setId(layoutId);
		refreshLayout.setColorSchemeColors(Color.BLACK, Color.RED, Color.BLUE, Color.GREEN, Color.GRAY, Color.MAGENTA);
		refreshLayout.setOnRefreshListener(this);
		RecyclerView list = new RecyclerView(activity);
		recyclerView = list;
		// A dynamic-height list wraps its content and hands scrolling to its parent.
		if (dynamicHeight) {
			list.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			recyclerView.setNestedScrollingEnabled(false);
		} else {
			list.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		// The refresh layout wraps the list so a pull on it refreshes; a list of dynamic height
		// is measured by its scrolling parent instead.
		if (dynamicHeight) {
			addView(recyclerView);
		} else {
			refreshLayout.addView(recyclerView);
			addView(refreshLayout);
		}
		recyclerView.setClickable(true);
		recyclerView.setFocusable(true);
		recyclerView.setFocusableInTouchMode(true);
		recyclerView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
		// The fast scroller sits on the right edge, aligned to the top of the refresh layout's id.
		fastScroller = new SwipeListenerHost(activity);
		RelativeLayout.LayoutParams scrollerParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT);
		scrollerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		scrollerParams.addRule(RelativeLayout.ALIGN_TOP, layoutId);
		AppCompatActivity appCompatActivity = activity;
		// Divides by xdpi / 160: at xdpi 320 a margin of 8 becomes 4 and the vertical margin of 10
		// becomes 5.
		indexBarMargin = Math.round(indexBarMargin / (appCompatActivity.getResources().getDisplayMetrics().xdpi / 160.0F));
		int verticalMargin = Math.round(10 / (activity.getResources().getDisplayMetrics().xdpi / 160.0F));
		scrollerParams.setMargins(0, verticalMargin, indexBarMargin, verticalMargin);
		addView(fastScroller, scrollerParams);
		fastScroller.setRecyclerView(recyclerView);
		fastScrollerLayoutId = ResourceUtils.getLayoutId(context, "recyclerview_fast_scroller");
		fastScrollerBubbleId = ResourceUtils.getDrawableId(activity, "fastscroller_bubble");
		int handleId = ResourceUtils.getDrawableId(activity, "fastscroller_handle");
		fastScroller.setLayoutResources(fastScrollerLayoutId, fastScrollerBubbleId, handleId, context);
		// Each color attribute, when present, is resolved with white as the fallback; a lookup
		// that throws also keeps white.
		if (sectionIndexBarColorAttr != null) {
			int barColor = Color.WHITE;
			try {
				barColor = ResourceUtils.getColorOrDefault(activity, Color.WHITE, sectionIndexBarColorAttr);
			} catch (Exception e) {
			}
			setSectionIndexHighlightedBarColor(barColor);
		}
		if (sectionIndexBackgroundColorAttr != null) {
			int backgroundColor = Color.WHITE;
			try {
				backgroundColor = ResourceUtils.getColorOrDefault(activity, Color.WHITE, sectionIndexBackgroundColorAttr);
			} catch (Exception e) {
			}
			setSectionIndexBackgroundColor(backgroundColor);
		}
		if (sectionIndexTextColorAttr != null) {
			int textColor = Color.WHITE;
			try {
				textColor = ResourceUtils.getColorOrDefault(activity, Color.WHITE, sectionIndexTextColorAttr);
			} catch (Exception e) {
			}
			setSectionIndexTextColor(textColor);
		}
		fastScroller.setColors(getSectionIndexHighlightedBarColor(), getSectionIndexTextColor(), getSectionIndexBackgroundColor());
		if (oddRowBgColorAttr != null) {
			int oddColor = Color.WHITE;
			try {
				oddColor = ResourceUtils.getColorOrDefault(activity, Color.WHITE, oddRowBgColorAttr);
			} catch (Exception e) {
			}
			setmOddNumberTableCellBackgroundColor(oddColor);
		}
		if (evenRowBgColorAttr != null) {
			try {
				// color starts at -1, the same int as Color.WHITE.
				color = ResourceUtils.getColorOrDefault(activity, Color.WHITE, evenRowBgColorAttr);
			} catch (Exception e) {
			}
			setmEvenNumberTableCellBackgroundColor(color);
		}
		if (oddRowBgImageAttr != null) {
			setmOddNumberTableCellBackgroundImage(ResourceUtils.resolveString(activity, oddRowBgImageAttr));
		}
		if (evenRowBgImageAttr != null) {
			setmEvenNumberTableCellBackgroundImage(ResourceUtils.resolveString(activity, evenRowBgImageAttr));
		}
		setCellViewID(ResourceUtils.resolveString(activity, cellViewIdAttr));
		setNoRecordsViewId(ResourceUtils.resolveString(activity, noRecordsViewIdAttr));
		// Pull to refresh is off until setPullRefreshEnable(true) is called.
		setPullRefreshEnable(false);
		setHeaderViewName(ResourceUtils.resolveString(activity, headerViewIdAttr));
		setFooterViewName(ResourceUtils.resolveString(activity, footerViewIdAttr));
		setPageTokenID(ResourceUtils.resolveString(activity, pageTokenIdAttr));
		setMultipleSelectionKey(ResourceUtils.resolveString(activity, multipleSelectionKeysAttr));
		setMultipleSelectionSessionKey(ResourceUtils.resolveString(activity, multipleSelectionSessionKeyAttr));
		setSingleSelectionViewId(ResourceUtils.resolveString(activity, singleSelectionViewIdAttr));
		setMultipleSelectionViewId(ResourceUtils.resolveString(activity, multipleSelectionViewIdAttr));
		// A leading "@" is stripped before the color lookup, and the fallback is transparent.
		if (loadMoreBackgroundColorAttr != null && loadMoreBackgroundColorAttr.startsWith("@")) {
			loadMoreBackgroundColorAttr = loadMoreBackgroundColorAttr.substring(1);
		}
		int bgColor = Color.parseColor("#00000000");
		try {
			bgColor = ResourceUtils.getColorOrDefault(activity, bgColor, loadMoreBackgroundColorAttr);
		} catch (Exception e) {
		}
		setLoadMoreBackgroundColor(bgColor);
		setSortingKey(ResourceUtils.resolveString(activity, sortingKeyAttr));
		setSectionHeaderViewID(ResourceUtils.resolveString(activity, sectionHeaderViewIdAttr));
		setSectionHeaderBgImage(ResourceUtils.resolveString(activity, sectionHeaderBgImageAttr));
		if (sectionHeaderColorAttr != null && sectionHeaderColorAttr.startsWith("@")) {
			sectionHeaderColorAttr = sectionHeaderColorAttr.substring(1);
		}
		setSectionKey(ResourceUtils.resolveString(activity, sectionKeyAttr));
		setIndexing(indexingAttr);
		setFastScrolling(fastScrollAttr);
		// Divider sizes come from dimension resources, and the divider color falls back to
		// transparent.
		if (dividerStyle != 1) {
			if (dividerHeightRes != 0) {
				dividerHeight = (int) getResources().getDimension(dividerHeightRes);
			}
			if (dividerInsetLeftRes != 0) {
				dividerInsetLeft = (int) getResources().getDimension(dividerInsetLeftRes);
			}
			if (dividerInsetRightRes != 0) {
				dividerInsetRight = (int) getResources().getDimension(dividerInsetRightRes);
			}
			if (dividerAttr != null && dividerAttr.startsWith("@")) {
				dividerAttr = dividerAttr.substring(1);
			}
			int dividerColorValue = Color.TRANSPARENT;
			try {
				dividerColorValue = ResourceUtils.getColorOrDefault(activity, Color.TRANSPARENT, dividerAttr);
			} catch (Exception e) {
			}
			dividerColor = dividerColorValue;
			updateDividerDecoration();
		}
		// The comma list of selection keys is kept whole for output and session matching, while
		// its first key becomes multipleSelectionKey and the adapter's selection key: "id,name"
		// gives keys [id, name] and "id". Both key fields hold the same list object.
		if (!TextUtils.isEmpty(getMultiSelectionKeysJSON())) {
			try {
				getMultiSelectionKeysJSON();
				String[] multiSelectionKeyArray = getMultiSelectionKeysJSON().trim().split(",");
				ArrayList keyList = new ArrayList<>(Arrays.asList(multiSelectionKeyArray));
				multiSelectionKeys = keyList;
				sessionSelectionKeys = keyList;
				setMultiSelectionKeysJSON((String) keyList.get(0));
			} catch (Exception e) {
			}
		}
		listAdapter.packageName = activity.getPackageName();
		CITListAdapter itemAdapter = listAdapter;
		itemAdapter.hostActivity = context;
		itemAdapter.coreActivity = context;
		itemAdapter.currentFragment = fragment;
		CITListView mainTable = itemAdapter.listView;
		HbControlConfig mainControlDetails = fragment.getControlByName(mainTable.getCommonHbControlDetails().resourceName);
		if (mainControlDetails != null) {
			AbstractMap controlData = mainControlDetails.data;
			if (controlData != null && controlData.containsKey("TABLE_SWIPE_DELETE")) {
				LinkedHashMap swipeData = (LinkedHashMap) mainControlDetails.data.get("TABLE_SWIPE_DELETE");
				new LinkedHashMap<>().put("CLICK", swipeData);
			}
		}
		// The main cell layout is inflated once to build its control registry, stored under its
		// resource id and used below to find the selection control's data source.
		int layoutRes = itemAdapter.hostActivity.getResources().getIdentifier(itemAdapter.cellLayoutName, "layout",
				itemAdapter.packageName);
		View cellView = LayoutInflater.from(itemAdapter.hostActivity).inflate(layoutRes, null, false);
		ComponentViewFactory builder = new ComponentViewFactory(itemAdapter.coreActivity, itemAdapter.currentFragment);
		builder.currentType = mainTable.getCommonHbControlDetails().resourceName;
		itemAdapter.itemRegistry = builder.inflateView(itemAdapter.cellLayoutName, cellView, itemAdapter.currentFragment);
		itemAdapter.registriesByCellId.put(layoutRes, itemAdapter.itemRegistry);
		// The checked-state key is the selection control's data source, or a fixed fallback name.
		// It is stored as selectionViewKeyNameToData, which getMultiSelectionValue and
		// getSelectedOutputData read.
		String singleSelectionId = itemAdapter.singleSelectionViewName;
		if (singleSelectionId != null && !CITActivity.isBlank(singleSelectionId)) {
			HbControlConfig singleSelectionControl = itemAdapter.itemRegistry.controlsByName.get(itemAdapter.singleSelectionViewName);
			if (singleSelectionControl != null) {
				String key = singleSelectionControl.dataSource;
				if (key != null && !CITActivity.isBlank(key)) {
					itemAdapter.checkedStateKey = key;
				} else {
					itemAdapter.checkedStateKey = "is_muliple_selected_key";
				}
				mainTable.setSelectionViewKeyNameToData(itemAdapter.checkedStateKey);
			}
		} else {
			String multiSelectionId = itemAdapter.multiSelectionViewName;
			if (multiSelectionId != null && !CITActivity.isBlank(multiSelectionId)) {
				HbControlConfig multiSelectionControl = itemAdapter.itemRegistry.controlsByName.get(itemAdapter.multiSelectionViewName);
				if (multiSelectionControl != null) {
					String key = multiSelectionControl.dataSource;
					if (key != null && !CITActivity.isBlank(key)) {
						itemAdapter.checkedStateKey = key;
					} else {
						itemAdapter.checkedStateKey = "is_muliple_selected_key";
					}
					mainTable.setSelectionViewKeyNameToData(itemAdapter.checkedStateKey);
				}
			}
		}
		// A section header registry is built only when both a section header view and a section
		// key are set.
		if (!CITActivity.isBlank(itemAdapter.sectionHeaderLayoutName) && !CITActivity.isBlank(mainTable.getSectionKey())) {
			int sectionLayoutRes = itemAdapter.hostActivity.getResources().getIdentifier(itemAdapter.sectionHeaderLayoutName,
					"layout", itemAdapter.packageName);
			View sectionView = LayoutInflater.from(itemAdapter.hostActivity).inflate(sectionLayoutRes, null, false);
			ComponentViewFactory sectionBuilder = new ComponentViewFactory(itemAdapter.coreActivity, itemAdapter.currentFragment);
			sectionBuilder.currentType = mainTable.getCommonHbControlDetails().resourceName;
			itemAdapter.sectionHeaderRegistry = sectionBuilder.inflateView(itemAdapter.sectionHeaderLayoutName, sectionView,
					itemAdapter.currentFragment);
		}
		// The header and footer layouts report their own data source keys, which setHeaderData and
		// setFooterData then use.
		if (!CITActivity.isBlank(itemAdapter.headerLayoutName)) {
			int headerLayoutRes = itemAdapter.hostActivity.getResources().getIdentifier(itemAdapter.headerLayoutName,
					"layout", itemAdapter.packageName);
			View headerView = LayoutInflater.from(itemAdapter.hostActivity).inflate(headerLayoutRes, null, false);
			mainTable.setHeaderViewKeyToDataSource(ControlTypeChecks.getKeyToDataSource(headerView));
			ComponentViewFactory headerBuilder = new ComponentViewFactory(itemAdapter.coreActivity, itemAdapter.currentFragment);
			headerBuilder.currentType = mainTable.getCommonHbControlDetails().resourceName;
			itemAdapter.headerRegistry = headerBuilder.inflateView(itemAdapter.headerLayoutName, headerView,
					itemAdapter.currentFragment);
		}
		if (!CITActivity.isBlank(itemAdapter.footerLayoutName)) {
			int footerLayoutRes = itemAdapter.hostActivity.getResources().getIdentifier(itemAdapter.footerLayoutName,
					"layout", itemAdapter.packageName);
			View footerView = LayoutInflater.from(itemAdapter.hostActivity).inflate(footerLayoutRes, null, false);
			mainTable.setFooterViewKeyToDataSource(ControlTypeChecks.getKeyToDataSource(footerView));
			ComponentViewFactory footerBuilder = new ComponentViewFactory(itemAdapter.coreActivity, itemAdapter.currentFragment);
			footerBuilder.currentType = mainTable.getCommonHbControlDetails().resourceName;
			itemAdapter.footerRegistry = footerBuilder.inflateView(itemAdapter.footerLayoutName, footerView,
					itemAdapter.currentFragment);
		}
		// A ViewGroup empty view is scanned for controls; a single view is registered under the
		// no-records id with its fragment config.
		if (itemAdapter.emptyView != null) {
			ComponentViewFactory emptyBuilder = new ComponentViewFactory(itemAdapter.coreActivity, itemAdapter.currentFragment);
			emptyBuilder.currentType = mainTable.getCommonHbControlDetails().resourceName;
			View emptyView = itemAdapter.emptyView;
			if (emptyView instanceof ViewGroup) {
				itemAdapter.emptyRegistry = emptyBuilder.inflateGroup((ViewGroup) emptyView);
			} else {
				itemAdapter.emptyRegistry = new ControlRegistry();
				HbControlConfig controlConfig = itemAdapter.currentFragment.getControlByName(mainTable.getNoRecordsViewId());
				ControlRegistry emptyRegistry = itemAdapter.emptyRegistry;
				String noRecordsId = mainTable.getNoRecordsViewId();
				if (emptyRegistry.controlsByName == null) {
					emptyRegistry.controlsByName = new LinkedHashMap<>();
				}
				emptyRegistry.controlsByName.put(noRecordsId, controlConfig);
				ControlRegistry registry = itemAdapter.emptyRegistry;
				if (registry.controls == null) {
					registry.controls = new ArrayList<>();
				}
				registry.controls.add(controlConfig);
			}
		}
		recyclerView.setHasFixedSize(true);
		// The sticky-header layout manager needs a fixed header, section headers and a section
		// key; otherwise rows use a vertical LinearLayoutManager.
		if (fixedHeader && sectionHeader && !CITActivity.isBlank(sectionKey)) {
			layoutManager = new LayoutManager(activity);
		} else {
			layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
		}
		recyclerView.setLayoutManager(layoutManager);
		fastScroller.setIndexing(indexing);
		CITListAdapter adapter = this.listAdapter;
		adapter.recyclerView = recyclerView;
		adapter.registerAdapterDataObserver(new app.list.ListDataObserver(adapter));
		adapter.recyclerView.addOnScrollListener(new ListScrollListener(adapter));
		recyclerView.setAdapter(this.listAdapter);
		fastScroller.setVisibility(View.GONE);
		// The fast scroller starts hidden. The extra data observer is registered only for fast
		// scrolling, or indexing with a section key.
		if (fastScrolling || indexing && !CITActivity.isBlank(sectionKey)) {
			recyclerView.getAdapter().registerAdapterDataObserver(new ListDataObserver(this));
		}
		// Registers the default cell layout by name so refreshAdapterData's registry pass includes
		// it.
		mapCellId.put(cellViewId, cellLayoutId);
		HbControlConfig tableCollectionObservable = this.coreFragment.getControlByName(getCommonHbControlDetails().resourceName);
		getListAdapter().itemClickListener = new CitListRowSelectionHandler(this, tableCollectionObservable);
	}

	@Override
	public final boolean appliesThemeTextColor() {
		return false;
	}

	@Override
	public final void clearSelection() {
		// Drops the current rows and rebuilds them from originalDataList through the search
		// filter, and clears the adapter's selected position. listCollectionData gets its own copy
		// of the filtered rows, apart from originalDataList. Does nothing while listCollectionData
		// is null.
		List data = listCollectionData;
		if (data != null) {
			data.clear();
			List filteredData = new ArrayList<>(applySearchFilter(originalDataList));
			listCollectionData = filteredData;
			listAdapter.lastSelectedPosition = -1;
			if (filteredData != null && filteredData.size() > 0) {
				View view = noRecordsView;
				if (view != null) {
					view.setVisibility(View.GONE);
					setVisibility(View.VISIBLE);
				}
			}
			refreshAdapterData();
		}
	}

	@Override
	public final void onValidationError(String message) {
	}

	@Override
	public final void applyStyle(ColorStateList textColor, StateListDrawable bg, String cornerRadius, String defaultImage, String borderWidth) {
		controlHelper.applyTheme(textColor, bg);
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		// A list that scrolls itself asks its parents not to intercept its touches; a
		// dynamic-height list leaves scrolling to its parent.
		if (!dynamicHeight) {
			requestDisallowInterceptTouchEvent(true);
		}
		return super.onTouchEvent(event);
	}

	public final ArrayList<Object> applySearchFilter(ArrayList<Object> list) {
		// Without a search bar the list comes back unchanged. Otherwise the first filtered row
		// receives paging values from originalDataList's first row, so that list must not be empty
		// here.
		SearchBar bar = searchBar;
		if (bar != null && list != null) {
			ArrayList<Object> filteredData = bar.getFilterData(list);
			LinkedHashMap originalData = (LinkedHashMap) originalDataList.get(0);
			AbstractMap firstRowData = new LinkedHashMap<>();
			if (filteredData.size() > 0) {
				firstRowData = (LinkedHashMap) filteredData.get(0);
			}
			LinkedHashMap<String, Object> keysToKeep = firstRowOnlyKeys;
			// With known first-row-only keys, only those keys are copied; if nothing passed the
			// filter they go into a throwaway map and the result is empty.
			if (keysToKeep != null && keysToKeep.size() > 0) {
				for (String key : keysToKeep.keySet()) {
					if (originalData.containsKey(key)) {
						firstRowData.put(key, originalData.get(key));
					}
				}
			} else {
				// Without them, an empty filter result returns an empty list, and otherwise the
				// defaults merged from the original first row are put on the first filtered row.
				if (filteredData.size() <= 0) {
					list = new ArrayList<>();
					return list;
				}
				LinkedHashMap<String, Object> defaultData = ControlUtils.mergeDefaultData(originalData, filteredData);
				if (defaultData != null) {
					firstRowData.putAll(defaultData);
				}
				filteredData.set(0, firstRowData);
			}
			return filteredData;
		}
		return list;
	}

	public final int getPositionForView(HBImageView view) {
		// Maps the adapter position to the row's index in listCollectionData:
		// position/of/item/data in section mode, position/of/item in flat mode, where both equal
		// that index. Returns -1 when the view is not in a row.
		RecyclerView.ViewHolder containingViewHolder = recyclerView.findContainingViewHolder(view);
		int position = -1;
		if (containingViewHolder != null) {
			position = containingViewHolder.getAdapterPosition();
			if (position != -1) {
				LinkedHashMap rowData = (LinkedHashMap) getListAdapter().dataList.get(position);
				if (sectionHeader && !CITActivity.isBlank(getSectionKey())) {
					return (Integer) rowData.get("position/of/item/data");
				}
				return (Integer) rowData.get("position/of/item");
			}
		}
		return position;
	}

	public final void setListData(Object data) {
		Object listResultData;
		// With a data source key the rows are taken from the response under that key, and the
		// paging values of the whole response are merged into the first row.
		if (!CITActivity.isBlank(getKeyToDataSource())) {
			listResultData = ControlUtils.getValue(data, getKeyToDataSource(), ArrayList.class);
		} else {
			listResultData = data;
		}
		if (listResultData instanceof ArrayList) {
			ArrayList list = (ArrayList) listResultData;
			if (list.size() > 0 && list.get(0) instanceof LinkedHashMap) {
				if (data instanceof ArrayList) {
					LinkedHashMap<String, Object> pageData = ControlUtils.extractPagingData(defaultPagingKeys, (ArrayList) data);
					((LinkedHashMap) list.get(0)).putAll(pageData);
				}
			}
		}
		setFirstData(listResultData);
		// Stops the refresh spinner and empties the current rows before setData fills them.
		refreshLayout.setRefreshing(false);
		if (getListCollectionData() != null) {
			getListCollectionData().clear();
		}
		// An empty string response is treated as an empty list.
		if (listResultData instanceof String && String.valueOf(listResultData).equalsIgnoreCase("")) {
			setData(new ArrayList<Object>());
		} else {
			setData((ArrayList) listResultData);
		}
	}

	public final void appendPagingData(Object data) {
		try {
			// Paging values are added as in setListData, and without a data source key the
			// response is used as the rows.
			if (!CITActivity.isBlank(getKeyToDataSource())) {
				Object listData = ControlUtils.getValue(data, getKeyToDataSource(), ArrayList.class);
				if (listData != null && listData instanceof ArrayList && ((ArrayList) listData).size() > 0) {
					LinkedHashMap<String, Object> pageData = ControlUtils.extractPagingData(defaultPagingKeys, (ArrayList) data);
					((LinkedHashMap) ((ArrayList) listData).get(0)).putAll(pageData);
				}
				data = listData;
			} else if (data != null && data instanceof ArrayList && ((ArrayList) data).size() > 0) {
				LinkedHashMap<String, Object> pageData = ControlUtils.extractPagingData(defaultPagingKeys, (ArrayList) data);
				((LinkedHashMap) ((ArrayList) data).get(0)).putAll(pageData);
			}
			setFirstData(data);
			// Clears the loading flag so the next load-more trigger can request another page.
			pageLoading = false;
			if (listCollectionData == null) {
				listCollectionData = new ArrayList<>();
			}
			appendRecords((ArrayList) data);
			refreshAdapterData();
		} catch (Exception e) {
			Logger.error("com.renmetra.lib.uicontrols.CITListView#handleLoadMorePagingData", e.getMessage());
		}
	}

	public void setAnimateToBack(String animate) {
		// Only "YES", in any case, turns the flag on; null, blank or any other text turns it off.
		if (!CITActivity.isBlank(animate) && animate.equalsIgnoreCase("YES")) {
			animateToBack = true;
		} else {
			animateToBack = false;
		}
	}

	public void setAnimateToRight(String animate) {
		if (!CITActivity.isBlank(animate) && animate.equalsIgnoreCase("YES")) {
			animateToRight = true;
		} else {
			animateToRight = false;
		}
	}

	public void setAnimationDuration(float animateDuration) {
		// Seconds to milliseconds: 1.5 becomes 1500.
		listAdapter.animationDuration = (long) (animateDuration * 1000.0F);
	}

	public void setAnimationRequired(boolean animationRequired) {
		listAdapter.animationEnabled = animationRequired;
	}

	public void setAnimationType(AnimationType animationType) {
		this.animationType = animationType;
		listAdapter.animationType = animationType;
	}

	public void setCellViewID(String id) {
		String viewId;
		if (id != null) {
			viewId = id.trim();
		} else {
			viewId = null;
		}
		// The adapter uses the trimmed name as its main cell layout, which attachToCore inflates.
		cellViewId = viewId;
		listAdapter.cellLayoutName = viewId;
	}

	public void setChildControlRowItem(int position) {
	}

	public void setCommonHbControlDetails(ControlDetails controlDetails) {
		commonHbControlDetails = controlDetails;
	}

	@Override
	public void setData(String data) {
	}

	public void setDataSourceKey(String dataSourceKey) {
		this.dataSourceKey = dataSourceKey != null ? dataSourceKey.trim() : null;
	}

	public void setDividerInsetLeft(int inset) {
		dividerInsetLeft = inset;
		if (dividerStyle != 1) {
			updateDividerDecoration();
		}
	}

	public void setDividerInsetRight(int inset) {
		dividerInsetRight = inset;
		if (dividerStyle != 1) {
			updateDividerDecoration();
		}
	}

	public void setDynamicHeight(boolean dynamicHeight) {
		this.dynamicHeight = dynamicHeight;
	}

	public void setFixedHeader(boolean fixedHeader) {
		this.fixedHeader = fixedHeader;
	}

	public void setFooterViewKeyToDataSource(String footerViewKeyToDataSource) {
		this.footerViewKeyToDataSource = footerViewKeyToDataSource;
	}

	public void setFooterViewName(String viewId) {
		String name;
		if (viewId != null) {
			name = viewId.trim();
		} else {
			name = null;
		}
		footerViewName = name;
		listAdapter.footerLayoutName = name;
	}

	public void setHbDeleteConfirmationTitle(String title) {
		String trimmed;
		if (title != null) {
			trimmed = title.trim();
		} else {
			trimmed = null;
		}
		hbDeleteConfirmationTitle = trimmed;
		CITActivity.isBlank(trimmed);
	}

	public void setHeaderViewKeyToDataSource(String headerViewKeyToDataSource) {
		this.headerViewKeyToDataSource = headerViewKeyToDataSource;
	}

	public void setHeaderViewName(String viewId) {
		String name;
		if (viewId != null) {
			name = viewId.trim();
		} else {
			name = null;
		}
		headerViewName = name;
		listAdapter.headerLayoutName = name;
	}

	public void setInitialLoad(boolean initialLoad) {
		this.initialLoad = false;
	}

	public void setInteractionNeedForPageLoad(boolean interactionNeed) {
		listAdapter.loadMoreInteractive = interactionNeed;
	}

	public void setListItemControlListner(ListItemListener listener) {
	}

	public void setLoadMoreEnable(boolean loadMoreEnable) {
		this.loadMoreEnable = loadMoreEnable;
	}

	public void setMapData(LinkedHashMap<String, Object> recordData) {
	}

	public void setNoRecordsViewId(String viewId) {
		String trimmed;
		if (viewId != null) {
			trimmed = viewId.trim();
		} else {
			trimmed = null;
		}
		noRecordsViewId = trimmed;
		// The view is looked up only after attachToCore has set coreActivity. It stays hidden
		// until the no-records state needs it, and a failed lookup leaves no view. The adapter
		// always receives the current view as its empty view, even when it is null.
		if (coreActivity != null && trimmed != null) {
			try {
				View view = coreFragment.findControlView(trimmed);
				noRecordsView = view;
				if (view != null) {
					view.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
				noRecordsView = null;
			}
		}
		listAdapter.setEmptyView(noRecordsView);
	}

	public void setNotify(boolean set) {
	}

	public void setPageTokenID(String pageTokenID) {
		this.pageTokenId = pageTokenID;
		// Paging is tied to the token key: a non-blank key enables load more and a blank one
		// disables it.
		if (!CITActivity.isBlank(pageTokenID)) {
			setLoadMoreEnable(true);
		} else {
			setLoadMoreEnable(false);
		}
	}

	/**
	 * Each call replaces the map, so it holds one entry under the fixed key.
	 */
	public void setPickerDatainList(Object pickerData) {
		(pickerDataInList = new LinkedHashMap<>()).put("cit_datasourcekey_pickername", pickerData);
	}

	public void setPositionForMultiSelectionPickerInList(int position) {
	}

	public void setPositionForPickerInList(int position) {
	}

	public void setPullRefreshEnable(boolean pullRefreshEnable) {
		// Needs the refresh layout that attachToCore creates.
		refreshLayout.setEnabled(pullRefreshEnable);
	}

	public void setRowControlDetails(ControlRegistry childRegistry) {
	}

	@Override
	public void setSearchBar(SearchBar searchBar) {
		this.searchBar = searchBar;
	}

	public void setSectionIndexBackgroundColor(int sectionIndexBackgroundColor) {
		this.sectionIndexBackgroundColor = sectionIndexBackgroundColor;
	}

	public void setSectionIndexHighlightedBarColor(int sectionIndexHighlightedBarColor) {
		this.sectionIndexHighlightedBarColor = sectionIndexHighlightedBarColor;
	}

	public void setSectionIndexTextColor(int sectionIndexTextColor) {
		this.sectionIndexTextColor = sectionIndexTextColor;
	}

	public void setSelectView(int position) {
	}

	public void setSelectViewByKey(String key) {
	}

	public void setSelectedPosition(int position) {
	}

	@Override
	public void setSelectedRowItemPosition(int position) {
		selectedRowItemPosition = position;
	}

	@Override
	public void setSelectionNavigation(boolean navigation) {
	}

	public void setSelectionViewKeyNameToData(String keyNameToData) {
		selectionViewKeyNameToData = keyNameToData;
	}

	public void setSwipeHeight(int swipeHeight) {
		this.swipeHeight = swipeHeight;
	}

	public void setmEvenNumberTableCellBackgroundColor(int color) {
		evenRowBackgroundColor = color;
	}

	public void setmEvenNumberTableCellBackgroundImage(String imageName) {
		if (imageName != null) {
			evenRowBackgroundImage = ResourceUtils.getDrawableId(coreActivity, imageName);
		} else {
			evenRowBackgroundImage = -1;
		}
	}

	public void setmOddNumberTableCellBackgroundColor(int color) {
		oddRowBackgroundColor = color;
	}

	public void setmOddNumberTableCellBackgroundImage(String imageName) {
		if (imageName != null) {
			oddRowBackgroundImage = ResourceUtils.getDrawableId(coreActivity, imageName);
		} else {
			oddRowBackgroundImage = -1;
		}
	}

	public final void refreshPagingData(Object data) {
		// Same extraction as setListData, but the response must already be a list when there is no
		// data source key.
		if (!CITActivity.isBlank(getKeyToDataSource())) {
			Object listData = ControlUtils.getValue(data, getKeyToDataSource(), ArrayList.class);
			if (listData != null && listData instanceof ArrayList) {
				ArrayList list = (ArrayList) listData;
				if (list.size() > 0) {
					LinkedHashMap<String, Object> pageData = ControlUtils.extractPagingData(defaultPagingKeys, (ArrayList) data);
					((LinkedHashMap) list.get(0)).putAll(pageData);
				}
			}
			data = listData;
		}
		setFirstData(data);
		refreshLayout.setRefreshing(false);
		if (getListCollectionData() != null) {
			getListCollectionData().clear();
		}
		setData((ArrayList) data);
	}

	public final void loadNextPage() {
		// While a page request is pending, further calls do nothing. The request row is firstData,
		// carrying the paging keys, or emptyPageData when no first row is known.
		if (!pageLoading) {
			pageLoading = true;
			ArrayList list = new ArrayList<>();
			if (firstData.size() > 0) {
				list.add(firstData);
			} else {
				list.add(emptyPageData);
			}
			HbControlConfig listConfig = coreFragment.getControlByName(getCommonHbControlDetails().resourceName);
			// The screen loads the next page; the first row carries the paging keys.
			coreFragment.loadPage(listConfig.controlFlags, listConfig.keyName, list);
		}
	}

	/**
	 * Updates the selection state of the row at the given position and returns the selected keys.
	 */
	public final String getMultiSelectionValue(int position, String previousRecord) {
		// Session path: needs a selection flag key, a selection key, a session key and session
		// keys. A row counts as selected when its flag is true or its id, the value under the
		// first session key, is in the session list: session "12,15" selects the row with id 15.
		if (selectionViewKeyNameToData != null && multipleSelectionKey != null && getMultipleSelectionSessionKey() != null
				&& !getMultipleSelectionSessionKey().isEmpty()) {
			ArrayList<String> keys = sessionSelectionKeys;
			if (keys != null && keys.size() > 0) {
				String isSelected = String.valueOf(((LinkedHashMap) listCollectionData.get(position)).get(selectionViewKeyNameToData));
				String sessionValue = coreFragment.getSessionHelper().getValue(getMultipleSelectionSessionKey());
				String selectionId = String.valueOf(((LinkedHashMap) listCollectionData.get(position)).get(sessionSelectionKeys.get(0)));
				ArrayList multipleSelectedValues = !CITActivity.isBlank(sessionValue)
						? new ArrayList<>(Arrays.asList(StringUtils.split(",", sessionValue)))
						: new ArrayList<>();
				// Unselected rows get their flag set to FALSE and the incoming string is returned
				// unchanged.
				if (!ControlUtils.isTrue(isSelected) && !multipleSelectedValues.contains(selectionId)) {
					((LinkedHashMap) listCollectionData.get(position)).put(selectionViewKeyNameToData, Boolean.FALSE);
					return previousRecord;
				}
				if (selectedValues == null) {
					selectedValues = new LinkedHashMap<>();
				}
				// Single selection keeps just this row and moves the adapter's selected position,
				// one higher when a header is set to match the header marker at index 0.
				if (singleSelectionViewId != null) {
					listAdapter.lastSelectedPosition = headerViewName != null ? position + 1 : position;
					selectedValues.clear();
				}
				selectedValues.put(String.valueOf(((LinkedHashMap) listCollectionData.get(position)).get(multipleSelectionKey)), Boolean.TRUE);
				return ControlUtils.toSessionValue(selectedValues);
			}
		}
		// Without the session path, only the row's own flag decides, and a row that is not
		// selected gets FALSE.
		if (!TextUtils.isEmpty(selectionViewKeyNameToData) && !TextUtils.isEmpty(multipleSelectionKey)) {
			if (ControlUtils.isTrue(String.valueOf(((LinkedHashMap) listCollectionData.get(position)).get(selectionViewKeyNameToData)))) {
				if (selectedValues == null) {
					selectedValues = new LinkedHashMap<>();
				}
				if (singleSelectionViewId != null) {
					listAdapter.lastSelectedPosition = headerViewName != null ? position + 1 : position;
					selectedValues.clear();
				}
				selectedValues.put(String.valueOf(((LinkedHashMap) listCollectionData.get(position)).get(multipleSelectionKey)), Boolean.TRUE);
				return ControlUtils.toSessionValue(selectedValues);
			}
			((LinkedHashMap) listCollectionData.get(position)).put(selectionViewKeyNameToData, Boolean.FALSE);
		}
		return previousRecord;
	}

	public final void updateDividerDecoration() {
		if (recyclerView == null) {
			return;
		}
		// Walks backwards so removals do not shift the indices still to be checked, then adds one
		// decoration with the current values. Does nothing before attachToCore creates the list.
		for (int i = recyclerView.getItemDecorationCount() - 1; i >= 0; i--) {
			if (recyclerView.getItemDecorationAt(i) instanceof DividerDecoration) {
				recyclerView.removeItemDecorationAt(i);
			}
		}
		recyclerView.addItemDecoration(new DividerDecoration(dividerHeight, dividerInsetLeft, dividerInsetRight, dividerColor));
	}

	public final void setFooterData(Object footerData) {
		// Header data is taken from the same response first.
		setHeaderData(footerData);
		if (!CITActivity.isBlank(footerViewName)) {
			String key = footerViewKeyToDataSource;
			// With a footer data key, the value under that key is used, or its first element when
			// it is a list. A null or empty response leaves the footer data as it was.
			if (key != null && !CITActivity.isBlank(key)) {
				if (footerData != null && !((ArrayList) footerData).isEmpty()) {
					Object data = ControlUtils.getValue(footerData, footerViewKeyToDataSource);
					if (data != null && data instanceof ArrayList) {
						ArrayList list = (ArrayList) data;
						if (list.size() > 0) {
							data = list.get(0);
						}
					}
					listAdapter.footerData = data;
				}
				return;
			}
		}
		// Without a key, the first element of a non-empty list is used, so [{a:1}] gives {a:1};
		// anything else is stored as it is.
		if (footerData != null && footerData instanceof ArrayList) {
			ArrayList list = (ArrayList) footerData;
			if (list.size() > 0) {
				footerData = list.get(0);
			}
		}
		listAdapter.footerData = footerData;
	}

	/**
	 * Keeps the header and footer marker items at the ends of the adapter items.
	 */
	public final void updateHeaderFooterTypes() {
		try {
			// Safe to call repeatedly: a marker is added only when missing and removed when its
			// view name is cleared. Items are compared by their string form.
			if (headerViewName != null) {
				if (adapterItems.isEmpty() || !adapterItems.get(0).toString().equalsIgnoreCase("header_type")) {
					adapterItems.add(0, "header_type");
				}
			} else if (!adapterItems.isEmpty() && adapterItems.get(0).toString().equalsIgnoreCase("header_type")) {
				adapterItems.remove(0);
			}
			if (footerViewName != null) {
				if (!adapterItems.isEmpty()) {
					if (adapterItems.get(adapterItems.size() - 1).toString().equalsIgnoreCase("footer_type")) {
						return;
					}
				}
				adapterItems.add("footer_type");
			} else if (!adapterItems.isEmpty()) {
				if (adapterItems.get(adapterItems.size() - 1).toString().equalsIgnoreCase("footer_type")) {
					adapterItems.remove(adapterItems.size() - 1);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void setHeaderData(Object headerData) {
		// Same rules as the footer: a header data key picks a value out of the response, and
		// otherwise the first element of a list is used.
		if (!CITActivity.isBlank(headerViewName)) {
			String key = headerViewKeyToDataSource;
			if (key != null && !CITActivity.isBlank(key)) {
				if (headerData != null && !((ArrayList) headerData).isEmpty()) {
					Object data = ControlUtils.getValue(headerData, headerViewKeyToDataSource);
					if (data != null && data instanceof ArrayList) {
						ArrayList list = (ArrayList) data;
						if (list.size() > 0) {
							data = list.get(0);
						}
					}
					listAdapter.headerData = data;
				}
				return;
			}
		}
		if (headerData != null && headerData instanceof ArrayList) {
			ArrayList list = (ArrayList) headerData;
			if (list.size() > 0) {
				headerData = list.get(0);
			}
		}
		listAdapter.headerData = headerData;
	}

	public void setData(ArrayList<Object> dataList) {
		// originalDataList is cleared on every call, including calls with no data.
		ArrayList<Object> originalData = this.originalDataList;
		originalData.clear();
		if (dataList != null && !dataList.isEmpty()) {
			// A list whose item count is "0" loads no rows. Any other list resets the view cache,
			// clears the loading flag, keeps the raw rows and replaces listCollectionData's
			// contents with the filtered rows.
			if (!"0".equalsIgnoreCase(ControlTypeChecks.getItemCountValue(dataList))) {
				recyclerView.setItemViewCacheSize(0);
				pageLoading = false;
				originalData.addAll(dataList);
				ArrayList<Object> filteredData = applySearchFilter(dataList);
				List data = listCollectionData;
				// listCollectionData never becomes the filtered list object itself: it gets a new
				// list, a shallow clone, or the rows copied into its current list.
				if (data == null) {
					listCollectionData = new ArrayList<>(filteredData);
				} else if (data.size() == 0) {
					listCollectionData = (List) filteredData.clone();
				} else {
					listCollectionData.clear();
					listCollectionData.addAll(filteredData);
				}
				// firstData now comes from the filtered first row, replacing the copy setListData
				// took before filtering.
				setFirstData(filteredData);
			}
		} else if (listCollectionData == null) {
			listCollectionData = new ArrayList<>();
		}
		refreshAdapterData();
	}

	public enum SelectionMode {
		SINGLE,
		MULTIPLE
	}

	/**
	 * Chosen from the numeric hbRowAnimationType attribute in the constructor and passed to the
	 * adapter.
	 */
	public enum AnimationType {
		ANIMATION_TYPE_CURL,
		ANIMATION_TYPE_FADE,
		ANIMATION_TYPE_FAN,
		ANIMATION_TYPE_FLIP,
		ANIMATION_TYPE_HELIX,
		ANIMATION_TYPE_TILT,
		ANIMATION_TYPE_WAVE
	}
}
