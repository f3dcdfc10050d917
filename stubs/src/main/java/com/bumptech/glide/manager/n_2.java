// Stand-in for a Glide request-manager role (a minified internal with no public counterpart in Glide
// 4.16): a marker the project's classes implement; they call none of its members.
package com.bumptech.glide.manager;

public interface n_2 {
}
