/*
 * Connects to the telemetry service through the GmsClient machinery: it names START_ACTION for
 * binding and DESCRIPTOR for checking the service. It wraps the binder it receives in a
 * hand-written TelemetryService proxy, and attaches the options' Bundle to the get-service
 * request.
 */
package telemetry;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.GmsClient;
import com.google.android.gms.common.internal.TelemetryData;
import com.google.android.gms.common.internal.TelemetryLoggingOptions;

/** Connection to Play services' telemetry service; getService() is the TelemetryService. */
public final class TelemetryServiceClient extends GmsClient<TelemetryService> {
    private static final int SERVICE_ID = 0;

    /**
     * Kept only to supply getGetServiceRequestExtraArgs.
     */
    private final TelemetryLoggingOptions options;

    public TelemetryServiceClient(Context context, Looper looper, ClientSettings clientSettings,
            TelemetryLoggingOptions options, ConnectionCallbacks connectionCallbacks,
            OnConnectionFailedListener onConnectionFailedListener) {
        super(context, looper, SERVICE_ID, clientSettings, connectionCallbacks, onConnectionFailedListener);
        this.options = options;
    }

    @Override
    protected final String getStartServiceAction() {
        return TelemetryService.START_ACTION;
    }

    @Override
    protected final String getServiceDescriptor() {
        return TelemetryService.DESCRIPTOR;
    }

    @Override
    protected final TelemetryService createServiceInterface(IBinder binder) {
        // A hand-written proxy in place of a generated stub; asBinder hands back the raw binder
        // that the library gave.
        return new TelemetryService() {
            @Override
            public IBinder asBinder() {
                return binder;
            }

            @Override
            public void logTelemetryData(TelemetryData telemetryData) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    // The token must come before the parcelable, because the receiving side calls
                    // enforceInterface and then reads TelemetryData from the same position.
                    data.writeInterfaceToken(TelemetryService.DESCRIPTOR);
                    telemetryData.writeToParcel(data, 0);
                    // FLAG_ONEWAY with a null reply makes the call return without waiting for the
                    // service, so nothing comes back; transact's boolean result is ignored.
                    binder.transact(IBinder.FIRST_CALL_TRANSACTION, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // The recycle sits in finally, so the parcel returns to the pool even when
                    // writeToParcel or transact throws.
                    data.recycle();
                }
            }
        };
    }

    @Override
    protected final Bundle getGetServiceRequestExtraArgs() {
        return options.zaa();
    }
}
