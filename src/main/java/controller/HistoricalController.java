/*
 * Drives the historical-measurements screen in JavaFX: a tab pane with four chart tabs, a table of
 * the logged-in user's weather stations with check boxes, and begin and end date pickers.
 * initialize localizes the labels, loads the station table, registers this controller on
 * HistoricalWeatherStationModel and attaches listeners to the tabs and pickers. The date pickers
 * turn the chosen days into the beginDate and endDate strings. setDateAxis swaps a fresh chart
 * into a tab's pane, and the radio-button handlers rebuild the shown temperature or air-pressure
 * series in another unit. The fields tabIndex, radioSelection and the scratch series and elements
 * are shared by these handlers.
 */
package controller;

import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import javafx.beans.property.BooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.geometry.Pos;
import javafx.scene.chart.CategoryAxis;
import javafx.scene.chart.LineChart;
import javafx.scene.chart.NumberAxis;
import javafx.scene.chart.XYChart;
import javafx.scene.control.Alert;
import javafx.scene.control.CheckBox;
import javafx.scene.control.DateCell;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.control.RadioButton;
import javafx.scene.control.SingleSelectionModel;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.Tooltip;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.AnchorPane;
import javafx.scene.text.Text;
import javafx.util.Callback;

import model.HistoricalWeatherStationModel;

public class HistoricalController {
	
	/**
	 * Scratch series filled by the unit-conversion loops; after each chart series it is stored in
	 * elements and replaced by a new instance, so it is empty between handler calls.
	 */
	private XYChart.Series<String, Number> series = new XYChart.Series<>();
	
	/**
	 * Converted series from the latest unit toggle, cleared at the start of each toggle; entry k
	 * pairs with nameSeries[k].
	 */
	private ArrayList<XYChart.Series<String, Number>> elements = new ArrayList<>();
	/**
	 * Names of the displayed series, captured before conversion and kept parallel to elements.
	 */
	private String[] nameSeries;	
    /**
     * Holds one of the radio-button ids "rbCelsius", "rbFahrenheit", "rbBar" or "rbHectoPascal".
     * initialize, the tab listener, the end-date listener and the toggle handlers set it, and it
     * is readable through getRadioSelection.
     */
    private String radioSelection = null;	
    private DbController dbController = new DbController();

    //Datepicer
    private LocalDate dateDatePicker = null;
    /**
     * Start of the chosen begin day in the system time zone; null until a begin date is picked,
     * and set back to null when the picker is cleared.
     */
    private Date resBegin = null;
    private Date resEnd = null;    
    private Instant instant = null;
    /**
     * Filled by datePickerEnd as dd.MM.yyyy; for a one-day range endDate instead carries
     * dd.MM.yyyy HH:mm with 23:59, and either field is null after a failed read.
     */
    public String beginDate = "";
    public String endDate = "";
    
    /**
     * Static, so it is reachable without an instance; initialize overwrites it with this tab
     * pane's selection model, so it refers to the most recently initialized controller.
     */
    public static SingleSelectionModel<Tab> selectionModel = null;
    
    //graphs
    private CategoryAxis xAxis = new CategoryAxis();
    private NumberAxis yAxis = new NumberAxis();
    /**
     * Starting charts; setDateAxis replaces lineChart, lineChartAir and lineChartMag with new
     * charts placed in the panes, after which these fields point at the displayed charts.
     */
    private LineChart<String, Number> lineChart = new LineChart<String, Number>(xAxis, yAxis);
    private LineChart<String, Number> lineChartAir = new LineChart<String, Number>(xAxis, yAxis);
    private LineChart<String, Number> lineChartMag = new LineChart<String, Number>(xAxis, yAxis);
    private LineChart<String, Number> lineChartAcc = new LineChart<String, Number>(xAxis, yAxis);
    
    /**
     * One category list shared by every setDateAxis branch; it is cleared and refilled, so it
     * always holds the x values of the series plotted last.
     */
    private ObservableList<String> dateCategories = FXCollections.observableArrayList();
    
    /**
     * Day-only format, plus a day-and-time format used only for the 23:59 end of a one-day range.
     */
    DateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
    DateFormat dateFormatDB = new SimpleDateFormat("dd.MM.yyyy HH:mm");
    
    

	public LineChart<String, Number> getLineChartAir() {
		return lineChartAir;
	}

	public void setLineChartAir(LineChart<String, Number> lineChartAir) {
		this.lineChartAir = lineChartAir;
	}

	public LineChart<String, Number> getLineChartMag() {
		return lineChartMag;
	}

	public void setLineChartMag(LineChart<String, Number> lineChartMag) {
		this.lineChartMag = lineChartMag;
	}

	public LineChart<String, Number> getLineChartAcc() {
		return lineChartAcc;
	}

	public void setLineChartAcc(LineChart<String, Number> lineChartAcc) {
		this.lineChartAcc = lineChartAcc;
	}

	/**
	 * Index of the selected tab, set by the tab listener: 0 temperature, 1 air pressure, 2
	 * magnetic field, anything else movement, matching the tab texts set in initialize.
	 */
	private Integer tabIndex = 0;

    @FXML
    private Tab tabTemperature;
    
    @FXML
    private LineChart<String, Number> testChart;
    
    @FXML
    private CategoryAxis dateAxis;
    @FXML
    private CategoryAxis dateAxisAir;
    @FXML
    private CategoryAxis dateAxisMag;
    @FXML
    private CategoryAxis dateAxisAcc;
      
    @FXML
    private LineChart<String, Number> graphAirPressure;

    @FXML
    private Tab tabAirPressure;

    @FXML
    private LineChart<String, Number> graphMagneticField;

    @FXML
    private LineChart<String, Number> graphMovement;

    @FXML
    private Tab tabMagneticField;

    @FXML
    private Tab tabMovement;
    
    @FXML
    private DatePicker dpBeginDate;
    
    @FXML
    private DatePicker dpEndDate;
    
    @FXML
    private RadioButton rbBar;

    @FXML
    private RadioButton rbHectoPascal;

    @FXML
    private RadioButton rbCelsius;

    @FXML
    private RadioButton rbFahrenheit;
    
    @FXML
    private Text lblMeasurementUnitTemp;

    @FXML
    private Text lblMeasurementUnitAirP;

    @FXML
    private MenuItem menuItemBar;

    @FXML
    private MenuItem menuItemhPa;
    
    @FXML
    private Label lblBeginDate;

    @FXML
    private Label lblEndDate;

	@FXML
	private TabPane historicalTabPane;
	@FXML
	private TableView<HistoricalWeatherStationModel> WsTable;
	@FXML
	private TableColumn<HistoricalWeatherStationModel, Boolean> tableColCheck;
	@FXML
	private TableColumn<HistoricalWeatherStationModel, String> tableColWs;
	
	@FXML
	private AnchorPane tempChartPane;
	
	@FXML
	private AnchorPane airChartPane;
	
	@FXML
	private AnchorPane magChartPane;
	
	@FXML
	private AnchorPane accChartPane;

	
	public Integer getTabIndex() {
		return tabIndex;
	}



	public void setTabIndex(Integer tabIndex) {
		this.tabIndex = tabIndex;
	}


	public LineChart<String, Number> getLineChart() {
		return lineChart;
	}



	public void setLineChart(LineChart<String, Number> lineChart) {
		this.lineChart = lineChart;
	}



	public String getBeginDate() {
		return beginDate;
	}



	public void setBeginDate(String beginDate) {
		this.beginDate = beginDate;
	}



	public String getEndDate() {
		return endDate;
	}



	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getRadioSelection() {
		return radioSelection;
	}



	public void setRadioSelection(String radioSelection) {
		this.radioSelection = radioSelection;
	}


	private Locale locale;
	private ResourceBundle bundle;


	public void initialize() {
		
		// Only the language string "de_de" changes the JVM default locale; any other value leaves
		// it as it was.
		if(Language.getLanguage().equals("de_de")) {
			Locale.setDefault(Locale.GERMAN);
		}
		
		initTable();
		
		// Celsius and bar start selected, and radioSelection starts as "rbCelsius", which matches
		// tab 0 being shown first.
		rbCelsius.setSelected(true);
		radioSelection = "rbCelsius";
		rbBar.setSelected(true);
		
		// The bundle "language.lang" is loaded for the locale built from the language string; each
		// getString below throws MissingResourceException if its key is absent.
		locale = new Locale(Language.getLanguage());
		bundle = ResourceBundle.getBundle("language.lang", locale);

		// Labels
		lblBeginDate.setText(bundle.getString("lblBeginDate"));
		lblEndDate.setText(bundle.getString("lblEndDate"));
		tabTemperature.setText(bundle.getString("Temperature"));
		tabAirPressure.setText(bundle.getString("AirPressure"));
		tabMagneticField.setText(bundle.getString("MagneticField"));
		tabMovement.setText(bundle.getString("Movement"));
		tableColWs.setText(bundle.getString("WeatherStation"));
		rbHectoPascal.setText(bundle.getString("HectoPascal"));
		
		// Stores this instance in a static on the model class, so model code can reach this
		// controller.
		HistoricalWeatherStationModel.setHistoricalController(this);
		
		// Cell factory for the begin picker: any day after today is disabled and tinted, so a
		// begin date cannot lie in the future.
		Callback<DatePicker, DateCell> dayCellFactory = new Callback<DatePicker, DateCell>() {
			@Override
			public DateCell call(final DatePicker datePicker) {
				return new DateCell() {
					@Override
					public void updateItem(LocalDate item, boolean empty) {
						super.updateItem(item, empty);
						if (item.isAfter(LocalDate.now())) {
							setDisable(true);
							setStyle("-fx-background-color: #ffecee;");
						}
					}
				};
			}
		};
		dpBeginDate.setDayCellFactory(dayCellFactory);

		selectionModel = historicalTabPane.getSelectionModel();
		
		// On each tab switch the station table is reloaded and the charts of the other tabs are
		// cleared, so only the new tab's chart keeps data. Tabs 0 and 1 reset radioSelection to
		// their default unit id, while tabs 2 and 3 leave it unchanged.
		historicalTabPane.getSelectionModel().selectedIndexProperty().addListener(new ChangeListener<Number>() {
			@Override
			public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
				
				System.out.println(
						"\nnew value " + newValue + "old value " + oldValue);
				tabIndex = newValue.intValue();
				initTable();

				if (tabIndex == 0) {
					radioSelection = "rbCelsius";
					lineChartAcc.getData().clear();
					lineChartAir.getData().clear();
					lineChartMag.getData().clear();
					
				} else if(tabIndex == 1) {
					radioSelection = "rbBar";
					lineChart.getData().clear();
					lineChartAcc.getData().clear();
					lineChartMag.getData().clear();
					
				} else if(tabIndex == 2) {
					lineChart.getData().clear();
					lineChartAcc.getData().clear();
					lineChartAir.getData().clear();
					
				} else {
					lineChartAir.getData().clear();
					lineChartMag.getData().clear();
					lineChart.getData().clear();
				}
				
				System.out.println(tabIndex);
			}
		});
		
		datePickerListener();
		
	}
	
	
	/**
	 * Listeners on the begin and end date pickers
	 */
	private void datePickerListener() {
		// Turns the picked begin day into resBegin at midnight; datePickerEnd later formats that
		// value.
		dpBeginDate.valueProperty().addListener(new ChangeListener<LocalDate>() {
			@Override
			public void changed(ObservableValue<? extends LocalDate> observableValue, LocalDate oldValue,
					LocalDate newValue) {
				// A cleared picker yields null here. The resulting exception shows the
				// missing-begin-date alert and sets beginDate and resBegin to null.
				dateDatePicker = dpBeginDate.getValue();
					
				try {
					// Converting LocalDate to Date
					instant = dateDatePicker.atStartOfDay().atZone(ZoneId.systemDefault()).toInstant();
					resBegin = Date.from(instant);

				} catch (Exception e) {
					locale = new Locale(Language.getLanguage());
					bundle = ResourceBundle.getBundle("language.lang", locale);

					errorMessage(bundle.getString("errorNoBeginDate"), bundle.getString("selectBeginDate"));

					beginDate = null;
					resBegin = null;
				}
			}
		});
		
		// Reads the unit radio buttons of the current tab into radioSelection and then reloads the
		// station table; on tabs 2 and 3 radioSelection keeps its previous value.
		dpEndDate.valueProperty().addListener(new ChangeListener<LocalDate>() {
				
				@Override
				public void changed(ObservableValue<? extends LocalDate> observableValue, LocalDate oldValue,
						LocalDate newValue) {
					
				System.out.println(radioSelection);

					if (tabIndex == 0) {
						if(rbCelsius.isSelected()) {
							radioSelection = "rbCelsius";
						} else {
							radioSelection = "rbFahrenheit";
						}
					} else if(tabIndex == 1) {
						radioSelection = "rbBar";
						
						if(rbBar.isSelected()) {
							radioSelection = "rbBar";
						} else {
							radioSelection = "rbHectoPascal";
						}
					} 
					
					
					initTable();

				}
		});
	}
	
	/**
	 * Reads the end date and formats begin and end dates; a same-day range ends at 23:59
	 */
	@FXML
	private void datePickerEnd() {
		// This relies on resBegin, which the begin-date listener sets. A missing end date, or a
		// begin date that was never chosen or was cleared, makes this block throw. Every such
		// exception shows the end-date error and leaves endDate null.
		try {
			// Both days are formatted as dd.MM.yyyy. When they are equal, the calendar below moves
			// the end to 23:59 of that day, so the range covers the whole day instead of ending at
			// its midnight.
			dateDatePicker = dpEndDate.getValue();

			instant = dateDatePicker.atStartOfDay().atZone(ZoneId.systemDefault()).toInstant();
			resEnd = Date.from(instant);

			beginDate = new SimpleDateFormat("dd.MM.yyyy").format(resBegin);
			endDate = new SimpleDateFormat("dd.MM.yyyy").format(resEnd);

			// The calendar starts at the end day's midnight; only the equal-days branch changes
			// its hour and minute.
			Calendar cal = Calendar.getInstance();
			cal.setTime(resEnd);

			System.out.println(endDate.equals(dateFormat.format(cal.getTime())));
			if (endDate.equals(beginDate)) {

				cal.set(Calendar.HOUR_OF_DAY, 23);
				cal.set(Calendar.MINUTE, 59);

				endDate = dateFormatDB.format(cal.getTime());
				System.out.println("jednako" + dateFormatDB.format(cal.getTime()));

			} 

		} catch (Exception e) {
			locale = new Locale(Language.getLanguage());
			bundle = ResourceBundle.getBundle("language.lang", locale);

			errorMessage(bundle.getString("errorNoEndDate"), bundle.getString("selectEndDate"));

			endDate = null;
		}
	}
	
	/**
	 * Replaces the temperature chart's data with the given series
	 * @param seriesTemp
	 * @param name
	 */
	public void tableTemp(XYChart.Series<String, Number> seriesTemp, String name) {
		// Clearing first means the chart holds exactly the one series passed in once the call
		// returns.
		seriesTemp.setName(name);
		lineChart.getData().clear();
		lineChart.getData().addAll(seriesTemp);
	}
	
	/**
	 * Replaces the air pressure chart's data with the given series
	 * @param seriesAir
	 * @param name
	 */
	 public void tableAir(XYChart.Series<String, Number> seriesAir, String name) {
		seriesAir.setName(name);
		lineChartAir.getData().clear();
		lineChartAir.getData().addAll(seriesAir);
	} 
	
	/**
	 * Replaces the magnetic field chart's data with the given series
	 * @param seriesMag
	 * @param name
	 */
	public void tableMag(XYChart.Series<String, Number> seriesMag, String name) {
		seriesMag.setName(name);
		lineChartMag.getData().clear();
		lineChartMag.getData().addAll(seriesMag);
	}
	
	
	/**
	 * Selection between bar and hPa
	 * @param event
	 */
	@FXML
	private void barHectoPascal(ActionEvent event) {
		// Each branch reads the names and points from the displayed air chart and rebuilds them,
		// because tableAir clears the chart it is reading from. The factor applies to whatever
		// values are shown at the moment.
		if (event.getSource().equals(rbBar)) {

			rbBar.setSelected(true);
			rbHectoPascal.setSelected(false);
			radioSelection = "rbBar";

			elements.clear();
			// Names are taken before any series is replaced, since tableAir renames and swaps the
			// chart contents later.
			nameSeries = new String[lineChartAir.getData().size()];

			//Odredjujemo ime svakog elementa koji je selektovan u listi i dodajemo dodajemo y i x ose te vrednostti u element
			for (int i = 0; i < lineChartAir.getData().size(); i++) {
				nameSeries[i] = lineChartAir.getData().get(i).getName();
				for (int j = 0; j < lineChartAir.getData().get(i).getData().size(); j++) {

					// This scales by 0.00001, so 101325.7 becomes 1.013257.
					series.getData().add(new XYChart.Data(lineChartAir.getData().get(i).getData().get(j).getXValue().toString(),
							(lineChartAir.getData().get(i).getData().get(j).getYValue()).doubleValue() * 0.00001));

				}

				// The filled series is stored and a new instance takes its place, so the points of
				// the next chart series are not appended to it.
				elements.add(series);
				series = new XYChart.Series<>();
				series.getData().clear();
			}
			
			// Hands each converted series to tableAir together with the name captured earlier.
			for (int k = 0; k < elements.size(); k++) {
				this.tableAir(elements.get(k), nameSeries[k]);
			}


		} else if (event.getSource().equals(rbHectoPascal)) {

			rbHectoPascal.setSelected(true);
			rbBar.setSelected(false);
			radioSelection = "rbHectoPascal";

			elements.clear();
			nameSeries = new String[lineChartAir.getData().size()];

			//Odredjujemo ime svakog elementa koji je selektovan u listi i dodajemo dodajemo y i x ose te vrednostti u element
			for (int i = 0; i < lineChartAir.getData().size(); i++) {
				nameSeries[i] = lineChartAir.getData().get(i).getName();
				for (int j = 0; j < lineChartAir.getData().get(i).getData().size(); j++) {

					// Inverse of the bar factor: 1.013257 times 100000 gives 101325.7.
					series.getData().add(new XYChart.Data(lineChartAir.getData().get(i).getData().get(j).getXValue().toString(),
							(lineChartAir.getData().get(i).getData().get(j).getYValue()).doubleValue() * 100000));

				}
				elements.add(series);
				series = new XYChart.Series<>();
				series.getData().clear();
			}

			for (int k = 0; k < elements.size(); k++) {
				this.tableAir(elements.get(k), nameSeries[k]);
			}
		}

	}
	

	/**
	 * Converts the temperature series between Celsius and Fahrenheit
	 * @param event
	 */
	@FXML
	private void celsiusFahrenheit(ActionEvent event) {
		// Mirrors the pressure handler for the temperature chart: it records the names, converts
		// every point of each series and passes the results to tableTemp.
		if (event.getSource().equals(rbCelsius)) {

			radioSelection = "rbCelsius";
			rbCelsius.setSelected(true);
			rbFahrenheit.setSelected(false);

			elements.clear();
			nameSeries = new String[lineChart.getData().size()];

			//Odredjujemo ime svakog elementa koji je selektovan u listi i dodajemo dodajemo y i x ose te vrednostti u element
			for (int i = 0; i < lineChart.getData().size(); i++) {
				nameSeries[i] = lineChart.getData().get(i).getName();
				for (int j = 0; j < lineChart.getData().get(i).getData().size(); j++) {

					// This computes (F - 32) divided by 1.8, so 212 becomes 100.
					series.getData().add(new XYChart.Data(lineChart.getData().get(i).getData().get(j).getXValue().toString(),
							((lineChart.getData().get(i).getData().get(j).getYValue()).doubleValue() - 32) / 1.8));

				}
				elements.add(series);
				series = new XYChart.Series<>();
				series.getData().clear();
			}

			for (int k = 0; k < elements.size(); k++) {
				this.tableTemp(elements.get(k), nameSeries[k]);
			}

		} else if (event.getSource().equals(rbFahrenheit)) {

			radioSelection = "rbFahrenheit";
			rbFahrenheit.setSelected(true);
			rbCelsius.setSelected(false);

			elements.clear();
			nameSeries = new String[lineChart.getData().size()];

			//Odredjujemo ime svakog elementa koji je selektovan u listi i dodajemo dodajemo y i x ose te vrednostti u element
			for (int i = 0; i < lineChart.getData().size(); i++) {
				nameSeries[i] = lineChart.getData().get(i).getName();
				for (int j = 0; j < lineChart.getData().get(i).getData().size(); j++) {

					// C times 1.8 plus 32, so 100 becomes 212 and 0 becomes 32.
					series.getData().add(new XYChart.Data(lineChart.getData().get(i).getData().get(j).getXValue().toString(),
							((lineChart.getData().get(i).getData().get(j).getYValue()).doubleValue()) * 1.8 + 32));

				}

				elements.add(series);
				series = new XYChart.Series<>();
				series.getData().clear();
			}

			for (int k = 0; k < elements.size(); k++) {
				this.tableTemp(elements.get(k), nameSeries[k]);
			}
		}

	}
	
	/**
	 * datePickerBegin to disable past days until begin date
	 */
	@FXML
	private void datePickerBegin() {

		// Cell factory for the end picker. Days before the begin date are disabled, and every cell
		// gets a tooltip with its distance in days from the begin date.
		Callback<DatePicker, DateCell> dayCellFactory = new Callback<DatePicker, DateCell>() {
			@Override
			public DateCell call(final DatePicker datePicker) {
				return new DateCell() {
					@Override
					public void updateItem(LocalDate item, boolean empty) {
						super.updateItem(item, empty);
						try {
							if (!dpBeginDate.getValue().equals(null)) {
								if (item.isBefore(dpBeginDate.getValue())) {
									setDisable(true);
									setStyle("-fx-background-color: #ffecee;");
								}
								// Days from the begin date to this cell: a cell three days later
								// shows "3 " followed by the localized word; earlier cells get
								// negative counts.
								long days = ChronoUnit.DAYS.between(dpBeginDate.getValue(), item);
								
								locale = new Locale(Language.getLanguage());
								bundle = ResourceBundle.getBundle("language.lang", locale);
								
								setTooltip(new Tooltip(days + " " + bundle.getString("days")));
							} else {
								setDisable(true);
								setStyle("-fx-background-color: #ffecee;");
							}
						} catch (Exception e) {
							// An empty begin picker makes getValue() return null, the call above
							// throws, and control lands here, so with no begin date every end-date
							// cell is disabled.
							setDisable(true);
							setStyle("-fx-background-color: #ffecee;");
						}
					}

				};
			}
		};
		
		// Installs the factory on the end picker, then presets its value to the begin date; when
		// this changes the value, the end-date listener fires.
		dpEndDate.setDayCellFactory(dayCellFactory);
						if(dpBeginDate.getValue()!= null) {
								dpEndDate.setValue(dpBeginDate.getValue());
						}
		}
	
	/**
	 * Initialize table view and inner table
	 */
	private void initTable() {

		// Loads the stations of the logged-in user. On SQLException the trace is printed and data
		// stays null, and the table is then given null items.
		ObservableList<HistoricalWeatherStationModel> data = null;
		try {
			data = dbController.historicalAllWs(LogInController.getLogUserId());
		} catch (SQLException e1) {
			e1.printStackTrace();
		}

		tableColCheck.setMinWidth(50);
		// PropertyValueFactory looks up the model's "selected" property, which CheckBoxTableCell
		// binds to its check box; "name" on the other column works the same way.
		tableColCheck.setCellValueFactory(new PropertyValueFactory<HistoricalWeatherStationModel, Boolean>("selected"));
		tableColCheck.setCellFactory(
				new Callback<TableColumn<HistoricalWeatherStationModel, Boolean>, TableCell<HistoricalWeatherStationModel, Boolean>>() {

					@Override
					public TableCell<HistoricalWeatherStationModel, Boolean> call(
							TableColumn<HistoricalWeatherStationModel, Boolean> p) {
						return new CheckBoxTableCell<HistoricalWeatherStationModel, Boolean>();
					}
				});

		tableColWs.setCellValueFactory(new PropertyValueFactory<HistoricalWeatherStationModel, String>("name"));

		WsTable.setItems(data);
		WsTable.setEditable(false);
	}

	/**
	 * Rebuilds the chart of the given tab with the series' dates on the x axis
	 * @param series
	 * @param name
	 * @param idTable
	 */
	public void setDateAxis(XYChart.Series<String, Number> series, String name, Integer idTable) {

		// Collects the series' x values as fixed categories (auto-ranging off, labels turned 90
		// degrees), builds a new chart on them, puts it in place of the pane's first child and
		// sizes it to the pane. An idTable other than 0, 1 or 2 changes nothing.
		List<String> dates = new ArrayList<>();

		if (idTable == 0) {
					for (int i = 0; i < series.getData().size(); i++) {
						dates.add(series.getData().get(i).getXValue());
					}

					System.out.println("conatins" + lineChart.getData().size());

					dateCategories.clear();
					dateCategories.addAll(dates);

					dateAxis = new CategoryAxis(dateCategories);
					dateAxis.setTickLabelRotation(90);
					dateAxis.setAutoRanging(false);

					NumberAxis numberAxis = new NumberAxis();

					lineChart = new LineChart<String, Number>(dateAxis, numberAxis);
					// Requires the pane to have a child at index 0; an empty pane throws
					// IndexOutOfBoundsException.
					tempChartPane.getChildren().remove(0);
					lineChart.prefWidthProperty().bind(tempChartPane.widthProperty());
					lineChart.prefHeightProperty().bind(tempChartPane.heightProperty());
					tempChartPane.getChildren().add((lineChart));

					series.setName(name);
				lineChart.getData().addAll(series);
				
		} else if(idTable == 1){

			for (int i = 0; i < series.getData().size(); i++) {
				dates.add(series.getData().get(i).getXValue());
			}

			dateCategories.clear();
			dateCategories.addAll(dates);
			
			dateAxisAir = new CategoryAxis(dateCategories);
			dateAxisAir.setTickLabelRotation(90);
			dateAxisAir.setAutoRanging(false);

			NumberAxis numberAxis = new NumberAxis();

			lineChartAir = new LineChart<String, Number>(dateAxisAir, numberAxis);
			airChartPane.getChildren().remove(0);
			lineChartAir.prefWidthProperty().bind(airChartPane.widthProperty());
			lineChartAir.prefHeightProperty().bind(airChartPane.heightProperty());			
			airChartPane.getChildren().add((lineChartAir));
			
			series.setName(name);
			lineChartAir.getData().addAll(series);
			
		} else if(idTable == 2) {
			
			for (int i = 0; i < series.getData().size(); i++) {
				dates.add(series.getData().get(i).getXValue());
			}

			dateCategories.clear();
			dateCategories.addAll(dates);
			
			dateAxisMag = new CategoryAxis(dateCategories);
			dateAxisMag.setTickLabelRotation(90);
			dateAxisMag.setAutoRanging(false);

			NumberAxis numberAxis = new NumberAxis();

			lineChartMag = new LineChart<String, Number>(dateAxisMag, numberAxis);
			magChartPane.getChildren().remove(0);
			lineChartMag.prefWidthProperty().bind(magChartPane.widthProperty());
			lineChartMag.prefHeightProperty().bind(magChartPane.heightProperty());	
			magChartPane.getChildren().add((lineChartMag));
			
			series.setName(name);
			lineChartMag.getData().addAll(series);
			
			
		}

	}


	/**
	 * showAndWait makes the alert modal and blocks until the user closes it; there is no header,
	 * only title and content.
	 */
	public void errorMessage(String title, String context) {

		Alert alert = new Alert(Alert.AlertType.ERROR);

		alert.setTitle(title);
		alert.setHeaderText(null);
		alert.setContentText(context);

		alert.showAndWait();

	}
	
	/**
	 * Same as errorMessage but with the warning icon and type.
	 */
	public void warningMessage(String title, String context) {

		Alert alert = new Alert(Alert.AlertType.WARNING);

		alert.setTitle(title);
		alert.setHeaderText(null);
		alert.setContentText(context);

		alert.showAndWait();

	}

	/**
	 * Table cell that shows a centered check box bound both ways to the row's Boolean property.
	 */
	public class CheckBoxTableCell<S, T> extends TableCell<S, T> {

		private final CheckBox checkBox;
		private ObservableValue<T> ov;

		public CheckBoxTableCell() {
			this.checkBox = new CheckBox();
			this.checkBox.setAlignment(Pos.CENTER);
			setAlignment(Pos.CENTER);
			setGraphic(checkBox);
		}

		@Override
		public void updateItem(T item, boolean empty) {
			super.updateItem(item, empty);
			if (empty) {
				setText(null);
				setGraphic(null);
			} else {
				setGraphic(checkBox);
				// Cells are reused for other rows, so the binding to the previous row's property
				// is removed first; otherwise ticking the box would also change that row.
				if (ov instanceof BooleanProperty) {
					checkBox.selectedProperty().unbindBidirectional((BooleanProperty) ov);
				}
				// Fetches the observable that the column's cell value factory supplies for this
				// row, here the model's "selected" property.
				ov = getTableColumn().getCellObservableValue(getIndex());
				if (ov instanceof BooleanProperty) {
					checkBox.selectedProperty().bindBidirectional((BooleanProperty) ov);
				}
			}
		}

	}

}
