package com.sa.church.helper.slidemenu;

/**
 * SlideMenuInterface is used to get callback events 
 * @see OnSlideMenuItemClickListener
 */
public interface SlideMenuInterface 
{
	/**
	 * slide menu item click listener
	 */
    public interface OnSlideMenuItemClickListener{
    	
    	/**
    	 * on slide menu item click call back method
    	 */
        public void onSlideMenuItemClick(int itemId);
    }
}
