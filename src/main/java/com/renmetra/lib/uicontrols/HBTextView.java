/*
 * A TextView that also serves as an HbControl: the layout constructor turns its attributes into
 * ControlDetails and a ControlHelper, then underlines, renders and styles the layout text.
 * handleApiResponse, handleControlData and applyProperty all end in setData, which sets the
 * trimmed text, and getData and getMapData read that text back. attachToCore supplies the activity
 * and fragment, which stay null until it is called.
 */
package com.renmetra.lib.uicontrols;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.teldavo.navigation.CITActivity;
import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.screennavigation.CITCoreFragment;

import java.util.LinkedHashMap;

import app.config.CitConstants;
import app.config.ControlUtils;
import app.melrolin.AttributeParser;
import app.melrolin.ControlDetails;
import app.melrolin.ControlHelper;
import app.melrolin.HbControl;
import logging.Logger;

/**
 * The label control (type 104): shows text, taken from the layout or from data by keyNameToData.
 */
public class HBTextView extends TextView implements HbControl
{
   /**
    * Holds the last drawable passed to setBackground and is returned by getBgDrawable.
    */
   public Drawable bgDrawable;
   public ControlHelper styleHelper;
   public CITCoreActivity coreActivity;
   public CITCoreFragment coreFragment;
   public ControlDetails commonHbControlDetails;
   /**
    * Created on the first getMapData call and reused afterwards.
    */
   public LinkedHashMap<String, Object> mapData;

   /**
    * This constructor leaves commonHbControlDetails and styleHelper null, so the methods that use
    * them throw, and only applyProperty, setData and handleControlData catch and log that.
    */
   public HBTextView(Context context)
   {
      super(context);
   }

   public HBTextView(final Context context, AttributeSet attrs)
   {
      super(context, attrs);
      try
      {
         // The resource name passed on is the id's entry name, or "" when the view has no positive
         // id (View.NO_ID is -1).
         AttributeParser parser = new AttributeParser(context, attrs);
         // 104: label control type
         commonHbControlDetails = parser.buildDetails(getId(), 104, getId() > 0 ? context.getResources().getResourceEntryName(getId()) : "");
         styleHelper = new ControlHelper(context, this, 104, commonHbControlDetails);
         // OR keeps the paint's other flags and adds only the underline.
         if (commonHbControlDetails.enableUnderline)
         {
            setPaintFlags(getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
         }
         if (!TextUtils.isEmpty(getText()))
         {
            // Markup in the layout text is rendered as HTML.
            setText(Html.fromHtml(String.valueOf(getText())));
         }
         // A blank fontType leaves the default typeface.
         if (!CITActivity.isBlank(commonHbControlDetails.fontType)) {
            styleHelper.changeObjectProperty(CitConstants.PropertyName.FONT, commonHbControlDetails.fontType);
         }
      } catch (Exception ex)
      {
         // A failure stops setup at that step; for example, if buildDetails throws,
         // commonHbControlDetails and styleHelper stay null.
         Logger.error("HBTextView", ex.getMessage());
      }
   }

   @Override
   public Drawable getBgDrawable() {
      return bgDrawable;
   }

   @Override
   public ControlDetails getCommonHbControlDetails() {
      return commonHbControlDetails;
   }

   @Override
   public Object getControlObject() {
      return this;
   }

   @Override
   public CITCoreActivity getCoreActivity() {
      return coreActivity;
   }

   @Override
   public CITCoreFragment getCoreFragment() {
      return coreFragment;
   }

   /**
    * Returns the displayed text only, so markup from the layout comes back as plain text after
    * Html.fromHtml.
    */
   @Override
   public String getData() {
      return String.valueOf(getText());
   }

   @Override
   public String getKeyNameToData() {
      return getCommonHbControlDetails().keyNameToData;
   }

   @Override
   public String getKeyToDataSource() {
      return "";
   }

   /**
    * Unlike the other getters, this adds an entry to mapData on every call.
    */
   @Override
   public LinkedHashMap<String, Object> getMapData() {
      // The same map every time, with the current text under resourceName.
      if (mapData == null)
         mapData = new LinkedHashMap<String, Object>();
      // Put overwrites the previous text under the same key; a view without an id uses the key "".
      mapData.put(getCommonHbControlDetails().resourceName, String.valueOf(getText()));
      return mapData;
   }

   @Override
   public final boolean appliesThemeBorderColor() {
      return getCommonHbControlDetails().applyThemeBorderColor;
   }

   @Override
   public final boolean appliesThemeBgColor() {
      return getCommonHbControlDetails().applyThemeBgColor;
   }

   @Override
   public final boolean appliesThemeTextColor() {
      return getCommonHbControlDetails().applyThemeTextColor;
   }

   @Override
   public void setBackground(Drawable background) {
      // Because bgDrawable has no initializer, a background set while the TextView constructor is
      // running stays recorded here.
      super.setBackground(background);
      bgDrawable = background;
   }

   @Override
   public void setData(String strData) {
      // A null strData throws on trim, which is caught and logged, and the text stays unchanged; "
      // Hi " shows as "Hi".
      try {
         setText(strData.trim());
      } catch (Exception ex) {
         Logger.error("HBTextView#setData", ex.getMessage());
      }
   }

   @Override
   public final void handleControlData(Object value, String key, boolean isKeyPath, String traversedPath) {
      try {
         // The value is always read by keyNameToData.
         setData(ControlUtils.getStringValue(value, getCommonHbControlDetails().keyNameToData));
      } catch (Exception ex) {
         Logger.error("HBTextView#handleControlData", ex.getMessage());
      }
   }

   @Override
   public final void handleApiResponse(Object response, CitConstants.EventType eventType, String controlId) {
      // Responses are ignored unless keyNameToData is set.
      if (!CITActivity.isBlank(getCommonHbControlDetails().keyNameToData)) {
         // The whole response goes to handleControlData, which picks the value out by
         // keyNameToData.
         handleControlData(response, getCommonHbControlDetails().resourceName, false, "");
      }
   }

   @Override
   public final void applyProperty(CitConstants.PropertyName propertyType, Object value) {
      try {
         // 9: text, 26: key name to data
         switch (propertyType.ordinal())
         {
            // Each value is cast to String; any other type throws ClassCastException, which is
            // caught and logged below.
            case 9:
               setData((String) value);
               break;
            case 26:
               // Later responses are read by this key, and handleApiResponse stops ignoring them
               // once it is non-blank.
               getCommonHbControlDetails().keyNameToData = (String) value;
               break;
            default:
               // Every other property goes to styleHelper as text.
               styleHelper.changeObjectProperty(propertyType, (String) value);
               break;
         }
      } catch (Exception ex) {
         Logger.error("HBTextView", ex.getMessage());
      }
   }

   @Override
   public final void attachToCore(CITCoreActivity citCoreActivity, CITCoreFragment citCoreFragment) {
      // Until this runs, getCoreActivity and getCoreFragment return null.
      coreActivity = citCoreActivity;
      coreFragment = citCoreFragment;
   }

   @Override
   public final void onValidationError(String message) {
      styleHelper.animate(message);
   }

   @Override
   public final void applyStyle(ColorStateList textColor, StateListDrawable defaultBackgroundImage, String orientation, String linearColor, String transparentColor) {
      // Only textColor and the default background reach the helper.
      styleHelper.applyTheme(textColor, defaultBackgroundImage);
   }
}
