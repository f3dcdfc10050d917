package app.soap.message;

/**
 * One HTTP response header (a header with several values gives one entry per value).
 */
public class HeaderEntry {
	public String name;
	public String value;
}
