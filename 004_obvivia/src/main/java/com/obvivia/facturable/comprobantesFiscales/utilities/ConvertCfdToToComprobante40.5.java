package com.obvivia.facturable.comprobantesFiscales.utilities;
import com.obvivia.facturable.comprobantes.cfdi.enums.InfoExtraDocumento;
import com.obvivia.facturable.comprobantes.cfdi.v33.CEstado;
import com.obvivia.facturable.comprobantes.cfdi.v33.CPais;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.comercioexterior.CClavePedimento;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.comercioexterior.CINCOTERM;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.comercioexterior.ComercioExterior;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.pagos.Pagos;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.PagosComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.RecepcionPagoComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.comercioexterior.ComercioExterior20ComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.comercioexterior.DescripcionesEspecificasComercioExterior11ComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.comercioexterior.DestinatarioComercioExterior11ComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.comercioexterior.EmisorComercioExterior11ComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.comercioexterior.MercanciaComercioExterior11ComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.comercioexterior.ReceptorComercioExterior11ComplementoVO;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;

import javax.xml.datatype.DatatypeConfigurationException;

public class ConvertCfdToToComprobante40 {

	private final GeneralUtils generalUtils = new GeneralUtils();
	
	/** ****************************************************************************************
	 * Builds the foreign trade complement (version 2.0) from its value object.
	 * Goods without a tariff fraction are left out.
	 *******************************************************************************************/
	private com.obvivia.facturable.comprobantes.cfdi.v40.complemento.comercioexterior20.ComercioExterior convertComplementoComercioExterior(CfdTO cfd, ComercioExterior20ComplementoVO vo) {
		var comercioExterior = new com.obvivia.facturable.comprobantes.cfdi.v40.complemento.comercioexterior20.ComercioExterior();
		comercioExterior.setVersion(vo.getVersion());
		
		if(vo.getMotivoDeTraslado() != null && !vo.getMotivoDeTraslado().isEmpty())
			comercioExterior.setMotivoTraslado(vo.getMotivoDeTraslado());
		
		
		comercioExterior.setClaveDePedimento(com.obvivia.facturable.comprobantes.cfdi.v40.complemento.comercioexterior20.CClavePedimento.fromValue(vo.getClavePedimento()));
		comercioExterior.setCertificadoOrigen(vo.getCertificadoOrigen());
		
		if(vo.getNumCertificadoOrigen() != null && !vo.getNumCertificadoOrigen().isEmpty())
			comercioExterior.setNumCertificadoOrigen(vo.getNumCertificadoOrigen());
		
		if(vo.getNumeroExportadorConfiable() != null && !vo.getNumeroExportadorConfiable().isEmpty())
			comercioExterior.setNumeroExportadorConfiable(vo.getNumeroExportadorConfiable());
		
		if(vo.getIncoterm() != null && !vo.getIncoterm().isEmpty())
			comercioExterior.setIncoterm(com.obvivia.facturable.comprobantes.cfdi.v40.complemento.comercioexterior20.CINCOTERM.fromValue(vo.getIncoterm()));
		
		if(vo.getObservaciones() != null && !vo.getObservaciones().isEmpty())
			comercioExterior.setObservaciones(vo.getObservaciones());
		
		comercioExterior.setTipoCambioUSD(vo.getTipoCambioUSD());
		comercioExterior.setTotalUSD(vo.getTotalUSD());
		
		if(vo.getEmisor() != null) {
			var emisor = new com.obvivia.facturable.comprobantes.cfdi.v40.complemento.comercioexterior20.ComercioExterior.Emisor();
			
			if(vo.getEmisor().getCurpEmisor() != null && !vo.getEmisor().getCurpEmisor().isEmpty())
				emisor.setCurp(vo.getEmisor().getCurpEmisor());
			
			if(vo.getEmisor().getDomicilio() != null) {
				EmisorComercioExterior11ComplementoVO emisorVo = vo.getEmisor();
				
				var domicilioEmisor = new com.obvivia.facturable.comprobantes.cfdi.v40.complemento.comercioexterior20.ComercioExterior.Emisor.Domicilio();
				domicilioEmisor.setCalle(emisorVo.getDomicilio().getCalle());
				
				if(emisorVo.getDomicilio().getNumExterior() != null && !emisorVo.getDomicilio().getNumExterior().isEmpty())
					domicilioEmisor.setNumeroExterior(emisorVo.getDomicilio().getNumExterior());
				
				if(emisorVo.getDomicilio().getNumInterior() != null && !emisorVo.getDomicilio().getNumInterior().isEmpty())
					domicilioEmisor.setNumeroInterior(emisorVo.getDomicilio().getNumInterior());
				
				if(emisorVo.getDomicilio().getCodigoColonia() != null && !emisorVo.getDomicilio().getCodigoColonia().isEmpty())
					domicilioEmisor.setColonia(emisorVo.getDomicilio().getCodigoColonia());
				
				if(emisorVo.getDomicilio().getReferencia() != null && !emisorVo.getDomicilio().getReferencia().isEmpty())
					domicilioEmisor.setReferencia(emisorVo.getDomicilio().getReferencia());
				
				domicilioEmisor.setMunicipio(emisorVo.getDomicilio().getMunicipio().getCodigo());
				
				domicilioEmisor.setEstado(CEstado.fromValue(emisorVo.getDomicilio().getEstado().getCodigo()));
				domicilioEmisor.setPais(CPais.fromValue(emisorVo.getDomicilio().getPais().getCodigo()));
				
				domicilioEmisor.setCodigoPostal(emisorVo.getDomicilio().getCodigoPostal());
				
				emisor.setDomicilio(domicilioEmisor);
			}
			
			comercioExterior.setEmisor(emisor);
		}
		
		if(vo.getReceptor() != null) {
			com.obvivia.facturable.comprobantes.cfdi.v40.complemento.comercioexterior20.ComercioExterior.Receptor receptor = null;
			
			if(vo.getReceptor().getDomicilio() != null) {
				ReceptorComercioExterior11ComplementoVO receptorVo = vo.getReceptor();
				
				receptor = new com.obvivia.facturable.comprobantes.cfdi.v40.complemento.comercioexterior20.ComercioExterior.Receptor();
				receptor.setNumRegIdTrib((String)cfd.getInfoExtra().get(InfoExtraDocumento.NUM_REG_ID_TRIB));
				
				var domicilioReceptor = new com.obvivia.facturable.comprobantes.cfdi.v40.complemento.comercioexterior20.ComercioExterior.Receptor.Domicilio();
				
				domicilioReceptor.setCalle(receptorVo.getDomicilio().getCalle());
				
				if(receptorVo.getDomicilio().getNumExterior() != null && !receptorVo.getDomicilio().getNumExterior().isEmpty())
					domicilioReceptor.setNumeroExterior(receptorVo.getDomicilio().getNumExterior());
				
				if(receptorVo.getDomicilio().getNumInterior() != null && !receptorVo.getDomicilio().getNumInterior().isEmpty())
					domicilioReceptor.setNumeroInterior(receptorVo.getDomicilio().getNumInterior());
				
				if(receptorVo.getDomicilio().getCodigoColonia() != null && !receptorVo.getDomicilio().getCodigoColonia().isEmpty())
					domicilioReceptor.setColonia(receptorVo.getDomicilio().getCodigoColonia());
				else if(receptorVo.getDomicilio().getColonia() != null && !receptorVo.getDomicilio().getColonia().isEmpty())
					domicilioReceptor.setColonia(receptorVo.getDomicilio().getColonia());
				
				if(receptorVo.getDomicilio().getReferencia() != null && !receptorVo.getDomicilio().getReferencia().isEmpty())
					domicilioReceptor.setReferencia(receptorVo.getDomicilio().getReferencia());
				
				domicilioReceptor.setPais(CPais.fromValue(receptorVo.getDomicilio().getPais().getCodigo()));
				
				if(receptorVo.getDomicilio().getMunicipio().getCodigo() != null && !receptorVo.getDomicilio().getMunicipio().getCodigo().isEmpty())
					domicilioReceptor.setMunicipio(receptorVo.getDomicilio().getMunicipio().getCodigo());
				else
					domicilioReceptor.setMunicipio(receptorVo.getDomicilio().getMunicipio().getmunicipio());
				
				if(receptorVo.getDomicilio().getEstado().getCodigo() != null && !receptorVo.getDomicilio().getEstado().getCodigo().isEmpty())
					domicilioReceptor.setEstado(receptorVo.getDomicilio().getEstado().getCodigo());
				else
					domicilioReceptor.setEstado(receptorVo.getDomicilio().getEstado().getestado());
				
				domicilioReceptor.setCodigoPostal(receptorVo.getDomicilio().getCodigoPostal());
				
				receptor.setDomicilio(domicilioReceptor);
			}
			
			comercioExterior.setReceptor(receptor);
		}
		
		if(!generalUtils.listIsEmpty(vo.getDestinatarios())) {
			for(DestinatarioComercioExterior11ComplementoVO destinatarioVO: vo.getDestinatarios()) {
				var destinatario = new com.obvivia.facturable.comprobantes.cfdi.v40.complemento.comercioexterior20.ComercioExterior.Destinatario();
				
				if(destinatarioVO.getNombre() != null && !destinatarioVO.getNombre().isEmpty())
					destinatario.setNombre(destinatarioVO.getNombre());
				
				if(destinatarioVO.getNumRegIdTrib() != null && !destinatarioVO.getNumRegIdTrib().isEmpty())
					destinatario.setNumRegIdTrib(destinatarioVO.getNumRegIdTrib());
				
				var domicilioDestinatario = new com.obvivia.facturable.comprobantes.cfdi.v40.complemento.comercioexterior20.ComercioExterior.Destinatario.Domicilio();
				domicilioDestinatario.setCalle(destinatarioVO.getDomicilio().getCalle());
				
				if(destinatarioVO.getDomicilio() != null && destinatarioVO.getDomicilio().getNumExterior() != null && !destinatarioVO.getDomicilio().getNumExterior().isEmpty())
					domicilioDestinatario.setNumeroExterior(destinatarioVO.getDomicilio().getNumExterior());
				
				if(destinatarioVO.getDomicilio() != null && destinatarioVO.getDomicilio().getNumInterior() != null && !destinatarioVO.getDomicilio().getNumInterior().isEmpty())
					domicilioDestinatario.setNumeroInterior(destinatarioVO.getDomicilio().getNumInterior());
				
				if(destinatarioVO.getDomicilio() != null && destinatarioVO.getDomicilio().getColonia() != null && !destinatarioVO.getDomicilio().getColonia().isEmpty())
					domicilioDestinatario.setColonia(destinatarioVO.getDomicilio().getColonia());
				
				if(destinatarioVO.getDomicilio() != null && destinatarioVO.getDomicilio().getLocalidad() != null && !destinatarioVO.getDomicilio().getLocalidad().isEmpty())
					domicilioDestinatario.setLocalidad(destinatarioVO.getDomicilio().getLocalidad());
				
				if(destinatarioVO.getDomicilio() != null && destinatarioVO.getDomicilio().getReferencia() != null && !destinatarioVO.getDomicilio().getReferencia().isEmpty())
					domicilioDestinatario.setReferencia(destinatarioVO.getDomicilio().getReferencia());
				
				domicilioDestinatario.setPais(CPais.fromValue(destinatarioVO.getDomicilio().getPais().getCodigo()));
				
				if(destinatarioVO.getDomicilio() != null && destinatarioVO.getDomicilio().getMunicipio() != null && destinatarioVO.getDomicilio().getMunicipio().getCodigo() != null && !destinatarioVO.getDomicilio().getMunicipio().getCodigo().isEmpty())
					domicilioDestinatario.setMunicipio(destinatarioVO.getDomicilio().getMunicipio().getCodigo());
				else
					domicilioDestinatario.setMunicipio(destinatarioVO.getDomicilio().getMunicipio().getmunicipio());
				
				if(destinatarioVO.getDomicilio() != null && destinatarioVO.getDomicilio().getEstado() != null && destinatarioVO.getDomicilio().getEstado().getCodigo() != null && !destinatarioVO.getDomicilio().getEstado().getCodigo().isEmpty())
					domicilioDestinatario.setEstado(destinatarioVO.getDomicilio().getEstado().getCodigo());
				else
					domicilioDestinatario.setEstado(destinatarioVO.getDomicilio().getEstado().getestado());
				
				domicilioDestinatario.setCodigoPostal(destinatarioVO.getDomicilio().getCodigoPostal());
				
				destinatario.getDomicilio().add(domicilioDestinatario);
				
				comercioExterior.getDestinatario().add(destinatario);
			}
		}
		
		if(!generalUtils.listIsEmpty(vo.getMercancias())) {
			var mercancias = new com.obvivia.facturable.comprobantes.cfdi.v40.complemento.comercioexterior20.ComercioExterior.Mercancias();
			
			for(MercanciaComercioExterior11ComplementoVO mercanciaVO: vo.getMercancias()) {
				var mercancia = new com.obvivia.facturable.comprobantes.cfdi.v40.complemento.comercioexterior20.ComercioExterior.Mercancias.Mercancia();
				
				mercancia.setNoIdentificacion(mercanciaVO.getNoIdentificacion());
				
				if(mercanciaVO.getFraccionArancelaria() != null && !mercanciaVO.getFraccionArancelaria().isEmpty()) {
					mercancia.setFraccionArancelaria(mercanciaVO.getFraccionArancelaria());
					
					if(mercanciaVO.getCantidadAduana() != null)
						mercancia.setCantidadAduana(mercanciaVO.getCantidadAduana());
					
					if(mercanciaVO.getUnidadAduana() != null && !mercanciaVO.getUnidadAduana().isEmpty())
						mercancia.setUnidadAduana(mercanciaVO.getUnidadAduana());
					
					if(mercanciaVO.getValorUnitarioAduana() != null)
						mercancia.setValorUnitarioAduana(mercanciaVO.getValorUnitarioAduana());
					
					mercancia.setValorDolares(mercanciaVO.getValorDolares());
					
					if(!generalUtils.listIsEmpty(mercanciaVO.getDescripcionesEspecificas())) {
						for(DescripcionesEspecificasComercioExterior11ComplementoVO descripcionEspecificaVo: mercanciaVO.getDescripcionesEspecificas()) {
							var descripcionesEspecificas = new com.obvivia.facturable.comprobantes.cfdi.v40.complemento.comercioexterior20.ComercioExterior.Mercancias.Mercancia.DescripcionesEspecificas();
							
							if(descripcionEspecificaVo.getMarca() != null) 
								descripcionesEspecificas.setMarca(descripcionEspecificaVo.getMarca());
							
							if(descripcionEspecificaVo.getModelo() != null) 
								descripcionesEspecificas.setModelo(descripcionEspecificaVo.getModelo());
							
							if(descripcionEspecificaVo.getSubModelo() != null) 
								descripcionesEspecificas.setSubModelo(descripcionEspecificaVo.getSubModelo());
							
							if(descripcionEspecificaVo.getNumeroSerie() != null) 
								descripcionesEspecificas.setNumeroSerie(descripcionEspecificaVo.getNumeroSerie());
							
							mercancia.getDescripcionesEspecificas().add(descripcionesEspecificas);
						}
					}
					
					mercancias.getMercancia().add(mercancia);
				}
			}
			
			comercioExterior.setMercancias(mercancias);
		}
		
		return comercioExterior;
	}
	
	
	/** ****************************************************************************************
	 * Builds the payments complement with one payment per received payment.
	 *******************************************************************************************/
	private Pagos convertComplementoPagos(PagosComplementoVO complemento) throws DatatypeConfigurationException {
		Pagos pagos = new Pagos();
		pagos.setVersion("1.0");
		
		
		for(RecepcionPagoComplementoVO cPagoVo: complemento.getPagos()) {
			pagos.getPago().add(convertPago(cPagoVo));
		}
		
		return pagos;
	}
	
	/** ****************************************************************************************
	 * Builds the payments complement holding a single payment.
	 *******************************************************************************************/
	private Pagos convertComplementoPagos(RecepcionPagoComplementoVO complemento) throws DatatypeConfigurationException {
		Pagos pagos = new Pagos();
		pagos.setVersion("1.0");
		
		
		
		pagos.getPago().add(convertPago(complemento));
		
		return pagos;
	}

}
