/*
 * Keeps the user's chosen news items in one list, filled once from the DataApiMyNews argument and
 * shared by reference with AddMyNewsAdapter for display. A tap first posts a RemoveMyNewsEvent so
 * the item's source tab can take it back, then collapses and removes the row. Owners "TAB-0" and
 * "TAB-0-CLEAR" come back to this fragment's own handler, which strips the matching preset tab-2
 * children from the same list and posts them onward as "TAB-2-RETURN-CHILD" or
 * "TAB-2-RETURN-PARENT". Items added elsewhere arrive as AddMyNewsEvent.
 */
package th.or.quatevio.gnews.mynews;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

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
 * Holds the user's news list. Tapping a row removes it and posts a RemoveMyNewsEvent to "TAB-"
 * plus the item's tab, or to "TAB-0-CLEAR" for an agency. AddMyNewsEvent appends to the list.
 * "TAB-0" and "TAB-0-CLEAR" hand preset tab-2 children back.
 */
public class AddMyNewsFragment extends Fragment {
    private ListView listView;
    private View view;

    /**
     * The adapter holds this same list, and getListItem hands it out too.
     */
    private ArrayList<MyNews> listItem = new ArrayList<MyNews>();
    private AddMyNewsAdapter adapter;

    private DataApiMyNews dataApiMyNews;
    private static final String EXTRA_MY_NEWS = "exMyNews";

    private Dialog progressDialog;

    public static AddMyNewsFragment newInstance(DataApiMyNews dataApiMyNews) {
        AddMyNewsFragment myFragment = new AddMyNewsFragment();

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
            // prepareData below dereferences this, so the fragment has to be made through
            // newInstance.
            dataApiMyNews = (DataApiMyNews) args.getSerializable(EXTRA_MY_NEWS);
        }
        // Once per instance: a recreated view keeps the list as the user left it.
        prepareData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_add_my_news, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        listView = view.findViewById(R.id.list_view);

        adapter = new AddMyNewsAdapter(getActivity(), listItem);
        adapter.setOnMyNewsClickEvent(new OnItemClick());
        listView.setAdapter(adapter);
    }

    private void prepareData() {

        // A null list leaves listItem empty.
        if (dataApiMyNews.getMyNewsLists() != null) {
            for (int i = 0; i < dataApiMyNews.getMyNewsLists().size(); i++) {
                listItem.add(dataApiMyNews.getMyNewsLists().get(i));
            }
        }
    }

    /**
     * Returns the live list, not a copy, so a caller sees and can change what is shown.
     */
    public ArrayList<MyNews> getListItem() {
        return listItem;
    }

    private class OnItemClick implements iOnEventMyNewsClick<MyNews> {
        @Override
        public void onAddMyNewsEvent(View view, final MyNews model, boolean isChild, final int position) {

            // Only top-level rows get a blocking progress dialog; onAnimationEnd dismisses it once
            // the row is gone.
            if (!isChild) {
                progressDialog = ProgressDialog.show(getActivity(), "", "Loading..", true);
                progressDialog.setCancelable(false);
            }

            // The owner is built from the tab, e.g. tab 1 gives "TAB-1" for the by-type screen and
            // tab 0 gives "TAB-0", handled below. An agency row gives "TAB-0-CLEAR", so the
            // departments chosen beside it go back with it.
            RemoveMyNewsEvent event = new RemoveMyNewsEvent(model, !isChild && model.getTab() == 2 ? "TAB-0-CLEAR" : "TAB-" + model.getTab());
            // The tap arrives on the main thread, so EventBus runs this fragment's MAIN handler
            // inside post. For "TAB-0" and "TAB-0-CLEAR", the children are therefore already gone
            // when post returns.
            EventBus.getDefault().post(event);

            // After the handlers, which may have taken rows out before this one.
            deleteCell(view, listItem.indexOf(model));
        }
    }

    private void deleteCell(final View view, final int position) {
        Animation.AnimationListener al = new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // Removal and dialog dismissal both wait until the collapse has finished.
                listItem.remove(position);
                adapter.notifyDataSetChanged();

                if (progressDialog != null) {
                    if (progressDialog.isShowing()) progressDialog.dismiss();
                }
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
        // This is the same collapse as in AddByTypeFragment: a linear shrink from the measured
        // height over 2 ms, with the final frame skipped.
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AddMyNewsEvent event) {

        MyNews model = event.getMyNews();

        // Appended at the end, with no check for duplicates and whatever the event's owner is.
        listItem.add(model);
        adapter.notifyDataSetChanged();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RemoveMyNewsEvent event) {
        // Posted by this fragment for a tapped row whose tab is 0. The row's children are the
        // preset tab-2 items whose getIsChildOf equals the row's slug.
        if (event.getOwner().equals("TAB-0")) {

            MyNews model = event.getMyNews();

            // The children are counted first so the last one returned can be flagged.
            int totalChildCount = 0;
            for (int i = 0; i < listItem.size(); i++) {
                if (listItem.get(i).getPreset() && listItem.get(i).getTab() == 2 && listItem.get(i).getIsChildOf() != null) {
                    if (listItem.get(i).getIsChildOf().equals(model.getSlug())) {
                        totalChildCount++;
                    }
                }
            }

            int itemCount = 0;
            for (int i = 0; i < listItem.size(); i++) {
                if (listItem.get(i).getPreset() && listItem.get(i).getTab() == 2 && listItem.get(i).getIsChildOf() != null) {
                    if (listItem.get(i).getIsChildOf().equals(model.getSlug())) {
                        MyNews child = listItem.get(i);
                        listItem.remove(i);
                        itemCount++;
                        // Steps back one because remove shifted the next item into index i.
                        i--;

                        // The flag is true only for the last child, so three children give false,
                        // false, true. With no children nothing is posted.
                        if (itemCount == totalChildCount) {
                            RemoveMyNewsEvent returnEvent = new RemoveMyNewsEvent(child, "TAB-2-RETURN-CHILD", true);
                            EventBus.getDefault().post(returnEvent);
                            break;
                        } else {
                            RemoveMyNewsEvent returnEvent = new RemoveMyNewsEvent(child, "TAB-2-RETURN-CHILD", false);
                            EventBus.getDefault().post(returnEvent);
                        }
                    }
                }
            }

            adapter.notifyDataSetChanged();
        } else if (event.getOwner().equals("TAB-0-CLEAR")) {

            // Posted by this fragment for a tapped top-level row of tab 2, using the same child
            // match as the "TAB-0" branch.
            MyNews model = event.getMyNews();

            int totalChildCount = 0;
            for (int i = 0; i < listItem.size(); i++) {
                if (listItem.get(i).getPreset() && listItem.get(i).getTab() == 2 && listItem.get(i).getIsChildOf() != null) {
                    if (listItem.get(i).getIsChildOf().equals(model.getSlug())) {
                        totalChildCount++;
                    }
                }
            }

            // With no children only the parent goes back. The adapter is not refreshed because
            // nothing was removed here; deleteCell removes the parent row afterwards.
            if (totalChildCount == 0) {
                RemoveMyNewsEvent returnEvent = new RemoveMyNewsEvent(model, "TAB-2-RETURN-PARENT", true);
                EventBus.getDefault().post(returnEvent);
            } else {
                for (int i = 0; i < listItem.size(); i++) {
                    if (listItem.get(i).getPreset() && listItem.get(i).getTab() == 2 && listItem.get(i).getIsChildOf() != null) {
                        if (listItem.get(i).getIsChildOf().equals(model.getSlug())) {
                            MyNews child = listItem.get(i);

                            listItem.remove(i);

                            // Unlike the "TAB-0" branch, every child is flagged false and the
                            // parent follows with true, so two children give CHILD false, CHILD
                            // false, then PARENT true.
                            RemoveMyNewsEvent returnEvent = new RemoveMyNewsEvent(child, "TAB-2-RETURN-CHILD", false);
                            EventBus.getDefault().post(returnEvent);
                            i--;
                        }
                    }
                }

                RemoveMyNewsEvent returnEvent = new RemoveMyNewsEvent(model, "TAB-2-RETURN-PARENT", true);
                EventBus.getDefault().post(returnEvent);


                adapter.notifyDataSetChanged();
            }
        }
    }
}
