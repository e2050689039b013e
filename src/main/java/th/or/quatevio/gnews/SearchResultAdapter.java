/*
 * Shows news search results in a list view. Each row shows a title, a date and a picture. Tapping
 * a row opens the news detail screen. Tapping the option icon is forwarded to the listener set
 * with setOnOptionClickEvent, and nothing happens when no listener is set. Items are added and
 * cleared through add and clear, and each call refreshes the view.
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

public class SearchResultAdapter extends BaseAdapter {
    private Context mContext;

    public SearchResultAdapter(Context context) {
        mContext = context;
    }

    /**
     * Callback for option taps; it may stay null, and OnOptionClickListener checks for that before
     * calling it.
     */
    private iOnOptionClick<NewsModel> optionListener;
    private ArrayList<NewsModel> resultList = new ArrayList<>();

    public void setOnOptionClickEvent(iOnOptionClick<NewsModel> listener) {
        optionListener = listener;
    }

    /**
     * Appends one result and notifies the list right away.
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

    /**
     * Row ids equal positions, so they carry no meaning across refills.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NewsModel item = getItem(position);

        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflates a new row on every call; convertView is not reused.
        View resultLayout = inflater.inflate(R.layout.view_search_result_item, parent, false);
        SearchResultAdapter.DataItemViewHolder holder = new SearchResultAdapter.DataItemViewHolder(resultLayout);

            holder.title.setText(item.getTitle());
            holder.time.setText(item.getDate());
            // With no image URL, the app icon from mipmap is shown directly and no Glide load
            // starts; otherwise Glide fetches the URL into the same view.
            if(item.getImgUrl()==null){
                holder.image.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.ega_app_icon));
            }else{
                Glide.with(context).load(item.getImgUrl()).into(holder.image);
            }
            holder.mainLayout.setOnClickListener(new SearchResultAdapter.OnItemAdapterClick(item));
            holder.option.setOnClickListener(new SearchResultAdapter.OnOptionClickListener(item));


        return resultLayout;
    }

    /**
     * Opens the detail screen for the result captured when the row was bound.
     */
    private class OnItemAdapterClick implements View.OnClickListener {
        private NewsModel model;

        public OnItemAdapterClick(NewsModel model) {
            this.model = model;
        }

        @Override
        public void onClick(View view) {
            mContext.startActivity(NewsDetailActivity.createIntent(mContext, model));
        }
    }

    /**
     * Passes both the tapped view and the bound result to the listener, so the caller can anchor a
     * menu on the view.
     */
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
     * Caches child views looked up from view_search_result_item; the row tap target is
     * main_layout.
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
