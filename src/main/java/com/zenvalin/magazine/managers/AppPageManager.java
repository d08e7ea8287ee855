/*
 * Keeps the bundle's app pages and picks which ones to show where. updatePages replaces the list.
 * Each page belongs to one place (launch, side menu or purchase) and is filtered by reader-status
 * flags that callers set as public fields. The side menu list is a snapshot taken by
 * checkPageForSideMenu, so it must be called again after the pages or flags change. Chosen pages
 * open in ModalWebViewActivity from the application context.
 */
package com.zenvalin.magazine.managers;

import android.content.Intent;

import com.zenvalin.magazine.activities.ModalWebViewActivity;
import com.zenvalin.magazine.models.AppPage;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * The bundle's app pages, shown on launch, in the side menu or after a purchase when the reader's status
 * allows.
 */
public class AppPageManager {

    private static final AppPageManager ourInstance = new AppPageManager();

    public static AppPageManager getInstance() {
        return ourInstance;
    }

    private AppPageManager() {}

    /**
     * Read by isAllowed each time pages are filtered. They start false, so a page tied to a status
     * stays hidden until its flag is set.
     */
    public boolean isUserHasLogin;
    public boolean isUserHasRegister;
    public boolean isDownloaded;
    public boolean isSubscribed;
    public boolean isPurchased;

    private List<AppPage> mPages = new ArrayList<>();
    private List<AppPage> mSideMenuPages = new ArrayList<>();

    public void updatePages(JSONArray pages) {
        mPages = new ArrayList<>();
        // A null array gives an empty list, and entries that are not objects are skipped.
        for (int i = 0; pages != null && i < pages.length(); i++) {
            if (pages.optJSONObject(i) != null) mPages.add(new AppPage(pages.optJSONObject(i)));
        }
    }

    private boolean isAllowed(AppPage page) {
        switch (page.getReaderStatus()) {
            case "login": return isUserHasLogin;
            case "register": return isUserHasRegister;
            case "download": return isDownloaded;
            case "subscribe": return isSubscribed;
            case "purchase": return isPurchased;
            // Any other status value puts no condition on the page.
            default: return true;
        }
    }

    private List<AppPage> getPages(String showOn) {
        List<AppPage> pages = new ArrayList<>();
        for (AppPage page : mPages) {
            if (page.getShowOn().equals(showOn) && isAllowed(page)) pages.add(page);
        }
        return pages;
    }

    public void checkPageForSideMenu() {
        mSideMenuPages = getPages("side_menu");
    }

    public List<AppPage> getPagesSideMenus() {
        return mSideMenuPages;
    }

    /** Shows the first launch page that the reader has not seen yet. */
    public void showPageOnLaunch() {
        for (AppPage page : getPages("launch")) {
            // The shown mark is kept in preferences per page id, so one unseen page shows per
            // launch. With pages A and B unseen, the first launch shows A, the next shows B, and
            // after that none.
            String key = "com.zenvalin.AppPageShown." + page.getPageId();
            if (!SharedPreferenceManager.getInstance().getBooleanWithKey(key, false)) {
                SharedPreferenceManager.getInstance().saveBooleanWithKey(key, true);
                showPage(page);
                return;
            }
        }
    }

    public void showPageOnSideMenu(String pageId) {
        for (AppPage page : mSideMenuPages) {
            // Every side menu page with this id opens, not only the first.
            if (page.getPageId().equals(pageId)) showPage(page);
        }
    }

    public void showPageOnPurchase() {
        List<AppPage> pages = getPages("purchase");
        if (!pages.isEmpty()) showPage(pages.get(0));
    }

    private void showPage(AppPage page) {
        Intent intent = new Intent(ApplicationManager.getInstance(), ModalWebViewActivity.class);
        intent.putExtra("url", page.getPageContent());
        // Starting an activity from the application context rather than from an Activity requires
        // a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ApplicationManager.getInstance().startActivity(intent);
    }
}
