/*
 * Static loaders that read text from raw resources and assets into TideNowLocalActivity's shared
 * static fields. loadStatesTable fills the state lists, and loadNamesTable uses the activeState
 * entry to fill the regions, stations and per-station command strings. loadRegionStation then
 * splits one command, calls getStation to read that station's constituent file, and overrides
 * values for relative stations. loadYearlyArrays, helped by parse8, fills the per-year xode and
 * vpu tables. Read failures are mostly swallowed, leaving the static fields partly filled.
 */
package pribenia.TideNowLocal;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Load loadYearlyArrays
 * Load loadRegionStation
 * Load getStation
 * Load parse8
 * Load loadNamesTable
 * Load loadStatesTable
 */

/**
 * loadYearlyArrays
 */
/**
 * Search yeardata using year until year found.
 * Load xode and vpu for year
 * @param year			year to use in calculations
 * @return true if the year was found and loaded
 */
public class Load 
{
	
   /**
    * A year outside 1901-2100 returns false without reading anything. yeardata is looked up under
    * the package name pribenia.TideNowUSAWEST.
    */
   public static boolean loadYearlyArrays(Context context, int year) 
      {
      int resID;
      boolean foundYear;
      int beg,end;
      BufferedReader readerYear;
   
      String testString;
      int yearCount;
      String trial;
      foundYear = false;
      // A year outside the range returns false before any resource is opened.
      if (!(year>=1901 && year<=2100)) return foundYear;
    		resID = context.getResources().getIdentifier("yeardata","raw",
             	TideNowLocalActivity.PACKAGE);
      InputStream inputStream = context.getResources().openRawResource(resID);
      readerYear = new BufferedReader(new InputStreamReader(inputStream));

      try
         {
         trial = ""+year;
         // Lines are scanned until their first four characters equal the year text.
         while (!foundYear)
            {
            testString = readerYear.readLine();
            if (testString.substring(0,4).equals(trial))
               {
               // Column six holds the leap-year flag, where "1" means leap.
               if (testString.substring(5,6).equals("1"))
                  TideNowLocalActivity.isLeapYear = true;
               else
                  TideNowLocalActivity.isLeapYear = false;
               // Each parse8 call reads one line, starting with the year line itself; the index
               // ranges run 1–9, 9–17, … up to 113–121, which is 15 calls, and neighbouring ranges
               // share an index that the later line writes.
               beg = 1;
               end = 9;
               while (beg <= 113)                       //parse next 15 lines - 113 pts
                  {
                  parse8(testString,beg,end);
                  testString = readerYear.readLine();
                  beg = end;
                  end = beg + 8;
                  }
               // The final line supplies indices 121 to 124.
               parse8(testString,121,124);                   //parse last line
               foundYear = true;
               }
            }
         // The reader is closed only on the success path; an IOException returns false instead.
         readerYear.close();
         }
      catch (IOException e)
         {
         return false;
         }

      return foundYear;
      }

   static void parse8(String s,int beg,int end)
      {
      int pad;
      int m;
      int t;
      // Fields start at column 8 and are 8 characters wide: a 4-character xode value followed by a
      // 4-character vpu value.
      pad = 8;
      for (int b = beg; b<= end ; b++)
         {
      
         String subStr =  s.substring(pad,pad+4).trim();
         // For example, "1234" gives an xode of 1.234.
         m = Integer.parseInt(subStr);
         TideNowLocalActivity.xode[b] = (double) m/1000;
         subStr = s.substring(pad+4,pad+8).trim();
         t = Integer.parseInt(subStr);
         // For example, "3600" gives 360.0 before the division by radians.
         TideNowLocalActivity.vpu[b] = (double) t/10/TideNowLocalActivity.radians;
         pad = pad+8;
         }
    
      }

/**
 * loadStatesTable
 * read states_table to populate table arrays for states
 *    stateNames,stateAbbrs,namesTable
 * @param context    application context
 */
 public static void loadStatesTable(Context context)
    {
    String testString;
    int stateKount;
    boolean done;
    int resID = context.getResources().getIdentifier("states_table","raw",TideNowLocalActivity.PACKAGE);
    InputStream inputStream = context.getResources().openRawResource(resID);
    BufferedReader theStateTableReader = new BufferedReader(new InputStreamReader(inputStream));
      try
      {
         stateKount = 0;
         done = false;
         // The first name, abbreviation and file triple is read before the loop, so the file needs
         // at least one state ahead of "End".
         TideNowLocalActivity.statesNames[stateKount] = theStateTableReader.readLine();
         TideNowLocalActivity.statesAbbrs[stateKount] = theStateTableReader.readLine();
         TideNowLocalActivity.namesTables[stateKount] = theStateTableReader.readLine();
         stateKount++;
         while (!done)
            {
            testString = theStateTableReader.readLine();
            // "End" is only recognised where a state name is expected.
            if (testString.equals("End"))
               done = true;
            else
               {
               TideNowLocalActivity.statesNames[stateKount] = testString;
               TideNowLocalActivity.statesAbbrs[stateKount] = theStateTableReader.readLine();
               TideNowLocalActivity.namesTables[stateKount] = theStateTableReader.readLine();
               stateKount++;
               }
            }
         // numStates is the number of triples read; after an IOException it keeps its earlier
         // value while the arrays stay partly filled.
         TideNowLocalActivity.numStates = stateKount;
         theStateTableReader.close();
         }
    catch (IOException e)
      {
      }
   }


/**
 * loadNamesTable
 * 1. set up asset manager and input stream for assets
 * 2. open an inputstream
 * 3. set region kount 
 * 4. read states names table file 
 * 5. parse lines to get region names global regions
 * 6. use the 30 character name field to parse into region names and stations
 * 7000 1135 artcic bsc s 0 etc. 
 * inputstream is displaytype, station code, suffix, time diff etc. 
 */
   public static void loadNamesTable(Context context)
   {
      BufferedReader readNames;
      int beginSub,endSub;
      boolean done;
      String testString,substring;
      int stationKount = -1;
      int regionKount = -1;
      String[] stringSplit;
      int itemCount;
      AssetManager assetMngr = context.getAssets();
      InputStream inputStream;
   
      try
         {
         // activeState is 1-based and selects the names-table asset file for that state.
         inputStream = assetMngr.open(TideNowLocalActivity.namesTables[TideNowLocalActivity.activeState-1]);
         readNames = new BufferedReader(new InputStreamReader(inputStream));
         testString = readNames.readLine();
         // The first line is discarded, and the second token of the second line gives requiredTZ.
         testString = readNames.readLine();
         stringSplit = testString.split(" +");
         TideNowLocalActivity.requiredTZ = Integer.parseInt(stringSplit[1]);
   
         // numStations is reset here but numRegions is not, so numRegions keeps adding to its
         // earlier value.
         TideNowLocalActivity.numStations = 0;
         done = false;
         while (!done)
            {
            testString = readNames.readLine();
            stringSplit = testString.split(" +");
            itemCount = stringSplit.length;
            // substring(7) drops the "Region " prefix to leave the region name.
            if (stringSplit[0].equals("Region"))
               {
               regionKount++;
    				TideNowLocalActivity.regions[regionKount] = testString.substring(7);
            TideNowLocalActivity.numRegions++;
            stationKount = 0;
            TideNowLocalActivity.stationsPerRegion[regionKount] = 0; 
            }
         else if (stringSplit[0].equals("End")) done = true;
            else if (stringSplit[0].equals("#"))
               ;
            else 
               {
               // Station lines are fixed-width: the first 30 columns hold the name, and the rest
               // is the command. A Region line must come first, because regionKount starts at -1.
               beginSub = 0;
               endSub = 30;
               substring = testString.substring(beginSub,endSub).trim();	   
               testString = testString.substring(30);
               TideNowLocalActivity.stations[regionKount][stationKount] = substring;
               TideNowLocalActivity.commands[regionKount][stationKount]= testString;
               TideNowLocalActivity.stationsPerRegion[regionKount]++;
               TideNowLocalActivity.numStations++;
               stationKount++;
               }
            }
         readNames.close();
         }
   catch (IOException e)
      {
      }
   }

 /**
  * loadRegionStation
  * 1. split command
  * 2. set disp code
  * 250003601 tbay bsh n 1 27.633 -80.5333 26 26   0.9   0.9
  * 3  3601 tbay  bsh   +   26  26   0.9   0.9
  */   
   public static int loadRegionStation(Context context,int region,int station)
   
   {
      String comm[];
      char dc;
      String stationNumber;
      String suffix;
      double latitude = 0, longitude = 0;
      String hwdelay = "", lwdelay ="";
      String hwampcorrection = "", lwampcorrection = "";
                                                      
      // Region and station are 1-based. Splitting on runs of spaces yields an empty first token if
      // the command starts with a blank, so the command must begin with a non-blank display code.
      comm = TideNowLocalActivity.commands[region-1][station-1].split(" +");
      dc = comm[0].charAt(0);
      TideNowLocalActivity.displayCode = dc;
      stationNumber = comm[1];
      suffix = comm[2];
      // A relative flag of "1" requires at least ten tokens: latitude, longitude, high and low
      // delays, and high and low amplitude corrections.
      if (comm[3].equals("1"))
         {
         TideNowLocalActivity.relative = 1;
         latitude = Double.parseDouble(comm[4]);
         longitude = Double.parseDouble(comm[5]);
         hwdelay = comm[6];
         lwdelay = comm[7];
         hwampcorrection = comm[8];
         lwampcorrection = comm[9];
         }
      else
         TideNowLocalActivity.relative = 0;         	
      // getStation runs first because it sets latitude and longitude from the file; the relative
      // values written afterwards override them.
      getStation(context,suffix);
      TideNowLocalActivity.stationName = TideNowLocalActivity.stations[region-1][station-1];
      TideNowLocalActivity.regionName = TideNowLocalActivity.regions[region-1];
      TideNowLocalActivity.stationNumber = stationNumber;
      if (TideNowLocalActivity.relative == 1)
         {
         TideNowLocalActivity.latitude = latitude;
         TideNowLocalActivity.longitude = longitude;
         // Delays are given in minutes and stored in hours; for example, "26" becomes 0.4333.
         TideNowLocalActivity.highDelay= (double)Integer.parseInt(hwdelay)/60;
         TideNowLocalActivity.lowDelay = (double)Integer.parseInt(lwdelay)/60;
         TideNowLocalActivity.highCorr = Double.parseDouble(hwampcorrection);
         TideNowLocalActivity.lowCorr = Double.parseDouble(lwampcorrection);
         }

      // The method always returns 0, and getStation's status is ignored.
      return 0;
      }

 /**
  * getStation
  */   
   public static int getStation(Context context,String suffix)
   
   {
      AssetManager assetMngr = context.getAssets();
      InputStream inputStream;
   
      String s;
      BufferedReader constituentReader;
      String splt[];
      int c;
      int numC;
      int begC = 1;
      int endC = 1;
     
      try
         {
       	if (suffix.equals("anchorage"))
		      endC = TideNowLocalActivity.MAX_C;
         else
            endC = 37;   
		
         // The path is built from the state abbreviation and the suffix; for example, "FL" and
         // "tbay" give "fl/tbay.txt".
         inputStream = assetMngr.open(TideNowLocalActivity.stateAbbr.toLowerCase()+"/"+suffix+".txt");
         constituentReader = new BufferedReader(new InputStreamReader(inputStream));
         boolean done = false;
         // The header is read until the line whose second token is "Datum"; Latitude and Longitude
         // take the fourth token, and lines with a single token are ignored.
         while (!done)
            {
            s = constituentReader.readLine();
            splt = s.split(" +");
            if (splt.length>1)
               {            
               if (splt[1].equals("Datum"))
                  {
                  TideNowLocalActivity.DATUM = Double.parseDouble(splt[3]);
                  done = true;
                  }
               else if (splt[1].equals("Latitude"))
                  {
                  TideNowLocalActivity.latitude = Double.parseDouble(splt[3]);
                  }
               else if (splt[1].equals("Longitude"))
                  {
                  TideNowLocalActivity.longitude = Double.parseDouble(splt[3]);
                  }
               else if (splt[1].equals("Station"))
                  {
                  TideNowLocalActivity.officialName=s;
                  }
               }
            }

         // The 19 lines after the Datum line are skipped before the constituent rows begin.
         for (int i = 1; i<=19; i++)
            {
            s = constituentReader.readLine();
            }
         // Amplitudes are zeroed so that constituents missing from the file stay at 0.
         for (c = 1;c<=endC;c++)
            TideNowLocalActivity.amp[c] = 0;
         while ((s = constituentReader.readLine())!=null)
            {
            splt=s.split(" +");
            // Each row gives the constituent number, then in tokens 2 to 4 the amplitude, the
            // epoch and the a value, with the last two divided by radians like vpu.
            numC = Integer.parseInt(splt[0]);
            TideNowLocalActivity.amp[numC] = Double.parseDouble(splt[2]);
            TideNowLocalActivity.epoc[numC] = Double.parseDouble(splt[3])/TideNowLocalActivity.radians;
            TideNowLocalActivity.a[numC] = Double.parseDouble(splt[4])/TideNowLocalActivity.radians;
            }
         constituentReader.close();
    		}
      catch (IOException e)
        	{
        	// When reading fails, the amplitudes, DATUM, latitude and longitude are cleared and 1
        	// is returned, while epoc and a keep any values already written.
        	for(int i = begC;i<=endC;i++)
            TideNowLocalActivity.amp[i] = 0;
         TideNowLocalActivity.DATUM = 0;
         TideNowLocalActivity.latitude = 0;
         TideNowLocalActivity.longitude = 0;
         return 1;
        	}
      return 0;
      }
   }
