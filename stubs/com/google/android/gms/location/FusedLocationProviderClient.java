// Stand-in for Play services location's FusedLocationProviderClient: there is no device location here, so the
// last known location is always null (as on a device that has never had a fix).
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FusedLocationProviderClient {
    public FusedLocationProviderClient(Context context) {
    }

    public Task<Location> getLastLocation() {
        return Tasks.forResult(null);
    }
}
