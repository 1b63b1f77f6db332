/*
 * Declares subscribe and cancel calls, each taking a Topic.
 */
package com.zenvevia.amp.lib.subscriptions;

public class HandleTags {
  public void sendSubscribe( Topic topic ){
  }
  
	public void sendCancel(Topic topic) {
  }
}
