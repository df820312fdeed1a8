/*
 * Binds a list of promos to rows that show an icon, a name, a price label and a download label,
 * styled from the settings colors and strings. Rows use the view-holder pattern: a row is inflated
 * and its child views looked up only when no recycled view is passed in. The holder is stored as
 * the row's tag, and every call then rebinds all four views from the promo at that position, so
 * reused rows never keep stale content.
 */
package com.zaldenia.playads.delegate.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldenia.playads.http.image.ImageFetcher;
import com.zaldenia.playads.model.Promo;
import com.zaldenia.playads.model.settings.Settings;
import com.zaldenia.playads.util.Res;

import org.droidparts.adapter.widget.ArrayAdapter;

public class GamesListAdapter extends ArrayAdapter<Promo> {

	/**
	 * Holds the looked-up child views of a row, so findViewById is not repeated when a row is
	 * recycled.
	 */
	private static class ViewHolder {
		ImageView iconIv;
		TextView titleTv;
		TextView freeTv;
		TextView downloadTv;
	}

	private final ImageFetcher imageFetcher;
	private final Settings settings;

	public GamesListAdapter(Context ctx, ImageFetcher imageFetcher,
			Settings settings) {
		super(ctx);
		this.imageFetcher = imageFetcher;
		this.settings = settings;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// A non-null view is a recycled row that already carries its holder in its tag.
		if (view == null) {
			view = Res.inflate(getContext(), "al_row_game");
			ViewHolder holder = new ViewHolder();
			holder.iconIv = Res.findViewById(view,
					"row_game_image");
			holder.titleTv = Res.findViewById(view, "row_game_name");
			holder.freeTv = Res.findViewById(view, "row_game_price");
			holder.downloadTv = Res.findViewById(view,
					"row_game_download");
			view.setTag(holder);
		}

		ViewHolder holder = (ViewHolder) view.getTag();

		Promo game = getItem(position);

		// A null listener means no callback when the rounded icon finishes loading.
		imageFetcher.attachRounded(game.getIconUrl(), holder.iconIv, null);

		holder.titleTv.setText(game.getName());

		holder.freeTv.setTextColor(settings.colors.gamesListPriceLabelText);
		holder.freeTv.setText(settings.strings.priceFree);

		// The cast requires the price label's background in the row layout to be a
		// GradientDrawable, or a ClassCastException is thrown.
		GradientDrawable bgShape = (GradientDrawable) holder.freeTv
				.getBackground();
		bgShape.setColor(settings.colors.gamesListPriceLabelBackground);

		holder.downloadTv.setBackgroundColor(settings.colors
				.downloadButtonList);
		holder.downloadTv.setText(settings.strings.downloadButtonList);

		return view;
	}
}
