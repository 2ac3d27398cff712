/*
 * Row that shows a days text and an hours text from an inflated layout, each with its own text and
 * visibility setter.
 */
package controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cymelia.mobileprint.R;

public class HoursCell extends LinearLayout {

	private TextView daysView;
	private TextView hoursView;

	/**
	 * Both constructors inflate the same layout into this view and look up the two text views, so
	 * the setters work right after either one.
	 */
	public HoursCell(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.ctrl_hours_cell, this,true);
		this.daysView = (TextView)findViewById(R.id.ctrl_hours_days);
		this.hoursView = (TextView)findViewById(R.id.ctrl_hours_hours);
	}

	public void setDays(String days) {
		this.daysView.setText(days);
	}

	/**
	 * Takes a View visibility constant such as View.VISIBLE or View.GONE; setHoursVisible works
	 * the same way.
	 */
	public void setDaysVisible(int visibility) {
		this.daysView.setVisibility(visibility);
	}

	public void setHours(String hours) {
		this.hoursView.setText(hours);
	}

	public void setHoursVisible(int visibility) {
		this.hoursView.setVisibility(visibility);
	}

	public HoursCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.ctrl_hours_cell, this,true);
		this.daysView = (TextView)findViewById(R.id.ctrl_hours_days);
		this.hoursView = (TextView)findViewById(R.id.ctrl_hours_hours);
	}
}
