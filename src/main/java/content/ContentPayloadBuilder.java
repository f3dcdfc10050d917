package content;

/**
 * Builds a ContentPayload.
 */
public interface ContentPayloadBuilder {
    ContentPayload build();
}
