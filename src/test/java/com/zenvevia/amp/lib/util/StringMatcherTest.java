/*
 * Checks StringMatcher.match on five inputs, among them an empty prefix, a prefix longer than the
 * text and a null text.
 */
package com.zenvevia.amp.lib.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StringMatcherTest {

	@Test
	public void prefixMustFollowConsecutivelyFromItsFirstMatch() {
		assertTrue(StringMatcher.match("xab", "ab"));
		// After the first 'a' matches, the next letter must be 'b', and a second 'a' fails.
		assertFalse(StringMatcher.match("aab", "ab"));
		assertTrue(StringMatcher.match("abc", ""));
		assertFalse(StringMatcher.match("ab", "abc"));
		assertFalse(StringMatcher.match(null, "a"));
	}
}
