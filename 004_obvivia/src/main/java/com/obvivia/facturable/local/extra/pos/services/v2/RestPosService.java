/*
 * Calls the remote POS REST API for sales, stock lookups, cash registers, cash cuts and cash
 * movements, using the HTTP helpers inherited from AbstractRestService. Each method builds a path
 * under the pos/ prefix held in url and, where it has an argument, sends that argument as the
 * request body. It then asks the helper to read the reply into the declared return type. Single
 * objects are read with a Class token. Lists and maps use an anonymous ParameterizedTypeReference,
 * so their generic element types are still known at runtime.
 */
package com.obvivia.facturable.local.extra.pos.services.v2;

import com.obvivia.facturable.admin.to.UsuarioAdminTO;
import com.obvivia.facturable.extra.pos.domain.CorteRequest;
import com.obvivia.facturable.extra.pos.domain.cajas.Caja;
import com.obvivia.facturable.extra.pos.domain.cajas.CorteCaja;
import com.obvivia.facturable.extra.pos.domain.cajas.CorteCajaSearchRequest;
import com.obvivia.facturable.extra.pos.domain.cajas.MovimientoCaja;
import com.obvivia.facturable.extra.pos.domain.cajas.MovimientoEfectivoRequest;
import com.obvivia.facturable.extra.pos.domain.cajas.TipoUsuarioCaja;
import com.obvivia.facturable.extra.pos.domain.cajas.UsuarioCaja;
import com.obvivia.facturable.extra.pos.domain.mesas.AreaMesas;
import com.obvivia.facturable.extra.pos.domain.mesas.EstatusServicioMesa;
import com.obvivia.facturable.extra.pos.domain.mesas.MesaPos;
import com.obvivia.facturable.extra.pos.domain.mesas.Mesero;
import com.obvivia.facturable.extra.pos.domain.mesas.ServicioMesa;
import com.obvivia.facturable.fservices.api.IPosService;
import com.obvivia.facturable.fservices.domain.pos.PosVentaFull;
import com.obvivia.facturable.fservices.domain.wrapers.CajaConUsusarioWO;
import com.obvivia.facturable.fx.rest.AbstractRestService;
import com.obvivia.facturable.inventarios.to.ExistenciaTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;
import java.util.Map;

import org.springframework.core.ParameterizedTypeReference;

public class RestPosService
        extends AbstractRestService
        implements IPosService {

    /**
     * Built once at instance creation, after the superclass constructor has run, so baseUrl must
     * already be set by then; a later change to baseUrl does not reach this string. For a baseUrl
     * B the value is B/pos/, so guardarVenta posts to B/pos/venta.
     */
    private final String url = String.format("%s/pos/", baseUrl);

    @Override
    public ResultadoWS guardarVenta(PosVentaFull venta) {
        // The class argument tells the helper which type to read the response body as.
        return post(url + "venta", venta, ResultadoWS.class);
    }

    @Override
    public Map<Integer, ExistenciaTO> obtenExistencia(List<Integer> productos, int almacenId) {
        // The store id goes into the path and the product id list is the body. For example,
        // almacenId 3 posts to pos/3/existencia, and the reply is read as a map keyed by Integer
        // ids.
        return postMap(url + almacenId + "/existencia",
                productos,
                new ParameterizedTypeReference<Map<Integer, ExistenciaTO>>() {
                });
    }

    public ResultadoWS insertCaja(final Caja caja, final List<UsuarioCaja> usuarios) {
        // The register and its user list travel together in one CajaConUsusarioWO body. updateCaja
        // builds the same wrapper and sends it with PUT to the same path, so the HTTP method alone
        // tells an insert from an update.
        final CajaConUsusarioWO wo = new CajaConUsusarioWO();
        wo.setCaja(caja);
        wo.setUsuarios(usuarios);
        return post(url + "cajas", wo, ResultadoWS.class);
    }

    public ResultadoWS updateCaja(final Caja caja, final List<UsuarioCaja> usuarios) {
        final CajaConUsusarioWO wo = new CajaConUsusarioWO();
        wo.setCaja(caja);
        wo.setUsuarios(usuarios);
        return put(url + "cajas", wo, ResultadoWS.class);
    }

    public ResultadoWS deleteCaja(final Caja caja) {
        // The delete sends the whole Caja as the request body rather than putting its id in the
        // path.
        return delete(url + "cajas", caja, ResultadoWS.class);
    }

    @Override
    public List<Caja> getCajas(int sucursalId) {
        // The anonymous ParameterizedTypeReference subclass keeps List<Caja> as its generic type
        // at runtime, which a plain Class token cannot express after erasure.
        return getList(url + "cajas/sucursal/" + sucursalId,
                new ParameterizedTypeReference<List<Caja>>() {
                });
    }

    public Caja getCaja(int id) {
        return get(url + "cajas/" + id,
                Caja.class);
    }

    public List<UsuarioAdminTO> getUsuariosSinAsignar() {
        return getList(url + "cajas/usuarios/sin-asignar",
                new ParameterizedTypeReference<List<UsuarioAdminTO>>() {
                });
    }

    @Override
    public List<UsuarioAdminTO> getUsuariosByCaja(final int cajaId, List<TipoUsuarioCaja> usuarios) {
        // Although it only reads data, this call uses POST because it carries the TipoUsuarioCaja
        // list as the request body.
        return postList(url + "/cajas/" + cajaId + "/usuarios/asignados",
                usuarios,
                new ParameterizedTypeReference<List<UsuarioAdminTO>>() {
                });
    }

    public List<UsuarioCaja> getUsuariosCajaByCaja(final int cajaId, List<TipoUsuarioCaja> usuarios) {
        // Same request shape as getUsuariosByCaja, but against the usuarios-caja path, and the
        // reply is read as UsuarioCaja.
        return postList(url + "/cajas/" + cajaId + "/usuarios-caja/asignados",
                usuarios,
                new ParameterizedTypeReference<List<UsuarioCaja>>() {
                });
    }

    @Override
    public List<MovimientoCaja> getMovimientosCorte(final int corteId) {
        return getList(url + "cortes/" + corteId + "/movimientos",
                new ParameterizedTypeReference<List<MovimientoCaja>>() {
                });
    }

    @Override
    public CorteCaja getCorteById(int corteId) {
        return get(url + "cortes/" + corteId, CorteCaja.class);
    }

    @Override
    public CorteCaja createCorte(CorteRequest req) {
        // createCorte posts a CorteRequest to cortes/create and reads back a CorteCaja. corteCaja
        // posts a CorteCaja to cortes and gets only a ResultadoWS. The two share a prefix but are
        // separate endpoints.
        return post(url + "cortes/create", req, CorteCaja.class);
    }

    @Override
    public ResultadoWS corteCaja(CorteCaja corte) {
        return post(url + "cortes", corte, ResultadoWS.class);
    }

    @Override
    public List<CorteCaja> searchCortes(CorteCajaSearchRequest req) {
        // Searches use POST with the request object as the body and read the reply as a typed
        // list.
        return postList(url + "cortes/search",
                req,
                new ParameterizedTypeReference<List<CorteCaja>>() {
                });
    }

    @Override
    public List<MovimientoCaja> searchMovimientos(MovimientoEfectivoRequest req) {
        return postList(url + "cajas/movimientos/search",
                req,
                new ParameterizedTypeReference<List<MovimientoCaja>>() {
                });
    }

    @Override
    public ResultadoWS registraMovimientoEfectivo(MovimientoCaja mov) {
        // Registering a movement posts to cajas/movimientos, while searching them uses
        // cajas/movimientos/search; getMovimientosCorte instead reads them by cut id under cortes.
        return post(url + "cajas/movimientos", mov, ResultadoWS.class);
    }

    // Metodos para mesas-----------------------------------------------------------------------------------------------
    public List<AreaMesas> getAreasMesas(int id) {
        return null;
    }

    public ResultadoWS insertAreaMesa(AreaMesas areaMesas) {
        return null;
    }

    public ResultadoWS updateAreaMesa(AreaMesas areaMesas) {
        return null;
    }

    public ResultadoWS deleteAreaMesa(AreaMesas areaMesas) {
        return null;
    }

    public AreaMesas getMesasById(int id) {
        return null;
    }

    public ResultadoWS insertMesa(MesaPos mesaPos) {
        return null;
    }

    public ResultadoWS updateMesa(MesaPos mesaPos) {
        return null;
    }

    public ResultadoWS deleteMesa(MesaPos mesaPos) {
        return null;
    }

    public List<MesaPos> getMesasByArea(int id) {
        return null;
    }
    public List<MesaPos> getMesasBySucursal(int id) {
        return null;
    }

    public MesaPos getMesaById(int id) {
        return null;
    }

    public List<Mesero> getMeseros(int id) {
        return null;
    }

    public ResultadoWS insertMesero(Mesero mesero) {
        return null;
    }

    public ResultadoWS updateMesero(Mesero mesero) {
        return null;
    }

    public ResultadoWS deleteMesero(Mesero mesero) {
        return null;
    }

    public Mesero getMeseroById(int id) {
        return null;
    }

    public ResultadoWS insertServicioMesa(ServicioMesa servicioMesa) {
        return null;
    }

    public ResultadoWS updateServicioMesa(ServicioMesa servicioMesa) {
        return null;
    }

    public ResultadoWS updateStatusMesa(int id, EstatusServicioMesa estatusServicioMesa) {
        return null;
    }

    public ResultadoWS updateFinServicioMesa(int id) {
        return null;
    }

}
