package com.zaldenia.playads.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * Resources by name, in the app's package, so the SDK ships without an R class.
 */
public class Res {

	public static int layoutId(Context ctx, String name) {
		return id(ctx, name, "layout");
	}

	public static int drawableId(Context ctx, String name) {
		return id(ctx, name, "drawable");
	}

	public static View inflate(Context ctx, String layoutName) {
		return inflate(ctx, layoutName, null);
	}

	/**
	 * With a root, the layout is added to it and the root is returned.
	 */
	public static View inflate(Context ctx, String layoutName, ViewGroup root) {
		return LayoutInflater.from(ctx).inflate(layoutId(ctx, layoutName), root);
	}

	@SuppressWarnings("unchecked")
	public static <T extends View> T findViewById(View view, String name) {
		return (T) view.findViewById(id(view.getContext(), name, "id"));
	}

	public static Animation animation(Context ctx, String name) {
		return AnimationUtils.loadAnimation(ctx, id(ctx, name, "anim"));
	}

	public static int dpPxSize(Context ctx, String name) {
		return ctx.getResources().getDimensionPixelSize(id(ctx, name, "dimen"));
	}

	private static int id(Context ctx, String name, String type) {
		return ctx.getResources().getIdentifier(name, type, ctx.getPackageName());
	}

	private Res() {
	}

}
