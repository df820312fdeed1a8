/*
 * Runs a three-wheel slot-machine screen over a list of promos. onCreate finds the views, gives
 * all wheels one shared empty adapter, and builds and prefills three real adapters; only
 * onLoadingDone attaches those adapters and starts scroll listening. A spin picks a target promo
 * when a random roll wins or from the third try on, then scrolls each wheel with its own duration.
 * The set of spinning wheel hash codes marks the first start and the last stop: the first start
 * blinks the bulbs and disables the button, and the last stop judges the result. A three-way match
 * shows the win text and calls showInPlayStore after two seconds; anything else re-enables the
 * button.
 */
package com.zaldenia.playads.delegate;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldenia.playads.PlayAdsActivity;
import com.zaldenia.playads.api.PlayAdsType;
import com.zaldenia.playads.delegate.adapter.SlotWheelViewAdapter;
import com.zaldenia.playads.http.image.CountingListener;
import com.zaldenia.playads.model.Promo;
import com.zaldenia.playads.model.settings.Settings;
import com.zaldenia.playads.ui.widget.BulbSet;
import com.zaldenia.playads.ui.widget.SlotWheelView;
import com.zaldenia.playads.ui.widget.kankan.OnWheelScrollListener;
import com.zaldenia.playads.ui.widget.kankan.WheelView;
import com.zaldenia.playads.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

public class SlotMachineDelegate extends AbstractDelegate implements OnWheelScrollListener {

	public SlotMachineDelegate(PlayAdsActivity act, Settings settings, List<Promo> promos) {
		super(act, settings);
		this.promos = promos;
	}

	@Override
	public PlayAdsType getType() {
		return PlayAdsType.SLOT_MACHINE;
	}

	@Override
	protected String getContentLayoutName() {
		return "al_delegate_slot_machine";
	}

	@Override
	public void onCreate() {
		super.onCreate();

		wheel1View = findViewById("view_wheel_1");
		wheel2View = findViewById("view_wheel_2");
		wheel3View = findViewById("view_wheel_3");
		initSlotsHack();

		spinButton = findViewById("btn_spin");
		statusText = findViewById("slots_info_bar");

		ImageView[] bulbs = new ImageView[8];
		for (int i = 0; i < bulbs.length; i++) {
			bulbs[i] = findViewById("view_bulb_" + (i + 1));
		}
		bulbSet = new BulbSet(bulbs);

		spinButton.setOnClickListener(this);
		initViews(settings);
		initWheels();
	}

	@Override
	public void onRotate() {
		super.onRotate();
		// The full view lookup and wiring runs again, so new adapters are built, but their
		// listeners and adapters are attached only when onLoadingDone runs.
		onCreate();
	}

	@Override
	public void onActivityFinish() {
		super.onActivityFinish();
		bulbSet.stopBlinking();
	}

	@Override
	public void onClick(View v) {
		if (v == spinButton) {
			doSpin();
		} else {
			super.onClick(v);
		}
	}

	@Override
	protected void onLoadingDone() {
		initWheelView(wheel1View, wheel1Adapter);
		initWheelView(wheel2View, wheel2Adapter);
		initWheelView(wheel3View, wheel3Adapter);
		super.onLoadingDone();
	}

	@Override
	public void onScrollingStarted(WheelView wheel) {
		// The first wheel to start moving switches the screen into the spinning state; later
		// wheels only join the set.
		if (spinning.isEmpty()) {
			startedSpinning();
		}
		spinning.add(wheel.hashCode());
	}

	@Override
	public void onScrollingFinished(WheelView wheel) {
		spinning.remove(wheel.hashCode());
		// Only the last wheel to stop triggers the result check, so it runs once per spin.
		if (spinning.isEmpty()) {
			stoppedSpinning();
		}
	}

	private void initViews(Settings settings) {
		ViewUtil.addTint(contentView.getBackground(), settings.colors.slotMachineBackgroundColor);
		statusText.setTextColor(settings.colors.slotMachineTextColor);
		statusText.setText(settings.strings.slotMachineSpinPrompt);
		spinButton.setText(settings.strings.slotMachineButton);
		ViewUtil.addTint(spinButton.getBackground(), settings.colors.slotMachineButtonColor);
	}

	private void initSlotsHack() {
		// wheels get an empty placeholder adapter until the real ones are set
		CountingListener mock = new CountingListener(new Runnable() {
			@Override
			public void run() {
			}
		});
		// One placeholder adapter serves all three wheels, and its listener runs an empty task, so
		// its loads trigger nothing.
		SlotWheelViewAdapter emptyAdapter = new SlotWheelViewAdapter(act, mock, imageFetcher, new ArrayList<Promo>());
		wheel1View.setViewAdapter(emptyAdapter);
		wheel2View.setViewAdapter(emptyAdapter);
		wheel3View.setViewAdapter(emptyAdapter);
	}

	private void initWheels() {
		wheel1Adapter = new SlotWheelViewAdapter(act, countingListener, imageFetcher, promos);
		wheel2Adapter = new SlotWheelViewAdapter(act, countingListener, imageFetcher, promos);
		wheel3Adapter = new SlotWheelViewAdapter(act, countingListener, imageFetcher, promos);
		for (SlotWheelViewAdapter wheelAdapter : new SlotWheelViewAdapter[] { wheel1Adapter, wheel2Adapter,
				wheel3Adapter }) {
			wheelAdapter.prefill();
		}
	}

	private void initWheelView(SlotWheelView wheel, SlotWheelViewAdapter adapter) {
		wheel.addScrollingListener(this);
		wheel.setViewAdapter(adapter);
	}

	private void startedSpinning() {
		bulbSet.startBlinkingRandom();
		spinButton.setEnabled(false);
	}

	private void stoppedSpinning() {
		bulbSet.stopBlinking();
		final Promo winPromo = getWinningPromo();
		if (winPromo != null) {
			statusText.setText(settings.strings.slotMachineWon);
			bulbSet.startBlinkingAll();
			Runnable run = new Runnable() {
				@Override
				public void run() {
					showInPlayStore(winPromo);
				}
			};
			// On a win the button stays disabled, so no new spin can start before the delayed
			// store call.
			handler.postDelayed(run, WIN_STATE_DURATION);
		} else {
			spinButton.setEnabled(true);
			statusText.setText(settings.strings.slotMachineAgain);
		}
	}

	private Promo getWinningPromo() {
		Promo promo1 = wheel1Adapter.getPromo(wheel1View.getCurrentItem());
		Promo promo2 = wheel2Adapter.getPromo(wheel2View.getCurrentItem());
		Promo promo3 = wheel3Adapter.getPromo(wheel3View.getCurrentItem());
		// A null promo under any wheel counts as a loss, as does any mismatch.
		if (promo1 != null && promo2 != null && promo3 != null && promo1.equals(promo2) && promo2.equals(promo3)) {
			return promo1;
		} else {
			return null;
		}
	}

	private void doSpin() {
		statusText.setText(settings.strings.slotMachineSpinning);
		spinTry++;
		// nextFloat returns values in [0, 1), so this roll succeeds about 30% of the time.
		boolean gotLucky = rand.nextFloat() <= WIN_PROBABILITY;
		// spinTry only grows, so every spin from the third one on picks a promo.
		boolean isPersistent = spinTry >= FORCE_WIN_TRY_COUNT;
		Promo promo = null;
		if (gotLucky || isPersistent) {
			// Throws if promos is empty, because nextInt(0) is illegal.
			int randomIdx = rand.nextInt(promos.size());
			promo = promos.get(randomIdx);
		}

		// All wheels share one target, so a chosen promo lines up on all three. With no promo,
		// each wheel lands on its own random index and can still match by chance. The durations
		// stop the wheels in order.
		spinWheel(wheel1View, promo, WHEEL_1_SPIN_TIME);
		spinWheel(wheel2View, promo, WHEEL_2_SPIN_TIME);
		spinWheel(wheel3View, promo, WHEEL_3_SPIN_TIME);
	}

	private void spinWheel(SlotWheelView wheelView, Promo promo, int duration) {
		// calculate number of scrolled items
		int curr = wheelView.getCurrentItem();
		SlotWheelViewAdapter adapter = wheelView.getViewAdapter();
		int total = adapter.getItemsCount();
		int target = promo != null ? adapter.getIndex(promo) : rand.nextInt(total);
		// Example: with total 8, curr 5 and target 2, delta is 8 - 5 + 2 = 5 and scrollItems is
		// -80 + 5 = -75. On a wheel that wraps by item count, 5 - 75 = -70, which is 2 modulo 8,
		// the target.
		int delta = total - curr + target;
		// make a few revolutions
		int scrollItems = -REVOLUTIONS_K * total + delta;
		wheelView.scroll(scrollItems, duration);
	}

	private TextView statusText;
	private Button spinButton;
	private SlotWheelView wheel1View;
	private SlotWheelView wheel2View;
	private SlotWheelView wheel3View;
	private SlotWheelViewAdapter wheel1Adapter;
	private SlotWheelViewAdapter wheel2Adapter;
	private SlotWheelViewAdapter wheel3Adapter;

	private BulbSet bulbSet;

	private final List<Promo> promos;
	/**
	 * Holds the hash codes of the wheels now scrolling. It is empty exactly when none is moving.
	 */
	private final HashSet<Integer> spinning = new HashSet<Integer>();

	private int spinTry = 0;

	/**
	 * Time in milliseconds between the win display and the store call.
	 */
	private static final int WIN_STATE_DURATION = 2000;

	private static final float WIN_PROBABILITY = 0.3f;

	// or forced after 3 tries
	private static final int FORCE_WIN_TRY_COUNT = 3;

	// full wheel revolutions per spin
	private static final int REVOLUTIONS_K = 10;
	/**
	 * Spin times in milliseconds, staggered so the wheels stop one after another.
	 */
	private static final int WHEEL_1_SPIN_TIME = 3000;
	private static final int WHEEL_2_SPIN_TIME = 3500;
	private static final int WHEEL_3_SPIN_TIME = 4000;

	private final Random rand = new Random();

}
