package com.obvivia.facturable.fservices;

import com.obvivia.facturable.admin.blImp.FraccionArancelariaBLImp;
import com.obvivia.facturable.admin.blImp.IncotermBLImp;
import com.obvivia.facturable.admin.blImp.catsat.CSClaveMPAdminBLImp;
import com.obvivia.facturable.admin.blImp.catsat.CSClaveProdServCPAdminBLImp;
import com.obvivia.facturable.admin.to.FraccionArancelariaTO;
import com.obvivia.facturable.admin.to.IncotermTO;
import com.obvivia.facturable.admin.vo.catsat.CSClaveProdServVO;
import com.obvivia.facturable.comprobantes.cfdi.enums.Complemento;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.ComprobanteComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.comercioexterior.ComercioExterior20ComplementoVO;
import com.obvivia.facturable.comprobantesFiscales.blImp.CamionBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.CamionRemolqueBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.DescripcionEspecificaBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.DocumentoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.OperadorBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.RemolqueBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.catsat.CSClaveProdServBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.comprobantes.v33.Cfdi33ComercioExteriorBLImp;
import com.obvivia.facturable.comprobantesFiscales.enums.complemento.ClaveTransporte;
import com.obvivia.facturable.comprobantesFiscales.enums.complemento.CondicionesEspeciales;
import com.obvivia.facturable.comprobantesFiscales.enums.complemento.ConfiguracionAutoTransporte;
import com.obvivia.facturable.comprobantesFiscales.enums.complemento.DocumentoAduanero;
import com.obvivia.facturable.comprobantesFiscales.enums.complemento.FormaFarmaceutica;
import com.obvivia.facturable.comprobantesFiscales.enums.complemento.ParteTransporte;
import com.obvivia.facturable.comprobantesFiscales.enums.complemento.RegimenAduanero;
import com.obvivia.facturable.comprobantesFiscales.enums.complemento.RegistroISTMO;
import com.obvivia.facturable.comprobantesFiscales.enums.complemento.SectorCOFEPRIS;
import com.obvivia.facturable.comprobantesFiscales.enums.complemento.SubTipoRemolque;
import com.obvivia.facturable.comprobantesFiscales.enums.complemento.TipoEmbalaje;
import com.obvivia.facturable.comprobantesFiscales.enums.complemento.TipoMateria;
import com.obvivia.facturable.comprobantesFiscales.enums.complemento.TipoPermisoSCT;
import com.obvivia.facturable.comprobantesFiscales.to.CamionRemolqueTO;
import com.obvivia.facturable.comprobantesFiscales.to.CamionTO;
import com.obvivia.facturable.comprobantesFiscales.to.DescripcionEspecificaTO;
import com.obvivia.facturable.comprobantesFiscales.to.OperadorTO;
import com.obvivia.facturable.comprobantesFiscales.to.RemolqueTO;
import com.obvivia.facturable.comprobantesFiscales.to.catsat.CSClaveProdServTO;
import com.obvivia.facturable.comprobantesFiscales.vo.ComprobanteCapturaVO;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.io.Tupla;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.comercioexterior.ValidacionComercioExteriorBLImp;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.facturacion.ValidacionFacturacionBLImp;

import java.util.ArrayList;
import java.util.List;

/**
 * Service facade for foreign trade (tariff fractions, incoterms, specific descriptions, foreign
 * trade invoices) and for the transport catalogues of the carta porte (trucks, trailers,
 * operators, product keys and the SAT lists).
 */
public class ComExtService {

	/**
	 * Every method builds its BL object per call and the class has no fields, so an instance keeps
	 * no state between calls.
	 */
	public FraccionArancelariaTO existeFraccion(String fraccion) {
		return new FraccionArancelariaBLImp().existe(fraccion);
	}

	public List<FraccionArancelariaTO> searchFracciones(String fraccion) {
		return new FraccionArancelariaBLImp().searchFracciones(fraccion);
	}

	/**
	 * The fraccion, incoterm, material peligroso and admin key lookups take no DBSessionTO, unlike
	 * the truck, trailer and operator methods.
	 */
	public List<IncotermTO> getIncoterms() {
		return new IncotermBLImp().getIncoterms();
	}

	public List<DescripcionEspecificaTO> getDescripcionesEspecificas(int idProducto, DBSessionTO session) {
		// Only idProducto is set on the filter; every other field keeps its default, and
		// getByEntity gets the filter as built.
		DescripcionEspecificaTO filtro = new DescripcionEspecificaTO();
		filtro.setIdProducto(idProducto);
		return new DescripcionEspecificaBLImp().getByEntity(filtro, session);
	}

	public ResultadoWS saveDescripcionesEspecificas(int idProducto, List<DescripcionEspecificaTO> descripciones, DBSessionTO session) {
		return new DescripcionEspecificaBLImp().insert(idProducto, descripciones, session);
	}

	/**
	 * Messages of the rules the invoice breaks: the 4.0 invoicing rules, or for 3.3 the foreign
	 * trade rules.
	 */
	public List<String> preValidaFacturaComercioExterior(ComprobanteCapturaVO cfd, ComercioExterior20ComplementoVO cce, DBSessionTO session) {
		Cfdi33ComercioExteriorBLImp bl = new Cfdi33ComercioExteriorBLImp();
		return bl.validarComprobante(cfd, cce, cdata -> {
			// The version is read from cfd, not from cdata, so a cfd with no tipoComprobante
			// throws NullPointerException here.
			if (TiposComprobante.is40(cfd.getTipoComprobante().getTipo())) {
				return new ValidacionFacturacionBLImp().validaComprobante(cdata, session);
			}
			// Every type that is not 4.0 falls through to the 3.3 foreign trade rules.
			return new ValidacionComercioExteriorBLImp().validaComprobante(cdata, session);
		}, session);
	}

	public ResultadoWS generarFacturaComercioExterior(ComprobanteCapturaVO cfd, ComercioExterior20ComplementoVO cce, DBSessionTO session) {
		// No pre-validation runs here; callers that want the rule messages call
		// preValidaFacturaComercioExterior first.
		return new Cfdi33ComercioExteriorBLImp().generaComprobanteAsincrono(cfd, cce, session);
	}

	/**
	 * Stores the invoice as a draft with its foreign trade complement; a document id of zero or less
	 * inserts it, any other updates it.
	 */
	public ResultadoWS saveFacturaComercioExterior(ComprobanteCapturaVO cfd, ComercioExterior20ComplementoVO cce, DBSessionTO session) {
		// Sets cce on the caller's cfd as well as in the complement list, so cfd stays changed
		// after the call.
		cfd.setComercioExterior20(cce);
		ComprobanteComplementoVO complemento = new ComprobanteComplementoVO();
		complemento.setComplementoEnum(Complemento.COMERCIO_EXTERIOR_20);
		complemento.setComplemento(cce);
		// The list passed to the store holds just this one complement.
		List<ComprobanteComplementoVO> complementos = new ArrayList<>();
		complementos.add(complemento);
		DocumentoBLImp bl = new DocumentoBLImp();
		if (cfd.getIdDocumento() <= 0) {
			return bl.almacenaDocumento(cfd, complementos, session);
		}
		return bl.actualizaDocumento(cfd, complementos, session);
	}

	/**
	 * Searches the SAT catalogue of carta porte product keys.
	 */
	public List<CSClaveProdServVO> getCodigosClaveProdServCP(CSClaveProdServVO vo) {
		return new CSClaveProdServCPAdminBLImp().getByEntity(vo);
	}

	public ResultadoWS saveCodigosClaveProdServCP(List<CSClaveProdServVO> codigos, DBSessionTO session) {
		// Saves through CSClaveProdServBLImp, the same BL that getCodigosClaveProdServClienteCP
		// reads from; getCodigosClaveProdServCP uses the admin BL instead.
		return new CSClaveProdServBLImp().saveCodigosClaveProdServCP(codigos, session);
	}

	/**
	 * The company's active carta porte keys (stored under tipo 2 to 4, which the catalogue calls
	 * idTipo 0 to 2) matching the key and description of the filter.
	 */
	public List<CSClaveProdServVO> getCodigosClaveProdServClienteCP(CSClaveProdServTO filtro, DBSessionTO session) {
		// Overwrites any tipo the caller set, so the filter's own tipo never narrows the search,
		// and the caller's filter object is changed too.
		filtro.setTipo(0);
		List<CSClaveProdServVO> resultado = new ArrayList<>();
		for (CSClaveProdServTO to : new CSClaveProdServBLImp().getByEntity(filtro, session)) {
			// A null tipo is skipped before unboxing, which would throw, and tipo 0 and 1 are
			// dropped. Any tipo of 2 or more passes, so a 5 would come out as idTipo 3.
			if (to.getTipo() != null && to.getTipo() >= 2) {
				CSClaveProdServVO vo = new CSClaveProdServVO();
				vo.setClave(to.getClave());
				vo.setDescripcion(to.getDescripcion());
				vo.setIdTipo(to.getTipo() - 2);
				// selected set to true marks these rows as active; deleteCodigosClaveProdServCP
				// clears the same flag before storing.
				vo.setSelected(true);
				resultado.add(vo);
			}
		}
		return resultado;
	}

	/**
	 * Deactivates the company's keys given.
	 */
	public ResultadoWS deleteCodigosClaveProdServCP(List<CSClaveProdServVO> codigos, DBSessionTO session) {
		// Changes the caller's objects: each one is left with selected false, even if the insert
		// below fails.
		for (CSClaveProdServVO codigo : codigos) {
			codigo.setSelected(false);
		}
		// Deactivation goes through insert with the cleared flags, not through a delete call, and
		// an empty list still reaches insert.
		return new CSClaveProdServBLImp().insert(codigos, 2, session);
	}

	public List<CSClaveProdServVO> getClavesMaterialPeligroso(String clave) {
		return new CSClaveMPAdminBLImp().getByClave(clave);
	}

	public List<CamionTO> getCamiones(CamionTO filtro, DBSessionTO session) {
		return new CamionBLImp().getByEntity(filtro, session);
	}

	public CamionTO getCamion(int id, DBSessionTO session) {
		return new CamionBLImp().getById(id, session);
	}

	/**
	 * An id of 0 inserts a new truck; any other id updates it.
	 */
	public ResultadoWS saveCamion(CamionTO camion, DBSessionTO session) {
		CamionBLImp bl = new CamionBLImp();
		// Only exactly 0 inserts, and a negative id goes to update. This differs from
		// saveFacturaComercioExterior, where zero or less inserts.
		return camion.getId() == 0 ? bl.insert(camion, session) : bl.update(camion, session);
	}

	public ResultadoWS deleteCamion(CamionTO camion, DBSessionTO session) {
		return new CamionBLImp().delete(camion, session);
	}

	public List<RemolqueTO> getRemolques(RemolqueTO filtro, DBSessionTO session) {
		return new RemolqueBLImp().getByEntity(filtro, session);
	}

	public RemolqueTO getRemolque(int id, DBSessionTO session) {
		return new RemolqueBLImp().getById(id, session);
	}

	/**
	 * An id of 0 inserts a new trailer; any other id updates it.
	 */
	public ResultadoWS saveRemolque(RemolqueTO remolque, DBSessionTO session) {
		RemolqueBLImp bl = new RemolqueBLImp();
		// Same rule as saveCamion: a negative id is sent to update.
		return remolque.getId() == 0 ? bl.insert(remolque, session) : bl.update(remolque, session);
	}

	public ResultadoWS deleteRemolque(RemolqueTO remolque, DBSessionTO session) {
		return new RemolqueBLImp().delete(remolque, session);
	}

	public List<CamionRemolqueTO> getRemolquesCamion(int idCamion, DBSessionTO session) {
		return new CamionRemolqueBLImp().getRemolquesCamion(idCamion, session);
	}

	public boolean existeRelacionRemolque(int idRemolque, DBSessionTO session) {
		return new CamionRemolqueBLImp().existeRelacionRemolque(idRemolque, session);
	}

	public ResultadoWS saveRemolquesCamion(int idCamion, List<CamionRemolqueTO> remolques, DBSessionTO session) {
		// The truck id goes to insertAll apart from the list; nothing here sets it on each
		// CamionRemolqueTO.
		return new CamionRemolqueBLImp().insertAll(idCamion, remolques, session);
	}

	public List<OperadorTO> getOperadores(DBSessionTO session) {
		return new OperadorBLImp().getOperadores(session);
	}

	public List<OperadorTO> getArrendatarios(DBSessionTO session) {
		return new OperadorBLImp().getArrendatarios(session);
	}

	public List<OperadorTO> getPropietarios(DBSessionTO session) {
		return new OperadorBLImp().getPropietarios(session);
	}

	public List<OperadorTO> getNotificados(DBSessionTO session) {
		return new OperadorBLImp().getNotificados(session);
	}

	public List<OperadorTO> getTerceros(DBSessionTO session) {
		return new OperadorBLImp().getTerceros(session);
	}

	public List<OperadorTO> searchOperadores(OperadorTO filtro, DBSessionTO session) {
		return new OperadorBLImp().getOperadoresBySearch(filtro, session);
	}

	public OperadorTO getOperador(int id, DBSessionTO session) {
		return new OperadorBLImp().getById(id, session);
	}

	/**
	 * An operator id of 0 inserts a new operator; any other id updates it.
	 */
	public ResultadoWS saveOperador(OperadorTO operador, DBSessionTO session) {
		OperadorBLImp bl = new OperadorBLImp();
		// Decides on getIdOperador rather than an id getter, and as in saveCamion only exactly 0
		// inserts.
		return operador.getIdOperador() == 0 ? bl.insertOperador(operador, session) : bl.updateOperador(operador, session);
	}

	public ResultadoWS deleteOperador(OperadorTO operador, DBSessionTO session) {
		return new OperadorBLImp().deleteOperador(operador, session);
	}

	public boolean validarOperador(int idOperador, DBSessionTO session) {
		// Asks CamionBLImp, not OperadorBLImp, with only the operator id.
		return new CamionBLImp().validarOperador(idOperador, session);
	}

	public List<Tupla> getCatalogoClavesTransporte() {
		// These catalogue lists come from static methods on enums and take no session or database
		// access.
		return ClaveTransporte.getListaAngular();
	}

	public List<Tupla> getConfiguracionAutoTransporte() {
		return ConfiguracionAutoTransporte.getListaAngular();
	}

	/**
	 * Only the configurations whose trailer flag equals the argument.
	 */
	public List<Tupla> getConfiguracionAutoTransporte(boolean remolques) {
		return ConfiguracionAutoTransporte.getListaPorTipoAngular(remolques);
	}

	public List<Tupla> getSubTipoRemolque() {
		return SubTipoRemolque.getListaAngular();
	}

	public List<Tupla> getTipoEmbalaje() {
		return TipoEmbalaje.getListaAngular();
	}

	public List<Tupla> getTipoPermisoSCT() {
		return TipoPermisoSCT.getListaAngular();
	}

	public List<Tupla> getParteTransporte() {
		return ParteTransporte.getListaAngular();
	}

	public List<Tupla> getCondicionesEspeciales() {
		return CondicionesEspeciales.getListaAngular();
	}

	public List<Tupla> getDocumentoAduanero() {
		return DocumentoAduanero.getListaAngular();
	}

	public List<Tupla> getFormaFarmaceutica() {
		return FormaFarmaceutica.getListaAngular();
	}

	public List<Tupla> getRegimenAduaneroEntrada() {
		// The entry and exit regimes are two separate lists from the same enum.
		return RegimenAduanero.getListaAngularTipoEntrada();
	}

	public List<Tupla> getRegimenAduaneroSalida() {
		return RegimenAduanero.getListaAngularTipoSalida();
	}

	public List<Tupla> getRegistroISTMO() {
		return RegistroISTMO.getListaAngular();
	}

	public List<Tupla> getSectorCOFEPRIS() {
		return SectorCOFEPRIS.getListaAngular();
	}

	public List<Tupla> getTipoMateria() {
		return TipoMateria.getListaAngular();
	}
}
