/*
 * Tests the historical window through the UI. openHistorical seeds one station with four readings,
 * logs in as admin and opens the window; the tests then set the date pickers, tick the station's
 * box and read back the chart's points as text, checking the unit switches, unticking and the
 * warning for missing dates.
 */
package controller;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.time.LocalDate;

import javafx.scene.chart.LineChart;
import javafx.scene.chart.XYChart;
import javafx.scene.control.DatePicker;
import javafx.scene.layout.AnchorPane;

import org.junit.jupiter.api.Test;

class HistoricalTest extends ScreenTest {

    private void openHistorical() throws Exception {
        // The cross join with the inline VALUES table gives the station "garden" four readings:
        // temperatures 10 and 20 on the 10th, 30 on the 11th and 40 on the 12th, each with
        // magnetic parts 3, 4 and 0.
        sql("INSERT INTO DEVICES (NAME, IP, PORT, IDUSER, INTERVAL) VALUES ('garden', '10.0.0.1', 80, 1, 10)",
                "INSERT INTO WEATHER (IDDEVICE, IDUSER, TEMPERATURE, PRESSURE, MX, MY, MZ, TIMESTAMP) SELECT ID, 1, T, P, 3, 4, 0, S"
                        + " FROM DEVICES, (VALUES (10, 1.0, TIMESTAMP '2026-12-10 08:00'), (20, 1.5, TIMESTAMP '2026-12-10 12:00'),"
                        + " (30, 1.25, TIMESTAMP '2026-12-11 08:00'), (40, 2.0, TIMESTAMP '2026-12-12 08:00')) AS W (T, P, S)");
        logIn("Admin", "admin", "admin");
        clickOn("#btnHistorical");
    }

    private void dates(int beginDay, int endDay) {
        interact(() -> lookup("#dpBeginDate").queryAs(DatePicker.class).setValue(LocalDate.of(2026, 12, beginDay)));
        interact(() -> lookup("#dpEndDate").queryAs(DatePicker.class).setValue(LocalDate.of(2026, 12, endDay)));
    }

    private void tick() {
        clickOn(lookup("#WsTable .check-box").queryAs(javafx.scene.Node.class));
    }

    /** The points of the chart in the given pane, rounded to four places. */
    @SuppressWarnings("unchecked")
    private String chart(String pane) {
        StringBuilder points = new StringBuilder();
        // The chart is taken as the first child of its pane.
        LineChart<String, Number> chart = (LineChart<String, Number>) lookup(pane).queryAs(AnchorPane.class).getChildren().get(0);
        for (XYChart.Series<String, Number> series : chart.getData()) {
            points.append(series.getName()).append(':');
            for (XYChart.Data<String, Number> point : series.getData()) {
                // substring(5, 13) keeps month, day and hour of the x value: "2026-12-10 08:00"
                // becomes "12-10 08". Rounding to four places keeps 1.25 as 1.25 and hides
                // floating-point tails.
                points.append(' ').append(point.getXValue().substring(5, 13)).append('=')
                        .append(Math.round(point.getYValue().doubleValue() * 10000) / 10000.0);
            }
        }
        return points.toString();
    }

    @Test
    void tickingAStationChartsItsTemperaturesForTheChosenDays() throws Exception {
        openHistorical();
        dates(10, 10);
        tick();
        assertEquals("garden: 12-10 08=10.0 12-10 12=20.0", chart("#tempChartPane"));
        clickOn("#rbFahrenheit");
        // 10 and 20 degrees are expected as 50 and 68 in Fahrenheit, by value × 9/5 + 32.
        assertEquals("garden: 12-10 08=50.0 12-10 12=68.0", chart("#tempChartPane"));
        clickOn("#rbCelsius");
        assertEquals("garden: 12-10 08=10.0 12-10 12=20.0", chart("#tempChartPane"));
        tick();
        assertEquals("", chart("#tempChartPane"));

        dates(10, 12);
        tick();
        // With the range widened to the 12th, the expected series adds the 11th's reading but not
        // the reading at 08:00 on the 12th.
        assertEquals("garden: 12-10 08=10.0 12-10 12=20.0 12-11 08=30.0", chart("#tempChartPane"));
    }

    @Test
    void airPressureConvertsBetweenBarAndPascalAndTheMagneticFieldIsAMagnitude() throws Exception {
        openHistorical();
        dates(10, 10);
        clickOn("Air pressure");
        tick();
        assertEquals("garden: 12-10 08=1.0 12-10 12=1.5", chart("#airChartPane"));
        clickOn("#rbHectoPascal");
        // The seeded values 1.0 and 1.5 are expected as 100000 and 150000, a factor of 100000.
        assertEquals("garden: 12-10 08=100000.0 12-10 12=150000.0", chart("#airChartPane"));
        clickOn("#rbBar");
        assertEquals("garden: 12-10 08=1.0 12-10 12=1.5", chart("#airChartPane"));
        tick();
        tick();
        // Unticking and ticking again must leave a single series, not a duplicate.
        assertEquals("garden: 12-10 08=1.0 12-10 12=1.5", chart("#airChartPane"));

        clickOn("Magnetic field");
        tick();
        // The magnetic value is the magnitude of the parts: √(3² + 4² + 0²) = 5 for both readings.
        assertEquals("garden: 12-10 08=5.0 12-10 12=5.0", chart("#magChartPane"));
    }

    @Test
    void tickingWithoutDatesWarns() throws Exception {
        openHistorical();
        tick();
        assertEquals("null/Please select a begin date.", closeAlert());
        // The warning comes up and the temperature chart stays empty.
        assertEquals("", chart("#tempChartPane"));
    }
}
