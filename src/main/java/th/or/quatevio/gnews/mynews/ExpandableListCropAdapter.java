/*
 * Feeds an expandable list where each group row has an add button and each child row is a MyNews
 * looked up through the group's key. Header titles, group items and child keys come from three
 * separate lists, and the same index is used in each, so they must stay aligned by position. Each
 * time a row is built, its item is given tab, type and preset values (and, for children, the
 * parent key) before a click handler captures it. Clicks go to the registered listener with the
 * item, a child flag and the row's position.
 */
package th.or.quatevio.gnews.mynews;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import th.or.quatevio.gnews.R;
import th.or.quatevio.gnews.common.MyNews;
import th.or.quatevio.gnews.common.iOnEventMyNewsClick;

public class ExpandableListCropAdapter extends BaseExpandableListAdapter {
	
	private Context context;
	/**
	 * Read by group position in getGroupView, so it needs at least as many entries as
	 * listDataHeader.
	 */
	private List<MyNews> listData;
	private List<String> listDataHeader; //listDataHeader value
	private List<String> listDataHeaderKey; //listDataHeader Key
	/**
	 * Keyed by the strings in listDataHeaderKey; a key missing from the map makes getChild and
	 * getChildrenCount throw a NullPointerException.
	 */
	private HashMap<String, List<MyNews>> listDataChild;

	/**
	 * Stays null until setOnAddMyNewsClickEvent is called; clicks before then are dropped.
	 */
	private iOnEventMyNewsClick<MyNews> listener;
	public void setOnAddMyNewsClickEvent(iOnEventMyNewsClick<MyNews> listener) { this.listener = listener; }

	public ExpandableListCropAdapter(Context context, List<MyNews> listData, List<String> listDataHeader,
									 List<String> listDataHeaderKey, HashMap<String, List<MyNews>> listChildData) {
		this.context = context;
		this.listData = listData;
		this.listDataHeader = listDataHeader;
		this.listDataHeaderKey = listDataHeaderKey;
		this.listDataChild = listChildData;
	}

	@Override
	public Object getChild(int groupPosition, int childPosititon) {
		// The group position picks a key, the key picks the child list, and the child position
		// picks the item, which is then changed in place, so the tab 2 and type 3 markers stay on
		// the stored object after the call.
		MyNews item = listDataChild.get(listDataHeaderKey.get(groupPosition)).get(childPosititon);
		item.setIsChildOf(listDataHeaderKey.get(groupPosition));
		item.setTab(2);
		item.setType(3);
		item.setPreset(true);
		return item;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

		// Going through getChild sets the parent key on the item before it is bound to the row.
		MyNews item = (MyNews) getChild(groupPosition, childPosition);

		// A non-null convertView is a recycled row, so inflation happens only for fresh rows, and
		// every view below is bound again on each call because a recycled row may have shown
		// another child.
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.add_crop_news_list_item, null);
		}

		View layoutRoot = convertView.findViewById(R.id.layout);
		TextView txtListChild = convertView.findViewById(R.id.lblListItem);
		txtListChild.setText(item.getName());
		item.setPreset(true);
		item.setType(3);
		item.setTab(2);
		// A new handler is attached on every bind so it holds this row's item and position rather
		// than those of the child the view was recycled from.
		layoutRoot.setOnClickListener(new OnAddNewsClick(item, childPosition, true));

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Uses the same key lookup as getChild, so it fails the same way on a missing key.
		return this.listDataChild.get(this.listDataHeaderKey.get(groupPosition)).size();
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
			LayoutInflater infalInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.crop_news_list_group, null);
		}

		ImageView indicator = convertView.findViewById(R.id.indicator);
		if (isExpanded) {
			indicator.setImageDrawable(context.getResources().getDrawable(R.drawable.arrow_up_ico));
		} else {
			indicator.setImageDrawable(context.getResources().getDrawable(R.drawable.arrow_down_ico));
		}
		indicator.setVisibility(View.GONE);
		indicator.setVisibility(View.VISIBLE);

		TextView lblListHeader = convertView.findViewById(R.id.lblListHeader);
		lblListHeader.setText(headerTitle);

		View addNewsBtn = convertView.findViewById(R.id.add_news);
		// The group's item comes from listData at the header's position, e.g. group 2 shows
		// listDataHeader[2] and its add button sends listData[2].
		MyNews item = listData.get(groupPosition);
		// only groups with children show the expand indicator
		if (item.getChildMyNewsLists() == null || item.getChildMyNewsLists().size() == 0) {
			indicator.setVisibility(View.GONE);
		} else {
			indicator.setVisibility(View.VISIBLE);
		}
		// Group items get type 2 and the ministry flag, which sets them apart from the type 3
		// children.
		item.setPreset(true);
		item.setType(2);
		item.setMinistry(true);
		item.setTab(2);
		// Only the add button gets the handler, and taps elsewhere on the group row are left to
		// the list.
		addNewsBtn.setOnClickListener(new OnAddNewsClick(item, groupPosition, false));

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions, so they are declared unstable.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Captures one row's item, position and child flag at bind time and reads the adapter's
	 * listener only at click time, so a listener set later still receives clicks.
	 */
	private class OnAddNewsClick implements View.OnClickListener {
		private MyNews item;
		private int index;
		private boolean isChild;

		public OnAddNewsClick(MyNews item, int position, boolean isChild) {
			this.item = item;
			this.index = position;
			this.isChild = isChild;
		}

		@Override
		public void onClick(View view) {
			if (listener != null) { listener.onAddMyNewsEvent(view, item, isChild, index); }
		}
	}
}
