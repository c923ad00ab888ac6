/*
 * Checks the month screen's calendar grid, its header and its navigation. The grid's adapter
 * builds each cell on demand, and cell() reads the solar day, the lunar day and whether the solar
 * day is drawn red. The test sets the year by typing it and moving focus away, steps back to
 * February 2024, then taps, swipes and presses the buttons, checking each header field after every
 * move.
 */
package com.lantabex.maihue.lichvannien;

import static com.lantabex.maihue.lichvannien.DayViewTest.idle;
import static com.lantabex.maihue.lichvannien.DayViewTest.text;
import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MonthViewTest {

    /** The cell of the grid as drawn: solar day, lunar day and the solar day's colour. */
    static String cell(GridView grid, int position) {
        // A null convertView makes the adapter inflate a fresh cell for that position.
        View cell = grid.getAdapter().getView(position, null, grid);
        TextView solar = cell.findViewById(R.id.txtDuong);
        TextView lunar = cell.findViewById(R.id.txtAm);
        return solar.getText() + " " + lunar.getText() + (solar.getCurrentTextColor() == Color.RED ? " red" : "");
    }

    static void typeYear(LichThang month, String year) {
        EditText field = month.findViewById(R.id.txtNamDuong);
        field.requestFocus();
        field.setText(year);
        // Moving focus off the year field is what makes the screen read the typed year.
        month.findViewById(R.id.gvDay).requestFocus();
        idle();
    }

    @Test
    public void monthGridOfFebruary2024() {
        LichThang month = DayViewTest.open(DayViewTest.launch(), R.id.btnLichThang, LichThang.class);
        GridView grid = month.findViewById(R.id.gvDay);
        typeYear(month, "2024");
        assertEquals("Tha\u0301ng 12", text(month, R.id.txtThangDuong));
        // The screen opens on month 12 of the typed year, so ten steps back reach month 2.
        for (int i = 0; i < 10; i++) month.findViewById(R.id.btnPre).performClick();
        assertEquals("Tha\u0301ng 2", text(month, R.id.txtThangDuong));
        assertEquals("2024", text(month, R.id.txtNamDuong));

        // 1 February 2024 is a Thursday: four blanks, then 29 days
        assertEquals(4 + 29, grid.getAdapter().getCount());
        // A blank cell joins two empty texts with a space.
        assertEquals(" ", cell(grid, 3));
        assertEquals("1 22", cell(grid, 4));
        assertEquals("8 29", cell(grid, 11));
        assertEquals("9 30 red", cell(grid, 12));
        // The first day of a lunar month shows its day and month, here 1/1 for Tết.
        assertEquals("10 1/1 red", cell(grid, 13));
        assertEquals("13 4 red", cell(grid, 16));
        // Tết's Saturday and Sunday are owed on the next two weekdays
        assertEquals("14 5 red", cell(grid, 17));
        assertEquals("15 6 red", cell(grid, 18));
        assertEquals("16 7", cell(grid, 19));
        assertEquals("17 8 red", cell(grid, 20));

        // a tapped day fills the header
        int[] at = new int[2];
        // Child 13 is the 10th by the mapping above; a drag that does not move taps it 10 pixels
        // in from its left edge.
        View tenth = grid.getChildAt(13);
        tenth.getLocationInWindow(at);
        DayViewTest.swipe(month, tenth, at[0] + 10, at[0] + 10);
        assertEquals("Th\u01b0\u0301 Ba\u0309y", text(month, R.id.txtThu));
        assertEquals("10 - 02 - 2024", text(month, R.id.txtDateDuong));
        assertEquals("01 - 01 - 2024", text(month, R.id.txtDateAmLich));
        assertEquals("Gia\u0301p Thi\u0300n", text(month, R.id.txtNgay));
        assertEquals("Bi\u0301nh D\u00e2\u0300n", text(month, R.id.txtThang));
        assertEquals("Gia\u0301p Thi\u0300n", text(month, R.id.txtNam));
        // The tapped cell is marked with a blue background.
        assertEquals(Color.BLUE, ((ColorDrawable) grid.getChildAt(13).findViewById(R.id.txtCell).getBackground()).getColor());

        // a finger over the days: to the left the next month, to the right back
        DayViewTest.swipe(month, grid, 280, 40);
        assertEquals("Tha\u0301ng 3", text(month, R.id.txtThangDuong));
        assertEquals("10 - 03 - 2024", text(month, R.id.txtDateDuong));
        DayViewTest.swipe(month, grid, 40, 280);
        assertEquals("Tha\u0301ng 2", text(month, R.id.txtThangDuong));
        month.findViewById(R.id.btnNext).performClick();
        assertEquals("Tha\u0301ng 3", text(month, R.id.txtThangDuong));
        // the 31st kept into a month of 30 days becomes its last day
        grid.performItemClick(null, 5 + 30, 0);
        month.findViewById(R.id.btnNext).performClick();
        assertEquals("30 - 04 - 2024", text(month, R.id.txtDateDuong));
        assertEquals("22 - 03 - 2024", text(month, R.id.txtDateAmLich));

        // an emptied year is refilled
        typeYear(month, "");
        assertEquals("2024", text(month, R.id.txtNamDuong));
    }
}
