/*
 * Checks the good-hours and good-days screens by picking a date, pressing the view button and
 * comparing the result text. Each screen is reached as a user reaches it, through the day view's
 * slide menu. Results are normalized to NFC before comparing, so the expected strings below, typed
 * with precomposed letters, match however the screen composes its accents.
 */
package com.lantabex.maihue.lichvannien;

import static com.lantabex.maihue.lichvannien.DayViewTest.idle;
import static com.lantabex.maihue.lichvannien.DayViewTest.text;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.DatePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.Normalizer;

@RunWith(RobolectricTestRunner.class)
public class HoangDaoTest {

    /** Reaches the screen through the day view's slide menu. */
    static <T extends Activity> T fromMenu(int entry, Class<T> cls) {
        LichNgay day = DayViewTest.launch();
        day.findViewById(R.id.menu_button).performClick();
        idle();
        return DayViewTest.open(day, entry, cls);
    }

    /**
     * The month is passed from 1 to 12 and turned into DatePicker's zero-based month.
     */
    static String look(Activity screen, int year, int month, int day) {
        ((DatePicker) screen.findViewById(R.id.datePicker1)).updateDate(year, month - 1, day);
        screen.findViewById(R.id.btnXem).performClick();
        return Normalizer.normalize(text(screen, R.id.txtResult), Normalizer.Form.NFC);
    }

    @Test
    public void goodHoursOfADay() {
        // Each good hour is listed as its branch and span, one per line, with a trailing newline
        // after the last.
        GioHoangDao screen = fromMenu(R.id.txtGioHoangDao, GioHoangDao.class);
        // 10 February 2024 is a Giáp Thìn day
        assertEquals("Dần: 4h-6h\nThìn: 8h-10h\nTỵ: 10h-12h\nThân: 16h-18h\nDậu: 18h-20h\nHợi: 22h-24h\n",
                look(screen, 2024, 2, 10));
    }

    @Test
    public void goodAndBadDaysOfTheLunarMonth() {
        // 12 February 2024 is lunar 3/1, two days after Tết, and its Ngọ branch is in the list of
        // bad days for month 1.
        NgayHoangDao screen = fromMenu(R.id.txtNgayHoangDao, NgayHoangDao.class);
        // lunar 1/1 Giáp Thìn and 3/1 Bính Ngọ
        assertEquals("Ngày Giáp Thìn, tháng 1 âm lịch: ngày hoàng đạo"
                        + "\nHoàng đạo: Tý, Sửu, Thìn, Tỵ, Mùi, Tuất\nHắc đạo: Dần, Mão, Ngọ, Thân, Dậu, Hợi",
                look(screen, 2024, 2, 10));
        assertEquals("Ngày Bính Ngọ, tháng 1 âm lịch: ngày hắc đạo",
                look(screen, 2024, 2, 12).split("\n")[0]);
        // lunar 9/11 Ất Sửu and 10/11 Bính Dần
        assertEquals("Ngày Ất Sửu, tháng 11 âm lịch: ngày hoàng đạo", look(screen, 2026, 12, 17).split("\n")[0]);
        assertEquals("Ngày Bính Dần, tháng 11 âm lịch: ngày hắc đạo", look(screen, 2026, 12, 18).split("\n")[0]);
        // a leap month counts as the month it repeats: 25 July 2025 is leap 6/1, an Ất Mùi day
        assertEquals("Ngày Ất Mùi, tháng 6 âm lịch: ngày hắc đạo", look(screen, 2025, 7, 25).split("\n")[0]);
    }
}
