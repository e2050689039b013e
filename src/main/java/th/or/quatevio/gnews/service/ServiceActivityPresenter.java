/*
 * Entry point the screen calls to start loading the service list.
 */
package th.or.quatevio.gnews.service;

public interface ServiceActivityPresenter {
    void getServiceOther();
}
