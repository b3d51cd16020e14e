/*
 * Contract for list-like controls that expose rows, a selected position and items by position;
 * HbMultipleSelectionPicker implements it and, on click, calls getPositionOf,
 * setSelectedRowItemPosition and getItem on a data-source control that implements it.
 */
package com.renmetra.lib.uicontrols;

import android.view.View;

import java.util.ArrayList;

import app.melrolin.HbControl;
import app.melrolin.SearchBar;

public interface SelectableListControl extends HbControl {
	void setSelectionNavigation(boolean isNavigationSelectionEnable);

	View getViewAt(int index, String receiverId);

	void setSelectedRowItemPosition(int position);

	void setSearchBar(SearchBar searchBar);

	void onItemSelected(String rowData, String columnName, String rowKey, int position, View view);

	int getSelectedRowItemPosition();

	int getPositionOf(View view);

	ArrayList<Object> getListCollectionData();

	void clearSelection();

	Object getItem(int position);

	String getJSONData();
}
