/*
 * Shows a paged list of video items from a Retrofit service, either unfiltered or for one date
 * picked in a dialog. onCreate wires the views and calls fillData, which shows the spinner,
 * cancels any request in flight and asks for the first page. Each reply appends its page to the
 * adapter and stores the next-page URL in urlResult; loadMore then lets the scroll listener fetch
 * that page once the last row is visible. Pull-to-refresh and a picked date clear listItem, the
 * adapter and loadMore before calling fillData. Tapping a row opens the full-screen player with
 * that item.
 */
package th.or.quatevio.gnews;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Calendar;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import th.or.quatevio.gnews.common.ApiService;
import th.or.quatevio.gnews.common.CustomInterceptor;
import th.or.quatevio.gnews.common.iOnItemAdapterClick;
import th.or.quatevio.gnews.factory.HttpClientFactory;
import th.or.quatevio.gnews.live.FullScreenVideoPlayerActivity;
import th.or.quatevio.gnews.live.VideoItem;
import th.or.quatevio.gnews.model.Live;
import th.or.quatevio.gnews.model.LiveData;
import th.or.quatevio.gnews.model.LiveResult;

public class VodListActivity extends AbstractActivity {

    private SwipeRefreshLayout swipeRefreshLayout;
    private VodListAdapter adapter;
    private ListView listView;
    /**
     * True only while the last reply named a next page and no request for it has started; the
     * scroll listener clears it before loading, so each next page is asked for once.
     */
    private boolean loadMore;
    /**
     * Next-page URL from the last reply's pagination; an empty string marks the last page.
     */
    private String urlResult;
    /**
     * The list request in flight. A reload cancels it, so a page of the list being replaced is not
     * added to the new one.
     */
    private Call<?> callList;
    /**
     * Holds only the page being received: it is cleared before every request and copied into the
     * adapter when the reply arrives.
     */
    private ArrayList<Live> listItem = new ArrayList<>();
    /**
     * Date the picker opens on; the month is zero-based as Calendar and DatePicker give it, so 0
     * is January.
     */
    private int mDay;
    private int mMonth;
    private int mYear;
    private View calendar;
    private View calendarTitle;
    private TextView txtFilter;
    /**
     * Set to true when a date is picked and never set back to false in this class, so later
     * refreshes and pages keep using the dated endpoints.
     */
    private boolean isFilterByDate = false;
    /**
     * Date sent to the dated endpoint as day-month-year with a one-based month and no zero
     * padding, built in OnDataSetResult.
     */
    private String filterValue;
    private Toolbar toolbar;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vod_list);
        initToolbar();

        // The picker starts on today until a date is chosen.
        final Calendar now = Calendar.getInstance();
        mYear = now.get(Calendar.YEAR);
        mMonth = now.get(Calendar.MONTH);
        mDay = now.get(Calendar.DAY_OF_MONTH);

        listView = findViewById(R.id.list_view);
        calendarTitle = findViewById(R.id.calendar_title);
        calendar = findViewById(R.id.calendar);
        txtFilter = findViewById(R.id.txt_filter);

        adapter = new VodListAdapter(this);
        adapter.setOnItemClickEvent(new OnItemClick());
        listView.setAdapter(adapter);
        calendarTitle.setOnClickListener(new OnCalendarClick());
        calendar.setOnClickListener(new OnCalendarClick());
        // A date picker left open when the screen was recreated comes back without its listener.
        DatePickerFragment picker = (DatePickerFragment) getSupportFragmentManager().findFragmentByTag("datePicker");
        if (picker != null) {
            picker.setResultListener(new OnCalendarClick().new OnDateResultCallBack());
        }
        swipeRefreshLayout = findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setOnRefreshListener(new OnPullToRefresh());
        listView.setOnScrollListener(new OnListViewScrollListener());
        adapter.clear();
        listItem.clear();
        // Loads the first page; isFilterByDate is still false here, so this is the unfiltered
        // list.
        fillData();
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new NavigationOnClickListener());
    }

    /**
     * Callers clear listItem and the adapter first; passing null asks for the first page of
     * whichever mode is active.
     */
    private void fillData() {
        swipeRefreshLayout.setRefreshing(true);
        if (callList != null) {
            callList.cancel();
        }
        if(isFilterByDate) {
            loadDataFromApiWithDate(null);
        } else {
            loadDataAllFromApi(null);
        }
    }

    /**
     * A null url asks for the first page with the fixed arguments "vod" and "0"; any other value
     * is followed as the next-page URL from the previous reply.
     */
    private void loadDataAllFromApi(String url) {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(new CustomInterceptor());

        httpClient.build();

        // init retrofit
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(HttpClientFactory.getInstance())
                .build();

        // Retrofit builds the ApiService implementation here, on every call; requests go through
        // the client from HttpClientFactory.
        ApiService service = retrofit.create(ApiService.class);

        Call<LiveData> call = null;

        if (url == null) {
            call = service.getVODAllList("vod","0");
        } else {
            call = service.loadMoreVODAllList(url);
        }
        // Kept so that fillData can cancel this request if a reload starts before it answers.
        callList = call;

        call.enqueue(new Callback<LiveData>() {
            @Override
            public void onResponse(Call<LiveData> call, Response<LiveData> response) {
                swipeRefreshLayout.setRefreshing(false);
                // A reply without a body only stops the spinner; loadMore stays false, so no
                // further page is requested until a refresh.
                if (response.body() != null) {
                    listItem.addAll(response.body().getData());
                    urlResult = response.body().getPagination().getNext();
                    // An empty next link ends paging; any other value lets the scroll listener
                    // fetch it.
                    if (urlResult.equals("")) {
                        loadMore = false;
                    } else {
                        loadMore = true;
                    }

                    // Because listItem holds only this page, the loop appends just the new rows;
                    // with 20 rows shown and a page of 20, the adapter ends with 40.
                    for (int i = 0; i < listItem.size(); i++) {
                        adapter.add(listItem.get(i));
                    }
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<LiveData> call, Throwable t) {
                Log.d("TAGG", "onFailure: " + t.getMessage());
                // A cancelled call was replaced by a reload, whose reply stops the spinner.
                if (!call.isCanceled()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Works like loadDataAllFromApi but sends filterValue to the dated endpoint; the reply type
     * differs and may carry no pagination.
     */
    private void loadDataFromApiWithDate(String url) {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(new CustomInterceptor());

        httpClient.build();

        // init retrofit
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(HttpClientFactory.getInstance())
                .build();

        ApiService service = retrofit.create(ApiService.class);

        Call<LiveResult> call = null;

        if (url == null) {
            call = service.getVODListWithDate("vod",filterValue);
        } else {
            call = service.loadMoreVODListWithDate(url);
        }
        // Kept so that fillData can cancel this request if a reload starts before it answers.
        callList = call;

        call.enqueue(new Callback<LiveResult>() {
            @Override
            public void onResponse(Call<LiveResult> call, Response<LiveResult> response) {
                swipeRefreshLayout.setRefreshing(false);
                if (response.body() != null) {
                    listItem.addAll(response.body().getData());
                    // Without pagination, urlResult and loadMore keep their values; loadMore is
                    // already false from the refresh, filter or scroll that started the request,
                    // so paging stops.
                    if(response.body().getPagination() != null) {
                        urlResult = response.body().getPagination().getNext();
                        if (urlResult.equals("")) {
                            loadMore = false;
                        } else {
                            loadMore = true;
                        }
                    }

                    for (int i = 0; i < listItem.size(); i++) {
                        adapter.add(listItem.get(i));
                    }
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<LiveResult> call, Throwable t) {
                Log.d("TAGG", "onFailure: " + t.getMessage());
                // A cancelled call was replaced by a reload, whose reply stops the spinner.
                if (!call.isCanceled()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Both calendar views use this listener to open the picker on the last chosen date; the inner
     * callback applies the result.
     */
    private class OnCalendarClick implements View.OnClickListener {

        @Override
        public void onClick(final View v) {
            final DatePickerFragment fragment = DatePickerFragment.newInstance(mDay, mMonth, mYear);
            fragment.setResultListener(new OnDateResultCallBack());
            fragment.show(getSupportFragmentManager(), "datePicker");
        }

        /**
         * Non-static inner class, which is why onCreate creates one through a new OnCalendarClick
         * instance.
         */
        private class OnDateResultCallBack implements OnResult {

            @Override
            public void OnDataSetResult(final int day, final int month, final int year) {
                String monthName = "";
                // DatePicker months are zero-based, so one is added for the name and the filter; a
                // month of 0 becomes 1 and takes the first case.
                final int cMonth = month + 1;
                switch (cMonth) {
                    case 1:
                        monthName = "มกราคม";
                        break;
                    case 2:
                        monthName = "กุมภาพันธ์";
                        break;
                    case 3:
                        monthName = "มีนาคม";
                        break;
                    case 4:
                        monthName = "เมษายน";
                        break;
                    case 5:
                        monthName = "พฤษภาคม";
                        break;
                    case 6:
                        monthName = "มิถุนายน";
                        break;
                    case 7:
                        monthName = "กรกฎาคม";
                        break;
                    case 8:
                        monthName = "สิงหาคม";
                        break;
                    case 9:
                        monthName = "กันยายน";
                        break;
                    case 10:
                        monthName = "ตุลาคม";
                        break;
                    case 11:
                        monthName = "พฤศจิกายน";
                        break;
                    case 12:
                        monthName = "ธันวาคม";
                        break;
                    // A value outside 1 to 12 leaves monthName empty, so the label shows only the
                    // day and year.
                    default:
                        break;
                }

                // Stored so that the next picker opens on this date.
                mDay = day;
                mMonth = month;
                mYear = year;

                txtFilter.setText(day + " " + monthName + " " + year);
                // Day 5 with month index 2 in some year gives "5-3-" followed by the year.
                filterValue = day + "-" + cMonth + "-" + year;
                // Clears the shown list and reloads the first page in dated mode.
                callFilterData();
            }
        }
    }

    private class OnListViewScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(final AbsListView view, final int scrollState) {
            //ignore
        }

        @Override
        public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
            // Fires when the last row is visible and a next page is known; for example, 5 visible
            // rows starting at 15 out of 20 gives 15 + 5 = 20. Clearing loadMore first stops the
            // repeated onScroll calls from starting duplicate requests.
            if (totalItemCount != 0 && (firstVisibleItem + visibleItemCount == totalItemCount) && loadMore) {
                loadMore = false;
                // Emptied so that the reply adds only the new page to the adapter.
                listItem.clear();
                if(isFilterByDate) {
                    loadDataFromApiWithDate(urlResult);
                } else {
                    loadDataAllFromApi(urlResult);
                }

            }
        }
    }

    private class OnPullToRefresh implements SwipeRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh() {
            // Resets the list in the current mode; clearing loadMore keeps scrolling from
            // following an old next-page URL while the reload runs.
            listItem.clear();
            loadMore = false;
            adapter.clear();
            fillData();
        }
    }

    /**
     * Same reset as a pull-to-refresh, but it switches to dated mode before loading.
     */
    private void callFilterData() {
        listItem.clear();
        loadMore = false;
        adapter.clear();
        isFilterByDate = true;
        fillData();
    }

    private class NavigationOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            finish();
        }
    }

    public interface OnComplete {
        void OnDataFilter(String filter);
    }

    /**
     * The initial date travels in the fragment arguments. The result listener is held only in a
     * field and must be set before show(); the activity sets it again on a picker it recreates.
     */
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        /**
         * Keys for the initial date in the fragment arguments.
         */
        private static final String EX_DAY = "exDay";
        private static final String EX_MONTH = "exMonth";
        private static final String EX_YEAR = "exYear";
        private OnResult listener;

        public static DatePickerFragment newInstance(final int day, final int month, final int year) {
            final DatePickerFragment datePickerFragment = new DatePickerFragment();
            final Bundle args = new Bundle();
            args.putInt(EX_DAY, day);
            args.putInt(EX_MONTH, month);
            args.putInt(EX_YEAR, year);
            datePickerFragment.setArguments(args);
            return datePickerFragment;
        }

        public void setResultListener(final OnResult resultListener) {
            listener = resultListener;
        }

        @Override
        public Dialog onCreateDialog(final Bundle savedInstanceState) {
            final Bundle bundle = getArguments();
            // Zeros are used only when there are no arguments; newInstance always sets all three.
            int day =0;
            int month =0;
            int year =0;
            if (bundle != null) {
                day = bundle.getInt(EX_DAY);
                month = bundle.getInt(EX_MONTH);
                year = bundle.getInt(EX_YEAR);
            }

            // Passing this makes onDateSet receive the chosen date.
            return new DatePickerDialog(getActivity(), R.style.DialogPickDateTheme, this, year, month, day);
        }

        @Override
        public void onDateSet(final DatePicker view, final int year, final int month, final int dayOfMonth) {
            // Reorders the values to day, month, year; the month stays zero-based.
            listener.OnDataSetResult(dayOfMonth, month, year);
        }
    }

    /**
     * Receives the chosen date, with the month zero-based as DatePicker gives it.
     */
    public interface OnResult {
        void OnDataSetResult(final int day, final int month, final int year);
    }

    private class OnItemClick implements iOnItemAdapterClick<Live> {
        @Override
        public void onItemEvent(View view, Live item) {
            // Builds the player item from the row's title and URL; the other two arguments are
            // fixed.
            VideoItem videoItem = new VideoItem(item.getTitle(),item.getUrl(),"",false);
            Intent intent = new Intent(VodListActivity.this,FullScreenVideoPlayerActivity.class);
            intent.putExtra(FullScreenVideoPlayerActivity.EXTRA_VIDEO, videoItem);
            startActivity(intent);
        }
    }

}
