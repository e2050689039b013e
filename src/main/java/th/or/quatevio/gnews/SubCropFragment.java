/*
 * Builds the department list of one ministry. newInstance stores the MinistryInfo as an argument,
 * onCreate reads it back, and onActivityCreated fills listItem from its departments and hands that
 * list to a SubCropAdapter. A pull to refresh repeats the fill from the same object.
 * onActivityCreated looks its widgets up in the view kept by onCreateView, so it relies on that
 * view already existing.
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

import th.or.quatevio.gnews.model.Ministry;
import th.or.quatevio.gnews.model.MinistryInfo;

/**
 * Second tab of the ministry screen. It lists the departments carried in its MinistryInfo
 * argument; a tap opens that department's own ministry screen.
 */
public class SubCropFragment extends Fragment {

    /**
     * Argument key used by both newInstance and onCreate; the MinistryInfo comes back only if both
     * use the same key.
     */
    private static final String EXTRA_OBJ = "exOBJ";
    private View view;
    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    private SubCropAdapter adapter;
    /**
     * Filled by prepareData and given to the adapter; it is cleared and refilled in place.
     */
    private ArrayList<Ministry> listItem = new ArrayList<>();
    private MinistryInfo ministryInfo;

    public SubCropFragment() {
    }

    public static SubCropFragment newInstance(MinistryInfo mainModel) {
        SubCropFragment fragment = new SubCropFragment();
        Bundle bundle = new Bundle();
        // Stored as Serializable in the arguments, which the framework keeps when it recreates the
        // fragment.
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
        view = inflater.inflate(R.layout.fragment_ministry_news, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        recyclerView = view.findViewById(R.id.fragment_list_rv);
        swipeRefresh = view.findViewById(R.id.swipe_refresh);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Item changes don't resize the RecyclerView itself, so it need not be measured again on
        // each change.
        recyclerView.setHasFixedSize(true);
        swipeRefresh.setOnRefreshListener(new OnPullToRefresh());

        // The adapter gets a copy of the departments, since its clear() empties the list it holds.
        prepareData();

        adapter = new SubCropAdapter(getActivity(), listItem);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Empties listItem, then copies the ministry's departments into it. A null department list
     * leaves it empty, so such a ministry shows no rows rather than failing.
     */
    private void prepareData() {
        listItem.clear();
        if (ministryInfo.getInfo().getDepartment() != null) {
            listItem.addAll(ministryInfo.getInfo().getDepartment());
        }
    }

    /**
     * Each pull clears the adapter, refills listItem, redraws and then stops the spinner, which
     * otherwise keeps turning.
     */
    private class OnPullToRefresh implements SwipeRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh() {
            // Reloads from the in-memory ministryInfo, not from the network.
            adapter.clear();
            prepareData();
            adapter.notifyDataSetChanged();
            swipeRefresh.setRefreshing(false);
        }
    }
}
