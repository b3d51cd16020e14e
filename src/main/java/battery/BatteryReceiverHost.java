package battery;

import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.teldavo.batteryutils.CITBatteryDetail;
import com.teldavo.navigation.CITActivity;
import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.screennavigation.CITCoreFragment;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;

import app.config.CitConstants;
import app.config.ControlUtils;
import app.melrolin.ControlDetails;
import app.melrolin.HbControl;
import app.melrolin.HbControlConfig;
import json.JsonConverter;
import listeners.BatteryCallback;

/**
 * A screen's value resolver: reads and writes values by source (the page's controls, the session,
 * the response rows, the previous page's parameters) and loads the screen's data files.
 */
public final class BatteryReceiverHost {
    public final CITCoreActivity activity;
    public final CITCoreFragment fragment;

    public BatteryReceiverHost(CITCoreActivity activity, CITCoreFragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    /**
     * Replaces the session placeholders in the text with their values.
     */
    public final String resolveString(String text) {
        return CITCoreActivity.resolveSessionValues(activity, text);
    }

    /**
     * The value of key in the given source, or fallback when the source has none.
     */
    public final Object resolve(CitConstants.ValueSource source, String key, Object fallback, ArrayList<Object> resultList) {
        Object value = null;
        switch (source) {
            case CURRENTPAGE:
                value = fragment.getControlData(key, false);
                break;
            case IMAGE:
                value = fragment.getControlData(key, true);
                break;
            case CURRENT_TIME_STAMP:
                // The key is the date pattern; without one the time is given in milliseconds.
                value = CITActivity.isBlank(key) ? String.valueOf(System.currentTimeMillis())
                        : new SimpleDateFormat(key, Locale.US).format(new Date());
                break;
            case DEVICE:
                value = getValue(key);
                break;
            case RESPONSE:
                if (resultList != null && !resultList.isEmpty() && resultList.get(0) instanceof LinkedHashMap) {
                    value = ControlDetails.resolveKeyPath(key, (LinkedHashMap) resultList.get(0));
                }
                break;
            case SESSION:
                value = getValue(key);
                break;
            case PREVIOUSPAGE:
                value = getStored(key);
                break;
            default:
                value = key;
                break;
        }
        return value == null || "".equals(value) ? fallback : value;
    }

    /**
     * A device value (device token, location ...) from the session store.
     */
    public final Object getValue(String key) {
        return CITCoreActivity.getSessionValue(activity, key);
    }

    /**
     * A value of the parameters the previous page passed to this screen.
     */
    public final Object getStored(String key) {
        if (fragment.params == null) {
            return "";
        }
        return ControlDetails.resolveKeyPath(key, new LinkedHashMap<>(fragment.params));
    }

    /**
     * Stores value under key in the named source: SESSION, CURRENTPAGE (the control's data),
     * RESPONSE (the screen's result data) or PREVIOUSPAGE (the screen's parameters).
     */
    public final void setValue(String source, String key, String value) {
        switch (CitConstants.ValueSource.valueOf(source.toUpperCase(Locale.US))) {
            case SESSION:
                CITCoreActivity.saveSessionValue(activity, key, value, false);
                break;
            case CURRENTPAGE: {
                HbControlConfig control = fragment.getControlByName(key);
                if (control != null && control.value instanceof HbControl) {
                    ((HbControl) control.value).setData(value);
                }
                break;
            }
            case RESPONSE: {
                LinkedHashMap<String, Object> row = new LinkedHashMap<>();
                row.put(key, value);
                fragment.addResultData(row);
                break;
            }
            case PREVIOUSPAGE:
                if (fragment.params == null) {
                    fragment.params = new LinkedHashMap<>();
                }
                fragment.params.put(key, value);
                break;
            default:
                break;
        }
    }

    /**
     * The rows of a JSON data file in the assets, e.g. "designs.json"; a single object gives one
     * row.
     */
    public final ArrayList<LinkedHashMap<String, Object>> loadDataFile(String fileName) throws Exception {
        InputStream in = activity.getAssets().open(fileName);
        try {
            String json = ControlUtils.readStream(in);
            if (TextUtils.isEmpty(json)) {
                return new ArrayList<>();
            }
            return JsonConverter.parse(json);
        } finally {
            in.close();
        }
    }

    /**
     * Reads the battery once for this screen: it registers a CITBatteryDetail for the (sticky)
     * battery broadcast, saves what it reports in the session as batteryState, batteryLevel and
     * otherDetails, and unregisters it.
     */
    public final class HostHolder implements BatteryCallback {
        public final CITBatteryDetail receiver = new CITBatteryDetail(this);

        public HostHolder() {
            activity.registerReceiver(receiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        }

        @Override
        public final void receivedInfo(String batteryState, String batteryLevel, String otherDetails) {
            CITCoreActivity.saveSessionValue(activity, "batteryState", batteryState, false);
            CITCoreActivity.saveSessionValue(activity, "batteryLevel", batteryLevel, false);
            CITCoreActivity.saveSessionValue(activity, "otherDetails", otherDetails, false);
        }

        @Override
        public final void unRegister() {
            activity.unregisterReceiver(receiver);
        }
    }
}
