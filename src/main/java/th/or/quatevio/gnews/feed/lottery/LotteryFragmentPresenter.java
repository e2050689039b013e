/*
 * Actions the lottery screen asks of its presenter: load, open date picker.
 */
package th.or.quatevio.gnews.feed.lottery;

public interface LotteryFragmentPresenter {
    void getLottery();
    void clickLayoutDate();

}
