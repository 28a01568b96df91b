/*
 * Holds the app's settings in public static fields, which any code reads through static getters,
 * filled from a SharedPreferences store. Building an instance loads all settings from the store.
 * Until then the statics hold only their field initial values. The save methods write one key
 * synchronously but leave the static fields unchanged, so the getters show a saved value only
 * after the field is set or loadPreferences runs again. Load and save share the public static key
 * strings.
 */
package ru.quavetia.pregnancy;

import android.content.SharedPreferences;

import java.text.ParseException;
import java.util.Date;

import ru.quavetia.pregnancy.utils.CalendarMediaUtils;

public final class AppPreferences {
    /**
     * Static, so all instances and callers share one copy and the last loadPreferences call
     * decides the values.
     */
    public static boolean notEmptyCw;
    public static int appOldVers;
    public static int hNewYear;
    public static int appPolicy;
    public static int cntIntAd;
    public static boolean showNotes;
    public static boolean appB25;
    public static int prTerm;
    /**
     * prDate, brDate, themeApp and typeCw start at their load defaults. Before loading, the other
     * fields read 0 or false, which differs from several load defaults such as avCycLen 28,
     * lenLutPh 14 and showNotes true.
     */
    public static String prDate = "1/1/2001";
    public static String brDate = "1/1/2013";
    public static boolean enMode;
    public static int themeApp = 1;
    public static int langApp;
    public static int fdc;
    public static boolean update;
    public static int calId;
    public static int wWeight;
    public static float wWeightF;
    public static int wGrowth;
    public static int ibmi;
    public static boolean setDataGr;
    public static boolean showHelpCal;
    public static int webVb;
    public static int countB;
    public static int styleB;
    public static boolean incToday;
    public static int avCycLen;
    public static int lenLutPh;
    public static int typeCw = 1;

    // Ключи для сохранения настроек
    public static String keyAppB25 = "appb25";
    /**
     * These are the names the values are stored under. Changing one leaves data saved under the
     * old name unread, so loading falls back to the default.
     */
    public static String keyPrTerm = "prterm";
    public static String keyPrDate = "prdate";
    public static String keyBrDate = "brdate";
    public static String keyEnMode = "enmode";
    public static String keyThemeApp = "theme_app";
    public static String keyLangApp = "lang_app";
    public static String keyFdc = "fdc";
    public static String keyUpdate = "update";
    public static String keyCalId = "calId";
    public static String keyIconWidget = "icon_widget";
    public static String keyWWeight = "wweight";
    public static String keyWWeightF = "wweightf";
    public static String keyWGrowth = "wgrowth";
    public static String keyIbmi = "ibmi";
    public static String keySetDataGr = "setdatagr";
    public static String keyShowHelpCal = "showhelpcal";
    public static String keyWebVb = "webvb";
    public static String keyCountB = "countb";
    public static String keyStyleB = "styleb";
    public static String keyIncToday = "inctoday";
    public static String keyAvCycLen = "avcyclen";
    public static String keyLenLutPh = "lenlutph";
    public static String keyTypeCw = "typecw";
    public static String keyNotEmptyCw = "notempycw";
    public static String keyAppOldVers = "app_old_vers";
    public static String keyHNewYear = "hnewyear";
    public static String keyAppPolicy = "appolicy";
    public static String keyCntIntAd = "cnt_int_ad";
    public static String keyShowNotes = "shownotes";
    /**
     * iconWidget is an instance field with no static getter, so only the instance that loaded it
     * sees its value.
     */
    public int iconWidget;
    /**
     * prefs is fixed at construction; each save call replaces editor.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor editor;

    /**
     * Loading in the constructor overwrites the shared statics, so a second instance built over
     * another store changes what every caller reads.
     */
    public AppPreferences(SharedPreferences prefs) {
        this.prefs = prefs;
        loadPreferences();
    }

    /**
     * The getters return what the last load or direct field write left; they never read the store
     * again.
     */
    public static boolean getNotEmptyCw() {
        return notEmptyCw;
    }

    public static int getAppOldVers() {
        return appOldVers;
    }

    public static int getCntIntAd() {
        return cntIntAd;
    }

    public static boolean getShowNotes() {
        return showNotes;
    }

    public static boolean getAppB25() {
        return appB25;
    }

    public static int getPrTerm() {
        return prTerm;
    }

    public static String getPrDate() {
        return prDate;
    }

    public static String getBrDate() {
        return brDate;
    }

    public static boolean getEnMode() {
        return enMode;
    }

    public static int getThemeApp() {
        return themeApp;
    }

    public static int getLangApp() {
        return langApp;
    }

    public static int getFdc() {
        return fdc;
    }

    public static boolean getUpdate() {
        return update;
    }

    public static int getCalId() {
        return calId;
    }

    public static int getWWeight() {
        return wWeight;
    }

    public static float getWWeightF() {
        return wWeightF;
    }

    public static int getWGrowth() {
        return wGrowth;
    }

    public static int getIbmi() {
        return ibmi;
    }

    public static boolean getSetDataGr() {
        return setDataGr;
    }

    public static boolean getShowHelpCal() {
        return showHelpCal;
    }

    public static int getWebVb() {
        return webVb;
    }

    public static int getHNewYear() {
        return hNewYear;
    }

    public static int getCountB() {
        return countB;
    }

    public static int getStyleB() {
        return styleB;
    }

    public static boolean getIncToday() {
        return incToday;
    }

    public static int getAvCycLen() {
        return avCycLen;
    }

    public static int getLenLutPh() {
        return lenLutPh;
    }

    public static int getTypeCw() {
        return typeCw;
    }

    public static int getAppPolicy() {
        return appPolicy;
    }

    /**
     * Delegates to CalendarMediaUtils.parseDate and returns null instead of throwing when the text
     * cannot be parsed, so callers must check for null.
     */
    public static Date parseDate(String date) {
        Date result = null;
        try {
            result = CalendarMediaUtils.parseDate(date);
        } catch (ParseException ignored) {
        }
        return result;
    }

    /**
     * Each read falls back to its default when the key is absent, so a fresh store yields avCycLen
     * 28 and lenLutPh 14. If a key was stored with another type, the get call throws
     * ClassCastException, so each key must always be saved with the matching save method.
     */
    public final void loadPreferences() {
        appB25 = prefs.getBoolean(keyAppB25, false);
        prTerm = prefs.getInt(keyPrTerm, 1);
        prDate = prefs.getString(keyPrDate, "1/1/2001");
        brDate = prefs.getString(keyBrDate, "1/1/2013");
        enMode = prefs.getBoolean(keyEnMode, false);
        themeApp = prefs.getInt(keyThemeApp, 1);
        langApp = prefs.getInt(keyLangApp, 0);
        fdc = prefs.getInt(keyFdc, 0);
        update = prefs.getBoolean(keyUpdate, false);
        appOldVers = prefs.getInt(keyAppOldVers, 28);
        calId = prefs.getInt(keyCalId, 1);
        iconWidget = prefs.getInt(keyIconWidget, 0);
        wWeight = prefs.getInt(keyWWeight, 0);
        // The float weight has its own key, separate from the integer wWeight.
        wWeightF = prefs.getFloat(keyWWeightF, 0);
        wGrowth = prefs.getInt(keyWGrowth, 1);
        ibmi = prefs.getInt(keyIbmi, 0);
        setDataGr = prefs.getBoolean(keySetDataGr, false);
        showHelpCal = prefs.getBoolean(keyShowHelpCal, false);
        webVb = prefs.getInt(keyWebVb, 0);
        hNewYear = prefs.getInt(keyHNewYear, 2013);
        countB = prefs.getInt(keyCountB, 1);
        styleB = prefs.getInt(keyStyleB, 0);
        incToday = prefs.getBoolean(keyIncToday, false);
        avCycLen = prefs.getInt(keyAvCycLen, 28);
        lenLutPh = prefs.getInt(keyLenLutPh, 14);
        typeCw = prefs.getInt(keyTypeCw, 1);
        notEmptyCw = prefs.getBoolean(keyNotEmptyCw, false);
        appPolicy = prefs.getInt(keyAppPolicy, 0);
        cntIntAd = prefs.getInt(keyCntIntAd, 1);
        showNotes = prefs.getBoolean(keyShowNotes, true);
    }

    /**
     * commit writes synchronously on the calling thread. The matching static field is not touched,
     * so set it or call loadPreferences before reading it through a getter.
     */
    public final void saveFloat(String key, float value) {
        editor = prefs.edit();
        editor.putFloat(key, value);
        editor.commit();
    }

    /**
     * Same pattern as saveFloat: a fresh editor, one key, a synchronous commit.
     */
    public final void saveInt(String key, int value) {
        editor = prefs.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * A null Boolean is unboxed for putBoolean and throws NullPointerException.
     */
    public final void saveBoolean(String key, Boolean value) {
        editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * putString with a null value acts as removing the key, so the next load returns the default.
     */
    public final void saveString(String key, String value) {
        editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }
}
