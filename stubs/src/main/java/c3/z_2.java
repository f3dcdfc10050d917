// Stand-in for a minified Glide internal: the registry a model loader factory may draw other loaders from.
package c3;

public class z_2 {
}
