/*
 * Reads a payroll element ("Nomina") from a parsed JDOM tree and copies it into a
 * CfdNominaComplementoTO, which is then attached to the import transfer object.
 * setComplementoNomina is the entry point. It validates and converts the Nomina attributes, then
 * passes the Percepciones, Deducciones, HorasExtras and Incapacidades children to private helpers,
 * and each helper appends entries to lists held by the same complement object. Child elements are
 * looked up in the namespace given to the constructor, but attributes are read without a
 * namespace. A missing required attribute raises XmlInvalidoException, and a malformed number or
 * date raises a runtime parse exception; either one stops the import before the complement reaches
 * the target.
 */
package com.obvivia.facturable.comprobantesFiscales.importers.comprobantes.complementos;

import com.obvivia.facturable.comprobantes.cfdi.exceptions.XmlInvalidoException;
import com.obvivia.facturable.comprobantesFiscales.to.CfdImportacionTO;
import com.obvivia.facturable.comprobantesFiscales.to.nomina.CfdConceptoNominaTO;
import com.obvivia.facturable.comprobantesFiscales.to.nomina.CfdHorasExtraTO;
import com.obvivia.facturable.comprobantesFiscales.to.nomina.CfdIncapacidadTO;
import com.obvivia.facturable.comprobantesFiscales.to.nomina.CfdNominaComplementoTO;
import com.obvivia.facturable.toolkit.utilities.DateUtils;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.List;
import java.util.Locale;

import org.jdom.Attribute;
import org.jdom.Element;
import org.jdom.Namespace;

/**
 * @deprecated Esta clase es la versión para importar los complementos de nómina 1.1.
 * 
 */
@Deprecated
public class CfdComplementoNomina11Importer {
	/**
	 * Namespace used for every child-element lookup (Nomina and all its sections and entries).
	 * Attributes are looked up unqualified.
	 */
	private Namespace nominaNS;
	/**
	 * Formatter with the yyyy-MM-dd pattern and a Spanish locale, protected so subclasses can
	 * reach it; the dates parsed in this class go through DateUtils.READABLE_FORMATTER instead.
	 */
	protected SimpleDateFormat formatFechaAduana = new SimpleDateFormat("yyyy-MM-dd", new Locale("es"));

	/**
	 * The namespace decides which Nomina elements are recognised: a Nomina child in a different
	 * namespace is not found, and setComplementoNomina then does nothing.
	 */
	public CfdComplementoNomina11Importer(Namespace ns){
		this.nominaNS = ns;
	}
	
	/**
	 * Looks for Nomina directly under the given element; when there is no such child the method
	 * returns without touching cfd.
	 */
	public void setComplementoNomina(CfdImportacionTO cfd, Element element) throws ParseException, XmlInvalidoException{
		Element nom = element.getChild("Nomina", this.nominaNS);
		if(nom != null){
			// Marked IMPORTADO so the complement is known to come from parsed XML.
			CfdNominaComplementoTO nomina = new CfdNominaComplementoTO();
			nomina.setTipo(CfdNominaComplementoTO.IMPORTADO);
			
			// All nine required attributes are checked before any value is copied, so the first
			// missing one throws and the order of these checks decides which message the caller
			// sees.
			Attribute version = nom.getAttribute("Version");
			if(version == null)
				throw new XmlInvalidoException("El atributo 'versi\u00f3n' es requerido");
			
			Attribute numEmpleado = nom.getAttribute("NumEmpleado");
			if(numEmpleado == null)
				throw new XmlInvalidoException("El atributo numEmpleado es requerido.");
			
			Attribute curp = nom.getAttribute("CURP");
			if(curp == null)
				throw new XmlInvalidoException("El atributo CURP es requerido.");
			
			Attribute tipoRegimen = nom.getAttribute("TipoRegimen");
			if(tipoRegimen == null)
				throw new XmlInvalidoException("El atributo TipoRegimen es requerido.");
			
			Attribute fechaPago = nom.getAttribute("FechaPago");
			if(fechaPago == null)
				throw new XmlInvalidoException("El atributo FechaPago es requerido.");
				
			Attribute fechaInicial = nom.getAttribute("FechaInicialPago");
			if(fechaInicial == null)
				throw new XmlInvalidoException("El atributo FechaInicial es requerido.");
			
			Attribute fechaFinal = nom.getAttribute("FechaFinalPago");
			if(fechaFinal == null)
				throw new XmlInvalidoException("El atributo FechaFinal es requerido");
			
			Attribute diasPagados = nom.getAttribute("NumDiasPagados");
			if(diasPagados == null)
				throw new XmlInvalidoException("El atributo NumDiasPagados es requerido");
			
			Attribute periodicidad = nom.getAttribute("PeriodicidadPago");
			if(periodicidad == null)
				throw new XmlInvalidoException("El atributo PeriodicidadPago es requerido");
			
			nomina.setVersion(version.getValue());
			nomina.setNumEmpleado(numEmpleado.getValue());
			nomina.setCurp(curp.getValue());
			nomina.setTipoRegimen(tipoRegimen.getValue());
			// LocalDate.parse throws the unchecked DateTimeParseException when the formatter
			// rejects a value; it does not throw the declared ParseException.
			nomina.setFechaPago(LocalDate.parse(fechaPago.getValue(), DateUtils.READABLE_FORMATTER));
			nomina.setFechaInicialPago(LocalDate.parse(fechaInicial.getValue(), DateUtils.READABLE_FORMATTER));
			nomina.setFechaFinalPago(LocalDate.parse(fechaFinal.getValue(), DateUtils.READABLE_FORMATTER));
			// BigDecimal keeps a fractional day count such as "15.5", and a non-numeric value
			// throws NumberFormatException.
			nomina.setNumDiasPagados(new BigDecimal(diasPagados.getValue()));
			nomina.setPeriodicidadPago(periodicidad.getValue());
		
			// Optional attributes: each absent one becomes null on the complement instead of
			// causing an error.
			Attribute clabe = nom.getAttribute("CLABE");
			Attribute departamento = nom.getAttribute("Departamento");
			Attribute registroPatronal = nom.getAttribute("RegistroPatronal");
			Attribute numSeguridadSocial = nom.getAttribute("NumSeguridadSocial");
			Attribute banco = nom.getAttribute("Banco");
			Attribute fechaInicialRelLaboral = nom.getAttribute("FechaInicioRelLaboral");
			Attribute antiguedad = nom.getAttribute("Antiguedad");
			Attribute puesto = nom.getAttribute("Puesto");
			Attribute tipoContrato = nom.getAttribute("TipoContrato");
			Attribute tipoJornada = nom.getAttribute("TipoJornada");
			Attribute salarioBaseCotApor = nom.getAttribute("SalarioBaseCotApor");
			Attribute riesgoPuesto = nom.getAttribute("RiesgoPuesto");
			Attribute salarioDiarioIntegrado = nom.getAttribute("SalarioDiarioIntegrado");
			
			nomina.setClabe(clabe != null ? clabe.getValue() : null);
			nomina.setDepartamento(departamento != null ? departamento.getValue() : null);
			nomina.setRegistroPatronal(registroPatronal != null ? registroPatronal.getValue() : null);
			nomina.setNumSeguridadSocial(numSeguridadSocial != null ? numSeguridadSocial.getValue() : null);
			nomina.setBanco(banco != null ? banco.getValue() : null);
			// Only values that are present get parsed, but a malformed optional date or number
			// still throws just as a required one would.
			nomina.setFechaInicialRelLaboral(fechaInicialRelLaboral != null ? LocalDate.parse(fechaInicialRelLaboral.getValue(), DateUtils.READABLE_FORMATTER) : null);
			nomina.setAntiguedad(antiguedad != null ? antiguedad.getValue() : null);
			nomina.setPuesto(puesto != null ? puesto.getValue() : null);
			nomina.setTipoContrato(tipoContrato != null ? tipoContrato.getValue() : null);
			nomina.setTipoJornada(tipoJornada != null ? tipoJornada.getValue() : null);
			nomina.setSalarioBaseCotApor(salarioBaseCotApor != null ? new BigDecimal(salarioBaseCotApor.getValue()) : null);
			// RiesgoPuesto must be a plain integer: "3" gives 3, while "3.0" makes
			// Integer.parseInt throw NumberFormatException.
			nomina.setRiesgoPuesto(riesgoPuesto != null ? Integer.parseInt(riesgoPuesto.getValue()) : null);
			nomina.setSalarioDiarioIntegrado(salarioDiarioIntegrado != null ? new BigDecimal(salarioDiarioIntegrado.getValue()) : null);
			
			// Each section helper does nothing when its element is null, so all four sections are
			// optional. Percepciones is processed before Deducciones, so perceptions come first in
			// the shared conceptos list.
			this.setNominaPercepciones(nomina, nom.getChild("Percepciones", this.nominaNS));
			this.setNominaDeducciones(nomina, nom.getChild("Deducciones", this.nominaNS));
			this.setHorasExtras(nomina, nom.getChild("HorasExtras", this.nominaNS));
			this.setIncapacidades(nomina, nom.getChild("Incapacidades", this.nominaNS));
			
			// Assigned last, so an exception anywhere above leaves cfd without this complement.
			cfd.setCfdNominaComplementoTO(nomina);
		}
	}
	
	/**
	 * Once a Percepciones element exists, both totals are mandatory even if it has no Percepcion
	 * children; in that case the totals are stored and no conceptos are added.
	 */
	private void setNominaPercepciones(CfdNominaComplementoTO cfd, Element percepciones) throws XmlInvalidoException{
		if(percepciones != null){
			Attribute importeGravado = percepciones.getAttribute("TotalGravado");
			if(importeGravado == null)
				throw new XmlInvalidoException("El atributo TotalGravado para perpeciones es requerido.");
			
			Attribute importeExento = percepciones.getAttribute("TotalExento");
			if(importeExento == null)
				throw new XmlInvalidoException("El atributo TotalExento para percepciones es requerido.");
			
			cfd.setTotalGravadoPercepciones(new BigDecimal(importeGravado.getValue()));
			cfd.setTotalExentoPercepciones(new BigDecimal(importeExento.getValue()));
			
			@SuppressWarnings("rawtypes")
			List list = percepciones.getChildren("Percepcion", this.nominaNS);
			if(list != null){
				// Each Percepcion is appended in document order to the conceptos list that
				// deductions also use; the idTipo set in setPercepcion tells the two kinds apart.
				for(Object percepcion : list){
					CfdConceptoNominaTO concepto = this.setPercepcion((Element)percepcion);
					cfd.getConceptos().add(concepto);
				}
			}
		}
	}
	
	/**
	 * Returns an unpopulated concepto, not null, when element is null. Otherwise all five
	 * attributes are required, and the amounts go through BigDecimal, so non-numeric text throws
	 * NumberFormatException.
	 */
	private CfdConceptoNominaTO setPercepcion(Element element) throws XmlInvalidoException{
		CfdConceptoNominaTO resultado = new CfdConceptoNominaTO();
		if(element != null){
			resultado = new CfdConceptoNominaTO();
			
			Attribute tipoPercepcion = element.getAttribute("TipoPercepcion");
			if(tipoPercepcion == null){
				throw new XmlInvalidoException("El atributo TipoPercepcion para percepción es requerido.");
			}
			
			Attribute clave = element.getAttribute("Clave");
			if(clave == null){
				throw new XmlInvalidoException("El atributo clave para percepción es requerido.");
			}

			Attribute concepto = element.getAttribute("Concepto");
			if(concepto == null){
				throw new XmlInvalidoException("El atributo concepto para percepción es requerido.");
			}
			
			Attribute importeGravado = element.getAttribute("ImporteGravado");
			if(importeGravado == null){
				throw new XmlInvalidoException("El atributo ImporteGravado para percepción es requerido.");
			}
			
			Attribute importeExento = element.getAttribute("ImporteExento");
			if(importeExento == null){
				throw new XmlInvalidoException("El atributo ImporteExento para percepción es requerido");
			}
			
			// The TipoPercepcion code is kept as text in the generic tipo field, and PERCEPCION in
			// idTipo records which kind of entry this is.
			resultado.setIdTipo(CfdConceptoNominaTO.PERCEPCION);
			resultado.setTipo(tipoPercepcion.getValue());
			resultado.setConcepto(concepto.getValue());
			resultado.setClave(clave.getValue());
			resultado.setImporteGravado(new BigDecimal(importeGravado.getValue()));
			resultado.setImporteExento(new BigDecimal(importeExento.getValue()));
		}
		return resultado;
	}
	
	/**
	 * Same rules as setNominaPercepciones, applied to deduction totals; a Deducciones element
	 * without both TotalGravado and TotalExento is rejected.
	 */
	private void setNominaDeducciones(CfdNominaComplementoTO cfd, Element deducciones) throws XmlInvalidoException{
		if(deducciones != null){
			Attribute importeGravado = deducciones.getAttribute("TotalGravado");
			if(importeGravado == null)
				throw new XmlInvalidoException("El atributo TotalGravado para deducciones es requerido.");
			
			Attribute importeExento = deducciones.getAttribute("TotalExento");
			if(importeExento == null)
				throw new XmlInvalidoException("El atributo TotalExento para deducciones es requerido.");
			
			cfd.setTotalGravadoDeducciones(new BigDecimal(importeGravado.getValue()));
			cfd.setTotalExentoDeducciones(new BigDecimal(importeExento.getValue()));
			
			@SuppressWarnings("rawtypes")
			List list = deducciones.getChildren("Deduccion", this.nominaNS);
			if(list != null){
				// Deductions are added after any perceptions already in the list, each tagged
				// DEDUCCION by setDeduccion.
				for(Object deduccion : list){
					CfdConceptoNominaTO concepto = this.setDeduccion((Element)deduccion);
					cfd.getConceptos().add(concepto);
				}
			}
		}
	}
	
	/**
	 * Same checks and conversions as setPercepcion, with TipoDeduccion as the required type
	 * attribute and DEDUCCION as the idTipo.
	 */
	private CfdConceptoNominaTO setDeduccion(Element element) throws XmlInvalidoException{
		CfdConceptoNominaTO resultado = new CfdConceptoNominaTO();
		if(element != null){
			resultado = new CfdConceptoNominaTO();
			
			Attribute tipoDeduccion = element.getAttribute("TipoDeduccion");
			if(tipoDeduccion == null){
				throw new XmlInvalidoException("El atributo TipoDeduccion es requerido.");
			}
			
			Attribute clave = element.getAttribute("Clave");
			if(clave == null){
				throw new XmlInvalidoException("El atributo clave para deduccion es requerido.");
			}

			Attribute concepto = element.getAttribute("Concepto");
			if(concepto == null){
				throw new XmlInvalidoException("El atributo concepto para deduccion es requerido.");
			}
			
			Attribute importeGravado = element.getAttribute("ImporteGravado");
			if(importeGravado == null){
				throw new XmlInvalidoException("El atributo ImporteGravado para deduccion es requerido.");
			}
			
			Attribute importeExento = element.getAttribute("ImporteExento");
			if(importeExento == null){
				throw new XmlInvalidoException("El atributo ImporteExento para deduccion es requerido");
			}
			
			resultado.setIdTipo(CfdConceptoNominaTO.DEDUCCION);
			resultado.setTipo(tipoDeduccion.getValue());
			resultado.setConcepto(concepto.getValue());
			resultado.setClave(clave.getValue());
			resultado.setImporteGravado(new BigDecimal(importeGravado.getValue()));
			resultado.setImporteExento(new BigDecimal(importeExento.getValue()));
		}
		return resultado;
	}
	
	/**
	 * HorasExtras carries no totals. The wrapper only groups HorasExtra children, and each one is
	 * appended in document order to the complement's horasExtra list.
	 */
	private void setHorasExtras(CfdNominaComplementoTO cfd, Element horasExtra) throws XmlInvalidoException{
		if(horasExtra != null){
			@SuppressWarnings("rawtypes")
			List list = horasExtra.getChildren("HorasExtra", this.nominaNS);
			if(list != null){
				for(Object deduccion : list){
					CfdHorasExtraTO concepto = this.setHorasExtra((Element)deduccion);
					cfd.getHorasExtra().add(concepto);
				}
			}
		}
	}
	
	/**
	 * Returns null for a null element. The checks are interleaved with the setters, so a missing
	 * attribute throws after earlier fields are already set on an object that is then discarded.
	 */
	private CfdHorasExtraTO setHorasExtra(Element element) throws XmlInvalidoException{
		CfdHorasExtraTO resultado = null;
		if(element != null){
			resultado = new CfdHorasExtraTO();
			
			Attribute dias = element.getAttribute("Dias");
			Attribute tipo = element.getAttribute("TipoHoras");
			Attribute horas = element.getAttribute("HorasExtra");
			Attribute importe = element.getAttribute("ImportePagado");
			
			if(dias == null)
				throw new XmlInvalidoException("El atributo dias es requerido.");
			// Dias and HorasExtra are parsed as int, so "2" works and "2.5" throws
			// NumberFormatException, while ImportePagado keeps decimals through BigDecimal.
			resultado.setDias(Integer.parseInt(dias.getValue()));
			
			if(tipo == null)
				throw new XmlInvalidoException("El atributo TipoHoras es requerido.");
			resultado.setTipoHoras(tipo.getValue());
			
			if(horas == null)
				throw new XmlInvalidoException("El atributo HorasExtra es requerido.");
			resultado.setHorasExtra(Integer.parseInt(horas.getValue()));
			
			if(importe == null)
				throw new XmlInvalidoException("El atributo ImportePagado es requerido.");
			resultado.setImportePagado(new BigDecimal(importe.getValue()));
		}
		return resultado;
	}
	
	/**
	 * Same shape as setHorasExtras: each Incapacidad child is appended in document order to the
	 * complement's incapacidades list.
	 */
	private void setIncapacidades(CfdNominaComplementoTO cfd, Element incapacidades) throws XmlInvalidoException{
		if(incapacidades != null){
			@SuppressWarnings("rawtypes")
			List list = incapacidades.getChildren("Incapacidad", this.nominaNS);
			if(list != null){
				for(Object deduccion : list){
					CfdIncapacidadTO concepto = this.setIncapacidad((Element)deduccion);
					cfd.getIncapacidades().add(concepto);
				}
			}
		}
	}
	
	/**
	 * Checks run in the order Descuento, TipoIncapacidad, DiasIncapacidad, so when several are
	 * missing the Descuento message wins; a missing DiasIncapacidad is reported as "Dias".
	 */
	private CfdIncapacidadTO setIncapacidad(Element incapacidad) throws XmlInvalidoException{
		CfdIncapacidadTO resultado = null;
		if(incapacidad != null){
			resultado = new CfdIncapacidadTO();
			
			Attribute dias = incapacidad.getAttribute("DiasIncapacidad");
			Attribute tipo = incapacidad.getAttribute("TipoIncapacidad");
			Attribute descuento = incapacidad.getAttribute("Descuento");
			
			if(descuento == null)
				throw new XmlInvalidoException("El atributo Descuento es requerido.");
			resultado.setDescuento(new BigDecimal(descuento.getValue()));
			
			if(tipo == null)
				throw new XmlInvalidoException("El atributo TipoIncapacidad es requerido.");
			// TipoIncapacidad is stored as an integer, unlike TipoHoras, so a non-numeric code
			// throws NumberFormatException here.
			resultado.setTipoIncapacidad(Integer.parseInt(tipo.getValue()));
			
			if(dias == null)
				throw new XmlInvalidoException("El atributo Dias es requerido.");
			resultado.setDiasIncapacidad(Integer.parseInt(dias.getValue()));
		}
		return resultado;
	}
}
