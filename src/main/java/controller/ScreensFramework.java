/*
 * Starts the JavaFX program. start prepares the database, loads the log in, user home and admin
 * home screens into one ScreensController under their ids, shows the log in screen, and only then
 * builds the scene, stylesheet, icon and title of the main window. The screen ids and FXML paths
 * are public so other code can switch screens by the same names.
 */
package controller;

import javafx.application.Application;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.stage.Stage;

/**
 * Starts the program: connects the database, loads the log in, user home and admin home screens
 * and shows the log in screen.
 */
public class ScreensFramework extends Application {

    public static String screen1ID = "LogIn";
    public static String screen1File = "/view/LogInView.fxml";
    public static String screen2ID = "Home";
    public static String screen2File = "/view/HomeView.fxml";
    public static String screen3ID = "HomeAdmin";
    public static String screen3File = "/view/HomeAdminView.fxml";

    @Override
    public void start(Stage primaryStage) throws Exception {
        // The database is set up before any screen loads.
        new DbController().dbInit();

        ScreensController mainContainer = new ScreensController();
        mainContainer.loadScreen(screen1ID, screen1File);
        mainContainer.loadScreen(screen2ID, screen2File);
        mainContainer.loadScreen(screen3ID, screen3File);
        // The screen is set before the Scene exists, so setScreen skips sizeToScene and the new
        // Scene takes its size from the log in screen.
        mainContainer.setScreen(screen1ID);

        Scene scene = new Scene(mainContainer);
        scene.getStylesheets().add("/view/style.css");
        primaryStage.getIcons().add(new Image("img/WeatherStationLogo.png"));
        primaryStage.setTitle("Weather Station");
        primaryStage.setScene(scene);
        primaryStage.show();
    }

    public static void main(String[] args) {
        launch(args);
    }
}
