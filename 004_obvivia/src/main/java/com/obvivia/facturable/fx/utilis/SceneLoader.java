package com.obvivia.facturable.fx.utilis;

import com.obvivia.facturable.fx.ui.configs.FScene;
import com.obvivia.facturable.fx.ui.controllers.BaseController;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ResourceBundle;

import javafx.fxml.FXMLLoader;
import javafx.geometry.Rectangle2D;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.stage.Modality;
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Loads FXML views into stages with a resource bundle and a stylesheet. IO errors are logged, not
 * thrown.
 */
public class SceneLoader {
	
	private static final Logger logger = LoggerFactory.getLogger(SceneLoader.class);

	public static void loadScene(FScene view, Stage window, String rbName) {
		try {
			Parent vm = FXMLLoader.load(SceneLoader.class.getClassLoader().getResource(view.getPath()),
					RB.getInstance(rbName).getRb());
			Scene scene = new Scene(vm);
			// bootstrap3.css must be on the classpath, or getResource returns null and this
			// throws.
			scene.getStylesheets().add(SceneLoader.class.getClassLoader().getResource("bootstrap3.css").toExternalForm());
			window.setScene(scene);
			if (view.getTitle() != null) {
				window.setTitle(view.getTitle());
			}
			window.show();
		} catch (IOException e) {
			logger.error(e.getMessage(), e);
		}		
	}
	
	public static void loadScene(FScene view, Stage window, String rbName, String cssName) {
		try {
			Parent vm = FXMLLoader.load(SceneLoader.class.getClassLoader().getResource(view.getPath()),
					RB.getInstance(rbName).getRb());
			Scene scene = new Scene(vm);
			scene.getStylesheets().add(SceneLoader.class.getClassLoader().getResource(cssName).toExternalForm());
			// Fills the visual bounds of the primary screen before the scene is set and the window
			// is shown.
			maximize(window);
			window.setScene(scene);
			if (view.getTitle() != null) {
				window.setTitle(view.getTitle());
			}
			window.show();
		} catch (IOException e) {
			logger.error(e.getMessage(), e);
		}		
	}

	/**
	 * Returns null if loading fails, so callers must check for null.
	 */
	public static Node getSceneToLoad(FScene view, ResourceBundle rb) {
		try {
			return FXMLLoader.load(SceneLoader.class.getClassLoader().getResource(view.getPath()),
					rb);
		} catch (IOException e) {
			logger.error(e.getMessage(), e);
		}
		return null;
	}

	public static BaseController loadDialogScene(FScene view, String rbName, String css, String icon) {
		// By default the dialog is maximized, not modal, and has no afterClose.
		return loadDialogScene(view, rbName, css, icon, true, false, null);
	}

	public static BaseController loadDialogScene(FScene view, String rbName, String css, String icon, boolean maximized, boolean modal) {
		return loadDialogScene(view, rbName, css, icon, maximized, modal, null);
	}

	public static BaseController loadDialogScene(FScene view, String rbName, String css, String icon, boolean maximized, boolean modal, Runnable afterClose) {
		try {
			var loader = new FXMLLoader(SceneLoader.class.getClassLoader().getResource(view.getPath()),
					RB.getInstance(rbName).getRb());
			Stage dialogStage = new Stage(StageStyle.DECORATED);
			dialogStage.getIcons().add(new Image(SceneLoader.class.getClassLoader().getResource(icon).toURI().toString()));
			if (modal) {
				// Modality has to be set before the stage is shown, and the call here comes before
				// show.
				dialogStage.initModality(Modality.APPLICATION_MODAL);
			}
			else {
				dialogStage.initModality(Modality.NONE);
			}
			Parent vm = (Parent) loader.load();
			Scene scene = new Scene(vm);
			scene.getStylesheets().add(SceneLoader.class.getClassLoader().getResource(css).toExternalForm());
			dialogStage.setScene(scene);
			if (maximized) {
				maximize(dialogStage);
			}
			// The FXML controller must extend BaseController. It is available only after load.
			BaseController controller = loader.getController();
			if (view.getTitle() != null) {
				dialogStage.setTitle(view.getTitle());
			}
			dialogStage.show();
			// onClose is called twice. The handler is attached only after show.
			if (controller.onClose() != null) {
				dialogStage.setOnCloseRequest(controller.onClose());
			}
			if (afterClose != null) {
				// afterClose runs right after the dialog opens, not when it closes. show does not
				// block, even for a modal stage.
				afterClose.run();
			}
			return controller;
		} catch (IOException | URISyntaxException e) {
			logger.error(e.getMessage(), e);
		}
		// Returns null on IO or URI errors.
		return null;
	}

	private static void maximize(Stage stage) {
		Screen screen = Screen.getPrimary();
		Rectangle2D bounds = screen.getVisualBounds();
		stage.setX(bounds.getMinX());
		stage.setY(bounds.getMinY());
		stage.setWidth(bounds.getWidth());
		stage.setHeight(bounds.getHeight());
	}
	
}
