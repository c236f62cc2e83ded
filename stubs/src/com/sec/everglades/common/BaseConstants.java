// Stand-in for the hub library's BaseConstants (com.sec.everglades.common), which is not served by any registry; ResultCodes extends it and uses none of its members.
package com.sec.everglades.common;

public class BaseConstants {
}
