package telemetry;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.common.internal.TelemetryData;

/**
 * The telemetry service that Google Play services runs on the device. Its binder's interface
 * descriptor is DESCRIPTOR; a call writes the interface token, then the TelemetryData parcelable.
 */
public interface TelemetryService extends IInterface {
    String DESCRIPTOR = "telemetry.TelemetryService";

    String START_ACTION = "telemetry.TelemetryService.START";

    void logTelemetryData(TelemetryData telemetryData) throws RemoteException;
}
