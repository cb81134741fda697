package com.data;

/**
 * The delivery address of the order; every screen makes its own instance, so the values are
 * shared by all of them.
 */
public class AddressStore {
    /**
     * These are static, so a value set through one instance is read through all of them. They
     * start as empty strings, not null, and keep their values for as long as the process runs.
     */
    private static String firstName = "", lastName = "", email = "", address = "", city = "",
            state = "", pincode = "", number = "";

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String value) {
        firstName = value;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String value) {
        lastName = value;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String value) {
        email = value;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String value) {
        address = value;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String value) {
        city = value;
    }

    public String getState() {
        return state;
    }

    public void setState(String value) {
        state = value;
    }

    /** The zip code. */
    public String getPincode() {
        return pincode;
    }

    public void setPincode(String value) {
        pincode = value;
    }

    /** The mobile number. */
    public String getNumber() {
        return number;
    }

    public void setNumber(String value) {
        number = value;
    }
}
