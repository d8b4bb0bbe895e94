/*
 * Checks the issuer RFC and then the receiver RFC of a comprobante against the LCI through
 * ValidadorGeneral.validaLCI, and reports the outcome in a ResultadoWS where 1 means passed and 0
 * failed. A failure message is built from the LCI validation id, an "@" separator, the LCI prefix
 * and the validator's detail. Any exception becomes a 0 result that carries the exception message.
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.validador.comprobante;

import com.obvivia.facturable.comprobantes.cfdi.enums.TipoValidacion;
import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.comprobantesFiscales.validacion.ValidadorGeneral;
import com.obvivia.facturable.comprobantesFiscales.vo.DetalleValidacionXMLVO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Encargada de validar la LCI para los RFC Emisor y Receptor
 */
public class ValidacionLCI implements IValidacion {

  /** Bitacora de eventos */
  private static final Logger log = LoggerFactory.getLogger(ValidacionLCI.class);

  /** Mensaje en caso de que la LCI sea invalida. */
  private final String LCI = "LCI inválida: ";

  @Override
  public ResultadoWS validar(Comprobante comprobanteVO, DBSessionTO session,
      HashMap<String, Object> parametros) {
    // The result starts as a pass, and only the two checks or the catch below lower it to 0.
    ResultadoWS resultado = new ResultadoWS();
    resultado.setResultado(1);
    resultado.setMensaje("LCI para rfc emisor y recpetor válidos");


    try {

      ValidadorGeneral validadorGral = new ValidadorGeneral();
      DetalleValidacionXMLVO detalle = validadorGral.validaLCI(comprobanteVO.getEmisor().getRfc());

      if (!detalle.getExitosa()) {

        resultado.setResultado(0);
        resultado.setMensaje(
            TipoValidacion.LCI.getIdValidacion() + "@" + LCI + detalle.getDetalle());

      }

      // The receiver is checked even when the issuer already failed, so when both fail the
      // receiver's detail overwrites the issuer's message.
      detalle = validadorGral.validaLCI(comprobanteVO.getReceptor().getRfc());
      if (!detalle.getExitosa()) {
        resultado.setResultado(0);
        resultado.setMensaje(
            TipoValidacion.LCI.getIdValidacion() + "@" + LCI + detalle.getDetalle());

      }

    } catch (Exception e) {
      // Logs the full stack trace, because the returned message keeps only the exception text.
      log.error(e.getMessage(), e);
      resultado.setResultado(0);
      resultado.setMensaje(TipoValidacion.LCI.getIdValidacion()
          + "@Error al validar  LCI para emisor y receptor: " + e.getMessage());

    }
    return resultado;
  }

}
