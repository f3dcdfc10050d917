// Stand-in for Glide's registry of model loader factories, under the name this tree gives it.
package app.loader;

public class LoaderFactoryRegistry {
}
