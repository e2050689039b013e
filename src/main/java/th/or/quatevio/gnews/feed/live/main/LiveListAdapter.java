/*
 * ListView adapter for the live list. It reads directly from the list reference it is given. Each
 * row inflates view_live and binds the title, an optional description and a Glide-loaded logo. A
 * card click goes to the same OnItemClickListener type that LiveRecyclerViewAdapter uses, so
 * LiveActivity handles both lists in one onItemClick.
 */
package th.or.quatevio.gnews.feed.live.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import th.or.quatevio.gnews.R;
import th.or.quatevio.gnews.model.vod.Vod;

public class LiveListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Vod> vodArrayList;
    private String DATA_TYPE;
    /**
     * Stays null until setOnItemClickListener is called; until then, clicks do nothing.
     */
    private LiveRecyclerViewAdapter.OnItemClickListener onItemClickListener;

    public LiveListAdapter(Context context, ArrayList<Vod> vodArrayList, String DATA_TYPE) {
        this.context = context;
        this.vodArrayList = vodArrayList;
        this.DATA_TYPE = DATA_TYPE;
    }

    public void setOnItemClickListener(LiveRecyclerViewAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getCount() {
        return vodArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return vodArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids come from parsing vodId as a long; a null or non-numeric id throws
        // NumberFormatException.
        return Long.parseLong(vodArrayList.get(position).getVodId());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every call inflates a new row, and a new holder binds it to the Vod at this position.
        convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_live, parent, false);
        LiveViewHolder vh = new LiveViewHolder(convertView);
        vh.initView(vodArrayList.get(position));
        return convertView;
    }

    /**
     * The holder serves as the card's click listener and keeps the Vod it was bound to.
     */
    private class LiveViewHolder implements View.OnClickListener {

        private CardView cardView;
        private TextView tvTitle, tvDescription;
        private ImageView ivLogo;
        private Vod vod;

        public LiveViewHolder(View itemView) {
            cardView = itemView.findViewById(R.id.card_view);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvDescription = itemView.findViewById(R.id.tv_dec);
            ivLogo = itemView.findViewById(R.id.iv_logo);
        }

        private void initView(Vod vod) {
            this.vod = vod;

            tvTitle.setText(vod.getTitle());
            // An empty description hides the text view. getDesc() must not return null, or equals
            // throws.
            if (vod.getDesc().equals("")) {
                tvDescription.setVisibility(View.GONE);
            } else {
                tvDescription.setVisibility(View.VISIBLE);
                tvDescription.setText(vod.getDesc());
            }

            // The default TV image shows until the logo loads, and it stays if the load fails.
            Glide.with(context).load(vod.getPic()).placeholder(R.drawable.img_tv_default).into(ivLogo);

            cardView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v == cardView) {
                // Clicks are dropped when no listener has been set.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(vod);
                }
            }
        }
    }

}
