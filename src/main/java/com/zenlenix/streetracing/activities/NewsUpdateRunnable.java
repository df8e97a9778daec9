/*
 * Runnable that calls showWatchListResult on its News screen when run.
 */
package com.zenlenix.streetracing.activities;

class NewsUpdateRunnable implements Runnable {

    NewsUpdateRunnable(News news1) {
        super();
        news = news1;
    }

    @Override
    public void run() {
        news.showWatchListResult();
    }

    final News news;
}
