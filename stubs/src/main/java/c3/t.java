// Stand-in for a minified Glide internal (Glide's model loaders under the names the shrinker gave them; the
// tree's factories build these instead of Glide's own): a loader of one kind of model.
package c3;

public interface t {
}
