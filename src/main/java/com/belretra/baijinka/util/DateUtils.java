/*
 * Formats and parses dates and durations for display, using Chinese-locale patterns and Chinese
 * unit suffixes. Some methods take seconds since the epoch and others take milliseconds, so
 * callers must match the unit to each method. Each call builds its own SimpleDateFormat.
 */
package com.belretra.baijinka.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
	public static long getUnixStamp() {
		return System.currentTimeMillis() / 1000;
	}
	public static String getYestoryDate(){
		Calendar calendar = Calendar.getInstance();
		// Calendar.add rolls the month and year as needed, so on the first of a month this gives
		// the last day of the previous month.
		calendar.add(Calendar.DATE, -1);
		final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",
                Locale.CHINA);
		return sdf.format(calendar.getTime());
	}
	public static String getTodayDate(){
		final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",
                Locale.CHINA);
		return sdf.format(new Date());
	}
	public static String timeStampToStr(long timeStamp) {
		final SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm",
                Locale.CHINA);
		// timeStamp is in milliseconds here, unlike getTime, which takes seconds.
		return sdf.format(timeStamp);
	}
	public static String formatDate(long timeStamp){
		final SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd",
                Locale.CHINA);
		return sdf.format(timeStamp);
	}
    public static String getTime(long timeStamp) {
        String time = null;
    	final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                Locale.CHINA);
        // Input is in seconds and is scaled to milliseconds; the formatted text is split on
        // whitespace, and only the HH:mm:ss part after the date is returned.
        String[] split = sdf.format(timeStamp*1000).split("\\s");
        if (split.length > 1) {
            time = split[1];
        }
        return time;
    }
    public static String getMinutesTime(long mSeconds) {
    	String backTime;
    	// Negative input shows 00:00; minutes are not capped, so 3725 seconds gives 62:05.
    	if (mSeconds<0) {
    		backTime="00:00";
		}else {
			long minutes=mSeconds/60;
			long seconds=mSeconds-minutes*60;
			String miniteStr = "";
			String secondStr = "";
			if (minutes<10) {
				miniteStr="0"+minutes;
			}else {
				miniteStr=String.valueOf(minutes);
			}
			if (seconds<10) {
				secondStr="0"+seconds;
			}else {
				secondStr=String.valueOf(seconds);
			}
			backTime=miniteStr+":"+secondStr;
		}
    	return backTime;
    }
	public static String getRestTimeInMinutes(long seconds){//剩余时间计算
		// Splits the seconds into days, hours, minutes and seconds, then prints from the largest
		// nonzero unit down; e.g. 90061 gives 1天1时1分 with the seconds dropped, while 3661 gives
		// 1时1分1秒.
		long day=seconds/24/60/60;
		long hour = (seconds-day*24*60*60)/(60*60);
		long minute = (seconds-day*24*60*60-hour*60*60)/60;
		long second = (seconds-day*24*60*60-hour*60*60-minute*60);
		if (day!=0) {
			return day+"天"+hour+"时"+minute+"分";
		}else {
			if (hour!=0) {
				return hour+"时"+minute+"分"+second+"秒";
			}else {
				if (minute!=0) {
					return minute+"分"+second+"秒";
				}else {
					return second+"秒";
				}
			}
		}
	}
    public static String getTimeWithinMinutes(long timeStamp) {
        String time = null;
    	final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm",
                Locale.CHINA);
        // Same as getTime but with a minute-precision pattern, so it returns HH:mm.
        String[] split = sdf.format(timeStamp*1000).split("\\s");
        if (split.length > 1) {
            time = split[1];
        }
        return time;
    }
    /**
	 *显示时间差关系
	 * @param timeStamp
	 */
	public static String convertTimeToFormat(long timeStamp) {
		long curTime = System.currentTimeMillis()/1000;
		// timeStamp is in seconds; 7200 seconds ago gives 2小时前. A month counts as 30 days and a
		// year as 360. A future timestamp makes subTime negative, misses every band and falls to
		// the final 刚刚.
		long subTime = curTime - timeStamp;

		if (subTime < 60 && subTime >= 0) {
			return "刚刚";
		} else if (subTime >= 60 && subTime < 60 * 60) {
			return (subTime / 60) + "分钟前";
		} else if (subTime >= 60 * 60 && subTime < 60 * 60 * 24) {
			return (subTime / 3600) + "小时前";
		} else if (subTime >= 60 * 60 * 24 && subTime < 60 * 60 * 24 * 30) {
			return (subTime / 3600 / 24) + "天前";
		} else if (subTime >= 60 * 60 * 24 * 30 && subTime < 60 * 60 * 24 * 30
				* 12) {
			return (subTime / 3600 / 24 / 30) + "个月前";
		} else if (subTime >= 60 * 60 * 24 * 30 * 12) {
			return (subTime / 3600 / 24 / 30 / 12) + "年前";
		} else {
			return "刚刚";
		}
	}

	public static String timeStampToFormat(long timeStamp) {
		long sysTimeStamp = System.currentTimeMillis();
		// timeStamp is in milliseconds; the division truncates toward zero, so anything under a
		// day ahead or under a day past counts as 今天, and 36 hours ahead gives subDays 1, which is
		// 明天.
		long subDays = (timeStamp - sysTimeStamp)/1000/(60*60*24);
		if(subDays <1 && subDays>=0){
			return "(今天)";
		}else if(subDays< 2 && subDays>=1){
			return "(明天)";
		}else if(subDays>=2){
			return "("+subDays+"天后)";
		}
		return "";
	}
	/**
	 * 字符串转时间
	 * 
	 * @param strTime
	 *            时间字符串
	 * @param formatType
	 *            字符串的格式
	 */
	public static java.util.Date stringToDate(String strTime, String formatType)
			throws ParseException {
		SimpleDateFormat formatter = new SimpleDateFormat(formatType, Locale.CHINA);
		Date date = null;
		date = formatter.parse(strTime);
		return date;
	}

	/**
	 * 字符串转时间戳
	 * 
	 * @param strTime
	 * @param formatType
	 * @throws ParseException
	 */
	public static long stringToLong(String strTime, String formatType)
			throws ParseException {
		// Returns epoch milliseconds; text that does not match formatType makes parse throw
		// ParseException, which is passed on to the caller.
		Date date = stringToDate(strTime, formatType); // String类型转成date类型
		if (date == null) {
			return 0;
		} else {
			long currentTime = dateToLong(date); // date类型转成long类型
			return currentTime;
		}
	}

	public static long dateToLong(Date date) {
		return date.getTime();
	}

}
