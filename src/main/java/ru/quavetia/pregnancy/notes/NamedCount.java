/*
 * Immutable pair of a name and a count, set once in the constructor and read through getters.
 */
package ru.quavetia.pregnancy.notes;

public final class NamedCount {

    private String name;
    private int count;

    public NamedCount(String name, int count) {
        this.name = name;
        this.count = count;
    }

    public final String getName() {
        return name;
    }

    public final int getCount() {
        return count;
    }
}
