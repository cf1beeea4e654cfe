/*
 * Lists VideoItem titles and narrows them by a text query through a Filter. The first filtering
 * run copies the current items into allItems, and every later query is matched against that copy
 * rather than against what is shown, so an empty query brings the full list back. publishResults
 * replaces items with the matched list, which getCount, getItem and getView then read.
 */
package com.elsarix.fullhdvideoplayer.Ui.adapters;

import android.content.Context;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.elsarix.fullhdvideoplayer.R;
import com.elsarix.fullhdvideoplayer.model.VideoItem;

import java.util.ArrayList;
import java.util.Locale;

public class SearchAdapter extends BaseAdapter implements Filterable {

    public ArrayList<VideoItem> items = new ArrayList<>();

    Context context;
    LayoutInflater inflater;
    SearchFilter filter;
    ArrayList<VideoItem> allItems;
    /**
     * Positions drawn with the highlight background in getView; positions not stored read as
     * false.
     */
    private SparseBooleanArray highlighted;

    public SearchAdapter(Context context,  ArrayList<VideoItem> items) {
        this.context = context;
        this.items = items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        highlighted = new SparseBooleanArray();
    }

    public ArrayList<VideoItem> getItems() {
        return this.items;
    }

    @Override
    public int getCount() {
        // A null list makes size() throw, which is caught and reported as zero rows.
        try {
            return items.size();
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchViewHolder viewHolder;
        if (convertView == null) {
            // A row is inflated only when no recycled view is offered. The holder is kept in the
            // view's tag, so recycled rows skip findViewById.
            convertView = inflater.inflate(R.layout.search_item, null);
            viewHolder = new SearchViewHolder();
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.search_title);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SearchViewHolder) convertView.getTag();
        }

        // highlight searched item
        convertView.setBackgroundColor(highlighted.get(position) ? 0x9934B5E4 : 0x00000000);
        viewHolder.titleView.setText(items.get(position).title);

        return convertView;
    }

    // filtering search results based on search query
    @Override
    public Filter getFilter() {
        // One filter is created on first request and reused for every later query.
        if (filter == null) {
            filter = new SearchFilter();
            notifyDataSetChanged();
        }
        return filter;
    }

    public class SearchViewHolder {
        TextView titleView;
    }

    private class SearchFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Per Filter's contract this runs off the UI thread. Query and titles are both
            // lowercased in the default locale, and a title matches if it contains the query
            // anywhere; for example, "Cat" becomes "cat" and matches "My CAT video.mp4".
            Locale locale = Locale.getDefault();
            FilterResults filterResults = new FilterResults();
            // The snapshot is taken only once, so the lists that publishResults later puts into
            // items never shrink the search base.
            if (allItems == null) {
                allItems = new ArrayList<VideoItem>(items);
            }
            if (constraint != null && constraint.toString().length() > 0) {
                ArrayList<VideoItem> filteredItems = new ArrayList<>();
                String query = constraint.toString().toLowerCase(locale);
                for (int i = 0, l = allItems.size(); i < l; i++) {
                    VideoItem item = allItems.get(i);
                    if (item.title.toLowerCase(locale).contains(query)) filteredItems.add(item);
                }
                filterResults.count = filteredItems.size();
                filterResults.values = filteredItems;
            } else {
                synchronized (this) {
                    filterResults.values = allItems;
                    filterResults.count = allItems.size();
                }
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            Log.e("published", "published");
            Log.i("publish result", "publish result");
            // Runs on the UI thread. An empty result calls notifyDataSetInvalidated instead of
            // notifyDataSetChanged.
            items = (ArrayList<VideoItem>) results.values;
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }
}
