/*
 * Handles taps on the custom picker list for the SpinnerBase it was given. In multi-choice mode it
 * toggles the tapped row and, when select-all is on, updates row 0 to match. Otherwise it records
 * the single choice and leaves only that row checked. Either way it then redraws the rows.
 */
package com.renmetra.lib.pickerview;

import android.view.View;
import android.widget.AdapterView;

public final class SpinnerItemClickListener implements AdapterView.OnItemClickListener
{
    public final SpinnerBase object;
    
    public SpinnerItemClickListener(SpinnerBase object)
    {
        this.object = object;
    }

    @Override
	public final void onItemClick(AdapterView<?> parent, View arg1, int position, long id)
    {
        if (object.pickerMode == 102)
        {
            object.checkedItems[position] = !object.checkedItems[position];
            if(object.selectAllEnabled)
                SpinnerBase.selectAllOption(object, position, object.listView, object.checkedItems[position]);
        }
        else
        {
            SpinnerBase.selectSingleItem(object, position);
            object.checkedItems = new boolean[object.items.length];
            object.checkedItems[position] = true;
        }
        
        if(object.adapter != null)
            object.adapter.notifyDataSetChanged();
    }
}
