/*
 * Pager adapter that builds one highlight page per news item, inflating a fresh view on each
 * instantiateItem and removing it when the pager discards it. Each page shows the item's image
 * through Glide and its title. A tap on the page reports the item to the news-click listener, and
 * a tap on the more icon reports it to an option listener. Listeners are read when a tap happens,
 * so one set after pages are built still takes effect on them.
 */
package th.or.quatevio.gnews.feed.slide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

import th.or.quatevio.gnews.R;
import th.or.quatevio.gnews.base.BaseActivity;
import th.or.quatevio.gnews.base.BaseFragment;
import th.or.quatevio.gnews.feed.FeedAdapter;
import th.or.quatevio.gnews.model.NewsModel;
import th.or.quatevio.gnews.utils.GlideApp;

public class SlideAdapter extends PagerAdapter {
    private Context context;
    private BaseFragment.OnOptionClick onOptionClickListener;
    /**
     * Two option listener types are held; the fragment one takes priority when both are set.
     */
    private BaseActivity.OnOptionClick onOptionClick;
    private ArrayList<NewsModel> newsModelArrayList;
    private FeedAdapter.OnNewsClickListener listener;
    private FeedAdapter.OnMoreClickListener onMoreClickListener;


    public SlideAdapter(Context context, ArrayList<NewsModel> newsModelArrayList) {
        this.context = context;
        this.newsModelArrayList = newsModelArrayList;
    }


    public void setOnNewsClickListener(FeedAdapter.OnNewsClickListener onNewsClickListener) {
        listener = onNewsClickListener;
    }

    public void setOnMoreClickListener(FeedAdapter.OnMoreClickListener listener){
        onMoreClickListener = listener;
    }

    @Override
    public int getCount() {
        return newsModelArrayList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so the key object and the view are the
        // same instance.
        return view == object;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view that instantiateItem added, so the cast holds.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View rootView = LayoutInflater.from(context).inflate(R.layout.fragment_high_light, container, false);
        final RelativeLayout rlRoot = rootView.findViewById(R.id.rl_root);
        final ImageView ivMore = rootView.findViewById(R.id.iv_more);
        ImageView imageNews = rootView.findViewById(R.id.imv_high_light_news);
        TextView titleText = rootView.findViewById(R.id.tv_title);

        // A null entry still gets a page, with the image and title left at the layout's defaults.
        final NewsModel newsModel = newsModelArrayList.get(position);
        if (newsModel != null) {

            GlideApp.with(context).load(newsModel.getImgUrl()).into(imageNews);
            titleText.setText(newsModel.getTitle());

        }

        // The pager only tracks the returned object, so the page must be attached to the container
        // here.
        container.addView(rootView);


        rlRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (v==rlRoot){
                 if (listener != null){
                      listener.onNewsClick(newsModel);
                 }
                }
            }
        });

        ivMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              if (v == ivMore){
                  // The activity listener is used only when the fragment one is null; with neither
                  // set, the tap does nothing.
                  if (onOptionClickListener != null){
                      onOptionClickListener.onOptionEvent(ivMore,newsModel);
                  }else if (onOptionClick != null){
                      onOptionClick.onOptionEvent(ivMore,newsModel);
                  }

              }
            }
        });

        return rootView;
    }

    /**
     * The two overloads share a name and pick a field by listener type, so a bare null argument
     * needs a cast to choose one.
     */
    public void setonOptionClickListener(BaseFragment.OnOptionClick onOptionClickListener){
        this.onOptionClickListener  = onOptionClickListener;
    }

    public void setonOptionClickListener(BaseActivity.OnOptionClick onOptionClickListener){
        this.onOptionClick  = onOptionClickListener;
    }

}
