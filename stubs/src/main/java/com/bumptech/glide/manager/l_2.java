// Stand-in for Glide's request-manager fragment (a minified internal with no public counterpart in
// Glide 4.16): only named in a toString.
package com.bumptech.glide.manager;

public class l_2 {
}
