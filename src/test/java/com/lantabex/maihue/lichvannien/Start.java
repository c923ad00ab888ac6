/*
 * Launches the app's launcher activity, or one named by a system property, under Robolectric with
 * native graphics. It then taps the views named in another property, prints the visible texts of
 * the final screen and saves it as a PNG. start picks the intent and follows any screen a tap
 * starts, launch builds each activity, print walks the view tree and save draws it. The main
 * looper is idled after each launch and tap so that posted work and started activities are in
 * place before anything is read.
 */
package com.lantabex.maihue.lichvannien;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as Android does, from the manifest's launcher activity, prints the texts on the
 * screen and saves it as target/screen.png. Left out of the normal test run:
 * mvn test -Dtest=Start [-Dactivity=LichThang] [-Dtap=btnLichThang,btnNext]
 * activity starts another screen instead; tap names view ids to tap in turn, following each
 * screen that a tap starts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        String activity = System.getProperty("activity", "");
        if (activity.isEmpty()) {
            // Looks up the MAIN/LAUNCHER entry in the manifest, limited to the app's own package.
            ResolveInfo launcher = app.getPackageManager().resolveActivity(new Intent(Intent.ACTION_MAIN)
                    .addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName()), 0);
            intent = new Intent(Intent.ACTION_MAIN).setClassName(app, launcher.activityInfo.name);
        } else {
            // The property is a simple class name joined to the package, so "LichThang" becomes
            // the package name plus ".LichThang", and only activities in that package can be
            // named.
            intent = new Intent().setClassName(app, app.getPackageName() + "." + activity);
        }
        Activity screen = launch(intent);
        // Splitting an empty property gives a single empty name, which the check below skips, as
        // it does blanks between commas.
        for (String id : System.getProperty("tap", "").split(",")) {
            if (id.isEmpty()) continue;
            // The id name is resolved at run time in the current screen; a name the screen lacks
            // leaves view null, and the click then throws.
            View view = screen.findViewById(screen.getResources().getIdentifier(id, "id", app.getPackageName()));
            System.out.println("tap " + id);
            view.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // If the tap started no activity, next is null and the taps go on in the same screen.
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null) screen = launch(next);
        }
        System.out.println("screen " + screen.getClass().getSimpleName());
        View root = screen.getWindow().getDecorView();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // When a dialog is showing, its window is printed and saved in place of the activity
        // behind it.
        if (dialog != null && dialog.isShowing()) root = dialog.getWindow().getDecorView();
        print(root);
        save(root, new File("target/screen.png"));
    }

    static Activity launch(Intent intent) throws Exception {
        // asSubclass throws if the named class is not an Activity.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    static void print(View view) {
        // Hidden or gone views are skipped along with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Views with no id are printed with an empty name before the colon.
            String name = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
            System.out.println(name + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i));
        }
    }

    static void save(View root, File file) throws Exception {
        // A window that has never been laid out has width 0, so it is measured and laid out at the
        // full display size before drawing.
        if (root.getWidth() == 0) {
            int w = root.getResources().getDisplayMetrics().widthPixels;
            int h = root.getResources().getDisplayMetrics().heightPixels;
            root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, w, h);
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Creates the target directory relative to the working directory if it does not exist.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file.getAbsolutePath());
    }
}
