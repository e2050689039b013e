/*
 * Builds a MenuBuilder from a menu resource and shows it through MenuPopupHelper with icons forced
 * on. A click on an item goes to the listener with the news item stored at that moment. inflate
 * must run before show, while setNewsModel and setOnMenuItemClickListener may be called any time
 * before the click.
 */
package th.or.quatevio.gnews.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;

import th.or.quatevio.gnews.model.NewsModel;

/**
 * Popup menu at an anchor view that shows its items' icons and hands the clicked item together
 * with the stored news item to the listener.
 */
@SuppressLint("RestrictedApi")
public class PopupIconMenu {
    private final Context context;
    private final View anchor;
    private final MenuBuilder menu;
    private NewsModel newsModel;
    private OnMenuItemClickListener listener;

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(MenuItem item, NewsModel newsModel);
    }

    public PopupIconMenu(Context context, View anchor) {
        this.context = context;
        this.anchor = anchor;
        menu = new MenuBuilder(context);
        menu.setCallback(new MenuBuilder.Callback() {
            @Override
            public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
                // Returns false when no listener is set, leaving the click unhandled. newsModel is
                // read at click time, so the last value set is passed, which may be null.
                return listener != null && listener.onMenuItemClick(item, newsModel);
            }

            @Override
            public void onMenuModeChange(MenuBuilder menu) {
            }
        });
    }

    public void inflate(int menuRes) {
        new MenuInflater(context).inflate(menuRes, menu);
    }

    public void setNewsModel(NewsModel newsModel) {
        this.newsModel = newsModel;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.listener = listener;
    }

    public void show() {
        // Each show makes a new helper, so every call opens a fresh popup over the same menu.
        MenuPopupHelper helper = new MenuPopupHelper(context, menu, anchor);
        // Popup menus hide item icons unless this is forced.
        helper.setForceShowIcon(true);
        helper.show();
    }
}
