/*
 * Stand-in for Glide's resource wrapper, under the name this tree's image code gives it (Glide's own is an
 * interface internal to its engine): only what the callers use. Holds one decoded or transcoded value, a
 * drawable or its bytes; kind says which decoder made it.
 */
package app.resource;

public class DrawableResource {

    public final Object value;
    public final int kind;

    public DrawableResource(Object value, int kind) {
        this.value = value;
        this.kind = kind;
    }

    public Object get() {
        return value;
    }

    /**
     * Releases the resource once nothing holds it. A value that is not pooled has nothing to give back.
     */
    public void apply() {
    }
}
