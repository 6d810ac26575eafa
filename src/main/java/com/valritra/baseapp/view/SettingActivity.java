/*
 * Settings screen whose controls read and write preferences through AppUtils: two on/off switches,
 * a quiet-time toggle with start and end times, and a consent row. Each click stores the new value
 * first and then redraws the controls from storage through refreshSwitches or
 * refreshSleepVisibility, so what is shown matches what was saved. Times are kept as separate hour
 * and minute integers and turned into labels by formatTime. finish sets RESULT_OK for the caller
 * before closing.
 */
package com.valritra.baseapp.view;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.ads.consent.ConsentForm;
import com.valritra.baseapp.AppUtils;
import com.valritra.baseapp.BaseActivity;
import com.valritra.kimyonglim.R;

public class SettingActivity extends BaseActivity {

    private Toolbar toolbar;

    private LinearLayout startLayout;
    private LinearLayout endLayout;
    private CheckBox sleepCheck;
    private CheckBox pushCheck;
    /**
     * Holds the start and end time rows; visible only while the "방해시간" setting is on.
     */
    private LinearLayout timeLayout;
    private LinearLayout agreeLayout;
    private TextView startText;
    private TextView endText;

    private CheckBox playCheck;
    private LinearLayout playLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
        setContentView(R.layout.activity_setting);
        playLayout = (LinearLayout) findViewById(R.id.play_linear);

        sleepCheck = (CheckBox) findViewById(R.id.sleep_img);
        timeLayout = (LinearLayout) findViewById(R.id.time_linear);
        startLayout = (LinearLayout) findViewById(R.id.start_linear);
        endLayout = (LinearLayout) findViewById(R.id.end_linear);
        pushCheck = (CheckBox) findViewById(R.id.push_btn);
        startText = (TextView) findViewById(R.id.start_text);
        endText = (TextView) findViewById(R.id.end_text);
        playCheck = (CheckBox) findViewById(R.id.play_btn);

        agreeLayout = (LinearLayout) findViewById(R.id.agree_linear);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.setting_txt));

        // The "화면" row appears only when the "screen" setting string equals "true"; any other
        // stored value hides it.
        if (AppUtils.getSettingString(this, "screen").equals("true")) {
            playLayout.setVisibility(View.VISIBLE);
        } else {
            playLayout.setVisibility(View.GONE);
        }

        // Inverts the stored "푸시" value, with an absent value counting as true, so the first tap
        // on a fresh install stores false; refreshSwitches then sets both check boxes from
        // storage.
        pushCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.putSettingBoolean(getApplicationContext(), "푸시", !AppUtils.getSettingBoolean(getApplicationContext(), "푸시", true));
                refreshSwitches();
            }
        });

        // Likewise for "화면", whose absent value counts as false.
        playCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.putSettingBoolean(getApplicationContext(), "화면", !AppUtils.getSettingBoolean(getApplicationContext(), "화면", false));
                refreshSwitches();
            }
        });

        // Inverts "방해시간" (absent counts as false), saves it, and lets refreshSleepVisibility show
        // or hide the time rows to match.
        sleepCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean sleep;

                if (AppUtils.getSettingBoolean(getApplicationContext(), "방해시간", false)) {
                    sleep = false;
                } else {
                    sleep = true;
                }

                AppUtils.putSettingBoolean(getApplicationContext(), "방해시간", sleep);
                sleepCheck.setChecked(sleep);
                refreshSleepVisibility();
            }
        });


        // Opens a 12-hour picker at the stored start time, 22:00 if none; onTimeSet saves the hour
        // and minute and reads them back for the label, so the defaults here must match those used
        // for the label.
        startLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerDialog mTimePicker;

                // Launch Time Picker Dialog
                mTimePicker = new TimePickerDialog(SettingActivity.this, new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {

                        AppUtils.putTimerInt(SettingActivity.this, "시작시", selectedHour);

                        AppUtils.putTimerInt(SettingActivity.this, "시작분", selectedMinute);

                        startText.setText(formatTime(AppUtils.getTimerInt(getApplicationContext(), "시작시", 22), AppUtils.getTimerInt(getApplicationContext(), "시작분", 0)));
                    }
                }, AppUtils.getTimerInt(getApplicationContext(), "시작시", 22), AppUtils.getTimerInt(getApplicationContext(), "시작분", 0), false);
                mTimePicker.show();
            }
        });

        // Same for the end time, whose default is 8:00.
        endLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerDialog mTimePicker;

                // Launch Time Picker Dialog
                mTimePicker = new TimePickerDialog(SettingActivity.this, new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {

                        AppUtils.putTimerInt(SettingActivity.this, "종료시", selectedHour);

                        AppUtils.putTimerInt(SettingActivity.this, "종료분", selectedMinute);

                        endText.setText(formatTime(AppUtils.getTimerInt(getApplicationContext(), "종료시", 8), AppUtils.getTimerInt(getApplicationContext(), "종료분", 0)));
                    }
                }, AppUtils.getTimerInt(getApplicationContext(), "종료시", 8), AppUtils.getTimerInt(getApplicationContext(), "종료분", 0), false);
                mTimePicker.show();
            }
        });


        // The labels show the stored times before any picker is opened, using the same defaults as
        // the pickers.
        startText.setText(formatTime(AppUtils.getTimerInt(getApplicationContext(), "시작시", 22), AppUtils.getTimerInt(getApplicationContext(), "시작분", 0)));
        endText.setText(formatTime(AppUtils.getTimerInt(getApplicationContext(), "종료시", 8), AppUtils.getTimerInt(getApplicationContext(), "종료분", 0)));


        // The agreement row is visible and clickable only when ConsentForm.isConsentRequired
        // returns true; tapping it shows consentForm.
        if (ConsentForm.isConsentRequired(this)) {
           agreeLayout.setVisibility(View.VISIBLE);
           agreeLayout.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                   consentForm.show(new ConsentForm.OnConsentListener() {
                       @Override
                       public void onConsentResult(boolean b, int i) {

                       }
                   });
               }
           });
        } else {
            agreeLayout.setVisibility(View.GONE);
        }

        // Sets the check boxes and the time row from stored values so the screen opens in the
        // saved state.
        refreshSleepVisibility();
        refreshSwitches();
    }

    /**
     * Turns a 24-hour hour and a minute into "AM/PM hh:mm" by subtracting 12: 13:07 gives pmHour 1
     * and "PM 01:07", 12:00 gives "PM 12:00", 22:00 gives "PM 10:00", and 0:05 keeps h, giving "AM
     * 00:05".
     */
    private String formatTime(int h, int m) {
        String hour = h + "";
        String minute = m + "";
        String ampm = "AM";

        if (m < 10) {
            minute = "0" + m;
        }

        int pmHour = h - 12;

        if (pmHour > 0) {
            ampm = "PM";

            if (pmHour < 10) {
                hour = "0" + pmHour;
            } else {
                hour = pmHour + "";
            }
        } else if (pmHour == 0) {
            ampm = "PM";
            hour = "12";
        } else {
            if (h < 10) {
                hour = "0" + h;
            } else {
                hour = h + "";
            }
        }
        return ampm + " " + hour + ":" + minute;
    }

    /**
     * Sets both switch check boxes from storage, with the same defaults as their click handlers.
     */
    private void refreshSwitches() {
        pushCheck.setChecked(AppUtils.getSettingBoolean(getApplicationContext(), "푸시", true));
        playCheck.setChecked(AppUtils.getSettingBoolean(getApplicationContext(), "화면", false));
    }

    /**
     * Keeps the check box and the time row in step with the stored "방해시간" value.
     */
    private void refreshSleepVisibility() {
        if (AppUtils.getSettingBoolean(getApplicationContext(), "방해시간", false)) {
            sleepCheck.setChecked(true);
            timeLayout.setVisibility(View.VISIBLE);
        } else {
            sleepCheck.setChecked(false);
            timeLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                finish();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Sets RESULT_OK with an empty intent before closing, including through the toolbar home
     * button, then plays the exit animation.
     */
    @Override
    public void finish() {
        Intent returnIntent = new Intent();
        setResult(Activity.RESULT_OK, returnIntent);
        super.finish();
        overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
    }
}
