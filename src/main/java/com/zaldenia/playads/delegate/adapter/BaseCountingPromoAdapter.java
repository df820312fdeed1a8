/*
 * Base adapter for promo lists that sends the CountingListener a one-time total of the items it
 * expects to show. The public three-argument getView first runs calcTotal and then hands off to
 * the subclass's two-argument getView. calcTotal reports once, the first time a lower position is
 * requested; the number is passed through adjustTotalCount first. Subclasses get the shared
 * ImageFetcher and listener for loading each cell's images.
 */
package com.zaldenia.playads.delegate.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zaldenia.playads.http.image.CountingListener;
import com.zaldenia.playads.http.image.ImageFetcher;
import com.zaldenia.playads.model.Promo;

import org.droidparts.adapter.widget.ArrayAdapter;

public abstract class BaseCountingPromoAdapter extends ArrayAdapter<Promo> {

    protected final ImageFetcher imageFetcher;
    protected final CountingListener countingListener;

    public BaseCountingPromoAdapter(Context ctx, ImageFetcher imageFetcher, CountingListener countingListener) {
        super(ctx);
        this.imageFetcher = imageFetcher;
        this.countingListener = countingListener;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        calcTotal(position);
        return getView(position, convertView);
    }

    private int prevPos = 0;
    /**
     * prevPos only rises until a lower position arrives, so it holds the highest position seen.
     * For example, positions 0, 1, 2, 3 then 0 report adjustTotalCount(4), and prevPos becomes -1,
     * which stops all further counting.
     */
    private void calcTotal(int position) {
        if( prevPos != -1 ) {
            if(position < prevPos) {
                int count = adjustTotalCount(prevPos+1);
                countingListener.incrementCount(count);
                prevPos = -1;
            } else {
                prevPos = position;
            }
        }
    }

    protected int adjustTotalCount(int count) {
        return count;
    }

    protected abstract View getView(int position, View convertView);

}
