/*
 * Lists people in a list view. Each row shows the person's name, their roles stacked one per line,
 * and a picture. Tapping a row opens the result screen for that person. Items arrive through add
 * and leave through clear, each of which refreshes the view.
 */
package th.or.quatevio.gnews;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import th.or.quatevio.gnews.model.Person;

public class SearchPersonAdapter extends BaseAdapter {
    private Context mContext;

    public SearchPersonAdapter(Context context) {
        mContext = context;
    }

    private ArrayList<Person> resultList = new ArrayList<>();

    /**
     * Notifies on every add, so callers adding many people cause one refresh per person.
     */
    public void add(Person t) {
        resultList.add(t);
        notifyDataSetChanged();
    }

    public void clear() {
        resultList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return resultList == null ? 0 : resultList.size();
    }

    @Override
    public Person getItem(int position) {
        return resultList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Person item = getItem(position);

        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // A new row is inflated on every call because convertView is not reused.
        View resultLayout = inflater.inflate(R.layout.view_person_item, parent, false);
        SearchPersonAdapter.DataItemViewHolder holder = new SearchPersonAdapter.DataItemViewHolder(resultLayout);

        holder.name.setText(item.getName());
        // Builds the role text. The first role replaces the empty start and later roles are
        // appended, and each role ends with a newline. For example, roles ["A","B"] give "A\nB\n".
        // A null or empty role list leaves the text empty.
        String pos = "";
        if(item.getRole()!=null){
            for (int i=0; i<item.getRole().size(); i++){
                if(i==0){
                    pos = item.getRole().get(i)+"\n";
                }else{
                    pos += item.getRole().get(i)+"\n";
                }

            }
        }

        holder.position.setText(pos);
        // Loads the picture with the constructor's context, unlike the inflater above, which uses
        // the parent's context.
        Glide.with(mContext).load(item.getImage()).into(holder.image);
        holder.layout.setOnClickListener(new SearchPersonAdapter.OnItemAdapterClick(item));

        return resultLayout;
    }

    /**
     * Captures the person at bind time and opens the result screen for them.
     */
    private class OnItemAdapterClick implements View.OnClickListener {
        private Person model;

        public OnItemAdapterClick(Person model) {
            this.model = model;
        }

        @Override
        public void onClick(View view) {
            mContext.startActivity(ResultTypeNewsActivity.createIntent(mContext, model));
        }
    }


    /**
     * Caches the row's views; the clickable container is looked up by main_layout in
     * view_person_item.
     */
    static class DataItemViewHolder {
        public TextView name;
        public TextView position;
        public ImageView image;
        public View layout;

        public DataItemViewHolder(View view) {
            name = view.findViewById(R.id.name);
            position = view.findViewById(R.id.position);
            image = view.findViewById(R.id.image);
            layout = view.findViewById(R.id.main_layout);
        }
    }

}
