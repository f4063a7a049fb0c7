package unnamed;

import java.util.Calendar;

/**
 * The device's time of day, for the clock and the day and night pictures.
 */
public final class DayClock
{
    public static int hour()
    {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    /** Time as "HH:MM". */
    public static String timeText()
    {
        Calendar now = Calendar.getInstance();
        int hour = now.get(Calendar.HOUR_OF_DAY);
        int minute = now.get(Calendar.MINUTE);
        // Both parts are padded to two digits: 9:05 gives "09:05".
        return (hour < 10 ? "0" : "") + hour + (minute < 10 ? ":0" : ":") + minute;
    }
}
