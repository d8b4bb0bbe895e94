package com.obvivia.facturable.comprobantesFiscales.utilities;

import com.obvivia.facturable.cliente.enums.TipoDireccionCarga;
import com.obvivia.facturable.comprobantes.cfdi.enums.Complemento;
import com.obvivia.facturable.comprobantes.cfdi.v33.CPais;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.leyendas.LeyendasFiscales;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.ImpuestoLocalComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaPorte31.CartaPorte31ComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaporte.CantidadTransportaVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaporte.GuiaVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaporte.UbicacionVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaporte30.DocumentacionAduaneraVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.leyendaFiscal.LeyendaFiscalComplementoVO;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoMaterialPeligroso;
import com.obvivia.facturable.comprobantesFiscales.enums.complemento.ParteTransporte;
import com.obvivia.facturable.comprobantesFiscales.enums.complemento.TipoMateria;
import com.obvivia.facturable.comprobantesFiscales.to.OperadorTO;
import com.obvivia.facturable.comprobantesFiscales.to.RemolqueTO;
import com.obvivia.facturable.toolkit.utilities.DateUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.stream.Collectors;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;

public class ConvertCfdToToComprobante40 {
    private final ArrayList<String> contextos = new ArrayList<>();
    private final ArrayList<String> schemas = new ArrayList<>();
    private final ArrayList<String> xsds = new ArrayList<>();

    private com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte31.CartaPorte convertComplementoCartaPorte31(String rfcEmisor, String rfcReceptor, CartaPorte31ComplementoVO complemento) throws DatatypeConfigurationException {
        com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte31.CartaPorte cartaPorte = new com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte31.CartaPorte();
        cartaPorte.setVersion(complemento.getVersion());
        cartaPorte.setTranspInternac(complemento.getTranspInternac());
        cartaPorte.setViaEntradaSalida(complemento.getViaEntradaSalida());
        cartaPorte.setTotalDistRec(complemento.getTotalDistRec());
        cartaPorte.setEntradaSalidaMerc(complemento.getEntradaSalidaMerc());
        cartaPorte.setIdCCP(complemento
                                    .getIdccp());
        if (complemento.getPaisOrigenDestino() != null)
            cartaPorte.setPaisOrigenDestino(CPais.fromValue(complemento.getPaisOrigenDestino().getCodigo()));


        //DATOS PRESENTADOS PARA CARTAPORTE 3.1
        if (complemento.getRegimenAduanero() != null || (complemento.getRegimenesAduanero() != null && complemento.getRegimenesAduanero().size() > 0)) {
            cartaPorte.setRegimenesAduaneros(new com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte31.CartaPorte.RegimenesAduaneros());
            if (complemento.getRegimenAduanero() != null) {
                com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte31.CartaPorte.RegimenesAduaneros.RegimenAduaneroCCP regimen = new com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte31.CartaPorte.RegimenesAduaneros.RegimenAduaneroCCP();
                regimen.setRegimenAduanero(com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte31.CRegimenAduanero.fromValue(complemento.getRegimenAduanero()));
                cartaPorte.getRegimenesAduaneros().getRegimenAduaneroCCP()
                          .add(regimen);
            }
            if (complemento.getRegimenesAduanero() != null && complemento.getRegimenesAduanero().size() > 0) {
                for (String regimenA : complemento.getRegimenesAduanero()) {
                    com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte31.CartaPorte.RegimenesAduaneros.RegimenAduaneroCCP regimen = new com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte31.CartaPorte.RegimenesAduaneros.RegimenAduaneroCCP();
                    regimen.setRegimenAduanero(com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte31.CRegimenAduanero.fromValue(regimenA));
                    cartaPorte.getRegimenesAduaneros().getRegimenAduaneroCCP()
                              .add(regimen);
                }
            }
        }
        //MERCANCIAS
        cartaPorte.setMercancias(new com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte31.CartaPorte.Mercancias());
        cartaPorte.getMercancias().setNumTotalMercancias(complemento.getNumTotalMercancias());
        cartaPorte.getMercancias().setPesoBrutoTotal(complemento.getPesoBrutoMercancias());
        if (complemento.isLogisticaInversaRecoleccionDevolucion() != null && complemento.isLogisticaInversaRecoleccionDevolucion().equalsIgnoreCase("Sí")) {
            cartaPorte.getMercancias().setLogisticaInversaRecoleccionDevolucion("Sí");
        }
        cartaPorte.getMercancias().setUnidadPeso("KGM");
        cartaPorte.getMercancias().setAutotransporte(new com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte31.CartaPorte.Mercancias.Autotransporte());
        if (complemento.getCamion() != null && complemento.getCamion().getId() > 0) {
            cartaPorte.getMercancias().getAutotransporte().setPermSCT(com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte31.CTipoPermiso.fromValue(complemento.getCamion().getPermSCT()));
            cartaPorte.getMercancias().getAutotransporte().setNumPermisoSCT(complemento.getCamion().getNumPermisoSCT());
            cartaPorte.getMercancias().getAutotransporte().setSeguros(new com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte31.CartaPorte.Mercancias.Autotransporte.Seguros());
            if (complemento.getCamion().getNumPolizaSeguro() != null && !complemento.getCamion().getNumPolizaSeguro().isEmpty()) {
            }
            cartaPorte.getMercancias().getAutotransporte().getSeguros().setAseguraRespCivil(complemento.getCamion().getNombreAseg());
            cartaPorte.getMercancias().getAutotransporte().getSeguros().setPolizaRespCivil(complemento.getCamion().getNumPolizaSeguro());
            if (complemento.getMercancias().stream()
                          .anyMatch(m -> m.getMaterialPeligroso() != null && !m.getMaterialPeligroso().isEmpty() && !m.getMaterialPeligroso().toUpperCase().equals("NO"))) {
                cartaPorte.getMercancias().getAutotransporte().getSeguros().setAseguraMedAmbiente(complemento.getCamion().getNombreAsegMA());
                cartaPorte.getMercancias().getAutotransporte().getSeguros().setPolizaMedAmbiente(complemento.getCamion().getNumPolizaSeguroMA());
            }
            if (complemento.getCamion().getNumPolizaSeguroC() != null && !complemento.getCamion().getNumPolizaSeguroC().isEmpty()) {
                cartaPorte.getMercancias().getAutotransporte().getSeguros().setAseguraCarga(complemento.getCamion().getNombreAsegC());
                cartaPorte.getMercancias().getAutotransporte().getSeguros().setPolizaCarga(complemento.getCamion().getNumPolizaSeguroC());
            }
            cartaPorte.getMercancias().getAutotransporte().setIdentificacionVehicular(new com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte31.CartaPorte.Mercancias.Autotransporte.IdentificacionVehicular());
            cartaPorte.getMercancias().getAutotransporte().getIdentificacionVehicular().setConfigVehicular(com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte31.CConfigAutotransporte.fromValue(complemento.getCamion().getConfigVehicular().value()));
            cartaPorte.getMercancias().getAutotransporte().getIdentificacionVehicular().setAnioModeloVM(complemento.getCamion().getAnioModeloVM());
            cartaPorte.getMercancias().getAutotransporte().getIdentificacionVehicular().setPlacaVM(complemento.getCamion().getPlacaVM());
            cartaPorte.getMercancias().getAutotransporte().getIdentificacionVehicular().setPesoBrutoVehicular(complemento.getCamion().getPesoBrutoVehicular());
        }
        //FIGURATRANSPORTE
        if (complemento.getOperador() != null && complemento.getOperador().getIdOperador() > 0) {
            cartaPorte.setFiguraTransporte(new com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte31.CartaPorte.FiguraTransporte());
            com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte31.CartaPorte.FiguraTransporte.TiposFigura operador = new com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte31.CartaPorte.FiguraTransporte.TiposFigura();
            operador.setTipoFigura("01");
            operador.setNombreFigura(complemento.getOperador().getNombreCompleto());
            operador.setNumLicencia(complemento.getOperador().getNumLicencia());
            operador.setRFCFigura(complemento.getOperador().getRfc());
            if (complemento.getOperador().getNumRegIdTrib() != null && complemento.getOperador().getNumRegIdTrib().length() > 0) {
                operador.setNumRegIdTribFigura(complemento.getOperador().getNumRegIdTrib());
            }
            if (complemento.getOperador().getResidenciaFiscal() != null && !complemento.getOperador().getResidenciaFiscal().getCodigo().toUpperCase().equals(CPais.MEX.value())) {
                operador.setResidenciaFiscalFigura(CPais.fromValue(complemento.getOperador().getResidenciaFiscal().getCodigo()));
            }
            if (complemento.getOperador().getDireccion() != null && complemento.getOperador().getDireccion().getCalle() != null && complemento.getOperador().getDireccion().getCalle().length() > 0) {
                com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte31.CartaPorte.FiguraTransporte.TiposFigura.Domicilio domicilio = new com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte31.CartaPorte.FiguraTransporte.TiposFigura.Domicilio();
                domicilio.setCalle(complemento.getOperador().getDireccion().getCalle());
                domicilio.setNumeroExterior(complemento.getOperador().getDireccion().getNumExterior());
                domicilio.setNumeroInterior(complemento.getOperador().getDireccion().getNumInterior());
                if (complemento.getOperador().getDireccion().getCodigoColonia() != null && complemento.getOperador().getDireccion().getCodigoColonia().length() > 0) {
                    domicilio.setColonia(complemento.getOperador().getDireccion().getCodigoColonia());
                } else {
                    domicilio.setColonia(complemento.getOperador().getDireccion().getColonia());
                }
                if (complemento.getOperador().getDireccion().getLocalidad() != null && complemento.getOperador().getDireccion().getLocalidad().length() > 0 && complemento.getOperador().getDireccion().getCodigoLocalidad() != null && complemento.getOperador().getDireccion().getCodigoLocalidad().length() > 0) {
                }
                domicilio.setCodigoPostal(complemento.getOperador().getDireccion().getCodigoPostal());
                domicilio.setMunicipio(complemento.getOperador().getDireccion().getMunicipio().getCodigo());
                domicilio.setEstado(complemento.getOperador().getDireccion().getEstado().getCodigo());
                domicilio.setPais(CPais.fromValue(complemento.getOperador().getDireccion().getPais().getCodigo()));
                operador.setDomicilio(domicilio);
            }
            cartaPorte.getFiguraTransporte().getTiposFigura().add(operador);
        }
        if (complemento.getPropietarios() != null && complemento.getPropietarios().size() > 0) {
            for (OperadorTO propietarioVO : complemento.getPropietarios()) {
                com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte31.CartaPorte.FiguraTransporte.TiposFigura propietario = new com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte31.CartaPorte.FiguraTransporte.TiposFigura();
                propietario.setTipoFigura("02");
                propietario.setNombreFigura(propietarioVO.getNombreCompleto());
                propietario.setRFCFigura(propietarioVO.getRfc());
                if (propietarioVO.getNumRegIdTrib() != null && propietarioVO.getNumRegIdTrib().length() > 0) {
                    propietario.setNumRegIdTribFigura(propietarioVO.getNumRegIdTrib());
                }
                if (propietarioVO.getResidenciaFiscal() != null && !propietarioVO.getResidenciaFiscal().getCodigo().toUpperCase().equals(CPais.MEX.value())) {
                    propietario.setResidenciaFiscalFigura(CPais.fromValue(propietarioVO.getResidenciaFiscal().getCodigo()));
                }
                if (propietarioVO.getDireccion() != null && propietarioVO.getDireccion().getCalle() != null && propietarioVO.getDireccion().getCalle().length() > 0) {
                    com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte31.CartaPorte.FiguraTransporte.TiposFigura.Domicilio domicilio = new com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte31.CartaPorte.FiguraTransporte.TiposFigura.Domicilio();
                    domicilio.setCalle(propietarioVO.getDireccion().getCalle());
                    domicilio.setNumeroExterior(propietarioVO.getDireccion().getNumExterior());
                    domicilio.setNumeroInterior(propietarioVO.getDireccion().getNumInterior());
                    if (propietarioVO.getDireccion().getCodigoColonia() != null && propietarioVO.getDireccion().getCodigoColonia().length() > 0) {
                        domicilio.setColonia(propietarioVO.getDireccion().getCodigoColonia());
                    } else {
                        domicilio.setColonia(propietarioVO.getDireccion().getColonia());
                    }
                    if (propietarioVO.getDireccion().getLocalidad() != null && propietarioVO.getDireccion().getLocalidad().length() > 0 && propietarioVO.getDireccion().getCodigoLocalidad() != null && propietarioVO.getDireccion().getCodigoLocalidad().length() > 0) {
                    }
                    domicilio.setCodigoPostal(propietarioVO.getDireccion().getCodigoPostal());
                    domicilio.setMunicipio(propietarioVO.getDireccion().getMunicipio().getCodigo());
                    domicilio.setEstado(propietarioVO.getDireccion().getEstado().getCodigo());
                    domicilio.setPais(CPais.fromValue(propietarioVO.getDireccion().getPais().getCodigo()));
                    propietario.setDomicilio(domicilio);
                }
                if (propietarioVO.getPartesTransporte() != null && propietarioVO.getPartesTransporte().size() > 0) {
                    for (ParteTransporte parteVO : propietarioVO.getPartesTransporte()) {
                        com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte31.CartaPorte.FiguraTransporte.TiposFigura.PartesTransporte parte = new com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte31.CartaPorte.FiguraTransporte.TiposFigura.PartesTransporte();
                        parte.setParteTransporte(ParteTransporte.fromEnumToCParteTransporteC31(parteVO));
                        propietario.getPartesTransporte().add(parte);
                    }
                }
                cartaPorte.getFiguraTransporte().getTiposFigura().add(propietario);
            }
        }
        if (complemento.getArrendatarios() != null && complemento.getArrendatarios().size() > 0) {
            for (OperadorTO arrendatarioVO : complemento.getArrendatarios()) {
                com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte31.CartaPorte.FiguraTransporte.TiposFigura arrendatario = new com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte31.CartaPorte.FiguraTransporte.TiposFigura();
                arrendatario.setTipoFigura("03");
                arrendatario.setNombreFigura(arrendatarioVO.getNombreCompleto());
                arrendatario.setRFCFigura(arrendatarioVO.getRfc());
                if (arrendatarioVO.getNumRegIdTrib() != null && arrendatarioVO.getNumRegIdTrib().length() > 0) {
                    arrendatario.setNumRegIdTribFigura(arrendatarioVO.getNumRegIdTrib());
                }
                if (arrendatarioVO.getResidenciaFiscal() != null && !arrendatarioVO.getResidenciaFiscal().getCodigo().toUpperCase().equals(CPais.MEX.value())) {
                    arrendatario.setResidenciaFiscalFigura(CPais.fromValue(arrendatarioVO.getResidenciaFiscal().getCodigo()));
                }
                if (arrendatarioVO.getDireccion() != null && arrendatarioVO.getDireccion().getCalle() != null && arrendatarioVO.getDireccion().getCalle().length() > 0) {
                    com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte31.CartaPorte.FiguraTransporte.TiposFigura.Domicilio domicilio = new com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte31.CartaPorte.FiguraTransporte.TiposFigura.Domicilio();
                    domicilio.setCalle(arrendatarioVO.getDireccion().getCalle());
                    domicilio.setNumeroExterior(arrendatarioVO.getDireccion().getNumExterior());
                    domicilio.setNumeroInterior(arrendatarioVO.getDireccion().getNumInterior());
                    if (arrendatarioVO.getDireccion().getCodigoColonia() != null && arrendatarioVO.getDireccion().getCodigoColonia().length() > 0) {
                        domicilio.setColonia(arrendatarioVO.getDireccion().getCodigoColonia());
                    } else {
                        domicilio.setColonia(arrendatarioVO.getDireccion().getColonia());
                    }
                    if (arrendatarioVO.getDireccion().getLocalidad() != null && arrendatarioVO.getDireccion().getLocalidad().length() > 0 && arrendatarioVO.getDireccion().getCodigoLocalidad() != null && arrendatarioVO.getDireccion().getCodigoLocalidad().length() > 0) {
                    }
                    domicilio.setCodigoPostal(arrendatarioVO.getDireccion().getCodigoPostal());
                    domicilio.setMunicipio(arrendatarioVO.getDireccion().getMunicipio().getCodigo());
                    domicilio.setEstado(arrendatarioVO.getDireccion().getEstado().getCodigo());
                    domicilio.setPais(CPais.fromValue(arrendatarioVO.getDireccion().getPais().getCodigo()));
                    arrendatario.setDomicilio(domicilio);
                }
                if (arrendatarioVO.getPartesTransporte() != null && arrendatarioVO.getPartesTransporte().size() > 0) {
                    for (ParteTransporte parteVO : arrendatarioVO.getPartesTransporte()) {
                        com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte31.CartaPorte.FiguraTransporte.TiposFigura.PartesTransporte parte = new com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte31.CartaPorte.FiguraTransporte.TiposFigura.PartesTransporte();
                        parte.setParteTransporte(ParteTransporte.fromEnumToCParteTransporteC31(parteVO));
                        arrendatario.getPartesTransporte().add(parte);
                    }
                }
                cartaPorte.getFiguraTransporte().getTiposFigura().add(arrendatario);
            }
        }
        if (complemento.getRemolques() != null && complemento.getRemolques().size() > 0) {
            cartaPorte.getMercancias().getAutotransporte().setRemolques(new com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte31.CartaPorte.Mercancias.Autotransporte.Remolques());
            for (RemolqueTO remolqueTO : complemento.getRemolques()) {
                com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte31.CartaPorte.Mercancias.Autotransporte.Remolques.Remolque remolque = new com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte31.CartaPorte.Mercancias.Autotransporte.Remolques.Remolque();
                remolque.setPlaca(remolqueTO.getPlaca());
                remolque.setSubTipoRem(com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte31.CSubTipoRem.fromValue(remolqueTO.getSubTipoRem().value()));
                cartaPorte.getMercancias().getAutotransporte().getRemolques().getRemolque().add(remolque);
            }
        }
        if (complemento.getMercancias() != null && complemento.getMercancias().size() > 0) {
            for (com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaporte30.MercanciaVO mercanciaVO : complemento.getMercancias()) {
                com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte31.CartaPorte.Mercancias.Mercancia mercancia = new com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte31.CartaPorte.Mercancias.Mercancia();
                mercancia.setCantidad(mercanciaVO.getCantidad());
                mercancia.setDescripcion(mercanciaVO.getDescripcion());
                mercancia.setPesoEnKg(mercanciaVO.getPesoEnKg());
                mercancia.setUnidad(mercanciaVO.getUnidad());
                mercancia.setClaveUnidad(mercanciaVO.getClaveUnidad());
                mercancia.setBienesTransp(mercanciaVO.getBienesTransp());
                if (mercanciaVO.getTipoMateria() != null && !mercanciaVO.getTipoMateria().isEmpty()) {
                    mercancia.setTipoMateria(mercanciaVO.getTipoMateria());
                    if (TipoMateria.fromClaveToTipoMateria(mercanciaVO.getTipoMateria()).equals(TipoMateria.TM_05)) {
                        mercancia.setDescripcionMateria(mercanciaVO.getDescripcionMateria());
                    }
                }
                if (mercanciaVO.getMaterialPeligroso() != null && !mercanciaVO.getMaterialPeligroso().isEmpty()) {
                    if (TipoMaterialPeligroso.getById(mercanciaVO.getIdTipoBienesTransp()).equals(TipoMaterialPeligroso.AMBOS)) {
                        mercancia.setMaterialPeligroso(mercanciaVO.getMaterialPeligroso());
                    } else if (!mercanciaVO.getMaterialPeligroso().toUpperCase().equals("NO")) {
                        mercancia.setMaterialPeligroso(mercanciaVO.getMaterialPeligroso());
                    }
                }
                if (mercanciaVO.getCveMaterialPeligroso() != null && !mercanciaVO.getCveMaterialPeligroso().trim().isEmpty()) {
                    mercancia.setCveMaterialPeligroso(mercanciaVO.getCveMaterialPeligroso());
                }
                if (mercanciaVO.getEmbalaje() != null && !mercanciaVO.getEmbalaje().trim().isEmpty()) {
                    mercancia.setEmbalaje(mercanciaVO.getEmbalaje());
                }
                if (mercanciaVO.getDescripEmbalaje() != null && !mercanciaVO.getDescripEmbalaje().trim().isEmpty()) {
                    mercancia.setDescripEmbalaje(mercanciaVO.getDescripEmbalaje());
                }
                if (mercanciaVO.getUuidComercioExt() != null && !mercanciaVO.getUuidComercioExt().trim().isEmpty()) {
                    mercancia.setUUIDComercioExt(mercanciaVO.getUuidComercioExt());
                }
                if (mercanciaVO.getFraccionArancelaria() != null && !mercanciaVO.getFraccionArancelaria().trim().isEmpty()) {
                    mercancia.setFraccionArancelaria(mercanciaVO.getFraccionArancelaria());
                }
                if (mercanciaVO.getTipoMateria() != null && !mercanciaVO.getTipoMateria().trim().isEmpty()) {
                    mercancia.setTipoMateria(mercanciaVO.getTipoMateria());
                }
                if (mercanciaVO.getDescripcionMateria() != null && !mercanciaVO.getDescripcionMateria().trim().isEmpty()) {
                    mercancia.setDescripcionMateria(mercanciaVO.getDescripcionMateria());
                }
                if (mercanciaVO.getSectorCofepris() != null && !mercanciaVO.getSectorCofepris().trim().isEmpty()) {
                    mercancia.setSectorCOFEPRIS(mercanciaVO.getSectorCofepris());
                }
                if (mercanciaVO.getIngredienteActivo() != null && !mercanciaVO.getIngredienteActivo().trim().isEmpty()) {
                    mercancia.setSectorCOFEPRIS(mercanciaVO.getIngredienteActivo());
                }
                if (mercanciaVO.getQuimico() != null && !mercanciaVO.getQuimico().trim().isEmpty()) {
                    mercancia.setNomQuimico(mercanciaVO.getQuimico());
                }
                if (mercanciaVO.getDenominacionGenerica() != null && !mercanciaVO.getDenominacionGenerica().trim().isEmpty()) {
                    mercancia.setDenominacionGenericaProd(mercanciaVO.getDenominacionGenerica());
                }
                if (mercanciaVO.getDenominacionDistintiva() != null && !mercanciaVO.getDenominacionDistintiva().trim().isEmpty()) {
                    mercancia.setDenominacionDistintivaProd(mercanciaVO.getDenominacionDistintiva());
                }
                if (mercanciaVO.getFechaCaducidad() != null) {
                    mercancia.setFechaCaducidad(DatatypeFactory.newInstance().newXMLGregorianCalendar(mercanciaVO.getFechaCaducidad().format(DateUtils.FECHA_XML_CFDITER)));
                }
                if (mercanciaVO.getLoteMedicamento() != null && !mercanciaVO.getLoteMedicamento().trim().isEmpty()) {
                    mercancia.setLoteMedicamento(mercanciaVO.getLoteMedicamento());
                }
                if (mercanciaVO.getFormaFarmaceutica() != null && !mercanciaVO.getFormaFarmaceutica().trim().isEmpty()) {
                    mercancia.setFormaFarmaceutica(mercanciaVO.getFormaFarmaceutica());
                }
                if (mercanciaVO.getCondicionesEspeciales() != null && !mercanciaVO.getCondicionesEspeciales().trim().isEmpty()) {
                    mercancia.setCondicionesEspTransp(mercanciaVO.getCondicionesEspeciales());
                }
                if (mercanciaVO.getRegistroSanitario() != null && !mercanciaVO.getRegistroSanitario().trim().isEmpty()) {
                    mercancia.setRegistroSanitarioFolioAutorizacion(mercanciaVO.getRegistroSanitario());
                }
                if (mercanciaVO.getPermisoImportacion() != null && !mercanciaVO.getPermisoImportacion().trim().isEmpty()) {
                    mercancia.setPermisoImportacion(mercanciaVO.getPermisoImportacion());
                }
                if (mercanciaVO.getFolioVucem() != null && !mercanciaVO.getFolioVucem().trim().isEmpty()) {
                    mercancia.setFolioImpoVUCEM(mercanciaVO.getFolioVucem());
                }
                if (mercanciaVO.getNumCas() != null && !mercanciaVO.getNumCas().trim().isEmpty()) {
                    mercancia.setNumCAS(mercanciaVO.getNumCas());
                }
                if (mercanciaVO.getRazonSocialImportador() != null && !mercanciaVO.getRazonSocialImportador().trim().isEmpty()) {
                    mercancia.setRazonSocialEmpImp(mercanciaVO.getRazonSocialImportador());
                }
                if (mercanciaVO.getNumRegSanPagCofepris() != null && !mercanciaVO.getNumRegSanPagCofepris().trim().isEmpty()) {
                    mercancia.setNumRegSanPlagCOFEPRIS(mercanciaVO.getNumRegSanPagCofepris());
                }
                if (mercanciaVO.getDatosFabricante() != null && !mercanciaVO.getDatosFabricante().trim().isEmpty()) {
                    mercancia.setDatosFabricante(mercanciaVO.getDatosFabricante());
                }
                if (mercanciaVO.getDatosFormulador() != null && !mercanciaVO.getDatosFormulador().trim().isEmpty()) {
                    mercancia.setDatosFormulador(mercanciaVO.getDatosFormulador());
                }
                if (mercanciaVO.getDatosMaquilador() != null && !mercanciaVO.getDatosMaquilador().trim().isEmpty()) {
                    mercancia.setDatosMaquilador(mercanciaVO.getDatosMaquilador());
                }
                if (mercanciaVO.getUsoAutorizado() != null && !mercanciaVO.getUsoAutorizado().trim().isEmpty()) {
                    mercancia.setUsoAutorizado(mercanciaVO.getUsoAutorizado());
                }
                if (mercanciaVO.getCantidadTransporta() != null && mercanciaVO.getCantidadTransporta().size() > 0) {
                    for (CantidadTransportaVO cantidadT : mercanciaVO.getCantidadTransporta()) {
                        com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte31.CartaPorte.Mercancias.Mercancia.CantidadTransporta cantidad = new com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte31.CartaPorte.Mercancias.Mercancia.CantidadTransporta();
                        cantidad.setCantidad(cantidadT.getCantidad());
                        cantidad.setIDOrigen(cantidadT.getIdOrigen());
                        cantidad.setIDDestino(cantidadT.getIdDestino());
                        mercancia.getCantidadTransporta().add(cantidad);
                    }
                }
                if (mercanciaVO.getDocumentacionAduanas() != null && mercanciaVO.getDocumentacionAduanas().size() > 0) {
                    for (DocumentacionAduaneraVO docto : mercanciaVO.getDocumentacionAduanas()) {
                        com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte31.CartaPorte.Mercancias.Mercancia.DocumentacionAduanera documentacionAduanera = new com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte31.CartaPorte.Mercancias.Mercancia.DocumentacionAduanera();
                        if (docto.getIdentDocAduanero() != null && !docto.getIdentDocAduanero().isEmpty()) {
                            documentacionAduanera.setIdentDocAduanero(docto.getIdentDocAduanero());
                        }
                        if (docto.getNumPedimento() != null && !docto.getNumPedimento().isEmpty()) {
                            documentacionAduanera.setNumPedimento(docto.getNumPedimento());
                        }
                        if (docto.getRfcImpo() != null && !docto.getRfcImpo().isEmpty()) {
                            documentacionAduanera.setRFCImpo(docto.getRfcImpo());
                        }
                        documentacionAduanera.setTipoDocumento(docto.getTipoDocumento());
                        mercancia.getDocumentacionAduanera().add(documentacionAduanera);
                    }
                }
                if (mercanciaVO.getGuiasIdentificacion() != null && mercanciaVO.getGuiasIdentificacion().size() > 0) {
                    for (GuiaVO guiaVO : mercanciaVO.getGuiasIdentificacion()) {
                        com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte31.CartaPorte.Mercancias.Mercancia.GuiasIdentificacion guia = new com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte31.CartaPorte.Mercancias.Mercancia.GuiasIdentificacion();
                        guia.setDescripGuiaIdentificacion(guiaVO.getDescripcion());
                        guia.setNumeroGuiaIdentificacion(guiaVO.getNumeroGuia());
                        guia.setPesoGuiaIdentificacion(guiaVO.getPeso());
                        mercancia.getGuiasIdentificacion().add(guia);
                    }
                }
                cartaPorte.getMercancias().getMercancia().add(mercancia);
            }
        }
        //UBICACIONES
        if (complemento.getUbicaciones() != null && complemento.getUbicaciones().size() > 0) {
            cartaPorte.setUbicaciones(new com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte31.CartaPorte.Ubicaciones());
            for (UbicacionVO ubicacionVO : complemento.getUbicaciones()) {
                com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte31.CartaPorte.Ubicaciones.Ubicacion.Domicilio domicilio = new com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte31.CartaPorte.Ubicaciones.Ubicacion.Domicilio();
                if (ubicacionVO.getCalle() != null && ubicacionVO.getCalle().length() > 0) {
                    domicilio.setCalle(ubicacionVO.getCalle());
                    domicilio.setNumeroExterior(ubicacionVO.getNumExterior());
                    domicilio.setNumeroInterior(ubicacionVO.getNumInterior());
                    if (ubicacionVO.getCodigoColonia() != null && ubicacionVO.getCodigoColonia().length() > 0) {
                        domicilio.setColonia(ubicacionVO.getCodigoColonia());
                    } else {
                        domicilio.setColonia(ubicacionVO.getColonia());
                    }
                    if ((ubicacionVO.getCodigoLocalidad() != null && ubicacionVO.getCodigoLocalidad().length() > 0) || ubicacionVO.getLocalidad() == null || ubicacionVO.getLocalidad().length() > 0) {
                    }
                    domicilio.setPais(CPais.fromValue(ubicacionVO.getPais().getCodigo()));
                    if (ubicacionVO.getEstado().getCodigo() != null && ubicacionVO.getEstado().getCodigo().length() > 0) {
                        domicilio.setEstado(ubicacionVO.getEstado().getCodigo());
                    } else {
                        domicilio.setEstado(ubicacionVO.getEstado().getestado());
                    }
                    if (ubicacionVO.getMunicipio().getCodigo() != null && ubicacionVO.getMunicipio().getCodigo().length() > 0) {
                        domicilio.setMunicipio(ubicacionVO.getMunicipio().getCodigo());
                    } else {
                        domicilio.setMunicipio(ubicacionVO.getMunicipio().getmunicipio());
                    }
                    domicilio.setCodigoPostal(ubicacionVO.getCodigoPostal());
                }
                if (ubicacionVO.getTipoDireccionCarga().equals(TipoDireccionCarga.DIRECCION_ORIGEN_CARGA)) {
                    com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte31.CartaPorte.Ubicaciones.Ubicacion origen = new com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte31.CartaPorte.Ubicaciones.Ubicacion();
                    origen.setTipoUbicacion("Origen");
                    origen.setFechaHoraSalidaLlegada(DatatypeFactory.newInstance().newXMLGregorianCalendar(DateUtils.FECHA_XML_CFDITER.format(ubicacionVO.getFechaHora())));
                    origen.setIDUbicacion(ubicacionVO.getCodigo());
                    origen.setRFCRemitenteDestinatario(ubicacionVO.getRfc());
                    origen.setNombreRemitenteDestinatario(ubicacionVO.getRazonSocial());
                    if (ubicacionVO.getNumRegIdTrib() != null && ubicacionVO.getNumRegIdTrib().length() > 0) {
                        origen.setNumRegIdTrib(ubicacionVO.getNumRegIdTrib());
                    }
                    if (ubicacionVO.getResidenciaFiscal() != null && !ubicacionVO.getResidenciaFiscal().toUpperCase().equals(CPais.MEX.value())) {
                        origen.setResidenciaFiscal(CPais.fromValue(ubicacionVO.getResidenciaFiscal()));
                    }
                    if (ubicacionVO.getCalle() != null && ubicacionVO.getCalle().length() > 0) {
                        origen.setDomicilio(domicilio);
                    }
                    cartaPorte.getUbicaciones().getUbicacion()
                              .add(origen);
                } else {
                    com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte31.CartaPorte.Ubicaciones.Ubicacion destino = new com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte31.CartaPorte.Ubicaciones.Ubicacion();
                    destino.setTipoUbicacion("Destino");
                    destino.setIDUbicacion(ubicacionVO.getCodigo());
                    destino.setFechaHoraSalidaLlegada(DatatypeFactory.newInstance().newXMLGregorianCalendar(DateUtils.FECHA_XML_CFDITER.format(ubicacionVO.getFechaHora())));
                    destino.setRFCRemitenteDestinatario(ubicacionVO.getRfc());
                    destino.setNombreRemitenteDestinatario(ubicacionVO.getRazonSocial());
                    if (ubicacionVO.getNumRegIdTrib() != null && ubicacionVO.getNumRegIdTrib().length() > 0) {
                        destino.setNumRegIdTrib(ubicacionVO.getNumRegIdTrib());
                    }
                    if (ubicacionVO.getResidenciaFiscal() != null && !ubicacionVO.getResidenciaFiscal().toUpperCase().equals(CPais.MEX.value())) {
                        destino.setResidenciaFiscal(CPais.fromValue(ubicacionVO.getResidenciaFiscal()));
                    }
                    if (ubicacionVO.getCalle() != null && ubicacionVO.getCalle().length() > 0) {
                        destino.setDomicilio(domicilio);
                    }
                    if (ubicacionVO.getDistanciaRecorrida() != null) {
                        destino.setDistanciaRecorrida(ubicacionVO.getDistanciaRecorrida());
                    }
                    cartaPorte.getUbicaciones().getUbicacion()
                              .add(destino);
                }
            }
        }
        return cartaPorte;
    }

    // Complemento de impuestos locales vacío, con totales en cero
    private ImpuestoLocalComplementoVO getImpuestoLocalHack() {
        ImpuestoLocalComplementoVO vo = new ImpuestoLocalComplementoVO();
        vo.setVersion("1.0");
        vo.setTotalRetenciones(new BigDecimal("0.00"));
        vo.setTotalTraslados(new BigDecimal("0.00"));
        return vo;
    }

    private LeyendasFiscales convertLeyendasFiscalesComplemento(LeyendaFiscalComplementoVO complemento) {
        LeyendasFiscales leyendasFiscales = new LeyendasFiscales();
        leyendasFiscales.setVersion(complemento.getVersion());
        leyendasFiscales.getLeyenda()
                        .addAll(complemento.getLeyenda()
                                           .stream()
                                           .map(leyendaFiscalVO -> {
                                               LeyendasFiscales.Leyenda leyenda = new LeyendasFiscales.Leyenda();
                                               leyenda.setTextoLeyenda(leyendaFiscalVO.getLeyenda());
                                               leyenda.setDisposicionFiscal(leyendaFiscalVO.getDisposicionFiscal());
                                               leyenda.setNorma(leyendaFiscalVO.getNorma());
                                               return leyenda;
                                           })
                                           .collect(Collectors.toList()));
        return leyendasFiscales;
    }

    private void limpiarExtras() {
        schemas.clear();
        contextos.clear();
        xsds.clear();
    }

    private void extrasComplemento(Complemento complemento) {
        schemas.add(complemento.getSchema());
        contextos.add(complemento.getJaxbContext());
        xsds.add(complemento.getXsd());
    }

    public ArrayList<String> getSchemas() {
        return schemas;
    }

    public ArrayList<String> getContextos() {
        return contextos;
    }

    public ArrayList<String> getXsds() {
        return xsds;
    }

}
