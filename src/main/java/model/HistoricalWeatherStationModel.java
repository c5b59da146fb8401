/*
 * Holds one station row of the historical view and drives its chart series. Each row listens to
 * its own check box: ticking reads the tab, dates and unit from the shared HistoricalController,
 * loads the matching series through DbController and passes it to setDateAxis, while unticking
 * removes the series by the station's name from the current tab's chart. setHistoricalController
 * must be called before any box is ticked.
 */
package model;

import java.sql.SQLException;
import java.util.Locale;
import java.util.ResourceBundle;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.scene.chart.LineChart;
import javafx.scene.chart.XYChart;

import controller.DbController;
import controller.HistoricalController;
import controller.Language;
import controller.LogInController;

/**
 * One weather station row of the historical view. Ticking it loads the station's series for the
 * controller's tab, dates and unit and hands it to the chart; unticking takes the series off.
 */
public class HistoricalWeatherStationModel {

    /**
     * One controller is shared by every row, and showSeries reads it before anything else, so a
     * tick with none set fails at getTabIndex.
     */
    private static HistoricalController historicalController;
    private static DbController dbController = new DbController();

    private BooleanProperty selected;
    private int id;
    private String name;
    private String ip;
    private int port;
    private int role;

    public HistoricalWeatherStationModel(Boolean selected, int id, String name, String ip, int port, int role) {
        this.selected = new SimpleBooleanProperty(selected);
        this.id = id;
        this.name = name;
        this.ip = ip;
        this.port = port;
        this.role = role;
        // The listener runs only when the value changes, so a row built already selected loads
        // nothing, and setting the same value again does not reload.
        this.selected.addListener((observable, oldValue, newValue) -> showSeries(newValue));
    }

    public static void setHistoricalController(HistoricalController historicalController) {
        HistoricalWeatherStationModel.historicalController = historicalController;
    }

    public BooleanProperty selectedProperty() {
        return selected;
    }

    public String getName() {
        return name;
    }

    private void showSeries(boolean show) {
        Integer tab = historicalController.getTabIndex();
        if (!show) {
            // Tab 0 is temperature, 1 is air pressure, and any other index is taken as the
            // magnetic chart.
            LineChart<String, Number> chart = tab == 0 ? historicalController.getLineChart()
                    : tab == 1 ? historicalController.getLineChartAir() : historicalController.getLineChartMag();
            // Series are matched by name, so two stations with the same name both lose their
            // series when either is unticked.
            chart.getData().removeIf(series -> name.equals(series.getName()));
            return;
        }
        String begin = historicalController.getBeginDate();
        String end = historicalController.getEndDate();
        // The dates are checked only when ticking; unticking works without them.
        if (begin == null || begin.isEmpty() || end == null || end.isEmpty()) {
            ResourceBundle bundle = ResourceBundle.getBundle("language.lang", new Locale(Language.getLanguage()));
            historicalController.warningMessage(bundle.getString("warning"), bundle.getString("selectBeginDate"));
            return;
        }
        try {
            Integer idUser = LogInController.getLogUserId();
            XYChart.Series<String, Number> series;
            if (tab == 0) {
                series = dbController.historicalDataTemp(begin, end, id, idUser, historicalController.getRadioSelection());
            } else if (tab == 1) {
                series = dbController.historicalDataAirP(begin, end, id, idUser, historicalController.getRadioSelection());
            } else if (tab == 2) {
                // The magnetic series takes no unit choice, unlike temperature and pressure.
                series = dbController.historicalDataMag(begin, end, id, idUser);
            } else {
                // For a tab beyond the third, the tick loads nothing and the chart stays as it
                // was.
                return;
            }
            historicalController.setDateAxis(series, name, tab);
        } catch (SQLException e) {
            // On a database failure the trace is printed, the chart is unchanged and the box stays
            // ticked.
            e.printStackTrace();
        }
    }
}
