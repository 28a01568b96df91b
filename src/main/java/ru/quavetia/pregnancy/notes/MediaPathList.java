/*
 * Holds media paths in one static list shared process-wide; MediaListAdapter reads its size and
 * entries, each path carrying a type prefix such as ":p:" or ":gw:".
 */
package ru.quavetia.pregnancy.notes;

import java.util.ArrayList;

public final class MediaPathList {

    private static ArrayList paths = new ArrayList(); 

    public static int size() {
        return paths.size();
    }

    public static String getPath(int index) {
        return (String) paths.get(index);
    }

    public static void addPath(String path) {
        paths.add(path);
    }

    public static void clear() {
        paths.clear();
    }

    public static void removePath(int index) {
        paths.remove(index);
    }
}
