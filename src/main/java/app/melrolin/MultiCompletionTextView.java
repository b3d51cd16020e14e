/*
 * Multi-value autocomplete field whose text holds entries joined by a separator string (a comma
 * unless set in XML). It can restrict entries to rows of mainData, with or without repeats, or to
 * a single entry. The constructor reads XML attributes and leaves the field unfocusable. A click
 * or an EDIT property calls setFocusState to start editing, and touches outside the paired
 * AutoTextView end it. While attached, textWatcher feeds the text after the last separator to
 * completionHelper, which filters suggestions and hands them back through setDropDownAdapter.
 * getData rewrites the visible text into its cleaned form and maps each shown value to its
 * return-key value. completionHelper must be set before editing or typing starts.
 */
package app.melrolin;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;

import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.screennavigation.CITCoreFragment;
import com.renmetra.lib.uicontrols.AutoTextView;
import common.StringUtils;
import app.config.CitConstants.EventType;
import app.config.CitConstants.PropertyName;
import app.config.ControlUtils;
import app.download.ResourceUtils;
import app.sizing.SizeHelper;
import listeners.FocusListener;
import logging.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

/**
 * A subclass of AutoCompleteTextView that can return values by separating them with separator string.
 */
public final class MultiCompletionTextView extends MultiAutoCompleteTextView implements
		HbControl, SizeHelper.SizeCallback, FocusListener {

	/**
	 * Rows currently shown in the suggestion list. The same list object is cleared and refilled on
	 * each setDropDownAdapter call, and the adapter is built on it.
	 */
	public final ArrayList<LinkedHashMap<String, Object>> dropDownData = new ArrayList<LinkedHashMap<String, Object>>();
	public Context context = null;
	public CITCoreActivity coreActivity;
	public CITCoreFragment coreFragment;

	/**
	 * Colours are ARGB ints; the defaults stay unless the XML attributes override them.
	 */
	public int dropDownTxtColour = 0xFF444444;
	public int dropDownColour = Color.WHITE;
	/**
	 * Static, so a size set by any instance (including through the suggestionsTextSize attribute)
	 * applies to every instance.
	 */
	public static int dropDownTextSize = 16;

	/**
	 * While true, textWatcher neither searches nor resizes, so text rewritten by the code does not
	 * trigger new suggestions.
	 */
	public boolean disableTextWatcher;
	public String returnKeyData;

	public int layoutId;
	/**
	 * Row view ids that DropDownAdapter fills, paired with defaultValues.
	 */
	public final int[] viewIds = new int[] { android.R.id.text1 };
	public String displayKey;

	public Typeface typeface = null;
	public AutoTextView completionHelper;

	/**
	 * Read from XML in the constructor; absent attributes are taken as whatever
	 * StringUtils.getBooleanAttribute returns for them.
	 */
	public boolean allowDuplicateValues, allowFromDataSourceOnly, enableSingleSelection, clearsOnBeginEditing;
	/**
	 * One-element array holding keyNameToData, read at construction time, and passed to
	 * DropDownAdapter as the keys for the viewIds.
	 */
	public String[] defaultValues;
	/**
	 * Full data source. Entry values are compared against String.valueOf(row.get(displayKey)), and
	 * return values come from row.get(returnKeyData).
	 */
	public ArrayList<LinkedHashMap<String, Object>> mainData = new ArrayList<LinkedHashMap<String, Object>>();


	public SizeHelper sizeHelper;

	public ControlHelper listHelper;

	/**
	 * Delimits entries in the text. Every split quotes it with Pattern.quote, so characters such
	 * as "|" or "." are matched literally.
	 */
	public String separatorString = ",";

	public ControlDetails commonDetails;
	
	/**
	 * Code-only constructor: commonDetails, listHelper, sizeHelper and completionHelper all stay
	 * null, so most control methods need the XML constructor or a later setup.
	 */
	public MultiCompletionTextView(Context context) {
		super(context);
		this.context = context;
	}

	public MultiCompletionTextView(final Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		AttributeParser parser = new AttributeParser(context, attrs);
		// Uses the resource entry name as the control name only when the view has a positive id;
		// otherwise the name is empty.
		String name = getId() > 0 ? context.getResources().getResourceEntryName(getId()) : "";
		commonDetails = parser.buildDetails(getId(), 209, name);
		setBackground(null);
		

		// Font and size attributes are read from the app namespace. A suggestionsTextSize that is
		// not an integer is logged and leaves the shared size unchanged.
		String font = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "setFontFamily");
		final String strFontSize = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "suggestionsTextSize");

		if (!TextUtils.isEmpty(strFontSize)) {
			try {
				this.setDropDownTextSize(Integer.valueOf(strFontSize));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}

		final String indexTxt = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "hbIndex");
		String keyToData = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "setHbData");

		if (!TextUtils.isEmpty(keyToData)) {
			// A setHbData value that names a string resource is replaced by that resource's text;
			// if it resolves to nothing, the raw value is kept.
			String resourceString = ResourceUtils.resolveString(context, keyToData);
			if (!TextUtils.isEmpty(resourceString)) {
				keyToData = resourceString;
			}
		}

		this.displayKey = keyToData;
		allowDuplicateValues = StringUtils.getBooleanAttribute(attrs, "allowDuplicateValues");
		allowFromDataSourceOnly = StringUtils.getBooleanAttribute(attrs, "allowFromDataSourceOnly");
		enableSingleSelection = StringUtils.getBooleanAttribute(attrs, "enableSingleSelection");
		clearsOnBeginEditing = StringUtils.getBooleanAttribute(attrs, "clearsOnBeginEditing");

		// The attribute may be absent and leave this null; the default separator is restored
		// further down, before any method uses it.
		separatorString = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "separatorString");
		dropDownColour = StringUtils.getColorAttr(context, attrs, "suggestionsViewBackgroundColor", dropDownColour);
		dropDownTxtColour = StringUtils.getColorAttr(context, attrs, "suggestionsTextColor", dropDownTxtColour);

		// The current text colour is captured before the key setup and applied again afterwards,
		// and the same colour is used to tint the cursor.
		final int txtColour = this.getCurrentTextColor();

		this.setDisplayKey(displayKey);
		// Without an hbIndex attribute, return values come from the same key as keyNameToData.
		setReturnKeyData(TextUtils.isEmpty(indexTxt) ? getCommonHbControlDetails().keyNameToData : indexTxt);
		this.setTextColor(txtColour);

		SearchBar.tintCursor(this, txtColour);

		// The font name may be given with or without the .ttf suffix and is loaded from assets. If
		// loading fails, the typeface stays null and the default font is kept.
		if (!TextUtils.isEmpty(font) && font.length() > 0) {
			try {
				if (font.endsWith(".ttf")) {
					typeface = Typeface.createFromAsset(context.getAssets(), font);
				} else {
					typeface = Typeface.createFromAsset(context.getAssets(), font.concat(".ttf"));
				}
			} catch (Exception e) {
				typeface = null;
				e.printStackTrace();
			}
			if (typeface != null) {
				this.setTypeface(typeface);
			}
		}
		setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Done on the keyboard runs the focus-loss path with a point of (-1, -1), which
				// normally lies outside the helper's visible area, so the text is reformatted and
				// the keyboard is hidden.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					setFocusState(-1, -1, false);
					dismissDropDown();
				}
				// Returning false leaves the event unconsumed, so the default handling for the
				// action still runs.
				return false;
			}
		});

		listHelper = new ControlHelper(this.context, this, 209,
				commonDetails);

		layoutId = getResources().getIdentifier("list_item_multi", "layout", context.getPackageName());
		defaultValues = new String[] { getCommonHbControlDetails().keyNameToData };

		SizeHelper helper = SizeHelper.create(this, attrs);
		helper.setCallback(this);
		sizeHelper = helper;
		
		setClickable(true);
		// The field starts out unfocusable. Editing begins only through the click listener, which
		// calls setFocusState with isTouchWithin true.
		setFocusable(false);
		setFocusableInTouchMode(false);
		// Only a click on an unfocused field starts editing. Taps during editing therefore do not
		// re-run the begin-editing step, which would clear the text again when
		// clearsOnBeginEditing is set.
		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!hasFocus()) {
					setFocusState(0, 0, true);
					ControlUtils.showKeyboard(context, v);
				}
			}
		});
		
		// The default applies when the attribute is missing or empty.
		if (TextUtils.isEmpty(separatorString)) {
			separatorString = ",";
		}
		
		if(TextUtils.isEmpty(displayKey)) {
			displayKey = "";
		}
		listHelper = new ControlHelper(context, this, 209,
				commonDetails);
	}

	/**
	 * Cleans the visible text and returns it without changing the view. Any exception is logged
	 * and whatever was built so far is returned. Tokens are compared exactly as split, including
	 * surrounding spaces, so "a, b" yields " b", which does not match a row value "b".
	 */
	private String getFormattedText() {

		StringBuilder formattedText = new StringBuilder();

		try {
			String keyToData = getDisplayKey();
			String isSpaceRemoved = getText().toString();

			// One trailing separator, possibly followed by whitespace, is cut at its last
			// occurrence. For example, "a,b, " becomes "a,b".
			if (!TextUtils.isEmpty(isSpaceRemoved)) {
				if (isSpaceRemoved.trim().endsWith(separatorString)) {
					isSpaceRemoved = isSpaceRemoved.substring(0, isSpaceRemoved.lastIndexOf(separatorString));
				}
			}

			// CopyOnWriteArrayList iterates over a snapshot, so removing tokens inside the loop
			// below does not break the iteration.
			final String[] data = isSpaceRemoved.split(Pattern.quote(separatorString));
			final List<String> fixedSize = Arrays.asList(data);
			final CopyOnWriteArrayList<String> refinedList = new CopyOnWriteArrayList<String>(new LinkedList<String>(
					fixedSize));

			if (refinedList.size() == 0) {
				return "";
			}

			// In single mode, only the first token is kept. With allowFromDataSourceOnly, the
			// result is instead the first mainData row, in mainData order, whose value appears
			// among the tokens. For text "b,a" and rows [a, b], that gives "a", and "" when
			// nothing matches.
			if (enableSingleSelection) {
				String retrunText = refinedList.get(0);

				if (allowFromDataSourceOnly) {
					retrunText = "";

					final int mainDataSize = mainData.size();
					for (int loopOuter = 0; loopOuter < mainDataSize; loopOuter++) {

						String key = String.valueOf(mainData.get(loopOuter).get(keyToData));

						if (refinedList.contains(key)) {
							retrunText = key;
							break;
						}
					}
				}

				formattedText.append(retrunText);

			} else {
				// In multi mode without the data-source restriction, the stripped text is returned
				// unchanged.
				if (allowFromDataSourceOnly) {
					final int mainDataSize = mainData.size();

					// Each snapshot token still present in the live list is kept only if some
					// row's value equals it; tokens that match no row are dropped.
					for (String formatterName : refinedList) {
						if (refinedList.contains(formatterName)) {
							boolean check = false;
							for (int loopOuter = 0; loopOuter < mainDataSize; loopOuter++) {
								String kdata = String.valueOf(mainData.get(loopOuter).get(keyToData));

								if (formatterName.equals(kdata)) {
									formattedText.append(kdata);
									formattedText.append(separatorString);

									// Removes one copy of the matched value. When duplicates are
									// not allowed, all remaining copies are also removed, so later
									// snapshot entries fail the contains check. For example,
									// "a,x,a" with rows [a, b] becomes "a".
									refinedList.remove(kdata);
									if (!allowDuplicateValues) {
										while (refinedList.contains(kdata)) {
											refinedList.remove(kdata);
										}
									}
									check = true;
									break;
								}
							}

							if (!allowFromDataSourceOnly && !check) {
								formattedText.append(formatterName);
								formattedText.append(separatorString);
							}
						}
					}
					// Drops the separator appended after the last kept value.
					if (formattedText.toString().endsWith(separatorString)) {
						formattedText.replace(formattedText.length() - separatorString.length(),
								formattedText.length(), "");
					}

				} else {
					return isSpaceRemoved;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return formattedText.toString();
	}

	/**
	 * The return value of getData. It first rewrites the view's text to getFormattedText with the
	 * watcher off and the cursor at the end, so this call changes what the user sees.
	 */
	private String getReturnValues() {

		StringBuilder returnString = new StringBuilder();

		try {

			// Setting the disabled flag raises the threshold, so the rewrite triggers neither a
			// search nor the built-in filter.
			setDisableTextWatcher(true);

			String formattedText = getFormattedText();

			setTextWithoutSuggest(formattedText);
			setSelection(formattedText.length());

			setDisableTextWatcher(false);

			String keyToData = getDisplayKey();
			String returnKeyData = getReturnKeyData();
			String isSpaceRemoved = getText().toString();

			// With no text, or with no display or return key, the text is passed through as is, or
			// "" when only data-source values are allowed.
			if (TextUtils.isEmpty(isSpaceRemoved)) {
				if (allowFromDataSourceOnly) {
					return "";
				} else {
					return isSpaceRemoved;
				}
			}

			if (TextUtils.isEmpty(returnKeyData) || TextUtils.isEmpty(keyToData)) {
				if (allowFromDataSourceOnly) {
					return "";
				} else {
					return isSpaceRemoved;
				}
			}

			final int mainDataSize = mainData.size();
			final String[] data = isSpaceRemoved.split(Pattern.quote(separatorString));
			final List<String> fixedSize = Arrays.asList(data);
			final LinkedList<String> refinedList = new LinkedList<String>(fixedSize);

			if (refinedList.size() == 0) {
				return "";
			}

			// Values are emitted in mainData order, not typing order, and matched rows come before
			// unmatched tokens. For example, text "b,a" with rows {name:a,id:1} and {name:b,id:2}
			// (display name, return id) gives "1,2". A row without the return key appends the text
			// "null".
			for (int loopOuter = 0; loopOuter < mainDataSize; loopOuter++) {

				LinkedHashMap<String, Object> map = mainData.get(loopOuter);

				String key = String.valueOf(map.get(keyToData));

				if (refinedList.contains(key)) {
					returnString.append(map.get(returnKeyData));

					refinedList.remove(key);

					// All remaining copies of a matched value are removed, but each one adds
					// another return value only when duplicates are allowed. "a,a" gives "1,1"
					// with duplicates and "1" without.
					if (refinedList.contains(key)) {
						while (refinedList.contains(key)) {

							if (allowDuplicateValues) {
								returnString.append(separatorString);
								returnString.append(map.get(returnKeyData));
							}

							refinedList.remove(key);
						}
					}
					// A separator follows each matched row's values and is trimmed off after the
					// loop.
					returnString.append(separatorString);
				}
			}

			if (returnString.toString().endsWith(separatorString)) {
				returnString.replace(returnString.length() - separatorString.length(), returnString.length(),
						"");
			}

			int leg = refinedList.size();

			// Tokens that match no row are appended at the end unless only data-source values are
			// allowed. For example, "a,x" gives "1,x".
			if (!allowFromDataSourceOnly && refinedList.size() > 0) {
				returnString.append(separatorString);
				for (int i = 0; i < leg; i++) {
					returnString.append(refinedList.get(i));

					returnString.append(separatorString);
				}
			}

			// When nothing matched, the builder holds ",x,". The trailing separator and the
			// leading one are both removed, leaving "x".
			String finalCheckText = returnString.toString().trim();

			if (finalCheckText.endsWith(separatorString)) {
				returnString.replace(
						returnString.length() - separatorString.length(),
						returnString.length(),
						""
						);
			}

			if (finalCheckText.startsWith(separatorString)) {
				returnString.replace(
						0,
						separatorString.length(),
						""
						);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return returnString.toString();
	}

	@Override
	public Drawable getBgDrawable() {
		return null;
	}

	@Override
	public ControlDetails getCommonHbControlDetails() {
		return commonDetails;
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
	public boolean appliesThemeBorderColor() {
		return getCommonHbControlDetails().applyThemeBorderColor;
	}

	@Override
	public Object getControlObject() {
		return this;
	}

	@Override
	public void applyStyle(ColorStateList colTxt, StateListDrawable colBack,
			String strTxt, String strBack, String cssId) {
		listHelper.applyTheme(colTxt, colBack);
	}

	@Override
	public void handleApiResponse(Object response, EventType eventType, String errorCode) {
		// The screen finds this field under its AutoTextView's name; the suggestions live there.
		completionHelper.handleApiResponse(response, eventType, errorCode);
	}

	@Override
	public void handleControlData(Object data, String dataLink, boolean isHeaders,
			String tableName) {

	}

	@Override
	public void attachToCore(CITCoreActivity coreActivity, CITCoreFragment coreFragment) {
		this.coreActivity = coreActivity;
		this.coreFragment = coreFragment;

		// The layout is resolved again from the core activity's resources, and any failure is only
		// logged.
		try {
			this.layoutId = coreActivity.getAppResources().getIdentifier("list_item_multi", "layout",
					context.getPackageName());
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Suggestions and sizing react to typing only after this attach; before it, no watcher is
		// registered.
		addTextChangedListener(textWatcher);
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
		return getReturnValues();
	}

	@Override
	public String getKeyNameToData() {
		return getCommonHbControlDetails().keyNameToData;
	}

	@Override
	public String getKeyToDataSource() {
		return null;
	}

	public String getKeyNameToDataSource() {
		return null;
	}

	@Override
	public void setData(final String data) {

	}

	@Override
	public void onTextSizeChange() {

	}

	public Object getDataFromControl() {
		return getReturnValues();
	}

	@Override
	public void onValidationError(String msg) {

	}

	/**
	 * A threshold of 1000 keeps the built-in filter from running while the flag is set; 1 restores
	 * filtering after each typed character. The flag and the threshold are changed in an order
	 * that keeps the flag set whenever the high threshold is dropped.
	 */
	public void setDisableTextWatcher(boolean isTrue) {
		if (isTrue) {
			this.disableTextWatcher = isTrue;
			setThreshold(1000);
		} else {
			setThreshold(1);
			this.disableTextWatcher = isTrue;
		}
	}

	/**
	 * Null or empty input sets an empty text. The threshold is raised around setText and reset to
	 * 1 afterwards.
	 */
	public void setTextWithoutSuggest(String txt) {
		if (TextUtils.isEmpty(txt)) {
			txt = "";
		}
		this.setThreshold(txt.length());

		this.setText(txt);

		this.setThreshold(1);
	}

	/**
	 * Unused callback methods are left empty on purpose; only onTextChanged and afterTextChanged
	 * act.
	 */
	public final TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Text-size updates are skipped while the code rewrites the text and while a
			// suggestion is being inserted.
			if (!disableTextWatcher) {
				if (!isPerformingCompletion()) {
					if (sizeHelper != null) {
						sizeHelper.onTextChanged();
					}
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

			if (disableTextWatcher) {
				return;
			}

			if (!isPerformingCompletion()) {

				// Only the entry after the last separator is searched. For example, "a, b, c"
				// yields " c", with its leading space kept.
				String searchText = getText().toString().trim();

				if (searchText.contains(separatorString)) {
					int index = searchText.lastIndexOf(separatorString);
					searchText = searchText.substring(index + separatorString.length(), searchText.length());
				}

				updateClearIcon(true);

				AutoTextView helper = completionHelper;

				helper.searchText = searchText;
				if (helper.data != null) {
					if (helper.data.size() > 0) {
						boolean skip = false;
						// In single mode, text that already equals an item's keyName value is not
						// filtered again. The equals call is made on the item value, so a missing
						// key throws, and the catch turns that into a logged error.
						if (helper.autoCompleteView.enableSingleSelection) {
							// text that already equals an item needs no new suggestions
							String text = helper.searchText;
							if (text != null) {
								try {
									ArrayList<LinkedHashMap<String, Object>> items = helper.allItems;
									if (text.length() > 0 && items != null && items.size() > 0) {
										for (LinkedHashMap<String, Object> item : items) {
											if (item.get(helper.keyName).equals(text)) {
												skip = true;
												break;
											}
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
						// Filtered results return through setDropDownAdapter on the helper's view,
						// which decides whether the list is shown.
						if (!skip) {
							try {
								helper.autoCompleteView.setDropDownAdapter(helper.filterItems());
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}

				// The callback is refreshed on every user edit, even when no data is loaded.
				helper.callback.refresh();
			}
		}
	};

	/**
	 * isTouchWithin true begins editing. False ends it, unless (x, y) lies inside the helper's
	 * global visible rect, where the suggestion list is drawn. Touching a suggestion therefore
	 * keeps the field active.
	 */
	@Override
	public void setFocusState(int x, int y, boolean isTouchWithin) {
		if (!isTouchWithin) {
			Rect rect = new Rect();
			completionHelper.getGlobalVisibleRect(rect);
			if (!rect.contains(x, y)) {

				// Ending editing reformats the text with the watcher off, makes the field
				// unfocusable again, updates the clear icon as unfocused, notifies the helper and
				// hides the keyboard.
				setDisableTextWatcher(true);
				String formattedText = getFormattedText();
				setTextWithoutSuggest(formattedText);
				setSelection(formattedText.length());
				setDisableTextWatcher(false);

				setFocusableInTouchMode(false);
				setFocusable(false);
				updateClearIcon(false);
				completionHelper.callback.onFocusLost();
				ControlUtils.hideKeyboard(context, this);
			}
		} else {
			// Clearing happens with the watcher disabled, so the emptied field does not search.
			if (clearsOnBeginEditing) {
				setDisableTextWatcher(true);
				setTextWithoutSuggest("");
				setDisableTextWatcher(false);
			}

			// The field is made focusable before requestFocus, because an unfocusable view cannot
			// take focus.
			setFocusableInTouchMode(true);
			setFocusable(true);
			requestFocus();
			updateClearIcon(true);
			completionHelper.callback.onFocusGained();
		}
	}

	/**
	 * Ends editing in whichever view currently holds focus in the core activity. FocusListener
	 * views get their own focus-loss path with point (-1, -1); a plain EditText just clears focus.
	 * Nothing happens before attachToCore sets coreActivity.
	 */
	public void clearEditorFocus() {
		Activity act = coreActivity;
		if (act != null) {
			View obj = act.getCurrentFocus();
			if (obj instanceof EditText || obj instanceof FocusListener) {
				if (obj instanceof FocusListener) {
					((FocusListener) obj).setFocusState(-1, -1, false);
				} else {
					obj.clearFocus();
				}
			}
		}
	}

	public String getReturnKeyData() {
		return returnKeyData;
	}

	public void setReturnKeyData(final String key) {
		this.returnKeyData = key;
	}

	public String getDisplayKey() {
		return displayKey;
	}

	public void setDisplayKey(String key) {
		this.displayKey = key;
	}

	public void setListItemControlListner(ListItemListener listener) {
	}

	public ListItemListener getListItemControlListner() {
		return null;
	}

	@Override
	public LinkedHashMap<String, Object> getMapData() {
		return null;
	}

	public void setMapData(LinkedHashMap<String, Object> map) {

	}

	/**
	 * Mode 0 hides the clear button and removes its space. Mode 1 shows it while focused with
	 * text. Mode 2 shows it while unfocused with text. Mode 3 shows it whenever there is text.
	 * INVISIBLE keeps the space, and other modes leave the button as it is.
	 */
	public void updateClearIcon(boolean hasfocus) {
		ImageView clearImagebutton = completionHelper.clearButton;
		if (clearImagebutton == null) {
			return;
		}

		final int mode = completionHelper.clearButtonMode;

		if (mode == 0) {
			clearImagebutton.setVisibility(View.GONE);
		} else if (mode == 1) {
			if (hasfocus && !TextUtils.isEmpty(getText().toString())) {
				completionHelper.clearButton.setVisibility(View.VISIBLE);
			} else {
				completionHelper.clearButton.setVisibility(View.INVISIBLE);
			}
		} else if (mode == 2) {
			if (!hasfocus && !TextUtils.isEmpty(getText().toString())) {
				completionHelper.clearButton.setVisibility(View.VISIBLE);
			} else {
				completionHelper.clearButton.setVisibility(View.INVISIBLE);
			}
		} else if (mode == 3) {
			if (!TextUtils.isEmpty(getText().toString())) {
				completionHelper.clearButton.setVisibility(View.VISIBLE);
			} else {
				completionHelper.clearButton.setVisibility(View.INVISIBLE);
			}
		}
	}

	public void setMainData(ArrayList<LinkedHashMap<String, Object>> data) {
		this.mainData = data;
	}

	public void setHbAutoCompletionTextView(AutoTextView object) {
		this.completionHelper = object;
	}
	
	/**
	 * Adds a chosen suggestion to target, using target's own settings.
	 */
	public static void appendItem(MultiCompletionTextView target, String text) {
		target.appendItemToText(target, text);
	}

	private void appendItemToText(MultiCompletionTextView target, String text) {
		try {
			MultiCompletionTextView view = target;
			String viewText = view.getText().toString();

			List<String> finalValue = Arrays.asList(viewText.split(Pattern
					.quote(separatorString)));

			// An entry already present as a whole token is skipped unless duplicates are allowed.
			if (allowDuplicateValues || !finalValue.contains(text)) {

				StringBuilder builder = new StringBuilder();

				// Everything up to and including the last separator is kept, and the chosen text
				// replaces the partly typed last entry. For example, "a,bo" plus "bob" becomes
				// "a,bob".
				if (viewText.contains(separatorString)) {
					String textwithlastseperator = viewText.substring(0,
							viewText.lastIndexOf(separatorString)
									+ separatorString.length());
					builder.append(textwithlastseperator);
				}

				builder.append(text);
				disableTextWatcher = true;
				view.setTextWithoutSuggest(builder.toString());
				disableTextWatcher = false;
				// The second text update runs with the watcher enabled, so it triggers a search on
				// what follows the last separator.
				String formattedText = getFormattedText();
				// In multi mode, a separator is appended so the next entry starts fresh. For
				// example, "a,bob" becomes "a,bob,".
				if (!enableSingleSelection
						&& (!TextUtils.isEmpty(formattedText.trim()) && !formattedText
								.trim().endsWith(separatorString))) {
					formattedText = formattedText + separatorString;
				}

				view.setTextWithoutSuggest(formattedText);
				view.setSelection(view.getText().length());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The null check covers calls made before the constructor assigns sizeHelper, such as calls
	 * from the superclass constructor.
	 */
	@Override
	public void setTextSize(int unit, float size) {
		super.setTextSize(unit, size);
		SizeHelper helper = sizeHelper;
		if (helper != null) {
			helper.onTextSizeChanged(unit, size);
		}
	}

	@Override
	public void setLines(int lines) {
		super.setLines(lines);
		SizeHelper helper = sizeHelper;
		if (helper != null) {
			helper.onLinesChanged(lines);
		}
	}

	@Override
	public void setMaxLines(int maxlines) {
		super.setMaxLines(maxlines);
		SizeHelper helper = sizeHelper;
		if (helper != null) {
			helper.onLinesChanged(maxlines);
		}
	}

	/**
	 * The rows are copied into dropDownData. The list is shown only when the first row contains
	 * displayKey and the field has text. More than five rows cap the height at 600 pixels;
	 * otherwise the list wraps its content.
	 */
	public void setDropDownAdapter(ArrayList<LinkedHashMap<String, Object>> data) {
		final ArrayList<LinkedHashMap<String, Object>> dropDownData = this.dropDownData;
		dropDownData.clear();

		if (data != null) {
			dropDownData.addAll(data);
		}

		try {
			if (data != null && data.size() > 0 && !TextUtils.isEmpty(displayKey)) {
				if (data.get(0).containsKey(displayKey)) {
					DropDownAdapter adapter = new DropDownAdapter(this,this.context, dropDownData,
							layoutId, defaultValues, viewIds);

					setAdapter(adapter);
					if (this.getText().length() > 0) {
						this.setDropDownHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
						if (dropDownData.size() > 5) {
							this.setDropDownHeight(600);
						}
						this.showDropDown();
					}
				}
			} else {
				Logger.log("CITMultiCompletionTextView", "Key name to data is " + displayKey
						+ " and data size is " + dropDownData.size());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int getDropDownColour() {
		return this.dropDownColour;
	}

	public void setDropDownTxtColour(int colour) {
		this.dropDownTxtColour = colour;
	}

	public int getDropDownTxtColour() {
		return this.dropDownTxtColour;
	}

	/**
	 * The size is written to the shared static field, so every instance's suggestion text changes.
	 */
	public void setDropDownTextSize(int size) {
		MultiCompletionTextView.dropDownTextSize = size;
	}

	public int getDropDownTextSize() {
		return MultiCompletionTextView.dropDownTextSize;
	}

	/**
	 * VALUE sets the text without triggering suggestions. EDIT "0" ends any active editing and
	 * locks the field, and any other value ends editing elsewhere and starts it here. HBDATA
	 * changes only keyNameToData, not returnKeyData.
	 */
	@Override
	public void applyProperty(PropertyName propName, Object propValue) {
		switch (propName) {
			case VALUE:
				setTextWithoutSuggest(String.valueOf(propValue));
				break;
			case EDIT:
				// The value is cast to String, so EDIT expects a string value.
				if ("0".equalsIgnoreCase((String)propValue)) {
					clearEditorFocus();
					setFocusableInTouchMode(false);
					setFocusable(false);
					completionHelper.callback.onFocusLost();
					ControlUtils.hideKeyboard(coreActivity, this);
				} else {
					clearEditorFocus();
					setFocusState(0, 0, true);
				}
				break;
			// Other properties are passed to listHelper as strings.
			case HBDATA:
				getCommonHbControlDetails().keyNameToData = String.valueOf(propValue);
				break;
			default:
				String value = String.valueOf(propValue);
				listHelper.changeObjectProperty(propName, value);
				break;
		}
	}

}
