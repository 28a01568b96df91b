package ru.quavetia.pregnancy;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import ru.quavetia.pregnancy.wdata.ControlWeightActivity;
import ru.quavetia.pregnancy.wdata.GetWomanDataActivity;

/**
 * The BMI / weight-gain page (page 2 of the main screens): the recommended weight gain by the
 * viewed week for the stored BMI category, and a button that opens the weight screens for request 3.
 * The page's values are static, like ArticleFragment's, so setData and updateBmi can be called from
 * outside.
 */
public final class PregnancyWeekFragment2 extends Fragment {
  /**
   * Recommended cumulative weight gain in tenths of a kilogram, by BMI category (row, as
   * CalendarMediaUtils.getBmiCategory returns it: underweight, normal, overweight, obese) and by
   * week (column 0..40); -1 means no value.
   */
  public static int[][] bmiTable = {
      {0, 2, 3, 5, 6, 8, 9, 11, 12, 14, 15, 17, 18, 20, 25, 30, 34, 39, 44, 49, 54, 59, 63, 68, 73, 78, 83, 87, 92, 97, 102, 107, 111, 116, 121, 126, 131, 136, 140, 145, 150},
      {0, 1, 2, 3, 5, 6, 7, 8, 9, 10, 12, 13, 14, 15, 19, 24, 28, 33, 37, 42, 46, 51, 55, 59, 64, 68, 73, 77, 82, 86, 91, 95, 99, 104, 108, 113, 117, 122, 126, 131, 135},
      {0, 1, 2, 2, 3, 4, 5, 5, 6, 7, 8, 8, 9, 10, 13, 16, 19, 22, 25, 28, 31, 34, 37, 40, 43, 46, 49, 51, 54, 57, 60, 63, 66, 69, 72, 75, 78, 81, 84, 87, 90},
      {0, 1, 1, 1, 2, 2, 2, 3, 3, 3, 4, 4, 5, 5, 7, 10, 12, 15, 17, 19, 22, 24, 27, 29, 31, 34, 36, 39, 41, 44, 46, 48, 51, 53, 56, 58, 60, 63, 65, 68, 70}
  };

  static int week;
  static int bmi;
  static boolean showInterestAd = true;
  static long freqInterestAd = 3L;
  static TextView weekView;
  static TextView categoryView;
  static TextView normView;
  static Resources resources;
  int themeApp;
  boolean enMode;

  public static void setData(int week, int webViewBackground) {
    PregnancyWeekFragment2.week = week;
    showBmi();
  }

  public static void updateBmi(int week, int bmi) {
    PregnancyWeekFragment2.week = week;
    PregnancyWeekFragment2.bmi = bmi;
    showBmi();
  }

  public static void setInterstitialAdConfig(boolean showInterestAd, long freqInterestAd) {
    PregnancyWeekFragment2.showInterestAd = showInterestAd;
    PregnancyWeekFragment2.freqInterestAd = freqInterestAd;
  }

  /** Writes the week, the category and the norm; weeks above 40 read column 40, week 43 shows "-". */
  static void showBmi() {
    if (weekView == null) return;
    weekView.setText(resources.getString(R.string.bmi_page_week, week));
    String[] categories = resources.getStringArray(R.array.bmi_categories);
    int row = Math.max(0, Math.min(bmi, bmiTable.length - 1));
    categoryView.setText(resources.getString(R.string.bmi_page_category, categories[row]));
    int gain = week == 43 ? -1 : bmiTable[row][Math.min(Math.max(week, 0), 40)];
    String norm = gain == -1 ? resources.getString(R.string.bmi_page_no_data) : String.valueOf(gain / 10f);
    normView.setText(resources.getString(R.string.bmi_page_norm, norm));
  }

  @Override
  public void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    Bundle args = getArguments();
    week = args.getInt("week_preg");
    bmi = args.getInt("iBMI");
    themeApp = args.getInt("theme_app");
    enMode = args.getBoolean("en_mode");
    showInterestAd = args.getBoolean("show_interest_ad", showInterestAd);
    freqInterestAd = args.getLong("freq_interest_ad", freqInterestAd);
    resources = getActivity().getApplicationContext().getResources();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_bmi, container, false);
    weekView = view.findViewById(R.id.bmi_week);
    categoryView = view.findViewById(R.id.bmi_category);
    normView = view.findViewById(R.id.bmi_norm);
    view.findViewById(R.id.bmi_open).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        openWeight();
      }
    });
    showBmi();
    return view;
  }

  /**
   * Opens the weight screens as the drawer does; the result (extra iBMI) comes back to the host
   * activity as request 3, which passes it to updateBmi.
   */
  void openWeight() {
    Class<?> clazz = AppPreferences.getTypeCw() == 0 ? GetWomanDataActivity.class : ControlWeightActivity.class;
    Intent intent = new Intent(getActivity().getApplicationContext(), clazz);
    intent.putExtra("theme_app", themeApp);
    intent.putExtra("num_week", week);
    intent.putExtra("setdatagr", true);
    intent.putExtra("show_interest_ad", showInterestAd);
    intent.putExtra("freq_interest_ad", freqInterestAd);
    intent.putExtra("en_mode", enMode);
    getActivity().startActivityForResult(intent, 3);
  }
}
