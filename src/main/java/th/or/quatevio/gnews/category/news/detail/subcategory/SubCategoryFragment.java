/*
 * Fragment that lists the articles it is given and opens SubCategoryNewsActivity for the tapped
 * one. newInstance stores pic and the list as arguments, and onCreate reads them back into fields.
 * onCreateView inflates the layout and gives the RecyclerView a linear layout manager.
 * onActivityCreated attaches a SubCategoryAdapter with this fragment as its click listener, and
 * the tap handler forwards the article together with this fragment's pic.
 */
package th.or.quatevio.gnews.category.news.detail.subcategory;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import th.or.quatevio.gnews.R;
import th.or.quatevio.gnews.base.BaseFragment;
import th.or.quatevio.gnews.category.news.detail.subcategory.news.SubCategoryNewsActivity;
import th.or.quatevio.gnews.model.Article;

public class SubCategoryFragment extends BaseFragment implements SubCategoryFragmentView,
        SubCategoryAdapter.OnSubCategoryClickListener {

    /**
     * EXTRA_PIC and EXTRA_ARTICLE are public because SubCategoryNewsActivity reads its intent
     * extras by these keys. EXTRA_ARTICLE_LIST is used only inside this fragment's own arguments.
     */
    public static final String EXTRA_PIC = "EXTRA_PIC";
    public static final String EXTRA_ARTICLE = "EXTRA_ARTICLE";
    private static final String EXTRA_ARTICLE_LIST = "EXTRA_ARTICLE_LIST";
    private String pic;
    private List<Article> subArticleList;
    private SubCategoryAdapter subCategoryAdapter;
    private RecyclerView recyclerView;

    /**
     * pic and the list go into an arguments Bundle, so they are still there when the framework
     * recreates the fragment.
     */
    public static SubCategoryFragment newInstance(String pic, List<Article> subArticleList) {
        SubCategoryFragment fragment = new SubCategoryFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_PIC, pic);
        // putParcelableArrayList takes an ArrayList, so any List is copied into one. Article must
        // be Parcelable both for this call and for the click bundle.
        bundle.putParcelableArrayList(EXTRA_ARTICLE_LIST, new ArrayList<>(subArticleList));
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Without arguments, as when the fragment is built by the plain constructor, pic and
        // subArticleList stay null unless setPic and setSubArticleList are called before
        // onActivityCreated.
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

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null root, the layout's root view gets no layout params from a parent here; the
        // fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_sub_category, null);

        recyclerView = view.findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Built here, after onCreateView has set recyclerView. The adapter shares the list read
        // from the arguments.
        subCategoryAdapter = new SubCategoryAdapter(getActivity(), pic, subArticleList);
        subCategoryAdapter.setOnSubCategoryClickListener(this);
        recyclerView.setAdapter(subCategoryAdapter);
    }

    @Override
    public void onSubCategoryClick(Article article) {
        // The keys match those SubCategoryNewsActivity reads. pic is this fragment's own pic, not
        // the tapped article's getPic.
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_ARTICLE, article);
        bundle.putString(EXTRA_PIC, pic);
        openActivity(SubCategoryNewsActivity.class, bundle);
    }
}
