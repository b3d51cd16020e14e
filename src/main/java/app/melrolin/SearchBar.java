/*
 * Builds a search bar from XML attributes: a text field with a search icon and a clear button
 * inside a container, plus an optional cancel button on the right. attachToCore links the bar to
 * its activity and fragment and wires the field's click, text and editor listeners. Property
 * changes go through applyProperty, and incoming data reaches the field through handleControlData
 * and setData. A parent control named by hbParentId is looked up in the fragment; when that
 * parent's value is a SelectableListControl, the bar registers itself with it. getFilterData
 * narrows a list of map rows by the current text, matching either by prefix or by substring.
 */
package app.melrolin;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldavo.navigation.CITActivity;
import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.screennavigation.CITCoreFragment;
import com.renmetra.lib.uicontrols.SelectableListControl;
import app.config.CitConstants;
import app.config.ControlUtils;
import app.download.ResourceUtils;
import logging.Logger;
import common.StringUtils;
import app.webview.SearchEditText;
import app.webview.SearchBarEditorListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Child views exist only when the attribute constructor ran setupViews; the context-only
 * constructor leaves searchEditText and the buttons null.
 */
public final class SearchBar extends RelativeLayout implements HbControl {
    public interface SearchBarCallback {
    }

    public CITCoreActivity coreActivity;
    public RelativeLayout searchContainer;
    public ImageView clearButton;
    public TextView cancelButton;
    public SearchEditText searchEditText;
    public ArrayList<Object> listMainResponseData;
    /**
     * Holds the result of the last getFilterData call: either the full copy of the input list or
     * the matching rows.
     */
    public ArrayList<Object> filteredData;
    /**
     * searchText is set by setData and setEdtSearchText, while getSearchText reads the field's
     * live content instead.
     */
    public String searchText = "";
    public String enteredSearchText = "";
    public boolean skipTextChange;
    public HbControlConfig controlWidget;
    public ControlDetails commonHbControlDetails;
    public boolean initialized;
    public ControlHelper widgetHelper;
    public HbControlConfig parentControlWidget;
    public SelectableListControl parentSearchControl;
    public boolean onlineSearch;
    public String resAutoNamespace;
    public String hbParentId;
    /**
     * True selects substring matching in getFilterData and false selects prefix matching;
     * hbSearchType 0 clears it, 1 sets it, and any other value keeps this default.
     */
    public boolean containsMatch = true;
    /**
     * Comma-separated row keys used by getFilterData, trimmed; kept in step with keyNameToData by
     * the constructor and by applyProperty.
     */
    public String filterKeys;
    public CITCoreFragment coreFragment;
    public LinkedHashMap<String, Object> mapData;
    public LinkedHashMap<String, Object> mapListEvents;
    /**
     * Focus, submit, refresh and reload events all end in getCurrentControl through this listener.
     */
    public final SearchBarListener callback = new SearchBarListener(this);

    /**
     * Resolves the control config lazily. A lookup happens only while a fragment is attached and
     * no config is cached yet, and that same pass also resolves the parent control. Before
     * attachment it returns whatever setControlWidget stored, possibly null.
     */
    public HbControlConfig getCurrentControl() {
        try {
            if (coreFragment != null && controlWidget == null) {
                controlWidget = coreFragment.getControlByName(getCommonHbControlDetails().resourceName);
                if (!TextUtils.isEmpty(getHbParentId())) {
                    HbControlConfig parentControl = coreFragment.getControlByName(getHbParentId());
                    if (parentControl != null) {
                        setParentControlWidget(parentControl);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return controlWidget;
    }

    public void setControlWidget(HbControlConfig controlWidget) {
        this.controlWidget = controlWidget;
    }

    @Override
    public Drawable getBgDrawable() {
        return null;
    }

    public void setHbTextColor(String property) {
        try {
            if (searchEditText != null) {
                // An empty or null colour string falls back to black.
                if (TextUtils.isEmpty(property)) {
                    property = "#000000";
                }
                int color = ResourceUtils.getColor(getContext(), property);
                searchEditText.setTextColor(color);
            }
        } catch (Exception exp) {
            Logger.error("SearchBar".concat(" setHbTextColor "), exp.getMessage());
        }
    }

    public void setHbBackgroundColor(String backgroundColor) {
        try {
            setBackgroundColor(ResourceUtils.getColor(getContext(), backgroundColor));
        } catch (Exception exp) {
            Logger.error("SearchBar".concat(" setHbBackgroundColor "), exp.getMessage());
        }
    }

    public void setHbTextPlaceHolder(String strPlaceHolder) {
        try {
            if (searchEditText != null) {
                searchEditText.setHint(strPlaceHolder);
            }
        } catch (Exception exp) {
            Logger.error("SearchBar".concat(" setHbTextPlaceHolder "), exp.getMessage());
        }
    }

    public SearchBar(Context context) {
        super(context);
        try {
            resAutoNamespace = "http://schemas.android.com/apk/res-auto";
        } catch (Exception exp) {
            Logger.error("SearchBar".concat(" CITSearchBar "), exp.getMessage());
        }
    }

    public SearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            resAutoNamespace = "http://schemas.android.com/apk/res-auto";
            // 203 is the control type code of the search bar
            commonHbControlDetails = new AttributeParser(context, attrs).buildDetails(getId(), 203, getId() > 0 ? context.getResources().getResourceEntryName(getId()) : "");
            widgetHelper = new ControlHelper(context, this,
                    203,
                    commonHbControlDetails);
            // Guards against building the child views twice.
            if (!initialized) {
                setupViews(context, attrs);
                initialized = true;
            }
            String mKeyNameToData = commonHbControlDetails.keyNameToData;
            filterKeys = mKeyNameToData != null ? mKeyNameToData.trim() : null;
            // The font is applied after setupViews because setupViews may replace fontType with
            // the hbSearchTextFontName attribute.
            widgetHelper.changeObjectProperty(CitConstants.PropertyName.FONT,
                    commonHbControlDetails.fontType);
        } catch (Exception exp) {
            Logger.error("SearchBar".concat(" CITSearchBar "), exp.getMessage());
        }
    }

    /**
     * Tints the cursor drawables of the given field through reflection.
     *
     * @param view  - field whose cursor is tinted
     * @param color - tint colour
     */
    public static void tintCursor(EditText view, int color) {
        try {
            Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            int currentResource = f.getInt(view);
            f = TextView.class.getDeclaredField("mEditor");
            f.setAccessible(true);
            Object editor = f.get(view);
            f = editor.getClass().getDeclaredField("mCursorDrawable");
            f.setAccessible(true);
            Drawable[] drawables = new Drawable[2];
            drawables[0] = CITActivity.loadDrawable(view.getContext(), currentResource);
            drawables[1] = CITActivity.loadDrawable(view.getContext(), currentResource);
            drawables[0].setColorFilter(color, PorterDuff.Mode.SRC_IN);
            drawables[1].setColorFilter(color, PorterDuff.Mode.SRC_IN);
            f.set(editor, drawables);
        } catch (Throwable t) {
            // noop
        }
    }

    /**
     * The padding is applied even when setting the icon throws, because it sits outside the try.
     */
    private void setSearchIcon(int resourceId) {
        try {
            searchEditText.setCompoundDrawablesWithIntrinsicBounds(resourceId, 0, 0, 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        searchEditText.setCompoundDrawablePadding(5);
    }

    /**
     * Lays out the children, wires the buttons, then reads the custom attributes. Later attribute
     * steps may override earlier ones, for example the tint colour over the cancel background.
     */
    public final void setupViews(Context context, AttributeSet attrs) {
        setGravity(Gravity.CENTER_VERTICAL);
        cancelButton = new TextView(context);
        // Fixed ids let the RelativeLayout rules refer to sibling views: the container is placed
        // left of 993, and the field left of 992.
        cancelButton.setId(993);
        RelativeLayout.LayoutParams SeachLayout = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        SeachLayout.addRule(ALIGN_PARENT_RIGHT, TRUE);
        SeachLayout.addRule(CENTER_VERTICAL, TRUE);
        SeachLayout.setMargins(0, 0, 10, 0);
        cancelButton.setLayoutParams(SeachLayout);
        cancelButton.setText(android.R.string.cancel);
        cancelButton.setGravity(Gravity.CENTER);
        cancelButton.setClickable(true);
        cancelButton.setMinHeight(0);
        cancelButton.setPadding(2, 2, 2, 2);
        int cancelButtonBackground = ResourceUtils.getDrawableId(context, "cittheme_btn_default_normal_holo_light");
        cancelButton.setBackgroundResource(cancelButtonBackground);
        addView(cancelButton);
        searchContainer = new RelativeLayout(context);
        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Because the container is left of the cancel button, it fills the width that the cancel
        // button leaves; when the cancel button is GONE, it takes the full width.
        layoutParam.addRule(LEFT_OF, cancelButton.getId());
        addView(searchContainer, layoutParam);
        clearButton = new ImageView(context);
        clearButton.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        clearButton.setId(992);
        RelativeLayout.LayoutParams layoutDetails = (RelativeLayout.LayoutParams) clearButton.getLayoutParams();
        layoutDetails.addRule(ALIGN_PARENT_RIGHT);
        layoutDetails.addRule(CENTER_VERTICAL);
        clearButton.setLayoutParams(layoutDetails);
        clearButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        searchContainer.addView(clearButton);
        RelativeLayout.LayoutParams pram2 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        pram2.addRule(CENTER_VERTICAL);
        searchEditText = new SearchEditText(context, attrs);
        searchEditText.setId(991);
        searchEditText.setBackground(null);
        setSearchIcon(android.R.drawable.ic_menu_search);
        LayoutParams lp2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp2.addRule(LEFT_OF, clearButton.getId());
        lp2.addRule(ALIGN_PARENT_LEFT, TRUE);
        lp2.addRule(CENTER_IN_PARENT, TRUE);
        lp2.setMargins(0, 0, 2, 0);
        searchEditText.setLayoutParams(lp2);
        searchContainer.addView(searchEditText);
        searchEditText.setSearchBar(this);
        // The clear button starts hidden; setData calls updateClearVisibility after changing the
        // text.
        clearButton.setVisibility(View.GONE);
        // The clear button and the cancel button get separate listeners; the whole bar gets a
        // click listener at the end of this method.
        clearButton.setOnClickListener(new ClearSearchListener(this));
        cancelButton.setOnClickListener(new ResetSearchListener(this));
        boolean isOnlineSearch = StringUtils.getBooleanAttribute(attrs, "isOnlineSearch");
        setOnlineSearch(isOnlineSearch);
        setHbParentId(attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "hbParentId"));
        boolean showCancelButton = attrs.getAttributeBooleanValue(
                "http://schemas.android.com/apk/res-auto", "showCancelButton", false);
        int iSearchType = attrs.getAttributeIntValue(
                "http://schemas.android.com/apk/res-auto", "hbSearchType", 0);
        switch (iSearchType) {
            case 0:
                containsMatch = false;
                break;
            case 1:
                containsMatch = true;
                break;
        }
        int cancelButtonBackgroundColor = StringUtils.getColorAttr(context,
                attrs, "cancelButtonBackgroundColor", 0);
        if (cancelButtonBackgroundColor != 0) {
            cancelButton.setBackgroundColor(cancelButtonBackgroundColor);
        }
        int headerResKey = StringUtils.getColorAttr(context, attrs,
                "setTextColor", 0);
        if (headerResKey != 0) {
            searchEditText.setTextColor(headerResKey);
        }
        StringUtils.getBooleanAttribute(attrs, "showCancelButtonAnimation");
        String fontName = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "hbSearchTextFontName");
        if (!TextUtils.isEmpty(fontName)) {
            // Only stores the font name; the constructor applies it after this method returns.
            commonHbControlDetails.fontType = fontName;
        }
        String searchTextSizeStrVal = attrs.getAttributeValue(
                "http://schemas.android.com/apk/res-auto", "hbSearchTextSize");
        // A size of zero or less is ignored and the field keeps its default size.
        if (!TextUtils.isEmpty(searchTextSizeStrVal)) {
            float searchTextSize = Float.parseFloat(searchTextSizeStrVal);
            if (searchTextSize > 0) {
                searchEditText.setTextSize(searchTextSize);
            }
        }
        int searchTextFieldBackgroundImage = StringUtils.getResourceAttr(attrs, "searchTextFieldBackgroundImage");
        if (searchTextFieldBackgroundImage != 0) {
            try {
                Resources res = context.getResources();
                Drawable drawable = res.getDrawable(searchTextFieldBackgroundImage);
                searchContainer.setBackground(drawable);
            } catch (Resources.NotFoundException ex) {
                ex.printStackTrace();
            }
        }
        int searchFieldIconImage = StringUtils.getResourceAttr(attrs, "searchIconImage");
        if (searchFieldIconImage != 0) {
            setSearchIcon(searchFieldIconImage);
        }
        int clearIconImage = StringUtils.getResourceAttr(attrs, "clearIconImage");
        if (clearIconImage != 0) {
            clearButton.setImageResource(clearIconImage);
        }
        int cancelButtonImage = StringUtils.getResourceAttr(attrs, "hbCancelButtonImage");
        if (cancelButtonImage != 0) {
            try {
                cancelButton.setBackground(null);
                cancelButton.setText("");
                cancelButton.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        cancelButtonImage, 0);
                // a cancel image always shows the cancel button
                showCancelButton = true;
            } catch (Resources.NotFoundException ex) {
                ex.printStackTrace();
            }
        }
        int hbBackgroundImageName = StringUtils.getResourceAttr(attrs, "hbBackgroundImageName");
        if (hbBackgroundImageName != 0) {
            try {
                Resources res = context.getResources();
                Drawable drawable = res.getDrawable(hbBackgroundImageName);
                setBackground(drawable);
            } catch (Resources.NotFoundException ex) {
                ex.printStackTrace();
            }
        }
        int tintcolor = StringUtils.getColorAttr(context,
                attrs, "tintColor", 0);
        // With a cancel image or a cancel background colour, the tint colours the cancel text;
        // otherwise the tint replaces the default button background as a flat colour.
        if (tintcolor != 0) {
            if (cancelButtonImage != 0 || cancelButtonBackgroundColor != 0) {
                cancelButton.setTextColor(tintcolor);
            } else {
                cancelButton.setBackground(null);
                cancelButton.setBackgroundColor(tintcolor);
            }
        }
        try {
            searchEditText.setInputType(attrs.getAttributeIntValue(resAutoNamespace, "setInputType", 0x00080000));
        } catch (Exception exception) {
        }
        // Online search shows a search action on the keyboard, local filtering shows done.
        if (onlineSearch) {
            searchEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        } else {
            searchEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        }
        searchText = searchEditText.getText().toString();
        // Read after the setTextColor attribute was applied, so the cursor, hint and cancel text
        // all match the field's text colour.
        int nNewTextSz = searchEditText.getTextColors()
                .getDefaultColor();
        SearchBar.tintCursor(searchEditText, nNewTextSz);
        searchEditText.setHintTextColor(nNewTextSz);
        // Hidden unless showCancelButton is true or a cancel image was given.
        if (!showCancelButton) {
            cancelButton.setVisibility(View.GONE);
        } else {
            cancelButton.setTextColor(nNewTextSz);
        }
        this.setOnClickListener(new SearchBarClickListener(this));
    }

    public String getEnteredSearchText() {
        return enteredSearchText;
    }

    @Override
    public void setData(String strData) {
        try {
            if (!CITActivity.isBlank(strData)) {
                searchText = strData.trim();
            } else {
                searchText = "";
            }
            searchEditText.setText(searchText);
            searchEditText.updateClearVisibility();
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    @Override
    public String getKeyToDataSource() {
        return "";
    }

    public String getKeyNameToDataSource() {
        return null;
    }

    public ArrayList<Object> getListMainResponseData() {
        return listMainResponseData;
    }

    public void setListMainResponseData(
            ArrayList<Object> listMainResponseData) {
        this.listMainResponseData = listMainResponseData;
    }

    public EditText getSearchEditText() {
        return searchEditText;
    }

    public void setOnlineSearch(boolean b) {
        onlineSearch = b;

    }


    /**
     * Filters map rows by the current field text. For example, with keys "name, city", text "ab"
     * and containsMatch true, a row whose name is "Cab" matches; with prefix matching it needs a
     * value such as "Abe". Matching ignores case, and one matching key is enough for a row to be
     * kept.
     */
    public final ArrayList<Object> getFilterData(
            ArrayList<Object> listData) {
        String keyToData = filterKeys;
        try {
            // The full copy is the result whenever the text or the keys are empty or the list is
            // empty, and it stays the result if matching throws partway through.
            filteredData = new ArrayList<Object>();
            filteredData.addAll(listData);
            String searchValue = getSearchText();
            if (searchValue != null) {
                searchValue = searchValue.trim();
            }
            ArrayList<Object> resultData = new ArrayList<Object>();
            if (!TextUtils.isEmpty(searchValue)
                    && !TextUtils.isEmpty(keyToData) && listData != null
                    && listData.size() > 0) {
                // Empty entries from repeated commas are skipped and the others are trimmed, so
                // "name,,city " yields the keys name and city.
                String[] keys = keyToData.split(",");
                for (int nIndx = 0; nIndx < listData.size(); nIndx++) {
                    boolean isAddInFilters = false;
                    // Each row must be a LinkedHashMap whose values under the filter keys are
                    // Strings.
                    LinkedHashMap<String, Object> rowData = (LinkedHashMap<String, Object>) listData
                            .get(nIndx);
                    for (String strKey : keys) {
                        if (!TextUtils.isEmpty(strKey)) {
                            strKey = strKey.trim();
                            if (containsMatch) {
                                if (rowData.containsKey(strKey)) {
                                    String strKValue = (String) rowData.get(strKey);
                                    if (strKValue.toLowerCase().contains(
                                            searchValue.toLowerCase())) {
                                        isAddInFilters = true;
                                        break;
                                    }
                                }
                            } else {
                                if (rowData.containsKey(strKey)) {
                                    String strKValue = (String) rowData.get(strKey);
                                    if (strKValue.toLowerCase().startsWith(
                                            searchValue.toLowerCase())) {
                                        isAddInFilters = true;
                                        break;
                                    }

                                }
                            }
                        }
                    }
                    if (isAddInFilters) {
                        resultData.add(listData.get(nIndx));
                    }
                }
                // Replaces the copy only after every row has been checked.
                filteredData = resultData;
            }
        } catch (Exception exp) {
            Logger.error(
                    "SearchBar".concat(" CITSearchBar getFilterData() Method"),
                    exp.getMessage());
        }
        return filteredData;
    }

    @Override
    public String getData() {
        return searchEditText.getData();
    }


    @Override
    public final void handleControlData(Object responseData, String callerName, boolean isList, String strKey) {
        try {
            // Data keyed "previouspage", compared ignoring case, never changes the text.
            if ("previouspage".equalsIgnoreCase(strKey)) {
                return;
            }
            // Without a keyNameToData, incoming data leaves the text unchanged.
            if (!CITActivity.isBlank(getCommonHbControlDetails().keyNameToData)) {
                setData(ControlUtils.getStringValue(
                        responseData,
                        getCommonHbControlDetails().keyNameToData));
            }
        } catch (Exception exp) {
            Logger.error("SearchBar".concat("#handleControlData"),
                    exp.getMessage());
        }
    }

    public void setMapData(LinkedHashMap<String, Object> mapData) {
        this.mapData = mapData;
    }

    /**
     * Returns the field's current content rather than the searchText field.
     */
    public String getSearchText() {
        return getData();
    }


    public LinkedHashMap<String, Object> getMapListEvents() {
        return this.mapListEvents;
    }

    public void setMapListEvents(LinkedHashMap<String, Object> mapListEvents) {
        this.mapListEvents = mapListEvents;
    }

    public String getHbParentId() {
        return hbParentId;
    }

    public void setHbParentId(String hbParentId) {
        this.hbParentId = hbParentId;
    }

    public HbControlConfig getParentControlWidget() {
        return parentControlWidget;
    }

    /**
     * The parent is linked only once: after a SelectableListControl has been registered, later
     * calls update only parentControlWidget.
     */
    public void setParentControlWidget(HbControlConfig parentControlWidget) {
        this.parentControlWidget = parentControlWidget;
        if (parentSearchControl == null && parentControlWidget != null && parentControlWidget.value != null) {
            Object objParent = parentControlWidget.value;
            if (objParent instanceof SelectableListControl) {
                parentSearchControl = (SelectableListControl) objParent;
                parentSearchControl.setSearchBar(this);
            }
        }
    }

    @Override
    public CITCoreActivity getCoreActivity() {
        return coreActivity;
    }

    @Override
    public LinkedHashMap<String, Object> getMapData() {
        // The map is created on first use, and each call stores the current text under this
        // control's resource name, overwriting the earlier value.
        if (this.mapData == null) {
            setMapData(new LinkedHashMap<String, Object>());
        }
        mapData.put(getCommonHbControlDetails().resourceName, searchEditText.getData());
        return mapData;
    }

    @Override
    public CITCoreFragment getCoreFragment() {
        return coreFragment;
    }

    public void setEdtSearchText(String searchText) {
        this.searchText = searchText;
    }

    @Override
    public final boolean appliesThemeBgColor() {
        return getCommonHbControlDetails().applyThemeBgColor;
    }

    @Override
    public final boolean appliesThemeBorderColor() {
        return getCommonHbControlDetails().applyThemeBorderColor;
    }

    public TextWatcher getTextWatcher() {
        return searchEditText.getTextWatcher();
    }

    @Override
    public String getKeyNameToData() {
        return commonHbControlDetails.keyNameToData;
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
    public final boolean appliesThemeTextColor() {
        return false;
    }

    @Override
    public final void onValidationError(String errormsg) {

    }

    /**
     * Must follow construction with attributes, since it wires listeners onto searchEditText and
     * calls coreFragment without a null check.
     */
    @Override
    public final void attachToCore(CITCoreActivity activity, CITCoreFragment fragment) {
        try {
            coreActivity = activity;
            coreFragment = fragment;
            if (!TextUtils.isEmpty(getHbParentId())) {
                HbControlConfig parentControl = coreFragment.getControlByName(getHbParentId());
                if (parentControl != null) {
                    setParentControlWidget(parentControl);
                }
            }
            if (searchEditText != null) {
                searchEditText.setClickable(true);
                // The field is made non-focusable so that a tap reaches its click listener; focus
                // is then granted through setFocusState.
                searchEditText.setFocusable(false);
                searchEditText.setFocusableInTouchMode(false);
                searchEditText.setOnClickListener(new app.webview.SearchBarClickListener(searchEditText));
                searchEditText.addTextChangedListener(searchEditText.textWatcher);
                searchEditText.setOnEditorActionListener(new SearchBarEditorListener(searchEditText));
            }
        } catch (Exception exp) {
            Logger.error("SearchBar",
                    "initCoreSetup #" + exp.getMessage());
        }
    }

    /**
     * Cases other than placeholder, text colour, data, background, data key and focus go to the
     * helper with the value cast to String.
     */
    @Override
    public final void applyProperty(CitConstants.PropertyName property, Object data) {
        try {
            // cases follow the ordinals of PropertyName
            switch (property.ordinal()) {
                case 80:
                    setHbTextPlaceHolder((String) data);
                    break;
                case 8:
                    setHbTextColor((String) data);
                    break;
                case 9:
                    // The actual setData is posted to the UI thread, in the order the texts arrive.
                    post(new SearchBarTextPoster(new SearchBarTextTask(this, (String) data)));
                    break;
                case 20:
                    setHbBackgroundColor((String) data);
                    break;
                case 26:
                    // Both the data key and the filter keys change together, so later
                    // getFilterData calls use the new keys.
                    getCommonHbControlDetails().keyNameToData = (String) data;
                    filterKeys = data != null ? ((String) data).trim() : null;
                    break;
                case 10:
                    // A true value focuses the field and shows the keyboard; any other value makes
                    // it non-focusable, reports focus loss to the listener and hides the keyboard.
                    if (ControlUtils.isTrue((String) data)) {
                        searchEditText.setFocusState(0, 0, true);
                        ControlUtils.showKeyboard(coreActivity, this);
                    } else {
                        SearchEditText editText = searchEditText;
                        editText.setFocusableInTouchMode(false);
                        editText.setFocusable(false);
                        editText.searchBar.callback.onFocusLost();
                        ControlUtils.hideKeyboard(coreActivity, searchEditText);
                    }
                    break;
                default:
                    widgetHelper.changeObjectProperty(property, (String) data);
                    break;
            }
        } catch (Exception exp) {
            Logger.error("SearchBar".concat(" changeObjectProperty "), exp.getMessage());
        }
    }

    /**
     * Only the colour states and the state drawable are used; bgColor, otherColor and font are
     * ignored here.
     */
    @Override
    public final void applyStyle(ColorStateList colors,
                                 StateListDrawable stateIndicator, String bgColor,
                                 String otherColor, String font) {
        widgetHelper.applyTheme(colors, stateIndicator);
    }

    /**
     * Runs only when the parent config exists but has no value object yet. The response is then
     * handed straight to the parent's view, with this bar's resource name as the caller and an
     * empty key.
     */
    @Override
    public final void handleApiResponse(Object responseObject,
                                        CitConstants.EventType requestResponseType, String callerName) {
        if (!CITActivity.isBlank(getHbParentId())
                && getCoreFragment() != null) {
            HbControlConfig currentControl = getCoreFragment().getControlByName(
                    getHbParentId());
            if (currentControl != null && currentControl.value == null) {
                View parentView = getCoreFragment().findControlView(getHbParentId());
                if (HbControl.class.isInstance(parentView)) {
                    HbControl parentControl = (HbControl) parentView;
                    parentControl.handleControlData(responseObject,
                            getCommonHbControlDetails().resourceName, false, "");
                }
            }
        }
    }

    public ListItemListener getListItemControlListner() {
        return null;
    }

    public void setListItemControlListner(
            ListItemListener listItemControlListner) {

    }

    public void setCitSearchBarListener(SearchBarCallback searchBarListener) {

    }

}
