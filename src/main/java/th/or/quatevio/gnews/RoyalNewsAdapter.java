/*
 * Backs a list view of news cards. Callers fill an in-memory list through add and clear, and each
 * of these asks the view to redraw. getView builds a fresh card for each row and binds the title,
 * date, picture, owner name and logo, and a formatted view count. Tapping the card opens the news
 * detail screen, and tapping the owner name or logo opens that owner's landing screen. Taps on the
 * option icon go to the listener set with setOnOptionClickEvent, if one was set.
 */
package th.or.quatevio.gnews;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;

import java.text.DecimalFormat;
import java.util.ArrayList;

import th.or.quatevio.gnews.common.iOnOptionClick;
import th.or.quatevio.gnews.model.Ministry;
import th.or.quatevio.gnews.model.NewsModel;

public class RoyalNewsAdapter extends BaseAdapter {
    private Context mContext;

    public RoyalNewsAdapter(Context context) {
        mContext = context;
    }

    /**
     * Optional callback for the option icon; while it is null, option taps are ignored.
     */
    private iOnOptionClick<NewsModel> optionListener;
    private ArrayList<NewsModel> resultList = new ArrayList<>();

    public void setOnOptionClickEvent(iOnOptionClick<NewsModel> listener) {
        optionListener = listener;
    }

    /**
     * Every call notifies the list, so adding n items one by one asks for n redraws.
     */
    public void add(NewsModel t) {
        resultList.add(t);
        notifyDataSetChanged();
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
    public NewsModel getItem(int position) {
        return resultList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an item's id changes when the list is cleared and
        // refilled in another order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NewsModel item = getItem(position);

        // Inflation and image loading use the parent's context, while the click handlers start
        // activities from the mContext given to the constructor.
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // convertView is never reused, so each call inflates a new row and looks up its children
        // again; attachToRoot is false because the list view attaches the row itself.
        View resultLayout = inflater.inflate(R.layout.view_news_item, parent, false);
        RoyalNewsAdapter.DataItemViewHolder holder = new RoyalNewsAdapter.DataItemViewHolder(resultLayout);

            holder.title.setText(item.getTitle());
            holder.time.setText(item.getDate());
            Glide.with(context).load(item.getImgUrl()).into(holder.image);

            // Without a ministry, the owner name and logo keep whatever the layout defines, and no
            // logo load starts.
            if(item.getMinistry()!=null){
                holder.nameOwner.setText(item.getMinistry().getName());
                Glide.with(context).load(item.getMinistry().getImage()).into(holder.logoOwner);
            }

            // Groups digits by thousands and drops any fraction, so 1234567 shows as "1,234,567"
            // where the default locale uses a comma separator.
            DecimalFormat myFormatter = new DecimalFormat("#,###,###");
            String output = myFormatter.format(item.getTotal_views());
            holder.countView.setText(output);

            holder.cardView.setOnClickListener(new RoyalNewsAdapter.OnItemAdapterClickListener(item));
            holder.option.setOnClickListener(new RoyalNewsAdapter.OnOptionClickListener(item));
            // The name and the logo share the same target, the ministry as returned by the item at
            // bind time.
            holder.nameOwner.setOnClickListener(new RoyalNewsAdapter.OnLogoClickListener(item.getMinistry()));
            holder.logoOwner.setOnClickListener(new RoyalNewsAdapter.OnLogoClickListener(item.getMinistry()));

        return resultLayout;
    }

    /**
     * Captures the item when the row is bound and opens the detail screen for that item.
     */
    private class OnItemAdapterClickListener implements View.OnClickListener {
        private NewsModel item;

        public OnItemAdapterClickListener(NewsModel item) {
            this.item = item;
        }

        @Override
        public void onClick(View view) {
            mContext.startActivity(NewsDetailActivity.createIntent(mContext, item));
        }
    }

    private class OnOptionClickListener implements View.OnClickListener {
        private NewsModel model;

        public OnOptionClickListener(NewsModel item) {
            model = item;
        }

        @Override
        public void onClick(View v) {
            if (optionListener != null) {
                optionListener.onOptionEvent(v, model);
            }
        }

    }

    /**
     * Captures the ministry when the row is bound and opens its landing screen from mContext.
     */
    private class OnLogoClickListener implements View.OnClickListener {
        private Ministry item;

        public OnLogoClickListener(Ministry item) {
            this.item = item;
        }

        @Override
        public void onClick(View view) {
            mContext.startActivity(MinistryLandingActivity.createIntent(mContext, item));
        }
    }

    /**
     * Holds the row's child views, found once per inflated row; each id must exist in
     * view_news_item or the matching field is null.
     */
    static class DataItemViewHolder {
        public TextView title;
        public TextView nameOwner;
        public TextView time;
        public ImageView image;
        public ImageView logoOwner;
        public ImageView option;
        public TextView countView;
        public CardView cardView;

        public DataItemViewHolder(View view) {
            title = view.findViewById(R.id.title);
            nameOwner = view.findViewById(R.id.nameOwner);
            time = view.findViewById(R.id.time);
            image = view.findViewById(R.id.image);
            logoOwner = view.findViewById(R.id.logoOwner);
            option = view.findViewById(R.id.option);
            countView = view.findViewById(R.id.countView);
            cardView = view.findViewById(R.id.cardView);
        }
    }
}
