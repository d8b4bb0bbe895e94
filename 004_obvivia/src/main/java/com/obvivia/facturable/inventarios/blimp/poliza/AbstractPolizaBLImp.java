/*
 * Turns inventory items into balanced accounting movements for the policy builders that extend it.
 * obtenerMovimientos adds up entry costs and exit costs per warehouse. Each total becomes a pair
 * of movements, one on the warehouse's inventory account and one on its C account, both resolved
 * from the warehouse's account relations. The helpers resolve the policy type id and the folio
 * type setting that subclasses pass to PolizaContableBLImp along with the movements.
 */
package com.obvivia.facturable.inventarios.blimp.poliza;

import com.obvivia.facturable.contabilidad.blImp.CuentaContableRelacionBLImp;
import com.obvivia.facturable.contabilidad.blImp.TipoPolizaBLImp;
import com.obvivia.facturable.contabilidad.enums.SubTipoCuentaContableRelacionada;
import com.obvivia.facturable.contabilidad.enums.TipoCuentaContableRelacionada;
import com.obvivia.facturable.contabilidad.enums.TipoPolizaClave;
import com.obvivia.facturable.contabilidad.to.CuentaContableRelacionTO;
import com.obvivia.facturable.contabilidad.to.MovimientoPolizaTO;
import com.obvivia.facturable.contabilidad.to.TipoPolizaTO;
import com.obvivia.facturable.empresa.blimp.ConfiguracionBLImp;
import com.obvivia.facturable.inventarios.blimp.AlmacenBLImp;
import com.obvivia.facturable.cuentasPago.enums.Moneda;
import com.obvivia.facturable.inventarios.to.AlmacenTO;
import com.obvivia.facturable.inventarios.to.IPartida;
import com.obvivia.facturable.toolkit.enums.Configuracion;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AbstractPolizaBLImp {
	/**
	 * Reassigned by every obtenerMovimientos call and returned from it, so the field and the
	 * result are the same list.
	 */
	protected ArrayList<MovimientoPolizaTO> movimientos;

	protected ArrayList<MovimientoPolizaTO> obtenerMovimientos(List<? extends IPartida> partidas, Date fechaDocumento, DBSessionTO session) {
		// Costs are summed per warehouse id: entry costs under the entry warehouse, exit costs
		// under the exit warehouse.
		HashMap<Integer, BigDecimal> mapInventariosCargos = new HashMap<Integer, BigDecimal>();
		HashMap<Integer, BigDecimal> mapInventariosAbonos = new HashMap<Integer, BigDecimal>();
		// Holds only warehouses with a positive inventory account. Items for any other warehouse
		// are still summed but produce no movements.
		HashMap<Integer, AlmacenTO> mapAlmacenes = loadCuentasInventarios(session);
		movimientos = new ArrayList<MovimientoPolizaTO>();

		for (IPartida partida : partidas) {
			// Null or non-positive warehouse ids are skipped, so an item can count on the entry
			// side, the exit side, both or neither.
			if (partida.getIdAlmacenEntrada() != null && partida.getIdAlmacenEntrada() > 0) {
				if (mapInventariosCargos.containsKey(partida.getIdAlmacenEntrada())) {
					// For example, two items entering warehouse 3 with costs 100 and 50 leave 150
					// under key 3.
					BigDecimal sumatoria = mapInventariosCargos.get(partida.getIdAlmacenEntrada())
							.add(partida.getCostoEntrada());
					mapInventariosCargos.put(partida.getIdAlmacenEntrada(), sumatoria);
				} else {
					mapInventariosCargos.put(partida.getIdAlmacenEntrada(), partida.getCostoEntrada());
				}
			}
			if (partida.getIdAlmacenSalida() != null && partida.getIdAlmacenSalida() > 0) {
				if (mapInventariosAbonos.containsKey(partida.getIdAlmacenSalida())) {
					BigDecimal sumatoria = mapInventariosAbonos.get(partida.getIdAlmacenSalida())
							.add(partida.getCostoSalida());
					mapInventariosAbonos.put(partida.getIdAlmacenSalida(), sumatoria);
				} else {
					mapInventariosAbonos.put(partida.getIdAlmacenSalida(), partida.getCostoSalida());
				}
			}
		}

		movimientos = new ArrayList<MovimientoPolizaTO>();
		// Each entry total becomes a balanced pair: a cargo on the warehouse's inventory account
		// and an abono of the same amount on its C account. Both are in Mexican pesos at exchange
		// rate 1, with movement id 0 and an empty reference.
		for (Map.Entry<Integer, BigDecimal> elemento : mapInventariosCargos.entrySet()) {
			if (mapAlmacenes.containsKey(elemento.getKey())) {
				MovimientoPolizaTO movimientoVenta = new MovimientoPolizaTO();
				movimientoVenta.getMovimiento().setIdMovimiento(0);
				movimientoVenta.getMovimiento().setIdCuenta(mapAlmacenes.get(elemento.getKey()).getIdCuentaContable());
				movimientoVenta.getMovimiento().setReferencia("");
				movimientoVenta.getMovimiento().setIdMoneda(Moneda.PESO_MEXICANO.getId());
				movimientoVenta.getMovimiento().setTipoCambio(new BigDecimal(1));
				movimientoVenta.getMovimiento().setCargo(elemento.getValue());
				movimientos.add(movimientoVenta);
				movimientoVenta = new MovimientoPolizaTO();
				movimientoVenta.getMovimiento().setIdMovimiento(0);
				movimientoVenta.getMovimiento().setIdCuenta(mapAlmacenes.get(elemento.getKey()).getIdCuentaContableC());
				movimientoVenta.getMovimiento().setReferencia("");
				movimientoVenta.getMovimiento().setIdMoneda(Moneda.PESO_MEXICANO.getId());
				movimientoVenta.getMovimiento().setTipoCambio(new BigDecimal(1));
				movimientoVenta.getMovimiento().setAbono(elemento.getValue());
				movimientos.add(movimientoVenta);
			}
		}

		// Exit totals give the mirror pair: an abono on the inventory account and a cargo on the C
		// account. For example, 30 leaving warehouse 4 gives an abono of 30 and a cargo of 30.
		for (Map.Entry<Integer, BigDecimal> elemento : mapInventariosAbonos.entrySet()) {
			if (mapAlmacenes.containsKey(elemento.getKey())) {
				MovimientoPolizaTO movimientoVenta = new MovimientoPolizaTO();
				movimientoVenta.getMovimiento().setIdMovimiento(0);
				movimientoVenta.getMovimiento().setIdCuenta(mapAlmacenes.get(elemento.getKey()).getIdCuentaContable());
				movimientoVenta.getMovimiento().setReferencia("");
				movimientoVenta.getMovimiento().setIdMoneda(Moneda.PESO_MEXICANO.getId());
				movimientoVenta.getMovimiento().setTipoCambio(new BigDecimal(1));
				movimientoVenta.getMovimiento().setAbono(elemento.getValue());
				movimientos.add(movimientoVenta);

				movimientoVenta = new MovimientoPolizaTO();
				movimientoVenta.getMovimiento().setIdMovimiento(0);
				movimientoVenta.getMovimiento().setIdCuenta(mapAlmacenes.get(elemento.getKey()).getIdCuentaContableC());
				movimientoVenta.getMovimiento().setReferencia("");
				movimientoVenta.getMovimiento().setIdMoneda(Moneda.PESO_MEXICANO.getId());
				movimientoVenta.getMovimiento().setTipoCambio(new BigDecimal(1));
				movimientoVenta.getMovimiento().setCargo(elemento.getValue());
				movimientos.add(movimientoVenta);
			}
		}
		// Movements follow HashMap iteration order over warehouse ids, with all entry pairs placed
		// before all exit pairs.
		return movimientos;
	}

	/**
	 * Loads every warehouse using an empty AlmacenTO as the filter, fills in each one's accounts,
	 * and keys the result by warehouse id.
	 */
	private HashMap<Integer, AlmacenTO> loadCuentasInventarios(DBSessionTO session) {
		HashMap<Integer, AlmacenTO> resultado = new HashMap<Integer, AlmacenTO>();

		AlmacenBLImp almacenBL = new AlmacenBLImp();
		List<AlmacenTO> almacenesTO = almacenBL.getAlmacenes(new AlmacenTO(), session);

		if (almacenesTO != null && !almacenesTO.isEmpty()) {
			almacenesTO.forEach(almacenTO -> asignarCuentasContablesAlmacen(almacenTO, session));

			for (AlmacenTO almacenTO : almacenesTO) {
				// Only the inventory account has to be positive. The C account is not checked
				// before the warehouse is kept.
				if (almacenTO.getIdCuentaContable() > 0) {
					resultado.put(almacenTO.getIdAlmacen(), almacenTO);
				}
			}
		}
		return resultado;
	}

	protected Integer getIdTipoPoliza(TipoPolizaClave tipoPoliza, DBSessionTO session) {
		TipoPolizaBLImp tipoPolizaBl = new TipoPolizaBLImp();
		TipoPolizaTO tipoPolizaTO = tipoPolizaBl.getTipoPolizaByClave(tipoPoliza.getClave(), session);

		// Returns null when no policy type matches the clave. The entry and exit builders pass
		// that value on unchanged.
		if (tipoPolizaTO == null) {
			return null;
		}
		return tipoPolizaTO.getIdTipoPoliza();
	}

	/**
	 * Returns the folio type setting as the raw configuration string.
	 */
	protected String getParametroTipoFolio(DBSessionTO session) {
		String configTO = new ConfiguracionBLImp()
				.getConfiguracionValor(Configuracion.FOLIO_POLIZA_CONTABILIDAD_TIPO.getConfiguracion(), session);
		return configTO;
	}

	/**
	 * Sets the warehouse's two account ids from its account relations: CUENTA_ALMACEN gives the
	 * inventory account and CUENTA_COSTO_VENTAS gives the C account. Only Mexican-peso relations
	 * of this same warehouse are considered.
	 */
	protected void asignarCuentasContablesAlmacen(AlmacenTO almacen, DBSessionTO session) {
		CuentaContableRelacionBLImp crBL = new CuentaContableRelacionBLImp();
		List<CuentaContableRelacionTO> relaciones = crBL.getByIdPadre(TipoCuentaContableRelacionada.RELACIONADA_ALMACEN,
				almacen.getIdAlmacen(), session);
		CuentaContableRelacionTO ctaRel = null;
		if (relaciones != null && relaciones.size() > 0) {
			// If several relations match, the first one in the list wins.
			ctaRel = relaciones.stream().filter(x -> x.getIdPadre() == almacen.getIdAlmacen()
					&& x.getTipoRelacion().equals(TipoCuentaContableRelacionada.RELACIONADA_ALMACEN)
					&& x.getSubTipo().equals(SubTipoCuentaContableRelacionada.CUENTA_ALMACEN)
					&& x.getMoneda().getidMoneda() == Moneda.PESO_MEXICANO.getId()).findFirst().orElse(null);
			// An account is assigned only when the relation carries an account with a positive id.
			// Otherwise the AlmacenTO keeps whatever value it already held.
			if (ctaRel != null && ctaRel.getCuentaContable() != null
					&& ctaRel.getCuentaContable().getIdCuenta() > 0) {
				almacen.setIdCuentaContable(ctaRel.getCuentaContable().getIdCuenta());
			}

			ctaRel = relaciones.stream().filter(x -> x.getIdPadre() == almacen.getIdAlmacen()
					&& x.getTipoRelacion().equals(TipoCuentaContableRelacionada.RELACIONADA_ALMACEN)
					&& x.getSubTipo().equals(SubTipoCuentaContableRelacionada.CUENTA_COSTO_VENTAS)
					&& x.getMoneda().getidMoneda() == Moneda.PESO_MEXICANO.getId()).findFirst().orElse(null);
			if (ctaRel != null && ctaRel.getCuentaContable() != null
					&& ctaRel.getCuentaContable().getIdCuenta() > 0) {
				almacen.setIdCuentaContableC(ctaRel.getCuentaContable().getIdCuenta());
			}
		}
	}
}
