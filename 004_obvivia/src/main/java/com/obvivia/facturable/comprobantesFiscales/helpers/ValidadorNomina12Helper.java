/*
 * Validates one payroll complement together with the employee, company, branch and payment-account
 * data, and returns a result holding a pass/fail flag, a status id and the accumulated Spanish
 * error messages. validar runs a fixed chain of private checks; each appends to the shared message
 * list and returns its own Boolean, and every check is evaluated before the results are combined,
 * so one run reports every problem found. The perception, deduction and other-payment checks
 * record the first entry of certain types, set inclusion flags and accumulate totals in fields;
 * later checks read those fields, so the dependent checks run only when flagged and
 * validaEntidadSNCF reads totals set by validaTotales. No field is ever reset, so an instance
 * carries its flags, totals and messages into any later call.
 */
package com.obvivia.facturable.comprobantesFiscales.helpers;

import com.obvivia.facturable.admin.to.CodigoPostalTO;
import com.obvivia.facturable.comprobantesFiscales.utilities.RFCUtil;
import com.obvivia.facturable.comprobantesFiscales.vo.EmpresaEdicionVO;
import com.obvivia.facturable.cuentasPago.to.CuentaPagoTO;
import com.obvivia.facturable.empresa.to.BancoTO;
import com.obvivia.facturable.empresa.to.EstadoTO;
import com.obvivia.facturable.empresa.to.RegimenFiscalTO;
import com.obvivia.facturable.empresa.to.SucursalTO;
import com.obvivia.facturable.io.ValidacionNominaVO;
import com.obvivia.facturable.nomina.enums.ClaveTipoPercepcion;
import com.obvivia.facturable.nomina.enums.EstatusValidacionNomina;
import com.obvivia.facturable.nomina.enums.TipoNomina;
import com.obvivia.facturable.nomina.enums.TipoOrigenRecurso;
import com.obvivia.facturable.nomina.to.DeduccionTO;
import com.obvivia.facturable.nomina.to.EmpleadoSubcontratanteTO;
import com.obvivia.facturable.nomina.to.JubilacionPensionRetiroTO;
import com.obvivia.facturable.nomina.to.SeparacionIndemnizacionTO;
import com.obvivia.facturable.nomina.vo.AccionOTituloVO;
import com.obvivia.facturable.nomina.vo.DatosOtroPagoVO;
import com.obvivia.facturable.nomina.vo.DeduccionVO;
import com.obvivia.facturable.nomina.vo.EmpleadoAseguradoVO;
import com.obvivia.facturable.nomina.vo.EntidadSNCFVO;
import com.obvivia.facturable.nomina.vo.HoraExtraVO;
import com.obvivia.facturable.nomina.vo.IncapacidadVO;
import com.obvivia.facturable.nomina.vo.OtroPagoVO;
import com.obvivia.facturable.nomina.vo.PercepcionVO;
import com.obvivia.facturable.nomina.vo.Tupla;
import com.obvivia.facturable.nomina.vo.complemento.NominaComplementoVO;
import com.obvivia.facturable.toolkit.config.FacturableProperties;
import com.obvivia.facturable.toolkit.utilities.DateUtils;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;
import com.obvivia.facturable.toolkit.validators.PatternValidator;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;

/**
 * Holds per-run state in instance fields, so results depend on which validation methods have
 * already run on the same instance.
 */
public class ValidadorNomina12Helper {	
	
	/**
	 * Perception type keys allowed only in an extraordinary payroll and forbidden in an ordinary
	 * one; filled once by the constructor and read by validaPercepciones.
	 */
	private final HashSet<String> clavesPercepcionesNominaExtraordinaria = new HashSet<>();
	/**
	 * Contract-type key/description pairs. Keys 01 to 08 require a wage-type regime and employer
	 * registration data, while 09, 10 and 99 require one of the assimilated or other regimes.
	 */
	private final Tupla CONTRATO_TIEMPO_INDETERMINADO = new Tupla("01", "Contrato de trabajo por tiempo indeterminado");
	private final Tupla CONTRATO_OBRA_DETERMINADA = new Tupla("02", "Contrato de trabajo para obra determinada");
	private final Tupla CONTRATO_TIEMPO_DETERMINADO = new Tupla("03", "Contrato de trabajo por tiempo determinado");
	private final Tupla CONTRATO_TEMPORADA = new Tupla("04", "Contrato de trabajo por temporada");
	private final Tupla CONTRATO_PRUEBA = new Tupla("05", "Contrato de trabajo sujeto a prueba");
	private final Tupla CONTRATO_CAPACITACION_INICIAL = new Tupla("06", "Contrato de trabajo con capacitación inicial");
	private final Tupla CONTRATO_PAGO_HORA_LABORADA = new Tupla("07", "Modalidad de contratación por pago de hora laborada");
	private final Tupla CONTRATO_COMISION_LABORAL = new Tupla("08", "Modalidad de trabajo por comisión laboral");
	private final Tupla CONTRATO_NO_EXISTE_RELACION_TRABAJO = new Tupla("09", "Modalidades de contratación donde no existe relación de trabajo");
	private final Tupla CONTRATO_JUBILACION_PENSION_RETIRO = new Tupla("10", "Jubilación, pensión, retiro.");
	private final Tupla CONTRATO_OTRO = new Tupla("99", "Otro contrato");
	
	/**
	 * Employee regime key/description pairs; the key is compared with the employee's regime string
	 * and print() supplies the text shown in error messages.
	 */
	private final Tupla REGIMEN_SUELDO = new Tupla("02", "Sueldos");
	private final Tupla REGIMEN_JUBILADO = new Tupla("03", "Jubilados");
	private final Tupla REGIMEN_PENSIONADO = new Tupla("04", "Pensionados");
	private final Tupla REGIMEN_ASIMILADO_MIEMBRO_SOCIEDAD_COOPERATIVA_PRODUCCION = new Tupla("05", "Asimilados Miembros Sociedades Cooperativas Produccion");
	private final Tupla REGIMEN_ASIMILADO_INTEGRANTE_SOCIEDAD_ASOCIACION_CIVIL = new Tupla("06", "Asimilados Integrantes Sociedades Asociaciones Civiles");
	private final Tupla REGIMEN_ASIMILADO_MIEMBRO_CONSEJO = new Tupla("07", "Asimilados Miembros consejos");
	private final Tupla REGIMEN_ASIMILADO_COMISIONISTA = new Tupla("08", "Asimilados comisionistas");
	private final Tupla REGIMEN_ASIMILADO_HONORARIO = new Tupla("09", "Asimilados Honorarios");
	private final Tupla REGIMEN_ASIMILADO_ACCION = new Tupla("10", "Asimilados acciones");
	private final Tupla REGIMEN_ASMILADO_OTRO = new Tupla("11", "Asimilados otros");
	private final Tupla REGIMEN_OTRO = new Tupla("99", "Otro Regimen");
	
	/**
	 * Upper bound for the number of paid days; a value above it is rejected, and a value equal to
	 * it passes.
	 */
	private final BigDecimal MAX_DIAS_PAGADOS = new BigDecimal("5490.000");

	/**
	 * Accepted lengths of the employee payment account: a CLABE must have exactly 18 characters,
	 * and any other account must have one of the four remaining lengths.
	 */
	private final int NUM_CARACETERES_CELULAR = 10;
	private final int NUM_CARACTERES_CUENTA_BANCARIA = 11;
	private final int NUM_CARACTERES_CUENTA_TARJETA_SERVICIOS = 16;
	private final int NUM_CARACETERES_CUENTA_TARJETA_DEBITO = 15;
	private final int NUM_CARACETRES_CUENTA_CLABE = 18;

	/**
	 * Periodicity key that an ordinary payroll may not use.
	 */
	private final Tupla OTRA_PERIODICIDAD = new Tupla("99", "Otra Periodicidad");
	
	/**
	 * Perception types that trigger extra checks: 014 enables the incapacity cross-check, and 019
	 * enables the overtime-data check.
	 */
	private final Tupla PERCEPCION_SUBSIDIO_POR_INCAPACIDAD = new Tupla("014", "Subsidios por incapacidad");
	private final Tupla PERCEPCION_HORAS_EXTRA = new Tupla("019", "Horas Extra");
	
	/**
	 * Deduction types with special handling: 002 is summed as withheld tax, and 006 enables the
	 * incapacity cross-check.
	 */
	private final Tupla DEDUCCION_INCAPACIDAD = new Tupla("006", "Descuento por incapacidad");
	private final Tupla DEDUCCION_ISR = new Tupla("002", "ISR");
	
	/**
	 * Other-payment type keys that enable the employment-subsidy check and the
	 * balance-compensation check.
	 */
	private final String OP_SUBSIDIO_AL_EMPLEADO = "002";
	private final String OP_APLICACION_SALDO_FAVOR_COMPENSACION_ANUAL = "004";
	
	/**
	 * Set to true by the list checks when a matching entry appears; validar uses each flag to
	 * decide whether to run the matching detailed check.
	 */
	private Boolean incluirDatosSeparacionIndemnizacion = false;
	private Boolean incluirDatosJubilacionPensionRetiro = false;
	private Boolean incluirDatosAccionesOTitulos = false;
	private Boolean incluirDatosHorasExtra = false;
	private Boolean incluirDatosSubsidioAlEmpleo = false;
	private Boolean incluirDatosCompensacionSaldoAFavor = false;
	private Boolean incluirDatosIncapacidades = false;
	
	/**
	 * The first incapacity-discount deduction and the first incapacity-subsidy perception;
	 * validaIncapacidades compares each one with the summed incapacity amounts.
	 */
	private DeduccionTO deduccionDescuentoPorIncapacidad = null;
	private PercepcionVO percepcionSubsidioPorIncapacidad = null;

	/**
	 * The first perception of each retirement, stock and separation type; the detailed checks read
	 * its type and concept when they build messages.
	 */
	private PercepcionVO jubilacionPensionRetiro = null;
	private PercepcionVO accionesOTitulos = null;
	private PercepcionVO separacionIndemnizacion = null;
	
	/**
	 * The first subsidy and balance-compensation other payments; their concept and amount are used
	 * by the matching detailed checks.
	 */
	private OtroPagoVO subsidioAlEmpleo = null;
	private OtroPagoVO compensacionSaldoAFavor = null;
	
	private GeneralUtils generalUtils = new GeneralUtils();
	
	/**
	 * Gross perception sums split into three buckets by validaPercepciones; validaTotales adds the
	 * three back together.
	 */
	private BigDecimal totalSueldos = new BigDecimal("0.00");
	private BigDecimal totalSeparacionIndeminizacion = BigDecimal.ZERO;
	private BigDecimal totalJubilacionPensionRetiro = BigDecimal.ZERO;
	
	/**
	 * These stay null when the matching list is empty. Every reader substitutes zero.
	 */
	private BigDecimal totalPercepciones = null;
	private BigDecimal totalOtrosPagos = null;

	/**
	 * Sum of every deduction other than ISR. It starts at zero, unlike the ISR total, which is
	 * created only when the first ISR deduction appears.
	 */
	private BigDecimal totalOtrasDeducciones = new BigDecimal("0.00");
	private BigDecimal totalImpuestosRetenidos = null;
	
	/**
	 * Maximum years of service accepted for a separation or indemnity.
	 */
	private int MAX_ANIOS_SERVICIO = 75;
	
	/**
	 * Collects every error message from every check, in the order the checks run; validar attaches
	 * this list to the result.
	 */
	private ArrayList<String> mensajesErrores = new ArrayList<>();
	
	/**
	 * The extraordinary-only perception keys must be loaded before validaPercepciones runs, so the
	 * constructor fills them.
	 */
	public ValidadorNomina12Helper() {
		llenaClavesPercepcionesNominaExtraordinaria();
	}
	
	/**
	 * Runs every check and combines the results. Order matters: validaPercepciones,
	 * validaDeducciones and validaOtrosPagos set the flags and totals that the later checks read.
	 */
	public ValidacionNominaVO validar(
			TipoNomina tipoNomina,
			NominaComplementoVO complemento,
			CuentaPagoTO cuentaPago,
			BancoTO banco,
			EmpleadoAseguradoVO empleado,
			EmpresaEdicionVO empresa,
			RegimenFiscalTO regimenFiscal,
			SucursalTO sucursal,
			CodigoPostalTO codigoPostalSucursal,
			EstadoTO estadoServicio,
			AccionOTituloVO acciones,
			SeparacionIndemnizacionTO separacion,
			JubilacionPensionRetiroTO jubilacion,
			DatosOtroPagoVO datosOtrosPago) {
		
		// The result object starts empty; only the employee name, the status, the validity flag
		// and the messages are set on it.
		ValidacionNominaVO validacion = new ValidacionNominaVO();
		
		// In debug mode this overwrites the RFC on the caller's own company and employee objects,
		// so every RFC check below sees that fixed value.
		if(FacturableProperties.INSTANCE.DEBUG) {
			empresa.setRfc("TEST010203AL3");
			empleado.getEmpleado().setRfc("TEST010203AL3");
		}
		
		// The name is stored even when validation fails, so each message list can be tied to an
		// employee.
		String nombreEmpleado = getNombreEmpleado(empleado);
		validacion.setEmpleado(nombreEmpleado);
		
		// Each check is stored in its own variable instead of being chained with &&, so every
		// check runs and adds its messages even after an earlier one fails.
		Boolean validacionCuentaPago = validaCuentaPago(cuentaPago, banco);
		Boolean validacionEmpleado = validaEmpleado(tipoNomina, empleado, estadoServicio, empresa.getRegistroPatronal());
		Boolean validacionEmpresa = validaEmpresa(empresa, regimenFiscal);
		Boolean validacionSucursal = validaSucursal(sucursal, codigoPostalSucursal);
		// Must run before the incapacity, overtime, retirement, separation and stock checks,
		// because it sets the flags and records the perceptions those checks use.
		Boolean validaPercepciones = validaPercepciones(tipoNomina, complemento.getPercepciones());
		Boolean validaDeducciones = validaDeducciones(complemento.getDeducciones());
		
		// Flagged by a 014 perception or a 006 deduction; without either one, the incapacity list
		// is not examined at all.
		Boolean validaIncapacidades = true;
		if(incluirDatosIncapacidades) {
			validaIncapacidades = validaIncapacidades(complemento.getIncapacidades());
		}
		
		Boolean validaHorasExtra = true;
		if(incluirDatosHorasExtra) {
			validaHorasExtra = validaHorasExtra(complemento.getHorasExtra());
		}
		
		Boolean validaJubilacionPensionRetiro = true;
		if(incluirDatosJubilacionPensionRetiro) {
			validaJubilacionPensionRetiro = validaJubilacionPensionRetiro(jubilacion);
		}
		
		Boolean validaSeparacionIndemnizacion = true;
		if(incluirDatosSeparacionIndemnizacion) {
			validaSeparacionIndemnizacion = validaSeparacionIndemnizacion(separacion);
		}
		
		
		Boolean validaAccionesOTitulos = true;
		if(incluirDatosAccionesOTitulos) {
			validaAccionesOTitulos = validaAccionesOTitulos(acciones);
		}
		
		// Must run before the balance-compensation and subsidy checks, because it records the
		// payments they read and sets their flags.
		Boolean validaOtrosPagos = validaOtrosPagos(complemento.getOtrosPagos());
		
		Boolean validaCompensacionSaldoAFavor = true;
		if(incluirDatosCompensacionSaldoAFavor) {
			validaCompensacionSaldoAFavor = validaCompensacionSaldoAFavor(datosOtrosPago);
		}
		
		Boolean validaSubsidioAlEmpleado = true;
		if(incluirDatosSubsidioAlEmpleo) {
			validaSubsidioAlEmpleado = validaSubsidioAlEmpleo(datosOtrosPago);
		}
		
		// Depends on the sums built by validaPercepciones, validaDeducciones and validaOtrosPagos,
		// so it must follow all three.
		Boolean validaTotales = validaTotales(complemento.getPercepciones(), complemento.getDeducciones());
		
		Boolean validaGeneralNomina = validaDatosGeneralNomina(complemento, empleado);
				
		// Reads totalPercepciones, which is set only inside validaTotales, so this call must
		// follow it.
		Boolean validaEntidadSNCF = validaEntidadSNCF(complemento.getSncf());
		
		Boolean validaSubcontratacion = validaSubcontratacion(complemento.getSubcontrataciones());
		
		// Every check has already run, so this only combines the stored results; one false result
		// marks the whole payroll invalid.
		Boolean nominaValida = validacionCuentaPago
				&& validacionEmpleado
				&& validacionEmpresa
				&& validacionSucursal 
				&& validaPercepciones 
				&& validaDeducciones
				&& validaIncapacidades
				&& validaHorasExtra
				&& validaJubilacionPensionRetiro
				&& validaSeparacionIndemnizacion
				&& validaAccionesOTitulos
				&& validaCompensacionSaldoAFavor
				&& validaSubsidioAlEmpleado
				&& validaOtrosPagos
				&& validaTotales
				&& validaGeneralNomina
				&& validaEntidadSNCF
				&& validaSubcontratacion;

		
		// The status id and the Boolean flag both reflect the same combined result.
		if(nominaValida) {
			validacion.setIdEstatus(EstatusValidacionNomina.CORRECTA.getIdEstatus());
		} else {
			validacion.setIdEstatus(EstatusValidacionNomina.ERROR.getIdEstatus());
		}
		
		validacion.setValida(nominaValida);
		// The messages come from all checks, including those whose results passed, because only
		// failing checks add messages.
		validacion.setMensajes(mensajesErrores);
				
		return validacion;
	}
	
	/**
	 * Joins first name, paternal surname and maternal surname with single spaces.
	 */
	private String getNombreEmpleado(EmpleadoAseguradoVO empleado) {
		
		String nombre = empleado.getEmpleado().getNombre();
		String apPaterno = empleado.getEmpleado().getApellidoPaterno();
		String apMaterno = empleado.getEmpleado().getApellidoMaterno();
		
		// String concatenation turns a null part into the text "null" instead of failing.
		return nombre + " " + apPaterno + " " + apMaterno;
		
	}
	
	/**
	 * Returns true without adding a message when no payment account is registered. Otherwise the
	 * CLABE takes precedence, then a plain account with a bank, and any other combination is
	 * reported as incomplete.
	 */
	private Boolean validaCuentaPago(CuentaPagoTO cuentaPago, BancoTO banco) {
		
		Boolean valido = true;
		
		// The account counts as unregistered when the account object is null, or when the CLABE is
		// missing, the account number is empty and the bank id is null or not positive.
		if(cuentaPago == null 
				|| ((cuentaPago.getClabe() == null || cuentaPago.getClabe().isEmpty())
				&& cuentaPago.getCuentaPago().isEmpty()
				&& (cuentaPago.getIdBanco() == null 
				|| cuentaPago.getIdBanco() <= 0))) {
			
			// Si no se ha registrado la cuenta de pago del empleado
			// se obvia la validación.
			return valido;
		}
		
		// A non-empty CLABE is validated alone, and any plain account number is then ignored. For
		// example, a CLABE of 17 characters fails even when a valid account number is also
		// present.
		if(cuentaPago.getClabe() != null 
				&& !cuentaPago.getClabe().isEmpty()) {
			if(NUM_CARACETRES_CUENTA_CLABE != cuentaPago.getClabe().length()) {
				valido = false;
				mensajesErrores.add("La cuenta CLABE configurada del empleado debe ser de 18 caracteres");
			}
		} else if(cuentaPago.getCuentaPago() != null
				&& !cuentaPago.getCuentaPago().isEmpty()
				&& banco != null) { 
			// Accepts lengths 10, 11, 15 and 16. For example, a 12-character account makes all
			// four comparisons differ and is rejected.
			if(NUM_CARACETERES_CELULAR != cuentaPago.getCuentaPago().length()
					&& NUM_CARACTERES_CUENTA_BANCARIA != cuentaPago.getCuentaPago().length()
					&& NUM_CARACETERES_CUENTA_TARJETA_DEBITO != cuentaPago.getCuentaPago().length()
					&& NUM_CARACTERES_CUENTA_TARJETA_SERVICIOS != cuentaPago.getCuentaPago().length()) {
				valido = false;
				mensajesErrores.add("La cuenta bancaria del empleado debería "
						+ "ser de 10 caracteres para número de celular, 11 caraceteres "
						+ "para una cuenta bancaria, 15 caraceteres para tarjeta de débito, "
						+ "crédito o"
						+ "16 caracteres para una tarjeta de servicios");
			}
		} else {
			// Reached when there is no CLABE and either the account number or the bank is missing,
			// such as an account number with no bank record.
			valido = false;
			mensajesErrores.add("La información de cuenta de pago del cliente está incompleta. "
					+ "Se necesita registrar la cuenta CLABE o la cuenta bancaria/tarjeta de débito, "
					+ "crédito o servicio/número de teléfono celular y el banco del empleado");;
		}
		
		return valido;
	}
	
	/**
	 * Checks the required employee fields, CURP and RFC format, the periodicity allowed for the
	 * payroll type, and whether the regime matches the contract type. For contracts 01 to 08 it
	 * also requires the employer registration and the insured-worker data.
	 */
	private Boolean validaEmpleado(
			TipoNomina tipoNomina, 
			EmpleadoAseguradoVO empleado, 
			EstadoTO estadoServicio,
			String registroPatronalEmpresa) {
		
		Boolean valida = true;
		
		// The missing-value checks do not stop the method, so one employee can produce several
		// messages.
		if(empleado.getPeriodicidad() == null 
				|| empleado.getPeriodicidad().isEmpty()) {
			valida = false;
			mensajesErrores.add("La periodicidad del empleado es requerida");
		}
		
		if(empleado.getTipoContrato() == null 
				|| empleado.getTipoContrato().isEmpty()) {
			valida = false;
			mensajesErrores.add("El tipo de contrato del empleado es requerido");
		}
		
		// A missing CURP and a malformed CURP produce different messages; only a present value is
		// tested against the pattern.
		if(empleado.getEmpleado().getCurp() != null 
				&& !empleado.getEmpleado().getCurp().isEmpty()) {
			if(!PatternValidator.validaCURP(empleado.getEmpleado().getCurp())) {
				valida = false;
				mensajesErrores.add("La CURP "
						+ "(" + empleado.getEmpleado().getCurp() + ") "
						+ "del empleado es inválida. Debe cumplirse con el "
						+ "patrón " + PatternValidator.CURP);
			}
		} else {
			valida = false;
			mensajesErrores.add("La CURP del empleado es requerida");
		}
	
		// An RFC can fail both the legal-entity test and the pattern test, which adds two
		// messages.
		if(empleado.getEmpleado().getRfc() != null 
				&& !empleado.getEmpleado().getRfc().isEmpty()) {
			
			if(RFCUtil.isPersonaMoral(empleado.getEmpleado().getRfc())) {
				valida = false;
				mensajesErrores.add("El rfc del empleado debe ser de persona física");
			}
			
			if(!PatternValidator.validaRFC(empleado.getEmpleado().getRfc(), true)) {
				valida = false;
				mensajesErrores.add("El RFC "
						+ "(" + empleado.getEmpleado().getRfc() + ") "
								+ "del empleado es inválido. "
								+ "Debe cumplirse con el patrón: "
								+ PatternValidator.RFC_PERSONA_FISICA);
			}
		} else {
			valida = false;
			mensajesErrores.add("El RFC del empleado es requerido");
		}
		
		// Only the ordinary payroll type restricts periodicity; an extraordinary payroll may use
		// key 99.
		if(TipoNomina.ORDINARIA == tipoNomina
				&& OTRA_PERIODICIDAD.getClave().equals(empleado.getPeriodicidad())) {
			valida = false;
			mensajesErrores.add("Si la nómina es Ordinaria, la periodicidad del empleado "
					+ "no puede ser " + OTRA_PERIODICIDAD.print()) ;
		}
		
		// Only the presence of the service location is checked here.
		if(estadoServicio == null) {
			valida = false;
			mensajesErrores.add("El lugar de servicio del empleado es requerido");
		}
		
		if(empleado.getRegimen() == null
				|| empleado.getRegimen().isEmpty()) {
			valida = false;
			mensajesErrores.add("El régimen del empleado es requerido");
		}
		
		// Stays true when the contract type is outside both groups, for example null or an unknown
		// key, so no regime check applies in that case.
		Boolean tipoRegimenValido = true;
		
		// First branch: the contract is not one of 01 to 08. Within it, only 09, 10 and 99 are
		// checked against regimes 05 to 11 and 99.
		if(!CONTRATO_TIEMPO_INDETERMINADO.getClave().equals(empleado.getTipoContrato()) 
				&& !CONTRATO_OBRA_DETERMINADA.getClave().equals(empleado.getTipoContrato())
				&& !CONTRATO_TIEMPO_DETERMINADO.getClave().equals(empleado.getTipoContrato())
				&& !CONTRATO_TEMPORADA.getClave().equals(empleado.getTipoContrato())
				&& !CONTRATO_PRUEBA.getClave().equals(empleado.getTipoContrato())
				&& !CONTRATO_CAPACITACION_INICIAL.getClave().equals(empleado.getTipoContrato())
				&& !CONTRATO_PAGO_HORA_LABORADA.getClave().equals(empleado.getTipoContrato())
				&& !CONTRATO_COMISION_LABORAL.getClave().equals(empleado.getTipoContrato())) {
			// For example, contract 09 with regime 02 fails here, while contract 09 with regime 09
			// passes.
			if(CONTRATO_NO_EXISTE_RELACION_TRABAJO.getClave().equals(empleado.getTipoContrato())
					|| CONTRATO_JUBILACION_PENSION_RETIRO.getClave().equals(empleado.getTipoContrato())
					|| CONTRATO_OTRO.getClave().equals(empleado.getTipoContrato())) {
				tipoRegimenValido = REGIMEN_ASIMILADO_MIEMBRO_SOCIEDAD_COOPERATIVA_PRODUCCION.getClave().equals(empleado.getRegimen())
						|| REGIMEN_ASIMILADO_INTEGRANTE_SOCIEDAD_ASOCIACION_CIVIL.getClave().equals(empleado.getRegimen())
						|| REGIMEN_ASIMILADO_MIEMBRO_CONSEJO.getClave().equals(empleado.getRegimen())
						|| REGIMEN_ASIMILADO_COMISIONISTA.getClave().equals(empleado.getRegimen())
						|| REGIMEN_ASIMILADO_HONORARIO.getClave().equals(empleado.getRegimen())
						|| REGIMEN_ASIMILADO_ACCION.getClave().equals(empleado.getRegimen())
						|| REGIMEN_ASMILADO_OTRO.getClave().equals(empleado.getRegimen())
						|| REGIMEN_OTRO.getClave().equals(empleado.getRegimen());
				if(!tipoRegimenValido) {
					valida = false;
					mensajesErrores.add("El régimen "
							+ getRegimenEmpleadoTextoError(empleado.getRegimen()) 
							+ " del empleado es inválido. Para el tipo de contrato "
							+ getContratoTextoError(empleado.getTipoContrato()) 
							+ " el tipo de régimen debe ser: " 
							+ REGIMEN_ASIMILADO_MIEMBRO_SOCIEDAD_COOPERATIVA_PRODUCCION.print() + ", "
							+ REGIMEN_ASIMILADO_INTEGRANTE_SOCIEDAD_ASOCIACION_CIVIL.print() + ", "
							+ REGIMEN_ASIMILADO_MIEMBRO_CONSEJO.print() + ", "
							+ REGIMEN_ASIMILADO_COMISIONISTA.print() + ", "
							+ REGIMEN_ASIMILADO_HONORARIO.print() + ", "
							+ REGIMEN_ASIMILADO_ACCION.print() + ", "
							+ REGIMEN_ASMILADO_OTRO.print() + " o "
							+ REGIMEN_OTRO.print());
				}
			} 
		} else {
			// Contracts 01 to 08 accept only regimes 02, 03 and 04; for example, contract 01 with
			// regime 09 is rejected.
			tipoRegimenValido = REGIMEN_SUELDO.getClave().equals(empleado.getRegimen())
					|| REGIMEN_JUBILADO.getClave().equals(empleado.getRegimen())
					|| REGIMEN_PENSIONADO.getClave().equals(empleado.getRegimen());
			if(!tipoRegimenValido) {
				valida = false;
				mensajesErrores.add("El régimen "
						+ getRegimenEmpleadoTextoError(empleado.getRegimen()) 
						+ " del empleado  es inválido. Para el tipo de contrato "
						+ getContratoTextoError(empleado.getTipoContrato()) 
						+ " el tipo de régimen debe ser: " 
						+ REGIMEN_SUELDO.print() + ", "
						+ REGIMEN_JUBILADO.print() + " o "
						+ REGIMEN_PENSIONADO.print());
			}
		}
		
		// Si es uno de los tipos de contrato enlistados en el bloque if-else
		// entonces validamos que los campos de NSS, Fecha Inicio Relación
		// Laboral, Salario Diario, Salario Integrado, Riesgo de Puesto
		// y Registro Patronal de la empresa estén configurados
		
		if(CONTRATO_TIEMPO_INDETERMINADO.getClave().equals(empleado.getTipoContrato()) 
				|| CONTRATO_OBRA_DETERMINADA.getClave().equals(empleado.getTipoContrato())
				|| CONTRATO_TIEMPO_DETERMINADO.getClave().equals(empleado.getTipoContrato())
				|| CONTRATO_TEMPORADA.getClave().equals(empleado.getTipoContrato())
				|| CONTRATO_PRUEBA.getClave().equals(empleado.getTipoContrato())
				|| CONTRATO_CAPACITACION_INICIAL.getClave().equals(empleado.getTipoContrato())
				|| CONTRATO_PAGO_HORA_LABORADA.getClave().equals(empleado.getTipoContrato())
				|| CONTRATO_COMISION_LABORAL.getClave().equals(empleado.getTipoContrato())) {
			
			// Without the employer registration, only that single message is added and the
			// employee's social-security fields are not inspected.
			if(registroPatronalEmpresa != null 
					&& !registroPatronalEmpresa.isEmpty()) {
				Boolean datosEmpleadoCompletosParaTipoContrato = true;
				String mensaje = "Cuando el tipo de contrato del empleado es "
						+ getContratoTextoError(empleado.getTipoContrato())
						+ "los siguientes datos del empleado son requeridos: ";
					
				// A present social security number is checked against its pattern and reported
				// alone. A missing one is instead added to the combined list of missing fields
				// built in mensaje.
				if(empleado.getAsegurado().getNoSeguroSocial() != null
						&& !empleado.getAsegurado().getNoSeguroSocial().isEmpty()) {
					if(!PatternValidator.validaNSS(empleado.getAsegurado().getNoSeguroSocial())) {
						valida = false;
						mensajesErrores.add("El Número de Seguro Social ("+ empleado.getAsegurado().getNoSeguroSocial() + ") "
								+ "del empleado es inválido. Debe cumplirse con el patrón: "
								+ PatternValidator.NSS);
					}
				} else {
					datosEmpleadoCompletosParaTipoContrato = false;
					mensaje += "Número de Seguro Social, ";
				}
				
				if(empleado.getEmpleado().getFechaInicioRelacionLaboral() == null) {
					datosEmpleadoCompletosParaTipoContrato = false;
					mensaje += "Fecha de Inicio de Relación Laboral, ";
				}
				
				if(empleado.getRiesgoPuesto() == null
						|| empleado.getRiesgoPuesto().isEmpty()) {
					datosEmpleadoCompletosParaTipoContrato = false;
					mensaje += "Riesgo del Puesto, ";
				}
			
				if(empleado.getAsegurado().getSalarioDiario() == null) {
					datosEmpleadoCompletosParaTipoContrato = false;
					mensaje += "Salario Diario, ";
				}
				
				if(empleado.getAsegurado().getSalarioDiarioIntegrado() == null) {
					datosEmpleadoCompletosParaTipoContrato = false;
					mensaje += "Salario Diario Integrado ";
				}
			
				// All missing fields are reported together in one message.
				if(!datosEmpleadoCompletosParaTipoContrato) {
					valida = false;
					mensajesErrores.add(mensaje);
				}
			} else {
				// This message lists the eight contract types that require an employer
				// registration.
				valida = false;
				mensajesErrores.add("El registro patronal de la empresa es requerido "
						+ "para los tipos de contrato: "
						+ CONTRATO_TIEMPO_INDETERMINADO.print() + "," 
						+ CONTRATO_OBRA_DETERMINADA.print() + "," 
						+ CONTRATO_TIEMPO_DETERMINADO.print() + ", " 
						+ CONTRATO_TEMPORADA.print() + ", " 
						+ CONTRATO_PRUEBA.print() + ", " 
						+ CONTRATO_CAPACITACION_INICIAL.print() + ", "
						+ CONTRATO_PAGO_HORA_LABORADA.print() + " o "
						+ CONTRATO_COMISION_LABORAL.print());
			}
		}
		
		return valida;
	}
	
	/**
	 * The company's RFC decides whether it is treated as a natural person. Natural persons need a
	 * valid CURP, and the tax regime must allow the chosen person type.
	 */
	private Boolean validaEmpresa(EmpresaEdicionVO empresa, RegimenFiscalTO regimenFiscal) {
		Boolean valida = true;
		
		// The RFC is classified once here, and the result drives both checks below.
		Boolean isPersonaFisica = RFCUtil.isPersonaFisica(empresa.getRfc());
		
		if(isPersonaFisica) {
			if(empresa.getCurp() != null 
					&& !empresa.getCurp().isEmpty()) {
				if(!PatternValidator.validaCURP(empresa.getCurp())) {
					valida = false;
					mensajesErrores.add("La CURP (" + empresa.getCurp() +  ") " 
							+ "de la empresa es inválida. "
							+ "Se debe cumplir con el patrón: "
							+ PatternValidator.CURP);
				}
			} else {
				valida = false;
				mensajesErrores.add("La CURP es requerida para las empresas con RFC de Personas Físicas");
			}
		}
		
		// Every company gets exactly one of the two regime checks, depending on the RFC type.
		if(isPersonaFisica) {
			if(!regimenFiscal.getPersonaFisica()) {
				valida = false;
				mensajesErrores.add("El régimen fiscal de la empresa no aplica para personas físicas");
			}
		} else {
			if(!regimenFiscal.getPersonaMoral()) {
				valida = false;
				mensajesErrores.add("El regimen fiscal de la empresa no aplica para personas morales");
			}
		}
		
		return valida;
	}
	
	/**
	 * Passes only when the branch's postal code was found in the catalog lookup; the branch object
	 * is used only for the address shown in the message.
	 */
	private Boolean validaSucursal(SucursalTO sucursal, CodigoPostalTO codigoPostal) {
		Boolean valida = true;
		
		// A null lookup result and an empty postal code in the result both count as not found.
		if(codigoPostal == null
				|| codigoPostal.getCodigoPostal().isEmpty()) {
			valida = false;
			mensajesErrores.add("El código postal ("+ sucursal.getDireccion().getCodigoPostal() + ") " 
					+ "de la sucursal no se encuentra en el catálogo "
					+ "de códigos postales del SAT. Actualice el "
					+ "código postal de su sucursal.");
		}
		
		return valida;
	}
	
	/**
	 * Checks each perception's key, concept and amount, and whether its type is allowed for the
	 * payroll type. It records the first perception of each special type and splits the gross
	 * amounts into the three total buckets.
	 */
	private Boolean validaPercepciones(
			TipoNomina tipoNomina, 
			ArrayList<PercepcionVO> percepciones) {
		Boolean valida = true;
		
		// An empty or missing list passes and leaves every total and flag unchanged.
		if(!generalUtils.listIsEmpty(percepciones)) {

			for(PercepcionVO percepcion: percepciones) {
					
				// Each failed rule adds its own message, so a single perception can produce
				// several messages.
				if(!PatternValidator.validaClave(percepcion.getTo().getClave())) {
					valida = false;
					mensajesErrores.add("La clave (" + percepcion.getTo().getClave() + ") "
							+ "de la percepción " + percepcion.getTo().getConcepto()
							+ " es inválida. Se debe cumplir con el patrón: "
							+ PatternValidator.CLAVE_DEFAULT);
				}
				
				if(!PatternValidator.validaConcepto(percepcion.getTo().getConcepto())) {
					valida = false;
					mensajesErrores.add("La percepción con concepto "
							+ "(" + percepcion.getTo().getConcepto() + ") "
							+ "es inválida. Se debe cumplir con el patrón: "
							+ PatternValidator.CONCEPTO_DEFAULT);
				}
				
				// Only a sum of exactly zero is rejected. compareTo ignores scale, so 0.00 counts
				// as zero; a gravado of -10 with an exento of 10 is also rejected.
				if(BigDecimal.ZERO.compareTo(
							percepcion.getTo().getImporteGravado()
								.add(percepcion.getTo().getImporteExento())
						) == 0) {
					valida = false;
					mensajesErrores.add("La sumatoria de los importes "
							+ "gravado y exento de la percepción con concepto "
							+ "(" + percepcion.getTo().getConcepto() + ") "
							+ "debe ser mayor a 0");
				} 
				
				// Extraordinary payrolls accept only the five keys loaded by the constructor, and
				// ordinary payrolls reject them. Any other payroll type skips both checks.
				if(TipoNomina.EXTRAORDINARIA == tipoNomina
						&& !clavesPercepcionesNominaExtraordinaria.contains(percepcion.getTipo())) {
					valida = false;
					mensajesErrores.add("El tipo de percepción "
							+ percepcion.getTipo() 
							+ " no está permitido para la "
							+ tipoNomina.getNombre());
					
				} else if(TipoNomina.ORDINARIA == tipoNomina
						&& clavesPercepcionesNominaExtraordinaria.contains(percepcion.getTipo())){
					valida = false;
					mensajesErrores.add("El tipo de percepción "
							+ percepcion.getTipo() 
							+ " no está permitido para la "
							+ tipoNomina.getNombre());
				}
							
				// Only the first perception of each group is recorded for the later detailed
				// checks; later ones of the same group are counted but not stored.
				if(ClaveTipoPercepcion.PRIMA_ANTIGUEDAD.getClave().equals(percepcion.getTipo())
						|| ClaveTipoPercepcion.PAGO_SEPARACION.getClave().equals(percepcion.getTipo())
						|| ClaveTipoPercepcion.INDEMNIZACION.getClave().equals(percepcion.getTipo())) {
					if(!incluirDatosSeparacionIndemnizacion) {
						separacionIndemnizacion = percepcion;
						incluirDatosSeparacionIndemnizacion = true;
					}						
				} else if(ClaveTipoPercepcion.JUB_PEN_UNA_EXHIBICION.getClave().equals(percepcion.getTipo())
						|| ClaveTipoPercepcion.JUB_PEN_PARCIALIDAD.getClave().equals(percepcion.getTipo())) {
					if(!incluirDatosJubilacionPensionRetiro) {
						jubilacionPensionRetiro = percepcion;
						incluirDatosJubilacionPensionRetiro = true;
					}
				} else if(ClaveTipoPercepcion.ACCIONES_TITULOS_BIENES.getClave().equals(percepcion.getTipo())) {
					if(!incluirDatosAccionesOTitulos) {
						accionesOTitulos = percepcion;
						incluirDatosAccionesOTitulos = true;
					}
				} else if(PERCEPCION_HORAS_EXTRA.getClave().equals(percepcion.getTipo())) {
					if(!incluirDatosHorasExtra) {
						incluirDatosHorasExtra = true;
					}
				} else if(PERCEPCION_SUBSIDIO_POR_INCAPACIDAD.getClave().equals(percepcion.getTipo())) {
					// The first 014 perception is stored. A second 014 finds the stored perception
					// and is reported as a duplicate.
					if(!incluirDatosIncapacidades) {
						percepcionSubsidioPorIncapacidad = percepcion;
						incluirDatosIncapacidades = true;
					} else if(percepcionSubsidioPorIncapacidad != null) {
						valida = false;
						mensajesErrores.add("La percepción " 
								+ PERCEPCION_SUBSIDIO_POR_INCAPACIDAD.print()
								+ " solo debe estar registrada una vez");
					}
				} 
				
				// For example, a gravado of 100.00 and an exento of 50.00 give 150.00, which goes
				// to exactly one of the three buckets below.
				BigDecimal importeBruto = percepcion.getTo().getImporteGravado().add(
						percepcion.getTo().getImporteExento());
				
				// Types other than separation and retirement, including 014 and 019, all go to
				// totalSueldos.
				if(ClaveTipoPercepcion.PRIMA_ANTIGUEDAD.getClave().equals(percepcion.getTipo())
						|| ClaveTipoPercepcion.PAGO_SEPARACION.getClave().equals(percepcion.getTipo())
						|| ClaveTipoPercepcion.INDEMNIZACION.getClave().equals(percepcion.getTipo())) {
					totalSeparacionIndeminizacion = totalSeparacionIndeminizacion.add(importeBruto);
				} else if(ClaveTipoPercepcion.JUB_PEN_UNA_EXHIBICION.getClave().equals(percepcion.getTipo())
						|| ClaveTipoPercepcion.JUB_PEN_PARCIALIDAD.getClave().equals(percepcion.getTipo())) {
					totalJubilacionPensionRetiro = totalJubilacionPensionRetiro.add(importeBruto);
				} else {
					totalSueldos = totalSueldos.add(importeBruto);
				}
			}
		}
		
		return valida;
	}
	
	/**
	 * Checks each deduction's type key, concept and positive amount. It sums ISR apart from the
	 * other deductions, records the first incapacity discount and reports any repeat.
	 */
	private Boolean validaDeducciones(ArrayList<DeduccionVO> deducciones) {
		Boolean valida = true;;
		
		if(!generalUtils.listIsEmpty(deducciones)) {
			for(DeduccionVO deduccion: deducciones) {
	
				// The pattern is applied to the deduction's type, while the message shows the key
				// of its transfer object.
				if(!PatternValidator.validaClave(deduccion.getTipo())) {
					valida = false;
					mensajesErrores.add("La clave (" + deduccion.getTo().getClave() + ") "
							+ "de la deducción " + deduccion.getTo().getConcepto()
							+ " es inválida. Se debe cumplir con el patrón: "
							+ PatternValidator.CLAVE_DEFAULT);
				}
				
				if(!PatternValidator.validaConcepto(deduccion.getTo().getConcepto())) {
					valida = false;
					mensajesErrores.add("La deducción con concepto "
							+ "(" + deduccion.getTo().getConcepto() + ") "
							+ "es inválida. Se debe cumplir con el patrón: "
							+ PatternValidator.CONCEPTO_DEFAULT);
				}
				
				// Only the gravado amount is used as the deduction amount.
				BigDecimal importe = deduccion.getTo().getImporteGravado();
				
				// compareTo returns 1 when zero is greater, that is, when the amount is negative;
				// a zero amount is reported separately below.
				if(BigDecimal.ZERO.compareTo(importe) == 1) {
					valida = false;
					mensajesErrores.add("El importe (" + importe + ") "
							+ "de la deducción con concepto "
							+ "(" + deduccion.getTo().getConcepto() + ") "
							+ "no puede ser negativo");
				} else if(BigDecimal.ZERO.compareTo(importe) == 0) {
					valida = false;
					mensajesErrores.add("El importe (" + importe + ") "
							+ "de la deducción con concepto "
							+ "(" + deduccion.getTo().getConcepto() + ") "
							+ "no puede ser cero");
				}
				
				// The ISR total is created only when the first ISR deduction appears, so it stays
				// null when there is none. validaTotales treats null as zero.
				if(DEDUCCION_ISR.getClave().equals(deduccion.getTipo())) {
					if(totalImpuestosRetenidos == null) 
						totalImpuestosRetenidos = new BigDecimal("0.00");
					totalImpuestosRetenidos = totalImpuestosRetenidos.add(importe);
				} else {
					totalOtrasDeducciones = totalOtrasDeducciones.add(importe);
				}
				
				// Sets the incapacity flag directly, so a 006 deduction alone is enough to require
				// incapacity data.
				if(DEDUCCION_INCAPACIDAD.getClave().equals(deduccion.getTipo())) {
					incluirDatosIncapacidades = true;
					if(deduccionDescuentoPorIncapacidad == null) {
						deduccionDescuentoPorIncapacidad = deduccion.getTo();
					} else {
						valida = false;
						mensajesErrores.add("La deducción " 
								+ DEDUCCION_INCAPACIDAD.print()
								+ " solo debe estar registrada una vez");
					}
				}
			}
		}
		return valida;
	}
	/**
	 * Sums the discount of every incapacity entry and requires the sum to equal the gross amount
	 * of each recorded incapacity perception and deduction. An empty list fails.
	 */
	private Boolean validaIncapacidades(ArrayList<IncapacidadVO> incapacidades) {
		Boolean valida = true;
		
		if(!generalUtils.listIsEmpty(incapacidades)) {
			
			// For example, incapacities of 300.00 and 200.00 sum to 500.00 and must match a
			// recorded gross amount of 500.00; a 014 perception of 450.00 would fail.
			BigDecimal importesMonetariosIncapacidades = new BigDecimal("0.00");
			
			for(IncapacidadVO incapacidad: incapacidades) {
				importesMonetariosIncapacidades = importesMonetariosIncapacidades.add(
						incapacidad.getTo().getDescuento());
			}
				
					
			// compareTo ignores scale, so 500.0 and 500.00 are treated as equal.
			if(percepcionSubsidioPorIncapacidad != null
					&& importesMonetariosIncapacidades.compareTo(
							percepcionSubsidioPorIncapacidad
								.getTo()
								.getImporteBruto()) != 0) {
				valida = false;
				mensajesErrores.add("La suma del valor de los campos "
						+ "'Importe' "
						+ "(" + importesMonetariosIncapacidades + ")"
						+ " de las incapacidades debe ser igual a la suma "
						+ "del valor de los campos 'importeGravado' e 'importeExento' "
						+ "(" + percepcionSubsidioPorIncapacidad.getTo().getImporteBruto() + ")"
						+ " de la percepción " + PERCEPCION_SUBSIDIO_POR_INCAPACIDAD.print());			
			} 
			
			// Both comparisons can fail and add messages in the same call.
			if(deduccionDescuentoPorIncapacidad != null
					&& importesMonetariosIncapacidades.compareTo(
						deduccionDescuentoPorIncapacidad
							.getImporteBruto()) != 0) {
				valida = false;
				mensajesErrores.add("La suma del valor de los campos "
						+ "'Importe Pagado' "
						+ "(" + importesMonetariosIncapacidades + ")"
						+ " de las incapacidades debe ser igual " 
						+ " a la suma del valor de los campos 'importeGravado' e 'importeExento' "
						+ "(" + deduccionDescuentoPorIncapacidad.getImporteBruto() + ")"
						+ " de la deducción " + DEDUCCION_INCAPACIDAD.print());
			}
			
		} else {
			// Reached when the flag was set but the list is empty or missing.
			valida = false;
			mensajesErrores.add("Los datos de incapacidades son requeridas "
					+ "cuando se captura la deducción " 
					+ DEDUCCION_INCAPACIDAD.print());
			}
		
		return valida;
	}
	
	/**
	 * Only the presence of overtime data is required; no field inside the entries is checked.
	 */
	private Boolean validaHorasExtra(ArrayList<HoraExtraVO> horasExtra) {
		Boolean valida = true;
		
		if(generalUtils.listIsEmpty(horasExtra)) {
			valida = false;
			mensajesErrores.add("Los datos de Horas Extra son requeridos "
					+ "cuando se tiene registrada la percepción " 
							+ PERCEPCION_HORAS_EXTRA.print());
		} 
		
		return valida;
	}
	
	/**
	 * Uses the recorded retirement perception to decide which fields must be non-zero. This method
	 * runs only when that perception was recorded, and its concept appears in the messages.
	 */
	private Boolean validaJubilacionPensionRetiro(JubilacionPensionRetiroTO to) {
		Boolean valida = true;
		
		// A lump-sum payment requires totalUnaExhibicion. A payment in parts requires both
		// totalParcialidad and montoDiario.
		if(ClaveTipoPercepcion.JUB_PEN_UNA_EXHIBICION.getClave().equals(jubilacionPensionRetiro.getTipo())) {
			if(BigDecimal.ZERO.compareTo(to.getTotalUnaExhibicion()) == 0) {
				valida = false;
				mensajesErrores.add("El campo 'totalUnaExhibicion' de la percepcion "
						+ "con concepto "
						+ "(" + jubilacionPensionRetiro.getTo().getConcepto() + ") "
						+ "no puede ser cero ");
			}
		} else if(ClaveTipoPercepcion.JUB_PEN_PARCIALIDAD.getClave().equals(jubilacionPensionRetiro.getTipo())) {
			if(BigDecimal.ZERO.compareTo(to.getTotalParcialidad()) == 0) {
				valida = false;
				mensajesErrores.add("El campo 'totalParcialidad' de la percepcion "
						+ "con concepto "
						+ "(" + jubilacionPensionRetiro.getTo().getConcepto() + ") "
						+ "no puede ser cero ");
			}
			
			if(BigDecimal.ZERO.compareTo(to.getMontoDiario()) == 0) {
				valida = false;
				mensajesErrores.add("El campo 'montoDiario' de la percepcion "
						+ "con concepto "
						+ "(" + jubilacionPensionRetiro.getTo().getConcepto() + ") "
						+ "no puede ser cero ");
			}
		}
		
		// The accumulable income is required for both retirement types.
		if(BigDecimal.ZERO.compareTo(to.getIngresoAcumulable()) == 0) {
			valida = false;
			mensajesErrores.add("El campo 'ingresoAcumulable' de la percepcion "
					+ "con concepto "
					+ "(" + jubilacionPensionRetiro.getTo().getConcepto() + ") "
					+ "no puede ser cero ");
		} 
		
		return valida;
	}
	
	/**
	 * Only the years-of-service limit is checked; the message uses the concept of the first
	 * separation perception.
	 */
	private Boolean validaSeparacionIndemnizacion(SeparacionIndemnizacionTO to) {
		Boolean valida = true;
		
		// intValue drops any fraction, so 75.9 becomes 75 and passes, while 76 fails.
		if(to.getAniosServicio().intValue() > MAX_ANIOS_SERVICIO) {
			valida = false;
			mensajesErrores.add("El campo 'numAñosServicio' de la percepcion "
					+ "con concepto "
					+ "(" + separacionIndemnizacion.getTo().getConcepto() + ") "
					+ "no puede ser mayor a " + MAX_ANIOS_SERVICIO);
		}
		
		return valida;
	}
	
	/**
	 * Returns true, so this check never changes the combined result in validar.
	 */
	private Boolean validaAccionesOTitulos(AccionOTituloVO to) {
		Boolean valida = true;
		
		// No se valida ningún campo de acciones o títulos
		
		return valida;
	}
	
	/**
	 * Requires the balance-compensation data; saldoAFavor must be equal to or greater than
	 * remanenteSalFav.
	 */
	private Boolean validaCompensacionSaldoAFavor(DatosOtroPagoVO datos) {
		Boolean valida = true;
		
		// Missing data fails at once, and no field comparison is made.
		if(datos == null) {
			valida = false;
			mensajesErrores.add("Los valores de 'saldoAFavor' y 'remanenteSalFav' deben existir");			
		} else {
			// compareTo returns -1 when saldoAFavor is smaller. For example, a saldoAFavor of
			// 100.00 with a remanente of 150.00 fails.
			if(datos.getSaldoAFavor().compareTo(datos.getRemanenteSaldoAFavor()) == -1) {
				valida = false;
				mensajesErrores.add("El valor (" + datos.getSaldoAFavor() + ") "
						+ "del campo 'saldoAFavor' del otro pago "
						+ "con concepto "
						+ "(" + compensacionSaldoAFavor.getTo().getConcepto() + ") "
						+ "debe ser igual o mayor al valor "
						+ "(" + datos.getRemanenteSaldoAFavor() + ") "
						+ "del campo 'remanenteSalFav' ");
				
				Calendar cHoy = DateUtils.getCalendarActual();
				
				if(datos.getAnio().intValue() > cHoy.get(Calendar.YEAR)) {
					valida = false;
					mensajesErrores.add("El campo 'año' "
							+ "(" + datos.getAnio() + ") "
							+ "del otro pago "
							+ "con concepto "
							+ "(" + compensacionSaldoAFavor.getTo().getConcepto() + ") "
							+ "debe ser menor al año en curso ");
				}
				
			}
		}
		
		return valida;
	}
	
	/**
	 * Requires the subsidy data; subsidioCausado must be non-zero and at least the amount of the
	 * recorded 002 other payment.
	 */
	private Boolean validaSubsidioAlEmpleo(DatosOtroPagoVO datos) {
		Boolean valida = true;
		
		if(datos == null) {
			valida = false;
			mensajesErrores.add("El valor de 'subsidioCausado' debe existir");
		} else {
			// The two comparisons are independent, so a zero subsidy can add two messages when the
			// payment amount is positive.
			if(BigDecimal.ZERO.compareTo(datos.getSubsidioCausado()) == 0) {
				valida = false;
				mensajesErrores.add("El campo 'subsidioCausado' del otro pago "
						+ "con concepto "
						+ "(" + subsidioAlEmpleo.getTo().getConcepto() + ") "
						+ "no puede ser cero ");
			}
			
			// For example, a subsidioCausado of 50.00 against a payment amount of 80.00 gives -1
			// and fails.
			if(datos.getSubsidioCausado().compareTo(subsidioAlEmpleo.getTo().getImporte()) == -1) {
				valida = false;
				mensajesErrores.add("El campo 'subsidioCausado' "
						+ "(" + datos.getSubsidioCausado() + ") "
						+ "del otro pago "
						+ "con concepto "
						+ "(" + subsidioAlEmpleo.getTo().getConcepto() + ") "
						+ "debe ser igual o mayor al importe "
						+ "(" + subsidioAlEmpleo.getTo().getImporte() + ") "
						+ "del otro pago");
			}
		}
		
		return valida;
	}
	
	/**
	 * Checks each other payment's key and concept, sums every amount and records the first 002 and
	 * 004 payments for the later detailed checks.
	 */
	private Boolean validaOtrosPagos(ArrayList<OtroPagoVO> otrosPagos) {
		Boolean valida = true;
		
		if(!generalUtils.listIsEmpty(otrosPagos)) {
			// Created only for a non-empty list, so totalOtrosPagos stays null when there are no
			// other payments.
			totalOtrosPagos = new BigDecimal("0.00");
			
			for(OtroPagoVO otroPago: otrosPagos) {
				
				if(!PatternValidator.validaClave(otroPago.getTo().getClave())) {
					valida = false;
					mensajesErrores.add("La clave (" + otroPago.getTo().getClave() + ") "
							+ "del 'otroPago' " + otroPago.getTo().getConcepto()
							+ " es inválida. Se debe cumplir con el patrón: "
							+ PatternValidator.CLAVE_DEFAULT);
				}
				
				if(!PatternValidator.validaConcepto(otroPago.getTo().getConcepto())) {
					valida = false;
					mensajesErrores.add("El 'otroPago' con concepto "
							+ "(" + otroPago.getTo().getConcepto() + ") "
							+ "es inválida. Se debe cumplir con el patrón: "
							+ PatternValidator.CONCEPTO_DEFAULT);
				}
				
				// Every amount is added, including those of payments that failed the pattern
				// checks.
				totalOtrosPagos = totalOtrosPagos.add(otroPago.getTo().getImporte());
				
				// The type, not the key, decides whether a payment is a subsidy or a compensation;
				// later payments of the same type are not recorded.
				if(OP_SUBSIDIO_AL_EMPLEADO.equals(otroPago.getTipo())) {
					if(!incluirDatosSubsidioAlEmpleo) {
						subsidioAlEmpleo = otroPago;
						incluirDatosSubsidioAlEmpleo = true;
					}
				} else if(OP_APLICACION_SALDO_FAVOR_COMPENSACION_ANUAL.equals(otroPago.getTipo())) {
					if(!incluirDatosCompensacionSaldoAFavor) {
						compensacionSaldoAFavor = otroPago;
						incluirDatosCompensacionSaldoAFavor = true;
					}
				}
			}
		
			
		} 
		
		return valida;
	}
	
	/**
	 * Computes perceptions plus other payments minus deductions and fails only when the result is
	 * negative. It also sets totalPercepciones, which validaEntidadSNCF reads later.
	 */
	private Boolean validaTotales(ArrayList<PercepcionVO> percepciones, ArrayList<DeduccionVO> deducciones) {
		Boolean valida = true;
		
		if(!generalUtils.listIsEmpty(percepciones)) {
			// Set only when perceptions exist, so with no perceptions the field keeps its earlier
			// value.
			totalPercepciones = new BigDecimal("0.00");
			
			totalPercepciones = totalPercepciones
					.add(totalSueldos)
					.add(totalSeparacionIndeminizacion != null ? totalSeparacionIndeminizacion : new BigDecimal("0.00"))
					.add(totalJubilacionPensionRetiro != null ? totalJubilacionPensionRetiro : new BigDecimal("0.00"));
		}
		
		// A local value, rebuilt from the two deduction sums when deductions exist.
		BigDecimal totalDeducciones = null;
		
		if(!generalUtils.listIsEmpty(deducciones)) {
			totalDeducciones = new BigDecimal("0.00");
			totalDeducciones = totalDeducciones
					.add(totalOtrasDeducciones != null ? totalOtrasDeducciones : new BigDecimal("0.00"))
					.add(totalImpuestosRetenidos != null ? totalImpuestosRetenidos : new BigDecimal("0.00"));
		}
		
		BigDecimal total = new BigDecimal("0.00");
		
		// For example, perceptions of 1000.00 plus other payments of 50.00 minus deductions of
		// 1200.00 give -150.00, which fails.
		total = total
				.add(totalPercepciones != null ? totalPercepciones : new BigDecimal("0.00"))
				.add(totalOtrosPagos != null ? totalOtrosPagos : new BigDecimal("0.00"))
				.subtract(totalDeducciones != null ? totalDeducciones : new BigDecimal("0.00"));
		
		// A net of exactly zero passes.
		if(total.compareTo(BigDecimal.ZERO) == -1) {
			valida = false;
			mensajesErrores.add("El monto de la nómina es negativo, "
					+ "revise sus deducciones y descuentos");
		}
		
		return valida;
	}
	
	/**
	 * Checks the paid-days range and requires the start of the employment relation to fall on or
	 * before the payment end date.
	 */
	private Boolean validaDatosGeneralNomina(NominaComplementoVO complemento, EmpleadoAseguradoVO empleado) {
		Boolean valida = true;
		
		// Fails only when the paid days are below zero; a value of zero passes this comparison.
		if(BigDecimal.ZERO.compareTo(complemento.getNoDiasPagados()) == 1) {
			valida = false;
			mensajesErrores.add("numDiasPagados "
					+ "(" + complemento.getNoDiasPagados() + ") "
					+ "debe ser mayor a 0");
		}
		
		// For example, 5490.001 exceeds the maximum and fails, while 5490 passes because compareTo
		// ignores scale.
		if(MAX_DIAS_PAGADOS.compareTo(complemento.getNoDiasPagados()) == -1) {
			valida = false;
			mensajesErrores.add("El valor máximo para numDiasPagados "
					+ "(" + complemento.getNoDiasPagados() + ") "
					+ "es de " + MAX_DIAS_PAGADOS);
		}
		
		DateUtils du = new DateUtils();
		
		LocalDate fechaInicioRelacionLaboral = empleado.getEmpleado().getFechaInicioRelacionLaboral();
		LocalDate fechaFinPago = complemento.getFechaFinPago();
		
		// A missing start date becomes the smallest long, so the comparison below can never fail
		// for it.
		long fIRL = fechaInicioRelacionLaboral != null ? fechaInicioRelacionLaboral.toEpochDay() : Long.MIN_VALUE;
		long fFP = fechaFinPago.toEpochDay();
				  		
		// Epoch days compare whole dates; a start date equal to the end date passes.
		if(fIRL > fFP) {
			valida = false;
			mensajesErrores.add("Fecha de inicio de relación laboral "
					+ "(" + empleado.getEmpleado().getFechaInicioRelacionLaboral() + ") "
					+ "debe ser menor o igual a la 'fecha final de pago' "
					+ "(" + complemento.getFechaFinPago() + ")");
		}
		
		return valida;
	}
	
	/**
	 * Applies only to a filled-in resource-origin entity of mixed origin. The own-resource amount
	 * must then be present, non-zero and below the sum of perceptions and other payments.
	 */
	private Boolean validaEntidadSNCF(EntidadSNCFVO sncf) {
		Boolean valida = true;
		
		// A null entity, an unfilled entity or any origin other than mixed passes without checks.
		if(sncf != null
				&& sncf.isLlenado()
				&& TipoOrigenRecurso.INGRESO_MIXTO == TipoOrigenRecurso.getTipoOrigenRecursoByClave(sncf.getOrigenRecurso())) {
			if(sncf.getMontoRecursoPropio() != null 
					&& BigDecimal.ZERO.compareTo(sncf.getMontoRecursoPropio()) != 0) {
				// Reads the totals left by validaPercepciones, validaOtrosPagos and validaTotales;
				// a null total counts as zero.
				BigDecimal sumatoria = (totalPercepciones != null ? totalPercepciones : new BigDecimal("0.00")).add(
						totalOtrosPagos != null ? totalOtrosPagos : new BigDecimal("0.00"));
				// For example, with a sum of 1050.00, an amount of 1050.00 fails and 1049.99
				// passes.
				if(sncf.getMontoRecursoPropio().compareTo(sumatoria) >= 0) {
					valida = false;
					mensajesErrores.add("Monto de recurso propio ("+ sncf.getMontoRecursoPropio() + ") "
							+ "debe ser menor a la sumatoria de TotalPercepciones y "
							+ "TotalOtrosPagos ("+ sumatoria + ")");

				}
			} else {
				valida = false;
				mensajesErrores.add("Monto de recurso propio debe existir y ser mayor "
						+ "que cero cuando el Tipo de Origen de Recursos es Mixto");
			}
		}
		
		
		return valida;
	}
	
	/**
	 * The time percentages of all subcontracting entries must add up to exactly 100; an empty list
	 * passes.
	 */
	private Boolean validaSubcontratacion(ArrayList<EmpleadoSubcontratanteTO> subcontratantes) {
		Boolean valida = true;
		
		if(!generalUtils.listIsEmpty(subcontratantes)) {
			// The comparison with 100.00 ignores scale, so entries of 60 and 40 pass, while 60.00
			// and 39.99 fail.
			BigDecimal tiempoTotal = new BigDecimal("100.00");
			BigDecimal sumTiempos = new BigDecimal("0.00");
			
			for(EmpleadoSubcontratanteTO subcontratante: subcontratantes) {
				sumTiempos = sumTiempos.add(subcontratante.getPorcentajeTiempo());
			}
			
			if(tiempoTotal.compareTo(sumTiempos) != 0) {
				valida = false;
				mensajesErrores.add("Para las subcontrataciones, la suma de todos los porcentajes "
						+ "de tiempo debe ser igual a 100");
			}
			
		}
		
		return valida;
	}
	
	/**
	 * Loads the five perception keys that mark an extraordinary payroll; called once by the
	 * constructor.
	 */
	private void llenaClavesPercepcionesNominaExtraordinaria() {
		clavesPercepcionesNominaExtraordinaria.add(ClaveTipoPercepcion.PRIMA_ANTIGUEDAD.getClave());
		clavesPercepcionesNominaExtraordinaria.add(ClaveTipoPercepcion.PAGO_SEPARACION.getClave());
		clavesPercepcionesNominaExtraordinaria.add(ClaveTipoPercepcion.INDEMNIZACION.getClave());
		clavesPercepcionesNominaExtraordinaria.add(ClaveTipoPercepcion.JUB_PEN_UNA_EXHIBICION.getClave());
		clavesPercepcionesNominaExtraordinaria.add(ClaveTipoPercepcion.JUB_PEN_PARCIALIDAD.getClave());
	}
	
	/**
	 * Maps a contract key to its printed key and description for messages, and falls back to the
	 * raw key, possibly null, when no constant matches.
	 */
	private String getContratoTextoError(String tipoContrato) {
		if(CONTRATO_TIEMPO_INDETERMINADO.getClave().equals(tipoContrato)) {
			return CONTRATO_TIEMPO_INDETERMINADO.print();
		} else if(CONTRATO_OBRA_DETERMINADA.getClave().equals(tipoContrato)) {
			return CONTRATO_OBRA_DETERMINADA.print();
		} else if(CONTRATO_TIEMPO_DETERMINADO.getClave().equals(tipoContrato)) {
			return CONTRATO_TIEMPO_DETERMINADO.print();
		} else if(CONTRATO_TEMPORADA.getClave().equals(tipoContrato)) {
			return CONTRATO_TEMPORADA.print();
		} else if(CONTRATO_PRUEBA.getClave().equals(tipoContrato)) {
			return CONTRATO_PRUEBA.print();
		} else if(CONTRATO_CAPACITACION_INICIAL.getClave().equals(tipoContrato)) {
			return CONTRATO_CAPACITACION_INICIAL.print();
		} else if(CONTRATO_PAGO_HORA_LABORADA.getClave().equals(tipoContrato)) {
			return CONTRATO_PAGO_HORA_LABORADA.print();
		} else if(CONTRATO_COMISION_LABORAL.getClave().equals(tipoContrato)) {
			return CONTRATO_COMISION_LABORAL.print();
		} else if(CONTRATO_NO_EXISTE_RELACION_TRABAJO.getClave().equals(tipoContrato)) {
			return CONTRATO_NO_EXISTE_RELACION_TRABAJO.print();
		} else if(CONTRATO_JUBILACION_PENSION_RETIRO.getClave().equals(tipoContrato)) {
			return CONTRATO_JUBILACION_PENSION_RETIRO.print();
		} else if(CONTRATO_OTRO.getClave().equals(tipoContrato)) {
			return CONTRATO_OTRO.print();
		}
		return tipoContrato;
	}
	
	/**
	 * Maps a regime key to its printed key and description for messages, and falls back to the raw
	 * key, possibly null, when no constant matches.
	 */
	private String getRegimenEmpleadoTextoError(String tipoRegimenEmpleado) {
		if(REGIMEN_SUELDO.getClave().equals(tipoRegimenEmpleado)) {
			return REGIMEN_SUELDO.print();
		} else if(REGIMEN_JUBILADO.getClave().equals(tipoRegimenEmpleado)) {
			return REGIMEN_JUBILADO.print();
		} else if(REGIMEN_PENSIONADO.getClave().equals(tipoRegimenEmpleado)) {
			return REGIMEN_PENSIONADO.print();
		} else if(REGIMEN_ASIMILADO_MIEMBRO_SOCIEDAD_COOPERATIVA_PRODUCCION.getClave().equals(tipoRegimenEmpleado)) {
			return REGIMEN_ASIMILADO_MIEMBRO_SOCIEDAD_COOPERATIVA_PRODUCCION.print();
		} else if(REGIMEN_ASIMILADO_INTEGRANTE_SOCIEDAD_ASOCIACION_CIVIL.getClave().equals(tipoRegimenEmpleado)) {
			return REGIMEN_ASIMILADO_INTEGRANTE_SOCIEDAD_ASOCIACION_CIVIL.print();
		} else if(REGIMEN_ASIMILADO_MIEMBRO_CONSEJO.getClave().equals(tipoRegimenEmpleado)) {
			return REGIMEN_ASIMILADO_MIEMBRO_CONSEJO.print();
		} else if(REGIMEN_ASIMILADO_COMISIONISTA.getClave().equals(tipoRegimenEmpleado)) {
			return REGIMEN_ASIMILADO_COMISIONISTA.print();
		} else if(REGIMEN_ASIMILADO_HONORARIO.getClave().equals(tipoRegimenEmpleado)) {
			return REGIMEN_ASIMILADO_HONORARIO.print();
		} else if(REGIMEN_ASIMILADO_ACCION.getClave().equals(tipoRegimenEmpleado)) {
			return REGIMEN_ASIMILADO_ACCION.print();
		} else if(REGIMEN_ASMILADO_OTRO.getClave().equals(tipoRegimenEmpleado)) {
			return REGIMEN_ASMILADO_OTRO.print();
		} else if(REGIMEN_OTRO.getClave().equals(tipoRegimenEmpleado)) {
			return REGIMEN_OTRO.print();
		}
		return tipoRegimenEmpleado;
	}
}
