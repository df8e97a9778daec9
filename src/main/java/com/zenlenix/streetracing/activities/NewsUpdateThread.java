/*
 * Worker thread that runs fetchBountyAmount, then queues refreshNewsTask on delayHandler whatever
 * the screen's flags are.
 */
package com.zenlenix.streetracing.activities;

class NewsUpdateThread extends Thread {

    NewsUpdateThread(News news1) {
        super();
        news = news1;
    }

    @Override
    public void run() {
        news.fetchBountyAmount();
        news.delayHandler.post(news.refreshNewsTask);
    }

    final News news;
}
