/*
 * Shows promos in a cover-flow gallery with a title and description for the selected item and a
 * pulsing download button. onCreate binds the views after super.onCreate, fills the gallery
 * adapter with the promos, and loads the background image through imageFetcher, reporting to
 * countingListener. Selecting a gallery item updates the title and description, and tapping an
 * item or the download button opens that promo through showInPlayStore. Rotation leaves the screen
 * as it is.
 */
package com.zaldenia.playads.delegate;

import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldenia.playads.PlayAdsActivity;
import com.zaldenia.playads.api.PlayAdsType;
import com.zaldenia.playads.delegate.adapter.CoverFlowGalleryAdapter;
import com.zaldenia.playads.model.Promo;
import com.zaldenia.playads.model.settings.Settings;
import com.zaldenia.playads.ui.widget.CoverFlowGallery;
import com.zaldenia.playads.util.Res;

import java.util.List;

import org.droidparts.util.Strings;
import org.droidparts.util.ui.ViewUtils;

public class CoverFlowDelegate extends AbstractDelegate implements
		OnItemClickListener, OnItemSelectedListener {

	private TextView mGameTitle;
	private TextView gameDescriptionView;
	private CoverFlowGallery mCoverGallery;
	private Button mDownloadButton;
	private CoverFlowGalleryAdapter mGalleryAdapter;

	private ImageView bgView;

	/**
	 * Stored as passed, not copied, so the adapter shares this list with the caller.
	 */
	private final List<Promo> promos;

	// ---

	public CoverFlowDelegate(PlayAdsActivity act, Settings settings,
			List<Promo> promos) {
		super(act, settings);
		this.promos = promos;
	}

	// ---

	@Override
	public PlayAdsType getType() {
		return PlayAdsType.COVER_FLOW;
	}

	// ---

	@Override
	protected String getContentLayoutName() {
		return "al_delegate_cover_flow";
	}

	@Override
	public void onCreate() {
		super.onCreate();

		bgView = findViewById("view_bg");
		mGameTitle = findViewById("game_title");
		mCoverGallery = findViewById("cover_gallery");
		gameDescriptionView = findViewById("view_game_description");
		mDownloadButton = findViewById("btn_download");

		mGalleryAdapter = new CoverFlowGalleryAdapter(act, imageFetcher,
				countingListener);
		mGalleryAdapter.setContent(promos);

		// The count goes up by one before the single image is attached with the same listener, so
		// each attach call is matched by one count.
		countingListener.incrementCount(1);
		imageFetcher.attachUnscaled(imgUrlUtil.getCoverFlowBackgroundImgUrl(),
				bgView, countingListener);

		mCoverGallery.setAnimationDuration(1000);
		mCoverGallery.setOnItemClickListener(this);
		mCoverGallery.setOnItemSelectedListener(this);
		mCoverGallery.setAdapter(mGalleryAdapter);
		// Starts in the middle: 5 promos give 5 / 2 = 2, the third item; 4 promos also give 2; an
		// empty list gives 0.
		int selectedPos = mGalleryAdapter.getCount() / 2;
		// false selects without animating to the position.
		mCoverGallery.setSelection(selectedPos, false);

		mDownloadButton.setOnClickListener(this);
		mDownloadButton.setBackgroundColor(settings.colors.downloadButton);
		mDownloadButton.setText(settings.strings.downloadButton);

		Animation anim = Res.animation(act, "al_alpha_sine");
		mDownloadButton.startAnimation(anim);
	}

	/**
	 * Unlike GameListDelegate, the layout is not rebuilt on rotation.
	 */
	@Override
	public void onRotate() {
		// not implemented.
	}

	@Override
	public void onClick(View v) {
		if (v == mDownloadButton) {
			// The button acts on whichever item is selected, passing a null view and id -1, just
			// as a direct tap on that item would.
			int pos = mCoverGallery.getSelectedItemPosition();
			onItemClick(mCoverGallery, null, pos, -1);
		} else {
			// Any other view is handled by the base class.
			super.onClick(v);
		}
	}

	// ---

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		Promo promo = mGalleryAdapter.getItem(pos);
		showInPlayStore(promo);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos,
			long id) {
		Promo game = mGalleryAdapter.getItem(pos);
		mGameTitle.setText(game.getName());
		String txt = game.getPromoText();
		// An empty promo text hides the description but keeps its space; the text is still set.
		ViewUtils.setInvisible(Strings.isEmpty(txt), gameDescriptionView);
		gameDescriptionView.setText(txt);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

}
