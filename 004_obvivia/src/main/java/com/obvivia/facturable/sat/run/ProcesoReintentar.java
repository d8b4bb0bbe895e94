/*
 * Finishes a download for a request that was already submitted, found by the id the SAT returned.
 * It reloads the stored request, verifies it once with a new token, records the returned state
 * and, when that state is E3, downloads every package. Unlike ProcesoDescarga it neither waits nor
 * retries, so a request still being processed ends in an error result.
 */
package com.obvivia.facturable.sat.run;

import com.obvivia.facturable.crypto.CertificadoException;
import com.obvivia.facturable.io.CertificadoParams;
import com.obvivia.facturable.sat.EstadoSolicitud;
import com.obvivia.facturable.sat.EstatusSolicitud;
import com.obvivia.facturable.sat.RespuestaVerifica;
import com.obvivia.facturable.sat.SolicitudDescarga;
import com.obvivia.facturable.sat.SolicitudVerifica;
import com.obvivia.facturable.sat.dao.DescargaSatDaoImp;
import com.obvivia.facturable.sat.utils.CertificadoUtils;
import com.obvivia.facturable.sat.ws.AutenticaSatWS;
import com.obvivia.facturable.sat.ws.DescargaWS;
import com.obvivia.facturable.sat.ws.VerificaSolicitudWS;
import com.obvivia.facturable.sat.ws.WsException;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProcesoReintentar {
    private static final Logger logger = LoggerFactory.getLogger(ProcesoReintentar.class);
    private final DBSessionTO session;
    private final CertificadoParams certificado;
    private final StorageRequest rutaDescarga;

    /**
     * Loads the certificate once from the session; a CertificadoException stops construction.
     */
    public ProcesoReintentar(StorageRequest rutaDescarga, DBSessionTO session) throws CertificadoException {
        this.session = session;
        this.rutaDescarga = rutaDescarga;
        this.certificado = CertificadoUtils.getCertificado(session);
    }

    /**
     * Looks up the row by solicitud_id; the SolicitudVerifica it returns carries the stored
     * estatus, which decides whether to go on.
     */
    public ResultadoWS terminarDescarga(String uuid){
        final DescargaSatDaoImp dao = new DescargaSatDaoImp();
        final SolicitudVerifica solicitudVerifica = dao.getSolicitudVerificaFromSolicitudId(uuid, session);
        return terminarDescarga(solicitudVerifica);
    }

    private String autentica() throws WsException{
        final AutenticaSatWS auteWs = new AutenticaSatWS();
        return auteWs.autentica(certificado);
    }

    /**
     * Only a request stored with E5000 is verified; any other status returns that status's
     * message, so E5005 yields "Solicitud duplicada".
     */
    private ResultadoWS terminarDescarga(SolicitudVerifica solicitudVerifica) {
        final DescargaSatDaoImp dao = new DescargaSatDaoImp();

        if( solicitudVerifica.getEstatus().equals(EstatusSolicitud.E5000) ){
            final String token;
            try{
                token = autentica();
            }catch(WsException e){
                logger.error(e.getMessage(), e);
                return new ResultadoWS(0,0,"Error al autenticarse en servicio del SAT");
            }
            // The new token is kept on solicitudVerifica so that descarga reuses it for each
            // package.
            solicitudVerifica.setToken(token);
            final VerificaSolicitudWS vsWs = new VerificaSolicitudWS();
            RespuestaVerifica respuestaVerifica;
            try{
                respuestaVerifica = vsWs.verifica(solicitudVerifica, certificado);
                // The returned state is stored before it is checked, so a state that is not ready
                // is still recorded.
                dao.updateSolicitudEstatus(solicitudVerifica.getSolicitudId(), respuestaVerifica.getEstadoSolicitud() , session);

                if(!respuestaVerifica.getEstadoSolicitud().equals(EstadoSolicitud.E3)){
                    return new ResultadoWS(0,0,"Estado de la solicitus erroneo: "+respuestaVerifica.getEstadoSolicitud().getMensaje());
                }

            }catch(WsException e){
                logger.error(e.getMessage(), e);
                return new ResultadoWS(0,0,"Error al verificar la solicitud con servicio del SAT");
            }
            return descarga(solicitudVerifica, respuestaVerifica);
        }

        return new ResultadoWS(0,0,solicitudVerifica.getEstatus().getMensaje());
    }

    /**
     * Same download loop as in ProcesoDescarga but without the E3 check, since terminarDescarga
     * calls it only after confirming E3. A WsException on any package returns an error without the
     * files fetched so far.
     */
    private ResultadoWS descarga(SolicitudVerifica solicitudVerifica, RespuestaVerifica respuestaVerifica) {
        List<StorageRequest> zips = new ArrayList<>();
        final DescargaWS descargaWs= new DescargaWS(certificado, rutaDescarga);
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
        // An empty paquetes list also reaches here, giving success with an empty list.
        ResultadoWS rw= new ResultadoWS(1,0,"Descarga exitosa");
        rw.setTransportObject(zips);
        return rw;
    }

}
