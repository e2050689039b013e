/*
 * ListView adapter over filter labels. The count and the items come straight from the list it was
 * given, which it keeps by reference, not as a copy. Each row is a view_dailog_list_item whose
 * tv_title shows the label.
 */
package th.or.quatevio.gnews.search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import th.or.quatevio.gnews.R;

/**
 * The search filter names, one row each, for the filter dialog of SearchActivity.
 */
public class FilterAdapter extends BaseAdapter {

    private ArrayList<String> filterArrayList;

    public FilterAdapter(ArrayList<String> filterArrayList) {
        this.filterArrayList = filterArrayList;
    }

    @Override
    public int getCount() {
        return filterArrayList.size();
    }

    @Override
    public Object getItem(int i) {
        return filterArrayList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift whenever the list changes.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // Inflates only when no recycled row is offered; the text is set on every call, so a
        // reused row shows the new label.
        if (convertView == null) {
            convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_dailog_list_item, null);
        }
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(filterArrayList.get(i));
        return convertView;
    }
}
