/*
 * Wraps an HbEditText inside a Material TextInputLayout so that the pair acts as one HbControl.
 * Each constructor creates the edit text and adds it as the first child. When an AttributeSet is
 * given, it also reads android:textColor, textColorHint, hint and the isFloatingTextField flag
 * from it. Nearly every HbControl call, including data, details, validation and core attachment,
 * is forwarded to the edit text. Hint text and hint colour are set on both the floating label and
 * the edit text; the label colour is set through reflection on TextInputLayout internals.
 */
package app.melrolin;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import common.StringUtils;
import app.config.CitConstants.EventType;
import app.config.CitConstants.PropertyName;
import app.download.ResourceUtils;
import listeners.FocusListener;
import app.webview.HbEditText;
import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.screennavigation.CITCoreFragment;
import com.google.android.material.textfield.TextInputLayout;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;

public final class HbTextInputLayout extends TextInputLayout implements HbControl, FocusListener
{
	/**
	 * Final but null while the super constructor runs, which is why the overridden methods check
	 * it before use.
	 */
	public final HbEditText 			editText;
	public Drawable 					bgDrawable;
	public AttributeParser				builder;

	public HbTextInputLayout(Context context) 
	{
		super(context);
		// builder stays null with this constructor, so applyAttributes skips the whole attribute
		// block.
		editText = new HbEditText(context);
		applyAttributes(null);
	}
	
	public HbTextInputLayout(Context context, AttributeSet set) 
	{
		super(context, set);
		editText = new HbEditText(context, set, null);
		// builder must be assigned before applyAttributes, because the attribute block runs only
		// when builder is non-null.
		builder = new AttributeParser(context, set);
		applyAttributes(set);
	}
	
	public HbTextInputLayout(Context context, AttributeSet set, int defStyle) 
	{
		super(context, set, defStyle);
		editText = new HbEditText(context, set, null);
		builder = new AttributeParser(context, set);
		applyAttributes(set);
	}
	
	public void applyAttributes(AttributeSet attrs)
	{
		editText.initAttributes(getContext(), attrs, this);
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// -1 is View.NO_ID, so the inner edit text has no id of its own.
		editText.setId(-1);
		addView(editText, 0, params);
		
		if(attrs != null)
		{
			if(builder != null)
			{
				// text colour
				int colour;
				// colour becomes 0 when android:textColor is missing or cannot be resolved, and
				// setTextColor ignores 0, so the edit text keeps its own colour. An explicit fully
				// transparent colour is also 0 and is ignored in the same way.
				try
				{
					String value = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "textColor");
					if(!TextUtils.isEmpty(value))
						colour = ResourceUtils.getColor(getContext(), value);
					else
						colour = 0;
				}
				catch(Exception e)
				{
					colour = 0;
				}
				setTextColor(colour);
				// hint colour, falls back to the text colour
				try
				{
					// colour is not reset here, so a missing or unresolvable textColorHint reuses
					// the text colour; if both are missing it stays 0 and setHintTextColor does
					// nothing.
					String value = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "textColorHint");
					if(!TextUtils.isEmpty(value))
						colour = ResourceUtils.getColor(getContext(), value);
				}
				catch(Exception e)
				{
				}
				setHintTextColor(colour);
				// hint
				String hint = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "hint");
				if(!TextUtils.isEmpty(hint))
				{
					// replaceAll drops every '@', not just the first, for example "@string/title"
					// becomes "string/title" before resolving; an empty resolution keeps the
					// stripped text.
					if(hint.startsWith("@"))
						hint = hint.replaceAll("@", "");
					
					String resolved = ResourceUtils.resolveString(getContext(), hint);
					if(!TextUtils.isEmpty(resolved))
						hint = resolved;
				}
				// Runs even for a null or empty hint, and through the setHint override it also
				// sets the edit text's hint.
				setHint(hint);
				// format
				setFloatingTextField(StringUtils.getBooleanAttribute(attrs, "isFloatingTextField"));
			}
		}
		
		// Runs for every constructor, with or without attributes, and strips the edit text's
		// background and the layout padding.
		editText.setVisibility(View.VISIBLE);
		editText.setBackground(null);
		editText.setBackgroundDrawable(null);
		setPadding(0, 0, 0, 0);
	}
	
	@Override
	public void attachToCore(CITCoreActivity coreActivity,
			CITCoreFragment coreFragment) 
	{
		editText.attachToCore(coreActivity, coreFragment);
	}

	@Override
	public void applyProperty(PropertyName property, Object data) 
	{
		// Only PLACE_HOLDER is handled here, and its data must be a String or the cast throws;
		// every other property goes to the edit text.
		switch(property)
		{
			case PLACE_HOLDER:
				setHint((String)data);
				break;
			default:
				if(editText != null)
					editText.applyProperty(property, data);
				
				break;
		}
	}

	@Override
	public void handleApiResponse(Object response, EventType eventType,	String requestId) 
	{
		editText.handleApiResponse(response, eventType, requestId);
	}

	@Override
	public void handleControlData(Object data, String keyName, boolean limitText, String formatToApply) 
	{
		editText.handleControlData(data, keyName, limitText, formatToApply);
	}

	@Override
	public void setFocusState(int totalSource, int res, boolean isPostExecute) 
	{
		if(editText != null)
			editText.setFocusState(totalSource, res, isPostExecute);
	}

	@Override
	public void applyStyle(ColorStateList textColorList, StateListDrawable focusedStyle, String text, String border, String focusedBorderClr) 
	{
		if(editText != null)
			editText.applyStyle(textColorList, focusedStyle, text, border, focusedBorderClr);
	}

	@Override
	public void onValidationError(String errorMessage) 
	{
		editText.onValidationError(errorMessage);
	}

	@Override
	public ControlDetails getCommonHbControlDetails() 
	{
		return editText.getCommonHbControlDetails();
	}

	@Override
	public Object getControlObject() 
	{
		// Returns the layout itself rather than the inner edit text.
		return this;
	}

	@Override
	public boolean appliesThemeBgColor() 
	{
		return getCommonHbControlDetails().applyThemeBgColor;
	}

	@Override
	public boolean appliesThemeTextColor() 
	{
		return editText.appliesThemeTextColor();
	}

	@Override
	public boolean appliesThemeBorderColor() 
	{
		return getCommonHbControlDetails().applyThemeBorderColor;
	}

	@Override
	public void setData(String data) 
	{
		editText.setData(data);
	}

	public void setData(LinkedHashMap<String, Object> data)
	{
		editText.setData(data);
	}

	@Override
	public String getData() 
	{
		return editText.getData();
	}

	@Override
	public LinkedHashMap<String, Object> getMapData() 
	{
		return editText.getMapData();
	}

	@Override
	public String getKeyNameToData() 
	{
		return editText.getKeyNameToData();
	}

	@Override
	public String getKeyToDataSource() 
	{
		return editText.getKeyToDataSource();
	}

	public void setMapData(LinkedHashMap<String, Object> dataMap) 
	{
		editText.setMapData(dataMap);
	}

	public void setListItemControlListner(ListItemListener itemControlListener) 
	{
		
	}

	public ListItemListener getListItemControlListner() 
	{
		return null;
	}

	@Override
	public void setBackgroundDrawable(Drawable background) 
	{
		// Both background setters record the drawable so that getBgDrawable returns whichever was
		// set last.
		super.setBackgroundDrawable(background);
		this.bgDrawable = background;
	}

	@Override
	public void setBackground(Drawable background) 
	{
		super.setBackground(background);
		this.bgDrawable = background;
	}

	@Override
	public Drawable getBgDrawable() 
	{
		return bgDrawable;
	}
	
	public String getKeyNameToDataSource() 
	{
		return editText.getKeyNameToDataSource();
	}
	
	public void setCommonHbControlDetails(ControlDetails commonHbControlDetails) 
	{
		this.editText.setCommonHbControlDetails(commonHbControlDetails);
	}

	@Override
	public CITCoreActivity getCoreActivity() 
	{
		return editText.getCoreActivity();
	}

	@Override
	public CITCoreFragment getCoreFragment() 
	{
		return editText.getCoreFragment();
	}
	
	public void setFilters(InputFilter[] filters)
	{
		if(editText != null)
			editText.setFilters(filters);
	}

	public void setText(String txt)
	{
		if(editText != null)
			editText.setText(txt);
	}
	
	public void setTypeface(Typeface tf)
	{
		super.setTypeface(tf);
		
		if(editText != null)
			editText.setTypeface(tf);
	}
	
	public void setSelection(int index)
	{
		if(editText != null)
			editText.setSelection(index);
	}
	
	/**
	 * 0 is treated as no colour and leaves the edit text unchanged.
	 */
	public void setTextColor(int color)
	{
		if(color != 0)
		{
			if(editText != null)
				editText.setTextColor(color);
		}
	}
	
	public void setFloatingTextField(boolean isfloating)
	{
		// When false, the layout shows no label at all and the hint stays only inside the edit
		// text.
		setHintAnimationEnabled(isfloating);
		setHintEnabled(isfloating);
		
		if(isfloating)
		{
			if(editText != null)
				editText.setHint(null);
		}
	}
	
	@Override
	public void setHint(CharSequence hint)
	{
		super.setHint(hint);
		
		if(editText != null)
			editText.setHint(hint);
	}
	
	/**
	 * 0 is ignored; any other colour goes to the floating label and to the edit text's hint.
	 */
	public void setHintTextColor(int color)
	{
		if(color != 0)
		{
			setUpperHintColor(color);
			
			if(editText != null)
				editText.setHintTextColor(color);
		}
	}

	@Override
	public void setVisibility(int visibility)
	{
		super.setVisibility(visibility);
	}

	private void setUpperHintColor(int color)
	{
		try 
		{
			// A single empty state set matches every view state, so the label uses this one colour
			// whether focused or not.
			final int[][] states = new int[][] { new int[0] };
			final int[] colors = new int[] { color };
			final ColorStateList myList = new ColorStateList(states, colors);
			setUpperHintColor(myList);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	private void setUpperHintColor(ColorStateList color)
	{
		// Writes TextInputLayout's private focused text colour (mFocusedTextColor in older Material
		// versions, focusedTextColor in newer ones) and calls its package-private updateLabelState.
		// If either is missing, the exception is printed and the hint colour stays unchanged.
		try 
		{
			Field field = null;
			try
			{
				field = TextInputLayout.class.getDeclaredField("mFocusedTextColor");
			}
			catch(NoSuchFieldException e)
			{
			}
			
			if(field == null)
				field = TextInputLayout.class.getDeclaredField("focusedTextColor");

			field.setAccessible(true);
			field.set(this, color);
			
			Method method = TextInputLayout.class.getDeclaredMethod("updateLabelState", new Class[]{boolean.class});
			method.setAccessible(true);
			method.invoke(this, true);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	public TextWatcher getTextWatcher() 
	{
		return editText.getTextWatcher();
	}
	
	public HbEditText getEditText()
	{
		return this.editText;
	}
	
	public Editable getText()
	{
		return editText.getText();
	}
	
	/**
	 * Unlike the int overload, there is no check here, so any list, including null, is passed on
	 * to both targets.
	 */
	public void setHintTextColor(ColorStateList color)
	{
		setUpperHintColor(color);
		
		if(editText != null)
			editText.setHintTextColor(color);
	}
}
