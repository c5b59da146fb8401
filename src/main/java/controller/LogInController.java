/*
 * Handles the log-in screen. It reads the user name and password, asks DbController to check them
 * against the chosen account type, and on success stores the returned user id. It then makes that
 * user's saved language the session language and tells ScreensController to show the admin or user
 * home screen. All visible texts come from the "language.lang" resource bundle for the shared
 * Language setting, loaded by language() once FXML injection is done in initialize. Static fields
 * keep the account choice, the logged-in id and the home controllers across instances. A JSON file
 * holds a "users" array of id and language entries, read by getUserLanguage and rewritten by
 * saveLanguage.
 */
package controller;

import java.awt.Dimension;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;
import java.util.Locale;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;
import javafx.scene.control.PasswordField;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.BorderPane;
import javafx.stage.Modality;
import javafx.stage.Stage;

import org.json.JSONArray;
import org.json.JSONObject;

import socket.Client;

public class LogInController implements Initializable, ControlledScreen {

    /* Objects */
    private ScreensController myController;
    /**
     * Performs the credential check; its logIn returns a two-element array whose first element
     * signals success and whose second holds the user id as a string.
     */
    private DbController dbController = new DbController();
    private ErrorLogController errorLogController = new ErrorLogController();
    /**
     * These start as plain new instances; setHomeController and setHomeAdminController replace
     * them, and a successful log-in calls language() on whichever instance is stored here, so the
     * displayed controller must be installed for its texts to update.
     */
    private static HomeController homeController = new HomeController();
    private static HomeAdminController homeAdminController = new HomeAdminController();
    /* Variables for language */
    private Locale locale = null;
    /**
     * Loaded by language() and startRegister; forgotPasswd reads it without reloading, so it
     * relies on one of them having run first.
     */
    private ResourceBundle bundle = null;
    /* Global variables */
    private static Integer userAdmin = 2;
    /**
     * Overwritten with the id returned by a successful log-in; until then it keeps its initial
     * value.
     */
    public static Integer logUserId = 15;

    /**
     * Shared Client created when the class loads; this class only prints it.
     */
    public static Client client = new Client();

    /* FXML variables */
    @FXML
    private TextField txtUserName;
    @FXML
    private PasswordField txtPassword;
    @FXML
    private Button btnLogin;
    @FXML
    private Button btnCancel;
    @FXML
    private Button btnRegister;
    @FXML
    private MenuButton menuBtnUserAdmin;
    @FXML
    private MenuItem menuBtnAdmin;
    @FXML
    private MenuItem menuBtnUser;
    @FXML
    private ImageView WeatherStationLogo;
    @FXML
    private Label lblErrorMsg;
    @FXML
    private Label lblRegTxt;
    @FXML
    private Button buttonForgotPasswd;

    public static Integer getUserAdmin() {
        return userAdmin;
    }

    public static Integer getLogUserId() {
        return logUserId;
    }

    public static void setHomeController(HomeController homeController) {
        LogInController.homeController = homeController;
    }

    public static void setHomeAdminController(HomeAdminController homeAdminController) {
        LogInController.homeAdminController = homeAdminController;
    }

    //Button forgot password is set to transparent and language of screen is changed on loading
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // A transparent background makes the button look like a link; changeColor adds and removes
        // the underline on hover.
        buttonForgotPasswd.setStyle("-fx-background-color: transparent;");
        // Hands this instance to LanguageController and ScreensController before the first
        // language() call.
        LanguageController.setLogInController(this);
        ScreensController.setLogInController(this);
        language();
        System.out.println("\nClient " + client);
    }

    //Methods switches language on Log in screen and initialises resource bundle which is used in methods
    public void language() {
        // The JVM default locale only matters when no language has been set in this session yet.
        locale = Locale.getDefault();
        //If in this session language ins't set switch to default language on PC
        if (Language.getLanguage() == null) {
            // Locale.ENGLISH is "en" and Locale.US is "en_US", so other English variants such as
            // en_GB fail both checks and fall through to the "de_de" branch.
            if (locale.equals(Locale.ENGLISH) || locale.equals(Locale.US)) {
                Language.setLanguage("en_en");
                // The one-argument Locale constructor takes the whole string, underscore included,
                // as a lowercased language code, so the bundle lookup uses that string as the
                // language.
                locale = new Locale(Language.getLanguage());
            } else if (locale.toString().equals("hr_HR")) {
                Language.setLanguage("hr_HR");
                locale = new Locale(Language.getLanguage());
            } else {
                Language.setLanguage("de_de");
                locale = new Locale(Language.getLanguage());
            }
        } else //otherwise keep the language that is already set
        {
            locale = new Locale(Language.getLanguage());
        }
        System.out.println(locale);
        // getBundle throws MissingResourceException when no matching bundle exists, and each
        // getString below throws if its key is missing, so every language file needs all these
        // keys.
        bundle = ResourceBundle.getBundle("language.lang", locale);
        System.out.println("resoruce " + bundle.getString("btnLogin"));
        btnLogin.setText(bundle.getString("btnLogin"));
        btnCancel.setText(bundle.getString("btnCancel"));
        btnRegister.setText(bundle.getString("btnRegisterNow"));
        menuBtnAdmin.setText(bundle.getString("menuBtnAdmin"));
        menuBtnUser.setText(bundle.getString("menuBtnUser"));
        //Menu button shows the currently selected account type
        if (userAdmin == 2) {
            menuBtnUserAdmin.setText(bundle.getString("menuBtnUser"));
        } else {
            menuBtnUserAdmin.setText(bundle.getString("menuBtnAdmin"));
        }
        lblRegTxt.setText(bundle.getString("lblRegTxt"));
        txtUserName.setPromptText(bundle.getString("txtUserName"));
        txtPassword.setPromptText(bundle.getString("txtPassword"));
        buttonForgotPasswd.setText(bundle.getString("lblForgotPasswd"));
    }

    @Override
    public void setScreenParent(ScreensController screenParent) {
        myController = screenParent;
    }

    //Event that starts on pressing button
    @FXML
    public void logIn(ActionEvent event) throws Exception {
        // Only a Button source goes on to the checks; any other source leaves the screen
        // unchanged.
        Object source = event.getSource();
        String[] result = new String[2];
        if (source instanceof Button) {

            // Both fields must be non-empty, otherwise the errorEmpty message is shown; a field of
            // only spaces counts as filled.
            if (!(txtUserName.getText().isEmpty()) && !(txtPassword.getText().isEmpty())) {
                //Variables get result from controller method which matches entered user data with DB 
                if (!(txtUserName.getText().isEmpty()) && !(txtPassword.getText().isEmpty())) {
                    try {
                        // Any exception from the check or from the steps below is logged through
                        // errorLogController and printed, with no message shown on screen.
                        result = dbController.logIn(txtUserName.getText(), txtPassword.getText(), userAdmin);
                        if (result[0] == "true") {
                            try {
                                //clears error message label
                                txtPassword.setText("");
                                // The password is cleared before switching screens, so the field
                                // is empty if the log-in screen is shown again.
                                lblErrorMsg.setText("");
                                /* Loading home screen */
                                logUserId = Integer.valueOf(result[1]);
                                //Ako pritisne user -> user window ako pritisne admin -> opens admin window
                                if (userAdmin == 1) {
                                    // The user's stored language becomes the session language
                                    // before the home controller's language() runs, so the home
                                    // screen opens in it; a user with no entry keeps the current
                                    // language.
                                    Language.setLanguage(this.getUserLanguage(logUserId));
                                    homeAdminController.language();
                                    // screen3ID is shown for admins and screen2ID for users;
                                    // myController must have been set through setScreenParent
                                    // before this point.
                                    myController.setScreen(ScreensFramework.screen3ID);

                                } else {
                                    Language.setLanguage(this.getUserLanguage(logUserId));
                                    homeController.language();
                                    myController.setScreen(ScreensFramework.screen2ID);
                                }
                            } catch (Exception e) {
                                // A failure while opening the home screen leaves the user on the
                                // log-in screen with the password already cleared.
                                errorLogController.error(e.toString());
                                System.out.println("an error has occurred (Home window opening)");
                            }
                        } else { //incorrect username or password
                            // Rejected credentials show errorIncorrect in the session language and
                            // clear only the password, so the user name stays for another try.
                            locale = new Locale(Language.getLanguage());
                            ResourceBundle bundle = ResourceBundle.getBundle("language.lang", locale);
                            lblErrorMsg.setText(bundle.getString("errorIncorrect"));
                            txtPassword.clear();
                        }
                    } catch (Exception e) {
                        errorLogController.error(e.toString());
                        System.out.println("Error while proccessing login");
                    }
                }
            } else { //empty text fields
                locale = new Locale(Language.getLanguage());
                ResourceBundle bundle = ResourceBundle.getBundle("language.lang", locale);
                lblErrorMsg.setText(bundle.getString("errorEmpty"));
                txtPassword.clear();
            }
        }
    }

    //Event that starts on pressing enter
    @FXML
    public void enterConfirm(KeyEvent ke) throws Exception {
        // Repeats logIn's checks and screen switch for the Enter key, and ignores every other key,
        // so a change to the log-in flow must be made in both methods.
        if (ke.getCode().equals(KeyCode.ENTER)) {
            String[] result = new String[2];

            if (!(txtUserName.getText().isEmpty()) && !(txtPassword.getText().isEmpty())) {
                if (!(txtUserName.getText().isEmpty()) && !(txtPassword.getText().isEmpty())) {
                    try {
                        result = dbController.logIn(txtUserName.getText(), txtPassword.getText(), userAdmin);
                        if (result[0] == "true") {
                            try {
                                //Clears error message label
                                txtPassword.setText("");
                                lblErrorMsg.setText("");
                                /* Loading home screen */
                                logUserId = Integer.valueOf(result[1]);
                                //Ako pritisne user -> user window ako pritisne admin -> opens admin window
                                if (userAdmin == 1) {
                                    Language.setLanguage(this.getUserLanguage(logUserId));
                                    homeAdminController.language();
                                    myController.setScreen(ScreensFramework.screen3ID);

                                } else {
                                    Language.setLanguage(this.getUserLanguage(logUserId));
                                    homeController.language();
                                    // This print calls getUserLanguage again, so the config file
                                    // is read a second time on the user path.
                                    System.out.println("tester" + this.getUserLanguage(logUserId));
                                    myController.setScreen(ScreensFramework.screen2ID);
                                }
                            } catch (Exception e) {
                                errorLogController.error(e.toString());
                                System.out.println("an error has occurred (Home window opening)");
                            }
                        } else { //incorrect username or password
                            locale = new Locale(Language.getLanguage());
                            ResourceBundle bundle = ResourceBundle.getBundle("language.lang", locale);
                            lblErrorMsg.setText(bundle.getString("errorIncorrect"));
                            txtPassword.clear();
                        }
                    } catch (Exception e) {
                        errorLogController.error(e.toString());
                        System.out.println("Error while proccessing login");
                    }
                }
            } else { //empty text fields
                // Same empty-field handling as in logIn.
                locale = new Locale(Language.getLanguage());
                ResourceBundle bundle = ResourceBundle.getBundle("language.lang", locale);
                lblErrorMsg.setText(bundle.getString("errorEmpty"));
                txtPassword.clear();
            }

        }

    }

    //User/Admin Menu Button choice event
    @FXML
    public void choiceUserAdmin(ActionEvent event) {
        // The admin item sets 1; any other source, in practice the user item, sets 2. The menu
        // label copies the item's already translated text.
        if (event.getSource().equals(menuBtnAdmin)) {
            menuBtnUserAdmin.setText(menuBtnAdmin.getText());
            userAdmin = 1;
        } else {
            menuBtnUserAdmin.setText(menuBtnUser.getText());
            userAdmin = 2;
        }

    }

    //Method starts Forgot password pop-up screen
    @FXML
    private void forgotPasswd(ActionEvent event) throws IOException {
        try {

            // The root of EmailPinView.fxml must be a BorderPane; any other root type makes the
            // assignment fail and the error is logged below.
            BorderPane page = FXMLLoader.load(this.getClass().getResource("/view/EmailPinView.fxml"));
            // The scene takes its size from the loaded root, since no width or height is given.
            Scene secondScene = new Scene(page);
            Stage secondStage = new Stage();
            page.getStylesheets().add("/view/style.css");

            locale = new Locale(Language.getLanguage());
            // The title comes from the bundle field, that is, the language in effect when
            // language() or startRegister last loaded it.
            secondStage.setTitle(bundle.getString("stageTitleVerification"));
            secondStage.setScene(secondScene);
            secondStage.setResizable(false);

            // WINDOW_MODAL with the clicked button's window as owner blocks input to the log-in
            // window while this one is open; both calls must come before show(), or JavaFX throws
            // IllegalStateException.
            secondStage.initModality(Modality.WINDOW_MODAL);
            secondStage.initOwner(((Node) event.getSource()).getScene().getWindow());

            secondStage.show();
            //This line passes created Stage and Pane from this Controller
            EmailPinController.setEmailPinStage(secondStage);
            EmailPinController.setEmailPinPane(page);
        } catch (Exception e) {
            errorLogController.error(e.toString());
            System.out.println("error on opening Register occurred");
        }
    }

    //Makes Forgotten password button underlined when cursor is over it
    @FXML
    private void changeColor(MouseEvent event) {
        // The event type name is compared as text: "MOUSE_ENTERED" underlines, and any other type,
        // such as leaving the button, removes the underline.
        if (event.getEventType().toString().equals("MOUSE_ENTERED")) {
            buttonForgotPasswd.setStyle("-fx-background-color: transparent;-fx-underline: true;");
        } else {
            buttonForgotPasswd.setStyle("-fx-background-color: transparent;-fx-underline: false;");
        }
    }
    //Gets language for specific user from JSON config FILE

    public String getUserLanguage(Integer id) {
        // Reads the whole file into one string, parses the "users" array and returns the language
        // of the entry with this id; because the loop never breaks, the last match wins. For users
        // [{"id":15,"language":"hr_HR"}], id 15 gives "hr_HR" and id 7 gives the session language.
        // A missing file also gives the session language, and any read or parse exception is
        // swallowed, leaving the empty string.
        Boolean exist = false;
        String returnLang = "";
        File f = new File("Ws_config.json");
        if (f.exists()) {
            try (BufferedReader br = new BufferedReader(new FileReader("Ws_config.json"))) {
                StringBuilder stringObj = new StringBuilder();
                String sCurrentLine;
                while ((sCurrentLine = br.readLine()) != null) {
                    stringObj.append(sCurrentLine);
                }
                System.out.println(stringObj);
                //parse file content as JSON
                JSONObject main = new JSONObject(stringObj.toString());
                JSONObject object = new JSONObject();
                JSONArray array = new JSONArray(main.get("users").toString());
                for (int i = 0; i < array.length(); i++) {
                    object = new JSONObject(array.get(i).toString());
                    // getInt returns an int, so the Integer id is unboxed and compared by value; a
                    // null id throws here and ends in the swallowed catch.
                    if (object.getInt("id") == id) {
                        System.out.println("postoji");
                        returnLang = object.getString("language");
                        exist = true;
                    }
                }
                if (!exist) {
                    System.out.println("\nMetoda nema user u json" + Language.getLanguage());
                    returnLang = Language.getLanguage();
                }
            } catch (Exception e) {

            }
        } else {
            returnLang = Language.getLanguage();
        }
        return returnLang;
    }
    //Saves language for user in JSON FILE -> checks if user is already saved if not creates new entry

    public void saveLanguage(Integer id, String lang) {
        // Updates the entry for this id or appends a new one, creating the file with a single
        // entry when it does not exist. Exceptions while reading or parsing are swallowed, leaving
        // the file as it was.
        Boolean exist = false;
        File f = new File("Ws_config.json");
        if (f.exists()) {
            try (BufferedReader br = new BufferedReader(new FileReader("Ws_config.json"))) {

                StringBuilder stringObj = new StringBuilder();
                String sCurrentLine;
                while ((sCurrentLine = br.readLine()) != null) {
                    stringObj.append(sCurrentLine);
                }
                System.out.println("PISEM U DAT");
                //parse file content as JSON
                JSONObject main = new JSONObject(stringObj.toString());
                JSONObject object = new JSONObject();
                JSONArray array = new JSONArray(main.get("users").toString());
                //prodje i provjeri tko vec postoji i zapise na njegov kljuc novi jezik

                for (int i = 0; i < array.length(); i++) {
                    object = new JSONObject(array.get(i).toString());
                    if (object.getInt("id") == id) {
                        // The matched entry is removed and re-added at the end with the new
                        // language, so updated entries move to the end of the array; break stops
                        // after the first match, which also avoids the index shift that remove
                        // causes.
                        array.remove(i);
                        object.put("language", lang);
                        object.put("id", id);
                        array.put(object);
                        main.put("users", array);
                        jsonWrite(main);
                        exist = true;
                        break;
                    }
                }
                // Runs when no entry matched: the new entry is built on the object from the last
                // loop pass, or on the empty object when the array had no entries, then appended.
                if (exist.equals(false)) {
                    System.out.println("\nnNe postoji");
                    object.put("id", id);
                    object.put("language", lang);
                    array.put(object);
                    main.put("users", array);
                    jsonWrite(main);
                }
            } catch (Exception e) {

            }
        } else {
            System.out.println("\nstvori");
            // Builds a fresh document of the form {"users":[{"id":id,"language":lang}]}.
            JSONObject main = new JSONObject();
            JSONObject obj = new JSONObject();
            JSONArray language = new JSONArray();
            obj.put("id", id);
            obj.put("language", lang);
            language.put(obj);
            main.put("users", language);
            jsonWrite(main);
        }

    }

    /**
     * Opening the FileWriter truncates the file and the whole document is then written compactly;
     * if opening fails the stack trace is printed and the old file stays as it was. flush and
     * close each have their own try, so a failed flush still lets close run.
     */
    private void jsonWrite(JSONObject main) {
        FileWriter file = null;
        try {
            file = new FileWriter("Ws_config.json");
        } catch (IOException ex) {
            ex.printStackTrace();
            return;
        }
        try {
            file.write(main.toString());
            System.out.println("Successfully Copied JSON Object to File...");
        } catch (IOException e) {
            e.printStackTrace();

        } finally {
            try {
                file.flush();

            } catch (IOException ex) {
                ex.printStackTrace();
            }
            try {
                file.close();

            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }
    //Register button dialog event

    @FXML
    public void startRegister(ActionEvent event) throws Exception {
        try {
            // The same 316 by 480 size is used for both the scene and the stage, and resizing is
            // turned off.
            Dimension d = new Dimension(316, 480);  // initial dimension

            AnchorPane page = FXMLLoader.load(this.getClass().getResource("/view/RegisterView.fxml"));
            Scene secondScene = new Scene(page, d.width, d.height);
            Stage secondStage = new Stage();
            page.getStylesheets().add("/view/style.css");
            // Reloads the shared bundle field from the session language, which also changes the
            // bundle forgotPasswd uses later.
            locale = new Locale(Language.getLanguage());
            bundle = ResourceBundle.getBundle("language.lang", locale);

            //window icon
            secondStage.getIcons().add(new Image("img/WeatherStationLogo.png"));
            secondStage.setTitle(bundle.getString("registerTitle"));
            secondStage.setScene(secondScene);
            secondStage.setResizable(false);
            secondStage.setWidth(d.width);
            secondStage.setHeight(d.height);
            secondStage.initModality(Modality.WINDOW_MODAL);
            secondStage.initOwner(((Node) event.getSource()).getScene().getWindow());

            secondStage.show();
        } catch (Exception e) {
            errorLogController.error(e.toString());
            System.out.println("error on opening Register occurred");
        }
    }

    //Cancels log in screen
    @FXML
    public void cancelLogIn(ActionEvent event) {
        // Closes whichever window holds the cancel button, that is, the log-in window itself.
        Stage stage = (Stage) btnCancel.getScene().getWindow();
        stage.close();
    }

}
