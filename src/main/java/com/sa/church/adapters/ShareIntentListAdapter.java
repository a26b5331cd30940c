/*
 * Turns an array of ResolveInfo entries into list rows: getView inflates the given row layout only
 * when no recycled row is offered, then fills that row's icon and label by asking the package
 * manager on every bind.
 */
package com.sa.church.adapters;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import play.shore.thechurchofjesuschrist.R;

/**
 * Rows of the share chooser: the icon and label of each app that can receive the shared text, one
 * ResolveInfo per row.
 */
public class ShareIntentListAdapter extends ArrayAdapter<Object> {

	private final Activity context;
	private final int layoutId;

	public ShareIntentListAdapter(Activity context, int layoutId, Object[] items) {
		super(context, layoutId, items);
		this.context = context;
		this.layoutId = layoutId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		// Inflating against the parent with attachToRoot false gives the row the parent's layout
		// params without adding it, and a recycled row skips inflation entirely.
		if (rowView == null)
			rowView = context.getLayoutInflater().inflate(layoutId, parent, false);
		// Every item must be a ResolveInfo, or this cast throws ClassCastException.
		ResolveInfo info = (ResolveInfo) getItem(position);
		PackageManager packageManager = context.getPackageManager();
		((ImageView) rowView.findViewById(R.id.imgShareAppIcon)).setImageDrawable(info.loadIcon(packageManager));
		((TextView) rowView.findViewById(R.id.txtShareAppName)).setText(info.loadLabel(packageManager));
		return rowView;
	}
}
