/*
 * Presenter that builds a Retrofit client, hands the lotto call to the interactor and receives the
 * result as that call's listener. On success it sorts the list newest first, keeps it for the date
 * dialog and shows the first entry; errors are only logged. clickLayoutDate passes on the kept
 * list, so the list is null until a load has succeeded.
 */
package th.or.quatevio.gnews.feed.lottery;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import th.or.quatevio.gnews.common.ApiService;
import th.or.quatevio.gnews.factory.HttpClientFactory;
import th.or.quatevio.gnews.model.Lotto;
import th.or.quatevio.gnews.model.LottoData;

public class LotteryFragmentPresenterImpl implements LotteryFragmentPresenter , LotteryFragmentInteractor.OnGetLottoFinishListener {

    private LotteryFragmentView view;
    private LotteryFragmentInteractor interactor;
    private ArrayList<Lotto> lottoArrayList;

    public LotteryFragmentPresenterImpl(LotteryFragmentView view, LotteryFragmentInteractor interactor) {
        this.view = view;
        this.interactor = interactor;
    }

    @Override
    public void getLottery() {

        Retrofit retrofit = new Retrofit.Builder().baseUrl("https://api-host.example/").addConverterFactory(GsonConverterFactory.create()).client(HttpClientFactory.getInstance()).build();

        ApiService service = retrofit.create(ApiService.class);

        Call<LottoData> call = service.getLotto();

        interactor.getLotto(call,this);
    }

    @Override
    public void clickLayoutDate() {
        view.showDateDialog(lottoArrayList);

    }

    @Override
    public void onGetLottoSuccess(ArrayList<Lotto> lottoArrayList) {

        // newest date first
        Collections.sort(lottoArrayList, new Comparator<Lotto>() {
            @Override
            public int compare(Lotto o1, Lotto o2) {

                // Dates parse as day-month-year; passing them to compareTo in swapped order puts
                // later dates first.
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                try {

                    Date date1 = sdf.parse(o1.getDate());
                    Date date2 = sdf.parse(o2.getDate());

                    return date2.compareTo(date1);

                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // If either date fails to parse, the pair compares equal and, since
                // Collections.sort is stable, keeps its input order.
                return 0;
            }
        });

        this.lottoArrayList = lottoArrayList;
        // After the sort, index 0 holds the entry with the latest date.
        view.setDefaultData(lottoArrayList.get(0));
    }

    @Override
    public void onGetLottoError(Throwable t) {

        Log.e("onGetLottoError", t.toString());

    }
}
