/*
 * Single callback for doGetVerifiedInfo, receiving a code and a Result.
 */
package com.obvavo.user;

import com.obvavo.user.result.Result;

public interface UserCenterListener {
    void onSuccess(int code, Result result);
}
