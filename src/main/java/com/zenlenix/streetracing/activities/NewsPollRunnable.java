/*
 * Loop for a thread of its own that queues refreshStatsTask on uiHandler about once a second until
 * interrupted.
 */
package com.zenlenix.streetracing.activities;

class NewsPollRunnable implements Runnable {

    NewsPollRunnable(News news1) {
        super();
        news = news1;
    }

    @Override
    public void run() {
        do {
            if (Thread.currentThread().isInterrupted()) {
                return;
            }
            news.uiHandler.post(news.refreshStatsTask);
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException interruptedexception) {
                // The thrown exception clears the interrupt flag, so setting it again makes the
                // next pass return.
                Thread.currentThread().interrupt();
            }
        } while (true);
    }

    final News news;
}
