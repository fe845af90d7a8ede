/*
 * Collects a height typed as text, plus a grid checkbox, and returns them to the caller. onClick
 * maps the pressed button to ResultCode (0 for clear, 1 for ok). For ok it parses the entry by
 * hand into a double and adds ChosenHeight and ShowGrid. Both buttons finish with RESULT_OK, so
 * the caller must check ResultCode.
 */
package pribenia.TideNowLocal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import pribenia.TideNowUSAWEST.R;

public class ChooseHeight extends Activity implements View.OnClickListener{

	Button OkButton;
	Button ClearButton;
	EditText heightEntry;
	double chosenHeight;
	CheckBox GridCheckBox;
	/**
	 * 0 after the clear button, 1 after the ok button; only 1 adds a height to the result.
	 */
	int resultCode;
	boolean showGrid;
	String inputString;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getIntent();
		setContentView(R.layout.choose_height);
		heightEntry=(EditText) findViewById(R.id.heightEntry);
		OkButton=(Button) findViewById(R.id.OkButton);
		ClearButton=(Button) findViewById(R.id.ClearButton);
		GridCheckBox=(CheckBox) findViewById(R.id.GridCheckBox);
		OkButton.setOnClickListener(this);
		ClearButton.setOnClickListener(this);
	}

	public void onClick(View v) {
		double integerPart=0.0d;
		double decimalPart=0.0d;
		double decPlaces=0.1;
		double sign=1.0d;
		boolean decPointFound=false;
		chosenHeight=0.00d;
		int inputStringLength;
		switch(v.getId()) {
		case R.id.ClearButton:
			resultCode=0;
			break;
		case R.id.OkButton:
			resultCode=1;
			break;
		}
		Intent resultIntent = new Intent(this,ChooseHeight.class);
		resultIntent.putExtra("ResultCode", resultCode);
		if(resultCode==1) {
			inputString=heightEntry.getText().toString();
			inputStringLength=inputString.length();
			// A '-' anywhere makes the value negative, and '.' switches to fraction digits. Every
			// other character is skipped, so "-12.5" gives 12 + 0.5 with sign -1, which is -12.5.
			// Empty input leaves chosenHeight at 0.
			for(int p=0;p<inputStringLength;p++) {
				char digit=inputString.charAt(p);
				if(digit=='-') {sign=-1.0d;}
				if(digit=='.') {decPointFound=true;}
				if((digit>='0') && (digit<='9')) { // its a legal digit
					// ASCII digits '0' to '9' are 0x30 to 0x39, so masking the low four bits gives
					// the digit's value.
					double currentNumber=digit & 0x000F;
					if(!decPointFound) {integerPart=10*integerPart+currentNumber;}
					// Each fraction digit weighs a tenth of the one before: "3.25" adds 0.2 and
					// then 0.05.
					if(decPointFound) {decimalPart+=currentNumber*decPlaces;decPlaces*=0.1;}
					
					
				}
				// Recomputed after every character, so the value left after the last one is the
				// result.
				chosenHeight=sign*(integerPart+decimalPart);

			}
			showGrid=GridCheckBox.isChecked();
			resultIntent.putExtra("ChosenHeight", chosenHeight);
			resultIntent.putExtra("ShowGrid", showGrid);
			setResult(RESULT_OK,resultIntent);
			finish();	
		}
		if(resultCode==0) {
			setResult(RESULT_OK,resultIntent);
			finish();
		}
	}
}
