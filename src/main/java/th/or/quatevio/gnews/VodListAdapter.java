/*
 * Backs the video list with a plain list of Live items that the activity fills with add and
 * empties with clear, each of which notifies the list view. getView inflates a row, binds the
 * title, creation date and picture, hides the header and see-more views, and gives the card a
 * click listener that passes the row's item to the listener set through setOnItemClickEvent.
 */
package th.or.quatevio.gnews;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import th.or.quatevio.gnews.common.iOnItemAdapterClick;
import th.or.quatevio.gnews.model.Live;
import th.or.quatevio.gnews.view.CustomButton;

public class VodListAdapter extends BaseAdapter {
    private ArrayList<Live> resultList = new ArrayList<>();
    private Context mContext;
    private iOnItemAdapterClick<Live> itemClickListener;

    public VodListAdapter(Context context) {
        mContext = context;
    }

    public  void setOnItemClickEvent(iOnItemAdapterClick<Live> listener) {
        this.itemClickListener = listener;
    }

    /**
     * Notifies on every item, so adding a page of n items triggers n refreshes of the list.
     */
    public void add(Live item) {
        resultList.add(item);
        notifyDataSetChanged();
    }

    public void clear() {
        resultList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return (resultList == null)?0:resultList.size();
    }

    @Override
    public Live getItem(int position) {
        return resultList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when rows are cleared and added again.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Live item = getItem(position);
        final Context context = parent.getContext();

        // A new row is inflated on each call; convertView is not used.
        final View rowView = LayoutInflater.from(context).inflate(R.layout.view_vod_item, parent, false);

        final DataItemViewHolder viewHolder = new DataItemViewHolder(rowView);
        viewHolder.title.setText(item.getTitle());
        viewHolder.time.setText(item.getCreateDate());

        // Glide loads the item's picture address into the row image, scoped to the parent's
        // context.
        Glide.with(context)
                .load(item.getPic())
                .into(viewHolder.image);


        // The listener keeps this row's item, so a click reports the item bound here and not one
        // looked up later by position.
        viewHolder.cardView.setOnClickListener(new OnItemClickListener(item));

        // The row layout carries a header and a see-more button, which this list always hides.
        viewHolder.mainTitle.setVisibility(View.GONE);
        viewHolder.seeMore.setVisibility(View.GONE);

        return rowView;
    }


    private class OnItemClickListener implements View.OnClickListener {
        private Live model;

        public OnItemClickListener(Live item) {
            model = item;
        }

        @Override
        public void onClick(View v) {
            // Clicks are ignored until setOnItemClickEvent has been called.
            if (itemClickListener != null) {
                itemClickListener.onItemEvent(v, model);
            }
        }
    }

    private class OnSeeMoreClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext, VodListActivity.class);
            mContext.startActivity(intent);
        }
    }

    /**
     * Looks up one row's views; a holder is built for each row and is not stored on the view.
     */
    static class DataItemViewHolder {
        public TextView title;
        public TextView time;
        public ImageView image;
        public CardView cardView;
        public CustomButton seeMore;
        public TextView mainTitle;

        public DataItemViewHolder(View view) {
            this.title = view.findViewById(R.id.title);
            this.time = view.findViewById(R.id.time);
            this.image = view.findViewById(R.id.image);
            this.cardView = view.findViewById(R.id.cardView);
            this.seeMore = view.findViewById(R.id.see_more);
            this.mainTitle = view.findViewById(R.id.main_title);
        }
    }
}
