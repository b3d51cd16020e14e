/*
 * A button control for a screen framework. The XML constructor reads custom attributes into a
 * ControlDetails record and a ControlHelper that applies styling. attachToCore supplies the
 * activity and fragment, and a navigation button then registers itself with a grid, calendar or
 * view pager found through its parent id or its parent's parent. A click goes to the fragment's
 * onControlEvent together with the item of the row that holds the button. setData,
 * handleControlData and handleApiResponse set the trimmed text, and getData and getMapData read it
 * back; findControl uses coreFragment, so attachToCore must run before lookups by a non-blank id.
 */
package com.renmetra.lib.uicontrols;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.teldavo.navigation.CITActivity;
import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.screennavigation.CITCoreFragment;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import app.config.CitConstants;
import app.config.ControlUtils;
import app.download.ResourceUtils;
import app.melrolin.AttributeParser;
import app.melrolin.ControlDetails;
import app.melrolin.HbControl;
import app.melrolin.HbControlConfig;
import app.melrolin.ListItemListener;
import app.melrolin.ControlHelper;
import calendar.CalendarConfig;
import logging.Logger;

public class HBButton extends Button implements HbControl
{
   /**
    * Kept equal to the current background by the setBackground and setBackgroundDrawable
    * overrides, and returned by getBgDrawable.
    */
   public Drawable bgDrawable;
   public ControlHelper styleHelper;
   public CITCoreActivity coreActivity;
   public CITCoreFragment coreFragment;
   public ControlDetails commonHbControlDetails;
   /**
    * Created on first use by getMapData when no map has been supplied through setMapData.
    */
   public LinkedHashMap<String, Object> mapData;
   public CitConstants.ButtonType hbButtonType;

   /**
    * Holds the last API response, stored only when keyNameToData is non-blank.
    */
   public Object responseData;
   /**
    * Read from the isNavigationButton attribute; it changes what getData returns, what a click
    * does and whether attachToCore registers the button with a pager-like parent.
    */
   public boolean navigationButton = false;
   /**
    * Direction flag handed to setSelectionNavigation on every navigation click.
    */
   public boolean forwardNavButton = false;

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
   public CITCoreFragment getCoreFragment() { return coreFragment; }

   public ListItemListener getListItemControlListner() {
      return null;
   }

   @Override
   public String getData() {
      // A navigation button reports its parent grid's current page instead of its text, for
      // example "3" when the grid is on page 3; any other parent, or no parent, yields an empty
      // string.
      if (navigationButton)
      {
         HbControl control = findControl(getCommonHbControlDetails().parentId);
         // 113: grid view
         if (control != null && control.getCommonHbControlDetails().controlType == 113)
         {
            return String.valueOf(((HbGridView) control.getControlObject()).getCurrentPage());
         }
         return "";
      } else
         return String.valueOf(getText());
   }

   public CitConstants.ButtonType getHbButtonType() {
      return hbButtonType;
   }

   @Override
   public String getKeyNameToData() {
      return getCommonHbControlDetails().keyNameToData;
   }

   public String getKeyNameToDataSource() {
      return null;
   }

   @Override
   public String getKeyToDataSource() {
      return "";
   }

   @Override
   public LinkedHashMap<String, Object> getMapData() {
      // Each call writes the current text under resourceName again, so repeated calls overwrite
      // one key and the map always matches the visible text.
      if (mapData == null)
         setMapData(new LinkedHashMap<String, Object>());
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
   public final boolean appliesThemeTextColor()
   {
      return getCommonHbControlDetails().applyThemeTextColor;
   }

   /**
    * Sets none of the control fields, so commonHbControlDetails has to be supplied through
    * setCommonHbControlDetails before any method that reads it is called.
    */
   public HBButton(Context context)
   {
      super(context);
   }

   @SuppressWarnings("ConstantConditions")
   public HBButton(final Context context, AttributeSet attrs)
   {
      super(context, attrs);
      try
      {
         AttributeParser parser = new AttributeParser(context, attrs);
         // 100: button control type
         commonHbControlDetails = parser.buildDetails(getId(), 100, getId() > 0 ? context.getResources().getResourceEntryName(getId()) : "");
         String strPlaceHolderImageName = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "hbPlaceHolderImage");
         // Both flags come from the app namespace and default to false when the attribute is
         // absent.
         setNavigationButton(attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "isNavigationButton", false));
         setForwardNavButton(attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "isForwardNavButton", false));

         if (!TextUtils.isEmpty(strPlaceHolderImageName))
         {
            ResourceUtils.getDrawable(context, strPlaceHolderImageName);
         }
         getBackground();
         if (!TextUtils.isEmpty(getText()))
         {
            String buttonText = String.valueOf(getText());
         }
         // Built after commonHbControlDetails so the helper receives the parsed details.
         styleHelper = new ControlHelper(context, this, 100, commonHbControlDetails);
         if (commonHbControlDetails.enableUnderline)
         {
            setPaintFlags(getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
         }

		  // The attribute holds an enum ordinal; the default 1 selects the second ButtonType
		  // constant. An ordinal outside the enum throws, and the catch below skips the remaining
		  // setup.
		  setHbButtonType(CitConstants.ButtonType.values()[attrs.getAttributeIntValue("http://schemas.android.com/apk/res-auto", "hbButtonType", 1)]);
         if (getHbButtonType() != null)
         {
            styleHelper.setButtonType(getHbButtonType().name());
         }
         setFocusable(false);
         if (!TextUtils.isEmpty(getText()))
         {
            // The XML text is parsed as HTML, so markup in it is shown as styled spans rather than
            // raw tags.
            setText(Html.fromHtml(String.valueOf(getText())));
         }
         // Clearing the transformation method stops a theme's all-caps transformation from
         // changing the displayed text.
         setTransformationMethod(null);

         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setStateListAnimator exists only from API 21; clearing it removes the pressed-state
            // elevation animation.
            setStateListAnimator(null);
         }

         if (!CITActivity.isBlank(commonHbControlDetails.fontType)) {
            styleHelper.changeObjectProperty(CitConstants.PropertyName.FONT, commonHbControlDetails.fontType);
         }

         setIncludeFontPadding(false);
      } catch (Exception ex)
      {
         // Setup errors are only logged, leaving the button partly configured.
         Logger.error("HBButton", ex.getMessage());
      } finally
      {
         // Runs in finally so the click listener is installed even when attribute parsing throws.
         setOnClickListener(clickListener);
      }

   }

   /**
    * Clicks before attachToCore has supplied a fragment are ignored.
    */
   public final OnClickListener clickListener=new OnClickListener() {
      @Override
      public void onClick(View v) {
         if(coreFragment!=null)
         handleClick(v);
      }
   };
   /**
    * Returns null for a blank id, an unknown name, or a control that is not a
    * SelectableListControl. When the control names a CITListView through dataSourceKey, the
    * button's row in that list is located and the view with id controlFlags in that row replaces
    * the stored value, so the row's own instance is returned.
    */
   public final SelectableListControl findControl(String controlId)
   {
      SelectableListControl control = null;
      if (!CITActivity.isBlank(controlId))
      {
         HbControlConfig controlDetails = coreFragment.getControlByName(controlId);
         if (controlDetails != null && controlDetails.value instanceof SelectableListControl)
         {

            if ( !TextUtils.isEmpty(controlDetails.dataSourceKey)) {
               HbControlConfig commonFooterControlDetails = coreFragment.getControlByName(controlDetails.dataSourceKey);
               if (commonFooterControlDetails != null && commonFooterControlDetails.value instanceof CITListView) {
                  CITListView listView = (CITListView) commonFooterControlDetails.value;

                  int position = listView.getPositionOf(this);
                  // findViewByPosition gives null for rows that are not laid out, and the stored
                  // value is then kept unchanged.
                  View itemView = listView.getRecyclerView().getLayoutManager().findViewByPosition(position);
                  if (itemView != null) {
                     View view = itemView.findViewById(controlDetails.controlFlags);
                     if (view != null) {
                        controlDetails.value = view;
                     }
                  }

               }
            }

            control = (SelectableListControl) controlDetails.value;

         }
      }

      return control;
   }

    public void handleClick(View v) {
      if (coreFragment != null) {
         // Stores this instance under its own name so the fragment resolves the button that was
         // actually clicked.
         HbControlConfig controlDetails = coreFragment.getControlByName(commonHbControlDetails.resourceName);
         if (controlDetails != null)
            controlDetails.value = this;

         SelectableListControl parentView = findControl(getCommonHbControlDetails().parentId);

         ArrayList dataSource = null;
         if (parentView != null) {
            if (navigationButton) {
               // 1199: calendar, 126: view pager, 113: grid view
               if (parentView.getCommonHbControlDetails().controlType == 1199
                       || parentView.getCommonHbControlDetails().controlType == 126
                       || parentView.getCommonHbControlDetails().controlType == 113) {
                  // Calendar, pager and grid parents move their selection directly in the
                  // requested direction.
                  parentView.setSelectionNavigation(forwardNavButton);
               } else {
                  // Otherwise the parent sits inside a list row: the grandparent row holding v is
                  // found, that row's copy of the parent is looked up by resourceName and moved,
                  // and the grandparent row item becomes the event data.
                  SelectableListControl navigatorView = findControl(parentView.getCommonHbControlDetails().parentId);
                  if (navigatorView != null) {
                     int navigatorPosition = navigatorView.getPositionOf(v);
                     if (navigatorPosition != -1) {
                        View childView= navigatorView.getViewAt(navigatorPosition,parentView.getCommonHbControlDetails().resourceName);
                        if(childView!=null && childView instanceof SelectableListControl)
                        {
                           ((SelectableListControl)childView).setSelectionNavigation(forwardNavButton);
                        }
                        dataSource = new ArrayList<>();
                        dataSource.add(navigatorView.getItem(navigatorPosition));
                     }
                  }
               }
            } else {
               // A plain button selects the parent row that contains it and sends that row's item.
               int selPos = parentView.getPositionOf(v);
               if (selPos != -1) {
                  parentView.setSelectedRowItemPosition(selPos);
                  dataSource = new ArrayList<>();
                  dataSource.add(parentView.getItem(selPos));
               }
            }
         }
         // Fallback when no branch built a list, such as a navigation click on a calendar: the
         // item at this button's own position is sent, or an empty list when there is no parent or
         // the position is -1.
         if (dataSource == null) {
            dataSource = new ArrayList<>();
            if (parentView != null) {
               int position = parentView.getPositionOf(this);
               if (position != -1) {
                  dataSource.add(parentView.getItem(position));
               }
            }
         }

         // The fragment always receives a non-null list holding zero or one items.
         coreFragment.onControlEvent(getId(), this, dataSource);

      }
   }

   @Override
   public final void applyProperty(CitConstants.PropertyName propertyType, Object value) {
      try {
         // 9: text, 26: key name to data
         switch (propertyType.ordinal())
         {
            case 9:
               setData((String) value);
               break;
            case 26:
               getCommonHbControlDetails().keyNameToData = (String) value;
               break;
            default:
               // Every other property value is cast to String; a non-String value throws and is
               // only logged.
               styleHelper.changeObjectProperty(propertyType, (String) value);
               break;
         }
      } catch (Exception ex) {
         Logger.error("HBButton", ex.getMessage());
      }
   }

   @Override
   public void setBackground(Drawable background) {
      super.setBackground(background);
      bgDrawable = background;
   }

   @Override
   public void setBackgroundDrawable(Drawable background){
      super.setBackgroundDrawable(background);
      bgDrawable = background;
   }

   public void setCommonHbControlDetails(ControlDetails commonHbControlDetails) {
      this.commonHbControlDetails = commonHbControlDetails;
   }

   @Override
   public void setData(String strData) {
      try {
         // A null string throws here and is logged, leaving the current text unchanged.
         setText(strData.trim());
      } catch (Exception ex) {
         Logger.error("HBButton#setData", ex.getMessage());
      }
   }

   @Override
   public final void handleControlData(Object value, String key, boolean isKeyPath, String traversedPath) {
      try {
         // key, isKeyPath and traversedPath are not used; the text comes only from value resolved
         // with keyNameToData.
         setData(ControlUtils.getStringValue(value, getCommonHbControlDetails().keyNameToData));
      } catch (Exception ex) {
         Logger.error("HBButton#handleControlData", ex.getMessage());
      }
   }

   public void setForwardNavButton(boolean forwardNavButton) {
      this.forwardNavButton = forwardNavButton;
   }

   public void setHbBackgroundColor(String hbBackgroundColor) {
      try {
         // A failed colour lookup is logged and the existing background stays.
         int bgColor = ResourceUtils.getColor(getContext(), hbBackgroundColor);
         setBackgroundColor(bgColor);
      } catch (Exception ex) {
         Logger.error("HBButton setHbBackgroundColor ", ex.getMessage());
      }
   }

   public void setHbButtonType(CitConstants.ButtonType hbButtonType) {
      this.hbButtonType = hbButtonType;
   }

   public void setHbTextColor(String hbTextColor) {
      try {
         // A failed colour lookup is logged and the existing text colour stays.
         int textColor = ResourceUtils.getColor(getContext(), hbTextColor);
         setTextColor(textColor);
      } catch (Exception ex) {
         Logger.error("HBButton setHbTextColor ", ex.getMessage());
      }
   }

   public void setImageURL(String parentObjectsJson) {

   }

   public void setListItemControlListner(ListItemListener listItemControlListner) {

   }

   public void setMapData(LinkedHashMap<String, Object> mapData) {
      this.mapData = mapData;
   }

   public void setNavigationButton(boolean navigationButton) {
      this.navigationButton = navigationButton;
   }

   @Override
   public void setOnClickListener(OnClickListener l) {
      super.setOnClickListener(l);
      // Forces the button clickable even when a null listener is passed.
      this.setClickable(true);
   }

   public void setData(LinkedHashMap<String, Object> destDict)
   {
      // Without control details there is no key path, so the text is left as it is.
      if (commonHbControlDetails == null)
         return;

      setData(ControlDetails.resolveKeyPath(commonHbControlDetails.keyNameToData, destDict));


   }


   @Override
   public final void handleApiResponse(Object response,CitConstants.EventType eventType, String controlId) {
      try {
         // Responses are ignored unless keyNameToData names a field to show.
         if (!CITActivity.isBlank(getCommonHbControlDetails().keyNameToData)) {
            this.responseData = response;
            handleControlData(this.responseData, getCommonHbControlDetails().resourceName, false, "");
         }
      } catch (Exception ex) {
         Logger.error("HBButton#handleApiResponse", ex.getMessage());
      }
   }

   @Override
   public final void attachToCore(CITCoreActivity citCoreActivity, CITCoreFragment citCoreFragment) {
      // Must be stored before findControl runs below, since the lookup goes through coreFragment.
      coreActivity = citCoreActivity;
      coreFragment = citCoreFragment;

      // The parent's type chooses which collection receives this button, after which that control
      // refreshes its buttons. When the parent is none of the three types, the same check runs on
      // the grandparent; any other case registers nothing.
      if (navigationButton) {
         HbControl parentControl = findControl(getCommonHbControlDetails().parentId);
         if (parentControl != null) {
            // 113: grid view, 1199: calendar, 126: view pager
            if (parentControl.getCommonHbControlDetails().controlType == 113) {
               HbGridView hbGridView=(HbGridView) parentControl.getControlObject();
               hbGridView.deleteButtons.add(this);
               hbGridView.updateButtonStates();
            } else if (parentControl.getCommonHbControlDetails().controlType == 1199) {
               CalendarConfig calendarView=(CalendarConfig)parentControl.getControlObject();
               calendarView.navigationButtons.add(this);
               calendarView.updateNavigationButtons();
            } else if (parentControl.getCommonHbControlDetails().controlType == 126) {
               HBViewPager hBViewPager=((HBViewPager) parentControl.getControlObject());
               hBViewPager.navigationButtons.add(this);
               hBViewPager.updateNavigationButtons();
            } else {
               HbControl grandParentControl = findControl(parentControl.getCommonHbControlDetails().parentId);
               if (grandParentControl != null) {
                  if (grandParentControl.getCommonHbControlDetails().controlType == 113) {
                        HbGridView hbGridView=(HbGridView) grandParentControl.getControlObject();
                        hbGridView.deleteButtons.add(this);
                        hbGridView.updateButtonStates();
                  } else if (grandParentControl.getCommonHbControlDetails().controlType == 1199) {
                     CalendarConfig calendarView= (CalendarConfig) grandParentControl.getControlObject();
                     calendarView.navigationButtons.add(this);
                     calendarView.updateNavigationButtons();
                  } else if (grandParentControl.getCommonHbControlDetails().controlType == 126) {
                     HBViewPager hBViewPager=((HBViewPager) grandParentControl.getControlObject());
                     hBViewPager.navigationButtons.add(this);
                     hBViewPager.updateNavigationButtons();
                  }
               }
            }
         }
      }
   }

   @Override
   public final void onValidationError(String message) {
      // The validation message is passed to the style helper's animate method.
      styleHelper.animate(message);
   }

   @Override
   public final void applyStyle(ColorStateList textColor, StateListDrawable defaultBackgroundImage, String orientation, String linearColor, String transparentColor) {
      // Only textColor and defaultBackgroundImage are used; orientation and both colour strings
      // are ignored.
      styleHelper.applyTheme(textColor, defaultBackgroundImage);
   }
}
