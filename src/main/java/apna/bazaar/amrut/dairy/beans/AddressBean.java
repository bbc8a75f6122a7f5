/*
 * Holds one delivery address as seven strings, all set in the constructor; no setters exist, so an
 * instance never changes after it is built.
 */
package apna.bazaar.amrut.dairy.beans;

/**
 * A delivery address: a saved one from address.php, or a new one typed in the order screen.
 */
public class AddressBean {
    /**
     * Every value is kept as text exactly as given, pincode and ids included, with nulls passed
     * through.
     */
    private String address_id, name, mobile, address, state_name, city_name, pincode;

    public AddressBean(String address_id, String name, String mobile, String address, String state_name, String city_name, String pincode) {
        this.address_id = address_id;
        this.name = name;
        this.mobile = mobile;
        this.address = address;
        this.state_name = state_name;
        this.city_name = city_name;
        this.pincode = pincode;
    }

    public String getAddress_id() {
        return address_id;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAddress() {
        return address;
    }

    public String getCity_name() {
        return city_name;
    }

    public String getPincode() {
        return pincode;
    }
}
