/*
 * Pairs a captured fiscal document with the billing reference it relates to. Both fields start
 * null and are stored exactly as passed.
 */
package com.obvivia.facturable.fservices.domain.ventas;

import com.obvivia.facturable.comprobantesFiscales.vo.ComprobanteCapturaVO;
import com.obvivia.facturable.ventas.ReferenciaFacturacion;

public class ReferenciaFacturacionVO {

  private ComprobanteCapturaVO vo;
  private ReferenciaFacturacion referencia;

  public ComprobanteCapturaVO getVo() {
    return vo;
  }

  public void setVo(ComprobanteCapturaVO vo) {
    this.vo = vo;
  }

  public ReferenciaFacturacion getReferencia() {
    return referencia;
  }

  public void setReferencia(ReferenciaFacturacion referencia) {
    this.referencia = referencia;
  }
}
