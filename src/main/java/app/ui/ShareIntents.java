/*
 * Builds an untitled system chooser for a share intent, which reports the picked target to the
 * given IntentSender.
 */
package app.ui;

import android.content.Intent;
import android.content.IntentSender;

public final class ShareIntents {
    public static Intent createChooser(Intent shareIntent, IntentSender pendingIntent) {
        return Intent.createChooser(shareIntent, null, pendingIntent);
    }
}
