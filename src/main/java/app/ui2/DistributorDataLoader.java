/*
 * One object serves three unrelated interfaces, and each method reads source as a different type.
 * rewindAndGet expects a ByteBuffer, create expects a ThreadSafeCollections, and onItemSelected
 * expects a ConfigAdvancedSettingsV1. Each instance is therefore usable only through the interface
 * that matches what it was given.
 */
package app.ui2;

import com.evdenor.xnapppresales.forms.ConfigAdvancedSettingsV1;

import app.data.ThreadSafeCollections;
import app.executor.DelegatingExecutorService;
import app.report.EodReportBuilder;
import app.ui5.ItemSelectListener;
import app.util4.AppHelper;
import com.bumptech.glide.load.data.DataRewinder;
import flow.PoolFactory;
import y2.ResourceListener;
import y2.ResourceSnapshot;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class DistributorDataLoader implements ItemSelectListener, DataRewinder, PoolFactory {

    public final Object source;

    public DistributorDataLoader(final Object source) {
        this.source = source;
    }

    @Override
    public Object rewindAndGet() {
        ((Buffer)source).position(0);
        return (ByteBuffer)source;
    }

    @Override
    public Object create() {
        return new ResourceSnapshot((DelegatingExecutorService)((ThreadSafeCollections)source).source, (DelegatingExecutorService)((ThreadSafeCollections)source).lock, (DelegatingExecutorService)((ThreadSafeCollections)source).primaryItems, (DelegatingExecutorService)((ThreadSafeCollections)source).secondaryItems, (ResourceListener)((ThreadSafeCollections)source).listeners, (ResourceListener)((ThreadSafeCollections)source).entries, (EodReportBuilder)((ThreadSafeCollections)source).extra);
    }

    /**
     * Nothing is held that needs releasing.
     */
    @Override
    public void cleanup() {}

    /**
     * Requires a ConfigAdvancedSettingsV1 source, and position must index yesNoOptions. Text and
     * tag both receive the chosen option, then the menu is hidden.
     */
    @Override
    public void onItemSelected(int position) {
        ((ConfigAdvancedSettingsV1)this.source).multiDistributorButton.setText((CharSequence)((ConfigAdvancedSettingsV1)this.source).yesNoOptions.get(position));
        ((ConfigAdvancedSettingsV1)this.source).multiDistributorButton.setTag(((ConfigAdvancedSettingsV1)this.source).yesNoOptions.get(position));
        // Logged at level 2 under the TRACE tag with the chosen option text.
        AppHelper.writeLogWithLevel(2, "multi distrobutore " + (String)((ConfigAdvancedSettingsV1)this.source).yesNoOptions.get(position), DistributorDataLoader.class.getSimpleName(), "TRACE");
        ((ConfigAdvancedSettingsV1)this.source).selectionDialog.hideMenu();
    }
}
