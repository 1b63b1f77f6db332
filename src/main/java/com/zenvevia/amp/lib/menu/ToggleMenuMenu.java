/*
 * Holds one process-wide ToggleMenuMenu, created when the class loads, which stores an
 * in-daily-tabs flag (initially false) and a menu count (initially 0) that any caller can read or
 * overwrite.
 */
package com.zenvevia.amp.lib.menu;

public class ToggleMenuMenu {
	
	private static ToggleMenuMenu ourInstance = new ToggleMenuMenu();
	
	private boolean inDailyTabs = false;
	private int menuCount = 0;
	
	private ToggleMenuMenu() {
    }
	
    public static ToggleMenuMenu getInstance() {
        return ourInstance;
    }
	
	public void setInDailyTabs(boolean flag){
		this.inDailyTabs = flag;
	}
	
	public boolean getInDailyTabs(){
		return this.inDailyTabs;
	}
	
	public void setMenuCount(int x){
		this.menuCount = x;
	}
	
	public int getMenuCount(){
		return this.menuCount;
	}
	
}
