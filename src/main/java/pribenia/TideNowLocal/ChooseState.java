/*
 * Builds, at runtime, a table holding a black heading button and one button per name in
 * TideNowLocalActivity.statesNames, then returns the tapped state's number. onCreate sizes the
 * rows and buttons from the display: portrait puts one state per row, landscape two per row.
 * makeButton creates each state button, bolds the one equal to TideNowLocalActivity.activeState
 * and uses its 1-based position as the view id. onClick clears TideNowLocalActivity.firstRun and
 * returns that id as the stateCode extra with RESULT_OK.
 */
package pribenia.TideNowLocal;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

public class ChooseState extends Activity implements View.OnClickListener	{
	Button[] btn;
	int lrPad;
	int numStates;
	int typeHeight;
	int numButtons;
	int numRows;
	int height;
	int width;
	boolean portrait;
	boolean landscape;
	int thisLength;
	int maxLength;
	boolean namesLoadedOK;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getIntent();
		numStates=TideNowLocalActivity.numStates;
		numButtons=numStates+1;
		btn=new Button[numButtons];
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		height = displaymetrics.heightPixels;
		width = displaymetrics.widthPixels;
		// A square screen counts as portrait, since landscape needs width strictly greater.
		landscape=(width>height);
		portrait=!landscape;
		lrPad=width/10;
		// Landscape pairs the states: 10 states gives (10+1)/2 = 5 pair rows plus the heading row,
		// 6 in all.
		if(portrait) {numRows=numStates+1;}
		else {numRows=((numStates+1)/2)+1;}
		TableRow tr[]=new TableRow[numRows];	
		TableLayout table=new TableLayout(this);
		table.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		table.setPadding(lrPad, 0, lrPad, 0);
		TableRow.LayoutParams rowParams2 = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT,1);	
		for(int ii=0;ii<numRows;ii++)	{
			tr[ii]=new TableRow(this);
			tr[ii].setBaselineAligned(false);
		}
		// Show an "intro" button with instructions on it:
		btn[0]  = new Button(this, null, android.R.attr.buttonStyle);
		btn[0].setTransformationMethod(null);
		btn[0].setPadding(0, 5, 0, 5);
		btn[0].setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,(height/5)));
		// The size fitted to this 30-character sample is reused by every state button in
		// makeButton, so it must be set before that loop.
		typeHeight=Utils.calcTextHeight(btn[0],"012345678901234567890123456789");
		btn[0].setTextSize(typeHeight);
		// The extra hint line shows only while firstRun is still true; onClick clears it.
		if(TideNowLocalActivity.firstRun) {  // if this is the first run ever, post instructions
			btn[0].setText("Choose state:\n(swipe up to change it later)");
		}  else {		
			btn[0].setText("Choose state:");
		}
		btn[0].setBackgroundColor(Color.rgb(0x00, 0x00, 0x00));
		// A span of 2 lets the heading cover both columns in landscape.
		rowParams2.span=2;
		tr[0].addView(btn[0], rowParams2);	
		table.addView(tr[0]);	
		// btn[i] shows statesNames[i-1], because index 0 holds the heading.
		for(int ii=1;ii<=numStates;ii++)	{
			makeButton(ii,TideNowLocalActivity.statesNames[ii-1]);
		}
		int btnWidth=8*width/10;
		int btnWidthLand=2*width/5;
		// Division comes before scaling: a height of 1920 with 10 states gives 1920/11 = 174, then
		// 174*95/100 = 165 pixels.
		int btnHeight=height/(numStates+1)*95/100;
		// With a height of 1080 and 10 states, the band is 5, so 1080/5 = 216 and 216*8/10 = 172
		// pixels.
		int btnHeightLand=height/((numStates+1)/2)*8/10;
		TableRow.LayoutParams rowParams = new TableRow.LayoutParams(btnWidth, btnHeight);
		TableRow.LayoutParams rowParamsLand = new TableRow.LayoutParams(btnWidthLand, btnHeightLand);
		int band=(numStates+1)/2;
		int jj=1;
		if(landscape) {
			for(int ii=1;ii<=band;ii++) 	{
				tr[ii].addView(btn[jj++],rowParamsLand);
				// With an odd count the guard stops jj at numStates, leaving a single button in
				// the last row.
				if(jj<=numStates) {tr[ii].addView(btn[jj++],rowParamsLand);}
			}
		} else {
			for(int ii=1;ii<=numStates;ii++) tr[ii].addView(btn[ii],rowParams);
		}
		if(portrait) {
			for(int ii=1;ii<=numStates;ii++) {table.addView(tr[ii]);}
		} else {  
			for(int ii=1;ii<=band;ii++) {table.addView(tr[ii]);}
		}
		setContentView(table);
	}

	public void makeButton(int buttonLoc,String buttonText)	{
		btn[buttonLoc] = new Button(this, null, android.R.attr.buttonStyleSmall);
		btn[buttonLoc].setTransformationMethod(null);
		// activeState is compared with the 1-based position, so it bolds the state chosen before.
		if (buttonLoc==TideNowLocalActivity.activeState) {
			btn[buttonLoc].setTypeface(null, Typeface.BOLD);
			btn[buttonLoc].setText(buttonText);
		}
		else {  // just set up to show the name anywhere there is room:
			btn[buttonLoc].setText(buttonText);
		}
		btn[buttonLoc].setTextSize(typeHeight);	
		btn[buttonLoc].setPadding(5, 0, 5, 0);
		btn[buttonLoc].setIncludeFontPadding(false);
		// The id doubles as the state number returned by onClick, so it must equal the index into
		// statesNames plus one.
		btn[buttonLoc].setId(buttonLoc);
		btn[buttonLoc].setOnClickListener(this);
	}

	public void onClick(View v) {
		TideNowLocalActivity.firstRun=false; // need this so "change state" isn't displayed again,
													// or at least not if user has dismissed this intro once.
		int rc=v.getId(); //just numbers 1 to n
		Intent resultIntent = new Intent(this,ChooseState.class);
		resultIntent.putExtra("stateCode", rc);
		setResult(RESULT_OK,resultIntent);
		finish();
	}
}
