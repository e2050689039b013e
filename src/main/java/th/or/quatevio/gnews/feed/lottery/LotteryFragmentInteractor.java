/*
 * Contract for running a prepared Retrofit lotto call and reporting the parsed list, or a failure,
 * through the listener.
 */
package th.or.quatevio.gnews.feed.lottery;

import java.util.ArrayList;

import retrofit2.Call;

import th.or.quatevio.gnews.model.Lotto;
import th.or.quatevio.gnews.model.LottoData;

public interface LotteryFragmentInteractor {

    interface OnGetLottoFinishListener {
        void onGetLottoSuccess(ArrayList<Lotto> lottoArrayList);
        void onGetLottoError(Throwable t);
    }

    void getLotto(Call<LottoData> call, OnGetLottoFinishListener listener);
}
