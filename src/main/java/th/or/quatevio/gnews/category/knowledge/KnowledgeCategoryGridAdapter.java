/*
 * Adapts a list of categories to a RecyclerView, inflating either a grid cell or a list row for
 * each item, depending on the mode fixed when the adapter is built. Each holder loads the
 * background and icon images through Glide and shows the nameTh text. A tap on the holder's root
 * layout is reported to the registered listener, along with the category the holder currently
 * shows.
 */
package th.or.quatevio.gnews.category.knowledge;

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

public class KnowledgeCategoryGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private Context context;
    private List<Category> categoryList;
    private OnCategoryClickListener onCategoryClickListener;
    /**
     * Kept so that grid cells can size themselves from the list's measured height.
     */
    private RecyclerView recyclerView;
    /**
     * Fixed at construction, so the activity builds a new adapter to change the mode.
     */
    private boolean showGrid;

    public interface OnCategoryClickListener
    {
        void onCategoryClick(Category category);
    }

    public KnowledgeCategoryGridAdapter(Context context, RecyclerView recyclerView, List<Category> data, boolean grid)
    {
        this.context = context;
        this.recyclerView = recyclerView;
        categoryList = data;
        showGrid = grid;
    }

    public void setOnCategoryClickListener(OnCategoryClickListener onCategoryClickListener)
    {
        this.onCategoryClickListener = onCategoryClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view;
        // Both layouts must provide root_layout, iv_background, iv_category_image and
        // tv_category_name, because one ViewHolder reads those ids from either layout.
        if (showGrid)
        {
            view = LayoutInflater.from(context).inflate(R.layout.view_category_grid, parent, false);
        }
        else
        {
            view = LayoutInflater.from(context).inflate(R.layout.view_category_list, parent, false);
        }
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // The cast holds because onCreateViewHolder returns only this ViewHolder type.
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.initView(categoryList.get(position));
    }

    @Override
    public int getItemCount()
    {
        return categoryList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        private RelativeLayout rootLayout;
        private ImageView ivBackground, ivCategoryImage;
        private TextView tvCategoryName;
        private Category category;

        public ViewHolder(View itemView)
        {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.root_layout);
            ivBackground = itemView.findViewById(R.id.iv_background);
            ivCategoryImage = itemView.findViewById(R.id.iv_category_image);
            tvCategoryName = itemView.findViewById(R.id.tv_category_name);
        }

        public void initView(Category category)
        {
            // The category is stored on each bind, so a recycled holder reports the item it shows
            // now, not the one it first held.
            this.category = category;
            if (showGrid)
            {
                // grid cells take a third of the list's height
                ViewGroup.LayoutParams params = rootLayout.getLayoutParams();
                // For example, with a measured height of 900 px each cell becomes 300 px tall, so
                // three rows fill the visible area.
                params.height = recyclerView.getMeasuredHeight() / 3;
                rootLayout.setLayoutParams(params);
            }

            Glide.with(context).load(category.getPicBackground()).centerCrop().into(ivBackground);
            Glide.with(context).load(category.getPic()).into(ivCategoryImage);
            tvCategoryName.setText(category.getNameTh());
            rootLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v)
        {
            if (v == rootLayout)
            {
                onCategoryClickListener.onCategoryClick(category);
            }
        }
    }
}
