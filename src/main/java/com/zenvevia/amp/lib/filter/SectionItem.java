/*
 * Implemented by view holders that may show a drawn section header.
 */
package com.zenvevia.amp.lib.filter;

public interface SectionItem {

	boolean isSectionNeeded();
	String getSectionHeader();
}
