/*
 * Styles each row of a drop-down list from the owning MultiCompletionTextView and makes a tap on a
 * row append that row's text to the owner. Colours, text size and typeface are read from the owner
 * on every bind, so a change to the owner shows in rows bound afterwards.
 */
package app.melrolin;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.Map;

public final class DropDownAdapter extends SimpleAdapter {
    public DropDownAdapter(MultiCompletionTextView owner, Context context, ArrayList<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
        this.owner = owner;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        MultiCompletionTextView multiCompletionTextView = owner;
        // The row's text1 view must be a CheckedTextView; any other view type makes the cast
        // throw, and the row is returned unstyled after the catch logs it.
        View view = super.getView(position, convertView, parent);
        try {
            CheckedTextView textView = (CheckedTextView) view.findViewById(android.R.id.text1);
            // Clearing the check-mark drawable keeps a CheckedTextView row from showing a check
            // box.
            textView.setCheckMarkDrawable(null);
            textView.setTextColor(multiCompletionTextView.getDropDownTxtColour());
            textView.setTextSize(multiCompletionTextView.getDropDownTextSize());
            textView.setBackgroundColor(multiCompletionTextView.getDropDownColour());
            // A fresh listener is set on each bind because recycled rows change text; the text is
            // read when the row is tapped, not when it is bound.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    MultiCompletionTextView.appendItem(owner, textView.getText().toString());
                }
            });
            Typeface typeface = multiCompletionTextView.typeface;
            if (typeface != null) {
                textView.setTypeface(typeface);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    public final MultiCompletionTextView owner;

}
