/*
 * Login reply that adds nothing to BaseResult, so only result and srcJson are available.
 */
package com.lordebex.api.resp;

public class LoginResp extends BaseResult {

}
