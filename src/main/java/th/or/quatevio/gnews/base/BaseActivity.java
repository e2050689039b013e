package th.or.quatevio.gnews.base;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import th.or.quatevio.gnews.AbstractActivity;
import th.or.quatevio.gnews.R;
import th.or.quatevio.gnews.common.ApiCheckSubscribe;
import th.or.quatevio.gnews.common.ApiSubscribeOne;
import th.or.quatevio.gnews.common.ApiUnSubscribe;
import th.or.quatevio.gnews.common.GNews;
import th.or.quatevio.gnews.common.iOnOptionClick;
import th.or.quatevio.gnews.model.NewsModel;

/**
 * Base of the category, search, live and radio screens: opens a screen with extras, follows the
 * agency of a news item and shows the share/follow popup of a news row.
 */
public class BaseActivity extends AbstractActivity {
    private ProgressDialog progressDialog;

    public void openActivity(Class<?> cls, Bundle extras) {
        Intent intent = new Intent(this, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
    }

    /**
     * Follows the item's ministry or department. A success marks the follow data as changed, so
     * the tabs offer a refresh when they resume; the outcome is shown by toast.
     */
    public void clickSubscribe(NewsModel newsModel) {
        ApiSubscribeOne.call().with(this, newsModel.getMinistry()).run(new ApiSubscribeOne.OnCallBack() {
            @Override
            public void onSuccess(boolean isSuccess) {
                showFollowResult(isSuccess, R.string.follow_complete);
            }

            @Override
            public void onFail(String reason) {
                showFollowResult(false, R.string.follow_complete);
            }
        });
    }

    private void unSubscribe(NewsModel newsModel) {
        ApiUnSubscribe.call().with(this, newsModel.getMinistry()).run(new ApiUnSubscribe.OnCallBack() {
            @Override
            public void onSuccess(boolean isSuccess) {
                showFollowResult(isSuccess, R.string.unfollow_complete);
            }

            @Override
            public void onFail(String reason) {
                showFollowResult(false, R.string.unfollow_complete);
            }
        });
    }

    private void showFollowResult(boolean isSuccess, int message) {
        if (isSuccess) {
            GNews.getInstance().setHaveFollowChange(true);
        }
        Toast.makeText(this, isSuccess ? message : R.string.send_api_fail, Toast.LENGTH_SHORT).show();
    }

    /**
     * Checks whether the item's agency is followed, then shows the share and follow/unfollow
     * popup next to the tapped view.
     */
    public class OnOptionClick implements iOnOptionClick<NewsModel> {
        @Override
        public void onOptionEvent(View v, final NewsModel newsModel) {
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            final Point point = new Point(location[0], location[1]);
            progressDialog = ProgressDialog.show(BaseActivity.this, "", "Loading ..", true);
            progressDialog.setCancelable(false);
            ApiCheckSubscribe.call().with(BaseActivity.this, newsModel.getMinistry()).run(new ApiCheckSubscribe.OnCallBack() {
                @Override
                public void onSuccess(boolean isSubscribe) {
                    progressDialog.dismiss();
                    showStatusPopup(point, !isSubscribe, newsModel);
                }

                @Override
                public void onFail(String message) {
                    progressDialog.dismiss();
                    Log.e("Error", "error: " + message);
                }
            });
        }
    }

    /**
     * The popup opens 20 px left of and 50 px below the tapped view's top-left corner.
     */
    private void showStatusPopup(Point p, final boolean willSubscribe, final NewsModel newsModel) {
        View popupView = getLayoutInflater().inflate(R.layout.popup_option, null);
        ImageView iconMenu2 = popupView.findViewById(R.id.icon_menu2);
        TextView txtMenu2 = popupView.findViewById(R.id.txt_menu2);
        iconMenu2.setImageResource(willSubscribe ? R.drawable.follow_card_ico : R.drawable.unfollow_card_ico);
        txtMenu2.setText(willSubscribe ? R.string.follow : R.string.unfollow);

        final PopupWindow popup = new PopupWindow(this);
        popup.setContentView(popupView);
        popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setFocusable(true);
        popup.showAtLocation(popupView, Gravity.NO_GRAVITY, p.x - 20, p.y + 50);
        popupView.findViewById(R.id.layout_share).setOnClickListener(v -> {
            showShareDialog(this, newsModel);
            popup.dismiss();
        });
        popupView.findViewById(R.id.layout_follow).setOnClickListener(v -> {
            if (willSubscribe) {
                clickSubscribe(newsModel);
            } else {
                unSubscribe(newsModel);
            }
            popup.dismiss();
        });
    }
}
