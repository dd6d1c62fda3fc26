/*
 * Requests runtime permissions through a provider and reports the outcome to one pending callback.
 * requestPermissions2 stores the callback and checks current grants. It then either reports
 * success at once or asks the provider to request the permissions. The host must forward results
 * to onPermissionsResult, which acts only on the matching request code. Both paths report through
 * dispatchResult, which posts to the main thread and clears the stored callback, so that callback
 * runs at most once.
 */
package app.permission;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class PermissionHelper implements PermissionRequester {

    /**
     * Only one callback is held; a new request replaces an earlier one that has not yet been
     * answered.
     */
    private Function2<? super Boolean, ? super List<String>, Unit> _pendingCallback;
    private final Handler handler;
    /**
     * Read once from the provider at construction; results carrying any other code are ignored.
     */
    private final int requestCode;
    private final PermissionProvider provider;

    public PermissionHelper(PermissionProvider provider) {
        this.provider = provider;
        this.requestCode = provider.getRequestCode();
        this.handler = new Handler(Looper.getMainLooper());
    }

    public static final Function2 getPendingCallback(PermissionHelper helper){
        return helper._pendingCallback;
    }

    public static final void setPendingCallback(PermissionHelper helper, Function2 value){
        helper._pendingCallback=value;
    }

    /**
     * The callback is read when the posted runnable runs, not when it is posted. It is cleared
     * before the call, so a request made from inside the callback keeps its own new callback.
     */
    private void dispatchResult(final boolean granted, final List<String> permissions) {
        handler.post(new Runnable() {
            @Override
            public final void run() {
                // Take and clear the pending callback before invoking it.
                Function2 callback = getPendingCallback(PermissionHelper.this);
                setPendingCallback(PermissionHelper.this, null);
                if (callback != null) {
                    callback.invoke(granted, permissions);
                }
            }
        });
    }

    @Override
    public void requestPermissions2(String[] permissions, Function2<? super Boolean, ? super List<String>, Unit> callback) {
        _pendingCallback = callback;
        Map<String, Integer> permissionsMap = this.checkPermissions(permissions);
        Iterable<String> keys = permissionsMap.keySet();
        Collection<String> grantedCollection = new ArrayList<>();
        Iterator<String> iterator = keys.iterator();

        while(iterator.hasNext()) {
            String permission = iterator.next();
            Integer result = permissionsMap.get(permission);
            boolean isGranted;
            // A permission counts as granted only when checkSelfPermission returned 0, which is
            // PERMISSION_GRANTED.
            if(result != null && result == 0) {
                isGranted = true;
            } else {
                isGranted = false;
            }

            if(isGranted) {
                grantedCollection.add(permission);
            }
        }

        List<String> granted = (List<String>)grantedCollection;
        // When everything is already granted, the result is dispatched without asking. An empty
        // array also matches, since 0 equals 0, and reports true. A null context leaves the map
        // empty, so any non-empty request goes to the provider.
        if(granted.size() == permissions.length) {
            this.dispatchResult(true, kotlin.collections.ArraysKt.toList(permissions));
        } else {
            this.provider.requestPermissions(permissions, this.requestCode);
        }
    }

    @Override
    public boolean hasPermissions(String[] permissions) {
        Context context = this.provider.getContext();
        // Returns false when there is no context. Otherwise it returns true only if every
        // permission is granted, stopping at the first that is not; an empty array gives true.
        boolean result = false;
        if(context != null) {
            int count = permissions.length;

            for(int i = 0; i < count; ++i) {
                String permission = permissions[i];
                if(!(androidx.core.content.ContextCompat.checkSelfPermission(context, permission) == 0)) {
                    return false;
                }
            }

            result = true;
        }

        return result;
    }

    /**
     * Maps each permission to its checkSelfPermission result. Repeated names collapse into one
     * key, so a request naming a permission twice never takes the already-granted path. A null
     * context yields an empty map.
     */
    public Map<String, Integer> checkPermissions(String[] permissions) {
        Map<String, Integer> results = new HashMap<>();
        Context context = this.provider.getContext();
        if(context != null) {
            int count = permissions.length;

            for(int i = 0; i < count; ++i) {
                String each = permissions[i];
                int permission = androidx.core.content.ContextCompat.checkSelfPermission(context, each);
                results.put(each, permission);
            }
        }

        return results;
    }

    public final void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(requestCode == this.requestCode) {
            List<String> currGranted = new ArrayList<>();
            int index = 0;
            int count = permissions.length;

            for(int i = 0; i < count; ++i) {
                String permission = permissions[i];
                // index advances with i, so each permission is paired with the result at the same
                // position.
                int resultIndex = index++;
                boolean isGranted;
                // An interrupted request can deliver fewer results than permissions.
                if(resultIndex < grantResults.length && grantResults[resultIndex] == 0) {
                    isGranted = true;
                } else {
                    isGranted = false;
                }

                if(isGranted) {
                    currGranted.add(permission);
                }
            }

            boolean allGranted;
            // All-granted needs a non-empty array with every entry granted. Example: permissions A
            // and B with results [0] grant only A, so the callback gets false and [A]. An empty
            // array gives false with an empty list.
            if(permissions.length > 0 && currGranted.size() == permissions.length) {
                allGranted = true;
            } else {
                allGranted = false;
            }

            this.dispatchResult(allGranted, currGranted);
        }
    }

    /**
     * Host side of the helper: supplies the request code and context, and performs the platform
     * permission request.
     */
    public interface PermissionProvider {
        int getRequestCode();

        Context getContext();

        void requestPermissions(String[] permissions, int requestCode);

        final class PermissionProviderHelper {
            public static int getRequestCode(PermissionProvider provider) {
                // Masks the string's hash to its low 16 bits, giving a value from 0 to 65535; for
                // example, a hash of -1 becomes 65535.
                return provider.toString().hashCode() & 0xffff;
            }
        }
    }
}
