/*
 * Shows the news types from the DataApiMyNews argument as an expandable list, with one header per
 * type and its child items under it. Tapping a child collapses its row, removes it from its type's
 * list once the short animation ends, and posts an AddMyNewsEvent so another list can take it. A
 * RemoveMyNewsEvent owned by "TAB-1" puts an item back into its type near its template position.
 * The header names, header keys and child map are built together in prepareData and handed to
 * ExpandableListTypeAdapter, which reads the same map that the handlers change.
 */
package th.or.quatevio.gnews.mynews;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ExpandableListView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import th.or.quatevio.gnews.R;
import th.or.quatevio.gnews.common.MyNews;
import th.or.quatevio.gnews.common.iOnEventMyNewsClick;
import th.or.quatevio.gnews.event.AddMyNewsEvent;
import th.or.quatevio.gnews.event.RemoveMyNewsEvent;
import th.or.quatevio.gnews.model.DataApiMyNews;

public class AddByTypeFragment extends Fragment {
    /**
     * Header names and slugs are kept in parallel, so index i of each list is the same type.
     */
    private List<String> listDataHeader, listDataHeaderKey;
    /**
     * Child items per type, keyed by the type's slug. Handlers find a group through an item's
     * getIsChildOf, so that value must equal the slug of the item's type.
     */
    private HashMap<String, List<MyNews>> listDataChild;
    private ExpandableListView expListView;
    private ExpandableListTypeAdapter listAdapter;
    private View view;

    private DataApiMyNews dataApiMyNews;
    private static final String EXTRA_MY_NEWS = "exMyNews";

    /**
     * The data travels in the argument Bundle as a Serializable, so it comes back when the system
     * recreates the fragment.
     */
    public static AddByTypeFragment newInstance(DataApiMyNews dataApiMyNews) {
        AddByTypeFragment myFragment = new AddByTypeFragment();

        Bundle args = new Bundle();
        args.putSerializable(EXTRA_MY_NEWS, dataApiMyNews);
        myFragment.setArguments(args);

        return myFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Stays null without arguments, and prepareData dereferences it, so the fragment has
            // to be made through newInstance.
            dataApiMyNews = (DataApiMyNews) args.getSerializable(EXTRA_MY_NEWS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_add_by_type, null /* root */);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        expListView = view.findViewById(R.id.exp_list_view);

        // Runs on every activity creation, so a rebuilt view starts again from the argument data,
        // and rows taken out earlier show again.
        prepareData();

        listAdapter = new ExpandableListTypeAdapter(getActivity(), listDataHeader, listDataHeaderKey, listDataChild);
        listAdapter.setOnAddMyNewsClickEvent(new OnEventNewsItemClick());
        expListView.setAdapter(listAdapter);
    }

    private void prepareData() {
        listDataHeader = new ArrayList<String>();
        listDataHeaderKey = new ArrayList<String>();
        listDataChild = new HashMap<String, List<MyNews>>();

        for (int i = 0; i < dataApiMyNews.getTypeNewsLists().size(); i++) {
            String typeName = dataApiMyNews.getTypeNewsLists().get(i).getName();
            String typeKey = dataApiMyNews.getTypeNewsLists().get(i).getSlug();

            listDataHeader.add(typeName);
            listDataHeaderKey.add(typeKey);

            // Children are copied into a new list, so removals here leave the lists inside
            // dataApiMyNews as they were.
            List<MyNews> listItem = new ArrayList<>();
            for (int j = 0; j < dataApiMyNews.getTypeNewsLists().get(i).getChildMyNewsLists().size(); j++) {
                listItem.add(dataApiMyNews.getTypeNewsLists().get(i).getChildMyNewsLists().get(j));
            }

            // If a slug repeats, both headers stay but the map holds only the later type's
            // children.
            listDataChild.put(typeKey, listItem);
        }
    }

    private class OnEventNewsItemClick implements iOnEventMyNewsClick<MyNews> {
        @Override
        public void onAddMyNewsEvent(View view, final MyNews model, boolean isChild, final int position) {

            deleteCell(view, model, position);

            // Posted at once, while the row is still animating; AddMyNewsFragment appends the item
            // whatever the owner string is.
            AddMyNewsEvent event = new AddMyNewsEvent(model, "TYPE");
            EventBus.getDefault().post(event);
        }
    }

    private void deleteCell(final View view, final MyNews model, final int position) {
        Animation.AnimationListener al = new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // Waits for the animation to end so the row shrinks before the adapter rebuilds
                // the group; position is the index inside the tapped item's type list.
                listDataChild.get(model.getIsChildOf()).remove(position);
                listAdapter.notifyDataSetChanged();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        };

        collapse(view, al);
    }

    private void collapse(final View v, Animation.AnimationListener al) {
        // Shrinks the row linearly from its measured height: a 120 px row is 60 px at
        // interpolatedTime 0.5.
        final int initialHeight = v.getMeasuredHeight();

        Animation anim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // The frame at exactly 1 is skipped, so the height is never set to 0 here.
                if (interpolatedTime != 1) {
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        if (al != null) {
            anim.setAnimationListener(al);
        }
        // At two milliseconds the collapse is nearly instant; it mainly defers the removal to the
        // listener.
        anim.setDuration(2);
        v.startAnimation(anim);
    }

    @Override
    public void onStart() {
        // Subscribed from onStart until onStop.
        EventBus.getDefault().register(this);
        super.onStart();
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RemoveMyNewsEvent event) {
        // Only "TAB-1" events belong here; AddMyNewsFragment posts them for tapped rows whose tab
        // is 1.
        if (event.getOwner().equals("TAB-1")) {
            MyNews item = event.getMyNews();

            // An item with no template position is not put back, but the adapter is still
            // refreshed.
            if (item.getTemplatePosition() != null) {
                int itemListSize = listDataChild.get(item.getIsChildOf()).size();

                // Example with a group of 3: an item at position 1 goes in at index 1. An item at
                // 5 is appended if the last item's position is lower, say 4, or put just before
                // the last item if that one is higher, say 7. An empty group simply gets the item.
                if (item.getTemplatePosition() >= itemListSize) {
                    if (itemListSize != 0) {
                        if (item.getTemplatePosition() > listDataChild.get(item.getIsChildOf()).get(itemListSize - 1).getTemplatePosition()) {
                            listDataChild.get(item.getIsChildOf()).add(item);
                        } else {
                            listDataChild.get(item.getIsChildOf()).add(itemListSize - 1, item);
                        }
                    } else {
                        listDataChild.get(item.getIsChildOf()).add(item);
                    }
                } else {
                    listDataChild.get(item.getIsChildOf()).add(item.getTemplatePosition(), item);
                }
            }
            listAdapter.notifyDataSetChanged();
        }
    }
}
