/*
 * Runs the CFDI 4.0 payroll validation set over one or many payroll requests. validaNominas walks
 * the request list and calls validaComprobante for each request. validaComprobante runs every
 * IValidacion from validacionCatalogo against the request's 4.0 comprobante, then runs the period
 * check from the 3.3 package on the whole request, and gathers each failure message. Every check
 * runs whatever earlier checks returned, so one comprobante can report many messages.
 * validaNominas returns only the comprobantes that have at least one failure.
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.nomina;

import com.obvivia.facturable.io.RequestValidacionNomina;
import com.obvivia.facturable.io.RequestValidacionNominaList;
import com.obvivia.facturable.io.ResultadoValidacionNomina;
import com.obvivia.facturable.io.ValidacionNominaVO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.nomina.comprobante.ValidacionNominaPeriodo;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.generales.comprobante.ValidacionLugarExpedicion;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.generales.emisor.ValidacionRegimen;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.nomina.comprobante.ValidacionCompensacionSaldoAFavor;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.nomina.comprobante.ValidacionDeducciones;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.nomina.comprobante.ValidacionEntidadSNCF;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.nomina.comprobante.ValidacionHorasExtras;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.nomina.comprobante.ValidacionIncapacidad;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.nomina.comprobante.ValidacionInicioRelacionLaboral;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.nomina.comprobante.ValidacionJubilacionPensionRetiro;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.nomina.comprobante.ValidacionNumDiasPagados;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.nomina.comprobante.ValidacionOtrosPagos;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.nomina.comprobante.ValidacionPercepciones;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.nomina.comprobante.ValidacionSeparacionIndemnizacion;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.nomina.comprobante.ValidacionSubcontratacion;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.nomina.comprobante.ValidacionSubsidioAlEmpleo;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.nomina.comprobante.ValidacionTotales;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.nomina.empleado.ValidacionCuentaPago;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.nomina.empleado.ValidacionCurp;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.nomina.empleado.ValidacionLugarServicio;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.nomina.empleado.ValidacionPeriodicidad;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.nomina.empleado.ValidacionRegimenFiscal;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.nomina.empleado.ValidacionRfc;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.nomina.empleado.ValidacionTipoContrato;

import java.util.ArrayList;

/**
 * Holds no fields; validacionCatalogo and validaComprobante create new validator instances on
 * every call.
 */
public class ValidacionNominaBLImp {

    /**
     * Returns only the invalid entries: a valid comprobante is dropped, so an empty validaciones
     * list means every request passed. Entries keep the order of the request list.
     */
    public ResultadoValidacionNomina validaNominas(RequestValidacionNominaList requestList, DBSessionTO session) {
        ResultadoValidacionNomina resultado = new ResultadoValidacionNomina();
        ArrayList<ValidacionNominaVO> validaciones = new ArrayList<>();

        for (RequestValidacionNomina request : requestList.getNominas()) {
            ValidacionNominaVO validacion = validaComprobante(request, session);
            if (!validacion.getValida()) {
                validaciones.add(validacion);
            }
        }
        resultado.setValidaciones(validaciones);
        return resultado;
    }

    /**
     * Builds one ValidacionNominaVO per request and labels it with the receptor's nombre so that
     * its messages can be tied to that person.
     */
    public ValidacionNominaVO validaComprobante(RequestValidacionNomina request, DBSessionTO session) {
        GeneralUtils generalUtils = new GeneralUtils();
        ArrayList<String> mensajes = new ArrayList<>();
        ValidacionNominaVO resultado = new ValidacionNominaVO();
        resultado.setEmpleado(request.getComprobante40().getReceptor().getNombre());

        for (IValidacion validacion : validacionCatalogo()) {
            // parametros is passed as null here. A result of 0 adds its message and the loop
            // continues with the next validator.
            ResultadoWS resultadoValidacion = validacion.validar(request.getComprobante40(), session, null);
            if (resultadoValidacion.getResultado() == 0) {
                mensajes.add(resultadoValidacion.getMensaje());
            }
        }

        // The period check takes the whole request rather than the comprobante, so it runs outside
        // the IValidacion loop, and its message comes after all the catalog messages.
        ValidacionNominaPeriodo validacionNominaPeriodo = new ValidacionNominaPeriodo();
        ResultadoWS resultadoValidacionPeriodo = validacionNominaPeriodo.validar(request, session);
        if (resultadoValidacionPeriodo.getResultado() == 0) {
            mensajes.add(resultadoValidacionPeriodo.getMensaje());
        }

        resultado.setMensajes(mensajes);

        // valida is set to true and idEstatus to 1 only when no message was gathered. Otherwise
        // both keep the values the new ValidacionNominaVO started with, and validaNominas then
        // reads valida.
        if (generalUtils.listIsEmpty(mensajes)) {
            resultado.setValida(true);
            resultado.setIdEstatus(1);
        }

        return resultado;
    }

    /**
     * Builds a new list of validator instances on each call, and this order is the order of the
     * messages in the result. Two different ValidacionCurp classes appear: the imported one from
     * the empleado package and the fully qualified one from the empresa package.
     */
    public ArrayList<IValidacion> validacionCatalogo() {
        ArrayList<IValidacion> resultado = new ArrayList<>();
        resultado.add(new ValidacionLugarExpedicion());
        resultado.add(new ValidacionRegimen());
        resultado.add(new ValidacionCuentaPago());
        resultado.add(new ValidacionCurp());
        resultado.add(new ValidacionLugarServicio());
        resultado.add(new ValidacionPeriodicidad());
        resultado.add(new ValidacionRegimenFiscal());
        resultado.add(new ValidacionRfc());
        resultado.add(new ValidacionTipoContrato());
        resultado.add(new com.obvivia.facturable.validaciones.cfdi.v40.validaciones.nomina.empresa.ValidacionCurp());
        resultado.add(new ValidacionCompensacionSaldoAFavor());
        resultado.add(new ValidacionDeducciones());
        resultado.add(new ValidacionEntidadSNCF());
        resultado.add(new ValidacionHorasExtras());
        resultado.add(new ValidacionIncapacidad());
        resultado.add(new ValidacionInicioRelacionLaboral());
        resultado.add(new ValidacionJubilacionPensionRetiro());
        resultado.add(new ValidacionNumDiasPagados());
        resultado.add(new ValidacionOtrosPagos());
        resultado.add(new ValidacionPercepciones());
        resultado.add(new ValidacionSeparacionIndemnizacion());
        resultado.add(new ValidacionSubcontratacion());
        resultado.add(new ValidacionSubsidioAlEmpleo());
        resultado.add(new ValidacionTotales());
        return resultado;
    }
}
