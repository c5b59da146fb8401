package controller;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.chart.XYChart;
import javafx.scene.control.Alert;

import model.HistoricalWeatherStationModel;
import model.UsersModel;
import model.WeatherStationModel;

/**
 * Description: Database controller.
 */
public class DbController {

    private Locale locale;
    private ResourceBundle bundle;

    // Error class
    private ErrorLogController errorLogController = new ErrorLogController();
    // Objects to set up db connection
    private static Connection connection = null;
    // Prepared statements
    private PreparedStatement RegisterUser = null;
    private PreparedStatement LogInUser = null;
    private PreparedStatement NewWs = null;
    private PreparedStatement Ws = null;
    private PreparedStatement Users = null;
    private PreparedStatement ForgotPasswd = null;
    private PreparedStatement Historical = null;
    // Objects for observable lists
    public static ObservableList<WeatherStationModel> weatherStationData=FXCollections.observableArrayList();
    public static ObservableList<HistoricalWeatherStationModel> historyWeatherStationData=FXCollections.observableArrayList();
    public static ObservableList<UsersModel> usersData=FXCollections.observableArrayList();

    // Variables which store Sql
    private static final String SQL_REGISTER = "INSERT INTO USERS (NAME,ROLE,PASSWORD,EMAIL) VALUES(?, ?, ?, ?)";
    private static final String SQL_REGISTER_SELECT = "SELECT NAME FROM USERS WHERE NAME = ?";
    private static final String SQL_LOGIN_SELECT = "SELECT ID, NAME, PASSWORD, ROLE FROM USERS WHERE NAME = ? AND PASSWORD = ? AND ROLE = ?";
    private static final String SQL_NEW_WS = "INSERT INTO DEVICES (NAME,IP,PORT,IDUSER,INTERVAL) VALUES(?, ?, ?, ?, ?)";
    private static final String SQL_NEW_WS_SELECT = "SELECT DEVICES.ID, DEVICES.NAME, DEVICES.IP, DEVICES.PORT, DEVICES.INTERVAL, USERS.ROLE FROM DEVICES INNER JOIN USERS ON  USERS.ID = DEVICES.IDUSER WHERE DEVICES.IDUSER = 1 OR DEVICES.IDUSER = ? ORDER BY DEVICES.ID";
    private static final String SQL_UPDATE_WS = "UPDATE DEVICES SET NAME = ?, IP = ?, PORT = ? WHERE ID = ?";
    private static final String SQL_UPDATE_WS_ADMIN = "UPDATE DEVICES SET NAME = ?, IP = ?, PORT = ?, INTERVAL = ? WHERE ID = ?";
    private static final String SQL_DELETE_WS = "DELETE FROM DEVICES WHERE ID = ?";
    private static final String SQL_USER_ROLE = "SELECT ROLE FROM USERS WHERE ID = ?";
    private static final String SQL_USER_ADMIN = "SELECT ID,NAME,ROLE,LASTLOGIN FROM USERS WHERE ROLE = 2 OR ROLE = 1 ORDER BY ID";
    private static final String SQL_EDIT_USER = "UPDATE USERS SET NAME = ?, ROLE = ? WHERE ID = ?";
    private static final String SQL_DELETE_USER = "DELETE FROM USERS WHERE ID = ?";
    private static final String SQL_USERS_MAIL = "SELECT EMAIL FROM USERS WHERE EMAIL = ?";
    private static final String SQL_USERS_PASSWDCODE = "UPDATE USERS SET PASSWDCODE = ? WHERE EMAIL = ?";
    private static final String SQL_USERS_PIN_EMAIL = "SELECT ID FROM USERS WHERE EMAIL = ? AND PASSWDCODE = ?";
    private static final String SQL_USERS_SETPASSWORD = "UPDATE USERS SET PASSWORD = ? WHERE ID = ?";

    private static final String SQL_HISTORICAL_AP = "SELECT PRESSURE, TIMESTAMP FROM WEATHER WHERE TIMESTAMP BETWEEN to_date(?,'dd.mm.yyyy hh24:mi:ss') AND to_date(?,'dd.mm.yyyy hh24:mi:ss') AND IDDEVICE = ? AND IDUSER = ? ORDER BY TIMESTAMP ASC";
    private static final String SQL_HISTORICAL_MAG = "SELECT MX, MY, MZ, TIMESTAMP FROM WEATHER WHERE TIMESTAMP BETWEEN to_date(?,'dd.mm.yyyy hh24:mi:ss') AND to_date(?,'dd.mm.yyyy hh24:mi:ss') AND IDDEVICE = ? AND IDUSER = ? ORDER BY TIMESTAMP ASC";
    private static final String SQL_HISTORICAL_AC = "SELECT AX, AY, AZ, TIMESTAMP FROM WEATHER WHERE TIMESTAMP BETWEEN to_date(?,'dd.mm.yyyy hh24:mi:ss') AND to_date(?,'dd.mm.yyyy hh24:mi:ss') AND IDDEVICE = ? AND IDUSER = ? ORDER BY TIMESTAMP ASC";
    private static final String SQL_HISTORICAL_TEMP = "SELECT TEMPERATURE, TIMESTAMP FROM WEATHER WHERE TIMESTAMP BETWEEN to_date(?,'dd.mm.yyyy hh24:mi:ss') AND to_date(?,'dd.mm.yyyy hh24:mi:ss') AND IDDEVICE = ? AND IDUSER = ? ORDER BY TIMESTAMP ASC";

    /**
     * Initialize database, set-up db connection.
     * @return true if the connection was set up, otherwise false.
     * @throws IOException
     */
    public boolean dbInit() throws IOException {
        Boolean result;
        try{
            // Load the Oracle JDBC driver
            Class.forName("oracle.jdbc.driver.OracleDriver");
            // The server is set by the WS_DB_URL environment variable
            connection = DriverManager.getConnection(System.getenv().getOrDefault("WS_DB_URL", "jdbc:oracle:thin:@203.0.113.10:1521:orcl"),"DB_USER","DB_PASSWORD");
            System.out.print("\n initialize Db connection "+connection);
            result = true;
        }catch(Exception e){

            errorLogController.error(e.toString());
            System.out.print("Database connection error!" + e);
            result = false;
        }
        return result;
    }

    /**
     * Log in method that check inputs and user in database.
     * @param userName user name input
     * @param password password input
     * @param userAdmin userAdmin selection
     * @return result flag and user id
     * @throws Exception Exception
     */
    public String[] logIn(final String userName, final String password, Integer userAdmin)  throws Exception {
        String [] result = new String[2];

        ResultSet rs=null;
        String hashPassword = hash256(password);

        try {
            connection.setAutoCommit(false);

            LogInUser = connection.prepareStatement(SQL_LOGIN_SELECT);

            LogInUser.setString(1, userName);
            LogInUser.setString(2, hashPassword);
            LogInUser.setInt(3, userAdmin);

            rs = LogInUser.executeQuery();
            connection.commit();
            while(rs.next()){
                System.out.println(rs.getInt("ID"));
                result[0] = "true";
                result[1] = String.valueOf(rs.getInt("ID"));
                // Store user name and password hash
                WeatherStationModel.UserName = rs.getString("NAME");
                WeatherStationModel.PasswordHash = hashPassword;
            }

        } catch (Exception e) {

            errorLogController.error(e.toString());
            if (connection != null) {
                try {
                    System.err.print("\n Log in Transaction is being rolled back\n");
                    connection.rollback();
                } catch (SQLException excep) {
                    System.out.print(excep);
                }
            }
        } finally {
            if (LogInUser != null) {
                LogInUser.close();
            }
            connection.setAutoCommit(true);
        }
        return result;
    }

    /**
     * Register method that check inputs and add user to database.
     * @param userName user name input
     * @param password password input
     * @param email user email input
     * @return result flag and error message
     * @throws SQLException
     */
    public String[] register(final String userName, final String password, final String email) throws SQLException {

        locale = new Locale(Language.getLanguage());
        bundle = ResourceBundle.getBundle("language.lang", locale);

        int numberOfRows = 0;
        boolean result=false;
        String errorMessage ="";

        try {
            connection.setAutoCommit(false);
            RegisterUser = connection.prepareStatement(SQL_REGISTER_SELECT);
            RegisterUser.setString(1, userName);
            numberOfRows = RegisterUser.executeQuery().next() ? 1 : 0;
            if(numberOfRows==0) {
                RegisterUser.close();
                RegisterUser = connection.prepareStatement(SQL_REGISTER);

                RegisterUser.setString(1, userName);
                RegisterUser.setInt(2, 2);
                RegisterUser.setString(3, hash256(password));
                RegisterUser.setString(4, email);
                RegisterUser.executeUpdate();
                connection.commit();
                result=true;
            }
            else {
                result=false;
                errorMessage = bundle.getString("userExists");
            }
        } catch (Exception e) {
            try{
                errorLogController.error(e.toString());
            } catch (IOException excep1) {
                excep1.printStackTrace();
            }
            System.out.print(e);

            if (connection != null) {
                try {
                    System.err.print("\nTransaction is being rolled back\n");
                    connection.rollback();
                } catch (SQLException excep) {
                    System.out.print(excep);
                }
            }
        } finally {
            if (RegisterUser != null) {
                RegisterUser.close();
            }
            connection.setAutoCommit(true);
        }

        return new String[]{String.valueOf(result), errorMessage};
    }

    /**
     * New weather station method that adds new weather station to database.
     * @param name name of new weather station
     * @param ip ip of new weather station
     * @param port port of new weather station
     * @param idUser user id of user that adds new weather station
     * @param interval interval that data are send user want ot set-up
     * @return result flag and error message
     * @throws SQLException
     */
    public String[] newWs(String name,String ip,Integer port,Integer idUser, Integer interval) throws SQLException {

        locale = new Locale(Language.getLanguage());
        bundle = ResourceBundle.getBundle("language.lang", locale);
        boolean result=false;
        String errorMessage ="";

        try{
            System.out.println(interval);
            connection.setAutoCommit(false);

            NewWs = connection.prepareStatement(SQL_NEW_WS);
            NewWs.setString(1, name);
            NewWs.setString(2, ip);
            NewWs.setInt(3, port);
            NewWs.setInt(4, idUser);
            NewWs.setInt(5, interval);
            NewWs.executeUpdate();

            connection.commit();

            result = true;

        } catch (Exception e) {

            try{
                errorLogController.error(e.toString());
            } catch (IOException excep1) {
                excep1.printStackTrace();
            }
            errorMessage(bundle.getString("newWsError"),bundle.getString("nameOrIpExists"));
            System.out.print(e);
            if (connection != null) {
                try {
                    System.err.print("\nTransaction is being rolled back -> New Weather station\n");
                    connection.rollback();
                } catch (SQLException excep) {
                    System.out.print(excep.getSQLState());
                }
            }
            result=false;
            errorMessage = String.valueOf(e);
        } finally {
            if (NewWs != null) {
                NewWs.close();
            }
            connection.setAutoCommit(true);
        }
        return new String[]{String.valueOf(result), errorMessage};
    }

    /**
     * Edit weather station method that edit weather station in database.
     * @param id Weather station id
     * @param name name of new weather station
     * @param ip ip of new weather station
     * @param port port of new weather station
     * @param interval interval that data are send user want ot set-up
     * @return result flag and error message
     * @throws SQLException
     */
    public String[] editWs(Integer id, String name, String ip, Integer port, Integer interval) throws SQLException {

        locale = new Locale(Language.getLanguage());
        bundle = ResourceBundle.getBundle("language.lang", locale);
        boolean result=false;
        String errorMessage ="";
        try{
            connection.setAutoCommit(false);
            // Interval 5: update without touching the interval column
            if(interval == 5){
                NewWs = connection.prepareStatement(SQL_UPDATE_WS);
                NewWs.setString(1, name);
                NewWs.setString(2, ip);
                NewWs.setInt(3, port);
                NewWs.setInt(4, id);
                NewWs.executeUpdate();
                connection.commit();
                result=true;
            }else{
                System.out.println("Interval : "+interval);
                NewWs = connection.prepareStatement(SQL_UPDATE_WS_ADMIN);
                NewWs.setString(1, name);
                NewWs.setString(2, ip);
                NewWs.setInt(3, port);
                NewWs.setInt(4, interval);
                NewWs.setInt(5, id);
                NewWs.executeUpdate();
                connection.commit();
                result=true;
            }

        } catch (Exception e) {
            try{
                errorLogController.error(e.toString());
            } catch (IOException excep1) {
                excep1.printStackTrace();
            }
            errorMessage(bundle.getString("editWsError"),bundle.getString("nameOrIpExists"));
            System.out.print(e.getMessage());
            if (connection != null) {
                try {
                    System.err.print("\nTransaction is being rolled back -> Update Weather station\n");
                    connection.rollback();
                } catch (SQLException excep) {
                    System.out.print(excep);
                }
            }
            result=false;
            errorMessage = String.valueOf(e);
        } finally {
            if (NewWs != null) {
                NewWs.close();

            }
            connection.setAutoCommit(true);
        }
        return new String[]{String.valueOf(result), errorMessage};
    }

    /**
     * Delete weather station method that delete weather station in database.
     * @param position Weather station index
     * @return result: true if delete is successful
     * @throws SQLException
     */
    public boolean deleteWs(int position) throws SQLException {

        boolean result = false;
        try{
            connection.setAutoCommit(false);

            Ws = connection.prepareStatement(SQL_DELETE_WS);
            Ws.setInt(1, weatherStationData.get(position).getId());
            Ws.executeUpdate();
            connection.commit();
            result =true;
        } catch (Exception e) {
            try{
                errorLogController.error(e.toString());
            } catch (IOException excep1) {
                excep1.printStackTrace();
            }
            System.out.print(e);
            if (connection != null) {
                try {
                    System.err.print("\nTransaction is being rolled back -> Delete Weather station\n");
                    connection.rollback();
                } catch (SQLException excep) {
                    System.out.print(excep);
                }
            }
            result = false;
        } finally {
            if (Ws != null) {
                Ws.close();
            }
            connection.setAutoCommit(true);
        }
        return result;
    }

    /**
     * All weather station method that show all weather station in database for one user.
     * @param idUser user id
     * @return weatherList: weather station list
     * @throws SQLException
     */
    public ObservableList<WeatherStationModel> allWS(Integer idUser) throws SQLException {

        ResultSet rs=null;
        int sizeObservableList = weatherStationData.size();
        List<Integer> listID = new ArrayList<>();
        List<Integer> listIDDataBase = new ArrayList<>();

        if(sizeObservableList > 0) {
            for (int i = 0; i < sizeObservableList; i++){
                listID.add(weatherStationData.get(i).getId());
            }
        }
        try{

            connection.setAutoCommit(false);

            NewWs = connection.prepareStatement(SQL_NEW_WS_SELECT);
            NewWs.setInt(1, idUser);
            rs = NewWs.executeQuery();

            connection.commit();
            // If there is element of list
            while(rs.next()){

                if(sizeObservableList > 0) {
                    listIDDataBase.add(rs.getInt("ID"));
                    // Check if id of weather station in database is in observable list already
                    if (listID.contains(rs.getInt("ID"))) {
                        // Save selection clicked (on fly)
                        Boolean selectedSave = weatherStationData.get(listID.indexOf(rs.getInt("ID"))).getSelected().getValue();
                        // Remove old data from observable list and add new one from database
                        weatherStationData.remove(listID.indexOf(rs.getInt("ID")));
                        weatherStationData.add(listID.indexOf(rs.getInt("ID")), new WeatherStationModel(selectedSave, rs.getInt("ID"), rs.getString("NAME"), rs.getString("IP"), rs.getInt("PORT"), rs.getInt("ROLE"), rs.getInt("INTERVAL")));

                    } else if (!listID.contains(rs.getInt("ID"))) {
                        // Set selection false and add new element to observable list
                        weatherStationData.add(new WeatherStationModel(false, rs.getInt("ID"), rs.getString("NAME"), rs.getString("IP"), rs.getInt("PORT"), rs.getInt("ROLE"), rs.getInt("INTERVAL")));
                        listID.add(rs.getInt("ID"));
                    }
                }else{
                    // Set selection false and add new element to observable list
                    weatherStationData.add(new WeatherStationModel(false, rs.getInt("ID"), rs.getString("NAME"), rs.getString("IP"), rs.getInt("PORT"), rs.getInt("ROLE"), rs.getInt("INTERVAL")));
                }
            }
            // If user remove one weather station then delete her from observable list
            listID.removeAll(listIDDataBase);
            if(listID.size() > 0) {
                for (int i = 0; i < listID.size(); i++) {
                    for (int j = 0; j < weatherStationData.size(); j++) {
                        if (listID.get(i) == weatherStationData.get(j).getId()) {
                            weatherStationData.remove(j);
                        }
                    }
                }
            }

        } catch (Exception e) {

            try{
                errorLogController.error(e.toString());
            } catch (IOException excep1) {
                excep1.printStackTrace();
            }
            if (connection != null) {
                try {
                    System.err.print("\nTransaction is being rolled back -> List Weather station list\n");
                    connection.rollback();
                } catch (SQLException excep) {
                    System.out.print(excep);
                }
            }
        } finally {
            if (NewWs != null) {
                NewWs.close();
                listID.clear();
                listIDDataBase.clear();
            }
            connection.setAutoCommit(true);
        }
        return weatherStationData;
    }

    /**
     * All weather station method that show all weather station in database for one user for historical purpose.
     * @param idUser user id
     * @return historyWeatherStationData: observable list for historical view
     * @throws SQLException
     */
    public ObservableList<HistoricalWeatherStationModel> historicalAllWs(Integer idUser) throws SQLException {

        ResultSet rs=null;

        try{
            connection.setAutoCommit(false);

            NewWs = connection.prepareStatement(SQL_NEW_WS_SELECT);
            NewWs.setInt(1, idUser);
            rs = NewWs.executeQuery();

            connection.commit();
            historyWeatherStationData.clear();
            // If there is element in list
            while(rs.next()){

                historyWeatherStationData.add(new HistoricalWeatherStationModel(false, rs.getInt("ID"),rs.getString("NAME"),rs.getString("IP"), rs.getInt("PORT"),rs.getInt("ROLE")));
            }

        } catch (Exception e) {
            try{
                errorLogController.error(e.toString());
            } catch (IOException excep1) {
                excep1.printStackTrace();
            }
            if (connection != null) {
                try {
                    System.err.print("\nTransaction is being rolled back -> List history Weather station list\n");
                    connection.rollback();
                } catch (SQLException excep) {
                    System.out.print(excep);
                }
            }
        } finally {
            if (NewWs != null) {
                NewWs.close();
            }
            connection.setAutoCommit(true);
        }
        return historyWeatherStationData;
    }

    /**
     * User role method that reads the role of a user.
     * @param id user id
     * @return user role
     * @throws SQLException
     */
    public int roleUser(int id) throws SQLException {

        int userRole=0;
        ResultSet rs=null;
        try{
            connection.setAutoCommit(false);

            // Read role of the user
            LogInUser = connection.prepareStatement(SQL_USER_ROLE);
            LogInUser.setInt(1, id);
            rs = LogInUser.executeQuery();
            connection.commit();

            while(rs.next()){
                userRole = rs.getInt("ROLE");
            }
            return userRole;

        } catch (Exception e) {
            try{
                errorLogController.error(e.toString());
            } catch (IOException excep1) {
                excep1.printStackTrace();
            }
            System.out.print(e);
            if (connection != null) {
                try {
                    System.err.print("\nTransaction is being rolled back user role\n");
                    connection.rollback();
                } catch (SQLException excep) {
                    System.out.print(excep);
                }
            }
        } finally {
            if (LogInUser != null) {
                LogInUser.close();
            }
            connection.setAutoCommit(true);
        }
        return userRole;
    }

    /**
     * All user method that show all user information in database for administrator users view.
     * @return usersData: user observable list
     * @throws SQLException
     */
    public ObservableList<UsersModel> allUsers() throws SQLException {

        ResultSet rs=null;

        try {

            locale = new Locale(Language.getLanguage());
            bundle = ResourceBundle.getBundle("language.lang", locale);

            connection.setAutoCommit(false);

            Users = connection.prepareStatement(SQL_USER_ADMIN);
            rs = Users.executeQuery();

            connection.commit();
            usersData.clear();

            while (rs.next()) {
                // Set user role name
                if(rs.getInt("ROLE")==1){
                    usersData.add(new UsersModel(rs.getInt("ID"), rs.getString("NAME"), rs.getDate("LASTLOGIN"), bundle.getString("menuBtnAdmin")));
                }else {
                    usersData.add(new UsersModel(rs.getInt("ID"), rs.getString("NAME"), rs.getDate("LASTLOGIN"), bundle.getString("menuBtnUser")));
                }
            }
        } catch (SQLException e) {
            try{
                errorLogController.error(e.toString());
            } catch (IOException excep1) {
                excep1.printStackTrace();
            }
            if (connection != null) {
                try {
                    System.err.print("\nTransaction is being rolled back user role\n");
                    connection.rollback();
                } catch (SQLException excep) {
                    System.out.print(excep);
                }
            }
        } finally {
            if (Users != null) {
                Users.close();
            }
            connection.setAutoCommit(true);
        }
        return usersData;
    }

    /**
     * Edit user method edit selected user.
     * @param name user name
     * @param role role that administrator select
     * @param id user id
     * @return result flag and error message
     * @throws SQLException
     */
    public String[] editUser(String name, Integer role, Integer id) throws SQLException {

        locale = new Locale(Language.getLanguage());
        bundle = ResourceBundle.getBundle("language.lang", locale);
        boolean result=false;
        String errorMessage ="";
        try{
            connection.setAutoCommit(false);

            Users = connection.prepareStatement(SQL_EDIT_USER);
            Users.setString(1, name);
            Users.setInt(2, role);
            Users.setInt(3, id);
            Users.executeUpdate();

            connection.commit();

            result = true;

        } catch (Exception e) {

            try{
                errorLogController.error(e.toString());
            } catch (IOException excep1) {
                excep1.printStackTrace();
            }
            errorMessage(bundle.getString("editUserError"),bundle.getString("userNameExists"));
            System.out.print(e);
            if (connection != null) {
                try {
                    System.err.print("\nTransaction is being rolled back -> Update user\n");
                    connection.rollback();
                } catch (SQLException excep) {
                    System.out.print(excep.getSQLState());
                }
            }
            result = false;
            errorMessage = String.valueOf(e);
        } finally {
            if (Users != null) {
                Users.close();
            }
            connection.setAutoCommit(true);
        }
        return new String[]{String.valueOf(result), errorMessage};
    }

    /**
     * Delete user method delete selected user.
     * @param id user id
     * @return result: true if delete is successful
     * @throws SQLException
     */
    public boolean deleteUsers(Integer id) throws SQLException {

        boolean result = false;

        try{
            connection.setAutoCommit(false);

            Users = connection.prepareStatement(SQL_DELETE_USER);
            Users.setInt(1, id);
            Users.executeUpdate();
            connection.commit();
            result = true;
        }catch (Exception ex){
            try{
                errorLogController.error(ex.toString());
            } catch (IOException excep1) {
                excep1.printStackTrace();
            }
            System.out.print(ex);
            if (connection != null) {
                try {
                    System.err.print("\nTransaction is being rolled back -> Delete User\n");
                    connection.rollback();
                } catch (SQLException excep) {
                    System.out.print(excep);
                }
            }
            result = false;
        }finally {
            if (Users != null) {
                Users.close();
            }
            connection.setAutoCommit(true);
        }
        return result;
    }

    /**
     * Email check method that check if there is such user in database for change password purpose.
     * @param email user input
     * @param passwdCode password reset code stored for the user
     * @return result: true if email input is success
     * @throws SQLException
     */
    public boolean emailCheck(String email, Integer passwdCode) throws SQLException {

        locale = new Locale(Language.getLanguage());
        bundle = ResourceBundle.getBundle("language.lang", locale);

        int numberOfRows = 0;
        boolean result=false;

        try {
            connection.setAutoCommit(false);
            ForgotPasswd = connection.prepareStatement(SQL_USERS_MAIL);
            System.out.println(email);
            ForgotPasswd.setString(1, email);
            numberOfRows = ForgotPasswd.executeQuery().next() ? 1 : 0;
            if(numberOfRows==0) {
                System.out.println("nema");
                result=false;
                errorMessage(bundle.getString("titleAlert"),bundle.getString("emailAdressWrong"));
            }else{
                connection.setAutoCommit(false);
                ForgotPasswd.close();
                ForgotPasswd = connection.prepareStatement(SQL_USERS_PASSWDCODE);
                System.out.println("ima "+email);
                ForgotPasswd.setInt(1, passwdCode);
                ForgotPasswd.setString(2, email);
                ForgotPasswd.executeUpdate();
                connection.commit();
                result=true;
            }
        } catch (Exception e) {
            try{
                errorLogController.error(e.toString());
            } catch (IOException excep1) {
                excep1.printStackTrace();
            }
            System.out.print(e);

            if (connection != null) {
                try {
                    System.err.print("\nEmail check transaction is being rolled back\n");
                    connection.rollback();
                } catch (SQLException excep) {
                    System.out.print(excep);
                }
            }
        } finally {
            if (ForgotPasswd != null) {
                ForgotPasswd.close();
            }
            connection.setAutoCommit(true);
        }
        return result;
    }

    /**
     * Password check method that chec if password input is equal to the password that user user get to its email.
     * @param email user input
     * @param passwd password reset code input
     * @return result: true if password input is success
     * @throws SQLException
     */
    public boolean passwdCheck(String email, Integer passwd) throws SQLException {

        boolean result = false;
        ResultSet rs=null;

        try {
            connection.setAutoCommit(false);

            ForgotPasswd = connection.prepareStatement(SQL_USERS_PIN_EMAIL);
            ForgotPasswd.setString(1, email);
            ForgotPasswd.setInt(2, passwd);
            rs = ForgotPasswd.executeQuery();
            while(rs.next()){
                System.out.println(rs.getInt("ID"));
                result = true;
                ForgotPasswordController.setUserId(rs.getInt("ID"));
            }
        } catch (Exception e) {
            try{
                errorLogController.error(e.toString());
            } catch (IOException excep1) {
                excep1.printStackTrace();
            }
            System.out.print(e);

            if (connection != null) {
                try {
                    System.err.print("\nPasswdcode check transaction is being rolled back\n");
                    connection.rollback();
                } catch (SQLException excep) {
                    System.out.print(excep);
                }
            }
        } finally {
            if (ForgotPasswd != null) {
                ForgotPasswd.close();
            }
            connection.setAutoCommit(true);
        }
        return result;
    }

    /**
     *  method that change password in database for selected user.
     * @param id user id
     * @param password new password user input
     * @return result: true if password input is success
     * @throws SQLException
     */
    public boolean changePassword(Integer id, String password) throws SQLException {

        boolean result = false;

        try{
            System.out.println("password change id "+id);
            connection.setAutoCommit(false);

            ForgotPasswd = connection.prepareStatement(SQL_USERS_SETPASSWORD);
            ForgotPasswd.setString(1, hash256(password));
            ForgotPasswd.setInt(2, id);
            ForgotPasswd.executeUpdate();

            connection.commit();
            System.out.println("change password");
            result = true;

        }catch (Exception ex){
            result = false;
            try{
                errorLogController.error(ex.toString());
            } catch (IOException excep1) {
                excep1.printStackTrace();
                result = false;
            }
            System.out.print(ex);
            if (connection != null) {
                try {
                    System.err.print("\nChange password transaction is being rolled back\n");
                    connection.rollback();
                } catch (SQLException excep) {
                    System.out.print(excep);
                    result = false;
                }
            }
        }finally {
            if (ForgotPasswd != null) {
                ForgotPasswd.close();
            }
            connection.setAutoCommit(true);
        }
        return result;
    }

    /**
     *  historical temperature data method that shows historical temperature data from database for selected date and device.
     * @param begin start date
     * @param end stop date
     * @param idDevice device id
     * @param idUser user id
     * @param radioSelection radio button (Fahrenheit) or(Celsius) selected
     * @return series: observable chart list
     * @throws SQLException
     */
    public XYChart.Series<String,Number> historicalDataTemp(String begin, String end, Integer idDevice, Integer idUser, String radioSelection) throws SQLException {

        ResultSet rs=null;

        XYChart.Series<String,Number> series = new XYChart.Series<>();

        try {
            System.out.println(begin + " " + end);

            connection.setAutoCommit(false);

            Historical = connection.prepareStatement(SQL_HISTORICAL_TEMP);
            Historical.setString(1, begin);
            Historical.setString(2, end);
            Historical.setInt(3, idDevice);
            Historical.setInt(4, idUser);
            rs = Historical.executeQuery();
            connection.commit();

            while(rs.next()){
                if(radioSelection.equals("rbCelsius")){
                    series.getData().add(new XYChart.Data<>(rs.getString("TIMESTAMP"), rs.getFloat("TEMPERATURE")));
                    System.out.println("DB "+rs.getString("TIMESTAMP"));
                }else{
                    series.getData().add(new XYChart.Data<>(rs.getString("TIMESTAMP"), rs.getFloat("TEMPERATURE") * 1.8 + 32));
                }
            }

        } catch (Exception e) {
            try{
                errorLogController.error(e.toString());
            } catch (IOException excep1) {
                excep1.printStackTrace();
            }
            System.out.print(e);
            if (connection != null) {
                try {
                    System.err.print("\nHistorical transaction is being rolled back\n");
                    connection.rollback();
                } catch (SQLException excep) {
                    System.out.print(excep);
                }
            }
        } finally {
            if (Historical != null) {
                Historical.close();
            }
            connection.setAutoCommit(true);
        }
        System.out.println("db series controller temp"+ series.getData());
        return series;
    }

    /**
     *  historical air pressure data method that shows historical air pressure data from database for selected date and device.
     * @param begin start date
     * @param end stop date
     * @param idDevice device id
     * @param idUser user id
     * @param radioSelection radio button (Bar) or (Pascal) selected
     * @return series: observable chart list
     * @throws SQLException
     */
    public XYChart.Series<String,Number> historicalDataAirP(String begin, String end, Integer idDevice, Integer idUser, String radioSelection) throws SQLException {

        ResultSet rs=null;

        XYChart.Series<String,Number> series = new XYChart.Series<>();

        try {
            connection.setAutoCommit(false);

            Historical = connection.prepareStatement(SQL_HISTORICAL_AP);
            Historical.setString(1, begin);
            Historical.setString(2, end);
            Historical.setInt(3, idDevice);
            Historical.setInt(4, idUser);

            rs = Historical.executeQuery();
            connection.commit();

            while(rs.next()){
                if(radioSelection.equals("rbBar")){
                    series.getData().add(new XYChart.Data<>(rs.getString("TIMESTAMP"), Double.valueOf(rs.getFloat("PRESSURE"))));
                }else{
                    series.getData().add(new XYChart.Data<>(rs.getString("TIMESTAMP"), Double.valueOf((rs.getFloat("PRESSURE"))*100000)));
                }
            }

            System.out.println(series.getData());
            return series;

        } catch (Exception e) {
            try{
                errorLogController.error(e.toString());
            } catch (IOException excep1) {
                excep1.printStackTrace();
            }
            System.out.print(e);
            if (connection != null) {
                try {
                    System.err.print("\nHistorical transaction is being rolled back\n");
                    connection.rollback();
                } catch (SQLException excep) {
                    System.out.print(excep);
                }
            }
            return series;
        } finally {
            if (Historical != null) {
                Historical.close();
            }
            connection.setAutoCommit(true);
        }
    }

    /**
     *  historical magnetic field data method that shows historical magnetic field data from database for selected date and device.
     * @param begin start date
     * @param end stop date
     * @param idDevice device id
     * @param idUser user id
     * @return series: observable chart list
     * @throws SQLException
     */
    public XYChart.Series<String,Number> historicalDataMag(String begin, String end, Integer idDevice, Integer idUser) throws SQLException {

        ResultSet rs=null;

        XYChart.Series<String,Number> series = new XYChart.Series<>();

        try {
            connection.setAutoCommit(false);

            Historical = connection.prepareStatement(SQL_HISTORICAL_MAG);
            Historical.setString(1, begin);
            Historical.setString(2, end);
            Historical.setInt(3, idDevice);
            Historical.setInt(4, idUser);

            rs = Historical.executeQuery();
            connection.commit();

            while(rs.next()){
                //Tesla measures magnetic fields
                double teslaXYZ = Math.sqrt(((Double.valueOf(rs.getFloat("MX"))) * (Double.valueOf(rs.getFloat("MX")))) + ((Double.valueOf(rs.getFloat("MY"))) * (Double.valueOf(rs.getFloat("MY")))) + ((Double.valueOf(rs.getFloat("MZ"))) *( Double.valueOf(rs.getFloat("MZ")))));
                series.getData().add(new XYChart.Data<>(rs.getString("TIMESTAMP"), teslaXYZ));
            }

            System.out.println(series.getData());
            return series;

        } catch (Exception e) {
            try{
                errorLogController.error(e.toString());
            } catch (IOException excep1) {
                excep1.printStackTrace();
            }
            System.out.print(e);
            if (connection != null) {
                try {
                    System.err.print("\nHistorical transaction is being rolled back\n");
                    connection.rollback();
                } catch (SQLException excep) {
                    System.out.print(excep);
                }
            }
            return series;
        } finally {
            if (Historical != null) {
                Historical.close();
            }
            connection.setAutoCommit(true);
        }
    }

    /**
     *  error message method that shows error message in alert.
     * @param title error title
     * @param context error context
     */
    private void errorMessage(String title, String context)
    {
        Alert alert = new Alert(Alert.AlertType.ERROR);
        alert.setTitle(title);
        alert.setHeaderText(null);
        alert.setContentText(context);
        alert.showAndWait();

    }

    /**
     *  Hash password method that return hashed password.
     * @param data input data
     * @return data: hashed input
     * @throws NoSuchAlgorithmException
     */
    public static String hash256(String data) throws NoSuchAlgorithmException {

        MessageDigest md = MessageDigest.getInstance("SHA-256");
        md.update(data.getBytes());
        return bytesToHex(md.digest());
    }

    /**
     *  Bytes to hex method that converts bytes to a hex string.
     * @param bytes input bytes
     * @return data: Byte as string
     */
    public static String bytesToHex(byte[] bytes){
        StringBuffer result = new StringBuffer();
        for (byte byt : bytes) result.append(Integer.toString((byt & 0xff) + 0x100, 16).substring(1));
        return result.toString();
    }

}
