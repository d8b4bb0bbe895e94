/*
 * Checks the SNCF entity data in the nómina issuer when its resource origin is COrigenRecurso.IM.
 * In that case the own-resource amount must be present, non-zero and below the sum of the
 * inherited totals of perceptions and other payments. Any other origin, or a complement without
 * EntidadSNCF, is returned valid unchanged.
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.nomina.comprobante;

import com.obvivia.facturable.comprobantes.cfdi.enums.Complemento;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.nomina12.COrigenRecurso;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.nomina12.Nomina;
import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.comprobantesFiscales.helpers.ComplementoHelper;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.AbstractValidacionNomina;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.math.BigDecimal;
import java.util.HashMap;

/**
 * Clase que permite validar el complemento nomina 1.2 entidadSNCF
 *
 */
public class ValidacionEntidadSNCF extends AbstractValidacionNomina implements IValidacion {

  @Override
  public ResultadoWS validar(Comprobante comprobante, DBSessionTO session, HashMap<String, Object> parametros) {
      ResultadoWS resultado = new ResultadoWS();
      resultado.setResultado(1);
      resultado.setMensaje("Entidad SNCF válida");

      ComplementoHelper complementoHelper = new ComplementoHelper();
      Nomina complemento = (Nomina) complementoHelper.getComplemento(comprobante,
                                                                     Complemento.NOMINA, true);

      if (complemento != null && complemento.getEmisor().getEntidadSNCF() != null) {
        if (complemento.getEmisor().getEntidadSNCF().getOrigenRecurso().equals(COrigenRecurso.IM)) {
          // A null amount and a zero amount are rejected alike, and the method returns at once so
          // the comparison below never sees a null.
          if (complemento.getEmisor().getEntidadSNCF().getMontoRecursoPropio() == null || 
              BigDecimal.ZERO.compareTo(complemento.getEmisor().getEntidadSNCF().getMontoRecursoPropio()) == 0) {
            resultado.setResultado(0);
            resultado.setMensaje("Monto de recurso propio debe existir y ser mayor que cero cuando el Tipo de Origen de Recursos es Mixto");
            return resultado;  
          } 
          
          // The limit is the sum of the two inherited totals: for example, 1000.00 in perceptions
          // plus 200.00 in other payments gives 1200.00.
          BigDecimal sumatoria = getTotalPercepciones(complemento).add(getTotalOtrosPagos(complemento));
          // Equality also fails here: with a limit of 1200.00, an own amount of 1200.00 is
          // rejected while 1199.99 passes.
          if (complemento.getEmisor().getEntidadSNCF().getMontoRecursoPropio().compareTo(sumatoria)  >= 0) {
            resultado.setResultado(0);
            resultado.setMensaje("Monto de recurso propio (" + complemento.getEmisor().getEntidadSNCF().getMontoRecursoPropio() + 
                                 ") debe ser menor a la sumatoria de TotalPercepciones y TotalOtrosPagos (" + sumatoria +")");
            return resultado;
          }
        }
      }
      
      return resultado;
  }
}
