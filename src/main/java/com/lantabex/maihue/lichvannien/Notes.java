/*
 * Shows the user's saved notes from CL_Data in a ListView, adds new ones through a dialog, and
 * deletes them from a button on each row, with an ad loaded into the page. onCreate sets the
 * layout, starts the ad load, wires the Add button, attaches NoteAdapter to the list and fills it
 * through getNotes. AddNote builds the add dialog and stores its date field in the static
 * txtDateNote, which is the only link DatePickerFragment has back to that dialog. Saving writes a
 * row through CL_Data and reloads the whole list, while deleting removes the row from storage and
 * from the adapter without reloading.
 */
package com.lantabex.maihue.lichvannien;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.Calendar;

public class Notes extends AppCompatActivity {

    /**
     * Static so the static DatePickerFragment can reach it. It holds the date field of the most
     * recently opened add dialog and is null until AddNote has run once.
     */
    static TextView txtDateNote = null;
    ArrayList<DTO_Note> listNote = null;
    Handler adHandler = null;
    /**
     * The adapter is the list's only data store here; getNotes empties and refills it, and the
     * delete button removes from it directly.
     */
    NoteAdapter myadapter;

    /**
     * The worker thread only posts back to adHandler, so the ad itself is loaded on the looper that
     * created adHandler.
     */
    void startThreadAd() {
        myrunableAd mt = new myrunableAd();
        Thread th = new Thread(mt);
        th.start();
    }

    class myrunableAd implements Runnable {
        @Override
        public void run() {
            adHandler.post(new Runnable() {
                @Override
                public void run() {
                    AdView mAdView = findViewById(R.id.adView);
                    AdRequest adRequest = new AdRequest.Builder().build();
                    mAdView.loadAd(adRequest);
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notes);

        MobileAds.initialize(this);
        // This must be assigned before startThreadAd, because the thread dereferences adHandler
        // immediately.
        adHandler = new Handler(Looper.myLooper());
        startThreadAd();

        Button btnAdd = findViewById(R.id.btnAdd);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddNote();
            }
        });

        // The layout id passed here goes to the ArrayAdapter constructor, but getView inflates
        // layoutrownote itself, so rows come from that inflate.
        myadapter = new NoteAdapter(this, R.layout.layoutrownote);

        ListView lv = findViewById(R.id.lvNotes);
        lv.setAdapter(myadapter);
        getNotes();
    }

    /**
     * Rebuilds the list from scratch. An exception leaves whatever rows were added before it, and a
     * message says that the list is not whole. The cursor is closed in every case.
     */
    void getNotes() {
        Cursor c = null;
        try {
            // Emptying first means repeated calls, such as the one after each save, do not
            // duplicate rows.
            myadapter.clear();
            CL_Data clData = new CL_Data(this);
            c = clData.getNotes();

            // The first row is read before the first moveToNext, so this relies on
            // CL_Data.getNotes returning a cursor already positioned on its first row.
            if (c != null && c.getCount() > 0) {
                do {

                    final DTO_Note dt = new DTO_Note();

                    // Columns are looked up by name; a name missing from the cursor gives index
                    // -1, the read throws, and the catch below ends the load early.
                    dt.Id = c.getInt(c.getColumnIndex("Id"));
                    dt.DayNum = c.getInt(c.getColumnIndex("DayNum"));
                    dt.Repeat = c.getInt(c.getColumnIndex("Repeat"));
                    dt.DateType = c.getInt(c.getColumnIndex("DateType"));
                    // The column is "DateNotes", the same key the save handler writes.
                    dt.DateNote = c.getString(c.getColumnIndex("DateNotes"));
                    dt.Notes = c.getString(c.getColumnIndex("Notes"));
                    myadapter.add(dt);
                } while (c.moveToNext());
            }
        } catch (Exception ex) {
            Toast.makeText(this, "Không đọc được hết ghi chú.", Toast.LENGTH_LONG).show();
        } finally {
            if (c != null) c.close();
        }
    }

    /*Ngay thang nam*/
    public void showDatePickerDialog(View v) {
        // A new fragment is created on each call and shown under the tag "datePicker".
        DialogFragment newFragment = new DatePickerFragment();
        newFragment.show(getSupportFragmentManager(), "datePicker");
    }

    public static class DatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker

            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, as DatePickerDialog expects, so it is passed
            // unchanged; March arrives as 2.
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it

            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        public void onDateSet(DatePicker view, int year, int month, int day) {
            // Do something with the date chosen by the user

            Calendar c = Calendar.getInstance();
            // The Calendar starts at the current moment and only year, month and day are replaced,
            // so the time of day stays the current one when the date is formatted.
            c.set(Calendar.YEAR, year);
            c.set(Calendar.MONTH, month);
            c.set(Calendar.DAY_OF_MONTH, day);
            // Writes into the field of the last dialog AddNote opened.
            txtDateNote.setText(Utilities.getDateNow(c));
        }
    }

    void AddNote() {

        // A fresh dialog is built on each call, so each of its views is looked up again.
        final Dialog dg = new Dialog(this);
        dg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dg.setContentView(R.layout.layoutaddnote);

        txtDateNote = dg.findViewById(R.id.txtDateNote);
        // The date field starts with Utilities.getDateNow() and changes only if the user picks a
        // date.
        txtDateNote.setText(Utilities.getDateNow());

        Button btnClose = dg.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dg.cancel();
            }
        });


        final EditText txtNote = dg.findViewById(R.id.txtNote);
        final EditText txtDayNum = dg.findViewById(R.id.txtDayNum);
        final CheckBox chkRepeat = dg.findViewById(R.id.chkRepeat);
        final RadioButton rdoDuongLich = dg.findViewById(R.id.rdoDuongLich);

        Button btnSave = dg.findViewById(R.id.btnSave);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str = txtNote.getText().toString();
                // Only an exactly empty string is rejected; text of spaces alone passes and is
                // saved.
                if (str.equals("")) {
                    Toast.makeText(Notes.this, "Hãy nhập nội dung ghi chú.", Toast.LENGTH_LONG).show();
                } else {
                    str = txtDayNum.getText().toString();
                    int iDayNum = 0;
                    try {
                        // An empty field stores 0 days. Integer.parseInt also accepts a leading
                        // minus, so "-3" is stored as -3.
                        if (!str.equals("")) iDayNum = Integer.parseInt(txtDayNum.getText().toString());
                    } catch (NumberFormatException ex) { // more days than an int holds
                        Toast.makeText(Notes.this, "Số ngày báo trước không hợp lệ.", Toast.LENGTH_LONG).show();
                        // Returning here leaves the dialog open so the user can correct the
                        // number.
                        return;
                    }

                    int iRepeat = 0;
                    if (chkRepeat.isChecked()) iRepeat = 1;

                    int iAmLich = 0;
                    // iAmLich is 1 when the solar-calendar button is checked.
                    if (rdoDuongLich.isChecked()) iAmLich = 1;

                    //Lưu vào sql
                    ContentValues values = new ContentValues();
                    // Reads the shared date field, which the picker may have changed since the
                    // dialog opened.
                    values.put("DateNotes", txtDateNote.getText().toString());
                    // XOR with 1 flips the flag, so solar is stored as DateType 0 (1 ^ 1 = 0) and
                    // any other choice as 1 (0 ^ 1 = 1), matching getView, which shows "Dương
                    // Lịch" for 0.
                    values.put("DateType", iAmLich ^ 1);
                    values.put("Notes", txtNote.getText().toString());
                    values.put("DayNum", iDayNum);
                    values.put("Repeat", iRepeat);

                    CL_Data clData = new CL_Data(Notes.this);
                    clData.saveNote(values);

                    // Reloading from storage, rather than adding the DTO directly, puts the Id
                    // given by storage into the list, which the row delete button needs.
                    getNotes();
                    dg.cancel();
                }
            }
        });

        dg.show();
    }

    public class NoteAdapter extends ArrayAdapter<DTO_Note> {
        public NoteAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            ViewWraperDV wraper=null;
            // Rows are recycled: a new row gets a ViewWraperDV in its tag, and a reused row gets
            // its existing one back.
            if(row == null)
            {
                LayoutInflater inflater = getLayoutInflater();
                row = inflater.inflate(R.layout.layoutrownote, null);
                wraper=new ViewWraperDV(row);
                row.setTag(wraper);
            }else{
                wraper = (ViewWraperDV)row.getTag();
            }

            final TextView date = wraper.getDate();
            final TextView noidung = wraper.getNoidung();
            final TextView dayNum = wraper.getDayNum();
            final TextView repeat = wraper.getRepeat();
            final Button del = wraper.getDel();

            final DTO_Note dt = getItem(position);
            if (dt != null) {
                if (dt.DateType == 0) {
                    date.setText("Dương Lịch: " + dt.DateNote);
                } else {
                    date.setText("Âm Lịch: " + dt.DateNote);
                }
                noidung.setText(dt.Notes);
                dayNum.setText("Báo trước: " + dt.DayNum + " Ngày.");
                // Any Repeat value other than 0 is shown as "Có"; only 0 switches the text to
                // "Không".
                repeat.setText("Lặp lại hàng tháng: Có");
                if (dt.Repeat == 0) repeat.setText("Lặp lại hàng tháng: Không");

                // The listener is set again on every bind because a recycled row may now show a
                // different note, and each listener captures its own dt.
                del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CL_Data clData = new CL_Data(Notes.this);
                        // Removes the row from storage by Id first, then drops the same DTO
                        // instance from the adapter, so the list updates without a reload.
                        clData.deleteNote(dt.Id);
                        myadapter.remove(dt);
                        myadapter.notifyDataSetChanged();
                    }
                });

            }
            return row;
        }
    }

    /**
     * Row holder that looks each child view up lazily on first request and keeps it, so every row
     * view searches its tree at most once per child.
     */
    static class ViewWraperDV {
        View base;
        TextView txtDate = null;
        TextView txtNoidung = null;
        TextView txtDayNum = null;
        TextView txtRepeat = null;
        Button btnDel = null;
        ViewWraperDV(View base) {
            this.base=base;
        }

        TextView getDate() {
            if (txtDate == null) txtDate = base.findViewById(R.id.txtDate);
            return(txtDate);
        }

        TextView getNoidung() {
            if (txtNoidung == null) txtNoidung = base.findViewById(R.id.txtNoidung);
            return(txtNoidung);
        }

        TextView getDayNum() {
            if (txtDayNum == null) txtDayNum = base.findViewById(R.id.txtDayNum);
            return(txtDayNum);
        }

        TextView getRepeat() {
            if (txtRepeat == null) txtRepeat = base.findViewById(R.id.txtRepeat);
            return(txtRepeat);
        }

        Button getDel() {
            if (btnDel == null) btnDel = base.findViewById(R.id.btnDel);
            return(btnDel);
        }
    }
}
