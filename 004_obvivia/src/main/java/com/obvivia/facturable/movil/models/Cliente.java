/*
 * Public-field holder for a client record: address, contact details, coordinates, lista_id and
 * vendedor_id, visit data and bloqueo. It has no behaviour, and each field keeps its Java default
 * until set.
 */
package com.obvivia.facturable.movil.models;

public class Cliente {
    public int id;
    public String nombre;
    public String rfc;
    public String calle;
    public String no_exterior;
    public String no_interior;
    public String colonia;
    public String municipio;
    public String codigo_postal;
    public String email;
    public String telefono;
    public String celular;
    public double longitud;
    public double latitud;
    public boolean cambiar_ubicacion;
    public int lista_id;
    public int vendedor_id;
    public String visitas;
    public int ordenVisita;
    public int bloqueo;
}
