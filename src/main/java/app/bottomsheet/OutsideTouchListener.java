/*
 * Click handler for the area outside a bottom sheet dialog that cancels the dialog only when it is
 * cancelable, showing and set to cancel on outside touch.
 */
package app.bottomsheet;

import android.content.res.TypedArray;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class OutsideTouchListener implements View.OnClickListener {
    public final BottomSheetDialog dialog;

    public OutsideTouchListener(BottomSheetDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (dialog.cancelable && dialog.isShowing()) {
            // The theme's windowCloseOnTouchOutside value is read once, defaulting to true, and
            // cached on the dialog; later clicks reuse the cached flag.
            if (!dialog.canceledOnTouchOutsideSet) {
                TypedArray attributes = dialog.getContext().obtainStyledAttributes(new int[]{android.R.attr.windowCloseOnTouchOutside});
                dialog.canceledOnTouchOutside = attributes.getBoolean(0, true);
                attributes.recycle();
                dialog.canceledOnTouchOutsideSet = true;
            }
            if (dialog.canceledOnTouchOutside) {
                dialog.cancel();
            }
        }
    }
}
