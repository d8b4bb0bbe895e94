/*
 * Copies the payroll complement of an imported invoice XML into a CfdNominaComplementoTO and
 * attaches it to a CfdImportacionTO. setComplementoNomina12 is the entry point. It checks the
 * required attributes of the Nomina element, then hands the same TO to section readers in a fixed
 * order: emisor, receptor with its SubContratacion children, percepciones, deducciones and otros
 * pagos. Each reader throws XmlInvalidoException when a required attribute is missing and stores
 * null for a missing optional one. Perceptions and deductions are added to one shared conceptos
 * list and are told apart by idTipo.
 */
package com.obvivia.facturable.comprobantesFiscales.importers.comprobantes.complementos;

import com.obvivia.facturable.comprobantes.cfdi.exceptions.XmlInvalidoException;
import com.obvivia.facturable.comprobantesFiscales.to.CfdImportacionTO;
import com.obvivia.facturable.comprobantesFiscales.to.nomina.CfdConceptoNominaTO;
import com.obvivia.facturable.comprobantesFiscales.to.nomina.CfdNominaComplementoTO;
import com.obvivia.facturable.nomina.to.CfdOtroPagoTO;
import com.obvivia.facturable.nomina.to.EmpleadoSubcontratanteTO;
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
 * Importador para el complemento de nómina.
 */
@Deprecated
public class CfdComplementoNomina12Importer {

  /**
   * Namespace used for every child element lookup. Attributes are read without a namespace, so
   * only element matching depends on it.
   */
  private Namespace nomina12NS;
  protected SimpleDateFormat formatFechaAduana = new SimpleDateFormat("yyyy-MM-dd",
      new Locale("es"));


  /**
   * Pass the namespace the document binds to its nomina elements. With any other one, getChild
   * finds no Nomina element and setComplementoNomina12 returns without setting anything.
   */
  public CfdComplementoNomina12Importer(Namespace ns) {
    this.nomina12NS = ns;
  }


  /**
   * Returns without touching cfd when element has no Nomina child. Otherwise it builds the whole
   * TO before calling cfd.setCfdNominaComplementoTO at the very end. An exception from any section
   * reader therefore leaves cfd without a nomina complement from this call.
   */
  public void setComplementoNomina12(CfdImportacionTO cfd, Element element)
      throws ParseException, XmlInvalidoException {

    // Si hay información de nómina lo guardamos
    Element nom = element.getChild("Nomina", nomina12NS);

    if (nom != null) {

      CfdNominaComplementoTO nomina = new CfdNominaComplementoTO();
      nomina.setTipo(CfdNominaComplementoTO.IMPORTADO);

      // All six required attributes are checked before any value is copied. A missing one throws
      // while nomina is still empty.
      Attribute version = nom.getAttribute("Version");
      if (version == null) {
        throw new XmlInvalidoException("El atributo 'versión' es requerido.");
      }

      Attribute tipoNomina = nom.getAttribute("TipoNomina");
      if (tipoNomina == null) {
        throw new XmlInvalidoException("El atributo 'tipoNomina' es requerido.");
      }

      Attribute fechaPago = nom.getAttribute("FechaPago");
      if (fechaPago == null) {
        throw new XmlInvalidoException("El atributo FechaPago es requerido.");
      }

      Attribute fechaInicial = nom.getAttribute("FechaInicialPago");
      if (fechaInicial == null) {
        throw new XmlInvalidoException("El atributo FechaInicial es requerido.");
      }

      Attribute fechaFinal = nom.getAttribute("FechaFinalPago");
      if (fechaFinal == null) {
        throw new XmlInvalidoException("El atributo FechaFinal es requerido");
      }

      Attribute diasPagados = nom.getAttribute("NumDiasPagados");
      if (diasPagados == null) {
        throw new XmlInvalidoException("El atributo NumDiasPagados es requerido");
      }

      // The version is stored as text and is not compared with any expected value.
      nomina.setVersion(version.getValue());
      nomina.setTipoNomina(tipoNomina.getValue());
      // The three dates are parsed with DateUtils.READABLE_FORMATTER. Text that does not match it
      // throws the unchecked java.time DateTimeParseException rather than XmlInvalidoException.
      nomina.setFechaPago(LocalDate.parse(fechaPago.getValue(), DateUtils.READABLE_FORMATTER));
      nomina.setFechaInicialPago(
          LocalDate.parse(fechaInicial.getValue(), DateUtils.READABLE_FORMATTER));
      nomina.setFechaFinalPago(
          LocalDate.parse(fechaFinal.getValue(), DateUtils.READABLE_FORMATTER));
      // BigDecimal keeps fractional days and their scale, so "15.500" becomes 15.500 with scale 3.
      // Non-numeric text throws NumberFormatException.
      nomina.setNumDiasPagados(new BigDecimal(diasPagados.getValue()));

      // Leer datos del emisor (no se requieren...)
      setNominaEmisor(nomina, nom.getChild("Emisor", nomina12NS));

      // Leer datos del receptor
      setNominaReceptor(nomina, nom.getChild("Receptor", nomina12NS));

      // Leer percepciones
      setNominaPercepciones(nomina, nom.getChild("Percepciones", nomina12NS));

      // Deducciones
      setNominaDeducciones(nomina, nom.getChild("Deducciones", nomina12NS));

      // Otros pagos
      setNominaOtrosPagos(nomina, nom.getChild("OtrosPagos", nomina12NS));

      // Se completó de validar y leer el complemento...
      cfd.setCfdNominaComplementoTO(nomina);
    }

  }


  /**
   * Does nothing when the Percepciones element is absent, and the TO's perception totals then stay
   * as they were. When present, TotalGravado and TotalExento are required, while the three other
   * totals are optional and become null when missing.
   */
  private void setNominaPercepciones(CfdNominaComplementoTO cfd, Element percepciones)
      throws XmlInvalidoException {
    if (percepciones != null) {
      Attribute importeGravado = percepciones.getAttribute("TotalGravado");
      if (importeGravado == null) {
        throw new XmlInvalidoException("El atributo TotalGravado para perpeciones es requerido.");
      }

      Attribute importeExento = percepciones.getAttribute("TotalExento");
      if (importeExento == null) {
        throw new XmlInvalidoException("El atributo TotalExento para percepciones es requerido.");
      }

      // The totals are copied as given. They are not checked against the sum of the individual
      // Percepcion amounts.
      cfd.setTotalGravadoPercepciones(new BigDecimal(importeGravado.getValue()));
      cfd.setTotalExentoPercepciones(new BigDecimal(importeExento.getValue()));

      // opcionales
      Attribute totalSueldos = percepciones.getAttribute("TotalSueldos");
      Attribute totalSeparacionIndemnizacion =
          percepciones.getAttribute("TotalSeparacionIndemnizacion");
      Attribute totalJubilacionPensionRetiro =
          percepciones.getAttribute("TotalJubilacionPensionRetiro");
      cfd.setTotalSueldos((totalSueldos != null) ? new BigDecimal(totalSueldos.getValue()) : null);
      cfd.setTotalSeparacionIndemnizacion(
          (totalSeparacionIndemnizacion != null)
              ? new BigDecimal(totalSeparacionIndemnizacion.getValue())
              : null);
      cfd.setTotalJubilacionPensionRetiro(
          (totalJubilacionPensionRetiro != null)
              ? new BigDecimal(totalJubilacionPensionRetiro.getValue())
              : null);

      // puede venir o no una lista de percepciones
      List<?> list = percepciones.getChildren("Percepcion", nomina12NS);
      // JDOM gives an empty list when there is no Percepcion child, so the loop then adds nothing.
      // Each perception goes into the conceptos list that setNominaDeducciones also appends to.
      if (list != null) {
        for (Object percepcion : list) {
          CfdConceptoNominaTO concepto = setPercepcion((Element) percepcion);
          cfd.getConceptos().add(concepto);
        }
      }

    }

  }


  /**
   * Reads no totals from OtrosPagos; it only converts each OtroPago child. A missing OtrosPagos
   * element leaves otrosPagos unchanged.
   */
  private void setNominaOtrosPagos(CfdNominaComplementoTO cfd, Element percepciones)
      throws XmlInvalidoException {
    if (percepciones != null) {

      // puede venir o no una lista de otros pagos
      List<?> list = percepciones.getChildren("OtroPago", nomina12NS);
      if (list != null) {
        for (Object otroPago : list) {
          CfdOtroPagoTO concepto = setOtroPago((Element) otroPago);
          cfd.getOtrosPagos().add(concepto);
        }
      }

    }

  }


  /**
   * TipoOtroPago, Clave, Concepto and Importe are all required and are checked before anything is
   * set. For example, Importe "120.50" is stored as BigDecimal 120.50.
   */
  private CfdOtroPagoTO setOtroPago(Element element) throws XmlInvalidoException {
    CfdOtroPagoTO resultado = new CfdOtroPagoTO();
    if (element != null) {

      resultado = new CfdOtroPagoTO();

      Attribute tipoOtroPago = element.getAttribute("TipoOtroPago");
      if (tipoOtroPago == null) {
        throw new XmlInvalidoException("El atributo TipoOtroPago es requerido.");
      }

      Attribute clave = element.getAttribute("Clave");
      if (clave == null) {
        throw new XmlInvalidoException("El atributo Clave de OtroPago es requerido.");
      }

      Attribute concepto = element.getAttribute("Concepto");
      if (concepto == null) {
        throw new XmlInvalidoException("El atributo Concepto para OtroPago es requerido.");
      }

      Attribute importe = element.getAttribute("Importe");
      if (importe == null) {
        throw new XmlInvalidoException("El atributo Importe para OtroPago es requerido.");
      }

      resultado.setTipoOtroPago(tipoOtroPago.getValue());
      resultado.setClave(clave.getValue());
      resultado.setConcepto(concepto.getValue());
      resultado.setImporte(new BigDecimal(importe.getValue()));

    }
    return resultado;
  }


  /**
   * Builds one conceptos entry from a Percepcion element. All five attributes are required, and a
   * missing one throws before any field is set.
   */
  private CfdConceptoNominaTO setPercepcion(Element element) throws XmlInvalidoException {
    CfdConceptoNominaTO resultado = new CfdConceptoNominaTO();
    if (element != null) {

      resultado = new CfdConceptoNominaTO();

      Attribute tipoPercepcion = element.getAttribute("TipoPercepcion");
      if (tipoPercepcion == null) {
        throw new XmlInvalidoException("El atributo TipoPercepcion para percepción es requerido.");
      }

      Attribute clave = element.getAttribute("Clave");
      if (clave == null) {
        throw new XmlInvalidoException("El atributo clave para percepción es requerido.");
      }

      Attribute concepto = element.getAttribute("Concepto");
      if (concepto == null) {
        throw new XmlInvalidoException("El atributo concepto para percepción es requerido.");
      }

      Attribute importeGravado = element.getAttribute("ImporteGravado");
      if (importeGravado == null) {
        throw new XmlInvalidoException(
            "El atributo ImporteGravado para percepción es requerido.");
      }

      Attribute importeExento = element.getAttribute("ImporteExento");
      if (importeExento == null) {
        throw new XmlInvalidoException("El atributo ImporteExento para percepción es requerido");
      }

      // idTipo PERCEPCION is what tells this entry apart from the deductions stored in the same
      // conceptos list.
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
   * Unlike perceptions, both deduction totals are optional. Each becomes null when absent, and a
   * non-numeric value throws NumberFormatException.
   */
  private void setNominaDeducciones(CfdNominaComplementoTO cfd, Element deducciones)
      throws XmlInvalidoException {

    if (deducciones != null) {

      Attribute totalOtrasDeducciones = deducciones.getAttribute("TotalOtrasDeducciones");
      Attribute totalImpuestosRetenidos = deducciones.getAttribute("TotalImpuestosRetenidos");

      cfd.setTotalOtrasDeducciones((totalOtrasDeducciones != null)
          ? new BigDecimal(totalOtrasDeducciones.getValue())
          : null);
      cfd.setTotalImpuestosRetenidos(
          (totalImpuestosRetenidos != null)
              ? new BigDecimal(totalImpuestosRetenidos.getValue())
              : null);

      // puede venir o no una lista de deducciones
      List<?> list = deducciones.getChildren("Deduccion", nomina12NS);
      if (list != null) {
        for (Object deduccion : list) {
          CfdConceptoNominaTO concepto = setDeduccion((Element) deduccion);
          cfd.getConceptos().add(concepto);
        }
      }
    }

  }


  /**
   * Builds a DEDUCCION entry in conceptos from a Deduccion element. TipoDeduccion, Clave, Concepto
   * and Importe are all required.
   */
  private CfdConceptoNominaTO setDeduccion(Element element) throws XmlInvalidoException {
    CfdConceptoNominaTO resultado = new CfdConceptoNominaTO();
    if (element != null) {

      resultado = new CfdConceptoNominaTO();

      Attribute tipoDeduccion = element.getAttribute("TipoDeduccion");
      if (tipoDeduccion == null) {
        throw new XmlInvalidoException("El atributo TipoDeduccion es requerido.");
      }

      Attribute clave = element.getAttribute("Clave");
      if (clave == null) {
        throw new XmlInvalidoException("El atributo clave para deduccion es requerido.");
      }

      Attribute concepto = element.getAttribute("Concepto");
      if (concepto == null) {
        throw new XmlInvalidoException("El atributo concepto para deduccion es requerido.");
      }

      Attribute importe = element.getAttribute("Importe");
      if (importe == null) {
        throw new XmlInvalidoException("El atributo 'Importe' para deduccion es requerido.");
      }

      resultado.setIdTipo(CfdConceptoNominaTO.DEDUCCION);
      resultado.setTipo(tipoDeduccion.getValue());
      resultado.setConcepto(concepto.getValue());
      resultado.setClave(clave.getValue());
      // El importe de la deducción se guarda como importe gravado
      resultado.setImporteGravado(new BigDecimal(importe.getValue()));
      // The exempt part is set to zero, so Importe "250.00" is stored as gravado 250.00 and exento
      // 0. Both amount fields are therefore non-null, the same as for perceptions.
      resultado.setImporteExento(BigDecimal.ZERO);

    }
    return resultado;
  }


  /**
   * Every Emisor attribute is optional and becomes null when missing. The only required attribute
   * is OrigenRecurso, and only when an EntidadSNCF child exists.
   */
  private void setNominaEmisor(CfdNominaComplementoTO cfd, Element emisor)
      throws XmlInvalidoException {
    if (emisor != null) {
      Attribute curp = emisor.getAttribute("Curp");
      Attribute registroPatronal = emisor.getAttribute("RegistroPatronal");
      // This method runs before setNominaReceptor, which sets RegistroPatronal again. The
      // receptor's value, when it has one, replaces the one read here.
      Attribute rfcPatronOrigen = emisor.getAttribute("RfcPatronOrigen");

      cfd.setCurpEmisor((curp != null) ? curp.getValue() : null);
      cfd.setRegistroPatronal((registroPatronal != null) ? registroPatronal.getValue() : null);
      cfd.setRfcPatronOrigen((rfcPatronOrigen != null) ? rfcPatronOrigen.getValue() : null);

      // Puede tener y no el nodo de entidad SNCF
      Element entidadSNCF = emisor.getChild("EntidadSNCF", nomina12NS);
      // MontoRecursoPropio stays optional even inside EntidadSNCF. When it is absent the TO
      // receives null.
      if (entidadSNCF != null) {
        Attribute origenRecurso = entidadSNCF.getAttribute("OrigenRecurso");

        if (origenRecurso == null) {
          throw new XmlInvalidoException("El atributo 'OrigenRecurso' es requerido.");
        }

        Attribute montoRecursoPropio = entidadSNCF.getAttribute("MontoRecursoPropio");

        cfd.setOrigenRecurso(origenRecurso.getValue());
        cfd.setMontoRecursoPropio(
            (montoRecursoPropio != null) ? new BigDecimal(montoRecursoPropio.getValue()) : null);
      }
    }
  }


  /**
   * NumEmpleado, Curp, TipoRegimen, TipoContrato and PeriodicidadPago must all be present. They
   * are all checked before any of them is copied.
   */
  private void setNominaReceptor(CfdNominaComplementoTO cfd, Element receptor)
      throws XmlInvalidoException, ParseException {
    if (receptor != null) {
      // Requeridos por el SAT
      Attribute numEmpleado = receptor.getAttribute("NumEmpleado");
      if (numEmpleado == null) {
        throw new XmlInvalidoException("El atributo numEmpleado es requerido.");
      }

      Attribute curp = receptor.getAttribute("Curp");
      if (curp == null) {
        throw new XmlInvalidoException("El atributo CURP es requerido.");
      }

      Attribute tipoRegimen = receptor.getAttribute("TipoRegimen");
      if (tipoRegimen == null) {
        throw new XmlInvalidoException("El atributo TipoRegimen es requerido.");
      }

      Attribute tipoContrato = receptor.getAttribute("TipoContrato");
      if (tipoContrato == null) {
        throw new XmlInvalidoException("El atributo 'TipoContrato' es requerido");
      }

      Attribute periodicidad = receptor.getAttribute("PeriodicidadPago");
      if (periodicidad == null) {
        throw new XmlInvalidoException("El atributo PeriodicidadPago es requerido");
      }

      cfd.setNumEmpleado(numEmpleado.getValue());
      cfd.setCurp(curp.getValue());
      cfd.setTipoRegimen(tipoRegimen.getValue());
      cfd.setPeriodicidadPago(periodicidad.getValue());
      cfd.setTipoContrato(tipoContrato.getValue());

      // opcionales
      Attribute departamento = receptor.getAttribute("Departamento");
      Attribute registroPatronal = receptor.getAttribute("RegistroPatronal");
      Attribute numSeguridadSocial = receptor.getAttribute("NumSeguridadSocial");
      Attribute banco = receptor.getAttribute("Banco");
      Attribute cuentaBancaria = receptor.getAttribute("CuentaBancaria");
      Attribute fechaInicialRelLaboral = receptor.getAttribute("FechaInicioRelLaboral");
      // The attribute name is matched exactly, including the ü. Any other spelling is not found,
      // and antiguedad is set to null.
      Attribute antiguedad = receptor.getAttribute("Antigüedad");
      Attribute puesto = receptor.getAttribute("Puesto");
      Attribute tipoJornada = receptor.getAttribute("TipoJornada");
      Attribute salarioBaseCotApor = receptor.getAttribute("SalarioBaseCotApor");
      Attribute riesgoPuesto = receptor.getAttribute("RiesgoPuesto");
      Attribute salarioDiarioIntegrado = receptor.getAttribute("SalarioDiarioIntegrado");
      Attribute sindicalizado = receptor.getAttribute("Sindicalizado");
      Attribute claveEntFed = receptor.getAttribute("ClaveEntFed");

      cfd.setDepartamento((departamento != null) ? departamento.getValue() : null);
      // This is the only optional receptor field that is not cleared when absent.
      if (registroPatronal != null) {
        cfd.setRegistroPatronal(registroPatronal.getValue());
      }
      cfd.setNumSeguridadSocial((numSeguridadSocial != null) ? numSeguridadSocial.getValue() : null);
      cfd.setBanco((banco != null) ? banco.getValue() : null);
      // Uses the same formatter as the Nomina dates. A value that does not match throws
      // DateTimeParseException.
      cfd.setFechaInicialRelLaboral(
          (fechaInicialRelLaboral != null)
              ? LocalDate.parse(fechaInicialRelLaboral.getValue(), DateUtils.READABLE_FORMATTER)
              : null);
      cfd.setAntiguedad((antiguedad != null) ? antiguedad.getValue() : null);
      cfd.setPuesto((puesto != null) ? puesto.getValue() : null);
      cfd.setTipoJornada((tipoJornada != null) ? tipoJornada.getValue() : null);
      cfd.setSalarioBaseCotApor(
          (salarioBaseCotApor != null) ? new BigDecimal(salarioBaseCotApor.getValue()) : null);
      // RiesgoPuesto must be a plain integer: "3" becomes 3, while "3.0" or an empty value throws
      // NumberFormatException.
      cfd.setRiesgoPuesto(
          (riesgoPuesto != null) ? Integer.valueOf(Integer.parseInt(riesgoPuesto.getValue()))
              : null);
      cfd.setSalarioDiarioIntegrado(
          (salarioDiarioIntegrado != null) ? new BigDecimal(salarioDiarioIntegrado.getValue())
              : null);
      // Sindicalizado is kept as raw text and is not converted to a boolean.
      cfd.setSindicalizado((sindicalizado != null) ? sindicalizado.getValue() : null);
      cfd.setCuentaBancaria((cuentaBancaria != null) ? cuentaBancaria.getValue() : null);
      cfd.setClaveEntidadFederativa((claveEntFed != null) ? claveEntFed.getValue() : null);

      // Los nodos SubContratacion son hijos directos del receptor
      setSubcontratantes(cfd, receptor);

    }
  }


  /**
   * Takes the Receptor element itself and appends one entry per SubContratacion child to
   * subcontrataciones. When there are no such children nothing is added.
   */
  private void setSubcontratantes(CfdNominaComplementoTO cfd, Element subcontratantes)
      throws XmlInvalidoException {
    if (subcontratantes != null) {
      List<?> list = subcontratantes.getChildren("SubContratacion", nomina12NS);
      if (list != null) {
        for (Object element : list) {
          cfd.getSubcontrataciones().add(setSubcontratante((Element) element));
        }
      }
    }
  }


  /**
   * RfcLabora and PorcentajeTiempo are both required. The percentage keeps its decimal text, so
   * "50.00" becomes BigDecimal 50.00.
   */
  private EmpleadoSubcontratanteTO setSubcontratante(Element element) throws XmlInvalidoException {
    EmpleadoSubcontratanteTO resultado = new EmpleadoSubcontratanteTO();
    if (resultado != null) {

      resultado = new EmpleadoSubcontratanteTO();

      Attribute rfcLabora = element.getAttribute("RfcLabora");
      if (rfcLabora == null) {
        throw new XmlInvalidoException(
            "El atributo 'RfcLabora' es requerido para el nodo Subcontratación.");
      }

      Attribute porcentajeTiempo = element.getAttribute("PorcentajeTiempo");
      if (porcentajeTiempo == null) {
        throw new XmlInvalidoException(
            "El atributo 'PorcentajeTiempo' es requerido para el nodo Subcontratación.");
      }

      resultado.setRfcLabora(rfcLabora.getValue());
      resultado.setPorcentajeTiempo(new BigDecimal(porcentajeTiempo.getValue()));
    }
    return resultado;
  }
}
