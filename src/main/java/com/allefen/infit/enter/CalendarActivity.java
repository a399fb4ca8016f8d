/*
 * Shows a month calendar and returns the first date the user selects to the calling activity, then
 * closes. The date goes back under the EXT_CALENDAR extra with RESULT_OK, formatted as
 * "yyyy-MM-dd". If the user leaves without selecting a date, no result is set here.
 */
package com.allefen.infit.enter;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allefen.infit.R;
import com.allefen.infit.base.BaseSimpleActivity;
import com.allefen.infit.utils.DateUtil;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

public class CalendarActivity extends BaseSimpleActivity {
    private static final String TAG = CalendarActivity.class.getName();
    /**
     * Callers read the picked date from the result intent under this key.
     */
    public static final String EXT_CALENDAR = "calendar";
    @BindView(R.id.calendarView)
    MaterialCalendarView calendarView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_calendar;
    }

    @Override
    protected void initView() {
        super.initView();
        // Binding must happen before the listener is attached, otherwise calendarView is still
        // null.
        ButterKnife.bind(this);

        calendarView.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
                // Deselection events are ignored, so only a selection ends the activity.
                if (selected) {
                    Intent intent = new Intent();
                    // The day's calendar time in milliseconds is turned into a date string by
                    // DateUtil using the pattern on the next line.
                    long time = date.getCalendar().getTimeInMillis();
                    String calendar = DateUtil.getTime("yyyy-MM-dd", time);
                    intent.putExtra(EXT_CALENDAR, calendar);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        });
    }
}
