package net.lanvavel.servlet.schedule;

import java.util.Date;

import net.lanvavel.common.shared.model.WisModelData;
import net.lanvavel.common.util.WisUtils;

/** 
 * 날자를 중심으로 일정(Schedule) 정보를 모아두기위한 class<br>
 * 주별 정렬과 요일별 데이터 쿼리등을 지원한다. 
 */
public class ScheduleCalendar {
	//-- 일정정보 class
	public static class ScheduleData extends WisModelData {
		public ScheduleData(String strDate, String scheduleText, Integer scheduleCount) {
			setScheduleDate(strDate);
			setScheduleText(scheduleText);
			setScheduleCount(scheduleCount);
		}
		
		public String getScheduleDate() {
			return (String)get("scheduleDate");
		}
		/**
		 * Characters from index 6 onward are parsed as the day of month. The string must be at
		 * least seven characters long and digits from there on. A shorter string throws
		 * StringIndexOutOfBoundsException, and non-digits throw NumberFormatException.
		 */
		public void setScheduleDate(String scheduleDate) {
			set("scheduleDate", scheduleDate);
			
			set("dayOfMonth", Integer.valueOf(scheduleDate.substring(6)));
		}
		public String getScheduleText() {
			return (String)get("scheduleText");
		}
		public void setScheduleText(String scheduleText) {
			set("scheduleText", scheduleText);
		}
		public String getScheduleKey() {
			return (String)get("scheduleKey");
		}
		public void setScheduleKey(String scheduleKey) {
			set("scheduleKey", scheduleKey);
		}
		public Integer getDayOfMonth() {
			return (Integer)get("dayOfMonth");
		}
		public void setDayOfMonth(Integer dayOfMonth) {
			set("dayOfMonth", dayOfMonth);
		}
		public Integer getScheduleCount() {
			return (Integer)get("scheduleCount");
		}
		public void setScheduleCount(Integer scheduleCount) {
			set("scheduleCount", scheduleCount);
		}
	}
	
	protected Date calDate;					// 기준 날자
	protected int maxWeek;					// 기준날자의 최대 주 수
	protected int firstDay;					// 기준날자가 속한 달 1일의 요일
	
	protected ScheduleData[][] schedules;	// 기준 달의 일정(Schedule) 저장버퍼
	
	protected String dataFormat;			// 데이터별 format
	protected String noneFormat;			// 데이터가 없을경우 표현 format
	protected String[] formatColumns;		// dataFormat을 적용할 필드명 배열
	
	/**
	 * @param strDate	기준날자
	 */
	public ScheduleCalendar(String strDate) {
		init(strDate);
	}
	
	protected void init(String strDate) {
		calDate = WisUtils.CONVERTER.toDate(strDate, "yyyyMMdd");
		maxWeek = WisUtils.DATA.getMaxWeekOfMonth(calDate);
		// The deprecated Date API is used on both sides. getYear counts from 1900 and getMonth is
		// zero-based, matching this constructor, so this is the 1st of the same month. getDay
		// gives 0 for Sunday up to 6 for Saturday.
		firstDay = (new Date(calDate.getYear(), calDate.getMonth(), 1)).getDay();
		
		// One row per week of the month and one column per weekday, with Sunday in column 0.
		schedules = new ScheduleData[maxWeek][7];
		WisUtils.UTIL.println("create schedules buffer", schedules.length, schedules[0].length);
	}
	
	/**
	 * 일정을 추가
	 * @param data
	 */
	public void addSchedule(ScheduleData data) {
		Date date = WisUtils.CONVERTER.toDate(data.getScheduleDate(), "yyyyMMdd");
		// Schedules that fall outside the base month are dropped silently.
		if (calDate.getYear() == date.getYear() && calDate.getMonth() == date.getMonth()) {
			int day = getCalendarDay(date);
			// Week row is (day + firstDay - 1) / 7. If the month starts on a Wednesday (firstDay
			// 3), day 4 gives 6/7 = row 0 and day 5 gives 7/7 = row 1.
			int week = (date.getDate() + firstDay - 1) / 7;
			
			WisUtils.UTIL.println("-----addSchedlue", data.getScheduleDate(), day, week);
			// A second schedule for the same date replaces the first.
			schedules[week][day] = data;
		}
	}
	public void addSchedule(String strDate, String scheduleText, Integer scheduleCount) {
		addSchedule(new ScheduleData(strDate, scheduleText, scheduleCount));
	}
	
	public int getMaxWeek() {
		return maxWeek;
	}
	
	public int getCalendarDay(Date date) {
		return date.getDay();	
	}
	
	/**
	 * 일정(Schedule) 데이터를 format스트링으로 변환하여 반환한다.<br> 
	 * @param weeks
	 * @param days
	 * @return
	 */
	public String getFormatedScheduleData(int weeks, int days) {
		String result = "";
		
		// Returns an empty string until setDataFormat has supplied all three values.
		if (dataFormat != null && noneFormat != null && formatColumns != null) {
			ScheduleData scheduleData = schedules[weeks][days];
			if (scheduleData != null) {	 
				Object[] args = new Object[formatColumns.length];
				
				// Values are collected in formatColumns order, so they must line up with the
				// placeholders of dataFormat.
				for (int i = 0; i < formatColumns.length; i++)
					args[i] = scheduleData.get(formatColumns[i]);
				
				result = String.format(dataFormat, args);
			} else result = noneFormat;
		}
		return result;
	}
	/**
	 * 일정(Schedule) 데이터를 사용자 정의 format스트링으로 변환하여 반환한다.<br> 
	 * @param weeks
	 * @param days
	 * @return
	 */
	public String getFormatedScheduleData(int weeks, int days, String format, Object... args) {
		String result = noneFormat == null ? "" : noneFormat;
		
		// Here the stored data only decides whether the caller's format and arguments are applied.
		// Out-of-range weeks or days throw ArrayIndexOutOfBoundsException.
		ScheduleData scheduleData = schedules[weeks][days];
		if (scheduleData != null)
			result = String.format(format, args);
		
		return result;
	}
	/**
	 * 일정(Schedule) 데이터를 반환한다.
	 * 
	 * @param weeks
	 * @param days
	 * @return Schedule정보가 없을 경우 null
	 */
	public ScheduleData getScheduleData(int weeks, int days) {
		return schedules[weeks][days];
	}
	
	/**
	 * format스트링 지정
	 * @param dataFormat 일정(Schedule) 데이터 표시 format
	 * @param noneFormat 일정(Schedule) 데이터가 없는 경우 출력할 format
	 * @param formatColumns dataFormat에 사용된 필드명의 배열
	 */
	public void setDataFormat(String dataFormat, String noneFormat, String... formatColumns) {
		this.dataFormat = dataFormat;
		this.noneFormat = noneFormat;
		this.formatColumns = formatColumns;
		
	}
}
