package app.util2;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Helpers for building lists.
 */
public abstract class ListHelper {

  /**
   * With no elements the shared Collections.EMPTY_LIST is returned rather than a new list.
   */
  public static List listOf(Object... elements){
    return elements.length > 0 ? Arrays.asList(elements) : Collections.EMPTY_LIST;
  }



}
