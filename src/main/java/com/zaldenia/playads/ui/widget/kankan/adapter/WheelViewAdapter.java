/*
 * Supplies a wheel view with its item count and its item views, each taking a convertView for
 * reuse, and lets observers register for data changes.
 */
package com.zaldenia.playads.ui.widget.kankan.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {

	int getItemsCount();

	View getItem(int index, View convertView, ViewGroup parent);

	View getEmptyItem(View convertView, ViewGroup parent);

	void registerDataSetObserver(DataSetObserver observer);

	void unregisterDataSetObserver(DataSetObserver observer);

}
