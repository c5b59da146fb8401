/*
 * Holds the program's screens in one StackPane and swaps which one is shown. loadScreen loads an
 * FXML once, hands this container to its controller and keeps the root node by name; setScreen
 * puts the named node in as the only child.
 */
package controller;

import java.util.HashMap;

import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.layout.StackPane;

/**
 * Container of the program's screens: each is loaded once from its FXML and shown by its name.
 */
public class ScreensController extends StackPane {

    private static LogInController logInController;
    private HashMap<String, Node> screens = new HashMap<>();
    private ErrorLogController errorLogController = new ErrorLogController();

    public static void setLogInController(LogInController logInController) {
        ScreensController.logInController = logInController;
    }

    public boolean loadScreen(String name, String resource) {
        try {
            FXMLLoader myLoader = new FXMLLoader(getClass().getResource(resource));
            Node screen = myLoader.load();
            ((ControlledScreen) myLoader.getController()).setScreenParent(this);
            screens.put(name, screen);
            return true;
        } catch (Exception e) {
            try {
                errorLogController.error(e.toString());
            } catch (Exception excep) {
                excep.printStackTrace();
            }
            return false;
        }
    }

    public void setScreen(String name) {
        // setAll replaces the children, so only one screen is in the pane at a time.
        getChildren().setAll(screens.get(name));
        // The scene is null until the container is placed in one, as on the first call in start;
        // the window is then sized later from the scene.
        if (getScene() != null) {
            getScene().getWindow().sizeToScene();
        }
    }
}
