/*
 * Tests the password reset flow against a local GreenMail SMTP server. Asking for a PIN must mail
 * four digits to the registered address and store them in USERS.PASSWDCODE; the correct PIN opens
 * the new password view, and a valid new password replaces the old one for log in. Empty,
 * malformed, unknown and wrong input must be refused with their messages, and a failed PIN store
 * must send no mail and keep the PIN field disabled.
 */
package controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javafx.scene.Node;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.testfx.util.WaitForAsyncUtils;

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

class PasswordResetTest extends ScreenTest {

    /** The SMTP server that WS_SMTP_HOST and WS_SMTP_PORT point at during the tests. */
    @RegisterExtension
    static GreenMailExtension mail = new GreenMailExtension(new ServerSetup(3025, "127.0.0.1", "smtp"))
            .withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication());

    private void sendPin(String email) {
        typeInto("#txtEmail", email);
        clickOn("#btnEmailCheck");
    }

    private void confirmPin(String pin) {
        typeInto("#txtPin", pin);
        clickOn("#btnOk");
    }

    /** The new password field, told apart from the log in screen's field of the same id. */
    private Node newPassword() {
        // Both the log in screen and the new password view have a field with this id, so the
        // search starts from the root of the scene that holds the retype field.
        return from(lookup("#txtRetype").query().getScene().getRoot()).lookup("#txtPassword").query();
    }

    private void setNewPassword(String password, String retype) {
        // Ctrl+A selects the field's text and a single erase removes the whole selection before
        // the new text is typed.
        clickOn(newPassword()).push(KeyCode.CONTROL, KeyCode.A).eraseText(1).write(password);
        typeInto("#txtRetype", retype);
        clickOn("#btnOk");
    }

    @Test
    void aMailedPinOpensTheNewPasswordViewAndTheNewPasswordLogsIn() throws Exception {
        addUser(7, "anna", "anna@localhost");
        clickOn("#buttonForgotPasswd");
        sendPin("anna@localhost");
        assertEquals("null/A pin code has been sent to your email address.", closeAlert());
        assertTrue(mail.waitForIncomingEmail(5000, 1));
        String body = GreenMailUtil.getBody(mail.getReceivedMessages()[0]).trim();
        assertEquals("anna@localhost", mail.getReceivedMessages()[0].getAllRecipients()[0].toString());
        // The PIN is taken as the four characters before the body's last character; a body ending
        // in "1234." gives "1234".
        String pin = body.substring(body.length() - 5, body.length() - 1);
        assertTrue(pin.matches("\\d{4}"));
        // The stored code is the PIN followed by a semicolon.
        assertEquals(pin + ";", query("SELECT PASSWDCODE FROM USERS WHERE ID = 7"));
        assertFalse(lookup("#txtPin").queryAs(TextField.class).isDisabled());

        confirmPin(pin);
        assertEquals("null/The pin code is correct.", closeAlert());
        // The wait gives the window time to switch from the PIN view to the new password view.
        WaitForAsyncUtils.sleep(1500, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(lookup("#txtRetype").tryQuery().isPresent());
        assertFalse(lookup("#txtPin").tryQuery().isPresent());

        setNewPassword("newpass", "newpass");
        assertEquals("null/Your password has been changed.", closeAlert());
        // The reset window is closed on the FX thread through interact.
        interact(() -> EmailPinController.emailPinStage.close());

        logIn("User", "anna", "secret");
        // The old password must no longer log in.
        assertEquals("Wrong user name or password.", text("#lblErrorMsg"));
        logIn("User", "", "newpass");
        assertTrue(lookup("#btnHistorical").tryQuery().isPresent());
    }

    @Test
    void wrongAddressesAndPinsAreRefused() throws Exception {
        addUser(7, "anna", "anna@localhost");
        clickOn("#buttonForgotPasswd");
        clickOn("#btnOk");
        assertEquals("null/Please enter your email address.", closeAlert());
        sendPin("anna at localhost");
        assertEquals("null/This email address is not valid or not registered.", closeAlert());
        sendPin("nobody@localhost");
        assertEquals("null/This email address is not valid or not registered.", closeAlert());
        // The check constraint makes storing any PIN fail; the finally block drops it even if the
        // click throws, so later steps and tests run without it.
        sql("ALTER TABLE USERS ADD CONSTRAINT NO_PIN CHECK (PASSWDCODE IS NULL)");
        try {
            sendPin("anna@localhost");
        } finally {
            sql("ALTER TABLE USERS DROP CONSTRAINT NO_PIN");
        }
        assertFalse(lookup(".dialog-pane").tryQuery().isPresent());
        assertTrue(lookup("#txtPin").queryAs(TextField.class).isDisabled());
        // With the store failing, no alert is shown, the PIN field stays disabled and no mail goes
        // out.
        assertEquals(0, mail.getReceivedMessages().length);

        sendPin("anna@localhost");
        closeAlert();
        String pin = query("SELECT PASSWDCODE FROM USERS WHERE ID = 7").replace(";", "");
        // A PIN is picked that surely differs from the stored one: "1001" if the real one is
        // "1000", else "1000".
        confirmPin(pin.equals("1000") ? "1001" : "1000");
        assertEquals("null/The pin code is wrong.", closeAlert());
        confirmPin("12a4");
        // A PIN with a letter gets the format message, not the wrong-PIN message.
        assertEquals("null/Please enter the four-digit pin code.", closeAlert());
    }

    @Test
    void theNewPasswordMustBeFilledEqualAndLongEnough() throws Exception {
        addUser(7, "anna", "anna@localhost");
        clickOn("#buttonForgotPasswd");
        sendPin("anna@localhost");
        closeAlert();
        confirmPin(query("SELECT PASSWDCODE FROM USERS WHERE ID = 7").replace(";", ""));
        closeAlert();
        WaitForAsyncUtils.sleep(1500, java.util.concurrent.TimeUnit.MILLISECONDS);

        clickOn("#btnOk");
        assertEquals("null/Please fill in the fields.", closeAlert());
        setNewPassword("newpass", "newpas");
        assertEquals("null/The passwords do not match.", closeAlert());
        setNewPassword("abc", "abc");
        assertEquals("null/The password needs at least 4 characters.", closeAlert());
        // After the refused attempts the stored value is still the hash of "secret" followed by a
        // semicolon, so nothing was written.
        assertEquals(DbController.hash256("secret") + ";", query("SELECT PASSWORD FROM USERS WHERE ID = 7"));
    }
}
