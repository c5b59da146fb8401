/*
 * Tests the admin's user management screen after seeding two users and opening it as admin. One
 * test renames a user, promotes another, and shows that deleting the admin row opens no dialog
 * while deleting another user asks first. The other test walks the save validation. Each result is
 * checked in the table items and in the USERS table.
 */
package controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import javafx.scene.Node;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;

import org.junit.jupiter.api.Test;

import model.UsersModel;

class UsersTest extends ScreenTest {

    /**
     * Each row becomes id|name|role; with the role as text, for example 7|anna|User;.
     */
    private String table() {
        StringBuilder rows = new StringBuilder();
        for (UsersModel user : lookup("#tableUsers").<TableView<UsersModel>>query().getItems()) {
            rows.append(user.getId()).append('|').append(user.getName()).append('|').append(user.getRole()).append(';');
        }
        return rows.toString();
    }

    /**
     * Finds the cell showing the name and clicks the button in that cell's row, which is the row's
     * delete control.
     */
    private void clickDelete(String name) {
        TableCell<?, ?> cell = lookup((Node node) -> node instanceof TableCell
                && name.equals(((TableCell<?, ?>) node).getText())).query();
        clickOn(from(cell.getTableRow()).lookup(".button").queryButton());
    }

    private void openUsers() throws Exception {
        addUser(7, "anna", "anna@localhost");
        addUser(8, "otto", "otto@localhost");
        // Set directly in SQL; the first test checks the stored value before any edit.
        sql("UPDATE USERS SET LASTLOGIN = DATE '2026-12-01' WHERE ID = 7");
        logIn("Admin", "admin", "admin");
        clickOn("#btnUsers");
    }

    @Test
    void adminRenamesChangesTheRoleOfAndDeletesUsers() throws Exception {
        openUsers();
        assertEquals("1|admin|Admin;7|anna|User;8|otto|User;", table());
        assertEquals("2026-12-01;", query("SELECT LASTLOGIN FROM USERS WHERE ID = 7"));

        clickCell("anna");
        assertEquals("anna", lookup("#txtNewName").queryAs(TextField.class).getText());
        assertEquals("User", lookup("#comboUserAdmin").queryAs(ComboBox.class).getValue());
        typeInto("#txtNewName", "annie");
        clickOn("#btnSave");
        assertEquals("Edit user/The user has been saved.", closeAlert());

        clickCell("otto");
        assertEquals("User", lookup("#comboUserAdmin").queryAs(ComboBox.class).getValue());
        // UP moves the combo from User to the item above it, which the next assertion shows is
        // Admin, and ENTER confirms the choice.
        clickOn("#comboUserAdmin").type(KeyCode.UP, KeyCode.ENTER);
        assertEquals("Admin", lookup("#comboUserAdmin").queryAs(ComboBox.class).getValue());
        clickOn("#btnSave");
        assertEquals("Edit user/The user has been saved.", closeAlert());
        assertEquals("1|admin|Admin;7|annie|User;8|otto|Admin;", table());
        // The new name logs in with the unchanged password for role 2, and the first element of
        // the result is the success flag as text.
        assertEquals("true", new DbController().logIn("annie", "secret", 2)[0]);

        // No dialog opens for the admin row. For another user, closeAlert's first button confirms
        // the delete, as the table that follows shows.
        clickDelete("admin");
        assertFalse(lookup(".dialog-pane").tryQuery().isPresent());
        clickDelete("annie");
        assertEquals("Delete user/Do you really want to delete this user?", closeAlert());
        assertEquals("1|admin|Admin;8|otto|Admin;", table());
        assertEquals("1;8;", query("SELECT ID FROM USERS ORDER BY ID"));
    }

    @Test
    void theNameMustBeGivenForAPickedRowAndShort() throws Exception {
        openUsers();
        clickOn("#btnSave");
        assertEquals("Selection/Please select a user in the table.", closeAlert());
        clickCell("anna");
        typeInto("#txtNewName", "");
        clickOn("#btnSave");
        assertEquals("Input/Please fill in the fields.", closeAlert());
        // This name has 21 letters, one over the limit, and the message reports the actual length.
        typeInto("#txtNewName", "abcdefghijklmnopqrstu");
        clickOn("#btnSave");
        assertEquals("null/The name may have at most 20 characters, it has 21", closeAlert());
        // None of the failed saves changed the stored name.
        assertEquals("anna;", query("SELECT NAME FROM USERS WHERE ID = 7"));
    }
}
