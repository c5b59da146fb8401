/*
 * Backs an administration view that lists users in a table and lets one edit a user's name and
 * role or delete a user. initialize localizes the controls, wires the table columns, installs a
 * ButtonCell for deletion in each row and loads rows from DbController.allUsers. It is called
 * again after each successful edit or deletion to reload the table. Picking a row copies its data
 * into the form and stores its id in selectedUser, which saveChanges passes to editUser.
 * selectedUser holds 0 when no user is picked; that value keeps the name field disabled and
 * chooses which warning saveChanges shows.
 */
package controller;

import java.sql.SQLException;
import java.util.Date;
import java.util.Locale;
import java.util.Optional;
import java.util.ResourceBundle;

import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.Pane;
import javafx.util.Callback;

import model.UsersModel;

/**
 * A JavaFx Controller for the user settings view with functionality to delete users (by the delete icon column)
 * or edit a selected user's name and role.
 */
public class UserSettingsController {

    private DbController dbController = new DbController();

    /**
     * Id of the user being edited, with 0 meaning none is picked. It is reset to 0 after a
     * successful save and when reading the selection throws.
     */
    private Integer selectedUser = 0;

    /**
     * Set in initialize and read by every handler, including the delete cells, so initialize has
     * to run before any of them.
     */
    private ResourceBundle bundle;
    private Locale locale;

    @FXML
    private TableView<UsersModel> tableUsers;
    @FXML
    private TableColumn<UsersModel, Integer> columnId;
    @FXML
    private TableColumn<UsersModel, String> columnName;
    @FXML
    private TableColumn<UsersModel, Date> columnDate;
    @FXML
    private TableColumn<UsersModel, Integer> columnRole;
    // delete icon column
    @FXML
    private TableColumn<UsersModel, Boolean> columnDelete;
    @FXML
    private Pane titlePane;
    @FXML
    private ImageView imageUsersPane;
    @FXML
    private Label lblUserPane;
    @FXML
    private Button btnCancel;
    @FXML
    private Button btnSave;
    @FXML
    private Button btnOk;
    @FXML
    private Label lblRole;

    @FXML
    private Label lblName;

    @FXML
    private ComboBox<String> comboUserAdmin;

    @FXML
    private TextField txtNewName;


    public void initialize() throws SQLException {

        locale = new Locale(Language.getLanguage());
        bundle = ResourceBundle.getBundle("language.lang", locale);


        lblName.setText(bundle.getString("columnName"));
        lblRole.setText(bundle.getString("columnRole"));
        comboUserAdmin.setPromptText(bundle.getString("userAdmin"));
        btnCancel.setText(bundle.getString("btnCancel"));
        btnSave.setText(bundle.getString("save"));

        //images

        Image image = new Image("/img/editUserIcon.png");
        imageUsersPane.setImage(image);
        imageUsersPane.setFitWidth(100);
        imageUsersPane.setPreserveRatio(true);
        imageUsersPane.setSmooth(true);
        imageUsersPane.setCache(true);
        imageUsersPane.setLayoutX(35);
        imageUsersPane.setLayoutY(10);

        lblUserPane.setText(bundle.getString("lblUserPane"));
        //styling
        titlePane.setStyle("-fx-background-color: #69F0AE; -fx-effect: dropshadow(three-pass-box, #8d8d8d, 10, 0, 0, 0);");

        // initialize runs again after each save or delete; filling the combo only while it is
        // empty keeps the admin and user entries from being added twice.
        if (comboUserAdmin.getItems().isEmpty()) {
                comboUserAdmin.getItems().addAll(
                        bundle.getString("menuBtnAdmin"),
                        bundle.getString("menuBtnUser"));
        }


        // Without a picked user the name field stays locked until getSelectedUser unlocks it.
        if (selectedUser.equals(0)){
            txtNewName.setDisable(true);
        }

        columnName.setText(bundle.getString("columnName"));
        columnRole.setText(bundle.getString("columnRole"));
        columnDate.setText(bundle.getString("columnDate"));
        columnDelete.setText(bundle.getString("columnDelete"));



       // set cell values
        columnName.setCellValueFactory(new PropertyValueFactory<UsersModel, String>("name"));
        // PropertyValueFactory looks these names up on UsersModel by reflection, so each string
        // must match a property or getter name there.
        columnId.setCellValueFactory(new PropertyValueFactory<UsersModel,Integer>("id"));
        columnRole.setCellValueFactory(new PropertyValueFactory<UsersModel,Integer>("role"));
        columnDate.setCellValueFactory(new PropertyValueFactory<>("date"));

        // icon column

        columnDelete.setSortable(false);

        // The delete column's value is true for any row that has a model. ButtonCell ignores that
        // value and uses the empty flag and the row index instead.
        columnDelete.setCellValueFactory(
                new Callback<TableColumn.CellDataFeatures<UsersModel, Boolean>, ObservableValue<Boolean>>() {

                    @Override
                    public ObservableValue<Boolean> call(
                            TableColumn.CellDataFeatures<UsersModel, Boolean> cellData) {
                        return new SimpleBooleanProperty((cellData.getValue() != null));
                    }
                });


        // Each delete cell gets its own ButtonCell bound to this table, which picks the icon and
        // handles the click.
        columnDelete.setCellFactory(
                new Callback<TableColumn<UsersModel, Boolean>, TableCell<UsersModel, Boolean>>() {

                    @Override
                    public TableCell<UsersModel, Boolean> call(TableColumn<UsersModel, Boolean> column) {
                        return new ButtonCell(tableUsers);
                    }
                });

        tableUsers.setEditable(true);

        // Replaces the table's items with a fresh list from the database, which is how a repeated
        // initialize refreshes the view.
        tableUsers.setItems(dbController.allUsers());

        // alligning cells
        columnDate.setStyle( "-fx-alignment: CENTER;");
        columnId.setStyle( "-fx-alignment: CENTER;");
        columnName.setStyle( "-fx-alignment: CENTER;");
        columnRole.setStyle( "-fx-alignment: CENTER;");
        columnDelete.setStyle( "-fx-alignment: CENTER;");


    }



    /**
     * Copies the clicked row's id, name and role into the edit form. The row holds the role's
     * name, which selects the matching admin or user entry.
     */
    @FXML
    private void getSelectedUser() {

        try {
            if ( tableUsers.getSelectionModel().getSelectedItem() != null) {
                UsersModel usersModel = tableUsers.getSelectionModel().getSelectedItem();
                txtNewName.setDisable(false);
                selectedUser = usersModel.getId();
                txtNewName.setText(usersModel.getName());

                // Only the two known role names select a combo entry; any other value leaves the
                // combo's previous choice in place.
                if (usersModel.getRole().equals(bundle.getString("menuBtnAdmin"))){
                    comboUserAdmin.setValue(bundle.getString("menuBtnAdmin"));
                } else if (usersModel.getRole().equals(bundle.getString("menuBtnUser"))){
                    comboUserAdmin.setValue(bundle.getString("menuBtnUser"));
                }

            } else {
                // With nothing selected the name field is locked and blanked, while selectedUser
                // keeps its last value.
                txtNewName.setDisable(true);
                txtNewName.setText("");
            }

        } catch (Exception e) {
            // A failure while reading the row drops the state back to no user picked.
            selectedUser = 0;
        }

    }

    @FXML
    private void saveChanges(ActionEvent event) throws SQLException{


       Object source = event.getSource();

       // Stays {""} unless editUser runs, so the success block below is skipped on every warning
       // path.
       String[] result={""};

       if(source instanceof Button){

           // The checks run in order: empty name with a picked user, empty name with none picked,
           // then a name over 20 characters. Only input that passes all three reaches the
           // database.
           if (txtNewName.getText().isEmpty() && ! (selectedUser.equals(0))) {
               Alert alert = new Alert(Alert.AlertType.WARNING);

               alert.setTitle(bundle.getString("warning"));
               alert.setHeaderText(bundle.getString("input"));
               alert.setContentText(bundle.getString("nullText"));
               alert.showAndWait();

           } else if (txtNewName.getText().isEmpty() && selectedUser.equals(0))
           {
               Alert alert = new Alert(Alert.AlertType.WARNING);

               alert.setTitle(bundle.getString("warning"));
               alert.setHeaderText(bundle.getString("selection"));
               alert.setContentText(bundle.getString("selectUserFromTable"));
               alert.showAndWait();
           }
           else if (txtNewName.lengthProperty().getValue() > 20) {
               Alert alert = new Alert(Alert.AlertType.ERROR);
               alert.setTitle(bundle.getString("alertTitle"));
               alert.setHeaderText(null);
               alert.setContentText(bundle.getString("maxChar") + " " + txtNewName.lengthProperty().getValue());
               alert.showAndWait();

               txtNewName.setText("");
               txtNewName.requestFocus();
           } else {
               try {

                   System.out.println(comboUserAdmin.getSelectionModel().getSelectedItem());


                   // The localized combo text maps to a role code, with admin as 1 and user as 2.
                   // With no role chosen the selected item is null, the call throws and the catch
                   // shows the saving error. Text that matches neither entry leaves result empty
                   // and reports nothing.
                   if (comboUserAdmin.getSelectionModel().getSelectedItem().equals(bundle.getString("menuBtnAdmin"))) {

                       result = dbController.editUser(txtNewName.getText(), 1, selectedUser);

                   } else if (comboUserAdmin.getSelectionModel().getSelectedItem().equals(bundle.getString("menuBtnUser"))) {

                       result = dbController.editUser(txtNewName.getText(), 2, selectedUser);
                   }


               } catch (Exception e) {
                   Alert alert = new Alert(Alert.AlertType.ERROR);
                   alert.setTitle(bundle.getString("alertTitle"));
                   alert.setHeaderText(null);
                   alert.setContentText(bundle.getString("errorSaving"));
                   alert.showAndWait();
               }
           }

           // After a successful edit the form is reset and initialize reloads the table, so the
           // new name and role appear.
           if (result[0] == "true"){

               Alert alert = new Alert(Alert.AlertType.INFORMATION);
               alert.setTitle(bundle.getString("alertTitleSuccess"));
               alert.setHeaderText(bundle.getString("editUser"));
               alert.setContentText(bundle.getString("editUserSucces"));

               alert.showAndWait();

               selectedUser = 0;

               comboUserAdmin.getSelectionModel().clearSelection();
               txtNewName.setText("");
               initialize();

           }
       }
    }

    /**
     * Hides the window; edits are stored only through saveChanges.
     */
    @FXML
    void cancel(ActionEvent event) {

    ((Node) (event.getSource())).getScene().getWindow().hide();

    }

    /**
     * Behaves the same as cancel and only hides the window.
     */
    @FXML
    void ok(ActionEvent event) throws SQLException {

        ((Node) (event.getSource())).getScene().getWindow().hide();

    }




    /**
     * Table cell that holds one image button and deletes its row's user after confirmation. As an
     * inner class it reads the controller's bundle and tableUsers and calls initialize to reload
     * the table after a deletion.
     */
    private class ButtonCell extends TableCell<UsersModel, Boolean> {
        /**
         * A single button per cell, reused as JavaFX recycles the cell across rows; updateItem
         * only swaps its icon.
         */
        final Button cellButton = new Button();

        ButtonCell(final TableView<UsersModel> table) {

            cellButton.setOnAction(new EventHandler<ActionEvent>() {

                @Override
                public void handle(ActionEvent t) {
                    // get the selected row
                    int selectedIndex = getTableRow().getIndex();
                    // The row index, not the table selection, identifies the user, so clicking the
                    // icon works without selecting the row first.
                    UsersModel usersModel = table.getItems().get(selectedIndex);

                    try {
                        // Clicks on the logged-in user's own row do nothing, which matches the
                        // disabled icon shown for that row.
                        if (!usersModel.getId().equals(LogInController.getLogUserId())) {

                            Alert alert = new Alert(Alert.AlertType.CONFIRMATION);
                            alert.setTitle(bundle.getString("columnDelete"));
                            alert.setHeaderText(bundle.getString("delAction"));
                            alert.setContentText(bundle.getString("deleteQ"));

                            ButtonType buttonTypeYes = new ButtonType(bundle.getString("yes"));
                            ButtonType buttonTypeNo = new ButtonType(bundle.getString("no"));
                            ButtonType buttonTypeCancel = new ButtonType(bundle.getString("btnCancel"), ButtonBar.ButtonData.CANCEL_CLOSE);

                            alert.getButtonTypes().setAll(buttonTypeYes, buttonTypeNo, buttonTypeCancel);

                            Optional<ButtonType> result = alert.showAndWait();
                            // Only Yes deletes; No and Cancel just close the dialog.
                            if (result.get() == buttonTypeYes) {

                                System.out.println(usersModel.getId());
                                // sql remove by id

                                if (dbController. deleteUsers(usersModel.getId())){
                                    // The table is reloaded only when deleteUsers reports success.
                                    initialize();
                                }

                            } else if (result.get() == buttonTypeNo) {
                                alert.close();
                            } else {
                                alert.close();
                            }
                        }

                    } catch (SQLException e) {

                        // A database error is printed and the table is left as it was.
                        e.printStackTrace();
                    }
                }
            });
        }

        //Display button if the row is not empty
        @Override
        protected void updateItem(Boolean t, boolean empty) {
            // The superclass call comes first so the cell's item and empty state stay current.
            super.updateItem(t, empty);

            if (!empty) {
                System.out.println("\nUserSettings"+tableUsers.getItems().get(super.getIndex()).getId() + " " +
                        LogInController.getLogUserId());

            // The row whose id equals LogInController.getLogUserId shows the disabled icon; every
            // other non-empty row shows the delete icon.
            if (tableUsers.getItems().get(super.getIndex()).getId().equals(LogInController.getLogUserId())) {

                Image image = new Image("/img/disableDeleteIcon.png");
                cellButton.setGraphic(new ImageView(image));
                cellButton.setStyle(
                        "-fx-background-color: transparent;");

                setGraphic(cellButton);

            } else if(!tableUsers.getItems().get(super.getIndex()).getId().equals(LogInController.getLogUserId())) {

                Image image = new Image("/img/deleteIcon.png");
                cellButton.setGraphic(new ImageView(image));
                cellButton.setStyle(
                        "-fx-background-color: transparent;"
                );

                setGraphic(cellButton);
            }


            } else {
                // A recycled cell that becomes empty drops the button, so blank rows carry no
                // stale icon.
                setGraphic(null);
            }

        }
    }
}
