/*
 * Requests only those of its permissions that the activity does not hold yet. The caller sets
 * permissions, and optionally title and callback, before calling requestMissingPermissions. If all
 * are already granted, the callback gets allGranted true at once, with the full array passed as
 * deniedBefore. Otherwise the system request starts for only the missing ones, and its result goes
 * to the activity's onRequestPermissionsResult rather than to this class.
 */
package ui.dialog;

import android.app.Activity;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.teldavo.screennavigation.CITCoreActivity;

import java.util.ArrayList;
import java.util.List;

public final class PermissionRequester {

    public final Activity activity;
    public String title;
    public String[] permissions;
    public PermissionResultCallback callback;

    public PermissionRequester(CITCoreActivity activity) {
        this.activity = activity;
    }

    public final void requestMissingPermissions() {
        List<String> neededPermissions = new ArrayList<>();

        for (String permission : this.permissions) {
            // 0 is PackageManager.PERMISSION_GRANTED; permissions must be non-null here.
            if (ContextCompat.checkSelfPermission(this.activity, permission) != 0 ){
                neededPermissions.add(permission);
            }
        }
        if (neededPermissions.size() > 0) {
            ActivityCompat.requestPermissions(
                this.activity,
                neededPermissions.toArray(new String[neededPermissions.size()]),
                38);
        } else {
            if (callback != null) {
                callback.onResult(
                        title, true, permissions, null, null);
            }
        }
    }

    public interface PermissionResultCallback {

        void onResult(
                String title,
                boolean allGranted,
                String[] deniedBefore,
                String[] grantedNow,
                String[] notGrantedNow);
    }
}
