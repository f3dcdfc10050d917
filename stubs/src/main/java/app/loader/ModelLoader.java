// Stand-in for Glide's model loader (the tree's image code uses its own types, so Glide's interface does not
// fit), under the name this tree gives it: loads the data of one kind of model.
package app.loader;

public interface ModelLoader {
}
