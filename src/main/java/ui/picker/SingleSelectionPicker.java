/*
 * A Button that opens a single-choice list dialog and writes the chosen entry back to its own text
 * or to separate receiver views. Rows come from a JSON asset, a JSONArray, a list of maps, or a
 * numeric range built from bounds and step. refreshLists or reloadLists turn these into the
 * parallel displayNames and keyValues lists, and selectItem maps between the two by index. On each
 * click those lists are copied into a new SelectionAdapter inside a dialog built once by init. The
 * dialog buttons then update the selection, the receivers and the PickerDoneListener. init must
 * run before the first click, because inflateDialogView and buildDialog throw without
 * coreActivity, and the click path also reads coreFragment.
 */
package ui.picker;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.teldavo.navigation.CITActivity;
import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.screennavigation.CITCoreFragment;
import com.renmetra.lib.uicontrols.CITListView;
import com.renmetra.lib.uicontrols.SelectableListControl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.melrolin.ControlDetails;
import app.melrolin.HbControl;
import app.melrolin.HbControlConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.config.ControlUtils;
import app.download.ResourceUtils;
import app.util.MapKeyComparator;
import app.util.PickerUtils;
import listener.PickerDoneListener;
import logging.Logger;
import json.JsonConverter;

/**
 * One instance handles both its own taps and all three dialog buttons; Java tells them apart by
 * the two onClick overloads.
 */
public class SingleSelectionPicker extends Button implements View.OnClickListener, DialogInterface.OnClickListener {
    public final Context context;
    /**
     * displayNames and keyValues are read together by position: selectItem takes an index from one
     * list and reads the same index from the other.
     */
    public ArrayList displayNames;
    public ArrayList keyValues;
    public String keyToDataSource;
    public PickerDoneListener pickerDoneListener;
    public String selectedName = "";  //UserSelectedName of the item from PopUp
    public String selectedValue = ""; //UserSelectedValue of the item from PopUp
    /**
     * Holds the last value passed to setData(String); once lists exist it is replaced by the
     * matching display name, or "" when nothing matches.
     */
    public String dataValue;
    public int selectedImgRes;
    public int unselectedImgRes;
    public String step;
    public String bounds;
    public View activeView;
    public String displayKey;
    /**
     * The row the list scrolls to when the dialog opens; selectItem resets it to 0 whenever the
     * value is not found.
     */
    public int selectedIndex = 0;
    /**
     * Starts true so no filtering runs before the first open; onClick sets it true briefly while
     * it clears the search box.
     */
    public boolean ignoreTextChange = true;
    public String selectedImg;
    public boolean shouldLoadAfterClick = false;
    public String unselectedImg;
    /**
     * Source rows as Maps; setData(JSONArray) fills it with Map<String, String>. refreshLists
     * sorts it in place.
     */
    public List<Object> listData;
    public String keyToDataIndex;
    /**
     * Either a parsed ARGB colour or a resource id, with backgroundColorIsRes telling the adapter
     * which; 0 with false means transparent.
     */
    public int backgroundColor = 0;
    public boolean backgroundColorIsRes = false;
    public ColorStateList textColor;
    public View dialogView;
    public EditText searchEditText;
    public ListView listView;
    /**
     * Text used to preselect a row on open; the setText override, getDataFromReceiverControl and
     * the list-view lookup in onClick all overwrite it.
     */
    public String receiverText;
    public String initialText;
    /**
     * Set true once getDataFromReceiverControl has run; setData and the OK and reset buttons clear
     * it so the next open reads the receiver again.
     */
    public boolean receiverDataLoaded = false;
    public AlertDialog.Builder dialogBuilder;
    public AlertDialog dialog;
    public CITCoreFragment coreFragment;
    public CITCoreActivity coreActivity;
    public JSONArray dataArray;
    public SelectionAdapter adapter;
    public boolean disableSorting;
    public boolean searchEnabled;
    public String firstOption;
    /**
     * Raw receiver id names separated by "|||"; receiverControls holds the Integer ids resolved
     * from them.
     */
    public String receiverIds;
    public Typeface textFont;
    public Typeface fontType;
    public String fontName;
    public ControlDetails commonDetails;
    public ArrayList receiverControls;

    /**
     * Map key whose value is shown in the list and used for sorting; it is also the fallback value
     * key.
     */
    public String keyNameToData;
    public String dataSourceFileName;

    /**
     * Code-built pickers read no attributes, so every setting must come from setters before init.
     */
    public SingleSelectionPicker(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Reads the app-namespace attributes in a fixed order. Setters that depend on others run while
     * coreActivity and listData are still null, so most of their side effects happen later in init
     * or setData.
     */
    public SingleSelectionPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Saves the layout text as both the initial and the receiver text, so the first open
        // preselects the row whose name or value equals it.
        if (this.getText() != null) {
            initialText = receiverText = this.getText().toString();
        }
        if (attrs != null) {
            String customAttribute = ResourceUtils.getAttributeValue(context, attrs, "http://schemas.android.com/apk/res-auto", "hbReceiverControls");
            if (customAttribute != null) {
                customAttribute = customAttribute.trim();
            }
            // coreActivity is still null here, so this only records receiverIds; init calls it
            // again to resolve the ids.
            setHbReceiverControls(customAttribute);

            customAttribute = ResourceUtils.getAttributeValue(context, attrs, "http://schemas.android.com/apk/res-auto", "hbFirstOption");
            // Runs before bounds and the name key are set, so setDisableSorting only stores the
            // flag here.
            setDisableSorting(attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "disableSorting", false));
            if (customAttribute != null) {
                customAttribute = customAttribute.trim();
            }
            setHbFirstOption(customAttribute);

            setIsSearchEnabled(attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "isSearchEnabled", false));

            customAttribute = ResourceUtils.getAttributeValue(context, attrs, "http://schemas.android.com/apk/res-auto", "hbDisplayKey");
            if (customAttribute != null) {
                customAttribute = customAttribute.trim();
            }
            if(CITActivity.isBlank(customAttribute) == false){
                setKeyNameToDataDisplay(ResourceUtils.resolveString(context, customAttribute));
            }
            else{
                setKeyNameToDataDisplay("");
            }

            customAttribute = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "hbSelectedImg");
            if (customAttribute != null) {
                customAttribute = customAttribute.trim();
            }
            setHbSelectedImg(customAttribute);

            customAttribute = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "hbUnselectedImg");
            if (customAttribute != null) {
                customAttribute = customAttribute.trim();
            }
            setHbUnselectedImg(customAttribute);

            customAttribute = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "hbBackgroundColor");
            if (customAttribute != null) {
                customAttribute = customAttribute.trim();
            }
            setHbBackgroundColor(customAttribute);

            customAttribute = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "hbTextColor");
            if (customAttribute != null) {
                customAttribute = customAttribute.trim();
            }
            setHbTextColor(customAttribute);

            customAttribute = ResourceUtils.getAttributeValue(context, attrs, "http://schemas.android.com/apk/res-auto", "hbTextFont");
            if (customAttribute != null) {
                customAttribute = customAttribute.trim();
            }
            setHbTextFont(customAttribute);

            customAttribute = ResourceUtils.getAttributeValue(context, attrs, "http://schemas.android.com/apk/res-auto", "setFontType");
            if (customAttribute != null) {
                customAttribute = customAttribute.trim();
            }
            setFontType(customAttribute);

            customAttribute = ResourceUtils.getAttributeValue(context, attrs, "http://schemas.android.com/apk/res-auto", "hbIndex");
            if (customAttribute != null) {
                customAttribute = customAttribute.trim();
            }
            setKeyToDataIndex(customAttribute);

            customAttribute = ResourceUtils.getAttributeValue(context, attrs, "http://schemas.android.com/apk/res-auto", "setHbData");
            if (customAttribute != null) {
                customAttribute = customAttribute.trim();
            }
            // A blank data key is stored as "" rather than null; refreshLists returns early on it,
            // so list data stays unused until a real key is set.
            if(CITActivity.isBlank(customAttribute) == false) {
                setKeyNameToData(ResourceUtils.resolveString(context, customAttribute));
            }
            else{
                setKeyNameToData("");
            }

            customAttribute = ResourceUtils.getAttributeValue(context, attrs, "http://schemas.android.com/apk/res-auto", "hbBounds");
            if (customAttribute != null) {
                customAttribute = customAttribute.trim();
            }
            // setBounds and setHbStep each call reloadLists, so the range lists are rebuilt twice,
            // the second time with the step included.
            setBounds(customAttribute);

            customAttribute = ResourceUtils.getAttributeValue(context, attrs, "http://schemas.android.com/apk/res-auto", "hbStep");
            if (customAttribute != null) {
                customAttribute = customAttribute.trim();
            }
            setHbStep(customAttribute);

            customAttribute = ResourceUtils.getAttributeValue(context, attrs, "http://schemas.android.com/apk/res-auto", "hbLocalDataSourceKey");
            if (customAttribute != null) {
                customAttribute = customAttribute.trim();
            }

            setDataSourceFileName(customAttribute);
            // Adds the extension only when missing: "countries" becomes "countries.json", while
            // "countries.json" is kept as is.
            if(CITActivity.isBlank(customAttribute) == false && customAttribute.contains(".json") == false)
                setDataSourceFileName(customAttribute + ".json");

            customAttribute = ResourceUtils.getAttributeValue(context, attrs, "http://schemas.android.com/apk/res-auto", "hbDataSourceKey");
            if (customAttribute != null) {
                customAttribute = customAttribute.trim();
            }
            this.keyToDataSource = customAttribute;

            setShouldPickerDataLoadAfterClick(attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "shouldPickerDataLoadAfterClick", false));
            // Drops the extra top and bottom font padding of the button text.
            this.setIncludeFontPadding(false);
        }
    }


    /******************** HB Control Implementation  ************************/

    public void setDataSourceFileName(String dataSourceFileName) {
        this.dataSourceFileName = dataSourceFileName;
    }

    public String getDataSourceFileName() {
        return this.dataSourceFileName;
    }

    public void setCommonHbControlDetails(ControlDetails details) {
        this.commonDetails = details;
    }

    public ControlDetails getCommonHbControlDetails() {
        return this.commonDetails;
    }

    /**
     * The steps run in a set order. coreActivity is assigned first because the image lookup,
     * inflateDialogView and buildDialog all read it. Receiver ids are resolved once it exists. The
     * dialog view is inflated before buildDialog, which hands it to the builder. Asset data is
     * loaded last. Any exception is logged and skips the remaining steps, so a failed asset read
     * can leave the dialog built but empty.
     */
    public final void init(CITCoreActivity citCoreActivity, CITCoreFragment citCoreFragment) {
        try{
            this.coreActivity = citCoreActivity;
            this.coreFragment = citCoreFragment;

            // fontName comes from the string form of setHbTextFont. The loaded Typeface goes into
            // textFont, which onClick copies into each new adapter.
            if (!CITActivity.isBlank(fontName)) {
                Typeface tf = CITCoreFragment.loadTypeface(fontName);
                setHbTextFont(tf);
            }
            if(CITActivity.isBlank(this.getReceiverIds()) == false){
                setHbReceiverControls(this.getReceiverIds());
            }
            loadImageResources();
            setOnClickListener(this);
            inflateDialogView();
            setMaxLines(1);
            buildDialog();
            // The asset is read only when a file name is set and ControlUtils.assetExists finds
            // it, so a missing file leaves the picker without list data and without logging an
            // error.
            if(CITActivity.isBlank(this.getDataSourceFileName()) == false){
                if(ControlUtils.assetExists(citCoreActivity.asContext(), this.getDataSourceFileName())) {
                    String jsondata = ControlUtils.readStream(citCoreActivity.asContext().getAssets().open(this.getDataSourceFileName()));
                    new JsonConverter(1);
                    setData(JsonConverter.parse(jsondata));
                }
            }
        }
        catch (Exception e){
            Logger.error("CITSingleSelectionPicker#init", e.getMessage());
        }
    }

    /**
     * getIdentifier returns 0 for an unknown name, which triggers the fallback below. A blank name
     * skips the lookup, leaving any earlier value or 0, so it falls back too.
     */
    public final void loadImageResources() {
        if (CITActivity.isBlank(selectedImg) == false) {
            selectedImgRes = coreActivity.getResources().getIdentifier(selectedImg, "drawable", context.getPackageName());
        }
        if (CITActivity.isBlank(unselectedImg) == false) {
            unselectedImgRes = coreActivity.getResources().getIdentifier(unselectedImg, "drawable", context.getPackageName());
        }

        /*
         * If selected_item resource is invalid
         */
        if (this.selectedImgRes == 0) {
            Log.e("Resource Error", "Selected Image not found with the given name : " + this.selectedImg + ". So using default image");
            // The fallback drawables are also looked up by name in the app package; if they are
            // missing too the resource stays 0.
            this.selectedImgRes = coreActivity.getResources().getIdentifier("btn_radio_on_holo_dark", "drawable", this.context.getPackageName());
        }

        /*
         * If unselected_item resource is invalid
         */
        if (this.unselectedImgRes == 0) {
            Log.e("Resource Error", "Selected Image not found with the given name : " + this.unselectedImg + ". So using default image");
            this.unselectedImgRes = coreActivity.getResources().getIdentifier("btn_radio_off_holo_dark", "drawable", this.context.getPackageName());
        }
    }

    /**
     * All three buttons report to this object's onClick(DialogInterface, int). The dialog is
     * created once here and shown again on every tap, while each tap gives it a fresh adapter.
     */
    private void buildDialog() {
        if (this.coreActivity == null) {
            throw new NullPointerException("CoreActivity instance not found.Call public void init(CITCoreActivity citCoreActivity, CITCoreFragment citCoreFragment)");
        }

        this.dialogBuilder = new AlertDialog.Builder(this.coreActivity);
        String title;
        title = ResourceUtils.resolveString(this.coreActivity,"cancel");
        this.dialogBuilder.setNegativeButton(title, this);
        title = ResourceUtils.resolveString(this.coreActivity,"ok");
        this.dialogBuilder.setPositiveButton(title, this);
        this.dialogBuilder.setView(this.dialogView);
        this.dialogBuilder.setCancelable(true);
        title = ResourceUtils.resolveString(this.coreActivity,"reset");
        this.dialogBuilder.setNeutralButton(title, this);
        this.dialogBuilder.setTitle(this.getHbFirstOption());
        this.dialog = this.dialogBuilder.create();
        // On every show the neutral button is first hidden and made visible again only when
        // firstOption is set, so reset appears only when a first option is configured. The title
        // is reset on each show as well.
        this.dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button ButtonNeutral = SingleSelectionPicker.this.dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
                if (ButtonNeutral != null) {
                    ButtonNeutral.setVisibility(View.GONE);
                }
                if (SingleSelectionPicker.this.firstOption != null) {
                    if (ButtonNeutral != null) {
                        ButtonNeutral.setText(ResourceUtils.resolveString(coreActivity,"reset"));
                        ButtonNeutral.setVisibility(View.VISIBLE);
                    }
                    SingleSelectionPicker.this.dialog.setTitle(SingleSelectionPicker.this.getHbFirstOption());
                } else {
                    SingleSelectionPicker.this.dialog.setTitle("");
                }
            }
        });
    }

    /**
     * The layout "layout_dialog" supplies the edtSearch and lstvSelectData views; a missing search
     * box is tolerated here.
     */
    public final void inflateDialogView() {
        if (this.coreActivity == null) {
            throw new NullPointerException("CoreActivity instance not found.Call public void init(CITCoreActivity citCoreActivity, CITCoreFragment citCoreFragment)");
        } else {
            int resID = ResourceUtils.getLayoutId(this.coreActivity,"layout_dialog");
            this.dialogView = this.coreActivity.getInflater().inflate(resID, null);

            this.searchEditText = (EditText) this.dialogView.findViewById(ResourceUtils.getViewId(this.coreActivity,"edtSearch"));
            this.listView = (ListView) this.dialogView.findViewById(ResourceUtils.getViewId(this.coreActivity,"lstvSelectData"));

            //Setting Default CITPickerSearch Mode
            if (this.searchEditText != null) {
                this.searchEditText.setInputType(InputType.TYPE_CLASS_TEXT);
                this.searchEditText.setMaxLines(1);
                this.searchEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
                this.searchEditText.setFocusableInTouchMode(true);
                this.searchEditText.setHintTextColor(Color.DKGRAY);
                this.searchEditText.setTextColor(Color.BLACK);
                // The filtering watcher is attached only here, so searchEnabled must be set before
                // init for typing to filter the list.
                if (this.searchEnabled) {
                    this.searchEditText.setVisibility(View.VISIBLE);
                    this.searchEditText.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void afterTextChanged(Editable s) {
                            // The filter gets the lowercased query. The guard keeps the
                            // programmatic clearing in onClick from starting a filter pass.
                            if (SingleSelectionPicker.this.ignoreTextChange == false) {
                                if (SingleSelectionPicker.this.adapter != null) {
                                    SingleSelectionPicker.this.adapter.getFilter().filter(s.toString().toLowerCase());
                                }
                            }
                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }
                    });

                } else { // Hide SearchBox when the isSearchEnabled=false
                    this.searchEditText.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Builds the lists from listData using keyNameToData for display and keyToDataIndex, falling
     * back to the name key, for values. It returns early when there is no data or name key,
     * leaving any range lists untouched. Example: name key "name", index key "id", row {id=7,
     * name=Oslo} gives value "7" and name "Oslo"; a row without "id" gives "Oslo" for both.
     */
    private void refreshLists() {
        if(listData == null || CITActivity.isBlank(this.getKeyNameToData()) == true)
            return;

        //Sorting using MapKeyComparator Comparator
        if (!this.disableSorting && this.getKeyNameToData() != null) {
            // Sorting listData in place keeps its order the same as displayNames, which
            // notifyPickerDone relies on when it maps a name back to its row.
            Collections.sort(this.listData, new MapKeyComparator(this.getKeyNameToData(), false));
        }

        //Initializing ValuesList
        if (this.keyValues == null) {
            this.keyValues = new ArrayList();
        }
        // The same list objects are cleared and refilled, so anyone holding them sees the new
        // contents.
        this.keyValues.clear();

        //Initializing KeyList
        if (this.displayNames == null) {
            this.displayNames = new ArrayList();
        }
        this.displayNames.clear();

        //Adding value for KeyList and ValuesList based on keys present in listData
        for (int i = 0; i < this.listData.size(); i++) {
            try {
                // A row that is not a Map raises ClassCastException; the catch below skips it and
                // the loop goes on.
                Map map = (Map) this.listData.get(i);
                // Setting the value of the key to data index to keyValues
                if (this.getKeyToDataIndex() != null && map.containsKey(this.getKeyToDataIndex())) {
                    this.keyValues.add(String.valueOf(map.get(this.getKeyToDataIndex())));
                } else { // Setting the value of the key to data name to keyValues, if the key to data index is not present
                    if (this.getKeyNameToData() != null && map.containsKey(this.getKeyNameToData())) {
                        this.keyValues.add(String.valueOf(map.get(this.getKeyNameToData())));
                    }
                }
                // Setting the key to data name to displayNames list of data
                if (this.getKeyNameToData() != null && map.containsKey(this.getKeyNameToData())) {
                    this.displayNames.add(String.valueOf(map.get(this.getKeyNameToData())));
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each open makes a new adapter and copies the style fields into it. It then decides the
     * search box visibility, works out receiverText, preselects it and copies the lists. After
     * clearing the search box it hands over the current selection and shows the dialog only when
     * there are rows.
     */
    @Override
    public void onClick(View view) {
        this.adapter = new SelectionAdapter(this.coreActivity);
        this.adapter.selectedImgRes = this.selectedImgRes;
        this.adapter.unselectedImgRes = this.unselectedImgRes;
        this.adapter.backgroundColor = this.backgroundColor;
        this.adapter.backgroundColorIsRes = this.backgroundColorIsRes;
        this.adapter.textColor = this.textColor;
        this.adapter.textFont = this.textFont;
        //Inflate Layout and assign ListView and SerachView Controls
        if (this.listView == null) {
            this.inflateDialogView();
        }
        /*
         * When search is enabled, hiding the Search Box
         * if Displaynames array list is null
         * OR
         * if the Displaynames array list count <= 5 (minimum number of options to pick)
         */
        if (this.searchEnabled && this.searchEditText != null) {
            // The search box shows only with more than five options: 5 names hide it, 6 show it.
            if (this.displayNames != null && this.displayNames.size() > 5) {
                this.searchEditText.setVisibility(View.VISIBLE);
            } else {
                this.searchEditText.setVisibility(View.GONE);
            }
        }

        // Needs commonDetails set and coreFragment present; the config found by resource name
        // tells whether another control feeds this picker.
        HbControlConfig hbConfig = coreFragment.getControlByName(this.getCommonHbControlDetails().resourceName);
        if(CITActivity.isBlank(hbConfig.dataSourceKey) == false) {
            HbControlConfig hbConfig2 = coreFragment.getControlByName(hbConfig.dataSourceKey);
            // When the source control has type 107 it is treated as a CITListView. Its selected
            // row gives the text to preselect, and -1 (no row selected) gives "".
            if (hbConfig2.controlType == 107) {
                CITListView listView = (CITListView)hbConfig2.value;
                String receiverIds = this.getReceiverIds();
                int selectedRowItemIndex = listView.getSelectedRowItemPosition();
                this.receiverText = selectedRowItemIndex != -1 ? listView.getRowValue(null, selectedRowItemIndex, receiverIds) : "";
            }
        } else if ((!this.receiverDataLoaded) && CITActivity.isBlank(this.getDataFromReceiverControl())) {
            //Getting the current receiverText(from the receiver txt box)
            this.receiverText = this.initialText;
        }

        //If receiverIds property found then select row for receiver text
        if (this.getReceiverIds() != null || CITActivity.isBlank(this.receiverText) == false) {
            //Select the current text
            this.selectItem(this.receiverText);
        }

        //Copying the displayNames
        if (this.adapter.displayNames == null) {
            this.adapter.displayNames = new ArrayList();
        }
        // The adapter gets two copies of each list, a full one and a filtered one, so filtering
        // can shrink the visible rows without losing the originals.
        this.adapter.displayNames.clear();
        if (this.adapter.filteredNames == null) {
            this.adapter.filteredNames = new ArrayList();
        }
        this.adapter.filteredNames.clear();
        if (this.displayNames != null) {
            for (String name : (ArrayList<String>)this.displayNames) {
                this.adapter.displayNames.add(new String(name));
                this.adapter.filteredNames.add(new String(name));
            }
        }
        System.gc();
        //Copying the key values
        if (this.adapter.keyValues == null) {
            this.adapter.keyValues = new ArrayList();
        }
        this.adapter.keyValues.clear();
        if (this.adapter.filteredKeyValues == null) {
            this.adapter.filteredKeyValues = new ArrayList();
        }
        this.adapter.filteredKeyValues.clear();
        if (this.keyValues != null) {
            for (String keyVal : (ArrayList<String>)this.keyValues) {
                this.adapter.keyValues.add(keyVal);
                this.adapter.filteredKeyValues.add(keyVal);
            }
        }
        System.gc();
        //Setting the search text box empty
        this.ignoreTextChange = true;
        this.searchEditText.setText("");
        this.ignoreTextChange = false;
        //Assigning currently selected value to adapter
        this.adapter.selectedName = this.selectedName;
        this.adapter.selectedValue = this.selectedValue;
        //Setting customized adapter
        this.listView.setAdapter(this.adapter);
        if (this.dialog == null) {
            this.buildDialog();
        }
        //Displaying dialog if count > 0
        if (this.adapter.getCount() > 0) {
            this.dialog.show();
        }
        this.listView.setSelection(this.selectedIndex);
    }

    /**
     * Matches display names first, then key values, and fills the other field from the same index;
     * duplicates resolve to the first match through indexOf. Example: names [Oslo, Rome], values
     * [7, 9]. "Rome" gives value "9" and index 1. "7" gives name "Oslo" and index 0. "Paris"
     * clears both and leaves index 0.
     */
    private void selectItem(String selectedValue) {
        int count;
        this.selectedIndex = 0;
        if (this.displayNames != null && this.keyValues != null) {
            if (this.displayNames.contains(selectedValue)) {
                this.selectedName = selectedValue;
                count = this.displayNames.indexOf(selectedValue);
                this.selectedValue = (String) this.keyValues.get(count);
                this.selectedIndex = this.displayNames.indexOf(selectedValue);
            } else if (this.keyValues.contains(selectedValue)) {
                this.selectedValue = selectedValue;
                count = this.keyValues.indexOf(selectedValue);
                this.selectedName = (String) this.displayNames.get(count);
                this.selectedIndex = this.keyValues.indexOf(selectedValue);
            } else {
                this.selectedName = "";
                this.selectedValue = "";
            }
        } else {
            this.selectedName = "";
            this.selectedValue = "";
        }
    }

    /**
     * Range mode: the same call fills both lists, so display names and values have equal contents.
     * The third argument is the inverse of disableSorting.
     */
    private void reloadLists() {
        this.displayNames = PickerUtils.createRange(this.bounds, this.step, this.disableSorting ? false : true);
        this.keyValues = PickerUtils.createRange(this.bounds, this.step, this.disableSorting ? false : true);
        System.gc();
    }

    public int getHbBackgroundColor() {
        return this.backgroundColor;
    }

    /**
     * A "#" string is expanded by PickerUtils.expandColorCode and parsed as a colour; a parse
     * failure falls back to transparent 0. Any other string has its first character dropped and
     * the rest parsed as an integer resource id. null gives transparent.
     */
    public void setHbBackgroundColor(String stringExpression) {
        if (stringExpression != null) {
            if (stringExpression.startsWith("#")) {
                try {
                    this.backgroundColor = Color.parseColor(PickerUtils.expandColorCode(stringExpression));
                    this.backgroundColorIsRes = false;
                } catch (Exception e) {
                    this.backgroundColor = 0;
                    this.backgroundColorIsRes = false;
                    e.printStackTrace();
                    Log.e("Color Error", "Color code: " + stringExpression + " is invalid. So, initializing to Transparent color.");
                }
            } else {
                this.backgroundColor = Integer.parseInt(stringExpression.substring(1));
                this.backgroundColorIsRes = true;
            }
        } else {
            this.backgroundColor = 0;
            this.backgroundColorIsRes = false;
            Log.e("Color Error", "Color code must not be null");
        }
    }

    /**
     * The int form always marks the value as a resource id, never as a colour.
     */
    public void setHbBackgroundColor(int color) {
        this.backgroundColor = color;
        this.backgroundColorIsRes = true;
    }

    public ColorStateList getHbTextColor() {
        return this.textColor;
    }

    /**
     * Chooses the getColorStateList overload by API level and reads coreActivity, so it only works
     * after init; a missing resource sets the text colour to null.
     */
    public void setHbTextColor(int id) {
        try {
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
            	this.textColor = coreActivity.getResources().getColorStateList(id);
            } else {
            	this.textColor = coreActivity.getResources().getColorStateList(id, null);
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
            this.textColor = null;
        }
    }

    /**
     * Uses the constructor context, so it works during XML inflation before init.
     */
    public void setHbTextColor(String stringExpression) {
        this.textColor = PickerUtils.parseColorStateList(this.context, stringExpression);
    }

    public Typeface getHbTextFont() {
        return this.textFont;
    }

    public void setHbTextFont(Typeface font) {
        this.textFont = font;
    }

    public Typeface getFontType() {
        return fontType;
    }

    public void setFontType(String fontType) {
    }

    public void setFontType(Typeface fontType) {
        this.fontType = fontType;
    }

    /**
     * Only records the name; init turns it into a Typeface, so a call made after init has no
     * effect until init runs again.
     */
    public void setHbTextFont(String fontName) {
        this.fontName = fontName;
    }

    public String getHbUnselectedImg() {
        return this.unselectedImg;
    }

    public void setHbUnselectedImg(String unselectedImg) {
        this.unselectedImg = unselectedImg;
    }

    public String getHbSelectedImg() {
        return this.selectedImg;
    }

    public void setHbSelectedImg(String selectedImg) {
        this.selectedImg = selectedImg;
    }

    public String getHbBounds() {
        return this.bounds;
    }

    /**
     * Rebuilding replaces displayNames and keyValues, including any that were derived from list
     * data.
     */
    public void setBounds(String bounds) {
        this.bounds = bounds;
        this.reloadLists();
    }

    public String getHbStep() {
        return this.step;
    }

    public void setHbStep(String step) {
        this.step = step;
        this.reloadLists();
    }

    /**
     * When bounds and a name key are both set, the range is built first and then replaced by
     * listData, if any, because refreshLists runs last.
     */
    public void setDisableSorting(boolean disableSorting) {
        this.disableSorting = disableSorting;
        if (this.bounds != null) {
            this.reloadLists();
        }
        if (this.keyNameToData != null) {
            this.refreshLists();
        }
    }

    public String getReceiverIds() {
        return this.receiverIds;
    }

    /**
     * Splits on the literal "|||": "txtA|||txtB" gives two ids, and a name that does not resolve
     * adds 0. Without coreActivity only receiverIds is stored.
     */
    public void setHbReceiverControls(String receiverControls) {
        this.receiverIds = receiverControls;
        if (receiverControls != null && this.coreActivity != null) {
            String[] buffer = receiverControls.split("\\|\\|\\|");
            if (this.receiverControls == null) {
                this.receiverControls = new ArrayList();
            }
            this.receiverControls.clear();
            for (String str : buffer) {
                int res = this.coreActivity.getResources().getIdentifier(str, "id", this.context.getPackageName());
                this.receiverControls.add(res);
            }
        }
    }

    public List<Integer> getHbReceiverControls() {
        return this.receiverControls;
    }

    public void setIsSearchEnabled(boolean searchEnabled) {
        this.searchEnabled = searchEnabled;
    }

    public String getHbFirstOption() {
        return this.firstOption;
    }

    public void setHbFirstOption(String firstOption) {
        this.firstOption = firstOption;
    }

    public String getKeyNameToData() {
        return this.keyNameToData;
    }

    /**
     * Changing either key re-derives the lists at once from the current listData.
     */
    public void setKeyNameToData(String indexNameToData) {
        this.keyNameToData = indexNameToData;
        this.refreshLists();
    }

    public String getKeyToDataIndex() {
        return this.keyToDataIndex;
    }

    public void setKeyToDataIndex(String indexValueToData) {
        this.keyToDataIndex = indexValueToData;
        this.refreshLists();
    }

    public void setKeyNameToDataDisplay(String keyNameToDataDisplay) {
        this.displayKey = keyNameToDataDisplay;
    }

    public String getKeyNameToDataDisplay() {
        return this.displayKey;
    }

    /**
     * Writes only when there is no fragment or it has no network helper. activeView is searched
     * first and the fragment root second; ids that are not TextViews are skipped.
     */
    public void setDataForReceiver(String data) {
        if (this.coreFragment == null || this.coreFragment.getNetworkHelper() == null) {
            if (this.receiverControls != null && this.receiverControls.size() > 0) {
                View selPickView;
                if (this.activeView != null) {
                    for (int res : (ArrayList<Integer>) this.receiverControls) {
                        selPickView = this.activeView.findViewById(res);
                        if (selPickView != null && selPickView instanceof TextView) {
                            ((TextView) selPickView).setText(data);
                        }
                    }
                } else if (this.coreFragment != null && this.coreFragment.rootView != null) {
                    for (int res : (ArrayList<Integer>) this.receiverControls) {
                        selPickView = this.coreFragment.rootView.findViewById(res);
                        if (selPickView != null && selPickView instanceof TextView) {
                            ((TextView) selPickView).setText(data);
                        }
                    }
                }
            }
        }
    }

    /**
     * Without receivers the button's own text is used. Otherwise only the first receiver is read:
     * through HbControl.getData under the fragment root, or as TextView text under activeView when
     * there is no fragment. If nothing is found the earlier receiverText is returned unchanged.
     */
    public String getDataFromReceiverControl() {
        if (this.receiverControls == null || this.receiverControls.isEmpty()) {
            this.receiverText = String.valueOf(this.getText());
        } else if (this.coreFragment != null) {
            View selPickView = this.coreFragment.rootView.findViewById(((Integer) this.receiverControls.get(0)));
            if (selPickView instanceof HbControl) {
                if (((HbControl) selPickView).getData() != null) {
                    this.receiverText = ((HbControl) selPickView).getData();
                }
            }
        } else if (this.activeView != null) {
            View selPickView = this.activeView.findViewById(((Integer) this.receiverControls.get(0)));
            if (selPickView instanceof TextView) {
                this.receiverText = String.valueOf(((TextView) selPickView).getText());
            }
        }
        this.receiverDataLoaded = true;
        return this.receiverText;
    }

    public void setShouldPickerDataLoadAfterClick(boolean shouldLoadAfterClick) {
        this.shouldLoadAfterClick = shouldLoadAfterClick;
    }

    /**
     * Each JSON object becomes a Map of stringified values. Entries that are not objects raise
     * JSONException and are skipped, and empty objects are dropped. A null array keeps the old
     * listData but still reselects receiverText.
     */
    public void setData(JSONArray dataArray) {
        this.receiverDataLoaded = false;
        this.dataArray = dataArray;
        if (dataArray != null) {
            //Initializing and setting  all keys and their values into a map object
            this.listData = new ArrayList();
            for (int i = 0; i < this.dataArray.length(); i++) {
                try {
                    JSONObject jObject = this.dataArray.getJSONObject(i);
                    Map<String, String> map = new HashMap();
                    Iterator<String> keys = jObject.keys();

                    while (keys.hasNext()) {
                        String key = keys.next();
                        String value = String.valueOf(jObject.get(key));
                        map.put(key, value);
                    }
                    if (map.size() > 0) {
                        this.listData.add(map);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            this.refreshLists();
        }
        this.selectItem(this.receiverText);
    }

    /**
     * Reads the selection lazily: with no selected value it tries the receiver text first. It
     * returns the key value, not the display name.
     */
    public String getData() {
        if (CITActivity.isBlank(this.selectedValue)) {
            String text = this.getDataFromReceiverControl();
            if (CITActivity.isBlank(text) == false) {
                this.selectItem(text);
            }
        }
        return this.selectedValue;
    }

    /**
     * Accepts a display name or a value; with lists present, receivers get the display name.
     * Example: names [Oslo, Rome], values [7, 9]: "9" writes "Rome", and an unknown value writes
     * "".
     */
    public void setData(String data) {
        this.dataValue = data;
        this.selectItem(data);
        if (this.displayNames != null && this.keyValues != null) {
            this.dataValue = this.selectedName;
        }
        this.setDataForReceiver(this.dataValue);
    }

    public List<Object> getListData() {
        return this.listData;
    }

    /**
     * The caller's list is kept as the field and sorted in place by refreshLists, so the caller
     * sees the new order.
     */
    public void setData(List<Object> listData) {
        this.receiverDataLoaded = false;
        this.listData = listData;
        this.refreshLists();
        this.selectItem(this.receiverText);
    }

    public String getKeyToDataSource() {
        return this.keyToDataSource;
    }

    /**
     * The listener receives action 0, 1 or 2 for cancel, OK and reset. Cancel only computes its
     * values; it changes nothing and notifies no one, and the next open builds a fresh adapter
     * from the stored selection.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int pickerAction;

        SelectionAdapter adapter = this.adapter;
        switch (which) {
            case DialogInterface.BUTTON_NEGATIVE:
                pickerAction = Integer.parseInt("0");
                String buttonClicked = ResourceUtils.resolveString(context,"cancel");
                break;
            case DialogInterface.BUTTON_NEUTRAL:
                pickerAction = Integer.parseInt("2");
                this.receiverDataLoaded = false;
                String buttonClicked1 = ResourceUtils.resolveString(context,"reset");
                // Reset makes the first option the new initial text and selects it. The button
                // text changes only when there are no receivers; otherwise the receivers get it.
                this.selectItem(this.initialText = this.getHbFirstOption());

                if (CITActivity.isBlank(this.receiverIds)) {
                    this.setText(this.initialText);
                }
                this.setDataForReceiver(this.initialText);
                this.notifyPickerDone(pickerAction, buttonClicked1);
                break;
            case DialogInterface.BUTTON_POSITIVE:
                pickerAction = Integer.parseInt("1");
                this.receiverDataLoaded = false;
                String buttonClicked2 = ResourceUtils.resolveString(context,"ok");
                // OK takes over the adapter's choice, which may be empty if nothing was tapped.
                if(adapter != null) {
                    this.selectedName = adapter.selectedName;
                    this.selectedValue = adapter.selectedValue;
                }
                HbControlConfig hbConfig = coreFragment.getControlByName(this.getCommonHbControlDetails().resourceName);
                boolean isDataExistInDataSource = false;
                // When another control feeds this picker, the choice is passed to it through
                // SelectableListControl.onItemSelected, and this picker's own text and receivers
                // are left untouched.
                if(CITActivity.isBlank(hbConfig.dataSourceKey) == false){
                    HbControlConfig dataList = coreFragment.getControlByName(hbConfig.dataSourceKey);
                    Object dataListControl = dataList.value;
                    if(dataListControl instanceof SelectableListControl){
                        ((SelectableListControl)dataListControl).onItemSelected(this.getKeyNameToData(), this.selectedName, this.getReceiverIds(), 0, this);
                    }
                    isDataExistInDataSource = true;
                }
                // Otherwise a non-blank choice updates the scroll index and the button text (when
                // there are no receivers) or the receivers; a blank choice only notifies.
                if (isDataExistInDataSource == false && CITActivity.isBlank(this.selectedName) == false) {
                    this.selectedIndex = adapter.selectedPosition;
                    if(CITActivity.isBlank(this.receiverIds)){
                        this.setText(this.selectedName);
                    }
                    this.setDataForReceiver(this.selectedName);
                }
                this.notifyPickerDone(pickerAction, buttonClicked2);
                break;
        }
    }
    /******************** HB Control Implementation  ************************/

    /**
     * Notifies action done on picker
     *
     * @param action picker action constant
     * @param item   clicked button
     */
    public final void notifyPickerDone(int action, String item) {
        // getData may read the receiver control and change the selection before the listener sees
        // it.
        Log.d("Index - Data", this.getData() + " - " + this.selectedName);
        if (this.pickerDoneListener != null) {
            ArrayList selectedItems = new ArrayList();
            // The row is found by the position of the name in displayNames, which lines up with
            // listData because refreshLists sorted both the same way: name at index 2 gives
            // listData.get(2). With no list data, as in range mode, the list stays empty.
            if (this.listData != null && !this.listData.isEmpty()) {
                int index = this.displayNames.indexOf(this.selectedName);
                if (index >= 0 && index < this.listData.size()) {
                    selectedItems.add(this.listData.get(this.displayNames.indexOf(this.selectedName)));
                }
            }
            this.getData();
            this.pickerDoneListener.onPickerDone(action, item, selectedItems);
        }
    }

    /**
     * Keeps receiverText in step with every text change, including reset and OK, so the next open
     * preselects what the button shows.
     */
    @Override
    public final void setText(CharSequence text, BufferType bufferType) {
        super.setText(text, bufferType);
        this.receiverText = text != null ? text.toString() : null;
    }

    public PickerDoneListener getPickerDoneListener() {
        return this.pickerDoneListener;
    }

    public void setPickerDoneListener(PickerDoneListener listener) {
        this.pickerDoneListener = listener;
    }

    public View getDialogView() {
        return this.dialogView;
    }

    /**
     * setDataForReceiver searches this view before the fragment root, while
     * getDataFromReceiverControl uses it only when there is no fragment.
     */
    public void setActiveView(View activeView) {
        this.activeView = activeView;
    }
}
