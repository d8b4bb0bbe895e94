/*
 * Checks the comprobante's RFCs against the RFC of the company tied to the session. The public
 * validar reads the validating user's origin type from the parameters under "tipoUsuarioValidador"
 * and passes it to the private overload. That overload loads the company by the session's company
 * id and hands its RFC, the issuer and receiver RFCs, the origin type and the session to
 * ValidadorGeneral.validaRFC. A result of 1 means the check passed, and 0 means it failed or an
 * exception occurred.
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.validador.comprobante;

import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.comprobantesFiscales.validacion.ValidadorGeneral;
import com.obvivia.facturable.comprobantesFiscales.vo.DetalleValidacionXMLVO;
import com.obvivia.facturable.empresa.bl.EmpresaBL;
import com.obvivia.facturable.empresa.blimp.EmpresaBLImp;
import com.obvivia.facturable.empresa.to.EmpresaTO;
import com.obvivia.facturable.io.TipoOrigenDocumento;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * Encargada de validar que los RFC del comprobante coincidan con el de la empresa
 */
public class ValidacionRFC implements IValidacion {

  /** Bitacora de eventos */
  private static final Logger log = LoggerFactory.getLogger(ValidacionRFC.class);

  /** Error */
  private final String RFC_C = "RFC coincidente inválido: ";

  @Override
  public ResultadoWS validar(Comprobante comprobanteVO, DBSessionTO session,
      HashMap<String, Object> parametros) {
    ResultadoWS resultado = new ResultadoWS();
    resultado.setResultado(1);
    resultado.setMensaje("RFC coincidente válido");

    // This cast runs outside any try, so a null parameters map or a value of another type throws
    // to the caller, while a missing key passes null on.
    return validar(comprobanteVO, (TipoOrigenDocumento) parametros.get("tipoUsuarioValidador"),
        session);
  }

  /**
   * Este metodo valida los RFC del emisor y receptor contra el RFC de la empresa de la sesion
   */
  private ResultadoWS validar(Comprobante comprobanteVO, TipoOrigenDocumento tipoUsuarioValidador,
      DBSessionTO session) {
    ResultadoWS resultado = new ResultadoWS();
    resultado.setResultado(1);
    resultado.setMensaje("RFC coincidente válido");
    EmpresaBL empresaBL = new EmpresaBLImp();
    // The company is loaded before the try, so an exception here reaches the caller. A null
    // company fails only later, inside the try, and becomes a 0 result.
    EmpresaTO empresa = empresaBL.getEmpresaById(session.getIdEmpresa());

    try {

      ValidadorGeneral validadorGral = new ValidadorGeneral();
      DetalleValidacionXMLVO detalle =
          validadorGral.validaRFC(empresa.getRfc(), comprobanteVO.getEmisor().getRfc(),
              comprobanteVO.getReceptor().getRfc(), tipoUsuarioValidador, session);

      if (!detalle.getExitosa()) {

        resultado.setResultado(0);
        // Unlike the LCI check, this message carries no validation id or "@" prefix.
        resultado.setMensaje(RFC_C + detalle.getDetalle());

      }

    } catch (Exception e) {
      log.error(e.getMessage(), e);
      resultado.setResultado(0);
      resultado.setMensaje("Error al validar RFC coincidente: " + e.getMessage());
    }
    return resultado;
  }

}
