/*
 * A TableRow that carries a long id, set and read through setRowId and getRowId; the id starts at
 * 0.
 */
package ru.quavetia.pregnancy.utils;

import android.content.Context;
import android.widget.TableRow;

public final class IdTableRow extends TableRow {

    long id;
    public IdTableRow (Context context) {
        super(context);
    }

    public final long getRowId() {
        return id;
    }

    public final void setRowId(long id) {
        this.id = id;
    }
}
