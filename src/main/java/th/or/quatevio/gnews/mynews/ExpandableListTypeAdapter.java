/*
 * Feeds an expandable list of type groups whose children are MyNews items, found through a key
 * list that is aligned by position with the header titles. Building a child row gives the item its
 * parent key, tab 1, type 1 and preset, then attaches a click handler that reports the item, its
 * position and a child flag to the registered listener. Group rows show only the title and an up
 * or down arrow for the expanded state. Unlike the crop adapter they have no add button, so
 * listener events come only from children.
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

public class ExpandableListTypeAdapter extends BaseExpandableListAdapter {
	private Context context;
	private List<String> listDataHeader; //listDataHeader value
	private List<String> listDataHeaderKey; //listDataHeader Key
	/**
	 * Keyed by the strings in listDataHeaderKey; a group whose key is absent from the map throws a
	 * NullPointerException when counted or read.
	 */
	private HashMap<String, List<MyNews>> listDataChild;

	/**
	 * Null until setOnAddMyNewsClickEvent is called; clicks before then are ignored.
	 */
	private iOnEventMyNewsClick<MyNews> listener;
	public void setOnAddMyNewsClickEvent(iOnEventMyNewsClick<MyNews> listener) { this.listener = listener; }

	public ExpandableListTypeAdapter(Context context, List<String> listDataHeader,
									 List<String> listDataHeaderKey, HashMap<String, List<MyNews>> listChildData ) {
		this.context = context;
		this.listDataHeader = listDataHeader;
		this.listDataHeaderKey = listDataHeaderKey;
		this.listDataChild = listChildData;
	}


	@Override
	public Object getChild(int groupPosition, int childPosititon) {
		// The stored item is changed in place, so the tab 1 and type 1 markers remain on it after
		// this call returns.
		MyNews item = this.listDataChild.get(this.listDataHeaderKey.get(groupPosition)).get(childPosititon);
		item.setIsChildOf(listDataHeaderKey.get(groupPosition));
		item.setTab(1);
		item.setType(1);
		item.setPreset(true);
		return item;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		MyNews item = (MyNews) getChild(groupPosition, childPosition);

		// Inflates only when no recycled row is given; the title and handler are always bound
		// again below.
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.add_type_news_list_item, null);
		}

		View layoutRoot = convertView.findViewById(R.id.layout);
		TextView txtListChild = convertView.findViewById(R.id.lblListItem);
		// A new handler on each bind keeps the click tied to this row's item, not to the item the
		// recycled view showed before.
		layoutRoot.setOnClickListener(new OnAddNewsClick(item, childPosition, true));

		txtListChild.setText(item.getName());
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return this.listDataChild.get(this.listDataHeaderKey.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this.listDataHeader.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		// The group count follows listDataHeader, so listDataHeaderKey needs at least as many
		// entries or the key lookups go out of range.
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
			convertView = infalInflater.inflate(R.layout.type_news_list_group, null);
		}

		ImageView indicator = convertView.findViewById(R.id.indicator);
		// The arrow is chosen again on every call, so a recycled group row always shows the
		// current expanded state.
		if (isExpanded) {
			indicator.setImageDrawable(context.getResources().getDrawable(R.drawable.arrow_up_ico));
		} else {
			indicator.setImageDrawable(context.getResources().getDrawable(R.drawable.arrow_down_ico));
		}

		TextView lblListHeader = convertView.findViewById(R.id.lblListHeader);
		lblListHeader.setText(headerTitle);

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
	 * Reads the adapter's listener at click time rather than when the row is built.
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
		public void onClick(View view) {
			if (listener != null) { listener.onAddMyNewsEvent(view, item, isChild, index); }
		}
	}

}
