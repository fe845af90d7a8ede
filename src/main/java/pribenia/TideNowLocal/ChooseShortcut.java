/*
 * Shows a heading plus eight shortcut buttons and returns which slot was tapped. Button labels
 * come from TideNowLocalActivity.shortcutStation and shortcutNames. The launching intent supplies
 * StationCodes, RegionCodes and Purpose. Purpose chooses the heading: 0 is the favorites menu, 1
 * adds the current station by replacing a slot. It is echoed back with the slot number so the
 * caller knows what to do. Portrait gives one slot per row; landscape gives two per row in four
 * rows.
 */
package pribenia.TideNowLocal;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

public class ChooseShortcut extends Activity implements View.OnClickListener	{

	int purpose;
	/**
	 * The heading plus eight slots: index 0 of btn and tr is the heading.
	 */
	final	int ROWS=9;
	final	int BUTTONS=9;
	Button[] btn=new Button[BUTTONS];
	TableRow[] tr=new TableRow[ROWS];
	/**
	 * Both arrays are replaced in onCreate by the arrays from the launching intent.
	 */
	int[] shortCutStation=new int[8];
	int[] shortCutRegion=new int[8];
	int height;
	int width;
	boolean portrait;
	boolean landscape; 
	int lrPad;
	int typeHeight;
	int thisLength;
	int maxLength;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		DisplayMetrics displaymetrics = new DisplayMetrics();

		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

		height = displaymetrics.heightPixels;
		width = displaymetrics.widthPixels;
		// A square screen counts as landscape here, since portrait needs height strictly greater.
		portrait=(height>width);
		landscape=!portrait;
		lrPad=width/10;
		TableLayout table=new TableLayout(this);
		table.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		table.setPadding(lrPad, 0, lrPad, 0);
		TableRow.LayoutParams rowParams = new TableRow.LayoutParams(
				TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT,1);
		TableRow.LayoutParams rowParams2 = new TableRow.LayoutParams(
				TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT,1);
		Intent passedIntent=getIntent(); 
		Bundle bundle=passedIntent.getExtras();
		shortCutStation=bundle.getIntArray("StationCodes");
		shortCutRegion=bundle.getIntArray("RegionCodes");
		// Any Purpose other than 0 or 1 leaves the heading with no text.
		purpose=bundle.getInt("Purpose");
		// for this dialog, the number of buttons is 1+NUM_SHORTCUTS
		for(int ii=0;ii<ROWS;ii++) 	{
			tr[ii]=new TableRow(this);
			tr[ii].setBaselineAligned(false);
		}
		// Show an "intro" button with instructions on it:
		btn[0]  = new Button(this, null, android.R.attr.buttonStyle);
		btn[0].setTransformationMethod(null);
		btn[0].setPadding(0, 5, 0, 5);
		btn[0].setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,(height/5)));
		// The sample length follows the station name length: 40 characters when names are 40 long,
		// otherwise 35, so the widest name fits.
		if (TideNowLocalActivity.stationNameLength==40) {
			typeHeight=Utils.calcTextHeight(btn[0],"0123456789012345678901234567890123456789");
		} else {
			typeHeight=Utils.calcTextHeight(btn[0],"01234567890123456789012345678901234");
		}
		btn[0].setTextSize(typeHeight);
		btn[0].setBackgroundColor(Color.rgb(0x00, 0x00, 0x00));
		if (purpose==0)	{
			btn[0].setText("Favorites Menu\nChoose a tide station:");
		}
		if (purpose==1) 	 {  // add
			btn[0].setText("Add: "+TideNowLocalActivity.stationName+"\nReplace:");
		}
		for(int ii=1;ii<BUTTONS;ii++)	{
			btn[ii] = new Button(this, null, android.R.attr.buttonStyleSmall);
			btn[ii].setTransformationMethod(null);
			// A station code of 0 marks an empty slot; slot ii reads array index ii-1.
			if (TideNowLocalActivity.shortcutStation[ii-1]==0) {
				btn[ii].setText(" Empty ");  // quotes needed since int (leave blank)
			} else {   // not an empty button, so put the station name on it:
				btn[ii].setText(TideNowLocalActivity.shortcutNames[ii-1]);
			}
			btn[ii].setPadding(5, 0, 5, 0);
			btn[ii].setIncludeFontPadding(false);
			btn[ii].setTextSize(typeHeight);	
			// The id is the slot number, 1 to 8, which onClick returns as shortcutCode.
			btn[ii].setId(ii);
			btn[ii].setOnClickListener(this);
		} 
		rowParams2.span=2;	
		tr[0].addView(btn[0], rowParams2);
		table.addView(tr[0]);	
		int btnWidth=4*width/5;
		int btnWidthLand=2*width/5;
		// In portrait, 8 slots plus the heading share the height, so 1920 pixels gives 213 per
		// button.
		int btnHeight=height/9;
		int btnHeightLand=height/5;
		rowParams = new TableRow.LayoutParams(btnWidth, btnHeight);
		// Reassigning rowParams2 doesn't touch the heading, which already holds the spanning
		// params object.
		rowParams2 = new TableRow.LayoutParams(btnWidthLand, btnHeightLand);
		if(landscape) {
			int jj=1;
			// Rows 1 to 4 receive buttons 1-2, 3-4, 5-6 and 7-8.
			for(int ii=1;ii<5;ii++)
			{
				tr[ii].addView(btn[jj++],rowParams2);
				tr[ii].addView(btn[jj++],rowParams2);
			}
		} else {
			for(int ii=1;ii<BUTTONS;ii++) tr[ii].addView(btn[ii],rowParams);
		}
		// Rows 1 to 4 hold buttons in both orientations, but rows 5 to 8 are filled only in
		// portrait, so they are added only then.
		for(int ii=1;ii<5;ii++) {table.addView(tr[ii]);}
		if(portrait) {
			for(int ii=5;ii<ROWS;ii++) {
				table.addView(tr[ii]);
			}
		}
		setContentView(table);
	}

	public void onClick(View v)	{
		// Only slot buttons reach here, because the heading has no listener.
		int rc=v.getId();
		Intent resultIntent = new Intent(this,ChooseShortcut.class);
		resultIntent.putExtra("shortcutCode", rc);
		resultIntent.putExtra("Purpose", purpose);
		setResult(RESULT_OK,resultIntent);
		finish();
	}
}
