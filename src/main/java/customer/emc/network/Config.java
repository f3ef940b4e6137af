/*
 * Holds the server upload endpoints and the image folder names; the list adapters place
 * USER_DIRECTORY_NAME under the device's public Pictures directory.
 */
package customer.emc.network;

public class Config  {
    public static final String FILE_UPLOAD_URL = "http://203.0.113.10:8081/myerp/json/EMC/upload/UploadItems.php";
    public static final String IMAGE_DIRECTORY_NAME = "EMC/Items";

    public static final String PROFILE_UPLOAD_URL = "http://203.0.113.10:8081/myerp/json/EMC/upload/UploadProfile.php";
    public static final String PROMO_DIRECTORY_NAME = "EMC/Promo";
    public static final String PROFILE_DIRECTORY_NAME = "EMC/Profile";
    public static final String USER_DIRECTORY_NAME = "EMC/User";
}
