/*
 * Feeds a list of Province items to a list widget, showing each province's Thai name in a shared
 * row layout. Rows are reused through convertView with a ViewHolder tag, and item ids come from
 * each province's own id rather than its position.
 */
package th.or.quatevio.gnews.member;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import th.or.quatevio.gnews.R;
import th.or.quatevio.gnews.model.Province;

public class ProvinceAdapter extends BaseAdapter {

    private ArrayList<Province> provinceArrayList;

    public ProvinceAdapter(ArrayList<Province> provinceArrayList) {
        this.provinceArrayList = provinceArrayList;
    }

    @Override
    public int getCount() {
        return provinceArrayList.size();
    }

    @Override
    public Object getItem(int i) {
        return provinceArrayList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Parses the province's string id, so "10" gives 10. A null or non-numeric id throws
        // NumberFormatException.
        return Long.parseLong(provinceArrayList.get(i).getId());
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
            Province province = (Province) getItem(i);
            tvTitle.setText(province.getNameTh());
        }
    }
}
