/*
 * Builds a payroll (nómina 1.2) CFDI 3.3 from captured payroll data, then prepares it for
 * stamping. getDatosComprobante gathers company, employee, branch, regime, currency, folio and PAC
 * settings into a CfdTO. generaComprobanteData turns that CfdTO into a Comprobante and packs it
 * with certificate files and PAC credentials into a ComprobanteData. generarComprobante or
 * generaComprobanteAsincrono then consume that data. getMapper and enviaNominaPorEmail are
 * standalone helpers. Apart from the fixed version and constants, no state is kept between calls,
 * because each method creates its own BL and DAO objects.
 */
package com.obvivia.facturable.comprobantesFiscales.impl;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvivia.facturable.certificado.bl.CertificadoBL;
import com.obvivia.facturable.certificado.blImp.CertificadoBLImp;
import com.obvivia.facturable.comprobantes.cfdi.GeneradorCfdi;
import com.obvivia.facturable.comprobantes.cfdi.timbrado.TimbradoImplFactory;
import com.obvivia.facturable.comprobantes.cfdi.timbrado.exceptions.FechaException;
import com.obvivia.facturable.comprobantes.cfdi.utilities.serialization.mixins.ComprobanteTCMXNMixin;
import com.obvivia.facturable.comprobantes.cfdi.utilities.serialization.mixins.complemento.nomina.ComplementoNominEmisorEntidadSNCFMixin;
import com.obvivia.facturable.comprobantes.cfdi.utilities.serialization.mixins.complemento.nomina.ComplementoNominaDeduccionesDeduccionMixin;
import com.obvivia.facturable.comprobantes.cfdi.utilities.serialization.mixins.complemento.nomina.ComplementoNominaDeduccionesMixin;
import com.obvivia.facturable.comprobantes.cfdi.utilities.serialization.mixins.complemento.nomina.ComplementoNominaIncapacidadesIncapacidad;
import com.obvivia.facturable.comprobantes.cfdi.utilities.serialization.mixins.complemento.nomina.ComplementoNominaMixin;
import com.obvivia.facturable.comprobantes.cfdi.utilities.serialization.mixins.complemento.nomina.ComplementoNominaOtrosPagosOtroPagoComSalFav;
import com.obvivia.facturable.comprobantes.cfdi.utilities.serialization.mixins.complemento.nomina.ComplementoNominaOtrosPagosOtroPagoMixin;
import com.obvivia.facturable.comprobantes.cfdi.utilities.serialization.mixins.complemento.nomina.ComplementoNominaOtrosPagosOtroPagoSubsidioEmpleo;
import com.obvivia.facturable.comprobantes.cfdi.utilities.serialization.mixins.complemento.nomina.ComplementoNominaPercepcionesJubPenRetMixin;
import com.obvivia.facturable.comprobantes.cfdi.utilities.serialization.mixins.complemento.nomina.ComplementoNominaPercepcionesMixin;
import com.obvivia.facturable.comprobantes.cfdi.utilities.serialization.mixins.complemento.nomina.ComplementoNominaPercepcionesPercepcionAccionesOTitulosMixin;
import com.obvivia.facturable.comprobantes.cfdi.utilities.serialization.mixins.complemento.nomina.ComplementoNominaPercepcionesPercepcionHorasExtraMixin;
import com.obvivia.facturable.comprobantes.cfdi.utilities.serialization.mixins.complemento.nomina.ComplementoNominaPercepcionesPercepcionMixin;
import com.obvivia.facturable.comprobantes.cfdi.utilities.serialization.mixins.complemento.nomina.ComplementoNominaPercepcionesSepIndMixin;
import com.obvivia.facturable.comprobantes.cfdi.utilities.serialization.mixins.complemento.nomina.ComplementoNominaReceptorMixin;
import com.obvivia.facturable.comprobantes.cfdi.utilities.serialization.mixins.complemento.nomina.ComprobanteConceptoNominaMixin;
import com.obvivia.facturable.comprobantes.cfdi.v33.CMetodoPago;
import com.obvivia.facturable.comprobantes.cfdi.v33.CUsoCFDI;
import com.obvivia.facturable.comprobantes.cfdi.v33.Comprobante;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.nomina12.Nomina;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.ComprobanteComplementoVO;
import com.obvivia.facturable.comprobantesFiscales.VersionComprobante;
import com.obvivia.facturable.comprobantesFiscales.bl.CatalogoComprobanteBL;
import com.obvivia.facturable.comprobantesFiscales.bl.ClavePacBL;
import com.obvivia.facturable.comprobantesFiscales.bl.FormaDePagoBL;
import com.obvivia.facturable.comprobantesFiscales.bl.MetodoDePagoBL;
import com.obvivia.facturable.comprobantesFiscales.blImp.CatalogoComprobanteBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.CatalogoRegimenFiscalBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.ClavePacBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.EmpresaFullBlImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.FormaDePagoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.MetodoDePagoBLImp;
import com.obvivia.facturable.comprobantesFiscales.comprobantes.EmailComprobante33;
import com.obvivia.facturable.comprobantesFiscales.daoImp.CfdDAOImp;
import com.obvivia.facturable.comprobantesFiscales.enums.timbrado.TipoTimbrado;
import com.obvivia.facturable.comprobantesFiscales.exceptions.CertificadoInvalido;
import com.obvivia.facturable.comprobantesFiscales.helpers.ComplementoNomina12Helper;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.comprobantesFiscales.to.ClavePacTO;
import com.obvivia.facturable.comprobantesFiscales.to.ComprobanteTO;
import com.obvivia.facturable.comprobantesFiscales.to.FormaDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.to.MetodoDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.to.nomina.CfdConceptoNominaTO;
import com.obvivia.facturable.comprobantesFiscales.to.nomina.CfdHorasExtraTO;
import com.obvivia.facturable.comprobantesFiscales.to.nomina.CfdIncapacidadTO;
import com.obvivia.facturable.comprobantesFiscales.to.nomina.CfdNominaComplementoTO;
import com.obvivia.facturable.comprobantesFiscales.utilities.AmbienteUtil;
import com.obvivia.facturable.comprobantesFiscales.utilities.ConvertCfdToToComprobante;
import com.obvivia.facturable.comprobantesFiscales.utilities.UtilsOSS;
import com.obvivia.facturable.comprobantesFiscales.vo.ComprobanteNominaCapturaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.EmpresaEdicionVO;
import com.obvivia.facturable.cuentasPago.enums.Moneda;
import com.obvivia.facturable.empresa.bl.MonedaBL;
import com.obvivia.facturable.empresa.bl.SucursalBL;
import com.obvivia.facturable.empresa.blimp.ConfiguracionBLImp;
import com.obvivia.facturable.empresa.blimp.EstadoBLImp;
import com.obvivia.facturable.empresa.blimp.MonedaBLImp;
import com.obvivia.facturable.empresa.blimp.SucursalBLImp;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.empresa.to.CertificadoTO;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.empresa.to.RegimenFiscalTO;
import com.obvivia.facturable.empresa.to.SucursalTO;
import com.obvivia.facturable.folios.bl.FolioBL;
import com.obvivia.facturable.folios.blImp.FolioBLImp;
import com.obvivia.facturable.folios.enums.TipoFolio;
import com.obvivia.facturable.folios.exceptions.FolioException;
import com.obvivia.facturable.folios.to.FolioTO;
import com.obvivia.facturable.io.CertificadoParams;
import com.obvivia.facturable.io.ComprobanteData;
import com.obvivia.facturable.io.EmailCfdiRequest;
import com.obvivia.facturable.io.Resultado;
import com.obvivia.facturable.nomina.blImp.AseguradoBLImp;
import com.obvivia.facturable.nomina.blImp.PeriodoBLImp;
import com.obvivia.facturable.nomina.to.CfdOtroPagoTO;
import com.obvivia.facturable.nomina.to.PeriodoTO;
import com.obvivia.facturable.nomina.vo.EmpleadoAseguradoVO;
import com.obvivia.facturable.toolkit.enums.Configuracion;
import com.obvivia.facturable.toolkit.enums.VersionComplemento;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.utilities.DateUtils;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;

import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.xml.datatype.DatatypeConfigurationException;

/**
 * Payroll CFDI 3.3 implementation whose methods are meant to run in order: getDatosComprobante,
 * then generaComprobanteData, then generarComprobante or generaComprobanteAsincrono.
 */
public class ComprobanteFiscalCFDI33Nomina implements IComprobanteFiscalCFDINomina{

	/**
	 * Fixed to CFDv33 by the constructor, and copied as text into each CfdTO through setversion.
	 */
	private final VersionComprobante version;
	private final GeneralUtils generalUtils = new GeneralUtils();
		
	/**
	 * Catalogue codes and length limits kept as package-private instance constants; since they are
	 * not static, every instance holds its own copy.
	 */
	final int ID_PAIS_MEXICO = 1;
	final String SI = "Sí";
	final String NO = "No";
	final String OTRA_PERIODICIDAD = "99";
	final String PREFIJO_ANTIGUEDAD = "P";
	final String SUFIJO_ANTIGUEDAD = "W";
	final String METODO_PAGO_NA = "NA";
	final String FORMA_PAGO_DEFAULT  = "99";
	
	final String D_ISR = "002";
	final String D_INCAPACIDAD = "006";
	
	final String CONTRATO_TIEMPO_INDETERMINADO = "01";
	final String CONTRATO_OBRA_DETERMINADA = "02";
	final String CONTRATO_TIEMPO_DETERMINADO = "03";
	final String CONTRATO_TEMPORADA = "04";
	final String CONTRATO_PRUEBA = "05";
	final String CONTRATO_CAPACITACION_INICIAL = "06";
	final String CONTRATO_PAGO_HORA_LABORADA = "07";
	final String CONTRATO_COMISION_LABORAL = "08";
	final String CONTRATO_NO_EXISTE_RELACION_TRABAJO = "09";
	final String CONTRATO_JUBILACION_PENSION_RETIRO = "10";
	final String CONTRATO_OTRO = "99";
	
	final String REGIMEN_SUELDO = "02";
	final String REGIMEN_JUBILADO = "03";
	final String REGIMEN_PENSIONADO = "04";
	final String REGIMEN_ASIMILADO_MIEMBRO_SOCIEDAD_COOPERATIVA_PRODUCCION = "05";
	final String REGIMEN_ASIMILADO_INTEGRANTE_SOCIEDAD_ASOCIACION_CIVIL = "06";
	final String REGIMEN_ASIMILADO_MIEMBRO_CONSEJO = "07";
	final String REGIMEN_ASIMILADO_COMISIONISTA = "08";
	final String REGIMEN_ASIMILADO_HONORARIO = "09";
	final String REGIMEN_ASIMILADO_ACCION = "10";
	final String REGIMEN_ASMILADO_OTRO = "11";
	final String REGIMEN_OTRO = "12";
	
	final String OP_CONCEPTO_SUBSIDIO_AL_EMPLEADO = "Subsidio";
	
	final int NUM_CARACETERES_CELULAR = 10;
	final int NUM_CARACTERES_CUENTA_BANCARIA = 11;
	final int NUM_CARACETERES_CUENTA_TARJETA_DEBITO = 16;
	final int NUM_CARACETRES_CUENTA_CLABE = 18;
	
	private final RoundingMode RM = RoundingMode.HALF_UP;
	private final int MAX_DEC_SAT = 6;
	private final int MAX_DEC_MEX = 2;
	
	public ComprobanteFiscalCFDI33Nomina() {
		this.version = VersionComprobante.getComprobanteVersion(VersionComprobante.VersionesComprobante.CFDv33); 
	}

	/**
	 * Assembles an unsigned payroll CfdTO from the capture. Each collaborator is looked up through
	 * a fresh BL object using the caller's session. Lookups that return null (empleado, sucursal,
	 * periodo, etc.) surface later as NullPointerException when their fields are read. The four
	 * detail lists start empty, are handed to the nómina helper and are then attached to the
	 * complement. The date is set last, once the addresses have been assigned.
	 */
	@Override
	public CfdTO getDatosComprobante(ComprobanteNominaCapturaVO captura, Boolean generarFolio, DBSessionTO session)
			throws FechaException, FolioException {
		
		EmpresaFullBlImp empresaBl = new EmpresaFullBlImp();
		CatalogoRegimenFiscalBLImp catalogoRegimenFiscalBl = new CatalogoRegimenFiscalBLImp();
		EstadoBLImp estadoBl = new EstadoBLImp();
		MetodoDePagoBL metodoDePagoBl = new MetodoDePagoBLImp();
		FormaDePagoBL formaDePagoBl = new FormaDePagoBLImp();
		AseguradoBLImp aseguradoBL = new AseguradoBLImp();
		ClavePacBL clavePacBl = new ClavePacBLImp();
		// The PAC key here sets the CfdTO's stamping PAC and, at the end, the implementation that
		// supplies the stamping date.
		ClavePacTO clavePAC = clavePacBl.getClavePac(session);
		ConfiguracionBLImp configBL = new ConfiguracionBLImp();
		String configPac = configBL.getConfiguracionValor(Configuracion.PAC_FACTURACION.getConfiguracion(),session);
		// The configured PAC value must be numeric text. A null or non-numeric value makes
		// Integer.valueOf throw NumberFormatException before anything is built.
		TipoTimbrado pac = TipoTimbrado.getTimbradoFromInt(Integer.valueOf(configPac));
		
		ArrayList<CfdConceptoNominaTO> cfdConceptosNomina = new ArrayList<>();
		ArrayList<CfdHorasExtraTO> cfdHorasExtras = new ArrayList<>();
		ArrayList<CfdIncapacidadTO> cfdIncapacidades = new ArrayList<>();
		ArrayList<CfdOtroPagoTO> cfdOtrosPagos  = new ArrayList<>();
		EmpresaEdicionVO empresa = empresaBl.getEmpresa(session);
		EmpleadoAseguradoVO empleado = aseguradoBL.getAseguradoEmpleado(captura.getIdEmpleado(),session);
		
		SucursalBL sucursalBl = new SucursalBLImp();
		SucursalTO sucursal = sucursalBl.getById(captura.getIdSucursal(), session);
		
		RegimenFiscalTO regimenFiscal = catalogoRegimenFiscalBl.getById(captura.getIdRegimen(),session);

		MonedaBL monedaBL = new MonedaBLImp();
		MonedaTO moneda = monedaBL.getMonedaById(Moneda.PESO_MEXICANO.getId(), session);
		
		/* Contiene información específica dependiendo de donde sea llamado */
		String serie = captura.getSerie() != null && !captura.getSerie().isEmpty() ? captura.getSerie() : "" ;
		// Defaults apply when the capture has no series or folio. For example, a null or empty
		// folio becomes "0" and a null series becomes "".
		String folio = (captura.getFolio() != null && !captura.getFolio().isEmpty()) ? captura.getFolio() : "0" ;
		
		/* Genera folio de ser necesario */
		if(generarFolio){
			FolioBL folioBL = new FolioBLImp();
			FolioTO folioTO = folioBL.getFolioIlimitadoByTipo(TipoFolio.NOMINA.getTipo(),session);
			
			// The new folio is requested with the id of the unlimited nómina folio record. Its
			// folioActual, turned into text, becomes the CFDI folio.
			FolioTO folioToParaFolio = folioBL.getNuevoFolio(folioTO.getidFolio(),session);
			
			serie = folioTO.getserie();
			folio = String.valueOf(folioToParaFolio.getfolioActual());			
		}		
		
		/* Setea datos específicos de la nómina */
		ComplementoNomina12Helper complementoNomina12Helper = new ComplementoNomina12Helper();
		// The same four list instances are attached to cfdComplemento further down, so whatever
		// they hold once this call returns ends up in the complement.
		complementoNomina12Helper.getComplementoNomina12Data(captura,cfdConceptosNomina,cfdHorasExtras,cfdIncapacidades,cfdOtrosPagos, session);
		
		/* Se crea objeto cfdi */
		CfdTO cfd = new CfdTO(captura);
		cfd.setPacTimbrado(clavePAC.getIdPac());
		cfd.setCodigoUso(CUsoCFDI.P_01.value());
		cfd.setIdTipoComprobante(TiposComprobante.NOMINA_12.getTipo());			
		
		cfd.setversion(version.toString());
		cfd.setSerie(serie);
		cfd.setFolio(folio);
		
		// Setea metodo y forma de pago 

		MetodoDePagoTO metodoDePago99 = metodoDePagoBl.getMetodoDePagoByClave("99", session);
		cfd.setmetodoDePago(metodoDePago99.getClave());
		cfd.setIdMetodoDePago(metodoDePago99.getIdMetodoDePago());
				
		FormaDePagoTO formaDePagoUnaSolaExhibicion = formaDePagoBl.getFormaDePagoByClave(CMetodoPago.PUE.value(), session);		
		cfd.setformaDePago(formaDePagoUnaSolaExhibicion.getClave());	
		cfd.setIdFormaDePago(formaDePagoUnaSolaExhibicion.getIdFormaDePago());
						
		// Datos Empresa
		cfd.setRfcEmisor(AmbienteUtil.sustituyeRfcEmisorSiEsPruebasSegunPac(pac, empresa.getRfc()));
		cfd.setrazonSocialEmisor(AmbienteUtil.sustituyeRazonSocialEmisorSiEsPruebasSegunPac(pac, empresa.getRfc(), empresa.getRazonSocial()));
		cfd.setRegimenFiscal(regimenFiscal.getNombre());
		// The issuer's postal code starts as the branch's. asignarDirecciones later works on the
		// same CfdTO, and the stamping date reads this field afterwards.
		cfd.getDireccionFacturacion().setCodigoPostal(sucursal.getDireccion().getCodigoPostal());
			
		//Datos Empleado
		cfd.setRfcReceptor(AmbienteUtil.sustituyeRfcReceptorNominaSiEsPruebasSegunPac(pac, empleado.getEmpleado().getRfc()));
		// Example of the name built below: nombre "A", paterno "B", materno "C" gives "A B C";
		// with materno empty it gives "A B".
		String nombre = empleado.getEmpleado().getNombre();
		String apPaterno = empleado.getEmpleado().getApellidoPaterno();
		String apMaterno = empleado.getEmpleado().getApellidoMaterno();
		// The receiver name is concatenated; a missing or empty apellido materno is left out of the name.
		cfd.setrazonSocialReceptor(AmbienteUtil.sustituyeRazonSocialReceptorSiEsPruebasSegunPac(pac, empleado.getEmpleado().getRfc(), nombre + " " + apPaterno + (apMaterno != null && !apMaterno.isEmpty() ? " " + apMaterno : "")));
		// The receiver's postal code comes from the employee record, not from the insured record.
		cfd.getDireccionReceptor().setCodigoPostal(empleado.getEmpleado().getCodigoPostal());
		
		//Complemento de la nomina
		cfd.setNominaComplementoVO(captura.getComplemento());

		// Wraps the captured complement, tagged with the 1.2 version string. The CfdTO also keeps
		// the raw captured complement through setNominaComplementoVO just above.
		CfdNominaComplementoTO cfdComplemento =  new CfdNominaComplementoTO(captura.getComplemento(),VersionComplemento.V_1_2.getVersion());
				
		PeriodoBLImp periodoBL = new PeriodoBLImp();
		PeriodoTO periodo = periodoBL.getById(captura.getIdPeriodo(), session);
				
		// The daily salary comes from the insured record, while the period identifier and fiscal
		// year come from the captured period; the year is stored as text.
		cfdComplemento.setSalarioDiario(empleado.getAsegurado().getSalarioDiario());
		cfdComplemento.setPeriodo(periodo.getIdentificador());
		cfdComplemento.setEjercicio(String.valueOf(periodo.getEjercicio()));
		cfdComplemento.setConceptos(cfdConceptosNomina);
		cfdComplemento.setHorasExtra(cfdHorasExtras);			
		cfdComplemento.setIncapacidades(cfdIncapacidades);
		cfdComplemento.setOtrosPagos(cfdOtrosPagos);
				
		cfd.setCfdNominaComplementoTO(cfdComplemento);
				
		// Datos globales
		CatalogoComprobanteBL comprobanteBL = new CatalogoComprobanteBLImp();
					
		// The document type name and its SAT key both come from the NOMINA_12 catalogue entry.
		ComprobanteTO tipoComprobanteTo = comprobanteBL.getByTipoComprobante(TiposComprobante.NOMINA_12, session);
		cfd.settipoDeComprobante(tipoComprobanteTo.gettipoDeComprobante());
		cfd.setTipoDeComprobanteSAT(tipoComprobanteTo.getClaveSATTipoDeComprobante());			
		cfd.setMoneda(moneda);
		// The amount in words uses whatever total the CfdTO holds at this point, plus the peso
		// currency's description and suffix.
		String numeroLetra = UtilsOSS.convierteNumeroALetra(cfd.getTotal(),moneda.getdescripcion(),moneda.getSufijo()); 
		cfd.settotalLetra(numeroLetra); 
			
		// setea las direcciones
		complementoNomina12Helper.asignarDirecciones(cfd,empresa,sucursal,empleado,session);
		// Must stay after asignarDirecciones, because the PAC implementation computes the date
		// from the billing postal code the CfdTO holds at that moment.
		cfd.setFecha(TimbradoImplFactory.getImplementation(clavePAC.getIdPac()).getFechaTimbrado(cfd.getDireccionFacturacion().getCodigoPostal()));

		return cfd;
	}

	/**
	 * Converts the CfdTO to a Comprobante and bundles it with certificate locations, the key
	 * secret, PAC credentials and ids into a ComprobanteData. The CfdTO passed in may be changed:
	 * its idDocumento can be filled in from the database.
	 */
	@Override
	public ComprobanteData generaComprobanteData(CfdTO cfd, List<ComprobanteComplementoVO> complementos ,DBSessionTO session)
			throws DatatypeConfigurationException, CertificadoInvalido {
		
		ConvertCfdToToComprobante convertidor = new ConvertCfdToToComprobante();		
		// The converter is also read after this call for contexts, schemas and XSDs, so that one
		// instance must be used for both steps.
		Comprobante comprobante = convertidor.convertir(cfd,null);
		
		// Only the first concept's discount is rounded, to 2 decimals with HALF_UP; for example
		// 12.345 becomes 12.35. Other concepts, and a null or empty list, are left as they are.
		if(comprobante.getConceptos() != null && comprobante.getConceptos().getConcepto() != null 
				&& comprobante.getConceptos().getConcepto().size() > 0 
				&& comprobante.getConceptos().getConcepto().get(0).getDescuento() != null) {
			
			comprobante.getConceptos().getConcepto().get(0).setDescuento(comprobante.getConceptos().getConcepto().get(0).getDescuento().setScale(2, RoundingMode.HALF_UP));
		}
		
		CertificadoBL certificadoBl = new CertificadoBLImp();
		CertificadoTO certificado = certificadoBl.getCertificado(session);
		// Certificate and key locations point to the CERTS repository. Each one is built on its
		// own clone of the base request, with its own file name.
		StorageRequest sr = new StorageRequest(session,Repository.CERTS);		
		CertificadoParams cerParams = new CertificadoParams();
		cerParams.setCertificate(sr.clone().setFileName(certificado.getCertificadoDigital()));
		cerParams.setKey(sr.clone().setFileName(certificado.getClavePublica()));		
		// The secret comes from the certificate record's getClavePrivada value and is passed on
		// unchanged.
		cerParams.setSecret(certificado.getClavePrivada());

		ClavePacBLImp clavePacBl = new ClavePacBLImp();
		// The PAC key is read again here rather than reused from getDatosComprobante, so it
		// reflects the current configuration for this session.
		ClavePacTO clave = clavePacBl.getClavePac(session);
		
		// The document id is filled in from the DAO only when it is missing (null or 0) and a
		// positive comprobante id exists. A new, unsaved CfdTO keeps a missing id.
		if ((cfd.getIdDocumento() == null || cfd.getIdDocumento() == 0) && (cfd.getIdComprobante() != null && cfd.getIdComprobante() > 0)) {
			CfdDAOImp cfdDao = new CfdDAOImp();
			cfd.setIdDocumento(cfdDao.getIdDocumentoByIdCfd(cfd.getIdComprobante(), session));
		}
		
		ComprobanteData data = new ComprobanteData();
		data.setComprobante(comprobante);
		data.setCertificadoParams(cerParams);
		data.setContextos(convertidor.getContextos());
		data.setSchemas(convertidor.getSchemas());
		data.setXsds(convertidor.getXsds());
		data.setPacId(clave.getIdPac());
		data.setUsuarioPAC(clave.getUsuario());
		data.setClavePAC(clave.getClave());
		data.setUuidCfd(cfd.getUUID());
		data.setIdEmpresa(session.getIdEmpresa());
		// Null ids are sent as 0. For example, an unsaved CfdTO gives idCfd 0 and, if no document
		// was found, idDocumento 0.
		data.setIdCfd(cfd.getIdComprobante() != null ? cfd.getIdComprobante() : 0);
		data.setIdDocumento(cfd.getIdDocumento() != null ? cfd.getIdDocumento() : 0);
		data.setIdTipoComprobante(cfd.getIdTipoComprobante());
		
		return data;

	}

	/**
	 * Synchronous path: a new GeneradorCfdi per call, whose Resultado is returned unchanged.
	 */
	@Override
	public Resultado generarComprobante(ComprobanteData comprobanteData,DBSessionTO session) {
		GeneradorCfdi generador = new GeneradorCfdi();
		
		return generador.genera(comprobanteData,session);
	}

	/**
	 * Calls the given consumer once, on the caller's thread. Any asynchrony or stamping depends
	 * entirely on what the consumer does.
	 */
	public void generaComprobanteAsincrono(ComprobanteData data, Consumer<ComprobanteData> timbradoFunction) {

		timbradoFunction.accept(data);
	}
	
	/**
	 * Creates a new ObjectMapper on each call, with the CFDI XML date format. Jackson mix-ins
	 * attach the annotations of the mixin classes to the generated Comprobante and Nomina types
	 * without changing those types. Each registration replaces any earlier mix-in for the same
	 * target class.
	 */
	public ObjectMapper getMapper() {
		ObjectMapper mapper = new ObjectMapper();
		mapper.setDateFormat(DateUtils.FECHA_XML_CFDI);
		
		mapper.addMixIn(Comprobante.Conceptos.Concepto.class, ComprobanteConceptoNominaMixin.class);
		mapper.addMixIn(Comprobante.class, ComprobanteTCMXNMixin.class);
		
		/* Complemento nomina */
		mapper.addMixIn(Nomina.class, ComplementoNominaMixin.class);
		mapper.addMixIn(Nomina.Emisor.EntidadSNCF.class, ComplementoNominEmisorEntidadSNCFMixin.class);
		mapper.addMixIn(Nomina.Receptor.class, ComplementoNominaReceptorMixin.class);
		mapper.addMixIn(Nomina.Percepciones.class, ComplementoNominaPercepcionesMixin.class);		
		mapper.addMixIn(Nomina.Percepciones.Percepcion.class, ComplementoNominaPercepcionesPercepcionMixin.class);
		mapper.addMixIn(Nomina.Percepciones.Percepcion.AccionesOTitulos.class, ComplementoNominaPercepcionesPercepcionAccionesOTitulosMixin.class);		
		mapper.addMixIn(Nomina.Percepciones.Percepcion.HorasExtra.class, ComplementoNominaPercepcionesPercepcionHorasExtraMixin.class);
		mapper.addMixIn(Nomina.Percepciones.JubilacionPensionRetiro.class, ComplementoNominaPercepcionesJubPenRetMixin.class);
		mapper.addMixIn(Nomina.Percepciones.SeparacionIndemnizacion.class, ComplementoNominaPercepcionesSepIndMixin.class);
		mapper.addMixIn(Nomina.Deducciones.class, ComplementoNominaDeduccionesMixin.class);
		mapper.addMixIn(Nomina.Deducciones.Deduccion.class, ComplementoNominaDeduccionesDeduccionMixin.class);
		mapper.addMixIn(Nomina.OtrosPagos.OtroPago.class, ComplementoNominaOtrosPagosOtroPagoMixin.class);		
		mapper.addMixIn(Nomina.OtrosPagos.OtroPago.SubsidioAlEmpleo.class, ComplementoNominaOtrosPagosOtroPagoSubsidioEmpleo.class);
		mapper.addMixIn(Nomina.OtrosPagos.OtroPago.CompensacionSaldosAFavor.class, ComplementoNominaOtrosPagosOtroPagoComSalFav.class);
		mapper.addMixIn(Nomina.Incapacidades.Incapacidad.class , ComplementoNominaIncapacidadesIncapacidad.class);

		return mapper;
	}
	
	/**
	 * Sends the stamped payroll by email through EmailComprobante33, built from the request and
	 * session. Nothing is returned, so any outcome is left to that class.
	 */
	public void enviaNominaPorEmail(EmailCfdiRequest request, DBSessionTO session) {
		
		EmailComprobante33 envia = new EmailComprobante33(request,session);
		envia.enviaEmail();
	}
}
