/*
 * Lists feedback topics as tappable rows and reports each tap, with the topic and its position, to
 * a listener set by the owner. The list passed to the constructor is kept by reference, so changes
 * to it, including clear here, show in the caller's list too.
 */
package th.or.quatevio.gnews;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import th.or.quatevio.gnews.common.iOnItemAdapterWithPositionClick;
import th.or.quatevio.gnews.model.FeedBackTitle;

public class FeedBackTypeAdapter extends BaseAdapter {

    private ArrayList<FeedBackTitle> titleList = new ArrayList<FeedBackTitle>();
    private Context mContext;
    private iOnItemAdapterWithPositionClick<FeedBackTitle> optionListener;

    public FeedBackTypeAdapter(Context context, ArrayList<FeedBackTitle> list) {
        mContext = context;
        titleList = list;
    }

    public void setOnOptionClickEvent(iOnItemAdapterWithPositionClick<FeedBackTitle> option) {
        optionListener = option;
    }

    public void clear() {
        titleList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty instead of failing.
        return titleList == null ? 0 : titleList.size();
    }

    @Override
    public FeedBackTitle getItem(int position) {
        return titleList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id stays tied to its topic only while the list does not
        // change.
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final FeedBackTitle data = getItem(position);

        // Each call inflates a new row and holder, so the click listener attached below always
        // carries this position's topic.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.title_feedback, parent, false);
        FeedBackTypeAdapter.DataItemViewHolder holder = new FeedBackTypeAdapter.DataItemViewHolder(view);

        holder.title.setText(data.getTitle());

        holder.layout.setOnClickListener(new OnItemAdapterClickListener(data, position));
        return view;
    }

    static class DataItemViewHolder {

        public TextView title;
        public View layout;

        public DataItemViewHolder(View base) {
            title = base.findViewById(R.id.name);
            layout = base.findViewById(R.id.layout);
        }
    }

    private class OnItemAdapterClickListener implements View.OnClickListener {

        private FeedBackTitle type;
        private int position;

        /**
         * Topic and position are captured when the row is built, so a tap reports the item that
         * row was showing.
         */
        public OnItemAdapterClickListener(FeedBackTitle selData, int pos) {
            type = selData;
            position = pos;
        }

        @Override
        public void onClick(View v) {
            // With no listener set, taps are ignored.
            if (optionListener != null) {//Check event
                optionListener.onItemEvent(v, type, position);
            }
        }
    }
}
