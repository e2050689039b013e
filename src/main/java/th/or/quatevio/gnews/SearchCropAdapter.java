/*
 * Feeds a list view with ministries. Each row shows a logo and a name, and tapping the row opens a
 * result screen for that ministry. The backing list only changes through add and clear, and each
 * change asks the view to refresh. A new row is built for every getView call.
 */
package th.or.quatevio.gnews;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import th.or.quatevio.gnews.model.Ministry;

public class SearchCropAdapter extends BaseAdapter {
    private Context mContext;

    public SearchCropAdapter(Context context) {
        mContext = context;
    }

    private ArrayList<Ministry> resultList = new ArrayList<>();

    /**
     * Each add notifies the list view, so a batch of n adds triggers n refreshes.
     */
    public void add(Ministry t) {
        resultList.add(t);
        notifyDataSetChanged();
    }

    public void clear() {
        resultList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return resultList == null ? 0 : resultList.size();
    }

    @Override
    public Ministry getItem(int position) {
        return resultList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Ministry item = getItem(position);

        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // convertView is ignored, so every row is freshly inflated from sub_crop_item.
        View resultLayout = inflater.inflate(R.layout.sub_crop_item, parent, false);
        SearchCropAdapter.DataItemViewHolder holder = new SearchCropAdapter.DataItemViewHolder(resultLayout);

        // Glide loads the logo in the background and fills the ImageView when the load completes.
        Glide.with(context).load(item.getImage()).into(holder.logo);
        holder.name.setText(item.getName());
        holder.layout.setOnClickListener(new SearchCropAdapter.OnItemAdapterClick(item));

        return resultLayout;
    }

    /**
     * Keeps the ministry bound to the row and passes it to the result screen on tap, using the
     * constructor's context.
     */
    private class OnItemAdapterClick implements View.OnClickListener {
        private Ministry model;

        public OnItemAdapterClick(Ministry model) {
            this.model = model;
        }

        @Override
        public void onClick(View view) {
            mContext.startActivity(ResultTypeNewsActivity.createIntent(mContext, model));
        }
    }


    /**
     * Caches the row's three views; the ids must match sub_crop_item.
     */
    static class DataItemViewHolder {
        public TextView name;
        public ImageView logo;
        public View layout;

        public DataItemViewHolder(View view) {
            name = view.findViewById(R.id.name);
            logo = view.findViewById(R.id.logo);
            layout = view.findViewById(R.id.layout);
        }
    }

}
