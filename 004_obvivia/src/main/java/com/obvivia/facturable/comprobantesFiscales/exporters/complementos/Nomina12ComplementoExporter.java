/*
 * Builds the payroll complement (Nomina version 1.2) as a JDOM element tree from a
 * NominaComplementoVO. generaComplemento is the single entry point. It sets the root attributes
 * and then calls private builders for Emisor and Receptor. When their lists are non-empty, it also
 * calls builders for Percepciones, Deducciones, OtrosPagos and Incapacidades, and each of these
 * calls a builder per list item or nested block. Every monetary value goes through the one
 * FORMATO_IMPORTE set up in the constructor, and every element shares nominaNS. Optional values
 * are skipped when null, empty or, for some codes, "0"; required ones are read without checks.
 */
package com.obvivia.facturable.comprobantesFiscales.exporters.complementos;

import com.obvivia.facturable.comprobantesFiscales.exporters.IComplementoXMLExporter;
import com.obvivia.facturable.nomina.to.EmpleadoSubcontratanteTO;
import com.obvivia.facturable.nomina.to.JubilacionPensionRetiroTO;
import com.obvivia.facturable.nomina.to.SeparacionIndemnizacionTO;
import com.obvivia.facturable.nomina.vo.AccionOTituloVO;
import com.obvivia.facturable.nomina.vo.DeduccionVO;
import com.obvivia.facturable.nomina.vo.EntidadSNCFVO;
import com.obvivia.facturable.nomina.vo.HoraExtraVO;
import com.obvivia.facturable.nomina.vo.IncapacidadVO;
import com.obvivia.facturable.nomina.vo.OtroPagoVO;
import com.obvivia.facturable.nomina.vo.PercepcionVO;
import com.obvivia.facturable.nomina.vo.complemento.NominaComplementoVO;
import com.obvivia.facturable.toolkit.utilities.DateUtils;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Locale;

import org.jdom.Element;
import org.jdom.Namespace;

public class Nomina12ComplementoExporter implements
		IComplementoXMLExporter {

	/**
	 * Namespace URI that nominaNS binds to the nomina12 prefix; every element this class creates
	 * is placed in it.
	 */
	public static final String NS = "http://www.sat.gob.mx/nomina12";
	public static final String XSD = "http://www.sat.gob.mx/sitio_internet/cfd/nomina/nomina12.xsd";
	/**
	 * Written into the Version attribute of the root element.
	 */
	private static final String VERSION = "1.2";
	/**
	 * Child elements must also be created with this namespace, otherwise JDOM would put them in no
	 * namespace.
	 */
	public static final Namespace nominaNS = Namespace.getNamespace("nomina12", NS);
	
	/**
	 * Amount formatter configured in the constructor; it is an instance field, so each exporter
	 * owns its own formatter.
	 */
	private DecimalFormat FORMATO_IMPORTE;
	
	/**
	 * Used only for the listIsEmpty checks that decide whether a list-based block or child loop
	 * runs.
	 */
	private GeneralUtils generalUtils = new GeneralUtils();
	
	/**
	 * Charset name for the encode/decode round trip applied to text attributes; a few calls in
	 * getReceptor spell the literal out instead.
	 */
	private final String UTF8 = "UTF-8";
	
	public Nomina12ComplementoExporter() throws Exception{

		// Locale.ENGLISH fixes '.' as the decimal separator whatever the default locale is. With
		// exactly two fraction digits and grouping off, 1234.5 becomes "1234.50" and 1234567
		// becomes "1234567.00". Extra digits are rounded with DecimalFormat's default HALF_EVEN
		// mode, so 0.125 gives "0.12" and 0.135 gives "0.14".
		FORMATO_IMPORTE = (DecimalFormat) DecimalFormat.getNumberInstance(Locale.ENGLISH);
		FORMATO_IMPORTE.setMaximumFractionDigits(2);
		FORMATO_IMPORTE.setMinimumFractionDigits(2);
		FORMATO_IMPORTE.setGroupingUsed(false);
		
	}	
	

	@Override
	public Element generaComplemento(NominaComplementoVO complemento) throws Exception {

		Element nominaElement = new Element("Nomina", nominaNS);
		// Each text attribute is encoded to UTF-8 bytes and decoded back with the same charset
		// before being set; for well-formed strings the value passed to setAttribute equals the
		// input.
		nominaElement.setAttribute("Version",new String(VERSION.getBytes(UTF8), UTF8));
		// TipoNomina, the three dates and the day count are read without null checks, so a
		// complement missing any of them makes this method throw NullPointerException before
		// anything is returned.
		nominaElement.setAttribute("TipoNomina",new String(complemento.getTipoNomina().getBytes(UTF8), UTF8));
		nominaElement.setAttribute("FechaPago",new String(complemento.getFechaPago().format(DateUtils.PDF_FORMATTER).getBytes(UTF8), UTF8));
		nominaElement.setAttribute("FechaInicialPago",new String(complemento.getFechaInicioPago().format(DateUtils.PDF_FORMATTER).getBytes(UTF8), UTF8));
		nominaElement.setAttribute("FechaFinalPago",new String(complemento.getFechaFinPago().format(DateUtils.PDF_FORMATTER).getBytes(UTF8), UTF8));
		// The day count is written with toString(), not the amount formatter, so it keeps its own
		// representation rather than being forced to two decimals.
		nominaElement.setAttribute("NumDiasPagados",new String(complemento.getNoDiasPagados().toString().getBytes(UTF8), UTF8));
		
		// Totals are optional: a null total leaves the attribute out, while a zero total is still
		// written as "0.00".
		if(complemento.getTotalPercepciones()!=null)
			nominaElement.setAttribute("TotalPercepciones",FORMATO_IMPORTE.format(complemento.getTotalPercepciones()));
		
		if(complemento.getTotalDeducciones()!=null)
			nominaElement.setAttribute("TotalDeducciones",FORMATO_IMPORTE.format(complemento.getTotalDeducciones()));
		
		if(complemento.getTotalOtrosPagos()!=null)
			nominaElement.setAttribute("TotalOtrosPagos",FORMATO_IMPORTE.format(complemento.getTotalOtrosPagos()));
		
		//emisor
		nominaElement.addContent(this.getEmisor(complemento));
		
		//receptor (incluye subcontrataciones)
		nominaElement.addContent(this.getReceptor(complemento));
		
		//percepciones
		if(!generalUtils.listIsEmpty(complemento.getPercepciones()))
			nominaElement.addContent(this.getPercepciones(complemento));
		
		//deducciones
		if(!generalUtils.listIsEmpty(complemento.getDeducciones()))
			nominaElement.addContent(this.getDeducciones(complemento));
		
		//otros pagos
		if(!generalUtils.listIsEmpty(complemento.getOtrosPagos()))
			nominaElement.addContent(this.getOtrosPagos(complemento));
		
		//incapacidades
		if(!generalUtils.listIsEmpty(complemento.getIncapacidades()))
			nominaElement.addContent(this.getIncapacidades(complemento));
		
		// Children were appended in the order Emisor, Receptor, Percepciones, Deducciones,
		// OtrosPagos, Incapacidades; that call order is the element order in the output, so moving
		// a call moves its block.
		return nominaElement;
		
	}


	/**
	 * Emisor is always added to the root, even when none of its attributes apply and no
	 * EntidadSNCF follows, in which case it is an empty element. String fields count as absent
	 * when null or empty.
	 */
	private Element getEmisor(NominaComplementoVO complemento) throws Exception{
		
		Element emisor = new Element("Emisor", nominaNS);
		
		if(complemento.getCurpEmisor()!=null && !complemento.getCurpEmisor().isEmpty())
			emisor.setAttribute("Curp",new String(complemento.getCurpEmisor().getBytes(UTF8), UTF8));
		
		if(complemento.getRegistroPatronal()!=null && !complemento.getRegistroPatronal().isEmpty())
			emisor.setAttribute("RegistroPatronal",new String(complemento.getRegistroPatronal().getBytes(UTF8), UTF8));
		
		if(complemento.getRfcPatronOrigen()!=null && !complemento.getRfcPatronOrigen().isEmpty())
			emisor.setAttribute("RfcPatronOrigen",new String(complemento.getRfcPatronOrigen().getBytes(UTF8), UTF8));
		
		// The SNCF block is emitted only when the value object reports isLlenado(); a present but
		// unfilled object is skipped.
		if(complemento.getSncf()!=null && complemento.getSncf().isLlenado())
			emisor.addContent(this.getEntidadSNCF(complemento.getSncf()));
		
		return emisor;
		
	}
	
	private Element getEntidadSNCF(EntidadSNCFVO entidad) throws Exception{
	
		Element sncf = new Element("EntidadSNCF", nominaNS);
		// OrigenRecurso is required and a null value throws NullPointerException, while
		// MontoRecursoPropio is written only when non-null.
		sncf.setAttribute("OrigenRecurso",new String(entidad.getOrigenRecurso().getBytes(UTF8), UTF8));
		
		if(entidad.getMontoRecursoPropio()!=null)
			sncf.setAttribute("MontoRecursoPropio",FORMATO_IMPORTE.format(entidad.getMontoRecursoPropio()));
		
		return sncf;
	}
	
	/**
	 * Curp, TipoContrato, TipoRegimen, NumEmpleado, PeriodicidadPago and ClaveEntFed are set
	 * unconditionally and throw NullPointerException if their getter returns null; every other
	 * attribute here is optional.
	 */
	private Element getReceptor(NominaComplementoVO complemento) throws Exception {

		Element receptor = new Element("Receptor", nominaNS);
		
		receptor.setAttribute("Curp",new String(complemento.getCurp().getBytes(UTF8), UTF8));
		
		if(complemento.getNoIMSS()!=null && !complemento.getNoIMSS().isEmpty())
			receptor.setAttribute("NumSeguridadSocial",new String(complemento.getNoIMSS().getBytes(UTF8), UTF8));
		
		if(complemento.getInicioRelacion()!=null)
			receptor.setAttribute("FechaInicioRelLaboral",new String(complemento.getInicioRelacion().format(DateUtils.PDF_FORMATTER).getBytes(UTF8), UTF8));
		
		// Antigüedad is omitted for null, empty or the exact string "0"; a value such as "00" is
		// not equal to "0" and would be written. The attribute name contains a non-ASCII letter,
		// so the source must be compiled with its actual encoding for the name to come out right.
		if(complemento.getAntiguedadSemanas()!=null && !complemento.getAntiguedadSemanas().isEmpty() && !"0".equals(complemento.getAntiguedadSemanas()))
			receptor.setAttribute("Antigüedad",new String(complemento.getAntiguedadSemanas().getBytes(UTF8), UTF8));
		
		receptor.setAttribute("TipoContrato",new String(complemento.getTipoContrato().getBytes(UTF8), UTF8));
		
		if(complemento.getSindicalizado()!=null && !complemento.getSindicalizado().isEmpty())
			receptor.setAttribute("Sindicalizado",new String(complemento.getSindicalizado().getBytes(UTF8), UTF8));
		
		// TipoJornada uses the same null/empty/"0" test as Antigüedad, so "0" is treated as
		// absent.
		if(complemento.getTipoJornada()!=null && !complemento.getTipoJornada().isEmpty() && !"0".equals(complemento.getTipoJornada()))
			receptor.setAttribute("TipoJornada",new String(complemento.getTipoJornada().getBytes(UTF8), UTF8));
		
		receptor.setAttribute("TipoRegimen",new String(complemento.getTipoRegimen().getBytes(UTF8), UTF8));
		receptor.setAttribute("NumEmpleado",new String(complemento.getCodigoEmpleado().getBytes(UTF8), UTF8));
		
		if(complemento.getDepartamento()!=null && !complemento.getDepartamento().isEmpty())
			receptor.setAttribute("Departamento",new String(complemento.getDepartamento().getBytes(UTF8), UTF8));
		if(complemento.getPuesto()!=null && !complemento.getPuesto().isEmpty())
			receptor.setAttribute("Puesto",new String(complemento.getPuesto().getBytes(UTF8), UTF8));
		
		// Same three-way test as TipoJornada and Antigüedad.
		if(complemento.getRiesgoPuesto()!=null && !complemento.getRiesgoPuesto().isEmpty() && !"0".equals(complemento.getRiesgoPuesto()))
			receptor.setAttribute("RiesgoPuesto",new String(complemento.getRiesgoPuesto().getBytes(UTF8), UTF8));
		
		receptor.setAttribute("PeriodicidadPago",new String(complemento.getPeriodicidadPago().getBytes(UTF8), UTF8));
		
		// Uses the literal "UTF-8" rather than the UTF8 field; the round trip is the same.
		if(complemento.getCuentaBancaria()!=null && !complemento.getCuentaBancaria().isEmpty())
			receptor.setAttribute("CuentaBancaria",new String(complemento.getCuentaBancaria().getBytes("UTF-8"), "UTF-8"));
		if(complemento.getBanco()!=null && !complemento.getBanco().isEmpty())
			receptor.setAttribute("Banco",new String(complemento.getBanco().getBytes("UTF-8"), "UTF-8"));
		
		// Both salary amounts are written with the two-decimal formatter and only when non-null.
		if(complemento.getSalarioBase()!=null)
			receptor.setAttribute("SalarioBaseCotApor",FORMATO_IMPORTE.format(complemento.getSalarioBase()));
		if(complemento.getSalarioDiarioIntegrado()!=null)
			receptor.setAttribute("SalarioDiarioIntegrado",FORMATO_IMPORTE.format(complemento.getSalarioDiarioIntegrado()));
	
		receptor.setAttribute("ClaveEntFed",new String(complemento.getClaveEntidad().getBytes(UTF8), UTF8));
		
		// Each subcontracting entry becomes its own SubContratacion child in list order; when
		// listIsEmpty reports the list empty, no child is added.
		if(!generalUtils.listIsEmpty(complemento.getSubcontrataciones())){
			
			for(EmpleadoSubcontratanteTO subcontratante:complemento.getSubcontrataciones()){
				receptor.addContent(this.getSubcontratacion(subcontratante));
			}
			
		}
		
		return receptor;

	}

	private Element getSubcontratacion(EmpleadoSubcontratanteTO subcontratante) throws Exception{
		
		Element subcontratacion = new Element("SubContratacion", nominaNS);
		
		subcontratacion.setAttribute("RfcLabora",new String(subcontratante.getRfcLabora().getBytes(UTF8), UTF8));
		// RfcLabora and PorcentajeTiempo are both required; the percentage is written via
		// toString(), not FORMATO_IMPORTE, so its decimals are not normalized.
		subcontratacion.setAttribute("PorcentajeTiempo",new String(subcontratante.getPorcentajeTiempo().toString().getBytes(UTF8), UTF8));
		
		return subcontratacion;
		
	}

	/**
	 * Called only when the percepciones list is non-empty, so the loop below yields at least one
	 * Percepcion. TotalGravado and TotalExento are formatted without a null check, so a null total
	 * makes DecimalFormat throw IllegalArgumentException.
	 */
	private Element getPercepciones(NominaComplementoVO complemento) throws Exception {

		Element percepciones = new Element("Percepciones", nominaNS);
		
		if(complemento.getTotalSueldos()!=null)
			percepciones.setAttribute("TotalSueldos",FORMATO_IMPORTE.format(complemento.getTotalSueldos()));
		
		if(complemento.getTotalSeparacionIndemnizacion()!=null)
			percepciones.setAttribute("TotalSeparacionIndemnizacion",FORMATO_IMPORTE.format(complemento.getTotalSeparacionIndemnizacion()));
		
		if(complemento.getTotalJubilacionPensionRetiro()!=null)
			percepciones.setAttribute("TotalJubilacionPensionRetiro",FORMATO_IMPORTE.format(complemento.getTotalJubilacionPensionRetiro()));
		
		percepciones.setAttribute("TotalGravado",FORMATO_IMPORTE.format(complemento.getTotalGravadoPercepciones()));
		percepciones.setAttribute("TotalExento",FORMATO_IMPORTE.format(complemento.getTotalExentoPercepciones()));

		for(PercepcionVO percepcion:complemento.getPercepciones()){
			percepciones.addContent(this.getPercepcion(percepcion));
		}
		
		// JubilacionPensionRetiro and SeparacionIndemnizacion come after every Percepcion, and
		// only when their objects report isCompleto(); an object that is not complete adds
		// nothing.
		if(complemento.getJubilacion()!=null && complemento.getJubilacion().isCompleto())		
			percepciones.addContent(this.getJubilacionPensionRetiro(complemento.getJubilacion()));
		
		if(complemento.getSeparacion()!=null && complemento.getSeparacion().isCompleto())
			percepciones.addContent(this.getSeparacionIndemnizacion(complemento.getSeparacion()));
			
		return percepciones;

	}
	
	/**
	 * Clave, Concepto and both amounts come from the nested object returned by getTo(), while the
	 * type code is read from the value object itself; none of these is null-checked.
	 */
	private Element getPercepcion(PercepcionVO vo) throws Exception{
		
		Element percepcion = new Element("Percepcion", nominaNS);
		
		percepcion.setAttribute("TipoPercepcion",new String(vo.getTipo().getBytes(UTF8), UTF8));
		percepcion.setAttribute("Clave",new String(vo.getTo().getClave().getBytes(UTF8), UTF8));
		percepcion.setAttribute("Concepto",new String(vo.getTo().getConcepto().getBytes(UTF8), UTF8));
		percepcion.setAttribute("ImporteGravado",FORMATO_IMPORTE.format(vo.getTo().getImporteGravado()));
		percepcion.setAttribute("ImporteExento",FORMATO_IMPORTE.format(vo.getTo().getImporteExento()));
		
		// Each overtime entry becomes a HorasExtra child, and all of them precede any
		// AccionesOTitulos block.
		if(!generalUtils.listIsEmpty(vo.getHorasExtra())){
			
			for(HoraExtraVO horaExtra:vo.getHorasExtra()){
				percepcion.addContent(this.getHoraExtra(horaExtra));
			}
			
		}
		
		if(vo.getAccionTitulo()!=null && vo.getAccionTitulo().isCompleto())
			percepcion.addContent(this.getAccionOTitulo(vo.getAccionTitulo()));
		
		return percepcion;
		
	}

	/**
	 * Reached only after isCompleto() returned true; both prices are formatted without further
	 * checks.
	 */
	private Element getAccionOTitulo(AccionOTituloVO vo){
		
		Element accionTitulo = new Element("AccionesOTitulos", nominaNS);

		accionTitulo.setAttribute("ValorMercado",FORMATO_IMPORTE.format(vo.getValorMercado()));
		accionTitulo.setAttribute("PrecioAlOtorgarse",FORMATO_IMPORTE.format(vo.getPrecioAlOtorgarse()));
		
		return accionTitulo;
	}

	private Element getHoraExtra(HoraExtraVO vo) throws Exception{
		
		Element horaExtra = new Element("HorasExtra", nominaNS);
		
		// Dias and HorasExtra are turned into text with String.valueOf, TipoHoras comes from the
		// value object rather than getTo(), and ImportePagado uses the amount formatter.
		horaExtra.setAttribute("Dias",new String(String.valueOf(vo.getTo().getDias()).getBytes(UTF8), UTF8));
		horaExtra.setAttribute("TipoHoras",new String(vo.getTipoHoraExtra().getBytes(UTF8), UTF8));
		horaExtra.setAttribute("HorasExtra",new String(String.valueOf(vo.getTo().getHorasExtra()).getBytes(UTF8), UTF8));
		horaExtra.setAttribute("ImportePagado",FORMATO_IMPORTE.format(vo.getTo().getImportePagado()));
		
		return horaExtra;
		
	}
	
	/**
	 * The three payment-mode amounts are each written only when non-null, while IngresoAcumulable
	 * and IngresoNoAcumulable are always formatted and so must be set.
	 */
	private Element getJubilacionPensionRetiro(JubilacionPensionRetiroTO to){

		Element jubilacion = new Element("JubilacionPensionRetiro", nominaNS);
		
		if(to.getTotalUnaExhibicion()!=null)
			jubilacion.setAttribute("TotalUnaExhibicion",FORMATO_IMPORTE.format(to.getTotalUnaExhibicion()));
		
		if(to.getTotalParcialidad()!=null)
			jubilacion.setAttribute("TotalParcialidad",FORMATO_IMPORTE.format(to.getTotalParcialidad()));
		
		if(to.getMontoDiario()!=null)
			jubilacion.setAttribute("MontoDiario",FORMATO_IMPORTE.format(to.getMontoDiario()));
		
		jubilacion.setAttribute("IngresoAcumulable",FORMATO_IMPORTE.format(to.getIngresoAcumulable()));
		jubilacion.setAttribute("IngresoNoAcumulable",FORMATO_IMPORTE.format(to.getIngresoNoAcumulable()));		
		
		return jubilacion;
	}
	
	private Element getSeparacionIndemnizacion(SeparacionIndemnizacionTO to) throws Exception{
		
		Element separacion = new Element("SeparacionIndemnizacion", nominaNS);
	
		separacion.setAttribute("TotalPagado",FORMATO_IMPORTE.format(to.getTotalPagado()));
		// This attribute name also contains a non-ASCII letter and depends on the source encoding,
		// like Antigüedad; the years are written via String.valueOf.
		separacion.setAttribute("NumAñosServicio",new String(String.valueOf(to.getAniosServicio()).getBytes(UTF8), UTF8));
		separacion.setAttribute("UltimoSueldoMensOrd",FORMATO_IMPORTE.format(to.getUltimoSueldoMensualOrdinario()));
		separacion.setAttribute("IngresoAcumulable",FORMATO_IMPORTE.format(to.getIngresoAcumulable()));
		separacion.setAttribute("IngresoNoAcumulable",FORMATO_IMPORTE.format(to.getIngresoNoAcumulable()));
		
		return separacion;
		
	}
	
	/**
	 * Called only for a non-empty deducciones list; both totals are optional, and one Deduccion
	 * child is added per list item in list order.
	 */
	private Element getDeducciones(NominaComplementoVO complemento) throws Exception {

		Element deducciones = new Element("Deducciones", nominaNS);
		
		if(complemento.getTotalOtrasDeducciones()!=null)
			deducciones.setAttribute("TotalOtrasDeducciones",FORMATO_IMPORTE.format(complemento.getTotalOtrasDeducciones()));
		if(complemento.getTotalImpuestosRetenidos()!=null)
			deducciones.setAttribute("TotalImpuestosRetenidos",FORMATO_IMPORTE.format(complemento.getTotalImpuestosRetenidos()));

		for(DeduccionVO deduccion:complemento.getDeducciones()){
			deducciones.addContent(this.getDeduccion(deduccion));
		}
		
		return deducciones;

	}
	
	/**
	 * Same layout as getPercepcion but with a single Importe amount and no nested children; every
	 * attribute here is required.
	 */
	private Element getDeduccion(DeduccionVO vo) throws Exception {
		
		Element deduccion = new Element("Deduccion", nominaNS);

		deduccion.setAttribute("TipoDeduccion",new String(vo.getTipo().getBytes(UTF8), UTF8));
		deduccion.setAttribute("Clave",new String(vo.getTo().getClave().getBytes(UTF8), UTF8));
		deduccion.setAttribute("Concepto",new String(vo.getTo().getConcepto().getBytes(UTF8), UTF8));
		deduccion.setAttribute("Importe",FORMATO_IMPORTE.format(vo.getTo().getImporteGravado()));

		return deduccion;

	}

	/**
	 * OtrosPagos carries no attributes of its own, only one OtroPago child per list item in list
	 * order.
	 */
	private Element getOtrosPagos(NominaComplementoVO complemento) throws Exception {

		Element otrosPagos = new Element("OtrosPagos", nominaNS);

		for(OtroPagoVO otroPago:complemento.getOtrosPagos()){
			otrosPagos.addContent(this.getOtroPago(otroPago));
		}
		
		return otrosPagos;

	}
	
	/**
	 * SubsidioAlEmpleo and CompensacionSaldosAFavor are independent: either, both or neither may
	 * be appended, each gated only by its own non-null amount.
	 */
	private Element getOtroPago(OtroPagoVO to) throws Exception{
		
		Element otroPago = new Element("OtroPago", nominaNS);
		
		otroPago.setAttribute("TipoOtroPago",new String(to.getTipo().getBytes(UTF8), UTF8));
		otroPago.setAttribute("Clave",new String(to.getTo().getClave().getBytes(UTF8), UTF8));
		otroPago.setAttribute("Concepto",new String(to.getTo().getConcepto().getBytes(UTF8), UTF8));
		otroPago.setAttribute("Importe",FORMATO_IMPORTE.format(to.getTo().getImporte()));
		
		if(to.getSubsidioCausado()!=null)
			otroPago.addContent(this.getSubsidioAlEmpleo(to.getSubsidioCausado()));
		
		// Only saldoAFavor is checked here; the year and remanente are passed on as they are, and
		// a null remanente makes the formatter throw IllegalArgumentException.
		if(to.getSaldoAFavor()!=null)
			otroPago.addContent(this.getCompensacionSaldoAFavor(to.getSaldoAFavor(),to.getAnio(),to.getRemanenteSaldoAFavor()));
		
		return otroPago;
		
	}
	
	private Element getSubsidioAlEmpleo(BigDecimal subsidioCausado){
		
		Element subsidioAlEmpleo = new Element("SubsidioAlEmpleo", nominaNS);
		
		subsidioAlEmpleo.setAttribute("SubsidioCausado",FORMATO_IMPORTE.format(subsidioCausado));
		
		return subsidioAlEmpleo;
		
	}
	
	private Element getCompensacionSaldoAFavor(BigDecimal saldoAFavor, Integer anio, BigDecimal remanenteSaldoAFavor) throws Exception{
		
		Element compensacion = new Element("CompensacionSaldosAFavor", nominaNS);
		
		compensacion.setAttribute("SaldoAFavor",FORMATO_IMPORTE.format(saldoAFavor));
		// The year is written with String.valueOf, with no padding or formatting; this attribute
		// name also contains a non-ASCII letter.
		compensacion.setAttribute("Año",new String(String.valueOf(anio).getBytes(UTF8), UTF8));
		compensacion.setAttribute("RemanenteSalFav",FORMATO_IMPORTE.format(remanenteSaldoAFavor));
		
		return compensacion;
		
	}
	
	/**
	 * Called only for a non-empty list; adds one Incapacidad per entry and no attributes of its
	 * own.
	 */
	private Element getIncapacidades(NominaComplementoVO complemento) throws Exception {
		
		Element incapacidades = new Element("Incapacidades", nominaNS);
		
		for(IncapacidadVO incapacidad:complemento.getIncapacidades()){
			incapacidades.addContent(this.getIncapacidad(incapacidad));
		}
		
		return incapacidades;
	
		
	}
	
	/**
	 * DiasIncapacidad and TipoIncapacidad are required; ImporteMonetario is taken from the
	 * descuento of the object returned by getTo() and is left out when that value is null.
	 */
	private Element getIncapacidad(IncapacidadVO vo) throws Exception{
		
		Element incapacidad = new Element("Incapacidad", nominaNS);
		
		incapacidad.setAttribute("DiasIncapacidad",new String(String.valueOf(vo.getTo().getDiasIncapacidad()).getBytes(UTF8), UTF8));
		incapacidad.setAttribute("TipoIncapacidad",new String(vo.getTipoIncapacidad().getBytes(UTF8), UTF8));
		
		if(vo.getTo().getDescuento()!=null)
			incapacidad.setAttribute("ImporteMonetario",FORMATO_IMPORTE.format(vo.getTo().getDescuento()));
		
		return incapacidad;
		
	}
	
}
