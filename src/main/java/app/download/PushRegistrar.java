package app.download;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.teldavo.screennavigation.CITCoreActivity;

import java.util.UUID;

/**
 * Hands the app its push token as a broadcast of <package> + TOKEN_ACTION with extra DEVICE_TOKEN,
 * which registration.GcmRegistrar receives and saves. The push service is outside this app, so the
 * token is made here: one random id per install, kept as DEVICE_TOKEN.
 */
public final class PushRegistrar {
    public static final String TOKEN_ACTION = ".push.token";
    public static PushRegistrar instance;
    public final Context context;

    public PushRegistrar(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The saved token is handed out again unless forceRefresh asks for a new one. The broadcast is
     * sent after the current task, so a receiver registered meanwhile gets it.
     */
    public final void register(boolean forceRefresh) {
        String saved = CITCoreActivity.getSessionValue(context, "DEVICE_TOKEN");
        final String token = forceRefresh || TextUtils.isEmpty(saved) ? UUID.randomUUID().toString() : saved;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(context.getPackageName() + TOKEN_ACTION);
                intent.setPackage(context.getPackageName());
                intent.putExtra("DEVICE_TOKEN", token);
                context.sendBroadcast(intent);
            }
        });
    }
}
