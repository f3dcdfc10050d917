package app.ui5;

import com.evdenor.xnapppresales.structures.ProductHierarchyData;

/**
 * Callback interface that delivers one selected ProductHierarchyData object to its implementer.
 */
public interface ProductHierarchyListener {
    void onSelected(ProductHierarchyData data);
}
