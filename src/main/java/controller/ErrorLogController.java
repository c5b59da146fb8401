package controller;

import java.io.FileWriter;
import java.io.IOException;
import java.time.LocalDateTime;

/**
 * Appends each error, with the time it happened, to error_log.txt in the working directory.
 */
public class ErrorLogController {

    public void error(String message) throws IOException {
        try (FileWriter file = new FileWriter("error_log.txt", true)) {
            file.write(LocalDateTime.now() + " " + message + System.lineSeparator());
        }
    }
}
