/*
 * Displays a list of articles through SubCategoryAdapter and opens SubCategoryNewsActivity for the
 * one tapped. newInstance stores the shared icon source and the list in the arguments, and
 * onCreate reads them back. onCreateView sets up the RecyclerView, and onActivityCreated attaches
 * the adapter, so the data must be in place before that last step. Clicks come back through
 * onSubCategoryClick.
 */
package th.or.quatevio.gnews.category.knowledge.detail.subcategory;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import th.or.quatevio.gnews.R;
import th.or.quatevio.gnews.base.BaseFragment;
import th.or.quatevio.gnews.category.knowledge.detail.subcategory.news.SubCategoryNewsActivity;
import th.or.quatevio.gnews.model.Article;

public class SubCategoryFragment extends BaseFragment implements SubCategoryFragmentView, SubCategoryAdapter.OnSubCategoryClickListener {

    public static final String EXTRA_PIC = "EXTRA_PIC";
    public static final String EXTRA_ARTICLE = "EXTRA_ARTICLE";
    /**
     * Private because only newInstance and onCreate use it; EXTRA_PIC and EXTRA_ARTICLE are public
     * because SubCategoryNewsActivity reads them.
     */
    private static final String EXTRA_ARTICLE_LIST = "EXTRA_ARTICLE_LIST";

    private String pic;
    private List<Article> subArticleList;

    private RecyclerView recyclerView;

    private SubCategoryAdapter subCategoryAdapter;

    /**
     * pic and the list go into fragment arguments, so they are still there when the framework
     * recreates the fragment.
     */
    public static SubCategoryFragment newInstance(String pic, List<Article> articleList) {

        SubCategoryFragment subCategoryFragment = new SubCategoryFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_PIC, pic);
        // putParcelableArrayList needs an ArrayList of Parcelable items, so whatever List the
        // caller passes is copied into one; Article therefore has to be Parcelable.
        bundle.putParcelableArrayList(EXTRA_ARTICLE_LIST, new ArrayList<>(articleList));
        subCategoryFragment.setArguments(bundle);
        return subCategoryFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // With no arguments the fields are left as they are, so a fragment made without
        // newInstance needs setPic and setSubArticleList called before onActivityCreated builds
        // the adapter.
        if (arguments != null) {
            setPic(arguments.getString(EXTRA_PIC));
            setSubArticleList(arguments.<Article>getParcelableArrayList(EXTRA_ARTICLE_LIST));
        }
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setSubArticleList(List<Article> subArticleList) {
        this.subArticleList = subArticleList;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_sub_category, null);
        recyclerView = view.findViewById(R.id.recycler_view);
        // LinearLayoutManager is vertical by default, giving one row per article.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        return view;
    }

    /**
     * The adapter is built here, after onCreateView has found recyclerView. It reads pic and
     * subArticleList as onCreate read them from the arguments.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        subCategoryAdapter = new SubCategoryAdapter(getActivity(), pic, subArticleList);
        subCategoryAdapter.setOnSubCategoryClickListener(this);
        recyclerView.setAdapter(subCategoryAdapter);
    }

    @Override
    public void onSubCategoryClick(Article article) {

        // The clicked article and this fragment's pic go under the public keys that
        // SubCategoryNewsActivity.onCreate checks, so the next screen shows the same icon.
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_ARTICLE, article);
        bundle.putString(EXTRA_PIC, pic);
        openActivity(SubCategoryNewsActivity.class, bundle);
    }
}
