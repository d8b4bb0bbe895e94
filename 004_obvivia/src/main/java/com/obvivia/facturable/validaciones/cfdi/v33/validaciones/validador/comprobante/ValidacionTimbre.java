/*
 * Checks that the voucher carries a digital stamp whose timestamp converts to the CFDI XML date
 * format and whose certificate number, both seals and UUID are present. Each failing rule
 * overwrites the message in turn, so the result is 0 with only the last failure in that order. For
 * example, a stamp missing both selloSAT and UUID reports only the UUID.
 */
package com.obvivia.facturable.validaciones.cfdi.v33.validaciones.validador.comprobante;

import com.obvivia.facturable.comprobantes.cfdi.enums.Complemento;
import com.obvivia.facturable.comprobantes.cfdi.v33.Comprobante;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.timbrefiscal.TimbreFiscalDigital;
import com.obvivia.facturable.comprobantesFiscales.helpers.ComplementoHelper;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.DateUtils;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.IValidacion;

import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ValidacionTimbre implements IValidacion {
  private static final Logger log = LoggerFactory.getLogger(ValidacionTimbre.class);

  private static final String VAL_TIMBRE = "Timbre Fiscal inválido: ";

  @Override
  public ResultadoWS validar(Comprobante comprobanteVO, DBSessionTO session, HashMap<String, Object> parametros) {
    ResultadoWS resultado = new ResultadoWS();
    resultado.setResultado(1);
    resultado.setMensaje("Timbre Fiscal valido");

    try {
      ComplementoHelper complementoHelper = new ComplementoHelper();
      TimbreFiscalDigital timbre = (TimbreFiscalDigital) complementoHelper.getComplemento(
        comprobanteVO, 
        Complemento.TIMBRE_FISCAL_DIGITAL,
        false
      );

      if (timbre != null) {
        if (timbre.getFechaTimbrado() != null) {
          try {
            // The formatted text is discarded; the call only tests whether converting the stamp's
            // date throws.
            DateUtils.FECHA_XML_CFDI.format(timbre.getFechaTimbrado().toGregorianCalendar().getTime());
          } catch (Exception e) {
            resultado.setResultado(0);
            resultado.setMensaje(VAL_TIMBRE + "Nodo fechaTimbrado invalido.");
          }
        } else {
          resultado.setResultado(0);
          resultado.setMensaje(VAL_TIMBRE + "Nodo fechaTimbrado no encontrado.");
        }
        // Null and empty strings count as missing; a string of only spaces passes.
        if (timbre.getNoCertificadoSAT() == null || timbre.getNoCertificadoSAT().length() == 0) {
          resultado.setResultado(0);
          resultado.setMensaje(VAL_TIMBRE + "Nodo noCertificadoSAT no encontrado.");
        }
        if (timbre.getSelloCFD() == null || timbre.getSelloCFD().length() == 0) {
          resultado.setResultado(0);
          resultado.setMensaje(VAL_TIMBRE + "Nodo selloCFD no encontrado.");
        }
        if (timbre.getSelloSAT() == null || timbre.getSelloSAT().length() == 0) {
          resultado.setResultado(0);
          resultado.setMensaje(VAL_TIMBRE + "Nodo selloSAT no encontrado.");
        }
        if (timbre.getUUID() == null || timbre.getUUID().length() == 0) {
          resultado.setResultado(0);
          resultado.setMensaje(VAL_TIMBRE + "Nodo UUID no encontrado.");
        }

      } else {
        // Without a stamp, none of the field checks run.
        resultado.setResultado(0);
        resultado.setMensaje(VAL_TIMBRE + "Complemento Timbre Fiscal Digital no encontrado");
      }

    } catch (Exception e) {
      // Exceptions from the stamp lookup are logged and reported with the same prefix as the field
      // checks, with no validation id in front.
      log.error(e.getMessage(), e);
      resultado.setResultado(0);
      resultado.setMensaje(VAL_TIMBRE + e.getMessage());
    }

    return resultado;
  }
}
