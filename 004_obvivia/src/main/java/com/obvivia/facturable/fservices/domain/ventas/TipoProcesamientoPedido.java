/*
 * Lists the ways an order can be processed, each with a display name.
 */
package com.obvivia.facturable.fservices.domain.ventas;

import java.util.Arrays;

public enum  TipoProcesamientoPedido {

    REMISIONAR_PEDIDO("Remisionar pedido"),
    GENERAR_ORDEN_SERVICIO("Generar Orden de Producción"),
    CAMBIAR_ESTATUS(" Solo Marcar Pedido Surtido");

    private String nombre;

    TipoProcesamientoPedido(String nombre){
        setNombre(nombre);
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    /**
     * Matches the name ignoring case but not surrounding spaces, so CAMBIAR_ESTATUS needs its
     * leading space; null or an unknown name gives null.
     */
    public static TipoProcesamientoPedido fromString(String nombre){
        return Arrays.stream(values()).filter(x-> x.getNombre().equalsIgnoreCase(nombre))
                .findFirst().orElse(null);
    }
}
