// Stand-in for Glide's decode-job run reason (an engine internal, package-private in Glide 4.16).
package app.load;

public enum LoadAction {
    SWITCH_TO_SOURCE_SERVICE
}
