/*
 * Binds a list of Live models to list rows and picks a live card or a VOD card by each item's type
 * string. getView inflates a fresh row, wraps it in the matching holder, fills its text and Glide
 * images, and attaches click listeners. Play and VOD card taps go through the optional
 * iOnItemAdapterClick, the owner logo and name open MinistryLandingActivity, and "see more" opens
 * VodListActivity. The adapter keeps the caller's list object itself, so add and clear change the
 * caller's list and then redraw.
 */
package th.or.quatevio.gnews;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import th.or.quatevio.gnews.common.iOnItemAdapterClick;
import th.or.quatevio.gnews.model.Live;
import th.or.quatevio.gnews.model.Ministry;
import th.or.quatevio.gnews.view.CustomButton;

/**
 * Shows a mixed list of live and VOD items. Each row's layout is picked by the item's type string,
 * and VOD rows get their header and "see more" visibility from their place in the list.
 */
public class LiveAdapter extends BaseAdapter {

    /**
     * Used to start every activity launched from a row and as the Glide context for live rows; the
     * fragment passes its host activity here.
     */
    private Context mContext;

    /**
     * Once the constructor runs, this is the caller's list object and not a copy; the initial
     * empty list is replaced.
     */
    private ArrayList<Live> resultList = new ArrayList<Live>();
    /**
     * Scratch state for one VOD bind; whatever one row leaves here is overwritten before the next
     * VOD row reads it.
     */
    private boolean isFirstVod = true;
    private boolean isLastVod = false;
    /**
     * Optional receiver for play and VOD card taps; while it is null, those taps do nothing.
     */
    private iOnItemAdapterClick<Live> itemClickListener;
    /**
     * Number of items typed exactly "live" (lowercase) at construction; add and clear leave it
     * unchanged.
     */
    private int countLive = 0;
    /**
     * Throws if listItem is null or if any item's type is null, because size() and equals are
     * called before anything is stored.
     */
    public LiveAdapter(Context mContext, ArrayList<Live> listItem) {

        for (int i=0; i<listItem.size(); i++){
            if(listItem.get(i).getType().equals("live")){
                countLive++;
            }
        }

        this.mContext = mContext;
        this.resultList = listItem;
    }

    /**
     * Can be set after rows are drawn, because the listeners read itemClickListener when a tap
     * happens, not when the row is bound.
     */
    public void setOnItemClickEvent(iOnItemAdapterClick<Live> listener) {
        this.itemClickListener = listener;
    }

    /**
     * Appends to the shared list and asks the ListView to rebind; countLive is not updated.
     */
    public void add(Live item) {
        resultList.add(item);
        notifyDataSetChanged();
    }

    /**
     * Also empties the list held by the caller, since it is the same object.
     */
    public void clear() {
        resultList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return (resultList == null) ? 0 : resultList.size();
    }

    @Override
    public Live getItem(int i) {
        return resultList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is just the position, so ids move when items are inserted or removed.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        Live item = getItem(position);
        View viewItem;
        Context parentContext = viewGroup.getContext();

        // The match is exact and case-sensitive: only "Live" gets the live card, and every other
        // type, "live" included, falls to the VOD branch.
        if(item.getType().equals("Live")){
            viewItem = LayoutInflater.from(parentContext).inflate(R.layout.view_live_item, viewGroup, false);
            DataLiveViewHolder holder = new DataLiveViewHolder(viewItem); //setup holder item
            holder.title.setText(item.getTitle());
            holder.detail.setText(item.getDesc());
            // getCorporateInfo() must be non-null for live items, because its name and image are
            // read here without a check.
            holder.nameOwner.setText(item.getCorporateInfo().getName());
            holder.time.setText(item.getCreateDate());
            Glide.with(mContext).load(item.getPic()).into(holder.imageCover);
            Glide.with(mContext).load(item.getCorporateInfo().getImage()).into(holder.logoOwner);

            // The logo and the owner name share one target, the landing page for the item's
            // Ministry.
            holder.logoOwner.setOnClickListener(new OnLogoClickListener(item.getCorporateInfo()));
            holder.nameOwner.setOnClickListener(new OnLogoClickListener(item.getCorporateInfo()));
            // Play hands the bound Live item to the registered click listener.
            holder.play.setOnClickListener(new OnItemClickListener(item));

        } else {
            // The first VOD row is the one at the top or right after a "Live" row, and the last
            // is at the last list position. Both are taken from the position on every bind.
            isFirstVod = position == 0 || getItem(position - 1).getType().equals("Live");
            // With a single VOD item at position 0 both flags are true, and the first-VOD branch
            // wins, so that row shows the title and hides "see more".
            isLastVod = position == resultList.size()-1;

            viewItem = LayoutInflater.from(parentContext).inflate(R.layout.view_vod_item, viewGroup, false);
            DataItemViewHolder holder = new DataItemViewHolder(viewItem); //setup holder item

            // For [Live, Vod, Vod, Vod], position 1 shows the title, position 2 shows neither,
            // and position 3 shows "see more", whatever the order of the binds.
            if(isFirstVod){
                holder.mainTitle.setVisibility(View.VISIBLE);
                holder.seeMore.setVisibility(View.GONE);
                // Resetting here does not reach later rows, since the next VOD bind recomputes
                // both flags before reading them.
                isFirstVod = false;
            } else {
                if(isLastVod){
                    isLastVod = false;
                    holder.mainTitle.setVisibility(View.GONE);
                    holder.seeMore.setVisibility(View.VISIBLE);
                } else {
                    holder.mainTitle.setVisibility(View.GONE);
                    holder.seeMore.setVisibility(View.GONE);
                }
            }

            holder.title.setText(item.getTitle());
            holder.time.setText(item.getCreateDate());
            Glide.with(parentContext).load(item.getPic()).into(holder.image);
            holder.cardView.setOnClickListener(new OnItemClickListener(item));

            // Every VOD row gets this listener, but seeMore is visible only on the last position,
            // so only that row can fire it.
            holder.seeMore.setOnClickListener(new OnSeeMoreClickListener());
        }


        return viewItem;
    }

    /**
     * Opens MinistryLandingActivity for the Ministry captured at bind time, using the adapter's
     * context.
     */
    private class OnLogoClickListener implements View.OnClickListener {
        private Ministry item;

        public OnLogoClickListener(Ministry item) {
            this.item = item;
        }

        @Override
        public void onClick(View view) {
            mContext.startActivity(MinistryLandingActivity.createIntent(mContext, item));
        }
    }

    /**
     * Opens VodListActivity with no extras, so it gets no information about the row that was
     * tapped.
     */
    private class OnSeeMoreClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view){
            mContext.startActivity(new Intent(mContext, VodListActivity.class));
        }
    }

    /**
     * Captures the bound item, so a tap reports that model object rather than a position.
     */
    private class OnItemClickListener implements View.OnClickListener {
        private Live model;

        public OnItemClickListener(Live item) {
            this.model = item;
        }

        @Override
        public void onClick(View view) {
            if (itemClickListener != null){
                itemClickListener.onItemEvent(view, model);
            }
        }
    }

    /**
     * Looks up the VOD row's views once per inflate; if an id is missing from view_vod_item, the
     * matching field is null.
     */
    static class DataItemViewHolder {
        public TextView title;
        public TextView time;
        public ImageView image;
        public CardView cardView;
        public CustomButton seeMore;
        public TextView mainTitle;

        public DataItemViewHolder(View viewItem) {
            title = viewItem.findViewById(R.id.title);
            time = viewItem.findViewById(R.id.time);
            image = viewItem.findViewById(R.id.image);
            cardView = viewItem.findViewById(R.id.cardView);
            seeMore = viewItem.findViewById(R.id.see_more);
            mainTitle = viewItem.findViewById(R.id.main_title);
        }
    } //end viewholder

    /**
     * Does the same lookup for view_live_item; play is a plain View, so any clickable widget with
     * that id works.
     */
    static class DataLiveViewHolder {
        public ImageView logoOwner;
        public TextView title;
        public TextView nameOwner;
        public TextView time;
        public TextView detail;
        public ImageView imageCover;
        public View play;

        public DataLiveViewHolder(View viewItem) {
            title = viewItem.findViewById(R.id.title);
            detail = viewItem.findViewById(R.id.detail);
            nameOwner = viewItem.findViewById(R.id.nameOwner);
            logoOwner = viewItem.findViewById(R.id.logoOwner);
            time = viewItem.findViewById(R.id.time);
            imageCover = viewItem.findViewById(R.id.image_cover);
            play = viewItem.findViewById(R.id.play);
        }
    } //end viewholder
}
