/*
 * Unit tests of two MiscUtils helpers: whether two dates fall on one calendar day, checked on both
 * sides of midnight and with a null date, and joining ids into one string with a separator.
 */
package es.jaldelor.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.Date;

import org.junit.Test;

public class MiscUtilsTest {

    /**
     * Builds a date in a fixed year and month; milliseconds keep those of the current time, since
     * Calendar.set does not clear them, which these day checks do not depend on.
     */
    private static Date at(int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.set(2026, Calendar.DECEMBER, day, hour, minute, 0);
        return c.getTime();
    }

    @Test
    public void isSameDayTurnsAtMidnight() {
        assertTrue(MiscUtils.isSameDay(at(15, 0, 0), at(15, 23, 59)));
        assertFalse(MiscUtils.isSameDay(at(15, 23, 59), at(16, 0, 0)));
        // a label row has no date
        assertFalse(MiscUtils.isSameDay(null, at(15, 12, 0)));
    }

    @Test
    public void combineJoinsIdsForSql() {
        assertEquals("3, 5, 8", MiscUtils.combine(new Object[]{3, 5, 8}, ", "));
    }
}
