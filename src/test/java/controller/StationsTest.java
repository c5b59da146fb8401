/*
 * Tests the weather station screen through its form and table. A user adds, edits and deletes his
 * own stations and also sees a station owned by user 1. An admin picks the send interval. The form
 * rejects missing fields, a non-numeric port, and Edit or Delete with no row selected. Results are
 * compared both as table items and as DEVICES rows read through query.
 */
package controller;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javafx.scene.control.ComboBox;
import javafx.scene.control.TableView;

import org.junit.jupiter.api.Test;

import model.WeatherStationModel;

class StationsTest extends ScreenTest {

    /**
     * Only the three text fields are replaced; the interval combo keeps its value.
     */
    private void form(String name, String ip, String port) {
        typeInto("#txtName", name);
        typeInto("#txtIp", ip);
        typeInto("#txtPort", port);
    }

    /**
     * Each row becomes name|ip|port|interval; so the whole table can be compared as one string.
     */
    private String table() {
        StringBuilder rows = new StringBuilder();
        for (WeatherStationModel ws : lookup("#tableWs").<TableView<WeatherStationModel>>query().getItems()) {
            rows.append(ws.getName()).append('|').append(ws.getIp()).append('|').append(ws.getPort())
                    .append('|').append(ws.getInterval()).append(';');
        }
        return rows.toString();
    }

    @Test
    void userAddsEditsAndDeletesHisStations() throws Exception {
        addUser(7, "anna", "anna@localhost");
        addUser(8, "otto", "otto@localhost");
        // One station belongs to user 1 and one to user 8. The first assertion shows the user sees
        // the user-1 station but not user 8's.
        sql("INSERT INTO DEVICES (NAME, IP, PORT, IDUSER, INTERVAL) VALUES ('central', '10.0.0.1', 80, 1, 10)",
                "INSERT INTO DEVICES (NAME, IP, PORT, IDUSER, INTERVAL) VALUES ('otto1', '10.0.0.2', 80, 8, 10)");
        logIn("User", "anna", "secret");
        assertEquals("central|10.0.0.1|80|10;", table());

        // Stations added here show interval 5 in the table, while the admin test chooses the
        // interval through the combo.
        form("garden", "192.0.2.1", "5000");
        clickOn("#btnAdd");
        form("roof", "192.0.2.2", "5001");
        clickOn("#btnAdd");
        assertEquals("central|10.0.0.1|80|10;garden|192.0.2.1|5000|5;roof|192.0.2.2|5001|5;", table());

        // Clicking a cell selects the row, and Edit then writes the current form values onto it.
        clickCell("garden");
        form("garden2", "192.0.2.3", "6000");
        clickOn("#btnEdit");
        clickCell("roof");
        clickOn("#btnDelete");
        assertEquals("central|10.0.0.1|80|10;garden2|192.0.2.3|6000|5;", table());
        // The edited row keeps IDUSER 7, the logged-in user, and the deleted row is gone from
        // DEVICES as well.
        assertEquals("garden2|192.0.2.3|6000|7|5;", query("SELECT NAME, IP, PORT, IDUSER, INTERVAL FROM DEVICES WHERE IDUSER = 7"));

        // First an existing name with a new address, then a new name with the address of user 8's
        // station. Both get the same alert, and the table stays unchanged.
        form("garden2", "192.0.2.9", "6000");
        clickOn("#btnAdd");
        assertEquals("null/A weather station with this name or IP address already exists.", closeAlert());
        form("other", "10.0.0.2", "6000");
        clickOn("#btnAdd");
        assertEquals("null/A weather station with this name or IP address already exists.", closeAlert());
        assertEquals("central|10.0.0.1|80|10;garden2|192.0.2.3|6000|5;", table());
    }

    @Test
    void adminSetsTheSendInterval() throws Exception {
        logIn("Admin", "admin", "admin");
        form("central", "10.0.0.1", "80");
        // The value 30 is set directly on the combo inside interact, on the FX thread. The edit
        // below picks 60 from the popup instead.
        interact(() -> lookup("#comboInterval").queryAs(ComboBox.class).setValue(30));
        clickOn("#btnAdd");
        assertEquals("central|10.0.0.1|80|30;", table());

        clickCell("central");
        clickOn("#comboInterval").clickOn("60");
        clickOn("#btnEdit");
        assertEquals("central|10.0.0.1|80|60;", table());
        assertEquals("central|60;", query("SELECT NAME, INTERVAL FROM DEVICES"));
    }

    @Test
    void theFormWantsAllFieldsANumericPortAndAPickedRow() throws Exception {
        logIn("Admin", "admin", "admin");
        // Port is empty here. None of the failed actions writes anything, as the final empty query
        // shows.
        form("central", "10.0.0.1", "");
        clickOn("#btnAdd");
        assertEquals("null/Please fill in all fields.", closeAlert());
        form("central", "10.0.0.1", "eighty");
        clickOn("#btnAdd");
        assertEquals("null/The port must be a number.", closeAlert());
        clickOn("#btnEdit");
        assertEquals("null/Please select a weather station in the table.", closeAlert());
        clickOn("#btnDelete");
        assertEquals("null/Please select a weather station in the table.", closeAlert());
        assertEquals("", query("SELECT NAME FROM DEVICES"));
    }
}
