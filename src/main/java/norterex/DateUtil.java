package norterex;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;

public final class DateUtil {
	/** Local start of the day; the month counts from 1. */
	public static Date createDate(final int year, final int month, final int day) {
		return Date.from(LocalDate.of(year, month, day).atStartOfDay(ZoneId.systemDefault()).toInstant());
	}
}
