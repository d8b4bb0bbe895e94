/*
 * Holds database connection settings edited in a configuration pane and stores them in the
 * preferences node for ServerConfig.class, which EnviromentModel also writes to. initialize loads
 * server, user and password from preferences: the server falls back to the
 * params.conexion.dbServidor property and the other two to empty strings. It then builds a save
 * command; DelegateCommand is given no background flag here. The application and license property
 * groups are only bindable properties: neither initialize nor the save command reads or writes
 * them. initialize must run before getSaveCommand or busyProperty.
 */
package com.obvivia.facturable.fx.ui.models;

import com.obvivia.facturable.fx.config.ServerConfig;
import com.obvivia.facturable.toolkit.config.PropUtil;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import java.util.prefs.Preferences;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;

/**
 * Modelo para la configuración del servidor
 *
 */
public class ServerModel implements PaneModel<Void> {

    /**
     * Database connection fields; these three are the only ones that initialize loads and the save
     * command persists.
     */
    private final StringProperty servidor = new SimpleStringProperty();
    private final StringProperty usuario = new SimpleStringProperty();
    private final StringProperty password = new SimpleStringProperty();

    // Applicacion
    private final StringProperty aServidor = new SimpleStringProperty();
    private final StringProperty aUsuario = new SimpleStringProperty();
    private final StringProperty aPassword = new SimpleStringProperty();

    // Licencias
    private final StringProperty lServidor = new SimpleStringProperty();
    private final StringProperty lUsuario = new SimpleStringProperty();
    private final StringProperty lPassword = new SimpleStringProperty();

    private Command saveCommand;

    /**
     * No validators are added here, so formValidation reflects only validators that callers add
     * through getFormValidator.
     */
    private final CompositeValidator formValidator = new CompositeValidator();

    public ServerModel() {
    }

    public void initialize() {
        Preferences pref = Preferences.userNodeForPackage(ServerConfig.class);
        // Example: with no stored dbServidor, the field shows the value PropUtil returns for
        // params.conexion.dbServidor.
        servidor.set(pref.get("dbServidor", PropUtil.get("params.conexion.dbServidor")));
        usuario.set(pref.get("dbUsuario", ""));
        password.set(pref.get("dbPassword", ""));

        //Agregar acciones
        saveCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
                // A field with text is written; a null or empty one has its key removed. So
                // clearing the server field makes the next initialize fall back to the PropUtil
                // default again, while clearing user or password reloads as an empty field.
                Preferences pref = Preferences.userNodeForPackage(ServerConfig.class);

                if (servidor.get() != null && !servidor.get().isEmpty()) {
                    pref.put("dbServidor", servidor.get());
                } else {
                    pref.remove("dbServidor");
                }

                if (usuario.get() != null && !usuario.get().isEmpty()) {
                    pref.put("dbUsuario", usuario.get());
                } else {
                    pref.remove("dbUsuario");
                }

                if (password.get() != null && !password.get().isEmpty()) {
                    pref.put("dbPassword", password.get());
                } else {
                    pref.remove("dbPassword");
                }

            }
        });

    }

    @Override
    public Void getEntidad() {
        return null;
    }

    @Override
    public void setEntidad(Void id) {
    }

    public String getServidor() {
        return servidor.get();
    }

    public StringProperty servidorProperty() {
        return servidor;
    }

    public void setServidor(String servidor) {
        this.servidor.set(servidor);
    }

    public Command getSaveCommand() {
        return saveCommand;
    }

    public ValidationStatus formValidation() {
        return formValidator.getValidationStatus();
    }

    public CompositeValidator getFormValidator() {
        return formValidator;
    }

    @Override
    public ObservableValue<Boolean> busyProperty() {
        // Reports running only while the save action executes; saveCommand is only created by
        // initialize, so that must run first.
        return saveCommand.runningProperty();
    }

    public String getaServidor() {
        return aServidor.get();
    }

    public StringProperty aServidorProperty() {
        return aServidor;
    }

    public void setaServidor(String aServidor) {
        this.aServidor.set(aServidor);
    }

    public String getaUsuario() {
        return aUsuario.get();
    }

    public StringProperty aUsuarioProperty() {
        return aUsuario;
    }

    public void setaUsuario(String aUsuario) {
        this.aUsuario.set(aUsuario);
    }

    public String getaPassword() {
        return aPassword.get();
    }

    public StringProperty aPasswordProperty() {
        return aPassword;
    }

    public void setaPassword(String aPassword) {
        this.aPassword.set(aPassword);
    }

    public String getlServidor() {
        return lServidor.get();
    }

    public StringProperty lServidorProperty() {
        return lServidor;
    }

    public void setlServidor(String lServidor) {
        this.lServidor.set(lServidor);
    }

    public String getlUsuario() {
        return lUsuario.get();
    }

    public StringProperty lUsuarioProperty() {
        return lUsuario;
    }

    public void setlUsuario(String lUsuario) {
        this.lUsuario.set(lUsuario);
    }

    public String getlPassword() {
        return lPassword.get();
    }

    public StringProperty lPasswordProperty() {
        return lPassword;
    }

    public void setlPassword(String lPassword) {
        this.lPassword.set(lPassword);
    }

    public String getUsuario() {
        return usuario.get();
    }

    public StringProperty usuarioProperty() {
        return usuario;
    }

    public void setUsuario(String usuario) {
        this.usuario.set(usuario);
    }

    public String getPassword() {
        return password.get();
    }

    public StringProperty passwordProperty() {
        return password;
    }

    public void setPassword(String password) {
        this.password.set(password);
    }

}
