/*
 * Serves two separate paths. On the camera path, the constructor builds the list of usable camera
 * IDs once, taking either every ID the CameraManager reports or only those the optional selector
 * returns. getCameraInfo caches one info object per ID, and createCamera builds a camera only for
 * IDs in that list. On the menu path, onItemSelected copies the chosen option into the button, its
 * Group tag and the matching form field, reloads the dependent pick lists on the CustomerAddEditV1
 * target and hides the popup.
 */
package app.ui2;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.widget.Button;

import app.data.VoidTransactionService;
import app.model2.FormField;
import app.model2.Group;
import app.ui4.OptionMenuPopup;
import app.ui5.ItemSelectListener;
import app.util4.AppHelper;

import com.evdenor.xnapppresales.forms.CustomerAddEditV1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Two unrelated uses share these fields. The camera constructor stores a HashMap cache, a thread
 * config, t0.g_2 and q.m_2. The menu constructor stores a MultiActionClickListener, a Button, labels,
 * String[] options and a popup. Each method works only on the fields set by its matching
 * constructor.
 */
public final class CameraSelector implements ItemSelectListener {

    public final Object cache;
    /**
     * Camera path: the accepted IDs checked by createCamera. Menu path: the button labels, indexed
     * in step with values.
     */
    public final ArrayList cameraIds;
    public final Object manager;
    public final Object source;
    public final Object values;

    public CameraSelector(Context context, androidx.camera.core.impl.a_2 threadConfig, v.j_2 availableCamerasSelector) throws v.c1_2 {
        this.cache = new HashMap();
        this.source = threadConfig;
        this.values = new t0.g_2(2);
        // manager is set before the ID scan because getCameraInfo, which is called inside the
        // loop, reads it together with the cache set above.
        this.manager = q.m_2.a(context, threadConfig.b);
        try {
            ArrayList availableIds = new ArrayList();
            q.m_2.Impl voidTransactionService = ((q.m_2) this.manager).a;
            CameraManager cameraManager = (CameraManager) voidTransactionService.owner;
            try {
                int i = 0;
                String[] cameraIdList = cameraManager.getCameraIdList();
                // Without a selector, every reported ID is kept in the array's order.
                if (availableCamerasSelector == null) {
                    int length = cameraIdList.length;
                    while (i < length) {
                        availableIds.add(cameraIdList[i]);
                        i++;
                    }
                } else {
                    // The ID returned by com.bumptech.glide.c_2.a is left out of the infos handed
                    // to the selector, and only IDs from the selector's result are kept, read from
                    // each element's a field.
                    String skippedId = com.bumptech.glide.c_2.a((q.m_2) this.manager, availableCamerasSelector.c());
                    ArrayList cameraInfos = new ArrayList();
                    int length2 = cameraIdList.length;
                    while (i < length2) {
                        String cameraId = cameraIdList[i];
                        if (!cameraId.equals(skippedId)) {
                            cameraInfos.add(getCameraInfo(cameraId));
                        }
                        i++;
                    }
                    Iterator it = availableCamerasSelector.a(cameraInfos).iterator();
                    while (it.hasNext()) {
                        p.t cameraInfo = (p.t) it.next();
                        availableIds.add(cameraInfo.a);
                    }
                }
                this.cameraIds = availableIds;
            } catch (CameraAccessException e) {
                // A CameraAccessException is wrapped in q.a_2, which the outer handler wraps
                // again, so failures raised inside this try reach the caller as v.c1_2.
                throw new q.a_2(e);
            }
        } catch (q.a_2 e) {
            throw new v.c1_2(new v.k_2(e));
        } catch (v.k_2 e) {
            throw new v.c1_2(e);
        }
    }

    public final p.r_2 createCamera(String str) throws v.k_2 {
        // Only IDs accepted by the constructor pass; any other ID throws IllegalArgumentException,
        // not the declared v.k_2.
        if (this.cameraIds.contains(str)) {
            return new p.r_2((q.m_2) this.manager, str, getCameraInfo(str), (t0.g_2) this.values, ((androidx.camera.core.impl.a_2) this.source).a, ((androidx.camera.core.impl.a_2) this.source).b);
        }
        throw new IllegalArgumentException("The given camera id is not on the available camera id list.");
    }

    public final p.t getCameraInfo(String str) throws v.k_2 {
        p.t cameraInfo;
        HashMap hashMap = (HashMap) this.cache;
        try {
            // An info object is built on the first request for an ID and reused afterwards, so
            // repeated createCamera calls for one ID share it.
            cameraInfo = (p.t) hashMap.get(str);
            if (cameraInfo == null) {
                cameraInfo = new p.t(str, ((q.m_2) this.manager).b(str));
                hashMap.put(str, cameraInfo);
            }
        } catch (q.a_2 e) {
            throw new v.k_2(e);
        }
        return cameraInfo;
    }

    public CameraSelector(MultiActionClickListener selectListener, Button button, ArrayList cameraIds, ArrayList values, OptionMenuPopup optionMenuPopup) {
        this.cache = selectListener;
        this.source = button;
        this.cameraIds = cameraIds;
        this.values = values;
        this.manager = optionMenuPopup;
    }

    @Override
    public void onItemSelected(int i) {
        // Position i indexes labels and options in step. Each option is a String[]: its [0]
        // becomes the group name and the field value, and its [1] is passed to load(49, ...).
        ArrayList labels = this.cameraIds;
        Button button = (Button) this.source;
        button.setText((CharSequence) labels.get(i));
        // The Group tag's level selects which entry of the form's views list receives the chosen
        // value.
        Group group = (Group) button.getTag();
        ArrayList options = (ArrayList) this.values;
        group.name = ((String[]) options.get(i))[0];
        button.setTag(group);
        MultiActionClickListener selectListener = (MultiActionClickListener) this.cache;
        ((FormField) ((CustomerAddEditV1) selectListener.target).views.get(group.level)).value = ((String[]) options.get(i))[0];
        CustomerAddEditV1 customerAddEditV1 = (CustomerAddEditV1) selectListener.target;
        customerAddEditV1.stateItems = customerAddEditV1.load(49, ((String[]) options.get(i))[1]);
        Iterator it = ((CustomerAddEditV1) selectListener.target).views.iterator();
        while (it.hasNext()) {
            FormField formField = (FormField) it.next();
            // Type-49 fields get a new pick list, a blank button and a blank stored value.
            // Types 50 to 52 also have their value blanked, and the district, town and
            // village lists are emptied.
            if (formField.fieldTypeId.equals(Integer.toString(49))) {
                Group fieldGroup = (Group) formField.view.getTag();
                fieldGroup.children = ((CustomerAddEditV1) selectListener.target).getPickupListValues(formField);
                fieldGroup.name = "";
                formField.value = "";
                ((Button) formField.view).setText("");
            } else if (formField.fieldTypeId.equals(Integer.toString(50)) || formField.fieldTypeId.equals(Integer.toString(51)) || formField.fieldTypeId.equals(Integer.toString(52))) {
                ((CustomerAddEditV1) selectListener.target).districtItems.clear();
                ((CustomerAddEditV1) selectListener.target).townItems.clear();
                ((CustomerAddEditV1) selectListener.target).villageItems.clear();
                Group fieldGroup = (Group) formField.view.getTag();
                fieldGroup.children = ((CustomerAddEditV1) selectListener.target).getPickupListValues(formField);
                fieldGroup.name = "";
                formField.value = "";
                ((Button) formField.view).setText("");
            }
        }
        // The log line and hideMenu run only after every dependent field has been reset, so an
        // exception above skips both and leaves the menu open.
        AppHelper.writeLogWithLevel(2, "Reason change " + ((String) labels.get(i)), CameraSelector.class.getSimpleName(), "TRACE");
        ((OptionMenuPopup) this.manager).hideMenu();
    }
}
