/*
 * Binds news items to grid cells that load the item's image and show its title. Taps on a cell go
 * to the news click listener, and taps on the more icon go to the option listener. showPopupMenu
 * opens the share/follow menu, and this adapter routes the picks to the share listener. The click,
 * option and share listeners are used without null checks, so each must be set before the matching
 * tap can happen.
 */
package th.or.quatevio.gnews.category.knowledge.detail.news;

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

public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.ViewHolder> implements PopupIconMenu.OnMenuItemClickListener {
    private OnNewsClickListener onNewsClickListener;
    private ArrayList<NewsModel> dataModelArrayList;
    private OnClickShareListener onClickShareListener;

    private BaseFragment.OnOptionClick onClickOptionListener;

    private Context context;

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
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed
        // only so the row's layout params apply.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_news, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(dataModelArrayList.get(position));
    }

    @Override
    public int getItemCount() {
        return dataModelArrayList.size();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item, NewsModel newsModel) {
        // The menu passes back the item it was opened for, so the adapter keeps no record of which
        // row showed the popup.
        if (item.getItemId() == R.id.id_share) {
            onClickShareListener.onShareClick(newsModel);
        } else if (item.getItemId() == R.id.id_follow) {
            onClickShareListener.onSubscribeClick(newsModel);
        }

        // Returns true for every item, including ids other than share and follow, which are
        // ignored.
        return true;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private LinearLayout llRoot;
        private ImageView imvHighLightNews;
        private TextView tvTitle;
        private ImageView ivMore;

        /**
         * Updated on each bind, so a recycled holder's clicks report the item it currently shows.
         */
        private NewsModel newsModel;

        public ViewHolder(View view) {
            super(view);

            llRoot = itemView.findViewById(R.id.ll_root);
            imvHighLightNews = itemView.findViewById(R.id.imv_high_light_news);
            ivMore = itemView.findViewById(R.id.iv_more);
            tvTitle = itemView.findViewById(R.id.tv_title);

        }

        public void bind(NewsModel newsModel) {
            this.newsModel = newsModel;
            Glide.with(context)
                    .load(newsModel.getImgUrl())
                    .into(imvHighLightNews);

            tvTitle.setText(newsModel.getTitle());

            // One listener serves both views; onClick tells them apart by identity.
            llRoot.setOnClickListener(this);
            ivMore.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (view == llRoot) {
                onNewsClickListener.onNewsClick(newsModel);
            } else if (view == ivMore) {
                onClickOptionListener.onOptionEvent(ivMore, newsModel);
            }

        }
    }

    public void setonClickOptionListener(BaseFragment.OnOptionClick onClickOptionListener) {
        this.onClickOptionListener = onClickOptionListener;
    }

    /**
     * Needs setOnClickShareListener to have been called first, since menu picks end in
     * onMenuItemClick.
     */
    public void showPopupMenu(ImageView ivMore, NewsModel newsModel) {
        PopupIconMenu popupMenu = new PopupIconMenu(context, ivMore);
        popupMenu.inflate(R.menu.menu_more);
        popupMenu.setNewsModel(newsModel);
        popupMenu.setOnMenuItemClickListener(this);
        popupMenu.show();
    }

    /**
     * Package-private, unlike the share interface; NewsFragment implements it from the same
     * package.
     */
    interface OnNewsClickListener {
        void onNewsClick(NewsModel newsModel);
    }

    public interface OnClickShareListener {
        void onShareClick(NewsModel newsModel);

        void onSubscribeClick(NewsModel newsModel);
    }
}
