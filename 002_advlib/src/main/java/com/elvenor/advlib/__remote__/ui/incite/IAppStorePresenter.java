/*
 * AppStorePresenterImpl implements it for the pages. Loads answer later through the page's show
 * methods, the two coin totals return scaled sums at once, and addCoin answers through the page
 * and the listener.
 */
package com.elvenor.advlib.__remote__.ui.incite;

import android.content.Context;
import android.view.View;

import com.elvenor.advlib.__remote__.ui.elements.ApkItemView;
import com.elvenor.advlib.__remote__.ui.incite.taskcenter.AddCoinListener;

/** Loads the tasks of the task centre, downloads their apps and claims their coins. */
public interface IAppStorePresenter {
    void addCoin(IAppStore app, View button, AddCoinListener listener);

    void loadTaskGrade(Context context);

    void loadPendingTask(Context context);

    int loadGotCoin();

    int loadToDoCoin();

    void startDownloadApp(Task task);

    /** Who hears of the download of the task's app. */
    void setDownloadListener(Task task, ApkItemView.DownloadStateListener listener);
}
