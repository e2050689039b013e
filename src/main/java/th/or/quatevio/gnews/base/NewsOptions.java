/*
 * Drives the share/follow popup of a news row and the API calls behind it. show checks under a
 * progress dialog whether the item's ministry is followed, then showPopup offers share and either
 * follow or unfollow. follow and unFollow call the matching API and end in showResult, which shows
 * a toast and, on success, calls followChanged. The three abstract methods connect it to the host
 * screen, so each host decides how it shares and what a follow change does.
 */
package th.or.quatevio.gnews.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import th.or.quatevio.gnews.R;
import th.or.quatevio.gnews.common.ApiCheckSubscribe;
import th.or.quatevio.gnews.common.ApiSubscribeOne;
import th.or.quatevio.gnews.common.ApiUnSubscribe;
import th.or.quatevio.gnews.model.NewsModel;

/**
 * Follows the agency of a news item and shows the share/follow popup of a news row, for
 * BaseActivity and BaseFragment, which say how their screen shares and what a follow change does.
 */
abstract class NewsOptions {

    /**
     * Host activity for dialogs, toasts, inflating and the popup. It is asked again on each use,
     * so a fragment host returns the activity it is attached to at that moment.
     */
    abstract Activity activity();

    abstract void share(NewsModel newsModel);

    /**
     * Called only after a follow or unfollow succeeds.
     */
    abstract void followChanged();

    /** Follows the item's ministry or department; the outcome is shown by toast. */
    void follow(NewsModel newsModel) {
        ApiSubscribeOne.call().with(activity(), newsModel.getMinistry()).run(new ApiSubscribeOne.OnCallBack() {
            @Override
            public void onSuccess(boolean isSuccess) {
                showResult(isSuccess, R.string.follow_complete);
            }

            @Override
            public void onFail(String reason) {
                showResult(false, R.string.follow_complete);
            }
        });
    }

    /**
     * Counterpart of follow for an agency that is already followed; it is reached only from the
     * popup.
     */
    private void unFollow(NewsModel newsModel) {
        ApiUnSubscribe.call().with(activity(), newsModel.getMinistry()).run(new ApiUnSubscribe.OnCallBack() {
            @Override
            public void onSuccess(boolean isSuccess) {
                showResult(isSuccess, R.string.unfollow_complete);
            }

            @Override
            public void onFail(String reason) {
                showResult(false, R.string.unfollow_complete);
            }
        });
    }

    /**
     * On failure, send_api_fail is shown instead of message and followChanged is skipped. For
     * example, a false result from unFollow shows send_api_fail, not unfollow_complete.
     */
    private void showResult(boolean isSuccess, int message) {
        if (isSuccess) {
            followChanged();
        }
        Toast.makeText(activity(), isSuccess ? message : R.string.send_api_fail, Toast.LENGTH_SHORT).show();
    }

    /**
     * Checks whether the item's agency is followed, then shows the share and follow/unfollow
     * popup 20 px left of and 50 px below the tapped view's top-left corner.
     */
    void show(View v, final NewsModel newsModel) {
        final int[] location = new int[2];
        // The position is read before the network call, so the popup goes where the view was when
        // it was tapped.
        v.getLocationOnScreen(location);
        final ProgressDialog progressDialog = ProgressDialog.show(activity(), "", "Loading ..", true);
        // The dialog can't be cancelled, so it stays until the check calls back. On failure it is
        // dismissed, the message is only logged and no popup appears.
        progressDialog.setCancelable(false);
        ApiCheckSubscribe.call().with(activity(), newsModel.getMinistry()).run(new ApiCheckSubscribe.OnCallBack() {
            @Override
            public void onSuccess(boolean isSubscribe) {
                progressDialog.dismiss();
                // For example, a view whose top-left is at (300, 800) puts the popup at (280,
                // 850). willSubscribe is the opposite of the current follow state.
                showPopup(location[0] - 20, location[1] + 50, !isSubscribe, newsModel);
            }

            @Override
            public void onFail(String message) {
                progressDialog.dismiss();
                Log.e("Error", "error: " + message);
            }
        });
    }

    private void showPopup(int x, int y, final boolean willSubscribe, final NewsModel newsModel) {
        View popupView = activity().getLayoutInflater().inflate(R.layout.popup_option, null);
        ImageView iconMenu2 = popupView.findViewById(R.id.icon_menu2);
        TextView txtMenu2 = popupView.findViewById(R.id.txt_menu2);
        // The second row flips with willSubscribe: the follow icon and text when the agency is not
        // followed, unfollow otherwise.
        iconMenu2.setImageResource(willSubscribe ? R.drawable.follow_card_ico : R.drawable.unfollow_card_ico);
        txtMenu2.setText(willSubscribe ? R.string.follow : R.string.unfollow);

        final PopupWindow popup = new PopupWindow(activity());
        popup.setContentView(popupView);
        popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setFocusable(true);
        // Placed over the decor view at the screen coordinates worked out in show.
        popup.showAtLocation(activity().getWindow().getDecorView(), Gravity.NO_GRAVITY, x, y);
        popupView.findViewById(R.id.layout_share).setOnClickListener(view -> {
            share(newsModel);
            popup.dismiss();
        });
        popupView.findViewById(R.id.layout_follow).setOnClickListener(view -> {
            // The choice was fixed when the popup was built, so it acts on the state checked at
            // that time.
            if (willSubscribe) {
                follow(newsModel);
            } else {
                unFollow(newsModel);
            }
            popup.dismiss();
        });
    }
}
