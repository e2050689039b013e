/*
 * Builds the side drawer menu rows, one per newMenuTitles entry with the icon at the same index of
 * newMenuIcons. getView inflates a row, fills it through a DataItemViewHolder and attaches an
 * OnMenuClick that remembers the row's position. A click forwards that position to whatever
 * OnMenuBarClick is registered through the setter at that moment.
 */
package th.or.quatevio.gnews;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class SideBarListAdapter extends BaseAdapter {

    /**
     * Icon and title arrays come in index-matched pairs: 11 entries in these Extra arrays, 10 in
     * menuIcons/menuTitles and 8 in the new ones.
     */
    private int[] menuIconsExtra = {
            R.drawable.drawyer_ico0,
            R.drawable.drawyer2_edit_ico,
            R.drawable.drawyer_ico2,
            R.drawable.drawyer_ico3,
            R.drawable.drawyer_ico4,
            R.drawable.drawyer_ico8,
            R.drawable.drawyer_ico5,
            R.drawable.drawyer_ico6,
            R.drawable.drawyer_ico7,
            R.drawable.drawyer_ico9,
            R.drawable.manual_ico
    };

    private String[] menuTitlesExtra = {
            "ข่าวพระราชพิธี",
            "ข่าวล่าสุด",
            "เช็คข่าวชัวร์",
            "Live",
            "ข่าวของฉัน",
            "ข่าวฮิต",
            "ประเภทข่าว",
            "หน่วยงาน",
            "อื่นๆ",
            "ข้อเสนอแนะ",
            "คู่มือการใช้งาน"
    };

    private int[] menuIcons = {
            R.drawable.drawyer2_edit_ico,
            R.drawable.drawyer_ico2,
            R.drawable.drawyer_ico3,
            R.drawable.drawyer_ico4,
            R.drawable.drawyer_ico8,
            R.drawable.drawyer_ico5,
            R.drawable.drawyer_ico6,
            R.drawable.drawyer_ico7,
            R.drawable.drawyer_ico9,
            R.drawable.manual_ico
    };

    private String[] menuTitles = {
            "ข่าวล่าสุด",
            "เช็คข่าวชัวร์",
            "Live",
            "ข่าวของฉัน",
            "ข่าวฮิต",
            "ประเภทข่าว",
            "หน่วยงาน",
            "อื่นๆ",
            "ข้อเสนอแนะ",
            "คู่มือการใช้งาน"
    };

    private int[] newMenuIcons = {
            R.drawable.all_news,
            R.drawable.drawyer_ico5,
            R.drawable.sub_kw,
            R.drawable.drawyer_ico6,
            R.drawable.drawyer_ico10,
            R.drawable.drawyer_ico11,
            R.drawable.service_gov,
            R.drawable.drawyer_ico9
    };

    private String[] newMenuTitles = {
            "ข่าวทั้งหมด",
            "หมวดหมู่ข่าว",
            "หมวดหมู่ความรู้",
            "หน่วยงาน",
            "QR Code",
            "Update Version",
            "บริการภาครัฐ",
            "ข้อเสนอแนะ"
    };

    private Context mContext;

    /**
     * The stored context is used only to load icon drawables, while inflation uses the parent's
     * context.
     */
    public SideBarListAdapter(Context context) {
        mContext = context;
    }

    /**
     * It stays null until the setter is called, and clicks made before then are dropped.
     */
    private OnMenuBarClick listener;

    public void setOnMenuBarClickListener(OnMenuBarClick listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // The row count comes from newMenuTitles while getView takes icons from newMenuIcons
        // at the same position, so both arrays must keep the same length (8 now) and order, or
        // rows get the wrong icon or throw ArrayIndexOutOfBoundsException.
        return newMenuTitles.length;
    }

    @Override
    public String getItem(int position) {
        // There is no bounds check, so a position outside 0 to 7 throws
        // ArrayIndexOutOfBoundsException.
        return newMenuTitles[position];
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final String item = getItem(position);

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The recycled view argument is overwritten, so every call inflates a new row and holder.
        // attachToRoot is false because the list adds the returned row itself.
        view = inflater.inflate(R.layout.view_side_bar_item, parent, false);
        DataItemViewHolder holder = new DataItemViewHolder(view);

        holder.title.setText(item);
        // Icon and title share the index, for example position 4 gives drawyer_ico10 beside "QR
        // Code".
        holder.image.setImageDrawable(mContext.getResources().getDrawable(newMenuIcons[position]));
        // Only menu_layout receives the click, with the handler bound to this row's position.
        holder.layout.setOnClickListener(new OnMenuClick(position));

        return view;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they change if the arrays are reordered.
        return position;
    }

    private class OnMenuClick implements View.OnClickListener {

        /**
         * Fixed when the row is built, so it names the position at bind time.
         */
        private int indexMenu;

        public OnMenuClick(int position) {
            this.indexMenu = position;
        }

        @Override
        public void onClick(View v) {
            // The listener field is read at click time, so a listener set after the rows exist
            // still gets the click.
            if (listener != null) {
                listener.onMenuItemClick(v, indexMenu);
            }
        }
    }

    static class DataItemViewHolder {

        public TextView title;
        public View layout;
        public ImageView image;

        public DataItemViewHolder(View view) {
            // A missing id gives null here, and getView then fails with NullPointerException.
            title = view.findViewById(R.id.title);
            layout = view.findViewById(R.id.menu_layout);
            image = view.findViewById(R.id.icon);
        }
    }

    public interface OnMenuBarClick {

        /**
         * index is the 0-based row position, for example 0 for the first row.
         */
        void onMenuItemClick(View view, int index);
    }
}
