package telemetry;

import android.os.RemoteException;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.common.internal.TelemetryData;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Remote call for one TelemetryData record. client is the connected TelemetryServiceClient and
 * source is the source of the task that TelemetryClient.log returns.
 */
public final class TelemetrySendCallback implements RemoteCall<TelemetryServiceClient, TaskCompletionSource<Void>> {
    public final TelemetryData telemetryData;

    public TelemetrySendCallback(TelemetryData telemetryData) {
        this.telemetryData = telemetryData;
    }

    @Override
    public final void accept(TelemetryServiceClient client, TaskCompletionSource<Void> source) throws RemoteException {
        client.getService().logTelemetryData(telemetryData);
        // Reached only if logTelemetryData returns. A RemoteException skips this line.
        source.setResult(null);
    }
}
