/*
 * Feeds an ExpandableListView with group headers and per-group child rows. Group position i gives
 * the title from listDataHeader and the slug from listDataHeaderKey, and the slug is then looked
 * up in listDataChild. All three collections come from the caller and are stored as given. Each
 * child row gets a click listener that forwards its item to the iOnEventMyNewsClick set through
 * setOnAddMyNewsClickEvent, and clicks do nothing while none is set.
 */
package th.or.quatevio.gnews;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import th.or.quatevio.gnews.common.MyNews;
import th.or.quatevio.gnews.common.iOnEventMyNewsClick;

public class TypeNewsListAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<String> listDataHeader;
    private List<String> listDataHeaderKey;
    /**
     * Null until setOnAddMyNewsClickEvent is called.
     */
    private iOnEventMyNewsClick<MyNews> listener;
    private HashMap<String, List<MyNews>> listDataChild;

    public TypeNewsListAdapter(Context context, List<String> listDataHeader, List<String> listDataHeaderKey,
                               HashMap<String, List<MyNews>> listChildData) {
        this.context = context;
        this.listDataHeader = listDataHeader;
        this.listDataHeaderKey = listDataHeaderKey;
        this.listDataChild = listChildData;
    }

    public void setOnAddMyNewsClickEvent(iOnEventMyNewsClick<MyNews> listener) {
        this.listener = listener;
    }

    /**
     * Looks the item up by the slug at groupPosition, then stamps it with that slug, tab 1 and
     * preset true before returning it. The stamping changes the stored MyNews object on every
     * call, so the clicked item already carries these values. A slug missing from the map makes
     * get return null and the next call throw.
     */
    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        String key = this.listDataHeaderKey.get(groupPosition);
        MyNews myNews = this.listDataChild.get(key).get(childPosititon);
        myNews.setIsChildOf(key);
        myNews.setTab(1);
        myNews.setPreset(true);
        return myNews;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Going through getChild rather than the map directly is what applies the group tags to
        // the item.
        final MyNews child = (MyNews) getChild(groupPosition, childPosition);

        // Inflates only when no recycled row is offered; otherwise the recycled view is rebound
        // below.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.type_news_list_item, null);
        }

        View view = convertView.findViewById(R.id.layout);

        TextView txtListChild = convertView.findViewById(R.id.lblListItem);
        txtListChild.setText(child.getName());

        // A new listener on every bind keeps a recycled row pointing at its current child; isChild
        // is always true for rows built here.
        view.setOnClickListener(new OnAddNewsClick(child, childPosition, true));
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Uses the same slug lookup as getChild, so counts and items stay consistent.
        String key = this.listDataHeaderKey.get(groupPosition);
        return this.listDataChild.get(key).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.listDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.listDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        String headerTitle = (String) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.type_news_list_group, null);
        }

        ImageView imageView = convertView.findViewById(R.id.indicator);
        // The arrow is set on every bind because a recycled group view may still show the other
        // state.
        if (isExpanded) {
            imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.arrow_up_ico));
        } else {
            imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.arrow_down_ico));
        }

        TextView lblListHeader = convertView.findViewById(R.id.lblListHeader);
        lblListHeader.setText(headerTitle);

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Captures the item and position at bind time and hands them to the listener on click.
     */
    private class OnAddNewsClick implements View.OnClickListener {
        private MyNews item;
        private int index;
        private boolean isChild;

        public OnAddNewsClick(MyNews childObj, int childPosition, boolean isChild) {
            this.item = childObj;
            this.index = childPosition;
            this.isChild = isChild;
        }

        @Override
        public void onClick(View v) {
            // Without a registered listener the click is ignored.
            if (listener != null) {
                listener.onAddMyNewsEvent(v, this.item, this.isChild, this.index);
            }
        }
    }
}
