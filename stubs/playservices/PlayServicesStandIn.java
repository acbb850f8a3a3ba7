/*
 * Stand-in for Google Play services, the app that runs the telemetry service on a device and that
 * can't be had here. It is not Play services: under Robolectric it answers the client library's
 * availability question, hands the client a service broker for TelemetryService.START_ACTION, and
 * its telemetry service keeps each TelemetryData that arrives, in order.
 */
package playservices;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.android.gms.common.internal.FallbackServiceBroker;
import com.google.android.gms.common.internal.GetServiceRequest;
import com.google.android.gms.common.internal.IGmsCallbacks;
import com.google.android.gms.common.internal.TelemetryData;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.zzk;
import com.google.android.gms.tasks.Task;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import telemetry.TelemetryService;

public final class PlayServicesStandIn {
    private static final String PACKAGE = GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_PACKAGE;

    private static final Feature[] FEATURES = {new Feature("CLIENT_TELEMETRY", 1L)};

    private final List<TelemetryData> received = new CopyOnWriteArrayList<>();

    private final Binder telemetryService = new Binder(TelemetryService.DESCRIPTOR) {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            data.enforceInterface(TelemetryService.DESCRIPTOR);
            received.add(TelemetryData.CREATOR.createFromParcel(data));
            return true;
        }
    };

    private final FallbackServiceBroker broker = new FallbackServiceBroker() {
        @Override
        public void getService(IGmsCallbacks callbacks, GetServiceRequest request) throws RemoteException {
            Parcel parcel = Parcel.obtain();
            int header = SafeParcelWriter.beginObjectHeader(parcel);
            SafeParcelWriter.writeTypedArray(parcel, 2, FEATURES, 0, false);
            SafeParcelWriter.finishObjectHeader(parcel, header);
            parcel.setDataPosition(0);
            zzk connectionInfo = zzk.CREATOR.createFromParcel(parcel);
            parcel.recycle();
            callbacks.zzc(ConnectionResult.SUCCESS, telemetryService, connectionInfo);
        }
    };

    private PlayServicesStandIn() {
    }

    /** Installs the stand-in on the application: Play services is then present and bindable. */
    public static PlayServicesStandIn install(Application application) {
        PlayServicesStandIn standIn = new PlayServicesStandIn();
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = PACKAGE;
        shadowOf(application.getPackageManager()).installPackage(packageInfo);
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(TelemetryService.START_ACTION).setPackage(PACKAGE),
                new ComponentName(PACKAGE, PlayServicesStandIn.class.getName()), standIn.broker);
        return standIn;
    }

    /** The records that reached the telemetry service, in the order they arrived. */
    public List<TelemetryData> received() {
        return received;
    }

    /** Runs the main looper until the task completes, for at most about five seconds. */
    public static void await(Task<?> task) throws InterruptedException {
        for (int i = 0; i < 500 && !task.isComplete(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Answers the client library's availability question from whether Play services is installed. */
    @Implements(GoogleApiAvailabilityLight.class)
    public static class ShadowGoogleApiAvailabilityLight {
        @Implementation
        protected int isGooglePlayServicesAvailable(Context context, int minApkVersion) {
            try {
                context.getPackageManager().getPackageInfo(PACKAGE, 0);
                return ConnectionResult.SUCCESS;
            } catch (PackageManager.NameNotFoundException e) {
                return ConnectionResult.SERVICE_MISSING;
            }
        }
    }
}
