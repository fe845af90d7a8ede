/*
 * Shows a full-screen table of buttons that lets the user pick one tide station from a region,
 * then returns the pick to the calling activity. onCreate reads the region from the launching
 * Intent and looks up its station names in TideNowLocalActivity's static arrays. It then builds a
 * header button and calls makeButton once per station, lays the buttons out in one column in
 * portrait or two in landscape, and installs the table. Each station button's id is its 1-based
 * station number, which onClick sends back as the "stationCode" result before finishing.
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

public class ChooseStation extends Activity implements View.OnClickListener 
{                                                        
   /**
    * Slot 0 of btn and tr holds the header, and stations use slots 1 upward, so a region may have
    * at most 12 stations.
    */
   final int ROWS = 13;
   final int BUTTONS = 13;
   String region;
   int regionCode;
   int numStations;
   int height;
   int typeHeight;
   String sN;
   int maxLength;
   int thisLength;
   int numRows;
   int lrPad;
   boolean landscape,portrait;

   int width;

   Button btn[] = new Button[BUTTONS];
   TableRow tr[] = new TableRow[ROWS];
   
   public void onCreate(Bundle savedState)
      {
      super.onCreate(savedState);
      Intent intent = getIntent();
      region = intent.getStringExtra("regionName");
      regionCode = intent.getIntExtra("regionCode",0);
      // regionCode is 1-based, so the caller must pass it; both stationsPerRegion and stations are
      // indexed with regionCode-1.
      numStations = TideNowLocalActivity.stationsPerRegion[regionCode-1];   

      DisplayMetrics dMetrics = new DisplayMetrics();
      getWindowManager().getDefaultDisplay().getMetrics(dMetrics);
      height = dMetrics.heightPixels; 
      width = dMetrics.widthPixels;
      // A square screen counts as portrait.
      landscape = width>height;
      portrait = !landscape;

      // Ten percent padding on each side leaves 80% of the width, which matches the portrait
      // button width bw.
      lrPad = width/10;

//**************************************
//Configure main table layout
//**************************************
      TableLayout table = new TableLayout(this);
      FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
         FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
      table.setLayoutParams(lp);
      table.setPadding(lrPad,0,lrPad,0);

//**************************************
//Create tablerows and first Button
//and size it to full width
//and 1/5 height
//**************************************
      TableRow.LayoutParams trlp = new TableRow.LayoutParams(
         TableRow.LayoutParams.MATCH_PARENT,TableRow.LayoutParams.MATCH_PARENT,1.0f);

      // Rows are the header plus one row per station, or one per pair in landscape; for example, 5
      // stations give 3 + 1 = 4 rows in landscape and 6 in portrait.
      if (landscape)
         numRows = ((numStations+1)/2) + 1;
      else
         numRows = numStations+1;

      for(int i = 0;i<numRows;i++)
         {
         tr[i] = new TableRow(this);
         tr[i].setBaselineAligned(false);
         }

      btn[0] = new Button(this,null,android.R.attr.buttonStyle);
      btn[0].setTransformationMethod(null);
      btn[0].setPadding(0,5,0,5);
      LinearLayout.LayoutParams blp = new LinearLayout.LayoutParams(
         LinearLayout.LayoutParams.FILL_PARENT,height/5);
      btn[0].setLayoutParams(blp);

/*
*Calculate font size by measuring a dummy 
*string and comparing it to the available 
*maximum allowable size.
*The dummy string lengths must be adjusted
*for station name length
*/
      if (TideNowLocalActivity.stationNameLength==40)
         typeHeight = Utils.calcTextHeight(btn[0],"0123456789012345678901234567890123456789");
      else
         typeHeight = Utils.calcTextHeight(btn[0],"012345678901234567890123456789");
      // typeHeight is shared with every station button through makeButton, so it must be set
      // before the button loop below runs.
      btn[0].setTextSize(typeHeight);
      btn[0].setText(region+"\nChoose a tide station:");
      btn[0].setBackgroundColor(Color.rgb(0,0,0));
      // A span of 2 lets the header stretch across both landscape columns, and trlp is not reused
      // for the station buttons.
      trlp.span = 2;
      tr[0].addView(btn[0],trlp);
      table.addView(tr[0]);
      
/*
*Create all the buttons
*/
      for (int count = 1; count <=numStations; count++)
         makeButton(count,TideNowLocalActivity.stations[regionCode-1][count-1]);
      width = dMetrics.widthPixels;
      int bw = width*8/10;//button width
      // Integer arithmetic applies here; for example, height 1200 with 5 stations gives 1200/6 =
      // 200, then *9/10 = 180 pixels.
      int bh = height/(numStations+1)*9/10;//button height

// if landscape mode, 2 columns, half buttonheight
      if (landscape)
         {
         width = dMetrics.widthPixels;
         bw = width*2/5;//button width
         // For example, 5 stations and height 720 give (6/2) = 3, 720/3 = 240, then *8/10 = 192;
         // with 4 stations, 5/2 truncates to 2.
         bh = height/((numStations+1)/2)* 8/10;//button height
         }
//**************************************
//Set button layout param to the computed
//width and height in pixels
//**************************************
      TableRow.LayoutParams lp4 = new TableRow.LayoutParams(bw,bh);
      
      int  buttonCount = 1;
      int numRow = (numStations + 1)/2;
      if (landscape)
         {
         // Buttons are placed two per row in order, and with an odd count the last row holds a
         // single button.
         for(int ir= 1; ir<=numRow;ir++)
            {
            tr[ir].addView(btn[buttonCount],lp4);
            buttonCount++;
            if (buttonCount<=numStations)
               {
               tr[ir].addView(btn[buttonCount],lp4);
               buttonCount++;
               }
            }
         }
      else
         for (int k = 1; k <= numStations; k++)
            tr[k].addView(btn[k],lp4);

//**************************************
//add rows to table - half as many rows
//for landscape
//**************************************

      if (portrait) 
         {
         for(int count = 1; count <= numStations; count++)
           table.addView(tr[count]);
        }
      else
         {
         numRow = ((numStations+1)/2);
         for (int count = 1; count <= numRow; count++)
            table.addView(tr[count]);
         }

      setContentView(table);
      }
      
//**************************************
//makeButton
//**************************************

   public void makeButton(int countStation,String text)
      {
      btn[countStation] = new Button(this,null,android.R.attr.buttonStyleSmall);
      btn[countStation].setTransformationMethod(null);
      // The button is bolded when it matches the stored stationCode and the activity's static
      // regionCode equals tempRegionCode, marking the currently selected station.
      if (countStation == TideNowLocalActivity.stationCode &&
          TideNowLocalActivity.regionCode == TideNowLocalActivity.tempRegionCode)
          {
          btn[countStation].setTypeface(null,Typeface.BOLD);
          btn[countStation].setText(text); 
          }
      else
         btn[countStation].setText(text);
      btn[countStation].setTextSize(typeHeight);
      btn[countStation].setPadding(5,0,5,0);
      btn[countStation].setIncludeFontPadding(false);
      // The id carries the 1-based station number that onClick reads back.
      btn[countStation].setId(countStation);
      btn[countStation].setOnClickListener(this);
      }
      
//**************************************
//onClick
//**************************************

   public void onClick(View v)
      {
      // The result holds only the station number; the explicit class target plays no part in
      // delivering it to the caller's onActivityResult.
      Intent station = new Intent(ChooseStation.this,ChooseStation.class);
      station.putExtra("stationCode",v.getId());
      setResult(RESULT_OK,station);
      finish();
      }
}
