/*
 * Contract for forms that load an entity by id and record an approval decision.
 */
package com.obvivia.facturable.fx.ui.models;

public interface ApprobableForm {
    
    public void setEntidadById(int id);
    public void approve(boolean autorized);
    
}
