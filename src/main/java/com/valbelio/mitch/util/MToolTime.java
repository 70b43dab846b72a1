/*
 * Converts between epoch milliseconds and date or time strings, and computes day and month
 * boundaries. The string methods build a SimpleDateFormat pattern from separators the caller gives
 * and pass it to utc2String or string2UTC. The current methods feed System.currentTimeMillis into
 * them. Formatting, parsing and the Calendar-based boundary methods use the device's default time
 * zone, while currentDate() with no arguments truncates in UTC. Failures are logged; string
 * results fall back to "" and Long results to null.
 */
package com.valbelio.mitch.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MToolTime
{

    /**
     * 24 h × 60 min × 60 s × 1000 ms = 86400000.
     */
    public static final int C_MILLI_SECOND_COUNT_DAY        =   86400000;       // 每一天总的毫秒数



    /**
     * 取当前日期字符串
     *
     * @return 日期字符串
     */
    public static String currentDate(String separatorDate)
    {
        long currentTime = System.currentTimeMillis();
        return utc2Date(currentTime, separatorDate);
    }

    public static String currentTime(String separatorTime)
    {
        long currentTime = System.currentTimeMillis();
        return utc2Time(currentTime, separatorTime);
    }

    public static String currentDateTime(String separatorDate, String separatorTime)
    {
        long currentTime = System.currentTimeMillis();
        return utc2DateTime(currentTime, separatorDate, separatorTime);
    }


    /**
     * 取当前日期(UTC)
     * @return
     */
    public static long currentDate()
    {
        long currentTime = System.currentTimeMillis();
        // Integer division drops the time of day counted in UTC, not local time: 176400000 (two
        // days and one hour) becomes 172800000.
        return ((currentTime/C_MILLI_SECOND_COUNT_DAY) * C_MILLI_SECOND_COUNT_DAY);
    }

    /**
     * 取当前时间(UTC)
     * @return
     */
    public static long currentTime()
    {
        return System.currentTimeMillis();
    }


    /**
     * UTC 转换为字符串
     * @param utc
     * @param format
     * @return
     */
    public static String utc2String(long utc, String format)
    {
        String result = "";
        try
        {
            if((format == null) || (format.isEmpty()))
                throw new Exception("param is invalid");

            Date date = new Date(utc);
            // A new SimpleDateFormat on each call avoids sharing an instance of a class that is
            // not thread-safe; it uses the default locale and time zone. An invalid pattern throws
            // IllegalArgumentException, and the result stays "".
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
            result = simpleDateFormat.format(date);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 将UTC转换为日期字符串
     *
     * @param utc            时间戳
     * @param separatorDate  日期分隔符
     * @return 日期字符串
     */
    public static String utc2Date(long utc, String separatorDate)
    {
        String result = "";
        try
        {
            if((separatorDate == null) || (separatorDate.isEmpty()))
                throw new Exception("param is invalid");

            // With separator "-" the pattern is "yyyy-MM-dd"; with "/" it is "yyyy/MM/dd".
            String format = String.format("yyyy%sMM%sdd", separatorDate, separatorDate);
            result = utc2String(utc, format);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * 将UTC转换为时间字符串
     *
     * @param utc           时间戳
     * @param separatorTime 时间分隔符
     * @return 时间字符串
     */
    public static String utc2Time(long utc, String separatorTime)
    {
        String result = "";
        try
        {
            if((separatorTime == null) || (separatorTime.isEmpty()))
                throw new Exception("param is invalid");

            // With ":" the pattern is "HH:mm:ss", a 24-hour clock.
            String format = String.format("HH%smm%sss", separatorTime, separatorTime);
            result = utc2String(utc, format);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * UTC转换为日期时间
     * @param utc               UTC
     * @param separatorDate     日期分隔符
     * @param separatorTime     时间分隔符
     * @return
     */
    public static String utc2DateTime(long utc, String separatorDate, String separatorTime)
    {
        String result = "";
        try
        {
            if((separatorTime == null) || (separatorTime.isEmpty()))
                throw new Exception("param is invalid");

            // With "-" and ":" the pattern is "yyyy-MM-dd HH:mm:ss", so the date and the time are
            // split by one space.
            String format = String.format("yyyy%sMM%sdd HH%smm%sss",
                    separatorDate, separatorDate, separatorTime, separatorTime);
            result = utc2String(utc, format);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * 字符串转换为UTC
     * @param datatime
     * @param format
     * @return
     */
    public static Long string2UTC(String datatime, String format)
    {
        Long result = null;
        try
        {
            if((format == null) || (format.isEmpty()))
                throw new Exception("param is invalid");
            // A null or empty string returns null without any parsing.
            if((datatime == null) || (datatime.isEmpty()))
                throw new Exception("param is invalid");

            Date date = null;
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
            // parse(String) reads from the start and may leave trailing text unread. The parser is
            // lenient by default, so an out-of-range field such as month 13 rolls over instead of
            // failing. Unparseable text throws ParseException and null is returned.
            date = simpleDateFormat.parse(datatime);
            // The text is read in the default time zone, so the same string gives different values
            // on devices set to different zones.
            result = date.getTime();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 将日期转换为UTC
     *
     * @param date 日期字符串
     * @param separatorDate            日期分隔符
     * @return 时间戳
     */
    public static Long date2UTC(String date, String separatorDate)
    {
        Long result = null;
        try
        {
            if((separatorDate == null) || (separatorDate.isEmpty()))
                throw new Exception("param is invalid");
            if((date == null) || (date.isEmpty()))
                throw new Exception("param is invalid");

            String format = String.format("yyyy%sMM%sdd", separatorDate, separatorDate);
            // The result is local midnight at the start of the given day.
            result = string2UTC(date, format);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * 将日期时间转换为UTC
     * @param datatime              日期时间
     * @param separatorDate         日期分隔符
     * @param separatorTime         时间分隔符
     * @return
     */
    public static Long dateTime2UTC(String datatime, String separatorDate, String separatorTime)
    {
        Long result = null;
        try
        {
            if((separatorDate == null) || (separatorDate.isEmpty()))
                throw new Exception("param is invalid");
            if((datatime == null) || (datatime.isEmpty()))
                throw new Exception("param is invalid");

            String format = String.format("yyyy%sMM%sdd HH%smm%sss",
                    separatorDate, separatorDate, separatorTime, separatorTime);
            // Pairs with utc2DateTime: a string it produced with the same separators parses back
            // to the same second in the same time zone.
            result = string2UTC(datatime, format);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取月份的开始时间戳（毫秒）
     *
     * @param lTime 时间戳
     * @return 月份第一天零点的时间戳
     */
    public static Long getStartDayInMonth(long lTime)
    {
        // Stays null only if the Calendar calls throw.
        Long result = null;
        try
        {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(lTime);
            calendar.set(Calendar.DAY_OF_MONTH,1);
            calendar.set(Calendar.HOUR_OF_DAY,0);
            calendar.set(Calendar.MINUTE,0);
            calendar.set(Calendar.SECOND,0);
            calendar.set(Calendar.MILLISECOND,0);
            // Fields set on a Calendar are only resolved here, giving the first day of the month
            // at 00:00:00.000 in the default zone.
            result = calendar.getTimeInMillis();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取月份的结束时间戳（毫秒）
     *
     * @param lTime 时间戳
     * @return 月份最后一天零点的时间戳
     */
    public static Long getEndDayInMonth(long lTime)
    {
        Long result = null;
        try
        {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(lTime);
            int year = calendar.get(Calendar.YEAR);
            // MONTH counts from 0, and the next month wraps December into January of the following
            // year: month 11 gives year + 1 and month 0, while month 4 just becomes 5.
            int month = calendar.get(Calendar.MONTH);
            year = year + (month + 1) / 12;
            month = (month + 1) % 12;
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            // The fields are only resolved when add runs, so setting the day to 1 here keeps a day
            // such as 31 from spilling past a shorter next month.
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            // Stepping one calendar day back from the first of the next month gives the last day's
            // midnight, also when that day has a daylight-saving change.
            calendar.add(Calendar.DAY_OF_MONTH, -1);
            // The result is the start of the last day, not its last millisecond.
            result = calendar.getTimeInMillis();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取天的开始时间戳（毫秒）
     *
     * @param lTime 时间戳
     * @return 当天零点的时间戳
     */
    public static Long getStartTimeInDay(long lTime)
    {
        Long result = null;
        try
        {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(lTime);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            // All four fields below the hour are cleared; leaving MILLISECOND out would keep the
            // input's milliseconds in the result.
            calendar.set(Calendar.MILLISECOND, 0);
            result = calendar.getTimeInMillis();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取天的结束时间戳（毫秒）
     *
     * @param lTime 时间戳
     * @return 当天最后一毫秒的时间戳
     */
    public static Long getEndTimeInDay(long lTime)
    {
        Long result = null;
        try
        {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(lTime);
            calendar.set(Calendar.HOUR_OF_DAY, 23);
            calendar.set(Calendar.MINUTE, 59);
            calendar.set(Calendar.SECOND, 59);
            calendar.set(Calendar.MILLISECOND, 999);
            // 23:59:59.999 local time, so together with getStartTimeInDay it bounds the whole day
            // inclusively.
            result = calendar.getTimeInMillis();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }





}
