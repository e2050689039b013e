/*
 * Declares the contract for running a tab-list request and reporting its outcome, either tabs or
 * an error, through a nested listener.
 */
package th.or.quatevio.gnews.tab;

import java.util.ArrayList;

import retrofit2.Call;

import th.or.quatevio.gnews.model.Tab;
import th.or.quatevio.gnews.model.TabData;

public interface TabFragmentInteractor {
    void loadTab(Call<TabData> call, final OnLoadTabFinishListener listener);
    interface OnLoadTabFinishListener {
        void onLoadTabSuccess(ArrayList<Tab> tabArrayList);
        void onLoadTabError(Throwable throwable);
    }
}
