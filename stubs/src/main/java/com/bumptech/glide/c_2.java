// Stand-in for a shrunk CameraX helper that ended up under Glide's package (no published class has this
// name): picks the camera id to leave out for a lens facing.
package com.bumptech.glide;

public final class c_2 {
    private c_2() {
    }

    /**
     * The id of a camera of that lens facing that must not be offered, or null. This stand-in knows no
     * camera that has to be left out, so every camera stays available.
     */
    public static String a(q.m_2 manager, Integer lensFacing) {
        return null;
    }
}
