/*
 * Maps this module's five data-bound layouts to their binding classes, and tags and property ids
 * back to names. A static SparseIntArray turns a resource layout id into a small internal id.
 * getDataBinder branches on that id, checks the root view's tag against the exact expected string
 * and builds the matching binding. getLayoutId goes the other way, from tag string to resource id,
 * while convertBrIdToString turns the ids in BR into property names. Unknown layouts, tags or ids
 * give null or zero, and collectDependencies supplies two more mappers.
 */
package com.dalredor.myedgeconnect;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dalredor.myedgeconnect.databinding.ActivityLogInBindingImpl;
import com.dalredor.myedgeconnect.databinding.ActivityMachinesListBindingImpl;
import com.dalredor.myedgeconnect.databinding.ActivityMachinesWebViewBindingImpl;
import com.dalredor.myedgeconnect.databinding.ActivitySettingsBindingImpl;
import com.dalredor.myedgeconnect.databinding.ItemMachineBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    private static final int LAYOUT_ACTIVITYLOGIN = 1;
    private static final int LAYOUT_ACTIVITYMACHINESLIST = 2;
    private static final int LAYOUT_ACTIVITYMACHINESWEBVIEW = 3;
    private static final int LAYOUT_ACTIVITYSETTINGS = 4;
    private static final int LAYOUT_ITEMMACHINE = 5;
    /**
     * Keyed by resource layout id, with internal ids 1 to 5 as values. A key that was never put
     * reads back as 0.
     */
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(5);

    static {
        // Zero is never an internal id, because it means not found.
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_log_in, LAYOUT_ACTIVITYLOGIN);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_machines_list, LAYOUT_ACTIVITYMACHINESLIST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_machines_web_view, LAYOUT_ACTIVITYMACHINESWEBVIEW);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_settings, LAYOUT_ACTIVITYSETTINGS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_machine, LAYOUT_ITEMMACHINE);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // SparseIntArray.get gives 0 for a layout id it doesn't hold, so layouts from other
        // modules fail the check below and end at the null return.
        int internalLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);

        if (internalLayoutId > 0) {
            // Each of the five layouts is matched by its tag, so a known layout whose view has no
            // tag fails here instead of returning null.
            Object tag = view.getTag();

            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }

            // For example, R.layout.activity_log_in maps to internal id 1, and only the tag
            // "layout/activity_log_in_0" passes. Any other tag throws IllegalArgumentException
            // with the value received.
            if (internalLayoutId == LAYOUT_ACTIVITYLOGIN) {
                if (!"layout/activity_log_in_0".equals(tag)) {
                    throw new IllegalArgumentException("The tag for activity_log_in is invalid. Received: " + tag);
                }

                return new ActivityLogInBindingImpl(component, view);
            } else if (internalLayoutId == LAYOUT_ACTIVITYMACHINESLIST) {
                if (!"layout/activity_machines_list_0".equals(tag)) {
                    throw new IllegalArgumentException("The tag for activity_machines_list is invalid. Received: " + tag);
                }

                return new ActivityMachinesListBindingImpl(component, view);
            } else if (internalLayoutId == LAYOUT_ACTIVITYMACHINESWEBVIEW) {
                if (!"layout/activity_machines_web_view_0".equals(tag)) {
                    throw new IllegalArgumentException("The tag for activity_machines_web_view is invalid. Received: " + tag);
                }

                return new ActivityMachinesWebViewBindingImpl(component, view);
            } else if (internalLayoutId == LAYOUT_ACTIVITYSETTINGS) {
                if (!"layout/activity_settings_0".equals(tag)) {
                    throw new IllegalArgumentException("The tag for activity_settings is invalid. Received: " + tag);
                }

                return new ActivitySettingsBindingImpl(component, view);
            } else if (internalLayoutId == LAYOUT_ITEMMACHINE) {
                if (!"layout/item_machine_0".equals(tag)) {
                    throw new IllegalArgumentException("The tag for item_machine is invalid. Received: " + tag);
                }

                return new ItemMachineBindingImpl(component, view);
            }
        }
        // Reached only for layout ids absent from the lookup, because every value stored there is
        // 1 to 5 and each has a branch that returns or throws.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // None of the five layouts is built from several root views, so null is returned for an
        // empty array, an unknown layout, or a tagged first view. Only a known layout whose first
        // view has no tag throws below.
        if (views == null || views.length == 0 || INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) <= 0 || views[0].getTag() != null) {
            return null;
        }

        throw new RuntimeException("view must have a tag");
    }

    @Override
    public int getLayoutId(String tag) {
        // A null tag gives 0, the same not-found value as a tag missing from the table.
        if (tag == null) {
            return 0;
        }

        // For example, "layout/item_machine_0" yields R.layout.item_machine. Any other string
        // misses, and null is mapped to 0 rather than unboxed.
        Integer integer = InnerLayoutIdLookup.sKeys.get(tag);

        return integer != null ? integer : 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // SparseArray.get returns null for any id outside 0 to 4.
        return InnerBrLookup.sKeys.get(localId);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // Returns a new list on each call, holding one mapper from the base adapters library and
        // one from the entities package.
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);

        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.dalredor.myedgeconnect.entities.DataBinderMapperImpl());

        return result;
    }

    /**
     * A nested holder, so its table is filled on first use by convertBrIdToString. Its ids and
     * names mirror the constants in BR.
     */
    private static class InnerBrLookup {
        static final SparseArray<String> sKeys = new SparseArray<String>(5);

        static {
            sKeys.put(1, "VM");
            sKeys.put(0, "_all");
            sKeys.put(2, "device");
            sKeys.put(3, "password");
            sKeys.put(4, "username");
        }
    }

    /**
     * Tag string to resource layout id, the reverse of INTERNAL_LAYOUT_ID_LOOKUP's keys. It is
     * filled on the first getLayoutId call with a non-null tag.
     */
    private static class InnerLayoutIdLookup {
        static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(5);

        static {
            sKeys.put("layout/activity_log_in_0", R.layout.activity_log_in);
            sKeys.put("layout/activity_machines_list_0", R.layout.activity_machines_list);
            sKeys.put("layout/activity_machines_web_view_0", R.layout.activity_machines_web_view);
            sKeys.put("layout/activity_settings_0", R.layout.activity_settings);
            sKeys.put("layout/item_machine_0", R.layout.item_machine);
        }
    }
}
