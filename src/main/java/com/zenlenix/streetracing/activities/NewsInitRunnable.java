/*
 * Runnable that updates the News time labels first and then refreshes the current values.
 */
package com.zenlenix.streetracing.activities;

class NewsInitRunnable implements Runnable {

    NewsInitRunnable(News news1) {
        super();
        news = news1;
    }

    @Override
    public void run() {
        news.updateTimeLabels();
        news.refreshCurrentValues();
    }

    final News news;
}
