package apna.bazaar.amrut.dairy.beans;

/**
 * A city of the address form, from getcity.php.
 */
public class CityInfo {
    private String city_id, city_name;

    public String getCity_id() {
        return city_id;
    }

    public String getCity_name() {
        return city_name;
    }
}
