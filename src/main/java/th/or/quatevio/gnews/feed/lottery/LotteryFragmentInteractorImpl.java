package th.or.quatevio.gnews.feed.lottery;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import th.or.quatevio.gnews.model.LottoData;

public class LotteryFragmentInteractorImpl implements LotteryFragmentInteractor {

    @Override
    public void getLotto(Call<LottoData> call, final OnGetLottoFinishListener listener) {

        call.enqueue(new Callback<LottoData>() {
            @Override
            public void onResponse(Call<LottoData> call, Response<LottoData> response) {
                // Every HTTP response reaches onResponse, whatever its status. Only network or
                // conversion failures reach onFailure. An error status has a null body and is
                // reported as an error.
                if (response.body() != null) {
                    listener.onGetLottoSuccess(response.body().getData());
                } else {
                    listener.onGetLottoError(new Throwable());
                }
            }

            @Override
            public void onFailure(Call<LottoData> call, Throwable t) {
                listener.onGetLottoError(t);
            }
        });

    }
}
