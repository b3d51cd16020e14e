package app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * Makes every receiver registered through it non-exported on Android 13 (API 33) and later,
 * unless the caller asks for an exported one. Earlier versions register as usual.
 */
public final class ReceiverContextWrapper extends ContextWrapper {
    public ReceiverContextWrapper(Context base) {
        super(base);
    }

    @Override
    public final Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Receivers registered through this wrapper are not exported on Android 13 and later
            return super.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            return super.registerReceiver(receiver, filter);
        }
    }

    @Override
    public final Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter, int flags) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // The caller's flags are kept, and RECEIVER_NOT_EXPORTED is added when they name
            // neither export flag. Below API 33 the flags pass through unchanged.
            int exportFlags = Context.RECEIVER_EXPORTED | Context.RECEIVER_NOT_EXPORTED;
            return super.registerReceiver(receiver, filter, (flags & exportFlags) == 0 ? flags | Context.RECEIVER_NOT_EXPORTED : flags);
        } else {
            return super.registerReceiver(receiver, filter, flags);
        }
    }
}
