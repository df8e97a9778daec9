package com.zenlenix.streetracing.activities;

/**
 * Delete All off the main thread; posts refreshBountyTask (handleDeleteResult) only while the
 * screen is active.
 */
class NewsDeleteThread extends Thread {

    NewsDeleteThread(News news1) {
        super();
        news = news1;
    }

    @Override
    public void run() {
        news.deleteAllNews();
        if (!news.exiting && !news.paused && !news.needsReload) {
            news.delayHandler.post(news.refreshBountyTask);
        }
    }

    final News news;
}
