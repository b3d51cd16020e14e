/*
 * Applies property changes, theme colours, fonts, input filters, visibility and entry animations
 * to one wrapped Android view. The constructor stores the view and also casts it to HbControl.
 * changeObjectProperty is the main entry point: it dispatches on the ordinal of a
 * CitConstants.PropertyName and hands some values on to setVisibility, setBackgroundDrawable and
 * setButtonType. When setVisibility turns a non-visible view visible, it calls showControl, which
 * asks the control's CITCoreFragment to load the page for its resource name. applyTheme reads the
 * HbControl's flags and details to decide which theme colours apply, then refreshes list or grid
 * adapters. animate starts one of several view animations, and each animation it starts gets a
 * FragmentOpener callback built from this helper.
 */
package app.melrolin;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import com.teldavo.navigation.CITActivity;
import com.teldavo.screennavigation.CITCoreFragment;
import com.renmetra.lib.uicontrols.AutoTextView;
import com.renmetra.lib.uicontrols.CITListView;
import com.renmetra.lib.uicontrols.CITMultiDataSourcePicker;
import com.renmetra.lib.uicontrols.DataPickerView;
import com.renmetra.lib.uicontrols.HBButton;
import com.renmetra.lib.uicontrols.HBTextView;
import com.renmetra.lib.uicontrols.HbGridView;
import com.renmetra.lib.uicontrols.HbMultipleSelectionPicker;

import app.animation2.AlphaEndListener;
import app.animation2.AnimationEffects;
import app.animation2.VisibilityListener;
import app.config.CitConstants;
import app.download.ResourceUtils;
import logging.Logger;
import common.StringUtils;
import app.viewcompat.ViewAlphaCompat;
import app.webview.HbEditText;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public final class ControlHelper {
    public final Context context;
    /**
     * The view that every change below acts on; most branches dereference it directly, so it must
     * be non-null.
     */
    public final View view;
    /**
     * Numeric control kind, read only by the typeface branch of changeObjectProperty; applyTheme
     * and the background branch read the type from controlView's details instead.
     */
    public final int controlType;
    /**
     * Read only for its resourceName, which goes into the log message when a typeface cannot be
     * applied.
     */
    public final ControlDetails details;
    /**
     * Holds the same object as view when the cast succeeds, and null otherwise.
     */
    public HbControl controlView;

    /**
     * A failed cast to HbControl is caught, so controlView stays null. setVisibility checks for
     * that, and the other methods that use it run inside a catch.
     */
    public ControlHelper(Context context, View view, int controlType, ControlDetails details) {
        // The plain fields are assigned before the cast, so they are set even when controlView
        // stays null.
        this.context = context;
        this.view = view;
        this.controlType = controlType;
        this.details = details;
        try {
            controlView = (HbControl) view;
            Drawable background = view.getBackground();
            if (background != null) {
                GradientDrawable.class.isInstance(background);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tries the .otf file first and falls back to .ttf, so "Roboto" loads "Roboto.otf" and, if
     * that returns null, "Roboto.ttf". Returns null for a null or empty name, or when both loads
     * return null.
     */
    public static Typeface getTypeface(String str) {
        Typeface typeface = null;
        if (!TextUtils.isEmpty(str)) {
            typeface = CITCoreFragment.loadTypeface(str + ".otf");
            if (typeface == null) {
                typeface = CITCoreFragment.loadTypeface(str + ".ttf");
            }
        }
        return typeface;
    }

    /**
     * The argument is a duration in seconds, parsed with the default locale's number format and
     * scaled to milliseconds: "1.5" gives 1500. A value that cannot be parsed keeps the 500 ms
     * default.
     */
    public final void animate(String str) {
        if (!TextUtils.isEmpty("height")) {
            long duration = 500;
            try {
                duration = (long) (NumberFormat.getInstance(Locale.getDefault()).parse(str).floatValue() * 1000.0f);
            } catch (Exception e) {
            }
            // The case is picked by the ordinal of the AnimationType constant named here, so
            // reordering that enum changes which branch below runs.
            int animationType = AnimationType.valueOf("height".toUpperCase(Locale.US)).ordinal();
            View view = this.view;
            Animation scaleAnimation;
            FragmentOpener animationEndCallback;
            switch (animationType) {
                case 0: {
                    // Only the first two numbers of each comma list are read, as X and Y. With
                    // 40,420 as the start and 40,60 as the end, the X values match and startY is
                    // not below endY, so the branch passing 1.0f as the third argument runs.
                    animationEndCallback = new FragmentOpener(this, this);
                    int startX = 0;
                    int startY = 0;
                    int endX = 0;
                    int endY = 0;
                    // Parsing stops at the first malformed value; the rest stay 0
                    try {
                        if (!TextUtils.isEmpty("40,420,240,300")) {
                            String[] start = "40,420,240,300".split(",");
                            startX = Integer.parseInt(start[0]);
                            startY = Integer.parseInt(start[1]);
                        }
                        if (!TextUtils.isEmpty("40,60,240,300")) {
                            String[] end = "40,60,240,300".split(",");
                            endX = Integer.parseInt(end[0]);
                            endY = Integer.parseInt(end[1]);
                        }
                    } catch (Exception e) {
                    }
                    try {
                        // When X does not change, the Y comparison picks the sign of the third
                        // argument; otherwise the X comparison picks the sign of the first.
                        if (startX == endX) {
                            if (startY < endY) {
                                AnimationEffects.startTranslation(view, 0.0f, 0.0f, -1.0f, 0.0f, duration, false, animationEndCallback);
                            } else {
                                AnimationEffects.startTranslation(view, 0.0f, 0.0f, 1.0f, 0.0f, duration, false, animationEndCallback);
                            }
                        } else if (startX < endX) {
                            AnimationEffects.startTranslation(view, -1.0f, 0.0f, 0.0f, 0.0f, duration, false, animationEndCallback);
                        } else {
                            AnimationEffects.startTranslation(view, 1.0f, 0.0f, 0.0f, 0.0f, duration, false, animationEndCallback);
                        }
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
                case 1:
                    FragmentOpener animationEndCallback2 = new FragmentOpener(this, this);
                    // Grows the view from zero to full size about its own centre (pivot mode 1 is
                    // relative-to-self, at 0.5 and 0.5). The view is made visible just before the
                    // animation starts so that the growth can be seen.
                    scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, 1, 0.5f, 1, 0.5f);
                    scaleAnimation.setDuration(duration);
                    scaleAnimation.setAnimationListener(new AlphaEndListener(animationEndCallback2, view));
                    view.setVisibility(View.VISIBLE);
                    view.startAnimation(scaleAnimation);
                    return;
                case 2:
                    // These cases differ only in the effect code passed to playEffect.
                    AnimationEffects.playEffect(view, duration, 13, new FragmentOpener(this, this));
                    return;
                case 3:
                    AnimationEffects.playEffect(view, duration, 7, new FragmentOpener(this, this));
                    return;
                case 4:
                    AnimationEffects.playEffect(view, duration, 1, new FragmentOpener(this, this));
                    return;
                case 5:
                    AnimationEffects.playEffect(view, duration, 2, new FragmentOpener(this, this));
                    return;
                case 6:
                    AnimationEffects.playEffect(view, duration, 15, new FragmentOpener(this, this));
                    return;
                case 7:
                    AnimationEffects.playEffect(view, duration, 12, new FragmentOpener(this, this));
                    return;
                case 8:
                    AnimationEffects.playEffect(view, duration, 5, new FragmentOpener(this, this));
                    return;
                case 9:
                    AnimationEffects.playEffect(view, duration, 6, new FragmentOpener(this, this));
                    return;
                case 10:
                // These three kinds share one full 360-degree spin about the view's centre, with
                // the view made visible first.
                case 11:
                case 12:
                    animationEndCallback = new FragmentOpener(this, this);
                    scaleAnimation = new RotateAnimation(0.0f, 360.0f, 1, 0.5f, 1, 0.5f);
                    scaleAnimation.setDuration(duration);
                    scaleAnimation.setAnimationListener(new VisibilityListener(view, animationEndCallback));
                    view.setVisibility(View.VISIBLE);
                    view.startAnimation(scaleAnimation);
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Text colour is applied only to a TextView whose control allows themed text and whose details
     * type is not 104. The state-list background is used when the control takes a themed
     * background, or when it takes a themed border and has a non-blank themeBgColor. Any
     * exception, including one from a null controlView, is logged instead of thrown.
     */
    public final void applyTheme(ColorStateList colorStateList, StateListDrawable stateListDrawable) {
        View view;
        try {
            view = this.view;
            if (colorStateList != null) {
                if (this.controlView.appliesThemeTextColor() && this.controlView.getCommonHbControlDetails().controlType != 104 && view != null && TextView.class.isInstance(view)) {
                    ((TextView) view).setTextColor(colorStateList);
                }
            }
            if (stateListDrawable != null) {
                if (this.controlView.appliesThemeBgColor()) {
                    view.setBackground(stateListDrawable);
                } else if (this.controlView.appliesThemeBorderColor() && !CITActivity.isBlank(this.controlView.getCommonHbControlDetails().themeBgColor)) {
                    view.setBackground(stateListDrawable);
                }
            }
            // List (107) and grid (113) controls then reload their colours through the adapter and
            // redraw; nothing happens when the adapter is null.
            switch (this.controlView.getCommonHbControlDetails().controlType) {
                case 107: {
                    CITListView listView = (CITListView) this.controlView.getControlObject();
                    if (listView.getListAdapter() != null) {
                        listView.getListAdapter().applyColorAttributes();
                        listView.getListAdapter().notifyDataSetChanged();
                        return;
                    }
                    return;
                }
                case 113: {
                    HbGridView hbGridView = (HbGridView) this.controlView.getControlObject();
                    if (hbGridView.getGridAdapter() != null) {
                        hbGridView.getGridAdapter().loadColors();
                        hbGridView.getGridAdapter().notifyDataSetChanged();
                        return;
                    }
                    return;
                }
                default:
                    return;
            }
        } catch (Exception e) {
            Logger.log("ControlHelper".concat("#applyTheme"), e.getMessage());
        }
    }

    /**
     * Dispatches on the ordinal of propertyName, so the case numbers depend on the order of
     * CitConstants.PropertyName. A null or empty value returns at once, even for branches that
     * ignore the value, such as the click at ordinal 5.
     */
    public final void changeObjectProperty(final CitConstants.PropertyName propertyName, String str) {
        if (TextUtils.isEmpty(str)) {
            return;
        }
        View view = this.view;
        int colorHexValue;
        switch (propertyName.ordinal()) {
            case 5:
                if (view != null) {
                    view.performClick();
                }
                return;
            // Toggles visibility: a view that is on screen is hidden with "1", and any other view
            // is shown with "0". isShown also requires every ancestor to be visible, so a visible
            // view inside a hidden parent counts as hidden and is shown.
            case 6:
                if (view.isShown()) {
                    setVisibility("0");
                } else {
                    setVisibility("1");
                }
                return;
            case 7:
                setVisibility(str);
                return;
            // Both ordinals set a text colour resolved from the value by ResourceUtils.getColor; a
            // view that is not a TextView is left unchanged.
            case 8:
            case 14:
                if (!TextUtils.isEmpty(str)) {
                    colorHexValue = ResourceUtils.getColor(this.context, str);
                    if (view != null && TextView.class.isInstance(view)) {
                        ((TextView) view).setTextColor(colorHexValue);
                    }
                }
                return;
            case 10:
                if (view != null) {
                    view.setFocusable(true);
                }
                return;
            // Builds input filters from a list split on "," or, when there is no comma, on "|||".
            // Each entry is either MAX_LENGTH(n) or an InputRestriction name, matched without
            // regard to case, and entries that are unknown or malformed add no filter.
            case 17:
                if (!TextUtils.isEmpty(str)) {
                    String[] parts;
                    if (str.contains(",")) {
                        parts = StringUtils.split(",", str);
                    } else if (str.contains("|||")) {
                        parts = StringUtils.split("|||", str);
                    } else {
                        parts = new String[]{str};
                    }
                    if (parts != null) {
                        int length = parts.length;
                        if (length != 0) {
                            ArrayList<Object> arrayList = new ArrayList<>();
                            for (int i = 0; i < length; i++) {
                                String part = parts[i];
                                Object filter = null;
                                try {
                                    if (!TextUtils.isEmpty(part)) {
                                        Locale locale = Locale.US;
                                        if (part.toUpperCase(locale).contains("MAX_LENGTH")) {
                                            // Length is the value between the parentheses, e.g. MAX_LENGTH(10)
                                            String maxLength;
                                            // "MAX_LENGTH(10)" gives a LengthFilter of 10. Without
                                            // a "(" the length is "0", which gives a LengthFilter
                                            // of 0. "MAX_LENGTH( 10 )" fails the digit check, and
                                            // a number too large for an int makes parseInt throw;
                                            // both are skipped.
                                            String trimmed = part.trim();
                                            if (trimmed.endsWith(")")) {
                                                trimmed = trimmed.substring(0, trimmed.lastIndexOf(")"));
                                            }
                                            if (trimmed.contains("(")) {
                                                maxLength = trimmed.substring(trimmed.indexOf("(") + 1, trimmed.length());
                                            } else {
                                                maxLength = "0";
                                            }
                                            if (!TextUtils.isEmpty(maxLength) && TextUtils.isDigitsOnly(maxLength)) {
                                                filter = new InputFilter.LengthFilter(Integer.parseInt(maxLength));
                                            }
                                        } else {
                                            int filterType;
                                            try {
                                                // The ordinal is shifted up by one so that 0 can
                                                // stand for an unknown name. Ordinals 0 and 5 both
                                                // give digit-only input, 1 gives letters, 2 gives
                                                // alphanumerics, and any other known restriction
                                                // adds no filter.
                                                filterType = InputRestriction.valueOf(part.toUpperCase(locale)).ordinal() + 1;
                                            } catch (IllegalArgumentException e) {
                                                filterType = 0;
                                            }
                                            if (filterType != 0) {
                                                switch (filterType - 1) {
                                                    case 0:
                                                    case 5:
                                                        filter = new DigitInputFilter();
                                                        break;
                                                    case 1:
                                                        filter = new LetterInputFilter();
                                                        break;
                                                    case 2:
                                                        filter = new AlphanumericInputFilter();
                                                        break;
                                                    default:
                                                        break;
                                                }
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (filter != null) {
                                    arrayList.add(filter);
                                }
                            }
                            // When no entry produced a filter, the view's filters are left
                            // untouched. For a TextView, setFilters replaces any filters it
                            // already had.
                            if (arrayList.size() > 0) {
                                if (TextView.class.isInstance(view)) {
                                    ((TextView) view).setFilters(arrayList.toArray(new InputFilter[arrayList.size()]));
                                } else if (HbTextInputLayout.class.isInstance(view)) {
                                    ((HbTextInputLayout) view).setFilters(arrayList.toArray(new InputFilter[arrayList.size()]));
                                } else if (HbEditText.class.isInstance(view)) {
                                    ((HbEditText) view).setFilters(arrayList.toArray(new InputFilter[arrayList.size()]));
                                }
                            }
                        }
                    }
                }
                return;
            // For controls other than type 103, a ShapeDrawable, GradientDrawable or ColorDrawable
            // from getBgDrawable is recoloured in place. Any other kind of drawable is left
            // unchanged, and without a drawable the view gets a plain background colour.
            case 20:
                try {
                    ControlDetails commonHbControlDetails = this.controlView.getCommonHbControlDetails();
                    if (commonHbControlDetails.controlType != 103) {
                        if (this.controlView.getBgDrawable() != null) {
                            try {
                                Drawable bgDrawable = this.controlView.getBgDrawable();
                                colorHexValue = ResourceUtils.getColor(this.context, str);
                                if (bgDrawable instanceof ShapeDrawable) {
                                    ((ShapeDrawable) bgDrawable).getPaint().setColor(colorHexValue);
                                    return;
                                }
                                if (bgDrawable instanceof GradientDrawable) {
                                    ((GradientDrawable) bgDrawable).setColor(colorHexValue);
                                    return;
                                }
                                if (bgDrawable instanceof ColorDrawable) {
                                    ((ColorDrawable) bgDrawable).setColor(colorHexValue);
                                }
                                return;
                            } catch (Exception e) {
                                e.printStackTrace();
                                return;
                            }
                        }
                        view.setBackgroundColor(ResourceUtils.getColor(this.context, str));
                        return;
                    }
                    // Type 103 with a border and a non-blank value gets a new border drawable
                    // built from the colour and the border settings in its details. Otherwise its
                    // drawable is tinted with SRC_IN, which keeps the drawable's shape and alpha
                    // but replaces its colour. mutate() keeps the tint from reaching other
                    // drawables that share the same state.
                    if (this.controlView.getCommonHbControlDetails().hasBorder && !CITActivity.isBlank(str)) {
                        view.setBackground(ResourceUtils.createBorderDrawable(ResourceUtils.getColor(this.context, str), commonHbControlDetails.siBorderColor, commonHbControlDetails.siRadius, commonHbControlDetails.siBorderWidth, commonHbControlDetails.borderDashWidth, commonHbControlDetails.borderSpaceWidth));
                        return;
                    }
                    if (this.controlView.getBgDrawable() != null) {
                        try {
                            colorHexValue = ResourceUtils.getColor(this.context, str);
                            this.controlView.getBgDrawable().mutate().setColorFilter(new PorterDuffColorFilter(colorHexValue, PorterDuff.Mode.SRC_IN));
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                    }
                    view.setBackgroundColor(ResourceUtils.getColor(this.context, str));
                    return;
                } catch (Exception e) {
                    Logger.log("ControlHelper".concat(" setHbBackgroundColor "), e.getMessage());
                    return;
                }
            case 21:
                // The view is enabled only for "0". Any other value disables it, which matches the
                // "0 means on" rule in setVisibility.
                view.setEnabled(str.equalsIgnoreCase("0"));
                return;
            // The typeface is applied by casting the view to the class that matches controlType. A
            // type not listed here, or a typeface that fails to load, leaves the view unchanged. A
            // view whose class does not match its controlType throws ClassCastException, which is
            // logged with the resource name.
            case 23:
                if (!TextUtils.isEmpty(str)) {
                    try {
                        Typeface typeface = getTypeface(str);
                        if (typeface != null) {
                            switch (this.controlType) {
                                case 100:
                                    ((HBButton) view).setTypeface(typeface);
                                    return;
                                case 104:
                                    ((HBTextView) view).setTypeface(typeface);
                                    return;
                                case 105:
                                case 129:
                                    if (view instanceof HbTextInputLayout) {
                                        ((HbTextInputLayout) view).setTypeface(typeface);
                                    } else if (view instanceof HbEditText) {
                                        ((HbEditText) view).setTypeface(typeface);
                                    }
                                    return;
                                case 114:
                                    ((HbCheckBox) view).setTypeface(typeface);
                                    return;
                                case 118:
                                    ((GroupRadioButton) view).setTypeface(typeface);
                                    return;
                                case 121:
                                    ((HbToggleButton) view).setTypeface(typeface);
                                    return;
                                case 124: {
                                    AutoTextView autoTextView = (AutoTextView) view;
                                    if (autoTextView != null && autoTextView.getMultiAutoCompletionTextView() != null) {
                                        autoTextView.getMultiAutoCompletionTextView().setTypeface(typeface);
                                    }
                                    return;
                                }
                                case 202:
                                    ((BarcodeButton) view).setTypeface(typeface);
                                    return;
                                case 203: {
                                    SearchBar searchBar = (SearchBar) view;
                                    if (searchBar != null && searchBar.getSearchEditText() != null) {
                                        searchBar.getSearchEditText().setTypeface(typeface);
                                    }
                                    return;
                                }
                                case 205:
                                    ((HbMultipleSelectionPicker) view).setTypeface(typeface);
                                    return;
                                case 206:
                                    ((DataPickerView) view).setTypeface(typeface);
                                    return;
                                case 207:
                                    ((DatePickerButton) view).setTypeface(typeface);
                                    return;
                                case 210:
                                    ((CITMultiDataSourcePicker) view).setTypeface(typeface);
                                    return;
                                default:
                                    return;
                            }
                        }
                    } catch (Exception e) {
                        Logger.log("ControlHelper" + this.details.resourceName + " ", str + " Not Found " + e.getMessage());
                    }
                }
                return;
            // Both ordinals treat the value as the name of a drawable resource.
            case 43:
            case 45:
                setBackgroundDrawable(str);
                return;
            case 46:
                // The value names a CitConstants.ButtonType, which may map to a built-in drawable.
                setButtonType(str);
                return;
            // Float.valueOf ignores the locale, so the alpha must use a dot as the decimal point;
            // a malformed number is logged and ignored.
            case 69:
                try {
                    Float f = Float.valueOf(str);
                    try {
                        ViewAlphaCompat.setViewAlpha(view, f);
                        return;
                    } catch (Exception e3) {
                        e3.printStackTrace();
                        return;
                    }
                } catch (Exception e4) {
                    Logger.log("changeObjectProperty#setAlpha", "Number Format Error( " + str + " ) " + e4.getMessage());
                    return;
                }
            default:
                return;
        }
    }

    /**
     * Makes the view visible and, when the control has a core fragment, asks it to load the page
     * keyed by the view id and the control's resource name. The list is passed straight through;
     * setVisibility passes null.
     */
    public final void showControl(HbControl controlView, ArrayList<Object> arrayList) {
        View view = this.view;
        view.setVisibility(View.VISIBLE);
        CITCoreFragment coreFragment = controlView.getCoreFragment();
        if (coreFragment != null) {
            String resourceName = controlView.getCommonHbControlDetails().resourceName;
            coreFragment.loadPage(view.getId(), resourceName, arrayList);
        }
    }

    /**
     * setBackground needs API 16. The value is turned into a resource name, its drawable id is
     * looked up, and the drawable becomes the background. Any failure in that chain is logged and
     * the old background stays.
     */
    @TargetApi(16)
    public final void setBackgroundDrawable(String str) {
        if (this.view != null) {
            try {
                if (!TextUtils.isEmpty(str)) {
                    this.view.setBackground(this.context.getResources().getDrawable(ResourceUtils.getDrawableId(this.context, StringUtils.getResourceName(this.context, str))));
                }
            } catch (Exception e) {
                Logger.log("ControlHelper".concat(" setBackgroundDrawableStr "), e.getMessage());
            }
        }
    }

    /**
     * Picks a drawable by the ordinal of CitConstants.ButtonType: ordinals 2, 4 and 5 map to the
     * names below, and every other type sets nothing. An unknown name makes valueOf throw
     * IllegalArgumentException, which is logged.
     */
    public final void setButtonType(String str) {
        try {
            if (!TextUtils.isEmpty(str)) {
                String tag = "";
                CitConstants.ButtonType valueOf = CitConstants.ButtonType.valueOf(str.toUpperCase(Locale.US));
                if (valueOf != null) {
                    switch (valueOf.ordinal()) {
                        case 2:
                            tag = "detail_disclosure";
                            break;
                        case 4:
                            tag = "ic_menu_info_details";
                            break;
                        case 5:
                            tag = "create_contact";
                            break;
                        default:
                            break;
                    }
                    if (!TextUtils.isEmpty(tag)) {
                        setBackgroundDrawable(tag);
                    }
                }
            }
        } catch (Exception e) {
            Logger.log("ControlHelper".concat(" #setButtonType"), e.getMessage());
        }
    }

    // "0" shows the view, any other value hides it
    public final void setVisibility(String str) {
        // The earlier state is read first so that showControl runs only when a view that was not
        // visible becomes visible, and only when the view is an HbControl. Hiding uses GONE, so
        // the view also gives up its layout space.
        int visibility = this.view.getVisibility();
        boolean wasVisible = visibility == View.VISIBLE;
        if (str.equalsIgnoreCase("0")) {
            this.view.setVisibility(View.VISIBLE);
            if (!wasVisible && this.controlView != null) {
                showControl(this.controlView, null);
            }
        } else {
            this.view.setVisibility(View.GONE);
        }
        // A CITListView's inner list is set to the wrapper's new visibility so the two stay in
        // step.
        if (CITListView.class.isInstance(this.view)) {
            CITListView listView = (CITListView) this.view;
            listView.getListView().setVisibility(listView.getVisibility());
        }
    }
}
