/*
 * Shows each Service as a row with a logo loaded by Glide and a name, and forwards row taps to a
 * listener. The adapter reads the list it was given directly for the item count and for binding.
 * The click listener is set separately after construction and must be in place before any row is
 * tapped.
 */
package th.or.quatevio.gnews.service;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import th.or.quatevio.gnews.R;
import th.or.quatevio.gnews.model.Service;

public class ServiceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Used directly for size and position lookups, so it must not be null.
     */
    private List<Service> serviceArrayList;
    private OnServiceClickListener onServiceClickListener;

    public ServiceAdapter(Context context, List<Service> serviceArrayList) {
        this.context = context;
        this.serviceArrayList = serviceArrayList;
    }

    public void setOnServiceClickListener(OnServiceClickListener onServiceClickListener) {
        this.onServiceClickListener = onServiceClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false so that RecyclerView itself adds the row to the parent.
        View view = LayoutInflater.from(context).inflate(R.layout.view_service_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ViewHolder) holder).bind(serviceArrayList.get(position));
    }

    @Override
    public int getItemCount() {
        return serviceArrayList.size();
    }

    /**
     * Inner non-static class, so it can reach the adapter's context and click listener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private Service service;
        private LinearLayout rlRoot;
        private ImageView ivServiceLogo;
        private TextView tvServiceName;

        public ViewHolder(View itemView) {
            super(itemView);

            rlRoot = itemView.findViewById(R.id.rl_root);
            ivServiceLogo = itemView.findViewById(R.id.service_logo);
            tvServiceName = itemView.findViewById(R.id.service_name);
        }

        public void bind(Service service) {
            // The bound Service is remembered so that onClick reports the item this recycled
            // holder currently shows.
            this.service = service;
            Glide.with(context)
                    .load(service.getPic())
                    .into(ivServiceLogo);
            tvServiceName.setText(service.getServiceOrther());
            // Registering the same holder again on each bind just replaces the listener with
            // itself.
            rlRoot.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Only taps on the root layout count. The listener is called without a null check, so
            // setOnServiceClickListener must come first.
            if (v == rlRoot) {
                onServiceClickListener.onServiceClick(service);
            }
        }
    }

    /**
     * Package-private, so only classes in this package can implement it.
     */
    interface OnServiceClickListener {
        void onServiceClick(Service service);
    }
}
