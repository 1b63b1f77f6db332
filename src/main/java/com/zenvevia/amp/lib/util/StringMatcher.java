package com.zenvevia.amp.lib.util;

public class StringMatcher {

	// Skips characters of string until the first match, then requires prefix to follow consecutively
	public static boolean match(String string, String prefix) {
		if (string == null || prefix == null) {
			return false;
		}

		else if (prefix.length() > string.length()) {
			return false;
		}

		else {

			// an empty prefix always matches
			if (prefix.length() == 0)
				return true;

			int i = 0, j = 0;

			// After the first matching character, any mismatch ends the search: "xab" matches
			// "ab", but "aab" does not.
			do {
				if (prefix.charAt(i) == string.charAt(j)) {
					i++;
					j++;
				} else if (i > 0)
					break;
				else
					j++;
			}

			while (j < string.length() && i < prefix.length());

			if (i == prefix.length())
				return true;

			else
				return false;
		}
	}

}
