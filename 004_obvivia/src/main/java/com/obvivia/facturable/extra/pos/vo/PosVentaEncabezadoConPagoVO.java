/*
 * Sale header carrying its list of payment forms. The copy constructor takes the header fields
 * from an existing PosVentaEncabezadoVO and attaches a given payment list. addDetail and
 * getDetails let generic master-detail code fill and read that same list, so both paths see one
 * shared collection.
 */
package com.obvivia.facturable.extra.pos.vo;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.obvivia.facturable.comprobantesFiscales.vo.PosVentaFormaPagoVO;
import com.obvivia.facturable.toolkit.to.IMaster;

import java.util.ArrayList;
import java.util.List;

public class PosVentaEncabezadoConPagoVO extends PosVentaEncabezadoVO implements IMaster<PosVentaFormaPagoVO> {


   private List<PosVentaFormaPagoVO> formasPago;

   public PosVentaEncabezadoConPagoVO() {
   }

   /**
    * The given list is kept as is, not copied, so later changes made by the caller to that list
    * show up here.
    */
   public PosVentaEncabezadoConPagoVO(PosVentaEncabezadoVO vo, List<PosVentaFormaPagoVO> formasPago) {
      setId(vo.getId());
      setId(vo.getId());
      setTipo(vo.getTipo());
      setEstatus(vo.getEstatus());
      setFecha(vo.getFecha());
      setFolio(vo.getFolio());
      setDescuentoManual(vo.getDescuentoManual());
      setDescuentoPoliticas(vo.getDescuentoPoliticas());
      setSubtotal(vo.getSubtotal());
      setTotal(vo.getTotal());
      setImpuestosTrasladados(vo.getImpuestosTrasladados());
      setSaldoPendiente(vo.getSaldoPendiente());
      setContado(vo.isContado());
      setCapturaUserId(vo.getCapturaUserId());
      setCajaUserId(vo.getCajaUserId());
      setCajaId(vo.getCajaId());
      setCfdId(vo.getCfdId());
      setFacturada(vo.isFacturada());
      setFacturaGlobal(vo.isFacturaGlobal());
      setClienteId(vo.getClienteId());
      setSucursalId(vo.getSucursalId());
      setAlmacenId(vo.getAlmacenId());
      setAdomicilio(vo.isAdomicilio());
      this.formasPago = formasPago;
      setIncluirImpuestos(vo.isIncluirImpuestos());
   }

   public List<PosVentaFormaPagoVO> getFormasPago() {
      return formasPago;
   }

   /**
    * Returns this, typed as the subclass, so calls on this object can be chained.
    */
   public PosVentaEncabezadoConPagoVO setFormasPago(List<PosVentaFormaPagoVO> formasPago) {
      this.formasPago = formasPago;
      return this;
   }

   /**
    * The list is created on first use, so payments can be added to an object built with the empty
    * constructor.
    */
   @Override
   public void addDetail(PosVentaFormaPagoVO posVentaFormaPagoVO) {
      if(formasPago == null ){
         formasPago = new ArrayList<>();
      }
      formasPago.add(posVentaFormaPagoVO);
   }

   /**
    * Ignored for JSON so the same list is not written twice, since getFormasPago already exposes
    * it; returns null until a list is set or a payment added.
    */
   @JsonIgnore
   public List<PosVentaFormaPagoVO> getDetails() {
      return formasPago;
   }

   @Override
   public String toString() {
      return "PosVentaEncabezadoConPagoVO{" +
             super.toString() +
             "formasPago=" + formasPago +
             '}';
   }
}
