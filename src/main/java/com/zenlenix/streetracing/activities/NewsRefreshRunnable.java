/*
 * Runnable that calls startFightActions on its News screen when run.
 */
package com.zenlenix.streetracing.activities;

class NewsRefreshRunnable implements Runnable {

    NewsRefreshRunnable(News news1) {
        super();
        news = news1;
    }

    @Override
    public void run() {
        news.startFightActions();
    }

    final News news;
}
