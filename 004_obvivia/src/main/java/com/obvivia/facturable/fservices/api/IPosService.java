/*
 * Declares the point-of-sale service: registering a full sale, reading stock for a list of
 * products, managing cash registers with their assigned users, cash cuts and cash movements, and
 * restaurant table areas, tables, waiters and table services. Entities are passed whole to insert,
 * update and delete, while lookups take primitive int ids.
 */
package com.obvivia.facturable.fservices.api;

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
import com.obvivia.facturable.fservices.domain.pos.PosVentaFull;
import com.obvivia.facturable.inventarios.to.ExistenciaTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;
import java.util.Map;

public interface IPosService {

	ResultadoWS guardarVenta(PosVentaFull venta);

	/**
	 * The returned map has Integer keys, the same type as the idProductos list passed in.
	 */
	Map<Integer, ExistenciaTO> obtenExistencia(List<Integer> idProductos, int idEmpresa);

	/**
	 * The register and its user list arrive together in one call, both for insert and for update.
	 */
	ResultadoWS insertCaja(Caja caja, List<UsuarioCaja> usuariosCaja);

	ResultadoWS updateCaja(Caja caja, List<UsuarioCaja> usuariosCaja);

	ResultadoWS deleteCaja(Caja caja);

	List<Caja> getCajas(int idSucursal);

	Caja getCaja(int idCaja);

	List<UsuarioAdminTO> getUsuariosSinAsignar();

	/**
	 * Same parameters as getUsuariosCajaByCaja; the two differ only in returning UsuarioAdminTO or
	 * UsuarioCaja.
	 */
	List<UsuarioAdminTO> getUsuariosByCaja(int idCaja, List<TipoUsuarioCaja> tiposUsuario);

	List<UsuarioCaja> getUsuariosCajaByCaja(int idCaja, List<TipoUsuarioCaja> tiposUsuario);

	List<MovimientoCaja> getMovimientosCorte(int idCorteCaja);

	CorteCaja getCorteById(int idCorteCaja);

	/**
	 * Returns a CorteCaja rather than a ResultadoWS, and that object has the type corteCaja
	 * accepts.
	 */
	CorteCaja createCorte(CorteRequest request);

	ResultadoWS corteCaja(CorteCaja corteCaja);

	List<CorteCaja> searchCortes(CorteCajaSearchRequest request);

	List<MovimientoCaja> searchMovimientos(MovimientoEfectivoRequest request);

	ResultadoWS registraMovimientoEfectivo(MovimientoCaja movimiento);

	List<AreaMesas> getAreasMesas(int idSucursal);

	ResultadoWS insertAreaMesa(AreaMesas areaMesas);

	ResultadoWS updateAreaMesa(AreaMesas areaMesas);

	ResultadoWS deleteAreaMesa(AreaMesas areaMesas);

	/**
	 * Takes an area id and returns an AreaMesas, not a MesaPos.
	 */
	AreaMesas getMesasById(int idAreaMesas);

	ResultadoWS insertMesa(MesaPos mesaPos);

	ResultadoWS updateMesa(MesaPos mesaPos);

	ResultadoWS deleteMesa(MesaPos mesaPos);

	List<MesaPos> getMesasByArea(int idAreaMesas);

	List<MesaPos> getMesasBySucursal(int idSucursal);

	MesaPos getMesaById(int idMesa);

	List<Mesero> getMeseros(int idSucursal);

	ResultadoWS insertMesero(Mesero mesero);

	ResultadoWS updateMesero(Mesero mesero);

	ResultadoWS deleteMesero(Mesero mesero);

	Mesero getMeseroById(int idMesero);

	ResultadoWS insertServicioMesa(ServicioMesa servicioMesa);

	ResultadoWS updateServicioMesa(ServicioMesa servicioMesa);

	/**
	 * These two take only the table id, not a ServicioMesa object.
	 */
	ResultadoWS updateStatusMesa(int idMesa, EstatusServicioMesa estatus);

	ResultadoWS updateFinServicioMesa(int idMesa);

}
