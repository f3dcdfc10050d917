package app.util4;

/**
 * Represents a file entry which has directory and file name
 */
public class FileEntry{
    /**
     * Directory of file
     */
    public String directory="";

    /**
     * Name of file
     */
    public String fileName="";
}
