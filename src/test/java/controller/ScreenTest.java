/*
 * Base class for the screen tests. Before each test, start empties the weather and device tables
 * and every user except ID 1, removes Ws_config.json from the working directory, resets the
 * language and the default locale, and launches ScreensFramework on the TestFX stage. Subclasses
 * seed and read the database directly through the static sql and query helpers, which open their
 * own JDBC connections. They drive the screens with the instance helpers for logging in, reading
 * labels, closing alerts and typing.
 */
package controller;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.Map;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.scene.control.Labeled;
import javafx.scene.control.TableCell;
import javafx.scene.input.KeyCode;
import javafx.stage.Stage;

import org.testfx.framework.junit5.ApplicationTest;

/**
 * Starts the program as ScreensFramework does, against the stand-in database emptied down to the
 * seeded administrator, and offers the steps a user takes.
 */
abstract class ScreenTest extends ApplicationTest {

    /**
     * This comes from the environment, so the variable must be set before sql and query can
     * connect.
     */
    static final String DB_URL = System.getenv("WS_DB_URL");

    Stage stage;

    @Override
    public void start(Stage stage) throws Exception {
        // Only user ID 1 stays, the admin the tests log in as, so IDs such as 7 and 8 are free for
        // addUser.
        sql("DELETE FROM WEATHER", "DELETE FROM DEVICES", "DELETE FROM USERS WHERE ID <> 1");
        Files.deleteIfExists(Path.of("Ws_config.json"));
        // This clears the language choice and settings a previous test may have left, and fixes
        // the default locale to US, so the English messages compared by subclasses appear.
        Language.setLanguage(null);
        Locale.setDefault(Locale.US);
        this.stage = stage;
        new ScreensFramework().start(stage);
    }

    /**
     * Each call opens its own connection and runs the statements in the given order on one
     * Statement. The first statement that throws stops the rest.
     */
    static void sql(String... statements) throws Exception {
        try (Connection connection = DriverManager.getConnection(DB_URL, "DB_USER", "DB_PASSWORD");
             Statement statement = connection.createStatement()) {
            for (String s : statements) {
                statement.execute(s);
            }
        }
    }

    /**
     * Columns are joined by | and each row ends with ;. Two rows of (2, x) give 2|x;2|x;, and no
     * rows give an empty string. A SQL NULL comes out as the text null.
     */
    static String query(String select) throws Exception {
        try (Connection connection = DriverManager.getConnection(DB_URL, "DB_USER", "DB_PASSWORD");
             Statement statement = connection.createStatement();
             ResultSet rs = statement.executeQuery(select)) {
            StringBuilder rows = new StringBuilder();
            while (rs.next()) {
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                    rows.append(i > 1 ? "|" : "").append(rs.getString(i));
                }
                rows.append(";");
            }
            return rows.toString();
        }
    }

    /** A user of role 2 with the password "secret". */
    static void addUser(int id, String name, String email) throws Exception {
        // The password is stored as DbController.hash256 of secret, so the tests log these users
        // in with secret.
        sql("INSERT INTO USERS (ID, NAME, ROLE, PASSWORD, EMAIL) VALUES (" + id + ", '" + name + "', 2, '"
                + DbController.hash256("secret") + "', '" + email + "')");
    }

    void logIn(String role, String name, String password) {
        // The menu item is chosen by its visible text, such as User or Admin, before the
        // credentials are typed.
        clickOn("#menuBtnUserAdmin").clickOn(role);
        clickOn("#txtUserName").write(name);
        clickOn("#txtPassword").write(password);
        clickOn("#btnLogin");
    }

    String text(String query) {
        return lookup(query).queryAs(Labeled.class).getText();
    }

    /** Closes the open alert by its first button and returns its header and content. */
    String closeAlert() {
        DialogPane pane = lookup(".dialog-pane").queryAs(DialogPane.class);
        // A missing header shows up as null, which is why many expected strings begin with null/.
        String shown = pane.getHeaderText() + "/" + pane.getContentText();
        ButtonType first = pane.getButtonTypes().get(0);
        clickOn((Button) pane.lookupButton(first));
        return shown;
    }

    /** A screen of ScreensController, shown or not. */
    Node screen(String id) throws Exception {
        // This reads the private screens map of the ScreensController that is the scene root. The
        // id is the key, and the cast is unchecked.
        Field screens = ScreensController.class.getDeclaredField("screens");
        screens.setAccessible(true);
        return ((Map<?, Node>) screens.get(stage.getScene().getRoot())).get(id);
    }

    void clickCell(String text) {
        clickOn(lookup((Node node) -> node instanceof TableCell && text.equals(((TableCell<?, ?>) node).getText()))
                .queryAs(TableCell.class));
    }

    void typeInto(String query, String value) {
        // Ctrl+A selects everything and one erase removes the selection, so the value replaces the
        // content. An empty value just clears the field.
        clickOn(query).push(KeyCode.CONTROL, KeyCode.A).eraseText(1).write(value);
    }
}
