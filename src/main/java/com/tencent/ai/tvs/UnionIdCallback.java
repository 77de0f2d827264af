/*
 * Writes its unionId into UserInfoManager on success, then defers to NullSafeVoidCallback, which
 * is built here with a null callback.
 */
package com.tencent.ai.tvs;

import com.tencent.ai.tvs.core.account.UserInfoManager;
import com.tencent.ai.tvs.core.binding.NullSafeVoidCallback;

class UnionIdCallback extends NullSafeVoidCallback {
  String unionId;

  protected UnionIdCallback() {
    super(null);
  }

  @Override
  public void onSuccess() {
    UserInfoManager.getInstance().setUnionId(unionId);
    super.onSuccess();
  }
}
