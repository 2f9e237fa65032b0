/*
 * Result holder for the startup call; -999 in res means no result was parsed.
 */
package com.jaltavo.kasple.net;

public class StartItem {
	public int res = -999;
	public boolean update = false;

	public StartItem(){
		reset();
	}
	
	public void reset() {
		res = -999;
		update = false;
	}
}
