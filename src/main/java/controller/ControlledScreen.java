package controller;

/**
 * A screen held by ScreensController, which hands itself to the screen's controller after loading.
 */
public interface ControlledScreen {

    void setScreenParent(ScreensController screenParent);
}
