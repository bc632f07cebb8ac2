/*
 * Lets callers read, set and change a view's scroll position through one interface.
 */
package com.torrovel.ui.cardstack;

public interface ScrollDelegate 
{
	public int getViewScrollX();

	public int getViewScrollY();
	
	public void setViewScrollX(int scrollX);

	public void setViewScrollY(int scrollY);

	public void scrollViewTo(int x, int y);
}
