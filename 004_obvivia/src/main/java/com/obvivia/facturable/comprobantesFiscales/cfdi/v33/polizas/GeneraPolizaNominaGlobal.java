/*
 * Generates consolidated payroll polizas for a multiple-payroll run. It calls
 * PolizaCfdNominaBLImp's two consolida methods, one for the diario poliza and one for egresos, and
 * merges their outcomes into a single ResultadoWS. validarDuplicidad looks for existing polizas of
 * origin DIARIO_NOMINA for the same payroll id. The CfdTO overloads throw.
 */
package com.obvivia.facturable.comprobantesFiscales.cfdi.v33.polizas;

import com.obvivia.facturable.comprobantesFiscales.blImp.poliza.PolizaCfdNominaBLImp;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.contabilidad.blImp.PolizaBLImp;
import com.obvivia.facturable.contabilidad.enums.TipoPoliza;
import com.obvivia.facturable.contabilidad.enums.TipoPolizaClave;
import com.obvivia.facturable.contabilidad.to.PolizaTO;
import com.obvivia.facturable.io.RequestGeneraPoliza;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GeneraPolizaNominaGlobal extends GeneraPolizaAbstract implements IGeneraPolizaComprobante {

    private static final Logger logger = LoggerFactory.getLogger(GeneraPolizaNominaGlobal.class);

    @Override
    public ResultadoWS generarPolizaComprobante(RequestGeneraPoliza request, DBSessionTO session) {
        ResultadoWS resultado = new ResultadoWS();

        // As in the per-document generator, a null or non-positive idNominaMultiple returns the
        // invalid-id message without calling either consolidation.
        try {
            // Valiacion entidad a aplicar.
            if (request.getIdNominaMultiple() != null && request.getIdNominaMultiple() > 0) {
                PolizaCfdNominaBLImp polizaNominaBL = new PolizaCfdNominaBLImp();
                // Both consolidations run in this order before either result is checked, so the
                // egreso consolidation still runs when the diario one returned 0.
                ResultadoWS resultadoPolDiario = polizaNominaBL.consolidaPolizaLector(request.getIdNominaMultiple(), session);
                ResultadoWS resultadoPolEgreso = polizaNominaBL.consolidaPolizaEgresosLector(request.getIdNominaMultiple(), session);
                
                // Success needs both results non-zero. On failure only the failed side's message
                // is kept, joined by a space: a diario failure with message A and a successful
                // egreso give "A ", and both failing give "A B".
                if (resultadoPolDiario.getResultado() != 0 && resultadoPolEgreso.getResultado() != 0) {
                    resultado.setMensaje("Polizas generadas exitosamente.");
                    resultado.setResultado(1);
                } else {
                    resultado.setResultado(0);
                    resultado.setMensaje(
                            (resultadoPolDiario.getResultado() == 0 ? resultadoPolDiario.getMensaje() : "")
                            + " " + (resultadoPolEgreso.getResultado() == 0 ? resultadoPolEgreso.getMensaje() : "")
                    );
                }
            } else {
                resultado.setMensaje("Error idNominaMultiple invalido.");
                resultado.setResultado(0);
            }

        } catch (Exception e) {
            logger.error(request.toString() + "Error: " + e.getLocalizedMessage());
            resultado.setMensaje("Error al generar la poliza del comprobante." + e.getMessage());
            resultado.setResultado(0);
        }
        return resultado;
    }

    /**
     * The search is keyed on DIARIO_NOMINA's id, the payroll id and the type id obtained for
     * TipoPolizaClave.DIARIO; any match counts as a duplicate and returns true.
     */
    @Override
    public Boolean validarDuplicidad(RequestGeneraPoliza request, DBSessionTO session) {
        Integer idTipoPoliza = getIdTipoPoliza(TipoPolizaClave.DIARIO, session);
        PolizaBLImp polizaBL = new PolizaBLImp();
        ArrayList<PolizaTO> polizas = new ArrayList<>();
        polizas = polizaBL.getPolizasPorIdOrigenMovimientos(TipoPoliza.DIARIO_NOMINA.getId(), request.getIdNominaMultiple(), idTipoPoliza, session);
        return polizas.size() > 0;
    }

    @Override
    public <T extends CfdTO> ResultadoWS generarPolizaComprobante(T request, DBSessionTO session) {
        throw new RuntimeException("Metodo no Soportado");
    }

    @Override
    public <T extends CfdTO> Boolean validarDuplicidad(T request, DBSessionTO session) {
        throw new RuntimeException("Metodo no Soportado");
    }
}
