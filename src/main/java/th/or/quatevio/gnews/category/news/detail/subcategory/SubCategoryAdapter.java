/*
 * Shows a list of articles as rows, each with a Glide-loaded icon and a title, and passes the
 * tapped row's article to one listener. The adapter keeps the list it was given, not a copy. Each
 * ViewHolder stores the article it was bound to last, so a recycled row reports the article it
 * currently shows.
 */
package th.or.quatevio.gnews.category.news.detail.subcategory;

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
    private String pic;
    /**
     * Read on every bind and size query, so any change to this list needs a notify call on the
     * adapter before the RecyclerView shows it.
     */
    private List<Article> subArticleList;
    /**
     * Called on every row tap, so it must be set through setOnSubCategoryClickListener before any
     * row can be tapped.
     */
    private OnSubCategoryClickListener onSubCategoryClickListener;

    public SubCategoryAdapter(Context context, String pic, List<Article> subArticleList) {
        this.context = context;
        this.pic = pic;
        this.subArticleList = subArticleList;
    }

    public void setOnSubCategoryClickListener(OnSubCategoryClickListener onSubCategoryClickListener) {
        this.onSubCategoryClickListener = onSubCategoryClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; parent still
        // supplies the row's layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_sub_category, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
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
        private ImageView ivIcon;
        private TextView tvSubCategory;
        private RelativeLayout rlRoot;
        private Article article;

        public ViewHolder(View itemView) {
            super(itemView);

            rlRoot = itemView.findViewById(R.id.rl_root);
            ivIcon = itemView.findViewById(R.id.icon);
            tvSubCategory = itemView.findViewById(R.id.title);
        }

        public void initView(String pic, Article article) {
            this.article = article;

            Glide.with(context)
                    .load(article.getPic())
                    .into(ivIcon);
            // Tints the loaded icon with the black color resource, so every icon shows in that one
            // color whatever its own colors are.
            ivIcon.setColorFilter(ContextCompat.getColor(context, R.color.black));
            tvSubCategory.setText(article.getNameTh());
            // The holder itself is the listener and reads the article field at click time, so
            // setting it again on each bind keeps the click tied to the latest article.
            rlRoot.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Only the root row layout fires the callback, and it passes the article last bound to
            // this holder.
            if (v == rlRoot) {
                onSubCategoryClickListener.onSubCategoryClick(article);
            }
        }
    }
}
