/*
 * Builds the accounting polizas for a stamped multiple-payroll run identified by
 * request.getIdNominaMultiple(). generarPolizaComprobante loads a CfdTO for each stamped document
 * and asks PolizaCfdNominaBLImp for a diario poliza. Only if that succeeds does it ask for an
 * egreso poliza, and then it records both poliza ids against every document as InfoExtraDocumento
 * entries. validarDuplicidad reads those same entries back, so it reports a duplicate only after
 * generarPolizaComprobante has stored them. The CfdTO-typed overloads are not supported and throw.
 */
package com.obvivia.facturable.comprobantesFiscales.cfdi.v33.polizas;

import com.obvivia.facturable.comprobantes.cfdi.enums.InfoExtraDocumento;
import com.obvivia.facturable.comprobantesFiscales.blImp.InfoExtraDocumentoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.poliza.PolizaCfdNominaBLImp;
import com.obvivia.facturable.comprobantesFiscales.comprobantes.ComprobanteGetter;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.comprobantesFiscales.to.InfoExtraDocumentoTO;
import com.obvivia.facturable.io.RequestGeneraPoliza;
import com.obvivia.facturable.nomina.blImp.NominaBLImp;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GeneraPolizaNominaEmitida extends GeneraPolizaAbstract implements IGeneraPolizaComprobante {

    private static final Logger logger = LoggerFactory.getLogger(GeneraPolizaNominaEmitida.class);

    /**
     * A failed diario or egreso poliza sets resultado to 0 with a message. Any exception from a
     * lookup, a poliza call or an insert is caught and reported the same way instead of
     * propagating.
     */
    @Override
    public ResultadoWS generarPolizaComprobante(RequestGeneraPoliza request, DBSessionTO session) {
        ResultadoWS resultado = new ResultadoWS();

        // The payroll id must be non-null and greater than zero; for example, null or 0 skips all
        // work and gives the "idNominaMultiple invalido" result.
        try {
            // Valiacion entidad a aplicar.
            if (request.getIdNominaMultiple() != null && request.getIdNominaMultiple() > 0) {
                NominaBLImp nominaBl = new NominaBLImp();
                ArrayList<Integer> idDocumentos = nominaBl.getIdDocumentosTimbradosByIdNominaMultiple(request.getIdNominaMultiple(), session);

                ArrayList<CfdTO> cfds = null;
                // When no stamped documents come back, no poliza is generated and resultado is
                // returned as constructed, with no fields set in this method.
                if (idDocumentos != null && idDocumentos.size() > 0) {
                    cfds = new ArrayList<CfdTO>();

                    ComprobanteGetter cfdi33Helper = new ComprobanteGetter();
                    // Builds one CfdTO per stamped document, in the order the ids were returned;
                    // the same list feeds both poliza calls.
                    for (Integer idDocumento : idDocumentos) {
                        cfds.add(cfdi33Helper.getCfdToByIdDocumento(idDocumento, session));
                    }

                    // Both ids start at 0, so the later > 0 checks write no entry for a poliza
                    // that was never produced.
                    Integer idPoliza = 0;
                    Integer idPolizaEgreso = 0;
                    PolizaCfdNominaBLImp bl = new PolizaCfdNominaBLImp();
                    ResultadoWS resultadoPoliza = bl.generaPolizaContable(cfds, session);
                    // A resultado of 1 is the only value treated as success. The egreso poliza is
                    // attempted only after the diario one succeeds, so a diario failure means no
                    // egreso call is made.
                    if (resultadoPoliza.getResultado() == 1) {
                        idPoliza = resultadoPoliza.getValor();
                        ResultadoWS resultadoPolizaEgreso = bl.generarPolizaEgreso(cfds, session);

                        if (resultadoPolizaEgreso.getResultado() == 1) {
                            idPolizaEgreso = resultadoPolizaEgreso.getValor();

                            InfoExtraDocumentoBLImp infoExtraBL = new InfoExtraDocumentoBLImp();
                            InfoExtraDocumentoTO infoPoliza = null;
                            // Each document gets its own entries carrying the same ids: with
                            // idPoliza 15, idPolizaEgreso 16 and three documents, six inserts run.
                            // An insert that throws ends the loop, and the catch block reports the
                            // error.
                            for (CfdTO cfd : cfds) {
                                if (idPoliza != null && idPoliza > 0) {
                                    infoPoliza = new InfoExtraDocumentoTO();
                                    infoPoliza.setIdDocumento(cfd.getIdDocumento());
                                    infoPoliza.setParametro(InfoExtraDocumento.NOMINA_ID_POLIZA);
                                    infoPoliza.setValor(idPoliza.toString());
                                    infoExtraBL.insert(infoPoliza, session);
                                }

                                if (idPolizaEgreso != null && idPolizaEgreso > 0) {
                                    infoPoliza = new InfoExtraDocumentoTO();
                                    infoPoliza.setIdDocumento(cfd.getIdDocumento());
                                    infoPoliza.setParametro(InfoExtraDocumento.NOMINA_ID_POLIZA_EGRESO);
                                    infoPoliza.setValor(idPolizaEgreso.toString());
                                    infoExtraBL.insert(infoPoliza, session);
                                }
                            }
                        } else {
                            // The Exception is created only so the log line carries a stack trace;
                            // it is not thrown.
                            logger.error(resultadoPolizaEgreso.getMensaje(), new Exception(resultadoPolizaEgreso.getMensaje()));
                            resultado.setMensaje("Error al generar poliza de egreso.");
                            resultado.setResultado(0);
                        }
                    } else {
                        logger.error(resultadoPoliza.getMensaje(), new Exception(resultadoPoliza.getMensaje()));
                        resultado.setMensaje("Error al generar poliza de diario.");
                        resultado.setResultado(0);
                    }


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
     * Returns true only when the first stamped document already has a non-empty NOMINA_ID_POLIZA
     * entry. Checking one document is enough because generarPolizaComprobante writes the same
     * diario id to every document of the run. No stamped documents, or a missing or empty value,
     * gives false.
     */
    @Override
    public Boolean validarDuplicidad(RequestGeneraPoliza request, DBSessionTO session) {
        Boolean resultado = false;
        NominaBLImp nominaBl = new NominaBLImp();
        ArrayList<Integer> idDocumentos = nominaBl.getIdDocumentosTimbradosByIdNominaMultiple(request.getIdNominaMultiple(), session);

        if (idDocumentos != null && idDocumentos.size() > 0) {
            InfoExtraDocumentoBLImp infoExtraBL = new InfoExtraDocumentoBLImp();
            InfoExtraDocumentoTO find = new InfoExtraDocumentoTO();
            find.setIdDocumento(idDocumentos.get(0));
            find.setParametro(InfoExtraDocumento.NOMINA_ID_POLIZA);
            InfoExtraDocumentoTO infoExtraData = infoExtraBL.getByParametro(find, session);

            if (infoExtraData != null && infoExtraData.getValor() != null && infoExtraData.getValor().length() > 0) {
                resultado = true;
            }
        }

        return resultado;
    }

    /**
     * Nomina polizas are driven by the payroll id in RequestGeneraPoliza, so both CfdTO overloads
     * just throw.
     */
    @Override
    public <T extends CfdTO> ResultadoWS generarPolizaComprobante(T request, DBSessionTO session) {
        throw new RuntimeException("Metodo no Soportado");
    }

    @Override
    public <T extends CfdTO> Boolean validarDuplicidad(T request, DBSessionTO session) {
        throw new RuntimeException("Metodo no Soportado");
    }

}
