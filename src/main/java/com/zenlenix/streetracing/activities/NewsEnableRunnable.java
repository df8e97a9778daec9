/*
 * Runnable that calls displayNews(true) on its News screen when run.
 */
package com.zenlenix.streetracing.activities;

class NewsEnableRunnable implements Runnable {

    NewsEnableRunnable(News news1) {
        super();
        news = news1;
    }

    @Override
    public void run() {
        news.displayNews(true);
    }

    final News news;
}
