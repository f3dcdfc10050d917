// Stand-in for Glide's model loader factory, under the name this tree gives it: builds a model loader, drawing
// on the registry for the loaders it wraps.
package app.loader;

public interface ModelLoaderFactory {
    ModelLoader createLoader(LoaderFactoryRegistry factoryRegistry);
}
