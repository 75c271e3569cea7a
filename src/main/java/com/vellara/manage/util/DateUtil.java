/*
 * Gathers date helpers built on java.util.Date, Calendar and SimpleDateFormat, working mostly with
 * yyyy-MM-dd text. The current-date getters read the clock on each call. getCurrentYear,
 * getCurrentMonth and getCurrentSeason parse the string from getCurrentDateString with
 * getDatePart. Month arithmetic uses {year, month} arrays with months 1 to 12, and getIsInLimmits
 * combines differentDays with a day limit read from the user info held by YxApp. Each method
 * creates its own SimpleDateFormat.
 */
package com.vellara.manage.util;

import android.content.Context;

import com.vellara.manage.application.YxApp;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
	
	/**将字符串转为时间类型
	 * @param strDate
	 * @return
	 */
	public static Date strToDate(String strDate) { 
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		ParsePosition pos = new ParsePosition(0);
		// The ParsePosition overload returns null instead of throwing when the text does not start
		// with a valid date; trailing text after the date is ignored.
		Date strtodate = formatter.parse(strDate, pos);
		return strtodate;
	}
	
	/** 将Date类型按“yyyy-MM-dd”格式转为字符串
	 * @param dateDate
	 * @return
	 */
	public static String dateToStr(Date dateDate) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		String dateString = formatter.format(dateDate);
		return dateString;
	}

	/**年月日构建日期字符串
	 * @param year
	 * @param month
	 * @param day
	 * @return
	 */
	public static String getStringDate(int year,int month,int day) {
		// Joins the formatted parts with dashes in year-month-day order, the same order as the
		// pattern strToDate reads.
		return StringUtil.formatNumber(year, 4)+"-"+StringUtil.formatNumber(month, 2)+"-"+StringUtil.formatNumber(day, 2);
	}
	
	
	/**当前年月日期字符串
	 * @return
	 */
	public static String getCurrentDateString() {
		Date date = (Date) new java.util.Date();
		if (date == null) {
			return "";
		}
		SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
		String dateString = dateformat.format(date);
		return dateString;
	}
	
	/**当前月首日日期字符串
	 * @return
	 */
	public static String getFirstDateString() {
		Calendar   cal=Calendar.getInstance();
		cal.setTime(new Date());
		// Setting DATE to 1 keeps the current month and year, giving the first day of this month.
		cal.set(Calendar.DATE,1);
		SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
		return dateformat.format(cal.getTime());
	}
	
	/**当前年月日时分秒日期字符串
	 * @return
	 */
	public static String getCurrentDateTimeString() {
		Date date = (Date) new java.util.Date();
		if (date == null) {
			return "";
		}
		SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CANADA);
		String dateString = dateformat.format(date);
		return dateString;
	}

	
	
	/**当前时间毫秒数字文本
	 * @return
	 */
	public static String getTimeString()
	{   
		Date date = (Date) new java.util.Date();   
		long time = date.getTime();   
		// This is the same value as getTime(), as decimal text.
		return new Long(time).toString();   
	}
	
	/**当前时间毫秒数
	 * @return
	 */
	public static long getTime() {
		Date date = (Date) new java.util.Date();
		long time = date.getTime();
		return time;
	}
	
	/**获取年、月或日部分的值
	 * @param sdate
	 * @param datePart
	 * @return
	 */
	public static int getDatePart(String sdate, String datePart) {
		// 当前日期数据位数yyyy-MM-dd
		int value = 0;
		switch (datePart) {
			case "Y":
				// 年
				value = Integer.parseInt(sdate.substring(0, 4));
				break;
			case "M":
				// 月份
				value = Integer.parseInt(sdate.substring(5, 7));
				break;
			case "D":
				// 日，天数
				value = Integer.parseInt(sdate.substring(8, 10));
				break;
		}
		return value;
	}
	
	/**当前年份
	 * @return
	 */
	public static int getCurrentYear() {
		return getDatePart(getCurrentDateString(), "Y");
	}
	
	/**当前月份
	 * @return
	 */
	public static int getCurrentMonth() {
		return getDatePart(getCurrentDateString(), "M");
	}
	
	/**当前日期在一年中的周数，周一为每周首日
	 * @return
	 */
	public static int getCurrentWeek() {
		Calendar cal = Calendar.getInstance();
		cal.setFirstDayOfWeek(Calendar.MONDAY);
		cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		cal.setTime(new Date()); // 或者是指定的某天
		int weeks  = cal.get(Calendar.WEEK_OF_YEAR);
		return weeks;
	}
	
	/**当前季度
	 * @return
	 */
	public static int getCurrentSeason() {
		int month = getCurrentMonth();
		int season = 4;
		// Months 1-3 map to season 1, 4-6 to 2, 7-9 to 3 and 10-12 to 4; for example month 8 gives
		// 3.
		if (month < 4) {
			season = 1;
		} else if (month >= 4 && month < 4 + 3) {
			season = 2;
		} else if (month >= 4 + 3 && month < 4 + 3 + 3) {
			season = 3;
		} else if (month >= 4 + 6 && month < 4 + 6 + 3) {
			season = 4;
		}
		return season;
	}
	
	/**当前年月文本，如：2016年6月
	 * @return
	 */
	public static String getCurrentYearMonthText(){
		return getCurrentYear()+"年"+getCurrentMonth()+"月";
	}
	
	/**当前年月数字数组
	 * @return
	 */
	public static int[] getCurrentYearMonthInteger(){
		return new int[]{getCurrentYear(),getCurrentMonth()};
	}
	
	/**指定开始年月加上间隔月数，返回目标年月数组
	 * @param current
	 * @param someMonth
	 * @return
	 */
	public static int[] getIntervalMonth(int[] current,int someMonth){
		if(current!=null&&current.length==2){
			Calendar calendar = Calendar.getInstance();
			// Calendar months are 0-based, hence the -1 here and the +1 below, and day 1 keeps
			// month-end days from spilling over. Example: {2016, 11} plus 3 gives {2017, 2}.
			calendar.set(current[0], current[1] - 1, 1);
			calendar.add(Calendar.MONTH, someMonth);
			return new int[]{calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH) + 1};
		}else{
			// Null or wrong-length input falls back to the current year and month and ignores
			// someMonth.
			return getCurrentYearMonthInteger();
		}
	}
	
	/**测算时间间隔月数，負為減，正為加
	 * @param current
	 * @param to
	 * @return
	 */
	public static int measureInterval(int[] current,int[] to){
		if(current!=null&&to!=null&&current.length==2&&to.length==2){
			// Months are counted as year*12+month, so {2016, 6} to {2017, 2} gives 24206 - 24198 =
			// 8. Invalid input returns -1, which a real one-month-back interval also returns.
			return to[0]*12+to[1]-current[0]*12-current[1];
		}else {
			return -1;
		}
	}
	
	/**显示短日期
	 * @param rq
	 * @return
	 */
	public static String getShortDateFomat(String rq){
		if(rq==null){
			rq = "";
		}else{
			if(rq.length()>=17){
				// Strings of 17 or more characters keep indexes 5 to 15, so 2016-06-15 10:30:00
				// becomes 06-15 10:30; shorter strings pass through unchanged.
				rq = rq.substring(5, 16);
			}
		}
		return rq;
	}
	
	/**月份的中文文本
	 * @param month
	 * @return
	 */
	public static String getChineseMonth(int month) {
		// Values outside 1 to 12 return the empty string.
		String temp = "";
		switch (month) {
			case 1:
				temp="一月";
				break;
			case 2:
				temp="二月";
				break;
			case 3:
				temp="三月";
				break;
			case 4:
				temp="四月";
				break;
			case 5:
				temp="五月";
				break;
			case 6:
				temp="六月";
				break;
			case 7:
				temp="七月";
				break;
			case 8:
				temp="八月";
				break;
			case 9:
				temp="九月";
				break;
			case 10:
				temp="十月";
				break;
			case 11:
				temp="十一月";
				break;
			case 12:
				temp="十二月";
				break;
		}
		return temp;
	}
	
	/**日期加上几天后，返回结果
	 * @param rq
	 * @param amount
	 * @return
	 */
	public static String add(String rq,int amount){
		SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
		Calendar cal = Calendar.getInstance();
		try {
			// If rq cannot be parsed, the error is only printed and the calendar keeps the current
			// time, so the days are added to today.
			cal.setTime(dateformat.parse(rq));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		cal.add(Calendar.DATE, amount);
		
		return dateformat.format(cal.getTime());
	}
	
	
	/**判断日期到当前时间的天数是否在用户的限制天数内
	 * @param context
	 * @param date
	 * @return
	 */
	public static boolean getIsInLimmits(Context context,Date date){
		boolean isIn = true;
		// cxts is the user's limit in days; zero or negative means no limit, and the method
		// returns true.
		int limmitDays =  ((YxApp)context.getApplicationContext()).getUserInfoBean().getCxts();
		
		if(limmitDays>0){
			// differentDays returns 1 for the same day, so today gives 2 here; a date three days
			// back gives 4.
			int result=Math.abs(differentDays(date,new Date()))+1;
			isIn = (result<=limmitDays)?true:false;
		}
		return isIn;
	}
	
    /**
     * 两个时间之间的天数
     *
     * @param date1
     * @param date2
     * @return
     */
    public static int differentDays(Date date1, Date date2) {
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date1);

        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date2);
        int day1 = cal1.get(Calendar.DAY_OF_YEAR);
        int day2 = cal2.get(Calendar.DAY_OF_YEAR);
        int year1 = cal1.get(Calendar.YEAR);
        int year2 = cal2.get(Calendar.YEAR);
        int differsDays;
        // Across years, the full lengths of the years from year1 up to year2 are added using the
        // Gregorian leap rule, then the day-of-year difference. For 2015-12-31 to 2016-01-02 this
        // gives 365 + (2 - 365) = 2.
        if (year1 != year2) // 不同年
        {
            int timeDistance = 0;
            for (int i = year1; i < year2; i++) {
                if (i % 4 == 0 && i % 100 != 0 || i % 400 == 0) // 闰年
                {
                    timeDistance += 366;
                } else // 不是闰年
                {
                    timeDistance += 365;
                }
            }

            differsDays = timeDistance + (day2 - day1);
        }
        else {
            System.out.println("判断day2 - day1 : " + (day2 - day1));
            differsDays = day2 - day1;
        }
        // A zero difference is reported as 1, so the same day never yields 0.
        if(differsDays==0){
            differsDays = 1;
        }
        return differsDays;
    }

    /**
     * 将秒格式化为时分秒说明文本
     * @param second
     * @return
     */
    public static String SecondToHourStr(long second)
    {
        long ll_second = second;
        long ll_minute = ll_second / 60;
        long ll_hour = 0;
        // Example with 3725 s: 62 minutes, which gives hour 1, minute 2 and second 5.
        if (ll_minute>0)
            ll_hour = ll_minute / 60;
        ll_minute = ll_minute % 60;
        ll_second = second % 60;
        String str = "";
        if (ll_second>=0)
        {
            // Seconds are dropped once hours are present, so 3725 gives 1时2分, 59 gives 59秒 and 0
            // gives 0秒.
            if (ll_hour > 0)
                str = "";
            else
                str = ll_second+ "秒";
        }
        if (ll_minute  > 0)
            str = ll_minute + "分" + str;
        if (ll_hour > 0)
            str = ll_hour + "时" + str;
        return str;
    }

    /**
     * 格式化时分秒
     *
     * @return
     */
    public static String formatSecondTime(long second) {

        String timeEllipsed = "";
        long ll_second = second;
        long ll_minute = ll_second / 60;
        long ll_hour = 0;
        if (ll_minute > 0)
            ll_hour = ll_minute / 60;
        ll_minute = ll_minute % 60;
        ll_second = second % 60;
        if (ll_second > 0)
            timeEllipsed = ll_second < 10 ? ("0" + ll_second) : ("" + ll_second);
        else
            timeEllipsed = "00";
        // Each part is padded to two digits and the minutes part always appears, so 65 gives
        // 01:05, 0 gives 00:00 and 3725 gives 01:02:05; hours appear only when above zero.
        timeEllipsed = ll_minute > 0 ? (ll_minute < 10 ? ("0"
                + ll_minute + ":" + timeEllipsed) : (ll_minute
                + ":" + timeEllipsed)) : ("00:" + timeEllipsed);
        timeEllipsed = ll_hour > 0 ? (ll_hour < 10 ? ("0" + ll_hour
                + ":" + timeEllipsed) : (ll_hour + ":" + timeEllipsed))
                : timeEllipsed;
        return timeEllipsed;
    }

}
