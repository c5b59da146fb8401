/*
 * Backs the language dialog. initialize and chooseLanguage keep the menu button's text equal to
 * one menu item's text and relabel this dialog from the bundle for the current code.
 * selectLanguage maps that text back to a code, stores it in Language, asks the three held
 * controllers to relabel themselves, saves the code for the logged-in user and sets the JVM
 * default locale before closing the window. The three controllers are static, so every
 * LanguageController shares them, and other code can swap them through the setters.
 */
package controller;

import java.util.Locale;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;
import javafx.scene.text.Text;

public class LanguageController implements ControlledScreen{
	
	
	private ScreensController myController;
	/**
	 * Until the setters are called, language() is called on these instances created when the class
	 * loads, not on instances built by an FXML loader.
	 */
	private static HomeController homeController = new HomeController();
	private static LogInController logInController = new LogInController();
	private static HomeAdminController homeAdminController = new HomeAdminController();
	public static HomeAdminController getHomeAdminController() {
		return homeAdminController;
	}
	public static void setHomeAdminController(HomeAdminController homeAdminController) {
		LanguageController.homeAdminController = homeAdminController;
	}
	public static LogInController getLogInController() {
		return logInController;
	}
	
	public static void setLogInController(LogInController logInController) {
		LanguageController.logInController = logInController;
	}
	
	public static HomeController getHomeController() {
		return homeController;
	}

	public static void setHomeController(HomeController homeController) {
		LanguageController.homeController = homeController;
	}
	

	private Locale locale = null;
	private ResourceBundle bundle = null;

	// define fxml elements
	@FXML private Text txtSelectLanguage;

	@FXML private MenuButton menuBtnChooseLanguage;
	@FXML private Button btnOkLanguage;
	@FXML private Button btnCancel;
	@FXML private MenuItem menuItemDeutsch;
	@FXML private MenuItem menuItemEnglish;
	@FXML private MenuItem menuItemCroatian;

	public void initialize() {

		// initialise resource bundle for translation access
		locale = new Locale(Language.getLanguage());
		bundle = ResourceBundle.getBundle("language.lang", locale);
		// Any code other than "de_de" or "en_en", including "hr_hr", shows the Croatian item.
		if(Language.getLanguage().equals("de_de")) {
			menuBtnChooseLanguage.setText(menuItemDeutsch.getText());
		}else if(Language.getLanguage().equals("en_en")) {
			menuBtnChooseLanguage.setText(menuItemEnglish.getText());
		}else {
			menuBtnChooseLanguage.setText(menuItemCroatian.getText());
		}
		txtSelectLanguage.setText(bundle.getString("txtSelectLanguage"));
		btnCancel.setText(bundle.getString("btnCancel"));
		
		
	}

	/**
	 * Language is changed as soon as an item is picked, even if the dialog is then cancelled; only
	 * selectLanguage refreshes the other controllers and saves the choice.
	 */
	@FXML private void chooseLanguage(ActionEvent event) {
		if (event.getSource().equals(menuItemDeutsch)) {
			menuBtnChooseLanguage.setText(menuItemDeutsch.getText());
			Language.setLanguage("de_de");
			System.out.print(Language.getLanguage());
			locale = new Locale(Language.getLanguage());
			bundle = ResourceBundle.getBundle("language.lang", locale);
			
			txtSelectLanguage.setText(bundle.getString("txtSelectLanguage"));
			btnCancel.setText(bundle.getString("btnCancel"));
		} else if (event.getSource().equals(menuItemEnglish)) {
			menuBtnChooseLanguage.setText(menuItemEnglish.getText());
			Language.setLanguage("en_en");
			System.out.print(Language.getLanguage());

			locale = new Locale(Language.getLanguage());
			bundle = ResourceBundle.getBundle("language.lang", locale);
			
			txtSelectLanguage.setText(bundle.getString("txtSelectLanguage"));
			btnCancel.setText(bundle.getString("btnCancel"));
		}else {
			menuBtnChooseLanguage.setText(menuItemCroatian.getText());
			Language.setLanguage("hr_hr");

			System.out.print(Language.getLanguage());
			locale = new Locale(Language.getLanguage());
			bundle = ResourceBundle.getBundle("language.lang", locale);
			
			txtSelectLanguage.setText(bundle.getString("txtSelectLanguage"));
			btnCancel.setText(bundle.getString("btnCancel"));
		}
	}
	
	/**
	 * Matching is by display text, which works because initialize and chooseLanguage copy an
	 * item's text into the button; text matching neither the English nor the German item falls to
	 * Croatian.
	 */
	public void selectLanguage(ActionEvent event) {
		if (menuBtnChooseLanguage.getText().equals(menuItemEnglish.getText())) {
			Language.setLanguage("en_en");

			homeController.language();
			homeAdminController.language();
			logInController.language();
			// The code is saved under LogInController.getLogUserId() after the three controllers
			// have relabelled themselves with the new Language value.
			logInController.saveLanguage(LogInController.getLogUserId(), Language.getLanguage());
			// Changing the JVM default locale also affects later locale-dependent formatting and
			// bundle fallback elsewhere in the program.
			Locale.setDefault(Locale.ENGLISH);

		} else if (menuBtnChooseLanguage.getText().equals(menuItemDeutsch.getText())) {
			Language.setLanguage("de_de");
			
			homeController.language();
			homeAdminController.language();
			logInController.language();
			logInController.saveLanguage(LogInController.getLogUserId(), Language.getLanguage());
			Locale.setDefault(Locale.GERMAN);
		} else {
			Language.setLanguage("hr_hr");

			homeController.language();
			homeAdminController.language();
			logInController.language();
			logInController.saveLanguage(LogInController.getLogUserId(), Language.getLanguage());
			Locale.setDefault(new Locale("hr", "HR"));
		}
		
		((Node) (event.getSource())).getScene().getWindow().hide();
		System.out.print(Language.getLanguage());
	}

	/**
	 * Closes the window without restoring Language, so a code already set by chooseLanguage stays
	 * in effect.
	 */
	@FXML private void cancelLanguage(ActionEvent event) throws Exception {
		((Node) (event.getSource())).getScene().getWindow().hide();
	}

	@Override
	public void setScreenParent(ScreensController screenParent) {
		// Stores the parent screen controller; this class does not read it anywhere else.
		myController = screenParent;
	}

}
