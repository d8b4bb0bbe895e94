/*
 * Turns a captured payroll receipt and its payroll complement into the data a fiscal receipt
 * needs, and fills the address blocks of that receipt. getComplementoNomina12Data loads the
 * company, employee, period, periodicity and peso currency through business-layer objects. It
 * walks the captured percepciones, deducciones, incapacidades, horas extra and otros pagos, and
 * appends a transfer object for each to the caller's lists. It sums the amounts into totals,
 * rounds them, and writes the totals, a single concept line and employee data back into the
 * capture. asignarDirecciones copies and resolves country, state and municipality for the issuer,
 * billing and receiver addresses, and the last method only converts complement lists into
 * transfer-object lists. The output lists are appended to, never cleared, so callers pass fresh or
 * intentionally pre-filled lists.
 */
package com.obvivia.facturable.comprobantesFiscales.helpers;

import com.obvivia.facturable.comprobantes.cfdi.vo.cdfi40.ObjetoDeImpuesto;
import com.obvivia.facturable.comprobantesFiscales.blImp.EmpresaFullBlImp;
import com.obvivia.facturable.comprobantesFiscales.dtos.ConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.comprobantesFiscales.to.nomina.CfdConceptoNominaTO;
import com.obvivia.facturable.comprobantesFiscales.to.nomina.CfdHorasExtraTO;
import com.obvivia.facturable.comprobantesFiscales.to.nomina.CfdIncapacidadTO;
import com.obvivia.facturable.comprobantesFiscales.utilities.RFCUtil;
import com.obvivia.facturable.comprobantesFiscales.vo.ComprobanteNominaCapturaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.EmpresaEdicionVO;
import com.obvivia.facturable.contabilidad.blImp.RfcBLImp;
import com.obvivia.facturable.contabilidad.to.RfcTO;
import com.obvivia.facturable.cuentasPago.enums.Moneda;
import com.obvivia.facturable.empresa.bl.EstadoBL;
import com.obvivia.facturable.empresa.bl.MonedaBL;
import com.obvivia.facturable.empresa.bl.MunicipioBL;
import com.obvivia.facturable.empresa.bl.PaisBL;
import com.obvivia.facturable.empresa.blimp.EstadoBLImp;
import com.obvivia.facturable.empresa.blimp.MonedaBLImp;
import com.obvivia.facturable.empresa.blimp.MunicipioBLImp;
import com.obvivia.facturable.empresa.blimp.PaisBLImp;
import com.obvivia.facturable.empresa.to.EstadoTO;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.empresa.to.MunicipioTO;
import com.obvivia.facturable.empresa.to.PaisTO;
import com.obvivia.facturable.empresa.to.SucursalTO;
import com.obvivia.facturable.nomina.blImp.AseguradoBLImp;
import com.obvivia.facturable.nomina.blImp.PeriodicidadBLImp;
import com.obvivia.facturable.nomina.blImp.PeriodoBLImp;
import com.obvivia.facturable.nomina.enums.ClaveTipoOtroPago;
import com.obvivia.facturable.nomina.enums.ClaveTipoPercepcion;
import com.obvivia.facturable.nomina.enums.TipoNomina;
import com.obvivia.facturable.nomina.enums.TipoOrigenRecurso;
import com.obvivia.facturable.nomina.to.CfdOtroPagoTO;
import com.obvivia.facturable.nomina.to.PeriodicidadTO;
import com.obvivia.facturable.nomina.to.PeriodoTO;
import com.obvivia.facturable.nomina.vo.DeduccionVO;
import com.obvivia.facturable.nomina.vo.EmpleadoAseguradoVO;
import com.obvivia.facturable.nomina.vo.HoraExtraVO;
import com.obvivia.facturable.nomina.vo.IncapacidadVO;
import com.obvivia.facturable.nomina.vo.OtroPagoVO;
import com.obvivia.facturable.nomina.vo.PercepcionVO;
import com.obvivia.facturable.nomina.vo.complemento.NominaComplementoVO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;

/**
 * Instances hold only generalUtils and constants; every method creates its own business-layer
 * objects and reads through the session it is given.
 */
public class ComplementoNomina12Helper {
	private final GeneralUtils generalUtils;
	/**
	 * Written to the sindicalizado field of the complement from the employee's Boolean flag.
	 */
	final String SI = "S\u00ed";
	final String NO = "No";
	/**
	 * Used as periodicidadPago for every payroll type other than ORDINARIA.
	 */
	final String OTRA_PERIODICIDAD = "99";
	/**
	 * Seniority is written as prefix, whole weeks, suffix; 52 weeks becomes "P52W".
	 */
	final String PREFIJO_ANTIGUEDAD = "P";
	final String SUFIJO_ANTIGUEDAD = "W";
	/**
	 * A deduction of this type adds to totalImpuestosRetenidos; every other type adds to
	 * totalOtrasDeducciones.
	 */
	final String D_ISR = "002";
	/**
	 * A deduction of this type switches on incapacity output even when no incapacity-subsidy
	 * percepcion exists.
	 */
	final String D_INCAPACIDAD = "006";
	/**
	 * Only contract types 01 to 08 receive the employer registration, social security number,
	 * seniority, start date, risk and integrated salary fields.
	 */
	final String CONTRATO_TIEMPO_INDETERMINADO = "01";
	final String CONTRATO_OBRA_DETERMINADA = "02";
	final String CONTRATO_TIEMPO_DETERMINADO = "03";
	final String CONTRATO_TEMPORADA = "04";
	final String CONTRATO_PRUEBA = "05";
	final String CONTRATO_CAPACITACION_INICIAL = "06";
	final String CONTRATO_PAGO_HORA_LABORADA = "07";
	final String CONTRATO_COMISION_LABORAL = "08";
	/**
	 * Every setScale in this class rounds half up, so 0.005 becomes 0.01.
	 */
	private final RoundingMode RM = RoundingMode.HALF_UP;
	private final int MAX_DEC_SAT = 6;
	/**
	 * Complement-level amounts use two decimals, while receipt-level subtotal, total and discount
	 * use the decimals of the peso currency record.
	 */
	private final int MAX_DEC_MEX = 2;
	
	public ComplementoNomina12Helper() {
		this.generalUtils = new GeneralUtils();
	}
	
	/**
	 * Requires captura to hold a complemento, and the employee, period and periodicity lookups to
	 * return data, since their results are used without checks. A jubilation percepcion requires
	 * captura.getJubilacion(), and a subsidy or balance otro pago requires
	 * captura.getDatosOtroPago().
	 */
	public void getComplementoNomina12Data(ComprobanteNominaCapturaVO captura,
											ArrayList<CfdConceptoNominaTO> cfdConceptosNomina,
											ArrayList<CfdHorasExtraTO> cfdHorasExtras,
											ArrayList<CfdIncapacidadTO> cfdIncapacidades,
											ArrayList<CfdOtroPagoTO> cfdOtrosPagos,
											DBSessionTO session) {

		EmpresaFullBlImp empresaBl = new EmpresaFullBlImp();
		EstadoBL estadoBl = new EstadoBLImp();
		AseguradoBLImp aseguradoBL = new AseguradoBLImp();
		EmpresaEdicionVO empresa = empresaBl.getEmpresa(session);
		EmpleadoAseguradoVO empleado = aseguradoBL.getAseguradoEmpleado(captura.getIdEmpleado(), session);
		PeriodoBLImp periodoBLImp =  new PeriodoBLImp();
		PeriodicidadBLImp periodicidadBLImp = new PeriodicidadBLImp();
		PeriodoTO periodo = periodoBLImp.getById(captura.getIdPeriodo(), session);
		PeriodicidadTO periodicidad = periodicidadBLImp.getById(periodo.getIdPeridicidad(), session);
		empleado.setPeriodicidad(periodicidad.getNombre());
        
		MonedaBL monedaBL =  new MonedaBLImp();
		// The decimals of this currency record scale subtotal, total, discount, stock values and
		// overtime payments.
		MonedaTO moneda = monedaBL.getMonedaById(Moneda.PESO_MEXICANO.getId(), session);
		// Totals initialised to zero are always reported, while those left null stay null when no
		// matching entry exists, and are passed on as null to the complement.
		BigDecimal totalSueldos = BigDecimal.ZERO;
		BigDecimal totalSeparacionIndeminizacion = null;
		BigDecimal totalJubilacionPensionRetiro = null;
		BigDecimal totalGravadoPercepciones = BigDecimal.ZERO;
		BigDecimal totalExentoPercepciones = BigDecimal.ZERO;
		BigDecimal totalOtrasDeducciones = BigDecimal.ZERO;
		BigDecimal totalImpuestosRetenidos = null;
		BigDecimal totalOtrosPagos = null;
		Boolean incluirDatosHorasExtra = false;
		Boolean incluirDatosIncapacidades = false;
		TipoNomina tipoNomina = TipoNomina.getTipoNominaByClave(captura.getTipoNomina());
		
		captura.getComplemento().setTipoNomina(captura.getTipoNomina());
		
		EstadoTO estadoServicio = null;
		
		if (empleado != null 
				&& empleado.getEmpleado().getIdEstadoServicio() != null
				&& empleado.getEmpleado().getIdEstadoServicio() > 0
				&& empleado.getEmpleado().getIdPaisServicio() != null
				&& empleado.getEmpleado().getIdPaisServicio() > 0) {
			EstadoTO filtroEstadoServicio = new EstadoTO();
			filtroEstadoServicio.setidEstado(empleado.getEmpleado().getIdEstadoServicio());
			filtroEstadoServicio.setidPais(empleado.getEmpleado().getIdPaisServicio());
			estadoServicio = estadoBl.getEstadoById(filtroEstadoServicio, session);
		}
		
		if(!generalUtils.listIsEmpty(captura.getComplemento().getPercepciones())) {
			
			// Every percepcion lands in exactly one of the sueldos, separation or jubilation
			// buckets, so totalPercepciones later equals totalGravadoPercepciones plus
			// totalExentoPercepciones.
			for(PercepcionVO percepcion : captura.getComplemento().getPercepciones()) {
				
				// The concept transfer object is appended before the amounts below are rounded,
				// and percepciones are appended before deducciones.
				CfdConceptoNominaTO cfdConceptoNomina = new CfdConceptoNominaTO(percepcion.getTo(), percepcion.getTipo());
				cfdConceptosNomina.add(cfdConceptoNomina);
				
				BigDecimal importeBruto = percepcion.getTo().getImporteGravado().add(
											percepcion.getTo().getImporteExento());
				totalGravadoPercepciones = totalGravadoPercepciones.add(percepcion.getTo().getImporteGravado());
				totalExentoPercepciones = totalExentoPercepciones.add(percepcion.getTo().getImporteExento());
				// Rounding runs after the sums above, so it changes only the stored per-line
				// amounts.
				percepcion.getTo().setImporteGravado(percepcion.getTo().getImporteGravado() != null ?
										percepcion.getTo().getImporteGravado().setScale(MAX_DEC_MEX,RM) : null);
				percepcion.getTo().setImporteExento(percepcion.getTo().getImporteExento() != null ?
										percepcion.getTo().getImporteExento().setScale(MAX_DEC_MEX,RM) : null);
				
				// Any type other than the five separation and jubilation keys counts as sueldos;
				// the two jubilation keys skip both branches and are summed just below.
				if(!ClaveTipoPercepcion.PRIMA_ANTIGUEDAD.getClave().equals(percepcion.getTipo())
						&& !ClaveTipoPercepcion.PAGO_SEPARACION.getClave().equals(percepcion.getTipo())
						&& !ClaveTipoPercepcion.INDEMNIZACION.getClave().equals(percepcion.getTipo())
						&& !ClaveTipoPercepcion.JUB_PEN_UNA_EXHIBICION.getClave().equals(percepcion.getTipo())
						&& !ClaveTipoPercepcion.JUB_PEN_PARCIALIDAD.getClave().equals(percepcion.getTipo())){
					totalSueldos = totalSueldos.add(importeBruto);
			    
				} else if(ClaveTipoPercepcion.PRIMA_ANTIGUEDAD.getClave().equals(percepcion.getTipo())
						|| ClaveTipoPercepcion.PAGO_SEPARACION.getClave().equals(percepcion.getTipo())
						|| ClaveTipoPercepcion.INDEMNIZACION.getClave().equals(percepcion.getTipo())) {
					if(totalSeparacionIndeminizacion == null) totalSeparacionIndeminizacion = BigDecimal.ZERO;
					totalSeparacionIndeminizacion = totalSeparacionIndeminizacion.add(importeBruto);
				}
				
				// A single-payment jubilation clears the daily and partial-payment fields, and a
				// partial-payment one clears the single-payment field, so only the fields of the
				// chosen mode remain.
				if(ClaveTipoPercepcion.JUB_PEN_UNA_EXHIBICION.getClave().equals(percepcion.getTipo())) {
					if(totalJubilacionPensionRetiro == null) totalJubilacionPensionRetiro = BigDecimal.ZERO;
					totalJubilacionPensionRetiro = totalJubilacionPensionRetiro.add(importeBruto);
					captura.getJubilacion().setMontoDiario(null);
					captura.getJubilacion().setTotalParcialidad(null);
					
				} else if(ClaveTipoPercepcion.JUB_PEN_PARCIALIDAD.getClave().equals(percepcion.getTipo())) {
					if(totalJubilacionPensionRetiro == null) totalJubilacionPensionRetiro = BigDecimal.ZERO;
					totalJubilacionPensionRetiro = totalJubilacionPensionRetiro.add(importeBruto);
					captura.getJubilacion().setTotalUnaExhibicion(null);
				}
				
				// The capture-level stock data is attached to this percepcion and its market and
				// grant prices are rounded to currency decimals.
				if(ClaveTipoPercepcion.ACCIONES_TITULOS_BIENES.getClave().equals(percepcion.getTipo())) {
					percepcion.setAccionTitulo(captura.getAccionTitulo());
					if(percepcion.getAccionTitulo() != null) {
						percepcion.getAccionTitulo().setValorMercado(
								percepcion.getAccionTitulo().getValorMercado() != null ?
										percepcion.getAccionTitulo().getValorMercado().setScale(moneda.getDecimales(),RM) : null);
						percepcion.getAccionTitulo().setPrecioAlOtorgarse(
								percepcion.getAccionTitulo().getPrecioAlOtorgarse() != null ?
										percepcion.getAccionTitulo().getPrecioAlOtorgarse().setScale(moneda.getDecimales(),RM) : null);
					}
				}
				
				if(ClaveTipoPercepcion.HORAS_EXTRA.getClave().equals(percepcion.getTipo())) {
					percepcion.setHorasExtra(captura.getComplemento().getHorasExtra());
					if(!generalUtils.listIsEmpty(percepcion.getHorasExtra())) {
						for(HoraExtraVO he : percepcion.getHorasExtra()) {
							if(he.getTo() != null) {
								he.getTo().setImportePagado(he.getTo().getImportePagado() != null ?
										he.getTo().getImportePagado().setScale(moneda.getDecimales(),RM) : null);
							}
						}
					}
					incluirDatosHorasExtra = true;
				} else if(ClaveTipoPercepcion.SUBSIDIO_INCAPACIDAD.getClave().equals(percepcion.getTipo())) {
					incluirDatosIncapacidades = true;
				}
			}
		}
		
		if(!generalUtils.listIsEmpty(captura.getComplemento().getDeducciones())) {
			for(DeduccionVO deduccion : captura.getComplemento().getDeducciones()) {
				
				CfdConceptoNominaTO cfdConceptoNomina = new CfdConceptoNominaTO(deduccion.getTo(), deduccion.getTipo());
				cfdConceptosNomina.add(cfdConceptoNomina);
				
				// Only the gravado field carries a deduction's amount; it is read before rounding
				// so totals stay unrounded.
				BigDecimal importe = deduccion.getTo().getImporteGravado();
				deduccion.getTo().setImporteGravado(deduccion.getTo().getImporteGravado() != null ?
										deduccion.getTo().getImporteGravado().setScale(MAX_DEC_MEX,RM) : null);
				if(D_ISR.equals(deduccion.getTipo())) {
					if(totalImpuestosRetenidos == null) totalImpuestosRetenidos = BigDecimal.ZERO;
					totalImpuestosRetenidos = totalImpuestosRetenidos.add(importe);
				} else {
					totalOtrasDeducciones = totalOtrasDeducciones.add(importe);
				}
				// Either an incapacity-subsidy percepcion or this deduction type enables
				// incapacity output.
				if(D_INCAPACIDAD.equals(deduccion.getTipo()) && !incluirDatosIncapacidades) {
					incluirDatosIncapacidades = true;
				}
			}
		}
		
		BigDecimal importesMonetarios = null;
		// Captured incapacidades are converted only when a percepcion or deduction enabled them;
		// otherwise cfdIncapacidades receives nothing.
		if(incluirDatosIncapacidades && !generalUtils.listIsEmpty(captura.getComplemento().getIncapacidades())) {
			importesMonetarios = BigDecimal.ZERO;
			for(IncapacidadVO incapacidad : captura.getComplemento().getIncapacidades()) {

				// Built before the discount is rounded on the next lines.
				CfdIncapacidadTO cfdIncapacidad = new CfdIncapacidadTO(incapacidad.getTo(), incapacidad.getTipoIncapacidad());
				cfdIncapacidades.add(cfdIncapacidad);
				importesMonetarios = importesMonetarios.add(cfdIncapacidad.getDescuento());
				incapacidad.getTo().setDescuento(incapacidad.getTo().getDescuento() != null ?
										incapacidad.getTo().getDescuento().setScale(MAX_DEC_MEX,RM) : null);
			}
		}
	
		// Mirrors the incapacity rule: overtime entries are appended only when an overtime
		// percepcion was seen.
		if(incluirDatosHorasExtra && !generalUtils.listIsEmpty(captura.getComplemento().getHorasExtra())) {
			
			for(HoraExtraVO horaExtra: captura.getComplemento().getHorasExtra()) {

				CfdHorasExtraTO cfdHorasExtra = new CfdHorasExtraTO(horaExtra.getTo(), horaExtra.getTipoHoraExtra());
				cfdHorasExtras.add(cfdHorasExtra);
				
			}
		}
		
		if(!generalUtils.listIsEmpty(captura.getComplemento().getOtrosPagos())) {
			// Set to zero only when otros pagos exist, so it stays null for a receipt without
			// them.
			totalOtrosPagos = BigDecimal.ZERO;
			for(OtroPagoVO otroPago: captura.getComplemento().getOtrosPagos()) {
				totalOtrosPagos = totalOtrosPagos.add(otroPago.getTo().getImporte());
				otroPago.getTo().setImporte(otroPago.getTo().getImporte() != null ?
						otroPago.getTo().getImporte().setScale(MAX_DEC_MEX,RM) : null);

				// Subsidy details come from the capture-level datosOtroPago, not from the otro
				// pago itself.
				if(ClaveTipoOtroPago.SUBSIDIO_AL_EMPLEADO.getClave().equals(otroPago.getTipo())) {
					otroPago.setSubsidioCausado(captura.getDatosOtroPago().getSubsidioCausado() != null ?
							captura.getDatosOtroPago().getSubsidioCausado().setScale(MAX_DEC_MEX,RM) : null);
				} else if(ClaveTipoOtroPago.APLICACION_SALDO_FAVOR_COMPENSACION_ANUAL.getClave().equals(otroPago.getTipo())) {
					otroPago.setSaldoAFavor(captura.getDatosOtroPago().getSaldoAFavor() != null ?
							captura.getDatosOtroPago().getSaldoAFavor().setScale(MAX_DEC_MEX,RM) : null);
					otroPago.setAnio(captura.getDatosOtroPago().getAnio());
					otroPago.setRemanenteSaldoAFavor(captura.getDatosOtroPago().getRemanenteSaldoAFavor() != null ?
							captura.getDatosOtroPago().getRemanenteSaldoAFavor().setScale(MAX_DEC_MEX,RM) : null);
				}
				// Built last so it is created from the otro pago after its subsidy or balance
				// fields were set.
				cfdOtrosPagos.add(new CfdOtroPagoTO(otroPago));
			}
		}
		
		// With sueldos 5000, indemnizacion 2000 and no jubilation this gives 7000; without any
		// percepcion it stays null.
		BigDecimal totalPercepciones = null;
		if(!generalUtils.listIsEmpty(captura.getComplemento().getPercepciones())) {
			totalPercepciones = BigDecimal.ZERO;
			totalPercepciones = totalPercepciones.add(totalSueldos)
					.add(totalSeparacionIndeminizacion != null ? totalSeparacionIndeminizacion : BigDecimal.ZERO)
					.add(totalJubilacionPensionRetiro != null ? totalJubilacionPensionRetiro : BigDecimal.ZERO);
		}
		
		// With ISR 900 and other deductions 300 this gives 1200; without deductions it stays null.
		BigDecimal totalDeducciones = null;
		if(!generalUtils.listIsEmpty(captura.getComplemento().getDeducciones())) {
			totalDeducciones = BigDecimal.ZERO;
			totalDeducciones = totalDeducciones.add(
					  totalOtrasDeducciones != null ? totalOtrasDeducciones : BigDecimal.ZERO)
					.add(totalImpuestosRetenidos != null ? totalImpuestosRetenidos : BigDecimal.ZERO);
		}
		
		// Subtotal excludes deductions: percepciones 7000 plus otros pagos 300 give 7300.
		BigDecimal subtotal = BigDecimal.ZERO;
		subtotal = subtotal.add(totalPercepciones != null ? totalPercepciones : BigDecimal.ZERO)
				.add(totalOtrosPagos != null ? totalOtrosPagos : BigDecimal.ZERO);
		// The discount equals totalDeducciones and is null when there are no deducciones.
		BigDecimal descuento = totalDeducciones != null ? totalDeducciones : totalDeducciones;
		
		// Continuing the example, 7000 plus 300 minus 1200 gives a total of 6100.
		BigDecimal total = BigDecimal.ZERO;
		total = total.add(totalPercepciones != null ? totalPercepciones : BigDecimal.ZERO)
				.add(totalOtrosPagos != null ? totalOtrosPagos : BigDecimal.ZERO)
				.subtract(totalDeducciones != null ? totalDeducciones : BigDecimal.ZERO);
		
		// getConceptoPagoNomina treats a null totalPercepciones as zero, so this call also works
		// without percepciones.
		ConceptoDTO concepto = getConceptoPagoNomina(totalPercepciones, totalOtrosPagos, totalDeducciones, session);
		captura.setConcepto(concepto);
		captura.setMoneda(Moneda.PESO_MEXICANO.toMonedaTO());
		// Receipt-level amounts use the currency decimals, unlike the complement totals below that
		// use two.
		captura.setSubtotal(subtotal.setScale(moneda.getDecimales(),RM));
		captura.setTotal(total.setScale(moneda.getDecimales(),RM));
		captura.setDescuentoTotal(descuento != null ? descuento.setScale(moneda.getDecimales(),RM) : null);
		// Links the capture to the employee's insured record.
		captura.setIdAsegurado(empleado.getAsegurado().getIdAsegurado());
		captura.getComplemento().setTotalPercepciones(totalPercepciones != null ? totalPercepciones.setScale(MAX_DEC_MEX,RM) : null);
		captura.getComplemento().setTotalDeducciones(totalDeducciones != null ? totalDeducciones.setScale(MAX_DEC_MEX,RM) : null);
		captura.getComplemento().setTotalOtrosPagos(totalOtrosPagos != null ? totalOtrosPagos.setScale(MAX_DEC_MEX,RM) : null);
		captura.getComplemento().setTotalSueldos(totalSueldos != null ? totalSueldos.setScale(MAX_DEC_MEX,RM) : null);
		captura.getComplemento().setTotalSeparacionIndemnizacion(totalSeparacionIndeminizacion != null ? totalSeparacionIndeminizacion.setScale(MAX_DEC_MEX,RM) : null);
		captura.getComplemento().setTotalJubilacionPensionRetiro(totalJubilacionPensionRetiro != null ? totalJubilacionPensionRetiro.setScale(MAX_DEC_MEX,RM) : null);
		captura.getComplemento().setTotalGravadoPercepciones(totalGravadoPercepciones != null ? totalGravadoPercepciones.setScale(MAX_DEC_MEX,RM) : null);
		captura.getComplemento().setTotalExentoPercepciones(totalExentoPercepciones != null ? totalExentoPercepciones.setScale(MAX_DEC_MEX,RM) : null);
		captura.getComplemento().setTotalOtrasDeducciones(totalOtrasDeducciones != null ? totalOtrasDeducciones.setScale(MAX_DEC_MEX,RM) : null);
		captura.getComplemento().setTotalImpuestosRetenidos(totalImpuestosRetenidos != null ? totalImpuestosRetenidos.setScale(MAX_DEC_MEX,RM) : null);
		
		if(captura.getJubilacion() != null) {
			captura.getJubilacion().setIngresoAcumulable(
					captura.getJubilacion().getIngresoAcumulable() != null ?
					captura.getJubilacion().getIngresoAcumulable().setScale(MAX_DEC_MEX,RM) : null);
			captura.getJubilacion().setIngresoNoAcumulable(
					captura.getJubilacion().getIngresoNoAcumulable() != null ?
					captura.getJubilacion().getIngresoNoAcumulable().setScale(MAX_DEC_MEX,RM) : null);
		}
		
		if(captura.getSeparacion() != null) {
			captura.getSeparacion().setTotalPagado(
					captura.getSeparacion().getTotalPagado() != null ? 
					captura.getSeparacion().getTotalPagado().setScale(MAX_DEC_MEX,RM) : null);
			captura.getSeparacion().setUltimoSueldoMensualOrdinario(
					captura.getSeparacion().getUltimoSueldoMensualOrdinario() != null ?
					captura.getSeparacion().getUltimoSueldoMensualOrdinario().setScale(MAX_DEC_MEX,RM) : null);
			captura.getSeparacion().setIngresoAcumulable(
					captura.getSeparacion().getIngresoAcumulable() != null ?
					captura.getSeparacion().getIngresoAcumulable().setScale(MAX_DEC_MEX,RM) : null);
			captura.getSeparacion().setIngresoNoAcumulable(
					captura.getSeparacion().getIngresoNoAcumulable() != null ?
					captura.getSeparacion().getIngresoNoAcumulable().setScale(MAX_DEC_MEX,RM) : null);
		}
		
		captura.getComplemento().setJubilacion(captura.getJubilacion());
		captura.getComplemento().setSeparacion(captura.getSeparacion());
		captura.getComplemento().setClaveEntidad(estadoServicio != null ? estadoServicio.getCodigo() : null);
		//---------DATOS ADICIONALES ----//		
		captura.getComplemento().setTipoContrato(empleado.getTipoContrato());
	  	// Counts days inclusively, then divides by 7 with integer division: 370 days between the
	  	// dates gives 371, which becomes 53 weeks, while 369 days gives 52. Both dates must be
	  	// set.
	  	long antiguedadSemanas = ((ChronoUnit.DAYS.between(empleado.getEmpleado().getFechaInicioRelacionLaboral(), captura.getComplemento().getFechaFinPago()) + 1) / 7);
	   	captura.getComplemento().setTipoRegimen(empleado.getRegimen());
	   	
	    // For any other contract code, the seniority computed above is not written.
	    if(CONTRATO_TIEMPO_INDETERMINADO.equals(empleado.getTipoContrato()) 
	    		|| CONTRATO_OBRA_DETERMINADA.equals(empleado.getTipoContrato())
	    	    || CONTRATO_TIEMPO_DETERMINADO.equals(empleado.getTipoContrato())
	    	    || CONTRATO_TEMPORADA.equals(empleado.getTipoContrato())
	    	    || CONTRATO_PRUEBA.equals(empleado.getTipoContrato())
	    	    || CONTRATO_CAPACITACION_INICIAL.equals(empleado.getTipoContrato())
	    	    || CONTRATO_PAGO_HORA_LABORADA.equals(empleado.getTipoContrato())
	    	    || CONTRATO_COMISION_LABORAL.equals(empleado.getTipoContrato())
	    	    ){
	    	   	captura.getComplemento().setRegistroPatronal(empresa.getRegistroPatronal());
				captura.getComplemento().setNoIMSS(empleado.getAsegurado().getNoSeguroSocial());
				captura.getComplemento().setAntiguedadSemanas(PREFIJO_ANTIGUEDAD + antiguedadSemanas + SUFIJO_ANTIGUEDAD);
				captura.getComplemento().setInicioRelacion(empleado.getEmpleado().getFechaInicioRelacionLaboral());
				captura.getComplemento().setRiesgoPuesto(empleado.getRiesgoPuesto()); 
				captura.getComplemento().setSalarioDiarioIntegrado(empleado.getAsegurado().getSalarioDiarioIntegrado() != null ? 
									empleado.getAsegurado().getSalarioDiarioIntegrado().setScale(MAX_DEC_MEX,RM) : null);
	    }
	    
		// These employee fields are copied for every contract type, even when null.
		captura.getComplemento().setCodigoEmpleado(empleado.getEmpleado().getCodigoEmpleado());                                    
		captura.getComplemento().setCurp(empleado.getEmpleado().getCurp());
		captura.getComplemento().setDepartamento(empleado.getDepartamento());
		captura.getComplemento().setTipoJornada(empleado.getTipoJornada());
	    
		//Salario base (opcional): se toma el salario diario del asegurado
        if(empleado.getAsegurado().getSalarioDiario() != null) {
        	captura.getComplemento().setSalarioBase(empleado.getAsegurado().getSalarioDiario().setScale(MAX_DEC_MEX,RM));
        	
        }
        
        captura.getComplemento().setPuesto(empleado.getEmpleado().getPuesto()); 
       
        
        // The issuer CURP is added only when RFCUtil classifies the company RFC as a natural
        // person.
        if(RFCUtil.isPersonaFisica(empresa.getRfc())) {
        	captura.getComplemento().setCurpEmisor(empresa.getCurp());
        }
        
        
    	if(TipoNomina.ORDINARIA == tipoNomina) {
        	captura.getComplemento().setPeriodicidadPago(empleado.getPeriodicidad());
        	
        } else {
        	captura.getComplemento().setPeriodicidadPago(OTRA_PERIODICIDAD);
        }
    	
    	
        // A null union flag leaves the field unset instead of writing NO.
        if(empleado.getEmpleado().getSindicalizado() != null) {
        	captura.getComplemento().setSindicalizado(empleado.getEmpleado().getSindicalizado().booleanValue() ? SI : NO);	
        }
        
        
        // Only a positive id triggers the lookup of the origin employer's RFC.
        if(empleado.getEmpleado().getIdRfcPatronOrigen() != null && empleado.getEmpleado().getIdRfcPatronOrigen() > 0) {
        	 RfcBLImp rfcBl = new RfcBLImp();
        	 RfcTO rfcOrigen = rfcBl.getById(empleado.getEmpleado().getIdRfcPatronOrigen(), session);
        	 captura.getComplemento().setRfcPatronOrigen(rfcOrigen.getRFC());
        }
        //--------- FIN DATOS ADICIONALES----//
        
		if(captura.getComplemento().getSncf() != null && captura.getComplemento().getSncf().isLlenado()) {
			// Runs only for a filled block. The origin is held as a numeric string, parsed, and
			// replaced by the key of the matching TipoOrigenRecurso; a non-numeric value makes
			// Integer.valueOf throw NumberFormatException.
			captura.getComplemento().getSncf().setOrigenRecurso(TipoOrigenRecurso.getTipoOrigenRecursoByTipo(Integer.valueOf(captura.getComplemento().getSncf().getOrigenRecurso())).getClave());
			captura.getComplemento().getSncf().setMontoRecursoPropio(captura.getComplemento().getSncf().getMontoRecursoPropio() != null ?
									captura.getComplemento().getSncf().getMontoRecursoPropio().setScale(MAX_DEC_MEX,RM) : null);
		}
	}
	
	
	/**
	 * Builds the single concept line of the receipt. The percepciones plus other payments become
	 * both unit value and amount, with quantity 1, and the deductions become its discount.
	 * A null totalPercepciones counts as zero.
	 */
	private ConceptoDTO getConceptoPagoNomina(BigDecimal totalPercepciones, 
			BigDecimal totalOtrosPagos, BigDecimal totalDeducciones,
			DBSessionTO session) {
		BigDecimal importeConcepto = BigDecimal.ZERO;
		// With percepciones 7000 and otros pagos 300 the concept amount is 7300; both nulls give
		// zero.
		importeConcepto = (totalPercepciones != null ? totalPercepciones : BigDecimal.ZERO).add(totalOtrosPagos != null ? totalOtrosPagos : BigDecimal.ZERO);
		
		ConceptoDTO concepto = new ConceptoDTO();
		concepto.setObjetoImpuesto(ObjetoDeImpuesto.NO_OBJETO_DE_IMPUESTO);
		concepto.setClaveProdServ("84111505");
		concepto.setCodigoUnidad("ACT");
		concepto.setCantidad(BigDecimal.ONE);
		concepto.setDescripcion("Pago de nómina");
		// Quantity is 1, so unit value and amount are equal; both use two decimals, not the
		// currency decimals.
		concepto.setValorUnitario(importeConcepto != null ? importeConcepto.setScale(MAX_DEC_MEX,RM) : null);
		concepto.setImporte(importeConcepto != null ? importeConcepto.setScale(MAX_DEC_MEX,RM) : null);
		// Null when no deducciones exist, so the concept then has no discount.
		concepto.setDescuentoManual(totalDeducciones != null ? totalDeducciones.setScale(MAX_DEC_MEX,RM) : null);
		
		return concepto;
	}
	
	/**
	 * Requires empresa, its direccion, the sucursal's direccion and the address objects of cfd to
	 * be non-null. Issuer fields are copied first; ids are then resolved into full country, state
	 * and municipality records through the lookups near the end.
	 */
	public void asignarDirecciones(CfdTO cfd, EmpresaEdicionVO empresa, SucursalTO sucursal, EmpleadoAseguradoVO empleado, DBSessionTO session) {
		PaisBL paisBl = new PaisBLImp();
		EstadoBL estadoBl = new EstadoBLImp();
		MunicipioBL municipioBl = new MunicipioBLImp();
		
		/**
		 * DIRECCION FISCAL
		 */
		cfd.getDireccionFiscalEmisor().setCalle(empresa.getDireccion().getCalle());
		cfd.getDireccionFiscalEmisor().setNumExterior(empresa.getDireccion().getNumExterior());
		cfd.getDireccionFiscalEmisor().setNumInterior(empresa.getDireccion().getNumInterior());
		cfd.getDireccionFiscalEmisor().setColonia(empresa.getDireccion().getColonia());
		cfd.getDireccionFiscalEmisor().setLocalidad(empresa.getDireccion().getLocalidad());
		cfd.getDireccionFiscalEmisor().setReferencia(empresa.getDireccion().getReferencia());
		cfd.getDireccionFiscalEmisor().setCodigoPostal(empresa.getDireccion().getCodigoPostal());
		cfd.getDireccionFiscalEmisor().setPais(empresa.getDireccion().getPais());
		cfd.getDireccionFiscalEmisor().setEstado(empresa.getDireccion().getEstado());
		cfd.getDireccionFiscalEmisor().setMunicipio(empresa.getDireccion().getMunicipio());
		/**
		 * FIN DIRECCION FISCAL
		 */
		
		/**
		 * DIRECCION FACTURACION
		 */
		if(sucursal.getDireccion().getCalle() != null) {
			cfd.getDireccionFacturacion().setCalle(sucursal.getDireccion().getCalle());
			cfd.getDireccionFacturacion().setNumExterior(sucursal.getDireccion().getNumExterior());
			cfd.getDireccionFacturacion().setNumInterior(sucursal.getDireccion().getNumInterior());
			cfd.getDireccionFacturacion().setColonia(sucursal.getDireccion().getColonia());
			cfd.getDireccionFacturacion().setLocalidad(sucursal.getDireccion().getLocalidad());
			cfd.getDireccionFacturacion().setReferencia(sucursal.getDireccion().getReferencia());
			cfd.getDireccionFacturacion().setCodigoPostal(sucursal.getDireccion().getCodigoPostal());
			cfd.getDireccionFacturacion().getPais().setidPais(sucursal.getDireccion().getPais().getidPais());
			cfd.getDireccionFacturacion().getEstado().setidEstado(sucursal.getDireccion().getEstado().getidEstado());
			cfd.getDireccionFacturacion().getEstado().setidPais(sucursal.getDireccion().getPais().getidPais());
			cfd.getDireccionFacturacion().getMunicipio().setidMunicipio(sucursal.getDireccion().getMunicipio().getidMunicipio());
			cfd.getDireccionFacturacion().getMunicipio().setidEstado(sucursal.getDireccion().getMunicipio().getidEstado());
			cfd.getDireccionFacturacion().getMunicipio().setidPais(sucursal.getDireccion().getMunicipio().getidPais());
		} else {
			// Without a branch street, billing and issuer addresses become the same object, so
			// later changes to one show in the other.
			cfd.setDireccionFacturacion(cfd.getDireccionFiscalEmisor());
		}
		/**
		 * FIN DIRECCION FACTURACION
		 */
		
		/**
		 * DIRECCION FISCAL RECEPTOR
		 */
		cfd.getDireccionReceptor().setCalle(empleado.getEmpleado().getCalle());
		cfd.getDireccionReceptor().setNumExterior(empleado.getEmpleado().getNumExterior());
		cfd.getDireccionReceptor().setNumInterior(empleado.getEmpleado().getNumInterior());
		cfd.getDireccionReceptor().setColonia(empleado.getEmpleado().getColonia());
		cfd.getDireccionReceptor().setCodigoPostal(empleado.getEmpleado().getCodigoPostal());
		// The receiver country is always the one with id 1, whatever the employee record holds.
		PaisTO pais = paisBl.getPaisById(1, session);
		
        // The state stays empty unless the employee has a positive state id.
        EstadoTO estado = new EstadoTO();
        
        if (empleado.getEmpleado().getIdEstadoMunicipio() != null 
        		&& empleado.getEmpleado().getIdEstadoMunicipio() > 0) {
        	estado.setidPais(pais.getidPais());
        	estado.setidEstado(empleado.getEmpleado().getIdEstadoMunicipio());
        }
		
        MunicipioTO municipio = new MunicipioTO();
        
        if (empleado.getEmpleado().getIdMunicipio() != null
        		&& empleado.getEmpleado().getIdMunicipio() > 0) {
	        municipio.setidPais(pais.getidPais());
	        // The municipality takes its state id from the estado built above, so it has no state
	        // id when none was set there.
	        municipio.setidEstado(estado.getidEstado());
	        municipio.setidMunicipio(empleado.getEmpleado().getIdMunicipio());
        }
		
        cfd.getDireccionReceptor().setPais(pais);
		cfd.getDireccionReceptor().setEstado(estado);
		cfd.getDireccionReceptor().setMunicipio(municipio); 
		
        // The issuer country is reloaded from its id, replacing the copy taken from the company
        // address.
        cfd.getDireccionFiscalEmisor().setPais(paisBl.getPaisById(cfd.getDireccionFiscalEmisor().getPais().getidPais(), session));
        
        // An id of 0 is replaced by 1 before the receiver country is reloaded.
        if (cfd.getDireccionReceptor().getPais().getidPais() == 0) {
        	cfd.getDireccionReceptor().getPais().setidPais(Integer.valueOf(1));
        }
        cfd.getDireccionReceptor().setPais(paisBl.getPaisById(cfd.getDireccionReceptor().getPais().getidPais(), session));
        
		cfd.getDireccionFiscalEmisor().setEstado(estadoBl.getEstadoById(cfd.getDireccionFiscalEmisor().getEstado(), session));
		
		// An id of 0 clears only the state name, without a lookup; otherwise the full state record
		// replaces the partial one.
		if (cfd.getDireccionReceptor().getEstado().getidEstado() == 0) {
			cfd.getDireccionReceptor().getEstado().setestado(null);
		} else {
			cfd.getDireccionReceptor().setEstado(estadoBl.getEstadoById(cfd.getDireccionReceptor().getEstado(), session));
		}
        
        cfd.getDireccionFiscalEmisor().setMunicipio(municipioBl.getMunicipioById(cfd.getDireccionFiscalEmisor().getMunicipio(), session));
        
        // Same rule as for the state: an id of 0 clears only the name, otherwise the full record
        // is loaded.
        if (cfd.getDireccionReceptor().getMunicipio().getidMunicipio() == 0) {
        	cfd.getDireccionReceptor().getMunicipio().setmunicipio(null);
        } else {
        	cfd.getDireccionReceptor().setMunicipio(municipioBl.getMunicipioById(cfd.getDireccionReceptor().getMunicipio(), session));
        }
        
		if (cfd.getDireccionFacturacion() != null) {
			cfd.getDireccionFacturacion().setPais(paisBl.getPaisById(cfd.getDireccionFacturacion().getPais().getidPais(), session));
			cfd.getDireccionFacturacion().setEstado(estadoBl.getEstadoById(cfd.getDireccionFacturacion().getEstado(), session));
			cfd.getDireccionFacturacion().setMunicipio(municipioBl.getMunicipioById(cfd.getDireccionFacturacion().getMunicipio(), session));
		}
		/**
		 * FIN DIRECCION FISCAL RECEPTOR
		 */
	}
	
	/**
	 * Plain conversion for an existing complement: no totals, rounding or flags. Unlike
	 * getComplementoNomina12Data, incapacidades and horas extra are appended whenever their lists
	 * are not empty. Percepciones are appended before deducciones in cfdConceptosNomina, matching
	 * the other method.
	 */
	public void convertirArreglosDeNominaComplementoVOaCfdNominaComplementoTO(
			NominaComplementoVO complemento,
			ArrayList<CfdConceptoNominaTO> cfdConceptosNomina,
			ArrayList<CfdHorasExtraTO> cfdHorasExtras,
			ArrayList<CfdIncapacidadTO> cfdIncapacidades,
			ArrayList<CfdOtroPagoTO> cfdOtrosPagos,
			DBSessionTO session) {
		
		if(!generalUtils.listIsEmpty(complemento.getPercepciones())) {
			
			for(PercepcionVO percepcion : complemento.getPercepciones()) {
				
				CfdConceptoNominaTO cfdConceptoNomina = new CfdConceptoNominaTO(percepcion.getTo(), percepcion.getTipo());
				cfdConceptosNomina.add(cfdConceptoNomina);
				
			}
			
		}
		
		if(!generalUtils.listIsEmpty(complemento.getDeducciones())) {
			
			for(DeduccionVO deduccion : complemento.getDeducciones()) {

				CfdConceptoNominaTO cfdConceptoNomina = new CfdConceptoNominaTO(deduccion.getTo(), deduccion.getTipo());
				cfdConceptosNomina.add(cfdConceptoNomina);
				
			}
			
		}
		
		if(!generalUtils.listIsEmpty(complemento.getIncapacidades())) {
			
			for(IncapacidadVO incapacidad : complemento.getIncapacidades()) {

				CfdIncapacidadTO cfdIncapacidad = new CfdIncapacidadTO(incapacidad.getTo(), incapacidad.getTipoIncapacidad());
				cfdIncapacidades.add(cfdIncapacidad);
				
			}
			
		}
	
		if(!generalUtils.listIsEmpty(complemento.getHorasExtra())) {
			
			for(HoraExtraVO horaExtra: complemento.getHorasExtra()) {

				CfdHorasExtraTO cfdHorasExtra = new CfdHorasExtraTO(horaExtra.getTo(), horaExtra.getTipoHoraExtra());
				cfdHorasExtras.add(cfdHorasExtra);
				
			}
			
		}
		
		if(!generalUtils.listIsEmpty(complemento.getOtrosPagos())) {
			
			for(OtroPagoVO otroPago: complemento.getOtrosPagos()) {

				cfdOtrosPagos.add(new CfdOtroPagoTO(otroPago));
				
			}
			
		}
		
	}
}
