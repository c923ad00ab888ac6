/*
 * Static helpers with no shared state, in three groups. SetAlarm and CancelAlarm schedule and
 * remove a single AlarmReceiver broadcast through AlarmManager, and they find the same alarm only
 * because they build identical PendingIntents. The CanYear, ChiYear, CanDay, ChiDay, CanThang and
 * ChiThang lookups turn integers into names by modular arithmetic over a ten-name or twelve-name
 * cycle. getTimeGioAm maps any of those twelve names back to a two-hour range. getDateNow and the
 * padding helpers build a "dd - MM - yyyy" string.
 */
package com.lantabex.maihue.lichvannien;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;

public class Utilities {

    // Schedules AlarmReceiver to fire six hours from now
    public static void SetAlarm(Context context)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // 1000*60*60*6 is 21,600,000 ms, which fits in an int, so the product does not overflow.
        calendar.add(Calendar.MILLISECOND, 1000*60*60*6);
        // Request code 0, this Intent and FLAG_IMMUTABLE must match CancelAlarm and checkStartAlarm
        // exactly, or they will not find the alarm. Calling again replaces the pending alarm rather
        // than adding a second one.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, new Intent(context, AlarmReceiver.class),PendingIntent.FLAG_IMMUTABLE);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // setExactAndAllowWhileIdle exists from API 23 and can fire during Doze, so older devices
        // fall back to setExact. RTC_WAKEUP reads the target as wall-clock time and wakes the
        // device.
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ){
            am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pi);
        }
        else {
            am.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pi);
        }
    }

    public static void CancelAlarm(Context context)
    {
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, new Intent(context, AlarmReceiver.class),PendingIntent.FLAG_IMMUTABLE);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // cancel removes only an alarm whose PendingIntent matches this one, and does nothing if
        // none is pending.
        am.cancel(pi);
    }

    /**
     * Uses the same twelve combining-mark spellings that ChiYear, ChiDay and ChiThang return, in
     * the same order, at two hours each. Because it tests with contains, a longer label holding
     * one of the names also matches. Input with none of them returns an empty string, and a null
     * chi throws at getBytes.
     */
    static String getTimeGioAm(String chi){
        try {
            chi = new String(chi.getBytes("UTF-8"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The first and sixth names differ only in their combining mark, so the order of the
        // checks does not decide which one matches.
        if(chi.contains("Ty\u0301"))
            return "0h-2h";
        if(chi.contains("S\u01b0\u0309u"))
            return "2h-4h";
        if(chi.contains("D\u00e2\u0300n"))
            return "4h-6h";
        if(chi.contains("Ma\u0303o"))
            return "6h-8h";
        if(chi.contains("Thi\u0300n"))
            return "8h-10h";
        if(chi.contains("Ty\u0323"))
            return "10h-12h";
        if(chi.contains("Ngo\u0323"))
            return "12h-14h";
        if(chi.contains("Mu\u0300i"))
            return "14h-16h";
        if(chi.contains("Th\u00e2n"))
            return "16h-18h";
        if(chi.contains("D\u00e2\u0323u"))
            return "18h-20h";
        if(chi.contains("Tu\u00e2\u0301t"))
            return "20h-22h";
        if(chi.contains("H\u01a1\u0323i"))
            return "22h-24h";
        return "";
    }

    static String CanYear(int nam)
    {
        // For example, 2024 gives (2024+6)%10 = 0, the first name. A negative result from Java's %
        // on a negative nam falls to default and returns an empty string.
        switch((nam+6)%10)
        {
            case 0: return "Gia\u0301p";
            case 1: return "\u00c2\u0301t";
            case 2: return "Bi\u0301nh";
            case 3: return "\u0110inh";
            case 4: return "M\u00e2\u0323u";
            case 5: return "Ky\u0309";
            case 6: return "Canh";
            case 7: return "T\u00e2n";
            case 8: return "Nh\u00e2m";
            case 9: return "Quy\u0301";
            default: return "";

        }
    }

    static String ChiYear(int nam)
    {
        // For example, 2024 gives (2024+8)%12 = 4, the fifth name. As in CanYear, a negative
        // remainder yields an empty string.
        switch((nam+8)%12)
        {
            case 0: return "Ty\u0301";
            case 1: return "S\u01b0\u0309u";
            case 2: return "D\u00e2\u0300n";
            case 3: return "Ma\u0303o";
            case 4: return "Thi\u0300n";
            case 5: return "Ty\u0323";
            case 6: return "Ngo\u0323";
            case 7: return "Mu\u0300i";
            case 8: return "Th\u00e2n";
            case 9: return "D\u00e2\u0323u";
            case 10: return "Tu\u00e2\u0301t";
            case 11: return "H\u01a1\u0323i";
            default: return "";
        }
    }

    static String CanDay(int nam)
    {
        // Uses the same ten-name cycle as CanYear with offset 9; for example, an input of 1 gives
        // index 0.
        switch((nam+9)%10)
        {
            case 0: return "Gia\u0301p";
            case 1: return "\u00c2\u0301t";
            case 2: return "Bi\u0301nh";
            case 3: return "\u0110inh";
            case 4: return "M\u00e2\u0323u";
            case 5: return "Ky\u0309";
            case 6: return "Canh";
            case 7: return "T\u00e2n";
            case 8: return "Nh\u00e2m";
            case 9: return "Quy\u0301";
            default: return "";

        }
    }

    static String ChiDay(int nam)
    {
        // Offset 1 over twelve names, so an input of 11 gives index 0.
        switch((nam+1)%12)
        {
            case 0: return "Ty\u0301";
            case 1: return "S\u01b0\u0309u";
            case 2: return "D\u00e2\u0300n";
            case 3: return "Ma\u0303o";
            case 4: return "Thi\u0300n";
            case 5: return "Ty\u0323";
            case 6: return "Ngo\u0323";
            case 7: return "Mu\u0300i";
            case 8: return "Th\u00e2n";
            case 9: return "D\u00e2\u0323u";
            case 10: return "Tu\u00e2\u0301t";
            case 11: return "H\u01a1\u0323i";
            default: return "";
        }
    }

    static String CanThang(int thang, int nam)
    {
        // For example, thang 1 and nam 2024 give (24288+1+3)%10 = 2, the third name. 12*nam
        // overflows int for very large nam, and a negative remainder then returns an empty string.
        switch((12*nam+thang+3)%10)
        {
            case 0: return "Gia\u0301p";
            case 1: return "\u00c2\u0301t";
            case 2: return "Bi\u0301nh";
            case 3: return "\u0110inh";
            case 4: return "M\u00e2\u0323u";
            case 5: return "Ky\u0309";
            case 6: return "Canh";
            case 7: return "T\u00e2n";
            case 8: return "Nh\u00e2m";
            case 9: return "Quy\u0301";
            default: return "";
        }
    }

    public static String getDateNow() {
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the +1. For example, 5 March 2024 becomes "05 - 03 -
        // 2024".
        return formatNumber(calendar.get(Calendar.DAY_OF_MONTH)) + " - " + formatNumber(calendar.get(Calendar.MONTH) + 1) + " - "
                + format4Number(calendar.get(Calendar.YEAR));
    }

    public static String getDateNow(Calendar calendar) {
        return formatNumber(calendar.get(Calendar.DAY_OF_MONTH)) + " - " + formatNumber(calendar.get(Calendar.MONTH) + 1) + " - "
                + format4Number(calendar.get(Calendar.YEAR));
    }

    /**
     * Left-pads to four digits only for non-negative numbers. A negative value is under 10, so -5
     * becomes "000-5".
     */
    public static String format4Number(int number) {
        if (number < 10) return "000" + String.valueOf(number);
        if (number < 100) return "00" + String.valueOf(number);
        if (number < 1000) return "0" + String.valueOf(number);
        return String.valueOf(number);
    }

    /**
     * 7 becomes "07". Negative values also take the "0" prefix.
     */
    public static String formatNumber(int number) {
        if (number < 10) return "0" + String.valueOf(number);
        return String.valueOf(number);
    }

    /**
     * Only 1 to 12 are mapped. Months 11 and 12 give the first two names and month 1 gives the
     * third, so the cycle starts two months before 1.
     */
    static String ChiThang(int thang)
    {
        switch(thang)
        {
            case 11: return "Ty\u0301";
            case 12: return "S\u01b0\u0309u";
            case 1: return "D\u00e2\u0300n";
            case 2: return "Ma\u0303o";
            case 3: return "Thi\u0300n";
            case 4: return "Ty\u0323";
            case 5: return "Ngo\u0323";
            case 6: return "Mu\u0300i";
            case 7: return "Th\u00e2n";
            case 8: return "D\u00e2\u0323u";
            case 9: return "Tu\u00e2\u0301t";
            case 10: return "H\u01a1\u0323i";
            default: return "";
        }
    }

    /**
     * Splits t, in hours, into twelve two-hour bands. Anything below 2, including negatives, gives
     * the first name, and 24 or more gives an empty string. These results use precomposed
     * characters, unlike the combining marks that getTimeGioAm searches for, so they do not match
     * its patterns.
     */
    static String getGioAm(float t) {
        if(t < 2 ) return "T\u00fd";
        if(t < 4 ) return "S\u1eedu";
        if(t < 6 ) return "D\u1ea7n";
        if(t < 8 ) return "M\u1eb9o";
        if(t < 10 ) return "Th\u00ecn";
        if(t < 12 ) return "T\u1ef5";
        if(t < 14 ) return "Ng\u1ecd";
        if(t < 16 ) return "M\u00f9i";
        if(t < 18 ) return "Th\u00e2n";
        if(t < 20 ) return "D\u1eadu";
        if(t < 22) return "Tu\u1ea5t";
        if(t < 24) return "H\u1ee3i";
        return "";
    }

    /**
     * Takes Calendar.DAY_OF_WEEK values, where Calendar.SUNDAY is 1 and Calendar.SATURDAY is 7.
     * Any other value returns an empty string.
     */
    static String getThu(int day)
    {
        switch (day){
            case 1: return "Chu\u0309 Nh\u00e2\u0323t";
            case 2: return "Th\u01b0\u0301 Hai";
            case 3: return "Th\u01b0\u0301 Ba";
            case 4: return "Th\u01b0\u0301 T\u01b0";
            case 5: return "Th\u01b0\u0301 N\u0103m";
            case 6: return "Th\u01b0\u0301 Sa\u0301u";
            case 7: return "Th\u01b0\u0301 Ba\u0309y";
        }
        return "";
    }
}
