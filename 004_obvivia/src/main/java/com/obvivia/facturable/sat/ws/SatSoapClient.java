package com.obvivia.facturable.sat.ws;

import com.obvivia.facturable.io.CertificadoParams;
import com.obvivia.facturable.toolkit.config.PropUtil;
import com.obvivia.facturable.toolkit.storage.Storage;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.io.IOUtils;
import org.apache.commons.ssl.PKCS8Key;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Common part of the SAT bulk-download clients: the FIEL (certificate and key read through
 * Storage), XML-DSig signatures over exclusive-canonical fragments, and the SOAP POST.
 * Addresses come from the settings sat.descargaMasiva.solicitud.url (authentication, request and
 * verification) and sat.descargaMasiva.descarga.url (download): system property first, then
 * configuration.properties, else the SAT hosts.
 */
abstract class SatSoapClient {

    static final String NS_DES = "http://DescargaMasivaTerceros.sat.gob.mx";
    static final String NS_DSIG = "http://www.w3.org/2000/09/xmldsig#";
    static final String NS_WSU = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd";
    static final String NS_WSSE = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";
    static final String NS_SOAP = "http://schemas.xmlsoap.org/soap/envelope/";

    static final String SOLICITUD_URL = "sat.descargaMasiva.solicitud.url";
    static final String DESCARGA_URL = "sat.descargaMasiva.descarga.url";

    static String url(String property, String defaultBase, String path) {
        return System.getProperty(property, PropUtil.get(property, defaultBase)) + path;
    }

    static String solicitudUrl(String path) {
        return url(SOLICITUD_URL, "https://cfdidescargamasivasolicitud.clouda.sat.gob.mx", path);
    }

    static String descargaUrl(String path) {
        return url(DESCARGA_URL, "https://cfdidescargamasiva.clouda.sat.gob.mx", path);
    }

    /** The FIEL: its X509 certificate and private key. */
    static final class Fiel {
        final X509Certificate certificate;
        final PrivateKey key;

        Fiel(CertificadoParams params) throws WsException {
            // Try-with-resources closes both streams, even when parsing fails.
            try (InputStream cer = Storage.getInstance().getFile(params.getCertificate());
                 InputStream key = Storage.getInstance().getFile(params.getKey())) {
                certificate = (X509Certificate) CertificateFactory.getInstance("X.509")
                        .generateCertificate(new ByteArrayInputStream(IOUtils.toByteArray(cer)));
                // The key is decrypted with the secret. A wrong secret, a damaged file or a null
                // secret all end as WsException, since every exception is wrapped.
                this.key = new PKCS8Key(IOUtils.toByteArray(key), params.getSecret().toCharArray()).getPrivateKey();
            } catch (Exception e) {
                throw new WsException("No se pudo leer la FIEL", e);
            }
        }

        String certificateBase64() throws WsException {
            try {
                return Base64.getEncoder().encodeToString(certificate.getEncoded());
            } catch (Exception e) {
                throw new WsException("Certificado invalido", e);
            }
        }

        String sign(String canonical) throws WsException {
            try {
                // RSA with SHA-1 matches the rsa-sha1 SignatureMethod declared in signedInfo; the
                // two must change together.
                Signature s = Signature.getInstance("SHA1withRSA");
                s.initSign(key);
                // This signs the bytes it is given and does no canonicalization, so canonical must
                // already be the exact canonical form.
                s.update(canonical.getBytes(StandardCharsets.UTF_8));
                return Base64.getEncoder().encodeToString(s.sign());
            } catch (Exception e) {
                throw new WsException("No se pudo firmar la peticion", e);
            }
        }
    }

    /**
     * A digest of the exact UTF-8 bytes given, with no canonicalization. SHA-1 matches the sha1
     * DigestMethod in signedInfo.
     */
    static String digest(String canonical) throws WsException {
        try {
            return Base64.getEncoder().encodeToString(
                    MessageDigest.getInstance("SHA-1").digest(canonical.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new WsException("No se pudo calcular el digest", e);
        }
    }

    /**
     * Escapes &, < and " for element text and double-quoted attributes. & goes first so the
     * entities added after it are not escaped again, e.g. A&"B becomes A&amp;&quot;B. v must not
     * be null.
     */
    static String esc(String v) {
        return v.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }

    /**
     * Written already in exclusive canonical form (explicit end tags, namespace on the root),
     * because this string itself is what gets signed. An empty uri means the enclosing element,
     * with the enveloped-signature transform; any other uri gets exc-c14n.
     */
    static String signedInfo(String uri, String digest) {
        return "<SignedInfo xmlns=\"" + NS_DSIG + "\"><CanonicalizationMethod Algorithm=\"http://www.w3.org/2001/10/xml-exc-c14n#\"></CanonicalizationMethod>"
                + "<SignatureMethod Algorithm=\"http://www.w3.org/2000/09/xmldsig#rsa-sha1\"></SignatureMethod>"
                + "<Reference URI=\"" + uri + "\"><Transforms><Transform Algorithm=\""
                + ("".equals(uri) ? "http://www.w3.org/2000/09/xmldsig#enveloped-signature" : "http://www.w3.org/2001/10/xml-exc-c14n#")
                + "\"></Transform></Transforms><DigestMethod Algorithm=\"http://www.w3.org/2000/09/xmldsig#sha1\"></DigestMethod>"
                + "<DigestValue>" + digest + "</DigestValue></Reference></SignedInfo>";
    }

    /**
     * An element of the des namespace with its attributes (in canonical order) carrying an
     * enveloped signature: the digest is over the element without the signature.
     */
    static String signedElement(String name, Map<String, String> attributes, Fiel fiel) throws WsException {
        // The des namespace is declared on the element itself, so the element is complete when
        // digested on its own.
        StringBuilder open = new StringBuilder("<des:" + name + " xmlns:des=\"" + NS_DES + "\"");
        // The TreeMap sorts the attribute names, the order canonical XML uses for unprefixed
        // attributes, so this string matches what the server digests.
        for (Map.Entry<String, String> a : new TreeMap<>(attributes).entrySet()) {
            // Null values are left out, not written as empty attributes.
            if (a.getValue() != null) {
                open.append(' ').append(a.getKey()).append("=\"").append(esc(a.getValue())).append('"');
            }
        }
        open.append('>');
        // The digest is over the element with an empty body, the form it has once the enveloped
        // signature is removed.
        String info = signedInfo("", digest(open + "</des:" + name + ">"));
        String certificate = fiel.certificateBase64();
        return open + "<Signature xmlns=\"" + NS_DSIG + "\">" + info + "<SignatureValue>" + fiel.sign(info)
                + "</SignatureValue><KeyInfo><X509Data><X509IssuerSerial><X509IssuerName>"
                + esc(fiel.certificate.getIssuerX500Principal().getName()) + "</X509IssuerName><X509SerialNumber>"
                + fiel.certificate.getSerialNumber() + "</X509SerialNumber></X509IssuerSerial><X509Certificate>"
                + certificate + "</X509Certificate></X509Data></KeyInfo></Signature></des:" + name + ">";
    }

    static String envelope(String header, String body) {
        // Declares des and xd at envelope level for bodies that use those prefixes without
        // declaring them, such as PeticionDescargaMasivaTercerosEntrada in DescargaWS.
        return "<s:Envelope xmlns:s=\"" + NS_SOAP + "\" xmlns:des=\"" + NS_DES + "\" xmlns:xd=\"" + NS_DSIG + "\"><s:Header>"
                + header + "</s:Header><s:Body>" + body + "</s:Body></s:Envelope>";
    }

    /** POSTs a SOAP 1.1 envelope and parses the reply (namespace aware). */
    static Document post(String url, String action, String envelope, String token) throws WsException {
        try {
            HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
            // 10 s to connect and 60 s without data while reading, after which an IOException is
            // thrown.
            con.setConnectTimeout(10000);
            con.setReadTimeout(60000);
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            con.setRequestProperty("SOAPAction", action);
            if (token != null) {
                // Only the calls made after authentication carry the token; authentication passes
                // null.
                con.setRequestProperty("Authorization", "WRAP access_token=\"" + token + "\"");
            }
            try (OutputStream os = con.getOutputStream()) {
                os.write(envelope.getBytes(StandardCharsets.UTF_8));
            }
            int code = con.getResponseCode();
            // From status 400 up the error stream is parsed, so a SOAP fault in an error reply is
            // reported by its text.
            InputStream in = code < 400 ? con.getInputStream() : con.getErrorStream();
            if (in == null) {
                throw new WsException("Respuesta HTTP " + code + " sin contenido de " + url);
            }
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            // Namespace awareness is required by getElementsByTagNameNS, both below and in
            // element().
            f.setNamespaceAware(true);
            Document doc;
            try (InputStream body = in) {
                doc = f.newDocumentBuilder().parse(body);
            }
            NodeList fault = doc.getElementsByTagNameNS(NS_SOAP, "Fault");
            // A Fault anywhere in the reply fails the call, even when the status is 200.
            if (fault.getLength() > 0) {
                throw new WsException("SOAP Fault: " + fault.item(0).getTextContent());
            }
            return doc;
        } catch (IOException e) {
            throw new WsException("Error de comunicacion con " + url, e);
        } catch (WsException e) {
            throw e;
        } catch (Exception e) {
            // Parser and other failures, e.g. a reply that is not XML.
            throw new WsException("Respuesta invalida de " + url, e);
        }
    }

    /** First element with the given local name in any namespace, or null. */
    static Element element(Document doc, String localName) {
        // "*" matches any namespace, so the prefixes the server chooses do not matter; the first
        // match in document order wins.
        NodeList nodes = doc.getElementsByTagNameNS("*", localName);
        return nodes.getLength() == 0 ? null : (Element) nodes.item(0);
    }

    /** Attribute value or null when absent. */
    static String attr(Element e, String name) {
        // A null element also gives null, so a reply without that element can still build a
        // message.
        return e == null || !e.hasAttribute(name) ? null : e.getAttribute(name);
    }
}
