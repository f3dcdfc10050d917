// Stand-in for a minified Glide internal: a factory of model loaders (o builds one).
package c3;

public interface u_2 {
    t o(z_2 registry);
}
