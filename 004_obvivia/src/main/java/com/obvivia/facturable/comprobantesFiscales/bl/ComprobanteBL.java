/*
 * Declares the main receipt operations, all run through a DBSessionTO. These are id translation
 * between document and receipt, retrieval, preview and generation from a ComprobanteCapturaVO,
 * lookup by series and folio, status changes to cancelled or paid, and sending by email.
 * Operations that change state or send mail report through ResultadoWS, while lookups return ids
 * or DTOs.
 */
package com.obvivia.facturable.comprobantesFiscales.bl;

import com.obvivia.facturable.cliente.to.ClienteTO;
import com.obvivia.facturable.comprobantesFiscales.dtos.ComprobanteDTO;
import com.obvivia.facturable.comprobantesFiscales.dtos.IDocumentoDTO;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumento;
import com.obvivia.facturable.comprobantesFiscales.vo.CancelacionComprobanteVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ComprobanteCapturaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ComprobanteVO;
import com.obvivia.facturable.comprobantesFiscales.vo.PagoComprobanteVO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public abstract interface ComprobanteBL
{
  /**
   * Paired with getIdDocumentoByIdComprobante, which converts in the opposite direction between
   * the two id kinds.
   */
  public abstract Integer getIdComprobanteByIdDocumento(Integer idDocumento, DBSessionTO dbSession);

  public abstract Integer getIdDocumentoByIdComprobante(Integer idComprobante, DBSessionTO dbSession);

  public abstract IDocumentoDTO getComprobanteById(Integer idComprobante, DBSessionTO dbSession);

  public abstract ComprobanteDTO getComprobanteByIdDocumento(Integer idDocumento, DBSessionTO dbSession);

  /**
   * T is inferred at the call site, so the caller chooses the type, and a mismatch surfaces as a
   * ClassCastException where the value is used.
   */
  public abstract <T> T getComprobanteDetalle(Integer idComprobante, DBSessionTO dbSession);

  /**
   * Takes the same capture object as generaComprobante, so one input can be previewed and then
   * generated.
   */
  public abstract ResultadoWS previewComprobante(ComprobanteCapturaVO comprobanteCaptura, DBSessionTO dbSession);

  public abstract ResultadoWS generaComprobante(ComprobanteCapturaVO comprobanteCaptura, DBSessionTO dbSession);

  public abstract Integer getIdComprobanteByFolio(String serie, String folio, DBSessionTO dbSession);

  /**
   * The Boolean selects whether cancellation is also requested from the PAC, not only recorded.
   */
  public abstract ResultadoWS setComprobanteCancelado(CancelacionComprobanteVO cancelacion, Boolean cancelarEnPac, DBSessionTO dbSession);

  /**
   * The caller passes the target EstatusDocumento alongside the payment details.
   */
  public abstract ResultadoWS setComprobantePagado(PagoComprobanteVO pago, EstatusDocumento estatus, DBSessionTO dbSession);

  public abstract ResultadoWS sendComprobanteByEmail(ComprobanteVO comprobante, DBSessionTO dbSession);

  /**
   * Overload that takes an explicit list of ClienteTO recipients instead of only the receipt.
   */
  public abstract ResultadoWS sendComprobanteByEmail(ComprobanteVO comprobante, ArrayList<ClienteTO> clientes, DBSessionTO dbSession);
}
