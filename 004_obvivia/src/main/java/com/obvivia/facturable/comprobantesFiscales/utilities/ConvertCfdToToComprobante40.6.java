package com.obvivia.facturable.comprobantesFiscales.utilities;
import com.obvivia.facturable.comprobantes.cfdi.v33.CMetodoPago;
import com.obvivia.facturable.comprobantes.cfdi.v33.CMoneda;
import com.obvivia.facturable.comprobantes.cfdi.v33.CTipoFactor;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.pagos.Pagos;
import com.obvivia.facturable.comprobantes.cfdi.vo.cdfi40.ObjetoDeImpuesto;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.DoctoRelacionadoRecepcionPago20ComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.DoctoRelacionadoRecepcionPagoComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.ImpuestoRecepcionPago20ComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.Pagos20ComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.RecepcionPago20ComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.RecepcionPagoComplementoVO;
import com.obvivia.facturable.toolkit.utilities.DateUtils;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;
import java.math.BigInteger;
import java.math.RoundingMode;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;

public class ConvertCfdToToComprobante40 {

    private final GeneralUtils generalUtils = new GeneralUtils();

    private com.obvivia.facturable.comprobantes.cfdi.v40.complemento.pagos20.Pagos convertComplementoPagos20(Pagos20ComplementoVO complemento) throws DatatypeConfigurationException {

        com.obvivia.facturable.comprobantes.cfdi.v40.complemento.pagos20.Pagos pagos = new com.obvivia.facturable.comprobantes.cfdi.v40.complemento.pagos20.Pagos();
        pagos.setVersion("2.0");

        pagos.setTotales(new com.obvivia.facturable.comprobantes.cfdi.v40.complemento.pagos20.Pagos.Totales());
        pagos.getTotales().setMontoTotalPagos(complemento.getMontoTotalPagos());

        if (complemento.getTotalRetencionesIVA() != null) {
            pagos.getTotales().setTotalRetencionesIVA(complemento.getTotalRetencionesIVA());
        }

        if (complemento.getTotalRetencionesISR() != null) {
            pagos.getTotales().setTotalRetencionesISR(complemento.getTotalRetencionesISR());
        }

        if (complemento.getTotalRetencionesIEPS() != null) {
            pagos.getTotales().setTotalRetencionesIEPS(complemento.getTotalRetencionesIEPS());
        }

        if (complemento.getTotalTrasladosBaseIVA0() != null) {
            pagos.getTotales().setTotalTrasladosBaseIVA0(complemento.getTotalTrasladosBaseIVA0());
        }

        if (complemento.getTotalTrasladosBaseIVA8() != null) {
            pagos.getTotales().setTotalTrasladosBaseIVA8(complemento.getTotalTrasladosBaseIVA8());
        }

        if (complemento.getTotalTrasladosBaseIVA16() != null) {
            pagos.getTotales().setTotalTrasladosBaseIVA16(complemento.getTotalTrasladosBaseIVA16());
        }

        if (complemento.getTotalTrasladosBaseIVAExento() != null) {
            pagos.getTotales().setTotalTrasladosBaseIVAExento(complemento.getTotalTrasladosBaseIVAExento());
        }

        if (complemento.getTotalTrasladosImpuestoIVA0() != null) {
            pagos.getTotales().setTotalTrasladosImpuestoIVA0(complemento.getTotalTrasladosImpuestoIVA0());
        }

        if (complemento.getTotalTrasladosImpuestoIVA8() != null) {
            pagos.getTotales().setTotalTrasladosImpuestoIVA8(complemento.getTotalTrasladosImpuestoIVA8());
        }

        if (complemento.getTotalTrasladosImpuestoIVA16() != null) {
            pagos.getTotales().setTotalTrasladosImpuestoIVA16(complemento.getTotalTrasladosImpuestoIVA16());
        }

        for (RecepcionPago20ComplementoVO pago : complemento.getPagos()) {
            pagos.getPago().add(convertPago20(pago));
        }

        return pagos;
    }

    private Pagos.Pago convertPago(RecepcionPagoComplementoVO complemento) throws DatatypeConfigurationException {

        Pagos.Pago pago = new Pagos.Pago();
        pago.setFechaPago(DatatypeFactory.newInstance().newXMLGregorianCalendar(complemento.getFechaPago().format(DateUtils.FECHA_XML_CFDITER)));
        pago.setFormaDePagoP(complemento.getFormaDePagoP());
        pago.setMonedaP(CMoneda.fromValue(complemento.getMonedaP()));
        pago.setMonto(complemento.getMonto());

        if (complemento.getRfcEmisorCtaBen() != null && complemento.getRfcEmisorCtaBen().length() > 0) {
            pago.setRfcEmisorCtaBen(complemento.getRfcEmisorCtaBen());
        }

        if (complemento.getRfcEmisorCtaOrd() != null && complemento.getRfcEmisorCtaOrd().length() > 0) {
            pago.setRfcEmisorCtaOrd(complemento.getRfcEmisorCtaOrd());
        }

        if (complemento.getCtaBeneficiario() != null && complemento.getCtaBeneficiario().length() > 0) {
            pago.setCtaBeneficiario(complemento.getCtaBeneficiario());
        }

        if (complemento.getCtaOrdenante() != null && complemento.getCtaOrdenante().length() > 0) {
            pago.setCtaOrdenante(complemento.getCtaOrdenante());
        }

        if (complemento.getNomBancoOrdExt() != null && complemento.getNomBancoOrdExt().length() > 0) {
            pago.setNomBancoOrdExt(complemento.getNomBancoOrdExt());
        }

        pago.setTipoCambioP(complemento.getTipoCambioP());
        if (complemento.getNumOperacion() != null) {
            pago.setNumOperacion(complemento.getNumOperacion());
        }

        if (!this.generalUtils.listIsEmpty(complemento.getDoctosRelacionados())) {

            for (DoctoRelacionadoRecepcionPagoComplementoVO dr : complemento.getDoctosRelacionados()) {
                Pagos.Pago.DoctoRelacionado doctoRelacionado = new Pagos.Pago.DoctoRelacionado();
                doctoRelacionado.setIdDocumento(dr.getIdDocumento());
                doctoRelacionado.setSerie(dr.getSerie());
                doctoRelacionado.setFolio(dr.getFolio());
                doctoRelacionado.setMonedaDR(CMoneda.fromValue(dr.getMonedaDr()));
                doctoRelacionado.setTipoCambioDR(dr.getTipoCambioDr());
                doctoRelacionado.setMetodoDePagoDR(CMetodoPago.fromValue(dr.getMetodoDePagoDr()));
                if (dr.getNumParcialidad() != null) {
                    doctoRelacionado.setNumParcialidad(BigInteger.valueOf(Long.parseLong(dr.getNumParcialidad())));
                }
                doctoRelacionado.setImpSaldoAnt(dr.getImpSaldoAnt());
                doctoRelacionado.setImpPagado(dr.getImpPagado());
                doctoRelacionado.setImpSaldoInsoluto(dr.getImpSaldoInsoluto());

                pago.getDoctoRelacionado().add(doctoRelacionado);
            }

        }

        return pago;
    }

    private com.obvivia.facturable.comprobantes.cfdi.v40.complemento.pagos20.Pagos.Pago convertPago20 (RecepcionPago20ComplementoVO complemento) throws DatatypeConfigurationException {

        com.obvivia.facturable.comprobantes.cfdi.v40.complemento.pagos20.Pagos.Pago pago = new com.obvivia.facturable.comprobantes.cfdi.v40.complemento.pagos20.Pagos.Pago();
        pago.setFechaPago(DatatypeFactory.newInstance().newXMLGregorianCalendar(complemento.getFechaPago().format(DateUtils.FECHA_XML_CFDITER)));
        pago.setFormaDePagoP(complemento.getFormaDePagoP());
        pago.setMonedaP(CMoneda.fromValue(complemento.getMonedaP()));
        pago.setMonto(complemento.getMonto());

        if (complemento.getRfcEmisorCtaBen() != null && complemento.getRfcEmisorCtaBen().length() > 0) {
            pago.setRfcEmisorCtaBen(complemento.getRfcEmisorCtaBen());
        }

        if (complemento.getRfcEmisorCtaOrd() != null && complemento.getRfcEmisorCtaOrd().length() > 0) {
            pago.setRfcEmisorCtaOrd(complemento.getRfcEmisorCtaOrd());
        }

        if (complemento.getCtaBeneficiario() != null && complemento.getCtaBeneficiario().length() > 0) {
            pago.setCtaBeneficiario(complemento.getCtaBeneficiario());
        }

        if (complemento.getCtaOrdenante() != null && complemento.getCtaOrdenante().length() > 0) {
            pago.setCtaOrdenante(complemento.getCtaOrdenante());
        }

        if (complemento.getNomBancoOrdExt() != null && complemento.getNomBancoOrdExt().length() > 0) {
            pago.setNomBancoOrdExt(complemento.getNomBancoOrdExt());
        }

        pago.setTipoCambioP(complemento.getTipoCambioP());
        if (complemento.getNumOperacion() != null) {
            pago.setNumOperacion(complemento.getNumOperacion());
        }

        if (!this.generalUtils.listIsEmpty(complemento.getDoctosRelacionados())) {

            for (DoctoRelacionadoRecepcionPago20ComplementoVO dr : complemento.getDoctosRelacionados()) {
                com.obvivia.facturable.comprobantes.cfdi.v40.complemento.pagos20.Pagos.Pago.DoctoRelacionado doctoRelacionado = new com.obvivia.facturable.comprobantes.cfdi.v40.complemento.pagos20.Pagos.Pago.DoctoRelacionado();
                doctoRelacionado.setIdDocumento(dr.getIdDocumento());
                doctoRelacionado.setSerie(dr.getSerie());
                doctoRelacionado.setFolio(dr.getFolio());
                doctoRelacionado.setMonedaDR(CMoneda.fromValue(dr.getMonedaDr()));
                doctoRelacionado.setEquivalenciaDR(dr.getEquivalenciaDR());
                if (dr.getNumParcialidad() != null) {
                    doctoRelacionado.setNumParcialidad(BigInteger.valueOf(Long.parseLong(dr.getNumParcialidad())));
                }
                doctoRelacionado.setImpSaldoAnt(dr.getImpSaldoAnt());
                doctoRelacionado.setImpPagado(dr.getImpPagado());
                doctoRelacionado.setImpSaldoInsoluto(dr.getImpSaldoInsoluto());

                doctoRelacionado.setObjetoImpDR(ObjetoDeImpuesto.NO_OBJETO_DE_IMPUESTO.getClave());
                if (!this.generalUtils.listIsEmpty(dr.getRetenciones()) || !this.generalUtils.listIsEmpty(dr.getTraslados())) {
                    doctoRelacionado.setImpuestosDR(new com.obvivia.facturable.comprobantes.cfdi.v40.complemento.pagos20.Pagos.Pago.DoctoRelacionado.ImpuestosDR());
                }
                if (!this.generalUtils.listIsEmpty(dr.getRetenciones())) {
                    doctoRelacionado.setObjetoImpDR(ObjetoDeImpuesto.SI_OBJETO_DE_IMPUESTO.getClave());
                    doctoRelacionado.getImpuestosDR().setRetencionesDR(new com.obvivia.facturable.comprobantes.cfdi.v40.complemento.pagos20.Pagos.Pago.DoctoRelacionado.ImpuestosDR.RetencionesDR());
                    for (ImpuestoRecepcionPago20ComplementoVO impuesto : dr.getRetenciones()) {
                        com.obvivia.facturable.comprobantes.cfdi.v40.complemento.pagos20.Pagos.Pago.DoctoRelacionado.ImpuestosDR.RetencionesDR.RetencionDR retencion = new com.obvivia.facturable.comprobantes.cfdi.v40.complemento.pagos20.Pagos.Pago.DoctoRelacionado.ImpuestosDR.RetencionesDR.RetencionDR();
                        retencion.setBaseDR(impuesto.getBase().setScale(2, RoundingMode.HALF_UP));
                        retencion.setImporteDR(impuesto.getImporte().setScale(2, RoundingMode.HALF_UP));
                        if (impuesto.getImpuesto().getTipoImpuestoSAT() != null) {
                            retencion.setImpuestoDR(impuesto.getImpuesto().getTipoImpuestoSAT().getClave());
                        }
                        retencion.setTipoFactorDR(CTipoFactor.fromValue(impuesto.getImpuesto().getTipoFactor().getTipoFactor()));
                        retencion.setTasaOCuotaDR(impuesto.getImpuesto().getTasaSAT());
                        doctoRelacionado.getImpuestosDR().getRetencionesDR().getRetencionDR().add(retencion);
                    }
                }
                if (!this.generalUtils.listIsEmpty(dr.getTraslados())) {
                    doctoRelacionado.setObjetoImpDR(ObjetoDeImpuesto.SI_OBJETO_DE_IMPUESTO.getClave());
                    doctoRelacionado.getImpuestosDR().setTrasladosDR(new com.obvivia.facturable.comprobantes.cfdi.v40.complemento.pagos20.Pagos.Pago.DoctoRelacionado.ImpuestosDR.TrasladosDR());
                    for (ImpuestoRecepcionPago20ComplementoVO impuesto : dr.getTraslados()) {
                        com.obvivia.facturable.comprobantes.cfdi.v40.complemento.pagos20.Pagos.Pago.DoctoRelacionado.ImpuestosDR.TrasladosDR.TrasladoDR traslado = new com.obvivia.facturable.comprobantes.cfdi.v40.complemento.pagos20.Pagos.Pago.DoctoRelacionado.ImpuestosDR.TrasladosDR.TrasladoDR();
                        traslado.setBaseDR(impuesto.getBase().setScale(2, RoundingMode.HALF_UP));
                        if (impuesto.getImpuesto().getTipoImpuestoSAT() != null) {
                            traslado.setImpuestoDR(impuesto.getImpuesto().getTipoImpuestoSAT().getClave());
                        }
                        traslado.setTipoFactorDR(CTipoFactor.fromValue(impuesto.getImpuesto().getTipoFactor().getTipoFactor()));
                        if (!traslado.getTipoFactorDR().equals(CTipoFactor.EXENTO)) {
                            traslado.setImporteDR(impuesto.getImporte().setScale(2, RoundingMode.HALF_UP));
                            traslado.setTasaOCuotaDR(impuesto.getImpuesto().getTasaSAT());
                        }

                        doctoRelacionado.getImpuestosDR().getTrasladosDR().getTrasladoDR().add(traslado);
                    }
                }

                pago.getDoctoRelacionado().add(doctoRelacionado);
            }

        }

        if (!this.generalUtils.listIsEmpty(complemento.getRetenciones()) || !this.generalUtils.listIsEmpty(complemento.getTraslados())) {
            pago.setImpuestosP(new com.obvivia.facturable.comprobantes.cfdi.v40.complemento.pagos20.Pagos.Pago.ImpuestosP());
        }
        if (!this.generalUtils.listIsEmpty(complemento.getRetenciones())) {
            pago.getImpuestosP().setRetencionesP(new com.obvivia.facturable.comprobantes.cfdi.v40.complemento.pagos20.Pagos.Pago.ImpuestosP.RetencionesP());
            for (ImpuestoRecepcionPago20ComplementoVO impuesto : complemento.getRetenciones()) {
                com.obvivia.facturable.comprobantes.cfdi.v40.complemento.pagos20.Pagos.Pago.ImpuestosP.RetencionesP.RetencionP retencion = new com.obvivia.facturable.comprobantes.cfdi.v40.complemento.pagos20.Pagos.Pago.ImpuestosP.RetencionesP.RetencionP();
                if (impuesto.getImpuesto().getTipoImpuestoSAT() != null) {
                    retencion.setImpuestoP(impuesto.getImpuesto().getTipoImpuestoSAT().getClave());
                }
                retencion.setImporteP(impuesto.getImporte().setScale(2, RoundingMode.HALF_UP));
                pago.getImpuestosP().getRetencionesP().getRetencionP().add(retencion);
            }
        }
        if (!this.generalUtils.listIsEmpty(complemento.getTraslados())) {
            pago.getImpuestosP().setTrasladosP(new com.obvivia.facturable.comprobantes.cfdi.v40.complemento.pagos20.Pagos.Pago.ImpuestosP.TrasladosP());
            for (ImpuestoRecepcionPago20ComplementoVO impuesto : complemento.getTraslados()) {
                com.obvivia.facturable.comprobantes.cfdi.v40.complemento.pagos20.Pagos.Pago.ImpuestosP.TrasladosP.TrasladoP traslado = new com.obvivia.facturable.comprobantes.cfdi.v40.complemento.pagos20.Pagos.Pago.ImpuestosP.TrasladosP.TrasladoP();
                traslado.setBaseP(impuesto.getBase().setScale(2, RoundingMode.HALF_UP));
                if (impuesto.getImpuesto().getTipoImpuestoSAT() != null) {
                    traslado.setImpuestoP(impuesto.getImpuesto().getTipoImpuestoSAT().getClave());
                }
                traslado.setTipoFactorP(CTipoFactor.fromValue(impuesto.getImpuesto().getTipoFactor().getTipoFactor()));
                if (!traslado.getTipoFactorP().equals(CTipoFactor.EXENTO)) {
                    traslado.setImporteP(impuesto.getImporte().setScale(2, RoundingMode.HALF_UP));
                    traslado.setTasaOCuotaP(impuesto.getImpuesto().getTasaSAT());
                }
                pago.getImpuestosP().getTrasladosP().getTrasladoP().add(traslado);
            }
        }

        return pago;
    }
}
