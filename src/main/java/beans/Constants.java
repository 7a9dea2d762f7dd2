/*
 * Holds process-wide static settings; they are not final, so any code may reassign them.
 */
package beans;

public class Constants {
    public static String ServerURL="http://app-server.example/";
    public static String orgid="0";
}
