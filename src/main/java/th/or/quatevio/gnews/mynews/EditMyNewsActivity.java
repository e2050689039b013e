/*
 * Lets the user edit the items they are subscribed to across three tabs, then sends the chosen
 * list to the server. On create it fetches the subscription data, which holds the user's current
 * items plus type groups and corporate groups. The response callback gives each preset current
 * item its index inside its group and removes already-chosen children and chosen corporate heads
 * from the group lists. It then hands all three lists to EditMyNewsAdapter and wires the tabs,
 * which can happen only once the pager has its adapter. Save reads the items from the first page
 * and posts them; on a success message it returns them to the caller as a result extra.
 */
package th.or.quatevio.gnews.mynews;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import th.or.quatevio.gnews.AbstractActivity;
import th.or.quatevio.gnews.R;
import th.or.quatevio.gnews.common.ApiService;
import th.or.quatevio.gnews.common.CustomInterceptor;
import th.or.quatevio.gnews.common.MyNews;
import th.or.quatevio.gnews.factory.HttpClientFactory;
import th.or.quatevio.gnews.model.DataApiMyNews;
import th.or.quatevio.gnews.model.MyNewsExtraTab;
import th.or.quatevio.gnews.model.SubscribeList;
import th.or.quatevio.gnews.model.SubscribeResponse;
import th.or.quatevio.gnews.view.CustomViewPager;

/**
 * The adapter field stays null until the fetch callback succeeds, and the save handler checks that
 * before reading any page.
 */
public class EditMyNewsActivity extends AbstractActivity {

    /**
     * Key of the Serializable MyNewsExtraTab put in the result Intent after a successful save; the
     * caller reads the saved list from it.
     */
    public static final String EXTRA_MY_NEWS = "exMyNews";

    private CustomViewPager viewPager;
    private TabLayout tabLayout;
    private Toolbar toolbar;
    private EditMyNewsAdapter adapter;
    private TextView save;

    /**
     * String resources for the tab titles, indexed by tab position. createTabIcons reads one per
     * tab, so the pager must not have more than three pages.
     */
    private int[] tabTitles = new int[]{
            R.string.tab_mynews_tab0,
            R.string.tab_mynews_tab1,
            R.string.tab_mynews_tab2
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_mynews_tab);

        initToolbar();
        tabLayout = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.viewpager);
        save = findViewById(R.id.save);

        // Starts the asynchronous fetch. The pager, adapter and tabs are filled only in its
        // callback, so until then the pager is empty and save does nothing.
        loadMyNewsList();

        save.setOnClickListener(new OnSaveItemClick());
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The navigation icon closes the screen without calling setResult, so the caller gets
        // Android's default canceled result and nothing is saved.
        toolbar.setNavigationOnClickListener(new NavigationOnClickListener());
    }

    private class NavigationOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            finish();
        }

    }

    /**
     * Recolors the tab titles when the page changes: the selected tab turns black and every other
     * tab turns gray. Only onPageSelected does any work.
     */
    private class SlidingTabChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            for (int j = 0; j < tabLayout.getTabCount(); j++) {
                TabLayout.Tab tab = tabLayout.getTabAt(j);
                // Assumes each tab's custom view, set by createTabIcons, is a RelativeLayout whose
                // first child is the title. A tab without a custom view would fail here, which is
                // why this listener is added only after createTabIcons has run.
                RelativeLayout relativeLayout = (RelativeLayout) tab.getCustomView();
                TextView tabTextView = (TextView) relativeLayout.getChildAt(0);
                if (j == position) {
                    tabTextView.setTextColor(getResources().getColor(R.color.black));
                } else {
                    tabTextView.setTextColor(getResources().getColor(R.color.text_gray_2));
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * Replaces each tab's default view with an inflated text layout titled from tabTitles. Tab 0
     * starts black and the rest gray, which matches the pager's initial page 0 before any
     * onPageSelected call.
     */
    private void createTabIcons() {

        View tabView;
        TextView tvTab;

        // Must run after setupWithViewPager, which creates one tab per adapter page; with no tabs
        // the loop does nothing.
        for (int i = 0, count = tabLayout.getTabCount(); i < count; i++) {

            TabLayout.Tab tab = tabLayout.getTabAt(i);

            tabView = LayoutInflater.from(this).inflate(R.layout.icon_custom_tab_text, null);
            tvTab = tabView.findViewById(R.id.textView);
            tvTab.setText(tabTitles[i]);

            if (i == 0) {
                tvTab.setTextColor(getResources().getColor(R.color.black));
            } else {
                tvTab.setTextColor(getResources().getColor(R.color.text_gray_2));
            }

            tab.setCustomView(tabView);

        }
    }

    /**
     * Fetches the subscription data and builds the pager in the response callback, which Retrofit
     * on Android delivers on the main thread, so views can be touched there directly.
     */
    private void loadMyNewsList() {

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(new CustomInterceptor());
        httpClient.build();

        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl("https://api.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(HttpClientFactory.getInstance());
        Retrofit retrofit = builder.build();
        ApiService apiService = retrofit.create(ApiService.class);
        Call<DataApiMyNews> call = apiService.loadDataSubscribeList();

        call.enqueue(new Callback<DataApiMyNews>() {
            @Override
            public void onResponse(Call<DataApiMyNews> call, Response<DataApiMyNews> response) {
                call.cancel();
                // An error status has no body; like a failure, it is only logged.
                if (response.body() == null) {
                    Log.d("TAGG", "onResponse: " + response.code());
                    return;
                }

                // Each list defaults to an empty list when the body leaves it null, so the loops
                // below can iterate without checking the lists themselves for null.
                ArrayList<MyNews> myNews = new ArrayList<>();
                ArrayList<MyNews> typeNews = new ArrayList<>();
                ArrayList<MyNews> cropNews = new ArrayList<>();

                if (response.body().getMyNewsLists() != null)
                    myNews = response.body().getMyNewsLists();
                if (response.body().getTypeNewsLists() != null)
                    typeNews = response.body().getTypeNewsLists();
                if (response.body().getCorporateLists() != null)
                    cropNews = response.body().getCorporateLists();

                // When current items exist, each preset item is matched against the groups. With
                // none, the else branch further down only assigns positions.
                if (myNews != null && myNews.size() != 0) {

                    // isSetCrop and isSetMyNewsByType record whether any current item matched a
                    // corporate or a type group, and isSetHeadCrop whether a whole corporate group
                    // was chosen; together they decide which pruning branch runs below.
                    boolean isSetCrop = false;
                    boolean isSetMyNewsByType = false;
                    boolean isSetHeadCrop = false;
                    // Counts corporate groups already removed, so that each remaining group's
                    // templatePosition can still equal its index in the server's list.
                    int removedGroupCount = 0;
                    // Keys are built from a prefix, the group name and an id, for example
                    // CROP_CHILD_OF_ plus name plus _ID_ plus 7; the pruning loops rebuild the
                    // same strings to look them up, so both sides must stay identical.
                    HashMap<String, Boolean> selectedChildKeys = new HashMap<>();
                    HashMap<String, Boolean> selectedHeadKeys = new HashMap<>();

                    for (int i = 0; i < myNews.size(); i++) {
                        if (myNews.get(i) != null) {
                            int idMyNews = myNews.get(i).getId();
                            int tab = myNews.get(i).getTab();
                            boolean preset = myNews.get(i).getPreset();
                            String isChildOf = myNews.get(i).getIsChildOf();
                            // Only preset items are matched; all other items keep their fields
                            // exactly as received.
                            if (preset) {
                                // Tab 1 items are looked up among the type groups; any other tab
                                // value is looked up among the corporate groups.
                                if (tab == 1) {
                                    for (int j = 0; j < typeNews.size(); j++) {
                                        MyNews group = typeNews.get(j);
                                        // An item belongs to a group when its isChildOf equals the
                                        // group's slug; a null isChildOf matches no group.
                                        boolean isChildOfGroup = isChildOf != null && isChildOf.equals(group.getSlug());
                                        if (isChildOfGroup) {
                                            for (int k = 0; k < group.getChildMyNewsLists().size(); k++) {
                                                if (idMyNews == group.getChildMyNewsLists().get(k).getId()) {
                                                    selectedChildKeys.put("TYPE_CHILD_OF_" + group.getName() + "_ID_" + group.getChildMyNewsLists().get(k).getId(), true);
                                                    MyNews newsSelected = myNews.get(i);
                                                    // The current item's templatePosition becomes its
                                                    // index in the group's child list, for example 2
                                                    // when it matches the third child.
                                                    newsSelected.setTemplatePosition(k);
                                                    isSetMyNewsByType = true;
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    for (int j = 0; j < cropNews.size(); j++) {
                                        String slug = cropNews.get(j).getSlug();
                                        MyNews group = cropNews.get(j);
                                        // Same parent test as for type groups: the item's
                                        // isChildOf must equal this corporate group's slug.
                                        boolean isChildOfGroup = isChildOf != null && isChildOf.equals(group.getSlug());
                                        if (isChildOfGroup) {
                                            for (int k = 0; k < group.getChildMyNewsLists().size(); k++) {
                                                if (idMyNews == group.getChildMyNewsLists().get(k).getId()) {
                                                    selectedChildKeys.put("CROP_CHILD_OF_" + group.getName() + "_ID_" + group.getChildMyNewsLists().get(k).getId(), true);
                                                    MyNews newsSelected = myNews.get(i);
                                                    newsSelected.setTemplatePosition(k);
                                                    isSetCrop = true;
                                                }
                                            }
                                        } else {
                                            // A null isChildOf is treated as empty, which marks
                                            // the item as a whole corporate group rather than a
                                            // child. The reassignment lasts for the remaining
                                            // groups checked for this item.
                                            if (isChildOf == null) {
                                                isChildOf = "";
                                            }
                                            // A head match needs the group's own id and no parent.
                                            // The item's templatePosition then becomes the group's
                                            // index j, for example 0 for the first corporate
                                            // group.
                                            if (idMyNews == group.getId() && isChildOf.equals("")) {
                                                selectedHeadKeys.put("CROP_HEAD_ID_" + group.getId(), true);
                                                MyNews newsSelected = myNews.get(i);
                                                newsSelected.setTemplatePosition(j);

                                                // The chosen head's own children are marked as
                                                // preset, tab 2, children of this group's slug, and
                                                // each gets its index in that child list as
                                                // templatePosition.
                                                for (int l = 0; l < myNews.get(i).getChildMyNewsLists().size(); l++) {
                                                    myNews.get(i).getChildMyNewsLists().get(l).setTemplatePosition(l);
                                                    myNews.get(i).getChildMyNewsLists().get(l).setTab(2);
                                                    myNews.get(i).getChildMyNewsLists().get(l).setPreset(true);
                                                    myNews.get(i).getChildMyNewsLists().get(l).setIsChildOf(slug);
                                                }

                                                isSetCrop = true;
                                                isSetHeadCrop = true;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Removes chosen children from every corporate group, and chosen heads from
                    // the group list, while recording each entry's position in the server's list.
                    if (isSetCrop) {
                        for (int i = 0; i < cropNews.size(); i++) {
                            MyNews group = cropNews.get(i);
                            // templatePosition is the index before any removal: i counts the
                            // groups still present, and removedGroupCount adds back those removed
                            // earlier.
                            cropNews.get(i).setTemplatePosition((i + removedGroupCount));

                            if (group.getChildMyNewsLists() != null && group.getChildMyNewsLists().size() != 0) {

                                int removedChildCount = 0;
                                // In-place removal: k-- revisits the index that the next child
                                // shifts into, and removedChildCount restores the original index.
                                // For example, with children a, b, c and b chosen, a gets 0, b
                                // gets 1 and is removed, then c sits at k=1 and gets 1+1=2.
                                for (int k = 0; k < group.getChildMyNewsLists().size(); k++) {
                                    Boolean isSelectedChild = selectedChildKeys.get("CROP_CHILD_OF_" + group.getName() + "_ID_" + group.getChildMyNewsLists().get(k).getId());
                                    if (isSelectedChild != null && isSelectedChild) {
                                        group.getChildMyNewsLists().get(k).setTemplatePosition((k + removedChildCount));
                                        cropNews.get(i).getChildMyNewsLists().remove(k);
                                        removedChildCount++;
                                        k--;
                                    } else {
                                        group.getChildMyNewsLists().get(k).setTemplatePosition((k + removedChildCount));
                                    }
                                }

                            }

                            // A chosen head group is dropped only after its own position and its
                            // children's positions were set; the heads map is consulted only when
                            // some head matched.
                            if (isSetHeadCrop) {
                                Boolean isSelectedHead = selectedHeadKeys.get("CROP_HEAD_ID_" + group.getId());
                                if (isSelectedHead != null && isSelectedHead) {
                                    // Same compensation for the groups: removedGroupCount
                                    // counts the groups removed before index i.
                                    cropNews.remove(i);
                                    removedGroupCount++;
                                    i--;
                                }
                            }

                        }
                    } else {
                        // No corporate match: each group and each child gets its plain index as
                        // templatePosition. The group is taken out and put back at index i, so the
                        // list order is unchanged.
                        for (int i = 0; i < cropNews.size(); i++) {
                            MyNews group = cropNews.get(i);
                            group.setTemplatePosition(i);

                            for (int k = 0; k < group.getChildMyNewsLists().size(); k++) {
                                group.getChildMyNewsLists().get(k).setTemplatePosition(k);
                            }
                            cropNews.remove(i);
                            if (i <= cropNews.size()) {
                                cropNews.add(i, group);
                            } else {
                                cropNews.add(group);
                            }
                        }
                    }


                    // Type groups are never removed, only their chosen children, so each group's
                    // templatePosition is simply its index i.
                    if (isSetMyNewsByType) {
                        for (int i = 0; i < typeNews.size(); i++) {
                            MyNews group = typeNews.get(i);
                            typeNews.get(i).setTemplatePosition((i));

                            if (group.getChildMyNewsLists() != null && group.getChildMyNewsLists().size() != 0) {

                                int removedChildCount = 0;
                                // Same removal walk as for corporate children, but using the
                                // TYPE_CHILD_OF_ keys; a removed child keeps the position it had
                                // before removal.
                                for (int k = 0; k < group.getChildMyNewsLists().size(); k++) {
                                    Boolean isSelectedChild = selectedChildKeys.get("TYPE_CHILD_OF_" + group.getName() + "_ID_" + group.getChildMyNewsLists().get(k).getId());
                                    if (isSelectedChild != null && isSelectedChild) {
                                        group.getChildMyNewsLists().get(k).setTemplatePosition((k + removedChildCount));
                                        typeNews.get(i).getChildMyNewsLists().remove(k);
                                        removedChildCount++;
                                        k--;
                                    } else {
                                        group.getChildMyNewsLists().get(k).setTemplatePosition((k + removedChildCount));
                                    }
                                }
                            }

                        }
                    } else {
                        // No type match: groups and children get plain indices and the order stays
                        // as received.
                        for (int i = 0; i < typeNews.size(); i++) {
                            MyNews group = typeNews.get(i);
                            group.setTemplatePosition(i);

                            for (int k = 0; k < group.getChildMyNewsLists().size(); k++) {
                                group.getChildMyNewsLists().get(k).setTemplatePosition(k);
                            }
                            typeNews.remove(i);
                            if (i <= typeNews.size()) {
                                typeNews.add(i, group);
                            } else {
                                typeNews.add(group);
                            }
                        }
                    }

                } else {

                    // No current items: nothing is removed, and both group lists only get index
                    // positions for their groups and children.
                    for (int i = 0; i < cropNews.size(); i++) {
                        MyNews group = cropNews.get(i);
                        group.setTemplatePosition(i);

                        for (int k = 0; k < group.getChildMyNewsLists().size(); k++) {
                            group.getChildMyNewsLists().get(k).setTemplatePosition(k);
                        }
                        cropNews.remove(i);
                        if (i <= cropNews.size()) {
                            cropNews.add(i, group);
                        } else {
                            cropNews.add(group);
                        }
                    }

                    for (int i = 0; i < typeNews.size(); i++) {
                        MyNews group = typeNews.get(i);
                        group.setTemplatePosition(i);

                        for (int k = 0; k < group.getChildMyNewsLists().size(); k++) {
                            group.getChildMyNewsLists().get(k).setTemplatePosition(k);
                        }
                        typeNews.remove(i);
                        if (i <= typeNews.size()) {
                            typeNews.add(i, group);
                        } else {
                            typeNews.add(group);
                        }
                    }

                }

                // A fresh DataApiMyNews carries the current items and the pruned groups; all three
                // pages are built from this single object.
                DataApiMyNews myNewsList = new DataApiMyNews();
                myNewsList.setMyNewsLists(myNews);
                myNewsList.setTypeNewsLists(typeNews);
                myNewsList.setCorporateLists(cropNews);

                adapter = new EditMyNewsAdapter(getSupportFragmentManager(), myNewsList);
                viewPager.setAdapter(adapter);
                viewPager.setPagingEnabled(true);
                // A limit of 3 covers both other pages of the three, so no page is torn down while
                // off screen.
                viewPager.setOffscreenPageLimit(3);
                // Posting defers tab setup to the tab layout's message queue. setupWithViewPager
                // must come first to create the tabs, then createTabIcons gives them views, and
                // only then may the page listener be added, since it reads those views.
                tabLayout.post(new Runnable() {
                    @Override
                    public void run() {

                        tabLayout.setupWithViewPager(viewPager);
                        createTabIcons();
                        viewPager.addOnPageChangeListener(new SlidingTabChangeListener());
                    }
                });
            }

            @Override
            public void onFailure(Call<DataApiMyNews> call, Throwable t) {
                // A network or parsing failure is only logged; the pager stays empty and save
                // stays inert.
                Log.d("TAGG", "onFailure: " + t.getMessage());
            }
        });
    }

    /**
     * Collects the items from the first page's fragment and posts them. When 15 or more items have
     * children, it first asks the user to confirm.
     */
    private class OnSaveItemClick implements View.OnClickListener {

        @Override
        public void onClick(View view) {

            // Nothing can be saved before the list has loaded.
            if (adapter == null) {
                return;
            }
            ArrayList<MyNews> listItem = new ArrayList<>();
            // EditMyNewsAdapter.getItem returns the stored instance, and position 0 holds the
            // AddMyNewsFragment built in its constructor.
            AddMyNewsFragment fragment = (AddMyNewsFragment) adapter.getItem(0);

            // Only the list is copied into a new ArrayList; the MyNews objects themselves are
            // shared with the fragment.
            listItem.addAll(fragment.getListItem());

            // Counts only items whose child list is non-null and non-empty.
            int countParent = 0;

            for (int i = 0; i < listItem.size(); i++) {
                if (listItem.get(i).getChildMyNewsLists() != null && listItem.get(i).getChildMyNewsLists().size() != 0) {
                    countParent++;
                }
            }

            // For example, 15 parents shows the dialog while 14 posts at once. The dialog can't be
            // closed by back or by touching outside it: the positive button only closes it without
            // saving, and the negative button posts the same list.
            if (countParent >= 15) {
                AlertDialog.Builder builder = new AlertDialog.Builder(EditMyNewsActivity.this);
                builder.setCancelable(false);
                builder.setMessage("คุณเพิ่มหน่วยงานมากเกินไป แอพอาจหยุดทำงาน ขอแนะนำรวมทั้งหมดไม่ควรเกิน 15 หน่วยงาน");
                builder.setPositiveButton("ปิดหน้าต่าง", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("เพิ่มต่อไป", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        SubscribeList postData = new SubscribeList();
                        postData.setSubscribeList(listItem);
                        callApiPostSubscribe(postData);
                        dialog.dismiss();
                    }
                });
                builder.show();
            } else {
                SubscribeList postData = new SubscribeList();
                postData.setSubscribeList(listItem);
                callApiPostSubscribe(postData);
            }
        }
    }

    /**
     * Posts the list and treats only a body whose message equals "success" as done; in that case
     * it returns the list to the caller and closes the screen.
     */
    private void callApiPostSubscribe(final SubscribeList postData) {

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(new CustomInterceptor());
        httpClient.build();

        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl("https://api.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(HttpClientFactory.getInstance());
        Retrofit retrofit = builder.build();
        ApiService apiService = retrofit.create(ApiService.class);
        Call<SubscribeResponse> call = apiService.postSubscribe(postData);

        call.enqueue(new Callback<SubscribeResponse>() {
            @Override
            public void onResponse(Call<SubscribeResponse> call, Response<SubscribeResponse> response) {
                // Any other message, or none (an error status has no body), shows a toast and
                // leaves the screen open for a retry.
                if (response.body() != null && "success".equals(response.body().getMessage())) {

                    // What goes back in the result is the list that was posted, not anything read
                    // from the response.
                    MyNewsExtraTab myNews = new MyNewsExtraTab();
                    myNews.setListItem(postData.getSubscribeList());

                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(EXTRA_MY_NEWS, myNews);
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();

                } else {
                    Toast.makeText(EditMyNewsActivity.this, "ทำรายการไม่สำเร็จ กรุณาลองใหม่", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<SubscribeResponse> call, Throwable t) {
                // A failed request is only logged; no toast is shown and the screen stays open.
                Log.d("TAGG", "onFailure: " + t.getMessage());
            }
        });
    }
}
