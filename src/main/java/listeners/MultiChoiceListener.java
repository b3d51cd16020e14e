package listeners;

import android.content.DialogInterface;

import com.renmetra.lib.pickerview.SpinnerBase;

/**
 * Records a multiple-choice tap in the picker's checkedItems and, with select-all on, keeps row 0
 * in step with the other rows.
 */
public final class MultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
    public final SpinnerBase picker;

    public MultiChoiceListener(SpinnerBase picker) {
        this.picker = picker;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which, boolean isChecked) {
        picker.checkedItems[which] = isChecked;
        if (picker.selectAllEnabled)
            SpinnerBase.selectAllOption(picker, which, picker.dialog.getListView(), isChecked);
    }
}
