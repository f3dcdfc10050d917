package app.map;

import java.io.File;
import java.io.FileFilter;

/**
 * Picks the customer profile pictures out of the "Customer Profile" folder: the camera screens save
 * them as routeKey_customerCode.jpg, so only .jpg files are listed.
 */
public final class ProfileImageFilter implements FileFilter {

    @Override
    public boolean accept(File file) {
        return file.isFile() && file.getName().toLowerCase().endsWith(".jpg");
    }
}
