// Stand-in for a Glide internal (the engine's job and resource listeners; package-private in the served
// glide): told when a load job completes, is cancelled, or when its resource is released.
package y2;

public interface ResourceListener {
}
