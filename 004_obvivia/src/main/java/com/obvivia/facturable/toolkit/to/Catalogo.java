package com.obvivia.facturable.toolkit.to;

/**
 * A simple catalog entry: id, name and active flag.
 */
public class Catalogo {

    private long id;
    private String nombre;
    /**
     * Until the setters run, id is 0 and activo is false.
     */
    private boolean activo;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public boolean isActivo() {
        return activo;
    }

    public void setActivo(boolean activo) {
        this.activo = activo;
    }
}
