package com.huawei.rcs.social.weibo.convert;

import com.google.api.client.http.HttpResponseException;
import com.huawei.rcs.social.sina.SinaWeiboClient;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Checks error messages of http responses for known error codes.
 *
 */
public class ErrorChecker {
  
  /**
   * List of token error_code.
   *   
   * format: {'error_code.key', 'error', 'error_code.value'} 
   */
  private final String[][] tokenErrors = {
      {"21315", "Token expired", "Token已经过期"},
      {"21316", "Token revoked", "Token不合法"},
      {"21317", "Token rejected", "Token不合法"},
      {"21319", "Accessor was revoked", "授权关系已经被解除"},
      {"21327", "Expired token", "token过期"},
  };
  
  /**
   * List of rate limit error_code, same format as above.
   */
  private final String[][] rateLimitErrors = {
      {"10022", "IP requests out of rate limit", "IP请求频次超过上限"},
      {"10023", "User requests out of rate limit", "用户请求频次超过上限"},
      {"10024", "User requests for (%s) out of rate limit", "用户请求特殊接口 (%s) 频次超过上限"}
  };
  
  /**
   * @param errStr
   * @param errors
   * @return key-value
   */
  private String[] matchError(String errStr, String[][] errors) {
    // Null or empty messages and a null table all count as no match.
    if (errStr == null || "".equals(errStr) || errors == null) {
      return null;
    }
    for (String[] error : errors) {
      // Matches on the numeric code or the English text anywhere in the message, so the first
      // entry that appears wins.
      if (errStr.contains(error[0]) || errStr.contains(error[1])) {
        Logger.getLogger(SinaWeiboClient.class.getName()).log(
            Level.INFO, 
            "CheckException--'error_code'='" + error[0] + "','error'='" + error[1] + 
            "', 'description'='" + error[2] + "'");
        return error;
      }
    }
    return null;
  }
  
  /**
   * Check invalid or inefficient token.
   * 
   * @param e.
   * @return true if invalid or expired .
   */
  public boolean isTokenError(HttpResponseException e) {
    // True for expired, revoked or rejected tokens and for removed authorization.
    return e != null &&  matchError(e.getMessage(), tokenErrors) != null;
  }
  
  /**
   * Check rate limit error.
   * @param e
   * @return true if the rate limit was exceeded.
   */
  public boolean isRateLimitError(HttpResponseException e) {
    // Covers IP, user and per-interface rate limits.
    return e != null && matchError(e.getMessage(), rateLimitErrors) != null;
  }
}
