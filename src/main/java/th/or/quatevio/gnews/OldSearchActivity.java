/*
 * Collects a search text, a search kind (news, person or crop) and, for news, a window of 7, 15 or
 * 30, then opens the matching result screen with an ObjSearch holding them. The three radio
 * buttons and their text labels share listener classes, which check one button, clear the other
 * two and record findType. The filter label opens a popup whose rows set both newsType and the
 * label text. onCreate sets the defaults to news and 7, and the find button reads both fields only
 * at the moment it is tapped.
 */
package th.or.quatevio.gnews;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import th.or.quatevio.gnews.model.ObjSearch;
import th.or.quatevio.gnews.view.CustomEditText;

public class OldSearchActivity extends AbstractActivity {

    /**
     * These values are copied into ObjSearch through setFindType, so result screens receive these
     * exact numbers.
     */
    private static final int FIND_NEWS = 0;
    private static final int FIND_PERSON = 1;
    private static final int FIND_CROP = 2;

    /**
     * Passed unchanged through setNewsType; each matches a popup row and its before_7, before_15
     * or before_30 label.
     */
    private static final int TYPE_7 = 7;
    private static final int TYPE_15 = 15;
    private static final int TYPE_30 = 30;

    private View cancel;
    private RadioButton radioNews;
    private RadioButton radioPerson;
    private RadioButton radioCrop;
    private TextView news;
    private TextView person;
    private TextView crop;
    private TextView newsFilter;
    private Button find;
    private CustomEditText txtFind;

    /**
     * Current kind and window; set only by the listeners and read by OnFindClickListener.
     */
    private int findType;
    private int newsType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_old_search);

        cancel = findViewById(R.id.cancel);
        radioNews = findViewById(R.id.radioNews);
        radioPerson = findViewById(R.id.radioPerson);
        radioCrop = findViewById(R.id.radioCrop);

        news = findViewById(R.id.news);
        person = findViewById(R.id.person);
        crop = findViewById(R.id.crop);

        newsFilter = findViewById(R.id.news_filter);

        find = findViewById(R.id.find);

        txtFind = findViewById(R.id.txtFind);

        cancel.setOnClickListener(new OnCancelClick());
        radioNews.setOnClickListener(new OnRadioNewsClick());
        radioPerson.setOnClickListener(new OnRadioPersonClick());
        radioCrop.setOnClickListener(new OnRadioCropClick());

        // A tap on the text label acts exactly like a tap on its radio button, since the same
        // listener classes are used.
        news.setOnClickListener(new OnRadioNewsClick());
        person.setOnClickListener(new OnRadioPersonClick());
        crop.setOnClickListener(new OnRadioCropClick());

        newsFilter.setOnClickListener(new OnNewsFilterClick());
        find.setOnClickListener(new OnFindClickListener());

        findType = FIND_NEWS;
        newsType = TYPE_7;
    }

    /**
     * Inflates a new popup on every call; p is the filter label's top-left corner on screen, as
     * found by OnNewsFilterClick.
     */
    private void showStatusPopup(Point p) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.popup_filter, null);
        View layout7 = layout.findViewById(R.id.layout_7);
        View layout15 = layout.findViewById(R.id.layout_15);
        View layout30 = layout.findViewById(R.id.layout_30);

        final PopupWindow changeStatusPopUp = new PopupWindow(OldSearchActivity.this);
        changeStatusPopUp.setContentView(layout);
        changeStatusPopUp.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        changeStatusPopUp.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        changeStatusPopUp.setFocusable(true);

        // With NO_GRAVITY the x and y are absolute window positions; for a label at (300, 400) the
        // popup appears at (280, 450), a little left of and below it.
        changeStatusPopUp.showAtLocation(getWindow().getDecorView(), Gravity.NO_GRAVITY, p.x - 20, p.y + 50);

        layout7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newsFilter.setText(getResources().getString(R.string.before_7));
                // newsType changes only in these three row handlers; each also updates the label
                // and closes the popup.
                newsType = TYPE_7;
                changeStatusPopUp.dismiss();
            }
        });

        layout15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newsFilter.setText(getResources().getString(R.string.before_15));
                newsType = TYPE_15;
                changeStatusPopUp.dismiss();
            }
        });

        layout30.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newsFilter.setText(getResources().getString(R.string.before_30));
                newsType = TYPE_30;
                changeStatusPopUp.dismiss();
            }
        });
    }




    /**
     * ###==== class listener ====###
     */
    private class OnCancelClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    private class OnRadioNewsClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Each listener sets all three buttons itself, so exactly one stays checked whichever
            // was tapped.
            radioNews.setChecked(true);
            radioPerson.setChecked(false);
            radioCrop.setChecked(false);
            findType = FIND_NEWS;
        }
    }

    private class OnRadioPersonClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            radioNews.setChecked(false);
            radioPerson.setChecked(true);
            radioCrop.setChecked(false);
            findType = FIND_PERSON;
        }
    }

    private class OnRadioCropClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            radioNews.setChecked(false);
            radioPerson.setChecked(false);
            radioCrop.setChecked(true);
            findType = FIND_CROP;
        }
    }

    private class OnFindClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Only an exactly empty text is refused with a toast; text made of spaces is not empty
            // and still starts a search.
            if(!txtFind.getText().toString().equals("")) {
                ObjSearch search = new ObjSearch();
                search.setTextSearch(txtFind.getText().toString());
                // Only a news search carries newsType; person and crop searches send just the text
                // and the kind.
                if(findType == FIND_NEWS) {
                    search.setFindType(FIND_NEWS);
                    search.setNewsType(newsType);
                    startActivity(SearchResultNewsActivity.createIntent(OldSearchActivity.this, search));
                } else if(findType == FIND_PERSON) {
                    search.setFindType(FIND_PERSON);
                    startActivity(SearchResultPersonActivity.createIntent(OldSearchActivity.this, search));
                } else if(findType == FIND_CROP) {
                    search.setFindType(FIND_CROP);
                    startActivity(SearchResultCropActivity.createIntent(OldSearchActivity.this, search));
                }

            } else {
                Toast.makeText(OldSearchActivity.this, R.string.pls_full_fill_search, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private class OnNewsFilterClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int[] location = new int[2];

            // Get the x, y location and store it in the location[] array
            // location[0] = x, location[1] = y.
            v.getLocationOnScreen(location);

            //Initialize the Point with x, and y positions
            Point point = new Point();
            point.x = location[0];
            point.y = location[1];

            // Anchors the popup to the label that was tapped.
            showStatusPopup(point);
        }
    }
}
