/*
 * Runnable that calls displayFilteredNews(false) on its News screen when run.
 */
package com.zenlenix.streetracing.activities;

class NewsDisableRunnable implements Runnable {

    NewsDisableRunnable(News news1) {
        super();
        news = news1;
    }

    @Override
    public void run() {
        news.displayFilteredNews(false);
    }

    final News news;
}
