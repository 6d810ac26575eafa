/*
 * Drives the settings tab inside Home and the standalone settings screen through clicks. It then
 * checks the stored toggles, which rows are shown, and the AM/PM labels of the quiet-hours times.
 * Stored values are written before a screen is built, so the screen reads them when it is created.
 * Times are entered through the picker dialog a row opens, and the label and, where it matters,
 * the stored timer value are read back.
 */
package com.valritra.baseapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.design.widget.BottomNavigationView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.valritra.baseapp.view.HomeActivity;
import com.valritra.baseapp.view.SettingActivity;
import com.valritra.kimyonglim.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/** The settings tab and the settings screen: toggles, quiet hours with their labels, consent. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * The application context used for every AppUtils read and write, so values written here are
     * the ones the screens see.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Throws ClassCastException if the id belongs to a view that is not a TextView.
     */
    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Picks a time in the picker that the row opens. */
    private static void pick(View screen, int row, int hour, int minute) {
        // The row is clicked first so its picker becomes the latest dialog; pressing the positive
        // button is what hands the time to the row's listener, which updateTime alone does not.
        screen.findViewById(row).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Runs under a German locale, yet the time labels are still expected in the AM/PM form below.
     */
    @Test
    @Config(qualifiers = "de-rDE")
    public void settingsTabTogglesPersistAndQuietHoursShowTheirTimes() {
        // Only three timer values are stored; the fourth, for the end minute, is never written,
        // yet the end label below still reads minute 00.
        AppUtils.putTimerInt(app, "시작시", 9);
        AppUtils.putTimerInt(app, "시작분", 5);
        AppUtils.putTimerInt(app, "종료시", 12);
        HomeActivity home = App.home();
        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_setting);
        View tab = home.getSupportFragmentManager().findFragmentByTag("Setting").getView();

        // Each toggle is flipped once, and each read passes a default opposite to the expected
        // value, so a key that was never written fails the check.
        tab.findViewById(R.id.push_btn).performClick();
        tab.findViewById(R.id.sound_btn).performClick();
        tab.findViewById(R.id.viv_btn).performClick();
        assertFalse(AppUtils.getSettingBoolean(app, "푸시", true));
        assertTrue(AppUtils.getSettingBoolean(app, "소리", false));
        assertFalse(((CheckBox) tab.findViewById(R.id.viv_btn)).isChecked());

        assertEquals(View.GONE, tab.findViewById(R.id.time_linear).getVisibility());
        tab.findViewById(R.id.sleep_img).performClick();
        assertTrue(AppUtils.getSettingBoolean(app, "방해시간", false));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.time_linear).getVisibility());
        // 9:05 shows as AM 09:05, and hour 12 as PM 12:00: noon keeps 12 and counts as PM.
        assertEquals("AM 09:05", text(tab, R.id.start_text));
        assertEquals("PM 12:00", text(tab, R.id.end_text));
        // Picking 22:30 updates the label to PM 10:30 and stores 22 under the key written at the
        // start of the test.
        pick(tab, R.id.end_linear, 22, 30);
        assertEquals("PM 10:30", text(tab, R.id.end_text));
        assertEquals(22, AppUtils.getTimerInt(app, "종료시", 8));

        assertEquals(View.VISIBLE, tab.findViewById(R.id.agree_linear).getVisibility());
        tab.findViewById(R.id.agree_linear).performClick();
        // The consent row is visible in the tab, and tapping it shows a dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void settingsScreenShowsScreenPlayQuietHoursAndFinishesOk() {
        App.launch();
        // No start time is stored in this test, so the start label shows PM 10:00; end hour 0
        // shows as AM 00:00, so midnight keeps 00 rather than 12.
        AppUtils.putTimerInt(app, "종료시", 0);
        AppUtils.putSettingBoolean(app, "방해시간", true);
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        View screen = controller.get().getWindow().getDecorView();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.play_linear).getVisibility());
        // On this screen the consent row is hidden, unlike in the tab.
        assertEquals(View.GONE, screen.findViewById(R.id.agree_linear).getVisibility());
        screen.findViewById(R.id.play_btn).performClick();
        assertTrue(AppUtils.getSettingBoolean(app, "화면", false));
        assertEquals("PM 10:00", text(screen, R.id.start_text));
        assertEquals("AM 00:00", text(screen, R.id.end_text));
        // 12:07 stays PM 12:07 and 13:00 becomes PM 01:00, covering both sides of noon.
        pick(screen, R.id.start_linear, 12, 7);
        assertEquals("PM 12:07", text(screen, R.id.start_text));
        pick(screen, R.id.start_linear, 13, 0);
        assertEquals("PM 01:00", text(screen, R.id.start_text));

        // The toolbar's home item finishes the screen with RESULT_OK.
        controller.get().onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(controller.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).getResultCode());
    }

    @Test
    public void screenPlayIsHiddenUnlessTheSettingIsTrue() {
        // Only a "yes" string is stored under "screen", and App.launch() is not run as it was in
        // the test above; the play row is expected to stay hidden.
        AppUtils.putSettingString(app, "screen", "yes");
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(View.GONE, screen.findViewById(R.id.play_linear).getVisibility());
        // Back finishes this screen directly.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }
}
