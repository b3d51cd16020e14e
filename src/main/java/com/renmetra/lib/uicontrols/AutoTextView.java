package com.renmetra.lib.uicontrols;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.teldavo.navigation.CITActivity;
import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.screennavigation.CITCoreFragment;

import listeners.SearchListener;
import app.config.CitConstants;
import app.config.ControlUtils;
import app.melrolin.AttributeParser;
import app.melrolin.ClearTextClickListener;
import app.melrolin.ControlDetails;
import app.melrolin.ControlRegistry;
import app.melrolin.FocusClickListener;
import app.melrolin.HbAutoCompleteTextView;
import app.melrolin.HbControl;
import app.melrolin.HbControlConfig;
import app.melrolin.ListItemListener;
import app.melrolin.MultiCompletionTextView;
import app.melrolin.SearchBar;
import app.melrolin.ControlHelper;
import app.download.ResourceUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;

/**
 * A custom autocomplete text control that extends RelativeLayout and implements HbControl and SelectableListControl interface.
 * <p>
 * This class provides an interactive text input field with autocomplete suggestions, allowing users to select a value from a list of predefined data sources.
 * </p>
 * 
 * <p>
 * <b>Features:</b>
 * </p>
 * <ul>
 * <li>Supports autocompletion based on a list of suggestions.</li>
 * <li>Customizable border style, background, corner radius, and text settings.</li>
 * <li>Handles user interactions like text input, clear button functionality, and focus events.</li>
 * </ul>
 * 
 * <p>
 * <b>Implemented Interfaces:</b>
 * </p>
 * <ul>
 * <li>{@code HbControl} - Provides common control functionalities like styling and data handling.</li>
 * <li>{@code SelectableListControl} - Enables selection from a list of items.</li>
 * </ul>
 * 
 * @see CITCoreActivity
 * @see CITCoreFragment
 * @see SelectableListControl
 * @see HbControl
 * 
 */

public final class AutoTextView extends RelativeLayout implements HbControl, SelectableListControl {

	public MultiCompletionTextView autoCompleteView;

	public ImageView clearButton;

	public String keyName = "";

	public int borderColour = Color.parseColor("#F07746");

	public int backgroundColour = Color.parseColor("#ffffff");

	public int cornerRadius = 15;

	public int borderWidth = 3;

	public int borderStyleIndex = 0;

	public int clearButtonMode = 0;

	public String keyToDataSource;

	public ShapeDrawable strokeDrawable;

	public ShapeDrawable fillDrawable;

	/**
	 * Enum representing different border styles for the AutoTextView.
	 * <p>
	 * Defines plain, rounded and rectangular backgrounds, with or without a border line.
	 * </p>
	 */

	public enum BorderStyle {
	    NONE, 
	    ROUNDRECT,
	    RECT,
	    SOLID_LINE_BORDER,
	    LINE_BORDER,
	    ROUNDRECT_WITH_BORDER,
	    RECT_WITH_BORDER
	}


	public final ControlDetails controlDetails;

	public HbControlConfig rowControlDetails;

	public CITCoreActivity coreActivity;

	public CITCoreFragment coreFragment;

	public ArrayList<Object> data = null;

	public final ArrayList<LinkedHashMap<String, Object>> allItems = new ArrayList<LinkedHashMap<String, Object>>();

	public final ArrayList<LinkedHashMap<String, Object>> filteredItems = new ArrayList<LinkedHashMap<String, Object>>();

	public String searchText = "";

	/**
	 * Callback for the text view's events.
	 * <p>
	 * Each event registers this control as the value of its control details in the fragment
	 * and refreshes the selected row of the related list control.
	 * </p>
	 */

	public static final class FragmentCallback implements SearchListener {

		private final AutoTextView autoTextView;

		public FragmentCallback(final AutoTextView view) {
			this.autoTextView = view;
		}

		@Override
		public void refresh() {
			if (autoTextView.coreFragment != null) {
				autoTextView.rowControlDetails = autoTextView.coreFragment.getControlByName(autoTextView.getCommonHbControlDetails().resourceName);
				autoTextView.rowControlDetails.value = autoTextView;
				refreshInputParams(autoTextView);
			}

		}

		@Override
		public void onFocusGained() {
			if (autoTextView.coreFragment != null) {
				autoTextView.rowControlDetails = autoTextView.coreFragment.getControlByName(autoTextView.getCommonHbControlDetails().resourceName);
				autoTextView.rowControlDetails.value = autoTextView;
				refreshInputParams(autoTextView);
			}
		}

		@Override
		public void onFocusLost() {
			try {
				if (autoTextView.coreFragment != null) {
					autoTextView.rowControlDetails = autoTextView.coreFragment.getControlByName(autoTextView.getCommonHbControlDetails().resourceName);
					autoTextView.rowControlDetails.value = autoTextView;
					refreshInputParams(autoTextView);
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onSubmit() {
			try {
				// The keyboard is hidden even when no fragment is attached.
				ControlUtils.hideKeyboard(autoTextView.getActivityContext(), autoTextView);
				if (autoTextView.coreFragment != null) {
					autoTextView.rowControlDetails = autoTextView.coreFragment.getControlByName(autoTextView.getCommonHbControlDetails().resourceName);
					autoTextView.rowControlDetails.value = autoTextView;
					refreshInputParams(autoTextView);
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}

	};

	public final FragmentCallback callback = new FragmentCallback(this);

	/**
	 * Constructs an AutoTextView with a specified context and attributes.
	 * 
	 * @param context The application's Context.
	 * @param attrs   The attribute set containing custom properties.
	 */
	
	public AutoTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		String strClearButtonMode;
		String strBorderStyle;
		String strBorderColour;
		String strbackgroundColour;
		String strbackgroundImage;

		AttributeParser attrParser = new AttributeParser(context, attrs);
		String typeName = "";
		// Only an id set in the layout is positive, and only then is there a resource entry name
		// to look up. Without an id the type name stays empty.
		if (getId() > 0) {
			typeName = getContext().getResources().getResourceEntryName(getId());
		}

		// The data-source key comes from the hbDataSourceKey attribute and is resolved once, here.
		// handleApiResponse later uses it to pull the list out of a response.
		this.setKeyToDataSource(ResourceUtils.resolveString(getCoreActivity(),
				ResourceUtils.getAttributeValue(getCoreActivity(), 
						attrs, "http://schemas.android.com/apk/res-auto", "hbDataSourceKey")));

		// Builds the shared control details from the XML attributes using type code 124. This must
		// run before the applier is created, which takes these details, and before the
		// keyNameToData check further down.
		controlDetails = attrParser.buildDetails(getId(), 124, typeName);

		applier = new ControlHelper(context, this, 124, controlDetails);

		strBorderStyle = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto",
				"autoTextBorderStyle");
		strClearButtonMode = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto",
				"autoTextClearButton");
		strBorderColour = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto",
				"borderColour");
		strbackgroundColour = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto",
				"backgroundColour");
		strbackgroundImage = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto",
				"backgroundImage");
		attrs.getAttributeValue("http://schemas.android.com/apk/res-auto",
				"clearButtonImage");
		boolean setSecureText = attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto",
				"setSecureText", false);

		// Defaults to 15. setBorder copies this one value into all eight radii, an x and a y for
		// each corner.
		this.cornerRadius = attrs.getAttributeIntValue("http://schemas.android.com/apk/res-auto", "cornerRadius", 15);


		borderColour = ResourceUtils.getColorOrDefault(context, borderColour, strBorderColour);
		backgroundColour = ResourceUtils.getColorOrDefault(context, backgroundColour, strbackgroundColour);
		// An empty style maps to 0 (NONE). A non-numeric value throws, and the exception is
		// swallowed, so the field keeps its default of 0.
		try {
			borderStyleIndex = Integer.parseInt((TextUtils.isEmpty(strBorderStyle)) ? "0"
					: strBorderStyle);
		}
		catch (Exception e) {
		}
		// The same rule applies to the clear-button mode: empty or non-numeric leaves it at 0.
		try {
			clearButtonMode = Integer.parseInt((!TextUtils.isEmpty(strClearButtonMode)) ? strClearButtonMode
					: "0");
		}
		catch (Exception e) {
		}

		RelativeLayout.LayoutParams lytParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		lytParams.addRule(RelativeLayout.CENTER_VERTICAL);

		setGravity(Gravity.CENTER_VERTICAL);
		autoCompleteView = new MultiCompletionTextView(context, attrs);
		autoCompleteView.setHbAutoCompletionTextView(this);
		// The clear button's id (5555543) must stay equal to the LEFT_OF anchor below, or the text
		// field no longer sits to its left.
		autoCompleteView.setId(325656);
		int inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT | InputType.TYPE_TEXT_FLAG_MULTI_LINE;
		autoCompleteView.setRawInputType(inputType);

		clearButton = new ImageView(context);
		clearButton.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		clearButton.setId(5555543);

		RelativeLayout.LayoutParams rowListParam = (RelativeLayout.LayoutParams) clearButton.getLayoutParams();
		rowListParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rowListParam.addRule(RelativeLayout.CENTER_VERTICAL);
		clearButton.setLayoutParams(rowListParam);
		this.addView(clearButton);

		lytParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		lytParams.addRule(RelativeLayout.LEFT_OF, 5555543);
		// -1 is RelativeLayout.TRUE, the value a verb-only rule expects.
		lytParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
		lytParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		// The 2-pixel right gap next to the clear button is added only when a clear-button mode is
		// set.
		if (clearButtonMode != 0) {
			lytParams.setMargins(0, 0, 2, 0);
		}
		autoCompleteView.setLayoutParams(lytParams);
		this.addView(autoCompleteView);
		clearButton.setOnClickListener(new ClearTextClickListener(this));
		this.setOnClickListener(new FocusClickListener(this));

		// getIdentifier returns 0 when no "autocomplete_width" integer resource exists. In that
		// case the drop-down width falls back to 490.
		final int dropDownWidth = context.getResources().getIdentifier(
				"autocomplete_width", "integer", getActivityContext().getPackageName());

		// The drop-down width, clear icon, background, secure flag and font are applied only when
		// keyNameToData is set. Otherwise the error is logged and the view keeps its plain layout.
		if (!TextUtils.isEmpty(getCommonHbControlDetails().keyNameToData)) {

			this.keyName = getCommonHbControlDetails().keyNameToData;
			keyName = autoCompleteView.getDisplayKey();

			final int dropDownWidthValue = (dropDownWidth != 0) ? context.getResources()
					.getInteger(dropDownWidth) : 490;


			autoCompleteView
			.setDropDownWidth(dropDownWidthValue);

			clearButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);


			// A background image name takes precedence over the border style, and borderStyleIndex
			// is then ignored. Indexes outside 0 to 6 set no background at all.
			if (TextUtils.isEmpty(strbackgroundImage)) {
				if (borderStyleIndex == 0) {
					this.setBorder(BorderStyle.NONE);
				}
				else  if (borderStyleIndex == 1) {
					this.setBorder(BorderStyle.ROUNDRECT);
				}				
				else  if (borderStyleIndex == 2) {
					this.setBorder(BorderStyle.RECT);
				}	
				else  if (borderStyleIndex == 3) {
					this.setBorder(BorderStyle.SOLID_LINE_BORDER);
				}	
				else  if (borderStyleIndex == 4) {
					this.setBorder(BorderStyle.LINE_BORDER);
				}

				else  if (borderStyleIndex == 5) {
					this.setBorder(BorderStyle.ROUNDRECT_WITH_BORDER);
				}
				else  if (borderStyleIndex == 6) {
					this.setBorder(BorderStyle.RECT_WITH_BORDER);
				}
			}
			else {
				try {
					final Context ctx = getActivityContext();
					// getIdentifier returns 0 for an unknown drawable name, and
					// setBackgroundResource(0) clears the background.
					this.setBackgroundResource(!TextUtils.isEmpty(strbackgroundImage) ? ctx
							.getResources()
							.getIdentifier(strbackgroundImage, "drawable",
									ctx.getPackageName()) : 0);
				}
				catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			autoCompleteView.setDisableTextWatcher(false);
			// When true, this calls setInputType with the text class and password variation, which
			// replaces the input type set by setRawInputType above.
			this.setSecureText(setSecureText);

			applier.changeObjectProperty(CitConstants.PropertyName.FONT, controlDetails.fontType);
		}
		else {
			Log.e("HBAutoTextView====>>",
					"MakeSure 'setHBData' value not empty.");
		}

	}

	/**
	 * The list returned by getInputParams is discarded. The call is made only for its side effect
	 * of moving the list control's selected row.
	 */
	public static void refreshInputParams(final AutoTextView view) {
		view.getInputParams();
	}

	private ArrayList<Object> getInputParams() {
		final ArrayList<Object> inputparams = new ArrayList<Object>();
		// The parent id names the list control. Nothing happens when it is blank,
		// when the control is not found, or when its value is not a SelectableListControl.
		// coreFragment must be non-null, which the callbacks ensure.
		if (!CITActivity.isBlank(getCommonHbControlDetails().parentId)) {
			final HbControlConfig isListItemData = coreFragment.getControlByName(getCommonHbControlDetails().parentId);
			if (isListItemData != null && isListItemData.value instanceof SelectableListControl) {
				final SelectableListControl listSelection = (SelectableListControl) isListItemData.value;
				final int selectedPosition = listSelection.getPositionOf(this);
				// -1 means the list control does not contain this view, so no row is selected and
				// the list stays empty.
				if (selectedPosition != -1) {
					listSelection.setSelectedRowItemPosition(selectedPosition);
					inputparams.add(listSelection.getItem(selectedPosition));
				}

			}
		}
		return inputparams;
	}


	public final Context getActivityContext() {
		// Before attachToCore runs, this falls back to the view's own context.
		if (getCoreActivity() != null) {
			return getCoreActivity();
		}
		else {
			return getContext();
		}
	}

	public static int parseColourOrDefault(int defaultColour, String colour) {
		int output = defaultColour;
		try {
			// A missing '#' is prepended. Only total lengths 5, 7 and 9 are passed to
			// Color.parseColor. For example, "F07746" becomes "#F07746" (7 characters) and parses,
			// while "FFF" becomes "#FFF" (4 characters) and yields the default. Any parse failure
			// also yields the default.
			if (!TextUtils.isEmpty(colour) && (!colour.startsWith("#"))) {
				colour = "#" + colour;
			}
			if (!TextUtils.isEmpty(colour) && colour.length() > 4 && colour.length() < 10
					&& (colour.length() % 2) == 1) {
				output = Color.parseColor(colour);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return output;
	}

	public void setMapData(final LinkedHashMap<String, Object> mapData) {
	}

	@Override
	public void applyStyle(ColorStateList text, final StateListDrawable selector, final String style, final String theme, final String orientation) {
		applier.applyTheme(text, selector);
	}

	@Override
	public int getPositionOf(View view) {
		return 0;
	}

	@Override
	public Object getControlObject() {
		return this;
	}

	@Override
	public CITCoreActivity getCoreActivity() {
		return this.coreActivity;
	}

	@Override
	public CITCoreFragment getCoreFragment() {
		return this.coreFragment;
	}

	@Override
	public ControlDetails getCommonHbControlDetails() {
		return this.controlDetails;
	}

	@Override
	public boolean appliesThemeBgColor() {
		return getCommonHbControlDetails().applyThemeBgColor;
	}

	@Override
	public boolean appliesThemeTextColor() {
		return false;
	}

	@Override
	public boolean appliesThemeBorderColor() {
		return getCommonHbControlDetails().applyThemeTextColor;
	}

	@Override
	public String getData() {
		return autoCompleteView.getData();
	}

	public void setListItemControlListner(final ListItemListener controlListener) {
	}

	@Override
	public ArrayList<Object> getListCollectionData() {
		return null;
	}

	@Override
	public void setSelectionNavigation(final boolean setSelectionNavigation) {
	}

	@Override
	public int getSelectedRowItemPosition() {
		return 0;
	}

	public String getListSelectionViewId() {
		return null;
	}

	public String getListSelectionViewKey() {
		return null;
	}

	public String getHbMultipleSelectionSessionKey() {
		return null;
	}

	@Override
	public String getKeyNameToData() {

		return controlDetails.keyNameToData;
	}

	public String getKeyNameToDataSource() {
		return getKeyToDataSource();
	}

	@Override
	public String getJSONData() {
		return null;
	}


	@Override
	public void handleApiResponse(Object object, final CitConstants.EventType eventType, final String apiName) {

		if (!CITActivity.isBlank(this.getKeyToDataSource())) {
			// When a data-source key is set, the value stored under that key replaces the response
			// before it is handed on.
			object = ControlUtils.getValue(object, this.getKeyToDataSource(), ArrayList.class);
		}
		handleControlData(object, apiName, false, "");
	}

	@Override
	public void handleControlData(final Object object, final String tag, final boolean flag,
			final String tag1) {
		// A null object is ignored and leaves the current data unchanged. A non-list object is
		// wrapped in a one-element list.
		if (object != null) {
			if (object instanceof ArrayList<?>) {
				setData((ArrayList<Object>) object);
			}
			else {
				final ArrayList<Object> data = new ArrayList<Object>();
				data.add(object);
				setData(data);
			}
		}
	}
	@Override
	public void onValidationError(String message) {
	}

	@Override
	public void clearSelection() {
	}

	@Override
	public void attachToCore(final CITCoreActivity coreActivity, final CITCoreFragment coreFragment) {
		this.coreActivity = coreActivity;
		this.coreFragment = coreFragment;
		// coreFragment is dereferenced here, so it must not be null. The row config is refreshed
		// on every attach.
		this.rowControlDetails = coreFragment.getControlByName(this.controlDetails.resourceName);
		autoCompleteView.attachToCore(coreActivity, coreFragment);
	}

	@Override
	public void applyProperty(final CitConstants.PropertyName attibuteName, final Object value) {
		autoCompleteView.applyProperty(attibuteName, value);
	}
	
	public final ControlHelper applier ;

	/**
	 * Builds a layered fill and stroke background for the given shape and sets it on the AutoTextView.
	 * 
	 * @param shape The RectShape representing the border shape.
	 * @param stroke Whether the border colour is drawn as a stroke.
	 * @param strWithBorder Together with stroke, whether the background colour is filled as well.
	 */
		
	@SuppressLint("NewApi")
	public final void applyShape(final RectShape shape, boolean stroke, boolean strWithBorder) {
		// Layer 0 is the fill and layer 1 the stroke, so the border line is drawn over the fill.
		Drawable drawbles[] = new Drawable[2];

		fillDrawable = new ShapeDrawable();	
		strokeDrawable = new ShapeDrawable();

		int strokeColor = 0, bgColor = 0;


		// Flags (true, true) give a border and a filled background. (false, false) gives a fill
		// only, with a stroke colour of 0, which is transparent. (true, false) gives a border over
		// a transparent fill. (false, true) leaves both colours 0.
		if(stroke && strWithBorder)
		{
			strokeColor = borderColour;
			bgColor = backgroundColour;
		}
		else if(!stroke && !strWithBorder)
		{
			bgColor = backgroundColour;
			strokeColor = 0;			

		}
		else if(stroke)
		{
			strokeColor = borderColour;
			bgColor = 0;
		}

		// Styles without a border set borderWidth to 1, and the field keeps that value for any
		// later call.
		if(!stroke && !strWithBorder) {
			bgColor = backgroundColour;		
			borderWidth = 1;
		} 
		fillDrawable.setShape(shape);		
		fillDrawable.getPaint().setColor(bgColor);
		fillDrawable.getPaint().setAntiAlias(true);
		
		strokeDrawable.setShape(shape);
		strokeDrawable.getPaint().setColor(strokeColor);
		strokeDrawable.getPaint().setStyle(Paint.Style.STROKE);
		strokeDrawable.getPaint().setStrokeWidth(this.borderWidth);
		strokeDrawable.getPaint().setAntiAlias(true);

		drawbles[0] = fillDrawable;			
		drawbles[1] = strokeDrawable;		

		LayerDrawable layrDrawable = new LayerDrawable(drawbles);
		this.setBackground(layrDrawable);
		this.invalidate();
	}


	/**
	 * Sets the border style of the AutoTextView.
	 * <p>
	 * Determines the border appearance based on the specified {@link BorderStyle}.
	 * </p>
	 * 
	 * @param borderStyle The border style to apply.
	 */
		
	public void setBorder(final BorderStyle borderStyle) {
		float[] radii;
		switch (borderStyle) {

		case SOLID_LINE_BORDER:				
			// The width is set before applyShape, which reads borderWidth. LINE_BORDER uses
			// whatever width is current instead: 3 at first, or 1 or 8 if an earlier style changed
			// it.
			borderWidth = 8;			
			applyShape(new RectShape(), true, false);
			break;

		case ROUNDRECT:


			radii = new float[8];
			for (int i = 0; i < 8; i++) {
				radii[i] = cornerRadius;
			}
			applyShape(new RoundRectShape(radii, null, null), false, false);
			break;

		case RECT:
			applyShape(new RectShape(), false, false);			
			break;

		case LINE_BORDER:			

			applyShape(new RectShape(), true, false);
			break;
		case ROUNDRECT_WITH_BORDER:
			radii = new float[8];
			for (int i = 0; i < 8; i++) {
				radii[i] = cornerRadius;
			}			
			applyShape(new RoundRectShape(radii, null, null), true, true);			
			break;
		case RECT_WITH_BORDER:				
			applyShape(new RectShape(), true, true);
			break;

		// NONE and any unlisted style leave the existing background untouched.
		default:
			break;
		}
	}

	@Override
	public View getViewAt(final int position, final String controlName) {
		return null;
	}

	@Override
	public LinkedHashMap<String, Object> getMapData() {
		return null;
	}

	@Override
	public void setData(final String data) {
		autoCompleteView.setData(data);
	}

	@Override
	public Object getItem(final int position) {
		return null;
	}

	public final ArrayList<LinkedHashMap<String, Object>> filterItems() {
		try {
			// An empty search text returns every item. Otherwise an item is kept when its value
			// under keyName starts with the search text, ignoring case. An exception, such as a
			// missing or non-String value, ends the scan and returns the matches found so far.
			filteredItems.clear();
			if (searchText.length() > 0) {
				if ((null != allItems) && (allItems.size() > 0)) {
					for (final LinkedHashMap<String, Object> map : allItems) {
						if (((String) map.get(keyName)).toLowerCase().startsWith(searchText.toLowerCase(Locale.getDefault()))) {
							filteredItems.add(map);
						}
					}
				}
			}
			else {
				filteredItems.addAll(allItems);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return filteredItems;
	}

	public void setData(final ArrayList<Object> data) {
		this.data = data;

		// Only LinkedHashMap elements are kept, and everything else is dropped. A null or empty
		// list leaves both lists empty. The filtered list is reset to the full set.
		allItems.clear();
		if (null != this.data && this.data.size() > 0) {
			for (final Object item : this.data) {
				if (item instanceof LinkedHashMap<?, ?>) {
					allItems.add((LinkedHashMap<String, Object>) item);
				}
			}
		}
		filteredItems.clear();
		filteredItems.addAll(allItems);
		autoCompleteView.setMainData(allItems);
	}

	/**
	 * Only stores the list. allItems, filteredItems and the text view are not rebuilt.
	 */
	public void setSearchData(final ArrayList<Object> data) {
		this.data = data;
	}

	@Override
	public Drawable getBgDrawable() {
		return null;
	}

	public void setSelectView(final int pos) {
	}

	@Override
	public void setSelectedRowItemPosition(final int pos) {
	}

	public void setSelectedPosition(final int pos) {
	}

	public void setSelectViewByKey(final String key) {
	}

	public ListItemListener getListItemControlListner() {
		return null;
	}

	@Override
	public void onItemSelected(final String key, final String data, final String type, final int position, final View view) {
	}


	public void setRowControlDetails(final ControlRegistry controlRegistryDetails) {
	}

	@Override

	public void setSearchBar(final SearchBar searchBar) {
	}

	public String getText() {
		// Returns "" rather than null when the field is empty.
		return ((!TextUtils.isEmpty(autoCompleteView.getText().toString())) ? autoCompleteView.getText().toString() : "");
	}

	/**
	 * Sets the text value of the AutoTextView.
	 * 
	 * @param text The text to set in the field.
	 */
	
	public void setText(final String text) {
		// null becomes "", so the field is cleared.
		final String strvalue = (TextUtils.isEmpty(text)) ? "" : text;
		autoCompleteView.setTextWithoutSuggest(strvalue);
	}

	/**
	 * Sets the hint for the AutoTextView.
	 * 
	 * @param hintTxt The hint text to display.
	 */
	
	public void setHint(final String hintTxt) {
		try {
			final String strvalue = (TextUtils.isEmpty(hintTxt)) ? "" : hintTxt;
			autoCompleteView.setHint(strvalue);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Sets whether the text input should be secure (e.g., for passwords).
	 * 
	 * @param setSecurityText {@code true} to mask the input, {@code false} otherwise.
	 */
	
	public void setSecureText(final boolean setSecurityText) {
		try {
			if (setSecurityText) {
				int inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
				autoCompleteView.setInputType(inputType);
			}
		}
		catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Sets the text color of the AutoTextView.
	 * 
	 * @param textColour The color value for the text.
	 */
	
	public void setTextColour(int textColour) {
		try {
			// -16777216 is 0xFF000000, opaque black. Zero, and any colour whose signed value is at
			// or below that, becomes black. For example, opaque white (-1) is kept, but 0x80FF0000
			// (-2130771968) is replaced.
			textColour = (textColour != 0 && textColour > -16777216) ? textColour : -16777216;
			autoCompleteView.setTextColor(textColour);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Sets the text size of the AutoTextView.
	 * 
	 * @param textSize The desired text size in SP.
	 */
	
	public void setTextSize(int textSize) {
		try {

			// The size is clamped to at least 6: 4 becomes 6, and 14 stays 14.
			final float txtSize = (textSize != 0 && textSize > 6) ? textSize : 6;
			autoCompleteView.setTextSize(txtSize);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Sets the text color of the dropdown list.
	 * 
	 * @param colour The color value for dropdown text.
	 */
	
	public void setDropDownTextColour(int colour) {
		try {
			// 0 is replaced with opaque black, 0xFF000000.
			colour = (colour != 0) ? colour : -16777216;
			autoCompleteView.setDropDownTxtColour(colour);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}

	}
	/**
	 * Sets the background drawable resource of the dropdown list.
	 * 
	 * @param resId The resource ID of the background drawable.
	 */
	
	public void setDropDownBackGround(final int resId) {
		try {			
			autoCompleteView.setDropDownBackgroundResource(resId);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Sets the text size of the dropdown items.
	 * 
	 * @param textSize The desired text size in SP.
	 */
	
	public void setDropDownTextSize(final int textSize) {
		try {
			int textStyleSize = 0;
			final int defaultSize = HbAutoCompleteTextView.dropDownTextSize;
			// Sizes below HbAutoCompleteTextView.dropDownTextSize, and 0, are raised to that
			// default.
			if (textSize != 0 && textSize >= defaultSize) {
				textStyleSize = textSize;
			}
			else {
				textStyleSize = defaultSize;
			}
			autoCompleteView.setDropDownTextSize(textStyleSize);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Sets the horizontal offset of the dropdown list.
	 * 
	 * @param offsetX The horizontal offset value.
	 */

	
	public void setDropDownHorizontalOffset(final int offsetX) {
		try {
			autoCompleteView.setDropDownHorizontalOffset(offsetX);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void setKeyToDataSource(String keyToDataSource) {
		this.keyToDataSource = keyToDataSource;
	}

	@Override
	public String getKeyToDataSource() {
		return keyToDataSource;
	}

    /**
     * Returns the underlying MultiCompletionTextView instance.
     *
     * @return The MultiCompletionTextView used for autocompletion.
     */
	
    public MultiCompletionTextView getMultiAutoCompletionTextView() {
    	return autoCompleteView;
    }

	public String getMultiSelectionKeysJSON() {
		return null;
	}

	public ControlRegistry getRowControlDetails() {
		return null;
	}

	public CITListView.SelectionMode getListSelectionType() {
		return null;
	}
}
