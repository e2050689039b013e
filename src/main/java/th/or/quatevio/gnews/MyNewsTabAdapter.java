/*
 * Binds groups of news to list rows, each group drawn as a titled block with up to three news
 * slots: a large card for the first news and two smaller rows for the second and third. Callers
 * fill the adapter through add and clear. For each row, getView decides how many slots to fill
 * from the size of the group's news list and hides the rest. Tapping a slot opens the news detail,
 * a ministry logo opens that ministry's landing screen, and an option icon is handed to the
 * listener set by setOnOptionClickEvent. A see-more button is made visible only in the branch for
 * four or more news, and where it leads depends on the value set by setMode.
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

import java.util.ArrayList;

import th.or.quatevio.gnews.common.MyNews;
import th.or.quatevio.gnews.common.iOnOptionClick;
import th.or.quatevio.gnews.model.Ministry;
import th.or.quatevio.gnews.model.MyNewsItemGroup;
import th.or.quatevio.gnews.model.NewsModel;
import th.or.quatevio.gnews.view.CustomButton;

public class MyNewsTabAdapter extends BaseAdapter {

    /**
     * One entry per list row; getItemId simply returns the row position, so ids change when groups
     * are cleared and re-added.
     */
    private ArrayList<MyNewsItemGroup> resultList = new ArrayList<>();
    private Context mContext;
    /**
     * Defaults to 0, which equals MODE_CROP, until setMode is called; only the see-more listener
     * reads it, at tap time.
     */
    private int mode;

    /**
     * The two values accepted by setMode. MODE_CROP sends see-more to the landing screen of the
     * first news' ministry, while MODE_TYPE opens the result screen built from the group's own
     * name and JSON URL.
     */
    public static final int MODE_CROP = 0;
    public static final int MODE_TYPE = 1;

    /**
     * Stays null until setOnOptionClickEvent is called; while null, option taps do nothing.
     */
    private iOnOptionClick<NewsModel> optionListener;

    public void setOnOptionClickEvent(iOnOptionClick<NewsModel> listener){
        this.optionListener = listener;
    }

    public MyNewsTabAdapter(Context context) {
        mContext = context;
    }

    /**
     * Notifies the list after every single add, so adding n groups refreshes the list n times.
     */
    public void add(MyNewsItemGroup listItem) {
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
    public MyNewsItemGroup getItem(int position) {
        // Positions must lie in 0 to getCount() minus 1, or ArrayList throws
        // IndexOutOfBoundsException.
        return resultList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final MyNewsItemGroup item = getItem(position);
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_news_item_group, parent, false);

        DataItemViewHolder holder = new DataItemViewHolder(view);
        // The group name is set before the switch, so it is filled for every list size, including
        // zero.
        holder.groupName.setText(item.getInfo().getName());

        // Slot 0 is the large card, and slots 1 and 2 are the news1 and news2 rows. The switch
        // chooses how many of them to fill from the size of the list.
        switch (item.getNewsList().size()) {
        // An empty group hides the main view and attaches no click listeners at all.
        case 0:
            holder.main.setVisibility(View.GONE);
            break;
        case 1:
            holder.seeMoreNews.setVisibility(View.GONE);
            holder.news1.setVisibility(View.GONE);
            holder.news2.setVisibility(View.GONE);

            // The first news fills the card with its image, title, ministry logo and name, and
            // date. Its logo, card and option icon each get their own listener bound to that news
            // or ministry.
            Glide.with(mContext).load(item.getNewsList().get(0).getImgUrl()).into(holder.image);
            holder.title.setText(item.getNewsList().get(0).getTitle());

            Glide.with(mContext).load(item.getNewsList().get(0).getMinistry().getImage()).into(holder.logoOwner);
            holder.logoOwner.setOnClickListener(new OnLogoClickListener(item.getNewsList().get(0).getMinistry()));

            holder.nameOwner.setText(item.getNewsList().get(0).getMinistry().getName());
            holder.time.setText(item.getNewsList().get(0).getDate());
            holder.cardView.setOnClickListener(new OnNewsClickListener(item.getNewsList().get(0)));
            holder.option.setOnClickListener(new OnOptionClickListener(item.getNewsList().get(0)));
            break;
        // Two news: the second goes into the news1 row, which is shown again after being hidden
        // above, while news2 stays hidden.
        case 2:
            holder.seeMoreNews.setVisibility(View.GONE);
            holder.news1.setVisibility(View.GONE);
            holder.news2.setVisibility(View.GONE);
            Glide.with(mContext).load(item.getNewsList().get(0).getImgUrl()).into(holder.image);
            holder.title.setText(item.getNewsList().get(0).getTitle());

            Glide.with(mContext).load(item.getNewsList().get(0).getMinistry().getImage()).into(holder.logoOwner);
            holder.logoOwner.setOnClickListener(new OnLogoClickListener(item.getNewsList().get(0).getMinistry()));

            holder.nameOwner.setText(item.getNewsList().get(0).getMinistry().getName());
            holder.time.setText(item.getNewsList().get(0).getDate());
            holder.cardView.setOnClickListener(new OnNewsClickListener(item.getNewsList().get(0)));
            holder.option.setOnClickListener(new OnOptionClickListener(item.getNewsList().get(0)));

            holder.news1.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(item.getNewsList().get(1).getImgUrl()).into(holder.imageNews1);
            holder.titleNews1.setText(item.getNewsList().get(1).getTitle());
            holder.timeNews1.setText(item.getNewsList().get(1).getDate());
            holder.news1.setOnClickListener(new OnNewsClickListener(item.getNewsList().get(1)));
            holder.optionNews1.setOnClickListener(new OnOptionClickListener(item.getNewsList().get(1)));
            break;
        // Exactly three news fill all slots. See-more stays hidden because no news is left over.
        case 3:
            holder.seeMoreNews.setVisibility(View.GONE);
            holder.news1.setVisibility(View.VISIBLE);
            holder.news2.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(item.getNewsList().get(0).getImgUrl()).into(holder.image);
            holder.title.setText(item.getNewsList().get(0).getTitle());

            Glide.with(mContext).load(item.getNewsList().get(0).getMinistry().getImage()).into(holder.logoOwner);
            holder.logoOwner.setOnClickListener(new OnLogoClickListener(item.getNewsList().get(0).getMinistry()));

            holder.nameOwner.setText(item.getNewsList().get(0).getMinistry().getName());
            holder.time.setText(item.getNewsList().get(0).getDate());
            holder.cardView.setOnClickListener(new OnNewsClickListener(item.getNewsList().get(0)));
            holder.option.setOnClickListener(new OnOptionClickListener(item.getNewsList().get(0)));

            Glide.with(mContext).load(item.getNewsList().get(1).getImgUrl()).into(holder.imageNews1);
            holder.titleNews1.setText(item.getNewsList().get(1).getTitle());
            holder.timeNews1.setText(item.getNewsList().get(1).getDate());
            holder.news1.setOnClickListener(new OnNewsClickListener(item.getNewsList().get(1)));
            holder.optionNews1.setOnClickListener(new OnOptionClickListener(item.getNewsList().get(1)));

            Glide.with(mContext).load(item.getNewsList().get(2).getImgUrl()).into(holder.imageNews2);
            holder.titleNews2.setText(item.getNewsList().get(2).getTitle());
            holder.timeNews2.setText(item.getNewsList().get(2).getDate());
            holder.news2.setOnClickListener(new OnNewsClickListener(item.getNewsList().get(2)));
            holder.optionNews2.setOnClickListener(new OnOptionClickListener(item.getNewsList().get(2)));
            break;
        // Four or more news. For example, with 6 news, indexes 0, 1 and 2 fill the three slots,
        // and indexes 3 to 5 are reached only through see-more, whose listener carries the whole
        // group.
        default:
            holder.seeMoreNews.setVisibility(View.VISIBLE);
            holder.news1.setVisibility(View.VISIBLE);
            holder.news2.setVisibility(View.VISIBLE);
            holder.seeMoreNews.setOnClickListener(new OnSeeMoreClickListener(item));
            Glide.with(mContext).load(item.getNewsList().get(0).getImgUrl()).into(holder.image);
            holder.title.setText(item.getNewsList().get(0).getTitle());

            Glide.with(mContext).load(item.getNewsList().get(0).getMinistry().getImage()).into(holder.logoOwner);
            holder.logoOwner.setOnClickListener(new OnLogoClickListener(item.getNewsList().get(0).getMinistry()));

            holder.nameOwner.setText(item.getNewsList().get(0).getMinistry().getName());
            holder.time.setText(item.getNewsList().get(0).getDate());
            holder.cardView.setOnClickListener(new OnNewsClickListener(item.getNewsList().get(0)));
            holder.option.setOnClickListener(new OnOptionClickListener(item.getNewsList().get(0)));

            Glide.with(mContext).load(item.getNewsList().get(1).getImgUrl()).into(holder.imageNews1);
            holder.titleNews1.setText(item.getNewsList().get(1).getTitle());
            holder.timeNews1.setText(item.getNewsList().get(1).getDate());
            holder.news1.setOnClickListener(new OnNewsClickListener(item.getNewsList().get(1)));
            holder.optionNews1.setOnClickListener(new OnOptionClickListener(item.getNewsList().get(1)));

            Glide.with(mContext).load(item.getNewsList().get(2).getImgUrl()).into(holder.imageNews2);
            holder.titleNews2.setText(item.getNewsList().get(2).getTitle());
            holder.timeNews2.setText(item.getNewsList().get(2).getDate());
            holder.news2.setOnClickListener(new OnNewsClickListener(item.getNewsList().get(2)));
            holder.optionNews2.setOnClickListener(new OnOptionClickListener(item.getNewsList().get(2)));
            break;
        }

        return view;
    }

    /**
     * Reads mode when tapped, not when bound, so calling setMode after rows are drawn still
     * changes where they lead. A mode other than the two constants makes the tap do nothing.
     */
    private class OnSeeMoreClickListener implements View.OnClickListener {
        private MyNewsItemGroup item;

        public OnSeeMoreClickListener(MyNewsItemGroup item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            if (mode == MODE_CROP) {
                // In crop mode the target is the ministry of the group's first news, which exists
                // because this listener is attached only when the list holds four or more news.
                mContext.startActivity(MinistryLandingActivity.createIntent(mContext, item.getNewsList().get(0).getMinistry()));
            } else if (mode == MODE_TYPE) {
                MyNews news = new MyNews(item.getInfo().getName(), item.getInfo().getUrlJson());
                mContext.startActivity(ResultTypeNewsActivity.createIntent(mContext, news));
            }
        }
    }

    private class OnLogoClickListener implements View.OnClickListener {
        private Ministry item;

        public OnLogoClickListener(Ministry item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            mContext.startActivity(MinistryLandingActivity.createIntent(mContext, item));
        }
    }

    private class OnNewsClickListener implements View.OnClickListener {
        private NewsModel model;

        public OnNewsClickListener(NewsModel item) {
            this.model = item;
        }

        @Override
        public void onClick(View v) {
            mContext.startActivity(NewsDetailActivity.createIntent(mContext, model));
        }
    }

    /**
     * Checks optionListener at tap time, so a listener set after binding still receives taps. It
     * is passed the tapped view together with the news of that slot.
     */
    private class OnOptionClickListener implements View.OnClickListener {
        private NewsModel model;

        public OnOptionClickListener(NewsModel item) { this.model = item; }

        @Override
        public void onClick(View v) {
            if(optionListener != null) {
                optionListener.onOptionEvent(v, this.model);
            }
        }
    }

    /**
     * Holds every slot view of one row, looked up once after inflation. findViewById returns null
     * for any id missing from view_news_item_group.
     */
    static class DataItemViewHolder {
        public View main;
        public TextView groupName;
        public CustomButton seeMoreNews;
        public ImageView image;
        public TextView title;
        public ImageView logoOwner;
        public TextView nameOwner;
        public TextView time;
        public CardView cardView;
        public ImageView option;
        public View news1;
        public ImageView imageNews1;
        public ImageView optionNews1;
        public TextView titleNews1;
        public TextView timeNews1;
        public View news2;
        public ImageView imageNews2;
        public ImageView optionNews2;
        public TextView titleNews2;
        public TextView timeNews2;

        public DataItemViewHolder(View view) {
            main = view.findViewById(R.id.main);
            groupName = view.findViewById(R.id.groupName);
            seeMoreNews = view.findViewById(R.id.see_more_news);
            image = view.findViewById(R.id.image);
            title = view.findViewById(R.id.title);
            logoOwner = view.findViewById(R.id.logoOwner);
            nameOwner = view.findViewById(R.id.nameOwner);
            time = view.findViewById(R.id.time);
            cardView = view.findViewById(R.id.cardView);
            option = view.findViewById(R.id.option);
            news1 = view.findViewById(R.id.news1);
            imageNews1 = view.findViewById(R.id.image_news1);
            optionNews1 = view.findViewById(R.id.option_news1);
            titleNews1 = view.findViewById(R.id.title_news1);
            timeNews1 = view.findViewById(R.id.time_news1);
            news2 = view.findViewById(R.id.news2);
            imageNews2 = view.findViewById(R.id.image_news2);
            optionNews2 = view.findViewById(R.id.option_news2);
            titleNews2 = view.findViewById(R.id.title_news2);
            timeNews2 = view.findViewById(R.id.time_news2);
        }
    }

    /**
     * Does not refresh the list. None is needed, because the see-more listener reads mode only
     * when tapped.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }
}
