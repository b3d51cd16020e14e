/*
 * EditText used inside a SearchBar, which must be set through setSearchBar before focus or text
 * events arrive, because both dereference searchBar. setFocusState turns focus on and off and
 * reports to searchBar.callback, comparing touch points with the whole search bar's rect.
 * textWatcher is exposed through getTextWatcher and is not added by this class itself. On each
 * change, unless skipTextChange is set, it copies the text into the bar's searchText and clears
 * the list selection, then always refreshes; clearing text that was non-empty also triggers
 * reload.
 */
package app.webview;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import app.config.ControlUtils;
import app.melrolin.SearchBar;
import app.melrolin.SearchBarListener;
import com.renmetra.lib.uicontrols.SelectableListControl;
import listeners.FocusListener;
import logging.Logger;

public final class SearchEditText extends EditText implements FocusListener {

    /**
     * Whether the text was non-empty after the last change. afterTextChanged sets it after
     * onTextChanged runs, so inside onTextChanged it still holds the state before the edit.
     */
    public boolean hasText;
    /**
     * Constructor context, used for the keyboard calls.
     */
    public Context context;
    public SearchBar searchBar;

    public SearchEditText(Context context) {
        super(context);
        this.context = context;
    }

    public SearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public SearchEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    public void setFocusState(int x, int y, boolean opt) {
        if (opt) {
            // Make your EditText focusable
            setFocusableInTouchMode(true);
            setFocusable(true);
            // Request the focus
            requestFocus();
            ControlUtils.showKeyboard(
                    context,
                    this);
            searchBar.callback.onFocusGained();
        }else {
            // touch event
            final Rect rect = new Rect();
            // Uses the search bar's rect rather than the field's, so touches elsewhere on the bar,
            // such as on its clear button, keep focus.
            searchBar.getGlobalVisibleRect(rect);
            if (!rect.contains(x, y)) {
                ControlUtils.hideKeyboard(
                        context,
                        this);
                setFocusableInTouchMode(false);
                setFocusable(false);
                searchBar.callback.onFocusLost();
            }
        }
    }

    public final TextWatcher textWatcher = new TextWatcher()
    {
        @Override
        public void afterTextChanged(Editable s)
        {
            updateClearVisibility();
            if (TextUtils.isEmpty(s)) {
                hasText = false;
            } else {
                hasText = true;
            }
        }

        @Override
        public void beforeTextChanged(
                CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(
                CharSequence s, int start, int before, int count) {
            SearchBar bar = searchBar;
            s.toString();
            SearchBarListener callback = bar.callback;
            try {
                // a typed query resets the previous one and refreshes the list
                if (!bar.skipTextChange) {
                    bar.enteredSearchText = "";
                    bar.searchText = bar.searchEditText.getText().toString();
                    SelectableListControl listControl = bar.parentSearchControl;
                    if (listControl != null) {
                        listControl.clearSelection();
                    }
                }
            } catch (Exception e) {
                Logger.error("SearchEditText".concat(" onTextChanged "), e.getMessage());
            } finally {
                // Runs even when an exception was logged or skipTextChange was set.
                callback.refresh();
            }
            // Example: text "ab" deleted to "" or to spaces: hasText is still true here and the
            // trimmed text is empty, so reload fires; afterTextChanged then clears hasText.
            if (hasText && TextUtils.isEmpty(s.toString().trim())) {
                searchBar.callback.reload();
            }
        }

    };

    public final void updateClearVisibility() {
        if (!TextUtils.isEmpty(getData())) {
            searchBar.clearButton.setVisibility(View.VISIBLE);
        } else {
            searchBar.clearButton.setVisibility(View.GONE);
        }
    }

    public String getData() {
        String text = getText().toString();
        if (TextUtils.isEmpty(text)) {
            text = "";
        }
        return text;
    }

    public TextWatcher getTextWatcher() {
        return textWatcher;
    }

    public void setSearchBar(SearchBar searchBar) {
        this.searchBar = searchBar;
    }
}
