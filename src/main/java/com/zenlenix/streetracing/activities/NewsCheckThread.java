/*
 * Worker thread that runs loadNews, then queues refreshEnergyTask on delayHandler unless exiting,
 * paused or needsReload is set.
 */
package com.zenlenix.streetracing.activities;

class NewsCheckThread extends Thread {

    NewsCheckThread(News news1) {
        super();
        news = news1;
    }

    @Override
    public void run() {
        news.loadNews();
        if (!news.exiting && !news.paused && !news.needsReload) {
            news.delayHandler.post(news.refreshEnergyTask);
        }
    }

    final News news;
}
