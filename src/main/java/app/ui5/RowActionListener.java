package app.ui5;

//interface used to notify the host of row changes
public interface RowActionListener {

    /**
     * CollectionFilterAdapter holds an implementation, including the ExpandableGroupListener it
     * accepts.
     */
    void removeItem(int index);

    void onRowSelected(int position);
}
