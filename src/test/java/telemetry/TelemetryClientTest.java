/*
 * Drives TelemetryClient end to end under Robolectric against PlayServicesStandIn, and each test
 * installs its own instance. One test checks that a logged record reaches the service with
 * identical bytes. The other deletes the Play services package and expects the task to fail with
 * an ApiException carrying SERVICE_MISSING, with nothing received.
 */
package telemetry;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Parcel;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.internal.MethodInvocation;
import com.google.android.gms.common.internal.TelemetryData;
import com.google.android.gms.common.internal.TelemetryLoggingOptions;
import com.google.android.gms.tasks.Task;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import playservices.PlayServicesStandIn;

@RunWith(RobolectricTestRunner.class)
public class TelemetryClientTest {
    private final Application application = RuntimeEnvironment.getApplication();

    /**
     * This one record is shared by both tests and compared after its trip through the binder.
     */
    private final TelemetryData record =
            new TelemetryData(3, List.of(new MethodInvocation(7, 0, 1, 100L, 160L, "client", null, 2)));

    /** Each test names its own api: the library keeps a connected client per api across tests. */
    private Task<Void> log(String api) throws InterruptedException {
        // A fresh client is built on each call; only the api name differs between tests.
        TelemetryClient client = new TelemetryClient(application, TelemetryLoggingOptions.builder().setApi(api).build());
        Task<Void> task = client.log(record);
        // await can return with the task still pending, so the assertions that follow also catch a
        // timeout.
        PlayServicesStandIn.await(task);
        return task;
    }

    /**
     * Received records are new objects parsed from a parcel, so equality is checked on their
     * marshalled bytes.
     */
    private static byte[] bytes(TelemetryData telemetryData) {
        Parcel parcel = Parcel.obtain();
        telemetryData.writeToParcel(parcel, 0);
        byte[] bytes = parcel.marshall();
        parcel.recycle();
        return bytes;
    }

    @Test
    public void loggedRecordArrivesUnchanged() throws InterruptedException {
        PlayServicesStandIn playServices = PlayServicesStandIn.install(application);

        Task<Void> task = log("arrives");

        assertTrue(task.isSuccessful());
        assertEquals(1, playServices.received().size());
        // Equal arrays show that every field survived the write, transact and createFromParcel
        // path.
        assertArrayEquals(bytes(record), bytes(playServices.received().get(0)));
    }

    @Test
    public void withoutPlayServicesTheTaskFailsWithServiceMissing() throws InterruptedException {
        PlayServicesStandIn playServices = PlayServicesStandIn.install(application);
        // The bind target stays registered, but the shadowed availability check now hits
        // NameNotFoundException and returns SERVICE_MISSING, so no transaction reaches the
        // service.
        shadowOf(application.getPackageManager()).deletePackage(GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_PACKAGE);

        Task<Void> task = log("missing");

        // The check is for completion and not success, since here the task is expected to fail.
        assertTrue(task.isComplete());
        // If the exception has another type, the cast throws and the test fails; a null exception
        // fails it on the next line.
        ApiException failure = (ApiException) task.getException();
        assertEquals(ConnectionResult.SERVICE_MISSING, failure.getStatus().getConnectionResult().getErrorCode());
        assertTrue(playServices.received().isEmpty());
    }
}
