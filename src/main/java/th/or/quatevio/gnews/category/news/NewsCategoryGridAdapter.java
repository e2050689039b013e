/*
 * Binds news categories to RecyclerView rows, each with a center-cropped background image, a
 * category image and a name. The showGrid flag picks the row layout at inflation. In grid mode it
 * also sizes each row to a third of the RecyclerView's measured height. A tap on a row's root
 * layout reports its Category to the registered OnCategoryClickListener.
 */
package th.or.quatevio.gnews.category.news;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import th.or.quatevio.gnews.R;
import th.or.quatevio.gnews.model.Category;

public class NewsCategoryGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Kept only so grid rows can read its measured height when they are bound.
     */
    private RecyclerView recyclerView;
    private List<Category> categoryList;
    /**
     * Fixed for the adapter's life, so switching modes takes a new adapter; NewsCategoryActivity
     * builds one each time.
     */
    private boolean showGrid;

    private OnCategoryClickListener onCategoryClickListener;

    public NewsCategoryGridAdapter(Context context, RecyclerView recyclerView, List<Category> categoryList, boolean showGrid) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.categoryList = categoryList;
        this.showGrid = showGrid;
    }

    public void setOnCategoryClickListener(OnCategoryClickListener onCategoryClickListener) {
        this.onCategoryClickListener = onCategoryClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = null;
        // Every holder from one adapter uses the same layout, which is why getItemViewType is not
        // overridden.
        if (showGrid) {
            view = LayoutInflater.from(context).inflate(R.layout.view_category_grid, parent, false);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.view_category_list, parent, false);
        }

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        ((ViewHolder) holder).initView(categoryList.get(position));
    }

    @Override
    public int getItemCount() {
        return categoryList.size();
    }

    public interface OnCategoryClickListener {

        void onCategoryClick(Category category);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private RelativeLayout rootLayout;
        private ImageView ivBackground;
        private ImageView ivCategoryImage;
        private TextView tvCategoryName;

        private Category category;

        public ViewHolder(View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.root_layout);
            ivBackground = itemView.findViewById(R.id.iv_background);
            ivCategoryImage = itemView.findViewById(R.id.iv_category_image);
            tvCategoryName = itemView.findViewById(R.id.tv_category_name);
        }

        public void initView(Category category) {

            this.category = category;

            if (showGrid) {
                ViewGroup.LayoutParams params = rootLayout.getLayoutParams();
                // The height is read at bind time. With a list 900 px tall, each grid row becomes
                // 300 px, so three rows fill the visible area.
                params.height = recyclerView.getMeasuredHeight() / 3;
                rootLayout.setLayoutParams(params);
            }

            // centerCrop fills the background view and trims the overflow; the category image gets
            // no transformation here.
            Glide.with(context).load(category.getPicBackground()).centerCrop().into(ivBackground);
            Glide.with(context).load(category.getPic()).into(ivCategoryImage);
            tvCategoryName.setText(category.getNameTh());
            // Set on each bind; onClick reads the category field, so after recycling a row reports
            // the category it currently shows.
            rootLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            if (v == rootLayout) {
                onCategoryClickListener.onCategoryClick(category);
            }
        }
    }
}
