package ru.quavetia.pregnancy.notes;

/**
 * One note of the list: its card type (the media code), the database id and the stored fields.
 * The media string is never null.
 */
public final class NoteRecord {

    private int viewType;
    private final long id;
    private String title;
    private long date;
    private String text;
    private String media;
    private float weight;
    private int growth;

    public NoteRecord(int viewType, int flag, long id, String title, long date,
                      String text, String media, float weight, int growth) {
        this.id = id;
        setData(viewType, title, date, text, media, weight, growth);
    }

    /**
     * Replaces the card type and the fields; the database id stays.
     */
    public final void setData(int viewType, String title, long date,
                              String text, String media, float weight, int growth) {
        this.viewType = viewType;
        this.title = title;
        this.date = date;
        this.text = text;
        this.media = media == null ? "" : media;
        this.weight = weight;
        this.growth = growth;
    }

    public final int getViewType() {
        return viewType;
    }

    public final long getId() {
        return id;
    }

    public final String getTitle() {
        return title;
    }

    public final long getDate() {
        return date;
    }

    public final String getText() {
        return text;
    }

    public final String getMedia() {
        return media;
    }

    public final float getWeight() {
        return weight;
    }

    public final int getGrowth() {
        return growth;
    }
}
