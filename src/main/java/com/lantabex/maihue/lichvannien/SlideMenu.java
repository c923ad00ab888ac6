/*
 * Slides a content LinearLayout sideways to show or hide a side menu of a fixed pixel width, and
 * opens two other screens from menu entries. initSlideMenu must run first: it stores the views,
 * hides the menu by setting the content's left margin to minus the menu width, and wires the
 * toggle button and menu entries. Every open or close goes through slideMenuIn, which plays a 300
 * ms TranslateAnimation and only at its end moves the layout margin to the new position. The left
 * margin decides the toggle direction, and the static menu_open flag is updated alongside it for
 * isMenu_open.
 */
package com.lantabex.maihue.lichvannien;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SlideMenu {

    Activity context_new= null;
    ImageButton menu_buttonnew;
    int marginX_new;
    int animateFromX_new;
    int animateToX_new;
    LinearLayout menu_new;
    LinearLayout menu_new2;
    LinearLayout content_new;
    LinearLayout layoutMain_new;
    /**
     * Static, so every SlideMenu instance reads and writes one shared open state.
     */
    static boolean menu_open =false;
    TranslateAnimation slide;
    LinearLayout.LayoutParams contentParamsnew;
    TextView txtName;
    Intent myinten = null;
    String FireStationCode;
    String CaseCode;
    int isSysDB = 0;

    public boolean isMenu_open() {
        return menu_open;
    }

    public void setMenu_open(boolean menu_open) {
        SlideMenu.menu_open = menu_open;
    }

    public void slideMenuIn(int fromX
            , int toX
            , LinearLayout content
            , int paramsX
            , LinearLayout.LayoutParams contentParams) {

        marginX_new = paramsX;
        animateFromX_new = fromX;
        animateToX_new = toX;
        contentParamsnew = contentParams;
        content_new = content;

        // The deltas are pixel offsets from the current position; the animation only moves the
        // drawing, not the layout.
        slide = new TranslateAnimation(animateFromX_new, animateToX_new, 0 , 0);
        slide.setDuration(300);
        slide.setFillEnabled(true);
        slide.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                // Setting the margin at the end makes the moved position real. With a 200 px menu,
                // opening animates 0 to 200 and then sets the margin from -200 to 0, so the
                // content rests where the animation ended.
                contentParamsnew.setMargins(marginX_new, 0, 0, 0);
                content_new.setLayoutParams(contentParamsnew);
            }
        });

        content.startAnimation(slide);
    }

    public void initSlideMenu(int fromX
            , int toX
            , LinearLayout content
            , int paramsX
            , LinearLayout menu
            , LinearLayout.LayoutParams contentParams
            , ImageButton menu_button
            , LinearLayout layoutMain
            , Activity context
    ) {
        // Any exception in this setup is swallowed, so a failure, such as a menu entry missing
        // from the activity, leaves the listeners after that point unset without notice.
        try {
            context_new = context;
            menu_buttonnew = menu_button;
            marginX_new = paramsX;
            animateFromX_new = fromX;
            animateToX_new = toX;
            menu_new = menu;
            content_new =content;
            layoutMain_new = layoutMain;
            contentParamsnew =contentParams;


            // This needs a fixed pixel width for the menu; with match_parent (-1) the margin would
            // become 1 and the menu would not be hidden.
            contentParamsnew.leftMargin = -menu_new.getLayoutParams().width;
            content_new.setLayoutParams(contentParamsnew);

            menu_buttonnew.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Only a margin exactly equal to the hidden position counts as closed; any
                    // other margin is treated as open and the click closes the menu.
                    if(contentParamsnew.leftMargin == -menu_new.getLayoutParams().width) {
                        animateFromX_new =0;
                        animateToX_new = menu_new.getLayoutParams().width;
                        marginX_new = 0;
                        setMenu_open(true);
                    } else {
                        animateFromX_new =0;
                        animateToX_new=-menu_new.getLayoutParams().width;
                        marginX_new = -menu_new.getLayoutParams().width;
                        setMenu_open(false);
                    }
                    slideMenuIn(animateFromX_new, animateToX_new
                            , content_new, marginX_new, contentParamsnew);
                }
            });
            TextView txtGioHoangDao = context.findViewById(R.id.txtGioHoangDao);
            txtGioHoangDao.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(context_new, GioHoangDao.class);
                    context_new.startActivity(intent);

                    // Menu entries always close the menu, animating 0 to minus the width and
                    // leaving the margin there, whatever the earlier state.
                    slideMenuIn(0, -menu_new.getLayoutParams().width
                            , content_new, -menu_new.getLayoutParams().width, contentParamsnew);
                    setMenu_open(false);
                }
            });

            TextView txtNgayHoangDao = context.findViewById(R.id.txtNgayHoangDao);
            txtNgayHoangDao.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(context_new, NgayHoangDao.class);
                    context_new.startActivity(intent);

                    slideMenuIn(0, -menu_new.getLayoutParams().width
                            , content_new, -menu_new.getLayoutParams().width, contentParamsnew);
                    setMenu_open(false);
                }
            });

        } catch (Exception ex) {
        }

    }

    /**
     * Toggles like the menu button: it opens the menu when it is closed and closes it otherwise.
     * It dereferences fields that initSlideMenu sets, so it must run after that.
     */
    public void hideMenu() {

        if(contentParamsnew.leftMargin == -menu_new.getLayoutParams().width) {
            animateFromX_new =0;
            animateToX_new = menu_new.getLayoutParams().width;
            marginX_new = 0;
            setMenu_open(true);
        } else {
            animateFromX_new =0;
            animateToX_new=-menu_new.getLayoutParams().width;
            marginX_new = -menu_new.getLayoutParams().width;
            setMenu_open(false);
        }
        slideMenuIn(animateFromX_new, animateToX_new
                , content_new, marginX_new, contentParamsnew);
    }
}
