/*
 * Serves several callback roles, and target is cast to a different type in each. It is a
 * ContentResolver when building Glide file-descriptor fetchers, a MapsActivity when a location
 * Task completes, and h0_2 when a future fails. An instance should only be used in the role its
 * target fits; any other use throws ClassCastException.
 */
package app.devicereport;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.data.FileDescriptorLocalUriFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.model.UriLoader;
import com.google.common.util.concurrent.FutureCallback;
import android.content.ContentResolver;
import android.location.Location;
import android.net.Uri;


import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.evdenor.xnapppresales.xnappdevicecheck.MapsActivity;

import app.util4.AppHelper;

import v.h0_2;

public final class ResultCallbackAdapter
        implements OnCompleteListener, ModelLoaderFactory, UriLoader.LocalUriFetcherFactory, FutureCallback {
    public final Object target;

    public ResultCallbackAdapter(Object target) {

        this.target = target;
    }

    @Override
    public DataFetcher build(Uri uri) {
        return new FileDescriptorLocalUriFetcher((ContentResolver) target, uri);
    }

    @Override
    public ModelLoader build(MultiModelLoaderFactory multiModelLoaderFactory) {
        return new UriLoader(this);
    }

    @Override
    public void teardown() {
    }

    @Override
    public void onComplete(Task task) {
        MapsActivity activity = (MapsActivity) target;
        try {
            // A failed task is ignored. On success lastLocation may be null and setCurrentLocation
            // is still called, but the camera animates to zoom 12 only when there is a location.
            if (task.isSuccessful()) {
                activity.lastLocation = (Location) task.getResult();
                MapsActivity.setCurrentLocation(activity);
                if (activity.lastLocation != null) {
                    activity.map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(activity.lastLocation.getLatitude(), activity.lastLocation.getLongitude()), 12.0f));
                }
            }
        } catch (Exception ex) {
            AppHelper.logException("addOnCompleteListener:onComplete", ex, ResultCallbackAdapter.class.getSimpleName());
        }
    }

    @Override
    public void onFailure(Throwable throwable) {
        ((h0_2) target).close();
    }

    @Override
    public void onSuccess(Object obj) {
        // The success value is cast and discarded; nothing else happens on success.
        Void sVariable = (Void) obj;
    }
}
