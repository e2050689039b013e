/*
 * Turns one FeedData response into an ordered list of rows and renders them in a RecyclerView.
 * Each row is a FeedEntity whose type picks the holder: a full-width highlight row (one main story
 * plus a swipeable slider), a news cell, or a retry button. After construction, rows are appended
 * by setMoreData and addViewRetry. Clicks are not handled here but forwarded to listeners the
 * hosting fragment registers. The one exception is the slider's more icon, which opens a popup
 * menu whose share and follow items are routed back out through OnClickShareListener.
 */
package th.or.quatevio.gnews.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import me.relex.circleindicator.CircleIndicator;

import th.or.quatevio.gnews.R;
import th.or.quatevio.gnews.base.BaseFragment;
import th.or.quatevio.gnews.feed.slide.SlideAdapter;
import th.or.quatevio.gnews.model.NewsModel;
import th.or.quatevio.gnews.model.feed.FeedData;
import th.or.quatevio.gnews.utils.GlideApp;
import th.or.quatevio.gnews.utils.PopupIconMenu;

public class FeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements PopupIconMenu.OnMenuItemClickListener {
    /**
     * The type constants are the values stored in FeedEntity.TYPE and returned unchanged by
     * getItemViewType. onCreateViewHolder treats any value other than highlight or retry as a news
     * cell.
     */
    public static int VIEW_TYPE_HIGHLIGHT = 0;
    private static int VIEW_TYPE_NEWS = 1;
    public static int VIEW_TYPE_RETRY = 2;
    private Context context;
    /**
     * Row order after construction is: at most one highlight row, then location rows, then feed
     * rows; setMoreData appends more news rows, and addViewRetry appends a retry row at the end.
     */
    private ArrayList<FeedEntity> feedEntityArrayList;
    private FragmentManager fragmentManager;
    private OnNewsClickListener listener;
    private BaseFragment.OnOptionClick onOptionClick;
    private OnClickShareListener onClickShareListener;
    private OnRetryClickListener onRetryClickListener;

    /**
     * A null feedData gives an empty list with a count of 0. If the pin has zone1 [A, B] and an
     * empty zone2, the result is one highlight row holding A with a null slide list, followed by
     * the news rows.
     */
    public FeedAdapter(Context context, FragmentManager fragmentManager, FeedData feedData) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        feedEntityArrayList = new ArrayList<>();
        if (feedData != null) {
            if (feedData.getPin() != null) {
                // Only the first zone1 item is shown; later items are ignored.
                NewsModel newsModel = feedData.getPin().getZone1() != null && feedData.getPin().getZone1().size() > 0 ? feedData.getPin().getZone1().get(0) : null;
                // An empty zone2 list becomes null, so HighLightViewHolder hides the slider
                // instead of binding an empty pager.
                ArrayList<NewsModel> higlightSlideList = feedData.getPin().getZone2() != null && feedData.getPin().getZone2().size() > 0 ? feedData.getPin().getZone2() : null;
                FeedEntity feedEntity = new FeedEntity();
                // The highlight row is added only when it has a main story or a non-empty slide
                // list.
                if (newsModel != null || higlightSlideList != null) {
                    feedEntity.setTYPE(VIEW_TYPE_HIGHLIGHT);
                    feedEntity.setHighLight(newsModel);
                    feedEntity.setHighLightSlide(higlightSlideList);
                    feedEntityArrayList.add(feedEntity);
                }
            }
            // Location rows are added only when getFeed() is non-null, even if feedlocation has
            // data.
            if (feedData.getFeed() != null) {
                // Only the first inner list of feedlocation is used, and its rows come before the
                // regular feed rows.
                if (feedData.getFeedlocation() != null && feedData.getFeedlocation().size() > 0 && feedData.getFeedlocation().get(0) != null) {
                    for (NewsModel newsModel : feedData.getFeedlocation().get(0)) {
                        FeedEntity feedEntity = new FeedEntity();
                        feedEntity.setTYPE(VIEW_TYPE_NEWS);
                        feedEntity.setNewsModel(newsModel);
                        feedEntityArrayList.add(feedEntity);
                    }
                }
                for (NewsModel newsModel : feedData.getFeed()) {
                    FeedEntity feedEntity = new FeedEntity();
                    feedEntity.setTYPE(VIEW_TYPE_NEWS);
                    feedEntity.setNewsModel(newsModel);
                    feedEntityArrayList.add(feedEntity);
                }
            }
        }
    }

    public void setOnNewsClickListener(OnNewsClickListener listener) {
        this.listener = listener;
    }

    public void setOnClickShareListener(OnClickShareListener onClickShareListener) {
        this.onClickShareListener = onClickShareListener;
    }

    public void setOnRetryClickListener(OnRetryClickListener onRetryClickListener) {
        this.onRetryClickListener = onRetryClickListener;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == VIEW_TYPE_HIGHLIGHT) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_highlight, parent, false);
            viewHolder = new HighLightViewHolder(view);
        } else if (viewType == VIEW_TYPE_RETRY) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_retry, parent, false);
            viewHolder = new RetryViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_news, parent, false);
            viewHolder = new NewsViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each row type is bound with the FeedEntity fields that belong to it; a retry row carries
        // no data.
        if (getItemViewType(position) == VIEW_TYPE_HIGHLIGHT) {
            ((HighLightViewHolder) holder).initView(feedEntityArrayList.get(position).getHighLight(), feedEntityArrayList.get(position).getHighLightSlide());
        } else if (getItemViewType(position) == VIEW_TYPE_NEWS) {
            ((NewsViewHolder) holder).initView(feedEntityArrayList.get(position).getNewsModel());
        } else if (getItemViewType(position) == VIEW_TYPE_RETRY) {
            ((RetryViewHolder) holder).initView();
        }
    }

    @Override
    public int getItemViewType(int position) {
        return feedEntityArrayList.get(position).getTYPE();
    }

    @Override
    public int getItemCount() {
        return feedEntityArrayList.size();
    }

    /**
     * Appends a page of news rows. It reads the last row first, so at least one row must already
     * exist. A trailing retry row is removed first, so after a failed page is retried and succeeds
     * the button does not remain between old and new rows. notifyDataSetChanged then redraws the
     * whole list.
     */
    public void setMoreData(ArrayList<NewsModel> moreNewsModelList) {
        if (feedEntityArrayList.get(feedEntityArrayList.size() - 1).getTYPE() == VIEW_TYPE_RETRY)
            feedEntityArrayList.remove(feedEntityArrayList.size() - 1);
        // add more
        for (NewsModel newsModel : moreNewsModelList) {
            FeedEntity feedEntity = new FeedEntity();
            feedEntity.setTYPE(VIEW_TYPE_NEWS);
            feedEntity.setNewsModel(newsModel);
            feedEntityArrayList.add(feedEntity);
        }
        notifyDataSetChanged();
    }

    /**
     * With more than one row, a retry row is added only if the last row is not already one, so
     * repeated failures add only one button. With zero or one row it is added without checking;
     * for example, FeedFragment's empty adapter gets a single retry row, giving a count of 1.
     */
    public void addViewRetry() {
        if (feedEntityArrayList.size() > 1) {
            if (feedEntityArrayList.get(feedEntityArrayList.size() - 1).getTYPE() != VIEW_TYPE_RETRY) {
                FeedEntity feedEntity = new FeedEntity();
                feedEntity.setTYPE(VIEW_TYPE_RETRY);
                feedEntityArrayList.add(feedEntity);
            }
        } else {
            FeedEntity feedEntity = new FeedEntity();
            feedEntity.setTYPE(VIEW_TYPE_RETRY);
            feedEntityArrayList.add(feedEntity);
        }
    }

    public interface OnNewsClickListener {
        void onNewsClick(NewsModel newsModel);
    }

    /**
     * Implemented by HighLightViewHolder so the slide adapter can hand more-icon clicks back to
     * this adapter's popup menu.
     */
    public interface OnMoreClickListener {
        void onMoreClick(ImageView ivMore, NewsModel newsModel);
    }

    public interface OnClickShareListener {
        void onShareClick(NewsModel newsModel);

        void onSubscribeClick(NewsModel newsModel);
    }

    public interface OnRetryClickListener {
        void onRetryClick();
    }


    public void setonOptionClick(BaseFragment.OnOptionClick onOptionClick) {
        this.onOptionClick = onOptionClick;
    }

    /**
     * The news item is stored on the popup, so onMenuItemClick receives the item that was tapped
     * rather than relying on adapter state.
     */
    public void showPopupMenu(ImageView ivMore, NewsModel newsModel) {
        PopupIconMenu popup = new PopupIconMenu(context, ivMore);
        //Inflating the Popup using xml file
        popup.inflate(R.menu.menu_more);
        popup.setNewsModel(newsModel);
        //registering popup with OnMenuItemClickListener
        popup.setOnMenuItemClickListener(this);
        popup.show();//showing popup menu
    }

    @Override
    public boolean onMenuItemClick(MenuItem item, NewsModel newsModel) {
        if (item.getItemId() == R.id.id_share) {
            if (onClickShareListener != null)
                onClickShareListener.onShareClick(newsModel);
        } else if (item.getItemId() == R.id.id_follow) {
            if (onClickShareListener != null)
                onClickShareListener.onSubscribeClick(newsModel);
        }
        return true;
    }

    /**
     * One list row. TYPE decides which fields matter: a highlight row uses highLight and
     * highLightSlide, a news row uses newsModel, and a retry row uses none.
     */
    public class FeedEntity {
        private NewsModel highLight;
        private ArrayList<NewsModel> highLightSlide;
        private NewsModel newsModel;
        int TYPE;

        public int getTYPE() {
            return TYPE;
        }

        public void setTYPE(int TYPE) {
            this.TYPE = TYPE;
        }

        public NewsModel getHighLight() {
            return highLight;
        }

        public void setHighLight(NewsModel highLight) {
            this.highLight = highLight;
        }

        public ArrayList<NewsModel> getHighLightSlide() {
            return highLightSlide;
        }

        public void setHighLightSlide(ArrayList<NewsModel> highLightSlide) {
            this.highLightSlide = highLightSlide;
        }

        public NewsModel getNewsModel() {
            return newsModel;
        }

        public void setNewsModel(NewsModel newsModel) {
            this.newsModel = newsModel;
        }
    }

    /**
     * Shows the main highlight story in a card and the slide list in a ViewPager with a dot
     * indicator; either part hides when its data is null.
     */
    private class HighLightViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, OnMoreClickListener {
        private CardView cardView;
        private RelativeLayout rlRoot;
        private ImageView imvHighLightNews;
        private ImageView ivMore;
        private TextView tvTitle;
        private ViewPager viewPager;
        private CircleIndicator indicator;
        private LinearLayout rlSlide;
        private NewsModel newsModel;

        public HighLightViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.card_view);
            rlRoot = itemView.findViewById(R.id.rl_root);
            imvHighLightNews = itemView.findViewById(R.id.imv_high_light_news);
            ivMore = itemView.findViewById(R.id.iv_more);
            tvTitle = itemView.findViewById(R.id.tv_title);
            viewPager = itemView.findViewById(R.id.view_pager);
            indicator = itemView.findViewById(R.id.indicator);
            rlSlide = itemView.findViewById(R.id.rl_slide);

            // These listeners are set once per holder and read the newsModel field, which initView
            // replaces on each bind, so a recycled holder reports the story it currently shows.
            rlRoot.setOnClickListener(this);
            ivMore.setOnClickListener(this);
        }

        public void initView(NewsModel newsModel, ArrayList<NewsModel> newsModelArrayList) {
            this.newsModel = newsModel;
            // A null main story hides the whole card, leaving only the slider.
            if (newsModel != null) {
                cardView.setVisibility(View.VISIBLE);
                Glide.with(context)
                        .load(newsModel.getImgUrl())
                        .into(imvHighLightNews);
                tvTitle.setText(newsModel.getTitle());
            } else {
                cardView.setVisibility(View.GONE);
            }
            if (newsModelArrayList != null) {
                // The title view is also made visible here, even though the card may be hidden.
                tvTitle.setVisibility(View.VISIBLE);
                // A new SlideAdapter is built on every bind. Slide taps go to the same news and
                // option listeners as the grid, and its more icon goes to this holder, which opens
                // the popup.
                SlideAdapter slideAdapter = new SlideAdapter(context, newsModelArrayList);
                slideAdapter.setOnNewsClickListener(listener);
                slideAdapter.setonOptionClickListener(onOptionClick);
                slideAdapter.setOnMoreClickListener(this);
                viewPager.setAdapter(slideAdapter);
                // The indicator is attached after setAdapter so it reads the new page count.
                indicator.setViewPager(viewPager);
                rlSlide.setVisibility(View.VISIBLE);
            } else {
                rlSlide.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View view) {
            if (view == rlRoot) {
                if (listener != null) {
                    listener.onNewsClick(newsModel);
                }

            } else if (view == ivMore) {
                // On the highlight card the more icon goes to the option handler, not to
                // showPopupMenu.
                onOptionClick.onOptionEvent(ivMore, newsModel);
            }
        }

        @Override
        public void onMoreClick(ImageView ivMore, NewsModel newsModel) {
            FeedAdapter.this.showPopupMenu(ivMore, newsModel);
        }
    }

    /**
     * One half-width grid cell showing an image and a title for a single news item.
     */
    private class NewsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private LinearLayout llRoot;
        private ImageView imvHighLightNews;
        private ImageView ivMore;
        private TextView tvTitle;
        private NewsModel newsModel;

        public NewsViewHolder(View itemView) {
            super(itemView);
            llRoot = itemView.findViewById(R.id.ll_root);
            imvHighLightNews = itemView.findViewById(R.id.imv_high_light_news);
            ivMore = itemView.findViewById(R.id.iv_more);
            tvTitle = itemView.findViewById(R.id.tv_title);
        }

        public void initView(NewsModel newsModel) {
            this.newsModel = newsModel;
            GlideApp.with(context)
                    .load(newsModel.getImgUrl())
                    .into(imvHighLightNews);

            tvTitle.setText(newsModel.getTitle());
            // Listeners are set again on every bind; they read the newsModel field assigned just
            // above.
            llRoot.setOnClickListener(this);
            ivMore.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (view == llRoot) {
                if (listener != null) {
                    listener.onNewsClick(newsModel);
                }

            } else if (view == ivMore) {
                onOptionClick.onOptionEvent(ivMore, newsModel);
            }
        }
    }

    /**
     * Shows a button that calls onRetryClickListener. FeedFragment uses the row count to decide
     * whether to reload the first page or fetch the next one.
     */
    private class RetryViewHolder extends RecyclerView.ViewHolder {
        private Button btnRetry;

        public RetryViewHolder(View itemView) {
            super(itemView);
            btnRetry = itemView.findViewById(R.id.btn_retry);
        }

        public void initView() {
            btnRetry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onRetryClickListener.onRetryClick();
                }
            });
        }
    }
}
