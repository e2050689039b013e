/*
 * Shows a news feed as one RecyclerView list: an optional highlight row at the top, then each feed
 * zone as a header row followed by its news rows. The constructor flattens the feed data once into
 * a list of AllNewsData rows. getItemCount, getItemViewType and onBindViewHolder all shift
 * positions by one when a highlight row exists, so they must agree on that rule. Click, share and
 * option listeners are stored on the adapter through setters, and the view holders read them when
 * a click happens. The share and follow items of the popup menu are sent to the share listener.
 */
package th.or.quatevio.gnews.allnews;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import me.relex.circleindicator.CircleIndicator;

import th.or.quatevio.gnews.R;
import th.or.quatevio.gnews.base.BaseActivity;
import th.or.quatevio.gnews.feed.FeedAdapter;
import th.or.quatevio.gnews.feed.slide.SlideAdapter;
import th.or.quatevio.gnews.model.NewsModel;
import th.or.quatevio.gnews.model.feed.FeedDataAll;
import th.or.quatevio.gnews.model.feed.FeedZone;
import th.or.quatevio.gnews.utils.PopupIconMenu;

public class NewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements PopupIconMenu.OnMenuItemClickListener {

    /**
     * Row kinds returned by getItemViewType and matched in onCreateViewHolder; the constructor
     * only stores HEADER and NEWS in rows, because the highlight row is never part of
     * allNewsDataArrayList.
     */
    public static int VIEW_TYPE_HIGHLIGHT = 0;
    public static int VIEW_TYPE_NEWS = 1;
    public static int VIEW_TYPE_HEADER = 2;
    private Context context;
    private FeedAdapter.OnNewsClickListener listener;
    /**
     * Flattened rows in display order, not counting the highlight row; null when the constructor
     * got no feed data, which getItemCount turns into an empty list.
     */
    private ArrayList<AllNewsData> allNewsDataArrayList;
    private FeedAdapter.OnClickShareListener onClickShareListener;
    private BaseActivity.OnOptionClick onOptionClickListener;
    /**
     * First item of pin zone 1, shown as the single highlight card; null when that zone is missing
     * or empty.
     */
    private NewsModel highLight;
    /**
     * All of pin zone 2, shown as a swipeable slide; null when that zone is missing or empty, so a
     * non-null value always has at least one item.
     */
    private ArrayList<NewsModel> highLightSlide;
    private ArrayList<FeedZone> feedZoneArrayList;
    private FragmentManager fragmentManager;

    /**
     * Builds every row up front, so later changes to feedDataAll do not reach the list until a new
     * adapter is created.
     */
    public NewsAdapter(Context context, FragmentManager fragmentManager, FeedDataAll feedDataAll) {
        this.context = context;
        this.fragmentManager = fragmentManager;


        if (feedDataAll != null) {
            if (feedDataAll.getPin() != null) {
                if (feedDataAll.getPin().getZone1() != null && feedDataAll.getPin().getZone1().size() > 0){
                    highLight = feedDataAll.getPin().getZone1().get(0);
                }
                if (feedDataAll.getPin().getZone2() != null && feedDataAll.getPin().getZone2().size() > 0){
                    highLightSlide = feedDataAll.getPin().getZone2();
                }
            }


            // Joins the nested zone lists into one flat list, keeping their order, before the list
            // is walked backwards below.
            feedZoneArrayList = new ArrayList<>();
            for (ArrayList<FeedZone> feedZones : feedDataAll.getFeedzone()) {
                for (FeedZone feedZone : feedZones) {
                    feedZoneArrayList.add(feedZone);
                }
            }


            // Zones are listed in reverse order, each as a header followed by its news
            allNewsDataArrayList = new ArrayList<>();
            // Example: flattened zones A (2 news), B (0 news), C (1 news) give rows C-header,
            // C-news, A-header, A-news, A-news; B is skipped because it has no feed.
            for (int i = feedZoneArrayList.size() - 1; i >= 0; i--) {
                FeedZone feedZone = feedZoneArrayList.get(i);
                if (feedZone.getFeed() != null && feedZone.getFeed().size() != 0) {

                    AllNewsData headerRow = new AllNewsData();
                    headerRow.setFeedZone(feedZone);
                    headerRow.setType(VIEW_TYPE_HEADER);
                    allNewsDataArrayList.add(headerRow);

                    for (NewsModel newsModel : feedZone.getFeed()) {
                        AllNewsData newsRow = new AllNewsData();
                        newsRow.setNewsModel(newsModel);
                        newsRow.setType(VIEW_TYPE_NEWS);
                        allNewsDataArrayList.add(newsRow);
                    }
                }

            }
        }
    }

    public void setOnNewsClickListener(FeedAdapter.OnNewsClickListener listener) {
        this.listener = listener;
    }

    public void setOnClickShareListener(FeedAdapter.OnClickShareListener onClickShareListener) {
        this.onClickShareListener = onClickShareListener;
    }

    /**
     * Inflates the layout for the row kind; any type other than highlight or header falls through
     * to the news layout.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder;

        if (viewType == VIEW_TYPE_HIGHLIGHT) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_highlight, parent, false);
            holder = new HighLightViewHolder(view);
        } else if (viewType == VIEW_TYPE_HEADER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_header, parent, false);
            holder = new HeaderViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_news, parent, false);
            holder = new NewsViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The highlight row, when present, shifts the news items by one
        int offset = (highLight != null || highLightSlide != null) ? 1 : 0;
        // Header and news rows are read at position minus offset, so with a highlight, position 1
        // maps to list index 0.
        if (getItemViewType(position) == VIEW_TYPE_HIGHLIGHT) {
            ((HighLightViewHolder) holder).initView(highLight,highLightSlide);
        } else if (getItemViewType(position) == VIEW_TYPE_HEADER) {
            ((HeaderViewHolder) holder).initView(allNewsDataArrayList.get(position - offset));
        } else {
            ((NewsViewHolder) holder).initView(allNewsDataArrayList.get(position - offset).getNewsModel());
        }
    }

    /**
     * Position 0 is the highlight whenever either highlight field is set; other positions take
     * their kind from the stored row, so this relies on allNewsDataArrayList being non-null
     * whenever the count is above zero.
     */
    @Override
    public int getItemViewType(int position) {
        int offset = 0;
        if (highLight != null || highLightSlide != null) {
            if (position == 0) {
                return VIEW_TYPE_HIGHLIGHT;
            }
            offset = 1;
        }
        if (allNewsDataArrayList.get(position - offset).getType() == VIEW_TYPE_HEADER) {
            return VIEW_TYPE_HEADER;
        }
        return VIEW_TYPE_NEWS;
    }

    /**
     * Example: a highlight plus 5 rows gives 6. With no feed data the list is null and the count
     * is 0, even though the highlight check has already set num.
     */
    @Override
    public int getItemCount() {
        int num = 0;
        if (highLight != null || highLightSlide != null) {
            num = 1;
        }
        if (allNewsDataArrayList != null) {
            return num + allNewsDataArrayList.size();
        } else {
            return 0;
        }
    }

    /**
     * Holds one news row: image, title and a more button, with the bound NewsModel kept for click
     * handling.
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

        /**
         * Click listeners are set again on each bind, with the holder itself as the listener;
         * newsModel is replaced, so a recycled view reports the item it currently shows.
         */
        public void initView(NewsModel newsModel) {
            this.newsModel = newsModel;

            Glide.with(context).load(newsModel.getImgUrl()).into(imvHighLightNews);
            tvTitle.setText(newsModel.getTitle());

            llRoot.setOnClickListener(this);
            ivMore.setOnClickListener(this);
        }

        /**
         * A click on the row body goes to the news listener only if one is set; a click on the
         * more icon goes to the option listener with the icon as anchor.
         */
        @Override
        public void onClick(View v) {
            if (v == llRoot) {
                if (listener != null) {
                    listener.onNewsClick(newsModel);
                }
            } else if (v == ivMore) {
                onOptionClickListener.onOptionEvent(ivMore, newsModel);
            }
        }
    }

    /**
     * Holds the top row, which combines the single highlight card and the slide pager; it also
     * receives more-clicks from the slide pages and passes them to the option listener.
     */
    private class HighLightViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, FeedAdapter.OnMoreClickListener {

        private RelativeLayout rlRoot;
        private ImageView imvHighLightNews;
        private ImageView ivMore;
        private TextView tvTitle;
        private NewsModel newsModel;
        private ViewPager viewPager;
        private CircleIndicator indicator;
        private LinearLayout rlLayout;
        private CardView cardView;

        public HighLightViewHolder(View itemView) {
            super(itemView);

            rlRoot = itemView.findViewById(R.id.rl_root);
            imvHighLightNews = itemView.findViewById(R.id.imv_high_light_news);
            ivMore = itemView.findViewById(R.id.iv_more);
            tvTitle = itemView.findViewById(R.id.tv_title);
            viewPager = itemView.findViewById(R.id.view_pager);
            indicator = itemView.findViewById(R.id.indicator);
            rlLayout = itemView.findViewById(R.id.rl_slide);
            cardView = itemView.findViewById(R.id.card_view);

            // Listeners are set once here rather than on each bind, because onClick reads the
            // newsModel field that initView updates.
            rlRoot.setOnClickListener(this);
            ivMore.setOnClickListener(this);
        }

        /**
         * Each part is shown or hidden on its own: the card is GONE when there is no single
         * highlight, and the slide is GONE when the list is null or empty.
         */
        public void initView(NewsModel newsModel, ArrayList<NewsModel> newsModelArrayList) {
            this.newsModel = newsModel;

            if (newsModel != null) {
                Glide.with(context).load(newsModel.getImgUrl()).into(imvHighLightNews);
                tvTitle.setText(newsModel.getTitle());
                cardView.setVisibility(View.VISIBLE);
            } else {
                cardView.setVisibility(View.GONE);
            }

            if (newsModelArrayList != null) {
                if (newsModelArrayList.size() > 0) {

                    // A new SlideAdapter is created on each bind and shares the adapter's news and
                    // option listeners; the holder registers itself for more-clicks so that they
                    // reach onMoreClick below.
                    SlideAdapter slideAdapter = new SlideAdapter(context, newsModelArrayList);
                    slideAdapter.setOnNewsClickListener(listener);
                    slideAdapter.setOnMoreClickListener(this);
                    slideAdapter.setonOptionClickListener(onOptionClickListener);
                    viewPager.setAdapter(slideAdapter);
                    // The indicator is attached after the pager has its adapter so it can read the
                    // page count.
                    indicator.setViewPager(viewPager);
                    rlLayout.setVisibility(View.VISIBLE);
                } else {
                    rlLayout.setVisibility(View.GONE);
                }
            } else {
                rlLayout.setVisibility(View.GONE);
            }

        }

        @Override
        public void onClick(View v) {
            // When the card is hidden, newsModel may be null and is still passed to the news
            // listener.
            if (v == rlRoot) {
                if (listener != null) {
                    listener.onNewsClick(newsModel);
                }
            } else if (v == ivMore) {
                onOptionClickListener.onOptionEvent(ivMore, newsModel);

            }
        }

        /**
         * Called by the slide pages; passes the page's icon and item on to the adapter's option
         * listener.
         */
        @Override
        public void onMoreClick(ImageView ivMore, NewsModel newsModel) {
            onOptionClickListener.onOptionEvent(ivMore, newsModel);
        }
    }

    /**
     * Shows a zone's Thai name for header rows.
     */
    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView tvHeader;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            tvHeader = itemView.findViewById(R.id.tv_title);
        }

        public void initView(AllNewsData allNewsData) {
            tvHeader.setText(allNewsData.getFeedZone().getNameTh());
        }
    }

    /**
     * One flattened list entry: header rows carry feedZone, news rows carry newsModel, and type
     * says which field is filled.
     */
    public class AllNewsData {
        int type;
        FeedZone feedZone;
        NewsModel newsModel;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public FeedZone getFeedZone() {
            return feedZone;
        }

        public void setFeedZone(FeedZone feedZone) {
            this.feedZone = feedZone;
        }

        public NewsModel getNewsModel() {
            return newsModel;
        }

        public void setNewsModel(NewsModel newsModel) {
            this.newsModel = newsModel;
        }
    }

    public void setOnOptionClickListener(BaseActivity.OnOptionClick onOptionClickListener) {
        this.onOptionClickListener = onOptionClickListener;
    }

    /**
     * Shows the more menu anchored at view, attaches newsModel to the popup, and makes this
     * adapter handle the chosen item.
     */
    public void showPopupMenu(ImageView view, NewsModel newsModel) {
        // inflate menu
        PopupIconMenu popup = new PopupIconMenu(context, view);
        popup.inflate(R.menu.menu_more);
        popup.setNewsModel(newsModel);
        popup.setOnMenuItemClickListener(this);
        popup.show();
    }

    /**
     * Share and follow both go to the share listener and do nothing if it is not set; true is
     * returned for every item, including ones not matched here.
     */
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
     * Listener types declared by this adapter; the setters above take the FeedAdapter versions
     * instead.
     */
    public interface OnClickShareListener {
        void onShareClick(NewsModel newsModel);
        void onSubscribeClick(NewsModel newsModel);
    }
    public interface OnMoreClickListener {
        void onMoreClick(ImageView ivMore, NewsModel newsModel);
    }
    public interface OnNewsClickListener {
        void onNewsClick(NewsModel newsModel);
    }
}
