/*
 * Serves as the data-binding lookup for this module, but no layouts are registered, so it never
 * produces a binding. Both getDataBinder overloads return null after a tag check. getLayoutId
 * yields 0 for every tag. The base adapters mapper is returned as the single dependency, and BR id
 * 0 is the only id with a name.
 */
package com.evroren.framework;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * The table is empty, so get returns its default 0 for every layoutId, and the tag checks below
   * never throw.
   */
  private static final SparseIntArray layoutHasTag = new SparseIntArray(0);

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    if(layoutHasTag.get(layoutId) > 0 && view.getTag() == null)  throw new RuntimeException("view must have a tag");
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
  // Only the first view's tag is checked, and a null or empty array skips the check entirely.
  if(views != null && views.length != 0 && layoutHasTag.get(layoutId) > 0 && views[0].getTag() == null)  throw new RuntimeException("view must have a tag");
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag and a tag missing from the empty map both give 0.
    if (tag == null) return 0;
    Integer tmpVal = TagIdHolder.tagToId.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only id 0 maps to "_all". Any other id makes SparseArray.get return null.
    return IdNameHolder.idToName.get(localId);
  }

  /**
   * The nested holders are initialized on first access, so each map is built only when its lookup
   * method first runs.
   */
  private static class TagIdHolder {
    final static HashMap<String, Integer> tagToId = new HashMap<String, Integer>(0);
  }

  private static class IdNameHolder {
    final static SparseArray<String> idToName = new SparseArray<String>(1);
    static {
    idToName.put(0, "_all");
    }

  }

}
