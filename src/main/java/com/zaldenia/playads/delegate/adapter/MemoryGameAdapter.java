/*
 * Memory-match card game over promo icons, shown as 16 cells. setContent fills and shuffles the
 * cells. getView records each cell's CellHolder by position and loads a shared back image and the
 * promo icon. Clicks flip cards and track the first open card; a second card starts a delayed
 * check. The check either blinks both overlays and notifies the win listener, or flips both cards
 * back. The untouchable flag blocks input while hints, checks and animations run, and all delayed
 * work is posted on one main Handler.
 */
package com.zaldenia.playads.delegate.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.zaldenia.playads.http.image.CountingListener;
import com.zaldenia.playads.http.image.ImageFetcher;
import com.zaldenia.playads.model.Promo;
import com.zaldenia.playads.model.settings.Settings;
import com.zaldenia.playads.ui.anim.FlipAnimationHelper;
import com.zaldenia.playads.util.Res;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;

public class MemoryGameAdapter extends BaseCountingPromoAdapter implements View.OnClickListener {

    public interface MemoryGameWinListener {
        void notifyWon(Promo p);
    }

    private static final int GAMES_COUNT = 16;
    private static final int BLINKING_TOTAL_TIME = 1000;
    private static final int FLIP_DURATION = 100;
    private static final int BLINK_COUNT = 4;
    private static final long RESET_DELAY = 500;
    private static final long HINT_DELAY = 1000;

    private final Settings settings;
    private final Handler mHandler;
    /**
     * Maps each bound position to its holder. showHint draws random keys from 0 to size-1, so it
     * relies on every position from 0 being bound. The map is cleared after a win.
     */
    private final HashMap<Integer, CellHolder> holders = new HashMap<Integer, CellHolder>();
    /**
     * Card flipped by the first click of a pair, or null when no card is waiting for a partner.
     */
    private CellHolder firstOpenedHolder;
    private boolean untouchable;
    private MemoryGameWinListener mWinListener;

    public MemoryGameAdapter(Context ctx, ImageFetcher imageFetcher, Settings settings, CountingListener countingListener, MemoryGameWinListener listener) {
        super(ctx, imageFetcher, countingListener);
        this.settings = settings;
        this.mWinListener = listener;
        mHandler = new Handler();
    }

    @Override
    public void setContent(Collection<Promo> coll) {
        // The content is always replaced by exactly GAMES_COUNT cells built by spreadGames,
        // whatever the size of the input.
        super.setContent(spreadGames(GAMES_COUNT, coll));
    }

    @Override
    protected int adjustTotalCount(int count) {
        // Each cell fetches two images, back and front. So 16 cells seen before wrapping report
        // 32.
        return count * 2;
    }

    @Override
    protected View getView(int pos, View view) {
        if (view == null) {
            view = Res.inflate(getContext(), "al_memory_game_cell");
            CellHolder holder = new CellHolder();
            holder.flipperView = Res.findViewById(view, "al_view_flipper");
            holder.backView = Res.findViewById(view, "al_view_back");
            holder.frontView = Res.findViewById(view, "al_view_front");
            holder.overlayView = Res.findViewById(view, "al_view_overlay");
            view.setTag(holder);
            // The adapter itself handles every cell click, and finds the cell through the
            // CellHolder in the view's tag.
            view.setOnClickListener(this);
        }

        CellHolder holder = (CellHolder) view.getTag();
        holders.put(pos, holder);

        Promo game = getItem(pos);
        holder.position = pos;

        String frontUrl = game.getIconUrl();
        // Every cell uses the first memory card image as its back, so settings must provide at
        // least one.
        String backUrl = settings.assets.memoryCardImages.get(0).portraitUrl;
        imageFetcher.attachUnscaled(backUrl, holder.backView, countingListener);
        imageFetcher.attachScaledRounded(frontUrl, holder.frontView, countingListener);

        return view;
    }

    @Override
    public void onClick(View view) {
        // Clicks are ignored while untouchable, and a click on the already open card does nothing,
        // so it cannot pair with itself.
        if (untouchable) {
            return;
        }
        final CellHolder holder = (CellHolder) view.getTag();
        if (holder == firstOpenedHolder) {
            return;
        }
        holder.flip();

        if (firstOpenedHolder != null) {
            startCheckForWinTask(holder);
        } else {
            firstOpenedHolder = holder;
        }
    }

    public void showHint() {
        // Blocks clicks for HINT_DELAY while two cards are shown. The loop retries until it finds
        // two cells with different promos, neither at position 0.
        untouchable = true;
        int maxIdx = holders.size();
        Random rand = new Random();
        CellHolder h1, h2;
        Promo p1, p2;
        do {
            h1 = holders.get(rand.nextInt(maxIdx));
            h2 = holders.get(rand.nextInt(maxIdx));
            p1 = getItem(h1.position);
            p2 = getItem(h2.position);
        } while (p1.equals(p2) || h1.position == 0 || h2.position == 0); // pick two different games, never the first cell
        final CellHolder ch1 = h1;
        final CellHolder ch2 = h2;
        ch1.flip();
        ch2.flip();
        mHandler.postDelayed(new Runnable() {
            public void run() {
                ch1.flip();
                ch2.flip();
                untouchable = false;
            }
        }, HINT_DELAY);
    }

    private void reset(CellHolder holder) {
        holder.flip();
        firstOpenedHolder.flip();
        firstOpenedHolder = null;
    }

    /**
     * Sets untouchable before the delayed check. Only the mismatch path clears it, after flipping
     * both cards back. On a match the flag stays set while the blink and win callback run.
     */
    public void startCheckForWinTask(final CellHolder holder) {
        untouchable = true;

        Promo p1 = getItem(firstOpenedHolder.position);
        Promo p2 = getItem(holder.position);
        boolean sameGame = p1.equals(p2);

        if (sameGame) {
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    winBlink(firstOpenedHolder.overlayView, holder.overlayView);
                }
            };
            // A match blinks after 200 ms, letting the second card's flip finish first.
            mHandler.postDelayed(r, 200L);
        } else {
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    reset(holder);
                    untouchable = false;
                }
            };
            mHandler.postDelayed(r, RESET_DELAY);
        }
    }

    /**
     * Uses the first num promos in order and fills any missing cells with random picks from the
     * input, then shuffles. For example, 10 promos give cells for promos 0 to 9 plus 6 random
     * repeats. More than num promos leaves the extras unused. An empty input makes nextInt(0)
     * throw.
     */
    private static ArrayList<Promo> spreadGames(int num, Collection<Promo> coll) {
        ArrayList<Promo> inGames = new ArrayList<Promo>(coll);
        Random r = new Random();
        ArrayList<Promo> spreadedGames = new ArrayList<Promo>();
        for (int i = 0; i < num; i++) {
            int index = i;
            if (index >= inGames.size()) {
                index = r.nextInt(inGames.size());
            }
            spreadedGames.add(inGames.get(index));
        }
        Collections.shuffle(spreadedGames);
        return spreadedGames;
    }

    private void winBlink(View cover1, View cover2) {
        Animation anim = FlipAnimationHelper.getBlinkAnimation(BLINKING_TOTAL_TIME, BLINK_COUNT);

        // Both overlays are made visible and share one blink animation, so they blink in step.
        cover1.setVisibility(View.VISIBLE);
        cover2.setVisibility(View.VISIBLE);
        cover1.startAnimation(anim);
        cover2.startAnimation(anim);

        Runnable r = new Runnable() {
            @Override
            public void run() {
                // Runs when the blink ends. It reports the first card's promo, which equals the
                // second's on this path, and then clears the per-game state.
                mWinListener.notifyWon(getItem(firstOpenedHolder.position));
                holders.clear();
                firstOpenedHolder = null;
            }
        };
        mHandler.postDelayed(r, BLINKING_TOTAL_TIME);
    }

    private static class CellHolder {
        ViewFlipper flipperView;
        ImageView backView, frontView;
        View overlayView;
        int position;

        /**
         * The flip direction depends on which child the flipper shows. Child 0 flips left to
         * right, and the other child flips right to left.
         */
        void flip() {
            FlipAnimationHelper.FlipDirection fd;
            if (isShowingFrontImage()) {
                fd = FlipAnimationHelper.FlipDirection.LEFT_RIGHT;
            } else {
                fd = FlipAnimationHelper.FlipDirection.RIGHT_LEFT;
            }
            FlipAnimationHelper.flipTransition(flipperView, fd, FLIP_DURATION);
        }

        private boolean isShowingFrontImage() {
            return flipperView.getDisplayedChild() == 0;
        }
    }
}
