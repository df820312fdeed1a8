/*
 * Shows promos in a list under a gradient header bar with a logo, plus a three-image banner row on
 * 10-inch screens. The list has two columns on tablets in landscape and one otherwise, so each row
 * can hold two promos. onTouch runs before onItemClick and records which half of the list was
 * touched in touchedRight. onItemClick then uses that flag with the row position to pick the
 * promo. Rotation builds a new adapter so the column count follows the new orientation.
 */
package com.zaldenia.playads.delegate;

import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zaldenia.playads.PlayAdsActivity;
import com.zaldenia.playads.api.PlayAdsType;
import com.zaldenia.playads.delegate.adapter.GameListAdapter;
import com.zaldenia.playads.model.Promo;
import com.zaldenia.playads.model.settings.Settings;
import com.zaldenia.playads.util.ScreenUtil;
import com.zaldenia.playads.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

import org.droidparts.util.ui.ViewUtils;

public class GameListDelegate extends AbstractDelegate implements
		AdapterView.OnItemClickListener, View.OnTouchListener {

	private LinearLayout headerBarView;
	private ImageView headerBarImageView;
	private LinearLayout headerBarTabletView;

	private ImageView leftBannerView;
	private ImageView centerBannerView;
	private ImageView rightBannerView;

	private ListView listView;

	private GameListAdapter adapter;

	/**
	 * A private copy, so later changes to the caller's list do not reach the adapter.
	 */
	private final List<Promo> promos = new ArrayList<Promo>();

	// ---

	public GameListDelegate(PlayAdsActivity act, Settings settings,
			List<Promo> promos) {
		super(act, settings);
		this.promos.addAll(promos);
	}

	// ---

	@Override
	public PlayAdsType getType() {
		return PlayAdsType.GAME_LIST;
	}

	// ---

	@Override
	protected String getContentLayoutName() {
		return "al_delegate_game_list";
	}

	@Override
	public void onCreate() {
		super.onCreate();

		headerBarView = findViewById("view_header_bar");
		headerBarImageView = findViewById("view_header_bar_image");
		headerBarTabletView = findViewById("view_header_bar_tablet");

		leftBannerView = findViewById("view_header_banner_left");
		centerBannerView = findViewById("view_header_banner_center");
		rightBannerView = findViewById("view_header_banner_right");

		listView = findViewById("list");
		// The touch listener records the touched side before the list delivers the item click.
		listView.setOnTouchListener(this);

		headerBarTabletView.setOnClickListener(this);

		listView.setOnItemClickListener(this);

		initHeaderBar();
		initList();
	}

	@Override
	public void onRotate() {
		super.onRotate();
		// The base rotation handling runs first, then the list is rebuilt with the column count
		// for the new orientation.
		initList();
	}

	@Override
	public void onClick(View v) {
		if (v == headerBarTabletView) {
			// A tap on the tablet header goes through the same path as a tap on list position 0,
			// left column, whichever half of the list was touched last.
			touchedRight = false;
			onItemClick(null, null, 0, -1);
		} else {
			super.onClick(v);
		}
	}

	// ---

	public boolean onTouch(View v, MotionEvent ev) {
		// With one column every tap counts as left.
		if (adapter.getColumnCount() == 1) {
			touchedRight = false;
		} else {
			// Integer half width: with width 800, x 500 counts as right and x 400 as left, since
			// 400 > 400 is false.
			touchedRight = ev.getX() > listView.getWidth() / 2;
		}
		// Returning false lets the list keep handling the touch, so the item click still fires.
		return false;
	}

	/**
	 * Shared by onTouch, onClick and onItemClick; it holds the side of the most recent touch.
	 */
	private boolean touchedRight = false;

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The adapter maps the row and the side to one promo.
		Promo pr = adapter.getItem(position, touchedRight);
		showInPlayStore(pr);
	}

	// ---

	private void initHeaderBar() {
		int[] bgColors = new int[] { settings.colors.gamesListHeaderBarStart,
				settings.colors.gamesListHeaderBarEnd };
		// Two-color gradient from the header start color at the top to the end color at the
		// bottom.
		GradientDrawable gd = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, bgColors);
		ViewUtil.setBackground(headerBarView, gd);

		// Uses the first header logo's portrait URL, so the settings need at least one header
		// logo.
		String bgImgUrl = settings.assets.headerBarLogos.get(0).portraitUrl;
		// One count for the one logo attached below.
		countingListener.incrementCount(1);
		imageFetcher.attachScaled(bgImgUrl, headerBarImageView,
				countingListener);

		if (ScreenUtil.is10Inch(act)) {
			// Three counts for the three banner images attached below; the center one needs at
			// least one promo.
			countingListener.incrementCount(3);
			imageFetcher.attachUnscaled(promos.get(0).getLandscapeImage(),
					centerBannerView, countingListener);
			imageFetcher.attachScaled(
					imgUrlUtil.getGameListLeftPaddingImage(), leftBannerView,
					countingListener);
			imageFetcher.attachScaled(
					imgUrlUtil.getGameListRightPaddingImage(),
					rightBannerView, countingListener);
		} else {
			// On smaller screens the tablet header is removed from layout, so its click handler is
			// never reached.
			ViewUtils.setGone(true, headerBarTabletView);
		}
	}

	private void initList() {
		// Two columns only on tablets that are not in portrait; phones and portrait tablets get
		// one.
		int columns = ScreenUtil.isTablet(act) && !ScreenUtil.isPortrait(act) ? 2
				: 1;
		// Each call builds a new adapter and replaces the old one on the list.
		adapter = new GameListAdapter(act, imageFetcher, columns, settings,
				countingListener);
		listView.setAdapter(adapter);
		adapter.setContent(promos);
	}

}
