package com.obvivia.facturable.comprobantesFiscales.utilities;

import com.obvivia.facturable.comprobantes.cfdi.enums.Complemento;
import com.obvivia.facturable.comprobantes.cfdi.enums.InfoExtraDocumento;
import com.obvivia.facturable.comprobantes.cfdi.v33.CMetodoPago;
import com.obvivia.facturable.comprobantes.cfdi.v33.CMoneda;
import com.obvivia.facturable.comprobantes.cfdi.v33.CPais;
import com.obvivia.facturable.comprobantes.cfdi.v33.CTipoFactor;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.cartaporte20.CartaPorte;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.construccion.Parcialesconstruccion;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.donataria.Donatarias;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.impuestoslocales.ImpuestosLocales;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.ine.INE;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.leyendas.LeyendasFiscales;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.nomina12.Nomina;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.pagos.Pagos;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.timbrefiscal.TimbreFiscalDigital;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.vehiculousado.VehiculoUsado;
import com.obvivia.facturable.comprobantes.cfdi.v40.CTipoDeComprobante;
import com.obvivia.facturable.comprobantes.cfdi.v40.CUsoCFDI;
import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.comprobantes.cfdi.vo.cdfi40.InformacionGlobal;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.ComprobanteComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.leyendaFiscal.LeyendaFiscalComplementoVO;
import com.obvivia.facturable.comprobantesFiscales.dtos.AduanaConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.dtos.ConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.dtos.ImpuestoConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoFactorImpuesto;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoImpuesto;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoImpuestoSAT;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.comprobantesFiscales.to.PredioTO;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.toolkit.utilities.DateUtils;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;
import com.obvivia.facturable.toolkit.utilities.SerializerHelper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Converts a CFD transfer object into a CFDI 4.0 Comprobante, including its concepts,
 * taxes and complements.
 */
public class ConvertCfdToToComprobante40 {

    private final GeneralUtils generalUtils = new GeneralUtils();

    public Comprobante convertir(final CfdTO cfd,final List<ComprobanteComplementoVO> complementos) throws DatatypeConfigurationException
    {
        limpiarExtras();

        final XMLGregorianCalendar fecha = DatatypeFactory.newInstance()
                .newXMLGregorianCalendar(DateUtils.FECHA_XML_CFDITER.format(cfd.getFecha()));

        boolean tieneIEDU = false;

        final Comprobante comprobante = new Comprobante();

        comprobante.setVersion(cfd.getversion());

        comprobante.setSerie(!"Sin Serie".equals(cfd.getSerie()) && !cfd.getSerie().isEmpty() ? cfd.getSerie() : null);
        comprobante.setFolio(cfd.getFolio());
        comprobante.setFecha(fecha);
        comprobante.setFormaPago(cfd.getmetodoDePago());
        if ( cfd.getcondicionesDePago() != null && !cfd.getcondicionesDePago().isEmpty() )
        {
            comprobante.setCondicionesDePago(cfd.getcondicionesDePago());
        }
        comprobante.setExportacion((String)cfd.getInfoExtra().get(InfoExtraDocumento.EXPORTACION));

        if ( cfd.getInfoExtra().containsKey(InfoExtraDocumento.INFO_GLOBAL))
        {
            final InformacionGlobal igVo = SerializerHelper.desearlizeSimple((String)cfd.getInfoExtra().get(InfoExtraDocumento.INFO_GLOBAL), InformacionGlobal.class);
            comprobante.setInformacionGlobal(new Comprobante.InformacionGlobal());
            comprobante.getInformacionGlobal().setAño((short)igVo.getAnio());
            comprobante.getInformacionGlobal().setMeses(igVo.getMes().getClave());
            comprobante.getInformacionGlobal().setPeriodicidad(igVo.getPeriodicidad().getClave());
        }

        comprobante.setSubTotal(cfd.getSubtotal());
        if (cfd.getDescuentoTotal() != null && cfd.getDescuentoTotal().compareTo(BigDecimal.ZERO) > 0)
        {
            comprobante.setDescuento(cfd.getDescuentoTotal());
        }

        comprobante.setMoneda(CMoneda.fromValue(cfd.getMoneda().getmoneda()));
        if ( cfd.getTipoCambio() != null ) comprobante.setTipoCambio(cfd.getTipoCambio());
        comprobante.setTotal(cfd.getTotal());
        if (cfd.getTipoDeComprobanteSAT() != null){
            comprobante.setTipoDeComprobante(CTipoDeComprobante.fromValue(cfd.getTipoDeComprobanteSAT()));
        }

        if ( cfd.getformaDePago() != null && !cfd.getformaDePago().isEmpty() )
        {
            comprobante.setMetodoPago(CMetodoPago.fromValue(cfd.getformaDePago()));
        }

        if( cfd.getDireccionFacturacion() != null && cfd.getDireccionFacturacion().getCodigoPostal() != null && !cfd.getDireccionFacturacion().getCodigoPostal().isEmpty())
        {
            comprobante.setLugarExpedicion(cfd.getDireccionFacturacion().getCodigoPostal());
        }
        else
        {
            comprobante.setLugarExpedicion(cfd.getDireccionFiscalEmisor().getCodigoPostal());
        }

        if ( cfd.getConfirmacion() != null && !cfd.getConfirmacion().isEmpty() )
        {
            comprobante.setConfirmacion(cfd.getConfirmacion());
        }

        if ( cfd.getInfoExtra().containsKey(InfoExtraDocumento.CFDIS_RELACIONADOS))
        {
            final Comprobante.CfdiRelacionados cfdiRelacionados = new Comprobante.CfdiRelacionados();
            if ( cfd.getInfoExtra().containsKey(InfoExtraDocumento.TIPO_RELACION) )
            {
                cfdiRelacionados.setTipoRelacion((String)cfd.getInfoExtra().get(InfoExtraDocumento.TIPO_RELACION));
            }

            final String[] uuids = ((String)cfd.getInfoExtra().get(InfoExtraDocumento.CFDIS_RELACIONADOS)).split(",");
            for( final String uuid : uuids )
            {
                final Comprobante.CfdiRelacionados.CfdiRelacionado cfdiRelacionado = new Comprobante.CfdiRelacionados.CfdiRelacionado();
                cfdiRelacionado.setUUID(uuid);
                cfdiRelacionados.getCfdiRelacionado().add(cfdiRelacionado);
            }

            comprobante.getCfdiRelacionados().add(cfdiRelacionados);
        }

        //configurar emisor
        final Comprobante.Emisor emisor = new Comprobante.Emisor();
        emisor.setRfc(cfd.getRfcEmisor());
        emisor.setNombre(cfd.getrazonSocialEmisor());
        emisor.setRegimenFiscal(cfd.getRegimenFiscal());

        comprobante.setEmisor(emisor);

        //configurar receptor
        final Comprobante.Receptor receptor = new Comprobante.Receptor();
        receptor.setRfc(cfd.getRfcReceptor());
        receptor.setNombre(cfd.getrazonSocialReceptor());
        receptor.setDomicilioFiscalReceptor(cfd.getDireccionReceptor().getCodigoPostal());
        receptor.setRegimenFiscalReceptor((String)cfd.getInfoExtra().get(InfoExtraDocumento.REGIMEN_CLIENTE));

        if ( cfd.getInfoExtra().containsKey(InfoExtraDocumento.NUM_REG_ID_TRIB) ) receptor.setNumRegIdTrib((String)cfd.getInfoExtra().get(InfoExtraDocumento.NUM_REG_ID_TRIB));
        if ( cfd.getInfoExtra().containsKey(InfoExtraDocumento.RESIDENCIA_FISCAL) ) receptor.setResidenciaFiscal(CPais.fromValue((String)cfd.getInfoExtra().get(InfoExtraDocumento.RESIDENCIA_FISCAL)));
        if ( cfd.getCodigoUso() != null ) receptor.setUsoCFDI(CUsoCFDI.fromValue(cfd.getCodigoUso()));
        comprobante.setReceptor(receptor);

        //configurar conceptos
        final Comprobante.Conceptos conceptos = new Comprobante.Conceptos();

        for( ConceptoDTO conceptoDto : cfd.getConceptos() )
        {
            final Comprobante.Conceptos.Concepto concepto = new Comprobante.Conceptos.Concepto();
            if ( conceptoDto.getObjetoImpuesto() != null )
                concepto.setObjetoImp(conceptoDto.getObjetoImpuesto().getClave());

            if ( conceptoDto.getaCuentaTerceros() != null && conceptoDto.getaCuentaTerceros().getIdOperador() > 0 )
            {
                concepto.setACuentaTerceros(new Comprobante.Conceptos.Concepto.ACuentaTerceros());
                concepto.getACuentaTerceros().setNombreACuentaTerceros(conceptoDto.getaCuentaTerceros().getNombreCompleto());
                concepto.getACuentaTerceros().setRfcACuentaTerceros(conceptoDto.getaCuentaTerceros().getRfc());

                if (conceptoDto.getaCuentaTerceros().getDireccion() != null &&
                        conceptoDto.getaCuentaTerceros().getDireccion().getCodigoPostal() != null &&
                        conceptoDto.getaCuentaTerceros().getDireccion().getCodigoPostal().length() > 0
                ){
                    concepto.getACuentaTerceros().setDomicilioFiscalACuentaTerceros(conceptoDto.getaCuentaTerceros().getDireccion().getCodigoPostal());
                }

                concepto.getACuentaTerceros().setRegimenFiscalACuentaTerceros(conceptoDto.getaCuentaTerceros().getRegimen().getNombre());
            }

            concepto.setClaveProdServ(conceptoDto.getClaveProdServ());
            if(conceptoDto.getNoIdentificacion() != null && !conceptoDto.getNoIdentificacion().isEmpty())
            {
                concepto.setNoIdentificacion(conceptoDto.getNoIdentificacion());
            }
            concepto.setCantidad(conceptoDto.getCantidad());
            concepto.setClaveUnidad(conceptoDto.getCodigoUnidad());
            if(conceptoDto.getUnidad() != null && !conceptoDto.getUnidad().isEmpty())
            {
                concepto.setUnidad(conceptoDto.getUnidad());
            }
            final String descripcion = conceptoDto.getDescripcion().replace("\n", " ");
            concepto.setDescripcion(descripcion);
            if(conceptoDto.getValorUnitario() != null)
            {
                concepto.setValorUnitario(conceptoDto.getValorUnitario());
            }
            if (conceptoDto.getImporte() != null)
            {
                concepto.setImporte(conceptoDto.getImporte());
            }

            if (conceptoDto.getDescuentoTotal() != null && conceptoDto.getDescuentoTotal().compareTo(BigDecimal.ZERO) > 0)
            {
                concepto.setDescuento(conceptoDto.getDescuentoTotal().setScale(2, RoundingMode.HALF_UP));
            }


            Comprobante.Conceptos.Concepto.Impuestos impuestosConcepto = null;
            Comprobante.Conceptos.Concepto.Impuestos.Traslados trasladosConcepto = null;
            Comprobante.Conceptos.Concepto.Impuestos.Retenciones retencionesConcepto = null;

            if (!generalUtils.listIsEmpty(conceptoDto.getImpuestos()))
            {
                for(ImpuestoConceptoDTO impuestoDto : conceptoDto.getImpuestos())
                {
                    final TipoImpuesto tipoImpuesto = impuestoDto.getTipoImpuesto();
                    final TipoImpuestoSAT impuestoSAT = impuestoDto.getTipoImpuestoSAT();

                    if (TipoImpuesto.TRASLADO == tipoImpuesto && impuestoSAT != null)
                    {
                        if (trasladosConcepto == null)
                        {
                            trasladosConcepto = new Comprobante.Conceptos.Concepto.Impuestos.Traslados();
                        }

                        final Comprobante.Conceptos.Concepto.Impuestos.Traslados.Traslado impuestoTrasladadoConcepto = new Comprobante.Conceptos.Concepto.Impuestos.Traslados.Traslado();

                        if (impuestoDto.getBase() != null)
                        {
                            impuestoTrasladadoConcepto.setBase(impuestoDto.getBase());
                        }
                        impuestoTrasladadoConcepto.setImpuesto(impuestoDto.getImpuesto());
                        impuestoTrasladadoConcepto.setTipoFactor(CTipoFactor.fromValue(impuestoDto.getTipoFactor().getTipoFactor()));

                        if (impuestoDto.getTasaSAT() != null)
                        {
                            impuestoTrasladadoConcepto.setTasaOCuota(impuestoDto.getTasaSAT());

                            impuestoTrasladadoConcepto.setImporte(impuestoDto.getImporte());
                        }

                        trasladosConcepto.getTraslado().add(impuestoTrasladadoConcepto);

                    }
                    else if (TipoImpuesto.RETENCION == tipoImpuesto && impuestoSAT != null)
                    {
                        if (retencionesConcepto == null)
                        {
                            retencionesConcepto = new Comprobante.Conceptos.Concepto.Impuestos.Retenciones();
                        }

                        final Comprobante.Conceptos.Concepto.Impuestos.Retenciones.Retencion impuestoRetenidoConcepto = new Comprobante.Conceptos.Concepto.Impuestos.Retenciones.Retencion();

                        if (impuestoDto.getBase() != null)
                        {
                            impuestoRetenidoConcepto.setBase(impuestoDto.getBase());
                        }

                        impuestoRetenidoConcepto.setImpuesto(impuestoDto.getImpuesto());
                        impuestoRetenidoConcepto.setTipoFactor(CTipoFactor.fromValue(impuestoDto.getTipoFactor().getTipoFactor()));

                        if (impuestoDto.getTasaSAT() != null)
                        {
                            impuestoRetenidoConcepto.setTasaOCuota(impuestoDto.getTasaSAT());

                            impuestoRetenidoConcepto.setImporte(impuestoDto.getImporte());
                        }

                        retencionesConcepto.getRetencion().add(impuestoRetenidoConcepto);
                    }
                }
            }

            if (trasladosConcepto != null)
            {
                if (impuestosConcepto == null)
                {
                    impuestosConcepto = new Comprobante.Conceptos.Concepto.Impuestos();
                }

                impuestosConcepto.setTraslados(trasladosConcepto);
            }

            if (retencionesConcepto != null)
            {
                if (impuestosConcepto == null)
                {
                    impuestosConcepto = new Comprobante.Conceptos.Concepto.Impuestos();
                }

                impuestosConcepto.setRetenciones(retencionesConcepto);
            }

            if (impuestosConcepto != null)
            {
                concepto.setImpuestos(impuestosConcepto);
            }

            if ( !generalUtils.listIsEmpty(conceptoDto.getAduanas()) )
            {
                for ( AduanaConceptoDTO aduanaDto : conceptoDto.getAduanas())
                {
                    final Comprobante.Conceptos.Concepto.InformacionAduanera informacionAduanera = new Comprobante.Conceptos.Concepto.InformacionAduanera();
                    informacionAduanera.setNumeroPedimento(aduanaDto.getNumero());

                    concepto.getInformacionAduanera().add(informacionAduanera);
                }
            }

            if (conceptoDto.getPredios() != null && !conceptoDto.getPredios().isEmpty())
            {
                for ( final PredioTO predio : conceptoDto.getPredios() )
                {
                    if (predio.getNumeroPredial()!=null && !predio.getNumeroPredial().trim().isEmpty() )
                    {
                        final Comprobante.Conceptos.Concepto.CuentaPredial cuentaPredial = new Comprobante.Conceptos.Concepto.CuentaPredial();
                        cuentaPredial.setNumero(predio.getNumeroPredial());

                        concepto.getCuentaPredial().add(cuentaPredial);
                    }
                }
            }

            if (conceptoDto.getIedu() != null && conceptoDto.getIedu().isCompleto())
            {
                tieneIEDU = true;
                instanciarComplementoConcepto(concepto);

                concepto.getComplementoConcepto().getAny().add(convertIedu(conceptoDto.getIedu()));
            }

            conceptos.getConcepto().add(concepto);
        }

        if (tieneIEDU) extrasComplemento(Complemento.IEDU);

        comprobante.setConceptos(conceptos);

        Comprobante.Impuestos impuestosComprobante = null;
        //retenciones
        if (!generalUtils.listIsEmpty(cfd.getImpuestosRetenidosComprobante()))
        {
            if (impuestosComprobante == null)
            {
                impuestosComprobante = new Comprobante.Impuestos();
            }

            impuestosComprobante.setTotalImpuestosRetenidos(cfd.gettotalImpuestosRetenidos());

            final Comprobante.Impuestos.Retenciones retenciones = new Comprobante.Impuestos.Retenciones();

            for (ImpuestoConceptoDTO impuestoRetenido : cfd.getImpuestosRetenidosComprobante())
            {
                final Comprobante.Impuestos.Retenciones.Retencion retencion = new Comprobante.Impuestos.Retenciones.Retencion();
                retencion.setImpuesto(impuestoRetenido.getImpuesto());
                retencion.setImporte(impuestoRetenido.getImporte());

                retenciones.getRetencion().add(retencion);

            }

            impuestosComprobante.setRetenciones(retenciones);
        }


        //traslados
        if (!generalUtils.listIsEmpty(cfd.getImpuestosTrasladadosComprobante()))
        {
            if (impuestosComprobante == null)
            {
                impuestosComprobante = new Comprobante.Impuestos();
            }

            // el total se omite cuando es cero y todos los traslados son exentos
            if(cfd.gettotalImpuestosTrasladados().compareTo(BigDecimal.ZERO)>0){
                impuestosComprobante.setTotalImpuestosTrasladados(cfd.gettotalImpuestosTrasladados());
            }else if( cfd.getImpuestosTrasladadosComprobante().stream().filter((imp)-> imp.getTipoFactor()!=null && !imp.getTipoFactor().equals(TipoFactorImpuesto.EXENTO)).count()>0 ){
                impuestosComprobante.setTotalImpuestosTrasladados(cfd.gettotalImpuestosTrasladados());
            }

            final Comprobante.Impuestos.Traslados traslados = new Comprobante.Impuestos.Traslados();

            for (ImpuestoConceptoDTO impuestoTrasladado : cfd.getImpuestosTrasladadosComprobante())
            {
                final Comprobante.Impuestos.Traslados.Traslado traslado = new Comprobante.Impuestos.Traslados.Traslado();

                traslado.setImpuesto(impuestoTrasladado.getImpuesto());
                traslado.setBase(impuestoTrasladado.getBase());

                if (impuestoTrasladado.getTipoFactor() != null)
                {
                    traslado.setTipoFactor(CTipoFactor.fromValue(impuestoTrasladado.getTipoFactor().getTipoFactor()));
                }

                traslado.setTasaOCuota(impuestoTrasladado.getTasaSAT() != null ? impuestoTrasladado.getTasaSAT() : null);
                traslado.setImporte(impuestoTrasladado.getImporte() != null ? impuestoTrasladado.getImporte() : null);

                traslados.getTraslado().add(traslado);
            }
            impuestosComprobante.setTraslados(traslados);
        }

        if (impuestosComprobante != null)
        {
            comprobante.setImpuestos(impuestosComprobante);
        }

        //Impuestos locales
        final ImpuestosLocales impuestosLocales = convertImpuestosLocales(cfd.getImpuestosLocalesVO());

        if ( impuestosLocales != null )
        {
            instanciarComplemento(comprobante);
            comprobante.getComplemento().getAny().add(impuestosLocales);
            extrasComplemento(Complemento.IMPUESTOS_LOCALES);
        }

        //timbre
        if ( cfd.getTimbreFiscal() != null && cfd.getTimbreFiscal().getUuid() != null && !cfd.getTimbreFiscal().getUuid().isEmpty() )
        {
            final TimbreFiscalDigital timbre = new TimbreFiscalDigital();
            final XMLGregorianCalendar fechaTimbrado = DatatypeFactory.newInstance().newXMLGregorianCalendar(cfd.getTimbreFiscal().getFechaTimbrado());

            timbre.setFechaTimbrado(fechaTimbrado);
            timbre.setNoCertificadoSAT(cfd.getTimbreFiscal().getNumeroCertificadoSAT());
            timbre.setSelloCFD(cfd.getTimbreFiscal().getSelloCFD());
            timbre.setSelloSAT(cfd.getTimbreFiscal().getSelloSAT());
            timbre.setUUID(cfd.getTimbreFiscal().getUuid());

            instanciarComplemento(comprobante);

            comprobante.getComplemento().getAny().add(timbre);
            extrasComplemento(Complemento.TIMBRE_FISCAL_DIGITAL);
        }

        // donatarias
        if ( (TiposComprobante.DONATARIA_33.getTipo() == cfd.getIdTipoComprobante() || TiposComprobante.DONATARIA_40.getTipo() == cfd.getIdTipoComprobante())
              && cfd.getDonatariaComplementoVO().isCompleto() )
        {
            final Donatarias complementoDonataria = convertComplementoDonataria(cfd.getDonatariaComplementoVO());
            instanciarComplemento(comprobante);
            comprobante.getComplemento().getAny().add(complementoDonataria);
            extrasComplemento(Complemento.DONATARIA);
        }

        //construcción
        if ( cfd.getConstruccionComplementoVO() != null && cfd.getConstruccionComplementoVO().isCompleto() )
        {
            final Parcialesconstruccion parcialesConstruccion = convertComplementoConstruccion(cfd.getConstruccionComplementoVO());

            instanciarComplemento(comprobante);
            comprobante.getComplemento().getAny().add(parcialesConstruccion);
            extrasComplemento(Complemento.CONSTRUCCION);
        }

        //vehiculo usado
        if ( cfd.getVehiculoUsadoComplementovo() != null && cfd.getVehiculoUsadoComplementovo().isCompleto() )
        {
            final VehiculoUsado vehiculoUsado = convertComplementoVehiculoUsado(cfd.getVehiculoUsadoComplementovo());

            instanciarComplemento(comprobante);
            comprobante.getComplemento().getAny().add(vehiculoUsado);
            extrasComplemento(Complemento.VEHICULO_USADO);
        }

        //INE
        if ( cfd.getIneComplementoVO() != null && cfd.getIneComplementoVO().isCompleto() )
        {
            final INE ine = convertComplementoIne(cfd.getIneComplementoVO());

            instanciarComplemento(comprobante);
            comprobante.getComplemento().getAny().add(ine);
            extrasComplemento(Complemento.INE);
        }

        //NÓMINA
        if ( TiposComprobante.NOMINA_12.getTipo() == cfd.getIdTipoComprobante() || TiposComprobante.CFDI_40_NOMINA_12.getTipo() == cfd.getIdTipoComprobante() )
        {
            final Nomina nomina = convertComplementoNomina12(cfd.getNominaComplementoVO());

            instanciarComplemento(comprobante);
            comprobante.getComplemento().getAny().add(nomina);
            extrasComplemento(Complemento.NOMINA);
        }


        //PAGOS
        if ((cfd.getRecepcionPagoComplementoVO() != null) && cfd.getRecepcionPagoComplementoVO().get(0).isCompleto())
        {
            final Pagos pagos = convertComplementoPagos(cfd.getRecepcionPagoComplementoVO().get(0));

            instanciarComplemento(comprobante);
            comprobante.getComplemento().getAny().add(pagos);
            extrasComplemento(Complemento.PAGO);
        }

        //CARTA PORTE 2.0
        if ( cfd.getCartaPorte20ComplementoVO() != null && cfd.getCartaPorte20ComplementoVO().isCompleto() )
        {
            final CartaPorte cartaPorte = convertComplementoCartaPorte20(cfd.getRfcEmisor(), cfd.getRfcReceptor(), cfd.getCartaPorte20ComplementoVO());

            instanciarComplemento(comprobante);
            comprobante.getComplemento().getAny().add(cartaPorte);
            extrasComplemento(Complemento.CARTA_PORTE20);
        }
        //CARTA PORTE 3.0
        if ( cfd.getCartaPorte30ComplementoVO() != null && cfd.getCartaPorte30ComplementoVO().isCompleto() )
        {
            final com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte30.CartaPorte cartaPorte = convertComplementoCartaPorte30(cfd.getRfcEmisor(), cfd.getRfcReceptor(), cfd.getCartaPorte30ComplementoVO());

            instanciarComplemento(comprobante);
            comprobante.getComplemento().getAny().add(cartaPorte);
            extrasComplemento(Complemento.CARTA_PORTE30);
        }
        //CARTA PORTE 3.1
        if ( cfd.getCartaPorte31ComplementoVO() != null && cfd.getCartaPorte31ComplementoVO().isCompleto() )
        {
            final com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte31.CartaPorte cartaPorte = convertComplementoCartaPorte31(cfd.getRfcEmisor(), cfd.getRfcReceptor(), cfd.getCartaPorte31ComplementoVO());

            instanciarComplemento(comprobante);
            comprobante.getComplemento().getAny().add(cartaPorte);
            extrasComplemento(Complemento.CARTA_PORTE31);
        }

        //PAGOS 2.0
        if ( cfd.getPagos20ComplementoVO() != null && cfd.getPagos20ComplementoVO().getPagos().get(0).isCompleto() )
        {
            final com.obvivia.facturable.comprobantes.cfdi.v40.complemento.pagos20.Pagos pagos = convertComplementoPagos20(cfd.getPagos20ComplementoVO());

            instanciarComplemento(comprobante);
            comprobante.getComplemento().getAny().add(pagos);
            extrasComplemento(Complemento.PAGO_20);
        }



        if ( cfd.getInfoExtra().containsKey(InfoExtraDocumento.LEYENDA_FISCAL) )
        {
            final String json = (String)cfd.getInfoExtra().get(InfoExtraDocumento.LEYENDA_FISCAL);

            if ( json != null && json.length() > 0 )
            {
                final LeyendaFiscalComplementoVO leyendaFiscalComplementoVO =
                        SerializerHelper.desearlizeSimple(json, LeyendaFiscalComplementoVO.class);

                final LeyendasFiscales leyendas = convertLeyendasFiscalesComplemento(leyendaFiscalComplementoVO);
                instanciarComplemento(comprobante);
                comprobante.getComplemento().getAny().add(leyendas);
                extrasComplemento(Complemento.LEYENDAS);
            }
        }

        //Complementos adicionales
        agregaComplementos(comprobante,cfd,complementos);

        comprobante.setAddenda( convertAddenda(cfd.getAddendas()) );

        return comprobante;
    }

}
