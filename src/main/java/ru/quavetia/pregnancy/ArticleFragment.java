/*
 * Renders one pregnancy week's article, or a general info text, as HTML in a WebView. onCreate
 * reads the week and background mode from the fragment arguments and caches two label strings in
 * static fields. onCreateView binds the static webView and loads the article, and onResume loads
 * it again. onDestroyView clears the static reference. Because the state is static, loadArticle
 * can also be called from outside with the values left by the most recent onCreate.
 */
package ru.quavetia.pregnancy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

public final class ArticleFragment extends Fragment {
  static String weekLabel;
  static String infoText;
  public static int week;
  public static int webViewBackground;
  /**
   * Static WebView reference; it is null while no view exists, and loadArticle then only records
   * its arguments.
   */
  public static WebView webView;
  public Context context;

  @SuppressLint({"NewApi", "InlinedApi"})
  public static void loadArticle(Context context, int week, int webViewBackground) {
    // Week and background are stored before the null check, so a later onCreateView or onResume
    // uses these values even if nothing can be shown now.
    ArticleFragment.week = week;
    ArticleFragment.webViewBackground = webViewBackground;
    if (webView != null) {
      String article;
      if (Build.VERSION.SDK_INT >= 11) {
        try {
          // Layer type 1 is View.LAYER_TYPE_SOFTWARE; any exception from the call is swallowed and
          // loading continues.
          webView.setLayerType(1, null);
        } catch (Exception ignored) {
        }
      }

      // Week 43 shows infoText instead of a weekly file; any other week, e.g. 12, looks up the raw
      // resource named "f12" in this package.
      if (week != 43) {
        String resourceName = "f" + week;
        int resourceId = context.getResources().getIdentifier(resourceName, "raw", "ru.quavetia.pregnancy");
        String fileContent = AddFuncClass.readRawResource(context, resourceId);
        String title = "<div class='article_title'><h3>" + week + " " + weekLabel + "</h3></div>";
        // Background mode 0 wraps the content in a transparent div; any other value leaves the
        // body unwrapped.
        if (webViewBackground == 0) {
          article = "<!Doctype html><html><head><meta charset=utf-8></head><body><div style=\"background:transparent;\">" + title + fileContent + "<br><br><br></div></body></html>";
        } else {
          article = "<!Doctype html><html><head><meta charset=utf-8></head><body>" + title + fileContent + "<br><br><br></body></html>";
        }
      } else if (webViewBackground == 0) {
        article = "<!Doctype html><html><head><meta charset=utf-8></head><body><div style=\"background:transparent;\"><br><br>" + infoText + "<br><br><br></div></body></html>";
      } else {
        article = "<!Doctype html><html><head><meta charset=utf-8></head><body><br><br>" + infoText + "<br><br><br></body></html>";
      }

      if (webViewBackground == 0) {
        // Mode 0 clears the colour to transparent and uses text_bg; other modes set -1 (opaque
        // white) and use text_bg2.
        webView.setBackgroundColor(0);
        webView.setBackgroundResource(R.drawable.text_bg);
      } else {
        webView.setBackgroundColor(-1);
        webView.setBackgroundResource(R.drawable.text_bg2);
      }

      webView.getSettings().setDefaultTextEncodingName("utf-8");
      // The HTML is passed as a string with a null base URL and UTF-8 encoding.
      webView.loadDataWithBaseURL(null, article, "text/html", "utf-8", null);
    }
  }

  @Override
  public void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    Bundle args = getArguments();
    week = args.getInt("week_preg");
    webViewBackground = args.getInt("webv_backgr");
    context = getActivity().getApplicationContext();
    Resources resources = context.getResources();
    weekLabel = resources.getString(R.string.weeek2);
    infoText = resources.getString(R.string.pregnancy_main_info);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_article, container, false);
    Context context = getActivity().getApplicationContext();
    webView = (WebView) view.findViewById(R.id.webView1);
    loadArticle(context, week, webViewBackground);
    return view;
  }

  @Override
  public void onResume() {
    super.onResume();
    Context context = getActivity().getApplicationContext();
    loadArticle(context, week, webViewBackground);
  }

  @Override
  public void onDestroyView() {
    View view = getView();
    // The reference is cleared only if it still points at this view's WebView, so a WebView bound
    // by a newer instance is kept.
    if (view != null && webView == view.findViewById(R.id.webView1)) {
      webView = null;
    }
    super.onDestroyView();
  }
}
