package th.or.quatevio.gnews.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import th.or.quatevio.gnews.AbstractFragment;
import th.or.quatevio.gnews.common.iOnOptionClick;
import th.or.quatevio.gnews.model.NewsModel;

/**
 * Base of the feed, category, lottery and live fragments: opens a screen with extras, follows the
 * agency of a news item and shows the share/follow popup of a news row.
 */
public class BaseFragment extends AbstractFragment {

    /** A follow change offers the tab refresh. */
    private final NewsOptions newsOptions = new NewsOptions() {
        @Override
        Activity activity() {
            return getActivity();
        }

        @Override
        void share(NewsModel newsModel) {
            showShareDialog(getActivity(), newsModel);
        }

        @Override
        void followChanged() {
            callDialogRefreshTab();
        }
    };

    public void openActivity(Class<?> cls, Bundle extras) {
        Intent intent = new Intent(getActivity(), cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
    }

    public void clickSubscribe(NewsModel newsModel) {
        newsOptions.follow(newsModel);
    }

    public class OnOptionClick implements iOnOptionClick<NewsModel> {
        @Override
        public void onOptionEvent(View v, NewsModel newsModel) {
            newsOptions.show(v, newsModel);
        }
    }
}
