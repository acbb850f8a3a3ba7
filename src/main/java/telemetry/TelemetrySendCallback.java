package telemetry;

import android.os.RemoteException;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.common.internal.TelemetryData;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Remote call for one TelemetryData record. obj is the connected TelemetryServiceClient and obj2
 * is the source of the task that TelemetryClient.log returns.
 */
public final class TelemetrySendCallback implements RemoteCall {
    public final TelemetryData telemetryData;

    public TelemetrySendCallback(TelemetryData telemetryData) {
        this.telemetryData = telemetryData;
    }

    @Override // com.google.android.gms.common.api.internal.RemoteCall
    public final void accept(Object obj, Object obj2) throws RemoteException {
        TelemetryServiceClient client = (TelemetryServiceClient) obj;
        TaskCompletionSource source = (TaskCompletionSource) obj2;
        // Reading the field makes sure TelemetryClient is initialized.
        int version = TelemetryClient.VERSION;
        ((TelemetryService) client.getService()).logTelemetryData(telemetryData);
        // Reached only if logTelemetryData returns. A RemoteException skips this line.
        source.setResult(null);
    }
}
