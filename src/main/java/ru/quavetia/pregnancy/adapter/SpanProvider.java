/*
 * Lets an item set how many grid spans it occupies.
 */
package ru.quavetia.pregnancy.adapter;

public interface SpanProvider {
    int getSpan();
}
