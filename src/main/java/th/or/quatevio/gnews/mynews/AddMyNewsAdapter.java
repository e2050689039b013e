/*
 * Binds a list of MyNews items to ListView rows and forwards row taps to an iOnEventMyNewsClick
 * listener. A top-level preset item shows as one multi-line row that lists its children and
 * reports isChild false. Every other item shows only its name and reports isChild true.
 */
package th.or.quatevio.gnews.mynews;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import th.or.quatevio.gnews.R;
import th.or.quatevio.gnews.common.MyNews;
import th.or.quatevio.gnews.common.iOnEventMyNewsClick;

public class AddMyNewsAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The constructor replaces this with the caller's own list. Changes the owning fragment makes
     * show up after notifyDataSetChanged, and clear() empties the caller's list too.
     */
    private ArrayList<MyNews> resultList = new ArrayList<MyNews>();

    private iOnEventMyNewsClick<MyNews> optionListener;

    public AddMyNewsAdapter(Context context, ArrayList<MyNews> list) {
        mContext = context;
        resultList = list;
    }

    public void setOnMyNewsClickEvent(iOnEventMyNewsClick<MyNews> listener) {
        this.optionListener = listener;
    }

    public void clear() {
        resultList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return resultList == null ? 0 : resultList.size();
    }

    @Override
    public MyNews getItem(int position) {
        return resultList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final MyNews model = this.getItem(position);
        Context context = parent.getContext();

        if (model != null) {
            // Top-level means the parent slug is null or empty. Children are appended one per
            // line, so name A with children B and C reads "A\n - B\n - C".
            if (model.getPreset() && (model.getIsChildOf() == null || model.getIsChildOf().equals(""))) {
                // A new row is inflated on every call; convertView is not reused.
                convertView = LayoutInflater.from(context).inflate(R.layout.add_news_list_item_multi_line, parent, false);
                DataItemViewHolder holder = new DataItemViewHolder(convertView);

                String txtItem = model.getName();
                if (model.getChildMyNewsLists() != null) {
                    for (int i = 0; i < model.getChildMyNewsLists().size(); i++) {
                        txtItem += "\n - " + model.getChildMyNewsLists().get(i).getName();
                    }
                }

                holder.title.setText(txtItem);

                // The listener sits on the inner layout view, so that view is what the callback
                // receives and what the fragment collapses. The position is fixed when the row is
                // bound.
                holder.layout.setOnClickListener(new OnOptionClickListener(model, position, false));
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.add_news_list_item, parent, false);
                DataItemViewHolder holder = new DataItemViewHolder(convertView);
                holder.title.setText(model.getName());

                holder.layout.setOnClickListener(new OnOptionClickListener(model, position, true));
            }
        }

        // For a null item, the given convertView is returned unchanged.
        return convertView;
    }

    private class OnOptionClickListener implements View.OnClickListener {

        private MyNews model;
        private int position;
        private boolean isChild;

        public OnOptionClickListener(MyNews model, int position, boolean isChild) {
            this.model = model;
            this.position = position;
            this.isChild = isChild;
        }

        @Override
        public void onClick(View v) {
            if (optionListener != null) {
                optionListener.onAddMyNewsEvent(v, model, isChild, position);
            }
        }
    }

    /**
     * A new holder is made for each bind and is not stored as a tag.
     */
    static class DataItemViewHolder {
        public TextView title;
        public View layout;

        public DataItemViewHolder(View v) {
            title = v.findViewById(R.id.lblListItem);
            layout = v.findViewById(R.id.layout);
        }
    }
}
