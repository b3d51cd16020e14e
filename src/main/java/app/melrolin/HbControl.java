/*
 * Defines what a screen control provides so that activities and fragments can drive it in one way.
 * A control is attached to its activity and fragment, takes data or API responses, and gives its
 * value back as a string or a keyed map. It also takes properties, themes and validation errors.
 */
package app.melrolin;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import app.config.CitConstants.EventType;
import app.config.CitConstants.PropertyName;
import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.screennavigation.CITCoreFragment;

import java.util.LinkedHashMap;

public interface HbControl {

    Drawable getBgDrawable();

    ControlDetails getCommonHbControlDetails();

    Object getControlObject();

    CITCoreActivity getCoreActivity();

    CITCoreFragment getCoreFragment();

    String getData();

    /**
     * Key used both to read the control's value out of incoming data and to bind its value back to
     * the fragment.
     */
    String getKeyNameToData();

    String getKeyToDataSource();

    LinkedHashMap<String, Object> getMapData();

    boolean appliesThemeBgColor();

    boolean appliesThemeBorderColor();

    boolean appliesThemeTextColor();

    void setData(String data);

    void handleApiResponse(Object data, EventType eventType, String params);

    void handleControlData(Object data, String keyName, boolean isLinked, String params);

    void onValidationError(String errorMessage);

    void applyProperty(PropertyName propertyName, Object propertyValue);

    void applyStyle(ColorStateList textColor, StateListDrawable backgroundStateListDrawable, String key, String textAlign, String innerTextAlign);

    void attachToCore(CITCoreActivity coreActivity, CITCoreFragment coreFragment);
}
