/*
 * Button whose fire() checks a Shiro permission before running the normal action. When a
 * permission and a predicate are set and the current subject lacks the permission, it opens a
 * dialog of the configured type that validates the input with the predicate. Only a true result
 * fires the button; a false result shows an error notification instead. Without a permission or a
 * predicate it fires like a plain Button.
 */
package com.obvivia.facturable.fx.ui.controls;

import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.helpers.SecretCodeAutorizeSelector;
import com.obvivia.facturable.fx.ui.helpers.UserPasswordAutorizeSelector;

import java.util.function.Predicate;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Dialog;

import org.apache.shiro.SecurityUtils;

public class AutorizerButton extends Button{

    private String permiso;
    private Predicate autorizer;
    /**
     * SECRET_CODE unless setType changes it; any type other than USER_PASSWORD opens the
     * secret-code dialog.
     */
    private AutorizerType type = AutorizerType.SECRET_CODE;

    public static enum AutorizerType{
        USER_PASSWORD, SECRET_CODE;
    }

    public AutorizerButton() {
        super();
    }

    public AutorizerButton(String msg) {
        super(msg);
    }

    public AutorizerButton(String msg, Node node) {
        super(msg, node);
    }

    @Override
    public void fire() {
        // A null or empty permiso, or a missing predicate, skips every check, so the button fires
        // at once.
        if(permiso != null && permiso.length() > 0 && autorizer != null){
            if(!SecurityUtils.getSubject().isPermitted(permiso)){
                Dialog<Boolean> selector;
                if(type.equals(AutorizerType.USER_PASSWORD))
                    selector = new UserPasswordAutorizeSelector(autorizer);
                else
                    selector = new SecretCodeAutorizeSelector(autorizer);
                
                // showAndWait blocks until the dialog closes; if the dialog yields no result, the
                // button neither fires nor shows a notification.
                selector.showAndWait().ifPresent(valid -> {
                    if(valid){
                        // super.fire() performs the standard Button firing, which delivers the
                        // ActionEvent to the onAction handler.
                        super.fire();
                    }else{
                        NotificationHelper.showErrorNotif("Error autenticacion", "Contraseña inválida", null);
                    }
                });
            }else{
                super.fire();
            }
        }else{
            super.fire();
        }
    }

    public String getPermiso() {
        return permiso;
    }

    public void setPermiso(String permiso) {
        this.permiso = permiso;
    }

    public Predicate getAutorizer() {
        return autorizer;
    }

    public void setAutorizer(Predicate autorizer) {
        this.autorizer = autorizer;
    }

    public AutorizerType getType() {
        return type;
    }

    public void setType(AutorizerType type) {
        this.type = type;
    }
}
