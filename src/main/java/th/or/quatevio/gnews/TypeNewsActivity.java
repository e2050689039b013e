/*
 * Shows news types as expandable groups loaded from the API at launch, and opens a result screen
 * when a child entry is tapped. onCreate shows the progress bar and starts an asynchronous
 * request. On a response with a body, the callback copies the returned type lists into listItem.
 * prepareListData then turns them into parallel header and slug lists plus a slug-keyed map of
 * children, and these go to TypeNewsListAdapter. The adapter finds a group's children through the
 * slug at that header's position, so the two lists must stay in the same order.
 */
package th.or.quatevio.gnews;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import th.or.quatevio.gnews.common.ApiService;
import th.or.quatevio.gnews.common.CustomInterceptor;
import th.or.quatevio.gnews.common.MyNews;
import th.or.quatevio.gnews.common.iOnEventMyNewsClick;
import th.or.quatevio.gnews.factory.HttpClientFactory;
import th.or.quatevio.gnews.model.PresetTypeNews;

public class TypeNewsActivity extends AbstractActivity {

    private Toolbar toolbar;
    private ExpandableListView expListView;
    private TypeNewsListAdapter listAdapter;
    private List<String> listDataHeader;
    /**
     * Slugs in the same order as listDataHeader, so index i of both lists describes the same
     * group.
     */
    private List<String> listDataHeaderKey;

    /**
     * Children per group, keyed by slug rather than display name; a repeated slug makes the later
     * group's children replace the earlier one's in this map.
     */
    private HashMap<String, List<MyNews>> listDataChild;
    /**
     * Type entries from the last response that had a body; cleared and refilled on each such
     * response.
     */
    private ArrayList<MyNews> listItem = new ArrayList<MyNews>();
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_type_news);

        initToolbar();
        expListView = findViewById(R.id.exp_list_view);
        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);

        loadDataFromApi();
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(new NavigationOnClickListener());
    }

    /**
     * Rebuilds all three structures from listItem, so it must run after listItem is filled.
     * Example: entries (World, world, 3 children) and (Sport, sport, 2 children) give headers
     * [World, Sport], keys [world, sport] and map sizes 3 and 2.
     */
    private void prepareListData() {
        listDataHeader = new ArrayList<String>();
        listDataHeaderKey = new ArrayList<String>();
        listDataChild = new HashMap<String, List<MyNews>>();

        for (int i = 0; i < listItem.size(); i++) {
            String name = listItem.get(i).getName();
            String slug = listItem.get(i).getSlug();
            listDataHeader.add(name);
            listDataHeaderKey.add(slug);

            // A fresh list holding the same MyNews objects as the response entry.
            List<MyNews> childs = new ArrayList<MyNews>();
            for(int j = 0; j < listItem.get(i).getChildMyNewsLists().size(); j++){
                childs.add(listItem.get(i).getChildMyNewsLists().get(j));
            }
            listDataChild.put(slug, childs);
        }
    }

    private class NavigationOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            finish();
        }
    }

    private class OnEventNewsItemClick implements iOnEventMyNewsClick<MyNews> {
        @Override
        public void onAddMyNewsEvent(View view, MyNews item, boolean isChild,int index){
            // Opens the result screen for the tapped child item.
            startActivity(ResultTypeNewsActivity.createIntent(TypeNewsActivity.this, item));
        }
    }

    private void loadDataFromApi() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(new CustomInterceptor());
        builder.build();

        // Requests use the client from HttpClientFactory and Gson to parse JSON into
        // PresetTypeNews.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://gnewsapi.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(HttpClientFactory.getInstance())
                .build();

        ApiService service = retrofit.create(ApiService.class);
        // enqueue runs the call off the main thread; Retrofit on Android delivers these callbacks
        // on the main thread, so views can be touched directly.
        service.loadTypeNews().enqueue(new Callback<PresetTypeNews>() {
            @Override
            public void onResponse(Call<PresetTypeNews> call, Response<PresetTypeNews> response) {
                progressBar.setVisibility(View.GONE);
                // Error responses carry no body
                if (response.body() == null) {
                    return;
                }
                // Clearing first keeps repeated responses from appending duplicate groups.
                listItem.clear();
                listItem.addAll(response.body().getTypeNewsLists());

                prepareListData();
                // A new adapter is built for each response so it wraps the freshly prepared lists.
                listAdapter = new TypeNewsListAdapter(TypeNewsActivity.this, listDataHeader, listDataHeaderKey, listDataChild);
                listAdapter.setOnAddMyNewsClickEvent(new OnEventNewsItemClick());

                expListView.setAdapter(listAdapter);
            }

            @Override
            public void onFailure(Call<PresetTypeNews> call, Throwable t) {
                // Only logs; the list keeps whatever adapter it had, or none on first load.
                Log.d("TAGG", "onFailure: " + t.getMessage());
            }
        });
    }
}
