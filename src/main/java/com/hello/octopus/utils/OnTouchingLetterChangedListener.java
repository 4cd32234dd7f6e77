/*
 * Callback that receives a string each time the touched letter changes.
 */
package com.hello.octopus.utils;

public interface OnTouchingLetterChangedListener {

	public void onTouchingLetterChanged(String s);
	
}
