package app.view;

/**
 * Takes a ChatManager payload and returns a ChatManager in its place.
 */
public interface OnReceiveContentListener {
    ChatManager onReceiveContent(ChatManager payload);
}
