/*
 * Lists attached files by name and reports row taps with both the file and its position. The
 * adapter keeps the list it is given rather than a copy, so clear empties the caller's list as
 * well. Each getView call inflates a new row, shows the file name and attaches a listener. That
 * listener forwards the tap to the registered listener, or ignores it when none is set.
 */
package th.or.quatevio.gnews;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import th.or.quatevio.gnews.common.iOnItemAdapterWithPositionClick;
import th.or.quatevio.gnews.model.AttachFile;

public class ListFileAdapter extends BaseAdapter {
    private iOnItemAdapterWithPositionClick<AttachFile> optionListener;
    private ArrayList<AttachFile> fileList = new ArrayList<>();
    private Context mContext;

    public ListFileAdapter(Context mContext, ArrayList<AttachFile> fileList) {
        this.mContext = mContext;
        // The caller's list object is used directly, so changes made by the caller show up once
        // the list is refreshed.
        this.fileList = fileList;
    }

    public void setOnOptionClickEvent(iOnItemAdapterWithPositionClick<AttachFile> listener)
    {
        this.optionListener = listener;
    }

    public void clear(){
        fileList.clear();
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        // A null list, which the constructor accepts, counts as empty here.
        return fileList == null ? 0 : fileList.size();
    }

    @Override
    public AttachFile getItem(int position) {
        return fileList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final AttachFile data = getItem(position);
        final Context context = parent.getContext();
        // A fresh row is inflated on every call; the passed view is not reused.
        view = LayoutInflater.from(context).inflate(R.layout.title_feedback, parent, false);
        DataItemViewHolder holder = new DataItemViewHolder(view);
        holder.title.setText(data.getName());
        // The position is captured when the row is bound, so the tap reports the position the row
        // had at that time.
        holder.layout.setOnClickListener(new OnItemAdapterClickListener(data,position));
        return view;
    }

    static class DataItemViewHolder {

        public TextView title;
        public View layout;

        public DataItemViewHolder(View convertView) {
            title = convertView.findViewById(R.id.name);
            layout = convertView.findViewById(R.id.layout);
        }
    }

    private class OnItemAdapterClickListener implements View.OnClickListener{
        private AttachFile file;
        private int position;
        public OnItemAdapterClickListener(AttachFile file,int position) {
            this.file = file;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (optionListener != null) {
                // With no listener registered the tap is ignored.
                optionListener.onItemEvent(v, this.file,position);
            }
        }
    }
}
