package app.util2;

import app.print.PopupReportHelper;

import java.util.List;

/**
 * Helpers for building lists.
 */
public abstract class ListHelper extends PopupReportHelper {

  /**
   * With no elements the shared ActivityLauncher.EMPTY_LIST is returned rather than a new list.
   */
  public static List listOf(Object... elements){
    return elements.length > 0 ? AppHelpers.toList(elements) : ActivityLauncher.EMPTY_LIST;
  }



}
