/*
 * Binds a list of NewsModel items to news cards in a RecyclerView. Each card shows the title,
 * date, owner name and logo, a formatted view count and an image. Tapping the logo or the owner
 * name opens MinistryLandingActivity for that item's Ministry, and tapping the card opens
 * NewsDetailActivity for the item. The list passed to the constructor is held by reference, so add
 * and clear change the caller's list, and the caller's changes appear after a notify.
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

import java.text.DecimalFormat;
import java.util.ArrayList;

import th.or.quatevio.gnews.common.iOnItemAdapterClick;
import th.or.quatevio.gnews.model.Ministry;
import th.or.quatevio.gnews.model.NewsModel;

public class MinistryNewsAdapter extends RecyclerView.Adapter<MinistryNewsAdapter.DataItemViewHolder> {

    private Context mContext;
    private ArrayList<NewsModel> resultList = new ArrayList<>();
    private iOnItemAdapterClick<NewsModel> optionListener;

    public MinistryNewsAdapter(Context context, ArrayList<NewsModel> newsModels) {
        this.mContext = context;
        // This stores the caller's list reference; MinistryNewsFragment relies on this sharing
        // when it refreshes.
        this.resultList = newsModels;
    }

    public void setOnItemClickEvent(iOnItemAdapterClick<NewsModel> listener) {
        this.optionListener = listener;
    }

    public void add(NewsModel item) {
        resultList.add(item);
        // notifyDataSetChanged rebinds every visible row, not just the new one.
        notifyDataSetChanged();
    }

    public void clear() {
        resultList.clear();
        notifyDataSetChanged();
    }

    @Override
    public DataItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.view_news_item, viewGroup, false);
        return new DataItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DataItemViewHolder myViewHolder, int position) {
        // The option icon is hidden on every card in this list.
        myViewHolder.option.setVisibility(View.GONE);
        myViewHolder.title.setText(resultList.get(position).getTitle());
        myViewHolder.time.setText(resultList.get(position).getDate());
        myViewHolder.nameOwner.setText(resultList.get(position).getMinistry().getName());
        // Groups thousands with the default locale's separator; for example, 1234567 becomes
        // 1,234,567 where the separator is a comma.
        DecimalFormat formatter = new DecimalFormat("#,###,###");
        myViewHolder.countView.setText(formatter.format(resultList.get(position).getTotal_views()));

        Glide.with(mContext)
                .load(resultList.get(position).getImgUrl())
                .into(myViewHolder.image);

        Glide.with(mContext)
                .load(resultList.get(position).getMinistry().getImage())
                .into(myViewHolder.logoOwner);

        // Listeners are recreated on each bind and capture this position's item, so a recycled
        // holder opens the item it now shows.
        myViewHolder.logoOwner.setOnClickListener(new OnLogoClickListener(resultList.get(position).getMinistry()));
        myViewHolder.nameOwner.setOnClickListener(new OnLogoClickListener(resultList.get(position).getMinistry()));
        myViewHolder.cardView.setOnClickListener(new OnCardClickListener(resultList.get(position)));
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return resultList == null ? 0 : resultList.size();
    }

    private class OnLogoClickListener implements View.OnClickListener {
        private Ministry item;

        public OnLogoClickListener(Ministry item){
            this.item = item;
        }
        @Override
        public void onClick(View v) {
            mContext.startActivity(MinistryLandingActivity.createIntent(mContext, item));
        }
    }

    private class OnCardClickListener implements View.OnClickListener {
        private NewsModel model;

        public OnCardClickListener(NewsModel model){
            this.model = model;
        }
        @Override
        public void onClick(View v) {
            mContext.startActivity(NewsDetailActivity.createIntent(mContext, model));
        }
    }

    private class OnOptionClickListener implements View.OnClickListener {
        private NewsModel model;

        public OnOptionClickListener(NewsModel item){
            this.model = item;
        }
        @Override
        public void onClick(View v) {
            if (optionListener != null) {
                optionListener.onItemEvent(v,model);
            }
        }
    }

    /**
     * Looks up each row's views once, so binding only sets their content.
     */
    class DataItemViewHolder extends RecyclerView.ViewHolder {

        public TextView title, nameOwner, time, countView;
        public ImageView image, logoOwner, option;
        public View cardView;

        public DataItemViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            nameOwner = view.findViewById(R.id.nameOwner);
            time = view.findViewById(R.id.time);
            image = view.findViewById(R.id.image);
            logoOwner = view.findViewById(R.id.logoOwner);
            option = view.findViewById(R.id.option);
            cardView = view.findViewById(R.id.cardView);
            countView = view.findViewById(R.id.countView);
        }

    }


}
