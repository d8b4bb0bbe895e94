/*
 * Acts as a client for IComExtService by turning each call into an HTTP request against the
 * "comercio-exterior" REST resource, using the get, getList, post, postList and delete helpers
 * inherited from AbstractRestService. Each method appends fixed path segments and any id or key to
 * url, sends a filter, transfer object or list as the body where the request carries one, and
 * returns the response decoded into the declared type. It covers tariff fractions, the
 * prevalidate, generate and save steps for foreign-trade invoices, transport catalogs, operators,
 * trucks, trailers and SAT product-service codes. The only state shared by the methods is url, and
 * no call order is required.
 */
package com.obvivia.facturable.local.services.rest;

import com.obvivia.facturable.admin.to.FraccionArancelariaTO;
import com.obvivia.facturable.admin.to.IncotermTO;
import com.obvivia.facturable.admin.vo.catsat.CSClaveProdServVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.comercioexterior.ComercioExterior20ComplementoVO;
import com.obvivia.facturable.comprobantesFiscales.to.CamionRemolqueTO;
import com.obvivia.facturable.comprobantesFiscales.to.CamionTO;
import com.obvivia.facturable.comprobantesFiscales.to.DescripcionEspecificaTO;
import com.obvivia.facturable.comprobantesFiscales.to.OperadorTO;
import com.obvivia.facturable.comprobantesFiscales.to.RemolqueTO;
import com.obvivia.facturable.comprobantesFiscales.to.catsat.CSClaveProdServTO;
import com.obvivia.facturable.comprobantesFiscales.vo.ComprobanteCapturaVO;
import com.obvivia.facturable.fservices.api.IComExtService;
import com.obvivia.facturable.fservices.domain.productos.CSClaveProdServSave;
import com.obvivia.facturable.fx.rest.AbstractRestService;
import com.obvivia.facturable.io.Tupla;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

import org.springframework.core.ParameterizedTypeReference;

public class RestComExtService  extends AbstractRestService implements IComExtService {

	/**
	 * The value is built once, when the object is created, from baseUrl as it stands then. The
	 * trailing slash lets every method append a relative segment: with baseUrl B,
	 * existeFraccion("0101") requests B/comercio-exterior/fracciones/existe/0101.
	 */
	private final String url = String.format( "%s/comercio-exterior/", baseUrl );
	
	@Override
	public FraccionArancelariaTO existeFraccion(String fraccionA) {
		// The fraction code is concatenated straight into the path, so it has to form a single
		// path segment.
		return get( url +"fracciones/existe/"+ fraccionA,FraccionArancelariaTO.class );
	}

	@Override
	public List<FraccionArancelariaTO> searchFracciones(String fraccionA) {
		// The same code is used under fracciones/ alone, and the response is read as a list of
		// matches instead of a single object.
		return getList( this.url +"fracciones/"+ fraccionA , new ParameterizedTypeReference<List<FraccionArancelariaTO>>() {});
	}

	public ResultadoWS generarFacturaComercioExterior(ComprobanteCapturaVO cfd,ComercioExterior20ComplementoVO complemento) {
		// The body is a two-element array with the comprobante first and the complement second.
		// Prevalida and save send the same pair in the same order.
		return post( this.url +"generar" , new Object[]{cfd,complemento}, ResultadoWS.class );
	}

	@Override
	public List<DescripcionEspecificaTO> getDescripcionesEspecificas(int idProducto) {
		return getList( this.url +"descripciones-especificas/"+ idProducto, new ParameterizedTypeReference<List<DescripcionEspecificaTO>>() {});
	}

	@Override
	public List<IncotermTO> getIncoterms() {
		return getList( this.url +"incoterms", new ParameterizedTypeReference<List<IncotermTO>>() {});
	}
	

	public List<String> preValidaFacturaComercioExterior(ComprobanteCapturaVO cfd, ComercioExterior20ComplementoVO complemento) {
		// The response is a list of strings rather than a ResultadoWS, so the results come back as
		// plain text entries.
		return postList( this.url +"prevalida", new Object[]{cfd, complemento}, new ParameterizedTypeReference<List<String>>() {});
	}

	@Override
	public ResultadoWS saveDescripcionesEspecificas(int idProducto, List<DescripcionEspecificaTO> descripciones) {
		// The product id goes in the path and the whole description list is the body, sent to the
		// same path that the getter reads.
		return post( this.url +"descripciones-especificas/"+ idProducto, descripciones, ResultadoWS.class );
	}

	public ResultadoWS saveFacturaComercioExterior(ComprobanteCapturaVO cfd,ComercioExterior20ComplementoVO complemento) {
		return post( this.url +"save" , new Object[]{cfd,complemento}, ResultadoWS.class );
	}

	@Override
	public List<CSClaveProdServVO> getCodigosClaveProdServClienteCP(CSClaveProdServTO filtro) {
		// The search uses POST so the filter object can travel as the request body.
		return postList( this.url +"claves-sat-cp/cliente", filtro, new ParameterizedTypeReference<List<CSClaveProdServVO>>() {});
	}

	@Override
	public List<OperadorTO> getOperadores() {
		return getList( this.url +"operadores", new ParameterizedTypeReference<List<OperadorTO>>() {});
	}

	@Override
	public OperadorTO getOperador(int id) {
		return get( this.url +"operadores/"+ id, OperadorTO.class );
	}

	@Override
	public ResultadoWS saveOperador(OperadorTO op) {
		return post( this.url +"operadores", op, ResultadoWS.class );
	}

	@Override
	public ResultadoWS deleteOperador(OperadorTO operadorTO) {
		// Deletion sends the whole operator object as the body to the collection path, not an id
		// in the path.
		return delete( this.url +"operadores", operadorTO, ResultadoWS.class );
	}

	@Override
	public List<CamionTO> getCamiones(CamionTO camionTO) {
		// The truck object serves as the search filter in the body, which is why this goes through
		// postList rather than getList.
		return postList( this.url  +"camiones/search", camionTO, new ParameterizedTypeReference<List<CamionTO>>() {});
	}

	public CamionTO getCamion(int id) {
		return get( this.url +"camiones/"+ id , CamionTO.class );
	}

	@Override
	public ResultadoWS saveCamion(CamionTO camionTO) {
		return post( this.url +"camiones", camionTO, ResultadoWS.class );
	}

	@Override
	public ResultadoWS deleteCamion(CamionTO camionTO) {
		return delete( this.url  +"camiones", camionTO, ResultadoWS.class );
	}

	@Override
	public List<RemolqueTO> getRemolques(RemolqueTO remolqueTO) {
		return postList( this.url +"remolques/search", remolqueTO, new ParameterizedTypeReference<List<RemolqueTO>>() {});
	}

	@Override
	public RemolqueTO getRemolque(int id) {
		return get( this.url +"remolques/"+ id, RemolqueTO.class );
	}

	@Override
	public ResultadoWS saveRemolque(RemolqueTO remolqueTO) {
		return post( this.url +"remolques", remolqueTO, ResultadoWS.class );
	}

	@Override
	public ResultadoWS deleteRemolque(RemolqueTO remolqueTO) {
		return delete( this.url +"remolques", remolqueTO, ResultadoWS.class );
	}

	@Override
	public List<CamionRemolqueTO> getRemolquesCamion(int idCamion) {
		// The truck id sits before "/camion", so this path is distinct from remolques/{id}, which
		// returns a single trailer.
		return getList( this.url +"remolques/"+ idCamion +"/camion", new ParameterizedTypeReference<List<CamionRemolqueTO>>() {});
	}

	public boolean existeRelacionRemolque(int idRemolque) {
		// The Boolean response is auto-unboxed to boolean, so a null body would throw a
		// NullPointerException here.
		return get( this.url +"remolques/"+ idRemolque +"/validar", Boolean.class );
	}

	@Override
	public ResultadoWS saveRemolquesCamion(int idCamion, List<CamionRemolqueTO> list) {
		// The truck id is in the path and the list of truck-trailer links is the body.
		return post( this.url +"camiones/"+ idCamion +"/remolques", list, ResultadoWS.class );
	}

	@Override
	public List<OperadorTO> getArrendatarios() {
		// The path segment is used exactly as written. As with propietarios, notificados and
		// terceros, the result is decoded as OperadorTO.
		return getList( this.url +"arrenadatarios", new ParameterizedTypeReference<List<OperadorTO>>() {});
	}

	@Override
	public List<OperadorTO> getPropietarios() {
		return getList( this.url +"propietarios", new ParameterizedTypeReference<List<OperadorTO>>() {});
	}

	public List<OperadorTO> getNotificados() {
		return getList( this.url +"notificados", new ParameterizedTypeReference<List<OperadorTO>>() {});
	}

	@Override
	public List<OperadorTO> searchOperadores(OperadorTO to) {
		return postList( this.url +"operadores/search", to, new ParameterizedTypeReference<List<OperadorTO>>() {});
	}

	public boolean validarOperador(int idOp) {
		// This relies on Boolean unboxing in the same way as existeRelacionRemolque, so a null
		// response throws.
		return get( this.url +"operadores/validar/"+ idOp, Boolean.class );
	}

	@Override
	public List<Tupla> getCatalogoClavesTransporte() {
		return getList( this.url +"catalogo/cveTransporte", new ParameterizedTypeReference<List<Tupla>>() {});
	}

	@Override
	public List<Tupla> getConfiguracionAutoTransporte() {
		return getList( this.url +"catalogo/configAutoTransporte", new ParameterizedTypeReference<List<Tupla>>() {});
	}

	public List<Tupla> getConfiguracionAutoTransporte(boolean b) {
		// The flag is encoded as "1" or "0" in the middle of the path: true requests
		// catalogo/1/configAutoTransporte. The no-argument overload uses the path without a flag.
		return getList( this.url +"catalogo/"+ (b? "1" : "0") +"/configAutoTransporte",new ParameterizedTypeReference<List<Tupla>>() {});
	}

	public List<Tupla> getSubTipoRemolque() {
		return getList( this.url +"catalogo/subTipoRemolque", new ParameterizedTypeReference<List<Tupla>>() {});
	}

	public List<Tupla> getTipoEmbalaje() {
		return getList( this.url +"catalogo/tipoEmbalaje", new ParameterizedTypeReference<List<Tupla>>() {});
	}

	@Override
	public List<Tupla> getTipoPermisoSCT() {
		return getList( this.url +"catalogo/tipoPermisoSCT", new ParameterizedTypeReference<List<Tupla>>() {});
	}

	@Override
	public List<Tupla> getParteTransporte() {
		return getList( this.url +"catalogo/parteTransporte", new ParameterizedTypeReference<List<Tupla>>() {});
	}

	@Override
	public List<CSClaveProdServVO> getClavesMaterialPeligroso(String clave) {
		// The key is appended as a path segment under materiales-peligrosos/.
		return getList( this.url +"catalogo/materiales-peligrosos/"+ clave, new ParameterizedTypeReference<List<CSClaveProdServVO>>() {});
	}

	public List<Tupla> getCondicionesEspeciales() {
		return getList( this.url +"catalogo/condiciones-especiales", new ParameterizedTypeReference<List<Tupla>>() {});
	}

	public List<Tupla> getDocumentoAduanero() {
		return getList( this.url +"catalogo/documento-aduanero", new ParameterizedTypeReference<List<Tupla>>() {});
	}

	public List<Tupla> getFormaFarmaceutica() {
		return getList( this.url +"catalogo/forma-farmaceutica", new ParameterizedTypeReference<List<Tupla>>() {});
	}

	@Override
	public List<Tupla> getRegimenAduaneroEntrada() {
		// Entry and exit regimes share one path and differ only in the literal "true" or "false"
		// at the end, not the "1"/"0" form used for configAutoTransporte.
		return getList( this.url +"catalogo/regimen-aduanero/true", new ParameterizedTypeReference<List<Tupla>>() {});
	}

	@Override
	public List<Tupla> getRegimenAduaneroSalida() {
		return getList( this.url +"catalogo/regimen-aduanero/false", new ParameterizedTypeReference<List<Tupla>>() {});
	}

	public List<Tupla> getRegistroISTMO() {
		return getList( this.url +"catalogo/registro-ISTMO", new ParameterizedTypeReference<List<Tupla>>() {});
	}

	public List<Tupla> getSectorCOFEPRIS() {
		return getList( this.url +"catalogo/sector-COFEPRIS", new ParameterizedTypeReference<List<Tupla>>() {});
	}

	public List<Tupla> getTipoMateria() {
		return getList( this.url +"catalogo/tipo-materia", new ParameterizedTypeReference<List<Tupla>>() {});
	}

	@Override
	public List<CSClaveProdServVO> getCodigosClaveProdServCP(CSClaveProdServVO filtro) {
		return postList(this.url  +"claves-sat-cp/search", filtro, new ParameterizedTypeReference<List<CSClaveProdServVO>>() {});
	}

	@Override
	public ResultadoWS saveCodigosClaveProdServCP(List<CSClaveProdServVO> codigos) {
		// The list is wrapped in a CSClaveProdServSave, so the body is an object holding codigos
		// rather than a bare array. The delete below sends the list unwrapped.
		CSClaveProdServSave vo= new CSClaveProdServSave();
		vo.setCodigos(codigos);
		return post(this.url  +"claves-sat-cp", vo, ResultadoWS.class);
	}

	@Override
	public ResultadoWS deleteCodigosClaveProdServCP(List<CSClaveProdServVO> codigos) {
		return delete( this.url +"claves-sat-cp", codigos, ResultadoWS.class );
	}

	public List<OperadorTO> getTerceros() {
		return getList(this.url  +"terceros", new ParameterizedTypeReference<List<OperadorTO>>() {});
	}

}
