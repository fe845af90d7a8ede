/*
 * Shows a date picker seeded from the Year, Month and Day extras of the launching intent and hands
 * the picked date back to the caller. onCreate reads the extras, inflates the layout, routes all
 * three buttons to this activity and sets the picker. onClick turns the pressed button into a
 * result code, reads the picker back and finishes with Year, Month, Day and Result extras. Every
 * button returns RESULT_OK, so the caller can tell cancel, today and ok apart only by the Result
 * extra.
 */
package pribenia.TideNowLocal;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import pribenia.TideNowUSAWEST.R;

public class ChooseDate extends Activity implements View.OnClickListener	{
	Button okButton;
	Button todayButton;
	Button	cancelButton;
	int		inYear;
	int		inMonth;
	int		inDay;
	int		returnYear;
	int		returnMonth;
	int		returnDay;
	/**
	 * Set in onClick to 1 for cancel, 2 for today and 3 for ok.
	 */
	int		resultCode;
	DatePicker datePick;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent passedIntent=getIntent();
		inYear=passedIntent.getIntExtra("Year", 0);
		inMonth=passedIntent.getIntExtra("Month", 0);
		inDay=passedIntent.getIntExtra("Day", 0);
		setContentView(R.layout.getdate);
		okButton		= (Button)	findViewById(R.id.okButton);
		cancelButton 	= (Button)	findViewById(R.id.cancelButton);
		todayButton		= (Button)	findViewById(R.id.todayButton);
		datePick 		= (DatePicker) 	findViewById(R.id.datePick);
		okButton.		setOnClickListener(this);
		todayButton.	setOnClickListener(this);
		cancelButton.	setOnClickListener(this);
		// updateDate takes a zero-based month, so the Month extra is treated as 0 to 11; a missing
		// extra defaults all three values to 0.
		datePick.updateDate(inYear, inMonth, inDay);
		int sdk = android.os.Build.VERSION.SDK_INT;
		// Before Lollipop the calendar view is hidden, so only the picker's spinner fields show.
		if(sdk < Build.VERSION_CODES.LOLLIPOP) {
		    datePick.setCalendarViewShown(false);
		}
	}
	
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.cancelButton:
			resultCode=1;
			break;
		case R.id.todayButton:
			resultCode=2;
			break;
		case R.id.okButton:
			resultCode=3;
			break;
		}
		// The date is read for every button, cancel included, so Result 1 still carries a date;
		// getMonth is zero-based like the Month passed in.
		returnYear=datePick.getYear();
		returnMonth=datePick.getMonth();
		returnDay=datePick.getDayOfMonth();
		Intent resultIntent = new Intent(this,ChooseDate.class);
		resultIntent.putExtra("Year", returnYear);
		resultIntent.putExtra("Month", returnMonth);
		resultIntent.putExtra("Day", returnDay);
		resultIntent.putExtra("Result", resultCode);
		setResult(RESULT_OK,resultIntent);
		finish();
	}
}
