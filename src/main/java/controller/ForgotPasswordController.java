/*
 * Runs the second step of password recovery, where the user types a new password twice. A listener
 * on the first field uses the progress bar as a rough strength meter. changePassword checks that
 * both fields are filled, equal and long enough before passing the text to
 * dbController.changePassword for the user in the static userId. userId is assigned only through
 * setUserId, so until that is called, null is what gets passed.
 */
package controller;

import java.sql.SQLException;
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
import javafx.scene.control.PasswordField;
import javafx.scene.control.ProgressBar;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;

public class ForgotPasswordController  {
	private DbController dbController = new DbController();
	public Stage prevStage = new Stage();
	/**
	 * Static, so the value set before the FXML view is loaded is the one seen by the controller
	 * instance the loader creates.
	 */
	public static Integer userId=null;
	/**
	 * As in the pin dialog, the locale is taken once at construction, so Language must already
	 * hold a non-null code.
	 */
	private Locale locale = new Locale(Language.getLanguage());
	private ResourceBundle bundle = ResourceBundle.getBundle("language.lang", locale);
	
    public static void setUserId(Integer userId) {
		ForgotPasswordController.userId = userId;
	}

	public void setPrevStage(Stage prevStage) {
		this.prevStage = prevStage;
	}

	@FXML
    private ImageView imageView;
    
    @FXML
    private Label lblTitle;
    
    @FXML
    private PasswordField txtPassword;
    
    @FXML
    private PasswordField txtRetype;
    
    @FXML
    private ProgressBar progressBar;
    
    @FXML
    private Button btnOk;
    
    @FXML
    private Button btnCancel;
    
    @FXML
    private Pane titlePane;
    	
    	
	public void initialize() {	
		txtPassword.setPromptText(bundle.getString("txtPasswordChange"));
		txtRetype.setPromptText(bundle.getString("txtRetype"));
		btnCancel.setText(bundle.getString("btnCancel"));
	 System.out.println("forgotclass " + userId);	

		titlePane.setStyle("-fx-background-color: #BCAAA4; -fx-effect: dropshadow(three-pass-box, #8d8d8d, 10, 0, 0, 0);");
		lblTitle.setText(bundle.getString("lblTitle"));
	
		// Load image - ForgotPasswd Icon;	
		Image image = new Image("/img/forgotPasswdIcon.png");
		imageView.setImage(image);
		imageView.setFitWidth(100);
		imageView.setPreserveRatio(true);
		imageView.setSmooth(true);
		imageView.setCache(true);
		imageView.setLayoutX(10);
		imageView.setLayoutY(5);
		
		// In a JavaFX ProgressBar any negative progress means indeterminate, so an empty field
		// shows the animated state rather than an empty bar.
		progressBar.setProgress(-0.1);
		
		// A password with any digit takes the first branch, letters only the second, anything else
		// the third. In the first two, 1–3 chars give 0.25 and 4 or more 0.5. In the third,
		// 1–3 chars give 0.4, 4–5 chars 0.85 and 6 or more 1.0.
		txtPassword.textProperty().addListener(new ChangeListener<String>() {
		    @Override
		    public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
		         String passwd = observable.getValue();
		         // For an empty string neither regex matches (the letter pattern needs at least
		         // one character), and the final branch has no case for length 0, so the bar stays
		         // at -0.1.
		         if(passwd.length()==0){
		         	 progressBar.setProgress(-0.1);
		         }
		         // Digits are tested first, so "Abc!1" gets 0.5 even though it contains a symbol,
		         // while "ab#" falls through to the last branch and gets 0.4.
		         if (passwd.matches(".*\\d.*")){
		        	 if(passwd.length()>0 && passwd.length()<4){
				         progressBar.setProgress(0.25);
			         }else if(passwd.length()>=4){
			        	 progressBar.setProgress(0.5);
			         }
		         }else if (passwd.matches("[a-zA-Z]+")){
		        	 if(passwd.length()>0 && passwd.length()<4){
				         progressBar.setProgress(0.25);
			         }else if(passwd.length()>=4){
			        	 progressBar.setProgress(0.5);
			         }
		         }else{
			         if(passwd.length()>0 && passwd.length()<4){
			        	 progressBar.setProgress(0.4);
			         }else if(passwd.length()>=4 && passwd.length()<6){
			        	 progressBar.setProgress(0.85);
			         }else if(passwd.length()>=6){
			        	 progressBar.setProgress(1.0);
			         }
		         }
		    }
		});
	
	}
	
	@FXML
	private void cancel(ActionEvent event){
		((Node) (event.getSource())).getScene().getWindow().hide();
	}
	
	//change password, first check that both fields are filled, match and have at least 4 chars,
	//then call database function to change the password of the user
	
	@FXML
	private void changePassword(ActionEvent event) throws SQLException{		
		if(txtPassword.getText() != null && txtRetype.getText() != null){
			if(txtPassword.getText().isEmpty() == false && txtRetype.getText().isEmpty() == false){
				if(txtPassword.getText().equals(txtRetype.getText())){
					// The fields are already known to be equal here, so both lengths are the same.
					// For example, "abc" in both fields is rejected, while "abcd" goes on to the
					// database.
					if(txtPassword.getText().length() < 4 && txtRetype.getText().length()<4){
						errorMessage(bundle.getString("alertTitle"), bundle.getString("txtPasswordShort"));
					}else if(dbController.changePassword(userId, txtPassword.getText())){
						Alert alert = new Alert(Alert.AlertType.INFORMATION);
						alert.setTitle(bundle.getString("alertTitleSuccess"));
						alert.setHeaderText(null);
						alert.setContentText(bundle.getString("passwordSuccess"));
						alert.show();
						// Clearing the field fires the listener, which also resets the bar; the
						// explicit setProgress after it sets the same value.
						txtPassword.clear();
						txtPassword.requestFocus();
						txtRetype.clear();
						progressBar.setProgress(-0.1);
					}else{
						errorMessage(bundle.getString("alertTitle"), bundle.getString("errorSaving"));
					}
				}else if(!txtPassword.getText().equals(txtRetype.getText())){
					errorMessage(bundle.getString("alertTitle"), bundle.getString("passwordMatch"));
				}
			}else{
				errorMessage(bundle.getString("alertTitle"), bundle.getString("nullText"));
			}
		}else{
			errorMessage(bundle.getString("alertTitle"), bundle.getString("nullText"));
		}
		

	}
	 
	private void errorMessage(String title, String context){
		Alert alert = new Alert(Alert.AlertType.ERROR);
		alert.setTitle(title);
		alert.setHeaderText(null);
		alert.setContentText(context);
		alert.showAndWait();
	}
	
    
}
