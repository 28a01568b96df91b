package ru.quavetia.pregnancy.adapter;

/**
 * A row of the week info list. The type selects the row layout in ItemsAdapter (1 header,
 * 2 header with a picture); 8001 and 8002 are reserved for headers and footers.
 */
public final class ListItem {
    private final int type;
    private final String title;
    private final String subtitle;
    private final int icon;

    public ListItem(int type, String title, String subtitle, int icon) {
        this.type = type;
        this.title = title;
        this.subtitle = subtitle;
        this.icon = icon;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getIcon() {
        return icon;
    }
}
