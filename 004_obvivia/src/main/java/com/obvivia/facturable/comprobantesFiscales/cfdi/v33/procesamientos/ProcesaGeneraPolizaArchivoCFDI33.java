/*
 * Generates the póliza for one CFDI 3.3 request. GeneraPolizaComprobanteFactory picks a generator
 * from the validator user type, the import filter, the CFD id and whether a payment object is
 * present. The chosen generator checks for duplicates first and only then generates.
 */
package com.obvivia.facturable.comprobantesFiscales.cfdi.v33.procesamientos;

import com.obvivia.facturable.comprobantesFiscales.cfdi.v33.polizas.GeneraPolizaComprobanteFactory;
import com.obvivia.facturable.comprobantesFiscales.cfdi.v33.polizas.IGeneraPolizaComprobante;
import com.obvivia.facturable.io.RequestGeneraPoliza;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProcesaGeneraPolizaArchivoCFDI33 {

    private static final Logger logger = LoggerFactory.getLogger(ProcesaGeneraPolizaArchivoCFDI33.class);

    public void procesa(RequestGeneraPoliza request, DBSessionTO session) {
        logger.info("generaPoliza " + request.toString());
        IGeneraPolizaComprobante generadorPoliza;
        GeneraPolizaComprobanteFactory factory = new GeneraPolizaComprobanteFactory();

        // A request counts as a payment only when getObjeto is non-null and has at least one
        // character; a null or zero-length object gives false.
        boolean esPago = request.getObjeto() != null && request.getObjeto().length() > 0;
        generadorPoliza = factory.getGeneraPoliza(request.getTipoUsuarioValidador(), request.getTipoFiltroImportacion(), request.getIdCfd(), esPago);

        // When the factory has no generator for the combination, the method returns without
        // generating and without raising an error.
        if (generadorPoliza != null) {
            // A true result from validarDuplicidad ends the call before generarPolizaComprobante,
            // so that generator never runs for this request.
            if (generadorPoliza.validarDuplicidad(request, session)) {
                return;
            }

            generadorPoliza.generarPolizaComprobante(request, session);
        }


    }

}
