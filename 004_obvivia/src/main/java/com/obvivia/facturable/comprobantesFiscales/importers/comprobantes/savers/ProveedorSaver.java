/*
 * Imports a supplier-issued fiscal document into the receiving company's records. saveXML is the
 * entry point. It finds the upload record for the file path and checks its status. It resolves a
 * tax id for each concept tax. It then confirms through validaEmpresa that the receiver RFC
 * belongs to the session company. saveProveedor finds or creates the issuing supplier by RFC,
 * saveImpuestosLocales links local taxes to that supplier, and saveCfdProveedor rejects duplicates
 * before inserting. Exceptions caught in saveXML are returned as a ResultadoWS with resultado 0
 * and the exception's message.
 */
package com.obvivia.facturable.comprobantesFiscales.importers.comprobantes.savers;

import com.obvivia.autenticacion.blimp.ModuloEmpresaBLImp;
import com.obvivia.facturable.admin.bl.UsuarioBL;
import com.obvivia.facturable.admin.blImp.UsuarioBLImp;
import com.obvivia.facturable.admin.utilities.FacturableNotificaciones;
import com.obvivia.facturable.comprobantes.cfdi.enums.TipoValidacion;
import com.obvivia.facturable.comprobantesFiscales.bl.ConfigImpuestoProveedorBL;
import com.obvivia.facturable.comprobantesFiscales.bl.ImpuestoBL;
import com.obvivia.facturable.comprobantesFiscales.bl.RegistroBL;
import com.obvivia.facturable.comprobantesFiscales.bl.proveedor.CfdProveedorBL;
import com.obvivia.facturable.comprobantesFiscales.bl.proveedor.ProveedorBL;
import com.obvivia.facturable.comprobantesFiscales.blImp.ConfigImpuestoProveedorBlImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.EmpresaFullBlImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.ImpuestoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.RegistroBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.ResultadoValidadorBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.proveedor.CfdProveedorBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.proveedor.ProveedorBLImp;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoFactorImpuesto;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoProveedorAcreedorAmbos;
import com.obvivia.facturable.comprobantesFiscales.enums.proveedor.EstatusCfdProveedor;
import com.obvivia.facturable.comprobantesFiscales.exceptions.ProveedorSaverException;
import com.obvivia.facturable.comprobantesFiscales.importers.comprobantes.EstatusRegistro;
import com.obvivia.facturable.comprobantesFiscales.to.CfdImportacionTO;
import com.obvivia.facturable.comprobantesFiscales.to.CfdImpuestoTO;
import com.obvivia.facturable.comprobantesFiscales.to.ImpuestoTO;
import com.obvivia.facturable.comprobantesFiscales.to.RegistroTO;
import com.obvivia.facturable.comprobantesFiscales.to.ResultadoValidadorTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.CfdConceptoProveedorTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.CfdImpuestosProveedorTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.CfdProveedorTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.ConfigImpuestoProveedorTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.ProveedorTO;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.ImpuestosLocalesConfiguradosProveedorVO;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.ProveedorVO;
import com.obvivia.facturable.empresa.enums.Modulo;
import com.obvivia.facturable.inboxes.enums.Prioridad;
import com.obvivia.facturable.inboxes.enums.TipoMensaje;
import com.obvivia.facturable.inboxes.vo.Notificacion;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.ConstantesBundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.enums.TipoEntidad;
import com.obvivia.facturable.toolkit.enums.TipoUsuarioAdmin;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Saver for documents received from suppliers. Each method builds its own BL objects per call, so
 * the only state kept between calls is the GeneralUtils instance.
 */
public class ProveedorSaver extends AbstractXMLSaver implements IXMLSaver {
	
	private final static Logger log = LoggerFactory.getLogger(ProveedorSaver.class);
	/**
	 * Used only for the null-or-empty list checks in saveImpuestosLocales.
	 */
	private GeneralUtils generalUtils;
	
	public ProveedorSaver() {
		this.generalUtils = new GeneralUtils();
	}

	/**
	 * Returns the company id for the receiver RFC, looked up within the session's client, only
	 * when it equals the session company; otherwise returns 0. Example: the RFC resolves to 12 and
	 * the session company is 12, giving 12; if the session company is 15, the result is 0.
	 */
	private Integer validaEmpresa(CfdImportacionTO cfd, DBSessionTO session) {
		EmpresaFullBlImp empresaBL = new EmpresaFullBlImp();
		Integer idEmpresa = 0;
		Integer idEmpresaCfd = empresaBL.getIdEmpresaByRFC(cfd.getRfcReceptor(), session.getidCliente());

		if (idEmpresaCfd != 0 && idEmpresaCfd.equals(session.getIdEmpresa())) {
			idEmpresa = idEmpresaCfd;
		}

		return idEmpresa;
	}


	/**
	 * Result value carries the supplier id. An existing supplier found by issuer RFC is reused. A
	 * lookup result of 0 means no supplier exists, so one is built from the issuer data and
	 * inserted. A company mismatch yields resultado 0 with a message instead of an exception.
	 */
	public ResultadoWS saveProveedor(CfdImportacionTO cfd, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje("Proveedor insertado con éxito");
		ProveedorBL proveedorBL = new ProveedorBLImp();
		ProveedorTO proveedor = null;

		Integer idEmpresa = this.validaEmpresa(cfd, session);

		if (idEmpresa != null && idEmpresa > 0) {
			cfd.setIdEmpresa(idEmpresa);
			Integer idProveedor = proveedorBL.getByRFC(cfd.getRfcEmisor(), session);

			resultado.setValor(idProveedor);
			if (idProveedor == 0) {
				proveedor = new ProveedorTO();
				proveedor.setDireccionFiscal(cfd.getDireccionFiscalEmisor());

				// A fiscal address without a postal code takes the place of issue instead, so
				// setDireccionByCP still has a code to fill the address from.
				if (proveedor.getDireccionFiscal() != null && (proveedor.getDireccionFiscal().getCodigoPostal() == null
								|| proveedor.getDireccionFiscal().getCodigoPostal().length() == 0)) {
					proveedor.getDireccionFiscal().setCodigoPostal(cfd.getLugarExpedicion());
				}

				if (proveedor.getDireccionFiscal() != null) {
					proveedor.setDireccionFiscal(this.setDireccionByCP(proveedor.getDireccionFiscal(),
									proveedor.getDireccionFiscal().getCodigoPostal(), session));
				}

				// New suppliers start active, with every account and type id set to 0.
				proveedor.setActivo(true);
				proveedor.setIdCuentaContable(0);
				proveedor.setIdCuenta(0);
				proveedor.setIdCuentaGasto(0);
				proveedor.setIdTipoProveedor(0);

				if (cfd.getrazonSocialEmisor() != null && !cfd.getrazonSocialEmisor().isEmpty()) {
					proveedor.setRazonSocial(cfd.getrazonSocialEmisor());
				}

				else {
					// A missing issuer name is stored as an empty string rather than null.
					proveedor.setRazonSocial("");
				}

				proveedor.setTipoProveedor(TipoProveedorAcreedorAmbos.PROVEEDOR.getTipo());
				proveedor.setRfc(cfd.getRfcEmisor());

				// The insert result replaces resultado, so the message and supplier id returned to
				// the caller come from proveedorBL.insert.
				resultado = proveedorBL.insert(new ProveedorVO(proveedor), session);
			}

			else {				
				resultado.setResultado(1);
				resultado.setValor(idProveedor);
			}

		}

		else {
			resultado.setMensaje("Este comprobante no fué emitido para esta empresa");
			resultado.setResultado(0);
		}

		return resultado;
	}

	/**
	 * For each local tax, looks up an active tax by type, description, name and rate. When none
	 * matches, it inserts the tax; otherwise it uses the first match's id. It then links that tax
	 * to the supplier unless the link already exists. Only newly linked taxes are collected, and a
	 * notification can be sent only when that collection is non-empty.
	 */
	private void saveImpuestosLocales(Integer idProveedor, ArrayList<CfdImpuestoTO> impuestosLocales, DBSessionTO session) {
		ImpuestoBL impuestoBL = new ImpuestoBLImp();
		ConfigImpuestoProveedorBL configBL = new ConfigImpuestoProveedorBlImp();
		ResultadoWS resultado = new ResultadoWS();
		ArrayList<ImpuestoTO> impuestosInsertados = new ArrayList<>();
		if(!generalUtils.listIsEmpty(impuestosLocales)) {
			for(CfdImpuestoTO impuesto : impuestosLocales) {
				ImpuestoTO filtro = new ImpuestoTO();
				filtro.setIdImpuesto(0);
				filtro.setActivo(1);
				filtro.setIdTipoImpuesto(impuesto.getTipoImpuesto().getTipo());
				filtro.setDescripcion(impuesto.getDescripcion());
				filtro.setImpuesto(impuesto.getImpuesto());
				filtro.setTasa(impuesto.getTasa());
				ArrayList<ImpuestoTO> impuestos = impuestoBL.getImpuestosLocalesBySearch(filtro, session);
				Integer idImpuesto = 0;
				// Only here does the incoming tax receive the new id; a matched existing tax
				// leaves it unchanged.
				if(generalUtils.listIsEmpty(impuestos)) {
					resultado = impuestoBL.insertImpuesto(filtro, session);
					impuesto.setIdImpuesto(resultado.getValor());
					idImpuesto = resultado.getValor();
				}else {
					idImpuesto = impuestos.get(0).getIdImpuesto();
				}
				ConfigImpuestoProveedorTO filtroConfig = new ConfigImpuestoProveedorTO();
				filtroConfig.setIdProveedor(idProveedor);
				filtroConfig.setIdImpuesto(idImpuesto);
				
				List<ConfigImpuestoProveedorTO> configs = configBL.getByEntity(filtroConfig, session);
				// An existing link is skipped, so re-importing from the same supplier adds nothing
				// and sends no notification.
				if(generalUtils.listIsEmpty(configs)) {
					configBL.insert(filtroConfig,session);
					impuestosInsertados.add(filtro);
				}
			}
		}
		if(!generalUtils.listIsEmpty(impuestosInsertados)) {
			ModuloEmpresaBLImp imp = new ModuloEmpresaBLImp();
			Boolean guardarInboxFacturable = false;
			UsuarioBL usuarioBl = new UsuarioBLImp();
			// The notification goes out when the user is an accountant, or else when the company
			// has the accounting module active.
			if(usuarioBl.isTipoByIdUsuario(TipoUsuarioAdmin.CONTADOR, session.getIdUsuario())) {
				guardarInboxFacturable = true;
			}else {
				guardarInboxFacturable = imp.tieneModuloActivo(Modulo.CONTABILIDAD.getInt(), session.getIdEmpresa(), TipoEntidad.CLIENTE_FACTURABLE);
			}
			
			if(guardarInboxFacturable) {
				ProveedorBL proveedorBl = new ProveedorBLImp();
				ProveedorVO proveedor = proveedorBl.getById(idProveedor, session);
				ImpuestosLocalesConfiguradosProveedorVO vo = new ImpuestosLocalesConfiguradosProveedorVO(proveedor, impuestosInsertados);
				// Every user of the company is notified with an HTML message built from the
				// supplier and its newly linked taxes.
				FacturableNotificaciones.notificarTodosEmpresa(TipoMensaje.EJECUCION,
						new Notificacion(Bundle.get(ConstantesBundle.NOTIFICACION_CLIENTE_PROVEEDOR_IMPUESTO_LOCAL_NUEVO),
								vo.getMensajeFormateadoHTML()),
						Prioridad.PRIORIDAD_MEDIA,session);
			}
			
		
		}

	}

	/**
	 * The due date is the document date plus the supplier's credit days when these are positive.
	 * For example, 30 credit days moves the due date 30 days past the document date. A duplicate
	 * is found by UUID (timbre) when present, otherwise by supplier RFC, folio and serie. A
	 * duplicate throws ProveedorSaverException, so saveXML reports it without logging.
	 */
	private ResultadoWS saveCfdProveedor(CfdProveedorTO cfd, DBSessionTO session) throws ProveedorSaverException {
		ResultadoWS resultado = null;
		CfdProveedorBL bl = new CfdProveedorBLImp();
		ProveedorBL proveedorBL = new ProveedorBLImp();
		ProveedorVO vo = proveedorBL.getById(cfd.getIdProveedor(), session);

		cfd.setVencimiento(cfd.getFecha().toLocalDate());

		if(vo.getDiasCredito() != null && vo.getDiasCredito() > 0) {
			cfd.setVencimiento(cfd.getVencimiento().plusDays(vo.getDiasCredito()));
		}

		Integer idCfd = 0;
		if (cfd.getTimbre() != null && !cfd.getTimbre().isEmpty()) {
			idCfd = bl.getCfdProveedorByUUID(cfd.getTimbre(), session);
		}

		else {
			idCfd = bl.getCfdProveedorByFolio(vo.getRfc(), cfd.getFolio(), cfd.getSerie(), null, session);
		}

		if (idCfd > 0) {
			throw new ProveedorSaverException("ERROR: Este comprobante ya ha sido importado previamente.");
		}

		else {
			resultado = bl.insert(cfd, session);
		}

		return resultado;
	}

	@Override
	public ResultadoWS saveXML(CfdImportacionTO cfd, DBSessionTO session) {
		CfdProveedorTO cfdProveedor = new CfdProveedorTO(cfd);
		RegistroBL registroBL = new RegistroBLImp();
		ResultadoWS resultado = null;
		RegistroTO registro= null;
		try {
			resultado = new ResultadoWS();
			RegistroTO filtro = new RegistroTO();
			filtro.setArchivo(cfd.getRuta());
			filtro.setEstatus(0);
			List<RegistroTO> registros = registroBL.getByEntity(filtro, session);
			// Only the first record matching the file path is used.
			registro = registros != null && !registros.isEmpty() ? registros.get(0) :null;

			if(registro == null)
				throw new Exception("No se encontró un registro válido para importar el CFD: "  + cfd.toString());

			// Only records with status OBSERVACIONES or VALIDO may be imported; any other status
			// aborts with that status's message.
			if (!registro.getEstatus().equals(EstatusRegistro.OBSERVACIONES.getEstatus())
				&& !registro.getEstatus().equals(EstatusRegistro.VALIDO.getEstatus()))	
				throw new Exception("Este cfd tiene estatus "+ EstatusRegistro.fromInt(registro.getEstatus()).getMensaje()+" y no puede ser importado.");
			
			cfdProveedor.setIdSucursal(registro.getIdSucursal());
			cfdProveedor.setIdCuentaPago(registro.getIdCuentaPago());
			cfdProveedor.setEstatus(EstatusCfdProveedor.PENDIENTE.getEstatus());
			cfdProveedor.setFechaRecepcion(registro.getFecha());
			cfdProveedor.setFechaAceptacion(LocalDateTime.now());
			cfdProveedor.setUsuarioRecepcion(registro.getUsuario());
			cfdProveedor.setUsuarioAceptacion(cfd.getUsuario());
			cfdProveedor.setEsquema(cfd.getEsquema());
			cfdProveedor.setIdRegistroProveedor(registro.getIdRegistro());
			cfdProveedor.setTipoUsuario(cfd.getTipoUsuario());
			// Concept taxes without a positive id are resolved to a catalogue tax. A rate below 1
			// that is not a CUOTA factor is passed as a percentage. For example, 0.16 becomes
			// 16.00, while a CUOTA amount or a rate of 16 passes unchanged.
			if(cfdProveedor.getConceptos() != null && cfdProveedor.getConceptos().size() > 0) {
				for(CfdConceptoProveedorTO concepto : cfdProveedor.getConceptos()) {
					if(concepto.getImpuestos() != null && concepto.getImpuestos().size() > 0){
						for(CfdImpuestosProveedorTO impuesto : concepto.getImpuestos()){
							if(impuesto.getIdImpuesto() == null || impuesto.getIdImpuesto() <= 0){
								ImpuestoBLImp impuestoBL = new ImpuestoBLImp();

								ImpuestoTO impuestoTO = impuestoBL.getImpuestoUnico(
									impuesto.getTipoImpuesto().getTipo(),
									impuesto.getImpuesto(), 
									impuesto.getTasa() != null && !impuesto.getTipoFactor().equals(TipoFactorImpuesto.CUOTA) && impuesto.getTasa().doubleValue() < 1.0
									? impuesto.getTasa().multiply(new BigDecimal(100))
									: impuesto.getTasa(), 
									"", session);

								if(impuestoTO != null){
									impuesto.setIdImpuesto(impuestoTO.getIdImpuesto());
								}else{
									// An unresolved tax gets id 0 rather than staying null.
									impuesto.setIdImpuesto(0);
								}
								
							}
						}
					}
				}
			}

			Integer idEmpresa = this.validaEmpresa(cfd, session);

			if (idEmpresa != null && idEmpresa > 0) {

				cfd.setIdEmpresa(idEmpresa);

				resultado = this.saveProveedor(cfd, session);

				// A company mismatch reported by saveProveedor is returned as is.
				if (resultado.getResultado() == 0) {
					return resultado;
				}

				Integer idProveedor = resultado.getValor();

				if (!idProveedor.equals(0)) {

					cfdProveedor.setIdProveedor(idProveedor);
					
					// Local taxes are saved before the document insert, so they remain even if the
					// insert later fails.
					saveImpuestosLocales(idProveedor, cfd.getImpuestosLocales(), session);

					resultado = saveCfdProveedor(cfdProveedor, session);

					// A failed insert does four things: it replaces earlier validation results
					// with this message, marks the document CANCELADA, and moves the upload record
					// to OBSERVACIONES.
					if (!resultado.isSuccess()) {
						depuraResultadoValidacion(registro.getIdRegistro(), session);
						insertaResultadoValidacion(registro.getIdRegistro(),resultado.getMensaje(), session);		
						CfdProveedorBLImp cfdProveedorBL = new CfdProveedorBLImp();
						cfdProveedorBL.updateEstatus(EstatusCfdProveedor.CANCELADA, cfdProveedor.getIdCfd(), session);
						registro.setEstatus(EstatusRegistro.OBSERVACIONES.getEstatus());
						registroBL.updateEstatus(registro, session);
					}
				} 
				else {
					throw new Exception("ERROR: No se pudo guardar el proveedor.");
				}

			} 
			else {
				throw new ProveedorSaverException("ERROR: Este comprobante no fué emitido para esta empresa.");
			}

			// Any remaining failure result becomes an exception, so the catch below also logs it.
			if(resultado != null && resultado.getResultado() == 0) {
				throw new Exception(resultado.getMensaje());
			}
		} catch (ProveedorSaverException e) {
			resultado.setResultado(0);
			resultado.setMensaje(e.getMessage());
		} catch (Exception e) {
			resultado.setResultado(0);
			resultado.setMensaje(e.getMessage());
			log.error(e.getMessage());
		}
		return resultado;
	}


	/**
	 * Deletes earlier results of the CFDI v3.3 validation type for the record, so only the latest
	 * failure remains after insertaResultadoValidacion.
	 */
	private void depuraResultadoValidacion(Integer idRegistro, DBSessionTO session) {
		ResultadoValidadorBLImp resultadoValidadorBL = new ResultadoValidadorBLImp();
		resultadoValidadorBL.eliminarResultadosValidacion(idRegistro, TipoValidacion.VALIDACIONES_CFDIV33.getIdValidacion(), session);	
		
	}

	/**
	 * Stores the failure as an unsuccessful CFDI v3.3 validation, with a generic bundle message
	 * and the given text as detail.
	 */
	private void insertaResultadoValidacion(Integer idRegistro,String msj, DBSessionTO session) {
		ResultadoValidadorBLImp resultadoValidadorBL = new ResultadoValidadorBLImp();
		ResultadoValidadorTO validacion = new ResultadoValidadorTO();
		
		validacion.setIdRegistro(idRegistro);
		validacion.setIdValidacion(TipoValidacion.VALIDACIONES_CFDIV33.getIdValidacion());
		validacion.setMensaje(Bundle.get(DaosBundle.VALIDADOR_INFO_VALIDACION_INVALIDA));
		validacion.setDetalle(msj);
		validacion.setExito(false);
		resultadoValidadorBL.insertResultadosValidacion(validacion, session);;
		
	}


}
