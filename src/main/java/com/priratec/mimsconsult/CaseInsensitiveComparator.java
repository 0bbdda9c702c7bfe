/*
 * Orders strings ignoring case, and the pager sorts its page names with it. Non-String items throw
 * ClassCastException.
 */
package com.priratec.mimsconsult;

import java.util.Comparator;

final class CaseInsensitiveComparator implements Comparator {
   CaseInsensitiveComparator(GuidelinesActivity activity) {
   }

   @Override
   public final int compare(Object first, Object second) {
      return ((String)first).compareToIgnoreCase((String)second);
   }
}
