package com.torletor.leaderboard2.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.torletor.leaderboard2.core.MoiListRows;

import java.util.ArrayList;

/**
 * The library's list adapter: its own copy of the rows (data), each row built by MoiUiUtils by its
 * kind, and a loading row below them while more load.
 */
public class MoiListAdapter extends BaseAdapter {
	public ArrayList<MoiListRows> data = new ArrayList<MoiListRows>();
	private final MoiUiUtils uiObj;
	private boolean loadingData = false;

	public MoiListAdapter(Activity act, ArrayList<MoiListRows> rows) {
		uiObj = new MoiUiUtils(act);
		if (rows != null)
			data.addAll(rows);
	}

	/** Shows these rows instead of the ones shown. */
	public void upDateList(ArrayList<MoiListRows> rows) {
		ArrayList<MoiListRows> copy = new ArrayList<MoiListRows>(rows);
		data.clear();
		data.addAll(copy);
		notifyDataSetChanged();
	}

	public void clear() {
		data.clear();
		notifyDataSetChanged();
	}

	public void remove(MoiListRows row) {
		data.remove(row);
		notifyDataSetChanged();
	}

	public boolean isLoadingData() {
		return loadingData;
	}

	public void setIsLoadingData(boolean loading) {
		loadingData = loading;
		notifyDataSetChanged();
	}

	/** Ends or starts the loading state and shows these rows. */
	public void setIsLoadingData(boolean loading, ArrayList<MoiListRows> rows) {
		loadingData = loading;
		upDateList(rows);
	}

	public int getCount() {
		return data.size() + (loadingData ? 1 : 0);
	}

	public Object getItem(int position) {
		return position < data.size() ? data.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (position >= data.size())
			return uiObj.getLoadingRow();
		return uiObj.getRowView(data.get(position));
	}
}
