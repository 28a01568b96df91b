/*
 * Activity that writes the weight table to a CSV file on external storage or restores it from one,
 * in the mode given by the int extra mode_backup read in onCreate. Mode 0 shows a chooser with an
 * editable target path, mode 1 shows a restore confirmation, and mode 2 starts a write to the
 * default path at once. startWithPermission asks for the needed storage permission on API 23 and
 * above and stores the pending choice and path, so onRequestPermissionsResult can resume them
 * through handleChoice. Restoring replaces the table's rows with the file's rows and saves the
 * week-0 row's weight, growth and BMI category in preferences.
 */
package ru.quavetia.pregnancy.backup;

import android.app.Activity;
import android.app.AlertDialog.Builder;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import ru.quavetia.pregnancy.AppPreferences;
import ru.quavetia.pregnancy.R;
import ru.quavetia.pregnancy.utils.CalendarMediaUtils;
import ru.quavetia.pregnancy.wdata.WeekWeightFragment;
import ru.quavetia.pregnancy.wdata.WeightDbHelper;

public class BackupCSVtoSD extends Activity
{
	/**
	 * Set from the week-0 row during an import and saved to preferences there.
	 */
	float startWeight = 0;
	/**
	 * Read from preferences in onCreate and passed to the CSV writer; an import overwrites it from
	 * the week-0 row.
	 */
	int growth;
	int bmiCategory;
	AppPreferences pref;
	/**
	 * Shared by every dialog here, so cancelling any of them ends up in
	 * CancelResultCancelListener.
	 */
	DialogInterface.OnCancelListener cCancelListener;
	String backupTitle;
	String restoreMessage;
	String successMessage;
	String resultMessage;
	String errorTitle;
	String errorMessage;
	String noteText;
	String permissionHint;
	String denialMessage;
	String confirmMessage;

	public BackupCSVtoSD() {
		// Built in the constructor so that it exists before onCreate builds the dialogs.
		cCancelListener = new CancelResultCancelListener(this);
	}	
	
	/**
	 * Option 0 writes the CSV to filePath and closes the activity, and option 1 opens the restore
	 * dialog for filePath. Any other value does nothing.
	 */
	private void handleChoice(int selectedOption, String filePath)
	{
		switch (selectedOption) {
		case 0:
			WeekWeightFragment.writeCsvFile(this, filePath, this.growth);
			finish();
			break;
		case 1:
			showRestoreDialog(filePath);
			break;
		default:
			break;
		}
	}

	private void showRestoreDialog(String filePath)
	{
		Builder alertBuilder;
        // API 23 and above use the Material light alert theme, below 11 the default theme,
        // otherwise the numeric theme 3; onCreate repeats the same choice.
        if (Build.VERSION.SDK_INT >= 23)
        	alertBuilder = new Builder(BackupCSVtoSD.this, android.R.style.Theme_Material_Light_Dialog_Alert);
           else
        	   if (Build.VERSION.SDK_INT < 11) 
        		   alertBuilder = new Builder(BackupCSVtoSD.this);
        	   else
                    alertBuilder = new Builder(BackupCSVtoSD.this, 3);   		   
        
        // OK hands filePath to ImportResultClickListener and Cancel goes to
        // CloseResultClickListener.
        alertBuilder
    	.setTitle(errorTitle)
		.setMessage(errorMessage)
    	.setNegativeButton(android.R.string.ok, new ImportResultClickListener(this, filePath))
    	.setNeutralButton(android.R.string.cancel, new CloseResultClickListener(this));
        alertBuilder.setOnCancelListener(cCancelListener);
        alertBuilder.create();
        alertBuilder.show();
	}

	/**
	 * Returns 1 when the file is read to the end, 0 on an IOException, and 2 when fewer than 2
	 * data rows were inserted, which overrides both; e.g. a title line plus one row gives 2.
	 */
	private Short importCsv(String sFileName) {
		new StringBuilder().append("loadDatabaseCSV from ").append(sFileName);
		Short bResult = Short.valueOf((short) 0);
		int iRowsCount = 0;
		WeightDbHelper mDbHelper = new WeightDbHelper(this);
		SQLiteDatabase db = mDbHelper.getWritableDatabase();

		try
		{
			File importedFile = new File(sFileName);
			// The file is opened before the table is cleared, so a missing file throws
			// FileNotFoundException, an IOException, and leaves the existing rows in place.
			FileReader fileReader = new FileReader(importedFile);
			BufferedReader fileBuf = new BufferedReader(fileReader);

			String strLine;
			boolean isFirstLine = true;
			// Every existing row is removed before the first line is read, so a read error part
			// way leaves only the rows inserted so far.
			int delCount = db.delete("weighttable", null, null);
			new StringBuilder("deleted rows count = ").append(delCount);

			while ((strLine = fileBuf.readLine()) != null) 
			{
				// Columns are week, weight and date; a row with week 0 also needs a fourth column.
				// A row with fewer fields is skipped.
				String strings[] = strLine.split(",");

				if (isFirstLine)
				{
					isFirstLine = false;
					continue; // skip csv title line
				}
				if (strings.length < 3)
					continue;
				
				ContentValues cv = new ContentValues();
				// Each field goes through a parse helper with a fallback value, 0 here, in place
				// of throwing on bad text.
				int week = CalendarMediaUtils.parseIntOrDefault(strings[0], 0);
				float weight = CalendarMediaUtils.parseFloatOrDefault(strings[1], 0);	
				cv.put("week", Integer.valueOf(week));
				cv.put("weight", Float.valueOf(weight));
				cv.put("date", Long.valueOf(CalendarMediaUtils.parseLongOrDefault(strings[2], 0)));
				// The week-0 row holds the start weight and, in an optional fourth column, the
				// growth, which falls back to 1; both feed getBmiCategory, and pref, set in
				// onCreate, stores the weight both as a float and truncated, e.g. 62.7 as 62.
				if (week == 0)
				{
					this.startWeight = weight;
					this.growth = strings.length > 3 ? CalendarMediaUtils.parseIntOrDefault(strings[3], 1) : 1;	
					this.bmiCategory = CalendarMediaUtils.getBmiCategory(this.startWeight, this.growth);
					pref.saveFloat(AppPreferences.keyWWeightF, this.startWeight);
					pref.saveInt(AppPreferences.keyWWeight, (int) this.startWeight);
					pref.saveInt(AppPreferences.keyWGrowth, this.growth);
					pref.saveInt(AppPreferences.keyIbmi, bmiCategory);
				}
				long newRowId = db.insert("weighttable", null, cv);
				// Counts inserted rows only; the title line and short rows are not counted.
				iRowsCount++;
				new StringBuilder("row inserted, ID = ").append(newRowId);
			}
       	fileBuf.close();
       	bResult = Short.valueOf((short) 1);
		} catch (IOException e) {
			new StringBuilder("IOException: ").append(e.getMessage());
			bResult = Short.valueOf((short) 0);
		}
		if (iRowsCount < 2) bResult = Short.valueOf((short) 2);
		mDbHelper.close();
		return bResult;
	}
	
	/**
	 * Returns 0 without reading when external storage is not mounted. An empty name selects
	 * prw_data.csv in the Gpreg folder and returns 0 when that folder is missing; any other name
	 * is imported as given and returns importCsv's code.
	 */
	public final Short importFromSd(String sFileName) {
         Short bResult = Short.valueOf((short) 0);
         if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
             new StringBuilder("SD-карта не доступна: ").append(Environment.getExternalStorageState());
             return bResult;
         }
               
          if ("".equals(sFileName)) {
             // каталог для импорта
        	  File dirBackup = new File( Environment.getExternalStorageDirectory(), "Gpreg");
        	  if (!dirBackup.exists()) 
        		  return bResult;
                     
        	  sFileName = new File(dirBackup, "prw_data.csv").getAbsolutePath();
        	  bResult = importCsv(sFileName);
        	 
           }
           else 
        	   { bResult = importCsv(sFileName); }
                
          return bResult;
     }	

	/**
	 * Builds prw_data.csv in the PregCal folder, creating the folder if needed, then runs the
	 * option through the permission check.
	 */
	public final void backupToDefaultPath(int userOption) 
	{
		File storageDir = new File(Environment.getExternalStorageDirectory(), "PregCal");
		if (!storageDir.exists()) {
			storageDir.mkdirs();
		}
		String targetFilePath = new File(storageDir, "prw_data.csv").getAbsolutePath();
		startWithPermission(userOption, targetFilePath);
	}

    

    public final void startWithPermission(int which, String filePath) {
    	new StringBuilder().append("ClickBackup: which=").append(which);
    	// Option 0 writes and needs WRITE_EXTERNAL_STORAGE with request code 103; every other
    	// option reads and needs READ_EXTERNAL_STORAGE with 102.
    	String permissionType = "android.permission.READ_EXTERNAL_STORAGE";
    	int requestCode = 102;
    	new StringBuilder().append("ClickBackup: type_permiss=").append(permissionType).append(", type_request=").append(requestCode).append(", which=").append(which);
        if (which == 0) {
        	permissionType = "android.permission.WRITE_EXTERNAL_STORAGE";
        	requestCode = 103;
        }

        // Runtime permissions exist only from API 23, so on older versions the choice runs at
        // once.
        if(Build.VERSION.SDK_INT>=23){            
            if(checkSelfPermission(permissionType) != PackageManager.PERMISSION_GRANTED){
            	// Stored so that onRequestPermissionsResult can resume the same choice once the
            	// user answers.
            	this.pendingChoice = which;
            	this.pendingPath = filePath;
            	requestPermissions(new String[] {permissionType}, requestCode);
            }
            else{
                    // permission is granted
            	handleChoice(which, filePath);
            }
        }
        else handleChoice(which, filePath); // permission is granted at install time in 22 or lower
    }
    int pendingChoice;
    String pendingPath;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_import);
        super.onCreate(savedInstanceState);
        // pref must be set before any import, since importCsv writes the start values through it.
        pref = new AppPreferences(getSharedPreferences("main_gpreg", Context.MODE_PRIVATE));
        this.growth = AppPreferences.getWGrowth();
        
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
	    // mode_backup 0 opens the export chooser, 1 the restore confirmation and 2 a write to the
	    // default path; any other value shows nothing.
	    int mbackupCode = bundle.getInt("mode_backup");    
        Context appContext = getApplicationContext();
        Resources appResources = appContext.getResources();
	    this.backupTitle = appResources.getString(R.string.BACKUP_TITLE);
	    this.restoreMessage = appResources.getString(R.string.RESTORE_MESSAGE);
	    this.successMessage = appResources.getString(R.string.SUCCESS_STRING);
	    this.resultMessage = appResources.getString(R.string.RESULT_STRING);
	    this.errorTitle = appResources.getString(R.string.ERROR_TITLE);
	    this.errorMessage = appResources.getString(R.string.ERROR_MESSAGE);
	    this.noteText = appResources.getString(R.string.NOTE_STRING);
	    this.permissionHint = appResources.getString(R.string.PERMISSION_EXPLAIN);
	    this.denialMessage = appResources.getString(R.string.PERMISSION_DENIED);
	    this.confirmMessage = appResources.getString(R.string.CONFIRM_MESSAGE);

        if(mbackupCode==0) {
        	//get default backup path
			File storageDir = new File(Environment.getExternalStorageDirectory(), "PregCal");
            if (!storageDir.exists())
            storageDir.mkdirs();
            String targetFilePath = new File(storageDir, "prw_data.csv").getAbsolutePath();

	      	    Builder dialogBuilder;
		                  if (Build.VERSION.SDK_INT >= 23)
		                   dialogBuilder = new Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert);
		                  else
		                   if (Build.VERSION.SDK_INT < 11) 
		                    dialogBuilder = new Builder(this);
		                   else
		                     dialogBuilder = new Builder(this, 3);

		                  dialogBuilder.setTitle(backupTitle);
		      	    LinearLayout backupEditorLayout = (LinearLayout)getLayoutInflater().inflate(R.layout.backup_editor, null);
		      	    EditText pathEditText = (EditText)backupEditorLayout.findViewById(R.id.csv_filename_edittext);
		      	    pathEditText.setText(targetFilePath);    	    
		                  // Clicks on the menu_backup items go to FileNameClickListener, which is
		                  // given the EditText that holds the path.
		                  dialogBuilder.setItems(R.array.menu_backup,       
		                    		new FileNameClickListener(this, pathEditText));
		                  dialogBuilder.setView(backupEditorLayout);
	                  dialogBuilder.setOnCancelListener(cCancelListener);
	                  dialogBuilder.create();
	                  dialogBuilder.show();
       }
        
        // Yes goes to CsvRestoreClickListener, and Cancel returns through CancelResultClickListener.
        if (mbackupCode==1) {
            Builder alertBuilder;
                    if (Build.VERSION.SDK_INT >= 23)
                    alertBuilder = new Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert);
                   else
                    if (Build.VERSION.SDK_INT < 11) 
                    alertBuilder = new Builder(this);
                    else
                     alertBuilder = new Builder(this, 3);
                            
                    alertBuilder
                    .setTitle(errorTitle)
                    .setMessage(confirmMessage)
                    .setNegativeButton(android.R.string.yes, new CsvRestoreClickListener(this))
                   .setNeutralButton(android.R.string.cancel, new CancelResultClickListener(this));        	
                    alertBuilder.setOnCancelListener(cCancelListener);
                    alertBuilder.create();
                    alertBuilder.show();
        }

        if (mbackupCode==2) {
                // Option 0 writes, so this asks for the write permission.
                backupToDefaultPath(0);
        }        
    }

    
     @Override
     public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {                 
         // Only the two request codes that startWithPermission uses are handled.
         if(requestCode==102 || requestCode==103){
             if(grantResults.length>0 && grantResults[0]==PackageManager.PERMISSION_GRANTED ){
 					handleChoice(pendingChoice, pendingPath);
             }
             else{
                     // permission denied
                     Toast.makeText(getApplicationContext(), denialMessage, Toast.LENGTH_SHORT).show();
                     // The longer explanation is shown only when a write permission was refused.
                     if (pendingChoice == 0)
                     Toast.makeText(getApplicationContext(), permissionHint, Toast.LENGTH_LONG).show();
                     Intent in = new Intent();
                     in.putExtra("cancel",true);
                     // A refusal still returns RESULT_OK; the cancel extra set to true marks it.
                     setResult(Activity.RESULT_OK,in);
                     finish();            
             }
         }
     }
}
