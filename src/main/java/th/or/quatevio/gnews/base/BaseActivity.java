package th.or.quatevio.gnews.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import th.or.quatevio.gnews.AbstractActivity;
import th.or.quatevio.gnews.common.GNews;
import th.or.quatevio.gnews.common.iOnOptionClick;
import th.or.quatevio.gnews.model.NewsModel;

/**
 * Base of the category, search, live and radio screens: opens a screen with extras, follows the
 * agency of a news item and shows the share/follow popup of a news row.
 */
public class BaseActivity extends AbstractActivity {

    /** A follow change marks the follow data as changed, so the tabs offer a refresh when they resume. */
    private final NewsOptions newsOptions = new NewsOptions() {
        @Override
        Activity activity() {
            return BaseActivity.this;
        }

        @Override
        void share(NewsModel newsModel) {
            showShareDialog(BaseActivity.this, newsModel);
        }

        @Override
        void followChanged() {
            GNews.getInstance().setHaveFollowChange(true);
        }
    };

    public void openActivity(Class<?> cls, Bundle extras) {
        Intent intent = new Intent(this, cls);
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
