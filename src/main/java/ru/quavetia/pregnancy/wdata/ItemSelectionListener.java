/*
 * Implemented by the host activity; WDTitlesFragment reports clicked list positions through it.
 */
package ru.quavetia.pregnancy.wdata;

public interface ItemSelectionListener 
{
  public void selectItem(int pos);
}
