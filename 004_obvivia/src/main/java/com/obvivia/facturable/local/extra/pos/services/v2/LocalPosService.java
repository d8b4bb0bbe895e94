/*
 * Implements IPosService by forwarding each call to a single PosService created in the
 * constructor, adding SessionHelper.getDbSession() as the last argument. No method here changes
 * its arguments or results, so every return value, including each ResultadoWS, comes straight from
 * PosService. The session is looked up at call time, so each call uses whatever session is current
 * then rather than one captured at construction. Methods without @Override are extra operations on
 * cajas, users, mesa areas, mesas, meseros and mesa services, reachable only through this concrete
 * type.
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
import com.obvivia.facturable.fservices.PosService;
import com.obvivia.facturable.fservices.api.IPosService;
import com.obvivia.facturable.fservices.domain.pos.PosVentaFull;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.inventarios.to.ExistenciaTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;
import java.util.Map;

public class LocalPosService implements IPosService {

    /**
     * One PosService per instance. It receives the session as an argument on every call instead of
     * holding one.
     */
    private final PosService service;
    
    public LocalPosService() {
        this.service = new PosService();
    }
    
    /**
     * The sale is saved within the session that is current at the moment of the call.
     */
    @Override
    public ResultadoWS guardarVenta(PosVentaFull venta) {
        return service.guardarVenta(venta, SessionHelper.getDbSession());
    }

    @Override
    public Map<Integer, ExistenciaTO> obtenExistencia(List<Integer> productos, int almacenId) {
        return service.obtenExistencia(productos, almacenId, SessionHelper.getDbSession());
    }
    
    /**
     * The caja and its user list go to PosService in a single call, together with the session.
     */
    public ResultadoWS insertCaja(Caja caja, List<UsuarioCaja> usuarios) {
        return service.insertCaja(caja, usuarios, SessionHelper.getDbSession());
    }
    
    public ResultadoWS updateCaja(Caja caja, List<UsuarioCaja> usrs) {
        return service.updateCaja(caja, usrs, SessionHelper.getDbSession());
    }
    
    /**
     * Deletion takes the whole Caja object, not just its id.
     */
    public ResultadoWS deleteCaja(Caja caja) {
        return service.deleteCaja(caja, SessionHelper.getDbSession());
    }
    
    @Override
    public List<Caja> getCajas(int sucursalId) {
        return service.getCajas(sucursalId, SessionHelper.getDbSession());
    }
    
    public Caja getCaja(int id) {
        return service.getCaja(id, SessionHelper.getDbSession());
    }

    public List<UsuarioAdminTO> getUsuariosSinAsignar() {
        return service.getUsuariosSinAsignar(SessionHelper.getDbSession());
    }

    /**
     * This method returns admin user records, while getUsuariosCajaByCaja below returns the
     * UsuarioCaja entries for the same caja and tipo filter.
     */
    @Override
    public List<UsuarioAdminTO> getUsuariosByCaja(int cajaId, List<TipoUsuarioCaja> tipos) {
        return service.getUsuariosByCaja(cajaId, tipos, SessionHelper.getDbSession());
    }

    public List<UsuarioCaja> getUsuariosCajaByCaja(int cajaId, List<TipoUsuarioCaja> tipos) {
        return service.getUsuariosCajaByCaja(cajaId, tipos, SessionHelper.getDbSession());
    }

    @Override
    public List<MovimientoCaja> getMovimientosCorte(int corteId) {
        return service.getMovimientosCorte(corteId, SessionHelper.getDbSession());
    }
    
    @Override
    public CorteCaja getCorteById(int id) {
        return service.getCorteById(id, SessionHelper.getDbSession());
    }
    
    /**
     * createCorte turns a request into a CorteCaja, whereas corteCaja takes a CorteCaja and
     * returns only a ResultadoWS.
     */
    @Override
    public CorteCaja createCorte(CorteRequest corteRequest) {
        return service.createCorte(corteRequest, SessionHelper.getDbSession());
    }

    @Override
    public ResultadoWS corteCaja(CorteCaja corteCaja) {
        return service.corteCaja(corteCaja, SessionHelper.getDbSession());
    }

    @Override
    public List<CorteCaja> searchCortes(CorteCajaSearchRequest req) {
        return service.searchCortes(req, SessionHelper.getDbSession());
    }

    @Override
    public List<MovimientoCaja> searchMovimientos(MovimientoEfectivoRequest req) {
        return service.searchMovimientos(req, SessionHelper.getDbSession());
    }

    /**
     * The MovimientoCaja registered here is the same type that MovCajaPrintHelper turns into a
     * ticket.
     */
    @Override
    public ResultadoWS registraMovimientoEfectivo(MovimientoCaja mov) {
        return service.registraMovimientoEfectivo(mov, SessionHelper.getDbSession());
    }

    /**
     * Area and mesa operations below follow the same pattern: each passes its argument and the
     * current session to the PosService method of the same name.
     */
    public List<AreaMesas> getAreasMesas(int sucursalId) {
        return service.getAreasMesas(sucursalId, SessionHelper.getDbSession());
    }

    public ResultadoWS insertAreaMesa(AreaMesas areaMesas) {
        return service.insertAreaMesa(areaMesas, SessionHelper.getDbSession());
    }

    public ResultadoWS updateAreaMesa(AreaMesas areaMesas) {
        return service.updateAreaMesa(areaMesas, SessionHelper.getDbSession());
    }

    public ResultadoWS deleteAreaMesa(AreaMesas areaMesas) {
        return service.deleteAreaMesa(areaMesas, SessionHelper.getDbSession());
    }

    /**
     * Returns an AreaMesas for the given id. getMesaById below returns a single MesaPos instead.
     */
    public AreaMesas getMesasById(int id) {
        return service.getMesasById(id, SessionHelper.getDbSession());
    }

    public ResultadoWS insertMesa(MesaPos mesaPos) {
        return service.insertMesa(mesaPos, SessionHelper.getDbSession());
    }

    public ResultadoWS updateMesa(MesaPos mesaPos) {
        return service.updateMesa(mesaPos, SessionHelper.getDbSession());
    }

    public ResultadoWS deleteMesa(MesaPos mesaPos) {
        return service.deleteMesa(mesaPos, SessionHelper.getDbSession());
    }

    public List<MesaPos> getMesasByArea(int id) {
        return service.getMesasByArea(id, SessionHelper.getDbSession());
    }

    public List<MesaPos> getMesasBySucursal(int sucursalId) {
        return service.getMesasBySucursal(sucursalId, SessionHelper.getDbSession());
    }

    public MesaPos getMesaById(int id) {
        return service.getMesaById(id, SessionHelper.getDbSession());
    }

    /**
     * Mesero lookups and changes are scoped per sucursal for listing and per object or id for
     * single records.
     */
    public List<Mesero> getMeseros(int sucursalId) {
        return service.getMeseros(sucursalId, SessionHelper.getDbSession());
    }

    public ResultadoWS insertMesero(Mesero mesero) {
        return service.insertMesero(mesero, SessionHelper.getDbSession());
    }

    public ResultadoWS updateMesero(Mesero mesero) {
        return service.updateMesero(mesero, SessionHelper.getDbSession());
    }

    public ResultadoWS deleteMesero(Mesero mesero) {
        return service.deleteMesero(mesero, SessionHelper.getDbSession());
    }

    public Mesero getMeseroById(int id) {
        return service.getMeseroById(id, SessionHelper.getDbSession());
    }

    public ResultadoWS insertServicioMesa(ServicioMesa servicioMesa) {
        return service.insertServicioMesa(servicioMesa, SessionHelper.getDbSession());
    }

    public ResultadoWS updateServicioMesa(ServicioMesa servicioMesa) {
        return service.updateServicioMesa(servicioMesa, SessionHelper.getDbSession());
    }

    /**
     * updateStatusMesa and updateFinServicioMesa take only an id, unlike insertServicioMesa and
     * updateServicioMesa, which take a full ServicioMesa.
     */
    public ResultadoWS updateStatusMesa(int id, EstatusServicioMesa estatusServicioMesa) {
        return service.updateStatusMesa(id, estatusServicioMesa, SessionHelper.getDbSession());
    }

    public ResultadoWS updateFinServicioMesa(int id) {
        return service.updateFinServicioMesa(id, SessionHelper.getDbSession());
    }
}
