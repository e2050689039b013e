/*
 * Drives a search screen where the user picks a filter, a date range and a keyword, then sees
 * either news or department results in one RecyclerView. Clicks and text changes are checked here
 * and passed to SearchActivityPresenter, which calls back through the SearchActivityView methods
 * with results, next pages or a not-found state. At most one of searchAdapter and
 * departmentAdapter is non-null at a time. That choice, together with the stored newsResult or
 * departmentResult, decides which list the span-size lookup pages through when the last item is
 * laid out. Autocomplete suggestions are kept so that typing a suggested text exactly does not
 * request suggestions again.
 */
package th.or.quatevio.gnews.search;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import th.or.quatevio.gnews.MinistryLandingActivity;
import th.or.quatevio.gnews.NewsDetailActivity;
import th.or.quatevio.gnews.R;
import th.or.quatevio.gnews.base.BaseActivity;
import th.or.quatevio.gnews.model.Department;
import th.or.quatevio.gnews.model.DepartmentResult;
import th.or.quatevio.gnews.model.Ministry;
import th.or.quatevio.gnews.model.NewsModel;
import th.or.quatevio.gnews.model.NewsResult;
import th.or.quatevio.gnews.view.CenterToast;

/**
 * Acts as its own click listener for the filter, date and search rows, and as the listener for
 * share, news and department taps coming from the two adapters.
 */
public class SearchActivity extends BaseActivity implements SearchActivityView, View.OnClickListener, SearchAdapter.OnClickShareListener, SearchAdapter.OnNewsClickListener, DepartmentAdapter.OnDepartmentClickListener {

    private LinearLayout llFilter, llDateStart, llDateEnd, llSearch, llDate;
    private LinearLayout llResult, llResultError;
    private AutoCompleteTextView etSearch;
    private RecyclerView recyclerView;
    private TextView tvFilter, tvDateStart, tvDateEnd;

    private SearchAdapter searchAdapter;
    private DepartmentAdapter departmentAdapter;

    private SearchActivityPresenter presenter;

    /**
     * Shared by both date pickers: each picker opens at its current value and each pick overwrites
     * it, so it starts at the current time and afterwards holds the last date picked or the start
     * date.
     */
    private Calendar calendar;

    private Date dateStart, dateEnd;
    /**
     * Index into the filter list built in showFilterDialog; 0 matches the label set in onCreate,
     * and 1 is the option that hides the date row and skips the date checks.
     */
    private int selectFilter = 0;

    /**
     * Last suggestion the user picked or typed exactly; afterTextChanged sets it when the text
     * equals a stored suggestion.
     */
    private String textSelect;
    /**
     * Suggestions from the most recent autocomplete response, compared against the typed text
     * before asking for more.
     */
    private ArrayList<String> sucgestion;

    /**
     * Latest news page; its pagination next URL is the one loaded when the end of the list is laid
     * out.
     */
    private NewsResult newsResult;
    /**
     * Latest department page, used the same way as newsResult for loading the next department
     * page.
     */
    private DepartmentResult departmentResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        initToolbar();

        llFilter = findViewById(R.id.ll_filter);
        llDateStart = findViewById(R.id.ll_date_start);
        llDateEnd = findViewById(R.id.ll_date_end);
        llSearch = findViewById(R.id.bn_search);
        llResult = findViewById(R.id.ll_result);
        llResultError = findViewById(R.id.ll_result_error);

        etSearch = findViewById(R.id.et_search);

        tvFilter = findViewById(R.id.tv_filter);
        tvFilter.setText("หัวข้อข่าว");

        tvDateStart = findViewById(R.id.tv_date_start);
        tvDateEnd = findViewById(R.id.tv_date_end);

        recyclerView = findViewById(R.id.recycler_view);

        llDate = findViewById(R.id.ll_date);

        // One span per row, so every item fills the width; the lookup below always returns 1 and
        // matters here for its paging side effect.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(gridLayoutManager);

        // The presenter gets this activity as its view and a new interactor that runs the network
        // calls.
        presenter = new SearchActivityPresenterImpl(this, new SearchActivityInteractorImpl());

        calendar = Calendar.getInstance();

        llFilter.setOnClickListener(this);
        llDateStart.setOnClickListener(this);
        llDateEnd.setOnClickListener(this);
        llSearch.setOnClickListener(this);

        // Reaching the last item loads the next page of the current result list
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (searchAdapter != null) {
                    // getSpanSize runs as rows are laid out, so laying out the last row is what
                    // triggers the next-page request; a non-null searchAdapter means news results
                    // are showing.
                    if (position == (searchAdapter.getItemCount() - 1)) {
                        Log.e("TAG", String.valueOf(newsResult == null) );
                        // No pagination object means there is no further page to ask for.
                        if (newsResult.getPagination() != null) {
                            presenter.getMoreSearchNews(newsResult.getPagination().getNext());
                        }
                    }
                } else {
                    // Department results are showing, so the next page comes from
                    // departmentResult's pagination.
                    if (departmentAdapter != null) {
                        if (position == (departmentAdapter.getItemCount() - 1)) {
                            if (departmentResult.getPagination() != null) {
                                presenter.getMoreSearchDepartment(departmentResult.getPagination().getNext());
                            }
                        }
                    }
                }

                return 1;
            }
        });

        // Attaches the watcher that asks for autocomplete suggestions as the user types.
        addTextChange();
    }

    @Override
    public void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toolbar's navigation icon closes the screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void showFilterDialog() {

        // List order defines the index stored in selectFilter and sent to the presenter, so
        // reordering it changes what each index means everywhere below.
        final ArrayList<String> stringArrayList = new ArrayList<>();
        stringArrayList.add("หัวข้อข่าว");
        stringArrayList.add("หน่วยงาน");
        stringArrayList.add("จังหวัด");
        stringArrayList.add("คำเฉพาะ (Keyword / Tag)");

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setAdapter(new FilterAdapter(stringArrayList), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Index 1 hides the date row; onClick and afterTextChanged also drop the date
                // requirement for that index.
                if (which == 1) {
                    llDate.setVisibility(View.GONE);
                } else {
                    llDate.setVisibility(View.VISIBLE);
                }

                tvFilter.setText(stringArrayList.get(which));
                selectFilter = which;
            }
        });

        builder.show();

    }

    @Override
    public void showSelectDateStartDialog() {

        // Opens at the previously chosen start date, or else at whatever calendar holds.
        if (dateStart != null) {
            calendar.setTime(dateStart);
        }

        DatePickerDialog dlg = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker months are zero-based like Calendar.MONTH, so the value goes in
                // unchanged.
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DATE, dayOfMonth);
                dateStart = calendar.getTime();

                // Shows the date as two-digit day, two-digit month and four-digit year separated
                // by hyphens.
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                tvDateStart.setText(sdf.format(dateStart));

                // Only the end label goes back to its placeholder text; dateEnd keeps its value.
                tvDateEnd.setText("วันที่");
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
        dlg.show();
    }

    @Override
    public void showSelectDateEndDialog() {
        // The end picker also opens at the start date when one is set.
        if (dateStart != null) {
            calendar.setTime(dateStart);
        }

        DatePickerDialog dlg = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DATE, dayOfMonth);
                dateEnd = calendar.getTime();
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                tvDateEnd.setText(sdf.format(calendar.getTime()));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
        // calendar still holds the opening date here, since onDateSet runs only after a pick, so
        // the end picker cannot go earlier than the start date, or without one, earlier than
        // calendar's last value.
        dlg.getDatePicker().setMinDate(calendar.getTimeInMillis());
        dlg.show();
    }

    @Override
    public void setSearchAdapter(NewsResult newsResult) {

        // Stored before any checks, so it replaces the previous page even when the new result is
        // null or empty.
        this.newsResult = newsResult;

        if (newsResult != null) {
            if (newsResult.getData() != null) {
                Log.e("setSearchAdapter", "Size " + newsResult.getData().size());
                if (newsResult.getData().size() > 0) {
                    llResult.setVisibility(View.VISIBLE);
                    llResultError.setVisibility(View.GONE);

                    // Clearing the other adapter makes the span lookup page through news from now
                    // on.
                    departmentAdapter = null;
                    // Each search builds a new adapter, so earlier results are replaced rather
                    // than merged.
                    searchAdapter = new SearchAdapter(this, newsResult.getData());
                    searchAdapter.setOnClickShareListener(this);
                    searchAdapter.setOnNewsClickListener(this);
                    searchAdapter.setOnOptionClickListener(new OnOptionClick());

                    recyclerView.setAdapter(searchAdapter);

                } else {
                    llResult.setVisibility(View.GONE);
                    llResultError.setVisibility(View.VISIBLE);
                }
            } else {
                llResult.setVisibility(View.GONE);
                llResultError.setVisibility(View.VISIBLE);
            }
        } else {
            llResult.setVisibility(View.GONE);
            llResultError.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setAutoComplete(final ArrayList<String> result) {
        sucgestion = result;
        // select_dialog_item is a platform layout used for each dropdown row.
        ArrayAdapter adapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_item, result);
        // Threshold 1 lets the dropdown filter and show after a single typed character.
        etSearch.setThreshold(1);
        etSearch.setAdapter(adapter);
        // Opened right away instead of waiting for the next keystroke, since the suggestions
        // arrive after the text was typed.
        etSearch.showDropDown();
        etSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Records the pick; the dropdown then puts the text in the field, which fires
                // afterTextChanged, finds an exact match and sends no new request.
                textSelect = result.get(position);
                etSearch.dismissDropDown();
            }
        });
    }

    @Override
    public void addTextChange() {
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fewer than two characters sends nothing.
                if (s.length() >= 2) {

                    boolean matchesSuggestion = false;
                    etSearch.dismissDropDown();

                    // Text matching a previous suggestion needs no new request
                    if (sucgestion != null) {
                        for (String suggestion : sucgestion) {

                            if (etSearch.getText().toString().equals(suggestion)) {
                                textSelect = etSearch.getText().toString();
                                if (!matchesSuggestion) {
                                    matchesSuggestion = true;
                                }
                            }

                        }
                    }

                    // A request is made only when the text matches no stored suggestion; a match
                    // always sets textSelect, so textSelect alone never stops a request.
                    if (textSelect == null || !matchesSuggestion) {
                        if (dateStart != null && dateEnd != null && selectFilter != 1) {
                            // The filter goes out one-based as a string: index 0 becomes 1, index
                            // 3 becomes 4.
                            presenter.getAutoComplete(etSearch.getText().toString(), String.valueOf(selectFilter + 1), dateStart, dateEnd);
                        } else if (selectFilter == 1) {
                            // Index 1 asks without checking dates, so dateStart and dateEnd may
                            // still be null here.
                            presenter.getAutoComplete(etSearch.getText().toString(), String.valueOf(selectFilter + 1), dateStart, dateEnd);
                        } else {
                            if (selectFilter != 1) {
                                // Other filters without both dates only show the error_search_1
                                // message.
                                CenterToast.makeText(SearchActivity.this, getString(R.string.error_search_1), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                }
            }
        });
    }

    @Override
    public void setDepartmentAdapter(DepartmentResult departmentResult) {

        this.departmentResult = departmentResult;

        // A null or empty result list shows the error panel instead of the list.
        if (departmentResult.getResult() != null) {
            Log.e("setDepartmentAdapter", "Size " + departmentResult.getResult().size());
            if (departmentResult.getResult().size() > 0) {
                llResult.setVisibility(View.VISIBLE);
                llResultError.setVisibility(View.GONE);

                // Clearing the news adapter makes the span lookup page through departments from
                // now on.
                searchAdapter = null;

                departmentAdapter = new DepartmentAdapter(this,
                        departmentResult.getResult());

                departmentAdapter.setOnDepartmentClickListener(this);

                recyclerView.setAdapter(departmentAdapter);
            } else {
                llResult.setVisibility(View.GONE);
                llResultError.setVisibility(View.VISIBLE);
            }
        } else {
            llResult.setVisibility(View.GONE);
            llResultError.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void setMoreSearchAdpater(NewsResult result) {
        // Replacing the stored result advances the next-page URL; the new items are appended to
        // the existing adapter. A page that arrives after a department search is dropped.
        if (searchAdapter != null) {
            newsResult = result;
            searchAdapter.setMoreData(result.getData());
        }
    }

    @Override
    public void setMoreDepartmentData(DepartmentResult result) {
        // Replacing the stored result advances the next-page URL for departments. A page that
        // arrives after a news search is dropped.
        if (departmentAdapter != null) {
            departmentResult = result;
            departmentAdapter.setMoreData(result.getResult());
        }
    }

    @Override
    public void setSearchNotFound() {
        // Hides the list and shows the error panel, leaving both adapters and stored results as
        // they were.
        llResult.setVisibility(View.GONE);
        llResultError.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v == llFilter) {
            showFilterDialog();
        } else if (v == llDateStart) {
            showSelectDateStartDialog();
        } else if (v == llDateEnd) {
            showSelectDateEndDialog();
        } else if (v == llSearch) {

            // Index 1 needs only a keyword, not a date range.
            if (selectFilter == 1) {
                if (etSearch.getText().length() > 0) {
                    presenter.search(selectFilter, etSearch.getText().toString(), dateStart, dateEnd);
                } else {
                    CenterToast.makeText(SearchActivity.this, getString(R.string.error_search_2), Toast.LENGTH_SHORT).show();
                }
            } else {
                // Other filters need both dates and a keyword; a missing date shows
                // error_search_1, and an empty keyword with both dates shows error_search_2.
                if (dateStart != null && dateEnd != null && etSearch.getText().toString().length() > 0) {
                    presenter.search(selectFilter, etSearch.getText().toString(), dateStart, dateEnd);
                } else {
                    if (dateStart != null && dateEnd != null) {
                        if (etSearch.getText().length() == 0) {
                            CenterToast.makeText(SearchActivity.this, getString(R.string.error_search_2), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        CenterToast.makeText(SearchActivity.this, getString(R.string.error_search_1), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    @Override
    public void onShareClick(NewsModel data) {
        showShareDialog(this, data);
    }

    @Override
    public void onSubscribeClick(NewsModel data) {
        clickSubscribe(data);
    }

    @Override
    public void onNewsClick(NewsModel data) {
        startActivity(NewsDetailActivity.createIntent(this, data));
    }

    @Override
    public void onDepartmentClick(Department department) {
        // The department's id and urlJson are copied into a new Ministry, which is what
        // MinistryLandingActivity.createIntent takes.
        Ministry ministry = new Ministry();
        ministry.setId(department.getDepartmentId());
        ministry.setUrlJson(department.getUrlJson());
        startActivity(MinistryLandingActivity.createIntent(this, ministry));
    }

}
