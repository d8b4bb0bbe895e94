package com.obvivia.facturable.sat.ws;

import com.obvivia.facturable.io.CertificadoParams;

import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.UUID;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Authentication against the SAT bulk-download service: a WS-Security header signed with the
 * FIEL over a five-minute timestamp; the reply is the token the other calls send.
 */
public class AutenticaSatWS extends SatSoapClient {

    /**
     * The literal 'Z' is right only because the time is taken in UTC; the pattern keeps
     * milliseconds.
     */
    private static final DateTimeFormatter FMT = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

    public String autentica(CertificadoParams certificado) throws WsException {
        Fiel fiel = new Fiel(certificado);
        OffsetDateTime now = OffsetDateTime.now(ZoneOffset.UTC);
        // u:Id "_0" is the id the signature references as "#_0". The digest is over this exact
        // string, so it must go into the header unchanged, byte for byte.
        String timestamp = "<u:Timestamp xmlns:u=\"" + NS_WSU + "\" u:Id=\"_0\"><u:Created>" + FMT.format(now)
                + "</u:Created><u:Expires>" + FMT.format(now.plusMinutes(5)) + "</u:Expires></u:Timestamp>";
        String info = signedInfo("#_0", digest(timestamp));
        // This id must match the URI in SecurityTokenReference below, or the signing certificate
        // cannot be found.
        String tokenId = "uuid-" + UUID.randomUUID() + "-1";
        String header = "<o:Security xmlns:o=\"" + NS_WSSE + "\" s:mustUnderstand=\"1\">" + timestamp
                + "<o:BinarySecurityToken xmlns:u=\"" + NS_WSU + "\" u:Id=\"" + tokenId
                + "\" ValueType=\"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-x509-token-profile-1.0#X509v3\""
                + " EncodingType=\"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-soap-message-security-1.0#Base64Binary\">"
                + fiel.certificateBase64() + "</o:BinarySecurityToken><Signature xmlns=\"" + NS_DSIG + "\">" + info
                + "<SignatureValue>" + fiel.sign(info) + "</SignatureValue><KeyInfo><o:SecurityTokenReference><o:Reference"
                + " ValueType=\"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-x509-token-profile-1.0#X509v3\" URI=\"#"
                + tokenId + "\"/></o:SecurityTokenReference></KeyInfo></Signature></o:Security>";
        // There is no token yet, so this request goes without an Authorization header.
        Document reply = post(solicitudUrl("/Autenticacion/Autenticacion.svc"),
                "http://DescargaMasivaTerceros.gob.mx/IAutenticacion/Autentica",
                envelope(header, "<Autentica xmlns=\"http://DescargaMasivaTerceros.gob.mx\"/>"), null);
        Element result = element(reply, "AutenticaResult");
        // An empty result counts the same as no token.
        if (result == null || result.getTextContent().isEmpty()) {
            throw new WsException("El SAT no devolvio token");
        }
        return result.getTextContent();
    }
}
