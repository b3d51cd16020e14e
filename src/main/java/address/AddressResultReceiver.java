package address;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

/**
 * Carries the address GeoCoderService finds back to the screen that asked for it.
 */
public final class AddressResultReceiver extends ResultReceiver {
    public Callback callback;

    public AddressResultReceiver(Handler handler) {
        super(handler);
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        if (callback != null) {
            callback.onAddressResult(resultCode, resultData);
        }
    }

    /**
     * Result code 0 brings the address under "address"; 1 brings the reason under "message".
     */
    public interface Callback {
        default void onAddressResult(int resultCode, Bundle resultData) {
        }
    }
}
