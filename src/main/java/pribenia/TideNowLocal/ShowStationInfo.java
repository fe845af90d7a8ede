/*
 * Displays the selected tide station's details, read entirely from static fields of
 * TideNowLocalActivity when the screen is created. onCreate builds each labelled string once and
 * sets it into the matching TextView of the showstationinfo layout. Subordinate stations (relative
 * 1) also show their reference station, time delays and level corrections, while harmonic stations
 * (relative 0) show their official name. Pressing OK returns RESULT_OK to the caller with a
 * ResultCode extra of 1.
 */
package pribenia.TideNowLocal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import pribenia.TideNowUSAWEST.R;

public class ShowStationInfo extends Activity implements View.OnClickListener {

	Button OkButton;

	/**
	 * Formatted display strings, each assigned only in onCreate; those for rows the station type
	 * skips stay null, such as officialNameS for subordinate stations or refStationS for harmonic
	 * ones.
	 */
	String stationNameS;
	String stationRegionS;
	String stationStateS;
	String stationNumberS;
	String officialNameS;
	String latitudeS;
	String longitudeS;
	String stationTypeS;
	String refStationS;
	String highDelayS;
	String lowDelayS;
	String highCorrectionS;
	String lowCorrectionS;
	String numberOfRegionsS;
	String numberOfStationsS;
	String calculationTimeS;


	/**
	 * Stays 0 until the OK button is clicked, and onClick finishes the activity only once it is 1.
	 */
	int resultCode;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getIntent();
		this.setContentView(R.layout.showstationinfo);

		OkButton = (Button) findViewById(R.id.OkButton);

		OkButton.setOnClickListener(this);

		// Each label takes the TideNowLocalActivity value as it is when onCreate runs, so later
		// changes there are not shown until the screen is created again.
		stationNameS = "  Name: " + TideNowLocalActivity.stationName;
		((TextView) findViewById(R.id.stationName)).setText(stationNameS);
		stationRegionS = "  Region: " + TideNowLocalActivity.regionName;
		((TextView) findViewById(R.id.stationRegion)).setText(stationRegionS);
		stationStateS = "  State: " + TideNowLocalActivity.stateName;
		((TextView) findViewById(R.id.stationState)).setText(stationStateS);
		stationNumberS = TideNowLocalActivity.stationNumber;
		((TextView) findViewById(R.id.stationNumber)).setText("  Official Number: " + stationNumberS);
		// The official name row is filled only for harmonic stations; a subordinate station shows
		// the same officialName field as its reference station instead.
		if (TideNowLocalActivity.relative == 0) {
			officialNameS = "  Official" + TideNowLocalActivity.officialName;
			((TextView) findViewById(R.id.officialName)).setText(officialNameS);
		}
		latitudeS = Double.toString(TideNowLocalActivity.latitude);
		// Longitude is negated for display, so a stored -122.4 is shown as 122.4 Degrees West.
		longitudeS = Double.toString(-TideNowLocalActivity.longitude);
		((TextView) findViewById(R.id.latitude)).setText("  Latitude: " + latitudeS + " Degrees North");
		((TextView) findViewById(R.id.longitude)).setText("  Longitude: " + longitudeS + " Degrees West");
		if (TideNowLocalActivity.relative == 1) {
			stationTypeS = "Subordinate";
		} else {
			stationTypeS = "Harmonic";
		}

		stationTypeS = "  Station Type: " + stationTypeS;

		TextView textView = (TextView) findViewById(R.id.stationType);

		textView.setText(stationTypeS, TextView.BufferType.EDITABLE);
		textView = (TextView) findViewById(R.id.refStation);

		if (TideNowLocalActivity.relative == 1) {
			refStationS = "  Reference" + TideNowLocalActivity.officialName;
			textView.setText(refStationS);
			// Delays are held in hours and shown as rounded minutes: 0.75 becomes 45, and -0.26
			// becomes -16.
			highDelayS = Integer.toString((int) Math.round(TideNowLocalActivity.highDelay * 60));
			((TextView) findViewById(R.id.highDelay)).setText("  High Tide Time Adjustment:  " + highDelayS + "  minutes");
			lowDelayS = Integer.toString((int) Math.round(TideNowLocalActivity.lowDelay * 60));
			((TextView) findViewById(R.id.lowDelay)).setText("  Low Tide Time Adjustment:  " + lowDelayS + "  minutes");
			// A correction below 2 is a multiplier shown after an X, so 0.9 gives X 0.9; from 2 up
			// it holds a feet offset plus 100, so 101.5 is shown as 1.5 feet, the same rule
			// TideCalcs.findTides applies to the levels.
			if (TideNowLocalActivity.highCorr < 2) {
				highCorrectionS = Double.toString(TideNowLocalActivity.highCorr);
				((TextView) findViewById(R.id.highCorr)).setText("  High Tide Level Adjustment: X  " + highCorrectionS);
			} else {
				highCorrectionS = String.format("%.1f", TideNowLocalActivity.highCorr - 100.0);
				((TextView) findViewById(R.id.highCorr)).setText("  High Tide Level Adjustment:  " + highCorrectionS + " feet");
			}
			if (TideNowLocalActivity.lowCorr < 2) {
				lowCorrectionS = Double.toString(TideNowLocalActivity.lowCorr);
				((TextView) findViewById(R.id.lowCorr)).setText("  Low Tide Level Adjustment: X  " + lowCorrectionS);
			} else {
				lowCorrectionS = String.format("%.1f", TideNowLocalActivity.lowCorr - 100.0);
				((TextView) findViewById(R.id.lowCorr)).setText("  Low Tide Level Adjustment:  " + lowCorrectionS + " feet");
			}
		}
		numberOfRegionsS = " State contains: " + TideNowLocalActivity.numRegions + " regions";
		((TextView) findViewById(R.id.regions)).setText(numberOfRegionsS);
		numberOfStationsS = " State contains: " + TideNowLocalActivity.numStations + " stations";
		((TextView) findViewById(R.id.stations)).setText(numberOfStationsS);
		// The run time is printed rounded to a whole number with no decimals.
		calculationTimeS = String.format("%.0f", TideNowLocalActivity.calculationTime);
		((TextView) findViewById(R.id.calculationTime)).setText("\n Tide Calculation run time: " + calculationTimeS + " microseconds");
	}

	@Override
	public void onClick(View v) {
		// Only the OK button sets resultCode, so a click from any other view leaves it as it was
		// and returns nothing.
		if (v.getId() == R.id.OkButton) {
			resultCode = 1;
		}
		// The intent only carries the ResultCode extra back through setResult; setResult does not
		// start the class it names.
		Intent intent = new Intent(this, ShowStationInfo.class);
		intent.putExtra("ResultCode", resultCode);
		if (resultCode == 1) {
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}
}
