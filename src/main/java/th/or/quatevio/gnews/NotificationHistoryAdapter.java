/*
 * Turns a list of NewsModel items into notification rows that show the item's description, date
 * and image. The image is loaded with Glide from the item's URL, or is the app icon when that URL
 * is null. Items are appended with add by the hosting screen, and tapping a row opens the news
 * detail screen for that item.
 */
package th.or.quatevio.gnews;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import th.or.quatevio.gnews.common.iOnOptionClick;
import th.or.quatevio.gnews.model.NewsModel;

public class NotificationHistoryAdapter extends BaseAdapter {
    private ArrayList<NewsModel> resultList = new ArrayList<>();
    private Context mContext;

    private iOnOptionClick<NewsModel> optionListener;
    
    public NotificationHistoryAdapter(Context context) {
        mContext = context;
    }


    /**
     * Notifies after each add, so adding a page of n items refreshes the list n times.
     */
    public void add(NewsModel listItem) {
        resultList.add(listItem);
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final NewsModel item = getItem(position);
        Context context = parent.getContext();
        // A new row is inflated for every call, so the views start from the layout's defaults.
        View view = LayoutInflater.from(context).inflate(R.layout.view_notification_item, parent, false);

        DataItemViewHolder holder = new DataItemViewHolder(view);
        // The title view shows the item's description, not its title.
        holder.title.setText(item.getDesc());
        holder.time.setText(item.getDate());

        // Only a null URL falls back to the app icon; any other value, including an empty string,
        // is handed to Glide.
        if(item.getImgUrl()==null)
            holder.image.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.ega_app_icon));
        else
            Glide.with(context).load(item.getImgUrl()).into(holder.image);

        holder.mainLayout.setOnClickListener(new OnItemAdapterClick(item));


        return view;
    }

    private class OnItemAdapterClick implements View.OnClickListener {
        private NewsModel model;

        public OnItemAdapterClick(NewsModel item) {
            this.model = item;
        }

        @Override
        public void onClick(View v) {
            mContext.startActivity(NewsDetailActivity.createIntent(mContext, model));
        }
    }


    /**
     * Of these views, getView fills only title, time, image and mainLayout.
     */
    static class DataItemViewHolder {
        public TextView title;
        public TextView nameOwner;
        public TextView time;
        public ImageView image;
        public ImageView logoOwner;
        public ImageView option;
        public View mainLayout;

        public DataItemViewHolder(View view) {
            title = view.findViewById(R.id.title);
            nameOwner = view.findViewById(R.id.nameOwner);
            time = view.findViewById(R.id.time);
            image = view.findViewById(R.id.image);
            logoOwner = view.findViewById(R.id.logoOwner);
            option = view.findViewById(R.id.option);
            mainLayout = view.findViewById(R.id.main_layout);
        }
    }
}
