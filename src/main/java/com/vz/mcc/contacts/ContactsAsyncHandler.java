/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.vz.mcc.contacts;

public class ContactsAsyncHandler {

}
