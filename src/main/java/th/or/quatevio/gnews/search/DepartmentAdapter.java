/*
 * Shows departments in a RecyclerView, each row with a logo loaded through Glide and the Thai
 * name. The adapter keeps the caller's list itself rather than a copy, so setMoreData appends to
 * that same list and then redraws every row. Each ViewHolder remembers the department it was last
 * bound to. A tap on the row's root layout passes that department to the listener, if one has been
 * set.
 */
package th.or.quatevio.gnews.search;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import th.or.quatevio.gnews.R;
import th.or.quatevio.gnews.model.Department;

public class DepartmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<Department> departmentArrayList;
    /**
     * Null until setOnDepartmentClickListener is called; taps before then do nothing.
     */
    private OnDepartmentClickListener onDepartmentClickListener;

    public DepartmentAdapter(Context context, ArrayList<Department> departmentArrayList) {
        this.context = context;
        this.departmentArrayList = departmentArrayList;
    }

    public void setOnDepartmentClickListener(OnDepartmentClickListener onDepartmentClickListener) {
        this.onDepartmentClickListener = onDepartmentClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false gives the row the parent's layout
        // params while leaving the attaching to RecyclerView.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_department, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ViewHolder) holder).bind(departmentArrayList.get(position));
    }

    @Override
    public int getItemCount() {
        return departmentArrayList.size();
    }

    /* For Add more data */
    public void setMoreData(ArrayList<Department> result) {
        // Appends rather than replaces, e.g. 10 shown rows plus a page of 5 gives 15 after the
        // full refresh.
        this.departmentArrayList.addAll(result);
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private RelativeLayout rl_root;
        private ImageView ivNews;
        private TextView tvTitle;
        /**
         * Replaced on every bind, so a recycled holder reports the department it currently shows.
         */
        private Department department;

        public ViewHolder(View itemView) {
            super(itemView);
            rl_root = itemView.findViewById(R.id.rl_root);
            ivNews = itemView.findViewById(R.id.iv_news);
            tvTitle = itemView.findViewById(R.id.tv_title);
        }

        public void bind(Department department) {
            this.department = department;
            Log.e("bind", "Text" + department.getNameEn() + " " + department.getNameTh());
            Log.e("bind", "Pic" + department.getPic());
            // The no_logo drawable shows while the picture loads.
            Glide.with(context).load(department.getPic()).placeholder(R.drawable.no_logo).into(ivNews);
            tvTitle.setText(department.getNameTh());
            rl_root.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Only rl_root registers this holder as its listener, so this check passes for every
            // click that reaches here.
            if (v == rl_root) {
                if (onDepartmentClickListener != null) {
                    onDepartmentClickListener.onDepartmentClick(department);
                }
            }
        }
    }

    /**
     * Package-private, so only classes in this package can implement it and register for clicks.
     */
    interface OnDepartmentClickListener {
        void onDepartmentClick(Department department);
    }
}
