/*
 * Callback interface with one method, which receives the position of the item the user selected.
 */
package app.ui5;

public interface ItemSelectListener{

    void onItemSelected( int position );

}
