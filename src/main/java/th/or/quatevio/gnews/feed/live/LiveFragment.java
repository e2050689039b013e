/*
 * Shows three entries, for radio, live and playback. Each entry opens LiveActivity with a TYPE
 * extra that names which list that screen loads. The entry views are found in onCreateView, and
 * onViewCreated wires their clicks to onClick. setData stores the VodData passed through
 * LiveFragmentView.
 */
package th.or.quatevio.gnews.feed.live;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import th.or.quatevio.gnews.R;
import th.or.quatevio.gnews.base.BaseFragment;
import th.or.quatevio.gnews.feed.live.main.LiveActivity;
import th.or.quatevio.gnews.model.oldvod.VodData;

public class LiveFragment extends BaseFragment implements LiveFragmentView, View.OnClickListener {

    /**
     * Bundle key for the chosen list. LiveActivity and LiveActivityPresenterImpl compare its value
     * with the three constants below to pick the title, layout, endpoint and click target.
     */
    public static final String TYPE = "TYPE";
    public static final String TYPE_RADIO = "TYPE_RADIO";
    public static final String TYPE_LIVE = "TYPE_LIVE";
    public static final String TYPE_VOD = "TYPE_VOD";
    private LinearLayout llRadio, llLive, llPlayBack;
    private VodData vodData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live, null);

        llRadio = view.findViewById(R.id.ll_radio);
        llLive = view.findViewById(R.id.ll_live);
        llPlayBack = view.findViewById(R.id.ll_play_back);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fragment itself listens, so onClick must tell the three views apart.
        llRadio.setOnClickListener(this);
        llLive.setOnClickListener(this);
        llPlayBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Matched by view identity against the stored layouts; a click from any other view does
        // nothing.
        if (v == llRadio) {
            Bundle bundle = new Bundle();
            bundle.putString(TYPE, TYPE_RADIO);
            openActivity(LiveActivity.class, bundle);

        } else if (v == llLive) {
            Bundle bundle = new Bundle();
            bundle.putString(TYPE, TYPE_LIVE);
            openActivity(LiveActivity.class, bundle);
        } else if (v == llPlayBack) {
            Bundle bundle = new Bundle();
            // Playback opens the same activity and differs only in the TYPE_VOD value.
            bundle.putString(TYPE, TYPE_VOD);
            openActivity(LiveActivity.class, bundle);
        }
    }

    @Override
    public void setData(VodData vodData) {
        // Kept in a field; nothing else in this class reads it.
        this.vodData = vodData;
    }

}
