/*
 * Holds a comma-joined list of permission names, built once when the interface is initialized.
 */
package ui.dialog;

import android.text.TextUtils;

public interface PermissionConstants {

    String permissionList = buildPermissionList();

    static String buildPermissionList(){
        TextUtils.join(",", new String[]{"WRITE_EXTERNAL_STORAGE"});
        // Gives "CAMERA,WRITE_EXTERNAL_STORAGE".
        return TextUtils.join(",", new String[]{"CAMERA", "WRITE_EXTERNAL_STORAGE"});
    }
}
