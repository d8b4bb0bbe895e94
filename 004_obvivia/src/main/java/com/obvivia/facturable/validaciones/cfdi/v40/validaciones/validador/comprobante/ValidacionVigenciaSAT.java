/*
 * Submits a stamped comprobante for a validity check before the SAT. It takes the
 * TimbreFiscalDigital complement and builds a query string from the UUID, the issuer and receiver
 * RFCs and the total. It then hands that string, the "idRegistro" parameter and the session to
 * Cfdi32ValidadorBLImp.validaVigenciaSAT. The result here becomes 0 only when no timbre is found
 * or an exception is thrown.
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.validador.comprobante;

import com.obvivia.facturable.comprobantes.cfdi.enums.Complemento;
import com.obvivia.facturable.comprobantes.cfdi.enums.TipoValidacion;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.timbrefiscal.TimbreFiscalDigital;
import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.comprobantesFiscales.CodigoQR;
import com.obvivia.facturable.comprobantesFiscales.blImp.Cfdi32ValidadorBLImp;
import com.obvivia.facturable.comprobantesFiscales.helpers.ComplementoHelper;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.FormatUtilities;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.util.HashMap;

/**
 * Unlike the other validators it keeps no logger, so a failure shows only in the returned message.
 */
public class ValidacionVigenciaSAT implements IValidacion {

  @Override
  public ResultadoWS validar(Comprobante comprobanteVO, DBSessionTO session,
      HashMap<String, Object> parametros) {
    ResultadoWS resultado = new ResultadoWS();
    resultado.setResultado(1);
    resultado.setMensaje("Certificado Emisor Valido.");

    try {
      Cfdi32ValidadorBLImp validador32BL = new Cfdi32ValidadorBLImp();
      ComplementoHelper complementoHelper = new ComplementoHelper();

      TimbreFiscalDigital timbreFiscal = (TimbreFiscalDigital) complementoHelper
          .getComplemento(comprobanteVO, Complemento.TIMBRE_FISCAL_DIGITAL, Boolean.valueOf(false));

      if (timbreFiscal != null) {
        CodigoQR codigo = new CodigoQR();
        // The total goes through toString and formatoNumeroSATConsulta before it enters the
        // string, so a null total throws inside the try and gives a 0 result.
        String cadena = codigo
            .getCadena(timbreFiscal.getUUID(), comprobanteVO.getEmisor().getRfc(),
                comprobanteVO.getReceptor().getRfc(),
                FormatUtilities.formatoNumeroSATConsulta(comprobanteVO.getTotal().toString()))
            .toString();
        // A missing key yields null, which is passed on as is, while a value of another type
        // throws ClassCastException and is caught below.
        Integer idRegistro = (Integer) parametros.get("idRegistro");

        validador32BL.validaVigenciaSAT(idRegistro, cadena, session);

      } else {
        resultado.setResultado(0);
        resultado.setMensaje(TipoValidacion.VIGENCIA_SAT.getIdValidacion()
            + "@Error al validar La Vigencia ante el SAT. " + "Timbre Invalido ");
      }

    } catch (Exception e) {
      resultado.setResultado(0);
      resultado.setMensaje(TipoValidacion.VIGENCIA_SAT.getIdValidacion()
          + "@Error al validar La Vigencia ante el SAT. " + e.getMessage());
    }

    return resultado;
  }
}
