/*
 * Adapts the foreign-trade and transport catalog interface to an in-process ComExtService: every
 * method forwards its arguments unchanged and returns the delegate's result as is. Methods that
 * read or change stored records (operators, trucks, trailers, product descriptions, invoices,
 * product/service codes) also pass the database session that SessionHelper.getDbSession() yields
 * at call time. That session is looked up on each call, never kept in a field. Catalog lookups
 * such as Incoterms, tariff fractions and the Tupla lists go to the delegate without a session.
 * The class adds no caching, validation or error handling of its own.
 */
package com.obvivia.facturable.local.services;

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
import com.obvivia.facturable.fservices.ComExtService;
import com.obvivia.facturable.fservices.api.IComExtService;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.io.Tupla;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

public class LocalComExtService implements IComExtService {
	/**
	 * The only state: one delegate per adapter, created in the constructor and used by every
	 * method below.
	 */
	private final ComExtService service;

	/**
	 * Builds the delegate with its no-argument constructor; sessions are supplied per call instead
	 * of here.
	 */
	public LocalComExtService() {
		service = new ComExtService();
	}

	@Override
	public FraccionArancelariaTO existeFraccion(String fraccionA) {
		return service.existeFraccion(fraccionA);
	}

	public ResultadoWS generarFacturaComercioExterior(ComprobanteCapturaVO cfd, ComercioExterior20ComplementoVO cce) {
		// Invoice generation, pre-validation and saving each take the captured voucher, the
		// complement and the current session; which of them a caller runs first is left to the
		// delegate and its callers.
		return service.generarFacturaComercioExterior(cfd, cce, SessionHelper.getDbSession());
	}

	@Override
	public List<DescripcionEspecificaTO> getDescripcionesEspecificas(int idProducto) {
		return service.getDescripcionesEspecificas(idProducto, SessionHelper.getDbSession());
	}

	@Override
	public List<IncotermTO> getIncoterms() {
		return service.getIncoterms();
	}

	public List<String> preValidaFacturaComercioExterior(ComprobanteCapturaVO cfd, ComercioExterior20ComplementoVO cce) {
		// Returns the delegate's list of strings unchanged, with no filtering or wrapping here.
		return service.preValidaFacturaComercioExterior(cfd, cce, SessionHelper.getDbSession());
	}

	@Override
	public ResultadoWS saveDescripcionesEspecificas(int idProducto, List<DescripcionEspecificaTO> descripciones) {
		// The product id and the description list go to the delegate together with the session
		// fetched at this moment.
		return service.saveDescripcionesEspecificas(idProducto, descripciones, SessionHelper.getDbSession());
	}

	public ResultadoWS saveFacturaComercioExterior(ComprobanteCapturaVO cfd, ComercioExterior20ComplementoVO cce) {
		return service.saveFacturaComercioExterior(cfd, cce, SessionHelper.getDbSession());
	}

	@Override
	public List<FraccionArancelariaTO> searchFracciones(String fraccionA) {
		return service.searchFracciones(fraccionA);
	}

	@Override
	public List<CSClaveProdServVO> getCodigosClaveProdServClienteCP(CSClaveProdServTO csClaveProdServTO) {
		return service.getCodigosClaveProdServClienteCP(csClaveProdServTO, SessionHelper.getDbSession());
	}

	@Override
	public List<OperadorTO> getOperadores() {
		// Operator reads, saves and deletes all share the session current at each call, so a
		// session change between calls is picked up automatically.
		return service.getOperadores(SessionHelper.getDbSession());
	}

	@Override
	public OperadorTO getOperador(int id) {
		return service.getOperador(id, SessionHelper.getDbSession());
	}

	@Override
	public ResultadoWS saveOperador(OperadorTO op) {
		return service.saveOperador(op, SessionHelper.getDbSession());
	}

	@Override
	public ResultadoWS deleteOperador(OperadorTO operadorTO) {
		return service.deleteOperador(operadorTO, SessionHelper.getDbSession());
	}

	@Override
	public List<CamionTO> getCamiones(CamionTO camionTO) {
		return service.getCamiones(camionTO, SessionHelper.getDbSession());
	}

	public CamionTO getCamion(int id) {
		// Looks a truck up by id.
		return service.getCamion(id, SessionHelper.getDbSession());
	}

	@Override
	public ResultadoWS saveCamion(CamionTO camionTO) {
		return service.saveCamion(camionTO, SessionHelper.getDbSession());
	}

	@Override
	public ResultadoWS deleteCamion(CamionTO camionTO) {
		return service.deleteCamion(camionTO, SessionHelper.getDbSession());
	}

	@Override
	public List<RemolqueTO> getRemolques(RemolqueTO remolqueTO) {
		return service.getRemolques(remolqueTO, SessionHelper.getDbSession());
	}

	@Override
	public RemolqueTO getRemolque(int id) {
		return service.getRemolque(id, SessionHelper.getDbSession());
	}

	@Override
	public ResultadoWS saveRemolque(RemolqueTO remolqueTO) {
		return service.saveRemolque(remolqueTO, SessionHelper.getDbSession());
	}

	@Override
	public ResultadoWS deleteRemolque(RemolqueTO remolqueTO) {
		return service.deleteRemolque(remolqueTO, SessionHelper.getDbSession());
	}

	@Override
	public List<CamionRemolqueTO> getRemolquesCamion(int idCamion) {
		return service.getRemolquesCamion(idCamion, SessionHelper.getDbSession());
	}

	public boolean existeRelacionRemolque(int idRemolque) {
		// Returns the delegate's boolean unchanged.
		return service.existeRelacionRemolque(idRemolque, SessionHelper.getDbSession());
	}

	@Override
	public ResultadoWS saveRemolquesCamion(int idCamion, List<CamionRemolqueTO> remolques) {
		return service.saveRemolquesCamion(idCamion, remolques, SessionHelper.getDbSession());
	}

	@Override
	public List<OperadorTO> getArrendatarios() {
		return service.getArrendatarios(SessionHelper.getDbSession());
	}

	@Override
	public List<OperadorTO> getPropietarios() {
		return service.getPropietarios(SessionHelper.getDbSession());
	}

	public List<OperadorTO> getNotificados() {
		return service.getNotificados(SessionHelper.getDbSession());
	}

	@Override
	public List<OperadorTO> searchOperadores(OperadorTO to) {
		return service.searchOperadores(to, SessionHelper.getDbSession());
	}

	public boolean validarOperador(int idOp) {
		// Takes only an operator id and returns the delegate's boolean unchanged.
		return service.validarOperador(idOp, SessionHelper.getDbSession());
	}

	@Override
	public List<Tupla> getCatalogoClavesTransporte() {
		return service.getCatalogoClavesTransporte();
	}

	@Override
	public List<Tupla> getConfiguracionAutoTransporte() {
		return service.getConfiguracionAutoTransporte();
	}

	/**
	 * Overload that forwards the activos flag; the no-argument form above calls a different
	 * delegate method.
	 */
	public List<Tupla> getConfiguracionAutoTransporte(boolean activos) {
		return service.getConfiguracionAutoTransporte(activos);
	}

	public List<Tupla> getSubTipoRemolque() {
		return service.getSubTipoRemolque();
	}

	public List<Tupla> getTipoEmbalaje() {
		return service.getTipoEmbalaje();
	}

	@Override
	public List<Tupla> getTipoPermisoSCT() {
		return service.getTipoPermisoSCT();
	}

	@Override
	public List<Tupla> getParteTransporte() {
		return service.getParteTransporte();
	}

	@Override
	public List<CSClaveProdServVO> getClavesMaterialPeligroso(String clave) {
		return service.getClavesMaterialPeligroso(clave);
	}

	public List<Tupla> getCondicionesEspeciales() {
		return service.getCondicionesEspeciales();
	}

	public List<Tupla> getDocumentoAduanero() {
		return service.getDocumentoAduanero();
	}

	public List<Tupla> getFormaFarmaceutica() {
		return service.getFormaFarmaceutica();
	}

	@Override
	public List<Tupla> getRegimenAduaneroEntrada() {
		return service.getRegimenAduaneroEntrada();
	}

	@Override
	public List<Tupla> getRegimenAduaneroSalida() {
		return service.getRegimenAduaneroSalida();
	}

	public List<Tupla> getRegistroISTMO() {
		return service.getRegistroISTMO();
	}

	public List<Tupla> getSectorCOFEPRIS() {
		return service.getSectorCOFEPRIS();
	}

	public List<Tupla> getTipoMateria() {
		return service.getTipoMateria();
	}

	@Override
	public List<CSClaveProdServVO> getCodigosClaveProdServCP(CSClaveProdServVO vo) {
		return service.getCodigosClaveProdServCP(vo);
	}

	@Override
	public ResultadoWS saveCodigosClaveProdServCP(List<CSClaveProdServVO> codigos) {
		return service.saveCodigosClaveProdServCP(codigos, SessionHelper.getDbSession());
	}

	@Override
	public ResultadoWS deleteCodigosClaveProdServCP(List<CSClaveProdServVO> codigos) {
		return service.deleteCodigosClaveProdServCP(codigos, SessionHelper.getDbSession());
	}

	public List<OperadorTO> getTerceros() {
		// Like the other OperadorTO lists, returned exactly as the delegate builds it.
		return service.getTerceros(SessionHelper.getDbSession());
	}
}
