package obvivia.launcher;

import com.obvivia.facturable.local.MuleApp;

/**
 * Start class when JavaFX is on the class path: the java launcher refuses a main class that
 * extends javafx.application.Application unless JavaFX is on the module path.
 */
public class MuleLauncher {

	public static void main(String[] args) {
		MuleApp.main(args);
	}
}
