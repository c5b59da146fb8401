/*
 * Runs the station table and form that the user and admin home screens share. initialize binds the
 * columns to WeatherStationModel and the table to the shared DbController.weatherStationData list,
 * and selecting a row copies it into the form. The add, edit and delete handlers check the form
 * through formPort, call DbController and reload the list through refresh. The handlers' warnings
 * and the window titles read bundle, which is null until language has run, so language must run
 * before any handler. Subclasses change the behaviour through register, showSelected and interval.
 */
package controller;

import java.sql.SQLException;
import java.util.Locale;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.CheckBoxTableCell;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.stage.Modality;
import javafx.stage.Stage;

import model.WeatherStationModel;

/**
 * User home screen: the weather stations of the logged-in user and of the administrator, a form to
 * add, edit and delete them, and the windows for historical data and language.
 * HomeAdminController adds the send interval and the users window.
 */
public class HomeController implements ControlledScreen {

    protected ScreensController myController;
    protected DbController dbController = new DbController();
    protected ErrorLogController errorLogController = new ErrorLogController();
    protected ResourceBundle bundle;

    @FXML
    protected TableView<WeatherStationModel> tableWs;
    @FXML
    protected TableColumn<WeatherStationModel, Boolean> columnSelected;
    @FXML
    protected TableColumn<WeatherStationModel, String> columnName;
    @FXML
    protected TableColumn<WeatherStationModel, String> columnIp;
    @FXML
    protected TableColumn<WeatherStationModel, Integer> columnPort;
    @FXML
    protected TableColumn<WeatherStationModel, Integer> columnInterval;
    @FXML
    protected TextField txtName;
    @FXML
    protected TextField txtIp;
    @FXML
    protected TextField txtPort;
    @FXML
    protected Button btnAdd;
    @FXML
    protected Button btnEdit;
    @FXML
    protected Button btnDelete;
    @FXML
    protected Button btnHistorical;
    @FXML
    protected Button btnLanguage;

    public void initialize() {
        // register is overridable, so an admin screen registers only through HomeAdminController's
        // version, which does not call this one, and is never registered as the user home.
        register();
        // The check-box column is given the row's own BooleanProperty, so ticking a box writes
        // straight into the model object.
        columnSelected.setCellValueFactory(cellData -> cellData.getValue().getSelected());
        columnSelected.setCellFactory(CheckBoxTableCell.forTableColumn(columnSelected));
        columnName.setCellValueFactory(new PropertyValueFactory<>("name"));
        columnIp.setCellValueFactory(new PropertyValueFactory<>("ip"));
        columnPort.setCellValueFactory(new PropertyValueFactory<>("port"));
        columnInterval.setCellValueFactory(new PropertyValueFactory<>("interval"));
        // CheckBoxTableCell only lets its box be clicked when the table is editable.
        tableWs.setEditable(true);
        // The table shows the shared list itself, not a copy, so changes made to that list
        // elsewhere appear without setting the items again.
        tableWs.setItems(DbController.weatherStationData);
        tableWs.getSelectionModel().selectedItemProperty().addListener((observable, oldValue, ws) -> {
            // The listener also fires with null when the selection is cleared, for example when
            // the rows are replaced; the form then keeps its last text.
            if (ws != null) {
                showSelected(ws);
            }
        });
    }

    /** Makes this screen the one that log in and language change relabel. */
    protected void register() {
        LogInController.setHomeController(this);
        LanguageController.setHomeController(this);
    }

    /** Relabels the screen in the session's language and reloads the logged-in user's stations. */
    public void language() {
        // The bundle is looked up again on each call, so a language chosen after start takes
        // effect the next time language runs.
        bundle = ResourceBundle.getBundle("language.lang", new Locale(Language.getLanguage()));
        columnName.setText(bundle.getString("columnName"));
        columnIp.setText(bundle.getString("columnIp"));
        columnPort.setText(bundle.getString("columnPort"));
        columnInterval.setText(bundle.getString("columnInterval"));
        txtName.setPromptText(bundle.getString("columnName"));
        txtIp.setPromptText(bundle.getString("columnIp"));
        txtPort.setPromptText(bundle.getString("columnPort"));
        btnAdd.setText(bundle.getString("btnAdd"));
        btnEdit.setText(bundle.getString("btnEdit"));
        btnDelete.setText(bundle.getString("columnDelete"));
        btnHistorical.setText(bundle.getString("btnHistorical"));
        btnLanguage.setText(bundle.getString("btnLanguage"));
        refresh();
    }

    protected void showSelected(WeatherStationModel ws) {
        txtName.setText(ws.getName());
        txtIp.setText(ws.getIp());
        txtPort.setText(String.valueOf(ws.getPort()));
    }

    /** The user's form sends interval 5, which editWs takes as "keep the interval". */
    protected Integer interval() {
        return 5;
    }

    protected void refresh() {
        try {
            // If the query fails, the exception goes to the error log and the table keeps whatever
            // rows the list already held.
            dbController.allWS(LogInController.getLogUserId());
        } catch (SQLException e) {
            logError(e);
        }
    }

    @FXML
    private void addWs(ActionEvent event) throws SQLException {
        // A null port means formPort has already warned, so nothing is sent to the database.
        Integer port = formPort();
        // newWs answers with an array whose first entry is the string "true" on success; any other
        // value leaves the table without a reload.
        if (port != null && dbController.newWs(txtName.getText(), txtIp.getText(), port,
                LogInController.getLogUserId(), interval())[0].equals("true")) {
            refresh();
        }
    }

    @FXML
    private void editWs(ActionEvent event) throws SQLException {
        // The edit keeps the selected row's id and takes everything else from the form: with row
        // id 3 selected and the form holding "garden" and port "80", the call is editWs(3,
        // "garden", ip, 80, interval()).
        WeatherStationModel ws = tableWs.getSelectionModel().getSelectedItem();
        if (ws == null) {
            warning(bundle.getString("selectWs"));
            return;
        }
        Integer port = formPort();
        if (port != null && dbController.editWs(ws.getId(), txtName.getText(), txtIp.getText(), port,
                interval())[0].equals("true")) {
            refresh();
        }
    }

    @FXML
    private void deleteWs(ActionEvent event) throws SQLException {
        // getSelectedIndex gives -1 when no row is selected; otherwise the row's position in the
        // table is what deleteWs receives.
        int position = tableWs.getSelectionModel().getSelectedIndex();
        if (position < 0) {
            warning(bundle.getString("selectWs"));
        } else if (dbController.deleteWs(position)) {
            refresh();
        }
    }

    /** The form's port, or null after a warning when a field is empty or the port is no number. */
    private Integer formPort() {
        // Emptiness is checked before parsing, so an empty port field gets the empty-fields
        // warning, not the number warning.
        if (txtName.getText().isEmpty() || txtIp.getText().isEmpty() || txtPort.getText().isEmpty()) {
            warning(bundle.getString("errorEmptyFields"));
            return null;
        }
        try {
            // "8o", " 80" and values beyond the int range such as "99999999999" all throw and get
            // the portNumber warning; "-1" parses and is accepted.
            return Integer.valueOf(txtPort.getText());
        } catch (NumberFormatException e) {
            warning(bundle.getString("portNumber"));
            return null;
        }
    }

    private void warning(String text) {
        Alert alert = new Alert(Alert.AlertType.WARNING);
        alert.setTitle(bundle.getString("warning"));
        // With no header, the alert shows only the title and the text.
        alert.setHeaderText(null);
        alert.setContentText(text);
        // showAndWait blocks the handler until the user closes the alert.
        alert.showAndWait();
    }

    @FXML
    private void openHistorical(ActionEvent event) {
        openWindow(event, "/view/HistoricalView.fxml", "btnHistorical", false);
    }

    @FXML
    private void openLanguage(ActionEvent event) {
        openWindow(event, "/view/LanguageView.fxml", "btnLanguage", true);
    }

    /** Opens a view in a window of its own, modal to this screen where asked. */
    protected void openWindow(ActionEvent event, String view, String titleKey, boolean modal) {
        try {
            // A view path that does not resolve gives a null URL and makes the load throw; as with
            // any other failure here, it is logged and no window opens.
            Parent page = FXMLLoader.load(getClass().getResource(view));
            page.getStylesheets().add("/view/style.css");
            Stage stage = new Stage();
            stage.setTitle(bundle.getString(titleKey));
            stage.setScene(new Scene(page));
            if (modal) {
                // JavaFX needs the modality and the owner set before the stage is first shown.
                stage.initModality(Modality.WINDOW_MODAL);
                // The owner is the window holding the clicked button, so a modal window blocks
                // only that screen's window.
                stage.initOwner(((Node) event.getSource()).getScene().getWindow());
            }
            stage.show();
        } catch (Exception e) {
            logError(e);
        }
    }

    protected void logError(Exception e) {
        try {
            // Only e.toString(), the class and message, is written, with no stack trace; if
            // writing the log fails, the trace is printed instead and the handler goes on.
            errorLogController.error(e.toString());
        } catch (Exception excep) {
            excep.printStackTrace();
        }
    }

    @Override
    public void setScreenParent(ScreensController screenParent) {
        myController = screenParent;
    }
}
