package app.view;

import androidx.core.view.ContentInfoCompat;

/**
 * Takes a content payload and returns the part of it left to handle.
 */
public interface OnReceiveContentListener {
    ContentInfoCompat onReceiveContent(ContentInfoCompat payload);
}
