package socket;

/**
 * Client for the weather stations' sockets; the program creates it at the log in screen and calls
 * nothing on it yet.
 */
public class Client {
}
