/*
 * Drives the app from its launcher screen the way a user would, under Robolectric, and checks what
 * the day view shows. Its static helpers launch LichNgay, follow the intents it starts, read text
 * views and replay touch gestures, and the other test classes reuse them. Each step ends with idle
 * so that posted work and animations finish before anything is asserted. The tests cover today's
 * solar and lunar date and quote, swiping between days, due notes, the slide menu, the six-hour
 * alarm and the banners.
 */
package com.lantabex.maihue.lichvannien;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.Calendar;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class DayViewTest {

    /**
     * Advances the main looper by one second of fake time, running whatever was posted or animated
     * in that span.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Starts the manifest's launcher activity, as Android does. */
    static LichNgay launch() {
        Application app = RuntimeEnvironment.getApplication();
        // Asks the package manager which activity answers MAIN/LAUNCHER, so the manifest entry
        // itself is checked.
        ResolveInfo launcher = app.getPackageManager().resolveActivity(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName()), 0);
        assertEquals(LichNgay.class.getName(), launcher.activityInfo.name);
        Intent intent = new Intent(Intent.ACTION_MAIN).setClassName(app, launcher.activityInfo.name);
        // setup runs create, start, postCreate, resume and makes the window visible.
        LichNgay activity = Robolectric.buildActivity(LichNgay.class, intent).setup().get();
        idle();
        return activity;
    }

    /** Taps the view and starts the screen that it asks for. */
    static <T extends Activity> T open(Activity from, int id, Class<T> cls) {
        from.findViewById(id).performClick();
        idle();
        return next(from, cls);
    }

    /** Starts the screen that the activity asked for last. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        // Takes the last intent the activity started off the recorded list; if nothing was started
        // it is null and the next line fails.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A finger put down at fromX on the view and lifted at toX. */
    static void swipe(Activity activity, View view, float fromX, float toX) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The touch lands 20 pixels below the view's top edge; x is in window coordinates as
        // given, and equal fromX and toX make a tap.
        float y = at[1] + 20;
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, y, 0));
        idle();
    }

    /** The day view shows the solar date and, by the month view's own conversion, its lunar date. */
    static void assertShows(LichNgay activity, Calendar date) {
        // Calendar months count from 0, hence the +1.
        int d = date.get(Calendar.DAY_OF_MONTH), m = date.get(Calendar.MONTH) + 1, y = date.get(Calendar.YEAR);
        assertEquals(String.valueOf(d), text(activity, R.id.txtNgayDuong));
        assertEquals("Tha\u0301ng " + m, text(activity, R.id.txtThangDuong));
        assertEquals(String.valueOf(y), text(activity, R.id.txtNamDuong));
        assertEquals(Utilities.getThu(date.get(Calendar.DAY_OF_WEEK)), text(activity, R.id.txtThu));
        // The lunar date comes from LichThang's own conversion, so this checks that both screens
        // agree, not a fixed table.
        LichThang lunar = new LichThang();
        lunar.convertSolar2Lunar(d, m, y);
        assertEquals(String.valueOf(lunar.ngayAl), text(activity, R.id.txtNgay));
        assertEquals(String.valueOf(lunar.thangAl), text(activity, R.id.txtThang));
        assertEquals(String.valueOf(lunar.namAl), text(activity, R.id.txtNam));
        assertEquals(Utilities.CanDay(lunar.dayNumber) + " " + Utilities.ChiDay(lunar.dayNumber), text(activity, R.id.txtNgayAm));
        assertEquals(Utilities.CanThang(lunar.thangAl, lunar.namAl) + " " + Utilities.ChiThang(lunar.thangAl), text(activity, R.id.txtThangAm));
        assertEquals(Utilities.CanYear(lunar.namAl) + " " + Utilities.ChiYear(lunar.namAl), text(activity, R.id.txtNamAm));
    }

    @Test
    public void launcherShowsToday() throws Exception {
        LichNgay activity = launch();
        assertShows(activity, Calendar.getInstance());
        assertTrue(text(activity, R.id.txtGio).matches("\\d\\d:\\d\\d"));
        assertTrue(text(activity, R.id.txtGioAm).startsWith("Giờ "));
        assertTrue(text(activity, R.id.txtDanhNgon).length() > 0);
        assertNotNull(activity.findViewById(R.id.layoutmain).getBackground());
        // The back-to-today button stays hidden while today is shown.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.btnHomNay).getVisibility());
        // the quotes of res/raw/danhngon were loaded, and the one picked is one of them
        assertEquals(236, new CL_Data(activity).getMaxDanhNgon());
        String quotes;
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                activity.getResources().openRawResource(R.raw.danhngon), "UTF-8"))) {
            quotes = in.lines().collect(Collectors.joining("\n"));
        }
        assertTrue(quotes.contains(activity.DanhNgon));
        // The author must follow the quote after ";" in the file; otherwise it is "Danh Ngôn".
        assertTrue(quotes.contains(activity.DanhNgon + ";" + activity.Tacgia) || activity.Tacgia.equals("Danh Ngôn"));
    }

    @Test
    public void swipesMoveDaysAndTodayComesBack() {
        LichNgay activity = launch();
        View day = activity.findViewById(R.id.layoutDay);
        // A drag from x 250 to 50, right to left, moves to the next day.
        swipe(activity, day, 250, 50);
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DATE, 1);
        assertShows(activity, date);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnHomNay).getVisibility());
        // Two drags left to right go back two days, from tomorrow to yesterday.
        swipe(activity, day, 50, 250);
        swipe(activity, day, 50, 250);
        date.add(Calendar.DATE, -2);
        assertShows(activity, date);
        activity.findViewById(R.id.btnHomNay).performClick();
        assertShows(activity, Calendar.getInstance());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.btnHomNay).getVisibility());
    }

    @Test
    public void dueNotesShowInTheDayView() {
        // A solar note two days ahead, warned 3 days before, falls inside its warning window
        // today.
        Notes notes = open(launch(), R.id.btnNote, Notes.class);
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DATE, 2);
        NotesTest.addNote(notes, date, "Họp lớp", "3", false, true);
        // a lunar note on the first of the next three days whose lunar day the solar picker has
        Calendar due = Calendar.getInstance();
        LichThang lunar = new LichThang();
        int k = 0;
        // Lunar days above 28 are only 29 and 30, and the day after either one is at most 1, so
        // this loop stops within three days and k ends up 0, 1 or 2. For example, if today is
        // lunar 29 of a 30-day month, tomorrow is 30 and the day after is 1, so k is 2.
        for (; ; k++, due.add(Calendar.DATE, 1)) {
            lunar.convertSolar2Lunar(due.get(Calendar.DAY_OF_MONTH), due.get(Calendar.MONTH) + 1, due.get(Calendar.YEAR));
            if (lunar.ngayAl <= 28) break;
        }
        Calendar lunarDate = Calendar.getInstance();
        // The lunar year, month and day are entered as if they were a solar date, because the
        // note's picker is a solar DatePicker.
        lunarDate.set(lunar.namAl, lunar.thangAl - 1, lunar.ngayAl);
        NotesTest.addNote(notes, lunarDate, "Giỗ ông", "2", false, false);
        Calendar today = Calendar.getInstance();
        Calendar monthly = Calendar.getInstance();
        // A monthly note on today's day of the month, set in January, which has 31 days, so any
        // day number is valid; with 0 days' warning it is due today.
        monthly.set(2000, Calendar.JANUARY, today.get(Calendar.DAY_OF_MONTH));
        NotesTest.addNote(notes, monthly, "Đóng tiền điện", "0", true, true);

        // A new launch reads the notes that were just saved.
        String shown = text(launch(), R.id.txtDanhNgon);
        assertTrue(shown, shown.contains("2 ngày sau: Họp lớp"));
        assertTrue(shown, shown.contains(new String[]{"Hôm nay", "Ngày mai", "2 ngày sau"}[k] + ": Giỗ ông"));
        assertTrue(shown, shown.contains("Hôm nay: Đóng tiền điện"));
    }

    @Test
    public void menuSlidesOpenAndShutAndOpensItsScreens() {
        LichNgay activity = launch();
        LinearLayout.LayoutParams content = (LinearLayout.LayoutParams) activity.findViewById(R.id.layoutmain).getLayoutParams();
        // When shut, the content's left margin equals minus the menu's width, which hides the menu
        // off screen.
        int shut = -activity.findViewById(R.id.menu).getLayoutParams().width;
        View button = activity.findViewById(R.id.menu_button);
        assertEquals(shut, content.leftMargin);
        button.performClick();
        idle();
        assertEquals(0, content.leftMargin);
        button.performClick();
        idle();
        assertEquals(shut, content.leftMargin);

        button.performClick();
        idle();
        // With the menu open, back shuts it instead of finishing the activity.
        activity.onBackPressed();
        idle();
        assertEquals(shut, content.leftMargin);
        assertTrue(!activity.isFinishing());

        button.performClick();
        idle();
        View day = activity.findViewById(R.id.layoutDay);
        // A tap without movement on the day view shuts the menu and leaves the day unchanged.
        swipe(activity, day, 250, 250);
        assertEquals(shut, content.leftMargin);
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)), text(activity, R.id.txtNgayDuong));

        button.performClick();
        idle();
        // Opening a screen from the menu also shuts it.
        open(activity, R.id.txtGioHoangDao, GioHoangDao.class);
        assertEquals(shut, content.leftMargin);
        button.performClick();
        idle();
        open(activity, R.id.txtNgayHoangDao, NgayHoangDao.class);
    }

    @Test
    public void alarmEverySixHoursRecordsTheDay() {
        Context app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        SharedPreferences prefs = app.getSharedPreferences("app", Context.MODE_PRIVATE);
        long start = System.currentTimeMillis();
        launch();
        ShadowAlarmManager.ScheduledAlarm first = alarms.peekNextScheduledAlarm();
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(AlarmReceiver.class.getName(), shadowOf(first.operation).getSavedIntent().getComponent().getClassName());
        // The first alarm is due 6 hours after launch, allowing one minute of slack.
        assertTrue(Math.abs(first.getTriggerAtMs() - start - 6 * 3600 * 1000L) < 60_000);

        // Firing runs AlarmReceiver, which records today and schedules a new alarm in place of the
        // one fired.
        alarms.fireAlarm(first);
        idle();
        assertEquals(Utilities.getDateNow(), prefs.getString("LastDate", ""));
        ShadowAlarmManager.ScheduledAlarm second = alarms.peekNextScheduledAlarm();
        assertNotSame(first, second);
        assertEquals(1, alarms.getScheduledAlarms().size());

        // LastDate is today, so a launch keeps the scheduled alarm as it is.
        launch();
        assertSame(second, alarms.peekNextScheduledAlarm());

        // An old LastDate makes the next launch schedule again, still leaving only one alarm.
        prefs.edit().putString("LastDate", "01 - 01 - 2000").commit();
        launch();
        assertNotSame(second, alarms.peekNextScheduledAlarm());
        assertEquals(1, alarms.getScheduledAlarms().size());
    }

    @Test
    public void bannersLoadThroughTheAdStandIn() throws Exception {
        LichNgay day = launch();
        Activity month = open(day, R.id.btnLichThang, LichThang.class);
        Activity notes = open(day, R.id.btnNote, Notes.class);
        for (Activity activity : new Activity[]{day, month, notes}) {
            AdView ad = activity.findViewById(R.id.adView);
            // Polls each banner for up to 300 × 10 ms, about 3 seconds, idling the looper between
            // tries.
            for (int i = 0; i < 300 && !ad.isLoaded(); i++) {
                Thread.sleep(10);
                idle();
            }
            assertTrue(activity.getClass().getSimpleName(), ad.isLoaded());
        }
    }
}
