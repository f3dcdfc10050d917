/*
 * Holds static helpers for three jobs: focus-search geometry, vector path parsing, and
 * image-header probing, plus one text report builder. The geometry methods compare a focused Rect
 * with candidate Rects for one of Android's four View focus directions, and isBetterCandidate
 * builds on isInBeam and getGapInDirection. Path data flows from parsePathData, which cuts a
 * string into PathSegment objects and sizes their value arrays with copyFloats, into
 * createPathFromData, which appends them to an android Path. The image methods try a list of
 * ImageTypeParser objects in order, rewinding the input between tries and stopping at the first
 * known answer. buildLoadInVarianceText formats a fixed-width variance report from
 * Load_PI_Check.items and static route and salesman data.
 */
package app.print;

import android.graphics.Path;
import android.graphics.Rect;
import android.view.View;

import app.data.RouteSettings;
import app.data.SalesmanRepository;
import app.image.ImageTypeParser;
import app.image.ImageStream;
import app.printer.ReceiptPrinter;
import app.ui3.StockItem;
import app.vector.PathSegment;

import com.bumptech.glide.load.ImageHeaderParser;
import com.evdenor.xnapppresales.forms.inventory.Load_PI_Check;

import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import app.util4.AppHelper;
import app.util4.AppUtils;
import util.stream.BufferUtils;

/**
 * Has only static members, so every method is called on the class itself.
 */
public abstract class FocusPathHelper {

  /**
   * Uses Android's View focus codes (17 left, 33 up, 66 right, 130 down). Returns false unless
   * baseline overlaps focused's beam and other does not. If other is not wholly past focused's
   * edge in the direction, baseline wins outright. For left and right it then wins in any case.
   * For up and down it wins only when its gap is smaller than other's far-edge distance.
   */
  public static boolean isBetterCandidate(int direction, Rect focused, Rect baseline, Rect other) {
    boolean baselineInBeam = isInBeam(direction, focused, baseline);
    boolean otherInBeam = isInBeam(direction, focused, other);
    if (!otherInBeam && baselineInBeam) {
      if (direction != 17) {
        if (direction == 33) {
          if (focused.top < other.bottom) {
            return true;
          }
        } else if (direction == 66) {
          if (focused.right > other.left) {
            return true;
          }
        } else if (direction == 130) {
          if (focused.bottom > other.top) {
            return true;
          }
        } else {
          throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
        }
      } else {
        if (focused.left < other.right) {
          return true;
        }

      }

      // Only up and down reach this comparison. Example for down: focused (0,0,100,50), baseline
      // (0,60,100,80), other (200,100,300,150); other is outside the beam, the gap is 60-50 = 10,
      // the far-edge distance is 150-50 = 100, and 10 < 100 so baseline wins.
      if (direction != 17 && direction != 66) {
        int gap = getGapInDirection(direction, focused, baseline);
        // Distance from the focused rect to the far edge of the other rect
        int farEdgeDistance;
        if (direction == 17) {
          farEdgeDistance = focused.left - other.left;
        } else if (direction == 33) {
          farEdgeDistance = focused.top - other.top;
        } else if (direction == 66) {
          farEdgeDistance = other.right - focused.right;
        } else if (direction == 130) {
          farEdgeDistance = other.bottom - focused.bottom;
        } else {
          throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
        }
        // Math.max(1, ...) keeps the bound at least 1, so a zero gap still wins when other's far
        // edge is level with or behind focused's edge.
        return gap < Math.max(1, farEdgeDistance);
      }
      return true;
    }
    return false;
  }

  /**
   * Tests whether rect2 overlaps rect's beam: the shared vertical span for left and right, or the
   * shared horizontal span for up and down. Edges are inclusive, so rects that only touch
   * (rect2.right == rect.left) count as in the beam. Any other direction throws.
   */
  public static boolean isInBeam(int direction, Rect rect, Rect rect2) {
    if (direction != 17) {
      if (direction == 33) {
        return rect2.right >= rect.left && rect2.left <= rect.right;
      }
      if (direction != 66) {
        if (direction == 130) {
          return rect2.right >= rect.left && rect2.left <= rect.right;
        }
        throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
      }
    }
    return rect2.bottom >= rect.top && rect2.top <= rect.bottom;
  }

  /**
   * Two arrays have the same shape when their lengths match and each pair of segments at the same
   * index has the same type and the same number of params; the param values are not compared.
   * Either array being null gives false.
   */
  public static boolean isSameShape(PathSegment[] array1, PathSegment[] array2) {
    if (array1 != null && array2 != null) {
      if (array1.length != array2.length) {
        return false;
      }
      for (int i = 0; i < array1.length; i++) {
        PathSegment seg1 = array1[i];
        PathSegment seg2 = array2[i];
        if (seg1.type != seg2.type || seg1.params.length != seg2.params.length) {
          return false;
        }
      }
      return true;
    }
    return false;
  }

  /**
   * Returns a new array of newLength holding the first min(newLength, original.length) values,
   * with extra slots left at 0. For example, {1, 2, 3} with newLength 2 gives {1, 2}, and with 4
   * gives {1, 2, 3, 0}. A negative length throws IllegalArgumentException.
   */
  public static float[] copyFloats(int newLength, float[] original) {
    if (newLength < 0) {
      throw new IllegalArgumentException();
    } else {
      int length = original.length;
      if (length >= 0) {
        int copyLength = Math.min(newLength, length);
        float[] copy = new float[newLength];
        System.arraycopy(original, 0, copy, 0, copyLength);
        return copy;
      } else {
        throw new ArrayIndexOutOfBoundsException();
      }
    }

  }

  /**
   * The first character is taken as the first command. Every later ASCII letter other than e and
   * E, which are kept for exponents, starts a new segment. Example: "M0 0Z" yields M with {0, 0}
   * and Z with no values. An empty string yields an empty array.
   */
  public static PathSegment[] parsePathData(String pathData) {
    ArrayList<PathSegment> segments = new ArrayList<>();
    int end = 1;
    int start = 0;
    for (; end < pathData.length(); end++) {
      // Move to the next command letter
      for (; end < pathData.length(); end++) {
        char letter = pathData.charAt(end);
        // (c - 'Z') * (c - 'A') <= 0 holds exactly when c lies between 'A' and 'Z' inclusive; the
        // second product does the same for lowercase.
        if (((letter - 'Z') * (letter - 'A') <= 0 || (letter - 'z') * (letter - 'a') <= 0) && letter != 'e' && letter != 'E') {
          break;
        }
      }
      // Trimming drops spaces around the segment, so its type is its first non-blank character.
      String segmentText = pathData.substring(start, end).trim();
      if (!segmentText.isEmpty()) {
        float[] values;
        // The close commands z and Z take no numbers and get an empty value array.
        if (segmentText.charAt(0) != 'z' && segmentText.charAt(0) != 'Z') {
          try {
            // Each number needs at least one character, so the segment length bounds the count;
            // copyFloats trims the spare slots afterwards.
            float[] parsed = new float[segmentText.length()];
            int length = segmentText.length();
            // Starts at 1 to skip the command letter.
            int startPosition = 1;
            int count = 0;
            while (startPosition < length) {
              int endPosition = startPosition;
              boolean prevIsExponent = false;
              boolean seenDot = false;
              boolean endOfNumber = false;
              boolean separatorStartsNext = false;
              for (; endPosition < segmentText.length(); endPosition++) {
                char current = segmentText.charAt(endPosition);
                if (current != ' ') {
                  if (current != 'E' && current != 'e') {
                    switch (current) {
                      case ',':
                        prevIsExponent = false;
                        endOfNumber = true;
                        break;
                      case '-':
                        // A minus sign not after an exponent starts a new number
                        if (endPosition != startPosition && !prevIsExponent) {
                          prevIsExponent = false;
                          endOfNumber = true;
                          separatorStartsNext = true;
                          break;
                        }
                        prevIsExponent = false;
                        break;
                      case '.':
                        // A second dot starts a new number
                        if (!seenDot) {
                          prevIsExponent = false;
                          seenDot = true;
                          break;
                        }
                        prevIsExponent = false;
                        endOfNumber = true;
                        separatorStartsNext = true;
                        break;
                      default:
                        prevIsExponent = false;
                        break;
                    }
                  } else {
                    // Marking an exponent keeps a following minus, as in 1e-3, inside the same
                    // number.
                    prevIsExponent = true;
                  }
                } else {
                  prevIsExponent = false;
                  endOfNumber = true;
                }
                if (endOfNumber) {
                  break;
                }
              }
              // Consecutive separators, such as a space followed by a comma, give an empty range
              // and add no value.
              if (startPosition < endPosition) {
                parsed[count] = Float.parseFloat(segmentText.substring(startPosition, endPosition));
                count++;
              }
              // A minus or a second dot belongs to the next number, so scanning resumes on it,
              // while a space or comma is skipped. Example: "M10-5.5.5" gives 10, -5.5 and 0.5.
              if (separatorStartsNext) {
                startPosition = endPosition;
              } else {
                startPosition = endPosition + 1;
              }
            }
            values = copyFloats(count, parsed);
          } catch (NumberFormatException e2) {
            // A malformed number is rethrown with the offending segment text in the message.
            throw new RuntimeException(StringHelper.concatStrings("error in parsing \"", segmentText, "\""), e2);
          }
        } else {
          values = new float[0];
        }
        segments.add(new PathSegment(segmentText.charAt(0), values));
      }
      start = end;
    }
    // The outer loop steps past each found letter before searching again, so a single letter at
    // the very end, like the Z in "M0 0Z", is never sliced as a segment and is added here. When
    // the text ends in numbers, start equals the length and this check is false.
    if (end - start == 1 && start < pathData.length()) {
      segments.add(new PathSegment(pathData.charAt(start), new float[0]));
    }
    return segments.toArray(new PathSegment[0]);
  }

  /**
   * Only failures while appending segments are wrapped with the whole path string. A parse error
   * from parsePathData propagates with its own message.
   */
  public static Path createPathFromData(String pathData) {
    Path path = new Path();
    PathSegment[] pathDataNodes = FocusPathHelper.parsePathData(pathData);

    try {
      PathSegment.appendSegments(pathDataNodes, path);
      return path;
    } catch (RuntimeException e2) {
      throw new RuntimeException("Error in parsing ".concat(pathData), e2);
    }
  }

  /**
   * Each element is rebuilt through PathSegment's copy constructor, so the result holds none of
   * the input's element objects.
   */
  public static PathSegment[] deepCopyPath(PathSegment[] array) {
    PathSegment[] pathSegmentArr = new PathSegment[array.length];
    for (int i = 0; i < array.length; i++) {
      pathSegmentArr[i] = new PathSegment(array[i]);
    }
    return pathSegmentArr;
  }
  /**
   * Returns the first result other than -1 from the parsers in list order. Returns -1 for a null
   * stream, an empty list, or when no parser knows the orientation. A stream without mark support
   * is wrapped in ImageStream with byteArrayPool so it can be rewound.
   */
  public static int getOrientation(ArrayList<ImageTypeParser> parsers, InputStream is, ReceiptPrinter byteArrayPool) throws IOException {
    if (is == null) {
      return -1;
    } else {
      if (!is.markSupported()) {
        is = new ImageStream(is, byteArrayPool);
      }

      // One mark allows up to 5242880 bytes to be read and rewound. Each parser's read is reset in
      // finally, so every parser starts from the marked point even after an earlier one threw.
      is.mark(5242880);
      int orientation = -1;
      int size = parsers.size();

      for(int i = 0; i < size; ++i) {
        ImageTypeParser parser = (ImageTypeParser)parsers.get(i);

        int tempOrientation;
        try {
          tempOrientation = parser.getOrientation(is, byteArrayPool);
        } finally {
          is.reset();
        }

        if (tempOrientation != -1) {
          orientation = tempOrientation;
          break;
        }
      }

      return orientation;
    }
  }

  /**
   * Uses the same try-and-rewind scheme as getOrientation and returns the first type other than
   * UNKNOWN. Null input, an empty list or no match gives UNKNOWN.
   */
  public static ImageHeaderParser.ImageType getImageType(ArrayList<ImageTypeParser> parsers, InputStream is, ReceiptPrinter byteArrayPool) throws IOException {
    if (is == null) {
      return ImageHeaderParser.ImageType.UNKNOWN;
    } else {
      if (!is.markSupported()) {
        is = new ImageStream(is, byteArrayPool);
      }

      is.mark(5242880);
      int size = parsers.size();

      for(int i = 0; i < size; ++i) {
        ImageTypeParser parser = (ImageTypeParser)parsers.get(i);

        ImageHeaderParser.ImageType type;
        try {
          type = parser.getType(is);
        } finally {
          is.reset();
        }

        if (type != ImageHeaderParser.ImageType.UNKNOWN) {
          return type;
        }
      }

      return ImageHeaderParser.ImageType.UNKNOWN;
    }
  }

  /**
   * After each parser the position is set to 0 rather than to where it stood on entry, so every
   * parser, and the caller afterwards, sees the buffer from its start.
   */
  public static ImageHeaderParser.ImageType getImageTypeFromBuffer(ArrayList<ImageTypeParser> parsers, ByteBuffer buffer) throws IOException {
    if (buffer == null) {
      return ImageHeaderParser.ImageType.UNKNOWN;
    } else {
      int size = parsers.size();

      for(int i = 0; i < size; ++i) {
        ImageTypeParser parser = (ImageTypeParser)parsers.get(i);

        ImageHeaderParser.ImageType type;
        try {
          type = parser.getType(buffer);
        } finally {
          AtomicReference bufferRef = BufferUtils.bufferRef;
          ((Buffer)buffer).position(0);

        }

        if (type != ImageHeaderParser.ImageType.UNKNOWN) {
          return type;
        }
      }

      return ImageHeaderParser.ImageType.UNKNOWN;
    }
  }


  /**
   * For FOCUS_RIGHT, candidate.left must exceed source.left, or source.right must not pass
   * candidate.left, and candidate.right must exceed source.right; the other directions mirror this
   * on their own axis. Example: source (0,0,100,50) with candidate (80,0,150,50) passes, while
   * candidate (0,0,150,50) fails the first test.
   */
  public static boolean isInDirectionStrict(int direction, Rect source, Rect candidate) {
    boolean result = false;

    switch (direction) {
      case View.FOCUS_LEFT:
        if (source.right > candidate.right || source.left >= candidate.right) {
          result = source.left > candidate.left;
        }
        break;
      case View.FOCUS_UP:
        if (source.bottom > candidate.bottom || source.top >= candidate.bottom) {
          result = source.top > candidate.top;
        }
        break;
      case View.FOCUS_RIGHT:
        if (source.left < candidate.left || source.right <= candidate.left) {
          result = source.right < candidate.right;
        }
        break;
      case View.FOCUS_DOWN:
        if (source.top < candidate.top || source.bottom <= candidate.top) {
          result = source.bottom < candidate.bottom;
        }
        break;
      default:
        throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
    }

    return result;
  }

  /**
   * Returns the space between source's edge in the direction and candidate's facing edge, clamped
   * to 0 when they overlap. For 66, source.right 100 with candidate.left 130 gives 30, and
   * candidate.left 90 gives 0.
   */
  public static int getGapInDirection( int direction, Rect source, Rect candidate) {
    switch(direction) {
      case 17:
        return Math.max(0, source.left - candidate.right);
      case 33:
        return Math.max(0, source.top - candidate.bottom);
      case 66:
        return Math.max(0, candidate.left - source.right);
      case 130:
        return Math.max(0, candidate.top - source.bottom);
      default:
        throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
    }
  }

  /**
   * Measures how far the centers lie apart across the direction of travel: vertical centers for
   * left and right, horizontal centers for up and down. Halves use integer division; for example,
   * top 0 with height 50 gives 25, top 30 with height 21 gives 40, so the distance is 15.
   */
  public static int getCenterDistance( int direction, Rect source, Rect candidate) {
    switch(direction) {
      case 17:
      case 66:
        return Math.abs(source.top + source.height() / 2 - (candidate.top + candidate.height() / 2));
      case 33:
      case 130:
        return Math.abs(source.left + source.width() / 2 - (candidate.left + candidate.width() / 2));
      default:
        throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
    }
  }

  /**
   * Builds CRLF-separated lines: title, rule, print date, route, salesman, a four-column grid and
   * signature slots. Any exception is logged and gives null rather than partial text.
   */
  public static String buildLoadInVarianceText() {
    String str = null;

    try {
      // Text to print
      str = "LOAD IN VARIANCE REPORT" + " \r\n";

      // Report Header
      str += AppUtils.replicateString(46, "-") + "\r\n";

      // Report Date
      str += AppUtils.padString("Print Date",11, 'R') +
            AppUtils.padString(":", 2, 'R') +
            AppUtils.formatCurrentDate("dd/MM/yyyy h:mm a") + "\r\n";

      // Route
      str += AppUtils.padString("Route     ",11, 'R') +
              AppUtils.padString(":", 2, 'R') +
              AppUtils.padString(RouteSettings.routeCode + " - " + RouteSettings.routeName, 67, 'R') + "\r\n";

      // Salesman
      str += AppUtils.padString("Salesman  ",11, 'R') +
              AppUtils.padString(":", 2, 'R') +
              AppUtils.padString(SalesmanRepository.salesmanCode + " - " + SalesmanRepository.salesmanName, 67, 'R') + "\r\n\r\n";

      // Grid Header
      str +=  AppUtils.padString("Item", 12, 'R') + AppUtils.replicateSpaces(2) +
              AppUtils.padString("Description", 40, 'R') + AppUtils.replicateSpaces(2) +
              AppUtils.padString("UOM", 10, 'R') + AppUtils.replicateSpaces(2) +
              AppUtils.padString("Qty", 10, 'L') + "\r\n";

      // Horizontal line
      str += AppUtils.replicateString(12,"-") + AppUtils.replicateSpaces(2) +
              AppUtils.replicateString(40,"-")  + AppUtils.replicateSpaces(2) +
              AppUtils.replicateString(10,"-")  + AppUtils.replicateSpaces(2) +
              AppUtils.replicateString(10,"-") + "\r\n";

      // Reads the static Load_PI_Check.items list, so it must be filled first. An element that is
      // not a StockItem throws ClassCastException, which the catch below turns into null.
      for (int i = 0; i < Load_PI_Check.items.size(); i++) {
        StockItem req = (StockItem) Load_PI_Check.items.get(i);
        double qty = req.pendingQty;
        double QtyInStock = req.totalStock;

        // Skips rows where pendingQty equals totalStock exactly, and rows with totalStock 0, even
        // when something is pending. For pendingQty 8 and totalStock 10 the printed value is 10 -
        // 8 = 2.
        if (qty == QtyInStock || QtyInStock == 0) {
          continue;
        }

        str += AppUtils.padString(req.itemCode, 12, 'R') + AppUtils.replicateSpaces(2) +
                AppUtils.padString(req.itemDesc, 40, 'R') + AppUtils.replicateSpaces(2) +
                AppUtils.padString(req.uomName, 10, 'R') + AppUtils.replicateSpaces(2) +
                AppUtils.padString(AppUtils.truncateDecimals(QtyInStock - qty, 1), 10, 'L') + "\r\n";
      }

      // Print forms
      str +=  "\r\n\r\n";
      // Adds underscored slots for the salesman and supervisor signatures.
      str += "\r\n" + AppUtils.padString("SalesMan:", 11, 'R') + " " + AppUtils.replicateString(25,"_") + "\r\n\r\n";
      str += AppUtils.padString("Supervisor:", 11, 'R') + " " + AppUtils.replicateString(25,"_") + "\r\n\r\n";

      str += AppUtils.padString(" ", 100, 'R');

    } catch (Exception e) {
      AppHelper.logException("printLoadInVarianceBody", e, FocusPathHelper.class.getSimpleName());
      return null;
    }
    return str;
  }
}
