/*
 * Reads, edits and initializes a company (empresa) together with its linked data: contacts,
 * payment accounts, address catalogs, fiscal regimes and their complements, distribution centers,
 * report headers, payroll employer data and the accounting firm (despacho) record. Each method
 * builds its collaborators as locals, so the only shared state is the EmpresaBL and GeneralUtils
 * held in fields. Reads take the company id from the DBSessionTO. Writes run as chains of steps
 * that each return a ResultadoWS, where resultado 0 is turned into an exception so one catch logs
 * it and reports the failure. agregarComplementos enriches regime lists on the read paths, and
 * actualizarComplementos writes them back on update.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp;

import com.obvivia.facturable.admin.bl.UsuarioBL;
import com.obvivia.facturable.admin.blImp.ClienteBLImp;
import com.obvivia.facturable.admin.blImp.ParcheDbBLImp;
import com.obvivia.facturable.admin.blImp.UsuarioBLImp;
import com.obvivia.facturable.admin.enums.TipoParche;
import com.obvivia.facturable.admin.to.ParcheDbTO;
import com.obvivia.facturable.admin.to.UsuarioAdminTO;
import com.obvivia.facturable.comprobantes.cfdi.enums.Complemento;
import com.obvivia.facturable.comprobantesFiscales.bl.CentroDistribucionBL;
import com.obvivia.facturable.comprobantesFiscales.bl.EmpresaFullBL;
import com.obvivia.facturable.comprobantesFiscales.bl.complemento.ComplementoBl;
import com.obvivia.facturable.comprobantesFiscales.bl.complemento.ConfiguracionComplementoBl;
import com.obvivia.facturable.comprobantesFiscales.bl.complemento.RegimenFiscalComplementoBl;
import com.obvivia.facturable.comprobantesFiscales.blImp.complemento.ComplementoBlImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.complemento.ConfiguracionComplementoBlImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.complemento.RegimenFiscalComplementoBlImp;
import com.obvivia.facturable.comprobantesFiscales.dao.CatalogoComprobanteDAO;
import com.obvivia.facturable.comprobantesFiscales.daoImp.CatalogoComprobanteDAOImp;
import com.obvivia.facturable.comprobantesFiscales.enums.complemento.TipoElementoCFDI;
import com.obvivia.facturable.comprobantesFiscales.to.CentroDistribucionTO;
import com.obvivia.facturable.comprobantesFiscales.utilities.RFCUtil;
import com.obvivia.facturable.comprobantesFiscales.vo.EmpresaEdicionVO;
import com.obvivia.facturable.comprobantesFiscales.vo.EmpresaVO;
import com.obvivia.facturable.contabilidad.blImp.EjercicioBLImp;
import com.obvivia.facturable.cuentasPago.blimp.CuentaPagoBLImp;
import com.obvivia.facturable.cuentasPago.enums.TipoCuentaPago;
import com.obvivia.facturable.cuentasPago.to.CuentaPagoTO;
import com.obvivia.facturable.cuentasPago.vo.CuentaPagoVO;
import com.obvivia.facturable.despacho.bl.DespachoBl;
import com.obvivia.facturable.despacho.blImp.DespachoBLImp;
import com.obvivia.facturable.despacho.blImp.EmpresaDespachoBLImp;
import com.obvivia.facturable.despacho.to.DespachoTO;
import com.obvivia.facturable.despacho.to.EmpresaDespachoTO;
import com.obvivia.facturable.empresa.bl.ConfigImpuestoEmpresaBL;
import com.obvivia.facturable.empresa.bl.ContactoBL;
import com.obvivia.facturable.empresa.bl.EmpresaBL;
import com.obvivia.facturable.empresa.bl.EstadoBL;
import com.obvivia.facturable.empresa.bl.MunicipioBL;
import com.obvivia.facturable.empresa.bl.PaisBL;
import com.obvivia.facturable.empresa.bl.ParametrosConexionBL;
import com.obvivia.facturable.empresa.bl.RegimenFiscalBl;
import com.obvivia.facturable.empresa.bl.SucursalBL;
import com.obvivia.facturable.empresa.blimp.ConfigImpuestoEmpresaBLImp;
import com.obvivia.facturable.empresa.blimp.ContactoBLImp;
import com.obvivia.facturable.empresa.blimp.EmpresaBLImp;
import com.obvivia.facturable.empresa.blimp.EmpresaReporteAdminBLImp;
import com.obvivia.facturable.empresa.blimp.EmpresaReporteBLImp;
import com.obvivia.facturable.empresa.blimp.EstadoBLImp;
import com.obvivia.facturable.empresa.blimp.MunicipioBLImp;
import com.obvivia.facturable.empresa.blimp.PaisBLImp;
import com.obvivia.facturable.empresa.blimp.ParametrosConexionBLImp;
import com.obvivia.facturable.empresa.blimp.RegimenFiscalBLImp;
import com.obvivia.facturable.empresa.blimp.SucursalBLImp;
import com.obvivia.facturable.empresa.dao.RegimenFiscalDAO;
import com.obvivia.facturable.empresa.daoimp.RegimenFiscalDAOImp;
import com.obvivia.facturable.empresa.enums.TipoContacto;
import com.obvivia.facturable.empresa.to.ConfiguracionComplementoTO;
import com.obvivia.facturable.empresa.to.ContactoTO;
import com.obvivia.facturable.empresa.to.EmpresaReporteAdminTO;
import com.obvivia.facturable.empresa.to.EmpresaReporteTO;
import com.obvivia.facturable.empresa.to.EmpresaTO;
import com.obvivia.facturable.empresa.to.EstadoTO;
import com.obvivia.facturable.empresa.to.MunicipioTO;
import com.obvivia.facturable.empresa.to.PaisTO;
import com.obvivia.facturable.empresa.to.RegimenFiscalComplementoTO;
import com.obvivia.facturable.empresa.to.RegimenFiscalTO;
import com.obvivia.facturable.empresa.vo.ComplementoVO;
import com.obvivia.facturable.empresa.vo.RegimenPorPersonaVO;
import com.obvivia.facturable.inboxes.blImp.FacturableInboxBLImp;
import com.obvivia.facturable.inboxes.to.FacturableInboxTO;
import com.obvivia.facturable.nomina.bl.ConfiguracionPatronBL;
import com.obvivia.facturable.nomina.blImp.ConfiguracionPatronBLImp;
import com.obvivia.facturable.nomina.blImp.PatronBLImp;
import com.obvivia.facturable.nomina.to.PatronTO;
import com.obvivia.facturable.resouceBundle.AdministratorBundle;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.resouceBundle.DespachoBundle;
import com.obvivia.facturable.toolkit.enums.TipoUsuarioAdmin;
import com.obvivia.facturable.toolkit.enums.VersionCatalogo;
import com.obvivia.facturable.toolkit.remote.LambdaClient;
import com.obvivia.facturable.toolkit.remote.ScriptRunnerRequest;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;
import com.obvivia.facturable.toolkit.utilities.StringGenerator;
import com.obvivia.facturable.utils.scripts.ExternalScript;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps no per-call data in fields; each call gets its target company from the session or from an
 * explicit id argument.
 */
public class EmpresaFullBlImp implements EmpresaFullBL {
	
	private GeneralUtils generalUtils = new GeneralUtils();
	/**
	 * Shared by most methods; actualizarDatosDespacho builds its own local EmpresaBL instead of
	 * using this one.
	 */
	private EmpresaBL empresaBl = new EmpresaBLImp();

	private static final Logger logger = LoggerFactory.getLogger( EmpresaFullBlImp.class );

	@Override
	public EmpresaVO getEmpresasById(EmpresaVO empresaVO, DBSessionTO session) {
		
		CatalogoComprobanteDAO comprobanteDAO = new CatalogoComprobanteDAOImp();
		CentroDistribucionBL centroBL = new CentroDistribucionBLImp();
		EmpresaTO empresa = empresaBl.getEmpresaById(session.getIdEmpresa());
		EmpresaVO resultado = new EmpresaVO();
		resultado.setIdEmpresa(empresa.getIdEmpresa());
		resultado.setRazonSocial(empresa.getRazonSocial());
		resultado.setCentrosDistribucion(centroBL.getCentroDistribucionByIdCentroDistribucion(session));
		resultado.setComprobantes(comprobanteDAO.getComprobantesByEmpresa(session));
		return resultado;
	}

	@Override
	public EmpresaTO getEmpresasById(DBSessionTO session) {
		return empresaBl.getEmpresaById(session.getIdEmpresa());
	}

	@Override
	public EmpresaEdicionVO getEmpresa(DBSessionTO session) {

		ContactoBL contactoBL = new ContactoBLImp();
		CuentaPagoBLImp cuentaBl = new CuentaPagoBLImp();
		PaisBL paisBL = new PaisBLImp();
		EstadoBL estadoBL = new EstadoBLImp();
		MunicipioBL municipioBL = new MunicipioBLImp();
		ConfigImpuestoEmpresaBL configImpuestoEmpresaBl = new ConfigImpuestoEmpresaBLImp();

		ContactoTO contacto = new ContactoTO();
		EmpresaEdicionVO empresaItem = new EmpresaEdicionVO(empresaBl.getEmpresaById(session.getIdEmpresa()));
		// The contact filter is keyed by the company id plus the EMPRESA type, so only contacts
		// owned by the company match.
		contacto.setId(session.getIdEmpresa());
		contacto.setTipo(TipoContacto.EMPRESA);

		List<ContactoTO> contactos = contactoBL.getContactosById(contacto, session);
		CuentaPagoTO filtro = new CuentaPagoTO();
		filtro.setId(session.getIdEmpresa());
		filtro.setTipo(TipoCuentaPago.EMPRESA);
		List<CuentaPagoVO> cuentas = cuentaBl.getCuentasVO(filtro, session);

		// The address must already hold the country, state and municipality ids copied from the
		// EmpresaTO. They are read here, before the setters below replace them with the full
		// catalog objects.
		PaisTO pais = paisBL.getPaisById(empresaItem.getDireccion().getPais().getidPais(), session);
		EstadoTO estado = estadoBL.getEstadoById(empresaItem.getDireccion().getEstado(), session);
		MunicipioTO municipio = municipioBL.getMunicipioById(empresaItem.getDireccion().getMunicipio(), session);

		empresaItem.setContactos(contactos);
		empresaItem.setCuentasPago(cuentas);
		empresaItem.getDireccion().setPais(pais);
		empresaItem.getDireccion().setEstado(estado);
		empresaItem.getDireccion().setMunicipio(municipio);

		RegimenFiscalBl regimenFiscalBl = new RegimenFiscalBLImp();
		List<RegimenFiscalTO> regimenes = regimenFiscalBl.getByEmpresa(session);
		// Mutates the regime objects in place, so the list attached on the next line already
		// carries its complements.
		agregarComplementos(regimenes, session);
		empresaItem.setRegimenesFiscales(regimenes);
		empresaItem.setConfiguracionesImpuestosRetenidos(configImpuestoEmpresaBl.getImpuestosEmpresaByIdEmpresa(session));

		return empresaItem;
	}

	/**
	 * Attaches ComplementoVO lists to regimes. Two TreeMaps are used: complement rows keyed by
	 * idRegimen and configurations keyed by idComplemento. If the company has no complement rows
	 * at all, the regimes keep whatever complementos they had. Otherwise every regime gets a new
	 * list, which is empty for regimes without rows. Example: map {3:[c7,c9]} with regimes 3 and 5
	 * gives regime 3 two VOs and regime 5 an empty list.
	 */
	public void agregarComplementos(List<RegimenFiscalTO> regimenes, DBSessionTO session) {
		RegimenFiscalComplementoBl regimenFiscalComplementoBl = new RegimenFiscalComplementoBlImp();
		TreeMap<Integer, ArrayList<RegimenFiscalComplementoTO>> complementosPorRegimen = regimenFiscalComplementoBl.getComplementosByEmpresa(session);
		if (!complementosPorRegimen.isEmpty()) {
			// Configurations are fetched only when there is at least one complement to hang them
			// on.
			ConfiguracionComplementoBl configuracionComplementoBl = new ConfiguracionComplementoBlImp();
			TreeMap<Integer, ArrayList<ConfiguracionComplementoTO>> configuracionesPorComplemento = configuracionComplementoBl.getConfiguracionesByEmpresa(session);
			for (RegimenFiscalTO regimen : regimenes) {
				// A fresh list per regime keeps regimes from sharing one list.
				ArrayList<ComplementoVO> complementosVO = new ArrayList<ComplementoVO>();
				if (complementosPorRegimen.containsKey(regimen.getIdRegimen())) {
					ArrayList<RegimenFiscalComplementoTO> complementos = complementosPorRegimen.get(regimen.getIdRegimen());
					for (RegimenFiscalComplementoTO rfcto : complementos) {
						ComplementoVO cvo = new ComplementoVO();
						cvo.setIdRegimen(regimen.getIdRegimen());
						cvo.setIdComplemento(rfcto.getIdComplemento());
						// Every row returned for the company is shown as active; no flag is read
						// from rfcto here.
						cvo.setActivo(true);
						// A complement without configuration rows keeps the ComplementoVO's
						// default configurations.
						if (configuracionesPorComplemento.containsKey(rfcto.getIdComplemento())) {
							cvo.setConfiguraciones(configuracionesPorComplemento.get(rfcto.getIdComplemento()));
						}
						complementosVO.add(cvo);
					}
				}
				regimen.setComplementos(complementosVO);
			}
		}
	}

	@Override
	public EmpresaVO getInfoEmpresaVO(DBSessionTO session) {
		SucursalBL sucursalBL = new SucursalBLImp();
		EmpresaVO empresa = new EmpresaVO();
		empresa.setSucursales(sucursalBL.getSucursalesPermitidas(session));
		return empresa;
	}

	@Override
	public ResultadoWS updateEmpresa(EmpresaEdicionVO empresa, DBSessionTO session) {

		ResultadoWS resultado = new ResultadoWS();
		EmpresaReporteAdminBLImp empresaReporteAdminBL = new EmpresaReporteAdminBLImp();
		EmpresaReporteBLImp empresaReporteBL = new EmpresaReporteBLImp();
		PatronBLImp patronBL = new PatronBLImp();
		PatronTO patron = new PatronTO();
		ConfiguracionPatronBL configuracionPatronBl = new ConfiguracionPatronBLImp();
		ConfigImpuestoEmpresaBL configImpuestoEmpresaBl = new ConfigImpuestoEmpresaBLImp();
		String emailOriginalEmpresa = "";
		try{

			// The stored email is read before anything is written, so it can be put back if the
			// despacho sync rejects the new one.
			emailOriginalEmpresa = empresaBl.getCorreoElectronico(session.getIdEmpresa());
			resultado = empresaBl.updateEmpresa(toEmpresaTO(empresa, session));
			// ResultadoWS uses 0 for failure; the message becomes the exception text and so the
			// returned message.
			if (resultado.getResultado() == 0) {
				throw new Exception(resultado.getMensaje());
			}
			
			// The employer record keyed by the company id takes the registro patronal and RFC from
			// the edited data.
			patron.setIdEmpresa(session.getIdEmpresa());
			patron.setRegistroPatronal(empresa.getRegistroPatronal());
			patron.setRfc(empresa.getRfc());
			resultado = patronBL.updateByEmpresa(patron, session);
			if(resultado.getResultado() == 0) {
				throw new Exception(resultado.getMensaje());
			}
			
			// insertEmpresaInfo catches its own errors and reports them as resultado 0, so they
			// surface through this check.
			resultado = insertEmpresaInfo(empresa,session);
			if (resultado.getResultado() == 0) {
				throw new Exception(resultado.getMensaje());
			}
			
			// Regime ids are collected as strings to select report headers, and each regime's
			// complements are saved along the way. A null or empty regime list leaves this list
			// empty.
			ArrayList<String> regimenes = new ArrayList<String>();
			if(!generalUtils.listIsEmpty(empresa.getRegimenesFiscales())) {
				for(RegimenFiscalTO regimen:empresa.getRegimenesFiscales()) {
					regimenes.add(regimen.getIdRegimen().toString());
					actualizarComplementos(regimen, session);
				}
			}
			
			// Headers come from the admin catalog for the chosen regimes, with catalog V_1_0 and
			// the version string "3.3". Each one is copied into a client-side EmpresaReporteTO
			// before insertion.
			List<EmpresaReporteAdminTO> encabezados = empresaReporteAdminBL.getEmpresaReporte(regimenes, VersionCatalogo.V_1_0, "3.3");
			List<EmpresaReporteTO> encabezadosCliente = new ArrayList<>();
			if(!generalUtils.listIsEmpty(encabezados)) {
				for (EmpresaReporteAdminTO encabezado:encabezados) {
					EmpresaReporteTO to = new EmpresaReporteTO(encabezado);
					encabezadosCliente.add(to);
				}
			}
			
			resultado = empresaReporteBL.insertEmpresaReportes(encabezadosCliente, session);
			if (resultado.getResultado() == 0) {
				throw new Exception(resultado.getMensaje());
			}

			// The TO is rebuilt from the VO so the sync sees the edited values.
			// actualizarDatosDespacho can return a failure from its email uniqueness check.
			resultado = actualizarDatosDespacho(toEmpresaTO(empresa, session));
			if (resultado.getResultado() == 0) {
				// On rejection the previous email is written back into the VO and the company row
				// is saved again, so the company keeps the email the despacho still has. An empty
				// stored email skips this restore.
				if (!emailOriginalEmpresa.isEmpty()) {
					empresa.getDireccion().setEmail(emailOriginalEmpresa);
					empresaBl.updateEmpresa(toEmpresaTO(empresa, session));
				}
				throw new Exception(resultado.getMensaje());
			}
			
			// These settings are updated only when the list has entries, so an empty or null list
			// leaves the stored configuration as it is.
			if (!generalUtils.listIsEmpty(empresa.getConfiguracionesImpuestosRetenidos())) {
				configImpuestoEmpresaBl.updateConfiguracionesImpuestosEmpresa(empresa.getConfiguracionesImpuestosRetenidos(), session);
			}
			
			if(!generalUtils.listIsEmpty(empresa.getConfiguracionesGeneralesNomina())) {
				// Payroll settings follow the same rule: they are written only when entries are
				// supplied.
				configuracionPatronBl.actualizarConfiguraciones(empresa.getConfiguracionesGeneralesNomina(), session);
			}
			
		}catch(Exception e) {
			// Any failure, whether thrown by a collaborator or raised from a resultado 0, ends
			// here. The message is copied into the same result object, which is then returned.
			logger.error( e.getMessage(),e );
			resultado.setResultado(0);
			resultado.setMensaje(e.getMessage());
		}
		return resultado;
	}

	/**
	 * For each complement on the regime, inserts a relation row of type COMPLEMENTO that carries
	 * the VO's active flag. Its configurations are then passed to ComplementoBl under the
	 * Complemento enum resolved from the id. A null or empty complement list does nothing.
	 */
	public void actualizarComplementos(RegimenFiscalTO regimen, DBSessionTO session) {
		RegimenFiscalComplementoBl regimenFiscalComplementoBl = new RegimenFiscalComplementoBlImp();
		if (!generalUtils.listIsEmpty(regimen.getComplementos())) {
			for (ComplementoVO complemento : regimen.getComplementos()) {
				RegimenFiscalComplementoTO rel = new RegimenFiscalComplementoTO();
				rel.setIdEmpresa(session.getIdEmpresa());
				rel.setIdRegimen(regimen.getIdRegimen());
				rel.setIdComplemento(complemento.getIdComplemento());
				rel.setTipo(TipoElementoCFDI.COMPLEMENTO.getTipo());
				rel.setActivo(complemento.getActivo());
				regimenFiscalComplementoBl.insert(rel, session);
				ComplementoBl complementoBl = new ComplementoBlImp();
				complementoBl.configurarByEmpresa(Complemento.getFromInt(complemento.getIdComplemento()), complemento.getConfiguraciones(), session);
			}
		}
	}

	public ResultadoWS updatePrimerLogin(Integer idEmpresa) {
		// Clears the first-login flag by passing false for the given company id.
		return empresaBl.updatePrimerLogin(idEmpresa,false);
	}

	/**
	 * Puts the session's company id onto the converted TO, so updates target the logged-in company
	 * whatever id the VO carries.
	 */
	private EmpresaTO toEmpresaTO(EmpresaEdicionVO empresa, DBSessionTO session) {
		EmpresaTO empresaTo = empresa.toEmpresaTO();
		empresaTo.setIdEmpresa(session.getIdEmpresa());
		return empresaTo;
	}
	
	/**
	 * Replaces the company's contacts, payment accounts, distribution centers and regimes. It
	 * starts from a success result, so a VO with nothing to save returns UPDATE_OK_GENERIC. On the
	 * first failing step it stops and returns resultado 0 with the message instead of throwing.
	 */
	private ResultadoWS insertEmpresaInfo(EmpresaEdicionVO empresa, DBSessionTO session) {

		ContactoBL contactoBL = new ContactoBLImp();
		CentroDistribucionBL centroBL = new CentroDistribucionBLImp();
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));
		CuentaPagoBLImp cuentaBl = new CuentaPagoBLImp();
		try {
			// A non-empty list is inserted as the company's contacts. An empty or null list
			// deletes them by parent id, with the type code 3 passed as given.
			if (!generalUtils.listIsEmpty(empresa.getContactos())) {
				resultado = contactoBL.insertContactos(session.getIdEmpresa(), TipoContacto.EMPRESA, empresa.getContactos(), session);
				if (resultado.getResultado() == 0) {
					throw new Exception(resultado.getMensaje());
				}
			} else {
				contactoBL.deleteContactoByIdPadre(session.getIdEmpresa(),3, session);
			}
			// Payment accounts are inserted only when present. Unlike contacts and centers, an
			// empty list does not delete the accounts already stored.
			if (!generalUtils.listIsEmpty(empresa.getCuentasPago())) {
				
				for(CuentaPagoVO cp:empresa.getCuentasPago()) {
					// Each account is stamped with the session's company id as its owner before
					// insertion.
					cp.setId(session.getIdEmpresa());
				}
				
				resultado = cuentaBl.insert(empresa.getCuentasPago(), session);
				
				if (resultado.getResultado() == 0) {
					throw new Exception(resultado.getMensaje());
				}
			}
			if (!generalUtils.listIsEmpty(empresa.getCentrosDistribucion())) {
				// The cast needs the runtime list to be an ArrayList. Any other List type raises
				// ClassCastException, which the catch below turns into resultado 0.
				ArrayList<CentroDistribucionTO> centrosDistribucion = (ArrayList<CentroDistribucionTO>) empresa.getCentrosDistribucion();
				resultado = centroBL.insertCentrosDistribucion(session.getIdEmpresa(), centrosDistribucion, session);
				if (resultado.getResultado() == 0) {
					throw new Exception(resultado.getMensaje());
				}
			} else {
				// An empty or null center list removes every distribution center of the company.
				centroBL.deleteCentrosDistribucionByIdEmpresa(session.getIdEmpresa(), session);
			}

			// Regimes are deleted and then reinserted one by one. A failure partway leaves only
			// the regimes inserted before it. An empty list leaves the stored regimes untouched.
			if (!generalUtils.listIsEmpty(empresa.getRegimenesFiscales())) {
				RegimenFiscalDAO regDao = new RegimenFiscalDAOImp();
				regDao.delete(session.getIdEmpresa(), session);
				for (RegimenFiscalTO regimen : empresa.getRegimenesFiscales()) {
					resultado = regDao.insert(regimen.getIdRegimen(), session.getIdEmpresa(), session);
					if (resultado.getResultado() == 0) {
						throw new Exception(resultado.getMensaje());
					}
				}
			}
		} catch (Exception e) {
			logger.error( e.getMessage(),e );
			resultado.setResultado(0);
			resultado.setMensaje(e.getMessage());
		}
		
		return resultado;
	}

	@Override
	public Integer getIdEmpresaByRFC( String rfc, Integer idCliente ){
		return empresaBl.getIdEmpresaByRFC(rfc, idCliente);
	}

	@Override
	public String getCorreoElectronico(Integer idEmpresa) {
		return empresaBl.getCorreoElectronico( idEmpresa );
	}

	@Override
	public String getRazonSocialEmpresa(Integer idEmpresa) {
		return empresaBl.getRazonSocialEmpresa(idEmpresa);
	}

	public String getRFCEmpresa(Integer idEmpresa) {
		return empresaBl.getRFCEmpresa(idEmpresa);
	}

	@Override
	public ResultadoWS insertEmpresaDespachoNoFacturable(EmpresaEdicionVO empresa, DBSessionTO session) {

		EmpresaTO empresaTo = empresa.toEmpresaTO();
		empresaTo.setActivadaFacturable(false);
		ResultadoWS resultado = empresaBl.insertEmpresa(empresaTo);

		if (resultado.getResultado() > 0) {
			empresaTo.setIdEmpresa(resultado.getValor());
			// Mutating the caller's session points every following call (regime, scripts,
			// ejercicio) at the new company's data.
			session.setIdEmpresa(resultado.getValor());
			empresaBl.updatePrimerLogin(resultado.getValor(), false);
			try {
				RegimenFiscalBl regimenFiscalBl = new RegimenFiscalBLImp();
				RegimenFiscalTO regimenFiscalDefault = null;
				// The default regime is looked up by clave "601" when RFCUtil.isPersonaMoral is
				// true for the RFC, otherwise by "612". Any exception in this block is swallowed,
				// so a missing default regime does not stop initialization.
				if (RFCUtil.isPersonaMoral(empresaTo.getRfc())) {
					regimenFiscalDefault = regimenFiscalBl.getRegimenFiscalByClave("601", session);
				} else {
					regimenFiscalDefault = regimenFiscalBl.getRegimenFiscalByClave("612", session);
				}
				if (regimenFiscalDefault != null) {
					regimenFiscalBl.insert(regimenFiscalDefault.getIdRegimen(), empresaTo.getIdEmpresa(), session);
				}
			} catch (Exception e) {
				//Exception ignored;
			}
			//Incluir parches para el despacho
			ParcheDbBLImp parcheDbBl = new ParcheDbBLImp();
			ParcheDbTO filtro = new ParcheDbTO();
			// The patch filter selects type PARCHE_EMPRESA with tipoParche 1.
			filtro.setTipo(TipoParche.PARCHE_EMPRESA.getTipo());
			filtro.setTipoParche(1);
			ArrayList<ParcheDbTO> parchesEmpresa = parcheDbBl.getParcheDbTOByEntity( filtro );

			if(!generalUtils.listIsEmpty(parchesEmpresa)) {

				LambdaClient<Object, Boolean> clientService = new LambdaClient<>( Boolean.class );
				ResultadoWS scriptParcheEmpresaEjecutadoExitosamente;

				for(ParcheDbTO parche : parchesEmpresa){
					ScriptRunnerRequest requestParcheEmpresa = new ScriptRunnerRequest();
					requestParcheEmpresa.setSession( session );
					requestParcheEmpresa.setOperation( "scripts/patches/" + parche.getArchivo() );

					ExternalScript es = new ExternalScript();
					// Each patch file is read remote-only from the storage subfolder
					// scripts/patches/ and executed against the session, which now points at the
					// new company.
					scriptParcheEmpresaEjecutadoExitosamente = es.ejecutaScriptExterno( session, new StorageRequest( session )
							.setSubFolder( "scripts/patches/" )
							.setFileName( parche.getArchivo() ).setRemoteOnly(true) );

					// The first failing script stops the loop. It logs the file and company id,
					// deletes the new company and returns the ERROR_INICIALIZAR_EMPRESA message.
					if ( ! scriptParcheEmpresaEjecutadoExitosamente.isSuccess() ) {
						logger.error( "Error al ejecutar script " + parche.getArchivo() + " al inicializar la Empresa Despacho " + session.getIdEmpresa(),
								new Exception( "Error al ejecutar script " + parche.getArchivo() + " al inicializar la Empresa Despacho " + session.getIdEmpresa() ) );

						empresaBl.deleteEmpresa( empresaTo );
						resultado.setResultado(0);
						resultado.setMensaje( Bundle.get( DespachoBundle.ERROR_INICIALIZAR_EMPRESA ) );
						return resultado;
					}

				}
			}

			// This valor is replaced with the company id a few lines below; only the message set
			// here survives.
			resultado.setValor(1);
			resultado.setMensaje( Bundle.get( DespachoBundle.INFO_EMPRESA_INICIALIZADA ) );
			//Actualizar la configuracion del ejercicio con el año en curso
			EjercicioBLImp ejercicioBl = new EjercicioBLImp();
			ejercicioBl.actualizarConfiguracionEjercicioConAnioEnCurso(session);
		}
		
		// Runs on success and also when insertEmpresa fails. In the failure case the id is
		// whatever the VO carried, since none was assigned.
		resultado.setValor(empresaTo.getIdEmpresa());
		
		return resultado;
	}

	@Override
	public ResultadoWS activarModuloExterno(String email, Integer idEmpresa, Boolean activar, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		UsuarioBL usuarioBL = new UsuarioBLImp();
		UsuarioAdminTO usuario = new UsuarioAdminTO();
		DespachoBl despachoBl = new DespachoBLImp();
		EmpresaDespachoBLImp empresaDespachoBL = new EmpresaDespachoBLImp();

		try {
			EmpresaTO empresa = empresaBl.getEmpresaById(idEmpresa);
			DespachoTO despacho = null;
			EmpresaDespachoTO empresaDespacho = null;
			// Only one of despacho or empresaDespacho is loaded. The branches below read the same
			// flag to pick the one that was filled.
			if (empresa.getActivadaFacturable()) {
				empresaDespacho = empresaDespachoBL.getRelacionUnicaActiva(idEmpresa);
			} else {
				despacho = despachoBl.getDespachoByIdCliente(empresa.getIdCliente());
			}
			if(!activar) {
				if(empresa.getActivadaFacturable()){
					resultado = despachoBl.actualizaModuloExterno( idEmpresa,
							empresaDespacho.getIdDespacho(), activar);
				}else{
					resultado = despachoBl.actualizaModuloExterno(idEmpresa,
							despacho.getIdDespacho(), activar);
				}
			}else{
				if( empresa.getActivadaFacturable() ){
					ParametrosConexionBL parametrosConexionBl = new ParametrosConexionBLImp();
					// The session is built from the company's connection parameters, so the inbox
					// message is stored for that company rather than in the caller's session.
					DBSessionTO sessionExterna = parametrosConexionBl.getSessionByEmpresa(idEmpresa);
					resultado = despachoBl.actualizaModuloExterno( idEmpresa, empresaDespacho.getIdDespacho(), activar );
					FacturableInboxTO mensaje = new FacturableInboxTO();
					mensaje.setAsunto( "Reportes de contabilidad activados" );
					mensaje.setMensaje( "Su despacho ha habilitado los reportes contables para consultar sus movimientos. "
							+ "Acceda a estos desde el módulo de Contabilidad." );
					mensaje.setFecha( LocalDateTime.now() );
					mensaje.setActivo( true );
					FacturableInboxBLImp facturableBL = new FacturableInboxBLImp();
					// The inbox insert overwrites the result, so the returned status reflects the
					// message insert and not the module update before it.
					resultado = facturableBL.insert(mensaje, sessionExterna);
				}else if( !empresa.getActivadaFacturable() ){
					// The new user is linked to the company as parent, logs in with the given
					// email, takes the razón social as its name and gets a random password.
					usuario.setIdPadre(idEmpresa);
					usuario.setUsuario(email);
					usuario.setIdTipoUsuario(TipoUsuarioAdmin.EXTERNO.getIdTipoUsuario());
					usuario.setNombre(empresa.getRazonSocial());
					usuario.setActivo(true);
					usuario.setVersion(1);
					String password =new StringGenerator().getRandomString();
					usuario.setPassword(password);

					// A user already linked to this company is reused instead of creating a second
					// one.
					UsuarioAdminTO usuarioPrevio = usuarioBL.getUsuarioByIdPadre(usuario);
					if (usuarioPrevio == null) {
						// When the email belongs to an unrelated user, ERROR_USUARIO_EXISTE is
						// returned and the module is left as it was.
						UsuarioAdminTO existe = usuarioBL.getUsuarioByUsuario(usuario.getUsuario());
						if( existe == null ){
							// Both the user insert and the module update are checked, and a
							// resultado 0 from either is thrown to the catch.
							resultado = usuarioBL.insertUsuarioByIdTipoUsuario(0, TipoUsuarioAdmin.EXTERNO, usuario);
							if (resultado.getResultado() == 0) {
								throw new Exception(resultado.getMensaje());
							}
							resultado = despachoBl.actualizaModuloExterno(idEmpresa, despacho.getIdDespacho(), true);
							if(resultado.getResultado() == 0 ){
								throw new Exception(resultado.getMensaje());
							}
						}else{
							resultado.setResultado(0);
							resultado.setMensaje( Bundle.get(AdministratorBundle.ERROR_USUARIO_EXISTE));
						}
					}else{
						// The reset result is overwritten by the module update, so only the
						// update's status is returned.
						resultado = usuarioBL.resetPasswordByIdUsuario(usuarioPrevio.getIdUsuario() );
						resultado = despachoBl.actualizaModuloExterno(idEmpresa, despacho.getIdDespacho(), true);
					}
				}
			}
		}catch (Exception e) {
			logger.error( e.getMessage(),e );
			resultado.setResultado(0);
			resultado.setMensaje(e.getMessage());
		}
		return resultado;
	}

	@Override
	public ResultadoWS activarModuloRepositorio(String email, Integer idEmpresa, Boolean activar, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		UsuarioBL usuarioBL = new UsuarioBLImp();
		UsuarioAdminTO usuario = new UsuarioAdminTO();
		DespachoBl despachoBl = new DespachoBLImp();
		EmpresaDespachoBLImp empresaDespachoBL = new EmpresaDespachoBLImp();

		try {
			EmpresaTO empresa = empresaBl.getEmpresaById(idEmpresa);
			DespachoTO despacho = null;
			EmpresaDespachoTO empresaDespacho = null;
			if (empresa.getActivadaFacturable()) {
				empresaDespacho = empresaDespachoBL.getRelacionUnicaActiva(idEmpresa);
			} else {
				despacho = despachoBl.getDespachoByIdCliente(empresa.getIdCliente());
			}
			if(!activar) {
				if(empresa.getActivadaFacturable()){
					resultado = despachoBl.actualizaModuloRepositorio( idEmpresa,
							empresaDespacho.getIdDespacho(), activar);
				}else{
					resultado = despachoBl.actualizaModuloRepositorio(idEmpresa,
							despacho.getIdDespacho(), activar);
				}
			}else{
				if( empresa.getActivadaFacturable() ){
					ParametrosConexionBL parametrosConexionBl = new ParametrosConexionBLImp();
					DBSessionTO sessionExterna = parametrosConexionBl.getSessionByEmpresa(idEmpresa);
					resultado = despachoBl.actualizaModuloRepositorio( idEmpresa, empresaDespacho.getIdDespacho(), activar );
					FacturableInboxTO mensaje = new FacturableInboxTO();
					mensaje.setAsunto( "Organizador de Archivos activado" );
					mensaje.setMensaje( "Su despacho ha habilitado la carga de archivos al organizador. " +
							"Acceda a este desde el modulo de organizador." );
					mensaje.setFecha( LocalDateTime.now() );
					mensaje.setActivo( true );
					FacturableInboxBLImp facturableBL = new FacturableInboxBLImp();
					resultado = facturableBL.insert(mensaje, sessionExterna);
				}else if( !empresa.getActivadaFacturable() ){
					usuario.setIdPadre(idEmpresa);
					usuario.setUsuario(email);
					usuario.setIdTipoUsuario(TipoUsuarioAdmin.EXTERNO.getIdTipoUsuario());
					usuario.setNombre(empresa.getRazonSocial());
					usuario.setActivo(true);
					usuario.setVersion(1);
					String password =new StringGenerator().getRandomString();
					usuario.setPassword(password);

					// Same reuse rule as in activarModuloExterno: a user whose parent is this
					// company blocks creating another one.
					UsuarioAdminTO usuarioPrevio = usuarioBL.getUsuarioByIdPadre(usuario);
					if (usuarioPrevio == null) {
						UsuarioAdminTO existe = usuarioBL.getUsuarioByUsuario(usuario.getUsuario());
						if( existe == null ){
							resultado = usuarioBL.insertUsuarioByIdTipoUsuario(0, TipoUsuarioAdmin.EXTERNO, usuario);
							if (resultado.getResultado() == 0) {
								throw new Exception(resultado.getMensaje());
							}
							resultado = despachoBl.actualizaModuloRepositorio(idEmpresa,despacho.getIdDespacho(), true);
							if(resultado.getResultado() == 0 ){
								throw new Exception(resultado.getMensaje());
							}
						}else{
							resultado.setResultado(0);
							resultado.setMensaje( Bundle.get(AdministratorBundle.ERROR_USUARIO_EXISTE));
						}
					}else{
						resultado = despachoBl.actualizaModuloRepositorio(idEmpresa, despacho.getIdDespacho(), true);
					}
				}
			}
		}catch (Exception e) {
			logger.error( e.getMessage(),e );
			resultado.setResultado(0);
			resultado.setMensaje(e.getMessage());
		}
		return resultado;
	}
	
	/**
	 * Copies the company's name, RFC, address, phones, email and location ids onto its client's
	 * despacho. This happens only when the client has a despacho id above zero and this company is
	 * first in getEmpresasByCliente(idCliente, true). In any other case the preset success result
	 * is returned unchanged.
	 */
	private ResultadoWS actualizarDatosDespacho(EmpresaTO empresa) throws Exception{

		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));

		ClienteBLImp clienteBl =new ClienteBLImp();
		Integer idDespacho = clienteBl.getIdDespachoByIdCliente(empresa.getIdCliente());


		if(idDespacho != null && idDespacho > 0) { //El cliente tiene un despacho

			EmpresaBL empresaBl = new EmpresaBLImp();
			ArrayList<EmpresaTO> empresasDelCliente = empresaBl.getEmpresasByCliente(empresa.getIdCliente(), true);
			// get(0) needs the client's list to be non-empty. An empty list throws
			// IndexOutOfBoundsException, which reaches updateEmpresa's catch.
			EmpresaTO primeraEmpresaCliente = empresasDelCliente.get(0);

			// The ids are compared as int values, because == on Integer objects compares identity
			// and can fail for equal ids outside the boxing cache.
			if(empresa.getIdEmpresa().intValue() == primeraEmpresaCliente.getIdEmpresa().intValue()) { //Solo la primera empresa del cliente actualiza los datos del despacho

				DespachoBl despachoBl =new DespachoBLImp();
				DespachoTO despacho = despachoBl.getDespachoByIdCliente(empresa.getIdCliente());

				//Si se está actualizando el correo, primero hay que validar que el nuevo correo no exista
				if(!empresa.getEmail().equals(despacho.getEmail())) {
					ResultadoWS rValidaEmail = despachoBl.validaEmailUnicoDespacho(empresa.getEmail());
					if(rValidaEmail.getResultado() <= 0) {
						return rValidaEmail;
					}
				}

				despacho.setRazonSocial(empresa.getRazonSocial());
				despacho.setRfc(empresa.getRfc());
				despacho.setCalle(empresa.getCalle());
				despacho.setNumExterior(empresa.getNumExterior());
				despacho.setNumInterior(empresa.getNumInterior());
				despacho.setCodigoPostal(empresa.getCodigoPostal());
				despacho.setColonia(empresa.getColonia());
				despacho.setLocalidad(empresa.getLocalidad());
				despacho.setReferencia(empresa.getReferencia());
				despacho.setTelefono1(empresa.getTelefono1());
				despacho.setTelefono2(empresa.getTelefono2());
				despacho.setEmail(empresa.getEmail());
				despacho.setIdMunicipio(empresa.getIdMunicipio());
				despacho.setIdEstado(empresa.getIdEstado());
				despacho.setIdPais(empresa.getIdPais());

				// The despacho update's own result becomes the method's result.
				resultado = despachoBl.update(despacho);

			}
		}

		return resultado;
	}

	@Override
	public List<RegimenFiscalTO> getRegimenesEmpresaByTipoPersonaConComplementos(Boolean isPersonaFisica, DBSessionTO session) {
		RegimenFiscalBl regimenFiscalBl = new RegimenFiscalBLImp();
		List<RegimenFiscalTO> regimenes = regimenFiscalBl.getRegimenesEmpresaByTipoPersona(isPersonaFisica, session);
		agregarComplementos(regimenes, session);
		return regimenes;
	}

	@Override
	public RegimenPorPersonaVO getRegimenesPorPersona(DBSessionTO session) {
		// Fills the persona física list with true and the persona moral list with false. Each list
		// is loaded and enriched through a separate call.
		RegimenPorPersonaVO vo = new RegimenPorPersonaVO();
		vo.setRegimenesPF(getRegimenesEmpresaByTipoPersonaConComplementos(true, session));
		vo.setRegimenesPM(getRegimenesEmpresaByTipoPersonaConComplementos(false, session));
		return vo;
	}

}
