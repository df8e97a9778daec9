/*
 * Runnable that calls handleDeleteResult on its News screen when run.
 */
package com.zenlenix.streetracing.activities;

class NewsReloadRunnable implements Runnable {

    NewsReloadRunnable(News news1) {
        super();
        news = news1;
    }

    @Override
    public void run() {
        news.handleDeleteResult();
    }

    final News news;
}
