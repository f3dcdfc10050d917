package content;

import app.data.ContentInfoHolder;

/**
 * Content inserted into a view (a clip, where it came from, its flags), held through the
 * ContentInfoHolder that wraps the platform's ContentInfo.
 */
public final class ContentPayload {
    public final ContentInfoHolder holder;

    public ContentPayload(ContentInfoHolder holder) {
        this.holder = holder;
    }
}
