/*
 * Shows a bottom date picker with three wheels (month, day, year) and reports the choice through
 * MyDatePickActionListener. onCreate does all the work. It fills the wheels from adapters offering
 * years 1970 through the current year, sets the starting selection from the constructor's
 * defaults, and adds selection listeners. When the current year is selected, those listeners pull
 * a later month or day back to the current one. The day wheel always lists 31 days; the save
 * button clamps the day to the real length of the chosen month before calling onPick and
 * dismissing.
 */
package fentario.mchatcore.ui.activity.lobah.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import fentario.mchatcore.ui.activity.lobah.view.contrarywind.adapter.WheelAdapter;
import fentario.mchatcore.ui.activity.lobah.view.contrarywind.listener.OnItemSelectedListener;
import fentario.mchatcore.ui.activity.lobah.view.contrarywind.view.WheelView;
import fentario.rings.R;

public class MyDatePickDialog extends Dialog {

    /**
     * Month names from the lobah_month string array, loaded in onCreate; the month wheel's index
     * is the 0-based month that also goes to Calendar and onPick.
     */
    private List<String> months;
    private WheelView wheelViewDay;
    private WheelView wheelViewMonth;
    private WheelView wheelViewYear;
    private TextView tvSave;
    private MyDatePickActionListener myDatePickActionListener;
    /**
     * Kept so the listeners and the save button can turn a year-wheel index back into a year.
     */
    private WheelAdapter<Integer> yearAdapter;
    private WheelAdapter<Object> monthAdapter;
    private WheelAdapter<Integer> dayAdapter;

    private int defaultYear;
    private int defaultMonth;
    private int defaultDay;

    /**
     * defaultMonth is a 0-based index (January is 0, as in Calendar) because it goes straight into
     * the month wheel, while defaultDay is 1-based and is shifted by one; a defaultYear later than
     * the current year is replaced by the current year.
     */
    public MyDatePickDialog(@NonNull Context context, int defaultYear, int defaultMonth, int defaultDay, MyDatePickActionListener myDatePickActionListener) {
        super(context, R.style.common_dialog_btm_1);
        this.myDatePickActionListener = myDatePickActionListener;
        this.defaultYear = defaultYear;
        this.defaultMonth = defaultMonth;
        this.defaultDay = defaultDay;
    }


    /**
     * month is the wheel's 0-based index, so January arrives as 0; day is 1-based and already
     * clamped to that month's length.
     */
    public interface MyDatePickActionListener {
        void onPick(int year, int month, int day);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A transparent window background leaves only the layout's own background visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setContentView(R.layout.dialog_date_pick);
        months = Arrays.asList(getContext().getResources().getStringArray(R.array.lobah_month));
        findViewById(R.id.img_close).setOnClickListener(v -> {
            dismiss();
        });

        wheelViewYear = findViewById(R.id.wheel_view3);
        wheelViewMonth = findViewById(R.id.wheel_view1);
        wheelViewDay = findViewById(R.id.wheel_view2);

        tvSave = findViewById(R.id.tv_sign);

        // The index 50 set on each wheel here is replaced further down, after the adapters exist,
        // by the default selection.
        wheelViewMonth.setCurrentItem(50);
        wheelViewMonth.setItemsVisibleCount(5);
        wheelViewMonth.setTextSize(20);
        wheelViewMonth.setLineSpacingMultiplier(3);

        wheelViewDay.setCurrentItem(50);
        wheelViewDay.setItemsVisibleCount(5);
        wheelViewDay.setTextSize(20);
        wheelViewDay.setLineSpacingMultiplier(3);

        wheelViewYear.setCurrentItem(50);
        wheelViewYear.setItemsVisibleCount(5);
        wheelViewYear.setTextSize(20);
        wheelViewYear.setLineSpacingMultiplier(3);

        // Gives years 1970 through the current year: with current year Y there are Y − 1969 items,
        // and the last index, Y − 1970, maps back to Y. The count reads the clock on every call.
        wheelViewYear.setAdapter(yearAdapter = new WheelAdapter<Integer>() {
            @Override
            public int getItemsCount() {
                return Calendar.getInstance().get(Calendar.YEAR) - 1969;
            }

            @Override
            public Integer getItem(int index) {
                return index + 1970;
            }
        });

        wheelViewYear.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // When the year moves to the current year, a later month is pulled back to this
                // month, and the day is then capped at today. The day is checked whenever the
                // month is this month or later.
                int year = yearAdapter.getItem(index);
                if (year == Calendar.getInstance().get(Calendar.YEAR)) {
                    int currentMonth = Calendar.getInstance().get(Calendar.MONTH);

                    // getCurrentItem is 0-based like Calendar.MONTH, so adding one to both sides
                    // is the same test as index >= currentMonth.
                    if (wheelViewMonth.getCurrentItem() + 1 >= currentMonth + 1) {
                        wheelViewMonth.setCurrentItem(currentMonth);
                        int currentDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
                        if (wheelViewDay.getCurrentItem() + 1 > currentDay) {
                            // currentDay - 1 turns the 1-based day of month into the wheel's
                            // 0-based index, e.g. the 15th becomes index 14.
                            wheelViewDay.setCurrentItem(currentDay - 1);
                        }
                    }
                }
            }
        });

        // Acts only when the selected year is the current one; index + 1 and MONTH + 1 are both
        // 1-based, so picking March (3) while the current month is 5 leaves everything untouched.
        wheelViewMonth.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                int selectedYear = yearAdapter.getItem(wheelViewYear.getCurrentItem());
                int currentYear = Calendar.getInstance().get(Calendar.YEAR);
                int selectedMonth = index + 1;
                if (selectedYear == currentYear) {
                    int currentMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
                    int currentDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
                    if (selectedMonth == currentMonth) {

                        if (wheelViewDay.getCurrentItem() + 1 > currentDay) {
                            wheelViewDay.setCurrentItem(currentDay - 1);
                        }
                    } else if (selectedMonth > currentMonth) {

                        // Moves back to this month's index; the day is then capped at today.
                        wheelViewMonth.setCurrentItem(currentMonth - 1);
                        if (wheelViewDay.getCurrentItem() + 1 > currentDay) {
                            wheelViewDay.setCurrentItem(currentDay - 1);
                        }

                    }


                }

            }
        });
        // Caps the day only when both the year and the month are the current ones; e.g. on the
        // 10th, picking the 20th moves the wheel back to index 9.
        wheelViewDay.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                int selectedYear = yearAdapter.getItem(wheelViewYear.getCurrentItem());
                int currentYear = Calendar.getInstance().get(Calendar.YEAR);
                int selectedMonth = wheelViewMonth.getCurrentItem() + 1;
                int selectedDay = index + 1;
                if (selectedYear == currentYear) {
                    int currentMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
                    int currentDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
                    if (selectedMonth == currentMonth && selectedDay > currentDay) {
                        wheelViewDay.setCurrentItem(currentDay - 1);
                    }
                }
            }
        });

        // Always 31 entries, 1 through 31, whatever month is shown; shorter months are handled
        // when saving.
        wheelViewDay.setAdapter(dayAdapter = new WheelAdapter<Integer>() {
            @Override
            public int getItemsCount() {
                return 31;
            }

            @Override
            public Integer getItem(int index) {
                return index + 1;
            }
        });

        wheelViewMonth.setAdapter(monthAdapter = new WheelAdapter<Object>() {
            @Override
            public Object  getItem(int index) {
                return months.get(index);
            }

            @Override
            public int getItemsCount() {
                return months.size();
            }
        });

        // The initial selection is set after the adapters. The year index is the default, capped
        // at this year, minus 1970: e.g. 1995 gives 25.
        wheelViewMonth.setCurrentItem(defaultMonth);
        wheelViewDay.setCurrentItem(defaultDay - 1);

        int year = Calendar.getInstance().get(Calendar.YEAR);

        int max = Math.min(defaultYear, year);

        wheelViewYear.setCurrentItem(max - 1970);


        findViewById(R.id.tv_sign).setOnClickListener(v -> {

            // Without a listener a tap does nothing and the dialog stays open.
            if (null != myDatePickActionListener) {
                int pickYear = yearAdapter.getItem(wheelViewYear.getCurrentItem());
                int pickMonth = wheelViewMonth.getCurrentItem();
                Calendar pickCal = Calendar.getInstance();
                // clear() drops the current time fields, so only year, 0-based month and day 1 are
                // set before asking for the month's length.
                pickCal.clear();
                pickCal.set(pickYear, pickMonth, 1);
                // Clamps days the wheel offers but the month lacks: 31 February becomes 28, or 29
                // in a leap year.
                int pickDay = Math.min(dayAdapter.getItem(wheelViewDay.getCurrentItem()), pickCal.getActualMaximum(Calendar.DAY_OF_MONTH));
                myDatePickActionListener.onPick(pickYear, pickMonth, pickDay);
                dismiss();
            }
        });

        // The dialog spans the screen width and sits at the bottom.
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
    }
}
