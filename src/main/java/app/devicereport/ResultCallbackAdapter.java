package app.devicereport;

import android.content.ContentResolver;
import android.location.Location;
import android.net.Uri;

import c3.d0_2;
import c3.e0_2;
import c3.t;
import c3.u_2;
import c3.z_2;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.evdenor.xnapppresales.xnappdevicecheck.MapsActivity;

import app.util4.AppHelper;

import v.h0_2;

/**
 * One adapter used for several callbacks; the type target must have depends on the method called.
 * a() needs a ContentResolver, onComplete needs a MapsActivity, and onFailure needs an h0_2.
 */
public final class ResultCallbackAdapter
        implements OnCompleteListener, u_2, d0_2, y.c_2 {
    public final Object target;

    public ResultCallbackAdapter(Object target) {

        this.target = target;
    }

    @Override
    public com.bumptech.glide.load.data.e_2 a(Uri uri) {
        return new com.bumptech.glide.load.data.a_2((ContentResolver) target, uri, 1);
    }

    @Override
    public t o(z_2 multiModelLoaderFactory) {
        return new e0_2(this);
    }

    @Override
    public void onComplete(Task task) {
        MapsActivity activity = (MapsActivity) target;
        try {
            // An unsuccessful task changes nothing. setCurrentLocation runs even when the result
            // is null, but the camera only moves to a non-null location, at zoom 12.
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
        Void sVariable = (Void) obj;
    }
}
