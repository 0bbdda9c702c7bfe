/*
 * Lets the user choose a month and year on wheel pickers, then opens the event list for that
 * choice. onCreate sets the wheels from the "month" (1-based) and "year" string extras. One
 * listener on both the month and year wheels calls updateDayWheel, so the hidden day wheel always
 * matches the length of the chosen month. The Set button turns wheel positions back into year and
 * month strings and passes them to openEventList, which starts EventListActivity and finishes this
 * screen.
 */
package com.priratec.mimsconsult;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.priratec.analytics.ServiceUrls;
import com.priratec.mimsconsult.utils.ActionBar;

import in.mimsconsult.mims.com.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import kankan.wheel.widget.WheelView;

public class EventsByMonthActivity extends Activity {

	/**
	 * These are the extras as received. onCreate parses both with Integer.parseInt, so each must
	 * hold a decimal integer or start-up throws NumberFormatException.
	 */
	String month = null;
	String year = null;

	/**
	 * The "tag" extra names this class as the sender. Calling finish after the start keeps the
	 * picker off the back stack.
	 */
	final void openEventList(String year, String month) {
		Intent intent = new Intent(getApplicationContext(), EventListActivity.class);
		intent.putExtra("tag", EventsByMonthActivity.class.getName());
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		intent.putExtra("year", year);
		intent.putExtra("month", month);
		startActivity(intent);

		finish();
	}

	/**
	 * Rebuilds the day wheel for the year and month now selected. Day of month is reset to 1
	 * before year and month change, because the lenient Calendar would otherwise roll a day such
	 * as 31 forward when a shorter month is set, and getActualMaximum would report the wrong
	 * month. Example: year index 1 (next year) with month index 3 (April) gives maxDays 30.
	 */
	final void updateDayWheel(WheelView yearWheel, WheelView monthWheel, WheelView dayWheel) {
		Calendar calendar = Calendar.getInstance();
		int today = calendar.get(Calendar.DAY_OF_MONTH);
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) + yearWheel.getCurrentItem());
		calendar.set(Calendar.MONTH, monthWheel.getCurrentItem());
		int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		dayWheel.setViewAdapter(new MonthWheelArrayAdapter(this, this, 1, maxDays, today - 1));
		// Clamps the previous day to the new month. Index 30 (day 31) with maxDays 30 gives
		// min(30, 31) - 1 = 29, which is day 30.
		dayWheel.setCurrentItem(Math.min(maxDays, dayWheel.getCurrentItem() + 1) - 1, true);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.events_by_month_layout);
		ActionBar actionBar = (ActionBar) this.findViewById(R.id.actionbar);
		actionBar.setVisibility(View.VISIBLE);
		actionBar.setHomeAction(new EventsByMonthBackAction(this));
		actionBar.setTitle(R.string.str_events);

		Intent intent = getIntent();
		month = intent.getStringExtra("month");
		year = intent.getStringExtra("year");

		Calendar calendar = Calendar.getInstance();
		final WheelView monthPicker = (WheelView) findViewById(R.id.month);
		final WheelView yearPicker = (WheelView) findViewById(R.id.year);
		final WheelView dayPicker = (WheelView) findViewById(R.id.day);
		dayPicker.setVisibility(View.GONE);

		// Shared by the month and year wheels, so a change on either one rebuilds the day wheel.
		final kankan.wheel.widget.OnWheelChangedListener wheelListener = new kankan.wheel.widget.OnWheelChangedListener() {
			private final EventsByMonthActivity activity = EventsByMonthActivity.this;
			private final WheelView yearWheel = yearPicker;
			private final WheelView monthWheel = monthPicker;
			private final WheelView dayWheel = dayPicker;

			@Override
			public final void onChanged(WheelView wheel, int oldValue, int newValue) {
				activity.updateDayWheel(yearWheel, monthWheel, dayWheel);

			}
		};

		int curMonth = calendar.get(Calendar.MONTH);
		String monthsS[];

		SimpleDateFormat mo = new SimpleDateFormat("MMMM");

		// build flavour check: only the CN build uses the Chinese month names
		if ("IN".equals("CN"))

		{
			monthsS = ServiceUrls.chineseMonthNames;
			monthPicker.setViewAdapter(new MonthWheelAdapter(this, this, monthsS, curMonth));

		} else

		{
			monthsS = ServiceUrls.monthNames;

			monthPicker.setViewAdapter(new MonthWheelAdapter(this, this, monthsS, curMonth));
		}

		// The extra is 1-based and the wheel is 0-based, so "3" selects index 2.
		monthPicker.setCurrentItem(Integer.parseInt(month) - 1);
		monthPicker.addChangingListener(wheelListener);

		final int curYear = calendar.get(Calendar.YEAR);
		// Year positions are offsets from the current year: index 0 is this year and index 1 is
		// next year.
		yearPicker.setViewAdapter(new MonthWheelArrayAdapter(this, this, curYear, curYear + 1, 1));
		// With current year Y, an extra of Y+1 selects index 1.
		yearPicker.setCurrentItem(Integer.parseInt(year) - curYear);
		yearPicker.addChangingListener(wheelListener);

		// Sizes the day wheel once for the initial selection; later changes arrive through
		// wheelListener.
		updateDayWheel(yearPicker, monthPicker, dayPicker);
		dayPicker.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);

		Button btnSet = (Button) findViewById(R.id.btnSet);
		btnSet.setOnClickListener(new View.OnClickListener() {
			private final EventsByMonthActivity activity = EventsByMonthActivity.this;
			private final int baseYear = curYear;
			private final WheelView yearWheel = yearPicker;
			private final WheelView monthWheel = monthPicker;

			@Override
			public final void onClick(View v)

			{
				// Reverses the mapping from onCreate: month index 2 becomes "3", and year index 1
				// becomes the current year plus one.
				int selectedMonth = monthWheel.getCurrentItem() + 1;
				int yearNum = baseYear + yearWheel.getCurrentItem();
				activity.openEventList(Integer.toString(yearNum), Integer.toString(selectedMonth));
			}
		});

	}
}
