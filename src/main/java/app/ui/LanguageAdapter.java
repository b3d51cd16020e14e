/*
 * Fills a list of language rows that each show a title and a subtitle from two parallel lists, and
 * reuses recycled rows through a holder stored in the row's tag.
 */
package app.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.torvalin.mehndidesign.R;

import java.util.ArrayList;

public final class LanguageAdapter extends BaseAdapter {
    public final Activity activity;
    public final ArrayList<String> subtitles;
    public final ArrayList<String> titles;

    public LanguageAdapter(FragmentActivity activity, ArrayList titles, ArrayList subtitles) {
        this.titles = titles;
        this.subtitles = subtitles;
        this.activity = activity;
    }

    @Override // android.widget.Adapter
    public final int getCount() {
        // The row count comes from titles, so subtitles must hold at least as many entries.
        return this.titles.size();
    }

    @Override // android.widget.Adapter
    public final Object getItem(int position) {
        return this.titles.get(position);
    }

    @Override // android.widget.Adapter
    public final long getItemId(int position) {
        // Every row has id 0, so only the position distinguishes items.
        return 0L;
    }

    @Override // android.widget.Adapter
    public final View getView(int position, View convertView, ViewGroup parent) {
        View languageView;
        LayoutInflater inflater = activity.getLayoutInflater();
        
        LanguageViewHolder holder;

        // Only new rows are inflated and have LABEL1 and LABEL3 looked up; recycled rows get both
        // views from the holder, which avoids repeated lookups.
        if (convertView == null) {
            holder = new LanguageViewHolder();
            languageView = inflater.inflate(R.layout.language_tablecell1, null);

            holder.titleView = languageView.findViewById(R.id.LABEL1);
            holder.subtitleView = languageView.findViewById(R.id.LABEL3);

            languageView.setTag(holder);
        } else {
            languageView = convertView;
            holder = (LanguageViewHolder) languageView.getTag();
        }

        holder.titleView.setText((CharSequence) titles.get(position));
        holder.subtitleView.setText((CharSequence) subtitles.get(position));
        // Both text views are set on every call, so a recycled row never keeps the previous row's
        // text.
        return languageView;
    }

    public static final class LanguageViewHolder {
        public TextView titleView;
        public TextView subtitleView;
    }
}
