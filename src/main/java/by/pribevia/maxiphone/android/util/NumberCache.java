/*
 * Exposes one static, mutable map from Long keys to Integer values.
 */
package by.pribevia.maxiphone.android.util;

import java.util.HashMap;

public class NumberCache {
  public static HashMap<Long, Integer> cache = new HashMap<Long, Integer>();
}
