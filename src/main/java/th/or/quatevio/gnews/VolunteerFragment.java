/*
 * Shows a paged news list: the first page comes from a fixed feed query, and each response's next
 * link feeds the following request. Pull-to-refresh resets everything and reloads page one, and
 * scrolling to the last row fetches the next page while loadMore is set. The list buffer, next
 * link and loadMore flag are shared between the network callback and the scroll and refresh
 * listeners. Tapping an item's option button first checks subscription state behind a blocking
 * progress dialog, then opens a popup offering share and follow or unfollow, which calls the
 * matching subscribe endpoint.
 */
package th.or.quatevio.gnews;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import th.or.quatevio.gnews.common.ApiCheckSubscribe;
import th.or.quatevio.gnews.common.ApiService;
import th.or.quatevio.gnews.common.ApiSubscribeOne;
import th.or.quatevio.gnews.common.ApiUnSubscribe;
import th.or.quatevio.gnews.common.CustomInterceptor;
import th.or.quatevio.gnews.common.iOnOptionClick;
import th.or.quatevio.gnews.factory.HttpClientFactory;
import th.or.quatevio.gnews.model.NewsModel;
import th.or.quatevio.gnews.model.NewsVolunteer;

public class VolunteerFragment extends AbstractFragment
{
	/**
	 * Holds only the items of the fetch in progress: it is cleared before each request, and
	 * onResponse copies all of it into the adapter, so any leftovers would be shown twice.
	 */
	private ArrayList <NewsModel> listItem = new ArrayList<>();
	/**
	 * Next-page link from the latest response; an empty value means there are no more pages.
	 */
	private String urlResult;
	private RoyalNewsAdapter adapter;
	/**
	 * True only while a next page exists and no fetch for it is running; onScroll clears it before
	 * fetching, so a burst of scroll events sends at most one request.
	 */
	private boolean loadMore;
	/**
	 * Shared by the option flow: each network step assigns a new dialog here, and that step's
	 * callbacks dismiss it.
	 */
	private Dialog progressDialog;
	/**
	 * Root of the inflated layout, used for the lookups in onActivityCreated and as the popup's
	 * anchor.
	 */
	private View view;
	private ListView listView;
	private SwipeRefreshLayout swipeRefreshLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		view = inflater.inflate(R.layout.fragment_listview, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		listView = view.findViewById(R.id.list_view);

		adapter = new RoyalNewsAdapter(getActivity());
		adapter.setOnOptionClickEvent(new OnOptionClick());
		listView.setAdapter(adapter);

		swipeRefreshLayout = view.findViewById(R.id.swipe_refresh);
		swipeRefreshLayout.setOnRefreshListener(new OnPullToRefresh());

		listView.setOnScrollListener(new OnListViewScrollListener());

		// Starts from an empty adapter and buffer, because onResponse appends rather than
		// replaces.
		adapter.clear();
		listItem.clear();
		fillData();
	}

	private void fillData()
	{
		// Shows the spinner at once; onResponse and onFailure both turn it off.
		swipeRefreshLayout.setRefreshing(true);
		loadDataFromApi(null);
	}

	/**
	 * A null nexUrl asks for the first page with fixed query arguments, otherwise the given next
	 * link is fetched as is. The call runs asynchronously, and Retrofit on Android delivers its
	 * callbacks on the main thread, so they can touch the views.
	 */
	private  void loadDataFromApi(String nexUrl) {
		OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
		httpClient.addInterceptor(new CustomInterceptor());
		httpClient.build();

		Retrofit retrofit = new Retrofit.Builder()
				.baseUrl("https://gnewsapi.example/")
				.addConverterFactory(GsonConverterFactory.create())
				.client(HttpClientFactory.getInstance())
				.build();

		ApiService service = retrofit.create(ApiService.class);

		Call<NewsVolunteer> call;

		if (nexUrl==null) {
			call = service.getFeedVolunteerNews("department","427");
		} else {
			call = service.loadMoreFeedNewsVolunteer(nexUrl);
		}

		call.enqueue(new Callback<NewsVolunteer>() {
			@Override
			public void onResponse(Call<NewsVolunteer> call, Response<NewsVolunteer> response) {
				swipeRefreshLayout.setRefreshing(false);

				// An error status has no body, and then nothing more is done, as in onFailure.
				if (response.body() != null) {
					listItem.addAll(response.body().getData());
					urlResult = response.body().getPagination().getNext();

					// For example, a next value of "" leaves loadMore false and paging stops; any
					// non-empty link sets it true, so reaching the bottom fetches that link.
					if (urlResult.equals("")) {
						loadMore = false;
					} else {
						loadMore = true;
					}

					// Copies the whole buffer, which was cleared before this fetch, so only this
					// page is added: 10 rows already shown plus 10 new rows gives 20.
					for (int i = 0; i < listItem.size(); i++) {
						adapter.add(listItem.get(i));
					}
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFailure(Call<NewsVolunteer> call, Throwable t) {
				Log.d("TAGG", "onFailure: "+t.getMessage());
				swipeRefreshLayout.setRefreshing(false);
			}
		});
	}

	private class OnPullToRefresh implements SwipeRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh() {
			// Resets paging before reloading page one; setting loadMore to false stops a scroll
			// from fetching the old next link while the refresh runs.
			listItem.clear();
			loadMore = false;
			adapter.clear();
			fillData();
		}
	}

	private class OnListViewScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// An empty list also satisfies first + visible == total (0 + 0 == 0), so without this
			// check an empty screen would trigger a fetch.
			if(totalItemCount!=0) {
				// The last row is on screen, e.g. first 15 + visible 5 == total 20.
				if((firstVisibleItem+visibleItemCount)==totalItemCount) {
					if(loadMore) {
						// Cleared before the request so later scroll events can't start a second
						// fetch; onResponse sets it again from the new next link.
						loadMore = false;

						listItem.clear();
						loadDataFromApi(urlResult);
					}
				}
			}
		}
	}

	private class OnOptionClick implements iOnOptionClick<NewsModel> {
		@Override
		public void onOptionEvent(View view, final NewsModel item) {
			// Records the tapped view's screen position now, because the popup is shown later from
			// an asynchronous callback.
			int[] xy = new int[2];
			view.getLocationOnScreen(xy);
			final Point location = new Point();
			location.x = xy[0];
			location.y = xy[1];

			// Blocks input until the subscription check returns; showStatusPopup or onFail
			// dismisses it.
			progressDialog = ProgressDialog.show(getActivity(), "", "Loading ..", true);
			progressDialog.setCancelable(false);

			ApiCheckSubscribe.call().with(getActivity(), item.getMinistry()).run(new ApiCheckSubscribe.OnCallBack() {
				@Override
				public void onSuccess(boolean isSubscribe) {
					// Already subscribed means the popup offers unfollow (willSubscribe false),
					// otherwise it offers follow.
					if (isSubscribe)
						showStatusPopup(getActivity(), location, false, item);
					else
						showStatusPopup(getActivity(), location, true, item);
				}

				@Override
				public void onFail(String message) {
					progressDialog.dismiss();
					Log.e("Error", "error: " + message);
				}
			});
		}
	}

	private void showStatusPopup(final Activity context, Point p, final boolean willSubscribe, final NewsModel item) {
		// Closes the dialog opened in OnOptionClick, so this must only be called after
		// progressDialog has been assigned.
		progressDialog.dismiss();

		LayoutInflater inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflator.inflate(R.layout.popup_option, null);

		View menuShare = layout.findViewById(R.id.layout_share);
		View menuFollow = layout.findViewById(R.id.layout_follow);
		ImageView icon_menu2 = layout.findViewById(R.id.icon_menu2);
		TextView txt_menu2 = layout.findViewById(R.id.txt_menu2);

		if (willSubscribe) {
			icon_menu2.setImageDrawable(getResources().getDrawable(R.drawable.follow_card_ico));
			txt_menu2.setText(R.string.follow);
		} else {
			icon_menu2.setImageDrawable(getResources().getDrawable(R.drawable.unfollow_card_ico));
			txt_menu2.setText(R.string.unfollow);
		}

		final PopupWindow changeStatusPopUp = new PopupWindow(context);
		changeStatusPopUp.setContentView(layout);
		changeStatusPopUp.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		changeStatusPopUp.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		changeStatusPopUp.setFocusable(true);

		// Placed relative to the tapped view's top-left corner: a view at (300, 800) puts the
		// popup at (280, 850).
		changeStatusPopUp.showAtLocation(view, Gravity.NO_GRAVITY, p.x - 20, p.y + 50);

		menuShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showShareDialog(getActivity(), item);
				changeStatusPopUp.dismiss();
			}
		});

		menuFollow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// willSubscribe picks subscribe or unsubscribe; either way a new blocking dialog
				// replaces progressDialog, and both callbacks dismiss it.
				if (willSubscribe) {
					progressDialog = ProgressDialog.show(getActivity(), "", "Loading ..", true);
					progressDialog.setCancelable(false);

					ApiSubscribeOne.call().with(getActivity(), item.getMinistry()).run(new ApiSubscribeOne.OnCallBack() {
						@Override
						public void onSuccess(boolean isSuccess) {
							progressDialog.dismiss();
							if (isSuccess) {
								callDialogRefreshTab();
								Toast.makeText(getActivity(), R.string.follow_complete, Toast.LENGTH_SHORT).show();
							} else
								Toast.makeText(getActivity(), R.string.send_api_fail, Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onFail(String localizedMessage) {
							progressDialog.dismiss();
							Toast.makeText(getActivity(), R.string.send_api_fail, Toast.LENGTH_SHORT).show();
						}
					});
				} else {
					progressDialog = ProgressDialog.show(getActivity(), "", "Loading ..", true);
					progressDialog.setCancelable(false);

					ApiUnSubscribe.call().with(getActivity(), item.getMinistry()).run(new ApiUnSubscribe.OnCallBack() {
						@Override
						public void onSuccess(boolean isSuccess) {
							progressDialog.dismiss();
							if (isSuccess) {
								callDialogRefreshTab();
								Toast.makeText(getActivity(), R.string.unfollow_complete, Toast.LENGTH_SHORT).show();
							} else
								Toast.makeText(getActivity(), R.string.send_api_fail, Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onFail(String localizedMessage) {
							progressDialog.dismiss();
							Toast.makeText(getActivity(), R.string.send_api_fail, Toast.LENGTH_SHORT).show();
						}
					});
				}
				// Closes the popup straight away, without waiting for the request to finish.
				changeStatusPopUp.dismiss();
			}
		});
	}
}
