package com.obvivia.facturable.comprobantesFiscales.utilities;

import com.obvivia.facturable.cliente.enums.TipoDireccionCarga;
import com.obvivia.facturable.comprobantes.cfdi.v33.CPais;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.cartaporte20.CConfigAutotransporte;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.cartaporte20.CSubTipoRem;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.cartaporte20.CTipoPermiso;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.cartaporte20.CartaPorte;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaporte.CantidadTransportaVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaporte.GuiaVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaporte.UbicacionVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaporte20.CartaPorte20ComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaporte20.MercanciaVO;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoMaterialPeligroso;
import com.obvivia.facturable.comprobantesFiscales.enums.complemento.ParteTransporte;
import com.obvivia.facturable.comprobantesFiscales.to.OperadorTO;
import com.obvivia.facturable.comprobantesFiscales.to.RemolqueTO;
import com.obvivia.facturable.toolkit.utilities.DateUtils;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;

public class ConvertCfdToToComprobante40 {

    /** This method converts the carta porte 2.0 complement
     */
    private CartaPorte convertComplementoCartaPorte20(String rfcEmisor, String rfcReceptor, CartaPorte20ComplementoVO complemento) throws DatatypeConfigurationException {
        CartaPorte cartaPorte = new CartaPorte();

        cartaPorte.setVersion(complemento.getVersion());
        cartaPorte.setTranspInternac(complemento.getTranspInternac());
        cartaPorte.setViaEntradaSalida(complemento.getViaEntradaSalida());
        cartaPorte.setTotalDistRec(complemento.getTotalDistRec());
        cartaPorte.setEntradaSalidaMerc(complemento.getEntradaSalidaMerc());
        if(complemento.getPaisOrigenDestino() != null) {
        	cartaPorte.setPaisOrigenDestino(CPais.fromValue(complemento.getPaisOrigenDestino().getCodigo()));
        }
        
        cartaPorte.setMercancias(new CartaPorte.Mercancias());
        cartaPorte.getMercancias().setNumTotalMercancias(complemento.getNumTotalMercancias());
        cartaPorte.getMercancias().setPesoBrutoTotal(complemento.getPesoBrutoMercancias());
        cartaPorte.getMercancias().setUnidadPeso("KGM");


        // camion
        cartaPorte.getMercancias().setAutotransporte(new CartaPorte.Mercancias.Autotransporte());
        if(complemento.getCamion() != null && complemento.getCamion().getId() > 0) {
            cartaPorte.getMercancias().getAutotransporte().setPermSCT(CTipoPermiso.fromValue(complemento.getCamion().getPermSCT()));
            cartaPorte.getMercancias().getAutotransporte().setNumPermisoSCT(complemento.getCamion().getNumPermisoSCT());
            cartaPorte.getMercancias().getAutotransporte().setSeguros(new CartaPorte.Mercancias.Autotransporte.Seguros());
            
            if(complemento.getCamion().getNumPolizaSeguro() != null && !complemento.getCamion().getNumPolizaSeguro().isEmpty()) {
            }
            cartaPorte.getMercancias().getAutotransporte().getSeguros().setAseguraRespCivil(complemento.getCamion().getNombreAseg());
            cartaPorte.getMercancias().getAutotransporte().getSeguros().setPolizaRespCivil(complemento.getCamion().getNumPolizaSeguro());
            
            
            if(complemento.getMercancias().stream().anyMatch(m-> m.getMaterialPeligroso() != null && !m.getMaterialPeligroso().isEmpty() && !m.getMaterialPeligroso().toUpperCase().equals("NO"))) {
                cartaPorte.getMercancias().getAutotransporte().getSeguros().setAseguraMedAmbiente(complemento.getCamion().getNombreAsegMA());
            	cartaPorte.getMercancias().getAutotransporte().getSeguros().setPolizaMedAmbiente(complemento.getCamion().getNumPolizaSeguroMA());
            }
            
            if(complemento.getCamion().getNumPolizaSeguroC() != null && !complemento.getCamion().getNumPolizaSeguroC().isEmpty()) {
            	cartaPorte.getMercancias().getAutotransporte().getSeguros().setAseguraCarga(complemento.getCamion().getNombreAsegC());
            	cartaPorte.getMercancias().getAutotransporte().getSeguros().setPolizaCarga(complemento.getCamion().getNumPolizaSeguroC());
            }

            cartaPorte.getMercancias().getAutotransporte().setIdentificacionVehicular(new CartaPorte.Mercancias.Autotransporte.IdentificacionVehicular());
            cartaPorte.getMercancias().getAutotransporte().getIdentificacionVehicular().setConfigVehicular(CConfigAutotransporte.fromValue(complemento.getCamion().getConfigVehicular().value()));
            cartaPorte.getMercancias().getAutotransporte().getIdentificacionVehicular().setAnioModeloVM(complemento.getCamion().getAnioModeloVM());
            cartaPorte.getMercancias().getAutotransporte().getIdentificacionVehicular().setPlacaVM(complemento.getCamion().getPlacaVM());
        }


        // operadores
        if(complemento.getOperador() != null && complemento.getOperador().getIdOperador() > 0) {
            cartaPorte.setFiguraTransporte(new CartaPorte.FiguraTransporte());
            CartaPorte.FiguraTransporte.TiposFigura operador = new CartaPorte.FiguraTransporte.TiposFigura();

            operador.setTipoFigura("01");
            operador.setNombreFigura(complemento.getOperador().getNombreCompleto());
            operador.setNumLicencia(complemento.getOperador().getNumLicencia());
            operador.setRFCFigura(complemento.getOperador().getRfc());
            
            if(complemento.getOperador().getNumRegIdTrib() != null && complemento.getOperador().getNumRegIdTrib().length() > 0) {
            	operador.setNumRegIdTribFigura(complemento.getOperador().getNumRegIdTrib());
            }
            
            if(complemento.getOperador().getResidenciaFiscal() != null && !complemento.getOperador().getResidenciaFiscal().getCodigo().toUpperCase().equals(CPais.MEX.value())) {
            	operador.setResidenciaFiscalFigura(CPais.fromValue(complemento.getOperador().getResidenciaFiscal().getCodigo()));
            }


            if(complemento.getOperador().getDireccion() != null && complemento.getOperador().getDireccion().getCalle() != null && complemento.getOperador().getDireccion().getCalle().length() > 0) {
                CartaPorte.FiguraTransporte.TiposFigura.Domicilio domicilio = new CartaPorte.FiguraTransporte.TiposFigura.Domicilio();
                domicilio.setCalle(complemento.getOperador().getDireccion().getCalle());
                domicilio.setNumeroExterior(complemento.getOperador().getDireccion().getNumExterior());
                domicilio.setNumeroInterior(complemento.getOperador().getDireccion().getNumInterior());

                if(complemento.getOperador().getDireccion().getCodigoColonia() != null && complemento.getOperador().getDireccion().getCodigoColonia().length() > 0) {
                    domicilio.setColonia(complemento.getOperador().getDireccion().getCodigoColonia());
                } else {
                    domicilio.setColonia(complemento.getOperador().getDireccion().getColonia());
                }

                if(complemento.getOperador().getDireccion().getLocalidad() != null && complemento.getOperador().getDireccion().getLocalidad().length() > 0) {
                    if(complemento.getOperador().getDireccion().getCodigoLocalidad() != null && complemento.getOperador().getDireccion().getCodigoLocalidad().length() > 0) {

                    }
                }
                domicilio.setCodigoPostal(complemento.getOperador().getDireccion().getCodigoPostal());
                domicilio.setMunicipio(complemento.getOperador().getDireccion().getMunicipio().getCodigo());
                domicilio.setEstado(complemento.getOperador().getDireccion().getEstado().getCodigo());
                domicilio.setPais(CPais.fromValue(complemento.getOperador().getDireccion().getPais().getCodigo()));

                operador.setDomicilio(domicilio);
            }

            cartaPorte.getFiguraTransporte().getTiposFigura().add(operador);
        }


        // proprietarios
        if(complemento.getPropietarios() != null && complemento.getPropietarios().size() > 0) {
            for (OperadorTO propietarioVO : complemento.getPropietarios()) {
                CartaPorte.FiguraTransporte.TiposFigura propietario = new CartaPorte.FiguraTransporte.TiposFigura();
                propietario.setTipoFigura("02");
                propietario.setNombreFigura(propietarioVO.getNombreCompleto());
                propietario.setRFCFigura(propietarioVO.getRfc());
                
                if(propietarioVO.getNumRegIdTrib() != null && propietarioVO.getNumRegIdTrib().length() > 0) {
                	propietario.setNumRegIdTribFigura(propietarioVO.getNumRegIdTrib());
                }
                
                if(propietarioVO.getResidenciaFiscal() != null && !propietarioVO.getResidenciaFiscal().getCodigo().toUpperCase().equals(CPais.MEX.value())) {
                	propietario.setResidenciaFiscalFigura(CPais.fromValue(propietarioVO.getResidenciaFiscal().getCodigo()));
                }


                if(propietarioVO.getDireccion() != null && propietarioVO.getDireccion().getCalle() != null && propietarioVO.getDireccion().getCalle().length() > 0) {
                    CartaPorte.FiguraTransporte.TiposFigura.Domicilio domicilio = new CartaPorte.FiguraTransporte.TiposFigura.Domicilio();
                    domicilio.setCalle(propietarioVO.getDireccion().getCalle());
                    domicilio.setNumeroExterior(propietarioVO.getDireccion().getNumExterior());
                    domicilio.setNumeroInterior(propietarioVO.getDireccion().getNumInterior());

                    if(propietarioVO.getDireccion().getCodigoColonia() != null && propietarioVO.getDireccion().getCodigoColonia().length() > 0) {
                        domicilio.setColonia(propietarioVO.getDireccion().getCodigoColonia());
                    } else {
                        domicilio.setColonia(propietarioVO.getDireccion().getColonia());
                    }

                    if(propietarioVO.getDireccion().getLocalidad() != null && propietarioVO.getDireccion().getLocalidad().length() > 0) {
                        if(propietarioVO.getDireccion().getCodigoLocalidad() != null && propietarioVO.getDireccion().getCodigoLocalidad().length() > 0) {

                        }
                    }

                    domicilio.setCodigoPostal(propietarioVO.getDireccion().getCodigoPostal());
                    domicilio.setMunicipio(propietarioVO.getDireccion().getMunicipio().getCodigo());
                    domicilio.setEstado(propietarioVO.getDireccion().getEstado().getCodigo());
                    domicilio.setPais(CPais.fromValue(propietarioVO.getDireccion().getPais().getCodigo()));

                    propietario.setDomicilio(domicilio);
                }

                if(propietarioVO.getPartesTransporte() != null && propietarioVO.getPartesTransporte().size() > 0) {
                    for (ParteTransporte parteVO : propietarioVO.getPartesTransporte()) {
                        CartaPorte.FiguraTransporte.TiposFigura.PartesTransporte parte = new CartaPorte.FiguraTransporte.TiposFigura.PartesTransporte();
                        parte.setParteTransporte(ParteTransporte.fromEnumToCParteTransporte(parteVO));

                        propietario.getPartesTransporte().add(parte);
                    }
                }

                cartaPorte.getFiguraTransporte().getTiposFigura().add(propietario);
            }
        }


        // arrendatarios
        if(complemento.getArrendatarios() != null && complemento.getArrendatarios().size() > 0) {
            for (OperadorTO arrendatarioVO : complemento.getArrendatarios()) {
                CartaPorte.FiguraTransporte.TiposFigura arrendatario = new CartaPorte.FiguraTransporte.TiposFigura();
                arrendatario.setTipoFigura("03");
                arrendatario.setNombreFigura(arrendatarioVO.getNombreCompleto());
                arrendatario.setRFCFigura(arrendatarioVO.getRfc());
                
                if(arrendatarioVO.getNumRegIdTrib() != null && arrendatarioVO.getNumRegIdTrib().length() > 0) {
                	arrendatario.setNumRegIdTribFigura(arrendatarioVO.getNumRegIdTrib());
                }
                
                if(arrendatarioVO.getResidenciaFiscal() != null && !arrendatarioVO.getResidenciaFiscal().getCodigo().toUpperCase().equals(CPais.MEX.value())) {
                	arrendatario.setResidenciaFiscalFigura(CPais.fromValue(arrendatarioVO.getResidenciaFiscal().getCodigo()));
                }


                if(arrendatarioVO.getDireccion() != null && arrendatarioVO.getDireccion().getCalle() != null && arrendatarioVO.getDireccion().getCalle().length() > 0) {
                    CartaPorte.FiguraTransporte.TiposFigura.Domicilio domicilio = new CartaPorte.FiguraTransporte.TiposFigura.Domicilio();
                    domicilio.setCalle(arrendatarioVO.getDireccion().getCalle());
                    domicilio.setNumeroExterior(arrendatarioVO.getDireccion().getNumExterior());
                    domicilio.setNumeroInterior(arrendatarioVO.getDireccion().getNumInterior());

                    if(arrendatarioVO.getDireccion().getCodigoColonia() != null && arrendatarioVO.getDireccion().getCodigoColonia().length() > 0) {
                        domicilio.setColonia(arrendatarioVO.getDireccion().getCodigoColonia());
                    } else {
                        domicilio.setColonia(arrendatarioVO.getDireccion().getColonia());
                    }

                    if(arrendatarioVO.getDireccion().getLocalidad() != null && arrendatarioVO.getDireccion().getLocalidad().length() > 0) {
                        if(arrendatarioVO.getDireccion().getCodigoLocalidad() != null && arrendatarioVO.getDireccion().getCodigoLocalidad().length() > 0) {

                        }
                    }

                    domicilio.setCodigoPostal(arrendatarioVO.getDireccion().getCodigoPostal());
                    domicilio.setMunicipio(arrendatarioVO.getDireccion().getMunicipio().getCodigo());
                    domicilio.setEstado(arrendatarioVO.getDireccion().getEstado().getCodigo());
                    domicilio.setPais(CPais.fromValue(arrendatarioVO.getDireccion().getPais().getCodigo()));

                    arrendatario.setDomicilio(domicilio);
                }

                if(arrendatarioVO.getPartesTransporte() != null && arrendatarioVO.getPartesTransporte().size() > 0) {
                    for (ParteTransporte parteVO : arrendatarioVO.getPartesTransporte()) {
                        CartaPorte.FiguraTransporte.TiposFigura.PartesTransporte parte = new CartaPorte.FiguraTransporte.TiposFigura.PartesTransporte();
                        parte.setParteTransporte(ParteTransporte.fromEnumToCParteTransporte(parteVO));

                        arrendatario.getPartesTransporte().add(parte);
                    }
                }

                cartaPorte.getFiguraTransporte().getTiposFigura().add(arrendatario);
            }
        }
        
        
        // remolques
        if(complemento.getRemolques() != null && complemento.getRemolques().size() > 0) {
            cartaPorte.getMercancias().getAutotransporte().setRemolques(new CartaPorte.Mercancias.Autotransporte.Remolques());
            
            for(RemolqueTO remolqueTO : complemento.getRemolques()) {
                CartaPorte.Mercancias.Autotransporte.Remolques.Remolque remolque = new CartaPorte.Mercancias.Autotransporte.Remolques.Remolque();
                remolque.setPlaca(remolqueTO.getPlaca());
                remolque.setSubTipoRem(CSubTipoRem.fromValue(remolqueTO.getSubTipoRem().value()));

                cartaPorte.getMercancias().getAutotransporte().getRemolques().getRemolque().add(remolque);
            }
        }
        
        // mercancias
        if(complemento.getMercancias() != null && complemento.getMercancias().size() > 0) {
            for(MercanciaVO mercanciaVO : complemento.getMercancias()) {
                CartaPorte.Mercancias.Mercancia mercancia = new CartaPorte.Mercancias.Mercancia();
                mercancia.setCantidad(mercanciaVO.getCantidad());
                mercancia.setDescripcion(mercanciaVO.getDescripcion());                
                mercancia.setPesoEnKg(mercanciaVO.getPesoEnKg());
                mercancia.setUnidad(mercanciaVO.getUnidad());
                mercancia.setClaveUnidad(mercanciaVO.getClaveUnidad());
                mercancia.setBienesTransp(mercanciaVO.getBienesTransp());
                if(mercanciaVO.getMaterialPeligroso() != null && !mercanciaVO.getMaterialPeligroso().isEmpty()) {
                	if(TipoMaterialPeligroso.getById(mercanciaVO.getIdTipoBienesTransp()).equals(TipoMaterialPeligroso.AMBOS)) {
                		mercancia.setMaterialPeligroso(mercanciaVO.getMaterialPeligroso());
                	}else if(!mercanciaVO.getMaterialPeligroso().toUpperCase().equals("NO")){
                		mercancia.setMaterialPeligroso(mercanciaVO.getMaterialPeligroso());
                	}
                }
                if(mercanciaVO.getCveMaterialPeligroso() != null && !mercanciaVO.getCveMaterialPeligroso().trim().isEmpty()) {
                	mercancia.setCveMaterialPeligroso(mercanciaVO.getCveMaterialPeligroso());
                }
                if(mercanciaVO.getEmbalaje() != null && !mercanciaVO.getEmbalaje().trim().isEmpty()) {
                	mercancia.setEmbalaje(mercanciaVO.getEmbalaje());
                }
                if(mercanciaVO.getDescripEmbalaje() != null && !mercanciaVO.getDescripEmbalaje().trim().isEmpty()) {
                	mercancia.setDescripEmbalaje(mercanciaVO.getDescripEmbalaje()); 
                }
                if(mercanciaVO.getUuidComercioExt() != null && !mercanciaVO.getUuidComercioExt().trim().isEmpty()) {
                	mercancia.setUUIDComercioExt(mercanciaVO.getUuidComercioExt());
                }
                
                if(mercanciaVO.getFraccionArancelaria() != null && !mercanciaVO.getFraccionArancelaria().trim().isEmpty()) {
                	mercancia.setFraccionArancelaria(mercanciaVO.getFraccionArancelaria());
                }
                
                // mercancia - ubicacion
                if(mercanciaVO.getCantidadTransporta() != null && mercanciaVO.getCantidadTransporta().size() > 0) {
                    for(CantidadTransportaVO cantidadT : mercanciaVO.getCantidadTransporta()) {
                        CartaPorte.Mercancias.Mercancia.CantidadTransporta cantidad = new CartaPorte.Mercancias.Mercancia.CantidadTransporta();
                        cantidad.setCantidad(cantidadT.getCantidad());
                        cantidad.setIDOrigen(cantidadT.getIdOrigen());
                        cantidad.setIDDestino(cantidadT.getIdDestino());

                        mercancia.getCantidadTransporta().add(cantidad);
                    }
                }
                
                // mercancia - pedimentos
                if(mercanciaVO.getPedimentos() != null && mercanciaVO.getPedimentos().size() > 0) {
                    for(String pedimento : mercanciaVO.getPedimentos()) {
                        CartaPorte.Mercancias.Mercancia.Pedimentos pedimentoObj = new CartaPorte.Mercancias.Mercancia.Pedimentos();
                        pedimentoObj.setPedimento(pedimento);

                        mercancia.getPedimentos().add(pedimentoObj);
                    }
                }
                
                // mercancia - guias de identificacion
                if(mercanciaVO.getGuiasIdentificacion() != null && mercanciaVO.getGuiasIdentificacion().size() > 0) {
                    for(GuiaVO guiaVO : mercanciaVO.getGuiasIdentificacion()) {
                        CartaPorte.Mercancias.Mercancia.GuiasIdentificacion guia = new CartaPorte.Mercancias.Mercancia.GuiasIdentificacion();
                        guia.setDescripGuiaIdentificacion(guiaVO.getDescripcion());
                        guia.setNumeroGuiaIdentificacion(guiaVO.getNumeroGuia());
                        guia.setPesoGuiaIdentificacion(guiaVO.getPeso());

                        mercancia.getGuiasIdentificacion().add(guia);
                    }
                }
                
                
                cartaPorte.getMercancias().getMercancia().add(mercancia);
            }
        }
        

        // ubicaciones
        if(complemento.getUbicaciones() != null && complemento.getUbicaciones().size() > 0) {
            cartaPorte.setUbicaciones(new CartaPorte.Ubicaciones());

            for(UbicacionVO ubicacionVO : complemento.getUbicaciones()) {
                CartaPorte.Ubicaciones.Ubicacion.Domicilio domicilio = new CartaPorte.Ubicaciones.Ubicacion.Domicilio();
                if(ubicacionVO.getCalle() != null && ubicacionVO.getCalle().length() > 0) {
                    domicilio.setCalle(ubicacionVO.getCalle());
                    domicilio.setNumeroExterior(ubicacionVO.getNumExterior());
                    domicilio.setNumeroInterior(ubicacionVO.getNumInterior());

                    if(ubicacionVO.getCodigoColonia() != null && ubicacionVO.getCodigoColonia().length() > 0) {
                        domicilio.setColonia(ubicacionVO.getCodigoColonia());
                    } else {
                        domicilio.setColonia(ubicacionVO.getColonia());
                    }

                    if(ubicacionVO.getCodigoLocalidad() != null && ubicacionVO.getCodigoLocalidad().length() > 0) {

                    } else {
                        if(ubicacionVO.getLocalidad() != null && ubicacionVO.getLocalidad().length() > 0) {

                        }
                    }

                    
                    domicilio.setPais(CPais.fromValue(ubicacionVO.getPais().getCodigo()));
                    domicilio.setEstado(ubicacionVO.getEstado().getCodigo());
                    
                    if(ubicacionVO.getMunicipio().getCodigo() != null && ubicacionVO.getMunicipio().getCodigo().length() > 0) {
                        domicilio.setMunicipio(ubicacionVO.getMunicipio().getCodigo());
                    }else {
                        domicilio.setMunicipio(ubicacionVO.getMunicipio().getmunicipio());
                    }
                    
                    domicilio.setCodigoPostal(ubicacionVO.getCodigoPostal());
                }

                if(ubicacionVO.getTipoDireccionCarga().equals(TipoDireccionCarga.DIRECCION_ORIGEN_CARGA)) {
                    CartaPorte.Ubicaciones.Ubicacion origen = new CartaPorte.Ubicaciones.Ubicacion();
                    origen.setTipoUbicacion("Origen");
                    origen.setFechaHoraSalidaLlegada(DatatypeFactory.newInstance().newXMLGregorianCalendar(DateUtils.FECHA_XML_CFDITER.format(ubicacionVO.getFechaHora())));
                    
                    origen.setIDUbicacion(ubicacionVO.getCodigo());
                    origen.setRFCRemitenteDestinatario(ubicacionVO.getRfc());
                    origen.setNombreRemitenteDestinatario(ubicacionVO.getRazonSocial());
                    
                    if(ubicacionVO.getNumRegIdTrib() != null && ubicacionVO.getNumRegIdTrib().length() > 0) {
                    	origen.setNumRegIdTrib(ubicacionVO.getNumRegIdTrib());
                    }
                    
                    if(ubicacionVO.getResidenciaFiscal() != null && !ubicacionVO.getResidenciaFiscal().toUpperCase().equals(CPais.MEX.value())) {
                    	origen.setResidenciaFiscal(CPais.fromValue(ubicacionVO.getResidenciaFiscal()));
                    }
                    
                    if(ubicacionVO.getCalle() != null && ubicacionVO.getCalle().length() > 0) {
                        origen.setDomicilio(domicilio);
                    }

                    cartaPorte.getUbicaciones().getUbicacion().add(origen);
                } else {
                    CartaPorte.Ubicaciones.Ubicacion destino = new CartaPorte.Ubicaciones.Ubicacion();
                    destino.setTipoUbicacion("Destino");

                    destino.setIDUbicacion(ubicacionVO.getCodigo());
                    destino.setFechaHoraSalidaLlegada(DatatypeFactory.newInstance().newXMLGregorianCalendar(DateUtils.FECHA_XML_CFDITER.format(ubicacionVO.getFechaHora())));
                    
                    destino.setRFCRemitenteDestinatario(ubicacionVO.getRfc());
                    destino.setNombreRemitenteDestinatario(ubicacionVO.getRazonSocial());
                    
                    if(ubicacionVO.getNumRegIdTrib() != null && ubicacionVO.getNumRegIdTrib().length() > 0) {
                    	destino.setNumRegIdTrib(ubicacionVO.getNumRegIdTrib());
                    }
                    
                    if(ubicacionVO.getResidenciaFiscal() != null && !ubicacionVO.getResidenciaFiscal().toUpperCase().equals(CPais.MEX.value())) {
                    	destino.setResidenciaFiscal(CPais.fromValue(ubicacionVO.getResidenciaFiscal()));
                    }

                    if(ubicacionVO.getCalle() != null && ubicacionVO.getCalle().length() > 0) {
                        destino.setDomicilio(domicilio);
                    }
                    
                    if(ubicacionVO.getDistanciaRecorrida() != null) {
                    	destino.setDistanciaRecorrida(ubicacionVO.getDistanciaRecorrida());
                    }

                    cartaPorte.getUbicaciones().getUbicacion().add(destino);
                }
            }
        }

        return cartaPorte;
    }

}
