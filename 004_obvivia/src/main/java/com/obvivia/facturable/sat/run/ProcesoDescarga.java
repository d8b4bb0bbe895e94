/*
 * Runs a full download for one request: it authenticates with the certificate, submits the
 * request, stores the answer, then polls the verification service until the state is E3 and
 * downloads every package. The certificate is loaded once in the constructor and reused for every
 * web-service call. Each step returns a ResultadoWS with a Spanish error message as soon as it
 * fails. Polling sleeps ten minutes before each attempt, so one call can block its thread for
 * about an hour.
 */
package com.obvivia.facturable.sat.run;

import com.obvivia.facturable.crypto.CertificadoException;
import com.obvivia.facturable.io.CertificadoParams;
import com.obvivia.facturable.sat.EstadoSolicitud;
import com.obvivia.facturable.sat.EstatusSolicitud;
import com.obvivia.facturable.sat.RespuestaSolicitud;
import com.obvivia.facturable.sat.RespuestaVerifica;
import com.obvivia.facturable.sat.SolicitudDescarga;
import com.obvivia.facturable.sat.SolicitudSolicita;
import com.obvivia.facturable.sat.SolicitudVerifica;
import com.obvivia.facturable.sat.dao.DescargaSatDaoImp;
import com.obvivia.facturable.sat.utils.CertificadoUtils;
import com.obvivia.facturable.sat.ws.AutenticaSatWS;
import com.obvivia.facturable.sat.ws.DescargaWS;
import com.obvivia.facturable.sat.ws.SolicitaDescargaWS;
import com.obvivia.facturable.sat.ws.VerificaSolicitudWS;
import com.obvivia.facturable.sat.ws.WsException;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProcesoDescarga {
    private static final Logger logger = LoggerFactory.getLogger(ProcesoDescarga.class);
    private final CertificadoParams certificado;
    private final DBSessionTO session;
    private final StorageRequest rutaDescarga;

    /**
     * Loads the certificate from the session first; if that throws CertificadoException, no
     * instance is created.
     */
    public ProcesoDescarga(StorageRequest rutaDescarga, DBSessionTO session) throws CertificadoException {
        this.session = session;
        this.rutaDescarga = rutaDescarga;
        this.certificado = CertificadoUtils.getCertificado(session);
    }

    /**
     * Asks for a new token on every call; the polling loop calls it before each verification
     * attempt instead of reusing the first token.
     */
    private String autentica() throws WsException{
        final AutenticaSatWS auteWs = new AutenticaSatWS();
        return auteWs.autentica(certificado);
    }

    /**
     * On success the result carries the list of downloaded files as its transport object. It fails
     * on errors in authentication, submission, storage, verification or download, or when the SAT
     * rejects the request.
     */
    public ResultadoWS procesaDescargaCompleta(SolicitudSolicita solicitud){
        final DescargaSatDaoImp dao = new DescargaSatDaoImp();
        String token;
        try{
            token = autentica();
            solicitud.setToken(token);
        }catch(WsException e){
            logger.error(e.getMessage(), e);
            return new ResultadoWS(0,0,"Error al autenticarse en servicio del SAT");
        }

        SolicitaDescargaWS ws = new SolicitaDescargaWS();
        RespuestaSolicitud respuestaSolicitud;
        try{
            respuestaSolicitud = ws.solicita(solicitud, certificado);
            // The answer is stored whatever its status, so rejected requests are recorded too; a
            // failed insert stops the run even if the request was accepted.
            ResultadoWS rw= dao.insertSolicitud(solicitud, respuestaSolicitud, session);
            if(!rw.isSuccess()){
                return new ResultadoWS(0,0,"Error al guardar la respuesta de la solicitud al SAT");
            }
        }catch(WsException e){
            logger.error(e.getMessage(), e);
            return new ResultadoWS(0,0,"Error al registrar la solicitud en servicio del SAT");
        }

        // Only E5000 goes on to verification; any other status drops to the failure message at the
        // end.
        if(respuestaSolicitud.getEstatus().equals(EstatusSolicitud.E5000)){//correcto
            final SolicitudVerifica solicitudVerifica = new SolicitudVerifica();
            solicitudVerifica.setEmpresaId(solicitud.getEmpresaId());
            solicitudVerifica.setRfc(solicitud.getRfcSolicitante());
            solicitudVerifica.setSolicitudId(respuestaSolicitud.getSolicitudId());
            solicitudVerifica.setToken(token);

            VerificaSolicitudWS vsWs = new VerificaSolicitudWS();

            //verificacion con reintentos, esperando entre cada uno
            RespuestaVerifica respuestaVerifica;
            // Six attempts, each after a 600000 ms (ten-minute) wait, so up to 60 minutes pass
            // before giving up.
            int maxIntentos = 6;
            int intento = 0;
            // Every way out of this loop either assigns respuestaVerifica or returns, which the
            // later descarga call relies on; if all six attempts end short of E3, descarga reports
            // the last state as an error.
            do{
                try {
                    esperar();
                } catch (InterruptedException e) {
                    return new ResultadoWS(0,0,"Error al esperar para descargar la solicitud procesada por el SAT");
                }
                try{
                    // The token from the last attempt is the one descarga uses for the package
                    // downloads.
                    solicitudVerifica.setToken(autentica());
                    respuestaVerifica = vsWs.verifica(solicitudVerifica, certificado);
                    // Each attempt records the returned state, even one that is not yet E3.
                    dao.updateSolicitudEstatus(respuestaSolicitud.getSolicitudId(), respuestaVerifica.getEstadoSolicitud() , session);
                    if(respuestaVerifica.getEstadoSolicitud().equals(EstadoSolicitud.E3)){
                        break;
                    }else {
                        logger.info("Verificacion fallida: " + respuestaVerifica);
                    }
                }catch(WsException e){
                    logger.error(e.getMessage(), e);
                    return new ResultadoWS(0,0,"Error al verificar la solicitud con servicio del SAT");
                }
            }while(++intento<maxIntentos);

            //descarga
            return descarga(solicitudVerifica, respuestaVerifica);
        }
        logger.error("Solictud fallida: " + respuestaSolicitud);
        // The status's fixed message is the default, replaced by the answer's own message when it
        // has one.
        String msg = respuestaSolicitud.getEstatus().getMensaje() ;
        if(respuestaSolicitud.getMensaje()!=null) msg= respuestaSolicitud.getMensaje();
        return new ResultadoWS(0,0,"Peticion no procesada por el SAT: "+msg);
    }

    /**
     * Downloads each package id in order with the latest token. A WsException on any package
     * returns an error without the files already collected, and a state other than E3 downloads
     * nothing.
     */
    private ResultadoWS descarga(SolicitudVerifica solicitudVerifica, RespuestaVerifica respuestaVerifica) {
        List<StorageRequest> zips = new ArrayList<>();
        if(respuestaVerifica.getEstadoSolicitud().equals(EstadoSolicitud.E3)){
            DescargaWS descargaWs= new DescargaWS(certificado, rutaDescarga);
            try{
                for (String paq : respuestaVerifica.getPaquetes()) {
                    SolicitudDescarga sd = new SolicitudDescarga();
                    sd.setRfc(solicitudVerifica.getRfc());
                    sd.setToken(solicitudVerifica.getToken());
                    sd.setPaqueteId(paq);
                    zips.add(descargaWs.descarga(sd));
                }
            }catch(WsException e){
                logger.error(e.getMessage(),e);
                return new ResultadoWS(0,0,"Error al obtener las descargas del servicio del SAT");
            }
            ResultadoWS rw= new ResultadoWS(1,0,"Descarga exitosa");
            rw.setTransportObject(zips);
            return rw;
        }

        return new ResultadoWS(0,0,"Estado de la solicitus erroneo: "+respuestaVerifica.getEstadoSolicitud().getMensaje());
    }

    private void esperar() throws InterruptedException {
        try {
            // 600000 ms is ten minutes; an interrupt is logged and rethrown, and the caller turns
            // it into a failure result.
            Thread.sleep(600000);
        } catch (InterruptedException e) {
            logger.error(e.getMessage(), e);
            throw e;
        }

    }
}
