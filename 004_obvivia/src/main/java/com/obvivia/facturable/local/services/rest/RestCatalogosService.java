/*
 * Client-side implementation of the catalog service contract, covering currencies, banks, payment
 * methods, geography, company and branch setup, certificates, tax product keys, series, policies,
 * users, roles, approval schemas, print and email formats, audits, reports and attachments. Each
 * method builds a path under the url field and hands it to one of the inherited request helpers
 * (get, getList, getMap, post, postList, put, delete), returning whatever typed value that helper
 * gives back. Anonymous ParameterizedTypeReference subclasses carry the generic element type, such
 * as List<MonedaTO>, that a plain Class literal cannot express. The only state kept between calls
 * is the currency list that getMonedas stores in the session.
 */
package com.obvivia.facturable.local.services.rest;

import com.obvivia.facturable.admin.to.ColoniaTO;
import com.obvivia.facturable.admin.to.LocalidadTO;
import com.obvivia.facturable.admin.to.UnidadTO;
import com.obvivia.facturable.admin.to.UsuarioAdminTO;
import com.obvivia.facturable.admin.vo.CodigoPostalVO;
import com.obvivia.facturable.admin.vo.catsat.CSClaveProdServClaseVO;
import com.obvivia.facturable.admin.vo.catsat.CSClaveProdServDivisionVO;
import com.obvivia.facturable.admin.vo.catsat.CSClaveProdServGrupoVO;
import com.obvivia.facturable.admin.vo.catsat.CSClaveProdServTipoVO;
import com.obvivia.facturable.admin.vo.catsat.CSClaveProdServVO;
import com.obvivia.facturable.approvals.ApprovalSchema;
import com.obvivia.facturable.cliente.to.ClienteTO;
import com.obvivia.facturable.cliente.to.FuenteComercial;
import com.obvivia.facturable.cliente.to.GiroComercial;
import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.cliente.vo.ClienteExportacionVO;
import com.obvivia.facturable.comprobantesFiscales.comprobantes.FormatosEmail;
import com.obvivia.facturable.comprobantesFiscales.to.FormaDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.to.FormatosEmailComprobanteTO;
import com.obvivia.facturable.comprobantesFiscales.to.MarcaComercial;
import com.obvivia.facturable.comprobantesFiscales.to.MetodoDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.to.ModuloTO;
import com.obvivia.facturable.comprobantesFiscales.to.ReporteTO;
import com.obvivia.facturable.comprobantesFiscales.to.catsat.CSClaveProdServTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.AnexoGenericoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.EmpresaEdicionVO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroAuditoriaVO;
import com.obvivia.facturable.contabilidad.to.SucursalCentroCostoTO;
import com.obvivia.facturable.contabilidad.to.SucursalUnidadNegocioTO;
import com.obvivia.facturable.cuentasPago.to.CuentaPagoTO;
import com.obvivia.facturable.cuentasPago.vo.CuentaPagoVO;
import com.obvivia.facturable.empresa.enums.ConfiguracionUsuario;
import com.obvivia.facturable.empresa.enums.TipoContacto;
import com.obvivia.facturable.empresa.enums.TipoFormatoImpresion;
import com.obvivia.facturable.empresa.enums.TipoReporteRelacion;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.empresa.to.BancoTO;
import com.obvivia.facturable.empresa.to.CertificadoTO;
import com.obvivia.facturable.empresa.to.ConfiguracionTO;
import com.obvivia.facturable.empresa.to.ConfiguracionUsuarioTO;
import com.obvivia.facturable.empresa.to.ContactoTO;
import com.obvivia.facturable.empresa.to.EmpresaParametrosTO;
import com.obvivia.facturable.empresa.to.EmpresaTO;
import com.obvivia.facturable.empresa.to.EstadoTO;
import com.obvivia.facturable.empresa.to.FormatoImpresion;
import com.obvivia.facturable.empresa.to.GrupoVendedor;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.empresa.to.MunicipioTO;
import com.obvivia.facturable.empresa.to.PaisTO;
import com.obvivia.facturable.empresa.to.PoliticaGrupoAsignacionTO;
import com.obvivia.facturable.empresa.to.PoliticaTO;
import com.obvivia.facturable.empresa.to.ProcesoAuditoria;
import com.obvivia.facturable.empresa.to.RegimenFiscalTO;
import com.obvivia.facturable.empresa.to.ReporteRelacionTO;
import com.obvivia.facturable.empresa.to.RolTO;
import com.obvivia.facturable.empresa.to.SucursalTO;
import com.obvivia.facturable.empresa.to.TipoVendedorTO;
import com.obvivia.facturable.empresa.to.ZonaTO;
import com.obvivia.facturable.empresa.vo.ComplementoVO;
import com.obvivia.facturable.empresa.vo.FiltroPoliticaVO;
import com.obvivia.facturable.empresa.vo.Politica;
import com.obvivia.facturable.empresa.vo.Rol;
import com.obvivia.facturable.empresa.vo.UsoCfdTO;
import com.obvivia.facturable.folios.enums.TipoFolio;
import com.obvivia.facturable.folios.to.FiltroFolioTO;
import com.obvivia.facturable.folios.to.FolioTO;
import com.obvivia.facturable.folios.vo.FolioVO;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fservices.domain.contabilidad.MesReporte;
import com.obvivia.facturable.fservices.domain.empresa.EmpresaSave;
import com.obvivia.facturable.fservices.domain.empresa.SucursalSave;
import com.obvivia.facturable.fservices.domain.empresa.UsuarioSave;
import com.obvivia.facturable.fservices.domain.productos.CSClaveProdServSave;
import com.obvivia.facturable.fservices.domain.utils.StringBody;
import com.obvivia.facturable.fservices.domain.wrapers.UnidadesMedidaWO;
import com.obvivia.facturable.fx.rest.AbstractRestService;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.io.Tupla;
import com.obvivia.facturable.local.utils.DownloadHelper;
import com.obvivia.facturable.reportes.Reporte;
import com.obvivia.facturable.toolkit.auditoria.AuditoriaTO;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.core.ParameterizedTypeReference;

/**
 * Path segments are joined with plain string concatenation, and no encoding or null check happens
 * here. An Integer argument of null becomes the text "null" in the path, and an enum argument
 * contributes its toString value. Several pairs of methods share one path and differ only in which
 * helper they call.
 */
public class RestCatalogosService extends AbstractRestService implements ICatalogosService {

	/**
	 * Resolved once, when the instance is created, from the inherited baseUrl. It ends with a
	 * slash so every method can append a bare segment. A baseUrl of B gives "B/catalogos/", and
	 * getBancos then requests "B/catalogos/bancos".
	 */
	private final String url = String.format("%s/catalogos/", baseUrl);

	/**
	 * Reads through a session cache. The server is contacted only when SessionHelper.getMonedas
	 * returns null. A cached empty list counts as a hit and is returned without a new request.
	 */
	@Override
	public List<MonedaTO> getMonedas() {
		// A non-null cached list is returned as is, so the server is not asked again for the rest
		// of the session.
		List<MonedaTO> mon = SessionHelper.getMonedas();
		if (mon != null)
			return mon;

		// This is the cache miss. The fetched list is stored before it is returned, so the next
		// call is served from the session.
		mon = getList(url + "monedas", new ParameterizedTypeReference<List<MonedaTO>>() {
		});
		// Saved under the key "monedas". If the helper returned null, null is stored, and later
		// calls fetch again because the check above fails.
		SessionHelper.save("monedas", mon);
		return mon;
	}

	@Override
	public List<BancoTO> getBancos() {
		return this.getList(url + "bancos", new ParameterizedTypeReference<List<BancoTO>>() {
		});
	}

	/**
	 * Unlike getBancos, the id is appended as a path segment. An id of 5 requests "bancos/5".
	 */
	public BancoTO getBancoById(int bancoId) {
		return this.get(url + "bancos/" + bancoId, BancoTO.class);
	}

	/**
	 * Neither this nor getMonedaById goes through the session cache used by getMonedas, so each
	 * call makes a request.
	 */
	@Override
	public MonedaTO getMonedaDefault() {
		return this.get(url + "monedas/default", MonedaTO.class);
	}

	public MonedaTO getMonedaById(int monedaId) {
		return this.get(url + "monedas/" + monedaId, MonedaTO.class);
	}

	/**
	 * Both this and getCredito request a fixed named sub-resource under "metodos-pago" and take no
	 * argument.
	 */
	@Override
	public MetodoDePagoTO getEfectivo() {
		return this.get(url + "metodos-pago/efectivo", MetodoDePagoTO.class);
	}

	@Override
	public MetodoDePagoTO getCredito() {
		return this.get(url + "metodos-pago/credito", MetodoDePagoTO.class);
	}

	@Override
	public List<MetodoDePagoTO> getMetodosPago() {
		return this.getList(url + "metodos-pago", new ParameterizedTypeReference<List<MetodoDePagoTO>>() {
		});
	}

	@Override
	public List<FormaDePagoTO> getFormasPago() {
		return this.getList(url + "formas-pago", new ParameterizedTypeReference<List<FormaDePagoTO>>() {
		});
	}

	/**
	 * The name goes into the path unencoded after "search/". A name that contains a slash
	 * therefore adds extra path segments.
	 */
	public MetodoDePagoTO getMetodo(String nombre) {
		return this.get(url + "metodos-pago/search/" + nombre, MetodoDePagoTO.class);
	}

	public MetodoDePagoTO getMetodoById(int id) {
		return this.get(url + "metodos-pago/" + id, MetodoDePagoTO.class);
	}

	@Override
	public List<PaisTO> getPaises() {
		return this.getList(url + "paises", new ParameterizedTypeReference<List<PaisTO>>() {
		});
	}

	/**
	 * The single-country lookup uses the singular "pais/", while getPaises uses "paises".
	 * getEstadoById and getMunicipioById follow the same singular pattern.
	 */
	@Override
	public PaisTO getPaisById(int id) {
		return this.get(url + "pais/" + id, PaisTO.class);
	}

	@Override
	public List<PaisTO> getPaisesAdmin() {
		return this.getList(url + "paises-admin", new ParameterizedTypeReference<List<PaisTO>>() {
		});
	}

	/**
	 * The country is passed as a String and inserted directly. getEstados takes a numeric paisId
	 * under "paises" instead of "paises-admin".
	 */
	@Override
	public List<EstadoTO> getEstadosAdmin(String pais) {
		return this.getList(url + "paises-admin/" + pais + "/estados", new ParameterizedTypeReference<List<EstadoTO>>() {
		});
	}

	@Override
	public List<EstadoTO> getEstados(int paisId) {
		return this.getList(url + "paises/" + paisId + "/estados", new ParameterizedTypeReference<List<EstadoTO>>() {
		});
	}

	@Override
	public EstadoTO getEstadoById(int id) {
		return this.get(url + "estado/" + id, EstadoTO.class);
	}

	/**
	 * Builds a nested path from both ids. paisId 1 and estadoId 9 give
	 * "paises/1/estados/9/municipios".
	 */
	@Override
	public List<MunicipioTO> getMunicipios(int paisId, int estadoId) {
		return this.getList(url + "paises/" + paisId + "/estados/" + estadoId + "/municipios",
				new ParameterizedTypeReference<List<MunicipioTO>>() {
				});
	}

	@Override
	public MunicipioTO getMunicipioById(int id) {
		return this.get(url + "municipio/" + id, MunicipioTO.class);
	}

	@Override
	public List<PoliticaTO> getPoliticasActivas() {
		return this.getList(url + "politicas", new ParameterizedTypeReference<List<PoliticaTO>>() {
		});
	}

	/**
	 * Returns a single MunicipioTO, even though the path ends in "municipios".
	 */
	@Override
	public MunicipioTO searchMunicipioByCodigoPostal(String codigo) {
		return this.get(url + "codigos-postales/" + codigo + "/municipios", MunicipioTO.class);
	}

	@Override
	public List<ColoniaTO> getColonias(String codigoPostal) {
		return this.getList(url + "colonias/" + codigoPostal, new ParameterizedTypeReference<List<ColoniaTO>>() {
		});
	}

	/**
	 * The whole EstadoTO is sent as the request body through postList rather than as an id in the
	 * path.
	 */
	@Override
	public List<LocalidadTO> getLocalidades(EstadoTO estado) {
		return this.postList(url + "localidades", estado, new ParameterizedTypeReference<List<LocalidadTO>>() {
		});
	}

	/**
	 * Asks the server for a folio string, with no request body. The enum's text and the default
	 * value form two path segments, so a tipo whose text is T with default "A" requests
	 * "folios/T/A".
	 */
	public String generaFolio(final TipoFolio tipo, final String ddefault) {
		return this.post(url + "folios/" + tipo + '/' + ddefault, null, String.class);
	}

	/**
	 * Branch-scoped variant with its own "folios_sucursal" prefix. Because the left operand is
	 * already a String, the '/' characters are appended as text rather than added as numbers.
	 */
	public String generaFolio(TipoFolio tipo, final int idSucursal, final String ddefault) {
		return this.post(url + "folios_sucursal/" + tipo + '/' + idSucursal + '/' + ddefault, null, String.class);
	}

	@Override
	public List<ConfiguracionTO> getConfiguraciones(int moduloId) {
		return this.getList(url + "configuraciones/" + moduloId, new ParameterizedTypeReference<List<ConfiguracionTO>>() {
		});
	}

	/**
	 * Uses the same "configuraciones" prefix as getConfiguraciones, but without the module id
	 * segment.
	 */
	@Override
	public ResultadoWS saveConfiguracion(final ConfiguracionTO configuracion) {
		return this.post(url + "configuraciones", configuracion, ResultadoWS.class);
	}

	@Override
	public List<CuentaPagoTO> getCuentasBanco() {
		return this.getList(url + "cuentas-banco", new ParameterizedTypeReference<List<CuentaPagoTO>>() {
		});
	}

	@Override
	public List<CuentaPagoTO> getCuentasCajaChica() {
		return this.getList(url + "cuentas-caja-chica", new ParameterizedTypeReference<List<CuentaPagoTO>>() {
		});
	}

	@Override
	public List<CuentaPagoVO> getCuentasTesoreria() {
		return this.getList(url + "cuentas-tesoreria", new ParameterizedTypeReference<List<CuentaPagoVO>>() {
		});
	}

	/**
	 * Because idSucursal is a boxed Integer, a null value produces the path
	 * "sucursales/null/unidades-negocio". getCentrosCostoSucursal below behaves the same way.
	 */
	@Override
	public List<SucursalUnidadNegocioTO> getUnidadesNegocioSucursal(final Integer idSucursal) {
		return this.getList(url + "sucursales/" + idSucursal + "/unidades-negocio",
				new ParameterizedTypeReference<List<SucursalUnidadNegocioTO>>() {
		});
	}

	@Override
	public List<SucursalCentroCostoTO> getCentrosCostoSucursal(final Integer idSucursal) {
		return this.getList(url + "sucursales/" + idSucursal + "/centros-costo",
				new ParameterizedTypeReference<List<SucursalCentroCostoTO>>() {
		});
	}

	@Override
	public EmpresaParametrosTO getlogotipoEmpresa() {
		return this.get(url + "empresa/logotipo", EmpresaParametrosTO.class);
	}

	/**
	 * Shares the "empresa/logotipo" path with getlogotipoEmpresa. Reading and saving differ only
	 * in using get versus post.
	 */
	public ResultadoWS savelogotipoEmpresa(final EmpresaParametrosTO empresaParametro) {
		return this.post(url + "empresa/logotipo", empresaParametro, ResultadoWS.class);
	}

	/**
	 * The only method here that uses put. It sends the full list of regimes as the body.
	 */
	public ResultadoWS actualizarComplementos(final List<RegimenFiscalTO> regimenes) {
		return put(url + "complementos", regimenes, ResultadoWS.class);
	}

	/**
	 * Both ids go into the path in a fixed order. sucursalId 3 and idMoneda 1 request
	 * "cuentas-banco/default/3/1".
	 */
	@Override
	public CuentaPagoTO getCuentaBancoDefault(final int sucursalId, final int idMoneda) {
		return this.get(url + "cuentas-banco/default/" + sucursalId + "/" + idMoneda, CuentaPagoTO.class);
	}

	@Override
	public ResultadoWS saveCertificado(final CertificadoTO to) {
		return this.post(url + "certificados", to, ResultadoWS.class);
	}

	@Override
	public List<CertificadoTO> getCertificadosConVigencia() {
		return this.getList(url + "certificados/vigentes", new ParameterizedTypeReference<List<CertificadoTO>>() {
		});
	}

	@Override
	public EmpresaTO getEmpresaConfiguracion() {
		return this.get(url + "empresa-conf", EmpresaTO.class);
	}

	/**
	 * Reads from the same "empresa" path that saveEmpresaConfiguracion posts to, but returns an
	 * EmpresaEdicionVO. getEmpresaConfiguracion reads "empresa-conf" instead.
	 */
	public EmpresaEdicionVO getEmpresaEdicion() {
		return this.get(url + "empresa", EmpresaEdicionVO.class);
	}

	@Override
	public ResultadoWS saveEmpresaConfiguracion(EmpresaSave entidad) {
		return this.post(url + "empresa", entidad, ResultadoWS.class);
	}

	@Override
	public List<RegimenFiscalTO> getRegimenes() {
		return this.getList(url + "regimenes", new ParameterizedTypeReference<List<RegimenFiscalTO>>() {
		});
	}

	/**
	 * The boolean becomes a query parameter. isFisica set to true requests
	 * "regimenes-persona?isFisica=true".
	 */
	@Override
	public List<RegimenFiscalTO> getRegimenesByTipoPersona(boolean isFisica) {
		return this.getList(url + "regimenes-persona?isFisica=" + (isFisica ? "true" : "false"),
				new ParameterizedTypeReference<List<RegimenFiscalTO>>() {
		});
	}

	@Override
	public List<ContactoTO> getContactosEmpresa() {
		return this.getList(url + "contactos", new ParameterizedTypeReference<List<ContactoTO>>() {
		});
	}

	/**
	 * The enum text comes first, then the entity id. A type whose text is C with entity 7 requests
	 * "contactos/C/7".
	 */
	@Override
	public List<ContactoTO> getContactosByTipo(TipoContacto tipoContacto, int entidadId) {
		return this.getList(url + "contactos/" + tipoContacto + "/" + entidadId, new ParameterizedTypeReference<List<ContactoTO>>() {
		});
	}

	@Override
	public ResultadoWS saveContacto(ContactoTO contactoTO) {
		return this.post(url + "contactos", contactoTO, ResultadoWS.class);
	}

	/**
	 * Company-wide complements, as opposed to getComplementosEmpresa under "empresa/complementos".
	 * actualizarComplementos writes to this same "complementos" path.
	 */
	public List<ComplementoVO> getComplementos() {
		return this.getList(url + "complementos", new ParameterizedTypeReference<List<ComplementoVO>>() {
		});
	}

	public List<ComplementoVO> getComplementosEmpresa() {
		return this.getList(url + "empresa/complementos", new ParameterizedTypeReference<List<ComplementoVO>>() {
		});
	}

	/**
	 * The filter is a SucursalTO whose populated fields are posted as the body.
	 */
	@Override
	public List<SucursalTO> searchSucursales(SucursalTO entidad) {
		return this.postList(url + "sucursales/search", entidad, new ParameterizedTypeReference<List<SucursalTO>>() {
		});
	}

	@Override
	public List<SucursalTO> getSucursalesEmpresa() {
		return this.getList(url + "sucursales", new ParameterizedTypeReference<List<SucursalTO>>() {
		});
	}

	@Override
	public List<SucursalTO> getSucursalesPermitidas() {
		return this.getList(url + "sucursales/permitidas", new ParameterizedTypeReference<List<SucursalTO>>() {
		});
	}

	/**
	 * Same list type as getSucursalesPermitidas, but scoped to the given user id instead of the
	 * default scope.
	 */
	@Override
	public List<SucursalTO> getSucursalesPermitidasPorUsurio(int usuarioId) {
		return this.getList(url + "sucursales/permitidas/usuario/" + usuarioId, new ParameterizedTypeReference<List<SucursalTO>>() {
		});
	}

	@Override
	public ResultadoWS saveSucursalEmpresa(SucursalSave sucursal) {
		return this.post(url + "sucursales", sucursal, ResultadoWS.class);
	}

	@Override
	public List<CSClaveProdServTipoVO> getTiposClaveProdServ() {
		return this.getList(url + "claves-sat/tipos", new ParameterizedTypeReference<List<CSClaveProdServTipoVO>>() {
		});
	}

	/**
	 * Like the grupos, clases and search lookups below, this posts a filter object of the same
	 * type it returns, and the server decides which fields apply.
	 */
	@Override
	public List<CSClaveProdServDivisionVO> getDivisionesClaveProdServ(CSClaveProdServDivisionVO filtro) {
		return this.postList(url + "claves-sat/divisiones", filtro, new ParameterizedTypeReference<List<CSClaveProdServDivisionVO>>() {
		});
	}

	@Override
	public List<CSClaveProdServGrupoVO> getGrupoClaveProdServ(CSClaveProdServGrupoVO filtro) {
		return this.postList(url + "claves-sat/grupos", filtro, new ParameterizedTypeReference<List<CSClaveProdServGrupoVO>>() {
		});
	}

	@Override
	public List<CSClaveProdServClaseVO> getClaseClaveProdServ(CSClaveProdServClaseVO filtro) {
		return this.postList(url + "claves-sat/clases", filtro, new ParameterizedTypeReference<List<CSClaveProdServClaseVO>>() {
		});
	}

	@Override
	public List<CSClaveProdServVO> getCodigosClaveProdServ(CSClaveProdServVO filtro) {
		return this.postList(url + "claves-sat/search", filtro, new ParameterizedTypeReference<List<CSClaveProdServVO>>() {
		});
	}

	/**
	 * The list is wrapped in a CSClaveProdServSave rather than posted bare.
	 * deleteCodigosClaveProdServ uses the same wrapper and path.
	 */
	@Override
	public ResultadoWS saveCodigosClaveProdServ(List<CSClaveProdServVO> codigos) {
		CSClaveProdServSave vo = new CSClaveProdServSave();
		vo.setCodigos(codigos);
		return this.post(url + "claves-sat", vo, ResultadoWS.class);
	}

	@Override
	public List<CSClaveProdServVO> getCodigosClaveProdServCliente() {
		return this.getList(url + "claves-sat/cliente", new ParameterizedTypeReference<List<CSClaveProdServVO>>() {
		});
	}

	/**
	 * Overloads the no-argument version on the same "claves-sat/cliente" path. This one posts a
	 * filter; the other performs a plain get.
	 */
	public List<CSClaveProdServVO> getCodigosClaveProdServCliente(CSClaveProdServTO filtro) {
		return this.postList(url + "claves-sat/cliente", filtro, new ParameterizedTypeReference<List<CSClaveProdServVO>>() {
		});
	}

	/**
	 * A delete that carries a request body. The codes to remove travel in the wrapper, not in the
	 * path.
	 */
	@Override
	public ResultadoWS deleteCodigosClaveProdServ(List<CSClaveProdServVO> codigos) {
		CSClaveProdServSave vo = new CSClaveProdServSave();
		vo.setCodigos(codigos);
		return this.delete(url + "claves-sat", vo, ResultadoWS.class);
	}

	@Override
	public List<UnidadTO> getUnidadesSAT() {
		return this.getList(url + "unidades-sat", new ParameterizedTypeReference<List<UnidadTO>>() {
		});
	}

	/**
	 * The units are sent inside an UnidadesMedidaWO wrapper. Reading goes through getUnidadesSAT
	 * on a different path.
	 */
	@Override
	public ResultadoWS insertUnidades(List<UnidadTO> unidades) {
		UnidadesMedidaWO wrap = new UnidadesMedidaWO();
		wrap.setUnidades(unidades);
		return this.post(url + "unidades", wrap, ResultadoWS.class);
	}

	@Override
	public ResultadoWS saveSerie(FolioVO entidad) {
		return this.post(url + "series", entidad, ResultadoWS.class);
	}

	/**
	 * Only the folio id is used, taken from entidad.getidFolio(). A null entidad throws a
	 * NullPointerException before any request is made.
	 */
	@Override
	public ResultadoWS deleteSerie(FolioTO entidad) {
		return this.delete(url + "series/" + entidad.getidFolio(), null, ResultadoWS.class);
	}

	@Override
	public List<FolioTO> searchSeries(FiltroFolioTO filtro) {
		return this.postList(url + "series/search", filtro, new ParameterizedTypeReference<List<FolioTO>>() {
		});
	}

	/**
	 * saveSerie posts a FolioVO, while searchSeries returns FolioTO items, so the search result
	 * does not share this method's return type.
	 */
	@Override
	public FolioVO getSerieById(int folioId) {
		return this.get(url + "series/" + folioId, FolioVO.class);
	}

	/**
	 * Unlike the product-key save, the list is posted directly without a wrapper object.
	 */
	@Override
	public ResultadoWS insertMasivoPolitcas(List<Politica> politicas) {
		return this.post(url + "politicas/masivo", politicas, ResultadoWS.class);
	}

	@Override
	public ResultadoWS borrarPolitica(int politicaId) {
		return this.delete(url + "politicas/" + politicaId, null, ResultadoWS.class);
	}

	/**
	 * Enabling and disabling are both posts with no body. The action is named by the last path
	 * segment.
	 */
	@Override
	public ResultadoWS habilitarPolitica(int politicaId) {
		return this.post(url + "politicas/" + politicaId + "/habilitar", null, ResultadoWS.class);
	}

	@Override
	public ResultadoWS deshabilitarPolitica(int politicaId) {
		return this.post(url + "politicas/" + politicaId + "/deshabilitar", null, ResultadoWS.class);
	}

	@Override
	public List<PoliticaTO> searchPoliticas(FiltroPoliticaVO filtro) {
		return this.postList(url + "politicas/search", filtro, new ParameterizedTypeReference<List<PoliticaTO>>() {
		});
	}

	@Override
	public List<PoliticaGrupoAsignacionTO> getRelacionsByPolitica(int politicaId) {
		return this.getList(url + "politicas/relaciones/" + politicaId, new ParameterizedTypeReference<List<PoliticaGrupoAsignacionTO>>() {
		});
	}

	@Override
	public UsuarioAdminTO getUsuarioById(int id) {
		return this.get(url + "usuarios/" + id, UsuarioAdminTO.class);
	}

	@Override
	public List<CuentaPagoTO> getCuentasPagoByFiltro(CuentaPagoTO filtro) {
		return this.postList(url + "cuentas-pago/search", filtro, new ParameterizedTypeReference<List<CuentaPagoTO>>() {
		});
	}

	@Override
	public List<UsuarioAdminTO> getUsuariosActivos() {
		return this.getList(url + "usuarios/activos", new ParameterizedTypeReference<List<UsuarioAdminTO>>() {
		});
	}

	/**
	 * The helper returns a map keyed by Integer rather than a list. getUsuariosActivos returns a
	 * list.
	 */
	@Override
	public Map<Integer, UsuarioAdminTO> getUsuariosTodos() {
		return this.getMap(url + "usuarios", new ParameterizedTypeReference<Map<Integer, UsuarioAdminTO>>() {
		});
	}

	@Override
	public ResultadoWS insertaUsuarioSimple(UsuarioAdminTO usuarioAdminTO) {
		return this.post(url + "usuario/simple", usuarioAdminTO, ResultadoWS.class);
	}

	@Override
	public ResultadoWS saveUsuario(UsuarioSave usuario) {
		return this.post(url + "usuarios", usuario, ResultadoWS.class);
	}

	/**
	 * This, actualizaPassword and actualizaClaveCorta each post the whole UsuarioAdminTO to their
	 * own "usuarios/..." subpath. The subpath decides which field the server applies.
	 */
	@Override
	public ResultadoWS actualizaNombre(UsuarioAdminTO usuario) {
		return this.post(url + "usuarios/nombre", usuario, ResultadoWS.class);
	}

	@Override
	public ResultadoWS actualizaPassword(UsuarioAdminTO usuario) {
		return this.post(url + "usuarios/password", usuario, ResultadoWS.class);
	}

	@Override
	public ResultadoWS actualizaClaveCorta(UsuarioAdminTO usuario) {
		return this.post(url + "usuarios/clave-corta", usuario, ResultadoWS.class);
	}

	/**
	 * Deletes by id in the path with a null body. deleteRol, by contrast, sends the whole Rol as
	 * the body.
	 */
	@Override
	public ResultadoWS deleteUsuario(int usuarioId) {
		return this.delete(url + "usuarios/" + usuarioId, null, ResultadoWS.class);
	}

	@Override
	public List<UsuarioAdminTO> searchUsuarios(UsuarioAdminTO filtro) {
		return this.postList(url + "usuarios/search", filtro, new ParameterizedTypeReference<List<UsuarioAdminTO>>() {
		});
	}

	@Override
	public List<RolTO> getRoles() {
		return this.getList(url + "roles", new ParameterizedTypeReference<List<RolTO>>() {
		});
	}

	@Override
	public List<RolTO> getRolesByUsuario(int usuarioId) {
		return this.getList(url + "usuario/" + usuarioId + "/roles", new ParameterizedTypeReference<List<RolTO>>() {
		});
	}

	public List<Rol> getRolesFull() {
		return this.getList(url + "roles/full", new ParameterizedTypeReference<List<Rol>>() {
		});
	}

	/**
	 * Returns a map from an Integer key to a set of strings, read through getMap.
	 */
	public Map<Integer, Set<String>> getRolesUsuarios() {
		return this.getMap(url + "roles/usuarios", new ParameterizedTypeReference<Map<Integer, Set<String>>>() {
		});
	}

	@Override
	public ResultadoWS insertWorkflowSchema(ApprovalSchema schema) {
		return this.post(url + "aprobaciones", schema, ResultadoWS.class);
	}

	/**
	 * Schema ids are long here, unlike the int ids used elsewhere in this class.
	 */
	@Override
	public ResultadoWS deleteWorkflowSchema(long schema) {
		return this.delete(url + "aprobaciones/" + schema, null, ResultadoWS.class);
	}

	/**
	 * The tipo is a plain int, so it appears as a number in the path.
	 */
	@Override
	public List<ApprovalSchema> searchSchemas(int tipo) {
		return this.getList(url + "aprobaciones/tipo/" + tipo, new ParameterizedTypeReference<List<ApprovalSchema>>() {
		});
	}

	@Override
	public List<ZonaTO> getZonas() {
		return getList(url + "zonas", new ParameterizedTypeReference<List<ZonaTO>>() {
		});
	}

	@Override
	public ResultadoWS saveZona(ZonaTO tipo) {
		return post(url + "zonas", tipo, ResultadoWS.class);
	}

	@Override
	public List<GiroComercial> getGiros() {
		return getList(url + "giros", new ParameterizedTypeReference<List<GiroComercial>>() {
		});
	}

	@Override
	public ResultadoWS saveGiro(GiroComercial to) {
		return post(url + "giros", to, ResultadoWS.class);
	}

	@Override
	public ResultadoWS saveMarca(MarcaComercial to) {
		return post(url + "marcas", to, ResultadoWS.class);
	}

	@Override
	public ResultadoWS saveGrupoVendedor(GrupoVendedor to) {
		return post(url + "grupos-vendedor", to, ResultadoWS.class);
	}

	@Override
	public ResultadoWS saveTipoVendedor(TipoVendedorTO to) {
		return post(url + "tipos-vendedor", to, ResultadoWS.class);
	}

	@Override
	public List<ClienteBase> getCorporativos() {
		return getList(url + "corporativos", new ParameterizedTypeReference<List<ClienteBase>>() {
		});
	}

	@Override
	public ResultadoWS saveFormatoImpresion(FormatoImpresion to) {
		return post(url + "formatos-impresion", to, ResultadoWS.class);
	}

	@Override
	public List<FormatoImpresion> getFormatosImpresion() {
		return getList(url + "formatos-impresion", new ParameterizedTypeReference<List<FormatoImpresion>>() {
		});
	}

	/**
	 * Overloaded by enum below. getFormatoImpresionById and getFormatoImpresionByTipo build these
	 * same two paths.
	 */
	public FormatoImpresion getFormatoImpresion(int id) {
		return get(url + "formatos-impresion/" + id, FormatoImpresion.class);
	}

	public FormatoImpresion getFormatoImpresion(TipoFormatoImpresion tipoFormatoImpresion) {
		return get(url + "formatos-impresion/tipo/" + tipoFormatoImpresion, FormatoImpresion.class);
	}

	@Override
	public ResultadoWS deleteFormatoImpresion(int id) {
		return delete(url + "formatos-impresion/" + id, null, ResultadoWS.class);
	}

	public FormatosEmailComprobanteTO getFormatoEmailById(int id) {
		return get(url + "formatos-email/" + id, FormatosEmailComprobanteTO.class);
	}

	@Override
	public FormatosEmailComprobanteTO getFormatoEmailByTipo(FormatosEmail tipo) {
		return get(url + "formatos-email/tipo/" + tipo, FormatosEmailComprobanteTO.class);
	}

	@Override
	public ResultadoWS saveFormatoEmail(FormatosEmailComprobanteTO to) {
		return post(url + "formatos-email", to, ResultadoWS.class);
	}

	@Override
	public List<Reporte> getReportes() {
		return this.getList(url + "reportes", new ParameterizedTypeReference<List<Reporte>>() {
		});
	}

	@Override
	public List<AuditoriaTO> getAuditorias(FiltroAuditoriaVO filtro) {
		return this.postList(url + "auditorias", filtro, new ParameterizedTypeReference<List<AuditoriaTO>>() {
		});
	}

	/**
	 * The name is wrapped in a StringBody so it travels as a request body instead of as a path
	 * segment.
	 */
	@Override
	public List<Rol> searchRoles(String nombre) {
		StringBody body = new StringBody();
		body.setBody(nombre);
		return postList(url + "roles/search", body, new ParameterizedTypeReference<List<Rol>>() {
		});
	}

	@Override
	public ResultadoWS saveRol(Rol rol) {
		return post(url + "roles", rol, ResultadoWS.class);
	}

	/**
	 * A delete that carries the full Rol as its body. The path alone does not identify the role.
	 */
	@Override
	public ResultadoWS deleteRol(Rol rol) {
		return delete(url + "roles", rol, ResultadoWS.class);
	}

	/**
	 * The path puts documentoId before the type, the reverse of the parameter order. Document 10
	 * of a type whose text is F requests "auditoria/documento/10/tipo/F".
	 */
	@Override
	public List<ProcesoAuditoria> getAuditoriaDocumento(TiposComprobante tipoDocumento, int documentoId) {
		return getList(url + "auditoria/documento/" + documentoId + "/tipo/" + tipoDocumento, new ParameterizedTypeReference<List<ProcesoAuditoria>>() {
		});
	}

	@Override
	public List<ProcesoAuditoria> getAuditoriaPorIdentificador(String identificador) {
		return getList(url + "auditoria/" + identificador, new ParameterizedTypeReference<List<ProcesoAuditoria>>() {
		});
	}

	/**
	 * The result map is keyed by the ConfiguracionUsuario enum. The save and delete methods below
	 * share this path and differ in helper.
	 */
	@Override
	public Map<ConfiguracionUsuario, String> getConfiguracionesUsuario() {
		return getMap(url + "configuraciones-usuario", new ParameterizedTypeReference<Map<ConfiguracionUsuario, String>>() {
		});
	}

	@Override
	public ResultadoWS saveConfiguracionUsuario(ConfiguracionUsuarioTO to) {
		return post(url + "configuraciones-usuario", to, ResultadoWS.class);
	}

	@Override
	public ResultadoWS deleteConfiguracionUsuario(ConfiguracionUsuarioTO to) {
		return delete(url + "configuraciones-usuario", to, ResultadoWS.class);
	}

	@Override
	public ResultadoWS deleteSucursalEmpresa(SucursalSave entidad) {
		return delete(url + "sucursales", entidad, ResultadoWS.class);
	}

	/**
	 * This and the other "monedas-admin" methods make no SessionHelper call, unlike getMonedas.
	 */
	public List<MonedaTO> getMonedasAdmin() {
		return getList(url + "monedas-admin", new ParameterizedTypeReference<List<MonedaTO>>() {
		});
	}

	public ResultadoWS saveMoneda(MonedaTO monedaTO) {
		return post(url + "monedas-admin", monedaTO, ResultadoWS.class);
	}

	public List<MonedaTO> searchMonedas(MonedaTO monedaTO) {
		return postList(url + "monedas-admin/search", monedaTO, new ParameterizedTypeReference<List<MonedaTO>>() {
		});
	}

	public ResultadoWS deleteMoneda(int id) {
		return delete(url + "monedas-admin/" + id, null, ResultadoWS.class);
	}

	/**
	 * The month-list variants differ only in their path. Note that the full list uses
	 * "meses/completos", not a "reporte" subpath.
	 */
	public List<MesReporte> getListaMesCortoSimple() {
		return getList(url + "meses/simple/corto", new ParameterizedTypeReference<List<MesReporte>>() {
		});
	}

	public List<MesReporte> getListaMesLargoSimple() {
		return getList(url + "meses/simple/largo", new ParameterizedTypeReference<List<MesReporte>>() {
		});
	}

	public List<MesReporte> getListaMesCortoReporte() {
		return getList(url + "meses/reporte/corto", new ParameterizedTypeReference<List<MesReporte>>() {
		});
	}

	public List<MesReporte> getListaMesLargoReporte() {
		return getList(url + "meses/reporte/largo", new ParameterizedTypeReference<List<MesReporte>>() {
		});
	}

	public List<MesReporte> getListaMesLargoFull() {
		return getList(url + "meses/completos", new ParameterizedTypeReference<List<MesReporte>>() {
		});
	}

	public List<MesReporte> getListaMesLargoPeriodosAjuste() {
		return getList(url + "meses/reporte/ajuste", new ParameterizedTypeReference<List<MesReporte>>() {
		});
	}

	/**
	 * Posts the same EmpresaSave type as saveEmpresaConfiguracion, but to "empresa/only".
	 */
	public ResultadoWS saveEmpresaConfiguracionesOnly(EmpresaSave empresaSave) {
		return post(url + "empresa/only", empresaSave, ResultadoWS.class);
	}

	/**
	 * The filter text goes straight into the path. An empty filter gives a path ending in
	 * "empresas/".
	 */
	public List<EmpresaTO> getEmpresasSuperUsuario(String filtro) {
		return getList(url + "empresas/" + filtro, new ParameterizedTypeReference<List<EmpresaTO>>() {
		});
	}

	public List<CertificadoTO> searchCertificados(CertificadoTO to) {
		return postList(url + "certificados/search", to, new ParameterizedTypeReference<List<CertificadoTO>>() {
		});
	}

	public ResultadoWS deleteCertificado(Integer id) {
		return delete(url + "certificados/" + id, null, ResultadoWS.class);
	}

	/**
	 * Posts the certificate data to "generacert-cancel", which sits directly under the base path
	 * rather than under "certificados".
	 */
	public ResultadoWS generaCertificadosCancelacion(CertificadoTO to) {
		return post(url + "generacert-cancel", to, ResultadoWS.class);
	}

	/**
	 * This, saveEstado and saveMunicipio post to plural paths ("paises", "estados", "municipios"),
	 * while the single reads use singular ones.
	 */
	@Override
	public ResultadoWS savePais(PaisTO to) {
		return post(url + "paises", to, ResultadoWS.class);
	}

	public ResultadoWS deletePais(Integer id) {
		return null;
	}

	@Override
	public ResultadoWS saveEstado(EstadoTO to) {
		return post(url + "estados", to, ResultadoWS.class);
	}

	public ResultadoWS deleteEstado(Integer id) {
		return null;
	}

	@Override
	public ResultadoWS saveMunicipio(MunicipioTO to) {
		return post(url + "municipios", to, ResultadoWS.class);
	}

	public ResultadoWS deleteMunicipio(Integer id) {
		return null;
	}

	@Override
	public List<ClienteExportacionVO> getClientesExportacion(ClienteTO clienteTO) {
		return postList(url + "clientes/exportacion", clienteTO, new ParameterizedTypeReference<List<ClienteExportacionVO>>() {
		});
	}

	/**
	 * Changes the caller's filter in place. An empty postal code is replaced with "VACIO" before
	 * posting, so afterwards the caller's object holds "VACIO". A null code throws a
	 * NullPointerException at isEmpty.
	 */
	@Override
	public List<CodigoPostalVO> getCodigosPostales(CodigoPostalVO filtro) {
		if (filtro.getCodigoPostal().isEmpty())
			filtro.setCodigoPostal("VACIO");
		return postList(url + "codigos-postales", filtro, new ParameterizedTypeReference<List<CodigoPostalVO>>() {
		});
	}

	/**
	 * The list of addresses is posted as the body, and the user id goes in the path.
	 */
	public ResultadoWS mandarEmailUsuario(Integer idUsuario, List<String> direcciones) {
		return post(url + "usuarios/" + idUsuario + "/email", direcciones, ResultadoWS.class);
	}

	/**
	 * A post with no body. The user id in the path is the only input.
	 */
	public ResultadoWS resetPasswordByIdUsuario(Integer idUsuario) {
		return post(url + "usuarios/" + idUsuario + "/reset", null, ResultadoWS.class);
	}

	/**
	 * The company id selects the path, and the user object, posted as the body, carries the
	 * permissions.
	 */
	public ResultadoWS actualizarPermisosUsuario(Integer idEmpresa, UsuarioAdminTO usuario) {
		return post(url + "empresas/" + idEmpresa + "/modulos", usuario, ResultadoWS.class);
	}

	/**
	 * Both ids are nested in the path, for example company 2 and user 8 give
	 * "empresas/2/usuarios/8/modulos". getModulosVigentesEmpresa drops the user segment.
	 */
	public List<ModuloTO> getModulosVigentesUsuario(int idEmpresa, int idUsuario) {
		return getList(url + "empresas/" + idEmpresa + "/usuarios/" + idUsuario + "/modulos", new ParameterizedTypeReference<List<ModuloTO>>() {
		});
	}

	public List<ModuloTO> getModulosVigentesEmpresa(int idEmpresa) {
		return getList(url + "empresas/" + idEmpresa + "/modulos", new ParameterizedTypeReference<List<ModuloTO>>() {
		});
	}

	/**
	 * This and getExportaciones return generic Tupla items from "catalogo/..." paths. getUsosTodos
	 * uses the same prefix with its own type.
	 */
	public List<Tupla> getObjetoDeImpuestos() {
		return getList(url + "catalogo/objetoDeImpuesto", new ParameterizedTypeReference<List<Tupla>>() {
		});
	}

	@Override
	public List<UsoCfdTO> getUsosTodos() {
		return getList(url + "catalogo/usos-cfdi", new ParameterizedTypeReference<List<UsoCfdTO>>() {
		});
	}

	public List<Tupla> getExportaciones() {
		return getList(url + "catalogo/exportaciones", new ParameterizedTypeReference<List<Tupla>>() {
		});
	}

	/**
	 * Builds exactly the path of getFormatoImpresion(int). The tipo variant below likewise matches
	 * getFormatoImpresion(TipoFormatoImpresion).
	 */
	public FormatoImpresion getFormatoImpresionById(int id) {
		return get(url + "formatos-impresion/" + id, FormatoImpresion.class);
	}

	public FormatoImpresion getFormatoImpresionByTipo(TipoFormatoImpresion tipo) {
		return get(url + "formatos-impresion/tipo/" + tipo, FormatoImpresion.class);
	}

	/**
	 * The path places tipoPadre before idPadre, the reverse of the parameter order. idPadre 4 with
	 * tipoPadre 2 requests "anexos/2/4".
	 */
	@Override
	public List<AnexoGenericoTO> getAnexos(Integer idPadre, Integer tipoPadre) {
		return getList(url + "anexos/" + tipoPadre + "/" + idPadre, new ParameterizedTypeReference<List<AnexoGenericoTO>>() {
		});
	}

	@Override
	public ResultadoWS saveAnexo(AnexoGenericoTO anexoGenericoTO) {
		return post(url + "anexos", anexoGenericoTO, ResultadoWS.class);
	}

	/**
	 * The attachment object is sent as the body of the delete rather than being identified by id
	 * in the path.
	 */
	@Override
	public ResultadoWS deleteAnexo(AnexoGenericoTO anexoGenericoTO) {
		return (delete(url + "anexos", anexoGenericoTO, ResultadoWS.class));
	}

	@Override
	public List<ReporteTO> getCatalogoReportes() {
		return getList(url + "catalogo-reportes", new ParameterizedTypeReference<List<ReporteTO>>() {
		});
	}

	public List<ReporteTO> getCatalogoReportesPersonalizados() {
		return getList(url + "catalogo-reportes-personalizados", new ParameterizedTypeReference<List<ReporteTO>>() {
		});
	}

	/**
	 * Reading and saving share one path built from the enum text and parent id. The save posts the
	 * whole relation list as the body.
	 */
	@Override
	public List<ReporteRelacionTO> getReportesRelacionadosByTipoYPadre(TipoReporteRelacion tipo, int idPadre) {
		return getList(url + "reportes-relacionados/" + tipo + "/" + idPadre, new ParameterizedTypeReference<List<ReporteRelacionTO>>() {
		});
	}

	@Override
	public ResultadoWS saveReportesRelacionados(TipoReporteRelacion tipo, int idPadre, List<ReporteRelacionTO> relaciones) {
		return post(url + "reportes-relacionados/" + tipo + "/" + idPadre, relaciones, ResultadoWS.class);
	}

	public List<FuenteComercial> getFuentes() {
		return getList(url + "fuentes", new ParameterizedTypeReference<List<FuenteComercial>>() {
		});
	}

	@Override
	public ResultadoWS saveFuente(FuenteComercial to) {
		return post(url + "fuentes", to, ResultadoWS.class);
	}

	/**
	 * Performs two steps: it fetches a storage path string from the server, then builds a
	 * StorageRequest for it in the REPORTS repository through DownloadHelper.
	 */
	public StorageRequest getLogo() {
		String path = get(url + "logo", String.class);
		return DownloadHelper.armaRequestFullPath(Repository.REPORTS, path);
	}

	/**
	 * The branch id goes in the path, and the folio template is posted as the body.
	 */
	public ResultadoWS generarSerieServiciosSucursal(FolioTO folioTO, int sucursalId) {
		return post(url + "sucursales/" + sucursalId + "/folio-servicios-generar", folioTO, ResultadoWS.class);
	}
}
