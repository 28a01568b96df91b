/*
 * Copies one of the app's SQLite database files between its private database location and a
 * PregCal folder on external storage, in either direction. onCreate reads mode_backup and
 * class_backup from the launching intent and picks the database file name and type. It then routes
 * to prepareBackup or startBackup, which fill databaseFile and backupPath and pass through
 * requestStoragePermission. Once permission is available, runAction either exports at once and
 * finishes, or shows a confirmation dialog whose listener calls importDatabase. Both copy
 * directions lock on a static object of StirDatabaseHelper or BellySizeDbHelper chosen by database
 * type, and several dialog listeners end the activity through setResult extras.
 */
package ru.quavetia.pregnancy.backup;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

import ru.quavetia.pregnancy.R;
import ru.quavetia.pregnancy.bellysize.BellySizeDbHelper;
import ru.quavetia.pregnancy.counterstir.StirDatabaseHelper;

public class BackupToSD extends Activity {
    /**
     * Live database file from getDatabasePath(databaseName); startBackup and prepareBackup set it
     * before any copy can run.
     */
    File databaseFile;
    /**
     * pendingPath, pendingFile and permissionRequestType hold an action's arguments while the
     * runtime permission dialog is open, so onRequestPermissionsResult can replay it through
     * runAction.
     */
    String pendingPath;
    File pendingFile;
    int permissionRequestType;
    // стандартные сообщения
    String successMessage;
    String failureMessage;
    String permissionDeniedMessage;
    String writeDeniedMessage;
    String dialogTitle;
    String dialogMessage;
    String restoreMessage;
    // путь было сохранения или откуда грузить бэкап
    String backupPath;
    /**
     * Value of the class_backup extra: in onCreate 0 selects myCSDB.db, 1 myBSDB.db, 2 myLTHDB.db
     * and 3 myBPDB.db, and any other value keeps the class 0 choice.
     */
    short backupClass = 0;
    // тип базы: 4 - размеры живота, иначе блокировка базы счётчика
    int databaseType;
    /**
     * One name serves both the live database lookup and the default backup file in PregCal, so a
     * default backup has the same file name as its source.
     */
    String databaseName;

    /**
     * One listener shared by both dialogs this activity builds; cancelling either returns cancel =
     * true to the caller.
     */
    DialogInterface.OnCancelListener cancelListener = new BackupCancelListener(this);
    /**
     * Copies fromFile over the file at pathTo and returns true only when the try block completes;
     * any exception is shown as a toast of its text and gives false.
     */
    private Boolean copyFile(File fromFile, String pathTo, int dbType)
    {
        Boolean result = false;
        // блокировка общая с помощником соответствующей базы данных
        Object lockObj0= StirDatabaseHelper.EMPTY_ARRAY;
        // Type 4 takes the BellySizeDbHelper object; every other type, including 5 and 6, uses the
        // StirDatabaseHelper object.
        if (dbType == 4) lockObj0 = BellySizeDbHelper.EMPTY_ARGS;
        // The lock is held across opening, transferring and closing, so other code that
        // synchronizes on the same object waits until the file is written.
        synchronized(lockObj0)
        {
            FileInputStream inStream = null;
            FileOutputStream outStream = null;
            try {
                File toFile = new File(pathTo);
                inStream = new FileInputStream(fromFile);
                FileChannel inChannel = inStream.getChannel();
                // FileOutputStream truncates an existing target, so a shorter source leaves no
                // trailing bytes of the old file.
                outStream = new FileOutputStream(toFile);
                FileChannel outChannel = outStream.getChannel();

                outChannel.transferFrom(inChannel, 0, inChannel.size());

                inChannel.close();
                outChannel.close();
                inStream.close();
                outStream.close();

                result = true;
            }  catch (Exception e) {
                Toast.makeText(getBaseContext(), e.toString(),
                        Toast.LENGTH_LONG).show();
                result = false;
            } finally {
                closeQuietly(inStream);
                closeQuietly(outStream);
            }

        } // end synch

        return result;
    }
    /**
     * Mirror of copyFile: reads the backup at pathFrom and overwrites the live database file
     * toFile, under the same per-type lock and with the same toast-and-false handling of
     * exceptions.
     */
    private Boolean restoreFile(File toFile, String pathFrom, int dbType)
    {
        Boolean result = false;
        // блокировка общая с помощником соответствующей базы данных
        Object lockObj0= StirDatabaseHelper.EMPTY_ARRAY;
        if (dbType == 4) lockObj0 = BellySizeDbHelper.EMPTY_ARGS;
        synchronized(lockObj0)
        {
            FileInputStream inStream = null;
            FileOutputStream outStream = null;
            try {

                File fromFile = new File(pathFrom);
                // The input is opened before the output, so a missing backup file throws
                // FileNotFoundException before toFile is truncated, and the live database is left
                // as it was.
                inStream = new FileInputStream(fromFile);
                FileChannel inChannel = inStream.getChannel();
                outStream = new FileOutputStream(toFile);
                FileChannel outChannel = outStream.getChannel();

                outChannel.transferFrom(inChannel, 0, inChannel.size());

                inChannel.close();
                outChannel.close();
                inStream.close();
                outStream.close();

                result = true;
            }  catch (Exception e) {
                Toast.makeText(getBaseContext(), e.toString(),
                        Toast.LENGTH_LONG).show();
                result = false;
            } finally {
                closeQuietly(inStream);
                closeQuietly(outStream);
            }

        } // end synch

        return result;
    }
    /**
     * Accepts null for a stream that never opened; an IOException on close is dropped, so it can't
     * replace the copy's own result.
     */
    private static void closeQuietly(Closeable c)
    {
        if (c == null) return;
        try {
            c.close();
        } catch (IOException e) {
            // nothing more can be done here
        }
    }
    /**
     * Restores the backup at path into fileDB and returns restoreFile's result. It returns false
     * without touching any file when external storage isn't mounted. Called by
     * BackupFileClickListener after the user confirms.
     */
    public final Boolean importDatabase(File fileDB, String path, int dbType)
    {
        Boolean result=false;

        String backupDBPath = path;

        boolean stateCard = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);

        if (!stateCard) {
            new StringBuilder()
                    .append("SD-карта не доступна: ")
                    .append(Environment.getExternalStorageState());
            result = false;

        } else {
        // создать базу данных, если ее нет
        if (!fileDB.exists()) {
            // Opening a writable database through the helper creates the database file before it
            // gets overwritten; only types 4 and 3 get this step.
            if (dbType == 4) {
                BellySizeDbHelper mDbHelper = new BellySizeDbHelper(this);
                mDbHelper.getWritableDatabase();
                mDbHelper.close();
            }
            if (dbType == 3) {
                StirDatabaseHelper mDbHelper = new StirDatabaseHelper(this);
                mDbHelper.getWritableDatabase();
                mDbHelper.close();
            }
        }

        // Callers in this class pass backupPath, which startBackup and prepareBackup have turned
        // into an absolute path, so they take the else branch. The default branch gives up with
        // false when PregCal is missing instead of creating it.
        if (backupDBPath=="") {

            File pathSD = new File(android.os.Environment
                    .getExternalStorageDirectory(), "PregCal");
            if (!pathSD.exists()) {
                result = false;
            } else {
                // определяем файл БД
                File backupDB = new File(pathSD, databaseName);
                backupDBPath = backupDB.getAbsolutePath();
                result = restoreFile(fileDB, backupDBPath, dbType);
            }//если dir

        } else {

            result = restoreFile(fileDB, backupDBPath, dbType);


         }  // end else пути
      } //stateCard
        return result;

    }

    /**
     * Writes the live database fileDB to the backup at path and returns copyFile's result. It
     * returns false when storage isn't mounted or createNewFile throws, for example because the
     * target folder doesn't exist.
     */
    private Boolean exportDatabase(File fileDB, String path, int dbType)
    {
         Boolean result = false;
        String backupDBPath = path;

            boolean stateCard = Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED);

            if (!stateCard) {
                new StringBuilder()
                        .append("SD-карта не доступна: ")
                        .append(Environment.getExternalStorageState());
            result = false;
            } else {

         if (path == "") {
                    // путь по умолчанию
                    // определяем каталог, создаем его если он не существует
                    File pathSD = new File(android.os.Environment
                            .getExternalStorageDirectory(), "PregCal");
                    // Unlike importDatabase, the default export branch creates a missing PregCal
                    // folder.
                    if (!pathSD.exists()) pathSD.mkdirs();

                    File backupDB = new File(pathSD, databaseName);
                    try {
                        backupDB.createNewFile();
                        backupDBPath = backupDB.getAbsolutePath();
                       // пишем в файл
                        result = copyFile(fileDB, backupDBPath, dbType);

                    } catch (IOException e) {
                        e.getMessage();
                        result = false;
                    }

                } else {

                    // определяем файл БД по пользовательскому пути
                    File backupDB = new File(path);

                    try {
                        // createNewFile returns false for an existing file, and that value is not
                        // checked; the copy then overwrites the file.
                        backupDB.createNewFile();
                        result = copyFile(fileDB, path, dbType);
                    } catch (IOException e) {
                        e.getMessage();
                    result = false;
                    }
                }
            } // else карта
        return result;
    }

    /**
     * Runs the action for which at once when the device is below API 23, where storage permissions
     * are granted at install, or when the permission is already held. Otherwise it stores the
     * action and asks the user, and the answer arrives in onRequestPermissionsResult.
     */
    private void requestStoragePermission(final int which,
                                          final File fileDB, final String path) {
        String permiss = Manifest.permission.READ_EXTERNAL_STORAGE;
        int type_request = 102;
        // which 0 is the export and needs write access with request code 103; any other value
        // needs read access with code 102.
        if (which == 0) { permiss = Manifest.permission.WRITE_EXTERNAL_STORAGE; type_request= 103; }
        new StringBuilder()
                .append("ClickBackup: type_permiss=")
                .append(permiss)
                .append(", type_request=")
                .append(type_request)
                .append(", which=")
                .append(which);
        if(Build.VERSION.SDK_INT >= 23 && checkSelfPermission(permiss) !=
                PackageManager.PERMISSION_GRANTED)
        {
            // Saved before requestPermissions because the action resumes in a separate callback,
            // not in this call.
            permissionRequestType = which;
            pendingFile = fileDB;
            pendingPath = path;
            requestPermissions(new String[]{permiss},type_request);

        } else {
            runAction(which, fileDB, path);

            }// version
    }

    /**
     * which 1 shows the import confirmation and which 0 exports and finishes right away; any other
     * value does nothing and leaves the activity open.
     */
    private void runAction(int which, File fileDB, String path)
    {

        switch (which) {

            // import
            case 1 :
                AlertDialog.Builder importBuilder;
                // The theme depends on API level: the Material light alert theme from 23, the
                // plain builder below 11, and the builder with theme value 3 in between.
                if (Build.VERSION.SDK_INT >= 23) {
                    importBuilder = new AlertDialog.Builder(BackupToSD.this, android.R.style.Theme_Material_Light_Dialog_Alert);
                } else if (Build.VERSION.SDK_INT < 11) {
                    importBuilder = new AlertDialog.Builder(BackupToSD.this);
                } else {
                    importBuilder = new AlertDialog.Builder(BackupToSD.this, 3);
                }

                importBuilder.setOnCancelListener(cancelListener);
                // OK is on the negative button and runs the import through
                // BackupFileClickListener; Cancel is on the neutral button and only finishes the
                // activity.
                importBuilder.setTitle(dialogTitle).setMessage(dialogMessage)
                        .setNegativeButton(android.R.string.ok,
                                new BackupFileClickListener(this, fileDB, path))
                        .setNeutralButton(android.R.string.cancel,
                                new DismissFinishClickListener(this));
                importBuilder.create();
                importBuilder.show();
                break;

            // backup
            case 0 :
              // The export runs on the calling thread, and the activity finishes right after it
              // with no result set.
              boolean operResult = exportDatabase(fileDB, path, databaseType);
              finish();
                break;
        }

    }

    /**
     * Entry used by mode 2 and by RestoreClickListener. It makes sure PregCal exists, resolves
     * the live database path, then goes through the permission check.
     */
    public final void startBackup(final int which) {
     File pathSD = new File(android.os.Environment
                    .getExternalStorageDirectory(), "PregCal");

             //создаем каталог если его нет
             if (!pathSD.exists()) {
                 pathSD.mkdirs();
             }

            // определяем файл БД
                databaseFile = getDatabasePath(databaseName);
        // A backupPath set by an earlier call is kept, so only the first call fills in the default
        // PregCal/databaseName path.
        if (backupPath.length()<=0) {
            File backupDB = new File(pathSD, databaseName);
            backupPath = backupDB.getAbsolutePath();
                new StringBuilder()
                        .append("pathDB=")
                        .append(backupPath);
        } // файл по умолчанию

        requestStoragePermission(which, databaseFile, backupPath);
    }
    /**
     * Same preparation as startBackup, used by onCreate for modes 0 and 1; it resolves
     * databaseFile before making the folder, and that order doesn't change the outcome.
     */
    private void prepareBackup(int which)
    {
        // определяем файл БД
        databaseFile = getDatabasePath(databaseName);
        new StringBuilder()
                .append("fileDB=")
                .append(databaseFile);

            File pathSD = new File(android.os.Environment
                    .getExternalStorageDirectory(), "PregCal");
            //создаем каталог если его нет
             if (!pathSD.exists()) {
                    pathSD.mkdirs();
            }
        if (backupPath.length()<=0 ) {
        File backupDB = new File(pathSD, databaseName);
        backupPath = backupDB.getAbsolutePath();
            new StringBuilder()
                    .append("pathDB=")
                    .append(backupPath);
        }
        requestStoragePermission(which, databaseFile, backupPath);
    }// prepareBackup

    // вход
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.backup_view);
        super.onCreate(savedInstanceState);
        // 0- backup, 1 - restore, 2 - backup без диалога
        Intent gIntent;
        gIntent= getIntent();
        // The launching intent must carry extras; a missing mode_backup reads as 0 and starts an
        // export.
        Bundle appData= gIntent.getExtras();

        int modeBackup = appData.getInt("mode_backup");
        backupClass = appData.getShort("class_backup", (short) 0);
        Context mContext = this.getApplicationContext();
        Resources res = mContext.getResources();
        // текст сообщений
        successMessage = res.getString(R.string.success_message);
        failureMessage = res.getString(R.string.failure_message);
        dialogTitle = res.getString(R.string.backup_dialog_title);
        dialogMessage = res.getString(R.string.backup_dialog_message);
        writeDeniedMessage = res.getString(R.string.no_write_general);
        permissionDeniedMessage = res.getString(R.string.permission_denied);
        restoreMessage = res.getString(R.string.restore_dialog_message);
        // An empty path makes startBackup and prepareBackup fill in the default location.
        backupPath="";
        databaseName = "myCSDB.db";
        databaseType = 3;
        // Example: class_backup 1 gives myBSDB.db with type 4, so copies lock on the
        // BellySizeDbHelper object and a missing live file is created by that helper.
        if (backupClass ==1) {
            databaseName = "myBSDB.db";
            databaseType = 4;
        }
        else if (backupClass ==2) {
            databaseName = "myLTHDB.db";
            databaseType = 5;
        }
        else if (backupClass ==3) {
            databaseName = "myBPDB.db";
            databaseType = 6;
        }
        // бэкап без диалога
            if (modeBackup==0) {
                prepareBackup(modeBackup);
            }

// restore
        if (modeBackup==1) {
            // Только восстановление

        if (backupClass==0)  prepareBackup(modeBackup);

            // Classes 1 and 3 ask a restore question first. Yes runs RestoreClickListener, which
            // goes through startBackup(1) to the same import dialog that class 0 reaches directly,
            // so the user confirms twice.
            if (backupClass==1 || backupClass==3 ) {
                AlertDialog.Builder importBuilder;
                if (Build.VERSION.SDK_INT >= 23) {
                    importBuilder = new AlertDialog.Builder(BackupToSD.this, android.R.style.Theme_Material_Light_Dialog_Alert);
                } else if (Build.VERSION.SDK_INT < 11) {
                    importBuilder = new AlertDialog.Builder(BackupToSD.this);
                } else {
                    importBuilder = new AlertDialog.Builder(BackupToSD.this, 3);
                }

                importBuilder.setTitle(dialogTitle).setMessage(restoreMessage)
                        .setNegativeButton(android.R.string.yes,
                        new RestoreClickListener(this))
                        .setNeutralButton(android.R.string.cancel,
                                new CancelExitClickListener(this));
                importBuilder.setOnCancelListener(cancelListener);
                importBuilder.create();
                importBuilder.show();
            }
        } // restore

        // Mode 2 exports through startBackup(0), which resolves the paths like prepareBackup.
        if (modeBackup==2) {

        startBackup(0);
        }

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {

        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    // разрешение
    @Override
    public void onRequestPermissionsResult(int request_code,
                                           String[] permissions, int[] grantResults) {
        // Only the two codes issued by requestStoragePermission are handled; an empty
        // grantResults, which Android delivers for an interrupted request, counts as a denial.
        if (request_code == 102 || request_code == 103) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Replays the saved action; for an import this shows the confirmation dialog
                // instead of finishing.
                runAction(permissionRequestType, pendingFile, pendingPath);

            } else {

                Context contextNew = getApplicationContext();

                Toast toast;
                toast = Toast.makeText(contextNew, permissionDeniedMessage, Toast.LENGTH_SHORT);
                toast.show();
            // For an export, a second, longer toast about writing follows the general denial
            // message before the activity finishes.
            if (permissionRequestType == 0) {
                toast = Toast.makeText(contextNew, writeDeniedMessage, Toast.LENGTH_LONG);
                toast.show();
                }
                 finish();
            }
        }
    }

}   // end BackupToSD
