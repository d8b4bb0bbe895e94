package com.obvivia.facturable.fx.utilis;

import com.obvivia.facturable.fx.ui.configs.FScene;
import com.obvivia.facturable.fx.ui.controllers.BaseController;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Rectangle2D;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.ScrollPane;
import javafx.scene.image.Image;
import javafx.scene.layout.Region;
import javafx.stage.Modality;
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.stage.Window;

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
			Scene scene = new Scene(scrollable(vm));
			scene.getStylesheets().add(SceneLoader.class.getClassLoader().getResource(css).toExternalForm());
			dialogStage.setScene(scene);
			if (maximized) {
				maximize(dialogStage);
			} else {
				fitToScreen(dialogStage);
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
				// afterClose runs when the dialog closes, not when it opens. show does not
				// block, even for a modal stage.
				dialogStage.setOnHidden(event -> afterClose.run());
			}
			return controller;
		} catch (IOException | URISyntaxException e) {
			logger.error(e.getMessage(), e);
		}
		// Returns null on IO or URI errors.
		return null;
	}

	/**
	 * The view in a scroll pane that it fills: a view taller or wider than its window scrolls instead of
	 * being cut off.
	 */
	public static ScrollPane scrollable(Parent view) {
		ScrollPane scroll = new ScrollPane(view);
		scroll.setFitToWidth(true);
		scroll.setFitToHeight(true);
		return scroll;
	}

	/**
	 * A window sized to its content is kept within the visual bounds of its screen: a root taller or wider
	 * than the screen is given the room there is (its view scrolls) and the window is moved onto the screen.
	 * The window's size settles after it is shown, so each change of size is checked once it has.
	 */
	public static void fitToScreen(Window window) {
		ChangeListener<Number> fit = (property, before, now) -> Platform.runLater(() -> {
			if (!window.isShowing()) {
				return;
			}
			Rectangle2D bounds = Screen.getScreensForRectangle(window.getX(), window.getY(), window.getWidth(), window.getHeight())
					.stream().findFirst().orElse(Screen.getPrimary()).getVisualBounds();
			Region root = (Region) window.getScene().getRoot();
			// The window's frame takes its part of the screen too.
			if (window.getWidth() > bounds.getWidth()) {
				root.setMaxWidth(bounds.getWidth() - (window.getWidth() - window.getScene().getWidth()));
				window.sizeToScene();
			}
			if (window.getHeight() > bounds.getHeight()) {
				root.setMaxHeight(bounds.getHeight() - (window.getHeight() - window.getScene().getHeight()));
				window.sizeToScene();
			}
			window.setX(Math.max(bounds.getMinX(), Math.min(window.getX(), bounds.getMaxX() - window.getWidth())));
			window.setY(Math.max(bounds.getMinY(), Math.min(window.getY(), bounds.getMaxY() - window.getHeight())));
		});
		window.widthProperty().addListener(fit);
		window.heightProperty().addListener(fit);
	}

	private static void maximize(Stage stage) {
		Screen screen = Screen.getPrimary();
		Rectangle2D bounds = screen.getVisualBounds();
		stage.setX(bounds.getMinX());
		stage.setY(bounds.getMinY());
		stage.setWidth(bounds.getWidth());
		stage.setHeight(bounds.getHeight());
		// Under a window manager the bounds set before the first window of a session shows are lost (it
		// comes up 200x200 at the top left); maximized, the manager fills the screen with it.
		stage.setMaximized(true);
	}
	
}
