/*
 * Catalog of permit types, each pairing a key with a Spanish description, plus static helpers that
 * look a permit up by key and translate it to the CTipoPermiso enum from the carta porte model.
 * Every lookup scans values() in declaration order, matches keys case-insensitively by uppercasing
 * both sides, and returns null when nothing matches. getListaAngular turns the whole catalog into
 * key/value Tupla pairs in declaration order.
 */
package com.obvivia.facturable.comprobantesFiscales.enums.complemento;

import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.cartaporte.CTipoPermiso;
import com.obvivia.facturable.io.Tupla;

import java.util.ArrayList;
import java.util.List;

public enum TipoPermisoSCT {
    TPAF01("TPAF01", "Autotransporte Federal de carga general."),
    TPAF02("TPAF02", "Transporte privado de carga."),
    TPAF03("TPAF03", "Autotransporte Federal de Carga Especializada de materiales y residuos peligrosos."),
    TPAF04("TPAF04", "Transporte de automóviles sin rodar en vehículo tipo góndola."),
    TPAF05("TPAF05", "Transporte de carga de gran peso y/o volumen de hasta 90 toneladas."),
    TPAF06("TPAF06", "Transporte de carga especializada de gran peso y/o volumen de más 90 toneladas."),
    TPAF07("TPAF07", "Transporte Privado de materiales y residuos peligrosos."),
    TPAF08("TPAF08", "Autotransporte internacional de carga de largo recorrido."),
    TPAF09("TPAF09", "Autotransporte internacional de carga especializada de materiales y residuos peligrosos de largo recorrido."),
    TPAF10("TPAF10", "Autotransporte Federal de Carga General cuyo ámbito de aplicación comprende la franja fronteriza con Estados Unidos."),
    TPAF11("TPAF11", "Autotransporte Federal de Carga Especializada cuyo ámbito de aplicación comprende la franja fronteriza con Estados Unidos."),
    TPAF12("TPAF12", "Servicio auxiliar de arrastre en las vías generales de comunicación."),
    TPAF13("TPAF13", "Servicio auxiliar de servicios de arrastre, arrastre y salvamento, y depósito de vehículos en las vías generales de comunicación."),
    TPAF14("TPAF14", "Servicio de paquetería y mensajería en las vías generales de comunicación."),
    TPAF15("TPAF15", "Transporte especial para el tránsito de grúas industriales con peso máximo de 90 toneladas."),
    TPAF16("TPAF16", "Servicio federal para empresas arrendadoras servicio público federal."),
    TPAF17("TPAF17", "Empresas trasladistas de vehículos nuevos."),
    TPAF18("TPAF18", "Empresas fabricantes o distribuidoras de vehículos nuevos."),
    TPAF19("TPAF19", "Autorización expresa para circular en los caminos y puentes de jurisdicción federal con configuraciones de tractocamión doblemente articulado."),
    TPTM01("TPTM01", "Permiso temporal para navegación de cabotaje"),
    TPTA01("TPTA01", "Concesión y/o autorización para el servicio regular nacional y/o internacional para empresas mexicanas"),
    TPTA02("TPTA02", "Permiso para el servicio aéreo regular de empresas extranjeras"),
    TPTA03("TPTA03", "Permiso para el servicio nacional e internacional no regular de fletamento"),
    TPTA04("TPTA04", "Permiso para el servicio nacional e internacional no regular de taxi aéreo"),
    TPXX00("TPXX00", "Permiso no contemplado en el catálogo");

    /**
     * Key compared by every lookup method; for each entry it equals the constant's own name, so
     * name() and getClave() give the same string.
     */
    private String clave;
    /**
     * Human-readable text that getListaAngular copies into each Tupla's valor.
     */
    private String descripcion;

    TipoPermisoSCT(String clave, String descripcion) {
        this.clave = clave;
        this.descripcion = descripcion;
    }

    public String getClave() {
        return clave;
    }

    public String getDescripcion() {
        return descripcion;
    }

    /**
     * Linear case-insensitive search over the 25 constants: "tpaf05" and "TPAF05" both return
     * TPAF05, while an unknown key returns null. A null argument throws NullPointerException at
     * clave.toUpperCase() on the first iteration.
     */
    public static TipoPermisoSCT fromClaveToTipoPermisoSCT(String clave) {
        for (TipoPermisoSCT tipo : TipoPermisoSCT.values()) {
            if (tipo.getClave().toUpperCase().equals(clave.toUpperCase())) {
                return tipo;
            }
        }
        return null;
    }

    /**
     * Searches CTipoPermiso rather than this enum, comparing each constant's value() with clave
     * case-insensitively, so a key goes straight to the CTipoPermiso type without passing through
     * TipoPermisoSCT. Returns null when no value() matches and throws NullPointerException on a
     * null clave.
     */
    public static CTipoPermiso fromClaveToCTipoPermiso(String clave) {
        for (CTipoPermiso tipo : CTipoPermiso.values()) {
            if (tipo.value().toUpperCase().equals(clave.toUpperCase())) {
                return tipo;
            }
        }
        return null;
    }

    /**
     * Same match as fromClaveToCTipoPermiso but keyed by tipo.getClave(), so passing TPTA02
     * returns the CTipoPermiso whose value() is "TPTA02", or null if none has it; a null tipo
     * throws NullPointerException.
     */
    public static CTipoPermiso fromEnumToCTipoPermiso(TipoPermisoSCT tipo) {
        for (CTipoPermiso tipoSAT : CTipoPermiso.values()) {
            if (tipoSAT.value().toUpperCase().equals(tipo.getClave().toUpperCase())) {
                return tipoSAT;
            }
        }
        return null;
    }

    /**
     * Builds a new mutable list on each call with one Tupla per constant, clave from getClave and
     * valor from getDescripcion, so TPAF01 comes first and TPXX00 last.
     */
    public static List<Tupla> getListaAngular() {
        List<Tupla> resultado = new ArrayList<>();
        for (TipoPermisoSCT tipo : TipoPermisoSCT.values()) {
            Tupla obj = new Tupla();
            obj.setClave(tipo.getClave());
            obj.setValor(tipo.getDescripcion());
            resultado.add(obj);
        }
        return resultado;
    }
}
