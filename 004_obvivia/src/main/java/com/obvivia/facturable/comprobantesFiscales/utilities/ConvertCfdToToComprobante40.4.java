package com.obvivia.facturable.comprobantesFiscales.utilities;
import com.obvivia.facturable.comprobantes.cfdi.enums.InfoExtraDocumento;
import com.obvivia.facturable.comprobantes.cfdi.v33.CEstado;
import com.obvivia.facturable.comprobantes.cfdi.v33.CPais;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.comercioexterior.CClavePedimento;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.comercioexterior.CINCOTERM;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.comercioexterior.ComercioExterior;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.comercioexterior.ComercioExterior11ComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.comercioexterior.DescripcionesEspecificasComercioExterior11ComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.comercioexterior.DestinatarioComercioExterior11ComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.comercioexterior.EmisorComercioExterior11ComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.comercioexterior.MercanciaComercioExterior11ComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.comercioexterior.ReceptorComercioExterior11ComplementoVO;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;

public class ConvertCfdToToComprobante40 {

	private final GeneralUtils generalUtils = new GeneralUtils();

	/**
	 * Turns the foreign trade complement value object into its comprobante
	 * counterpart, with its issuer, receiver, recipients and goods.
	 */
	private ComercioExterior convertComplementoComercioExterior(CfdTO comprobante,
			ComercioExterior11ComplementoVO complemento) {
		ComercioExterior comercioExterior = new ComercioExterior();

		comercioExterior.setVersion(complemento.getVersion());

		if (complemento.getMotivoDeTraslado() != null && !complemento.getMotivoDeTraslado().isEmpty()) {
			comercioExterior.setMotivoTraslado(complemento.getMotivoDeTraslado());
		}
		
		comercioExterior.setTipoOperacion(complemento.getTipoOperacion());
		comercioExterior.setClaveDePedimento(CClavePedimento.fromValue(complemento.getClavePedimento()));
		comercioExterior.setCertificadoOrigen(complemento.getCertificadoOrigen());

		if (complemento.getNumCertificadoOrigen() != null && !complemento.getNumCertificadoOrigen().isEmpty()) {
			comercioExterior.setNumCertificadoOrigen(complemento.getNumCertificadoOrigen());
		}

		if (complemento.getNumeroExportadorConfiable() != null && !complemento.getNumeroExportadorConfiable().isEmpty()) {
			comercioExterior.setNumeroExportadorConfiable(complemento.getNumeroExportadorConfiable());
		}

		if (complemento.getIncoterm() != null && !complemento.getIncoterm().isEmpty()) {
			comercioExterior.setIncoterm(CINCOTERM.fromValue(complemento.getIncoterm()));
		}

		comercioExterior.setSubdivision(complemento.getSubdivision());
		
		if (complemento.getObservaciones() != null && !complemento.getObservaciones().isEmpty()) {
			comercioExterior.setObservaciones(complemento.getObservaciones());
		}

		comercioExterior.setTipoCambioUSD(complemento.getTipoCambioUSD());
		comercioExterior.setTotalUSD(complemento.getTotalUSD());

		if (complemento.getEmisor() != null) {
			ComercioExterior.Emisor emisor = new ComercioExterior.Emisor();
			if (complemento.getEmisor().getCurpEmisor() != null && !complemento.getEmisor().getCurpEmisor().isEmpty()) {
				emisor.setCurp(complemento.getEmisor().getCurpEmisor());	
			}

			if (complemento.getEmisor().getDomicilio() != null) {
				EmisorComercioExterior11ComplementoVO emisor2 = complemento.getEmisor();
				ComercioExterior.Emisor.Domicilio domEmisor = new ComercioExterior.Emisor.Domicilio();
				domEmisor.setCalle(emisor2.getDomicilio().getCalle());
					
				if (emisor2.getDomicilio().getNumExterior() != null && !emisor2.getDomicilio().getNumExterior().isEmpty()) {
					domEmisor.setNumeroExterior(emisor2.getDomicilio().getNumExterior());	
				}

				if (emisor2.getDomicilio().getNumInterior() != null && !emisor2.getDomicilio().getNumInterior().isEmpty()) {
					domEmisor.setNumeroInterior(emisor2.getDomicilio().getNumInterior());
				}
	
				if (emisor2.getDomicilio().getCodigoColonia() != null && !emisor2.getDomicilio().getCodigoColonia().isEmpty()) {
					domEmisor.setColonia(emisor2.getDomicilio().getCodigoColonia());	
				}
	
				if (emisor2.getDomicilio().getReferencia() != null && !emisor2.getDomicilio().getReferencia().isEmpty()) {
					domEmisor.setReferencia(emisor2.getDomicilio().getReferencia());
				}
	
				domEmisor.setMunicipio(emisor2.getDomicilio().getMunicipio().getCodigo());
				domEmisor.setEstado(CEstado.fromValue(emisor2.getDomicilio().getEstado().getCodigo()));
				domEmisor.setPais(CPais.fromValue(emisor2.getDomicilio().getPais().getCodigo()));
				domEmisor.setCodigoPostal(emisor2.getDomicilio().getCodigoPostal());
				emisor.setDomicilio(domEmisor);	
			}

			comercioExterior.setEmisor(emisor);
		}

		if (complemento.getReceptor() != null) {
			ComercioExterior.Receptor receptor = null;
			
			if(complemento.getReceptor().getDomicilio() != null)
			{
				ReceptorComercioExterior11ComplementoVO receptor2 = complemento.getReceptor();

				receptor = new ComercioExterior.Receptor();
				receptor.setNumRegIdTrib((String) comprobante.getInfoExtra().get(InfoExtraDocumento.NUM_REG_ID_TRIB));
				
				ComercioExterior.Receptor.Domicilio domReceptor = new ComercioExterior.Receptor.Domicilio();
				
				domReceptor.setCalle(receptor2.getDomicilio().getCalle());

				if (receptor2.getDomicilio().getNumExterior() != null && !receptor2.getDomicilio().getNumExterior().isEmpty()) {
					domReceptor.setNumeroExterior(receptor2.getDomicilio().getNumExterior());
				}

				if (receptor2.getDomicilio().getNumInterior() != null && !receptor2.getDomicilio().getNumInterior().isEmpty()) {
					domReceptor.setNumeroInterior(receptor2.getDomicilio().getNumInterior());
				}

				if (receptor2.getDomicilio().getCodigoColonia() != null && !receptor2.getDomicilio().getCodigoColonia().isEmpty()) {
					domReceptor.setColonia(receptor2.getDomicilio().getCodigoColonia()); 
				}else if(receptor2.getDomicilio().getColonia() != null && !receptor2.getDomicilio().getColonia().isEmpty()){
					domReceptor.setColonia(receptor2.getDomicilio().getColonia());
				}

				if (receptor2.getDomicilio().getReferencia() != null && !receptor2.getDomicilio().getReferencia().isEmpty()) {
					domReceptor.setReferencia(receptor2.getDomicilio().getReferencia());	
				}

				domReceptor.setPais(CPais.fromValue(receptor2.getDomicilio().getPais().getCodigo()));
				if( receptor2.getDomicilio().getMunicipio().getCodigo() != null && !receptor2.getDomicilio().getMunicipio().getCodigo().isEmpty()){
					domReceptor.setMunicipio(receptor2.getDomicilio().getMunicipio().getCodigo());
				}else{
					domReceptor.setMunicipio(receptor2.getDomicilio().getMunicipio().getmunicipio());
				}
				
				if(receptor2.getDomicilio().getEstado().getCodigo()!=null && !receptor2.getDomicilio().getEstado().getCodigo().isEmpty()){
					domReceptor.setEstado(receptor2.getDomicilio().getEstado().getCodigo());
				} else{
					domReceptor.setEstado(receptor2.getDomicilio().getEstado().getestado());
				}
				domReceptor.setCodigoPostal(receptor2.getDomicilio().getCodigoPostal());
				receptor.setDomicilio(domReceptor);
			}
			comercioExterior.setReceptor(receptor);
		}

		if (!generalUtils.listIsEmpty(complemento.getDestinatarios())) {

			for (DestinatarioComercioExterior11ComplementoVO dest1 : complemento.getDestinatarios()) {
				DestinatarioComercioExterior11ComplementoVO dest2 = dest1;
				ComercioExterior.Destinatario dest = new ComercioExterior.Destinatario();
				if (dest2.getNombre() != null && !dest2.getNombre().isEmpty()) {
					dest.setNombre(dest2.getNombre());	
				}
				
				if (dest2.getNumRegIdTrib() != null && !dest2.getNumRegIdTrib().isEmpty() ) { 
					
						dest.setNumRegIdTrib(dest2.getNumRegIdTrib());
				}

				ComercioExterior.Destinatario.Domicilio domDestinatario = new ComercioExterior.Destinatario.Domicilio();
				domDestinatario.setCalle(dest2.getDomicilio().getCalle());
				if (dest2.getDomicilio() != null && dest2.getDomicilio().getNumExterior() != null && !dest2.getDomicilio().getNumExterior().isEmpty()) {
					domDestinatario.setNumeroExterior(dest2.getDomicilio().getNumExterior());
				}

				if (dest2.getDomicilio() != null && dest2.getDomicilio().getNumInterior() != null && !dest2.getDomicilio().getNumInterior().isEmpty()) {
					domDestinatario.setNumeroInterior(dest2.getDomicilio().getNumInterior());
				}

				if (dest2.getDomicilio() != null && dest2.getDomicilio().getColonia() != null && !dest2.getDomicilio().getColonia().isEmpty()) {
					domDestinatario.setColonia(dest2.getDomicilio().getColonia());
				}
				
				if (dest2.getDomicilio() != null && dest2.getDomicilio().getLocalidad() != null && !dest2.getDomicilio().getLocalidad().isEmpty()) {
					domDestinatario.setLocalidad(dest2.getDomicilio().getLocalidad());
				}

				if (dest2.getDomicilio() != null && dest2.getDomicilio().getReferencia() != null && !dest2.getDomicilio().getReferencia().isEmpty()) {
					domDestinatario.setReferencia(dest2.getDomicilio().getReferencia());
				}

				domDestinatario.setPais(CPais.fromValue(dest2.getDomicilio().getPais().getCodigo()));
				
				if (dest2.getDomicilio() != null && dest2.getDomicilio().getMunicipio() != null && dest2.getDomicilio().getMunicipio().getCodigo() != null && !dest2.getDomicilio().getMunicipio().getCodigo().isEmpty()) {
					domDestinatario.setMunicipio(dest2.getDomicilio().getMunicipio().getCodigo());	
				}else{
					domDestinatario.setMunicipio(dest2.getDomicilio().getMunicipio().getmunicipio());	
				}

				if (dest2.getDomicilio() != null && dest2.getDomicilio().getEstado() != null && dest2.getDomicilio().getEstado().getCodigo() != null && !dest2.getDomicilio().getEstado().getCodigo().isEmpty()) {
					domDestinatario.setEstado(dest2.getDomicilio().getEstado().getCodigo());	
				}else{
					domDestinatario.setEstado(dest2.getDomicilio().getEstado().getestado());	
				}

				domDestinatario.setCodigoPostal(dest2.getDomicilio().getCodigoPostal());

				dest.getDomicilio().add(domDestinatario);

				comercioExterior.getDestinatario().add(dest);
			}
		}

		if (!generalUtils.listIsEmpty(complemento.getMercancias())) {
			ComercioExterior.Mercancias merc = new ComercioExterior.Mercancias();
			for (MercanciaComercioExterior11ComplementoVO mercancia1 : complemento.getMercancias()) {
				MercanciaComercioExterior11ComplementoVO mercancia2 = mercancia1;

				ComercioExterior.Mercancias.Mercancia mercancia = new ComercioExterior.Mercancias.Mercancia();

				mercancia.setNoIdentificacion(mercancia2.getNoIdentificacion());

				if (mercancia2.getFraccionArancelaria() != null && !mercancia2.getFraccionArancelaria().isEmpty()){
					mercancia.setFraccionArancelaria(mercancia2.getFraccionArancelaria());
				
					if (mercancia2.getCantidadAduana() != null) {
						mercancia.setCantidadAduana(mercancia2.getCantidadAduana());
					}					

					if (mercancia2.getUnidadAduana() != null && !mercancia2.getUnidadAduana().isEmpty()) {
						mercancia.setUnidadAduana(mercancia2.getUnidadAduana());
					}

					if (mercancia2.getValorUnitarioAduana() != null) {
						mercancia.setValorUnitarioAduana(mercancia2.getValorUnitarioAduana());
					}

					mercancia.setValorDolares(mercancia2.getValorDolares());

					if (!generalUtils.listIsEmpty(mercancia2.getDescripcionesEspecificas())) {
						for(DescripcionesEspecificasComercioExterior11ComplementoVO des2 : mercancia2.getDescripcionesEspecificas()){
							
							
							DescripcionesEspecificasComercioExterior11ComplementoVO des1 = des2;
							ComercioExterior.Mercancias.Mercancia.DescripcionesEspecificas descripcion = new ComercioExterior.Mercancias.Mercancia.DescripcionesEspecificas();
							if(des1.getMarca()!=null){
								descripcion.setMarca(des1.getMarca());
							}
							if(des1.getModelo()!=null){
								descripcion.setModelo(des1.getModelo());
							}
							if(des1.getSubModelo()!=null){
								descripcion.setSubModelo(des1.getSubModelo());
							}
							if(des1.getNumeroSerie()!=null){
								descripcion.setNumeroSerie(des1.getNumeroSerie());
							}
							mercancia.getDescripcionesEspecificas().add(descripcion);
						}
					}
					merc.getMercancia().add(mercancia);
				}
			}
			comercioExterior.setMercancias(merc);
		}
		return comercioExterior;
	}
}
