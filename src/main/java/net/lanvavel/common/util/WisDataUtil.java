/*
 * Adds Korean-locale calendar arithmetic to ClientDataUtil: shifting a date by years and months,
 * and reading a date's week of month or a field's actual maximum in its month. Each call builds
 * its own Calendar, so calls share no date state.
 */
package net.lanvavel.common.util;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import net.lanvavel.common.shared.util.ClientDataUtil;

/**
 * Shared through getInstance(). The static get() hides ClientDataUtil's and returns this subclass
 * instance.
 */
public class WisDataUtil extends ClientDataUtil {

	private static WisDataUtil instance;

	public static WisDataUtil getInstance() {
		if (instance == null) {
			instance = new WisDataUtil();
		}
		return instance;
	}

    private WisDataUtil() {
    }

    @Override
	public Date addDate(Date dt, int aYear, int aMonth) {

    	// A null dt starts from the current time. Years are added before months, and a day beyond
    	// the new month's end is clamped, so day 31 plus one month into a 30-day month gives day
    	// 30.
    	Calendar calendar = Calendar.getInstance(Locale.KOREA);
    	if (dt != null) {
    		calendar.setTime(dt);
    	}
        calendar.add(Calendar.YEAR, aYear);
        calendar.add(Calendar.MONTH, aMonth);
        return calendar.getTime();
    }

    public int getMaxValueOfCalendar(Date dt, int field) {
    	// A null dt gives 0. Week values depend on the Korean locale's first day of the week.
    	int result = 0;
    	if (dt != null) {
	        Calendar calendar = Calendar.getInstance(Locale.KOREA);
	        calendar.setTime(dt);
	        result = calendar.getActualMaximum(field);
    	}
        return result;
    }

    @Override
    public int getMaxDayOfMonth(Date dt) {
    	return getMaxValueOfCalendar(dt, Calendar.DAY_OF_MONTH);
    }

    /**
     * Returns 0 for a null dt; otherwise the week of the month that holds dt.
     */
    public int getWeek(Date dt) {
    	int result = 0;
    	if (dt != null) {
	        Calendar calendar = Calendar.getInstance(Locale.KOREA);
	        calendar.setTime(dt);
	        result = calendar.get(Calendar.WEEK_OF_MONTH);
    	}
        return result;
    }

    public int getMaxWeekOfMonth(Date dt) {
    	return getMaxValueOfCalendar(dt, Calendar.WEEK_OF_MONTH);
    }

    public static WisDataUtil get() {
        return getInstance();
    }

}
