/*
 * Binds a list of NewsModel items to cards showing an image and a title, and routes taps out
 * through three listeners. A tap on the card goes to the news-click listener, and a tap on the
 * more icon goes to the option listener. showPopupMenu opens an icon popup whose share and follow
 * items reach the share listener. The listeners are set after construction, and each one a click
 * uses must be set before any card is tapped.
 */
package th.or.quatevio.gnews.category.news.detail.news;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import th.or.quatevio.gnews.R;
import th.or.quatevio.gnews.base.BaseFragment;
import th.or.quatevio.gnews.model.NewsModel;
import th.or.quatevio.gnews.utils.PopupIconMenu;

public class NewsAdapter
        extends
        RecyclerView.Adapter<NewsAdapter.ViewHolder>
        implements PopupIconMenu.OnMenuItemClickListener {

    private Context context;
    /**
     * Its size and contents drive getItemCount and binding; the adapter keeps the reference it was
     * given.
     */
    private ArrayList<NewsModel> dataModelArrayList;
    private BaseFragment.OnOptionClick onOptionClcikListener;
    private OnNewsClickListener onNewsClickListener;
    private OnClickShareListener onClickShareListener;

    public NewsAdapter(Context context, ArrayList<NewsModel> dataModelArrayList) {
        this.context = context;
        this.dataModelArrayList = dataModelArrayList;
    }

    public void setOnNewsClickListener(OnNewsClickListener onNewsClickListener) {
        this.onNewsClickListener = onNewsClickListener;
    }

    public void setOnClickShareListener(OnClickShareListener onClickShareListener) {
        this.onClickShareListener = onClickShareListener;
    }

    @Override
    public NewsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_news, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(NewsAdapter.ViewHolder holder, final int position) {
        holder.bind(dataModelArrayList.get(position));
    }

    @Override
    public int getItemCount() {
        return dataModelArrayList.size();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item, NewsModel newsModel) {
        if (item.getItemId() == R.id.id_share) {
            onClickShareListener.onShareClick(newsModel);
        } else if (item.getItemId() == R.id.id_follow) {
            onClickShareListener.onSubscribeClick(newsModel);
        }
        return true;
    }

    public void setOnOptionClcikListener(BaseFragment.OnOptionClick onOptionClcikListener) {
        this.onOptionClcikListener = onOptionClcikListener;
    }

    /**
     * Registers this adapter as the popup's item listener and attaches the model, so
     * onMenuItemClick receives the model of the card that opened the popup.
     */
    public void showPopupMenu(ImageView ivMore, NewsModel newsModel) {
        PopupIconMenu popupMenu = new PopupIconMenu(context, ivMore);
        popupMenu.inflate(R.menu.menu_more);
        popupMenu.setNewsModel(newsModel);
        popupMenu.setOnMenuItemClickListener(this);
        popupMenu.show();
    }

    /**
     * Package-private, so only classes in this package, such as NewsFragment, can implement it.
     */
    interface OnNewsClickListener {
        void onNewsClick(NewsModel newsModel);
    }

    public interface OnClickShareListener {
        void onShareClick(NewsModel newsModel);

        void onSubscribeClick(NewsModel newsModel);
    }

    /**
     * Each holder keeps the model it was last bound to, so a click reports the item currently
     * shown even after the view is recycled.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private LinearLayout llRoot;
        private ImageView imvHighLightNews;
        private ImageView ivMore;
        private TextView tvTitle;

        private NewsModel newsModel;

        public ViewHolder(View itemView) {
            super(itemView);
            llRoot = itemView.findViewById(R.id.ll_root);
            imvHighLightNews = itemView.findViewById(R.id.imv_high_light_news);
            ivMore = itemView.findViewById(R.id.iv_more);
            tvTitle = itemView.findViewById(R.id.tv_title);
        }

        /**
         * Listeners are set again on every bind; the holder itself is the listener and tells the
         * two views apart in onClick.
         */
        public void bind(final NewsModel newsModel) {
            this.newsModel = newsModel;

            Glide.with(context).load(newsModel.getImgUrl()).into(imvHighLightNews);
            tvTitle.setText(newsModel.getTitle());

            llRoot.setOnClickListener(this);
            ivMore.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Views are compared by identity, so only the root and icon views found in the
            // constructor match.
            if (view == llRoot) {
                onNewsClickListener.onNewsClick(this.newsModel);
            } else if (view == ivMore) {
                onOptionClcikListener.onOptionEvent(ivMore, this.newsModel);
            }
        }
    }
}
