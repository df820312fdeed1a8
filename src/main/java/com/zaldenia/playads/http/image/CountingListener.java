package com.zaldenia.playads.http.image;

import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

/**
 * Runs the callback once on the constructing thread, 200 ms after completed or failed fetches
 * catch up with the added count.
 */
public final class CountingListener extends ImageFetchListenerAdapter {

    private final Handler handler;
    private final Runnable callback;
    private int count = 0;
    private boolean fired = false;

    public CountingListener(Runnable callback) {
        this.callback = callback;
        this.handler = new Handler();
    }

    public void incrementCount(int count) {
        // Cancels a callback still waiting out its delay and re-arms firing, so newly added
        // fetches postpone it.
        handler.removeMessages(0);
        fired = false;
        this.count += count;
    }
    
    public void reset() {
        incrementCount(-count);
    }

    @Override
    public void onFetchCompleted(ImageView imageView, String imgUrl, Bitmap bm) {
        --count;
        // Completions and failures decrement. Below zero still fires, but only once.
        if (count <= 0 && !fired) {
            fired = true;
            handler.removeMessages(0);
            // run the callback slightly delayed once all fetches are done
            handler.postDelayed(callback, 200);
        }
    }

    @Override
    public void onFetchFailed(ImageView imageView, String imgUrl, Exception e) {
        onFetchCompleted(imageView, imgUrl, null);
    }

}
