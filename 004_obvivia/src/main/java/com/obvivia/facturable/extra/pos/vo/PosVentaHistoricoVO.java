/*
 * Sale header together with its historical line items. The static from method turns a PosVentaVO
 * into this form by copying each field declared by PosVentaEncabezadoVO and converting every line
 * through VentaPartidaHistoricoVO.from. addDetail and getDetails give generic master-detail code
 * access to the same partidas list.
 */
package com.obvivia.facturable.extra.pos.vo;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.obvivia.facturable.comprobantesFiscales.vo.PosVentaVO;
import com.obvivia.facturable.toolkit.to.IMaster;
import com.obvivia.facturable.toolkit.to.Totalizado;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/***
 * Este objeto es desde el que se maneja el historico de ventas
 */

public class PosVentaHistoricoVO extends PosVentaEncabezadoVO implements Totalizado, IMaster<VentaPartidaHistoricoVO> {

   private List<VentaPartidaHistoricoVO> partidas;

   public List<VentaPartidaHistoricoVO> getPartidas() {
      return partidas;
   }

   public PosVentaHistoricoVO setPartidas(List<VentaPartidaHistoricoVO> partidas) {
      this.partidas = partidas;
      return this;
   }

   /**
    * A new list of converted lines is built in source order, so the result does not share the
    * source's line list; vo.getPartidas() must not be null, or the stream call throws
    * NullPointerException.
    */
   public static PosVentaHistoricoVO from(PosVentaVO vo) {
      PosVentaHistoricoVO h = new PosVentaHistoricoVO();
      h.setId(vo.getId());
      h.setTipo(vo.getTipo());
      h.setEstatus(vo.getEstatus());
      h.setFecha(vo.getFecha());
      h.setFolio(vo.getFolio());
      h.setDescuentoManual(vo.getDescuentoManual());
      h.setDescuentoPoliticas(vo.getDescuentoPoliticas());
      h.setSubtotal(vo.getSubtotal());
      h.setTotal(vo.getTotal());
      h.setImpuestosTrasladados(vo.getImpuestosTrasladados());
      h.setSaldoPendiente(vo.getSaldoPendiente());
      h.setCapturaUserId(vo.getCapturaUserId());
      h.setCajaUserId(vo.getCajaUserId());
      h.setCajaId(vo.getCajaId());
      h.setCfdId(vo.getCfdId());
      h.setFacturada(vo.isFacturada());
      h.setFacturaGlobal(vo.isFacturaGlobal());
      h.setClienteId(vo.getClienteId());
      h.setSucursalId(vo.getSucursalId());
      h.setAlmacenId(vo.getAlmacenId());
      h.setAdomicilio(vo.isAdomicilio());
      h.setContado(vo.isContado());
      h.setIncluirImpuestos(vo.isIncluirImpuestos());
      h.setTipoCambio(vo.getTipoCambio());
      h.setMoneda(vo.getMoneda());
      h.setPartidas(vo.getPartidas().stream().map(VentaPartidaHistoricoVO::from).collect(Collectors.toList()));
      return h;
   }

   @Override
   public String toString() {
      return "PosVentaHistoricoVO{" +
             super.toString() +
             "partidas=" + partidas +
             '}';
   }

   /**
    * The list is created on first use, so lines can be added to an object built with the implicit
    * empty constructor.
    */
   @Override
   public void addDetail(VentaPartidaHistoricoVO ventaPartidaHistoricoVO) {
      if(partidas == null){
         partidas = new ArrayList<>();
      }

      partidas.add(ventaPartidaHistoricoVO);
   }

   /**
    * Ignored for JSON so the lines are written only once, through getPartidas; returns null until
    * partidas is set or the first line is added.
    */
   @JsonIgnore
   public List<VentaPartidaHistoricoVO> getDetails() {
      return partidas;
   }
}
