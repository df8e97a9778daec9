/*
 * Worker thread that runs fetchFilteredNews with its constructor index, then queues
 * refreshTimesTask on delayHandler with no check of the screen's flags.
 */
package com.zenlenix.streetracing.activities;

class NewsIndexThread extends Thread {

    NewsIndexThread(News news1, int i) {
        super();
        news = news1;
        index = i;
    }

    @Override
    public void run() {
        news.fetchFilteredNews(index);
        news.delayHandler.post(news.refreshTimesTask);
    }

    final News news;
    private final int index;
}
