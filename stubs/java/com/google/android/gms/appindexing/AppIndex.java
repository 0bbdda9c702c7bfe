// Stand-in for the unserved Google App Indexing API: only the members this app calls. The API's
// client connects at once on this device and start/end record nothing beyond a success status.
package com.google.android.gms.appindexing;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Set;

public final class AppIndex {

    public interface AppIndexApi {
        PendingResult<Status> start(GoogleApiClient client, Action action);
        PendingResult<Status> end(GoogleApiClient client, Action action);
    }

    public static final AppIndexApi AppIndexApi = new AppIndexApi() {
        public PendingResult<Status> start(GoogleApiClient client, Action action) { return PendingResults.immediatePendingResult(new Status(0)); }
        public PendingResult<Status> end(GoogleApiClient client, Action action) { return PendingResults.immediatePendingResult(new Status(0)); }
    };

    static final class Client implements Api.zzb {
        private boolean connected;
        /**
         * No connection failure can happen here, whereas a client bound to Google Play services
         * can report one.
         */
        public void zza(GoogleApiClient.zza callback) { connected = true; callback.zza(ConnectionResult.zzafB); }
        public void disconnect() { connected = false; }
        public boolean isConnected() { return connected; }
        public void zza(com.google.android.gms.common.internal.zzp account, Set<Scope> scopes) { }
        public boolean zzmE() { return false; }
        public boolean zznb() { return false; }
        public Intent zznc() { return null; }
        public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) { }
        public IBinder zzoT() { return null; }
    }

    public static final Api<Api.ApiOptions.NoOptions> API = new Api<Api.ApiOptions.NoOptions>("AppIndex.API",
            new Api.zza<Client, Api.ApiOptions.NoOptions>() {
                public Client zza(Context context, Looper looper, com.google.android.gms.common.internal.zzf settings, Api.ApiOptions.NoOptions options,
                        GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener failed) { return new Client(); }
            }, new Api.zzc<Client>());
}
