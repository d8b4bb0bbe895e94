/*
 * Checks that a comprobante carries a TimbreFiscalDigital complement with its stamping date, SAT
 * certificate number, CFD seal, SAT seal and UUID present, and that the date can be formatted with
 * DateUtils.FECHA_XML_CFDI. Every check runs in turn, and each failure sets the result to 0 and
 * overwrites the message, so the reported message names the last failing node. Any other exception
 * yields 0 with its message, including a complement of another type at the cast.
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.validador.comprobante;

import com.obvivia.facturable.comprobantes.cfdi.enums.Complemento;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.timbrefiscal.TimbreFiscalDigital;
import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.comprobantesFiscales.helpers.ComplementoHelper;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.DateUtils;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Valida que el timbre fiscal digital sea correcto
 */
public class ValidacionTimbre implements IValidacion {

  private static final Logger log = LoggerFactory.getLogger(ValidacionTimbre.class);

  /** Mensaje constante generico */
  private static final String VAL_TIMBRE = "Timbre Fiscal inválido: ";

  @Override
  public ResultadoWS validar(Comprobante comprobanteVO, DBSessionTO session,
      HashMap<String, Object> parametros) {
    ResultadoWS resultado = new ResultadoWS();
    resultado.setResultado(1);
    resultado.setMensaje("Timbre Fiscal valido");

    try {
      ComplementoHelper complementoHelper = new ComplementoHelper();
      TimbreFiscalDigital timbre = (TimbreFiscalDigital) complementoHelper.getComplemento(
          comprobanteVO, Complemento.TIMBRE_FISCAL_DIGITAL, Boolean.valueOf(false));

      if (timbre != null) {
        if (timbre.getFechaTimbrado() != null) {

          try {
            // The formatted text is discarded because the call only tests that the date converts.
            // Any exception marks the date invalid without stopping the later checks.
            DateUtils.FECHA_XML_CFDI
                .format(timbre.getFechaTimbrado().toGregorianCalendar().getTime());
          } catch (Exception e) {
            resultado.setResultado(0);
            resultado.setMensaje(VAL_TIMBRE + "Nodo fechaTimbrado invalido.");
          }

        } else {
          resultado.setResultado(0);
          resultado.setMensaje(VAL_TIMBRE + "Nodo fechaTimbrado no encontrado.");
        }

        // Null and empty values both count as missing, and a whitespace-only value passes because
        // only the length is checked.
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

        // UUID is checked last, so if both selloSAT and UUID are missing the message reads "Timbre
        // Fiscal inválido: Nodo UUID no encontrado."
        if (timbre.getUUID() == null || timbre.getUUID().length() == 0) {
          resultado.setResultado(0);
          resultado.setMensaje(VAL_TIMBRE + "Nodo UUID no encontrado.");
        }

      } else {
        resultado.setResultado(0);
        resultado.setMensaje(VAL_TIMBRE + "Complemento Timbre Fiscal Digital no encontrado");
      }

    } catch (Exception e) {
      log.error(e.getMessage(), e);
      resultado.setResultado(0);
      resultado.setMensaje(VAL_TIMBRE + e.getMessage());
    }

    return resultado;
  }

}
