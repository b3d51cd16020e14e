/*
 * A Button that opens a dialog of checkable options and keeps the checked ones as separator-joined
 * strings. Options come either from rows of maps (setData with a List or JSONArray, or a JSON
 * asset read in init) that buildDataIndex turns into the indexValues and displayValues lists, or
 * from a numeric range that reloadOptions builds from bounds and step. selectItemsFromData fills
 * the three selection holders from a string, the dialog's adapter edits selections, and
 * updateSelectedStrings turns them into selectedValue and selectedText. init must run before a
 * click because building the dialog throws without the activity; the dialog buttons land in
 * onClick(DialogInterface, int), which writes the result out and notifies the done listener.
 */
package picker;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.config.ControlUtils;
import app.melrolin.ControlDetails;
import app.melrolin.HbControl;
import app.melrolin.HbControlConfig;
import json.JsonConverter;
import logging.Logger;
import listener.PickerDoneListener;
import app.util.MapKeyComparator;
import app.util.PickerUtils;
import app.download.ResourceUtils;

import com.teldavo.navigation.CITActivity;
import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.screennavigation.CITCoreFragment;
import com.teldavo.screennavigation.CITGeneratorFragment;
import com.torvalin.mehndidesign.R;
import com.renmetra.lib.uicontrols.CITListView;
import com.renmetra.lib.uicontrols.SelectableListControl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MultiSelectionPicker extends Button implements View.OnClickListener, DialogInterface.OnClickListener {

    /**
     * Last raw string passed to setData(String), which also selects from it and writes it to the
     * receiver controls.
     */
    public String data;
    /**
     * Option rows: maps from a data source, or range entries from reloadOptions; buildDataIndex
     * sorts this list in place.
     */
    public List listData;
    /**
     * Labels of the options, read by position together with indexValues and listData in
     * selectItemsFromData and showOptionsDialog.
     */
    public ArrayList displayValues;
    /**
     * Value of each option: the keyToDataIndex entry of a row, or its keyNameToData entry when the
     * row lacks that key.
     */
    public ArrayList indexValues;
    /**
     * Row key whose value is shown as the label; it is also the sort key and the fallback index
     * key in buildDataIndex.
     */
    public String keyNameToData;
    public String keyNameToDataDisplay;
    /**
     * Row key preferred for each option's value; when unset or missing from a row, buildDataIndex
     * uses keyNameToData instead.
     */
    public String keyToDataIndex;
    /**
     * Drawable ids resolved from selectedImg and unselectedImg by loadSelectedImages, with named
     * defaults used when a name is not found.
     */
    public int selectedCheckDrawable, unselectedImgResId;
    public String selectedImg = "", unselectedImg = "";
    /**
     * Holds either a parsed ARGB color or a resource id; backgroundIsResource says which, and both
     * are handed to the adapter.
     */
    public int backgroundColor = 0;
    public boolean backgroundIsResource = false;
    public ColorStateList textColorList;
    /**
     * "low-high" text turned into options by reloadOptions together with step.
     */
    public String bounds;
    public String step;
    public boolean isSearchEnabled;
    public Typeface textFont;
    public Typeface fontType;
    public EditText edtSearch;
    /**
     * Rows of listData for the chosen options, in the order they were chosen.
     */
    public ArrayList selectedItems;
    public String allOptionTitle;
    public String firstOption;
    /**
     * Built by updateSelectedStrings: selectedValue joins chosen values in choice order,
     * selectedText joins chosen labels, sorted unless disableSorting is set.
     */
    public String selectedText = "", selectedValue = "";
    /**
     * Insertion-ordered maps used as ordered sets of chosen labels and chosen values; every stored
     * value is true.
     */
    public LinkedHashMap<String, Boolean> selectedKeyMap;
    public LinkedHashMap<String, Boolean> selectedIndexMap;
    public boolean requireAllOptionSelection;
    /**
     * Joins and splits selection strings; the constructor sets "," when the attribute is missing,
     * and null is treated as ",".
     */
    public String separatorText;
    public View dialogView;
    public ListView lstvOption;
    public CheckedTextView allOptionView;
    public View llAllOptionView;
    public OptionAdapter adapter;
    public AlertDialog.Builder alertDialogBuilder;
    public AlertDialog dialog;
    public PickerDoneListener pickerDoneListener;
    public ControlDetails commonControlDetails; // * Common Controls information
    public JSONArray dataArray;
    public String dataSourceFileName;
    public String defaultText;
    public String keyToDataSource;

    /**
     * Resolved view ids of the receiver controls; only the first is read back in
     * getDataFromReceiverControl, while every one is written in setDataForReceiver.
     */
    public ArrayList receiverControlIds; //This list holds view id which is set to receiver control.
    public String receiverIds;
    public String receiverText; //This string is used to get data from hbReceiver based on Index Key.
    public View activeView;
    /**
     * Set by reloadOptions when both bounds are integers, so updateSelectedStrings sorts labels by
     * number rather than as text.
     */
    public boolean numericBounds;
    public boolean disableSorting;

    /**
     * Raised while showOptionsDialog clears the search box so that clearing does not start a
     * filter.
     */
    public boolean suppressSearchCallback;
    private TextWatcher searchWatcher;
    /**
     * True once getDataFromReceiverControl has run; setData and the OK and reset buttons clear it
     * so the next dialog opening reads the receiver again.
     */
    public boolean receiverRead = false;
    /**
     * Makes getData build the selection strings only on its first call with a blank value, unless
     * a button already built them.
     */
    public boolean dataLoaded = false;
    public CITCoreActivity coreActivity;
    public CITCoreFragment coreFragment;

    public boolean shouldLoadAfterClick = false;

    /**
     * Font name saved by setHbTextFont(String); init loads a Typeface from it.
     */
    public String textFontName;

    public final Context context;

    public MultiSelectionPicker(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Reads the picker's custom attributes from the res-auto namespace. Several setters rebuild
     * options as they go, so their order matters: setBounds runs reloadOptions, which on every
     * call replaces listData, displayValues and indexValues, so lists built earlier from hbData
     * are replaced here until setData supplies rows.
     */
    public MultiSelectionPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        try {
            // Empty fallback used when the display key or data key attribute is blank.
            String hbData = "";
            //Assigning data based on It had assigned in the designer.
            if (getText() != null) {
                // The designer text becomes the default selection, used when the receiver gives
                // nothing and when OK is pressed with nothing chosen.
                defaultText = getText().toString();
                receiverText = getText().toString();
            }
            selectedItems = new ArrayList();
            // Resolved by name; if the app defines no such string, getString throws and the catch
            // below skips the remaining attribute setup.
            String attrTxtRes = context.getResources().getString(
                    context.getResources()
                            .getIdentifier("default_all_option_title",
                                    "string", context.getPackageName()));
            if (getText() != null) {
                receiverText = getText().toString();
            }
            selectedKeyMap = new LinkedHashMap<>();
            selectedIndexMap = new LinkedHashMap<>();
            if (attrs != null) {
                String receiverControlsAttr = ResourceUtils.getAttributeValue(context, attrs, "http://schemas.android.com/apk/res-auto", "hbReceiverControls");
                // coreActivity is still null here, so only the raw string is stored; init calls
                // this again to resolve the ids.
                setHbReceiverControls(receiverControlsAttr != null ? receiverControlsAttr.trim() : receiverControlsAttr);

                String firstOptionAttr = ResourceUtils.getAttributeValue(context, attrs, "http://schemas.android.com/apk/res-auto", "hbFirstOption");
                setDisableSorting(attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "disableSorting", false));

                setHbFirstOption(firstOptionAttr != null ? firstOptionAttr.trim() : null);

                setIsSearchEnabled(attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "isSearchEnabled", false));

                String displayKeyAttr = ResourceUtils.getAttributeValue(context, attrs, "http://schemas.android.com/apk/res-auto", "hbDisplayKey");
                // A blank key becomes the empty hbData; any other value goes through
                // ResourceUtils.resolveString first.
                setKeyNameToDataDisplay(!CITActivity.isBlank(displayKeyAttr = (displayKeyAttr != null ? displayKeyAttr.trim() : displayKeyAttr)) ?
                        ResourceUtils.resolveString(context, displayKeyAttr) : hbData);

                String hbSelectedImgAttr = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "hbSelectedImg");
                // setHbSelectedImg calls a method on its argument, so a missing attribute is
                // passed as "" rather than null.
                setHbSelectedImg(hbSelectedImgAttr != null ? hbSelectedImgAttr.trim() : "");

                String hbUnselectedImgAttr = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "hbUnselectedImg");
                setHbUnselectedImg(hbUnselectedImgAttr != null ? hbUnselectedImgAttr.trim() : "");

                String allOptionTitle = ResourceUtils.getAttributeValue(context, attrs, "http://schemas.android.com/apk/res-auto", "hbAlloptionTitle");
                allOptionTitle = (!CITActivity.isBlank(allOptionTitle)) ? ResourceUtils.resolveString(context, allOptionTitle) : allOptionTitle;

                // A non-blank designer title wins; otherwise the default_all_option_title string
                // is used.
                setHbAllOptionTitle(!CITActivity.isBlank(allOptionTitle) ? allOptionTitle : attrTxtRes);

                setRequireAllOptionSelection(attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "requireAllOptionSelection", false));

                String hbBgResIdAttr = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "hbBackgroundColor");
                // The String overload is chosen; a value starting with "#" is parsed as a color,
                // and null stores 0 with a log entry.
                setHbBackgroundColor(hbBgResIdAttr != null ? hbBgResIdAttr.trim() : hbBgResIdAttr);

                String hbTxtResIdAttr = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "hbTextColor");
                setHbTextColor(hbTxtResIdAttr != null ? hbTxtResIdAttr.trim() : hbTxtResIdAttr);

                String hbTxtFontAttr = ResourceUtils.getAttributeValue(context, attrs, "http://schemas.android.com/apk/res-auto", "hbTextFont");
                setHbTextFont(hbTxtFontAttr != null ? hbTxtFontAttr.trim() : hbTxtFontAttr);

                String separatorTxtAttr = ResourceUtils.getAttributeValue(context, attrs, "http://schemas.android.com/apk/res-auto", "separatorText");
                setSeparatorText(separatorTxtAttr != null ? separatorTxtAttr.trim() : ",");

                String setFontTypeAttr = ResourceUtils.getAttributeValue(context, attrs, "http://schemas.android.com/apk/res-auto", "setFontType");
                // The String overload of setFontType does nothing, so this attribute has no
                // effect; the Typeface overload is a separate method.
                setFontType(setFontTypeAttr != null ? setFontTypeAttr.trim() : setFontTypeAttr);

                String keyIndexAttr = ResourceUtils.getAttributeValue(context, attrs, "http://schemas.android.com/apk/res-auto", "hbIndex");
                setKeyToDataIndex(keyIndexAttr != null ? keyIndexAttr.trim() : keyIndexAttr);

                String attrName = ResourceUtils.getAttributeValue(context, attrs, "http://schemas.android.com/apk/res-auto", "setHbData");
                attrName = !CITActivity.isBlank(attrName = (attrName != null ? attrName.trim() : attrName)) ?
                        ResourceUtils.resolveString(context, attrName) : hbData;
                setKeyNameToData(attrName);
                String boundsValue = ResourceUtils.getAttributeValue(context, attrs, "http://schemas.android.com/apk/res-auto", "hbBounds");
                setBounds(boundsValue != null ? boundsValue.trim() : boundsValue);
                String stepValue = ResourceUtils.getAttributeValue(context, attrs, "http://schemas.android.com/apk/res-auto", "hbStep");
                setHbStep(stepValue != null ? stepValue.trim() : stepValue);

                String dataSourceFileNameAttr = ResourceUtils.getAttributeValue(context, attrs, "http://schemas.android.com/apk/res-auto", "hbLocalDataSourceKey");
                dataSourceFileNameAttr = dataSourceFileNameAttr != null ? dataSourceFileNameAttr.trim() : dataSourceFileNameAttr;
                setDataSourceFileName(dataSourceFileNameAttr);

                // Adds the extension when it is absent: "options" becomes "options.json", while
                // "options.json" is kept as is.
                if (!CITActivity.isBlank(dataSourceFileNameAttr) && !dataSourceFileNameAttr.contains(".json")) {
                    setDataSourceFileName(dataSourceFileNameAttr.concat(".json"));
                }

                String dataSourceKeyAttr = ResourceUtils.getAttributeValue(context, attrs, "http://schemas.android.com/apk/res-auto", "hbDataSourceKey");
                keyToDataSource = dataSourceKeyAttr != null ? dataSourceKeyAttr.trim() : dataSourceKeyAttr;

                setShouldPickerDataLoadAfterClick(attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "shouldPickerDataLoadAfterClick", false));

                setLines(1);
                setMaxLines(1);
            }
            setIncludeFontPadding(false);
        } catch (Exception e) {
            // Any failure is only logged, so attributes after the failing step keep their
            // defaults.
            Logger.error("CITMultiSelectionPicker", e.getMessage());
        }
    }

    /**
     * Inflates the "layout_dialog" layout and looks up the search box, option list and all-option
     * row by resource name, with the all-option check view taken from android.R.id.text1. Its
     * click handler builds fresh selection holders and gives them to the adapter, so the picker's
     * own maps change only when OK copies the adapter's state back.
     */
    private void createDialogView() {
        // Both the inflater and the name lookups need the activity, so init has to run first.
        if (coreActivity == null) {
            throw new NullPointerException(
                    "CoreActivity instance not found." +
                            "Call public void init(CITCoreActivity citCoreActivity, CITCoreFragment citCoreFragment)"
            );
        }

        int layoutres = ResourceUtils.getLayoutId(coreActivity, "layout_dialog");

        dialogView = coreActivity.getInflater().inflate(layoutres, null);
        int edtsearchId = ResourceUtils.getViewId(coreActivity, "edtSearch");
        edtSearch = (EditText) dialogView.findViewById(edtsearchId);
        if (edtSearch != null) {
            edtSearch.setInputType(InputType.TYPE_CLASS_TEXT);
            edtSearch.setMaxLines(1);
            edtSearch.setImeOptions(EditorInfo.IME_ACTION_DONE);
            edtSearch.setFocusableInTouchMode(true);
            edtSearch.setHintTextColor(Color.DKGRAY);
            edtSearch.setTextColor(Color.BLACK);
        }
        int listviewSelectDataId = ResourceUtils.getViewId(coreActivity, "lstvSelectData");
        lstvOption = (ListView) dialogView.findViewById(listviewSelectDataId);
        allOptionView = (CheckedTextView) dialogView.findViewById(android.R.id.text1);
        int allOptionId = ResourceUtils.getViewId(coreActivity, "llAllOption");
        llAllOptionView = dialogView.findViewById(allOptionId);
        allOptionView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LinkedHashMap<String, Boolean> tempMap = new LinkedHashMap<String, Boolean>();
                LinkedHashMap<String, Boolean> tempKeyMap = new LinkedHashMap<String, Boolean>();
                ArrayList<Object> tempList = new ArrayList<Object>();
                // Overwritten by both branches: 0 when unchecking, the option count when checking.
                int allOptionVal = -1;
                CheckedTextView optionView = (CheckedTextView) v;
                // Unchecking hands the adapter empty maps and an empty item list with a count of
                // 0, which clears every choice.
                if (optionView.isChecked()) {
                    optionView.setChecked(false);
                    allOptionVal = 0;
                    allOptionView.setCheckMarkDrawable(unselectedImgResId);
                } else {
                    optionView.setChecked(true);
                    allOptionView.setCheckMarkDrawable(selectedCheckDrawable);
                    // Checking selects every option: with indexValues ["1","2","3"] both maps get
                    // three keys and the count becomes 3.
                    for (String item : (ArrayList<String>) displayValues) {
                        tempKeyMap.put(item, true);
                    }

                    for (String item : (ArrayList<String>) indexValues) {
                        tempMap.put(item, true);
                    }

                    if (listData != null) {
                        for (Object obj : listData) {
                            if (obj instanceof Map<?, ?>) {
                                // Map rows are added as shallow HashMap copies, so the adapter's
                                // list holds map objects separate from listData; other rows become
                                // their string form.
                                tempList.add(((HashMap<String, Object>) obj).clone());
                            } else {
                                tempList.add(String.valueOf(obj));
                            }
                        }

                    }
                    allOptionVal = indexValues.size();
                }
                // adapter is null until showOptionsDialog has run once, so the temporary holders
                // are dropped in that case.
                if (adapter != null) {
                    adapter.setSelectedIndexMap(tempMap);
                    adapter.setSelectedKeyMap(tempKeyMap);

                    adapter.selectedCount = allOptionVal;
                    adapter.setSelectedItems(tempList);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Builds the dialog with cancel, OK and reset buttons whose labels are resolved by name; the
     * picker itself handles all three, so clicks go to onClick(DialogInterface, int).
     */
    public final void createAlertDialog() {
        if (coreActivity == null) {
            throw new NullPointerException(
                    "CoreActivity instance not found." +
                            "Call public void init(CITCoreActivity citCoreActivity, CITCoreFragment citCoreFragment)"
            );
        }


        // Needs dialogView from createDialogView already built, because setView takes it at this
        // point.
        alertDialogBuilder = new AlertDialog.Builder(coreActivity);
        String cancelStr = ResourceUtils.resolveString(coreActivity, "cancel");
        alertDialogBuilder.setNegativeButton(cancelStr, this);
        alertDialogBuilder.setPositiveButton(ResourceUtils.resolveString(coreActivity, "ok"), this);

        alertDialogBuilder.setView(dialogView);
        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.setNeutralButton(ResourceUtils.resolveString(coreActivity, "reset"), this);

        alertDialogBuilder.setTitle(getHbFirstOption());

        dialog = alertDialogBuilder.create();

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button neutralBtn = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
                // The neutral (reset) button is only shown when a first option is set.
                if (neutralBtn != null) {
                    neutralBtn.setVisibility(View.GONE);
                }
                if (firstOption != null) {
                    if (neutralBtn != null) {
                        // The reset label is set again from R.string.reset, replacing the label
                        // resolved by name at build time.
                        neutralBtn.setText(R.string.reset);
                        neutralBtn.setVisibility(View.VISIBLE);
                    }
                    dialog.setTitle(getHbFirstOption());
                } else {
                    dialog.setTitle("");
                }
            }
        });
    }

    /**
     * Stores the activity and fragment first because every later step here needs them. Receiver
     * ids are resolved now that resources are reachable, and the dialog view is created before the
     * dialog that embeds it. A JSON asset named by the local data source attribute, when it
     * exists, is read and given to setData.
     */
    public final void init(final CITCoreActivity coreActivity,
                           CITCoreFragment coreFragment) {
        try {
            this.coreActivity = coreActivity;
            this.coreFragment = coreFragment;
            if (!CITActivity.isBlank(textFontName)) {
                // Loads the Typeface for the name given by setHbTextFont(String) and stores it
                // through the Typeface overload.
                setHbTextFont(CITCoreFragment.loadTypeface(textFontName));
            }

            if (!CITActivity.isBlank(getReceiverIds())) {
                setHbReceiverControls(getReceiverIds());
            }
            setOnClickListener(this);

            createDialogView();
            createAlertDialog();

            loadSelectedImages();

            if (!CITActivity.isBlank(getDataSourceFileName()) &&
                    ControlUtils.assetExists(coreActivity.asContext(), getDataSourceFileName())) {
                String json = ControlUtils.readStream(coreActivity.getAppResources().getAssets().open(getDataSourceFileName()));
                new JsonConverter(1);
                setData(JsonConverter.parse(json));
            }
        } catch (Exception e) {
            // A failure is only logged, so later steps are skipped; for example, an unreadable
            // asset leaves the options unloaded while the dialog is already built.
            Logger.error("CITMultiSelectionPicker#init", e.getMessage());
        }
    }

    public ControlDetails getCommonHbControlDetails() {
        return commonControlDetails;
    }

    public void setCommonHbControlDetails(ControlDetails commonControlDetails) {
        this.commonControlDetails = commonControlDetails;
    }

    /**
     * Returns selectedValue. While it is blank, the receiver's text is read and selected, and the
     * strings are built on the first such call only; later blank calls reread the receiver but
     * leave the strings unchanged until a dialog button rebuilds them.
     */
    public String getData() {
        if (CITActivity.isBlank(selectedValue)) {
            String textfromhbreceiver = getDataFromReceiverControl();
            if (!CITActivity.isBlank(textfromhbreceiver)) {
                selectItemsFromData(textfromhbreceiver);
            }
            //check for the data loaded first time
            if (!dataLoaded) {
                updateSelectedStrings();
                dataLoaded = true;
            }
        }
        return selectedValue;
    }

    /**
     * Reads the text that decides the preselection. With receivers set, the first id is looked up
     * in the fragment's root view (an HbControl's getData) or, with no fragment, in activeView (a
     * TextView's text); with none, the picker's own text is used. A missing view or null data
     * leaves the previous receiverText.
     */
    public String getDataFromReceiverControl() {
        if (receiverControlIds != null && !receiverControlIds.isEmpty()) {
            if (coreFragment != null) {

                View view = coreFragment.rootView.findViewById((Integer) receiverControlIds.get(0));
                if (view instanceof HbControl) {
                    if (((HbControl) view).getData() != null) {
                        receiverText = ((HbControl) view).getData();
                    }
                }

            } else if (activeView != null) {
                View view = activeView.findViewById((Integer) receiverControlIds.get(0));
                if (view instanceof TextView) {
                    receiverText = String.valueOf(((TextView) view).getText());
                }
            }
        } else {
            receiverText = String.valueOf(getText());
        }
        // Set on every path, so showOptionsDialog skips rereading until setData or a button clears
        // the flag.
        receiverRead = true;
        return receiverText;
    }

    public String getDataSourceFileName() {
        return dataSourceFileName;
    }

    public Typeface getFontType() {
        return fontType;
    }

    public String getHbAllOptionTitle() {
        return allOptionTitle;
    }

    public int getHbBackgroundColor() {
        return backgroundColor;
    }

    public String getHbBounds() {
        return bounds;
    }

    public String getHbData() {
        return keyNameToData;
    }

    public String getHbFirstOption() {

        return firstOption;
    }

    public List<Integer> getHbReceiverControls() {
        return receiverControlIds;
    }

    public String getHbSelectedImg() {
        return selectedImg;
    }

    public String getHbStep() {
        return step;
    }

    public ColorStateList getHbTextColor() {
        return textColorList;
    }

    public Typeface getHbTextFont() {
        return textFont;
    }

    public String getHbUnselectedImg() {
        return unselectedImg;
    }

    public String getKeyNameToDataDisplay() {
        return keyNameToDataDisplay;
    }

    public String getKeyToDataIndex() {
        return keyToDataIndex;
    }

    public String getKeyToDataSource() {
        return keyToDataSource;
    }

    public List<Object> getListData() {
        return listData;
    }

    public PickerDoneListener getPickerDoneListener() {
        return pickerDoneListener;
    }

    public String getReceiverIds() {
        return receiverIds;
    }

    public String getSeparatorText() {
        return separatorText;
    }

    /**
     * Registered in init; every tap on the picker opens the options dialog.
     */
    @Override
    public void onClick(View v) {
        showOptionsDialog();
    }

    /**
     * Turns the image names into drawable ids in the app package; getIdentifier gives 0 for an
     * unknown or empty name, and then the default check-on or check-off drawable is looked up by
     * name.
     */
    public final void loadSelectedImages() {
        selectedCheckDrawable = getResources().getIdentifier(selectedImg, "drawable", context.getPackageName());
        unselectedImgResId = getResources().getIdentifier(unselectedImg, "drawable", context.getPackageName());
        if (selectedCheckDrawable == 0) {
            Logger.error("Resource Error", "Selected Image not found with the given name : " + selectedImg + ". So using default image");
            selectedCheckDrawable = getResources().getIdentifier("btn_check_on_holo_dark", "drawable", context.getPackageName());

        }
        if (unselectedImgResId == 0) {
            Logger.error("Resource Error", "Selected Image not found with the given name : " + unselectedImg + ". So using default image");
            unselectedImgResId = getResources().getIdentifier("btn_check_off_holo_dark", "drawable", context.getPackageName());

        }
    }

    /**
     * Runs only with rows and a non-blank keyNameToData. Rows are sorted in place by that key
     * unless sorting is off, then both lists are emptied and refilled one entry per row. With
     * sorting off, rows [{id:7, name:"x"}], index key "id" and data key "name" give indexValues
     * ["7"] and displayValues ["x"].
     */
    public final void buildDataIndex() {
        if (listData != null && keyNameToData != null && !keyNameToData.trim().isEmpty()) {

            if (!disableSorting) {
                if (keyNameToData != null) {
                    Collections.sort(listData, new MapKeyComparator(keyNameToData, false));
                }
            }

            // Existing lists are reused and cleared rather than replaced.
            if (indexValues == null) {
                indexValues = new ArrayList();
            }
            indexValues.clear();
            if (displayValues == null) {
                displayValues = new ArrayList();
            }
            displayValues.clear();

            for (int i = 0; i < listData.size(); i++) {
                try {
                    Map data = (Map) listData.get(i);
                    // A row missing the index key uses its label as its value; a row missing both
                    // keys adds to neither list.
                    if (keyToDataIndex != null && data.containsKey(keyToDataIndex)) {
                        indexValues.add(String.valueOf(data
                                .get(keyToDataIndex)));
                    } else if (keyNameToData != null && data.containsKey(keyNameToData)) {
                        indexValues.add(String.valueOf(data
                                .get(keyNameToData)));
                    }
                    if (keyNameToData != null && data.containsKey(keyNameToData)) {
                        displayValues.add(String.valueOf(data
                                .get(keyNameToData)));
                    }

                } catch (NullPointerException | ClassCastException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds selectedValue from the chosen values in choice order and selectedText from the chosen
     * labels. With separator ";", chosen values "3" then "1" give "3;1"; with numeric bounds,
     * labels "10" and "9" give "9;10", where a text sort would give "10;9".
     */
    public final void updateSelectedStrings() {

        ArrayList tempDataList = new ArrayList(selectedIndexMap.keySet());
        StringBuilder builder = new StringBuilder();
        for (Object object : tempDataList) {
            builder.append(object);
            // Joins with "," first and swaps in the separator at the end, so commas inside a key
            // are also replaced by the separator.
            builder.append(",");
        }
        selectedValue = builder.toString();

        // Drops the trailing comma; an empty map yields "".
        if (selectedValue.length() > 0) {
            selectedValue = selectedValue.substring(0, selectedValue.length() - 1);
        }
        selectedValue = selectedValue.replace(",", separatorText == null ? "," : separatorText);

        // Building selectedText
        tempDataList = new ArrayList(selectedKeyMap.keySet());
        if (numericBounds) {
            ArrayList<Integer> listOfValues = new ArrayList<Integer>();
            for (Object object : tempDataList) {
                // Each label must parse as an integer; otherwise NumberFormatException leaves this
                // method.
                listOfValues.add(Integer.parseInt((String) object));
            }
            // sorting
            if (!disableSorting) {
                Collections.sort(listOfValues);
            }
            tempDataList.clear();
            for (Integer temp : listOfValues) {
                tempDataList.add(String.valueOf(temp));
            }

        } else {
            // Sorting main
            if (!disableSorting) {
                Collections.sort(tempDataList);
            }
        }

        builder = new StringBuilder();

        for (Object object : tempDataList) {
            builder.append(object);
            builder.append(",");
        }
        selectedText = builder.toString();
        if (selectedText.length() > 0) {
            selectedText = selectedText.substring(0, selectedText.length() - 1);
        }
        selectedText = selectedText.replace(",", separatorText == null ? "," : separatorText);
    }

    public void setActiveActivity(Activity activeAct) {
    }

    /**
     * Used to find receiver controls when no fragment root is used; setDataForReceiver checks it
     * before the fragment.
     */
    public void setActiveView(View activeView) {
        this.activeView = activeView;
    }

    public void setBounds(String bounds) {
        this.bounds = bounds;
        // Rebuilds the options right away, replacing any rows from setData.
        reloadOptions();
    }

    /**
     * Selects from the string and writes that same string to every receiver control.
     */
    public void setData(String data) {
        this.data = data;
        selectItemsFromData(this.data);
        setDataForReceiver(this.data);
    }

    /**
     * Writes a value into every receiver id that resolves to a TextView. Nothing is written when
     * the fragment is a CITGeneratorFragment with a network helper. activeView is searched before
     * the fragment root, the reverse of the order used in getDataFromReceiverControl.
     */
    public void setDataForReceiver(String value) {
        if (!(coreFragment instanceof CITGeneratorFragment)
                || (coreFragment instanceof CITGeneratorFragment
                && ((CITGeneratorFragment) coreFragment).getNetworkHelper() == null)) {
            if (receiverControlIds != null && receiverControlIds.size() > 0) {
                if (activeView != null) {
                    for (Integer ids : (ArrayList<Integer>) receiverControlIds) {
                        View view;
                        view = activeView.findViewById(ids);
                        if (view != null && view instanceof TextView) {
                            ((TextView) view).setText(value);
                        }
                    }
                } else if (coreFragment != null && coreFragment.rootView != null) {
                    for (Integer ids : (ArrayList<Integer>) receiverControlIds) {
                        View view;
                        view = coreFragment.rootView.findViewById(ids);
                        if (view != null && view instanceof TextView) {
                            ((TextView) view).setText(value);
                        }
                    }
                }
            }
        }
    }

    public void setDataSourceFileName(String dataSourceName) {
        this.dataSourceFileName = dataSourceName;
    }

    /**
     * During construction bounds and keyNameToData are still null, so only the flag is stored;
     * later calls rebuild options.
     */
    public void setDisableSorting(boolean disableSorting) {
        this.disableSorting = disableSorting;
        if (bounds != null) {
            reloadOptions();
        }
        if (keyNameToData != null) {
            buildDataIndex();
        }
    }

    public void setFontType(String typefaceName) {

    }

    public void setHbAllOptionTitle(String value) {
        allOptionTitle = value;
    }

    /**
     * Marks the value as a resource id, unlike the String overload with "#".
     */
    public void setHbBackgroundColor(int resourceId) {
        backgroundColor = resourceId;
        backgroundIsResource = true;
    }

    public void setHbFirstOption(String caption) {
        firstOption = caption;
    }

    /**
     * Splits the text on "|||" and resolves each part as an id name: "lblA|||lblB" gives two ids.
     * A name that does not resolve adds 0. Without the activity only the raw string is stored.
     */
    public void setHbReceiverControls(String receiverIdsArr) {
        this.receiverIds = receiverIdsArr;

        if (receiverIds != null && coreActivity != null) {
            String[] ids = receiverIds.split("\\|\\|\\|");

            if (receiverControlIds == null) {
                receiverControlIds = new ArrayList();
            }
            receiverControlIds.clear();
            for (String id : ids) {
                int resId = coreActivity.getResources().getIdentifier(id, "id", context.getPackageName());
                receiverControlIds.add(resId);

            }
        }

    }

    /**
     * Resolves the drawables again unless the name equals the default check-on name, ignoring
     * case.
     */
    public void setHbSelectedImg(String selectedImg) {
        this.selectedImg = selectedImg;
        if (!selectedImg.equalsIgnoreCase("btn_check_on_holo_dark")) {
            loadSelectedImages();
        }
    }

    public void setHbStep(String step) {
        this.step = step;
        reloadOptions();
    }

    public void setHbTextColor(String colorCode) {
        this.textColorList = PickerUtils.parseColorStateList(context, colorCode);
    }

    public void setHbTextFont(String filename) {
        this.textFontName = filename;
    }

    public void setHbUnselectedImg(String unselectedImg) {
        this.unselectedImg = unselectedImg;
        if (!unselectedImg.equalsIgnoreCase("btn_check_on_holo_dark")) {
            loadSelectedImages();
        }
    }

    public void setIsSearchEnabled(boolean isSearchEnabled) {
        this.isSearchEnabled = isSearchEnabled;
    }

    /**
     * Both key setters rebuild the option index right away from the current rows.
     */
    public void setKeyNameToData(String data) {
        this.keyNameToData = data;
        buildDataIndex();
    }

    public void setKeyNameToDataDisplay(String display) {
        keyNameToDataDisplay = display;
    }

    public void setKeyToDataIndex(String index) {
        keyToDataIndex = index;
        buildDataIndex();
    }

    public void setPickerDoneListener(PickerDoneListener pickerDoneListener) {
        this.pickerDoneListener = pickerDoneListener;
    }

    public void setRequireAllOptionSelection(boolean requireAllOptionSelection) {
        this.requireAllOptionSelection = requireAllOptionSelection;
    }

    public void setSeparatorText(String separatorText) {
        this.separatorText = separatorText;
    }

    public void setShouldPickerDataLoadAfterClick(boolean shouldLoadAfterClick) {
        this.shouldLoadAfterClick = shouldLoadAfterClick;
    }

    /**
     * Clears the selection and rebuilds it from a separator-joined string. Each part is matched
     * first as a value, then as a label, and the position found selects the matching label, value
     * and row. With indexValues ["1","2"] and displayValues ["a","b"], "2,a" gives values {2, 1}
     * and labels {b, a}. Parts matching nothing are ignored, and without both lists nothing is
     * selected.
     */
    public final void selectItemsFromData(String valueStr) {
        String searchKey = valueStr;
        // separatorText is quoted, so it is matched literally rather than as a pattern.
        // "a, b" with "," gives "a" and " b", and the trim below makes it "b".
        String[] strArray = searchKey.split(Pattern.quote(separatorText == null ? "," : separatorText));
        selectedKeyMap.clear();
        selectedIndexMap.clear();
        selectedItems.clear();
        if (indexValues != null && displayValues != null) {
            for (String value : strArray) {
                if (indexValues.contains(value.trim())) {
                    selectedIndexMap.put(value.trim(), true);
                    int itemPos = indexValues.indexOf(value.trim());
                    selectedKeyMap.put((String) displayValues.get(itemPos), true);

                    if (listData != null) {
                        // The row at the same position as the value is taken, so listData is read
                        // in the same order as indexValues.
                        selectedItems.add(listData.get(itemPos));
                    }


                } else {
                    int itemPos = displayValues.indexOf(value.trim());
                    if (itemPos != -1) {
                        if (listData != null) {
                            selectedItems.add(listData.get(itemPos));
                        }
                        selectedIndexMap.put((String) indexValues
                                .get(itemPos), true);
                        selectedKeyMap.put(value.trim(), true);

                    }
                }
            }
        }
    }

    /**
     * Bounds are "low-high", and the dash search starts at the second character so a leading minus
     * stays with the low bound: "-5-10" gives "-5" and "10", and "1--3" gives "1" and "-3". A
     * value with no dash after its first character is not split, and createRange gives no options.
     */
    public final void reloadOptions() {
        boolean numeric = false;

        if (bounds != null && bounds.trim().indexOf('-', 1) > 0) {
            String[] tempArray = new String[2];
            //Splitting at the first '-' after the first character, so a negative lower bound is kept.
            int i = bounds.trim().indexOf('-', 1);
            tempArray[0] = bounds.substring(0, i);
            tempArray[1] = bounds.substring(i + 1);

            try {
                // Both bounds must be integers.
                Integer.parseInt(tempArray[0]);
                Integer.parseInt(tempArray[1]);
                numeric = true;
            } catch (NumberFormatException e) {
            }
        }

        // Kept for updateSelectedStrings, which sorts labels numerically when this is true.
        numericBounds = numeric;
        // Labels, values and rows all come from the same bounds, step and sorting flag; the
        // selection maps are not cleared here.
        displayValues = PickerUtils.createRange(bounds, step, !disableSorting);
        indexValues = PickerUtils.createRange(bounds, step, !disableSorting);
        listData = PickerUtils.createRange(bounds, step, !disableSorting);
        System.gc();

    }

    /**
     * Replaces the rows, rebuilds the index and selects from receiverText; clearing receiverRead
     * makes the next dialog opening read the receiver again.
     */
    public void setData(List<Object> obj) {
        receiverRead = false;
        listData = obj;
        buildDataIndex();
        selectItemsFromData(receiverText);
    }

    /**
     * Turns each JSON object into a HashMap of string values, so a number 5 becomes "5". Empty
     * objects and elements that are not objects are skipped. A null array keeps the old rows and
     * index but still selects from receiverText.
     */
    public void setData(JSONArray data) {

        receiverRead = false;
        dataArray = data;
        if (dataArray != null) {
            listData = new ArrayList<>();
            for (int i = 0; i < dataArray.length(); i++) {
                try {
                    JSONObject jsonObject = dataArray.getJSONObject(i);
                    HashMap<String, String> dataObject = new HashMap<>();
                    Iterator<String> iterator = jsonObject.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        dataObject.put(key, String.valueOf(jsonObject.get(key)));
                    }
                    if (dataObject.size() > 0) {
                        listData.add(dataObject);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            buildDataIndex();
        }
        selectItemsFromData(receiverText);
    }

    public void setFontType(Typeface fontType) {
        this.fontType = fontType;
        if (fontType != null) {
            // Applies the typeface to the picker's own text; null only stores the field.
            setTypeface(fontType);
        }
    }

    public void setHbTextColor(int resourceId) {
        try {
            // From API 23 the overload that takes a theme is used, with no theme; a missing
            // resource leaves the color list null.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                textColorList = getResources().getColorStateList(resourceId);
            } else {
                textColorList = getResources().getColorStateList(resourceId, null);
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
            textColorList = null;
        }
    }

    public void setHbTextFont(Typeface typeface) {
        this.textFont = typeface;
    }

    /**
     * A "#" code is expanded by PickerUtils and parsed; a code that fails becomes transparent 0.
     */
    public void setHbBackgroundColor(String colorCode) {
        if (colorCode != null) {
            if (colorCode.startsWith("#")) {
                try {
                    backgroundColor = Color.parseColor(PickerUtils.expandColorCode(colorCode));
                    backgroundIsResource = false;
                } catch (Exception e) {
                    backgroundColor = 0;
                    backgroundIsResource = false;
                    e.printStackTrace();
                    Log.e("Color Error", "Color code: " + colorCode + " is invalid. So, initializing to Transparent color.");
                }
            } else {
                // Anything else is treated as a resource reference; the first character is skipped.
                backgroundColor = Integer.parseInt(colorCode.substring(1));
                backgroundIsResource = true;
            }
        } else {
            backgroundColor = 0;
            backgroundIsResource = false;
            Log.e("Color Error", "Color code must not be null");
        }
    }

    /**
     * A new adapter is created on every opening and given the current style and selection. The
     * preselection comes from a linked list control, the receiver or defaultText. Labels and
     * values are copied into the adapter, the search box is cleared, and the dialog is shown only
     * when there is at least one option.
     */
    public final void showOptionsDialog() {
        adapter = new OptionAdapter(coreActivity);
        adapter.picker = this;
        adapter.selectedDrawable = selectedCheckDrawable;
        adapter.unselectedDrawable = unselectedImgResId;
        adapter.backgroundColor = backgroundColor;
        adapter.backgroundIsResource = backgroundIsResource;
        adapter.textColorList = textColorList;
        adapter.textFont = textFont;

        // A rebuilt view starts with search and the all-option row hidden; the checks below can
        // show them again.
        if (edtSearch == null || llAllOptionView == null || lstvOption == null || allOptionView == null) {
            createDialogView();
            edtSearch.setVisibility(View.GONE);
            llAllOptionView.setVisibility(View.GONE);
        }

        // Take the preselected value from the linked list control, or else from the receiver control.
        HbControlConfig controlConfig;
        // Requires commonControlDetails and coreFragment to be set, since neither is checked here.
        controlConfig = coreFragment.getControlByName(getCommonHbControlDetails().resourceName);
        if (!CITActivity.isBlank(controlConfig.dataSourceKey)) {
            controlConfig = coreFragment.getControlByName(controlConfig.dataSourceKey);
            // 107 is the list control type
            if (controlConfig.controlType == 107) {
                CITListView listView = (CITListView) controlConfig.value;
                String receiversStr = getReceiverIds();
                int selectedRowItemPosition = listView.getSelectedRowItemPosition();
                // -1 means no row is selected, which gives an empty preselection.
                receiverText = selectedRowItemPosition != -1
                        ? listView.getRowValue(null, selectedRowItemPosition, receiversStr) : "";
            }
        } else if (!receiverRead && CITActivity.isBlank(receiverText = getDataFromReceiverControl())) {
            //check for the data loaded first time
            receiverText = defaultText;
        }

        selectItemsFromData(receiverText);
        if (isSearchEnabled) {
            edtSearch.setVisibility(View.VISIBLE);
            // Drops the previous watcher so repeated openings do not add more filters.
            edtSearch.removeTextChangedListener(searchWatcher);
            searchWatcher = new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (!suppressSearchCallback && adapter != null) {
                        // The query is lower-cased before it reaches the adapter's filter.
                        adapter.getFilter().filter(s.toString().toLowerCase());
                    }
                }
            };
            edtSearch.addTextChangedListener(searchWatcher);
        }
        if (requireAllOptionSelection) {
            llAllOptionView.setVisibility(View.VISIBLE);
            allOptionView.setText(allOptionTitle);
        }

        if (isSearchEnabled && edtSearch != null) {
            if (displayValues != null) {
                // The search box is shown only with more than five options: six show it, five hide
                // it.
                if (displayValues.size() > 5) {
                    edtSearch.setVisibility(VISIBLE);
                } else {
                    edtSearch.setVisibility(GONE);
                }
            } else {
                edtSearch.setVisibility(GONE);
            }
        }

        if (dialog == null) {
            createAlertDialog();
        }
        // The adapter gets the picker's own holders here; the all-option mark is on when every
        // option is chosen, such as 3 of 3.
        adapter.setSelectedKeyMap(selectedKeyMap);
        adapter.setSelectedIndexMap(selectedIndexMap);
        adapter.setSelectedItems(selectedItems);
        if (selectedIndexMap != null && indexValues != null) {
            if (selectedIndexMap.size() == indexValues.size()) {
                // Without a drawable id the checked state shows the mark; otherwise the drawable
                // is set.
                if (selectedCheckDrawable == 0) {
                    allOptionView.setChecked(true);
                } else {
                    allOptionView.setCheckMarkDrawable(selectedCheckDrawable);
                }
            } else {
                if (unselectedImgResId == 0) {
                    allOptionView.setChecked(false);
                } else {
                    allOptionView.setCheckMarkDrawable(unselectedImgResId);
                }
            }
        }

        //Setting Display Values
        ArrayList distList = displayValues;
        if (adapter.displayValues == null) {
            adapter.displayValues = new ArrayList();
        }
        adapter.displayValues.clear();
        if (adapter.originalDisplayValues == null) {
            adapter.originalDisplayValues = new ArrayList();
        }
        adapter.originalDisplayValues.clear();
        if (distList != null) {
            for (Object data : distList) {
                // Both adapter lists get their own string copies, so later changes to the picker's
                // lists leave the adapter unchanged.
                adapter.displayValues.add(new String((String) data));
                adapter.originalDisplayValues.add(new String((String) data));
            }
        }
        System.gc();
        //Setting Index Values
        distList = indexValues;
        if (adapter.indexValues == null) {
            adapter.indexValues = new ArrayList();
        }
        adapter.indexValues.clear();
        if (adapter.originalIndexValues == null) {
            adapter.originalIndexValues = new ArrayList();
        }
        adapter.originalIndexValues.clear();
        if (distList != null) {
            for (Object data : distList) {
                adapter.indexValues.add(new String((String) data));
                adapter.originalIndexValues.add(new String((String) data));
            }
        }
        System.gc();
        adapter.listData = listData;
        // The flag stops the watcher from filtering while the search box is cleared; edtSearch
        // must exist at this point.
        suppressSearchCallback = true;
        edtSearch.setText("");
        suppressSearchCallback = false;
        lstvOption.setAdapter(adapter);

        // With no options the dialog is not shown.
        if (adapter.getCount() > 0) {
            dialog.show();
        }


    }

    /**
     * Maps the buttons to event codes for the done listener: OK gives 1, reset 2 and cancel 0, and
     * other codes pass through unchanged. OK takes the adapter's state, reset goes back to the
     * first option, and cancel rebuilds the strings from the picker's current holders.
     */
    @Override
    public final void onClick(DialogInterface dialog, int button) {
        int eventType = button;
        switch (button) {
            case DialogInterface.BUTTON_POSITIVE:
                eventType = Integer.parseInt("1");
                receiverRead = false;
                if (adapter != null) {
                    // Adopts the adapter's holders, which may be fresh ones from the all-option
                    // click.
                    selectedKeyMap = adapter.selectedKeyMap;
                    selectedIndexMap = adapter.selectedIndexMap;
                    selectedItems = adapter.selectedItems;
                }
                updateSelectedStrings();
                dataLoaded = true;

                HbControlConfig controlConfig = coreFragment.getControlByName(getCommonHbControlDetails().resourceName);
                if (!CITActivity.isBlank(controlConfig.dataSourceKey)) {
                    HbControlConfig source = coreFragment.getControlByName(controlConfig.dataSourceKey);
                    Object value = source != null ? source.value : null;
                    // A linked list control receives the chosen labels through onItemSelected, and
                    // the picker and receivers are then left unchanged.
                    if (value instanceof SelectableListControl) {
                        int position = 1;
                        String valueToData = getHbData();
                        ((SelectableListControl) value).onItemSelected(selectedText, valueToData, getReceiverIds(), position, this);
                    }
                } else {
                    // Nothing chosen restores the default text and its selection; the picker's own
                    // text changes only when it has no receivers.
                    if (selectedText.trim().isEmpty()) {
                        receiverText = defaultText;
                        selectItemsFromData(receiverText);
                        if (CITActivity.isBlank(this.receiverIds)) {
                            setText(receiverText);
                        }
                        setDataForReceiver(receiverText);
                        // Rebuilt after reselecting so selectedValue and selectedText match the
                        // default text.
                        updateSelectedStrings();
                    } else {
                        //update the receiver conrols with the selected text
                        if (CITActivity.isBlank(this.receiverIds)) {
                            setText(selectedText);
                        }
                        setDataForReceiver(selectedText);
                    }
                }
                break;
            case DialogInterface.BUTTON_NEUTRAL:
                eventType = Integer.parseInt("2");
                receiverRead = false;
                // The first option becomes the new default, so a later OK with nothing chosen also
                // falls back to it.
                defaultText = getHbFirstOption();
                selectItemsFromData(defaultText);
                if (CITActivity.isBlank(this.receiverIds)) {
                    setText(defaultText);
                }
                setDataForReceiver(defaultText);
                updateSelectedStrings();
                dataLoaded = true;

                break;
            case DialogInterface.BUTTON_NEGATIVE:
                eventType = Integer.parseInt("0");
                updateSelectedStrings();
                dataLoaded = true;
                break;
        }

        if (pickerDoneListener != null) {
            String btnTitle = "btnTitleText";
            // Called for its effect of refreshing a blank selection from the receiver before the
            // rows are handed to the listener.
            getData();
            pickerDoneListener.onPickerDone(eventType, btnTitle, selectedItems);
        }
    }
}
