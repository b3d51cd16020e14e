package dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The app's one loading dialog: a spinner or a percentage bar, a message line (id
 * progressMessage1) and a detail line for the percentage.
 */
public final class LoadingDialogs {
    public static Dialog dialog;
    public static boolean progressShowing;
    /** The spinner, id progressBar_defualt. */
    public static ProgressBar defaultProgressBar;
    /** The 0-100 bar of a determinate dialog. */
    public static ProgressBar progressBar;
    public static TextView messageView;
    private static TextView titleView;

    /**
     * Closes a dialog still showing and shows a new one. A determinate dialog shows the bar instead
     * of the spinner. Blank colours keep the platform's.
     */
    public static Dialog show(Activity activity, String message, boolean determinate, String textColor, String bgColor, boolean cancelable) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        int padding = Math.round(24 * activity.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        if (!TextUtils.isEmpty(bgColor)) {
            layout.setBackgroundColor(Color.parseColor(bgColor));
        }
        defaultProgressBar = new ProgressBar(activity);
        setIdByName(activity, defaultProgressBar, "progressBar_defualt");
        defaultProgressBar.setVisibility(determinate ? View.GONE : View.VISIBLE);
        layout.addView(defaultProgressBar);
        progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        progressBar.setVisibility(determinate ? View.VISIBLE : View.GONE);
        layout.addView(progressBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        titleView = new TextView(activity);
        setIdByName(activity, titleView, "progressMessage1");
        titleView.setGravity(Gravity.CENTER);
        layout.addView(titleView);
        messageView = new TextView(activity);
        messageView.setGravity(Gravity.CENTER);
        messageView.setVisibility(View.GONE);
        layout.addView(messageView);
        if (!TextUtils.isEmpty(textColor)) {
            titleView.setTextColor(Color.parseColor(textColor));
            messageView.setTextColor(Color.parseColor(textColor));
        }
        setMessage(message);
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        dialog.setCancelable(cancelable);
        dialog.show();
        return dialog;
    }

    /**
     * Sets the message line; a blank message hides it.
     */
    public static void setMessage(String message) {
        if (titleView != null) {
            titleView.setText(message);
            titleView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        }
    }

    private static void setIdByName(Activity activity, View view, String name) {
        int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
        if (id != 0) {
            view.setId(id);
        }
    }
}
