// Stand-in for the unserved phone number helper NumberNormalizer (the code also named it
// phone.util, common.util, lib.util and a.b.e): the server's username form through libphonenumber.
package util.phone;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

public class NumberNormalizer {

    /**
     * Digits with country code and no '+', e.g. "(555) 123-4567" becomes "15551234567". Numbers
     * without a country code are read as US numbers, as PhoneFormatter does. Null and empty come
     * back unchanged; a number libphonenumber cannot parse keeps only its digits.
     */
    public static String normalize(String phone) {
        if (phone == null || phone.isEmpty()) {
            return phone;
        }
        PhoneNumberUtil util = PhoneNumberUtil.getInstance();
        try {
            return util.format(util.parse(phone, "US"), PhoneNumberUtil.PhoneNumberFormat.E164).substring(1);
        } catch (NumberParseException e) {
            return phone.replaceAll("[^0-9]", "");
        }
    }
}
