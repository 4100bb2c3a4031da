package es.jaldelor.helpers;

import java.util.Calendar;
import java.util.Date;

public class MiscUtils {

	/**
	 * True when both dates fall on the same calendar day of the default time zone. A missing date,
	 * such as that of a label row, is on no day.
	 */
	public static boolean isSameDay(Date first, Date second) {
		if (first == null || second == null)
			return false;
		Calendar a = Calendar.getInstance();
		a.setTime(first);
		Calendar b = Calendar.getInstance();
		b.setTime(second);
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
				&& a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}

	/**
	 * Joins the values' strings with the separator between them, e.g. {1, 2} and ", " give "1, 2".
	 */
	public static String combine(Object[] values, String separator) {
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < values.length; i++) {
			if (i > 0)
				result.append(separator);
			result.append(values[i]);
		}
		return result.toString();
	}
}
