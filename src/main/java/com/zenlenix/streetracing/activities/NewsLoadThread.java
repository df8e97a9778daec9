/*
 * Worker thread that passes news.targetId to addToWatchList, then queues refreshCurrentTask on
 * delayHandler unless exiting, paused or needsReload is set.
 */
package com.zenlenix.streetracing.activities;

class NewsLoadThread extends Thread {

    NewsLoadThread(News news1) {
        super();
        news = news1;
    }

    @Override
    public void run() {
        news.addToWatchList(news.targetId);
        if (!news.exiting && !news.paused && !news.needsReload) {
            news.delayHandler.post(news.refreshCurrentTask);
        }
    }

    final News news;
}
