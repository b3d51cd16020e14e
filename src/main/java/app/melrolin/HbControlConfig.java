/*
 * Holds the settings of one control: its type, flags and data keys are fixed at construction,
 * while value, label, data, child configs and data-source fields stay writable.
 */
package app.melrolin;

import java.util.LinkedHashMap;

/**
 * 
 * hb control properties and attributes
 */
public final class HbControlConfig 
{
	public final int 		controlType;
	public final int 		controlFlags;
	public final String 	keyName;
	public final String 	keyNameToData;
	/**
	 * Not final, so it can be replaced after construction, unlike the four fields above.
	 */
	public Object   		value;
	public String			label = "";
	public LinkedHashMap<String, Object> data;
	/**
	 * Child configs; a LinkedHashMap keeps them in insertion order. Like data and requestKey, it
	 * is null until assigned, since the constructor never sets it.
	 */
	public LinkedHashMap<String, HbControlConfig> children;
	public String 			dataSource;
	public String 			dataSourceKey;
	public String 			requestKey;
	
	public HbControlConfig(int controlType, int controlFlags,
			String keyName, String keyNameToData, Object value, String dataSource, String dataSourceKey) 
	{
		super();
		this.controlType 	= controlType;
		this.controlFlags 	= controlFlags;
		this.keyName 		= keyName;
		this.keyNameToData 	= keyNameToData;
		this.value 			= value;
		this.dataSource 	= dataSource;
		this.dataSourceKey 	= dataSourceKey;
	}
}
