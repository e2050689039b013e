/*
 * Screen callbacks: show all entries in a date dialog, or display one entry.
 */
package th.or.quatevio.gnews.feed.lottery;

import java.util.ArrayList;

import th.or.quatevio.gnews.model.Lotto;

public interface LotteryFragmentView {
    void showDateDialog(ArrayList<Lotto> lottoArrayList);
    void setDefaultData(Lotto lotto);



}
