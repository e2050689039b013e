/*
 * Shows a list of articles as rows that share one icon image, each row showing the article's
 * getNameTh text. The owner passes pic and the list at construction and registers an
 * OnSubCategoryClickListener. A tap on a row's root layout reports that row's Article through the
 * listener. Each ViewHolder keeps the article it last bound, so clicks follow RecyclerView's reuse
 * of rows.
 */
package th.or.quatevio.gnews.category.knowledge.detail.subcategory;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import th.or.quatevio.gnews.R;
import th.or.quatevio.gnews.model.Article;

public class SubCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * One image source used for every row; it is not taken from the articles.
     */
    private String pic;
    private List<Article> subArticleList;

    private OnSubCategoryClickListener onSubCategoryClickListener;

    public SubCategoryAdapter(Context context, String pic, List<Article> articleList) {
        this.context = context;
        this.pic = pic;
        this.subArticleList = articleList;
    }

    public void setOnSubCategoryClickListener(OnSubCategoryClickListener onSubCategoryClickListener) {
        this.onSubCategoryClickListener = onSubCategoryClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflating against parent with attachToRoot false gives the row the parent's layout
        // params but leaves attaching it to RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_sub_category, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        ((ViewHolder) holder).initView(pic, subArticleList.get(position));
    }

    @Override
    public int getItemCount() {
        return subArticleList.size();
    }

    public interface OnSubCategoryClickListener {

        void onSubCategoryClick(Article article);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private RelativeLayout rlRoot;
        private ImageView ivIcon;
        private TextView tvSubCategory;
        private Article article;

        public ViewHolder(View itemView) {
            super(itemView);
            rlRoot = itemView.findViewById(R.id.rl_root);
            ivIcon = itemView.findViewById(R.id.icon);
            tvSubCategory = itemView.findViewById(R.id.title);
        }

        public void initView(String pic, Article article) {

            this.article = article;
            Glide.with(context).load(pic).into(ivIcon);
            // The black tint is set on the ImageView, so it applies to whatever Glide loads into
            // it, in every row.
            ivIcon.setColorFilter(ContextCompat.getColor(context, R.color.black));
            tvSubCategory.setText(article.getNameTh());
            // The click listener is this holder, and onClick sends the article stored by the
            // latest bind, so a recycled row reports the article it now shows.
            rlRoot.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            if (v == rlRoot) {
                onSubCategoryClickListener.onSubCategoryClick(article);
            }
        }
    }
}
