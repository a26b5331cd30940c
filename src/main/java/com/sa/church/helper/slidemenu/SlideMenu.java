package com.sa.church.helper.slidemenu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import play.shore.thechurchofjesuschrist.R;

/**
 * Left slide menu laid over a screen: a panel with one row per item of a menu resource, beside a
 * dimmed area that closes the menu when tapped. Hidden until show() is called.
 */
public class SlideMenu extends LinearLayout {

	private static final int PANEL_WIDTH_DP = 260;

	private final LinearLayout panel;
	private SlideMenuInterface.OnSlideMenuItemClickListener listener;
	private int animationDuration;

	public SlideMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		// The overlay starts hidden. Being clickable, it keeps touches from reaching the views
		// beneath it while shown.
		setVisibility(GONE);
		setClickable(true);

		panel = new LinearLayout(context);
		panel.setOrientation(VERTICAL);
		panel.setBackgroundColor(getResources().getColor(R.color.gold, null));
		// The panel has a fixed width, and the dimmed view with weight 1 takes the rest of the
		// row.
		addView(panel, new LayoutParams(dp(PANEL_WIDTH_DP), LayoutParams.MATCH_PARENT));

		View outside = new View(context);
		// ARGB: black at alpha 0x66, about 40% opaque.
		outside.setBackgroundColor(0x66000000);
		outside.setOnClickListener(v -> hide());
		addView(outside, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
	}

	/**
	 * Builds one row per item of the menu resource; a tapped row closes the menu and reports the
	 * item's id to the listener.
	 */
	public void init(Activity activity, int menuResource,
			SlideMenuInterface.OnSlideMenuItemClickListener listener, int animationDuration) {
		this.listener = listener;
		this.animationDuration = animationDuration;
		// The PopupMenu is never shown; it only provides an empty Menu to inflate the resource
		// into.
		Menu menu = new PopupMenu(activity, this).getMenu();
		activity.getMenuInflater().inflate(menuResource, menu);
		// Old rows are removed so that calling init again does not duplicate them.
		panel.removeAllViews();
		for (int i = 0; i < menu.size(); i++) {
			final MenuItem item = menu.getItem(i);
			TextView row = new TextView(activity);
			row.setText(item.getTitle());
			row.setTextColor(Color.WHITE);
			row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding(dp(16), 0, dp(16), 0);
			// The menu starts closing before the listener runs. The listener must be non-null, and
			// a later init replaces the one used here.
			row.setOnClickListener(v -> {
				hide();
				this.listener.onSlideMenuItemClick(item.getItemId());
			});
			panel.addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, dp(52)));
		}
	}

	public void show() {
		setVisibility(VISIBLE);
		// Brought to the front so the overlay draws above its sibling views.
		bringToFront();
		// The panel starts a full width off-screen to the left, then slides in to 0.
		panel.setTranslationX(-dp(PANEL_WIDTH_DP));
		panel.animate().translationX(0).setDuration(animationDuration).start();
	}

	public void hide() {
		// The view turns GONE only when the slide-out ends, so it catches touches until then. The
		// duration is 0 until init sets it.
		panel.animate().translationX(-dp(PANEL_WIDTH_DP)).setDuration(animationDuration)
				.withEndAction(() -> setVisibility(GONE)).start();
	}

	/**
	 * Converts dp to pixels, truncating any fraction.
	 */
	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}
}
