// Stand-in: the hub library's EncryptionUtil under its com.sec.everglades.util name; the one
// implementation is com.sec.everglades.security.EncryptionUtil.
package com.sec.everglades.util;

public class EncryptionUtil extends com.sec.everglades.security.EncryptionUtil {
}
