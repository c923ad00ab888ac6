package com.lantabex.maihue.lichvannien;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Counts the days from one date to another. Each date starts at today and is picked through
 * DateTimeDialog, which answers with "SelectDate" as dd - MM - yyyy.
 */
public class Tinhngay extends Activity {
    TextView txtTuNgay, txtDenNgay, txtKetQua;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layouttinhngay);

        txtTuNgay = findViewById(R.id.txtTuNgay);
        txtDenNgay = findViewById(R.id.txtDenNgay);
        txtKetQua = findViewById(R.id.txtKetQua);
        txtTuNgay.setText(Utilities.getDateNow());
        txtDenNgay.setText(Utilities.getDateNow());
        // The request code tells which of the two dates the answer replaces.
        txtTuNgay.setOnClickListener(v -> startActivityForResult(new Intent(this, DateTimeDialog.class), 1));
        txtDenNgay.setOnClickListener(v -> startActivityForResult(new Intent(this, DateTimeDialog.class), 2));
        tinhNgay();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Close in DateTimeDialog sets no result, so the date stays as it was.
        if (resultCode == RESULT_OK && data != null) {
            TextView txt = requestCode == 1 ? txtTuNgay : txtDenNgay;
            txt.setText(data.getStringExtra("SelectDate"));
            tinhNgay();
        }
    }

    void tinhNgay() {
        long soNgay = getDay(txtDenNgay.getText().toString()) - getDay(txtTuNgay.getText().toString());
        txtKetQua.setText(soNgay + " ngày");
    }

    /**
     * Days since 1 January 1970 of a date written dd - MM - yyyy, counted in UTC so that no
     * daylight-saving hour shifts a day.
     */
    static long getDay(String date) {
        String[] arr = date.split(" - ");
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.clear();
        calendar.set(Integer.parseInt(arr[2].trim()), Integer.parseInt(arr[1].trim()) - 1, Integer.parseInt(arr[0].trim()));
        return calendar.getTimeInMillis() / 86400000L;
    }
}
