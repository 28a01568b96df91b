/*
 * Shows a list of pregnancy weeks in the titles pane and a weight-entry fragment for the chosen
 * week in the content pane, then returns the stored BMI type to the caller under "iBMI". onCreate
 * reads the theme, current week and ad settings from the launching intent. It applies the theme
 * and the stored language before super.onCreate, loads weight, growth and BMI from AppPreferences
 * into static fields, and places both fragments. A week picked in the list arrives through
 * selectItem. A week found by date in SearchWeekActivity comes back through onActivityResult,
 * which only marks the list and sets refreshPending so that onPostResume swaps the content
 * fragment. Up and Back may show an interstitial ad, gated by a launch counter kept in
 * preferences.
 */
package ru.quavetia.pregnancy.wdata;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Locale;

import ru.quavetia.pregnancy.AppPreferences;
import ru.quavetia.pregnancy.R;

public class GetWomanDataActivity extends AppCompatActivity implements
        ItemSelectionListener,WeightCallback {

	/**
	 * Request code for SearchWeekActivity; onActivityResult matches it as a switch case, so it has
	 * to stay a compile-time constant.
	 */
	final int searchRequestCode=5;
    final int helpRequestCode=6;
	/**
	 * Week index returned by the search screen; onPostResume copies it into weekPosition once
	 * refreshPending is set.
	 */
	private int searchWeek; 
	/**
	 * Position shown in the content pane; onCreate forces it to 0 when weight entry can't be used
	 * for the current week.
	 */
	int weekPosition=1;
	/**
	 * Weight, growth and preferences are static, so they belong to the class rather than one
	 * instance; onCreate reassigns all of them on every creation.
	 */
	static float currentWeight;
	static int growth;
	int bmi;
	static AppPreferences prefs; 
	/**
	 * Current pregnancy week from the intent; a value of 43 is lowered to 42 and marks
	 * specialWeek.
	 */
	int numWeek=1;
	boolean setDataGranted;
	InterstitialAd interstitialAd;
    /**
     * Starts as the caller's permission to show an ad; onCreate overwrites it with whether the
     * launch counter has passed interestAdFrequency.
     */
    boolean showInterestAd;
	boolean showAdOnExit=false;
	boolean specialWeek=false;
    /**
     * Number of stored weight records, set through onRecordCountLoaded; the reset dialog opens
     * only when it is above 1.
     */
    int recordCount=0;
	static String weightNotice;
	static WeightDbHelper dbHelper;
	/**
	 * Launches that must be counted before an ad is requested; defaults to 3 when the intent lacks
	 * "freq_interest_ad".
	 */
	long interestAdFrequency;
    static String outOfRangeText;
    static String invalidWeekText;
    /**
     * Set by onActivityResult and cleared in onPostResume, so the content fragment is replaced at
     * most once per returned search.
     */
    private boolean refreshPending=false;
    Resources resources;

  @Override
public boolean onCreateOptionsMenu(Menu menu) {

	  // Inflate the menu; this adds items to the action bar if it is present.
	  getMenuInflater().inflate(R.menu.activity_gw_data, menu);

	  MenuItem menuitem = menu.findItem(R.id.action_calendar);

	  // The week 43 case has no date search, so its calendar item is hidden.
	  if (specialWeek) menuitem.setVisible(false);
	  return true;
	}
    
    @Override
  public boolean onOptionsItemSelected(MenuItem item) {
      // Handle item selection
      boolean superR=true;
      Intent intent;
      AlertDialog.Builder dialogBuilder;
      switch (item.getItemId()) {
          case R.id.action_calendar:
              // search week option
              intent = new Intent(getApplicationContext(),SearchWeekActivity.class);
              intent.putExtra("num_week",numWeek);
              startActivityForResult(intent, searchRequestCode);

              break;

          case R.id.action_reset_data:
              // Reset Data option
              if (recordCount>1) {
                  String message=resources.getString(R.string.txt_reset_message);
                  dialogBuilder= new AlertDialog.Builder(this);
                  dialogBuilder.setTitle(message)
                          .setNegativeButton(android.R.string.ok, new ResetDataClickListener(this))
                          .setNeutralButton(android.R.string.cancel, new CancelDialogListener(this));
                  dialogBuilder.create();
                  dialogBuilder.show();
              }
              break;

          case R.id.action_help:
              intent = new Intent(getApplicationContext(), HelpActivity.class);
              intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
              startActivity(intent);
              break;

          case android.R.id.home:
              intent = new Intent();
              // Preferences are reloaded first, so the returned iBMI is what is stored now rather
              // than the value onCreate read.
              prefs.loadPreferences();
              bmi=AppPreferences.getIbmi();
              intent.putExtra("iBMI", bmi);
              setResult(RESULT_OK, intent);
              // When the ad is loaded, the counter is set back to 1 and the ad is shown without
              // finishing here; if it isn't loaded, the screen finishes at once.
              if (showAdOnExit) {
                  if (interstitialAd.isLoaded()) {
                      prefs.saveInt(AppPreferences.keyCntIntAd,1);
                      interstitialAd.show();
                  }
                  else finish();
              }
              else finish();
              break;
          default:
              superR = super.onOptionsItemSelected(item);
      }
      return superR;
  }
    
    @Override
	  public void onRecordCountLoaded(int count) {
	    recordCount=count;
	  }
  
  @Override
public void selectItem(int item) {
	  	// Any unsaved edit of the previous week is handled inside showWeekFragment before the new
	  	// week replaces it.
	  	weekPosition=item;
	  	showWeekFragment(weekPosition);
	  }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
// Проверяем результат.
        if (resultCode == RESULT_OK) {
            WDTitlesFragment titleListFragment;
            switch (requestCode) {
                case searchRequestCode:
                    // Falls back to week 0 when the result carries no "num_week".
                    searchWeek = data.getIntExtra("num_week", 0);

                    titleListFragment = (WDTitlesFragment) getSupportFragmentManager()
                            .findFragmentById(R.id.titles);
                    if (titleListFragment != null) {
                        titleListFragment.getListView().setItemChecked(searchWeek, true);
                        titleListFragment.setSelection(searchWeek);
                        // The content fragment is not replaced here; the swap waits for
                        // onPostResume, when fragment transactions can be committed. The flag is
                        // only set when the list fragment exists.
                        this.refreshPending = true;
                    }
                    break;
                default:
            }
        }
    }
    
    /**
     * Deletes every row of weighttable and closes the helper; dbHelper is set only in onCreate, so
     * this needs the activity to have been created first.
     */
    static void clearWeightTable() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete("weighttable", null, null);
        dbHelper.close();
    }
    
  @Override
public void onBackPressed() {
	  Intent result_intent = new Intent();
	  // Same result as the Up button: the reloaded iBMI is returned, and a loaded ad replaces the
	  // normal back handling.
	  prefs.loadPreferences();
	  bmi=AppPreferences.getIbmi();
	  result_intent.putExtra("iBMI", bmi);
	  setResult(RESULT_OK, result_intent);
		if (showAdOnExit) {
			if (interstitialAd.isLoaded()) {
                prefs.saveInt(AppPreferences.keyCntIntAd,1);
                interstitialAd.show();
			}
			else super.onBackPressed();
		}
		else super.onBackPressed();
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    // Created before anything else so the static clearWeightTable has a helper to use.
    dbHelper = new WeightDbHelper(this);
	//  Check theme and set it

	String l_locale;
      Bundle bundle;
      ActionBar actionBar;

    Intent intent = getIntent();

    bundle=intent.getExtras();
	// Constructing AppPreferences loads the values that the static getters below return.
	prefs=new AppPreferences(this.getSharedPreferences("main_gpreg", MODE_PRIVATE));
    // getInt gives 0 for a missing key, so an absent theme falls back to the first case.
    int theme_activ=bundle.getInt("theme_app");
    numWeek = bundle.getInt("num_week");
	  weekPosition = numWeek;
    setDataGranted = bundle.getBoolean("setdatagr");
    showInterestAd = bundle.getBoolean("show_interest_ad", false);
    interestAdFrequency = bundle.getLong("freq_interest_ad", 3);

      // The theme and locale must be set before super.onCreate and setContentView, or the views
      // inflate with the old ones.
      switch (theme_activ) {
      case 0: setTheme(R.style.Theme_LightBlue); break;
	    case 1: setTheme(R.style.Theme_White); break;
      case 2: setTheme(R.style.Theme_Violet); break;
      case 3: setTheme(R.style.Theme_Black); break;
	    case 4: setTheme(R.style.Theme_Dark); break;
		  default: break;
      }
      //	  restore locale
      l_locale = "default";
      int lang_app;

      lang_app = AppPreferences.getLangApp();

      // 0, negative or values of 4 and above keep the default locale; 1 to 3 index locale_array at
      // lang_app-1, so 2 picks element 1.
      if (lang_app>=0)
      {
          if (lang_app==0) l_locale = "default";
          else if (lang_app<4) l_locale=getApplicationContext().getResources()
                  .getStringArray(R.array.locale_array)[lang_app-1];

          if (!l_locale.equals("default")) {
              Locale locale = new Locale(l_locale);
              Locale.setDefault(locale);
              Configuration config = new Configuration();
              config.locale = locale;
              // Updating the base context's resources makes strings loaded afterwards, including
              // the layout and the static texts below, use the chosen language.
              getBaseContext().getResources().updateConfiguration(config, null);
          }
      }

	  	  
		super.onCreate(savedInstanceState);

		      setContentView(R.layout.activity_gw_data);
		      
            actionBar = getSupportActionBar();
		      
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);

		    //  Weight from sharedpreferences
            currentWeight = AppPreferences.getWWeightF();
            // The float weight is preferred; any value below 1 falls back to the stored integer
            // weight.
            if (currentWeight <1) currentWeight = AppPreferences.getWWeight();
		    growth = AppPreferences.getWGrowth();
		    bmi = AppPreferences.getIbmi();
		    
            // week 43 is shown as week 42 without the search option
            if (numWeek == 43) {
                specialWeek = true;
                numWeek--;
            }
            else specialWeek = false;

            // Position 0 is shown instead of the current week when data entry is not granted, no
            // weight is stored, growth is 1, or the week is the special one.
            if (!setDataGranted || currentWeight==0 || growth==1 || specialWeek) {
			  weekPosition=0;
            }
		    
		      // Create fragment and give it an argument for the selected position
			    WDTitlesFragment newFragment = WDTitlesFragment.newInstance(weekPosition,numWeek);
		      
			    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		      
		      // Replace whatever is in the titles container with this fragment (Title list)
			    transaction.replace(R.id.titles,newFragment);
			    transaction.commit();

		    
		    // Taken after the locale update so the title and notices come out in the chosen
		    // language.
		    resources=getApplicationContext().getResources();
		    actionBar.setTitle(resources.getString(R.string.title_progress_activity));

            weightNotice= resources.getString(R.string.go_weight_notice);
            invalidWeekText=resources.getString(R.string.wd_invalid_week_txt);
            outOfRangeText =resources.getString(R.string.go_week_out_of_range);
	        // Weight, growth and BMI are restored from the bundle only when it holds a "num_week"
	        // key; growth and BMI additionally need "ww".
	        if (savedInstanceState != null && savedInstanceState.containsKey("num_week")) {
		    	currentWeight=savedInstanceState.getFloat("ww",currentWeight);
		    	
		    	if (savedInstanceState.containsKey("ww")) {
		    		growth=savedInstanceState.getInt("wg",growth);
				    
					bmi=savedInstanceState.getInt("iBMI",bmi); 
		    	}	    	
		    	
		    }
            // A recreated activity reopens on its saved position; getInt gives 0 when "position"
            // is missing.
            if (savedInstanceState != null) weekPosition = savedInstanceState.getInt("position");

		    showWeekFragment(weekPosition);

            // The counter grows on each launch that may show ads. With a frequency of 3, a stored
            // 3 becomes 4, which is above 3, so an ad is requested; a stored 2 becomes 3, which is
            // not. The new count is saved either way.
            int intCntAd = AppPreferences.getCntIntAd();
            if (showInterestAd) {
                intCntAd++;
                if (intCntAd>interestAdFrequency) showInterestAd=true;
                else showInterestAd=false;
                prefs.saveInt(AppPreferences.keyCntIntAd,intCntAd);
            }

            // The ad object exists only on this path, so the exit handlers rely on showAdOnExit
            // staying false unless an ad was created.
            if (showInterestAd) {
                interstitialAd = new InterstitialAd(this);
                interstitialAd.setAdUnitId(this.getString(R.string.admob_interstitial_code));
                interstitialAd.setAdListener(new AdCloseListener(this));

                requestAd();

            }
	}

    /**
     * Builds the ad request with registered test devices and female targeting; interstitialAd must
     * already exist, as onCreate ensures before calling.
     */
    final void requestAd() {
        AdRequest adRequest = new AdRequest.Builder()
            .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
            .addTestDevice("B042ED0DC3077B1AFA4178CC107EF301")
            .addTestDevice("C5CC4440B408D3530307CA83E8466347")
                .addTestDevice("A782B9BFDAEA0A87FF0FF0CAC01DE49C")
                .addTestDevice("4E7FA2CAF9762D48604A0BC06E971089")
                .addTestDevice("FD5732A6C9C379BE7BB19DCFEA18FCBE")
                .addTestDevice("F9F8CB19BF2A0ED4C773E2DF3286140F")
                .addTestDevice("DBC38DBB6077CF321069647F7EEB7315")
                .addTestDevice("B336680555672F44E7C06BDD5C8C10F8")
                .setGender(AdRequest.GENDER_FEMALE)
            .build();

        interstitialAd.loadAd(adRequest);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        // Applies the week returned by the search screen now that the activity has resumed.
        if (this.refreshPending) {
            this.weekPosition = this.searchWeek;
            this.showWeekFragment(this.weekPosition);
        }

        this.refreshPending = false;
    }
	  @Override
protected void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
		// Any failure while writing state is swallowed and the bundle keeps whatever was already
		// put.
		try {
	    outState.putFloat("ww", currentWeight);
	    outState.putInt("wg", growth);
	    outState.putInt("iBMI", bmi);
        outState.putInt("position",weekPosition);
	    }
		catch (Exception e) {}
	}  
	  @Override
protected void onRestoreInstanceState(Bundle savedInstanceState) {
	  super.onRestoreInstanceState(savedInstanceState);
	  	 try {
	    // Missing keys give 0 for weight and growth; BMI keeps its current value.
	    currentWeight=savedInstanceState.getFloat("ww");
	    growth=savedInstanceState.getInt("wg");
	    bmi=savedInstanceState.getInt("iBMI",bmi); 
	    }
	    catch (Exception e) {}
	}

	private void showWeekFragment(int position) {
      Fragment weekFragment = getSupportFragmentManager().findFragmentById(R.id.content);

        // unsaved changes of the shown week are saved before another week is shown
        if (weekFragment!=null) {
            // The content pane is assumed to hold a WeekWeightFragment. Its unsaved changes are
            // saved only when a different week is requested, and a true result from saveWeight
            // shows the out-of-range notice.
            if (((WeekWeightFragment) weekFragment).getPosition() != position && ((WeekWeightFragment) weekFragment).dirty) {
                if (((WeekWeightFragment) weekFragment).saveWeight(false))
                    Toast.makeText(this, outOfRangeText, Toast.LENGTH_LONG).show();
            }
        }
      // Reselecting the shown week keeps the existing fragment and its edits; only a different
      // position creates a new one.
      if (weekFragment== null || ((WeekWeightFragment)weekFragment).getPosition()!=position) {
          weekFragment =
          WeekWeightFragment.newInstance(
          position,numWeek);
          FragmentManager mgr = getSupportFragmentManager();
          @SuppressLint("CommitTransaction") FragmentTransaction trans = mgr.beginTransaction();
          trans.replace(R.id.content, weekFragment);
          trans.commit();
      }

  }

}
