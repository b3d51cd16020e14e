/*
 * Permission result callback that ignores every result, for requests that need no response.
 */
package app.config;

import ui.dialog.PermissionRequester;

public final class NoOpCallback implements PermissionRequester.PermissionResultCallback {
    @Override
    public final void onResult(String requestCode, boolean isGranted,
            String[] deniedPermissions, String[] grantedPermissions,
            String[] rationalePermissions) {
        // No-Op
    }
}
