/*
 * Lists other government services. It sets up its toolbar and list, then asks a presenter for the
 * services. The presenter hands them back through setServiceAdapter, which builds a ServiceAdapter
 * with this activity as its click listener. Tapping a service opens its link URL with an
 * ACTION_VIEW intent.
 */
package th.or.quatevio.gnews.service;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import th.or.quatevio.gnews.R;
import th.or.quatevio.gnews.base.BaseActivity;
import th.or.quatevio.gnews.model.Service;

/**
 * Government e-services: a list of services, each opening its own link.
 */
public class ServiceActivity extends BaseActivity implements ServiceActivityView, ServiceAdapter.OnServiceClickListener {
    private RecyclerView recyclerView;
    private ServiceActivityPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service);
        initToolbar();
        // Sets recyclerView before the presenter is asked for data, because setServiceAdapter
        // writes into it.
        initInstance();

        presenter = new ServiceActivityPresenterImpl(this, new ServiceActivityInteractorImpl());
        presenter.getServiceOther();
    }

    @Override
    public void initInstance() {
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void setServiceAdapter(List<Service> serviceArrayList) {
        ServiceAdapter adapter = new ServiceAdapter(this, serviceArrayList);
        adapter.setOnServiceClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onServiceClick(Service service) {
        // When no installed app can view the parsed URI, startActivity throws
        // ActivityNotFoundException.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(service.getLinkUrl())));
    }
}
