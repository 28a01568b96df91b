/*
 * Holds one mutable list entry with its id, title and checked state. The selected flag is the
 * adapter's highlight. Neither the constructor nor update sets it, so it starts false and update
 * leaves it unchanged.
 */
package ru.quavetia.pregnancy.listtohospital;

public final class ListItem {
    private long   id;
    private String title;
    boolean checked;
    boolean selected;
    public ListItem(long id, String title, boolean checked) {
        this.id = id;
        this.title = title;
        this.checked = checked;
    }

    public long getId() {
        return id;
    }

    public void update(long id, String title, boolean checked) {
        this.id = id;
        this.title = title;
        this.checked = checked;
    }

    public String getTitle() {
        return title;
    }
}
