/*
 * A plain SimpleAdapter that binds each row map's keys to the given view ids in order; it also
 * keeps a reference to the fragment that created it.
 */
package ru.quavetia.pregnancy.wdata;

import android.content.Context;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

final class WDTitlesAdapter extends SimpleAdapter 
{

  final WDTitlesFragment fragment;

  WDTitlesAdapter(final WDTitlesFragment outer, final Context mainContext, 
    final List<? extends Map<String, ?>> listElements, final int resId, 
    final String[] keys, final int[] viewIds) 
  {
	super(mainContext, listElements, resId, keys, viewIds);
    this.fragment = outer;	
  }
}
