package com.zenvevia.amp.lib.di;

/**
 * Implemented by activities that build an ActivityComponent, so their fragments, adapters and
 * helpers can inject themselves from it.
 */
public interface HasActivityComponent {
	ActivityComponent getComponent();
}
