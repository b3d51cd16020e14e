/*
 * Routes main-thread messages whose what is 1 to the SizeReadyTarget carried in obj by calling its
 * onSizeReady.
 */
package app.request;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public final class MessageDispatcher {
    public final Handler handler = new Handler(Looper.getMainLooper(), new MainCallback());
    public boolean paused;

    public static final class MainCallback implements Handler.Callback {
        @Override
        public final boolean handleMessage(Message message) {
            int what = message.what;
            if (what != 1) {
                // Returning false lets the Handler's own handleMessage deal with any other code.
                return false;
            }
            ((SizeReadyTarget) message.obj).onSizeReady();
            return true;
        }
    }
}
