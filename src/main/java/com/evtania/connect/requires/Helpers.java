package com.evtania.connect.requires;

/**
 * State shared between the screens for the life of the process.
 */
public class Helpers {

    /** The server's base URL; the API, images and sounds are under it. */
    public static String BASE_URL = "https://backend.example/connect/";

    /** Whether the last request to the server succeeded. */
    public static boolean isConnected = false;

    /** The contents JSON array of the unit Contents shows. */
    public static String JSON_TEMP;

    /** Cleared by the rating prompt's "Not now". */
    public static boolean displayRatingPopUp = true;
}
