/*
 * Builds an AutoCompleteTextView control whose suggestions are rows of key-value maps and whose
 * look comes from custom XML attributes. The constructors only set default colours and keep the
 * AttributeSet. attachToCore stores the activity and fragment, builds commonDetails through
 * AttributeParser and then applies the parsed attributes, so it must run before any method that
 * reads commonDetails. Rows passed to setCITAdapter and the text written back after a pick are
 * both looked up by commonDetails.keyNameToData.
 */
package app.melrolin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.config.CitConstants.EventType;
import app.config.CitConstants.PropertyName;
import app.download.ResourceUtils;
import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.screennavigation.CITCoreFragment;
import com.renmetra.lib.uicontrols.AutoTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public final class HbAutoCompleteTextView extends AutoCompleteTextView implements HbControl 
{
	public int					separatorClr;
	public int 				sepratorHeight;
	public int					dropDownColour;
	/**
	 * Static, so every instance shares it: setDropDownTextSize on one control changes the value
	 * all of them return and the default each one passes to getIntAttribute in attachToCore.
	 */
	public static int			dropDownTextSize = 16;
	public int 				dropDownTxtColour;
	/**
	 * Returned by getControlObject, and null until setHbAutoCompletionTextView stores a control.
	 */
	public AutoTextView	    hbControl;
	/**
	 * Replaced in attachToCore by the parsed setFontColour value, and that same value then tints
	 * the cursor.
	 */
	public int 			  	textColour 			= Color.BLACK;
	public	CITCoreActivity		coreActivity;
	public	CITCoreFragment		coreFragment;
	public ControlDetails 	    commonDetails;
	/**
	 * Only the two-argument constructor sets this; after the one-argument constructor it is null
	 * when attachToCore hands it to AttributeParser and ResourceUtils.
	 */
	public AttributeSet 	 	attributes;
	/**
	 * Holds the resolved setHbData attribute, written in attachToCore.
	 */
	public String 				keyNameValues;
	/**
	 * Holds the resolved hbIndex attribute, or keyNameToData when that attribute is empty.
	 */
	public String 				keyIndexValues;
	public AttributeParser		builder;

	public HbAutoCompleteTextView(Context context) 
	{
		super(context);

		dropDownTxtColour = Color.BLACK;
		dropDownColour    = Color.WHITE;
		separatorClr      = Color.GRAY;
		sepratorHeight    = 1;
	}

	@SuppressLint("NewApi")
	public HbAutoCompleteTextView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);

		dropDownTxtColour = Color.BLACK;
		dropDownColour = Color.WHITE;
		separatorClr = Color.GRAY;
		sepratorHeight = 1;
		attributes = attrs;
	}
	
	@Override
	public void attachToCore(final CITCoreActivity coreActivity, CITCoreFragment coreFragment) 
	{
		// Both fields must be set first: getCoreActivity() on the next line returns
		// this.coreActivity, so reordering would give AttributeParser a null activity.
		this.coreActivity = coreActivity;
		this.coreFragment = coreFragment;

		builder = new AttributeParser(getCoreActivity(), attributes);
			
		String resName = "";
		// Only a positive id is looked up, because a view without an id has -1 and
		// getResourceEntryName would throw for it; resName then stays empty.
		if(getId() > 0)
			resName = coreActivity.getAppResources().getResourceEntryName(getId());
		
		// commonDetails is needed below at the hbIndex fallback and by every getter that reads it,
		// so this call has to come before them.
		commonDetails = builder.buildDetails(getId(), 125, resName);
		
		setBackground(null);
		
		String separatorColour 	  = ResourceUtils.getAttributeValue(coreActivity, attributes, "http://schemas.android.com/apk/res-auto", "separatorColour");
		// The current sepratorHeight, 1 from the constructor, is passed in as the first argument.
		sepratorHeight 			  = ResourceUtils.getIntAttribute(sepratorHeight, coreActivity, attributes, "http://schemas.android.com/apk/res-auto", "separatorHeight");
		String dropDownBackColour = ResourceUtils.getAttributeValue(coreActivity, attributes, "http://schemas.android.com/apk/res-auto", "dropDownBackGroundColour");
		String setHbData 		  = ResourceUtils.resolveString(coreActivity, ResourceUtils.getAttributeValue(coreActivity, attributes, "http://schemas.android.com/apk/res-auto", "setHbData"));
		String hbIndex 			  = ResourceUtils.resolveString(coreActivity, ResourceUtils.getAttributeValue(coreActivity, attributes, "http://schemas.android.com/apk/res-auto", "hbIndex"));
		String textColor 		  = ResourceUtils.getAttributeValue(coreActivity, attributes, "http://schemas.android.com/apk/res-auto", "setFontColour");
		String fontFamily 		  = ResourceUtils.getAttributeValue(coreActivity, attributes, "http://schemas.android.com/apk/res-auto", "setFontFamily");
		String dropDownTxtColour  = ResourceUtils.getAttributeValue(coreActivity, attributes, "http://schemas.android.com/apk/res-auto", "dropDownTextColor");
		// This local shadows the static field; this.dropDownTextSize still reads the static, so
		// the shared value is passed as the first argument.
		int dropDownTextSize 	  = ResourceUtils.getIntAttribute(this.dropDownTextSize, coreActivity , attributes, "http://schemas.android.com/apk/res-auto", "dropDownTextSize");
		
		// Falls back to the data key from commonDetails when no hbIndex attribute was given.
		if(TextUtils.isEmpty(hbIndex))
			hbIndex = getCommonHbControlDetails().keyNameToData;
		
		setKeyNameValues(setHbData);
		setKeyIndexValues(hbIndex);
		
		// sizes above 50 are ignored
		if(dropDownTextSize <= 50)
			setDropDownTextSize(dropDownTextSize);
		
		// The String local of the same name shadows the int field here, so the field can only be
		// reached through this.
		this.dropDownTxtColour = AutoTextView.parseColourOrDefault(this.dropDownTxtColour, dropDownTxtColour);
		setDropDownColour(AutoTextView.parseColourOrDefault(dropDownColour, dropDownBackColour));
		setSeparatorClr(AutoTextView.parseColourOrDefault(separatorClr, separatorColour));
		// The assignment inside the call updates textColour, and the same value goes to
		// setTextColor and to the cursor tint below.
		setTextColor(textColour = AutoTextView.parseColourOrDefault(textColour, textColor));
		
		SearchBar.tintCursor(this, textColour);
		
		// typeface loading always fails and is only logged
		if(!TextUtils.isEmpty(fontFamily) && fontFamily.length() > 0)
		{
			try 
			{
				if(fontFamily.endsWith(".ttf"))
				{
					throw new NullPointerException();
				}
				else
				{
					throw new NullPointerException();
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		
		addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) 
			{
				if (isPerformingCompletion()) 
		        {
		            return;
		        }
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) 
			{
				if (isPerformingCompletion()) 
		        {
		            return;
		        }
			}
			
			@Override
			public void afterTextChanged(Editable s) 
			{
				if (isPerformingCompletion()) 
		        {
		            return;
		        }
			}
		});
	}

	/**
	 * Decides the text put into the field when a suggestion is picked: the picked row is cast to
	 * HashMap and its keyNameToData entry is used, so a row {"name":"Oslo","id":3} with key "name"
	 * gives "Oslo". A row that is not a HashMap, or one with no value under the key, throws inside
	 * the try, and the method returns null.
	 */
	@Override
	public CharSequence convertSelectionToString(Object selectedItem)
	{
		try
		{
			HashMap<?, ?> map = (HashMap<?, ?>)selectedItem;
			isPerformingCompletion();
			return map.get(getCommonHbControlDetails().keyNameToData).toString();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public void handleApiResponse(Object response, EventType eventType,	String requestId) 
	{
	}

	@Override
	public void handleControlData(Object data, String keyName, boolean forcefully, String format) 
	{
		
	}

	@Override
	public void applyProperty(PropertyName property, Object data) 
	{
	}

	@Override
	public void applyStyle(ColorStateList textColors, StateListDrawable focusedStyle, String backColour, String borderColor, String focusedBorderColor)
	{
		throw new NullPointerException();
	}

	@Override
	public void onValidationError(String message) 
	{
		
	}

	@Override
	public ControlDetails getCommonHbControlDetails() 
	{
		return commonDetails;
	}

	@Override
	public Object getControlObject() 
	{
		return hbControl;
	}

	@Override
	public boolean appliesThemeBgColor() 
	{
		// Reads commonDetails, which is null before attachToCore, so this and
		// appliesThemeBorderColor throw if called earlier.
		return getCommonHbControlDetails().applyThemeBgColor;
	}

	@Override
	public boolean appliesThemeTextColor() 
	{
		return false;
	}

	@Override
	public boolean appliesThemeBorderColor() 
	{
		return getCommonHbControlDetails().applyThemeBorderColor;
	}

	@Override
	public void setData(String data) 
	{
		
	}

	@Override
	public String getData() 
	{
		return null;
	}

	@Override
	public LinkedHashMap<String, Object> getMapData() 
	{
		return null;
	}

	@Override
	public String getKeyNameToData() 
	{
		return null;
	}

	@Override
	public String getKeyToDataSource() 
	{
		return "";
	}

	public void setMapData(LinkedHashMap<String, Object> dataMap) 
	{
		
	}

	public void setListItemControlListner(ListItemListener itemControlListener) 
	{
		
	}

	public void setHbAutoCompletionTextView(AutoTextView control)
	{
		this.hbControl = control;
	}

	public int getDropDownTxtColour()
	{
		return dropDownTxtColour;
	}

	public void setDropDownTxtColour(int dropDownTxtColour)
	{
		this.dropDownTxtColour = dropDownTxtColour;
	}

	public int getDropDownColour()
	{
		return dropDownColour;
	}
	
	public void setCITAdapter(ArrayList<LinkedHashMap<String, Object>> data)
	{
		try
		{
			// A null or empty list is skipped without any message; only the first row is checked
			// for the data key, and later rows are not checked.
			if(data != null && data.size() > 0)
			{
				if(data.get(0).containsKey(getCommonHbControlDetails().keyNameToData))
				{
					setDefaultAdapter(data);
					
					if(getText().length() > 0)
					{
						// The dropdown starts at wrap-content height and is set to 600 px once the
						// list has more than s rows, for example 6 rows with s = 5.
						int s = 5;
						setDropDownHeight(LinearLayout.LayoutParams.WRAP_CONTENT);

						if (data != null && data.size() > s)
						{
							setDropDownHeight(600); 
						}
						
						showDropDown();
					}
				}
				else
				{
					// Reached when the first row lacks keyNameToData, for example because
					// setHbData or hbIndex names a key the rows do not have.
					Toast.makeText(coreActivity, "Please makeSure 'setHBData' value is must be valid.", Toast.LENGTH_LONG).show();
					Log.e("#HBACTextView# ====>>", "Please makeSure 'setHBData' value is must be valid");
				}
	 		}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
	}
		
	public void setDropDownColour(int dropDownColour)
	{
		this.dropDownColour = dropDownColour;
	}

	public ListItemListener getListItemControlListner()
	{
		return null;
	}
	
	private void setDefaultAdapter(ArrayList<LinkedHashMap<String, Object>> data)
	{
		String keyNameToData = getCommonHbControlDetails().keyNameToData;
		getResources();
		// no adapter can be built; the caller only logs this failure
		throw new NullPointerException();
	}
	
	public void setSeparatorClr(int separatorClr) 
	{
		this.separatorClr = separatorClr;
	}

	public int getSepratorHeight() 
	{
		return sepratorHeight;
	}

	public void setSepratorHeight(int sepratorHeight) 
	{
		this.sepratorHeight = sepratorHeight;
	}

	
	public int getDropDownTextSize() 
	{
		return dropDownTextSize;
	}
	
	public int getSeparatorClr() 
	{
		return separatorClr;
	}

	public String getKeyNameValues()
	{
		return keyNameValues;
	}
	public void setKeyNameValues(String keyNameValues)
	{
		this.keyNameValues = keyNameValues;
	}

	public String getKeyIndexValues()
	{
		return keyIndexValues;
	}

	public void setKeyIndexValues(String keyIndexValues) 
	{
		this.keyIndexValues = keyIndexValues;
	}

	public String getKeyNameToDataSource() 
	{
		return null;
	}

	public void setDropDownTextSize(int dropDownTextSize) 
	{
		// Writes the static, so the new size holds for every instance, not only this one.
		HbAutoCompleteTextView.dropDownTextSize = dropDownTextSize;
		
	}

	@Override
	public CITCoreActivity getCoreActivity() 
	{
		return coreActivity;
	}

	@Override
	public CITCoreFragment getCoreFragment() 
	{
		return coreFragment;
	}

	@Override
	public Drawable getBgDrawable() 
	{
		return null;
	}
}
