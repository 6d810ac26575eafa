/*
 * Settings screen that keeps each checkbox in step with a boolean stored through AppUtils,
 * covering push, sound, vibration and a quiet-time switch. Each click reads the stored value,
 * writes its inverse, then reloads the boxes from the store. The quiet-time start and end are
 * picked with TimePickerDialog and stored as separate hour and minute ints. formatTime renders
 * them as labels. An ad-consent row is shown only when the activity's consent form says consent is
 * required.
 */
package com.valritra.baseapp.fragment;

import android.annotation.SuppressLint;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.ads.consent.ConsentForm;
import com.valritra.baseapp.AppUtils;
import com.valritra.baseapp.BaseFragment;
import com.valritra.kimyonglim.R;

@SuppressLint("ValidFragment")
public class SettingFragment extends BaseFragment {

    private CheckBox sleepCheck, pushCheck, soundCheck, vibrationCheck;

    private LinearLayout timeLinear;
    private TextView startText, endText;
    private LinearLayout startLinear, endLinear;

    private LinearLayout agreeLinear;

    @SuppressLint("ValidFragment")
    public SettingFragment() {
    }

    public static SettingFragment newInstance() {
        SettingFragment fragment = new SettingFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Formats a 24-hour time as a 12-hour label with AM/PM and two-digit hours and minutes.
     * Examples: (0,5) gives "AM 00:05", (12,0) gives "PM 12:00", (22,30) gives "PM 10:30".
     */
    private String formatTime(int timer, int timermin) {
        String ampm = "AM", hourText = "", minText = "";

        if (timermin < 10)
            minText = "0";

        minText += "" + timermin;

        // The 12-hour form comes from subtracting 12. Example: (13,7) gives pmTimer 1, which
        // becomes hour "01" with "PM", and minute 7 becomes "07", so the result is "PM 01:07".
        int pmTimer = timer - 12;

        if (pmTimer > 0) {
            ampm = "PM";

            if (pmTimer < 10)
                hourText = "0";

            hourText += pmTimer;
        } else if (pmTimer == 0) {
            ampm = "PM";
            hourText = "12";
        } else {
            // Morning hours keep the 24-hour value, so midnight stays "00" and does not become
            // "12".
            if (timer < 10)
                hourText = "0";

            hourText += timer;
        }

        return ampm + " " + hourText + ":" + minText;
    }

    /**
     * The defaults here must match the ones used in the click handlers, or a box could show a
     * different state from the one the toggle used.
     */
    private void refreshCheckBoxes() {
        pushCheck.setChecked(AppUtils.getSettingBoolean(activity, "푸시", true));
        soundCheck.setChecked(AppUtils.getSettingBoolean(activity, "소리", false));
        vibrationCheck.setChecked(AppUtils.getSettingBoolean(activity, "진동", true));
    }

    /**
     * The quiet-time flag sets both the checkbox and whether the start and end rows are visible.
     */
    private void updateSleepMode() {
        if (AppUtils.getSettingBoolean(activity, "방해시간", false)) {
            sleepCheck.setChecked(true);
            timeLinear.setVisibility(View.VISIBLE);
        } else {
            sleepCheck.setChecked(false);
            timeLinear.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_setting, container, false);

        sleepCheck = (CheckBox) v.findViewById(R.id.sleep_img);

        timeLinear = (LinearLayout) v.findViewById(R.id.time_linear);
        startLinear = (LinearLayout) v.findViewById(R.id.start_linear);
        endLinear = (LinearLayout) v.findViewById(R.id.end_linear);

        pushCheck = (CheckBox) v.findViewById(R.id.push_btn);
        startText = (TextView) v.findViewById(R.id.start_text);
        endText = (TextView) v.findViewById(R.id.end_text);

        agreeLinear = (LinearLayout) v.findViewById(R.id.agree_linear);

        soundCheck = (CheckBox) v.findViewById(R.id.sound_btn);
        vibrationCheck = (CheckBox) v.findViewById(R.id.viv_btn);

        pushCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: if the key was never stored, the default true is read and false is
                // written, so the first click turns push off.
                AppUtils.putSettingBoolean(activity, "푸시", !AppUtils.getSettingBoolean(activity, "푸시", true));

                refreshCheckBoxes();
            }
        });
        soundCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.putSettingBoolean(activity, "소리", !AppUtils.getSettingBoolean(activity, "소리", false));

                refreshCheckBoxes();
            }
        });
        vibrationCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.putSettingBoolean(activity, "진동", !AppUtils.getSettingBoolean(activity, "진동", true));

                refreshCheckBoxes();
            }
        });
        sleepCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle uses the same false default as updateSleepMode, which then shows or
                // hides the time rows to match.
                AppUtils.putSettingBoolean(activity, "방해시간", !AppUtils.getSettingBoolean(activity, "방해시간", false));
                sleepCheck.setChecked(AppUtils.getSettingBoolean(activity, "방해시간", false));

                updateSleepMode();
            }
        });

        startLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens at the stored start time, or 22:00 if none is stored. The final
                // false asks for a 12-hour picker.
                TimePickerDialog mTimePicker = new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        AppUtils.putTimerInt(activity, "시작시", selectedHour);
                        AppUtils.putTimerInt(activity, "시작분", selectedMinute);

                        // The label is built from the values just stored, read back with the same
                        // defaults as the picker.
                        startText.setText(formatTime(AppUtils.getTimerInt(activity, "시작시", 22), AppUtils.getTimerInt(activity, "시작분", 0)));
                    }
                }, AppUtils.getTimerInt(activity, "시작시", 22), AppUtils.getTimerInt(activity, "시작분", 0), false);
                mTimePicker.show();
            }
        });
        endLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The end time works like the start time, with a default of 08:00.
                TimePickerDialog mTimePicker = new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        AppUtils.putTimerInt(activity, "종료시", selectedHour);
                        AppUtils.putTimerInt(activity, "종료분", selectedMinute);

                        endText.setText(formatTime(AppUtils.getTimerInt(activity, "종료시", 8), AppUtils.getTimerInt(activity, "종료분", 0)));
                    }
                }, AppUtils.getTimerInt(activity, "종료시", 8), AppUtils.getTimerInt(activity, "종료분", 0), false);
                mTimePicker.show();
            }
        });

        // Both labels are set from storage when the view is created, before any picker is used.
        startText.setText(formatTime(AppUtils.getTimerInt(activity, "시작시", 22), AppUtils.getTimerInt(activity, "시작분", 0)));
        endText.setText(formatTime(AppUtils.getTimerInt(activity, "종료시", 8), AppUtils.getTimerInt(activity, "종료분", 0)));

        // If the consent check throws, agreeLinear keeps whatever visibility the layout gives it.
        try {
            if (activity.consentForm.isConsentRequired(activity)) {
                agreeLinear.setVisibility(View.VISIBLE);

                agreeLinear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The consent result is not used, so nothing on this screen changes after
                        // the form closes.
                        activity.consentForm.show(new ConsentForm.OnConsentListener() {
                            @Override
                            public void onConsentResult(boolean isChange, int nowAdsCount) {
                            }
                        });
                    }
                });
            } else
                agreeLinear.setVisibility(View.GONE);
        } catch (Exception e) {
        }

        // Initial checkbox and time-row states are loaded only after every view is found and every
        // listener is set.
        updateSleepMode();
        refreshCheckBoxes();

        return v;
    }
}
