/*
 * Builds each endpoint address by appending a fixed path to SplashActivity.webNew. The fields are
 * static final and are set when WebServices is first loaded. Unless webNew is a compile-time
 * constant, they keep whatever value it held at that moment. webNew must therefore be final before
 * any code touches this class.
 */
package apna.bazaar.amrut.dairy.others;

import apna.bazaar.amrut.dairy.SplashActivity;

public class WebServices {

    /**
     * webU is a standalone literal with no scheme, and no other field in this class uses it.
     */
    public static final String webU = "store.example/app";
    /**
     * The concatenation adds no separator check. If webNew ended in a slash, for example "host/",
     * the result would be "host//api/gettopcategory.php".
     */
    public static final String GetTopCategory = SplashActivity.webNew + "/api/gettopcategory.php";
    public static final String GetProductByCategoryId = SplashActivity.webNew + "/api/product.php";
    public static final String GetRegistration = SplashActivity.webNew + "/api/registration.php";
    public static final String GetForgetPassword = SplashActivity.webNew + "/api/forgetpassword.php";


    public static final String GET_VERSION = SplashActivity.webNew+"/api/getversion.php";
    public static final String bookOrder = SplashActivity.webNew + "/api/order.php";
    public static final String dailyOrder = SplashActivity.webNew + "/api/dailyorder.php";

    public static final String GET_STATE = SplashActivity.webNew + "/api/getstate.php";
    public static final String GET_BULK_PRODUCT = SplashActivity.webNew + "/api/productlist.php";
    public static final String GET_CITY = SplashActivity.webNew + "/api/getcity.php";
    public static final String GET_Check_otp = SplashActivity.webNew + "/api/verifyotp.php";
    public static final String GET_ORDER = SplashActivity.webNew + "/api/history.php";

    public static final String GET_LOGIN = SplashActivity.webNew + "/api/login.php";
    public static final String GET_CHANGE_PASSWORD = SplashActivity.webNew + "/api/getchangepassword.php";
    public static final String REMOVE_ORDER = SplashActivity.webNew + "/api/deleteorder.php";
    public static final String VIEW_ORDER_DETAIL = SplashActivity.webNew + "/api/orderdetail.php";
    public static final String GIVE_RATING = SplashActivity.webNew + "/api/sendrating.php";

    public static final String UNIQUE_REGISTRATION = SplashActivity.webNew + "/api/uniqueregistration.php";
    public static final String GET_All_PRODUCT = SplashActivity.webNew + "/api/getallproduct.php";
    public static final String GET_All_PRODUCT_BY_ID = SplashActivity.webNew + "/api/getproductbyid.php";
    public static final String GET_All_ADRESS = SplashActivity.webNew + "/api/address.php";
    public static final String SET_PAYTM_CHECKSUM = SplashActivity.webNew + "/api/getpaytmchecksum.php";
    public static final String SET_PAYMENT = SplashActivity.webNew + "/api/payment.php";
    public static final String SET_RATING = SplashActivity.webNew + "/api/setrating.php";



    /**
     * These five pages sit at the root of webNew, not under /api/ like the endpoints above.
     */
    public static final String GetAboutUs= SplashActivity.webNew+"/aboutus.php";
    public static final String GetContact= SplashActivity.webNew+"/contactus.php";
    public static final String GetTC= SplashActivity.webNew+"/tc.php";
    public static final String GetPolicy= SplashActivity.webNew+"/policy.php";
    public static final String GetRefund= SplashActivity.webNew+"/refund.php";
}
