/*
 * Worker thread that calls deleteNews with news.oldestNewsId, read at the moment run starts.
 */
package com.zenlenix.streetracing.activities;

class NewsFetchThread extends Thread {

    NewsFetchThread(News news1) {
        super();
        news = news1;
    }

    @Override
    public void run() {
        news.deleteNews(news.oldestNewsId);
    }

    final News news;
}
