/*
 * Stand-in for JavaPOS (jpos.*, with the Bixolon service layer): not served on Maven Central; only
 * the members this project calls. The image scanner control, named by its bean info; no JavaPOS
 * device service is present, so no device opens.
 */
package jpos;

public class ImageScanner extends BaseJposControl {
}
