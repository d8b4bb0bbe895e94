package com.obvivia.facturable.sat.ws;

import com.obvivia.facturable.io.CertificadoParams;
import com.obvivia.facturable.sat.SolicitudDescarga;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.StorageException;
import com.obvivia.facturable.toolkit.storage.io.StoragePutRequest;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;

import java.io.ByteArrayInputStream;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Downloads one package (a zip) and stores it as &lt;paquete&gt;.zip under the given folder.
 */
public class DescargaWS extends SatSoapClient {

    private final CertificadoParams certificado;
    private final StorageRequest rutaDescarga;

    public DescargaWS(CertificadoParams certificado, StorageRequest rutaDescarga) {
        this.certificado = certificado;
        this.rutaDescarga = rutaDescarga;
    }

    public StorageRequest descarga(SolicitudDescarga solicitud) throws WsException {
        // The FIEL is read from storage again on every download.
        Fiel fiel = new Fiel(certificado);
        Map<String, String> attributes = new HashMap<>();
        // signedElement sorts the attribute names, so the order they are put in here does not
        // matter. A null package id or RFC drops that attribute.
        attributes.put("IdPaquete", solicitud.getPaqueteId());
        attributes.put("RfcSolicitante", solicitud.getRfc());
        String body = "<des:PeticionDescargaMasivaTercerosEntrada>" + signedElement("peticionDescarga", attributes, fiel)
                + "</des:PeticionDescargaMasivaTercerosEntrada>";
        Document reply = post(descargaUrl("/DescargaMasivaService.svc"),
                NS_DES + "/IDescargaMasivaTercerosService/Descargar", envelope("", body), solicitud.getToken());
        Element paquete = element(reply, "Paquete");
        // With no package content, the CodEstatus and Mensaje of respuesta explain why. attr gives
        // null for a missing one, which prints as "null".
        if (paquete == null || paquete.getTextContent().trim().isEmpty()) {
            Element respuesta = element(reply, "respuesta");
            throw new WsException("Paquete no descargado: " + attr(respuesta, "CodEstatus") + " " + attr(respuesta, "Mensaje"));
        }
        // The MIME decoder tolerates line breaks in the base64 text.
        byte[] zip = Base64.getMimeDecoder().decode(paquete.getTextContent().trim());
        // setFileName is applied to the clone rather than to rutaDescarga, which is reused for
        // every package this instance downloads.
        StorageRequest destino = rutaDescarga.clone().setFileName(solicitud.getPaqueteId() + ".zip");
        try {
            Storage.getInstance().putFile(new StoragePutRequest(destino, new ByteArrayInputStream(zip)));
        } catch (StorageException e) {
            throw new WsException("No se pudo guardar el paquete " + solicitud.getPaqueteId(), e);
        }
        return destino;
    }
}
