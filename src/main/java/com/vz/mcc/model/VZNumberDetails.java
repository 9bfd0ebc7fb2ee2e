/*
 * Holds a flattened copy of a libphonenumber PhoneNumber. The static factory getNumberDetails
 * copies the raw input, country code, country code source and national number from the parsed
 * number. It then asks the shared phone utility for the region code and number type, and maps that
 * region through VZPhoneNumberUtils.getISOCountry. The getters and setters only read and write
 * fields, and toString prints every field in one bracketed line.
 */
package com.vz.mcc.model;

import com.google.i18n.phonenumbers.Phonenumber;
import com.vz.mcc.utils.VZPhoneNumberUtils;

public class VZNumberDetails
{  
   String m_rawinput;
   int m_countrycode;
   long m_nationalnumber;
   String m_countrycodesource;
   String m_region;
   String m_country;
   String m_numbertype;
   
   public String getCountry() {
      return m_country;
   }
   public void setCountry(String p_country) {
      m_country = p_country;
   }
   /**
    * Returns null for a null input and otherwise sets every field. The country step reads the
    * region back from the new object, so it has to come after setRegion.
    */
   public static VZNumberDetails getNumberDetails(Phonenumber.PhoneNumber p_phoneNumber) {
      
      VZNumberDetails l_phoneNumberDetails = null;
      if(p_phoneNumber != null) {
         l_phoneNumberDetails = new VZNumberDetails();
         l_phoneNumberDetails.setPhonenumber(p_phoneNumber.getRawInput());
         l_phoneNumberDetails.setCountrycode(p_phoneNumber.getCountryCode());
         // The enum is stored by its constant name, for example FROM_NUMBER_WITH_PLUS_SIGN, rather
         // than as the enum itself.
         l_phoneNumberDetails.setCountryCodeSource(p_phoneNumber.getCountryCodeSource().name());
         l_phoneNumberDetails.setNationalnumber(p_phoneNumber.getNationalNumber());
         
         l_phoneNumberDetails.setRegion(VZPhoneNumberUtils.getPhoneUtil().getRegionCodeForCountryCode(p_phoneNumber.getCountryCode()));
         // The number type is likewise kept as its enum name, such as MOBILE.
         l_phoneNumberDetails.setNumbertype(VZPhoneNumberUtils.getPhoneUtil().getNumberType(p_phoneNumber).name());     
         l_phoneNumberDetails.setCountry(VZPhoneNumberUtils.getISOCountry(l_phoneNumberDetails.getRegion()));
      }
      
      return l_phoneNumberDetails;
      
   }
   
public String getPhonenumber() {
   return m_rawinput;
}
public void setPhonenumber(String phonenumber) {
   this.m_rawinput = phonenumber;
}
public int getCountrycode() {
   return m_countrycode;
}
public void setCountrycode(int countrycode) {
   this.m_countrycode = countrycode;
}
/**
 * Boxes the primitive field into a Long on return.
 */
public Long getNationalnumber() {
   return m_nationalnumber;
}
/**
 * Unboxes the argument, so passing a null Long throws NullPointerException.
 */
public void setNationalnumber(Long nationalnumber) {
   this.m_nationalnumber = nationalnumber;
}
public String getCountrycodesource() {
   return m_countrycodesource;
}
public void setCountryCodeSource(String countrycodesource) {
   this.m_countrycodesource = countrycodesource;
}
public String getRegion() {
   return m_region;
}
public void setRegion(String region) {
   this.m_region = region;
}
   
public String getNumbertype() {
   return m_numbertype;
}
public void setNumbertype(String numbertype) {
   this.m_numbertype = numbertype;
}

@Override
public String toString() {
   StringBuilder l_numbersBuilder = new StringBuilder();
   l_numbersBuilder.append("[");
   l_numbersBuilder.append("raw number=");
   l_numbersBuilder.append(m_rawinput);
   l_numbersBuilder.append(" countrycode=");
   l_numbersBuilder.append(m_countrycode);
   l_numbersBuilder.append(" nationalnumber=");
   l_numbersBuilder.append(m_nationalnumber);
   l_numbersBuilder.append(" countrycodesource=");
   l_numbersBuilder.append(m_countrycodesource);
   l_numbersBuilder.append(" region=");
   l_numbersBuilder.append(m_region);
   l_numbersBuilder.append(" country=");
   l_numbersBuilder.append(m_country);
   l_numbersBuilder.append(" numbertype=");
   l_numbersBuilder.append(m_numbertype);
   l_numbersBuilder.append("]");
   return l_numbersBuilder.toString();
}
}
