/*
 * Tests the language window: choosing German and pressing OK must relabel the current home screen
 * and the screens not shown, and save the choice for the user, while Cancel must change no label
 * and write no config file.
 */
package controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Files;
import java.nio.file.Path;

import javafx.scene.control.Labeled;

import org.junit.jupiter.api.Test;

class LanguageTest extends ScreenTest {

    private String label(String screenId, String query) throws Exception {
        // from(screen(...)) looks inside a loaded screen even when it is not the one shown.
        return from(screen(screenId)).lookup(query).queryAs(Labeled.class).getText();
    }

    private void chooseGerman() {
        clickOn("#btnLanguage");
        clickOn("#menuBtnChooseLanguage").clickOn("Deutsch");
    }

    @Test
    void okRelabelsAllScreensAndSavesTheChoiceForTheUser() throws Exception {
        addUser(7, "anna", "anna@localhost");
        logIn("User", "anna", "secret");
        chooseGerman();
        assertEquals("Sprache wählen", lookup("#txtSelectLanguage").queryAs(javafx.scene.text.Text.class).getText());
        clickOn("#btnOkLanguage");

        assertEquals("Hinzufügen", text("#btnAdd"));
        // The admin home is relabelled too, though a plain user is logged in, since both home
        // screens register for language changes.
        assertEquals("Hinzufügen", label(ScreensFramework.screen3ID, "#btnAdd"));
        assertEquals("Anmelden", label(ScreensFramework.screen1ID, "#btnLogin"));
        // The choice is saved as "de_de" under the user's id 7.
        assertEquals("de_de", new LogInController().getUserLanguage(7));
    }

    @Test
    void cancelKeepsTheLabels() throws Exception {
        logIn("Admin", "admin", "admin");
        chooseGerman();
        clickOn("#btnCancel");
        assertEquals("Add", text("#btnAdd"));
        assertEquals("Log in", label(ScreensFramework.screen1ID, "#btnLogin"));
        // Cancel must not create the config file in which choices are saved.
        assertFalse(Files.exists(Path.of("Ws_config.json")));
    }
}
