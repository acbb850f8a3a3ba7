/*
 * Sends TelemetryData records to a remote Play services telemetry service. A static block wires
 * the client key and builder into one shared Api that every instance hands to GoogleApi; log wraps
 * each record in a TelemetrySendCallback inside a TaskApiCall and submits it as a best-effort
 * write.
 */
package telemetry;

import android.content.Context;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.common.internal.TelemetryData;
import com.google.android.gms.common.internal.TelemetryLoggingClient;
import com.google.android.gms.common.internal.TelemetryLoggingOptions;
import com.google.android.gms.internal.base.zaf;
import com.google.android.gms.tasks.Task;

public final class TelemetryClient extends GoogleApi<TelemetryLoggingOptions> implements TelemetryLoggingClient {

    private static final Api.ClientKey<TelemetryServiceClient> CLIENT_KEY = new Api.ClientKey<>();

    private static final Api.AbstractClientBuilder<TelemetryServiceClient, TelemetryLoggingOptions> CLIENT_BUILDER;

    private static final Api<TelemetryLoggingOptions> API;

    public static final int VERSION;

    static {
        VERSION = 0;
        CLIENT_BUILDER = new TelemetryClientBuilder();
        // CLIENT_KEY is already set here, since its field initializer comes before this static
        // block in source order.
        API = new Api<>("ClientTelemetry.API", CLIENT_BUILDER, CLIENT_KEY);
    }

    public TelemetryClient(Context context, TelemetryLoggingOptions options) {
        super(context, API, options, GoogleApi.Settings.DEFAULT_SETTINGS);
    }

    @Override
    public final Task<Void> log(TelemetryData telemetryData) {
        TaskApiCall.Builder<TelemetryServiceClient, Void> builder = TaskApiCall.builder();
        builder.setFeatures(zaf.zaa);
        builder.setAutoResolveMissingFeatures(false);
        builder.run(new TelemetrySendCallback(telemetryData));
        // The returned Task resolves once TelemetrySendCallback's remote log call returns and sets
        // a null result.
        return doBestEffortWrite(builder.build());
    }
}
