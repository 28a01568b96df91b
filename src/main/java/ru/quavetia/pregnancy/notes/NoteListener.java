/*
 * Empty marker interface that NoteFragment requires its host activity to implement.
 */
package ru.quavetia.pregnancy.notes;

public interface NoteListener {
}
