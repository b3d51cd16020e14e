/*
 * Turns a Material text input into an HbControl bound to a named control entry of a core fragment.
 * initAttributes reads the custom XML attributes into commonDetails, a ControlHelper and a
 * TextFormatter, and applies restrictions, password masking and the font. Later, attachToCore
 * links the field to its activity and fragment and wires the click, text-change and editor-action
 * listeners. Focus stays off until a click or a focus property turns it on through setFocusState,
 * and resetFocus turns it off again. Each focus change, submit or text edit goes through
 * editListener, which points the fragment's control entry at this field; edits are also bound into
 * the fragment's data under keyNameToData.
 */
package app.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.config.ControlUtils;
import app.config.CitConstants;
import app.melrolin.AttributeParser;
import app.melrolin.ControlDetails;
import app.melrolin.HbControl;
import app.melrolin.HbControlConfig;
import app.melrolin.ListItemListener;
import app.melrolin.SearchBar;
import app.melrolin.ControlHelper;

import com.teldavo.navigation.CITActivity;
import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.screennavigation.CITCoreFragment;
import com.renmetra.lib.uicontrols.SelectableListControl;
import com.google.android.material.textfield.TextInputEditText;

import listeners.FocusListener;
import listeners.SearchListener;
import logging.Logger;
import textfield.TextFormatter;
import text.TextSanitizer;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public final class HbEditText extends TextInputEditText implements HbControl, FocusListener {

    /**
     * Raw value of the hbRestrictions XML attribute; initAttributes hands it to controlHelper only
     * when it is non-null and not blank after trimming.
     */
    public String hbRestrictions;
    /**
     * Parser over the view's AttributeSet, created in initAttributes and used to build
     * commonDetails.
     */
    public AttributeParser styleFactory;
    /**
     * Read from the isSecureTextEntry attribute, default false; only initAttributes applies the
     * masking, so calling setSecureTextEntry afterwards just stores the flag.
     */
    public boolean secureTextEntry = false;
    /**
     * Details parsed from XML, including resourceName and keyNameToData; null when the field was
     * built by a constructor that skips initAttributes, and most getters below dereference it.
     */
    public ControlDetails commonDetails;
    /**
     * Set together with coreFragment by attachToCore and null before it, which is why onSubmit and
     * setFocusState fall back to getContext() for keyboard calls.
     */
    public CITCoreActivity coreActivity;
    public CITCoreFragment coreFragment;
    /**
     * The fragment's control entry for this field, found by resourceName; each editListener
     * callback looks it up again and sets its value to this field.
     */
    public HbControlConfig parentControl;
    /**
     * Default listener: every callback fetches the control entry named by resourceName, points its
     * value at this field and runs refreshInputParams, and does nothing while coreFragment is
     * null. refresh and onSubmit print and swallow exceptions, while the two focus callbacks let
     * them reach the caller.
     */
    public SearchListener editListener = new SearchListener() {
        @Override
        public void refresh() {
            HbEditText owner = HbEditText.this;
            try {
                CITCoreFragment fragment = owner.coreFragment;
                if (fragment != null) {
                    // registers this field as the value of its control entry
                    owner.parentControl = fragment.getControlByName(owner.commonDetails.resourceName);
                    owner.parentControl.value = owner;
                    refreshInputParams(owner);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onSubmit() {
            HbEditText owner = HbEditText.this;
            try {
                Context context = owner.coreActivity;
                // coreActivity is null before attachToCore, so the view's own context is used to
                // hide the keyboard.
                ControlUtils.hideKeyboard(context == null ? owner.getContext() : context, owner);
                CITCoreFragment fragment = owner.coreFragment;
                if (fragment != null) {
                    owner.parentControl = fragment.getControlByName(owner.commonDetails.resourceName);
                    owner.parentControl.value = owner;
                    refreshInputParams(owner);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFocusLost() {
            HbEditText owner = HbEditText.this;
            CITCoreFragment fragment = owner.coreFragment;
            if (fragment != null) {
                owner.parentControl = fragment.getControlByName(owner.commonDetails.resourceName);
                owner.parentControl.value = owner;
                refreshInputParams(owner);
            }
        }

        @Override
        public void onFocusGained() {
            HbEditText owner = HbEditText.this;
            CITCoreFragment fragment = owner.coreFragment;
            if (fragment != null) {
                owner.parentControl = fragment.getControlByName(owner.commonDetails.resourceName);
                owner.parentControl.value = owner;
                refreshInputParams(owner);
            }
        }
    };
    /**
     * Last drawable given to setBackground or setBackgroundDrawable, kept so getBgDrawable can
     * return it.
     */
    public Drawable bgDrawable;
    public ControlHelper controlHelper;
    public TextFormatter textFormatter;
    public LinkedHashMap<String, Object> mapListEvents;
    /**
     * Created on the first getMapData call and refreshed there with the current text.
     */
    public LinkedHashMap<String, Object> mapData;

    /**
     * Reads the custom XML attributes. v, when given, supplies the id and receives the applied
     * properties instead of this view. Any failure is only printed and leaves the later fields
     * unset.
     */
    @SuppressLint("ResourceType")
    public final void initAttributes(Context context, AttributeSet attrs, View v) {
        try{
            styleFactory = new AttributeParser(context, attrs);
            // The id comes from v when given, else from this view; buildDetails below still
            // receives this view's own id.
            int xmlRes = (v == null) ? getId() : v.getId();
            // Only positive ids are resolved to an entry name: a view without an id has getId() ==
            // -1 (View.NO_ID), which gives xmlId "" instead of a failed resource lookup.
            String xmlId = xmlRes > 0 ? context.getResources().getResourceEntryName(xmlRes) : "";
            commonDetails = styleFactory.buildDetails(getId(), 105, xmlId);
            // Property changes made through the helper land on v when it is given, so v is the
            // view that gets styled and restricted.
            controlHelper = new ControlHelper(context, v != null ? v : this, 105, commonDetails);
            // Null when the attribute is absent; the formatter is created with it either way.
            final String formatPattern =
                    attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "textFieldFormat");
            textFormatter = new TextFormatter(this, formatPattern);
            if (commonDetails.enableUnderline){
                setPaintFlags(getPaintFlags()|Paint.UNDERLINE_TEXT_FLAG);
            }
            this.setHbRestrictions(attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "hbRestrictions"));
            if (this.getHbRestrictions() != null
                    && !TextUtils.isEmpty(this.getHbRestrictions().trim())) {
                // apply restrictions on control
                controlHelper.changeObjectProperty(CitConstants.PropertyName.RESTRICTIONS, this.getHbRestrictions());
            }
            this.setSecureTextEntry(
                    attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "isSecureTextEntry", false));
            // Masking works through the transformation method, so the stored text stays plain and
            // getData returns it unmasked.
            if (secureTextEntry){
                setTypeface(Typeface.DEFAULT);
                setTransformationMethod(new PasswordTransformationMethod());
            }
            setEllipsize(TextUtils.TruncateAt.END);
            SearchBar.tintCursor(this, getTextColors().getDefaultColor());
            if (!CITActivity.isBlank(commonDetails.fontType)) {
                controlHelper.changeObjectProperty(CitConstants.PropertyName.FONT, commonDetails.fontType);
            }
            setIncludeFontPadding(false);
        }catch (Exception e){
            // A failure in any step above skips all the remaining steps; the exception is only
            // printed.
            e.printStackTrace();
        }
    }

    /**
     * Reads no attributes, so commonDetails, controlHelper and textFormatter stay null until
     * initAttributes is called.
     */
    public HbEditText(Context context) {
        super(context);
    }

    public HbEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, null);
    }

    public HbEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs, null);
    }

    /**
     * The third argument is ignored and initAttributes is skipped, leaving the XML-derived fields
     * null until it is called.
     */
    public HbEditText(Context context, AttributeSet attrs, Object unused) {
        super(context, attrs);
    }

    /**
     * Bound to the Looper of the thread that constructs the view; each message's obj is turned
     * into a string and passed to setData, so obj must be non-null. Returning false lets the
     * Handler's own handleMessage run as well.
     */
    public final Handler handler =
            new Handler(
                    new Handler.Callback() {
                        @Override
                        public boolean handleMessage(Message msg) {
                            String msgvalue = msg.obj.toString();
                            HbEditText.this.setData(msgvalue);
                            return false;
                        }
                    });

    @Override
    public Drawable getBgDrawable() {
        return bgDrawable;
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        super.setBackgroundDrawable(background);
        this.bgDrawable = background;
    }

    @Override
    public void setBackground(Drawable background) {
        super.setBackground(background);
        this.bgDrawable = background;
    }

    @Override
    public ControlDetails getCommonHbControlDetails() {
        return this.commonDetails;
    }

    public void setCommonHbControlDetails(ControlDetails commonHbControlDetails) {
        this.commonDetails = commonHbControlDetails;
    }

    @Override
    public Object getControlObject() {
        return this;
    }

    @Override
    public boolean appliesThemeTextColor() {
        return false;
    }

    @Override
    public boolean appliesThemeBgColor() {
        return getCommonHbControlDetails().applyThemeBgColor;
    }

    @Override
    public boolean isSuggestionsEnabled() {
        return false;
    }

    @Override
    public boolean appliesThemeBorderColor() {
        return getCommonHbControlDetails().applyThemeBorderColor;
    }

    @Override
    public String getKeyToDataSource() {
        return getCommonHbControlDetails().keyNameToData;
    }

    /**
     * Values are cast to String, so any other type raises ClassCastException, which is logged like
     * every other failure here. Because the cases match ordinals, reordering the PropertyName
     * constants changes which property each branch handles; ordinals with no case go to
     * controlHelper.
     */
    @Override
    public void applyProperty(CitConstants.PropertyName propName, Object value) {
        try {
            // the cases are ordinals of the property constants
            switch (propName.ordinal()) {
                // Ordinal 26 replaces the key used both to read incoming data and to bind typed
                // text.
                case 26:
                    getCommonHbControlDetails().keyNameToData = (String) value;
                    break;
                case 10:
                    // "0" drops the focus, any other value takes it
                    if ("0".equalsIgnoreCase((String) value)) {
                        clearCurrentFocus();
                        resetFocus();
                        ControlUtils.hideKeyboard(this.coreActivity, this);
                    } else {
                        // Example: the value "1" first releases whatever view holds focus, then
                        // setFocusState(0, 0, true) focuses this field and opens the keyboard.
                        clearCurrentFocus();
                        setFocusState(0, 0, true);
                    }
                break;
                case 80:
                    setHint((String) value);
                    break;
                case 9:
                    // the text is set through the handler
                    final String newValue = (String) value;
                    Message message = new Message();
                    message.obj = newValue;
                    // The text is set later on the handler's Looper rather than within this call,
                    // so on that thread getData right after this still returns the old text.
                    handler.sendMessage(message);
                    break;
                default:
                    controlHelper.changeObjectProperty(propName, (String) value);
                    break;
            }
        } catch (Exception e) {
            Logger.error("HbEditText", e.getMessage());
        }
    }

    @Override
    public void applyStyle(ColorStateList fontColor,
                           StateListDrawable content,
                           String textHorizontalAlignmentColor,
                           String textVerticalAlignmentColor, String textLines) {
        controlHelper.applyTheme(fontColor, content);
    }

    @Override
    public String getData() {
        return String.valueOf(getText());
    }

    /**
     * Turns each two-character sequence of backslash and n into a real line break, so the input a,
     * backslash, n, b is shown as "a" and "b" on two lines. Null data fails and is only logged,
     * leaving the text unchanged.
     */
    @Override
    public void setData(String data) {
        try {
            TextSanitizer.sanitize(data);
            setText(data.replaceAll("\\\\n", "\n"));
        } catch (Exception e) {
            Logger.error("HbEditText" + "#setData", e.getMessage());
        }
    }

    public void setData(LinkedHashMap<String, Object> dataMap) {
        // Resolves keyNameToData as a path into dataMap and shows the value found there.
        setData(ControlDetails.resolveKeyPath(getCommonHbControlDetails().keyNameToData, dataMap));
    }

    @Override
    public void handleControlData(
            Object data, String eventName, boolean isDownLoadEvent, String coreFrgId) {
        try {
            // Writes whatever value is found under keyNameToData, even a blank one;
            // handleApiResponse instead keeps the current text when the key or the value is blank.
            setData(ControlUtils.getStringValue(data, getCommonHbControlDetails().keyNameToData));
        } catch (Exception e) {
            Logger.error("HbEditText" + "#handleControlData", e.getMessage());
        }
    }

    @Override
    public void handleApiResponse(Object data,
                                   CitConstants.EventType operation,
                                   String frgmentId) {
        try {
            if (!CITActivity.isBlank(getCommonHbControlDetails().keyNameToData)) {
                final String processedData =
                        ControlUtils.getStringValue(data, getCommonHbControlDetails().keyNameToData);
                if (!CITActivity.isBlank(processedData)) {
                    setData(processedData);
                }
            }
        } catch (Exception e) {
            Logger.error("HbEditText" + "#handleApiResponse", e.getMessage());
        }
    }


    @Override
    public CITCoreActivity getCoreActivity() {
        return this.coreActivity;
    }

    /**
     * Must run before focus or text handling can reach the fragment: it stores the core activity
     * and fragment first, then wires the listeners. Call it once per field, because each call
     * registers textWatcher again.
     */
    @Override
    public void attachToCore(CITCoreActivity coreActivity, CITCoreFragment coreFragment) {
        this.coreActivity = coreActivity;
        this.coreFragment = coreFragment;
        try {
            // A failed lookup is only printed; parentControl then keeps its old value, and
            // editListener looks it up again on its next callback.
            parentControl = coreFragment.getControlByName(commonDetails.resourceName);
        }catch (Exception e){
            e.printStackTrace();
        }
        setClickable(true);
        // Taps do not focus the field directly: the click listener turns focusability on through
        // setFocusState, and resetFocus turns it off again.
        setFocusable(false);
        setFocusableInTouchMode(false);
        setOnClickListener(new HbEditTextClickListener(this));
        super.addTextChangedListener(textWatcher);
        setOnEditorActionListener(new HbEditTextEditorListener(this));
    }

    @Override
    public void addTextChangedListener(TextWatcher watcher) {
        super.addTextChangedListener(watcher);
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        super.setText(text, type);

        // Puts the cursor after the last character on every setText, so setting "abc" leaves the
        // selection at 3; empty or null text puts it at 0.
        if (!TextUtils.isEmpty(text)) {
            setSelection(length());
        } else {
            setSelection(0);
        }
    }

    @Override
    public CITCoreFragment getCoreFragment() {
        return this.coreFragment;
    }

    public final TextWatcher textWatcher = new TextWatcher() {
        // Guards against re-entry: any edit made to s while this method runs, for example by
        // formatter.format, calls afterTextChanged again before the outer call ends, and the
        // nested call returns at once.
        boolean updating = false;

        @Override
        public void afterTextChanged(Editable s) {

            if (updating) {
                return;
            }
            updating = true;
            try {
                final TextFormatter formatter = HbEditText.this.textFormatter;
                if (formatter != null) {
                    formatter.format(s);
                }
                final SearchListener searchEditListener =
                        HbEditText.this.editListener;
                if(searchEditListener != null){
                    searchEditListener.refresh();
                }
                if (getKeyNameToData() != null) {
                    // handling for keyToData
                    if (!CITActivity.isBlank(getKeyNameToData())) {
                        // Copies the current text into the fragment's data under keyNameToData; a
                        // null or blank key skips the binding.
                        ControlUtils.bindValueToKey(
                                getCoreFragment(),
                                s.toString(),
                                getKeyNameToData(),
                                HbEditText.this,
                                getCommonHbControlDetails());
                    }
                }
            } catch (Exception e) {
                // Exceptions are printed, and the flag below is still cleared, so later edits are
                // handled.
                e.printStackTrace();
            }
            updating = false;
        }

        @Override
        public void beforeTextChanged(
                CharSequence charSequence, int start, int before, int count) {}

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {}
    };

    public TextWatcher getTextWatcher() {
        return textWatcher;
    }

    @Override
    public String getKeyNameToData() {
        return getCommonHbControlDetails().keyNameToData;
    }

    public String getKeyNameToDataSource() {
        return null;
    }

    public ListItemListener getListItemControlListner() {
        return null;
    }

    public void setListItemControlListner(ListItemListener iListener) {}

    /**
     * Finds the list control named by parentControl.dataSourceKey. When this field sits in one of
     * its rows, it selects that row and returns a list holding the row's item; otherwise the list
     * is empty. Example: for a field in row 2, getPositionOf gives 2, row 2 becomes selected and
     * the result holds getItem(2). parentControl and coreFragment must be set.
     */
    private ArrayList<Object> getInputParams() {
        ArrayList<Object> inputParams = new ArrayList<Object>();
        if (!CITActivity.isBlank(parentControl.dataSourceKey)) {
            final CITCoreFragment fragment = getCoreFragment();
            final HbControlConfig control = fragment.getControlByName(parentControl.dataSourceKey);
            if (control != null) {
                final Object ctl = control.value;
                if (ctl instanceof SelectableListControl) {
                    SelectableListControl ctlv = (SelectableListControl) ctl;
                    View v = this;
                    int position = ctlv.getPositionOf(v);
                    // -1 means the field is not part of that list.
                    if (position != -1) {
                        ctlv.setSelectedRowItemPosition(position);
                        inputParams.add(ctlv.getItem(position));
                    }
                }
            }
        }
        return inputParams;
    }

    /**
     * Runs getInputParams for its effect of selecting the field's row in the list control.
     */
    public static void refreshInputParams(HbEditText hbEditText) {
        hbEditText.getInputParams();
    }

    @Override
    public LinkedHashMap<String, Object> getMapData() {
        if (mapData == null) {
            setMapData(new LinkedHashMap<String, Object>());
        }
        // Overwrites the entry for resourceName on every call, so the map always carries the
        // latest text: resourceName "city" with text "Rome" puts "city" -> "Rome", and other
        // entries are kept.
        mapData.put(getCommonHbControlDetails().resourceName, String.valueOf(this.getText()));
        return mapData;
    }

    public void setMapData(LinkedHashMap<String, Object> mapData) {
        this.mapData = mapData;
    }

    public String getHbRestrictions() {
        return hbRestrictions;
    }

    public void setHbRestrictions(String hbRestrictions) {
        this.hbRestrictions = hbRestrictions;
    }

    public void setSecureTextEntry(boolean secureTextEntry) {
        this.secureTextEntry = secureTextEntry;
    }


    @Override
    public void setFilters(InputFilter[] filters) {
        super.setFilters(filters);
    }

    @Override
    public void onValidationError(String message) {}

    /**
     * With opt true, the field becomes focusable, takes focus, shows the keyboard and reports
     * onFocusGained, and x and y are ignored. With opt false, (x, y) is a touch point compared
     * with the field's global visible rect, and a point outside it drops focus through resetFocus.
     */
    @Override
    public void setFocusState(int x, int y, boolean opt) {
        if (opt) {
            // Make your EditText focusable
            setFocusableInTouchMode(true);
            setFocusable(true);
            // Request the focus
            requestFocus();
            ControlUtils.showKeyboard(
                    this.coreActivity == null ? this.getContext() : this.coreActivity, this);
            if (editListener != null) {

                editListener.onFocusGained();
            }
        } else {
            // touch event
            final Rect rect = new Rect();
            getGlobalVisibleRect(rect);
            // Example: clearCurrentFocus passes (-1, -1), which lies outside the rect, so the
            // field loses focus.
            if (!rect.contains(x, y)) {
                resetFocus();
            }
        }
    }

    /**
     * Turns focusability off, which also makes a focused view give up focus, then reports
     * onFocusLost; the keyboard is left as it is.
     */
    public final void resetFocus() {
        setFocusableInTouchMode(false);
        setFocusable(false);
        if (editListener != null) {
            editListener.onFocusLost();
        }
    }

    /**
     * Releases the activity's currently focused view: a FocusListener is asked through
     * setFocusState(-1, -1, false), a plain EditText gets clearFocus, and any other view is left
     * alone. The FocusListener check comes first because an HbEditText is both kinds. Does nothing
     * until attachToCore sets coreActivity.
     */
    public final void clearCurrentFocus() {
        Activity frg = this.getCoreActivity();
        if (frg != null) {
            View currentFocused = frg.getCurrentFocus();
            if (currentFocused instanceof EditText
                    || currentFocused instanceof FocusListener) {
                if (currentFocused instanceof FocusListener) {
                    FocusListener control = (FocusListener) currentFocused;
                    control.setFocusState(-1, -1, false);
                } else {
                    currentFocused.clearFocus();
                }
            }
        }
    }

    /**
     * Replacing the default listener changes what focus, submit and text changes trigger; null
     * turns those notifications off, because every caller checks for null.
     */
    public void setEditListener(SearchListener editListener) {
        this.editListener = editListener;
    }

    public LinkedHashMap<String, Object> getMapListEvents() {
        return mapListEvents;
    }

    public void setMapListEvents(LinkedHashMap<String, Object> mapListEvents) {
        this.mapListEvents = mapListEvents;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
    }

    @Override
    public void setTextColor(ColorStateList colors) {
        super.setTextColor(colors);
    }
}
