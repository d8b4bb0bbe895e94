/*
 * Front service for point-of-sale work: saving sales, stock lookups, cash registers and their
 * users, cash cuts, cash movements, and the table-service areas, tables, waiters and services.
 * Nearly every method creates a fresh business-layer object per call and passes the DBSessionTO
 * through unchanged, so no request data is kept between calls. guardarVenta holds the real logic:
 * it fills a missing folio, defaults the pending balance, inserts or updates the sale, and for a
 * finished sale then runs inventory, commission, loyalty and optional invoicing in that order.
 * Register insert and update also keep the register's user list in step.
 */
package com.obvivia.facturable.fservices;

import com.obvivia.facturable.admin.blImp.UsuarioBLImp;
import com.obvivia.facturable.admin.to.UsuarioAdminTO;
import com.obvivia.facturable.comprobantesFiscales.vo.PosVentaVO;
import com.obvivia.facturable.empresa.blimp.ConfiguracionBLImp;
import com.obvivia.facturable.empresa.enums.Configuracion;
import com.obvivia.facturable.empresa.enums.EstatusVenta;
import com.obvivia.facturable.extra.pos.bls.CajaBlImp;
import com.obvivia.facturable.extra.pos.bls.mesas.AreaMesasBl;
import com.obvivia.facturable.extra.pos.bls.mesas.MesaPosBl;
import com.obvivia.facturable.extra.pos.bls.mesas.MeseroBl;
import com.obvivia.facturable.extra.pos.bls.mesas.ServicioMesaBl;
import com.obvivia.facturable.extra.pos.daos.VentaPosDao;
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
import com.obvivia.facturable.extra.pos.helpers.PosHelper;
import com.obvivia.facturable.folios.enums.TipoFolio;
import com.obvivia.facturable.folios.exceptions.FolioException;
import com.obvivia.facturable.folios.helpers.FolioHelper;
import com.obvivia.facturable.fservices.domain.pos.PosVentaFull;
import com.obvivia.facturable.inventarios.blimp.ExistenciaBLImp;
import com.obvivia.facturable.inventarios.to.ExistenciaTO;
import com.obvivia.facturable.toolkit.enums.TipoUsuarioAdmin;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.ventas.bls.PosVentaBlImp;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class PosService {

	/**
	 * Built once per service instance and shared by every call; folioHelper fills a sale's missing
	 * folio, while helper and confBl drive the steps that follow saving a finished sale.
	 */
	private final PosHelper helper = new PosHelper();
	private final ConfiguracionBLImp confBl = new ConfiguracionBLImp();
	private final FolioHelper folioHelper = new FolioHelper();
	
	/**
	 * Returns code 1 with the sale id, or the first failure from the folio, the insert or update,
	 * or the empty-partidas check; the folio is requested before partidas are checked, so it is
	 * assigned even when the sale is then rejected.
	 */
	public ResultadoWS guardarVenta(PosVentaFull venta, DBSessionTO session) {
		// A null or empty folio gets the next VENTA folio; a folio already sent is kept as is.
		if (venta.getVenta().getFolio() == null || venta.getVenta().getFolio().isEmpty()) {
			try {
				venta.getVenta().setFolio(folioHelper.obtenFolio(TipoFolio.VENTA, session));
			} catch (FolioException e) {
				// A FolioException ends the call with code 0 before anything is stored.
				return new ResultadoWS(0, 0, "No se pudo obter folio para la venta");
			}
		}
		if (!venta.getVenta().getPartidas().isEmpty()) {
			VentaPosDao dao = new VentaPosDao();
			// A missing pending balance defaults to the total, e.g. total 250.00 with a null
			// balance gives a balance of 250.00, which the next check then turns into a credit
			// sale.
			if (venta.getVenta().getSaldoPendiente() == null) {
				venta.getVenta().setSaldoPendiente(venta.getVenta().getTotal());
			}
			// Any balance above zero marks the sale as not contado; zero or a negative balance
			// leaves the contado flag as it was sent.
			if (venta.getVenta().getSaldoPendiente().compareTo(BigDecimal.ZERO) > 0) {
				venta.getVenta().setContado(false);
			}
			// An id of 0 means a new sale; the id returned by the insert is written back so the
			// later steps and the response see the stored record.
			if (venta.getVenta().getId() == 0) {
				ResultadoWS rw = dao.insert(venta.getVenta(), session);
				if (rw.isSuccess()) {
					venta.getVenta().setId(rw.getValor());
				} else {
					return rw;
				}
			} else {
				ResultadoWS rw = dao.update(venta.getVenta(), session);
				if (!rw.isSuccess()) {
					return rw;
				}
			}
			// The follow-up steps run only for TERMINADA and only after the sale is stored; none
			// of their results change the value this method returns.
			if (venta.getVenta().getEstatus().equals(EstatusVenta.TERMINADA)) {
				// Stock is reduced only when the DESCUENTA_INVENTARIO setting is true, using the
				// warehouse id carried by the PosVentaFull wrapper.
				if (confBl.getConfiguracionBool(Configuracion.DESCUENTA_INVENTARIO.getConfiguracion(), session)) {
					helper.actualizaInventario(venta.getVenta(), venta.getAlmacenId(), session);
				}
				helper.generarComision(venta.getVenta(), session);
				helper.aplicarLealtad(venta.getVenta(), session);
				if (venta.isFacturar()) {
					this.facturaTicketRemoto(venta.getVenta(), session);
				}
			}
			return new ResultadoWS(1, (int) venta.getVenta().getId(), "Venta guardada exitosamente");
		} else {
			return new ResultadoWS(0, 0, "La venta no tiene partidas");
		}
	}
	
	/**
	 * Hands the stored sale to PosVentaBlImp's quick ticket invoicing; guardarVenta ignores what
	 * it returns.
	 */
	private ResultadoWS facturaTicketRemoto(PosVentaVO venta, DBSessionTO session) {
		PosVentaBlImp pvbl = new PosVentaBlImp();
		return pvbl.facturaRapidaTicketPos(venta, session);
	}
	
	/**
	 * Returns the business layer's map of total stock for the listed products in a single
	 * warehouse.
	 */
	public Map<Integer, ExistenciaTO> obtenExistencia(List<Integer> productoId, int almacenId, DBSessionTO session) {
		ExistenciaBLImp bl = new ExistenciaBLImp();
		return bl.getExistenciaTotalByIdProductoAndIdAlmacen(productoId, almacenId, session);
	}
	
	/**
	 * The user list is saved only when the register insert succeeds and the list is not null; the
	 * new id is copied onto the Caja first so every UsuarioCaja is linked to it.
	 */
	public ResultadoWS insertCaja(Caja caja, List<UsuarioCaja> usuarios, DBSessionTO session) {
		CajaBlImp dao = new CajaBlImp();
		ResultadoWS rw = dao.insertCaja(caja, session);
		if (usuarios != null && rw.isSuccess()) {
			caja.setId(rw.getValor());
			this.insertUsuariosCaja(caja, usuarios, session);
		}
		return rw;
	}
	
	/**
	 * Stamps each user with the register id and inserts it; the result of each insert is not
	 * checked, and an empty list inserts nothing.
	 */
	private void insertUsuariosCaja(Caja caja, List<UsuarioCaja> usuarios, DBSessionTO session) {
		CajaBlImp dao = new CajaBlImp();
		for(UsuarioCaja user: usuarios) {
			user.setCajaId(caja.getId());
			dao.insertUsuarioCaja(user, session);
		}
	}
	
	private void deleteUsuariosCaja(Caja caja, DBSessionTO session) {
		CajaBlImp dao = new CajaBlImp();
		dao.deleteUsuariosCaja(caja.getId(), session);
	}
	
	/**
	 * Replaces the user assignments wholesale: a null list leaves them untouched, while an empty
	 * list deletes them all and adds none back.
	 */
	public ResultadoWS updateCaja(Caja caja, List<UsuarioCaja> usuarios, DBSessionTO session) {
		CajaBlImp dao = new CajaBlImp();
		ResultadoWS rw = dao.updateCaja(caja, session);
		if (usuarios != null && rw.isSuccess()) {
			this.deleteUsuariosCaja(caja, session);
			this.insertUsuariosCaja(caja, usuarios, session);
		}
		return rw;
	}
	
	public ResultadoWS deleteCaja(Caja caja, DBSessionTO session) {
		CajaBlImp dao = new CajaBlImp();
		return dao.deleteCaja(caja, session);
	}
	
	public List<Caja> getCajas(int sucursalId, DBSessionTO session) {
		CajaBlImp dao = new CajaBlImp();
		return dao.getCajasBySucursal(sucursalId, session);
	}
	
	public Caja getCaja(int cajaId, DBSessionTO session) {
		CajaBlImp dao = new CajaBlImp();
		return dao.getCajaById(cajaId, session);
	}
	
	/**
	 * Starts from the company's active users, with an empty type filter, and drops every user
	 * whose id is a key in the map fetched for register id 0 with no type list.
	 */
	public List<UsuarioAdminTO> getUsuariosSinAsignar(DBSessionTO session) {
		UsuarioBLImp ubl = new UsuarioBLImp();
		List<UsuarioAdminTO> usuarios = ubl.getUsuariosActivos(session.getIdEmpresa(), new TipoUsuarioAdmin[] {});
		CajaBlImp dao = new CajaBlImp();
		Map<Integer, TipoUsuarioCaja> cusers = dao.getUsuariosByCajaMap(0, null, session);
		return usuarios.stream().filter(x -> !cusers.containsKey(x.getIdUsuario())).collect(Collectors.toList());
	}
	
	/**
	 * The opposite filter: keeps only active users whose id is a key in the map for this register
	 * and these types, in the order getUsuariosActivos returns them.
	 */
	public List<UsuarioAdminTO> getUsuariosByCaja(int cajaId, List<TipoUsuarioCaja> tipos, DBSessionTO session) {
		UsuarioBLImp ubl = new UsuarioBLImp();
		List<UsuarioAdminTO> usuarios = ubl.getUsuariosActivos(session.getIdEmpresa(), new TipoUsuarioAdmin[] {});
		CajaBlImp dao = new CajaBlImp();
		Map<Integer, TipoUsuarioCaja> cusers = dao.getUsuariosByCajaMap(cajaId, tipos, session);
		return usuarios.stream().filter(x -> cusers.containsKey(x.getIdUsuario())).collect(Collectors.toList());
	}
	
	public List<UsuarioCaja> getUsuariosCajaByCaja(int cajaId, List<TipoUsuarioCaja> tipos, DBSessionTO session) {
		CajaBlImp dao = new CajaBlImp();
		return dao.getUsuariosByCaja(cajaId, tipos, session);		
	}
	
	/**
	 * Builds a search request with only the cut id set and reuses the general cash-movement
	 * search.
	 */
	public List<MovimientoCaja> getMovimientosCorte(int corteId, DBSessionTO session) {
		CajaBlImp dao = new CajaBlImp();
		MovimientoEfectivoRequest req = new MovimientoEfectivoRequest();
		req.setCorteId(corteId);
		return dao.searchMovimientosEfectivo(req, session);
	}
	
	public CorteCaja getCorteById(int corteId, DBSessionTO session) {
		CajaBlImp bl = new CajaBlImp();
		return bl.getCorteById(corteId, session);
	}
	
	public CorteCaja createCorte(CorteRequest corteRequest, DBSessionTO session) {
		CajaBlImp bl = new CajaBlImp();
		return bl.createCorte(corteRequest, session);
	}
	
	/**
	 * Returns whatever insertCorte or aprobarCorte reports; only the id picks the path, so a cut
	 * with id 0 never goes to approval here.
	 */
	public ResultadoWS corteCaja(CorteCaja corte, DBSessionTO session) {
		CajaBlImp bl = new CajaBlImp();
		// Un corte nuevo se registra; uno existente se aprueba
		if (corte.getId() == 0) {
			return bl.insertCorte(corte, session);
		} else {
			return bl.aprobarCorte(corte, session);
		}
	}
	
	public List<CorteCaja> searchCortes(CorteCajaSearchRequest request, DBSessionTO session) {
		CajaBlImp dao = new CajaBlImp();
		return dao.searchCortes(request, session);
	}
	
	/////////////////////////////////////////////////////////////////
	////////////////// M O V I M I E N T O S ///////////////////////
	////////////////////////////////////////////////////////////////
	
	public List<MovimientoCaja> searchMovimientos(MovimientoEfectivoRequest request, DBSessionTO session) {
		CajaBlImp dao = new CajaBlImp();
		return dao.searchMovimientosEfectivo(request, session);
	}
	
	public ResultadoWS registraMovimientoEfectivo(MovimientoCaja mov, DBSessionTO session) {
		CajaBlImp dao = new CajaBlImp();
		return dao.insertMovimientoCaja(mov, session);
	}
	
	/////////////////////////////////////////////////////////////////
	///////////////////// M E S A S /////////////////////////////////
	////////////////////////////////////////////////////////////////
	
	public List<AreaMesas> getAreasMesas(int sucursalId, DBSessionTO session) {
		AreaMesasBl bl = new AreaMesasBl();
		return bl.getAreasBySucursal(sucursalId, session);
	}
	
	public ResultadoWS insertAreaMesa(AreaMesas area, DBSessionTO session) {
		AreaMesasBl bl = new AreaMesasBl();
		return bl.insertArea(area, session);
	}
	
	public ResultadoWS updateAreaMesa(AreaMesas area, DBSessionTO session) {
		AreaMesasBl bl = new AreaMesasBl();
		return bl.updateArea(area, session);
	}
	
	public ResultadoWS deleteAreaMesa(AreaMesas area, DBSessionTO session) {
		AreaMesasBl bl = new AreaMesasBl();
		return bl.deleteArea(area, session);
	}
	
	/**
	 * Despite the name, this returns one area, found by the area's id.
	 */
	public AreaMesas getMesasById(int id, DBSessionTO session) {
		AreaMesasBl bl = new AreaMesasBl();
		return bl.getAreaById(id, session);
	}
	
	public ResultadoWS insertMesa(MesaPos mesa, DBSessionTO session) {
		MesaPosBl bl = new MesaPosBl();
		return bl.insertMesa(mesa, session);
	}
	
	public ResultadoWS updateMesa(MesaPos mesa, DBSessionTO session) {
		MesaPosBl bl = new MesaPosBl();
		return bl.updateMesa(mesa, session);
	}
	
	public ResultadoWS deleteMesa(MesaPos mesa, DBSessionTO session) {
		MesaPosBl bl = new MesaPosBl();
		return bl.deleteMesa(mesa, session);
	}
	
	public List<MesaPos> getMesasByArea(int areaId, DBSessionTO session) {
		MesaPosBl bl = new MesaPosBl();
		return bl.getMesasByArea(areaId, session);
	}
	
	public List<MesaPos> getMesasBySucursal(int sucursalId, DBSessionTO session) {
		MesaPosBl bl = new MesaPosBl();
		return bl.getMesasBySucursal(sucursalId, session);
	}
	
	public MesaPos getMesaById(int id, DBSessionTO session) {
		MesaPosBl bl = new MesaPosBl();
		return bl.getMesaById(id, session);
	}
	
	public List<Mesero> getMeseros(int sucursalId, DBSessionTO session) {
		MeseroBl bl = new MeseroBl();
		return bl.getMeserosBySucursal(sucursalId, session);
	}
	
	public ResultadoWS insertMesero(Mesero mesero, DBSessionTO session) {
		MeseroBl bl = new MeseroBl();
		return bl.insertMesero(mesero, session);
	}
	
	public ResultadoWS updateMesero(Mesero mesero, DBSessionTO session) {
		MeseroBl bl = new MeseroBl();
		return bl.updateMesero(mesero, session);
	}
	
	public ResultadoWS deleteMesero(Mesero mesero, DBSessionTO session) {
		MeseroBl bl = new MeseroBl();
		return bl.deleteMesero(mesero, session);
	}
	
	public Mesero getMeseroById(int id, DBSessionTO session) {
		MeseroBl bl = new MeseroBl();
		return bl.getMeseroById(id, session);
	}
	
	public ResultadoWS insertServicioMesa(ServicioMesa servicio, DBSessionTO session) {
		ServicioMesaBl bl = new ServicioMesaBl();
		return bl.insertServicio(servicio, session);
	}
	
	public ResultadoWS updateServicioMesa(ServicioMesa servicio, DBSessionTO session) {
		ServicioMesaBl bl = new ServicioMesaBl();
		return bl.updateServicio(servicio, session);
	}
	
	/**
	 * Changes the status of the table-service record with this id.
	 */
	public ResultadoWS updateStatusMesa(int id, EstatusServicioMesa estatus, DBSessionTO session) {
		ServicioMesaBl bl = new ServicioMesaBl();
		return bl.updateEstatus(id, estatus, session);
	}
	
	/**
	 * Asks the business layer to record the end of the table-service record with this id.
	 */
	public ResultadoWS updateFinServicioMesa(int id, DBSessionTO session) {
		ServicioMesaBl bl = new ServicioMesaBl();
		return bl.updateFinServicio(id, session);
	}
}
