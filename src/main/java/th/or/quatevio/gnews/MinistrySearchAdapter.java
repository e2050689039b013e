/*
 * Binds Ministry items to grid cells. Each cell shows the name, followed by the abbreviation in
 * parentheses when there is one, and an image loaded with Glide. Tapping a cell opens
 * MinistryLandingActivity for that item. Because the adapter shares the caller's list, clearAll
 * empties the caller's list as well.
 */
package th.or.quatevio.gnews;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import th.or.quatevio.gnews.model.Ministry;

/**
 * Grid adapter for Ministry rows. It keeps the list it is given rather than a copy, so the
 * caller's list and ministryList are the same object.
 */
public class MinistrySearchAdapter extends
        RecyclerView.Adapter<MinistrySearchAdapter.MyViewHolder> {

    private Context mContext;
    /**
     * This empty list is replaced in the constructor by the caller's list.
     */
    private ArrayList<Ministry> ministryList = new ArrayList<>();

    /**
     * Looks up the three child views once for each inflated cell, so binding does not have to
     * search the view tree again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public ImageView icon;
        public View layout;

        public MyViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.name);
            icon = view.findViewById(R.id.icon);
            layout = view.findViewById(R.id.layout);
        }
    }


    public MinistrySearchAdapter(Context mContext, ArrayList<Ministry> ministryList) {
        this.mContext = mContext;
        this.ministryList = ministryList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with false takes its layout params without attaching the view;
        // RecyclerView attaches it itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ministry_item_view, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // With name "Agriculture" and abbr "AG" the label is "Agriculture (AG)"; with a null or
        // empty abbr it is just "Agriculture".
        final Ministry item = ministryList.get(position);
        if(item.getAbbr()==null || item.getAbbr().equals("")) {
            holder.name.setText(item.getName());
        }else{
            holder.name.setText(item.getName()+" ("+item.getAbbr()+")");
        }
        Glide.with(mContext).load(item.getImage()).into(holder.icon);
        // The listener is set on every bind, so a recycled cell opens the item it currently shows;
        // the final item is captured by the listener.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mContext.startActivity(MinistryLandingActivity.createIntent(mContext,item));
            }
        });

    }

    @Override
    public int getItemCount() {
        return ministryList.size();
    }

    /**
     * Clears the list it shares with the caller and redraws, leaving zero rows.
     */
    public void clearAll() {
        ministryList.clear();
        notifyDataSetChanged();
    }
}
