/*
 * Runs the first step of password recovery. The user enters an email address, and if it is valid
 * and dbController.emailCheck accepts it, a random four-digit pin is generated, passed to
 * emailCheck and mailed to that address over the SMTP session built in initialize. The pin field
 * is enabled only after that mail has gone out. forgotPasswodScreen then checks the typed pin with
 * dbController.passwdCheck and, on success, fades out the shared EmailPinPane and puts the
 * forgot-password view on the shared emailPinStage. checkImage marks each step with a tick or a
 * cross, and every text comes from the bundle for the current language.
 */
package controller;

import java.io.IOException;
import java.security.SecureRandom;
import java.sql.SQLException;
import java.util.Locale;
import java.util.Properties;
import java.util.Random;
import java.util.ResourceBundle;

import javafx.animation.FadeTransition;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;
import javafx.util.Duration;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class EmailPinController {

	/**
	 * Built once in initialize and reused by every sendPin call, so sendPin must not run before
	 * initialize.
	 */
	private Session session;
	private DbController dbController = new DbController();
	/**
	 * Both statics are shared by all instances and are replaced only through the two setters
	 * below; openForgoPasswdView fades whatever pane is stored here and reuses whatever stage is
	 * stored here.
	 */
	public static Stage emailPinStage = new Stage();
	public static BorderPane EmailPinPane = new BorderPane();
	/**
	 * The locale is fixed when the controller is constructed, so Language must already hold a code
	 * by then; new Locale throws NullPointerException on a null argument.
	 */
	private Locale locale = new Locale(Language.getLanguage());
	private ResourceBundle bundle = ResourceBundle.getBundle("language.lang", locale);

	/**
	 * The pane passed here should be the one actually on screen, otherwise the fade-out in
	 * openForgoPasswdView animates a pane nobody sees.
	 */
	public static void setEmailPinPane(BorderPane emailPinPane) {
		EmailPinPane = emailPinPane;
	}

	public static void setEmailPinStage(Stage emailPinStage) {
		EmailPinController.emailPinStage = emailPinStage;
	}

	@FXML
	private TextField txtEmail;
	@FXML
	private TextField txtPin;
	
	@FXML
	private Button btnOk;
	@FXML
	private Button btnCancel;
	
	@FXML
	private Pane titlePane;
	
	@FXML
	private ImageView imageView;
	
	@FXML
	private Label lblTitleText;
	
	@FXML
	private Button btnEmailCheck;
	
	@FXML
	private ImageView imageViewEmailCheck;
	
	@FXML
	private ImageView imageViewPinCheck;

	public void initialize(){
		//ButtonLabels
		btnCancel.setText(bundle.getString("btnCancel"));
		btnEmailCheck.setText(bundle.getString("btnEmailCheck"));
		// Disable Field pin code , enable only when someone enter email
		txtPin.setDisable(true);

		
		// Style for region- pane
		titlePane.setStyle("-fx-background-color: #BCAAA4; -fx-effect: dropshadow(three-pass-box, #8d8d8d, 10, 0, 0, 0);");
		lblTitleText.setText(bundle.getString("lblTitleText"));
	
		// Load image - ForgotPasswd Icon;	
		Image image = new Image("/img/forgotPasswdIcon.png");
		imageView.setImage(image);
		imageView.setFitWidth(100);
		imageView.setPreserveRatio(true);
		imageView.setSmooth(true);
		imageView.setCache(true);
		imageView.setLayoutX(10);
		imageView.setLayoutY(5);
		
		// Mail sender account
		String username = "pin.sender@mail.example"; 
		String password = "YOUR_MAIL_PASSWORD"; 

		// STARTTLS with authentication (port 587 unless WS_SMTP_PORT says otherwise); the Authenticator supplies the credentials
		// whenever the session connects.
		Properties props = new Properties();
		props.put("mail.smtp.auth", "true");
		props.put("mail.smtp.starttls.enable", "true");
		// The server is set by the WS_SMTP_HOST and WS_SMTP_PORT environment variables
		props.put("mail.smtp.host", System.getenv().getOrDefault("WS_SMTP_HOST", "smtp.gmail.com"));
		props.put("mail.smtp.port", System.getenv().getOrDefault("WS_SMTP_PORT", "587"));
		session = Session.getInstance(props,
				new javax.mail.Authenticator() {
					@Override
					protected PasswordAuthentication getPasswordAuthentication() {
						return new PasswordAuthentication(username, password);
					}
				});
	}
	
	//Sends a generated pin code to the entered email if it is registered, then enables field PinCode
	@FXML
    private void sendPin(ActionEvent event) throws SQLException{
        // Starts as null so that if reading the field fails, the error is shown and the method
        // still goes on to the validation below.
        String email = null;
        try{
            email = txtEmail.getText();
        }catch (Exception e){
            errorMessage(bundle.getString("titleAlert"), bundle.getString("sendPinWrongEmail"));
            txtEmail.requestFocus();
            checkImage(false, 0);           
        }
        //Generate pin code, check email in database with method in dbController and send email if it is registered

        try {
            // Validating first means no pin is generated and the database is not asked about a
            // malformed address.
            if(isValidEmailAddress(email)){
                // The same value is handed to emailCheck and written into the mail body, so the
                // pin in the database call and the pin in the mail always match.
                int gen = randPasswdCode();
                if(dbController.emailCheck(email,gen)){

                    Alert alert = new Alert(Alert.AlertType.INFORMATION);
                    alert.setTitle("Email");
                    alert.setHeaderText(null);
                    alert.setContentText(bundle.getString("sendPinCorrect"));
                    // showAndWait blocks until the user closes the dialog, so the success message
                    // appears and is dismissed before the mail is actually sent.
                    alert.showAndWait();

                    Message message= new MimeMessage(session);
                    message.setFrom(new InternetAddress("pin.sender@mail.example"));
                    message.setRecipients( Message.RecipientType.TO, InternetAddress.parse(email));
                    message.setSubject(bundle.getString("emailSubject"));
                    // The body is the bundle text, then the pin, then a full stop. For example,
                    // pin 5500 gives the bundle text followed by "5500." and a newline.
                    message.setText(bundle.getString("emailText") + gen + ".\n");
                    // Transport.send connects using the session's host, port and STARTTLS
                    // settings, asks the Authenticator for credentials, sends the message and
                    // closes its own connection.
                    Transport.send(message);
                    session.getTransport().close();
                    // Email is sent, now enable field pin
                    txtPin.setDisable(false);
                    txtPin.requestFocus();
                    checkImage(true, 0);
                }else{
                	// An address that is not registered (emailCheck has shown its dialog), or a failed
                	// check, gets the cross icon and no mail.
                	checkImage(false, 0);
                }
            }
                else{
                    errorMessage(bundle.getString("titleAlert"), bundle.getString("emailAdressWrong"));
                    checkImage(false, 0);
                }
        } catch (MessagingException e) {
                // Any MessagingException comes before the pin field is enabled, so on a send
                // failure the field stays disabled and no tick icon is set.
                throw new RuntimeException(e);
        }

	}
	
	/**
	 * id 0 targets the email icon and id 1 the pin icon; any other id changes nothing. A true
	 * value loads the check image and a false value loads the cross image.
	 */
	private void checkImage(Boolean value, Integer id){
		if(value && id==0){
			Image image = new Image("/img/checkIcon.png");
			imageViewEmailCheck.setImage(image);
			imageViewEmailCheck.setPreserveRatio(true);
			imageViewEmailCheck.setSmooth(true);
			imageViewEmailCheck.setCache(true);
		}else if(!value && id==0){	
			Image image = new Image("/img/notCheckIcon.png");
			imageViewEmailCheck.setImage(image);
			imageViewEmailCheck.setPreserveRatio(true);
			imageViewEmailCheck.setSmooth(true);
			imageViewEmailCheck.setCache(true);
		}else if(value && id==1){	
			Image image = new Image("/img/checkIcon.png");
			imageViewPinCheck.setImage(image);
			imageViewPinCheck.setPreserveRatio(true);
			imageViewPinCheck.setSmooth(true);
			imageViewPinCheck.setCache(true);
		}else if(!value && id==1){	
			Image image = new Image("/img/notCheckIcon.png");
			imageViewPinCheck.setImage(image);
			imageViewPinCheck.setPreserveRatio(true);
			imageViewPinCheck.setSmooth(true);
			imageViewPinCheck.setCache(true);
		}
	}
	
	//Check if Email is valid using java class InternetAddress
	private boolean isValidEmailAddress(String email) {
		   boolean result = true;
		   try {
		      // The constructor throws AddressException if the string does not parse as an
		      // address, and validate throws it for stricter syntax faults; either way the result
		      // becomes false.
		      InternetAddress emailAddr = new InternetAddress(email);
		      emailAddr.validate();
		   } catch (AddressException ex) {
		      result = false;
		   }
		   return result;
		}

	//Generating random passwd code
	private int randPasswdCode(){
		int START = 1000;
		int END = 9999;
		
		Random random = new SecureRandom();

		if ( START > END ) {
		   throw new IllegalArgumentException("Start cannot exceed End.");
		}
		//get the range, casting to long to avoid overflow problems
		long range = (long)END - (long)START + 1;
		// compute a fraction of the range, 0 <= frac < range
		long fraction = (long)(range * random.nextDouble());
		// The result lies from 1000 to 9999, so the pin always has four digits; the example
		// fraction 4500 returns 5500.
		return (int)(fraction + START);
	}
	
	@FXML
	private void forgotPasswodScreen(ActionEvent event) throws IOException{
		String email = null;
		Integer pin = null;
		// Only the email field is checked for emptiness here; an empty pin field fails in
		// Integer.valueOf and lands in the catch below.
		if (txtEmail.getText().length()>0 ){
			email = txtEmail.getText();
			try{
				//Pin code is int type , if user enter character check will throw an exception 
				pin = Integer.valueOf(txtPin.getText());
                if(isValidEmailAddress(email)){
                    if(dbController.passwdCheck(email, pin)){

                        Alert alert = new Alert(Alert.AlertType.INFORMATION);
                        alert.setTitle("E-mail");
                        alert.setHeaderText(null);
                        alert.setContentText(bundle.getString("pinCodeCorrect"));
                        // show does not block, so the fade to the next view starts while this
                        // dialog is still open.
                        alert.show();
                        checkImage(true, 1);

                        openForgoPasswdView();
                    }else{
                        errorMessage(bundle.getString("titleAlert"), bundle.getString("pinCodeInCorrect"));
                        checkImage(false, 1);
                        txtPin.requestFocus();
                    }
                }else{
                    // An invalid address gets only the cross on the email icon, with no message
                    // dialog.
                    checkImage(false, 0);
                }
			}catch(Exception e){
				// This catch covers everything in the try, so an exception from passwdCheck or
				// from opening the next view also shows the noPinCode message and marks the pin
				// with a cross.
				errorMessage(bundle.getString("titleAlert"), bundle.getString("noPinCode"));
				txtPin.requestFocus();
				checkImage(false, 1);
				txtPin.requestFocus();
				
			}
			
		}else{
			errorMessage(bundle.getString("titleAlert"), bundle.getString("noEmailAdress"));
			txtEmail.requestFocus();
			checkImage(false, 0);
		}
	}
	
	private void openForgoPasswdView(){
		 // Fade Out Paine
        FadeTransition fadeOut = new FadeTransition(Duration.millis(450), EmailPinPane);
        fadeOut.setFromValue(1.0);
        fadeOut.setToValue(0.0);
        fadeOut.play();
		System.out.println("btnOk");
		// Setting the handler after play still works, because the finish event fires on the FX
		// thread only after the 450 ms have passed.
		fadeOut.setOnFinished(new EventHandler<ActionEvent>() {
					@Override
					public void handle(ActionEvent event) {
						// forgot password scene will fade in
				        emailPinStage.setTitle(bundle.getString("stageTitlePassword"));
				        FXMLLoader myLoader = new FXMLLoader(getClass().getResource("/view/ForgotPasswordView.fxml"));
				        BorderPane myPane = null;
						try {
							myPane = myLoader.load();
							// The new pane starts fully transparent so it does not flash at full
							// opacity before fadeIn begins.
							myPane.setOpacity(0);
						} catch (IOException e) {
							e.printStackTrace();
						}
				        FadeTransition fadeIn = new FadeTransition(Duration.millis(450),myPane);
				        fadeIn.setFromValue(0.0);
				        fadeIn.setToValue(1.0);
				        fadeIn.play();
				        // The controller created by the loader receives the same stage, so the new
				        // view lives in the window the pin dialog used.
				        ForgotPasswordController controller = myLoader.getController();
				        controller.setPrevStage(emailPinStage);
				        Scene myScene = new Scene(myPane);
				        // Replacing the scene on the existing stage keeps a single window for both
				        // steps instead of opening a new one.
				        emailPinStage.setScene(myScene);
				        emailPinStage.show();
					}
				});
		
	}
	
	private void errorMessage(String title, String context){
		// The alert is modal and showAndWait blocks the caller until it is closed, so the focus
		// and icon changes after each errorMessage call happen once the user has dismissed it.
		Alert alert = new Alert(Alert.AlertType.ERROR);
		alert.setTitle(title);
		alert.setHeaderText(null);
		alert.setContentText(context);
		alert.showAndWait();
	}
	
	/**
	 * This only hides the window containing the button; the typed email, the pin and the icons are
	 * left as they were.
	 */
	@FXML
	private void cancel(ActionEvent event){
		((Node) (event.getSource())).getScene().getWindow().hide();
	}

}
