/*
 * Drives the slot machine screen through three spins with the delegate's random source replaced,
 * so each wheel stops on a chosen item. The first two spins stop on filler items and lose, and the
 * third wins on promotion 11. A scroll listener on each wheel logs the spin button state and
 * status text when the wheel starts and stops, plus the lit bulb count when the third wheel stops.
 * Each spin's log is compared with a string built from the adapters. After the win, the test
 * checks that the bulbs blink and that the store opens about 2 s later.
 */
package com.zaldenia.playads;

import static org.junit.Assert.*;

import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.zaldenia.playads.api.PlayAdsType;
import com.zaldenia.playads.delegate.adapter.SlotWheelViewAdapter;
import com.zaldenia.playads.ui.widget.SlotWheelView;
import com.zaldenia.playads.ui.widget.kankan.*;

import java.util.*;

import org.junit.Test;

public class SlotMachineScreenTest extends ScreenTestBase {

	private String log;
	private boolean blinked;
	/**
	 * The uptimeMillis when the last wheel stopped; the timing checks after the win are measured
	 * from it.
	 */
	private long stopped;

	@Test
	public void spinsTheSlotMachine() throws Exception {
		open(PlayAdsType.SLOT_MACHINE);
		View spin = view("btn_spin");
		TextView status = view("slots_info_bar");
		SlotWheelView[] wheels = new SlotWheelView[3];
		for (int i = 0; i < 3; i++) {
			wheels[i] = view("view_wheel_" + (i + 1));
		}
		waitFor(() -> wheels[2].getViewAdapter().getItemsCount() == 6);
		for (SlotWheelView wheel : wheels) {
			wheel.addScrollingListener(new OnWheelScrollListener() {
				public void onScrollingStarted(WheelView w) {
					log += " start " + spin.isEnabled() + " " + status.getText();
				}

				public void onScrollingFinished(WheelView w) {
					log += " at " + w.getCurrentItem() + " " + spin.isEnabled() + " " + status.getText()
							+ (w == wheels[2] ? " lit " + lit() : "");
					stopped = SystemClock.uptimeMillis();
				}
			});
		}
		// spins aim where the test says: no luck, so twice at fillers, then (forced) at promotion 11
		ArrayDeque<Integer> aims = new ArrayDeque<Integer>();
		Object delegate = field(screen.get(), "delegate").get(screen.get());
		// nextInt hands out the queued aims in wheel order, so each spin needs exactly one queued
		// value per wheel; otherwise remove throws.
		field(delegate, "rand").set(delegate, new Random() {
			public float nextFloat() {
				return 1;
			}

			public int nextInt(int n) {
				return aims.remove();
			}
		});
		for (int spinNo = 1; spinNo <= 3; spinNo++) {
			String expected = " start false Spinning... start false Spinning... start false Spinning...";
			aims.clear();
			for (int w = 0; w < 3; w++) {
				// each wheel: the three promotions and three fillers
				SlotWheelViewAdapter a = wheels[w].getViewAdapter();
				Set<Object> items = new HashSet<Object>();
				int filler = 0, won = 0;
				for (int i = 0; i < 6; i++) {
					// Filler items have no promotion and are keyed by their index, while
					// promotions are keyed by their id as a string, so the set tells the two
					// apart.
					Object item = a.getPromo(i) == null ? i : "" + a.getPromo(i).getId();
					items.add(item);
					// Keeps the last filler index and the index holding promotion 11 on this
					// wheel.
					filler = item.equals(i) ? i : filler;
					won = item.equals("11") ? i : won;
				}
				assertTrue(items.containsAll(Arrays.asList("10", "11", "12")) && items.size() == 6);
				// Losing spins aim at the filler index and expect to stop there; the winning spin
				// passes 1, yet each wheel is expected to stop at its promotion 11 item.
				aims.add(spinNo < 3 ? filler : 1);
				expected += " at " + (spinNo < 3 ? filler : won) + (w < 2 ? " false Spinning..." : "");
			}
			log = "";
			spin.performClick();
			// The non-short-circuit & makes lit() run on every poll, recording whether any bulb
			// lit during the spin.
			waitFor(() -> (blinked |= lit() > 0) & log.contains(" lit "));
			assertEquals(expected + (spinNo < 3 ? " true Try again lit 0" : " false You won! lit 8"), log);
		}
		assertTrue(blinked);
		// all bulbs blink; the store opens 2 s after the win
		idle(stopped + 300 - SystemClock.uptimeMillis());
		assertEquals(0, lit());
		idle(stopped + 1950 - SystemClock.uptimeMillis());
		assertEquals(2, listener.events.size());
		idle(100);
		assertOpened(PlayAdsType.SLOT_MACHINE, 11);
	}

	private int lit() {
		int n = 0;
		for (int i = 1; i <= 8; i++) {
			n += view("view_bulb_" + i).isSelected() ? 1 : 0;
		}
		return n;
	}
}
