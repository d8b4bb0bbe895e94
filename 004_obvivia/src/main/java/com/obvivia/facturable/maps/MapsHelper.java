package com.obvivia.facturable.maps;

import com.google.maps.DirectionsApi;
import com.google.maps.DistanceMatrixApi;
import com.google.maps.DistanceMatrixApiRequest;
import com.google.maps.GeocodingApi;
import com.google.maps.PendingResult;
import com.google.maps.model.DistanceMatrix;
import com.google.maps.model.DistanceMatrixRow;
import com.google.maps.model.GeocodingResult;
import com.google.maps.model.LatLng;
import com.google.maps.model.TrafficModel;
import com.google.maps.model.TravelMode;
import com.google.maps.model.Unit;
import com.obvivia.facturable.empresa.vo.Locacion;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Helper para google maps
 *
 */
public class MapsHelper {
    /**
     * Obtiene las locaciones de un address
     * @param direccion -> man address
     * @return con los datos
     */
    public static Locacion[] getLocacionesFromDireccion(String direccion) {
        // awaitIgnoreError blocks until the reply arrives and gives null instead of throwing when
        // the request fails.
        GeocodingResult[] geocodingResult = GeocodingApi.geocode(CommonsHelper.getContext(), direccion).awaitIgnoreError();

        // A null result means the lookup failed; callers must tell this apart from an empty array.
        if (geocodingResult == null)
            return null;

        // Locacion takes longitude first, then latitude, the reverse of the LatLng order.
        return Arrays.stream(geocodingResult)
                .map(x -> new Locacion(x.geometry.location.lng, x.geometry.location.lat))
                .toArray(Locacion[]::new);
    }


    /**
     * Obtiene la dinstancia de un punto al otro. Usa driving
     * @param origen -> origen
     * @param destino -> destino
     * @return metros
     */
    public static long getDistancia(Locacion origen, Locacion destino) {
        // Delegates with a single destination, so the array holds exactly one element when the
        // call succeeds.
        return getDistancia(origen, Collections.singletonList(destino))[0];
    }

    /**
     * Obtiene la distancia de un origen a muchos destinos
     * @param origen -> origen
     * @param destinos -> presumiblemente es una lista de clientes
     * @return En metros
     */
    public static Long[] getDistancia(Locacion origen, List<Locacion> destinos) {

        if (origen == null || destinos == null)
            throw new InvalidRequestException("Los parametros son obligatorios");

        if (destinos.size() <= 0)
            throw new InvalidRequestException("Los parametros son obligatorios");

        // A single request accepts at most 25 destinations, so larger lists must be split by the
        // caller.
        if (destinos.size() > 25)
            throw new InvalidRequestException("No puede haber mas de 25 destinos");

        List<Long> distance = new ArrayList<>(destinos.size());

        DistanceMatrixApiRequest req = DistanceMatrixApi.newRequest(CommonsHelper.getContext());

        req.mode(TravelMode.DRIVING);
        req.units(Unit.METRIC);
        req.avoid(DirectionsApi.RouteRestriction.TOLLS);
        req.trafficModel(TrafficModel.BEST_GUESS);
        // LatLng takes latitude first, the reverse of the Locacion constructor.
        req.origins(new LatLng(origen.getLatitud(), origen.getLongitud()));
        req.destinations(destinos.stream().map(x -> new LatLng(x.getLatitud(), x.getLongitud())).toArray(LatLng[]::new));
        // The traffic model only applies when a departure time is set, so this line is needed for
        // BEST_GUESS.
        req.departureTime(Instant.now());
        req.language("es-419");

        System.out.println(Instant.now());

        // Turns the async callback into a blocking call; the count reaches zero on either success
        // or failure.
        CountDownLatch latch = new CountDownLatch(1);
        Throwable[] error = new Throwable[1];

        req.setCallback(new PendingResult.Callback<DistanceMatrix>() {
            @Override
            public void onResult(DistanceMatrix dm) {
                try {
                    // There is one origin, so the distances for the destinations come back as
                    // columns of a single row.
                    for (DistanceMatrixRow r : dm.rows)
                        Arrays.stream(r.elements).forEach(el -> distance.add(el.distance.inMeters));
                } catch (RuntimeException e) {
                    // A destination without a distance is a failure for the caller as well.
                    error[0] = e;
                } finally {
                    // The countdown sits in finally so a malformed response cannot leave the
                    // caller waiting forever.
                    latch.countDown();
                }
            }

            @Override
            public void onFailure(Throwable e) {
                // This runs on the client's callback thread, so the error is kept for the caller
                // to throw after the wait.
                error[0] = e;
                latch.countDown();
            }
        });

        try {
            latch.await();
        } catch (InterruptedException e) {
            throw new MapsOperationException(e.getMessage());
        }

        // On failure the caller receives an exception rather than a zero-length array.
        if (error[0] != null)
            throw new MapsOperationException(error[0].getMessage(), error[0]);

        return distance.toArray(new Long[0]);
    }

}
