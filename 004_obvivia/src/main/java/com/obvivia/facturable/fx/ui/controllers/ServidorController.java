/*
 * Edits server connection settings. The server, user and password fields are bound two-way to a
 * ServerModel built in the constructor, so typing updates the model directly. Saving and form
 * validation are both handed to the model, through its save command and its formValidation.
 */
package com.obvivia.facturable.fx.ui.controllers;

import com.obvivia.facturable.fx.ui.controls.LabeledPassword;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.models.ServerModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.application.Platform;
import javafx.fxml.FXML;

public class ServidorController extends PaneController<ServerModel>
{

  @FXML
  private LabeledText servidor;
  @FXML
  private LabeledText usuario;
  @FXML
  private LabeledPassword password;

  public ServidorController()
  {
    super(new ServerModel());
  }

  @FXML
  public void initialize()
  {
    servidor.bindBidirectional(model.servidorProperty());
    usuario.bindBidirectional(model.usuarioProperty());
    password.bindBidirectional(model.passwordProperty());
    // Deferred with runLater so focus is requested after FXML loading and initialize have
    // finished, not while the field is still being set up.
    Platform.runLater(() -> servidor.requestFocus());
  }

  @Override
  public void save()
  {
    model.getSaveCommand().execute();
  }

  @Override
  public ValidationStatus formValidation()
  {
    return model.formValidation();
  }
}
