package com.obvivia.facturable.comprobantes.cfdi.helpers;

import javax.xml.transform.Source;
import javax.xml.transform.URIResolver;
import javax.xml.transform.stream.StreamSource;

/**
 * Es necesaria cuando se usa una plantilla xslt desde el JAR para resolver el
 * path del stream source.
 */
public final class UriResolverImpl implements URIResolver {

    /**
     * Resuelve el href dentro del classpath de la aplicacion actual sin importar
     * si se esta corriendo desde un JAR, WAR o folder expandido
     *
     * @param href El recurso a resolver
     * @return El Source del recurso dentro de la aplicacion
     */
    @Override
    public Source resolve(String href, String base) {
        // base is ignored: every href is looked up from the classpath root, so nested relative
        // paths are not resolved against the including template. A missing resource gives a
        // StreamSource over null.
        return new StreamSource(getClass().getClassLoader().getResourceAsStream(href));
    }

}
