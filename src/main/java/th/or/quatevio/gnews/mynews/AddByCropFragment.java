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

/**
 * Shows each agency as an expandable group of its departments. Tapping a department, or the add
 * button of an agency, removes it here and posts an AddMyNewsEvent. Items come back through a
 * RemoveMyNewsEvent owned by "TAB-2", "TAB-2-RETURN-CHILD" or "TAB-2-RETURN-PARENT".
 */
public class AddByCropFragment extends Fragment {
    private List<MyNews> listDataGroup;
    private List<String> listDataHeader, listDataHeaderKey;
    private HashMap<String, List<MyNews>> listDataChild;
    private ExpandableListView expListView;
    private ExpandableListCropAdapter listAdapter;
    private View view;

    private DataApiMyNews dataApiMyNews;
    private static final String EXTRA_MY_NEWS = "exMyNews";

    public static AddByCropFragment newInstance(DataApiMyNews dataApiMyNews) {
        AddByCropFragment myFragment = new AddByCropFragment();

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

        prepareData();

        listAdapter = new ExpandableListCropAdapter(getActivity(), listDataGroup, listDataHeader, listDataHeaderKey, listDataChild);
        listAdapter.setOnAddMyNewsClickEvent(new OnEventNewsItemClick());
        expListView.setAdapter(listAdapter);
    }

    private void prepareData() {
        listDataGroup = new ArrayList<MyNews>();
        listDataHeader = new ArrayList<String>();
        listDataHeaderKey = new ArrayList<String>();
        listDataChild = new HashMap<String, List<MyNews>>();

        // The agency, its name and its slug are filled in step, so index i refers to the same agency
        // in all three lists; its departments are keyed by slug.
        for (MyNews crop : dataApiMyNews.getCorporateLists()) {
            listDataGroup.add(crop);
            listDataHeader.add(crop.getName());
            listDataHeaderKey.add(crop.getSlug());

            listDataChild.put(crop.getSlug(), new ArrayList<>(crop.getChildMyNewsLists()));
        }
    }

    private class OnEventNewsItemClick implements iOnEventMyNewsClick<MyNews> {
        @Override
        public void onAddMyNewsEvent(View view, final MyNews model, boolean isChild, final int position) {

            if (isChild) {
                deleteCell(view, model, position);
            } else {
                // A whole agency leaves the group lists; its departments stay under its slug, so
                // they are back with it when it returns.
                listDataGroup.remove(position);
                listDataHeader.remove(position);
                listDataHeaderKey.remove(position);
                listAdapter.notifyDataSetChanged();
            }

            AddMyNewsEvent event = new AddMyNewsEvent(model, "CROP");
            EventBus.getDefault().post(event);
        }
    }

    private void deleteCell(final View view, final MyNews model, final int position) {
        Animation.AnimationListener al = new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // The row view is recycled, so it gets its own height back.
                view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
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
        final int initialHeight = v.getMeasuredHeight();

        Animation anim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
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

    /**
     * Delivered on the main thread. "TAB-2" returns an agency (no parent) or a department removed
     * from My News; "TAB-2-RETURN-CHILD" and "TAB-2-RETURN-PARENT" return the departments and the
     * agency that My News hands back together, the last of them flagged. An item with a null
     * template position is not re-added.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RemoveMyNewsEvent event) {
        String owner = event.getOwner();
        MyNews item = event.getMyNews();
        boolean isParent = item.getIsChildOf() == null || item.getIsChildOf().equals("");

        if (owner.equals("TAB-2-RETURN-PARENT") || (owner.equals("TAB-2") && isParent)) {
            if (item.getTemplatePosition() != null) {
                int index = insertPosition(listDataGroup, item);
                listDataGroup.add(index, item);
                listDataHeader.add(index, item.getName());
                listDataHeaderKey.add(index, item.getSlug());
                // An agency that was chosen before this screen opened has no departments here yet,
                // or only those handed back just before it: its own list fills in the others.
                List<MyNews> children = childrenOf(item.getSlug());
                for (MyNews child : item.getChildMyNewsLists()) {
                    boolean here = false;
                    for (MyNews c : children) here |= c.getId().equals(child.getId());
                    if (!here) children.add(insertPosition(children, child), child);
                }
            }
        } else if (owner.equals("TAB-2") || owner.equals("TAB-2-RETURN-CHILD")) {
            if (item.getTemplatePosition() != null) {
                List<MyNews> children = childrenOf(item.getIsChildOf());
                children.add(insertPosition(children, item), item);
            }
            // Departments handed back one after another refresh the list once, with the last.
            if (owner.equals("TAB-2-RETURN-CHILD") && !event.isLastChild()) {
                return;
            }
        } else {
            return;
        }
        listAdapter.notifyDataSetChanged();
    }

    /**
     * The departments kept under an agency's slug. An agency chosen before this screen opened has
     * none yet, so it gets an empty list.
     */
    private List<MyNews> childrenOf(String slug) {
        List<MyNews> children = listDataChild.get(slug);
        if (children == null) {
            children = new ArrayList<>();
            listDataChild.put(slug, children);
        }
        return children;
    }

    /**
     * Where an item goes back by its template position, as AddByTypeFragment puts a type back: at
     * that index inside the list, else at the end, or ahead of the last item when that one's
     * template position is higher.
     */
    private int insertPosition(List<MyNews> list, MyNews item) {
        int size = list.size();
        if (item.getTemplatePosition() < size) {
            return item.getTemplatePosition();
        }
        if (size != 0 && item.getTemplatePosition() <= list.get(size - 1).getTemplatePosition()) {
            return size - 1;
        }
        return size;
    }
}
