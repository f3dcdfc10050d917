/*
 * Receives the result of a last-known-location task for the map activity: it stores the location
 * on the activity, refreshes the activity's display and zooms the map to it. An instance built
 * without arguments instead holds another object and adds camera capture request options to it,
 * under an id made from each key's name. Which role an instance can serve depends only on the
 * constructor used, because delegate is final.
 */
package app.map;

import android.hardware.camera2.CaptureRequest;
import android.location.Location;

import androidx.camera.core.impl.q0_2;
import androidx.camera.core.impl.r0_2;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.evdenor.xnapppresales.map.VelmetixMapActivity;

import v.v_2;

import app.util4.AppHelper;

/**
 * onComplete casts delegate to VelmetixMapActivity, so it works only after the activity constructor.
 * setCaptureRequestOption casts it the other way and needs the no-argument constructor.
 */
public final class LastLocationListener implements OnCompleteListener<Location>, v_2
{
    //the map activity, or the camera options bundle when created without arguments
    public final Object delegate;

    public LastLocationListener()
    {
        delegate = r0_2.y();
    }

    public LastLocationListener(final VelmetixMapActivity activity)
    {
        this.delegate = activity;
    }

    /**
     * The id is the fixed prefix plus the key's name. A key named android.control.aeMode becomes
     * camera2.captureRequest.option.android.control.aeMode, and the option built from that id and
     * the key itself is handed to delegate with the value.
     */
    public void setCaptureRequestOption(CaptureRequest.Key key, Object value)
    {
        androidx.camera.core.impl.b_2 stemOption = o.a_2.t;
        String id = "camera2.captureRequest.option." + key.getName();
        androidx.camera.core.impl.b_2 option = new androidx.camera.core.impl.b_2(id, Object.class, key);
        ((r0_2) delegate).B(option, value);
    }

    @Override
    public void onComplete(Task<Location> task)
    {
        // The cast sits outside the try, so a ClassCastException from the wrong constructor
        // reaches the caller unlogged.
        VelmetixMapActivity activity = (VelmetixMapActivity) delegate;
        try
        {
            // A failed task is ignored. The display refreshes even for a null result, but the
            // camera zooms to level 12 only when a location exists.
            if(task.isSuccessful())
            {
                activity.currentLocation = task.getResult();
                activity.showCurrentLocation();
                if(activity.currentLocation != null)
                {
                    activity.map.animateCamera(
                            CameraUpdateFactory.newLatLngZoom(
                                    new LatLng(activity.currentLocation.getLatitude(), activity.currentLocation.getLongitude()),
                                    12));
                }
            }
        }
        catch (Exception ex)
        {
            AppHelper.logException("addOnCompleteListener:onComplete", ex, LastLocationListener.class.getSimpleName());
        }
    }

    @Override
    public q0_2 a()
    {
        throw null;
    }
}
