/*
 * Turns payroll CFDI receipts (CfdTO objects carrying a payroll complement) into accounting
 * pólizas, and later merges, deletes or rebuilds them. generaPolizaContable and
 * generarPolizaEgreso work on a list of receipts at once. The Lector variants work on one receipt
 * tagged with an idNominaMultiple, so that consolidaPolizaLector and consolidaPolizaEgresosLector
 * can later merge all pólizas of that batch by date and description. Before calling the private
 * getCuentas* helpers, the journal methods set the instance fields version and empleado for each
 * receipt; the helpers read those fields to pick catalog versions and to create per-employee
 * accounts. regenerarPolizaNomina removes a batch's merged pólizas and hands each receipt back to
 * a validator so they are rebuilt.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp.poliza;

import com.obvivia.facturable.comprobantesFiscales.VersionComprobante;
import com.obvivia.facturable.comprobantesFiscales.blImp.Cfdi32ValidadorBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.Cfdi33ValidadorBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.DetalleRegistroBlImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.RegistroBLImp;
import com.obvivia.facturable.comprobantesFiscales.importers.comprobantes.EstatusRegistro;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.comprobantesFiscales.to.DetalleRegistroTO;
import com.obvivia.facturable.comprobantesFiscales.to.RegistroTO;
import com.obvivia.facturable.comprobantesFiscales.to.nomina.CfdConceptoNominaTO;
import com.obvivia.facturable.comprobantesFiscales.to.nomina.CfdHorasExtraTO;
import com.obvivia.facturable.comprobantesFiscales.to.nomina.CfdIncapacidadTO;
import com.obvivia.facturable.comprobantesFiscales.to.nomina.CfdNominaComplementoTO;
import com.obvivia.facturable.contabilidad.blImp.CuentaContableBLImp;
import com.obvivia.facturable.contabilidad.blImp.CuentaEspecialBLImp;
import com.obvivia.facturable.contabilidad.blImp.MovimientoBLImp;
import com.obvivia.facturable.contabilidad.blImp.PolizaBLImp;
import com.obvivia.facturable.contabilidad.blImp.PolizaContableBLImp;
import com.obvivia.facturable.contabilidad.enums.EstatusPoliza;
import com.obvivia.facturable.contabilidad.enums.TipoPoliza;
import com.obvivia.facturable.contabilidad.enums.TipoPolizaClave;
import com.obvivia.facturable.contabilidad.to.ComprobantePolizaTO;
import com.obvivia.facturable.contabilidad.to.CuentaEspecialTO;
import com.obvivia.facturable.contabilidad.to.MovimientoPolizaTO;
import com.obvivia.facturable.contabilidad.to.MovimientoTO;
import com.obvivia.facturable.contabilidad.to.PolizaTO;
import com.obvivia.facturable.cuentasPago.bl.CuentaPagoBL;
import com.obvivia.facturable.cuentasPago.blimp.CuentaPagoBLImp;
import com.obvivia.facturable.cuentasPago.enums.Moneda;
import com.obvivia.facturable.cuentasPago.enums.TipoCuentaPago;
import com.obvivia.facturable.cuentasPago.to.CuentaPagoTO;
import com.obvivia.facturable.importacion.blimp.CfdClienteBLImp;
import com.obvivia.facturable.importacion.vo.ResultadoCfdClienteVO;
import com.obvivia.facturable.io.ResultadoValidacion;
import com.obvivia.facturable.io.TipoCFD;
import com.obvivia.facturable.io.TipoOrigenDocumento;
import com.obvivia.facturable.io.validacion.RequestRegeneraNomina;
import com.obvivia.facturable.io.validacion.RequestRegistraGlobal;
import com.obvivia.facturable.nomina.bl.EmpleadoBL;
import com.obvivia.facturable.nomina.bl.PeriodicidadBL;
import com.obvivia.facturable.nomina.blImp.ConceptoDeduccionBLImp;
import com.obvivia.facturable.nomina.blImp.ConceptoOtroPagoBLImp;
import com.obvivia.facturable.nomina.blImp.ConceptoPercepcionBLImp;
import com.obvivia.facturable.nomina.blImp.CuentaEmpleadoBLImp;
import com.obvivia.facturable.nomina.blImp.EmpleadoBLImp;
import com.obvivia.facturable.nomina.blImp.PeriodicidadBLImp;
import com.obvivia.facturable.nomina.blImp.TipoDeduccionBLImp;
import com.obvivia.facturable.nomina.blImp.TipoOtroPagoBLImp;
import com.obvivia.facturable.nomina.blImp.TipoPercepcionBLImp;
import com.obvivia.facturable.nomina.to.CfdOtroPagoTO;
import com.obvivia.facturable.nomina.to.ConceptoDeduccionTO;
import com.obvivia.facturable.nomina.to.ConceptoOtroPagoTO;
import com.obvivia.facturable.nomina.to.ConceptoPercepcionTO;
import com.obvivia.facturable.nomina.to.CuentaEmpleadoTO;
import com.obvivia.facturable.nomina.to.EmpleadoTO;
import com.obvivia.facturable.nomina.to.PeriodicidadTO;
import com.obvivia.facturable.nomina.to.TipoDeduccionTO;
import com.obvivia.facturable.nomina.to.TipoOtroPagoTO;
import com.obvivia.facturable.nomina.to.TipoPercepcionTO;
import com.obvivia.facturable.proceso.blImp.ProcesoExternoBLImp;
import com.obvivia.facturable.proceso.enums.EstatusProcesoExterno;
import com.obvivia.facturable.proceso.to.ProcesoExternoTO;
import com.obvivia.facturable.toolkit.enums.Configuracion;
import com.obvivia.facturable.toolkit.enums.Extension;
import com.obvivia.facturable.toolkit.enums.TipoEntidad;
import com.obvivia.facturable.toolkit.enums.VersionComplemento;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.DateUtils;
import com.obvivia.facturable.toolkit.utilities.FormatUtilities;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map.Entry;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Extends PolizaAbstract, which supplies getCuentaEspecial, getIdTipoPoliza,
 * getParametroTipoFolio, confBl and generalUtils. Each generation call overwrites the instance
 * fields below. Two calls running at the same time on one instance would therefore share and
 * overwrite the same special accounts, version and employee.
 */
public class PolizaCfdNominaBLImp extends PolizaAbstract {

	private Logger logger = LoggerFactory.getLogger(PolizaCfdNominaBLImp.class);

	/**
	 * Names passed to getCuentaEspecial to load the company's special accounts. The first three
	 * feed the deduction handling, the overtime and incapacity names feed their own lines, and the
	 * wages-payable name feeds the balancing line of each póliza.
	 */
	private static final String ACREEDORES_FINANCIEROS_PROMOBIEN = "ACREEDORES FINANCIEROS PROMOBIEN";
	private static final String FUNCIONARIOS_Y_EMPLEADOS = "FUNCIONARIOS Y EMPLEADOS";
	private static final String PENSION_ALIMENTICIA = "PENSION ALIMENTICIA";
	private static final String SUELDOS_POR_PAGAR = "SUELDOS POR PAGAR";
	private static final String HORAS_EXTRA = "HORAS EXTRA";
	private static final String INCAPACIDAD = "INCAPACIDAD";

	/**
	 * Loaded at the start of each journal generation. getCuentasDeducciones compares a deduction
	 * concept's account with each one's getIdCuenta and, on a match, passes its
	 * getIdCuentaEspecial on to create an employee account. A field left null by its lookup never
	 * matches.
	 */
	private CuentaEspecialTO cuentaFuncionarios = null;
	private CuentaEspecialTO cuentaPromobien = null;
	private CuentaEspecialTO cuentaPensionAlimenticia = null;

	/**
	 * Account ids for the overtime and incapacity lines, where 0 means no line is written. They
	 * are assigned only when a lookup returns a positive id. If a later lookup on the same
	 * instance finds nothing, the value from an earlier call remains.
	 */
	private Integer cuentaHorasExtra = 0;
	private Integer cuentaIncapacidad = 0;

	/**
	 * Set once per receipt inside the generation loop, before the getCuentas* helpers run.
	 * empleado is found by the receiver RFC and is read by getCuentasDeducciones. version chooses
	 * the 1.1 or 1.2 catalogs in every concept and type lookup.
	 */
	private EmpleadoTO empleado;
	private VersionComplemento version;

	/**
	 * Genera la póliza de diario de los comprobantes de nómina
	 * 
	 * @param cfds
	 * @param session
	 * @return
	 */
	public ResultadoWS generaPolizaContable(List<CfdTO> cfds, DBSessionTO session) {
		// Builds one diario póliza for all receipts. Percepciones, otros pagos and overtime are
		// posted as cargo, and deducciones and incapacity discounts as abono. The sum of the
		// receipts' totals is credited to the wages-payable account. Any exception ends in the
		// catch, which returns resultado 0 with the message; this includes a result of 0 from
		// PolizaContableBLImp, which is rethrown.
		ResultadoWS resultado = new ResultadoWS();
		EmpleadoBL empleadoBL = new EmpleadoBLImp();
		// Each entry has the form "uuid,total,date" and is later split on commas to build the
		// comprobantes attached to the payable line. An unstamped receipt contributes an empty
		// uuid field.
		ArrayList<String> alUUIDs = new ArrayList<String>();
		// arreglo de movimientos de la poliza
		ArrayList<MovimientoPolizaTO> movimientos = new ArrayList<MovimientoPolizaTO>();
		MovimientoTO movimiento = new MovimientoTO();
		// Folio setting, passed unchanged to PolizaContableBLImp.generaPolizaContable.
		String configuracion = getParametroTipoFolio(session);

		// referencia and referencia2 are never reassigned in this method, so every movement
		// carries empty references. fecha keeps today's date only when the receipt list is empty.
		String referencia = "";
		String referencia2 = "";
		String descripcion = "";
		String observacion = "";
		LocalDate fecha = LocalDate.now();

		// HashMap con las cuentas de la poliza
		HashMap<Integer, BigDecimal> percepciones = new HashMap<Integer, BigDecimal>();
		HashMap<Integer, BigDecimal> deducciones = new HashMap<Integer, BigDecimal>();
		HashMap<Integer, BigDecimal> otrosPagos = new HashMap<Integer, BigDecimal>();

		CuentaEspecialTO cuentaSueldosPagar = null; // Haber

		// Tipos
		BigDecimal incapacidades = BigDecimal.ZERO;
		BigDecimal horasExtra = BigDecimal.ZERO;

		// Holds the first receipt's complement. It drives the description and date, and it is
		// logged if an error occurs.
		CfdNominaComplementoTO complemento = null;
		BigDecimal totalCfd = BigDecimal.ZERO;

		try {
			// Cuentas especiales
			cuentaPromobien = getCuentaEspecial(ACREEDORES_FINANCIEROS_PROMOBIEN, session);
			cuentaFuncionarios = getCuentaEspecial(FUNCIONARIOS_Y_EMPLEADOS, session);
			cuentaPensionAlimenticia = getCuentaEspecial(PENSION_ALIMENTICIA, session);

			// Only a positive account id is stored. Otherwise cuentaHorasExtra keeps its current
			// value, and with 0 the overtime line is skipped.
			CuentaEspecialTO cuentaEspecial = getCuentaEspecial(HORAS_EXTRA, session);
			if (cuentaEspecial != null && cuentaEspecial.getIdCuenta() > 0) {
				cuentaHorasExtra = cuentaEspecial.getIdCuenta();
			}

			cuentaEspecial = null;
			cuentaEspecial = getCuentaEspecial(INCAPACIDAD, session);
			if (cuentaEspecial != null && cuentaEspecial.getIdCuenta() > 0) {
				cuentaIncapacidad = cuentaEspecial.getIdCuenta();
			}

			PeriodicidadBL periodicidadBl = new PeriodicidadBLImp();
			// Each receipt must carry a payroll complement, because getCfdNominaComplementoTO is
			// dereferenced without a null check at every step.
			for (CfdTO cfd : cfds) {
				// Any complement version text other than the V_1_1 value is treated as 1.2. For
				// example, a null version makes equals return false and selects V_1_2.
				version = VersionComplemento.V_1_1.getVersion().equals(cfd.getCfdNominaComplementoTO().getVersion())
						? VersionComplemento.V_1_1
						: VersionComplemento.V_1_2;

				// Se buscar el empleado con base al rfc
				empleado = empleadoBL.getEmpleadoTOByRFC(cfd.getRfcReceptor(), session);

				// Sum of all receipt totals. It becomes the single credit on the wages-payable
				// account.
				totalCfd = totalCfd.add(cfd.getTotal());

				// Runs only for the first receipt, so descripcion, fecha and the observation all
				// come from it. With two or more receipts, the observation is that receipt's serie
				// and folio followed by ", ", and later receipts add nothing to it.
				if (complemento == null) {
					complemento = cfd.getCfdNominaComplementoTO();

					String periodicidad = complemento.getPeriodicidadPago();
					// Translates the periodicity key into its catalog description for the
					// complement version, so descripcion reads "Nómina <description> <payment
					// date>". If the catalog has no entry, getDescripcion on the null result
					// throws and the whole póliza fails.
					PeriodicidadTO periodicidadTo = periodicidadBl
							.getByClave(complemento.getPeriodicidadPago(), version.getVersionInt(), session);
					periodicidad = periodicidadTo.getDescripcion();

					descripcion = "Nómina " + periodicidad + " " + complemento.getFechaPago();

					observacion += cfd.getSerie() + cfd.getFolio();
					if (cfds.indexOf(cfd) < (cfds.size() - 1)) {
						observacion += ", ";
					}
					fecha = complemento.getFechaPago();
				}

				// Each helper adds into the shared maps, so amounts from every receipt accumulate
				// per account across the whole loop.
				getCuentasPercepciones(percepciones, cfd.getCfdNominaComplementoTO().getPercepciones(), session);
				getCuentasDeducciones(deducciones, cfd.getCfdNominaComplementoTO().getDeducciones(), session);
				getCuentasOtrosPagos(otrosPagos, cfd.getCfdNominaComplementoTO().getOtrosPagos(), session);

				horasExtra = horasExtra.add(getImporteHorasExtra(cfd.getCfdNominaComplementoTO().getHorasExtra()));
				incapacidades = incapacidades
						.add(getImporteIncapacidades(cfd.getCfdNominaComplementoTO().getIncapacidades()));

				// A missing stamp, a null uuid and an empty uuid all give an empty first field.
				String uuid = cfd.getTimbreFiscal() != null && cfd.getTimbreFiscal().getUuid() != null
						&& !cfd.getTimbreFiscal().getUuid().isEmpty() ? cfd.getTimbreFiscal().getUuid() : "";
				// The total is formatted with FORMATO_DECIMAL and the date with DB_FORMATTER_24.
				// The same formatter parses the date back below, so the two uses must stay paired.
				alUUIDs.add(uuid + "," + FormatUtilities.FORMATO_DECIMAL.format(cfd.getTotal().doubleValue()) + ","
						+ DateUtils.DB_FORMATTER_24.format(cfd.getFecha()));
			}

			// A percepción account whose summed amount is exactly zero gets no movement. Every
			// non-zero sum, negative ones included, is posted as a cargo.
			for (Entry<Integer, BigDecimal> elemento : percepciones.entrySet()) {
				if (elemento.getValue().compareTo(BigDecimal.ZERO) != 0) {
					// Each movement is a new object in pesos with exchange rate 1, movement id 0,
					// origin DIARIO_FACTURACION and origin id 0.
					MovimientoPolizaTO movimientoNomina = new MovimientoPolizaTO();
					movimiento = new MovimientoTO();
					movimiento.setIdMovimiento(0);
					movimiento.setIdOrigen(0);
					movimiento.setIdMoneda(Moneda.PESO_MEXICANO.getId());
					movimiento.setTipoCambio(BigDecimal.ONE);
					movimiento.setReferencia(referencia);
					movimiento.setReferencia2(referencia2);
					movimiento.setOrigenPoliza(TipoPoliza.DIARIO_FACTURACION.getId());
					movimiento.setIdCuenta(elemento.getKey());
					movimiento.setCargo(elemento.getValue());
					movimientoNomina.setMovimiento(movimiento);
					movimientos.add(movimientoNomina);
				}
			}

			// Otros pagos are posted as cargo, the same side as percepciones.
			for (Entry<Integer, BigDecimal> elemento : otrosPagos.entrySet()) {
				if (elemento.getValue().compareTo(BigDecimal.ZERO) != 0) {
					MovimientoPolizaTO movimientoNomina = new MovimientoPolizaTO();
					movimiento = new MovimientoTO();
					movimiento.setIdMovimiento(0);
					movimiento.setIdOrigen(0);
					movimiento.setIdMoneda(Moneda.PESO_MEXICANO.getId());
					movimiento.setTipoCambio(BigDecimal.ONE);
					movimiento.setReferencia(referencia);
					movimiento.setReferencia2(referencia2);
					movimiento.setOrigenPoliza(TipoPoliza.DIARIO_FACTURACION.getId());
					movimiento.setIdCuenta(elemento.getKey());
					movimiento.setCargo(elemento.getValue());
					movimientoNomina.setMovimiento(movimiento);
					movimientos.add(movimientoNomina);
				}
			}

			// Deductions are credited to the concept's own account, not to any employee account
			// that getCuentasDeducciones may have created.
			for (Entry<Integer, BigDecimal> elemento : deducciones.entrySet()) {
				if (elemento.getValue().compareTo(BigDecimal.ZERO) != 0) {
					MovimientoPolizaTO movimientoNomina = new MovimientoPolizaTO();
					movimiento = new MovimientoTO();
					movimiento.setIdMovimiento(0);
					movimiento.setIdOrigen(0);
					movimiento.setIdMoneda(Moneda.PESO_MEXICANO.getId());
					movimiento.setTipoCambio(BigDecimal.ONE);
					movimiento.setReferencia(referencia);
					movimiento.setReferencia2(referencia2);
					movimiento.setOrigenPoliza(TipoPoliza.DIARIO_FACTURACION.getId());
					movimiento.setIdCuenta(elemento.getKey());
					movimiento.setAbono(elemento.getValue());
					movimientoNomina.setMovimiento(movimiento);
					movimientos.add(movimientoNomina);
				}
			}

			// Unlike the map loops, this line requires a strictly positive amount and a configured
			// account. The summed incapacity discounts are credited.
			if (incapacidades.compareTo(BigDecimal.ZERO) > 0 && cuentaIncapacidad > 0) {
				MovimientoPolizaTO movimientoIncapacidad = new MovimientoPolizaTO();
				movimiento = new MovimientoTO();
				movimiento.setIdMovimiento(0);
				movimiento.setIdOrigen(0);
				movimiento.setIdMoneda(Moneda.PESO_MEXICANO.getId());
				movimiento.setTipoCambio(BigDecimal.ONE);
				movimiento.setReferencia(referencia);
				movimiento.setReferencia2(referencia2);
				movimiento.setOrigenPoliza(TipoPoliza.DIARIO_FACTURACION.getId());
				movimiento.setIdCuenta(cuentaIncapacidad);
				movimiento.setAbono(incapacidades);
				movimientoIncapacidad.setMovimiento(movimiento);
				movimientos.add(movimientoIncapacidad);
			}

			// Overtime paid is debited to its account only when both the sum and the account id
			// are positive.
			if (horasExtra.compareTo(BigDecimal.ZERO) > 0 && cuentaHorasExtra > 0) {
				MovimientoPolizaTO movimientoHorasExtra = new MovimientoPolizaTO();
				movimiento = new MovimientoTO();
				movimiento.setIdMovimiento(0);
				movimiento.setIdOrigen(0);
				movimiento.setIdMoneda(Moneda.PESO_MEXICANO.getId());
				movimiento.setTipoCambio(BigDecimal.ONE);
				movimiento.setReferencia(referencia);
				movimiento.setReferencia2(referencia2);
				movimiento.setOrigenPoliza(TipoPoliza.DIARIO_FACTURACION.getId());
				movimiento.setIdCuenta(cuentaHorasExtra);
				movimiento.setCargo(horasExtra);
				movimientoHorasExtra.setMovimiento(movimiento);
				movimientos.add(movimientoHorasExtra);
			}

			// Se busca la cuenta por pagar para registrar el movimiento con el total de la
			// factura
			cuentaSueldosPagar = getCuentaEspecial(SUELDOS_POR_PAGAR, session);

			// The payable line carries the batch total as abono, with one ComprobantePolizaTO per
			// receipt attached to it.
			MovimientoPolizaTO movimientoSueldos = null;
			if (cuentaSueldosPagar != null && cuentaSueldosPagar.getIdCuenta() > 0) {
				movimientoSueldos = new MovimientoPolizaTO();
				movimiento = new MovimientoTO();
				movimiento.setIdMovimiento(0);
				movimiento.setIdOrigen(0);
				movimiento.setIdMoneda(Moneda.PESO_MEXICANO.getId());
				movimiento.setTipoCambio(BigDecimal.ONE);
				movimiento.setReferencia(referencia);
				movimiento.setReferencia2(referencia2);
				movimiento.setOrigenPoliza(TipoPoliza.DIARIO_FACTURACION.getId());
				movimiento.setIdCuenta(cuentaSueldosPagar.getIdCuenta());
				movimiento.setAbono(totalCfd);

				movimientoSueldos.setMovimiento(movimiento);

				if (alUUIDs.size() > 0) {
					// Each entry is split back by position: index 0 is the uuid, 1 the amount and
					// 2 the date. For example, "U,1500.00,D" gives uuid U and importe 1500.00, and
					// D is parsed with DB_FORMATTER_24.
					ArrayList<ComprobantePolizaTO> comprobantes = new ArrayList<ComprobantePolizaTO>();
					String[] valores = null;
					for (String currUUID : alUUIDs) {
						valores = currUUID.split(",");
						ComprobantePolizaTO comprobante = new ComprobantePolizaTO();
						comprobante.setFecha(LocalDateTime.parse(valores[2], DateUtils.DB_FORMATTER_24));
						comprobante.setImporte(new BigDecimal(valores[1]));
						comprobante.setUUID_CFDI(valores[0]);
						comprobantes.add(comprobante);
					}

					movimientoSueldos.setComprobantes(comprobantes);
				}

				// Se agrega el a la lista de movimientos la cuenta de sueldos.
				movimientos.add(movimientoSueldos);
			} else {
				// Code 1 with this message records the missing payable account. The póliza is
				// still generated without that line, and the assignment from generaPolizaContable
				// below replaces this result.
				resultado.setResultado(1);
				resultado.setMensaje("Cuenta de sueldos por pagar no configurada");
			}

			// The diario type must exist for the company. If it does not, the thrown exception
			// becomes resultado 0 in the catch.
			Integer idTipoPoliza = getIdTipoPoliza(TipoPolizaClave.DIARIO, session);
			if (idTipoPoliza == null) {
				throw new Exception("No se econtró el tipo de póliza " + TipoPolizaClave.DIARIO.getClave() + "-"
						+ TipoPolizaClave.DIARIO.getNombre() + " para la empresa " + session.getIdEmpresa());
			}

			PolizaContableBLImp polizaBL = new PolizaContableBLImp();
			// Persists the póliza with the collected movements. A result of 0 is rethrown so that
			// the catch logs the complement and the message.
			resultado = polizaBL.generaPolizaContable(descripcion, observacion, movimientos, fecha, idTipoPoliza,
					configuracion, false, session);

			if (resultado.getResultado() == 0) {
				throw new Exception(resultado.getMensaje());
			}
		} catch (Exception e) {
			// Every failure path ends here: resultado 0, the exception text as the message, and
			// the first receipt's complement logged when one had been read.
			resultado.setResultado(0);
			resultado.setMensaje(e.getMessage());
			logger.error("Error al generar la póliza del comprobante (nómina)");
			if (complemento != null) {
				logger.error("Complemento: " + complemento.toString());
			}
			logger.error(e.getMessage(), e);
		}

		logger.info(resultado.toString());
		return resultado;
	}
	/**
	 * Single-receipt form of generaPolizaContable used for a batch. Every movement is tagged with
	 * origin DIARIO_NOMINA and idOrigen idNominaMultiple, carries the receipt uuid and receiver
	 * RFC as references, and goes into a póliza of type DIARIO_NOMINA. consolidaPolizaLector
	 * searches by these tags. The debit and credit rules are the same as in the list form.
	 */
	public ResultadoWS generaPolizaContableLector(CfdTO cfd, Integer idNominaMultiple, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		EmpleadoBL empleadoBL = new EmpleadoBLImp();
		// arreglo de movimientos de la poliza
		String UUID = new String();
		ArrayList<MovimientoPolizaTO> movimientos = new ArrayList<MovimientoPolizaTO>();
		MovimientoTO movimiento = new MovimientoTO();
		String configuracion = getParametroTipoFolio(session);

		String referencia = "";
		String referencia2 = "";
		String descripcion = "";
		String observacion = "";
		LocalDate fecha = LocalDate.now();

		// HashMap con las cuentas de la poliza
		HashMap<Integer, BigDecimal> percepciones = new HashMap<Integer, BigDecimal>();
		HashMap<Integer, BigDecimal> deducciones = new HashMap<Integer, BigDecimal>();
		HashMap<Integer, BigDecimal> otrosPagos = new HashMap<Integer, BigDecimal>();

		CuentaEspecialTO cuentaSueldosPagar = null; // Haber

		// Tipos
		BigDecimal incapacidades = BigDecimal.ZERO;
		BigDecimal horasExtra = BigDecimal.ZERO;

		CfdNominaComplementoTO complemento = null;
		BigDecimal totalCfd = BigDecimal.ZERO;

		try {
			// Cuentas especiales
			cuentaPromobien = getCuentaEspecial(ACREEDORES_FINANCIEROS_PROMOBIEN, session);
			cuentaFuncionarios = getCuentaEspecial(FUNCIONARIOS_Y_EMPLEADOS, session);
			cuentaPensionAlimenticia = getCuentaEspecial(PENSION_ALIMENTICIA, session);

			CuentaEspecialTO cuentaEspecial = getCuentaEspecial(HORAS_EXTRA, session);
			if (cuentaEspecial != null && cuentaEspecial.getIdCuenta() > 0) {
				cuentaHorasExtra = cuentaEspecial.getIdCuenta();
			}

			cuentaEspecial = null;
			cuentaEspecial = getCuentaEspecial(INCAPACIDAD, session);
			if (cuentaEspecial != null && cuentaEspecial.getIdCuenta() > 0) {
				cuentaIncapacidad = cuentaEspecial.getIdCuenta();
			}

			PeriodicidadBL periodicidadBl = new PeriodicidadBLImp();
				// Same per-receipt steps as the loop in generaPolizaContable, run once for the
				// single cfd, so totalCfd equals this receipt's total.
				version = VersionComplemento.V_1_1.getVersion().equals(cfd.getCfdNominaComplementoTO().getVersion())
						? VersionComplemento.V_1_1
						: VersionComplemento.V_1_2;

				// Se buscar el empleado con base al rfc
				empleado = empleadoBL.getEmpleadoTOByRFC(cfd.getRfcReceptor(), session);

				totalCfd = totalCfd.add(cfd.getTotal());

				// Always true here, because complemento starts null and only one receipt is
				// processed.
				if (complemento == null) {
					complemento = cfd.getCfdNominaComplementoTO();

					String periodicidad = complemento.getPeriodicidadPago();
					PeriodicidadTO periodicidadTo = periodicidadBl
							.getByClave(complemento.getPeriodicidadPago(), version.getVersionInt(), session);
					periodicidad = periodicidadTo.getDescripcion();

					descripcion = "Nómina " + periodicidad + " " + complemento.getFechaPago();

					// A null or empty serie or folio adds nothing, so a receipt with neither gives
					// an empty observation.
					observacion +=(cfd.getSerie() != null && cfd.getSerie().length() > 0 ? cfd.getSerie() : "") 
							+(cfd.getFolio() != null && cfd.getFolio().length() > 0 ? cfd.getFolio() : ""); 
					fecha = complemento.getFechaPago();
				}

				// The maps start empty, so after these calls they hold exactly this receipt's
				// amounts per account.
				getCuentasPercepciones(percepciones, cfd.getCfdNominaComplementoTO().getPercepciones(), session);
				getCuentasDeducciones(deducciones, cfd.getCfdNominaComplementoTO().getDeducciones(), session);
				getCuentasOtrosPagos(otrosPagos, cfd.getCfdNominaComplementoTO().getOtrosPagos(), session);

				horasExtra = horasExtra.add(getImporteHorasExtra(cfd.getCfdNominaComplementoTO().getHorasExtra()));
				incapacidades = incapacidades
						.add(getImporteIncapacidades(cfd.getCfdNominaComplementoTO().getIncapacidades()));

				String uuid = cfd.getTimbreFiscal() != null && cfd.getTimbreFiscal().getUuid() != null
						&& !cfd.getTimbreFiscal().getUuid().isEmpty() ? cfd.getTimbreFiscal().getUuid() : "";
				// Unlike the list form, the references are filled here. The uuid (possibly empty)
				// and the receiver RFC are copied into every movement created below.
				referencia = uuid;
				referencia2 = cfd.getRfcReceptor();
				// If formatting the date with DB_FORMATTER_24 throws, the date's toString is used
				// instead. Parsing that text later fails, and the comprobante then falls back to
				// the current time.
				try {
					UUID = uuid + "," + FormatUtilities.FORMATO_DECIMAL.format(cfd.getTotal().doubleValue()) + ","
							+ DateUtils.DB_FORMATTER_24.format(cfd.getFecha());
				}catch(Exception e) {
					UUID = uuid + "," + FormatUtilities.FORMATO_DECIMAL.format(cfd.getTotal().doubleValue()) + ","
							+ cfd.getFecha().toString();
				}

			for (Entry<Integer, BigDecimal> elemento : percepciones.entrySet()) {
				if (elemento.getValue().compareTo(BigDecimal.ZERO) != 0) {
					MovimientoPolizaTO movimientoNomina = new MovimientoPolizaTO();
					movimiento = new MovimientoTO();
					movimiento.setIdMovimiento(0);
					movimiento.setIdMoneda(Moneda.PESO_MEXICANO.getId());
					movimiento.setTipoCambio(BigDecimal.ONE);
					movimiento.setReferencia(referencia);
					movimiento.setReferencia2(referencia2);
					//Considerando tipo de poliza nomina
					movimiento.setOrigenPoliza(TipoPoliza.DIARIO_NOMINA.getId());
					// idOrigen links each movement to the batch. Consolidation and regeneration
					// both search by origin DIARIO_NOMINA together with this id.
					movimiento.setIdOrigen(idNominaMultiple);
					movimiento.setIdCuenta(elemento.getKey());
					movimiento.setCargo(elemento.getValue());
					movimientoNomina.setMovimiento(movimiento);
					movimientos.add(movimientoNomina);
				}
			}

			for (Entry<Integer, BigDecimal> elemento : otrosPagos.entrySet()) {
				if (elemento.getValue().compareTo(BigDecimal.ZERO) != 0) {
					MovimientoPolizaTO movimientoNomina = new MovimientoPolizaTO();
					movimiento = new MovimientoTO();
					movimiento.setIdMovimiento(0);
					movimiento.setIdMoneda(Moneda.PESO_MEXICANO.getId());
					movimiento.setTipoCambio(BigDecimal.ONE);
					movimiento.setReferencia(referencia);
					movimiento.setReferencia2(referencia2);
					movimiento.setOrigenPoliza(TipoPoliza.DIARIO_NOMINA.getId());//// Nomina
					movimiento.setIdOrigen(idNominaMultiple);
					movimiento.setIdCuenta(elemento.getKey());
					movimiento.setCargo(elemento.getValue());
					movimientoNomina.setMovimiento(movimiento);
					movimientos.add(movimientoNomina);
				}
			}

			// As in the list form, deductions are credited to the concept's account.
			for (Entry<Integer, BigDecimal> elemento : deducciones.entrySet()) {
				if (elemento.getValue().compareTo(BigDecimal.ZERO) != 0) {
					MovimientoPolizaTO movimientoNomina = new MovimientoPolizaTO();
					movimiento = new MovimientoTO();
					movimiento.setIdMovimiento(0);
					movimiento.setIdMoneda(Moneda.PESO_MEXICANO.getId());
					movimiento.setTipoCambio(BigDecimal.ONE);
					movimiento.setReferencia(referencia);
					movimiento.setReferencia2(referencia2);
					movimiento.setOrigenPoliza(TipoPoliza.DIARIO_NOMINA.getId());
					movimiento.setIdOrigen(idNominaMultiple);
					movimiento.setIdCuenta(elemento.getKey());
					movimiento.setAbono(elemento.getValue());
					movimientoNomina.setMovimiento(movimiento);
					movimientos.add(movimientoNomina);
				}
			}

			if (incapacidades.compareTo(BigDecimal.ZERO) > 0 && cuentaIncapacidad > 0) {
				MovimientoPolizaTO movimientoIncapacidad = new MovimientoPolizaTO();
				movimiento = new MovimientoTO();
				movimiento.setIdMovimiento(0);
				movimiento.setIdMoneda(Moneda.PESO_MEXICANO.getId());
				movimiento.setTipoCambio(BigDecimal.ONE);
				movimiento.setReferencia(referencia);
				movimiento.setReferencia2(referencia2);
				movimiento.setOrigenPoliza(TipoPoliza.DIARIO_NOMINA.getId());
				movimiento.setIdOrigen(idNominaMultiple);
				movimiento.setIdCuenta(cuentaIncapacidad);
				movimiento.setAbono(incapacidades);
				movimientoIncapacidad.setMovimiento(movimiento);
				movimientos.add(movimientoIncapacidad);
			}

			if (horasExtra.compareTo(BigDecimal.ZERO) > 0 && cuentaHorasExtra > 0) {
				MovimientoPolizaTO movimientoHorasExtra = new MovimientoPolizaTO();
				movimiento = new MovimientoTO();
				movimiento.setIdMovimiento(0);
				movimiento.setIdMoneda(Moneda.PESO_MEXICANO.getId());
				movimiento.setTipoCambio(BigDecimal.ONE);
				movimiento.setReferencia(referencia);
				movimiento.setReferencia2(referencia2);
				movimiento.setOrigenPoliza(TipoPoliza.DIARIO_NOMINA.getId());
				movimiento.setIdOrigen(idNominaMultiple);
				movimiento.setIdCuenta(cuentaHorasExtra);
				movimiento.setCargo(horasExtra);
				movimientoHorasExtra.setMovimiento(movimiento);
				movimientos.add(movimientoHorasExtra);
			}

			// Se busca la cuenta por pagar para registrar el movimiento con el total de la
			// factura
			cuentaSueldosPagar = getCuentaEspecial(SUELDOS_POR_PAGAR, session);

			MovimientoPolizaTO movimientoSueldos = null;
			// Same payable line as the list form, here tagged with the batch origin and holding
			// one comprobante.
			if (cuentaSueldosPagar != null && cuentaSueldosPagar.getIdCuenta() > 0) {
				movimientoSueldos = new MovimientoPolizaTO();
				movimiento = new MovimientoTO();
				movimiento.setIdMovimiento(0);
				movimiento.setIdMoneda(Moneda.PESO_MEXICANO.getId());
				movimiento.setTipoCambio(BigDecimal.ONE);
				movimiento.setReferencia(referencia);
				movimiento.setReferencia2(referencia2);
				movimiento.setOrigenPoliza(TipoPoliza.DIARIO_NOMINA.getId());
				movimiento.setIdOrigen(idNominaMultiple);
				movimiento.setIdCuenta(cuentaSueldosPagar.getIdCuenta());
				movimiento.setAbono(totalCfd);

				movimientoSueldos.setMovimiento(movimiento);

				if (UUID.length() > 0) {
					ArrayList<ComprobantePolizaTO> comprobantes = new ArrayList<ComprobantePolizaTO>();
					String[] valores = null;
						// Split at commas exactly as in the list form: index 0 is the uuid, 1 the
						// amount and 2 the date text.
						valores = UUID.split(",");
						ComprobantePolizaTO comprobante = new ComprobantePolizaTO();
					try {
						comprobante.setFecha(LocalDateTime.parse(valores[2], DateUtils.DB_FORMATTER_24)); // INVALIDO FORMATO FECHA
					}catch (Exception e) {
						comprobante.setFecha(LocalDateTime.now()); // FECHA ACTUAL
					}
						comprobante.setImporte(new BigDecimal(valores[1]));
						comprobante.setUUID_CFDI(valores[0]);
						comprobantes.add(comprobante);


					movimientoSueldos.setComprobantes(comprobantes);
				}

				// Se agrega el a la lista de movimientos la cuenta de sueldos.
				movimientos.add(movimientoSueldos);
			} else {
				// As in the list form, this result is replaced by the generaPolizaContable call
				// below.
				resultado.setResultado(1);
				resultado.setMensaje("Cuenta de sueldos por pagar no configurada");
			}

			// Uses the DIARIO_NOMINA type rather than DIARIO. consolidaPolizaLector later moves
			// the merged póliza to DIARIO.
			Integer idTipoPoliza = getIdTipoPoliza(TipoPolizaClave.DIARIO_NOMINA, session);
			if (idTipoPoliza == null) {
				throw new Exception("No se econtró el tipo de póliza " + TipoPolizaClave.DIARIO_NOMINA.getClave() + "-"
						+ TipoPolizaClave.DIARIO_NOMINA.getNombre() + " para la empresa " + session.getIdEmpresa());
			}

			PolizaContableBLImp polizaBL = new PolizaContableBLImp();
			resultado = polizaBL.generaPolizaContable(descripcion, observacion, movimientos, fecha, idTipoPoliza,
					configuracion, false, session);

			// A 0 result is rethrown so the catch converts it and logs the complement.
			if (resultado.getResultado() == 0) {
				throw new Exception(resultado.getMensaje());
			}
		} catch (Exception e) {
			resultado.setResultado(0);
			resultado.setMensaje(e.getMessage());
			logger.error("Error al generar la póliza del comprobante (nómina)");
			if (complemento != null) {
				logger.error("Complemento: " + complemento.toString());
			}
			logger.error(e.getMessage(), e);
		}

		logger.info(resultado.toString());
		return resultado;
	}

	/**
	 * Genera la póliza de egreso por el pago de los comprobantes de nómina
	 * 
	 * @param cfds
	 * @param session
	 * @return
	 */
	public ResultadoWS generarPolizaEgreso(List<CfdTO> cfds, DBSessionTO session) {
		// Builds a payment póliza that debits the wages-payable account and credits the company's
		// peso bank account for the sum of the receipt totals. It runs only when the
		// CREAR_POLIZA_PAGO_NOMINA setting parses as true. When the setting is off or the payable
		// account is missing, it returns code 1 with a message and writes nothing.
		ResultadoWS resultado = new ResultadoWS();
		MovimientoPolizaTO movimientoSueldos = null;
		String configuracion = getParametroTipoFolio(session);

		CfdNominaComplementoTO complemento = null;
		String referencia = "";
		String referencia2 = "";
		String descripcion = "";
		String observacion = "";
		LocalDate fecha = LocalDate.now();
		BigDecimal totalCfd = BigDecimal.ZERO;

		// Cuentas especiales
		CuentaEspecialTO cuentaSueldosPagar; // Debe

		// arreglo de movimientos de la poliza
		ArrayList<MovimientoPolizaTO> movimientosPago = new ArrayList<MovimientoPolizaTO>();
		MovimientoTO movimiento = null;

		boolean crearPolizaPago = false;

		// Boolean.parseBoolean returns true only for "true", ignoring case. A missing setting or
		// any other text leaves the payment póliza off.
		String config = confBl.getConfiguracionValor(Configuracion.CREAR_POLIZA_PAGO_NOMINA.getConfiguracion(),
				session);

		if (config != null) {
			crearPolizaPago = Boolean.parseBoolean(config);
		}

		// Checked before the flag, so a missing egreso type returns code 0 even when payment
		// pólizas are disabled.
		Integer idTipoPolizaEgreso = getIdTipoPoliza(TipoPolizaClave.EGRESO, session);
		if (idTipoPolizaEgreso == null) {
			resultado.setResultado(0);
			resultado.setMensaje("No se econtró el tipo de póliza " + TipoPolizaClave.EGRESO.getClave() + "-"
					+ TipoPolizaClave.EGRESO.getNombre() + " para la empresa " + session.getIdEmpresa());
			return resultado;
		}

		if (crearPolizaPago) {
			// Only totals are summed per receipt; unlike the diario póliza, no concept lookups
			// take place.
			for (CfdTO cfd : cfds) {
				totalCfd = totalCfd.add(cfd.getTotal());

				if (complemento == null) {
					complemento = cfd.getCfdNominaComplementoTO();

					// Uses the raw periodicity key from the complement, not the catalog
					// description used in the diario póliza. Only the first receipt sets the
					// description, observation and date.
					descripcion = "Pago de Nómina " + complemento.getPeriodicidadPago() + " "
							+ complemento.getFechaPago();

					observacion += cfd.getSerie() + cfd.getFolio();
					if (cfds.indexOf(cfd) < (cfds.size() - 1)) {
						observacion += ", ";
					}
					fecha = complemento.getFechaPago();
				}
			}

			// Se busca la cuenta por pagar para registrar el movimiento con el total de la
			// factura
			cuentaSueldosPagar = getCuentaEspecial(SUELDOS_POR_PAGAR, session);

			// Without a positive payable account no movement is built at all, and the method
			// returns code 1.
			if (cuentaSueldosPagar != null && cuentaSueldosPagar.getIdCuenta() > 0) {
				// Se busca la cuenta predeterminada de la empresa en pesos; si no existe se usa
				// la cuenta genérica
				CuentaPagoBL cuentaPagoBL = new CuentaPagoBLImp();
				// Looks first for the company's default peso account. If none is found, or its
				// currency is not pesos, the generic company peso account is used instead.
				CuentaPagoTO cuentaGenerica = cuentaPagoBL.getCuentaPredeterminada(session.getIdEmpresa(),
						TipoCuentaPago.EMPRESA, null, Moneda.PESO_MEXICANO.getId(), session);
				if (cuentaGenerica == null || Moneda.PESO_MEXICANO != cuentaGenerica.getMoneda()) {
					cuentaGenerica = cuentaPagoBL.getCuentaGenericaEmpresa(Moneda.PESO_MEXICANO, session);
				}

				MovimientoPolizaTO movimientoChequera = null;

				movimientoSueldos = new MovimientoPolizaTO();
				movimiento = new MovimientoTO();
				movimiento.setIdMovimiento(0);
				movimiento.setIdOrigen(0);
				movimiento.setIdMoneda(Moneda.PESO_MEXICANO.getId());
				movimiento.setTipoCambio(BigDecimal.ONE);
				movimiento.setReferencia(referencia);
				movimiento.setReferencia2(referencia2);
				movimiento.setIdCuenta(cuentaSueldosPagar.getIdCuenta());
				// Here origenPoliza receives the egreso type id, whereas the diario methods pass
				// TipoPoliza constants.
				movimiento.setCargo(totalCfd);
				movimiento.setOrigenPoliza(idTipoPolizaEgreso);

				movimientoSueldos.setMovimiento(movimiento);

				// Movimientos
				movimientosPago.add(movimientoSueldos);

				// The credit goes only to a bank account whose accounting account id is positive.
				// Without one, only the debit line is sent.
				if (cuentaGenerica != null && cuentaGenerica.getIdCuentaContable() != null
						&& cuentaGenerica.getIdCuentaContable() > 0) {
					movimientoChequera = new MovimientoPolizaTO();
					movimiento = new MovimientoTO();
					movimiento.setIdMovimiento(0);
					movimiento.setIdOrigen(0);
					movimiento.setIdMoneda(Moneda.PESO_MEXICANO.getId());
					movimiento.setTipoCambio(BigDecimal.ONE);
					movimiento.setReferencia(referencia);
					movimiento.setReferencia2(referencia2);
					movimiento.setOrigenPoliza(idTipoPolizaEgreso);
					movimiento.setIdCuenta(cuentaGenerica.getIdCuentaContable());
					movimiento.setAbono(totalCfd);

					movimientoChequera.setMovimiento(movimiento);

					movimientosPago.add(movimientoChequera);
				}

				PolizaContableBLImp polizaBL = new PolizaContableBLImp();
				// The observation sent is the first receipt's serie and folio wrapped as "Pago de
				// Nómina (...)".
				resultado = polizaBL.generaPolizaContable(descripcion,
						"Pago de Nómina (" + observacion + ")", movimientosPago, fecha, idTipoPolizaEgreso, configuracion,
						false, session);
				logger.info(resultado.toString());
				return resultado;
			} else {
				resultado.setResultado(1);
				resultado.setMensaje("Cuenta de sueldos por pagar no configurada");
				logger.info(resultado.toString());
				return resultado;
			}
		} else {
			resultado.setResultado(1);
			resultado.setMensaje("La póliza de pago no está configurada para generarse.");
			logger.info(resultado.toString());
			return resultado;
		}
	}
	/**
	 * Single-receipt payment póliza for a batch, using the same accounts as generarPolizaEgreso.
	 * The type is EGRESO_NOMINA, and each movement carries origin DIARIO_NOMINA, idOrigen
	 * idNominaMultiple, the uuid and the receiver RFC. fecha starts null and is set from the
	 * complement's payment date.
	 */
	public ResultadoWS generarPolizaEgresoLector(CfdTO cfd, Integer idNominaMultiple, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		MovimientoPolizaTO movimientoSueldos = null;
		String configuracion = getParametroTipoFolio(session);

		CfdNominaComplementoTO complemento = null;
		String referencia = "";
		String referencia2 = "";
		String descripcion = "";
		String observacion = "";
		LocalDate fecha = null;
		BigDecimal totalCfd;

		// Cuentas especiales
		CuentaEspecialTO cuentaSueldosPagar; // Debe

		// arreglo de movimientos de la poliza
		ArrayList<MovimientoPolizaTO> movimientosPago = new ArrayList<MovimientoPolizaTO>();
		MovimientoTO movimiento = null;

		boolean crearPolizaPago = false;

		String config = confBl.getConfiguracionValor(Configuracion.CREAR_POLIZA_PAGO_NOMINA.getConfiguracion(),
				session);

		if (config != null) {
			crearPolizaPago = Boolean.parseBoolean(config);
		}

		// EGRESO_NOMINA must exist, because consolidaPolizaEgresosLector later finds these pólizas
		// by this type.
		Integer idTipoPolizaEgreso = getIdTipoPoliza(TipoPolizaClave.EGRESO_NOMINA, session);
		if (idTipoPolizaEgreso == null) {
			resultado.setResultado(0);
			resultado.setMensaje("No se econtró el tipo de póliza " + TipoPolizaClave.EGRESO_NOMINA.getClave() + "-"
					+ TipoPolizaClave.EGRESO_NOMINA.getNombre() + " para la empresa " + session.getIdEmpresa());
			return resultado;
		}

		if (crearPolizaPago) {
			
			String uuid = cfd.getTimbreFiscal() != null && cfd.getTimbreFiscal().getUuid() != null
					&& !cfd.getTimbreFiscal().getUuid().isEmpty() ? cfd.getTimbreFiscal().getUuid() : "";
			referencia = uuid;
			referencia2 = cfd.getRfcReceptor();
			// The single receipt's total is both the debit and the credit amount.
			totalCfd = cfd.getTotal();
			
			// Always true here, since complemento starts null.
			if (complemento == null) {
				complemento = cfd.getCfdNominaComplementoTO();
				descripcion = "Pago de Nómina " + complemento.getPeriodicidadPago() + " "
						+ complemento.getFechaPago();
				
				observacion +=(cfd.getSerie() != null && cfd.getSerie().length() > 0 ? cfd.getSerie() : "") 
						+(cfd.getFolio() != null && cfd.getFolio().length() > 0 ? cfd.getFolio() : ""); 
				fecha = complemento.getFechaPago();
			}
			// Se busca la cuenta por pagar para registrar el movimiento con el total de la
			// factura
			cuentaSueldosPagar = getCuentaEspecial(SUELDOS_POR_PAGAR, session);

			if (cuentaSueldosPagar != null && cuentaSueldosPagar.getIdCuenta() > 0) {
				// Se busca la cuenta predeterminada de la empresa en pesos; si no existe se usa
				// la cuenta genérica
				CuentaPagoBL cuentaPagoBL = new CuentaPagoBLImp();
				CuentaPagoTO cuentaGenerica = cuentaPagoBL.getCuentaPredeterminada(session.getIdEmpresa(),
						TipoCuentaPago.EMPRESA, null, Moneda.PESO_MEXICANO.getId(), session);
				if (cuentaGenerica == null || Moneda.PESO_MEXICANO != cuentaGenerica.getMoneda()) {
					cuentaGenerica = cuentaPagoBL.getCuentaGenericaEmpresa(Moneda.PESO_MEXICANO, session);
				}

				MovimientoPolizaTO movimientoChequera = null;

				movimientoSueldos = new MovimientoPolizaTO();
				movimiento = new MovimientoTO();
				movimiento.setIdMovimiento(0);
				movimiento.setIdMoneda(Moneda.PESO_MEXICANO.getId());
				movimiento.setTipoCambio(BigDecimal.ONE);
				movimiento.setReferencia(referencia);
				movimiento.setReferencia2(referencia2);
				movimiento.setIdCuenta(cuentaSueldosPagar.getIdCuenta());
				movimiento.setCargo(totalCfd);
				// consolidaPolizaEgresosLector finds this movement by origin DIARIO_NOMINA and
				// idNominaMultiple, together with the EGRESO_NOMINA type.
				movimiento.setOrigenPoliza(TipoPoliza.DIARIO_NOMINA.getId());
				movimiento.setIdOrigen(idNominaMultiple);

				movimientoSueldos.setMovimiento(movimiento);

				// Movimientos
				movimientosPago.add(movimientoSueldos);

				if (cuentaGenerica != null && cuentaGenerica.getIdCuentaContable() != null
						&& cuentaGenerica.getIdCuentaContable() > 0) {
					movimientoChequera = new MovimientoPolizaTO();
					movimiento = new MovimientoTO();
					movimiento.setIdMovimiento(0);
					movimiento.setIdMoneda(Moneda.PESO_MEXICANO.getId());
					movimiento.setTipoCambio(BigDecimal.ONE);
					movimiento.setReferencia(referencia);
					movimiento.setReferencia2(referencia2);
					movimiento.setOrigenPoliza(TipoPoliza.DIARIO_NOMINA.getId());
					movimiento.setIdOrigen(idNominaMultiple);
					movimiento.setIdCuenta(cuentaGenerica.getIdCuentaContable());
					movimiento.setAbono(totalCfd);

					movimientoChequera.setMovimiento(movimiento);

					movimientosPago.add(movimientoChequera);
				}

				PolizaContableBLImp polizaBL = new PolizaContableBLImp();
				// Any result from the persistence call is returned as is; unlike the diario
				// methods, there is no catch here.
				resultado = polizaBL.generaPolizaContable(descripcion,
						"Pago de Nómina (" + observacion + ")", movimientosPago, fecha, idTipoPolizaEgreso, configuracion,
						false, session);
				logger.info(resultado.toString());
				return resultado;
			} else {
				resultado.setResultado(1);
				resultado.setMensaje("Cuenta de sueldos por pagar no configurada");
				logger.info(resultado.toString());
				return resultado;
			}
		} else {
			resultado.setResultado(1);
			resultado.setMensaje("La póliza de pago no está configurada para generarse.");
			logger.info(resultado.toString());
			return resultado;
		}
	}

	/**
	 * Merges all DIARIO_NOMINA pólizas of one batch that share year, month, day and the second
	 * word of the description into a single DIARIO póliza. Cargo and abono are summed per account.
	 * The first póliza seen for a key is reused as the merged header, and its observations are
	 * extended with those of the others. A failed insert is skipped for that key, and the returned
	 * ResultadoWS is always the new, untouched one.
	 */
	public ResultadoWS consolidaPolizaLector(Integer idNominaMultiple, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		
		PolizaBLImp polizaBL = new PolizaBLImp();
		MovimientoBLImp movimientoBL = new MovimientoBLImp();
		// Selects pólizas whose movements have origin DIARIO_NOMINA and idOrigen idNominaMultiple,
		// limited to the DIARIO_NOMINA type.
		ArrayList<PolizaTO> polizas = polizaBL.getPolizasPorIdOrigenMovimientos(TipoPoliza.DIARIO_NOMINA.getId(), idNominaMultiple, getIdTipoPoliza(TipoPolizaClave.DIARIO_NOMINA, session),session);
		HashMap<String, PolizaTO> polizasConsolidadas = new HashMap<String, PolizaTO>();
		HashMap<String, ArrayList<Integer>> polizasBorrar = new HashMap<String, ArrayList<Integer>>();
		HashMap<String, ArrayList<MovimientoPolizaTO>> movimientosPoliza = new HashMap<String, ArrayList<MovimientoPolizaTO>>();
		
		if(polizas != null && polizas.size() > 0) {
			
			//Consolidar polizas para borrado
			for(PolizaTO poliza: polizas) {
				// Key example: ejercicio 7, mes 3, dia 15 and description "Nómina X ..." give
				// "7-3-15-X". A description with no space makes index 1 throw.
				String llave = poliza.getIdEjercicio()+"-"+poliza.getMes()+"-"+poliza.getDia()+"-"+poliza.getDescripcion().split(" ")[1];
				
				if(!polizasConsolidadas.containsKey(llave)) {
					polizasConsolidadas.put(llave, poliza);
					// The first póliza for a key supplies the movement list that later pólizas
					// with the same key are merged into.
					movimientosPoliza.put(llave, movimientoBL.getMovimientosFullByIdPoliza(poliza.getIdPoliza(), session));
				} else {
					// Observations are joined with commas, so the merged header lists the serie
					// and folio of every receipt.
					polizasConsolidadas.get(llave).setObservaciones(polizasConsolidadas.get(llave).getObservaciones()+","+poliza.getObservaciones());
					ArrayList<MovimientoPolizaTO> movimientos = movimientoBL.getMovimientosFullByIdPoliza(poliza.getIdPoliza(), session);
					
					for(MovimientoPolizaTO movimiento: movimientos) {
						boolean encontrado = false;
						
						// Movements are matched by account id. On a match, cargo and abono are
						// added and the comprobantes are carried over, so both amounts must be
						// non-null.
						for(MovimientoPolizaTO movimientoC: movimientosPoliza.get(llave)) {
							if(movimientoC.getMovimiento().getIdCuenta().intValue() == movimiento.getMovimiento().getIdCuenta().intValue()) {
								movimientoC.getMovimiento().setCargo(movimientoC.getMovimiento().getCargo().add(movimiento.getMovimiento().getCargo()));
								movimientoC.getMovimiento().setAbono(movimientoC.getMovimiento().getAbono().add(movimiento.getMovimiento().getAbono()));
								// Handles both the single comprobante and the list form that a
								// loaded movement may carry.
								if(movimiento.getComprobante() != null) {
									if(movimientoC.getComprobantes() == null) {
										movimientoC.setComprobantes(new ArrayList<ComprobantePolizaTO>());
									}
									movimientoC.getComprobantes().add(movimiento.getComprobante());
								}
								if(movimiento.getComprobantes() != null && movimiento.getComprobantes().size() > 0) {
									if(movimientoC.getComprobantes() == null) {
										movimientoC.setComprobantes(new ArrayList<ComprobantePolizaTO>());
									}
									movimientoC.getComprobantes().addAll(movimiento.getComprobantes());
								}
								encontrado = true;
							}
						}
						
						// An account not yet present is appended with its references cleared, so
						// the merged line carries no single uuid or RFC.
						if(!encontrado) {
							movimiento.getMovimiento().setReferencia("");
							movimiento.getMovimiento().setReferencia2("");
							movimientosPoliza.get(llave).add(movimiento);
						}
					}
				}
				// Each source póliza is recorded under its key. It is deleted in the second loop,
				// only once the merged copy has been inserted.
				if(!polizasBorrar.containsKey(llave)) {
					polizasBorrar.put(llave, new ArrayList<Integer>());
				}
				polizasBorrar.get(llave).add(poliza.getIdPoliza());
			}
			
			//generar polizas consolidadas
			for(String llave: polizasConsolidadas.keySet()) {
				// Each merged header is inserted as a new póliza with an empty number, unprocessed
				// state, type DIARIO and zero totals. The totals are recomputed after the
				// movements are inserted.
				PolizaTO poliza = polizasConsolidadas.get(llave);
				poliza.setNumero("");
				poliza.setProcesado(EstatusPoliza.NO_PROCESADA.getId());
				poliza.setIdTipoPoliza(getIdTipoPoliza(TipoPolizaClave.DIARIO, session));
				poliza.setCargo(BigDecimal.ZERO);
				poliza.setAbono(BigDecimal.ZERO);

				ResultadoWS resultadoInsert = polizaBL.insert(poliza, session);
				
				// A non-zero result means getValor holds the new id. If the insert fails, nothing
				// for that key is deleted.
				if(resultadoInsert.getResultado() != 0) {
					poliza.setIdPoliza(resultadoInsert.getValor());
					
					ArrayList<MovimientoPolizaTO> movimientos = movimientosPoliza.get(llave);
					
					// Clears both movement ids and sets the new póliza id on every movement before
					// they are inserted.
					for(MovimientoPolizaTO movimiento: movimientos) {
						movimiento.setIdPoliza(resultadoInsert.getValor());
						movimiento.setIdMovimiento(0);
						movimiento.getMovimiento().setIdMovimiento(0);
						movimiento.getMovimiento().setIdPoliza(resultadoInsert.getValor());
					}
					
					// Sources are deleted before the movements are inserted. The list includes the
					// póliza whose header was reused; that header now holds the new id in memory,
					// while its old id sits in polizasBorrar.
					for(Integer idPolizaOrigen: polizasBorrar.get(llave)) {
						polizaBL.deletePoliza(idPolizaOrigen, false, session);
					}
					PolizaContableBLImp polizaContableBL = new PolizaContableBLImp();
					polizaContableBL.insertTablasRelacionadasPoliza(movimientos, session);
					// Totals are calculated from the stored movements, then the póliza is marked
					// processed and sent to procesar.
					polizaBL.calcularTotalesPoliza(resultadoInsert.getValor(), session);
					poliza.setProcesado(EstatusPoliza.PROCESADA.getId());
					
					polizaBL.procesar(poliza, session);
				}
				
			}
		}
		
		return resultado;
	}

	/**
	 * Same merge as consolidaPolizaLector, applied to the batch's EGRESO_NOMINA pólizas and
	 * producing EGRESO pólizas. Two things differ: comprobantes are not carried over on matched
	 * movements, and the póliza number is not cleared.
	 */
	public ResultadoWS consolidaPolizaEgresosLector(Integer idNominaMultiple, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		
		PolizaBLImp polizaBL = new PolizaBLImp();
		MovimientoBLImp movimientoBL = new MovimientoBLImp();

		ArrayList<PolizaTO> polizas = polizaBL.getPolizasPorIdOrigenMovimientos(TipoPoliza.DIARIO_NOMINA.getId(), idNominaMultiple, getIdTipoPoliza(TipoPolizaClave.EGRESO_NOMINA, session),session);
		HashMap<String, PolizaTO> polizasConsolidadas = new HashMap<String, PolizaTO>();
		HashMap<String, ArrayList<Integer>> polizasBorrar = new HashMap<String, ArrayList<Integer>>();
		HashMap<String, ArrayList<MovimientoPolizaTO>> movimientosPoliza = new HashMap<String, ArrayList<MovimientoPolizaTO>>();
		
		if(polizas != null && polizas.size() > 0) {
			
			//Consolidar polizas para borrado
			for(PolizaTO poliza: polizas) {
				// For descriptions built by generarPolizaEgresoLector ("Pago de Nómina ..."), word
				// 1 is "de", so these pólizas group by year, month and day alone.
				String llave = poliza.getIdEjercicio()+"-"+poliza.getMes()+"-"+poliza.getDia()+"-"+poliza.getDescripcion().split(" ")[1];
				
				if(!polizasConsolidadas.containsKey(llave)) {
					polizasConsolidadas.put(llave, poliza);
					movimientosPoliza.put(llave, movimientoBL.getMovimientosFullByIdPoliza(poliza.getIdPoliza(), session));
				} else {
					polizasConsolidadas.get(llave).setObservaciones(polizasConsolidadas.get(llave).getObservaciones()+","+poliza.getObservaciones());
					ArrayList<MovimientoPolizaTO> movimientos = movimientoBL.getMovimientosFullByIdPoliza(poliza.getIdPoliza(), session);
					
					for(MovimientoPolizaTO movimiento: movimientos) {
						boolean encontrado = false;
						
						// Matched accounts only add cargo and abono; the incoming movement's
						// comprobantes are dropped.
						for(MovimientoPolizaTO movimientoC: movimientosPoliza.get(llave)) {
							if(movimientoC.getMovimiento().getIdCuenta().intValue() == movimiento.getMovimiento().getIdCuenta().intValue()) {
								movimientoC.getMovimiento().setCargo(movimientoC.getMovimiento().getCargo().add(movimiento.getMovimiento().getCargo()));
								movimientoC.getMovimiento().setAbono(movimientoC.getMovimiento().getAbono().add(movimiento.getMovimiento().getAbono()));
								encontrado = true;
							}
						}
						
						if(!encontrado) {
							movimiento.getMovimiento().setReferencia("");
							movimiento.getMovimiento().setReferencia2("");
							movimientosPoliza.get(llave).add(movimiento);
						}
					}
				}
				
				// The source póliza is deleted only once the merged one has been inserted.
				if(!polizasBorrar.containsKey(llave)) {
					polizasBorrar.put(llave, new ArrayList<Integer>());
				}
				polizasBorrar.get(llave).add(poliza.getIdPoliza());
			}
			
			//generar polizas consolidadas
			for(String llave: polizasConsolidadas.keySet()) {
				PolizaTO poliza = polizasConsolidadas.get(llave);
				poliza.setProcesado(EstatusPoliza.NO_PROCESADA.getId());
				// Merged payment pólizas become type EGRESO, which is the type
				// regenerarPolizaNomina deletes by.
				poliza.setIdTipoPoliza(getIdTipoPoliza(TipoPolizaClave.EGRESO, session));
				poliza.setCargo(BigDecimal.ZERO);
				poliza.setAbono(BigDecimal.ZERO);

				ResultadoWS resultadoInsert = polizaBL.insert(poliza, session);
				
				if(resultadoInsert.getResultado() != 0) {
					// The merged header takes the new id, followed by the same steps as the diario
					// merge: reset the movements, delete the sources, insert, total and process.
					poliza.setIdPoliza(resultadoInsert.getValor());
					
					ArrayList<MovimientoPolizaTO> movimientos = movimientosPoliza.get(llave);
					
					for(MovimientoPolizaTO movimiento: movimientos) {
						movimiento.setIdPoliza(resultadoInsert.getValor());
						movimiento.getMovimiento().setIdPoliza(resultadoInsert.getValor());
						movimiento.setIdMovimiento(0);
						movimiento.getMovimiento().setIdMovimiento(0);
					}
					
					for(Integer idPolizaOrigen: polizasBorrar.get(llave)) {
						polizaBL.deletePoliza(idPolizaOrigen, false, session);
					}
					PolizaContableBLImp polizaContableBL = new PolizaContableBLImp();
					polizaContableBL.insertTablasRelacionadasPoliza(movimientos, session);
					polizaBL.calcularTotalesPoliza(resultadoInsert.getValor(), session);
					poliza.setProcesado(EstatusPoliza.PROCESADA.getId());
					
					polizaBL.procesar(poliza, session);
				}
				
			}
		}
		
		return resultado;
	}
	
	/**
	 * Removes the batch's merged DIARIO and EGRESO pólizas, then sends each receipt back through
	 * its validator to rebuild them and marks the external process as running. Reaching the end
	 * returns code 1 with an in-progress message. A failed unprocess or delete returns that call's
	 * result at once, and any deletions already made stay in place.
	 */
	public ResultadoWS regenerarPolizaNomina(Integer idNominaMultiple, DBSessionTO session) {
		
		CfdClienteBLImp bl = new CfdClienteBLImp();
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje("Polizas de nomina en proceso de regeneración.");
		// resultadoPoliza becomes 0 when a póliza type is missing, which skips the regeneration
		// step below.
		ResultadoWS resultadoPoliza = new ResultadoWS();
		resultadoPoliza.setResultado(1);
		PolizaBLImp polizaBL = new PolizaBLImp();
		
		if(idNominaMultiple > 0) {
			Integer idTipoPoliza = getIdTipoPoliza(TipoPolizaClave.DIARIO, session);
			if (idTipoPoliza == null) {
				resultadoPoliza.setResultado(0);
				resultadoPoliza.setMensaje("No se econtró el tipo de póliza " + TipoPolizaClave.DIARIO.getClave() + "-"
						+ TipoPolizaClave.DIARIO.getNombre() + " para la empresa " + session.getIdEmpresa());
			}
			
			// Searches by the batch origin and id with the DIARIO type, which is the type of the
			// pólizas built by consolidaPolizaLector.
			ArrayList<PolizaTO> polizas = polizaBL.getPolizasPorIdOrigenMovimientos(TipoPoliza.DIARIO_NOMINA.getId(), idNominaMultiple, idTipoPoliza, session);
			for(PolizaTO poliza: polizas) {
				// A processed póliza is first switched to unprocessed through procesar, so
				// deletePoliza acts on an unprocessed póliza.
				if(poliza != null && poliza.getProcesado() != null && poliza.getProcesado().intValue() == EstatusPoliza.PROCESADA.getId()) {
					poliza.setProcesado(EstatusPoliza.NO_PROCESADA.getId());
					
					ResultadoWS resultadoDesprocesar = polizaBL.procesar(poliza, session);
					
					if(resultadoDesprocesar.getResultado() == 0) {
						return resultadoDesprocesar;
					}
				}
				
				ResultadoWS resultadoBorrar = polizaBL.deletePoliza(poliza.getIdPoliza(),false, session);
				if(resultadoBorrar.getResultado() == 0) {
					return resultadoBorrar;
				}
			}
			
			// Same removal for the merged payment pólizas, which are of type EGRESO.
			idTipoPoliza = getIdTipoPoliza(TipoPolizaClave.EGRESO, session);
			if (idTipoPoliza == null) {
				resultadoPoliza.setResultado(0);
				resultadoPoliza.setMensaje("No se econtró el tipo de póliza " + TipoPolizaClave.EGRESO.getClave() + "-"
						+ TipoPolizaClave.EGRESO.getNombre() + " para la empresa " + session.getIdEmpresa());
			}
			
			polizas = polizaBL.getPolizasPorIdOrigenMovimientos(TipoPoliza.DIARIO_NOMINA.getId(), idNominaMultiple, idTipoPoliza, session);
			for(PolizaTO poliza: polizas) {
				if(poliza != null && poliza.getProcesado() != null && poliza.getProcesado().intValue() == EstatusPoliza.PROCESADA.getId()) {
					poliza.setProcesado(EstatusPoliza.NO_PROCESADA.getId());
					
					ResultadoWS resultadoDesprocesar = polizaBL.procesar(poliza, session);
					
					if(resultadoDesprocesar.getResultado() == 0) {
						return resultadoDesprocesar;
					}
				}
				
				ResultadoWS resultadoBorrar = polizaBL.deletePoliza(poliza.getIdPoliza(), false, session);
				if(resultadoBorrar.getResultado() == 0) {
					return resultadoBorrar;
				}
			}
		}
		
		// Runs only when both types were found.
		if (idNominaMultiple > 0 && resultadoPoliza.getResultado() == 1) {
			// One StorageRequest in the contabilidad subfolder of FILES is reused. Its file name
			// is set to the receipt uuid plus the XML extension before each request.
			StorageRequest rutaArchivo = new StorageRequest(session, Repository.FILES).setSubFolder("contabilidad");
			// Receipts are fetched by passing idNominaMultiple as the póliza id argument.
			ArrayList<ResultadoCfdClienteVO> cfds = bl.getByIdPoliza(idNominaMultiple, null, session);
			for (ResultadoCfdClienteVO cfd : cfds) {
				rutaArchivo.setFileName(cfd.getUuid() + Extension.XML.getExtension());
				RegistroBLImp registroBL = new RegistroBLImp();
				RegistroTO registroTO = registroBL.getById(cfd.getIdRegistro(), session);
				DetalleRegistroBlImp detalleBL = new DetalleRegistroBlImp();
				// A receipt whose record or record detail is missing is skipped without any change
				// of status.
				if (registroTO != null) {
					DetalleRegistroTO detalleTO = detalleBL.getById(registroTO.getIdDetalleRegistro(), session);
					if (detalleTO != null) {
						// The record is marked REGENERANDO before its validator is called.
						registroTO.setEstatus(EstatusRegistro.REGENERANDO.getEstatus());
						registroBL.updateEstatus(registroTO, session);
							// CFDI 3.3 records are rebuilt from a RequestRegistraGlobal that
							// describes a payroll import from the XML reader, with the batch as
							// its external process. Any other version goes to Cfdi32ValidadorBLImp
							// with the file, cfd id, record id and batch id.
							if (detalleTO.getVersion().equals(VersionComprobante.VersionesComprobante.CFDv33.toString())) {
								RequestRegistraGlobal original = new RequestRegistraGlobal();
								original.setIdEmpresa(session.getIdEmpresa());
								original.setIdSucursal(registroTO.getIdSucursal());
								original.setTipoFiltroImportacion(TipoCFD.NOMINA);
								original.setTipoEntidad(TipoEntidad.CLIENTE_FACTURABLE);
								original.setTipoOrigenDocumento(TipoOrigenDocumento.LECTOR_XML);
								original.setIdProcesoExterno(idNominaMultiple);
								original.setIdUsuario(session.getIdUsuario());
								ResultadoValidacion request1 = new ResultadoValidacion();
								request1.setOriginal(original);
								request1.setIdRegistro(registroTO.getIdRegistro());
								Cfdi33ValidadorBLImp validadorBL = new Cfdi33ValidadorBLImp();
								validadorBL.regeneraPolizaNominaLector(request1, session);
							}else {
								RequestRegeneraNomina request1 = new RequestRegeneraNomina();
								request1.setIdEmpresa(session.getIdEmpresa());
								request1.setArchivo(rutaArchivo);
								request1.setIdCfd(cfd.getIdCfd());
								request1.setIdRegistro(registroTO.getIdRegistro());
								request1.setIdNominaMultiple(idNominaMultiple);
								request1.setVersion(detalleTO.getVersion());
								request1.setIdUsuario(session.getIdUsuario());
								Cfdi32ValidadorBLImp validadorBL = new Cfdi32ValidadorBLImp();
								// Each non-3.3 cfd is regenerated in turn.
								validadorBL.regeneraPolizaNominaLector(request1, session);
							}
					}
				}
			}
			
			// After every receipt has been handed to its validator, the batch process is set to
			// EN_CURSO with a fresh start time and no end time.
			ProcesoExternoBLImp procesoExternoBl = new ProcesoExternoBLImp();
			ProcesoExternoTO procesoExtTO = procesoExternoBl.getById(idNominaMultiple);
			procesoExtTO.setIdEstatusProceso(EstatusProcesoExterno.EN_CURSO.getId());
			procesoExtTO.setFechaInicioProceso(LocalDateTime.now());
			procesoExtTO.setFechaFinProceso(null);
			procesoExternoBl.update(procesoExtTO);

		}
		
		return resultado;
	}
		
	/**
	 * Método que acumula por cuenta contable el importe de las percepciones
	 * 
	 * @param map
	 * @param percepciones
	 * @param session
	 */
	private void getCuentasPercepciones(HashMap<Integer, BigDecimal> map, ArrayList<CfdConceptoNominaTO> percepciones,
			DBSessionTO session) {
		// Resolves each percepción in two catalog lookups. First its type key becomes a
		// TipoPercepcionTO for the current version; then its concept key and that type id become a
		// ConceptoPercepcionTO. Only a concept with a positive accounting account adds gravado
		// plus exento to that account. Example: percepciones of 1000 + 0 and 200 + 50 on the same
		// account leave 1250 in the map.
		ConceptoPercepcionBLImp percepcionBL = new ConceptoPercepcionBLImp();
		TipoPercepcionBLImp tipoPercepcion = new TipoPercepcionBLImp();
		if (!generalUtils.listIsEmpty(percepciones)) {
			ConceptoPercepcionTO filtroPercepcion = null;
			TipoPercepcionTO filtroTipo = null;
			for (CfdConceptoNominaTO percepcion : percepciones) {
				filtroPercepcion = new ConceptoPercepcionTO();
				filtroTipo = new TipoPercepcionTO();
				filtroTipo.setClave(percepcion.getTipo());
				filtroTipo.setVersion(version.getVersionInt());
				ArrayList<TipoPercepcionTO> tipos = tipoPercepcion.getByEntity(filtroTipo, session);
				// If no type matches, filtroTipo stays the empty filter object and its id is used
				// as it stands in the concept lookup.
				if (!generalUtils.listIsEmpty(tipos)) {
					filtroTipo = tipos.get(0);
				}
				filtroPercepcion.setIdTipoPercepcion(filtroTipo.getIdTipoPercepcion());
				filtroPercepcion.setClave(percepcion.getClave());
				filtroPercepcion.setVersion(version.getVersionInt());
				ArrayList<ConceptoPercepcionTO> percepcionesConsulta = percepcionBL.getByEntity(filtroPercepcion,
						session);
				// Only the first matching concept is used. Percepciones with no concept, or with
				// no positive account, are left out of the póliza.
				if (!generalUtils.listIsEmpty(percepcionesConsulta)) {
					filtroPercepcion = percepcionesConsulta.get(0);
					if (filtroPercepcion.getIdCuentaContable() != null
							&& filtroPercepcion.getIdCuentaContable() > 0) {
						// Both gravado and exento must be non-null for the add.
						BigDecimal total = percepcion.getImporteGravado().add(percepcion.getImporteExento());
						if (map.containsKey(filtroPercepcion.getIdCuentaContable())) {
							BigDecimal sumatoria = map.get(filtroPercepcion.getIdCuentaContable()).add(total);
							map.put(filtroPercepcion.getIdCuentaContable(), sumatoria);
						} else {
							map.put(filtroPercepcion.getIdCuentaContable(), total);
						}
					}
				}
			}
		}
	}

	/**
	 * Método que acumula por cuenta contable el importe de los otros pagos
	 * 
	 * @param map
	 * @param otrosPagos
	 * @param session
	 */
	private void getCuentasOtrosPagos(HashMap<Integer, BigDecimal> map, ArrayList<CfdOtroPagoTO> otrosPagos,
			DBSessionTO session) {
		// Same two-step lookup as the percepciones helper, using the otro pago type key and
		// concept key. The amount added is getImporte alone, so otros pagos that share an account
		// are summed into one entry.
		ConceptoOtroPagoBLImp otroPagoBL = new ConceptoOtroPagoBLImp();
		TipoOtroPagoBLImp tipoOtroPago = new TipoOtroPagoBLImp();
		if (!generalUtils.listIsEmpty(otrosPagos)) {
			ConceptoOtroPagoTO filtroOtroPago = null;
			TipoOtroPagoTO filtroTipo = null;
			for (CfdOtroPagoTO otroPago : otrosPagos) {
				filtroOtroPago = new ConceptoOtroPagoTO();
				filtroTipo = new TipoOtroPagoTO();
				filtroTipo.setClave(otroPago.getTipoOtroPago());
				filtroTipo.setVersion(version.getVersionInt());
				ArrayList<TipoOtroPagoTO> tipos = tipoOtroPago.getByEntity(filtroTipo, session);
				if (!generalUtils.listIsEmpty(tipos)) {
					filtroTipo = tipos.get(0);
				}
				filtroOtroPago.setIdTipoOtroPago(filtroTipo.getIdTipoOtroPago());
				filtroOtroPago.setClave(otroPago.getClave());
				filtroOtroPago.setVersion(version.getVersionInt());
				ArrayList<ConceptoOtroPagoTO> otrosPagosConsulta = otroPagoBL.getByEntity(filtroOtroPago,
						session);
				if (!generalUtils.listIsEmpty(otrosPagosConsulta)) {
					filtroOtroPago = otrosPagosConsulta.get(0);
					if (filtroOtroPago.getIdCuentaContable() != null
							&& filtroOtroPago.getIdCuentaContable() > 0) {
						BigDecimal total = otroPago.getImporte();
						if (map.containsKey(filtroOtroPago.getIdCuentaContable())) {
							BigDecimal sumatoria = map.get(filtroOtroPago.getIdCuentaContable()).add(total);
							map.put(filtroOtroPago.getIdCuentaContable(), sumatoria);
						} else {
							map.put(filtroOtroPago.getIdCuentaContable(), total);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Método que acumula por cuenta contable el importe de las deducciones
	 * 
	 * @param map
	 * @param deducciones
	 * @param session
	 */
	private void getCuentasDeducciones(HashMap<Integer, BigDecimal> map, ArrayList<CfdConceptoNominaTO> deducciones,
			DBSessionTO session) {
		// Accumulates gravado plus exento per concept account, as the percepciones helper does. In
		// addition, when the concept's account equals one of the three special accounts, it
		// creates an employee sub-account and links it to the employee and the concept through
		// CuentaEmpleadoBLImp. The amount still goes to the concept's account.
		ConceptoDeduccionBLImp deduccionBL = new ConceptoDeduccionBLImp();
		TipoDeduccionBLImp tipoDeduccion = new TipoDeduccionBLImp();

		if (!generalUtils.listIsEmpty(deducciones)) {
			ConceptoDeduccionTO filtroDeduccion = null;
			TipoDeduccionTO filtroTipo = null;
			for (CfdConceptoNominaTO deduccion : deducciones) {
				filtroDeduccion = new ConceptoDeduccionTO();
				filtroTipo = new TipoDeduccionTO();
				filtroTipo.setClave(deduccion.getTipo());
				filtroTipo.setVersion(version.getVersionInt());
				ArrayList<TipoDeduccionTO> tipos = tipoDeduccion.getByEntity(filtroTipo, session);
				if (!generalUtils.listIsEmpty(tipos)) {
					filtroTipo = tipos.get(0);
				}
				filtroDeduccion.setIdTipoDeduccion(filtroTipo.getIdTipoDeduccion());
				filtroDeduccion.setClave(deduccion.getClave());
				filtroDeduccion.setVersion(version.getVersionInt());
				ArrayList<ConceptoDeduccionTO> deduccionesConsulta = deduccionBL.getByEntity(filtroDeduccion, session);
				if (!generalUtils.listIsEmpty(deduccionesConsulta)) {
					filtroDeduccion = deduccionesConsulta.get(0);
					if (filtroDeduccion.getIdCuentaContable() != null
							&& filtroDeduccion.getIdCuentaContable() > 0) {
						Integer idCuentaEspecial = 0;
						Integer idCuentaContable = 0;
						// The deduction's account is compared with the three special accounts. A
						// special account whose lookup returned null is skipped.
						if (cuentaFuncionarios != null && filtroDeduccion.getIdCuentaContable().equals(cuentaFuncionarios.getIdCuenta())) {
							// Only the first matching special account is used, checked in the
							// order shown.
							idCuentaEspecial = cuentaFuncionarios.getIdCuentaEspecial();
						} else if (cuentaPensionAlimenticia != null && filtroDeduccion.getIdCuentaContable()
								.equals(cuentaPensionAlimenticia.getIdCuenta())) {
							idCuentaEspecial = cuentaPensionAlimenticia.getIdCuentaEspecial();
						} else if (cuentaPromobien != null && filtroDeduccion.getIdCuentaContable().equals(cuentaPromobien.getIdCuenta())) {
							idCuentaEspecial = cuentaPromobien.getIdCuentaEspecial();
						}
						// idCuentaEspecial stays 0 when no special account matched, so no account
						// is created. When one does match, empleado must be non-null, or
						// getNombreCompleto throws.
						if (idCuentaEspecial > 0) {
							idCuentaContable = generaCuentaEmpleadoByCuentaEspecial(empleado.getNombreCompleto(),
									idCuentaEspecial, session);
						}
						// Runs once for every matching deduction on every receipt, inserting a new
						// CuentaEmpleadoTO each time.
						if (idCuentaContable != 0) {
							CuentaEmpleadoTO cuenta = new CuentaEmpleadoTO();
							cuenta.setIdEmpleado(empleado.getIdEmpleado());
							cuenta.setTipo(CfdConceptoNominaTO.DEDUCCION);
							cuenta.setIdConcepto(filtroDeduccion.getIdConceptoDeduccion());
							cuenta.setIdCuentaContable(idCuentaContable);
							CuentaEmpleadoBLImp bl = new CuentaEmpleadoBLImp();
							bl.insert(cuenta, session);
						}
						// The map key is the concept's account, not idCuentaContable, so the
						// created employee account receives no movement here.
						BigDecimal total = deduccion.getImporteGravado().add(deduccion.getImporteExento());
						if (map.containsKey(filtroDeduccion.getIdCuentaContable())) {
							BigDecimal sumatoria = map.get((filtroDeduccion.getIdCuentaContable())).add(total);
							map.put(filtroDeduccion.getIdCuentaContable(), sumatoria);
						} else {
							map.put(filtroDeduccion.getIdCuentaContable(), total);
						}
					}
				}
			}
		}
	}

	/**
	 * Creates an accounting account under a special account, named after the employee, through
	 * CuentaContableBLImp.insertAutomatico, and returns its id. When the special account is not
	 * found or lacks a positive account id, the untouched ResultadoWS is read instead. A getValor
	 * of 0 is returned as 0, which the caller treats as no account created.
	 */
	private Integer generaCuentaEmpleadoByCuentaEspecial(String nombreEmpleado, Integer idCuentaEspecial,
			DBSessionTO session) {
		Integer idCuentaContable = 0;
		CuentaEspecialBLImp cuentaEBL = new CuentaEspecialBLImp();
		CuentaEspecialTO cuentaEspecial = cuentaEBL.getById(idCuentaEspecial, session);
		ResultadoWS resultadoCC = new ResultadoWS();
		if (cuentaEspecial != null && cuentaEspecial.getIdCuenta() > 0) {
			CuentaContableBLImp cuentaCBL = new CuentaContableBLImp();
			resultadoCC = cuentaCBL.insertAutomatico(cuentaEspecial, nombreEmpleado, false, session);
		}
		idCuentaContable = resultadoCC.getValor() != 0 ? resultadoCC.getValor() : 0;
		return idCuentaContable;
	}

	/**
	 * metodo para obtener el importe por horas extra
	 * 
	 * @param horasExtra ArrayList<CfdHorasExtraTO>
	 * @return BigDecimal
	 */
	private BigDecimal getImporteHorasExtra(ArrayList<CfdHorasExtraTO> horasExtra) {
		// Adds up importePagado over every overtime entry. An empty list gives zero, and a null
		// importePagado would make add throw.
		BigDecimal resultado = BigDecimal.ZERO;
		if (!generalUtils.listIsEmpty(horasExtra)) {
			for (CfdHorasExtraTO item : horasExtra) {
				resultado = resultado.add(item.getImportePagado());
			}
		}

		return resultado;
	}

	/**
	 * metodo para obtener el importe por incapacidades
	 * 
	 * @param incapacidades ArrayList<CfdIncapacidadTO>
	 * @return BigDecimal
	 */
	private BigDecimal getImporteIncapacidades(ArrayList<CfdIncapacidadTO> incapacidades) {
		// Adds up descuento over every incapacity entry. As with overtime, an empty list gives
		// zero.
		BigDecimal resultado = BigDecimal.ZERO;
		if (!generalUtils.listIsEmpty(incapacidades)) {
			for (CfdIncapacidadTO item : incapacidades) {
				resultado = resultado.add(item.getDescuento());
			}
		}

		return resultado;
	}
}
