/*
 * Lists radio, live or VOD items, chosen by the TYPE extra. Live items use a ListView with
 * LiveListAdapter inside their own SwipeRefreshLayout. Radio and VOD use a one-column RecyclerView
 * with LiveRecyclerViewAdapter, which pages when its last row is laid out. onCreate shows the
 * spinner and starts the first load. The presenter then calls setAdapter, setMoreAdapter or
 * hideLoading, and a tapped item opens RadioActivity or the full-screen player.
 */
package th.or.quatevio.gnews.feed.live.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;

import th.or.quatevio.gnews.R;
import th.or.quatevio.gnews.base.BaseActivity;
import th.or.quatevio.gnews.feed.live.LiveFragment;
import th.or.quatevio.gnews.feed.live.radio.RadioActivity;
import th.or.quatevio.gnews.live.FullScreenVideoPlayerActivity;
import th.or.quatevio.gnews.live.VideoItem;
import th.or.quatevio.gnews.model.vod.Vod;

public class LiveActivity extends BaseActivity implements LiveActivityView, LiveRecyclerViewAdapter.OnItemClickListener {

    private SwipeRefreshLayout swipeRefreshLayoutRecyclerView, swipeRefreshLayoutListView;
    private RecyclerView recyclerView;
    private ListView listView;
    private LiveRecyclerViewAdapter liveRecyclerViewAdapter;
    private LiveListAdapter liveListAdapter;
    private LiveActivityPresenter presenter;
    /**
     * One of LiveFragment's three TYPE values; it decides the title, which list is shown and what
     * a click opens.
     */
    private String DATA_TYPE;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio);

        // The starting intent must carry extras with TYPE, otherwise this line or the equals below
        // throws NullPointerException.
        DATA_TYPE = getIntent().getExtras().getString(LiveFragment.TYPE);

        // Any other value leaves the toolbar untitled.
        if (DATA_TYPE.equals(LiveFragment.TYPE_RADIO)) {
            initToolBar(getString(R.string.streaming_radio));
        } else if (DATA_TYPE.equals(LiveFragment.TYPE_LIVE)) {
            initToolBar(getString(R.string.streaming_live));
        } else if (DATA_TYPE.equals(LiveFragment.TYPE_VOD)) {
            initToolBar(getString(R.string.streaming_vod));
        }

        swipeRefreshLayoutRecyclerView = findViewById(R.id.swipe_refresh_layout_recycler_view);
        swipeRefreshLayoutListView = findViewById(R.id.swipe_refresh_layout_list_view);
        recyclerView = findViewById(R.id.recycler_view);
        listView = findViewById(R.id.list_view);

        // One span per row gives a single-column list, because getSpanSize below always returns
        // the full span count.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(gridLayoutManager);

        presenter = new LiveActivityPresenterImpl(this, new LiveActivityInteractorImpl());
        // Only the swipe layout for this type is visible. Its spinner starts here and is stopped
        // by setAdapter or hideLoading.
        if (DATA_TYPE.equals(LiveFragment.TYPE_LIVE)) {
            swipeRefreshLayoutListView.setVisibility(View.VISIBLE);
            swipeRefreshLayoutRecyclerView.setVisibility(View.GONE);

            swipeRefreshLayoutListView.setRefreshing(true);
        } else {
            swipeRefreshLayoutListView.setVisibility(View.GONE);
            swipeRefreshLayoutRecyclerView.setVisibility(View.VISIBLE);

            swipeRefreshLayoutRecyclerView.setRefreshing(true);
        }
        presenter.getDataFromAPI(DATA_TYPE);

        // Pull-to-refresh repeats the full load; the presenter ignores it while another request is
        // running.
        swipeRefreshLayoutRecyclerView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.getDataFromAPI(DATA_TYPE);
            }
        });

        swipeRefreshLayoutListView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.getDataFromAPI(DATA_TYPE);
            }
        });

        // Reaching the last item requests the next page
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The layout manager asks for span sizes only while the adapter has items. Items
                // exist only after setAdapter or setMoreAdapter has assigned
                // liveRecyclerViewAdapter, so the field is set here. Laying out the last row asks
                // for the next page, and the presenter drops repeated calls while a request is
                // open or no next URL exists.
                if (position == liveRecyclerViewAdapter.getItemCount() - 1) {
                    presenter.getMoreDataFormAPI();
                }
                return gridLayoutManager.getSpanCount();
            }
        });

    }

    @Override
    public void initToolBar(String toolbarTitle) {
        // The title goes into the layout's own TextView, and the navigation button closes the
        // screen.
        Toolbar toolbar = findViewById(R.id.toolbar);
        ((TextView) findViewById(R.id.toolbar_title)).setText(toolbarTitle);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void setAdapter(ArrayList<Vod> data) {
        // A full load builds a new adapter each time, so the previous list is replaced rather than
        // merged.
        if (DATA_TYPE.equals(LiveFragment.TYPE_LIVE)) {
            swipeRefreshLayoutListView.setRefreshing(false);

            liveListAdapter = new LiveListAdapter(this, data, DATA_TYPE);
            liveListAdapter.setOnItemClickListener(this);
            listView.setAdapter(liveListAdapter);

        } else {
            swipeRefreshLayoutRecyclerView.setRefreshing(false);

            liveRecyclerViewAdapter = new LiveRecyclerViewAdapter(this, data, DATA_TYPE);
            liveRecyclerViewAdapter.setOnItemClickListener(this);
            recyclerView.setAdapter(liveRecyclerViewAdapter);
        }
    }

    @Override
    public void setMoreAdapter(ArrayList<Vod> data) {
        // Only the RecyclerView path appends. If no adapter exists yet, this page becomes the
        // whole list.
        if (liveRecyclerViewAdapter != null) {
            liveRecyclerViewAdapter.setMoreData(data);

        } else {
            liveRecyclerViewAdapter = new LiveRecyclerViewAdapter(this, data, DATA_TYPE);
            liveRecyclerViewAdapter.setOnItemClickListener(this);
            recyclerView.setAdapter(liveRecyclerViewAdapter);
        }
    }

    @Override
    public void hideLoading() {
        // Stops whichever spinner this type made visible.
        if (DATA_TYPE.equals(LiveFragment.TYPE_LIVE)) {
            swipeRefreshLayoutListView.setRefreshing(false);
        } else {
            swipeRefreshLayoutRecyclerView.setRefreshing(false);
        }
    }

    @Override
    public void onItemClick(Vod vod) {
        // Radio passes the whole Vod to RadioActivity under "EXTRA_LIVE".
        if (DATA_TYPE.equals(LiveFragment.TYPE_RADIO)) {
            Intent intent = new Intent(LiveActivity.this, RadioActivity.class);
            intent.putExtra("EXTRA_LIVE", vod);
            startActivity(intent);

        } else if (DATA_TYPE.equals(LiveFragment.TYPE_LIVE)) {
            // Live plays the item's own URL with the last flag true.
            VideoItem videoItem = new VideoItem(vod.getTitle(), vod.getUrl(), "", true);
            Intent intent = new Intent(this, FullScreenVideoPlayerActivity.class);
            intent.putExtra(FullScreenVideoPlayerActivity.EXTRA_VIDEO, videoItem);
            startActivity(intent);

        } else if (DATA_TYPE.equals(LiveFragment.TYPE_VOD)) {
            // VOD plays the first entry of getVdo() with the flag false; an empty list throws
            // IndexOutOfBoundsException.
            VideoItem videoItem = new VideoItem(vod.getTitle(), vod.getVdo().get(0), "", false);
            Intent intent = new Intent(this, FullScreenVideoPlayerActivity.class);
            intent.putExtra(FullScreenVideoPlayerActivity.EXTRA_VIDEO, videoItem);
            startActivity(intent);
        }
    }

}
