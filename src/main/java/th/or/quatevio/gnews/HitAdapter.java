/*
 * Fills a list with ranked news or video rows and routes taps on them. Items arrive one at a time
 * through add, and each call refreshes the list. getView inflates a row, binds the title, date,
 * image and a 1-based rank, and attaches click listeners for that row. The shared mode field
 * decides whether the option button shows and what a card tap opens: a full-screen video player in
 * live mode, a news detail screen otherwise. Option taps go to the registered listener, or are
 * dropped if none is set.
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

import th.or.quatevio.gnews.common.iOnOptionClick;
import th.or.quatevio.gnews.live.FullScreenVideoPlayerActivity;
import th.or.quatevio.gnews.live.VideoItem;
import th.or.quatevio.gnews.model.NewsModel;

public class HitAdapter extends BaseAdapter {
    /**
     * Receives option-button taps; it may stay null, and those taps then do nothing.
     */
    private iOnOptionClick<NewsModel> optionListener;
    private ArrayList<NewsModel> resultList = new ArrayList<>();
    /**
     * Values for mode. The field starts at 0, so an adapter whose mode is never set behaves as
     * MODE_NEWS.
     */
    public final static int MODE_NEWS = 0;
    public final static int MODE_LIVE = 1;
    /**
     * Used to start activities from card taps; row inflation uses the parent's context instead.
     */
    private Context mContext;
    private int mode;

    public HitAdapter(Context context) {
        mContext = context;
    }

    public void setOnOptionClickEvent(iOnOptionClick<NewsModel> listener)
    {
        this.optionListener = listener;
    }

    /**
     * Each add triggers a full refresh, so adding n items notifies the list n times.
     */
    public void add(NewsModel item) {
        resultList.add(item);
        notifyDataSetChanged();
    }
    public void clear(){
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
        // Ids follow the row position, not the item, so a different item at the same position gets
        // the same id.
        return position;
    }


    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final NewsModel data = getItem(position);
        final Context context = parent.getContext();
        // A fresh row is inflated on every call and the passed view is not reused, so a holder is
        // built anew each time.
        view = LayoutInflater.from(context).inflate(R.layout.view_hit_item, parent, false);
        DataItemViewHolder holder = new DataItemViewHolder(view);
        holder.title.setText(data.getTitle());
        holder.time.setText(data.getDate());
        Glide.with(context).load(data.getImgUrl())
                        .into(holder.image);
        holder.cardView.setOnClickListener(new OnCardClickListener(data));
        // The rank shown is position plus one: the first row reads 1 and the tenth reads 10.
        holder.hitNo.setText(String.valueOf(position + 1));
        holder.option.setOnClickListener(new OnOptionClickListener(data));
        // Live rows hide the option button; its listener stays attached but cannot be tapped while
        // the button is gone.
        if(mode == MODE_LIVE){
            holder.option.setVisibility(View.GONE);
        }else {
            holder.option.setVisibility(View.VISIBLE);
        }
        return view;
    }

    public void setMode(int mode){
        this.mode = mode;
    }

    /**
     * Plain lookup of the row's child views, built per call and not stored on the view.
     */
    static class DataItemViewHolder {

        public TextView title;
        public TextView time;
        public TextView hitNo;
        public ImageView image;
        public ImageView option;
        public CardView cardView;

        public DataItemViewHolder(View convertView) {
            title = convertView.findViewById(R.id.title);
            time = convertView.findViewById(R.id.time);
            image = convertView.findViewById(R.id.image);
            option = convertView.findViewById(R.id.option);
            cardView = convertView.findViewById(R.id.cardView);
            hitNo = convertView.findViewById(R.id.hit_no);
        }
    }

    private class OnCardClickListener implements View.OnClickListener{
        private NewsModel model;
        public OnCardClickListener(NewsModel model) {
            this.model = model;
        }

        @Override
        public void onClick(View v) {
            // Mode is read when the tap happens, not when the row was bound, so a setMode call
            // before the list is refilled changes what existing rows open.
            if(mode == MODE_LIVE) {
                // The video item takes the news title and URL, an empty third argument and false.
                VideoItem item = new VideoItem(model.getTitle(), model.getUrl(),"",false);
                Intent intent = new Intent(mContext, FullScreenVideoPlayerActivity.class);
                intent.putExtra(FullScreenVideoPlayerActivity.EXTRA_VIDEO, item);
                mContext.startActivity(intent);
            }else{
                mContext.startActivity(NewsDetailActivity.createIntent(mContext,model));
            }

        }
    }
    private class OnOptionClickListener implements View.OnClickListener{
        private NewsModel model;
        public OnOptionClickListener(NewsModel model) {
            this.model = model;
        }

        @Override
        public void onClick(View v) {
            // With no listener registered the tap is ignored.
            if (optionListener != null) {
                optionListener.onOptionEvent(v, this.model);
            }
        }
    }
}
