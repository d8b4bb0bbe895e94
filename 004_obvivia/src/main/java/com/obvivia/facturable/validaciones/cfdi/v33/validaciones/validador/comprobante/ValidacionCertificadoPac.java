/*
 * Confirms that the certificate named in the voucher's digital stamp is present in remote storage.
 * It reports 0 with the CERTIFICADO_PAC id, an @ and a reason when the certificate is absent, when
 * the stamp or its certificate number is missing, or when an exception occurs. A voucher with no
 * complement node passes untouched.
 */
package com.obvivia.facturable.validaciones.cfdi.v33.validaciones.validador.comprobante;

import com.obvivia.facturable.comprobantes.cfdi.enums.Complemento;
import com.obvivia.facturable.comprobantes.cfdi.enums.TipoValidacion;
import com.obvivia.facturable.comprobantes.cfdi.v33.Comprobante;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.timbrefiscal.TimbreFiscalDigital;
import com.obvivia.facturable.comprobantesFiscales.helpers.ComplementoHelper;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.IValidacion;

import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ValidacionCertificadoPac implements IValidacion {

    private static final Logger log = LoggerFactory.getLogger(ValidacionCertificadoPac.class);

    private static final String CER_PAC = "Certificado PAC inv\u00e1lido: ";

    @Override
    public ResultadoWS validar(Comprobante comprobanteVO, DBSessionTO session, HashMap<String, Object> parametros) {

        ResultadoWS resultado = new ResultadoWS();
        resultado.setResultado(1);
        resultado.setMensaje("Certificado PAC válido");

        try {

            // With no complement at all, the stamp is never looked for and the result stays 1.
            if (comprobanteVO.getComplemento() != null) {
                ComplementoHelper complementoHelper = new ComplementoHelper();
                TimbreFiscalDigital tfd = (TimbreFiscalDigital)complementoHelper.getComplemento(
                        comprobanteVO,
                        Complemento.TIMBRE_FISCAL_DIGITAL,
                        false
                );
                if (tfd != null && tfd.getNoCertificadoSAT() != null) {
                    // The file is keyed by the stamp's certificate number; for example, a
                    // NoCertificadoSAT of X1 gives certificadosPAC/X1.cer.
                    String cerFile = String.format("certificadosPAC/%s.cer", tfd.getNoCertificadoSAT());
                    // The request is marked remote-only and names that file, and it is the request
                    // passed to the existence check below.
                    StorageRequest sr = new StorageRequest("")
                        .setRemoteOnly(true)
                        .setFileName(cerFile);
                    if (!Storage.getInstance().exists(sr)) {
                        resultado.setResultado(0);
                        resultado.setMensaje(
                            TipoValidacion.CERTIFICADO_PAC.getIdValidacion() + "@" +
                            CER_PAC + "No encontrado"
                        );
                    }
                } else {
                    // Reached when complements exist but no stamp is found or the stamp lacks a
                    // certificate number; both cases share one message.
                    resultado.setResultado(0);
                    resultado.setMensaje(
                        TipoValidacion.CERTIFICADO_PAC.getIdValidacion() + "@" +
                        CER_PAC + "No se pudo obtener el número de certificado del PAC"
                    );
                }
            }

        } catch (Exception e) {
            // The exception is logged with its stack trace before its message becomes the reason
            // in the result.
            log.error(e.getMessage(), e);

            resultado.setResultado(0);
            resultado.setMensaje(
                TipoValidacion.CERTIFICADO_PAC.getIdValidacion() + "@" +
                CER_PAC + e.getMessage()
            );
        }

        return resultado;
    }
}
