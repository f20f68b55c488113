/*
 * Resolves the device's last known location into a postal address through Google Play services and
 * the platform Geocoder. The single instance starts connecting its GoogleApiClient when first
 * created, and the three connection callbacks only log the outcome. requestAddress later waits on
 * that same client with blockingConnect, so it works whether or not the early connect has
 * finished. Its result is the geocoded Address, the shared ADDRESS_EMPTY placeholder when no
 * location is known, or an error.
 */
package fentario.mchatcore.logic.location;

import android.annotation.SuppressLint;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

import io.reactivex.rxjava3.core.Observable;

import java.util.Locale;

import fentario.mchatcore.CoreApp;
import fentario.mchatcore.util.MoLog;

public class LoopsAddressClient implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {
    private static LoopsAddressClient INSTANCE;
    /**
     * Placeholder returned when there is no last location. Callers detect it by reference through
     * isEmptyAddress, so an equal but separately built Address is not treated as empty.
     */
    public static final Address ADDRESS_EMPTY = new Address(Locale.getDefault());

    /**
     * Holds the most recent geocoded address; requestAddress writes it, but nothing in this class
     * reads it.
     */
    private Address myAdderss;
    private GoogleApiClient googleApiClient;

    private LoopsAddressClient() {
        if (googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(CoreApp.getInst())
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();

            googleApiClient.connect();
        }
    }

    /**
     * Builds the one instance on the first call. Creating it starts the asynchronous connect, so a
     * later requestAddress may find the client already connected.
     */
    public static LoopsAddressClient getInstance() {
        if (null == INSTANCE) {
            INSTANCE = new LoopsAddressClient();
        }
        return INSTANCE;
    }

    public boolean isEmptyAddress(Address address) {
        // Null counts as empty as well as the placeholder itself.
        return address == null || address == ADDRESS_EMPTY;
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        MoLog.d("UPLOAD_LOG_TAG", "address service connect succ");
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        MoLog.d("UPLOAD_LOG_TAG", "address service connect fail");
    }

    @Override
    public void onConnectionSuspended(int i) {
        MoLog.d("UPLOAD_LOG_TAG", "address service connect suspend");
    }

    @SuppressLint("MissingPermission")
    public Observable<Address> requestAddress() {
        return Observable
                .create(emitter -> {
                    try {
                        MoLog.d("UPLOAD_LOG_TAG", "address service fetch begin");
                        // Blocks the subscribing thread until the connection attempt resolves; an
                        // unsuccessful result leads to the "get location fail" error below.
                        ConnectionResult rets = googleApiClient.blockingConnect();
                        if (rets.isSuccess()) {
                            Location lastLocation = LocationServices.FusedLocationApi
                                    .getLastLocation(googleApiClient);
                            Geocoder geocoder = new Geocoder(CoreApp.getInst(), Locale.getDefault());

                            if (lastLocation != null) {
                                // Asks for at most one result; if the geocoder finds none, get(0)
                                // throws and the catch block turns that into a stream error.
                                Address deviceAddress = geocoder.getFromLocation(lastLocation.getLatitude(), lastLocation.getLongitude(), 1).get(0);
                                myAdderss = deviceAddress;
                                // When the subscriber has already disposed, nothing is emitted,
                                // though the address is still cached.
                                if (!emitter.isDisposed()) {
                                    emitter.onNext(deviceAddress);
                                    emitter.onComplete();
                                }
                            } else {
                                if (!emitter.isDisposed()) {
                                    // no known location: emit the empty placeholder address
                                    emitter.onNext(ADDRESS_EMPTY);
                                    emitter.onComplete();
                                }
                            }
                        } else {
                            if (!emitter.isDisposed()) {
                                emitter.onError(new Exception("get location fail"));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // tryOnError delivers the failure only while the stream is still live,
                        // instead of sending it to RxJava's global error handler after disposal.
                        emitter.tryOnError(e);
                    }
                });
    }
}
