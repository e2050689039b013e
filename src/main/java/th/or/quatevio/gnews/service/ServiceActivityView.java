/*
 * Screen operations the presenter and activity rely on, including receiving the loaded service
 * list.
 */
package th.or.quatevio.gnews.service;

import java.util.List;

import th.or.quatevio.gnews.model.Service;

public interface ServiceActivityView {
    void initInstance();

    void initToolbar();

    void setServiceAdapter(List<Service> serviceArrayList);
}
