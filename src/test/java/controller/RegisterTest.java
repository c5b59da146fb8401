/*
 * Drives the registration screen through the UI. One test walks the validation messages in order,
 * registers a new user and logs in as that user. One closes the database connection first, so the
 * error label shows the failure. One checks the password strength bar. Each test starts on the
 * screen that ScreenTest.start resets.
 */
package controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.sql.Connection;

import javafx.scene.control.ProgressBar;

import org.junit.jupiter.api.Test;

class RegisterTest extends ScreenTest {

    /**
     * Each call types all four fields, replacing what they held before, and then submits, so every
     * call resubmits the whole form.
     */
    private void fill(String name, String password, String repeat, String email) {
        typeInto("#txtUserName2", name);
        typeInto("#txtPassword2", password);
        typeInto("#txtRePassword", repeat);
        typeInto("#txtEmail", email);
        clickOn("#btnRegister2");
    }

    @Test
    void registerChecksTheFieldsThenTheNewUserLogsIn() throws Exception {
        // The first button opens the registration screen. Submitting at once with every field
        // empty gives the fill-in message before any other check.
        clickOn("#btnRegister");
        clickOn("#btnRegister2");
        assertEquals("Please fill in all fields.", text("#lblErrorMsg2"));
        fill("berta", "secret", "secreT", "berta@localhost");
        assertEquals("The passwords do not match.", text("#lblErrorMsg2"));
        fill("berta", "abc", "abc", "berta@localhost");
        assertEquals("The password needs at least 4 characters.", text("#lblErrorMsg2"));
        // The name admin belongs to the user ID 1 that ScreenTest.start keeps in the database, so
        // it is always taken.
        fill("admin", "secret", "secret", "berta@localhost");
        assertEquals("This user name is already taken.", text("#lblErrorMsg2"));
        fill("berta", "secret", "secret", "berta@localhost");
        // The alert has no header, and closeAlert concatenates a missing header as null before the
        // slash.
        assertEquals("null/Thank you berta for your registration. \nYou can log in now.", closeAlert());
        // Registration stores role 2, which the users table in UsersTest shows as User.
        assertEquals("2|berta@localhost;", query("SELECT ROLE, EMAIL FROM USERS WHERE NAME = 'berta'"));

        logIn("User", "berta", "secret");
        assertTrue(lookup("#btnHistorical").tryQuery().isPresent());
    }

    @Test
    void aRegistrationThatCannotReachTheDatabaseShowsTheError() throws Exception {
        // The field is static, hence get(null). Once the shared connection is closed, the
        // registration fails and the label is expected to show the driver message containing
        // closed.
        Field connection = DbController.class.getDeclaredField("connection");
        connection.setAccessible(true);
        ((Connection) connection.get(null)).close();
        clickOn("#btnRegister");
        fill("berta", "secret", "secret", "berta@localhost");
        assertTrue(text("#lblErrorMsg2").contains("closed"));
        clickOn("#btnCancelReg");
    }

    @Test
    void strengthBarFollowsThePassword() {
        clickOn("#btnRegister");
        ProgressBar bar = lookup("#progressBar").queryAs(ProgressBar.class);
        assertTrue(bar.isIndeterminate());
        // clickOn focuses the field and write appends, so the later write makes the password
        // ab1cd1, moving the bar from 0.25 to 0.5. typeInto replaces the text instead.
        clickOn("#txtPassword2").write("ab1");
        assertEquals(0.25, bar.getProgress());
        write("cd1");
        assertEquals(0.5, bar.getProgress());
        typeInto("#txtPassword2", "a!b!c");
        assertEquals(0.85, bar.getProgress());
        typeInto("#txtPassword2", "a!b!c!d");
        assertEquals(1.0, bar.getProgress());
    }
}
