/*
 * List adapter that lays promos out in rows of one or two columns, each cell showing a rounded
 * icon, the name and a fixed price label. Row positions are mapped back to flat promo indexes by
 * getItem(pos, right). Each row is inflated once per new view, and every cell keeps a Holder in
 * its tag. In two-column layouts the holders sit on the column sub-views, not on the row root.
 */
package com.zaldenia.playads.delegate.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldenia.playads.http.image.CountingListener;
import com.zaldenia.playads.http.image.ImageFetcher;
import com.zaldenia.playads.model.Promo;
import com.zaldenia.playads.model.settings.Settings;
import com.zaldenia.playads.util.Res;
import com.zaldenia.playads.util.ViewUtil;

public class GameListAdapter extends BaseCountingPromoAdapter {

	private final int columns;
	private final Settings settings;

	public GameListAdapter(Context ctx, ImageFetcher imageFetcher, int columns, Settings settings, CountingListener countingListener) {
		super(ctx, imageFetcher, countingListener);
		this.columns = columns;
		this.settings = settings;
	}

	public int getColumnCount() {
		return columns;
	}

	@Override
	public int getCount() {
		// Integer division counts only full rows. For example, 7 promos in 2 columns give 3 rows,
		// and the seventh promo has no row.
		return super.getCount() / columns;	// number of rows
	}

	@Override
	protected View getView(int position, View view) {
		if (view == null) {
			view = newView();
		}

		// With one column the Holder is on the row root. Otherwise each column child carries its
		// own Holder, set by newView.
		if (columns == 1) {
			Holder holder = (Holder) view.getTag();
			Promo game = getItem(position);
			bindView(holder, game);
		} else {
			Holder holder1 = (Holder) Res.findViewById(view, "view_column_1").getTag();
			Holder holder2 = (Holder) Res.findViewById(view, "view_column_2").getTag();
			Promo game1 = getItem(position, false);
			Promo game2 = getItem(position, true);
			bindView(holder1, game1);
			bindView(holder2, game2);
		}

		return view;
	}
	
	// right false - column 1, right true - column 2
	public Promo getItem(int pos, boolean right) {
		// Converts a row and a side into a flat index. For example, row 3 with 2 columns gives 6
		// for the left column and 7 for the right.
		int p = pos * columns;
		if (right) { p++; }
		return getItem(p);
	}

	@Override
	protected int adjustTotalCount(int count) {
		// The base class counts rows, so this multiplies by the columns to get promos. For
		// example, 4 rows seen in 2 columns gives 8.
		return count * columns;
	}

	private void bindView(Holder holder, Promo promo) {
		// Clears the recycled icon before the fetch so the old image does not linger.
		holder.iconView.setImageBitmap(null);
		imageFetcher.attachScaledRounded(promo.getIconUrl(), holder.iconView, countingListener);
		holder.text1View.setText(promo.getName());
	}

	/**
	 * Only 1 or 2 columns have a layout. Any other value throws here, the first time a row view is
	 * needed.
	 */
	private View newView() {
		String layoutName = null;
		if (columns == 1) {
			layoutName = "al_row_game";
		} else if (columns == 2) {
			layoutName = "al_row_game_2";
		} else {
			throw new IllegalArgumentException("Unsupported number of columns: " + columns);
		}
		View view = Res.inflate(getContext(), layoutName);
		if (columns == 1) {
			initView(view);
		} else {
			initView(Res.findViewById(view, "view_column_1"));
			initView(Res.findViewById(view, "view_column_2"));
		}
		return view;
	}

	private void initView(View view) {
		Holder holder = new Holder();
		holder.iconView = Res.findViewById(view, "row_game_image");
		holder.text1View = Res.findViewById(view, "row_game_name");
		holder.text2View = Res.findViewById(view, "row_game_price");
		view.setTag(holder);

		// Tints the price label background and sets its text colour from settings once, when the
		// view is created, because rebinding never changes them.
		ViewUtil.addTint(holder.text2View.getBackground(), settings.colors.gamesListPriceLabelBackground);
		holder.text2View.setTextColor(settings.colors.gamesListPriceLabelText);
		
		// fixed to be free
		holder.text2View.setText(settings.strings.priceFree);
	}

	private static class Holder {
		ImageView iconView;
		TextView text1View, text2View;
	}
}
