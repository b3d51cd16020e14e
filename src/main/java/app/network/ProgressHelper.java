/*
 * Holds the settings and state for one web-service request, such as context, message, parameters,
 * headers, listener, retry count and timeout, and shows or hides a progress indicator around it.
 * show and dismiss pick the indicator from the style field: style 2 builds a ProgressDialog, style
 * 3 (the default) builds a KProgressHUD spinner, and any other value shows nothing. Subclasses
 * supply execute for a background send that reports to a ResultListener, and executeSync for a
 * blocking call that returns a WSResponse. dismiss only closes the indicator stored by the latest
 * show, so call it after show with the same style.
 */
package app.network;

import android.app.ProgressDialog;
import android.content.Context;

import com.torvalin.mehndidesign.R;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.LinkedHashMap;

import webservice.Checks;
import webservice.Param;
import webservice.RequestConfig;
import webservice.WSResponse;

public abstract class ProgressHelper implements Param {
    public static boolean active = true;
    public Context context;
    public String title;
    public LinkedHashMap<String, Object> params;
    public String message;
    public ProgressDialog           progressDialog;
    public KProgressHUD             hud;
    public boolean                  cancellable;
    public String                   tag;
    public Class<?>                 type;
    public ResultListener           listener;
    public Object                   data;
    public int                      status;
    public boolean                  loaded;
    public LinkedHashMap<String, Object> headers;
    public boolean                  showing;
    public boolean                  silent;
    public int                      retryCount;
    public RequestConfig            callback;
    public int                      count         = 0;
    public int                      timeoutSeconds = 120;
    public boolean                  useCache;
    // stored enum value, 0 means none
    public int                      style         = 3;

    /**
     * The switch shifts style down by one: style 2 reaches case 1 and closes the ProgressDialog,
     * and style 3 reaches case 2 and closes the HUD. Style 1 lands on case 0, which has no branch,
     * so nothing happens.
     */
    public final void dismiss() {
        if (style != 0) {
            switch (style - 1) {
                case 1:
                    // The null check lets dismiss run safely before show has ever built a dialog.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    break;

                case 2:
                    // The HUD is closed only while it is still on screen.
                    if (hud != null && hud.isShowing()) {
                        hud.dismiss();
                    }
                    break;
            }
        }
    }

    /**
     * Each call builds a new indicator and overwrites the field, and any earlier one left open is
     * not closed here.
     */
    public final void show() {
        if (style != 0) {
            switch (style - 1) {
                case 1:
                    progressDialog = new ProgressDialog(context);
                    // When message is empty, the api_progress_wait string resource is shown
                    // instead.
                    progressDialog.setMessage(Checks.isEmpty(message)
                            ? context.getString(R.string.api_progress_wait) : message);
                    if (!Checks.isEmpty(null)) {
                        progressDialog.setTitle(null);
                    }
                    // The cancellable flag governs both the back button and touches outside the
                    // dialog.
                    progressDialog.setCancelable(cancellable);
                    progressDialog.setCanceledOnTouchOutside(cancellable);
                    progressDialog.show();
                    break;
                case 2:
                    // Builds an indeterminate spinner at animation speed 2 that dims the screen
                    // behind it to half.
                    hud = KProgressHUD.create(context)
                            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                            .setLabel(Checks.isEmpty(message)
                                    ? context.getString(R.string.api_progress_wait) : message)
                            .setAnimationSpeed(2)
                            .setCancellable(cancellable)
                            .setDimAmount(0.5f);
                    if (!Checks.isEmpty(null)) {
                        hud.setDetailsLabel(null);
                    }
                    hud.show();
                    break;
            }
        }
    }

    /**
     * Sends the request in the background and reports to the listener.
     */
    public abstract void execute();

    /**
     * Sends the request on the calling thread and returns the answer.
     */
    public abstract WSResponse executeSync();

    /**
     * What one request brought back: the body on success, else the error message; the HTTP status
     * code; and whether the network was there.
     */
    public static final class RawResponse {
        public String body;
        public String errorMessage;
        public boolean networkAvailable;
        public int statusCode;
    }

    /**
     * Gets the WSResponse on success or on failure.
     */
    public interface ResultListener<T> {

        void onSuccess(WSResponse<T> response);

        void onFailure(WSResponse<T> response);
    }
}
