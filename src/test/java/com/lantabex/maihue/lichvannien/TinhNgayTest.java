/*
 * Tests the day-count screen Tinhngay and the DateTimeDialog activity it starts for a result. pick
 * turns the dialog's CalendarView to a month and clicks a day through the accessibility provider.
 * choose runs the whole round trip: tap a date field, build the requested dialog, select or close,
 * then hand the result back with receiveResult. The tests check the shown dates and the "N ngày"
 * count, and the dialog's result code and extra on its own.
 */
package com.lantabex.maihue.lichvannien;

import static com.lantabex.maihue.lichvannien.DayViewTest.idle;
import static com.lantabex.maihue.lichvannien.DayViewTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.CalendarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class TinhNgayTest {

    /** Turns the calendar to the month and taps the day, through the day's accessibility action. */
    static void pick(DateTimeDialog dialog, int year, int month, int day) {
        CalendarView calendar = dialog.findViewById(R.id.calendarView);
        Calendar date = Calendar.getInstance();
        // Calendar months are 0-based, hence month - 1. Setting day 1 avoids rolling over, as 31
        // set into February would.
        date.set(year, month - 1, 1);
        calendar.setDate(date.getTimeInMillis(), false, true);
        idle();
        // Reaches into CalendarView's internal view tree and takes the first child of the first
        // child as the pager of month pages.
        ViewGroup pager = (ViewGroup) ((ViewGroup) calendar.getChildAt(0)).getChildAt(0);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // Only the page whose left edge equals the pager's scroll is on screen; its virtual
            // views are numbered by day of month, so day is the id clicked.
            if (page.getLeft() == pager.getScrollX())
                page.getAccessibilityNodeProvider().performAction(day, AccessibilityNodeInfo.ACTION_CLICK, null);
        }
    }

    /** Taps a date of the screen, picks a day in DateTimeDialog and hands its answer back. */
    static void choose(Tinhngay screen, int field, int year, int month, int day) {
        screen.findViewById(field).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(DateTimeDialog.class.getName(), asked.intent.getComponent().getClassName());
        DateTimeDialog dialog = Robolectric.buildActivity(DateTimeDialog.class, asked.intent).setup().get();
        // A day of 0 or less means close the dialog without choosing.
        if (day > 0) {
            pick(dialog, year, month, day);
            dialog.findViewById(R.id.btnSelect).performClick();
        } else {
            dialog.findViewById(R.id.btnClose).performClick();
        }
        assertTrue(dialog.isFinishing());
        // Delivers the dialog's result code and intent to the screen, as Android would when the
        // dialog finishes.
        shadowOf(screen).receiveResult(asked.intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        idle();
    }

    @Test
    public void daysBetweenTwoPickedDates() {
        Tinhngay screen = DayViewTest.open(DayViewTest.launch(), R.id.btnTinhNgay, Tinhngay.class);
        assertEquals(Utilities.getDateNow(), text(screen, R.id.txtTuNgay));
        assertEquals(Utilities.getDateNow(), text(screen, R.id.txtDenNgay));
        // Both dates start as today, so the count is 0.
        assertEquals("0 ngày", text(screen, R.id.txtKetQua));

        choose(screen, R.id.txtTuNgay, 2024, 2, 27);
        choose(screen, R.id.txtDenNgay, 2024, 3, 2);
        assertEquals("27 - 02 - 2024", text(screen, R.id.txtTuNgay));
        assertEquals("02 - 03 - 2024", text(screen, R.id.txtDenNgay));
        // From 27 February to 2 March 2024, with 29 February in the leap year, is 4 days.
        assertEquals("4 ngày", text(screen, R.id.txtKetQua));

        choose(screen, R.id.txtTuNgay, 2023, 1, 30);
        choose(screen, R.id.txtDenNgay, 2023, 2, 2);
        // From 30 January to 2 February 2023 is 3 days.
        assertEquals("3 ngày", text(screen, R.id.txtKetQua));

        // Closing the dialog leaves the earlier date and the count unchanged.
        choose(screen, R.id.txtDenNgay, 0, 0, 0);
        assertEquals("02 - 02 - 2023", text(screen, R.id.txtDenNgay));
        assertEquals("3 ngày", text(screen, R.id.txtKetQua));
    }

    @Test
    public void dateDialogAnswersSelectAndNotClose() {
        Intent intent = new Intent(DayViewTest.launch(), DateTimeDialog.class);
        DateTimeDialog dialog = Robolectric.buildActivity(DateTimeDialog.class, intent).setup().get();
        pick(dialog, 2025, 12, 31);
        dialog.findViewById(R.id.btnSelect).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        // The chosen date comes back in the SelectDate extra as "dd - MM - yyyy".
        assertEquals("31 - 12 - 2025", shadowOf(dialog).getResultIntent().getStringExtra("SelectDate"));

        dialog = Robolectric.buildActivity(DateTimeDialog.class, intent).setup().get();
        pick(dialog, 2025, 12, 31);
        dialog.findViewById(R.id.btnClose).performClick();
        assertTrue(dialog.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(dialog).getResultCode());
        // Closing sets RESULT_CANCELED and returns no intent, even though a day was picked.
        assertNull(shadowOf(dialog).getResultIntent());
    }
}
