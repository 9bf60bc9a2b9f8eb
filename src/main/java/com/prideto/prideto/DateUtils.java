/*
 * Date and time helpers that mostly parse "yyyy-MM-dd HH:mm:ss" strings in the default time zone.
 * They give minute differences, relative "time ago" text built from string resources, reformatted
 * dates and duration text, and they check the current moment against working days and hours stored
 * in SharedPreferences. Each call builds its own SimpleDateFormat, so no formatter state is shared
 * between calls. Most helpers turn a parse failure into 0, "" or false, while parseToMillis passes
 * the ParseException on to its caller.
 */
package com.prideto.prideto;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

@SuppressLint("SimpleDateFormat")
public class DateUtils {

    /**
     * The difference is absolute, so a future timestamp counts the same as a past one. The long
     * divisions truncate to whole minutes before the float conversion, so the rounding changes
     * nothing: 119,999 ms gives 119 s, which gives 1 minute.
     */
    private int minutesSince(long timestamp) {
        float difference = Math.abs(now().getTime() - timestamp) / 1000L / 60L;
        return Math.round(difference);
    }

    public static Date now() {
        return Calendar.getInstance().getTime();
    }

    /**
     * A time-only pattern parses to that time on the epoch day, and an unreadable string gives the
     * epoch instant itself. Digit counts are not enforced on parsing, so an unpadded "9:5" still
     * reads as 09:05.
     */
    private Date parseTime(String timeString) {
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
        Date parsedTime = null;
        try {
            parsedTime = timeFormat.parse(timeString);
        } catch (ParseException ex) {
            parsedTime = new Date(0);
        }
        return parsedTime;
    }

    /**
     * Returns whole minutes from start to end, negative when the end is earlier. Integer division
     * truncates toward zero, so 150 s gives 2 and -150 s gives -2. Unparseable input returns 0,
     * the same as two equal times.
     */
    public int minutesBetween(String startDate, String endDate, Activity context) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Date dateStart;
        Date dateEnd;
        long msStart;
        long msEnd;

        try {
            dateStart = format.parse(startDate);
            dateEnd = format.parse(endDate);
            msStart = dateStart.getTime();
            msEnd = dateEnd.getTime();
        } catch (ParseException ex) {
            ex.printStackTrace();
            return 0;
        }
        double difference = Math.round((msEnd - msStart) / 1000);
        int minutes = ((int) difference / 60);
        return minutes;
    }

    /**
     * Epoch milliseconds for the date read with the given pattern in the default time zone.
     */
    public long parseToMillis(String date, String pattern) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        Date parsedDate = sdf.parse(date);
        return parsedDate.getTime();
    }

    /**
     * Keeps the last two characters after prefixing "00": 7 gives "07", 123 gives "23", -5 gives
     * "-5".
     */
    public String padTwoDigits(int number) {
        String paddedNumber = "00" + number;
        return paddedNumber.substring(paddedNumber.length() - 2);
    }

    /**
     * Returns "" for a null or unparseable date and null for a future or non-positive timestamp.
     * Otherwise it picks a wording bucket by elapsed minutes and appends the suffix string. For
     * example, 150 minutes falls in the 90–1439 bucket and shows 150 / 60 = 2 between the "about"
     * prefix and the hours unit.
     */
    public String timeAgo(String date, Activity context) {
        if (date == null) {
            return "";
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date dateObject;
        long timestamp;
        try {
            dateObject = format.parse(date);
            timestamp = dateObject.getTime();
        } catch (ParseException ex) {
            ex.printStackTrace();
            return "";
        }

        // Because of this check, the absolute value in minutesSince only ever sees past times.
        if (timestamp > now().getTime() || timestamp <= 0) {
            return null;
        }

        String timeAgo = "";
        int minutes = minutesSince(timestamp);

        // The ranges are contiguous from 0 upward, so every count lands in exactly one branch. The
        // counts inside them use integer division, so Math.round does nothing: 43,199 minutes
        // shows 43,199 / 1440 = 29 days, and 1,200,000 minutes shows 2 years.
        if (minutes == 0) {
            timeAgo = context.getResources().getString(R.string.date_util_term_less) + " " + context.getResources().getString(R.string.date_util_term_a) + " " + context.getResources().getString(R.string.date_util_unit_minute);
        } else if (minutes == 1) {
            timeAgo = "1 " + context.getResources().getString(R.string.date_util_unit_minute);
        } else if (minutes >= 2 && minutes <= 44) {
            timeAgo = minutes + " " + context.getResources().getString(R.string.date_util_unit_minutes);
        } else if (minutes >= 45 && minutes <= 89) {
            timeAgo = context.getResources().getString(R.string.date_util_prefix_about) + " " + context.getResources().getString(R.string.date_util_term_an) + " " + context.getResources().getString(R.string.date_util_unit_hour);
        } else if (minutes >= 90 && minutes <= 1439) {
            timeAgo = context.getResources().getString(R.string.date_util_prefix_about) + " " + Math.round(minutes / 60) + " " + context.getResources().getString(R.string.date_util_unit_hours);
        } else if (minutes >= 1440 && minutes <= 2519) {
            timeAgo = "1 " + context.getResources().getString(R.string.date_util_unit_day);
        } else if (minutes >= 2520 && minutes <= 43199) {
            timeAgo = Math.round(minutes / 1440) + " " + context.getResources().getString(R.string.date_util_unit_days);
        } else if (minutes >= 43200 && minutes <= 86399) {
            timeAgo = context.getResources().getString(R.string.date_util_prefix_about) + " " + context.getResources().getString(R.string.date_util_term_a) + " " + context.getResources().getString(R.string.date_util_unit_month);
        } else if (minutes >= 86400 && minutes <= 525599) {
            timeAgo = Math.round(minutes / 43200) + " " + context.getResources().getString(R.string.date_util_unit_months);
        } else if (minutes >= 525600 && minutes <= 655199) {
            timeAgo = context.getResources().getString(R.string.date_util_prefix_about) + " " + context.getResources().getString(R.string.date_util_term_a) + " " + context.getResources().getString(R.string.date_util_unit_year);
        } else if (minutes >= 655200 && minutes <= 914399) {
            timeAgo = context.getResources().getString(R.string.date_util_prefix_over) + " " + context.getResources().getString(R.string.date_util_term_a) + " " + context.getResources().getString(R.string.date_util_unit_year);
        } else if (minutes >= 914400 && minutes <= 1051199) {
            timeAgo = context.getResources().getString(R.string.date_util_prefix_almost) + " 2 " + context.getResources().getString(R.string.date_util_unit_years);
        } else {
            timeAgo = context.getResources().getString(R.string.date_util_prefix_about) + " " + Math.round(minutes / 525600) + " " + context.getResources().getString(R.string.date_util_unit_years);
        }
        return timeAgo + " " + context.getResources().getString(R.string.date_util_suffix);
    }

    /**
     * An empty string returns "" without parsing, a parse failure also returns "", and a null date
     * throws at length().
     */
    public String reformatDate(String date, String fromPattern, String toPattern) {
        String formattedDate = "";
        if (date.length() != 0) {
            SimpleDateFormat fromFormat = new SimpleDateFormat(fromPattern);
            SimpleDateFormat toFormat = new SimpleDateFormat(toPattern);
            try {
                Date parsedDate = fromFormat.parse(date);
                formattedDate = toFormat.format(parsedDate);
            } catch (ParseException ex) {
                ex.printStackTrace();
            }
        }
        return formattedDate;
    }

    /**
     * "workingDays" holds comma-separated integer flags starting with Monday, and a nonzero flag
     * marks a worked day. The list must hold seven integer entries, or the parse or the indexing
     * throws. An empty or absent list means not working. For example, Wednesday is DAY_OF_WEEK 4,
     * which maps to index 2, the third flag.
     */
    public boolean isWorkingNow(Context context) {
        boolean working = false;
        SharedPreferences settings = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        String workingDays = settings.getString("workingDays", "");
        if (workingDays.length() > 0) {
            String[] days = workingDays.split(",");
            Calendar calendar = Calendar.getInstance();
            int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
            boolean isDayWorked;
            // stored days start on Monday, Calendar starts on Sunday
            if (dayOfWeek == Calendar.SUNDAY) {
                isDayWorked = Integer.parseInt(days[6]) != 0;
            } else {
                // Monday is 2 in Calendar, so it maps to index 0 and Saturday (7) maps to index 5.
                isDayWorked = Integer.parseInt(days[dayOfWeek - 2]) != 0;
            }
            if (isDayWorked) {
                String startTime = settings.getString("startTime", "09:00");
                String endTime = settings.getString("endTime", "23:59");
                // Falls back to 09:00–23:59 when no hours are stored.
                working = isWithinHours(startTime, endTime);
            }
        }
        return working;
    }

    /**
     * 1500 minutes gives 90,000 s, which is 1 day, 25 − 24 = 1 hour and 1500 − 25·60 = 0 minutes,
     * so the text is "1 d 1 h ". Zero parts are omitted, so 0 gives "" and the text can end with a
     * space. Input is valid up to Integer.MAX_VALUE / 60 minutes before the seconds overflow.
     */
    public String formatDuration(int minutes) {
        int totalSeconds = minutes * 60;
        int days = (int) TimeUnit.SECONDS.toDays(totalSeconds);
        long hours = TimeUnit.SECONDS.toHours(totalSeconds) - (days * 24);
        long remainingMinutes = TimeUnit.SECONDS.toMinutes(totalSeconds) - (TimeUnit.SECONDS.toHours(totalSeconds) * 60);
        String duration = "";
        if (days > 0) {
            duration = days + " d ";
        }
        if (hours > 0) {
            duration += hours + " h ";
        }
        if (remainingMinutes > 0) {
            duration += remainingMinutes + " m";
        }
        return duration;
    }

    /**
     * Both bounds are exclusive, so at exactly the start or end minute it returns false. A range
     * that crosses midnight (start later than end) can never satisfy both tests.
     */
    public boolean isWithinHours(String startTime, String endTime) {
        boolean withinHours = false;

        Calendar now = Calendar.getInstance();
        int hour = now.get(Calendar.HOUR_OF_DAY);
        int minute = now.get(Calendar.MINUTE);

        Date currentTime = parseTime(hour + ":" + minute);
        Date start = parseTime(startTime);
        Date end = parseTime(endTime);

        if (start.before(currentTime) && end.after(currentTime)) {
            withinHours = true;
        }
        return withinHours;
    }

    /**
     * With an end date, it returns true when the start is strictly after that end. Without one, it
     * returns true when the start is strictly before now. A parse failure returns false. For
     * example, with "yyyy-MM-dd" and no end date, yesterday gives true and today gives false.
     */
    public boolean isDateAfterLimit(String startDate, String endDate, String pattern) {
        boolean afterDate = false;
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        try {
            Date dateStart = sdf.parse(startDate);
            Date dateEnd;
            if (endDate == null) {
                // Formatting and re-parsing truncates now to the pattern's precision, for example
                // to midnight for a date-only pattern.
                dateEnd = sdf.parse(sdf.format(new Date()));
            } else {
                dateEnd = sdf.parse(endDate);
            }
            // without an end date, checks whether the date lies before the current one
            if (endDate == null) {
                if (dateStart.compareTo(dateEnd) < 0) {
                    afterDate = true;
                }
            } else {
                if (dateStart.compareTo(dateEnd) > 0) {
                    afterDate = true;
                }
            }
        } catch (ParseException ex) {
            ex.printStackTrace();
        }
        return afterDate;
    }
}
