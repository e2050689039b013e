/*
 * Binds a list of Ministry items into RecyclerView rows that show each name and an image loaded by
 * Glide; tapping a row opens MinistryLandingActivity for that ministry.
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

import th.or.quatevio.gnews.common.iOnItemAdapterClick;
import th.or.quatevio.gnews.model.Ministry;

public class SubCropAdapter extends RecyclerView.Adapter<SubCropAdapter.DataItemViewHolder>  {

    private ArrayList<Ministry> resultList = new ArrayList<>();
    private Context mContext;
    private iOnItemAdapterClick<Ministry> itemClickListener;

    /**
     * Keeps the caller's list itself rather than a copy, so clear and any outside change act on
     * the same list.
     */
    public SubCropAdapter(Context mContext, ArrayList<Ministry> resultList) {
        this.mContext = mContext;
        this.resultList = resultList;

    }
    public void setOnItemClickEvent(iOnItemAdapterClick<Ministry> listener) {
        this.itemClickListener = listener;
    }

    /**
     * Empties the shared list and redraws every row.
     */
    public void clear() {
        resultList.clear();
        notifyDataSetChanged();
    }

    @Override
    public DataItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.sub_crop_item, parent, false);
        return new DataItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(DataItemViewHolder myViewHolder, int position) {
        myViewHolder.name.setText(resultList.get(position).getName());
        Glide.with(mContext).load(resultList.get(position).getImage())
                .into(myViewHolder.logo);
        // A new listener per bind captures this position's Ministry, so a recycled row opens the
        // item it now shows.
        myViewHolder.layout.setOnClickListener(new OnMinistryClick(resultList.get(position)));
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows.
        return resultList == null ? 0 : resultList.size();
    }

    /**
     * Looks up the name, logo and clickable layout views once per inflated row.
     */
    class DataItemViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public ImageView logo;
        public View layout;

        public DataItemViewHolder(View v) {
            super(v);
            name = v.findViewById(R.id.name);
            logo = v.findViewById(R.id.logo);
            layout = v.findViewById(R.id.layout);
        }
    }


    private class OnMinistryClick implements View.OnClickListener {
        private Ministry model;
        public OnMinistryClick(Ministry model) {
            this.model = model;
        }

        @Override
        public void onClick(View v) {
            // The activity is started from the adapter's context, with the intent built by
            // MinistryLandingActivity.
            mContext.startActivity(MinistryLandingActivity.createIntent(mContext, model));
        }
    }
}
