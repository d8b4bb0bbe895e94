/*
 * Links a user to a register under a TipoUsuarioCaja role. Jackson builds it through the annotated
 * constructor, matching the cajaId, userId and tipo JSON properties by name, since there is no
 * no-argument constructor. The setters allow later changes.
 */
package com.obvivia.facturable.extra.pos.domain.cajas;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class UsuarioCaja {

    private int cajaId;
    private int userId;
    private TipoUsuarioCaja tipo;

    @JsonCreator
    public UsuarioCaja(@JsonProperty("cajaId") int cajaId, @JsonProperty("userId") int userId, @JsonProperty("tipo") TipoUsuarioCaja tipo) {
        this.cajaId = cajaId;
        this.userId = userId;
        this.tipo = tipo;
    }

    public int getCajaId() {
        return cajaId;
    }

    public void setCajaId(int cajaId) {
        this.cajaId = cajaId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public TipoUsuarioCaja getTipo() {
        return tipo;
    }

    public void setTipo(TipoUsuarioCaja tipo) {
        this.tipo = tipo;
    }

}
