/*
 * Wheel adapter for a slot-machine view, mixing promo icons with three fixed fruit and seven
 * symbols. The constructor builds and shuffles the item list, then reports its size to the
 * CountingListener. Each getItem call then reports exactly one onFetchCompleted, either at once
 * for resources and cached bitmaps or later from the fetch callback. Fetched bitmaps are cached on
 * the Model, so binding the same item again needs no new fetch.
 */
package com.zaldenia.playads.delegate.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zaldenia.playads.http.image.CountingListener;
import com.zaldenia.playads.http.image.ImageFetchListenerAdapter;
import com.zaldenia.playads.http.image.ImageFetcher;
import com.zaldenia.playads.model.Promo;
import com.zaldenia.playads.ui.widget.kankan.adapter.AbstractWheelAdapter;
import com.zaldenia.playads.util.Res;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class SlotWheelViewAdapter extends AbstractWheelAdapter {

	/**
	 * One wheel slot. A promo entry has imgResId -1 and gets bm after its first fetch. A filler
	 * symbol has a null promo and a drawable id.
	 */
	private static class Model {
        final Promo promo;
        final int imgResId;
        Bitmap bm; // loaded later

        Model(Promo promo, int imgResId) {
            this.promo = promo;
            this.imgResId = imgResId;
        }
    }
	
	/**
	 * Drawable names resolved through Res.drawableId and added as non-promo filler symbols.
	 */
	private static final String[] DUMMIES = {
		"al_slots_banana",
		"al_slots_cherry",
		"al_slots_seven"
	};
	
	private final LayoutInflater layoutInflater;
	private final ImageFetcher imageFetcher;
	private final CountingListener countingListener;
	private final ArrayList<Model> list = new ArrayList<Model>();
	private final Context ctx;

	public SlotWheelViewAdapter(Context ctx, CountingListener countingListener, ImageFetcher imageFetcher, List<Promo> promos) {
		this.ctx = ctx;
		this.imageFetcher = imageFetcher;
		this.countingListener = countingListener;
		layoutInflater = LayoutInflater.from(ctx);

		for (Promo pr : promos) {
            list.add(new Model(pr, -1));
		}
		for (String dummy : DUMMIES) {
			list.add(new Model(null, Res.drawableId(ctx, dummy)));
		}

		Collections.shuffle(list);

		// Reports the total up front, one item per promo plus the fillers. For example, 5 promos
		// give 8.
		countingListener.incrementCount(getItemsCount());
	}

	@Override
	public int getItemsCount() {
		return list.size();
	}

	public Promo getPromo(int index) {
		return list.get(index).promo;
	}
	
	/**
	 * Returns -1 when the promo is absent. Filler entries never match, because their promo is
	 * null.
	 */
	public int getIndex(Promo promo) {
		for (int i = 0; i < list.size(); ++i) {
            Model m = list.get(i);
			if (promo.equals(m.promo)) {
				return i;
			}
		}
		return -1;
	}

    // binds every item once so all images get loaded up front
	public void prefill() {
        // Binding with a null view and parent inflates a fresh view for each index. This starts
        // every fetch and fills each promo's bm cache.
        for (int i = 0; i < getItemsCount(); ++i) {
            getItem(i, null, null);
        }
    }
	
	/**
	 * Image views whose fetch is still running. The fetch callback removes each view again.
	 */
	private HashSet<ImageView> wip = new HashSet<ImageView>();

    @Override
	public View getItem(int index, View view, ViewGroup parent) {
		if( view == null ) {
			view = layoutInflater.inflate( Res.layoutId(ctx, "al_view_slot_img"), null);
		}
    	ImageView imgView = Res.findViewById(view, "view_img");

        final Model model = list.get(index);
		// A positive imgResId marks a filler symbol. Promo entries, which use -1, fall through to
		// the cached-bitmap or fetch branches.
		if (model.imgResId > 0) {
			imgView.setImageResource(model.imgResId);
			countingListener.onFetchCompleted(null, null, null);	
		} else if (model.bm != null) {
            imgView.setImageBitmap(model.bm);
            countingListener.onFetchCompleted(null, null, null);
        } else {
			wip.add(imgView);
			ImageFetchListenerAdapter listenerWrapper = new ImageFetchListenerAdapter() {
				@Override
				public void onFetchCompleted(ImageView imageView, String imgUrl, Bitmap bm) {
                    wip.remove(imageView);
                    // Caches the bitmap on the model, so later binds of this index take the cached
                    // branch instead of fetching again.
                    model.bm = bm;
					countingListener.onFetchCompleted(imageView, imgUrl, bm);
				}
			};
			imageFetcher.attachScaledRounded(model.promo.getIconUrl(), imgView, listenerWrapper);
		}
		return view;
	}

}
