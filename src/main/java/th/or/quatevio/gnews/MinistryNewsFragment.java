/*
 * Shows the news items of a MinistryInfo as a vertical list. The MinistryInfo arrives as a
 * serialized argument through newInstance and is read in onCreate. Its getData list is copied into
 * listItem, and the adapter shares that list. Pull to refresh reloads the same in-memory data
 * without any network call.
 */
package th.or.quatevio.gnews;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;

import th.or.quatevio.gnews.model.MinistryInfo;
import th.or.quatevio.gnews.model.NewsModel;

public class MinistryNewsFragment extends Fragment {

    /**
     * Argument key used by newInstance to write the MinistryInfo and by onCreate to read it back.
     */
    private static final String EXTRA_OBJ = "exOBJ";
    private View view;
    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    private MinistryNewsAdapter adapter;
    private ArrayList<NewsModel> listItem = new ArrayList<>();
    private MinistryInfo ministryInfo;

    public MinistryNewsFragment() {
    }

    /**
     * Placing the MinistryInfo in the fragment's arguments lets it survive when the system
     * recreates the fragment.
     */
    public static MinistryNewsFragment newInstance(MinistryInfo mainModel) {
        MinistryNewsFragment fragment = new MinistryNewsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_OBJ, mainModel);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getArguments();
        if (extras != null) {
            ministryInfo = (MinistryInfo) extras.getSerializable(EXTRA_OBJ);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The root view is kept in a field because onActivityCreated looks up its children later.
        view = inflater.inflate(R.layout.fragment_ministry_news, container, false);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        recyclerView = view.findViewById(R.id.fragment_list_rv);
        swipeRefresh = view.findViewById(R.id.swipe_refresh);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        swipeRefresh.setOnRefreshListener(new OnPullToRefresh());

        // listItem is filled before the adapter is built around it, so the first layout already
        // has the rows.
        prepareData();

        adapter = new MinistryNewsAdapter(getActivity(), listItem);
        recyclerView.setAdapter(adapter);
    }

    private void prepareData() {
        listItem.clear();
        listItem.addAll(ministryInfo.getData());
    }

    private class OnPullToRefresh implements SwipeRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh() {

            // adapter.clear empties the same shared list and notifies. The list is then refilled
            // from the unchanged MinistryInfo data, and the spinner is stopped at once.
            listItem.clear();
            adapter.clear();

            listItem.addAll(ministryInfo.getData());

            adapter.notifyDataSetChanged();
            swipeRefresh.setRefreshing(false);

        }
    }
}
