package com.obvivia.facturable.maps.services;

import com.google.maps.DirectionsApi;
import com.google.maps.DirectionsApiRequest;
import com.google.maps.PendingResult;
import com.google.maps.model.DirectionsResult;
import com.google.maps.model.LatLng;
import com.google.maps.model.TrafficModel;
import com.google.maps.model.TravelMode;
import com.google.maps.model.Unit;
import com.obvivia.facturable.cliente.vo.ClienteConUbicacion;
import com.obvivia.facturable.empresa.vo.Locacion;
import com.obvivia.facturable.maps.CommonsHelper;
import com.obvivia.facturable.maps.InvalidRequestException;
import com.obvivia.facturable.maps.MapsOperationException;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Helper para generar rutas.
 * Se puede preguntar a gmaps como crear la más optima
 *
 */
public class RutaService {

    /**
     * Genera una ruta de visitas de hasta 25 clientes optimizados.
     * de origen de regreso al origen
     * @param origen -> la locacion de origen
     * @param direcciones -> debente ser clientes
     * @return -> ruta optimizada
     */
    public List<ClienteConUbicacion> generaRutaVisitas(Locacion origen, List<ClienteConUbicacion> direcciones) {
        if ( direcciones == null || direcciones.size() <= 0)
            throw new InvalidRequestException("Los clientes son obligatorios");

        // Waypoints are limited to 25 for each directions request.
        if (direcciones.size() > 25)
            throw new InvalidRequestException("No puede haber mas de 25 clientes");

        List<ClienteConUbicacion> optimizada = new ArrayList<>(direcciones.size());

        DirectionsApiRequest req = DirectionsApi.newRequest(CommonsHelper.getContext());

        req.mode(TravelMode.DRIVING);
        req.units(Unit.METRIC);
        req.avoid(DirectionsApi.RouteRestriction.TOLLS);
        req.trafficModel(TrafficModel.BEST_GUESS);
        req.departureTime(Instant.now());
        req.language("es-419");

        // Origin and destination are the same point, so the route forms a round trip from the
        // origin.
        req.origin(new LatLng(origen.getLatitud(), origen.getLongitud()));
        req.waypoints(direcciones.stream().map(x -> new LatLng(x.getLatitud(), x.getLongitud())).toArray(LatLng[]::new) );
        req.destination(new LatLng(origen.getLatitud(), origen.getLongitud()));
        // With optimization on, the response lists waypoints in visiting order as indexes into the
        // input list.
        req.optimizeWaypoints(true);

        CountDownLatch latch = new CountDownLatch(1);
        final Throwable[] error = new Throwable[1];

        req.setCallback(new PendingResult.Callback<DirectionsResult>() {
            @Override
            public void onResult(DirectionsResult dr) {
                try {
                    // Only the first route is read; waypointOrder[i] is the input index of the
                    // i-th stop, e.g. [2,0,1] visits the third client first.
                    int []order = dr.routes[0].waypointOrder;

                    for (int o : order)
                        optimizada.add(direcciones.get(o));
                } catch (RuntimeException e) {
                    // A response without a route is a failure for the caller as well.
                    error[0] = e;
                } finally {
                    // The countdown sits in finally so any exception still releases the waiting
                    // thread.
                    latch.countDown();
                }
            }

            @Override
            public void onFailure(Throwable e) {
                error[0] = e;
                latch.countDown();

                // This is thrown on the callback thread; the caller rethrows the recorded error.
                throw new MapsOperationException(e.getMessage(), e);
            }
        });

        try {
            latch.await();
        } catch (InterruptedException e) {
            throw new MapsOperationException(e.getMessage());
        }

        if (error[0] != null)
            throw new MapsOperationException(error[0].getMessage(), error[0]);

        return optimizada;
    }

}
