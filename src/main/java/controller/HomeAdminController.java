package controller;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;

import model.WeatherStationModel;

/**
 * Administrator home screen: the user home screen with the stations' send interval in the form
 * and the users window.
 */
public class HomeAdminController extends HomeController {

    @FXML
    private ComboBox<Integer> comboInterval;
    @FXML
    private Button btnUsers;

    @Override
    public void initialize() {
        super.initialize();
        comboInterval.getItems().addAll(1, 10, 30, 60);
        comboInterval.setValue(10);
    }

    @Override
    protected void register() {
        LogInController.setHomeAdminController(this);
        LanguageController.setHomeAdminController(this);
    }

    @Override
    public void language() {
        super.language();
        comboInterval.setPromptText(bundle.getString("columnInterval"));
        btnUsers.setText(bundle.getString("btnUsers"));
    }

    @Override
    protected void showSelected(WeatherStationModel ws) {
        super.showSelected(ws);
        comboInterval.setValue(ws.getInterval());
    }

    /** The send interval chosen in the admin's form. */
    @Override
    protected Integer interval() {
        return comboInterval.getValue();
    }

    @FXML
    private void openUsers(ActionEvent event) {
        openWindow(event, "/view/UserSettingsView.fxml", "btnUsers", true);
    }
}
