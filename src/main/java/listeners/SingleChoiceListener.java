package listeners;

import android.content.DialogInterface;

import com.renmetra.lib.pickerview.SpinnerBase;

/**
 * Records a single-choice tap as the picker's selected position and label.
 */
public final class SingleChoiceListener implements DialogInterface.OnClickListener {
    public final SpinnerBase picker;

    public SingleChoiceListener(SpinnerBase picker) {
        this.picker = picker;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        SpinnerBase.selectSingleItem(picker, which);
    }
}
