/*
 * Tests the log in screen end to end: the starting language, log in as admin or user by button or
 * Enter, the error messages for empty fields, a wrong password and a wrong role, the error log
 * entry when the database connection is closed, and closing by Cancel.
 */
package controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.util.List;

import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;

import org.junit.jupiter.api.Test;

class LogInTest extends ScreenTest {

    @Test
    void startShowsTheLogInScreenInThePcLanguage() {
        assertEquals("en_en", Language.getLanguage());
        assertEquals("Log in", text("#btnLogin"));
        assertEquals("Register now", text("#btnRegister"));
        assertEquals("User name", lookup("#txtUserName").queryAs(TextField.class).getPromptText());
    }

    @Test
    void adminLogsInToTheAdminHomeInHisSavedLanguage() throws Exception {
        // The config file gives user 1 the language "de_de", so the admin home is expected in
        // German right after log in.
        Files.writeString(Path.of("Ws_config.json"), "{\"users\":[{\"id\":1,\"language\":\"de_de\"}]}");
        logIn("Admin", "admin", "admin");
        // Only the admin home has the users button, which tells the two home screens apart.
        assertTrue(lookup("#btnUsers").tryQuery().isPresent());
        assertEquals("Hinzufügen", text("#btnAdd"));
        assertEquals("Benutzer", text("#btnUsers"));
    }

    @Test
    void userLogsInByEnterToTheUserHome() throws Exception {
        addUser(7, "anna", "anna@localhost");
        clickOn("#menuBtnUserAdmin").clickOn("User");
        clickOn("#txtUserName").write("anna");
        // Enter in the password field logs in like the button.
        clickOn("#txtPassword").write("secret").push(KeyCode.ENTER);
        assertTrue(lookup("#btnHistorical").tryQuery().isPresent());
        assertFalse(lookup("#btnUsers").tryQuery().isPresent());
        assertEquals(7, LogInController.getLogUserId());
        assertEquals("Add", text("#btnAdd"));
    }

    @Test
    void emptyFieldsAndWrongPasswordShowTheirMessages() throws Exception {
        addUser(7, "anna", "anna@localhost");
        clickOn("#btnLogin");
        assertEquals("Please enter user name and password.", text("#lblErrorMsg"));
        logIn("User", "anna", "wrong");
        assertEquals("Wrong user name or password.", text("#lblErrorMsg"));
        // a user's name and password do not open the admin home
        clickOn("#txtPassword").write("secret");
        clickOn("#menuBtnUserAdmin").clickOn("Admin");
        clickOn("#btnLogin");
        assertEquals("Wrong user name or password.", text("#lblErrorMsg"));
        // After a refused log in the password field is expected to be cleared.
        assertEquals("", lookup("#txtPassword").queryAs(TextField.class).getText());
    }

    @Test
    void aLogInWhileTheDatabaseIsDownIsWrittenToTheErrorLog() throws Exception {
        // The static connection is closed through reflection so that the next log in fails in the
        // database.
        Field connection = DbController.class.getDeclaredField("connection");
        connection.setAccessible(true);
        ((Connection) connection.get(null)).close();
        Path log = Path.of("error_log.txt");
        // Lines are counted before and after, since the log file may already hold entries from
        // earlier runs.
        long before = Files.exists(log) ? Files.readAllLines(log).size() : 0;
        logIn("User", "anna", "secret");
        List<String> lines = Files.readAllLines(log);
        assertTrue(lines.size() > before);
        // The newest line must name an exception, which the log in writes through
        // ErrorLogController.
        assertTrue(lines.get(lines.size() - 1).contains("Exception"));
    }

    @Test
    void cancelClosesTheProgram() {
        clickOn("#btnCancel");
        // After Cancel no log in button can be found, as the window is closed.
        assertFalse(lookup("#btnLogin").tryQuery().isPresent());
    }
}
