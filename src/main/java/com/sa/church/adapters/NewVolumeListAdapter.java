/*
 * Shows a list of strings, one per row, each in the txtNewListItem text view of the
 * txt_list_item_names layout.
 */
package com.sa.church.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import play.shore.thechurchofjesuschrist.R;

public class NewVolumeListAdapter extends ArrayAdapter<String> {
	private Context context;
	private List<String> lstNewVolumes;
	/**
	 * Refers only to the row built last; every getView call overwrites it.
	 */
	private TextView txtNewVolume;

	public NewVolumeListAdapter(Context context, List<String> lstNewVolumes){
		super(context, R.layout.txt_list_item_names, lstNewVolumes);
		this.context = context;
		this.lstNewVolumes = lstNewVolumes;
	}
	

	/**
	 * Inflates a new row on every call without reusing convertView, then sets its text to the
	 * string at that position.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.txt_list_item_names, parent, false);
				
		txtNewVolume = (TextView) rowView.findViewById(R.id.txtNewListItem);
		txtNewVolume.setText(lstNewVolumes.get(position));

		return rowView;
	}

}
