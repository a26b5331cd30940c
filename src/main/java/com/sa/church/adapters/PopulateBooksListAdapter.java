/*
 * Shows a list of strings, one per row, using the same row layout and text view as
 * NewVolumeListAdapter.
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

public class PopulateBooksListAdapter extends ArrayAdapter<String>  {

	private Context context;
	private List<String> lstItems;
	private TextView txtNewBooks;
	
	/**
	 * The resource goes only to ArrayAdapter; getView always inflates txt_list_item_names,
	 * whatever is passed here.
	 */
	public PopulateBooksListAdapter(Context context,int resource, List<String> lstItems){
		super(context, resource, lstItems);
		this.context = context;
		this.lstItems = lstItems;
	}
	

	/**
	 * Builds a fresh row per call, ignoring convertView, and shows the string at that position.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.txt_list_item_names, parent, false);
				
		txtNewBooks = (TextView) rowView.findViewById(R.id.txtNewListItem);
		txtNewBooks.setText(lstItems.get(position));

		return rowView;
	}
}
