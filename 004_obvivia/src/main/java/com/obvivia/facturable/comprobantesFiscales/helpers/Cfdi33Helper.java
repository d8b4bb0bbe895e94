/*
 * Persists and finishes CFDI vouchers. guardarCfd inserts the voucher header, then its concepts,
 * then transport data for carta porte and traslado types, and stops with GuardadoCFDIException at
 * the first step that fails. After stamping, actualizarSello copies the TimbreFiscalDigital fields
 * into the CfdTO, updates the seal data, inserts the stamp record and only then marks the voucher
 * finished. The remaining methods regenerate or store the PDF under a generated file name, start
 * accounting entry generation, decide whether a closed fiscal year blocks an operation, and read
 * SAT status answers, sending a document back to pending when the SAT says it is not cancelable or
 * the cancellation was rejected. Collaborators are created inside each call, and the class keeps
 * no instance state.
 */
package com.obvivia.facturable.comprobantesFiscales.helpers;

import com.obvivia.autenticacion.bl.RentaBL;
import com.obvivia.autenticacion.blimp.RentaBLImp;
import com.obvivia.autenticacion.vo.RentaVO;
import com.obvivia.facturable.comprobantes.cfdi.enums.Complemento;
import com.obvivia.facturable.comprobantes.cfdi.utilities.FileNameGenerator;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.timbrefiscal.TimbreFiscalDigital;
import com.obvivia.facturable.comprobantesFiscales.blImp.CartaPorteInfoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.CfdConceptoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.comprobantes.v33.Cfdi33BLImp;
import com.obvivia.facturable.comprobantesFiscales.cfdi.v33.procesamientos.ProcesaGeneraPolizaArchivoCFDI33;
import com.obvivia.facturable.comprobantesFiscales.comprobantes.ComprobanteGetter;
import com.obvivia.facturable.comprobantesFiscales.daoImp.CfdDAOImp;
import com.obvivia.facturable.comprobantesFiscales.exceptions.GuardadoCFDIException;
import com.obvivia.facturable.comprobantesFiscales.exceptions.InsertException;
import com.obvivia.facturable.comprobantesFiscales.exceptions.MissingDataException;
import com.obvivia.facturable.comprobantesFiscales.exceptions.UpdateException;
import com.obvivia.facturable.comprobantesFiscales.to.CartaPorteCargaTO;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.comprobantesFiscales.to.CfdiTimbradoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.CancelacionComprobanteVO;
import com.obvivia.facturable.contabilidad.blImp.EjercicioBLImp;
import com.obvivia.facturable.despacho.blImp.EmpresaDespachoBLImp;
import com.obvivia.facturable.despacho.to.EmpresaDespachoTO;
import com.obvivia.facturable.empresa.enums.Modulo;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.io.RequestGeneraPoliza;
import com.obvivia.facturable.io.Resultado;
import com.obvivia.facturable.io.TipoCFD;
import com.obvivia.facturable.io.TipoOrigenDocumento;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.resouceBundle.FacturacionBundle;
import com.obvivia.facturable.sat.RespuestaSat;
import com.obvivia.facturable.toolkit.enums.Extension;
import com.obvivia.facturable.toolkit.enums.TipoEntidad;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.StorageException;
import com.obvivia.facturable.toolkit.storage.io.StoragePutRequest;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.io.InputStream;
import java.time.LocalDate;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Cfdi33Helper {
    private static final Logger log =  LoggerFactory.getLogger(Cfdi33Helper.class);
    
    /**
     * Each call gives the CfdTO a new random UUID, so saving the same object twice overwrites it.
     * The method returns the ResultadoWS of the last insert it ran (concepts or carta porte),
     * reset to resultado 1, the insert message and the new header id.
     */
    public ResultadoWS guardarCfd(CfdTO cfd,DBSessionTO session) throws GuardadoCFDIException{
        int idCfd = 0;
        //generamos uuid
        cfd.setUUID(UUID.randomUUID().toString());
        CfdDAOImp cfdDao = new CfdDAOImp();
        ResultadoWS resultado = cfdDao.insert(cfd, session);
        
        if(!resultado.isSuccess()){
            throw new GuardadoCFDIException();
        }
        
        idCfd = resultado.getValor();
        // The new id must be on cfd before the carta porte block below runs, because that block
        // copies it with getIdComprobante.
        cfd.setIdComprobante(idCfd);
        
        // Agregamos la información de los conceptos
        CfdConceptoBLImp cfdConceptoBl = new CfdConceptoBLImp();
        resultado = cfdConceptoBl.insertConcepto(cfd, session);
        if(!resultado.isSuccess()){
            throw new GuardadoCFDIException();
        }
        
        //si tiene informacion de carta porte
        if((TiposComprobante.CARTA_PORTE_CFDI_33.getTipo() ==cfd.getIdTipoComprobante() || TiposComprobante.TRASLADO_33.getTipo() ==cfd.getIdTipoComprobante() || TiposComprobante.CARTA_PORTE_CFDI_40.getTipo() ==cfd.getIdTipoComprobante() || TiposComprobante.TRASLADO_40.getTipo() ==cfd.getIdTipoComprobante()) && cfd.getInfoCartaPorte() != null) {
            CartaPorteInfoBLImp cartaPorteBl = new CartaPorteInfoBLImp();
            //seteamos el idCfd
            cfd.getInfoCartaPorte().getOrigenDestino().setIdCfd(cfd.getIdComprobante());
            for (CartaPorteCargaTO carga : cfd.getInfoCartaPorte().getDatosCarga()) {
                carga.setIdCfd(cfd.getIdComprobante());
            }
            resultado = cartaPorteBl.insert(cfd.getInfoCartaPorte(), session);
            if(!resultado.isSuccess()){
                throw new GuardadoCFDIException(Bundle.get(FacturacionBundle.ERROR_GUARDADO_CARTA_PORTE));
            }
        }     
        
        // The object being returned is reused from the last successful insert, so its status,
        // message and value are overwritten here.
        resultado.setResultado(1);
        resultado.setMensaje(com.obvivia.facturable.resouceBundle.Bundle.get(DaosBundle.INFO_INSERTAR));
        resultado.setValor(idCfd);
        
        return resultado;
    }
    
    /**
     * Uses the 4.0 comprobante when getComprobante40 is non-null and otherwise the 3.3 one. In
     * both cases it extracts the TimbreFiscalDigital and passes along that comprobante's seal,
     * certificate number and certificate. If the stamp node is missing, MissingDataException is
     * thrown before the voucher is marked finished.
     */
    public void actualizarSello(Resultado resultado,CfdTO cfd, DBSessionTO session) throws MissingDataException{
        ComplementoHelper complementoHelper = new ComplementoHelper();
        if(resultado.getComprobante40() != null)
        {
            TimbreFiscalDigital timbre = (TimbreFiscalDigital) complementoHelper.getComplemento(resultado.getComprobante40(), Complemento.TIMBRE_FISCAL_DIGITAL, false);
            actualizarSelladoCfd( cfd,  timbre,  resultado.getIdCfd() ,  resultado.getCadenaOriginalTimbreFiscalDigital(), resultado.getCadenaOriginalCfdi(), resultado.getComprobante40().getSello(), resultado.getComprobante40().getNoCertificado(), resultado.getComprobante40().getCertificado(),  session);
        } else {
            TimbreFiscalDigital timbre = (TimbreFiscalDigital) complementoHelper.getComplemento(resultado.getComprobante(), Complemento.TIMBRE_FISCAL_DIGITAL, false);
            actualizarSelladoCfd( cfd,  timbre,  resultado.getIdCfd() ,  resultado.getCadenaOriginalTimbreFiscalDigital(), resultado.getCadenaOriginalCfdi(), resultado.getComprobante().getSello(), resultado.getComprobante().getNoCertificado(), resultado.getComprobante().getCertificado(),  session);
        }
        
        
        
        CfdDAOImp cfdDao = new CfdDAOImp();
        // Reached only after the seal update and the stamp insert have both succeeded. It keys on
        // cfd.getIdComprobante(), while the stamp record uses resultado.getIdCfd().
        ResultadoWS resultadoWS = cfdDao.setComprobanteTerminada(cfd.getIdComprobante(), session);
        if(!resultadoWS.isSuccess()){
            throw new UpdateException(session.getIdEmpresa(),"Error al actualizar datos de comprobante terminado",(Throwable)resultadoWS.getTransportObject());
        }
    }
    
    /**
     * Builds a CfdiTimbradoTO from the stamp (date as text, SAT certificate number, both seals,
     * UUID, original chain of the stamp) and stores it on cfd together with the original chain,
     * seal and certificate data. It then performs the same two database steps as the public
     * overload.
     */
    private void actualizarSelladoCfd(CfdTO cfd,TimbreFiscalDigital timbre,Integer idCfd,String cadeOriginalTFD,String cadenaOriginalCfdi, String sello, String noCertificado, String certificado, DBSessionTO session) throws MissingDataException{
        CfdDAOImp cfdDao = new CfdDAOImp();
        if(timbre != null){
            CfdiTimbradoTO cfdiTimbradoTo = new CfdiTimbradoTO();
            cfdiTimbradoTo.setFechaTimbrado(timbre.getFechaTimbrado().toString());
            cfdiTimbradoTo.setIdCfd(idCfd);
            cfdiTimbradoTo.setNumeroCertificadoSAT(timbre.getNoCertificadoSAT());
            cfdiTimbradoTo.setSelloCFD(timbre.getSelloCFD());
            cfdiTimbradoTo.setSelloSAT(timbre.getSelloSAT());
            cfdiTimbradoTo.setUuid(timbre.getUUID());
            //se guarda la cadena original del timbre fiscal
            cfdiTimbradoTo.setCadenaOriginalSAT(cadeOriginalTFD);

            //se setea el estatus de timbrado 4
            cfdiTimbradoTo.setIdStatusTimbre(4);

						cfd.setTimbreFiscal(cfdiTimbradoTo);
                        cfd.setcadenaOriginal( cadenaOriginalCfdi);
                        cfd.setsello(sello);
                        cfd.setnoCertificado(noCertificado);
                        cfd.setcertificado(certificado);
            ResultadoWS resultado = cfdDao.updateDatosSelladoCfd(cfd, session);
            if(!resultado.isSuccess()){
                throw new UpdateException(session.getIdEmpresa(),"Error al actualizar datos de sellado del comprobante",(Throwable)resultado.getTransportObject());
            }
            // The stamp row is inserted only after the seal update succeeds. A failure here throws
            // InsertException after the update has already run.
            resultado = cfdDao.insertCfdiTimbrado(cfd.getTimbreFiscal(), session);
            if(!resultado.isSuccess()){
                throw new InsertException(session.getIdEmpresa(),"Error al insertar los datos de timbrado del comprobante",(Throwable)resultado.getTransportObject());
            }
        }else{
            throw new MissingDataException(session.getIdEmpresa(), "No se encontró el nodo TimbreFiscalDigital del comprobante");
        }
    }
    
    /**
     * Expects cfd to already carry the seal fields and a timbre fiscal, for example as filled by
     * the private overload. It does not check for a missing stamp before running the update and
     * the insert.
     */
    public void actualizarSelladoCfd(CfdTO cfd,DBSessionTO session)
    {
        ResultadoWS resultado = new ResultadoWS();
        CfdDAOImp cfdDao = new CfdDAOImp();
        resultado = cfdDao.updateDatosSelladoCfd(cfd, session);
        if(!resultado.isSuccess()){
            throw new UpdateException(session.getIdEmpresa(),"Error al actualizar datos de sellado del comprobante",(Throwable)resultado.getTransportObject());
        }
        resultado = cfdDao.insertCfdiTimbrado(cfd.getTimbreFiscal(), session);
        if(!resultado.isSuccess()){
            throw new InsertException(session.getIdEmpresa(),"Error al insertar los datos de timbrado del comprobante",(Throwable)resultado.getTransportObject());
        }
    }
    
    /**
     * Builds a request for the given voucher that is marked for the client side, with
     * multiple-payroll and record ids set to 0, and hands it to ProcesaGeneraPolizaArchivoCFDI33.
     * Any exception is caught and only logged, so the caller is never told the entry failed.
     */
    public void generaPolizaComprobanteAsincrono(Integer idCfd, DBSessionTO session )
    {
        try{
            RequestGeneraPoliza requestGP= new RequestGeneraPoliza();
            requestGP.setIdCfd(idCfd);
            requestGP.setIdEmpresa(session.getIdEmpresa());
            requestGP.setIdUsuario(session.getIdEmpresa());
            requestGP.setIdNominaMultiple(0);
            requestGP.setIdRegistro(0);
            requestGP.setTipoFiltroImportacion(TipoCFD.CLIENTE);
            requestGP.setTipoUsuarioValidador(TipoOrigenDocumento.CLIENTE);

            ProcesaGeneraPolizaArchivoCFDI33 procesa= new ProcesaGeneraPolizaArchivoCFDI33();
            procesa.procesa(requestGP,session);			
        }catch(Exception e)
        {
            log.error("Ocurrió un error al llamar la generación asícrona de póliza. - "+e.getMessage());
        }
    }
    
    public ResultadoWS regeneraPdfByIdDocumento(int idDocumento, DBSessionTO session)
    {
        ComprobanteGetter getter = new ComprobanteGetter();
        // Loads the full voucher from its document id, then shares the same PDF path as callers
        // that already hold a CfdTO.
        CfdTO cfd = getter.getCfdToByIdDocumento(idDocumento, session);
		return regeneraPdfByCfdTo(cfd, session);
    }
    
    public ResultadoWS regeneraPdfByCfdTo(CfdTO cfd, DBSessionTO session)
    {
        // The name is built from serie, folio, issuer and receiver RFC, the date part of the
        // voucher's date-time, and the extension without its dot.
        String fileNamePDF = FileNameGenerator.generateFileName(
                cfd.getSerie(),
                cfd.getFolio(),
                cfd.getRfcEmisor(),
                cfd.getRfcReceptor(),
                cfd.getFecha().toLocalDate(),
                Extension.PDF.getExtensionSinPunto());

        Cfdi33BLImp cfdi33Bl = new Cfdi33BLImp();
        // The PDF is generated against the FILES repository under that name, and the BL's
        // ResultadoWS is returned unchanged.
        return cfdi33Bl.generaPdfComprobante(new StorageRequest(session, Repository.FILES).setFileName(fileNamePDF), cfd, session);
    }

    /**
     * Returns false only when the company rents the accounting module or has an active despacho
     * relation, and the fiscal year holding fecha is closed. Example: a company with neither skips
     * the year lookup and gets true. With accounting and a closed year, it gets false.
     */
    public boolean isEjercicioAbiertoSiTieneModuloContabiliadad(LocalDate fecha, DBSessionTO session){
        boolean cancelable = true;
        Set<Integer> modulos = new LinkedHashSet<>();
        //obtenemos las rentas vigentes de la empresa.
        RentaBL rentaBl = new RentaBLImp();
        List<RentaVO> rentasVigentes = rentaBl.getRentasVigentes(session.getIdEmpresa(), TipoEntidad.CLIENTE_FACTURABLE.getTipo());
        for(RentaVO r : rentasVigentes)
        {
            // The set removes duplicate module ids across several active rentals. Only membership
            // is checked afterwards.
            modulos.add(r.getIdModulo());
        }
        boolean contieneContabilidad = modulos.contains(Modulo.CONTABILIDAD.getInt());
        //si tiene contabilidad o está en relación con alguna despacho , se valida el ejercicio.
        EmpresaDespachoBLImp empresaDespachoBl = new EmpresaDespachoBLImp();
        EmpresaDespachoTO despachoEmpresa = empresaDespachoBl.getRelacionUnicaActiva(session.getIdEmpresa());
        // A null result from getRelacionUnicaActiva means the company has no active despacho link.
        boolean empresaConRelacionDespacho = despachoEmpresa != null;

        boolean aplicarValidacionEjercicioAbierto = contieneContabilidad || empresaConRelacionDespacho;
        if(aplicarValidacionEjercicioAbierto){
            EjercicioBLImp ejercicioBl = new EjercicioBLImp();
            boolean ejercicioAbierto = ejercicioBl.isEjercicioAbierto(fecha, session);
            if(!ejercicioAbierto){
                cancelable=false;
            }
        }
        return cancelable;
    }

    /**
     * The fields are compared after lowercasing. A "vigente" voucher whose esCancelable is exactly
     * "no cancelable" sets noCancelable. Otherwise, a "vigente" voucher whose cancellation status
     * contains "rechazada" sets rechazado. Example: estado "Vigente" with estatusCancelacion
     * "Solicitud rechazada" takes the second branch. Either flag returns the document to pending.
     * The message is built in every case, even when nothing changed.
     */
    public String validarResultadosPeticionEstatusSAT(RespuestaSat respuesta,int idDocumento,int idTipoComprobante,DBSessionTO session)
    {
        String msj = "";
        boolean noCancelable = false;
        boolean rechazado = false;
        boolean cambiarEstatus = false;
        if( respuesta.getEstado().toLowerCase().equals("vigente") && respuesta.getEsCancelable().toLowerCase().equals("no cancelable") )
        {
            noCancelable = true;
            cambiarEstatus = true;
        }
        else if( respuesta.getEstado().toLowerCase().equals("vigente") && respuesta.getEstatusCancelacion().toLowerCase().contains("rechazada"))
        {
            cambiarEstatus = true;
            rechazado = true;
        }
        if(cambiarEstatus)
        {
            // The pending reset needs only the document id and voucher type.
            CancelacionComprobanteVO cancelacion = new CancelacionComprobanteVO();
            cancelacion.setIdDocumento(idDocumento);
            cancelacion.setIdTipoComprobante(idTipoComprobante);
            CancelacionCfdi33Helper cancelacion33Helper = new CancelacionCfdi33Helper();
            cancelacion33Helper.actualizaDatosComprobantePendiente(cancelacion,session);
        }
        msj = armarMsjPeticionEstatusSAT(respuesta,noCancelable,rechazado);
        return msj;
    }

    /**
     * Always opens by saying the SAT status is not canceled, then lists code, state, cancelability
     * and cancellation status, one per line. validarResultadosPeticionEstatusSAT sets at most one
     * flag, but a direct caller passing both gets both closing sentences.
     */
    public String armarMsjPeticionEstatusSAT(RespuestaSat respuesta,boolean noCancelable,boolean rechazado)
    {
        String msj = "Estatus del comprobante en el SAT no es Cancelado.\n";
        msj += " Estatus del Comprobante:" + respuesta.getCodigoEstatus() +"\n";
        msj += "Estado del Comprobante: " + respuesta.getEstado() +"\n";
        msj += "Es Cancelable: "+ respuesta.getEsCancelable() +"\n";
        msj += "Estatus Cancelación: "+ respuesta.getEstatusCancelacion() +"\n";
        if(noCancelable){
            msj += "Al ser un comprobante No Cancelable. \n Se regresa al estatus Pendiente.";
        }
        if(rechazado){
            msj += "Si se solicitó la cancelación del comprobante esta fue rechazada. \n Se regresa al estatus Pendiente.";
        }
        return msj;
    }

    public void persistePdf(InputStream pdfStream, Resultado resultadoTimbrado, DBSessionTO session) throws StorageException {
        // The file name comes from the stamping result with a "pdf" extension. The stream is
        // passed straight to storage and is not closed here.
        StorageRequest sr = new StorageRequest(session, Repository.FILES).setFileName(FileNameGenerator.generateFileName(resultadoTimbrado, "pdf"));
        Storage.getInstance().putFile(new StoragePutRequest(sr, pdfStream));
    }
    
}
