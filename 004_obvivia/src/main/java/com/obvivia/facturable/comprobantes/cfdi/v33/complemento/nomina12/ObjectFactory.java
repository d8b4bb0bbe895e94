package com.obvivia.facturable.comprobantes.cfdi.v33.complemento.nomina12;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * JAXB registry of this package: one factory method per element class.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * JAXB may create this registry reflectively, so keep the public no-argument constructor.
     */
    public ObjectFactory() {
    }

    /**
     * Every factory method returns a fresh instance on each call; nothing is cached, so the caller
     * owns the object it gets.
     */
    public Nomina createNomina() {
        return new Nomina();
    }

    public Nomina.Emisor createNominaEmisor() {
        return new Nomina.Emisor();
    }

    /**
     * Names spell the full nesting path, so Nomina.Emisor.EntidadSNCF becomes
     * createNominaEmisorEntidadSNCF; a new nested type needs its own method in the same pattern.
     */
    public Nomina.Emisor.EntidadSNCF createNominaEmisorEntidadSNCF() {
        return new Nomina.Emisor.EntidadSNCF();
    }

    public Nomina.Receptor createNominaReceptor() {
        return new Nomina.Receptor();
    }

    public Nomina.Receptor.SubContratacion createNominaReceptorSubContratacion() {
        return new Nomina.Receptor.SubContratacion();
    }

    public Nomina.Percepciones createNominaPercepciones() {
        return new Nomina.Percepciones();
    }

    public Nomina.Percepciones.Percepcion createNominaPercepcionesPercepcion() {
        return new Nomina.Percepciones.Percepcion();
    }

    public Nomina.Percepciones.Percepcion.AccionesOTitulos createNominaPercepcionesPercepcionAccionesOTitulos() {
        return new Nomina.Percepciones.Percepcion.AccionesOTitulos();
    }

    public Nomina.Percepciones.Percepcion.HorasExtra createNominaPercepcionesPercepcionHorasExtra() {
        return new Nomina.Percepciones.Percepcion.HorasExtra();
    }

    public Nomina.Percepciones.JubilacionPensionRetiro createNominaPercepcionesJubilacionPensionRetiro() {
        return new Nomina.Percepciones.JubilacionPensionRetiro();
    }

    public Nomina.Percepciones.SeparacionIndemnizacion createNominaPercepcionesSeparacionIndemnizacion() {
        return new Nomina.Percepciones.SeparacionIndemnizacion();
    }

    public Nomina.Deducciones createNominaDeducciones() {
        return new Nomina.Deducciones();
    }

    public Nomina.Deducciones.Deduccion createNominaDeduccionesDeduccion() {
        return new Nomina.Deducciones.Deduccion();
    }

    public Nomina.OtrosPagos createNominaOtrosPagos() {
        return new Nomina.OtrosPagos();
    }

    public Nomina.OtrosPagos.OtroPago createNominaOtrosPagosOtroPago() {
        return new Nomina.OtrosPagos.OtroPago();
    }

    /**
     * Types nested three levels deep follow the same rule: OtrosPagos.OtroPago.SubsidioAlEmpleo
     * gives createNominaOtrosPagosOtroPagoSubsidioAlEmpleo.
     */
    public Nomina.OtrosPagos.OtroPago.SubsidioAlEmpleo createNominaOtrosPagosOtroPagoSubsidioAlEmpleo() {
        return new Nomina.OtrosPagos.OtroPago.SubsidioAlEmpleo();
    }

    public Nomina.OtrosPagos.OtroPago.CompensacionSaldosAFavor createNominaOtrosPagosOtroPagoCompensacionSaldosAFavor() {
        return new Nomina.OtrosPagos.OtroPago.CompensacionSaldosAFavor();
    }

    public Nomina.Incapacidades createNominaIncapacidades() {
        return new Nomina.Incapacidades();
    }

    public Nomina.Incapacidades.Incapacidad createNominaIncapacidadesIncapacidad() {
        return new Nomina.Incapacidades.Incapacidad();
    }
}
