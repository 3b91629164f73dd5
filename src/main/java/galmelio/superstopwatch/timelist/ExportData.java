/*
 * Formats the running stopwatch's interval list as text or CSV, writes it to external storage,
 * reads it back, and builds share intents. buildTimesText produces a "++" header line with the
 * date and start time, then one " -- " separated row per InterTime. saveTimes stores that text in
 * the app folder, and readFileHeader later parses the header back out for the file list. Sharing
 * either sends the same text through a chooser, or clears older exports, writes a semicolon CSV
 * into a temp subfolder and shares its file URI. All formatters reuse one static Date, and the
 * static labels read MainActivity.instance when the class loads, so that instance must exist
 * before first use.
 */
package galmelio.superstopwatch.timelist;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import galmelio.superstopwatch.MainActivity;
import galmelio.superstopwatch.R;
import galmelio.superstopwatch.StopProcess;
import galmelio.superstopwatch.TimeStuff;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class ExportData {

	public static String appFolderName = "SuperStopwatch_Times";
	private static String oldCsvFolderName = "StopWatch_csv";
	public static String tempCsvFolderName = "temp_csv";
	
	/**
	 * Read once from MainActivity.instance at class initialization, so later changes to the
	 * resources are not seen here.
	 */
	public static String fileNamePrefix = MainActivity.instance.getString(R.string.label_default_textfile_name);
	public static String separator = " -- ";
	
	private static String dateLabel = MainActivity.instance.getString(R.string.label_date);
	private static String timeLabel = MainActivity.instance.getString(R.string.label_start);
	private static String splitLabel = MainActivity.instance.getString(R.string.label_split);
	private static String totalLabel = MainActivity.instance.getString(R.string.label_total);
	private static String numberLabel = MainActivity.instance.getString(R.string.label_number);
	
	/**
	 * The only non-alphanumeric characters that isValidFileName accepts.
	 */
	public static char[] allowedSymbols = new char[] { ' ', '-', '_' };
	public static String[] invalidChars = new String[] {
		".",":","+","=",
		"!","?","&","#",
		"%","<",">","*",
		"$","'","\"","`",
		"@","/","\\","|",
		"{","}"," "
	};

	/**
	 * Shared by formatDate, formatIsoDate and formatTime, each of which sets its time before
	 * formatting.
	 */
	private static Date date = new Date();
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
	/**
	 * The HH-mm pattern keeps colons out of names built by getFileName; readFileHeader turns '-'
	 * back into ':' for display.
	 */
	private static SimpleDateFormat timeFormat = new SimpleDateFormat("HH-mm", Locale.US);
	/**
	 * Saved files carry this ISO date in their header, and formatDisplayDate parses it back with
	 * the same pattern.
	 */
	private static SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
	private static SimpleDateFormat displayDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
	
	
	// -------------------------- GET FILE NAME ------------------------------
	
	public static String getStorageDirectory() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}
	
	/**
	 * Produces the prefix, then yyyy-MM-dd, "_", HH-mm and ".txt".
	 */
	public static String getFileName(long time) {
		return fileNamePrefix + formatIsoDate(time) + "_" + formatTime(time) + ".txt";
	}
	
	/**
	 * highPrecision selects the ISO date, which readFileHeader and formatDisplayDate can parse
	 * back; otherwise the localized dd-MMM-yyyy date is used for shared text.
	 */
	private static String buildTimesText(long time, boolean highPrecision) {
		
		StringBuilder sb = new StringBuilder();
		if (highPrecision) {
			// Header shape: "++ <dateLabel>: <date> ++ <timeLabel>: <HH-mm> ++", the layout
			// readFileHeader expects.
			sb.append("++ " + dateLabel + ": " + formatIsoDate(time) + " ++ " + timeLabel + ": " + formatTime(time) + " ++");
		} else {
			sb.append("++ " + dateLabel + ": " + formatDate(time) + " ++ " + timeLabel + ": " + formatTime(time) + " ++");
		}
		
		
		// Reads the live interval list of MainActivity.stopProcess directly, so the output
		// reflects its contents at call time.
		for (StopProcess.InterTime e : (ArrayList<StopProcess.InterTime>) MainActivity.stopProcess.intertimes) {
			sb.append("\n");
			StringBuilder row = new StringBuilder();
			row.append(e.index);
			row.append(separator);
			row.append(TimeStuff.format(e.time));
			row.append(separator);
			row.append(TimeStuff.format(e.totalTime));
			sb.append(row.toString());
		}
		
		return sb.toString();
		
	}
	
	
	// -------------------------- SAVE TIME TO TEXT FILE ---------------------
	
	public static boolean saveTimes(String fileName, long time) {
		
	    // Any exception, including failure to create the folder or open the file, ends in a false
	    // return.
	    try{
	    	File stopwatchFolder = new File(getStorageDirectory(), appFolderName);
	    	stopwatchFolder.mkdirs();
	    	
	    	// An existing file with the same name is overwritten, because FileOutputStream
	    	// truncates by default.
	    	File appFile = new File(stopwatchFolder.getAbsolutePath(), fileName);
	    	String text = buildTimesText(time, true);
	    	
	    	try (FileOutputStream fOut = new FileOutputStream(appFile)) {
	            OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut, "utf-8");
	            if (text.length() > 0) {
	            	myOutWriter.append(text);
				}
	            myOutWriter.flush();
	            myOutWriter.close();
	    	}
	    	return true;
	    } catch (Exception e) {
	    	// Failures are logged and reported to the caller as false.
	    	e.printStackTrace();
	    	return false;
	    }
		
	}
	
	/**
	 * Returns true only for a non-empty name whose every character is a letter or digit, or a
	 * space, hyphen or underscore. For example, "Run 1-b" passes, while "a.b" fails at the '.';
	 * null and "" return false.
	 */
	public static boolean isValidFileName(String name) {
		
		boolean validName = false;
		if (name != null && name.length() > 0) {
			for (int i=0; i < name.length(); i++) {
				char currentChar = name.charAt(i);
				if (!Character.isLetterOrDigit(currentChar)) {
					validName = false;
					for (char c : allowedSymbols) {
						if (c == currentChar) {
							validName = true;
							break;
						}
					}
					if (!validName) {
						return validName;
					}
				}
			}
			// Reached only when no character was rejected.
			validName = true;
		}
		return validName;
		
	}
	
	// --------------------------- READ FILE HEADER --------------------------
	// returns the date and the start time found in the "++" header line
	public static String[] readFileHeader(File file) {
		
		String startDate = "";
		String startTime = "";
		try (BufferedReader bReader = new BufferedReader(new FileReader(file))) {
			String line;
			int start;
			int end;
			
			// Every line starting with "++" is parsed, so if several are present the last one
			// wins.
			while((line = bReader.readLine()) != null) {
				if (line.length() >= 1 && line.startsWith("++")) {
					
					// For "++ L: X ++ S: Y ++", the first ": " puts start at X and end at the
					// following " ++", while lastIndexOf below locates Y.
					start = line.indexOf(": ") + 2;
					end = line.indexOf(" ++", start);
					
					// variables for the start time which is at the end of the header
					int startTimeIndexStart = line.lastIndexOf(": ") + 2;
					int startTimeIndexEnd = line.indexOf(" ++", startTimeIndexStart);
					
					if (start > 0 && end > 0) {
						startDate = line.substring(start, end);
					}

					// time is stored as HH-mm, shown as HH:mm
					if (startTimeIndexStart > 0 && startTimeIndexEnd > 0) {
						startTime = line.substring(startTimeIndexStart, startTimeIndexEnd);
						startTime = startTime.replace("-", ":");
					}
				}
			}
		} catch (Exception e) {
			// On a read failure, whatever was parsed so far is returned; the fields stay empty
			// when nothing was parsed.
			e.printStackTrace();
		}
		
		// Always two elements: the date exactly as stored, then the time with ':' separators.
		return new String[] { startDate, startTime };
		
	}

	
	
	/**
	 * Localized dd-MMM-yyyy form, used for shared text and CSV file names.
	 */
	private static String formatDate(long time) {
		date.setTime(time);
		return dateFormat.format(date);
	}
	
	private static void readFileContents(File inputFile) {
		if (inputFile != null) {
			
			String contentString = "";
			try {
				FileReader fReader = new FileReader(inputFile);
				BufferedReader bReader = new BufferedReader(fReader);
				String line = "";
				
				while ((line = bReader.readLine()) != null) {
					contentString += line;
					contentString += "\n";
				}
				
				fReader.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	// ---------------------- CHECK IF STORAGE IS ACCESSIBLE -----------------
	
	public static boolean isStorageWritable() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			File stopwatchFolder = new File(getStorageDirectory(), appFolderName);

	    	if (!stopwatchFolder.exists()) {
	    		stopwatchFolder.mkdirs();
	    	}

	    	if (stopwatchFolder.canWrite()) {
	    		return true;
	    	} else {
	    		return false;
	    	}
		}
		return false;
	}
	
	// ----------------------- CHECK IF FILE EXISTS --------------------------

	public static boolean fileExists(String fileName) {
		File stopwatchFolder = new File(getStorageDirectory(), appFolderName);
		File newFile = new File(stopwatchFolder.getAbsolutePath(), fileName);
		return newFile.exists();
	}
	
	// ----------------------- INTENTS TO SHARE TIMES ------------------------
	
	public static Intent createShareTextIntent() {
		// The header shows the time of sharing, not a stored start time.
		long now = System.currentTimeMillis();
		String timesString = buildTimesText(now, false);
		
		Intent shareIntent = null;
		if (timesString.length() > 0) {
			shareIntent = new Intent();
			shareIntent.setAction(Intent.ACTION_SEND);
			shareIntent.putExtra(Intent.EXTRA_TEXT, timesString);
			shareIntent.setType("text/plain");
			// Wraps the ACTION_SEND intent in a chooser; the method returns null only if the text
			// is empty.
			shareIntent = Intent.createChooser(shareIntent, MainActivity.instance.getString(R.string.label_share_times_text));
		}
		
		return shareIntent;
	}
	
	/**
	 * Old exports and temp CSVs are removed before writing, so the temp folder holds just the new
	 * file. Returns null when writeCsvFile fails.
	 */
	public static Intent createShareCsvIntent() {
		
		deleteOldExports();
		deleteTempCsvFiles();
		
		File exportFile = writeCsvFile();
		Uri uri = null;
		Intent csvIntent = null;
		if (exportFile != null) {
			uri = Uri.fromFile(exportFile);
			csvIntent = new Intent();
			csvIntent.setAction(Intent.ACTION_SEND);
			csvIntent.putExtra(Intent.EXTRA_STREAM, uri);
			csvIntent.setType("text/csv");
			csvIntent = Intent.createChooser(csvIntent, MainActivity.instance.getString(R.string.label_share_times_csv));
		}
		
		return csvIntent;
	}
	
	private static String formatIsoDate(long time) {
		date.setTime(time);
		return isoDateFormat.format(date);
	}
	
	/**
	 * Converts a yyyy-MM-dd string into the localized "dd MMM yyyy" form. It returns "" for null,
	 * empty or unparsable input.
	 */
	public static String formatDisplayDate(String isoDate) {
	    
		String displayDate = "";
    	if (isoDate != null && isoDate.length() >= 1) {    		
    		try {
    			Date parsedDate = isoDateFormat.parse(isoDate);
    			displayDate = displayDateFormat.format(parsedDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
    	}
    	return displayDate;
	    
	}
	
	private static String formatTime(long time) {
		date.setTime(time);
		return timeFormat.format(date);
	}
	
	public static void deleteOldExports() {
		try {
			// deletes the old csv folder and its files if it exists
			File oldCsv = new File(getStorageDirectory(), oldCsvFolderName);
			if (oldCsv != null && oldCsv.exists() && oldCsv.isDirectory()) {
				// The files are deleted first because File.delete does not remove a directory that
				// still has contents.
				File[] dirItems = oldCsv.listFiles();
				for (File item : dirItems) { item.delete(); }
				oldCsv.delete();
			}
			
			File oldTxt = new File(getStorageDirectory(), oldCsvFolderName);
			if (oldTxt != null && oldTxt.exists() && oldTxt.isDirectory()) {
				File[] dirItems1 = oldTxt.listFiles();
				for (File item1 : dirItems1) { item1.delete(); }
				oldTxt.delete();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes a header row of localized labels, then index;split;total for each interval, to prefix
	 * + localized date + "_" + HH-mm + ".csv". An IOException shows an error message and returns
	 * null.
	 */
	private static File writeCsvFile() {
		
		long now = System.currentTimeMillis();
		File exportFile = null;
    	try{
	    	File stopwatchFolder = new File(getStorageDirectory(), appFolderName);
	    	stopwatchFolder.mkdirs();
	    	
	    	File exportFolder = new File(stopwatchFolder.getAbsolutePath(), tempCsvFolderName);
	    	exportFolder.mkdirs();
	    	
	    	exportFile = new File(exportFolder, fileNamePrefix + formatDate(now) + "_" + formatTime(now) + ".csv");
	    	try (FileOutputStream fOut = new FileOutputStream(exportFile)) {
	            // No charset is given, so the platform default encoding is used, unlike saveTimes,
	            // which uses UTF-8.
	            OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);
	            StringBuilder csvString = new StringBuilder();

				csvString.append(numberLabel +";" + splitLabel + ";"+ totalLabel);
				for (StopProcess.InterTime e : (ArrayList<StopProcess.InterTime>) MainActivity.stopProcess.intertimes) {
					csvString.append("\n");
					StringBuilder csvRow = new StringBuilder();
					csvRow.append(e.index);
					csvRow.append(";");
					csvRow.append(TimeStuff.format(e.time));
					csvRow.append(";");
					csvRow.append(TimeStuff.format(e.totalTime));
					csvString.append(csvRow.toString());
				}
	            myOutWriter.append(csvString);
	            myOutWriter.flush();
	            myOutWriter.close();
	    	}
            } catch (IOException e) {
            	e.printStackTrace();
            	MainActivity.instance.showMessage(MainActivity.instance.getResources().getString(R.string.error_csv));
            	return null;
	    	}
    	
        readFileContents(exportFile);
        return exportFile;
		
	}
	
	/**
	 * Deletes only the .csv files inside the temp folder and leaves the folder itself in place.
	 */
	private static void deleteTempCsvFiles() {
		
		try {
			File targetFolder = new File(getStorageDirectory(), appFolderName);
			if (targetFolder != null && targetFolder.exists() && targetFolder.isDirectory()) {
				File tempFolder = new File(targetFolder.getAbsolutePath(), tempCsvFolderName);
				if (tempFolder != null && tempFolder.exists() && tempFolder.isDirectory()) {
					File[] csvFiles = tempFolder.listFiles();
					for (File file : csvFiles) {
						if (file.getName().endsWith(".csv")) {
							file.delete();
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	
}
