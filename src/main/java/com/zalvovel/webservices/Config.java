/*
 * Constants for file uploads: the folder name for images and the upload script's URL.
 */
package com.zalvovel.webservices;

public class Config {
    public static final String IMAGE_DIRECTORY_NAME = "Android File Upload";

    private static final String IP = "192.168.0.104";

    public static final String FILE_UPLOAD_URL = "http://" + IP + "/AndroidFileUpload/fileUpload.php";
}
