/*
 * Business layer for cash registers (cajas), the users assigned to them and their cash cuts
 * (cortes). Most methods pass straight through to CajaDao or CajaUsuarioDao. The corte methods
 * combine several calls: createCorte gathers the sales from VentaPosBlImp and the cash movements
 * for a range and hands them to CorteCajaBuilder. insertCorte then writes withdrawals, the corte,
 * its links and details, marks the sales and movements as cut and books any surplus. aprobarCorte
 * records the approver and saves the details, and getCorteById reloads a stored corte with all its
 * parts.
 */
package com.obvivia.facturable.extra.pos.bls;

import com.obvivia.facturable.extra.pos.daos.CajaDao;
import com.obvivia.facturable.extra.pos.daos.CajaUsuarioDao;
import com.obvivia.facturable.extra.pos.domain.CorteRequest;
import com.obvivia.facturable.extra.pos.domain.cajas.Caja;
import com.obvivia.facturable.extra.pos.domain.cajas.CorteCaja;
import com.obvivia.facturable.extra.pos.domain.cajas.CorteCajaSearchRequest;
import com.obvivia.facturable.extra.pos.domain.cajas.CorteDetalle;
import com.obvivia.facturable.extra.pos.domain.cajas.CorteMovimiento;
import com.obvivia.facturable.extra.pos.domain.cajas.MovimientoCaja;
import com.obvivia.facturable.extra.pos.domain.cajas.MovimientoEfectivoRequest;
import com.obvivia.facturable.extra.pos.domain.cajas.RazonMovimientoCaja;
import com.obvivia.facturable.extra.pos.domain.cajas.TipoMovimientoCaja;
import com.obvivia.facturable.extra.pos.domain.cajas.TipoUsuarioCaja;
import com.obvivia.facturable.extra.pos.domain.cajas.UsuarioCaja;
import com.obvivia.facturable.extra.pos.domain.reportes.PosVentaSearchEstatusRequest;
import com.obvivia.facturable.extra.pos.helpers.CorteCajaBuilder;
import com.obvivia.facturable.extra.pos.vo.PosVentaEncabezadoConPagoVO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.AbstractMap;
import java.util.List;
import java.util.Map;

public class CajaBlImp {

	/**
	 * Shared by the simple delegating methods; several other methods create their own CajaDao or
	 * CajaUsuarioDao instead.
	 */
	private final CajaDao dao = new CajaDao();

	/**
	 * Loads the corte header first, because its id is the key for each of the four follow-up
	 * queries that fill in links, details, sales and cash movements.
	 */
	public CorteCaja getCorteById(int id, DBSessionTO session) {
		CorteCaja corte = dao.getCorteById(id, session);
		corte.loadMovimientosCorte(dao.getCorteMovimientosByCorte(corte.getId(), session));
		corte.loadDetalle(dao.getCorteDetalleByCorte(corte.getId(), session));
		VentaPosBlImp posbl = new VentaPosBlImp();
		corte.loadVentas(posbl.getVentasCorte(corte.getId(), session));
		corte.loadMovimientosCaja(dao.getListMovimientosByCorte(corte.getId(), session));
		return corte;
	}

	/**
	 * Returns null when the user has no register assignment; otherwise it pairs the assigned
	 * register, looked up by the user's cajaId, with the assignment itself.
	 */
	public Map.Entry<Caja, UsuarioCaja> getCajaUsuarioByUsuarioId(int usuarioId, DBSessionTO session) {
		CajaUsuarioDao dao = new CajaUsuarioDao();
		UsuarioCaja user = dao.getUsuarioCajaByUsuario(usuarioId, session);
		if (user != null) {
			CajaDao cdao = new CajaDao();
			return new AbstractMap.SimpleEntry<Caja, UsuarioCaja>(cdao.getCajaById(user.getCajaId(), session), user);
		}
		return null;
	}

	/**
	 * Crea un corte listo para ser insertado.
	 */
	
	public CorteCaja createCorte(CorteRequest corteRequest, DBSessionTO session) {
		VentaPosBlImp ventaBl = new VentaPosBlImp();
		PosVentaSearchEstatusRequest req = new PosVentaSearchEstatusRequest();
		req.setCajaId(corteRequest.getCajaId());
		req.setTipo(corteRequest.getTipo());
		req.setRangoFecha(corteRequest.getRango());
		// Only sale headers are requested, which is all the builder is given to work with.
		req.setSoloEncabezados(true);
		List<PosVentaEncabezadoConPagoVO> vtas = ventaBl.getVentasPreCorte(req, session);
		CajaDao cdao = new CajaDao();
		// Cash movements are filtered by register, operator and date range, while the sales above
		// are filtered by register, type and range.
		List<MovimientoCaja> movimientosCaja = cdao.getListMovimientosPreCorte(corteRequest.getCajaId(), corteRequest.getUsuarioOperadorId(), corteRequest.getRango(), session);
		CorteCajaBuilder builder = new CorteCajaBuilder()
				.setCajaId(corteRequest.getCajaId())
				.setOperadorId(corteRequest.getUsuarioOperadorId())
				.setAprobadorId(corteRequest.getUsuarioAprobadorId())
				.setVentas(vtas)
				.setMovimientosCaja(movimientosCaja);
		return builder.build(session);
	}

	/**
	 * Returns the first failed result and stops there; on success it returns the corte insert
	 * result, whose value is the new corte id used by every later insert in this method.
	 */
	public ResultadoWS insertCorte(CorteCaja corte, DBSessionTO session) {
		CajaDao dao = new CajaDao();
		//primero hacemos el retiro de caja
		for (CorteDetalle det : corte.getDetalle().values()) {
			MovimientoCaja mov = new MovimientoCaja();
			// The withdrawal is stored as a negative movement; for example, a detail with retiro
			// 500 produces a movement of -500.
			BigDecimal total = det.getRetiro();

			mov.setComentario("Retiro por Corte de Caja");
			mov.setRazon(RazonMovimientoCaja.CORTE);
			mov.setMovimiento(total.negate());
			mov.setCajaId(corte.getCajaId());
			mov.setUserId(session.getIdUsuario());
			mov.setFecha(LocalDateTime.now());

			ResultadoWS rm = dao.insertMovimientoCaja(mov, session);
			if (rm.isSuccess()) {
				// The generated id is kept on the movement before it is attached to the corte
				// under its payment form, so the link rows inserted below can refer to it.
				mov.setId(rm.getValor());
				corte.addMovimientoCaja(mov, det.getFormaPagoId());
			} else
				return rm;
		}
		
		ResultadoWS rw = dao.insertCorteCaja(corte, session);
		if (rw.isSuccess()) {
			for (CorteMovimiento cmov : corte.getMovimientosCorte() ){
				// A failed link insert stops the corte and its result is returned.
				ResultadoWS rcm = dao.insertCorteMovimiento(cmov, rw.getValor(), session);
				if(!rcm.isSuccess()) return rcm;
			}
			for (CorteDetalle det : corte.getDetalle().values()) {
				// Details whose amounts are zero are not stored.
				if (!det.isZero()) {
					ResultadoWS rdet = dao.insertCorteDetalle(det,corte.isBorrador(), rw.getValor(), session);
					if(!rdet.isSuccess()) return rdet;
				}
			}
			VentaPosBlImp vdao = new VentaPosBlImp();
			//AHora actualizamos los movimientos de caja
			for (CorteMovimiento cm : corte.getMovimientosCorte()){
				//checamos si es venta o movimiento de caja
				if(cm.getTipo().equals(TipoMovimientoCaja.VENTA)){
					// Sales are marked as cut through the sales layer, and a failure aborts the
					// rest of the process.
					ResultadoWS rtmp = vdao.setVentaCortada(cm.getOperacionId(), rw.getValor(), session);
					if(!rtmp.isSuccess()) return rtmp;
				} else if (!cm.getTipo().equals(TipoMovimientoCaja.DEVOLUCION))  {
					//Los movimientos de devolucion no se marcan como cortados
					dao.setMovimientoCortado(cm.getOperacionId(), rw.getValor(), session);
				}
			}
			/*
			region ingreso a caja por sobrantes
			* */

			for (CorteDetalle detalle : corte.getDetalle().values()) {
				// A surplus is only booked when more was counted than withdrawn; for example,
				// contado 520 with retiro 500 adds a movement of 20, while equal amounts or a
				// larger retiro add nothing.
				if (detalle.getRetiro().compareTo(detalle.getContado()) < 0) {
					MovimientoCaja mov = new MovimientoCaja();
					mov.setComentario("Ingreso a caja como sobrante de corte");
					mov.setMovimiento(detalle.getContado().subtract(detalle.getRetiro()));
					mov.setCajaId(corte.getCajaId());
					mov.setRazon(RazonMovimientoCaja.SOBRANTE);
					mov.setUserId(session.getIdUsuario());
					mov.setFecha(LocalDateTime.now());
					ResultadoWS rsob = dao.insertMovimientoCaja(mov, session);
					if(!rsob.isSuccess()) return rsob;
				}
			}

		}
		return rw;
	}

	public ResultadoWS aprobarCorte(CorteCaja corte, DBSessionTO session) {
		CajaDao dao = new CajaDao();
		// An approver id of 0 means none was set, so a failed result is returned before anything
		// is written.
		if (corte.getAprobadorId() == 0)
			return new ResultadoWS(0, 0, "No esta el aporbador del corte");
		ResultadoWS rw = dao.aprobarCorte(corte.getId(), corte.getAprobadorId(), session);
		if (rw.isSuccess()) {
			for (CorteDetalle det : corte.getDetalle().values()) {
				if (!det.isZero()) {
					// A nonzero id means the detail row already exists and is updated; otherwise
					// it is inserted as non-draft under the corte's id.
					if (det.getId() != 0) {
						ResultadoWS rt = dao.updateCorteDetalle(det, session);
						if(!rt.isSuccess()) return rt;
					} else {
						ResultadoWS rt =dao.insertCorteDetalle(det,false, corte.getId(), session);
						if(!rt.isSuccess()) return rt;
					}
				}
			}
		}
		return rw;
	}

	public List<CorteCaja> searchCortes(CorteCajaSearchRequest request, DBSessionTO session) {
		return dao.searchCortes(request, session);
	}
	/**
	 * Lists the registers of one branch, read through the shared DAO.
	 */
	public List<Caja> getCajasBySucursal(int sucursalId, DBSessionTO session){
		return dao.getCajasBySucursal(sucursalId, session);
	}
	public ResultadoWS insertMovimientoCaja(MovimientoCaja movimiento, DBSessionTO session) {
		return dao.insertMovimientoCaja(movimiento, session);
	}
	
	public List<MovimientoCaja> searchMovimientosEfectivo(MovimientoEfectivoRequest request, DBSessionTO session){
		return dao.searchMovimientos(request, session);
	}

	public ResultadoWS insertCaja(Caja tipo, DBSessionTO session) {
		return dao.insertCaja(tipo, session);
	}

	public ResultadoWS updateCaja(Caja tipo, DBSessionTO session) {
		return dao.updateCaja(tipo, session);
	}

	public ResultadoWS deleteCaja(Caja tipo, DBSessionTO session) {
		return dao.deleteCaja(tipo, session);
	}

	public Caja getCajaById(int cajaId, DBSessionTO session) {
		return dao.getCajaById(cajaId, session);
	}

	public ResultadoWS insertUsuarioCaja(UsuarioCaja ucaja, DBSessionTO session) {
		CajaUsuarioDao cudao = new CajaUsuarioDao();
		return cudao.insertUsuarioCaja(ucaja, session);
	}

	public ResultadoWS deleteUsuarioCaja(int userId, DBSessionTO session) {
		CajaUsuarioDao cudao = new CajaUsuarioDao();
		return cudao.deleteUsuarioCaja(userId, session);
	}

	public ResultadoWS deleteUsuariosCaja(int cajaId, DBSessionTO session) {
		CajaUsuarioDao cudao = new CajaUsuarioDao();
		return cudao.deleteUsuariosCaja(cajaId, session);
	}

	/**
	 * Returns the register's users keyed by an integer, filtered to the given user types.
	 */
	public Map<Integer, TipoUsuarioCaja> getUsuariosByCajaMap(int cajaId, List<TipoUsuarioCaja> tipos,
			DBSessionTO session) {
		CajaUsuarioDao cudao = new CajaUsuarioDao();
		return cudao.getUsuariosByCajaMap(cajaId, tipos, session);
	}

	public List<UsuarioCaja> getUsuariosByCaja(int cajaId, List<TipoUsuarioCaja> tipos, DBSessionTO session) {
		CajaUsuarioDao cudao = new CajaUsuarioDao();
		return cudao.getUsuariosByCaja(cajaId, tipos, session);
	}

	public UsuarioCaja getUsuarioCajaByUsuario(int userId, DBSessionTO session) {
		CajaUsuarioDao cudao = new CajaUsuarioDao();
		return cudao.getUsuarioCajaByUsuario(userId, session);
	}
}
