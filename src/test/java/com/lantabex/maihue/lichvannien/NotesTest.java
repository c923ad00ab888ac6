/*
 * Checks the notes screen by adding notes through its dialog, as a user does, and reading the list
 * rows and the stored rows back. addNote picks the date through the DatePickerDialog, fills in the
 * text and the days of warning, sets repeat and lunar when asked, and saves; DayViewTest reuses
 * it. The test also covers empty text, a day count out of range, closing without saving and
 * deleting a row.
 */
package com.lantabex.maihue.lichvannien;

import static com.lantabex.maihue.lichvannien.DayViewTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class NotesTest {

    /** Adds a note through the dialog as its user does, the date through the date picker. */
    static void addNote(Notes notes, Calendar date, String text, String dayNum, boolean repeat, boolean solar) {
        // The add button opens the note dialog, and tapping the date field opens a
        // DatePickerDialog on top of it.
        notes.findViewById(R.id.btnAdd).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.txtDateNote).performClick();
        idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ((EditText) dialog.findViewById(R.id.txtNote)).setText(text);
        ((EditText) dialog.findViewById(R.id.txtDayNum)).setText(dayNum);
        // Repeat starts unchecked, so one click turns it on.
        if (repeat) dialog.findViewById(R.id.chkRepeat).performClick();
        // Solar is the default, so choosing the lunar radio button is needed only for a lunar
        // note.
        if (!solar) dialog.findViewById(R.id.rdoAmLich).performClick();
        dialog.findViewById(R.id.btnSave).performClick();
        idle();
        // The dialog closes only once the note has been saved.
        assertFalse(dialog.isShowing());
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void notesAreAddedRefusedWhenEmptyAndDeleted() {
        Notes notes = DayViewTest.open(DayViewTest.launch(), R.id.btnNote, Notes.class);
        Calendar date = Calendar.getInstance();
        date.set(2025, Calendar.MARCH, 8);
        addNote(notes, date, "Mua hoa", "3", true, true);
        date.set(2025, Calendar.AUGUST, 15);
        // Leaving the days of warning empty stores 0, as the second row shows.
        addNote(notes, date, "Tết Trung thu", "", false, false);

        ListView list = notes.findViewById(R.id.lvNotes);
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getChildAt(0), second = list.getChildAt(1);
        assertEquals("Dương Lịch: 08 - 03 - 2025", text(first, R.id.txtDate));
        assertEquals("Mua hoa", text(first, R.id.txtNoidung));
        assertEquals("Báo trước: 3 Ngày.", text(first, R.id.txtDayNum));
        assertEquals("Lặp lại hàng tháng: Có", text(first, R.id.txtRepeat));
        // A lunar note shows the date exactly as it was picked, with no conversion.
        assertEquals("Âm Lịch: 15 - 08 - 2025", text(second, R.id.txtDate));
        assertEquals("Báo trước: 0 Ngày.", text(second, R.id.txtDayNum));
        assertEquals("Lặp lại hàng tháng: Không", text(second, R.id.txtRepeat));

        notes.findViewById(R.id.btnAdd).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Saving with no text shows a toast and keeps the dialog open.
        dialog.findViewById(R.id.btnSave).performClick();
        assertEquals("Hãy nhập nội dung ghi chú.", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.txtNote)).setText("Giỗ");
        ((EditText) dialog.findViewById(R.id.txtDayNum)).setText("99999999999");
        dialog.findViewById(R.id.btnSave).performClick();
        assertEquals("Số ngày báo trước không hợp lệ.", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // Close dismisses the dialog without adding a row.
        dialog.findViewById(R.id.btnClose).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(2, list.getAdapter().getCount());

        // Deleting the first row leaves only the lunar note, stored with DateType 1.
        first.findViewById(R.id.btnDel).performClick();
        idle();
        assertEquals(1, list.getAdapter().getCount());
        Cursor stored = new CL_Data(notes).getNotes();
        assertEquals(1, stored.getCount());
        assertEquals("Tết Trung thu", stored.getString(stored.getColumnIndex("Notes")));
        assertEquals(1, stored.getInt(stored.getColumnIndex("DateType")));
        stored.close();
    }
}
