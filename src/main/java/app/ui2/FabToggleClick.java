/*
 * Each click flips fabState and toggles the extended FAB between extended and shrunk. From false,
 * shrinking shows the down arrow and extending shows the up arrow. From true, the click also hides
 * the shared overlay and the scan label, always shows the up arrow, and gives the FAB a square
 * shape.
 */
package app.ui2;

import android.view.View;

import com.google.android.material.shape.ShapeAppearanceModel;
import com.evdenor.xnapppresales.forms.AssetTracking;
import com.evdenor.xnappsales.R;

/**
 * Toggles the asset tracking FAB: extends or shrinks the extended FAB, switches
 * the arrow drawable and flips {@code fabState}.
 */
public final class FabToggleClick implements View.OnClickListener {
    /** host activity that owns the FAB */
    public final AssetTracking screen;

    /** @param screen host activity that owns the FAB */
    public FabToggleClick(AssetTracking screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View view) {
        AssetTracking assetTracking = this.screen;
        if (!assetTracking.fabState) {
            assetTracking.fabState = Boolean.valueOf(true);
            if (assetTracking.extendedFab.isExtended()) {
                assetTracking.extendedFab.shrink();
                assetTracking.defaultFab.setImageResource(R.drawable.fab_down_arrow);
            } else {
                assetTracking.extendedFab.extend();
                assetTracking.defaultFab.setImageResource(R.drawable.fab_up_arrow);
            }
            assetTracking.fabState = Boolean.valueOf(true);
        } else {
            // overlayLayout is static on AssetTracking, so it is shared rather than read from this
            // screen instance.
            AssetTracking.overlayLayout.setVisibility(View.GONE);
            assetTracking.scanBarcodeLabel.setVisibility(View.GONE);
            if (assetTracking.extendedFab.isExtended()) {
                assetTracking.extendedFab.shrink();
            } else {
                assetTracking.extendedFab.extend();
            }
            assetTracking.defaultFab.setImageResource(R.drawable.fab_up_arrow);
            // The square shape is applied only on this path. The other path never changes the
            // shape.
            ShapeAppearanceModel shapeAppearanceModel = ShapeAppearanceModel.builder(assetTracking, R.style.ShapeAppearance_MaterialComponents_MediumComponent, R.style.fab_square).build();
            assetTracking.defaultFab.setShapeAppearanceModel(shapeAppearanceModel);
            assetTracking.fabState = Boolean.valueOf(false);
        }
    }
}
