// Stand-in for Glide's decode-job disk cache provider (an engine internal with no public counterpart in
// Glide 4.16): handed to the decode-job pool; the project calls none of its members.
package encoding;

public interface EncodeKey {
}
