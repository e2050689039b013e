/*
 * Shows the signed-in user's followed news in a list with two tabs, by crop and by type, both
 * filled from one MyNewsData response. The response is kept in myNewsData so switching tabs needs
 * no new request; isCropFilter records the chosen tab. Loading happens in onResume, in initData
 * and on pull-to-refresh, and only when GNews has a current user. An item's option button first
 * checks whether the item's ministry is followed, then opens a popup with share and follow or
 * unfollow; a successful follow or unfollow calls callDialogRefreshTab. A blocking progress dialog
 * held in progressDialog covers each of these network steps.
 */
package th.or.quatevio.gnews;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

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
import th.or.quatevio.gnews.common.GNews;
import th.or.quatevio.gnews.common.iOnOptionClick;
import th.or.quatevio.gnews.factory.HttpClientFactory;
import th.or.quatevio.gnews.model.MyNewsData;
import th.or.quatevio.gnews.model.NewsModel;
import th.or.quatevio.gnews.mynews.EditMyNewsActivity;
import th.or.quatevio.gnews.utils.RequestCode;

public class MyNewsFragment extends AbstractFragment {

	private ListView listView;
	private MyNewsTabAdapter adapter;
	private View progressBar, cropFilter, lineCrop, typeFilter, lineType;
	private View emptyView;
	private View view;
	private SwipeRefreshLayout swipeRefreshLayout;
	private Button editButton;
	private ImageView editMynews;
	private TextView textCrop, textType;
	/**
	 * true means the crop tab is selected. The value outlives reloads, so each reload fills the
	 * tab the user last chose.
	 */
	private boolean isCropFilter = true;
	/**
	 * The last response that had a body; handleCropView and handleTypeView read their rows from
	 * it.
	 */
	private MyNewsData myNewsData;
	/**
	 * Shared by the subscription check and the follow or unfollow calls. Each new dialog replaces
	 * the field, so dismiss always closes the one opened most recently.
	 */
	private Dialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the root's layout params are not taken from the container.
		// The view is kept for setUpView's lookups and as the popup's anchor.
		view = inflater.inflate(R.layout.fragment_mynews, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views are wired here because setUpView needs both the inflated view and getActivity for
		// the adapter.
		setUpView();

	}

	/**
	 * Rebuilds views and adapter, then loads only when a user is signed in, because the request
	 * needs the user's id.
	 */
	public void initData() {
		setUpView();
		if (GNews.getInstance().getCurrentUser() != null) {
			loadDataFromApi(isCropFilter);
		}
	}

	/**
	 * Each call creates a new adapter and new listeners and replaces the old ones, so any rows
	 * already shown are dropped.
	 */
	private void setUpView() {
		emptyView = view.findViewById(R.id.emptyView);
		progressBar = view.findViewById(R.id.progressBar);
		listView = view.findViewById(R.id.list_view);
		textCrop = view.findViewById(R.id.text_crop);
		textType = view.findViewById(R.id.text_type);
		cropFilter = view.findViewById(R.id.crop_filter);
		typeFilter = view.findViewById(R.id.type_filter);
		lineCrop = view.findViewById(R.id.line_crop);
		lineType = view.findViewById(R.id.line_type);
		editMynews = view.findViewById(R.id.edit_mynews);
		editButton = view.findViewById(R.id.editButton);
		editButton.setOnClickListener(new OnEditButtonClick());
		editMynews.setOnClickListener(new OnEditButtonClick());
		adapter = new MyNewsTabAdapter(getActivity());
		adapter.setOnOptionClickEvent(new OnOptionClick());
		listView.setAdapter(adapter);
		adapter.clear();
		swipeRefreshLayout = view
				.findViewById(R.id.swipe_refresh);
		swipeRefreshLayout.setOnRefreshListener(new OnPullToRefresh());
		handleFilter();
	}

	public class OnOptionClick implements iOnOptionClick<NewsModel> {

		@Override
		public void onOptionEvent(View view, final NewsModel item) {
			// Reads the tapped button's position in screen coordinates so the popup can open next
			// to it.
			int[] loc = new int[2];
			view.getLocationOnScreen(loc);
			final Point p = new Point();
			p.x = loc[0];
			p.y = loc[1];
			progressDialog = ProgressDialog.show(getActivity(), "", "Loading ..", true);
			progressDialog.setCancelable(false);
			// A subscribed ministry gets a popup offering unfollow (willSubscribe false);
			// otherwise the popup offers follow.
			ApiCheckSubscribe.call().with(getActivity(),item.getMinistry()).run(new ApiCheckSubscribe.OnCallBack() {
				@Override
				public void onSuccess(boolean isSubscribe) {
					if(isSubscribe){
						showStatusPopup(getActivity(), p, false,item);
					}else{
						showStatusPopup(getActivity(), p, true,item);
					}
				}

				@Override
				public void onFail(String t) {
					progressDialog.dismiss();
					Log.e("Error","error: "+t);
				}
			});
		}
	}

	private void showStatusPopup(final Activity context, Point p,
			final boolean willSubscribe, final NewsModel item) {
		// Closes the dialog opened in onOptionEvent, since the popup takes its place.
		progressDialog.dismiss();
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupView = layoutInflater.inflate(R.layout.popup_option, null);
		View shareLayout = popupView.findViewById(R.id.layout_share);
		View followLayout = popupView.findViewById(R.id.layout_follow);
		ImageView iconMenu2 = popupView.findViewById(R.id.icon_menu2);
		TextView textMenu2 = popupView.findViewById(R.id.txt_menu2);
		// willSubscribe picks the icon and label, and later decides which API the follow row
		// calls.
		if(willSubscribe){
			iconMenu2.setImageDrawable(getResources().getDrawable(R.drawable.ic_heart_white));
			textMenu2.setText(R.string.follow);
		}else{
			iconMenu2.setImageDrawable(getResources().getDrawable(R.drawable.ic_heart_white_2));
			textMenu2.setText(R.string.unfollow);
		}
		ContextThemeWrapper ctw = new ContextThemeWrapper(context, R.style.popupMenuStyle);
		// Wrapping the context applies popupMenuStyle to the popup.
		final PopupWindow changeStatusPopUp = new PopupWindow(ctw);
		changeStatusPopUp.setContentView(popupView);
		changeStatusPopUp.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		changeStatusPopUp.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		changeStatusPopUp.setFocusable(true);
		changeStatusPopUp
				.showAtLocation(view, Gravity.NO_GRAVITY, p.x-20, p.y+50);
		shareLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showShareDialog(getActivity(), item);
				changeStatusPopUp.dismiss();
			}
		});
		followLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Follow calls ApiSubscribeOne and unfollow calls ApiUnSubscribe, both for the
				// item's ministry. Both handle results the same way: on true, refresh through
				// callDialogRefreshTab and confirm with a toast; on false or failure, show
				// send_api_fail.
				if(willSubscribe) {
					progressDialog = ProgressDialog.show(getActivity(), "", "Loading ..", true);
					progressDialog.setCancelable(false);
					ApiSubscribeOne.call().with(getActivity(),item.getMinistry()).run(new ApiSubscribeOne.OnCallBack() {
						@Override
						public void onSuccess(boolean isSuccess) {
							progressDialog.dismiss();
							if(isSuccess){
								callDialogRefreshTab();
								Toast.makeText(getActivity(), R.string.follow_complete,Toast.LENGTH_SHORT).show();
							}else{
								Toast.makeText(getActivity(), R.string.send_api_fail,Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onFail(String t) {
							progressDialog.dismiss();
							Toast.makeText(getActivity(), R.string.send_api_fail,Toast.LENGTH_SHORT).show();
						}
					});
				}else{
					progressDialog = ProgressDialog.show(getActivity(), "", "Loading ..", true);
					progressDialog.setCancelable(false);
					ApiUnSubscribe.call().with(getActivity(),item.getMinistry()).run(new ApiUnSubscribe.OnCallBack() {
						@Override
						public void onSuccess(boolean isSuccess) {
							progressDialog.dismiss();
							if(isSuccess){
								callDialogRefreshTab();
								Toast.makeText(getActivity(),R.string.unfollow_complete,Toast.LENGTH_SHORT).show();
							}else{
								Toast.makeText(getActivity(),R.string.send_api_fail, Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onFail(String t) {
							progressDialog.dismiss();
							Toast.makeText(getActivity(),R.string.send_api_fail, Toast.LENGTH_SHORT).show();
						}
					});
				}
				// The popup closes as soon as the request starts; the progress dialog stays up
				// until the result arrives.
				changeStatusPopUp.dismiss();
			}
		});
	}

	/**
	 * Fetches both tab lists in one call for the current user's id; callers check first that the
	 * user is not null. cropMode picks which tab is filled when the response arrives.
	 */
	private void loadDataFromApi(final boolean cropMode) {
		OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
		httpClient.addInterceptor(new CustomInterceptor());
		httpClient.build();
		Retrofit retrofit = new Retrofit.Builder()
			.baseUrl("https://gnewsapi.example/")
			.addConverterFactory(GsonConverterFactory.create())
			.client(HttpClientFactory.getInstance())
			.build();
		ApiService apiService = retrofit.create(ApiService.class);
		Call<MyNewsData> call = apiService.getMyNewsTab(GNews.getInstance().getCurrentUser().getId());
		call.enqueue(new Callback<MyNewsData>() {
			@Override
			public void onResponse(Call<MyNewsData> call, Response<MyNewsData> response) {
				if (response.body() != null) {
					// The empty view is shown only when both lists are empty; for example, 0 crop
					// items and 3 type items hides it.
					int cropTabCount = response.body().getMyNewsByCrop().size();
					int typeTabCount = response.body().getMyNewsByType().size();
					myNewsData = response.body();
					if(swipeRefreshLayout!=null) {
						swipeRefreshLayout.setRefreshing(false);
					}
					progressBar.setVisibility(View.GONE);
					if(cropTabCount==0 && typeTabCount==0){
						emptyView.setVisibility(View.VISIBLE);
					}else{
						emptyView.setVisibility(View.GONE);
					}
					// handleCropView and handleTypeView need the hosting activity for colors, so a
					// detached fragment stops after the spinner and visibility updates.
					if (getActivity() == null) {
						return;
					}
					// Uses the mode captured when the request started, not the current
					// isCropFilter.
					if(cropMode) {
						handleCropView();
					}else {
						handleTypeView();
					}
				} else {
					// An error status has no body and is shown as onFailure shows a failure.
					progressBar.setVisibility(View.VISIBLE);
					swipeRefreshLayout.setRefreshing(false);
				}
			}
			@Override
			public void onFailure(Call<MyNewsData> call, Throwable t) {
				Log.d("TAGG", "onFailure: " + t.getMessage());
				// On failure the progress bar is shown again and the spinner stops; the list stays
				// as it was cleared.
				progressBar.setVisibility(View.VISIBLE);
				swipeRefreshLayout.setRefreshing(false);
			}
		});
	}

	/**
	 * Tapping the tab that is already selected does nothing; only a real switch changes
	 * isCropFilter and rebuilds the list.
	 */
	private void handleFilter(){
		cropFilter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!isCropFilter) {
					isCropFilter = true;
					handleCropView();
				}
			}
		});
		typeFilter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (isCropFilter) {
					isCropFilter = false;
					handleTypeView();
				}
			}
		});
	}

	/**
	 * Underlines the crop tab, switches the adapter to crop mode and clears it. After 300 ms it
	 * adds each crop item from myNewsData; if no response has arrived yet, the list stays empty.
	 */
	private void handleCropView(){
		lineCrop.setVisibility(View.VISIBLE);
		lineType.setVisibility(View.GONE);
		textCrop.setTextColor(getActivity().getResources().getColor(R.color.black));
		textType.setTextColor(getActivity().getResources().getColor(R.color.text_gray_2));
				adapter.setMode(MyNewsTabAdapter.MODE_CROP);
		adapter.clear();
		// The Handler is created on the main thread, so the delayed adds also run there and can
		// touch the adapter.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if(myNewsData!=null){
					for (int i=0; i<myNewsData.getMyNewsByCrop().size() ; i++ ) {
						adapter.add(myNewsData.getMyNewsByCrop().get(i));
					}
				}
			}
		}, 300);
	}

	/**
	 * Mirrors handleCropView for the type tab, with the underline, colors and mode swapped and
	 * rows from getMyNewsByType.
	 */
	private void handleTypeView(){
		lineCrop.setVisibility(View.GONE);
		lineType.setVisibility(View.VISIBLE);
		textCrop.setTextColor(getContext().getResources().getColor(R.color.text_gray_2));
		textType.setTextColor(getContext().getResources().getColor(R.color.black));
		adapter.setMode(MyNewsTabAdapter.MODE_TYPE);
		adapter.clear();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if(myNewsData!=null){
					for (int i=0; i<myNewsData.getMyNewsByType().size() ; i++ ) {
						adapter.add(myNewsData.getMyNewsByType().get(i));
					}
				}
			}
		}, 300);
	}

	private class OnPullToRefresh implements
			SwipeRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh() {
			fillData();
		}
	}

	/**
	 * Clears the list before reloading. With no signed-in user the spinner is stopped at once and
	 * the list stays empty.
	 */
	private void fillData() {
		swipeRefreshLayout.setRefreshing(true);
		adapter.clear();
		// As in initData, only a signed-in user has an id to load with.
		if (GNews.getInstance().getCurrentUser() != null) {
			loadDataFromApi(isCropFilter);
		} else {
			swipeRefreshLayout.setRefreshing(false);
		}
	}

	private class OnEditButtonClick implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			Intent intent = new Intent(getActivity(),EditMyNewsActivity.class);
			// Started from the hosting activity with REQUEST_MY_NEWS, so the result goes to the
			// activity's onActivityResult, not this fragment's.
			getActivity().startActivityForResult(intent,RequestCode.REQUEST_MY_NEWS);
		}
	}

	/**
	 * Reloads the current tab each time the fragment resumes, including after returning from
	 * EditMyNewsActivity, but only for a signed-in user.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (GNews.getInstance().getCurrentUser() != null) {
			loadDataFromApi(isCropFilter);
		}
	}
}
