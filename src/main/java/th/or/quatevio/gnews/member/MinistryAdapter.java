/*
 * Feeds a list of Ministry items to a list widget, showing each ministry's name in a shared row
 * layout. Rows are reused through convertView, and each keeps its ViewHolder as the view's tag.
 */
package th.or.quatevio.gnews.member;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import th.or.quatevio.gnews.R;
import th.or.quatevio.gnews.model.Ministry;

public class MinistryAdapter extends BaseAdapter {
    /**
     * Kept by reference, so later changes to the caller's list show up once the view refreshes.
     */
    private ArrayList<Ministry> ministryArrayList;

    public MinistryAdapter(ArrayList<Ministry> ministryArrayList) {
        this.ministryArrayList = ministryArrayList;
    }

    @Override
    public int getCount() {
        return ministryArrayList.size();
    }

    @Override
    public Object getItem(int i) {
        return ministryArrayList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an item's id changes if the list is reordered.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_dailog_list_item, null);
            holder = new ViewHolder();
        }
        holder.setView(convertView, i);
        convertView.setTag(holder);
        return convertView;
    }

    private class ViewHolder {
        private TextView tvTitle;

        public void setView(View convertView, int i) {
            tvTitle = convertView.findViewById(R.id.tv_title);
            Ministry ministry = (Ministry) getItem(i);
            tvTitle.setText(ministry.getName());
        }
    }
}
