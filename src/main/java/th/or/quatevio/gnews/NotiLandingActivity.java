/*
 * Handles a tapped notification: it gathers a title, message and link from the launching intent's
 * extras. These come either from a serialized NotiModel under the messaging service's extra key or
 * from separate "title", "detail" and "link" string keys. With a non-empty link it clears the
 * new-notification flag, opens NotiNewsDetailActivity for a NewsModel built from the title and
 * link, and finishes.
 */
package th.or.quatevio.gnews;

import android.app.Activity;
import android.os.Bundle;

import th.or.quatevio.gnews.common.GNews;
import th.or.quatevio.gnews.firebase.MyFirebaseMessagingService;
import th.or.quatevio.gnews.model.NewsModel;
import th.or.quatevio.gnews.model.NotiModel;

public class NotiLandingActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleNotificationCallBack();
    }

    private void handleNotificationCallBack(){
        if(getIntent().getExtras() != null){
            // Starts from three empty strings; each key below overwrites only the fields it
            // carries.
            NotiModel model = new NotiModel("", "", "");
            // Ends up true or false depending on which of the message key and "title" the loop
            // visits last. If neither key is present, it stays false.
            boolean postNews = false;

            for (String key : getIntent().getExtras().keySet()) {
                if(key.equals(MyFirebaseMessagingService.EXTRA_MESSAGE)){
                    NotiModel exModel = (NotiModel) getIntent().getExtras().getSerializable(MyFirebaseMessagingService.EXTRA_MESSAGE);
                    if(exModel != null) {
                        model.setTitle(exModel.getTitle());
                        model.setMsg(exModel.getMsg());
                        model.setJsonLink(exModel.getJsonLink());
                    }
                    postNews = true;
                }
                else {
                    // Each of these keys writes only its own field, and any other key writes
                    // nothing, so the values copied from "exMsg" stay.
                    if (key.equals("title")) {
                        model.setTitle(getIntent().getExtras().getString(key));
                        postNews = false;
                    } else if (key.equals("detail")) {
                        model.setMsg(getIntent().getExtras().getString(key));
                    } else if (key.equals("link")) {
                        model.setJsonLink(getIntent().getExtras().getString(key));
                    }
                }

            }

            // With an empty link, nothing is started and this screen does not finish here.
            if (!model.getJsonLink().equals("")) {
                NewsModel newsModel = new NewsModel();
                newsModel.setTitle(model.getTitle());
                newsModel.setUrlJson(model.getJsonLink());

                GNews.getInstance().setHaveNewNotification(this,false);

                // postNews true passes false as the last argument to createIntent, and false
                // passes true.
                if(postNews){
                    startActivity(NotiNewsDetailActivity.createIntent(this, newsModel, false));
                }
                else {
                    startActivity(NotiNewsDetailActivity.createIntent(this, newsModel, true));
                }
                finish();
            }
        }
    }
}
