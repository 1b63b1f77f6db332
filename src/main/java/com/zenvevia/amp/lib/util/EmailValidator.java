/*
 * Matches the whole string against Patterns.EMAIL_ADDRESS; null gives false instead of an
 * exception.
 */
package com.zenvevia.amp.lib.util;

import android.util.Patterns;

public class EmailValidator {

	public static boolean isValidEmailAddress(String email) {
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}
}
