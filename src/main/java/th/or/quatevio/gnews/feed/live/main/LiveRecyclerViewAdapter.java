/*
 * Adapter that shows a list of Vod items in a RecyclerView, with the layout fixed by DATA_TYPE at
 * construction. onCreateViewHolder picks the radio or vod holder from that type, and
 * onBindViewHolder casts to the same holder, so both rely on DATA_TYPE never changing. For
 * TYPE_VOD, getItemCount adds one trailing row that binds to the see-more form of the vod holder
 * instead of a Vod. Card taps report the bound Vod to the optional OnItemClickListener, and the
 * see-more row opens VodListActivity.
 */
package th.or.quatevio.gnews.feed.live.main;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import th.or.quatevio.gnews.R;
import th.or.quatevio.gnews.VodListActivity;
import th.or.quatevio.gnews.feed.live.LiveFragment;
import th.or.quatevio.gnews.model.vod.Vod;
import th.or.quatevio.gnews.view.CustomButton;

/**
 * Shows live items in one of two layouts chosen by DATA_TYPE: TYPE_RADIO gives radio cards, and
 * TYPE_VOD gives vod cards followed by one see-more row.
 */
public class LiveRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<Vod> vodArrayList;
    private Context context;
    private OnItemClickListener onItemClickListener = null;
    /**
     * Compared with equals against LiveFragment's constants; a value matching neither creates no
     * holder and binds nothing.
     */
    private String DATA_TYPE = "";

    public LiveRecyclerViewAdapter(Context context, ArrayList<Vod> data, String DATA_TYPE) {
        this.context = context;
        this.vodArrayList = data;
        this.DATA_TYPE = DATA_TYPE;
    }

    interface OnItemClickListener {
        void onItemClick(Vod vod);
    }

    /**
     * Appends to the same list object given to the constructor, so the caller's list grows too; a
     * full refresh also moves the VOD see-more row to the new end.
     */
    public void setMoreData(ArrayList<Vod> data) {
        vodArrayList.addAll(data);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(LiveRecyclerViewAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (DATA_TYPE.equals(LiveFragment.TYPE_RADIO)) {
            View view = LayoutInflater.from(context).inflate(R.layout.view_radio, parent, false);
            holder = new RadioViewHolder(view);
        } else if (DATA_TYPE.equals(LiveFragment.TYPE_VOD)) {
            View view = LayoutInflater.from(context).inflate(R.layout.view_vod, parent, false);
            holder = new VodViewHolder(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (DATA_TYPE.equals(LiveFragment.TYPE_RADIO)) {
            ((RadioViewHolder) holder).initView(vodArrayList.get(position));
        } else if (DATA_TYPE.equals(LiveFragment.TYPE_VOD)) {
            // With 3 vods getItemCount is 4: positions 0 to 2 bind vods and position 3 (count - 1)
            // binds the see-more row; an empty list gives a single see-more row.
            if (position < getItemCount() - 1) {
                ((VodViewHolder) holder).initView(vodArrayList.get(position));
            } else {
                ((VodViewHolder) holder).initView();
            }
        }
    }

    @Override
    public int getItemCount() {
        int size = vodArrayList.size();

        // VOD lists get one extra row at the end for the "see more" button
        if (DATA_TYPE.equals(LiveFragment.TYPE_VOD)) {
            return size + 1;
        }

        return size;
    }

    /**
     * One view_vod layout holds both a card and a see-more button, and each initView shows one and
     * hides the other, because a recycled holder may last have shown the other mode.
     */
    public class VodViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private CardView cardView;
        private ImageView ivLogo;
        private TextView tvTitle, tvDescription, tvTime;
        private CustomButton seeMore;

        private Vod vod;

        public VodViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.card_view);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvDescription = itemView.findViewById(R.id.tv_dec);
            tvTime = itemView.findViewById(R.id.tv_time);
            ivLogo = itemView.findViewById(R.id.iv_logo);
            seeMore = itemView.findViewById(R.id.see_more);
        }

        public void initView(Vod vod) {
            this.vod = vod;

            seeMore.setVisibility(View.GONE);
            cardView.setVisibility(View.VISIBLE);

            tvTitle.setText(vod.getTitle());

            // An empty description hides the view instead of leaving a blank gap; visibility is
            // set both ways because holders are reused.
            if (vod.getDesc().equals("")) {
                tvDescription.setVisibility(View.GONE);
            } else {
                tvDescription.setVisibility(View.VISIBLE);
                tvDescription.setText(vod.getDesc());
            }

            tvTime.setText(vod.getCreateDate());
            Glide.with(context).load(vod.getPic()).into(ivLogo);
            // The holder itself is the listener and onClick reads the vod field set on each bind,
            // so a tap always reports the item currently shown.
            cardView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (view == cardView && onItemClickListener != null) {
                onItemClickListener.onItemClick(vod);
            }
        }

        public void initView() {
            seeMore.setVisibility(View.VISIBLE);
            cardView.setVisibility(View.GONE);

            // Starts the list screen with no extras, using the adapter's context.
            seeMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    context.startActivity(new Intent(context, VodListActivity.class));
                }
            });
        }
    }

    /**
     * Radio rows show only title and description, with no image, time or see-more row.
     */
    private class RadioViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private CardView cardView;
        private TextView tvTitle, tvDescription;

        private Vod vod;

        public RadioViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.card_view);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvDescription = itemView.findViewById(R.id.tv_dec);
        }

        public void initView(Vod vod) {
            this.vod = vod;

            tvTitle.setText(vod.getTitle());

            if (vod.getDesc().equals("")) {
                tvDescription.setVisibility(View.GONE);
            } else {
                tvDescription.setVisibility(View.VISIBLE);
                tvDescription.setText(vod.getDesc());
            }

            cardView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (view == cardView && onItemClickListener != null) {
                onItemClickListener.onItemClick(vod);
            }
        }
    }
}
