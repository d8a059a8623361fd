/*
 * Holds the address and text body of one SMS row read from the content provider.
 */
package com.simple.qqq.messenger.data;

public class SmsMessage2 {

    String address;
    String body;

    public String getAddress() {
        return this.address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getBody() {
        return this.body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
