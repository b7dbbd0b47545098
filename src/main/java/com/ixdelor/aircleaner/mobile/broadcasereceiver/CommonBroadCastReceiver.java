/*
 * Runs one shared broadcast receiver that callers configure before broadcasts arrive. Ordered
 * broadcasts are aborted or let through by a flag, can get result extras attached, and are
 * reported to the callback's onAbortReceive; other broadcasts go to onNomalReceive. If a service
 * intent was set, each delivery also starts that service and passes its binder on. Callers use
 * getInstance, then optional setters, then registBroadCast; unRegistBroadCast unregisters and
 * drops the shared instance.
 */
package com.ixdelor.aircleaner.mobile.broadcasereceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.ixdelor.aircleaner.mobile.Manifest;

import java.util.HashMap;
import java.util.Map;

public class CommonBroadCastReceiver extends BroadcastReceiver {

    private static final String TAG = "CommonBroadCastReceiver";

    private Context mContext;
    private Map<Context, CommonBroadCastReceiver> mMap = new HashMap<Context, CommonBroadCastReceiver>();

    private boolean isAddExtras;
    private boolean isAbort;
    private boolean isService;
    private boolean isOrdered;
    private Bundle mExtras;
    private Intent mServiceIntent;
    private receiverCallBack mReceiverCallBack;

    private static final Object mLock = new Object();
    /**
     * The Context given on the first getInstance call is kept, and contexts passed to later calls
     * are ignored until clear sets this field back to null.
     */
    private static CommonBroadCastReceiver mInstance;

    private CommonBroadCastReceiver(Context context) {
        this.mContext = context;
        init();
    }

    public static CommonBroadCastReceiver getInstance(Context context) {
        synchronized (mLock) {
            if (mInstance == null) {
                mInstance = new CommonBroadCastReceiver(context);
            }
            return mInstance;
        }
    }

    private void init() {
        this.isAbort = false;
        this.isService = false;
        this.isAddExtras = false;
        this.mExtras = null;
        this.mServiceIntent = null;
    }

    /**
     * The callback and the map stay on this object, which getInstance simply stops returning.
     */
    private void clear() {
        this.isAbort = false;
        this.isService = false;
        this.isAddExtras = false;
        if (mExtras != null) {
            mExtras = null;
        }
        if (mServiceIntent != null) {
            mServiceIntent = null;
        }
        mInstance = null;
    }

    public void addExtras(String key, Bundle extras) {
        // Starts from the receiver's result extras (true asks for one to be created), else the
        // stored bundle or a new one. The given bundle goes under key, replacing any earlier one,
        // and onReceive publishes it only when isAddExtras is set.
        Bundle bd = getResultExtras(true);
        if (bd == null) {
            bd = mExtras != null ? mExtras : new Bundle();
        }
        bd.putBundle(key, extras);
        this.mExtras = bd;
    }

    public void initSrevice(Intent intent) {
        // From now on every delivery, ordered or not, starts this service.
        this.mServiceIntent = intent;
        this.isService = true;
    }

    public void registBroadCast(receiverCallBack callBack, String... action) {
        Log.v(TAG, "CommonBroadCastReceiver registBroadCast");

        // A second call with the same context does nothing: its callback and actions are ignored.
        if (mMap.containsKey(mContext)) {
            Log.v(TAG, "CommonBroadCastReceiver mMap.containsKey");
        } else {
            this.mReceiverCallBack = callBack;
            IntentFilter filter = new IntentFilter();
            for (String a : action) {
                filter.addAction(a);
            }
            // Only senders holding the app's signature permission reach the callback.
            mContext.registerReceiver(mInstance, filter, Manifest.permission.MIPUSH_RECEIVE, null);
            // The static instance is registered and stored, so unRegistBroadCast unregisters that
            // same object.
            mMap.put(mContext, mInstance);
        }
    }

    public void unRegistBroadCast() {
        Log.v(TAG, "CommonBroadCastReceiver unRegistBroadCast");

        CommonBroadCastReceiver receiver = null;
        if(mMap.containsKey(mContext)) {
            receiver = mMap.remove(mContext);
        }
        if(receiver != null) {
            mContext.unregisterReceiver(receiver);
        }
        // Runs even when nothing was registered.
        clear();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        isOrdered = isOrderedBroadcast();
        if(isOrdered) {
            if (this.isAbort) {
                // With isAbort true the callback then gets true from getAbortBroadcast; with false
                // the abort is cleared and the callback gets false.
                this.abortBroadcast();
            } else {
                this.clearAbortBroadcast();
            }
            if (this.isAddExtras) {
                if (mExtras != null) {
                    this.setResultExtras(mExtras);
                    Log.v(TAG, "CommonBroadCastReceiver addExtras success");
                } else {
                    Log.v(TAG, "CommonBroadCastReceiver addExtras null");
                }
            }
            Log.v(TAG, "CommonBroadCastReceiver onAbortReceive");
            if (mReceiverCallBack != null) {
                // mExtras is null here if addExtras was never called.
                mReceiverCallBack.onAbortReceive(this.getAbortBroadcast(), mExtras);
            }
        } else {
            Log.v(TAG, "CommonBroadCastReceiver onNomalReceive");
            if (mReceiverCallBack != null) {
                mReceiverCallBack.onNomalReceive(intent);
            }
        }

        if (this.isService) {
            if (mServiceIntent != null) {
                this.mContext.startService(mServiceIntent);
                // peekService gives a binder only for a service that is already bound, so iBinder
                // can be null.
                IBinder iBinder = this.peekService(mContext, mServiceIntent);
                Log.v(TAG, "CommonBroadCastReceiver onServiceReceive");
                if (mReceiverCallBack != null) {
                    mReceiverCallBack.onServiceReceive(iBinder);
                }
            } else {
                Log.v(TAG, "CommonBroadCastReceiver serviceIntent null");
            }
        }
    }

    /**
     * Read at the next delivery, not for one already handled.
     */
    public void setIsAbort(boolean isAbort) {
        this.isAbort = isAbort;
    }

    public void setIsAddExtras(boolean isAddExtras) {
        this.isAddExtras = isAddExtras;
    }

    public interface receiverCallBack {

        void onAbortReceive(boolean isAbort, Bundle extras);

        void onNomalReceive(Intent intent);

        void onServiceReceive(IBinder iBinder);
    }
}
