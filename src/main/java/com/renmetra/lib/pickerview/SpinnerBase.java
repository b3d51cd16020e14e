/*
 * Builds a list picker dialog inside a DialogFragment from the arguments in its Bundle. The dialog
 * can carry a plain or custom title bar, an icon, a layout and buttons, and shows a list of
 * strings. onCreateDialog copies those arguments into public fields. The static helpers, the
 * adapter and the item click listener then read and write the same fields: items and displayList
 * hold the labels, checkedItems holds one check flag per row, and selectedPosition and
 * selectedText hold the single choice. When both image resources are positive, rows are drawn by
 * OptionAdapter and taps go to SpinnerItemClickListener; otherwise the builder's built-in choice
 * lists are used. Most methods catch their exceptions and log them instead of rethrowing.
 */
package com.renmetra.lib.pickerview;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import common.StringUtils;

import com.teldavo.screennavigation.CITCoreActivity;

import logging.Logger;

import app.download.ResourceUtils;

import java.util.ArrayList;

import listeners.ItemsClickListener;
import listeners.MultiChoiceListener;
import listeners.SingleChoiceListener;

/**
 * Also acts as the button listener, so the positive and negative buttons added in onCreateDialog
 * both report to onClick on this instance.
 */
public class SpinnerBase extends DialogFragment implements DialogInterface.OnClickListener
{
    // 100: single selection that dismisses on tap, 101: single selection, 102: multiple selection
    public final int pickerMode = 101;
    /**
     * Threshold for the image resources: both must be greater than this for the custom adapter to
     * be used.
     */
    public static final int NONE = 0;
    /**
     * -1 means nothing is chosen yet; selectSingleItem and the "selected_item" argument set it.
     */
    public int selectedPosition = -1;
    /**
     * Rebuilt from "display_list" on every onCreateDialog call, and left null when that argument
     * is absent.
     */
    public CharSequence[] items = null;
    public String selectedText = "";
    public int selectedImageRes = 0;
    public int unselectedImageRes = 0;
    /**
     * Row positions for multi-choice; collectSelectedItems refills it in ascending order from
     * checkedItems.
     */
    public int[] selectedIndices = null;
    /**
     * Parallel to items, with one flag per row; when select-all is enabled, index 0 is the row
     * that stands for all the others.
     */
    public boolean[] checkedItems = null;
    public boolean cancelOnSelect = true;
    public boolean selectAllEnabled = false;
    public OptionAdapter adapter;
    public AlertDialog dialog;
    /**
     * Stays NONE unless "picker_type" is given, in which case it holds a value from 1 to 4.
     */
    public int pickerType = NONE;
    public ListView listView = null;
    public ArrayList<String> displayList = null;
    
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // getArguments can return null; every argument read below is guarded by this null check.
        Bundle extras = getArguments();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        
        try
        {
            // Cleared first so that a dialog built again never shows labels from an earlier build
            // when "display_list" is missing.
            items = null;
            
            // The default of -1 checks no row, both in checkedItems and in setSingleChoiceItems.
            int selectedItem = -1;
            int iconId = 0;
            String title = "";
            
            if(extras != null)
            {
                // Worked example: a stored "picker_type" of 3 gives pickerType 4, which is the
                // value selectSingleItem tests to dismiss after storing a choice.
                if (extras.containsKey("picker_type"))
                {
                    // The stored int is used as an index into the array
                    // {1, 2, 3, 4}; an out-of-range value throws and ends in the catch
                    // below.
                    pickerType = new int[] {1, 2, 3, 4}[extras.getInt("picker_type")];
                }
                
                // The title may be null; TextUtils.isEmpty treats null as empty, so no title is
                // set in that case.
                title = extras.getString("dialog_title");
                
                if(!TextUtils.isEmpty(title))
                    builder.setTitle(title);
                
                // An icon id of 0 counts as no icon, and iconId then stays 0 when passed to
                // getCustomTitleLayout.
                if(extras.containsKey("dialog_icon") && extras.getInt("dialog_icon") != 0)
                {
                    iconId = extras.getInt("dialog_icon");
                    builder.setIcon(iconId);
                }
                
                if(extras.containsKey("dialog_layout"))
                {
                    int viewId = extras.getInt("dialog_layout");
                    builder.setView(getActivity().getLayoutInflater().inflate(viewId, null));
                }
                
                // The button is added only when its text is non-empty; its clicks arrive in
                // onClick with BUTTON_POSITIVE.
                if(extras.containsKey("positivebuttontext") && !TextUtils.isEmpty(extras.getString("positivebuttontext")))
                {
                    builder.setPositiveButton(extras.getString("positivebuttontext"), this);
                }
                
                if (extras.containsKey("negativebuttontext") && !TextUtils.isEmpty(extras.getString("negativebuttontext")))
                {
                    builder.setNegativeButton(extras.getString("negativebuttontext"), this);
                }
                
                // The field keeps its default of true unless the argument is present.
                if(extras.containsKey("cancelOnSelect"))
                {
                    cancelOnSelect = extras.getBoolean("cancelOnSelect", false);
                }
                
                if(extras.containsKey("selected_item"))
                {
                    selectedItem = extras.getInt("selected_item");
                }
                
                if (extras.containsKey("isenableselectalloption"))
                    selectAllEnabled = extras.getBoolean("isenableselectalloption");
                
                // getInt returns 0 for a missing key, so when all three keys are absent the plain
                // title set above is kept.
                int primaryColor = extras.getInt("hbToolBarTitleColor");
                int titleBgColor = extras.getInt("hbToolBarBackgroundColor");
                int titleBgImage = extras.getInt("hbToolBarBackgroundImage");
                
                // Any single non-zero value switches to the custom title view, which takes the
                // place of the title and icon set on the builder above.
                if (primaryColor != 0 || titleBgImage != 0 || titleBgColor != 0)
                {
                    builder.setCustomTitle(getCustomTitleLayout(getActivity(), title, primaryColor, titleBgColor, titleBgImage, iconId));
                }
                
                // Both default to 0 when missing, which sends creation down the built-in
                // choice-list branch below.
                selectedImageRes = extras.getInt("hbSelectedImg");
                unselectedImageRes = extras.getInt("hbUnselectedImg");
                
                if(extras.containsKey("display_list"))
                {
                    displayList = extras.getStringArrayList("display_list");
                    
                    if (displayList != null)
                    {
                        // The array has exactly the list's size, so toArray fills it in place.
                        items = new CharSequence[displayList.size()];
                        displayList.toArray(items);
                    }
                }
            }
            
            // Both resources must be positive to use OptionAdapter; a 0 or -1 in either one
            // selects the builder's own single or multi-choice list.
            if (selectedImageRes > NONE && unselectedImageRes > NONE)
            {
                if(extras.containsKey("selected_multiple_item"))
                {
                    selectedIndices = extras.getIntArray("selected_multiple_item");
                }
                
                if(pickerMode == 102)
                {
                    setSelectedItems(selectedIndices);
                }
                else
                {
                    // Single-choice state: one flag per row, set only when selectedItem is in
                    // range. For example, with 5 items, selectedItem 2 checks row 2 and
                    // selectedItem 7 checks none.
                    checkedItems = new boolean[items.length];
                    if(items.length > selectedItem && selectedItem >= 0)
                        checkedItems[selectedItem] = true;
                }
                
                if (selectedImageRes > NONE && unselectedImageRes > NONE)
                {
                    adapter = new OptionAdapter();
                    // The builder needs a click listener for the adapter list; the tap handling
                    // actually used is attached to the list view after create.
                    builder.setAdapter(adapter, new ItemsClickListener());
                    dialog = builder.create();
                    
                    // The list view exists once create has run, so the item click listener is set
                    // here and takes the place of the builder's handler.
                    listView = dialog.getListView();
                    
                    if (listView != null)
                        listView.setOnItemClickListener(new SpinnerItemClickListener(this));
                }
            }
            else
            {
                if (pickerMode == 102)
                {
                    if(extras.containsKey("selected_multiple_item"))
                    {
                        selectedIndices = extras.getIntArray("selected_multiple_item");
                    }
                    
                    setSelectedItems(selectedIndices);
                    // setMultiChoiceItems takes its initial check states from checkedItems, which
                    // setSelectedItems has just rebuilt.
                    builder.setMultiChoiceItems(items, checkedItems, new MultiChoiceListener(this));
                    dialog = builder.create();
                }
                else
                {
                    // Keeps any earlier selectedPosition when no preselected row was passed.
                    selectedPosition = (selectedItem != -1) ? selectedItem : selectedPosition;
                    builder.setSingleChoiceItems(items, selectedItem, new SingleChoiceListener(this));
                    dialog = builder.create();
                }
            }
        }
        catch (Exception ex)
        {
            // Any failure is logged; when no dialog was built, one is created from the builder
            // as configured so far.
            Logger.error(SpinnerBase.class.getName()+" onCreateDialog ", ex.getMessage());
            // A dialog built before the failure is kept; otherwise the builder is used with
            // whatever was configured before the exception.
            if (dialog == null)
                dialog = builder.create();
        }
        return dialog;
    }
    /**
     * Rebuilds checkedItems to match items and marks every given position. It needs items to be
     * non-null; otherwise the exception is logged and checkedItems stays as it was. An
     * out-of-range index throws during the loop, and the marks set before it remain.
     */
    public final void setSelectedItems(int[] selectedIndices)
    {
        try
        {
            checkedItems = new boolean[items.length];
            this.selectedIndices = selectedIndices;
            
            if (selectedIndices != null && selectedIndices.length >= 0)
            {
                for (int selectedItem : selectedIndices)
                {
                    checkedItems[selectedItem] = true;
                }
                
                if (selectAllEnabled)
                {
                    // With select-all enabled, row 0 is checked only when the other rows were all
                    // given. For example, 5 items and 4 indices gives 5 == 4 + 1, so row 0 is
                    // checked.
                    if (items.length == (this.selectedIndices.length + 1))
                        checkedItems[0] = true;
                    else
                        checkedItems[0] = false;
                }
            }
        }
        catch (Exception e)
        {
            Logger.error(SpinnerBase.class.getName()+" multipleItem ", e.getMessage());
        }
    }
    /**
     * Converts checkedItems into selectedIndices in ascending order. For example, {false, true,
     * true} gives {1, 2}. Labels are gathered only to size the index array, so displayList must be
     * non-null whenever any row is checked.
     */
    public final void collectSelectedItems()
    {
        try
        {
            int i;
            ArrayList<String> selectedItems = new ArrayList<String>();
            // When checkedItems is null, selectedIndices keeps its previous value.
            if (checkedItems != null)
            {
                for (i = 0; i < checkedItems.length; i++)
                    if (checkedItems[i])
                        selectedItems.add(displayList.get(i));
                
                selectedIndices = new int[selectedItems.size()];
                // Each checked row keeps its own position, so repeated labels still map to their
                // own rows.
                int count = 0;
                for (i = 0; i < checkedItems.length; i++)
                    if (checkedItems[i])
                        selectedIndices[count++] = i;
            }
        }
        catch (Exception e)
        {
            Logger.error(SpinnerBase.class.getName()+" selectedItems ", e.getMessage());
        }
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        try
        {
            // Any value other than the two button constants falls through with no effect.
            switch (which)
            {
            case DialogInterface.BUTTON_POSITIVE:
                if(pickerMode != 102)
                {
                    // A label already stored by selectSingleItem wins; otherwise it is read from
                    // items, which must cover selectedPosition.
                    if (TextUtils.isEmpty(selectedText) && selectedPosition > -1)
                        selectedText = String.valueOf(items[selectedPosition]);
                    // there is no result receiver, so this always ends in the log below
                    throw null;
                }
                else
                {
                    // On confirm in multi-choice mode, the check flags are turned into row
                    // positions.
                    collectSelectedItems();
                }
                break;
                
            case DialogInterface.BUTTON_NEGATIVE:
                // there is no result receiver, so this always ends in the log below
                throw null;
            }
        }
        catch (Exception e)
        {
            Logger.error(SpinnerBase.class.getName()+" onClick ", e.getMessage());
        }
    }
    
    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public final void onDestroyView()
    {
        try
        {
            // With a retained instance, clearing the dismiss message keeps super.onDestroyView
            // from delivering a dismiss callback to this fragment when it tears down the dialog.
            if (getDialog() != null && getRetainInstance())
                getDialog().setDismissMessage(null);
            super.onDestroyView();
        }
        catch (Exception e)
        {
            Logger.error(SpinnerBase.class.getName() + " onDestroyView ", e.getMessage());
        }
    }
    
    /**
     * Draws each row as a CheckedTextView built in code, taking the label from displayList and the
     * check state from checkedItems at the same position.
     */
    public final class OptionAdapter extends BaseAdapter
    {
        public int itemCount = 0;
        /**
         * Captured when the adapter is constructed. The cast requires the host activity to be a
         * CITCoreActivity; a failed cast happens inside onCreateDialog's try block and is logged
         * there.
         */
        public final CITCoreActivity activity = (CITCoreActivity) getActivity();
        
        /**
         * The row count is fixed here; later changes to the size of displayList are not reflected,
         * even after notifyDataSetChanged.
         */
        public OptionAdapter()
        {
            itemCount = 0;
            
            if (displayList != null)
                itemCount = displayList.size();
        }
        
        @Override
        public final int getCount()
        {
            return itemCount;
        }
        
        @Override
        public final Object getItem(int position)
        {
            return displayList.get(position);
        }
        
        @Override
        public final long getItemId(int position)
        {
            return position;
        }
        
        @Override
        public final View getView(int position, View convertView, ViewGroup parent)
        {
            try
            {
                ViewHolder holder = null;
                CheckedTextView checkedTextView;
                // A recycled row reuses its holder, so only its text and check state are refreshed
                // below; the styling is applied once, when the row is created.
                if(convertView != null)
                {
                    holder = (ViewHolder) convertView.getTag();
                }
                else
                {
                    holder = new ViewHolder();
                    checkedTextView = new CheckedTextView(getActivity());
                    convertView = checkedTextView;
                    
                    AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    checkedTextView.setMaxLines(1);
                    checkedTextView.setLines(1);
                    checkedTextView.setEllipsize(TextUtils.TruncateAt.END);
                    checkedTextView.setPadding(10, 10, 10, 10);
                    convertView.setLayoutParams(lp);
                    checkedTextView.setGravity(Gravity.CENTER_VERTICAL);
                    
                    int checkStyle = 0;
                    if (pickerMode == 102)
                    {
                        // Looked up by name among the platform's drawables; getIdentifier returns
                        // 0 when nothing matches.
                        checkStyle = activity.getAppResources().getIdentifier("btn_radio", "drawable", "android");
                    }
                    else
                    {
                        checkStyle = activity.getAppResources().getIdentifier("btn_check", "drawable", "android");
                    }
                    
                    // The platform drawable is used only when both resources are -1; otherwise
                    // ResourceUtils builds a state drawable from the selected and unselected
                    // images.
                    if (selectedImageRes == -1 && unselectedImageRes == -1)
                        checkedTextView.setCheckMarkDrawable(checkStyle);
                    else
                        checkedTextView.setCheckMarkDrawable(ResourceUtils.createStateDrawable(activity, unselectedImageRes, selectedImageRes, unselectedImageRes));
                    
                    holder.checkedTextView = checkedTextView;
                    convertView.setTag(holder);
                }
                
                holder.checkedTextView.setText(displayList.get(position));
                // checkedItems needs an entry at this position; if it is missing, the exception is
                // logged and the row is returned with its new text but its old check state.
                holder.checkedTextView.setChecked(checkedItems[position]);
            }
            catch (Exception e)
            {
                Logger.error(SpinnerBase.class.getName()+" getView ", e.getMessage());
            }
            return convertView;
        }
        
        public final class ViewHolder
        {
            public CheckedTextView checkedTextView;
        }
    }
    
    /**
     * Stores position and label for a single-choice tap. Branches differ only in whether dismiss()
     * runs, and whether before or after the selection is stored.
     */
    public static void selectSingleItem(SpinnerBase current, int position)
    {
        try
        {
            // Every branch stores the position before the label, so a position beyond items is
            // logged after selectedPosition changes but before selectedText does.
            if (current.pickerMode == 100)
            {
                current.dismiss();
                current.selectedPosition = position;
                current.selectedText = String.valueOf(current.items[position]);
            }
            else if (current.pickerMode == 101 && current.cancelOnSelect && current.pickerType != 4)
            {
                current.selectedPosition = position;
                current.selectedText = String.valueOf(current.items[position]);
            }
            else if (current.pickerMode == 101 && current.cancelOnSelect && current.pickerType == 4)
            {
                current.selectedPosition = position;
                current.selectedText = String.valueOf(current.items[position]);
                current.dismiss();
            }
            else
            {
                current.selectedPosition = position;
                current.selectedText = String.valueOf(current.items[position]);
            }
        }
        catch (Exception e1)
        {
            Logger.error(SpinnerBase.class.getName()+" selectSingleItem ", e1.getMessage());
        }
    }
    
    /**
     * Keeps row 0, the select-all row, consistent with the other rows in both checkedItems and the
     * ListView's check state. Nothing happens when listView is null.
     */
    public static void selectAllOption(SpinnerBase current, int position, ListView listView, boolean check)
    {
        if (listView != null)
        {
            try
            {
                if (current.checkedItems != null && current.items != null)
                {
                    if (position == 0)
                    {
                        // Starts at 1 because the caller has already toggled row 0's own flag.
                        for (int i = 1; i < current.items.length; i++)
                        {
                            current.checkedItems[i] = check;
                            listView.setItemChecked(i, check);
                        }
                    }
                    else
                    {
                        // After the tapped flag is stored, row 0 is set to the opposite of check
                        // in the first branch and equal to check in the other two. For example,
                        // unchecking any row always unchecks row 0.
                        current.checkedItems[position] = check;
                        boolean modified = true;
                        if (check && StringUtils.isEqual(dropFirst(current.checkedItems, current.checkedItems.length), "false"))
                        {
                            current.checkedItems[0] = !check;
                            modified = !check;
                            listView.setItemChecked(0, modified);
                        }
                        else if (check || StringUtils.isEqual(dropFirst(current.checkedItems, current.checkedItems.length), "true"))
                        {
                            current.checkedItems[0] = check;
                            modified = check;
                            listView.setItemChecked(0, modified);
                        }
                        else
                        {
                            current.checkedItems[0] = check;
                            modified = check;
                            listView.setItemChecked(0, modified);
                        }
                    }
                }
            }
            catch (Exception e1)
            {
                Logger.error(SpinnerBase.class.getName()+" selectAllOption ", e1.getMessage());
            }
        }
    }
    
    @TargetApi(android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static LinearLayout getCustomTitleLayout(Context context, String title, int primaryColor, int bgColor, int bgImage, int iconId)
    {
        LinearLayout titleLayout = new LinearLayout(context);
        
        try
        {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            titleLayout.setLayoutParams(params);
            titleLayout.setOrientation(LinearLayout.HORIZONTAL);
            titleLayout.setGravity(Gravity.CENTER_VERTICAL);
            
            // An iconId of -1 leaves the icon out; onCreateDialog passes 0 when no icon was given,
            // which still adds the button.
            if(iconId != -1)
            {
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                
                ImageButton btn = new ImageButton(context);
                btn.setLayoutParams(params);
                btn.setBackgroundResource(iconId);
                
                titleLayout.addView(btn);
            }
            
            TextView titleText = new TextView(context);
            // When an icon was added, this is the same params object the icon uses, so the margins
            // apply to both views.
            params.setMargins(10, 0, 10, 0);
            titleText.setLayoutParams(params);
            int resourceId = android.R.style.TextAppearance_DeviceDefault_DialogWindowTitle;
            
            titleText.setTextAppearance(context, resourceId);
            
            // Both 0 and -1 keep the text appearance's own colour; because -1 is also opaque white
            // as a colour int, white cannot be chosen through this argument.
            if (primaryColor != 0 && primaryColor != -1)
            {
                titleText.setTextColor(primaryColor);
            }
            
            titleText.setText(title);
            titleLayout.addView(titleText);
            
            // The same rule applies to the background: 0 or -1 gives white.
            if (bgColor != 0 && bgColor != -1)
            {
                titleLayout.setBackgroundColor(bgColor);
            }
            else
            {
                titleLayout.setBackgroundColor(Color.WHITE);
            }
            
            // Runs after the colour step, so this step decides the final background: the image
            // when given, otherwise the colour step's result.
            if (bgImage != 0 && bgImage != -1)
            {
                titleLayout.setBackgroundResource(bgImage);
            }
            else if (bgColor == 0 || bgColor == -1)
            {
                titleLayout.setBackgroundColor(Color.WHITE);
            }
        }
        catch (Exception e)
        {
            Logger.error(SpinnerBase.class.getName()+" getCustomTitleLayout ", e.getMessage());
        }
        
        return titleLayout;
    }
    
    /**
     * Returns a copy of array without its first element, with length index - 1. When index is
     * larger than the array, the extra trailing entries stay false. For example, {true, false,
     * true} with index 3 gives {false, true}. index must be at least 1 and the array must be
     * non-empty.
     */
    public static boolean[] dropFirst(boolean[] array, int index)
    {
        
        if (1 > index)
        {
            throw new IllegalArgumentException();
        }
        if (1 > array.length)
        {
            throw new ArrayIndexOutOfBoundsException();
        }
        int len = Math.min(index - 1, array.length - 1);
        boolean[] output = new boolean[index - 1];
        System.arraycopy(array, 1, output, 0, len);
        return output;
    }
}
