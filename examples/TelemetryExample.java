/*
 * Logs two TelemetryData records through TelemetryClient under Robolectric, with
 * PlayServicesStandIn installed on the application, and prints each log task's outcome. It then
 * prints the records that the installed telemetry service received. install must run before
 * client.log so that the Play services package and its bind target exist when the client connects.
 */
import android.app.Application;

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
import telemetry.TelemetryClient;

/** Logs two records through TelemetryClient to the Play services stand-in and prints what happened. */
@RunWith(RobolectricTestRunner.class)
public class TelemetryExample {
    @Test
    public void logTwoRecords() throws InterruptedException {
        Application application = RuntimeEnvironment.getApplication();
        // Installing first matters: without the package, the shadowed availability check returns
        // SERVICE_MISSING and the task fails.
        PlayServicesStandIn playServices = PlayServicesStandIn.install(application);
        TelemetryClient client = new TelemetryClient(application,
                TelemetryLoggingOptions.builder().setApi("example").build());
        for (int i = 1; i <= 2; i++) {
            // Record i gets id i and one invocation ending at 1000 + 50 * i, so record 2 ends at
            // 1100.
            TelemetryData record = new TelemetryData(i,
                    List.of(new MethodInvocation(i, 0, 0, 1000L, 1000L + 50 * i, null, null, 0)));
            Task<Void> task = client.log(record);
            // After about five seconds await returns even if the task is still pending; the print
            // reports that case as timed out.
            PlayServicesStandIn.await(task);
            System.out.println("log #" + i + ": " + (task.isSuccessful() ? "succeeded"
                    : task.isComplete() ? "failed: " + task.getException() : "timed out"));
        }
        // received() holds the records in the order the service's onTransact parsed them.
        for (TelemetryData record : playServices.received()) {
            System.out.println("received: record " + record.zaa() + " with " + record.zab().size()
                    + " method invocation(s)");
        }
    }
}
