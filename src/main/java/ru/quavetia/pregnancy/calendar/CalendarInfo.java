package ru.quavetia.pregnancy.calendar;

public final class CalendarInfo {
    public String name;
    public String displayName;
    public String id;
    public boolean visible;

    /**
     * A null name or display name becomes a single space, so toString never returns null.
     * id is stored as given.
     */
    public CalendarInfo(String aName,String id,String dName,boolean vis) {
        name = aName;
        if (name==null) {
            name = " ";
        }
        this.id = id;
        displayName = dName;
        if (displayName==null) {
            displayName = " ";
        }
        visible = vis;
    }

    @Override
    public String toString() {
        return displayName;
    }

}
