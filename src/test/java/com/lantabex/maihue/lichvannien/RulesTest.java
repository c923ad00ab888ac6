/*
 * Checks the calendar rules behind the app's screens: solar-to-lunar conversion in three screen
 * classes, can-chi and two-hour names, holiday flags in the month grid, and how saved notes and
 * special days appear on the day screen. The note test saves rows through CL_Data and then redraws
 * the day screen with hienThi before reading its quote text. The helpers holidays, note and shown
 * wrap the grid, saving and display steps so each assertion needs one call.
 */
package com.lantabex.maihue.lichvannien;

import static com.lantabex.maihue.lichvannien.DayViewTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /** Known solar dates and their lunar dates, d/m/y; 2025 has a leap sixth month from 25 July. */
    static final int[][] KNOWN = {
            {1, 1, 2000, 25, 11, 1999}, {9, 2, 2024, 30, 12, 2023}, {10, 2, 2024, 1, 1, 2024},
            {29, 1, 2025, 1, 1, 2025}, {24, 7, 2025, 30, 6, 2025}, {25, 7, 2025, 1, 6, 2025},
            {23, 8, 2025, 1, 7, 2025}, {17, 2, 2026, 1, 1, 2026}};

    @Test
    public void lunarConversionOfEachScreen() {
        // Conversion is called on plain instances with no activity set up, so it must work without
        // onCreate having run.
        LichNgay day = new LichNgay();
        LichThang month = new LichThang();
        GioHoangDao hours = new GioHoangDao();
        for (int[] k : KNOWN) {
            String expected = k[3] + "/" + k[4] + "/" + k[5];
            day.convertSolar2Lunar(k[0], k[1], k[2]);
            assertEquals(expected, day.ngayAl + "/" + day.thangAl + "/" + day.namAl);
            month.convertSolar2Lunar(k[0], k[1], k[2]);
            assertEquals(expected, month.ngayAl + "/" + month.thangAl + "/" + month.namAl);
            hours.convertSolar2Lunar(k[0], k[1], k[2]);
            assertEquals(expected, hours.ngayAl + "/" + hours.thangAl + "/" + hours.namAl);
            // getAmLichDate passes day and month through formatNumber but leaves the year as is,
            // joining them with " - ".
            assertEquals(Utilities.formatNumber(k[3]) + " - " + Utilities.formatNumber(k[4]) + " - " + k[5],
                    day.getAmLichDate(k[0], k[1], k[2]));
        }
        // 2451545 is the Julian day number of 1 January 2000; jdToDate turns it back into d/m/y
        // with no zero padding.
        assertEquals(2451545, day.getJulius(1, 1, 2000));
        assertEquals("1/1/2000", day.jdToDate(2451545));
    }

    @Test
    public void canChiAndHourNames() {
        // The expected names use combining accents, so they match only if Utilities returns the
        // same decomposed code points.
        assertEquals("Gia\u0301p Ty\u0301", Utilities.CanYear(1984) + " " + Utilities.ChiYear(1984));
        assertEquals("\u00c2\u0301t Ty\u0323", Utilities.CanYear(2025) + " " + Utilities.ChiYear(2025));
        // CanDay and ChiDay take a Julian day number, not a date.
        assertEquals("M\u00e2\u0323u Ngo\u0323", Utilities.CanDay(2451545) + " " + Utilities.ChiDay(2451545));
        // CanThang needs the lunar month and lunar year, while ChiThang needs the month alone;
        // lunar 11/1999 is the first row of KNOWN.
        assertEquals("Bi\u0301nh Ty\u0301", Utilities.CanThang(11, 1999) + " " + Utilities.ChiThang(11));
        assertEquals("Bi\u0301nh D\u00e2\u0300n", Utilities.CanThang(1, 2024) + " " + Utilities.ChiThang(1));
        assertEquals("Chu\u0309 Nh\u00e2\u0323t", Utilities.getThu(1));
        assertEquals("Th\u01b0\u0301 Ba\u0309y", Utilities.getThu(7));
        // getGioAm takes a fractional hour in two-hour bands: 0.5 gives Tý, 13 gives Ngọ and 23.9
        // gives Hợi, so Tý starts at 0h; 24 falls outside every band and gives "".
        assertEquals("T\u00fd", Utilities.getGioAm(0.5f));
        assertEquals("Ng\u1ecd", Utilities.getGioAm(13));
        assertEquals("H\u1ee3i", Utilities.getGioAm(23.9f));
        assertEquals("", Utilities.getGioAm(24));
        assertEquals("10h-12h", Utilities.getTimeGioAm("Ty\u0323"));
        assertEquals("0h-2h", Utilities.getTimeGioAm("Ty\u0301"));
        assertEquals("", Utilities.getTimeGioAm("T\u1ef5"));
    }

    /**
     * Fills the grid, checks that the first blanks cells are padding with no solar day, and
     * returns the holiday flags indexed by day of month, with index 0 unused. The length is
     * therefore the number of days plus one, provided the grid has no cells after the last day.
     * For example, April 2022 has 5 blanks and 30 days, giving length 31.
     */
    static boolean[] holidays(LichThang month, int m, int y, int blanks) {
        month.getDayMonth(m, y);
        for (int i = 0; i < blanks; i++) assertEquals("", month.dtDay.getItem(i).DayDuong);
        boolean[] red = new boolean[month.dtDay.getCount() - blanks + 1];
        for (int i = blanks; i < month.dtDay.getCount(); i++) red[i - blanks + 1] = month.dtDay.getItem(i).NgayLe;
        return red;
    }

    @Test
    public void monthGridHolidaysAndOwedDaysOff() {
        // The grid tests use a fully set-up activity rather than a plain instance.
        LichThang month = Robolectric.buildActivity(LichThang.class).setup().get();
        // 30 April 2022 is a Saturday: its day off is lost with the month
        boolean[] april = holidays(month, 4, 2022, 5);
        assertEquals(31, april.length);
        assertTrue(april[30]);
        assertFalse(april[29]);
        // 1 May 2022 is a Sunday, owed twice: 2 and 3 May
        boolean[] may = holidays(month, 5, 2022, 0);
        assertTrue(may[1] && may[2] && may[3]);
        assertFalse(may[4]);
        // lunar 29/12 ends the year on 28 January 2025; Tết 29-31 January and 1 February
        boolean[] january = holidays(month, 1, 2025, 3);
        // 1 January is flagged, 28 to 31 January are the year-end and Tết days, and 2 and 27 are
        // ordinary days.
        assertTrue(january[1] && january[28] && january[29] && january[31]);
        assertFalse(january[2] || january[27]);
        // lunar 4/1 on Saturday 1 February 2025 is owed on Monday 3 February; February 2025 has 28 days
        boolean[] february = holidays(month, 2, 2025, 6);
        // February 2025 has 28 days, so the length is 29.
        assertEquals(29, february.length);
        assertTrue(february[1] && february[3]);
        assertFalse(february[4]);
        // lunar 29/12 is no holiday where a 30th follows: 8 February 2024; 2 September 2024 is a Monday
        assertFalse(holidays(month, 2, 2024, 4)[8]);
        // February ends on the 28th in the century years 1900 and 2100, on the 29th in 2000 and 2024
        assertEquals(29, holidays(month, 2, 1900, 4).length);
        assertEquals(29, holidays(month, 2, 2100, 1).length);
        assertEquals(30, holidays(month, 2, 2000, 2).length);
        assertEquals(30, holidays(month, 2, 2024, 4).length);
        // 2 September 2024 falls on a weekday, so no owed day is flagged on the 3rd.
        boolean[] september = holidays(month, 9, 2024, 0);
        assertTrue(september[2]);
        assertFalse(september[3]);
    }

    /**
     * Saves one note row. The date is written as "dd - MM - yyyy". DateType 1 marks the date as
     * lunar. DayNum is how many days ahead a reminder shows, and Repeat 1 makes the note repeat
     * monthly, as the assertions below show.
     */
    static void note(LichNgay day, String date, int lunar, String text, int dayNum, int repeat) {
        ContentValues values = new ContentValues();
        values.put("DateNotes", date);
        values.put("DateType", lunar);
        values.put("Notes", text);
        values.put("DayNum", dayNum);
        values.put("Repeat", repeat);
        new CL_Data(day).saveNote(values);
    }

    /**
     * Redraws the day screen for the date and returns the text of the quote view, where notes and
     * special-day texts appear.
     */
    static String shown(LichNgay day, int d, int m, int y) {
        day.hienThi(d, m, y);
        return text(day, R.id.txtDanhNgon);
    }

    @Test
    public void notesFallDueAndSpecialDays() {
        LichNgay day = DayViewTest.launch();
        note(day, "15 - 03 - 2024", 0, "Nộp thuế", 2, 0);
        note(day, "15 - 08 - 2024", 1, "Rước đèn", 0, 0);
        note(day, "05 - 01 - 2000", 0, "Tiền nhà", 3, 1);
        note(day, "01 - 06 - 2024", 0, "Dẫn con đi chơi", 0, 0);

        // 12 March is three days before the note, outside its two-day window, so the default quote
        // shows. 13 to 15 March count down to today, and on 16 March the quote returns because the
        // date has passed.
        assertEquals(day.DanhNgon, shown(day, 12, 3, 2024));
        assertEquals("2 ngày sau: Nộp thuế", shown(day, 13, 3, 2024));
        assertEquals("Ngày mai: Nộp thuế", shown(day, 14, 3, 2024));
        assertEquals("Hôm nay: Nộp thuế", shown(day, 15, 3, 2024));
        // When a note is shown, the author line is left empty.
        assertEquals("", text(day, R.id.txtTacgia));
        assertEquals(day.DanhNgon, shown(day, 16, 3, 2024));
        // monthly: the day of the month alone
        assertEquals("Còn 3 ngày: Tiền nhà", shown(day, 2, 6, 2024));
        assertEquals("Hôm nay: Tiền nhà", shown(day, 5, 7, 2024));
        // a lunar note on Tết Trung Thu, 17 September 2024, goes below the day's text
        assertEquals("Tết Trung Thu\nHôm nay: Rước đèn", shown(day, 17, 9, 2024));
        // a special day that is not flagged gives way to the note
        assertEquals("Hôm nay: Dẫn con đi chơi", shown(day, 1, 6, 2024));

        // 2 September is three days before the monthly 5th, so the reminder is added below the
        // national-day text.
        assertEquals("Ngày Quốc Khánh Việt Nam\nCòn 3 ngày: Tiền nhà", shown(day, 2, 9, 2024));
        assertEquals("Tết Nguyên Đán", shown(day, 10, 2, 2024));
        // The shadow reports which drawable resource the background was made from; 10 February
        // 2024 is lunar 1/1 by KNOWN.
        assertEquals(R.drawable.tet3, shadowOf(day.layoutmain.getBackground()).getCreatedFromResId());
        assertEquals("Mừng ngày quốc tế phụ nữ 8-3", shown(day, 8, 3, 2025));
        assertEquals(R.drawable.phunu, shadowOf(day.layoutmain.getBackground()).getCreatedFromResId());
        assertEquals("Giỗ tổ Hùng Vương", shown(day, 18, 4, 2024));
    }
}
