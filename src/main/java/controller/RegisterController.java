/*
 * Drives a registration form. initialize fills the controls with text from the language bundle and
 * attaches a listener that turns each password edit into a strength reading on the progress bar.
 * register, run from a button, checks that all four fields are filled and that the two passwords
 * match and are long enough. Only then does it hand user name, password and email to
 * DbController.register. A success alert closes the window; a failure shows the returned message
 * and clears the user name.
 */
package controller;

import java.util.Locale;
import java.util.ResourceBundle;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.TextField;
import javafx.scene.layout.Pane;

public class RegisterController {

    private DbController dbController = new DbController();

    @FXML
    private Label lbl1;
    @FXML
    private TextField txtUserName2;
    @FXML
    private Button btnRegister2;
    @FXML
    private Button btnCancelReg;
    @FXML
    private TextField txtPassword2;
    @FXML
    private TextField txtRePassword;
    @FXML
    private TextField txtEmail;
    @FXML
    private Label lblErrorMsg2;
    @FXML
    private Label lblRegTxt;
    @FXML
    private Label lblReg1;
    @FXML
    private Label lblExampleEmail;
    @FXML
    private ProgressBar progressBar;
    @FXML
    private Pane paneTitleReg;

    /**
     * Locale and bundle are resolved once, when the controller is constructed, so the texts set in
     * initialize follow the language chosen at that moment.
     */
    private Locale locale = new Locale(Language.getLanguage());
    private ResourceBundle bundle = ResourceBundle.getBundle("language.lang", locale);


    public void initialize () {
        btnCancelReg.setText(bundle.getString("btnCancel"));
        btnRegister2.setText(bundle.getString("btnRegister"));
        lblExampleEmail.setText(bundle.getString("lblExampleEmail"));
        lblReg1.setText(bundle.getString("lblReg1"));
        txtUserName2.setPromptText(bundle.getString("txtUserName"));
        txtPassword2.setPromptText(bundle.getString("txtPassword"));
        txtRePassword.setPromptText(bundle.getString("txtRePassword"));
        txtEmail.setPromptText(bundle.getString("txtEmail"));

        paneTitleReg.setStyle("-fx-background-color: #CE93D8; -fx-effect: dropshadow(three-pass-box, #8d8d8d, 10, 0, 0, 0);");

        // Any negative progress puts the JavaFX bar into indeterminate mode, which here stands for
        // an empty password.
        progressBar.setProgress(-0.1);
        // Each edit scores the whole current text, not the change. Passwords that contain a digit
        // or are letters only cap at 0.5, while anything else, such as text with a symbol, can
        // reach 1.0.
        txtPassword2.textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observable,
                                String oldValue,
                                String newValue) {
                String passwd = observable.getValue();

                // An empty string matches none of the branches below, so this indeterminate value
                // is the one that stays.
                if(passwd.length() == 0){
                    progressBar.setProgress(-0.1);
                }
                // Example: "abc1" contains a digit and has length 4, giving 0.5; "ab" is letters
                // only with length 2, giving 0.25.
                if (passwd.matches(".*\\d.*")){
                    if(passwd.length() > 0 && passwd.length() < 4){
                        progressBar.setProgress(0.25);
                    } else if(passwd.length() >= 4){
                        progressBar.setProgress(0.5);
                    }
                } else if (passwd.matches("[a-zA-Z]+")) {
                    if(passwd.length() > 0 && passwd.length() < 4){
                        progressBar.setProgress(0.25);
                    } else if(passwd.length() >= 4){
                        progressBar.setProgress(0.5);
                    }
                } else {
                    // Text with characters other than letters and digits scores higher: "a!b"
                    // gives 0.4, "ab!cd" gives 0.85 and "ab!cd#" gives 1.0.
                    if(passwd.length() > 0 && passwd.length() < 4){
                        progressBar.setProgress(0.4);
                    } else if(passwd.length() >= 4 && passwd.length()< 6){
                        progressBar.setProgress(0.85);
                    }else if(passwd.length() >= 6){
                        progressBar.setProgress(1.0);
                    }
                }
            }
        });

    }


    @FXML
    public void register(ActionEvent event) throws Exception {

        Object source = event.getSource();


        // Only button clicks proceed; any other event source leaves the form untouched.
        if(source instanceof Button){

            if (txtPassword2.getText() == null || txtRePassword.getText() == null ) {

                lblErrorMsg2.setText(bundle.getString("errorNull"));

            }
            // Collects validation messages; any text in it blocks the database call below.
            StringBuilder retVal = new StringBuilder();
            if (!txtPassword2.getText().isEmpty()
                    && !txtRePassword.getText().isEmpty()
                    && !txtUserName2.getText().isEmpty()
                    && !txtEmail.getText().isEmpty()) {
                if (txtPassword2.getText().equals(txtRePassword.getText())) {

                    // The passwords are equal at this point, so this check amounts to the password
                    // being under 4 characters.
                    if (txtPassword2.getText().length() < 4 &&
                            txtRePassword.getText().length() < 4) {
                        lblErrorMsg2.setText(bundle.getString("errorPasswordShort"));
                        retVal.append("Password is too short. Needs to have 4 characters <br>");
                    }

                } else {
                    lblErrorMsg2.setText(bundle.getString("errorPasswordsNotMatch"));
                    retVal.append("Passwords do not match<br>");
                }

                if (retVal.length() == 0) {
                    String[] result = {""};

                    // Any exception from registration becomes a failure result whose second
                    // element carries the exception text, so the label can show it.
                    try {
                        result = dbController.register(txtUserName2.getText(),txtPassword2.getText(), txtEmail.getText());
                    }catch (Exception e){
                        result = new String[]{"false", String.valueOf(e)};
                    }
                    if (result[0] == "true") {
                        lblErrorMsg2.setText("");
                        retVal.append("Registered!");
                        Alert alert = new Alert(Alert.AlertType.INFORMATION);

                        // A fresh locale and bundle are resolved here, so the alert title uses the
                        // language current at the time of the click.
                        Locale locale = new Locale(Language.getLanguage());
                        ResourceBundle bundle = ResourceBundle.getBundle("language.lang", locale);
                        alert.setTitle(bundle.getString("alertTitleRegister"));
                        alert.setHeaderText(null);
                        alert.setContentText("Thank you " + txtUserName2.getText() + " for your registration. " +
                                "\nYou can log in now.");

                        // showAndWait blocks until the alert is dismissed, and only then is the
                        // registration window hidden.
                        alert.showAndWait();
                        ((Node) (event.getSource())).getScene().getWindow().hide();

                    } else {
                        lblErrorMsg2.setText(result[1]);
                        retVal.append(result[1]);
                        // On failure only the user name is cleared; the email stays for another
                        // attempt.
                        txtUserName2.setText("");
                    }

                }
            } else {
                lblErrorMsg2.setText(bundle.getString("errorEmptyFields"));
                retVal.append("Empty fields <br>");
            }

            // Both password fields are cleared after every button-driven attempt, whatever its
            // outcome.
            txtPassword2.clear();
            txtRePassword.clear();

        }
    }

    /**
     * Closes the window without registering anything.
     */
    @FXML
    public void cancelRegistration(ActionEvent event) throws Exception {
        ((Node) (event.getSource())).getScene().getWindow().hide();
    }

}
