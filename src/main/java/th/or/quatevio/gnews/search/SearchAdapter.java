/*
 * Shows news items as rows of image and title in a RecyclerView and forwards user actions to
 * listeners set by the host. A row tap goes to the news listener and the more icon goes to the
 * option listener. The share and follow entries of the popup menu built by showPopupMenu go to the
 * share listener. setMoreData appends a next page into the list the adapter was built with.
 */
package th.or.quatevio.gnews.search;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import th.or.quatevio.gnews.R;
import th.or.quatevio.gnews.base.BaseActivity;
import th.or.quatevio.gnews.model.NewsModel;
import th.or.quatevio.gnews.utils.GlideApp;
import th.or.quatevio.gnews.utils.PopupIconMenu;

public class SearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements PopupIconMenu.OnMenuItemClickListener {
    public interface OnNewsClickListener {
        void onNewsClick(NewsModel newsModel);
    }

    public interface OnClickShareListener {
        void onShareClick(NewsModel newsModel);

        void onSubscribeClick(NewsModel newsModel);
    }

    /**
     * Optional: a row tap with none set does nothing.
     */
    private OnNewsClickListener listener;
    private Context context;
    /**
     * This is the list passed to the constructor, held by reference, so items appended here also
     * show up in the caller's list and the other way round.
     */
    private ArrayList<NewsModel> newsModelArrayList;
    private BaseActivity.OnOptionClick onOptionClickListener;
    /**
     * Receives both share and follow menu choices. When it is null, menu picks are ignored.
     */
    private OnClickShareListener onClickShareListener;

    public SearchAdapter(Context context, ArrayList<NewsModel> newsModelList) {
        this.context = context;
        newsModelArrayList = newsModelList;
    }

    public void setOnNewsClickListener(OnNewsClickListener listener) {
        this.listener = listener;
    }

    public void setOnClickShareListener(OnClickShareListener listener) {
        this.onClickShareListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every item uses the same row layout, so viewType is not read.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_search, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ViewHolder) holder).bind(newsModelArrayList.get(position));
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return newsModelArrayList != null ? newsModelArrayList.size() : 0;
    }

    public void setMoreData(ArrayList<NewsModel> newsModelList) {
        // Appends after the existing rows. notifyDataSetChanged rebinds every row, not only the
        // new range.
        newsModelArrayList.addAll(newsModelList);
        notifyDataSetChanged();
    }

    public void setOnOptionClickListener(BaseActivity.OnOptionClick onOptionClickListener) {
        this.onOptionClickListener = onOptionClickListener;
    }

    /**
     * Holds one row's views and the item last bound, so a click reports the item the row shows
     * now, even after reuse.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private RelativeLayout rl_root;
        private TextView tvTitle;
        private ImageView ivNews, ivMore;
        private NewsModel newsModel;

        public ViewHolder(View itemView) {
            super(itemView);

            rl_root = itemView.findViewById(R.id.rl_root);
            ivNews = itemView.findViewById(R.id.iv_news);
            ivMore = itemView.findViewById(R.id.iv_more);
            tvTitle = itemView.findViewById(R.id.tv_title);
        }

        public void bind(NewsModel newsModel) {
            this.newsModel = newsModel;

            Log.d("TAGGG", String.valueOf(newsModel.getImgUrl()));
            // An image is loaded only for a non-null, non-empty URL, and the placeholder shows
            // while it loads. Without a URL, a reused row drops its earlier load and shows the
            // placeholder.
            if (newsModel.getImgUrl() != null && !newsModel.getImgUrl().equals("")) {
                GlideApp.with(context)
                        .load(newsModel.getImgUrl())
                        .placeholder(R.drawable.no_logo)
                        .into(ivNews);
            } else {
                GlideApp.with(context).clear(ivNews);
                ivNews.setImageResource(R.drawable.no_logo);
            }

            tvTitle.setText(newsModel.getTitle());

            // Listeners are set on each bind. The holder itself is the listener and tells the two
            // views apart in onClick.
            rl_root.setOnClickListener(this);
            ivMore.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Views are compared by identity against the ones found in the constructor.
            if (v == rl_root) {
                if (listener != null) {
                    listener.onNewsClick(newsModel);
                }
            } else if (v == ivMore) {
                onOptionClickListener.onOptionEvent(ivMore, newsModel);
            }
        }
    }

    public void showPopupMenu(ImageView ivMore, NewsModel newsModel) {
        // The popup is anchored on the tapped icon, and the item is stored on it so it comes back
        // in onMenuItemClick.
        PopupIconMenu popup = new PopupIconMenu(context, ivMore);
        popup.inflate(R.menu.menu_more);
        popup.setNewsModel(newsModel);
        popup.setOnMenuItemClickListener(this);
        popup.show();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item, NewsModel newsModel) {
        // Share and follow route to the share listener, and any other menu id is ignored.
        if (item.getItemId() == R.id.id_share) {
            if (onClickShareListener != null) {
                onClickShareListener.onShareClick(newsModel);
            }
        } else if (item.getItemId() == R.id.id_follow) {
            if (onClickShareListener != null) {
                onClickShareListener.onSubscribeClick(newsModel);
            }
        }

        // Returns true for every item, marking the click as consumed even when no listener is set.
        return true;
    }
}
