/*
 * Month lengths by zero-based month index, as in Calendar.MONTH, with Gregorian leap years: index
 * 1 gives 28 for 1900 and 29 for 2000.
 */
package com.zenvevia.amp.lib.schedule;

public class CalendarService {
	public static int daysInMonth(int month, int year) {
        int daysInMonths[] = new int[] { 31, isLeapYear(year) ? 29 : 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
        return daysInMonths[month];
	}
	
	private static boolean isLeapYear(int year) {
        return (year % 4 == 0 && (year % 100 != 0 || year % 400 == 0));
	}

}
