/*
 * Provides the shared building blocks that concrete poliza generators extend. It looks up taxes,
 * accounts, clients, suppliers, employees and CFDs through the business-layer classes, and turns
 * amounts into MovimientoPolizaTO lines that carry a debit (cargo) or a credit (abono). Most
 * movement builders return null, or an empty list, when the target account id is missing or not
 * positive, so callers must check before adding a result. The tax builders share one pattern. When
 * the payment differs from the CFD total by more than 0.1, each tax is prorated by
 * importe/totalCfd. Each tax is converted at the payment-date and creation-date rates, summed per
 * account in HashMaps, and emitted as one line per account with a positive sum; non-peso
 * currencies also get one exchange gain or loss line. Consolidation helpers merge lines across
 * several CFDs, and cancellation zeroes a poliza's movements and renames it.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp.poliza;

import com.obvivia.facturable.cliente.blImp.ClienteBLImp;
import com.obvivia.facturable.cliente.vo.ClienteEdicionVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.ImpuestoLocalComplementoVO;
import com.obvivia.facturable.comprobantesFiscales.bl.ConfigImpuestoProveedorBL;
import com.obvivia.facturable.comprobantesFiscales.bl.proveedor.CfdProveedorBL;
import com.obvivia.facturable.comprobantesFiscales.blImp.CfdBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.ConfigImpuestoProveedorBlImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.ImpuestoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.RegistroBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.proveedor.CfdProveedorBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.proveedor.ProveedorBLImp;
import com.obvivia.facturable.comprobantesFiscales.cfdi.v33.procesamientos.ProcesaGeneraAuditoriaPoliza;
import com.obvivia.facturable.comprobantesFiscales.dtos.ConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.dtos.ImpuestoConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoImpuesto;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoImpuestoSAT;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoProveedorAcreedorAmbos;
import com.obvivia.facturable.comprobantesFiscales.to.CfdImpuestoTO;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.comprobantesFiscales.to.ImpuestoTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.CfdConceptoProveedorTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.CfdImpuestosProveedorTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.CfdProveedorImpuestoTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.CfdProveedorTO;
import com.obvivia.facturable.comprobantesFiscales.vo.CfdProveedorResultadoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoRegistroVO;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.ConfigImpuestoProveedorVO;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.ProveedorVO;
import com.obvivia.facturable.contabilidad.blImp.CuentaEspecialBLImp;
import com.obvivia.facturable.contabilidad.blImp.MovimientoBLImp;
import com.obvivia.facturable.contabilidad.blImp.PolizaBLImp;
import com.obvivia.facturable.contabilidad.blImp.TipoPolizaBLImp;
import com.obvivia.facturable.contabilidad.enums.EstatusPoliza;
import com.obvivia.facturable.contabilidad.enums.SubTipoCuentaContableRelacionada;
import com.obvivia.facturable.contabilidad.enums.TipoCuentaContableRelacionada;
import com.obvivia.facturable.contabilidad.enums.TipoDIOT;
import com.obvivia.facturable.contabilidad.enums.TipoPoliza;
import com.obvivia.facturable.contabilidad.enums.TipoPolizaClave;
import com.obvivia.facturable.contabilidad.to.CuentaContableRelacionTO;
import com.obvivia.facturable.contabilidad.to.CuentaEspecialTO;
import com.obvivia.facturable.contabilidad.to.MovimientoPolizaTO;
import com.obvivia.facturable.contabilidad.to.PolizaTO;
import com.obvivia.facturable.contabilidad.to.TipoPolizaTO;
import com.obvivia.facturable.cuentasPago.bl.CuentaPagoBL;
import com.obvivia.facturable.cuentasPago.blimp.CuentaPagoBLImp;
import com.obvivia.facturable.cuentasPago.enums.Moneda;
import com.obvivia.facturable.cuentasPago.to.CuentaPagoTO;
import com.obvivia.facturable.empresa.bl.ConfigImpuestoEmpresaBL;
import com.obvivia.facturable.empresa.blimp.ConfigImpuestoEmpresaBLImp;
import com.obvivia.facturable.empresa.blimp.ConfiguracionBLImp;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.empresa.vo.ConfigImpuestoEmpresaVO;
import com.obvivia.facturable.io.RequestGeneraAuditoriaPoliza;
import com.obvivia.facturable.nomina.bl.EmpleadoBL;
import com.obvivia.facturable.nomina.blImp.EmpleadoBLImp;
import com.obvivia.facturable.nomina.to.EmpleadoTO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.ContabilidadBundle;
import com.obvivia.facturable.toolkit.enums.Configuracion;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.DateUtils;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Clase abstracta para el manejo de polizas facturables, provee de metodos,
 * cuentas especiales y conversiones
 */
public abstract class PolizaAbstract {
	
	/**
	 * Used only to log, at debug level, tax lines from clients or lector nodes that have no
	 * catalogue match.
	 */
	private static final Logger logger = LoggerFactory.getLogger(PolizaAbstract.class);

	/**
	 * Diferencia minima para considerar significativa una diferencia entre
	 * importes o entre tipos de cambio
	 */
	protected static final BigDecimal MINIMA_DIFERENCIA_SIGNIFICATIVA = new BigDecimal("0.1");

	/**
	 * Porcentaje maximo de diferencia aceptado entre el importe de un impuesto y
	 * el importe calculado con la tasa sobre la base
	 */
	protected static final BigDecimal MINIMA_DIFERENCIA_SIGNIFICATIVA_IMPUESTOS = new BigDecimal("0.70");

	/**
	 * HALF_UP rounding, paired with MAX_DEC_LOC; both are used only by
	 * getMovimientoClienteComplementaria, where 12.345 rounds to 12.35.
	 */
	private static final RoundingMode RM = RoundingMode.HALF_UP;
	/**
	 * Scale of two decimal places applied with RM, so a product of 1887.654 is stored as 1887.65.
	 */
	private static final int MAX_DEC_LOC = 2;

	/**
	 * Utilidades generales para reutilizar el codigo
	 */
	protected final GeneralUtils generalUtils = new GeneralUtils();
	protected final DateUtils dateUtils = new DateUtils();

	/**
	 * Acceso a Base de datos para obtener el parametro tipo folio de poliza
	 */
	protected final ConfiguracionBLImp confBl = new ConfiguracionBLImp();

	/**
	 * Reads the configured folio type for accounting polizas from the company configuration in the
	 * given session, and returns the raw stored string without parsing it.
	 */
	protected String getParametroTipoFolio(DBSessionTO session) {
		return confBl.getConfiguracionValor(Configuracion.FOLIO_POLIZA_CONTABILIDAD_TIPO.getConfiguracion(), session);
	}

	/**
	 * Metodos que obtienen datos de la empresa actual
	 * 
	 * @param idImpuesto
	 * @param session
	 * @return
	 */
	protected ImpuestoTO getImpuesto(Integer idImpuesto, DBSessionTO session) {
		// Looks up a single catalogue tax by primary key and passes the result through untouched;
		// the IVA builders below test it for null before they use it.
		ImpuestoBLImp impuestoBL = new ImpuestoBLImp();
		return impuestoBL.getById(idImpuesto, session);
	}

	/**
	 * Metodos que obtienen datos de la empresa actual
	 * 
	 * @param impuesto
	 * @param session
	 * @return
	 */
	protected ImpuestoTO getImpuestoLocal(ImpuestoConceptoDTO impuesto, DBSessionTO session) {
		// Builds a search filter from the concept's tax type, description, tax name and rate,
		// limited to active records (activo 1), and asks the business layer for matching local
		// taxes. Only the first match is returned, so when several catalogue rows share these
		// fields the first one listed wins. An empty result gives null.
		ImpuestoBLImp impuestoBLImp = new ImpuestoBLImp();
		ImpuestoTO filtro = new ImpuestoTO();
		filtro.setIdImpuesto(0);
		filtro.setActivo(1);
		filtro.setIdTipoImpuesto(impuesto.getTipoImpuesto().getTipo());
		filtro.setDescripcion(impuesto.getDescripcion());
		filtro.setImpuesto(impuesto.getImpuesto());
		filtro.setTasa(impuesto.getTasa());
		ArrayList<ImpuestoTO> impuestos = impuestoBLImp.getImpuestosLocalesBySearch(filtro, session);
		if (!generalUtils.listIsEmpty(impuestos)) {
			return impuestos.get(0);
		}
		return null;
	}

	/**
	 * Metodos que obtienen datos de la empresa actual
	 * 
	 * @param session
	 * @return
	 */
	protected ArrayList<ImpuestoTO> getImpuestosTrasladados(DBSessionTO session) {
		// Concatenates the IVA and the IEPS transfer taxes into one fresh list. The IVA builders
		// pass it to isOnTheList to decide whether a tax is handled as a transfer (gravado);
		// membership does not depend on the order of the list.
		ArrayList<ImpuestoTO> resultado = new ArrayList<ImpuestoTO>();
		resultado.addAll(getIVASTrasladados(session));
		resultado.addAll(getIEPSTrasladados(session));
		return resultado;
	}

	/**
	 * Metodo para obtener los impuestos de iva trasladado
	 * 
	 * @param session
	 * @return
	 */
	protected ArrayList<ImpuestoTO> getIVASTrasladados(DBSessionTO session) {
		// The search filter fixes the type to TRASLADO and the tax name to the IVA description. Id
		// 0, an empty descripcion and tasa -1 are handed to getImpuestosAllBySearch as they are,
		// and that method decides how to read them.
		ImpuestoBLImp impuestoBL = new ImpuestoBLImp();
		ImpuestoTO impuesto = new ImpuestoTO();
		impuesto.setIdImpuesto(0);
		impuesto.setIdTipoImpuesto(TipoImpuesto.TRASLADO.getTipo());
		impuesto.setDescripcion("");
		impuesto.setImpuesto(TipoImpuestoSAT.IVA.getDescripcion());
		impuesto.setTasa(new BigDecimal(-1));
		return impuestoBL.getImpuestosAllBySearch(impuesto, session);
	}

	/**
	 * Metodo para obtener los traslados de IEPS
	 * 
	 * @param session
	 * @return
	 */
	protected ArrayList<ImpuestoTO> getIEPSTrasladados(DBSessionTO session) {
		// Same filter as getIVASTrasladados, with the IEPS description in place of IVA; together
		// the two results form the transfer set.
		ImpuestoBLImp impuestoBL = new ImpuestoBLImp();
		ImpuestoTO impuesto = new ImpuestoTO();
		impuesto.setIdImpuesto(0);
		impuesto.setIdTipoImpuesto(TipoImpuesto.TRASLADO.getTipo());
		impuesto.setDescripcion("");
		impuesto.setImpuesto(TipoImpuestoSAT.IEPS.getDescripcion());
		impuesto.setTasa(new BigDecimal(-1));
		return impuestoBL.getImpuestosAllBySearch(impuesto, session);
	}

	/**
	 * Metodo para obtener los impuestos retenidos
	 * 
	 * @param session
	 * @return
	 */
	protected ArrayList<ImpuestoTO> getImpuestosRetenidos(DBSessionTO session) {
		// Retention search: only the type RETENCION is fixed, and unlike the two transfer searches
		// the tax name is left empty. The supplier builders use this list as their test for a
		// retained tax.
		ImpuestoBLImp impuestoBL = new ImpuestoBLImp();
		ImpuestoTO impuesto = new ImpuestoTO();
		impuesto.setIdImpuesto(0);
		impuesto.setIdTipoImpuesto(TipoImpuesto.RETENCION.getTipo());
		impuesto.setDescripcion("");
		impuesto.setImpuesto("");
		impuesto.setTasa(new BigDecimal(-1));
		return impuestoBL.getImpuestosAllBySearch(impuesto, session);
	}

	/**
	 * Obtiene el impuesto según los parametros
	 * 
	 * @param idTipoImpuesto
	 * @param impuesto
	 * @param tasa
	 * @param descripcion
	 * @param session
	 * @return
	 */
	protected ImpuestoTO getImpuesto(Integer idTipoImpuesto, String impuesto, BigDecimal tasa, String descripcion,
			DBSessionTO session) {
		// Resolves a tax from its type, name, rate and description instead of an id. The lector,
		// supplier and DIOT helpers use it for tax rows that carry no catalogue id, and they first
		// normalise the rate to percent form with getTasa.
		ImpuestoBLImp impuestoBL = new ImpuestoBLImp();
		return impuestoBL.getImpuestoUnico(idTipoImpuesto, impuesto, tasa, descripcion, session);
	}

	/**
	 * Obtiene los datos del Impuesto con base al ID en la base de datos
	 * 
	 * @param idImpuesto
	 * @param session
	 * @return
	 */
	protected ImpuestoTO getImpuestoByID(Integer idImpuesto, DBSessionTO session) {
		// Same lookup by primary key as getImpuesto(Integer, DBSessionTO); the supplier
		// per-concept builder calls it under this name.
		ImpuestoBLImp impuestoBL = new ImpuestoBLImp();
		return impuestoBL.getById(idImpuesto, session);
	}

	/**
	 * Metodo para obtener si un tipo de impuesto esta gravado
	 * 
	 * @param impuestosGravados
	 * @param impuesto
	 * @return
	 */
	protected Boolean isOnTheList(List<ImpuestoTO> impuestosGravados, ImpuestoTO impuesto) {
		// Linear scan that compares idImpuesto as int values. Two ImpuestoTO objects with the same
		// id count as the same tax even if their other fields differ. The scan stops at the first
		// hit, and an empty list gives false.
		Boolean isImpuestoGravado = false;
		for (ImpuestoTO i : impuestosGravados) {
			if (i.getIdImpuesto().intValue() == impuesto.getIdImpuesto().intValue()) {
				isImpuestoGravado = true;
				break;
			}
		}
		return isImpuestoGravado;
	}

	/**
	 * Acceso a Base de datos para encontrar una cuenta especial
	 * 
	 * @param nombre
	 * @param session
	 * @return
	 */
	protected CuentaEspecialTO getCuentaEspecial(String nombre, DBSessionTO session) {
		// Special accounts are found by name only. The exchange gain and loss builders pass names
		// taken from the resource bundle, and they check the result for null and for a positive id
		// before they build a line.
		CuentaEspecialBLImp cuentaEspecialBl = new CuentaEspecialBLImp();
		CuentaEspecialTO filtro = new CuentaEspecialTO();
		filtro.setNombre(nombre);
		return cuentaEspecialBl.getByNombre(filtro, session);
	}

	/**
	 * Acceso a Base de datos para obtener una cuenta de pago
	 * 
	 * @param idCuentaPago
	 * @param session
	 * @return
	 */
	protected CuentaPagoTO getCuentaPago(Integer idCuentaPago, DBSessionTO session) {
		// Thin delegation to the payment-account business object; nothing is checked or defaulted
		// here.
		CuentaPagoBL cuentaPagoBl = new CuentaPagoBLImp();
		return cuentaPagoBl.getById(idCuentaPago, session);
	}

	/**
	 * Acceso a Base de datos para obtener un idRegistroProveedor
	 * 
	 * @param idRegistroProveedor en bd
	 * @param session
	 * @return
	 */
	protected ResultadoRegistroVO getResultadoRegistroVO(Integer idRegistroProveedor, DBSessionTO session) {
		// Delegates to RegistroBLImp.getByIdRegistro with the supplier registration id.
		RegistroBLImp registroBlImp = new RegistroBLImp();
		return registroBlImp.getByIdRegistro(idRegistroProveedor, session);
	}

	/**
	 * Acceso a Base de datos para obtener un cliente
	 * 
	 * @param idCliente
	 * @param session
	 * @return
	 */
	protected ClienteEdicionVO getCliente(Integer idCliente, DBSessionTO session) {
		// Loads the client edit view, whose cuentasRelacionadas list is what
		// asignarCuentasContablesCliente reads.
		ClienteBLImp clienteBL = new ClienteBLImp();
		return clienteBL.getClienteById(idCliente, session);
	}

	/**
	 * Acceso a Base de datos para obtener un proveedor
	 * 
	 * @param idProveedor
	 * @param session
	 * @return
	 */
	protected ProveedorVO getProveedor(Integer idProveedor, DBSessionTO session) {
		// Loads the supplier view, whose cuentasRelacionadas list feeds
		// asignarCuentasContablesProveedor.
		ProveedorBLImp proveedorBL = new ProveedorBLImp();
		return proveedorBL.getById(idProveedor, session);
	}

	/**
	 * Obtener las cuentas configuradas al cliente
	 * 
	 * @param clienteVO
	 * @param moneda
	 */
	protected void asignarCuentasContablesCliente(ClienteEdicionVO clienteVO, MonedaTO moneda) {

		// Nothing changes when the client has no related accounts, so any ids already set on
		// clienteVO stay as they are. Each search below keeps relations owned by this client, of
		// type RELACIONADA_CLIENTE and in the requested currency. An id is copied only when the
		// linked account id is positive.
		if (clienteVO.getCuentasRelacionadas() != null && clienteVO.getCuentasRelacionadas().size() > 0) {
			// obtiene la cta para cliente
			CuentaContableRelacionTO ctaRel;
			// The first search applies no subtype and no complementary filter, so it takes the
			// first matching relation in list order, whatever its subtype. Its id fills both
			// idCuenta and idCuentaC, which makes the complementary id default to the main
			// account.
			ctaRel = clienteVO.getCuentasRelacionadas().stream()
					.filter(x -> x.getIdPadre() == clienteVO.getIdCliente()
							&& x.getTipoRelacion().equals(TipoCuentaContableRelacionada.RELACIONADA_CLIENTE)
							&& x.getMoneda().getidMoneda() == moneda.getidMoneda())
					.findFirst().orElse(null);
			if (ctaRel != null && ctaRel.getCuentaContable() != null
					&& ctaRel.getCuentaContable().getIdCuenta().intValue() > 0) {
				clienteVO.setIdCuenta(ctaRel.getCuentaContable().getIdCuenta());
				clienteVO.setIdCuentaC(ctaRel.getCuentaContable().getIdCuenta());
			}

			// obtiene la complementaria si se ha definido
			ctaRel = clienteVO.getCuentasRelacionadas().stream()
					.filter(x -> x.getIdPadre() == clienteVO.getIdCliente()
							&& x.getTipoRelacion().equals(TipoCuentaContableRelacionada.RELACIONADA_CLIENTE)
							&& x.getMoneda().getidMoneda() == moneda.getidMoneda() && x.isComplementaria())
					.findFirst().orElse(null);
			// Runs after the main search, so a relation flagged complementaria overrides only
			// idCuentaC. If there is none, idCuentaC keeps the main id from the step above.
			// Example: main account 1200 and complementary 1250 end as idCuenta 1200 and idCuentaC
			// 1250.
			if (ctaRel != null && ctaRel.getCuentaContable() != null
					&& ctaRel.getCuentaContable().getIdCuenta().intValue() > 0) {
				clienteVO.setIdCuentaC(ctaRel.getCuentaContable().getIdCuenta());
			}

			// obtiene la cta de ventas para cliente
			ctaRel = clienteVO.getCuentasRelacionadas().stream()
					.filter(x -> x.getIdPadre() == clienteVO.getIdCliente()
							&& x.getTipoRelacion().equals(TipoCuentaContableRelacionada.RELACIONADA_CLIENTE)
							&& x.getMoneda().getidMoneda() == moneda.getidMoneda()
							&& x.getSubTipo().equals(SubTipoCuentaContableRelacionada.CUENTA_VENTAS))
					.findFirst().orElse(null);
			// The sales account is matched by subtype CUENTA_VENTAS and sets only idCuentaV;
			// without such a relation idCuentaV is left untouched.
			if (ctaRel != null && ctaRel.getCuentaContable() != null
					&& ctaRel.getCuentaContable().getIdCuenta().intValue() > 0) {
				clienteVO.setIdCuentaV(ctaRel.getCuentaContable().getIdCuenta());
			}
		}
	}

	/**
	 * Obtener las cuentas configuradas al Proveedor
	 * 
	 * @param proveedorVO
	 * @param moneda
	 */
	protected void asignarCuentasContablesProveedor(ProveedorVO proveedorVO, MonedaTO moneda) {
		// Same scheme as for clients, but each search also requires the supplier as parent and the
		// type RELACIONADA_PROVEEDOR. Three subtypes (proveedor, acreedor, gastos) each fill a
		// main id and its complementary twin. The three later searches, limited to
		// isComplementaria, then overwrite only the twins.
		if (proveedorVO.getCuentasRelacionadas() != null && proveedorVO.getCuentasRelacionadas().size() > 0) {
			// cuenta de proveedor
			CuentaContableRelacionTO ctaRel;
			ctaRel = proveedorVO.getCuentasRelacionadas().stream()
					.filter(x -> x.getIdPadre() == proveedorVO.getIdProveedor().intValue()
							&& x.getTipoRelacion().equals(TipoCuentaContableRelacionada.RELACIONADA_PROVEEDOR)
							&& x.getMoneda().getidMoneda() == moneda.getidMoneda()
							&& x.getSubTipo().equals(SubTipoCuentaContableRelacionada.CUENTA_PROVEEDOR))
					.findFirst().orElse(null);
			// Supplier account: idCuenta and idCuentaC are set together, so idCuentaC falls back
			// to the main account.
			if (ctaRel != null && ctaRel.getCuentaContable() != null
					&& ctaRel.getCuentaContable().getIdCuenta().intValue() > 0) {
				proveedorVO.setIdCuenta(ctaRel.getCuentaContable().getIdCuenta());
				proveedorVO.setIdCuentaC(ctaRel.getCuentaContable().getIdCuenta());
			}
			// cuenta de acreedor
			ctaRel = proveedorVO.getCuentasRelacionadas().stream()
					.filter(x -> x.getIdPadre() == proveedorVO.getIdProveedor().intValue()
							&& x.getTipoRelacion().equals(TipoCuentaContableRelacionada.RELACIONADA_PROVEEDOR)
							&& x.getMoneda().getidMoneda() == moneda.getidMoneda()
							&& x.getSubTipo().equals(SubTipoCuentaContableRelacionada.CUENTA_ACREEDOR))
					.findFirst().orElse(null);
			// Creditor pair: idCuentaA and its complementary twin idCuentaAC.
			if (ctaRel != null && ctaRel.getCuentaContable() != null
					&& ctaRel.getCuentaContable().getIdCuenta().intValue() > 0) {
				proveedorVO.setIdCuentaA(ctaRel.getCuentaContable().getIdCuenta());
				proveedorVO.setIdCuentaAC(ctaRel.getCuentaContable().getIdCuenta());
			}

			// cuenta de GASTO
			ctaRel = proveedorVO.getCuentasRelacionadas().stream()
					.filter(x -> x.getIdPadre() == proveedorVO.getIdProveedor().intValue()
							&& x.getTipoRelacion().equals(TipoCuentaContableRelacionada.RELACIONADA_PROVEEDOR)
							&& x.getMoneda().getidMoneda() == moneda.getidMoneda()
							&& x.getSubTipo().equals(SubTipoCuentaContableRelacionada.CUENTA_GASTOS))
					.findFirst().orElse(null);
			// Expense pair: idCuentaGasto and its complementary twin idCuentaGC.
			if (ctaRel != null && ctaRel.getCuentaContable() != null
					&& ctaRel.getCuentaContable().getIdCuenta().intValue() > 0) {
				proveedorVO.setIdCuentaGasto(ctaRel.getCuentaContable().getIdCuenta());
				proveedorVO.setIdCuentaGC(ctaRel.getCuentaContable().getIdCuenta());
			}

			// ctas complementarias si es que se han definido
			// PAGO COMPLEMENTARIO
			ctaRel = proveedorVO.getCuentasRelacionadas().stream()
					.filter(x -> x.getIdPadre() == proveedorVO.getIdProveedor().intValue()
							&& x.getTipoRelacion().equals(TipoCuentaContableRelacionada.RELACIONADA_PROVEEDOR)
							&& x.getMoneda().getidMoneda() == moneda.getidMoneda()
							&& x.getSubTipo().equals(SubTipoCuentaContableRelacionada.CUENTA_PROVEEDOR)
							&& x.isComplementaria())
					.findFirst().orElse(null);
			// These searches must run after the main ones, because a complementary supplier
			// relation replaces only idCuentaC. The main search does not exclude complementary
			// relations, so if the complementary relation comes first in the list, both ids end up
			// pointing at it.
			if (ctaRel != null && ctaRel.getCuentaContable() != null
					&& ctaRel.getCuentaContable().getIdCuenta().intValue() > 0) {
				proveedorVO.setIdCuentaC(ctaRel.getCuentaContable().getIdCuenta());
			}

			// ACREEDOR COMPLEMENTARIA
			ctaRel = proveedorVO.getCuentasRelacionadas().stream()
					.filter(x -> x.getIdPadre() == proveedorVO.getIdProveedor().intValue()
							&& x.getTipoRelacion().equals(TipoCuentaContableRelacionada.RELACIONADA_PROVEEDOR)
							&& x.getMoneda().getidMoneda() == moneda.getidMoneda()
							&& x.getSubTipo().equals(SubTipoCuentaContableRelacionada.CUENTA_ACREEDOR)
							&& x.isComplementaria())
					.findFirst().orElse(null);
			// Complementary creditor relation, overriding only idCuentaAC.
			if (ctaRel != null && ctaRel.getCuentaContable() != null
					&& ctaRel.getCuentaContable().getIdCuenta().intValue() > 0) {
				proveedorVO.setIdCuentaAC(ctaRel.getCuentaContable().getIdCuenta());
			}

			// GASTO COMPLEMENTARIO
			ctaRel = proveedorVO.getCuentasRelacionadas().stream()
					.filter(x -> x.getIdPadre() == proveedorVO.getIdProveedor().intValue()
							&& x.getTipoRelacion().equals(TipoCuentaContableRelacionada.RELACIONADA_PROVEEDOR)
							&& x.getMoneda().getidMoneda() == moneda.getidMoneda()
							&& x.getSubTipo().equals(SubTipoCuentaContableRelacionada.CUENTA_GASTOS)
							&& x.isComplementaria())
					.findFirst().orElse(null);
			// Complementary expense relation, overriding only idCuentaGC.
			if (ctaRel != null && ctaRel.getCuentaContable() != null
					&& ctaRel.getCuentaContable().getIdCuenta().intValue() > 0) {
				proveedorVO.setIdCuentaGC(ctaRel.getCuentaContable().getIdCuenta());
			}
		}
	}

	/**
	 * Acceso a Base de datos para obtener un empleado
	 * 
	 * @param idEmpleado
	 * @param session
	 * @return
	 */
	protected EmpleadoTO getEmpleado(Integer idEmpleado, DBSessionTO session) {
		// Loads an employee through EmpleadoBL and returns it unchanged.
		EmpleadoBL bl = new EmpleadoBLImp();
		return bl.getById(idEmpleado, session);
	}

	/**
	 * Acceso a Base de datos para obtener un cfd, se obtiene con todos sus
	 * conceptos con impuestos trasladados y retenidos
	 * 
	 * @param idDocumento
	 * @param session
	 * @return
	 */
	protected CfdTO getCfd(Integer idDocumento, DBSessionTO session) {
		// Loads the CFD with its concepts, then sets any null concept tax importe to zero on the
		// returned object itself, so every concept tax leaves here with a non-null importe. A null
		// CFD, or one without concepts, is returned as it came. The local-tax lists in
		// getImpuestosLocalesVO are not touched.
		CfdBLImp cfdBL = new CfdBLImp();
		CfdTO cfd = cfdBL.getComprobanteByIdDocumento(idDocumento, session);
		if (cfd != null && !generalUtils.listIsEmpty(cfd.getConceptos())) {
			for (ConceptoDTO concepto : cfd.getConceptos()) {
				if (!generalUtils.listIsEmpty(concepto.getImpuestos())) {
					for (ImpuestoConceptoDTO impuestoConcepto : concepto.getImpuestos()) {
						if (impuestoConcepto.getImporte() == null) {
							impuestoConcepto.setImporte(BigDecimal.ZERO);
						}
					}
				}
			}
		}
		return cfd;
	}

	/**
	 * Acceso a base de datos para obtener un cfd proveedor
	 * 
	 * @param idCfdProveedor
	 * @return
	 */
	protected CfdProveedorResultadoVO getCfdProveedor(Integer idCfdProveedor, DBSessionTO session) {
		// Returns the supplier CFD result view, looked up by CFD id.
		CfdProveedorBL cfdProveedorBl = new CfdProveedorBLImp();
		return cfdProveedorBl.getCfdProveedorByIdCfd(idCfdProveedor, session);
	}

	/**
	 * Obtener Info de CfdProveedor con todos sus conceptos
	 * 
	 * @param idCfdProveedor
	 * @param session
	 * @return
	 */
	protected CfdProveedorTO getCfdProveedorTO(Integer idCfdProveedor, DBSessionTO session) {
		// Unlike getCfdProveedor, this returns the CfdProveedorTO form, through
		// getByIdCfdProveedor.
		CfdProveedorBL cfdProveedorBl = new CfdProveedorBLImp();
		return cfdProveedorBl.getByIdCfdProveedor(idCfdProveedor, session);
	}

	/**
	 * Es el mas básico utilizado para generar movimientos de polizas, se genera
	 * el movimiento para la cuenta de una factura
	 * 
	 * @param cargo
	 * @param abono
	 * @param idMoneda
	 * @param referencia
	 * @param referencia2
	 * @param idCuentaContable
	 * @param tipoCambio
	 * @param origenPoliza
	 * @param idOrigen
	 */
	protected MovimientoPolizaTO getMovimientoCuentaBasico(BigDecimal cargo, BigDecimal abono, Moneda idMoneda,
			String referencia, String referencia2, Integer idCuentaContable, BigDecimal tipoCambio,
			Integer origenPoliza, Integer idOrigen) {
		// Unlike the other builders, this one always returns an object. Without a valid account id
		// the object is fresh and none of its fields are set here, so callers cannot use a null
		// test to detect the skipped case. Amounts are stored exactly as given, with no
		// exchange-rate conversion.
		MovimientoPolizaTO movimientoBanco = new MovimientoPolizaTO();
		if (idCuentaContable != null && idCuentaContable > 0) {
			movimientoBanco.getMovimiento().setIdMovimiento(0);
			movimientoBanco.getMovimiento().setIdCuenta(idCuentaContable);
			movimientoBanco.getMovimiento().setReferencia(referencia);
			movimientoBanco.getMovimiento().setReferencia2(referencia2);
			// idMoneda must be non-null on this path because its id is read directly.
			movimientoBanco.getMovimiento().setIdMoneda(idMoneda.getId());
			movimientoBanco.getMovimiento().setTipoCambio(tipoCambio);
			movimientoBanco.getMovimiento().setCargo(cargo);
			movimientoBanco.getMovimiento().setAbono(abono);
			movimientoBanco.getMovimiento().setOrigenPoliza(origenPoliza);
			movimientoBanco.getMovimiento().setIdOrigen(idOrigen);
		}
		return movimientoBanco;
	}

	/**
	 * Genera movimiento para cuenta de banco con la diferencia cambiaria
	 *
	 * @param cargo                              en moneda factura
	 * @param abono                              en moneda factura
	 * @param idMoneda
	 * @param referencia
	 * @param referencia2
	 * @param fechaPago
	 * @param idCuentaContable
	 * @param tipoCambioMonedaRecibidaFechaPago
	 * @param origenPoliza
	 * @param idOrigen
	 * @return
	 */
	protected MovimientoPolizaTO getMovimientoBancoComplementaria(BigDecimal cargo, BigDecimal abono, Moneda idMoneda,
			String referencia, String referencia2, LocalDate fechaPago, Integer idCuentaContable,
			BigDecimal tipoCambioMonedaRecibidaFechaPago, Integer origenPoliza, Integer idOrigen) {
		MovimientoPolizaTO movimientoBancoComplementaria = null;
		// Only a foreign currency with a valid account produces a line; for pesos the result is
		// null. Each amount becomes amount × (rate − 1): cargo 100 at rate 20.5 gives 100×20.5 −
		// 100 = 1950, and an abono of 0 stays 0. Both amounts must be non-null.
		if (Moneda.PESO_MEXICANO != idMoneda && idCuentaContable != null && idCuentaContable > 0) {
			movimientoBancoComplementaria = new MovimientoPolizaTO();
			movimientoBancoComplementaria.getMovimiento().setIdMovimiento(0);
			movimientoBancoComplementaria.getMovimiento().setIdCuenta(idCuentaContable);
			movimientoBancoComplementaria.getMovimiento().setReferencia(referencia);
			movimientoBancoComplementaria.getMovimiento().setReferencia2(referencia2);
			movimientoBancoComplementaria.getMovimiento().setIdMoneda(idMoneda.getId());
			movimientoBancoComplementaria.getMovimiento().setTipoCambio(tipoCambioMonedaRecibidaFechaPago);
			movimientoBancoComplementaria.getMovimiento()
					.setCargo(cargo.multiply(tipoCambioMonedaRecibidaFechaPago).subtract(cargo));
			movimientoBancoComplementaria.getMovimiento()
					.setAbono(abono.multiply(tipoCambioMonedaRecibidaFechaPago).subtract(abono));
			movimientoBancoComplementaria.getMovimiento().setOrigenPoliza(origenPoliza);
			movimientoBancoComplementaria.getMovimiento().setIdOrigen(idOrigen);
		}
		return movimientoBancoComplementaria;
	}

	/**
	 * Es el movimiento Base con el cual se define el abono y cargo para ventas y
	 * complemento de pagos a clientes, ademas se establece la fecha y el importe
	 * para generar la poliza
	 *
	 * @param idCuentaContable
	 * @param idCfd
	 * @param uuid
	 * @param moneda
	 * @param tipoCambioCfd
	 * @param fecha
	 * @param importe
	 * @param cargo
	 * @param abono
	 * @param tipoPoliza
	 * @return
	 */
	protected MovimientoPolizaTO getMovimientoCliente(Integer idCuentaContable, Integer idCfd, String uuid,
			MonedaTO moneda, BigDecimal tipoCambioCfd, LocalDateTime fecha, BigDecimal importe, BigDecimal cargo,
			BigDecimal abono, TipoPoliza tipoPoliza) {
		// Returns null when the account id is null or not positive. Both references hold the UUID,
		// and the origin is the poliza type id together with the CFD id.
		MovimientoPolizaTO movimientoCliente = null;
		if (idCuentaContable != null && idCuentaContable > 0) {
			movimientoCliente = new MovimientoPolizaTO();
			movimientoCliente.getMovimiento().setIdMovimiento(0);
			movimientoCliente.getMovimiento().setIdCuenta(idCuentaContable);
			movimientoCliente.getMovimiento().setReferencia(uuid);
			movimientoCliente.getMovimiento().setReferencia2(uuid);
			movimientoCliente.getMovimiento().setOrigenPoliza(tipoPoliza.getId());
			movimientoCliente.getMovimiento().setIdOrigen(idCfd);
			movimientoCliente.getMovimiento().setIdMoneda(moneda.getidMoneda());
			movimientoCliente.getMovimiento().setTipoCambio(tipoCambioCfd);
			// Peso documents have cargo and abono multiplied by tipoCambioCfd, while
			// foreign-currency documents keep the raw amounts. For example, in USD at rate 20 an
			// abono of 500 is stored as 500.
			if (moneda.getidMoneda() == Moneda.PESO_MEXICANO.getId()) {
				movimientoCliente.getMovimiento().setAbono(abono.multiply(tipoCambioCfd));
				movimientoCliente.getMovimiento().setCargo(cargo.multiply(tipoCambioCfd));
			} else {
				movimientoCliente.getMovimiento().setAbono(abono);
				movimientoCliente.getMovimiento().setCargo(cargo);
			}
			movimientoCliente.getComprobante().setFecha(fecha);
			// The comprobante importe is multiplied by the rate in every currency, so importe 500
			// at rate 20 records 10000; importe must be non-null.
			movimientoCliente.getComprobante().setImporte(importe.multiply(tipoCambioCfd));
			movimientoCliente.getComprobante().setUUID_CFDI(uuid);
		}
		return movimientoCliente;
	}

	/**
	 * Es el movimiento Base con el cual se define la diferencia cambiaria para
	 * ventas y complemento de pagos a clientes
	 *
	 * @param idCuentaContable
	 * @param idCfd
	 * @param uuid
	 * @param moneda
	 * @param tipoCambioCfd
	 * @param fecha
	 * @param importe
	 * @param cargo
	 * @param abono
	 * @param tipoPoliza
	 * @return
	 */
	protected MovimientoPolizaTO getMovimientoClienteComplementaria(Integer idCuentaContable, Integer idCfd,
			String uuid, MonedaTO moneda, BigDecimal tipoCambioCfd, LocalDateTime fecha, BigDecimal importe,
			BigDecimal cargo, BigDecimal abono, TipoPoliza tipoPoliza) {
		MovimientoPolizaTO movimientoBancoComplementaria = null;
		// Only non-peso CFDs with a valid account produce a line. Each amount is rounded twice
		// with RM to MAX_DEC_LOC: first the converted product, then the difference with the
		// original. Example: cargo 100.00 at 19.8765 gives 1987.65, minus 100.00 leaves 1887.65.
		// Unlike getMovimientoCliente, the comprobante part is left unset.
		if (Moneda.PESO_MEXICANO.getId() != moneda.getidMoneda() && idCuentaContable != null && idCuentaContable > 0) {
			movimientoBancoComplementaria = new MovimientoPolizaTO();
			movimientoBancoComplementaria.getMovimiento().setIdMovimiento(0);
			movimientoBancoComplementaria.getMovimiento().setIdCuenta(idCuentaContable);
			movimientoBancoComplementaria.getMovimiento().setReferencia(uuid);
			movimientoBancoComplementaria.getMovimiento().setReferencia2(uuid);
			movimientoBancoComplementaria.getMovimiento().setIdMoneda(moneda.getidMoneda());
			movimientoBancoComplementaria.getMovimiento().setTipoCambio(tipoCambioCfd);
			movimientoBancoComplementaria.getMovimiento()
					.setCargo(cargo.multiply(tipoCambioCfd).setScale(MAX_DEC_LOC, RM).subtract(cargo).setScale(MAX_DEC_LOC, RM));
			movimientoBancoComplementaria.getMovimiento()
					.setAbono(abono.multiply(tipoCambioCfd).setScale(MAX_DEC_LOC, RM).subtract(abono).setScale(MAX_DEC_LOC, RM));
			movimientoBancoComplementaria.getMovimiento().setOrigenPoliza(tipoPoliza.getId());
			movimientoBancoComplementaria.getMovimiento().setIdOrigen(idCfd);
		}
		return movimientoBancoComplementaria;
	}

	/**
	 * Es el movimiento Base con el cual se definen cargos y abonos para empleados
	 *
	 * @param idCuentaContable
	 * @param idCfd
	 * @param uuid
	 * @param idMoneda
	 * @param tipoCambioCfd
	 * @param fecha
	 * @param importe
	 * @param cargo
	 * @param abono
	 * @param tipoPoliza
	 * @return
	 */
	protected MovimientoPolizaTO getMovimientoEmpleado(Integer idCuentaContable, Integer idCfd, String uuid,
			Integer idMoneda, BigDecimal tipoCambioCfd, LocalDateTime fecha, BigDecimal importe, BigDecimal cargo,
			BigDecimal abono, TipoPoliza tipoPoliza) {
		// Mirrors getMovimientoCliente but always multiplies cargo, abono and importe by
		// tipoCambioCfd, whatever idMoneda is. For example, cargo 250 stays 250 at rate 1 and
		// becomes 4625.0 at rate 18.5.
		MovimientoPolizaTO movimientoCliente = null;
		if (idCuentaContable != null && idCuentaContable > 0) {
			movimientoCliente = new MovimientoPolizaTO();
			movimientoCliente.getMovimiento().setIdMovimiento(0);
			movimientoCliente.getMovimiento().setIdCuenta(idCuentaContable);
			movimientoCliente.getMovimiento().setReferencia(uuid);
			movimientoCliente.getMovimiento().setReferencia2(uuid);
			movimientoCliente.getMovimiento().setOrigenPoliza(tipoPoliza.getId());
			movimientoCliente.getMovimiento().setIdOrigen(idCfd);
			movimientoCliente.getMovimiento().setIdMoneda(idMoneda);
			movimientoCliente.getMovimiento().setTipoCambio(tipoCambioCfd);
			movimientoCliente.getMovimiento().setAbono(abono.multiply(tipoCambioCfd));
			movimientoCliente.getMovimiento().setCargo(cargo.multiply(tipoCambioCfd));
			movimientoCliente.getComprobante().setFecha(fecha);
			movimientoCliente.getComprobante().setImporte(importe.multiply(tipoCambioCfd));
			movimientoCliente.getComprobante().setUUID_CFDI(uuid);
		}
		return movimientoCliente;
	}

	/*
	 * Metodo para generar movimientos del iva compensado (pagado o no pagado) por
	 * concepto
	 * 
	 */
	protected List<MovimientoPolizaTO> getMovimientosIVAProveedorPorConcepto(
			List<CfdConceptoProveedorTO> conceptos, BigDecimal totalImpuestosTrasladadosCfd, String referencia,
			String referencia2, Integer idMoneda, BigDecimal tipoCambioFechaPago,
			BigDecimal tipoCambioMonedaCfdFechaCreacionCfd, BigDecimal importe, BigDecimal saldoPendienteCfd,
			BigDecimal totalCfd, Integer origenPoliza, Integer idOrigen, Integer idProveedor,
			BigDecimal subtotalCfd, DBSessionTO session) {
		// generaPGC is true for any currency other than pesos. It enables both the accumulation of
		// IVA differences and the final exchange gain or loss line.
		boolean generaPGC = Moneda.PESO_MEXICANO.getId() != idMoneda;
		BigDecimal diferenciasIvas = BigDecimal.ZERO;
		List<MovimientoPolizaTO> movimientos = new ArrayList<>();
		MovimientoPolizaTO movimientoIVAPagado;
		MovimientoPolizaTO movimientoIVAPendiente;
		MovimientoPolizaTO movimientoRetencion;
		MovimientoPolizaTO movimientoRetencionCobrada;
		MovimientoPolizaTO movimientoGananciaPerdidaCambiaria = null;
		BigDecimal importeIVAPagado;
		BigDecimal importeIVAPendiente;
		// The catalogue lists are loaded once per call rather than per tax. The supplier's tax
		// configurations are read up front for the fallback path below.
		List<ImpuestoTO> impuestosGravados = getImpuestosTrasladados(session);
		List<ImpuestoTO> impuestosRetenidos = getImpuestosRetenidos(session);
		List<ConfigImpuestoProveedorVO> impuestosRetenidosConfigurados = getConfiguracionesImpuestosRetenidosProveedor(
				idProveedor, session);
		BigDecimal tasa;
		ImpuestoTO impuestoTO;
		// The four maps are keyed by accounting account id, so taxes from several concepts that
		// share an account collapse into one movement. They hold pending transfers (account A),
		// paid transfers (AP), retentions (A) and paid retentions (AP).
		HashMap<Integer, BigDecimal> mapTrasladados = new HashMap<>();
		HashMap<Integer, BigDecimal> mapTrasladadosPagados = new HashMap<>();
		HashMap<Integer, BigDecimal> mapRetenidos = new HashMap<>();
		HashMap<Integer, BigDecimal> mapRetenidosPagados = new HashMap<>();
		for (CfdConceptoProveedorTO concepto : conceptos) {

			if (!generalUtils.listIsEmpty(concepto.getImpuestos())) {
				for (CfdImpuestosProveedorTO impuestoCfd : concepto.getImpuestos()) {
					tasa = getTasa(impuestoCfd.getTasa());
					// Each tax line is resolved by its catalogue id; a null result sends the line
					// to the configuration fallback further down.
					impuestoTO = getImpuestoByID(impuestoCfd.getIdImpuesto(), session);
					importeIVAPagado = new BigDecimal("0.0");
					importeIVAPendiente = new BigDecimal("0.0");

					// Partial-payment test: when the paid importe differs from totalCfd by more
					// than 0.1, each tax is prorated by importe/totalCfd to six decimals
					// (HALF_EVEN). Example: tax 160, totalCfd 1160, importe 580, payment rate 20
					// and creation rate 19 give ratio 0.500000, paid 1600 and pending 1520.
					// Otherwise the whole tax is converted at each rate, and a null importe adds
					// zero.
					if (totalCfd.subtract(importe).abs().compareTo(MINIMA_DIFERENCIA_SIGNIFICATIVA) == 1) {
						try {
							importeIVAPagado = impuestoCfd.getImporte() != null
									? impuestoCfd.getImporte()
											.multiply(importe.divide(totalCfd, 6, RoundingMode.HALF_EVEN)
													.multiply(tipoCambioFechaPago))
									: BigDecimal.ZERO;
							importeIVAPendiente = impuestoCfd.getImporte() != null
									? impuestoCfd.getImporte()
											.multiply(importe.divide(totalCfd, 6, RoundingMode.HALF_EVEN)
													.multiply(tipoCambioMonedaCfdFechaCreacionCfd))
									: BigDecimal.ZERO;
						} catch (ArithmeticException ae) {
							// If the scaled divide raises ArithmeticException, the ratio is
							// recomputed with double division and wrapped in a BigDecimal, so it
							// carries the binary rounding of the double.
							importeIVAPagado = impuestoCfd.getImporte() != null
									? impuestoCfd.getImporte()
											.multiply(new BigDecimal(importe.doubleValue() / totalCfd.doubleValue())
													.multiply(tipoCambioFechaPago))
									: BigDecimal.ZERO;
							importeIVAPendiente = impuestoCfd.getImporte() != null
									? impuestoCfd.getImporte()
											.multiply(new BigDecimal(importe.doubleValue() / totalCfd.doubleValue())
													.multiply(tipoCambioMonedaCfdFechaCreacionCfd))
									: BigDecimal.ZERO;
						}
					} else {
						importeIVAPagado = impuestoCfd.getImporte() != null
								? impuestoCfd.getImporte().multiply(tipoCambioFechaPago)
								: BigDecimal.ZERO;
						importeIVAPendiente = impuestoCfd.getImporte() != null
								? impuestoCfd.getImporte().multiply(tipoCambioMonedaCfdFechaCreacionCfd)
								: BigDecimal.ZERO;
					}
					// Transfers are checked before retentions, so a tax present in both catalogue
					// lists is handled only as a transfer.
					if (impuestoTO != null) {
						// Es un impuestos gravados(Traslados IVA / IEPS)
						if (isOnTheList(impuestosGravados, impuestoTO)) {
							// Pending transfer amounts, at the creation rate, add up under the
							// tax's A account. A missing or non-positive account id drops only
							// this side.
							if (impuestoTO.getIdCuentaImpuestoA() != null && impuestoTO.getIdCuentaImpuestoA() > 0) {
								/* movimiento de iva pendiente */
								if (mapTrasladados.containsKey(impuestoTO.getIdCuentaImpuestoA())) {
									BigDecimal sumatoria = mapTrasladados.get(impuestoTO.getIdCuentaImpuestoA())
											.add(importeIVAPendiente);
									mapTrasladados.put(impuestoTO.getIdCuentaImpuestoA(), sumatoria);
								} else {
									mapTrasladados.put(impuestoTO.getIdCuentaImpuestoA(), importeIVAPendiente);
								}
							}
							// Paid transfer amounts, at the payment rate, add up under the AP
							// account.
							if (impuestoTO.getIdCuentaImpuestoAP() != null && impuestoTO.getIdCuentaImpuestoAP() > 0) {
								/* movimiento de iva Pagado */
								if (mapTrasladadosPagados.containsKey(impuestoTO.getIdCuentaImpuestoAP())) {
									BigDecimal sumatoria = mapTrasladadosPagados.get(impuestoTO.getIdCuentaImpuestoAP())
											.add(importeIVAPagado);
									mapTrasladadosPagados.put(impuestoTO.getIdCuentaImpuestoAP(), sumatoria);
								} else {
									mapTrasladadosPagados.put(impuestoTO.getIdCuentaImpuestoAP(), importeIVAPagado);
								}
							}
							/*
							 * se obtiene las diferencias del iva para sacar la ganancia/perdida cambiaria al
							 * final
							 */
							if (generaPGC) {
								// Adds paid minus pending for each transfer tax, e.g. 1600 − 1520
								// = 80. The gain or loss builder later subtracts the absolute
								// value of this total from the exchange difference.
								diferenciasIvas = diferenciasIvas.add(importeIVAPagado.subtract(importeIVAPendiente));
							}
						}
						// Es un impuesto Retenido
						else if (isOnTheList(impuestosRetenidos, impuestoTO)) {

							// Retentions put the payment-rate amount on both the charge (A) and
							// the paid credit (AP); the creation-rate amount plays no part.
							if (impuestoTO.getIdCuentaImpuestoA() != null && impuestoTO.getIdCuentaImpuestoA() > 0) {
								/* movimiento de retencion cargo */
								if (mapRetenidos.containsKey(impuestoTO.getIdCuentaImpuestoA().intValue())) {
									BigDecimal sumatoria = mapRetenidos.get(impuestoTO.getIdCuentaImpuestoA().intValue())
											.add(importeIVAPagado);
									mapRetenidos.put(impuestoTO.getIdCuentaImpuestoA().intValue(), sumatoria);
								} else {
									mapRetenidos.put(impuestoTO.getIdCuentaImpuestoA().intValue(), importeIVAPagado);
								}
							}
							if (impuestoTO.getIdCuentaImpuestoAP() != null && impuestoTO.getIdCuentaImpuestoAP() > 0) {
								/* movimiento de retencion pagada abono */
								if (mapRetenidosPagados.containsKey(impuestoTO.getIdCuentaImpuestoAP().intValue())) {
									BigDecimal sumatoria = mapRetenidosPagados
											.get(impuestoTO.getIdCuentaImpuestoAP().intValue())
											.add(importeIVAPagado);
									mapRetenidosPagados.put(impuestoTO.getIdCuentaImpuestoAP().intValue(),
											sumatoria);
								} else {
									mapRetenidosPagados.put(impuestoTO.getIdCuentaImpuestoAP().intValue(),
											importeIVAPagado);
								}
							}
						}

					}
					// No se encontró registro del impuesto
					else {
						// No se encuentra ID de impuesto, posiblemente se use la configuración de
						// Proveedor
						// solo para impuesto retenido
						if (TipoImpuesto.RETENCION == impuestoCfd.getTipoImpuesto()) {
							// realizo busqueda en configuración por cuenta de impuesto
							for (ConfigImpuestoProveedorVO config : impuestosRetenidosConfigurados) {
								// The configured short name is compared with the tax's name, e.g.
								// "ISR".
								if (config.getNombreCortoImpuesto().equals(impuestoCfd.getImpuesto())) {
									// The configured rate is stored as a percentage and is turned
									// into a decimal before validation, e.g. 10 becomes 0.1; the
									// catch redoes the division in double precision.
									BigDecimal tasaImpuestoConfigurado = config.getTasa();
									try {
										tasaImpuestoConfigurado = config.getTasa().divide(new BigDecimal("100"));
									} catch (ArithmeticException ae) {
										tasaImpuestoConfigurado = new BigDecimal(
												config.getTasa().doubleValue() / 100.0);
									}
									// A configuration is applied only when the CFD tax importe is
									// within 0.70 percent of the configured rate times
									// subtotalCfd. With subtotal 1000 and rate 0.10, importe 100
									// passes and 108 does not. A failing configuration is skipped,
									// and the loop tries the next one.
									if (validarMontoVsTasa(
											impuestoCfd.getImporte() != null ? impuestoCfd.getImporte()
													: BigDecimal.ZERO,
											subtotalCfd, tasaImpuestoConfigurado)) {
										// This fallback amount is not prorated by
										// importe/totalCfd; it is the whole tax importe converted
										// at the payment rate.
										BigDecimal importeImpuesto = impuestoCfd.getImporte() != null
												? impuestoCfd.getImporte().multiply(tipoCambioFechaPago)
												: BigDecimal.ZERO;
										if (config.getIdCuentaContableA() != null
												&& config.getIdCuentaContableA() > 0) {
											if (mapRetenidos.containsKey(config.getIdCuentaContableA())) {
												BigDecimal sumatoria = mapRetenidos.get(config.getIdCuentaContableA())
														.add(importeImpuesto);
												mapRetenidos.put(config.getIdCuentaContableA(), sumatoria);
											} else {
												mapRetenidos.put(config.getIdCuentaContableA(), importeImpuesto);
											}
										}
										if (config.getIdCuentaContableAP() != null
												&& config.getIdCuentaContableAP() > 0) {
											if (mapRetenidosPagados.containsKey(config.getIdCuentaContableAP())) {
												BigDecimal sumatoria = mapRetenidosPagados
														.get(config.getIdCuentaContableAP()).add(importeImpuesto);
												mapRetenidosPagados.put(config.getIdCuentaContableAP(), sumatoria);
												// Leaves the configuration loop at once, the same
												// exit that the break after this block takes.
												break;
											} else {
												mapRetenidosPagados.put(config.getIdCuentaContableAP(), importeImpuesto);
											}
										}
										// Only the first configuration that matches by short name
										// and passes validation is applied to this tax line.
										break;
									}
								}
							}
						}
					}
				}
			}
		}

		// Agrego movimientos de iva compensado o pagado
		for (Map.Entry<Integer, BigDecimal> elemento : mapTrasladadosPagados.entrySet()) {
			// Emission order: paid transfers as charges, paid retentions as credits, pending
			// transfers as credits, retentions as charges, then the exchange line. Within each
			// group the HashMap iteration order decides the sequence. Accounts whose sum is zero
			// or negative produce no line.
			if (elemento.getValue().compareTo(BigDecimal.ZERO) == 1) {
				movimientoIVAPagado = new MovimientoPolizaTO();
				movimientoIVAPagado.getMovimiento().setIdMovimiento(0);
				movimientoIVAPagado.getMovimiento().setIdCuenta(elemento.getKey());
				movimientoIVAPagado.getMovimiento().setReferencia(referencia);
				movimientoIVAPagado.getMovimiento().setReferencia2(referencia2);
				movimientoIVAPagado.getMovimiento().setIdMoneda(idMoneda);
				// Paid lines record the payment-date rate, and the pending lines below record the
				// creation-date rate, the same rate each amount was computed with.
				movimientoIVAPagado.getMovimiento().setTipoCambio(tipoCambioFechaPago);
				movimientoIVAPagado.getMovimiento().setCargo(elemento.getValue());
				movimientoIVAPagado.getMovimiento().setOrigenPoliza(origenPoliza);
				movimientoIVAPagado.getMovimiento().setIdOrigen(idOrigen);
				movimientos.add(movimientoIVAPagado);
			}
		}

		// agrego retenciones pagadas abonos
		for (Map.Entry<Integer, BigDecimal> elemento : mapRetenidosPagados.entrySet()) {
			if (elemento.getValue().compareTo(BigDecimal.ZERO) == 1) {
				movimientoRetencionCobrada = new MovimientoPolizaTO();
				movimientoRetencionCobrada.getMovimiento().setIdMovimiento(0);
				movimientoRetencionCobrada.getMovimiento().setIdCuenta(elemento.getKey());
				movimientoRetencionCobrada.getMovimiento().setReferencia(referencia);
				// Retention and pending lines set no referencia2, unlike the paid-transfer lines.
				movimientoRetencionCobrada.getMovimiento().setIdMoneda(idMoneda);
				movimientoRetencionCobrada.getMovimiento().setTipoCambio(tipoCambioFechaPago);
				movimientoRetencionCobrada.getMovimiento().setAbono(elemento.getValue());
				movimientoRetencionCobrada.getMovimiento().setOrigenPoliza(origenPoliza);
				movimientoRetencionCobrada.getMovimiento().setIdOrigen(idOrigen);
				movimientos.add(movimientoRetencionCobrada);
			}
		}

		// Agrego movimientos de iva pendiente
		for (Map.Entry<Integer, BigDecimal> elemento : mapTrasladados.entrySet()) {
			if (elemento.getValue().compareTo(BigDecimal.ZERO) == 1) {
				movimientoIVAPendiente = new MovimientoPolizaTO();
				movimientoIVAPendiente.getMovimiento().setIdMovimiento(0);
				movimientoIVAPendiente.getMovimiento().setIdCuenta(elemento.getKey());
				movimientoIVAPendiente.getMovimiento().setReferencia(referencia);
				movimientoIVAPendiente.getMovimiento().setIdMoneda(idMoneda);
				movimientoIVAPendiente.getMovimiento().setTipoCambio(tipoCambioMonedaCfdFechaCreacionCfd);
				movimientoIVAPendiente.getMovimiento().setAbono(elemento.getValue());
				movimientoIVAPendiente.getMovimiento().setOrigenPoliza(origenPoliza);
				movimientoIVAPendiente.getMovimiento().setIdOrigen(idOrigen);
				movimientos.add(movimientoIVAPendiente);
			}
		}
		// agrego retenciones cargos
		for (Map.Entry<Integer, BigDecimal> elemento : mapRetenidos.entrySet()) {
			if (elemento.getValue().compareTo(BigDecimal.ZERO) == 1) {
				movimientoRetencion = new MovimientoPolizaTO();
				movimientoRetencion.getMovimiento().setIdMovimiento(0);
				movimientoRetencion.getMovimiento().setIdCuenta(elemento.getKey());
				movimientoRetencion.getMovimiento().setReferencia(referencia);
				movimientoRetencion.getMovimiento().setIdMoneda(idMoneda);
				movimientoRetencion.getMovimiento().setTipoCambio(tipoCambioFechaPago);
				movimientoRetencion.getMovimiento().setCargo(elemento.getValue());
				movimientoRetencion.getMovimiento().setOrigenPoliza(origenPoliza);
				movimientoRetencion.getMovimiento().setIdOrigen(idOrigen);
				movimientos.add(movimientoRetencion);
			}
		}

		/* Si el cfd viene en una moneda diferente a la moneda nacional */
		if (generaPGC) {
			// For foreign currency the exchange line uses the full payment importe, net of the
			// accumulated IVA differences. It is appended only when the builder returns a line,
			// which needs a special account and a passed threshold.
			movimientoGananciaPerdidaCambiaria = getMovimientoGananciaPerdidaCambiariaProveedor(
					tipoCambioMonedaCfdFechaCreacionCfd, tipoCambioFechaPago, importe, diferenciasIvas,
					Moneda.fromInt(idMoneda), referencia, referencia2, session);
			if (movimientoGananciaPerdidaCambiaria != null) {
				movimientos.add(movimientoGananciaPerdidaCambiaria);
			}
		}
		return movimientos;
	}

	/**
	 * Crea movimientos para proveedor y/o acreedor
	 *
	 * @param idTipoProveedor
	 * @param idCuentaContableProveedor
	 * @param idCuentaContableAcreedor
	 * @param idCfd
	 * @param referencia
	 * @param referencia2
	 * @param uuid
	 * @param idMoneda
	 * @param tipoCambioCfd
	 * @param fecha
	 * @param importe
	 * @param diotPoliza
	 * @param isImporteCargo
	 * @param idOrigen
	 * @return
	 */
	protected ArrayList<MovimientoPolizaTO> getMovimientosProveedorAcreedor(Integer idTipoProveedor,
			Integer idCuentaContableProveedor, Integer idCuentaContableAcreedor, Integer idCfd, String referencia,
			String referencia2, String uuid, Integer idMoneda, BigDecimal tipoCambioCfd, LocalDateTime fecha,
			BigDecimal importe, TipoDIOT diotPoliza, Boolean isImporteCargo, Integer idOrigen) {

		// Produces zero, one or two movements: PROVEEDOR yields the supplier line, ACREEDOR the
		// creditor line and AMBOS both, each only when its account id is positive. With AMBOS both
		// lines carry the full importe. idTipoProveedor must be non-null, and so must
		// isImporteCargo and diotPoliza whenever a line is built.
		ArrayList<MovimientoPolizaTO> movimientos = new ArrayList<>();
		MovimientoPolizaTO movimientoProveedor;
		MovimientoPolizaTO movimientoAcreedor;

		/*
		 * se genera el movimiento del proveedor si es proveedor o ambos
		 */
		if ((TipoProveedorAcreedorAmbos.PROVEEDOR.getTipo() == idTipoProveedor.intValue()
				|| TipoProveedorAcreedorAmbos.AMBOS.getTipo() == idTipoProveedor.intValue())
				&& idCuentaContableProveedor != null && idCuentaContableProveedor > 0) {
			movimientoProveedor = new MovimientoPolizaTO();
			movimientoProveedor.getMovimiento().setIdMovimiento(0);
			movimientoProveedor.getMovimiento().setIdCuenta(idCuentaContableProveedor);
			movimientoProveedor.getMovimiento().setReferencia(referencia);
			movimientoProveedor.getMovimiento().setReferencia2(referencia2);
			movimientoProveedor.getMovimiento().setIdMoneda(idMoneda);
			movimientoProveedor.getMovimiento().setTipoCambio(tipoCambioCfd);
			// For pesos the importe is multiplied by tipoCambioCfd, while foreign amounts stay in
			// their own currency. isImporteCargo puts the amount on the debit or the credit side,
			// never both.
			if (idMoneda == Moneda.PESO_MEXICANO.getId()) {
				if (isImporteCargo) {
					movimientoProveedor.getMovimiento().setCargo(importe.multiply(tipoCambioCfd));
				} else {
					movimientoProveedor.getMovimiento().setAbono(importe.multiply(tipoCambioCfd));
				}
			} else {
				if (isImporteCargo) {
					movimientoProveedor.getMovimiento().setCargo(importe);
				} else {
					movimientoProveedor.getMovimiento().setAbono(importe);
				}
			}
			// The idOrigen parameter goes into origenPoliza, and idCfd goes into idOrigen.
			movimientoProveedor.getMovimiento().setOrigenPoliza(idOrigen);
			movimientoProveedor.getMovimiento().setIdOrigen(idCfd);
			movimientoProveedor.getMovimiento().setTipoDIOT(diotPoliza.getId());

			movimientoProveedor.getComprobante().setFecha(fecha);
			// The comprobante importe follows the same conversion rule as the movement amount, and
			// it is stored with the date and UUID.
			if (idMoneda == Moneda.PESO_MEXICANO.getId()) {
				movimientoProveedor.getComprobante().setImporte(importe.multiply(tipoCambioCfd));
			} else {
				movimientoProveedor.getComprobante().setImporte(importe);
			}

			movimientoProveedor.getComprobante().setUUID_CFDI(uuid);
			movimientos.add(movimientoProveedor);
		}

		/*
		 * segun si cumple las cuentas se crea el movimiento del acreedor o ambos
		 */
		if ((TipoProveedorAcreedorAmbos.ACREEDOR.getTipo() == idTipoProveedor.intValue()
				|| TipoProveedorAcreedorAmbos.AMBOS.getTipo() == idTipoProveedor.intValue())
				&& idCuentaContableAcreedor != null && idCuentaContableAcreedor > 0) {
			// The creditor line uses the same rules as the supplier line, posted against
			// idCuentaContableAcreedor.
			movimientoAcreedor = new MovimientoPolizaTO();
			movimientoAcreedor.getMovimiento().setIdMovimiento(0);
			movimientoAcreedor.getMovimiento().setIdCuenta(idCuentaContableAcreedor);
			movimientoAcreedor.getMovimiento().setReferencia(referencia);
			movimientoAcreedor.getMovimiento().setReferencia2(referencia2);
			movimientoAcreedor.getMovimiento().setIdMoneda(idMoneda);
			movimientoAcreedor.getMovimiento().setTipoCambio(tipoCambioCfd);
			if (idMoneda == Moneda.PESO_MEXICANO.getId()) {
				if (isImporteCargo) {
					movimientoAcreedor.getMovimiento().setCargo(importe.multiply(tipoCambioCfd));
				} else {
					movimientoAcreedor.getMovimiento().setAbono(importe.multiply(tipoCambioCfd));
				}
			} else {
				if (isImporteCargo) {
					movimientoAcreedor.getMovimiento().setCargo(importe);
				} else {
					movimientoAcreedor.getMovimiento().setAbono(importe);
				}
			}
			movimientoAcreedor.getMovimiento().setOrigenPoliza(idOrigen);
			movimientoAcreedor.getMovimiento().setIdOrigen(idCfd);
			movimientoAcreedor.getMovimiento().setTipoDIOT(diotPoliza.getId());

			movimientoAcreedor.getComprobante().setFecha(fecha);
			if (idMoneda == Moneda.PESO_MEXICANO.getId()) {
				movimientoAcreedor.getComprobante().setImporte(importe.multiply(tipoCambioCfd));
			} else {
				movimientoAcreedor.getComprobante().setImporte(importe);
			}

			movimientoAcreedor.getComprobante().setUUID_CFDI(uuid);
			movimientos.add(movimientoAcreedor);
		}
		return movimientos;
	}

	/**
	 * Movimientos para proveedor y/o acreedor para complemento de pago por cambio
	 * cambiario (solo si la moneda es extranjera)
	 *
	 * @param idTipoProveedor
	 * @param idCuentaContableProveedor
	 * @param idCuentaContableAcreedor
	 * @param idCfd
	 * @param referencia
	 * @param referencia2
	 * @param uuid
	 * @param idMoneda
	 * @param tipoCambioCfd
	 * @param fecha
	 * @param importe
	 * @param diotPoliza
	 * @param isImporteCargo
	 * @param idOrigen
	 * @return
	 */
	protected ArrayList<MovimientoPolizaTO> getMovimientosProveedorAcreedorComplementaria(Integer idTipoProveedor,
			Integer idCuentaContableProveedor, Integer idCuentaContableAcreedor, Integer idCfd, String referencia,
			String referencia2, String uuid, Integer idMoneda, BigDecimal tipoCambioCfd, LocalDateTime fecha,
			BigDecimal importe, TipoDIOT diotPoliza, Boolean isImporteCargo, Integer idOrigen) {

		ArrayList<MovimientoPolizaTO> movimientos = new ArrayList<>();
		MovimientoPolizaTO movimientoProveedor;
		MovimientoPolizaTO movimientoAcreedor;
		// Nothing is produced for pesos. For foreign currency each line holds importe × rate −
		// importe on the side chosen by isImporteCargo, while the comprobante importe is the full
		// product. Example: 200 at 17.5 gives a line of 3300 and a comprobante importe of 3500.
		if (Moneda.PESO_MEXICANO.getId() != idMoneda) {
			/*
			 * se genera el movimiento del proveedor si es proveedor o ambos
			 */
			if ((TipoProveedorAcreedorAmbos.PROVEEDOR.getTipo() == idTipoProveedor.intValue()
					|| TipoProveedorAcreedorAmbos.AMBOS.getTipo() == idTipoProveedor.intValue())
					&& idCuentaContableProveedor != null && idCuentaContableProveedor > 0) {
				movimientoProveedor = new MovimientoPolizaTO();
				movimientoProveedor.getMovimiento().setIdMovimiento(0);
				movimientoProveedor.getMovimiento().setIdCuenta(idCuentaContableProveedor);
				movimientoProveedor.getMovimiento().setReferencia(referencia);
				movimientoProveedor.getMovimiento().setReferencia2(referencia2);
				movimientoProveedor.getMovimiento().setIdMoneda(idMoneda);
				movimientoProveedor.getMovimiento().setTipoCambio(tipoCambioCfd);
				if (isImporteCargo) {
					movimientoProveedor.getMovimiento().setCargo(importe.multiply(tipoCambioCfd).subtract(importe));
				} else {
					movimientoProveedor.getMovimiento().setAbono(importe.multiply(tipoCambioCfd).subtract(importe));
				}
				movimientoProveedor.getMovimiento().setOrigenPoliza(idOrigen);
				movimientoProveedor.getMovimiento().setIdOrigen(idCfd);
				movimientoProveedor.getMovimiento().setTipoDIOT(diotPoliza.getId());

				movimientoProveedor.getComprobante().setFecha(fecha);
				movimientoProveedor.getComprobante().setImporte(importe.multiply(tipoCambioCfd));
				movimientoProveedor.getComprobante().setUUID_CFDI(uuid);
				movimientos.add(movimientoProveedor);
			}

			/*
			 * se genera el movimiento del acreedor si es acreedor o ambos
			 */
			if ((TipoProveedorAcreedorAmbos.ACREEDOR.getTipo() == idTipoProveedor.intValue()
					|| TipoProveedorAcreedorAmbos.AMBOS.getTipo() == idTipoProveedor.intValue())
					&& idCuentaContableAcreedor != null && idCuentaContableAcreedor > 0) {
				// Same computation for the creditor account when the type is ACREEDOR or AMBOS.
				movimientoAcreedor = new MovimientoPolizaTO();
				movimientoAcreedor.getMovimiento().setIdMovimiento(0);
				movimientoAcreedor.getMovimiento().setIdCuenta(idCuentaContableAcreedor);
				movimientoAcreedor.getMovimiento().setReferencia(referencia);
				movimientoAcreedor.getMovimiento().setReferencia2(referencia2);
				movimientoAcreedor.getMovimiento().setIdMoneda(idMoneda);
				movimientoAcreedor.getMovimiento().setTipoCambio(tipoCambioCfd);
				if (isImporteCargo) {
					movimientoAcreedor.getMovimiento().setCargo(importe.multiply(tipoCambioCfd).subtract(importe));
				} else {
					movimientoAcreedor.getMovimiento().setAbono(importe.multiply(tipoCambioCfd).subtract(importe));
				}
				movimientoAcreedor.getMovimiento().setOrigenPoliza(idOrigen);
				movimientoAcreedor.getMovimiento().setIdOrigen(idCfd);
				movimientoAcreedor.getMovimiento().setTipoDIOT(diotPoliza.getId());

				movimientoAcreedor.getComprobante().setFecha(fecha);
				movimientoAcreedor.getComprobante().setImporte(importe.multiply(tipoCambioCfd));
				movimientoAcreedor.getComprobante().setUUID_CFDI(uuid);
				movimientos.add(movimientoAcreedor);
			}
		}
		return movimientos;
	}

	/**
	 * Es el movimiento para definir cargos en cuentas especiales de acreedores
	 *
	 * @param idTipoProveedor
	 * @param idCuentaContable
	 * @param referencia
	 * @param uuid
	 * @param idMoneda
	 * @param tipoCambioCfd
	 * @param importe
	 * @param tipoPoliza
	 * @param idOrigen
	 * @return
	 */
	protected MovimientoPolizaTO getMovimientoGastoAcreedor(Integer idTipoProveedor, Integer idCuentaContable,
			String referencia, String uuid, Integer idMoneda, BigDecimal tipoCambioCfd, BigDecimal importe,
			TipoPoliza tipoPoliza, Integer idOrigen) {
		// Only ACREEDOR or AMBOS types with a valid account get an expense charge; a pure supplier
		// gets null. The charge is converted only for pesos, and referencia2 holds the UUID.
		MovimientoPolizaTO movimientoGasto = null;
		if ((idTipoProveedor.intValue() == TipoProveedorAcreedorAmbos.ACREEDOR.getTipo()
				|| idTipoProveedor.intValue() == TipoProveedorAcreedorAmbos.AMBOS.getTipo()) && idCuentaContable != null
				&& idCuentaContable > 0) {
			movimientoGasto = new MovimientoPolizaTO();
			movimientoGasto.getMovimiento().setIdMovimiento(0);
			movimientoGasto.getMovimiento().setIdCuenta(idCuentaContable);
			movimientoGasto.getMovimiento().setReferencia(referencia);
			movimientoGasto.getMovimiento().setReferencia2(uuid);
			movimientoGasto.getMovimiento().setIdMoneda(idMoneda);
			movimientoGasto.getMovimiento().setTipoCambio(tipoCambioCfd);
			if (idMoneda == Moneda.PESO_MEXICANO.getId()) {
				movimientoGasto.getMovimiento().setCargo(importe.multiply(tipoCambioCfd));
			} else {
				movimientoGasto.getMovimiento().setCargo(importe);
			}
			movimientoGasto.getMovimiento().setOrigenPoliza(tipoPoliza.getId());
			movimientoGasto.getMovimiento().setIdOrigen(idOrigen);
		}
		return movimientoGasto;
	}

	/**
	 * Es el movimiento para definir cargos en cuentas especiales de acreedores para
	 * complemento de pagos
	 *
	 * @param idTipoProveedor
	 * @param idCuentaContable
	 * @param referencia
	 * @param uuid
	 * @param idMoneda
	 * @param tipoCambioCfd
	 * @param importe
	 * @param tipoPoliza
	 * @param idOrigen
	 * @return
	 */
	protected MovimientoPolizaTO getMovimientoGastoAcreedorComplementaria(Integer idTipoProveedor,
			Integer idCuentaContable, String referencia, String uuid, Integer idMoneda, BigDecimal tipoCambioCfd,
			BigDecimal importe, TipoPoliza tipoPoliza, Integer idOrigen) {
		MovimientoPolizaTO movimientoGasto = null;
		// Foreign currency only. The charge is importe × (rate − 1), e.g. 50 at 20 gives 950, and
		// it is never split into cargo and abono.
		if (idMoneda.intValue() != Moneda.PESO_MEXICANO.getId() && (idTipoProveedor.intValue() == TipoProveedorAcreedorAmbos.ACREEDOR.getTipo()
				|| idTipoProveedor.intValue() == TipoProveedorAcreedorAmbos.AMBOS.getTipo()) && idCuentaContable != null
				&& idCuentaContable > 0) {
			movimientoGasto = new MovimientoPolizaTO();
			movimientoGasto.getMovimiento().setIdMovimiento(0);
			movimientoGasto.getMovimiento().setIdCuenta(idCuentaContable);
			movimientoGasto.getMovimiento().setReferencia(referencia);
			movimientoGasto.getMovimiento().setReferencia2(uuid);
			movimientoGasto.getMovimiento().setIdMoneda(idMoneda);
			movimientoGasto.getMovimiento().setTipoCambio(tipoCambioCfd);
			movimientoGasto.getMovimiento().setCargo(importe.multiply(tipoCambioCfd).subtract(importe));
			movimientoGasto.getMovimiento().setOrigenPoliza(tipoPoliza.getId());
			movimientoGasto.getMovimiento().setIdOrigen(idOrigen);
		}
		return movimientoGasto;
	}

	/* Movimientos de impuestos trasladados y retenidos de los conceptos del cliente */
	protected List<MovimientoPolizaTO> getMovimientosIVACliente(List<ConceptoDTO> conceptos,
			String referencia, MonedaTO moneda, BigDecimal tipoCambioFechaPago, BigDecimal tipoCambioCfdFechaCreacion,
			BigDecimal importe, BigDecimal saldoPendienteCfd, BigDecimal totalCfd, Integer origenPoliza, Integer idOrigen,
			DBSessionTO session) {

		// Se separan pérdidas y ganancias cambiarias
		boolean generaPGC = Moneda.PESO_MEXICANO.getId() != moneda.getidMoneda();
		BigDecimal diferenciasIvas = BigDecimal.ZERO;

		ArrayList<MovimientoPolizaTO> movimientos = new ArrayList<>();
		MovimientoPolizaTO movimientoIVATrasaladado;
		MovimientoPolizaTO movimientoIVACobrado;
		MovimientoPolizaTO movimientoRetencion;
		MovimientoPolizaTO movimientoRetencionCobrada;
		MovimientoPolizaTO movimientoGananciaPerdidaCambiaria = null;
		BigDecimal importeIVA;
		BigDecimal importeIVAPagado;
		BigDecimal importeIVAPendiente;
		// Only the transfer list is loaded here. Retentions are recognised by the catalogue tax
		// type rather than by a second list. The client side posts to the tax's T and TP accounts,
		// while the supplier methods use A and AP.
		ArrayList<ImpuestoTO> ivasTrasladados = getImpuestosTrasladados(session);
		
		// Importes acumulados por cuenta contable del impuesto, trasladados y retenidos
		HashMap<Integer, BigDecimal> mapTrasladados = new HashMap<Integer, BigDecimal>();
		HashMap<Integer, BigDecimal> mapTrasladadosPagados = new HashMap<Integer, BigDecimal>();

		HashMap<Integer, BigDecimal> mapRetenidos = new HashMap<Integer, BigDecimal>();
		HashMap<Integer, BigDecimal> mapRetenidosPagados = new HashMap<Integer, BigDecimal>();

		// A null or empty concept list goes straight to emission, which then yields only the
		// exchange line for foreign currency, or nothing.
		if (!generalUtils.listIsEmpty(conceptos)) {
			
			for (ConceptoDTO concepto : conceptos) {
				if (!generalUtils.listIsEmpty(concepto.getImpuestos())) {
					for (ImpuestoConceptoDTO impuestoConcepto : concepto.getImpuestos()) {
						// Taxes are resolved by the id carried on each concept tax. A null result
						// only leads to a debug log further down.
						ImpuestoTO impuesto = getImpuesto(impuestoConcepto.getIdImpuesto(), session);
						importeIVA = new BigDecimal("0.0");
						importeIVAPagado = new BigDecimal("0.0");
						importeIVAPendiente = new BigDecimal("0.0");
						// Proration works as on the supplier side, with a third amount: importeIVA
						// and importeIVAPagado come from the same expression. Retentions use the
						// former and transfers the latter.
						if (totalCfd.subtract(importe).abs().compareTo(MINIMA_DIFERENCIA_SIGNIFICATIVA) == 1) {
							try {
								importeIVA = impuestoConcepto.getImporte() != null ? impuestoConcepto.getImporte().multiply(importe
										.divide(totalCfd, 6, RoundingMode.HALF_EVEN).multiply(tipoCambioFechaPago)) : BigDecimal.ZERO;
								importeIVAPagado = impuestoConcepto.getImporte() != null ? impuestoConcepto.getImporte()
										.multiply(importe.divide(totalCfd, 6, RoundingMode.HALF_EVEN).multiply(tipoCambioFechaPago))
										: BigDecimal.ZERO;
								importeIVAPendiente = impuestoConcepto.getImporte() != null
										? impuestoConcepto.getImporte().multiply(importe.divide(totalCfd, 6, RoundingMode.HALF_EVEN)
												.multiply(tipoCambioCfdFechaCreacion))
										: BigDecimal.ZERO;
							} catch (ArithmeticException ae) {
								importeIVA = impuestoConcepto.getImporte() != null
										? impuestoConcepto.getImporte().multiply(new BigDecimal(importe.doubleValue() / totalCfd.doubleValue())
												.multiply(tipoCambioFechaPago))
										: BigDecimal.ZERO;
								importeIVAPagado = impuestoConcepto.getImporte() != null
										? impuestoConcepto.getImporte().multiply(new BigDecimal(importe.doubleValue() / totalCfd.doubleValue())
												.multiply(tipoCambioFechaPago))
										: BigDecimal.ZERO;
								importeIVAPendiente = impuestoConcepto.getImporte() != null
										? impuestoConcepto.getImporte().multiply(new BigDecimal(importe.doubleValue() / totalCfd.doubleValue())
												.multiply(tipoCambioCfdFechaCreacion))
										: BigDecimal.ZERO;
							}
						} else {
							importeIVA = impuestoConcepto.getImporte() != null
									? impuestoConcepto.getImporte().multiply(tipoCambioFechaPago) : BigDecimal.ZERO;
							importeIVAPagado = impuestoConcepto.getImporte() != null
									? impuestoConcepto.getImporte().multiply(tipoCambioFechaPago) : BigDecimal.ZERO;
							importeIVAPendiente = impuestoConcepto.getImporte() != null
									? impuestoConcepto.getImporte().multiply(tipoCambioCfdFechaCreacion) : BigDecimal.ZERO;
						}
						if (impuesto != null) {

							/*
							 * si es un impuesto gravado (traslado de iva o ieps) entonces se agregan los
							 * movimientos
							 */
							if (isOnTheList(ivasTrasladados, impuesto)) {

								// Pending transfers add up under account T at the creation rate,
								// and paid transfers under TP at the payment rate.
								if (impuesto.getIdCuentaImpuestoT() != null && impuesto.getIdCuentaImpuestoT() > 0) {
									/* movimiento de iva pendiente */
									if (mapTrasladados.containsKey(impuesto.getIdCuentaImpuestoT())) {
										BigDecimal sumatoria = mapTrasladados.get(impuesto.getIdCuentaImpuestoT())
												.add(importeIVAPendiente);
										mapTrasladados.put(impuesto.getIdCuentaImpuestoT(), sumatoria);
									} else {
										mapTrasladados.put(impuesto.getIdCuentaImpuestoT(), importeIVAPendiente);
									}
								}
								if (impuesto.getIdCuentaImpuestoTP() != null && impuesto.getIdCuentaImpuestoTP() > 0) {
									/* movimiento de iva Pagado */
									if (mapTrasladadosPagados.containsKey(impuesto.getIdCuentaImpuestoTP())) {
										BigDecimal sumatoria = mapTrasladadosPagados.get(impuesto.getIdCuentaImpuestoTP())
												.add(importeIVAPagado);
										mapTrasladadosPagados.put(impuesto.getIdCuentaImpuestoTP(), sumatoria);
									} else {
										mapTrasladadosPagados.put(impuesto.getIdCuentaImpuestoTP(), importeIVAPagado);
									}
								}

								/*
								 * se obtiene las diferencias del iva para sacar la ganancia/perdida cambiaria al
								 * final
								 */
								if (generaPGC) {
									// Same paid-minus-pending accumulation as on the supplier
									// side, here feeding the client gain or loss line.
									diferenciasIvas = diferenciasIvas.add(importeIVAPagado.subtract(importeIVAPendiente));
								}
							} else if (TipoImpuesto.RETENCION.getTipo() == impuesto.getIdTipoImpuesto().intValue()) {

								// A retention puts the same payment-rate amount on both T and TP,
								// so its two lines carry equal amounts.
								if (impuesto.getIdCuentaImpuestoT() != null && impuesto.getIdCuentaImpuestoT() > 0) {
									/* movimiento de iva retenido */
									if (mapRetenidos.containsKey(impuesto.getIdCuentaImpuestoT())) {
										BigDecimal sumatoria = mapRetenidos.get(impuesto.getIdCuentaImpuestoT()).add(importeIVA);
										mapRetenidos.put(impuesto.getIdCuentaImpuestoT(), sumatoria);
									} else {
										mapRetenidos.put(impuesto.getIdCuentaImpuestoT(), importeIVA);
									}
								}

								if (impuesto.getIdCuentaImpuestoTP() != null && impuesto.getIdCuentaImpuestoTP() > 0) {
									/* movimiento de iva retenido cobrado */
									if (mapRetenidosPagados.containsKey(impuesto.getIdCuentaImpuestoTP())) {
										BigDecimal sumatoria = mapRetenidosPagados.get(impuesto.getIdCuentaImpuestoTP()).add(importeIVA);
										mapRetenidosPagados.put(impuesto.getIdCuentaImpuestoTP(), sumatoria);
									} else {
										mapRetenidosPagados.put(impuesto.getIdCuentaImpuestoTP(), importeIVA);
									}
								}
							}
						} else {
							// A missing tax is logged at debug level unless its name is the IEPS
							// description; either way it adds no movement.
							if (!TipoImpuestoSAT.IEPS.getDescripcion().equals(impuestoConcepto.getImpuesto())) {
								logger.debug("No se encontró el impuesto: " 
										+ impuestoConcepto.toString() + ". idEmpresa: " + session.getIdEmpresa());
							}
						}
					}
				}
			}
		}
		//traslados pendientes por cobrar
		for (Map.Entry<Integer, BigDecimal> elemento : mapTrasladados.entrySet()) {
			// Client emission order: pending transfers as charges, paid retentions as charges,
			// paid transfers as credits, retentions as credits, then the exchange line. Only
			// positive sums produce a line.
			if (elemento.getValue().compareTo(BigDecimal.ZERO) == 1) {
				movimientoIVATrasaladado = new MovimientoPolizaTO();
				movimientoIVATrasaladado.getMovimiento().setIdMovimiento(0);
				movimientoIVATrasaladado.getMovimiento().setIdCuenta(elemento.getKey());
				movimientoIVATrasaladado.getMovimiento().setReferencia(referencia);
				movimientoIVATrasaladado.getMovimiento().setIdMoneda(moneda.getidMoneda());
				// Every client tax line records the payment-date rate, including the pending
				// transfers whose amounts were computed at the creation rate.
				movimientoIVATrasaladado.getMovimiento().setTipoCambio(tipoCambioFechaPago);
				movimientoIVATrasaladado.getMovimiento().setCargo(elemento.getValue());
				movimientoIVATrasaladado.getMovimiento().setOrigenPoliza(origenPoliza);
				movimientoIVATrasaladado.getMovimiento().setIdOrigen(idOrigen);
				movimientos.add(movimientoIVATrasaladado);
			}
		}
		
		//retenidos cargos
		for (Map.Entry<Integer, BigDecimal> elemento : mapRetenidosPagados.entrySet()) {
			if (elemento.getValue().compareTo(BigDecimal.ZERO) == 1) {
				movimientoRetencionCobrada = new MovimientoPolizaTO();
				movimientoRetencionCobrada.getMovimiento().setIdMovimiento(0);
				movimientoRetencionCobrada.getMovimiento().setIdCuenta(elemento.getKey());
				movimientoRetencionCobrada.getMovimiento().setReferencia(referencia);
				movimientoRetencionCobrada.getMovimiento().setIdMoneda(moneda.getidMoneda());
				movimientoRetencionCobrada.getMovimiento().setTipoCambio(tipoCambioFechaPago);
				movimientoRetencionCobrada.getMovimiento().setCargo(elemento.getValue());
				movimientoRetencionCobrada.getMovimiento().setOrigenPoliza(origenPoliza);
				movimientoRetencionCobrada.getMovimiento().setIdOrigen(idOrigen);
				movimientos.add(movimientoRetencionCobrada);
			}
		}
		//traslados pagados
		for (Map.Entry<Integer, BigDecimal> elemento : mapTrasladadosPagados.entrySet()) {
			if (elemento.getValue().compareTo(BigDecimal.ZERO) == 1) {
				movimientoIVACobrado = new MovimientoPolizaTO();
				movimientoIVACobrado.getMovimiento().setIdMovimiento(0);
				movimientoIVACobrado.getMovimiento().setIdCuenta(elemento.getKey());
				movimientoIVACobrado.getMovimiento().setReferencia(referencia);
				movimientoIVACobrado.getMovimiento().setIdMoneda(moneda.getidMoneda());
				movimientoIVACobrado.getMovimiento().setTipoCambio(tipoCambioFechaPago);
				movimientoIVACobrado.getMovimiento().setAbono(elemento.getValue());
				movimientoIVACobrado.getMovimiento().setOrigenPoliza(origenPoliza);
				movimientoIVACobrado.getMovimiento().setIdOrigen(idOrigen);
				movimientos.add(movimientoIVACobrado);
			}
		}
		// retenidos abonos
		for (Map.Entry<Integer, BigDecimal> elemento : mapRetenidos.entrySet()) {
			if (elemento.getValue().compareTo(BigDecimal.ZERO) == 1) {
				movimientoRetencion = new MovimientoPolizaTO();
				movimientoRetencion.getMovimiento().setIdMovimiento(0);
				movimientoRetencion.getMovimiento().setIdCuenta(elemento.getKey());
				movimientoRetencion.getMovimiento().setReferencia(referencia);
				movimientoRetencion.getMovimiento().setIdMoneda(moneda.getidMoneda());
				movimientoRetencion.getMovimiento().setTipoCambio(tipoCambioFechaPago);
				movimientoRetencion.getMovimiento().setAbono(elemento.getValue());
				movimientoRetencion.getMovimiento().setOrigenPoliza(origenPoliza);
				movimientoRetencion.getMovimiento().setIdOrigen(idOrigen);
				movimientos.add(movimientoRetencion);
			}
		}
		
		/* Si el cfd viene en una moneda diferente a la nacional */
		if (generaPGC) {
			// The client gain or loss line is given an empty referencia2.
			movimientoGananciaPerdidaCambiaria = getMovimientoGananciaPerdidaCambiariaCliente(
					tipoCambioCfdFechaCreacion, tipoCambioFechaPago, importe, diferenciasIvas, Moneda.fromInt(moneda.getidMoneda()), 
					referencia, "", session);
			if (movimientoGananciaPerdidaCambiaria != null) {
				movimientos.add(movimientoGananciaPerdidaCambiaria);
			}
		}

		return movimientos;
	}
	
	/* Movimientos para impuestos locales cliente */
	protected List<MovimientoPolizaTO> getMovimientosImpuestosLocalesCliente(ImpuestoLocalComplementoVO complemento, 
			String referencia, MonedaTO moneda, BigDecimal tipoCambioFechaPago,
			BigDecimal tipoCambioCfdFechaCreacion, BigDecimal importe, BigDecimal saldoPendienteCfd, BigDecimal totalCfd, 
			Integer origenPoliza, Integer idOrigen, DBSessionTO session) {
		// A null complemento, or one without a version, yields an empty list, so no exchange line
		// is produced either.
		if (complemento == null || complemento.getVersion() == null) return new ArrayList<MovimientoPolizaTO>();
		
		boolean generaPGC = Moneda.PESO_MEXICANO.getId() != moneda.getidMoneda();
		BigDecimal diferenciasIvas = BigDecimal.ZERO;

		ArrayList<MovimientoPolizaTO> movimientos = new ArrayList<>();
		MovimientoPolizaTO movimientoIVATrasaladado;
		MovimientoPolizaTO movimientoIVACobrado;
		MovimientoPolizaTO movimientoRetencionCobrada;
		MovimientoPolizaTO movimientoGananciaPerdidaCambiaria = null;
		BigDecimal importeIVA;
		BigDecimal importeIVAPagado;
		BigDecimal importeIVAPendiente;
		
		// Unlike getMovimientosIVACliente, local taxes are not summed per account: each traslado
		// or retencion entry becomes its own lines.
		if (!generalUtils.listIsEmpty(complemento.getTraslados())) {
			for (ImpuestoConceptoDTO impuestoConcepto : complemento.getTraslados()) {
				ImpuestoTO impuesto = getImpuesto(impuestoConcepto.getIdImpuesto(), session);
				importeIVA = new BigDecimal("0.0");
				importeIVAPagado = new BigDecimal("0.0");
				importeIVAPendiente = new BigDecimal("0.0");
				// Proration and conversion follow the same rules as for the concept taxes.
				if (totalCfd.subtract(importe).abs().compareTo(MINIMA_DIFERENCIA_SIGNIFICATIVA) == 1) {
					try {
						importeIVA = impuestoConcepto.getImporte() != null ? impuestoConcepto.getImporte().multiply(importe
								.divide(totalCfd, 6, RoundingMode.HALF_EVEN).multiply(tipoCambioFechaPago)) : BigDecimal.ZERO;
						
						importeIVAPagado = impuestoConcepto.getImporte() != null
								? impuestoConcepto.getImporte().multiply(importe.divide(totalCfd, 6, RoundingMode.HALF_EVEN)
									.multiply(tipoCambioFechaPago))
								: BigDecimal.ZERO;
						importeIVAPendiente = impuestoConcepto.getImporte() != null
								? impuestoConcepto.getImporte().multiply(importe.divide(totalCfd, 6, RoundingMode.HALF_EVEN)
									.multiply(tipoCambioCfdFechaCreacion))
								: BigDecimal.ZERO;
					} catch (ArithmeticException ae) {
						importeIVA = impuestoConcepto.getImporte() != null
								? impuestoConcepto.getImporte().multiply(new BigDecimal(importe.doubleValue() / totalCfd.doubleValue())
									.multiply(tipoCambioFechaPago))
								: BigDecimal.ZERO;
						importeIVAPagado = impuestoConcepto.getImporte() != null
								? impuestoConcepto.getImporte().multiply(new BigDecimal(importe.doubleValue() / totalCfd.doubleValue())
									.multiply(tipoCambioFechaPago))
								: BigDecimal.ZERO;
						importeIVAPendiente = impuestoConcepto.getImporte() != null
								? impuestoConcepto.getImporte().multiply(new BigDecimal(importe.doubleValue() / totalCfd.doubleValue())
									.multiply(tipoCambioCfdFechaCreacion))
								: BigDecimal.ZERO;
					}
				} else {
					importeIVA = impuestoConcepto.getImporte() != null
							? impuestoConcepto.getImporte().multiply(tipoCambioFechaPago) : BigDecimal.ZERO;
					importeIVAPagado = impuestoConcepto.getImporte() != null
							? impuestoConcepto.getImporte().multiply(tipoCambioFechaPago) : BigDecimal.ZERO;
					importeIVAPendiente = impuestoConcepto.getImporte() != null
							? impuestoConcepto.getImporte().multiply(tipoCambioCfdFechaCreacion) : BigDecimal.ZERO;
				}
				// For a local transfer found in the catalogue, a pending charge goes to T and a
				// paid credit to TP. Each line needs a positive account and a raw importe above
				// zero. The IVA difference is added whenever the tax is found, even if neither
				// line is created.
				if (impuesto != null) {
					//Traslado Pendiente por cobrar
					if (impuesto.getIdCuentaImpuestoT() != null && impuesto.getIdCuentaImpuestoT() > 0 
							&& impuestoConcepto.getImporte().compareTo(BigDecimal.ZERO) == 1) {
						/* movimiento de iva Pendiente Cargo */
						movimientoIVATrasaladado = new MovimientoPolizaTO();
						movimientoIVATrasaladado.getMovimiento().setIdMovimiento(0);
						movimientoIVATrasaladado.getMovimiento().setIdCuenta(impuesto.getIdCuentaImpuestoT());
						movimientoIVATrasaladado.getMovimiento().setReferencia(referencia);
						movimientoIVATrasaladado.getMovimiento().setIdMoneda(moneda.getidMoneda());
						movimientoIVATrasaladado.getMovimiento().setTipoCambio(tipoCambioFechaPago);
						// The charge amount is the creation-rate figure, while the line's rate
						// field holds the payment rate.
						movimientoIVATrasaladado.getMovimiento().setCargo(importeIVAPendiente);
						movimientoIVATrasaladado.getMovimiento().setOrigenPoliza(origenPoliza);
						movimientoIVATrasaladado.getMovimiento().setIdOrigen(idOrigen);
						movimientos.add(movimientoIVATrasaladado);
					}
					//traslados pagados
					if (impuesto.getIdCuentaImpuestoTP() != null && impuesto.getIdCuentaImpuestoTP() > 0
							&& impuestoConcepto.getImporte().compareTo(BigDecimal.ZERO) == 1) {
						/* movimiento de iva pagado */
						movimientoRetencionCobrada = new MovimientoPolizaTO();
						movimientoRetencionCobrada.getMovimiento().setIdMovimiento(0);
						movimientoRetencionCobrada.getMovimiento().setIdCuenta(impuesto.getIdCuentaImpuestoTP());
						movimientoRetencionCobrada.getMovimiento().setReferencia(referencia);
						movimientoRetencionCobrada.getMovimiento().setIdMoneda(moneda.getidMoneda());
						movimientoRetencionCobrada.getMovimiento().setTipoCambio(tipoCambioFechaPago);
						movimientoRetencionCobrada.getMovimiento().setAbono(importeIVAPagado);
						movimientoRetencionCobrada.getMovimiento().setOrigenPoliza(origenPoliza);
						movimientoRetencionCobrada.getMovimiento().setIdOrigen(idOrigen);
						movimientos.add(movimientoRetencionCobrada);
					}
					/*
					 * se obtiene las diferencias del iva para sacar la ganancia/perdida cambiaria al
					 * final
					 */
					if (generaPGC) {
						diferenciasIvas = diferenciasIvas.add(importeIVAPagado.subtract(importeIVAPendiente));
					}
				} else {
					if (!TipoImpuestoSAT.IEPS.getDescripcion().equals(impuestoConcepto.getImpuesto())) {
						logger.debug("No se encontró el impuesto local: " 
								+ impuestoConcepto.toString() + ". idEmpresa: " + session.getIdEmpresa());
					}
				}
			}
		}
		// Retention entries are posted only when the catalogue type is RETENCION; other types in
		// this list produce no line and no log.
		if (!generalUtils.listIsEmpty(complemento.getRetenciones())) {
			for (ImpuestoConceptoDTO impuestoConcepto : complemento.getRetenciones()) {
				ImpuestoTO impuesto = getImpuesto(impuestoConcepto.getIdImpuesto(), session);
				importeIVA = new BigDecimal("0.0");
				importeIVAPagado = new BigDecimal("0.0");
				importeIVAPendiente = new BigDecimal("0.0");
				if (totalCfd.subtract(importe).abs().compareTo(MINIMA_DIFERENCIA_SIGNIFICATIVA) == 1) {
					try {
						importeIVA = impuestoConcepto.getImporte() != null ? impuestoConcepto.getImporte().multiply(importe
								.divide(totalCfd, 6, RoundingMode.HALF_EVEN).multiply(tipoCambioFechaPago)) : BigDecimal.ZERO;
						importeIVAPagado = impuestoConcepto.getImporte() != null
								? impuestoConcepto.getImporte().multiply(importe.divide(totalCfd, 6, RoundingMode.HALF_EVEN)
									.multiply(tipoCambioFechaPago))
								: BigDecimal.ZERO;
						importeIVAPendiente = impuestoConcepto.getImporte() != null
								? impuestoConcepto.getImporte().multiply(importe.divide(totalCfd, 6, RoundingMode.HALF_EVEN)
									.multiply(tipoCambioCfdFechaCreacion))
								: BigDecimal.ZERO;
					} catch (ArithmeticException ae) {
						importeIVA = impuestoConcepto.getImporte() != null
								? impuestoConcepto.getImporte().multiply(new BigDecimal(importe.doubleValue() / totalCfd.doubleValue())
									.multiply(tipoCambioFechaPago))
								: BigDecimal.ZERO;
						importeIVAPagado = impuestoConcepto.getImporte() != null
								? impuestoConcepto.getImporte().multiply(new BigDecimal(importe.doubleValue() / totalCfd.doubleValue())
									.multiply(tipoCambioFechaPago))
								: BigDecimal.ZERO;
						importeIVAPendiente = impuestoConcepto.getImporte() != null
								? impuestoConcepto.getImporte().multiply(new BigDecimal(importe.doubleValue() / totalCfd.doubleValue())
									.multiply(tipoCambioCfdFechaCreacion))
								: BigDecimal.ZERO;
					}
				} else {
					importeIVA = impuestoConcepto.getImporte() != null
							? impuestoConcepto.getImporte().multiply(tipoCambioFechaPago) : BigDecimal.ZERO;
					importeIVAPagado = impuestoConcepto.getImporte() != null
							? impuestoConcepto.getImporte().multiply(tipoCambioFechaPago) : BigDecimal.ZERO;
					importeIVAPendiente = impuestoConcepto.getImporte() != null
							? impuestoConcepto.getImporte().multiply(tipoCambioCfdFechaCreacion) : BigDecimal.ZERO;
				}
				if (impuesto != null) {
					/* si es una retencion se definen cargos y abonos */
					if (TipoImpuesto.RETENCION.getTipo() == impuesto.getIdTipoImpuesto().intValue()) {
						//retenido abono HABER
						if (impuesto.getIdCuentaImpuestoT() != null && impuesto.getIdCuentaImpuestoT() > 0
								&& impuestoConcepto.getImporte().compareTo(BigDecimal.ZERO) == 1) {
							/* movimiento de iva cobrado */
							movimientoIVACobrado = new MovimientoPolizaTO();
							movimientoIVACobrado.getMovimiento().setIdMovimiento(0);
							movimientoIVACobrado.getMovimiento().setIdCuenta(impuesto.getIdCuentaImpuestoT());
							movimientoIVACobrado.getMovimiento().setReferencia(referencia);
							movimientoIVACobrado.getMovimiento().setIdMoneda(moneda.getidMoneda());
							movimientoIVACobrado.getMovimiento().setTipoCambio(tipoCambioFechaPago);
							movimientoIVACobrado.getMovimiento().setAbono(importeIVA);
							movimientoIVACobrado.getMovimiento().setOrigenPoliza(origenPoliza);
							movimientoIVACobrado.getMovimiento().setIdOrigen(idOrigen);
							movimientos.add(movimientoIVACobrado);
						}
						//retenido cobrado cargo DEBE
						if (impuesto.getIdCuentaImpuestoTP() != null && impuesto.getIdCuentaImpuestoTP() > 0
								&& impuestoConcepto.getImporte().compareTo(BigDecimal.ZERO) == 1) {
							movimientoRetencionCobrada = new MovimientoPolizaTO();
							movimientoRetencionCobrada.getMovimiento().setIdMovimiento(0);
							movimientoRetencionCobrada.getMovimiento().setIdCuenta(impuesto.getIdCuentaImpuestoTP());
							movimientoRetencionCobrada.getMovimiento().setReferencia(referencia);
							movimientoRetencionCobrada.getMovimiento().setIdMoneda(moneda.getidMoneda());
							movimientoRetencionCobrada.getMovimiento().setTipoCambio(tipoCambioFechaPago);
							// This charge uses the same prorated and converted importeIVA that
							// the matching credit uses.
							movimientoRetencionCobrada.getMovimiento().setCargo(importeIVA);
							movimientoRetencionCobrada.getMovimiento().setOrigenPoliza(origenPoliza);
							movimientoRetencionCobrada.getMovimiento().setIdOrigen(idOrigen);
							movimientos.add(movimientoRetencionCobrada);
						}
					}
				} else {
					if (!TipoImpuestoSAT.IEPS.getDescripcion().equals(impuestoConcepto.getImpuesto())) {
						logger.debug("No se encontró el impuesto local: " 
								+ impuestoConcepto.toString() + ". idEmpresa: " + session.getIdEmpresa());
					}
				}
			}
		}
		
		/* Si el cfd viene en una moneda diferente a la nacional */
		if (generaPGC) {
			// The exchange line nets out only the transfer differences, because retentions add
			// nothing to diferenciasIvas here.
			movimientoGananciaPerdidaCambiaria = getMovimientoGananciaPerdidaCambiariaCliente(
					tipoCambioCfdFechaCreacion, tipoCambioFechaPago, importe, diferenciasIvas, Moneda.fromInt(moneda.getidMoneda()) ,referencia, "", session);
			if (movimientoGananciaPerdidaCambiaria != null) {
				movimientos.add(movimientoGananciaPerdidaCambiaria);
			}
		}
		return movimientos;
	}
	
	/**
	 * Es el metodo para generar movimientos en base a impuestos traslados y
	 * retenidos de la poliza de clientes de los nodos lector
	 *
	 * @param impuestos
	 * @param referencia
	 * @param moneda
	 * @param tipoCambioFechaPago
	 * @param tipoCambioCfdFechaCreacion
	 * @param importe
	 * @return
	 */
	protected ArrayList<MovimientoPolizaTO> getMovimientosIVALector(ArrayList<CfdImpuestoTO> impuestos,
			String referencia, MonedaTO moneda, BigDecimal tipoCambioFechaPago, BigDecimal tipoCambioCfdFechaCreacion,
			BigDecimal importe, BigDecimal saldoPendienteCfd, BigDecimal totalCfd, Integer origenPoliza, Integer idOrigen,
			DBSessionTO session) {

		// Se separan pérdidas y ganancias cambiarias
		boolean generaPGC = Moneda.PESO_MEXICANO.getId() != moneda.getidMoneda();
		BigDecimal diferenciasIvas = BigDecimal.ZERO;

		ArrayList<MovimientoPolizaTO> movimientos = new ArrayList<>();
		MovimientoPolizaTO movimientoIVATrasaladado;
		MovimientoPolizaTO movimientoIVACobrado;
		MovimientoPolizaTO movimientoRetencion;
		MovimientoPolizaTO movimientoRetencionCobrada;
		MovimientoPolizaTO movimientoGananciaPerdidaCambiaria = null;
		BigDecimal importeIVA;
		BigDecimal importeIVAPagado;
		BigDecimal importeIVAPendiente;
		// Same structure as getMovimientosIVACliente, but the input is a flat list of tax nodes
		// with no catalogue id.
		ArrayList<ImpuestoTO> ivasTrasladados = getImpuestosTrasladados(session);

		// Importes acumulados por cuenta contable del impuesto, trasladados y retenidos
		HashMap<Integer, BigDecimal> mapTrasladados = new HashMap<Integer, BigDecimal>();
		HashMap<Integer, BigDecimal> mapTrasladadosPagados = new HashMap<Integer, BigDecimal>();

		HashMap<Integer, BigDecimal> mapRetenidos = new HashMap<Integer, BigDecimal>();
		HashMap<Integer, BigDecimal> mapRetenidosPagados = new HashMap<Integer, BigDecimal>();

		for (ImpuestoConceptoDTO impuestoConcepto : impuestos) {
			// The tax is matched by type, type string and percent rate. getTasa turns 0.16 into
			// 16.00 so the lookup receives the percent form.
			BigDecimal tasa = getTasa(impuestoConcepto.getTasa());
			ImpuestoTO impuesto = getImpuesto(impuestoConcepto.getTipoImpuesto().getTipo(),
					impuestoConcepto.getTipoImpuesto().getString(), tasa, "", session);
			importeIVA = new BigDecimal("0.0");
			importeIVAPagado = new BigDecimal("0.0");
			importeIVAPendiente = new BigDecimal("0.0");
			if (totalCfd.subtract(importe).abs().compareTo(MINIMA_DIFERENCIA_SIGNIFICATIVA) == 1) {
				try {
					importeIVA = impuestoConcepto.getImporte() != null ? impuestoConcepto.getImporte().multiply(importe
							.divide(totalCfd, 6, RoundingMode.HALF_EVEN).multiply(tipoCambioFechaPago)) : BigDecimal.ZERO;
					importeIVAPagado = impuestoConcepto.getImporte() != null
							? impuestoConcepto.getImporte().multiply(importe.divide(totalCfd, 6, RoundingMode.HALF_EVEN)
									.multiply(tipoCambioFechaPago))
							: BigDecimal.ZERO;
					importeIVAPendiente = impuestoConcepto.getImporte() != null
							? impuestoConcepto.getImporte().multiply(importe.divide(totalCfd, 6, RoundingMode.HALF_EVEN)
									.multiply(tipoCambioCfdFechaCreacion))
							: BigDecimal.ZERO;
				} catch (ArithmeticException ae) {
					importeIVA = impuestoConcepto.getImporte() != null
							? impuestoConcepto.getImporte().multiply(new BigDecimal(importe.doubleValue() / totalCfd.doubleValue())
									.multiply(tipoCambioFechaPago))
							: BigDecimal.ZERO;
					importeIVAPagado = impuestoConcepto.getImporte() != null
							? impuestoConcepto.getImporte().multiply(new BigDecimal(importe.doubleValue() / totalCfd.doubleValue())
									.multiply(tipoCambioFechaPago))
							: BigDecimal.ZERO;
					importeIVAPendiente = impuestoConcepto.getImporte() != null
							? impuestoConcepto.getImporte().multiply(new BigDecimal(importe.doubleValue() / totalCfd.doubleValue())
									.multiply(tipoCambioCfdFechaCreacion))
							: BigDecimal.ZERO;
				}
			} else {
				importeIVA = impuestoConcepto.getImporte() != null
						? impuestoConcepto.getImporte().multiply(tipoCambioFechaPago) : BigDecimal.ZERO;
				importeIVAPagado = impuestoConcepto.getImporte() != null
						? impuestoConcepto.getImporte().multiply(tipoCambioFechaPago) : BigDecimal.ZERO;
				importeIVAPendiente = impuestoConcepto.getImporte() != null
						? impuestoConcepto.getImporte().multiply(tipoCambioCfdFechaCreacion) : BigDecimal.ZERO;
			}
			if (impuesto != null) {
				/*
				 * si es un impuesto gravado (traslado de iva o ieps) entonces se agregan los
				 * movimientos
				 */
				if (isOnTheList(ivasTrasladados, impuesto)) {

					if (impuesto.getIdCuentaImpuestoT() != null && impuesto.getIdCuentaImpuestoT() > 0) {
						/* movimiento de iva pendiente */
						if (mapTrasladados.containsKey(impuesto.getIdCuentaImpuestoT())) {
							BigDecimal sumatoria = mapTrasladados.get(impuesto.getIdCuentaImpuestoT()).add(importeIVAPendiente);
							mapTrasladados.put(impuesto.getIdCuentaImpuestoT(), sumatoria);
						} else {
							mapTrasladados.put(impuesto.getIdCuentaImpuestoT(), importeIVAPendiente);
						}
					}
					if (impuesto.getIdCuentaImpuestoTP() != null && impuesto.getIdCuentaImpuestoTP() > 0) {
						/* movimiento de iva Pagado */
						if (mapTrasladadosPagados.containsKey(impuesto.getIdCuentaImpuestoTP())) {
							// The running sum adds importeIVA while the first insert uses
							// importeIVAPagado. Both come from the same expression, so the total
							// is the same.
							BigDecimal sumatoria = mapTrasladadosPagados.get(impuesto.getIdCuentaImpuestoTP()).add(importeIVA);
							mapTrasladadosPagados.put(impuesto.getIdCuentaImpuestoTP(), sumatoria);
						} else {
							mapTrasladadosPagados.put(impuesto.getIdCuentaImpuestoTP(), importeIVAPagado);
						}
					}

					/*
					 * se obtiene las diferencias del iva para sacar la ganancia/perdida cambiaria al
					 * final
					 */
					if (generaPGC) {
						diferenciasIvas = diferenciasIvas.add(importeIVAPagado.subtract(importeIVAPendiente));
					}
				} else if (TipoImpuesto.RETENCION.getTipo() == impuesto.getIdTipoImpuesto().intValue()) {

					if (impuesto.getIdCuentaImpuestoT() != null && impuesto.getIdCuentaImpuestoT() > 0) {
						/* movimiento de iva retenido */
						if (mapRetenidos.containsKey(impuesto.getIdCuentaImpuestoT())) {
							BigDecimal sumatoria = mapRetenidos.get(impuesto.getIdCuentaImpuestoT()).add(importeIVA);
							mapRetenidos.put(impuesto.getIdCuentaImpuestoT(), sumatoria);
						} else {
							mapRetenidos.put(impuesto.getIdCuentaImpuestoT(), importeIVA);
						}
					}

					if (impuesto.getIdCuentaImpuestoTP() != null && impuesto.getIdCuentaImpuestoTP() > 0) {
						/* movimiento de iva retenido cobrado */
						if (mapRetenidosPagados.containsKey(impuesto.getIdCuentaImpuestoTP())) {
							BigDecimal sumatoria = mapRetenidosPagados.get(impuesto.getIdCuentaImpuestoTP()).add(importeIVA);
							mapRetenidosPagados.put(impuesto.getIdCuentaImpuestoTP(), sumatoria);
						} else {
							mapRetenidosPagados.put(impuesto.getIdCuentaImpuestoTP(), importeIVA);
						}
					}
				}
			} else { 
				if (!TipoImpuestoSAT.IEPS.getDescripcion().equals(impuestoConcepto.getImpuesto())) {

					logger.debug("No se encontró el impuesto: " 
							+ impuestoConcepto.toString() + ". idEmpresa: " + session.getIdEmpresa());
				}
			}
		}
		//traslados pendientes por cobrar
		for (Map.Entry<Integer, BigDecimal> elemento : mapTrasladados.entrySet()) {
			// Emission order and rates match getMovimientosIVACliente.
			if (elemento.getValue().compareTo(BigDecimal.ZERO) == 1) {
				movimientoIVATrasaladado = new MovimientoPolizaTO();
				movimientoIVATrasaladado.getMovimiento().setIdMovimiento(0);
				movimientoIVATrasaladado.getMovimiento().setIdCuenta(elemento.getKey());
				movimientoIVATrasaladado.getMovimiento().setReferencia(referencia);
				movimientoIVATrasaladado.getMovimiento().setIdMoneda(moneda.getidMoneda());
				movimientoIVATrasaladado.getMovimiento().setTipoCambio(tipoCambioFechaPago);
				movimientoIVATrasaladado.getMovimiento().setCargo(elemento.getValue());
				movimientoIVATrasaladado.getMovimiento().setOrigenPoliza(origenPoliza);
				movimientoIVATrasaladado.getMovimiento().setIdOrigen(idOrigen);
				movimientos.add(movimientoIVATrasaladado);
			}
		}
		//retenidos cargos
		for (Map.Entry<Integer, BigDecimal> elemento : mapRetenidosPagados.entrySet()) {
			if (elemento.getValue().compareTo(BigDecimal.ZERO) == 1) {
				movimientoRetencionCobrada = new MovimientoPolizaTO();
				movimientoRetencionCobrada.getMovimiento().setIdMovimiento(0);
				movimientoRetencionCobrada.getMovimiento().setIdCuenta(elemento.getKey());
				movimientoRetencionCobrada.getMovimiento().setReferencia(referencia);
				movimientoRetencionCobrada.getMovimiento().setIdMoneda(moneda.getidMoneda());
				movimientoRetencionCobrada.getMovimiento().setTipoCambio(tipoCambioFechaPago);
				movimientoRetencionCobrada.getMovimiento().setCargo(elemento.getValue());
				movimientoRetencionCobrada.getMovimiento().setOrigenPoliza(origenPoliza);
				movimientoRetencionCobrada.getMovimiento().setIdOrigen(idOrigen);
				movimientos.add(movimientoRetencionCobrada);
			}
		}
		//traslados pagados
		for (Map.Entry<Integer, BigDecimal> elemento : mapTrasladadosPagados.entrySet()) {
			if (elemento.getValue().compareTo(BigDecimal.ZERO) == 1) {
				movimientoIVACobrado = new MovimientoPolizaTO();
				movimientoIVACobrado.getMovimiento().setIdMovimiento(0);
				movimientoIVACobrado.getMovimiento().setIdCuenta(elemento.getKey());
				movimientoIVACobrado.getMovimiento().setReferencia(referencia);
				movimientoIVACobrado.getMovimiento().setIdMoneda(moneda.getidMoneda());
				movimientoIVACobrado.getMovimiento().setTipoCambio(tipoCambioFechaPago);
				movimientoIVACobrado.getMovimiento().setAbono(elemento.getValue());
				movimientoIVACobrado.getMovimiento().setOrigenPoliza(origenPoliza);
				movimientoIVACobrado.getMovimiento().setIdOrigen(idOrigen);
				movimientos.add(movimientoIVACobrado);
			}
		}
		// retenidos abonos
		for (Map.Entry<Integer, BigDecimal> elemento : mapRetenidos.entrySet()) {
			if (elemento.getValue().compareTo(BigDecimal.ZERO) == 1) {
				movimientoRetencion = new MovimientoPolizaTO();
				movimientoRetencion.getMovimiento().setIdMovimiento(0);
				movimientoRetencion.getMovimiento().setIdCuenta(elemento.getKey());
				movimientoRetencion.getMovimiento().setReferencia(referencia);
				movimientoRetencion.getMovimiento().setIdMoneda(moneda.getidMoneda());
				movimientoRetencion.getMovimiento().setTipoCambio(tipoCambioFechaPago);
				movimientoRetencion.getMovimiento().setAbono(elemento.getValue());
				movimientoRetencion.getMovimiento().setOrigenPoliza(origenPoliza);
				movimientoRetencion.getMovimiento().setIdOrigen(idOrigen);
				movimientos.add(movimientoRetencion);
			}
		}
		/* Si el cfd viene en una moneda diferente a la nacional */
		if (generaPGC) {
			movimientoGananciaPerdidaCambiaria = getMovimientoGananciaPerdidaCambiariaCliente(
					tipoCambioCfdFechaCreacion, tipoCambioFechaPago, importe, diferenciasIvas, Moneda.fromInt(moneda.getidMoneda()) ,referencia, "", session);
			if (movimientoGananciaPerdidaCambiaria != null) {
				movimientos.add(movimientoGananciaPerdidaCambiaria);
			}
		}
		return movimientos;
	}

	/**
	 * Es el metodo para generar movimientos en base a impuestos traslados y
	 * retenidos para proveedor
	 *
	 * @param impuestosCfd
	 * @param tipoCambioFechaPago
	 * @param tipoCambioMonedaCfdFechaCreacionCfd
	 * @param importe
	 * @param idProveedor
	 * @return
	 */
	protected List<MovimientoPolizaTO> getMovimientosIVAProveedor(List<CfdProveedorImpuestoTO> impuestosCfd,
			BigDecimal totalImpuestosTrasladadosCfd, String referencia, String referencia2, Integer idMoneda,
			BigDecimal tipoCambioFechaPago, BigDecimal tipoCambioMonedaCfdFechaCreacionCfd, BigDecimal importe,
			BigDecimal saldoPendienteCfd, BigDecimal totalCfd, Integer origenPoliza, Integer idOrigen,
			Integer idProveedor, BigDecimal subtotalCfd, DBSessionTO session) {
		// Same flow as the per-concept supplier method, but over CFD-level tax rows that are
		// matched to the catalogue by type, name and rate instead of by id.
		boolean generaPGC = Moneda.PESO_MEXICANO.getId() != idMoneda;
		BigDecimal diferenciasIvas = BigDecimal.ZERO;
		List<MovimientoPolizaTO> movimientos = new ArrayList<>();
		MovimientoPolizaTO movimientoIVAPagado;
		MovimientoPolizaTO movimientoIVAPendiente;
		MovimientoPolizaTO movimientoRetencion;
		MovimientoPolizaTO movimientoRetencionCobrada;
		MovimientoPolizaTO movimientoGananciaPerdidaCambiaria = null;
		BigDecimal importeIVAPagado;
		BigDecimal importeIVAPendiente;
		List<ImpuestoTO> impuestosGravados = getImpuestosTrasladados(session);
		List<ImpuestoTO> impuestosRetenidos = getImpuestosRetenidos(session);
		List<ConfigImpuestoProveedorVO> impuestosRetenidosConfigurados = getConfiguracionesImpuestosRetenidosProveedor(
				idProveedor, session);
		BigDecimal tasa;
		ImpuestoTO impuestoTO;
		HashMap<Integer, BigDecimal> mapTrasladados = new HashMap<Integer, BigDecimal>();
		HashMap<Integer, BigDecimal> mapTrasladadosPagados = new HashMap<Integer, BigDecimal>();
		HashMap<Integer, BigDecimal> mapRetenidos = new HashMap<Integer, BigDecimal>();
		HashMap<Integer, BigDecimal> mapRetenidosPagados = new HashMap<Integer, BigDecimal>();
		if (!generalUtils.listIsEmpty(impuestosCfd)) {
			for (CfdProveedorImpuestoTO impuestoCfd : impuestosCfd) {
				tasa = getTasa(impuestoCfd.getTasa());
				// A tipoImpuesto holding a SAT key is replaced by its description directly on the
				// caller's CfdProveedorImpuestoTO. The object keeps the description after this
				// call, and the lookup and the configuration comparison below see the description.
				if (impuestoCfd.getTipoImpuesto() != null && impuestoCfd.getTipoImpuesto().length() > 0) {
					if (TipoImpuestoSAT.getByClave(impuestoCfd.getTipoImpuesto()) != null) {
						// Se reemplaza la clave SAT del impuesto por su descripcion
						impuestoCfd.setTipoImpuesto(
								TipoImpuestoSAT.getByClave(impuestoCfd.getTipoImpuesto()).getDescripcion());
					}
				}
				impuestoTO = getImpuesto(impuestoCfd.getIdTipoImpuesto(), impuestoCfd.getTipoImpuesto(), tasa, "",
						session);
				importeIVAPagado = new BigDecimal("0.0");
				importeIVAPendiente = new BigDecimal("0.0");
				// Same partial-payment proration as the per-concept method: importe/totalCfd when
				// they differ by more than 0.1, with a double-division fallback.
				if (totalCfd.subtract(importe).abs().compareTo(MINIMA_DIFERENCIA_SIGNIFICATIVA) == 1) {
					try {
						importeIVAPagado = impuestoCfd.getImporte() != null
								? impuestoCfd.getImporte()
										.multiply(importe.divide(totalCfd, 6, RoundingMode.HALF_EVEN)
												.multiply(tipoCambioFechaPago))
								: BigDecimal.ZERO;
						importeIVAPendiente = impuestoCfd.getImporte() != null
								? impuestoCfd.getImporte()
										.multiply(importe.divide(totalCfd, 6, RoundingMode.HALF_EVEN)
												.multiply(tipoCambioMonedaCfdFechaCreacionCfd))
								: BigDecimal.ZERO;
					} catch (ArithmeticException ae) {
						importeIVAPagado = impuestoCfd.getImporte() != null
								? impuestoCfd.getImporte()
										.multiply(new BigDecimal(importe.doubleValue() / totalCfd.doubleValue())
												.multiply(tipoCambioFechaPago))
								: BigDecimal.ZERO;
						importeIVAPendiente = impuestoCfd.getImporte() != null
								? impuestoCfd.getImporte()
										.multiply(new BigDecimal(importe.doubleValue() / totalCfd.doubleValue())
												.multiply(tipoCambioMonedaCfdFechaCreacionCfd))
								: BigDecimal.ZERO;
					}
				} else {
					importeIVAPagado = impuestoCfd.getImporte() != null
							? impuestoCfd.getImporte().multiply(tipoCambioFechaPago) : BigDecimal.ZERO;
					importeIVAPendiente = impuestoCfd.getImporte() != null
							? impuestoCfd.getImporte().multiply(tipoCambioMonedaCfdFechaCreacionCfd) : BigDecimal.ZERO;
				}
				if (impuestoTO != null) {
					// Es un impuestos gravados(Traslados IVA / IEPS)
					if (isOnTheList(impuestosGravados, impuestoTO)) {
						// Transfer accounts are A for pending and AP for paid, as in the
						// per-concept method.
						if (impuestoTO.getIdCuentaImpuestoA() != null && impuestoTO.getIdCuentaImpuestoA() > 0) {
							/* movimiento de iva pendiente */
							if (mapTrasladados.containsKey(impuestoTO.getIdCuentaImpuestoA())) {
								BigDecimal sumatoria = mapTrasladados.get(impuestoTO.getIdCuentaImpuestoA())
										.add(importeIVAPendiente);
								mapTrasladados.put(impuestoTO.getIdCuentaImpuestoA(), sumatoria);
							} else {
								mapTrasladados.put(impuestoTO.getIdCuentaImpuestoA(), importeIVAPendiente);
							}
						}
						if (impuestoTO.getIdCuentaImpuestoAP() != null && impuestoTO.getIdCuentaImpuestoAP() > 0) {
							/* movimiento de iva Pagado */
							if (mapTrasladadosPagados.containsKey(impuestoTO.getIdCuentaImpuestoAP())) {
								BigDecimal sumatoria = mapTrasladadosPagados.get(impuestoTO.getIdCuentaImpuestoAP())
										.add(importeIVAPagado);
								mapTrasladadosPagados.put(impuestoTO.getIdCuentaImpuestoAP(), sumatoria);
							} else {
								mapTrasladadosPagados.put(impuestoTO.getIdCuentaImpuestoAP(), importeIVAPagado);
							}
						}
						/*
						 * se obtiene las diferencias del iva para sacar la ganancia/perdida cambiaria al
						 * final
						 */
						if (generaPGC) {
							diferenciasIvas = diferenciasIvas.add(importeIVAPagado.subtract(importeIVAPendiente));
						}
					}
					// Es un impuesto Retenido
					else if (isOnTheList(impuestosRetenidos, impuestoTO)) {

						// Retentions put the payment-rate amount on both A and AP.
						if (impuestoTO.getIdCuentaImpuestoA() != null && impuestoTO.getIdCuentaImpuestoA() > 0) {
							/* movimiento de retencion cargo */
							if (mapRetenidos.containsKey(impuestoTO.getIdCuentaImpuestoA().intValue())) {
								BigDecimal sumatoria = mapRetenidos.get(impuestoTO.getIdCuentaImpuestoA().intValue())
										.add(importeIVAPagado);
								mapRetenidos.put(impuestoTO.getIdCuentaImpuestoA().intValue(), sumatoria);
							} else {
								mapRetenidos.put(impuestoTO.getIdCuentaImpuestoA().intValue(), importeIVAPagado);
							}
						}
						if (impuestoTO.getIdCuentaImpuestoAP() != null && impuestoTO.getIdCuentaImpuestoAP() > 0) {
							/* movimiento de retencion pagada abono */
							if (mapRetenidosPagados.containsKey(impuestoTO.getIdCuentaImpuestoAP().intValue())) {
								BigDecimal sumatoria = mapRetenidosPagados
										.get(impuestoTO.getIdCuentaImpuestoAP().intValue()).add(importeIVAPagado);
								mapRetenidosPagados.put(impuestoTO.getIdCuentaImpuestoAP().intValue(), sumatoria);
							} else {
								mapRetenidosPagados.put(impuestoTO.getIdCuentaImpuestoAP().intValue(), importeIVAPagado);
							}
						}
					}

				}
				// No se encontró registro del impuesto
				else {
					// The fallback covers retention rows only. idTipoImpuesto is unboxed here, and
					// each configuration's short name is compared with the description set above.
					if (TipoImpuesto.RETENCION.getTipo() == impuestoCfd.getIdTipoImpuesto().intValue()) {
						// realizo busqueda en configuracion por cuenta de impuesto
						for (ConfigImpuestoProveedorVO config : impuestosRetenidosConfigurados) {
							if (config.getNombreCortoImpuesto().equals(impuestoCfd.getTipoImpuesto())) {
								BigDecimal tasaImpuestoConfigurado = config.getTasa();
								try {
									// Percent to decimal, e.g. 4 becomes 0.04, before the check
									// against 0.70 percent of subtotalCfd.
									tasaImpuestoConfigurado = config.getTasa().divide(new BigDecimal("100"));
								} catch (ArithmeticException ae) {
									tasaImpuestoConfigurado = new BigDecimal(
											config.getTasa().doubleValue() / 100.0);
								}
								if (validarMontoVsTasa(
										impuestoCfd.getImporte() != null ? impuestoCfd.getImporte()
												: BigDecimal.ZERO,
										subtotalCfd, tasaImpuestoConfigurado)) {
									// The whole importe at the payment rate, not prorated.
									BigDecimal importeImpuesto = impuestoCfd.getImporte() != null
											? impuestoCfd.getImporte().multiply(tipoCambioFechaPago) : BigDecimal.ZERO;
									if (config.getIdCuentaContableA() != null && config.getIdCuentaContableA() > 0) {
										if (mapRetenidos.containsKey(config.getIdCuentaContableA())) {
											BigDecimal sumatoria = mapRetenidos.get(config.getIdCuentaContableA())
													.add(importeImpuesto);
											mapRetenidos.put(config.getIdCuentaContableA(), sumatoria);
										} else {
											mapRetenidos.put(config.getIdCuentaContableA(), importeImpuesto);
										}
									}
									if (config.getIdCuentaContableAP() != null
											&& config.getIdCuentaContableAP() > 0) {
										if (mapRetenidosPagados.containsKey(config.getIdCuentaContableAP())) {
											BigDecimal sumatoria = mapRetenidosPagados
													.get(config.getIdCuentaContableAP()).add(importeImpuesto);
											mapRetenidosPagados.put(config.getIdCuentaContableAP(), sumatoria);
										} else {
											mapRetenidosPagados.put(config.getIdCuentaContableAP(), importeImpuesto);
										}
									}
									// Stops at the first configuration that matches and passes
									// validation.
									break;
								}
							}
						}
					}
				}
			}
		}

		// Agrego movimientos de iva compensado o pagado
		for (Map.Entry<Integer, BigDecimal> elemento : mapTrasladadosPagados.entrySet()) {
			// Same emission order, rates and references as the per-concept supplier method.
			if (elemento.getValue().compareTo(BigDecimal.ZERO) == 1) {
				movimientoIVAPagado = new MovimientoPolizaTO();
				movimientoIVAPagado.getMovimiento().setIdMovimiento(0);
				movimientoIVAPagado.getMovimiento().setIdCuenta(elemento.getKey());
				movimientoIVAPagado.getMovimiento().setReferencia(referencia);
				movimientoIVAPagado.getMovimiento().setReferencia2(referencia2);
				movimientoIVAPagado.getMovimiento().setIdMoneda(idMoneda);
				movimientoIVAPagado.getMovimiento().setTipoCambio(tipoCambioFechaPago);
				movimientoIVAPagado.getMovimiento().setCargo(elemento.getValue());
				movimientoIVAPagado.getMovimiento().setOrigenPoliza(origenPoliza);
				movimientoIVAPagado.getMovimiento().setIdOrigen(idOrigen);
				movimientos.add(movimientoIVAPagado);
			}
		}

		// agrego retenciones pagadas abonos
		for (Map.Entry<Integer, BigDecimal> elemento : mapRetenidosPagados.entrySet()) {
			if (elemento.getValue().compareTo(BigDecimal.ZERO) == 1) {
				movimientoRetencionCobrada = new MovimientoPolizaTO();
				movimientoRetencionCobrada.getMovimiento().setIdMovimiento(0);
				movimientoRetencionCobrada.getMovimiento().setIdCuenta(elemento.getKey());
				movimientoRetencionCobrada.getMovimiento().setReferencia(referencia);
				movimientoRetencionCobrada.getMovimiento().setIdMoneda(idMoneda);
				movimientoRetencionCobrada.getMovimiento().setTipoCambio(tipoCambioFechaPago);
				movimientoRetencionCobrada.getMovimiento().setAbono(elemento.getValue());
				movimientoRetencionCobrada.getMovimiento().setOrigenPoliza(origenPoliza);
				movimientoRetencionCobrada.getMovimiento().setIdOrigen(idOrigen);
				movimientos.add(movimientoRetencionCobrada);
			}
		}

		// Agrego movimientos de iva pendiente
		for (Map.Entry<Integer, BigDecimal> elemento : mapTrasladados.entrySet()) {
			if (elemento.getValue().compareTo(BigDecimal.ZERO) == 1) {
				movimientoIVAPendiente = new MovimientoPolizaTO();
				movimientoIVAPendiente.getMovimiento().setIdMovimiento(0);
				movimientoIVAPendiente.getMovimiento().setIdCuenta(elemento.getKey());
				movimientoIVAPendiente.getMovimiento().setReferencia(referencia);
				movimientoIVAPendiente.getMovimiento().setIdMoneda(idMoneda);
				movimientoIVAPendiente.getMovimiento().setTipoCambio(tipoCambioMonedaCfdFechaCreacionCfd);
				movimientoIVAPendiente.getMovimiento().setAbono(elemento.getValue());
				movimientoIVAPendiente.getMovimiento().setOrigenPoliza(origenPoliza);
				movimientoIVAPendiente.getMovimiento().setIdOrigen(idOrigen);
				movimientos.add(movimientoIVAPendiente);
			}
		}
		// agrego retenciones cargos
		for (Map.Entry<Integer, BigDecimal> elemento : mapRetenidos.entrySet()) {
			if (elemento.getValue().compareTo(BigDecimal.ZERO) == 1) {
				movimientoRetencion = new MovimientoPolizaTO();
				movimientoRetencion.getMovimiento().setIdMovimiento(0);
				movimientoRetencion.getMovimiento().setIdCuenta(elemento.getKey());
				movimientoRetencion.getMovimiento().setReferencia(referencia);
				movimientoRetencion.getMovimiento().setIdMoneda(idMoneda);
				movimientoRetencion.getMovimiento().setTipoCambio(tipoCambioFechaPago);
				movimientoRetencion.getMovimiento().setCargo(elemento.getValue());
				movimientoRetencion.getMovimiento().setOrigenPoliza(origenPoliza);
				movimientoRetencion.getMovimiento().setIdOrigen(idOrigen);
				movimientos.add(movimientoRetencion);
			}
		}

		/* Si el cfd viene en una moneda diferente a la nacional */
		if (generaPGC) {
			// For foreign currency the exchange line is added when the builder returns one.
			movimientoGananciaPerdidaCambiaria = getMovimientoGananciaPerdidaCambiariaProveedor(
					tipoCambioMonedaCfdFechaCreacionCfd, tipoCambioFechaPago, importe, diferenciasIvas,
					Moneda.fromInt(idMoneda), referencia, referencia2, session);
			if (movimientoGananciaPerdidaCambiaria != null) {
				movimientos.add(movimientoGananciaPerdidaCambiaria);
			}
		}
		return movimientos;
	}

	/**
	 * Builds at most one exchange line for a client payment. The difference is |importe × creation
	 * rate − importe × payment rate| minus |diferenciaIvas|, and a line is made only when that
	 * exceeds 0.1. Example: importe 1000, creation rate 19, payment rate 20 and IVA differences 80
	 * give 1000 − 80 = 920, credited to the gain account. A lower payment rate charges the loss
	 * account instead. No line results if the special account is missing.
	 */
	protected MovimientoPolizaTO getMovimientoGananciaPerdidaCambiariaCliente(
			BigDecimal tipoCambioFechaCreacionCfd, BigDecimal tipoCambioFechaPago, BigDecimal importe,
			BigDecimal diferenciaIvas, Moneda idMonedaRecibida, String referencia, String referencia2, DBSessionTO session) {
		MovimientoPolizaTO movimientoDiferenciaCambiaria = null;
		BigDecimal diferenciaCambiaria = importe.multiply(tipoCambioFechaCreacionCfd)
				.subtract(importe.multiply(tipoCambioFechaPago)).abs();
		diferenciaCambiaria = diferenciaCambiaria.subtract(diferenciaIvas.abs());
		if (diferenciaCambiaria.compareTo(MINIMA_DIFERENCIA_SIGNIFICATIVA) == 1) {
			// Strictly lower goes to loss. Equal rates never reach this point, because the
			// difference is then at most zero.
			if (tipoCambioFechaPago.compareTo(tipoCambioFechaCreacionCfd) == -1) {
				CuentaEspecialTO cuentaEspecial = getCuentaEspecial(
						Bundle.get(ContabilidadBundle.CUENTA_ESPECIAL_PERDIDA_CAMBIARIA), session);
				if (cuentaEspecial != null && cuentaEspecial.getIdCuenta() > 0) {
					movimientoDiferenciaCambiaria = new MovimientoPolizaTO();
					movimientoDiferenciaCambiaria.getMovimiento().setIdCuenta(cuentaEspecial.getIdCuenta());
					movimientoDiferenciaCambiaria.getMovimiento().setCargo(diferenciaCambiaria);
				}
			} else {
				CuentaEspecialTO cuentaEspecial = getCuentaEspecial(
						Bundle.get(ContabilidadBundle.CUENTA_ESPECIAL_GANANCIA_CAMBIARIA), session);
				if (cuentaEspecial != null && cuentaEspecial.getIdCuenta() > 0) {
					movimientoDiferenciaCambiaria = new MovimientoPolizaTO();
					movimientoDiferenciaCambiaria.getMovimiento().setIdCuenta(cuentaEspecial.getIdCuenta());
					movimientoDiferenciaCambiaria.getMovimiento().setAbono(diferenciaCambiaria);
				}
			}
			// Common fields are set only when an account was found; origenPoliza and idOrigen are
			// not set by this method.
			if (movimientoDiferenciaCambiaria != null) {
				movimientoDiferenciaCambiaria.getMovimiento().setIdMovimiento(0);
				movimientoDiferenciaCambiaria.getMovimiento().setReferencia(referencia);
				movimientoDiferenciaCambiaria.getMovimiento().setReferencia2(referencia2);
				movimientoDiferenciaCambiaria.getMovimiento().setIdMoneda(idMonedaRecibida.getId());
				movimientoDiferenciaCambiaria.getMovimiento().setTipoCambio(tipoCambioFechaPago);
			}
		}
		return movimientoDiferenciaCambiaria;
	}

	/**
	 * The supplier version gates on the two rates differing by more than 0.1, not on the amount.
	 * Past that gate, the amount net of |diferenciaIvas| is used without a second threshold. The
	 * sides are the reverse of the client's. Example: importe 500, creation rate 20, payment rate
	 * 19 and no IVA difference give |10000 − 9500| = 500, credited to the gain account.
	 */
	protected MovimientoPolizaTO getMovimientoGananciaPerdidaCambiariaProveedor(
			BigDecimal tipoCambioFechaCreacionCfd, BigDecimal tipoCambioFechaPago, BigDecimal importe,
			BigDecimal diferenciaIvas, Moneda idMonedaRecibida, String referencia, String referencia2,
			DBSessionTO session) {
		MovimientoPolizaTO movimientoDiferenciaCambiaria = null;
		BigDecimal diferenciaEntreTipoCambios = tipoCambioFechaPago.subtract(tipoCambioFechaCreacionCfd).abs();
		if (diferenciaEntreTipoCambios.compareTo(MINIMA_DIFERENCIA_SIGNIFICATIVA) == 1) {
			BigDecimal diferenciaCambiaria = importe.multiply(tipoCambioFechaCreacionCfd)
					.subtract(importe.multiply(tipoCambioFechaPago)).abs();
			diferenciaCambiaria = diferenciaCambiaria.subtract(diferenciaIvas.abs());
			// A payment rate below the creation rate credits the gain account. Any other rate that
			// passed the gate charges the loss account.
			if (tipoCambioFechaPago.compareTo(tipoCambioFechaCreacionCfd) == -1) {
				CuentaEspecialTO cuentaEspecial = getCuentaEspecial(
						Bundle.get(ContabilidadBundle.CUENTA_ESPECIAL_GANANCIA_CAMBIARIA), session);
				if (cuentaEspecial != null && cuentaEspecial.getIdCuenta() > 0) {
					movimientoDiferenciaCambiaria = new MovimientoPolizaTO();
					movimientoDiferenciaCambiaria.getMovimiento().setIdCuenta(cuentaEspecial.getIdCuenta());
					movimientoDiferenciaCambiaria.getMovimiento().setAbono(diferenciaCambiaria);
				}
			} else {
				CuentaEspecialTO cuentaEspecial = getCuentaEspecial(
						Bundle.get(ContabilidadBundle.CUENTA_ESPECIAL_PERDIDA_CAMBIARIA), session);
				if (cuentaEspecial != null && cuentaEspecial.getIdCuenta() > 0) {
					movimientoDiferenciaCambiaria = new MovimientoPolizaTO();
					movimientoDiferenciaCambiaria.getMovimiento().setIdCuenta(cuentaEspecial.getIdCuenta());
					movimientoDiferenciaCambiaria.getMovimiento().setCargo(diferenciaCambiaria);
				}
			}
			if (movimientoDiferenciaCambiaria != null) {
				movimientoDiferenciaCambiaria.getMovimiento().setIdMovimiento(0);
				movimientoDiferenciaCambiaria.getMovimiento().setReferencia(referencia);
				movimientoDiferenciaCambiaria.getMovimiento().setReferencia2(referencia2);
				movimientoDiferenciaCambiaria.getMovimiento().setIdMoneda(idMonedaRecibida.getId());
				movimientoDiferenciaCambiaria.getMovimiento().setTipoCambio(tipoCambioFechaPago);
			}
		}
		return movimientoDiferenciaCambiaria;
	}

	/**
	 * Consolidar ganancias y perdidas cambiarias en un vector
	 *
	 * @param movimientosDiferenciasCambiarias
	 * @return
	 */
	protected ArrayList<MovimientoPolizaTO> consolidarMovimientosDiferenciaCambiaria(
			ArrayList<MovimientoPolizaTO> movimientosDiferenciasCambiarias) {
		// Folds all exchange lines into at most two: one loss (positive cargo) and one gain
		// (positive abono). The first line of each kind becomes the accumulator and is changed in
		// place, so the caller's input objects change too. A line with both sides positive counts
		// only as a loss, and lines with neither are dropped. Example: losses 30 and 20 and a gain
		// of 15 give a loss of 50 listed before a gain of 15.
		ArrayList<MovimientoPolizaTO> movimientosDiferenciaCambiaria = new ArrayList<>();
		MovimientoPolizaTO ganancia = null;
		MovimientoPolizaTO perdida = null;

		for (MovimientoPolizaTO movimiento : movimientosDiferenciasCambiarias) {
			if (movimiento.getMovimiento().getCargo() != null
					&& movimiento.getMovimiento().getCargo().compareTo(BigDecimal.ZERO) == 1) {
				if (perdida == null) {
					perdida = movimiento;
				} else {
					BigDecimal sumatoria = perdida.getMovimiento().getCargo().add(movimiento.getMovimiento().getCargo());
					perdida.getMovimiento().setCargo(sumatoria);
				}
			} else if (movimiento.getMovimiento().getAbono() != null
					&& movimiento.getMovimiento().getAbono().compareTo(BigDecimal.ZERO) == 1) {
				if (ganancia == null) {
					ganancia = movimiento;
				} else {
					BigDecimal sumatoria = ganancia.getMovimiento().getAbono().add(movimiento.getMovimiento().getAbono());
					ganancia.getMovimiento().setAbono(sumatoria);
				}
			}
		}
		if (perdida != null) {
			movimientosDiferenciaCambiaria.add(perdida);
		}
		if (ganancia != null) {
			movimientosDiferenciaCambiaria.add(ganancia);
		}
		return movimientosDiferenciaCambiaria;
	}

	/**
	 * Genera los movimientos para consolidar los IVAS A favor y en contra, si hay
	 * mas de un cfd que afecte a la cuenta estos se sumarán
	 *
	 * @param movimientosIVAS
	 * @param referencia
	 * @return
	 */
	protected ArrayList<MovimientoPolizaTO> consolidarIVAS(ArrayList<MovimientoPolizaTO> movimientosIVAS,
			String referencia) {
		// Sums positive charges and positive credits per account in separate maps, so one account
		// can end with both a charge line and a credit line. The output lines are new objects in
		// pesos with rate 1.0 and the given referencia, charges first; origin and referencia2 are
		// not carried over. Amounts are added as stored, with no conversion. Example: charges 100
		// and 60 and a credit of 40 on account 5 give a charge of 160 and a credit of 40.
		ArrayList<MovimientoPolizaTO> movimientos = new ArrayList<>();
		MovimientoPolizaTO movimientoIVATrasaladado;
		MovimientoPolizaTO movimientoIVAPendiente;

		HashMap<Integer, BigDecimal> masIVASCargo = new HashMap<>();
		HashMap<Integer, BigDecimal> masIVASAbono = new HashMap<>();
		for (MovimientoPolizaTO movimiento : movimientosIVAS) {
			if (movimiento.getMovimiento().getCargo() != null
					&& movimiento.getMovimiento().getCargo().compareTo(BigDecimal.ZERO) == 1) {
				if (masIVASCargo.containsKey(movimiento.getMovimiento().getIdCuenta())) {
					BigDecimal sumatoria = masIVASCargo.get(movimiento.getMovimiento().getIdCuenta())
							.add(movimiento.getMovimiento().getCargo());
					masIVASCargo.put(movimiento.getMovimiento().getIdCuenta(), sumatoria);
				} else {
					masIVASCargo.put(movimiento.getMovimiento().getIdCuenta(), movimiento.getMovimiento().getCargo());
				}
			} else if (movimiento.getMovimiento().getAbono() != null
					&& movimiento.getMovimiento().getAbono().compareTo(BigDecimal.ZERO) == 1) {
				if (masIVASAbono.containsKey(movimiento.getMovimiento().getIdCuenta())) {
					BigDecimal sumatoria = masIVASAbono.get(movimiento.getMovimiento().getIdCuenta())
							.add(movimiento.getMovimiento().getAbono());
					masIVASAbono.put(movimiento.getMovimiento().getIdCuenta(), sumatoria);
				} else {
					masIVASAbono.put(movimiento.getMovimiento().getIdCuenta(), movimiento.getMovimiento().getAbono());
				}
			}
		}
		for (Map.Entry<Integer, BigDecimal> elemento : masIVASCargo.entrySet()) {
			if (elemento.getValue().compareTo(BigDecimal.ZERO) == 1) {
				movimientoIVAPendiente = new MovimientoPolizaTO();
				movimientoIVAPendiente.getMovimiento().setIdMovimiento(0);
				movimientoIVAPendiente.getMovimiento().setIdCuenta(elemento.getKey());
				movimientoIVAPendiente.getMovimiento().setReferencia(referencia);
				movimientoIVAPendiente.getMovimiento().setIdMoneda(Moneda.PESO_MEXICANO.getId());
				movimientoIVAPendiente.getMovimiento().setTipoCambio(new BigDecimal("1.0"));
				movimientoIVAPendiente.getMovimiento().setCargo(elemento.getValue());
				movimientos.add(movimientoIVAPendiente);
			}
		}

		for (Map.Entry<Integer, BigDecimal> elemento : masIVASAbono.entrySet()) {
			if (elemento.getValue().compareTo(BigDecimal.ZERO) == 1) {
				movimientoIVATrasaladado = new MovimientoPolizaTO();
				movimientoIVATrasaladado.getMovimiento().setIdMovimiento(0);
				movimientoIVATrasaladado.getMovimiento().setIdCuenta(elemento.getKey());
				movimientoIVATrasaladado.getMovimiento().setReferencia(referencia);
				movimientoIVATrasaladado.getMovimiento().setIdMoneda(Moneda.PESO_MEXICANO.getId());
				movimientoIVATrasaladado.getMovimiento().setTipoCambio(new BigDecimal("1.0"));
				movimientoIVATrasaladado.getMovimiento().setAbono(elemento.getValue());
				movimientos.add(movimientoIVATrasaladado);
			}
		}
		return movimientos;
	}

	/**
	 * Generar los movimientos de un anticipo, se unifica ya que siempre se generan
	 * en el mismo formato
	 *
	 * @param cargo
	 * @param abono
	 * @param idCuentaContableAnticipo
	 * @param idMoneda
	 * @param tipoCambio
	 * @return
	 */
	protected MovimientoPolizaTO getMovimientoAnticipo(BigDecimal cargo, BigDecimal abono,
			Integer idCuentaContableAnticipo, Moneda idMoneda, BigDecimal tipoCambio) {
		// Returns null without a positive account id. Cargo and abono are both multiplied by
		// tipoCambio whatever the currency, e.g. abono 300 at 17 gives 5100. No reference or
		// origin is set here.
		MovimientoPolizaTO movimientoAnticipo = null;
		if (idCuentaContableAnticipo != null && idCuentaContableAnticipo > 0) {
			movimientoAnticipo = new MovimientoPolizaTO();
			movimientoAnticipo.getMovimiento().setIdMovimiento(0);
			movimientoAnticipo.getMovimiento().setIdCuenta(idCuentaContableAnticipo);
			movimientoAnticipo.getMovimiento().setIdMoneda(idMoneda.getId());
			movimientoAnticipo.getMovimiento().setTipoCambio(tipoCambio);
			movimientoAnticipo.getMovimiento().setCargo(cargo.multiply(tipoCambio));
			movimientoAnticipo.getMovimiento().setAbono(abono.multiply(tipoCambio));
		}
		return movimientoAnticipo;
	}

	/**
	 * Genera movimientos para impuestos retenidos o trasladados de impuestos locales
	 *
	 * @param cfd
	 * @param referencia
	 * @param uuid
	 * @param tipoCambio
	 * @param traslados
	 * @return
	 */
	protected List<MovimientoPolizaTO> getMovimientosImpuestosLocales(CfdTO cfd, String referencia, String uuid,
			BigDecimal tipoCambio, boolean traslados, DBSessionTO session) {
		List<MovimientoPolizaTO> movimientos = new ArrayList<>();
		MovimientoPolizaTO movimientoIVA;
		ImpuestoTO impuestoTO;
		// Only the side selected by the traslados flag is processed. A null impuestoTO, returned
		// when the id is not in the catalogue, is skipped.
		if (traslados && cfd.getImpuestosLocalesVO() != null && cfd.getImpuestosLocalesVO().getTotalTraslados() != null
				&& cfd.getImpuestosLocalesVO().getTotalTraslados().compareTo(BigDecimal.ZERO) > 0) {
			for (ImpuestoConceptoDTO impuesto : cfd.getImpuestosLocalesVO().getTraslados()) {
				impuestoTO = getImpuesto(impuesto.getIdImpuesto(), session);
				// A transfer line charges the raw local-tax importe in the CFD currency; the rate
				// is recorded but not applied. importe must be non-null.
				if (impuestoTO != null && impuesto.getImporte().compareTo(BigDecimal.ZERO) == 1) {
					movimientoIVA = new MovimientoPolizaTO();
					movimientoIVA.getMovimiento().setIdMovimiento(0);
					movimientoIVA.getMovimiento().setReferencia(referencia);
					movimientoIVA.getMovimiento().setReferencia2(uuid);
					movimientoIVA.getMovimiento().setIdMoneda(cfd.getMoneda().getidMoneda());
					movimientoIVA.getMovimiento().setTipoCambio(tipoCambio);
					movimientoIVA.getMovimiento().setCargo(impuesto.getImporte());
					movimientoIVA.getMovimiento().setOrigenPoliza(TipoPoliza.DIARIO_FACTURACION.getId());
					movimientoIVA.getMovimiento().setIdOrigen(cfd.getIdComprobante());
					// Transfers and retentions both post to the tax's T account, with origin
					// DIARIO_FACTURACION and the CFD id.
					movimientoIVA.getMovimiento().setIdCuenta(impuestoTO.getIdCuentaImpuestoT());
					movimientos.add(movimientoIVA);
				}
			}
		} else if (!traslados && cfd.getImpuestosLocalesVO() != null
				&& cfd.getImpuestosLocalesVO().getTotalRetenciones() != null
				&& cfd.getImpuestosLocalesVO().getTotalRetenciones().compareTo(BigDecimal.ZERO) > 0) {
			for (ImpuestoConceptoDTO impuesto : cfd.getImpuestosLocalesVO().getRetenciones()) {
				impuestoTO = getImpuesto(impuesto.getIdImpuesto(), session);
				if (impuestoTO != null && impuesto.getImporte().compareTo(BigDecimal.ZERO) == 1) {
					movimientoIVA = new MovimientoPolizaTO();
					movimientoIVA.getMovimiento().setIdMovimiento(0);
					movimientoIVA.getMovimiento().setReferencia(referencia);
					movimientoIVA.getMovimiento().setReferencia2(uuid);
					movimientoIVA.getMovimiento().setIdMoneda(cfd.getMoneda().getidMoneda());
					movimientoIVA.getMovimiento().setTipoCambio(tipoCambio);
					// Retentions are credits rather than charges, with the same amount rules as
					// transfers.
					movimientoIVA.getMovimiento().setAbono(impuesto.getImporte());
					movimientoIVA.getMovimiento().setOrigenPoliza(TipoPoliza.DIARIO_FACTURACION.getId());
					movimientoIVA.getMovimiento().setIdOrigen(cfd.getIdComprobante());
					movimientoIVA.getMovimiento().setIdCuenta(impuestoTO.getIdCuentaImpuestoT());
					movimientos.add(movimientoIVA);
				}
			}
		}
		return movimientos;
	}

	/**
	 * Cancela polizas Y movimientos
	 *
	 * @param poliza
	 * @param session
	 */
	protected void cancelarPoliza(PolizaTO poliza, DBSessionTO session) {
		// A processed poliza is first reprocessed with status NO_PROCESADA. The zeroing and
		// renaming run only if procesar reports a result above zero; otherwise the movements are
		// left as they were. A poliza not marked processed, including one with a null status, goes
		// straight to the updates. The passed PolizaTO's status is changed in place.
		PolizaBLImp polizaBl = new PolizaBLImp();
		if (poliza.getProcesado() != null && poliza.getProcesado() == EstatusPoliza.PROCESADA.getId()) {
			poliza.setProcesado(EstatusPoliza.NO_PROCESADA.getId());
			ResultadoWS resultado = polizaBl.procesar(poliza, session);
			if (resultado.getResultado() > 0) {
				actualizacionesPolizaCancelada(poliza, session);
			}
		} else {
			actualizacionesPolizaCancelada(poliza, session);
		}
	}

	/**
	 * Realiza las actualizaciones cuando una póliza esta cancelada
	 *
	 * @param poliza poliza en bd
	 * @param session
	 */
	private void actualizacionesPolizaCancelada(PolizaTO poliza, DBSessionTO session) {
		// The movement amounts are zeroed first, then the poliza description is rewritten.
		actualizarImportesMovimientosPolizaCancelada(poliza.getIdPoliza(), session);
		actualizarPolizaCancelada(poliza.getIdPoliza(), poliza.getDescripcion(), session);
	}

	/**
	 * Metodo para convertir cantidades entre monedas diferentes
	 *
	 * @param idMonedaOrigen
	 * @param idMonedaDestino
	 * @param importe
	 * @param tipoCambio
	 * @return
	 */
	protected BigDecimal convertirMoneda(Moneda idMonedaOrigen, Moneda idMonedaDestino, BigDecimal importe,
			BigDecimal tipoCambio) {
		// The same currency returns the importe unchanged. From pesos the amount is divided by the
		// rate, so 1000 at 20 gives 50. Into pesos, or between two foreign currencies, it is
		// multiplied. A division with no finite decimal result, such as 100/3, throws
		// ArithmeticException and is redone in double arithmetic.
		BigDecimal conversion = new BigDecimal("0.0");
		if (idMonedaOrigen == idMonedaDestino) {
			conversion = importe;
		} else {
			if (Moneda.PESO_MEXICANO != idMonedaOrigen && Moneda.PESO_MEXICANO != idMonedaDestino) {
				conversion = importe.multiply(tipoCambio);
			} else if (Moneda.PESO_MEXICANO == idMonedaOrigen) {
				try {
					conversion = importe.divide(tipoCambio);
				} catch (ArithmeticException ae) {
					conversion = new BigDecimal(importe.doubleValue() / tipoCambio.doubleValue());
				}
			} else {
				conversion = importe.multiply(tipoCambio);
			}
		}
		return conversion;
	}

	/**
	 * Obtener la tasa en formato porcentual (16, 8, 10, 20), en ocasiones se envia
	 * en formato 0.16, 0.08, etc.
	 *
	 * @param tasa
	 * @return la tasa en formato porcentual
	 */
	protected BigDecimal getTasa(BigDecimal tasa) {
		// Rates up to and including 1 are treated as fractions and multiplied by 100, so 0.16
		// becomes 16.00 and exactly 1 becomes 100. Larger rates and null pass through. The scale
		// comes from BigDecimal multiply, which matters to callers that compare the result with
		// equals.
		if (tasa != null && tasa.compareTo(BigDecimal.ONE) <= 0) {
			return tasa.multiply(new BigDecimal("100"));
		} else {
			return tasa;
		}
	}

	/**
	 * Si se cancela una poliza, se ponen en cero los importes de sus movimientos
	 *
	 * @param idPoliza
	 * @param session
	 */
	private void actualizarImportesMovimientosPolizaCancelada(Integer idPoliza, DBSessionTO session) {
		MovimientoBLImp movimientoBl = new MovimientoBLImp();
		// Each movement of the poliza is set to zero and saved one at a time; the rows remain, and
		// only cargo and abono change.
		ArrayList<MovimientoPolizaTO> movimientos = movimientoBl.getMovimientosByIdPoliza(idPoliza, session);
		for (MovimientoPolizaTO m : movimientos) {
			m.getMovimiento().setCargo(BigDecimal.ZERO);
			m.getMovimiento().setAbono(BigDecimal.ZERO);
			movimientoBl.update(m.getMovimiento(), session);
		}
	}

	/**
	 * Al cancelar una poliza se actualiza su descripción para indicar la
	 * cancelación
	 *
	 * @param idPoliza
	 * @param descripcion
	 * @param session
	 */
	private void actualizarPolizaCancelada(Integer idPoliza, String descripcion, DBSessionTO session) {
		PolizaBLImp polizaBl = new PolizaBLImp();
		// Prefixes the description, so 'Ventas' becomes 'CANCELACIÓN Ventas'; string concatenation
		// turns a null description into 'CANCELACIÓN null'.
		String descripcionCancelacion = "CANCELACIÓN "+descripcion;
		polizaBl.updatePolizaCancelacion(idPoliza, descripcionCancelacion, session);
	}

	/**
	 * Identificar el tipo de comprobante
	 *
	 * @param idTipoComprobante
	 * @return
	 */
	protected Boolean isFactura(int idTipoComprobante) {
		// Carta porte documents count as invoices here as well.
		return TiposComprobante.isFactura(idTipoComprobante) || TiposComprobante.isCartaPorte(idTipoComprobante);
	}

	protected Boolean isNotaCredito(int idTipoComprobante) {
		// Delegates to TiposComprobante with no extra cases.
		return TiposComprobante.isNotaCredito(idTipoComprobante);
	}

	protected TipoDIOT getTasaDiotAplicada(List<CfdProveedorImpuestoTO> impuestosCfd, DBSessionTO session) {
		// Returns IVA16 as soon as a tax row resolves to a catalogue transfer tax whose rate
		// equals 16.00, and NINGUNO otherwise. BigDecimal.equals also compares scale, so 16.00
		// matches while 16 or 16.000000 do not. A rate of 0.16 normalised by getTasa becomes 16.00
		// and matches.
		TipoDIOT resultado = TipoDIOT.NINGUNO;
		ArrayList<ImpuestoTO> impuestosGravados = getImpuestosTrasladados(session);
		if (!generalUtils.listIsEmpty(impuestosCfd)) {
			for (CfdProveedorImpuestoTO impuestoCfd : impuestosCfd) {
				BigDecimal tasa = getTasa(impuestoCfd.getTasa());
				ImpuestoTO impuestoTO = getImpuesto(impuestoCfd.getIdTipoImpuesto(), impuestoCfd.getTipoImpuesto(),
						tasa, "", session);
				if (impuestoTO != null) {
					if (isOnTheList(impuestosGravados, impuestoTO) && tasa.equals(new BigDecimal("16.00"))) {
						resultado = TipoDIOT.IVA16;
						break;
					}
				}
			}
		}
		return resultado;
	}
	
	protected TipoDIOT getTasaDiotAplicadaPorConcepto(List<CfdConceptoProveedorTO> conceptos, DBSessionTO session) {
		// Per-concept variant. The break leaves only the inner loop, but resultado is never reset,
		// so the first IVA16 found stands while the remaining concepts are still looked up.
		TipoDIOT resultado = TipoDIOT.NINGUNO;
		ArrayList<ImpuestoTO> impuestosGravados = getImpuestosTrasladados(session);
		if (!generalUtils.listIsEmpty(conceptos)) {
			for (CfdConceptoProveedorTO concepto : conceptos) {
				if (!generalUtils.listIsEmpty(concepto.getImpuestos())) {
					for (CfdImpuestosProveedorTO impuestoConcepto : concepto.getImpuestos()) {
						BigDecimal tasa = getTasa(impuestoConcepto.getTasa());
						ImpuestoTO impuestoTO = getImpuesto(impuestoConcepto.getTipoImpuesto().getTipo(), impuestoConcepto.getTipoImpuesto().getString(),
								tasa, "", session);
						if (impuestoTO != null) {
							if (isOnTheList(impuestosGravados, impuestoTO) && tasa.equals(new BigDecimal("16.00"))) {
								resultado = TipoDIOT.IVA16;
								break;
							}
						}
					}
				}
				
			}
			
		}
		return resultado;
	}

	protected List<ConfigImpuestoProveedorVO> getConfiguracionesImpuestosRetenidosProveedor(Integer idProveedor,
			DBSessionTO session) {
		// Loads the supplier's tax configurations. The supplier IVA builders match these by short
		// name in their retention fallback.
		ConfigImpuestoProveedorBL configImpuestoProveedorBl = new ConfigImpuestoProveedorBlImp();
		return configImpuestoProveedorBl.getImpuestosProveedorByIdProveedor(idProveedor, session);
	}

	protected List<ConfigImpuestoEmpresaVO> getConfiguracionesImpuestosRetenidosEmpresa(DBSessionTO session) {
		// Delegates to ConfigImpuestoEmpresaBLImp for the company of the given session.
		ConfigImpuestoEmpresaBL configImpuestoEmpresaBl = new ConfigImpuestoEmpresaBLImp();
		return configImpuestoEmpresaBl.getImpuestosEmpresaByIdEmpresa(session);
	}

	/**
	 * Valida que el importe del impuesto coincida, dentro del porcentaje
	 * MINIMA_DIFERENCIA_SIGNIFICATIVA_IMPUESTOS, con la tasa aplicada sobre el
	 * importe de la factura
	 *
	 * @param importe        monto a validar con la tasa
	 * @param importeFactura base sobre la cual se calcula la tasa
	 * @param tasaImpuesto   tasa en decimal a aplicar a la base
	 * @return
	 */
	protected Boolean validarMontoVsTasa(BigDecimal importe, BigDecimal importeFactura, BigDecimal tasaImpuesto) {
		// Expresses the gap between importe and tasa × base as a percent of the base, in double
		// precision, and accepts it only when strictly below 0.70. Example: base 1000, rate 0.04
		// and importe 41 give |41 − 40|/1000 × 100 = 0.1, accepted; importe 48 gives 0.8,
		// rejected.
		BigDecimal importeCalculado = tasaImpuesto.multiply(importeFactura);
		return Math.abs(importe.subtract(importeCalculado).doubleValue()) / importeFactura.doubleValue() * 100.0 < MINIMA_DIFERENCIA_SIGNIFICATIVA_IMPUESTOS
				.doubleValue();
	}

	protected Integer getIdTipoPoliza(TipoPolizaClave tipoPoliza, DBSessionTO session) {
		// Returns null when no poliza type exists for the key, otherwise its id.
		TipoPolizaBLImp tipoPolizaBl = new TipoPolizaBLImp();
		TipoPolizaTO tipoPolizaTO = tipoPolizaBl.getTipoPolizaByClave(tipoPoliza.getClave(), session);
		if (tipoPolizaTO == null) {
			return null;
		}
		return tipoPolizaTO.getIdTipoPoliza();
	}
	
	protected void generaAuditoriaPoliza(RequestGeneraAuditoriaPoliza requestAuditoria, DBSessionTO session) {
		// An idCfd of 0 skips the audit entirely; otherwise the request goes to
		// ProcesaGeneraAuditoriaPoliza with the same session.
		if(requestAuditoria.getIdCfd()==0) return;
		ProcesaGeneraAuditoriaPoliza procesa = new ProcesaGeneraAuditoriaPoliza();
		procesa.procesa(requestAuditoria, session);
	}
}
