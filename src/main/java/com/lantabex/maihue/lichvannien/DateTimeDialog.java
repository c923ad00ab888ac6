/*
 * Lets the user pick a day in a CalendarView and returns it with RESULT_OK as the SelectDate
 * extra, formatted by Utilities.getDateNow. btnClose finishes without setting a result.
 */
package com.lantabex.maihue.lichvannien;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CalendarView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Calendar;
import java.util.Date;

public class DateTimeDialog extends AppCompatActivity {
    CalendarView cal;
    long frm;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_date_time_dialog);

        cal = findViewById(R.id.calendarView);
        // Because frm starts from the view's current date, pressing select without touching the
        // calendar returns that date.
        frm = cal.getDate();
        cal.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
                // The listener's month is 0-based like Calendar.MONTH, so it is set directly; the
                // time of day stays at the current time.
                Calendar c = Calendar.getInstance();
                c.set(Calendar.YEAR, year);
                c.set(Calendar.MONTH, month);
                c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                frm = c.getTimeInMillis();
            }
        });
        Button btnClose = findViewById(R.id.btnClose);
        btnClose.setOnClickListener(view -> finish());
        Button btnSelect = findViewById(R.id.btnSelect);
        btnSelect.setOnClickListener(view -> {
            Date d = new Date(frm);
            // Inside the lambda, this local Calendar shadows the CalendarView field cal.
            Calendar cal = Calendar.getInstance();
            cal.setTime(d);
            Intent returnIntent = new Intent();
            returnIntent.putExtra("SelectDate",Utilities.getDateNow(cal));
            setResult(RESULT_OK,returnIntent);
            finish();
        });
    }
}
